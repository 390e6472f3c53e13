/*
 * Lists the trains running between two stations on a given day and opens a train's detail screen
 * when a row is tapped. onCreate reads the departure station, destination and date from the intent
 * extras, wires the list, then starts a background thread that runs HttpPostData. That method
 * posts a signed JSON request, parses the reply with Gson into ZwdFromToBean, stores its train
 * list in data and switches to the UI thread to fill the summary line and the list. Row taps pass
 * the date and the tapped row's train number to ScreenItemConentActivity_2, so they rely on data
 * matching the rows shown.
 */
package com.belrovio.net.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.google.gson.Gson;
import com.belrovio.net.R;
import com.belrovio.net.adapter.ZwdFromToAdapter;
import com.belrovio.net.base.BaseActivity;
import com.belrovio.net.bean.ZwdFromToBean;
import com.belrovio.net.utils.DateUtils;
import com.belrovio.net.utils.FMUrlConfigs;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

@Instrumented
public class ZwdFromToActivity extends BaseActivity {

	/**
	 * Station codes and travel date from the extras; the date is expected as yyyyMMdd, since the
	 * summary line reformats it from that pattern.
	 */
	private String startZm, endZm, byCar_date;
	private TextView tv_content;
	private ListView listview;
	/**
	 * Written on the worker thread after a successful reply and read on the UI thread by the
	 * summary, the adapter and row taps; null until then.
	 */
	private List<ZwdFromToBean.TrainInfoByZmToZmBean> data;
	private ZwdFromToAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityInfo.startTraceActivity(getClass().getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zwd_from_to);
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		startZm = bundle.getString("chufa");
		endZm = bundle.getString("mudidi");
		byCar_date = bundle.getString("byCar_date");

		tv_content = (TextView) findView(R.id.tv_content);
		listview = (ListView) findView(R.id.listview);
		TextView tv = (TextView) findView(R.id.header_title);
		tv.setText("搜索车次");
		findView(R.id.img_back).setVisibility(View.VISIBLE);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CrashTrail.getInstance().onItemClickEnter(view, position, ZwdFromToActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("byCar_date", byCar_date);
				// The position indexes data directly, which holds because the adapter is built
				// from this same list.
				bundle.putString("train_number", data.get(position).getZcc());
				Intent intent = new Intent(ZwdFromToActivity.this, ScreenItemConentActivity_2.class);
				intent.putExtras(bundle);
				startActivity(intent);

			}
		});
		// The request runs off the main thread because Android rejects network calls there; views
		// are touched only inside runOnUiThread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpPostData();

			}
		}).start();

		ActivityInfo.endTraceActivity(getClass().getName());
	}

	@SuppressWarnings("deprecation")
	private void HttpPostData() {
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(FMUrlConfigs.URL_QUERYFROMTOSTATION);

			JSONObject json = new JSONObject();

			// One Date feeds both the millisecond timeStamp field and the yyyyMMddHHmmss string
			// that is signed, so both describe the same instant.
			Date date = new Date();
			long timeStamp = date.getTime();
			json.put("timeStamp",timeStamp);
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
			String time = format.format(date);
			// 签名：时间串加固定盐的 MD5
			String signSource = time+"SIGN_SALT_PLACEHOLDER";
			// The 16-byte MD5 digest is hex-encoded into 32 lowercase characters and sent as the
			// md5 field next to timeStamp.
			String md5 = new String(Hex.encodeHex(DigestUtils.md5(signSource)));

			json.put("md5",md5);
			json.put("ip","172.17.42.143");
			JSONObject requestdata = new JSONObject();
			requestdata.put("byCar_date", byCar_date);
			requestdata.put("startZm", startZm);
			requestdata.put("endZm", endZm);
			// The query itself nests under requestdata; the outer object carries timeStamp, md5
			// and ip.
			json.put("requestdata", requestdata);
			StringEntity se = new StringEntity(JSONObjectInstrumentation.toString(json), "UTF-8");
			se.setContentType("application/json;charset=UTF-8");
			httppost.setEntity(se);
			HttpResponse response = httpclient.execute(httppost);
			int statusCode = response.getStatusLine().getStatusCode();
			// Only a 200 reply is parsed; any other status leaves the screen unchanged with no
			// message.
			if (statusCode == 200) {
				String rev = EntityUtils.toString(response.getEntity());
				Gson gson = new Gson();
				ZwdFromToBean zwdFromToBean = gson.fromJson(rev, ZwdFromToBean.class);
				if (zwdFromToBean != null) {
					// Replaces the list reference; a reply without a train list leaves data null,
					// and data.size() then fails on the UI thread.
					data = zwdFromToBean.getTrainInfoByZmToZm();
					((ZwdFromToActivity) context).runOnUiThread(new Runnable() {
						public void run() {
							// The summary shows the date as yyyy-MM-dd, the two stations joined by
							// a dash, and the number of trains.
							tv_content.setText(
									DateUtils.StringPattern(byCar_date, "yyyyMMdd", "yyyy-MM-dd") + "   " + startZm + "-"
											+ endZm + "共" + data.size() + "车次");
							// The first reply creates the adapter over data; a later call would
							// only refresh the existing adapter.
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							} else {
								adapter = new ZwdFromToAdapter(ZwdFromToActivity.this, data);
								listview.setAdapter(adapter);
							}
						}
					});
				}
			}
		} catch (ClientProtocolException e) {

		} catch (IOException e) {

		} catch (Exception e) {
			// Protocol and IO failures are dropped silently; any other exception, such as a JSON
			// or parse error, only prints its message and the list stays empty.
			System.out.println(e.getMessage());
		}
	}

	@Override
	public void finish() {
		super.finish();
		ActivityInfo.finishActivity(getClass().getName());
	}

	@Override
	public void onPause() {
		ActivityInfo.pauseActivity(getClass().getName());
		super.onPause();
	}

	@Override
	public void onResume() {
		ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
		super.onResume();
		ActivityInfo.endResumeTrace(getClass().getName());
	}

	@Override
	public void onStart() {
		ActivityInfo.onStartTrace(getClass().getSimpleName());
		super.onStart();
		ActivityInfo.endStartTrace(getClass().getSimpleName());
	}

	@Override
	public void onStop() {
		super.onStop();
		ActivityInfo.stopActivity();
	}

}
