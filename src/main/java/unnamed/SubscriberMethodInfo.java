/*
 * Immutable parameters for one EventBus subscriber method; the package-private fields are read
 * directly by SimpleSubscriberInfo.
 */
package unnamed;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Fixed description that SimpleSubscriberInfo turns into a subscriber method.
 */
public class SubscriberMethodInfo {
    final String methodName;
    final ThreadMode threadMode;
    final Class<?> eventType;
    final int priority;
    final boolean sticky;

    public SubscriberMethodInfo(String methodName, Class<?> eventType, ThreadMode threadMode,
                                int priority, boolean sticky) {
        this.methodName = methodName;
        this.threadMode = threadMode;
        this.eventType = eventType;
        this.priority = priority;
        this.sticky = sticky;
    }

    public SubscriberMethodInfo(String methodName, Class<?> eventType) {
        // Defaults are ThreadMode.POSTING, priority 0 and not sticky; the next constructor keeps
        // only the last two defaults.
        this(methodName,eventType, ThreadMode.POSTING,0,false);
    }

    public SubscriberMethodInfo(String methodName, Class<?> eventType, ThreadMode threadMode) {
        this(methodName,eventType, threadMode,0,false);
    }
}
