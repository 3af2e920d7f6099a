// Stand-in for the audio content SDK's sign-in exception (absent outside code).
package com.ximalaya.ting.android.opensdk.auth.exception;

public class XmlyException extends Exception {
    public XmlyException(String message) {
        super(message);
    }
}
