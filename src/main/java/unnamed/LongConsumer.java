package unnamed;

/**
 * Represents a consumer which may throw exception.
 */
public interface LongConsumer {

    /**
     * Consumes a value.
     *
     * @param value value to consume
     * @throws Exception if something bad happened
     */
    void accept(long value) throws Exception;
}
