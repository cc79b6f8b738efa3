/*
 * Runs an Alipay order on a background thread and reports the outcome through EventBus.
 * startAlipay stores the activity and order string in static fields, then starts payRunnable.
 * payRunnable calls PayTask.payV2 and passes its result map to mHandler. The handler posts a
 * success PayEntity for status "9000" and a failure PayEntity for any other status.
 */
package com.rallalio.avatar.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.kx.identify.pay.PayResult;
import com.yc.basis.entity.PayEntity;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ZFBPay {
    private static final int SDK_PAY_FLAG = 1001;

    private static Activity myActivity;
    private static String orderInfo = "";

    public static void startAlipay(Activity activity, String orderInfo) {
        myActivity = activity;
        ZFBPay.orderInfo = orderInfo;
        // payV2 blocks until the payment flow ends, so it runs off the main thread.
        new Thread(payRunnable).start();
    }

    private static Runnable payRunnable = new Runnable() {
        @Override
        public void run() {
            PayTask alipay = new PayTask(myActivity);
            Map<String, String> result = alipay.payV2(orderInfo, true);

            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            // The result map goes to mHandler instead of being handled on this worker thread.
            mHandler.sendMessage(msg);
        }
    };

    private static Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Subscribers get only this message text, not resultInfo or the raw
                        // status.
                        EventBus.getDefault().post(new PayEntity("支付成功"));
                    } else {
                        EventBus.getDefault().post(new PayEntity("支付失败"));
                    }
                    break;
                }
            }
        }
    };
}
