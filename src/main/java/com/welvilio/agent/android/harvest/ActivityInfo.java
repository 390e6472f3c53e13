/*
 * Records Android activity lifecycle and view-trace events for the agent, keeping everything in
 * static state shared by all instances. Static hooks first check that the agent is started and
 * enabled or tracing, then stamp the latest view-event time under a lock. They then post
 * RESUME_ACTIVITY or PAUSE_ACTIVITY messages to the agent handler, or start and end traces through
 * EventDispatcher. The instance methods welvilioOnResume and welvilioOnPause build a chain of
 * "startUs@name[@actions]" records and fill a shared protobuf builder, and getActivities later
 * drains that chain. The constructor must run first, because it sets the config, harvester and
 * builder that these paths dereference.
 */
package com.welvilio.agent.android.harvest;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;

import welvilio.lifecycle.ActivityTracker;
import welvilio.lifecycle.SessionTracker;
import welvilio.com.welvilio.agent.android.IdGenerator;
import welvilio.com.welvilio.agent.android.EventDispatcher;
import welvilio.com.welvilio.agent.android.harvest.ActivityDataBuilder;
import welvilio.com.welvilio.agent.android.harvest.DataHarvester;
import welvilio.com.welvilio.agent.android.harvest.HarvestConfig;
import welvilio.com.welvilio.agent.android.harvest.TraceEvent;
import welvilio.com.welvilio.agent.android.harvest.ViewStateTracker;
import welvilio.com.welvilio.agent.android.harvest.crash.ActionType;
import welvilio.com.welvilio.agent.android.util.ActionChainManager;
import welvilio.context.ContextHolder;
import welvilio.log.LogFactory;
import welvilio.log.Logger;

import com.welvilio.agent.android.Agent;
import com.welvilio.agent.android.Agent2;
import com.welvilio.agent.android.AgentCore;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.harvest.crash.CrashTrailActionBean;
import com.welvilio.sdk.proto.PBSDKData;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Instances add no state of their own: every field is static, so each static hook and each
 * instance method reads and writes the same activity record.
 */
public class ActivityInfo {

	/**
	 * Used as the record name in getActivities when no activity records exist, and as the
	 * builder's fallback name in getActivityInfoPB.
	 */
	public static final String DEFAULT_ACTIVITY_NAME = "Launcher";

	private static final Logger logger = LogFactory.getLogger();

	/**
	 * Microseconds since the session start uptime at the last welvilioOnResume; updateCreateRecord
	 * also uses it to compute the previous record's duration.
	 */
	private static long activityStartUs = 0;

	/**
	 * Set only when welvilioOnPause pops a name that matches the top of the stack.
	 */
	private static long activityEndUs = 0;

	private static String activityName = DEFAULT_ACTIVITY_NAME;

	/**
	 * Starts as the digest-derived id of the default name, the same derivation welvilioOnResume
	 * applies to each new name.
	 */
	private static int activityId = (int) IdGenerator.toId(IdGenerator
			.digest(DEFAULT_ACTIVITY_NAME));

	/**
	 * welvilioOnResume pushes each resumed name; welvilioOnPause pops only when the paused name
	 * equals the top entry.
	 */
	private static Stack activityNameStack = new Stack<String>();

	/**
	 * Holds records shaped "startUs@name" or "startUs@name@actions". The leading number of the
	 * last record is replaced by a duration once the next activity resumes.
	 */
	private static ArrayList actionChainList = new ArrayList();

	/**
	 * Zero means no record is waiting for its duration, so updateCreateRecord only appends.
	 */
	private static long lastChainStartUs = 0L;

	public static boolean codeInserted = false;

	/**
	 * Replaced by each constructor call, which discards anything a previous instance stored in it.
	 */
	private static PBSDKData.ActivityInfo.Builder pbBuilder;

	/**
	 * Guards actionChainList and lastChainStartUs in updateCreateRecord, getActivities and
	 * resetActivities; the separate public lock guards only ptStamp.
	 */
	private static Lock chainLock = new ReentrantLock();

