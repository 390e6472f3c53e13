/*
 * Drives the home screen: a station name with an optional alias, a banner carousel, a scrolling
 * notice and a grid of entry tiles, all filled from the FMConfigs.mainMap entry for
 * FMConfigs.CODE. initView finds the views and, when no city has been chosen yet, starts a
 * one-shot AMap location fix; the city it reports is written to FMConfigs.LOCATION_CITY_CHOOSE and
 * passed to CityDB. initData wires the tile clicks and then either renders from mainMap at once,
 * when a cached main JSON string exists, or sends a GET whose response arrives in onGetSuccess.
 * onGetSuccess, changeStation and its callers (change and onActivityResult) all repeat the same
 * notice, grid and carousel refresh from mainMap, so mainMap must already hold the current
 * station's data when they run.
 */
package com.belrovio.net.fragmet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.welvilio.agent.android.harvest.Statistics;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.lidroid.xutils.http.ResponseInfo;
import com.evvavio.api.EvvaVio;
import com.belrovio.net.R;
import com.belrovio.net.activity.ChooseActivity;
import com.belrovio.net.activity.DialogActivity;
import com.belrovio.net.activity.MainActivity;
import com.belrovio.net.activity.WebviewActivity;
import com.belrovio.net.adapter.GridViewAdapter;
import com.belrovio.net.base.BaseFragment;
import com.belrovio.net.base.MainApplication;
import com.belrovio.net.bean.CzlogoModel;
import com.belrovio.net.bean.MainJson;
import com.belrovio.net.bean.Weather;
import com.belrovio.net.db.CityDB;
import com.belrovio.net.interfaces.MainFragmentListener;
import com.belrovio.net.interfaces.RequestGetListener;
import com.belrovio.net.ui.MyGridView;
import com.belrovio.net.utils.FMConfigs;
import com.belrovio.net.utils.FMIntentUtils;
import com.belrovio.net.utils.FMUrlConfigs;
import com.belrovio.net.utils.GlideImageLoader;
import com.belrovio.net.utils.MyAlertDialog;
import com.belrovio.net.utils.ScreenDpiUtils;
import com.belrovio.net.utils.StringUtils;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页界面
 */

public class MainFragment extends BaseFragment implements RequestGetListener {

    private View view;
    private MainActivity main;
    private Banner banner;
    private TextView adjust_text, weatherText, cityName;
    private ImageView weatherPic, iv_intent;
    private MyGridView gridView;
    private LinearLayout layout, layout_weather;
    private static final int EXIT = 2;
    private static final int PHOTO_CHANGE_TIME = 3000;// 定时任务 轮播
    private final int AUTO_MSG = 0x01;
    private boolean isExit = false; // 是否退出结束应用
    private List<ImageView> carouselItemViews = new ArrayList<>();// 轮播添加imageview
    private List<CzlogoModel> list = new ArrayList<>();
    /**
     * Image URLs handed to the banner; initCarouselData clears and refills this list on each call,
     * so it always mirrors the last non-empty carousel list.
     */
    public List<String> images = new ArrayList<>();
    private CityDB mCityDB;
    /**
     * Replaced by reference with mainMap's carousel list whenever that list is non-null; when it
     * is null, the previous list stays and is shown again.
     */
    private List<MainJson.DataBean.IndexPicLunboBean> datelunboBeanList = new ArrayList<>();
    /**
     * Backs both the grid adapter and the tile click handler; clicks index into whatever list this
     * field holds at the moment of the click.
     */
    private List<MainJson.DataBean.IndexPicAndroidBean> dateAndroid = new ArrayList<MainJson.DataBean.IndexPicAndroidBean>();
    /**
     * The notice click listeners read this field when tapped, not when attached, so the dialog
     * shows the most recently assigned notice.
     */
    private String msg;
    private MainFragment fragment;

    /**
     * Registers the receiver of hidden-state changes; passing null stops the forwarding done in
     * onHiddenChanged.
     */
    public void setMainFragmentListener(MainFragmentListener listener) {
        this.mMainFragmentListener = listener;
    }

