/*
 * Singleton that asks DXJointSearchService for a combined route, passing itself as the callback,
 * and passes the reply on to a DXNaviSearchListener. A nonzero reply code is turned into a failure
 * message. Code 0 has its JSON routeData parsed by DXNaviPathFactory and handed on as the
 * successful result, with no further per-step calculation.
 */
package com.evvavio.service;

import android.content.Context;

import com.amap.api.services.route.RouteSearch;
import com.evvavio.overlay.DXNaviPath;
import com.evvavio.overlay.DXNaviPathFactory;

import org.json.JSONObject;

public class DXBusNaviService implements DXJointSearchService.RouteSearchListener{

    /**
     * Receives both outcomes; while it is null, every reply is dropped without notice.
     */
    public     DXNaviSearchListener mSearchListener = null;//用于回传数据
    public RouteSearch mRouteSearch = null;

    private static DXBusNaviService instance = null;
    public static DXBusNaviService getInstance(){
        if(instance == null){
            instance = new DXBusNaviService();
        }
        return instance;
    }

    public void setSearchListener(DXNaviSearchListener listener){
        mSearchListener = listener;
    }

    public DXBusNaviService(){}

    public void initialize(Context context) {
        mRouteSearch = new RouteSearch(context);
    }

    public void calculateBusRouteAsyn() {
        DXJointSearchService.getInstance().searchARouteVarStartAndStopLocation(this);
    }


    @Override
    public void OnJointSearchSuccessed(ARoute route) {
        // Any nonzero code counts as failure. The service's own message is preferred, and the
        // fixed text is used only when that message is null or blank.
        if (route.code != 0) {
            String errorInfo = route.message;
            if(errorInfo == null || errorInfo.trim().length() == 0)
            {
                errorInfo = "无可通行路线，请选择其他交通方式。";
            }
            if(mSearchListener != null){
                mSearchListener.OnRouteSearchFailed(errorInfo);
            }
        } else {
            DXNaviPath.DXRouteResult routeResult;
            routeResult = DXNaviPathFactory.parseRoutesFromJson((JSONObject) route.routeData);
            if(mSearchListener != null){
                mSearchListener.OnRouteSearchSuccessful(routeResult);
            }
        }
    }
}
