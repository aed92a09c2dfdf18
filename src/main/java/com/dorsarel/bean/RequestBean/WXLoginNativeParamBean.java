/*
 * Every value is an unchecked string. The two requests share the class, so each caller fills the
 * fields its request reads.
 */
package com.dorsarel.bean.RequestBean;

/**
 * Body of POST user/wxLogin and weixin/bindUserBindWx.
 */
public class WXLoginNativeParamBean {

    private String openId;
    private String unionid;
    /**
     * nickname and headimg sit beside wxNickname and wxHeadimg as separate fields, so filling one
     * of a pair does not fill the other.
     */
    private String nickname;
    private String headimg;
    /**
     * sex is text, so any coded value must be converted by the caller.
     */
    private String sex;
    private String wxNickname;
    private String wxHeadimg;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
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

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getWxNickname() {
        return wxNickname;
    }

    public void setWxNickname(String wxNickname) {
        this.wxNickname = wxNickname;
    }

    public String getWxHeadimg() {
        return wxHeadimg;
    }

    public void setWxHeadimg(String wxHeadimg) {
        this.wxHeadimg = wxHeadimg;
    }
}
