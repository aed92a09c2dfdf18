/*
 * Holds the answer of the share request: the envelope, plus a data object with the link, title,
 * description and image used for sharing.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

/**
 * Answer of GET index/share: what the share sheet shows.
 */
public class ShareBean extends BaseResponse {

    /**
     * Null until setData is called, so callers must check it first.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String shareUrl;
        /**
         * The three share_ names keep their underscores, unlike shareUrl; a name-based serializer
         * uses the field name as the key, so renaming them changes which keys are read.
         */
        private String share_title;
        private String share_desc;
        private String share_img;

        public String getShareUrl() {
            return shareUrl;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        public String getShare_title() {
            return share_title;
        }

        public void setShare_title(String share_title) {
            this.share_title = share_title;
        }

        public String getShare_desc() {
            return share_desc;
        }

        public void setShare_desc(String share_desc) {
            this.share_desc = share_desc;
        }

        public String getShare_img() {
            return share_img;
        }

        public void setShare_img(String share_img) {
            this.share_img = share_img;
        }
    }
}
