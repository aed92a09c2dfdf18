/*
 * Wraps a single list of OrderConfirmListBean entries; the list is null until setList is called
 * and is kept and returned without copying.
 */
package com.dorsarel.bean;

import java.io.Serializable;
import java.util.List;

public class OrderConfirmProductBean implements Serializable {
    private static final long serialVersionUID = 2155832391102133920L;

    private List<OrderConfirmListBean> list;

    public List<OrderConfirmListBean> getList() {
        return list;
    }

    public void setList(List<OrderConfirmListBean> list) {
        this.list = list;
    }


}
