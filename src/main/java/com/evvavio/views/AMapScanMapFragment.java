/*
 * Shows an outdoor AMap view centred on a station passed in through a Bundle, and lets the user
 * change the location-follow mode or hand off to the indoor map. runCommand reads the station's
 * position, name and camera mode, places a marker, then either moves the camera to a "lookat"
 * string or turns on the location dot in follow or map-rotate style. Taps, presses and releases on
 * the map set camera attach mode 0, while the location button moves it between 1 and 2. The indoor
 * button calls gotoIndoorMap, which chains camera animations through CameraAnimateOptionHandler
 * and passes a "lookat" bundle to EvvaVio only after the last step finishes.
 */
package com.evvavio.views;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.AMapGestureListener;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.velsanix.foundation.utils.InOutDoorConfig;
import com.velsanix.foundation.utils.MathUtils;
import com.velsanix.map.interfaces.DXIndoorMapParams;
import com.evvavio.api.EvvaVio;
import com.evvavio.mapstate.DXMapAPI;
import com.evvavio.utlis.DXUIViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AMapScanMapFragment extends AMapBaseFragment {
  private String stationName = "";
  private InOutDoorConfig.DXPoint centerPoint = null;
  private CameraAnimateOptionHandler mAnimateHandler = null;
  int zoomLevel = 17;
  @Override
  protected void InitializeMapElements(){
    super.InitializeMapElements();
    setIndoorBtnVisible(true);
    iv_indoor.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, AMapScanMapFragment.class);
        // Reread on every tap so the jump uses the current configured centre; x is longitude and y
        // latitude, matching the LatLng(y, x) built in gotoIndoorMap.
        centerPoint= InOutDoorConfig.getInstance().mCenterPoint;
        gotoIndoorMap(centerPoint.x,centerPoint.y,17,0,true);
      }
    });
    iv_location.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, AMapScanMapFragment.class);
        //切换视角跟随模式
        int curMode= DXMapAPI.getInstance().getCameraAttachMode();
        if(curMode==0)
          curMode=1;
        else if(curMode==1)
          curMode=2;
        else if(curMode==2)
          curMode=1;
        setCameraAttachMode(curMode);
      }
    });
  }
  @Override
  protected void InitializeBottomLayout(){
    TextView tv_navi = new TextView(getActivity());
    tv_navi.setId(TEXTVIEW_BOTTOM_CONTENT_ID);
    tv_navi.setText("请选择目的地");
    tv_navi.setBackgroundColor(Color.parseColor("#ffffff"));
    tv_navi.setTextColor(Color.parseColor("#249DDD"));
    tv_navi.setTextSize(18);
    tv_navi.setGravity(Gravity.CENTER);
    tv_navi.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, AMapScanMapFragment.class);
        EvvaVio.getInstance().goBack();
      }
    });
    RelativeLayout.LayoutParams rl_navi = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Dp2Px(45));
    // For ALIGN_PARENT_BOTTOM a nonzero second argument counts as true, so the nonzero view id
    // here pins the label to the bottom.
    rl_navi.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, TEXTVIEW_BOTTOM_CONTENT_ID);
    rl_navi.addRule(RelativeLayout.CENTER_HORIZONTAL);
    m_relativeLayoutAll.addView(tv_navi,rl_navi);
  }
  @Override
  protected void InitializeAMap(Bundle savedInstanceState)
  {
    super.InitializeAMap(savedInstanceState);
    // Every gesture callback except fling, scroll and onMapStable sets camera attach mode 0, so
    // touching the map drops any follow mode.
    aMap.setAMapGestureListener(new AMapGestureListener() {
      @Override
      public void onDoubleTap(float v, float v1) {
        setCameraAttachMode(0);
      }

      @Override
      public void onSingleTap(float v, float v1) {
        setCameraAttachMode(0);
      }

      @Override
      public void onFling(float v, float v1) {

      }

      @Override
      public void onScroll(float v, float v1) {

      }

      @Override
      public void onLongPress(float v, float v1) {
        setCameraAttachMode(0);
      }

      @Override
      public void onDown(float v, float v1) {
        setCameraAttachMode(0);
      }

      @Override
      public void onUp(float v, float v1) {
        setCameraAttachMode(0);
      }

      @Override
      public void onMapStable() {

      }
    });
  }
  @Override
  public void runCommand(Bundle bundle){
    Bundle args=null;
    // A null bundle falls back to the fragment arguments; args is dereferenced below without a
    // check, so one of the two must be present.
    if(null==bundle)
      args=getArguments();
    else
      args=bundle;

    // The configured centre is the fallback when map_lat or map_lng is missing, so the marker then
    // sits on the centre point.
    centerPoint= InOutDoorConfig.getInstance().mCenterPoint;
    //保存位置
    LatLng stationPosition = new LatLng(args.getDouble("map_lat",centerPoint.y),
      args.getDouble("map_lng",centerPoint.x));
    stationName = args.getString("name");
    setTitle(stationName);
    //地图上添加站点标识
    MarkerOptions markerOptions =new MarkerOptions();
    markerOptions.position(stationPosition);
    BitmapDescriptor bitmapDescriptor = DXUIViewUtils.getBitmapDescriptor("icon_dest.png",35,35);
    markerOptions.icon(bitmapDescriptor);
    aMap.addMarker(markerOptions);
    //根据参数设置
    int cameraAttachMode=args.getInt("cameraAttachMode");
    updateCameraModeUI();
    if(cameraAttachMode== 0) {
      String strLookat=args.getString("lookat");
      if(strLookat!=null)
      {
        // Expects the four-field "lng,lat,zoom,rotation" string that gotoIndoorMap formats; fewer
        // fields are ignored, and a non-numeric field makes parsing throw.
        String[] strArr=strLookat.split(",");
        if(strArr.length>=4)
        {
          double x=Double.parseDouble(strArr[0]);
          double y=Double.parseDouble(strArr[1]);
          // This local shadows the zoomLevel field, and the zoom is capped at 17, so a stored 18
          // comes back as 17.
          int zoomLevel=Integer.parseInt(strArr[2]);
          zoomLevel=  Math.min(17,zoomLevel);
          double mapRotate = Double.parseDouble(strArr[3]);
          gotoOutdoorMap(x,y,zoomLevel,mapRotate,false);
        }
      }
    }
    else if(cameraAttachMode== 1)
    {
      // Modes 1 and 2 differ only in location type: FOLLOW keeps the camera on the location dot,
      // MAP_ROTATE also turns the map with the device heading.
      aMap.setMyLocationEnabled(true);
      MyLocationStyle myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
      myLocationStyle.interval(2000); //设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
      myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_FOLLOW);
      myLocationStyle.myLocationIcon(DXUIViewUtils.getBitmapDescriptor("default_navi_car_icon_3x.png",54,54));
      myLocationStyle.radiusFillColor(Color.argb(64, 128, 128, 255));
      aMap.setMyLocationStyle(myLocationStyle);

    }
    else if(cameraAttachMode==2)
    {
      aMap.setMyLocationEnabled(true);
      MyLocationStyle myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
      myLocationStyle.interval(2000); //设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
      myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_MAP_ROTATE);
      myLocationStyle.myLocationIcon(DXUIViewUtils.getBitmapDescriptor("default_navi_car_icon_3x.png",54,54));
      myLocationStyle.radiusFillColor(Color.argb(64, 128, 128, 255));
      aMap.setMyLocationStyle(myLocationStyle);
    }
  }
  public void gotoOutdoorMap( double x,double y,int zoomLevel,double fMapRotate,boolean hasAnimation) {
    LatLng latLng = new LatLng(y, x);
    aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
    aMap.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel));
  }
  public void gotoIndoorMap( double x,double y,int zoomLevel,double fMapRotate,boolean hasAnimation) {
    LatLng latLng = new LatLng(y, x);
    // Captured before any move so the animated branch can compare the current camera with the
    // destination and queue only the steps it needs.
    final CameraPosition cameraPos = aMap.getCameraPosition();
    if(!hasAnimation) {
      aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
      aMap.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel));
      // Locale.US keeps '.' as decimal separator so runCommand's comma split sees exactly four
      // fields. Example: x=121.5, y=31.2, zoom 17, rotation 0 gives
      // "121.500000,31.200000,18,0.000000".
      final String strParams = String.format(Locale.US, "%f,%f,%d,%f",x,y,zoomLevel+1,fMapRotate);
      Bundle bundle=DXIndoorMapParams.getInstance().createBaseBundle("MapPage");
      bundle.putString("lookat",strParams);
      EvvaVio.getInstance().ForceLocationTypeChanged(true,bundle);
    }
    else
    {
      // Steps run one after another, each started from the previous step's onFinish; the tilt
      // reset is always queued, so the queue is never empty.
      mAnimateHandler=new CameraAnimateOptionHandler(aMap);
      mAnimateHandler.Add(new CameraAnimateOption(CameraUpdateFactory.changeTilt(0.0f),300,null));
      // Pans only when MathUtils.getGeodeticCircleDegree between the current target and the
      // destination exceeds 10.
      if(MathUtils.getGeodeticCircleDegree(cameraPos.target.longitude,cameraPos.target.latitude,x,y)>10)
        mAnimateHandler.Add(new CameraAnimateOption(CameraUpdateFactory.changeLatLng(latLng),300,null));
      // Zooms out only when the camera is more than 0.1 levels in past the target: zoom 19 to 17
      // adds a 500 ms step, zoom 15 adds none.
      if(cameraPos.zoom-zoomLevel>0.1)
        mAnimateHandler.Add(new CameraAnimateOption(CameraUpdateFactory.zoomTo(zoomLevel),500,null));
      {//先把视角旋转回0度，时长按旋转角度计算
        // Duration is 1000 ms per 180 degrees of the shorter turn back to north: bearing 90 or 270
        // gives 500 ms, bearing 180 gives 1000 ms; bearings within 1.8 degrees of north add no
        // step.
        float fullCircle=360.0f;
        double curDestSpeed=180f;
        if(cameraPos.bearing<=fullCircle/2)
          curDestSpeed=cameraPos.bearing/curDestSpeed;
        else
          curDestSpeed=(fullCircle-cameraPos.bearing)/curDestSpeed;

        if(curDestSpeed>0.01)
          mAnimateHandler.Add(new CameraAnimateOption(CameraUpdateFactory.changeBearing(0),(int)(curDestSpeed*1000),null));

      }
      final String strParams = String.format(Locale.US, "%f,%f,%d,%f",x,y,zoomLevel+1,fMapRotate);
      // The switch to the indoor map happens only when the last step finishes; if AMap cancels a
      // step the chain stops and no switch is made.
      mAnimateHandler.setCameraOptionsListener(new CameraOptionsListener() {
        @Override
        public void onOptionsFinished() {
          Bundle bundle=DXIndoorMapParams.getInstance().createBaseBundle("MapPage");
          bundle.putString("lookat",strParams);
          bundle.putString("cameraAttachMode","1");
          EvvaVio.getInstance().ForceLocationTypeChanged(true,bundle);
        }

        @Override
        public void onOptionsCanceled() {

        }
      });
      mAnimateHandler.StartAnimate();

    }

  }
  @Override
  public void onDestroy()
  {
    super.onDestroy();
    if(mAnimateHandler!=null) mAnimateHandler.Clear();
  }
  interface  CameraOptionsListener
  {
    void onOptionsFinished();
    void onOptionsCanceled();
  }
  /**
   * Runs queued camera updates strictly in sequence by passing itself as the callback of each
   * animateCamera; mCurIndex is -1 until StartAnimate and then marks the running step. Add steps
   * and set the listener before StartAnimate; with an empty queue nothing runs and the listener is
   * never called.
   */
  class  CameraAnimateOptionHandler implements  AMap.CancelableCallback
  {
    public  List<CameraAnimateOption>  mCameraOptionList=new ArrayList<>();
    public  AMap  mAMap=null;
    public  int   mCurIndex=-1;
    private  CameraOptionsListener mListener=null;
    public CameraAnimateOptionHandler(AMap map)
    {
      mAMap=map;
    }
    public  void setCameraOptionsListener( CameraOptionsListener  listener)
    {
      this.mListener=listener;
    }
    public void Add(CameraAnimateOption option)
    {
      mCameraOptionList.add(option);
    }
    public void Clear()
    {
      mCameraOptionList.clear();
    }
    public void StartAnimate()
    {
      if(mCameraOptionList.size()>0)
      {
        mCurIndex=0;
        CameraAnimateOption option=mCameraOptionList.get(mCurIndex);
        mAMap.animateCamera(option.mCameraUpdate,option.mTimeMis,this);
      }
    }
    @Override
    public void onCancel(){
      if(this.mListener!=null) mListener.onOptionsCanceled();
    }
    @Override
    public void onFinish() {
      // Example with three steps: StartAnimate runs index 0, the first onFinish runs 1, the second
      // runs 2, and the third moves the index to 3 and reports finished.
      mCurIndex++;
      if(mCurIndex<mCameraOptionList.size())
      {
        CameraAnimateOption option=mCameraOptionList.get(mCurIndex);
        mAMap.animateCamera(option.mCameraUpdate,option.mTimeMis,this);
      }
      else
      {
        if(this.mListener!=null)  mListener.onOptionsFinished();
      }
    }
  }
  class   CameraAnimateOption
  {
    public CameraUpdate mCameraUpdate;
    public int      mTimeMis;
    public AMap.CancelableCallback mCallBack;
    public  CameraAnimateOption(CameraUpdate cameraUpdate,int  timeMis,AMap.CancelableCallback callback)
    {
      this.mCameraUpdate=cameraUpdate;
      this.mTimeMis=timeMis;
      this.mCallBack=callback;
    }
  }
}
