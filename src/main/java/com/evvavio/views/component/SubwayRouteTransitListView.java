/*
 * Shows a list of subway routes as swipeable pages, with one dot per page and a start-navigation
 * button, and switches between a loading spinner, an error message and the route pager. loadData
 * calls Reset, builds one page layout and one dot per route in initData, then attaches a MyAdapter
 * that hands those prebuilt pages to ContentViewPager. Page changes arrive at onPageSelected,
 * which recolors the dots and reports the new and previous routes to the listener, while the
 * button reports the route at curPageIndex. The route list, page list, dot row and curPageIndex
 * are kept in step by index.
 */
package com.evvavio.views.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.evvavio.utlis.DXUIViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 公交路线滑动列表
 **/

@Instrumented
public class SubwayRouteTransitListView extends LinearLayout implements ViewPager.OnPageChangeListener {
    /**
     * Null after the one-argument constructor; pages are built only by loadData, which replaces
     * this list.
     */
    List<SubwayPathInfo> mSubwayinfolist = null;
    /**
     * Holds one page per route in list order, so an index here matches the same index in
     * mSubwayinfolist and in the dot row of mPointsLayout.
     */
    List<LinearLayout> mRouteLayoutArray = null;
    ContentViewPager mviewPager = null;
    LinearLayout mPointsLayout = null;
    RelativeLayout mNaviLayout = null;
    private TextView mErrorTextView = null;
    private ProgressBar mProgressBar = null;
    /**
     * Index of the page whose dot is highlighted; it stays -1 until initData builds a non-empty
     * list.
     */
    int curPageIndex = -1;

    OnSubwayRouteTransitListener mStrategyListener = null;

    public void setSubwayRouteTransitListener(OnSubwayRouteTransitListener listener) {
        mStrategyListener = listener;
    }

    public SubwayRouteTransitListView(Context context) {
        super(context);
        initialize();
    }

    public SubwayRouteTransitListView(Context context, List<SubwayPathInfo> subwayinfolist) {
        super(context);
        mSubwayinfolist = subwayinfolist;
        initialize();
    }

