/*
 * Parses a result string of semicolon-separated key={value} pairs into its resultStatus and memo.
 * Each value is taken from after "key={" up to the pair's last "}". For example "memo={用户取消}"
 * yields 用户取消.
 */
package com.welsaro.sdk101.alipay;

/**
 * 支付宝同步支付结果：resultStatus={…};memo={…};result={…}
 */
public class PayResult {
    private String resultStatus = "";
    private String memo = "";

    public PayResult(String rawResult) {
        // A null input, or one that lacks a key, leaves that field as an empty string rather than
        // null.
        if (rawResult == null) {
            return;
        }
        // Pairs are matched by prefix, so the result pair is ignored, and a repeated key
        // overwrites the earlier value.
        for (String pair : rawResult.split(";")) {
            if (pair.startsWith("resultStatus")) {
                resultStatus = valueOf(pair, "resultStatus");
            } else if (pair.startsWith("memo")) {
                memo = valueOf(pair, "memo");
            }
        }
    }

    //取出 key={value} 中的 value
    private static String valueOf(String pair, String key) {
        String prefix = key + "={";
        return pair.substring(pair.indexOf(prefix) + prefix.length(), pair.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }
}
