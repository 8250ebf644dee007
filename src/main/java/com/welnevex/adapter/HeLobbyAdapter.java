/*
 * Binds lobby entries to rows showing route, joined car names, count, time, number of bidders and
 * a live countdown. Each row's countdown runs on a CountDownTimer stored in countDownCounters
 * under the hash code of its countdown TextView. When a recycled view is bound again, convert uses
 * that key to find and cancel the timer still writing to it. cancelAllTimers walks the same map
 * and stops every timer it holds.
 */
package com.welnevex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.SparseArray;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welnevex.Entity.LobbyBean;
import com.welnevex.R;
import com.welnevex.wuliu.qiangkongwei.TimeUtils;

import java.util.List;

public class HeLobbyAdapter extends BaseQuickAdapter<LobbyBean.DataBean,BaseViewHolder> {


    private Context context;
    /**
     * Maps a countdown TextView's hash code to the timer last started for it; entries are put on
     * each new countdown and are not removed here.
     */
    private SparseArray<CountDownTimer> countDownCounters ;



    public HeLobbyAdapter(Context context, @LayoutRes int layoutResId, @Nullable List<LobbyBean.DataBean> data) {
        super(layoutResId,data);
        this.context=context;
        countDownCounters  = new SparseArray<>();
    }

    /**
     * Stops each stored timer but leaves the entries in the map.
     */
    public void cancelAllTimers() {
        if (countDownCounters == null) {
            return;
        }
        Log.e("TAG","size :  "+countDownCounters.size());
        for (int i = 0, length = countDownCounters.size(); i < length; i++) {
            CountDownTimer cdt = countDownCounters.get(countDownCounters.keyAt(i));
            if (cdt != null) {
                cdt.cancel();
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, LobbyBean.DataBean bean) {


        String s = "";
        // Joins cinfo1 with "-" and trims the last dash, so ["a","b"] gives "a-b". An empty list
        // leaves s as "", which is shown as it is.
        for (int i = 0; i < bean.getCinfo1().size(); i++) {
            s = s+bean.getCinfo1().get(i)+"-";
        }

        holder.setText(R.id.tv_start,bean.getFrtext())
                .setText(R.id.tv_end,bean.getTrtext())
                .setText(R.id.tv_name,s.isEmpty() ? s : s.substring(0,s.length()-1))
                .setText(R.id.tv_count,"数量:"+bean.getCnt()+"辆")
                .setText(R.id.tv_time,bean.getGtime());
                  TextView tv_mans = holder.getView(R.id.tv_mans);

                        tv_mans.setText(bean.getOffer_cnt()+"人参与报价");
                        // Colours only the first character of the bidder text, so for 12 bidders
                        // only the 1 is highlighted.
                        setColorString(tv_mans);
                  System.out.println("时间："+TimeUtils.fomatTime(Long.parseLong(bean.getLsec())*1000));




        TextView tv_dao_time = holder.getView(R.id.tv_dao_time);
        // Cancelling the timer found for this view first stops the old row's countdown from
        // overwriting the text shown for the new bean.
        CountDownTimer countDownTimer = countDownCounters.get(tv_dao_time.hashCode());
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
        // lsec is a number of seconds, multiplied by 1000 for a timer that ticks once a second, so
        // "90" counts down over 90000 ms; a non-numeric value makes parseLong throw.
        long timer = Long.parseLong(bean.getLsec());
        if (timer>0){
            countDownTimer = new CountDownTimer(timer*1000, 1000) {
                @Override
                public void onTick(long l) {
                    tv_dao_time.setText("倒计时: " + TimeUtils.fomatTime(l));
                }

                @Override
                public void onFinish() {
                    tv_dao_time.setText("倒计时: " + "已结束");
                }
            }.start();
            countDownCounters.put(tv_dao_time.hashCode(), countDownTimer);
        }else {
            // Zero or negative seconds start no timer and show the ended text at once.
            tv_dao_time.setText("倒计时: " + "已结束");
        }

    }





    /**
     * Wraps the view's current text in a span builder and colours only index 0 to 1, so the text
     * must not be empty.
     */
    public void setColorString(TextView tv){
        SpannableStringBuilder builder =new SpannableStringBuilder(tv.getText().toString());

        //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        ForegroundColorSpan OrangeSpan =new ForegroundColorSpan(Color.parseColor("#2894ec"));
        builder.setSpan(OrangeSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(builder);
    }

}
