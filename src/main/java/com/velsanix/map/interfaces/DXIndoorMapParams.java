/*
 * Holds the indoor map settings for the whole process and turns them into a Bundle of string
 * parameters for a page. Static fields hold fixed path names, page URLs and a crypt flag. One
 * lazily created instance holds per-session options such as building id, theme, token and
 * navigation flags. Callers set options on getInstance() and then call createBaseBundle with a
 * page name. The log level is not stored here: it is read from and written to SystemConfig, so it
 * is shared with other users of that class.
 */
package com.velsanix.map.interfaces;

import android.os.Bundle;

import com.velsanix.foundation.utils.SystemConfig;

import java.io.File;

public class DXIndoorMapParams {

    public static final String ROOT_PATH = "indoor_navi";
	public static final String DATA_PATH = "map_data";
	public static final String INFO_FILE_NAME = "info";
	public static final String TEMP_DIR_NAME = "_temp";
	public static final String SUFFIX = ".zip";
	public static final String SEPARATOR = File.separator;
	public static String title = "";
	public static String content = "";
	public static String json = "";
	public static String app_pkg = "";
	/**
	 * The constructor overwrites this and strMainUrl with plain android_asset URLs when isCrypt is
	 * false.
	 */
	public static String strMapUrl = "file:///android_crypt_asset/EvvaVio.bundle/map/map.html";
	public static String strMainUrl = "file:///android_crypt_asset/EvvaVio.bundle/map/index.html";
	/**
	 * Only the constructor reads this, so it must be set before the first getInstance call to
	 * change the URLs.
	 */
	public static boolean isCrypt = true;

	private String mBDID = "";
	private boolean mAutoNavigation = false;
	private boolean mIsSimulate = false;
	private boolean mIsWebRes = true;
	private boolean mDisableMapBottomBar = false;
	private String mUserName;
	private String mUserID;
	private String mPhoneNumber;
	private String mToken = "YOUR_TOKEN";
	private boolean mIsDepend = true;
	private String mMainCss = "main_blue";
	private boolean mCanGoOut = false;
	private boolean mShowShare = false;

	private int mIpMode = 1;
    private int mActivityId = 1020;
	public static DXIndoorMapParams mIndoorMapParams = null;

	/**
	 * Creates the instance on the first call, which applies isCrypt at that moment. Every later
	 * call returns that same object.
	 */
	public static DXIndoorMapParams getInstance() {
		if (mIndoorMapParams == null) {
			mIndoorMapParams = new DXIndoorMapParams();
		}
		return mIndoorMapParams;
	}

	DXIndoorMapParams() {			
		if (!isCrypt) {
			strMapUrl = "file:///android_asset/EvvaVio.bundle/map/map.html";
			strMainUrl = "file:///android_asset/EvvaVio.bundle/map/index.html";
		}
	}
	
	public String getMainCss() {
		return mMainCss;
	}
	
	/**
	 * Stores only "main_red", in any letter case. Any other value, including null, is ignored and
	 * the current theme stays, so this method cannot restore the default main_blue.
	 */
	public void setMainCss(String mainCss) {
		//只接受红色主题
		if ("main_red".equalsIgnoreCase(mainCss)) {
			mMainCss = mainCss;
		}		
	}
	
	public void setCanShare(boolean canShare) {
		mShowShare = canShare;
	}
	
	public boolean getCanShare() {
		return mShowShare;
	}

	public String getBDID() {
		return mBDID;
	}

	public void setBDID(String bDID) {
		this.mBDID = bDID;
	}

	public String getUserName() {
		return mUserName;
	}

	public void setUserName(String mUserName) {
		this.mUserName = mUserName;
	}

	public String getUserID() {
		return mUserID;
	}

	public void setUserID(String mUserID) {
		this.mUserID = mUserID;
	}

	public String getPhoneNumber() {
		return mPhoneNumber;
	}

	public void setPhoneNumber(String mPhoneNumber) {
		this.mPhoneNumber = mPhoneNumber;
	}

	public Boolean getAutoNavigation() {
		return mAutoNavigation;
	}

	/**
	 * The Boolean argument is unboxed into a primitive field, so passing null throws
	 * NullPointerException; the same holds for setIsSimulate and setIsWebRes.
	 */
	public void setAutoNavigation(Boolean mAutoNavigation) {
		this.mAutoNavigation = mAutoNavigation;
	}

	public Boolean getIsSimulate() {
		return mIsSimulate;
	}

	public void setIsSimulate(Boolean mIsSimulate) {
		this.mIsSimulate = mIsSimulate;
	}

	public Boolean getIsWebRes() {
		return mIsWebRes;
	}

	public void setIsWebRes(Boolean mIsWebRes) {
		this.mIsWebRes = mIsWebRes;
	}

	public String getToken() {
		return mToken;
	}

	public void setToken(String mToken) {
		this.mToken = mToken;
	}

	public boolean getIsDepend() {
		return mIsDepend;
	}

	public void setIsDepend(boolean mIsDepend) {
		this.mIsDepend = mIsDepend;
	}
	
	public int getIpMode() {
		return mIpMode;
	}

	public void setIpMode(int mIpMode) {
		this.mIpMode = mIpMode;
	}
	
	public int getActivityId()
	{
		return mActivityId;
	}
	
	public void setActivityId(int activityid)
	{
		mActivityId = activityid;
	}
	
	/**
	 * Writes the static SystemConfig.mLogLevel, which createBaseBundle and DXMapManager.initialize
	 * also read.
	 */
	public void setLogLevel(int loglevel)
	{
		SystemConfig.mLogLevel= loglevel;
	}
	
	public int getLogLevel()
	{
		return SystemConfig.mLogLevel;
	}
	
	public boolean getCanGoOut() {
		return mCanGoOut;
	}

	public void setCanGoOut(boolean canGoOut) {
		this.mCanGoOut = canGoOut;
	}
	
	/**
	 * Every value is stored as a string. Flags become "true" or "false", except showShare, which
	 * becomes "1" or "0", and logLevel is the decimal text of SystemConfig.mLogLevel. For example,
	 * with theme main_red and sharing on, the bundle holds maincss=main_red, showShare=1 and
	 * showBuildingChange=true.
	 */
	public Bundle createBaseBundle(String page) {
		Bundle params = new Bundle();
		params.putString("page", page);		
		params.putString("maincss", mMainCss);
		params.putString("bdid", mBDID);
		params.putString("simulate", mIsSimulate ? "true" : "false");
		params.putString("wbrs", mIsWebRes ? "true" : "false");
		params.putString("token", mToken);
		params.putString("auto", mAutoNavigation ? "true" : "false");
		params.putString("logLevel", String.valueOf(SystemConfig.mLogLevel));
		params.putString("depend", mIsDepend ? "true" : "false");
		params.putString("noMapBottomBar", mDisableMapBottomBar ? "true" : "false");
		params.putString("showShare", (mShowShare ? 1 : 0) + "");

		// The showBuildingChange key is added only for the red theme; for any other theme the key
		// is absent rather than set to "false".
		if ("main_red".equalsIgnoreCase(mMainCss)) {
			params.putString("showBuildingChange", "true");
		}

		return params;
	}
}
