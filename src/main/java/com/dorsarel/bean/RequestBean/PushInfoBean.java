/*
 * Carries a device name, a push status and a registration id for push setup, all as Strings that
 * default to null.
 */
package com.dorsarel.bean.RequestBean;

public class PushInfoBean {
    private String deviceName;

    /**
     * The status is text, not a boolean or enum, so any value the caller sets is kept.
     */
    private String pushStatus;

    private String registrationId;

    public String getDeviceName() {
        return deviceName;
    }

    public String getPushStatus() {
        return pushStatus;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setPushStatus(String pushStatus) {
        this.pushStatus = pushStatus;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }
}