	private static DataHarvester harvester = null;
	private static HarvestConfig config = null;
	private static Agent2 agentOptions;
	private static AgentCore agentImpl;

	public static Lock lock = new ReentrantLock();
	/**
	 * Drained by getMemCpuBuilderList.
	 */
	private static ArrayList memCpuBuilders = new ArrayList();

	/**
	 * Message codes for the agent handler; of these, this class posts only RESUME_ACTIVITY and
	 * PAUSE_ACTIVITY.
	 */
	public static final int RESUME_ACTIVITY = 0;
	public static final int PAUSE_ACTIVITY = 1;
	public static final int ADD_UNCLOSED_DATA = 2;
	public static final int STOP_ACTIVITY = 3;
	public static final int FINISH_ACTIVITY = 4;
	public static final int DESTROY_ACTIVITY = 5;
	public static final int START_ACTIVITY = 6;

	/**
	 * Set true only by endResumeTrace; every other start or end trace hook that passes its checks
	 * resets it to false.
	 */
	private static boolean viewEnded = false;

	/**
	 * Overwrites the shared static config, harvester and builder. calcElapsedMs, both welvilio
	 * methods and the fallback branch of getActivities dereference config, so they depend on this
	 * running first.
	 */
	public ActivityInfo(AgentCore agentCore) {
		agentImpl = agentCore;
		config = agentImpl.getHarvestConfig();
		harvester = config.getHarvester();
		pbBuilder = PBSDKData.ActivityInfo.newBuilder();
		agentOptions = Agent2.getInstance();
	}

	// Moves the actions recorded by the crash trail into the action chain.
	private static void processCrashTrail() {
		CrashTrail instance = CrashTrail.getInstance();
		List<CrashTrailActionBean> crashTrailActionBeanList = instance
				.getCrashTrailActionBeanList();
		for (CrashTrailActionBean actionBean : crashTrailActionBeanList) {
			// Menu clicks are stored with a raw view, so it is resolved against the current
			// context before the action joins the chain.
			if (ActionType.MenuItemClick.equals(actionBean.actionType)
					|| ActionType.OptionsItemSelected
					.equals(actionBean.actionType)) {
				actionBean.view = ActionChainManager.getInstance()
						.resolveMenuView(actionBean.view, ContextHolder.get());
			}

			ActionChainManager.getInstance().addAction(
					actionBean.actionType,
					actionBean.view,
					actionBean.enterListener,
					ActionChainManager.nameOf(actionBean.owner),
					ContextHolder.get(),
					actionBean.trailTime,
					actionBean.stateMethod
			);
		}
		// Clearing after the loop keeps each trail action from being added to the chain twice.
		instance.clearCrashTrailActionBeanList();
	}

	private static void setPTstamp(long stamp) {
		lock.lock();
		ptStamp = stamp;
		lock.unlock();
	}

	// Rewrites the previous record with its duration and appends a record for the current activity.
	private static void updateCreateRecord(ArrayList actionChainList) {
		String newRecord;

		chainLock.lock();

		try {
			// Example: the last record is "2000000@Main@a", lastChainStartUs is 2000000 and
			// activityStartUs is 5000000. The record becomes "3000000@Main@a", and "5000000@Next"
			// is then appended.
			if (lastChainStartUs != 0) {
				int lastIndex = actionChainList.size() - 1;

				final String record = (String) actionChainList.get(lastIndex);
				final int atIdx = record.indexOf("@");
				newRecord = (activityStartUs - lastChainStartUs) + "@" + record.substring(atIdx + 1, record.length());

				actionChainList.remove(lastIndex);
				actionChainList.add(newRecord);
			}
			newRecord = activityStartUs + "@" + activityName;
			lastChainStartUs = activityStartUs;
			actionChainList.add(newRecord);

		} catch (Exception ex) {
			// A failure is only logged. If it happens before the append, the current activity gets
			// no record, and the lock is still released by finally.
			logger.error("ActivityInfo -- update createACStream exception");
		} finally {
			chainLock.unlock();
		}
	}

