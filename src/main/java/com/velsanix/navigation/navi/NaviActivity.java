/*
 * Builds a query-string URL for the page at Navigation.baseUrl and loads it into the Cordova web
 * view. Input reaches onCreate in one of two forms: a VIEW link, whose query is rewritten into a
 * "tag" Bundle and attached to the launching intent, or a "tag" Bundle sent by a caller such as
 * BuildListActivity. In both cases the same reader appends the shared parameters. A branch keyed
 * on showPage then adds page-specific ones and calls loadUrl. MsgPage and MainPage share state
 * through Navigation's static appDataDir, appCacheDir and appTempDir fields, which MsgPage writes
 * and MainPage reads.
 */
package com.velsanix.navigation.navi;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.instrumentation.Instrumented;

import org.apache.cordova.CordovaActivity;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
@Instrumented
public class NaviActivity extends CordovaActivity
{
	private static final String LOG_TAG = "WebViewDemo";
	private Handler uiHandler = new Handler();
	
	/**
	 * Returns the app_pkg query parameter of a VIEW link. It gives "" when the intent is not VIEW
	 * or has no data, and null when the link lacks the parameter.
	 */
	String parseAppPkg(Intent intent)
	  {
		  String app_pkg = "";
	    String action = intent.getAction();
	    if ("android.intent.action.VIEW".equals(action))  
	    {
	      Uri uri = intent.getData();
	      if (uri != null)
	        app_pkg = uri.getQueryParameter("app_pkg");
	    }
	    return app_pkg;
	  }
	
	public void finish() {
	    super.finish();
	    ActivityInfo.finishActivity(this.getClass().getName());
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
      super.onActivityResult(requestCode, resultCode, data);
      Log.d(LOG_TAG, "Navigetion requestCode:"+requestCode+",resultCode:"+resultCode+",data:"+data);
      
      // Only request code 10020 finishes this activity; any other result is logged and otherwise
      // ignored.
      if (requestCode == 10020) {
    	  finish();
      }
      return;
    }
    
