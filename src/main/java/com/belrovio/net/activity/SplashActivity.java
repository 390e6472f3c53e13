/*
 * Runs the startup screen: it starts the monitoring agent, requests the version info, clears
 * stored login data unless automatic logon is on, and asks for a single location fix. Both server
 * replies come back through onGetSuccess, which uses the version reply to decide between going
 * straight to MainActivity and fetching the main JSON first. When the main JSON arrives it is
 * cached with the version code only if it parses, then the app moves to MainActivity or
 * GuideActivity. Every move waits 3000 ms on mHandler before finishing this screen.
 */
package com.belrovio.net.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.welvilio.agent.android.Welvilio;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.lidroid.xutils.http.ResponseInfo;
import com.belrovio.net.R;
import com.belrovio.net.bean.MainJson;
import com.belrovio.net.interfaces.RequestGetListener;
import com.belrovio.net.utils.FMConfigs;
import com.belrovio.net.utils.FMSharedPerferenceUtils;
import com.belrovio.net.utils.FMUrlConfigs;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class SplashActivity extends CheckPermissionsActivity implements RequestGetListener {
	/**
	 * Version name from the version reply, kept until the main JSON reply so both are cached
	 * together.
	 */
	private String code;
	public AMapLocationClientOption mLocationOption = null;
	public AMapLocationClient mLocationClient = null;
	private Handler mHandler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		ActivityInfo.startTraceActivity(this.getClass().getName());

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash);
		Welvilio.withApplicationToken("YOUR_WELVILIO_APP_TOKEN").withConfigUrl("https://203.0.113.10/config/").withNougatEnable(true).start(this);


		// Registered before the first doGet so replies reach onGetSuccess below.
		setGetListener(this);

		doGet(FMUrlConfigs.URL_VERSION);

		// Without automatic logon the stored user is blanked on every launch; phone and password
		// also go unless save-password is checked.
		if (!sharePerference.getBoolean(FMConfigs.CHECKBOX_AUTOMATICLOGON, false)) {
			sharePerference.putString(FMConfigs.USER, "");
			if (!sharePerference.getBoolean(FMConfigs.CHECKBOX_SAVE_PASSWORD, false)) {
				FMSharedPerferenceUtils.getInstance().putString(FMConfigs.PHONE, "");
				FMSharedPerferenceUtils.getInstance().putString(FMConfigs.PASSWORD, "");
			}
		}

		initData();

		ActivityInfo.endTraceActivity(this.getClass().getName());

	}
	/**
	 * Asks for one high-accuracy, latest-available fix with mock locations disabled and a 20000 ms
	 * timeout; the result only sets the city in FMConfigs.
	 */
	public void initData(){
		mLocationClient = new AMapLocationClient(getApplicationContext());
		mLocationClient.setLocationListener(mLocationListener);
		mLocationOption = new AMapLocationClientOption();
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		mLocationOption.setOnceLocation(true);
		mLocationOption.setOnceLocationLatest(true);

		mLocationOption.setMockEnable(false);
		mLocationOption.setWifiActiveScan(false);
		mLocationOption.setHttpTimeOut(20000);
		mLocationClient.setLocationOption(mLocationOption);
		mLocationClient.startLocation();
	}

	@Override
	public void onGetSuccess(String url, ResponseInfo<String> responseInfo) {
		if (responseInfo != null) {
			String result = responseInfo.result;
			if (FMUrlConfigs.URL_MAINJSON.equals(url)) {
				//能解析时才存下，首页再按缓存解析
				if (MainJson.parse(result) != null) {
					sharePerference.putString(FMConfigs.MAIN_JSON, result);
					sharePerference.putString(FMConfigs.VERSIONCODE, code);
				}
				// A missing or false ISFIRST flag sends the user to GuideActivity.
				if (sharePerference.getBoolean("ISFIRST", false)) {
					goToNextPage(MainActivity.class);
				} else {
					goToNextPage(GuideActivity.class);
				}
			} else if (FMUrlConfigs.URL_VERSION.equals(url)) {
				try {
					JSONObject jsonObject = JSONObjectInstrumentation.init(result);
					code = jsonObject.getJSONObject("dictionary").optString("name");
					String key = jsonObject.getJSONObject("dictionary").optString("dickey");
					sharePerference.putString(FMConfigs.KEY, key);
					// Strips every "v0" before parsing, so "v012" gives 12; a name that still
					// holds non-digits throws NumberFormatException, which the catch logs, leaving
					// no navigation scheduled.
					int versioncode =  Integer.parseInt(code.replace("v0",""));
					// No cached version means the main JSON is always fetched.
					if (!"".equals(sharePerference.getString(FMConfigs.VERSIONCODE, ""))) {

						int savedVersioncode = Integer.parseInt(sharePerference.getString(FMConfigs.VERSIONCODE, "").replace("v0",""));

						// Equal or older server version reuses the cache and goes straight to
						// MainActivity, skipping the ISFIRST check.
						if (versioncode <=  savedVersioncode) {
							goToNextPage(MainActivity.class);
						} else{
							doGet(FMUrlConfigs.URL_MAINJSON);
						}
					} else {
						doGet(FMUrlConfigs.URL_MAINJSON);
					}
				} catch (JSONException | NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Waits 3000 ms before opening cls, then finishes this screen so back does not return here.
	 */
	private void goToNextPage(final Class<?> cls) {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				Intent intent = new Intent(SplashActivity.this, cls);
				startActivity(intent);
				finish();
			}
		}, 3000);
	}

	public AMapLocationListener mLocationListener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation aMapLocation) {
			// Stores only the city name, in the static FMConfigs.LOCATION_CITY_CHOOSE.
			FMConfigs.LOCATION_CITY_CHOOSE = aMapLocation.getCity();
		}
	};

	/**
	 * These overrides report lifecycle steps to ActivityInfo around the superclass calls.
	 */
	public void finish() {
		super.finish();
		ActivityInfo.finishActivity(this.getClass().getName());
	}
	public void onPause() {
		ActivityInfo.pauseActivity(this.getClass().getName());
		super.onPause();
	}
	public void onResume() {
		ActivityInfo.resumeActivity(this.getClass().getName(), this.getClass().getName());
		super.onResume();
		ActivityInfo.endResumeTrace(this.getClass().getName());
	}
	public void onStart() {
		ActivityInfo.onStartTrace(this.getClass().getSimpleName());
		super.onStart();
		ActivityInfo.endStartTrace(this.getClass().getSimpleName());
	}
	public void onStop() {
		super.onStop();
		ActivityInfo.stopActivity();
	}
}
