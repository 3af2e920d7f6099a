/*
 * Generic response envelope with plain getters and setters; the payload type T is chosen by
 * whoever builds or parses it, such as HttpBean<Void> from SimpleResponse.
 */
package com.bratenor.sgjt.bean;

/**
 * 接口返回的统一外壳：code（"1" 成功，"0" 接口错误，"2" 状态错误，"null" 无数据）、msg、data。
 */
public class HttpBean<T> {

    private String code;
    private String msg;
    private T data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
