/*
 * Builds the pull-down header itself and stacks it, at height 0, above the child that a subclass
 * creates. Touches pass through follow(), which records the down point and decides when a downward
 * move becomes a pull. From then on onTouchEvent sizes the header to half the finger's travel, and
 * on release either holds it at the full 60dp height for a refresh or collapses it. The refreshing
 * flag blocks new pulls until onRefreshComplete(). Label texts live in the header and can be
 * changed through getLoadingLayoutProxy.
 */
package com.belrovio.net.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrovio.net.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical layout holding a loading header over the refreshable view. Pulling the view down
 * while it is scrolled to its top opens the header; letting go past the header's full height
 * starts a refresh, which lasts until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_DOWN_TO_REFRESH
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final LoadingLayout header;
    /**
     * fullHeight is 60dp in pixels and serves as the release threshold; touchSlop is the system
     * distance a finger must move before it counts as a drag.
     */
    private final int fullHeight, touchSlop;
    private Mode mode = Mode.PULL_DOWN_TO_REFRESH;
    private OnRefreshListener<T> listener;
    private float downY;
    /**
     * dragging lasts from the move that starts a pull until its up or cancel; refreshing lasts
     * from a release past fullHeight until onRefreshComplete().
     */
    private boolean dragging, refreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // For example, density 2.0 gives 120 pixels and 3.0 gives 180.
        fullHeight = (int) (60 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new LoadingLayout(context);
        // Added first so it sits above the child, and at zero height so it stays hidden until
        // pulled.
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    /** All loading layouts: the header is the only one, at the start. */
    public final ILoadingLayout getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    /**
     * includeEnd changes nothing because there is no end layout; with includeStart false the proxy
     * forwards to no layout at all.
     */
    public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        List<ILoadingLayout> layouts = new ArrayList<ILoadingLayout>();
        if (includeStart) {
            layouts.add(header);
        }
        return new LoadingLayoutProxy(layouts);
    }

    public final boolean isHeaderShown() {
        // True while pulling and during a refresh, since both give the header a positive height.
        return header.getLayoutParams().height > 0;
    }

    public final void onRefreshComplete() {
        // Clearing the flag first lets the next gesture start a pull again; the header then
        // collapses and its spinner hides.
        refreshing = false;
        setHeaderHeight(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once follow() reports a pull, the rest of the gesture is taken from the child, which
        // gets a cancel, and goes to onTouchEvent.
        return follow(ev);
    }

    /** Notes where a touch starts and whether it has become a pull on the header. */
    private boolean follow(MotionEvent ev) {
        // While refreshing no pull can start, so a second refresh cannot begin before
        // onRefreshComplete().
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (!dragging && ev.getAction() == MotionEvent.ACTION_MOVE && ev.getY() - downY > touchSlop
                && !refreshableView.canScrollVertically(-1)) {
            // A pull starts only on a move more than touchSlop below the down point while the
            // child cannot scroll further up, that is, while it is at its top. Upward moves, and
            // moves inside a scrolled-down child, are left to the child.
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!follow(ev)) {
            // Claiming an ACTION_DOWN that no child consumed keeps the rest of the gesture coming
            // here, so a pull can also start on empty space; other events outside a pull are
            // declined.
            return ev.getAction() == MotionEvent.ACTION_DOWN && mode != Mode.DISABLED && !refreshing;
        }
        // Half the finger's travel, never negative. A finger 300 pixels below downY gives 150,
        // which is past a 120-pixel fullHeight, so the release label shows; moving back above
        // downY gives 0.
        int height = Math.max(0, (int) (ev.getY() - downY) / 2);
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            header.label.setText(height >= fullHeight ? header.releaseLabel : header.pullLabel);
            setHeaderHeight(height);
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            // A cancel never refreshes, even past fullHeight; it only collapses the header.
            if (height >= fullHeight && ev.getAction() == MotionEvent.ACTION_UP) {
                refreshing = true;
                header.label.setText(header.refreshingLabel);
                header.progress.setVisibility(VISIBLE);
                // Snaps the header to exactly fullHeight before calling the listener, which must
                // later call onRefreshComplete() to close it.
                setHeaderHeight(fullHeight);
                if (listener != null) {
                    listener.onRefresh(this);
                }
            } else {
                setHeaderHeight(0);
            }
        }
        return true;
    }

    private void setHeaderHeight(int height) {
        // The params object is changed in place, so it is requestLayout() that makes the new
        // height take effect.
        header.getLayoutParams().height = height;
        if (height == 0) {
            // Hides the spinner whenever the header collapses, so a finished or abandoned refresh
            // leaves no spinner showing.
            header.progress.setVisibility(GONE);
        }
        header.requestLayout();
    }

    private static class LoadingLayout extends LinearLayout implements ILoadingLayout {
        final ImageView icon;
        final ProgressBar progress;
        final TextView label, lastUpdated;
        /**
         * Only label shows text; these three hold the strings swapped into it as the pull crosses
         * fullHeight and when a refresh starts.
         */
        CharSequence pullLabel, releaseLabel, refreshingLabel;

        LoadingLayout(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            pullLabel = context.getString(R.string.pull_to_refresh_pull_label);
            releaseLabel = context.getString(R.string.pull_to_refresh_release_label);
            refreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
            icon = new ImageView(context);
            addView(icon);
            progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            progress.setVisibility(GONE);
            addView(progress);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(VERTICAL);
            texts.setPadding(16, 0, 0, 0);
            label = new TextView(context);
            label.setTextColor(Color.DKGRAY);
            label.setText(pullLabel);
            lastUpdated = new TextView(context);
            lastUpdated.setTextColor(Color.GRAY);
            lastUpdated.setVisibility(GONE);
            texts.addView(label);
            texts.addView(lastUpdated);
            addView(texts);
        }

        public void setLoadingDrawable(Drawable imageDrawable) {
            icon.setImageDrawable(imageDrawable);
        }

        public void setPullLabel(CharSequence pullLabel) {
            this.pullLabel = pullLabel;
            // Shown at once because the pull text is the resting one; the release and refreshing
            // texts are only stored until their state comes.
            label.setText(pullLabel);
        }

        public void setReleaseLabel(CharSequence releaseLabel) {
            this.releaseLabel = releaseLabel;
        }

        public void setRefreshingLabel(CharSequence refreshingLabel) {
            this.refreshingLabel = refreshingLabel;
        }

        public void setLastUpdatedLabel(CharSequence text) {
            lastUpdated.setText(text);
            // Null hides the second line instead of showing it empty.
            lastUpdated.setVisibility(text == null ? GONE : VISIBLE);
        }

        public void setTextTypeface(Typeface tf) {
            label.setTypeface(tf);
        }
    }

    private static class LoadingLayoutProxy implements ILoadingLayout {
        private final List<ILoadingLayout> layouts;

        LoadingLayoutProxy(List<ILoadingLayout> layouts) {
            this.layouts = layouts;
        }

        public void setLoadingDrawable(Drawable imageDrawable) {
            for (ILoadingLayout l : layouts) l.setLoadingDrawable(imageDrawable);
        }

        public void setPullLabel(CharSequence pullLabel) {
            for (ILoadingLayout l : layouts) l.setPullLabel(pullLabel);
        }

        public void setReleaseLabel(CharSequence releaseLabel) {
            for (ILoadingLayout l : layouts) l.setReleaseLabel(releaseLabel);
        }

        public void setRefreshingLabel(CharSequence refreshingLabel) {
            for (ILoadingLayout l : layouts) l.setRefreshingLabel(refreshingLabel);
        }

        public void setLastUpdatedLabel(CharSequence label) {
            for (ILoadingLayout l : layouts) l.setLastUpdatedLabel(label);
        }

        public void setTextTypeface(Typeface tf) {
            for (ILoadingLayout l : layouts) l.setTextTypeface(tf);
        }
    }
}
