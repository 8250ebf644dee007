// Stand-in for the nine-grid image library (com.jaeger.ninegridimageview): lays out up to nine ImageViews in a grid and fills them through its adapter.
package com.jaeger.ninegridimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Up to nine square images: one to three in a row, four as two by two, more in rows of three.
 * A tap on an image calls the adapter's onItemImageClick with its index.
 */
public class NineGridImageView<T> extends ViewGroup {

    private static final int MAX = 9;
    private NineGridImageViewAdapter<T> mAdapter;
    private List<T> mImages;
    private final int mGap;
    private int mColumns = 1;

    public NineGridImageView(Context context) {
        this(context, null);
    }

    public NineGridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The gap is fixed here at 4 dp, and the AttributeSet is not read, unlike the library,
        // which takes the gap from the imgGap layout attribute.
        mGap = (int) (4 * context.getResources().getDisplayMetrics().density);
    }

    public void setAdapter(NineGridImageViewAdapter<T> adapter) {
        mAdapter = adapter;
    }

    public void setImagesData(List<T> images) {
        mImages = images;
        removeAllViews();
        if (images == null || images.isEmpty()) {
            requestLayout();
            return;
        }
        int count = Math.min(images.size(), MAX);
        mColumns = count <= 3 ? count : count == 4 ? 2 : 3;
        for (int i = 0; i < count; i++) {
            final int index = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mAdapter != null) mAdapter.onItemImageClick(getContext(), index, mImages);
                }
            });
            addView(imageView, generateDefaultLayoutParams());
            if (mAdapter != null) mAdapter.onDisplayImage(getContext(), imageView, images.get(i));
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        if (count == 0 || width == 0) {
            setMeasuredDimension(width, 0);
            return;
        }
        int cell = (width - getPaddingLeft() - getPaddingRight() - mGap * 2) / 3;
        int rows = (count + mColumns - 1) / mColumns;
        int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) getChildAt(i).measure(spec, spec);
        setMeasuredDimension(width, rows * cell + (rows - 1) * mGap + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int cell = child.getMeasuredWidth();
            int left = getPaddingLeft() + (i % mColumns) * (cell + mGap);
            int top = getPaddingTop() + (i / mColumns) * (cell + mGap);
            child.layout(left, top, left + cell, top + cell);
        }
    }
}
