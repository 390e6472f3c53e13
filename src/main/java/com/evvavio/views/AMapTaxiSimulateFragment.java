package com.evvavio.views;

//打车模拟导航
public class AMapTaxiSimulateFragment extends AMapDriveSimulateFragment {
}
