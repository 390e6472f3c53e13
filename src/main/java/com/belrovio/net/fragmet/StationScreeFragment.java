/*
 * Hosts the station screen in one of two modes chosen by FMConfigs.LAYOUTFLAG. When the flag is
 * non-empty, it shows a pager with a departures page (ScreenfromFragment) and an arrivals page
 * (ScreentoFragment), switched by two header tabs. When the flag is empty, it shows a form with
 * two tabs: lookup by train number and station-to-station lookup. Dates pass through the static
 * FMConfigs.year, month and day: getDate seeds them with today, and onActivityResult rebuilds the
 * yyyyMMdd time string and both date labels from them. Station names come back from
 * ChooseStationActivity under request codes 245 and 246. The submit buttons validate their input
 * and send time with the query in a Bundle to ScreenItemConentActivity_2 or ZwdFromToActivity.
 */
package com.belrovio.net.fragmet;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.Statistics;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.belrovio.net.R;
import com.belrovio.net.activity.CalendarViewActivity;
import com.belrovio.net.activity.ChooseStationActivity;
import com.belrovio.net.activity.ScreenItemConentActivity_2;
import com.belrovio.net.activity.ZwdFromToActivity;
import com.belrovio.net.adapter.ViewPagerAdapter;
import com.belrovio.net.base.BaseFragment;
import com.belrovio.net.utils.FMConfigs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

@Instrumented
public class StationScreeFragment extends BaseFragment implements View.OnClickListener {
    private TextView text_conduct, text_close;
    private ViewPager viewpager;
    private ArrayList<Fragment> fragments;
    private LinearLayout two_layout, one_layout;
    /**
     * Both page fragments exist only after getFragmentAdministration runs, which happens in pager
     * mode; onHiddenChanged checks the same flag before using them.
     */
    private ScreenfromFragment screenfromFragment;// 出发
    private ScreentoFragment screentoFragment;// 到达
    private LinearLayout layout_left, layout_right, layout_date_right;// 选时间的布局// 选站的布局 左边是车次查询 右边是站站查询
    private LinearLayout layout_date;
    private ImageView img_line_left, img_line_right;
    private TextView tv1, tv2;
    private EditText ed_trainNum;
    private TextView chufa, mudidi,left_date,right_date;
    private ImageView iv_huan;
    private TextView tv_submit,tv_submit_right,today1,today2;
    /**
     * time is the yyyyMMdd date passed as byCar_date; month and day hold its zero-padded parts.
     */
    private String time = "",month = "",day="";
    private RelativeLayout rl_left,rl_right;
    private Calendar cal;
    /**
     * Today's date, captured in getDate, is compared with the shared FMConfigs date to decide
     * whether the today markers show.
     */
    private int today_year,today_month,today_day;
    private TextView title;

