/*
 * Binds LineQueryBean.DataBean rows to the list item layout. convert fills the name, time, price
 * per vehicle, hours, remark and address views. It then passes the numeric tid to
 * setAuthentication, which shows a coloured text badge or hides it.
 */
package com.welnevex.wuliu.qichewuliu;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welnevex.R;

import java.util.List;

public class LineQueryAdapter extends BaseQuickAdapter<LineQueryBean.DataBean, BaseViewHolder> {
    private List<LineQueryBean.DataBean> data;
    private Context context;
    public LineQueryAdapter(Context context, @LayoutRes int layoutResId, @Nullable List<LineQueryBean.DataBean> data) {
        super(layoutResId, data);
        this.data = data;
        this.context = context;
    }
    @Override
    protected void convert(BaseViewHolder helper, LineQueryBean.DataBean item) {
        helper.setText(R.id.tv_name, item.getUname())
                .setText(R.id.tv_fabu_time, item.getAtime())
                .setText(R.id.tv_money, "￥" + item.getRate() + "元/辆")
                .setText(R.id.tv_time, item.getHur() + "小时")
                .setText(R.id.tv_rmk, item.getRmk())
                .setText(R.id.tv_address, item.getCttext());
        TextView tvStat = (TextView) helper.getView(R.id.tv_state);
        // tid must hold a decimal integer string, because Integer.valueOf throws on null or
        // non-numeric text.
        setAuthentication(tvStat, Integer.valueOf(item.getTid()));

    }
    /**
     * The view is made visible first because recycled rows may carry GONE from an earlier item.
     * For example, 202 shows "资" on its own background, while 200, 300 or any unlisted code such
     * as 999 hides the badge.
     */
    public void setAuthentication(TextView tvState, int authentication) {
        tvState.setVisibility(View.VISIBLE);
        if (authentication == 200 || authentication == 300) {
            tvState.setVisibility(View.GONE);
        } else if (authentication == 201 || authentication == 301) {
            tvState.setText("认");
            tvState.setBackgroundResource(R.drawable.authentication_bg_ren);
        } else if (authentication == 202) {
            tvState.setText("资");
            tvState.setBackgroundResource(R.drawable.authentication_bg_zi);
        } else if (authentication == 203) {
            tvState.setText("展");
            tvState.setBackgroundResource(R.drawable.authentication_bg_zhan);
        } else if (authentication == 204) {
            tvState.setText("4S");
            tvState.setBackgroundResource(R.drawable.authentication_bg_4s);
        } else if (authentication == 205) {
            tvState.setText("贸");
            tvState.setBackgroundResource(R.drawable.authentication_bg_mao);
        } else if (authentication == 302) {
            tvState.setText("个人司机");
            tvState.setBackgroundResource(R.drawable.authentication_bg_geren);
        } else if (authentication == 303) {
            tvState.setText("公司物流");
            tvState.setBackgroundResource(R.drawable.authentication_bg_gongsi);
        } else {
            tvState.setVisibility(View.GONE);
        }
    }
}
