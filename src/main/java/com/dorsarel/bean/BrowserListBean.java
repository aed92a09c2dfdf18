package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

import java.util.List;
import java.util.Map;

/**
 * Answer of GET user/browseList: each data.list entry maps a date to the products viewed that day.
 */
public class BrowserListBean extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<Map<String, List<ProductBean>>> list;

        public List<Map<String, List<ProductBean>>> getList() {
            return list;
        }

        public void setList(List<Map<String, List<ProductBean>>> list) {
            this.list = list;
        }
    }
}
