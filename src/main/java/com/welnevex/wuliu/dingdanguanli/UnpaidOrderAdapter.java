/*
 * Binds each unpaid order to a row, switching labels, price units and visible views by whether tid
 * is "1" (consignment) or anything else (vacancy). Each row with time left runs a CountDownTimer
 * that updates its remaining-time text every second. Timers are kept in countDownCounters, keyed
 * by the text view's hash, so a recycled row cancels its old timer before starting a new one. The
 * row's buttons open PayActivity or, for vacancy orders, confirm a cancel that Cancle sends to the
 * server. A successful cancel is announced by broadcasts, one of which makes UnpaidOrderActivity
 * reload.
 */
package com.welnevex.wuliu.dingdanguanli;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welnevex.R;
import com.welnevex.pay.PayActivity;
import com.welnevex.utils.MyUtils;
import com.welnevex.wuliu.fabu.DialogButton;
import com.welnevex.wuliu.qiangkongwei.TimeUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class UnpaidOrderAdapter extends BaseQuickAdapter<UnpaidOrderBean.DataBean, BaseViewHolder> {
    /**
     * Used for the cancel dialog, toasts, starting PayActivity and sending broadcasts.
     */
    private Context context;

    // 倒计时数组，可能会有多个条目都倒计时
    private SparseArray<CountDownTimer> countDownCounters;

    public UnpaidOrderAdapter(Context context, @LayoutRes int layoutResId, @Nullable List<UnpaidOrderBean.DataBean> data) {
        super(layoutResId, data);
        this.context = context;
        countDownCounters = new SparseArray<CountDownTimer>();
    }

    /**
     * Cancels every stored timer so no further ticks write to the rows; the entries themselves
     * stay in the array.
     */
    public void cancelAllTimers() {
        if (countDownCounters == null) {
            return;
        }
        Log.e("TAG", "size :  " + countDownCounters.size());
        CountDownTimer cdt;
        int length = countDownCounters.size();
        for (int i = 0; i < length; i++) {
            cdt = countDownCounters.get(countDownCounters.keyAt(i));
            if (cdt != null) {
                cdt.cancel();
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, UnpaidOrderBean.DataBean bean) {
        helper.setText(R.id.tv_start, bean.getFrtext())
                .setText(R.id.tv_end, bean.getTrtext())
                .setText(R.id.tv_order, "订单号：" + bean.getOkey())
                .setText(R.id.tv_fabu_time, bean.getAtime())
                .setText(R.id.tv_zong_money, bean.getAmt())
                .setText(R.id.tv_pay_money, bean.getIamt());
        TextView zMoneyStart = (TextView) helper.getView(R.id.tv_zong_money_start);
        TextView zMoneyEnd = (TextView) helper.getView(R.id.tv_zong_money_end);
        View view = helper.getView(R.id.view);
        TextView tvMoney = (TextView) helper.getView(R.id.tv_money);
        TextView tvCnt = (TextView) helper.getView(R.id.tv_cnt);
        TextView tvType = (TextView) helper.getView(R.id.tv_type);
        TextView tvCancle = (TextView) helper.getView(R.id.tv_cancle);
        if (bean.getTid().equals("1")) {
            tvCancle.setVisibility(View.GONE);
            tvType.setText("托运");
            tvType.setBackgroundResource(R.drawable.authentication_bg_blue);
            zMoneyStart.setText("总运费：￥");
            zMoneyEnd.setText("元");
            view.setVisibility(View.VISIBLE);
            tvMoney.setVisibility(View.VISIBLE);
            tvMoney.setText(bean.getCinfo1());
            // Any ctype other than "1" or "2" falls through to the last label; the three labels
            // differ between the consignment and vacancy branches.
            if (bean.getCtype().equals("1")) {
                helper.setText(R.id.tv_ctype, "商品车");
            } else if (bean.getCtype().equals("2")) {
                helper.setText(R.id.tv_ctype, "二手车");
            } else {
                helper.setText(R.id.tv_ctype, "私家车");
            }
            tvCnt.setText(bean.getCnt() + "辆");
        } else {
            tvType.setText("空位");
            tvType.setBackgroundResource(R.drawable.authentication_bg_ren);
            zMoneyStart.setText("空位价格：￥");
            zMoneyEnd.setText("元/个");
            view.setVisibility(View.GONE);
            tvMoney.setVisibility(View.GONE);
            if (bean.getCtype().equals("1")) {
                helper.setText(R.id.tv_ctype, "小拖车");
            } else if (bean.getCtype().equals("2")) {
                helper.setText(R.id.tv_ctype, "大板车");
            } else {
                helper.setText(R.id.tv_ctype, "代驾");
            }
            tvCnt.setText(bean.getCnt() + "个");
            tvCancle.setVisibility(View.VISIBLE);
            // The listener is set again on each bind so it captures this row's bean rather than
            // one previously bound to the holder.
            tvCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogButton dialogButton = new DialogButton(context, "提示",
                            "确定取消此空位订单", "关闭", "取消订单");
                    // The dialog's Cancel callback sends the cancel request; the Determine
                    // callback below has an empty body.
                    dialogButton.setOnClickCancel(new DialogButton.Cancel() {
                        @Override
                        public void onClickCancel() {
                            Cancle(bean.getTid(), bean.getLid());
                        }
                    });
                    dialogButton.setOnClickDetermine(new DialogButton.Determine() {
                        @Override
                        public void onClickDetermine() {

                        }
                    });
                    dialogButton.show();
                }
            });
        }

        LinearLayout llTime = (LinearLayout) helper.getView(R.id.ll_time);
        TextView tvOverdue = (TextView) helper.getView(R.id.tv_overdue);
        System.out.println("时间：" + TimeUtils.fomatTime(Long.parseLong(bean.getLsec()) * 1000));
        // 存在多个条目都有倒计时功能，所以必须根据view的hashcode区分
        TextView tv_dao_time = (TextView) helper.getView(R.id.tv_dao_time);
        // Holder views are reused, so the TextView's hash identifies the screen slot, not the
        // order. Any timer left from the row previously bound here is cancelled so two timers
        // never write to the same view.
        CountDownTimer countDownTimer = countDownCounters.get(tv_dao_time.hashCode());
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // lsec holds the seconds remaining as a decimal string, and parseLong throws on anything
        // else. For "90" the timer runs 90 000 ms and ticks once per second.
        long timer = Long.parseLong(bean.getLsec());
        if (timer > 0) {
            llTime.setVisibility(View.VISIBLE);
            tvOverdue.setVisibility(View.GONE);
            countDownTimer = new CountDownTimer(timer * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    tv_dao_time.setText("剩余" + TimeUtils.fomatTime(millisUntilFinished));
                }

                @Override
                public void onFinish() {
                    // Shows the overdue label when time runs out; llTime is not hidden here, so it
                    // keeps its last text.
                    tvOverdue.setVisibility(View.VISIBLE);
                }
            }.start();
            // Replaces any entry stored under the same view hash.
            countDownCounters.put(tv_dao_time.hashCode(), countDownTimer);
        } else {
            llTime.setVisibility(View.GONE);
            tvOverdue.setVisibility(View.VISIBLE);
        }
        // Hides ll_view only at layout position 0; it is set both ways because holders are reused.
        if (helper.getLayoutPosition() == 0) {
            helper.setVisible(R.id.ll_view, false);
        } else {
            helper.setVisible(R.id.ll_view, true);
        }
        helper.getView(R.id.tv_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PayActivity.class);
                // foid, not lid, is passed to PayActivity as "oid", together with the tag
                // "quxiaozhifu".
                intent.putExtra("oid", bean.getFoid());
                intent.putExtra("tag", "quxiaozhifu");
                context.startActivity(intent);

            }
        });
    }

    /**
     * Asks the server to cancel order oid of type tid. It gives up silently if the ticket cannot
     * be read, and signs the four values ticket, random, tid and oid that appear in the query
     * string.
     */
    private void Cancle(String tid, String oid) {
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(context);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        int i = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("ticket", ticket);
        map.put("random", i + "");
        map.put("tid", tid);
        map.put("oid", oid);
        String url = "http://m.2.carrier.example/default/mine/expnopay.json?do=cancel_order&tid=" + tid + "&oid=" + oid + "&ticket=" + ticket + "&random=" + i + "&sign=" + MyUtils.getMd5(map);
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(context, "取消失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        System.out.println("取消成功--->" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // ecode is compared as the string "0"; optString returns an empty
                            // string when the key is missing, so a missing code counts as failure.
                            if (jsonObject.optString("ecode").equals("0")) {
                                Toast.makeText(context, "取消成功", Toast.LENGTH_SHORT).show();
                                // The first broadcast matches the action UnpaidOrderActivity
                                // registers, which reloads its list from page 1. The other two use
                                // the action strings "OrderChoiceActivity" and "MyFragment".
                                Intent intent = new Intent("UnpaidOrderActivity");
                                context.sendBroadcast(intent);
                                Intent intent1 = new Intent("OrderChoiceActivity");
                                context.sendBroadcast(intent1);
                                Intent intent2 = new Intent("MyFragment");
                                context.sendBroadcast(intent2);
                            } else {
                                // On any other code the server's etext is shown as the toast
                                // message.
                                Toast.makeText(context, new JSONObject(response).optString("etext"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            // A reply that is not valid JSON is only printed, so the user sees no
                            // message.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Colours only the first character of the current text; the text must be at least one
     * character long, or setSpan throws.
     */
    public void setColorString(TextView tv) {
        SpannableStringBuilder builder = new SpannableStringBuilder(tv.getText().toString());
        ForegroundColorSpan OrangeSpan = new ForegroundColorSpan(Color.parseColor("#2894ec"));
        builder.setSpan(OrangeSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(builder);
    }
}
