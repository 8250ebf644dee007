/*
 * Binds each KuaiCheinfo to one result row: line name, formatted amount, departure and arrival
 * texts, a nested rating list and three status icons. BaseQuickAdapter calls convert each time a
 * row is bound or recycled, so every view that depends on the bean is set on each call, including
 * both branches of each icon's visibility.
 */
package com.welnevex.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welnevex.R;
import com.welnevex.view.MyListView;
import com.welnevex.wuliu.qichewuliu.KuaiCheinfo;

import java.text.DecimalFormat;
import java.util.List;

public class Adapter_zhuanxian_jieguo extends BaseQuickAdapter<KuaiCheinfo,BaseViewHolder> {

    Context context;
    List<KuaiCheinfo> data;
    public Adapter_zhuanxian_jieguo(Context context, @LayoutRes int layoutResId, @Nullable List<KuaiCheinfo> data) {
        super(layoutResId, data);
        this.context=context;
        this.data=data;
    }

    @Override
    protected void convert(BaseViewHolder holder, KuaiCheinfo bean) {
        // "0.##" drops trailing zeros and keeps at most two decimals, so "12.50" shows as 12.5,
        // "100" as 100 and "3.456" as 3.46; a non-numeric amount makes parseDouble throw.
        DecimalFormat df = new DecimalFormat("0.##");
        holder.setText(R.id.name_line,"专线"+ bean.getCid())
                .setText(R.id.qian,df.format(Double.parseDouble( bean.getAmt())))
                .setText(R.id.tv_time_fache,bean.getGtext())//发车时间
                .setText(R.id.tv_time_daoda,bean.getEtext());//到达时间


        MyListView lv_pingjia=holder.getView(R.id.lv_pingjia);
        // Each bind gives the nested list a fresh rating adapter built with the context and no
        // data.
        Adapter_zhuanxian_pingjia adapter_zhuanxian_pingjia=new Adapter_zhuanxian_pingjia(
                context,null);
        lv_pingjia.setAdapter(adapter_zhuanxian_pingjia);
        //针对列表进行渲染

        LinearLayout view = holder.getView(R.id.ly_zhankai);
        ImageView img_baoxian =  holder.getView(R.id.img_baoxian);
        ImageView img_pei =  holder.getView(R.id.img_pei);
        ImageView img_shangmen =  holder.getView(R.id.img_shangmen);
        // Every icon has both a VISIBLE and a GONE branch so a recycled row never keeps the
        // previous bean's icons; pensate and insure must equal "1", and gtype must equal "2".
        if ("1".equals(bean.getPensate())){
            //赔付的状态可见
            img_pei.setVisibility(View.VISIBLE);
        }else{
            img_pei.setVisibility(View.GONE);
        }
        if ("1".equals(bean.getInsure())){
            //保险的状态可见
            img_baoxian.setVisibility(View.VISIBLE);
        }else{
            img_baoxian.setVisibility(View.GONE);
        }
        if ("2".equals(bean.getGtype())){
            //上门的状态可见
            img_shangmen.setVisibility(View.VISIBLE);
        }else{
            img_shangmen.setVisibility(View.GONE);
        }
    }
}
