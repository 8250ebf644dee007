/*
 * Feeds a popup list whose rows show a label from textdata and, when numdata was supplied, a count
 * followed by 条. The row at currentPosition is drawn blue and every other row black3;
 * setCurrentPosition moves that mark and redraws. When numdata is present it is indexed by the
 * same positions as textdata, so it must be at least as long.
 */
package com.welnevex.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnevex.R;

import java.util.List;

public class PopListAdapter extends BaseAdapter {
    private Context context;
    private List textdata, numdata;
    private TextView textView;
    private ViewHolder vh;
    /**
     * Starts at 0, so the first row is highlighted until setCurrentPosition changes it.
     */
    private int currentPosition = 0;

    public PopListAdapter(Context context, List textdata, TextView textView) {
        this.textdata = textdata;
        this.textView = textView;
        this.context = context;
    }

    public PopListAdapter(Context context, List textdata, List numdata, TextView textView) {
        this.textdata = textdata;
        this.numdata = numdata;
        this.textView = textView;
        this.context = context;
    }

    @Override
    public int getCount() {
        return textdata.size();
    }

    @Override
    public Object getItem(int position) {
        return textdata.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pop_list, null);
            vh = new ViewHolder();

            vh.text = (TextView) convertView.findViewById(R.id.item_pop_list_text);
            vh.num = (TextView) convertView.findViewById(R.id.item_pop_list_num);
            convertView.setTag(vh);

        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        vh.text.setText(textdata.get(position).toString());
        // The colour is reset on every bind because a recycled row may still be blue from an
        // earlier highlight.
        vh.text.setTextColor(context.getResources().getColor(R.color.black3));
        if (numdata == null) {
            // Without numdata the count view is hidden, and it is never shown again; numdata is
            // only set in the constructor, so this stays consistent.
            vh.num.setVisibility(View.GONE);
        } else {
            // Row 0 never shows a count: for numdata [a, 12, 5], row 1 shows 12条 and row 2 shows
            // 5条.
            if (position == 0) {
                vh.num.setText("");
            } else {
                vh.num.setText(numdata.get(position).toString() + "条");
            }

        }
        if (currentPosition == position) {
            vh.text.setTextColor(context.getResources().getColor(R.color.blue));

        }

        return convertView;
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
        // Rebinds the visible rows, so the old highlight turns black3 and the new one turns blue.
        notifyDataSetChanged();
    }


    class ViewHolder {
        public TextView text;
        public TextView num;

    }
}
