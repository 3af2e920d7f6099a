/*
 * Event payload holding one text message, set at construction and replaceable later through the
 * setter.
 */
package com.bratenor.sgjt.event;

public class MessageEvent {
    private String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