	// Time since the start reference; never less than 10.
	private static long calcElapsedMs(long timestampMs) {

		long elapsedMs = timestampMs - config.getSessionInfo().getStartUptime();
		// Example: a start uptime of 1000 ms and a timestamp of 1000 give 0, which is replaced by
		// 10.
		if (elapsedMs <= 0) {
			elapsedMs = 10L;
		}

		return elapsedMs;
	}

	public static void endResumeTrace(String viewName) {
		try {
			long ts = SystemClock.uptimeMillis();

			// When tracing is off or the agent has not started, nothing is stamped or ended.
			if (!Agent2.getInstance().isTraceEnabled()
					|| !Agent2.getInstance().isStarted()) {
				return;
			}

			setPTstamp(ts);

			ViewStateTracker.getInstance().touch();

			viewEnded = true;
			// The end time passed on is the uptime read before the checks.
			EventDispatcher.getInstance().endTrace(viewName, TraceEvent.TYPE_RESUME, ts, 0);

		} catch (Exception ex) {
			logger.exception("BRSDK-ACI", ex);
		}
	}

	public static void endStartTrace(String viewName) {
		try {
			long ts = SystemClock.uptimeMillis();

			if (!Agent2.getInstance().isTraceEnabled()
					|| !Agent2.getInstance().isStarted()) {
				return;
			}

			viewEnded = false;

			setPTstamp(ts);
			ViewStateTracker.getInstance().touch();
			EventDispatcher.getInstance().endTrace(viewName, TraceEvent.TYPE_START, ts, 0);
		} catch (Exception ex) {
			logger.exception("BRSDK-ACI", ex);
		}
	}

	public static void endTraceActivity(String strName) {
		try {
			long ts = SystemClock.uptimeMillis();

			if (!Agent2.getInstance().isTraceEnabled()
					|| !Agent2.getInstance().isStarted()) {
				return;
			}

			viewEnded = false;
			// The stamp comes from a second uptime read, so it can be slightly later than the ts
			// passed to endTrace.
			setPTstamp(SystemClock.uptimeMillis());
			ViewStateTracker.getInstance().touch();

			EventDispatcher.getInstance().endTrace(strName, TraceEvent.TYPE_ACTIVITY, ts, 0);

		} catch (Exception ex) {
			logger.exception("BRSDK-ACI", ex);
		}
	}

	public static void endTraceFragment(String strName) {
		try {
			long ts = SystemClock.uptimeMillis();

			if (!Agent2.getInstance().isTraceEnabled()
					|| !Agent2.getInstance().isStarted()) {
				return;
			}

			viewEnded = false;
			setPTstamp(SystemClock.uptimeMillis());
			ViewStateTracker.getInstance().touch();

			EventDispatcher.getInstance().endTrace(strName, TraceEvent.TYPE_FRAGMENT, ts, 0);
		} catch (Exception ex) {
			logger.exception("BRSDK-ACI", ex);
		}
	}

	public static void finishActivity(String name) {
		try {
			// Requires both the agent start flag and the implementation's enabled flag; otherwise
			// the finish is dropped.
			if (!(Agent2.getInstance()
					.isStarted() && Agent.getImpl().isEnabled())) {
				return;
			}
			ActivityTracker.getInstance().onActivityFinished(name);
		} catch (Exception ex) {
			logger.exception("BRSDK-ACI", ex);
		}
	}

