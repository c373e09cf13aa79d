/*
 * Immutable holder for one message string, read back with getMsg.
 */
package com.calvibex.wodaole.model;

public class EventBusModel {
    private String msg;

    public EventBusModel(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
