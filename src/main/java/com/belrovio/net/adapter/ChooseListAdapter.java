/*
 * Binds station entries to rows showing the station name and a picture, one row per element of
 * mainJsonList. getView reuses row views through a ViewHolder stored in the tag and hands each
 * entry's image URL to the supplied BitmapUtils, which fills the ImageView. getItem returns the
 * entry at a position and getItemId the position itself.
 */
package com.belrovio.net.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.belrovio.net.R;
import com.belrovio.net.bean.MainJson;

import java.util.List;

/**
 * 车站选择列表适配器
 * 
 * 
 */
public class ChooseListAdapter extends BaseAdapter {

	private Context context;
	private List<MainJson.DataBean> mainJsonList;
	private BitmapUtils bitmapUtils;
	/**
	 * Keeps the caller's list by reference, so the caller's later edits to it are what the rows
	 * show.
	 */
	public ChooseListAdapter(Context context, List<MainJson.DataBean> mainJsonList, BitmapUtils bitmapUtils) {
		this.context = context;
		this.mainJsonList = mainJsonList;
		this.bitmapUtils = bitmapUtils;
	}

	@Override
	public int getCount() {

		return mainJsonList.size();
	}

	@Override
	public Object getItem(int position) {

		return mainJsonList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null || convertView.getTag() == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.chooselist_item, null);
			viewHolder.tv_name = convertView.findViewById(R.id.tv_name);
			viewHolder.iv_pic = convertView.findViewById(R.id.iv_pic);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_name.setText(mainJsonList.get(position).getStationName());
		// Each rebind of a reused view requests the new row's picture by that entry's URL.
		bitmapUtils.display(viewHolder.iv_pic, mainJsonList.get(position).getImgUrl());

		return convertView;
	}

	public class ViewHolder {
		private TextView tv_name;
		private ImageView iv_pic;

	}

}
