package com.welnevex.utils;

import android.content.Context;
import android.widget.ImageView;

import java.util.List;

/**
 * Subclasses must supply onDisplayImage. Clicks do nothing unless onItemImageClick is overridden.
 */
public abstract class MyGridImageViewAdapter<T> {

    /**
     * 点击图片时回调，默认不做处理
     *
     * @param context 上下文
     * @param index   被点击图片的位置
     * @param t       数据列表
     */
    protected void onItemImageClick(Context context, int index, List<T> t) {

    }

    /**
     * 生成 imageView
     *
     * @param context 上下文
     * @return imageView 对象
     */
    protected ImageView generateImageView(Context context) {
        GridImageViewlocal local = new GridImageViewlocal(context);
        // CENTER_CROP scales the image to cover the whole view and trims the overflow, so every
        // cell is filled.
        local.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return local;
    }

    /**
     * 加载图片，调用具体的方法方法来显示图片，开发人员应该知道该怎么加载图片
     *
     * @param context   上下文
     * @param imageView 显示图片的 ImageView
     * @param t         实体类
     */
    protected abstract void onDisplayImage(Context context, ImageView imageView, T t);

}
