/*
 * Implements DoorCloseCache over one SharedPreferences file, storing each Serializable as a String
 * produced by the converter factory and turning it back into an object on read. Reads and writes
 * of temp and submit need a non-null factory and throw NullPointerException without one. Delete
 * and clear touch only the raw keys, so they work either way.
 */
package com.melvelin.box.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.baoyz.treasure.Converter;

import java.io.Serializable;

public class DoorCloseCache__Treasure implements DoorCloseCache {
    private SharedPreferences mPreferences;

    private SharedPreferences mConfigPreferences;

    private Converter.Factory mConverterFactory;

    public DoorCloseCache__Treasure(Context context, Converter.Factory converterFactory) {
        this.mPreferences = context.getSharedPreferences("doorclosecache", Context.MODE_PRIVATE);
        this.mConverterFactory = converterFactory;
    }

    public DoorCloseCache__Treasure(Context context, Converter.Factory converterFactory, String key) {
        this.mConverterFactory = converterFactory;
        this.mPreferences = context.getSharedPreferences("doorclosecache_" + key, Context.MODE_PRIVATE);
    }

    @Override
    public Serializable getTemp() {
        // The check runs on every read and write, not in the constructor, so a cache built with a
        // null factory still allows delete and clear.
        if (mConverterFactory == null) {
            throw new NullPointerException("You need set ConverterFactory Object. :D");
        }
        Converter<String, Serializable> converter = mConverterFactory.toType(Serializable.class);
        // An absent key passes null into the converter, so what comes back for a missing value
        // depends on that converter.
        return converter.convert(mPreferences.getString("temp", null));
    }

    @Override
    public void setTemp(Serializable temp) {
        if (mConverterFactory == null) {
            throw new NullPointerException("You need set ConverterFactory Object. :D");
        }
        // fromType mirrors the toType used in getTemp, and both use the key temp, so a value set
        // here is the one getTemp rebuilds.
        String value = mConverterFactory.fromType(Serializable.class)
                .convert(temp);
        mPreferences.edit().putString("temp", value).apply();
    }

    @Override
    public Serializable getSubmit() {
        if (mConverterFactory == null) {
            throw new NullPointerException("You need set ConverterFactory Object. :D");
        }
        Converter<String, Serializable> converter = mConverterFactory.toType(Serializable.class);
        return converter.convert(mPreferences.getString("submit", null));
    }

    @Override
    public void setSubmit(Serializable submit) {
        if (mConverterFactory == null) {
            throw new NullPointerException("You need set ConverterFactory Object. :D");
        }
        String value = mConverterFactory.fromType(Serializable.class)
                .convert(submit);
        mPreferences.edit().putString("submit", value).apply();
    }

    @Override
    public void deleteTemp() {
        mPreferences.edit().remove("temp").apply();
    }

    @Override
    public void deleteSubmit() {
        mPreferences.edit().remove("submit").apply();
    }

    @Override
    public void clear() {
        mPreferences.edit().clear().apply();
    }
}
