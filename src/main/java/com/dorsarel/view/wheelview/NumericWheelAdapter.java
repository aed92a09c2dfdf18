/*
 * Supplies the integers from minValue to maxValue as wheel labels by index, optionally through a
 * format pattern.
 */
package com.dorsarel.view.wheelview;

/**
 * 数字转轮的适配器，条目为minValue到maxValue的整数
 */
public class NumericWheelAdapter implements WheelAdapter {

    private int minValue;
    private int maxValue;
    /**
     * String.format pattern such as "%d年"; null shows the bare number.
     */
    private String format;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this(minValue, maxValue, null);
    }

    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        // The count includes both ends: (1, 12) gives 12 items.
        return maxValue - minValue + 1;
    }

    @Override
    public String getItem(int index) {
        // An index outside the range gives null, and WheelViewDate skips drawing such rows.
        if (index >= 0 && index < getItemsCount()) {
            int value = minValue + index;
            return format != null ? String.format(format, value) : Integer.toString(value);
        }
        return null;
    }

    @Override
    public int getMaximumLength() {
        // Width in characters of the widest number: (-5, 12) takes 12 for two digits, plus one for
        // the minus sign, giving 3. The format's extra characters are not counted.
        int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
        int maxLen = Integer.toString(max).length();
        if (minValue < 0) {
            maxLen++;
        }
        return maxLen;
    }
}
