/*
 * Builds the main page with the same indoor map fragment class, but against the controller's
 * separate main page cache. A new fragment takes mbundle as its arguments, while a cached one
 * receives mbundle through runCommand and is returned.
 */
package com.velsanix.map.factory;

import android.support.v4.app.Fragment;

import com.velsanix.map.fragment.DXIndoorMap2DFragment;
import com.velsanix.map.interfaces.MapController;

public class DXMainPageFactory extends DXFragmentFactory {
	@Override
	public Fragment createInstance() {
		DXIndoorMap2DFragment result = null;
		MapController mapController = MapController.getInstance();
		if(mapController.mcachedMainPageFragment == null){
			result = new DXIndoorMap2DFragment();
			result.setArguments(mbundle);
			result.InitializeLayout();
		}else{
			mapController.mcachedMainPageFragment.runCommand(mbundle);
			result = mapController.mcachedMainPageFragment;
		}
		return result;
	}
}
