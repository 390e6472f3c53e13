/*
 * Keeps one shared instance that plugs AMap-based pieces into the map and location frameworks.
 * createAMapController registers fragment factories on a DXFactoryManager, each under a string
 * key. createAMapLocation installs a GDLocationManager as the outdoor location manager.
 * OnEvvaVioListenerImpl is a listener that calls both from its init callbacks, shows short toasts
 * for map data states and leaves its other callbacks empty.
 */
package com.evvavio.api;

import android.content.Context;
import android.widget.Toast;

import com.velsanix.foundation.utils.SystemConfig;
import com.velsanix.map.factory.DXFactoryManager;
import com.soldalix.DXIntegratedLocationManager;
import com.evvavio.location.GDLocationManager;
import com.evvavio.service.DXBuildingInfo;
import com.evvavio.service.DXLocationPoint;
import com.evvavio.views.DXAmapFragmentFactory;

import java.util.HashMap;
import java.util.List;

public class DXAMapExtension {
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static DXAMapExtension __instance = null;

    private String mAmapKey = "";
    public static DXAMapExtension getInstance() {
        if (__instance == null) {
            __instance = new DXAMapExtension();
        }
        
        return __instance;
    }
    
    public void SetKey(String strKey) {
        mAmapKey = strKey;
    }
    
    /**
     * Each string key is the name under which the factory manager is given the matching fragment
     * factory; the seventeen keys cover browsing, POI display, navigation and simulation per
     * travel mode, and start-point pages.
     */
    public void createAMapController(DXFactoryManager fm) {
        // Map Factory Create
        fm.registeredFactory("amap", new DXAmapFragmentFactory.ScanMapFactory());
        fm.registeredFactory("amapPoi", new DXAmapFragmentFactory.ShowPoiMapFactory());
        fm.registeredFactory("amapDriveNavi", new DXAmapFragmentFactory.DriveNaviFactory());
        fm.registeredFactory("amapDriveSimulate", new DXAmapFragmentFactory.DriveSimFactory());
        fm.registeredFactory("amapBusNavi", new DXAmapFragmentFactory.BusNaviFactory());
        fm.registeredFactory("amapBusSimulate", new DXAmapFragmentFactory.BusSimFactory());
        fm.registeredFactory("amapWalkNavi", new DXAmapFragmentFactory.WalkNaviFactory());
        fm.registeredFactory("amapWalkSimulate", new DXAmapFragmentFactory.WalkSimFactory());
        fm.registeredFactory("amapTaxiNavi", new DXAmapFragmentFactory.TaxiNaviFactory());
        fm.registeredFactory("amapTaxiSimulate", new DXAmapFragmentFactory.TaxiSimFactory());
        fm.registeredFactory("amapSubwayNavi", new DXAmapFragmentFactory.SubwayNaviFactory());
        fm.registeredFactory("amapSubwaySimulate", new DXAmapFragmentFactory.SubwaySimFactory());
        fm.registeredFactory("ABRouteNavi", new DXAmapFragmentFactory.ABConnectNaviFactory());
        fm.registeredFactory("ABRouteSimulate", new DXAmapFragmentFactory.ABConnectSimFactory());
        fm.registeredFactory("routeSelectPage", new DXAmapFragmentFactory.RouteSelectFragmentFactory());
        fm.registeredFactory("startEditPage", new DXAmapFragmentFactory.StartPositionnFactory());
        fm.registeredFactory("selectStartPoint", new DXAmapFragmentFactory.SelectStartPointFactory());
    }
    
    /**
     * The current outdoor manager is unregistered first, and a new GDLocationManager is created
     * and registered on each call.
     */
    public void createAMapLocation(DXIntegratedLocationManager lm) {
        // 创建定位管理器并添加注册到定位管理器中
        lm.unregisterOutdoorLocationManager();
        
        GDLocationManager outdoorLocationManager = new GDLocationManager();
        lm.registerOutdoorLocationManager(outdoorLocationManager);
    }
    
    /**
     * Only the data-state, init and go-back callbacks do anything; the rest ignore their events.
     */
    public static class OnEvvaVioListenerImpl implements EvvaVio.OnEvvaVioListener {

        @Override
        public void onShareBtnClicked(String shareURL, HashMap<String, String> params) {
        }

        @Override
        public void onChangeBuildingBtnClicked() {
        }

        @Override
        public void onPositionChanged(DXLocationPoint locationPoint) {
        }

        @Override
        public void onDidEnterRegion(String geoName) {
        }

        @Override
        public void onDidExitRegion(String geoName) {
        }

        @Override
        public void onBuildingDecided(List<DXBuildingInfo> bdList) {
        }

        /**
         * Four known status codes each show a short toast; any other status shows nothing.
         */
        @Override
        public void onMapConfigDataStateChanged(Context context, int status) {
            if (status == SystemConfig.DATA_NOT_EXIST) {
                Toast.makeText(context, "数据错误", Toast.LENGTH_SHORT).show();
            } else if (status == SystemConfig.DATA_LOAD_FROM_LOCAL) {
                Toast.makeText(context, "数据已下载", Toast.LENGTH_SHORT).show();
            } else if (status == SystemConfig.DATA_UPDATE_FROM_SERVER) {
                Toast.makeText(context, "数据已更新", Toast.LENGTH_SHORT).show();
            } else if (status == SystemConfig.DATA_UPDATING) {
                Toast.makeText(context, "数据更新中", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onMapControllerInit(DXFactoryManager fm) {
            // Goes through the shared instance so the factories are registered on the manager
            // supplied by this callback.
            DXAMapExtension.getInstance().createAMapController(fm);
        }

        @Override
        public void onLocationManagerInit(DXIntegratedLocationManager lm) {
            // Installs the AMap outdoor location manager on the manager supplied by this callback.
            DXAMapExtension.getInstance().createAMapLocation(lm);
        }

        @Override
        public boolean onPageGoBack(int fragmentCount) {
            // Always returns true, whatever the fragment count.
            return true;
        }
        
    }
}
