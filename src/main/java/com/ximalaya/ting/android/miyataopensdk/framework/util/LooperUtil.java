package com.ximalaya.ting.android.miyataopensdk.framework.util;

import android.os.Handler;
import android.os.Looper;

import com.ximalaya.ting.android.miyataopensdk.framework.bridge.MainHandlerUtil;

/**
 * Drops what the library still has queued on a looper when its host activity goes away.
 */
public class LooperUtil {

    public static void clear(Looper looper) {
        Handler handler = MainHandlerUtil.getHandler();
        if (looper != null && handler.getLooper() == looper) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
