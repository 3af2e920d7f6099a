/*
 * Fetches the newest-version record with OkGo and compares its versionCode with the installed long
 * version code. When the remote one is newer, it shows an AlertDialog whose positive button opens
 * the download URL with ACTION_VIEW. The request is tagged with the activity, so it can be
 * cancelled by that tag. Every failure (a wrong code, missing data, an exception or a network
 * error) goes through fail, which stays silent unless showMsg is 1.
 */
package com.bratenor.sgjt.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.pm.PackageInfoCompat;

import com.bratenor.sgjt.utils.util.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.json.JSONObject;

/**
 * 版本检查：向门户查询最新版本（HttpUrl.newestVersionUrl，返回
 * {"code":"1","data":{"versionCode":数字,"versionName":"","content":"","downloadUrl":""}}），
 * 比本机版本新时弹框提示，确定后用浏览器打开下载地址。showMsg 为 1 时，已是最新或查询失败也提示。
 */
public class UpdateAppUtils {

    public void checkUpdate(final Activity activity, final int showMsg) {
        OkGo.<String>get(HttpUrl.newestVersionUrl).tag(activity).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject json = new JSONObject(response.body());
                    JSONObject data = json.optJSONObject("data");
                    // The code is compared as the string "1"; optString also turns a numeric 1
                    // into "1", so both forms pass.
                    if (!"1".equals(json.optString("code")) || data == null) {
                        fail();
                        return;
                    }
                    long installed = PackageInfoCompat.getLongVersionCode(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0));
                    // A missing versionCode reads as 0 and never exceeds the installed code, so
                    // the app is treated as up to date.
                    if (data.optLong("versionCode") > installed) {
                        showUpdate(activity, data.optString("versionName"), data.optString("content"), data.optString("downloadUrl"));
                    } else if (showMsg == 1) {
                        ToastUtils.showShort("已是最新版本");
                    }
                } catch (Exception e) {
                    fail();
                }
            }

            @Override
            public void onError(Response<String> response) {
                fail();
            }

            private void fail() {
                if (showMsg == 1) {
                    ToastUtils.showShort("检查更新失败，请稍后再试");
                }
            }
        });
    }

    private void showUpdate(final Activity activity, String versionName, String content, final String downloadUrl) {
        // The response may arrive after the activity has started finishing; in that case no dialog
        // is shown.
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + versionName)
                .setMessage(content)
                .setNegativeButton("以后再说", null)
                .setPositiveButton("立即更新", (dialog, which) -> {
                    // With an empty URL, the button only closes the dialog.
                    if (!TextUtils.isEmpty(downloadUrl)) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
                    }
                })
                .show();
    }
}
