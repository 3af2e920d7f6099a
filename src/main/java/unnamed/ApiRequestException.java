/*
 * ApiException subtype passing its code and message through unchanged, giving callers a separate
 * type to catch.
 */
package unnamed;

public class ApiRequestException extends ApiException {

    public ApiRequestException(String code,String errorMsg){
        super(code,errorMsg);
    }


}
