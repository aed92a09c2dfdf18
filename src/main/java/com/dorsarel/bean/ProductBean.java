/*
 * Carries the data of one product as a mutable, serializable bean. Nearly every attribute is a
 * String field with a plain getter and setter, two are booleans, and the rest reference StoreBean,
 * EventProductBean or lists of the two nested entry types CouponsBean and FullcutsBean. No method
 * computes, checks or links one field to another, so each getter returns exactly what its setter
 * last stored: null for an unset String or object and false for an unset boolean. Setters may
 * therefore run in any order. Numbers, prices, times and flags go in and come out as text, so any
 * parsing or comparison happens in the code that reads them.
 */
package com.dorsarel.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Default Java serialization writes every non-static field here because none is transient. That
 * includes store, the three EventProductBean references and the coupons and fullcuts lists. Each
 * non-null object they point to, including the List implementation itself, must also be
 * serializable, or ObjectOutputStream.writeObject throws NotSerializableException for the whole
 * product.
 */
public class ProductBean implements Serializable {

    /**
     * A fixed stream version. While it stays the same, a stream written before compatible field
     * additions or removals still reads back, and fields absent from the stream are left at their
     * defaults. Changing the number makes older streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = 2155832391102133913L;

    /** 活动名称 */
    private String activeName;
    /** 活动备注 */
    private String activeRemark;
    /** 活动类型 */
    private String activeType;
    /**
     * activityId, activity, currActivity and apActiveId are four separate Strings. Setting one
     * never fills or clears another, so code that needs them to agree must set each one itself.
     */
    private String activityId;
    /**
     * Kept as text, so a value such as "3" is stored verbatim and nothing here rejects non-numeric
     * input; readers parse it themselves.
     */
    private String amount;
    private String apActiveId;
    //商品属性
    private String specification;
    //商品属性
    private String details;
    private String activity;
    private String authorId;
    private String authorDesc;
    private String brandName;
    private String categoryId1;
    private String categoryId2;
    private String categoryName1;
    private String categoryName2;
    /**
     * The fields whose names start with is, such as isSelf, isPromotion, isServiceOverdue,
     * isVirtual and isVirtualSoldNum, are Strings. Whatever text the setter receives is kept, and
     * an unset one reads as null. Only collected and isShowCoudan are real booleans.
     */
    private String isSelf;
    /**
     * limitMinNum and limitNum are not checked against each other: a minimum of "5" with a maximum
     * of "2" is stored as given. Neither is compared with inventory or cartNum.
     */
    private String limitMinNum;
    private String limitNum;
    private String orderFrom;
    private String packType;
    private String paperType;
    private String isPromotion;
    private String printEdition;
    private String producerName;
    private String productId;
    private String productType;
    private String publisherId;
    private String publisherName;
    private String pageCount;
    private String units;
    private String weights;
    /**
     * Stored separately from limitNum, limitMinNum and soldNum; nothing here subtracts or compares
     * them.
     */
    private String limtSoldNumForDay;
    /**
     * isVirtualSoldNum, isVirtual, virtualSoldNum and soldNum are four independent fields. No
     * getter here picks virtualSoldNum over soldNum based on either flag, so that choice is made
     * by whatever reads the bean.
     */
    private String isVirtualSoldNum;
    private String description; //商品描述
    private String isServiceOverdue;
    private String time;
    private String letterCount; //汉字个数
    private String cornerMark;// 商品角标
    /**
     * thumbnail and thumbnails differ by one letter but are distinct fields with distinct
     * accessors, getThumbnail and getThumbnails. Swapping the two in a mapping still compiles and
     * quietly returns the other value.
     */
    private String thumbnail;
    private String num;
    private String sortWeight;
    private String startTime;
    private String endTime;
    private String status;
    /**
     * store holds a StoreBean object, while storeId and storeName hold separate text. setStore
     * does not update the two Strings, and setting storeId does not replace the object, so the two
     * can disagree.
     */
    private StoreBean store;
    private String storeId;
    private String storeName;
    /**
     * The comment counts are not tied together. commentGoodNum "8", commentMiddleNum "1",
     * commentBadNum "1" and commentNum "12" can all be stored at once, and commentPicNum is not
     * bounded by commentNum either.
     */
    private String commentNum;
    /**
     * Stored as given rather than derived. With 8 good comments out of 10, nothing here produces a
     * rate, so the caller must set it.
     */
    private String commentGoodRate;
    private String mediaReview;
    private String hasMn;
    private String serviceStatus;//服务压单状态
    private String serviceStatusShow;
    private String cartSelectStatus;
    private String catalog;
    private String currActivity;
    private String deliveryType;
    private String exchangeType;
    /**
     * id and productId are two independent identifiers: getId returns only id, and setProductId
     * leaves id unchanged.
     */
    private String id;
    private String name;
    private String locationCity;
    private String locationCounty;
    private String locationProvince;
    private String shelf;
    private String viewUserNum;

