/*
 * Base callback that parses responses through JsonConvert and routes failures, with subclasses
 * implementing onApiError for API-level errors. The target type comes from the constructor as a
 * Type or a Class. Failing both, it comes from the subclass's own generic argument, so an
 * anonymous new JsonCallbackBase<HttpBean<X>>(){} parses into HttpBean<X>.
 */
package com.bratenor.sgjt.callback;

import android.app.Activity;

import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.request.Request;
import com.bratenor.sgjt.bean.HttpBean;
import com.bratenor.sgjt.bean.LecturerDetailBean;
import com.bratenor.sgjt.utils.util.ActivityManagerUtil;
import com.bratenor.sgjt.utils.util.ToastUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

import unnamed.ApiException;
import unnamed.StatusException;
import unnamed.EmptyDataException;

public abstract class JsonCallbackBase<T> extends BaseCallback<T> {
    private Type type;
    private Class<T> clazz;
    private boolean showProgress = true;
    private Activity activity;
    private HttpBean<LecturerDetailBean.RowsBean> bean;
    private String errorMessage = "";
    private String tipMessage = "";

    public JsonCallbackBase() {
    }

    public JsonCallbackBase(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public JsonCallbackBase(Type type) {
        this.type = type;
    }

    public JsonCallbackBase(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        // Server errors only show a toast. Empty-data and status errors pick up the activity the
        // request was tagged with, or else the current one, then reach onApiError like every
        // ApiException; other exceptions only show a toast.
        if (e instanceof HttpException) {
            //服务器异常
            ToastUtils.showShort("服务器异常，请联系管理员");
            return;
        }

        if (e instanceof EmptyDataException || e instanceof StatusException) {
            // The tag is whatever was set on the OkGo request; callers that tag with an Activity
            // get that one here.
            Object s = call.request().tag();

            if (s instanceof Activity) {
                activity = (Activity) s;
            } else {
                activity = ActivityManagerUtil.getInstance().currentActivity();
            }
            onApiError(((ApiException) e).getCode(), e.getMessage(), (ApiException) e);
            return;
        }
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            onApiError(apiException.getCode(), e.getMessage(), apiException);
            return;
        }
        ToastUtils.showShort("请求失败，请稍后重试");
    }

    @Override
    public T convertResponse(Response response) throws Throwable {
        // Resolution order: an explicit Type first, then an explicit Class, then the first type
        // argument of the direct superclass. The reflective result is stored in type, so it is
        // computed once per callback. A subclass that is not directly parameterized makes the
        // ParameterizedType cast throw.
        if (type == null) {
            if (clazz == null) {
                Type genType = getClass().getGenericSuperclass();
                type = ((ParameterizedType) genType).getActualTypeArguments()[0];
            } else {
                return new JsonConvert<T>(clazz).convertResponse(response);
            }
        }
        return new JsonConvert<T>(type).convertResponse(response);
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        super.onStart(request);
    }

    /**
     * Receives the server code and message for every ApiException, including the empty-data and
     * status cases.
     */
    protected abstract void onApiError(String code, String message, ApiException exception);

}
