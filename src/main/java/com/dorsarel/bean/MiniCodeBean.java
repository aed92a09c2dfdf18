package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

/**
 * Answer of GET weixin/getqrcode: data is the url of the code image.
 */
public class MiniCodeBean extends BaseResponse {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
