/*
 * Implements UserCache over a single SharedPreferences file, named usercache by default or
 * usercache_ plus a key, so different keys keep their values apart. Every accessor maps to one
 * lower-case key. String getters return null and getUserId returns 0 when nothing is stored.
 * Writes use apply(), so the next read sees the new value at once while the disk write happens
 * later.
 */
package com.melvelin.box.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.baoyz.treasure.Converter;

public class UserCache__Treasure implements UserCache {
    private SharedPreferences mPreferences;

    private SharedPreferences mConfigPreferences;

    private Converter.Factory mConverterFactory;

    public UserCache__Treasure(Context context, Converter.Factory converterFactory) {
        this.mPreferences = context.getSharedPreferences("usercache", Context.MODE_PRIVATE);
        this.mConverterFactory = converterFactory;
    }

    public UserCache__Treasure(Context context, Converter.Factory converterFactory, String key) {
        this.mConverterFactory = converterFactory;
        // Only the file name depends on key; two instances built with the same key share one
        // store.
        this.mPreferences = context.getSharedPreferences("usercache_" + key, Context.MODE_PRIVATE);
    }

    @Override
    public String getToken() {
        return mPreferences.getString("token", null);
    }

    @Override
    public void setToken(String token) {
        // Passing null stores nothing: putString with null acts like remove, so setToken(null) has
        // the same effect as deleteToken.
        mPreferences.edit()
                    .putString("token", token)
                    .apply();
    }

    @Override
    public void deleteToken() {
        mPreferences.edit()
                    .remove("token")
                    .apply();
    }

    @Override
    public void deleteDeviceCode() {
        mPreferences.edit()
                    .remove("devicecode")
                    .apply();
    }

    @Override
    public String getDeviceCode() {
        return mPreferences.getString("devicecode", null);
    }

    @Override
    public void setDeviceCode(String deviceCode) {
        mPreferences.edit()
                    .putString("devicecode", deviceCode)
                    .apply();
    }

    @Override
    public String getBalance() {
        return mPreferences.getString("balance", null);
    }

    @Override
    public void setBalance(String balance) {
        mPreferences.edit()
                    .putString("balance", balance)
                    .apply();
    }

    @Override
    public void deleteBalance() {
        mPreferences.edit()
                    .remove("balance")
                    .apply();
    }

    @Override
    public int getUserId() {
        // Defaults to 0 when absent, so after deleteUserId or clear the id reads as 0, the same as
        // a stored 0.
        return mPreferences.getInt("userid", 0);
    }

    @Override
    public void setUserId(int userId) {
        mPreferences.edit()
                    .putInt("userid", userId)
                    .apply();
    }

    @Override
    public void deleteUserId() {
        mPreferences.edit()
                    .remove("userid")
                    .apply();
    }

    @Override
    public String getSessionId() {
        return mPreferences.getString("sessionid", null);
    }

    @Override
    public void setSessionId(String sessionId) {
        mPreferences.edit()
                    .putString("sessionid", sessionId)
                    .apply();
    }

    @Override
    public void deleteSessionId() {
        mPreferences.edit()
                    .remove("sessionid")
                    .apply();
    }

    @Override
    public void clear() {
        // Removes every key in this file only; stores made with other keys keep their values.
        mPreferences.edit().clear().apply();
    }
}
