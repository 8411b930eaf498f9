/*
 * Encodes a string's UTF-8 bytes as Base64 text on one line, using Android's encoder.
 */
package com.melvelin.box.utils;

import java.io.UnsupportedEncodingException;

/**
 * Base64工具（请求体编码）
 */
public class Base64 {

    /**
     * 字符串UTF-8编码后做Base64，不换行
     */
    public static String encode(String str) {
        try {
            return android.util.Base64.encodeToString(str.getBytes("UTF-8"), android.util.Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to be
            // reached.
            throw new IllegalStateException(e);
        }
    }
}
