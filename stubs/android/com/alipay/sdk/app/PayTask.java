/*
 * Stand-in for the Alipay SDK's PayTask (not served by any registry). There is no Alipay here to
 * pay in: every payment comes back unpaid, as the user leaving the Alipay page ("6001").
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Pays the signed order; answers resultStatus "6001" (not paid) with its memo. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户中途取消");
        result.put("result", "");
        return result;
    }
}
