/*
 * Builds, entirely in code, a route-planning header: a top panel with a back icon, a start row and
 * a target row, and below it a row of tabs, one per RouteStrategyInfo passed to the constructor.
 * The constructor stores the list and calls initialize. initialize creates every child view and
 * records each tab's label and underline in two parallel lists. Tab clicks and setSelectedIndex
 * both go through onSelectedIndexChanged, which recolors the tabs, shows one underline and reports
 * the chosen info to the listener set by setOnRouteStrategyListener. The back icon and the start
 * name also forward their clicks to that listener, and each click is dropped while no listener is
 * set.
 */
package com.evvavio.views.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.velsanix.foundation.utils.DXBitmapFactory;
import com.evvavio.utlis.DXUIViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The strategy list must be non-null, because the constructor calls initialize, which calls size()
 * on it.
 */
@Instrumented
public class RouteStrategyTabView extends LinearLayout implements View.OnClickListener {
    /**
     * Holds the caller's list itself, so position i in this list is the strategy shown by tab i.
     */
    public final List<RouteStrategyInfo> strategyInfoList;
    /**
     * Parallel to buttonUnderlineViewList: entry i in each list belongs to the same tab, and both
     * lists are filled in the same loop iteration.
     */
    public List<TextView> buttonTextViewList = new ArrayList<TextView>();
    public List<View> buttonUnderlineViewList = new ArrayList<View>();
    /**
     * Created in initialize and rewritten by setStartName; it is the only label here whose click
     * is forwarded to the listener.
     */
    private TextView tv_myposition;
    private TextView tv_end_point;
    /**
     * Stays null until setOnRouteStrategyListener is called, and every callback site checks for
     * null first.
     */
    private OnRouteStrategyListener mSelectedListener = null;

    /**
     * The list must be assigned before initialize runs, because the tab loop reads
     * strategyInfoList; swapping these two lines would throw a NullPointerException.
     */
    public RouteStrategyTabView(Context context, List<RouteStrategyInfo> infoList) {
        super(context);
        this.strategyInfoList = infoList;

        this.initialize();
    }

    /**
     * Setting the listener reports nothing on its own. Because initialize selects no tab, all tabs
     * start grey with hidden underlines until setSelectedIndex or a tab click.
     */
    public void setOnRouteStrategyListener(OnRouteStrategyListener listener) {
        this.mSelectedListener = listener;
    }

