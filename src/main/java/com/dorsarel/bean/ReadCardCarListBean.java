package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

import java.util.List;

/**
 * Answer of POST borrow/cartList: data is a bare array of the books in the borrow cart.
 */
public class ReadCardCarListBean extends BaseResponse {

    private List<ReadCardProductBean> data;

    public List<ReadCardProductBean> getData() {
        return data;
    }

    public void setData(List<ReadCardProductBean> data) {
        this.data = data;
    }
}
