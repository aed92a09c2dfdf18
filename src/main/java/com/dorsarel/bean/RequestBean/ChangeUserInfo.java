/*
 * Carries the editable profile fields for the user update request, keyed by userId; every value is
 * text, photo and birthday included.
 */
package com.dorsarel.bean.RequestBean;

/**
 * Body of POST user/updateUser.
 */
public class ChangeUserInfo {

    private String userId;
    private String photo;
    private String actualName;
    /**
     * sex is plain text, so any coding of its values is left to the caller.
     */
    private String sex;
    /**
     * The name is kept as spelled, because renaming the field would change the key a name-based
     * serializer writes.
     */
    private String brithday;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getActualName() {
        return actualName;
    }

    public void setActualName(String actualName) {
        this.actualName = actualName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBrithday() {
        return brithday;
    }

    public void setBrithday(String brithday) {
        this.brithday = brithday;
    }
}
