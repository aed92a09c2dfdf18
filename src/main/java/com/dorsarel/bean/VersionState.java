/*
 * Serializable data holder for one version-check answer: five strings with plain getters and
 * setters and no logic, so any check on state or version is done by the code that reads it.
 */
package com.dorsarel.bean;

import java.io.Serializable;

/**
 * The latest version answer of app/checkversion, kept serialized between runs. state "1" is an
 * optional update, "2" a forced one.
 */
public class VersionState implements Serializable {

    /**
     * Fixed at 1, so adding fields keeps old stored copies readable; changing it makes them fail
     * to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String version;
    private String state;
    private String title;
    private String message;
    private String url;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
