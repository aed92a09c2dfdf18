/*
 * Here data is a list directly, not an object wrapping a list, so there is no DataBean holder
 * level. Each DataBean row is one message category with name, title, info, icon and date as
 * strings.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

import java.util.List;

/**
 * Answer of GET recommendProduct/messageIndex: data is a bare array of message categories;
 * name tells which list a row opens.
 */
public class MessageListBean extends BaseResponse {

    /**
     * A bare list, so null when never set; a reader must check it before taking its size.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * A plain String with no allowed values enforced here; code choosing which list to open
         * has to handle an unknown name itself.
         */
        private String name;
        private String title;
        private String info;
        private String icon;
        /**
         * Held as text with no format enforced.
         */
        private String date;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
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

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }
    }
}
