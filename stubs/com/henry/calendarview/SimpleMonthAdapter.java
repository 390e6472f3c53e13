// Stand-in for henry CalendarView's SimpleMonthAdapter (com.henry.calendarview, not served): one row per month, a
// week per line; days before today cannot be picked. Tapping a day selects it and tells the controller;
// onDayTapped2 only marks a day.
package com.henry.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

public class SimpleMonthAdapter extends BaseAdapter {
    public static class CalendarDay {
        public int year;
        /** 0-based, as Calendar.MONTH. */
        public int month;
        public int day;

        public void setDay(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        boolean same(int y, int m, int d) {
            return year == y && month == m && day == d;
        }
    }

    private final Context context;
    private final DayPickerView.DataModel model;
    private final DatePickerController controller;
    private final Calendar today = Calendar.getInstance();
    private CalendarDay selected;

    SimpleMonthAdapter(Context context, DayPickerView.DataModel model, DatePickerController controller) {
        this.context = context;
        this.model = model;
        this.controller = controller;
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
    }

    @Override
    public int getCount() {
        return model.monthCount;
    }

    /** The first day of the month at this position. */
    @Override
    public Calendar getItem(int position) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(model.yearStart, model.monthStart, 1);
        c.add(Calendar.MONTH, position);
        return c;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Marks the day as selected without calling the controller. */
    public void onDayTapped2(CalendarDay day) {
        selected = day;
        notifyDataSetChanged();
    }

    /**
     * Only single days are picked. The day limits of the data model are never checked, so
     * alertSelectedFail and onDateRangeSelected never fire, unlike the library's range picking.
     */
    protected void onDayTapped(CalendarDay day) {
        onDayTapped2(day);
        controller.onDayOfMonthSelected(day);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Calendar month = getItem(position);
        int y = month.get(Calendar.YEAR), m = month.get(Calendar.MONTH);
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setPadding(0, 16, 0, 16);
        TextView title = cell(y + "年" + (m + 1) + "月", Color.BLACK);
        page.addView(title);
        LinearLayout week = new LinearLayout(context);
        for (String name : "日一二三四五六".split("")) {
            week.addView(cell(name, Color.GRAY), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        page.addView(week);
        int lead = month.get(Calendar.DAY_OF_WEEK) - 1, days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < 42 && (i < lead + days || i % 7 != 0); i++) {
            if (i % 7 == 0) {
                week = new LinearLayout(context);
                page.addView(week);
            }
            final int d = i - lead + 1;
            boolean inMonth = d >= 1 && d <= days;
            month.set(Calendar.DAY_OF_MONTH, inMonth ? d : 1);
            boolean past = inMonth && month.before(today);
            boolean chosen = inMonth && selected != null && selected.same(y, m, d);
            TextView cell = cell(inMonth ? String.valueOf(d) : "", past ? Color.LTGRAY : chosen ? Color.WHITE : Color.DKGRAY);
            if (chosen) cell.setBackgroundColor(Color.rgb(0x24, 0x9D, 0xDD));
            if (inMonth && !past) {
                final CalendarDay day = new CalendarDay();
                day.setDay(y, m, d);
                cell.setOnClickListener(v -> onDayTapped(day));
            }
            week.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        return page;
    }

    private TextView cell(String text, int color) {
        TextView t = new TextView(context);
        t.setText(text);
        t.setTextColor(color);
        t.setGravity(Gravity.CENTER);
        t.setPadding(0, 12, 0, 12);
        return t;
    }
}
