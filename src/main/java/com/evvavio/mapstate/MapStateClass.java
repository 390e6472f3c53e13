/*
 * Base map state that turns the route path selected in DXNaviManager into a list of MapRoute
 * objects through a subclass-supplied factory and plays them in order from index 0.
 * processStartState starts the selected path right away, or requests an asynchronous route
 * calculation and retries when a successful result arrives. The hooks for location, position,
 * route completion, forced indoor/outdoor switching and sharing are empty here and are overridden
 * by states such as MapScanState and MapSimulateState. routeArray, currentRoute and
 * currentRouteIndex are the shared progress that those overrides read and advance.
 */
package com.evvavio.mapstate;

import android.os.Bundle;

import com.velsanix.map.interfaces.MapController;
import com.velsanix.map.interfaces.TripModeType;
import com.soldalix.DXLocationResult;
import com.evvavio.maproute.IMapRouteFactory;
import com.evvavio.maproute.MapRoute;
import com.evvavio.maproute.MapRouteListener;
import com.evvavio.overlay.DXNaviPath;
import com.evvavio.service.DXNaviManager;

import java.util.ArrayList;
import java.util.List;

/** 地图显示状态基类 */
public class MapStateClass implements MapRouteListener {
    /**
     * Replaced wholesale by the factory's list on each successful start, not appended to.
     */
    protected List<MapRoute> routeArray = new ArrayList<MapRoute>();
    protected MapRoute currentRoute = null;
    /**
     * -1 means no route is playing; otherwise it indexes routeArray and matches currentRoute.
     */
    protected int currentRouteIndex = -1;
    /**
     * Null in this class; a subclass must set it before startSelectedRoutePath finds a selected
     * path, or the CreateMapRoute call throws a NullPointerException.
     */
    protected IMapRouteFactory mMapRouteFactory = null;
    public TripModeType mTripMode = TripModeType.TripModeTypeIndoor;
    /**
     * Read by subclass location handlers, such as MapScanState, to decide whether to react to
     * indoor/outdoor changes; true by default.
     */
    protected boolean mHandleLocationTypeChange = true;

    /**
     * Returns true whenever a selected path exists, even if the factory returns an empty list and
     * no route starts; returns false only when nothing is selected. This state is passed to the
     * factory as the listener for every created route.
     */
    protected boolean startSelectedRoutePath() {

        DXNaviPath.DXRoutePath dxRoutePath = DXNaviManager.getInstance()
                .getSelectedRoutePath();

        boolean isSuccessful = false;

        if (null != dxRoutePath) {
            routeArray = mMapRouteFactory.CreateMapRoute(dxRoutePath, this);
            // An empty list leaves currentRoute and currentRouteIndex as they were.
            if (routeArray.size() > 0) {
                currentRoute = routeArray.get(0);
                currentRouteIndex = 0;
                currentRoute.Start();
            }

            isSuccessful = true;
        }

        return isSuccessful;
    }

    @Override
    public void OnMapRouteFinished() {

    }

    public void processRouteFinished() {

    }

    public void processCurrentRouteFinished() {

    }

    /**
     * 在处理位置变化状态位
     *
     * @param beforeState
     *            变化之前的位置状态
     * @param state
     *            变后后的位置状态
     */
    public void processLocationTypeChange(int beforeState, int state) {

    }

    /**
     * 位置信息变化处理
     *
     * @param locationResult
     */
    public void processPositionChange(DXLocationResult locationResult) {

    }

    public void processStartState() {
        boolean startSuccess = startSelectedRoutePath();
        if (!startSuccess) {

            // Uses the controller's trip mode, not this state's mTripMode field.
            TripModeType modetype = MapController.getInstance().tripMode;

            // 尚无选中路径时先计算路径，结果返回后再启动
            DXNaviManager.getInstance().calculateRouteAsyn(modetype, null,
                    null, new DXNaviManager.OnRouteSearchListener() {
                        @Override
                        public void onWalkRouteSearched(
                                DXNaviPath.DXRouteResult dxRouteResult, int timeConsuming) {
                            // Each success callback ignores its result argument and re-reads the
                            // selected path, so a route starts only if the search left a selected
                            // path in DXNaviManager; the return value is discarded.
                            startSelectedRoutePath();
                        }

                        @Override
                        public void onTaxiRouteSearched(
                                DXNaviPath.DXRouteResult dxRouteResult, int timeConsuming) {
                            startSelectedRoutePath();
                        }

                        @Override
                        public void onSubwayRouteSearched(
                                DXNaviPath.DXRouteResult dxRouteResult, int timeConsuming) {
                            startSelectedRoutePath();
                        }

                        // A failed search is ignored, so the state stays with no current route.
                        @Override
                        public void onRouteSearchFailed(String errString) {

                        }

                        @Override
                        public void onIndoorRouteSearched(
                                DXNaviPath.DXRouteResult dxRouteResult, int timeConsuming) {
                            startSelectedRoutePath();
                        }

                        @Override
                        public void onDriveRouteSearched(
                                DXNaviPath.DXRouteResult dxRouteResult, int timeConsuming) {
                            startSelectedRoutePath();
                        }

                        @Override
                        public void onBusRouteSearched(
                                DXNaviPath.DXRouteResult dxRouteResult, int timeConsuming) {
                            startSelectedRoutePath();
                        }
                    });
        }
    }

    /**
     * 强制切换室内外
     *
     * @param bIndoor
     */
    public void forceChangeLocationType(boolean bIndoor) {

    }

    /**
     * Overload that takes a page bundle; MapScanState overrides only this one, not the
     * single-argument version.
     */
    public void forceChangeLocationType(boolean bIndoor, Bundle bundle) {

    }

    /**
     * 地图状态传递
     */
    public void processMapStateShare() {

    }
}
