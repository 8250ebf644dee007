/*
 * Adapts voucher image records to a grid of fixed-size square cells, loading each image from the
 * carrier host plus the record's src path. The list is held by reference, not copied, so the
 * screen edits it in place and must notify the adapter afterwards.
 */
package com.welnevex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welnevex.R;
import com.welnevex.utils.MyUtils;
import com.welnevex.wuliu.dingdanguanli.FillCarInFormationBean.ImgpacksBean;

import java.util.List;

/**
 * Grid of voucher photos (交车单, 保单). A null entry, which the screen keeps last while editing,
 * is the "add photo" cell.
 */
public class Adapter_JCD_grd extends BaseAdapter {
    private final Context context;
    private final List<ImgpacksBean> list;

    public Adapter_JCD_grd(Context context, List<ImgpacksBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView img = (ImageView) convertView;
        if (img == null) {
            img = new ImageView(context);
            // Cells are 100dp square, converted to pixels for the screen density.
            int size = MyUtils.dip2px(context, 100);
            img.setLayoutParams(new AbsListView.LayoutParams(size, size));
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        ImgpacksBean info = list.get(position);
        if (info == null) {
            // Clearing first stops a load still pending on a recycled cell from overwriting the
            // add-photo icon.
            Glide.clear(img);
            img.setImageResource(R.drawable.icon_picture_theorder);
        } else {
            // src is appended with no separator, so a src of /a.jpg yields the host followed
            // directly by /a.jpg.
            Glide.with(context).load("https://m.2.carrier.example" + info.getSrc()).placeholder(R.drawable.log_defout).error(R.drawable.log_defout).into(img);
        }
        return img;
    }
}
