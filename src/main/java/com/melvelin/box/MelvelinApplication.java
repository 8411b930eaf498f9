/*
 * Sets up the base application, logging, the speech SDK and the crash handler when the process
 * starts, and exposes the single instance through a lazily cached static getter.
 */
package com.melvelin.box;

import com.ObdeRex.base.application.ZApplication;
import com.iflytek.cloud.SpeechUtility;
import com.melvelin.box.utils.CrashHandler;

public class MelvelinApplication extends ZApplication {
	private static MelvelinApplication instance;
	
	/**
	 * Synchronized so concurrent first calls cache the same object; the cast throws if getInstance
	 * returns anything other than this subclass.
	 */
	public static synchronized MelvelinApplication get() {
		if (instance == null) instance = (MelvelinApplication) getInstance();

		return instance;
	}

    @Override
    public void onCreate() {
        super.onCreate();

        setLApplication(this);
        // Debug mode is switched off here, before debugTest reads it back through get().
        setOpenDebugMode(false);

        initLogger(getPackageName());

        // 设置应用appid
        SpeechUtility.createUtility(this, "appid=YOUR_IFLYTEK_APP_ID");

        debugTest();
        // The crash handler is initialised last, so failures in the steps above happen before it
        // is registered.
        CrashHandler crashHandler = CrashHandler.getInstance();

        //注册崩溃捕获器
        crashHandler.init(getApplicationContext());

    }

    private void debugTest() {
        if (get().getIsOpenDebugMode()) {
        }
    }
}
