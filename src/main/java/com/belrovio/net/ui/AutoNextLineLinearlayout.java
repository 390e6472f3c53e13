/*
 * Places visible children left to right and starts a new row when the next child, with its
 * margins, would pass the right padding edge. onMeasure and onLayout apply the same wrapping rule,
 * so the rows measured are the rows placed, and each row is as tall as its tallest child.
 */
package com.belrovio.net.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 自动换行的LinearLayout：子View排满一行后换到下一行
 */
public class AutoNextLineLinearlayout extends LinearLayout {

    public AutoNextLineLinearlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        // With an UNSPECIFIED width there is no limit, so all children are measured as one row.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // Each child is measured against the full width spec, not against the space left on
            // its row.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The x > left-padding test keeps a child wider than the whole row from wrapping again
            // onto a row of its own. For example, at 300 wide with no padding and three 120-wide
            // children, the third would start at 240; 360 > 300, so it moves to a second row.
            if (bounded && x + w > maxWidth - getPaddingRight() && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            x += w;
            width = Math.max(width, x);
            lineHeight = Math.max(lineHeight, h);
        }
        setMeasuredDimension(resolveSize(width + getPaddingRight(), widthMeasureSpec),
                resolveSize(y + lineHeight + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Uses the final width, and matches the measure pass whenever that pass was bounded.
            if (x + w > maxWidth && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            child.layout(x + lp.leftMargin, y + lp.topMargin, x + lp.leftMargin + child.getMeasuredWidth(),
                    y + lp.topMargin + child.getMeasuredHeight());
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
