/*
 * Shows a single target point. Indoor targets open the 2D map with either the POI id or its
 * coordinates, name and floor, and any other type opens the outdoor POI page with coordinates,
 * name and address. A share request builds a parameter map and passes it with the share URL to the
 * registered listener.
 */
package com.evvavio.mapstate;

import android.os.Bundle;

import com.velsanix.foundation.utils.AppConfig;
import com.velsanix.map.interfaces.DXIndoorMapParams;
import com.velsanix.map.interfaces.MapController;
import com.evvavio.api.EvvaVio;

import java.util.HashMap;

public class MapPoiState extends MapStateClass {
	/**
	 * Taken from the controller singleton once, when the state object is created.
	 */
	MapController mapController = MapController.getInstance();

	@Override
	public void processStartState() {
		DXMapAPI mapAPI = DXMapAPI.getInstance();
		if (mapAPI.targetPoiType.equalsIgnoreCase("indoorpoi")) {
			Bundle bundle = DXIndoorMapParams.getInstance().createBaseBundle("MapPage");
			// id优先级高
			if ((mapAPI.targetPoiID != "") && (mapAPI.targetPoiID.length() > 0)) {
				bundle.putString("targetID", mapAPI.targetPoiID);
			} else {
				bundle.putString("targetLon", mapAPI.targetPoiLon + "");
				bundle.putString("targetLat", mapAPI.targetPoiLat + "");
				bundle.putString("targetName", mapAPI.targetPoiName);
				bundle.putString("targetFloorId", mapAPI.targetFLID);
			}
			// The share button flag is sent as "1" or "0" from the params setting, and the
			// to-outdoor button is always hidden with "0".
			int shareflag = DXIndoorMapParams.getInstance().getCanShare() ? 1: 0;
			bundle.putString("showShare", shareflag + "");
			bundle.putString("showToOutDoorBtn","0");
			mapController.activityMap("2DMap", bundle);
		}

		else {
			Bundle bundle = new Bundle();
			bundle.putDouble("targetPoiLon", mapAPI.targetPoiLon);
			bundle.putDouble("targetPoiLat", mapAPI.targetPoiLat);
			bundle.putString("targetPoiName", mapAPI.targetPoiName);
			bundle.putString("targetPoiAddress", mapAPI.targetPoiAddress);
			mapController.activityMap("amapPoi", bundle);
		}

	}
	
	@Override
	public void processMapStateShare() {
		EvvaVio.OnEvvaVioListener listener = EvvaVio.getInstance().mEvvaVioListener;
		// Nothing is shared when no listener is registered.
		if (listener != null) {

			HashMap<String, String> params = new HashMap<String, String>();
			// 公共参数
			params.put("bdid", DXIndoorMapParams.getInstance().getBDID());
			params.put("key", DXIndoorMapParams.getInstance().getToken());

			// 扩展参数
			params.put("page", "MapPage");
			params.put("targetName", DXMapAPI.getInstance().startPoiName);
			params.put("targetLon", DXMapAPI.getInstance().startPosLon + "");
			params.put("targetLat", DXMapAPI.getInstance().startPosLat + "");
			params.put("targetFloorId", DXMapAPI.getInstance().startFLID);
			params.put("simulate", "true");
			params.put("sharetype", "0");
			String shareURL = AppConfig.getInstance().getShareUrl();
			listener.onShareBtnClicked(shareURL, params);
		}

	}
}
