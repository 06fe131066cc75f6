/*
 * Stand-in for the utils library com.fenghj.android.utilslibrary, which no registry serves:
 * a SharedPreferences file per name, the default one when no name is given.
 */
package com.fenghj.android.utilslibrary;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceUtils {

    private final SharedPreferences preferences;

    private PreferenceUtils(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static PreferenceUtils getInstance() {
        return getInstance(AppUtils.getContext().getPackageName() + "_preferences");
    }

    public static PreferenceUtils getInstance(String name) {
        return new PreferenceUtils(AppUtils.getContext().getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public static PreferenceUtils of(String name) {
        return getInstance(name);
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    public void clear() {
        preferences.edit().clear().apply();
    }
}