    @Override 
    public void onCreate(Bundle savedInstanceState) {
    	ActivityInfo.startTraceActivity(this.getClass().getName());
    	super.onCreate(savedInstanceState);
    	
    	Intent intent = getIntent();
    	String action = intent.getAction();
    	Log.d(LOG_TAG, "action:"+action);
    	 // (this intent will be parsed if user click the url to start this activity)
      	if (Intent.ACTION_VIEW.equals(action))  
      	{
	      	Uri data = intent.getData();
	      	if (data != null) {
		      	String action2 = data.getQueryParameter("action");
		      	String bdid = data.getQueryParameter("bdid");
		      	String simulate = data.getQueryParameter("simulate");
		      	String auto = data.getQueryParameter("auto");
		      	String wbrs = data.getQueryParameter("wbrs");
		      	String token = data.getQueryParameter("token");
		      	String showPage = data.getQueryParameter("page");
		      	String targetId = data.getQueryParameter("targetID");
		      	String speed = data.getQueryParameter("speed");
		      	String app_pkg = data.getQueryParameter("app_pkg");
		      	String logLevel = data.getQueryParameter("logLevel");
		      	String curFloor = data.getQueryParameter("curFloor");
		      	// bdid is encoded here because the URL builder below appends bdid as stored,
		      	// without encoding it.
		      	bdid = Uri.encode(bdid);
				
		      	Bundle tag = new Bundle();
				// Page names match in any case here, but each branch stores showPage as given.
				boolean b_NavigationPage = "NavigationPage".equalsIgnoreCase(showPage);
				boolean b_MapPage = "MapPage".equalsIgnoreCase(showPage);
				boolean b_MainPage = "MainPage".equalsIgnoreCase(showPage);
				
				// NavigationPage stores targetID even when it is null, while the other named pages
				// add it only when it is non-empty.
				if(b_NavigationPage){
			   		 tag.putString("showPage", showPage);
			   		 tag.putString("bdid", bdid);
			   		
			   		 tag.putString("targetID", targetId);
			   		 // Each flag is normalized through parseBoolean, so null or "yes" become
			   		 // "false" and "TRUE" becomes "true".
			   		 tag.putString("simulate", Boolean.toString(Boolean.parseBoolean(simulate)));				 
			   		 tag.putString("auto", Boolean.toString(Boolean.parseBoolean(auto)));
			   		 tag.putString("wbrs", Boolean.toString(Boolean.parseBoolean(wbrs)));
			   		 tag.putString("token", token);
			   		 tag.putString("speed", speed);
			   		 if (logLevel != null && !logLevel.equals("")) {
			   			tag.putString("logLevel", logLevel);
			   		 }
			   		
				}
				else if(b_MapPage){
			   		 tag.putString("showPage", showPage);
			   		 tag.putString("bdid", bdid);
			   			
			   		 tag.putString("simulate", Boolean.toString(Boolean.parseBoolean(simulate)));
			   		 tag.putString("auto", Boolean.toString(Boolean.parseBoolean(auto)));
			   		 tag.putString("wbrs", Boolean.toString(Boolean.parseBoolean(wbrs)));
			   		 tag.putString("token", token);
			   		 tag.putString("speed", speed);
			   		 if (targetId != null && !targetId.equals("")) {
			   			 tag.putString("targetID", targetId);
			   		 }
			   		 if (logLevel != null && !logLevel.equals("")) {
			   			tag.putString("logLevel", logLevel);
			   		 }
			   		 // Of the link pages, only MapPage carries curFloor through.
			   		 if (curFloor != null && !curFloor.equals("")) {
			   			tag.putString("curFloor", curFloor);
		   		 	}
				}
				else if (b_MainPage) {
					tag.putString("showPage", showPage);
			   		tag.putString("bdid", bdid);
			   		
			   		tag.putString("simulate", Boolean.toString(Boolean.parseBoolean(simulate)));
			   		tag.putString("auto", Boolean.toString(Boolean.parseBoolean(auto)));
			   		tag.putString("wbrs", Boolean.toString(Boolean.parseBoolean(wbrs)));
			   		tag.putString("token", token);
			   		tag.putString("speed", speed);
			   		if (targetId != null && !targetId.equals("")) {
			   			tag.putString("targetID", targetId);
			   		}
			   		if (logLevel != null && !logLevel.equals("")) {
			   			tag.putString("logLevel", logLevel);
			   		}

				} else {
					tag.putString("showPage", "MainPage");
			   		tag.putString("bdid", bdid);
			   		tag.putString("simulate", "false");
			   		tag.putString("auto", "true");
			   		tag.putString("wbrs", "true");
			   		tag.putString("speed", "1.0");
			   		if (logLevel != null && !logLevel.equals("")) {
			   			tag.putString("logLevel", logLevel);
			   		}
				}
				
		      	// app_pkg is stored for every page, possibly as null; the reader below then skips
		      	// it.
		      	tag.putString("app_pkg", app_pkg);
				intent.putExtra("tag", tag);
	       }
    	}
    		
    	//get params
    	Bundle bundle = intent.getBundleExtra("tag");
    	// Without a tag nothing is loaded, though the trace is still closed.
    	if (bundle == null) {
    		Log.d(LOG_TAG, "get bundle(tag) error, bundle == null");
    		ActivityInfo.endTraceActivity(this.getClass().getName());
    	}else {
    		
	    	String showPage = bundle.getString("showPage");
	    	// A missing page opens MainPage, as a link without a known page does above.
	    	if (showPage == null || showPage.equals("") || showPage.equals("null")) {
	    		showPage = "MainPage";
	    	}
	    	String bdid = bundle.getString("bdid");
	    	// Base of every page URL: bdid is appended as stored, the page name is encoded, and
	    	// the device serial is added. Optional entries follow only when present.
	    	String url = Navigation.baseUrl + "#platform=android&bdid="+bdid+"&page="+Uri.encode(showPage)+"&deviceId="+Build.SERIAL;
	    	
	    	String simulate = bundle.getString("simulate");
	    	if (simulate != null) {
	    		url += "&simulate=" +Uri.encode(simulate);
	    	} 
	    	String wbrs = bundle.getString("wbrs");
	    	if (wbrs != null) {
	    		url += "&wbrs=" +Uri.encode(wbrs);
	    	} 
	    	// The link path above never sets depend, so it appears only when a caller's bundle
	    	// provides it.
	    	String depend = bundle.getString("depend");
	    	if (depend != null) {
	    		url += "&depend=" +Uri.encode(depend);
	    	} 
	    	String auto = bundle.getString("auto");
	    	if (auto != null) {
	    		url += "&auto=" +Uri.encode(auto);
	    	} 
	    	String token = bundle.getString("token");
	    	if (token != null) {
	    		url += "&token=" +Uri.encode(token);
	    	}
	    	String speed = bundle.getString("speed");
	    	if (speed != null) {
	    		url += "&speed=" +Uri.encode(speed);
	    	}
	    	
	    	// The bundle's app_pkg goes out under the parameter name app.
	    	String app_pkg = bundle.getString("app_pkg");
	    	if (app_pkg != null) {
	    		url += "&app=" +Uri.encode(app_pkg);
	    	}
	    	
			// default log level is 0
			String loglevel = bundle.getString("logLevel");
			if (loglevel == null || loglevel.equals("")) {
				loglevel = "0";
			}
			url += "&logLevel=" + Uri.encode(loglevel);
			
			//set the main content id
	    	String mainContentId = bundle.getString("mainContentID");
			if(mainContentId != null)
				url += "&mainContentID=" +Uri.encode(mainContentId);
				
			Log.d(LOG_TAG, "showPage:"+showPage+"\t bdid:"+bdid+"\t url:"+url+"\t simulate:"+simulate+"\t wbrs:"+wbrs+"\t autoNavigation:"+auto+"\t token:"+token+"\t app_pkg:"+app_pkg);
    				    	
	    	// Dispatch is case-sensitive. A showPage that matches none of these names loads no
	    	// page.
	    	if (showPage.equals("MainPage")) {
	    		 Log.d(LOG_TAG, showPage);
	    		 Navigation.getInstance();
	    		 // MainPage adds title, content and json from the values a MsgPage load stored in
	    		 // Navigation, unless appDataDir is the empty string.
	    		 if(Navigation.appDataDir == ""){
	    			 super.loadUrl(url);  
	    		 }
	    		 else{
	    			 super.loadUrl(url + "&title=" + Uri.encode(Navigation.appDataDir) + "&content=" + Uri.encode(Navigation.appCacheDir) + "&json=" + Uri.encode(Navigation.appTempDir)); 
	    		 }
	    		 	    	    		
		  	} else if (showPage.equals("SearchPage")) {	    		
		  		Log.d(LOG_TAG, showPage);
		  		String keyword = bundle.getString("keyword");
		  		if (keyword == null) {
		  			super.loadUrl(url);  
		  		} else {
		  			super.loadUrl(url + "&keyword=" + Uri.encode(keyword)); 
		  		}
		  	
		  	} else if (showPage.equals("MapPage")) {
		  		Log.d(LOG_TAG, "MapPage");
	    		String targetID = bundle.getString("targetID");
	    		if (targetID != null) {
	    			url += "&targetID=" + Uri.encode(targetID);
	    		}
	    		
	    		String curFloor = bundle.getString("curFloor");
	    		if (curFloor != null) {
	    			url += "&curFloor=" + Uri.encode(curFloor);
	    		}	    		

	    		// getDouble returns 0.0 for a missing key, so zero is treated as absent and never
	    		// sent. For example, 121.5 adds "&targetLon=121.5".
	    		Double targetLon = bundle.getDouble("targetLon");
	    		if (targetLon != 0) {
	    			url += "&targetLon=" + targetLon.toString();
	    		}
	    		Double targetLat = bundle.getDouble("targetLat");
	    		if (targetLat != 0) {
	    			url += "&targetLat=" + targetLat.toString();
	    		}
	    		String targetFloorId = bundle.getString("targetFloorId");
	    		if (targetFloorId != null) {
	    			url += "&targetFloorId=" + Uri.encode(targetFloorId);
	    		}
	    		
	    		super.loadUrl(url);
		  	} else if (showPage.equals("NavigationPage")) {
		  		// NavigationPage and RoutePage add the same target fields as MapPage, without
		  		// curFloor.
		  		String targetId = bundle.getString("targetID");
		  		Log.d(LOG_TAG, "NavigationPage targetID:"+targetId);
		  		
	    		if (targetId != null) {
	    			url += "&targetID=" + Uri.encode(targetId);
	    		}
	    		Double targetLon = bundle.getDouble("targetLon");
	    		if (targetLon != 0) {
	    			url += "&targetLon=" + targetLon.toString();
	    		}
	    		Double targetLat = bundle.getDouble("targetLat");
	    		if (targetLat != 0) {
	    			url += "&targetLat=" + targetLat.toString();
	    		}
	    		String targetFloorId = bundle.getString("targetFloorId");
	    		if (targetFloorId != null) {
	    			url += "&targetFloorId=" + Uri.encode(targetFloorId);
	    		}
	    		Log.d(LOG_TAG, "url:"+url);
	    		super.loadUrl(url);
		  	} else if (showPage.equals("RoutePage")) {
		  		Log.d(LOG_TAG, "NavigationPage");
	    		String targetId = bundle.getString("targetID");
	    		if (targetId != null) {
	    			url += "&targetID=" + Uri.encode(targetId);
	    		}
	    		Double targetLon = bundle.getDouble("targetLon");
	    		if (targetLon != 0) {
	    			url += "&targetLon=" + targetLon.toString();
	    		}
	    		Double targetLat = bundle.getDouble("targetLat");
	    		if (targetLat != 0) {
	    			url += "&targetLat=" + targetLat.toString();
	    		}
	    		String targetFloorId = bundle.getString("targetFloorId");
	    		if (targetFloorId != null) {
	    			url += "&targetFloorId=" + Uri.encode(targetFloorId);
	    		}
	    		super.loadUrl(url);
		  	} else if (showPage.equals("MsgPage")) {
		  		Log.d(LOG_TAG, "MsgPage");
		  		String title = bundle.getString("title");
		  		String content = bundle.getString("content");
		  		String json = bundle.getString("json");
		  		Navigation.getInstance();
		  		// These statics outlive this activity, so a later MainPage load in the same
		  		// process reuses them.
		  		Navigation.appDataDir = title;
		  		Navigation.appCacheDir = content;
		  		Navigation.appTempDir = json;
		  		Log.d(LOG_TAG, url);
	    		// MsgPage always appends the three values, encoded from what was just stored.
	    		super.loadUrl(url + "&title=" + Uri.encode(Navigation.appDataDir) + "&content=" + Uri.encode(Navigation.appCacheDir) + "&json=" + Uri.encode(Navigation.appTempDir));
			}
	    	// The trace is closed on the bundle path whether or not a page matched.
	    	ActivityInfo.endTraceActivity(this.getClass().getName());
    	}
    }

    protected void onPause()
    {
    	ActivityInfo.pauseActivity(this.getClass().getName());
    	super.onPause();
      Log.d(LOG_TAG, "Navigetion onPause");
    }
    
    protected void onResume()
    {
    	ActivityInfo.resumeActivity(this.getClass().getName(), this.getClass().getName());
    	super.onResume();
      Log.d(LOG_TAG, "Navigetion onResume");
      ActivityInfo.endResumeTrace(this.getClass().getName());
    }
    
   public void onStart() {
	   ActivityInfo.onStartTrace(this.getClass().getSimpleName());
	  super.onStart();
	  ActivityInfo.endStartTrace(this.getClass().getSimpleName());
   }
    
    protected void onStop()
    {
    	 ActivityInfo.stopActivity();
    	 super.onStop();
      	 Log.d(LOG_TAG, "Navigetion onStop");
    }
}
