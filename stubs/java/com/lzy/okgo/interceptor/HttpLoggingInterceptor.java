// Stand-in for OkGo 3's HttpLoggingInterceptor: logs requests and responses to java.util.logging.
package com.lzy.okgo.interceptor;

import java.io.IOException;
import java.util.logging.Logger;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HttpLoggingInterceptor implements Interceptor {

    public enum Level {NONE, BASIC, HEADERS, BODY}

    private final Logger logger;
    private Level printLevel = Level.NONE;
    private java.util.logging.Level colorLevel = java.util.logging.Level.INFO;

    public HttpLoggingInterceptor(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void setPrintLevel(Level level) {
        printLevel = level;
    }

    public void setColorLevel(java.util.logging.Level level) {
        colorLevel = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (printLevel == Level.NONE) {
            return chain.proceed(request);
        }
        boolean headers = printLevel == Level.HEADERS || printLevel == Level.BODY;
        logger.log(colorLevel, "--> " + request.method() + " " + request.url() + (headers ? "\n" + request.headers() : ""));
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        StringBuilder log = new StringBuilder("<-- " + response.code() + " " + request.url()
                + " (" + (System.nanoTime() - start) / 1000000 + "ms)");
        if (headers) {
            log.append('\n').append(response.headers());
        }
        // At BODY level this stub logs up to 1 MiB of the response body but not the request body,
        // which OkGo's interceptor also logs.
        if (printLevel == Level.BODY) {
            log.append('\n').append(response.peekBody(1024 * 1024).string());
        }
        logger.log(colorLevel, log.toString());
        return response;
    }
}
