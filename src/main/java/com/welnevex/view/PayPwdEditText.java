package com.welnevex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * Pay-password box: a digits-only field drawn as a row of cells with one dot per digit typed.
 * Call initStyle once; getPwdText gives the digits typed so far.
 */
public class PayPwdEditText extends AppCompatEditText {

    private int pwdLength = 6;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float dotRadius;

    public PayPwdEditText(Context context) {
        this(context, null);
    }

    public PayPwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setTextColor(Color.TRANSPARENT);
        setCursorVisible(false);
        setLongClickable(false);
    }

    /**
     * @param bgResId        background of the whole box
     * @param pwdLength      number of digits
     * @param splitLineWidth width of the lines between cells, in dp
     * @param splitLineColor colour resource of those lines
     * @param pwdColor       colour resource of the dots
     * @param pwdSize        dot size in sp
     */
    public void initStyle(int bgResId, int pwdLength, float splitLineWidth, int splitLineColor, int pwdColor, int pwdSize) {
        this.pwdLength = pwdLength;
        setBackgroundResource(bgResId);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(pwdLength)});
        linePaint.setColor(getResources().getColor(splitLineColor));
        linePaint.setStrokeWidth(Math.max(1, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, splitLineWidth, getResources().getDisplayMetrics())));
        dotPaint.setColor(getResources().getColor(pwdColor));
        dotRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, pwdSize, getResources().getDisplayMetrics()) / 3;
        invalidate();
    }

    public String getPwdText() {
        return getText() == null ? "" : getText().toString();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = getWidth() / (float) pwdLength;
        for (int i = 1; i < pwdLength; i++) {
            canvas.drawLine(cell * i, 0, cell * i, getHeight(), linePaint);
        }
        int typed = getText() == null ? 0 : getText().length();
        for (int i = 0; i < typed && i < pwdLength; i++) {
            canvas.drawCircle(cell * i + cell / 2, getHeight() / 2f, dotRadius, dotPaint);
        }
    }
}
