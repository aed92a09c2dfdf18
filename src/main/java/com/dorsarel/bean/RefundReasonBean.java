/*
 * Holds the answer of the refund reasons request: the envelope from BaseResponse, plus a data
 * object carrying two lists of code and title pairs, one list per kind of request the user can
 * file.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

import java.util.List;

/**
 * Answer of GET refund/reasons: reasons for a refund only and for a return with refund.
 */
public class RefundReasonBean extends BaseResponse {

    /**
     * Stays null until setData is called, so readers must check it before reaching either list.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<ReasonBean> tuikuan;
        private List<ReasonBean> tuihuotuikuan;

        public List<ReasonBean> getTuikuan() {
            return tuikuan;
        }

        public void setTuikuan(List<ReasonBean> tuikuan) {
            this.tuikuan = tuikuan;
        }

        public List<ReasonBean> getTuihuotuikuan() {
            return tuihuotuikuan;
        }

        public void setTuihuotuikuan(List<ReasonBean> tuihuotuikuan) {
            this.tuihuotuikuan = tuihuotuikuan;
        }
    }

    /**
     * One reason entry; code and title are both kept as plain text, with no check on either.
     */
    public static class ReasonBean {

        private String code;
        private String title;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
