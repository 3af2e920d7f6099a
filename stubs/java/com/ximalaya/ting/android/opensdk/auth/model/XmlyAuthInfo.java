// Stand-in for the audio content SDK's sign-in request parameters (absent outside code).
package com.ximalaya.ting.android.opensdk.auth.model;

import android.content.Context;

public class XmlyAuthInfo {
    /** Sign-in is not rebuilt, so nothing here is ever sent anywhere. */
    public XmlyAuthInfo(Context context, String appKey, String packId, String redirectUrl, String scope) {
    }
}
