/*
 * Holds upload-log settings in a shared instance. Holder.instance is built the first time Holder
 * is accessed, and its constructor reads the application's debuggable flag only once, so AppHelper
 * must already return the application at that point.
 */
package com.ximalaya.ting.android.xmlogmanager.uploadlog;

import com.ximalaya.ting.android.xmutil.app.AppHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Description: upload log config.
 */
public class UploadLogConfig2 {

    public boolean debugEnabled = false;

    /**
     * ConcurrentHashMap lets flags be read and set from several threads, but a null key or value
     * throws.
     */
    public Map<String, Boolean> flagMap = new ConcurrentHashMap<>();

    /**
     * 持有共享实例
     */
    public static class Holder {
        public static UploadLogConfig2 instance = new UploadLogConfig2();
    }

    public UploadLogConfig2() {
        debugEnabled = UploadLogUtils.isDebuggable(AppHelper.getApplication());
    }
}
