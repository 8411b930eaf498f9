package com.ObdeRex.base.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

/**
 * JSON conversion with one Gson that only handles fields marked @Expose. Objects without fields
 * of their own, such as strings, numbers and lists or maps of them, convert as usual.
 */
public class JsonUtils {
    private static final Gson GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    /**
     * The JSON text of obj; "null" for null.
     */
    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    /**
     * Parses json as the type of typeToken. Returns null for null or empty text; throws
     * com.google.gson.JsonSyntaxException when the text is not JSON of that type.
     */
    public static <T> T fromJson(String json, TypeToken<T> typeToken) {
        return GSON.fromJson(json, typeToken.getType());
    }
}
