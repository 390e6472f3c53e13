package com.evvavio.views;

//步行导航：与驾车导航相同，路径已在导航器中按步行规划
public class AMapWalkNaviFragment extends AMapDriveNaviFragment {
}
