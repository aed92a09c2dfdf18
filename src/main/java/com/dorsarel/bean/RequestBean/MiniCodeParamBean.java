/*
 * Holds a page path and a scene string as two plain text fields; neither is validated or encoded
 * here.
 */
package com.dorsarel.bean.RequestBean;

public class MiniCodeParamBean {
    private String page;//地址链接
    private String scene;//参数

    public String getPage() {
        return page;
    }

    public String getScene() {
        return scene;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }
}
