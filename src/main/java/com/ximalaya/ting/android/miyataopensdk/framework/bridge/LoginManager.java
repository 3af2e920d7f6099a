/*
 * Drives OAuth login, either on the web or by third-party id, through an XmlySsoHandler tied to
 * the current activity, and binds or unbinds a third-party open id to the account. Each flow first
 * arms shared state, pendingAction for bind or unbind and thirdPartyLogin for third-party login,
 * then authorizes. AuthListener passes the result to handleAuthResult, which stores the token in
 * AccessTokenManager and then loads the profile into LoginInfoHolder or runs the pending bind or
 * unbind. Bind state is cached under the isThirdLoginBind preference. Logout clears the token,
 * saved profile and holder, then broadcasts a refresh.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ximalaya.ting.android.miyataopensdk.R;
import com.ximalaya.ting.android.miyataopensdk.XmUISdk;
import com.ximalaya.ting.android.miyataopensdk.framework.data.XimalayaApi;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.BindRespData;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.LoginInfoModelNew;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.ResponseData;
import com.ximalaya.ting.android.miyataopensdk.framework.util.ToastUtil;
import com.ximalaya.ting.android.miyataopensdk.view.AlertDialog;
import com.ximalaya.ting.android.opensdk.auth.call.IXmlyAuthListener;
import com.ximalaya.ting.android.opensdk.auth.exception.XmlyException;
import com.ximalaya.ting.android.opensdk.auth.handler.XmlySsoHandler;
import com.ximalaya.ting.android.opensdk.auth.model.XmlyAuth2AccessToken;
import com.ximalaya.ting.android.opensdk.auth.model.XmlyAuthInfo;
import com.ximalaya.ting.android.opensdk.auth.utils.AccessTokenKeeper;
import com.ximalaya.ting.android.opensdk.datatrasfer.AccessTokenManager;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.datatrasfer.ILoginOutCallBack;
import com.ximalaya.ting.android.opensdk.httputil.XimalayaException;
import com.ximalaya.ting.android.opensdk.util.Logger;
import com.ximalaya.ting.android.opensdk.util.SharedPreferencesUtil;
import com.ximalaya.ting.android.xmtrace.TraceEventBuilder;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import unnamed.ActivityStack;

/**
 * 登录管理
 */
public class LoginManager {

    private static volatile LoginManager instance;

    /**
     * Captured from XmUISdk.redirectUrl when the class initializes and passed to XmlyAuthInfo when
     * the singleton is built.
     */
    public static String authMode = XmUISdk.redirectUrl;

    /**
     * Set by setThirdPartyInfo and sent by loginByThird, bindThirdAccount, unbindThirdAccount and
     * checkBindStatus.
     */
    public String thirdPartyOpenId;

    /**
     * Static so the static tip and dialog helpers can reach resources; the constructor sets it
     * from the SDK's application context.
     */
    private static Context appContext;

    private String thirdPartyName;

    private int pendingAction; // 后续操作：0-无，1-绑定，2-解绑

    /**
     * Set only by loginByThird and reset to false by every outcome: handleAuthResult, cancel and
     * exception.
     */
    private boolean thirdPartyLogin = false;

    /**
     * This class only reads it; showBindDialogIfNeeded and checkBindStatus act only when it equals
     * 3.
     */
    public int loginType;

