/*
 * Models a team invitation response: the outer class adds data to BaseResponse, and DataBean
 * carries one TeamInfoBean summary, one ShuoMingInfo text record and a list of TeamListBean rows.
 * Each holder stores its values as given, with ids, amounts and times as text. The summary and the
 * rows share a field layout but not a type, and nothing here totals the rows or checks them
 * against the summary.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

import java.util.List;

public class VipInviteListBean extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Payload holder; unset parts read as null, and getTeamList returns the stored list itself, so
     * callers should test for null before iterating.
     */
    public static class DataBean {
        private TeamInfoBean teamInfo;
        private ShuoMingInfo shuoMingInfo;
        private List<TeamListBean> teamList;

        public TeamInfoBean getTeamInfo() {
            return teamInfo;
        }

        public void setTeamInfo(TeamInfoBean teamInfo) {
            this.teamInfo = teamInfo;
        }

        public ShuoMingInfo getShuoMingInfo() {
            return shuoMingInfo;
        }

        public void setShuoMingInfo(ShuoMingInfo shuoMingInfo) {
            this.shuoMingInfo = shuoMingInfo;
        }

        public List<TeamListBean> getTeamList() {
            return teamList;
        }

        /**
         * Keeps the caller's list by reference, so later edits to it show through getTeamList.
         */
        public void setTeamList(List<TeamListBean> teamList) {
            this.teamList = teamList;
        }
    }

    /**
     * Same fields as TeamListBean except createTime, but a distinct class, so converting between
     * the two means copying field by field.
     */
    public static class TeamInfoBean {
        private String id;
        private String vipId;
        private String actualName;
        private String photo;
        private String userId;
        /**
         * Amounts kept as text; meTotalInv, onTheWayMoney and arrivalMoney are independent values,
         * and no sum between them is enforced.
         */
        private String meTotalInv;
        private String onTheWayMoney;
        private String arrivalMoney;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getVipId() {
            return vipId;
        }

        public void setVipId(String vipId) {
            this.vipId = vipId;
        }

        public String getActualName() {
            return actualName;
        }

        public void setActualName(String actualName) {
            this.actualName = actualName;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getMeTotalInv() {
            return meTotalInv;
        }

        public void setMeTotalInv(String meTotalInv) {
            this.meTotalInv = meTotalInv;
        }

        public String getOnTheWayMoney() {
            return onTheWayMoney;
        }

        public void setOnTheWayMoney(String onTheWayMoney) {
            this.onTheWayMoney = onTheWayMoney;
        }

        public String getArrivalMoney() {
            return arrivalMoney;
        }

        public void setArrivalMoney(String arrivalMoney) {
            this.arrivalMoney = arrivalMoney;
        }
    }

    /**
     * Same fields as VipCardInfoBean.HyqyListBean without icon, stored and returned as given.
     */
    public static class ShuoMingInfo {
        private String id;
        private String storeId;
        private String title;
        private String info;
        private String type;
        private String createTime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getStoreId() {
            return storeId;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }

    /**
     * One row of DataBean.teamList; nothing in this class adds its money fields into teamInfo.
     */
    public static class TeamListBean {
        private String id;
        private String vipId;
        private String actualName;
        private String photo;
        private String userId;
        private String meTotalInv;
        /**
         * The only field TeamListBean has beyond TeamInfoBean, kept as raw text with no format
         * check.
         */
        private String createTime;
        private String onTheWayMoney;
        /**
         * Like the other amounts, returned exactly as set, so null stays null rather than becoming
         * "0".
         */
        private String arrivalMoney;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getVipId() {
            return vipId;
        }

        public void setVipId(String vipId) {
            this.vipId = vipId;
        }

        public String getActualName() {
            return actualName;
        }

        public void setActualName(String actualName) {
            this.actualName = actualName;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getMeTotalInv() {
            return meTotalInv;
        }

        public void setMeTotalInv(String meTotalInv) {
            this.meTotalInv = meTotalInv;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getOnTheWayMoney() {
            return onTheWayMoney;
        }

        public void setOnTheWayMoney(String onTheWayMoney) {
            this.onTheWayMoney = onTheWayMoney;
        }

        public String getArrivalMoney() {
            return arrivalMoney;
        }

        /**
         * Stores the argument unchanged, including null.
         */
        public void setArrivalMoney(String arrivalMoney) {
            this.arrivalMoney = arrivalMoney;
        }
    }
}
