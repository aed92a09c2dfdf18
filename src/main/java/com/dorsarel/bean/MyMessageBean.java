/*
 * Wraps the single latest message in one DataBean: the activity and product text, a thumbnail, a
 * time, and a route object. All text fields are Strings with no checks, and any of them may be
 * null.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

/**
 * Answer of GET recommendProduct/messageBulletFrame: the latest message shown on the "my" tab.
 */
public class MyMessageBean extends BaseResponse {

    /**
     * Null until set, which a reader must allow for when no message was returned.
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
         * Activity and product texts are stored separately, and nothing here combines them.
         */
        private String activityName;
        private String productName;
        private String productInfo;
        private String thumbnail;
        /**
         * Text with no format enforced here.
         */
        private String createTime;
        /**
         * Reuses the RouteVoBean type nested in MessageListNewEventBean, so a change to that class
         * changes what this field can hold.
         */
        private MessageListNewEventBean.RouteVoBean routeVo;

        public String getActivityName() {
            return activityName;
        }

        public void setActivityName(String activityName) {
            this.activityName = activityName;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getProductInfo() {
            return productInfo;
        }

        public void setProductInfo(String productInfo) {
            this.productInfo = productInfo;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public MessageListNewEventBean.RouteVoBean getRouteVo() {
            return routeVo;
        }

        public void setRouteVo(MessageListNewEventBean.RouteVoBean routeVo) {
            this.routeVo = routeVo;
        }
    }
}
