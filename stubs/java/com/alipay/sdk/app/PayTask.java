// Stand-in for the Alipay SDK's PayTask, written from the app's calls. Billing: every payment is
// left unpaid ("6001", cancelled by the user) unless a test has called setPays(true).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean pays;
    private static volatile String lastOrderInfo;

    public PayTask(Activity activity) {
    }

    /** Test hook: true makes payV2 answer paid ("9000"); false (the default) answers cancelled. */
    public static void setPays(boolean paid) {
        pays = paid;
    }

    /** Test hook: the order string of the last payV2 call. */
    public static String getLastOrderInfo() {
        return lastOrderInfo;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        lastOrderInfo = orderInfo;
        Map<String, String> result = new HashMap<>();
        if (pays) {
            result.put("resultStatus", "9000");
            result.put("result", "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\",\"msg\":\"Success\"}}");
            result.put("memo", "");
        } else {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "用户取消");
        }
        return result;
    }
}
