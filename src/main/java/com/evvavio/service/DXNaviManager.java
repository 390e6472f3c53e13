/*
 * Sits between callers and two navigation services. calculateRouteAsyn records the trip mode and
 * listener, then sends drive, walk and taxi requests to the drive service and bus, subway and
 * indoor requests to the bus service. Both services report back through the DXNaviSearchListener
 * callbacks here. These cache the result, select route 0 and forward to the listener method that
 * matches the recorded trip mode. Navigation control goes to the drive service's navi object, and
 * a polling task on a Handler delays GPS navigation until GPS is ready. initialize must run before
 * any search or navigation call.
 */
package com.evvavio.service;

import android.content.Context;
import android.os.Handler;

import com.velsanix.foundation.utils.DXLatLng;
import com.velsanix.map.interfaces.TripModeType;
import com.evvavio.overlay.DXNaviPath.DXRouteResult;
import com.evvavio.overlay.DXNaviPath.DXRoutePath;
import com.evvavio.overlay.DXNaviPath.DXRouteStep;

/**
 * 导航管理类，负责将各自的导航结果处理成符合规范的导航结果
 *
 */
public class DXNaviManager implements DXNaviSearchListener {

    // 单例实例对象
    private static DXNaviManager __instance = null;

    // 室内路径搜索服务
    protected DXBusNaviService mBusNaviService = null;
    // 室外搜索服务
    protected DXDriveNaviService mDriveNaviService = null;

    // 路径搜索监听器
    protected OnRouteSearchListener mSearchListener = null;
    // 导航事件回调
    protected OnDXMapNaviListener mNaviListener = null;

    // 缓存的规划路径结果
    protected DXRouteResult mCachedRouteResult = null;
    /**
     * Index into mCachedRouteResult.mPaths of the chosen route; -1 means nothing is cached, and
     * each successful search resets it to 0.
     */
    protected int mCachedSelectedRouteId = -1;

    // 选中的出行方式
    protected TripModeType mTripMode;

    // 获取单例实例
    public static DXNaviManager getInstance() {
        // Lazy singleton without locking; the handler field is created on the thread that first
        // calls this, and that thread must have a Looper.
        if (__instance == null) {
            __instance = new DXNaviManager();
        }
        return __instance;
    }

    /**
     * 清除缓存下来的导航路径结果
     */
    public void clearCachedRouteResult() {
        mCachedRouteResult = null;
        mCachedSelectedRouteId = -1;
    }

    /**
     * The id is stored even when nothing is cached, until the next search result resets it. The
     * navi selects by the outdoor step's id, not by this route index, and a path with no outdoor
     * step leaves the navi unchanged.
     */
    public void selectRouteId(int routeId) {
        mCachedSelectedRouteId = routeId;
        if (mDriveNaviService == null || mCachedRouteResult == null) {
            return;
        }
        DXRoutePath selectPath = mCachedRouteResult.mPaths.get(mCachedSelectedRouteId);
        if (selectPath == null) {
            return;
        }

        DXRouteStep outdoorStep = selectPath.getOutdoorStep();
        if (outdoorStep == null) {
            return;
        }
        mDriveNaviService.mAMapNavi.selectRouteId(outdoorStep.id);
    }

    /**
     * Returns null when nothing is cached; otherwise returns the path that mPaths.get gives for
     * the selected index.
     */
    public DXRoutePath getSelectedRoutePath() {
        if (mCachedRouteResult != null) {
            return mCachedRouteResult.mPaths.get(mCachedSelectedRouteId);
        }
        return null;
    }

    /**
     * 暂停导航
     */
    public void pauseNavi(){
        // Like resumeNavi and stopNavi, this uses the drive service without a null check, so
        // initialize must have run.
        mDriveNaviService.mAMapNavi.pauseNavi();
    }

    /**
     * 继续导航
     */
    public void resumeNavi() {
        mDriveNaviService.mAMapNavi.resumeNavi();
    }

    /**
     * 停止导航
     */
    public void stopNavi() {
        // Removes a pending GPS check first, so the polling task cannot start navigation after the
        // stop.
        if (mGPSCheckTask != null) {
            handler.removeCallbacks(mGPSCheckTask);
            mGPSCheckTask = null;
        }
        mDriveNaviService.mAMapNavi.stopNavi();
    }

