/*
 * Models a card-information response as plain nested holders: the outer class adds a data field to
 * BaseResponse, and DataBean groups picture strings, a showVip flag, one CardInfoBean, one
 * ShopCardInfo and lists of HyqyListBean and HyServerBean items. All nested types are static, so
 * each can be created without an enclosing instance. Every value is stored as given, with amounts,
 * times and statuses kept as text. Nothing is parsed, defaulted or cross-checked, so unset object
 * and list fields read as null and booleans as false.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

import java.util.List;

/**
 * data stays null until setData runs, so a chain such as getData().getCardInfo() needs a null
 * check first.
 */
public class VipCardInfoBean extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Payload of the response; static, so a deserializer or caller can build it without a
     * VipCardInfoBean instance.
     */
    public static class DataBean {
        private String hyServerPic;
        private List<HyqyListBean> hyqyList;
        private String ktPic;
        private String sharePic;
        /**
         * Single card record, null until setCardInfo is called with a value.
         */
        private CardInfoBean cardInfo;
        /**
         * Store-level fee settings kept apart from cardInfo, whose own annualFee and storeId are
         * separate values.
         */
        private ShopCardInfo shopCardInfo;
        /**
         * Primitive boolean, so it cannot be null: an unset value reads as false, unlike the
         * object fields beside it.
         */
        private boolean showVip;
        /**
         * Set independently of hyServerPic, so either may be present without the other.
         */
        private List<HyServerBean> hyServer;

        public String getHyServerPic() {
            return hyServerPic;
        }

        public void setHyServerPic(String hyServerPic) {
            this.hyServerPic = hyServerPic;
        }

        public String getSharePic() {
            return sharePic;
        }

        public void setSharePic(String sharePic) {
            this.sharePic = sharePic;
        }

        /**
         * Returns the stored list itself, not a copy, so adding or removing items through the
         * result changes this DataBean.
         */
        public List<HyqyListBean> getHyqyList() {
            return hyqyList;
        }

        /**
         * Keeps the caller's list by reference; later changes to that list show through
         * getHyqyList.
         */
        public void setHyqyList(List<HyqyListBean> hyqyList) {
            this.hyqyList = hyqyList;
        }

        public String getKtPic() {
            return ktPic;
        }

        public void setKtPic(String ktPic) {
            this.ktPic = ktPic;
        }

        public CardInfoBean getCardInfo() {
            return cardInfo;
        }

        public void setCardInfo(CardInfoBean cardInfo) {
            this.cardInfo = cardInfo;
        }

        public ShopCardInfo getShopCardInfo() {
            return shopCardInfo;
        }

        public void setShopCardInfo(ShopCardInfo shopCardInfo) {
            this.shopCardInfo = shopCardInfo;
        }

        public boolean isShowVip() {
            return showVip;
        }

        public void setShowVip(boolean showVip) {
            this.showVip = showVip;
        }

        public List<HyServerBean> getHyServer() {
            return hyServer;
        }

        /**
         * Same reference handling as setHyqyList: the list is kept, not copied.
         */
        public void setHyServer(List<HyServerBean> hyServer) {
            this.hyServer = hyServer;
        }
    }

    /**
     * Same fields as ShuoMingInfo in VipInviteListBean plus icon, but the two are unrelated types
     * and cannot be passed for each other.
     */
    public static class HyqyListBean {
        private String id;
        private String storeId;
        private String title;
        private String icon;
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

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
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
     * Holds card details as text only; status and statusStr are separate fields that this class
     * never derives from one another, and startTime and endTime are not compared or validated, so
     * diffDay is whatever was set.
     */
    public static class CardInfoBean {
        /**
         * vipId and userId are separate identifiers with no link between them enforced here.
         */
        private String vipId;
        private String userId;
        private String createTime;
        private String startTime;
        private String endTime;
        private String actualName;
        private String updateTime;
        private String status;
        private String vipCur;
        /**
         * annualFee also exists in ShopCardInfo; the two are independent copies and nothing keeps
         * them equal.
         */
        private String annualFee;
        private String delMoney;
        private String storeId;
        private String fromUid;
        private String fromSource;
        private String statusStr;
        private String sex;
        private String photo;
        /**
         * Kept as a String, so a caller doing arithmetic must parse it and handle null or
         * non-numeric text.
         */
        private String diffDay;

        public String getVipId() {
            return vipId;
        }

        public void setVipId(String vipId) {
            this.vipId = vipId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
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

        public String getActualName() {
            return actualName;
        }

        public void setActualName(String actualName) {
            this.actualName = actualName;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getVipCur() {
            return vipCur;
        }

        public void setVipCur(String vipCur) {
            this.vipCur = vipCur;
        }

        public String getAnnualFee() {
            return annualFee;
        }

        public void setAnnualFee(String annualFee) {
            this.annualFee = annualFee;
        }

        public String getDelMoney() {
            return delMoney;
        }

        public void setDelMoney(String delMoney) {
            this.delMoney = delMoney;
        }

        public String getStoreId() {
            return storeId;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }

        public String getFromUid() {
            return fromUid;
        }

        public void setFromUid(String fromUid) {
            this.fromUid = fromUid;
        }

        public String getFromSource() {
            return fromSource;
        }

        public void setFromSource(String fromSource) {
            this.fromSource = fromSource;
        }

        public String getStatusStr() {
            return statusStr;
        }

        public void setStatusStr(String statusStr) {
            this.statusStr = statusStr;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getDiffDay() {
            return diffDay;
        }

        public void setDiffDay(String diffDay) {
            this.diffDay = diffDay;
        }
    }

    /**
     * Fee and month settings held as text; the accessors appear in a different order from the
     * fields, with getId and getStoreId near the end.
     */
    public static class ShopCardInfo {
        private String id;
        private String annualFee;
        private String gpFee;
        /**
         * The accessor names repeat this field name exactly, getGpMonthgpMonth and
         * setGpMonthgpMonth, so renaming the field means renaming both.
         */
        private String gpMonthgpMonth;
        private String gpMinFee;
        private String parentFee;
        private String parentMonth;
        private String createTime;
        private String updateTime;
        private String storeId;
        /**
         * Free text, like info in HyqyListBean and HyServerBean; none of these fields is trimmed
         * or checked.
         */
        private String info;

        public String getAnnualFee() {
            return annualFee;
        }

        public void setAnnualFee(String annualFee) {
            this.annualFee = annualFee;
        }

        public String getGpFee() {
            return gpFee;
        }

        public void setGpFee(String gpFee) {
            this.gpFee = gpFee;
        }

        public String getGpMonthgpMonth() {
            return gpMonthgpMonth;
        }

        public void setGpMonthgpMonth(String gpMonthgpMonth) {
            this.gpMonthgpMonth = gpMonthgpMonth;
        }

        public String getGpMinFee() {
            return gpMinFee;
        }

        public void setGpMinFee(String gpMinFee) {
            this.gpMinFee = gpMinFee;
        }

        public String getParentFee() {
            return parentFee;
        }

        public void setParentFee(String parentFee) {
            this.parentFee = parentFee;
        }

        public String getParentMonth() {
            return parentMonth;
        }

        public void setParentMonth(String parentMonth) {
            this.parentMonth = parentMonth;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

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

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }
    }

    /**
     * One entry of DataBean.hyServer; each item carries its own icon and title, separate from the
     * single hyServerPic on DataBean.
     */
    public static class HyServerBean {

        private String title;
        private String info;
        private String extraTitle;
        private String extraId;
        /**
         * Primitive flag that reads false unless set, independent of whether extraTitle or extraId
         * hold values.
         */
        private boolean extraCanClick;
        private String icon;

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

        public String getExtraTitle() {
            return extraTitle;
        }

        public void setExtraTitle(String extraTitle) {
            this.extraTitle = extraTitle;
        }

        public String getExtraId() {
            return extraId;
        }

        public void setExtraId(String extraId) {
            this.extraId = extraId;
        }

        public boolean isExtraCanClick() {
            return extraCanClick;
        }

        public void setExtraCanClick(boolean extraCanClick) {
            this.extraCanClick = extraCanClick;
        }

        public String getIcon() {
            return icon;
        }

        /**
         * Stores the argument as given, like every setter here, so passing null clears the icon.
         */
        public void setIcon(String icon) {
            this.icon = icon;
        }
    }

}
