/*
 * A single type that is both a Sink of T and a Source of R.
 */
package unnamed;

public interface Pipe<T, R> extends Sink<T>, Source<R> {

}
