// Stand-in for OkGo 3's HttpParams: ordered request parameters (a key put again replaces its value).
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpParams {

    final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParamsMap.put(key, value);
        }
    }

    public void put(HttpParams params) {
        if (params != null) {
            urlParamsMap.putAll(params.urlParamsMap);
        }
    }

    public LinkedHashMap<String, String> getUrlParamsMap() {
        return urlParamsMap;
    }
}
