package com.ObdeRex.base.util;

import android.util.Log;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * Logging over android.util.Log under one tag, set by ZApplication.initLogger ("ZL" until then).
 */
public class ZL {
    /** The tag used until one is set. */
    public static final String DEFAULT_TAG = "ZL";

    private static volatile String sTag = DEFAULT_TAG;

    /**
     * Sets the tag to log under; null or empty restores DEFAULT_TAG.
     */
    public static void setTag(String tag) {
        sTag = (tag == null || tag.length() == 0) ? DEFAULT_TAG : tag;
    }

    /**
     * Logs msg at error level.
     */
    public static void e(String msg) {
        Log.e(sTag, String.valueOf(msg));
    }

    /**
     * Logs msg at debug level.
     */
    public static void d(String msg) {
        Log.d(sTag, String.valueOf(msg));
    }

    /**
     * Logs msg at debug level under tag, or under the logger's tag when tag is null or empty.
     */
    public static void d(String tag, String msg) {
        Log.d(tag == null || tag.length() == 0 ? sTag : tag, String.valueOf(msg));
    }

    /**
     * Logs text at debug level, pretty-printed when it is a JSON object or array, otherwise as
     * it is ("null" for null). Never throws.
     */
    @SuppressWarnings("deprecation")
    public static void json(String text) {
        String out = String.valueOf(text);
        if (text != null) {
            try {
                JsonElement element = new JsonParser().parse(text);
                if (element.isJsonObject() || element.isJsonArray()) {
                    out = new GsonBuilder().setPrettyPrinting().create().toJson(element);
                }
            } catch (Exception e) {
                // Not JSON: logged as it is.
            }
        }
        Log.d(sTag, out);
    }
}
