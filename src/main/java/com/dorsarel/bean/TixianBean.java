/*
 * A single nested holder with one text value; a caller parses it and divides by 100 to show yuan,
 * so "1234" shows as 12.34.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

/**
 * Answer of GET weixin/peopleCanWithdrawal: data.money is the withdrawable balance in fen.
 */
public class TixianBean extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String money;

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }
    }
}
