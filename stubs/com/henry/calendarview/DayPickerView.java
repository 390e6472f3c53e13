// Stand-in for henry CalendarView's DayPickerView (com.henry.calendarview, not served): a scrolling list of months.
package com.henry.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class DayPickerView extends ListView {
    public static class DataModel {
        public int yearStart;
        /** 0-based, as Calendar.MONTH. */
        public int monthStart;
        public int monthCount;
        public int leastDaysNum;
        public int mostDaysNum;
    }

    public SimpleMonthAdapter mAdapter;

    public DayPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParameter(DataModel dataModel, DatePickerController controller) {
        mAdapter = new SimpleMonthAdapter(getContext(), dataModel, controller);
        setAdapter(mAdapter);
    }
}
