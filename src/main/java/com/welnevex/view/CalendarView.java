/*
 * Keeps month on the first day of the shown month and rebuilds every child view from it on each
 * change. build adds a header row of week days, then lays the days into rows of seven starting at
 * the first day's weekday, Sunday first, and pads the last row with blanks.
 */
package com.welnevex.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnevex.utils.MyUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * Month calendar: a week-day header and one row per week. A tap on a day hands that date to the
 * OnItemClickListener; clickLeftMonth/clickRightMonth step the month shown.
 */
public class CalendarView extends LinearLayout {

    public interface OnItemClickListener {
        void OnItemClick(Date date);
    }

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    /**
     * Must stay on day 1: the offset and the today test in build read its weekday and day of year.
     */
    private final Calendar month = Calendar.getInstance();
    private OnItemClickListener listener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Day 1 also stops month steps from clamping, e.g. 31 January plus one month would
        // otherwise land on 28 or 29 February.
        month.set(Calendar.DAY_OF_MONTH, 1);
        build();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** For example "2024年3月". */
    public String getYearAndmonth() {
        return month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月";
    }

    public void clickLeftMonth() {
        month.add(Calendar.MONTH, -1);
        build();
    }

    public void clickRightMonth() {
        month.add(Calendar.MONTH, 1);
        build();
    }

    private void build() {
        removeAllViews();
        LinearLayout row = newRow();
        for (String w : WEEK) {
            cell(row, w, Color.GRAY);
        }
        Calendar today = Calendar.getInstance();
        // Blank cells before day 1, e.g. a month starting on Wednesday gives 4 − 1 = 3.
        int offset = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        row = newRow();
        for (int i = 0; i < offset; i++) {
            cell(row, "", Color.BLACK);
        }
        for (int d = 1; d <= days; d++) {
            // A full row of seven starts the next week; the header has its own row, so only day
            // rows are counted.
            if (row.getChildCount() == 7) {
                row = newRow();
            }
            boolean isToday = today.get(Calendar.YEAR) == month.get(Calendar.YEAR)
                    && today.get(Calendar.DAY_OF_YEAR) == month.get(Calendar.DAY_OF_YEAR) + d - 1;
            TextView tv = cell(row, String.valueOf(d), isToday ? Color.rgb(0x1e, 0x88, 0xe5) : Color.BLACK);
            final int day = d;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Cloned so a tap never moves the shared month; the date keeps the time of
                        // day month was created with.
                        Calendar c = (Calendar) month.clone();
                        c.set(Calendar.DAY_OF_MONTH, day);
                        listener.OnItemClick(c.getTime());
                    }
                }
            });
        }
        // Blanks fill the last week so its days keep the same column widths as full rows.
        while (row.getChildCount() < 7) {
            cell(row, "", Color.BLACK);
        }
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(getContext());
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private TextView cell(LinearLayout row, String text, int color) {
        TextView tv = new TextView(getContext());
        int pad = MyUtils.dip2px(getContext(), 8);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, pad, 0, pad);
        row.addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return tv;
    }
}
