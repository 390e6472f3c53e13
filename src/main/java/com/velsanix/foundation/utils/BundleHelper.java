/*
 * Converts between Android Bundles and URL query strings. bundleToUrl writes bdid first, then each
 * other listed key that is present, in a fixed order; urlToBundle splits a URL's parameters into a
 * map and copies each pair into a Bundle as a string.
 */
package com.velsanix.foundation.utils;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * bundle
 * 配置为通用比较繁琐  利用手动对应参数
 */
public class BundleHelper {
    public static String bundleToUrl(String url, Bundle bundle) {
        if (!bundle.isEmpty() && bundle.containsKey("bdid")) {
            url = url + "?bdid=" + bundle.getString("bdid");
            url = appendUrl(url,"app_pkg",bundle);
            url = appendUrl(url,"action",bundle);
            url = appendUrl(url,"auto",bundle);
            url = appendUrl(url,"curFloor",bundle);
            url = appendUrl(url,"showPage",bundle);
            url = appendUrl(url,"openPage",bundle);
            url = appendUrl(url,"page",bundle);
            url = appendUrl(url,"simulate",bundle);
            url = appendUrl(url,"speed",bundle);
            url = appendUrl(url,"targetID",bundle);
            url = appendUrl(url,"token",bundle);
            url = appendUrl(url,"wbrs",bundle);
            url = appendUrl(url,"platform",bundle);
            url = appendUrl(url,"deviceId",bundle);
            url = appendUrl(url,"logLevel",bundle);
            url = appendUrl(url,"depend",bundle);
            url = appendUrl(url,"keyword",bundle);

            url = appendUrl(url,"initPage",bundle);
            url = appendUrl(url,"mainContentID",bundle);
            url = appendUrl(url,"noMapBottomBar",bundle);

            url = appendUrl(url,"maincss",bundle);
            url = appendUrl(url,"targetLon",bundle);
            url = appendUrl(url,"targetLat",bundle);
            url = appendUrl(url,"startLon",bundle);
            url = appendUrl(url,"startLat",bundle);

            url = appendUrl(url,"startFloorId",bundle);
            url = appendUrl(url,"targetFloorId",bundle);
            url = appendUrl(url,"targetName",bundle);
            url = appendUrl(url,"startName",bundle);
            url = appendUrl(url,"lines",bundle);
            url = appendUrl(url,"buttonText",bundle);
            url = appendUrl(url,"routeState",bundle);
            url = appendUrl(url,"lookat",bundle);
            url = appendUrl(url,"delayClose",bundle);
            url = appendUrl(url,"cameraAttachMode",bundle);
            url = appendUrl(url,"showShare",bundle);
            url = appendUrl(url,"showToOutDoorBtn",bundle);
            url = appendUrl(url,"showBuildingChange",bundle);

        }
        return url;
    }

    /**
     * Every value is stored with putString, so numbers and flags come back as strings.
     */
    public static Bundle urlToBundle(String url) {
        Bundle bundle = new Bundle();
        Map<String, String> map = parseUrlParamToMap(url);
        Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            bundle.putString(entry.getKey(), entry.getValue());
        }
        return bundle;
    }

    /**
     * An absent key leaves the URL unchanged; a present one adds &key=value.
     */
    private static String appendUrl(String url,String param,Bundle bundle){
        if(bundle.containsKey(param)){
            url = url + "&"+param + "=" + bundle.getString(param);
        }
        return url;
    }

    /**
     * "#" is treated like "?", so a fragment also starts the parameters. With neither character,
     * indexOf gives -1 and the whole string is parsed. A piece with no "=" (an empty query
     * included) is skipped, and repeated keys keep the last value.
     */
    private static HashMap<String, String> parseUrlParamToMap(String url) {
        System.out.println("========parseUrl start ========");
        url = url.replace("#", "?");
        int start = url.indexOf("?");
        String temp_str = url.substring(start + 1);
        // Pieces are split on & only, so a value containing & is cut at that point.
        String[] arr = temp_str.split("&");
        String[] arr2;
        HashMap<String, String> map_url;
        map_url = new HashMap<String, String>();
        for (int i = 0; i < arr.length; i++) {
            // The limit of 2 keeps later = signs in the value: a=b=c maps a to b=c.
            arr2 = arr[i].split("=", 2);
            if (arr2.length < 2) continue;
            map_url.put(arr2[0], arr2[1]);
            System.out.println(arr2[0] + "<===>" + arr2[1]);
        }
        return map_url;
    }
}
