/*
 * Lets the user pick one departure day from a six-month calendar that starts at the current month.
 * The choice goes back through static FMConfigs fields, not through the result intent. onCreate
 * configures the DayPickerView and registers a callback that stores the tapped day and finishes
 * with result code 100001. It then highlights the day FMConfigs already holds, and the remaining
 * overrides wrap each lifecycle step with ActivityInfo calls.
 */
package com.belrovio.net.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.henry.calendarview.DatePickerController;
import com.henry.calendarview.DayPickerView;
import com.henry.calendarview.SimpleMonthAdapter;
import com.belrovio.net.R;
import com.belrovio.net.base.BaseActivity;
import com.belrovio.net.utils.FMConfigs;

import java.util.Calendar;
import java.util.List;

@Instrumented public class CalendarViewActivity extends BaseActivity
{
    private TextView header_title;
    private DayPickerView dayPickerView;
    private Calendar cal;
    private int year;
    private int month;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        ActivityInfo.startTraceActivity(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_view);

        header_title = (TextView) findView(R.id.header_title);
        header_title.setText("重选出发日期");
        findView(R.id.img_back).setVisibility(View.VISIBLE);
        dayPickerView = findViewById(R.id.dpv_calendar);
        DayPickerView.DataModel dataModel = new DayPickerView.DataModel();
        // Must run before the DataModel is filled, because it sets the year and month fields read
        // on the next two lines.
        getDate();
        dataModel.yearStart = year;
        // Calendar.MONTH is zero-based, so June is stored as 5, and the picker receives that value
        // unchanged.
        dataModel.monthStart = month;
        dataModel.monthCount = 6;
        // With least and most both set to 1, a selection spans one day; the range and failure
        // callbacks below do nothing.
        dataModel.leastDaysNum = 1;
        dataModel.mostDaysNum = 1;
        dayPickerView.setParameter(dataModel, new DatePickerController()
        {

            @Override public void onDayOfMonthSelected(SimpleMonthAdapter.CalendarDay calendarDay)
            {
                FMConfigs.year = calendarDay.year;
                FMConfigs.month = calendarDay.month;
                FMConfigs.day = calendarDay.day;
                // The caller gets no intent data; the date lives only in the three FMConfigs
                // fields written above, before finish.
                setResult(100001);
                finish();
            }

            @Override public void onDateRangeSelected(List<SimpleMonthAdapter.CalendarDay> selectedDays)
            {

            }

            @Override public void alertSelectedFail(FailEven even)
            {

            }
        });

        SimpleMonthAdapter.CalendarDay calendarDay = new SimpleMonthAdapter.CalendarDay();
        // Marks the date currently held in FMConfigs as tapped, so the picker opens on the last
        // choice; this happens after setParameter has configured the view.
        calendarDay.setDay(FMConfigs.year, FMConfigs.month, FMConfigs.day);
        dayPickerView.mAdapter.onDayTapped2(calendarDay);
        ActivityInfo.endTraceActivity(this.getClass().getName());
    }

    private void getDate()
    {
        cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
    }

    @Override public void finish()
    {
        super.finish();
        ActivityInfo.finishActivity(this.getClass().getName());
    }

    @Override public void onPause()
    {
        ActivityInfo.pauseActivity(this.getClass().getName());
        super.onPause();
    }

    @Override public void onResume()
    {
        ActivityInfo.resumeActivity(this.getClass().getName(),this.getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(this.getClass().getName());
    }

    @Override public void onStart()
    {
        // onStart reports the simple class name, while the other hooks pass the fully qualified
        // name.
        ActivityInfo.onStartTrace(this.getClass().getSimpleName());
        super.onStart();
        ActivityInfo.endStartTrace(this.getClass().getSimpleName());
    }

    @Override public void onStop()
    {
        super.onStop();
        ActivityInfo.stopActivity();
    }
}
