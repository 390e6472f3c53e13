/*
 * Draws a bus path on the map and plays it back segment by segment. addToMap draws start and end
 * markers, each walk with at least two points and each bus line, plus the boarding and alighting
 * stations. StartPathSmooth builds one RouteSmoothItem per drawn walk and per bus line, then
 * nextSmoothItem starts them in order; each item calls SmoothFinish when done, which posts the
 * next start to the main thread. mSmoothItems and mSmoothIndex are the playback state that Stop
 * and Resume also read.
 */
package com.evvavio.overlay;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.services.core.LatLonPoint;
import com.velsanix.foundation.utils.DXBitmapFactory;
import com.velsanix.map.interfaces.SmoothFinishInterface;
import com.evvavio.utlis.DXUIViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a bus/subway path (walks, bus lines, stations, start and end) and plays it back as a chain
 * of RouteSmoothItems, one per walk and per bus line.
 */
public class BusRouteOverlay extends DXRouteOverlay implements SmoothFinishInterface {
	private static final int WALK_COLOR = Color.rgb(0, 170, 80);
	private static final int BUS_COLOR = Color.rgb(36, 120, 230);

	private final DXNaviPath.DXBusPath mBusPath;
	private final LatLng mStart;
	private final LatLng mEnd;
	/**
	 * Main-looper handler that SmoothFinish posts through to reach the UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Null before the first start and after the last segment ends; Resume and SmoothFinish then do
	 * nothing.
	 */
	private List<RouteSmoothItem> mSmoothItems;
	/**
	 * Index of the playing segment; -1 means none, and nextSmoothItem increments before reading,
	 * so the first segment is 0.
	 */
	private int mSmoothIndex = -1;
	private RouteSmoothListener mSmoothListener;
	/**
	 * Set by StopPathSmooth; ResumePathSmooth acts only while it is set and clears it.
	 */
	private boolean mSmoothStopped;

	public BusRouteOverlay(Context context, AMap amap, DXNaviPath.DXBusPath path, LatLonPoint start, LatLonPoint end) {
		super(context);
		mAMap = amap;
		mBusPath = path;
		mStart = toLatLng(start);
		mEnd = toLatLng(end);
	}

	private static LatLng toLatLng(LatLonPoint point) {
		return new LatLng(point.getLatitude(), point.getLongitude());
	}

	private static List<LatLng> toLatLngs(List<? extends LatLonPoint> points) {
		List<LatLng> list = new ArrayList<LatLng>();
		for (LatLonPoint p : points) {
			list.add(toLatLng(p));
		}
		return list;
	}

	/**
	 * Joins every walk step's points in order into one line.
	 */
	private static List<LatLng> walkPoints(DXNaviPath.DXRouteBusWalkItem walk) {
		List<LatLng> points = new ArrayList<LatLng>();
		for (DXNaviPath.DXWalkStep step : walk.getSteps()) {
			points.addAll(toLatLngs(step.getPolyline()));
		}
		return points;
	}

	@Override
	public void addToMap() {
		addStationMarker(mStart, "起点", "amap_start.png");
		addStationMarker(mEnd, "终点", "amap_end.png");
		for (DXNaviPath.DXBusStep step : mBusPath.getSteps()) {
			if (step.getWalk() != null) {
				List<LatLng> points = walkPoints(step.getWalk());
				// A line needs two points, so walks of zero or one point are not drawn.
				if (points.size() > 1) addPolyLine(points, WALK_COLOR);
			}
			for (DXNaviPath.DXRouteBusLineItem line : step.getBusLines()) {
				addPolyLine(toLatLngs(line.getPolyline()), BUS_COLOR);
				addStationMarker(toLatLng(line.getDepartureBusStation().getLatLonPoint()), line.getDepartureBusStation().getBusStationName(), "amap_bus.png");
				addStationMarker(toLatLng(line.getArrivalBusStation().getLatLonPoint()), line.getArrivalBusStation().getBusStationName(), "amap_bus.png");
			}
		}
	}

	@Override
	protected LatLngBounds getLatLngBounds() {
		// Bounds cover the start, the end and the bus lines; walk points are left out.
		LatLngBounds.Builder b = LatLngBounds.builder();
		b.include(mStart);
		b.include(mEnd);
		for (DXNaviPath.DXBusStep step : mBusPath.getSteps()) {
			for (DXNaviPath.DXRouteBusLineItem line : step.getBusLines()) {
				for (LatLng p : toLatLngs(line.getPolyline())) b.include(p);
			}
		}
		return b.build();
	}

	/** Plays the path from its first segment; the listener hears each segment's text and the end. */
	public void StartPathSmooth(RouteSmoothListener listener) {
		// The old segment is stopped before the list and listener are replaced.
		StopPathSmooth();
		mSmoothListener = listener;
		mSmoothItems = new ArrayList<RouteSmoothItem>();
		for (DXNaviPath.DXBusStep step : mBusPath.getSteps()) {
			DXNaviPath.DXRouteBusWalkItem walk = step.getWalk();
			// Same two-point rule as addToMap, so playback segments match the drawn walks.
			if (walk != null && walkPoints(walk).size() > 1) {
				mSmoothItems.add(new RouteSmoothItem(walkPoints(walk), "步行" + DXUIViewUtils.distanceStrFromInteger(walk.getDistance()),
						DXBitmapFactory.getInstance().loadBitmap("amap_man.png", 24, 24), this, mAMap));
			}
			for (DXNaviPath.DXRouteBusLineItem line : step.getBusLines()) {
				mSmoothItems.add(new RouteSmoothItem(toLatLngs(line.getPolyline()), "乘坐" + line.getBusLineName() + "，在"
						+ line.getArrivalBusStation().getBusStationName() + "下车",
						DXBitmapFactory.getInstance().loadBitmap("amap_bus.png", 24, 24), this, mAMap));
			}
		}
		// With no segments, nextSmoothItem goes straight to OnSmoothFinished, since index 0 is not
		// below size 0.
		mSmoothIndex = -1;
		nextSmoothItem();
	}

	private void nextSmoothItem() {
		mSmoothIndex++;
		if (mSmoothIndex < mSmoothItems.size()) {
			RouteSmoothItem item = mSmoothItems.get(mSmoothIndex);
			mSmoothListener.OnCurrentRouteUpdated(item.getVoiceText());
			item.startSmooth();
		} else {
			// Cleared before OnSmoothFinished, so Stop, Resume and late SmoothFinish posts do
			// nothing afterwards.
			mSmoothItems = null;
			mSmoothListener.OnSmoothFinished();
		}
	}

	/** Starts the current segment again after StopPathSmooth. */
	public void ResumePathSmooth() {
		// Needs a prior stop and a segment index still in range.
		if (mSmoothStopped && mSmoothItems != null && mSmoothIndex >= 0 && mSmoothIndex < mSmoothItems.size()) {
			mSmoothStopped = false;
			mSmoothItems.get(mSmoothIndex).startSmooth();
		}
	}

	public void StopPathSmooth() {
		if (mSmoothItems != null && mSmoothIndex >= 0 && mSmoothIndex < mSmoothItems.size()) {
			mSmoothStopped = true;
			mSmoothItems.get(mSmoothIndex).stopSmooth();
		}
	}

	/** Called by the playing item, on its own thread: the next segment starts on the UI thread. */
	@Override
	public void SmoothFinish() {
		mHandler.post(new Runnable() {
			public void run() {
				// Checked when the post runs, not when it is made, since playback may have ended
				// in between.
				if (mSmoothItems != null) nextSmoothItem();
			}
		});
	}
}
