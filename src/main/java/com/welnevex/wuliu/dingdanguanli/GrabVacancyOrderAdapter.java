/*
 * Binds each order record into a list row: order number, time, route, vehicle count and types,
 * estimate, plus a payment line and buttons that depend on the record's stat code. For stat "50"
 * and "60", a button calls Sign with the record's lid. Sign posts a request through MyUtils.jSON
 * and, when a reply parses, opens PayActivity with the returned oid. The context given to the
 * constructor is used for the ticket, the toasts and that launch.
 */
package com.welnevex.wuliu.dingdanguanli;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welnevex.R;
import com.welnevex.pay.PayActivity;
import com.welnevex.utils.MyUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class GrabVacancyOrderAdapter extends BaseQuickAdapter<GrabVacancyOrderBean.DataBean, BaseViewHolder> {
    private Context context;
    List<GrabVacancyOrderBean.DataBean> data;
    /**
     * layoutResId is the row layout handed to BaseQuickAdapter. context is kept for Sign, which
     * needs it to read the ticket, show toasts and start PayActivity.
     */
    public GrabVacancyOrderAdapter(Context context, @LayoutRes int layoutResId, @Nullable List<GrabVacancyOrderBean.DataBean> data) {
        super(layoutResId, data);
        this.context = context;
        this.data = data;
    }
    @Override
    protected void convert(BaseViewHolder helper, GrabVacancyOrderBean.DataBean item) {
        final GrabVacancyOrderBean.DataBean bean = item;
        // Hides ll_view on the first row and shows it on every other row. Both branches are needed
        // because rows are recycled and would otherwise keep the previous item's setting.
        if (helper.getLayoutPosition() == 0) {
            helper.setVisible(R.id.ll_view, false);
        } else {
            helper.setVisible(R.id.ll_view, true);
        }
        helper
                .setText(R.id.tv_order, "订单号：" + bean.getOkey())
                .setText(R.id.tv_fabu_time, bean.getAtime())
                .setText(R.id.tv_start, bean.getFrtext())
                .setText(R.id.tv_end, bean.getTrtext())
                .setText(R.id.tv_cnt, bean.getCnt() + "辆")
                .setText(R.id.tv_money, bean.getEsti()+"万")
        ;
        // Joins the car type strings with commas; for example ["A","B","C"] gives "A,B,C". An
        // empty list leaves the field blank.
        List<String> car = bean.getCar();
        String ctypes = "";
        for (int i = 0; i < car.size(); i++) {
            if(ctypes.equals("")){
                ctypes = car.get(i);
            }else{
                ctypes = ctypes+","+car.get(i);
            }
        }
        helper
                .setText(R.id.tv_ctype, ctypes)
        ;
        TextView tvpayMoney1 = helper.getView(R.id.tv_pay_money1);
        TextView tvpayMoney2 = helper.getView(R.id.tv_pay_money2);
        TextView tvButton1 = helper.getView(R.id.tv_button1);
        TextView tvButton2 = helper.getView(R.id.tv_button2);
        TextView tvButton3 = helper.getView(R.id.tv_button3);
        // Every branch sets the visibility of all five views, because a recycled row may still
        // show another status's layout. Codes "10" to "40" show the frozen deposit from amt with
        // no action. "50" and "60" add the button. Any other code, including an unknown one, falls
        // to the last branch, which shows the settled total from pamt instead.
        if (bean.getStat().equals("10")) {
            tvButton3.setVisibility(View.GONE);
            tvpayMoney1.setVisibility(View.GONE);
            tvpayMoney2.setVisibility(View.VISIBLE);
            tvpayMoney2.setText("￥"+bean.getAmt()+"定金冻结中");
            tvButton1.setVisibility(View.GONE);
            tvButton2.setVisibility(View.GONE);
        } else if (bean.getStat().equals("20")) {
            tvButton3.setVisibility(View.GONE);
            tvpayMoney1.setVisibility(View.GONE);
            tvpayMoney2.setVisibility(View.VISIBLE);
            tvpayMoney2.setText("￥"+bean.getAmt()+"定金冻结中");
            tvButton1.setVisibility(View.GONE);
            tvButton2.setVisibility(View.GONE);
        } else if (bean.getStat().equals("30")) {
            tvButton3.setVisibility(View.GONE);
            tvpayMoney1.setVisibility(View.GONE);
            tvpayMoney2.setVisibility(View.VISIBLE);
            tvpayMoney2.setText("￥"+bean.getAmt()+"定金冻结中");
            tvButton1.setVisibility(View.GONE);
            tvButton2.setVisibility(View.GONE);
        } else if (bean.getStat().equals("40")) {
            tvButton3.setVisibility(View.GONE);
            tvpayMoney1.setVisibility(View.GONE);
            tvpayMoney2.setVisibility(View.VISIBLE);
            tvpayMoney2.setText("￥"+bean.getAmt()+"定金冻结中");
            tvButton1.setVisibility(View.GONE);
            tvButton2.setVisibility(View.GONE);
        } else if (bean.getStat().equals("50")) {
            tvButton3.setVisibility(View.GONE);
            tvpayMoney1.setVisibility(View.GONE);
            tvpayMoney2.setVisibility(View.VISIBLE);
            tvpayMoney2.setText("￥"+bean.getAmt()+"定金冻结中");
            tvButton1.setVisibility(View.GONE);
            tvButton2.setVisibility(View.VISIBLE);
            tvButton2.setText("签收");
            // The listener captures this bean's lid and is replaced on every bind of a "50" or
            // "60" row. In every other branch the button is GONE, so an old listener on a recycled
            // row cannot be tapped.
            tvButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Sign(bean.getLid());
                }
            });
        } else if (bean.getStat().equals("60")) {
            tvButton3.setVisibility(View.GONE);
            tvpayMoney1.setVisibility(View.GONE);
            tvpayMoney2.setVisibility(View.VISIBLE);
            tvpayMoney2.setText("￥"+bean.getAmt()+"定金冻结中");
            tvButton1.setVisibility(View.GONE);
            tvButton2.setVisibility(View.VISIBLE);
            tvButton2.setText("签收");
            tvButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Sign(bean.getLid());
                }
            });
        } else{
            tvButton3.setVisibility(View.GONE);
            tvpayMoney1.setVisibility(View.VISIBLE);
            tvpayMoney2.setVisibility(View.GONE);
            tvpayMoney1.setText("订单总额￥"+bean.getPamt()+"元已结清");
            tvButton1.setVisibility(View.GONE);
            tvButton2.setVisibility(View.GONE);
        }


    }

    //签收
    private void Sign(final String lid) {
        // Reads the ticket first; if that throws, the request is never sent and the user sees
        // nothing.
        String ticket;
        try {
            ticket = MyUtils.getTicket(context);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // The ticket travels in the URL, while random, tid and lid go in the map that is handed to
        // MyUtils.jSON together with the flag true.
        String url = "https://m.2.cartransport.example/default/odr/order.json?do=add&ticket="
                + ticket;
        Random random = new Random();
        int randomNum = random.nextInt();
        Map<String, String> Parms = new HashMap<String, String>();
        Parms.put("random", randomNum + "");
        Parms.put("tid", "402");
        Parms.put("lid", lid);

        MyUtils.jSON(context, true, Parms, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Reached when the request itself fails. A reply that arrives but does not parse
                // is handled in onResponse instead.
                Toast.makeText(context, "签收失败，请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                System.out.println("接受报价-->" + response);
                JSONObject jo = null;
                try {
                    jo = new JSONObject(response);
                    // A reply without a "data" object throws and shows the failure toast. A
                    // missing oid does not throw, because optInt gives 0, so PayActivity then
                    // receives "0". Otherwise the number is passed as text, for example 1234
                    // becomes "1234".
                    JSONObject data = jo.getJSONObject("data");
                    Intent intent = new Intent(context, PayActivity.class);
                    intent.putExtra("oid", data.optInt("oid")+"");
                    context.startActivity(intent);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "签收失败", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

}
