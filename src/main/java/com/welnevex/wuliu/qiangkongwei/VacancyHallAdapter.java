/*
 * Binds each listing to an item row: route texts, time, amount, an optional extra route text,
 * insurance, slot count, and an action button offered only for listings that are not the user's
 * own. VacancyHallActivity passes its own list as the data and handles taps on the whole row. This
 * adapter handles only the button, which opens PWDActivity when no uid is stored and
 * VacancyOrderActivity with the listing's fid otherwise.
 */
package com.welnevex.wuliu.qiangkongwei;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welnevex.R;
import com.welnevex.loginactivity.PWDActivity;
import com.welnevex.utils.MyUtils;
import com.welnevex.utils.SPHelper;

import java.util.List;

public class VacancyHallAdapter extends BaseQuickAdapter<VacancyHallBean.DataBean, BaseViewHolder> {

    /**
     * Used to start activities from the button's click handler.
     */
    private Context context;

    public VacancyHallAdapter(Context context, @LayoutRes int layoutResId, @Nullable List<VacancyHallBean.DataBean> data) {
        super(layoutResId, data);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final VacancyHallBean.DataBean item) {

        helper.setText(R.id.tv_start, item.getFrtext()) .setText(R.id.tv_end, item.getTrtext())
                .setText(R.id.tv_choice_start, item.getCfrtext())
                .setText(R.id.tv_choice_end, item.getCtrtext())
                .setText(R.id.tv_time, item.getAtime()).setText(R.id.tv_amt, item.getAmt()+"");

        // Rows are recycled, so both branches set visibility. Otherwise a hidden or shown state
        // would carry over from another item.
        if (!TextUtils.isEmpty(item.getRtext())){
            helper.getView(R.id.tv_tujing).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_tujing,item.getRtext());
        } else {
            helper.getView(R.id.tv_tujing).setVisibility(View.GONE);
        }

        TextView tvInsure= (TextView) helper.getView(R.id.tv_insure);
        // MyUtils.setbaoxian fills the insurance view from the insure flag and the iamt amount.
        MyUtils.setbaoxian(tvInsure,item.getInsure(), item.getIamt());

        TextView tvCnt= (TextView) helper.getView(R.id.tv_cnt);
        // cnt must hold a decimal integer, or Integer.valueOf throws. For example, "3" becomes
        // "3个车位".
        int cnt=Integer.valueOf(item.getCnt());
        tvCnt.setText(cnt+"个车位");

        TextView ivStat = (TextView) helper.getView(R.id.iv_stat);
        // Both branches set visibility and clickability because recycled rows keep the state of
        // the last item bound to them. item is final so the listener can capture it.
        if (!item.isIs_mine()) {
            ivStat.setVisibility(View.VISIBLE);
            ivStat.setClickable(true);
            ivStat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // An empty stored uid leads to PWDActivity with tag "1" instead of the order
                    // screen.
                    if(SPHelper.getuid().equals("")){
                        Intent intent = new Intent(context, PWDActivity.class);
                        intent.putExtra("tag","1");
                        context.startActivity(intent);
                    }else{
                        Intent intent = new Intent(context, VacancyOrderActivity.class);
                        intent.putExtra("fid",item.getFid());
                        context.startActivity(intent);
                    }
                }
            });
        } else {
            ivStat.setVisibility(View.GONE);
            ivStat.setClickable(false);
        }

    }
}
