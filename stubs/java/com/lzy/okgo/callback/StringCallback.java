// Stand-in for OkGo 3's StringCallback: the body as a String.
package com.lzy.okgo.callback;

import okhttp3.Response;

public abstract class StringCallback extends AbsCallback<String> {

    @Override
    public String convertResponse(Response response) throws Throwable {
        String body = response.body() == null ? null : response.body().string();
        response.close();
        return body;
    }
}
