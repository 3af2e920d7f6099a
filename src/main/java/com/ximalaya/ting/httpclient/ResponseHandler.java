/*
 * Base callback for one HTTP request: subclasses declare T1 and T2 and implement onSuccess,
 * onErrorResponse and onError, while onStart, onCacheSuccess and onFinish are optional. HttpClient
 * fills url, status, headers, results and the exception before each callback. It also reads the
 * subclass's generic arguments to choose parse types, so a subclass that leaves them as type
 * variables gets their bounds instead. Each deliver method forwards to the matching on method and
 * is the hook the client calls.
 */
package com.ximalaya.ting.httpclient;

import java.util.Map;

/**
 * 响应回调，可得到返回结果。<br/>
 * <p/>
 * 此类的泛型为：
 *
 * @param T1 成功响应数据
 * @param T2 失败响应数据
 */
public abstract class ResponseHandler<T1, T2> {

    /**
     * 发起的请求
     */
    protected HttpRequest request;

    /**
     * Copied from the request before each delivery.
     */
    protected String url;

    /**
     * code 200 ~ 299 表示请求成功
     */
    protected int statusCode;

    /**
     * 本次请求是否使用了缓存数据
     */
    protected boolean fromCache;

    /**
     * HTTP 响应头信息
     */
    protected Map<String, String> headers;

    /**
     * 执行该请求的时候所产生的异常
     */
    protected Exception exception;

    /**
     * 请求成功的返回数据
     */
    protected T1 result;

    /**
     * 请求错误的返回数据
     */
    protected T2 errorResult;

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Set before isSuccess is checked, so it decides which callback runs.
     */
    protected void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    protected void deliverCacheSuccess(int code, T1 response) {
        onCacheSuccess(code, response);
    }

    protected void setRequest(HttpRequest request) {
        this.request = request;
    }

    void setException(Exception exception) {
        this.exception = exception;
    }

    void setResult(T1 result) {
        this.result = result;
    }

    void setUrl(String url) {
        this.url = url;
    }

    void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    /**
     * the delivery method
     */

    protected void deliverStart() {
        onStart();
    }

    protected void deliverError(Exception error) {
        onError(error);
    }

    void setErrorResult(T2 errorResult) {
        this.errorResult = errorResult;
    }

    protected void deliverSuccess(int code, T1 response) {
        onSuccess(code, response);
    }

    protected void deliverFinish() {
        onFinish();
    }

    protected void deliverErrorResponse(int code, T2 errorResponse) {
        onErrorResponse(code, errorResponse);
    }

    /**
     * 请求发生错误
     *
     * @param error common error
     */
    protected abstract void onError(Exception error);

    /**
     * @return 是否执行成功
     */
    public boolean isSuccess() {
        // Any 2xx counts: 204 is success, while 304 and 199 go to onErrorResponse.
        return statusCode >= 200 && statusCode < 300;
    }

    protected void onStart() {
    }

    /**
     * 请求成功回调
     *
     * @param code response status code
     */
    protected abstract void onSuccess(int code, T1 response);

    /**
     * 请求结束的回调
     */
    protected void onFinish() {
    }

    /**
     * 命中缓存时回调缓存数据，这里展示的数据可能已经过期。
     *
     * @param code
     * @param response
     */
    protected void onCacheSuccess(int code, T1 response) {
    }

    /**
     * 服务器返回非 2xx 状态码时，该方法回调。
     *
     * @param code request status code
     */
    protected abstract void onErrorResponse(int code, T2 errorResponse);

}
