/*
 * APIException subclass that keeps its code and message and adds nothing else.
 */
package com.bratenor.sgjt.callback.exception;

public class HttpCodeZeroException extends APIException{
    public HttpCodeZeroException(String code, String msg) {
        super(code, msg);
    }
}
