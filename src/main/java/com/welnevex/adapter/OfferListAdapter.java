/*
 * Binds each quote to a row with bidder name, time, a certification label, a round avatar and a
 * cancel marker shown for one status value.
 */
package com.welnevex.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welnevex.Entity.OfferListBean;
import com.welnevex.R;
import com.welnevex.utils.MyUtils;
import com.welnevex.wuliu.qiangkongwei.GlideCircleTransform;

import java.util.List;

public class OfferListAdapter extends BaseQuickAdapter<OfferListBean.DataBean,BaseViewHolder> {

    private Context context;


    public OfferListAdapter(Context context, @LayoutRes int layoutResId, @Nullable List<OfferListBean.DataBean> data) {
        super(layoutResId,data);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder holder, OfferListBean.DataBean bean) {
        holder.setText(R.id.tv_name,bean.getUname())
                .setText(R.id.tv_time,bean.getMtime());

        TextView authent=holder.getView(R.id.tv_authentication);
        // tid must be numeric text, since Integer.valueOf throws on anything else; the parsed
        // number and the label view are passed to MyUtils.setAuthentication.
        MyUtils.setAuthentication(Integer.valueOf(bean.getTid()),authent);

        ImageView head=holder.getView(R.id.iv_head);
        // Glide shows the default avatar while loading and when loading fails, and applies
        // GlideCircleTransform to the result.
        Glide.with(context).load(bean.getHead())
                .placeholder(R.drawable.default_avatar) //占位图
                .error(R.drawable.default_avatar)
                .transform(new GlideCircleTransform(context))
                .into(head);
        
        TextView tvCancle=holder.getView(R.id.tv_cancle);
        // Only a stat of exactly "40" shows tv_cancle; any other value hides it again on recycled
        // rows.
        if (bean.getStat().equals("40")){
            tvCancle.setVisibility(View.VISIBLE);
        }else {
            tvCancle.setVisibility(View.GONE);
        }

    }
}
