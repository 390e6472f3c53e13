/*
 * Lays out a horizontal navigation bar: an icon that asks to exit navigation, a thin divider, a
 * centered text label that triggers the navigation action, and a fixed blank spacer. Both clicks
 * are first reported to CrashTrail and then forwarded to the NaviButtonListener given to
 * setNaviButtonListener; with no listener set they do nothing further. The constructor builds the
 * children, so the setters can be used straight away.
 */
package com.evvavio.views.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.evvavio.api.EvvaVio;
import com.evvavio.dialog.CommomDialog;
import com.evvavio.utlis.DXUIViewUtils;

public class NaviButtonView extends LinearLayout{

    /**
     * Default handlers that callers may subclass: a navigation click does nothing, while an exit
     * click shows a confirmation dialog.
     */
    public static class NaviButtonListener {

        public void OnNaviButtonClicked() {
        }

        public void OnExitButtonClicked(Context context) {
            // The dialog offers two buttons, and only button index 1, the second one given, calls
            // EvvaVio Exit; each exit click creates a new dialog and keeps only the latest one in
            // commomDialog.
            commomDialog = new CommomDialog(context, "确定要退出本次导航吗？", "取消","确定", new CommomDialog.OnButtonClickListener() {
                @Override
                public void OnClick(CommomDialog dialog, int buttonIndex) {
                    super.OnClick(dialog, buttonIndex);
                    if (buttonIndex == 1)
                        EvvaVio.getInstance().Exit();
                }
            });
            commomDialog.show();
        }

        private CommomDialog commomDialog;
    }


    public NaviButtonView(Context context) {
        super(context);
        Initialize();
    }

    /**
     * Replacing the listener takes effect on the next click, since the click handlers read
     * mNaviButtonListener each time.
     */
    public void setNaviButtonListener(NaviButtonListener listener) {
        mNaviButtonListener = listener;
    }

    public void setText(String text)
    {
        mTextView.setText(text);
    }

    public void setTextColor(int color)
    {
        mTextView.setTextColor(color);
    }

    public void setImageSource(Bitmap bm)
    {
        mImageView.setImageBitmap(bm);
    }

    public void setImageSource(int resourceID)
    {
        mImageView.setImageResource(resourceID);
    }

    public void Initialize()
    {
        setAlpha(230);
        setBackgroundColor(Color.parseColor("#5A5963"));
        final int imgPadding = DXUIViewUtils.Dp2Px(7);
        mImageView = new ImageView(this.getContext());
        // A system alarm icon shows until setImageSource replaces it.
        mImageView.setImageResource(android.R.drawable.ic_lock_idle_alarm);
        mImageView.setPadding(imgPadding,imgPadding,imgPadding,imgPadding);
        mImageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The click is logged before the listener check, so it is recorded even when no
                // listener is set.
                CrashTrail.getInstance().onClickEventEnter(v,NaviButtonView.class);
                if(mNaviButtonListener != null)
                    mNaviButtonListener.OnExitButtonClicked(NaviButtonView.this.getContext());
            }
        });
        LinearLayout.LayoutParams params_imageview = new LinearLayout.LayoutParams(DXUIViewUtils.Dp2Px(48), LinearLayout.LayoutParams.MATCH_PARENT);
        this.addView(mImageView,params_imageview);

        final int splitPadding = DXUIViewUtils.Dp2Px(2);
        mSplitView = new View(this.getContext());
        mSplitView.setBackgroundColor(Color.parseColor("#393442"));
        LinearLayout.LayoutParams params_splitview = new LinearLayout.LayoutParams(DXUIViewUtils.Dp2Px(2), LinearLayout.LayoutParams.MATCH_PARENT);
        params_splitview.setMargins(0, splitPadding, 0, splitPadding);
        this.addView(mSplitView,params_splitview);

        mTextView = new TextView(this.getContext());
        mTextView.setTextColor(Color.WHITE);
        mTextView.setTextSize(16);
        // Weight 1.0 gives the label all the width left after the fixed children: on a 360 dp wide
        // bar, 360 - 48 - 2 - 50 = 260 dp.
        LinearLayout.LayoutParams params_textview = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,1.0f);
        mTextView.setGravity(Gravity.CENTER);
        final int padding = DXUIViewUtils.Dp2Px(5);
        mTextView.setPadding(padding,padding,padding,padding);
        this.addView(mTextView,params_textview);
        mTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v,NaviButtonView.class);
                if(mNaviButtonListener != null)
                    mNaviButtonListener.OnNaviButtonClicked();
            }
        });

        // An empty 50 dp view keeps the label away from the right edge.
        TextView spacerView = new TextView(this.getContext());
        spacerView.setText("");
        LinearLayout.LayoutParams params_spacerview = new LinearLayout.LayoutParams(DXUIViewUtils.Dp2Px(50), LinearLayout.LayoutParams.MATCH_PARENT);
        this.addView(spacerView,params_spacerview);
    }

    protected String mText = "";
    protected NaviButtonListener mNaviButtonListener = null;
    private ImageView mImageView = null;
    private View mSplitView = null;
    private TextView mTextView = null;
}
