package unnamed;

import androidx.annotation.Nullable;

/**
 * Represents a predicate (boolean-valued function) of one argument.
 */
public interface Predicate<T> {

    /**
     * Evaluates this predicate on the given argument.
     *
     * @param t the input argument
     * @return {@code true} if the input argument matches the predicate, otherwise {@code false}
     * @throws Exception if something bad happened during evaluation
     */
    boolean test(@Nullable T t) throws Exception;
}
