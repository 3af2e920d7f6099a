/*
 * Holds activities only through weak references: a list keeps each pushed activity once, in push
 * order, and two separate slots keep the latest current and foreground activity. Lookups prefer
 * the foreground slot, then the current slot, and treat a collected or finishing activity as
 * absent. getContext falls back to the newest list entry still alive. Push and pop are
 * synchronized on the class; the slot setters and getters are not.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.ximalaya.ting.android.miyataopensdk.framework.util.AppLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityStack {

    /**
     * Newest entry is last. Entries whose activity was collected are skipped by every loop here
     * and are never removed by them.
     */
    public static  List<WeakReference<Activity>> activityStack = new ArrayList<>();
    private static WeakReference<Activity> currentActivity = null;
    private static WeakReference<Activity> foregroundActivity = null;

    public ActivityStack(){

    }

    /**
     * Returns null when the slot was never set, its activity was collected, or the activity is
     * finishing.
     */
    public static Activity getCurrentActivity() {
        if (currentActivity == null) return null;
        Activity activity = currentActivity.get();
        return activity == null || activity.isFinishing() ? null : activity;
    }


    public static void setCurrentActivity(Activity currentActivity) {
        ActivityStack.currentActivity = new WeakReference<>(currentActivity);
    }

    /**
     * Prefers the foreground activity, then the current one, and returns null when both are unset,
     * collected or finishing.
     */
    public static Activity getAvailableActivity(){
        Activity activity = getForegroundActivity();
        if (activity != null && !activity.isFinishing()) {
            return activity;
        }

        activity = getCurrentActivity();
        if (activity != null && !activity.isFinishing()) {
            return activity;
        }
        return null;
    }


    /**
     * A context for callers without one: the available activity, else the newest live activity in
     * the stack; null when none is left.
     */
    public static Context getContext() {
        Activity activity = getAvailableActivity();
        // Walks from the newest entry down and stops at the first reference that still holds an
        // activity; unlike the slots, it does not skip finishing activities. For example, with
        // entries [A, cleared] it returns A.
        for (int i = activityStack.size() - 1; activity == null && i >= 0; i--) {
            WeakReference<Activity> act = activityStack.get(i);
            activity = act == null ? null : act.get();
        }
        return activity;
    }


    public static void setForegroundActivity(Activity foregroundActivity) {
        ActivityStack.foregroundActivity = new WeakReference<>(foregroundActivity);
    }

    public static Activity getForegroundActivity() {
        if (foregroundActivity == null) return null;
        Activity activity = foregroundActivity.get();
        return activity == null || activity.isFinishing() ? null : activity;
    }


    /**
     * Matches by identity, not equals; the loop has no break, so it scans the whole list even
     * after a match.
     */
    public static synchronized void pushActivity(Activity activity) {
        boolean exist = false;
        // 逐个判断，避免重复插入
        for(WeakReference<Activity> act : activityStack){
            if(act == null){
                continue;
            }

            Activity item = act.get();
            if(item == null){
                continue;
            }

            if(item == activity){
                // 避免重复插入
                exist = true;
            }
        }

        if(!exist){
            AppLog.info("ActivityManagerStack", "add activity " + activity.getClass());
            activityStack.add(new WeakReference<>(activity));
        }
    }

    /**
     * Removes every live entry that refers to this instance, leaving cleared entries in place; an
     * activity not in the list changes nothing.
     */
    public static synchronized void popActivity(Activity activity) {
        // 移除指定的activity
        Iterator<WeakReference<Activity>> iterator = activityStack.iterator();
        while(iterator.hasNext()){
            WeakReference<Activity> act = iterator.next();
            if(act == null){
                continue;
            }

            Activity item = act.get();
            if(item == null){
                continue;
            }

            if(item == activity){
                AppLog.info("ActivityManagerStack", "remove activity " + activity.getClass());
                // Removing through the iterator keeps the loop valid, where list.remove would make
                // the next call to next() throw ConcurrentModificationException.
                iterator.remove();
            }
        }
    }


}
