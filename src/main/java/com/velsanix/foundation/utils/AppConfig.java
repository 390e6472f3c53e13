/*
 * Holds app-wide settings as a lazily created singleton and fills them from a downloaded JSON
 * reply. Initialize stores the token and user ID at once, then starts the download; when the reply
 * arrives the handler parses each URL, appends the token, sets isInit and calls the listener.
 * Until then, getters other than getToken, getUserID and getShareUrl return null or 0.
 */
package com.velsanix.foundation.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

public class AppConfig {
	private static AppConfig _instance = null;

	String configUrl;
	String buildingListUrl;
	String token;
	String userID;
	String configVerUrl;
	/**
	 * Default kept unless the reply gives a non-empty shareUrl.
	 */
	String shareUrl = "https://maps.example/wx/indoormap?";

	int logLevel;
	String logUrl;

	String trackLoginUrl;
	String trackServer;
	int trackServerPort;

	/**
	 * Set only after every field has been parsed; an empty reply leaves it false.
	 */
	boolean isInit = false;
	public boolean getIsInit() {
		return isInit;
	}

	public static AppConfig getInstance() {
		if (_instance == null) {
			_instance = new AppConfig();
		}
		return _instance;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getBuildingListUrl() {
		return buildingListUrl;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public String getConfigUrl() {
		return configUrl;
	}

	public String getConfigVerUrl() {
		return configVerUrl;
	}

	public int getLogLevel() {
		return logLevel;
	}

	public String getLogUrl() {
		return logUrl;
	}

	public String getTrackLoginUrl() {
		return trackLoginUrl;
	}

	public String getTrackServer() {
		return trackServer;
	}

	public int getTrackServerPort() {
		return trackServerPort;
	}

	public interface AppConfigLoadListener {
		/**
		 * 数据加载成功的回调
		 * 
		 * @param isOK
		 */
		public void onDataLoaded(boolean isOK);
	}

	AppConfigLoadListener mAppConfigLoadListener = null;

	/**
	 * The Handler is built on the calling thread's Looper, so Initialize must be called on a
	 * thread that has one, and the callback runs on that thread.
	 */
	@SuppressLint("HandlerLeak")
	public void Initialize(String token, String userID,AppConfigLoadListener listener) {

		final String mtoken = token;
		mAppConfigLoadListener = listener;
		setToken(token);
		setUserID(userID);
		
		String url = InOutDoorConfig.getInstance().mAppConfig + token;
		DownloadUtils.downloadData(url, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Any other message code is ignored and the listener is not called.
				if (msg.what == SystemConfig.DATA_DOWNLOAD_OK) {
					String result = msg.getData().getString("result");
					// An empty response (a failed download included) is reported as not loaded.
					if (result.length() == 0) {
						if(mAppConfigLoadListener != null)
							mAppConfigLoadListener.onDataLoaded(false);
						return;
					}

					// Each URL gets the token in its own form: buildingListUrl ends with &token=T,
					// while configUrl and configVerUrl end with token=T& so further parameters can
					// follow.
					buildingListUrl = JsonHelper.getStateCode(result,
							"buildingListUrl") + "&token=" + mtoken;
					configUrl = JsonHelper.getStateCode(result, "configUrl")
							+ "token=" + mtoken + "&";
					configVerUrl = JsonHelper.getStateCode(result,
							"configVerUrl") + "token=" + mtoken + "&";
					String loglevelstr = JsonHelper.getStateCode(result,
							"logLevel");
					logLevel = Integer.parseInt(loglevelstr);
					logUrl = JsonHelper.getStateCode(result, "logUrl");
					String tempShareUrl = JsonHelper.getStateCode(result, "shareUrl");
					if (tempShareUrl != null && !"".equals(tempShareUrl)) {
						shareUrl = tempShareUrl;
					}
					// 这里考虑了url带？ url不带？两种以上情况的适配
					String tempTrackLoginUrl = JsonHelper.getStateCode(result, "trackLoginUrl");
					// Examples with token T: host/login?a=1 becomes host/login?a=1&token=T&;
					// host/login becomes host/login?token=T&; host/login? has no = and is left as
					// is, giving host/login?token=T&.
					if (tempTrackLoginUrl.contains("?") && tempTrackLoginUrl.contains("=")) {
						// 拼接tokenkey
						tempTrackLoginUrl += "&";
					} else if (!tempTrackLoginUrl.contains("?")) {
						tempTrackLoginUrl += "?";
					}
					trackLoginUrl = tempTrackLoginUrl + "token=" + mtoken + "&";
					trackServer = JsonHelper.getStateCode(result, "trackServer");
					trackServerPort = Integer.parseInt(JsonHelper
							.getStateCode(result, "trackServerPort"));
					isInit = true;
					
					if(mAppConfigLoadListener != null)
					{
						mAppConfigLoadListener.onDataLoaded(true);
					}
				}
			}
		});
	}
}
