/*
 * Builds a route-selection screen with a map on top, a row of trip-mode tabs, and a white bottom
 * panel holding one of two lists: drive, taxi and walk routes, or bus and subway routes. Choosing
 * a tab records the trip mode on MapController and starts an asynchronous route search with this
 * fragment as listener. The matching search callback clears the outdoor map, builds an overlay for
 * each path that has a usable outdoor step, loads the list and selects its first entry. Selecting
 * an entry highlights or swaps overlays and hands the path's stored index to DXNaviManager.
 * Starting navigation opens a dialog that sends mode commands to EvvaVio.
 */
package com.evvavio.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.velsanix.foundation.utils.InOutDoorConfig;
import com.velsanix.foundation.utils.MathUtils;
import com.velsanix.map.fragment.DXBaseFragment;
import com.velsanix.map.interfaces.MapController;
import com.velsanix.map.interfaces.TripModeType;
import com.evvavio.api.EvvaVio;
import com.evvavio.dialog.CommomDialog;
import com.evvavio.mapstate.DXMapAPI;
import com.evvavio.overlay.BusRouteOverlay;
import com.evvavio.overlay.DXNaviPath;
import com.evvavio.overlay.DriveRouteOverlay;
import com.evvavio.service.DXNaviManager;
import com.evvavio.utlis.AMapUtil;
import com.evvavio.utlis.DXUIViewUtils;
import com.evvavio.views.component.DXGenericListViewLayout;
import com.evvavio.views.component.DXMapView;
import com.evvavio.views.component.RouteStrategyTabView;
import com.evvavio.views.component.RouteTransitListView;
import com.evvavio.views.component.SubwayRouteTransitListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment listens both to the route search and to the views it creates, and the callbacks
 * below use views built in InitializeLayout, so onCreateView must have run before any of them
 * fires.
 */
