// Stand-in for the audio content SDK's request signing (absent outside code): the key the UI library hands in.
package com.ximalaya.ting.android.opensdk.httputil.util;

public class SignatureUtil {
    public static String serverAuthenticateStaticKey;
}
