/*
 * Declares the per-user preference store: token, device code, balance, user id and session id,
 * each readable, writable and removable, with clear wiping all of them together.
 */
package com.melvelin.box.cache;

import com.baoyz.treasure.Clear;
import com.baoyz.treasure.Preferences;
import com.baoyz.treasure.Remove;

@Preferences
public interface UserCache {
    String getToken();

    void setToken(String token);

    @Remove
    void deleteToken();

    String getDeviceCode();

    void setDeviceCode(String deviceCode);

    @Remove
    void deleteDeviceCode();

    String getBalance();

    void setBalance(String balance);

    @Remove
    void deleteBalance();

    int getUserId();

    void setUserId(int userId);

    @Remove
    void deleteUserId();

    String getSessionId();

    void setSessionId(String sessionId);

    @Remove
    void deleteSessionId();

    @Clear
    void clear();
}
