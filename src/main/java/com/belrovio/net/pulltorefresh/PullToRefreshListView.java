/*
 * Supplies a plain ListView as the refreshable child, so the pull-down header sits above a list.
 */
package com.belrovio.net.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        // A fixed id lets code find the list by android.R.id.list and lets the framework save and
        // restore its state.
        listView.setId(android.R.id.list);
        return listView;
    }
}
