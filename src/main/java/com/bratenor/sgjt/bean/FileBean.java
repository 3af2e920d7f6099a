/*
 * Upload result that is filled through setters only; it has no getters, so a serializer must read
 * its four fields directly.
 */
package com.bratenor.sgjt.bean;

/**
 * 上传结果，转成 JSON 交给网页的 getPhoneImg。
 */
public class FileBean {

    private String fileId;
    private String fileName;
    private String code;
    private String msg;

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
