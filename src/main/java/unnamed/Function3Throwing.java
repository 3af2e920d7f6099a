package unnamed;

/**
 * A simple functional interface that takes in three inputs and returns one output and might throw
 * an error.
 *
 * @param <T1> The type of one of the input.
 * @param <T2> The type of one of the input.
 * @param <T3> The type of one of the input.
 * @param <R> The type of the output.
 */
public interface Function3Throwing<T1, T2, T3, R> {
    /**
     * @return The result of the function.
     */
    @Nullable2
    R apply(@Nullable2 T1 t1, @Nullable2 T2 t2, @Nullable2 T3 t3) throws Exception;
}
