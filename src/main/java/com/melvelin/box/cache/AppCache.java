/*
 * Declares the app-wide preference store: a long, two ad-list strings, two date strings, flags and
 * counters, each with a getter and setter and some with a delete method. The Treasure annotations
 * mark removals, a clear, defaults and one time-limited value.
 */
package com.melvelin.box.cache;

import com.baoyz.treasure.Clear;
import com.baoyz.treasure.Default;
import com.baoyz.treasure.Expired;
import com.baoyz.treasure.Preferences;
import com.baoyz.treasure.Remove;

@Preferences
public interface AppCache {
    long getPlato();

    void setPlato(long plato);

    @Remove
    void deletePlato();

    String getBigAdList();

    void setBigAdList(String bigAdList);

    @Remove
    void deleteBigAdList();

    String getSmallAdList();

    void setSmallAdList(String smallAdList);

    @Remove
    void deleteSmallAdList();

    /**
     * Reads false by default, and a stored value counts only for value times unit milliseconds, 5
     * × 60000 = 300000, after which the getter reports false again.
     */
    @Default("false")
    @Expired(value = 5, unit = 60000)
    boolean getDownloadAd();

    void setDownloadAd(boolean downloadAd);

    String getUpdateDate();

    void setUpdateDate(String updateDate);

    String getServerDate();

    void setServerDate(String serverDate);

    @Default("false")
    boolean getIsSuccessService();

    void setIsSuccessService(boolean isSuccessService);

    int getAlarmSecond();

    void setAlarmSecond(int alarmSecond);

    int getDoorsCount();

    void setDoorsCount(int doorsCount);

    @Default("false")
    boolean getReportEnabled();

    void setReportEnabled(boolean reportEnabled);

    @Clear
    void clear();


}
