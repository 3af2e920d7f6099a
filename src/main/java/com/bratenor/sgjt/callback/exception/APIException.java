/*
 * Exception carrying a string code and a message. The constructor passes msg to Exception and
 * stores both values through getErrorDesc, which the getters then return.
 */
package com.bratenor.sgjt.callback.exception;

public class APIException extends Exception {
    //错误码
    private String code;
    //错误消息
    private String msg;

    public APIException(String code, String msg) {
        super(msg);
        getErrorDesc(code, msg);
    }

    /**
     * Stores the code and description and returns the description unchanged.
     */
    protected String getErrorDesc(String code, String desc) {
        this.msg = desc;
        this.code = code;
        return desc;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
