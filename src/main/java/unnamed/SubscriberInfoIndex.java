/*
 * Maps a subscriber class to its SubscriberInfo through one lookup method.
 */
package unnamed;

public interface SubscriberInfoIndex {
    SubscriberInfo getSubscriberInfo(Class<?> clz);
}
