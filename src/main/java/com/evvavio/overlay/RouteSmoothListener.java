package com.evvavio.overlay;

/**
 * Playback events of a bus route; OnCurrentRouteUpdated may arrive off the UI thread.
 */
public interface RouteSmoothListener {
    void OnSmoothFinished();

    void OnCurrentRouteUpdated(String speakStr);
}
