// Stand-in for the audio content SDK's stored sign-in token (absent outside code).
package com.ximalaya.ting.android.opensdk.auth.utils;

import android.content.Context;

import com.ximalaya.ting.android.opensdk.datatrasfer.AccessTokenManager;

public class AccessTokenKeeper {
    public static void clear(Context context) {
        AccessTokenManager.getInstanse().loginOut(null);
    }
}