	public static ArrayList getActivities() {
		chainLock.lock();

		ArrayList activityList;

		try {
			activityList = new ArrayList();

			// Crash-trail actions are merged into the manager first, so the fallback branch below
			// includes them.
			processCrashTrail();
			if (actionChainList.size() > 0) {
				activityList.addAll(actionChainList);
				actionChainList.clear();
				// Resetting means the next updateCreateRecord appends a fresh record without
				// rewriting an older one.
				lastChainStartUs = 0L;
			} else {
				// With no records, a single placeholder record is built. Its number is
				// microseconds since the session start uptime, not a duration.
				long chainEndUs = (SystemClock.uptimeMillis() - config.getSessionInfo()
						.getStartUptime()) * 1000;

				String actionChain = "";
				int len = ActionChainManager.getInstance().getActions().size();
				if (len != 0) {
					// Example: actions "a" and "b" join to "a####b####", and the trailing "####"
					// is then cut, leaving "a####b".
					for (int i = 0; i < len; i++) {
						actionChain += ActionChainManager.getInstance().getActions().get(i)
								.toString()
								+ "####";
					}
					if (actionChain.endsWith("@")) {
						actionChain = actionChain.substring(0,
								actionChain.length() - 1);
					}
					if (actionChain.endsWith("####")) {
						actionChain = actionChain.substring(0,
								actionChain.length() - 4);
					}
				}
				// Pending actions are cleared even when none were joined.
				ActionChainManager.getInstance().clearActions();
				if (actionChain.length() > 0) {
					activityList.add(chainEndUs + "@" + DEFAULT_ACTIVITY_NAME + "@"
							+ actionChain);
				} else {
					activityList.add(chainEndUs + "@" + DEFAULT_ACTIVITY_NAME);
				}
			}
		} finally {
			chainLock.unlock();
		}

		return activityList;
	}

	public static int getActivityId() {
		return activityId;
	}

	public static String getActivityName() {
		return activityName;
	}

	public static ArrayList getMemCpuBuilderList() {
		// A copy is returned and the shared list emptied, so each builder is handed out once.
		ArrayList result = new ArrayList(memCpuBuilders);
		memCpuBuilders.clear();
		return result;
	}

	public static long getPTstamp() {
		long result;
		lock.lock();
		try {
			// Read under the same lock setPTstamp writes with.
			result = ptStamp;
		} finally {
			lock.unlock();
		}
		return result;
	}

	public static boolean isCodeInserted(){
		return codeInserted;
	}

	public static boolean isViewEnd() {
		return viewEnded;
	}

	public static void onResumeTrace(String viewName) {
		try {
			if (!Agent2.getInstance().isTraceEnabled()
					|| !Agent2.getInstance().isStarted()
					|| !ViewStateTracker.getInstance().isTracking()) {
				// Unlike startTraceActivity, a call made before the agent is ready is simply
				// dropped, not deferred.
				return;
			}

			viewEnded = false;

			setPTstamp(SystemClock.uptimeMillis());
			ViewStateTracker.getInstance().touch();

			// The stamp and view tracker are updated before this check, so a null name still
			// counts as view activity.
			if (viewName == null) {
				return;
			}

			String insType = TraceEvent.TYPE_RESUME;
			String thrdName = Thread.currentThread().getName();
			int thrdId = Process.myTid();
			// 1 when not running on the main thread
			int thrdState = (Looper.myLooper() == Looper.getMainLooper()) ?
					0 : 1;

			EventDispatcher.getInstance().startTrace(new TraceEvent(viewName, insType, thrdName, thrdId, thrdState, 0));
		} catch (Exception ex) {
			logger.exception("BRSDK-ACI", ex);
		}
	}

	public static void onStartTrace(String viewName) {
		try {

			if (!Agent2.getInstance().isTraceEnabled()
					|| !Agent2.getInstance().isStarted()
					|| !ViewStateTracker.getInstance().isTracking()) {
				return;
			}

			viewEnded = false;
			setPTstamp(SystemClock.uptimeMillis());
			ViewStateTracker.getInstance().touch();

			String insType = TraceEvent.TYPE_START;
			String thrdName = Thread.currentThread().getName();
			int thrdId = Process.myTid();
			int thrdState = (Looper.myLooper() == Looper.getMainLooper()) ?
					0 : 1;

			EventDispatcher.getInstance().startTrace(new TraceEvent(viewName, insType, thrdName, thrdId, thrdState, 0));

		} catch (Exception ex) {
			logger.exception("BRSDK-ACI", ex);
		}
	}

