/*
 * Hosts a web page for the indoor map or the main page inside a CordovaFragment whose views live
 * in a reused LinearLayout. The first runCommand loads a URL built from the bundle and sets
 * mIsInit; later commands go to the page through the JS bridge. Unloading the view or resetting
 * clears mIsInit, so the next command loads the page again. Indoor location updates reach the page
 * once onActive registers this fragment with MapController, and stop when onDestroy removes it.
 */
package com.velsanix.map.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velsanix.foundation.utils.BundleHelper;
import com.velsanix.map.interfaces.DXIndoorMapParams;
import com.velsanix.map.interfaces.MapController;
import com.velsanix.navigation.location.common.PositionResult;
import com.velsanix.navigation.plugins.api.JSBridge;
import com.velsanix.navigation.plugins.location.IndoorLocation;
import com.velsanix.wktinterface.CordovaContext;
import com.velsanix.wktinterface.CordovaFragment;
import com.soldalix.IndoorLocationChangedListener;

@SuppressLint("NewApi") 
@TargetApi(Build.VERSION_CODES.DONUT) 
public class DXIndoorMap2DFragment extends  DXBaseFragment implements IndoorLocationChangedListener{
	/**
	 * Shared by all instances; goBackApp trims it and maps it to a launcher target.
	 */
	public static String app_pkg = "";
	
    private CordovaFragment mFragment = null; //CordovaFragment 

    /**
     * True after a page URL was loaded; it decides between loading the page and sending a command
     * to it.
     */
    private Boolean mIsInit = false;
    private LinearLayout m_linearLayout = null;
    @Override
    public void onHiddenChanged(boolean hidden){
    	super.onHiddenChanged(hidden);
    	
    	// Hiding the navigation page, matched without regard to case, stops navigation in the page
    	// through a command.
    	if(hidden){
    		if ("NavigationPage".equalsIgnoreCase(mPageName)) {
    			stopNavigation();
    		}
    	}
    }

    @SuppressLint("NewApi") 
	@Override
    public void onDestroyView() {
        super.onDestroyView();
        
        // Assumes onCreateView has already set mFragment. Otherwise this call throws. The reused
        // layout is left without its web view, so the next onCreateView loads the page again.
        mFragment.unloadView();
        resetState();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // The layout is built only once. On later view creations the same layout is reused, first
        // detached from its old parent, because a view can have only one parent, and the page is
        // loaded into it again, as onDestroyView took its web view away.
        if(m_linearLayout == null){
			mFragment = CordovaFragment.newInstance(getArguments());
        	m_linearLayout = new LinearLayout( new CordovaContext(MapController.getInstance().mActivity));
        	LinearLayout.LayoutParams lpl = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            m_linearLayout.setLayoutParams(lpl);
			
        	mFragment.initFragment(MapController.getInstance().mActivity, getArguments(), m_linearLayout, MapController.getInstance()); //初始化
        	
        	// Null makes runCommand use the fragment arguments, so the first view loads the page
        	// they describe.
        	runCommand(null); //执行命令

        }
        else{
        	ViewGroup parent = (ViewGroup)m_linearLayout.getParent();
        	if(parent != null){
        		parent.removeView(m_linearLayout);
        	}
        	runCommand(null);
        }

        return m_linearLayout;
    }
    
    @Override
    public void onActive(DXBaseFragmentArgs arg){
    	// Registration happens on activation only. onDeactive does not unregister; onDestroy does.
    	MapController.getInstance().addIndoorLocationChangedListener(this);
    }

	@Override
	public void onDeactive(DXBaseFragmentArgs arg) {}
    
    public void unloadFromFragment()
    {
    	// Unloads only when a page was loaded, so a second call does nothing.
    	if(this.mIsInit == true)
    	{
    		mFragment.unloadView();
    		this.mIsInit = false;
    	}
    }
    
