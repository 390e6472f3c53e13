/*
 * Makes the AMap LatLonPoint serializable so a coordinate pair can pass through Java
 * serialization.
 */
package com.evvavio.utlis;

import com.amap.api.services.core.LatLonPoint;

import java.io.Serializable;

public class DXLatLonPoint extends LatLonPoint implements Serializable {

	private static final long serialVersionUID = 5237979599888114036L;
	public DXLatLonPoint(double lat, double lon) {
		super(lat, lon);
	}
}
