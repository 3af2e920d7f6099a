/*
 * Holds the signed-in user's id, nickname, large avatar URL, VIP flag and VIP expiry, with getters
 * only, so other code can read these values but not change them.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.data.model;

/**
 * The signed-in user's info from the site.
 */
public class LoginInfoModelNew {
    private long uid;
    private String nickname;
    private String mobileLargeLogo;
    private boolean isVip;
    /**
     * VIP expiry, in milliseconds.
     */
    private long expireDate;

    public long getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getMobileLargeLogo() {
        return mobileLargeLogo;
    }

    public boolean isVip() {
        return isVip;
    }

    public long getExpireDate() {
        return expireDate;
    }
}
