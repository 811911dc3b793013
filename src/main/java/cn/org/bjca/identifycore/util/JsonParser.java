/*
 * Deserializes a JSON string into an instance of the given class with a new Gson.
 */
package cn.org.bjca.identifycore.util;

import com.google.gson.Gson;

/**
 * JSON 解析
 */
public class JsonParser {

    public static <T> T parse(String json, Class<T> clazz) {
        return new Gson().fromJson(json, clazz);
    }
}
