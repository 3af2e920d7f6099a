/*
 * Contract for a task that returns nothing and may throw.
 */
package unnamed;

/**
 * 没有返回值，指定操作行为
 */

public interface Action {

    void run() throws Exception;
}
