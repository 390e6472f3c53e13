/*
 * Checks the nearby-bus screen against the local test server. setUp starts the server and fills
 * FMConfigs.mainMap with the station list parsed from AppTestSupport.stationData(), keyed by
 * station code, so the activity can look up whichever code the test puts in FMConfigs.CODE. One
 * test picks VNP and reads the adapter's rows, the collapsed line strip, and the expanded strip
 * after show_all is clicked. The other picks JGK and expects only a toast.
 */
package com.belrovio.net.activity;

import static com.belrovio.net.AppTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.belrovio.net.AppTestSupport;
import com.belrovio.net.R;
import com.belrovio.net.bean.BusBean;
import com.belrovio.net.bean.MainJson;
import com.belrovio.net.ui.NoScrollListview;
import com.belrovio.net.utils.FMConfigs;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NearByBusActivityTest {
    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        // Each station is stored under its stationCode, the same kind of value the tests later
        // assign to FMConfigs.CODE.
        for (MainJson.DataBean d : new Gson().fromJson(AppTestSupport.stationData(), MainJson.class).getData()) {
            FMConfigs.mainMap.put(d.getStationCode(), d);
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheStopsNearTheStationNearestFirstAndExpandsTheirLines() {
        FMConfigs.CODE = "VNP";
        NearByBusActivity a = Robolectric.buildActivity(NearByBusActivity.class).setup().get();
        NoScrollListview list = a.findViewById(R.id.listview_bus);
        // The adapter is set only after the bus answer arrives, so the test polls with until
        // instead of reading it at once.
        until(() -> list.getAdapter() != null);
        ListAdapter adapter = list.getAdapter();
        assertEquals(2, adapter.getCount());
        View row = adapter.getView(0, null, list);
        assertEquals("北京南站", text(row, R.id.tv_bus_station));
        assertTrue(text(row, R.id.tv_bus_distance).matches("\\d+米"));
        assertEquals("北京南站东", text(adapter.getView(1, null, list), R.id.tv_bus_station));
        ViewGroup top = row.findViewById(R.id.ll_top);
        // The collapsed strip has seven children: the first is a line name, and the last, at index
        // 6, is the "..." marker. The full set of twelve lines appears in ll_top2 only after
        // expanding.
        assertEquals(7, top.getChildCount());
        assertEquals("特2路", ((TextView) top.getChildAt(0)).getText().toString());
        assertEquals("...", ((TextView) top.getChildAt(6)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.ll_top2).getVisibility());

        row.findViewById(R.id.show_all).performClick();
        assertTrue(((BusBean) adapter.getItem(0)).expand);
        // The click flips the item's expand flag. Row 0 is bound again here so the new view
        // reflects that flag.
        ViewGroup all = adapter.getView(0, null, list).findViewById(R.id.ll_top2);
        assertEquals(View.VISIBLE, all.getVisibility());
        assertEquals(12, all.getChildCount());
    }

    @Test
    public void aStationWithoutABusInterfaceSaysNoData() {
        FMConfigs.CODE = "JGK";
        Robolectric.buildActivity(NearByBusActivity.class).setup();
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
    }
}
