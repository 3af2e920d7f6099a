/*
 * APIException subclass that keeps its code and message and adds nothing else.
 */
package com.bratenor.sgjt.callback.exception;

/**
 * token 异常
 */
public class TokenException extends APIException {

    public TokenException(String code, String msg) {
        super(code, msg);
    }
}
