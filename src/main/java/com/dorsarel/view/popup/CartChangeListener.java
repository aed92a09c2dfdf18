package com.dorsarel.view.popup;

/**
 * 数量键盘弹窗的回调（购物车和确认订单）
 */
public interface CartChangeListener {

    /**
     * Called with the number shown after every key press while the popup is open, and once more
     * after it closes with the final number.
     */
    void onNumberInput(String number);
}
