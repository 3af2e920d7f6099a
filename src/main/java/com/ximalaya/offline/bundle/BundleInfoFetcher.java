/*
 * Fetches one bundle's description over HTTP on a background executor, checks its signature and
 * state, and answers through a BundleFetchCallback. The callback gets onBundlesFound with a
 * one-element list when the bundle may be downloaded, or onError with a negative code otherwise.
 * Failure messages kept in res are also uploaded to APM under checkCompInfo in the finally block.
 * verifySignature is shared with ListInfoFetchTask, which reports its list through the nested
 * BundleListCallback.
 */
package com.ximalaya.offline.bundle;

import android.text.TextUtils;

import com.ximalaya.h5.offline.sdk.apm.upload.ApmUploader;
import com.ximalaya.h5.offline.sdk.config.CacheConfig;
import com.ximalaya.h5.offline.sdk.thread.pool.BackgroundExecutor;
import com.ximalaya.h5.offline.sdk.util.NetworkUtil;
import com.ximalaya.ting.httpclient.HttpClient;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Response;

import org.json.JSONObject;

import unnamed.BundleFetchCallback;
import unnamed.BundleInfo;
import unnamed.ExpiringBundle;

public final class BundleInfoFetcher {
    public void fetchBundleInfo(final long bundleId, final BundleFetchCallback callback) {
        // The whole request runs off the caller's thread, so the callback is invoked on a
        // background thread.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // res holds the failure message for APM; it stays null on every path that returns
                // early, so those paths upload nothing.
                String res = null;
                try {
                    String url = CacheConfig.getBundleInfoUrl(bundleId);
                    // The configured headers may be null, in which case an empty map is sent
                    // instead.
                    Response response = HttpClient.getInstance().createRequest(url)
                            .headers(CacheConfig.getHttpConfig().getHeaders() == null ? new HashMap<String, String>() : CacheConfig.getHttpConfig().getHeaders())
                            .get();
                    // Only HTTP 200 counts as success; any other status closes the response and
                    // reports -1 with the status code in the message.
                    if (response != null && response.isSuccessful() && response.code() == 200) {
                        String content = response.body().string();
                        if (!TextUtils.isEmpty(content)) {
                            JSONObject jsonObject = new JSONObject(content);
                            String sign = jsonObject.optString("signature");
                            String data = jsonObject.optString("data");
                            // An empty data field is checked before the signature, so a missing
                            // bundle gives -8 rather than a verification error.
                            if (TextUtils.isEmpty(data)) {
                                callback.onError(-8, "bundle not found: id: " + bundleId);
                            } else if (!verifySignature(data, sign)) {
                                // Thrown so that the catch block reports -1 with this message and
                                // uploads it to APM.
                                throw new Exception("signature verify failed");
                            } else if (new JSONObject(data).length() == 0) {
                                callback.onError(-8, "bundle not found: id: " + bundleId);
                            } else {
                                ExpiringBundle bundleInfo = new ExpiringBundle(new JSONObject(data));
                                int errcode;
                                String errmsg;
                                // The checks run in order: status 6 gives -3, a positive expiry at
                                // or before now gives -2, and otherwise the bundle is accepted
                                // only if it allows mobile traffic or the network type is 1, else
                                // -4. An expireDate of 0 or less never expires.
                                if (bundleInfo.statusCode == 6) {
                                    errcode = -3;
                                    errmsg = "invalid";
                                } else if (bundleInfo.expireDate > 0 && bundleInfo.expireDate <= System.currentTimeMillis()) {
                                    errcode = -2;
                                    errmsg = "out of date";
                                } else if (bundleInfo.mobileTraffic || NetworkUtil.getNetworkType(CacheConfig.getContext()) == 1) {
                                    callback.onBundlesFound(Arrays.<BundleInfo>asList(bundleInfo));
                                    return;
                                } else {
                                    errcode = -4;
                                    errmsg = "network error: download in mobile network is forbidden";
                                }
                                // These codes leave res null, so they reach the callback but are
                                // not uploaded to APM.
                                callback.onError(errcode, errmsg);
                            }
                            return;
                        } else {
                            res = "content is empty";
                        }
                    } else {
                        res = response == null ? "response is null" : "response error: " + response.code();
                        if (response != null) {
                            response.close();
                        }
                    }
                    callback.onError(-1, res);
                } catch (Exception e) {
                    e.printStackTrace();
                    res = e.getMessage();
                    callback.onError(-1, res);
                } finally {
                    // Runs after every path, but only messages stored in res (empty content, a bad
                    // response, an exception) are uploaded.
                    if (!TextUtils.isEmpty(res)) {
                        try {
                            JSONObject json = new JSONObject();
                            json.put("code", 1);
                            json.put("msg", res);
                            ApmUploader.getInstance().upload("offline_resource", "checkCompInfo", json.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }
    /**
     * Signs the data string alone, as the single entry under key data in a sorted map, with the
     * configured signer and compares the result to the received signature; an empty data or
     * signature gives false.
     */
    static boolean verifySignature(String data, String signature) {
        if (!TextUtils.isEmpty(data) && !TextUtils.isEmpty(signature)) {
            Map<String, String> params = new TreeMap<>();
            params.put("data", data);
            String curSign = CacheConfig.getSigner().signature(params);
            return TextUtils.equals(signature, curSign);
        }
        return false;
    }

    /**
     * Receives the parsed list from ListInfoFetchTask, or null when there are no local bundles to
     * check.
     */
    public interface BundleListCallback {
        void onLoaded(List<ExpiringBundle> bundles);
    }
}
