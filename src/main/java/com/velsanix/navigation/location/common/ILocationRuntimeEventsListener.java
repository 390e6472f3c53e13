/*
 * Lifecycle hooks of the location service: initialize with a context and a handler, then start and
 * stop. Each hook returns an int.
 */
package com.velsanix.navigation.location.common;

import android.content.Context;
import android.os.Handler;

/**
 * Runtime events of the location service.
 */
public interface ILocationRuntimeEventsListener {
	public int onRuntimeInitialized(Context context, Handler handler);

	public int onRuntimeStart();

	public int onRuntimeStop();
}
