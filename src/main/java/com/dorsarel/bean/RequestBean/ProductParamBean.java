/*
 * Describes one product line, shared by order creation and discount requests: which product, how
 * many, its display data, and any activity, groupon, coupon, full-cut or level discount fields
 * attached to it. All values are strings, so a num of 2 goes as "2", and the class does no
 * arithmetic or checks.
 */
package com.dorsarel.bean.RequestBean;

/**
 * One product line of an order or discount request.
 */
public class ProductParamBean {

    /**
     * id and productId are separate, and nothing here copies one into the other, so a caller must
     * fill the one the target request reads.
     */
    private String id;
    private String productId;
    private String num;
    private String productType;
    private String name;
    /**
     * name, thumbnails and details are text copied in by the caller; the class keeps no link to a
     * product object, so they can go stale if the product changes.
     */
    private String thumbnails;
    private String details;
    /**
     * activity, activityId, apActiveId and ifDrainage are independent strings; setting one does
     * not set or clear the others.
     */
    private String activity;
    private String activityId;
    private String apActiveId;
    private String ifDrainage;
    private String grouponParticipationId;
    /**
     * These share names with fields on CreateOrderParamBean but are separate values, so setting
     * the order-wide one does not fill these.
     */
    private String useUserCouponId;
    private String useFullcutId;
    private String userLevelDiscoutPrice;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(String thumbnails) {
        this.thumbnails = thumbnails;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getApActiveId() {
        return apActiveId;
    }

    public void setApActiveId(String apActiveId) {
        this.apActiveId = apActiveId;
    }

    public String getIfDrainage() {
        return ifDrainage;
    }

    public void setIfDrainage(String ifDrainage) {
        this.ifDrainage = ifDrainage;
    }

    public String getGrouponParticipationId() {
        return grouponParticipationId;
    }

    public void setGrouponParticipationId(String grouponParticipationId) {
        this.grouponParticipationId = grouponParticipationId;
    }

    public String getUseUserCouponId() {
        return useUserCouponId;
    }

    public void setUseUserCouponId(String useUserCouponId) {
        this.useUserCouponId = useUserCouponId;
    }

    public String getUseFullcutId() {
        return useFullcutId;
    }

    public void setUseFullcutId(String useFullcutId) {
        this.useFullcutId = useFullcutId;
    }

    public String getUserLevelDiscoutPrice() {
        return userLevelDiscoutPrice;
    }

    public void setUserLevelDiscoutPrice(String userLevelDiscoutPrice) {
        this.userLevelDiscoutPrice = userLevelDiscoutPrice;
    }
}
