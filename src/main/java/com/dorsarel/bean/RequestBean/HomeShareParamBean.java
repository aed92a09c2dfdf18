/*
 * Holds an id, a share id, a selected date string and a display flag for a share request.
 */
package com.dorsarel.bean.RequestBean;

public class HomeShareParamBean {
    private String id;
    private String shareId;
    private String selDate;
    /**
     * This field is public, so code can set it directly as well as through the setter; as a
     * boolean it defaults to false.
     */
    public boolean showStyle;

    public String getId() {
        return id;
    }

    public String getSelDate() {
        return selDate;
    }

    public String getShareId() {
        return shareId;
    }

    public boolean isShowStyle() {
        return showStyle;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSelDate(String selDate) {
        this.selDate = selDate;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public void setShowStyle(boolean showStyle) {
        this.showStyle = showStyle;
    }
}
