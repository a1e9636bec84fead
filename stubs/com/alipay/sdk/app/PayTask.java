// Stand-in for Alipay's PayTask (the Alipay client's billing service). No payment is made:
// pay() answers "unpaid" (6001) in Alipay's result format unless a test has set the next result.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static final String UNPAID_STATUS = "6001";
    private static final String UNPAID_MEMO = "用户取消";

    private static String nextStatus;
    private static String nextMemo;

    /** The activity would host Alipay's own screens; nothing is shown here. */
    public PayTask(Activity activity) {
    }

    /** Only tests call this; the value is used for the next pay() only. */
    public static synchronized void setNextResult(String status, String memo) {
        nextStatus = status;
        nextMemo = memo;
    }

    private static synchronized String[] takeNextResult() {
        String[] result = nextStatus == null
                ? new String[] { UNPAID_STATUS, UNPAID_MEMO }
                : new String[] { nextStatus, nextMemo == null ? "" : nextMemo };
        nextStatus = null;
        nextMemo = null;
        return result;
    }

    public String pay(String orderInfo) {
        String[] answer = takeNextResult();
        String status = answer[0];
        // A paid order comes back with the order it paid; any other outcome carries no result.
        String result = "9000".equals(status) && orderInfo != null
                ? orderInfo + "&success=\"true\""
                : "";
        return "resultStatus={" + status + "};memo={" + answer[1] + "};result={" + result + "}";
    }
}
