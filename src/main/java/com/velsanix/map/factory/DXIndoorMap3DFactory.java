/*
 * Registrable factory whose createInstance always returns null, ignoring mbundle.
 */
package com.velsanix.map.factory;

import android.support.v4.app.Fragment;

public class DXIndoorMap3DFactory extends DXFragmentFactory {
	@Override
	public Fragment createInstance() {
		return null;
	}
}
