package com.dorsarel.pay;

import android.text.TextUtils;

import java.util.Map;

/**
 * Reads the result map that PayTask.payV2 returns. resultStatus "9000" is a paid order, "6001"
 * a payment the user cancelled.
 */
public class PayResult {

    private final Map<String, String> rawResult;
    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        this.rawResult = rawResult;
    }

    /**
     * Takes resultStatus from the map; a missing map or key leaves it null.
     */
    public void parseResult() {
        if (rawResult == null) {
            return;
        }
        for (Map.Entry<String, String> entry : rawResult.entrySet()) {
            if (TextUtils.equals(entry.getKey(), "resultStatus")) {
                resultStatus = entry.getValue();
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
