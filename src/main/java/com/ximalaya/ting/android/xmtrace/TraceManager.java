/*
 * Shared trace state: a lazily created instance that holds the context, config, cold-start and
 * timing fields, plus a background HandlerThread whose handler runs posted trace work.
 * appStartTime is captured when the class is first loaded and is passed into every UploadEvent.
 */
package com.ximalaya.ting.android.xmtrace;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * 埋点管理器
 */
public class TraceManager {
    static final String TRACE_TAG = "vtTrack";
    public static final int defaultId;
    public static long appStartTime;
    public Context context;
    public TraceConfig config;
    public Handler handler;
    public boolean initialized = false;
    public boolean coldStart = true;
    public long backgroundTime = 0L;
    public volatile boolean running = false;

    static {
        defaultId = 0;
        appStartTime = System.currentTimeMillis();
    }

    public TraceManager() {
        HandlerThread handlerThread = new HandlerThread("xm_trace_event_thread");
        // 10 is Thread.MAX_PRIORITY, the highest Java thread priority.
        handlerThread.setPriority(10);
        handlerThread.start();
        // The thread must be started first, because getLooper returns a looper only for a thread
        // that is running.
        this.handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Returns the value it stored.
     */
    public static boolean setColdStart(TraceManager manager, boolean cold) {
        manager.coldStart = cold;
        return cold;
    }

    public static class InstanceHolder {
        public static TraceManager instance = new TraceManager();
    }
}
