/*
 * Shows the stop-by-stop timetable of one train on one travel date. onCreate reads the train
 * number and travel date from the launching intent, builds the header and the pull-down list, and
 * then runs HttpPostData on a background thread; every pull-down refresh runs it again.
 * HttpPostData posts a signed JSON request, parses the reply with Gson into the shared data field,
 * and hands the rows to a new ScreenAdapter2 on the UI thread. Every other outcome ends the
 * refresh and shows a no-data toast. The lifecycle overrides wrap the superclass calls with calls
 * to the tracing agent.
 */
package com.belrovio.net.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.google.gson.Gson;
import com.belrovio.net.R;
import com.belrovio.net.adapter.ScreenAdapter2;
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

/**
 * 这个是点击列车晚点的时候进来的activity
 */
@Instrumented
public class ScreenItemConentActivity2 extends BaseActivity {
    // 列车号
    private String train_number;
    // 前去站名，
    private String station;
    // 前去时间
    private String date;
    // 乘车日期
    private String byCar_date;
    private TextView header_title;
    /**
     * Each successful response replaces this list rather than appending to it, and the adapter is
     * then built from the new list on the UI thread.
     */
    private List<screenitemBean.TrainTTBean> data=new ArrayList<screenitemBean.TrainTTBean>();
    private ScreenAdapter2 adapter;


