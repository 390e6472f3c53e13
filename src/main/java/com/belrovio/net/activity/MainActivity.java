/*
 * Hosts the app's four-tab home screen and starts the indoor map SDK inside it. onCreate reads an
 * optional deep link with target coordinates, takes a screen wake lock, may post an auto-login
 * request and fills the station table. initView then builds the station configuration, either from
 * JSON cached in preferences or from a GET request parsed in onGetSuccess. Both paths fill the
 * static FMConfigs tables, pick the current station, set the tab titles and call initEvvaVio,
 * which configures the SDK, wires its callbacks and selects the first tab. setTabSelection shows
 * one of four fragments in one container, with titles and icons taken from the button list, while
 * the static isExit flag drives exit on a double back press.
 */
package com.belrovio.net.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.Statistics;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.belnezo.share.api.DXShareManager;
import com.google.gson.Gson;
import com.velsanix.foundation.utils.SystemConfig;
import com.velsanix.map.factory.DXFactoryManager;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.soldalix.DXIntegratedLocationManager;
import com.evvavio.api.DXAMapExtension;
import com.evvavio.api.EvvaVio;
import com.evvavio.service.DXBuildingInfo;
import com.evvavio.service.DXLocationPoint;
import com.belrovio.net.R;
import com.belrovio.net.bean.MainJson;
import com.belrovio.net.fragmet.MainFragment;
import com.belrovio.net.fragmet.MineFragment;
import com.belrovio.net.fragmet.StationScreeFragment;
import com.belrovio.net.fragmet.TimeFragment;
import com.belrovio.net.interfaces.MainFragmentListener;
import com.belrovio.net.interfaces.RequestGetListener;
import com.belrovio.net.interfaces.RequestPostListener;
import com.belrovio.net.utils.FMActivityManager;
import com.belrovio.net.utils.FMConfigs;
import com.belrovio.net.utils.FMIntentUtils;
import com.belrovio.net.utils.FMUrlConfigs;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
@Instrumented
public class MainActivity extends CheckPermissionsActivity implements View.OnClickListener, RequestGetListener, RequestPostListener, MainFragmentListener {
    private RelativeLayout rl_home, rl_dialogue, rl_administration, rl_setting;
    private ImageView img_home, img_dialogue, img_setting, img_administration;
    private TextView text_home, text_dialogue, text_setting, text_administration;
    private MainFragment homeFragment;
    private TimeFragment timeFragment;
    private StationScreeFragment stationScreeFragment;
    private MineFragment mimeFragment;
    /**
     * Also read by onRestart to re-select the same tab. It stays 0 until a tab is clicked or
     * changeToFirst/changeToSecond runs, and while it is 0 onRestart selects nothing.
     */
    private int type;//当前点击的第几个图标
    /**
     * 是否正在退出
     */
    private static Boolean isExit = false;
    /**
     * Message code that onKeyDown posts to hanlder with a 2000 ms delay; when it arrives,
     * handleMessage resets isExit and so closes the double-press window.
     */
    private final static int EXIT = 2;
    /**
     * Buttons of the current station, matched to tabs by type 1 to 4, each with a title, a
     * selected icon (imgyes) and an idle icon (imgno). initView or onGetSuccess replaces it with
     * the chosen station's list; until then it is empty and tab styling only changes text colours.
     */
    private List<MainJson.DataBean.ButtonsBean> list = new ArrayList<>();
    /**
     * Static, so it is shared by every instance. onCreate overwrites it with the deep link's bdid
     * parameter, which makes it null when a VIEW link has no such parameter.
     */
    public static String strBDID = "B000A11DAN";
    String url = "";
    String city;
    String name;

