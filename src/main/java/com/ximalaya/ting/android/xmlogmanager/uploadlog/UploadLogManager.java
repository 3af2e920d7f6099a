/*
 * Wires log upload and tracing together at startup. init stores the config, picks an application
 * context and builds a LogUploader whose global provider reads this manager's config on each call.
 * It then starts LogCore with the enabled state and filter, applies the level, and sets up the
 * shared TraceManager once. The static setLogLevel keeps the config's level and LogUploadBase's
 * static level in step.
 */
package com.ximalaya.ting.android.xmlogmanager.uploadlog;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import unnamed.Logger;
import com.ximalaya.ting.android.logger.LogCore;
import com.ximalaya.ting.android.logger.config.LogConfig;
import com.ximalaya.ting.android.logger.config.LogFilter;
import com.ximalaya.ting.android.xmtrace.AppLifecycleTracker;
import com.ximalaya.ting.android.xmtrace.TraceConfig;
import com.ximalaya.ting.android.xmtrace.TraceListener;
import com.ximalaya.ting.android.xmtrace.TraceManager;
import com.ximalaya.ting.android.xmutil.app.AppHelper;

public class UploadLogManager {

    public static class SingletonHolder {
        public static UploadLogManager instance = new UploadLogManager();
    }

    public static UploadLogManager getInstance() {
        return SingletonHolder.instance;
    }

    public UploadLogConfig config;

    public Context appContext;

    public static void setLogLevel(int newLevel) {
        // Skips work when the level is unchanged; otherwise the config copy is updated only if
        // init has supplied one, while the static level is always written. Example: static level
        // 3, call with 5: both become 5, and a second call with 5 does nothing.
        if (newLevel != LogUploadBase.logLevel) {
            if (getInstance().getConfig() != null) {
                getInstance().getConfig().setLevel(newLevel);
            }
            LogUploadBase.logLevel = newLevel;
        }
    }

    public Context getContext() {
        return appContext;
    }

    public UploadLogConfig getConfig() {
        return config;
    }

    public UploadLogManager() {

    }

    public void init(@NonNull Context context, @NonNull UploadLogConfig config) {
        this.config = config;
        // The stored context is the application one either way; getDeviceId reads it below, so
        // this assignment must come first.
        if (context instanceof Application) {
            appContext = context;
        } else {
            appContext = context.getApplicationContext();
        }
        LogConfig logConfig = new LogConfig();
        logConfig.uploader = new LogUploader(context, new GlobalProvider() {
            public Global provideGlobal() {
                // Resolved on each call, so a provider set on the config is used whenever present,
                // and an empty Global is used otherwise.
                return UploadLogManager.this.config.getConfig() != null ? UploadLogManager.this.config.getConfig().provideGlobal() : new Global();
            }
        }, config.isWifiOnly());
        String appId = config.getDeviceId();
        // Example: an id of 6.5.3.beta splits into 6, 5, 3 and beta, and the loop joins 6.5.3,
        // stopping at the first non-numeric part.
        String[] parts = appId.split("\\.");
        // leading numeric dot-separated segments
        StringBuilder tag = null;
        for (int i = 0; i < parts.length; i++) {
            String s = parts[i];
            if (!isNumeric(s)) {
                break;
            }
            if (tag == null) {
                tag = new StringBuilder();
            } else {
                tag.append(".");
            }
            tag.append(s);
        }
        if (tag != null) {
            tag.toString();
        }
        logConfig.filter = new LogFilter() {
        };

        LogConfig.setEnabled(logConfig, config.isEnabled());
        LogCore.init(context, logConfig);

        setLogLevel(config.getLevel());

        TraceConfig.Builder builder = new TraceConfig.Builder();
        builder.tag = config.getLogDir();
        builder.listener = new TraceListener() {
        };
        builder.delay = LogCore.traceDelay;
        builder.enabled = config.isWifiOnly();
        TraceConfig traceConfig = new TraceConfig(builder);
        int traceMode = TraceManager.mode;
        TraceManager traceManager = TraceManager.InstanceHolder.instance;
        // The initialized flag makes this block run once per process; a repeated init leaves
        // tracing as first set up.
        if (!traceManager.initialized) {
            traceManager.initialized = true;
            if (context instanceof Application) {
                traceManager.context = context;
            } else {
                traceManager.context = context.getApplicationContext();
            }
            traceManager.config = traceConfig;
            boolean traceEnabled = false;
            // Tracing turns on only when the context check passes and the trace config is enabled,
            // which here comes from the Wi-Fi-only setting; Logger.debug mirrors the result.
            if (LogCore.ContextChecker.check(context) && traceConfig.enabled) {
                traceEnabled = true;
            }
            traceManager.enabled = traceEnabled;
            Logger.debug = traceEnabled;
            TraceManager.listener = traceConfig.listener;
            AppHelper.init();
            traceManager.initTime = System.currentTimeMillis();
            AppHelper.addListener(new AppLifecycleTracker(traceManager));
        }
    }

    private static boolean isNumeric(String str) {
        // Returns true for an empty string because the loop never runs, so an id like 1..2 keeps
        // its empty segment and yields 1..2.
        int i = 0;
        for (; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
