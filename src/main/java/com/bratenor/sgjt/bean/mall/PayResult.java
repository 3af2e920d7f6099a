/*
 * Reads three keys from a payment result map into strings; a null map leaves all three fields
 * null.
 */
package com.bratenor.sgjt.bean.mall;

import java.util.Map;

/**
 * 支付宝 payV2 的返回：resultStatus（9000 成功 ...）、result、memo。
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        // A key that is absent from the map gives null for that field.
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
