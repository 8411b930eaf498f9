/*
 * Builds a request string: the JSON, followed by the uppercase MD5 of the JSON joined with the
 * app's SHA1 signing fingerprint, all Base64-encoded.
 */
package com.melvelin.box.utils;

import com.blankj.utilcode.utils.AppUtils;
import com.melvelin.box.MelvelinApplication;

public class DeEnCodeUtil {
    public static String encodeRequest(String json) {
        String sign = AppUtils.getAppSignatureSHA1(MelvelinApplication.get());
        String md5Str = MD5Util.MD5Encode(json + sign).toUpperCase();
        return Base64.encode(json + md5Str);
    }
}
