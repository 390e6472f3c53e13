/*
 * Callbacks at the start and end of an automatic building check.
 */
package com.evvavio.api;

import com.evvavio.service.DXBuildingInfo;

import java.util.List;

public interface BuildingAutoCheckListener {
	void OnBuildingAutoCheckStarted();

	void OnBuildingAutoCheckFinished(List<DXBuildingInfo> bdList);
}
