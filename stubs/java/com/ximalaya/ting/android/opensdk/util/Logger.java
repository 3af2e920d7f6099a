// Stand-in for the audio content SDK's logger (absent outside code): android.util.Log.
package com.ximalaya.ting.android.opensdk.util;

import android.util.Log;

public class Logger {
    public static void e(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }
    public static void i(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }
}
