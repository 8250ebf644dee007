/*
 * Binds TiXianjiLuInfo rows for the frozen-funds history through BaseQuickAdapter, showing title,
 * signed amount, time and the balance after the change.
 */
package com.welnevex.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welnevex.Entity.TiXianjiLuInfo;
import com.welnevex.R;

import java.text.DecimalFormat;
import java.util.List;

public class Adapter_dongjie extends BaseQuickAdapter<TiXianjiLuInfo, BaseViewHolder> {

    List<TiXianjiLuInfo> data;
    Context context;


    public Adapter_dongjie(Context context, @LayoutRes int layoutResId, @Nullable List<TiXianjiLuInfo> data) {
        super(layoutResId, data);
        this.context = context;
        this.data = data;
    }

    @Override
    protected void convert(BaseViewHolder holder, final TiXianjiLuInfo bean) {
        DecimalFormat df = new DecimalFormat("0.##");
        // A stat of "1" puts "+" after the "冻结" prefix, and any other value puts "-". An amt of
        // "100.50" under stat "1" is shown as "冻结 +100.5". The balance is appended unformatted
        // after "余额".
        holder.setText(R.id.tv_title, bean.getTitle())
                .setText(R.id.tv_qian, ("1".equals(bean.getStat()) ? "冻结 +" : "冻结 -") +df.format(Double.parseDouble(bean.getAmt())))
                .setText(R.id.tv_time, bean.getAtime())
                .setText(R.id.tv_yue, "余额" + bean.getNamt());

    }
}
