/*
 * Holds home page display switches as public fields set directly by callers. It also reads the
 * shared login type from LoginManager to decide hideVipFree and hasPm.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.data.model;

import com.ximalaya.ting.android.miyataopensdk.framework.bridge.LoginManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class HomePageConfigModel {
    public boolean showComment;
    public boolean dockTab;
    public boolean jumpToHomePage;
    public boolean backInSecondaryPage;
    public int fmVersion;
    public boolean soundPatch;
    public int numOfComments;
    public int accountType;
    public List<Integer> loginModes;
    public boolean isBinding;
    public boolean toastInAlbumDetailPage;
    public boolean toastInTrackPage;

    /**
     * Source-retained int constants from 1 to 4, compared against LoginManager's loginType.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LoginType {
        int NO_ACCOUNT = 1;
        int THIRD_WITHOUT_BIND = 2;
        int THIRD_WITH_BIND = 3;
        int AUTH_LOGIN = 4;
    }

    /**
     * Static, so the result depends on the shared login type and not on any field of this object.
     */
    public static boolean hideVipFree() {
        return LoginManager.getInstance().loginType == LoginType.THIRD_WITHOUT_BIND;
    }


    public boolean hasPm() {
        // True for both the bound third-party login and the auth login.
        return LoginManager.getInstance().loginType == LoginType.THIRD_WITH_BIND
                || LoginManager.getInstance().loginType == LoginType.AUTH_LOGIN;
    }
}
