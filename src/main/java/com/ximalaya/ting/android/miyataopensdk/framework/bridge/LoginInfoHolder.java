/*
 * Keeps the signed-in user's profile in one process-wide holder, restoring it from
 * SharedPreferences as JSON when the singleton is built and writing it back whenever it changes.
 * Static helpers answer login and VIP questions from AccessTokenManager and the cached profile,
 * and pass web login and logout to LoginManager. setLoginInfo is the public write path. In the
 * main process it notifies registered LoginCallback listeners on each null-to-profile or
 * profile-to-null transition and persists the new value, while other processes only update the
 * in-memory field.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.bridge;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.google.gson.Gson;
import com.ximalaya.ting.android.miyataopensdk.XmUISdk;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.LoginInfoModelNew;
import com.ximalaya.ting.android.opensdk.datatrasfer.AccessTokenManager;
import com.ximalaya.ting.android.opensdk.util.BaseUtil;
import com.ximalaya.ting.android.opensdk.util.SharedPreferencesUtil;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.LoginCallback;

public class LoginInfoHolder {

    /**
     * Preference key for the profile JSON; LoginManager also removes it on logout. An empty stored
     * string reads back as no profile.
     */
    public static String LOGIN_INFO_KEY = "loginforesult_new";

    private static volatile LoginInfoHolder instance;

    @NonNull
    public static LoginInfoHolder peekInstance() {
        // Returns the singleton without creating it, so it gives whatever getInstance has built so
        // far.
        return instance;
    }

    public static void loginWeb() {
        LoginManager.getInstance().loginWeb();
    }

    public static boolean isLoggedIn() {
        return AccessTokenManager.getInstanse().hasLogin();
    }

    /**
     * Answers false when no token is held or no profile is cached; otherwise the cached profile's
     * own VIP flag decides.
     */
    public static boolean isVip2() {
        if (!isLoggedIn()) {
            return false;
        }

        if (peekInstance().getLoginInfo() != null) {
            return peekInstance().getLoginInfo().isVip();
        }

        return false;
    }

    /**
     * The context is only null-checked; the logout itself goes through LoginManager, and only when
     * AccessTokenManager reports a session.
     */
    public static void logoutIfLoggedIn(Context context) {
        if (context == null) {
            return;
        }

        if (isLoggedIn()) {
            LoginManager.getInstance().logout();
        }
    }

    private Context context;

    /**
     * The preference read and JSON parse run synchronously here, so the first getInstance call
     * pays for restoring the stored profile.
     */
    private LoginInfoHolder(Context context) {
        this.context = context;
        loadLoginInfo();
    }

    @WorkerThread
    private void loadLoginInfo() {
        String resultInfo = SharedPreferencesUtil.getInstance(context).getString(LOGIN_INFO_KEY);
        if (!TextUtils.isEmpty(resultInfo)) {
            loginInfo = new Gson().fromJson(resultInfo, LoginInfoModelNew.class);
        }
    }

    /**
     * Volatile so a profile set on one thread is visible to readers such as isVip2 on others.
     */
    private volatile LoginInfoModelNew loginInfo;

    /**
     * Copy-on-write so setLoginInfo iterates a snapshot, and listeners may be added or removed
     * during callbacks.
     */
    private List<LoginCallback> listeners = new CopyOnWriteArrayList<>();

    public void addListener(LoginCallback listener) {
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
        }

        // Duplicate registrations are ignored, so each listener is notified once per transition.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Example in the main process: with no cached profile, passing a profile stores it, calls
     * onLoginSuccess on every listener, then persists its JSON. Passing null afterwards calls
     * onLoginFailure with the old profile and writes an empty string. Replacing one profile with
     * another notifies nobody but still persists.
     */
    public void setLoginInfo(@Nullable LoginInfoModelNew loginInfo) {
        if (context == null) {
            return;
        }

        boolean isMainProcess = BaseUtil.isMainProcess(context);
        // Outside the main process the value is only kept in memory: no listeners run and nothing
        // is written to preferences.
        if (!isMainProcess) {
            this.loginInfo = loginInfo;
            return;
        }

        if (this.loginInfo != null && loginInfo == null) {
            if (listeners != null) {
                LoginInfoModelNew old = this.loginInfo;
                // The field is cleared before callbacks run, so listeners calling getLoginInfo
                // already see the logged-out state.
                this.loginInfo = null;
                for (Iterator<LoginCallback> iterator = listeners.iterator(); iterator.hasNext(); ) {
                    LoginCallback callback = iterator.next();
                    if (callback != null) {
                        callback.onLoginFailure(old);
                    } else {
                        // Removing during the loop is allowed because the copy-on-write iterator
                        // walks a snapshot.
                        listeners.remove(callback);

                    }
                }
            }
        } else if (this.loginInfo == null && loginInfo != null) {
            if (listeners != null) {
                Iterator<LoginCallback> iterator = listeners.iterator();
                // The new profile is visible to listeners before onLoginSuccess fires; taking the
                // iterator first makes no difference because it is a snapshot.
                this.loginInfo = loginInfo;
                while (iterator.hasNext()) {
                    LoginCallback callback = iterator.next();

                    if (callback != null) {
                        callback.onLoginSuccess(loginInfo);
                    } else {
                        listeners.remove(callback);
                    }
                }
            }
        }

        // Reached in every main-process case, including profile-to-profile updates, which are
        // stored without notification.
        this.loginInfo = loginInfo;

        try {
            if (this.loginInfo != null) {
                // JSON is built asynchronously from the singleton's current info and written once
                // it is ready, if that info is still current.
                final LoginInfoModelNew saved = this.loginInfo;
                com.ximalaya.ting.android.miyataopensdk.framework.util.JsonAsyncTask.
                        executeWithCallback(LoginInfoHolder.peekInstance().getLoginInfo(),
                                new com.ximalaya.ting.android.miyataopensdk.framework.util.JsonAsyncTask.JsonCallback() {
                                    @Override
                                    public void onJsonReady(String jsonString) {
                                        if (saved != LoginInfoHolder.this.loginInfo) {
                                            return;
                                        }
                                        SharedPreferencesUtil.getInstance(context).saveString(LOGIN_INFO_KEY, jsonString);
                                    }
                                });
            } else {
                // Clearing writes an empty string, which loadLoginInfo treats as no profile on the
                // next start.
                SharedPreferencesUtil.getInstance(context).saveString(LOGIN_INFO_KEY, "");
            }
        } catch (Exception e) {
            // Persistence failures are only printed; the in-memory profile has already been
            // updated.
            e.printStackTrace();
        }
    }

    public void removeListener(LoginCallback listener) {
        if (listeners == null) {
            return;
        }

        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Double-checked locking on the volatile instance builds the holder once, using the SDK's
     * application context.
     */
    public static LoginInfoHolder getInstance() {
        if (instance == null) {
            synchronized (LoginInfoHolder.class) {
                if (instance == null) {
                    instance = new LoginInfoHolder(XmUISdk.getInstance().getAppContext());
                }
            }
        }

        return instance;
    }

    @Nullable
    public LoginInfoModelNew getLoginInfo() {
        return loginInfo;

    }
}
