/*
 * Exception carrying a numeric code and a separately set message; getMessage returns only that
 * field, so it is null until setMessage runs, even with a cause.
 */
package com.teldarex.retrofit;

public class ApiException extends Exception{
    private int code;
    private String message;
    public ApiException(Throwable throwable,int code) {
        super(throwable);
        this.code=code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
