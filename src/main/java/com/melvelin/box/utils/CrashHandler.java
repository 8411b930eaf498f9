/*
 * Installs itself as the process-wide handler for uncaught exceptions. It logs the thread name and
 * stack trace, then passes the crash on to whichever handler was installed before init.
 */
package com.melvelin.box.utils;

import android.content.Context;
import android.util.Log;

/**
 * 崩溃捕获：记录日志后交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static final String TAG = "CrashHandler";

    private static CrashHandler instance;

    // 系统默认的处理器
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // 重复init时不把自己当作原处理器
        if (current != this) {
            // On a repeated init the current handler is already this one, so the earlier saved
            // handler is kept.
            mDefaultHandler = current;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // A null thread is logged by the text "null" rather than by its name.
        Log.e(TAG, "uncaught exception in thread " + (thread == null ? "null" : thread.getName())
                + "\n" + Log.getStackTraceString(ex));
        // With no earlier handler saved, handling ends after the log line.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
