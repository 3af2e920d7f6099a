// Stand-in for the audio content SDK's shared preferences file (absent outside code).
package com.ximalaya.ting.android.opensdk.util;

import android.content.Context;

public class SharedPreferencesUtil extends BaseSharedPreferencesUtil {
    private static SharedPreferencesUtil instance;
    private final Context app;

    private SharedPreferencesUtil(Context app) {
        super(app, "opensdk_prefs");
        this.app = app;
    }

    /** One instance per application (a new one when the application changes, as between tests). */
    public static synchronized SharedPreferencesUtil getInstance(Context context) {
        Context app = context.getApplicationContext();
        Utils.setContext(app);
        if (instance == null || instance.app != app) {
            instance = new SharedPreferencesUtil(app);
        }
        return instance;
    }
}
