/*
 * Registrable factory whose createInstance always returns null, whatever mbundle holds.
 */
package com.velsanix.map.factory;

import android.support.v4.app.Fragment;

public class DXIndoorMapARFactory extends DXFragmentFactory {
	@Override
	public Fragment createInstance() {
		return null;
	}
}
