/*
 * Handles a VIEW link that carries building and navigation options. onCreate copies the link's
 * query into the shared Navigation singleton, keeps page, app and targetId in fields, and calls
 * Initialize with callbackHandler. When that handler receives a message with a "url", it packs a
 * "tag" Bundle and starts NaviActivity with request code 1030; onActivityResult then finishes this
 * activity. If the launch is not a VIEW link, or its bdid is missing, viewLaunched is false and
 * onResume loads the packaged building selector page instead. ActivityInfo calls bracket each
 * lifecycle method and finish.
 */
package com.velsanix.navigation.navi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.instrumentation.Instrumented;

import org.apache.cordova.CordovaActivity;

@Instrumented
public class BuildListActivity extends CordovaActivity 
{
	private static final String LOG_TAG = "WebViewDemo";
	/**
	 * Assigned in onCreate only on the link path with a usable bdid. The handler reads it, so it
	 * stays null on every other launch.
	 */
	Navigation navigation = null; 
	Context context = null;
	/**
	 * Set to true only on a VIEW launch. onResume uses false to show the building selector
	 * instead.
	 */
	boolean viewLaunched = false;
	/**
	 * targetId, page and app come from the launch link's query and feed the NaviActivity request
	 * built in the handler. targetId and page can be null when the link omits them, while app is
	 * forced to "".
	 */
	String targetId = "";
	String page = "";
	String app = "";
	/**
	 * Handed to Navigation as the activity id, and equal to the request code the handler uses and
	 * onActivityResult checks.
	 */
	int activityId = 1030;
	 
	/**
	 * Built with the no-argument Handler constructor while the activity is constructed, so it
	 * binds to that thread's looper, and handleMessage runs there. Navigation receives it through
	 * Initialize, and each message must carry a "url" string.
	 */
	Handler callbackHandler  = new Handler(){
        @Override
        public void handleMessage(Message msg) {
	   		String url = msg.getData().getString("url");
	   		
	   		// Nearby-tag mode: the bdid entry carries the received url unchanged, and token and
	   		// targetID go into the bundle as separate entries.
	   		if (navigation.isNearbyTag) {
		   		String showPageUrl = new String(url);
		   		if (targetId != null && targetId != "") {
		   			showPageUrl += "&targetID=" + targetId;
		   		}
		   		String appPkg = new String(app);
		   		if (appPkg != null && appPkg != "") {
		   			showPageUrl += "&app_pkg=" + appPkg;
		   		}
		   		showPageUrl += "&logLevel=" + navigation.loglevel + "&speed=1";
		   		
		   		Bundle tag = new Bundle();
				tag.putString("showPage", page);
				tag.putString("bdid", url);
				tag.putString("simulate", "false");
		   		tag.putString("auto", "true");
		   		tag.putString("wbrs", "true");
		   		tag.putString("speed", "1.0");
		   		tag.putString("token", navigation.token);
		   		tag.putString("targetID", targetId);
		   		tag.putString("app_pkg", app);
		   		tag.putString("logLevel", Integer.toString(navigation.loglevel));
	   			           
		   		Intent intent = new Intent(context, NaviActivity.class);
		   		intent.putExtra("tag", tag); 
		   		// Request code 1030 makes onActivityResult finish this activity once NaviActivity
		   		// returns.
		   		startActivityForResult(intent, 1030);
		   		
		   		// In this mode only SearchPage closes this activity at once; other pages keep it
		   		// until the 1030 result arrives.
		   		if ("SearchPage".equalsIgnoreCase(page)) {
		   			finish();
		   		}
		   		
		   		return;
	   		}
	   		
	   		// Normal mode: the targetID is URL-encoded and appended to the url, e.g. url "B1" with
	   		// targetId "A 2" gives bdid "B1&targetID=A%202".
	   		String autoNavigation = "true";
	   		String simulate = "false";
	   		String wbrs = "true";
	   		String showPageUrl = new String(url);
	   		if (targetId != null && targetId != "") {
	   			showPageUrl += "&targetID=" + Uri.encode(targetId);
	   		}
	   		
	   		Bundle tag = new Bundle();
			tag.putString("showPage", page);
			tag.putString("bdid", showPageUrl);
			tag.putString("simulate", simulate);
	   		tag.putString("auto", autoNavigation);
	   		tag.putString("wbrs", wbrs);
	   		tag.putString("speed", "1.0");
	   		if(navigation != null)
	   			navigation.bdid = showPageUrl;
	   		
	   		String appPkg = new String(app);
	   		if (appPkg != null && appPkg != "") {
	   			tag.putString("app_pkg", appPkg);
	   		}
	   		tag.putString("logLevel", Integer.toString(navigation.loglevel));
            Intent intent = new Intent(context, NaviActivity.class);
	   		intent.putExtra("tag", tag);
	   		startActivityForResult(intent, 1030);
	   		// In normal mode only MapPage closes the activity right away.
	   		if ("MapPage".equalsIgnoreCase(page)) {
	   			finish();
	   		}
	   		
        }	 };
	