	/**
	 * Posts the pause to the agent handler with the activity name under "name" and the uptime in
	 * milliseconds under "time".
	 */
	public static void pauseActivity(String actName) {
		try {

			if (!(Agent2.getInstance()
					.isStarted() && Agent.getImpl().isEnabled())) {
				return;
			}

			long pauseTimestampMs = SystemClock.uptimeMillis();
			// When the implementation reference is missing, it is fetched but this pause is not
			// posted; only later calls reach the handler.
			if (agentImpl == null) {
				agentImpl = Agent.getImpl();
				logger.warn("Agent impl null!!!!!!!!!");
			} else if (agentImpl.getHandler() != null) {
				Message msg = agentImpl.getHandler().obtainMessage();
				if (msg != null) {
					msg.what = PAUSE_ACTIVITY;
					Bundle bundle = new Bundle();
					bundle.putString("name", actName);
					bundle.putLong("time", pauseTimestampMs);
					msg.setData(bundle);
					msg.sendToTarget();
				}
			}
		} catch (Exception ex) {
			logger.exception("BRSDK-ACI", ex);
		}

	}

	/**
	 * Drops all records and clears lastChainStartUs, so the next resume starts a new chain.
	 */
	public static void resetActivities() {
		chainLock.lock();
		try {
			lastChainStartUs = 0L;
			if (actionChainList.size() > 0) {
				actionChainList.clear();
			}
		} finally {
			chainLock.unlock();
		}
	}

	public static void resumeActivity(String name, String srvViewName) {

		try {

			if (!(Agent2.getInstance().isStarted() && Agent.getImpl().isEnabled())) {
				return;
			}

			viewEnded = false;

			long resumeTimestampMs = SystemClock.uptimeMillis();

			setPTstamp(resumeTimestampMs);
			ViewStateTracker.getInstance().touch();

			// Session and activity trackers are notified before the handler message is posted.
			SessionTracker.getInstance().onResume();
			ActivityTracker.getInstance().onActivityResumed(name);

			// Logs the running message only on the first resume that passes the checks.
			if (!codeInserted){
				codeInserted = true;
				Agent2.logger.info("BRAgent running");
			}

			if (agentImpl == null) {
				agentImpl = Agent.getImpl();
				logger.warn("Agent impl null!!!!!!!!!");
			} else if (agentImpl.getHandler() != null) {
				Message msg = new Message();

				msg.what = RESUME_ACTIVITY;
				Bundle bundle = new Bundle();
				bundle.putString("name", name);
				bundle.putLong("time", resumeTimestampMs);
				msg.setData(bundle);

				agentImpl.getHandler().sendMessage(msg);

				// The resume trace is started only inside this branch, so it needs a non-null
				// handler as well as tracing and view tracking.
				if (Agent2.getInstance().isTraceEnabled() &&
						ViewStateTracker.getInstance().isTracking()) {
					String insType = TraceEvent.TYPE_RESUME;
					String thrdName = Thread.currentThread().getName();
					int thrdId = Process.myTid();
					int thrdState = (Looper.myLooper() == Looper.getMainLooper()) ?
							0 : 1;

					EventDispatcher.getInstance().startTrace(new TraceEvent(srvViewName, insType, thrdName, thrdId, thrdState, 0));
				}
			}

		} catch (Exception ex) {
			logger.exception("BRSDK-ACI", ex);
		}

	}

	// Activity trace requested before the agent was ready, replayed by startFirstView.
	private static String pendingTraceName;
	/**
	 * Only its name is replayed; the thread id and main-thread flag come from whichever thread
	 * calls startFirstView.
	 */
	private static Thread pendingThread;
	private static String firstViewTraceType = null;
	/**
	 * Uptime in milliseconds of the latest view event, written by setPTstamp and read by
	 * getPTstamp under lock.
	 */
	private static long ptStamp;

	/**
	 * If a trace was deferred by startTraceActivity, it stamps the view time and starts that trace
	 * with the stored name and type.
	 */
	public static void startFirstView(long toolInitStamp) {
		if (pendingTraceName != null) {
			setPTstamp(SystemClock.uptimeMillis());
			ViewStateTracker.getInstance().touch();

			String insType = firstViewTraceType;
			String thrdName = pendingThread.getName();
			int thrdId = Process.myTid();
			int thrdState = (Looper.myLooper() == Looper.getMainLooper()) ?
					0 : 1;

			EventDispatcher.getInstance().startTrace(new TraceEvent(pendingTraceName, insType, thrdName, thrdId, thrdState, 0));
		}
	}

