/*
 * Stand-in for the Alipay Android SDK's PayTask, which no registry serves: a billing stand-in with only
 * the members that the app calls. No payment takes place; it answers unpaid (resultStatus 4000) unless a
 * test's own call to setResultStatus says otherwise.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String resultStatus = "4000";

    public PayTask(Activity activity) {
    }

    /** For tests only. */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    /**
     * Both arguments are ignored; the SDK's map also carries result and memo.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        return result;
    }
}
