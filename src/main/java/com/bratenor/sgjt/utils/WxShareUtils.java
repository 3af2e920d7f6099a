/*
 * Builds a WeChat webpage message with a title, a description and an optional thumbnail. It sends
 * the message through an IWXAPI that is created and registered for the given app id on every call.
 * A type of 2 targets the timeline scene; any other value targets a chat session.
 */
package com.bratenor.sgjt.utils;

import android.app.Activity;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信网页分享：type 2 分享到朋友圈，其余分享给好友。
 */
public final class WxShareUtils {

    private WxShareUtils() {
    }

    public static void shareWebpage(Activity activity, String appId, String url, String title, String description, Bitmap thumb, int type) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, true);
        api.registerApp(appId);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = title;
        message.description = description;
        if (thumb != null) {
            message.setThumbImage(thumb);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp suffix gives each request its own transaction label.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = type == 2 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