    @Override
    public View initView(LayoutInflater inflater) {

        View view = inflater.inflate(R.layout.fragment_station_screen, null);
        title = view.findViewById(R.id.header_title);
        title.setText(FMConfigs.STATION);
        text_conduct = view.findViewById(R.id.text_conduct);
        text_conduct.setOnClickListener(this);
        text_close = view.findViewById(R.id.text_close);
        tv1 = view.findViewById(R.id.tv1);
        tv2 = view.findViewById(R.id.tv2);
        text_close.setOnClickListener(this);
        viewpager = view.findViewById(R.id.vp);
        two_layout = view.findViewById(R.id.two_layout);
        one_layout = view.findViewById(R.id.one_layout);
        layout_left = view.findViewById(R.id.layout_left);
        layout_date = view.findViewById(R.id.layout_date);
        layout_date.setOnClickListener(this);
        layout_right = view.findViewById(R.id.layout_right);
        layout_right.setOnClickListener(this);
        img_line_left = view.findViewById(R.id.img_line_left);
        img_line_right = view.findViewById(R.id.img_line_right);
        iv_huan = view.findViewById(R.id.iv_huan);
        iv_huan.setOnClickListener(this);
        ed_trainNum = view.findViewById(R.id.ed_trainNum);
        //左边输入车次查询
        chufa = view.findViewById(R.id.chufa);
        chufa.setOnClickListener(this);
        mudidi = view.findViewById(R.id.mudidi);
        mudidi.setOnClickListener(this);
        tv_submit = view.findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
        right_date = view.findViewById(R.id.right_date);
        layout_date_right = view.findViewById(R.id.layout_date_right);
        layout_date_right.setOnClickListener(this);
        tv_submit_right = view.findViewById(R.id.tv_submit_right);
        tv_submit_right.setOnClickListener(this);
        left_date = view.findViewById(R.id.left_date);
        rl_left = view.findViewById(R.id.rl_left);
        rl_left.setOnClickListener(this);
        rl_right = view.findViewById(R.id.rl_right);
        rl_right.setOnClickListener(this);
        today1 = view.findViewById(R.id.today1);
        today2 = view.findViewById(R.id.today2);
        // A non-empty flag selects the pager layout; an empty flag selects the query form.
        if (!"".equals(FMConfigs.LAYOUTFLAG)) {
            one_layout.setVisibility(View.VISIBLE);
            two_layout.setVisibility(View.GONE);
        } else {
            one_layout.setVisibility(View.INVISIBLE);
            two_layout.setVisibility(View.VISIBLE);
        }
        // Runs last because getDate writes into left_date and right_date, which must already be
        // looked up.
        getDate();
        return view;
    }
    private void getDate() {
        cal = Calendar.getInstance();
        today_year = cal.get(Calendar.YEAR);
        today_month = cal.get(Calendar.MONTH);
        today_day = cal.get(Calendar.DATE);
        //现在的时间
        FMConfigs.year = cal.get(Calendar.YEAR);
        FMConfigs.month = cal.get(Calendar.MONTH);
        FMConfigs.day = cal.get(Calendar.DATE);
        // Pads to two digits for time; for example, Calendar.MONTH 2 becomes 3, which is below 10,
        // so "03", and day 5 becomes "05", giving year + "03" + "05".
        if (FMConfigs.month + 1 <10 ) {
            month = "0" + (FMConfigs.month + 1);
        } else month = "" + (FMConfigs.month + 1);
        if (FMConfigs.day <10 ) {
            day = "0" + FMConfigs.day;
        } else day = "" + FMConfigs.day;
        time = FMConfigs.year + month + day;
        //查询出发站，时刻表的时间
        left_date.setText((FMConfigs.month + 1) + "月" + FMConfigs.day + "日" + " " + getWeek(cal.get(Calendar.DAY_OF_WEEK)));
        //查询站站的时间，默认是当前时间
        right_date.setText((FMConfigs.month + 1) + "月" + FMConfigs.day + "日" + " " + getWeek(cal.get(Calendar.DAY_OF_WEEK)));
    }
    /**
     * Maps Calendar.DAY_OF_WEEK constants to Chinese weekday names; any other value returns an
     * empty string.
     */
    private String getWeek(int dayForWeek) {
        String week = "";
        switch (dayForWeek) {
            case Calendar.MONDAY:
                week = "星期一";
                break;
            case Calendar.TUESDAY:
                week = "星期二";
                break;
            case Calendar.WEDNESDAY:
                week = "星期三";
                break;
            case Calendar.THURSDAY:
                week = "星期四";
                break;
            case Calendar.FRIDAY:
                week = "星期五";
                break;
            case Calendar.SATURDAY:
                week = "星期六";
                break;
            case Calendar.SUNDAY:
                week = "星期日";
                break;
        }
        return week;
    }
    @Override
    public void initData() {
        // The pager and its two pages are built only in pager mode; in form mode the ViewPager
        // never receives an adapter.
        if (!"".equals(FMConfigs.LAYOUTFLAG)) {
            getFragmentAdministration();
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the title on each resume from the current flag: the station name in pager
        // mode, a fixed label otherwise.
        if (!"".equals(FMConfigs.LAYOUTFLAG)) {
            title.setText(FMConfigs.STATION);
        } else { title.setText("车次时刻"); }
    }

    private void getFragmentAdministration() {
        screentoFragment = new ScreentoFragment();
        screenfromFragment = new ScreenfromFragment();
        fragments = new ArrayList<Fragment>();
        fragments.add(screenfromFragment);
        fragments.add(screentoFragment);

        // ViewPager raises limits below 1 to 1, so the neighbouring page is still kept alive.
        viewpager.setOffscreenPageLimit(0);
        viewpager.setCurrentItem(0);// 挑到第一项
        // List order fixes the page indices: 0 is departures and 1 is arrivals, which matches the
        // onPageSelected cases and the text_conduct and text_close tabs.
        viewpager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(),
                fragments));// 向viewpager注入对应的fragment
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                CrashTrail.getInstance().onPageSelectedEnter(position, StationScreeFragment.class);
                // Resets both tab text colours, then the switch applies the final colours and
                // backgrounds for the selected page.
                setcolor();
                switch (position) {
                    case 0:
                        Statistics.onEvent("13", "候车信息查询");
                        text_conduct.setTextColor(getResources().getColor(R.color.white));
                        text_conduct.setBackgroundResource(R.drawable.img_leftblue);
                        text_close.setTextColor(getResources().getColor(R.color.blue));
                        text_close.setBackgroundResource(R.drawable.img_rightwhite);
                        break;
                    case 1:
                        Statistics.onEvent("16", "到达信息查询");
                        text_conduct.setTextColor(getResources().getColor(R.color.blue));
                        text_conduct.setBackgroundResource(R.drawable.img_leftwhite);
                        text_close.setTextColor(getResources().getColor(R.color.white));
                        text_close.setBackgroundResource(R.drawable.img_rightblue);
                        break;

                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
    //根据日期求星期
    public static int getDayofweek(String day) {
        Calendar cal = Calendar.getInstance();
        if (day.equals("")) {
            cal.setTime(new Date(System.currentTimeMillis()));
        } else {
            cal.setTime(new Date(getDateByStr2(day).getTime()));
        }
        return cal.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Returns null after printing the stack trace when the string does not parse as yyyyMMdd.
     */
    public static Date getDateByStr2(String dd) {
        SimpleDateFormat sd = new SimpleDateFormat("yyyyMMdd");
        Date date = null;
        try {
            date = sd.parse(dd);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    protected void setcolor() {
        text_conduct.setTextColor(getResources().getColor(R.color.white));

        text_close.setTextColor(getResources().getColor(R.color.blue));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 245 fills the departure station and 246 the destination, both from the "cname" extra; a
        // result without data leaves the text unchanged.
        if (requestCode == 245) {
            if (data != null)
                chufa.setText(data.getStringExtra("cname"));
        } else if (requestCode == 246) {
            if (data != null)
                mudidi.setText(data.getStringExtra("cname"));
        } else {
            // Every other request code, including 10001 from both date rows, rebuilds time and
            // both labels from FMConfigs, whatever the resultCode.
            if (FMConfigs.month + 1 < 10) {
                month = "0" + (FMConfigs.month + 1);
            } else
                month = "" + (FMConfigs.month + 1);
            if (FMConfigs.day < 10) {
                day = "0" + FMConfigs.day;
            } else
                day = "" + FMConfigs.day;
            time = FMConfigs.year + month + day;
            // Unlike getDate, the weekday here comes from parsing time, and no space precedes it.
            left_date.setText((FMConfigs.month + 1) + "月" + FMConfigs.day + "日"+getWeek(getDayofweek(time)));
            right_date.setText((FMConfigs.month + 1) + "月" + FMConfigs.day + "日"+getWeek(getDayofweek(time)));
            // The today markers show only when all three shared fields equal the date captured in
            // getDate.
            if (today_month==FMConfigs.month&&today_year==FMConfigs.year&&today_day==FMConfigs.day){
                today1.setVisibility(View.VISIBLE);
                today2.setVisibility(View.VISIBLE);
            }else {
                today1.setVisibility(View.GONE);
                today2.setVisibility(View.GONE);
            }
        }

    }

    // 在每次切换到该界面时进行调用刷新数据
    @Override
    public void onHiddenChanged(boolean hidden) {

        // When the screen is shown again, both pages refetch, but only in pager mode, where they
        // exist.
        if (!hidden) {
            // 不隐藏时进行数据的更新
            if (!"".equals(FMConfigs.LAYOUTFLAG)) {
                screenfromFragment.getData();
                screentoFragment.getData();
            }
        }

        super.onHiddenChanged(hidden);
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, StationScreeFragment.class);
        switch (v.getId()) {
            //点击查询车次信息
            case R.id.tv_submit:
                // An empty trimmed train number shows a toast and breaks without starting the
                // activity.
                if (ed_trainNum.getText().toString().trim().length() == 0) {
                    showToast("请输入车次");
                    break;
                } else {
                    Bundle bundle = new Bundle();
                    // Extras are byCar_date = time, train_number trimmed and upper-cased, and an
                    // empty time.
                    bundle.putString("byCar_date", time);
                    bundle.putString("train_number", ed_trainNum.getText().toString().trim().toUpperCase());
                    bundle.putString("time", "");
                    Intent intent = new Intent(getActivity(), ScreenItemConentActivity_2.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.rl_left:
                layout_left.setVisibility(View.VISIBLE);
                layout_right.setVisibility(View.GONE);
                img_line_left.setVisibility(View.VISIBLE);
                img_line_right.setVisibility(View.GONE);
                tv1.setTextColor(Color.parseColor("#249DDD"));
                tv2.setTextColor(Color.parseColor("#cccccc"));
                break;
            case R.id.rl_right:
                layout_left.setVisibility(View.GONE);
                layout_right.setVisibility(View.VISIBLE);
                img_line_left.setVisibility(View.GONE);
                img_line_right.setVisibility(View.VISIBLE);
                tv1.setTextColor(Color.parseColor("#cccccc"));
                tv2.setTextColor(Color.parseColor("#249DDD"));
                break;
            // Both date rows use request code 10001, so one pick updates both labels and the
            // single time string.
            case R.id.layout_date:
                Intent left_intent = new Intent(getActivity(), CalendarViewActivity.class);
                startActivityForResult(left_intent, 10001);
                break;
            case R.id.chufa:
                Intent in = new Intent(getActivity(), ChooseStationActivity.class);
                startActivityForResult(in, 245);
                break;
            // Swaps the departure and destination texts.
            case R.id.iv_huan:
                String chufastring = chufa.getText().toString();
                chufa.setText(mudidi.getText().toString());
                mudidi.setText(chufastring);
                break;
            case R.id.mudidi:
                Intent in1 = new Intent(getActivity(), ChooseStationActivity.class);
                startActivityForResult(in1, 246);
                break;
            case R.id.layout_date_right:
                Intent right_intent = new Intent(getActivity(), CalendarViewActivity.class);
                startActivityForResult(right_intent, 10001);
                break;
            case R.id.tv_submit_right:
                // Checks departure, then destination; the first empty one shows its toast and
                // stops.
                if (chufa.getText().toString().trim().length() == 0) {
                    showToast("请输入出发地");
                    break;
                } else if (mudidi.getText().toString().trim().length() == 0) {
                    showToast("请输入目的地");
                    break;
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("chufa", chufa.getText().toString().trim());
                    bundle.putString("mudidi", mudidi.getText().toString().trim());
                    bundle.putString("byCar_date", time);
                    Intent intent = new Intent(getActivity(), ZwdFromToActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // Every branch of this case ends in break, so control never falls through into
                    // the tab cases below.
                    break;
                }

            // The header tabs select pager pages 0 and 1, which are only populated in pager mode.
            case R.id.text_conduct:
                viewpager.setCurrentItem(0);
                break;
            case R.id.text_close:
                viewpager.setCurrentItem(1);
                break;

            default:
                break;
        }
    }
}
