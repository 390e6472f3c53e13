/*
 * Splits a semicolon-separated string into a growable list and strips the temperature labels and
 * spaces from weather text.
 */
package com.belrovio.net.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StringUtils {
    /** 公交线路串（以 ; 分隔）拆成列表 */
    public static List<String> StringtoList(String str) {
        List<String> list = new ArrayList<>();
        if (str != null && str.length() > 0) {
            // split drops trailing empties, so "a;b;" gives two items; wrapping in ArrayList lets
            // callers add to the list.
            list.addAll(Arrays.asList(str.split(";")));
        }
        return list;
    }

    /** 去掉天气温度里的“高温”“低温”字样和空格 */
    public static String removestr(String str) {
        return str.replace("高温", "").replace("低温", "").replace(" ", "");
    }
}
