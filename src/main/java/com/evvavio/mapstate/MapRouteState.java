/*
 * Route preview state that builds its routes with ScanMapRouteFactory and ignores share requests.
 */
package com.evvavio.mapstate;

import com.evvavio.maproute.ScanMapRouteFactory;

public class MapRouteState extends MapStateClass {
	public MapRouteState() {
		mMapRouteFactory = new ScanMapRouteFactory();
	}
	
	@Override
	public void processMapStateShare() {
		// 不做处理
	}
}
