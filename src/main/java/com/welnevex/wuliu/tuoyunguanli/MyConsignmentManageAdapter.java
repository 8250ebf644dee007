/*
 * Binds consignment list rows, each a ConsignmentManageBean.DataBean, into a row layout, choosing
 * which labels, buttons and the trade image show from the row's status code. Open rows with
 * seconds left get a CountDownTimer that writes the remaining time into the row. These timers are
 * kept in a SparseArray keyed by the hash code of the countdown TextView, so a rebound row cancels
 * its previous timer. Row buttons lead to a confirm dialog and then to GET requests that cancel,
 * delete or refresh a consignment. On success the handlers edit the data list, refresh the adapter
 * and notify others through the callback and broadcasts. Tapping the bottom bar opens an order or
 * quote screen chosen by status.
 */
package com.welnevex.wuliu.tuoyunguanli;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welnevex.R;
import com.welnevex.http.HttpUtils;
import com.welnevex.utils.CustomToast;
import com.welnevex.utils.TongYongCallback;
import com.welnevex.wuliu.dingdanguanli.ConsignmentOrderDetailsActivity;
import com.welnevex.wuliu.dingdanguanli.UnpaidOrderConsignmentDetailActivity;
import com.welnevex.wuliu.fabu.DialogButton;
import com.welnevex.wuliu.qiangkongwei.TimeUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class MyConsignmentManageAdapter extends BaseQuickAdapter<ConsignmentManageBean.DataBean, BaseViewHolder> {
    /**
     * The list handed to the constructor; the network success handlers remove and reinsert items
     * in it by position before calling notifyDataSetChanged.
     */
    private List<ConsignmentManageBean.DataBean> data;
    /**
     * Running timers keyed by tv_dao_time.hashCode(). A recycled row keeps its TextView, so the
     * key stays the same across rebinds, which lets convert find and cancel the timer left from
     * the row's previous item.
     */
    private SparseArray<CountDownTimer> countDownCounters;
    /**
     * Told with tongyong(0) after a successful cancel or delete; updateCarry does not call it.
     */
    private TongYongCallback callback;
    /**
     * Used for colours, toasts, the dialog, starting detail screens and sending broadcasts, so it
     * must be able to start activities.
     */
    private Context context;

    /**
     * The layout must contain every view id looked up in convert, since each looked-up view is
     * used without a null check.
     */
    public MyConsignmentManageAdapter(Context context, @LayoutRes int layoutResId, @Nullable List<ConsignmentManageBean.DataBean> data,TongYongCallback callback) {
        super(layoutResId, data);
        this.data = data;
        this.callback = callback;
        countDownCounters = new SparseArray<CountDownTimer>();
        this.context = context;
    }

    /**
     * Stops each timer stored by convert; without this call, stored timers keep ticking until they
     * finish. Entries stay in the array, and timers started through setTime are not stored here,
     * so they are not stopped.
     */
    public void cancelAllTimers(){
        if(countDownCounters != null) {
            Log.e("TAG","size :  " +countDownCounters.size());
            // The length is read once; the loop only cancels timers and never changes the array,
            // so the count stays valid.
            for(int i=0, length = countDownCounters.size(); i < length; i++) {
                CountDownTimer cdt = countDownCounters.get(countDownCounters.keyAt(i));
                if (cdt != null) {
                    cdt.cancel();
                }
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, final ConsignmentManageBean.DataBean bean) {
        helper.setText(R.id.tv_start,bean.getFrtext()).setText(R.id.tv_end,bean.getTrtext())
                .setText(R.id.tv_car,bean.getCtext()).setText(R.id.tv_time_qiyun,"要求发车时间:"+bean.getGtime())
                .setText(R.id.tv_fabu_time,bean.getAtime());
        // The offer count is shown as a string and its first character is tinted; for example, 12
        // becomes "12" with only "1" coloured.
        TextView tv_mans = (TextView) helper.getView(R.id.tv_mans);
        tv_mans.setText(""+bean.getOffer_cnt());
        setColorString(tv_mans);
        final TextView tv_dao_time = (TextView) helper.getView(R.id.tv_dao_time);
        // Cancelling before the status check means a recycled row whose new item has no countdown
        // (any status other than "10", or an expired one) stops showing the old item's time.
        CountDownTimer oldTimer = countDownCounters.get(tv_dao_time.hashCode());
        if(oldTimer != null){
            oldTimer.cancel();
        }
        final TextView tvStat = (TextView) helper.getView(R.id.tv_stat);
        final LinearLayout llBottom = (LinearLayout) helper.getView(R.id.ll_bottom);
        final LinearLayout llBaojia = (LinearLayout) helper.getView(R.id.ll_baojia);
        final TextView tvMans = (TextView) helper.getView(R.id.tv_mans);
        final TextView tvDelete = (TextView) helper.getView(R.id.tv_delete);
        final TextView tvUpdate = (TextView) helper.getView(R.id.tv_update);
        final TextView tvOffer = (TextView) helper.getView(R.id.tv_offer);
        ImageView iv = (ImageView) helper.getView(R.id.iv_successful_trade);
        Log.i("tag","=======bean.getStat()======>"+bean.getStat());
        // Status is compared as a string, so a null status throws here. "10" is the open state
        // with a countdown; any code not listed below falls through to the last branch.
        if(bean.getStat().equals("10")){
            // A remaining-seconds value of "0" marks the consignment as expired, and only the
            // delete button is left in the bottom bar.
            if(bean.getLsec().equals("0")){//已过期
                tv_dao_time.setVisibility(View.GONE);
                tvStat.setVisibility(View.GONE);
                tvStat.setText("已过期");
                llBottom.setVisibility(View.VISIBLE);
                llBaojia.setVisibility(View.INVISIBLE);
                tvDelete.setVisibility(View.VISIBLE);
                tvUpdate.setVisibility(View.GONE);
                tvOffer.setVisibility(View.GONE);
                iv.setVisibility(View.GONE);
                tvStat.setTextColor(context.getResources().getColor(R.color.sy_text));
            }else{
                tv_dao_time.setVisibility(View.VISIBLE);
                tvStat.setVisibility(View.GONE);
                // With no offers the quote section stays INVISIBLE, so it still takes its space;
                // with offers it is shown along with the count.
                if(bean.getOffer_cnt()==0) {//没人报价
                    llBottom.setVisibility(View.VISIBLE);
                    llBaojia.setVisibility(View.INVISIBLE);
                    tvDelete.setVisibility(View.VISIBLE);
                    tvUpdate.setVisibility(View.VISIBLE);
                    tvOffer.setVisibility(View.GONE);
                    iv.setVisibility(View.GONE);
                }else{
                    llBottom.setVisibility(View.VISIBLE);
                    tvDelete.setVisibility(View.VISIBLE);
                    tvUpdate.setVisibility(View.VISIBLE);
                    tvOffer.setVisibility(View.VISIBLE);
                    llBaojia.setVisibility(View.VISIBLE);
                    tvMans.setText(""+bean.getOffer_cnt());
                    iv.setVisibility(View.GONE);
                }
                // The bottom bar and the delete and update buttons are made visible for every
                // open, unexpired row, whatever the offer count.
                llBottom.setVisibility(View.VISIBLE);
                tvDelete.setVisibility(View.VISIBLE);
                tvUpdate.setVisibility(View.VISIBLE);
                //--倒计时
                CountDownTimer countDownTimer = countDownCounters.get(tv_dao_time.hashCode());
                if(countDownTimer != null){
                    countDownTimer.cancel();
                }
                // lsec holds whole seconds and must parse as a long, or binding throws
                // NumberFormatException. Example: "90" gives a 90000 ms timer that ticks every
                // 1000 ms, formatting the remaining milliseconds through TimeUtils.fomatTime until
                // onFinish writes the ended text.
                long timer = Long.parseLong(bean.getLsec());
                // A negative value skips the timer and shows the ended text at once.
                if(timer > 0) {
                    countDownTimer = new CountDownTimer(1000 * timer, 1000) {
                        public void onTick(long millisUntilFinished) {
                            tv_dao_time.setText("倒计时: " + TimeUtils.fomatTime(millisUntilFinished));
                        }
                        public void onFinish() {
                            tv_dao_time.setText("倒计时: " + "已结束");
                        }
                    }.start();
                    // Stored so that the next bind of this view, or cancelAllTimers, can cancel
                    // it.
                    countDownCounters.put(tv_dao_time.hashCode(), countDownTimer);
                }else{
                    tv_dao_time.setText("倒计时: 已结束");
                }
            }
        }else if(bean.getStat().equals("20")){//待支付
            tv_dao_time.setVisibility(View.GONE);
            tvStat.setVisibility(View.GONE);
            llBottom.setVisibility(View.VISIBLE);
            llBaojia.setVisibility(View.INVISIBLE);
            tvDelete.setVisibility(View.GONE);
            tvUpdate.setVisibility(View.GONE);
            iv.setVisibility(View.GONE);
            tvStat.setTextColor(context.getResources().getColor(R.color.main_select_color));
            tvStat.setText("待支付");

        }else if(bean.getStat().equals("30")){//待处理
            // Pending: tvOffer is relabelled but hidden, and the bottom bar opens the order
            // details.
            tvOffer.setText("查看订单");
            tv_dao_time.setVisibility(View.GONE);
            tvStat.setVisibility(View.GONE);
            llBottom.setVisibility(View.VISIBLE);
            llBaojia.setVisibility(View.INVISIBLE);
            tvDelete.setVisibility(View.GONE);
            tvUpdate.setVisibility(View.GONE);
            tvOffer.setVisibility(View.GONE);
            iv.setVisibility(View.GONE);
            tvStat.setTextColor(context.getResources().getColor(R.color.main_select_color));
            tvStat.setText("待处理");
        }else if(bean.getStat().equals("35")){//35待提车
            tv_dao_time.setVisibility(View.GONE);
            tvStat.setVisibility(View.GONE);
            llBottom.setVisibility(View.VISIBLE);
            llBaojia.setVisibility(View.INVISIBLE);
            tvOffer.setVisibility(View.GONE);
            tvDelete.setVisibility(View.GONE);
            tvUpdate.setVisibility(View.GONE);
            iv.setVisibility(View.GONE);
            tvStat.setTextColor(context.getResources().getColor(R.color.main_select_color));
            tvStat.setText("待提车");
        }else if(bean.getStat().equals("40")){//40待启运
            tv_dao_time.setVisibility(View.GONE);
            tvStat.setVisibility(View.GONE);
            llBottom.setVisibility(View.GONE);
            llBaojia.setVisibility(View.INVISIBLE);
            tvOffer.setVisibility(View.GONE);
            tvDelete.setVisibility(View.GONE);
            tvUpdate.setVisibility(View.GONE);
            iv.setVisibility(View.VISIBLE);
            tvStat.setText("待启运");
            tvStat.setTextColor(context.getResources().getColor(R.color.main_select_color));
        }else if(bean.getStat().equals("45")){//45运输中
            tv_dao_time.setVisibility(View.GONE);
            tvStat.setVisibility(View.GONE);
            llBottom.setVisibility(View.GONE);
            llBaojia.setVisibility(View.INVISIBLE);
            tvOffer.setVisibility(View.GONE);
            tvDelete.setVisibility(View.GONE);
            tvUpdate.setVisibility(View.GONE);
            iv.setVisibility(View.VISIBLE);
            tvStat.setText("运输中");
            tvStat.setTextColor(context.getResources().getColor(R.color.main_select_color));
        }else if(bean.getStat().equals("50")){//50已交车
            tv_dao_time.setVisibility(View.GONE);
            tvStat.setVisibility(View.GONE);
            llBottom.setVisibility(View.GONE);
            llBaojia.setVisibility(View.INVISIBLE);
            tvOffer.setVisibility(View.GONE);
            tvDelete.setVisibility(View.GONE);
            tvUpdate.setVisibility(View.GONE);
            iv.setVisibility(View.VISIBLE);
            tvStat.setText("已交车");
            tvStat.setTextColor(context.getResources().getColor(R.color.main_select_color));
        }else if(bean.getStat().equals("55")){//55待交车
            tv_dao_time.setVisibility(View.GONE);
            tvStat.setVisibility(View.GONE);
            llBottom.setVisibility(View.GONE);
            llBaojia.setVisibility(View.INVISIBLE);
            tvOffer.setVisibility(View.GONE);
            tvDelete.setVisibility(View.GONE);
            tvUpdate.setVisibility(View.GONE);
            iv.setVisibility(View.VISIBLE);
            tvStat.setText("待交车");
            tvStat.setTextColor(context.getResources().getColor(R.color.main_select_color));
        }else if(bean.getStat().equals("60")){//60已完成
            tv_dao_time.setVisibility(View.GONE);
            tvStat.setVisibility(View.GONE);
            llBottom.setVisibility(View.GONE);
            llBaojia.setVisibility(View.INVISIBLE);
            tvOffer.setVisibility(View.GONE);
            tvDelete.setVisibility(View.GONE);
            tvUpdate.setVisibility(View.GONE);
            iv.setVisibility(View.VISIBLE);
            tvStat.setText("已完成");
            tvStat.setTextColor(context.getResources().getColor(R.color.main_select_color));
        }else if(bean.getStat().equals("70")){//70强制取消
            // A forced cancel hides both the bottom bar and the trade image.
            tv_dao_time.setVisibility(View.GONE);
            tvStat.setVisibility(View.GONE);
            llBottom.setVisibility(View.GONE);
            llBaojia.setVisibility(View.INVISIBLE);
            tvOffer.setVisibility(View.GONE);
            tvDelete.setVisibility(View.GONE);
            tvUpdate.setVisibility(View.GONE);
            iv.setVisibility(View.GONE);
            tvStat.setTextColor(context.getResources().getColor(R.color.sy_text));
            tvStat.setText("强制取消");
        }else {//已取消
            // Any other status code lands here. Only delete is offered, under the delete label,
            // and a tap on the bar opens the quote screen, as it does for open rows.
            tvStat.setTextColor(context.getResources().getColor(R.color.sy_text));
            tv_dao_time.setVisibility(View.GONE);
            tvStat.setVisibility(View.GONE);
            llBottom.setVisibility(View.VISIBLE);
            llBaojia.setVisibility(View.INVISIBLE);
            tvOffer.setVisibility(View.GONE);
            tvDelete.setText("删除");
            tvDelete.setVisibility(View.VISIBLE);
            tvUpdate.setVisibility(View.GONE);
            iv.setVisibility(View.GONE);
            tvStat.setText("已取消");
        }
        // Open rows (status "10") get the cancel dialog (tag 0, leading to colseCarry); every
        // other status gets the delete dialog (tag 1, leading to delCarry). The position is read
        // from getLayoutPosition at click time, not at bind time.
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!bean.getStat().equals("10")){
                    showPasswordSetDailog(bean.getCid(),helper.getLayoutPosition(),1);
                }else{
                    showPasswordSetDailog(bean.getCid(),helper.getLayoutPosition(),0);
                }
            }
        });
        tvUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is passed so that a successful response can move this item to the
                // top of the list.
                updateCarry(bean.getCid(),helper.getLayoutPosition());
            }
        });
        llBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Status "20" opens the unpaid order screen and sends nid under the "oid" key;
                // "30" opens order details with oid; any other status opens the quote list with
                // cid.
                if(bean.getStat().equals("20") || bean.getStat().equals("30")){
                    //查看订单
                    if(bean.getStat().equals("20")){//待支付

                        Intent intent = new Intent(context, UnpaidOrderConsignmentDetailActivity.class);
                        intent.putExtra("oid", bean.getNid());
                        context.startActivity(intent);
                    }else{
                        Intent intent = new Intent(context, ConsignmentOrderDetailsActivity.class);
                        System.out.println("列表---->"+bean.getOid());
                        intent.putExtra("oid", bean.getOid());
                        context.startActivity(intent);
                    }

                }else{
                    //查看报价
                    Intent intent = new Intent(context, ConsignmentManageOfferActivity.class);
                    intent.putExtra("cid", bean.getCid());
                    context.startActivity(intent);

                }
            }
        });
    }
    /**
     * Wraps the view's current text and tints the character range 0 to 1. The text must be at
     * least one character long or setSpan throws; the caller passes a number string, which always
     * has at least one character.
     */
    private void setColorString(TextView tv){
        SpannableStringBuilder builder = new SpannableStringBuilder(tv.getText().toString());
        ForegroundColorSpan OrangeSpan = new ForegroundColorSpan(Color.parseColor("#2894ec"));
        builder.setSpan(OrangeSpan, 0, 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(builder);
    }
    //设置剩余时间
    public void setTime(final long time, final TextView leaveTime) {
        // Counts time seconds down into leaveTime once per second. This timer is not stored, so
        // neither convert nor cancelAllTimers can cancel it.
        new CountDownTimer(time * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                leaveTime.setText("倒计时: " +TimeUtils.fomatTime(millisUntilFinished));
            }

            public void onFinish() {
                leaveTime.setText("倒计时: " + "已结束");
            }
        }.start();
    }
    private void showPasswordSetDailog(final String cid, final int pos,final int tag) {
        // tag 1 selects the delete wording; any other value keeps the cancel-consignment wording.
        String title = "取消后不可恢复，确定取消此次托运？";
        if(tag==1){
            title ="删除后不可恢复,确定删除此订单吗？";
        }
        DialogButton dialog = new DialogButton(context,"温馨提示", title, "取消", "确定");
        // The request runs from the callback set with setOnClickCancel, while the callback set
        // with setOnClickDetermine does nothing. Which dialog button fires each callback is
        // decided inside DialogButton.
        dialog.setOnClickCancel(new DialogButton.Cancel() {
            @Override
            public void onClickCancel() {
                System.out.println("确定");
                if(tag==1){
                    delCarry(cid,pos);
                }else{
                    colseCarry(cid,pos);
                }
            }
        });
        dialog.setOnClickDetermine(new DialogButton.Determine() {
            @Override
            public void onClickDetermine() {
            }
        });
        dialog.show();
        dialog.setTextColors(R.color.font_screen);
    }

    /**
     * Sends cid as a query parameter to the stop action. Any response body counts as success: it
     * is only printed. Then the row at pos is removed, the adapter is refreshed, the callback is
     * told, and two broadcasts are sent with the actions "ConsignmentManageTwoFragment" and
     * "ConsignmentManageActivity".
     */
    private void colseCarry(String cid, final int pos) {
        Map<String, String> params = new HashMap<>();
        params.put("cid", cid);
        HttpUtils.getInstance().OkHttpGet(context, false, "http://m.2.app.example/v2/default/mine/carry.json?do=save_stop", params,  new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                // An error only shows a toast, and only when a Call object exists; the list is
                // left unchanged.
                if (call != null) {
                    CustomToast.showToast(context, "网络异常，请稍后重试", Toast.LENGTH_SHORT);
                }

            }

            @Override
            public void onResponse(String response, int id) {
                System.out.println("取消--->" + response);
                CustomToast.showToast(context, "取消成功", Toast.LENGTH_SHORT);
                data.remove(pos);//删除点的item
                notifyDataSetChanged();//刷新数据
                callback.tongyong(0);
                Intent intent = new Intent("ConsignmentManageTwoFragment");
                context.sendBroadcast(intent);
                Intent intent1 = new Intent("ConsignmentManageActivity");
                context.sendBroadcast(intent1);

            }
        });
    }
    /**
     * Same flow as colseCarry, but against the delete action and with no broadcasts sent
     * afterwards.
     */
    private void delCarry(String cid, final int pos) {
        Map<String, String> params = new HashMap<>();
        params.put("cid", cid);
        HttpUtils.getInstance().OkHttpGet(context, false, "http://m.2.app.example/v2/default/mine/carry.json?do=delete", params,  new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                if (call != null) {
                    CustomToast.showToast(context, "网络异常，请稍后重试", Toast.LENGTH_SHORT);
                }

            }

            @Override
            public void onResponse(String response, int id) {
                System.out.println("删除--->" + response);
                CustomToast.showToast(context, "删除成功", Toast.LENGTH_SHORT);
                data.remove(pos);//删除点的item
                notifyDataSetChanged();//刷新数据
                callback.tongyong(0);

            }
        });
    }

    /**
     * Sends cid to the save_first action. On any response the item at pos moves to index 0; for
     * example, pos 3 becomes the first row and rows 0 to 2 shift down by one. A broadcast with the
     * action "ConsignmentManageThreeFragment" follows, and the callback is not called.
     */
    private void updateCarry(String cid, final int pos) {
        Map<String, String> params = new HashMap<>();
        params.put("cid", cid);
        HttpUtils.getInstance().OkHttpGet(context, false, "http://m.2.app.example/v2/default/mine/carry.json?do=save_first", params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (call != null) {
                    CustomToast.showToast(context, "网络异常，请稍后重试", Toast.LENGTH_SHORT);
                }

            }

            @Override
            public void onResponse(String response, int id) {
                System.out.println("更新--->" + response);
                CustomToast.showToast(context, "更新成功", Toast.LENGTH_SHORT);
                // The item is read before removing it, because after remove(pos) that index points
                // at the next item.
                ConsignmentManageBean.DataBean bean = data.get(pos);
                data.remove(pos);//删除点的item
                data.add(0,bean);
                notifyDataSetChanged();//刷新数据
                Intent intent = new Intent("ConsignmentManageThreeFragment");
                context.sendBroadcast(intent);
            }

        });
    }
}
