/*
 * APIException subclass that keeps its code and message and adds nothing else.
 */
package com.bratenor.sgjt.callback.exception;

/**
 * 没有登陆异常
 */
public class NoLoginException extends APIException {

    public NoLoginException(String code, String msg) {
        super(code, msg);
    }
}
