/*
 * Feeds a grid from a list of service-button beans. Each cell, inflated from chooselist_item,
 * shows the item's lxname as text and loads its showpic into the image through the BitmapUtils the
 * caller passes in.
 */
package com.belrovio.net.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrovio.net.R;
import com.belrovio.net.bean.MainJson;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 首页服务按钮：图标和名称
 */
public class GridViewAdapter extends BaseAdapter {
    private Context context;
    private List<MainJson.DataBean.IndexPicAndroidBean> list;
    /**
     * The caller supplies this rather than the adapter creating it, so one loader instance serves
     * both the caller and the grid.
     */
    private BitmapUtils bitmapUtils;

    public GridViewAdapter(Context context, List<MainJson.DataBean.IndexPicAndroidBean> list, BitmapUtils bitmapUtils) {
        this.context = context;
        this.list = list;
        this.bitmapUtils = bitmapUtils;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.chooselist_item, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(list.get(position).getLxname());
        // Both text and image are set on every call, because a reused cell would otherwise keep
        // the previous item's values.
        bitmapUtils.display((ImageView) convertView.findViewById(R.id.iv_pic), list.get(position).getShowpic());
        return convertView;
    }
}
