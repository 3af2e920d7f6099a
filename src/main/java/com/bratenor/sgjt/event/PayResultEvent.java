/*
 * Holds a result string that is set only in the constructor and read through getResult.
 */
package com.bratenor.sgjt.event;

public class PayResultEvent {
    private String result;

    public String getResult() {
        return result;
    }

    public PayResultEvent(String result) {
        this.result = result;
    }
}
