/*
 * Shared constants and mutable static settings for the indoor navigation module: storage names, a
 * bundled map page, server endpoints, status and page codes, and network limits.
 */
package com.velsanix.foundation.utils;

import java.io.File;

public class SystemConfig {
    public final static String ROOT_PATH = "indoor_navi";
    public final static String SEPARATOR = File.separator;
    public final static String DATA_PATH = "map_data";
    public final static String TEMP_DIR_NAME = "_temp";
    public final static String SUFFIX = ".zip";
    public static final String INFO_FILE_NAME = "info";
    public static final String LOG_FILE_NAME = "beaconlog.txt";
    public static final String strMapUrl = "file:///android_asset/EvvaVio.bundle/map/index.html";
    public static boolean mIsDebug = false;
    public static String title = "";
    public static String content = "";
    public static String json = "";
    public static String app_pkg = "";

    public static int DATA_NOT_EXIST = -1;
    public static int DATA_LOAD_FROM_LOCAL = 0x00;
    /**
     * This shares 0 with DATA_LOAD_FROM_LOCAL, so a handler switching on these codes cannot tell
     * them apart.
     */
    public static int DATA_DOWNLOAD_OK = 0x00;
    public static int DATA_UPDATE_FROM_SERVER = 0x01;
    public static int DATA_UPDATING = 0x02;
    public static int DATA_UPDATE_INIT_FINISHED = 0x03 ;
    public static int APP_CONFIG_LOADED = 0x64;
    /**
     * This shares 3 with DATA_UPDATE_INIT_FINISHED.
     */
    public static int NETWORK_CONNECTING_ERROR = 0x03;
    public static int POP_BACK_WINDOW = 0x04;
    public static int PAGE_STATUS_CHANGED = 0x05;
    public static int VIEW_MAP = 0x06;
    public static int VIEW_POI = 0x07;
    public static int VIEW_ROUTE = 0x08;
    public static int NAVIGATION = 0x09;

    /**
     * Page-status codes run from 9 to 15, so PAGE_STATUS_MAIN has the same value as NAVIGATION.
     */
    public static int PAGE_STATUS_MAIN = 0x09;
    public static int PAGE_STATUS_SEARCH = 0x0A;
    public static int PAGE_STATUS_RESULT = 0x0B;
    public static int PAGE_STATUS_VIEW_MAP = 0x0C;
    public static int PAGE_STATUS_VIEW_POI = 0x0D;
    public static int PAGE_STATUS_VIEW_ROUTE = 0x0E;
    public static int PAGE_STATUS_NAVIGATION = 0x0F;

    public static int  mIpMode = 1;

    public static String location_header= "";

    /**
     * This is built once when the class loads, so a later change to the station.server property
     * does not affect it.
     */
    public static final String strDeviceLocationHeaderServerForTrain = System.getProperty("station.server", "http://203.0.113.20") + "/proxy/navigationserver/device/insertTrack?";

    public static int port = 8500;
    public static int time_out = 1000;
    public static int mLogLevel = 10;

    public static long UDP_INTERVAL = 60000;
    public static int UDP_MAX_SIZE = 940;

}