    @SuppressLint("HandlerLeak")
    Handler hanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EXIT:
                    isExit = false;
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Held only while the activity is in the foreground: acquired in onCreate and onResume and
     * released in onPause. It stays null if the first acquire threw, so later pause and resume
     * checks skip it.
     */
    private PowerManager.WakeLock wakeLock = null;
    private PowerManager powerManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mContext = this;
        isSchema = false;
        Intent intent = getIntent();
        String action = intent.getAction();
        // A deep link is any VIEW intent with a data URI. Its query fills the target fields, and
        // isSchema becomes true only when both coordinates parse as numbers.
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            if (uri != null) {
                targetLon = uri.getQueryParameter("targetLon");
                targetLat = uri.getQueryParameter("targetLat");
                targetName = uri.getQueryParameter("targetName");
                targetFloorId = uri.getQueryParameter("targetFloorId");
                strBDID = uri.getQueryParameter("bdid");
                try {
                    // Double.parseDouble throws NullPointerException on a missing parameter and
                    // NumberFormatException on text. For example, targetLon=116.38&targetLat=39.86
                    // sets isSchema, while targetLon=abc leaves it false.
                    Double.parseDouble(targetLon);
                    Double.parseDouble(targetLat);
                    isSchema = true;
                } catch (NullPointerException | NumberFormatException e) {
                    isSchema = false;//链接里没有可用的坐标时按普通启动打开首页
                }
            }
        }
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        if (wakeLock == null) {
            // SCREEN_DIM_WAKE_LOCK keeps the screen on, though possibly dimmed, while the lock is
            // held. The null check means onCreate never stacks a second lock on an existing one.
            wakeLock = powerManager.newWakeLock(
                    PowerManager.SCREEN_DIM_WAKE_LOCK, "PowerManagementPlugin");
            try {
                wakeLock.acquire();
            } catch (Exception e) {
                wakeLock = null;
            }
        }
        //每次进APP时将标记重置为true
        sharePerference.putBoolean("ISFIRST", true);
        setGetListener(this);
        setpostListener(this);
        //从首页进来先判断它的自动登录按钮是否开启，如果开启则进行自动登录
        if (sharePerference.getBoolean(FMConfigs.CHECKBOX_AUTOMATICLOGON, false)) {
            RequestParams params = new RequestParams();
            // Each value is the stored field with the stored KEY appended, then Base64-encoded.
            // Base64.DEFAULT wraps lines and ends with a newline, so the phone value has every
            // newline removed before sending; onPostSuccess handles the reply.
            params.addBodyParameter("phone", Base64.encodeToString((sharePerference.getString(FMConfigs.PHONE, "") + sharePerference.getString(FMConfigs.KEY, "")).getBytes(), Base64.DEFAULT).replaceAll("\\n", ""));
            params.addBodyParameter("password", Base64.encodeToString((sharePerference.getString(FMConfigs.PASSWORD, "") + sharePerference.getString(FMConfigs.KEY, "")).getBytes(), Base64.DEFAULT));
            doPost(FMUrlConfigs.URL_DOLOGIN, params);

        }
        // Station table keyed by building id, each value being "code,station name,city". The
        // building callbacks split on commas and read index 0 into CODE, 1 into STATION and 2 into
        // LOCATION_CITY_CHOOSE.
        map.put("B000A11DAN", "VNP,北京南站,北京市");
        map.put("B000A11DAJ", "BXP,北京西站,北京市");
        map.put("B000A11DAM", "JGK,济南西站,济南市");
        map.put("B000A11DAQ", "AOH,上海虹桥站,上海市");
        map.put("B000A11DAO", "NKH,南京南站,南京市");
        map.put("B000A11DAS", "TXP,天津西站,天津市");
        map.put("B000A11DAV", "QDK,青岛站,青岛");
        map.put("B000A11DAW", "QHK,青岛北站,青岛");
        initView();
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    private void initView() {
        rl_home = (RelativeLayout) findView(R.id.rl_home);
        rl_dialogue = (RelativeLayout) findView(R.id.rl_dialogue);
        rl_administration = (RelativeLayout) findView(R.id.rl_administration);
        rl_setting = (RelativeLayout) findView(R.id.rl_setting);
        rl_home.setOnClickListener(this);
        rl_dialogue.setOnClickListener(this);
        rl_administration.setOnClickListener(this);
        rl_setting.setOnClickListener(this);
        img_home = findViewById(R.id.img_home);
        img_dialogue = findViewById(R.id.img_dialogue);
        img_setting = findViewById(R.id.img_setting);
        img_administration = findViewById(R.id.img_administration);
        text_home = findViewById(R.id.text_home);
        text_dialogue = findViewById(R.id.text_dialogue);
        text_setting = findViewById(R.id.text_setting);
        text_administration = findViewById(R.id.text_administration);
        // An empty cache means no station JSON was ever parsed successfully. In that case
        // everything after this point waits for onGetSuccess, which repeats the parsing below on
        // the fetched text.
        if ("".equals(sharePerference.getString(FMConfigs.MAIN_JSON, ""))) {
            doGet(FMUrlConfigs.URL_MAINJSON);
        } else {
            list.clear();
            Gson gson = new Gson();
            MainJson mainJson = gson.fromJson(sharePerference.getString(FMConfigs.MAIN_JSON, ""), MainJson.class);
            if (mainJson != null) {
                List<MainJson.DataBean> mainJsonList = mainJson.getData();
                FMConfigs.listCity.clear();
                FMConfigs.mainMap.clear();
                FMConfigs.mapCode.clear();
                // The three static tables are cleared first so a reload does not keep stations
                // from an older list. Each entry adds its city to listCity and maps its station
                // name to its code.
                for (int i = 0; i < mainJsonList.size(); i++) {
                    FMConfigs.listCity.add(mainJsonList.get(i).getCity());
                    // The same DataBean is stored under both its station code and its city, so one
                    // map answers lookups by either key; an entry whose code equals another
                    // entry's city would overwrite it.
                    FMConfigs.mainMap.put(mainJsonList.get(i).getStationCode(), mainJsonList.get(i));
                    FMConfigs.mainMap.put(mainJsonList.get(i).getCity(), mainJsonList.get(i));
                    FMConfigs.mapCode.put(mainJsonList.get(i).getStationName(), mainJsonList.get(i).getStationCode());
                }
                // The city chosen earlier (or set by the building callback) decides the station.
                // When no entry matches that city, the entry stored under "北京市" is used instead.
                if (FMConfigs.mainMap.get(FMConfigs.LOCATION_CITY_CHOOSE) == null) {
                    list = FMConfigs.mainMap.get("北京市").getButtons();
                    FMConfigs.STATION = FMConfigs.mainMap.get("北京市").getStationName();
                    FMConfigs.CODE = FMConfigs.mainMap.get("北京市").getStationCode();
                    FMConfigs.BDID = FMConfigs.mainMap.get("北京市").getMapCode();
                } else {
                    list = FMConfigs.mainMap.get(FMConfigs.LOCATION_CITY_CHOOSE).getButtons();
                    FMConfigs.STATION = FMConfigs.mainMap.get(FMConfigs.LOCATION_CITY_CHOOSE).getStationName();
                    FMConfigs.CODE = FMConfigs.mainMap.get(FMConfigs.LOCATION_CITY_CHOOSE).getStationCode();
                    FMConfigs.BDID = FMConfigs.mainMap.get(FMConfigs.LOCATION_CITY_CHOOSE).getMapCode();
                }
                // Titles must be set before initEvvaVio, because initEvvaVio ends by selecting tab
                // 1, and that styling reads the same button list.
                getTextTitle();
                initEvvaVio();
            }
        }
    }

    private Context mContext;
    /**
     * Filled from the deep-link query in onCreate and read only when isSchema is true, to open the
     * SDK on that point.
     */
    protected String targetLon, targetLat, targetName, targetFloorId;
    boolean isSchema = false;

    public void initEvvaVio()//在需要加载sdk的地方调用该方法
    {
        // This local instance, not the homeFragment field, is the one handed to the SDK and the
        // one whose change() the building callbacks call; setTabSelection manages the field
        // separately.
        final MainFragment homeFragment = new MainFragment();
        homeFragment.setMainFragmentListener(this);//设置开放上拉界面接口
        final EvvaVio evvaVio = EvvaVio.getInstance();//获取sdk单例
        evvaVio.setParam("canShare", "false");//设置分享参数
        evvaVio.setParam("isCrypt", "true");//设置加密参数
        evvaVio.setParam("mainCss", "main_blue");//设置启动界面和加载map颜色的css样式名称
        evvaVio.setParam("Token", "YOUR_LOCATION_SDK_TOKEN");
        // The SDK keeps the MainFragmentListener set above, so hiding that fragment reaches
        // OnMainFragmentHiddenChanged.
        evvaVio.InitWithApp(MainActivity.this, homeFragment);//初始化sdk
        final DXShareManager shareManager = DXShareManager.getInstance();
        shareManager.Initialize(mContext, "YOUR_SHARE_APP_KEY", "YOUR_SHARE_APP_SECRET");//配置分享sdk证书信息
        evvaVio.setEvvaVioListener(new EvvaVio.OnEvvaVioListener() {

            @Override
            public boolean onPageGoBack(int _iFragmentCount) {//返回键监听
                // A count of 0 means the SDK has no page left to pop, so back starts the
                // double-press exit. Returning false is the same for every count.
                if (_iFragmentCount == 0) {
                    exitBy2Click();//执行退出程序方法
                }
                return false;
            }

            @Override
            public void onChangeBuildingBtnClicked() {//顶部切换按钮监听
            }

            @Override
            public void onBuildingDecided(List<DXBuildingInfo> bdList) {//定位获取场所包含重叠场所信息监听
                // One building found: the SDK loads it, and if its id is in the station table the
                // app switches station. For example, id B000A11DAJ yields CODE "BXP", STATION
                // "北京西站", city "北京市" and BDID "B000A11DAJ".
                if (bdList.size() == 1) {
                    DXBuildingInfo bdInfo = bdList.get(0);
                    // The SDK is initialised with the found building even when the early return
                    // below then leaves the app's station unchanged.
                    evvaVio.Initialize(bdInfo.getBdid());
                    if (map.get(bdInfo.getBdid()) == null) return;//不在车站表里的场所不切换车站
                    FMConfigs.STATION = map.get(bdInfo.getBdid()).split(",")[1];
                    FMConfigs.CODE = map.get(bdInfo.getBdid()).split(",")[0];
                    FMConfigs.LOCATION_CITY_CHOOSE = map.get(bdInfo.getBdid()).split(",")[2];
                    FMConfigs.BDID = bdInfo.getBdid();
                    homeFragment.change();
                } else if (bdList.size() > 1) {
                    List<String> buildingNameList = new ArrayList<String>();
                    for (int i = 0; i < bdList.size(); i++)
                        buildingNameList.add(bdList.get(i).getCn_name());//获取场所中文名
                    final List<DXBuildingInfo> tempBDList = bdList;
                    evvaVio.showSelectDialog("请选择车站", buildingNameList, new EvvaVio.DXSelectDialogListener() {

                        @Override
                        public void onSelectChanged(int selectIndex) {//根据场所选择UI
                            // A non-negative index is treated like the single-building case for
                            // that entry. A negative index, which is not a choice, reloads the SDK
                            // with the current BDID.
                            if (selectIndex >= 0) {
                                evvaVio.Initialize((tempBDList.get(selectIndex)).getBdid());
                                if (map.get((tempBDList.get(selectIndex)).getBdid()) == null) return;//不在车站表里的场所不切换车站
                                FMConfigs.STATION = map.get((tempBDList.get(selectIndex)).getBdid()).split(",")[1];
                                FMConfigs.CODE = map.get((tempBDList.get(selectIndex)).getBdid()).split(",")[0];
                                FMConfigs.LOCATION_CITY_CHOOSE = map.get((tempBDList.get(selectIndex)).getBdid()).split(",")[2];
                                FMConfigs.BDID = (tempBDList.get(selectIndex)).getBdid();
                                homeFragment.change();
                            } else {
                                evvaVio.Initialize(FMConfigs.BDID);
                            }
                        }
                    });
                } else {
                    // An empty list falls back to the station already chosen from the JSON or by
                    // an earlier callback.
                    evvaVio.Initialize(FMConfigs.BDID);
                }

            }

            @Override
            public void onLocationManagerInit(
                    DXIntegratedLocationManager _locationManager) {//定位办法初始化
                DXAMapExtension.getInstance().createAMapLocation(_locationManager);
            }

            @Override
            public void onMapControllerInit(DXFactoryManager _factoryManager) {//地图引擎初始化
                DXAMapExtension.getInstance().createAMapController(_factoryManager);
            }

            @Override
            public void onMapConfigDataStateChanged(Context _context, int _state) {//数据状态UI
                // Only DATA_LOAD_FROM_LOCAL opens a page; the other states just show a toast, and
                // DATA_UPDATE_INIT_FINISHED does nothing.
                if (_state == SystemConfig.DATA_NOT_EXIST) {
                    Toast.makeText(mContext, "数据错误", Toast.LENGTH_SHORT).show();
                } else if (_state == SystemConfig.DATA_LOAD_FROM_LOCAL) {
                    Toast.makeText(mContext, "数据已下载", Toast.LENGTH_SHORT).show();
                    // The parseDouble calls here repeat the check from onCreate, since isSchema is
                    // only true after both coordinates parsed there.
                    if (isSchema)
                        evvaVio.showPoi(targetName, Double.parseDouble(targetLon), Double.parseDouble(targetLat), targetFloorId);
                    else
                        EvvaVio.getInstance().showMainPage("");
                } else if (_state == SystemConfig.DATA_UPDATE_FROM_SERVER) {
                    Toast.makeText(mContext, "数据已更新", Toast.LENGTH_SHORT).show();
                } else if (_state == SystemConfig.DATA_UPDATING) {
                    Toast.makeText(mContext, "数据更新中", Toast.LENGTH_SHORT).show();
                } else if (_state == SystemConfig.DATA_UPDATE_INIT_FINISHED) {
                }
            }

            @Override
            public void onPositionChanged(
                    DXLocationPoint _currentPostion) {//位置监听
                _currentPostion.getLatitude();
                _currentPostion.getLongitude();
                _currentPostion.getType();
                _currentPostion.getFlootId();
            }

            @Override
            public void onDidEnterRegion(String geoName) {//进入围栏
            }

            @Override
            public void onDidExitRegion(String geoName) {//离开围栏
            }

            @Override
            public void onShareBtnClicked(String shareURL,
                                          HashMap<String, String> dataMap) {//使用内部分享执行的操作
                shareManager.Share(shareURL, dataMap, null, "点击查看位置");//通过shareurl调用分享turl执行分享操作
            }

        });
        // An empty building id starts location, and the result arrives in onBuildingDecided.
        // Selecting tab 1 next, while flag is still true, also adds the SDK root fragment.
        evvaVio.Initialize("");//启动定位
        setTabSelection(1);
    }

    /**
     * 双击退出函数
     */
    private void exitBy2Click() {
        // A first call shows a hint and opens a 2000 ms window that a Timer thread closes. A
        // second call inside the window finishes the activity and ends the process; isExit is the
        // same flag onKeyDown uses.
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            finish();
            System.exit(0);
        }
    }

    /**
     * 切换到第1个tab，设置type为1
     */
    public void changeToFirst() {
        // Setting type as well keeps onRestart returning to this tab, the same way onClick does.
        type = 1;
        setTabSelection(1);
    }

    /**
     * 切换到第2个tab，设置type为2
     */
    public void changeToSecond() {
        type = 2;
        setTabSelection(2);
    }

    public void changeToMapFragment(int _type, String _strFloorID) {
    }

    @Override
    public void onGetSuccess(String url, ResponseInfo<String> info) {
        // A null response is ignored. Otherwise the result is parsed, and only a parsed result is
        // stored and applied.
        if (info != null) {
            String result = info.result;
            //解析(获取)json，能用时才存下
            list.clear();
            MainJson mainJson = MainJson.parse(result);
            if (mainJson != null) {
                List<MainJson.DataBean> mainJsonList = mainJson.getData();
                FMConfigs.listCity.clear();
                FMConfigs.mainMap.clear();
                FMConfigs.mapCode.clear();
                for (int i = 0; i < mainJsonList.size(); i++) {
                    FMConfigs.listCity.add(mainJsonList.get(i).getCity());
                    FMConfigs.mainMap.put(mainJsonList.get(i).getStationCode(), mainJsonList.get(i));
                    FMConfigs.mainMap.put(mainJsonList.get(i).getCity(), mainJsonList.get(i));
                    FMConfigs.mapCode.put(mainJsonList.get(i).getStationName(), mainJsonList.get(i).getStationCode());
                }
                if (FMConfigs.mainMap.get(FMConfigs.LOCATION_CITY_CHOOSE) == null) {
                    list = FMConfigs.mainMap.get("北京市").getButtons();
                    FMConfigs.STATION = FMConfigs.mainMap.get("北京市").getStationName();
                    FMConfigs.CODE = FMConfigs.mainMap.get("北京市").getStationCode();
                    FMConfigs.BDID = FMConfigs.mainMap.get("北京市").getMapCode();
                } else {
                    list = FMConfigs.mainMap.get(FMConfigs.LOCATION_CITY_CHOOSE).getButtons();
                    FMConfigs.STATION = FMConfigs.mainMap.get(FMConfigs.LOCATION_CITY_CHOOSE).getStationName();
                    FMConfigs.CODE = FMConfigs.mainMap.get(FMConfigs.LOCATION_CITY_CHOOSE).getStationCode();
                    FMConfigs.BDID = FMConfigs.mainMap.get(FMConfigs.LOCATION_CITY_CHOOSE).getMapCode();
                }
                // Saved only after a successful parse, so the next launch's initView takes the
                // cached branch and skips the GET.
                sharePerference.putString(FMConfigs.MAIN_JSON, result);
                getTextTitle();
                initEvvaVio();
            } else if (!FMUrlConfigs.URL_MAINJSON_443.equals(url)) {
                doGet(FMUrlConfigs.URL_MAINJSON_443);
            }
        }
    }

    /**
     * 获取按钮的标题
     */
    private void getTextTitle() {
        // Resets every tab to its idle icon and colour first. Entries with a type outside 1 to 4
        // are skipped, and a later entry of the same type overwrites an earlier title.
        clearSelection();
        if (list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getType() == 1) {
                    text_home.setText(list.get(i).getTitle());
                } else if (list.get(i).getType() == 2) {
                    text_dialogue.setText(list.get(i).getTitle());
                } else if (list.get(i).getType() == 3) {
                    text_administration.setText(list.get(i).getTitle());
                } else if (list.get(i).getType() == 4) {
                    text_setting.setText(list.get(i).getTitle());
                }
            }
        }
    }

    /**
     * 根据传入的index参数来设置选中的tab页。
     *
     * @param index 每个tab页对应的下标。1表示首页，2表示正晚点页，3表示时刻页，4表示我的页。
     */
    private void setTabSelection(int index) {
        // 每次选中之前先清除掉上次的选中状态
        clearSelection();
        // 开启一个Fragment事务
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        hideFragments(transaction);
        // Index 1 is home, 2 station screen, 3 time table and 4 mine. Any other index leaves every
        // fragment hidden and every tab idle.
        switch (index) {
            case 1:
                // 当点击了首页tab时，选中第1个tab
                text_home.setTextColor(getResources().getColor(R.color.blue));
                if (list.size() != 0) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getType() == 1) {
                            // Every entry of type 1 is displayed in turn, so the last one wins; an
                            // empty list leaves the idle icon set by clearSelection.
                            bitmapUtils.display(img_home, list.get(i).getImgyes());
                        }
                    }
                }
                // Each tab fragment is created and added once, then only shown. onAttachFragment
                // refills these fields after recreation so that no second copy is added.
                if (homeFragment == null) {
                    homeFragment = new MainFragment();
                    transaction.add(R.id.classification_content, homeFragment);
                } else {
                    transaction.show(homeFragment);
                }
                if (flag) {
                    // the SDK's root lies over the tab's home: the home's add is committed first
                    transaction.commitAllowingStateLoss();
                    transaction = getSupportFragmentManager().beginTransaction();
                    transaction.add(R.id.classification_content, EvvaVio.getInstance().getRootFragment());
                    flag = false;
                }
                break;
            case 2:
                // Tabs 2 and 4 log a statistics event each time they are selected, including
                // reselection from onRestart.
                Statistics.onEvent("10", "正晚点");
                text_dialogue.setTextColor(getResources().getColor(R.color.blue));
                if (list.size() != 0) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getType() == 2) {
                            bitmapUtils.display(img_dialogue, list.get(i).getImgyes());
                        }
                    }
                }
                if (stationScreeFragment == null) {
                    stationScreeFragment = new StationScreeFragment();
                    transaction.add(R.id.classification_content, stationScreeFragment);
                } else {
                    transaction.show(stationScreeFragment);
                }
                break;
            case 3:
                // 选中第3个tab
                text_administration.setTextColor(getResources().getColor(R.color.blue));
                if (list.size() != 0) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getType() == 3) {
                            bitmapUtils.display(img_administration, list.get(i).getImgyes());
                        }
                    }
                }
                if (timeFragment == null) {
                    timeFragment = new TimeFragment();
                    transaction.add(R.id.classification_content, timeFragment);
                } else {
                    transaction.show(timeFragment);
                }
                break;
            case 4:
                // 当点击了我的tab时，选中第4个tab
                Statistics.onEvent("12", "我的");
                text_setting.setTextColor(getResources().getColor(R.color.blue));
                if (list.size() != 0) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getType() == 4) {
                            bitmapUtils.display(img_setting, list.get(i).getImgyes());
                        }
                    }
                }
                if (mimeFragment == null) {
                    mimeFragment = new MineFragment();
                    transaction.add(R.id.classification_content, mimeFragment);
                } else {
                    transaction.show(mimeFragment);
                }
                break;
        }
        // commitAllowingStateLoss lets the switch go through even after state was saved, for
        // example from SDK callbacks or onRestart; such a change can be lost if the activity is
        // restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 将所有的Fragment都置为隐藏状态。
     *
     * @param transaction 用于对Fragment执行操作的事务
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Null fields are fragments never added yet, and they have nothing to hide.
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (stationScreeFragment != null) {
            transaction.hide(stationScreeFragment);
        }
        if (timeFragment != null) {
            transaction.hide(timeFragment);
        }
        if (mimeFragment != null) {
            transaction.hide(mimeFragment);
        }
    }

    /**
     * 清除所有tab的选中状态
     */
    private void clearSelection() {
        // Selection is drawn only by text colour and icon, so resetting both on all four tabs
        // clears the previous choice.
        text_home.setTextColor(getResources().getColor(R.color.text));
        text_dialogue.setTextColor(getResources().getColor(R.color.text));
        text_setting.setTextColor(getResources().getColor(R.color.text));
        text_administration.setTextColor(getResources().getColor(R.color.text));
        if (list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getType() == 1) {
                    bitmapUtils.display(img_home, list.get(i).getImgno());
                } else if (list.get(i).getType() == 2) {
                    bitmapUtils.display(img_dialogue, list.get(i).getImgno());
                } else if (list.get(i).getType() == 3) {
                    bitmapUtils.display(img_administration, list.get(i).getImgno());
                } else if (list.get(i).getType() == 4) {
                    bitmapUtils.display(img_setting, list.get(i).getImgno());
                }
            }
        }
    }

    /**
     * 获取各切换界面的对象
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // After recreation, the fragment manager re-attaches saved fragments before these fields
        // are set. Capturing them here, first instance of each type only, lets hideFragments hide
        // them.
        if (homeFragment == null && fragment instanceof MainFragment) {
            homeFragment = (MainFragment) fragment;
        } else if (stationScreeFragment == null
                && fragment instanceof StationScreeFragment) {
            stationScreeFragment = (StationScreeFragment) fragment;
        } else if (timeFragment == null
                && fragment instanceof TimeFragment) {
            timeFragment = (TimeFragment) fragment;
        } else if (mimeFragment == null && fragment instanceof MineFragment) {
            mimeFragment = (MineFragment) fragment;
        }
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, this);
        // Storing type before selecting is what lets onRestart restore the clicked tab.
        switch (v.getId()) {
            case R.id.rl_home:
                // 当点击了首页tab时，选中第1个tab
                type = 1;
                setTabSelection(1);
                break;
            case R.id.rl_dialogue:
                // 当点击了正晚点tab时，选中第2个tab
                type = 2;
                setTabSelection(2);
                break;
            case R.id.rl_administration:
                // 当点击了导航tab时，选中第3个tab
                type = 3;
                setTabSelection(3);
                break;
            case R.id.rl_setting:
                // 当点击了我的tab时，选中第4个tab
                type = 4;
                setTabSelection(4);
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-running setTabSelection restores the tab styling and visible fragment for the tab
        // stored in type; a type of 0 changes nothing.
        if (type == 1) {
            setTabSelection(1);
        } else if (type == 2) {
            setTabSelection(2);
        } else if (type == 3) {
            setTabSelection(3);
        } else if (type == 4) {
            setTabSelection(4);
        }
    }

    /**
     * Filled in onCreate and read only by the building callbacks. Building ids missing from it
     * load in the SDK without changing the app's station.
     */
    private Map<String, String> map = new HashMap<>();

    /**
     * 连续按两次返回键退出app
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press sets isExit and posts EXIT, which clears it after 2000 ms. A second
        // press inside that window reports the process end to analytics and exits through
        // FMActivityManager.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isExit) {
                isExit = true;
                showToast("再按一次退出");
                // 使用handler发送一个标示EXIT,提供延时执行job
                hanlder.sendEmptyMessageDelayed(EXIT, 2000);
            } else {
                MobclickAgent.onKillProcess(this);
                FMActivityManager.getInstance().AppExit();

            }
        }
        // Returns false for every key, back included, so this method never reports a key as
        // handled.
        return false;
    }

    @Override
    public void onPostSuccess(String url, ResponseInfo<String> info) {
        if (info != null) {
            String result = info.result;
            try {
                // The reply to the auto-login POST. "true" in the success field only shows its
                // msg; any other value shows msg, opens LoginActivity and closes this screen.
                JSONObject jsonObject = JSONObjectInstrumentation.init(result);
                if ("true".equals(jsonObject.optString("success"))) {
                    showToast(jsonObject.optString("msg"));
                } else {
                    showToast(jsonObject.optString("msg"));
                    FMIntentUtils.goToActivity(MainActivity.this, LoginActivity.class);
                    finish();
                }
            } catch (JSONException e) {
                // Reply text that is not a JSON object only logs a stack trace, and the user stays
                // on this screen.
                e.printStackTrace();
            }
        }
    }

    //确保SDK根界面只添加一次
    private boolean flag = true;

    @Override
    public void OnMainFragmentHiddenChanged(boolean hidden) {
        // Called through MainFragmentListener when the SDK's home fragment is hidden or shown, and
        // it toggles layout_main and view_line to match.
        if (hidden) {
            findViewById(R.id.layout_main).setVisibility(View.GONE);
            findViewById(R.id.view_line).setVisibility(View.GONE);
        } else {
            findViewById(R.id.layout_main).setVisibility(View.VISIBLE);
            findViewById(R.id.view_line).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void finish() {
        // The tracing call comes after super.finish(), so it also runs for the finish() in
        // exitBy2Click and onPostSuccess.
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }

    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
        // Releasing here keeps the screen free to turn off in the background; onResume takes the
        // same lock again.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
        super.onResume();
        // The isHeld check keeps a resume without a matching pause from acquiring the lock twice.
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    public void onStart() {
        // The trace start and end calls surround super.onStart(), so the recorded span covers the
        // framework start work.
        ActivityInfo.onStartTrace(getClass().getSimpleName());
        super.onStart();
        ActivityInfo.endStartTrace(getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }
}
