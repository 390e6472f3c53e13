/*
 * Single callback fired when a map route finishes.
 */
package com.evvavio.maproute;

public interface MapRouteListener {
    void OnMapRouteFinished();
}
