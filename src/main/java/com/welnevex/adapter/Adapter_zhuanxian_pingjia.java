/*
 * Turns review strings into plain padded text rows built in code, with no layout file.
 */
package com.welnevex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnevex.utils.MyUtils;

import java.util.List;

/**
 * Reviews under an express line, one text per row; a null list shows none.
 */
public class Adapter_zhuanxian_pingjia extends BaseAdapter {
    private final Context context;
    private final List<String> list;

    public Adapter_zhuanxian_pingjia(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
        // Rows are bare TextViews, so a recycled convertView is always one of these and the cast
        // holds.
        TextView tv = (TextView) convertView;
        if (tv == null) {
            tv = new TextView(context);
            // 6dp of padding on every side, converted to pixels. It is set only when the view is
            // first made; recycled views keep it.
            int pad = MyUtils.dip2px(context, 6);
            tv.setPadding(pad, pad, pad, pad);
        }
        tv.setText(list.get(position));
        return tv;
    }
}