    /**
     * The accessor refers to a field declared further down. Java allows this because declaration
     * order only constrains forward references in initializers, not in method bodies.
     */
    public String getShifounengdazhe() {
        return shifounengdazhe;
    }

    public void setShifounengdazhe(String shifounengdazhe) {
        this.shifounengdazhe = shifounengdazhe;
    }

    private String shifounengdazhe;
    private String shareImgSrc;
    private String shareTitle;
    private String aviSrc;
    private String collectNum;
    private String commentBadNum;
    private String commentGoodNum;
    private String commentMiddleNum;
    private String commentPicNum;
    private String commentScore;
    private String freeRead;
    private String freeShipping;// 是否包邮
    private String image;
    private String inventory;//库存
    /**
     * priceNow, priceDiscount, goodsPrice, expressPrice, pricePre, priceAgent, priceCostFirst and
     * priceCostSecond are each plain text. None is computed from another, so changing goodsPrice
     * leaves priceNow and priceDiscount as they were.
     */
    private String priceNow;
    private String priceDiscount;
    private String goodsPrice;   //商品原价
    private String expressPrice;//快递价
    private String thumbnails;//大图
    private String viewNum;
    private String title;
    private String createTime;
    private String format; //商品开本格式
    private String ifDrainage; //是否引流
    private String borrowProductId; // 原绑定商品ID
    /**
     * Both lists start as null, not empty, so a reader must check for null before iterating
     * coupons or fullcuts.
     */
    private List<CouponsBean> coupons;//优惠券
    private List<FullcutsBean> fullcuts;//满减
    /**
     * cartNum, num and amount are separate counts; nothing here copies one into another or checks
     * one against inventory.
     */
    private String cartNum;
    private String continueTime;
    private String itegral; // 积分
    private String isbn;
    public String getIsbn() {
        return isbn;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }
    public String getItegral() {
        return itegral;
    }

    public void setItegral(String itegral) {
        this.itegral = itegral;
    }
    private String brokerageStatus;
    public String getBrokerageStatus() {
        return brokerageStatus;
    }
    public void setBrokerageStatus(String brokerageStatus) {
        this.brokerageStatus = brokerageStatus;
    }
    public String getActiveName() {
        return activeName;
    }
    public void setActiveName(String activeName) {
        this.activeName = activeName;
    }

    public String getActiveRemark() {
        return activeRemark;
    }

    public void setActiveRemark(String activeRemark) {
        this.activeRemark = activeRemark;
    }

    public String getActiveType() {
        return activeType;
    }

