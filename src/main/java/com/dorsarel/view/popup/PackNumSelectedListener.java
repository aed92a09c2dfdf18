package com.dorsarel.view.popup;

/**
 * 数量键盘弹窗的回调（拼团确认订单）
 */
public interface PackNumSelectedListener {

    /**
     * Same calls as CartChangeListener.onNumberInput.
     */
    void onNumSelected(String value);
}
