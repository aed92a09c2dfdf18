package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

/**
 * Answer of the logistics query: data.express is the trace as a JSON array in a string.
 */
public class WuliuBean extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String express;

        public String getExpress() {
            return express;
        }

        public void setExpress(String express) {
            this.express = express;
        }
    }
}
