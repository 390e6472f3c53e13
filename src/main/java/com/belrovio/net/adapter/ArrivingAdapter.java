/*
 * Binds ZWDBean arrival records to rows of the screen_to_item layout: train id, departure station,
 * actual arrival time, display state, exit and platform. The constructor keeps the given list and
 * a time string, takes the DbHelper instance and records today's date as yyyy-MM-dd. getView
 * recycles row views through a ViewHolder kept in the view tag and reads each field straight from
 * data by position. Two private helpers store or look up Save records by name.
 */
package com.belrovio.net.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrovio.net.R;
import com.belrovio.net.bean.ZWDBean;
import com.belrovio.net.db.DbHelper;
import com.belrovio.net.db.Save;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 到站列车 适配器
 * 
 * 
 */
public class ArrivingAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The constructor replaces this empty list with the caller's list, which the adapter then
	 * shares.
	 */
	private List<ZWDBean> data = new ArrayList<ZWDBean>();
	private DbHelper dbHelper;
	private String status = "--";

	private Save entity = null;
	private String time;
	private final String dateNowStr;

	public ArrivingAdapter(Context context, List<ZWDBean> data, String time) {
		this.context = context;
		this.data = data;
		this.time = time;
		dbHelper = DbHelper.getInstance(context);

		Date date = new Date();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		dateNowStr = sdf.format(date);
	}

	/**
	 * Stores a Save named by the time and number joined, e.g. time "0830" and number "G1" give
	 * "0830G1".
	 */
	private void save(String time, String num) {
		// 保存车次
		entity = new Save();
		entity.setName(time + num);
		dbHelper.save(entity);
	}

	/**
	 * True when a Save whose name field equals num exists.
	 */
	private boolean selectLike(String num) {
		boolean b = false;
		Save save = dbHelper.searchOne(Save.class, "name", num);
		if (save != null) {
			b = true;
		}
		return b;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null here and 0 from getItemId for every row; rows are bound from data by
		// position instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A view without a ViewHolder tag is inflated fresh, so only views built here are reused.
		if (convertView == null || convertView.getTag() == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.screen_to_item, null);

			viewHolder.tv_screenitem1 = convertView.findViewById(R.id.tv_screenitem1);
			viewHolder.tv_screenitem2 = convertView.findViewById(R.id.tv_screenitem2);
			viewHolder.tv_screenitem3 = convertView.findViewById(R.id.tv_screenitem3);
			viewHolder.tv_screenitem4 = convertView.findViewById(R.id.tv_screenitem4);
			viewHolder.tv_screenitem5 = convertView.findViewById(R.id.tv_screenitem5);
			viewHolder.tv_screenitem6 = convertView.findViewById(R.id.tv_screenitem6);
			viewHolder.tv_screenitem8 = convertView.findViewById(R.id.tv_screenitem8);
			viewHolder.iv_daohang = convertView.findViewById(R.id.iv_daohang);
			viewHolder.layout_item = convertView.findViewById(R.id.layout_item);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_screenitem1.setText(data.get(position).getArriveTrainId());
		viewHolder.tv_screenitem2.setText(data.get(position).getDepartureStation());

		viewHolder.tv_screenitem3.setText(data.get(position).getActualArrTime());
		viewHolder.tv_screenitem4.setText(data.get(position).getArriveLedDisplayState());

		// Null or empty exit and platform values show "--" so those cells are not left blank.
		if (data.get(position).getExitingPort() != null && data.get(position).getExitingPort().length() > 0) {
			viewHolder.tv_screenitem5.setText(data.get(position).getExitingPort());
		} else {
			viewHolder.tv_screenitem5.setText("--");
		}
		if (data.get(position).getPlanPlatform() != null && data.get(position).getPlanPlatform().length() > 0) {
			viewHolder.tv_screenitem6.setText(data.get(position).getPlanPlatform());
		} else {
			viewHolder.tv_screenitem6.setText("--");
		}
		return convertView;
	}

	public class ViewHolder {
		private TextView tv_screenitem1, tv_screenitem2, tv_screenitem3,
				tv_screenitem4, tv_screenitem5,tv_screenitem6;
		private ImageView tv_screenitem8, iv_daohang;
		private LinearLayout layout_item;
	}

}
