/*
 * Holds three string constants used as an app identifier, an app secret and an app key.
 */
package com.dorsarel.manager;

public class WxConfig {
    /**
     * appId 要替换成自己的
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * appSecret 要替换成自己的
     */
    public static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    public static final String APP_KEY = "YOUR_APP_KEY";
}
