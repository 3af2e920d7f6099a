// Stand-in for the audio content SDK's constants (absent outside code).
package com.ximalaya.ting.android.opensdk.constants;

public class ConstantsOpenSdk {
    public static boolean isDebug = false;
    /** The URL a web page loads to ask for the audio app to be opened. */
    public static final String OPEN_APP_ACTION = "open_sdk://open_app";
}
