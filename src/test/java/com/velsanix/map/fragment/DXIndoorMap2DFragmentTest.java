/*
 * Exercises the indoor map SDK's web-page fragments under Robolectric. Each test resets the
 * MapController and map parameter singletons, hosts the controller's root fragment in a fresh
 * activity, and opens a child page by tag with a Bundle of query values. Calls then go both ways
 * through PageBridge, which acts as the page's Cordova script. Page commands reach the command
 * sink given to Initialite. Native messages, such as goBack, location updates and speech events,
 * come back as cordova.callbackFromNative scripts evaluated in the WebView. The tests also follow
 * the map fragment through detach, attach, re-push and removal, and drive the speech and volume
 * plugins against the shadow AudioManager and TextToSpeech.
 */
package com.velsanix.map.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.velsanix.map.interfaces.DXIndoorMapParams;
import com.velsanix.map.interfaces.MapController;
import com.velsanix.navigation.location.common.PositionResult;
import com.velsanix.wktinterface.PageBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DXIndoorMap2DFragmentTest {
    private FragmentActivity activity;
    /**
     * Each command list the SDK hands to the sink passed to Initialite, in arrival order; the
     * first test reads index 0 as the first page command.
     */
    private final List<List<String>> commands = new ArrayList<>();

    @Before
    public void setUp() {
        // Cleared so the getInstance calls below build this test's controller and parameters,
        // rather than reusing state left by an earlier test in the same JVM.
        MapController.__instance = null;
        DXIndoorMapParams.mIndoorMapParams = null;
        DXIndoorMapParams.isCrypt = false;
        DXIndoorMapParams.getInstance();
        // setup() takes the activity through create, start and resume, so the fragment transaction
        // below has a running host.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MapController mc = MapController.getInstance();
        mc.Initialite(commands::add, activity, new Fragment());
        mc.registerIndoorMap();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mc.getRootFragment()).commit();
        // Runs the add at once, so the root fragment's view exists before any test opens a child
        // page.
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * Opens the child fragment for tag with the given page, a fixed bdid and extra key/value
     * pairs, then idles the main looper so the posted page load runs. extra is read in pairs, so
     * an odd count throws ArrayIndexOutOfBoundsException; the view with id 100 in the activity is
     * returned as the page's WebView.
     */
    private WebView open(String tag, String page, String... extra) {
        Bundle b = new Bundle();
        b.putString("page", page);
        b.putString("bdid", "B000A11DAN");
        for (int i = 0; i < extra.length; i += 2) b.putString(extra[i], extra[i + 1]);
        // activeChildFragment returns false when no fragment is made for the tag, as the second
        // test shows for "3DMap".
        assertTrue(MapController.getInstance().activeChildFragment(tag, b));
        shadowOf(Looper.getMainLooper()).idle();
        return (WebView) activity.findViewById(100);
    }

    @Test
    public void pageCommandsReachTheSdkAndNativeCommandsAndFixesReachThePage() throws Exception {
        WebView page = open("mainPage", "MainPage", "token", "T1");
        // The URL is the asset page with the bundle's values as query parameters (bdid, page,
        // token here), then platform and the device serial.
        assertEquals("file:///android_asset/EvvaVio.bundle/map/index.html?bdid=B000A11DAN&page=MainPage&token=T1&platform=android&deviceId=" + Build.SERIAL,
                shadowOf(page).getLastLoadedUrl());

        // The id answered to addMessageListener is the one later native messages are addressed to,
        // as the goBack check below shows.
        String listener = PageBridge.exec(page, "JSBridge", "addMessageListener", "[]");
        // A postMessage array reaches the command sink unchanged, one string per element.
        PageBridge.exec(page, "JSBridge", "postMessage", "[\"takeToThere\",\"P1\",\"116.37\",\"39.86\",\"F1\",\"候车厅\",\"indoorpoi\"]");
        assertEquals(List.of("takeToThere", "P1", "116.37", "39.86", "F1", "候车厅", "indoorpoi"), commands.get(0));

        MapController.getInstance().goBack(false);
        String js = PageBridge.lastAnswer(page);
        // In callbackFromNative, true,1 is success with Cordova's OK status, and the trailing true
        // keeps the listener's callback alive for later messages.
        assertTrue(js, js.startsWith("cordova.callbackFromNative(\"" + listener + "\",true,1,[{\"method\":\"goBack\"}],true)"));

        // IndoorLocation.start registers its own callback id; location updates pushed to
        // MapController are sent to that id.
        String location = PageBridge.exec(page, "IndoorLocation", "start", "[]");
        PositionResult fix = new PositionResult(116.3786, 39.8652, 1, 90f, 3);
        fix.mIsIndoor = true;
        MapController.getInstance().onIndoorLocationUpdate(fix);
        js = PageBridge.lastAnswer(page);
        // The answer for the location callback carries the x coordinate and a "200" code in its
        // JSON.
        assertTrue(js, js.contains("\"" + location + "\"") && js.contains("\"x\":116.3786") && js.contains("\"code\":\"200\""));
    }

    @Test
    public void commandsBeforeTheBridgeReloadTheOneWebViewAndFactoriesWithoutFragmentFail() {
        WebView first = open("2DMap", "MapPage");
        // No addMessageListener has run yet, so the new targetID is applied by loading a new URL
        // into the same WebView; the third test shows the message path once a listener exists.
        WebView again = open("2DMap", "MapPage", "targetID", "42");
        assertSame(first, again);
        // The parent still holds one child, so the reload adds no second WebView.
        assertEquals(1, ((ViewGroup) again.getParent()).getChildCount());
        // startsWith because platform and deviceId follow the given values.
        assertTrue(shadowOf(again).getLastLoadedUrl().startsWith("file:///android_asset/EvvaVio.bundle/map/map.html?bdid=B000A11DAN&page=MapPage&targetID=42&"));

        assertFalse(MapController.getInstance().activeChildFragment("3DMap", new Bundle()));
    }

    /** The map page's fragment in the stack: made again after its view was destroyed, pushed again, removed. */
    @Test
    public void recreatedViewReloadsThePageCachedPageStaysCurrentRemovedPageIsReleased() throws Exception {
        WebView page = open("2DMap", "MapPage");
        PageBridge.exec(page, "JSBridge", "addMessageListener", "[]");
        // The root fragment is the DXNavigationFragment stack that holds child pages by tag.
        DXNavigationFragment stack = (DXNavigationFragment) MapController.getInstance().getRootFragment();
        Fragment map = stack.findFragmentByType("2DMap");
        // Detaching and attaching again destroys and rebuilds the map fragment's view while
        // keeping the same fragment instance.
        stack.getChildFragmentManager().beginTransaction().detach(map).commit();
        stack.getChildFragmentManager().executePendingTransactions();
        stack.getChildFragmentManager().beginTransaction().attach(map).commit();
        stack.getChildFragmentManager().executePendingTransactions();
        assertSame(map.getView(), page.getParent());   // the page is loaded again, without a command
        PageBridge.exec(page, "JSBridge", "addMessageListener", "[]");   // as the loaded page's script does
        // With a listener registered again, opening the same tag keeps the WebView and sends the
        // new targetID as a message instead of reloading.
        assertSame(page, open("2DMap", "MapPage", "targetID", "42"));
        assertTrue(PageBridge.lastAnswer(page), PageBridge.lastAnswer(page).contains("\"targetID\":\"42\""));

        // mainPage goes on top; pushing a new 2DMap fragment then brings back the existing one for
        // that tag, not the new instance.
        open("mainPage", "MainPage");
        stack.pushFragment("2DMap", new DXIndoorMap2DFragment());
        assertSame(map, stack.getCurrentFragment());

        // init creates a TextToSpeech, so its shutdown on removal can be checked below.
        PageBridge.exec(page, "SpeakNative", "init", "[{}]");
        // Removing the fragment destroys its WebView, shuts down the speech engine, and takes the
        // fragment off the controller's indoor location listeners.
        stack.getChildFragmentManager().beginTransaction().remove(map).commit();
        stack.getChildFragmentManager().executePendingTransactions();
        assertTrue(shadowOf(page).wasDestroyCalled());
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
        assertFalse(MapController.getInstance().indoorLocationListenerList.contains(map));
    }

    @Test
    public void speechPluginSpeaksAndTellsThePageWhenDone() throws Exception {
        WebView page = open("2DMap", "NavigationPage");
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Set to half so the volume in init's answer can be computed.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max / 2, 0);

        String init = PageBridge.exec(page, "SpeakNative", "init", "[{\"VOICE_NAME\":\"xiaoyan\",\"SPEED\":\"60\",\"PITCH\":\"50\",\"KEY_REQUEST_FOCUS\":\"true\"}]");
        // init answers with the music volume as a percentage, (int)(volume / max * 100); for a max
        // of 15, half is 7 and the answer is (int)(7/15f*100) = 46.
        assertEquals("cordova.callbackFromNative(\"" + init + "\",true,1,[" + (int) ((float) (max / 2) / max * 100) + "],false);", PageBridge.lastAnswer(page));

        // speak answers on its own callback id with {"type":"end"} once the engine reports the
        // utterance done, which here has happened by the time the looper is idled.
        String speak = PageBridge.exec(page, "SpeakNative", "speak", "[{\"text\":\"前方五十米右转\"}]");
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals("前方五十米右转", shadowOf(tts).getLastSpokenText());
        assertEquals("cordova.callbackFromNative(\"" + speak + "\",true,1,[{\"type\":\"end\"}],false);", PageBridge.lastAnswer(page));

        // cancel only stops the speech: the next speak is spoken, and its end goes to it even when
        // another call came while it was speaking
        PageBridge.exec(page, "SpeakNative", "cancel", "[]");
        assertTrue(shadowOf(tts).isStopped());
        UtteranceProgressListener engine = shadowOf(tts).getUtteranceProgressListener();
        // The listener is kept aside and removed, so the next utterance stays unfinished until
        // onDone is called by hand.
        tts.setOnUtteranceProgressListener(null);   // the engine's callbacks held back: the speech goes on
        speak = PageBridge.exec(page, "SpeakNative", "speak", "[{\"text\":\"到达\"}]");
        assertEquals("到达", shadowOf(tts).getLastSpokenText());
        // A call in between takes a newer callback id; the end below must still go to the speak's
        // id.
        PageBridge.exec(page, "SpeakNative", "getSystemVolume", "[]");
        // Finishing the utterance by hand sends the end to the speak callback, replacing the
        // getSystemVolume answer as the last script.
        engine.onDone("msc2");
        assertEquals("cordova.callbackFromNative(\"" + speak + "\",true,1,[{\"type\":\"end\"}],false);", PageBridge.lastAnswer(page));
    }

    @Test
    public void volumePluginsSilenceSetAndReportTheMusicVolume() throws Exception {
        WebView page = open("2DMap", "NavigationPage");
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        PageBridge.exec(page, "SpeakNative", "cancel", "[]");   // before init: nothing to stop
        // silence true sets the music stream to 0; silence false restores the systemVolume it is
        // given, here 3.
        PageBridge.exec(page, "SpeakNative", "silence", "[{\"silence\":true}]");
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        PageBridge.exec(page, "SpeakNative", "silence", "[{\"silence\":false,\"systemVolume\":3}]");
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // SpeakNative.setSystemVolume takes a percentage: 60 with a max of 15 gives (int)(15 *
        // 0.6) = 9.
        PageBridge.exec(page, "SpeakNative", "setSystemVolume", "[60]");
        assertEquals((int) (max * 0.6), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        String get = PageBridge.exec(page, "SpeakNative", "getSystemVolume", "[]");
        // getSystemVolume reports it back as a percentage: (int)(9 / 15f * 100) = 60.
        assertEquals("cordova.callbackFromNative(\"" + get + "\",true,1,[" + (int) ((float) (int) (max * 0.6) / max * 100) + "],false);", PageBridge.lastAnswer(page));

        // SystemVolume.setSystemVolume takes a fraction instead: 0.5 of 15 gives 7, answered with
        // "OK".
        String set = PageBridge.exec(page, "SystemVolume", "setSystemVolume", "[0.5]");
        assertEquals((int) (max * 0.5f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("cordova.callbackFromNative(\"" + set + "\",true,1,[\"OK\"],false);", PageBridge.lastAnswer(page));
    }
}
