package com.dorsarel.base;

/**
 * Envelope shared by every server answer: {"status":200,"msg":"...","data":...}. Beans that carry
 * a payload extend this class and add their own data field. status 200 means success and 401 an
 * invalid token (see JsonCallback); msg is the text shown to the user on failure.
 */
public class BaseResponse {

    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
