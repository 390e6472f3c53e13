/*
 * Shows a bus route on the AMap map, with a tip banner at the top and a button bar at the bottom.
 * InitializeLayout creates the container and banner, and InitializeBottomLayout adds the bar into
 * that same container, so it needs the layout method to have run first. runCommand reads a
 * serialized bus step from a bundle or the fragment arguments. It draws the step with a
 * BusRouteOverlay and fills both views with texts derived from the path, so both views must
 * already exist. As a RouteSmoothListener it shows updated text in the banner, and on finish it
 * reports to EvvaVio and changes the bar text.
 */
package com.evvavio.views;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.velsanix.foundation.utils.DXBitmapFactory;
import com.velsanix.foundation.utils.InOutDoorConfig;
import com.evvavio.api.EvvaVio;
import com.evvavio.overlay.BusRouteOverlay;
import com.evvavio.overlay.DXNaviPath;
import com.evvavio.overlay.DXRouteOverlay;
import com.evvavio.overlay.RouteSmoothListener;
import com.evvavio.utlis.AMapUtil;
import com.evvavio.utlis.DXUIViewUtils;
import com.evvavio.views.component.NaviButtonView;
import com.evvavio.views.component.NaviTipView;

public class AMapBusNaviFragment extends AMapBaseFragment implements AMap.OnMapLoadedListener, AMap.OnMapClickListener, AMap.InfoWindowAdapter,
AMap.OnInfoWindowClickListener, AMap.OnMarkerClickListener,RouteSmoothListener{
	public NaviTipView mNaviTipView;
	public NaviButtonView mNaviButtonView;
	
	public String pathUrlText = "";
	/**
	 * Set only by runCommand from the "routeStep" entry; stays null if that entry is missing.
	 */
	protected DXNaviPath.DXRouteBusStep dxBusRouteStep = null;
	/**
	 * Created only when a route step was found, so subclasses must null-check it before starting
	 * or pausing smoothing.
	 */
	protected BusRouteOverlay routeOverlay = null;
	protected DXRouteOverlay mRouteOverlay;
	
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	/**
     * 初始化布局，封装好的接口方法
     */
	@Override
	protected void InitializeLayout(){
		// Shared container: InitializeBottomLayout later adds into this instance as well.
		m_relativeLayoutAll = new RelativeLayout(getActivity());
		m_relativeLayoutAll.setId(RELATIVE_ALL_ID);	
		
		m_title_margin = Dp2Px(112);
		mNaviTipView = new NaviTipView(getActivity());
		mNaviTipView.setId(RELATIVE_ID);
		//设置警告图标
		mNaviTipView.setImageSource(DXBitmapFactory.getInstance().loadBitmapNoScale("ab_point_warn_icon.png"));
		
		// The width is MATCH_PARENT, so the tip banner spans the whole width at 100dp high.
		RelativeLayout.LayoutParams params_navi_tip = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Dp2Px(100));
		
		m_relativeLayoutAll.addView(mNaviTipView, params_navi_tip);
		
		// The whole relative layout becomes the fragment's root view.
		mView = m_relativeLayoutAll;
	}
	@Override
	protected void InitializeBottomLayout(){
		mNaviButtonView = new NaviButtonView(getActivity());
		mNaviButtonView.setId(TEXTVIEW_BOTTOM_CONTENT_ID);
		RelativeLayout.LayoutParams params_navi_button = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Dp2Px(40));
		// Pins the 40 dp bar to the bottom, while the tip banner stays at the container's top by
		// default.
		params_navi_button.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		//设置文字的颜色
		mNaviButtonView.setTextColor(Color.GREEN);
		mNaviButtonView.setImageSource(DXBitmapFactory.getInstance().loadBitmapNoScale("icon_close.png"));
		
		//按钮绑定事件
		mNaviButtonView.setNaviButtonListener(new NaviButtonView.NaviButtonListener(){
			@Override
			public void OnNaviButtonClicked() {
				
			}
			
		});
		//添加到布局
		m_relativeLayoutAll.addView(mNaviButtonView,params_navi_button);
	}
	@SuppressLint("NewApi")
	@Override
	public void runCommand(Bundle bundle){
		setTitle(InOutDoorConfig.getInstance().mName);
		Bundle args=null;
		// A non-null bundle wins over the fragment arguments, so runCommand(null) reads
		// getArguments() instead.
		if(bundle==null)
			args=getArguments();
		else args=bundle;
		//寻路结构
		dxBusRouteStep = (DXNaviPath.DXRouteBusStep)args.getSerializable("routeStep");
		// Without a step nothing is drawn and both views keep their earlier text.
		if(dxBusRouteStep!=null){
			DXNaviPath.DXBusPath path = dxBusRouteStep.mBusPath;
			// The overlay takes its endpoints from the step's start and end point positions, not
			// from the path itself.
			routeOverlay = new BusRouteOverlay(this.getActivity(), aMap, dxBusRouteStep.mBusPath,
					dxBusRouteStep.mStartPoint.getPosition(), dxBusRouteStep.mEndPoint.getPosition());
			routeOverlay.setNodeIconVisibility(true);//设置节点marker是否显示
			routeOverlay.setRouteWidth(DXUIViewUtils.Dp2Px(7));
			// The camera is fitted to the route's span, then the overlay's lines and node markers
			// are put on the map.
			routeOverlay.zoomToSpan();
			routeOverlay.addToMap();
			
			// The bar gets the path description and the banner gets the path title.
			mNaviButtonView.setText(AMapUtil.getBusPathDes2(path));
			mNaviTipView.setText(AMapUtil.getBusPathTitle(path));
		}
	}
	/**
     * marker点击事件回调函数
     */
	@Override
	public boolean onMarkerClick(Marker arg0) {
	
		// Returning false reports the click as not consumed.
		return false;
	}

	/**
	 * 监听点击infowindow窗口事件回调函数
	 */
	@Override
	public void onInfoWindowClick(Marker arg0) {
	}
	@Override
	public View getInfoContents(Marker arg0) {
		
		return null;
	}
	@Override
	public View getInfoWindow(Marker arg0) {
		return null;
	}
	@Override
	public void onMapClick(LatLng arg0) {
		
	}
	/**
     * 地图加载完成回调函数
     */
	@Override
	public void onMapLoaded() {
	
	}
	@Override
    public void OnSmoothFinished(){
        // EvvaVio is told first, then the bar switches to the end-of-navigation text.
        EvvaVio.getInstance().MapRouteFinished();
        mNaviButtonView.setText("导航结束");
    }
    @Override
    public void OnCurrentRouteUpdated(String speakStr){
    	// Sets the banner text directly on whatever thread delivers the callback.
    	mNaviTipView.setText(speakStr);
    }
}
