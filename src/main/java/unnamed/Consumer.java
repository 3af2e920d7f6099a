package unnamed;

import io.reactivex.annotations.Nullable;

/** A consumer that accepts one item and optionally throws an error. */
public interface Consumer<T> {
  /**
   * @param item The item to accept.
   * @throws Exception An error.
   */
  void accept(@Nullable T item) throws Exception;
}
