/*
 * Holds a parsed response whose data carries an ordered list of StoreJsonObjBean entries, each
 * with a ComponentContentBean. ComponentContentBean has slots for banners, product lists, menu
 * lists, colours and a store. Whichever keys a component's JSON lacks stay null. ListBean groups
 * DynamicTemplatesItem lists under fixed upper-case names. All the nested types are inner,
 * non-static classes, so code that creates them directly must go through an enclosing
 * HomeIndexBean.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

import java.util.List;

/**
 * Adds only the data field to what BaseResponse defines.
 */
public class HomeIndexBean extends BaseResponse{

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Inner class: an instance needs an outer HomeIndexBean, as in home.new DataBean().
     */
    public class DataBean {

        private String id;
        private String storeId;
        /**
         * createTime is kept as the raw string, and nothing here parses it.
         */
        private String createTime;
        /**
         * The order is that of the JSON array. Nothing here sorts by index, so a caller that wants
         * index order must sort the list itself.
         */
        private List<StoreJsonObjBean> storeJsonObj;

        public String getId() {
            return id;
        }

        public String getStoreId() {
            return storeId;
        }

        public String getCreateTime() {
            return createTime;
        }

        public List<StoreJsonObjBean> getStoreJsonObj() {
            return storeJsonObj;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setStoreJsonObj(List<StoreJsonObjBean> storeJsonObj) {
            this.storeJsonObj = storeJsonObj;
        }
    }

    public class StoreJsonObjBean {

        /**
         * index is a String, so sorting on it directly is lexical and "10" comes before "2". Parse
         * it to an int first for numeric order.
         */
        private String index;
        /**
         * Primitive, so a missing key reads as false rather than null.
         */
        private boolean showComponent;
        private ComponentContentBean componentContent;
        private String title;
        /**
         * type is free text. No code here ties it to which ComponentContentBean fields are filled,
         * so readers must null-check whatever field they use.
         */
        private String type;

        public String getIndex() {
            return index;
        }

        public boolean isShowComponent() {
            return showComponent;
        }

        public ComponentContentBean getComponentContent() {
            return componentContent;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public void setIndex(String index) {
            this.index = index;
        }

        public void setShowComponent(boolean showComponent) {
            this.showComponent = showComponent;
        }

        public void setComponentContent(ComponentContentBean componentContent) {
            this.componentContent = componentContent;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }

    }

    /**
     * One shape serves every component's content. A given component's JSON fills only some of
     * these fields, and the rest stay null.
     */
    public class ComponentContentBean {
        private DynamicTemplatesItem bottomData;

        /**
         * bannerData is a flat list, while bannerList is a ListBean holding separate named lists.
         * The two are independent fields, and neither is derived from the other.
         */
        private List<DynamicTemplatesItem> bannerData;
        private ListBean bannerList;

        private String title;
        private String subTitle;
        private DynamicTemplatesItem topData;
        /**
         * The product lists all share ProductBean and differ only by their key. A caller therefore
         * picks a list by its getter, not by inspecting its items.
         */
        private List<ProductBean> grouponProducts;

        private List<ProductBean> seckillProducts;

        private List<ProductBean> activityProducts;

        private List<ProductBean> newProducts;

        private List<ProductBean> changXiaoList;

        /**
         * menuList reuses ListBean, the same type as bannerList. Both expose the same six named
         * lists, any of which may be null.
         */
        private ListBean menuList;

        /**
         * startColor and endColor are stored as sent, with no format check. Any conversion to a
         * colour value must handle null and malformed text.
         */
        private String startColor;
        private String endColor;

        private StoreBean belongStore;

        public List<ProductBean> getActivityProducts() {
            return activityProducts;
        }

        public List<DynamicTemplatesItem> getBannerData() {
            return bannerData;
        }

        public ListBean getBannerList() {
            return bannerList;
        }

        public StoreBean getBelongStore() {
            return belongStore;
        }

        public DynamicTemplatesItem getBottomData() {
            return bottomData;
        }

        public List<ProductBean> getChangXiaoList() {
            return changXiaoList;
        }

        public String getEndColor() {
            return endColor;
        }

