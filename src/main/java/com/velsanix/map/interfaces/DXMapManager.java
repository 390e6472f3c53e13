/*
 * Starts map data upkeep for the building stored in DXIndoorMapParams: it downloads map data when
 * web resources are enabled and starts location log upload when the log level is above zero.
 */
package com.velsanix.map.interfaces;

import android.os.Handler;
import android.util.Log;

import com.velsanix.foundation.utils.DownloadUtils;
import com.velsanix.foundation.utils.SystemConfig;

public class DXMapManager {

	public static DXMapManager mapManager = null;
	public static DXMapManager getInstance()
	{
		if(mapManager ==null)
		{
			mapManager = new DXMapManager();
		}
		return mapManager;
	}
		
	/**
	 * Takes the building id from DXIndoorMapParams rather than from bdid, so setBDID must be
	 * called first.
	 */
	public void initialize(String bdid, final Handler handler) {
		DXIndoorMapParams mIndoorParams = DXIndoorMapParams.getInstance();
		if (mIndoorParams.getIsWebRes()) {
			DownloadUtils.updateMapData(handler, mIndoorParams.getBDID());
		}

        Log.d("EvvaVio", "Download OK");

		if(SystemConfig.mLogLevel > 0)
			DownloadUtils.startUploadLocationLog(handler, mIndoorParams.getBDID());

        Log.d("EvvaVio", "Update OK");
	}
}
