package unnamed;

/**
 * Accepts data of type T (see Pipe).
 */
public interface Sink<T> {
}
