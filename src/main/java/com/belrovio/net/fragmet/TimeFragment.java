/*
 * Runs a train-timetable query screen in one of two layouts, chosen by whether
 * FMConfigs.LAYOUTFLAG2 is empty. When the flag is set, initData fills a ViewPager with a "from"
 * page and a "to" page, and the two header texts act as its tabs. When the flag is empty, two tabs
 * hold forms: one searches by train number and the other by departure and destination stations.
 * Both forms share one selected date. getDate writes that date into the static FMConfigs fields,
 * and onActivityResult reads it back from them after the calendar screen closes. The date is then
 * sent to the result activities as a yyyyMMdd string.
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

/**
 * 车次时刻
 *
 */
@Instrumented
public class TimeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * text_conduct and text_close act as the pager's tab buttons: a click selects page 0 or page
     * 1, and onPageSelected then swaps their text colours and backgrounds.
     */
    private TextView text_conduct,  title;
    private TextView text_close;
    private TextView tv1, tv2;
    private ViewPager viewpager;
    private ScreenfromFragment screenfromFragment;
    private ScreentoFragment screentoFragment;
    private ArrayList<Fragment> fragments;
    private ImageView img_line_left, img_line_right, iv_huan;
    private TextView chufa, mudidi;
    private EditText ed_trainNum;
    private LinearLayout layout_date, layout_date_right, layout_left, layout_right;
    private TextView tv_submit, tv_submit_right;
    private TextView left_date, right_date;
    private RelativeLayout rl_left, rl_right;
    private TextView today1, today2;

    /**
     * Today's date is captured once in getDate, with a 0-based month as Calendar gives it, and
     * onActivityResult compares the chosen date against it to show or hide the today markers.
     */
    private int today_year, today_month, today_day;
    private Calendar cal;
    /**
     * Holds the selected date as yyyyMMdd and is sent as byCar_date by both forms; month and day
     * are its zero-padded parts, rebuilt whenever the date changes.
     */
    private String time = "";
    private String month = "";
    private String day = "";
    private LinearLayout two_layout, one_layout;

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


        // The same empty-or-not test on LAYOUTFLAG2 is repeated in initData, onResume and
        // onHiddenChanged, so all four must agree on which layout is live.
        if (!"".equals(FMConfigs.LAYOUTFLAG2)) {
            one_layout.setVisibility(View.VISIBLE);
            two_layout.setVisibility(View.GONE);
        } else {
            // INVISIBLE, unlike GONE, keeps one_layout's space in the layout while hiding it.
            one_layout.setVisibility(View.INVISIBLE);
            two_layout.setVisibility(View.VISIBLE);
        }

        // Must run after left_date and right_date are looked up, because getDate writes the
        // default date label into both.
        getDate();
        return view;
    }

    /**
     * Sets today as the selected date for both forms and overwrites any date already held in
     * FMConfigs.
     */
    private void getDate() {
        cal = Calendar.getInstance();
        today_year = cal.get(Calendar.YEAR);
        today_month = cal.get(Calendar.MONTH);
        today_day = cal.get(Calendar.DAY_OF_MONTH);
        FMConfigs.year = cal.get(Calendar.YEAR);
        FMConfigs.month = cal.get(Calendar.MONTH);
        FMConfigs.day = cal.get(Calendar.DAY_OF_MONTH);

        // Calendar months run 0–11, so one is added and single digits get a leading zero: a month
        // index of 2 becomes "03", and 11 becomes "12".
        if (FMConfigs.month + 1 < 10) {
            month = "0" + (FMConfigs.month + 1);
        } else {
            month = "" + (FMConfigs.month + 1);
        }

        if (FMConfigs.day < 10) {
            day = "0" + FMConfigs.day;

        } else {
            day = "" + FMConfigs.day;
        }
        // With a month index of 2 and a day of 5, time is the four-digit year followed by "0305",
        // which matches the yyyyMMdd pattern parsed by getDateByStr2.
        time = FMConfigs.year + month + day;

        // The label uses the unpadded month and day, so the same date shows as 3月5日 followed by
        // the weekday of today's calendar.
        left_date.setText((FMConfigs.month + 1) + "月" + FMConfigs.day + "日 "
                + getWeek(cal.get(Calendar.DAY_OF_WEEK)));
        right_date.setText((FMConfigs.month + 1) + "月" + FMConfigs.day + "日 "
                + getWeek(cal.get(Calendar.DAY_OF_WEEK)));
    }

    /**
     * Maps Calendar.DAY_OF_WEEK values 1 (Sunday) through 7 (Saturday) to Chinese weekday names;
     * any other value yields an empty string.
     */
    private String getWeek(int dayofweek) {
        if (dayofweek == 1) {
            return "星期日";
        }
        if (dayofweek == 2) {
            return "星期一";
        }
        if (dayofweek == 3) {
            return "星期二";
        }
        if (dayofweek == 4) {
            return "星期三";
        }
        if (dayofweek == 5) {
            return "星期四";
        }
        if (dayofweek == 6) {
            return "星期五";
        }
        if (dayofweek == 7) {
            return "星期六";
        }
        return "";
    }

    @Override
    public void initData() {
        // The pager is only given an adapter in the single-layout mode; in the two-tab mode
        // viewpager stays empty and the child fragments are never created.
        if (!"".equals(FMConfigs.LAYOUTFLAG2)) {
            getFragmentAdministration();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applied on every resume, so the header follows the current flag and station value
        // rather than the value set in initView.
        if (!"".equals(FMConfigs.LAYOUTFLAG2)) {
            title.setText(FMConfigs.STATION);
        } else {
            title.setText("车次时刻");
        }

    }

    /**
     * Page 0 is the "from" fragment and page 1 the "to" fragment; this order must match
     * text_conduct selecting item 0 and text_close selecting item 1. The child fragment manager is
     * used because these pages are nested inside this fragment.
     */
    private void getFragmentAdministration() {
        screentoFragment = new ScreentoFragment();
        screenfromFragment = new ScreenfromFragment();
        fragments = new ArrayList<Fragment>();
        fragments.add(screenfromFragment);
        fragments.add(screentoFragment);
        viewpager.setOffscreenPageLimit(0);
        viewpager.setCurrentItem(0);
        viewpager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), fragments));

        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int position) {
                CrashTrail.getInstance().onPageSelectedEnter(position, TimeFragment.class);
                // setcolor resets the tab text colours first; each case then sets both colours and
                // backgrounds for the page that became selected.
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

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    /**
     * An empty string gives today's weekday; otherwise the string is parsed as yyyyMMdd and the
     * weekday of that date is returned as a Calendar.DAY_OF_WEEK value from 1 to 7.
     */
    public static int getDayofweek(String time) {
        Calendar cal = Calendar.getInstance();
        if (time.equals("")) {
            cal.setTime(new Date(System.currentTimeMillis()));
        } else {
            Date d = getDateByStr2(time);
            cal.setTime(new Date(d.getTime()));
        }
        return cal.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * 字符串转化为date（yyyyMMdd）
     *
     * @return Date
     */
    public static Date getDateByStr2(String datestr) {
        // Parsing uses the default locale and time zone; on a ParseException the trace is printed
        // and null is returned.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Date date = null;
        try {
            date = sdf.parse(datestr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 设置tab的选中颜色
     */
    protected void setcolor() {
        text_conduct.setTextColor(getResources().getColor(R.color.white));
        text_close.setTextColor(getResources().getColor(R.color.blue));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 245 comes from the departure field and 246 from the destination field; the
        // picked name arrives in the "cname" extra. When data is null, the current text is kept.
        if (requestCode == 245) {
            if (data != null) {
                chufa.setText(data.getStringExtra("cname"));
            }

        } else if (requestCode == 246) {
            if (data != null) {
                mudidi.setText(data.getStringExtra("cname"));
            }

        } else {
            // Any other request code, including 10001 from both date pickers, lands here
            // regardless of result code. The chosen date is read from the FMConfigs fields rather
            // than from the Intent, and time and both labels are rebuilt from it.
            if (FMConfigs.month + 1 < 10) {
                month = "0" + (FMConfigs.month + 1);
            } else {
                month = "" + (FMConfigs.month + 1);
            }

            if (FMConfigs.day < 10) {
                day = "0" + FMConfigs.day;

            } else {
                day = "" + FMConfigs.day;
            }

            time = FMConfigs.year + month + day;
            left_date.setText(
                    (FMConfigs.month + 1) + "月" + FMConfigs.day + "日" + getWeek(getDayofweek(time)));
            right_date.setText(
                    (FMConfigs.month + 1) + "月" + FMConfigs.day + "日" + getWeek(getDayofweek(time)));

            // The today markers are shown only when year, month and day all equal the values
            // captured in getDate.
            if (today_month == FMConfigs.month && today_year == FMConfigs.year
                    && today_day == FMConfigs.day) {
                today1.setVisibility(View.VISIBLE);
                today2.setVisibility(View.VISIBLE);
            } else {
                today1.setVisibility(View.GONE);
                today2.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the fragment becomes visible again, both pager pages reload their data; they exist
        // only in the flag-set mode, which is the same condition initData used to create them.
        if (!hidden) {
            if (!"".equals(FMConfigs.LAYOUTFLAG2)) {
                screenfromFragment.getData();
                screentoFragment.getData();
            }
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, TimeFragment.class);
        switch (v.getId()) {
            case R.id.tv_submit:

                // Input is trimmed, so whitespace alone counts as empty, and upper-cased before
                // sending, so "g101" is sent as "G101".
                if (ed_trainNum.getText().toString().trim().length() == 0) {
                    showToast("请输入车次");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("byCar_date", time);
                    bundle.putString("train_number",
                            ed_trainNum.getText().toString().trim().toUpperCase());
                    // An empty "time" extra is passed along with the date and train number.
                    bundle.putString("time", "");
                    Intent intent = new Intent(getActivity(), ScreenItemConentActivity_2.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            // rl_left and rl_right switch between the train-number form and the station form,
            // toggling each form, its underline, and the tab text between the blue and grey
            // colours.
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
            // Both date layouts open the same calendar with the same request code, so the two
            // forms always share one selected date.
            case R.id.layout_date:
                Intent intent1 = new Intent(getActivity(), CalendarViewActivity.class);
                startActivityForResult(intent1, 10001);
                break;
            case R.id.chufa:
                Intent intent2 = new Intent(getActivity(), ChooseStationActivity.class);
                startActivityForResult(intent2, 245);
                break;
            // Swaps the departure and destination texts in place; empty values are swapped too.
            case R.id.iv_huan:
                String str = chufa.getText().toString();
                chufa.setText(mudidi.getText().toString());
                mudidi.setText(str);
                break;
            case R.id.mudidi:
                Intent intent3 = new Intent(getActivity(), ChooseStationActivity.class);
                startActivityForResult(intent3, 246);
                break;

            case R.id.layout_date_right:
                Intent intent4 = new Intent(getActivity(), CalendarViewActivity.class);
                startActivityForResult(intent4, 10001);
                break;
            case R.id.tv_submit_right:
                // Departure is checked before destination, so only the first empty field gets a
                // toast, and nothing is sent until both are non-blank.
                if (chufa.getText().toString().trim().length() == 0) {
                    showToast("请输入出发地");
                } else if (mudidi.getText().toString().trim().length() == 0) {
                    showToast("请输入目的地");
                } else {
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("chufa", chufa.getText().toString().trim());
                    bundle1.putString("mudidi", mudidi.getText().toString().trim());
                    bundle1.putString("byCar_date", time);
                    Intent intent5 = new Intent(getActivity(), ZwdFromToActivity.class);
                    intent5.putExtras(bundle1);
                    startActivity(intent5);
                }
                break;
            // Selecting a page here also fires onPageSelected, which updates the tab styling.
            case R.id.text_conduct:
                viewpager.setCurrentItem(0);
                break;

            case R.id.text_close:
                viewpager.setCurrentItem(1);
                break;
        }
    }

}
