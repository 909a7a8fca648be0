/*
 * Copies the "resultStatus" and "result" entries out of a payment result map. A null map, or a
 * missing key, leaves the matching getter returning null.
 */
package com.drabera.unicare.util;

import java.util.Map;

/**
 * Alipay's payV2 result map.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
