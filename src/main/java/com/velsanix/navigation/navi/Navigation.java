/*
 * A single shared instance passes the caller's settings on to DXIndoorMapParams. Initialize stores
 * the user and the building, then answers on the caller's handler with a Bundle that holds the
 * building id under "url". With web resources off, that answer is sent at once. Otherwise the app
 * config is loaded if needed, then the building's map data, and the answer waits for DXMapManager
 * to report DATA_LOAD_FROM_LOCAL. Set the flags before Initialize, because it reads getIsWebRes.
 */
package com.velsanix.navigation.navi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.velsanix.foundation.utils.AppConfig;
import com.velsanix.foundation.utils.SystemConfig;
import com.velsanix.map.interfaces.DXIndoorMapParams;
import com.velsanix.map.interfaces.DXMapManager;

/**
 * Front of the SDK for the deep-link activities: the settings go to DXIndoorMapParams, Initialize loads
 * the app config and the building's map data (DXMapManager) and then hands the caller the page's "url"
 * (the building part of the page address).
 */
public class Navigation {
	/**
	 * This is the prefix of the page address. setIsCrypt switches it between the android_asset and
	 * android_crypt_asset folders.
	 */
	public static String baseUrl = SystemConfig.strMapUrl;
	public static String appDataDir = "";
	public static String appCacheDir = "";
	public static String appTempDir = "";
	private static Navigation mNavigation = null;

	public boolean isNearbyTag = false;
	public int loglevel = 0;
	public String token;
	public String bdid;

	public static Navigation getInstance() {
		if (mNavigation == null) {
			mNavigation = new Navigation();
		}
		return mNavigation;
	}

	public void setIsWebRes(boolean isWebRes) {
		DXIndoorMapParams.getInstance().setIsWebRes(isWebRes);
	}

	public void setIsSimulate(boolean isSimulate) {
		DXIndoorMapParams.getInstance().setIsSimulate(isSimulate);
	}

	public void setAutoNavigation(boolean auto) {
		DXIndoorMapParams.getInstance().setAutoNavigation(auto);
	}

	public void setToken(String token) {
		this.token = token;
		DXIndoorMapParams.getInstance().setToken(token);
	}

	public void setIsCrypt(boolean isCrypt) {
		DXIndoorMapParams.isCrypt = isCrypt;
		// The replacement is made in the constant, not in baseUrl. So calling this twice with true
		// gives the same address, and calling it with false restores the plain one.
		baseUrl = isCrypt ? SystemConfig.strMapUrl.replace("android_asset", "android_crypt_asset") : SystemConfig.strMapUrl;
	}

	public void setLogLevel(int logLevel) {
		this.loglevel = logLevel;
		DXIndoorMapParams.getInstance().setLogLevel(logLevel);
	}

	public void setActivityId(int activityId) {
		DXIndoorMapParams.getInstance().setActivityId(activityId);
	}

	public void setDepend(boolean depend) {
		DXIndoorMapParams.getInstance().setIsDepend(depend);
	}

	public void setIpMode(int ipMode) {
		DXIndoorMapParams.getInstance().setIpMode(ipMode);
	}

	public void Initialize(Context context, String userName, String userId, String phone, final String bdid, final Handler cb) {
		DXIndoorMapParams params = DXIndoorMapParams.getInstance();
		params.setUserName(userName);
		params.setUserID(userId);
		params.setPhoneNumber(phone);
		params.setBDID(bdid);
		this.bdid = bdid;
		if (!params.getIsWebRes()) {
			// the page's own bundle holds the data: nothing to load
			sendUrl(cb, bdid);
		} else if (AppConfig.getInstance().getIsInit()) {
			loadMapData(bdid, cb);
		} else {
			// Loading the map data follows the config load for either value of isOK.
			AppConfig.getInstance().Initialize(params.getToken(), userId, new AppConfig.AppConfigLoadListener() {
				@Override
				public void onDataLoaded(boolean isOK) {
					loadMapData(bdid, cb);
				}
			});
		}
	}

	@SuppressLint("HandlerLeak")
	private void loadMapData(final String bdid, final Handler cb) {
		DXMapManager.getInstance().initialize(bdid, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only the local-load message answers the caller. Any other message from
				// DXMapManager is ignored, so cb gets nothing until that one arrives.
				if (msg.what == SystemConfig.DATA_LOAD_FROM_LOCAL) {
					sendUrl(cb, bdid);
				}
			}
		});
	}

	private static void sendUrl(Handler cb, String url) {
		Message msg = cb.obtainMessage();
		Bundle data = new Bundle();
		data.putString("url", url);
		msg.setData(data);
		cb.sendMessage(msg);
	}
}
