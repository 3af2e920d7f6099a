/*
 * Routes all JSON parsing and serialization through one shared Gson instance, with static helpers
 * for Reader, JsonReader and String input and for Class or reflective Type targets. Parse errors
 * reach the caller as Gson's unchecked JsonSyntaxException or JsonIOException.
 */
package com.bratenor.sgjt.utils;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * Json转化
 */
public class Convert {

    /**
     * Holder idiom: the JVM initializes this nested class, and so builds the Gson, only once, on
     * the first gson() call.
     */
    private static class GsonHolder {
        private static Gson gsonInstance = new Gson();
    }

    private static Gson gson() {
        return GsonHolder.gsonInstance;
    }

    /**
     * Reader --> Class
     */
    public static <T> T fromReaderToClass(Reader str, Class<T> clazz)
            throws JsonSyntaxException, JsonIOException {
        return gson().fromJson(str, clazz);
    }

    /**
     * Reader --> Type
     */
    public static <T> T fromReaderToType(Reader str, Type type)
            throws JsonIOException, JsonSyntaxException {
        return gson().fromJson(str, type);
    }

    /**
     * JsonReader --> Type
     */
    public static <T> T fromJsonReader(JsonReader json, Type typeOfT)
            throws JsonIOException, JsonSyntaxException {
        return gson().fromJson(json, typeOfT);
    }

    /**
     * String --> Class
     */
    public static <T> T fromJsonStringToClass(String json, Class<T> clazz)
            throws JsonIOException, JsonSyntaxException {
        return gson().fromJson(json, clazz);
    }

    /**
     * String --> Type
     */
    public static <T> T fromJsonStringToType(String json, Type type) {
        // Use the Type overloads for generic targets such as a list of beans, because a Class
        // argument carries no type arguments.
        return gson().fromJson(json, type);
    }

    /**
     * to json string
     */
    public static String toJsonString(Object obj) {
        return gson().toJson(obj);
    }

    /**
     * to json string with the given type
     */
    public static String toJsonStringWithType(Object src, Type typeOfSrc) {
        // Serializes by the given declared type rather than by the object's runtime class, so
        // generic element types are kept.
        return gson().toJson(src, typeOfSrc);
    }
}
