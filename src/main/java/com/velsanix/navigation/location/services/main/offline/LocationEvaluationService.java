/*
 * Android service that polls the localization engine at a fixed interval from onCreate until
 * onDestroy. Each tick builds a tagged request string from Config values, passes it to
 * LocationEvaluator, fetches a JSON position string, parses it into a PositionResult and posts it
 * through LocationManager. postLocalizationResult is a second path, called by LocalizationHandler,
 * that posts the evaluator's result without JSON parsing. The runtime-event listener methods all
 * return 0 without acting.
 */
package com.velsanix.navigation.location.services.main.offline;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.velsanix.navigation.location.common.ILocationRuntimeEventsListener;
import com.velsanix.navigation.location.common.PositionResult;
import com.velsanix.navigation.location.sdk.LocationManager;
import com.velsanix.navigation.location.services.Config;
import com.velsanix.navigation.location.services.utils.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class LocationEvaluationService extends Service implements ILocationRuntimeEventsListener {

	public static final String TAG = "LocationEvaluationService";
	
	public LocalizationHandler mLocalizationHandler = null;
	/**
	 * Bound at construction to the looper of the creating thread. That is the main thread for a
	 * service, so the polling runs there.
	 */
	Handler mExecutionHandler = new Handler();
	PositioningExecution mExecution = new PositioningExecution();
	
	@Override
	public void onCreate() {
		super.onCreate();
		onCreateService();
	}
	
	@Override
	@SuppressLint("NewApi")
	public int onStartCommand(Intent intent, int flags, int startId) {		
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		onDestoryService();
	}
	  
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * makePositionRequest always returns the wrapping tags, so the isEmpty check never skips for
	 * that string.
	 */
	public static void execute() {
		
		String positionRequest = makePositionRequest();
		if ( !positionRequest.isEmpty() ) {
			LocationEvaluator.setPositionRequest(positionRequest);
		}
		postPositionResult();
	}
	
	/**
	 * Requests the result with argument 1, expecting the JSON form that PositionResultParser
	 * reads.
	 */
	public static void postPositionResult() {
		// do position
		String respond = LocationEvaluator.getPositionResult(1);
		// parsing
		PositionResult result = PositionResultParser.parse(respond);
		// post result
		LocationManager.getInstance().postPositionUpdatedEvent(result);
	}
	
	public static void postLocalizationResult(){
		PositionResult result = LocationEvaluator.getLocalizationResult(0);
		LocationManager.getInstance().postPositionUpdatedEvent(result);
	}
	
	/**
	 * The first run happens after one interval, not immediately.
	 */
	public int onCreateService() {
		// PositioningExecution posts itself again after each run, so execute repeats every interval
		// until the service is destroyed.
		mExecutionHandler.postDelayed(mExecution, Config.LocationEvaluationTimeIntervals);
		return 0;
	}

	public int onDestoryService() {
		// Removes the pending run. onDestroy and run both execute on the main looper, so a run
		// cannot re-post during this removal.
		mExecutionHandler.removeCallbacks(mExecution);
		return 0;
	}
	
	/**
	 * Config values and the time are concatenated unescaped, giving
	 * <OfflineRequest><ver>…</ver><u>…</u><k>…</k><t>…</t></OfflineRequest>.
	 */
	public static String makePositionRequest() {
		
		String offlineRequest = "<OfflineRequest>";
		offlineRequest += "<ver>" + Config.ApplicationId + "</ver><u>" + Config.UserId + "</u><k>" + Config.Key + "</k>";
		offlineRequest += "<t>" + TimeUtils.getCurrentTime() + "</t>";
		offlineRequest += "</OfflineRequest>";
		
		return offlineRequest;
	}
	
	public class PositioningExecution implements Runnable {

		@Override
		public void run() {
			
			execute();
			mExecutionHandler.postDelayed(this, Config.LocationEvaluationTimeIntervals);
		}
	}

	/**
	 * @see this implements onRuntimeInitialized() of super-class {@link ILocationRuntimeEventsListener}
	 */
	@Override
	public int onRuntimeInitialized(Context context, Handler handler) {
		return 0;
	}

	/**
	 * @see this implements onRuntimeStart() of super-class {@link ILocationRuntimeEventsListener}
	 */
	@Override
	public int onRuntimeStart() {
		return 0;
	}

	/**
	 * @see this implements onRuntimeStop() of super-class {@link ILocationRuntimeEventsListener}
	 */
	@Override
	public int onRuntimeStop() {
		return 0;
	}
	
	/**
	 * {@link PositionResultParser} class is the implement of the position result json string
	 * parsing logic.
	 *
	 */
	@Instrumented
	protected static class PositionResultParser {

		/**
		 * Process-wide count of parse calls, included in error messages to tell failures apart.
		 */
		public static long mCount = 0;
		
		/**
		 * All nine keys are required. A missing or mistyped key throws, and fields set before it
		 * keep their values. For example, if only "Message" is absent, the coordinates are filled,
		 * mError is replaced by the Config parse-error code, and mMessage holds the count and the
		 * raw string.
		 */
		public static PositionResult parse(String JsonString) {
			
			PositionResult result = new PositionResult();
			
			mCount++;
			try {
				JSONObject PR = JSONObjectInstrumentation.init(JsonString);
				result.mBuildingId = PR.getInt("BuildingId");
				result.mFloorId = PR.getInt("FloorId");
				result.mX = PR.getDouble("X");	
				result.mY = PR.getDouble("Y");
				result.mAccuracy = PR.getInt("Accuracy");
				result.mTimestamp = PR.getLong("Timestamp");
				result.mEnvironmentState = PR.getInt("EnvironmentState");
				result.mError = PR.getInt("Error");
				result.mMessage = PR.getString("Message");
				
			} catch (JSONException e) {
				result.mError = Config.JsonExceptionForParsingRespondFromServer;
				result.mMessage = "Exception: " + mCount + " " + JsonString;
			}
			
			return result;
		}
	
	}
	
}
