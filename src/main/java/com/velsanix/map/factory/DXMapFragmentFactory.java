/*
 * Creates a new DXMapFragment on every call, with mbundle as its arguments; nothing is cached.
 */
package com.velsanix.map.factory;

import android.support.v4.app.Fragment;

import com.velsanix.map.fragment.DXMapFragment;

//地图工厂类
public class DXMapFragmentFactory extends DXFragmentFactory {
	@Override
	public Fragment createInstance() {
		DXMapFragment mapFragment = new DXMapFragment();
		mapFragment.setArguments(mbundle);
		return mapFragment;
	}
}
