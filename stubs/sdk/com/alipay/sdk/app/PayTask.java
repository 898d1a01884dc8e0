/*
 * Stand-in for the Alipay SDK's PayTask, which no registry here serves. It is a billing stand-in:
 * it reaches no payment service and every payment answers unpaid (resultStatus 6001, the user
 * left the payment), never 9000.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "未支付");
        return result;
    }
}
