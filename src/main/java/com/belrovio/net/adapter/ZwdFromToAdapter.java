/*
 * Lists trains running between two stations, one row each: train id, travel time, departure time
 * and station, and arrival time and station. getView parses the departure and arrival times to
 * millisecond stamps through DateUtils.dateToStamp and passes them as Dates to getDatePoor for the
 * duration text. Unlike the other lists here, getItem and getItemId return the row bean and its
 * position.
 */
package com.belrovio.net.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrovio.net.R;
import com.belrovio.net.bean.ZwdFromToBean;
import com.belrovio.net.utils.DateUtils;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class ZwdFromToAdapter extends BaseAdapter {
	private Context context;
	private List<ZwdFromToBean.TrainInfoByZmToZmBean> data;

	/**
	 * Fields instead of locals; a failed parse leaves the stamps from the row bound before, which
	 * are then not used.
	 */
	private String departureStamp, arrivalStamp;

	public ZwdFromToAdapter(Context context,
							List<ZwdFromToBean.TrainInfoByZmToZmBean> data) {
		super();
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the bean at that position; an out-of-range position throws from the list.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A view is reused only when it carries a holder tag; otherwise a new row is inflated.
		if (convertView != null && convertView.getTag() != null) {
			vh = (ViewHolder) convertView.getTag();
		} else {
			vh = new ViewHolder();
			convertView = View.inflate(context, R.layout.zwd_from_to_item, null);
			vh.tv_screenitem1 = convertView.findViewById(R.id.tv_screenitem1);
			vh.tv_screenitem2 = convertView.findViewById(R.id.tv_screenitem2);
			vh.tv_screenitem3 = convertView.findViewById(R.id.tv_screenitem3);
			vh.tv_screenitem4 = convertView.findViewById(R.id.tv_screenitem4);
			vh.tv_screenitem5 = convertView.findViewById(R.id.tv_screenitem5);
			vh.tv_screenitem6 = convertView.findViewById(R.id.tv_screenitem6);
			convertView.setTag(vh);
		}

		vh.tv_screenitem1.setText(data.get(position).getZcc());
		try {
			// Departure is parsed first; if it throws, arrival is not parsed and the duration is
			// cleared below.
			departureStamp = DateUtils.dateToStamp(data.get(position).getSfsj());
			arrivalStamp = DateUtils.dateToStamp(data.get(position).getDdsj());
			// Arrival comes first, departure second; e.g. departure at 08:00 and arrival at 10:30
			// gives the gap between those stamps.
			vh.tv_screenitem2.setText(DateUtils.getDatePoor(new Date(Long.parseLong(arrivalStamp)), new Date(Long.parseLong(departureStamp))));
		} catch (ParseException e) {
			e.printStackTrace();
			// A time that does not parse shows no duration, as the times below show "".
			vh.tv_screenitem2.setText("");
		}
		// Both times lose their date part: a "yyyy-MM-dd HH:mm" value ending in 08:00 shows 08:00.
		vh.tv_screenitem3.setText(DateUtils.StringPattern(data.get(position).getSfsj(), "yyyy-MM-dd HH:mm", "HH:mm"));
		vh.tv_screenitem4.setText(data.get(position).getStartZm());
		vh.tv_screenitem5.setText(DateUtils.StringPattern(data.get(position).getDdsj(), "yyyy-MM-dd HH:mm", "HH:mm"));
		vh.tv_screenitem6.setText(data.get(position).getEndZm());
		return convertView;
	}

	/**
	 * Holds the six text views of one row, stored as the row view's tag.
	 */
	public class ViewHolder {
		private TextView tv_screenitem1;
		private TextView tv_screenitem2;
		private TextView tv_screenitem3;
		private TextView tv_screenitem4;
		private TextView tv_screenitem5;
		private TextView tv_screenitem6;
	}
}
