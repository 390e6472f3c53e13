/*
 * Keeps the running Application as a static instance. It also holds the app-wide CityDB and a map
 * from weather type text to drawable ids, all set up in onCreate.
 */
package com.belrovio.net.base;

import android.app.Application;

import com.belrovio.net.R;
import com.belrovio.net.bean.Weather;
import com.belrovio.net.db.CityDB;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用入口：全局 Context、城市库、天气数据与天气图标
 */
public class MainApplication extends Application {
    private static MainApplication mApplication;
    private CityDB mCityDB;
    private Weather mAllWeather;
    private Map<String, Integer> mWeatherIcons = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // getContext returns null until this line has run.
        mApplication = this;
        mCityDB = new CityDB();
        mWeatherIcons.put("晴", R.drawable.biz_plugin_weather_qing);
    }

    public static MainApplication getContext() {
        return mApplication;
    }

    public CityDB getCityDB() {
        return mCityDB;
    }

    public Weather getAllWeather() {
        return mAllWeather;
    }

    public Map<String, Integer> getWeatherIconMap() {
        // The live map is returned, so an entry added by any caller is seen by all; a type with no
        // entry yields null.
        return mWeatherIcons;
    }
}
