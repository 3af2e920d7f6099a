// Stand-in for the audio content SDK's sign-in request parameters (absent outside code).
package com.ximalaya.ting.android.opensdk.auth.model;

import android.content.Context;

public class XmlyAuthInfo {
    private final String appKey, packId, redirectUrl, scope;

    public XmlyAuthInfo(Context context, String appKey, String packId, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.packId = packId;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }
}
