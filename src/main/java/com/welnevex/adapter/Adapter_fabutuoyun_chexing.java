/*
 * Builds one row per added vehicle from the shared list, with a detail block folded or unfolded
 * per item. The fold state lives on each AddCarInFo, not in the view, so it survives row recycling
 * and scrolling.
 */
package com.welnevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnevex.Entity.AddCarInFo;
import com.welnevex.R;
import com.welnevex.utils.MyUtils;

import java.util.List;

/**
 * Vehicles added to a consignment: model and count; a tap on the row shows or hides the type,
 * valuation and whether the car can be driven (the bean's zhankai flag).
 */
public class Adapter_fabutuoyun_chexing extends BaseAdapter {
    /**
     * Indexed by ctype: slot 0 is blank and only 1 to 3 carry labels.
     */
    private static final String[] TYPES = {"", "新车", "二手车", "私家车"};
    private final Context context;
    private final List<AddCarInFo> list;

    public Adapter_fabutuoyun_chexing(Context context, List<AddCarInFo> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fabutuoyun_chexing, parent, false);
        }
        final AddCarInFo info = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_fbty_name)).setText(info.getName());
        ((TextView) convertView.findViewById(R.id.tv_fbty_cnt)).setText("x" + info.getCnt());
        int ctype = info.getCtype();
        ((TextView) convertView.findViewById(R.id.tv_fbty_type)).setText(ctype > 0 && ctype < TYPES.length ? TYPES[ctype] : "");
        String esti = info.getEsti();
        ((TextView) convertView.findViewById(R.id.tv_fbty_esti)).setText(esti == null ? "" : "估值" + MyUtils.changeguideformat(esti) + "万");
        ((TextView) convertView.findViewById(R.id.tv_fbty_rable)).setText("1".equals(info.getRable()) ? "能起运" : "不能起运");
        final View detail = convertView.findViewById(R.id.ly_fbty_detail);
        detail.setVisibility(info.isZhankai() ? View.VISIBLE : View.GONE);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click flips the item's flag and updates the block directly, so no list
                // refresh is needed.
                info.setZhankai(!info.isZhankai());
                detail.setVisibility(info.isZhankai() ? View.VISIBLE : View.GONE);
            }
        });
        return convertView;
    }
}
