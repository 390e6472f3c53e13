/*
 * Builds route-search requests for a building and passes the server's reply to a single listener;
 * it also fetches a building list. The three searchARouteVar entry points read the start and
 * target from shared singletons (location manager, map API, map controller). Each derives the id
 * types and floor ids, then calls searchARouteVarStartStopPoint, which stores the listener and
 * calls ARouteSearch. ARouteSearch downloads in the background, parses the JSON in a Handler, and
 * reports through the listener that the singleton holds when the reply arrives. GetStationInfo
 * uses the same download-and-Handler pattern to turn a building list into DXBuildingInfo objects.
 */
package com.evvavio.service;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.velsanix.foundation.utils.AppConfig;
import com.velsanix.foundation.utils.DownloadUtils;
import com.velsanix.foundation.utils.HttpUtils2;
import com.velsanix.foundation.utils.InOutDoorConfig;
import com.velsanix.foundation.utils.JsonHelper;
import com.velsanix.foundation.utils.SystemConfig;
import com.velsanix.map.interfaces.MapController;
import com.soldalix.DXIntegratedLocationManager;
import com.evvavio.mapstate.DXMapAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DXJointSearchService {
    public interface RouteSearchListener {
        void OnJointSearchSuccessed(ARoute route);

    }

    /**
     * Created lazily by getInstance; the constructor is public, so other instances can exist
     * alongside it.
     */
    private static DXJointSearchService mSearchService = null;

    public DXJointSearchService() {

    }

    /**
     * Lazy singleton without synchronization: the first caller creates the instance and later
     * calls return that same object.
     */
    public static DXJointSearchService getInstance() {
        if (mSearchService == null) {
            mSearchService = new DXJointSearchService();
            return mSearchService;
        } else {
            return mSearchService;
        }
    }

    /**
     * Packs position flags into bits: bit 1 marks the first element and bit 2 the last. With
     * length 3, index 0 gives 1, index 1 gives 0 and index 2 gives 2; with length 1, index 0 is
     * both first and last and gives 3.
     */
    private int caculateRouteState(int index, int length) {
        int rst = 0;
        if (index == 0)
            rst |= 1;
        if (index == (length - 1))
            rst |= 2;

        return rst;
    }

    /**
     * Holds the listener from the latest searchARouteVarStartStopPoint call; a reply goes to
     * whatever is stored here when it arrives, so a newer search redirects an older, still-pending
     * reply.
     */
    public RouteSearchListener mRouteSearchListener = null;

    /**
     * Appends the params, encoded as UTF-8 by HttpUtils2, to the route-service base from
     * InOutDoorConfig and downloads the result in the background.
     */
    public void ARouteSearch(Map<String, String> params, String encode) {
        String path = InOutDoorConfig.getInstance().mRouteService
                 + HttpUtils2.getRequestData(params, "utf-8");
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, and handleMessage runs on that thread.
        DownloadUtils.downloadData(path, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Messages other than DATA_DOWNLOAD_OK are ignored, so a failed download produces
                // no listener call at all.
                if (msg.what == SystemConfig.DATA_DOWNLOAD_OK) {
                    String result = msg.getData().getString("result");

                    ARoute aRoute = new ARoute();

                    // A null or "error" result still notifies, as a failure: a fresh ARoute has a
                    // non-zero code and routeData null.
                    if (result == null || result.equals("error")) {
                        notifyListener(aRoute);
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            aRoute.code = JsonHelper.loadInt32(jsonObject, "code", 1);
                            aRoute.message = JsonHelper.loadString(jsonObject, "message", "");

                            // Only code 0 attaches the parsed JSON as routeData; any other code
                            // reaches the listener with the server's message and routeData left
                            // null.
                            if (aRoute.code == 0) {
                                aRoute.routeData = jsonObject;
                                notifyListener(aRoute);
                            } else {
                                notifyListener(aRoute);
                            }
                        } catch (JSONException e) {
                            // A malformed body still notifies, with routeData null and code and
                            // message holding whatever was read before the exception.
                            e.printStackTrace();
                            notifyListener(aRoute);
                        }
                    }

                }
            }

            // Reads the listener through getInstance() rather than this instance, so a search
            // started on a separately constructed instance reports to the singleton's listener; a
            // null listener drops the result.
            public void notifyListener(ARoute aRoute) {
                if (DXJointSearchService.getInstance().mRouteSearchListener != null) {
                    DXJointSearchService.getInstance().mRouteSearchListener.OnJointSearchSuccessed(aRoute);
                }
            }

        });

    }

    // 以当前定位位置为起点发起路径请求
    public void searchARouteVarCurrentLocation(
            RouteSearchListener routeSearchListener) {
        // Without a location fix the method returns silently and the listener is never called.
        DXIntegratedLocationManager imgr = DXIntegratedLocationManager.getInstance();
        if (imgr.mLocationResult == null)
            return;

        int startIdType = 3;
        int stopIdType = 3;

        DXMapAPI mapAPI = DXMapAPI.getInstance();
        MapController mapController = MapController.getInstance();

        // A location result of type 1 uses start id type 3; any other type takes the current trip
        // mode's value.
        if (imgr.mLocationResult.type == 1) {
            startIdType = 3;
        } else {
            startIdType = mapController.tripMode.Value();
        }

        // Id type 3 is used for an indoor POI target; any other target type takes the trip mode's
        // value.
        if (mapAPI.targetPoiType.equalsIgnoreCase("indoorpoi")) {
            stopIdType = 3;
        } else {
            stopIdType = mapController.tripMode.Value();
        }

        double startX = imgr.mLocationResult.longitude;
        double startY = imgr.mLocationResult.latitude;
        double stopX = mapAPI.targetPoiLon;
        double stopY = mapAPI.targetPoiLat;
        String stopID = mapAPI.targetPoiID;
        String bdid = "";

        // The current floor is looked up by the location's Z level as a string key; an unknown
        // level ends the search without notifying.
        InOutDoorConfig.DXFloorObject floorObject = InOutDoorConfig.getInstance().mLocatingMap.get(String.valueOf(imgr.mLocationResult.Z));
        if (floorObject == null)
            return;
        String startFloorID = floorObject.floorID;
        String stopFloorID = mapAPI.targetFLID;
        bdid = mapAPI.getBDID();

        // For any stop id type other than 3 the stop id and floor are sent empty, so only the
        // coordinates describe the stop in the request.
        if (stopIdType != 3) {
            stopID = "";
            stopFloorID = "";
        }

        searchARouteVarStartStopPoint(startX, startY, startFloorID, startIdType, stopX, stopY, stopFloorID, stopIdType, stopID, bdid, routeSearchListener);
    }

    /**
     * Same steps as the current-location search, but the start point and floor come from the map
     * API's chosen start, and its id type is 3 only when startPosType is indoorpoi. The literal
     * comes first in equalsIgnoreCase, so a null type falls through to the trip mode.
     */
    public void searchARouteVarStartAndStopLocation(
            RouteSearchListener routeSearchListener) {
        int startIdType = 3;
        int stopIdType = 3;

        DXMapAPI mapAPI = DXMapAPI.getInstance();
        MapController mapController = MapController.getInstance();

        if ("indoorpoi".equalsIgnoreCase(mapAPI.startPosType)) {
            startIdType = 3;
        } else {
            startIdType = mapController.tripMode.Value();
        }

        if ("indoorpoi".equalsIgnoreCase(mapAPI.targetPoiType)) {
            stopIdType = 3;
        } else {
            stopIdType = mapController.tripMode.Value();
        }

        double startX = mapAPI.startPosLon;
        double startY = mapAPI.startPosLat;
        double stopX = mapAPI.targetPoiLon;
        double stopY = mapAPI.targetPoiLat;
        String stopID = mapAPI.targetPoiID;
        String bdid = "";

        String startFloorID = mapAPI.startFLID;
        String stopFloorID = mapAPI.targetFLID;
        bdid = mapAPI.getBDID();

        if (stopIdType != 3) {
            stopID = "";
            stopFloorID = "";
        }

        searchARouteVarStartStopPoint(startX, startY, startFloorID, startIdType, stopX, stopY, stopFloorID, stopIdType, stopID, bdid, routeSearchListener);
    }

    /**
     * Variant for an outdoor start: the start id type comes from the trip mode and the start floor
     * is sent empty.
     */
    public void searchARouteVarOutdoorSelectPoi(RouteSearchListener routeSearchListener) {
        int startIdType = 1;
        int stopIdType = 3;

        DXMapAPI mapAPI = DXMapAPI.getInstance();
        MapController mapController = MapController.getInstance();

        startIdType = mapController.tripMode.Value();

        if (mapAPI.targetPoiType.equalsIgnoreCase("indoorpoi")) {
            stopIdType = 3;
        } else {
            stopIdType = mapController.tripMode.Value();
        }

        double startX = mapAPI.startPosLon;
        double startY = mapAPI.startPosLat;
        double stopX = mapAPI.targetPoiLon;
        double stopY = mapAPI.targetPoiLat;
        String stopID = mapAPI.targetPoiID;
        String bdid = "";


        String startFloorID = "";
        String stopFloorID = mapAPI.targetFLID;
        bdid = mapAPI.getBDID();

        if (stopIdType != 3) {
            stopID = "";
            stopFloorID = "";
        }

        searchARouteVarStartStopPoint(startX, startY, startFloorID, startIdType, stopX, stopY, stopFloorID, stopIdType, stopID, bdid, routeSearchListener);
    }

    /**
     * All search variants end here. The parameters become the query string, and the listener is
     * stored on this instance before the request is sent, replacing any earlier one.
     */
    public void searchARouteVarStartStopPoint(double startX, double startY, String startFloorID, int startIdType, double stopX, double stopY, String stopFloorID, int stopIdType, String stopID, String bdid, RouteSearchListener routeSearchListener) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("restype", "1");
        params.put("buildingid", bdid);
        params.put("startidtype", String.valueOf(startIdType));
        params.put("startfloor", startFloorID);
        params.put("startx", String.valueOf(startX));
        params.put("starty", String.valueOf(startY));
        params.put("stopx", String.valueOf(stopX));
        params.put("stopy", String.valueOf(stopY));
        params.put("stopid", stopID);
        params.put("stopfloor", stopFloorID);
        params.put("stopidtype", String.valueOf(stopIdType));

        mRouteSearchListener = routeSearchListener;
        ARouteSearch(params, "utf-8");
    }

    /**
     * Downloads the building list and turns each entry of its filelist array into a
     * DXBuildingInfo.
     */
    @SuppressLint("HandlerLeak")
    public void GetStationInfo(String encode) {
        String path = AppConfig.getInstance().getBuildingListUrl();
        DownloadUtils.downloadData(path, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == SystemConfig.DATA_DOWNLOAD_OK) {
                    try {
                        String result = msg.getData().getString("result");
                        // basePath and filelist are read from the top level of the reply; filelist
                        // holds a JSON array as text, and every building gets the same basePath.
                        String basePath = JsonHelper.getStateCode(result, "basePath");
                        String fileList = JsonHelper.getStateCode(result, "filelist");
                        List<DXBuildingInfo> listData = new ArrayList<DXBuildingInfo>();
                        JSONArray ja = new JSONArray(fileList);
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject json = ja.getJSONObject(i);
                            DXBuildingInfo stationInfoData = new DXBuildingInfo();
                            // optString returns an empty string for a missing key, so absent
                            // fields do not stop the loop; only a non-object entry or unparsable
                            // array text reaches the catch.
                            stationInfoData.setBdid(json.optString("bdid"));
                            stationInfoData.setCn_name(json.optString("cn_name"));
                            stationInfoData.setCat(json.optString("cat"));
                            stationInfoData.setAddress(json.optString("address"));
                            stationInfoData.setIcon(json.optString("icon"));
                            stationInfoData.setPath(json.optString("path"));
                            stationInfoData.setDescribe(json.optString("describe"));
                            stationInfoData.setLocation(json.optString("location"));
                            stationInfoData.setCitycode(json.optString("citycode"));
                            stationInfoData.setBasePath(basePath);
                            listData.add(stationInfoData);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs for every message, including failed downloads.
                super.handleMessage(msg);
            }
        });

    }
}
