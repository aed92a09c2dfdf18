/*
 * Holds the home layout. data.list is a single ListBean object, not a list, and each of its three
 * fields holds the tiles of one slot as DynamicTemplatesItem entries.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

import java.util.List;

/**
 * Answer of GET advertising/all and advertising/store/all: the tiles of each home slot.
 */
public class HomeAdvertBean extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Despite its name this is one object; a slot missing from the answer leaves its field
         * null, so check each slot before iterating.
         */
        private ListBean list;

        public ListBean getList() {
            return list;
        }

        public void setList(ListBean list) {
            this.list = list;
        }
    }

    public static class ListBean {

        /**
         * The upper-case names mirror the slot keys in the answer, and the getters and setters
         * keep the same spelling, so rename them together or not at all.
         */
        private List<DynamicTemplatesItem> INDEX_BANNER;
        private List<DynamicTemplatesItem> INDEX_BASE_NAV;
        private List<DynamicTemplatesItem> STORE_BANNER;

        public List<DynamicTemplatesItem> getINDEX_BANNER() {
            return INDEX_BANNER;
        }

        public void setINDEX_BANNER(List<DynamicTemplatesItem> INDEX_BANNER) {
            this.INDEX_BANNER = INDEX_BANNER;
        }

        public List<DynamicTemplatesItem> getINDEX_BASE_NAV() {
            return INDEX_BASE_NAV;
        }

        public void setINDEX_BASE_NAV(List<DynamicTemplatesItem> INDEX_BASE_NAV) {
            this.INDEX_BASE_NAV = INDEX_BASE_NAV;
        }

        public List<DynamicTemplatesItem> getSTORE_BANNER() {
            return STORE_BANNER;
        }

        public void setSTORE_BANNER(List<DynamicTemplatesItem> STORE_BANNER) {
            this.STORE_BANNER = STORE_BANNER;
        }
    }
}