    /**
     * Lets the hosting screen react when this fragment is shown or hidden; nothing is forwarded
     * while no listener is set.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mMainFragmentListener != null) {
            mMainFragmentListener.OnMainFragmentHiddenChanged(hidden);
        }
    }

    /**
     * Handles only FMConfigs.GET_WEATHER_SCUESS; any other message is ignored. Weather data is not
     * carried in the message but read from the application object when it is handled.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case FMConfigs.GET_WEATHER_SCUESS:
                    // 天气信息
                    Weather weatherInfo = MainApplication.getContext().getAllWeather();
                    // Only the first forecast entry is used; its type string picks the icon
                    // through getWeatherIcon.
                    String climate = weatherInfo.getData().getForecast().get(0).getType();
                    weatherPic.setImageResource(getWeatherIcon(climate));
                    // The label is built as low + "/" + high and then passed through
                    // StringUtils.removestr before display.
                    weatherText.setText(StringUtils.removestr(weatherInfo.getData().getForecast().get(0).getLow() + "/" + weatherInfo.getData().getForecast().get(0).getHigh()));
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public View initView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fragment_main, null);
        layout = view.findViewById(R.id.layout);
        layout_weather = view.findViewById(R.id.layout_weather);
        // The weather row starts hidden and nothing in this class makes it visible again.
        layout_weather.setVisibility(View.GONE);
        // 3.获得屏幕的高度
        WindowManager wm = (WindowManager) MainApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
        // Only on devices with soft keys, the content layout gets a fixed height: the value from
        // getDpi minus the bottom bar height minus 170dp converted to pixels. For example, 1920 −
        // 144 − 510 gives 1266 px when dip2px turns 170 into 510.
        if (ScreenDpiUtils.hasSoftKeys(wm)) {
            //获取屏幕有多高
            int height = ScreenDpiUtils.getDpi(getActivity()) - ScreenDpiUtils.getBottomStatusHeight(getContext()) - ScreenDpiUtils.dip2px(getActivity(), 170);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            layout.setLayoutParams(params);
        }
        banner = view.findViewById(R.id.banner);
        adjust_text = view.findViewById(R.id.adjust_text);
        weatherText = view.findViewById(R.id.weatherText);
        weatherPic = view.findViewById(R.id.weatherPic);
        cityName = view.findViewById(R.id.cityName);
        cityName.setText(FMConfigs.STATION);
        // A non-empty alias for the current station replaces the plain station name; a null or
        // empty alias leaves FMConfigs.STATION showing. change and onActivityResult apply the same
        // rule.
        if(FMConfigs.mainMap.get(FMConfigs.CODE).getStationInfo().getAlias() != null && FMConfigs.mainMap.get(FMConfigs.CODE).getStationInfo().getAlias().length() > 0){
            cityName.setText(FMConfigs.mainMap.get(FMConfigs.CODE).getStationInfo().getAlias());
        }
        main = (MainActivity) getActivity();
        iv_intent = view.findViewById(R.id.iv_intent);
        gridView = view.findViewById(R.id.gridview);
        view.findViewById(R.id.ll_place).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, MainFragment.class);
                Intent intent = new Intent(getActivity(), ChooseActivity.class); // 采用startActivityForResult方式
                Bundle bundle = new Bundle();//该类用作携带数据
                bundle.putString("station", FMConfigs.STATION);
                intent.putExtras(bundle);
                // Request code 244 is the only code onActivityResult acts on; the current station
                // is passed so the chooser can start from it.
                startActivityForResult(intent, 244);
            }
        });
        fragment = this;
        // Makes this fragment the RequestGetListener, so the doGet in initData reports back
        // through onGetSuccess.
        setGetListener(this);
        mCityDB = MainApplication.getContext().getCityDB();
        // An empty chosen city triggers a location fix, which later calls getCity itself;
        // otherwise the stored city is looked up at once. initLocation must run before
        // startLocation because startLocation uses the client it creates.
        if("".equals(FMConfigs.LOCATION_CITY_CHOOSE)) {
            initLocation();
            startLocation();
        }else {
            mCityDB.getCity(FMConfigs.LOCATION_CITY_CHOOSE);
        }
        return view;
    }

    //声明AMapLocationClient类对象
    private AMapLocationClient locationClient = null;
    //声明定位回调监听器
    AMapLocationListener locationListener = new AMapLocationListener() {
        // A null result is ignored and the client keeps its state. A non-null result overwrites
        // the global chosen city, even with whatever getCity returns, and only then looks it up.
        @Override
        public void onLocationChanged(AMapLocation loc) {
            if (null != loc) {
                //解析定位结果
                FMConfigs.LOCATION_CITY_CHOOSE = loc.getCity();
                // Stops the client after the first fix; together with setOnceLocation(true) this
                // keeps the lookup to a single callback.
                locationClient.stopLocation();
                mCityDB.getCity(FMConfigs.LOCATION_CITY_CHOOSE);
            }
        }
    };
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption locationOption = new AMapLocationClientOption();

    /**
     * 初始化定位
     *
     */
    private void initLocation(){
        //初始化client
        locationClient = new AMapLocationClient(MainApplication.getContext());
        // Replaces the field's initial option object, so the option that startLocation applies
        // again is this default one.
        locationOption = getDefaultOption();
        locationClient.setLocationOption(locationOption);
        //设置定位监听
        locationClient.setLocationListener(locationListener);
    }

