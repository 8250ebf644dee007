/*
 * Adapter over the caller's list of Baidu PoiInfo places, inflating the caller's row layout, which
 * must contain the name, address and check-mark views. A check mark appears only on the row whose
 * position equals the stored selection.
 */
package com.welnevex.wuliu.baidumap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.welnevex.R;

import java.util.List;

/**
 * Places around the map centre: name and address per row; the selected row shows its check mark.
 */
public class BaiduMapAdatper extends BaseAdapter {
    private final Context context;
    private final List<PoiInfo> list;
    private final int layoutId;
    /**
     * Starts at 0, so the first row is checked until setSelection is called. An index outside the
     * list checks no row.
     */
    private int selection;

    public BaiduMapAdatper(Context context, List<PoiInfo> list, int layoutId) {
        this.context = context;
        this.list = list;
        this.layoutId = layoutId;
    }

    /**
     * Only stores the index. Rows already on screen change when the list rebinds them, for example
     * after notifyDataSetChanged.
     */
    public void setSelection(int selection) {
        this.selection = selection;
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
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        PoiInfo info = list.get(position);
        ((TextView) convertView.findViewById(R.id.adapter_baidumap_location_name)).setText(info.name);
        ((TextView) convertView.findViewById(R.id.adapter_baidumap_location_address)).setText(info.address);
        // Visibility is set both ways because rows are recycled: a row that was checked must be
        // cleared when it is reused for another position.
        convertView.findViewById(R.id.adapter_baidumap_location_checked)
                .setVisibility(position == selection ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
