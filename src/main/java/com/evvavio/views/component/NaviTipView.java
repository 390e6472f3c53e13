/*
 * Shows a horizontal tip bar with no click handling: a large padded image on the left, a thin
 * divider, and centered white text across the rest of the width. The constructor builds the
 * children, and setText and setImageSource update them afterwards.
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

import com.evvavio.utlis.DXUIViewUtils;

public class NaviTipView extends LinearLayout{

    public NaviTipView(Context context) {
        super(context);
        Initialize();
    }

    public void setText(String text)
    {
        mTextView.setText(text);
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
        setBackgroundColor(Color.parseColor("#282C37"));
        // The image box is a fixed 120 dp wide with 15 dp padding on every side, leaving 90 dp for
        // the picture itself.
        int imgPadding = DXUIViewUtils.Dp2Px(15);
        mImageView = new ImageView(this.getContext());
        // A system alarm icon shows until setImageSource replaces it.
        mImageView.setImageResource(android.R.drawable.ic_lock_idle_alarm);
        mImageView.setPadding(imgPadding,imgPadding,imgPadding,imgPadding);
        LinearLayout.LayoutParams params_imageview = new LinearLayout.LayoutParams(DXUIViewUtils.Dp2Px(120), LinearLayout.LayoutParams.MATCH_PARENT);
        this.addView(mImageView,params_imageview);

        // The divider keeps 5 dp clear above, below and to its right, spacing it from the text,
        // but touches the image on its left.
        int splitPadding = DXUIViewUtils.Dp2Px(5);
        mSplitView = new View(this.getContext());
        mSplitView.setBackgroundColor(Color.parseColor("#393442"));
        LinearLayout.LayoutParams params_splitview = new LinearLayout.LayoutParams(DXUIViewUtils.Dp2Px(2), LinearLayout.LayoutParams.MATCH_PARENT);
        params_splitview.setMargins(0, splitPadding, splitPadding, splitPadding);
        this.addView(mSplitView,params_splitview);

        mTextView = new TextView(this.getContext());
        mTextView.setTextColor(Color.WHITE);
        mTextView.setTextSize(18);
        LinearLayout.LayoutParams params_textview = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mTextView.setGravity(Gravity.CENTER);
        this.addView(mTextView,params_textview);
    }

    private ImageView mImageView = null;
    private View mSplitView = null;
    private TextView mTextView = null;
}
