/*
 * Drives the map for the QR-scan entry: it opens the indoor 2D map page on start, switches between
 * the indoor "2DMap" and outdoor "amap" pages when positioning moves in or out, and hands a share
 * request to the host listener. The static mcurMapType records which page was last opened.
 * forceChangeLocationType checks it to skip a switch to the page already shown, and
 * processStartState and the indoor branch of processLocationTypeChange set it after opening the
 * page. Both of those build the page bundle the same way, with the camera attach mode and the
 * go-outdoor flag as strings.
 */
package com.evvavio.mapstate;

import android.os.Bundle;

import com.velsanix.foundation.utils.AppConfig;
import com.velsanix.foundation.utils.InOutDoorConfig;
import com.velsanix.map.interfaces.DXIndoorMapParams;
import com.velsanix.map.interfaces.MapController;
import com.soldalix.DXIntegratedLocationManager;
import com.soldalix.DXLocationResult;
import com.evvavio.api.EvvaVio;

import java.util.HashMap;

/** 二维码扫描地图状态 */
public class MapScanState extends MapStateClass {
    /**
     * Static, so the value is shared by every MapScanState instance; it starts empty, which
     * matches neither page name, so the first forced switch always opens a page.
     */
    static String mcurMapType = "";

    /**
     * Fetched once when the state object is built and used for every page switch below.
     */
    MapController mapController = MapController.getInstance();

    /**
     * 强制设置地图类型
     *
     * @param bIndoor
     */
    public void forceChangeLocationType(boolean bIndoor, Bundle bundle) {
        // Skips the switch only when the requested page is already current: "amap" with bIndoor
        // false, or "2DMap" with bIndoor true; matching ignores case. Example: with mcurMapType
        // "amap" and bIndoor true, both tests pass, so the 2D page is opened.
        if ((!mcurMapType.equalsIgnoreCase("amap") || bIndoor)
                && (!mcurMapType.equalsIgnoreCase("2DMap") || !bIndoor)) {
            DXMapAPI.getInstance().goBack(true);
            if (bIndoor) {
                mcurMapType = "2DMap";
                mapController.activityMap("2DMap", bundle);
            } else {
                mcurMapType = "amap";
                mapController.activityMap("amap", bundle);
            }
        }
    }

    public void processLocationTypeChange(int beforeState, int state) {
        // Skipped entirely when a state clears the base-class flag mHandleLocationTypeChange.
        if (mHandleLocationTypeChange) {
            int cameraAttachMode = DXMapAPI.getInstance().mCameraAttachMode;
            // With attach mode 0 the method returns before either branch, so neither page is
            // opened.
            if (cameraAttachMode == 0) {
                return;
            }
            DXIntegratedLocationManager locationManager = DXIntegratedLocationManager
                    .getInstance();

            if (locationManager.isIndoor()) {
                // Indoor branch: goes back with false, where forceChangeLocationType passes true,
                // then opens the 2D page with a freshly built bundle.
                mapController.goBack(false);
                Bundle bundle = DXIndoorMapParams.getInstance()
                        .createBaseBundle("MapPage");

                // Put as a String, as processStartState puts it: the map page reads its bundle as
                // strings.
                bundle.putString("cameraAttachMode", DXMapAPI.getInstance().mCameraAttachMode + "");

                // Booleans are sent as "1" or "0" strings; for example getCanGoOut() true gives
                // "1".
                int canGoOut = DXIndoorMapParams.getInstance().getCanGoOut() ? 1 : 0;
                bundle.putString("showToOutDoorBtn", canGoOut + "");

                mapController.activityMap("2DMap", bundle);
                mcurMapType = "2DMap";
            } else {
                // Outdoor branch: acts only when outdoor maps are enabled in config and, unlike
                // the indoor branch, leaves mcurMapType unchanged.
                if (InOutDoorConfig.getInstance().mEnableOutdoor) {
                    // Centers the outdoor map on the latest integrated location result, longitude
                    // first.
                    DXMapAPI.getInstance().showMap(
                            locationManager.mLocationResult.longitude,
                            locationManager.mLocationResult.latitude,
                            19,
                            0.0,
                            "",
                            false);
                }
            }
        }
    }

    public void processPositionChange(DXLocationResult locationResult) {
        // Keeps the base handling with nothing added.
        super.processPositionChange(locationResult);
    }

    @Override
    public void processStartState() {
        // The scan entry always starts indoors: no route path is selected or calculated here,
        // unlike the base processStartState.
        Bundle bundle = DXIndoorMapParams.getInstance().createBaseBundle(
                "MapPage");
        bundle.putString("cameraAttachMode", DXMapAPI.getInstance().mCameraAttachMode + "");

        // 扫一扫初始为室内模式。展示前往室外按钮
        int canGoOut = DXIndoorMapParams.getInstance().getCanGoOut() ? 1 : 0;
        bundle.putString("showToOutDoorBtn", canGoOut + "");
        mapController.activityMap("2DMap", bundle);
        // Recorded after opening, so a later forceChangeLocationType(true, ...) sees the 2D page
        // and does nothing.
        mcurMapType = "2DMap";
    }

    @Override
    public void processMapStateShare() {
        DXIntegratedLocationManager locationManager = DXIntegratedLocationManager
                .getInstance();

        String endName = DXMapAPI.getInstance().startPoiName;
        boolean isIndoor = locationManager.isIndoor();
        // Shares unless the start name is the literal 我的位置 while positioning is outdoor; indoors
        // it shares whatever the name is.
        if (!"我的位置".equals(endName) || isIndoor) {
            EvvaVio.OnEvvaVioListener listener = EvvaVio.getInstance().mEvvaVioListener;
            // With no host listener registered, nothing is sent.
            if (null != listener) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("bdid", DXIndoorMapParams.getInstance().getBDID());
                params.put("key", DXIndoorMapParams.getInstance().getToken());
                params.put("page", "MapPage");
                params.put("targetName", DXMapAPI.getInstance().startPoiName);
                // Coordinates are turned into strings by concatenation with an empty string.
                params.put("targetLon", DXMapAPI.getInstance().startPosLon + "");
                params.put("targetLat", DXMapAPI.getInstance().startPosLat + "");
                params.put("targetFloorId", DXMapAPI.getInstance().startFLID);
                params.put("simulate", "true");
                params.put("sharetype", "0");

                // The share URL comes from app config and is passed to the listener together with
                // the parameter map.
                String mapurl = AppConfig.getInstance().getShareUrl();

                listener.onShareBtnClicked(mapurl, params);
            }
        }
    }
}
