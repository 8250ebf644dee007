package com.welnevex.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Overlay over a list while it loads: "加载中…" at first, then hidden on success, "暂无数据" when
 * the list came back empty, or "加载失败" on error.
 */
public class CommonLoadingView extends FrameLayout {

    private final TextView text;

    public CommonLoadingView(Context context) {
        this(context, null);
    }

    public CommonLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.DKGRAY);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        text.setText("加载中…");
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void loadSuccess() {
        loadSuccess(false);
    }

    /**
     * @param isEmpty true when the answer held no rows.
     */
    public void loadSuccess(boolean isEmpty) {
        if (isEmpty) {
            text.setText("暂无数据");
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    public void loadError() {
        text.setText("加载失败");
        setVisibility(View.VISIBLE);
    }
}
