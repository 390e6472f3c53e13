/*
 * Exercises ScreenItemConentActivity_2 against the test server. open builds the activity from a
 * date and a train number, stops reaches the ListView inside its pull-to-refresh view, and day
 * formats the current time plus an offset as yyyyMMdd. The tests check the header and row texts,
 * one successful and two failing refreshes, and the reminder bell. The bell saves a Save record
 * named date plus train through DbHelper.
 */
package com.belrovio.net.activity;

import static com.belrovio.net.AppTestSupport.until;
import static com.belrovio.net.fragmet.StationBoardTest.pull;
import static com.belrovio.net.fragmet.StationBoardTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belrovio.net.AppTestSupport;
import com.belrovio.net.R;
import com.belrovio.net.db.DbHelper;
import com.belrovio.net.db.Save;
import com.belrovio.net.pulltorefresh.PullToRefreshListView;
import com.belrovio.net.utils.FMUrlConfigs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** A train's stops with their times (job 2) and the reminder bell on a stop (job 3). */
@RunWith(RobolectricTestRunner.class)
public class ScreenItemConentActivity_2Test {
    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        // the helper keeps its database open for the process; each test has a fresh application
        java.lang.reflect.Field f = DbHelper.class.getDeclaredField("dbHelper");
        f.setAccessible(true);
        // The field is static, so set takes null as its target; clearing it drops the helper an
        // earlier test left behind.
        f.set(null, null);
    }

    private static ScreenItemConentActivity_2 open(String date, String train) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScreenItemConentActivity_2.class);
        intent.putExtra("byCar_date", date);
        intent.putExtra("train_number", train);
        return Robolectric.buildActivity(ScreenItemConentActivity_2.class, intent).setup().get();
    }

    private static ListView stops(ScreenItemConentActivity_2 activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    /**
     * Shifts the current time by offset and formats it: day(DAY) gives tomorrow and day(-DAY)
     * yesterday, so 20300105 would become 20300106 or 20300104.
     */
    private static String day(long offset) {
        return new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() + offset));
    }

    @Test
    public void listsTheStopsAndRefreshes() {
        String date = day(DAY);
        ScreenItemConentActivity_2 activity = open(date, "G181");
        ListView list = stops(activity);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        // The header joins the date written as yyyy年MM月dd日, the train number and the fixed suffix
        // 正晚点.
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date(System.currentTimeMillis() + DAY)) + "G181正晚点",
                ((TextView) activity.findViewById(R.id.header_title)).getText().toString());
        int[] cols = {R.id.tv_screenitem1, R.id.tv_screenitem2, R.id.tv_screenitem3, R.id.tv_screenitem4};
        // Each expected string is the four column texts joined by "|". The first stop shows 始发 and
        // "--" for arrival, a middle stop shows its halt (3分 between 10:40 and 10:43), and the
        // last shows 终点 and "--" for departure.
        assertEquals("始发|北京南|--|10:05", row(list, 0, cols));
        assertEquals("3分|天津西|10:40|10:43", row(list, 1, cols));
        assertEquals("终点|青岛|14:50|--", row(list, 4, cols));

        // Keeping the old adapter lets the wait below tell a newly bound list from the one shown
        // before the pull.
        ListAdapter before = list.getAdapter();
        PullToRefreshListView ptr = (PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list);
        pull(ptr);
        // the answer is bound to the list, not left behind the old rows
        until(() -> list.getAdapter() != before && !ptr.isHeaderShown());
        assertEquals(5, list.getAdapter().getCount());
    }

    @Test
    public void aFailedRefreshEndsAndSaysSoKeepingTheStops() {
        ScreenItemConentActivity_2 activity = open(day(DAY), "G181");
        ListView list = stops(activity);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        PullToRefreshListView ptr = (PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list);
        // Saved so finally can put the shared static URL back for the tests that follow.
        String url = FMUrlConfigs.URL_GETTRAINTT;
        try {
            // the server answers an error status
            FMUrlConfigs.URL_GETTRAINTT = System.getProperty("station.server") + "/navigation/zwd/none";
            pull(ptr);
            until(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()) && !ptr.isHeaderShown());
            assertEquals(5, list.getAdapter().getCount());
            // the request fails: nothing listens there
            ShadowToast.reset();
            // Unlike the first pull, this one gets no HTTP answer at all, so it covers the
            // request-failure path; the same toast and closed header are expected.
            FMUrlConfigs.URL_GETTRAINTT = "http://127.0.0.1:1/navigation/zwd/getTrainTT";
            pull(ptr);
            until(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()) && !ptr.isHeaderShown());
        } finally {
            FMUrlConfigs.URL_GETTRAINTT = url;
        }
    }

    @Test
    public void remindsOncePerTrainAndDay() {
        String date = day(DAY);
        ScreenItemConentActivity_2 activity = open(date, "G181");
        ListView list = stops(activity);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        // A fresh view for stop 1 is built from the adapter, and the bell inside it is clicked
        // directly.
        View stop = list.getAdapter().getView(1, null, list);
        ImageView bell = (ImageView) stop.findViewById(R.id.iv_tixing);
        bell.performClick();
        until(() -> "提醒设置成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the reminder is set, the test expects the bell's drawable to be
        // R.drawable.tixing_hui.
        assertEquals(R.drawable.tixing_hui, shadowOf(bell.getDrawable()).getCreatedFromResId());
        // The reminder is stored under the name date + train number, for example 20300106G181.
        // That is the key the second opening runs into.
        Save saved = DbHelper.getInstance(activity).searchOne(Save.class, "name", date + "G181");
        assertNotNull(saved);
        assertEquals(date + "G181", saved.getName());

        // the next time, the saved reminder refuses a second one
        ScreenItemConentActivity_2 again = open(date, "G181");
        ListView list2 = stops(again);
        until(() -> list2.getAdapter() != null && list2.getAdapter().getCount() == 5);
        // Cleared so the success toast from the first opening cannot satisfy the wait below.
        ShadowToast.reset();
        // A different stop, index 2, is still refused, which shows the saved reminder covers the
        // whole train and day rather than one stop.
        list2.getAdapter().getView(2, null, list2).findViewById(R.id.iv_tixing).performClick();
        until(() -> "已经加入提醒啦，不能重复加入！".equals(ShadowToast.getTextOfLatestToast()));

        // a train that has left: no request, nothing saved
        String yesterday = day(-DAY);
        ScreenItemConentActivity_2 gone = open(yesterday, "G101");
        ListView list3 = stops(gone);
        // G101 has four stops in the server's data, against G181's five.
        until(() -> list3.getAdapter() != null && list3.getAdapter().getCount() == 4);
        list3.getAdapter().getView(0, null, list3).findViewById(R.id.iv_tixing).performClick();
        until(() -> "车已出发，不能使用提醒功能".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(DbHelper.getInstance(gone).searchOne(Save.class, "name", yesterday + "G101"));
    }
}
