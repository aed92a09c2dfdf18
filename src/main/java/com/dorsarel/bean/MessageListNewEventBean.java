/*
 * Holds a parsed message list nested three deep. getData() gives a DataBean, whose getData() gives
 * a DataListBean holding the ListBean entries and a total, so entries are read as
 * getData().getData().getList(). Each entry may carry a RouteVoBean with a code, a url and a
 * string map of params. An entry also has its own params string and routeTemplateCode. Nothing
 * here resolves a route or checks fields; values are kept as received.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

import java.util.HashMap;
import java.util.List;

/**
 * Adds only the data field to what BaseResponse defines.
 */
public class MessageListNewEventBean extends BaseResponse{

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Also named data, one level down. getData() here returns DataListBean, so mixing up the
         * levels fails at compile time rather than yielding null at run time.
         */
        private DataListBean data;
        /**
         * DataBean.total and DataListBean.total are separate fields read from separate objects.
         * Nothing here keeps them in step.
         */
        private String total;

        public DataListBean getData() {
            return data;
        }

        public String getTotal() {
            return total;
        }

        public void setData(DataListBean data) {
            this.data = data;
        }

        public void setTotal(String total) {
            this.total = total;
        }

    }

    public static class DataListBean {

        private List<ListBean> list;
        private String total;

        public List<ListBean> getList() {
            return list;
        }

        public String getTotal() {
            return total;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public void setTotal(String total) {
            this.total = total;
        }

    }

    public static class ListBean {

        private String id;
        private String productId;
        private String activityName;
        private String showTime;
        private String status;
        private String thumbnail;
        private String productName;
        private String productInfo;
        private String createTime;
        /**
         * May be null when the entry has no routeVo object. Check it before reading code, url or
         * params.
         */
        private RouteVoBean routeVo;
        /**
         * ifToday is a String, not a boolean, so it is tested by comparing text. A null means the
         * key was missing.
         */
        private String ifToday;
        /**
         * This params is one raw string, while routeVo.params is a parsed map. The two are
         * separate fields, and neither is derived from the other.
         */
        private String params;
        private String routeTemplateCode;
        private String storeId;

        public String getActivityName() {
            return activityName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getId() {
            return id;
        }

        public String getIfToday() {
            return ifToday;
        }

        public String getParams() {
            return params;
        }

        public String getProductId() {
            return productId;
        }

        public String getProductInfo() {
            return productInfo;
        }

        public String getProductName() {
            return productName;
        }

        public String getRouteTemplateCode() {
            return routeTemplateCode;
        }

        public RouteVoBean getRouteVo() {
            return routeVo;
        }

        public String getShowTime() {
            return showTime;
        }

        public String getStatus() {
            return status;
        }

        public String getStoreId() {
            return storeId;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setActivityName(String activityName) {
            this.activityName = activityName;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIfToday(String ifToday) {
            this.ifToday = ifToday;
        }

        public void setParams(String params) {
            this.params = params;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setProductInfo(String productInfo) {
            this.productInfo = productInfo;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public void setRouteTemplateCode(String routeTemplateCode) {
            this.routeTemplateCode = routeTemplateCode;
        }

        public void setRouteVo(RouteVoBean routeVo) {
            this.routeVo = routeVo;
        }

        public void setShowTime(String showTime) {
            this.showTime = showTime;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

    }

    public static class RouteVoBean {

        private String code;
        /**
         * Declared as HashMap rather than Map, so setParams accepts only a HashMap. getParams
         * returns the stored map itself, so a caller's changes to it show in this bean.
         */
        private HashMap<String,String> params;
        private String url;

        public String getCode() {
            return code;
        }

        public HashMap<String, String> getParams() {
            return params;
        }

        public String getUrl() {
            return url;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setParams(HashMap<String, String> params) {
            this.params = params;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
