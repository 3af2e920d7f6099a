package unnamed;

import androidx.annotation.Nullable;

/**
 * Represents a function which may throw exception.
 */
public interface ThrowingIndexFunction<T> {

  /**
   * Applies this function.
   *
   * @param index where to look for the value
   * @return value at index
   * @throws Exception if something bad happened
   */
  @Nullable
  T get(int index) throws Exception;
}
