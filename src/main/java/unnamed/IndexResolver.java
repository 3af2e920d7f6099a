package unnamed;

public interface IndexResolver {
    /**
     * Resolves the index that describes the given subscriber class.
     */
    SubscriberInfo getSubscriberInfoIndex(Class<?> clz);
}
