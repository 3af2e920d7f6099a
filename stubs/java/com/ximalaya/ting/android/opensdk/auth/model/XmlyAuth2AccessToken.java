// Stand-in for the audio content SDK's sign-in token (absent outside code).
package com.ximalaya.ting.android.opensdk.auth.model;

import android.os.Bundle;
import android.text.TextUtils;

public class XmlyAuth2AccessToken {
    private String token = "", refreshToken = "", uid = "";
    private long expiresAt;

    public XmlyAuth2AccessToken() {
    }

    /** Reads access_token, refresh_token, uid and expires_in (seconds from now). */
    public static XmlyAuth2AccessToken parseAccessToken(Bundle bundle) {
        XmlyAuth2AccessToken t = new XmlyAuth2AccessToken();
        if (bundle != null) {
            t.token = bundle.getString("access_token", "");
            t.refreshToken = bundle.getString("refresh_token", "");
            t.uid = bundle.getString("uid", "");
            String expiresIn = bundle.getString("expires_in");
            if (!TextUtils.isEmpty(expiresIn) && TextUtils.isDigitsOnly(expiresIn)) {
                t.expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
            }
        }
        return t;
    }

    public boolean isSessionValid() { return !TextUtils.isEmpty(token) && expiresAt > System.currentTimeMillis(); }
    public String getToken() { return token; }
    public String getRefreshToken() { return refreshToken; }
    public long getExpiresAt() { return expiresAt; }
    public String getUid() { return uid; }
}
