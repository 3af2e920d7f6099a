// Stand-in for the audio content SDK's player error (absent outside code).
package com.ximalaya.ting.android.opensdk.player.service;

public class XmPlayerException extends Exception {
    public XmPlayerException(int what, String message) {
        super(what + ": " + message);
    }
}
