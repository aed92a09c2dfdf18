/*
 * Holds the experience records as data with a list of entries. Each entry is a description, a
 * creation time and two amounts, all strings with no conversion here.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

import java.util.List;

/**
 * Answer of GET user/queryCount: the user's experience records.
 */
public class ExperienceBean extends BaseResponse {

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
         * The key is spelled creatTime, matching the answer's key; keep that spelling when
         * touching the field.
         */
        private String creatTime;
        /**
         * empiricalValue and experienceTotal are two strings kept side by side; parse each before
         * adding or comparing them, and expect null if absent.
         */
        private String empiricalValue;
        private String experienceTotal;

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

        public String getEmpiricalValue() {
            return empiricalValue;
        }

        public void setEmpiricalValue(String empiricalValue) {
            this.empiricalValue = empiricalValue;
        }

        public String getExperienceTotal() {
            return experienceTotal;
        }

        public void setExperienceTotal(String experienceTotal) {
            this.experienceTotal = experienceTotal;
        }
    }
}