    /**
     * Builds the whole view tree and adds it as this view's single child. It runs once, from the
     * constructor.
     */
    public void initialize() {
        this.setFocusable(true);
        this.setClickable(true);

        Context context = this.getContext();

        //外层容器
        LinearLayout linearLayout_all = new LinearLayout(context);
        linearLayout_all.setOrientation(LinearLayout.VERTICAL);
        // Wraps a plain ViewGroup.LayoutParams so the child gets LinearLayout.LayoutParams with
        // the same width and height, which can then carry margins and weight.
        LayoutParams layout_all_Params = new LayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout_all.setLayoutParams(layout_all_Params);

        //上半部分容器
        LinearLayout linearLayout_top_all = new LinearLayout(context);
        linearLayout_top_all.setOrientation(LinearLayout.VERTICAL);
        linearLayout_top_all.setBackgroundColor(DXUIViewUtils.highlightColor);
        LayoutParams top_all_Params = new LayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout_top_all.setLayoutParams(top_all_Params);
        linearLayout_all.addView(linearLayout_top_all);

        //返回键+位置容器
        LinearLayout linearLayout_top_back = new LinearLayout(context);
        linearLayout_top_back.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams top_back_Params = new LayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        top_back_Params.weight = 2;
        linearLayout_top_back.setLayoutParams(top_back_Params);
        linearLayout_top_all.addView(linearLayout_top_back);

        //返回图标
        ImageView iv_back = new ImageView(context);
        // The bitmap is loaded unscaled; its on-screen size comes from the 27 dp by 27 dp layout
        // params below, not from the bitmap's own size.
        iv_back.setImageBitmap(DXBitmapFactory.getInstance().loadBitmapNoScale("icon_newback.png"));
        LayoutParams layout_iv_params = new LayoutParams(calculateDpToPx(27), calculateDpToPx(27));
        layout_iv_params.setMargins(calculateDpToPx(10), calculateDpToPx(10), calculateDpToPx(10), calculateDpToPx(10));
        iv_back.setLayoutParams(layout_iv_params);
        linearLayout_top_back.addView(iv_back);
        // Back-icon clicks are logged through CrashTrail first and then become
        // OnClickExitRouteSelect on the listener.
        iv_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, RouteStrategyTabView.class);
                if (mSelectedListener != null) {
                    mSelectedListener.OnClickExitRouteSelect();
                }
            }
        });

        //位置选择
        LinearLayout linearLayout_top_address = new LinearLayout(context);
        linearLayout_top_address.setOrientation(LinearLayout.VERTICAL);
        LayoutParams linearLayout_address_Params = new LayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout_address_Params.setMargins(calculateDpToPx(5), calculateDpToPx(10), 0, 0);
        // In this horizontal row, the address column's weight 6 and the right filler's weight 2
        // decide how they share width beside the back icon, which has a fixed size and no weight.
        linearLayout_address_Params.weight = 6;
        linearLayout_top_address.setLayoutParams(linearLayout_address_Params);
        linearLayout_top_back.addView(linearLayout_top_address);

        //我的位置
        LinearLayout linearLayout_top_myposition = new LinearLayout(context);
        linearLayout_top_myposition.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout_top_myposition.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams linearLayout_myposition_Params = new LayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, calculateDpToPx(25)));
        linearLayout_top_myposition.setBackgroundColor(Color.parseColor("#FFFFFF"));
        linearLayout_top_myposition.setLayoutParams(linearLayout_myposition_Params);

        int outRadius = DXUIViewUtils.Dp2Px(4);
        int innerRadius = DXUIViewUtils.Dp2Px(4);
        // setBackgroundDrawable below replaces the plain white color set just above, so the row
        // shows the 4 dp rounded white shape instead.
        RoundRectShape roundRectShape = DXUIViewUtils.CreateRoundRectShape(outRadius, innerRadius, false, true, true, true, true);
        ShapeDrawable sd = new ShapeDrawable(roundRectShape);
        sd.getPaint().setColor(DXUIViewUtils.whiteColor);
        linearLayout_top_myposition.setBackgroundDrawable(sd);

        linearLayout_top_address.addView(linearLayout_top_myposition);

        //从
        TextView tv_from = new TextView(context);
        tv_from.setTextColor(Color.parseColor("#CDCDCD"));
        tv_from.setText("从");
        tv_from.setPadding(calculateDpToPx(2), calculateDpToPx(2), calculateDpToPx(2), calculateDpToPx(2));
        tv_from.setGravity(Gravity.CENTER);
        LayoutParams tv_from_Params = new LayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv_from_Params.setMargins(calculateDpToPx(5), 0, calculateDpToPx(2), 0);
        tv_from.setLayoutParams(tv_from_Params);
        linearLayout_top_myposition.addView(tv_from);

        //我的位置名称
        tv_myposition = new TextView(context);
        tv_myposition.setPadding(calculateDpToPx(2), calculateDpToPx(2), calculateDpToPx(2), calculateDpToPx(2));
        tv_myposition.setText("我的位置");
        tv_myposition.setTextColor(Color.parseColor("#0099FF"));
        tv_myposition.setGravity(Gravity.CENTER);
        iv_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, RouteStrategyTabView.class);
                if (mSelectedListener != null) {
                    mSelectedListener.OnClickExitRouteSelect();
                }
            }
        });

        // Only the start name forwards clicks. The "从" label, the target name and the "到" label
        // have no click listener.
        tv_myposition.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, RouteStrategyTabView.class);
                if (mSelectedListener != null) {
                    mSelectedListener.OnStartTextViewClicked();
                }
            }
        });

        LayoutParams tv_myposition_Params = new LayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The 25 dp right margin keeps the start name clear of the row's right edge.
        tv_myposition_Params.setMargins(0, 0, calculateDpToPx(25), 0);
        tv_myposition.setLayoutParams(tv_myposition_Params);
        linearLayout_top_myposition.addView(tv_myposition);

        //终点行
        LinearLayout linearLayout_top_end = new LinearLayout(context);
        linearLayout_top_end.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout_top_end.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams linearLayout_end_Params = new LayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, calculateDpToPx(25)));
        // A 7 dp top margin separates the target row from the start row above it.
        linearLayout_end_Params.setMargins(0, calculateDpToPx(7), 0, 0);
        linearLayout_top_end.setBackgroundColor(Color.parseColor("#FFFFFF"));

        int outRadius_end = DXUIViewUtils.Dp2Px(4);
        int innerRadius_end = DXUIViewUtils.Dp2Px(4);

        RoundRectShape roundRectShape_end = DXUIViewUtils.CreateRoundRectShape(outRadius_end, innerRadius_end, false, true, true, true, true);
        ShapeDrawable sd_end = new ShapeDrawable(roundRectShape_end);
        sd_end.getPaint().setColor(DXUIViewUtils.whiteColor);
        // Uses the same rounded white background as the start row, so both address rows look the
        // same.
        linearLayout_top_end.setBackgroundDrawable(sd_end);
        linearLayout_top_end.setLayoutParams(linearLayout_end_Params);
        linearLayout_top_address.addView(linearLayout_top_end);

        //到
        TextView tv_to = new TextView(context);
        tv_to.setTextColor(Color.parseColor("#CDCDCD"));
        tv_to.setText("到");
        tv_to.setPadding(calculateDpToPx(2), calculateDpToPx(2), calculateDpToPx(2), calculateDpToPx(2));
        tv_to.setGravity(Gravity.CENTER);
        LayoutParams tv_to_Params = new LayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv_to_Params.setMargins(calculateDpToPx(5), 0, calculateDpToPx(2), 0);
        tv_to.setLayoutParams(tv_to_Params);
        linearLayout_top_end.addView(tv_to);

        //终点
        tv_end_point = new TextView(context);
        tv_end_point.setTextColor(Color.parseColor("#0099FF"));
        tv_end_point.setText("终点");
        tv_end_point.setPadding(calculateDpToPx(2), calculateDpToPx(2), calculateDpToPx(2), calculateDpToPx(2));
        tv_end_point.setGravity(Gravity.CENTER);
        LayoutParams tv_end_point_Params = new LayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv_end_point_Params.setMargins(0, 0, calculateDpToPx(25), 0);
        tv_end_point.setLayoutParams(tv_end_point_Params);
        linearLayout_top_end.addView(tv_end_point);

        //右侧占位图标
        LinearLayout linearLayout_top_fill = new LinearLayout(context);
        linearLayout_top_fill.setOrientation(LinearLayout.VERTICAL);
        linearLayout_top_fill.setPadding(calculateDpToPx(10), calculateDpToPx(10), calculateDpToPx(10), calculateDpToPx(10));
        LayoutParams linearLayout_top_fill_Params = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout_top_fill_Params.weight = 2;
        linearLayout_top_fill.setLayoutParams(linearLayout_top_fill_Params);
        linearLayout_top_back.addView(linearLayout_top_fill);

        ImageView iv_back_gone = new ImageView(context);
        // INVISIBLE rather than GONE keeps the icon in measurement, so the filler reserves its 26
        // dp plus margins and padding even though nothing is drawn.
        iv_back_gone.setVisibility(View.INVISIBLE);
        iv_back_gone.setImageBitmap(DXBitmapFactory.getInstance().loadBitmapNoScale("icon_newback.png"));

        LayoutParams layout_gone_params = new LayoutParams(calculateDpToPx(26), calculateDpToPx(26));
        layout_gone_params.setMargins(calculateDpToPx(10), calculateDpToPx(10), calculateDpToPx(10), calculateDpToPx(10));
        iv_back_gone.setLayoutParams(layout_gone_params);

        linearLayout_top_fill.addView(iv_back_gone);

        //下半部分容器
        LinearLayout linearLayout_tab_all = new LinearLayout(context);
        linearLayout_tab_all.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout_tab_all.setBackgroundColor(DXUIViewUtils.highlightColor);
        LayoutParams linearLayout_tab_all_Params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        linearLayout_tab_all.setLayoutParams(linearLayout_tab_all_Params);
        linearLayout_all.addView(linearLayout_tab_all);

        //Tab部分
        LinearLayout linearLayout_tab_subset = new LinearLayout(context);
        linearLayout_tab_subset.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams linearLayout_tab_subset_Params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // A 10 dp top margin separates the tab row from the address panel above it.
        linearLayout_tab_subset_Params.setMargins(0, calculateDpToPx(10), 0, 0);
        linearLayout_tab_subset.setLayoutParams(linearLayout_tab_subset_Params);
        linearLayout_tab_all.addView(linearLayout_tab_subset);


        // One tab is built per strategy, in list order. With an empty list the tab row stays
        // empty. strategyInfoList is read here and again on every selection, so changes made to
        // the passed list after construction desynchronise it from the built tabs.
        for (int i = 0; i < this.strategyInfoList.size(); i++) {
            LinearLayout buttonView = new LinearLayout(context);
            LayoutParams buttonParams = new LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Every tab gets the same weight, so spare width is split evenly; with three
            // strategies, each tab gets one third.
            buttonParams.weight = 2;
            buttonParams.gravity = Gravity.CENTER;
            buttonView.setLayoutParams(buttonParams);
            buttonView.setPadding(0, 0, 0, calculateDpToPx(1));
            buttonView.setOrientation(LinearLayout.VERTICAL);
            RouteStrategyInfo info = this.strategyInfoList.get(i);
            TextView buttonTextView = new TextView(context);
            buttonTextView.setGravity(Gravity.CENTER);
            buttonTextView.setText(info.Name);
            // The tag is the position i, boxed as an Integer, not info.Index. For example,
            // strategies with Index 10 and 20 get tags 0 and 1, and the click handler casts the
            // tag back to that position.
            buttonView.setTag(i);
            buttonTextView.setTextColor(Color.parseColor("#CDCDCD"));
            LayoutParams buttonTextParams = new LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonTextParams.gravity = Gravity.CENTER;
            buttonTextView.setLayoutParams(buttonTextParams);
            buttonView.addView(buttonTextView);
            // A tab click is logged and then handled exactly as setSelectedIndex would handle that
            // tab's position.
            buttonView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, RouteStrategyTabView.class);
                    onSelectedIndexChanged((Integer) v.getTag());
                }
            });

            // The underline is 2 dp tall and spans the tab minus 7 dp on each side. It is
            // INVISIBLE rather than GONE, so tabs keep the same height whether selected or not.
            View buttonUnderline = new View(context);
            LayoutParams buttonUnderlineParams = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, calculateDpToPx(2));
            buttonUnderlineParams.gravity = Gravity.CENTER;
            buttonUnderlineParams.setMargins(calculateDpToPx(7), 0, calculateDpToPx(7), 0);
            buttonUnderline.setLayoutParams(buttonUnderlineParams);
            buttonUnderline.setBackgroundColor(Color.parseColor("#ffffff"));
            buttonUnderline.setVisibility(View.INVISIBLE);
            buttonView.addView(buttonUnderline);

            linearLayout_tab_subset.addView(buttonView);
            // Adding both views in the same iteration keeps index i aligned in the two lists,
            // which the recoloring loop relies on.
            this.buttonTextViewList.add(buttonTextView);

            this.buttonUnderlineViewList.add(buttonUnderline);
        }


        // The tree built above becomes this view's only child.
        this.addView(linearLayout_all);

    }

    /**
     * The view's own onClick only logs the click through CrashTrail and changes no selection.
     */
    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, RouteStrategyTabView.class);
    }

    /**
     * An empty name keeps the current text, which is the initial "我的位置" label or a name set
     * earlier. A null name throws at length().
     */
    public void setStartName(String name) {
        if (name.length() > 0) {
            tv_myposition.setText(name);
        }

    }

    /**
     * Same rule as setStartName: an empty name keeps the "终点" label or the last name set, and a
     * null name throws.
     */
    public void setTargetName(String name) {
        if (name.length() > 0) {
            tv_end_point.setText(name);
        }
    }

    /**
     * A selection made from code follows the same path as a tab click, so the listener is notified
     * here too.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.onSelectedIndexChanged(selectedIndex);
    }

    /**
     * Selection is by position in strategyInfoList, not by RouteStrategyInfo.Index. An
     * out-of-range index (negative, or at least the number of tabs) is ignored: colors, underlines
     * and the listener stay unchanged. With an empty strategy list every index is ignored.
     */
    private void onSelectedIndexChanged(int selectedIndex) {
        // The upper bound is the last tab's position. With three tabs, indices 0 to 2 pass, while
        // 3 or -1 return without any change.
        if (selectedIndex < 0 || selectedIndex > buttonTextViewList.size() - 1)
            return;

        // Every tab is rewritten on each call, not just the old and new ones, so no record of the
        // previous selection is needed.
        for (int i = 0; i < this.buttonTextViewList.size(); i++) {
            TextView text = this.buttonTextViewList.get(i);
            View underline = this.buttonUnderlineViewList.get(i);
            if (i == selectedIndex) {
                text.setTextColor(Color.parseColor("#FFFFFF"));
                underline.setVisibility(View.VISIBLE);
            } else {
                text.setTextColor(Color.parseColor("#CDCDCD"));
                underline.setVisibility(View.INVISIBLE);
            }
        }

        if (this.mSelectedListener != null) {
            // No check compares against the current selection, so selecting the already-selected
            // tab calls the listener again with the same info.
            this.mSelectedListener.OnRouteStrategySelectChanged(this.strategyInfoList.get(selectedIndex));
        }
    }

    /**
     * A plain holder. Name is the tab label, and Index is passed back to the listener unchanged
     * but plays no part in selection or tab order.
     */
    public static class RouteStrategyInfo {
        public Integer Index;
        public String Name;

        /**
         * The no-argument form yields Index -1 and an empty Name, which would give a tab with
         * blank text.
         */
        public RouteStrategyInfo() {
            Index = -1;
            Name = "";
        }

        public RouteStrategyInfo(Integer index, String name) {
            Index = index;
            Name = name;
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. At density 1.5, 27 dp gives
     * 40.5 + 0.5 = 41 px; at density 2.0, 25 dp gives 50.5, which truncates to 50 px.
     */
    public int calculateDpToPx(int dp) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * OnRouteStrategySelectChanged comes from tab clicks and setSelectedIndex,
     * OnClickExitRouteSelect from the back icon, and OnStartTextViewClicked from the start name.
     */
    public interface OnRouteStrategyListener {
        void OnRouteStrategySelectChanged(RouteStrategyInfo strategySelected);

        void OnClickExitRouteSelect();

        void OnStartTextViewClicked();
    }
}
