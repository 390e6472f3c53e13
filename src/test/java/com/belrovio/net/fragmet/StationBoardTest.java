/*
 * Drives the station-board tab of MainActivity, where TimeFragment holds a departure list
 * (ScreenfromFragment) and an arrival list (ScreentoFragment), each a pull-to-refresh list. The
 * test switches FMConfigs.CODE between a known station, one with no departures and an unknown one,
 * reloads the boards with simulated pull gestures, and checks rows, toasts and whether the refresh
 * header is still shown. Last, it routes the board endpoint to a handler that records the query
 * and answers with an empty body, and checks the query the arrivals sent for a picked day. pull
 * and row are public static, so other tests can reuse them.
 */
package com.belrovio.net.fragmet;

import static com.belrovio.net.AppTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belrovio.net.AppTestSupport;
import com.belrovio.net.R;
import com.belrovio.net.activity.MainActivity;
import com.belrovio.net.pulltorefresh.PullToRefreshListView;
import com.belrovio.net.utils.FMConfigs;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Tab 3: the station's departure and arrival boards. */
@RunWith(RobolectricTestRunner.class)
public class StationBoardTest {

    @Before
    public void setUp() {
        // Clears the chosen city and station code so that the value the test waits for is the one
        // MainActivity's startup sets.
        AppTestSupport.startServer();
        FMConfigs.LOCATION_CITY_CHOOSE = "";
        FMConfigs.CODE = "";
    }

