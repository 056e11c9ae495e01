/*
 * Wraps one private SharedPreferences file with typed put and get helpers; puts use apply() and
 * gets return a fixed default for missing keys.
 */
package com.sollavo.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class BasePreference {

    public final SharedPreferences msp;

    public BasePreference(Context context) {
        msp = context.getSharedPreferences("spUtils", Context.MODE_PRIVATE);
    }

    public void putBoolean(final String key, final boolean value) {
        msp.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(final String key) {
        // Missing keys read as false, so a stored false and an absent key look alike.
        return msp.getBoolean(key, false);
    }

    public void putInt(final String key, final int value) {
        msp.edit().putInt(key, value).apply();
    }

    public int getInt(final String key) {
        return msp.getInt(key, 0);
    }

    public void putString(final String key, final String value) {
        msp.edit().putString(key, value).apply();
    }

    public String getString(final String key) {
        // Null here means the key was never stored.
        return msp.getString(key, null);
    }
}
