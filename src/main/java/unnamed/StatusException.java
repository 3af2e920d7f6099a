package unnamed;

/**
 * The response's code was "2": a status error reported by the server.
 */
public class StatusException extends ApiException {

    public StatusException(String code, String errorMsg) {
        super(code, errorMsg);
    }
}
