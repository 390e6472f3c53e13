/*
 * Downloads a building list, waits for a usable location fix, then tells the listener which
 * buildings match that position. StartBuildingCheck prepares the geocoder, reports the start and
 * begins the download. A successful download stores the list and posts a LocationCheckTask on the
 * handler. The task polls the shared location result until a fix falls inside a fixed
 * longitude/latitude box. That position is matched against each building's own check, and if none
 * match, a reverse-geocode lookup matches buildings by city code. Download, parse and location
 * failures end in OnBuildingAutoCheckFinished with an empty list.
 */
package com.evvavio.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.welvilio.agent.android.instrumentation.JSONArrayInstrumentation;
import com.velsanix.foundation.utils.AppConfig;
import com.velsanix.foundation.utils.DownloadUtils;
import com.velsanix.foundation.utils.JsonHelper;
import com.velsanix.foundation.utils.SystemConfig;
import com.soldalix.DXIntegratedLocationManager;
import com.soldalix.DXLocationResult;
import com.evvavio.service.DXBuildingInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuildingAutoChecker implements GeocodeSearch.OnGeocodeSearchListener {
    
    /**
     * Created when the checker is constructed, so it uses that thread's Looper; LocationCheckTask
     * runs and reposts itself here.
     */
    private Handler handler = new Handler();
    
    private LocationCheckTask mLocateCheckTask = null;
    
    /**
     * Set only by a successful download; handleLocateSuccess and onRegeocodeSearched both read it,
     * so both depend on the download having finished first.
     */
    private List<DXBuildingInfo> m_buildingInfoList = null;
    
    private BuildingAutoCheckListener m_buildingAutoCheckListener = null;
    
    private GeocodeSearch mGeocoderSearch = null;
    
    private Context m_context = null;
    
    /**
     * The context is kept only to build the GeocodeSearch in StartBuildingCheck.
     */
    public BuildingAutoChecker(Context context) {
        m_context = context;
    }
    
    /**
     * May be left null; every callback site checks for null, so results are then silently dropped.
     */
    public void SetBuildingAutoCheckListener(BuildingAutoCheckListener listener) {
        m_buildingAutoCheckListener = listener;
    }
    
    @SuppressLint("HandlerLeak")
    private void getBuildingInfo() {
        String url = AppConfig.getInstance().getBuildingListUrl();
        // DownloadUtils reports back through this Handler; msg.what equal to DATA_DOWNLOAD_OK
        // means the body is in the "result" string of the message data.
        DownloadUtils.downloadData(url, new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == SystemConfig.DATA_DOWNLOAD_OK) {
                    try {
                        String result = msg.getData().getString("result");
                        // An empty body is handled the same way as a failed download.
                        if (result.length() == 0) {
                            handleBuildingDataFailed();
                            return;
                        } else {
                            // basePath is shared by all entries and copied into each building;
                            // filelist holds the JSON array of building entries.
                            String basePath = JsonHelper.getStateCode(result, "basePath");
                            String filelist = JsonHelper.getStateCode(result, "filelist");
                            List<DXBuildingInfo> stationInfoList = new ArrayList<DXBuildingInfo>();
                            
                            JSONArray jsonArray = JSONArrayInstrumentation.init(filelist);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject buildingJson = jsonArray.getJSONObject(i);
                                DXBuildingInfo stationInfoData = new DXBuildingInfo();
                                // optString yields an empty string for a missing key, so an
                                // incomplete entry still becomes a building instead of throwing.
                                stationInfoData.setBdid(buildingJson.optString("bdid"));
                                stationInfoData.setCn_name(buildingJson.optString("cn_name"));
                                stationInfoData.setCat(buildingJson.optString("cat"));
                                stationInfoData.setAddress(buildingJson.optString("address"));
                                stationInfoData.setIcon(buildingJson.optString("icon"));
                                stationInfoData.setPath(buildingJson.optString("path"));
                                stationInfoData.setDescribe(buildingJson.optString("describe"));
                                stationInfoData.setLocation(buildingJson.optString("location"));
                                stationInfoData.setCitycode(buildingJson.optString("citycode"));
                                stationInfoData.setBasePath(basePath);
                                stationInfoList.add(stationInfoData);
                            }
                            // An empty filelist array still counts as success: polling starts, no
                            // building can match, and the city-code fallback then returns an empty
                            // list.
                            handleBuildingDataSuccess(stationInfoList);
                        }
                    } catch (JSONException e) {
                        // One malformed entry discards the whole list rather than keeping the
                        // entries parsed so far.
                        handleBuildingDataFailed();
                    }
                    
                } else {
                    handleBuildingDataFailed();
                    return;
                }
            };
        });
    }

    private void handleBuildingDataFailed() {
        if (m_buildingAutoCheckListener != null) {
            List<DXBuildingInfo> bdList = new ArrayList<DXBuildingInfo>();
            m_buildingAutoCheckListener.OnBuildingAutoCheckFinished(bdList);
        }
    }
    
    /**
     * A new task is created on each success, so its try counter always starts at zero.
     */
    private void handleBuildingDataSuccess(List<DXBuildingInfo> buildingInfoList) {
        m_buildingInfoList = buildingInfoList;
        
        mLocateCheckTask = new LocationCheckTask();
        handler.post(mLocateCheckTask);
    }
    
    /**
     * Takes longitude first; LatLonPoint below takes latitude first, which is why the arguments
     * are swapped there.
     */
    private void handleLocateSuccess(double lon, double lat) {
        List<DXBuildingInfo> bdList = new ArrayList<DXBuildingInfo>();
        for (int i=0; i<m_buildingInfoList.size(); ++i) {
            DXBuildingInfo building = m_buildingInfoList.get(i);
            if (building.checkLatLon(lon, lat)) {
                bdList.add(building);
            }
        }
        
        // No building accepted the exact position, so the lookup falls back to city-level
        // matching, answered in onRegeocodeSearched.
        if (bdList.size() == 0) {
            // check citycode
            LatLonPoint searchLatlonPoint = new LatLonPoint(lat, lon);
            // The AMap query takes a search radius (200) and a coordinate type for the point.
            RegeocodeQuery query = new RegeocodeQuery(searchLatlonPoint, 200, "autonavi");
            // Relies on StartBuildingCheck having created mGeocoderSearch before any building data
            // is downloaded.
            mGeocoderSearch.getFromLocationAsyn(query);
        } else {
            if (m_buildingAutoCheckListener != null) {
                m_buildingAutoCheckListener.OnBuildingAutoCheckFinished(bdList);
            }
        }
    }
    
    private void handleLocateFailed() {
        if (m_buildingAutoCheckListener != null) {
            List<DXBuildingInfo> bdList = new ArrayList<DXBuildingInfo>();
            m_buildingAutoCheckListener.OnBuildingAutoCheckFinished(bdList);
        }
    }
    
    /**
     * The geocoder is created only once and reused on later calls; the started callback fires
     * before the download begins.
     */
    public void StartBuildingCheck() {
        if (mGeocoderSearch == null) {
            mGeocoderSearch = new GeocodeSearch(m_context);
            mGeocoderSearch.setOnGeocodeSearchListener(this);
        }
        if (m_buildingAutoCheckListener != null) {
            m_buildingAutoCheckListener.OnBuildingAutoCheckStarted();
        }
        
        getBuildingInfo();
    }
    
    /**
     * Each run reads the shared location result once; with at most 100 tries spaced 200 ms apart,
     * polling gives up after roughly 20 seconds.
     */
    class LocationCheckTask implements Runnable {
        int checkTimes = 0;
        int maxCheckTimes = 100;
        
        @Override
        public void run() {
            // check geolocation
            checkTimes++;
            // The run after the 100th unusable reading reports failure.
            if (checkTimes > maxCheckTimes) {
                handleLocateFailed();
                
                // Clears any pending post of this task so polling stops.
                handler.removeCallbacks(this);
            } else {
                DXLocationResult locresult = DXIntegratedLocationManager.getInstance().mLocationResult;
                if (locresult.longitude < 136 && locresult.longitude > 73 && locresult.latitude < 54 && locresult.latitude > 3){ //判断是否有效经纬度
                    handleLocateSuccess(locresult.longitude, locresult.latitude);
                    // Stops polling once a fix has been handed on.
                    handler.removeCallbacks(this);
                } else {
                    // Not inside the box yet, so the same task is retried 200 ms later.
                    handler.postDelayed(this, 200);
                }
            }
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        List<DXBuildingInfo> bdList = new ArrayList<DXBuildingInfo>();
        // Every building whose city code matches, ignoring case, is returned, so the listener may
        // get several buildings or an empty list.
        // Only a successful search (1000) has an address; any other code ends with an empty list.
        String cityCode = rCode == AMapException.CODE_AMAP_SUCCESS ? result.getRegeocodeAddress().getCityCode() : null;
        // A null city code leaves the loop without running it, so the listener gets an empty list.
        for (int i=0; cityCode != null && i<m_buildingInfoList.size(); ++i) {
            DXBuildingInfo building = m_buildingInfoList.get(i);
            if (building.getCitycode().equalsIgnoreCase(cityCode)) {
                bdList.add(building);
            }
        }
        
        if (m_buildingAutoCheckListener != null) {
            m_buildingAutoCheckListener.OnBuildingAutoCheckFinished(bdList);
        }
    }
    
}
