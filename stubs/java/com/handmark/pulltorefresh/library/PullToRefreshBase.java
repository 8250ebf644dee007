// Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh): the layout that wraps a scrolling view, detects pull-down/pull-up and calls the refresh listeners.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical LinearLayout holding a header label, the refreshable view (built by the subclass
 * from the same Context and AttributeSet, so layouts inflate it) and a footer label. Dragging the
 * refreshable view down from its top (or up from its end) past a threshold refreshes, as do
 * {@link #pullDown()} and {@link #pullUp()}, which drivers and tests call to simulate the gesture.
 * Which directions work follows {@link Mode}, read from the layout attribute {@code ptrMode}.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Directions in which the user may pull, as the attribute ptrMode names them. */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean showHeader() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooter() {
            return this == PULL_FROM_END || this == BOTH;
        }

        static Mode parse(String value) {
            if (value == null) return PULL_FROM_START;
            String v = value.trim();
            try {
                switch (Integer.decode(v)) {
                    case 0: return DISABLED;
                    case 2: return PULL_FROM_END;
                    case 3: return BOTH;
                    default: return PULL_FROM_START;
                }
            } catch (NumberFormatException e) {
                if (v.equalsIgnoreCase("both")) return BOTH;
                if (v.equalsIgnoreCase("disabled")) return DISABLED;
                if (v.equalsIgnoreCase("pullFromEnd") || v.equalsIgnoreCase("pullUpFromBottom")) return PULL_FROM_END;
                return PULL_FROM_START;
            }
        }
    }

    /** Called when either pull finishes past its threshold. */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Called with the direction of the finished pull. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final Label mHeader;
    private final Label mFooter;
    private Mode mMode;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private boolean mRefreshing;
    private final int mTouchSlop;
    private float mDownY;
    private boolean mBeingDragged;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        String mode = null;
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("ptrMode".equals(attrs.getAttributeName(i))) mode = attrs.getAttributeValue(i);
            }
        }
        mMode = Mode.parse(mode);
        mHeader = new Label(context, "下拉刷新", "松开刷新", "正在刷新...");
        mFooter = new Label(context, "上拉加载更多", "松开加载更多", "正在加载...");
        mRefreshableView = createRefreshableView(context, attrs);
        addHeader(mHeader);
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Places the refresh header: above the wrapped view, unless the subclass puts it inside. */
    protected void addHeader(View header) {
        super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Builds the wrapped view from the Context and AttributeSet this layout was inflated with. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the wrapped view shows its first row at the top, so a drag down is a pull. */
    protected boolean isReadyForPullStart() {
        return !mRefreshableView.canScrollVertically(-1);
    }

    /** Whether the wrapped view shows its end, so a drag up is a pull. */
    protected boolean isReadyForPullEnd() {
        return !mRefreshableView.canScrollVertically(1);
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                mHeader.lastUpdated = label;
                mFooter.lastUpdated = label;
                mHeader.refresh();
                mFooter.refresh();
            }

            @Override
            public void setPullLabel(CharSequence pullLabel) {
                mHeader.pull = pullLabel;
                mFooter.pull = pullLabel;
                mHeader.refresh();
                mFooter.refresh();
            }

            @Override
            public void setRefreshingLabel(CharSequence refreshingLabel) {
                mHeader.refreshing = refreshingLabel;
                mFooter.refreshing = refreshingLabel;
                mHeader.refresh();
                mFooter.refresh();
            }

            @Override
            public void setReleaseLabel(CharSequence releaseLabel) {
                mHeader.release = releaseLabel;
                mFooter.release = releaseLabel;
                mHeader.refresh();
                mFooter.refresh();
            }
        };
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    /** Shows the header as refreshing and calls the listener, as a finished pull-down does. */
    public final void setRefreshing() {
        pullDown();
    }

    /**
     * A finished pull from the top: when the mode allows it and no refresh runs, shows the header
     * and calls onRefresh / onPullDownToRefresh. Returns whether a listener was called.
     */
    public final boolean pullDown() {
        return refresh(true);
    }

    /**
     * A finished pull from the end (load more): when the mode allows it and no refresh runs, shows
     * the footer and calls onRefresh / onPullUpToRefresh. Returns whether a listener was called.
     */
    public final boolean pullUp() {
        return refresh(false);
    }

    private boolean refresh(boolean start) {
        if (mRefreshing || !(start ? mMode.showHeader() : mMode.showFooter())) return false;
        mRefreshing = true;
        (start ? mHeader : mFooter).show(Label.REFRESHING);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
            return true;
        }
        if (mOnRefreshListener2 != null) {
            if (start) mOnRefreshListener2.onPullDownToRefresh(this);
            else mOnRefreshListener2.onPullUpToRefresh(this);
            return true;
        }
        return false;
    }

    /** Ends the running refresh and hides the header and footer. */
    public final void onRefreshComplete() {
        mRefreshing = false;
        mHeader.show(Label.HIDDEN);
        mFooter.show(Label.HIDDEN);
    }

    /** Children declared inside this layout in XML go into the refreshable view, as the library does. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mRefreshableView instanceof ViewGroup && child != mHeader && child != mFooter) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mRefreshing) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if ((dy > mTouchSlop && mMode.showHeader() && isReadyForPullStart())
                        || (dy < -mTouchSlop && mMode.showFooter() && isReadyForPullEnd())) {
                    mBeingDragged = true;
                }
                break;
            default:
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mBeingDragged) return super.onTouchEvent(ev);
        float dy = ev.getY() - mDownY;
        boolean start = dy > 0;
        boolean past = Math.abs(dy) > getHeight() / 5f;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mHeader.show(start ? (past ? Label.RELEASE : Label.PULL) : Label.HIDDEN);
                mFooter.show(!start ? (past ? Label.RELEASE : Label.PULL) : Label.HIDDEN);
                return true;
            case MotionEvent.ACTION_UP:
                mBeingDragged = false;
                mHeader.show(Label.HIDDEN);
                mFooter.show(Label.HIDDEN);
                if (past) refresh(start);
                return true;
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                mHeader.show(Label.HIDDEN);
                mFooter.show(Label.HIDDEN);
                return true;
            default:
                return true;
        }
    }

    /** The header or footer line: hidden, or showing the pull, release or refreshing text. */
    private static final class Label extends TextView {
        static final int HIDDEN = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;
        CharSequence pull, release, refreshing, lastUpdated;
        int state = HIDDEN;

        Label(Context context, CharSequence pull, CharSequence release, CharSequence refreshing) {
            super(context);
            this.pull = pull;
            this.release = release;
            this.refreshing = refreshing;
            setGravity(Gravity.CENTER);
            setTextColor(Color.DKGRAY);
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
            setPadding(pad, pad, pad, pad);
            setVisibility(GONE);
        }

        void show(int newState) {
            state = newState;
            refresh();
        }

        void refresh() {
            if (state == HIDDEN) {
                setVisibility(GONE);
                return;
            }
            CharSequence main = state == PULL ? pull : state == RELEASE ? release : refreshing;
            setText(lastUpdated == null ? main : main + "\n" + lastUpdated);
            setVisibility(VISIBLE);
        }
    }
}
