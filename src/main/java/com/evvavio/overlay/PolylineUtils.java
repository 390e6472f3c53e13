/*
 * Maps a fraction from 0 to 1 onto a point along a polyline, in proportion to the distance
 * travelled along it. Latitude and longitude are treated as flat x/y values. The constructor
 * measures each segment and records, for each one, the fraction of the total length at which it
 * starts, then closes the list with 1.0. getPosition finds the segment for a fraction through
 * getSegmentIndex and steps along that segment's direction by the remaining length.
 */
package com.evvavio.overlay;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineUtils
{
    private List<LatLng> m_vectorData;
    private int m_segment_count;
    private List<Double> m_keys_array;
    private List<Double> m_length_array;
    private double m_total_length;

    /**
     * Straight-line distance in degree units, with no allowance for the earth's curvature.
     */
    private double getLength(LatLng p1, LatLng p2) {

        LatLng tmpLatLng = new LatLng(p1.latitude - p2.latitude, p1.longitude - p2.longitude);

        return Math.sqrt(tmpLatLng.latitude * tmpLatLng.latitude + tmpLatLng.longitude * tmpLatLng.longitude);
    }

    /**
     * Unit direction vector pointing from p2 towards p1.
     */
    private LatLng  normalizeLatLng(LatLng p1, LatLng p2) {

        LatLng tmpLatLng = new LatLng(p1.latitude - p2.latitude, p1.longitude - p2.longitude);

        double length = Math.sqrt(tmpLatLng.latitude * tmpLatLng.latitude + tmpLatLng.longitude * tmpLatLng.longitude);

        double lat = tmpLatLng.latitude / length;
        double lng = tmpLatLng.longitude / length;
        return  new LatLng(lat, lng);
    }

    public static int calculateSplitNum(List<LatLng> pnts) {

        // Returns 100 for every input; the points are not inspected.
        return  100;
    }

     public PolylineUtils(List<LatLng> pnts) {
        m_vectorData = pnts;
        m_segment_count = m_vectorData.size() - 1;
        m_keys_array = new ArrayList<>();
        m_length_array = new ArrayList<>();
        m_total_length = 0;

        List<Double> lengthlist = new ArrayList<>();
        int ni;
        for (ni = 0; ni < m_segment_count; ++ni) {
            double seglength = getLength(m_vectorData.get(ni + 1),m_vectorData.get(ni));
            m_total_length += seglength;
            m_length_array.add(new Double(m_total_length));
            lengthlist.add(m_length_array.get(ni));
        }


        double v_t = 0;
        List<Double> keylist = new ArrayList<>();
        for ( ni = 0; ni < m_segment_count; ++ni) {
            m_keys_array.add(new Double(v_t));
            keylist.add(v_t);

            // Example: points (0,0), (0,3), (0,4) give segment lengths 3 and 1 and a total of 4,
            // so the keys become 0 and 0.75, followed by the closing 1.0.
            v_t += getLength(m_vectorData.get(ni + 1),m_vectorData.get(ni)) / m_total_length;
        }

        m_keys_array.add(new Double(1.0));
    }

    public int getSegmentIndex(float key) {
        int index;
        // Returns the last segment whose start key is not above key: for keys [0, 0.75, 1.0], key
        // 0.8 stops at 1.0 and gives segment 1. Keys from 0 up to but not including 1 each fall in
        // a segment, and RouteSmoothItem only passes such keys.
        for (index = 0; index <= m_segment_count; ++index) {
            Double k = m_keys_array.get(index);
            if (k > key) {

                break;
            }
        }
        return index - 1;
    }

    double getLength(double key1, double key2)
    {
        // first clamp the keys
        double clampedKey1 = Math.max(0, Math.min(key1, 1.0));
        double clampedKey2 = Math.max(0, Math.min(key2, 1.0));

        // get the path length between them
        return m_total_length * Math.abs(clampedKey2 - clampedKey1);
    }

    public LatLng getPosition(float key) {
        int index = getSegmentIndex(key);

        Double prekey = m_keys_array.get(index);
        // Continuing the example, key 0.8 in segment 1 gives 4 × (0.8 − 0.75) = 0.2 past (0,3), so
        // the result is (0, 3.2).
        double deltalen = getLength(prekey, key);

        LatLng normal = normalizeLatLng(m_vectorData.get(index + 1), m_vectorData.get(index));

        LatLng start = m_vectorData.get(index);
        LatLng delta = new LatLng(normal.latitude * deltalen, normal.longitude * deltalen);

        LatLng result = new LatLng(start.latitude + delta.latitude, start.longitude + delta.longitude);
        return result;
    }

    public double getTotalLength() {
        return m_total_length;
    }
}
