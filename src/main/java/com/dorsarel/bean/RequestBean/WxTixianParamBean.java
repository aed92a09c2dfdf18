package com.dorsarel.bean.RequestBean;

/**
 * Body of the withdrawal request. money is in fen.
 */
public class WxTixianParamBean {

    private String money;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