    /**
     * If XimalayaException is thrown, authInfo stays null and any handler is built with it. The
     * handler made here has no ssoActivity, so the first getSsoHandler call rebuilds it.
     */
    private LoginManager(Context context) {
        appContext = context;
        try {
            authInfo = new XmlyAuthInfo(context, CommonRequest.getInstanse().getAppKey(), CommonRequest.getInstanse().getPackId(),
                    authMode, CommonRequest.getInstanse().getAppKey());
        } catch (XimalayaException e) {
            e.printStackTrace();
        }

        if (ActivityStack.getAvailableActivity() != null) {
            this.ssoHandler = new XmlySsoHandler(ActivityStack.getAvailableActivity(), authInfo);
        }
    }

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager(XmUISdk.getInstance().getAppContext());
                }
            }
        }

        return instance;
    }

    /**
     * Last token parsed by handleAuthResult; logout uses it to choose between the not-logged-in
     * tip and clearing the stored token.
     */
    private XmlyAuth2AccessToken accessToken;

    private XmlySsoHandler ssoHandler;

    private WeakReference<Activity> ssoActivity;

    private XmlyAuthInfo authInfo;

    /**
     * Example: loginWebForBind sets pendingAction to 1, so a valid token is saved with its refresh
     * token and uid, bindThirdAccount runs, and pendingAction returns to 0. With pendingAction 0
     * the token is saved directly, or by third type when thirdPartyLogin is set, and the profile
     * is then fetched.
     */
    private void handleAuthResult(Bundle bundle) {
        accessToken = XmlyAuth2AccessToken.parseAccessToken(bundle);
        if (accessToken.isSessionValid()) {
            if (pendingAction == 0) {
                if (!thirdPartyLogin) {
                    AccessTokenManager.getInstanse().
                            setAccessTokenAndUid(accessToken.getToken(),
                                    accessToken.getRefreshToken(),
                                    accessToken.getExpiresAt(),
                                    accessToken.getUid());
                } else {
                    AccessTokenManager.getInstanse().setAccessTokenAndUidByThirdType(accessToken.getToken(), accessToken.getExpiresAt(),
                            thirdPartyOpenId, thirdPartyName);
                    // Refreshes the cached isThirdLoginBind flag; checkBindStatus only queries
                    // when loginType is 3.
                    checkBindStatus();
                }

                // The profile request runs for both plain and third-party login; errors are
                // ignored, leaving LoginInfoHolder unchanged.
                XimalayaApi.getUserInfo(new HashMap<>(), new IDataCallBack() {
                    public void onUserInfo(@Nullable ResponseData<LoginInfoModelNew> data) {
                        if (data != null && data.getData() != null) {
                            LoginInfoModelNew data2 = data.getData();
                            // Setting the holder notifies its LoginCallback listeners before the
                            // broadcast tells screens to reload.
                            LoginInfoHolder.getInstance().setLoginInfo(data2);

                            Intent intent = new Intent("refresh_data_action");
                            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
                        }
                    }

                    @Override
                    public void onSuccess(@Nullable Object result) {
                        // The untyped result is cast to ResponseData; a null body or null data
                        // skips both the holder update and the broadcast.
                        onUserInfo((ResponseData) result);
                    }

                    @Override
                    public void onError(int code, String msg) {
                    }
                });

            } else {
                AccessTokenManager.getInstanse().setAccessTokenAndUid(accessToken.getToken(),
                        accessToken.getRefreshToken(),
                        accessToken.getExpiresAt(),
                        accessToken.getUid());
                if (pendingAction == 1) {
                    bindThirdAccount();
                } else {
                    unbindThirdAccount();
                }

                pendingAction = 0;
            }
        } else {
            // An invalid session only logs a resource tip on the main thread; the stored token and
            // profile are left as they were.
            MainHandlerUtil.post(LoginManager::showTokenInvalidTip);
        }

        // Cleared whatever the outcome, so a later web login is not treated as third-party.
        thirdPartyLogin = false;

    }

    private static void showTokenInvalidTip() {
        Logger.e("sjc", appContext.getResources().getString(R.string.tip_access_token_is_invalid));
    }

    public void setThirdPartyInfo(String thirdPartyOpenId, String thirdPartyName) {
        this.thirdPartyOpenId = thirdPartyOpenId;
        this.thirdPartyName = thirdPartyName;
    }

    /**
     * Returns true only when it shows the dialog, which needs loginType 3 and a stored
     * isThirdLoginBind of false. Confirming goes through loginWebForBind, so binding happens after
     * a fresh authorization.
     */
    public boolean showBindDialogIfNeeded(Context context, String message) {
        boolean isThirdLoginBind = SharedPreferencesUtil.getInstance(CommonRequest.getInstanse().getContext()).getBoolean("isThirdLoginBind");
        if ((LoginManager.getInstance().loginType == 3) && !isThirdLoginBind) {
            new TraceEventBuilder()
                    .setMetaId(41792)
                    .setAction("dialogView")
                    .send();

            AlertDialog alertDialog = new AlertDialog(context);
            alertDialog.setTitle("账号绑定")
                    .setContent(message)
                    .setLeftTx("暂不绑定")
                    .setRightTx("确定绑定");
            alertDialog.setLeftClickListener(v -> onCancelBindClick(alertDialog, v));
            alertDialog.setRightClickListener(v -> onConfirmBindClick(alertDialog, v));
            alertDialog.show();
            return true;
        }

        return false;
    }

    /**
     * Sends the click event, starts bind authorization, then closes the dialog; the bind itself
     * completes later in handleAuthResult.
     */
    private static void onConfirmBindClick(AlertDialog alertDialog, View v) {
        new TraceEventBuilder()
                .setMetaId(41793)
                .setAction("dialogClick")
                .send();

        LoginManager.getInstance().loginWebForBind();
        alertDialog.dismiss();
    }

    private static void onCancelBindClick(AlertDialog alertDialog, View v) {
        new TraceEventBuilder()
                .setMetaId(41794)
                .setAction("dialogClick")
                .send();

        alertDialog.dismiss();
    }

    /**
     * With pendingAction and thirdPartyLogin at their reset values, the result takes the
     * profile-loading path in handleAuthResult.
     */
    public void loginWeb() {
        getSsoHandler().authorizeWeb(new AuthListener());
    }

    public void loginWebForBind() {
        pendingAction = 1;
        getSsoHandler().authorizeWeb(new AuthListener());
    }

    /**
     * Unbinds without a new authorization. pendingAction is reset to 0 once the unbind is started.
     */
    public void requestUnbind() {
        pendingAction = 2;
        unbindThirdAccount();
        pendingAction = 0;
    }

    /**
     * Needs setThirdPartyInfo first, since the stored open id and name are sent with the
     * authorization and reused when handleAuthResult stores the token.
     */
    public void loginByThird() {
        thirdPartyLogin = true;
        getSsoHandler().authorizeByThird(thirdPartyOpenId, thirdPartyName, new AuthListener());
    }

    /**
     * Built lazily with the available activity and rebuilt whenever that activity changes.
     */
    public XmlySsoHandler getSsoHandler() {
        Activity activity = ActivityStack.getAvailableActivity();
        // ssoActivity is compared by identity; a collected activity reads as null, so the handler
        // is rebuilt unless the current activity is also null.
        if (ssoHandler == null || ssoActivity == null || ssoActivity.get() != activity) {
            ssoHandler = new XmlySsoHandler(activity, authInfo);
            ssoActivity = new WeakReference<>(activity);
        }

        return ssoHandler;
    }

    /**
     * Non-static so each outcome can reset the outer manager's pendingAction and thirdPartyLogin;
     * tips are posted to the main thread.
     */
    class AuthListener implements IXmlyAuthListener {

        @Override
        public void onCancel() {
            MainHandlerUtil.post(AuthListener::showCancelTip);
            thirdPartyLogin = false;
            pendingAction = 0;
        }

        @Override
        public void onComplete(Bundle bundle) {
            // The token-change listener is registered after the result is handled, even when the
            // token was invalid.
            handleAuthResult(bundle);
            XmUISdk.registerLoginTokenChangeListener();
        }

        @Override
        public void onXmlyException(XmlyException e) {
            MainHandlerUtil.post(() -> AuthListener.showAuthFailure(e));
            pendingAction = 0;

            thirdPartyLogin = false;
        }

        private static void showCancelTip() {
            ToastUtil.showError(appContext.getResources().getString(R.string.tip_auth_cancel));
        }

        private static void showAuthFailure(XmlyException e) {
            Logger.e("sjc", appContext.getResources().getString(R.string.tip_auth_failure) + e.getMessage());

            Logger.e("sjc", "e.toString() = " + e.toString());

            ToastUtil.showError("登录失败");
        }
    }

    /**
     * The callback's branches depend on this manager's accessToken, which is null if no
     * authorization has completed since the singleton was built.
     */
    public void logout() {
        AccessTokenManager.getInstanse().loginOut(new ILoginOutCallBack() {
            @Override
            public void onSuccess() {
                if (accessToken == null || !accessToken.isSessionValid()) {
                    ToastUtil.showError(appContext.getResources().getString(R.string.tip_has_not_login));
                } else {
                    AccessTokenKeeper.clear(appContext);
                    accessToken = new XmlyAuth2AccessToken();
                }

                SharedPreferencesUtil.getInstance(appContext)
                        .removeByKey(LoginInfoHolder.LOGIN_INFO_KEY);
                // In the main process, setLoginInfo(null) notifies listeners with the old profile
                // and writes an empty string under the key just removed.
                LoginInfoHolder.peekInstance().setLoginInfo(null);
                CommonRequest.getInstanse().setITokenStateChange(null);

                Intent intent = new Intent("refresh_data_action");
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
            }

            @Override
            public void onFail(int i, String s) {
                // On failure only the token-state listener is dropped; the stored token and
                // profile stay.
                CommonRequest.getInstanse().setITokenStateChange(null);

            }
        });
    }

    /**
     * Both outcomes refresh the token with the third-party id and name; only success sets
     * isThirdLoginBind to true and broadcasts refresh_mine_data_action.
     */
    public void bindThirdAccount() {
        XimalayaApi.bindThirdUid(thirdPartyOpenId, new IDataCallBack() {
            public void onBindSuccess(@Nullable ResponseData responseData) {
                AccessTokenManager.getInstanse().updateAccessTokenByThird(thirdPartyOpenId, thirdPartyName);

                ToastUtil.showInfo("绑定成功");
                SharedPreferencesUtil.getInstance(appContext).saveBoolean("isThirdLoginBind", true);

                Intent intent = new Intent("refresh_mine_data_action");
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
            }

            @Override
            public void onError(int code, String msg) {
                AccessTokenManager.getInstanse().updateAccessTokenByThird(thirdPartyOpenId, thirdPartyName);

                ToastUtil.showInfo("绑定失败");
                Log.e("XiMaLaYaSDK1", code + msg);
            }

            @Override
            public void onSuccess(@Nullable Object result) {
                // onBindSuccess ignores its argument, so the payload's content does not change
                // what happens.
                onBindSuccess((ResponseData) result);
            }
        });
    }

    /**
     * Reads the open id from the singleton; when it is null or empty nothing happens: no request,
     * tip or preference change.
     */
    private void unbindThirdAccount() {
        String openId = LoginManager.getInstance().thirdPartyOpenId;
        if (!TextUtils.isEmpty(openId)) {
            XimalayaApi.unbindThirdUid(openId,new IDataCallBack() {
                public void onUnbindSuccess(@Nullable ResponseData responseData) {
                    AccessTokenManager.getInstanse().updateAccessTokenByThird(openId, thirdPartyName);

                    ToastUtil.showInfo("解绑成功");
                    // Recording the account as unbound lets showBindDialogIfNeeded offer binding
                    // again when loginType is 3.
                    SharedPreferencesUtil.getInstance(appContext).saveBoolean("isThirdLoginBind", false);

                    Intent intent = new Intent("refresh_mine_data_action");
                    LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
                }

                @Override
                public void onError(int code, String msg) {
                    AccessTokenManager.getInstanse().updateAccessTokenByThird(openId, thirdPartyName);

                    ToastUtil.showInfo("解绑失败");
                    Log.e("XiMaLaYaSDK2", code + msg);
                }

                @Override
                public void onSuccess(@Nullable Object result) {
                    onUnbindSuccess((ResponseData) result);
                }
            });
        }
    }

    /**
     * Only a non-null response updates the flag; errors and null bodies leave the cached
     * isThirdLoginBind value as it was.
     */
    public void checkBindStatus() {
        if (loginType == 3) {
            XimalayaApi.getThirdUidBindStatus(thirdPartyOpenId, new IDataCallBack() {
                public void onBindStatus(@Nullable BindRespData bindRespData) {
                    if (bindRespData != null) {
                        SharedPreferencesUtil.getInstance(appContext).saveBoolean("isThirdLoginBind", bindRespData.bind);
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    Log.e("XiMaLaYaSDK", code + msg);
                }

                @Override
                public void onSuccess(@Nullable Object result) {
                    onBindStatus((BindRespData) result);
                }
            });
        }
    }
}
