package com.ximalaya.ting.android.xmutil.log;

public class Logger2 implements LogPrinter {

  private LogPrinter delegate;

  /**
   * Lazy singleton printing to the console. Every method forwards to the delegate and becomes a
   * no-op when the delegate is null.
   */
  public static Logger2 getInstance() {
    if (instance == null) {
      synchronized (Logger2.class) {
        if (instance == null) {
          instance = new Logger2(new ConsoleLogPrinter());
        }
      }
    }
    return instance;
  }

  private static volatile Logger2 instance;

  private Logger2(LogPrinter delegate) {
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
