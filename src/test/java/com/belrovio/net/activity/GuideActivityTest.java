/*
 * Checks that the guide pager has one page per guide_pages string and that the enter button on the
 * last page starts MainActivity and finishes the guide.
 */
package com.belrovio.net.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.belrovio.net.AppTestSupport;
import com.belrovio.net.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {
    @Test
    public void lastPageEntersMain() {
        // visible() attaches the activity's window so the pager gets laid out and builds its page
        // views.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().visible().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager);
        String[] pages = guide.getResources().getStringArray(R.array.guide_pages);
        assertEquals(pages.length, pager.getAdapter().getCount());
        // Jumps without animation; the page view may only appear after the looper runs, hence the
        // wait.
        pager.setCurrentItem(pages.length - 1, false);
        AppTestSupport.until(() -> lastPage(pager, pages[pages.length - 1]) != null);
        View last = lastPage(pager, pages[pages.length - 1]);
        assertEquals(View.VISIBLE, last.findViewById(R.id.guide_enter).getVisibility());
        last.findViewById(R.id.guide_enter).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    /**
     * Searches the pager's current children by their guide_text rather than by index, returning
     * null while no child shows that text.
     */
    private static View lastPage(ViewPager pager, String text) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (text.equals(((TextView) page.findViewById(R.id.guide_text)).getText().toString())) return page;
        }
        return null;
    }
}