    /**
     * 开始导航
     * @param type 1/GPS导航（等待GPS就绪后开始），其他值直接交给导航服务
     */
    public void startNavi(int type, OnDXMapNaviListener navilistener) {
        // Stored before the type check, so arrival and emulator-end events go to this listener
        // whichever type starts navigation.
        mNaviListener = navilistener;

        // 调用mDriveNaviService开始导航接口
        if (mDriveNaviService != null) {
            // Type 1 waits until GPS is ready and polls every 2 s. Calling it again removes an
            // older task that is still posted, so stopNavi can cancel the one that polls.
            if (type == 1) {
                if (mGPSCheckTask != null) handler.removeCallbacks(mGPSCheckTask);
                mGPSCheckTask = new GPSCheckTask();
                handler.post(mGPSCheckTask);
            }
            else {
                // Any type other than 1 starts at once, without waiting for GPS.
                mDriveNaviService.mAMapNavi.startNavi(type);
            }
        }
    }

    /**
     * 设置模拟导航速度
     * @param speed
     */
    public void setEmulatorNaviSpeed(int speed) {
        if (mDriveNaviService != null) {
            mDriveNaviService.mAMapNavi.setEmulatorNaviSpeed(speed);
        }
    }

    /**
     * 初始化导航服务
     *
     * @param context 当前的上下文环境对象
     */
    public void initialize(Context context) {
        // Both services get this manager as their search listener; that is how their results reach
        // OnRouteSearchSuccessful and OnRouteSearchFailed.
        mBusNaviService = DXBusNaviService.getInstance();
        mDriveNaviService = DXDriveNaviService.getInstance();

        // 初始化室内路径搜索服务
        mBusNaviService.initialize(context);
        mBusNaviService.setSearchListener(this);

        mDriveNaviService.initialize(context);
        mDriveNaviService.setDXNaviSearchListener(this);

    }

    /**
     * 异步计算规划路径
     *
     * @param startLatLng  起点
     * @param endLatLng    终点
     * @param searchListener 导航监听器
     */
    public void calculateRouteAsyn(TripModeType tripModeType, DXLatLng startLatLng, DXLatLng endLatLng, OnRouteSearchListener searchListener) {
        // The saved trip mode decides which listener method OnRouteSearchSuccessful calls, so a
        // new search made before the previous reply arrives changes how that reply is reported.
        mTripMode = tripModeType;
        mSearchListener = searchListener;
        switch (mTripMode) {
            // 开车
            case TripModeTypeDrive:
                calculateDriveRouteAsyn(startLatLng, endLatLng);
                break;
            // 乘坐公交
            case TripModeTypeBus:
                calculateBusRouteAsyn(startLatLng, endLatLng);
                break;
            // 步行
            case TripModeTypeWalk:
                calculateWalkRouteAsyn(startLatLng, endLatLng);
                break;
            // 室内导航
            case TripModeTypeIndoor:
                calculateIndoorRouteAsyn(startLatLng, endLatLng);
                break;
            case TripModeTypeTaxi:
                calculateTaxiRouteAsyn(startLatLng, endLatLng);
                break;
            // 地铁
            case TripModeTypeSubway:
                calculateSubwayRouteAsyn(startLatLng, endLatLng);
                break;
            // Modes not listed start no search, and the listener is never called.
            default:
                break;
        }
    }

    /**
     * 计算室外的规划路径
     *
     * @param startLatLng 起点
     * @param endLatLng   终点
     */
    public void calculateDriveRouteAsyn(DXLatLng startLatLng, DXLatLng endLatLng) {
        // Drive, walk and taxi all make this same no-argument call on the drive service.
        mDriveNaviService.calculateRouteAsyn();
    }

    /**
     * 计算公交的规划路径
     *
     * @param startLatLng 起点
     * @param endLatLng   终点
     */
    public void calculateBusRouteAsyn(DXLatLng startLatLng, DXLatLng endLatLng) {
        // Bus, subway and indoor all make this same call on the bus service.
        mBusNaviService.calculateBusRouteAsyn();
    }

    /**
     * 计算步行规划路径
     *
     * @param startLatLng 起点
     * @param endLatLng   终点
     */
    public void calculateWalkRouteAsyn(DXLatLng startLatLng, DXLatLng endLatLng) {
        mDriveNaviService.calculateRouteAsyn();
    }

    /**
     * 计算出租车规划路径
     *
     * @param startLatLng 起点
     * @param endLatLng   终点
     */
    public void calculateTaxiRouteAsyn(DXLatLng startLatLng, DXLatLng endLatLng) {
        mDriveNaviService.calculateRouteAsyn();
    }

    /**
     * 计算地铁的规划路径
     *
     * @param startLatLng 起点
     * @param endLatLng   终点
     */
    public void calculateSubwayRouteAsyn(DXLatLng startLatLng, DXLatLng endLatLng) {
        mBusNaviService.calculateBusRouteAsyn();
    }

    /**
     * 计算室内规划路径
     *
     * @param startLatLng 起点
     * @param endLatLng   终点
     */
    public void calculateIndoorRouteAsyn(DXLatLng startLatLng, DXLatLng endLatLng) {
        mBusNaviService.calculateBusRouteAsyn();
    }

