/*
 * Copies the two entries of a payment answer map into fields, and the getters return them
 * unchanged.
 */
package com.kx.identify.pay;

import java.util.Map;

/** Alipay's pay answer: keys resultStatus and result. */
public class PayResult {
    private String resultStatus, result;

    public PayResult(Map<String, String> rawResult) {
        // A null map leaves both fields null instead of throwing.
        if (rawResult == null) return;
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

}
