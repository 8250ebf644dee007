/*
 * Binds TiXianjiLuInfo rows like Adapter_dongjie, showing title, signed frozen amount and time but
 * no balance line.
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

public class Adapter_dongjie_zhifu extends BaseQuickAdapter<TiXianjiLuInfo, BaseViewHolder> {

    List<TiXianjiLuInfo> data;
    Context context;


    public Adapter_dongjie_zhifu(Context context, @LayoutRes int layoutResId, @Nullable List<TiXianjiLuInfo> data) {
        super(layoutResId, data);
        this.context = context;
        this.data = data;
    }

    @Override
    protected void convert(BaseViewHolder holder, final TiXianjiLuInfo bean) {
        DecimalFormat df = new DecimalFormat("0.##");
        // Only stat "1" gives the "+" sign, and every other value, null included, gives "-". The
        // amount goes through "0.##", so "20.00" is shown as "20", and a non-numeric amt makes
        // parseDouble throw.
        holder.setText(R.id.tv_title, bean.getTitle())
                .setText(R.id.tv_qian, ("1".equals(bean.getStat()) ? "冻结 +" : "冻结 -") +df.format(Double.parseDouble(bean.getAmt())))
                .setText(R.id.tv_time, bean.getAtime());

    }
}
