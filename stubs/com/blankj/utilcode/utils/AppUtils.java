// Stand-in for the AndroidUtilCode library's AppUtils; only the members this app calls.
package com.blankj.utilcode.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Facts about this app's package, and launching another app. */
public final class AppUtils {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private AppUtils() {
    }

    /**
     * Starts the launcher activity of the given package as a new task; does nothing when that
     * package has no launch intent (or is not installed).
     */
    public static void launchApp(Context context, String packageName) {
        if (packageName == null || packageName.length() == 0) {
            return;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** This app's versionName, or null when its package info cannot be found. */
    public static String getAppVersionName(Context context) {
        PackageInfo info = packageInfo(context, 0);
        return info == null ? null : info.versionName;
    }

    /** This app's versionCode, or -1 when its package info cannot be found. */
    @SuppressWarnings("deprecation")
    public static int getAppVersionCode(Context context) {
        PackageInfo info = packageInfo(context, 0);
        return info == null ? -1 : info.versionCode;
    }

    /**
     * SHA1 of this app's first signing certificate, as upper-case hex pairs joined by ':'
     * (e.g. "AB:01:..."); null when the package has no signature.
     */
    @SuppressWarnings("deprecation")
    public static String getAppSignatureSHA1(Context context) {
        PackageInfo info = packageInfo(context, PackageManager.GET_SIGNATURES);
        if (info == null) {
            return null;
        }
        Signature[] signatures = info.signatures;
        if (signatures == null || signatures.length == 0 || signatures[0] == null) {
            return null;
        }
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray());
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        StringBuilder sb = new StringBuilder(digest.length * 3);
        for (int i = 0; i < digest.length; i++) {
            if (i > 0) {
                sb.append(':');
            }
            sb.append(HEX[(digest[i] >> 4) & 0x0F]).append(HEX[digest[i] & 0x0F]);
        }
        return sb.toString();
    }

    private static PackageInfo packageInfo(Context context, int flags) {
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