	public static void startTraceActivity(String strName) {
		try {
			// A call made while the agent is not ready is stored rather than dropped; a later
			// deferred call overwrites the stored name.
			if (!Agent2.getInstance().isTraceEnabled()
					|| !Agent2.getInstance().isStarted()
					|| Agent2.getInstance().getStartTime() == 0) {
				pendingTraceName = strName;
				firstViewTraceType = TraceEvent.TYPE_ACTIVITY;
				pendingThread = Thread.currentThread();
			} else {
				// When the agent is ready but views are not being tracked, nothing is recorded.
				if (ViewStateTracker.getInstance().isTracking()) {
					setPTstamp(SystemClock.uptimeMillis());
					ViewStateTracker.getInstance().touch();

					viewEnded = false;

					String insType = TraceEvent.TYPE_ACTIVITY;
					String thrdName = Thread.currentThread().getName();
					int thrdId = Process.myTid();
					int thrdState = (Looper.myLooper() == Looper.getMainLooper()) ?
							0 : 1;

					EventDispatcher.getInstance().startTrace(new TraceEvent(strName, insType, thrdName, thrdId, thrdState, 0));
				}
			}
		} catch (Exception ex) {
			logger.exception("BRSDK-ACI", ex);
		}
	}

	public static void startTraceFragment(String strName) {
		try {

			if (!Agent2.getInstance().isTraceEnabled()
					|| !Agent2.getInstance().isStarted()
					|| !ViewStateTracker.getInstance().isTracking()) {
				return;
			}

			viewEnded = false;

			setPTstamp(SystemClock.uptimeMillis());
			ViewStateTracker.getInstance().touch();

			String insType = TraceEvent.TYPE_FRAGMENT;
			String thrdName = Thread.currentThread().getName();
			int thrdId = Process.myTid();
			int thrdState = (Looper.myLooper() == Looper.getMainLooper()) ?
					0 : 1;

			EventDispatcher.getInstance().startTrace(new TraceEvent(strName, insType, thrdName, thrdId, thrdState, 0));
		} catch (Exception ex) {
			logger.exception("BRSDK-ACI", ex);
		}
	}

	/**
	 * Forwards only to SessionTracker, under the same start and enabled checks as pauseActivity.
	 */
	public static void stopActivity() {
		try {
			if (!(Agent2.getInstance()
					.isStarted() && Agent.getImpl().isEnabled())) {
				return;
			}
			SessionTracker.getInstance().onStop();
		} catch (Exception ex) {
			logger.exception("BRSDK-ACI", ex);
		}
	}

	/**
	 * Closes the current activity if it is on top of the stack, then attaches the collected user
	 * actions to the newest chain record.
	 */
	public void welvilioOnPause(String activityName, long timestampMs) {
		if (config.isEnabled() == false) {
			return;
		}
		if (activityName == null) {
			logger.error("activity name null!!!");
			return;
		}

		// A pause for a name other than the top one leaves the stack and end time unchanged, but
		// the actions below are still attached.
		if (activityNameStack.size() > 0) {
			String sourceName = (String) activityNameStack.peek();
			if (sourceName.equals(activityName)) {
				sourceName = (String) activityNameStack.pop();
				activityEndUs = calcElapsedMs(timestampMs) * 1000L;
				pbBuilder.setEndTimeUs(activityEndUs);

				if (Agent2.debugMode) {
					logger.debug("ActivityInfo { name='" + sourceName + "' id='"
							+ activityId + "' start='" + activityStartUs
							+ "' end='" + activityEndUs + "' }");
				}

				ActivityDataBuilder builder = new ActivityDataBuilder();
				// Hands the harvester the data built once the end time is set on the shared
				// builder.
				harvester.addData(builder.build(false, true));
			}
		}

		processCrashTrail();
		String actionChain = "";
		int len = ActionChainManager.getInstance().getActions().size();
		if (len != 0) {
			for (int i = 0; i < len; i++) {
				actionChain += ActionChainManager.getInstance().getActions().get(i).toString()
						+ "####";
			}
			if (actionChain.endsWith("@")) {
				actionChain = actionChain.substring(0, actionChain.length() - 1);
			}
			if (actionChain.endsWith("####")) {
				actionChain = actionChain.substring(0, actionChain.length() - 4);
			}
		}
		logger.info("welvilioOnPause actionChain : " + actionChain);

		ActionChainManager.getInstance().clearActions();

		// Example: the last record "5000000@Detail" plus the action chain "tap" becomes
		// "5000000@Detail@tap"; an empty chain leaves it as it was.
		int size = actionChainList.size();
		if (size > 0) {
			String lastRecord = (String) actionChainList.get(size - 1);
			if (actionChain.length() > 0) {
				lastRecord = lastRecord + "@" + actionChain;
			}
			actionChainList.remove(size - 1);
			actionChainList.add(lastRecord);

		}
	}

