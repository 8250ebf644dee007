/*
 * Shows each car category's title in the platform's single-text list row. The list is held by
 * reference and may be null.
 */
package com.welnevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnevex.Entity.YunJiaCheXingInfo;

import java.util.List;

/**
 * Car categories for the freight-rate query, one title per row.
 */
public class Adapter_yunjia_chexing extends BaseAdapter {
    private final Context context;
    private final List<YunJiaCheXingInfo> list;

    public Adapter_yunjia_chexing(Context context, List<YunJiaCheXingInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested and getItem and getView never
        // touch it.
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
        if (convertView == null) {
            // The built-in simple_list_item_1 layout supplies the text1 view, which is reused
            // across recycled rows.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(list.get(position).getTitle());
        return convertView;
    }
}
