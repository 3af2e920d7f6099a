// Stand-in for the audio content SDK's request exception (absent outside code).
package com.ximalaya.ting.android.opensdk.httputil;

public class XimalayaException extends Exception {
    public XimalayaException(int errorCode, String message) {
        super(errorCode + ": " + message);
    }
}
