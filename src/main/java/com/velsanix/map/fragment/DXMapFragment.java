package com.velsanix.map.fragment;

//地图页面 fragment ("mapPage")
public class DXMapFragment extends DXBaseFragment {
}
