/*
 * Typed view of a balance-list answer: the shared envelope from BaseResponse, then data, then a
 * list of records whose fields are all kept as the strings sent.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

import java.util.List;

/**
 * Answer of GET userBalance/getBlanceList: a page of the user's balance records. money is in fen.
 */
public class WalletListBean extends BaseResponse {

    /**
     * Null if the answer has no data object.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Left null when the answer carries no list, since it has no initial value.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }
    }

    public static class ListBean {

        private String description;
        /**
         * Text in fen; for yuan divide by 100, so "1250" is 12.50.
         */
        private String money;
        private String type;
        /**
         * Passed through as sent; no date parsing happens here.
         */
        private String createTime;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
