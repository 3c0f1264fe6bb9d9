// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask). No Alipay app or server is here: every payment
// answers "cancelled" (resultStatus 6001), so nothing is ever paid through it.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public static final String STATUS_CANCELLED = "6001";
    private static final String MEMO = "payment cancelled (no Alipay here)";

    public PayTask(Activity activity) {
    }

    /** v1 interface: the answer is one string of key={value} pairs joined by ';'. */
    public String pay(String orderInfo, boolean showPayLoading) {
        return "resultStatus={" + STATUS_CANCELLED + "};memo={" + MEMO + "};result={}";
    }

    /** v2 interface: the same answer as a map. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", STATUS_CANCELLED);
        result.put("memo", MEMO);
        result.put("result", "");
        return result;
    }
}
