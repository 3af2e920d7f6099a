/*
 * Fixed HTTP settings: the application context, a base OkHttp client, a long-timeout variant of it
 * and the memory and disk cache sizes. When the builder supplies no client, a default one with a
 * 15 s connect timeout and 20 s read and write timeouts is created.
 */
package com.ximalaya.ting.httpclient;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpConfig {

    public final Context context;
    final public OkHttpClient okHttpClient;
    final OkHttpClient longTimeoutClient;
    final public int memoryCacheSize;
    final public int diskCacheSize;

    public HttpConfig(Builder builder) {
        this.context = builder.context;
        if (builder.client == null) {
            this.okHttpClient = createDefaultClient();
        } else {
            this.okHttpClient = builder.client;
        }
        // Derived through newBuilder, so it shares the base client's connection pool and
        // dispatcher but allows 60 s reads and writes. HttpClient uses it for multipart requests
        // that have no per-request timeout.
        this.longTimeoutClient =
                this.okHttpClient
                        .newBuilder()
                        .connectTimeout(15, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .writeTimeout(60, TimeUnit.SECONDS)
                        .build();
        this.memoryCacheSize = builder.memoryCacheSize;
        this.diskCacheSize = builder.diskCacheSize;
    }

    private static OkHttpClient createDefaultClient() {

        // create OkHttp3 client
        OkHttpClient client =
                new OkHttpClient.Builder()
                        .connectTimeout(15, TimeUnit.SECONDS)
                        .readTimeout(20, TimeUnit.SECONDS)
                        .writeTimeout(20, TimeUnit.SECONDS)
                        .build();

        // Caps the default client at 64 concurrent calls overall and 5 per host; a caller-supplied
        // client keeps its own limits.
        client.dispatcher().setMaxRequests(64);
        client.dispatcher().setMaxRequestsPerHost(5);

        return client;
    }

    public static final class Builder {

        private OkHttpClient client;

        /**
         * 0x100000 is 1 MiB, so the default memory cache is 10 MiB and the disk cache below is 100
         * MiB.
         */
        private int memoryCacheSize = 10 * 0x100000;

        private int diskCacheSize = 100 * 0x100000;

        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOkHttpClient(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public HttpConfig build2() {
            return new HttpConfig(this);
        }

    }
}
