/*
 * Stand-in for Umeng share's com.umeng.socialize.media.UMMin (Umeng share is not served): a WeChat
 * mini-program card; the URL given to the constructor is the web page shown where the mini program
 * cannot open, path is the page inside the mini program and userName its id.
 */
package com.umeng.socialize.media;

public class UMMin extends UMWeb {

    private String path;
    private String userName;

    public UMMin(String url) {
        super(url);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPath() {
        return path;
    }

    public String getUserName() {
        return userName;
    }
}
