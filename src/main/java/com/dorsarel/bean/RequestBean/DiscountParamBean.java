/*
 * Pairs a list of product entries with a source string; both start null.
 */
package com.dorsarel.bean.RequestBean;

import java.util.List;

public class DiscountParamBean {
    private List<ProductParamBean> details;

    private String source;

    /**
     * Returns the list itself, not a copy, so changes made to it show in this bean.
     */
    public List<ProductParamBean> getDetails() {
        return details;
    }

    public String getSource() {
        return source;
    }

    public void setDetails(List<ProductParamBean> details) {
        this.details = details;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
