// Stand-in for the audio content SDK's context holder (absent outside code); set by CommonRequest.init
// and XmPlayerManager.getInstance.
package com.ximalaya.ting.android.opensdk.util;

import android.content.Context;

public class Utils {
    private static Context context;

    public static Context getContext() { return context; }

    public static void setContext(Context ctx) {
        if (ctx != null) context = ctx.getApplicationContext();
    }
}
