package unnamed;

import org.greenrobot.eventbus.SubscriberMethod;

/**
 * Subscriber info that generated indexes hand out.
 */
public interface SubscriberInfo {
    /**
     * Describes the subscriber methods of one class, with the optional info of its superclass.
     */
    SubscriberMethod[] getSubscriberMethods();

    SubscriberInfo getSuperSubscriberInfo();

    boolean shouldCheckSuperclass();

    Class<?> getSubscriberClass();
}
