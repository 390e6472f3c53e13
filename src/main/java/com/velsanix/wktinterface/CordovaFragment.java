/*
 * Runs a Cordova web view inside a parent view supplied by the host activity, since onCreateView
 * gives the fragment no view of its own. The host first calls initFragment, which stores the
 * activity and parent view, parses the config and builds the Cordova interface around the command
 * invoker. The first loadUrl lazily builds and initialises the web view with those plugin entries
 * and preferences, then attaches it to the parent. unloadView detaches the web view while keeping
 * it alive, and destroyView tears down the plugins and the web view so that the next loadUrl
 * rebuilds them.
 */
package com.velsanix.wktinterface;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.velsanix.map.interfaces.DXCommandInvokeInterface;
import com.velsanix.navigation.plugins.api.JSBridge;
import com.velsanix.navigation.plugins.location.IndoorLocation;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Fragment that hosts a Cordova web view inside a parent view supplied by the host activity.
 */
public class CordovaFragment extends Fragment {

    private static final String LOG_TAG = "CordovaFragment";

    // The webview for our app
    protected CordovaWebView appView;
    protected CordovaInterfaceImpl cordovaInterface;
    protected boolean immersiveMode;

	 // The initial URL for our app
    protected String launchUrl;
    protected ArrayList<PluginEntry> pluginEntries;
    // Read from the KeepRunning preference (default = true)
    protected boolean keepRunning = true;
    private static int ACTIVITY_STARTING = 0;
    private static int ACTIVITY_RUNNING = 1;
    private static int ACTIVITY_EXITING = 2;
    public JSBridge mJSBridge = null;
    public IndoorLocation mIndoorLocation = null;
    FragmentActivity mActivity;
    // Preferences read by ConfigXmlParser
    protected CordovaPreferences preferences;
    private View mParentView = null;
    Context context;
    /**
     * The bundle is stored as fragment arguments; initFragment, not this factory, supplies the
     * activity and parent view.
     */
    public static CordovaFragment newInstance(Bundle args) {
    	
    	CordovaFragment frgmt = new CordovaFragment();
    	frgmt.setArguments(args);
    	return frgmt;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    					Bundle savedInstanceState) {
    	
        // Returns no view; the web view is added to mParentView in loadUrl instead.
        return null; 	
    }
    
    /**
     * Must run before loadUrl, since init and loadConfig rely on the activity, and loadUrl casts
     * the parent view to ViewGroup.
     */
    public void initFragment( FragmentActivity act, Bundle savedInstanceState ,View view ,DXCommandInvokeInterface cii ) {
    	
    	mParentView = view;
		LOG.i(LOG_TAG, "Apache Cordova native platform version 4.1.1 is starting");
        LOG.d(LOG_TAG, "CordovaFragment.onCreate()");
        mActivity = act;
        context = getFragmentActivity();
        loadConfig();
        cordovaInterface = makeCordovaInterface(cii);
        // State saved by a previous instance, such as a pending activity result, is handed to the
        // interface.
        if (savedInstanceState != null) {
            cordovaInterface.restoreInstanceState(savedInstanceState);
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
    }
    
    public FragmentActivity getFragmentActivity() {
    	return mActivity;
    }

    /**
     * Called when a message is sent to plugin.
     *
     * @param id            The message id
     * @param data          The message data
     * @return              Object or null
     */
    public Object onMessage(String id, Object data) {
        if ("onReceivedError".equals(id)) {
            // Load errors are not handled here.
        } else if ("exit".equals(id)) {
        	// The "exit" message closes the whole host activity, not just this fragment.
        	getFragmentActivity().finish();
        }
        return null;
    }
    
    protected void init() {
    	appView = makeWebView();

        // Initialisation is skipped if the engine already did it, so plugins are not set up twice.
        if (!appView.isInitialized()) {
            appView.init(cordovaInterface, pluginEntries, preferences);
        }
        cordovaInterface.onCordovaInit(appView.getPluginManager());
        String volumePref = preferences.getString("DefaultVolumeStream", "");
        // A DefaultVolumeStream of "media" makes the hardware volume keys control the music
        // stream.
        if ("media".equals(volumePref.toLowerCase(Locale.ENGLISH))) {
            getFragmentActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
    }

    protected void loadConfig() {
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(getFragmentActivity());
        preferences = parser.getPreferences();
        preferences.setPreferencesBundle(getFragmentActivity().getIntent().getExtras());
        launchUrl = parser.getLaunchUrl();
        pluginEntries = parser.getPluginEntries();
        // The parser is also published through the static Config.parser, so the last fragment to
        // load its config sets it for all readers.
        Config.parser = parser;
    }

    @SuppressWarnings("deprecation")
    protected CordovaWebView makeWebView() {
        return new CordovaWebViewImpl(makeWebViewEngine());
    }

    protected CordovaWebViewEngine makeWebViewEngine() {
        return CordovaWebViewImpl.createEngine(getFragmentActivity(), preferences);
    }

    protected CordovaInterfaceImpl makeCordovaInterface(DXCommandInvokeInterface cii) {
        // Messages from plugins come back into this fragment's onMessage.
        return new CordovaInterfaceImpl(getFragmentActivity(), this , cii) {
            @Override
            public Object onMessage(String id, Object data) {
                return CordovaFragment.this.onMessage(id, data);
            }
        };
    }

    @SuppressLint("NewApi")
    public void loadUrl(String url) {
        if (appView == null) {
            // The web view is built on first use and again after destroyView, which clears
            // appView.
            init();
        }

        this.keepRunning = this.preferences.getBoolean("KeepRunning", true);
        String platformParams = "&platform=android&deviceId="+Build.SERIAL;
        // The parameters begin with "&", so the URL is expected to carry a query string already;
        // for example, "index.html?a=1" becomes "index.html?a=1&platform=android&deviceId="
        // followed by the device serial.
        url += platformParams;
        appView.loadUrlIntoView(url, true);
        appView.getView().setId(100);
        RelativeLayout.LayoutParams wvlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT , RelativeLayout.LayoutParams.MATCH_PARENT);
        appView.getView().setLayoutParams(wvlp);
        // The view is attached only when it has no parent, so repeated loadUrl calls do not add it
        // twice, and a view removed by unloadView is attached again.
        if (appView.getView().getParent() == null)
        ((ViewGroup) mParentView).addView(appView.getView());
    }
    
    /**
     * The web view and its plugins stay alive, so a later loadUrl re-attaches the same view.
     */
    public void unloadView(){
        if( appView != null )
        ((ViewGroup) mParentView).removeView(appView.getView());
    }

    /**
     * Destroys the web view and its plugins, for the fragment holding this one when it is
     * destroyed. Does nothing before the first loadUrl.
     */
    public void destroyView(){
        if( appView != null ) {
            appView.getPluginManager().onDestroy();
            ((WebView) appView.getView()).destroy();
        }
        // Cleared so that the next loadUrl builds a fresh web view through init.
        appView = null;
    }

}
