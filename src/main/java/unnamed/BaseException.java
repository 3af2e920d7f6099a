package unnamed;

/**
 * Checked exception of the stream/cache contracts (RandomAccessStream); ChainedException adds a
 * cause.
 */
public class BaseException extends Exception {

    public BaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
