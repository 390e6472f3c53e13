/*
 * Shows one outdoor POI on the AMap view with a button to navigate to it. runCommand reads the
 * POI's coordinates, name and address from the fragment arguments, marks and centres it at zoom 14
 * with its info window open, and keeps them in fields that the bottom button later sends as a
 * takeToThere command.
 */
package com.evvavio.views;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.evvavio.api.EvvaVio;
import com.evvavio.utlis.DXUIViewUtils;

import java.util.ArrayList;

public class AMapShowPoiFragment extends AMapBaseFragment {

  private  double latitude,longitude;
  private String poi_name = "";
  private String poi_address = "";
  @Override
  protected void InitializeBottomLayout(){
    TextView tv_navi = new TextView(getActivity());
    tv_navi.setId(TEXTVIEW_BOTTOM_CONTENT_ID);
    tv_navi.setText("带我去");
    tv_navi.setBackgroundColor(Color.parseColor("#ffffff"));
    tv_navi.setTextColor(Color.parseColor("#249DDD"));
    tv_navi.setTextSize(18);
    tv_navi.setGravity(Gravity.CENTER);
    tv_navi.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, AMapShowPoiFragment.class);
        // Positional list of seven entries: action, empty field, longitude, latitude, empty field,
        // name and type "outdoorpoi"; longitude comes before latitude.
        ArrayList<String> command=new ArrayList<String>();
        command.add("takeToThere");
        command.add("");
        command.add(String.valueOf(longitude));
        command.add(String.valueOf(latitude));
        command.add("");
        command.add(poi_name);
        command.add("outdoorpoi");
        EvvaVio.getInstance().OnReceiveCommand(command);
      }
    });
    RelativeLayout.LayoutParams rl_navi = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DXUIViewUtils.Dp2Px(45));
    rl_navi.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, TEXTVIEW_BOTTOM_CONTENT_ID);
    rl_navi.addRule(RelativeLayout.CENTER_HORIZONTAL);
    m_relativeLayoutAll.addView(tv_navi,rl_navi);
  }
  @Override
  public void runCommand(Bundle bundle) {
    super.runCommand(bundle);
    // Reads the fragment arguments, not the bundle passed in; missing coordinates default to 0.0,
    // and a missing name or address leaves null.
    Bundle args = getArguments();
    if(args != null){
      latitude = args.getDouble("targetPoiLat");
        longitude = args.getDouble("targetPoiLon");
        poi_name = args.getString("targetPoiName");
        poi_address = args.getString("targetPoiAddress");
      LatLng latLng = new LatLng(latitude, longitude);
      BitmapDescriptor iconBitmap = DXUIViewUtils.getBitmapDescriptor("poi_red.png",30,30);
      Marker marker = aMap.addMarker(new MarkerOptions()
        .draggable(false)
        .position(latLng)
        .title(poi_name)
        .icon(iconBitmap));
      aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
      aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
      // Called after the marker is added so its title, the POI name, appears in the info window.
      marker.showInfoWindow();
      setTitle(poi_address);
    }
  }
}
