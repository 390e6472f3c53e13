/*
 * Exposes iFlytek cloud speech synthesis and music-stream volume control to the web layer through
 * the action names handled in execute. The init action reads app metadata, where the speech key
 * becomes the SDK appid, then creates and configures the synthesizer and replies with the current
 * volume percent. Speech completion reaches the speak call's context through mSynListener. While
 * the static silence flag is set, each progress callback forces the music volume back to zero.
 * Volumes cross the bridge as percentages of the stream maximum, except the restore value given to
 * silence, which is a raw stream index.
 */
package com.velsanix.navigation.plugins.system;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.cloud.util.ResourceUtil;
import com.velsanix.wktinterface.CallbackContext;
import com.velsanix.wktinterface.CordovaPlugin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeakNative extends CordovaPlugin {
	
	
	/**
	 * Created by setParms, so onDestroy and cancel check it for null before use.
	 */
	SpeechSynthesizer mTts = null;
	private CallbackContext callbackContext = null;
	private CallbackContext speakCallbackContext = null;
	/**
	 * Static, so the silenced state is shared by every instance of the plugin; only silence
	 * changes it and only the progress callback reads it.
	 */
	private static boolean silenceFlag = false;
	
	/**
	 * Filled by initAppInfo from the VOICE_SDK_KEY metadata and passed as the SDK appid in
	 * setParms.
	 */
	String voice="";
	String indoor_nvi="";
	
	/**
	 * Filled by initAppInfo, which writes them to the log.
	 */
	String appver="";
	String pkg="";
	String appname="";
	
	/**
	 * The result code is ignored; setParms sets parameters right after creating the synthesizer
	 * without waiting for this callback.
	 */
	private InitListener mTtsInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
		}
	};
	
	@Override
	public boolean execute(String action, JSONArray args,CallbackContext cc) throws JSONException {
		
		// Each call replaces the stored context. Speech-completion events go to the speak call's own
		// context, kept apart from it.
		callbackContext = cc;
		// init must run before speak, because mTts stays null until setParms creates it.
		if(action.equals("init")){
			initAppInfo();
			JSONObject obj =  args.getJSONObject(0);
			setParms(obj);
		}
		else if(action.equals("speak")) {
			JSONObject obj =  args.getJSONObject(0);
			String text = obj.getString("text");
			// Held apart from callbackContext so a later call such as getSystemVolume cannot take
			// over the completion event of this utterance.
			speakCallbackContext = cc;
			mTts.startSpeaking(text, mSynListener);
		}
		else if(action.equals("cancel")) {
			// Only stops the speech, so later speak calls reuse the synthesizer; before init there
			// is nothing to stop.
			if (mTts != null) mTts.stopSpeaking();
		}
		else if(action.equals("silence")) {
			JSONObject obj =  args.getJSONObject(0);
			silence(obj);	
		}
		else if(action.equals("setSystemVolume")) {
			// A percent of the stream maximum, converted to an index by setSystemVolume.
			double systemVolume = args.getDouble(0);
			setSystemVolume(systemVolume);
		}
		else if(action.equals("getSystemVolume")) {
			callbackContext.success(getSystemVolume());
		}
		else return false;
		return true;
	}
	
	@Override
	public void onDestroy() {
		// The synthesizer exists once init has run.
		if (mTts != null) mTts.destroy();
	}

	/**
	 * Needs initAppInfo first, because voice becomes the appid; each call creates a new
	 * synthesizer and replaces mTts.
	 */
	public void setParms(JSONObject obj) {
		
		Context context = cordova.getActivity();
		SpeechUtility.createUtility(context, "appid=" + voice + ",engine_mode=auto");
		mTts = SpeechSynthesizer.createSynthesizer(context, mTtsInitListener);
		// Cloud synthesis, so speaking depends on network access.
		mTts.setParameter("engine_type", "cloud");
		String VOICE_NAME = "xiaoyan";
		String PITCH = "50";
		String SPEED = "50";
		String KEY_REQUEST_FOCUS = "true";
		// The keys are read in order and the first missing one ends the block; for example, with
		// only VOICE_NAME and PITCH present, SPEED is missing, so PITCH and KEY_REQUEST_FOCUS keep
		// their defaults.
		try {
			VOICE_NAME = obj.getString("VOICE_NAME");
			SPEED = obj.getString("SPEED");
			PITCH = obj.getString("PITCH");
			KEY_REQUEST_FOCUS = obj.getString("KEY_REQUEST_FOCUS");
		} catch (JSONException e) {
		}
		mTts.setParameter("voice_name",VOICE_NAME);
		mTts.setParameter("pitch",PITCH);
		mTts.setParameter("speed",SPEED);
		// Stream 3 is AudioManager.STREAM_MUSIC, the same stream the volume methods here adjust.
		mTts.setParameter("stream_type", "3");
		mTts.setParameter("request_audio_focus",KEY_REQUEST_FOCUS);
		// The init reply carries the volume percent computed by getSystemVolume.
		int iVolume= getSystemVolume();
		callbackContext.success(iVolume);
	}
	private String getResourcePath(Context context) {
		StringBuffer tempBuffer = new StringBuffer();
		// 合成通用资源
		tempBuffer.append(ResourceUtil.generateResourcePath(context, ResourceUtil.RESOURCE_TYPE.assets, "tts/common.jet"));
		tempBuffer.append(";");
		tempBuffer.append(ResourceUtil.generateResourcePath(context, ResourceUtil.RESOURCE_TYPE.assets, "tts/xiaoyan.jet"));
		return tempBuffer.toString();
	}
	
	private SynthesizerListener mSynListener = new SynthesizerListener() {
		@Override
		public void onSpeakBegin() { 
		}
		
		@Override
		public void onSpeakPaused() {}
		
		@Override
		public void onSpeakResumed() {}
		
		@Override
		public void onBufferProgress(int progress, int beginPos, int endPos, String info) {}
		
		@Override
		public void onSpeakProgress(int progress, int beginPos, int endPos) {
			// Re-applied on every progress callback so the music stream stays at zero for the
			// whole utterance while silenced.
			if( silenceFlag == true ) {
				setSystemVolume(0);
			}	
		}
		
		@Override
		public void onCompleted(SpeechError error) {
			// The end event is sent whether or not an error occurred, so the web side cannot tell
			// a failure from normal completion.
			Log.e("speak","speak execute onCompleted error="+(error != null ? error.getMessage() : null));
			fireEndEvent(speakCallbackContext,"end");
		}
		
		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {}
	};
	
	/**
	 * Sends an object such as {"type":"end"} to the given context.
	 */
	private void fireEndEvent(CallbackContext cb,String type) {
		JSONObject eventData = new JSONObject();
		try {
			eventData.put("type", type);
		} catch (JSONException e) {
		}
		cb.success(eventData);
		cb.error(eventData);
	}
	
	
	/**
	 * Silencing sets the stream to zero; unsilencing writes systemVolume straight through as a
	 * stream index, not a percent, so with a maximum of 15 a value of 7 means index 7.
	 */
	public void silence(JSONObject obj ) {
		
		AudioManager audio = (AudioManager)cordova.getActivity().getSystemService(Context.AUDIO_SERVICE);
		try {
			if( obj.getBoolean("silence") ) {
				audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
				silenceFlag = true;
			}
			else {
				int systemVolume = obj.getInt("systemVolume");
				audio.setStreamVolume(AudioManager.STREAM_MUSIC, systemVolume, 0);
				silenceFlag = false;
			}
		} catch (JSONException e) {
			Log.e("speak","silence err");
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Example: with a maximum index of 15, a value of 50 gives 15 × 0.5 = 7.5, which is truncated
	 * to 7.
	 */
	public void setSystemVolume(double systemVolume) {
		AudioManager audio = (AudioManager)cordova.getActivity().getSystemService(Context.AUDIO_SERVICE);
		int max = audio.getStreamMaxVolume( AudioManager.STREAM_MUSIC);
		int iSystemVolume = (int)(max*(systemVolume/100));
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, iSystemVolume, 0);
	}
	
	/**
	 * Example: index 7 of a maximum of 15 gives 7 / 15 × 100 = 46.67, which is truncated to 46, so
	 * a round trip through setSystemVolume can drift down.
	 */
	public int getSystemVolume() {
		AudioManager audio = (AudioManager)cordova.getActivity().getSystemService(Context.AUDIO_SERVICE);
		int max = audio.getStreamMaxVolume( AudioManager.STREAM_MUSIC);
		int iVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		int iSystemVolume = (int)((float)iVolume/(float)max*100);
		return iSystemVolume;	
	}
	
	  
	/**
	 * Any exception, including missing metadata, yields ""; a missing key yields null from
	 * Bundle.getString.
	 */
	public String getVoiceMetaData(){
		String res="";
		Context context =  cordova.getActivity();
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
					
			res = appInfo.metaData.getString("VOICE_SDK_KEY");
	    } catch (Exception e) {
	            e.printStackTrace();
	    }
		return res;
	}
	
	 public String getIndoorNaviMetaData(){
		 String res="";
		 Context context =  cordova.getActivity();
		 try {
			 ApplicationInfo appInfo = context.getPackageManager()
					 .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

			 res = appInfo.metaData.getString("INDOOR_NAVI_SDK_KEY");
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
		 return res;
	 }

	 /**
	  * Returns "" if the package lookup fails.
	  */
	 public String  getAppVersion(){
		 String res="";
		 Context ctx =  cordova.getActivity();
		 try{
			 PackageInfo pinfo = ctx.getPackageManager().getPackageInfo(ctx.getApplicationContext().getPackageName(), 0);
			 res = pinfo.versionName;
		 }catch (PackageManager.NameNotFoundException e){
			 e.printStackTrace();
		 }

		 return res;
	 }

	public String  getAppPakageName(){
		String res="";
		Context ctx =  cordova.getActivity();
		try{
			PackageInfo pinfo = ctx.getPackageManager().getPackageInfo(ctx.getApplicationContext().getPackageName(), 0);
			res = pinfo.packageName;
		}catch (PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}

		return res;
	}

	public String getAppName() {

		String res="";
		Context ctx =  cordova.getActivity();
		try{
			PackageInfo pinfo = ctx.getPackageManager().getPackageInfo(ctx.getApplicationContext().getPackageName(), 0);
			res = pinfo.applicationInfo.loadLabel(ctx.getPackageManager()).toString();
		}catch (PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}

		return res;
	}

	 /**
	  * A field is loaded only while it is null or empty, so values are read once, and a lookup
	  * that came back empty is tried again on the next init.
	  */
	 public void  initAppInfo() {
		 if(this.voice == null || this.voice.length() < 1){
			 voice = this.getVoiceMetaData();
		 }
		 if(this.indoor_nvi == null || this.indoor_nvi.length() < 1){
			 indoor_nvi = this.getIndoorNaviMetaData();
		 }
		 if(this.appver == null || this.appver.length() < 1){
			 appver = this.getAppVersion();
		 }
		 if(this.pkg == null || this.pkg.length() < 1){
			 pkg = this.getAppPakageName();
		 }
		 if(this.appname == null || this.appname.length() < 1){
			 appname = this.getAppName();
		 }
		 Log.e("speak","ver="+appver+",pkg="+pkg+",appname="+appname);
	 }

}
