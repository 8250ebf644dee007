package com.welnevex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welnevex.R;
import com.welnevex.wuliu.qiangkongwei.GlideCircleTransform;

/**
 * Shows avatars cut to a circle; getImg loads one into any ImageView.
 */
public class CircleImageView extends ImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads the picture at url, cut to a circle; the default avatar shows while loading and on failure. */
    public static void getImg(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar)
                .transform(new GlideCircleTransform(context)).into(imageView);
    }

    /** Shows a picture already decoded (a new avatar before upload), cut to a circle. */
    public static void getImg(Context context, Bitmap bitmap, ImageView imageView) {
        if (bitmap == null) {
            return;
        }
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        drawable.setCircular(true);
        imageView.setImageDrawable(drawable);
    }
}
