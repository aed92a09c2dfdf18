/*
 * Carries a feedback entry's type, its text in des, and a phone; all three are unchecked strings,
 * and the caller decides the allowed values of type.
 */
package com.dorsarel.bean.RequestBean;

/**
 * Body of the feedback request.
 */
public class SuggestionParamBean {

    private String type;
    private String des;
    private String phone;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
