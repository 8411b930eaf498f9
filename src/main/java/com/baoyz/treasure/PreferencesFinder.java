/*
 * Builds a new instance of one of three generated cache classes for the requested type, checking
 * them in a fixed order and choosing the constructor by whether a key is given.
 */
package com.baoyz.treasure;

import android.content.Context;

import com.melvelin.box.cache.AppCache__Treasure;
import com.melvelin.box.cache.DoorCloseCache__Treasure;
import com.melvelin.box.cache.UserCache__Treasure;

public class PreferencesFinder {
    public static Object get(Context context, Class<?> clazz, String key, Converter.Factory converterFactory) {
		// isAssignableFrom is true when clazz is the generated class itself or any supertype or
		// interface of it, so a shared supertype such as Object matches this first check and
		// yields AppCache__Treasure.
		if(clazz.isAssignableFrom(AppCache__Treasure.class))
		{
			// A null key selects the two-argument constructor; any other key goes to the
			// three-argument one.
			if(key == null)
			{
				return new AppCache__Treasure(context, converterFactory);
			}
			else
			{
				return new AppCache__Treasure(context, converterFactory, key);
			}
		}

		if(clazz.isAssignableFrom(DoorCloseCache__Treasure.class))
		{
			if(key == null)
			{
				return new DoorCloseCache__Treasure(context, converterFactory);
			}
			else
			{
				return new DoorCloseCache__Treasure(context, converterFactory, key);
			}
		}

		if(clazz.isAssignableFrom(UserCache__Treasure.class))
		{
			if(key == null)
			{
				return new UserCache__Treasure(context, converterFactory);
			}
			else
			{
				return new UserCache__Treasure(context, converterFactory, key);
			}
		}

        // Reached when clazz is related to none of the three classes, so callers must handle null.
        return null;
    }
}
