/*
 * Holds a coupon list response: a DataBean with four summary Strings and a List of Coupon entries,
 * reached through getData().getList(). Every member is a plain field with a getter and setter, and
 * no method here validates, converts or derives a value, so whatever fills the fields decides
 * their content. Nothing ties the summary Strings to the list; a count such as used is stored as
 * delivered, not computed from the Coupon entries, so the two can disagree.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

import java.util.List;

public class CouponBean extends BaseResponse {

    /**
     * Stays null until setData is called or a binder fills it, so chains like getData().getList()
     * need a null check first.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created without an enclosing CouponBean instance, which
     * reflective binders and callers both rely on.
     */
    public static class DataBean {

        /**
         * These four counters are Strings, not numbers: summing them with + concatenates, so "3" +
         * "4" gives "34" rather than 7. Parse them before any arithmetic.
         */
        private String allCoupon;
        /**
         * Null when never set, which is distinct from an empty list; callers iterating it must
         * handle both.
         */
        private List<Coupon> list;
        private String overdue;
        private String unused;
        private String used;

        public String getAllCoupon() {
            return allCoupon;
        }

        /**
         * Returns the stored reference, not a copy, so adding or removing elements through it
         * changes this bean's list.
         */
        public List<Coupon> getList() {
            return list;
        }

        public String getOverdue() {
            return overdue;
        }

        public String getUnused() {
            return unused;
        }

        public String getUsed() {
            return used;
        }

        public void setAllCoupon(String allCoupon) {
            this.allCoupon = allCoupon;
        }

        public void setList(List<Coupon> list) {
            this.list = list;
        }

        public void setOverdue(String overdue) {
            this.overdue = overdue;
        }

        public void setUnused(String unused) {
            this.unused = unused;
        }

        public void setUsed(String used) {
            this.used = used;
        }
    }

    /**
     * Every field but meGet is a String, including amounts, counts and times, so callers parse
     * them and must handle null or unparseable text themselves.
     */
    public static class Coupon {

        private String canUseAndLevel;
        private String couponmoney;
        private String description;
        private String endtime;
        private String id;
        private String leftnums;
        private String limitobtainnum;
        private String limitproduct;
        private String limituserlevel;
        private String limituserregdate;
        private String maxnums;
        private String name;
        private String orderminmoney;
        private String sendnums;
        private String starttime;
        private String status;
        private String storeid;
        private String thumbnail;
        private String usednums;
        private String validdaysafterreceive;
        /**
         * A primitive boolean, so it starts false; an absent value and an explicit false cannot be
         * told apart.
         */
        private boolean meGet;
        public String getCanUseAndLevel() {
            return canUseAndLevel;
        }

        public String getCouponmoney() {
            return couponmoney;
        }

        public String getDescription() {
            return description;
        }

        public String getEndtime() {
            return endtime;
        }

        public String getId() {
            return id;
        }

        public String getLeftnums() {
            return leftnums;
        }

        public String getLimitobtainnum() {
            return limitobtainnum;
        }

        public String getLimitproduct() {
            return limitproduct;
        }

        public String getLimituserlevel() {
            return limituserlevel;
        }

        public String getLimituserregdate() {
            return limituserregdate;
        }

        public String getMaxnums() {
            return maxnums;
        }

        public String getName() {
            return name;
        }

        public String getOrderminmoney() {
            return orderminmoney;
        }

        public String getSendnums() {
            return sendnums;
        }

        public String getStarttime() {
            return starttime;
        }

        public String getStatus() {
            return status;
        }

        public String getStoreid() {
            return storeid;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getUsednums() {
            return usednums;
        }

        public String getValiddaysafterreceive() {
            return validdaysafterreceive;
        }

        /**
         * Uses the is-prefix accessor convention for the boolean, unlike the get-prefixed String
         * accessors.
         */
        public boolean isMeGet() {
            return meGet;
        }

        public void setCanUseAndLevel(String canUseAndLevel) {
            this.canUseAndLevel = canUseAndLevel;
        }

        public void setCouponmoney(String couponmoney) {
            this.couponmoney = couponmoney;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLeftnums(String leftnums) {
            this.leftnums = leftnums;
        }

        public void setLimitobtainnum(String limitobtainnum) {
            this.limitobtainnum = limitobtainnum;
        }

        public void setLimitproduct(String limitproduct) {
            this.limitproduct = limitproduct;
        }

        public void setLimituserlevel(String limituserlevel) {
            this.limituserlevel = limituserlevel;
        }

        public void setLimituserregdate(String limituserregdate) {
            this.limituserregdate = limituserregdate;
        }

        public void setMaxnums(String maxnums) {
            this.maxnums = maxnums;
        }

        public void setMeGet(boolean meGet) {
            this.meGet = meGet;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOrderminmoney(String orderminmoney) {
            this.orderminmoney = orderminmoney;
        }

        public void setSendnums(String sendnums) {
            this.sendnums = sendnums;
        }

        public void setStarttime(String starttime) {
            this.starttime = starttime;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setStoreid(String storeid) {
            this.storeid = storeid;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public void setUsednums(String usednums) {
            this.usednums = usednums;
        }

        public void setValiddaysafterreceive(String validdaysafterreceive) {
            this.validdaysafterreceive = validdaysafterreceive;
        }
    }
}
