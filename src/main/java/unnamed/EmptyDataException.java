package unnamed;

/**
 * The response's code was "null": the request went through but brought no data.
 */
public class EmptyDataException extends ApiException {

    public EmptyDataException(String code, String errorMsg) {
        super(code, errorMsg);
    }
}
