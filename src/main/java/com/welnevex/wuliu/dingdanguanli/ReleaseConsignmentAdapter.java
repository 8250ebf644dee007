/*
 * Binds order cards for a list of BJOrderBean.DataBean items. Each card's background depends on
 * the "tid" field, and the "stat" field decides whether one action button is shown and what it
 * does. That button either opens a detail screen (driver contacts, inspection photos, logistics)
 * or starts one of two requests. Sign posts an order and opens PayActivity with the returned
 * "oid"; jiedong sends an unfreeze request after a confirmation dialog. Both requests notify the
 * owner through callback_list with 0 once a response arrives, and jiedong also calls callback with
 * 6.
 */
package com.welnevex.wuliu.dingdanguanli;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welnevex.R;
import com.welnevex.http.HttpUtils;
import com.welnevex.mineactivity.OrderXiaoQingYanCheActivity;
import com.welnevex.pay.PayActivity;
import com.welnevex.utils.CustomToast;
import com.welnevex.utils.TongYongCallback;
import com.welnevex.utils.dialog.DialogManager;
import com.welnevex.wuliu.fabu.DialogButton;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ReleaseConsignmentAdapter extends BaseQuickAdapter<BJOrderBean.DataBean, BaseViewHolder> {
    /**
     * Used to start screens and requests; kept apart from the base class's mContext, which some
     * click handlers use instead.
     */
    private Context context;
    List<BJOrderBean.DataBean> data;
    /**
     * Called with 0 after either request gets a response, so the owner can reload its list.
     */
    TongYongCallback callback_list;
    /**
     * Called only by jiedong, with 6.
     */
    TongYongCallback callback;
    public ReleaseConsignmentAdapter(Context context,@LayoutRes int layoutResId, @Nullable List<BJOrderBean.DataBean> data, TongYongCallback callback,TongYongCallback callback_list) {
        super(layoutResId, data);
        this.context=context;
        this.callback_list=callback_list;
        this.callback=callback;
        // Holds the same list reference that was passed to the base adapter.
        this.data=data;
    }

    @Override
    protected void convert( BaseViewHolder helper, final BJOrderBean.DataBean bean) {
        LinearLayout ly = (LinearLayout) helper.getView(R.id.ly);
        // Default background, replaced when tid is "2" or "3".
        ly.setBackgroundResource(R.drawable.icon_jj_order);
        if("2".equals(bean.getTid())){
            ly.setBackgroundResource(R.drawable.icon_kw_order);
        }else if("3".equals(bean.getTid())){
            ly.setBackgroundResource(R.drawable.icon_zx_order);
        }
        // Route, vehicle and time texts are copied straight from the bean; only the departure time
        // gets a fixed prefix.
        helper.setText(R.id.tv_start,bean.getFrtext())
                .setText(R.id.tv_end,bean.getTrtext())
                .setText(R.id.tv_car,bean.getCtext())
                .setText(R.id.tv_time_qiyun,"要求发车时间"+bean.getGtime())
                .setText(R.id.tv_fabu_time,bean.getAtime())
                .setText(R.id.tv_time_yuji,bean.getEtext());
        Log.i("tag", "==========bean.getStat()======>" + bean.getStat());
        TextView tvpayMoney = (TextView) helper.getView(R.id.tv_pay_money);
        TextView tvButton1 = (TextView) helper.getView(R.id.tv_button1);
        TextView tvButton2 = (TextView) helper.getView(R.id.tv_button2);
        TextView tvButton3 = (TextView) helper.getView(R.id.tv_button3);
        // Reset on every bind because the stat "60" branch overwrites this text and a recycled
        // view would otherwise keep it.
        tvpayMoney.setText("定金" + bean.getAmt() + "(冻结中)");
        // Stats "10" and "15" hide all buttons, except a driver-contacts button for stat "15" when
        // gtype is "2" and tid is not "2".
        if (bean.getStat().equals("10")||"15".equals(bean.getStat())) {
            tvButton1.setVisibility(View.GONE);
            tvButton2.setVisibility(View.GONE);
            tvButton3.setVisibility(View.GONE);
            if ("15".equals(bean.getStat())&&"2".equals(bean.getGtype())&&!"2".equals(bean.getTid())) {
                tvButton2.setVisibility(View.VISIBLE);
                tvButton2.setText("查看提车司机");
                tvButton2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent_siji=new Intent(mContext, Addtichelianxiren.class);
                        // The opened screen receives from=2 plus stat, tid and lid as extras.
                        intent_siji.putExtra("from", 2);
                        intent_siji.putExtra("stat", bean.getStat());
                        intent_siji.putExtra("tid",bean.getTid());
                        intent_siji.putExtra("lid",bean.getLid());
                        mContext.startActivity(intent_siji);
                    }
                });
            }
        } else if (bean.getStat().equals("20")) {
            tvButton1.setVisibility(View.GONE);
            // For tid "2" the inspection-photo button stays hidden, though its text and listener
            // are still set.
            tvButton2.setVisibility("2".equals(bean.getTid()) ? View.GONE : View.VISIBLE);
            tvButton2.setText("查看验车照片");
            tvButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent_yan = new Intent(mContext, OrderXiaoQingYanCheActivity.class);
                    intent_yan.putExtra("tid", bean.getTid());
                    intent_yan.putExtra("lid", bean.getLid());
                    Log.i("tag", "========bean.getLid()======>"+bean.getLid());
                    intent_yan.putExtra("gtype", bean.getGtype());
                    mContext.startActivity(intent_yan);
                }
            });
            tvButton3.setVisibility(View.GONE);
        }else if (bean.getStat().equals("30")) {
            tvButton1.setVisibility(View.GONE);
            tvButton2.setVisibility(View.GONE);
            tvButton3.setVisibility(View.GONE);
        } else if (bean.getStat().equals("40")) {
            tvButton1.setVisibility(View.GONE);
            tvButton2.setVisibility(View.VISIBLE);
            tvButton2.setText("查看物流");
            tvButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, LogisticsInformationActivity.class);
                    Log.i("tag", "======oid======>" + bean.getLid());
                    intent.putExtra("tid", bean.getTid());
                    // The logistics screen gets lid under the key "oid", with rid fixed to "1".
                    intent.putExtra("oid", bean.getLid());
                    intent.putExtra("rid", "1");
                    context.startActivity(intent);
                }
            });
            tvButton3.setVisibility(View.GONE);
        } else if (bean.getStat().equals("50")) {
            tvButton1.setVisibility(View.GONE);
            tvButton2.setVisibility(View.VISIBLE);
            // For tid "2" the action confirms receipt and unfreezes via jiedong; other types pay
            // the balance via Sign.
            if ("2".equals(bean.getTid())) {
                tvButton2.setText("确认收车并解冻运费");
                tvButton2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final DialogButton dialog = new DialogButton(context, "温馨提示", "请确认已收到车，以免钱车两空。", "取消", "确认");
                        // The cancel callback is the one that sends the unfreeze request; the
                        // determine callback only closes the dialog.
                        dialog.setOnClickCancel(new DialogButton.Cancel() {
                            @Override
                            public void onClickCancel() {
                                jiedong(bean.getLid());
                                dialog.dismiss();
                            }
                        });
                        dialog.setOnClickDetermine(new DialogButton.Determine() {
                            @Override
                            public void onClickDetermine() {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                });
            } else {
                tvButton2.setText("支付尾款并解冻定金");
                tvButton2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes lid, which Sign takes as its "tid" parameter and sends as "lid".
                        Sign(bean.getLid());
                    }
                });
            }
            tvButton3.setVisibility(View.GONE);
        } else if (bean.getStat().equals("60")) {
            // Stat "60" replaces the deposit text and hides every button.
            tvpayMoney.setText("定金已解冻");
            tvButton1.setVisibility(View.GONE);
            tvButton2.setVisibility(View.GONE);
            tvButton3.setVisibility(View.GONE);
        }

    }
    /**
     * Posts an order with a fixed "tid" and the given id as "lid"; on a parsable response it opens
     * PayActivity for the returned order id, with tag "qianshou".
     */
    private void Sign(String tid) {
        Map<String, String> params = new HashMap<>();
        params.put("tid", "302");
        params.put("lid", tid);
        HttpUtils.getInstance().OkHttpPostTicket(false, "https://m.2.app.example/v2/default/odr/order.json?do=add", params, context, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                DialogManager.getInstnce().dismissNormalDialog();
                // The toast appears only when the call object is non-null; the loading dialog is
                // dismissed either way.
                if (call != null) {
                    CustomToast.showToast(context, "网络异常，请稍后重试", 0);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                DialogManager.getInstnce().dismissNormalDialog();
                System.out.println("接受报价-->" + response);
                // Runs before parsing, so the owner is notified even when the response has no
                // "oid".
                callback_list.tongyong(0);
                try {
                    JSONObject jObject = new JSONObject(response);
                    Intent intent=new Intent(context, PayActivity.class);
                    // getInt throws when "oid" is absent, so PayActivity is then not opened.
                    intent.putExtra("oid",""+jObject.getInt("oid"));
                    intent.putExtra("tag","qianshou");
                    context.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the given id as "oid" to the unfreeze endpoint. Any response, whatever its content,
     * closes the loading dialog, notifies both callbacks and shows a success toast.
     */
    private void jiedong(String tid) {
        Map<String, String> params = new HashMap<>();
        params.put("oid", tid);
        HttpUtils.getInstance().OkHttpGet(context, false, "https://m.2.app.example/v2/default/mine/free.json?do=freeze", params, new StringCallback() {
            // A failed request shows no message and calls neither callback.
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                DialogManager.getInstnce().dismissNormalDialog();
                callback_list.tongyong(0);callback.tongyong(6);
                CustomToast.showToast(context, "解冻成功", 0);
            }
        });
    }
}
