package unnamed;

import org.greenrobot.eventbus.SubscriberMethod;
import org.greenrobot.eventbus.meta.AbstractSubscriberInfo;

/**
 * Subscriber info built from a fixed list of subscriber method descriptions.
 */
public class SimpleSubscriberInfo extends AbstractSubscriberInfo {
    private final SubscriberMethodInfo[] subscriberInfos;

    /**
     * No second base-class argument is given (null); only the superclass lookup flag is passed
     * through.
     */
    public SimpleSubscriberInfo(Class subscriberClass, boolean shouldCheckSuperclass, SubscriberMethodInfo[] subscriberInfos) {
        super(subscriberClass, null, shouldCheckSuperclass);
        this.subscriberInfos = subscriberInfos;
    }

    @Override
    public synchronized SubscriberMethod[] getSubscriberMethods() {
        int size = subscriberInfos.length;
        SubscriberMethod[] results = new SubscriberMethod[size];
        for(int i = 0; i < size; ++i) {
            SubscriberMethodInfo s = subscriberInfos[i];
            results[i] = createSubscriberMethod(s.methodName, s.eventType, s.threadMode, s.priority, s.sticky);
        }
        return results;
    }

}
