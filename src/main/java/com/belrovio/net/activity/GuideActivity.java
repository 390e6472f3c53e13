/*
 * Shows a swipeable guide with one page per entry of the guide_pages string array. Only the last
 * page shows its enter button, and enter() opens MainActivity and closes the guide.
 */
package com.belrovio.net.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrovio.net.R;
import com.belrovio.net.base.BaseActivity;
import com.belrovio.net.utils.FMIntentUtils;

/**
 * 首次启动的引导页，最后一页进入首页
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        final String[] pages = getResources().getStringArray(R.array.guide_pages);
        ViewPager pager = (ViewPager) findView(R.id.guide_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is the inflated View itself, as instantiateItem returns it, so
                // identity comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = View.inflate(GuideActivity.this, R.layout.guide_page, null);
                ((TextView) page.findViewById(R.id.guide_text)).setText(pages[position]);
                // GONE rather than INVISIBLE, so earlier pages keep no empty space for the button;
                // with three pages only position 2 shows it.
                page.findViewById(R.id.guide_enter).setVisibility(position == pages.length - 1 ? View.VISIBLE : View.GONE);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    /** 最后一页的“立即体验” */
    public void enter(View v) {
        // Calling finish() after starting MainActivity takes the guide off the back stack, so Back
        // from the main screen does not return here.
        FMIntentUtils.goToActivity(this, MainActivity.class);
        finish();
    }
}
