/*
 * Checks what SplashActivity does on start. Depending on the save-password checkbox, it clears
 * saved login fields. It requests URL_VERSION and station data and stores KEY, VERSIONCODE and
 * MAIN_JSON, takes the city from a location reported through AppTestSupport.locate, and after a
 * delay opens GuideActivity or MainActivity. Config installs AppTestSupport.CityGeocoder as a
 * shadow for the city lookup, and setUp empties the static LOCATION_CITY_CHOOSE so each test
 * starts without a city.
 */
package com.belrovio.net.activity;

import static com.belrovio.net.AppTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belrovio.net.AppTestSupport;
import com.belrovio.net.utils.FMConfigs;
import com.belrovio.net.utils.FMSharedPerferenceUtils;
import com.belrovio.net.utils.FMUrlConfigs;
import com.lidroid.xutils.http.ResponseInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestSupport.CityGeocoder.class)
public class SplashActivityTest {
    /**
     * The tests write preferences through this object before building the activity, so the splash
     * sees them when it starts.
     */
    private final FMSharedPerferenceUtils prefs = FMSharedPerferenceUtils.getInstance();

    @Before
    public void setUp() {
        AppTestSupport.startServer();
        FMConfigs.LOCATION_CITY_CHOOSE = "";
    }

    /**
     * Advances the main looper's clock by three seconds so work the splash posted with a delay
     * runs. It then returns the class name of the activity the splash started.
     */
    private String next(SplashActivity splash) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstRunFetchesStationDataTakesTheCityAndOpensTheGuide() {
        // ISFIRST is left unset here; the next test sets it and lands on MainActivity instead of
        // GuideActivity.
        prefs.putString(FMConfigs.USER, "{}");
        prefs.putString(FMConfigs.PHONE, "13800000000");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // neither checkbox set: the saved user and phone are cleared
        assertEquals("", prefs.getString(FMConfigs.USER, null));
        assertEquals("", prefs.getString(FMConfigs.PHONE, null));
        AppTestSupport.locate(splash, 31.1945, 121.3205, "上海市");

        // The wait ends once the server's version string is stored; after that, the cached station
        // data and KEY are checked.
        until(() -> "v012".equals(prefs.getString(FMConfigs.VERSIONCODE, "")));
        assertTrue(prefs.getString(FMConfigs.MAIN_JSON, "").contains("B000A11DAN"));
        assertFalse(prefs.getString(FMConfigs.KEY, "").isEmpty());
        assertEquals("上海市", FMConfigs.LOCATION_CITY_CHOOSE);
        assertEquals(GuideActivity.class.getName(), next(splash));
    }

    @Test
    public void sameVersionKeepsTheCacheAndOpensMain() {
        prefs.putBoolean("ISFIRST", true);
        // The stored VERSIONCODE equals what the server sends, so the cached MAIN_JSON, an empty
        // list here, is expected to stay untouched.
        prefs.putString(FMConfigs.VERSIONCODE, "v012");
        prefs.putString(FMConfigs.MAIN_JSON, "{\"data\":[]}");
        prefs.putBoolean(FMConfigs.CHECKBOX_SAVE_PASSWORD, true);
        prefs.putString(FMConfigs.USER, "{}");
        prefs.putString(FMConfigs.PHONE, "13800000000");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // save-password keeps the phone, only the user is cleared
        assertEquals("", prefs.getString(FMConfigs.USER, null));
        assertEquals("13800000000", prefs.getString(FMConfigs.PHONE, null));
        // KEY is still filled even though the station-data cache is kept.
        until(() -> !prefs.getString(FMConfigs.KEY, "").isEmpty());
        assertEquals(MainActivity.class.getName(), next(splash));
        assertEquals("{\"data\":[]}", prefs.getString(FMConfigs.MAIN_JSON, ""));
    }

    @Test
    public void aVersionAnswerWithoutItsDictionaryOrWithAnotherNameFormStaysOnTheSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Two malformed answers: the first has no dictionary, and the second has a name of 2.0,
        // unlike the v012 the server sends. The test expects neither one to move the splash on.
        splash.onGetSuccess(FMUrlConfigs.URL_VERSION, new ResponseInfo<>("{\"success\":false,\"msg\":\"系统错误\"}"));
        splash.onGetSuccess(FMUrlConfigs.URL_VERSION, new ResponseInfo<>("{\"dictionary\":{\"name\":\"2.0\",\"dickey\":\"k\"}}"));
        assertFalse(splash.isFinishing());
    }

    @Test
    public void aStationDataAnswerThatCannotBeReadIsNotCached() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Text that is not JSON, then JSON without a data array; the test expects neither body to
        // land in MAIN_JSON.
        splash.onGetSuccess(FMUrlConfigs.URL_MAINJSON, new ResponseInfo<>("服务器错误"));
        assertFalse("服务器错误".equals(prefs.getString(FMConfigs.MAIN_JSON, "")));
        splash.onGetSuccess(FMUrlConfigs.URL_MAINJSON, new ResponseInfo<>("{\"success\":false}"));
        assertFalse(prefs.getString(FMConfigs.MAIN_JSON, "").contains("success"));
    }
}
