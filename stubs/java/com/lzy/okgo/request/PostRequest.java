// Stand-in for OkGo 3's PostRequest: the params go in a form-encoded body, or a multipart body when files are added.
package com.lzy.okgo.request;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {

    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request.Builder generateRequest() {
        if (!params.getFileParamsMap().isEmpty()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> param : params.getUrlParamsMap().entrySet()) {
                multipart.addFormDataPart(param.getKey(), param.getValue());
            }
            for (Map.Entry<String, List<File>> param : params.getFileParamsMap().entrySet()) {
                for (File file : param.getValue()) {
                    // Every file part goes out as application/octet-stream in this stub, whereas
                    // OkGo guesses each file's type from its name.
                    multipart.addFormDataPart(param.getKey(), file.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file));
                }
            }
            return new okhttp3.Request.Builder().url(url).post(multipart.build());
        }
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.getUrlParamsMap().entrySet()) {
            body.add(param.getKey(), param.getValue());
        }
        return new okhttp3.Request.Builder().url(url).post(body.build());
    }
}
