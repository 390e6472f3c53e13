/*
 * Shows nearby bus stations. onCreate picks the endpoint whose dictid is 1 from the interface list
 * configured for the current code, and requests it through the base activity's GET helper with
 * this activity as listener. onGetSuccess parses the "pois" array into BusBean rows and binds them
 * to a NearByBusAdapter. Each row shows a name, a distance in meters and up to six address chips,
 * and tapping its show-all area toggles an expanded panel with every chip. After each toggle the
 * adapter sets the list view's height by hand to the summed height of all rows.
 */
package com.belrovio.net.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.lidroid.xutils.http.ResponseInfo;
import com.belrovio.net.R;
import com.belrovio.net.base.BaseActivity;
import com.belrovio.net.bean.BusBean;
import com.belrovio.net.bean.MainJson;
import com.belrovio.net.interfaces.RequestGetListener;
import com.belrovio.net.ui.AutoNextLineLinearlayout;
import com.belrovio.net.ui.NoScrollListview;
import com.belrovio.net.utils.FMConfigs;
import com.belrovio.net.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近公交的页面
 */
@Instrumented
public class NearByBusActivity extends BaseActivity implements RequestGetListener{

    private NoScrollListview listview_bus;
    /**
     * Raw response body from the last successful GET.
     */
    private String result;
    /**
     * Rows built from the last response; the adapter reads and mutates the same BusBean objects.
     */
    private List<BusBean> list;
    private NearByBusAdapter adapter;
    private String URL_BUS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The start and end tracing calls bracket all the creation work, including the request
        // setup.
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_by_bus);

        listview_bus = (NoScrollListview) findView(R.id.listview_bus);

        TextView header_title = findViewById(R.id.header_title);

        findView(R.id.img_back).setVisibility(View.VISIBLE);
        header_title.setText("附近公交");

        // The listener must be registered before doGet so that the response is delivered to
        // onGetSuccess.
        setGetListener(this);
        if (FMConfigs.mainMap.get(FMConfigs.CODE).getInterfaces() != null && FMConfigs.mainMap.get(FMConfigs.CODE).getInterfaces().size() > 0) {
            List<MainJson.DataBean.InterfacesBean> interfaces = FMConfigs.mainMap.get(FMConfigs.CODE).getInterfaces();
            // The loop never breaks, so if several entries have dictid 1 the last one wins; if
            // none match, URL_BUS keeps its previous value.
            for (int i = 0; i <interfaces.size() ; i++) {
                if (interfaces.get(i).getDictid()==1){
                    URL_BUS = interfaces.get(i).getRinterface();
                }
            }
            doGet(URL_BUS);
        } else {
            // With an empty or missing interface list no request is sent and only a toast is
            // shown.
            showToast("暂无数据");
        }
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    public void onGetSuccess(String url, ResponseInfo<String> info) {
        // A null response is ignored and the current list and adapter stay as they were.
        if (info != null){
            result = info.result;
            try {
                // A new list and adapter are built on each response, so earlier results and their
                // expand flags are discarded.
                list = new ArrayList<BusBean>();
                // getJSONArray throws JSONException when "pois" is absent, which is caught below
                // and leaves the screen unchanged; the optString reads yield "" for missing
                // fields.
                JSONArray jsonArray = JSONObjectInstrumentation.init(result).getJSONArray("pois");
                for (int i = 0; i <jsonArray.length() ; i++) {
                    BusBean busBean = new BusBean();
                    JSONObject optJSONObject = jsonArray.optJSONObject(i);
                    busBean.setName(optJSONObject.optString("name"));
                    busBean.setAddress(optJSONObject.optString("address"));
                    busBean.setDistance(optJSONObject.optString("distance"));
                    list.add(busBean);
                }
                // Stored in the field because the row click handler calls adapter.getView and
                // adapter.notifyDataSetChanged on it.
                adapter = new NearByBusAdapter(NearByBusActivity.this,list);
                listview_bus.setAdapter(adapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public class NearByBusAdapter extends BaseAdapter{

        private Context context;
        private List<BusBean> list;
        /**
         * Index of the row last opened by a tap, or -1 when none; it separates a second tap on the
         * same row from a tap on a different row.
         */
        private int oldPostion = -1;

        public NearByBusAdapter(Context context, List<BusBean> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;
            // A recycled view is reused only when it carries a holder tag; otherwise a fresh row
            // is inflated and tagged.
            if (convertView != null && convertView.getTag() != null){
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.buslist_item,null);
                holder.ll_top = convertView.findViewById(R.id.ll_top);
                holder.tv_bus_station = convertView.findViewById(R.id.tv_bus_station);
                holder.tv_bus_distance = convertView.findViewById(R.id.tv_bus_distance);
                holder.show_all = convertView.findViewById(R.id.show_all);
                holder.ll_top2 = convertView.findViewById(R.id.ll_top2);

                convertView.setTag(holder);
            }
            // Recycled rows still hold chips from the row they showed before, so both containers
            // are emptied before chips are added again.
            holder.ll_top.removeAllViews();
            holder.ll_top2.removeAllViews();
            // The listener is replaced on every bind so that it captures the current position and
            // holder.
            holder.show_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v,NearByBusActivity.class);
                    holder.ll_top.removeAllViews();
                    holder.ll_top2.removeAllViews();
                    BusBean busBean = list.get(position);
                    // Trace: tap row 2 with oldPostion -1 and it opens with oldPostion 2; tap it
                    // again and it closes with oldPostion reset to -1; a third tap opens it again.
                    // Tapping row 3 while row 2 is open opens row 3 and leaves row 2's flag true.
                    if (oldPostion == position) {//点击的是同一个条目
                        if (busBean.expand) {
                            oldPostion = -1;
                        }

                        busBean.expand = busBean.expand ? false : true;
                    } else {
                        oldPostion = position;
                        busBean.expand = true;
                    }
                    // Each row is inflated afresh via getView with a null convertView and measured
                    // unconstrained, so rows reflect their current expand flags.
                    int totalHeight = 0;
                    for (int i = 0; i < adapter.getCount(); i++) {
                        View listItem = adapter.getView(i, null, listview_bus);
                        listItem.measure(0, 0);
                        totalHeight += listItem.getMeasuredHeight();
                    }
                    ViewGroup.LayoutParams layoutParams = listview_bus.getLayoutParams();
                    // Example: three rows measuring 100 px each with a 2 px divider give 300 + 2 ×
                    // 2 = 304 px.
                    layoutParams.height = totalHeight + (listview_bus.getDividerHeight() * (listview_bus.getCount() - 1));
                    listview_bus.setLayoutParams(layoutParams);
                    // Rebinding the visible rows makes the new expand flags show or hide their
                    // panels.
                    adapter.notifyDataSetChanged();
                }
            });

            // The address is split into items by StringtoList, and the top container gets at most
            // six of them as chips.
            List<String> list_item = StringUtils.StringtoList(list.get(position).getAddress());
            for (int i = 0; i < list_item.size()&&i<6; i++) {
                TextView textView = new TextView(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0,5,15,0);
                textView.setText(list_item.get(i));
                textView.setBackground(context.getResources().getDrawable(R.drawable.shape_login));
                textView.setTextColor(context.getResources().getColor(R.color.white));
                textView.setTextSize(10);
                textView.setSingleLine();
                textView.setLayoutParams(layoutParams);
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(10,5,10,5);
                holder.ll_top.addView(textView);
            }
            // With six or more items an ellipsis follows the chips; e.g. 8 items show 6 chips and
            // "...", while exactly 6 items also show "...".
            if (list_item.size() >= 6){
                TextView textView = new TextView(context);
                textView.setText("...");
                textView.setTextSize(25);
                holder.ll_top.addView(textView);
            }

            holder.tv_bus_station.setText(list.get(position).getName());
            // The distance string is shown with "米" appended, so "120" becomes "120米".
            holder.tv_bus_distance.setText(list.get(position).getDistance()+"米");
            // The expanded panel lists every address item with no six-item cap.
            if (list.get(position).expand){
                holder.ll_top2.removeAllViews();
                holder.ll_top2.setVisibility(View.VISIBLE);
                list_item = StringUtils.StringtoList(list.get(position).getAddress());
                for (int i = 0; i < list_item.size(); i++) {
                    TextView textView = new TextView(context);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0,5,15,0);
                    textView.setText(list_item.get(i));
                    textView.setBackground(context.getResources().getDrawable(R.drawable.shape_login));
                    textView.setTextColor(context.getResources().getColor(R.color.white));
                    textView.setTextSize(10);
                    textView.setSingleLine();
                    textView.setLayoutParams(layoutParams);
                    textView.setGravity(Gravity.CENTER);
                    textView.setPadding(10,5,10,5);
                    holder.ll_top2.addView(textView);
                }
            } else {
                // GONE rather than INVISIBLE, so a collapsed row takes no space and measures
                // shorter in the height pass.
                holder.ll_top2.setVisibility(View.GONE);
            }


            return convertView;
        }
        /**
         * Holds a row's views so a recycled row skips the findViewById lookups.
         */
        public class ViewHolder{

            private TextView tv_bus_station;
            private TextView tv_bus_distance;
            private LinearLayout ll_top;
            private RelativeLayout show_all;
            private AutoNextLineLinearlayout ll_top2;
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
        // Each lifecycle override wraps its superclass call with the matching tracing calls,
        // keeping each tracing call on the same side of super as written.
        ActivityInfo.resumeActivity(getClass().getName(),getClass().getName());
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
