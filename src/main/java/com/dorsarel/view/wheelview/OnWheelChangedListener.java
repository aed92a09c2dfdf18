package com.dorsarel.view.wheelview;

/**
 * 转轮当前条目变化的监听
 */
public interface OnWheelChangedListener {

    /**
     * @param wheel    the wheel that changed
     * @param oldValue the index selected before
     * @param newValue the index selected now
     */
    void onChanged(WheelViewDate wheel, int oldValue, int newValue);
}
