package com.belrovio.net.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Label and icon setters for a pull-to-refresh header or footer, one label per state: pulling,
 * release, refreshing and last updated.
 */
public interface ILoadingLayout {
    /**
     * 设置下拉时的指示图标
     *
     * @param imageDrawable - Drawable to display
     */
    public void setLoadingDrawable(Drawable imageDrawable);

    /**
     * 下拉刷新的提示标签
     *
     * @param pullLabel - CharSequence to display
     */
    public void setPullLabel(CharSequence pullLabel);

    /**
     * 放开刷新提示
     *
     * @param releaseLabel - CharSequence to display
     */
    public void setReleaseLabel(CharSequence releaseLabel);

    /**
     * 刷新时显示的提示
     *
     * @param refreshingLabel - CharSequence to display
     */
    public void setRefreshingLabel(CharSequence refreshingLabel);

    /**
     * 更新"上次刷新"标签
     *
     * @param label - CharSequence to display
     */
    public void setLastUpdatedLabel(CharSequence label);

    /**
     * 改变默认字体
     *
     * @param tf - Typeface
     */
    public void setTextTypeface(Typeface tf);


}
