package com.belrovio.net.ui;

import android.support.v4.view.ViewPager;

import com.welvilio.agent.android.instrumentation.Instrumented;

/**
 * A PageIndicator is responsible to show an visual indicator on the total views
 * of items within a {@link ViewPager}.
 * <p>
 * It is also a view, so it should be placed within your layout file and its
 * interaction with the {@link ViewPager} is done through a callback interface:
 * {@link ViewPager.OnPageChangeListener}
 */
@Instrumented
public interface PageIndicator extends ViewPager.OnPageChangeListener {

	/**
	 * Bind the indicator to a new ViewPager.
	 * 
	 * @param view the new ViewPager
	 */
	void setViewPager(ViewPager view);

	/**
	 * Bind the indicator to a new ViewPager.
	 * 
	 * @param view the new ViewPager
	 * @param initialPosition the initial position in the viewPager.
	 */
	void setViewPager(ViewPager view, int initialPosition);

	/**
	 * Set the current page of both the ViewPager and indicator.
	 * 
	 * @param item the new current page
	 */
	void setCurrentItem(int item);

	/**
	 * Set an external page change listener.
	 * 
	 * @param listener the new listener
	 */
	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	/**
	 * Notify the indicator that the fragment list has changed.
	 */
	void notifyDataSetChanged();
}
