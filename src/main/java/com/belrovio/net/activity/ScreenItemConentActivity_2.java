/*
 * Shows the entries returned for one train number and travel date, read from the intent extras,
 * using ScreenAdapter_2 and its own layout. onCreate stores byCar_date and train_number, sets up
 * the header and a pull-down-only list in initview, then starts HttpPostData on a worker thread;
 * every pull-down repeats that fetch on a fresh thread. HttpPostData sends a signed JSON request,
 * decodes a 200 reply into screenitemBean and, on the main thread, binds the TrainTT list through
 * an adapter that also receives the train number and date. Failures, non-200 codes and empty
 * results instead stop the refresh and show a toast.
 */
package com.belrovio.net.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.google.gson.Gson;
import com.belrovio.net.R;
import com.belrovio.net.adapter.ScreenAdapter_2;
import com.belrovio.net.base.BaseActivity;
import com.belrovio.net.bean.screenitemBean;
import com.belrovio.net.pulltorefresh.PullToRefreshBase;
import com.belrovio.net.pulltorefresh.PullToRefreshListView;
import com.belrovio.net.utils.DateUtils;
import com.belrovio.net.utils.FMUrlConfigs;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
public class ScreenItemConentActivity_2 extends BaseActivity {


    private TextView header_title;

    private ScreenAdapter_2 adapter;
    /**
     * Holds whatever list the last successful reply returned; it is swapped for the parsed list,
     * never merged, and the starting empty list is not shown.
     */
    private List<screenitemBean.TrainTTBean> data = new ArrayList<>();

    private PullToRefreshListView mPullRefreshListView;
    private View nodata;
    private String station, date;
    /**
     * Set once from the extras; both go into the header, each request and the adapter, and
     * byCar_date has to match yyyyMMdd for the header conversion.
     */
    private String byCar_date, train_number;
    /**
     * The extras must be present before initview runs, since it builds the header from them; an
     * intent with no extras gives a null bundle here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screenitemconent_2);
        station = getIntent().getStringExtra("station");
        date = getIntent().getStringExtra("date");
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        byCar_date = bundle.getString("byCar_date");
        train_number = bundle.getString("train_number");
        initview();
        // Network work stays off the main thread, which Android forbids it on; HttpPostData hands
        // results back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpPostData();
            }
        }).start();
        // Runs right after the thread starts, so this trace ends before the reply arrives.
        ActivityInfo.endTraceActivity(this.getClass().getName());
    }
    private  void  initview(){
        header_title = (TextView) findView(R.id.header_title);
        header_title.setText(DateUtils.StringPattern(byCar_date, "yyyyMMdd", "yyyy年MM月dd日")+train_number+"正晚点");

        findView(R.id.img_back).setVisibility(View.VISIBLE);

        nodata = findView(R.id.nodata);
        mPullRefreshListView = findViewById(R.id.pull_refresh_list);
        // With pull-down as the only mode, the listener below is the sole reload path after the
        // first fetch.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);

        mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
                getString(R.string.pull_to_refresh_pull_label2));


        mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
                getString(R.string.pull_to_refresh_release_label2));

        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Only a header pull triggers a fetch; the label's kk field is Android's 1 to 24
                // hour.
                if(mPullRefreshListView.isHeaderShown()) {
                    String label = DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString();
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                        // A new thread per pull; overlapping requests each replace the adapter,
                        // the latest finisher winning.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                HttpPostData();
                            }
                        }).start();
                }
            }
        });

    }

    /**
     * Ends the refresh exactly once on every path: a 200 reply with a non-null list is bound and
     * the method returns, and everything else, including exceptions, reaches the toast at the end.
     */
    private void HttpPostData() {
        try {

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(FMUrlConfigs.URL_GETTRAINTT);
            JSONObject object = new JSONObject();
            Date currentTime = new Date();
            // Milliseconds since the epoch, taken from the Date that is also formatted for the
            // signature.
            object.put("timeStamp",currentTime.getTime());
            // request signature: MD5 of the formatted timestamp plus a shared salt
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
            String dateString = formatter.format(currentTime);
            String signSource = dateString+"ZTXWEIXIN";
            // Produces 32 lowercase hex digits; the source time is to the second in the device
            // time zone, so calls in the same second sign identically.
            String md5 = new String( Hex.encodeHex(DigestUtils.md5(signSource)));
            object.put("md5", md5);
            object.put("ip", "172.17.42.143");
            JSONObject requestobject = new JSONObject();
            requestobject.put("byCar_date", byCar_date);
            requestobject.put("train_number", train_number);
            object.put("requestdata", requestobject);



            StringEntity entityStr = null;
            if (object instanceof JSONObject) {
                entityStr = new StringEntity(JSONObjectInstrumentation.toString(object), "UTF-8");
            } else {
                entityStr = new StringEntity(object.toString(), "UTF-8");
            }

            // Overrides the text/plain type set by the StringEntity constructor.
            entityStr.setContentType("application/json;charset=UTF-8");

            httppost.setEntity(entityStr);


            HttpResponse response = httpclient.execute(httppost);
            int stateCode = response.getStatusLine().getStatusCode();
            // Any status other than 200, including other 2xx codes, skips parsing and ends in the
            // toast.
            if (stateCode == 200) {
                String rev = EntityUtils.toString(response.getEntity());

                Gson gson =new Gson();
                // An empty body gives null from Gson and fails the check below; malformed JSON
                // throws into the generic catch.
                screenitemBean bean =  gson.fromJson(rev, screenitemBean.class);
                if(bean != null && bean.getTrainTT() != null){
                    data = bean.getTrainTT();
                    ((ScreenItemConentActivity_2) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ListView actualListView = mPullRefreshListView.getRefreshableView();

                                // Unlike the single-argument adapters elsewhere, this one also
                                // gets the train number and travel date with the list.
                                adapter = new ScreenAdapter_2(ScreenItemConentActivity_2.this,data,train_number,byCar_date);
                                actualListView.setAdapter(adapter);

                            mPullRefreshListView.onRefreshComplete();

                        }
                    });
                    // Returning here keeps the toast block below from running after a successful
                    // bind.
                    return;
                }

            }
        } catch (ClientProtocolException e) {
        } catch (IOException e) {

        }catch (Exception e){
            System.out.println(e.getMessage());
        }
        // nothing was bound (an error status, an empty body or a failed request): end the refresh and say so
        ((ScreenItemConentActivity_2) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPullRefreshListView.onRefreshComplete();
                showToast("暂无数据");
            }
        });
    }

    /**
     * Each override reports its lifecycle step to ActivityInfo; pause reports before super, finish
     * and stop after, and start and resume wrap super in begin and end traces.
     */
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(this.getClass().getName());
    }
    public void onPause() {
        ActivityInfo.pauseActivity(this.getClass().getName());
        super.onPause();
    }
    public void onResume() {
        ActivityInfo.resumeActivity(this.getClass().getName(), this.getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(this.getClass().getName());
    }
    public void onStart() {
        ActivityInfo.onStartTrace(this.getClass().getSimpleName());
        super.onStart();
        ActivityInfo.endStartTrace(this.getClass().getSimpleName());
    }
    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }
}
