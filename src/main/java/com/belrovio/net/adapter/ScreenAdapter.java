/*
 * Binds the stops of one train's timetable, screenitemBean.TrainTTBean entries, to rows with a
 * stop label, station, arrival and departure times and a status cell. getView recycles rows
 * through a ViewHolder in the view tag and formats each field from data by position. getItem and
 * getItemId return null and 0 for every row.
 */
package com.belrovio.net.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrovio.net.R;
import com.belrovio.net.bean.screenitemBean;
import com.belrovio.net.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 经过站台 适配器
 * 
 * 
 */
public class ScreenAdapter extends BaseAdapter {

	private Context context;
	private List<screenitemBean.TrainTTBean> data = new ArrayList<screenitemBean.TrainTTBean>();
	public ScreenAdapter(Context context, List<screenitemBean.TrainTTBean> data) {
		this.context = context;
		this.data = data;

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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null || convertView.getTag() == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.content_screen_item, null);

			viewHolder.tv_screenitem1 = convertView.findViewById(R.id.tv_screenitem1);
			viewHolder.tv_screenitem2 = convertView.findViewById(R.id.tv_screenitem2);
			viewHolder.tv_screenitem3 = convertView.findViewById(R.id.tv_screenitem3);
			viewHolder.tv_screenitem4 = convertView.findViewById(R.id.tv_screenitem4);
			viewHolder.tv_screenitem5 = convertView.findViewById(R.id.tv_screenitem5);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}


		// With three stops, rows 0, 1, 2 read 始发, the middle stop's ts plus 分, and 终点. A single
		// stop is both first and last, and the first test wins, giving 始发.
		if (position==0) {
			viewHolder.tv_screenitem1.setText("始发");
		}else {
			if (position==data.size()-1) {
				viewHolder.tv_screenitem1.setText("终点");
			}else {
				viewHolder.tv_screenitem1.setText(data.get(position).getTs()+"分");
			}
		}


		viewHolder.tv_screenitem2.setText(data.get(position).getCz());
		// Arrival and departure come as yyyy-MM-dd HH:mm and only the HH:mm part is shown, e.g. a
		// 14:05 stamp shows 14:05; null or empty values show "--".
		if (data.get(position).getTddd()!=null&&data.get(position).getTddd().length()>0) {
			viewHolder.tv_screenitem3.setText(DateUtils.StringPattern(data.get(position).getTddd(),"yyyy-MM-dd HH:mm","HH:mm"));
		}else {
			viewHolder.tv_screenitem3.setText("--");
		}
		if (data.get(position).getTdcf()!=null&&data.get(position).getTdcf().length()>0) {
			viewHolder.tv_screenitem4.setText( DateUtils.StringPattern(data.get(position).getTdcf(),"yyyy-MM-dd HH:mm","HH:mm"));
		}else {
			viewHolder.tv_screenitem4.setText("--");
		}
		// A true isZwd blanks the status cell; otherwise it shows "--".
		if (data.get(position).isZwd()) {
			viewHolder.tv_screenitem5.setText("");
		}else {
			viewHolder.tv_screenitem5.setText("--");
		}



		return convertView;
	}

	public class ViewHolder {
		private TextView tv_screenitem1, tv_screenitem2, tv_screenitem3,
				tv_screenitem4,tv_screenitem5;

	}

}
