/*
 * Receives a status code, a message and a sender string.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.util;

public interface StatusCallback {

    public void onStatus(int statusCode, String message, String sender);
}