    /**
     * 开始定位
     *
     */
    private void startLocation(){
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }

    /**
     * 默认的定位参数
     *
     */
    private AMapLocationClientOption getDefaultOption(){
        // Builds a single-shot, high-accuracy option with a 30-second network timeout,
        // reverse-geocoded address, Wi-Fi scanning and cached fixes. The protocol setter below is
        // called on the class, not on mOption, so it is not part of the returned object.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        //可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //可选，设置是否gps优先，只在高精度模式下有效。默认关闭
        mOption.setGpsFirst(false);
        //可选，设置网络请求超时时间。默认为30秒。在仅设备模式下无效
        mOption.setHttpTimeOut(30000);
        //可选，设置是否返回逆地理地址信息。默认是true
        mOption.setNeedAddress(true);
        //可选，设置是否单次定位。默认是false
        mOption.setOnceLocation(true);
        //可选，设置是否等待wifi刷新，默认为false.如果设置为true,会自动变为单次定位，持续定位时不要使用
        mOption.setOnceLocationLatest(false);
        //可选， 设置网络请求的协议。可选HTTP或者HTTPS。默认为HTTP
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        //可选，设置是否使用传感器。默认是false
        mOption.setSensorEnable(false);
        //可选，设置是否开启wifi扫描。默认为true，如果设置为false会同时停止主动刷新，停止以后完全依赖于系统刷新，定位位置可能存在误差
        mOption.setWifiScan(true);
        //可选，设置是否使用缓存定位，默认为true
        mOption.setLocationCacheEnable(true);
        return mOption;
    }

    /**
     * 获取天气图标
     */
    private int getWeatherIcon(String climate) {
        // Falls back to the default drawable when the reduced climate string has no entry in the
        // application's icon map.
        int weatherIcon = R.drawable.biz_plugin_weather_qing;
        // For a changing forecast only the part before 转 counts, and inside that part only the
        // text after 到. For example, 小到中雨转大雨 becomes 小到中雨, then 中雨. A string without 转 is looked
        // up unchanged, even if it contains 到.
        if (climate.contains("转")) {
            climate = climate.split("转")[0];
            if (climate.contains("到")) {
                climate = climate.split("到")[1];
            }
        }
        if (MainApplication.getContext().getWeatherIconMap().containsKey(climate)) {
            weatherIcon = MainApplication.getContext().getWeatherIconMap().get(climate);
        }
        return weatherIcon;
    }

    /**
     * 城市切换
     */
    public void change(){
        // Public entry for a station switch made elsewhere. It performs the same refresh as the
        // 244 result: the name or alias, clearing queued handler messages, changeStation, and a
        // lookup of the chosen city.
        cityName.setText(FMConfigs.STATION);
        if(FMConfigs.mainMap.get(FMConfigs.CODE).getStationInfo().getAlias() != null &&  FMConfigs.mainMap.get(FMConfigs.CODE).getStationInfo().getAlias().length() > 0){
            cityName.setText(FMConfigs.mainMap.get(FMConfigs.CODE).getStationInfo().getAlias());
        }
        // Drops every pending message and callback on mHandler before the new station's data is
        // applied.
        mHandler.removeCallbacksAndMessages(null);
        changeStation();
        mCityDB.getCity(FMConfigs.LOCATION_CITY_CHOOSE);
    }

