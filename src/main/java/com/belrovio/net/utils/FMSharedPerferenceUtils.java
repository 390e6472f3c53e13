/*
 * App-wide key-value store over one SharedPreferences file, reached through a single instance;
 * every call looks the file up again through the application context, so MainApplication must have
 * its context before first use.
 */
package com.belrovio.net.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.belrovio.net.base.MainApplication;

/**
 * 应用唯一的偏好存储（界面里的 sharePerference 也是它）
 */
public class FMSharedPerferenceUtils {
    private static final String NAME = "fm_config";
    private static final FMSharedPerferenceUtils instance = new FMSharedPerferenceUtils();

    public static FMSharedPerferenceUtils getInstance() {
        return instance;
    }

    private SharedPreferences sp() {
        return MainApplication.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        // apply saves in the background, but a getString right after already sees the new value.
        sp().edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }
}