    /**
     * The extras must be read before initview, because the header text is built from byCar_date
     * and train_number.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        com.welvilio.agent.android.harvest.ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screenitemconent2);
        station=getIntent().getStringExtra("station");
        date=getIntent().getStringExtra("date");
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // The launching intent must carry extras. byCar_date is expected in yyyyMMdd form, because
        // both the header and the request use it that way.
        byCar_date=extras.getString("byCar_date");
        train_number=extras.getString("train_number");
        //调用它初始化控件
        initview();

        // 调用网络请求数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The request runs off the main thread because the Apache HttpClient call blocks
                // on network I/O, and Android refuses network access on the main thread.
                HttpPostData();
            }
        }).start();
        com.welvilio.agent.android.harvest.ActivityInfo.endTraceActivity(getClass().getName());
    }



    // nodata布局
    private View nodata;
    private PullToRefreshListView mPullRefreshListView;

    private void initview() {
        //初始化头部标题空间
        header_title = (TextView) findView(R.id.header_title);
        //重新设置标题text字体
        header_title.setText(DateUtils.StringPattern(byCar_date,"yyyyMMdd","yyyy年MM月dd日")+train_number+"正晚点");
        // 设置头部左侧图标为可见
        findView(R.id.img_back).setVisibility(View.VISIBLE);
        // 初始化空包布局
        nodata = findView(R.id.nodata);
        mPullRefreshListView = findViewById(R.id.pull_refresh_list);
        // Only pull-down is enabled, so each refresh fetches the whole timetable again; there is
        // no paging.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);

        //这个是拉动过程中出现的text
        mPullRefreshListView.getLoadingLayoutProxy(false,true).setPullLabel(getString(R.string.pull_to_refresh_pull_label2));
        //这个是拉动到历史值时候出现的text
        mPullRefreshListView.getLoadingLayoutProxy(false,true).setReleaseLabel(getString(R.string.pull_to_refresh_release_label2));
        //监听刷新状态
        mPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // The work runs only when the top indicator is showing. The label uses kk,
                        // which is the 1-24 hour field in Android's DateFormat.
                        if (mPullRefreshListView.isHeaderShown()) {
                            String label = DateFormat.format("yyyy-MM-dd kk:mm:ss",
                                    System.currentTimeMillis()).toString();

                            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                            // 调用刷新数据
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
     * Builds the request, sends it and binds the rows. Every path ends in exactly one
     * runOnUiThread call, and each of those calls onRefreshComplete, so the pull indicator always
     * stops.
     */
    private void HttpPostData(){
        HttpClient httpclient ;
        HttpPost httppost ;
        try{
            httpclient = new DefaultHttpClient();
            // 初始化请求地址
            httppost = new HttpPost(FMUrlConfigs.URL_GETTRAINTT);
            JSONObject json = new JSONObject();
            // The timestamp and the signature both come from the same Date, so the two always
            // describe the same instant.
            Date date2=new Date();
            long timeStamp=date2.getTime();
            json.put("timeStamp",timeStamp);
            SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmmss");
            String dateString=sdf.format(date2);
            // The signature is the MD5 of the 14-digit local time string followed by a fixed
            // suffix. It is hex-encoded to 32 lowercase characters.
            String signSource=dateString+"ZTXWEIXIN";
            String md5=new String(Hex.encodeHex(DigestUtils.md5(signSource)));
            //加签
            json.put("md5",md5);
            // 加载ip
            json.put("ip", "172.17.42.143");
            // The train identifiers go in a nested requestdata object, alongside the timeStamp,
            // md5 and ip fields at the top level.
            JSONObject requestdata = new JSONObject();
            requestdata.put("byCar_date",byCar_date);
            requestdata.put("train_number",train_number);
            json.put("requestdata",requestdata);

            StringEntity se=null;
            if (json instanceof JSONObject) {
                se = new StringEntity(JSONObjectInstrumentation.toString(json), "UTF-8");
            } else{
                se = new StringEntity(json.toString(), "UTF-8");
            }
            // The content type is set explicitly, so the server reads the body as UTF-8 JSON.
            se.setContentType("application/json;charset=UTF-8");
            httppost.setEntity(se);
            //获取状态码
            HttpResponse httpresponse = httpclient.execute(httppost);
            int statusCode=httpresponse.getStatusLine().getStatusCode();
            // Only status 200 is parsed. Any other code skips to the no-data block below.
            if(statusCode==200){
                //获取响应数据
                String rev=EntityUtils.toString(httpresponse.getEntity());
                Gson gson=new Gson();
                screenitemBean bean=gson.fromJson(rev, screenitemBean.class);
                    // Gson returns null for an empty body. A missing trainTT list is treated the
                    // same way, so both fall through to the toast.
                    if(bean!=null && bean.getTrainTT()!=null) {
                        data=bean.getTrainTT();
                        //更新界面
                        ((ScreenItemConentActivity2) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ListView actualListView = mPullRefreshListView.getRefreshableView();
                                    // A new adapter is created on every response. It is given
                                    // train_number and byCar_date so that its reminder key matches
                                    // this train and date.
                                    adapter = new ScreenAdapter2(ScreenItemConentActivity2.this,data,train_number,byCar_date);
                                    actualListView.setAdapter(adapter);
                                mPullRefreshListView.onRefreshComplete();
                            }
                        });
                        // Returning here skips the no-data block, which is reached only on a
                        // non-200 status, an empty result or a caught exception.
                        return;
                    }
            }
        }catch (ClientProtocolException e){
        }catch (IOException e){
        }catch(Exception e){
            System.out.println(e.getMessage());
        }
        // 没有绑定数据（错误状态码、空响应或请求失败）：结束刷新并提示
        ((ScreenItemConentActivity2) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPullRefreshListView.onRefreshComplete();
                showToast("暂无数据");
            }
        });
    }

    /**
     * Each lifecycle override keeps the agent call on the side of super shown: finish and onStop
     * report after super, and onPause reports before super.
     */
    @Override
    public void finish() {
        super.finish();
        com.welvilio.agent.android.harvest.ActivityInfo.finishActivity(getClass().getName());
    }

    @Override
    public void onPause() {
        com.welvilio.agent.android.harvest.ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
    }

    @Override
    public void onResume() {
        // The resume trace is opened before super.onResume and closed after it, so the trace
        // covers the superclass work.
        com.welvilio.agent.android.harvest.ActivityInfo.resumeActivity(getClass().getName(),getClass().getName());
        super.onResume();
        com.welvilio.agent.android.harvest.ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    public void onStart() {
        com.welvilio.agent.android.harvest.ActivityInfo.onStartTrace(getClass().getSimpleName());
        super.onStart();
        com.welvilio.agent.android.harvest.ActivityInfo.endStartTrace(getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        com.welvilio.agent.android.harvest.ActivityInfo.stopActivity();
    }
}
