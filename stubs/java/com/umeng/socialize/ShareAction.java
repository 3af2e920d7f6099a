// Stand-in for Umeng share's ShareAction. Sharing hands off to the WeChat or QQ client, which is not on this
// machine: share() reports onStart, then onError "not installed" unless the client's package is installed.
package com.umeng.socialize;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private Object media;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(Object media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        if (listener == null) {
            return;
        }
        listener.onStart(platform);
        try {
            activity.getPackageManager().getPackageInfo(platform.clientPackage, 0);
            listener.onError(platform, new Throwable("分享服务不可用"));
        } catch (PackageManager.NameNotFoundException e) {
            listener.onError(platform, new Throwable("没有安装应用"));
        }
    }
}
