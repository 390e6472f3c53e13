/*
 * Supplies the indoor map fragment. While the controller holds no cached one, it builds a new
 * fragment with mbundle as its arguments; otherwise it replays mbundle as a command on the cached
 * fragment and returns that same instance.
 */
package com.velsanix.map.factory;

import android.support.v4.app.Fragment;

import com.velsanix.map.fragment.DXIndoorMap2DFragment;
import com.velsanix.map.interfaces.MapController;

/**
 * 实现工厂方法的DXIndoorMap2DFactory类
 */
public class DXIndoorMap2DFactory extends DXFragmentFactory {
	@Override
	public Fragment createInstance() {
		DXIndoorMap2DFragment result = null;
		MapController mapController = MapController.getInstance();
		if(mapController.mcachedIndoorMapFragment == null){
			result = new DXIndoorMap2DFragment();
			result.setArguments(mbundle);
			result.InitializeLayout();
		}else{
			mapController.mcachedIndoorMapFragment.runCommand(mbundle);
			result = mapController.mcachedIndoorMapFragment;
		}
		return result;
	}
}
