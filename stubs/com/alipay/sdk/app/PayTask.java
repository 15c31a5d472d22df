// Stand-in for Alipay's PayTask (a billing service: the served SDK needs the Alipay client). It
// answers unpaid (6001); only a test's own call to answerWith sets another answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String resultStatus = "6001";
    private static String memo = "";

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus and memo that the next payments answer. */
    public static void answerWith(String status, String answerMemo) {
        resultStatus = status;
        memo = answerMemo;
    }

    /**
     * The order is ignored, unlike Alipay's SDK, which hands it to Alipay.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("memo", memo);
        result.put("result", "");
        return result;
    }
}
