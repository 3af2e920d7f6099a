// Stand-in for GSYVideoPlayer's GSYVideoManager: clears the play-while-caching files.
package com.shuyu.gsyvideoplayer;

import android.content.Context;

import java.io.File;

public class GSYVideoManager {

    public static void clearAllDefaultCache(Context context) {
        File[] files = new File(context.getCacheDir(), "video-cache").listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