    /**
     * Only a RESULT_OK return for request 244 is handled. The returned Intent is not read, so the
     * chooser must already have updated FMConfigs.STATION, CODE and LOCATION_CITY_CHOOSE before
     * finishing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 244:
                    cityName.setText(FMConfigs.STATION);
                    if(FMConfigs.mainMap.get(FMConfigs.CODE).getStationInfo().getAlias() != null &&  FMConfigs.mainMap.get(FMConfigs.CODE).getStationInfo().getAlias().length() > 0){
                        cityName.setText(FMConfigs.mainMap.get(FMConfigs.CODE).getStationInfo().getAlias());
                    }
                    mHandler.removeCallbacksAndMessages(null);
                    changeStation();
                    mCityDB.getCity(FMConfigs.LOCATION_CITY_CHOOSE);
                    break;
            }
        }
    }

    /**
     * 轮播数据
     */
    private void initCarouselData(final List<MainJson.DataBean.IndexPicLunboBean> list) {
        // An empty list hides the banner and shows the placeholder image instead; a later
        // non-empty list shows the banner again.
        if (list.size() != 0) {
            banner.setVisibility(View.VISIBLE);
            iv_intent.setVisibility(View.GONE);
            images.clear();
            for (int i = 0; i < list.size(); i++) {
                images.add(list.get(i).getShowpic());
            }
            // Each call rebuilds the banner with the current images, a 3000 ms slide delay and a
            // new click listener, then starts it.
            banner.setImages(images).setImageLoader(new GlideImageLoader()).setDelayTime(PHOTO_CHANGE_TIME).setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // A slide opens in the web view only when its link is non-null and longer than
                    // 10 characters. A 5-character or empty link makes the tap do nothing. The
                    // position indexes the list passed to this method.
                    if (list.get(position).getLinkurl() != null &&  list.get(position).getLinkurl().length() > 10) {
                        Intent intent = new Intent(getActivity(), WebviewActivity.class);
                        Bundle data = new Bundle();
                        data.putString(WebviewActivity.KEY_TITLE_IN_BUNDLE, list.get(position).getLxname());
                        data.putString(WebviewActivity.KEY_URL_IN_BUNDLE, list.get(position).getLinkurl());
                        intent.putExtras(data);
                        startActivity(intent);
                    }
                }
            }).start();
        } else {
            banner.setVisibility(View.GONE);
            iv_intent.setVisibility(View.VISIBLE);
            iv_intent.setImageResource(R.drawable.img_wutu);
        }
    }

    /**
     * banner默认轮播图开启
     */
    @Override
    public void onStart() {
        // Autoplay follows the fragment's started state; onStop pauses it again, so the carousel
        // does not rotate while off screen.
        super.onStart();
        //默认自动轮播，外面开启与停止
        banner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        //默认开启自动轮播，和轮播外面控制是否自动轮播
        banner.stopAutoPlay();
    }

    /**
     * Responses with a null ResponseInfo, or for any URL other than URL_MAINJSON, are ignored.
     */
    @Override
    public void onGetSuccess(String url, ResponseInfo<String> responseInfo) {
        if (responseInfo != null) {
            String result = responseInfo.result;
            if (url.equals(FMUrlConfigs.URL_MAINJSON)) {
                // The raw response is cached when it can be read (MainActivity parses the cache at
                // its next start). initData() skips the request whenever this cached value is
                // non-empty. The fields below are read from FMConfigs.mainMap, not from result.
                if (MainJson.parse(result) != null) {
                    sharePerference.putString(FMConfigs.MAIN_JSON, result);
                }
                // From here on the steps are identical to changeStation; a null carousel list
                // keeps the previous one, and a null or empty tile list keeps the current adapter.
                if(FMConfigs.mainMap.get(FMConfigs.CODE).getIndexPicLunbo() != null){
                    datelunboBeanList = FMConfigs.mainMap.get(FMConfigs.CODE).getIndexPicLunbo();
                }
                if(FMConfigs.mainMap.get(FMConfigs.CODE).getMsg() != null){
                    msg = FMConfigs.mainMap.get(FMConfigs.CODE).getMsg();
                    adjust_text.setText(msg);
                    adjust_text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CrashTrail.getInstance().onClickEventEnter(v, MainFragment.class);
                            Statistics.onEvent("2", "滚动通知");
                            Bundle bundle = new Bundle();
                            bundle.putString("msg", msg);
                            FMIntentUtils.goToActivity(getActivity(), bundle, DialogActivity.class);
                        }
                    });
                }
                if(FMConfigs.mainMap.get(FMConfigs.CODE).getIndexPicAndroid() != null){
                    dateAndroid = FMConfigs.mainMap.get(FMConfigs.CODE).getIndexPicAndroid();
                    if (dateAndroid != null &&dateAndroid.size() != 0) {
                        GridViewAdapter adapter = new GridViewAdapter(getActivity(), dateAndroid,bitmapUtils);
                        gridView.setAdapter(adapter);
                    }
                }
                // Runs even when mainMap had no carousel list, so the carousel is rebuilt from the
                // previous list or, if that is empty, switched to the placeholder image.
                initCarouselData(datelunboBeanList);
            }
        }
    }

    /**
     * 切换站点处理轮播图等
     */
    public void changeStation(){
        // Refreshes the notice, grid and carousel from the current mainMap entry without any
        // request. Null parts keep what is already shown, apart from the carousel, which is always
        // rebuilt.
        if(FMConfigs.mainMap.get(FMConfigs.CODE).getIndexPicLunbo() != null){
            datelunboBeanList = FMConfigs.mainMap.get(FMConfigs.CODE).getIndexPicLunbo();
        }
        if(FMConfigs.mainMap.get(FMConfigs.CODE).getMsg() != null){
            msg = FMConfigs.mainMap.get(FMConfigs.CODE).getMsg();
            adjust_text.setText(msg);
            adjust_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, MainFragment.class);
                    Statistics.onEvent("2", "滚动通知");
                    Bundle bundle = new Bundle();
                    bundle.putString("msg", msg);
                    FMIntentUtils.goToActivity(getActivity(), bundle, DialogActivity.class);
                }
            });
        }
        if(FMConfigs.mainMap.get(FMConfigs.CODE).getIndexPicAndroid() != null){
            dateAndroid = FMConfigs.mainMap.get(FMConfigs.CODE).getIndexPicAndroid();
            if (dateAndroid != null &&dateAndroid.size() != 0) {
                GridViewAdapter adapter = new GridViewAdapter(getActivity(), dateAndroid, bitmapUtils);
                gridView.setAdapter(adapter);
            }
        }
        initCarouselData(datelunboBeanList);
    }

    @Override
    public void initData() {
        // Tile clicks branch in order. An empty FMConfigs.BDID shows a toast for every tile.
        // Otherwise isMap 2 opens the tile's link in the web view, isMap 1 opens the EvvaVio main
        // page for the tile's link, and any other value shows the toast.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CrashTrail.getInstance().onItemClickEnter(view, position, MainFragment.class);

                if("".equals(FMConfigs.BDID)) {
                    showToast("暂未开放");
                }else {
                    // In both branches apply == 1 first shows a two-button dialog with the tile's
                    // content. The first listener carries out the action and dismisses the dialog,
                    // the second only dismisses it, and any other apply value acts at once.
                    if(dateAndroid.get(position).getIsMap() == 2) {
                        Log.i("11", "" + dateAndroid.get(position).getIsMap());
                        if(dateAndroid.get(position).getApply()  == 1){
                            final MyAlertDialog myAlertDialog = new MyAlertDialog(getActivity());
                            myAlertDialog.showTwoButtDialog("温馨提示",0,dateAndroid.get(position).getContent(),"取消","继续",new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CrashTrail.getInstance().onClickEventEnter(v, MainFragment.class);
                                    Intent intent = new Intent(getActivity(), WebviewActivity.class);
                                    Bundle data = new Bundle();
                                    data.putString(WebviewActivity.KEY_TITLE_IN_BUNDLE, dateAndroid.get(position).getLxname());
                                    data.putString(WebviewActivity.KEY_URL_IN_BUNDLE, dateAndroid.get(position).getLinkurl());
                                    intent.putExtras(data);
                                    startActivity(intent);
                                    myAlertDialog.dismiss();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CrashTrail.getInstance().onClickEventEnter(v, MainFragment.class);
                                    myAlertDialog.dismiss();
                                }
                            });
                        }else {
                            // Only two tile names record a Statistics event before opening; every
                            // other web tile opens without one.
                            if("站内公告".equals(dateAndroid.get(position).getLxname())) {
                                Statistics.onEvent("8", "站内公告");
                            }else if("余票查询".equals(dateAndroid.get(position).getLxname())){
                                Statistics.onEvent("9", "余票查询");
                            }
                            Intent intent = new Intent(getActivity(), WebviewActivity.class);
                            Bundle data = new Bundle();
                            data.putString(WebviewActivity.KEY_TITLE_IN_BUNDLE, dateAndroid.get(position).getLxname());
                            data.putString(WebviewActivity.KEY_URL_IN_BUNDLE, dateAndroid.get(position).getLinkurl());
                            intent.putExtras(data);
                            startActivity(intent);
                        }
                    }else if(dateAndroid.get(position).getIsMap() == 1){
                        // The link is stored in the global FMConfigs.TYPE before the dialog is
                        // shown, and the continue listener reads that global when it is pressed.
                        FMConfigs.TYPE = dateAndroid.get(position).getLinkurl();
                        if(dateAndroid.get(position).getApply()  == 1){
                            final MyAlertDialog myAlertDialog = new MyAlertDialog(getActivity());
                            myAlertDialog.showTwoButtDialog("温馨提示",0,dateAndroid.get(position).getContent(),"取消","继续",new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CrashTrail.getInstance().onClickEventEnter(v, MainFragment.class);
                                    EvvaVio.getInstance().showMainPage(FMConfigs.TYPE);
                                    myAlertDialog.dismiss();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CrashTrail.getInstance().onClickEventEnter(v, MainFragment.class);
                                    myAlertDialog.dismiss();
                                }
                            });
                        }else {
                            EvvaVio.getInstance().showMainPage(FMConfigs.TYPE);
                        }
                    }else {
                        showToast("暂未开放");
                    }
                }
            }
        });
        // A non-empty cached main JSON string skips the network request, and the screen is filled
        // straight from mainMap. Only an empty cache sends the GET that onGetSuccess handles and
        // that fills this cache.
        if(!"".equals(sharePerference.getString(FMConfigs.MAIN_JSON, ""))) {
            if(FMConfigs.mainMap.get(FMConfigs.CODE).getIndexPicLunbo() != null){
                datelunboBeanList = FMConfigs.mainMap.get(FMConfigs.CODE).getIndexPicLunbo();
            }
            if(FMConfigs.mainMap.get(FMConfigs.CODE).getMsg() != null){
                msg = FMConfigs.mainMap.get(FMConfigs.CODE).getMsg();
                adjust_text.setText(msg);
                adjust_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, MainFragment.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", msg);
                        FMIntentUtils.goToActivity(getActivity(), bundle, DialogActivity.class);
                    }
                });
            }
            if(FMConfigs.mainMap.get(FMConfigs.CODE).getIndexPicAndroid() != null){
                dateAndroid = FMConfigs.mainMap.get(FMConfigs.CODE).getIndexPicAndroid();
                if (dateAndroid != null &&dateAndroid.size() != 0) {
                    GridViewAdapter adapter = new GridViewAdapter(getActivity(), dateAndroid,bitmapUtils);
                    gridView.setAdapter(adapter);
                }
            }
            initCarouselData(datelunboBeanList);
        }else {
            doGet(FMUrlConfigs.URL_MAINJSON);
        }
    }

    /**
     * Stays null until setMainFragmentListener is called; onHiddenChanged checks for null before
     * forwarding.
     */
    private MainFragmentListener mMainFragmentListener = null;

}
