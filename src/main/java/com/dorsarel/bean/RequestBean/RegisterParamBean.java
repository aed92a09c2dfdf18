/*
 * Holds phone, code, newPwd and reason for the password reset and account deletion requests; each
 * request fills what it needs, and the rest stay null.
 */
package com.dorsarel.bean.RequestBean;

/**
 * Body of the password reset and account deletion requests.
 */
public class RegisterParamBean {

    private String phone;
    private String code;
    private String newPwd;
    /**
     * reason is free text, with no length or content check here.
     */
    private String reason;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getNewPwd() {
        return newPwd;
    }

    public void setNewPwd(String newPwd) {
        this.newPwd = newPwd;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
