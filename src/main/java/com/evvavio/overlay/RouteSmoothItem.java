/*
 * Animates a marker along a route while a voice prompt is spoken, then notifies a listener once.
 * The constructor resamples the route into evenly spaced points with PolylineUtils and loads them
 * into a hidden SmoothMoveMarker. startSmooth shows the marker, starts the move, zooms to the
 * route and speaks VoiceText. The marker reports back through move, where a value of 0 stops the
 * marker and fires the finish listener.
 */
package com.evvavio.overlay;

import android.graphics.Bitmap;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.velsanix.map.interfaces.SmoothFinishInterface;
import com.evvavio.utlis.DXUIViewUtils;
import com.evvavio.utlis.NewTTSController;

import java.util.ArrayList;
import java.util.List;

public class RouteSmoothItem implements SmoothMoveMarker.MoveListener
{
	public String VoiceText;
	public Bitmap NavigationIcon;
	public SmoothMoveMarker marker;
	public AMap mAmap;
	public List<LatLng> mSplitLatLngData;
	private LatLngBounds m_bounds;
	public SmoothFinishInterface mSmoothFinishListener; //动画执行完成监听

	public RouteSmoothItem(List<LatLng>latLngData,String voiceText, Bitmap navigationIcon,
			SmoothFinishInterface smoothFinishListener,AMap map) {
		VoiceText = voiceText;
		NavigationIcon = navigationIcon;
		mSmoothFinishListener = smoothFinishListener;
		mAmap = map;
		marker = new SmoothMoveMarker(map);
		marker.setDescriptor(BitmapDescriptorFactory.fromBitmap(navigationIcon));

		m_bounds = getLatLngBounds(latLngData);

		//折线分割处理
		mSplitLatLngData = new ArrayList<>();
		
		int  pntCount = PolylineUtils.calculateSplitNum(latLngData);

		PolylineUtils polylineUtils = new PolylineUtils(latLngData);
		for(int i = 0;i < pntCount;i++) {
			// The keys run 0, 0.01, … 0.99 for the 100 samples, each inside the range getPosition
			// handles.
			mSplitLatLngData.add(polylineUtils.getPosition((float)i/(float)(pntCount)));
		}
		// The keys stop short of 1, so the route's last point ends the move.
		mSplitLatLngData.add(latLngData.get(latLngData.size() - 1));

		marker.setPoints(mSplitLatLngData);
		// The whole animation uses this fixed duration, whatever the length of the route.
		marker.setTotalDuration(10);
		marker.setVisible(false);
		marker.setMoveListener(this);
		marker.setRotate(0.f);
	}

	public String getVoiceText() {
		return VoiceText;
	}

	public void setVoiceText(String voiceText) {
		VoiceText = voiceText;
	}

	public Bitmap getNavigationIcon() {
		return NavigationIcon;
	}

	public void setNavigationIcon(Bitmap navigationIcon) {
		NavigationIcon = navigationIcon;
	}
	
	public void startSmooth() {
		marker.setVisible(true);
		marker.startSmoothMove();
		zoomToSpan();

		NewTTSController.getInstance().startSpeaking(VoiceText);
	}


	public void stopSmooth() {
		marker.setVisible(false);
		marker.stopMove();
	}

	@Override
	public void move(double progress) {
		if(progress == 0.f) {
			if(mSmoothFinishListener != null) {
               // The marker is hidden and stopped before the listener runs, so the listener sees a
               // finished animation.
               stopSmooth();

			   mSmoothFinishListener.SmoothFinish();

			   marker.setRotate(0.f);

			   // Clearing the listener makes the finish notification fire once, even if 0 is
			   // reported again.
			   mSmoothFinishListener = null;
			}
		}
	}
	
	   private LatLngBounds getLatLngBounds(List<LatLng> pointList) {
		   LatLngBounds.Builder b = LatLngBounds.builder();
		   for (int i = 0; i < pointList.size(); i++) {
			   LatLng p = pointList.get(i);
			   b.include(p);
		   }
		   return b.build();
	   }
	   

	   public void zoomToSpan(){
			if(mSplitLatLngData != null && mSplitLatLngData.size() > 0 && mAmap != null) {
				marker.setVisible(true);
				// Frames the original route's bounds, not the resampled points, with 100 dp
				// padding left and right, 200 dp top and 100 dp bottom, animating over 300 ms.
				mAmap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(m_bounds, DXUIViewUtils.Dp2Px(100),
								DXUIViewUtils.Dp2Px(100), DXUIViewUtils.Dp2Px(200), DXUIViewUtils.Dp2Px(100)),300, null);
			}
	   }
}
