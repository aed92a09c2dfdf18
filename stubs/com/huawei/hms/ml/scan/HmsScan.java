/*
 * Stand-in for HMS Scan Kit's com.huawei.hms.ml.scan.HmsScan (Scan Kit is not served): one code
 * read from a picture, with the text it holds.
 */
package com.huawei.hms.ml.scan;

public class HmsScan {

    private final String originalValue;

    public HmsScan(String originalValue) {
        this.originalValue = originalValue;
    }

    public String getOriginalValue() {
        return originalValue;
    }
}
