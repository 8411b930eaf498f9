/*
 * Static access points that hand callers each preference-backed cache interface by asking
 * Treasure.get for the matching interface class with the given context.
 */
package com.melvelin.box.cache;

import android.content.Context;

import com.baoyz.treasure.Treasure;

public class CacheManager {

    public static AppCache getAppCache(Context ctx) {
        return Treasure.get(ctx, AppCache.class);
    }

    public static UserCache getUserCache(Context ctx) {
        return Treasure.get(ctx, UserCache.class);
    }

    public static DoorCloseCache getDoorCloseCache(Context ctx) {
        return Treasure.get(ctx, DoorCloseCache.class);
    }

}
