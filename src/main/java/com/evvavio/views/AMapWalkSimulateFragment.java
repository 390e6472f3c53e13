package com.evvavio.views;

//步行模拟导航
public class AMapWalkSimulateFragment extends AMapDriveSimulateFragment {
}
