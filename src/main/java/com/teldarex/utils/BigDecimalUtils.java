package com.teldarex.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Money and ratio arithmetic. The server sends money as whole fen (1/100 yuan) in strings, so
 * multiplyPercent(value, "1") turns fen into yuan for display.
 */
public class BigDecimalUtils {

    private static final BigDecimal HUNDRED = new BigDecimal(100);

    private static BigDecimal toDecimal(Object value) {
        // An empty or missing amount counts as zero.
        if (value == null || TextUtils.isEmpty(value.toString().trim())) {
            return BigDecimal.ZERO;
        }
        return new BigDecimal(value.toString().trim());
    }

    /**
     * value × rate ÷ 100, rounded half up to two decimals. For example ("1990", "1") gives 19.90
     * and a distance of ("1234", "0.1") meters gives 1.23 (km). The scale stays 2, so callers
     * that want "19.9" call stripTrailingZeros().toPlainString().
     */
    public static BigDecimal multiplyPercent(Object value, String rate) {
        return toDecimal(value).multiply(toDecimal(rate)).divide(HUNDRED, 2, RoundingMode.HALF_UP);
    }

    /**
     * Same as multiplyPercent, as plain text with two decimals: ("1990", "1") gives "19.90".
     */
    public static String formatPrice(Object value, String rate) {
        return multiplyPercent(value, rate).toPlainString();
    }

    /**
     * v1 ÷ v2 rounded half up to three decimals, 0 when v2 is zero.
     */
    public static double divide3(String v1, String v2) {
        return divide(v1, v2, 3);
    }

    /**
     * v1 ÷ v2 rounded half up to scale decimals, 0 when v2 is missing or zero.
     */
    public static double divide(Double v1, Double v2, int scale) {
        if (v1 == null || v2 == null || v2 == 0) {
            return 0;
        }
        return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), scale, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * v1 ÷ v2 rounded half up to scale decimals, 0 when v2 is zero.
     */
    public static double divide(String v1, String v2, int scale) {
        BigDecimal divisor = toDecimal(v2);
        if (divisor.signum() == 0) {
            return 0;
        }
        return toDecimal(v1).divide(divisor, scale, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * v1 + v2 as plain text without decimals added: (100, "250") gives "350".
     */
    public static String add(int v1, String v2) {
        return new BigDecimal(v1).add(toDecimal(v2)).toPlainString();
    }
}
