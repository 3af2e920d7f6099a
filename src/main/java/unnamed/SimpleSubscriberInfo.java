/*
 * Gives EventBus the subscriber methods of one class from a fixed array of SubscriberMethodInfo
 * entries, passing no superclass info.
 */
package unnamed;

import org.greenrobot.eventbus.SubscriberMethod;
import org.greenrobot.eventbus.meta.AbstractSubscriberInfo;

/**
 * Subscriber info built from a fixed list of subscriber method descriptions.
 */
public class SimpleSubscriberInfo extends AbstractSubscriberInfo {
    private final SubscriberMethodInfo[] methodInfos;

    public SimpleSubscriberInfo(Class subscriberClass, boolean shouldCheckSuperclass, SubscriberMethodInfo[] methodInfos) {
        super(subscriberClass, null, shouldCheckSuperclass);
        this.methodInfos = methodInfos;
    }

    @Override
    public synchronized SubscriberMethod[] getSubscriberMethods() {
        // Builds a fresh array on every call, one SubscriberMethod per entry in array order,
        // through the base class helper; an empty array yields an empty result.
        int size = methodInfos.length;
        SubscriberMethod[] results = new SubscriberMethod[size];
        for(int i = 0; i < size; ++i) {
            SubscriberMethodInfo s = methodInfos[i];
            results[i] = createSubscriberMethod(s.methodName, s.eventType, s.threadMode, s.priority, s.sticky);
        }
        return results;
    }

}
