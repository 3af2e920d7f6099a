/*
 * BaseException subtype built from a message plus the throwable that caused it.
 */
package unnamed;

public class ChainedException extends BaseException {

  public ChainedException(String aMessage, Throwable theCause) {
    super(aMessage,theCause);
  }
}
