// Stand-in for OkGo 3's HttpParams: ordered request parameters (a key put again replaces its value) and file parts.
package com.lzy.okgo.model;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class HttpParams {

    /**
     * Holds one value per key, unlike OkGo, whose map keeps a list of values for each key so that
     * a key can repeat.
     */
    final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();
    final LinkedHashMap<String, List<File>> fileParamsMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParamsMap.put(key, value);
        }
    }

    public void put(HttpParams params) {
        if (params != null) {
            urlParamsMap.putAll(params.urlParamsMap);
            fileParamsMap.putAll(params.fileParamsMap);
        }
    }

    public void putFileParams(String key, List<File> files) {
        if (key != null && files != null && !files.isEmpty()) {
            fileParamsMap.computeIfAbsent(key, k -> new ArrayList<>()).addAll(files);
        }
    }

    public LinkedHashMap<String, List<File>> getFileParamsMap() {
        return fileParamsMap;
    }

    public LinkedHashMap<String, String> getUrlParamsMap() {
        return urlParamsMap;
    }
}
