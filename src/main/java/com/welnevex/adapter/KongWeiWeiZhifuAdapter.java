/*
 * Binds unpaid vacancy orders to rows and wires each row's two buttons. The pay button opens
 * PayActivity for the order. The cancel button sends a GET request and, once any response arrives,
 * drops the entry from the list given to the constructor and redraws the list. The click listeners
 * are replaced on every bind, so a recycled row acts on the bean it currently shows.
 */
package com.welnevex.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welnevex.Entity.KongweiWeizhifuinfo;
import com.welnevex.R;
import com.welnevex.http.HttpUtils;
import com.welnevex.pay.PayActivity;
import com.welnevex.utils.MyUtils;
import com.welnevex.utils.dialog.DialogManager;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class KongWeiWeiZhifuAdapter extends BaseQuickAdapter<KongweiWeizhifuinfo, BaseViewHolder> {
    /**
     * Kept so the cancel callback can remove a cancelled order from this list.
     */
    List<KongweiWeizhifuinfo> data;
    private Context context;

    public KongWeiWeiZhifuAdapter(Context context, @LayoutRes int layoutResId, @Nullable List<KongweiWeizhifuinfo> data) {
        super(layoutResId, data);
        this.context = context;
        this.data=data;
    }

    @Override
    protected void convert(BaseViewHolder holder, KongweiWeizhifuinfo bean) {

        // Only the first row hides ll_view; every other row shows it again.
        if (holder.getLayoutPosition()==0){
            holder.setVisible(R.id.ll_view,false);
        }else {
            holder.setVisible(R.id.ll_view,true);
        }

        TextView cnt = holder.getView(R.id.tv_cnt);
        holder
                .setText(R.id.tv_start,bean.getFrtext())
                .setText(R.id.tv_end,bean.getTrtext())
                .setText(R.id.bianhao,"编号"+bean.getOkey())
                .setText(R.id.tv_shuliang,"x"+bean.getCnt())
                .setText(R.id.tv_choice_start,bean.getCfrtext())
                .setText(R.id.tv_choice_end,bean.getCtrtext())
                .setText(R.id.tv_danchebaoxian,bean.getPamt())
                .setText(R.id.tv_heji,bean.getTamt())//合计
                .setText(R.id.tv_tujing,bean.getRtext())//途经
                .setText(R.id.tv_yunfei,bean.getAmt()+"");//运费
        TextView ivStat = holder.getView(R.id.iv_stat);
        TextView iv_quxiao = holder.getView(R.id.iv_quxiao);

        //为汽车保险状态赋值
        MyUtils.setbaoxian(cnt,bean.getInsure(),bean.getIamt());



        ivStat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, PayActivity.class);
                // The pay screen receives the order's foid under the "oid" key.
                intent.putExtra("oid",bean.getFoid());
                context.startActivity(intent);
            }
        });

        iv_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                    Map<String,String> params=new HashMap<>();
                // The cancel request sends lid, not foid, as "oid", along with tid.
                params.put("oid",bean.getLid());
                params.put("tid",bean.getTid());

                HttpUtils.getInstance().OkHttpGet(context, true, "http://api.example/v2/default/mine/expnopay.json?do=cancel_order", params, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure the loading dialog is closed and a short failure toast is
                        // shown; the list is left unchanged.
                        DialogManager.getInstnce().dismissNormalDialog();
                        Toast.makeText(context, "取消失败", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The response body is only logged, not checked, so any reply the client
                        // reports as a success removes the order; notifyDataSetChanged then
                        // rebinds every row, which also moves the first-row rule to the new top
                        // item.
                        DialogManager.getInstnce().dismissNormalDialog();
                        Log.i("tag","==========quxiao=========>"+response);
                        data.remove(bean);
                        notifyDataSetChanged();
                    }
                });


            }
        });
    }
}
