/*
 * The map's orientation: fixed to north, or turned with the heading.
 */
package com.velsanix.map.interfaces;

//地图朝向模式
public enum DirectionMode {
	DirectionModeNorth, DirectionModeHeading
}
