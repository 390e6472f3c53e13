/*
 * Handles only the setSystemVolume action: the value is multiplied by the music stream's maximum
 * index and applied with no flags, so no volume UI is shown. For example, a maximum of 15 and 0.5
 * gives index 7. Any other action returns false and is reported as unhandled.
 */
package com.velsanix.navigation.plugins.system;

import android.content.Context;
import android.media.AudioManager;

import com.velsanix.wktinterface.CallbackContext;
import com.velsanix.wktinterface.CordovaPlugin;

import org.json.JSONArray;
import org.json.JSONException;

public class SystemVolume extends CordovaPlugin {

	@Override
	public boolean execute(String action, JSONArray args,CallbackContext callbackContext) throws JSONException {
		
		if(action.equals("setSystemVolume")) {
			double systemVolume = args.getDouble(0);
			setSystemVolume(systemVolume);
			callbackContext.success();
			return true;
		}
		
		return false;
	}
	
	public void setSystemVolume(double systemVolume) {
		AudioManager audio = (AudioManager)cordova.getActivity().getSystemService(Context.AUDIO_SERVICE);
		int max = audio.getStreamMaxVolume( AudioManager.STREAM_MUSIC);
		int iSystemVolume = (int)((float)max*systemVolume);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, iSystemVolume, 0);
	}
}
