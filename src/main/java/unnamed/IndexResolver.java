package unnamed;

public interface IndexResolver {
    /**
     * Resolves the index that describes the given subscriber class.
     */
    SubscriberInfoIndex getSubscriberInfoIndex(Class<?> clz);
}
