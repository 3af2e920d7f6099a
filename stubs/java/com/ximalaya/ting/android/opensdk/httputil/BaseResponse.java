// Stand-in for the audio content SDK's response body parser (absent outside code): Gson.
package com.ximalaya.ting.android.opensdk.httputil;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class BaseResponse {
    private static final Gson GSON = new Gson();

    public static <T> T getResponseBodyStringToObject(Type type, String body) throws Exception {
        return GSON.fromJson(body, type);
    }
}
