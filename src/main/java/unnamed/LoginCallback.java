/*
 * Callback that receives a login model on either outcome; the failure path gets a
 * LoginInfoModelNew, not an exception.
 */
package unnamed;

import com.ximalaya.ting.android.miyataopensdk.framework.data.model.LoginInfoModelNew;

public interface LoginCallback {
    void onLoginSuccess(LoginInfoModelNew loginInfoModel);
    void onLoginFailure(LoginInfoModelNew loginInfoModel);
}
