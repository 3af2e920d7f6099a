/*
 * Methods exposed to JavaScript in a WebView page let the page open an album, start a third-party
 * cashier payment and refresh the access token. Each answers with a JSON string whose code is 1
 * for success and 0 for failure. getSupportApiList tells the page which event types it may send.
 * The two eventTrigger overloads handle those events: the ones with parameters take a JSON
 * argument, and the token refresh takes none.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.bridge;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.ximalaya.ting.android.miyataopensdk.XmUISdk;
import com.ximalaya.ting.android.opensdk.datatrasfer.AccessTokenManager;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.httputil.XimalayaException;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {
    /**
     * Copied from XmUISdk.redirectUri when the class loads and sent as redirect_uri in the token
     * refresh.
     */
    public static String redirectUri = XmUISdk.redirectUri;

    /**
     * Unknown event types fall through to the success reply. A malformed JSON argument, or a
     * missing id field for link.pay, returns the failure reply.
     */
    @JavascriptInterface
    public String eventTrigger(String eventType, String eventParam) {
        if (eventType.equals("link.album")) {//专辑页
            try {
                JSONObject jsonObject = new JSONObject(eventParam);
                // optInt yields 0 when albumId is absent or not convertible, and the page is still
                // opened with that id.
                long albumId = jsonObject.optInt("albumId");
                AlbumPayUtils.openAlbumPage(albumId);
            } catch (JSONException e) {
                e.printStackTrace();
                return "{ \"code\": 0, \"msg\": \" failed\", \"data\": \"\" }";
            }

        } else if (eventType.equals("link.pay")) { //唤起三方收银台，eventParam 为 {"id":"xxxxx"}
            try {
                JSONObject jsonObject = new JSONObject(eventParam);
                String id = jsonObject.getString("id");
                // Passes 3 as the distribution type and the page's id as pay_content.
                AlbumPayUtils.requestThirdCashier("3", id);
            } catch (JSONException e) {
                e.printStackTrace();
                return "{ \"code\": 0, \"msg\": \" failed\", \"data\": \"\" }";
            }
        }
        return "{ \"code\": 1, \"msg\": \" success\", \"data\": \"\" }";
    }

    /**
     * link.pay is listed only when a third-party cashier URL is configured, the same condition
     * under which startPurchase uses that cashier.
     */
    @JavascriptInterface
    public String getSupportApiList() {
        if (!TextUtils.isEmpty(XmUISdk.getInstance().getSdkConfig().getThirdCashierUrl())) {
            return "[\"link.album\",\"link.pay\",\"access.token.refresh\"]";
        } else
            return "[\"link.album\",\"access.token.refresh\"]";
    }

    /**
     * 刷新access_token
     */
    @JavascriptInterface
    public String eventTrigger(String eventType) {
        Log.e("eventTrigger", eventType);
        // The new token is placed in the data field of the reply. An empty result or an exception
        // gives the failure reply, and any other event type gets a plain non-JSON string.
        if (eventType.equals("access.token.refresh")) {
            try {
                String newToken = refreshAccessToken();
                if (!TextUtils.isEmpty(newToken)) {
                    return "{ \"code\": 1, \"msg\": \" success\", \"data\": \"" + newToken + "\" }";
                } else {
                    return "{ \"code\": 0, \"msg\": \" failed\", \"data\": \"\" }";
                }
            } catch (XimalayaException e) {
                e.printStackTrace();
                return "{ \"code\": 0, \"msg\": \" failed\", \"data\": \"\" }";
            }
        }
        return "未知type";
    }

    /**
     * 更新access_token
     */
    private String refreshAccessToken() throws XimalayaException {
        // Returns an empty string when not logged in. Otherwise it runs synchronously on the
        // calling thread, posting the refresh token, app key, device id, package id and uid as a
        // form with redirects disabled.
        if (AccessTokenManager.getInstanse().hasLogin()) {
            OkHttpClient okHttpClient = new OkHttpClient().newBuilder().followRedirects(false).build();
            FormBody.Builder builder1 = new FormBody.Builder();
            builder1.add("grant_type", "refresh_token");
            builder1.add("refresh_token", AccessTokenManager.getInstanse().getTokenModel().getRefreshToken());
            builder1.add("client_id", CommonRequest.getInstanse().getAppKey());
            builder1.add("device_id", CommonRequest.getInstanse().getDeviceId());
            builder1.add("client_os_type", "2");
            builder1.add("pack_id", CommonRequest.getInstanse().getPackId());

            builder1.add("uid", AccessTokenManager.getInstanse().getUid());

            builder1.add("redirect_uri", redirectUri);


            FormBody formBody = builder1.build();

            Request request = new Request.Builder().url("https" + "://api.ximalaya" + ".com/" + "oauth2" + "/" + "refresh_token").post(formBody).build();

            Response response = null;
            try {
                response = okHttpClient.newCall(request).execute();
                if (response.isSuccessful() && response.body() != null) {
                    final String result = response.body().string();
                    try {
                        JSONObject json = new JSONObject(result);
                        // optString returns an empty string when the field is absent, which the
                        // caller reports as failure.
                        String access_token = json.optString("access_token");
                        return access_token;
                    } catch (JSONException e) {
                        // unparsable response: no token
                    }
                }
            } catch (IOException e) {
                // request failed: no token
            } finally {
                // The response is closed on every path, including the early return with the token.
                if (response != null) {
                    response.close();
                }
            }
            return "";
        } else {
            return "";
        }
    }
}
