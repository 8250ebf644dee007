// Stand-in for the banner pager library (com.jude.rollviewpager): a ViewPager that pages on by itself, with a page indicator over its bottom edge.
package com.jude.rollviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * Holds a ViewPager and a HintView. While playing (after resume, with more than one page) it
 * moves to the next page every play delay, back to the first after the last; the slide takes the
 * animation duration. The hint view follows the current page.
 */
public class RollPagerView extends RelativeLayout {

    private final ViewPager mViewPager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private View mHintView;
    private int mHintAlpha = 80;
    private int mDelay = 3000;
    private boolean mPlaying = true;
    private PagerAdapter mAdapter;

    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            if (!mPlaying || mAdapter == null || mAdapter.getCount() <= 1) return;
            int next = (mViewPager.getCurrentItem() + 1) % mAdapter.getCount();
            mViewPager.setCurrentItem(next, next != 0);
            mHandler.postDelayed(this, mDelay);
        }
    };

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            initHint();
            restart();
        }
    };

    public RollPagerView(Context context) {
        this(context, null);
    }

    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mHintView instanceof HintView) ((HintView) mHintView).setCurrent(position);
            }
        });
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null) mAdapter.unregisterDataSetObserver(mObserver);
        mAdapter = adapter;
        mViewPager.setAdapter(adapter);
        adapter.registerDataSetObserver(mObserver);
        initHint();
        restart();
    }

    public void setPlayDelay(int delay) {
        mDelay = delay;
        restart();
    }

    /** The time a slide to the next page takes, set on the ViewPager's scroller. */
    public void setAnimationDurtion(final int duration) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(mViewPager, new Scroller(getContext(), new DecelerateInterpolator()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (ReflectiveOperationException e) {
            // the ViewPager keeps its own slide time
        }
    }

    /** The hint view's background alpha, 0 (clear) to 255 (black). */
    public void setHintAlpha(int alpha) {
        mHintAlpha = alpha;
        if (mHintView != null) mHintView.setBackgroundColor(Color.argb(mHintAlpha, 0, 0, 0));
    }

    public void setHintView(HintView hintView) {
        if (mHintView != null) removeView(mHintView);
        if (!(hintView instanceof View)) {
            mHintView = null;
            return;
        }
        mHintView = (View) hintView;
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        mHintView.setPadding(pad, pad, pad, pad);
        mHintView.setBackgroundColor(Color.argb(mHintAlpha, 0, 0, 0));
        addView(mHintView, lp);
        initHint();
    }

    private void initHint() {
        if (mHintView instanceof HintView && mAdapter != null) {
            ((HintView) mHintView).initView(mAdapter.getCount(), Gravity.CENTER_HORIZONTAL);
            ((HintView) mHintView).setCurrent(mViewPager.getCurrentItem());
        }
    }

    /** Stops paging on. */
    public void pause() {
        mPlaying = false;
        mHandler.removeCallbacks(mNext);
    }

    /** Starts paging on again. */
    public void resume() {
        mPlaying = true;
        restart();
    }

    private void restart() {
        mHandler.removeCallbacks(mNext);
        if (mPlaying) mHandler.postDelayed(mNext, mDelay);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restart();
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mNext);
        super.onDetachedFromWindow();
    }
}
