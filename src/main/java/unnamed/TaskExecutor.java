/*
 * Declares entry points for scheduling Runnables, including serial and delayed posting, and for
 * xUtils AbsTask work: runTask returns the task's result type and may throw any Throwable, and
 * executeTasks runs a group under one cancelable handle.
 */
package unnamed;

import org.xutils.common.Callback;
import org.xutils.common.task.AbsTask;

public interface TaskExecutor {
    void post(Runnable r);

    void postToIo(Runnable r);

    void postToComputation(Runnable r);

    void postSerial(Runnable r);

    void postDelayed(Runnable r, long delay);

    <T> T runTask(AbsTask<T> task) throws Throwable;

    <T> AbsTask<T> prepareTask(AbsTask<T> task);

    <T extends AbsTask<?>> Callback.Cancelable executeTasks(Callback.GroupCallback<T> call, T... array);
}
