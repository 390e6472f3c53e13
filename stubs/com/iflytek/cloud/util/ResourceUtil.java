// Stand-in for iFlytek MSC's ResourceUtil (speech engine, not served): names an offline voice resource file.
package com.iflytek.cloud.util;

import android.content.Context;

public class ResourceUtil {
    public enum RESOURCE_TYPE { assets }

    /** The resource's asset path as the engine takes it. */
    public static String generateResourcePath(Context context, RESOURCE_TYPE type, String path) {
        return "file:///android_asset/" + path;
    }
}
