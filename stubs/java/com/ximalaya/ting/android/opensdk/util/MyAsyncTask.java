// Stand-in for the audio content SDK's async task (absent outside code): doInBackground on a worker
// thread, onPostExecute on the main thread.
package com.ximalaya.ting.android.opensdk.util;

import android.os.Handler;
import android.os.Looper;

public abstract class MyAsyncTask<Params, Progress, Result> {
    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final void myexec(Params... params) {
        Handler main = new Handler(Looper.getMainLooper());
        AsyncGson.EXECUTOR.execute(() -> {
            Result r = doInBackground(params);
            main.post(() -> onPostExecute(r));
        });
    }
}
