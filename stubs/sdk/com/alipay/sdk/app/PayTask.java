/*
 * Stand-in for Alipay's client SDK PayTask (pays an order string through the Alipay app or its web
 * cashier). Neither is here, so payV2 answers unpaid: "6001" (left unpaid) or "4000" (no order).
 * Only a test's own call of setPaidForTest(true) makes it answer "9000" (paid).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean paidForTest;

    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public PayTask(Activity activity) {
    }

    /** Keys resultStatus, result, memo. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // showLoading and the activity are ignored, and the answer comes at once; the real payV2
        // blocks until the cashier closes.
        Map<String, String> m = new HashMap<>();
        if (orderInfo == null || orderInfo.isEmpty()) {
            m.put("resultStatus", "4000");
            m.put("memo", "订单信息为空");
            m.put("result", "");
        } else if (paidForTest) {
            m.put("resultStatus", "9000");
            m.put("memo", "");
            m.put("result", "{\"code\":\"10000\",\"msg\":\"Success\"}");
        } else {
            m.put("resultStatus", "6001");
            m.put("memo", "无支付宝，未支付");
            m.put("result", "");
        }
        return m;
    }
}