    /** Drags the list down well past the header's height and lets go. */
    public static void pull(PullToRefreshListView list) {
        // All events share the down time t; each step adds 20 ms to the event time, and the
        // release comes at t + 100.
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y = 10 and moves to y = 500, a 490-pixel drag at a fixed x of
        // 50.
        float[] ys = {10, 80, 300, 500};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 50, ys[i], 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 500, 0));
    }

    /** The texts of the row's tv_screenitem1.. views, as the adapter shows them. */
    public static String row(ListView list, int position, int... ids) {
        ListAdapter adapter = list.getAdapter();
        // A null convertView makes the adapter build and bind a fresh row, so the text comes from
        // the adapter's data for that position and not from what is on screen.
        View v = adapter.getView(position, null, list);
        StringBuilder sb = new StringBuilder();
        // Texts are joined with "|", so ids 1, 2, 3 and 5 on the first departure give
        // "G101|上海虹桥|08:00|A3".
        for (int id : ids) sb.append(sb.length() > 0 ? "|" : "").append(((TextView) v.findViewById(id)).getText());
        return sb.toString();
    }

    private static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            // Requires a created view as well as the type, so this returns null until the child
            // fragment is ready, and callers can use it as a wait condition.
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
        }
        return null;
    }

    private static int count(ListView list) {
        // -1 tells "no adapter set yet" apart from an adapter with zero rows.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    @Test
    public void showsFiltersAndReloadsTheBoards() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Startup sets the station code asynchronously; waiting for VNP means the start has
        // finished before the test changes it.
        until(() -> "VNP".equals(FMConfigs.CODE));
        // the boards' first loads fail (an unknown station)
        FMConfigs.CODE = "XXX";
        // Clears earlier toasts so the count of two checked below comes only from the two boards'
        // failed first loads.
        ShadowToast.reset();
        main.findViewById(R.id.rl_administration).performClick();
        // A one-element array lets the polling lambda store the fragment it finds.
        TimeFragment[] time = new TimeFragment[1];
        until(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof TimeFragment) time[0] = (TimeFragment) f;
            }
            return time[0] != null && child(time[0], ScreentoFragment.class) != null;
        });
        assertEquals("北京南站", ((TextView) time[0].getView().findViewById(R.id.header_title)).getText().toString());
        View from = child(time[0], ScreenfromFragment.class).getView();
        View to = child(time[0], ScreentoFragment.class).getView();
        PullToRefreshListView fromList = (PullToRefreshListView) from.findViewById(R.id.pull_refresh_list);
        ListView waits = fromList.getRefreshableView();
        PullToRefreshListView toList = (PullToRefreshListView) to.findViewById(R.id.pull_refresh_list);
        ListView arrives = toList.getRefreshableView();
        // One failure toast per board: departures and arrivals each report their failed first
        // load.
        until(() -> ShadowToast.shownToastCount() == 2);
        // a search before any board has loaded
        from.findViewById(R.id.tv_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FMConfigs.CODE = "VNP";
        pull(fromList);
        pull(toList);
        // Both boards reload for VNP; two rows each means both answers have been bound.
        until(() -> count(waits) == 2 && count(arrives) == 2);
        // five holds four ids; item4 is left out because its text is only required to be
        // non-empty.
        int[] five = {R.id.tv_screenitem1, R.id.tv_screenitem2, R.id.tv_screenitem3, R.id.tv_screenitem5};
        assertEquals("G101|上海虹桥|08:00|A3", row(waits, 0, five));
        assertEquals("G181|青岛|10:05|A8", row(waits, 1, five));
        assertTrue(row(waits, 0, R.id.tv_screenitem4).length() > 0);
        // G102 runs 8 minutes late
        assertEquals("G102|上海虹桥|13:48|东出口|7", row(arrives, 0, R.id.tv_screenitem1, R.id.tv_screenitem2,
                R.id.tv_screenitem3, R.id.tv_screenitem5, R.id.tv_screenitem6));

        ((EditText) from.findViewById(R.id.ed_trainNum)).setText("g18");
        from.findViewById(R.id.tv_search).performClick();
        // The lower-case "g18" leaves only G181, so the filter matches train numbers regardless of
        // case.
        until(() -> count(waits) == 1);
        assertEquals("G181", row(waits, 0, R.id.tv_screenitem1));

        // a station with no departures: the board is empty; a search afterwards keeps working
        FMConfigs.CODE = "QDK";
        pull(fromList);
        // An empty departure list is reported with the no-data toast rather than shown as a board.
        until(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
        // Reset so the next wait cannot be satisfied by this toast.
        ShadowToast.reset();
        from.findViewById(R.id.tv_search).performClick();
        // A search on the empty board still ends with the header closed, so the list is not left
        // in its refreshing state.
        until(() -> !fromList.isHeaderShown());

        // an unknown station: the server's error object is no board
        FMConfigs.CODE = "XXX";
        pull(fromList);
        // The unknown station's error answer gives the data-error toast rather than an empty-board
        // toast.
        until(() -> "数据异常".equals(ShadowToast.getTextOfLatestToast()));

        FMConfigs.CODE = "VNP";
        ((EditText) from.findViewById(R.id.ed_trainNum)).setText("");
        pull(fromList);
        // Restores a loaded, settled board with no filter before the empty-answer phase begins.
        until(() -> count(waits) == 2 && !fromList.isHeaderShown());

        // an empty answer (no body) on both boards, the arrivals asked for a picked day with that
        // day's signature; searches afterwards keep working
        List<String> asked = new CopyOnWriteArrayList<>();
        // The handler records type, date and signature of each request; a CopyOnWriteArrayList is
        // used because the handler is called apart from the test thread that reads the list.
        replacement.Server.start(0).on("/railwaynew/index/getZWDByStationCode", r -> {
            asked.add(r.param("type") + " " + r.param("dateStr") + " " + r.param("md5"));
            return new replacement.Server.Reply(200, "application/json", new byte[0]);
        });
        to.findViewById(R.id.tv_time).performClick();
        DatePickerDialog pick = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so the 0 passed here becomes 01 in the yyyymmdd
        // string the server receives.
        pick.updateDate(2030, 0, 5);
        pick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the dialog's callback so the picked day is set before the arrival board reloads.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowToast.reset();
        pull(toList);
        pull(fromList);
        // Two toasts, one per board, with both headers closed: an empty body ends each reload like
        // an empty board.
        until(() -> ShadowToast.shownToastCount() == 2 && !toList.isHeaderShown() && !fromList.isHeaderShown());
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
        // dateStr is the picked day as yyyymmdd, and md5 is the upper-case MD5 hex of that string
        // followed by a fixed suffix, as the arrivals board sends it.
        assertTrue(asked.toString(), asked.contains("Arrives 20300105 " + DigestUtils.md5Hex("20300105MD5_SALT_PLACEHOLDER").toUpperCase()));
        to.findViewById(R.id.tv_search).performClick();
        from.findViewById(R.id.tv_search).performClick();
        // Searches on boards whose last answer was empty; completing the idle is the whole check.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
