package unnamed;

import io.reactivex.annotations.Nullable;

/** A queue of items. */
public interface SimpleQueue<T> {
  /**
   * @param item The item to add to the queue.
   * @return Whether the item was added to the queue.
   */
  boolean offer(@Nullable T item);

  /**
   * Adds two items to the queue.
   *
   * @param item1 The first item to add.
   * @param item2 The last item to add.
   * @return Whether the items were added to the queue.
   */
  boolean offer(@Nullable T item1, @Nullable T item2);

  /**
   * Returns the next item of the queue.
   *
   * @return The next item, possibly null.
   */
  @Nullable
  T poll() throws Exception;

  /** Returns true if the queue holds no items, false otherwise. */
  boolean isEmpty();

  /** Clears all items from the queue. */
  void clear();
}
