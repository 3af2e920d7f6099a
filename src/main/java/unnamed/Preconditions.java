package unnamed;

import java.util.Objects;

/**
 * Static convenience methods for preconditions.
 */
public final class Preconditions {
    public static <T> T requireNonNullValue(T obj) {
        // Returns its argument, so it can wrap an assignment; throws NullPointerException on null.
        return Objects.requireNonNull(obj);
    }

    public static <T> T requireNonNullValue(T obj, String message) {
        return Objects.requireNonNull(obj, message);
    }

    /**
     * Throws IllegalArgumentException without a message when the expression is false.
     */
    static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    static void checkArgument(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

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

    /**
     * Stops at the first null; an empty argument list passes.
     */
    public static void requireAllNonNull(Object... objects) {
        for (Object object : objects) {
            Objects.requireNonNull(object);
        }
    }
}
