/*
 * Carries a response whose data holds one nested userBindWX record of five String fields. Reaching
 * any of those fields goes through getData() and then getUserBindWX(), and either step can return
 * null, since neither field is given a default.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

public class TixianBindWxBean extends BaseResponse {


    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it stands alone without an outer instance. Each field, createTime
     * included, is a String stored exactly as given.
     */
    public static class UserBindWXBean {
        private String client;
        private String createTime;
        private String userId;
        private String wxHeadimg;
        private String wxNickname;

        public String getClient() {
            return client;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getUserId() {
            return userId;
        }

        public String getWxHeadimg() {
            return wxHeadimg;
        }

        public String getWxNickname() {
            return wxNickname;
        }

        public void setClient(String client) {
            this.client = client;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setWxHeadimg(String wxHeadimg) {
            this.wxHeadimg = wxHeadimg;
        }

        public void setWxNickname(String wxNickname) {
            this.wxNickname = wxNickname;
        }
    }

    public static class DataBean {

        /**
         * Starts null, so a DataBean with no binding record returns null from its getter rather
         * than an empty record.
         */
        private UserBindWXBean userBindWX;

        public UserBindWXBean getUserBindWX() {
            return userBindWX;
        }

        public void setUserBindWX(UserBindWXBean userBindWX) {
            this.userBindWX = userBindWX;
        }
    }
}
