package com.belrovio.net.pulltorefresh;

import android.view.View;

/**
 * An interface which should be implemented by any View which needs to allow to
 * set a empty view.
 * 
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Calls the <code>View.setEmptyView()</code> method of the View, which
	 * should be wrapped.
	 * 
	 * @param emptyView
	 *            The empty View.
	 */
	public void setEmptyView(View emptyView);

	/**
	 * Calls the real <code>android.view.View.setEmptyView</code> method of the
	 * View. This method will be called from the {@link PullToRefreshBase}
	 * wrapper.
	 * 
	 * @param emptyView
	 *            The empty View.
	 */
	public void setEmptyViewInternal(View emptyView);

}