	public void finish() {
	    super.finish();
	    ActivityInfo.finishActivity(this.getClass().getName());
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
      super.onActivityResult(requestCode, resultCode, data);
      Log.d(LOG_TAG, "Buildlist requestCode:"+requestCode+",resultCode:"+resultCode+",data:"+data);
      
      // Request 1030 is the NaviActivity launch, so any result ends this screen. Request 1020 ends
      // it only on RESULT_CANCELED, and other results keep it open.
      if (requestCode == 1030)
      {   
    	  //exit buildlist
    	  finish();
      }else if (requestCode == 1020) {
    	  if (resultCode == RESULT_CANCELED) {
    		  finish();
    	  }
      }
      
      return;
    }
    
    @Override 
    public void onCreate(Bundle savedInstanceState) {
    	ActivityInfo.startTraceActivity(this.getClass().getName());
    	super.onCreate(savedInstanceState);
    	context = this;

	   	Intent intent = getIntent();
	   	String action = intent.getAction();
	  
	   	Log.d(LOG_TAG, "action:"+action);  
	   	// (this intent will be parsed if user click the url to start this activity) 
	   	if (Intent.ACTION_VIEW.equals(action))  
	   	{
	   		viewLaunched = true;
	   		Uri data = intent.getData();

	   		// A VIEW launch without data skips setup but leaves viewLaunched true, so onResume
	   		// does not load the selector either.
	   		if(data != null) {
		   		String action2 = data.getQueryParameter("action");
		   		String bdid = data.getQueryParameter("bdid");
		   		String simulate = data.getQueryParameter("simulate");
		   		String auto = data.getQueryParameter("auto");
		   		String wbrs = data.getQueryParameter("wbrs");
		   		String token = data.getQueryParameter("token");
		   		page = data.getQueryParameter("page");
		   		app = data.getQueryParameter("app");
		   		targetId = data.getQueryParameter("targetID");
		   		String speed = data.getQueryParameter("speed");
		   		String loglevel = data.getQueryParameter("logLevel");
		   		String depend = data.getQueryParameter("depend");
		   		String ipMode = data.getQueryParameter("ipMode");
		   		// A missing, empty or "undefined" targetID falls back to the tgid parameter, which
		   		// may itself be null.
		   		if (targetId == null || targetId.equals("") || targetId.equals("undefined")) {
		   			targetId = data.getQueryParameter("tgid");
		   		}
		   		
		   		// Without a usable bdid the link is ignored. viewLaunched is reset so onResume
		   		// shows the building selector, and the trace is closed before returning.
		   		if (bdid == null || bdid.equals("") || bdid.equals("undefined")) {
		   			viewLaunched = false;
		   			ActivityInfo.endTraceActivity(this.getClass().getName());
		   			return;
		   		}
		   		if (app == null) {
		   			app = "";
		   		}
		   		
		   		// A missing or non-numeric logLevel leaves 0: Integer.valueOf throws
		   		// NumberFormatException for null or "abc", and that exception is swallowed.
		   		int loglevelInt = 0;
		   		try {
		   			loglevelInt = Integer.valueOf(loglevel);
		   		} catch (Exception e) {  
			    }  
		   		
		   		//init params
		   		navigation = Navigation.getInstance();
		   		// Boolean.parseBoolean yields true only for "true" in any case, so absent flags
		   		// become false.
		   		navigation.setIsWebRes(Boolean.parseBoolean(wbrs));
		   		navigation.setIsSimulate(Boolean.parseBoolean(simulate));
		   		navigation.setAutoNavigation(Boolean.parseBoolean(auto));
		   		navigation.setToken(token);
		   		navigation.setIsCrypt(false);
		   		navigation.setLogLevel(loglevelInt);
		   		navigation.setActivityId(activityId);
		   		// Only an explicit "false", in any case, clears depend; an absent or other value
		   		// sets it.
		   		if( depend != null && depend.equalsIgnoreCase("false") )
				{
					navigation.setDepend(false);
				}
				else
				{
					navigation.setDepend(true);
				}
		   		// ipMode defaults to 1 when it is missing or not an integer.
		   		int ipModeInt;
		   		try {
		   			ipModeInt = Integer.valueOf(ipMode);
		   		} catch (Exception e) {
		   			ipModeInt = 1;
		   		} catch (Throwable t) {
		   			navigation.setIpMode(1);
		   			ActivityInfo.endTraceActivity(this.getClass().getName());
		   			throw t;
		   		}
		   		navigation.setIpMode(ipModeInt);
                // callbackHandler is handed over here, and it is the only path in this class that
                // starts NaviActivity.
                navigation.Initialize(this, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", "00100102", "13512345678", bdid, callbackHandler);
		   	}
	   	}
	   	
        ActivityInfo.endTraceActivity(this.getClass().getName());
    }
    
    protected void onPause()
    {
    	ActivityInfo.pauseActivity(this.getClass().getName());
    	super.onPause();
      Log.d(LOG_TAG, "Buildlist onPause");
    }
    
    protected void onResume()
    {
    	ActivityInfo.resumeActivity(this.getClass().getName(), this.getClass().getName());
    	super.onResume();
      Log.d(LOG_TAG, "Buildlist onResume");
      // Reloads the selector page on every resume while no link launch has set up navigation.
      if (viewLaunched == false) {
          super.loadUrl("file:///android_crypt_asset/EvvaVio.bundle/building_selector/build.html#platform=android&logLevel=10");
      }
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
      	 Log.d(LOG_TAG, "Buildlist onStop");
    }
    
}
