/*
 * Builds a minus button, a decimal number field and a plus button. The buttons move the amount by
 * STEP through setAmount and show, while typing sets the amount directly in afterTextChanged
 * without rewriting the field. The watcher is added after the first show, so the initial text does
 * not pass through it.
 */
package com.welnevex.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnevex.utils.MyUtils;

import java.math.BigDecimal;

/**
 * Money amount in yuan: "－ [amount] ＋", typed or stepped by 100, never below 0.
 */
public class AmountView extends LinearLayout implements View.OnClickListener, TextWatcher {

    private static final double STEP = 100;
    private final TextView minus, plus;
    private final EditText value;
    private double amount;

    public AmountView(Context context) {
        this(context, null);
    }

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = MyUtils.dip2px(getContext(), 8);
        minus = new TextView(context);
        minus.setText("－");
        minus.setPadding(pad * 2, pad, pad * 2, pad);
        addView(minus);
        value = new EditText(context);
        value.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        value.setGravity(Gravity.CENTER);
        value.setMinEms(4);
        addView(value);
        plus = new TextView(context);
        plus.setText("＋");
        plus.setPadding(pad * 2, pad, pad * 2, pad);
        addView(plus);
        minus.setOnClickListener(this);
        plus.setOnClickListener(this);
        show();
        value.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        // Minus never goes negative, e.g. 50 − 100 = −50 is raised to 0 by setAmount.
        setAmount(v == plus ? amount + STEP : amount - STEP);
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = Math.max(0, amount);
        show();
    }

    private void show() {
        // Formats through the double's decimal string so whole values show no fraction, e.g. 300.0
        // becomes "300" and 12.50 becomes "12.5".
        String s = new BigDecimal(String.valueOf(amount)).stripTrailingZeros().toPlainString();
        // Writing only when the text differs leaves the field and cursor alone when they already
        // match.
        if (!s.equals(value.getText().toString())) {
            value.setText(s);
            value.setSelection(s.length());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            // Empty text counts as 0, a negative number is clamped to 0 in the amount only, and
            // unparseable text such as "." also gives 0.
            amount = s.length() == 0 ? 0 : Math.max(0, Double.parseDouble(s.toString()));
        } catch (NumberFormatException e) {
            amount = 0;
        }
    }
}
