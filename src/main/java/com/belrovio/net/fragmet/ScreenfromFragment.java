/*
 * Shows a pull-to-refresh list of train records for the station in FMConfigs.CODE on today's date,
 * with a text filter over train numbers. initView fixes the date string and its MD5 signature, and
 * getData sends both as query parameters through doGet. onGetSuccess parses the JSON reply into
 * ZWDBean items, keeping a full copy in data_copy and the departure train ids in listTrainNum at
 * the same indexes. The search button posts eChanged, which rebuilds data from those parallel
 * lists without another request. Requests are sent from initData and when the list is pulled down.
 */
package com.belrovio.net.fragmet;

import android.content.Context;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.Statistics;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.ResponseInfo;
import com.belrovio.net.R;
import com.belrovio.net.activity.MainActivity;
import com.belrovio.net.adapter.WaitingAdapter;
import com.belrovio.net.base.BaseFragment;
import com.belrovio.net.bean.ZWDBean;
import com.belrovio.net.interfaces.RequestGetListener;
import com.belrovio.net.pulltorefresh.PullToRefreshBase;
import com.belrovio.net.pulltorefresh.PullToRefreshListView;
import com.belrovio.net.utils.FMConfigs;
import com.belrovio.net.utils.FMUrlConfigs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

public class ScreenfromFragment extends BaseFragment implements RequestGetListener {

	private View view;
	private EditText ed_trainNum;
	private TextView tv_search, tv_time;
	private Calendar cal;
	private int year, month, day;
	/**
	 * Currently displayed items; the adapter is built from this list, and eChanged refills it in
	 * place.
	 */
	private List<ZWDBean> data = new ArrayList<ZWDBean>();
	/**
	 * Full result of the last request; index i matches listTrainNum index i.
	 */
	private List<ZWDBean> data_copy = new ArrayList<ZWDBean>();
	private List<String> listTrainNum = new ArrayList<String>();
	private WaitingAdapter adapter;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Request date as yyyyMMdd, set once when the view is built.
	 */
	private String byCar_date = "";
	private MainActivity main;
	private String md5datestr;
	private Handler myhandler = new Handler();
	/**
	 * Clears the shown list and refills it with every record whose train id contains the
	 * upper-cased input, then refreshes the adapter if one exists.
	 */
	Runnable eChanged = new Runnable() {
		
		@Override
		public void run() {
			String string = ed_trainNum.getText().toString();
			data.clear();
			getmDataSub(data, string.toUpperCase());
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.fragmet_screenfrom, null);
		main = (MainActivity) getActivity();
		getDate();
		setGetListener(this);
		Date d = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
		String date_str = sdf.format(d);
		String date_str2 = sdf2.format(d);
		byCar_date = date_str;
		// The signature is the MD5 of the date plus a fixed suffix, written as hex and then
		// upper-cased before it is sent as the md5 parameter.
		md5datestr = new String(Hex.encodeHex(DigestUtils.md5(byCar_date
				+ "MD5_SALT_PLACEHOLDER")));
		md5datestr=md5datestr.toUpperCase();
		ed_trainNum = view.findViewById(R.id.ed_trainNum);
		tv_search = view.findViewById(R.id.tv_search);
		tv_time = view.findViewById(R.id.tv_time);
		tv_time.setText(date_str2);
		tv_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, ScreenfromFragment.class);
				Statistics.onEvent("17", "车次搜索");
				hideKeyboard();
				// The filter runs through the handler, so it executes after the click handler
				// returns.
				myhandler.post(eChanged);
			}
		});
		mPullRefreshListView = view
				.findViewById(R.id.pull_refresh_list);
		// Only pull-down is enabled, so the header check in onRefresh is the expected path for a
		// refresh.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mPullRefreshListView
				.getLoadingLayoutProxy(false, true)
				.setPullLabel(
						getString(R.string.pull_to_refresh_pull_label2));
		mPullRefreshListView
				.getLoadingLayoutProxy(false, true)
				.setReleaseLabel(
						getString(
								R.string.pull_to_refresh_release_label2));
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						if (mPullRefreshListView.isHeaderShown()) {
							String label = DateFormat.format(
									"yyyy-MM-dd kk:mm:ss",
									System.currentTimeMillis()).toString();

							// Update the LastUpdatedLabel
							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel(label);
							getData();
						}
					}

				});
		return view;
	}

	/**
	 * 隐藏虚拟键盘
	 */
	private boolean hideKeyboard() {
		InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// Returns true only when the input method is serving the train-number field; it moves
		// focus to the fragment's root view and then hides the keyboard using the window token of
		// the activity's focused view.
		if (inputMethodManager.isActive(ed_trainNum)) {
			getView().requestFocus();
			// 隐藏软键盘
			inputMethodManager.hideSoftInputFromWindow(main.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			return true;
		}
		return false;
	}

	private void getDate() {
		cal = Calendar.getInstance();
		year = cal.get(Calendar.YEAR);
		Log.i("wxy", "year" + year);
		// Calendar.MONTH is zero-based, so January is stored as 0.
		month = cal.get(Calendar.MONTH);
		day = cal.get(Calendar.DAY_OF_MONTH);
	}

	@Override
	public void initData() {
		getData();
	}

	/**
	 * Relies on listTrainNum and data_copy being the same length and order. Example: ids
	 * ["G101","D202"] with "G1" adds only data_copy[0]; an empty string matches every record.
	 */
	private void getmDataSub(List<ZWDBean> mDataReturn, String trainNum) {
		int size = listTrainNum.size();
		for (int i = 0; i < size; i++) {
			if (listTrainNum.get(i).contains(trainNum)) {
				mDataReturn.add(data_copy.get(i));
			}

		}

	}

	public void getData() {
		StringBuilder sb = new StringBuilder();
		sb.append(FMUrlConfigs.URL_GETSTATIONZWD + "?stationCode="
				+ FMConfigs.CODE + "&type=Waits&dateStr=" + byCar_date
				+ "&md5=" + md5datestr);
		doGet(sb.toString());
	}

	@Override
	public void onGetSuccess(String url, ResponseInfo<String> response) {
		// Stops the refresh indicator first, so it ends for every outcome, including a parse
		// exception.
		mPullRefreshListView.onRefreshComplete();
		try {
			if (response != null) {
				String str = response.result;
				data = new ArrayList<ZWDBean>();
				// Both parallel lists are cleared together, so their indexes stay aligned for
				// getmDataSub.
				data_copy.clear();
				listTrainNum.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				Gson gson = new Gson();
				data = gson.fromJson(str, new TypeToken<List<ZWDBean>>() {
				}.getType());
				// Gson can return null here as well as an empty list; both cases show the no-data
				// message.
				if (data != null && data.size() != 0) {
					data_copy.addAll(data);
					listTrainNum.clear();
					for (int i = 0; i < data.size(); i++) {
						listTrainNum.add(data.get(i).getDepartureTrainId());
					}
					ListView actualListView = mPullRefreshListView
							.getRefreshableView();
					// A new adapter is created on each successful response and bound to the list
					// view.
					adapter = new WaitingAdapter(getActivity(), data, byCar_date);
					actualListView.setAdapter(adapter);
				} else {
					data = new ArrayList<ZWDBean>();
					showToast("暂无数据");
				}
			} else {
				showToast("暂无数据");
				data = new ArrayList<ZWDBean>();
				data_copy.clear();
				listTrainNum.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			// Any exception during parsing or binding ends here, and the lists stay as far as they
			// were filled.
			showToast("数据异常");
		}
	}
}
