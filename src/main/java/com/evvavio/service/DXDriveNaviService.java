/*
 * Plans a route in two stages: a combined search through DXJointSearchService, then one AMapNavi
 * drive or walk calculation for each outdoor step the search returns, with taxi steps planned as
 * drives. initialize must run first, to obtain AMapNavi and register this object and the TTS
 * controller as its listeners. The parsed joint result is kept in mJointServiceResult.
 * onCalculateRouteSuccess clones the first joint path's steps once per returned AMapNavi path id,
 * attaches that path to the outdoor step, and passes the list to the DXNaviSearchListener.
 * Failures from either stage, arrival, and the end of emulated navigation go to the same listener.
 */
package com.evvavio.service;

import android.content.Context;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.velsanix.map.interfaces.MapController;
import com.velsanix.map.interfaces.TripModeType;
import com.evvavio.overlay.DXNaviPath;
import com.evvavio.overlay.DXNaviPathFactory;
import com.evvavio.utlis.AMapUtil;
import com.evvavio.utlis.NewTTSController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class DXDriveNaviService implements AMapNaviListener, DXJointSearchService.RouteSearchListener {

    private static DXDriveNaviService instance = null;

    public static DXDriveNaviService getInstance(){
        if(instance == null){
            instance = new DXDriveNaviService();
        }
        return instance;
    }

    protected AMapNavi mAMapNavi = null;
    protected NewTTSController mTtsManager = null;

    protected Context mContext = null;

    /**
     * Shared by every drive request: calculateDriveRouteAsyn clears both lists and refills each
     * with one point before calling calculateDriveRoute.
     */
    protected final List<NaviLatLng> startList = new ArrayList<NaviLatLng>();
    protected final List<NaviLatLng> endList = new ArrayList<NaviLatLng>();
    /**
     * Passed as the waypoint list of each drive request; this class only reads it, so it stays
     * null unless something with protected access sets it.
     */
    protected List<NaviLatLng> mWayPointList;

    protected DXNaviSearchListener mSearchListener = null;
    /**
     * Joint result of the latest calculateRouteAsyn. onCalculateRouteSuccess does nothing while it
     * is null, and uses its first path as the template for every returned route.
     */
    protected DXNaviPath.DXRouteResult mJointServiceResult = null;

    public DXDriveNaviService() {}

    public void setDXNaviSearchListener(DXNaviSearchListener listener) {
        mSearchListener = listener;
    }


    /**
     * Must be called before any route calculation, because calculateDriveRouteAsyn and
     * calculateWalkRouteAsyn call mAMapNavi directly and would throw NullPointerException
     * otherwise. Registering mTtsManager here gives it the same navigation callbacks this class
     * gets.
     */
    public void initialize(Context context) {
        mContext = context;
        mAMapNavi = AMapNavi.getInstance(context);
        mTtsManager = NewTTSController.getInstance();
        mAMapNavi.addAMapNaviListener(this);
        mAMapNavi.addAMapNaviListener(mTtsManager);
    }

    public void calculateRouteAsyn( ) {
        // Cleared first, so an AMapNavi success that arrives before the new joint result is parsed
        // is ignored rather than combined with the previous search's steps.
        mJointServiceResult = null;
        DXJointSearchService.getInstance().searchARouteVarStartAndStopLocation(this);
    }

    @Override
    public void OnJointSearchSuccessed(ARoute route) {
        // Same handling as the bus service: a nonzero code is a failure, and the fixed text
        // replaces a null or blank message.
        if (route.code != 0) {
            String errorInfo = route.message;
            if(errorInfo == null || errorInfo.trim().length() == 0)
            {
                errorInfo = "无可通行路线，请选择其他交通方式。";
            }
            if(mSearchListener != null){
                mSearchListener.OnRouteSearchFailed(errorInfo);
            }
        } else {
            mJointServiceResult = DXNaviPathFactory.parseRoutesFromJson((JSONObject) route.routeData);
            MapController.getInstance();
            // The |= below still evaluates each call, so every outdoor step is requested even
            // after an earlier one returned true. A single true is enough to wait for an AMapNavi
            // callback instead of failing.
            boolean calculating = false;
            for (int i = 0; i < mJointServiceResult.getPaths().size();i++) {
                DXNaviPath.DXRoutePath path = mJointServiceResult.getPaths().get(i);
                for (int j = 0; j < path.getSteps().size();j++){
                    DXNaviPath.DXRouteStep routeStep = path.getSteps().get(j);
                    // mRouteType is read as an ordinal of TripModeType, so a value outside the
                    // enum's range throws ArrayIndexOutOfBoundsException. Steps of any other mode
                    // are carried along but not calculated.
                    switch (TripModeType.values()[routeStep.mRouteType]){
                        case TripModeTypeDrive:
                        {
                            // Each outdoor step overwrites mOutdoorStep and starts a new
                            // calculation. With several outdoor steps, only the last one stays
                            // recorded, and startList/endList are reused by each drive request.
                            path.mOutdoorStep = routeStep;
                            calculating |= calculateDriveRouteAsyn(routeStep.mStartPoint.mPosition, routeStep.mEndPoint.mPosition);
                        }
                        break;
                        case TripModeTypeWalk:
                        {
                            path.mOutdoorStep = routeStep;
                            calculating |= calculateWalkRouteAsyn(routeStep.mStartPoint.mPosition, routeStep.mEndPoint.mPosition);
                        }
                        break;
                        case TripModeTypeTaxi:
                        {
                            path.mOutdoorStep = routeStep;
                            calculating |= calculateTaxiRouteAsyn(routeStep.mStartPoint.mPosition, routeStep.mEndPoint.mPosition);
                        }
                        break;
                        default:
                        {

                        }
                        break;
                    }
                }
            }
            // With no outdoor step calculated, no route result will come: the search has failed.
            if (!calculating && mSearchListener != null) {
                mSearchListener.OnRouteSearchFailed("无可通行路线，请选择其他交通方式。");
            }
        }
    }

    public boolean calculateTaxiRouteAsyn(LatLonPoint startPoint, LatLonPoint endPoint){
        //打车使用驾车的路径规划接口
        return calculateDriveRouteAsyn(startPoint, endPoint);
    }

    public boolean calculateDriveRouteAsyn(LatLonPoint startPoint, LatLonPoint endPoint)
    {
        // Both lists are shared fields, so without clearing them the previous request's points
        // would be sent again. Example: a step from A to B yields startList [A] and endList [B].
        startList.clear();
        endList.clear();
        startList.add(AMapUtil.Convert2NaviLatLng(startPoint));
        endList.add(AMapUtil.Convert2NaviLatLng(endPoint));
        int strategy = 0;
        try {
            //最后一个参数为true时代表多路径，否则代表单路径
            strategy = mAMapNavi.strategyConvert(true, false, false, false, true);
        } catch (Exception e) {
            // If strategyConvert throws, no route is requested and false is returned; the caller
            // reports a failure when no step is calculated.
            e.printStackTrace();
            return false;
        }
        // Asynchronous: the outcome arrives through onCalculateRouteSuccess or
        // onCalculateRouteFailure, so returning true only means a request was sent.
        mAMapNavi.calculateDriveRoute(startList, endList, mWayPointList,
                strategy);
        return true;
    }

    public boolean calculateWalkRouteAsyn(LatLonPoint startPoint, LatLonPoint endPoint){
        // No strategy or waypoints are passed for walking. The method returns true once the
        // request is made, whatever AMapNavi later reports.
        mAMapNavi.calculateWalkRoute(AMapUtil.Convert2NaviLatLng(startPoint), AMapUtil
                .Convert2NaviLatLng(endPoint));
        return true;
    }

    //===================================================== interface impl
    @Override
    @Deprecated
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo arg0) {
    }

    /**
     * Callbacks with empty bodies are ignored by this class; mTtsManager still gets them through
     * its own registration. The AMapNaviListener methods here that act are onArriveDestination,
     * onCalculateRouteFailure, onCalculateRouteSuccess and onEndEmulatorNavi.
     */
    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] infoList) {

    }

    @Override
    @Deprecated
    public void OnUpdateTrafficFacility(TrafficFacilityInfo arg0) {

    }

    @Override
    public void hideCross() {

    }

    @Override
    public void hideLaneInfo() {

    }

    @Override
    public void notifyParallelRoad(int arg0) {

    }

    /**
     * Arrival is passed on unchanged to the listener; no state in this class is reset.
     */
    @Override
    public void onArriveDestination() {
        if(mSearchListener != null){
            mSearchListener.OnAMapNaviArriveDestination();
        }
    }

    @Override
    public void onArrivedWayPoint(int arg0) {

    }

    @Override
    public void onCalculateRouteFailure(int arg0) {
        // The numeric failure code from AMapNavi is discarded, and the listener always gets the
        // same fixed text.
        String errorInfo = "无可通行路线，请选择其他交通方式。";

        if(mSearchListener != null){
            mSearchListener.OnRouteSearchFailed(errorInfo);
        }
    }

    @Override
    public void onCalculateRouteSuccess(int[] ids) {
        // Acts only after a joint search has been parsed; a callback while mJointServiceResult is
        // null is dropped silently.
        if (mJointServiceResult != null) {
            // An empty id array, or a joint result with no paths, ends in a failure report rather
            // than an empty success.
            if(ids.length == 0 || mJointServiceResult.getPaths().size() == 0){
                String errorInfo = "无可通行路线，请选择其他交通方式。";
                if(mSearchListener != null){
                    mSearchListener.OnRouteSearchFailed(errorInfo);
                }
                return;
            }

            DXNaviPath.DXRouteResult routeResult = new DXNaviPath.DXRouteResult();
            // Only the first joint path serves as the template; any further joint paths are not
            // used here.
            DXNaviPath.DXRoutePath jointPath = mJointServiceResult.getPaths().get(0);
            // Each id becomes one result path. Example: ids {7, 9} give two DXRoutePaths, each a
            // full clone of jointPath's steps, whose outdoor step holds path 7 or path 9.
            HashMap<Integer, AMapNaviPath> paths = mAMapNavi.getNaviPaths();
            if (paths != null) {
                for (int i = 0; i < ids.length; i++) {
                    int idKey = ids[i];

                    AMapNaviPath naviPath = paths.get(idKey);
                    parseNewRoutePath(naviPath, jointPath, routeResult, idKey);
                }
            } else {
                // Without a path map, the single current path is used with id 0. If that is null
                // too, the listener still receives a success with no paths.
                AMapNaviPath naviPath = mAMapNavi.getNaviPath();
                if(naviPath != null){

                    parseNewRoutePath(naviPath, jointPath, routeResult, 0);
                }
            }

            if(mSearchListener != null){
                mSearchListener.OnRouteSearchSuccessful(routeResult);
            }
        }
    }

    /**
     * Appends one DXRoutePath to routeResult. Steps are cloned so each result path carries its own
     * naviPath and id without altering jointPath. Distance and duration come from naviPath's
     * totals; a joint path with no steps leaves them at their defaults. Each outdoor step must be
     * an instance of the subclass matching its mode, or the casts throw ClassCastException.
     */
    private void parseNewRoutePath(AMapNaviPath naviPath, DXNaviPath.DXRoutePath jointPath, DXNaviPath.DXRouteResult routeResult, int idKey) {
        DXNaviPath.DXRoutePath path = new DXNaviPath.DXRoutePath();
        routeResult.mPaths.add(path);
        for (int j = 0; j < jointPath.getSteps().size(); j++) {
            DXNaviPath.DXRouteStep routeStep = jointPath.getSteps().get(j);
            DXNaviPath.DXRouteStep stepCopy = routeStep.clone();
            path.mSteps.add(stepCopy);
            path.mDistance = naviPath.getAllLength();
            path.mDuration = naviPath.getAllTime();
            // Switches on the original step's mode. With several outdoor steps, all get the same
            // naviPath and id, and mOutdoorStep ends on the last one.
            switch (TripModeType.values()[routeStep.mRouteType]) {
                case TripModeTypeDrive: {
                    ((DXNaviPath.DXRouteDriveStep) stepCopy).naviPath = naviPath;
                    ((DXNaviPath.DXRouteDriveStep) stepCopy).id = idKey;

                    path.mOutdoorStep = stepCopy;
                }
                break;
                case TripModeTypeWalk: {
                    ((DXNaviPath.DXRouteWalkStep) stepCopy).naviPath = naviPath;
                    ((DXNaviPath.DXRouteWalkStep) stepCopy).id = idKey;

                    path.mOutdoorStep = stepCopy;
                }
                break;
                case TripModeTypeTaxi: {
                    ((DXNaviPath.DXRouteTaxiStep) stepCopy).naviPath = naviPath;
                    ((DXNaviPath.DXRouteTaxiStep) stepCopy).id = idKey;

                    path.mOutdoorStep = stepCopy;
                }
                break;
                default: {

                }
                break;
            }
        }
    }

    /**
     * The end of emulated navigation is passed on to the listener; nothing else is done here.
     */
    @Override
    public void onEndEmulatorNavi() {
        if(mSearchListener != null){
            mSearchListener.OnAMapNaviEndEmulatorNavi();
        }
    }

    @Override
    public void onGetNavigationText(String arg0) {

    }

    @Override
    public void onGetNavigationText(int type, String arg1) {

    }

    @Override
    public void onGpsOpenStatus(boolean arg0) {

    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onInitNaviSuccess() {

    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo arg0) {

    }

    @Override
    @Deprecated
    public void onNaviInfoUpdated(AMapNaviInfo arg0) {

    }

    @Override
    public void onPlayRing(int arg0) {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] arg0) {

    }

    @Override
    public void onStartNavi(int arg0) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void showCross(AMapNaviCross arg0) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] arg0, byte[] arg1, byte[] arg2) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo arg0) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat arg0) {

    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] arg0) {

    }
}
