/*
 * Checked exception that carries a string error code beside its message; the constructor records
 * both fields through the overridable getErrorDesc.
 */
package unnamed;

public class ApiException extends Exception{

    private String mCode;
    private String mMsg;


    public ApiException(String code,String errorMsg){
        super(errorMsg);
        getErrorDesc(code,errorMsg);
    }

    public String getCode(){
        return mCode;
    }

    protected String getErrorDesc(String code,String errorMsg){
        mMsg = errorMsg;
        mCode = code;
        return errorMsg;
    }

    public String getMsg(){
        return mMsg;
    }

}
