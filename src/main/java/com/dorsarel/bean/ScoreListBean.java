/*
 * Holds the answer of the points records request: the envelope from BaseResponse, plus a data
 * object whose list holds one ListBean per record.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

import java.util.List;

/**
 * Answer of GET user/integralList: the user's points records.
 */
public class ScoreListBean extends BaseResponse {

    /**
     * Null until setData is called, so both data and its list need null checks before use.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }
    }

    public static class ListBean {

        private String description;
        /**
         * creatTime, type and integral are strings, so any date parsing, type mapping or number
         * formatting for display is left to the caller.
         */
        private String creatTime;
        private String type;
        private String integral;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getCreatTime() {
            return creatTime;
        }

        public void setCreatTime(String creatTime) {
            this.creatTime = creatTime;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getIntegral() {
            return integral;
        }

        public void setIntegral(String integral) {
            this.integral = integral;
        }
    }
}
