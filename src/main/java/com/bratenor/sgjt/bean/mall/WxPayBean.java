/*
 * Read-only holder for payment parameters filled by Gson from JSON; it has no setters.
 */
package com.bratenor.sgjt.bean.mall;

import com.google.gson.annotations.SerializedName;

/**
 * 网页下单后交来的微信支付参数。
 */
public class WxPayBean {

    private String appid;
    private String partnerid;
    private String prepayid;
    /**
     * "package" is a Java keyword, so the field is named packageX and SerializedName maps it to
     * the JSON key "package".
     */
    @SerializedName("package")
    private String packageX;
    private String noncestr;
    private String timestamp;
    private String sign;
    /**
     * Gson matches this field to the JSON key outTradeNo, spelled exactly as written.
     */
    private String outTradeNo;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackageX() {
        return packageX;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }
}
