/*
 * Removes one trailing 市, so 北京市 gives 北京; other names and null pass through unchanged.
 */
package com.belrovio.net.db;

/**
 * 城市库：把定位或选择得到的城市名换成天气查询用的城市名（去掉“市”）
 */
public class CityDB {
    public String getCity(String city) {
        if (city == null) return null;
        return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
    }
}
