package com.ObdeRex.base.application;

import android.app.Application;

import com.ObdeRex.base.util.ZL;

/**
 * Base application: keeps the running application for static access, a debug-mode flag and the
 * tag ZL logs under.
 */
public class ZApplication extends Application {
    private static volatile Application sInstance;

    private boolean mOpenDebugMode = false;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    /**
     * The running application: the one last passed to setLApplication, or the one whose onCreate
     * ran last. Null before either happened.
     */
    public static Application getInstance() {
        return sInstance;
    }

    /**
     * Makes app the application returned by getInstance.
     */
    public static void setLApplication(Application app) {
        sInstance = app;
    }

    /**
     * Turns the debug mode on or off. It is off by default.
     */
    public void setOpenDebugMode(boolean openDebugMode) {
        mOpenDebugMode = openDebugMode;
    }

    public boolean getIsOpenDebugMode() {
        return mOpenDebugMode;
    }

    /**
     * Sets the tag ZL logs under. A null or empty tag restores the default one.
     */
    public void initLogger(String tag) {
        ZL.setTag(tag);
    }
}
