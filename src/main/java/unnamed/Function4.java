package unnamed;

import io.reactivex.annotations.Nullable;

/**
 * A simple functional interface that takes in four inputs and returns one output and might throw
 * an error.
 *
 * @param <T1> The type of one of the input.
 * @param <T2> The type of one of the input.
 * @param <T3> The type of one of the input.
 * @param <T4> The type of one of the input.
 * @param <R> The type of the output.
 */
public interface Function4<T1, T2, T3, T4, R> {
    /**
     * @return The result of the function.
     */
    @Nullable
    R apply(@Nullable T1 t1, @Nullable T2 t2, @Nullable T3 t3, @Nullable T4 t4) throws Exception;
}
