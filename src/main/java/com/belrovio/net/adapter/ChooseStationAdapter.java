/*
 * Adapts a list of RECORD items to a list widget, showing each record's cname in one inflated row;
 * the list is held by reference, so later changes to it show after a data-changed notification.
 */
package com.belrovio.net.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrovio.net.R;
import com.belrovio.net.bean.RECORD;

import java.util.List;

/**
 * The station names of station.xml, one row each.
 */
public class ChooseStationAdapter extends BaseAdapter {
    private Context context;
    private List<RECORD> books;

    public ChooseStationAdapter(Context context, List<RECORD> books) {
        this.context = context;
        this.books = books;
    }

    @Override
    public int getCount() {
        return books.size();
    }

    @Override
    public Object getItem(int position) {
        return books.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and only its text is reset, so every row must get its text set
        // here.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.choosestation_item, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(books.get(position).getCname());
        return convertView;
    }
}
