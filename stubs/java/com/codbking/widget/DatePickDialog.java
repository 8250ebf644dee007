// Stand-in for the date picker dialog library (com.codbking.widget): a dialog with Android's DatePicker (and an hour picker) that hands the chosen Date to OnSureLisener.
package com.codbking.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.codbking.widget.bean.DateType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Title, a message line showing the picked date in the message format, the pickers (date, and
 * hour for TYPE_YMDH) limited to the year range, and 取消 / 确定. 确定 closes the dialog and hands
 * the picked date (minutes and seconds zero) to the OnSureLisener. {@link #select(Date)} sets the
 * pickers from code, as a user turning them would.
 */
public class DatePickDialog extends Dialog {

    private final Calendar mPicked = Calendar.getInstance();
    private int mYearLimit = 10;
    private CharSequence mTitle = "选择时间";
    private DateType mType = DateType.TYPE_YMD;
    private String mMessageFormat = "yyyy-MM-dd HH:mm";
    private OnSureLisener mSureListener;
    private TextView mMessage;
    private DatePicker mDatePicker;
    private NumberPicker mHourPicker;

    public DatePickDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mPicked.set(Calendar.MINUTE, 0);
        mPicked.set(Calendar.SECOND, 0);
        mPicked.set(Calendar.MILLISECOND, 0);
    }

    /** The years before and after the start date that the user may pick. */
    public void setYearLimt(int yearLimit) {
        mYearLimit = yearLimit;
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
    }

    public void setType(DateType type) {
        mType = type;
    }

    public void setMessageFormat(String format) {
        mMessageFormat = format;
    }

    /** The date the pickers start on. */
    public void setStartDate(Date date) {
        mPicked.setTime(date);
        mPicked.set(Calendar.MINUTE, 0);
        mPicked.set(Calendar.SECOND, 0);
        mPicked.set(Calendar.MILLISECOND, 0);
    }

    public void setOnSureLisener(OnSureLisener listener) {
        mSureListener = listener;
    }

    @Override
    public void show() {
        if (mDatePicker == null) build();
        super.show();
    }

    private void build() {
        Context context = getContext();
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        TextView title = new TextView(context);
        title.setText(mTitle);
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setGravity(Gravity.CENTER);
        title.setPadding(pad, pad, pad, 0);
        root.addView(title);

        mMessage = new TextView(context);
        mMessage.setTextColor(Color.DKGRAY);
        mMessage.setGravity(Gravity.CENTER);
        mMessage.setPadding(pad, pad / 2, pad, 0);
        root.addView(mMessage);

        LinearLayout pickers = new LinearLayout(context);
        pickers.setOrientation(LinearLayout.HORIZONTAL);
        pickers.setGravity(Gravity.CENTER);
        mDatePicker = new DatePicker(context);
        mDatePicker.setCalendarViewShown(false);
        Calendar min = (Calendar) mPicked.clone();
        min.set(mPicked.get(Calendar.YEAR) - mYearLimit, Calendar.JANUARY, 1, 0, 0, 0);
        Calendar max = (Calendar) mPicked.clone();
        max.set(mPicked.get(Calendar.YEAR) + mYearLimit, Calendar.DECEMBER, 31, 23, 59, 59);
        mDatePicker.setMinDate(min.getTimeInMillis());
        mDatePicker.setMaxDate(max.getTimeInMillis());
        mDatePicker.init(mPicked.get(Calendar.YEAR), mPicked.get(Calendar.MONTH), mPicked.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int month, int day) {
                        mPicked.set(year, month, day);
                        showMessage();
                    }
                });
        pickers.addView(mDatePicker);
        if (mType == DateType.TYPE_YMDH) {
            mHourPicker = new NumberPicker(context);
            mHourPicker.setMinValue(0);
            mHourPicker.setMaxValue(23);
            String[] hours = new String[24];
            for (int h = 0; h < 24; h++) hours[h] = h + "时";
            mHourPicker.setDisplayedValues(hours);
            mHourPicker.setValue(mPicked.get(Calendar.HOUR_OF_DAY));
            mHourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    mPicked.set(Calendar.HOUR_OF_DAY, newVal);
                    showMessage();
                }
            });
            pickers.addView(mHourPicker);
        }
        root.addView(pickers);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button sure = new Button(context);
        sure.setText("确定");
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mSureListener != null) mSureListener.onSure(mPicked.getTime());
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(sure, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons);

        setContentView(root);
        showMessage();
    }

    /** Sets the pickers to the given date (and hour, for TYPE_YMDH), as the user turning them would. */
    public void select(Date date) {
        if (mDatePicker == null) build();
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        mDatePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        mPicked.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
        if (mHourPicker != null) {
            mHourPicker.setValue(c.get(Calendar.HOUR_OF_DAY));
            mPicked.set(Calendar.HOUR_OF_DAY, mHourPicker.getValue());
        }
        showMessage();
    }

    private void showMessage() {
        mMessage.setText(new SimpleDateFormat(mMessageFormat, Locale.getDefault()).format(mPicked.getTime()));
    }
}
