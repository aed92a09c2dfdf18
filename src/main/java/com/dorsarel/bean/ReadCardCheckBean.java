/*
 * Wraps a single flag in a nested DataBean reached through getData.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

/**
 * Answer of POST borrow/checkShowBorrow: whether the read-card entry is shown.
 */
public class ReadCardCheckBean extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * A primitive, so when it is never set it reads false, the same as an explicit false.
         */
        private boolean hasStore;

        public boolean isHasStore() {
            return hasStore;
        }

        public void setHasStore(boolean hasStore) {
            this.hasStore = hasStore;
        }
    }
}
