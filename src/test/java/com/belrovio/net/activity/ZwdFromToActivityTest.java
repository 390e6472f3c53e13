/*
 * Covers ZwdFromToActivity and its ZwdFromToAdapter. The first test opens the activity with
 * departure, destination and date extras and reads the summary line and two rows from the server's
 * answer. It then clicks a row and checks the intent handed to ScreenItemConentActivity_2. The
 * second test builds the adapter directly from hand-made beans to show how the duration column
 * reacts to times in different shapes.
 */
package com.belrovio.net.activity;

import static com.belrovio.net.AppTestSupport.until;
import static com.belrovio.net.fragmet.StationBoardTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.belrovio.net.AppTestSupport;
import com.belrovio.net.R;
import com.belrovio.net.adapter.ZwdFromToAdapter;
import com.belrovio.net.bean.ZwdFromToBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Job 4: the trains from one station to another on a day; a row opens the train's stops. */
@RunWith(RobolectricTestRunner.class)
public class ZwdFromToActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.startServer();
    }

    @Test
    public void listsTheTrainsBetweenTwoStations() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZwdFromToActivity.class);
        intent.putExtra("chufa", "济南西");
        intent.putExtra("mudidi", "北京南");
        // A fixed date in yyyyMMdd form; the summary line shows it back as 2030-01-05.
        intent.putExtra("byCar_date", "20300105");
        ZwdFromToActivity activity = Robolectric.buildActivity(ZwdFromToActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listview);
        until(() -> list.getAdapter() != null);
        // The summary joins the date with dashes, three spaces, departure-destination, and the
        // train count, 2 here.
        assertEquals("2030-01-05   济南西-北京南共2车次", ((TextView) activity.findViewById(R.id.tv_content)).getText().toString());
        // The duration is arrival minus departure: 13:40 − 12:12 = 88 minutes gives 1小时28分, and
        // 19:55 − 17:53 = 122 minutes gives 2小时2分.
        assertEquals("G102|1小时28分|12:12|济南西|13:40|北京南", row(list, 0, R.id.tv_screenitem1, R.id.tv_screenitem2,
                R.id.tv_screenitem3, R.id.tv_screenitem4, R.id.tv_screenitem5, R.id.tv_screenitem6));
        assertEquals("G182|2小时2分|17:53|济南西|19:55|北京南", row(list, 1, R.id.tv_screenitem1, R.id.tv_screenitem2,
                R.id.tv_screenitem3, R.id.tv_screenitem4, R.id.tv_screenitem5, R.id.tv_screenitem6));

        // The clicked row's train number and the activity's own date are what the stops screen
        // receives.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScreenItemConentActivity_2.class.getName(), next.getComponent().getClassName());
        assertEquals("G182", next.getStringExtra("train_number"));
        assertEquals("20300105", next.getStringExtra("byCar_date"));
    }

    /**
     * Sets only the train number, departure and arrival; every other field keeps the bean's
     * default.
     */
    private static ZwdFromToBean.TrainInfoByZmToZmBean train(String number, String leaves, String arrives) {
        ZwdFromToBean.TrainInfoByZmToZmBean train = new ZwdFromToBean.TrainInfoByZmToZmBean();
        train.setZcc(number);
        train.setSfsj(leaves);
        train.setDdsj(arrives);
        return train;
    }

    @Test
    public void aRowWhoseTimesDoNotParseShowsNoDuration() {
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        // Three shapes of time: bare HH:mm, full date and time, and an arrival that is not a time
        // at all.
        list.setAdapter(new ZwdFromToAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(
                train("G102", "12:12", "13:40"),
                train("G182", "2030-01-05 17:53", "2030-01-05 19:55"),
                train("G184", "2030-01-05 18:10", "待定"))));
        // Bare HH:mm times give an empty duration, while the full 2030-01-05 17:53 form gives
        // 2小时2分. A non-time arrival such as 待定 also leaves the duration empty.
        assertEquals("G102|", row(list, 0, R.id.tv_screenitem1, R.id.tv_screenitem2));
        assertEquals("G182|2小时2分", row(list, 1, R.id.tv_screenitem1, R.id.tv_screenitem2));
        assertEquals("G184|", row(list, 2, R.id.tv_screenitem1, R.id.tv_screenitem2));
    }
}
