/*
 * A single callback, SmoothFinish, taking no arguments and returning nothing.
 */
package com.velsanix.map.interfaces;

public interface SmoothFinishInterface {
	void SmoothFinish();
}
