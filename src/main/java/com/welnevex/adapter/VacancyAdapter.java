/*
 * Binds each vacancy listing to a row with start, end, amount, start time, sold-over-total count,
 * remark and added time.
 */
package com.welnevex.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welnevex.Entity.VacancyBean;
import com.welnevex.R;

import java.util.List;

public class VacancyAdapter extends BaseQuickAdapter<VacancyBean.DataBean,BaseViewHolder> {

    private Context context;

    public VacancyAdapter(Context context, @LayoutRes int layoutResId, @Nullable List<VacancyBean.DataBean> data) {
        super(layoutResId,data);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder holder, VacancyBean.DataBean bean) {

        // Only the first row hides R.id.view; the else branch restores it when a holder moves to a
        // later position.
        if (holder.getLayoutPosition()==0){
            holder.setVisible(R.id.view,false);
        }else {
            holder.setVisible(R.id.view,true);
        }

        // The vacancy count is sale over cnt, so sale 3 and cnt 5 shows "3/5"; the remark is
        // prefixed with its label.
        holder
                .setText(R.id.tv_start,bean.getFrtext())
                .setText(R.id.tv_end,bean.getTrtext())
                .setText(R.id.tv_jiage,bean.getAmt())
                .setText(R.id.tv_reach_time,bean.getStime())
                .setText(R.id.tv_vacancy,bean.getSale()+"/"+bean.getCnt())
                .setText(R.id.tv_rmk,"备注："+bean.getRmk())
                .setText(R.id.tv_time,bean.getAtime());

    }
}
