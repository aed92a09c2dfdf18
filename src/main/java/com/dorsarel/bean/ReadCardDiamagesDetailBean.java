/*
 * Describes the charges on one borrow record in a nested DataBean: paid amounts, the day
 * difference, and the damage class, text and pictures. All values are strings.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

/**
 * Answer of POST borrow/damagesInfo. Money values are in fen.
 */
public class ReadCardDiamagesDetailBean extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String statusStr;
        /**
         * Fen held as text. "250" parses to 250 fen, shown as 2.50 after dividing by 100. Parse
         * before formatting and guard against null.
         */
        private String damagesPaid;
        private String overduePaid;
        /**
         * Text, so parse it to an int before comparing it with a number of days.
         */
        private String dayDiff;
        /**
         * damagesClass, damagesDesc and damagesPics are independent strings. Any of them stays
         * null when the response omits it.
         */
        private String damagesClass;
        private String damagesDesc;
        /**
         * Splitting on a comma gives one entry per url, so "a.jpg,b.jpg" gives two. A null value
         * leaves nothing to split.
         */
        private String damagesPics; // comma separated image urls

        public String getStatusStr() {
            return statusStr;
        }

        public void setStatusStr(String statusStr) {
            this.statusStr = statusStr;
        }

        public String getDamagesPaid() {
            return damagesPaid;
        }

        public void setDamagesPaid(String damagesPaid) {
            this.damagesPaid = damagesPaid;
        }

        public String getOverduePaid() {
            return overduePaid;
        }

        public void setOverduePaid(String overduePaid) {
            this.overduePaid = overduePaid;
        }

        public String getDayDiff() {
            return dayDiff;
        }

        public void setDayDiff(String dayDiff) {
            this.dayDiff = dayDiff;
        }

        public String getDamagesClass() {
            return damagesClass;
        }

        public void setDamagesClass(String damagesClass) {
            this.damagesClass = damagesClass;
        }

        public String getDamagesDesc() {
            return damagesDesc;
        }

        public void setDamagesDesc(String damagesDesc) {
            this.damagesDesc = damagesDesc;
        }

        public String getDamagesPics() {
            return damagesPics;
        }

        public void setDamagesPics(String damagesPics) {
            this.damagesPics = damagesPics;
        }
    }
}
