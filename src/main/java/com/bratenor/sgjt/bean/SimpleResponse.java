/*
 * Response that carries only a code and a message.
 */
package com.bratenor.sgjt.bean;

/**
 * 不带 data 的响应，转换成 HttpBean<Void>。
 */
public class SimpleResponse {

    private String code;
    private String msg;

    /**
     * Copies code and msg into a new envelope whose data stays null.
     */
    public HttpBean<Void> toHttpBeanResponse() {
        HttpBean<Void> httpBean = new HttpBean<>();
        httpBean.setCode(code);
        httpBean.setMsg(msg);
        return httpBean;
    }
}
