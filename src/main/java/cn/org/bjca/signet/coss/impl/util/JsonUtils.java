/*
 * Thin wrappers around a single shared Gson instance for converting objects and lists.
 */
package cn.org.bjca.signet.coss.impl.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON 工具
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static <T> List<T> toList(String json, Class<T> clazz) {
        // The parameterized type makes Gson build elements of clazz instead of generic maps.
        List<T> list = GSON.fromJson(json, TypeToken.getParameterized(ArrayList.class, clazz).getType());
        // When Gson yields null, for instance for the JSON literal null, an empty list is returned
        // instead.
        return list == null ? new ArrayList<T>() : list;
    }
}
