/*
 * Drives the query tab (StationScreeFragment) of MainActivity: a train-number query whose date
 * comes from CalendarViewActivity, and a station-to-station query whose stations come from
 * ChooseStationActivity. setUp starts MainActivity, waits for startup to set the station code,
 * opens the tab and keeps its view. answer() acts out each picker: it builds the activity from the
 * intent the tab started for a result, lets the test act on it, requires that it finished, and
 * feeds its result code and intent back to main so the tab handles the result as it would at run
 * time. Each test then checks the tab's texts and the extras of the intent its submit button
 * starts.
 */
package com.belrovio.net.fragmet;

import static com.belrovio.net.AppTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belrovio.net.AppTestSupport;
import com.belrovio.net.R;
import com.belrovio.net.activity.CalendarViewActivity;
import com.belrovio.net.activity.ChooseStationActivity;
import com.belrovio.net.activity.MainActivity;
import com.belrovio.net.activity.ScreenItemConentActivity_2;
import com.belrovio.net.activity.ZwdFromToActivity;
import com.belrovio.net.utils.FMConfigs;
import com.henry.calendarview.DayPickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;

/** Tab 2: the train-number and station-to-station queries with their date and station pickers. */
@RunWith(RobolectricTestRunner.class)
public class StationScreeFragmentTest {
    private MainActivity main;
    private View tab;

