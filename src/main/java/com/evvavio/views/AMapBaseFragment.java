/*
 * Base map screen that builds its whole view in code: a blue title bar with a back button and
 * title, an AMap map below it, and overlay controls for locating, zooming, the compass and an
 * indoor switch. onCreateView calls InitializeLayout, InitializeAMap, InitializeBottomLayout and
 * InitializeMapElements in that order, each adding to m_relativeLayoutAll, then calls
 * runCommand(null) so that a subclass can draw its content from the fragment arguments. The
 * fragment forwards its lifecycle to the map view. Camera-follow modes are kept in DXMapAPI, and
 * modes 1 and 2 are turned into outdoorToLocate commands sent to EvvaVio.
 */
package com.evvavio.views;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.velsanix.foundation.utils.DXBitmapFactory;
import com.velsanix.foundation.utils.InOutDoorConfig;
import com.velsanix.map.fragment.DXBaseFragment;
import com.soldalix.DXIntegratedLocationManager;
import com.soldalix.DXLocationResult;
import com.evvavio.api.EvvaVio;
import com.evvavio.dialog.CommomDialog;
import com.evvavio.mapstate.DXMapAPI;
import com.evvavio.utlis.DXUIViewUtils;
import com.evvavio.utlis.NewTTSController;
import com.evvavio.utlis.ToastUtil;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class AMapBaseFragment extends DXBaseFragment {
	
	protected RelativeLayout rl_map;
	protected ImageView iv_compass;
	protected ImageView iv_location;
	protected ImageView iv_indoor;
	protected TextureMapView mapView;
	/**
	 * Set in InitializeAMap and cleared in onDestroyView; the click and camera listeners use it
	 * without a null check, so they assume a live view.
	 */
	protected AMap aMap;
	
	/**
	 * Root of the whole screen, returned from onCreateView as mView; every Initialize step adds to
	 * it, so InitializeLayout must run first.
	 */
	protected RelativeLayout m_relativeLayoutAll;
	
	/**
	 * Fixed view ids used as RelativeLayout anchors, e.g. the map container sits BELOW
	 * RELATIVE_ID, the title bar.
	 */
	protected int RELATIVE_ALL_ID = 0x0f010001;
	protected int RELATIVE_ID = 0x0f010002;
	protected int IMG_BACK_ID = 0x0f020001;
	protected int TEXTVIEW_TITLE_ID = 0x0f020002;
	protected int TEXTVIEW_BOTTOM_CONTENT_ID = 0x0f020003;
	protected int MAP_VIEW_ID = 0x0f030001;
	
	/**
	 * Small integer ids for the map container and overlay controls; id_iv_location is placed BELOW
	 * id_iv_indoor and id_iv_zoom_jian BELOW id_iv_zoom_jia.
	 */
	protected int id_rl_all = 1;
    protected int id_rl_gaode = 2;
    protected int id_rl_top_all = 3;
    protected int id_rl_destination = 4;
    protected int id_rl_location = 5;
    protected int id_rl_zoom = 6;
    protected int id_map_gaode=7;
	protected int id_iv_back = 8;
	protected int id_tv_bjnz = 9;
	protected int id_tv_selectdeStination = 10;
	protected int id_iv_location = 11;
	protected int id_iv_zoom_jia = 12;
	protected int id_iv_zoom_jian = 13;
	protected int id_rl_iv_back = 14;
	protected int id_rl_beijingnanzhan = 15;
	protected int id_iv_indoor= 999;
	
	/**
	 * Kept from onCreate and passed to InitializeAMap, so the map view gets the bundle from
	 * creation rather than the one onCreateView receives.
	 */
	private Bundle mSavedInstanceState;
	protected View mView;
	
	private CommomDialog mExitFragmentConfirmDialog = null;
	/**
	 * Only ever set to 0 here; setCameraAttachMode and updateCameraModeUI keep the mode in
	 * DXMapAPI instead.
	 */
	protected int mCameraAttachMode = 0;
	
	/**
	 * Replaced by Dp2Px(62) in InitializeLayout before InitializeMapElements uses it as the
	 * compass top margin, so the -50 start value is never applied.
	 */
	protected int m_title_margin = -50;
	
	MapButtonListener mMapButtonListener = null;
	
	protected TextView textView_title = null;
	
	public interface MapButtonListener
	{
		void onLocationModeButtonClick();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Stops speech, such as the notice a subclass speaks in runCommand, so it does not go on
		// while the screen is hidden.
		NewTTSController.getInstance().stopSpeaking();
		if (mapView != null) mapView.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (mapView != null) mapView.onResume();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The map view goes with the fragment's view; a new view gets a new map, which aMap
		// then takes up with its style and settings.
		if (mapView != null) mapView.onDestroy();
		aMap = null;
	}
	
    /**
     * Needs InitializeMapElements to have created iv_indoor. INVISIBLE, not GONE, keeps its space,
     * so iv_location, laid out below it, does not move.
     */
    protected void setIndoorBtnVisible(boolean visible)
    {
    	if (visible)
    	{
    		iv_indoor.setVisibility(View.VISIBLE);
    	}
    	else
    	{
    		iv_indoor.setVisibility(View.INVISIBLE);
    	}
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSavedInstanceState = savedInstanceState;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// Order matters: the layout creates the root and title bar, which the map is anchored
		// below, and the map elements come last so they are drawn over the map.
		InitializeLayout();
		InitializeAMap(mSavedInstanceState);
		InitializeBottomLayout();
		InitializeMapElements();
		
		// Each view creation runs the command again on a fresh map; a subclass reading null falls
		// back to getArguments().
		runCommand(null);
		return mView;
	}
	
	protected void InitializeBottomLayout()
	{
		
	}
	
	protected void InitializeLayout() {
		m_relativeLayoutAll = new RelativeLayout(getActivity());
		m_relativeLayoutAll.setId(RELATIVE_ALL_ID);
		
		m_title_margin = Dp2Px(62);
		
		// Title bar: 50 dp high, full width, holding the back button at the start and the centered
		// title.
		RelativeLayout relativeLayout = new RelativeLayout(getActivity());
		relativeLayout.setId(RELATIVE_ID);
		relativeLayout.setBackgroundColor(Color.parseColor("#249DDD"));

		ViewGroup.LayoutParams rl_params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Dp2Px(50));
		relativeLayout.setLayoutParams(rl_params);

		RelativeLayout.LayoutParams rl_top = new RelativeLayout.LayoutParams(Dp2Px(26), Dp2Px(26));
		rl_top.addRule(RelativeLayout.CENTER_VERTICAL);
		rl_top.addRule(RelativeLayout.ALIGN_PARENT_START);
		ImageView image = new ImageView(getActivity());
		image.setId(IMG_BACK_ID);
		image.setImageBitmap(DXBitmapFactory.getInstance().loadBitmapNoScale("icon_newback.png"));
		// The back button exits directly through EvvaVio, without the confirmation that
		// ExitFragmentWithConfirm shows.
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, AMapBaseFragment.class);
				EvvaVio.getInstance().Exit();
			}
		});
		
		rl_top.setMargins(Dp2Px(12), 0, 0, 0);
		relativeLayout.addView(image, rl_top);

		RelativeLayout.LayoutParams rl_text = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rl_text.addRule(RelativeLayout.CENTER_HORIZONTAL);  
		rl_text.addRule(RelativeLayout.CENTER_VERTICAL);  

		textView_title = new TextView(getActivity());
		textView_title.setId(TEXTVIEW_TITLE_ID);
		textView_title.setText(InOutDoorConfig.getInstance().mName);
		textView_title.setTextSize(20);
		textView_title.setTextColor(Color.parseColor("#ffffff"));
		relativeLayout.addView(textView_title, rl_text);
		m_relativeLayoutAll.addView(relativeLayout);
		
		// A 50 dp green block with id 1000, anchored ABOVE the title bar at the right edge.
		RelativeLayout rl_indoorbtn = new RelativeLayout(getActivity());
		rl_indoorbtn.setId(1000);
		rl_indoorbtn.setBackgroundColor(Color.parseColor("#00ff20"));

		//未来室内按钮
	    RelativeLayout.LayoutParams rl_indoor_params = new RelativeLayout.LayoutParams(Dp2Px(50), Dp2Px(50));
	    rl_indoor_params.addRule(RelativeLayout.ABOVE,RELATIVE_ID);
	    rl_indoor_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    m_relativeLayoutAll.addView(rl_indoorbtn, rl_indoor_params);
	    
		mView = m_relativeLayoutAll;
	}
	
	protected void setTitle(String title)
	{
		if (textView_title != null)
		{
			textView_title.setText(title);
		}
	}
	
	protected void InitializeAMap(Bundle savedInstanceState)
	{
		rl_map = new RelativeLayout(getActivity());
        rl_map.setId(id_rl_gaode);
        // The container is full width and as tall as its content, while the map inside it fills it
        // with MATCH_PARENT.
        rl_map.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RelativeLayout.LayoutParams rl_map_all = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rl_map_all.addRule(RelativeLayout.BELOW, RELATIVE_ID);
        
        //创建.添加地图布局
        m_relativeLayoutAll.addView(rl_map, rl_map_all);
		
		RelativeLayout.LayoutParams map_gaode = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mapView = new TextureMapView(getActivity());
		mapView.setId(MAP_VIEW_ID);
		// The TextureMapView must get onCreate before getMap and drawing; onResume, onPause and
		// onDestroy are forwarded from the fragment's own callbacks.
		mapView.onCreate(savedInstanceState);
		// Map settings are applied when aMap is fetched from this view's map; a subclass can
		// still change them after calling super.
		if (aMap == null) { 
			aMap = mapView.getMap();
			//设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
			aMap.setMyLocationEnabled(true);
			
			MyLocationStyle myLocationStyle = new MyLocationStyle();
			// Location updates every 2000 ms; this type rotates the icon with heading without
			// moving the camera to it. The 64 of 255 alpha gives a fill of roughly 25% opacity.
			myLocationStyle.interval(2000);
			myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);
			myLocationStyle.myLocationIcon(DXUIViewUtils.getBitmapDescriptor("default_navi_car_icon_3x.png", 54, 54));
			myLocationStyle.radiusFillColor(Color.argb(64, 128, 128, 255));
			aMap.setMyLocationStyle(myLocationStyle);
			

			aMap.showBuildings(false);//地图上是否显示建筑物模型
			
			aMap.setMyLocationEnabled(true);
			UiSettings uiSettings = aMap.getUiSettings();
			uiSettings.setLogoBottomMargin(-50);//设置logo到地图底部的距离。
			uiSettings.setZoomControlsEnabled(false);//控制系统缩放按钮是否显示
			uiSettings.setCompassEnabled(false);//控制指南针是否显示
		}
		
		rl_map.addView(mapView, map_gaode);
		
		aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
			
			@Override
			public void onCameraChangeFinish(CameraPosition arg0) {
				
			}
			
			@SuppressLint("NewApi")
			@Override
			public void onCameraChange(CameraPosition cameraPosition) {
				// The compass image turns opposite to the camera bearing so it keeps pointing
				// north; iv_compass is only created later in InitializeMapElements, so the
				// listener depends on that ordering.
				iv_compass.setRotation(-cameraPosition.bearing);
			}
		});
		
	}
	
	public int getCameraAttachMode()
	{
		return mCameraAttachMode;
	}
	
	public void updateCameraModeUI()
	{
		// Reads the mode from DXMapAPI, so the icon follows whatever mode was stored there: 0
		// none, 1 follow, 2 follow with heading. Any other value leaves the icon as it is.
		int cameraMode = DXMapAPI.getInstance().getCameraAttachMode();


		if (cameraMode == 0)
		{
			iv_location.setImageBitmap(DXBitmapFactory.getInstance().loadBitmapNoScale("location_none_2x.png"));
		}
		else if (cameraMode == 1)
		{
			iv_location.setImageBitmap(DXBitmapFactory.getInstance().loadBitmapNoScale("location_follow_2x.png"));
		}
		else if (cameraMode == 2)
		{
			iv_location.setImageBitmap(DXBitmapFactory.getInstance().loadBitmapNoScale("location_follow_heading_2x.png"));
		}
	}
	
	public void setCameraAttachMode(int cameraMode)
	{
		// The mode is stored before the UI changes. Mode 0 restores the same location style as
		// InitializeAMap, and modes 1 and 2 send ["outdoorToLocate", mode] through EvvaVio. Other
		// values are only stored.
		DXMapAPI.getInstance().setCameraAttachMode(cameraMode);
		if (cameraMode == 0)
		{
			iv_location.setImageBitmap(DXBitmapFactory.getInstance().loadBitmapNoScale("location_none_2x.png"));

			aMap.setMyLocationEnabled(true);
			MyLocationStyle myLocationStyle = new MyLocationStyle();
			myLocationStyle.interval(2000);
			myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);
			myLocationStyle.myLocationIcon(DXUIViewUtils.getBitmapDescriptor("default_navi_car_icon_3x.png", 54, 54));
			myLocationStyle.radiusFillColor(Color.argb(64, 128, 128, 255));
			aMap.setMyLocationStyle(myLocationStyle);
		}
		else if (cameraMode == 1)
		{
			iv_location.setImageBitmap(DXBitmapFactory.getInstance().loadBitmapNoScale("location_follow_2x.png"));
			ArrayList<String> command = DXUIViewUtils.createCommand("outdoorToLocate");
			command.add("1");
			EvvaVio.getInstance().OnReceiveCommand(command);
		}
		else if (cameraMode == 2)
		{
			iv_location.setImageBitmap(DXBitmapFactory.getInstance().loadBitmapNoScale("location_follow_heading_2x.png"));
			ArrayList<String> command = DXUIViewUtils.createCommand("outdoorToLocate");
			command.add("2");
			EvvaVio.getInstance().OnReceiveCommand(command);
		}
	}
	
	protected void InitializeMapElements()
	{
		// Margins are in pixels from Dp2Px: 10 dp under the zoom pair, 5 dp on the right and left,
		// and 15 dp under the location button.
		int rl_map_Margins = DXUIViewUtils.Dp2Px(10);
        int rl_jia_Margins = DXUIViewUtils.Dp2Px(5);
        int rl_jian_Margins = DXUIViewUtils.Dp2Px(15);
        
        //**********************************************************************************************
        // 创建.添加地图控件 定位图标
        RelativeLayout rl_location = new RelativeLayout(getActivity());
        rl_location.setId(id_rl_location);
        RelativeLayout.LayoutParams rl_location_Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        rl_location_Params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rl_location_Params.addRule(RelativeLayout.ABOVE, TEXTVIEW_BOTTOM_CONTENT_ID);
        m_relativeLayoutAll.addView(rl_location,rl_location_Params);
        
        //未来室内按钮
        iv_indoor = new ImageView(getActivity());
        iv_indoor.setVisibility(View.INVISIBLE);
        iv_indoor.setId(id_iv_indoor);
        iv_indoor.setImageBitmap(DXBitmapFactory.getInstance().loadBitmapNoScale("to_indoor_map_2x.png"));
        // The click is only logged to CrashTrail; the button starts hidden until
        // setIndoorBtnVisible(true).
        iv_indoor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, AMapBaseFragment.class);
			}
		});
        RelativeLayout.LayoutParams iv_indoor_Params = new RelativeLayout.LayoutParams(DXUIViewUtils.Dp2Px(40), DXUIViewUtils.Dp2Px(40));
        // The 168 dp bottom margin is what pushes the location button, laid out below, well down
        // from the indoor switch.
        iv_indoor_Params.setMargins(DXUIViewUtils.Dp2Px(3),
        		0,
        		0,
        		DXUIViewUtils.Dp2Px(168));
        
        rl_location.addView(iv_indoor, iv_indoor_Params);
        
      //视角切换图标
        iv_location = new ImageView(getActivity());
        iv_location.setId(id_iv_location);
        iv_location.setImageBitmap(DXBitmapFactory.getInstance().loadBitmapNoScale("location_none_2x.png"));
        iv_location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, AMapBaseFragment.class);
				// Uses the last stored fix; a null result shows a toast. changeLatLng recenters
				// the camera without changing zoom, tilt or bearing.
				DXLocationResult location = DXIntegratedLocationManager.getInstance().mLocationResult;

				if (location != null)
				{
					aMap.reloadMap(); 
					aMap.runOnDrawFrame();
					aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(location.latitude, location.longitude)));
				}
				else
				{
					ToastUtil.show(getActivity(), "定位失败");
				}
				
			}
		});
        //图标Margins
        RelativeLayout.LayoutParams iv_location_Params = new RelativeLayout.LayoutParams(DXUIViewUtils.Dp2Px(38), DXUIViewUtils.Dp2Px(38));
        iv_location_Params.addRule(RelativeLayout.BELOW, id_iv_indoor);
        iv_location_Params.setMargins(rl_jia_Margins, 0, 0, rl_jian_Margins);
        
        rl_location.addView(iv_location, iv_location_Params);
        
        
		//**********************************************************************************************
        //创建.添加地图控件 放大缩小化
        RelativeLayout rl_zoom = new RelativeLayout(getActivity());
        rl_zoom.setId(id_rl_zoom);
        RelativeLayout.LayoutParams rl_zoom_Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        rl_zoom_Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rl_zoom_Params.addRule(RelativeLayout.ABOVE, TEXTVIEW_BOTTOM_CONTENT_ID);
        m_relativeLayoutAll.addView(rl_zoom,rl_zoom_Params);
        
        //图片 +
        ImageView iv_zoom_jia = new ImageView(getActivity());
        iv_zoom_jia.setId(id_iv_zoom_jia);
        iv_zoom_jia.setImageBitmap(DXBitmapFactory.getInstance().loadBitmapNoScale("icon_jia.png"));
        iv_zoom_jia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, AMapBaseFragment.class);
				aMap.moveCamera(CameraUpdateFactory.zoomIn());
			}
		});
        //图标Margins
        RelativeLayout.LayoutParams rl_jia_Params = new RelativeLayout.LayoutParams(DXUIViewUtils.Dp2Px(40), DXUIViewUtils.Dp2Px(40));
        // The plus button's -2 px bottom margin and the minus button's -2 px top margin make the
        // two overlap by 4 px, so they read as one control.
        rl_jia_Params.setMargins(0, 0, rl_jia_Margins, -2);
        
        rl_zoom.addView(iv_zoom_jia,rl_jia_Params);
      
      //图片 -
        ImageView iv_zoom_jian = new ImageView(getActivity());
        iv_zoom_jian.setId(id_iv_zoom_jian);
        iv_zoom_jian.setImageBitmap(DXBitmapFactory.getInstance().loadBitmapNoScale("icon_jian.png"));
        iv_zoom_jian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, AMapBaseFragment.class);
				aMap.moveCamera(CameraUpdateFactory.zoomOut());
			}
		});
        //图标Margins
        RelativeLayout.LayoutParams rl_zoom_jian_Params = new RelativeLayout.LayoutParams(DXUIViewUtils.Dp2Px(40), DXUIViewUtils.Dp2Px(40));
        rl_zoom_jian_Params.addRule(RelativeLayout.BELOW, id_iv_zoom_jia);
        rl_zoom_jian_Params.setMargins(0, -2, rl_jia_Margins, rl_map_Margins);
        
        rl_zoom.addView(iv_zoom_jian,rl_zoom_jian_Params);
		
		//**********************************************************************************************
        //创建.添加地图控件 指南针图标
        iv_compass = new ImageView(getActivity());
        iv_compass.setImageBitmap(DXBitmapFactory.getInstance().loadBitmapNoScale("compass_3x.png"));
        //指南针图标Margins
        RelativeLayout.LayoutParams rl_compass_Params = new RelativeLayout.LayoutParams(DXUIViewUtils.Dp2Px(36),DXUIViewUtils.Dp2Px(36));
        rl_compass_Params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Anchored left, 12 dp from the edge, with m_title_margin (62 dp) on top; the camera
        // listener in InitializeAMap rotates this image.
        rl_compass_Params.setMargins(DXUIViewUtils.Dp2Px(12), m_title_margin, 0, 0);
        rl_compass_Params.addRule(RelativeLayout.BELOW, TEXTVIEW_TITLE_ID);
        m_relativeLayoutAll.addView(iv_compass, rl_compass_Params);
	}
	
	public void ExitFragmentWithConfirm()
	{
		// Each call builds a new dialog and stores it in the field. Button index 1, the confirm
		// button, exits through EvvaVio; any other index only runs the dialog's default handling.
		mExitFragmentConfirmDialog = new CommomDialog(getActivity(), "确定要退出本次导航吗？", "取消",  "确定", new CommomDialog.OnButtonClickListener() {
			@Override
			public void OnClick(CommomDialog dialog, int buttonIndex) {
				super.OnClick(dialog, buttonIndex);
				if (buttonIndex == 1)
				{
					EvvaVio.getInstance().Exit();
				}
			}
		});
		mExitFragmentConfirmDialog.show();
	}
}
