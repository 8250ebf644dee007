/*
 * Gives touch feedback on a picture: a gray multiply filter darkens it on press, and the filter is
 * cleared on release or cancel.
 */
package com.welnevex.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A cell of MyGridImageView: darkens while pressed, so a tap on a picture shows.
 */
public class GridImageViewlocal extends ImageView {

    public GridImageViewlocal(Context context) {
        super(context);
    }

    public GridImageViewlocal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                clearColorFilter();
                break;
        }
        // Passing the event to ImageView keeps its click handling, so the grid's click listener
        // still fires after the darkening.
        return super.onTouchEvent(event);
    }
}
