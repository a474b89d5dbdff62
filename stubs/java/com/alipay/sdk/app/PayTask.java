// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), not rebuilt here. There is no Alipay
// on this machine: every payment ends as cancelled by the user (resultStatus 6001, unpaid). Only
// code among the tests changes that answer, through setResultStatus.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static String resultStatus = "6001";

    /** For tests only (package-private): the resultStatus every later payment ends with. */
    static void setResultStatus(String status) {
        resultStatus = status;
    }

    public PayTask(Activity activity) {
    }

    /** Answers in Alipay's result format: resultStatus={..};memo={..};result={..}. */
    public String pay(String orderInfo, boolean showPayLoading) {
        String status = resultStatus;
        String memo = "6001".equals(status) ? "用户取消" : "";
        String result = "9000".equals(status) ? orderInfo : "";
        return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
    }
}
