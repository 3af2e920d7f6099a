/*
 * Adapts OkGo's one-argument success and error callbacks to methods that receive the raw OkHttp
 * Call and Response separately.
 */
package com.bratenor.sgjt.callback;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import okhttp3.Call;

/**
 * 把 OkGo 3 的 onSuccess(Response)/onError(Response) 转成带 Call 和原始响应的回调。
 */
public abstract class BaseCallback<T> extends AbsCallback<T> {

    @Override
    public void onSuccess(Response<T> response) {
        onDataSuccess(response.body(), response.getRawCall(), response.getRawResponse());
    }

    @Override
    public void onError(Response<T> response) {
        Throwable throwable = response.getException();
        // A Throwable that is not an Exception, such as an Error, is wrapped so that the Exception
        // parameter can carry it.
        Exception e = throwable instanceof Exception ? (Exception) throwable : new Exception(throwable);
        onError(response.getRawCall(), response.getRawResponse(), e);
    }

    public abstract void onDataSuccess(T t, Call call, okhttp3.Response response);

    /**
     * Empty by default, so errors are ignored unless a subclass overrides this method.
     */
    public void onError(Call call, okhttp3.Response response, Exception e) {
    }
}
