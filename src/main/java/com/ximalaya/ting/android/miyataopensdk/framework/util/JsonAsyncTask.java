/*
 * Serializes one object to JSON with Gson in MyAsyncTask's doInBackground and passes the string to
 * a JsonCallback once the task posts its result. executeWithCallback sets the callback before
 * starting the task, so it is in place before the result arrives. onPostExecute routes through
 * notifyResult, which calls the superclass first and then the callback if one is set.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.util;

import com.google.gson.Gson;
import com.ximalaya.ting.android.opensdk.util.MyAsyncTask;

/**
 * 在后台把对象转为json，完成后回调结果
 */
public class JsonAsyncTask extends MyAsyncTask {
    private JsonCallback callback;

    public static void executeWithCallback(Object o, JsonCallback callback) {
        final JsonAsyncTask jsonAsyncTask = new JsonAsyncTask();
        jsonAsyncTask.setCallback(callback);
        jsonAsyncTask.myexec(o);
    }

    protected String toJson(Object... params) {
        String result = "";
        try {
            // Only the first parameter is serialized. No parameters, or a Gson failure, give an
            // empty string.
            if (params != null && params.length > 0) {
                Gson gson = new Gson();
                result = gson.toJson(params[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void setCallback(JsonCallback callback) {
        this.callback = callback;
    }

    protected void notifyResult(String result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onJsonReady(result);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return toJson(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        notifyResult((String) result);
    }


    public interface JsonCallback {
        void onJsonReady(String jsonString);
    }
}
