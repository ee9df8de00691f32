/*
 * Serializable holder pairing an event name with a map of string data; toString renders it as
 * "event: map".
 */
package com.youku.pushsdk.data;

import java.io.Serializable;
import java.util.HashMap;

public class EventDataPackage implements Serializable {
    private static final long serialVersionUID = 1L;
    private HashMap<String, String> data;
    private String event;

    /**
     * Keeps the caller's map reference rather than a copy, so later changes to that map show
     * through getData.
     */
    public EventDataPackage(String event, HashMap<String, String> data) {
        this.event = event;
        this.data = data;
    }

    public HashMap<String, String> getData() {
        return this.data;
    }

    public String getEvent() {
        return this.event;
    }

    public void setData(HashMap<String, String> data) {
        this.data = data;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String toString() {
        return this.event + ": " + this.data;
    }
}
