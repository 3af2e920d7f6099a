package unnamed;

/**
 * Static convenience methods for preconditions.
 */
class Preconditions2 {

    /**
     * Ensures the truth of an expression involving the arguments.
     *
     * @param condition value to check
     * @param format    exception format
     * @param args      exception args
     * @throws IllegalArgumentException if {@code condition} is false
     */
    static void checkArgument(boolean condition, String format, Object... args) {
        // The message is formatted only on failure, so the success path never calls String.format.
        if (!condition) {
            throw new IllegalArgumentException(String.format(format, args));
        }
    }
}