    @Before
    public void setUp() {
        AppTestSupport.startServer();
        FMConfigs.LOCATION_CITY_CHOOSE = "";
        FMConfigs.CODE = "";
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        until(() -> "VNP".equals(FMConfigs.CODE));
        // Opens the query tab; its fragment and view are created later, hence the wait below.
        main.findViewById(R.id.rl_dialogue).performClick();
        until(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // Picks any StationScreeFragment whose view exists; the field is set inside the
                // lambda, which is allowed because it is a field and not a local.
                if (f instanceof StationScreeFragment && f.getView() != null) tab = f.getView();
            }
            return tab != null;
        });
    }

    private String text(int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    /** Starts the activity the tab asked for and hands its result back to the tab. */
    private <A extends android.app.Activity> void answer(Class<A> type, java.util.function.Consumer<A> pick) {
        ShadowActivity host = shadowOf(main);
        // getNextStartedActivityForResult removes the request it returns, so successive calls
        // answer successive pickers in order.
        Intent asked = host.getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), asked.getComponent().getClassName());
        ActivityController<A> controller = Robolectric.buildActivity(type, asked).setup();
        pick.accept(controller.get());
        ShadowActivity picked = shadowOf(controller.get());
        // The picker must have finished, i.e. set its result and closed, before that result is
        // read.
        assertTrue(controller.get().isFinishing());
        // Delivers the result to main, which passes it on to the fragment that asked, as happens
        // on a device.
        host.receiveResult(asked, picked.getResultCode(), picked.getResultIntent());
    }

    /**
     * Depth-first and in child order, returning the first TextView whose text equals the given
     * string exactly, so "15" never matches a cell such as "150".
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void picksADayForTheTrainQuery() {
        assertEquals("车次时刻", text(R.id.header_title));
        Calendar today = Calendar.getInstance();
        // The today marker is visible while the chosen date is still today.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.today1).getVisibility());
        tab.findViewById(R.id.layout_date).performClick();
        answer(CalendarViewActivity.class, calendar -> {
            DayPickerView picker = (DayPickerView) calendar.findViewById(R.id.dpv_calendar);
            // six months from this one, today chosen
            assertEquals(6, picker.mAdapter.getCount());
            // Position 0 is the current month; today's cell has a background, marking it as
            // chosen.
            View month = picker.mAdapter.getView(0, null, picker);
            assertTrue(find(month, String.valueOf(today.get(Calendar.DAY_OF_MONTH))).getBackground() != null);
            // Compares against a day that is never today: when today is the 1st the check uses
            // "2", otherwise "1".
            assertEquals(null, find(month, today.get(Calendar.DAY_OF_MONTH) == 1 ? "2" : "1").getBackground());
            // the 15th of next month
            find(picker.mAdapter.getView(1, null, picker), "15").performClick();
        });
        Calendar day = Calendar.getInstance();
        // Adding one month and then setting the 15th also moves into January of the next year when
        // run in December.
        day.add(Calendar.MONTH, 1);
        day.set(Calendar.DAY_OF_MONTH, 15);
        String[] weeks = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        // Calendar months are zero-based, hence the + 1; DAY_OF_WEEK runs from 1 (Sunday) to 7,
        // hence the - 1, so a Monday (value 2) reads weeks[1].
        assertEquals((day.get(Calendar.MONTH) + 1) + "月15日" + weeks[day.get(Calendar.DAY_OF_WEEK) - 1], text(R.id.left_date));
        // The today marker is hidden once a day other than today is chosen.
        assertEquals(View.GONE, tab.findViewById(R.id.today1).getVisibility());

        ((EditText) tab.findViewById(R.id.ed_trainNum)).setText(" g101 ");
        // The typed " g101 " reaches the intent trimmed and upper-cased as G101.
        tab.findViewById(R.id.tv_submit).performClick();
        Intent stops = shadowOf(main).getNextStartedActivity();
        assertEquals(ScreenItemConentActivity_2.class.getName(), stops.getComponent().getClassName());
        assertEquals("G101", stops.getStringExtra("train_number"));
        // byCar_date is the chosen day as yyyymmdd with a zero-padded month, e.g. month index 2
        // gives "03".
        assertEquals(String.format("%d%02d15", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1), stops.getStringExtra("byCar_date"));
    }

    @Test
    public void picksTheStationsForTheStationQuery() {
        tab.findViewById(R.id.rl_right).performClick();
        // Tapping the right-hand header shows the station-to-station panel.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.layout_right).getVisibility());
        tab.findViewById(R.id.chufa).performClick();
        answer(ChooseStationActivity.class, choose -> {
            ListView list = (ListView) choose.findViewById(R.id.listview);
            assertEquals(8, list.getAdapter().getCount());
            int at = -1;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // Each adapter view is itself a TextView, so its text is the station name; at ends
                // as the index of 济南西.
                if ("济南西".equals(((TextView) list.getAdapter().getView(i, null, list)).getText().toString())) at = i;
            }
            list.performItemClick(null, at, at);
        });
        assertEquals("济南西", text(R.id.chufa));
        tab.findViewById(R.id.mudidi).performClick();
        answer(ChooseStationActivity.class, choose -> {
            // by name: the stations whose names match what is typed
            AutoCompleteTextView auto = (AutoCompleteTextView) choose.findViewById(R.id.auto);
            auto.requestFocus();
            // Focus is requested first so that typing starts the filtering; the wait below expects
            // two matching stations.
            auto.setText("青岛");
            until(() -> auto.getAdapter().getCount() == 2);
            ListView dropDown = new ListView(choose);
            // A ListView holding the dropdown's adapter is passed to the listener as the parent,
            // with position 1, the second suggestion.
            dropDown.setAdapter(auto.getAdapter());
            auto.getOnItemClickListener().onItemClick(dropDown, null, 1, 1);
        });
        assertEquals("青岛北", text(R.id.mudidi));
        // Choosing the destination leaves the departure station unchanged.
        assertEquals("济南西", text(R.id.chufa));

        tab.findViewById(R.id.tv_submit_right).performClick();
        Intent trains = shadowOf(main).getNextStartedActivity();
        assertEquals(ZwdFromToActivity.class.getName(), trains.getComponent().getClassName());
        assertEquals("济南西", trains.getStringExtra("chufa"));
        // Submitting passes both station names, as shown, to ZwdFromToActivity.
        assertEquals("青岛北", trains.getStringExtra("mudidi"));
    }
}
