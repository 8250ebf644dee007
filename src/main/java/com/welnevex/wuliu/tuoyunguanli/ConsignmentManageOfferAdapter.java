/*
 * Binds one offer row per ConsignmentManageOfferBean.DataBean into the item layout given by the
 * activity. It sets each text field from the bean, shows or hides the insurance icon, and picks a
 * status image from the row's stat string.
 */
package com.welnevex.wuliu.tuoyunguanli;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welnevex.R;

import java.util.List;

/**
 * 托运管理--报价
 * 托运管理--报价列表*/

public class ConsignmentManageOfferAdapter extends BaseQuickAdapter<ConsignmentManageOfferBean.DataBean, BaseViewHolder> {

    private Context context;

    /**
     * The data list is passed to BaseQuickAdapter as is, so the caller's later changes to that
     * list show up after notifyDataSetChanged.
     */
    public ConsignmentManageOfferAdapter(Context context, @LayoutRes int layoutResId, @Nullable List<ConsignmentManageOfferBean.DataBean> data) {
        super(layoutResId, data);
        this.context = context;

    }

    @Override
    protected void convert(BaseViewHolder holder, ConsignmentManageOfferBean.DataBean item) {
        // Amounts get a "元" suffix, an empty gtext shows "无" and etext is wrapped in a fixed
        // phrase; null values in the other fields reach the TextViews unchanged.
        holder.setText(R.id.tv_time, item.getMtime())
                .setText(R.id.tv_my_price, item.getAmt() + "元")
                .setText(R.id.tv_start, item.getCfrtext())//托运信息的始发区域
                .setText(R.id.tv_time_tiche, TextUtils.isEmpty(item.getGtext())?"无":item.getGtext())
                .setText(R.id.tv_time_daoda,"提车后"+item.getEtext()+"到达")
                .setText(R.id.tv_end, item.getCtrtext())//托运信息的目的区域
                .setText(R.id.tv_my_price_dan, item.getNamt() + "元")
                .setText(R.id.tv_transport_tools, item.getTcar());

        // insure must be non-null, since equals is called on it directly; any value other than "1"
        // hides the icon.
        if (item.getInsure().equals("1")) {
            //1代表的是要做保险
            holder.getView(R.id.img_bao).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.img_bao).setVisibility(View.GONE);
        }
        // Views are recycled, so every branch below sets the image, which keeps a previous row's
        // status icon from staying on this one.
        ImageView img_stat=holder.getView(R.id.img_stat);
        // "20", "30", "50" and "60" each get their own drawable, any other stat except "10" falls
        // back to icon_yqx_offer, and stat must be non-null.
        if(!item.getStat().equals("10")){
            if(item.getStat().equals("20")){
                img_stat.setImageResource(R.drawable.icon_yjs_offer);
            }else if(item.getStat().equals("30")){
                img_stat.setImageResource(R.drawable.ic_fail);
            }else if(item.getStat().equals("50")){
                img_stat.setImageResource(R.drawable.icon_ygq_offer);
            }else if(item.getStat().equals("60")){
                img_stat.setImageResource(R.drawable.icon_yjj_offer);
            }else{
                img_stat.setImageResource(R.drawable.icon_yqx_offer);
            }
        }else{
            // Rows with stat "10" show no status image; the activity opens the detail screen only
            // for these same rows.
            img_stat.setImageDrawable(null);
        }


    }
}