    /**
     * Clears only the flag and leaves the loaded view as it is; the next runCommand loads the URL
     * again.
     */
    public void resetState(){
    	this.mIsInit = false;
    }
    
    public void InitializeLayout(){
    }
    public String getGoBackAppPkg() {
    	return app_pkg;
    }
	@SuppressLint("InlinedApi") @Override
	public void runCommand(Bundle args) {
		// A null bundle falls back to the fragment arguments, as on view creation.
		Bundle bundle = args;
		if (args == null)
		{
			bundle = getArguments();
		}
		String strPageName = bundle.getString("page");
		// The page name changes only when the bundle carries one, so command bundles built here,
		// such as goBack, keep the current name.
		if(strPageName != null){
			mPageName = strPageName;
		}
		JSBridge jb = mFragment.mJSBridge;
		if (mIsInit && jb != null) {
			jb.sendCommandToJS(bundle);
		}
		else {
			if (mFragment == null)
				return;
			// The base URL follows this bundle's page key, not mPageName: "mainpage" picks the
			// main URL, and anything else, including a missing key, picks the map URL.
			String baseUrl = DXIndoorMapParams.strMapUrl;
			if ("mainpage".equalsIgnoreCase(strPageName)) {
				baseUrl = DXIndoorMapParams.strMainUrl;
			}
			String strUrl = BundleHelper.bundleToUrl( baseUrl,bundle);
			mFragment.loadUrl(strUrl);
			mIsInit = true;
		}
	}
	/**
	 * Asks the page to handle going back by sending method goBack; always returns 0.
	 */
	public int InnerGoBack(boolean foucePop){
		Bundle bundle = new Bundle();
		bundle.putString("method", "goBack");
		runCommand(bundle);
		return 0;
	}
	public void stopNavigation(){
		Bundle bundle = new Bundle();
		bundle.putString("method", "stopNavigation");
		runCommand(bundle);
	}
    public void goBackApp(Context context) {
		Log.e("JLocationManager","goBackApp " + app_pkg);
    	// Nothing happens for a null or blank target, or for one that matches neither of the two
    	// known names.
    	if (app_pkg == null)
    		return;
    	app_pkg = app_pkg.trim();
    	if (app_pkg.equals(""))
			return;
		Intent levelIntent = new Intent("android.intent.action.MAIN", null);
		levelIntent.addCategory("android.intent.category.LAUNCHER");
		ComponentName componet = null;
		if (app_pkg.equalsIgnoreCase("alipay")) {
			componet = new ComponentName("com.eg.android.AlipayGphone",
					"com.eg.android.AlipayGphone.AlipayLogin");
		}
		else if (app_pkg.equalsIgnoreCase("wechat")) {
			componet = new ComponentName("com.tencent.mm",
					"com.tencent.mm.ui.LauncherUI");
		}
		else
			return;
		Intent i = new Intent();
		// Releases whose version starts with 4 get only the component and the new-task flag;
		// others also get the main action and the launcher category.
		if (Build.VERSION.RELEASE.startsWith("4")) {
			i.setComponent(componet);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		} else {
			i.setAction(Intent.ACTION_MAIN); 
			i.addCategory(Intent.CATEGORY_LAUNCHER);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setComponent(componet);
		}
		context.startActivity(i);
    }

	@Override
	public void onDestroy(){
		super.onDestroy();
		// Removes itself from the controller's listener list directly, undoing the registration
		// made in onActive.
		MapController.getInstance().indoorLocationListenerList.remove(this);
		mFragment.destroyView();
	}

	@Override
	public void onResume(){
		super.onResume();
	}

	@Override
	public void onPause(){
		super.onPause();
	}

	@Override
	public void onIndoorLocationUpdate(PositionResult result) {
		// Updates that arrive before the Cordova fragment or its location plugin exist are
		// dropped.
		if ( mFragment != null) {
			if(mFragment.mIndoorLocation != null) {
				mFragment.mIndoorLocation.onPositionChanged(result);
			}
		}
	}
}
