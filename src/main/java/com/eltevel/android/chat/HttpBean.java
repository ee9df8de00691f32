package com.eltevel.android.chat;

/** A reply of the platform API as the chat's callbacks get it: the body text, or the error. */
public class HttpBean {
    private final String data;

    public HttpBean(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
