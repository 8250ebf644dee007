// Stand-in for the nine-grid image library (com.jaeger.ninegridimageview): tells the grid how to show each image and what a tap does.
package com.jaeger.ninegridimageview;

import android.content.Context;
import android.widget.ImageView;

import java.util.List;

/** Loads one item into its ImageView; a tap on image index reports the whole list. */
public abstract class NineGridImageViewAdapter<T> {

    protected abstract void onDisplayImage(Context context, ImageView imageView, T t);

    protected void onItemImageClick(Context context, int index, List<T> list) {
    }
}
