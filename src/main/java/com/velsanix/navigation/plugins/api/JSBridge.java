package com.velsanix.navigation.plugins.api;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.velsanix.foundation.utils.StringEncoder;
import com.velsanix.map.interfaces.DXCommandInvokeInterface;
import com.velsanix.wktinterface.CallbackContext;
import com.velsanix.wktinterface.CordovaFragment;
import com.velsanix.wktinterface.CordovaInterface;
import com.velsanix.wktinterface.CordovaPlugin;
import com.velsanix.wktinterface.CordovaWebView;
import com.velsanix.wktinterface.PluginResult;

import java.util.ArrayList;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSBridge extends CordovaPlugin 
{
	public static final String TAG = "BuildingList";
	Context mContext;
	
	private CallbackContext watchMessageCallback = null;
	
	public static CallbackContext watchMsgCallback;
	
	public DXCommandInvokeInterface mCommandInvokeInterface;
	
	public CordovaFragment mFragment = null;


	/**
	 * Executes the request and returns PluginResult.
	 * 
	 * @param action
	 *            The action to execute.
	 * @param args
	 *            JSONArry of arguments for the plugin.
	 * @param callbackContext
	 *            The callback context used when calling back into JavaScript.
	 * @return True if the action was valid, false otherwise.
	 */
	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException 
	{
		// Only stores the callback and returns true without sending anything. Later messages reach
		// JS through sendCommandToJS() on this callback.
		if (action.equals("addMessageListener"))
		{
			watchMessageCallback = callbackContext;
		}	
		else if (action.equals("encode"))
		{
			// The second argument is optional. Without it, an empty type is passed to the encoder.
			String type = "";
			if(args.length() > 1)
				type = args.getString(1);

			String text = StringEncoder.encode(args.getString(0), type);

			PluginResult result = new PluginResult(PluginResult.Status.OK, text);

			// Keeping the callback lets JS receive further results on the same callback id.
			result.setKeepCallback(true);

			callbackContext.sendPluginResult(result);
		}
		else if (action.equals("decode"))
		{
			String type = "";
			if(args.length() > 1)
				type = args.getString(1);
			String text = StringEncoder.decode(args.getString(0), type);

			PluginResult result = new PluginResult(PluginResult.Status.OK, text);
			result.setKeepCallback(true);
			callbackContext.sendPluginResult(result);
		}	
		else if(action.equals("postMessage"))
		{
			// Every argument is read as a string, in order. If no command interface is set, the
			// message is dropped, yet the action still reports success.
			ArrayList<String> arr = new ArrayList<String>();
			for(int i = 0; i<args.length(); i++)
			{
				arr.add(args.getString(i));
			}
			if(mCommandInvokeInterface != null)
				mCommandInvokeInterface.OnReceiveCommand(arr);
			return true;
		}
		else
		{	
			// An unknown action returns false, which Cordova treats as an invalid action.
			return false;
		}
		
		return true;
	}

	/**
	 * Sets the context of the Command. This can then be used to do things like
	 * get file paths associated with the Activity.
	 * 
	 * @param cordova
	 *            The context of the main Activity.
	 * @param webView
	 *            The CordovaWebView Cordova is running in.
	 */
	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView)
	{
		Log.d(TAG, "JSBridge initialize");
		super.initialize(cordova, webView);

		mContext = cordova.getActivity();
		mCommandInvokeInterface = cordova.getCommonInvokeInterface();
		
		// The cast assumes the host fragment is a CordovaFragment. Registering this bridge there
		// lets the fragment call sendCommandToJS().
		mFragment = (CordovaFragment)cordova.getFragment();
		mFragment.mJSBridge = this;
	}

	// Sends the bundle's entries as string values to the registered JS message listener, if any.
	public boolean sendCommandToJS(Bundle bundle)
	{
		
		CallbackContext sTempCallbackContext = watchMessageCallback;

		try
		{
			if(sTempCallbackContext != null)
			{
				JSONObject returnMsg = new JSONObject();
				Set<String> keys = bundle.keySet();

				for (String key : keys)
				{
					// Every value is sent as its toString() form. A null value throws, the
					// remaining keys are skipped, and the exception is only printed.
					String strValue = bundle.get(key).toString();
					returnMsg.put(key, strValue);
				}

				PluginResult result = new PluginResult(PluginResult.Status.OK, returnMsg);

				result.setKeepCallback(true);

				watchMessageCallback.sendPluginResult(result);
			}

		}catch(Exception e)
		{
			e.printStackTrace();
		}

		// Returns true whether or not a listener was registered or sending succeeded.
		return true;
	}
}
