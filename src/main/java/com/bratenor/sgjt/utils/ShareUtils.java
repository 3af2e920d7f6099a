/*
 * Wraps the Umeng social share library to send either a web link card or a local image file to one
 * chosen platform. Each method builds a media object and passes it to a new ShareAction bound to
 * the given Activity, together with the platform and an inline listener. share() is called last,
 * after the platform, media and callback are set. The two methods share no state. Failures are
 * only written to the debug log, and only the link path tells the user anything: a short toast on
 * success.
 */
package com.bratenor.sgjt.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bratenor.sgjt.R;
import com.bratenor.sgjt.utils.util.LogUtils;
import com.bratenor.sgjt.utils.util.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;

public class ShareUtils {

    /**
     * Builds a link card whose title is always the given title; content and shareImageUrl are
     * optional and fall back as below.
     */
    public static void shareWebPage(final Activity context, final String title, String content,
                                    String shareImageUrl, final String webPageUrl, SHARE_MEDIA shareMedia) {
        UMWeb web = new UMWeb(webPageUrl);
        web.setTitle(title);//标题
        // A non-empty image URL is loaded and scaled down as the thumbnail, while an empty or null
        // one uses the app launcher icon, so the card always carries a thumbnail.
        if (!TextUtils.isEmpty(shareImageUrl)) {
            UMImage image = new UMImage(context, shareImageUrl);
            image.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩
            web.setThumb(image);  //缩略图
        } else {
            UMImage image = new UMImage(context, R.mipmap.ic_launcher);//应用图标
            web.setThumb(image);  //缩略图
        }
        // An empty or null description falls back to the title, so title "A" with content ""
        // shares "A" as both title and description.
        if (!TextUtils.isEmpty(content)) {
            web.setDescription(content);//描述
        } else {
            web.setDescription(title);//描述
        }

        new ShareAction(context)
                .setPlatform(shareMedia)//传入平台
                .withMedia(web)
                .setCallback(new UMShareListener() {
                    /**
                     * 分享开始的回调
                     * @param share_media 平台类型
                     */
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                    }

                    /**
                     * 分享成功的回调
                     * @param share_media 平台类型
                     */
                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        ToastUtils.showShort("成功了");
                    }

                    /**
                     * 分享失败的回调
                     * @param share_media 平台类型
                     * @param throwable 错误原因
                     */
                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        // Only the error message is logged; the caller gets no result back from
                        // this method.
                        LogUtils.debug(throwable.getMessage());
                    }

                    /**
                     * 分享取消的回调
                     * @param share_media 平台类型
                     */
                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                    }
                })
                .share();
    }



    /**
     * Shares the local file at ImagePath as an image, with the same file as its thumbnail. It uses
     * the same ShareAction flow as shareWebPage but shows no toast on success.
     */
    public static void shareImage(String ImagePath, final Activity context, final String title, String content,
                                  final String webPageUrl, String shareImageUrl, SHARE_MEDIA shareMedia) {
        // ImagePath must be non-null, because new File(null) throws NullPointerException.
        File file = new File(ImagePath);
        UMImage image = new UMImage(context, file);//本地文件
        UMImage thumb = new UMImage(context, file);
        image.setThumb(thumb);
        image.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩
        image.compressStyle = UMImage.CompressStyle.QUALITY;//质量压缩
        // The image is encoded as PNG whenever the library compresses it.
        image.compressFormat = Bitmap.CompressFormat.PNG;


        new ShareAction(context)
                .setPlatform(shareMedia)//传入平台
                .withMedia(image)
                .setCallback(new UMShareListener() {
                    /**
                     * 分享开始的回调
                     * @param share_media 平台类型
                     */
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                    }

                    /**
                     * 分享成功的回调
                     * @param share_media 平台类型
                     */
                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                    }

                    /**
                     * 分享失败的回调
                     * @param share_media 平台类型
                     * @param throwable 错误原因
                     */
                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        LogUtils.debug(throwable.getMessage());
                    }

                    /**
                     * 分享取消的回调
                     * @param share_media 平台类型
                     */
                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                    }
                })
                .share();
    }
}
