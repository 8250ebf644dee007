/*
 * Binds each bill-flow entry to a row with its title, time, remark and a signed, coloured balance
 * change.
 */
package com.welnevex.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welnevex.Entity.BillflowBean;
import com.welnevex.R;

import java.util.List;

public class BillflowAdapter extends BaseQuickAdapter<BillflowBean.DataBean,BaseViewHolder> {

    /**
     * Used only to look up the two text colours for the balance.
     */
    private Context context;

    public BillflowAdapter(Context context, @LayoutRes int layoutResId, @Nullable List<BillflowBean.DataBean> data) {
        super(layoutResId,data);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder holder, BillflowBean.DataBean bean) {

        holder.setText(R.id.tv_title,bean.getTitle())
                .setText(R.id.tv_time,bean.getAtime())
                .setText(R.id.tv_qian,bean.getRmk());
        TextView tvLmny=holder.getView(R.id.tv_yue);
        String lmny = bean.getLmny();
        // A value containing a minus sign is shown as it is in text2; any other value gets a "+"
        // prefix and time_red, so "-3" stays "-3" and "12.5" becomes "+12.5".
        if (lmny.contains("-")){
            tvLmny.setText(lmny);
            tvLmny.setTextColor(context.getResources().getColor(R.color.text2));
        }else {
            tvLmny.setText("+"+lmny);
            tvLmny.setTextColor(context.getResources().getColor(R.color.time_red));
        }
    }
}
