/*
 * Checks the locally cached bundles against the server. It collects their ids, posts them as JSON
 * to the bundle check URL, verifies the signed reply with BundleInfoFetcher.verifySignature, and
 * parses the data array into ExpiringBundle entries for the BundleListCallback. With no local
 * bundles it calls back with null and makes no request. Failures go to the error reporter and to
 * an APM upload under checkInfo, not to the callback.
 */
package com.ximalaya.offline.bundle;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ximalaya.h5.offline.sdk.apm.upload.ApmUploader;
import com.ximalaya.h5.offline.sdk.cache.OfflineCacheManager;
import com.ximalaya.h5.offline.sdk.config.CacheConfig;
import com.ximalaya.ting.httpclient.HttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.BundleInfo;
import unnamed.ExpiringBundle;

public final class ListInfoFetchTask implements Runnable {
    final BundleInfoFetcher fetcher;
    final BundleInfoFetcher.BundleListCallback callback;

    public ListInfoFetchTask(BundleInfoFetcher fetcher, BundleInfoFetcher.BundleListCallback callback) {
        this.fetcher = fetcher;
        this.callback = callback;
    }

    @Override
    public void run() {
        String res = null;
        try {
            String url = CacheConfig.getBundleCheckUrl();
            Map<String, Object> params = new HashMap<>();
            // A request is made only when there is at least one local bundle.
            List<BundleInfo> curList = OfflineCacheManager.Holder.getInstance().getLocalBundles();
            if (curList != null && !curList.isEmpty()) {
                List<Long> ids = new ArrayList<>();
                for (BundleInfo bundleInfo : curList) {
                    ids.add(bundleInfo.getId());
                }
                // Gson serializes the body, so ids 3 and 7 give {"ids":[3,7]}.
                params.put("ids", ids);
                Response response = HttpClient.getInstance().createRequest(url)
                        .headers(CacheConfig.getHttpConfig().getHeaders() == null ? new HashMap<String, String>() : CacheConfig.getHttpConfig().getHeaders())
                        .body(new Gson().toJson(params))
                        .post();
                if (response != null && response.isSuccessful() && response.code() == 200) {
                    String content = response.body().string();
                    if (!TextUtils.isEmpty(content)) {
                        JSONObject json = new JSONObject(content);
                        String sign = json.optString("signature");
                        // The value is cast rather than read with optString, so a missing data
                        // field stays null and then fails verification.
                        String data = (String) json.opt("data");
                        // Verification runs on the raw data string, before any backslashes are
                        // removed.
                        if (!BundleInfoFetcher.verifySignature(data, sign)) {
                            CacheConfig.getErrorReporter().report("signature verify failed");
                            throw new Exception("signature verify failed");
                        }
                        if (data != null) {
                            // Every backslash is stripped from the verified text before it is
                            // parsed as a JSON array.
                            data = data.replace("\\","");
                        }
                        List<ExpiringBundle> bundleList = new ArrayList<>();
                        // Each array element becomes one ExpiringBundle, kept in server order.
                        JSONArray array = new JSONArray(data);
                        for (int i = 0, len = array.length(); i < len; i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            ExpiringBundle bundleInfo = new ExpiringBundle(jsonObject);
                            bundleList.add(bundleInfo);
                        }
                        callback.onLoaded(bundleList);
                    } else {
                        res = "content is empty";
                    }
                } else {
                    res = response == null ? "response is null" : "response error: " + response.code();
                    if (response != null) {
                        response.close();
                    }
                }
            } else {
                callback.onLoaded(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The exception message becomes res, so it is both sent to the error reporter and
            // uploaded in the finally block.
            res = e.getMessage();
            CacheConfig.getErrorReporter().report(res);
        } finally {
            // Successful paths leave res null and upload nothing.
            if (!TextUtils.isEmpty(res)) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("code", 1);
                    json.put("msg", res);
                    ApmUploader.getInstance().upload("offline_resource", "checkInfo", json.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
