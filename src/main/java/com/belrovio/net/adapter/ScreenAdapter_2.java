/*
 * Lists a train's stops one row per stop and lets the user set a reminder for that train. getView
 * fills a recycled or newly inflated row through a ViewHolder: a stop label, the station, and
 * arrival and departure times cut to hours and minutes, with "--" where a value is missing. The
 * reminder icon shows whether a Save record named byCar_date+trainNum exists through DbHelper.
 * Tapping it checks that the stop's departure is still ahead and that no record exists, then posts
 * to the remind URL; only a reply with code 1 stores the record and rebinds the list.
 */
package com.belrovio.net.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.harvest.Statistics;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belrovio.net.R;
import com.belrovio.net.bean.screenitemBean;
import com.belrovio.net.db.DbHelper;
import com.belrovio.net.db.Save;
import com.belrovio.net.utils.DateUtils;
import com.belrovio.net.utils.FMConfigs;
import com.belrovio.net.utils.FMUrlConfigs;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ScreenAdapter_2 extends BaseAdapter{
	private Context context;
	private List<screenitemBean.TrainTTBean> data = new ArrayList<screenitemBean.TrainTTBean>();
	private DbHelper dbHelper;

	/**
	 * Holds only the record from the most recent save; each call replaces it.
	 */
	private Save entity;

	/**
	 * The key is a plain concatenation with no separator, e.g. date "d" and train "G1" give "dG1".
	 * selectLike must be given the same two parts in the same order to find it.
	 */
	private void save(String date, String trainNum) {
		entity = new Save();
		entity.setName(date+trainNum);
		dbHelper.save(entity);
	}

	/**
	 * Despite its name, this is an exact match on the "name" column. It returns true as soon as
	 * one record is found.
	 */
	private boolean selectLike(String name) {
		Save save = dbHelper.searchOne(Save.class, "name", name);
		if (save != null) {
			return true;
		}
		return false;
	}

	/**
	 * Fixed for the adapter's lifetime and shared by every row, so reminder state is per train and
	 * date, not per stop.
	 */
	private String trainNum,byCar_date;

	/**
	 * Keeps the caller's list object itself. Later changes to that list show up after
	 * notifyDataSetChanged.
	 */
	public ScreenAdapter_2(Context context, List<screenitemBean.TrainTTBean> data,String trainNum,String byCar_date) {
		super();
		this.context = context;
		this.data = data;
		this.trainNum=trainNum;
		this.byCar_date=byCar_date;
		dbHelper = DbHelper.getInstance(context);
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
		final ViewHolder vh;
		// A view without a tag is inflated again, since it has no holder to cast.
		if (convertView == null || convertView.getTag() == null) {
			vh = new ViewHolder();
			convertView = View.inflate(context, R.layout.content_screen_item_2,
					null);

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
			vh.iv_tixing = convertView
					.findViewById(R.id.iv_tixing);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Position 0 is tested first, so in a one-row list (0 == size-1) the row gets the
		// first-stop label rather than the last-stop one.
		if (position == 0) {
			vh.tv_screenitem1.setText("始发");
		} else if (position == data.size() - 1) {
			vh.tv_screenitem1.setText("终点");
		} else {
			vh.tv_screenitem1.setText(data.get(position).getTs() + "分");
		}

		vh.tv_screenitem2.setText(data.get(position).getCz());
		if (data.get(position).getTddd() != null && data.get(position).getTddd().length() > 0) {
			// Turns a "yyyy-MM-dd HH:mm" value into its "HH:mm" part; a value ending in 08:05
			// shows 08:05.
			vh.tv_screenitem3.setText(DateUtils.StringPattern(data.get(position).getTddd(), "yyyy-MM-dd HH:mm", "HH:mm"));
		} else {
			vh.tv_screenitem3.setText("--");
		}
		if (data.get(position).getTdcf() != null && data.get(position).getTdcf().length() > 0) {
			vh.tv_screenitem4.setText(DateUtils.StringPattern(data.get(position).getTdcf(), "yyyy-MM-dd HH:mm", "HH:mm"));
		} else {
			vh.tv_screenitem4.setText("--");
		}
		// A true flag blanks the field, and false shows "--".
		if (data.get(position).isZwd()) {
			vh.tv_screenitem5.setText("");
		} else {
			vh.tv_screenitem5.setText("--");
		}
		// The reminder is saved for the train, so every row's icon shows whether it is set.
		vh.iv_tixing.setImageResource(selectLike(byCar_date+trainNum) ? R.drawable.tixing_hui : R.drawable.tixing);
		// A new listener is set on every bind, replacing the one from the row this view showed
		// before, so position refers to the current row.
		vh.iv_tixing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, ScreenAdapter_2.class);
				Statistics.onEvent("15","提醒");

				try {
					// Uses this stop's departure time, not the train's first departure. A
					// ParseException skips the whole tap with no toast and no request.
					long departureStamp= Long.parseLong(DateUtils.dateToStamp(data.get(position).getTdcf()));
					long timeNow=new Date().getTime();
					// A negative difference means the departure time has already passed.
					if (departureStamp-timeNow<0) {
						Toast.makeText(context, "车已出发，不能使用提醒功能", Toast.LENGTH_SHORT).show();
					} else {
						// Checked again at tap time, because the icon may have been drawn before a
						// record was saved.
						if (selectLike(byCar_date+trainNum)) {
							Toast.makeText(context, "已经加入提醒啦，不能重复加入！", Toast.LENGTH_SHORT).show();
						} else {
							HttpUtils httpUtils = new HttpUtils();
							RequestParams params = new RequestParams();
							params.addBodyParameter("appToken", FMConfigs.DEVICETOKEN);
							params.addBodyParameter("date", DateUtils.dateToStamp(data.get(position).getTdcf()));//  时间戳
							params.addBodyParameter("trainNO", trainNum);
							params.addBodyParameter("stationName", FMConfigs.STATION);
							params.addBodyParameter("type", "1");
							// The send is asynchronous, so the callback runs after onClick has
							// returned. The toast shows the server's message whatever the code is.
							httpUtils.send(HttpRequest.HttpMethod.POST, FMUrlConfigs.URL_APPREMIND, params, new RequestCallBack<String>() {
								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									try {
										JSONObject result = JSONObjectInstrumentation.init(responseInfo.result);
										Toast.makeText(context, result.optString("message"), Toast.LENGTH_SHORT).show();

										// Only code 1 saves locally, so a refused request leaves
										// the reminder unset and the user can tap again.
										if (result.optInt("code")==1) {
											save(byCar_date, trainNum);
											// The holder may already show another row; the
											// rebind below sets every row's icon from the record.
											vh.iv_tixing.setImageResource(R.drawable.tixing_hui);
											notifyDataSetChanged();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onFailure(HttpException error,
													  String msg) {
									// A failure is only logged and no record is written, so the
									// icon stays unchanged.
									Log.i("!", msg);
								}
							});
						}
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}


			}
		});
		return convertView;
	}

	/**
	 * Caches the row's view lookups on the row's tag so a recycled view skips findViewById.
	 */
	public class ViewHolder {
		private TextView tv_screenitem1;
		// 车站名
		private TextView tv_screenitem2;
		// 到达时间
		private TextView tv_screenitem3;
		// 出发时间
		private TextView tv_screenitem4;
		private TextView tv_screenitem5;
		// 提醒
		private ImageView iv_tixing;
	}
}
