/*
 * Describes the seven-day check-in board: data gives a marker for today, whether today is already
 * checked in, a prompt text and a list of day entries, each with its prize and its own checked
 * flag.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

import java.util.List;

/**
 * Answer of GET user/sevenSignIn: the seven-day check-in board.
 */
public class SignListBean extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * today arrives as text, and a reply without the key leaves it null.
         */
        private String today;
        /**
         * A primitive boolean, so an absent key reads as false; its getter is isTodayIsSignIn,
         * following the bean rule of is plus the capitalised field name.
         */
        private boolean todayIsSignIn;
        private String pointOut;
        private List<SevenSignInPrizeListBean> sevenSignInPrizeList;

        public String getToday() {
            return today;
        }

        public void setToday(String today) {
            this.today = today;
        }

        public boolean isTodayIsSignIn() {
            return todayIsSignIn;
        }

        public void setTodayIsSignIn(boolean todayIsSignIn) {
            this.todayIsSignIn = todayIsSignIn;
        }

        public String getPointOut() {
            return pointOut;
        }

        public void setPointOut(String pointOut) {
            this.pointOut = pointOut;
        }

        public List<SevenSignInPrizeListBean> getSevenSignInPrizeList() {
            return sevenSignInPrizeList;
        }

        public void setSevenSignInPrizeList(List<SevenSignInPrizeListBean> sevenSignInPrizeList) {
            this.sevenSignInPrizeList = sevenSignInPrizeList;
        }
    }

    public static class SevenSignInPrizeListBean {

        private String day;
        private String name;
        /**
         * amount and type are text, so a caller that adds amounts must parse each one first.
         */
        private String amount;
        private String type;
        /**
         * A flag kept on each entry, apart from the board-level todayIsSignIn; a missing key reads
         * as false.
         */
        private boolean signIned;

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public boolean isSignIned() {
            return signIned;
        }

        public void setSignIned(boolean signIned) {
            this.signIned = signIned;
        }
    }
}
