/*
 * Passes the SDK's position fixes to the map page. The start action stores the page's callback and
 * answers at once with isLocating. The stop action clears that callback, closes it with
 * locationEnd and then succeeds the stop call itself. onPositionChanged turns each PositionResult
 * into a JSON object for the stored callback, which stays open so later fixes reach the same page
 * call.
 */
package com.velsanix.navigation.plugins.location;

import com.velsanix.navigation.location.common.PositionResult;
import com.velsanix.wktinterface.CallbackContext;
import com.velsanix.wktinterface.CordovaFragment;
import com.velsanix.wktinterface.CordovaInterface;
import com.velsanix.wktinterface.CordovaPlugin;
import com.velsanix.wktinterface.CordovaWebView;
import com.velsanix.wktinterface.PluginResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Location plugin of the map page: "start" keeps the page's callback and every fix of the SDK goes to it
 * (code 200, or 603/604 when a geofence is entered/left); "stop" ends it (code 300).
 */
public class IndoorLocation extends CordovaPlugin {
	private CallbackContext locationCallback = null;

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
		((CordovaFragment) cordova.getFragment()).mIndoorLocation = this;
	}

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		if (action.equals("start")) {
			locationCallback = callbackContext;
			send(callbackContext, new JSONObject().put("code", Code.isLocating));
		} else if (action.equals("stop")) {
			// The field is cleared before sending, so fixes that arrive afterwards find no
			// callback. The closing result has keepCallback false, which finishes the callback.
			CallbackContext cb = locationCallback;
			locationCallback = null;
			if (cb != null) {
				cb.sendPluginResult(new PluginResult(PluginResult.Status.OK, new JSONObject().put("code", Code.locationEnd)));
			}
			callbackContext.success();
		} else {
			return false;
		}
		return true;
	}

	public void onPositionChanged(PositionResult r) {
		CallbackContext cb = locationCallback;
		if (cb == null) {
			return;
		}
		try {
			// Trigger state 4 maps to enter_geo, 5 maps to exit_geo, and any other value maps to
			// isLocating.
			String code = r.mTriggerState == 4 ? Code.enter_geo : r.mTriggerState == 5 ? Code.exit_geo : Code.isLocating;
			JSONObject o = new JSONObject().put("code", code).put("x", r.mX).put("y", r.mY).put("z", r.mZ)
					.put("heading", r.mHeading).put("accuracy", r.mAccuracy).put("floorId", r.mFloorId)
					.put("source", r.mSource).put("indoor", r.mIsIndoor).put("time", r.mTimestamp);
			if (r.mGeofenceName != null) {
				o.put("geofenceName", r.mGeofenceName);
			}
			send(cb, o);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void send(CallbackContext cb, JSONObject o) {
		PluginResult result = new PluginResult(PluginResult.Status.OK, o);
		// Without keepCallback, the CallbackContext would finish after the first result and drop
		// every later fix.
		result.setKeepCallback(true);
		cb.sendPluginResult(result);
	}
}
