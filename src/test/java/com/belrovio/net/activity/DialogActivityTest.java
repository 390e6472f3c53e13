/*
 * Builds DialogActivity with a "msg" extra and checks that the message view shows that text and
 * that tapping it finishes the activity.
 */
package com.belrovio.net.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.belrovio.net.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest {
    @Test
    public void showsTheMessageAndATapCloses() {
        Intent intent = new Intent().putExtra("msg", "请提前30分钟到达车站");
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
        TextView msg = (TextView) dialog.findViewById(R.id.tv_msg);
        assertEquals("请提前30分钟到达车站", msg.getText().toString());
        // The tap goes to the message text itself, which is enough to close the dialog.
        msg.performClick();
        assertTrue(dialog.isFinishing());
    }
}
