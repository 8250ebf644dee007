// Stand-in for the tab layout library (com.flyco.tablayout): a scrolling row of tabs bound to a ViewPager, with an underline on the current tab and a count badge per tab.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

/**
 * One tab a page, titled with the adapter's page titles. Tapping a tab shows its page; paging
 * moves the selection and the underline. showMsg/hideMsg put or remove a red count badge at the
 * tab's title.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private static final int SELECTED = 0xFF1E88E5;
    private static final int UNSELECTED = 0xFF666666;

    private final LinearLayout mTabs;
    private final Paint mIndicator = new Paint();
    private final float mDensity;
    private ViewPager mViewPager;
    private OnTabSelectListener mListener;
    private int mCurrent;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        mTabs = new LinearLayout(context);
        addView(mTabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mIndicator.setColor(SELECTED);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        mTabs.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // A pager with no adapter gives an empty tab row in this stub, whereas the FlycoTabLayout
        // SlidingTabLayout throws IllegalStateException when the ViewPager or its adapter is null.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) addTab(i, adapter.getPageTitle(i));
        select(viewPager.getCurrentItem());
    }

    private void addTab(final int position, CharSequence title) {
        FrameLayout tab = new FrameLayout(getContext());
        int pad = (int) (15 * mDensity);
        tab.setPadding(pad, 0, pad, 0);
        TextView text = new TextView(getContext());
        text.setText(title);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setGravity(Gravity.CENTER);
        tab.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        TextView msg = new TextView(getContext());
        msg.setTextColor(Color.WHITE);
        msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        msg.setGravity(Gravity.CENTER);
        msg.setMinWidth((int) (16 * mDensity));
        msg.setPadding((int) (4 * mDensity), 0, (int) (4 * mDensity), 0);
        GradientDrawable badge = new GradientDrawable();
        badge.setCornerRadius(8 * mDensity);
        badge.setColor(Color.RED);
        msg.setBackground(badge);
        msg.setVisibility(GONE);
        tab.addView(msg, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mViewPager.getCurrentItem() != position) {
                    mViewPager.setCurrentItem(position);
                    if (mListener != null) mListener.onTabSelect(position);
                } else if (mListener != null) {
                    mListener.onTabReselect(position);
                }
            }
        });
        mTabs.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void select(int position) {
        mCurrent = position;
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            TextView text = (TextView) ((ViewGroup) mTabs.getChildAt(i)).getChildAt(0);
            text.setTextColor(i == position ? SELECTED : UNSELECTED);
        }
        View tab = mTabs.getChildAt(position);
        if (tab != null) smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
        invalidate();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    /** Shows num on the tab's badge. */
    public void showMsg(int position, int num) {
        TextView msg = msg(position);
        if (msg == null) return;
        msg.setText(String.valueOf(num));
        msg.setVisibility(VISIBLE);
    }

    public void hideMsg(int position) {
        TextView msg = msg(position);
        if (msg != null) msg.setVisibility(GONE);
    }

    /** Places the tab's badge leftPadding dp in from the tab's end and bottomPadding dp down from its top. */
    public void setMsgMargin(int position, float leftPadding, float bottomPadding) {
        TextView msg = msg(position);
        if (msg == null) return;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) msg.getLayoutParams();
        lp.rightMargin = (int) (leftPadding * mDensity);
        lp.topMargin = (int) (bottomPadding * mDensity);
        msg.setLayoutParams(lp);
    }

    private TextView msg(int position) {
        if (position < 0 || position >= mTabs.getChildCount()) return null;
        return (TextView) ((ViewGroup) mTabs.getChildAt(position)).getChildAt(1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = mTabs.getChildAt(mCurrent);
        if (tab == null) return;
        float height = 2 * mDensity;
        canvas.drawRect(tab.getLeft(), getHeight() - height, tab.getRight(), getHeight(), mIndicator);
    }
}
