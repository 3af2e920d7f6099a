/*
 * Standard GSY video player with both constructors passed through unchanged, so the view can be
 * built in code or inflated from XML.
 */
package com.bratenor.sgjt.video;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * 视频播放页（PlayVideoActivity）使用的标准播放器。
 */
public class CustomStandardGSYVideoPlayer extends StandardGSYVideoPlayer {

    public CustomStandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public CustomStandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
