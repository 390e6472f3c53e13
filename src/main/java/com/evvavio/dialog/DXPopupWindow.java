/*
 * A pop-up list picker built in code: a fixed-width white rounded card holding a title, one
 * tappable row per item string and a cancel row, placed on a transparent, screen-wide PopupWindow.
 * The constructor builds everything at once from the fragment's activity. Showing it dims that
 * activity's window to 70% alpha and dismissing restores full alpha, both through UpdateViewTask
 * on the UI thread. A tapped row passes its list index to the select listener and a cancel tap
 * passes -1; either way the window then closes.
 */
package com.evvavio.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.evvavio.api.EvvaVio;
import com.evvavio.utlis.DXUIViewUtils;

import java.util.List;

public class DXPopupWindow extends PopupWindow {

    protected Activity mActivity = null;
    private Fragment mFragment;
    private List<String> mItems = null;
    private String mTitle = null;
    private EvvaVio.DXSelectDialogListener mSelectDialogListener = null;
    /**
     * Only UpdateViewTask.run writes this field; the local of the same name in initView shadows
     * it.
     */
    private WindowManager.LayoutParams layoutParams;

    /**
     * The fragment has to be attached when this runs, since the views are built right away from
     * its activity.
     */
    public DXPopupWindow(Fragment fragment, List<String> items, String title, EvvaVio.DXSelectDialogListener selectDialogListener) {
        this.mFragment = fragment;
        this.mActivity = fragment.getActivity();
        this.mItems = items;
        this.mTitle = title;
        this.mSelectDialogListener = selectDialogListener;
        initView();

    }

