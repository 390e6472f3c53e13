/*
 * Brings up the map SDK in a bare FragmentActivity for tests, configured for one fixed station.
 * start() starts the replacement server, grants the location permissions, loads the station config
 * from JSON, initialises the SDK singleton and attaches its root fragment, then registers the
 * indoor map and the map controller and idles the main looper before returning the activity.
 * idle(), current() and findText() are helpers for tests that drive the pages this produces.
 */
package com.evvavio;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvavio.api.DXAMapExtension;
import com.evvavio.api.EvvaVio;
import com.evvavio.mapstate.DXMapAPI;
import com.velsanix.foundation.utils.InOutDoorConfig;
import com.velsanix.map.factory.DXFactoryManager;
import com.velsanix.map.interfaces.MapController;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import replacement.Server;

/** Test host: the SDK bound to an activity as the app binds it, with the station 北京南站 configured. */
public final class OutdoorHost {
    /**
     * Longitude first, then latitude, the same point as the config's center.
     */
    public static final double[] STATION = {116.3786, 39.8652};

    public static FragmentActivity start() throws Exception {
        Server.start(0);
        Application app = RuntimeEnvironment.getApplication();
        // Permissions are granted before the activity is built and the SDK initialised.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        InOutDoorConfig.getInstance().reset();
        // The config singleton is reset and then filled from this JSON, naming the building id,
        // city, center, start position and floor, and the allowed trip modes.
        InOutDoorConfig.getInstance().ParseFromJson("{\"name\":\"北京南站\",\"bdid\":\"B000A11DAN\",\"cityName\":\"北京市\","
                + "\"center\":[116.3786,39.8652],\"outdoorEnable\":\"1\",\"startPosition\":[116.3746,39.8612],"
                + "\"startFloor\":\"B000A11DANF1\",\"defaultTripMode\":4,\"tripModes\":[4,5,0,1,2],\"locatingMap\":{\"1\":\"B000A11DANF1\"}}");
        MapController.__instance = null; // a fresh controller: no page cached from an earlier activity
        EvvaVio sdk = EvvaVio.getInstance();
        sdk.InitWithApp(activity, null);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, sdk.getRootFragment()).commit();
        // Runs the commit at once, so the root fragment is attached before the map controller
        // registration that follows.
        activity.getSupportFragmentManager().executePendingTransactions();
        MapController.getInstance().registerIndoorMap();
        DXAMapExtension.getInstance().createAMapController(DXFactoryManager.getInstance());
        DXMapAPI.getInstance().bdid = "B000A11DAN";
        // Runs the work posted during setup, so the activity is handed back settled.
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Fragment current() {
        return MapController.getInstance().getCurrentFragment();
    }

    /** The first view under root showing exactly this text, or null. */
    public static View findText(View root, String text) {
        // contentEquals compares the characters of any CharSequence, so styled text matches as
        // well; the search is depth-first and returns the first match.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
