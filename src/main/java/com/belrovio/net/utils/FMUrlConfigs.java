/*
 * Builds endpoint strings once, at class initialization, by appending fixed paths to three base
 * prefixes. Each prefix, and the two navigation URLs, read the system property station.server and
 * fall back to a per-field default host only when it is unset. Because every URL field is computed
 * from the base fields at load time, reassigning a BASEURL field later leaves the URLs already
 * built unchanged.
 */
package com.belrovio.net.utils;

public class FMUrlConfigs {
    /**
     * With station.server set to S, the bases become S/railway, S/railwaynew and S/railwaynew, so
     * BASEURL and BASEURL_443 end up identical and URL_GETCODE becomes S/railway/app/getCode32.
     */
    public static String BASEURL_216 = System.getProperty("station.server", "http://203.0.113.10") + "/railway";
    public static String BASEURL = System.getProperty("station.server", "http://203.0.113.20:8081") + "/railwaynew";
    public static String BASEURL_443 = System.getProperty("station.server", "http://203.0.113.20:443") + "/railwaynew";

    public static String URL_GETCODE = BASEURL_216 + "/app/getCode32";

    public static String URL_DOREGISTER = BASEURL_443 + "/app/doRegister";

    public static String URL_DOLOGIN = BASEURL_443 + "/app/dologin";
    public static String URL_VERSION = BASEURL + "/index/getDataVersion";
    public static String URL_DORESETPW = BASEURL_443 + "/app/doResetPw";

    public static String URL_MAINJSON = BASEURL + "/index/getStationInfo";
    public static String URL_MAINJSON_443 = BASEURL_443 + "/index/getStationInfo";
    public static String URL_APPREMIND = BASEURL_216 + "/app/appRemind";
    /**
     * 天气
     */
    public static String URL_WEATHER = "https://www.sojson.com/open/api/weather/json.shtml?city=%s";
    /**
     * 车次
     */
    public static String URL_GETTRAINTT = System.getProperty("station.server", "http://203.0.113.20:8081") + "/navigation/zwd/getTrainTT";
    public static String URL_QUERYFROMTOSTATION = System.getProperty("station.server", "http://203.0.113.20:8081") + "/navigation/zwd/queryFromToStation";
    public static String URL_GETSTATIONZWD = BASEURL_443 + "/index/getZWDByStationCode";

    public static String H5URL_RAILINDEX = BASEURL_216 + "/index/railindex";
    public static String H5URL_PASSENGER = BASEURL + "/index/passenger";
    public static String H5URL_LOSTITEM = BASEURL + "/index/lostItem";
    public static String H5URL_CUSTOMER = BASEURL + "/index/customer";
    public static String H5URL_ADVICE = BASEURL + "/index/advice";

    public static String H5URL_TOADDSMALLREDHAT = BASEURL + "/manager/smallRedHat/toAddSmallRedHat";

}
