/*
 * Turns HttpRequest objects into OkHttp calls, can answer them from a cache first, and hands
 * parsed results to each request's ResponseHandler. buildCall picks the client and body, registers
 * the request under its tag, and may deliver cached data before returning. deliverResponse parses
 * a status and body into the handler's declared generic types and updates the cache. It then
 * invokes callbacks through the request's dispatcher or, without one, synchronously while holding
 * the request's tag. setConfig must be called before any request is built, because config and
 * cacheStore stay null until then.
 */
package com.ximalaya.ting.httpclient;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ximalaya.ting.httpclient.internal.CacheStore;
import com.ximalaya.ting.httpclient.internal.ProgressRequestBody;
import com.ximalaya.ting.httpclient.internal.Provider;
import com.ximalaya.ting.httpclient.internal.cache.CacheEntry;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.http.HttpMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClient<T extends HttpRequest> {

    private static final String TAG = "d";

    public static HttpClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private ExecutorService executor = Executors.newCachedThreadPool();

    private static final MediaType JSON_TYPE = MediaType.parse("application/json");

    private static final MediaType MULTIPART_TYPE = MediaType.parse("multipart/form-data");

    private HttpConfig config;
    private CacheStore cacheStore;


    /**
     * Weak keys let a tag's queue be collected once the tag is unreachable; all access
     * synchronizes on the map because WeakHashMap is not thread-safe.
     */
    private final Map<Object, RequestQueue<T>> callsByTag = new WeakHashMap<>();
    private final ConcurrentHashMap<HttpRequest, HttpRequest> pendingRequests = new ConcurrentHashMap<>();

    /**
     * Holder idiom: the instance is created on the first getInstance, and class initialization
     * makes that thread-safe.
     */
    private static final class SingletonHolder {
        static final HttpClient INSTANCE = new HttpClient();
    }


    // =========================

    static Object parseBody(String body, Type responseType) {
        // String targets get the raw body with no parsing.
        if (responseType == String.class) {
            return body;
        }

        Object data = null;
        // A body that is not a JSON object leaves data null after the stack trace is printed, so
        // the handler receives null rather than an error.
        if (responseType == JSONObject.class) {
            try {
                data = new JSONObject(body);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Every other type goes through a new Gson; malformed JSON throws here and lands in
            // deliverResponse's catch.
            data = new Gson().fromJson(body, responseType);
        }
        return data;
    }

    private static String toStringOrEmpty(Object value) {
        return value == null ? "" : value.toString();
    }

    private static Type resolveResponseType(ParameterizedType parameterizedType) {
        // Two type arguments mean ResponseHandler<T1, T2> itself, whose second argument is the
        // error type. Otherwise the raw class's superclass is examined. For Base<User>, where
        // Base<T> extends ResponseHandler<T, String>, Base<User> has one argument, so the climb
        // reaches ResponseHandler<T, String> and returns String.
        Type[] types = parameterizedType.getActualTypeArguments();
        if (types.length == 2) {
            return types[1];
        }
        Type superclass = ((Class) parameterizedType.getRawType()).getGenericSuperclass();
        return resolveResponseType((ParameterizedType) superclass);
    }

    /**
     * Runs for both cache hits and network responses; loadFromCache suppresses the error,
     * error-response and finish callbacks, so a cached answer only ever produces onCacheSuccess.
     */
    private void deliverResponse(final T request,
                                 final int code,
                                 final String body,
                                 Map<String, String> headers,
                                 boolean loadFromCache) {

        final ResponseHandler handler = request.handler;
        if (handler == null) return;

        handler.setUrl(request.url);
        handler.setStatusCode(code);

        // Read back from the handler and held as final so the delivery runnables capture it.
        final int status = handler.getStatusCode();
        handler.setHeaders(headers);

        final ResponseDispatcher dispatcher = request.dispatcher;

        try {


            // Non-generic intermediate classes are skipped until a parameterized superclass
            // appears. If there is none, the walk ends at Object's null superclass and both types
            // stay String.
            Type type = handler.getClass().getGenericSuperclass();
            while (type instanceof Class) {
                type = ((Class) type).getGenericSuperclass();
            }

            Type responseType = String.class;
            Type errorResponseType = String.class;

            if (type != null) {

                ParameterizedType parameterizedType = (ParameterizedType) type;
                // The first type argument is the success type; a type variable is replaced by its
                // first bound, which is Object for an unbounded one.
                responseType = parameterizedType.getActualTypeArguments()[0];
                if (responseType instanceof TypeVariable) {
                    responseType = ((TypeVariable) responseType).getBounds()[0];
                }

                errorResponseType = resolveResponseType(parameterizedType);
            }

            // isSuccess means a status from 200 to 299.
            if (handler.isSuccess()) {

                final Object result = parseBody(body, responseType);
                handler.setResult(result);

                // A fresh cache hit sets fromCache and stops after onCacheSuccess; fromCache stays
                // true so the later network response can be compared with the cache.
                if (loadFromCache) {


                    //缓存回调
                    handler.fromCache = true;
                    if (dispatcher != null) {

                        dispatcher.dispatch(new DeliveryTask(request, new Runnable() {
                            @Override
                            public void run() {
                                handler.deliverCacheSuccess(status, result);
                            }
                        }));
                    } else {
                        // Without a dispatcher the callback runs on the current thread, serialized
                        // with other deliveries for the same tag, so tag must not be null.
                        synchronized (request.tag) {
                            handler.deliverCacheSuccess(status, result);
                        }
                    }

                    return;
                }

                final RequestConfig requestConfig = request.config;
                if (requestConfig != null) {

                    // When code, body and headers all equal the cached entry (a null paramMatcher
                    // counts as equal), the method returns before onSuccess, but the finally block
                    // still delivers onFinish.
                    if (handler.fromCache) {
                        /*
                           已经回调过缓存数据时，
                           需要比较网络返回的数据是否与缓存一致，
                           一致则不再回调；新旧数据如果不同的话，仍旧执行回调，让客户端可以进行界面更新
                         */
                        CacheEntry entry = cacheStore.get(request.cacheKey);
                        if (entry != null
                                && code == entry.getStatusCode()
                                && TextUtils.equals(body, entry.getBody())) {
                            RequestConfig.ParamMatcher paramMatcher = requestConfig.paramMatcher;
                            if (paramMatcher == null
                                    || paramMatcher.matches(headers, entry.getHeaders())) {
                                return;
                            }
                        }
                    }

                    // Query and form parameters are merged, and a form value wins on a shared key;
                    // with forceRefresh the response is delivered but not stored.
                    if (!requestConfig.forceRefresh) {
                        HashMap<String, Object> allParams = new HashMap<>();
                        allParams.putAll(request.queryParams);
                        allParams.putAll(request.formParams);

                        cacheStore.store(request.cacheKey,
                                allParams,
                                request.headers,
                                code,
                                body,
                                headers,
                                requestConfig);
                    }
                }

                if (dispatcher != null) {
                    dispatcher.dispatch(new DeliveryTask(request, new Runnable() {
                        @Override
                        public void run() {
                            handler.deliverSuccess(status, result);
                        }
                    }));
                } else {
                    synchronized (request.tag) {
                        handler.deliverSuccess(status, result);
                    }
                }
            } else {

                //缓存数据不回调错误响应
                if (loadFromCache) return;

                // A non-2xx body is parsed into the handler's second type argument.
                final Object errorResult = parseBody(body, errorResponseType);

                handler.setErrorResult(errorResult);

                if (dispatcher != null) {
                    dispatcher.dispatch(new DeliveryTask(request, new Runnable() {
                        @Override
                        public void run() {
                            handler.deliverErrorResponse(status, errorResult);
                        }
                    }));
                } else {
                    synchronized (request.tag) {
                        handler.deliverErrorResponse(status, errorResult);
                    }
                }
            }

        } catch (final Exception e) {
            // Parse and dispatch failures arrive here; the exception is stored on the handler even
            // for cache loads, though no callback fires for those.
            handler.setException(e);
            if (loadFromCache) return;

            if (dispatcher != null) {
                dispatcher.dispatch(new DeliveryTask(request, new Runnable() {
                    @Override
                    public void run() {
                        handler.deliverError(e);
                    }
                }));
            } else {
                synchronized (request.tag) {
                    handler.deliverError(e);
                }
            }
        } finally {

            //缓存数据不回调请求结束
            if (loadFromCache) return;

            // Reached only for network responses: every one ends with onFinish, whether success,
            // error response or error came first, or a duplicate of the cache was suppressed.
            if (dispatcher != null) {
                dispatcher.dispatch(new DeliveryTask(request, new Runnable() {
                    @Override
                    public void run() {
                        handler.deliverFinish();
                    }
                }));
            } else {
                synchronized (request.tag) {
                    handler.deliverFinish();
                }
            }
        }
    }

    // 缓存未过期时以缓存数据回调
    private boolean tryCache(T request, RequestConfig config) {

        // Age is measured in milliseconds against cacheTimeSeconds. With 60 seconds, an entry
        // stored 45000 ms ago is delivered and one stored 61000 ms ago is not.
        boolean handled = false;

        HashMap<String, Object> allParams = new HashMap<>();
        allParams.putAll(request.queryParams);
        allParams.putAll(request.formParams);

        // The lookup uses the merged query and form parameters plus the headers, matched under
        // request.config.
        CacheEntry entry = cacheStore.lookup(request.cacheKey,
                allParams,
                request.headers,
                request.config);

        if (entry != null
                && System.currentTimeMillis() - entry.getTimestamp() <= config.cacheTimeSeconds * 1000) {
            deliverResponse(request,
                    entry.getStatusCode(),
                    entry.getBody(),
                    entry.getHeaders(),
                    true);

            handled = true;
        }

        return handled;
    }

    private Call buildCall(T request) {

        RequestConfig requestConfig = request.config;
        // In IMMEDIATELY mode without memory cache, a fresh entry is delivered as onCacheSuccess
        // before the network call exists; the network call is still built afterwards.
        if (requestConfig != null
                && !requestConfig.useMemoryCache
                && requestConfig.cacheMode == RequestConfig.CacheMode2.IMMEDIATELY) {
            tryCache(request, requestConfig);
        }

        Request.Builder requestBuilder = new Request.Builder();

        // Perform request using Okhttp
        OkHttpClient client = null;

        // A positive per-request timeout gets a derived client that overrides the connect and read
        // timeouts; zero or a negative value keeps the configured clients.
        if (request.timeoutSeconds > 0) {
            OkHttpClient.Builder clientBuilder = config.okHttpClient.newBuilder();
            client = clientBuilder
                    .connectTimeout(request.timeoutSeconds, TimeUnit.SECONDS)
                    .readTimeout(request.timeoutSeconds, TimeUnit.SECONDS)
                    .build();
        }

        // GET and HEAD get no body; other methods get multipart, JSON or form encoding, in that
        // priority.
        if (HttpMethod.permitsRequestBody(request.method)) {
                /*
                 * File | Stream | String
                 */
            if (request.byteParts.size() > 0 || request.fileParts.size() > 0) {
                // Byte parts are added first, then file parts, then form fields as plain text
                // parts; a part with a listener is wrapped to report upload progress.
                MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);

                for (Map.Entry<String, HttpRequest.ByteEntry> entry : request.byteParts.entrySet()) {
                    HttpRequest.ByteEntry value = entry.getValue();

                    RequestBody body = RequestBody.create(MULTIPART_TYPE, value.data);

                    if (value.listener != null) {
                        body = new ProgressRequestBody(body, request, value.listener);
                    }

                    multipartBuilder.addFormDataPart(entry.getKey(), value.fileName, body);
                }

                for (Map.Entry<String, HttpRequest.FileEntry> entry : request.fileParts.entrySet()) {
                    HttpRequest.FileEntry value = entry.getValue();

                    RequestBody body = RequestBody.create(MULTIPART_TYPE, value.file);
                    if (value.listener != null) {
                        body = new ProgressRequestBody(body, request, value.listener);
                    }

                    multipartBuilder.addFormDataPart(entry.getKey(), value.fileName, body);
                }

                for (Map.Entry<String, Object> entry : request.formParams.entrySet()) {
                    multipartBuilder.addFormDataPart(entry.getKey(),
                            // if `value` is null then `value` equals "null"
                            // so, there must be a `toStringOrEmpty` method
                            toStringOrEmpty(entry.getValue())
                    );
                }

                requestBuilder.post(multipartBuilder.build());

                // Because there are file parts.
                // Need to use long timeout client
                if (client == null) {
                    client = config.longTimeoutClient;
                }

            } else if (request.bodyString != null) {


                // bodyString is sent as-is with the application/json type, and formParams are
                // ignored in this branch.
                requestBuilder.post(RequestBody.create(JSON_TYPE, request.bodyString));

            } else {
                // With no parts and no bodyString, formParams become a URL-encoded form, which is
                // empty when there are none.
                FormBody.Builder formBuilder = new FormBody.Builder();
                for (Map.Entry<String, Object> entry : request.formParams.entrySet()) {
                    formBuilder.add(entry.getKey(),
                            // if `value` is null then `value` equals "null"
                            // so, there must be a `toStringOrEmpty` method
                            toStringOrEmpty(entry.getValue())
                    );
                }

                requestBuilder.post(formBuilder.build());
            }
        } else {

            requestBuilder.get();
        }

        // headers
        if (request.headers != null) {
            for (Map.Entry<String, Object> header : request.headers.entrySet()) {
                requestBuilder.addHeader(header.getKey(),
                        // to avoid value equals null
                        toStringOrEmpty(header.getValue())
                );
            }
        }

        // build request url
        requestBuilder.url(request.url);

        // fall back to the default client
        if (client == null) {
            client = config.okHttpClient;
        }

        // assemble okHttp call object
        Call call = request.call = client.newCall(requestBuilder.build());

        RequestQueue<T> calls;
        // The map lock covers only finding or creating the queue; adding to it takes the queue's
        // own lock, so different tags don't contend.
        synchronized (callsByTag) {
            calls = callsByTag.get(request.tag);
            if (calls == null) {
                calls = new RequestQueue<>();
                callsByTag.put(request.tag, calls);
            }
        }

        synchronized (calls) {
            calls.add(request);
        }

        // set request time
        request.requestTime = System.currentTimeMillis();

        return call;
    }

    /**
     * @param url 请求地址
     * @return HttpRequest.Builder
     */
    public HttpRequest.Builder createRequest(String url) {
        HttpRequest.Builder builder = new HttpRequest.Builder(this).url(url);
        return builder;
    }

    /**
     * 同步执行请求
     */
    public Response execute2(final T request) throws IOException {

        // Runs on the calling thread: onStart fires, then the call blocks. The raw Response is
        // returned without being parsed or passed to deliverResponse, so no further handler
        // callbacks fire.
        final ResponseHandler h = request.handler;
        if (h != null) {
            h.setRequest(request);
            request.handler.deliverStart();
        }
        Call calls = buildCall(request);
        Response response = calls.execute();
        return response;
    }

    public synchronized void setConfig(HttpConfig config) {

        // Setting the same instance again does nothing; a different config re-initialises Provider
        // and builds a new CacheStore sized from it.
        if (this.config == config) return;

        this.config = config;
        Provider.init(config.context);
        cacheStore = new CacheStore(config.context, config.memoryCacheSize, config.diskCacheSize);
    }
}
