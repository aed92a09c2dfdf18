/*
 * Mirrors the reply that lists the day's posters: data holds a list of ListBean entries and a
 * UserInfoBean whose single flag tells whether the user shared. The three nested classes are
 * static, so each can be built alone, and only DataBean links the other two.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

import java.util.List;

/**
 * Answer of POST poster/openNewShareSignMui: the day's share posters and whether the user shared.
 */
public class ShareHaiBaoDataBean extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Stays null unless the reply or a caller sets it, so test for null before iterating or
         * reading its size.
         */
        private List<ListBean> list;
        private UserInfoBean userInfo;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserInfoBean userInfo) {
            this.userInfo = userInfo;
        }
    }

    public static class ListBean {

        private String id;
        private String pic;
        private String picStyle;
        private String bookName;
        private String autor;
        private String descs;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getPicStyle() {
            return picStyle;
        }

        public void setPicStyle(String picStyle) {
            this.picStyle = picStyle;
        }

        public String getBookName() {
            return bookName;
        }

        public void setBookName(String bookName) {
            this.bookName = bookName;
        }

        public String getAutor() {
            return autor;
        }

        public void setAutor(String autor) {
            this.autor = autor;
        }

        public String getDescs() {
            return descs;
        }

        public void setDescs(String descs) {
            this.descs = descs;
        }
    }

    /**
     * This nested UserInfoBean is a different type from the top-level UserInfoBean in the same
     * package; inside this class the short name resolves to the nested one, so code elsewhere must
     * qualify it as ShareHaiBaoDataBean.UserInfoBean.
     */
    public static class UserInfoBean {

        /**
         * A primitive, so a reply without the key reads as false, the same as not shared.
         */
        private boolean sign;

        public boolean isSign() {
            return sign;
        }

        public void setSign(boolean sign) {
            this.sign = sign;
        }
    }
}
