/*
 * Groups the borrow terms, the card's own state and the store into three nested objects under
 * DataBean, plus the bindMp flag. Callers go from data to getBorrowInfo, getCardInfo or
 * getStoreInfo. Each level may be null when the response leaves it out. BorrowInfoBean and
 * CardInfoBean are nested in this class, not in DataBean, so they are written
 * ReadCardInfoBean.CardInfoBean.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

/**
 * Answer of POST borrow/curBorrowInfo: the user's read card, its terms and the store it belongs to.
 * Money values are in fen.
 */
public class ReadCardInfoBean extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * A primitive, so an unset value reads false.
         */
        private boolean bindMp;
        private BorrowInfoBean borrowInfo;
        private CardInfoBean cardInfo;
        /**
         * Typed with the shared StoreBean, the same type that ReadCardOrderBean uses for its
         * storeInfo.
         */
        private StoreBean storeInfo;

        public boolean isBindMp() {
            return bindMp;
        }

        public void setBindMp(boolean bindMp) {
            this.bindMp = bindMp;
        }

        public BorrowInfoBean getBorrowInfo() {
            return borrowInfo;
        }

        public void setBorrowInfo(BorrowInfoBean borrowInfo) {
            this.borrowInfo = borrowInfo;
        }

        public CardInfoBean getCardInfo() {
            return cardInfo;
        }

        public void setCardInfo(CardInfoBean cardInfo) {
            this.cardInfo = cardInfo;
        }

        public StoreBean getStoreInfo() {
            return storeInfo;
        }

        public void setStoreInfo(StoreBean storeInfo) {
            this.storeInfo = storeInfo;
        }
    }

    /**
     * Holds the terms offered for a card. annualFee and deposit are fen as text, for example
     * "9900" is 99.00.
     */
    public static class BorrowInfoBean {

        private String info;
        private String annualFee;
        /**
         * BorrowInfoBean and CardInfoBean each have a deposit, and the two are filled
         * independently. Read the one from the object you mean.
         */
        private String deposit;

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public String getAnnualFee() {
            return annualFee;
        }

        public void setAnnualFee(String annualFee) {
            this.annualFee = annualFee;
        }

        public String getDeposit() {
            return deposit;
        }

        public void setDeposit(String deposit) {
            this.deposit = deposit;
        }
    }

    /**
     * Holds the user's current card. Every value, dates and amounts included, is text that callers
     * parse themselves.
     */
    public static class CardInfoBean {

        private String borrowId;
        private String status;
        private String deposit;
        /**
         * leftDeposit and damages are fen as text. Parse them before any arithmetic, for example
         * "3800" becomes 3800 fen, shown as 38.00.
         */
        private String leftDeposit;
        /**
         * A string, not a boolean, so test it with equals rather than as a flag.
         */
        private String depositStatus;
        private String damages;
        private String dayDiff;
        private String startTime;
        private String endTime;

        public String getBorrowId() {
            return borrowId;
        }

        public void setBorrowId(String borrowId) {
            this.borrowId = borrowId;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getDeposit() {
            return deposit;
        }

        public void setDeposit(String deposit) {
            this.deposit = deposit;
        }

        public String getLeftDeposit() {
            return leftDeposit;
        }

        public void setLeftDeposit(String leftDeposit) {
            this.leftDeposit = leftDeposit;
        }

        public String getDepositStatus() {
            return depositStatus;
        }

        public void setDepositStatus(String depositStatus) {
            this.depositStatus = depositStatus;
        }

        public String getDamages() {
            return damages;
        }

        public void setDamages(String damages) {
            this.damages = damages;
        }

        public String getDayDiff() {
            return dayDiff;
        }

        public void setDayDiff(String dayDiff) {
            this.dayDiff = dayDiff;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }
    }
}
