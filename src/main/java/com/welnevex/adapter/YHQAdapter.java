/*
 * Binds coupons to rows showing title, validity range, whole-number amount, a checkbox, and
 * colours and a tag chosen by status. The first row shows the tv_top header and hides R.id.view,
 * and later rows do the reverse. The max given to the constructor decides whether the checkbox is
 * shown, while each bean's own check flag sets its ticked state.
 */
package com.welnevex.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welnevex.Entity.YHQBean;
import com.welnevex.R;

import java.util.List;

public class YHQAdapter extends BaseQuickAdapter<YHQBean.DataBean,BaseViewHolder> {


    private Context context;
    /**
     * Only its sign is read: a positive value shows the checkbox.
     */
    private int max;

    public YHQAdapter(Context context, @LayoutRes int layoutResId, @Nullable List<YHQBean.DataBean> data, int max) {
        super(layoutResId,data);
        this.context=context;
        this.max=max;
    }

    @Override
    protected void convert(BaseViewHolder holder, YHQBean.DataBean bean) {

        View view = holder.getView(R.id.view);
        TextView tv_top=holder.getView(R.id.tv_top);
        if (holder.getLayoutPosition()==0){
            tv_top.setVisibility(View.VISIBLE);
            view.setVisibility(View.GONE);
        }else {
            tv_top.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
        }


        holder
                .setText(R.id.tv_text,bean.getTitle())
                .setText(R.id.tv_time,bean.getRange());
        TextView tv_amt=holder.getView(R.id.tv_amt);
        TextView tv_money=holder.getView(R.id.tv_money);
        ImageView iv_icon=holder.getView(R.id.iv_icon);
        // Splits on a literal dot and keeps the part before it, so "20.00" shows 20 and "15" shows
        // 15; decimals are dropped, not rounded, so "9.90" shows 9.
        tv_amt.setText(bean.getAmt().split("\\.")[0]);

        CheckBox ckd=holder.getView(R.id.ckd);
        if (max>0){
            ckd.setVisibility(View.VISIBLE);
        }
        // The checked state comes from the bean on every bind, so a recycled checkbox never keeps
        // the previous coupon's tick.
        ckd.setChecked(bean.isCheck());


        //2未使用（主体色）  5已过期（灰色）  6 已用完（灰色）
        if (bean.getStat().equals("2")){
            tv_amt.setTextColor(context.getResources().getColor(R.color.main_select_color));
            tv_money.setTextColor(context.getResources().getColor(R.color.main_select_color));
            iv_icon.setVisibility(View.GONE);
        }else if (bean.getStat().equals("5")){
            tv_amt.setTextColor(context.getResources().getColor(R.color.sy_text));
            tv_money.setTextColor(context.getResources().getColor(R.color.sy_text));
            iv_icon.setVisibility(View.VISIBLE);
            iv_icon.setImageResource(R.drawable.coupon_tag2);
        }else {
            tv_amt.setTextColor(context.getResources().getColor(R.color.sy_text));
            tv_money.setTextColor(context.getResources().getColor(R.color.sy_text));
            iv_icon.setVisibility(View.VISIBLE);
            iv_icon.setImageResource(R.drawable.coupon_tag);
        }
    }
}
