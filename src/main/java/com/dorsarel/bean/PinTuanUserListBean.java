/*
 * Holds one row of group-buy data as plain strings. It has no BaseResponse wrapper, so it serves
 * as an element inside another answer rather than as a response of its own. Every value, counts
 * included, is text, so callers parse the numbers themselves.
 */
package com.dorsarel.bean;

/**
 * One group-buy group (or one member of it).
 */
public class PinTuanUserListBean {

    private String id;
    private String groupNo;
    /**
     * Held as text. For example, groupUserNum "5" and leftNum "2" must be parsed to ints before
     * they are compared or subtracted. Integer.parseInt throws on null or non-numeric text.
     */
    private String groupUserNum;
    private String leftNum;
    /**
     * A string, not a boolean. Compare it with constant.equals(isSponsor), which stays false
     * rather than throwing when isSponsor is null.
     */
    private String isSponsor;
    private String sponsorUserId;
    private String userId;
    private String userName;
    private String userPhoto;
    private String endTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGroupNo() {
        return groupNo;
    }

    public void setGroupNo(String groupNo) {
        this.groupNo = groupNo;
    }

    public String getGroupUserNum() {
        return groupUserNum;
    }

    public void setGroupUserNum(String groupUserNum) {
        this.groupUserNum = groupUserNum;
    }

    public String getLeftNum() {
        return leftNum;
    }

    public void setLeftNum(String leftNum) {
        this.leftNum = leftNum;
    }

    public String getIsSponsor() {
        return isSponsor;
    }

    public void setIsSponsor(String isSponsor) {
        this.isSponsor = isSponsor;
    }

    public String getSponsorUserId() {
        return sponsorUserId;
    }

    public void setSponsorUserId(String sponsorUserId) {
        this.sponsorUserId = sponsorUserId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