    private void initView() {
        LinearLayout ll_all = new LinearLayout(mActivity);
        ll_all.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ll_all.setGravity(Gravity.CENTER);
        ll_all.setOrientation(LinearLayout.VERTICAL);

        LinearLayout ll_two_all = new LinearLayout(mActivity);
        ll_two_all.setBackgroundColor(Color.parseColor("#FFFFFF"));
        // The card is 220dp wide whatever the popup width is, and the outer layout's centre
        // gravity keeps it in the middle.
        ll_two_all.setLayoutParams(new ViewGroup.LayoutParams(calculateDpToPx(220), LayoutParams.WRAP_CONTENT));
        ll_two_all.setGravity(Gravity.CENTER);
        ll_two_all.setOrientation(LinearLayout.VERTICAL);

        GradientDrawable drawable = new GradientDrawable();
        // Border width and corner radius go through DXUIViewUtils.Dp2Px rather than
        // calculateDpToPx.
        drawable.setStroke(DXUIViewUtils.Dp2Px(1), Color.parseColor("#F0F0F0"));
        drawable.setColor(Color.parseColor("#FFFFFF"));
        drawable.setCornerRadius(DXUIViewUtils.Dp2Px(4));
        ll_two_all.setBackgroundDrawable(drawable);
        ll_all.addView(ll_two_all);

        //showing title
        TextView tv_title = new TextView(mActivity);
        tv_title.setText(mTitle);
        tv_title.setGravity(Gravity.CENTER);
        tv_title.setTextColor(Color.parseColor("#000000"));
        tv_title.getPaint().setFakeBoldText(true);
        tv_title.setTextSize(18);
        tv_title.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, calculateDpToPx(50)));
        ll_two_all.addView(tv_title);

        //showing line
        View view0 = new View(mActivity);
        view0.setBackgroundColor(Color.parseColor("#F0F0F0"));
        // This local shadows the layoutParams field, so the field is untouched while the views are
        // built.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, calculateDpToPx(1));
        layoutParams.setMargins(calculateDpToPx(2), 0, calculateDpToPx(2), 0);
        view0.setLayoutParams(layoutParams);
        ll_two_all.addView(view0);

        // One row and one divider below it for each item; an empty list leaves only the title, the
        // top rule and the cancel row.
        for (int i = 0; i < mItems.size(); i++) {
            String strItem = mItems.get(i);
            // The index is copied into a final local so that each anonymous listener captures its
            // own row's position, 0 to size-1.
            final int index = i;
            TextView tv_item = new TextView(mActivity);
            tv_item.setText(strItem);
            tv_item.setGravity(Gravity.CENTER);
            tv_item.setTextSize(16);
            tv_item.setTextColor(Color.parseColor("#249DDD"));
            LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            llparams.setMargins(calculateDpToPx(20), calculateDpToPx(5), calculateDpToPx(20), calculateDpToPx(5));
            tv_item.setLayoutParams(llparams);
            tv_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CrashTrail.getInstance().onClickEventEnter(view, DXPopupWindow.class);
                    TextView tv = (TextView) view;
                    // The row's own index is reported, so of two equal items the tapped one counts.
                    String text = (String) tv.getText();
                    mSelectDialogListener.onSelectChanged(index);
                    dismiss();
                }
            });
            ll_two_all.addView(tv_item);
            View view1 = new View(mActivity);
            view1.setBackgroundColor(Color.parseColor("#F0F0F0"));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, calculateDpToPx(1));
            // Item dividers are inset 25dp on each side, much more than the 2dp inset of the rule
            // under the title.
            params.setMargins(calculateDpToPx(25), 0, calculateDpToPx(25), 0);
            view1.setLayoutParams(params);
            ll_two_all.addView(view1);
        }

        String strItem = "取消";
        TextView tv_item = new TextView(mActivity);
        tv_item.setText(strItem);
        tv_item.setGravity(Gravity.CENTER);
        tv_item.setTextSize(16);
        tv_item.setTextColor(Color.parseColor("#000000"));
        tv_item.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, calculateDpToPx(40)));
        tv_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, DXPopupWindow.class);
                // -1 lies outside the item indices, so the listener can tell a cancel apart from
                // any selection.
                mSelectDialogListener.onSelectChanged(-1);
                dismiss();
            }
        });
        ll_two_all.addView(tv_item);
        setContentView(ll_all);
        // The width is the screen width in pixels minus 50px, not minus dp; on a 1080px-wide
        // screen the popup is 1030px wide.
        setWidth(getScreenWidth(mFragment.getActivity()) - 50);
        setHeight(LayoutParams.WRAP_CONTENT);
        // With both focusable and outside-touchable set, a tap outside closes the popup through
        // dismiss(), so the dimming is undone on that path too.
        setFocusable(true);
        setOutsideTouchable(true);

        // fully transparent background
        ColorDrawable colorDrawable = new ColorDrawable(0x00FFFFFF);
        setBackgroundDrawable(colorDrawable);

    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // A fresh task is created on each call, and its alpha is set before the task is posted, so
        // run sees 0.7.
        UpdateViewTask updatetask = new UpdateViewTask();
        updatetask.mAlpha = 0.7f;
        mActivity.runOnUiThread(updatetask);
    }

    public void dismiss() {
        // The window alpha is restored after super.dismiss() on every dismiss path, including row
        // taps and cancel.
        super.dismiss();
        UpdateViewTask updatetask = new UpdateViewTask();
        updatetask.mAlpha = 1.0f;
        mActivity.runOnUiThread(updatetask);
    }

    /**
     * Changes the alpha of the whole host activity window rather than of the popup. It does
     * nothing if mActivity is null.
     */
    class UpdateViewTask implements Runnable {
        public UpdateViewTask() {}

        /**
         * Defaults to 1.0, so a task posted without setting this restores full opacity.
         */
        public float mAlpha = 1.0f;

        public void run() {
            if (mActivity != null) {
                layoutParams = mActivity.getWindow().getAttributes();
                layoutParams.alpha = mAlpha;
                mActivity.getWindow().setAttributes(layoutParams);
            }
        }
    }


    /**
     * Rounds dp times density to the nearest pixel; at density 3.0, 220dp gives 660.5 and then
     * 660.
     */
    public int calculateDpToPx(int dp) {
        final float scale = mActivity.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        return width;
    }
}
