package com.velsanix.foundation.utils;

/**
 * @description: 地图工具
 */
public class MathUtils {
    public static double earthRadius = 6378137.0;      // 地球半径(米)
    public static double Degree2Radians = Math.PI / 180; // 角度转换到弧度系数

    /**
     * Spherical law of cosines; inputs in radians. The sum is capped at 1, which rounding can pass
     * for nearly identical points, so they give 0 and not NaN.
     */
    public static double getGeodeticCircleRadians(double lon1, double lat1, double lon2, double lat2) {
        double sRadians = Math.cos(lat1) * Math.cos(lat2) * Math.cos(lon1 - lon2) + (Math.sin(lat1) * Math.sin(lat2));
        sRadians = Math.abs(Math.acos(Math.min(1.0, sRadians)));
        return sRadians;
    }

    /**
     * 计算两个gps坐标点间的距离
     *
     * @lon1 经度1(角度)
     * @lat1 纬度1(角度)
     * @lon2 经度2(角度)
     * @lat2 纬度2(角度)
     * 返回：距离(米)
     */
    public static double getGeodeticCircleDegree(double lon1, double lat1, double lon2, double lat2) {
        double sRadians = getGeodeticCircleRadians(Degree2Radians * lon1, Degree2Radians * lat1,
                Degree2Radians * lon2, Degree2Radians * lat2);
        // Arc length equals angle times radius; for example, 0.001 rad × 6378137 gives about 6378
        // m.
        sRadians = sRadians * earthRadius;
        return sRadians;
    }
}
