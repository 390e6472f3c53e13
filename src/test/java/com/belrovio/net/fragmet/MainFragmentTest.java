/*
 * Runs MainActivity with its MainFragment home against the test server, with station data cached
 * in MAIN_JSON. start sets the chosen city, shows the activity, and takes the home view, checking
 * that it is the EvvaVio root fragment's view. view and opened read that home's texts and the next
 * started activity. The tests cover locating a city, switching station through ChooseActivity's
 * grid and through its search field with a confirm dialog, the banner, service grid and notice
 * links, and a station-data answer that must not replace the cache. AppTestSupport.sdkSettled
 * follows each building change so the indoor SDK finishes before its state is read.
 */
package com.belrovio.net.fragmet;

import static com.belrovio.net.AppTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrovio.net.AppTestSupport;
import com.belrovio.net.R;
import com.belrovio.net.activity.ChooseActivity;
import com.belrovio.net.activity.DialogActivity;
import com.belrovio.net.activity.MainActivity;
import com.belrovio.net.activity.WebviewActivity;
import com.belrovio.net.utils.FMConfigs;
import com.belrovio.net.utils.FMSharedPerferenceUtils;
import com.belrovio.net.utils.FMUrlConfigs;
import com.evvavio.api.EvvaVio;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lidroid.xutils.http.ResponseInfo;
import com.velsanix.map.interfaces.DXIndoorMapParams;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestSupport.CityGeocoder.class)
public class MainFragmentTest {
    /**
     * Set by start; every helper reads views and started intents from this activity.
     */
    private MainActivity main;
    /** The home that shows: the top view of the tab's container, the indoor SDK's root with its home. */
    private View home;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        // Every test begins with the full station list cached;
        // switchesTheStationThroughChooseActivity overwrites it with an edited copy before calling
        // start.
        FMSharedPerferenceUtils.getInstance().putString(FMConfigs.MAIN_JSON, AppTestSupport.stationData());
    }

    private void start(String city) {
        FMConfigs.LOCATION_CITY_CHOOSE = city;
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ViewGroup content = (ViewGroup) main.findViewById(R.id.classification_content);
        home = content.getChildAt(content.getChildCount() - 1);
        // assertSame ties the home to the SDK root fragment's own view, so later lookups hit the
        // views actually shown.
        assertSame(EvvaVio.getInstance().getRootFragment().getView(), home);
    }

    @Test
    public void locatesTheCityWhenNoneIsKnown() {
        start("");
        // Reports latitude 31.9, longitude 118.8 with the city 南京市; the wait ends once the static
        // city field takes that value.
        AppTestSupport.locate(main, 31.9, 118.8, "南京市");
        until(() -> "南京市".equals(FMConfigs.LOCATION_CITY_CHOOSE));
        // the fix also lets the indoor SDK pick its building and load the map data
        AppTestSupport.sdkSettled();
    }

    private String view(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private Intent opened(Class<?> type) {
        // Each call consumes one started intent, so calls must follow the clicks in the same
        // order.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void switchesTheStationThroughChooseActivity() throws Exception {
        // 北京南站 without carousel pictures: the placeholder shows instead of the banner
        JsonObject all = JsonParser.parseString(AppTestSupport.stationData()).getAsJsonObject();
        for (JsonElement station : all.getAsJsonArray("data")) {
            // Only VNP's indexPicLunbo becomes an empty array; every other station keeps its
            // pictures.
            if ("VNP".equals(station.getAsJsonObject().get("stationCode").getAsString())) station.getAsJsonObject().add("indexPicLunbo", new JsonArray());
        }
        FMSharedPerferenceUtils.getInstance().putString(FMConfigs.MAIN_JSON, all.toString());
        start("北京市");
        // With 北京市, the home shows 北京南站, the station whose pictures were emptied, so the banner is
        // hidden and iv_intent shows.
        assertEquals("北京南站", view(R.id.cityName));
        assertEquals(View.GONE, home.findViewById(R.id.banner).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_intent).getVisibility());
        home.findViewById(R.id.ll_place).performClick();
        Intent request = opened(ChooseActivity.class);
        // The current station name goes out as the station extra; the last part of this test shows
        // a pick equal to it is answered as no change.
        assertEquals("北京南站", request.getStringExtra("station"));

        ChooseActivity choose = Robolectric.buildActivity(ChooseActivity.class, request).setup().get();
        GridView grid = (GridView) choose.findViewById(R.id.gridview_station);
        // Eight stations in the grid, and position 3 is the one with code AOH in this data.
        assertEquals(8, grid.getAdapter().getCount());
        // A null view is passed because the grid's item listener is what acts on the position.
        grid.performItemClick(null, 3, 3);
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        assertEquals("AOH", FMConfigs.CODE);
        assertEquals("B000A11DAQ", FMConfigs.BDID);
        assertEquals("上海市", FMConfigs.LOCATION_CITY_CHOOSE);
        // the SDK is handed the new building
        AppTestSupport.sdkSettled();

        // Feeds RESULT_OK back to MainActivity so it redraws its home for AOH.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
        // the station's alias replaces its name; its pictures, notice and service links follow
        assertEquals("虹桥火车站", view(R.id.cityName));
        assertEquals(View.VISIBLE, home.findViewById(R.id.banner).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.iv_intent).getVisibility());
        assertTrue(view(R.id.adjust_text).startsWith("上海虹桥站温馨提示"));
        ((GridView) home.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        // The notice link now ends with the new code, AOH, where it had VNP before.
        assertTrue(opened(WebviewActivity.class).getStringExtra(WebviewActivity.KEY_URL_IN_BUNDLE).endsWith("notice?station=AOH"));

        // picking the current station again answers no change
        choose = Robolectric.buildActivity(ChooseActivity.class, request.putExtra("station", FMConfigs.STATION)).setup().get();
        ((GridView) choose.findViewById(R.id.gridview_station)).performItemClick(null, 3, 3);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(choose).getResultCode());
    }

    @Test
    public void theNameFieldSwitchesAfterConfirming() {
        start("北京市");
        // the SDK has settled on the current station's building (no fix: its check gives up)
        AppTestSupport.sdkSettled();
        ShadowToast.reset();
        Intent request = new Intent(main, ChooseActivity.class).putExtra("station", FMConfigs.STATION);
        ChooseActivity choose = Robolectric.buildActivity(ChooseActivity.class, request).setup().get();
        AutoCompleteTextView auto = (AutoCompleteTextView) choose.findViewById(R.id.auto);
        auto.setText("南京");
        // Typing 南京 narrows the suggestions to a single entry; the filtering finishes
        // asynchronously, hence the wait.
        until(() -> auto.getAdapter().getCount() == 1);
        // A detached ListView carries the same adapter, so the item listener can read entry 0
        // through the parent it is given.
        ListView dropdown = new ListView(choose);
        dropdown.setAdapter(auto.getAdapter());
        auto.getOnItemClickListener().onItemClick(dropdown, null, 0, 0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否要切换？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Drains the main looper so work posted by the positive button runs before the code is
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Confirming the entry switched the station to code NKH.
        assertEquals("NKH", FMConfigs.CODE);
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        // as on the grid, the SDK is handed the new building
        AppTestSupport.sdkSettled();
        // The indoor SDK's BDID now equals the new station's building id.
        assertEquals(FMConfigs.BDID, DXIndoorMapParams.getInstance().getBDID());
    }

    @Test
    public void bannerServiceGridAndNoticeOpenTheirPages() {
        start("北京市");
        // The banner is filled after the view loads; two children are expected for 北京南站's
        // pictures.
        until(() -> ((Banner) home.findViewById(R.id.banner)).getChildCount() == 2);
        ((Banner) home.findViewById(R.id.banner)).getChildAt(0).performClick();
        assertEquals("出行提示", opened(WebviewActivity.class).getStringExtra(WebviewActivity.KEY_TITLE_IN_BUNDLE));

        GridView grid = (GridView) home.findViewById(R.id.gridview);
        grid.performItemClick(null, 0, 0);
        Intent notice = opened(WebviewActivity.class);
        assertEquals("站内公告", notice.getStringExtra(WebviewActivity.KEY_TITLE_IN_BUNDLE));
        assertEquals(System.getProperty("station.server") + "/railwaynew/h5/notice?station=VNP", notice.getStringExtra(WebviewActivity.KEY_URL_IN_BUNDLE));

        // a service that asks first: the right button 继续 opens the page
        grid.performItemClick(null, 2, 2);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The button ids run opposite to their labels: my_cards_bt_confirm reads 取消 and
        // my_cards_bt_cancel reads 继续, so the test clicks the latter to go on.
        assertEquals("取消", ((Button) ask.findViewById(R.id.my_cards_bt_confirm)).getText().toString());
        Button go = (Button) ask.findViewById(R.id.my_cards_bt_cancel);
        assertEquals("继续", go.getText().toString());
        go.performClick();
        assertEquals("寄存服务", opened(WebviewActivity.class).getStringExtra(WebviewActivity.KEY_TITLE_IN_BUNDLE));

        home.findViewById(R.id.adjust_text).performClick();
        // The full notice text reaches DialogActivity as the msg extra.
        assertEquals(view(R.id.adjust_text), opened(DialogActivity.class).getStringExtra("msg"));
    }

    @Test
    public void aStationDataAnswerThatCannotBeReadIsNotCached() {
        start("北京市");
        String data = FMSharedPerferenceUtils.getInstance().getString(FMConfigs.MAIN_JSON, "");
        // Counting the fragments that received the answers makes the test fail if none did,
        // instead of passing without calling anything.
        int answered = 0;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Each fragment with a view gets two unreadable URL_MAINJSON answers, text that is not
            // JSON and an empty object; the cache read before must stay unchanged.
            if (fragment instanceof MainFragment && fragment.getView() != null) {
                ((MainFragment) fragment).onGetSuccess(FMUrlConfigs.URL_MAINJSON, new ResponseInfo<>("服务器错误"));
                ((MainFragment) fragment).onGetSuccess(FMUrlConfigs.URL_MAINJSON, new ResponseInfo<>("{}"));
                answered++;
            }
        }
        assertTrue(answered > 0);
        assertEquals(data, FMSharedPerferenceUtils.getInstance().getString(FMConfigs.MAIN_JSON, ""));
    }
}
