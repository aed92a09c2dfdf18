/*
 * Wraps the single order number sent to ask the server for payment data.
 */
package com.dorsarel.bean.RequestBean;

/**
 * Body of POST alipay/payData.
 */
public class AlipayParambean {

    private String orderNo;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
