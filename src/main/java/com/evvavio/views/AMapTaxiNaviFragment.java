package com.evvavio.views;

//打车导航：打车路线按驾车规划，与驾车导航相同
public class AMapTaxiNaviFragment extends AMapDriveNaviFragment {
}
