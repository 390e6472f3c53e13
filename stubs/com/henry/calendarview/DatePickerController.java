// Stand-in for henry CalendarView's DatePickerController (com.henry.calendarview, not served): the picker's callbacks.
package com.henry.calendarview;

import java.util.List;

public interface DatePickerController {
    enum FailEven {CONTAIN_NO_SELECTED, CONTAIN_INVALID, NO_REACH_LEAST_DAYS, NO_REACH_MOST_DAYS, END_MT_START}

    void onDayOfMonthSelected(SimpleMonthAdapter.CalendarDay calendarDay);

    void onDateRangeSelected(List<SimpleMonthAdapter.CalendarDay> selectedDays);

    void alertSelectedFail(FailEven even);
}
