/*
 * Wraps the prize handed out by the check-in and draw requests: status comes from BaseResponse,
 * and data carries five text fields describing that prize.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

/**
 * Answer of the check-in requests (user/signInSeven, user/signInReceive, user/lotteryDraw): the
 * prize drawn.
 */
public class SignBean extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String id;
        /**
         * type is a string rather than an enum, so any code that branches on it compares text and
         * meets null when the key is absent.
         */
        private String type;
        private String title;
        private String des;
        private String info;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDes() {
            return des;
        }

        public void setDes(String des) {
            this.des = des;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }
    }
}
