package com.evvavio.views;

//地铁导航：与公交导航相同
public class AMapSubwayNaviFragment extends AMapBusNaviFragment {
}