    public void setActiveType(String activeType) {
        this.activeType = activeType;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getApActiveId() {
        return apActiveId;
    }

    public void setApActiveId(String apActiveId) {
        this.apActiveId = apActiveId;
    }

    public String getContinueTime() {
        return continueTime;
    }

    public void setContinueTime(String continueTime) {
        this.continueTime = continueTime;
    }

    public String getCartNum() {
        return cartNum;
    }

    public void setCartNum(String cartNum) {
        this.cartNum = cartNum;
    }

    /**
     * productDate, publishDate, createTime, startTime, endTime, time and continueTime are
     * free-form Strings. No format is enforced, and startTime is never compared with endTime, so
     * an end before the start is accepted.
     */
    public String getProductDate() {
        return productDate;
    }

    public void setProductDate(String productDate) {
        this.productDate = productDate;
    }

    private String productDate;

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    private String publishDate;

    public String getHasMn() {
        return hasMn;
    }

    public void setHasMn(String hasMn) {
        this.hasMn = hasMn;
    }

    public String getWeights() {
        return weights;
    }

    public void setWeights(String weights) {
        this.weights = weights;
    }

    /**
     * authorName is not linked to authorId or authorDesc; each is set and read on its own.
     */
    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    private String authorName;
    public String getBorrowProductId() {
        return borrowProductId;
    }

    public void setBorrowProductId(String borrowProductId) {
        this.borrowProductId = borrowProductId;
    }

    public String getIfDrainage() {
        return ifDrainage;
    }

    public void setIfDrainage(String ifDrainage) {
        this.ifDrainage = ifDrainage;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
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
    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }
    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }
    public String getCategoryId1() {
        return categoryId1;
    }

    public void setCategoryId1(String categoryId1) {
        this.categoryId1 = categoryId1;
    }
    public String getCategoryId2() {
        return categoryId2;
    }

    public void setCategoryId2(String categoryId2) {
        this.categoryId2 = categoryId2;
    }
    public String getCategoryName1() {
        return categoryName1;
    }

    public void setCategoryName1(String categoryName1) {
        this.categoryName1 = categoryName1;
    }
    public String getCategoryName2() {
        return categoryName2;
    }

    public void setCategoryName2(String categoryName2) {
        this.categoryName2 = categoryName2;
    }

    public String getLimtSoldNumForDay() {
        return limtSoldNumForDay;
    }

    public void setLimtSoldNumForDay(String limtSoldNumForDay) {
        this.limtSoldNumForDay = limtSoldNumForDay;
    }

    public String getIsSelf() {
        return isSelf;
    }

    public void setIsSelf(String isSelf) {
        this.isSelf = isSelf;
    }

    public String getLimitMinNum() {
        return limitMinNum;
    }

    public void setLimitMinNum(String limitMinNum) {
        this.limitMinNum = limitMinNum;
    }

    public String getOrderFrom() {
        return orderFrom;
    }

    public void setOrderFrom(String orderFrom) {
        this.orderFrom = orderFrom;
    }

    public String getPackType() {
        return packType;
    }

    public void setPackType(String packType) {
        this.packType = packType;
    }

    public String getPaperType() {
        return paperType;
    }

