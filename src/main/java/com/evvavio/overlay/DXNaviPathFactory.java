/*
 * Turns route JSON into DXNaviPath result objects. parseRoutesFromJson hands each route array to
 * parseRoutePath, which picks a step parser by the numeric "routetype". Every step parser first
 * fills the shared step fields through parseRouteStep. Bus and subway steps then go down through
 * the "transit" object into segments, walking legs and bus lines, and each level writes into the
 * object its caller created. Coordinates arrive either as "lon,lat" text or as [lon, lat] pairs
 * and are passed to DXLatLonPoint latitude first.
 */
package com.evvavio.overlay;

import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.evvavio.utlis.DXLatLonPoint;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DXNaviPathFactory {
	/**
	 * Copies only latitude and longitude into a search-services point; nothing else from the
	 * navigation point is kept.
	 */
	private static LatLonPoint NaviLatLng2LatLonPoint(NaviLatLng nlatlng) {
		return new LatLonPoint(nlatlng.getLatitude(), nlatlng.getLongitude());
	}
	
	/**
	 * Converts element by element, keeping input order, into a newly created list.
	 */
	private static List<LatLonPoint> NaviLatLngList2LatLonPointList(List<NaviLatLng> nlatlngList) {
		List<LatLonPoint> latlonPointlist = new ArrayList<>();
		for (int i = 0; i < nlatlngList.size(); i++) {
			NaviLatLng navilatlng = nlatlngList.get(i);
			LatLonPoint point = NaviLatLng2LatLonPoint(navilatlng);
			latlonPointlist.add(point);
		}

		return latlonPointlist;
	}
	
	/**
	 * Reads a semicolon-separated string of "lon,lat" pairs stored under key and parses each pair
	 * with parseLocationString, e.g. "116.3,39.9;116.4,40.0" gives two points; the returned list
	 * is a new one on every call.
	 */
	public static List<DXLatLonPoint> parsePolyline(JSONObject buslineJson, String key) {
		List<DXLatLonPoint> polyline = new ArrayList<>();
		String[] strArray = buslineJson.optString(key).split(";");
		if(strArray.length > 0) {
			for(int i = 0;i < strArray.length;i++) {
				polyline.add(parseLocationString(strArray[i]));
			}
			return   polyline;
		}else {
			return polyline;
		}
	}
	
	/**
	 * Expects an array of [lon, lat] pairs whose members are read as text and parsed, so [116.3,
	 * 39.9] becomes a point with latitude 39.9; returns null, not an empty list, when the array
	 * itself is absent.
	 */
	public static List<DXLatLonPoint> parsePolyline(JSONArray lines_array) {
		List<DXLatLonPoint> lines = null;
		if(lines_array != null) {
			lines = new ArrayList<>();
			for(int j = 0;j < lines_array.length();j++) {
				JSONArray pointJson = lines_array.optJSONArray(j);
				// Index 1 holds latitude and index 0 longitude, so they are swapped into the (lat,
				// lon) order used in parsePointInfo; text that is not a number makes parseDouble
				// throw NumberFormatException.
				lines.add(new DXLatLonPoint(Double.parseDouble(pointJson.optString(1)), Double.parseDouble(pointJson.optString(0))));
			}
		}
		return lines;
	}
	
	public static DXLatLonPoint parseLocationString(String strLocation) {
		String[] strArray = strLocation.split(",");
		// Anything other than exactly two comma-separated parts, such as "1,2,3", yields the (0,
		// 0) point instead of an exception.
		if(strArray.length != 2) {
			return new DXLatLonPoint(0, 0);
		}else {
			return  new DXLatLonPoint(Double.parseDouble(strArray[1]), Double.parseDouble(strArray[0]));
		}
	}
	
	/**
	 * Same parsing as parseLocationString, applied to the string stored under key in the given
	 * object.
	 */
	public static DXLatLonPoint parseLocation(JSONObject busStationJson, String key) {
		String[] strArray = busStationJson.optString(key).split(",");
		if(strArray.length != 2) {
			return new DXLatLonPoint(0, 0);
		}else {
			return  new DXLatLonPoint(Double.parseDouble(strArray[1]), Double.parseDouble(strArray[0]));
		}
	}
	
	// bit 1: first step of the path, bit 2: last step of the path
	private static int calculateRouteState(int position, int length) {
		 // Both bits can be set together: for a one-step path, position 0 and length 1 give 1 | 2
		 // = 3, while a middle step of a longer path gets 0.
		 int routeState = 0;
		 if (position == 0) {
		 	routeState |= 1;
	 	}
		 if (position == (length -1)) {
			 routeState |= 2;
	 	}
		 return routeState;
	}
	
	/**
	 * Wraps an already computed AMapNaviPath in a drive step instead of parsing JSON; a null path
	 * gives null rather than an empty step.
	 */
	public static DXNaviPath.DXRouteDriveStep createRouteDriveStep(AMapNaviPath naviPath) {
		DXNaviPath.DXRouteDriveStep routeStep = null;
		if (naviPath != null) {
			routeStep = new DXNaviPath.DXRouteDriveStep();
			routeStep.naviPath = naviPath;
		}
		return routeStep;
	}
	
	/**
	 * Walking counterpart of createRouteDriveStep, with the same rule that a null path gives null.
	 */
	public static DXNaviPath.DXRouteWalkStep createRouteWalkStep(AMapNaviPath naviPath) {
		DXNaviPath.DXRouteWalkStep routeStep = null;
		if(naviPath != null) {
			routeStep = new DXNaviPath.DXRouteWalkStep();
			routeStep.naviPath = naviPath;
		}
		return routeStep;
	}
	
	/**
	 * Accepts either "routes" (an array of paths) or a single "route"; returns a result that may
	 * hold no paths, e.g. when both are absent.
	 */
	public static DXNaviPath.DXRouteResult parseRoutesFromJson(JSONObject routeData) {
		// The plural key is checked first, so when both keys are present the single "route" is
		// ignored.
		JSONArray routesJson = routeData.optJSONArray("routes");
		DXNaviPath.DXRouteResult routeResult = new DXNaviPath.DXRouteResult();
		if(routesJson == null) {
			JSONArray routeJson = routeData.optJSONArray("route");
			if(routeJson != null) {
				DXNaviPath.DXRoutePath routePath = parseRoutePath(routeJson);
				if(routePath != null )
					routeResult.mPaths.add(routePath);
			}
		}else {
				for(int i = 0;i < routesJson.length();i++) {
					// Each element of "routes" must itself be an array of step objects, the same
					// shape as a single "route".
					JSONArray routeJson = routesJson.optJSONArray(i);
					DXNaviPath.DXRoutePath routePath = parseRoutePath(routeJson);
					if(routePath != null)
						routeResult.mPaths.add(routePath);
				}		
		}
		return routeResult;
	}
	
	public static DXNaviPath.DXRoutePath parseRoutePath(JSONArray routePathJson) {
		DXNaviPath.DXRoutePath routePath = new DXNaviPath.DXRoutePath();
		for(int i = 0;i < routePathJson.length();i++) {
			JSONObject routeStepJson = routePathJson.optJSONObject(i);
			// A missing "routetype" gives -1, which matches no branch below, so that entry
			// produces no step.
			int routeType = routeStepJson.optInt("routetype", -1);
			DXNaviPath.DXRouteStep routeStep = null;
			// 0 drive, 1 bus, 2 outdoor walk, 3 indoor walk, 4 taxi, 5 subway, 6 A-B connection
			if(routeType == 0) {
				routeStep = parseRouteDriveStep(routeStepJson);
				// mOutdoorStep is overwritten by every drive, bus, outdoor walk, taxi or subway
				// step, so it ends up as the last such step in the array; indoor walk (3) and A-B
				// connection (6) steps never change it.
				routePath.mOutdoorStep = routeStep;
			}else if(routeType == 1) {
				routeStep = parseRouteBusStep(routeStepJson);
				routePath.mOutdoorStep = routeStep;
			}else if(routeType == 2) {
				routeStep = parseRouteWalkStep(routeStepJson);
				routePath.mOutdoorStep = routeStep;
			}else if(routeType == 3) {
				routeStep = parseRouteIndoorWalkStep(routeStepJson);
			}else if(routeType == 4) {
				routeStep = parseRouteTaxiStep(routeStepJson);
				routePath.mOutdoorStep = routeStep;
			}else if(routeType == 5) {
				routeStep = parseRouteSubwayStep(routeStepJson);
				routePath.mOutdoorStep = routeStep;
			}else if (routeType == 6) {
				routeStep = parseRouteABConnectStep(routeStepJson);
			}
			
			// The state comes from the entry's position among all JSON entries, skipped ones
			// included, so if the first entry has an unknown type no stored step carries the
			// first-step bit.
			if (routeStep != null) {
				routeStep.routeState = calculateRouteState(i, routePathJson.length());
				routePath.mSteps.add(routeStep);
			}
			
		}
		return routePath;
	}
	
	public static DXNaviPath.DXRouteStep parseRouteDriveStep(JSONObject routeStepJson) {
		DXNaviPath.DXRouteDriveStep routeStep = new DXNaviPath.DXRouteDriveStep();
		parseRouteStep(routeStepJson, routeStep);
		return routeStep;
	}
	
	/**
	 * Bus steps read the common fields and then the optional "transit" block; if that block is
	 * absent, mBusPath is not set and the step is still returned.
	 */
	public static DXNaviPath.DXRouteStep parseRouteBusStep(JSONObject routeStepJson) {
		DXNaviPath.DXRouteBusStep routeStep = new DXNaviPath.DXRouteBusStep();
		parseRouteStep(routeStepJson, routeStep);
		parseBusPath(routeStepJson.optJSONObject("transit"), routeStep);
		return routeStep;
	}
	
	public static DXNaviPath.DXRouteStep parseRouteWalkStep(JSONObject routeStepJson) {
		DXNaviPath.DXRouteWalkStep routeStep = new DXNaviPath.DXRouteWalkStep();
		parseRouteStep(routeStepJson,routeStep);
		return routeStep;
	}
	
	public static DXNaviPath.DXRouteStep parseRouteIndoorWalkStep(JSONObject routeStepJson) {
		DXNaviPath.DXRouteIndoorWalkStep routeStep = new DXNaviPath.DXRouteIndoorWalkStep();
		parseRouteStep(routeStepJson, routeStep);
		return routeStep;
	}
	
	public static DXNaviPath.DXRouteStep parseRouteTaxiStep(JSONObject routeStepJson) {
		DXNaviPath.DXRouteTaxiStep routeStep = new DXNaviPath.DXRouteTaxiStep();
		parseRouteStep(routeStepJson, routeStep);
		return routeStep;
	}
	
	public static DXNaviPath.DXRouteStep parseRouteSubwayStep(JSONObject routeStepJson) {
		DXNaviPath.DXRouteSubwayStep routeStep = new DXNaviPath.DXRouteSubwayStep();
		parseRouteStep(routeStepJson,routeStep);
		// Passing a subway step to parseBusPath, which takes a DXRouteBusStep, requires
		// DXRouteSubwayStep to be a subtype of it.
		parseBusPath(routeStepJson.optJSONObject("transit"), routeStep);
		return routeStep;
	}
	
	public static DXNaviPath.DXRouteStep parseRouteABConnectStep(JSONObject routeStepJson) {
		DXNaviPath.DXRouteABConnectStep routeStep = new DXNaviPath.DXRouteABConnectStep();
		parseRouteStep(routeStepJson,routeStep);
		return routeStep;
	}
	
	public static DXNaviPath.DXPointInfo parsePointInfo(JSONObject pointInfoJson) {
		DXNaviPath.DXPointInfo pointInfo = new DXNaviPath.DXPointInfo();
		// Missing coordinates default to 0; the float literal widens to 0.0 for optDouble.
		double lon = pointInfoJson.optDouble("lon", 0.f);
		double lat = pointInfoJson.optDouble("lat", 0.f);
		
		pointInfo.mPosition = new DXLatLonPoint(lat, lon);
		pointInfo.mFloorId = pointInfoJson.optString("floorId", "");
		pointInfo.mTargetId = pointInfoJson.optString("targetId", "");
		// A missing "idtype" becomes 3, while the floor, target and name strings default to empty.
		pointInfo.mIdType = pointInfoJson.optInt("idtype", 3);
		pointInfo.mName = pointInfoJson.optString("name", "");
		
		return  pointInfo;
	}
	
	/**
	 * Fills the fields that every step type shares; each parseRoute*Step method calls it first on
	 * the instance it just created, and the bus and subway parsers add their transit data
	 * afterwards.
	 */
	public static void parseRouteStep(JSONObject routeStepJson, DXNaviPath.DXRouteStep routeStep) {
		
		routeStep.mRouteType = routeStepJson.optInt("routetype", -1);
		// Location-type changes are handled unless "auto" is present with a value other than 1,
		// e.g. "auto": 0 gives false.
		routeStep.mHandleLocationTypeChange = routeStepJson.optInt("auto", 1) == 1;
		routeStep.mBDID = routeStepJson.optString("bdid", "");
		// Steps without "view" count as outdoor.
		routeStep.mView = routeStepJson.optString("view", "outdoor");
		routeStep.mButtonText = routeStepJson.optString("buttonText");
		// parsePointInfo reads from its argument directly, so "startpoint" and "endpoint" must be
		// present for these calls to succeed.
		routeStep.mStartPoint = parsePointInfo(routeStepJson.optJSONObject("startpoint"));
		routeStep.mEndPoint = parsePointInfo(routeStepJson.optJSONObject("endpoint"));
		// mPolyline is null when "lines" is missing, as parsePolyline(JSONArray) returns null for
		// an absent array.
		routeStep.mPolyline = parsePolyline(routeStepJson.optJSONArray("lines"));

	}
	
	/**
	 * Returns false and leaves the step untouched when there is no transit object; otherwise it
	 * attaches the new bus path to the step before filling it.
	 */
	public static boolean parseBusPath(JSONObject transitJson, DXNaviPath.DXRouteBusStep routeStep) {
		if(transitJson == null) {
			return false;
		}
		DXNaviPath.DXBusPath busPath = new DXNaviPath.DXBusPath();
		routeStep.mBusPath = busPath;
		// Cost and distances are narrowed to float; duration is read with optInt, so a fractional
		// value is truncated.
		busPath.mCost = (float) transitJson.optDouble("cost",0);
		busPath.mDistance = (float) transitJson.optDouble("distance",0);
		busPath.mWalkDistance = (float) transitJson.optDouble("walking_distance", 0);
		busPath.mDuration = transitJson.optInt("duration",0);
		parseBusSteps(transitJson.optJSONArray("segments"), busPath);
		return true;
	}
	
	/**
	 * Returns false when "segments" is absent; otherwise appends one bus step per entry in array
	 * order, including entries that parseBusStep rejects as null, which stay empty.
	 */
	public static boolean parseBusSteps(JSONArray busStepsJson, DXNaviPath.DXBusPath busPath) {
		if(busStepsJson == null) {
			return false;
		}
		for(int i = 0;i < busStepsJson.length();i++) {
			JSONObject busStepJson = busStepsJson.optJSONObject(i);
			DXNaviPath.DXBusStep busStep = new DXNaviPath.DXBusStep();
			parseBusStep(busStepJson, busStep);
			busPath.mSteps.add(busStep);
		}
		return true;
	}
	
	/**
	 * A segment may hold a walking leg, a bus part, both or neither; each is parsed only when
	 * present, and any non-null segment returns true.
	 */
	public static boolean parseBusStep(JSONObject busStepJson,DXNaviPath.DXBusStep busStep) {
		if(busStepJson == null) {
			return false;
		}
		JSONObject walkingJson = busStepJson.optJSONObject("walking");
		if(walkingJson != null) {
			DXNaviPath.DXRouteBusWalkItem busWalkItem = new DXNaviPath.DXRouteBusWalkItem();
			busStep.mWalk = busWalkItem;
			parseBusWalkItem(walkingJson, busWalkItem);
		}
		JSONObject busJson = busStepJson.optJSONObject("bus");
		if(busJson != null) {
			parseBusLinesItem(busJson.optJSONArray("buslines"), busStep);
		}
		return true;
	}
	
	/**
	 * Origin and destination are "lon,lat" strings read through parseLocation; the result only
	 * tells whether walkJson was present, not whether it had steps.
	 */
	public static boolean parseBusWalkItem(JSONObject walkJson, DXNaviPath.DXRouteBusWalkItem busWalkItem) {
		boolean result = false;
		if(walkJson != null) {
			busWalkItem.mOrigin = parseLocation(walkJson, "origin");
			busWalkItem.mDestination = parseLocation(walkJson, "destination");
			busWalkItem.mDuration = walkJson.optInt("duration", 0);
			busWalkItem.mDistance = (float) walkJson.optDouble("distance",0);
			
			parseWalkSteps(walkJson.optJSONArray("steps"), busWalkItem);
			
			result = true;
		}
		return result;
	}
	
	public static boolean parseWalkSteps(JSONArray walkStepsJson, DXNaviPath.DXRouteBusWalkItem busWalkItem) {
		boolean result = false;
		 if(walkStepsJson != null) {
			 for(int i = 0;i < walkStepsJson.length();i++) {
				 JSONObject stepJson = walkStepsJson.optJSONObject(i);
				 DXNaviPath.DXWalkStep walkStep = new DXNaviPath.DXWalkStep();
				 walkStep.mInstruction = stepJson.optString("instruction", "");
				 walkStep.mRoad = stepJson.optString("road", "");
				 walkStep.mDuration = stepJson.optInt("duration", 0);
				 walkStep.mDistance = (float) stepJson.optDouble("distance",0);
				 walkStep.mAction = stepJson.optString("action", "");
				 walkStep.mAssistantAction = stepJson.optString("assistant_action", "");
				 // Each walk step carries its own semicolon-separated polyline string.
				 walkStep.mPolyline = parsePolyline(stepJson,"polyline");
				 busWalkItem.mSteps.add(walkStep);
			 }
			 
			 result = true;
		 }
		return result;
	}
	
	/**
	 * Adds every line to mBuslines in array order, so a segment with several lines keeps them all
	 * in the list.
	 */
	public static boolean parseBusLinesItem(JSONArray buslinesJson, DXNaviPath.DXBusStep busStep) {
		boolean result = false;
		if(buslinesJson != null) {
			for(int i = 0; i < buslinesJson.length();i++) {
				JSONObject buslineJson = buslinesJson.optJSONObject(i);
				DXNaviPath.DXRouteBusLineItem busline = new DXNaviPath.DXRouteBusLineItem();
				busline.mBuslineName = buslineJson.optString("name", "");
				busline.mId = buslineJson.optString("id", "");
				busline.mType = buslineJson.optString("type", "");
				busline.mDuration = buslineJson.optInt("duration", 0);
				busline.mDistance = (float) buslineJson.optDouble("distance", 0);
				// Both stops go through parseBusStation, which reads from its argument directly,
				// so each line needs "departure_stop" and "arrival_stop".
				busline.mDepartureBusStation = parseBusStation(buslineJson.optJSONObject("departure_stop"));
				busline.mArrivalBusStation = parseBusStation(buslineJson.optJSONObject("arrival_stop"));
				busline.mPolyline = parsePolyline(buslineJson, "polyline");
				busStep.mBuslines.add(busline);
				
				// the step keeps a single bus line: the last one parsed
				busStep.mBusline = busline;
			}
			result = true;
		}
		return result;
	}
	
	/**
	 * The location is a "lon,lat" string; a malformed one gives the (0, 0) point through
	 * parseLocation.
	 */
	public static DXNaviPath.DXBusStationItem parseBusStation(JSONObject busStationJson) {
		DXNaviPath.DXBusStationItem station = new DXNaviPath.DXBusStationItem();
		station.mBusStationName = busStationJson.optString("name", "");
		station.mId = busStationJson.optString("id","");
		station.mLocation = parseLocation(busStationJson, "location");
		return station;
	}
}
