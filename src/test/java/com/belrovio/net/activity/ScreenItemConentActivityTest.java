/*
 * Runs one shared scenario, failedRefreshEnds, against two activity classes that take the same
 * extras and layout. The scenario waits for G181's five stops, points URL_GETTRAINTT at a server
 * path that answers an error, and pulls to refresh. It then expects the toast, a closed header and
 * the five rows still listed.
 */
package com.belrovio.net.activity;

import static com.belrovio.net.AppTestSupport.until;
import static com.belrovio.net.fragmet.StationBoardTest.pull;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.belrovio.net.AppTestSupport;
import com.belrovio.net.R;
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

/** The other versions of the train's stops (ScreenItemConentActivity, ScreenItemConentActivity2), which nothing opens. */
@RunWith(RobolectricTestRunner.class)
public class ScreenItemConentActivityTest {
    @Before
    public void setUp() {
        AppTestSupport.startServer();
    }

    /** Opens the screen on G181 today, then pulls while the server answers an error status. */
    private static void failedRefreshEnds(Class<? extends Activity> type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // Today's date in yyyyMMdd form, for example 20300105, the same form the other tests pass
        // as byCar_date.
        intent.putExtra("byCar_date", new SimpleDateFormat("yyyyMMdd").format(new Date()));
        intent.putExtra("train_number", "G181");
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        PullToRefreshListView ptr = (PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list);
        ListView list = ptr.getRefreshableView();
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        String url = FMUrlConfigs.URL_GETTRAINTT;
        // URL_GETTRAINTT is a static field shared by every test in the process, so finally
        // restores it even when an assertion fails; otherwise later tests would query the error
        // path.
        try {
            FMUrlConfigs.URL_GETTRAINTT = System.getProperty("station.server") + "/navigation/zwd/none";
            pull(ptr);
            // Both conditions are needed, since the toast alone could show up while the pull
            // header is still open.
            until(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()) && !ptr.isHeaderShown());
            assertEquals(5, list.getAdapter().getCount());
        } finally {
            FMUrlConfigs.URL_GETTRAINTT = url;
        }
    }

    @Test
    public void aFailedRefreshEndsAndSaysSo() {
        failedRefreshEnds(ScreenItemConentActivity.class);
    }

    @Test
    public void aFailedRefreshEndsAndSaysSoInVersion2() {
        failedRefreshEnds(ScreenItemConentActivity2.class);
    }
}
