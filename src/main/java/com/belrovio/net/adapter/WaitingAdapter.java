/*
 * Shows a list of departing trains, one row per ZWDBean: train id, terminal station, actual leave
 * time, display state, and waiting room, with "--" when the room is empty. getView reuses rows
 * through a ViewHolder kept as the view's tag and fills five text fields from the bean at that
 * position. The same date+train Save helpers as the stop list are kept here, backed by DbHelper.
 */
package com.belrovio.net.adapter;

import android.content.Context;
import android.graphics.Color;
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

public class WaitingAdapter extends BaseAdapter {
	private Context context;
	private List<ZWDBean> data = new ArrayList<ZWDBean>();
	private DbHelper dbHelper;
	private String time;
	private String status="--";

	/**
	 * Formatted once as yyyy-MM-dd in the constructor, so it stays the day the adapter was built
	 * even if the adapter outlives midnight.
	 */
	private final String dateNowStr ;

	private Save entity=null;


	/**
	 * Keeps the caller's list object itself and gets the DbHelper instance for this context.
	 */
	public WaitingAdapter(Context context, List<ZWDBean> data,String time) {
		super();
		this.context = context;
		this.data = data;
		this.time=time;
		dbHelper = DbHelper.getInstance(context);

		Date d = new Date();
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		dateNowStr = sf.format(d);
	}

	/**
	 * Builds the record name by joining date and train with no separator, e.g. "d" and "G1" give
	 * "dG1".
	 */
	private void save(String date, String trainNum) {
		entity = new Save();
		entity.setName(date+trainNum);
		dbHelper.save(entity);
	}

	/**
	 * Exact match on "name"; returns true only when a record is found.
	 */
	private boolean selectLike(String name) {
		Save save = dbHelper.searchOne(Save.class, "name", name);
		if (save != null) {
			return true;
		}
		return false;
	}



	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder vh;
		// A recycled view without a holder tag is inflated again.
		if (convertView == null || convertView.getTag() == null) {
			vh = new ViewHolder();
			convertView = View.inflate(context, R.layout.screen_item, null);
			vh.tv_screenitem1 = convertView
					.findViewById(R.id.tv_screenitem1);
			vh.tv_screenitem2 = convertView
					.findViewById(R.id.tv_screenitem2);
			vh.tv_screenitem3 = convertView
					.findViewById(R.id.tv_screenitem3);
			vh.tv_screenitem4 = convertView
					.findViewById(R.id.tv_screenitem4);
			vh.tv_screenitem5 = convertView
					.findViewById(R.id.tv_screenitem5);
			vh.tv_screenitem7 = convertView
					.findViewById(R.id.tv_screenitem7);
			vh.iv_daohang = convertView
					.findViewById(R.id.iv_daohang);
			vh.bg_layout = convertView
					.findViewById(R.id.bg_layout);
			vh.layout_item = convertView
					.findViewById(R.id.layout_item);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// Set to white on every bind, so recycled and new rows start from the same background.
		vh.bg_layout.setBackgroundColor(Color.parseColor("#ffffff"));

		vh.tv_screenitem1.setText(data.get(position).getDepartureTrainId());
		vh.tv_screenitem2.setText(data.get(position).getTerminalStation());
		vh.tv_screenitem3.setText(data.get(position)
				.getActualLeaveTime());
		vh.tv_screenitem4.setText(data.get(position).getDepartureLedDisplayState());
		// Null and empty both show "--" instead of a blank field.
		if (data.get(position).getWaitingRoom() != null && data.get(position).getWaitingRoom().length() > 0) {
			vh.tv_screenitem5.setText(data.get(position).getWaitingRoom());
		} else {
			vh.tv_screenitem5.setText("--");
		}

		return convertView;
	}

	public class ViewHolder {
		//车次
		private TextView tv_screenitem1;
		//终点站
		private TextView tv_screenitem2;
		//发车时间
		private TextView tv_screenitem3;
		private TextView tv_screenitem4;
		//候车厅
		private TextView tv_screenitem5;
		private ImageView tv_screenitem7;
		//导航图片
		private ImageView iv_daohang;
		private LinearLayout layout_item;
		private LinearLayout bg_layout;
	}
}
