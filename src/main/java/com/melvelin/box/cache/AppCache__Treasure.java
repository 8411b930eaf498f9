/*
 * Implements AppCache over two SharedPreferences files: the main one holds each value under a
 * lower-case key, and a config one holds the write time and lifetime that make the download-ad
 * flag expire. Getters fall back to 0, false or null when a key is absent. Setters and deletes use
 * apply(), which updates memory at once and writes to disk later.
 */
package com.melvelin.box.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.baoyz.treasure.Converter;

public class AppCache__Treasure implements AppCache {
    private SharedPreferences mPreferences;

    /**
     * Holds only the downloadad_update timestamp and the downloadad_time lifetime, both in
     * milliseconds.
     */
    private SharedPreferences mConfigPreferences;

    private Converter.Factory mConverterFactory;

    public AppCache__Treasure(Context context, Converter.Factory converterFactory) {
        this.mPreferences = context.getSharedPreferences("appcache", Context.MODE_PRIVATE);
        this.mConverterFactory = converterFactory;
        mConfigPreferences = context.getSharedPreferences("appcache_config", Context.MODE_PRIVATE);
    }

    /**
     * Uses "appcache_" plus key, so each key gets its own file, and its own config file beside it.
     */
    public AppCache__Treasure(Context context, Converter.Factory converterFactory, String key) {
        this.mConverterFactory = converterFactory;
        this.mPreferences = context.getSharedPreferences("appcache_" + key, Context.MODE_PRIVATE);
        mConfigPreferences = context.getSharedPreferences("appcache_" + key + "_config", Context.MODE_PRIVATE);
    }

    @Override
    public long getPlato() {
        // An absent key yields 0, so a stored 0 and no value at all look the same.
        return mPreferences.getLong("plato", 0);
    }

    @Override
    public void setPlato(long plato) {
        mPreferences.edit()
                    .putLong("plato", plato)
                    .apply();
    }

    @Override
    public void deletePlato() {
        mPreferences.edit()
                    .remove("plato")
                    .apply();
    }

    @Override
    public String getBigAdList() {
        // Returns null when the list has never been set or was deleted.
        return mPreferences.getString("bigadlist", null);
    }

    @Override
    public void setBigAdList(String bigAdList) {
        mPreferences.edit()
                    .putString("bigadlist", bigAdList)
                    .apply();
    }

    @Override
    public void deleteBigAdList() {
        mPreferences.edit()
                    .remove("bigadlist")
                    .apply();
    }

    @Override
    public String getSmallAdList() {
        return mPreferences.getString("smalladlist", null);
    }

    @Override
    public void setSmallAdList(String smallAdList) {
        mPreferences.edit()
                    .putString("smalladlist", smallAdList)
                    .apply();
    }

    @Override
    public void deleteSmallAdList() {
        mPreferences.edit()
                    .remove("smalladlist")
                    .apply();
    }

    @Override
    public boolean getDownloadAd() {
        // Elapsed milliseconds since the last setDownloadAd; if it was never called the timestamp
        // is 0, so this equals the current time, which exceeds the stored lifetime of 0 and gives
        // false.
        long using = System.currentTimeMillis() - mConfigPreferences.getLong("downloadad_update", 0L);
        long expired = mConfigPreferences.getLong("downloadad_time", 0L);
        // The comparison is strictly greater: with the flag set at t and a lifetime of 300000, a
        // read at t + 300000 still returns the stored flag, while one at t + 300001 returns false.
        return using > expired ? false : mPreferences.getBoolean("downloadad", false);
    }

    @Override
    public void setDownloadAd(boolean downloadAd) {
        // Stamps the write time on every set, so each call restarts the five-minute window even
        // when the value is unchanged.
        mConfigPreferences.edit()
                    .putLong("downloadad_update", System.currentTimeMillis())
                    .apply();
        // Lifetime of 5 × 60 × 1000 = 300000 ms, matching the @Expired value and unit on AppCache.
        mConfigPreferences.edit()
                    .putLong("downloadad_time", 5 * 60 * 1000L)
                    .apply();
        mPreferences.edit()
                    .putBoolean("downloadad", downloadAd)
                    .apply();
    }

    @Override
    public String getUpdateDate() {
        return mPreferences.getString("updatedate", null);
    }

    @Override
    public void setUpdateDate(String updateDate) {
        mPreferences.edit().putString("updatedate", updateDate).apply();
    }

    @Override
    public String getServerDate() {
        return mPreferences.getString("serverdate", null);
    }

    @Override
    public void setServerDate(String serverDate) {
        mPreferences.edit().putString("serverdate", serverDate).apply();
    }

    @Override
    public boolean getIsSuccessService() {
        return mPreferences.getBoolean("issuccessservice", false);
    }

    @Override
    public void setIsSuccessService(boolean isSuccessService) {
        mPreferences.edit().putBoolean("issuccessservice", isSuccessService).apply();
    }

    @Override
    public int getAlarmSecond() {
        return mPreferences.getInt("alarmsecond", 0);
    }

    @Override
    public void setAlarmSecond(int alarmSecond) {
        mPreferences.edit().putInt("alarmsecond", alarmSecond).apply();
    }

    @Override
    public int getDoorsCount() {
        return mPreferences.getInt("doorscount", 0);
    }

    @Override
    public void setDoorsCount(int doorsCount) {
        mPreferences.edit().putInt("doorscount", doorsCount).apply();
    }

    @Override
    public boolean getReportEnabled() {
        return mPreferences.getBoolean("reportenabled", false);
    }

    @Override
    public void setReportEnabled(boolean reportEnabled) {
        mPreferences.edit().putBoolean("reportenabled", reportEnabled).apply();
    }

    @Override
    public void clear() {
        // Empties only the main file; the config timestamps stay, but with downloadad gone
        // getDownloadAd returns its false default either way.
        mPreferences.edit().clear().apply();
    }
}
