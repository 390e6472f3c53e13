/*
 * Holds one station's map configuration read from a JSON document: name and IDs, center and start
 * points, routing options, a floor-index to floor-ID table and per-floor geofence polygons.
 * ParseFromFile resets the shared instance and passes the text to ParseFromJson, which fills the
 * plain fields and then calls parseTripModes, parseLocatingMap and parseGeofence in that order.
 * Every coordinate read through parseDXPoint also widens mStationBoundary. Floor hit tests go from
 * DXFloorObject to DXPolygon to DXPolygonRing: a point is on a floor if any polygon holds it,
 * meaning it is inside the polygon's outer ring and outside all of its holes.
 */
package com.velsanix.foundation.utils;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class InOutDoorConfig {
    public static class DXPoint {
        public double x, y;

        public DXPoint() {
            x = y = 0;
        }

        public DXPoint(double _x, double _y) {
            x = _x;
            y = _y;
        }
    }

    public static class DXPolygonRing {
        /**
         * Even-odd ray test: each edge crossed by a ray from pos toward increasing x flips inside,
         * and an empty ring returns false. With the square (0,0),(1,0),(1,1),(0,1) and pos
         * (0.5,0.5), only the right edge (1,0)->(1,1) flips, so the result is true. For (-1,0.5)
         * both vertical edges flip, so the result is false.
         */
        public boolean PointInPolygon(DXPoint pos) {
            boolean inside = false;
            List<DXPoint> polygon = points;
            int polygonSize = polygon.size();
            // each edge runs from point i to point i + 1, the last one wrapping back to the first
            for (int i = 0; i < polygonSize; i++) {
                DXPoint pi = polygon.get((i + polygonSize) % polygonSize);
                DXPoint pj = polygon.get((i + 1 + polygonSize) % polygonSize);
                // An upward edge counts when pi.y <= pos.y < pj.y and a downward edge counts when
                // pj.y <= pos.y < pi.y. This half-open range counts a shared vertex once. A
                // horizontal edge can never satisfy either branch, so it never flips.
                if (pos.y < pj.y) {
                    if (pos.y >= pi.y && ((pos.y - pi.y) * (pj.x - pi.x) > (pos.x - pi.x) * (pj.y - pi.y))) {
                        inside = !inside;
                    }
                } else if (pos.y < pi.y && ((pos.y - pi.y) * (pj.x - pi.x) < (pos.x - pi.x) * (pj.y - pi.y))) {
                    inside = !inside;
                }
            }

            return inside;
        }

        public List<DXPoint> points = new ArrayList<DXPoint>();
    }

    public static class DXPolygon {
        public DXPolygon() {
        }

        /**
         * rings follows the polygon layout that parseGeofence builds, with the first ring as the
         * outer boundary and any later rings as holes. With no rings the result is false.
         */
        public boolean PointInFloorPolygon(DXPoint pos) {
            if (rings.size() == 0)
                return false;

            DXPolygonRing m_outerPolygon = rings.get(0);
            List<DXPolygonRing> m_innterPolygons = null;
            // The hole list is rebuilt on every call and stays null when there is only an outer
            // ring, which the check below uses to return true early.
            for (int i = 1; i < rings.size(); i++) {
                if (m_innterPolygons == null)
                    m_innterPolygons = new ArrayList<DXPolygonRing>();
                m_innterPolygons.add(rings.get(i));
            }

            if (!m_outerPolygon.PointInPolygon(pos))
                return false;

            if (m_innterPolygons == null)
                return true;

            // Being inside any hole excludes the point, even though it lies within the outer ring.
            for (int i = 0; i < m_innterPolygons.size(); i++) {
                DXPolygonRing polygon = m_innterPolygons.get(i);
                boolean isIn = polygon.PointInPolygon(pos);
                if (isIn)
                    return false;
            }

            return true;

        }

        public List<DXPolygonRing> rings = new ArrayList<DXPolygonRing>();
    }

    public static class DXFloorObject {
        public String floorID;
        public String floorIndex;

        public List<DXPolygon> polygons = new ArrayList<DXPolygon>();

        /**
         * 判断点是否在当前楼面的几何区域内
         */
        public boolean PositionInFloorArea(DXPoint pos) {
            // The first polygon that contains the point decides the result. A floor with no
            // polygons, such as one with no geofence entry, returns false.
            for (int i = 0; i < polygons.size(); i++) {
                DXPolygon polygon = polygons.get(i);
                boolean isIn = polygon.PointInFloorPolygon(pos);
                if (isIn)
                    return true;
            }

            return false;
        }
    }

    public String mName = "";
    public String mBdid = "";
    public String mCityName = "";
    public String mRouteService = "";
    /**
     * The base comes from the station.server system property, with a fixed host as fallback. The
     * value ends in token= so that a token can be appended.
     */
    public String mAppConfig = System.getProperty("station.server", "http://203.0.113.10") + "/configServer/appConfig?token=";
    public double mRange;
    public DXPoint mCenterPoint = new DXPoint();
    public DXPoint mStartPosition = new DXPoint();
    public String mStartFloorId = "";
    /**
     * These are the default trip-mode codes. reset restores the same list, and parseTripModes
     * replaces it whenever tripModes is present.
     */
    public int[] mTripModes = new int[]{4, 5, 0, 1, 2};
    public String[] mTripModesNameList = new String[]{"驾车", "公交", "步行", "室内", "打车", "地铁"};

    public int mDefaultTripMode = 4;

    /**
     * parseLocatingMap keys this map by floor ID and mLocatingMap by floor index. Both maps hold
     * the same DXFloorObject instances, so polygons that parseGeofence adds are visible through
     * either map.
     */
    public HashMap<String, DXFloorObject> mFloorObjectMap = new HashMap<String, DXFloorObject>();
    public HashMap<String, DXFloorObject> mLocatingMap = new HashMap<String, DXFloorObject>();

    /**
     * This starts as true, but reset sets it to false. After parsing, it is true only when
     * outdoorEnable reads as "1".
     */
    public boolean mEnableOutdoor = true;
    public int mMapStrategy = 0;

    /**
     * makeInvalid starts with min above max, so the first include sets both corners to that point.
     * For example, after include(116.3,39.9) the box is still invalid because its width is zero.
     * After a later include(116.4,40.0) it has positive width and height and becomes valid.
     */
    public static class DXBoundBox {
        public DXPoint minBoundary, maxBoundary;

        public DXBoundBox() {
            makeInvalid();
        }

        public void makeInvalid() {
            minBoundary = new DXPoint(180, 90);
            maxBoundary = new DXPoint(-180, -90);
        }

        public boolean isValid() {
            return maxBoundary.x > minBoundary.x
                    && maxBoundary.y > minBoundary.y;
        }

        public void include(DXPoint pt) {
            minBoundary.x = Math.min(minBoundary.x, pt.x);
            minBoundary.y = Math.min(minBoundary.y, pt.y);
            maxBoundary.x = Math.max(maxBoundary.x, pt.x);
            maxBoundary.y = Math.max(maxBoundary.y, pt.y);
        }
    }

    public DXBoundBox mStationBoundary = new DXBoundBox();

    public static InOutDoorConfig _instance = null;

    /**
     * The instance is created on the first call and returned on every later call, so all callers
     * share one configuration.
     */
    public static InOutDoorConfig getInstance() {
        if (_instance == null)
            _instance = new InOutDoorConfig();
        return _instance;
    }

    public InOutDoorConfig() {
    }
    
    /**
     * This replaces the two maps and the boundary with new objects instead of clearing them, so
     * maps taken earlier keep their contents. mRouteService, mAppConfig and mRange are not touched
     * here.
     */
    public void reset()
    {
        mName = "";
        mBdid = "";
        mCityName = "";
        mCenterPoint = new DXPoint();
        mStartPosition = new DXPoint();
        mStartFloorId = "";
        mFloorObjectMap = new HashMap<String, DXFloorObject>();
        mLocatingMap = new HashMap<String, DXFloorObject>();
        mEnableOutdoor = false;
        mMapStrategy = 0;
        mStationBoundary = new DXBoundBox();
        mDefaultTripMode = 4;
        mTripModes = new int[]{4, 5, 0, 1, 2};

    }

    /**
     * A null array returns (0,0) without touching the boundary. A missing or non-numeric element
     * becomes 0 and is still included in mStationBoundary.
     */
    public DXPoint parseDXPoint(JSONArray jsonArray) {
        DXPoint point = new DXPoint();
        if (jsonArray == null)
            return point;
        point.x = jsonArray.optDouble(0, 0);
        point.y = jsonArray.optDouble(1, 0);
        mStationBoundary.include(point);
        return point;
    }

    /**
     * Each key is a floor index and its string value is a floor ID, and one new DXFloorObject is
     * registered under both. The method returns false only for a null object.
     */
    public boolean parseLocatingMap(JSONObject locatingMapObject) {
        if (locatingMapObject != null) {
            Iterator<String> iter = locatingMapObject.keys();
            for (; iter.hasNext(); ) {
                String key = iter.next();
                String value = locatingMapObject.optString(key);
                DXFloorObject floorObject = new DXFloorObject();
                floorObject.floorIndex = key;
                floorObject.floorID = value;
                // A floor ID that repeats under two indices keeps only the last object in
                // mFloorObjectMap, while mLocatingMap keeps both.
                mFloorObjectMap.put(value, floorObject);
                mLocatingMap.put(key, floorObject);
            }
            return true;
        }

        return false;
    }

    /**
     * Keys are floor IDs that must already be in mFloorObjectMap, so this has to run after
     * parseLocatingMap. It returns true for any non-null object, even if it adds nothing.
     */
    public boolean parseGeofence(JSONObject geofenceObject) {
        if (geofenceObject != null) {
            Iterator<String> iter = geofenceObject.keys();
            for (; iter.hasNext(); ) {
                String key = iter.next();
                JSONArray array = geofenceObject.optJSONArray(key);
                if (array != null) {
                    DXFloorObject floorObject = mFloorObjectMap.get(key);
                    // Geofence data for a floor ID missing from locatingMap is dropped.
                    if (floorObject == null)
                        continue;
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject featureJSON = array.optJSONObject(i);
                        if (featureJSON == null)
                            continue;

                        JSONObject geometryJSON = featureJSON.optJSONObject("geometry");
                        if (geometryJSON != null) {
                            JSONArray polygonJSONArray = geometryJSON.optJSONArray("coordinates");
                            if (polygonJSONArray != null) {
                                // coordinates is read as an array of rings, each an array of [x,
                                // y] pairs. One feature yields one DXPolygon, with the first ring
                                // as the outer boundary.
                                DXPolygon polygon = new DXPolygon();
                                for (int j = 0; j < polygonJSONArray.length(); j++) {
                                    JSONArray ringJSONArray = polygonJSONArray.optJSONArray(j);
                                    if (ringJSONArray != null) {
                                        DXPolygonRing ring = new DXPolygonRing();
                                        for (int k = 0; k < ringJSONArray.length(); k++) {
                                            JSONArray pointJSONArray = ringJSONArray.optJSONArray(k);
                                            if (pointJSONArray != null) {
                                                DXPoint point = parseDXPoint(pointJSONArray);
                                                ring.points.add(point);
                                            }
                                        }
                                        // A ring is added even when none of its entries parsed as
                                        // points. An empty ring's test returns false.
                                        polygon.rings.add(ring);
                                    }
                                }

                                floorObject.polygons.add(polygon);
                            }
                        }
                    }
                }
            }
            return true;
        }

        return false;
    }
    public boolean ParseFromFile(String filePath) throws JSONException, IOException {

        // Resetting first means a failed or empty read leaves cleared fields, not the previous
        // station's data.
        reset();
        String str = DownloadUtils.getStreamContent(filePath);
        // An empty file returns false without parsing.
        if (str.length() > 0) {
           return ParseFromJson(str);
        }
        return false;
    }

    /**
     * The array is sized to the JSON length and entries that are not integers become 0. A null
     * array keeps the current modes and returns false.
     */
    public boolean parseTripModes(JSONArray tripModesJSONArray) {
        if (tripModesJSONArray != null) {
            mTripModes = new int[tripModesJSONArray.length()];
            for (int j = 0; j < tripModesJSONArray.length(); ++j) {
                mTripModes[j] = tripModesJSONArray.optInt(j);
            }
            return true;
        }

        return false;
    }
    /**
     * Nothing is reset here, so calling this directly on a used instance adds floors to the
     * existing maps and keeps widening mStationBoundary. Malformed JSON ends in an exception, and
     * every parse that completes returns true.
     */
    public boolean ParseFromJson(String JsonStr) throws JSONException {
            JSONObject jsonObject = JSONObjectInstrumentation.init(JsonStr);
            mName = jsonObject.optString("name");
            mBdid = jsonObject.optString("bdid");
            mCityName = jsonObject.optString("cityName");
            mCenterPoint = parseDXPoint(jsonObject.optJSONArray("center"));

            mEnableOutdoor = jsonObject.optString("outdoorEnable", "0").equals("1"); //1 确定打开室外地图
            mStartPosition = parseDXPoint(jsonObject
                    .optJSONArray("startPosition"));
            mStartFloorId = jsonObject.optString("startFloor");

            mMapStrategy =  jsonObject.optInt("mapStrategy", 0);
            // Fields missing from the JSON fall back to defaults: a trip mode of 4, a range of
            // 2000 and a route service under the station.server base.
            mDefaultTripMode = jsonObject.optInt("defaultTripMode", 4);
            mRouteService = jsonObject
                    .optString("routeService", System.getProperty("station.server", "http://203.0.113.10") + "/RouteService/route?");
            mRange = jsonObject.optDouble("range", 2000);
            parseTripModes(jsonObject
                    .optJSONArray("tripModes"));

            //locatingMap 中存放的是楼层索引到楼层ID的映射
            parseLocatingMap(jsonObject
                    .optJSONObject("locatingMap"));

            //geofence数据 (地理围栏)，按楼层ID存放
            parseGeofence(jsonObject.optJSONObject("geofence"));

        return true;
    }
}
