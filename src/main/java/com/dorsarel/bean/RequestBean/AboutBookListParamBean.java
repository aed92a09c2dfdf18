/*
 * Carries five text parameters for a request as a plain mutable bean: a commit id and its text, a
 * description, and two further ids. Each getter returns its field as stored and each setter
 * overwrites it.
 */
package com.dorsarel.bean.RequestBean;

public class AboutBookListParamBean {
    /**
     * Every field stays null until its setter runs, and no setter checks or trims what it stores.
     */
    private String commitId;

    private String commitInfo;

    private String description;

    private String eobId;

    private String selId;

    public String getCommitId() {
        return commitId;
    }

    public String getCommitInfo() {
        return commitInfo;
    }

    public String getDescription() {
        return description;
    }

    public String getEobId() {
        return eobId;
    }

    public String getSelId() {
        return selId;
    }

    public void setCommitId(String commitId) {
        this.commitId = commitId;
    }

    public void setCommitInfo(String commitInfo) {
        this.commitInfo = commitInfo;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEobId(String eobId) {
        this.eobId = eobId;
    }

    public void setSelId(String selId) {
        this.selId = selId;
    }
}
