// Stand-in for the vertical ticker library (com.paradoxie.autoscrolltextview): a TextSwitcher that slides through a list of texts, one at a time.
package com.paradoxie.autoscrolltextview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;

/**
 * Shows the texts of setTextList in turn: each stays for the still time, then slides up out while
 * the next slides in over the animation time, from startAutoScroll until stopAutoScroll.
 */
public class VerticalTextview extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ArrayList<String> mTexts = new ArrayList<>();
    private int mIndex = -1;
    private float mTextSize = 14;
    private int mPadding = 5;
    private int mTextColor = 0xFF000000;
    private long mStillTime = 3000;
    private boolean mScrolling;

    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            if (!mScrolling || mTexts.isEmpty()) return;
            mIndex = (mIndex + 1) % mTexts.size();
            ((TextView) getChildAt((getDisplayedChild() + 1) % getChildCount())).setText(mTexts.get(mIndex));
            showNext();
            mHandler.postDelayed(this, mStillTime);
        }
    };

    public VerticalTextview(Context context) {
        this(context, null);
    }

    public VerticalTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(this);
        setAnimTime(300);
    }

    /** Text size in sp, padding in px and colour of the shown lines. */
    public void setText(float textSize, int padding, int textColor) {
        mTextSize = textSize;
        mPadding = padding;
        mTextColor = textColor;
        for (int i = 0; i < getChildCount(); i++) style((TextView) getChildAt(i));
    }

    public void setTextList(ArrayList<String> texts) {
        mTexts = texts == null ? new ArrayList<String>() : new ArrayList<>(texts);
        mIndex = -1;
    }

    public void setTextStillTime(long time) {
        mStillTime = time;
    }

    public void setAnimTime(long animDuration) {
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(animDuration);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(animDuration);
        setInAnimation(in);
        setOutAnimation(out);
    }

    public void startAutoScroll() {
        mScrolling = true;
        mHandler.removeCallbacks(mNext);
        mNext.run();
    }

    public void stopAutoScroll() {
        mScrolling = false;
        mHandler.removeCallbacks(mNext);
    }

    @Override
    public View makeView() {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        view.setMaxLines(1);
        view.setEllipsize(TextUtils.TruncateAt.END);
        style(view);
        return view;
    }

    private void style(TextView view) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
        view.setPadding(mPadding, mPadding, mPadding, mPadding);
        view.setTextColor(mTextColor);
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mNext);
        super.onDetachedFromWindow();
    }
}
