/*
 * Lazily created process-wide logger that forwards each level to a delegate printer and skips the
 * call when the delegate is null; getInstance builds it around a ConsoleLogPrinter.
 */
package com.ximalaya.ting.android.xmutil.log;

public class Logger implements LogPrinter {

  private LogPrinter delegate;

  public static Logger getInstance() {
    // Double-checked locking; the volatile field makes the built instance visible to threads that
    // skip the lock.
    if (instance == null) {
      synchronized (Logger.class) {
        if (instance == null) {
          instance = new Logger(new ConsoleLogPrinter());
        }
      }
    }
    return instance;
  }

  private static volatile Logger instance;

  private Logger(LogPrinter delegate) {
    this.delegate = delegate;
  }

  @Override
  public void debug(String tag, String msg) {
    if (delegate != null) {
      delegate.debug(tag, msg);
    }
  }

  @Override
  public void info(String tag, String msg) {
    if (delegate != null) {
      delegate.info(tag, msg);
    }
  }

  @Override
  public void warn(String tag, String msg) {
    if (delegate != null) {
      delegate.warn(tag, msg);
    }
  }

  @Override
  public void error(String tag, String msg) {
    if (delegate != null) {
      delegate.error(tag, msg);
    }
  }
}
