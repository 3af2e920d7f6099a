/*
 * Reports app foreground and background transitions as trace events through the TraceManager it is
 * given. Entering the foreground sends a startUp event, of type 6 while coldStart is set and type
 * 7 afterwards, and stamps backgroundTime. Going to the background posts work to the manager's
 * handler thread, which turns the time since that stamp into whole seconds and sends a background
 * event. Both paths add isLockExposed when the device environment reports dark.
 */
package com.ximalaya.ting.android.xmtrace;

import android.content.Intent;

import com.ximalaya.ting.android.logging.LogHelper;
import com.ximalaya.ting.android.xmutil.SystemServiceUtil;
import com.ximalaya.ting.android.xmutil.app.AppHelper;
import com.ximalaya.ting.android.xmutil.app.ActivityListener;

import unnamed.Logger;

/**
 * 应用进入前台、后台 埋点
 */
public class AppLifecycleTracker implements ActivityListener {
    public final TraceManager traceManager;

    public AppLifecycleTracker(TraceManager traceManager) {
        this.traceManager = traceManager;
    }

    @Override
    public void onForeground(Intent intent) {
        // Stamps the moment the app enters the foreground, and onBackground measures the visible
        // time from this value.
        this.traceManager.backgroundTime = System.currentTimeMillis();
        Logger.debug("XMTraceApi", "应用进入前台------");
        boolean isDark = LogHelper.DeviceEnv.isDark(AppHelper.getApplication());
        int intentType;
        TraceEventBuilder eventBuilder;
        // Both branches build the same builder and differ only in intent type: 6 makes startUp put
        // fromBack "0", and 7 makes it put "1".
        if (this.traceManager.coldStart) {
            eventBuilder = new TraceEventBuilder();
            intentType = 6;
        } else {
            eventBuilder = new TraceEventBuilder();
            intentType = 7;
        }

        eventBuilder = eventBuilder.startUp(intentType);
        eventBuilder.putParam("ubtSdkVersion", "2.1.47");
        if (isDark) {
            eventBuilder.putParam("isLockExposed", "true");
        }

        eventBuilder.send();
        // Cleared after sending, so every later foreground event is reported as type 7.
        TraceManager.setColdStart(this.traceManager, false);
    }

    @Override
    public void onBackground(Intent intent) {
        final boolean isDark = LogHelper.DeviceEnv.isDark(AppHelper.getApplication());
        // isDark is read on the calling thread before posting, and everything else runs on the
        // trace handler thread.
        this.traceManager.handler.post(new Runnable() {
            public void run() {
                boolean screenOn = SystemServiceUtil.isScreenOn(AppLifecycleTracker.this.traceManager.context);
                long now = System.currentTimeMillis();
                long durationTime = now - AppLifecycleTracker.this.traceManager.backgroundTime;
                // Reset to zero so that a second background call without a new foreground stamp
                // yields a duration far above one day, which the next check skips.
                AppLifecycleTracker.this.traceManager.backgroundTime = 0L;
                // Only durations above zero and below one day (86,400,000 ms) are reported.
                if (durationTime > 0L && durationTime < 86400000L) {
                    // Rounded up to whole seconds: 1,500 ms becomes 2 and 1 ms becomes 1.
                    durationTime = (long) Math.ceil((double) durationTime / 1000.0D);
                    TraceEventBuilder eventBuilder;
                    if (isDark) {
                        eventBuilder = new TraceEventBuilder().setMetaId(10548).setAction("background").putParam("isLockExposed", "true");
                        eventBuilder.putParam("durationTime", durationTime + "");
                        eventBuilder.send();
                    } else {
                        eventBuilder = (new TraceEventBuilder()).setMetaId(10548).setAction("background");
                        eventBuilder.putParam("durationTime", durationTime + "");
                        eventBuilder.send();
                    }
                }
                Logger.debug("XMTraceApi", "应用进入后台------" + String.valueOf(screenOn));
            }
        });
    }
}
