/*
 * Adapter that shows each AutoCompleteEntity of the caller's list in the platform two-line row:
 * the key on the first line, and city plus district on the second. The list is the caller's own
 * object, so changes to it show after notifyDataSetChanged.
 */
package com.welnevex.wuliu.baidumap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Search suggestions of the map picker: the place name, and its city and district below.
 */
public class AutoCompleteAdapter extends BaseAdapter {
    private final Context context;
    private final List<AutoCompleteEntity> list;

    public AutoCompleteAdapter(Context context, List<AutoCompleteEntity> list) {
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
        if (convertView == null) {
            // Inflates only when no row is recycled. A reused row has both lines set again below,
            // so no earlier text remains.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        AutoCompleteEntity entity = list.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(entity.getKey());
        // Null parts become empty and are joined with no separator: city 杭州市 with a null district
        // gives 杭州市.
        String city = entity.getCity() == null ? "" : entity.getCity();
        String district = entity.getDistrict() == null ? "" : entity.getDistrict();
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(city + district);
        return convertView;
    }
}
