/*
 * Holds up to nine pictures as child ImageViews built by an adapter. setImagesData rebuilds the
 * children and wires each click to the adapter with the cell's index and the whole list. onMeasure
 * sizes square cells from the width, and onLayout places them row by row. setAdapter must be
 * called before setImagesData, or no cells are made.
 */
package com.welnevex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays pictures out in a grid of up to three columns and nine cells, square cells with a small
 * gap; each cell is made and filled by the MyGridImageViewAdapter.
 */
public class MyGridImageView<T> extends ViewGroup {
    private static final int COLUMNS = 3;
    private static final int MAX = 9;
    private final int gap;
    private MyGridImageViewAdapter<T> adapter;
    private List<T> data = new ArrayList<>();

    public MyGridImageView(Context context) {
        this(context, null);
    }

    public MyGridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = MyUtils.dip2px(context, 4);
    }

    public void setAdapter(MyGridImageViewAdapter<T> adapter) {
        this.adapter = adapter;
    }

    public void setImagesData(List<T> list) {
        removeAllViews();
        // A null list is stored as an empty one, so the click handlers never see a null list.
        data = list == null ? new ArrayList<T>() : list;
        if (adapter == null) {
            return;
        }
        // Items past the ninth stay in data and are still passed to onItemImageClick, but they get
        // no cell.
        for (int i = 0; i < Math.min(MAX, data.size()); i++) {
            final int index = i;
            ImageView imageView = adapter.generateImageView(getContext());
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.onItemImageClick(getContext(), index, data);
                }
            });
            addView(imageView);
            adapter.onDisplayImage(getContext(), imageView, data.get(i));
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // For example, with a width of 1080 px, no padding and a gap of 12 px, each cell is (1080
        // - 24) / 3 = 352 px.
        int cell = (width - getPaddingLeft() - getPaddingRight() - gap * (COLUMNS - 1)) / COLUMNS;
        // This is a ceiling division: 4 children give 2 rows, and 0 children give 0 rows, which
        // gives a height of 0.
        int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY));
        }
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * gap + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The column comes from i % 3 and the row from i / 3. For example, child 4 is in
            // column 1, row 1, at left = padding + 352 + 12.
            int left = getPaddingLeft() + (i % COLUMNS) * (child.getMeasuredWidth() + gap);
            int top = getPaddingTop() + (i / COLUMNS) * (child.getMeasuredHeight() + gap);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
