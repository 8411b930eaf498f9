/*
 * Upgrades the app from a download URL. A progress dialog that cannot be cancelled is shown, and
 * the APK is downloaded into a cache directory under a timestamped name while the dialog's bar is
 * updated. When the download finishes, the APK is installed only if its package name and
 * signatures match the installed app; otherwise the file is deleted and a failure message is
 * shown. The context and the dialog are static fields that `upgradeApp` sets first, and every
 * other method here relies on them.
 */
package com.melvelin.box.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import com.ObdeRex.base.util.PackageUtils;
import com.ObdeRex.base.widget.ZT;
import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListenerV1;
import com.thin.downloadmanager.ThinDownloadManager;

import java.io.File;
import java.util.Arrays;

/**
 * 软件升级处理
 */

public class UpgradeManager {
    /**
     * These are set by `upgradeApp`, so a second call replaces the context and the dialog used by
     * the download still running.
     */
    static Context mContext;
    static ProgressDialog pd;

    public static void upgradeApp(Context context, String url) {
        mContext = context;
        showLoading();
        downLoad(url);
    }

    private static void showLoading() {
        pd = new ProgressDialog(mContext);
        pd.setTitle("软件升级");
        pd.setMessage("软件升级中，请勿断电");
        pd.setIndeterminate(false);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMax(100);
        pd.setProgress(0);
        pd.setCancelable(false);
        pd.show();
    }

    private static void downLoad(String url) {
        Uri downloadUri = Uri.parse(url);
        // The current time in milliseconds goes into the file name, so each download gets its own
        // file instead of overwriting an earlier one.
        final String DOWNLOAD_APP_NAME = "melvelinBox_" + System.currentTimeMillis() + ".apk";
        final String appPath = getDiskCacheDir() + "/" + DOWNLOAD_APP_NAME;
        Uri destinationUri = Uri.parse(appPath);
        DownloadRequest downloadRequest = new DownloadRequest(downloadUri).setRetryPolicy(new DefaultRetryPolicy())
                .setDestinationURI(destinationUri).setPriority(DownloadRequest.Priority.HIGH)
                .setStatusListener(new DownloadStatusListenerV1() {
                    @Override
                    public void onDownloadComplete(DownloadRequest downloadRequest) {
                        // The downloaded file is checked before installing. On a mismatch it is
                        // deleted, the dialog is closed and a failure message is shown.
                        if (!hasSameSignature(appPath)) {
                            new File(appPath).delete();
                            pd.dismiss();
                            ZT.ss("下载失败，请重试");
                            return;
                        }
                        PackageUtils.install(mContext, appPath);
                    }

                    @Override
                    public void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage) {
                        pd.dismiss();
                        ZT.ss("下载失败，请重试");
                    }

                    @Override
                    public void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress) {
                        // Passed straight to the dialog, whose maximum was set to 100 in
                        // `showLoading`.
                        pd.setProgress(progress);
                    }
                });
        ThinDownloadManager downloadManager = new ThinDownloadManager();
        downloadManager.add(downloadRequest);
    }

    private static boolean hasSameSignature(String apkPath) {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        // Returns false when the archive cannot be read, has no signatures, or belongs to a
        // different package.
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !mContext.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            // `Arrays.equals` compares the two signature arrays element by element, so they must
            // have the same length and order.
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static String getDiskCacheDir() {
        String cachePath;
        // The external cache directory is used when external storage is mounted or is built in
        // rather than removable; otherwise the internal cache directory is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            cachePath = mContext.getExternalCacheDir().getPath();
        } else {
            cachePath = mContext.getCacheDir().getPath();
        }

        return cachePath;
    }
}
