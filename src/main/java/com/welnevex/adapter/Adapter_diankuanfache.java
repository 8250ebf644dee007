/*
 * Binds rows of DianKuanFaCheLBInfo through BaseQuickAdapter's convert hook. Each row shows the
 * order number, an amount formatted with the "万元" unit, the supplier, the time and the vehicle
 * text. The stat code picks the status icon and decides whether the close section and the upload
 * button are shown. Close taps send the item's aid to a callback set with setCallback. Upload taps
 * open ShengHeZhongTijiaoActivity with that aid.
 */
package com.welnevex.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welnevex.Entity.DianKuanFaCheLBInfo;
import com.welnevex.R;
import com.welnevex.diankuanfache.DianKuanFacheGuanBiCallback;
import com.welnevex.diankuanfache.ShengHeZhongTijiaoActivity;

import java.text.DecimalFormat;
import java.util.List;

public class Adapter_diankuanfache extends BaseQuickAdapter<DianKuanFaCheLBInfo, BaseViewHolder> {

    List<DianKuanFaCheLBInfo> data;
    Context context;
    DianKuanFacheGuanBiCallback callback;


    public Adapter_diankuanfache(Context context, @LayoutRes int layoutResId, @Nullable List<DianKuanFaCheLBInfo> data) {
        super(layoutResId, data);
        this.context = context;
        this.data = data;
    }

    @Override
    protected void convert(BaseViewHolder holder, final DianKuanFaCheLBInfo bean) {
        // For example, a damt of "5.500" is shown as "5.5万元". A damt that is not numeric makes
        // parseDouble throw.
        DecimalFormat df = new DecimalFormat("0.##");
        holder.setText(R.id.orderno, "订单号:" + bean.getOkey())
                .setText(R.id.qian, df.format(Double.parseDouble(bean.getDamt())) + "万元")
                .setText(R.id.name_gongyingshang, bean.getUname())
                .setText(R.id.tv_time, bean.getAtime())
                .setText(R.id.tv_cheliangxinxi, bean.getCinfo1());

        ImageView img_stat = holder.getView(R.id.img_zhuangtai);
        LinearLayout ly_guanbi = holder.getView(R.id.ly_guanbi);
        TextView tv_guanbi = holder.getView(R.id.tv_guanbi);
        TextView tv_shangchuan = holder.getView(R.id.tv_shangchuan);

        // The upload button is hidden first, because holders are reused; only codes "15" and "20"
        // show it again. ly_guanbi has no such reset, so a stat outside the six codes keeps
        // whatever the reused row showed last.
        tv_shangchuan.setVisibility(View.GONE);
        if ("10".equals(bean.getStat())) {
            img_stat.setImageResource(R.drawable.icon_applyfor_advance);
            ly_guanbi.setVisibility(View.VISIBLE);
        } else if ("15".equals(bean.getStat())) {
            img_stat.setImageResource(R.drawable.img_one_advance);
            ly_guanbi.setVisibility(View.VISIBLE);
            tv_shangchuan.setVisibility(View.VISIBLE);
        } else if ("20".equals(bean.getStat())) {
            img_stat.setImageResource(R.drawable.icon_applyfor_advance);
            ly_guanbi.setVisibility(View.VISIBLE);
            tv_shangchuan.setVisibility(View.VISIBLE);
        } else if ("25".equals(bean.getStat())) {
            img_stat.setImageResource(R.drawable.icon_finish_advance);
            ly_guanbi.setVisibility(View.GONE);
        } else if ("30".equals(bean.getStat())) {
            img_stat.setImageResource(R.drawable.icon_closed_advance);
            ly_guanbi.setVisibility(View.GONE);
        } else if ("35".equals(bean.getStat())) {
            img_stat.setImageResource(R.drawable.icon_closed_advance);
            ly_guanbi.setVisibility(View.GONE);
        }

        tv_guanbi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the callback field when the tap happens, so setCallback must have been
                // called before any close button is tapped.
                callback.guanbi(bean.getAid());
            }
        });
        tv_shangchuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item's aid goes along as the "aid" extra. Starting the activity from this
                // context assumes the context can start activities, such as an Activity.
                Intent intent = new Intent(context, ShengHeZhongTijiaoActivity.class);
                intent.putExtra("aid", bean.getAid());
                context.startActivity(intent);
            }
        });
    }

    ;

    public void setCallback(DianKuanFacheGuanBiCallback callback) {
        this.callback = callback;
    }
}
