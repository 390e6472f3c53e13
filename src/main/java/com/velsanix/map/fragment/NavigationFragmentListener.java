/*
 * Callback for the container's newly current fragment; it is held back during batch updates.
 */
package com.velsanix.map.fragment;

import android.support.v4.app.Fragment;

public interface NavigationFragmentListener {
	public void OnActiveFragmentChanged(Fragment fragment);
}
