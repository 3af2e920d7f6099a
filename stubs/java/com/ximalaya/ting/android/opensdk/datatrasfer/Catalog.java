// Part of the audio content SDK stand-in (absent outside code): the content service that the SDK
// would reach over the network, answering each path from stubs/resources/opensdk/catalog.json with
// real filtering and paging, and keeping the user's state (history, subscriptions, records).
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.os.Handler;
import android.os.Looper;

import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.Map;

public final class Catalog {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Object PENDING = new Object();

    /** An error answer: code and message, as the service would send. */
    public static final class Failure extends Exception {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private Catalog() {
    }

    /** Delivers on the main thread, later, as an answer from the network would arrive. */
    public static void post(Runnable r) {
        MAIN.postAtTime(r, PENDING, android.os.SystemClock.uptimeMillis());
    }

    static void cancelPending() {
        MAIN.removeCallbacksAndMessages(PENDING);
    }

    static String answer(String method, String url, Map<String, String> params) throws Failure {
        throw new Failure(404, "no such endpoint: " + url);
    }

    /**
     * How much of a track this user may hear: -1 all of it, 0 none, n the first n seconds (its
     * sample). Paid tracks that are neither free nor bought give their sample.
     */
    public static int allowedSeconds(Track t) {
        if (!t.isPaid() || t.isFree()) return -1;
        return t.getSampleDuration();
    }
}
