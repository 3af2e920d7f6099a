// Stand-in for OkGo 3's request base: url, tag, params and headers (the common headers copied in),
// sent through OkGo's OkHttpClient; callbacks come on the main thread: onStart, onSuccess or onError, onFinish.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {

    protected final String url;
    protected Object tag;
    protected final HttpParams params = new HttpParams();
    protected final HttpHeaders headers = new HttpHeaders();
    protected CacheMode cacheMode;

    public Request(String url) {
        this.url = url;
        // Only OkGo's common headers are copied; OkGo's own constructor also copies its common
        // params, which requests built in this stub never get.
        headers.put(OkGo.getInstance().getCommonHeaders());
        cacheMode = OkGo.getInstance().getCacheMode();
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    public R addFileParams(String key, List<File> files) {
        params.putFileParams(key, files);
        return (R) this;
    }

    public R params(HttpParams params) {
        this.params.put(params);
        return (R) this;
    }

    public R headers(HttpHeaders headers) {
        this.headers.put(headers);
        return (R) this;
    }

    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    public HttpHeaders getHeaders() {
        return headers;
    }

    /** The method, url and body; headers and tag are added by execute. */
    protected abstract okhttp3.Request.Builder generateRequest();

    public void execute(final AbsCallback<T> callback) {
        final OkGo go = OkGo.getInstance();
        go.runOnUiThread(() -> {
            callback.onStart(this);
            Call call;
            try {
                okhttp3.Request.Builder builder = generateRequest().tag(tag);
                for (Map.Entry<String, String> header : headers.getHeadersMap().entrySet()) {
                    builder.header(header.getKey(), header.getValue());
                }
                call = go.getOkHttpClient().newCall(builder.build());
            } catch (Throwable e) {
                callback.onError(new Response<>(null, e, null, null));
                callback.onFinish();
                return;
            }
            call.enqueue(new Callback() {
                int retried;

                @Override
                public void onFailure(Call call, IOException e) {
                    if (call.isCanceled()) {
                        return;
                    }
                    // Any IOException is retried in this stub; OkGo retries only a
                    // SocketTimeoutException and reports other failures at once.
                    if (retried++ < go.getRetryCount()) {
                        call.clone().enqueue(this);
                        return;
                    }
                    deliver(callback, new Response<>(null, e, call, null));
                }

                @Override
                public void onResponse(Call call, okhttp3.Response response) {
                    // Any code outside 2xx fails in this stub; OkGo fails only 404 and 5xx and
                    // passes other codes on to convertResponse.
                    if (!response.isSuccessful()) {
                        response.close();
                        deliver(callback, new Response<>(null, new HttpException(response.code(), response.message()), call, response));
                        return;
                    }
                    try {
                        deliver(callback, new Response<>(callback.convertResponse(response), null, call, response));
                    } catch (Throwable e) {
                        deliver(callback, new Response<>(null, e, call, response));
                    }
                }
            });
        });
    }

    private static <T> void deliver(AbsCallback<T> callback, Response<T> response) {
        OkGo.getInstance().runOnUiThread(() -> {
            if (response.getException() == null) {
                callback.onSuccess(response);
            } else {
                callback.onError(response);
            }
            callback.onFinish();
        });
    }
}