	public void welvilioOnResume(String activityName, long timestampMs) {
		if (config.isEnabled() == false) {
			return;
		}

		// A null or empty name is stored as "err", so the stack, record and id always get a
		// non-empty name.
		if (activityName != null && activityName.length() > 0) {
			this.activityName = activityName;
		} else {
			this.activityName = "err";
		}

		// Example: a timestamp of 3500 ms and a session start of 1000 ms give 2500000 µs.
		activityStartUs = calcElapsedMs(timestampMs) * 1000;

		activityNameStack.push(this.activityName);

		// Must follow setting activityStartUs and activityName, since the record and the previous
		// record's duration are built from them.
		updateCreateRecord(actionChainList);

		pbBuilder.setStartTimeUs(activityStartUs);
		// Clears any end time left over from the previous activity until the matching pause sets
		// it.
		pbBuilder.setEndTimeUs(0L);

		activityId = (int) IdGenerator.toId(IdGenerator
				.digest(this.activityName));

		pbBuilder.setActivityId(activityId);
		pbBuilder.setActivityName(this.activityName);

		if (Agent2.debugMode) {
			logger.debug("ActivityInfo add record  activityName=" + this.activityName);
			logger.debug("ActivityResult { name='" + this.activityName + "' id='"
					+ activityId + "' start='" + activityStartUs + "' end='"
					+ activityEndUs + "' }");
		}
	}

	/**
	 * Returns the shared builder itself, not a copy; callers and the next welvilioOnResume see the
	 * same object. If no activity name has been set yet, it is filled with the default name and a
	 * start time relative to the agent start time, so the result always carries a name.
	 */
	public PBSDKData.ActivityInfo.Builder getActivityInfoPB(boolean isPause) {
		String storedName = pbBuilder.getActivityName();

		if(storedName == null || storedName.length() <= 0)
		{
			logger.warn("Get ActivityInfoPB before initializing activity info, return default ActivityInfoPB.");

			pbBuilder.setStartTimeUs((SystemClock.uptimeMillis() - agentOptions.getStartTime())*1000L);
			pbBuilder.setEndTimeUs(0L);
			pbBuilder.setActivityName(DEFAULT_ACTIVITY_NAME);
			pbBuilder.setActivityId((int) IdGenerator.toId(IdGenerator
					.digest(DEFAULT_ACTIVITY_NAME)));

		}

		// The pause end time is measured from the agent start time, a different reference from the
		// session start uptime that calcElapsedMs uses.
		if (isPause) {
			pbBuilder.setEndTimeUs((SystemClock.uptimeMillis() - agentOptions
					.getStartTime())*1000L);

		}
		if (Agent2.debugMode) {
			String name = pbBuilder.getActivityName();
			int id = pbBuilder.getActivityId();
			long startUs = pbBuilder.getStartTimeUs();
			long endUs = pbBuilder.getEndTimeUs();
			logger.info("ActivityResult { name='" + name + "' id='" + id
					+ "' start='" + startUs + "' end='" + endUs + "' }");
		}
		return pbBuilder;
	}
}
