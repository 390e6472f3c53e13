/*
 * Draws a fixed connection route for the stretch where positioning is weak and the user must walk
 * on their own to a target. runCommand takes the target name, the button label and the point list
 * from the given bundle, or from the fragment arguments when the bundle is null. It draws the line
 * with start and end markers, fits the camera to the points, shows and speaks the notice, and
 * wires the button to onFinishRoute, which reports the finished route to EvvaVio. InitializeAMap
 * runs before runCommand, from the base onCreateView, and switches off the location dot that the
 * base had enabled.
 */
package com.evvavio.views;

import android.os.Bundle;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.evvavio.api.EvvaVio;
import com.evvavio.utlis.DXUIViewUtils;
import com.evvavio.utlis.NewTTSController;
import com.evvavio.utlis.ToastUtil;
import com.evvavio.views.component.NaviButtonView;

import java.util.List;

public class AMapABConnectNaviFragment extends AMapBusNaviFragment {
	
	/**
	 * First and last points of the most recent list with at least two points; a shorter list
	 * leaves them null or at their older values.
	 */
	protected LatLng mStartPoint;
	protected LatLng mEndPoint;
	
	public AMapABConnectNaviFragment() {
		super();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void InitializeAMap(Bundle savedInstanceState) {
		super.InitializeAMap(savedInstanceState);
		
		// The base turns on the location dot; it is turned off here, so no live position is drawn
		// over this hand-walked route.
		if (aMap != null)
		{
			aMap.setMyLocationEnabled(false);
		}
	}
	
	/**
	 * The button set up in runCommand calls this; since the call is virtual, a subclass override
	 * runs in its place.
	 */
	protected void onFinishRoute()
	{
		EvvaVio.getInstance().MapRouteFinished();
	}
	
	/**
	 * Precondition: the bundle, or the arguments when it is null, must hold a List of LatLonPoint
	 * under "lines", plus the strings "targetName" and "buttonText".
	 */
	public void runCommand(Bundle bundle)
	{
		Bundle args = bundle;
		if (args == null)
		{
			args = getArguments();
		}
		String targetName = args.getString("targetName");
		String buttonText = args.getString("buttonText");
		@SuppressWarnings("unchecked")
		List<LatLonPoint> pointList = (List<LatLonPoint>)args.getSerializable("lines");
		
		// Two points are the least that form a line; with 0 or 1 nothing is drawn and only a toast
		// appears. For example, 3 points give a two-segment line with markers on points 0 and 2.
		if (pointList.size() >= 2) 
		{
			LatLngBounds.Builder builder = LatLngBounds.builder();
			PolylineOptions polylineOptions = new PolylineOptions();
			// Each point goes into both the polyline and the bounds builder, so the camera fit
			// below covers the whole route.
			for (int i = 0; i < pointList.size(); i++)
			{
				LatLng p = new LatLng(pointList.get(i).getLatitude(), pointList.get(i).getLongitude());
				polylineOptions.add(p);
				builder.include(p);
			}
    		// The line is 16 dp wide, drawn with a texture bitmap, and geodesic so that long
    		// segments follow the earth's curve.
    		polylineOptions.width(Dp2Px(16)).geodesic(true).setCustomTexture(DXUIViewUtils.getBitmapDescriptorNoScale("map_alr.png"));  //路线线段添加  
    		aMap.addPolyline(polylineOptions);
    		
    		MarkerOptions markerOption_start = new MarkerOptions();
    		mStartPoint = new LatLng(pointList.get(0).getLatitude(), pointList.get(0).getLongitude());
    		markerOption_start.draggable(false);
    		markerOption_start.position(mStartPoint);
    		markerOption_start.icon(DXUIViewUtils.getBitmapDescriptor("icon_huan_2x.png", 24, 24));
    		aMap.addMarker(markerOption_start);
    		
    		mEndPoint = new LatLng(pointList.get(pointList.size() - 1).getLatitude(), pointList.get(pointList.size() - 1).getLongitude());
			MarkerOptions markerOption_end = new MarkerOptions();
			markerOption_end.draggable(false);
			markerOption_end.position(mEndPoint);
			markerOption_end.icon(DXUIViewUtils.getBitmapDescriptor("icon_huan_2x.png", 24, 24));
			aMap.addMarker(markerOption_end);

			mNaviTipView.setText("此区域定位信号弱，请自行前往\n" + targetName);
			mNaviButtonView.setText(buttonText);
			mNaviButtonView.setNaviButtonListener(new NaviButtonView.NaviButtonListener() {
				
				@Override
				public void OnNaviButtonClicked() {
					onFinishRoute();
				}
			});
			// Fits every point into view with paddings of 100, 100, 200 and 220 dp, passed as
			// left, right, top and bottom.
			aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(builder.build(), Dp2Px(100), Dp2Px(100), Dp2Px(200), Dp2Px(220)));
			
			// The spoken notice names the target and says that navigation resumes once the user
			// reaches an area where positioning works.
			NewTTSController.getInstance().startSpeaking("此区域内无定位，请自行前往" + targetName + "，当进入可定位区域，系统会重新为您导航");
		}
		else
		{
			ToastUtil.show(getActivity(), "没有路径");
		}
	}
}
