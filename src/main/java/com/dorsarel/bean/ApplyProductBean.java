package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

/**
 * Answer of POST userSumbitNoBook/user-sumbit-no-book/add ("book not found" request): data is the
 * confirmation shown to the user.
 */
public class ApplyProductBean extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String desc;
        private String imgSrc;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getImgSrc() {
            return imgSrc;
        }

        public void setImgSrc(String imgSrc) {
            this.imgSrc = imgSrc;
        }
    }
}