    private void initialize() {

        // Children stack top to bottom as error text, spinner, then the pager area.
        setGravity(Gravity.CENTER_VERTICAL);
        mErrorTextView = new TextView(getContext());
        LayoutParams errorview_params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        errorview_params.gravity = Gravity.CENTER;
        int margin_error = DXUIViewUtils.Dp2Px(15);
        errorview_params.setMargins(margin_error, margin_error, margin_error, margin_error);
        mErrorTextView.setGravity(Gravity.CENTER);
        mErrorTextView.setVisibility(View.GONE);
        mErrorTextView.setTextSize(16f);
        mErrorTextView.setTypeface(mErrorTextView.getTypeface(), Typeface.BOLD);
        mErrorTextView.setTextColor(DXUIViewUtils.highlightColor);
        addView(mErrorTextView, errorview_params);
        int marginpb = DXUIViewUtils.Dp2Px(3);
        mProgressBar = new ProgressBar(getContext());
        // The spinner is 3dp times 14, so 42dp tall.
        LayoutParams progress_params = new LayoutParams(LayoutParams.MATCH_PARENT, marginpb * 14);
        progress_params.gravity = Gravity.CENTER;
        mProgressBar.setVisibility(View.VISIBLE);
        addView(mProgressBar, progress_params);

        RelativeLayout relativeLayout_all = new RelativeLayout(getContext());
        relativeLayout_all.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(relativeLayout_all);
        mNaviLayout = new RelativeLayout(getContext());
        mNaviLayout.setVisibility(View.GONE);
        LayoutParams navilayout_params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        relativeLayout_all.addView(mNaviLayout, navilayout_params);
        int margin = DXUIViewUtils.Dp2Px(5);
        // Orientation is applied at layout time, so setting it after the earlier addView calls
        // still stacks them vertically.
        setOrientation(LinearLayout.VERTICAL);
        mviewPager = new ContentViewPager(getContext());
        // Page selections reach onPageSelected on this view, which keeps the dots and curPageIndex
        // current.
        mviewPager.setOnPageChangeListener(this);
        RelativeLayout.LayoutParams viewpage_params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        viewpage_params.setMargins(margin, margin, margin, margin);
        mNaviLayout.addView(mviewPager, viewpage_params);

        mPointsLayout = new LinearLayout(getContext());
        mPointsLayout.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams pointcontainer_params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Id 3 is the start button's id set below, so the dot row sits just above the button.
        pointcontainer_params.addRule(RelativeLayout.ABOVE, 3);
        mPointsLayout.setGravity(Gravity.CENTER);
        mNaviLayout.addView(mPointsLayout, pointcontainer_params);

        Button startNavi = new Button(getContext());
        // This id must match the ABOVE rule on the dot row, or the dots lose their place above the
        // button.
        startNavi.setId(3);
        startNavi.setText("开始导航");
        RelativeLayout.LayoutParams startnavi_params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DXUIViewUtils.Dp2Px(40));
        startnavi_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        startnavi_params.setMargins(margin, margin, margin, margin);
        startNavi.setTextColor(Color.WHITE);
        startNavi.setTextSize(16f);
        int outRadius = DXUIViewUtils.Dp2Px(4);
        int innerRadius = DXUIViewUtils.Dp2Px(4);
        RoundRectShape roundRectShape = DXUIViewUtils.CreateRoundRectShape(outRadius, innerRadius, false, true, true, true, true);
        ShapeDrawable sd = new ShapeDrawable(roundRectShape);
        sd.getPaint().setColor(DXUIViewUtils.highlightColor);
        sd.getPaint().setStyle(Style.FILL);
        startNavi.setBackgroundDrawable(sd);
        startNavi.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, SubwayRouteTransitListView.class);
                // Does nothing while no route is loaded: curPageIndex is -1 until initData sets it
                // to 0, and an empty list keeps the index of the earlier data.
                if (mStrategyListener != null && curPageIndex >= 0 && curPageIndex < mSubwayinfolist.size()) {
                    mStrategyListener.OnSubwayStartNavigation(mSubwayinfolist.get(curPageIndex));
                }
            }
        });
        mNaviLayout.addView(startNavi, startnavi_params);
    }

    /**
     * A new adapter on each load makes the pager read the freshly built page list;
     * setCurrentItem(0) shows the first page, matching curPageIndex 0 and the highlighted first
     * dot.
     */
    private void initAdapter() {
        if (mSubwayinfolist.size() == 0) return;

        mviewPager.setAdapter(new MyAdapter());
        mviewPager.setCurrentItem(0);
    }

    /**
     * infolist must not be null, since initData reads its size; the steps run in order so the old
     * pages and dots are gone before the new ones are built and attached.
     */
    public void loadData(List<SubwayPathInfo> infolist) {
        // Reset drops the previously held list without clearing it, so a caller that passes the
        // same list object back to loadData still gets it shown.
        Reset();
        mSubwayinfolist = infolist;
        initData();
        initAdapter();
        mErrorTextView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        mNaviLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Puts the view back into its loading state, with the spinner showing and the pager and error
     * hidden, and removes the built pages and dots.
     */
    public void Reset() {
        // Drops the caller's list rather than clearing it, because the field holds the reference
        // passed in.
        mSubwayinfolist = new ArrayList<SubwayPathInfo>();
        mProgressBar.setVisibility(View.VISIBLE);
        mNaviLayout.setVisibility(View.GONE);
        mErrorTextView.setVisibility(View.GONE);
        mErrorTextView.setText("");
        if (mRouteLayoutArray != null) {
            mRouteLayoutArray.clear();
            MyAdapter adapter = (MyAdapter) mviewPager.getAdapter();
            // The pager must hear that the count it reads dropped, or it throws at its next layout.
            if (adapter != null) adapter.notifyDataSetChanged();
        }
        // Without removing the old dots, initData would add new ones after them and the dot
        // indices would no longer match the page indices.
        mPointsLayout.removeAllViewsInLayout();
    }

    /**
     * Hides the pager without clearing the loaded routes; a later loadData or Reset switches the
     * views back.
     */
    public void SetErrorText(String error) {
        mErrorTextView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mNaviLayout.setVisibility(View.GONE);
        mErrorTextView.setText(error);
    }

    /**
     * Relies on loadData having built mRouteLayoutArray; an index at or past the page count is
     * ignored.
     */
    public void selectIndex(int index) {
        if (index < mRouteLayoutArray.size()) {
            // curPageIndex keeps the old page until onPageSelected, so its dot is dimmed and the
            // listener gets the old route as the previous one.
            boolean samePage = index == mviewPager.getCurrentItem();
            mviewPager.setCurrentItem(index);
            // setCurrentItem calls onPageSelected itself only when the index differs from the
            // pager's current item, so for the same item it is called here, once.
            if (samePage) onPageSelected(index);
        }
    }

    /**
     * Each page is a vertical layout with the bold PathDecs title and the gray PathDetails text
     * 5dp below it.
     */
    private void initData() {
        mRouteLayoutArray = new ArrayList<LinearLayout>();
        for (int i = 0; i < mSubwayinfolist.size(); i++) {
            SubwayPathInfo pathinfo = mSubwayinfolist.get(i);
            LinearLayout subwayPath_layout = new LinearLayout(getContext());
            subwayPath_layout.setOrientation(LinearLayout.VERTICAL);
            TextView titleView = new TextView(getContext());
            titleView.setText(pathinfo.PathDecs);
            titleView.setTextColor(Color.BLACK);
            titleView.setTextSize(16f);
            titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);
            LayoutParams title_params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            title_params.gravity = Gravity.CENTER;
            subwayPath_layout.addView(titleView, title_params);

            TextView detailsView = new TextView(getContext());
            detailsView.setText(pathinfo.PathDetails);
            detailsView.setTextSize(14f);
            detailsView.setTextColor(Color.GRAY);
            LayoutParams details_params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            details_params.gravity = Gravity.CENTER;
            details_params.topMargin = DXUIViewUtils.Dp2Px(5);
            subwayPath_layout.addView(detailsView, details_params);

            LayoutParams route_params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            subwayPath_layout.setLayoutParams(route_params);

            mRouteLayoutArray.add(subwayPath_layout);
        }
        // Each dot is 6dp square with 6dp margins on both sides, so every dot takes 18dp of the
        // row, and three dots take 54dp.
        int size_point = DXUIViewUtils.Dp2Px(6);
        LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(size_point, size_point);
        pointParams.gravity = Gravity.CENTER;
        pointParams.leftMargin = size_point;
        pointParams.rightMargin = size_point;
        for (int i = 0; i < mSubwayinfolist.size(); i++) {
            int color = DXUIViewUtils.normalColor;
            // Only the first dot starts highlighted, matching the pager's first page; an empty
            // list skips this loop, leaving curPageIndex unchanged.
            if (i == 0) {
                curPageIndex = 0;
                color = DXUIViewUtils.highlightColor;
            }
            PointView pv = new PointView(getContext(), color);
            // Dots start disabled, and onPageSelected enables the one it selects; onDraw reads
            // only the color, so this does not change how a dot looks.
            pv.setEnabled(false);
            mPointsLayout.addView(pv, pointParams);
        }
    }

    public class ContentViewPager extends ViewPager {

        public ContentViewPager(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public ContentViewPager(Context context) {
            super(context);
        }

        // Sizes the pager to the height of its tallest page
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int height = 0;
            // Only the pages the pager has currently added as children are measured, so the height
            // can change as pages are swapped in.
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int h = child.getMeasuredHeight();
                if (h > height) height = h;
            }

            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    /**
     * Serves the prebuilt layouts from mRouteLayoutArray instead of creating views, so each
     * route's view object is reused whenever its page returns.
     */
    class MyAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mRouteLayoutArray.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // With the count equal to the list size, the position is already in range, so 2 of 3
            // stays 2.
            position = position % mRouteLayoutArray.size();
            LinearLayout layout = mRouteLayoutArray.get(position);
            // The reused layout may already be in the container, and ViewGroup refuses to add a
            // view that still has a parent, so it is removed before being added.
            container.removeView(layout);
            container.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

    /**
     * Required by the page-change interface; the dots change only on selection, so scrolling needs
     * no handling.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * For example, moving from page 0 to page 1 of 3 dims dot 0, highlights dot 1, reports routes
     * 1 and 0, and sets curPageIndex to 1.
     */
    @Override
    public void onPageSelected(int position) {
        CrashTrail.getInstance().onPageSelectedEnter(position, SubwayRouteTransitListView.class);
        int newPosition = position % mRouteLayoutArray.size();
        PointView pv = (PointView) mPointsLayout.getChildAt(curPageIndex);
        pv.setColor(DXUIViewUtils.normalColor);
        mPointsLayout.getChildAt(newPosition).setEnabled(true);
        PointView new_pv = (PointView) mPointsLayout.getChildAt(newPosition);
        new_pv.setColor(DXUIViewUtils.highlightColor);
        if (mStrategyListener != null) {
            mStrategyListener.OnSubwayRouteSelectChanged(mSubwayinfolist.get(newPosition), mSubwayinfolist.get(curPageIndex));
        }
        // Updated only after the listener call, so the listener still receives the old route as
        // the previous item.
        curPageIndex = newPosition;
    }

    /**
     * PathDecs becomes the page title and PathDetails the text below it; the whole object is
     * handed back to the listener.
     */
    public static class SubwayPathInfo {

        public Integer Index;
        public String PathDecs;
        public String PathDetails;
        public Object tag;
    }

    /**
     * OnSubwayRouteSelectChanged is called from onPageSelected with the new and previous routes,
     * and OnSubwayStartNavigation is called from the button with the route at curPageIndex.
     */
    public interface OnSubwayRouteTransitListener {
        public void OnSubwayRouteSelectChanged(SubwayPathInfo currentItem, SubwayPathInfo previousItem);

        public void OnSubwayStartNavigation(SubwayPathInfo currentItem);
    }

    /**
     * A page dot whose only visual state is its fill color.
     */
    public class PointView extends View {
        private int mColor = Color.RED;

        public PointView(Context context, int color) {
            super(context);
            mColor = color;
        }

        public void setColor(int color) {
            mColor = color;
            // invalidate schedules onDraw, so the new color shows without a relayout.
            invalidate();
        }

        @SuppressLint("DrawAllocation")
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int radius = 0;
            int verticalCenter = getHeight() / 2;
            int horizontalCenter = getWidth() / 2;
            // The smaller half-side is used so the circle fits the view; a 6dp square dot gets a
            // 3dp radius that fills it.
            radius = Math.min(verticalCenter, horizontalCenter);
            Paint paint = new Paint();
            paint.setAntiAlias(false);
            paint.setColor(mColor);
            canvas.drawCircle(horizontalCenter, verticalCenter, radius, paint);
        }

    }
}
