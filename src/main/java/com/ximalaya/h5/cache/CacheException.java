/*
 * Checked exception whose only constructor wraps a cause.
 */
package com.ximalaya.h5.cache;

public final class CacheException extends Exception {
  public CacheException(Throwable cause) {
    super(cause);
  }
}
