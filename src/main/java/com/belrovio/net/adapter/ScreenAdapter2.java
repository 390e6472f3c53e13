/*
 * Adapter that renders one row per stop of a train's timetable, each row with a reminder bell. The
 * reminder state is kept in the local database under the travel date plus train number, so every
 * row shares one state. Tapping a bell posts a reminder request carrying that row's departure
 * time. A reply with code 1 saves the record, greys the icon and rebinds the list. A departure
 * time already in the past, or an existing record, stops the request before it is sent.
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

public class ScreenAdapter2 extends BaseAdapter {
    /**
     * The constructor replaces this empty initial list with the caller's list; no copy is made, so
     * the adapter reads the activity's list directly.
     */
    private List<screenitemBean.TrainTTBean> data=new ArrayList<screenitemBean.TrainTTBean>();
    private Context context;
    private DbHelper dbHelper;
    private Save entity;
    // 列车号
    private String trainNum;
    private String byCar_date;
    public ScreenAdapter2(Context context,List<screenitemBean.TrainTTBean> data,
                         String trainNum,String date){
        this.context=context;
        this.data=data;
        this.trainNum=trainNum;
        this.byCar_date=date;
        // The helper is obtained once per adapter and used for every reminder lookup and save.
        dbHelper=DbHelper.getInstance(this.context);
    }
    @Override
    public int getCount() {
        // data must be non-null; the activity only builds this adapter after checking that the
        // list exists.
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

    /**
     * The record name is the date followed directly by the train number with no separator, the
     * same key that selectLike checks.
     */
    private void save(String date,String trainNum){
        entity=new Save();
        entity.setName(date+trainNum);
        dbHelper.save(entity);
    }
    /**
     * Returns true when searchOne finds a Save record whose name field matches the key.
     */
    private boolean selectLike(String name){
        Save save = dbHelper.searchOne(Save.class, "name", name);
        if(save!=null){
            return true;
        }
        return false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder vh;
        // A null tag also forces a fresh inflate, so a recycled view not created here is never
        // cast to ViewHolder.
        if(convertView==null||convertView.getTag()==null){
            vh=new ViewHolder();
            convertView=View.inflate(context, R.layout.content_screen_item2, null);
            vh.tv_screenitem1=convertView.findViewById(R.id.tv_screenitem1);
            vh.tv_screenitem2=convertView.findViewById(R.id.tv_screenitem2);
            vh.tv_screenitem3=convertView.findViewById(R.id.tv_screenitem3);
            vh.tv_screenitem4=convertView.findViewById(R.id.tv_screenitem4);
            vh.tv_screenitem5=convertView.findViewById(R.id.tv_screenitem5);
            vh.iv_tixing=convertView.findViewById(R.id.iv_tixing);
            convertView.setTag(vh);
        }else{
            vh=(ViewHolder)convertView.getTag();
        }
        // 设计经过时间
            if (position == 0) {
                vh.tv_screenitem1.setText("始发");
            } else if (position == data.size() -1) {
                vh.tv_screenitem1.setText("终点");
            } else {
                vh.tv_screenitem1.setText(data.get(position).getTs()+"分");
        }
        // 显示车站
        vh.tv_screenitem2.setText(data.get(position).getCz());

        // tddd and tdcf are expected as yyyy-MM-dd HH:mm and are shown as HH:mm. Null or empty
        // values show --.
        if(data.get(position).getTddd()!=null&&data.get(position).getTddd().length()>0){
            vh.tv_screenitem3.setText(DateUtils.StringPattern(data.get(position).getTddd(),"yyyy-MM-dd HH:mm","HH:mm"));
        }else{
            vh.tv_screenitem3.setText("--");
        }
        if(data.get(position).getTdcf()!=null&&data.get(position).getTdcf().length()>0){
            vh.tv_screenitem4.setText(DateUtils.StringPattern(data.get(position).getTdcf(),"yyyy-MM-dd HH:mm","HH:mm"));
        }else{
            vh.tv_screenitem4.setText("--");
        }
        // When isZwd is true the column is blank; otherwise it shows --.
        if(data.get(position).isZwd()){
            vh.tv_screenitem5.setText("");
        }else{
            vh.tv_screenitem5.setText("--");
        }

        // 提醒按车次保存，每行的图标都按记录显示
        vh.iv_tixing.setImageResource(selectLike(byCar_date+trainNum) ? R.drawable.tixing_hui : R.drawable.tixing);
        // 设置点击事件
        vh.iv_tixing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.welvilio.agent.android.harvest.crash.CrashTrail.getInstance().onClickEventEnter(v,ScreenAdapter2.class);
                com.welvilio.agent.android.harvest.Statistics.onEvent("15","提醒");
                try {
                    // 提醒列车
                    long timeLeft =Long.parseLong(DateUtils.dateToStamp(data.get(position).getTdcf()))-(new Date().getTime());
                    if(timeLeft<0){
                        Toast.makeText(context, "车已出发，不能使用提醒功能", Toast.LENGTH_SHORT).show();
                    }else{
                        // The duplicate check runs before any request, so a saved reminder is
                        // never sent twice from this screen.
                        if(selectLike(byCar_date+trainNum)){
                            Toast.makeText(context, "已经加入提醒啦，不能重复加入！", Toast.LENGTH_SHORT).show();
                        }else{
                            HttpUtils httpUtils=new HttpUtils();
                            RequestParams params=new RequestParams();
                            // The station sent is the configured FMConfigs.STATION, not this row's
                            // station. The date is the row's departure stamp.
                            params.addBodyParameter("appToken", FMConfigs.DEVICETOKEN);
                            params.addBodyParameter("date", DateUtils.dateToStamp(data.get(position).getTdcf()));
                            params.addBodyParameter("trainNO", trainNum);
                            params.addBodyParameter("stationName", FMConfigs.STATION);
                            params.addBodyParameter("type", "1");
                            // HttpUtils sends the request asynchronously and reports the result
                            // through the callback below.
                            httpUtils.send(HttpRequest.HttpMethod.POST, FMUrlConfigs.URL_APPREMIND,params,new RequestCallBack<String>() {

                                @Override
                                public void onSuccess(ResponseInfo<String> responseInfo) {
                                    JSONObject jsonObject;
                                    try {
                                        // A reply that is not JSON throws JSONException, which is
                                        // printed; nothing is saved and the icon stays as it was.
                                        jsonObject = JSONObjectInstrumentation.init(responseInfo.result);
                                        Toast.makeText(context, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                                        // Only code 1 saves the reminder. notifyDataSetChanged
                                        // rebinds every visible row, so all of their icons turn
                                        // grey through selectLike.
                                        if(jsonObject.optInt("code")==1){
                                            //App客户端保持字段；
                                            save(byCar_date,trainNum);
                                            //修改图标：
                                            vh.iv_tixing.setImageResource(R.drawable.tixing_hui);
                                            notifyDataSetChanged();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(HttpException error, String msg) {
                                    // A failed request is only logged; no toast is shown.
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
     * Holds the row's views so that a recycled row skips the findViewById calls.
     */
    public class ViewHolder{
        private TextView tv_screenitem1;
        private TextView tv_screenitem2;
        private TextView tv_screenitem3;
        private TextView tv_screenitem4;
        private TextView tv_screenitem5;
        private ImageView iv_tixing;
    }
}