    /**
     *路线规划失败
     *
     * @param error 错误消息
     */
    @Override
    public void OnRouteSearchFailed(String error) {
        // The listener is told before the cache is cleared, so during this callback
        // getSelectedRoutePath still returns the previous result.
        if (mSearchListener != null) {
            mSearchListener.onRouteSearchFailed(error);
        }

        // 清空缓存
        mCachedRouteResult = null;
        mCachedSelectedRouteId = -1;
    }

    /**
     * 成功的规划路线
     *
     * @param result 导航结果
     */
    @Override
    public void OnRouteSearchSuccessful(DXRouteResult result) {
        // The result is cached and route 0 selected before notifying, so the listener can read it
        // through getSelectedRoutePath. The 1000 passed as timeConsuming is a fixed value, not a
        // measured time.
        mCachedRouteResult = result;
        mCachedSelectedRouteId = 0;

        if (mSearchListener != null) {
            switch (mTripMode) {
                case TripModeTypeDrive:
                    mSearchListener.onDriveRouteSearched(result, 1000);
                    break;
                case TripModeTypeBus:
                    mSearchListener.onBusRouteSearched(result, 1000);
                    break;
                case TripModeTypeWalk:
                    mSearchListener.onWalkRouteSearched(result, 1000);
                    break;
                case TripModeTypeIndoor:
                    mSearchListener.onIndoorRouteSearched(result, 1000);
                    break;
                case TripModeTypeTaxi:
                    mSearchListener.onTaxiRouteSearched(result, 1000);
                    break;
                case TripModeTypeSubway:
                    mSearchListener.onSubwayRouteSearched(result, 1000);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void OnAMapNaviArriveDestination() {
        // Navigation events go to the listener from the most recent startNavi; with none set they
        // are dropped.
        if (mNaviListener != null) {
            mNaviListener.onDXNaviArriveDestination();
        }
    }

    @Override
    public void OnAMapNaviEndEmulatorNavi() {
        if (mNaviListener != null) {
            mNaviListener.onDXNaviEndEmulatorNavi();
        }
    }

    // 路径搜索监听器
    public interface OnRouteSearchListener {
        /**
         * 导航搜索失败
         *
         * @param error 错误消息
         */
        public void onRouteSearchFailed(String error);

        /**
         * 驾驶模式的导航搜索成功
         *
         * @param result 规划的路径结果
         */
        public void onDriveRouteSearched(DXRouteResult result, int timeConsuming);

        /**
         * 公交模式的导航搜索成功
         *
         * @param result 规划的路径结果
         */
        public void onBusRouteSearched(DXRouteResult result, int timeConsuming);

        /**
         * 步行模式的导航搜索成功
         *
         * @param result 规划的路径结果
         */
        public void onWalkRouteSearched(DXRouteResult result, int timeConsuming);

        /**
         * 打车模式的导航搜索成功
         *
         * @param result 规划的路径结果
         */
        public void onTaxiRouteSearched(DXRouteResult result, int timeConsuming);

        /**
         * 地铁模式的导航搜索成功
         *
         * @param result 规划的路径结果
         */
        public void onSubwayRouteSearched(DXRouteResult result, int timeConsuming);

        /**
         * 室内导航模式的导航搜索成功
         *
         * @param result 规划的路径结果
         */
        public void onIndoorRouteSearched(DXRouteResult result, int timeConsuming);
    }

    // 导航监听事件
    public interface OnDXMapNaviListener {

        // 已经到达的目的地
        void onDXNaviArriveDestination();

        // 模拟导航结束
        void onDXNaviEndEmulatorNavi();
    }

    /**
     * Created on the thread that constructs the singleton and bound to that thread's Looper;
     * GPSCheckTask runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * The task last posted by startNavi, kept so that stopNavi or a new type-1 start can remove
     * it; it is not reset once navigation begins.
     */
    private GPSCheckTask mGPSCheckTask = null;

    // 轮询GPS状态，就绪后开始GPS导航
    class GPSCheckTask implements Runnable {
        @Override
        public void run() {
            boolean isGpsReady = false;
            // With no drive service, GPS counts as not ready and the task keeps reposting.
            if (mDriveNaviService != null) {
                isGpsReady = mDriveNaviService.mAMapNavi.isGpsReady();
            }

            if (isGpsReady) {
                mDriveNaviService.mAMapNavi.startNavi(1);
                // Removes any other pending copy of this task, and no further check is posted.
                handler.removeCallbacks(this);
            }
            else {
                // GPS not ready: check again after 2000 ms, repeating until GPS is ready or
                // stopNavi removes the task.
                handler.postDelayed(this, 2 * 1000);
            }
        }
    }
}