    public void setPaperType(String paperType) {
        this.paperType = paperType;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getIsPromotion() {
        return isPromotion;
    }

    public void setIsPromotion(String isPromotion) {
        this.isPromotion = isPromotion;
    }

    public String getPrintEdition() {
        return printEdition;
    }

    public void setPrintEdition(String printEdition) {
        this.printEdition = printEdition;
    }

    public String getProducerName() {
        return producerName;
    }

    public void setProducerName(String producerName) {
        this.producerName = producerName;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public void setPublisherName(String publisherName) {
        this.publisherName = publisherName;
    }

    public String getPageCount() {
        return pageCount;
    }

    public void setPageCount(String pageCount) {
        this.pageCount = pageCount;
    }

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public String getLetterCount() {
        return letterCount;
    }

    public void setLetterCount(String letterCount) {
        this.letterCount = letterCount;
    }

    public String getCornerMark() {
        return cornerMark;
    }

    public void setCornerMark(String cornerMark) {
        this.cornerMark = cornerMark;
    }

    public String getAviSrc() {
        return aviSrc;
    }

    public void setAviSrc(String aviSrc) {
        this.aviSrc = aviSrc;
    }

    public String getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(String collectNum) {
        this.collectNum = collectNum;
    }

    public String getCommentBadNum() {
        return commentBadNum;
    }

    public void setCommentBadNum(String commentBadNum) {
        this.commentBadNum = commentBadNum;
    }

    public String getCommentGoodNum() {
        return commentGoodNum;
    }

    public void setCommentGoodNum(String commentGoodNum) {
        this.commentGoodNum = commentGoodNum;
    }

    public String getCommentMiddleNum() {
        return commentMiddleNum;
    }

    public void setCommentMiddleNum(String commentMiddleNum) {
        this.commentMiddleNum = commentMiddleNum;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getCommentPicNum() {
        return commentPicNum;
    }

    public void setCommentPicNum(String commentPicNum) {
        this.commentPicNum = commentPicNum;
    }

    public String getCommentScore() {
        return commentScore;
    }

    public void setCommentScore(String commentScore) {
        this.commentScore = commentScore;
    }

    public String getFreeRead() {
        return freeRead;
    }

    public void setFreeRead(String freeRead) {
        this.freeRead = freeRead;
    }

    public String getMediaReview() {
        return mediaReview;
    }

    public void setMediaReview(String mediaReview) {
        this.mediaReview = mediaReview;
    }

    public String getFreeShipping() {
        return freeShipping;
    }

    public void setFreeShipping(String freeShipping) {
        this.freeShipping = freeShipping;
    }
    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
    public String getInventory() {
        return inventory;
    }

    public void setInventory(String inventory) {
        this.inventory = inventory;
    }

    public String getLimitNum() {
        return limitNum;
    }

    public void setLimitNum(String limitNum) {
        this.limitNum = limitNum;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }
    public String getExpressPrice() {
        return expressPrice;
    }
    public void setExpressPrice(String expressPrice) {
        this.expressPrice = expressPrice;
    }
    public String getPriceNow() {
        return priceNow;
    }

    public void setPriceNow(String priceNow) {
        this.priceNow = priceNow;
    }

    public String getShareImgSrc() {
        return shareImgSrc;
    }

    public void setShareImgSrc(String shareImgSrc) {
        this.shareImgSrc = shareImgSrc;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getSoldNum() {
        return soldNum;
    }

    public void setSoldNum(String soldNum) {
        this.soldNum = soldNum;
    }

    public String getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(String thumbnails) {
        this.thumbnails = thumbnails;
    }

    public String getViewNum() {
        return viewNum;
    }

    public void setViewNum(String viewNum) {
        this.viewNum = viewNum;
    }

    /**
     * Because this boolean accessor is named isCollected, JavaBeans introspection reports the
     * property as "collected", which matches the field name below.
     */
    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    private String soldNum;

    private boolean collected;

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through the result
     * changes this product's coupons. The result is null if setCoupons was never called.
     */
    public List<CouponsBean> getCoupons() {
        return coupons;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show
     * through getCoupons. Passing null clears the coupons.
     */
    public void setCoupons(List<CouponsBean> coupons) {
        this.coupons = coupons;
    }

    public List<FullcutsBean> getFullcuts() {
        return fullcuts;
    }

    public void setFullcuts(List<FullcutsBean> fullcuts) {
        this.fullcuts = fullcuts;
    }

    /**
     * seckillProduct, grouponProduct and managerWyStoreSeckill are three independent
     * EventProductBean slots; setting one does not touch the others. The getter returns the same
     * object that was set, so changes made through it are visible from this product.
     */
    public EventProductBean getSeckillProduct() {
        return seckillProduct;
    }

    public void setSeckillProduct(EventProductBean seckillProduct) {
        this.seckillProduct = seckillProduct;
    }

    private EventProductBean seckillProduct;

    public StoreBean getStore() {
        return store;
    }

    public void setStore(StoreBean store) {
        this.store = store;
    }

    /**
     * skus is one String, not a collection; this bean does not parse or split it.
     */
    public String getSkus() {
        return skus;
    }

    public void setSkus(String skus) {
        this.skus = skus;
    }

    public String getPricePre() {
        return pricePre;
    }

    public void setPricePre(String pricePre) {
        this.pricePre = pricePre;
    }

    /**
     * pricePre, priceAgent, priceCostFirst and priceCostSecond are reached only through their own
     * accessors; none of them feeds priceNow or goodsPrice.
     */
    private String pricePre;
    private String priceAgent;

    public String getPriceAgent() {
        return priceAgent;
    }

    public void setPriceAgent(String priceAgent) {
        this.priceAgent = priceAgent;
    }

    public String getPriceCostFirst() {
        return priceCostFirst;
    }

    public void setPriceCostFirst(String priceCostFirst) {
        this.priceCostFirst = priceCostFirst;
    }

    public String getPriceCostSecond() {
        return priceCostSecond;
    }

    public void setPriceCostSecond(String priceCostSecond) {
        this.priceCostSecond = priceCostSecond;
    }

    private String priceCostFirst;
    private String priceCostSecond;

    private String skus;

    /**
     * A non-static inner class, so an instance is created through an existing product, as
     * product.new CouponsBean(), and keeps a hidden reference to it. Serializing a CouponsBean
     * therefore also writes that whole ProductBean.
     */
    public class CouponsBean implements Serializable {

        /**
         * Inside CouponsBean, the unqualified names name, id, status, description, startTime and
         * endTime refer to these fields. They hide the enclosing product's fields of the same
         * names, which are reachable only as ProductBean.this.name and so on.
         */
        private String name;
        /**
         * leftNums, sendNums, maxNums and usedNums are independent text. Nothing keeps leftNums
         * equal to maxNums minus sendNums, so a coupon with maxNums "100", sendNums "30" and
         * leftNums "90" is stored unchanged.
         */
        private String leftNums;
        private String sendNums;
        private String maxNums;

        /**
         * couponMoney and orderMinMoney are not compared: a coupon worth "50" on a minimum of "20"
         * is accepted, and no method here decides whether an order qualifies.
         */
        private String couponMoney;
        private String orderMinMoney;
        private String startTime;
        private String usedNums;
        private String limitObtainNum;
        private String id;
        private String limitUserLevel;//是否限制用户等级
        private String limitProduct;//是否限制商品
        private String status;
        private String description;

        /**
         * obtain is false for a fresh instance. Its accessors isObtain and setObtain expose it
         * under the property name "obtain".
         */
        private boolean obtain;
        private String endTime;
        /**
         * limitUserRegDate and validDaysAfterReceive sit beside startTime and endTime, but no code
         * here combines them into one validity window.
         */
        private String limitUserRegDate;
        private String validDaysAfterReceive;


        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLeftNums() {
            return leftNums;
        }

        public void setLeftNums(String leftNums) {
            this.leftNums = leftNums;
        }

        public String getSendNums() {
            return sendNums;
        }

        public void setSendNums(String sendNums) {
            this.sendNums = sendNums;
        }

        public String getMaxNums() {
            return maxNums;
        }

        public void setMaxNums(String maxNums) {
            this.maxNums = maxNums;
        }

        public String getCouponMoney() {
            return couponMoney;
        }

        public void setCouponMoney(String couponMoney) {
            this.couponMoney = couponMoney;
        }

        public String getOrderMinMoney() {
            return orderMinMoney;
        }

        public void setOrderMinMoney(String orderMinMoney) {
            this.orderMinMoney = orderMinMoney;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getUsedNums() {
            return usedNums;
        }

        public void setUsedNums(String usedNums) {
            this.usedNums = usedNums;
        }

        public String getLimitObtainNum() {
            return limitObtainNum;
        }

        public void setLimitObtainNum(String limitObtainNum) {
            this.limitObtainNum = limitObtainNum;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getLimitUserLevel() {
            return limitUserLevel;
        }

        public void setLimitUserLevel(String limitUserLevel) {
            this.limitUserLevel = limitUserLevel;
        }

        public String getLimitProduct() {
            return limitProduct;
        }

        public void setLimitProduct(String limitProduct) {
            this.limitProduct = limitProduct;
        }

        public boolean isObtain() {
            return obtain;
        }

        public void setObtain(boolean obtain) {
            this.obtain = obtain;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getLimitUserRegDate() {
            return limitUserRegDate;
        }

        public void setLimitUserRegDate(String limitUserRegDate) {
            this.limitUserRegDate = limitUserRegDate;
        }

        public String getValidDaysAfterReceive() {
            return validDaysAfterReceive;
        }

        public void setValidDaysAfterReceive(String validDaysAfterReceive) {
            this.validDaysAfterReceive = validDaysAfterReceive;
        }
    }

    /**
     * Has the same fields as part of CouponsBean (name, description, couponMoney, orderMinMoney,
     * startTime, id, limitProduct, status and endTime) but is an unrelated type. Its entries
     * therefore cannot go into the coupons list, and converting between the two means copying
     * field by field. Like CouponsBean it is non-static, so each instance needs and keeps an
     * enclosing ProductBean.
     */
    public class FullcutsBean implements Serializable {

        private String name;
        private String description;
        private String couponMoney;
        private String orderMinMoney;
        private String startTime;
        private String id;
        /**
         * Text as in CouponsBean; it is not checked against the enclosing product's productId or
         * id.
         */
        private String limitProduct;
        private String status;
        private String endTime;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getCouponMoney() {
            return couponMoney;
        }

        public void setCouponMoney(String couponMoney) {
            this.couponMoney = couponMoney;
        }

        public String getOrderMinMoney() {
            return orderMinMoney;
        }

        public void setOrderMinMoney(String orderMinMoney) {
            this.orderMinMoney = orderMinMoney;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getLimitProduct() {
            return limitProduct;
        }

        public void setLimitProduct(String limitProduct) {
            this.limitProduct = limitProduct;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }
    }

    /**
     * Null until setGrouponProduct runs. Its position after the nested classes has no effect on
     * defaults or serialization.
     */
    private EventProductBean grouponProduct;

    public EventProductBean getGrouponProduct() {
        return grouponProduct;
    }

    public void setGrouponProduct(EventProductBean grouponProduct) {
        this.grouponProduct = grouponProduct;
    }

    public String getJoinGroupId() {
        return joinGroupId;
    }

    public void setJoinGroupId(String joinGroupId) {
        this.joinGroupId = joinGroupId;
    }

    /**
     * joinGroupId and groupUserNum are plain Strings kept beside grouponProduct; nothing here
     * reads either value from that object.
     */
    private String joinGroupId;

    public String getGroupUserNum() {
        return groupUserNum;
    }

    public void setGroupUserNum(String groupUserNum) {
        this.groupUserNum = groupUserNum;
    }

    private String groupUserNum;

    public EventProductBean getManagerWyStoreSeckill() {
        return managerWyStoreSeckill;
    }

    /**
     * The parameter is named seckill, but the value goes into managerWyStoreSeckill, not
     * seckillProduct, so getSeckillProduct does not see it.
     */
    public void setManagerWyStoreSeckill(EventProductBean seckill) {
        this.managerWyStoreSeckill = seckill;
    }

    private EventProductBean managerWyStoreSeckill;

    public String getPriceDiscount() {
        return priceDiscount;
    }

    public void setPriceDiscount(String priceDiscount) {
        this.priceDiscount = priceDiscount;
    }

    public String getTranslatorId() {
        return translatorId;
    }

    public void setTranslatorId(String translatorId) {
        this.translatorId = translatorId;
    }

    public String getTranslatorName() {
        return translatorName;
    }

    public void setTranslatorName(String translatorName) {
        this.translatorName = translatorName;
    }

    /**
     * translatorId and translatorName are independent of each other and of the author fields;
     * setting one pair never fills the other.
     */
    private String translatorId;
    private String translatorName;

    public String getIsVirtualSoldNum() {
        return isVirtualSoldNum;
    }

    public void setIsVirtualSoldNum(String isVirtualSoldNum) {
        this.isVirtualSoldNum = isVirtualSoldNum;
    }

    public String getIsVirtual() {
        return isVirtual;
    }

    public void setIsVirtual(String isVirtual) {
        this.isVirtual = isVirtual;
    }

    public String getVirtualSoldNum() {
        return virtualSoldNum;
    }

    public void setVirtualSoldNum(String virtualSoldNum) {
        this.virtualSoldNum = virtualSoldNum;
    }

    private String isVirtual;
    private String virtualSoldNum;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIsServiceOverdue() {
        return isServiceOverdue;
    }

    public void setIsServiceOverdue(String isServiceOverdue) {
        this.isServiceOverdue = isServiceOverdue;
    }

    private String seckillStatus;
    /**
     * These are the only two primitive instance fields of ProductBean. Unlike the String flags,
     * they start false and can never be null.
     */
    private boolean isShowCoudan;

    public String getSeckillStatus() {
        return seckillStatus;
    }

    public void setSeckillStatus(String seckillStatus) {
        this.seckillStatus = seckillStatus;
    }

    /**
     * The getter is isShowCoudan and the setter setShowCoudan, so JavaBeans introspection names
     * the property "showCoudan" while the field is isShowCoudan. Tools that bind by field and
     * tools that bind by accessor therefore use different keys for the same value.
     */
    public boolean isShowCoudan() {
        return isShowCoudan;
    }

    public void setShowCoudan(boolean isShowCoudan) {
        this.isShowCoudan = isShowCoudan;
    }

    /**
     * serviceStatus and serviceStatusShow are set separately; changing serviceStatus does not
     * refresh serviceStatusShow.
     */
    public String getServiceStatus() {
        return serviceStatus;
    }

    public void setServiceStatus(String serviceStatus) {
        this.serviceStatus = serviceStatus;
    }

    public String getServiceStatusShow() {
        return serviceStatusShow;
    }

    public void setServiceStatusShow(String serviceStatusShow) {
        this.serviceStatusShow = serviceStatusShow;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getAuthorDesc() {
        return authorDesc;
    }

    public void setAuthorDesc(String authorDesc) {
        this.authorDesc = authorDesc;
    }

    public String getCartSelectStatus() {
        return cartSelectStatus;
    }

    public void setCartSelectStatus(String cartSelectStatus) {
        this.cartSelectStatus = cartSelectStatus;
    }

    public String getCatalog() {
        return catalog;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public String getCommentGoodRate() {
        return commentGoodRate;
    }

    public void setCommentGoodRate(String commentGoodRate) {
        this.commentGoodRate = commentGoodRate;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCurrActivity() {
        return currActivity;
    }

    public void setCurrActivity(String currActivity) {
        this.currActivity = currActivity;
    }

    public String getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(String deliveryType) {
        this.deliveryType = deliveryType;
    }

    /**
     * Returns the product's own endTime. Each CouponsBean and FullcutsBean entry keeps its own
     * endTime, which this getter does not consult.
     */
    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getExchangeType() {
        return exchangeType;
    }

    public void setExchangeType(String exchangeType) {
        this.exchangeType = exchangeType;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLocationCity() {
        return locationCity;
    }

    public void setLocationCity(String locationCity) {
        this.locationCity = locationCity;
    }

    public String getLocationCounty() {
        return locationCounty;
    }

    public void setLocationCounty(String locationCounty) {
        this.locationCounty = locationCounty;
    }

    public String getLocationProvince() {
        return locationProvince;
    }

    public void setLocationProvince(String locationProvince) {
        this.locationProvince = locationProvince;
    }

    /**
     * name and title are separate fields; getName never falls back to title when name is null.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getShelf() {
        return shelf;
    }

    public void setShelf(String shelf) {
        this.shelf = shelf;
    }

    /**
     * Stored as text, so comparing two weights as Strings puts "10" before "9"; numeric ordering
     * needs each value parsed first.
     */
    public String getSortWeight() {
        return sortWeight;
    }

    public void setSortWeight(String sortWeight) {
        this.sortWeight = sortWeight;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getViewUserNum() {
        return viewUserNum;
    }

    /**
     * viewUserNum and viewNum are different counters held side by side; neither setter updates the
     * other.
     */
    public void setViewUserNum(String viewUserNum) {
        this.viewUserNum = viewUserNum;
    }
}
