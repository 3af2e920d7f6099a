// Stand-in for the audio content SDK's token store (absent outside code). Part of a sign-in service
// that signs nobody in: it keeps what it is given (nothing, as authorization never succeeds) and
// logout clears it.
package com.ximalaya.ting.android.opensdk.datatrasfer;

import com.ximalaya.ting.android.opensdk.util.SharedPreferencesUtil;
import com.ximalaya.ting.android.opensdk.util.Utils;

public class AccessTokenManager {
    private static final String KEY_TOKEN = "opensdk_access_token", KEY_REFRESH = "opensdk_refresh_token",
            KEY_EXPIRES = "opensdk_token_expires_at", KEY_UID = "opensdk_uid", KEY_THIRD = "opensdk_third_uid";
    private static final AccessTokenManager INSTANCE = new AccessTokenManager();

    public static class TokenModel {
        private final String refreshToken;

        TokenModel(String refreshToken) { this.refreshToken = refreshToken; }

        public String getRefreshToken() { return refreshToken; }
    }

    public static AccessTokenManager getInstanse() { return INSTANCE; }

    /** The token store, or null before the SDK has a context. */
    private static SharedPreferencesUtil prefs() {
        return Utils.getContext() == null ? null : SharedPreferencesUtil.getInstance(Utils.getContext());
    }

    private static String get(String key) {
        return prefs() == null ? "" : prefs().getString(key);
    }

    public boolean hasLogin() {
        return !get(KEY_TOKEN).isEmpty() && prefs().getLong(KEY_EXPIRES, 0) > System.currentTimeMillis();
    }

    /** True when the token belongs to a third-party account. */
    public static boolean isThirdToken() {
        return INSTANCE.hasLogin() && !get(KEY_THIRD).isEmpty();
    }

    public String getAccessToken() { return get(KEY_TOKEN); }

    public String getUid() { return get(KEY_UID); }

    public TokenModel getTokenModel() { return new TokenModel(get(KEY_REFRESH)); }

    public void setAccessTokenAndUid(String token, String refreshToken, long expiresAt, String uid) {
        SharedPreferencesUtil p = prefs();
        if (p == null) return;
        p.saveString(KEY_TOKEN, token);
        p.saveString(KEY_REFRESH, refreshToken);
        p.saveLong(KEY_EXPIRES, expiresAt);
        p.saveString(KEY_UID, uid);
        p.removeByKey(KEY_THIRD);
    }

    public void setAccessTokenAndUidByThirdType(String token, long expiresAt, String openId, String name) {
        SharedPreferencesUtil p = prefs();
        if (p == null) return;
        p.saveString(KEY_TOKEN, token);
        p.removeByKey(KEY_REFRESH);
        p.saveLong(KEY_EXPIRES, expiresAt);
        updateAccessTokenByThird(openId, name);
    }

    public void updateAccessTokenByThird(String openId, String name) {
        if (prefs() != null) prefs().saveString(KEY_THIRD, openId == null ? "" : openId);
    }

    /** Clears the kept token (a local step that cannot fail) and reports success. */
    public void loginOut(ILoginOutCallBack callBack) {
        if (prefs() != null) {
            for (String k : new String[]{KEY_TOKEN, KEY_REFRESH, KEY_EXPIRES, KEY_UID, KEY_THIRD}) prefs().removeByKey(k);
        }
        if (callBack != null) Catalog.post(callBack::onSuccess);
    }
}
