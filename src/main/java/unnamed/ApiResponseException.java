/*
 * ApiException subtype adding only a distinct type to catch, forwarding code and message.
 */
package unnamed;

public class ApiResponseException extends ApiException {

    public ApiResponseException(String code,String errorMsg){
        super(code,errorMsg);
    }

}
