package unnamed;

import org.greenrobot.eventbus.SubscriberMethod;

/**
 * Interface for generated indexes.
 */
public interface SubscriberInfoIndex {
    /**
     * Describes the subscriber methods of one class, with an optional super index.
     */
    SubscriberMethod[] getSubscriberInfo();

    SubscriberInfoIndex getSuperIndex();

    boolean shouldCheckSuperclass();

    Class<?> getSubscriberClass();
}
