/*
 * Binds each route line to a row with start, end, rate, arrival hours, vacancy text, remark and
 * added time.
 */
package com.welnevex.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welnevex.Entity.LineBean;
import com.welnevex.R;

import java.util.List;

public class LineAdapter extends BaseQuickAdapter<LineBean.DataBean, BaseViewHolder> {

    private Context context;

    public LineAdapter(Context context, @LayoutRes int layoutResId, @Nullable List<LineBean.DataBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, LineBean.DataBean bean) {

        // The first row hides R.id.view and all later rows show it; both branches are needed
        // because holders are recycled between positions.
        if (holder.getLayoutPosition() == 0) {
            holder.setVisible(R.id.view, false);
        } else {
            holder.setVisible(R.id.view, true);
        }

        // Every text is set from the bean as it comes; only the remark gets a label prefix.
        holder.setText(R.id.tv_start, bean.getFrtext())
                .setText(R.id.tv_end, bean.getTrtext())
                .setText(R.id.tv_jiage, bean.getRate())
                .setText(R.id.tv_reach_time, bean.getHur())
                .setText(R.id.tv_vacancy, bean.getCttext())
                .setText(R.id.tv_rmk, "备注：" + bean.getRmk())
                .setText(R.id.tv_time, bean.getAtimetext());

    }
}
