// Stand-in for the audio content SDK's background Gson (absent outside code): serialises off the
// main thread and delivers the result on it.
package com.ximalaya.ting.android.opensdk.util;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncGson<T> {
    static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "opensdk-async");
        t.setDaemon(true);
        return t;
    });

    public interface IResult<R> {
        void postResult(R result);

        void postException(Exception e);
    }

    public void toJson(Object src, IResult<String> result) {
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            try {
                String json = new Gson().toJson(src);
                main.post(() -> result.postResult(json));
            } catch (Exception e) {
                main.post(() -> result.postException(e));
            }
        });
    }
}
