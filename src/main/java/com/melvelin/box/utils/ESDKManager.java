/*
 * Wraps `EYunSDKCore` in a lazily created singleton that holds the application context. `initSDK`
 * creates the SDK object and must be called before any other method, because `eYunSdk` is null
 * until then. The remaining methods pass their calls straight on to the SDK.
 */
package com.melvelin.box.utils;

import android.content.Context;

import com.ObdeRex.base.util.ZL;
import com.melvelin.box.MelvelinApplication;
import com.beldezo.EYunSDKCore;

import java.io.Serializable;

public class ESDKManager implements Serializable {
    private static Context mContext;
    public static final String TAG = "ESDKManager";
    private EYunSDKCore eYunSdk = null;
    private boolean isInit = false;

    private ESDKManager (){
        // The application context is stored in a static field, so every caller of `build` shares
        // it.
        mContext = MelvelinApplication.get().getApplicationContext();
    }
    /**
     * The holder class is initialized only on the first call to `build`, and JVM class
     * initialization creates exactly one instance even when several threads call it.
     */
    private static class SingletonHolder{
        private static ESDKManager instance = new ESDKManager();
    }
    public static ESDKManager build(){
        return SingletonHolder.instance;
    }

    public void initSDK() {
        eYunSdk = new EYunSDKCore(mContext, new EYunSDKCore.EYunSDKListener() {
            @Override
            public void OnCashBoxDisconnected() {
                ZL.d(TAG, "纸币器连接失败");
            }

            @Override
            public void OnCashBoxConnected() {
                ZL.d(TAG, "纸币器连接成功");
            }
        });

        // `isInit` keeps whatever `Init` returns, and the next line logs it.
        isInit = eYunSdk.Init();

        ZL.d(TAG, "SDK初始化" + (isInit ? "【成功】" : "【失败】"));
    }

    public void unInitSDK() {
        // `isInit` is overwritten with the result of `Uninit`.
        isInit = eYunSdk.Uninit();
        ZL.d(TAG, "SDK释放" + (isInit ? "【成功】" : "【失败】"));
    }

    public String getDeviceId() {
        return "EYUN" + eYunSdk.GetSerialNumber();
    }

    public int openDoor(int addr){
       // The address is narrowed to a byte, so values above 127 wrap around; for example, 200
       // becomes -56. The SDK's return code is passed back unchanged.
       return eYunSdk.OpenDoor((byte) addr);
    }

    public int checkBoxStatus(int addr){
        return eYunSdk.GetBoxStatus((byte) addr);
    }

    public int getStoreStatus(int addr){
        return eYunSdk.GetStoreStatus((byte) addr);
    }

}
