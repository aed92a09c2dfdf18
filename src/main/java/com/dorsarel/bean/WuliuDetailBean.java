/*
 * Same envelope as WuliuBean, but data.express is typed as a list of trace steps instead of a JSON
 * string; each step keeps its time and place as plain text.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

import java.util.List;

/**
 * WuliuBean with its express string unwrapped into the list of trace steps.
 */
public class WuliuDetailBean extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Steps keep the order of the source array; nothing here sorts them by acceptTime.
         */
        private List<ExpressBean> express;

        public List<ExpressBean> getExpress() {
            return express;
        }

        public void setExpress(List<ExpressBean> express) {
            this.express = express;
        }
    }

    public static class ExpressBean {

        /**
         * Text as sent, so sorting or comparing needs parsing first.
         */
        private String acceptTime;
        private String acceptStation;

        public String getAcceptTime() {
            return acceptTime;
        }

        public void setAcceptTime(String acceptTime) {
            this.acceptTime = acceptTime;
        }

        public String getAcceptStation() {
            return acceptStation;
        }

        public void setAcceptStation(String acceptStation) {
            this.acceptStation = acceptStation;
        }
    }
}
