/*
 * Fills a list of search results, one ChaXunJieGuoKuaiCheInfo per row, showing company, from and
 * to text, a formatted amount and up to five optional tag labels. A footer is modelled as a null
 * element in the same list: addFooterView appends the null and keeps the view, and getView returns
 * that view when it meets the null. removeAllFooterView strips the nulls again. Neither footer
 * method calls notifyDataSetChanged, so the list view only sees the change on its next refresh.
 */
package com.welnevex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnevex.Entity.ChaXunJieGuoKuaiCheInfo;
import com.welnevex.R;

import java.text.DecimalFormat;
import java.util.List;

public class Adapter_chaxun_zhuanxian extends BaseAdapter {
    List<ChaXunJieGuoKuaiCheInfo> list;
    Context context;
    LayoutInflater inflater;
    View footview;


    public Adapter_chaxun_zhuanxian(Context context, List<ChaXunJieGuoKuaiCheInfo> list  ) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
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
        // A new row is inflated on every call, so tags hidden in the layout stay hidden unless
        // their field is non-empty.
        View view = inflater.inflate(R.layout.item_zhuanxian_chaxunjieguo, null);
        TextView name = (TextView) view.findViewById(R.id.tv_name);
        TextView tv_item_start = (TextView) view.findViewById(R.id.tv_item_start);
        TextView tv_item_end = (TextView) view.findViewById(R.id.tv_item_end);
        TextView tv_amt = (TextView) view.findViewById(R.id.tv_amt);
        TextView pei = (TextView) view.findViewById(R.id.pei);
        TextView dao = (TextView) view.findViewById(R.id.dao);
        TextView bao = (TextView) view.findViewById(R.id.bao);
        TextView ti = (TextView) view.findViewById(R.id.ti);
        TextView song = (TextView) view.findViewById(R.id.song);
        if (list.size() > 0) {
            ChaXunJieGuoKuaiCheInfo info = list.get(position);
            // A footer row returns the stored footview instead of the inflated row. If
            // addFooterView was called more than once, every null shows the last view passed in.
            if (info == null) {
                // a null entry marks the footer
                return footview;
            } else {
                name.setText(info.getCompany());
                tv_item_start.setText(info.getFrtext());
                tv_item_end.setText(info.getTrtext());
                // The "0.##" pattern drops trailing zeros and keeps at most two decimals, so
                // "12.50" shows as "12.5" and "3.00" as "3". The amount must parse as a number, or
                // parseDouble throws.
                DecimalFormat df = new DecimalFormat("0.##");
                tv_amt.setText( df.format(Double.parseDouble(info.getAmt())));
                if (!TextUtils.isEmpty(info.getPensate())){
                    pei.setText(info.getPensate());
                    pei.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(info.getEtext())){
                    dao.setText(info.getEtext());
                    dao.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(info.getInsure())){
                    bao.setText(info.getInsure());
                    bao.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(info.getGtype())){
                    ti.setText(info.getGtype());
                    ti.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(info.getEtype())){
                    song.setText(info.getEtype());
                    song.setVisibility(View.VISIBLE);
                }
            }
        }
        return view;
    }
    public void addFooterView(View v) {
        // Appends a null to the caller's list, so getCount grows by one and the last row becomes
        // the footer.
        list.add(list.size(), null);
        footview = v;
    }

    public void removeAllFooterView() {
        // The loop runs backwards so that removing an element does not shift the indices still to
        // be checked. Every null is removed, including nulls that addFooterView did not add.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i) == null) {
                list.remove(i);
            }
        }
    }

}
