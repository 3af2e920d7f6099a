package unnamed;

/**
 * Emits data of type T (see SourceHolder, Pipe).
 */
public interface Source<T> {
}
