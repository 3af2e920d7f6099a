// Stand-in for the audio content SDK's token store (absent outside code). Part of a sign-in service
// that signs nobody in: it keeps what it is given (nothing, as authorization never succeeds) and
// logout clears it.
package com.ximalaya.ting.android.opensdk.datatrasfer;

import com.ximalaya.ting.android.opensdk.util.SharedPreferencesUtil;
import com.ximalaya.ting.android.opensdk.util.Utils;

public class AccessTokenManager {
    static final String KEY_TOKEN = "opensdk_access_token", KEY_REFRESH = "opensdk_refresh_token",
            KEY_EXPIRES = "opensdk_token_expires_at", KEY_UID = "opensdk_uid", KEY_THIRD = "opensdk_third_uid";
    private static final AccessTokenManager INSTANCE = new AccessTokenManager();

    public static class TokenModel {
        private final String refreshToken;

        TokenModel(String refreshToken) { this.refreshToken = refreshToken; }

        public String getRefreshToken() { return refreshToken; }
    }

    public static AccessTokenManager getInstanse() { return INSTANCE; }

    private static SharedPreferencesUtil prefs() { return SharedPreferencesUtil.getInstance(Utils.getContext()); }

    public boolean hasLogin() {
        return Utils.getContext() != null && !getAccessToken().isEmpty()
                && prefs().getLong(KEY_EXPIRES, 0) > System.currentTimeMillis();
    }

    /** True when the token belongs to a third-party account. */
    public static boolean isThirdToken() {
        return INSTANCE.hasLogin() && !prefs().getString(KEY_THIRD).isEmpty();
    }

    public String getAccessToken() { return Utils.getContext() == null ? "" : prefs().getString(KEY_TOKEN); }

    public String getUid() { return Utils.getContext() == null ? "" : prefs().getString(KEY_UID); }

    public TokenModel getTokenModel() { return new TokenModel(prefs().getString(KEY_REFRESH)); }

    public void setAccessTokenAndUid(String token, String refreshToken, long expiresAt, String uid) {
        prefs().saveString(KEY_TOKEN, token);
        prefs().saveString(KEY_REFRESH, refreshToken);
        prefs().saveLong(KEY_EXPIRES, expiresAt);
        prefs().saveString(KEY_UID, uid);
        prefs().removeByKey(KEY_THIRD);
    }

    public void setAccessTokenAndUidByThirdType(String token, long expiresAt, String openId, String name) {
        prefs().saveString(KEY_TOKEN, token);
        prefs().removeByKey(KEY_REFRESH);
        prefs().saveLong(KEY_EXPIRES, expiresAt);
        updateAccessTokenByThird(openId, name);
    }

    public void updateAccessTokenByThird(String openId, String name) {
        prefs().saveString(KEY_THIRD, openId == null ? "" : openId);
    }

    public void loginOut(ILoginOutCallBack callBack) {
        boolean had = hasLogin();
        for (String k : new String[]{KEY_TOKEN, KEY_REFRESH, KEY_EXPIRES, KEY_UID, KEY_THIRD}) prefs().removeByKey(k);
        if (callBack == null) return;
        Catalog.post(() -> {
            if (had) callBack.onSuccess();
            else callBack.onFail(-1, "not logged in");
        });
    }
}
