/*
 * Holds app-wide state as public static fields: named string values, date parts, a few flags, and
 * shared maps and a list that any class can read or replace. Only the two int codes are final, so
 * every string and collection reference here can be reassigned at run time, and every reader sees
 * the change. The collections are plain HashMap and ArrayList with no locking, so use from several
 * threads needs outside coordination.
 */
package com.belrovio.net.utils;

import com.belrovio.net.bean.CzlogoModel;
import com.belrovio.net.bean.MainJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FMConfigs {
    /**
     * The two codes only need to differ, so a handler switching on them can tell the success case
     * from the failure case.
     */
    public final static int GET_WEATHER_SCUESS = 3;
    public final static int GET_WEATHER_FAIL = 4;
    /**
     * 年
     */
    static public int year;
    /**
     * 月
     */
    static public int month;
    /**
     * 日
     */
    static public int day;
    /**
     * 昵称
     */
    public static String NICKNAME = "nickName";
    /**
     * 密码
     */
    public static String PASSWORD = "password";
    /**
     * 记住密码标志
     */
    public static String CHECKBOX_SAVE_PASSWORD = "checkbox_save_password";
    /**
     * 自动登录标识
     */
    public static String CHECKBOX_AUTOMATICLOGON = "checkbox_automaticlogon";

    public static String USER = "user";
    public static String PHONE = "phone";

    /**
     * 主页面城市
     */
    public static String LOCATION_CITY_CHOOSE = "";
    /**
     * 主页面數據
     */
    public static String MAIN_JSON = "main_json";
    /**
     * Filled and read elsewhere; as a HashMap it allows a null key and keeps no insertion order.
     */
    public static Map<String, MainJson.DataBean> mainMap = new HashMap<>();
    /**
     * 数据版本标志
     */
    public static String VERSIONCODE = "VERSIONCODE";
    public static String KEY = "KEY";
    /**
     * 城市首字母map
     */
    public static Map<String, String> mapCode = new HashMap<String, String>();
    /**
     * 城市首字母list
     */
    public static List<String> listCity = new ArrayList<>();
    public static Map<String,CzlogoModel> map = new HashMap<>();
    public static String STATION = "";
    public static String DEVICETOKEN = "";
    public static String CODE = "";
    public static String BDID = "";
    public static String MAPTYPE = "";
    public static String PIOID = "";
    public static String TYPE = "";
    public static int isMapChange = 0;
    public static String LAYOUTFLAG = "";
    /**
     * Of the string globals that start empty, only LAYOUTFLAG2 has a non-empty starting value.
     */
    public static String LAYOUTFLAG2 = "time";

}
