package com.velsanix.bean;

/**
 * A point of a polygon: x is the longitude, y the latitude.
 */
public class Vector2dCoords {
	/**
	 * Fields are public and not final; callers may change them in place.
	 */
	public double x;
	public double y;

	public Vector2dCoords(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
