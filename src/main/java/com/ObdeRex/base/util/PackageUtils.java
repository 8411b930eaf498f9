package com.ObdeRex.base.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Package helpers.
 */
public class PackageUtils {

    /**
     * Starts the system installer for the APK file at apkPath. Returns true when the file exists
     * and the installer was started, false otherwise.
     */
    public static boolean install(Context context, String apkPath) {
        if (context == null || apkPath == null) {
            return false;
        }
        File file = new File(apkPath);
        if (!file.isFile()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            // No installer found, or the file Uri was refused.
            ZL.e("install failed: " + e);
            return false;
        }
        return true;
    }
}
