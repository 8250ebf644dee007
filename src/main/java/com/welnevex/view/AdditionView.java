/*
 * Builds a horizontal row of three text cells, minus, value and plus, whose taps step an integer
 * amount through setAmount. setAmount is the single path that clamps to the minimum, updates the
 * middle cell and tells the listener. setMin reuses it to raise the amount when the floor moves
 * above it.
 */
package com.welnevex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnevex.utils.MyUtils;

/**
 * Whole-number counter "－ n ＋" that never goes below its minimum (default 1).
 */
public class AdditionView extends LinearLayout implements View.OnClickListener {

    public interface OnAdditionChangeListener {
        void onAmountChange(View view, int amount);
    }

    private final TextView minus, plus, value;
    private int min = 1;
    private int amount = 1;
    private OnAdditionChangeListener listener;

    public AdditionView(Context context) {
        this(context, null);
    }

    public AdditionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = MyUtils.dip2px(getContext(), 8);
        minus = cell(context, "－", pad);
        value = cell(context, String.valueOf(amount), pad);
        plus = cell(context, "＋", pad);
        minus.setOnClickListener(this);
        plus.setOnClickListener(this);
    }

    private TextView cell(Context context, String s, int pad) {
        TextView tv = new TextView(context);
        tv.setText(s);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(pad * 2, pad, pad * 2, pad);
        addView(tv);
        return tv;
    }

    @Override
    public void onClick(View v) {
        if (v == minus) {
            // At the minimum a tap does nothing, e.g. with min 1 and amount 1 the count stays 1.
            if (amount > min) {
                setAmount(amount - 1);
            }
        } else if (v == plus) {
            setAmount(amount + 1);
        }
    }

    public void setOnAmountChangeListener(OnAdditionChangeListener listener) {
        this.listener = listener;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
        // Only raises: lowering the minimum keeps the current amount, e.g. amount 3 with a new min
        // of 1 stays 3.
        if (amount < min) {
            setAmount(min);
        }
    }

    public int getAmount() {
        return amount;
    }

    /** Values below the minimum are raised to it; the listener hears every change. */
    public void setAmount(int amount) {
        int a = Math.max(amount, min);
        // Comparing before storing means the listener hears only real changes, e.g. setAmount(0)
        // with min 1 and amount 1 clamps to 1 and stays silent.
        boolean changed = a != this.amount;
        this.amount = a;
        value.setText(String.valueOf(a));
        if (changed && listener != null) {
            listener.onAmountChange(this, a);
        }
    }
}