        public List<ProductBean> getGrouponProducts() {
            return grouponProducts;
        }

        public ListBean getMenuList() {
            return menuList;
        }

        public List<ProductBean> getNewProducts() {
            return newProducts;
        }

        public List<ProductBean> getSeckillProducts() {
            return seckillProducts;
        }

        public String getStartColor() {
            return startColor;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getTitle() {
            return title;
        }

        public DynamicTemplatesItem getTopData() {
            return topData;
        }

        public void setActivityProducts(List<ProductBean> activityProducts) {
            this.activityProducts = activityProducts;
        }

        public void setBannerData(List<DynamicTemplatesItem> bannerData) {
            this.bannerData = bannerData;
        }

        public void setBannerList(ListBean bannerList) {
            this.bannerList = bannerList;
        }

        public void setBelongStore(StoreBean belongStore) {
            this.belongStore = belongStore;
        }

        public void setBottomData(DynamicTemplatesItem bottomData) {
            this.bottomData = bottomData;
        }

        public void setChangXiaoList(List<ProductBean> changXiaoList) {
            this.changXiaoList = changXiaoList;
        }

        public void setEndColor(String endColor) {
            this.endColor = endColor;
        }

        public void setGrouponProducts(List<ProductBean> grouponProducts) {
            this.grouponProducts = grouponProducts;
        }

        public void setMenuList(ListBean menuList) {
            this.menuList = menuList;
        }

        public void setNewProducts(List<ProductBean> newProducts) {
            this.newProducts = newProducts;
        }

        public void setSeckillProducts(List<ProductBean> seckillProducts) {
            this.seckillProducts = seckillProducts;
        }

        public void setStartColor(String startColor) {
            this.startColor = startColor;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTopData(DynamicTemplatesItem topData) {
            this.topData = topData;
        }
    }

    /**
     * Each of the six lists is independent and may be null when its key is missing. The setters
     * store the given list reference itself.
     */
    public  class ListBean {
        private List<DynamicTemplatesItem> INDEX_BASE_NAV;
        private List<DynamicTemplatesItem> INDEX_BANNER;
        private List<DynamicTemplatesItem> INDEX_NEW;
        private List<DynamicTemplatesItem> INDEX_HOT;
        private List<DynamicTemplatesItem> INDEX_SUBJECT;
        private List<DynamicTemplatesItem> STORE_BANNER;

        public List<DynamicTemplatesItem> getINDEX_BANNER() {
            return INDEX_BANNER;
        }

        public List<DynamicTemplatesItem> getINDEX_BASE_NAV() {
            return INDEX_BASE_NAV;
        }

        public List<DynamicTemplatesItem> getINDEX_HOT() {
            return INDEX_HOT;
        }

        public List<DynamicTemplatesItem> getINDEX_NEW() {
            return INDEX_NEW;
        }

        public List<DynamicTemplatesItem> getINDEX_SUBJECT() {
            return INDEX_SUBJECT;
        }

        public List<DynamicTemplatesItem> getSTORE_BANNER() {
            return STORE_BANNER;
        }

        public void setINDEX_BANNER(List<DynamicTemplatesItem> INDEX_BANNER) {
            this.INDEX_BANNER = INDEX_BANNER;
        }

        public void setINDEX_BASE_NAV(List<DynamicTemplatesItem> INDEX_BASE_NAV) {
            this.INDEX_BASE_NAV = INDEX_BASE_NAV;
        }

        public void setINDEX_HOT(List<DynamicTemplatesItem> INDEX_HOT) {
            this.INDEX_HOT = INDEX_HOT;
        }

        public void setINDEX_NEW(List<DynamicTemplatesItem> INDEX_NEW) {
            this.INDEX_NEW = INDEX_NEW;
        }

        public void setINDEX_SUBJECT(List<DynamicTemplatesItem> INDEX_SUBJECT) {
            this.INDEX_SUBJECT = INDEX_SUBJECT;
        }

        public void setSTORE_BANNER(List<DynamicTemplatesItem> STORE_BANNER) {
            this.STORE_BANNER = STORE_BANNER;
        }
    }
}
