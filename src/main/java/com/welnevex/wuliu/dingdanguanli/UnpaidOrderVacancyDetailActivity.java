/*
 * Shows the details of one unpaid vacancy order and lets the user pay for it or cancel it.
 * getDetail sends a signed GET request for the oid passed in the intent. jsonData parses the reply
 * with Gson into UnpaidOrderVacancyDetailBean, fills the views and starts a countdown that hides
 * the pay/cancel bar when the order runs out. If the data-level iamt is positive, a list of cars
 * is shown through MyAdapter, which reads the activity's shared list field. Cancle sends a second
 * signed request and, on success, broadcasts refresh actions and closes the screen.
 */
package com.welnevex.wuliu.dingdanguanli;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.pay.PayActivity;
import com.welnevex.utils.MyUtils;
import com.welnevex.view.MyListView;
import com.welnevex.wuliu.fabu.DialogButton;
import com.welnevex.wuliu.fabu.DoubleCalculation;
import com.welnevex.wuliu.qiangkongwei.NumberFormatUtil;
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

/**
 * 空位未支付订单详情
 */

public class UnpaidOrderVacancyDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTime, tvStart, tvEnd, tvCar, tvCnt, tvAmt, tvInsure, tvdgCnt, tvEsti, tvzzAmt, tvZongBamt, tvSuan, tvhyxStart, tvhyxEnd;
    private LinearLayout llBottom, llhyxData;
    // 空位订单oid
    public String oid;
    //倒计时
    private CountDownTimer countDownTimer;
    //支付的oid
    private String pay_oid;
    //记录 订单过期还是剩余付款
    private int orderTag;
    //空位航运线的适配器
    private MyAdapter adapter;
    private MyListView listView;
    /**
     * Stays null until jsonData gets a positive data-level iamt. MyAdapter reads this field
     * directly, so each reassignment must be followed by notifyDataSetChanged.
     */
    private List<UnpaidOrderVacancyDetailBean.DataBean.CarsBean> list;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_unpaid_vacancy_order_detail);
        // The same oid is used by both getDetail and Cancle, so it must be read before
        // processLogic triggers the fetch.
        oid = getIntent().getStringExtra("oid");
        init();

    }

    /**
     * 初始化控件
     */
    private void init() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("空位未支付订单详情");
        tvTime = (TextView) findViewById(R.id.tv_time);//付款时间
        llBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        tvStart = (TextView) findViewById(R.id.tv_start);//出发地
        tvEnd = (TextView) findViewById(R.id.tv_end);//到达地
        tvCar = (TextView) findViewById(R.id.tv_car);//型号并产品
        tvCnt = (TextView) findViewById(R.id.tv_cnt);//剩余多少辆
        tvAmt = (TextView) findViewById(R.id.tv_amt);//运费单价
        tvInsure = (TextView) findViewById(R.id.tv_insure);//是否含货运险
        tvdgCnt = (TextView) findViewById(R.id.tv_dg_cnt);//定购多少辆车
        tvEsti = (TextView) findViewById(R.id.tv_esti);//估算总额
        tvzzAmt = (TextView) findViewById(R.id.tv_zz_amt);//总运费
        tvZongBamt = (TextView) findViewById(R.id.tv_zong_bamt);//预付定金
        tvSuan = (TextView) findViewById(R.id.tv_suan);//估算总额计算
        tvhyxStart = (TextView) findViewById(R.id.tv_hyx_start);
        tvhyxEnd = (TextView) findViewById(R.id.tv_hyx_end);
        llhyxData = (LinearLayout) findViewById(R.id.ll_hyx_data);
        listView = (MyListView) findViewById(R.id.listview);
        // The adapter is attached while list is still null, so the list view stays empty until
        // jsonData fills list.
        adapter = new MyAdapter(this);
        listView.setAdapter(adapter);
    }

    /**
     * 设置监听
     */
    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_pay).setOnClickListener(this);
        findViewById(R.id.tv_cancle).setOnClickListener(this);
    }

    @Override
    protected void setMainUI() {

    }

    @Override
    protected void onDestroy() {
        // The timer is null when lsec was zero or negative, or when the detail never loaded.
        // Cancelling it stops later ticks from writing to views after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 访问数据
     */
    @Override
    protected void processLogic() {
        getDetail();
    }

    //点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回键
            case R.id.iv_back:
                finish();
                break;
            //支付订单
            case R.id.tv_pay:
                // Sends pay_oid (the foid from the detail reply), not the vacancy oid. pay_oid
                // stays null until jsonData has run.
                Intent intent=new Intent(this, PayActivity.class);
                intent.putExtra("oid", pay_oid);
                intent.putExtra("tag","kongweiweizhifu");
                startActivity(intent);
                break;
            //取消订单
            case R.id.tv_cancle:
                final DialogButton dialogButton = new DialogButton(this, "提示", "确定取消此空位订单", "关闭", "取消订单");
                dialogButton.setOnClickCancel(new DialogButton.Cancel() {
                    @Override
                    public void onClickCancel() {
                        // Cancels with tid "2" and the oid from the intent. Cancle only closes
                        // this screen when the server reports success.
                        Cancle("2",oid);
                    }
                });
               // The determine callback does nothing, so that button leaves the order as it is.
               dialogButton.setOnClickDetermine(new DialogButton.Determine() {
                   @Override
                   public void onClickDetermine() {

                   }
               });
                dialogButton.show();
                break;
        }
    }
    /**
     * 网络请求  空位未支付订单详情
     */
    private void getDetail() {
        //访问接口
        String  ticket = "";
        // If the ticket cannot be obtained, the method returns after printing the stack trace,
        // without sending a request or showing any message.
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        Random random = new Random();//实例化随机数
        int i = random.nextInt();//随机数
        // The sign is the MD5 computed over this map, so it covers exactly ticket, random and oid,
        // the same values put into the query string. A query parameter that is added later must
        // also go into the map if it should be covered by the sign.
        Map<String, String> map = new HashMap<String, String>();
        map.put("ticket", ticket);
        map.put("random", i + "");
        map.put("oid", oid);
        final String url = "https://m.api.example/default/mine/expnopay.json?do=free_detail&oid=" + oid + "&ticket=" + ticket + "&random=" + i
                + "&sign=" + MyUtils.getMd5(map);

        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Hides the pay/cancel bar so the user cannot act on an order whose
                        // details failed to load.
                        llBottom.setVisibility(View.GONE);
                        Toast.makeText(UnpaidOrderVacancyDetailActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        //打印接口信息
                        Log.i("tag", "response----->" + response);
                        //解析
                        jsonData(response);


                    }
                });

    }
    /**
     * JsOn解析
     */
    private void jsonData(String response) {
        Gson gson = new GsonBuilder().create();
        UnpaidOrderVacancyDetailBean data = gson.fromJson(response, UnpaidOrderVacancyDetailBean.class);
        // Gson returns null for an empty reply. A reply without a data object also lands here, and
        // nothing below runs.
        if (data == null || data.getData() == null) {
            Toast.makeText(UnpaidOrderVacancyDetailActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            return;
        }
        //设置支付
        pay_oid = data.getData().getFoid();
        //时间
        long timer = Long.parseLong(data.getData().getLsec());

        //倒计时
        if(timer>0){
            orderTag=0;
            llBottom.setVisibility(View.VISIBLE);
            // lsec is a count of seconds. For example, "90" gives a timer of 90000 ms that ticks
            // every 1000 ms and shows the remaining time formatted by TimeUtils. Long.parseLong
            // throws if lsec is null or not a number.
            countDownTimer = new CountDownTimer(timer*1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    tvTime.setText("剩余" + TimeUtils.fomatTime(millisUntilFinished));
                }

                @Override
                public void onFinish() {
                    // When the countdown ends, the order is marked expired (orderTag 1) and the
                    // pay/cancel bar is hidden, the same as the non-positive case below.
                    orderTag=1;
                    tvTime.setText("已过期");
                    llBottom.setVisibility(View.GONE);
                }
            }.start();
        }else {
            // When lsec is 0 or negative, the order is shown as expired at once and no timer is
            // created.
            orderTag=1;
            tvTime.setText("已过期");
            llBottom.setVisibility(View.GONE);
        }
        //出发地
        tvStart.setText(data.getData().getFree().getFrtext());
        //到达地
        tvEnd.setText(data.getData().getFree().getTrtext());
        //汽车集合
        List<String> car = data.getData().getFree().getCar();
        //型号产品拼接字符串
        String strCar = "";
        // Joins the car names with commas. For example, ["A","B"] becomes "A,B", and the text view
        // then shows "A,B：".
        for (int i = 0; i < car.size(); i++) {
            if (strCar.equals("")) {
                strCar = car.get(i);
            } else {
                strCar = strCar + "," + car.get(i);
            }
        }
        tvCar.setText(strCar + "：");
        //剩余多少辆
        tvCnt.setText("剩余" + data.getData().getFree().getCnt() + "个");
        //单价
        tvAmt.setText("￥" + data.getData().getFree().getAmt() + "元/辆");
        //航运线单价：启运地，目的地，航运线单价，航运线集合，航运险
        System.out.println("------>"+ Double.parseDouble(data.getData().getFree().getIamt()));

        // The shipping section depends on the data-level iamt, not on the free-level one. For
        // example, "0" hides the section, while "15" shows it and binds cars to the adapter.
        // parseDouble throws on a null or non-numeric value, which leaves the fields below unset.
        if (Double.parseDouble(data.getData().getIamt())>0){
            //航运线单价：启运地，目的地，航运线单价，航运线集合，航运险
            llhyxData.setVisibility(View.VISIBLE);
            //启运地
            tvhyxStart.setText(data.getData().getFrtext());
            //到达地
            tvhyxEnd.setText(data.getData().getTrtext());
            list=  data.getData().getCars();
            adapter.notifyDataSetChanged();
        }else {
            //航运线单价：启运地，目的地，航运线单价，航运线集合，航运险
            llhyxData.setVisibility(View.GONE);
        }
        //是否含货运险
        if (data.getData().getFree().getInsure().equals("1")) {
            //1-不含货运险
            tvInsure.setText("不含货运险");
        } else {
            tvInsure.setText("含" + data.getData().getFree().getIamt() + "万货运险");

        }
        //定购多少辆车，
        tvdgCnt.setText(data.getData().getCnt() + "个");
        //估算总额
        tvEsti.setText(data.getData().getEsti() + "万元");
        //总运费
        tvzzAmt.setText(data.getData().getAmt() + "元");
        //预付定金
        tvSuan.setText("货运险(" + data.getData().getIamt() + "元)+定金(" + data.getData().getBamt() + "元)");
        // The prepaid total is what DoubleCalculation.add returns for bamt and the data-level
        // iamt. This matches the breakdown set in tvSuan just above; for example, bamt "500" and
        // iamt "20" give 520.
        tvZongBamt.setText("预付" + DoubleCalculation.add(data.getData().getBamt(), data.getData().getIamt())
                .toString() + "元");


    }

    /**
     * Caches the three text views of one row so a recycled row does not need findViewById again.
     */
    class ViewHolder{
        //索引
        TextView tvIndex;
        //型号/品牌
        TextView tvChex;
        //车型描述文本
        TextView tvText;
    }
    /**
     * Has no list of its own. Every method reads the activity's list field.
     */
    class MyAdapter extends BaseAdapter{
        private Context context;
        /**
         * A single holder field is shared across calls and reassigned on each getView, so it is
         * only valid inside that call.
         */
        ViewHolder holder;
        public  MyAdapter(Context context){
            this.context=context;
        }
        @Override
        public int getCount() {
            // A null or empty list gives 0 rows.
            return list!=null&&list.size()>0?list.size():0;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when there is no recycled view. The holder is stored as the
            // view's tag so recycled rows can get it back.
            if (convertView==null){
                holder=new ViewHolder();
                convertView= LayoutInflater.from(context).inflate(R.layout.item_vacancy_hyx_data,null);
                //索引
                holder.tvIndex=(TextView) convertView.findViewById(R.id.tv_index);
                //型号/品牌
                holder.tvChex=(TextView) convertView.findViewById(R.id.tv_chex);
                //车型描述文本
                holder.tvText=(TextView)convertView.findViewById(R.id.tv_text);
                convertView.setTag(holder);
            }else {
                holder=(ViewHolder)convertView.getTag();
            }

            //索引
            holder.tvIndex.setText("车辆"+ NumberFormatUtil.formatInteger(position+1));

            //型号/品牌
            holder.tvChex.setText(list.get(position).getCinfo1().get(1).getText());
            //车型描述文本
            holder.tvText.setText(list.get(position).getVin());

            return convertView;
        }
    }
    /**
     * 空位未支付订单取消
     */
    private void Cancle(String tid, String oid) {
        //访问接口
        String  ticket = "";
        // Same ticket handling as getDetail: on failure, nothing is sent and no message is shown.
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        Random random = new Random();//实例化随机数
        int i = random.nextInt();//随机数
        // Here the signed map also holds tid, matching the extra query parameter.
        Map<String, String> map = new HashMap<String, String>();
        map.put("ticket", ticket);
        map.put("random", i + "");
        map.put("tid", tid);
        map.put("oid", oid);
        final String url = "https://m.api.example/default/mine/expnopay.json?do=cancel_order&tid=" + tid + "&oid=" + oid + "&ticket=" + ticket + "&random=" + i
                + "&sign=" + MyUtils.getMd5(map);

        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(UnpaidOrderVacancyDetailActivity.this, "网络异常，取消失败", Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        //打印接口信息
                        System.out.println("取消成功--->" + response);
                        try {
                            // optString turns a numeric 0 into "0" and returns "" when ecode is
                            // missing. On success, the three broadcast actions tell the listening
                            // screens to refresh before this screen closes.
                            if (new JSONObject(response).optString("ecode").equals("0")){
                                Toast.makeText(UnpaidOrderVacancyDetailActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent("UnpaidOrderActivity");
                                sendBroadcast(intent);

                                Intent intent1 = new Intent("OrderChoiceActivity");
                                sendBroadcast(intent1);

                                Intent intent2=new Intent("MyFragment");
                                sendBroadcast(intent2);
                                finish();
                            }else {
                                // When cancellation fails, the server's etext is shown and the
                                // screen stays open.
                                Toast.makeText(UnpaidOrderVacancyDetailActivity.this, new JSONObject(response).optString("etext"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                });

    }
}
