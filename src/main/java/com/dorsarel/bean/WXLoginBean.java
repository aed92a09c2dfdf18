/*
 * Plain holder for both WeChat OAuth answers, with one string field per key and no logic; fields
 * an answer does not carry stay null, since nothing here sets defaults.
 */
package com.dorsarel.bean;

/**
 * Answer of the WeChat OAuth endpoints (access token and user info). These answers have no
 * status/msg envelope, so this bean does not extend BaseResponse.
 */
public class WXLoginBean {

    /**
     * Field names repeat the answer's keys, including snake_case and run-together ones such as
     * headimgurl; if the answer is mapped by field name, renaming any of them leaves that value
     * null.
     */
    private String access_token;
    private String refresh_token;
    private String openid;
    private String unionid;
    private String nickname;
    private String headimgurl;
    /**
     * Kept as text like every other field, so callers compare it as a string rather than a number.
     */
    private String sex;
    private String errmsg;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }
}