public class RouteSelectFragment extends DXBaseFragment implements DXNaviManager.OnRouteSearchListener, RouteStrategyTabView.OnRouteStrategyListener, SubwayRouteTransitListView.OnSubwayRouteTransitListener, RouteTransitListView.OnRouteTransitListener {
    /**
     * Map in the top slot; each search callback clears its outdoor map before drawing the new
     * result's overlays.
     */
    protected DXMapView mMapView;
    protected RouteStrategyTabView mRouteStrategyTabView;
    protected Context mContext;
    protected View mView;
    /**
     * Container whose three slots are filled in InitializeLayout: getChild(0) takes the map,
     * getChild(1) the mode tabs and getChild(2) the bottom panel.
     */
    protected DXGenericListViewLayout mListViewLayout;
    protected RelativeLayout mBottomLayout;
    /**
     * List for drive, taxi and walk results; the tag of each entry holds the DriveRouteOverlay
     * built for that path.
     */
    protected RouteTransitListView mRouteTransitView;
    /**
     * List for bus and subway results; the tag of each entry holds a BusRouteOverlay. Both lists
     * start hidden, and choosing one of the five handled modes makes exactly one of them visible.
     */
    protected SubwayRouteTransitListView mSubwayRouteTransitView;
    /**
     * Created once in onCreateView and shown by both start-navigation callbacks, so the route
     * itself is chosen beforehand through selectRouteId.
     */
    private CommomDialog mNaviModeSelectDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must run first, because it assigns mView, which this method returns.
        InitializeLayout(getActivity(), savedInstanceState);
        mNaviModeSelectDialog = new CommomDialog(getActivity(), "请选择导航模式", "模拟导航", "开始导航", new CommomDialog.OnButtonClickListener() {
            @Override
            public void OnClick(CommomDialog dialog, int buttonIndex) {
                super.OnClick(dialog, buttonIndex);
                // Button 0 starts simulated navigation and any other index starts real navigation;
                // both branches send goBack before the start command.
                if (buttonIndex == 0) {
                    EvvaVio.getInstance().OnReceiveCommand(DXUIViewUtils.createCommand("goBack"));
                    EvvaVio.getInstance().OnReceiveCommand(DXUIViewUtils.createCommand("startSimulate"));
                } else {
                    EvvaVio.getInstance().OnReceiveCommand(DXUIViewUtils.createCommand("goBack"));
                    EvvaVio.getInstance().OnReceiveCommand(DXUIViewUtils.createCommand("startNavigation"));
                }
            }
        });
        runCommand(null);
        return mView;
    }

    public void InitializeLayout(Context context, Bundle savedInstanceState) {
        mContext = context;

        // Root view of the screen, assigned to mView at the end of this method.
        m_relativeLayoutAll = new RelativeLayout(context);
        RelativeLayout.LayoutParams param_all = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        m_relativeLayoutAll.setLayoutParams(param_all);

        DXGenericListViewLayout listViewLayout = new DXGenericListViewLayout(context, 3);
        listViewLayout.attachToParament(m_relativeLayoutAll);
        mListViewLayout = listViewLayout;

        // Stays 0 when the chosen default mode is not among the configured modes, so the first tab
        // is selected.
        int selectItemIndex = 0;
        int defaultTripMode = InOutDoorConfig.getInstance().mDefaultTripMode;
        double startPosLon = DXMapAPI.getInstance().startPosLon;
        double startPosLat = DXMapAPI.getInstance().startPosLat;
        double targetPoiLon = DXMapAPI.getInstance().targetPoiLon;
        double targetPoiLat = DXMapAPI.getInstance().targetPoiLat;
        // Value between start position and target as returned by MathUtils; the 2000 threshold
        // below is compared against it unchanged.
        double distance = MathUtils.getGeodeticCircleDegree(startPosLon, startPosLat, targetPoiLon, targetPoiLat);
        if (distance <= 2000) { //距离较近，优先判断是否步行
            // If walking is one of the configured modes it replaces the configured default; if it
            // is absent, the default stays.
            for (int i = 0; i < InOutDoorConfig.getInstance().mTripModes.length; ++i) {
                int tripMode = InOutDoorConfig.getInstance().mTripModes[i];
                if (tripMode == TripModeType.TripModeTypeWalk.Value()) {
                    defaultTripMode = TripModeType.TripModeTypeWalk.Value();
                    break;
                }
            }
        }

        // The loop has no break, so a mode listed twice resolves to its last position; for
        // example, modes {2, 0, 2} with default 2 give index 2.
        for (int i = 0; i < InOutDoorConfig.getInstance().mTripModes.length; ++i) {
            int tripMode = InOutDoorConfig.getInstance().mTripModes[i];
            if (tripMode == defaultTripMode) {
                selectItemIndex = i;
            }
        }
        // One tab per configured mode, in configuration order, so tab positions line up with
        // selectItemIndex. Names are looked up by mode value, not position: mode 4 at position 0
        // takes mTripModesNameList[4].
        final List<RouteStrategyTabView.RouteStrategyInfo> strategyInfoList = new ArrayList<RouteStrategyTabView.RouteStrategyInfo>() {
            {
                for (int i = 0; i < InOutDoorConfig.getInstance().mTripModes.length; ++i) {
                    int tripMode = InOutDoorConfig.getInstance().mTripModes[i];
                    String tripModeName = InOutDoorConfig.getInstance().mTripModesNameList[tripMode];
                    add(new RouteStrategyTabView.RouteStrategyInfo(tripMode, tripModeName));
                }
            }
        };

        // The tab view reports selection and start-label clicks back here through the listener set
        // below.
        RouteStrategyTabView strategyTabView = new RouteStrategyTabView(context, strategyInfoList);
        strategyTabView.setTargetName(DXMapAPI.getInstance().targetPoiName);
        strategyTabView.setStartName(DXMapAPI.getInstance().startPoiName);
        strategyTabView.setOnRouteStrategyListener(this);
        strategyTabView.setLayoutParams(DXUIViewUtils.createLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listViewLayout.getChild(1).addView(strategyTabView);

        DXMapView mapView = new DXMapView(context);
        mapView.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mapView.initialize(savedInstanceState, 2);
        listViewLayout.getChild(0).addView(mapView);
        mMapView = mapView;
        // Bottom panel is a fixed 130 dp; both result lists fill it and are stacked, and
        // visibility decides which one shows.
        mBottomLayout = DXUIViewUtils.createRelativeLayout(getActivity(), ViewGroup.LayoutParams.MATCH_PARENT, Dp2Px(130));
        mBottomLayout.setBackgroundColor(Color.WHITE);
        mListViewLayout.getChild(2).addView(mBottomLayout);

        // Added hidden; OnRouteStrategySelectChanged decides which list becomes visible.
        mRouteTransitView = new RouteTransitListView(mContext);
        mRouteTransitView.setRouteTransitListener(this);
        mRouteTransitView.setLayoutParams(DXUIViewUtils.createLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mRouteTransitView.setVisibility(View.GONE);
        mBottomLayout.addView(mRouteTransitView);

        mSubwayRouteTransitView = new SubwayRouteTransitListView(mContext);
        mSubwayRouteTransitView.setSubwayRouteTransitListener(this);
        mSubwayRouteTransitView.setLayoutParams(DXUIViewUtils.createLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mSubwayRouteTransitView.setVisibility(View.GONE);
        mBottomLayout.addView(mSubwayRouteTransitView);
        // Runs after both lists exist and are attached, so a strategy-change callback triggered by
        // the selection finds them non-null.
        strategyTabView.setSelectedIndex(selectItemIndex);
        mView = m_relativeLayoutAll;
    }

    @Override
    public void OnRouteStrategySelectChanged(RouteStrategyTabView.RouteStrategyInfo info) {
        // info.Index carries the mode value passed when the tabs were built and is used as an
        // ordinal into TripModeType.values(), so mode values must match the enum order.
        MapController.getInstance().tripMode = TripModeType.values()[info.Index];
        if (MapController.getInstance().tripMode == TripModeType.TripModeTypeDrive || MapController.getInstance().tripMode == TripModeType.TripModeTypeTaxi || MapController.getInstance().tripMode == TripModeType.TripModeTypeWalk) {
            // Both lists are reset and only the one for this mode's family is shown; any other
            // mode leaves visibility as it was but still starts a search.
            mRouteTransitView.Reset();
            mRouteTransitView.setVisibility(View.VISIBLE);
            mSubwayRouteTransitView.setVisibility(View.GONE);
            mSubwayRouteTransitView.Reset();
        } else if (MapController.getInstance().tripMode == TripModeType.TripModeTypeBus || MapController.getInstance().tripMode == TripModeType.TripModeTypeSubway) {
            mSubwayRouteTransitView.Reset();
            mRouteTransitView.setVisibility(View.GONE);
            mSubwayRouteTransitView.setVisibility(View.VISIBLE);
            mRouteTransitView.Reset();
        }
        // The fragment is the listener, so the result comes back through one of the route-searched
        // callbacks below or onRouteSearchFailed.
        DXNaviManager.getInstance().calculateRouteAsyn(MapController.getInstance().tripMode, null, null, this);
    }

    @Override
    public void OnClickExitRouteSelect() {
        EvvaVio.getInstance().Exit();
    }

    /**
     * Every tag in the list must be a DriveRouteOverlay, as set by the drive, walk and taxi
     * callbacks. All routes stay drawn; the selected one is made opaque and raised to z-index 1000
     * above the others at 5. selectIndex is the selected route's stored path index (its Index).
     */
    @Override
    public void OnRouteTransitSelectChanged(List<RouteTransitListView.NaviPathInfo> pathinfoList, int selectIndex) {
        // Only the selected route gets zoomToSpan, so the camera ends up framing it after the
        // earlier per-route zooms.
        for (int i = 0; i < pathinfoList.size(); ++i) {
            RouteTransitListView.NaviPathInfo pathinfo = pathinfoList.get(i);
            DriveRouteOverlay routeOverlay = (DriveRouteOverlay) pathinfo.tag;
            if (pathinfo.Index == selectIndex) {
                routeOverlay.setTransparency(1.0f);
                routeOverlay.setZIndex(1000.0f);
                routeOverlay.zoomToSpan();
            } else {
                routeOverlay.setTransparency(0.5f);
                routeOverlay.setZIndex(5.0f);
            }
        }
        // The stored path index, so the navigator selects the highlighted route even when a path
        // was skipped for lacking an outdoor step.
        DXNaviManager.getInstance().selectRouteId(selectIndex);
    }

    @Override
    public void OnStartNavigationClicked(RouteTransitListView.NaviPathInfo pathinfo) {
        // The path argument is unused; the dialog only chooses between simulated and real
        // navigation for the route already passed to selectRouteId.
        mNaviModeSelectDialog.show();
    }

    @Override
    public void OnSubwayRouteSelectChanged(SubwayRouteTransitListView.SubwayPathInfo pathinfo, SubwayRouteTransitListView.SubwayPathInfo pathinfoBefore) {
        // Takes the previously selected bus overlay off the map, so only the selected bus or
        // subway route stays drawn.
        if (pathinfoBefore != null && pathinfoBefore.tag != null) {
            BusRouteOverlay routeOverlayBefore = (BusRouteOverlay) pathinfoBefore.tag;
            routeOverlayBefore.removeFromMap();
        }
        if (pathinfo != null && pathinfo.tag != null) {
            BusRouteOverlay routeOverlay = (BusRouteOverlay) pathinfo.tag;
            // Removing before adding redraws the overlay from an off-map state, then the camera is
            // fitted to it.
            routeOverlay.removeFromMap();
            routeOverlay.addToMap();
            routeOverlay.zoomToSpan();
        }
        // Passes the stored path index, not the list position, matching how the drive list reports
        // its selection.
        DXNaviManager.getInstance().selectRouteId(pathinfo.Index);
    }

    @Override
    public void OnSubwayStartNavigation(SubwayRouteTransitListView.SubwayPathInfo pathinfo) {
        BusRouteOverlay tag = (BusRouteOverlay) pathinfo.tag;
        // Opens the same mode dialog as the drive list's start button.
        mNaviModeSelectDialog.show();
    }

    @Override
    public void onDriveRouteSearched(DXNaviPath.DXRouteResult result, int timeConsuming) {
        // Clears whatever the previous search drew, bus overlays included, before drawing drive
        // routes.
        mMapView.getOutdoorMap().clear();
        List<RouteTransitListView.NaviPathInfo> pathInfoList = new ArrayList<RouteTransitListView.NaviPathInfo>();
        int routePathCount = result.getPaths().size();
        for (int i = 0; i < routePathCount; ++i) {
            DXNaviPath.DXRoutePath routePath = result.getPaths().get(i);
            DXNaviPath.DXRouteStep routeStep = routePath.getOutdoorStep();
            // A path without an outdoor step gets no entry, while Index and the name keep the
            // original position i; three paths where path 0 lacks an outdoor step give entries
            // with Index 1 and 2, named 方案2 and 方案3.
            if (routeStep == null) continue;
            // The outdoor step is cast to the drive step type; onTaxiRouteSearched does the same
            // cast, while onWalkRouteSearched casts to the walk step type.
            DriveRouteOverlay routeOverlay = new DriveRouteOverlay(
                    mContext, mMapView.getOutdoorMap(), ((DXNaviPath.DXRouteDriveStep) routeStep).naviPath);
            routeOverlay.setRouteWidth(DXUIViewUtils.Dp2Px(13));
            routeOverlay.setNodeIconVisibility(false);
            // Every kept route is drawn and zoomed here; selecting a list entry afterwards sets
            // transparency, z-order and the final zoom through OnRouteTransitSelectChanged.
            routeOverlay.removeFromMap();
            routeOverlay.addToMap();
            routeOverlay.zoomToSpan();

            RouteTransitListView.NaviPathInfo sinfo = new RouteTransitListView.NaviPathInfo();
            sinfo.Index = i;
            sinfo.Name = "方案" + Integer.toString(i + 1);
            sinfo.Distance = DXUIViewUtils.distanceStrFromInteger(routePath.getDistance());
            sinfo.Duration = DXUIViewUtils.getDurationText(routePath.getDuration());
            sinfo.tag = routeOverlay;
            pathInfoList.add(sinfo);
        }
        // Whether no paths came back or none had an outdoor step, the message replaces the list.
        if (pathInfoList.size() == 0) {
            mRouteTransitView.SetErrorText("无可通行路线，请选择其他交通方式。");
        } else {
            mRouteTransitView.LoadData(pathInfoList);
            // Selects list position 0, which is the first kept path and not necessarily path 0.
            mRouteTransitView.selectIndex(0);
        }
    }

    @Override
    public void onIndoorRouteSearched(DXNaviPath.DXRouteResult result, int timeConsuming) {

    }

    @Override
    public void onBusRouteSearched(DXNaviPath.DXRouteResult result, int timeConsuming) {
        // Clears the previous search's overlays before building bus overlays.
        mMapView.getOutdoorMap().clear();
        List<SubwayRouteTransitListView.SubwayPathInfo> pathInfoList = new ArrayList<SubwayRouteTransitListView.SubwayPathInfo>();
        int routePathCount = result.getPaths().size();
        for (int i = 0; i < routePathCount; ++i) {
            DXNaviPath.DXRoutePath routePath = result.getPaths().get(i);
            DXNaviPath.DXRouteStep routeStep = routePath.getOutdoorStep();
            // Paths whose outdoor step is missing or is not a bus step are skipped, with Index
            // keeping the original position i.
            if (routeStep != null && routeStep instanceof DXNaviPath.DXRouteBusStep) {
                DXNaviPath.DXRouteBusStep dxBusRouteStep = (DXNaviPath.DXRouteBusStep) routeStep;
                DXNaviPath.DXBusPath path = dxBusRouteStep.mBusPath;
                // Built from the bus path plus the step's start and end positions, but not added
                // to the map here; OnSubwayRouteSelectChanged adds the selected overlay and
                // removes the previous one.
                BusRouteOverlay routeOverlay = new BusRouteOverlay(
                        mContext, mMapView.getOutdoorMap(), dxBusRouteStep.mBusPath, routeStep.mStartPoint.getPosition(), routeStep.mEndPoint.getPosition());
                routeOverlay.setNodeIconVisibility(true);
                routeOverlay.setRouteWidth(DXUIViewUtils.Dp2Px(7));
                routeOverlay.zoomToSpan();

                SubwayRouteTransitListView.SubwayPathInfo sinfo = new SubwayRouteTransitListView.SubwayPathInfo();
                sinfo.Index = i;
                // Both the title and the detail text are produced by AMapUtil from the same bus
                // path.
                sinfo.PathDecs = AMapUtil.getBusPathTitle(path);
                sinfo.PathDetails = AMapUtil.getBusPathDes(path);
                sinfo.tag = routeOverlay;
                pathInfoList.add(sinfo);
            }
        }
        if (pathInfoList.size() == 0) {
            mSubwayRouteTransitView.SetErrorText("无可通行路线，请选择其他交通方式。");
        } else {
            mSubwayRouteTransitView.loadData(pathInfoList);
            // Selects the first kept entry; its Index is the original path position.
            mSubwayRouteTransitView.selectIndex(0);
        }
    }

    @Override
    public void onWalkRouteSearched(DXNaviPath.DXRouteResult result, int timeConsuming) {
        // Clears earlier overlays before drawing walk routes.
        mMapView.getOutdoorMap().clear();
        List<RouteTransitListView.NaviPathInfo> pathInfoList = new ArrayList<RouteTransitListView.NaviPathInfo>();
        int routePathCount = result.getPaths().size();
        for (int i = 0; i < routePathCount; ++i) {
            DXNaviPath.DXRoutePath routePath = result.getPaths().get(i);
            DXNaviPath.DXRouteStep routeStep = routePath.getOutdoorStep();
            if (routeStep == null) continue;
            // Handled like drive results except that the outdoor step is cast to the walk step
            // type, so a walk search must return walk steps.
            DriveRouteOverlay routeOverlay = new DriveRouteOverlay(
                    mContext, mMapView.getOutdoorMap(), ((DXNaviPath.DXRouteWalkStep) routeStep).naviPath);
            routeOverlay.setRouteWidth(DXUIViewUtils.Dp2Px(13));
            routeOverlay.setNodeIconVisibility(false);
            routeOverlay.removeFromMap();
            routeOverlay.addToMap();
            routeOverlay.zoomToSpan();

            RouteTransitListView.NaviPathInfo sinfo = new RouteTransitListView.NaviPathInfo();
            // As with drive, the stored Index keeps the original path position even when earlier
            // paths were skipped.
            sinfo.Index = i;
            sinfo.Name = "方案" + Integer.toString(i + 1);
            sinfo.Distance = DXUIViewUtils.distanceStrFromInteger(routePath.getDistance());
            sinfo.Duration = DXUIViewUtils.getDurationText(routePath.getDuration());
            sinfo.tag = routeOverlay;
            pathInfoList.add(sinfo);
        }
        if (pathInfoList.size() == 0) {
            mRouteTransitView.SetErrorText("无可通行路线，请选择其他交通方式。");
        } else {
            mRouteTransitView.LoadData(pathInfoList);
            mRouteTransitView.selectIndex(0);
        }
    }

    @Override
    public void onTaxiRouteSearched(DXNaviPath.DXRouteResult result, int timeConsuming) {
        // Taxi results are handled exactly like drive results, including the cast to the drive
        // step type.
        mMapView.getOutdoorMap().clear();
        List<RouteTransitListView.NaviPathInfo> pathInfoList = new ArrayList<RouteTransitListView.NaviPathInfo>();
        int routePathCount = result.getPaths().size();
        for (int i = 0; i < routePathCount; ++i) {
            DXNaviPath.DXRoutePath routePath = result.getPaths().get(i);
            DXNaviPath.DXRouteStep routeStep = routePath.getOutdoorStep();
            if (routeStep == null) continue;
            DriveRouteOverlay routeOverlay = new DriveRouteOverlay(
                    mContext, mMapView.getOutdoorMap(), ((DXNaviPath.DXRouteDriveStep) routeStep).naviPath);
            routeOverlay.setRouteWidth(DXUIViewUtils.Dp2Px(13));
            routeOverlay.setNodeIconVisibility(false);
            routeOverlay.removeFromMap();
            routeOverlay.addToMap();
            routeOverlay.zoomToSpan();

            RouteTransitListView.NaviPathInfo sinfo = new RouteTransitListView.NaviPathInfo();
            sinfo.Index = i;
            sinfo.Name = "方案" + Integer.toString(i + 1);
            sinfo.Distance = DXUIViewUtils.distanceStrFromInteger(routePath.getDistance());
            sinfo.Duration = DXUIViewUtils.getDurationText(routePath.getDuration());
            sinfo.tag = routeOverlay;
            pathInfoList.add(sinfo);
        }
        if (pathInfoList.size() == 0) {
            mRouteTransitView.SetErrorText("无可通行路线，请选择其他交通方式。");
        } else {
            mRouteTransitView.LoadData(pathInfoList);
            mRouteTransitView.selectIndex(0);
        }
    }

    @Override
    public void onSubwayRouteSearched(DXNaviPath.DXRouteResult result, int timeConsuming) {
        // Handled the same way as onBusRouteSearched; subway paths are kept only when their
        // outdoor step is a bus step.
        mMapView.getOutdoorMap().clear();
        List<SubwayRouteTransitListView.SubwayPathInfo> pathInfoList = new ArrayList<SubwayRouteTransitListView.SubwayPathInfo>();
        int routePathCount = result.getPaths().size();
        for (int i = 0; i < routePathCount; ++i) {
            DXNaviPath.DXRoutePath routePath = result.getPaths().get(i);
            DXNaviPath.DXRouteStep routeStep = routePath.getOutdoorStep();
            if (routeStep != null && routeStep instanceof DXNaviPath.DXRouteBusStep) {
                DXNaviPath.DXRouteBusStep dxBusRouteStep = (DXNaviPath.DXRouteBusStep) routeStep;
                DXNaviPath.DXBusPath path = dxBusRouteStep.mBusPath;
                BusRouteOverlay routeOverlay = new BusRouteOverlay(
                        mContext, mMapView.getOutdoorMap(), dxBusRouteStep.mBusPath, routeStep.mStartPoint.getPosition(), routeStep.mEndPoint.getPosition());
                routeOverlay.setNodeIconVisibility(true);
                routeOverlay.setRouteWidth(DXUIViewUtils.Dp2Px(7));
                routeOverlay.zoomToSpan();

                SubwayRouteTransitListView.SubwayPathInfo sinfo = new SubwayRouteTransitListView.SubwayPathInfo();
                sinfo.Index = i;
                sinfo.PathDecs = AMapUtil.getBusPathTitle(path);
                sinfo.PathDetails = AMapUtil.getBusPathDes(path);
                sinfo.tag = routeOverlay;
                pathInfoList.add(sinfo);
            }
        }
        if (pathInfoList.size() == 0) {
            mSubwayRouteTransitView.SetErrorText("无可通行路线，请选择其他交通方式。");
        } else {
            mSubwayRouteTransitView.loadData(pathInfoList);
            mSubwayRouteTransitView.selectIndex(0);
        }
    }

    @Override
    public void onRouteSearchFailed(String errorMessage) {
        // Clears the map and sets the message on both lists, so whichever one is visible shows the
        // failure.
        mMapView.getOutdoorMap().clear();
        mRouteTransitView.SetErrorText(errorMessage);
        mSubwayRouteTransitView.SetErrorText(errorMessage);
    }

    @Override
    public void OnStartTextViewClicked() {
        // goBack is sent before the command that opens start-position input.
        EvvaVio.getInstance().OnReceiveCommand(DXUIViewUtils.createCommand("goBack"));
        EvvaVio.getInstance().OnReceiveCommand(DXUIViewUtils.createCommand("inputStartPosition"));
    }
}
