/*
 * Converts an OkHttp response body into T for OkGo. convertResponse resolves the target type the
 * same way JsonCallbackBase does, then sends parameterized types to parseByParameterizedType,
 * plain classes to parseByClass and any other Type to parseByType. For HttpBean<X> the parsed code
 * decides the outcome: "1" returns the bean, "null", "0" and "2" throw EmptyDataException,
 * ApiRequestException and StatusException with the server message, and any other code throws
 * IllegalStateException. HttpBean<Void> is read as SimpleResponse and converted.
 */
package com.bratenor.sgjt.callback;

import com.google.gson.stream.JsonReader;
import com.lzy.okgo.convert.Converter;
import com.bratenor.sgjt.bean.HttpBean;
import com.bratenor.sgjt.bean.SimpleResponse;
import com.bratenor.sgjt.utils.Convert;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ApiRequestException;
import unnamed.StatusException;
import unnamed.EmptyDataException;

/**
 *  解析响应数据
 */
public class JsonConvert<T> implements Converter<T> {
    private Type type;
    private Class<T> clazz;

    public JsonConvert() {
    }

    public JsonConvert(Type type) {
        this.type = type;
    }

    public JsonConvert(Class<T> clazz) {
        this.clazz = clazz;
    }


    @Override
    public T convertResponse(Response response) throws Throwable {
        if (type == null) {
            if (clazz == null) {
                // Requires a subclass that fixes T, such as new JsonConvert<Foo>(){}; otherwise
                // the superclass is not parameterized and the cast throws.
                Type genType = getClass().getGenericSuperclass();
                type = ((ParameterizedType) genType).getActualTypeArguments()[0];
            } else {
                return parseByClass(response, clazz);
            }
        }
        if (type instanceof ParameterizedType) {
            return parseByParameterizedType(response, (ParameterizedType) type);
        } else if (type instanceof Class) {
            return parseByClass(response, (Class<?>) type);
        } else {
            return parseByType(response, type);
        }
    }

    /**
     * Handles Types that are neither classes nor parameterized, such as generic arrays; a null
     * body yields null.
     */
    private T parseByType(Response response, Type type) throws Exception {
        if (type == null) {
            return null;
        }
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        JsonReader jsonReader = new JsonReader(body.charStream());
        T data = (T) Convert.fromJsonReader(jsonReader, type);
        response.close();
        return data;
    }

    private T parseByClass(Response response, Class<?> rawType) throws Exception {
        if (rawType == null) {
            return null;
        }

        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }

        JsonReader jsonReader = new JsonReader(body.charStream());
        // String, JSONObject and JSONArray bypass Gson and read the body as a single string; the
        // last two are then parsed with org.json.
        if (rawType == String.class) {
            return (T) body.string();
        } else if (rawType == JSONObject.class) {
            return (T) new JSONObject(body.string());
        } else if (rawType == JSONArray.class) {
            return (T) new JSONArray(body.string());
        } else {
            // Any other class is deserialized from the stream through Convert.
            T data = (T) Convert.fromJsonReader(jsonReader, rawType);
            response.close();
            return data;
        }
    }

    private T parseByParameterizedType(Response response, ParameterizedType type) throws Exception {
        if (type == null) {
            return null;
        }
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        JsonReader jsonReader = new JsonReader(body.charStream());

        Type rawType = type.getRawType();                     //泛型的实际类型
        Type typeArgument = type.getActualTypeArguments()[0]; //泛型的参数
        // Parameterized types other than HttpBean, such as List<Foo>, are deserialized directly
        // with no code check.
        if (rawType != HttpBean.class) {
            T data = (T) Convert.fromJsonReader(jsonReader, type);
            response.close();
            return data;
        } else {
            // HttpBean<Void> has no typed data to read, so it is parsed as SimpleResponse and
            // converted; no code check is applied on this path.
            if (typeArgument == Void.class) {
                SimpleResponse simpleResponse = (SimpleResponse) Convert.fromJsonReader(jsonReader, SimpleResponse.class);
                response.close();
                return (T) simpleResponse.toHttpBeanResponse();
            } else {
                HttpBean<T> httpBean = (HttpBean<T>) Convert.fromJsonReader(jsonReader, type);
                response.close();
                // A missing code (null) matches none of the literals, including the text "null",
                // and ends in IllegalStateException.
                String code = httpBean.getCode();

                // If these exceptions reach JsonCallbackBase.onError, EmptyDataException and
                // StatusException first resolve an activity, ApiRequestException goes straight to
                // onApiError, and IllegalStateException gets only the generic failure toast.
                if ("1".equals(code)) {
                    return (T) httpBean;
                } else if ("null".equals(code)) {
                    throw new EmptyDataException(code, httpBean.getMsg());
                } else if ("0".equals(code)) {
                    throw new ApiRequestException(code, httpBean.getMsg());
                } else if ("2".equals(code)) {
                    throw new StatusException(code, httpBean.getMsg());
                } else {
                    throw new IllegalStateException("错误代码：" + code + "，错误信息：" + httpBean.getMsg());
                }
            }
        }
    }

}
