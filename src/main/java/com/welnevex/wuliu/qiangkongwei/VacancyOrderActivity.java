/*
 * Loads one vacancy offer (identified by the "fid" intent extra), lets the user choose how many
 * slots to buy and whether to add cargo insurance, keeps a running total on screen, and then
 * submits the order. The totals depend on shared fields: amt (unit price string from the server),
 * cnt (upper bound for the count), pamt (insurance surcharge per unit) and tagInsure (1 = insured,
 * 2 = not insured). amt is only set once data() has parsed the initial response, so the count
 * buttons and the insurance switch depend on that load having completed. Submitting chains two
 * requests: save_order returns an order id, jieshoubaojia posts it to the order endpoint, and the
 * id returned there opens PayActivity.
 */
package com.welnevex.wuliu.qiangkongwei;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.kyleduo.switchbutton.SwitchButton;
import com.welnevex.CarInforActivity;
import com.welnevex.Entity.BaseBean;
import com.welnevex.Entity.KongWeiDingGouInfo;
import com.welnevex.Entity.KongWeiDingGouInitBean;
import com.welnevex.MyApplication;
import com.welnevex.ProtocolActivity;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.pay.PayActivity;
import com.welnevex.utils.CustomToast;
import com.welnevex.utils.MyUtils;
import com.welnevex.utils.dialog.DialogManager;
import com.welnevex.wuliu.fabu.DoubleCalculation;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class VacancyOrderActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvStart, tvEnd, tvCnt, tvInsure, tvAmt, tv_lasttime, tv_tujing, tv_addr_zhuang, tv_yunfei, tvIsInsure, tvIsdrive, tvStaistics, kefu;
    private TextView tvNumber;
    private EditText etMoney;
    private SwitchButton isDrive;
    /**
     * Remaining slots parsed from the server's cnt; the plus button will not raise the count above
     * it.
     */
    private int cnt;
    /**
     * Held as a string because DoubleCalculation takes string operands; it stays null until data()
     * runs.
     */
    private String amt;//单价
    /**
     * 1 means insurance is on and 2 means off; the value is sent as the "insure" parameter. It
     * starts at 2, so typing a value makes no surcharge request until the switch is turned on.
     */
    private int tagInsure = 2;
    private int tagisDrive = 0;
    public String fid;
    /**
     * Insurance surcharge per unit, taken from the calculate_iamt response; it stays 0 until the
     * first successful response, and the count handlers clamp it to 0 if it is negative.
     */
    private double pamt = 0;
    /**
     * Position of the adapter row whose vehicle-type field was last tapped, set just before
     * CarInforActivity is started with request code 0.
     */
    private int tagposition;
    private LinearLayout llHyxxx;
    private String iamt;//含货运险时候的加价
    private TextView tvStartChoice;
    private TextView tvEndChoice;
    private LinearLayout ll_rtext;
    private CheckBox cbAgreementTuoyun;

    @Override
    protected void loadViewLayout() {
        //去掉键盘后遮住发布布局
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_vacancy_order);
        // Kept for getDataInit; submitData reads the same extra from the intent again instead of
        // using this field.
        fid = getIntent().getStringExtra("fid");
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("空位订购");
        tvStart = (TextView) findViewById(R.id.tv_start);
        tvEnd = (TextView) findViewById(R.id.tv_end);
        tvCnt = (TextView) findViewById(R.id.tv_cnt);
        tvAmt = (TextView) findViewById(R.id.tv_amt);
        tvInsure = (TextView) findViewById(R.id.tv_insure);
        tv_lasttime = (TextView) findViewById(R.id.tv_lasttime);
        tv_tujing = (TextView) findViewById(R.id.tv_tujing);
        tv_addr_zhuang = (TextView) findViewById(R.id.tv_addr_zhuang);
        tvNumber = (TextView) findViewById(R.id.tv_number);
        tv_yunfei = (TextView) findViewById(R.id.tv_yunfei);
        etMoney = (EditText) findViewById(R.id.et_money);
        isDrive = (SwitchButton) findViewById(R.id.sb_isdrive);
        tvIsdrive = (TextView) findViewById(R.id.tv_isdrive);
        tvIsInsure = (TextView) findViewById(R.id.tv_isinsure);
        tvStaistics = (TextView) findViewById(R.id.tv_statistics);
        llHyxxx = (LinearLayout) findViewById(R.id.ll_hyxxx);
        ll_rtext =  (LinearLayout) findViewById(R.id.ll_rtext);
        tvStartChoice = (TextView) findViewById(R.id.tv_choice_start);
        tvEndChoice = (TextView) findViewById(R.id.tv_choice_end);
        kefu = (TextView) findViewById(R.id.kefu);
        cbAgreementTuoyun = (CheckBox) findViewById(R.id.cb_agreement_tuoyun);

    }

    @Override
    protected void setListener() {
        tvStart.setFocusable(true);
        tvStart.setFocusableInTouchMode(true);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.img_jian).setOnClickListener(this);
        findViewById(R.id.img_jia).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        tvStartChoice.setOnClickListener(this);
        tvEndChoice.setOnClickListener(this);
        kefu.setOnClickListener(this);
        findViewById(R.id.tv_agreement_tuoyun).setOnClickListener(this);

        etMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field or a lone "." would make Double.valueOf throw, so both are
                // skipped.
                if (!s.toString().equals("") && !s.toString().equals(".")) {
                    Double gg = Double.valueOf(s.toString());
                    Double ll = Double.valueOf("999");
                    int aa = gg.compareTo(ll);
                    // Values above 999 clear the field. The clearing setText triggers this
                    // callback again with "", which the guard above ignores.
                    if (aa > 0) {
                        CustomToast.showToast(VacancyOrderActivity.this, "请输入1000万元以内",0);
                        etMoney.setText("");
                    } else {
                        // The field is in units of ten thousand yuan, so the value is scaled by
                        // 10000 (dividing by 1 leaves it unchanged). For example, "12.5" becomes
                        // 125000.0, which is sent as the string "125000.0".
                        double ming = DoubleCalculation.div(String.valueOf(DoubleCalculation.mul(s.toString(), "10000")), "1");
                        System.out.println("每个单价：" + ming);
                        System.out.println("含货运险时的单价：" + DoubleCalculation.mul(s.toString(), "10000"));
                        // A surcharge is only requested while insurance is on. Turning the switch
                        // on does not request one by itself; it reuses whatever pamt holds at that
                        // moment.
                        if (tagInsure != 2) {
                            getFinalVacancy(String.valueOf(ming));
                        }
                    }
                }
            }

        });

        //是否选择货运险及相关操作
        isDrive.setThumbDrawableRes(R.drawable.bg_white_circle);
        isDrive.setBackColorRes(R.color.bg_color);
        isDrive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tagInsure = 1;
                    isDrive.setBackColorRes(R.color.blue);
                    llHyxxx.setVisibility(View.VISIBLE);
                    //含货运险的选择，单价在空位单价加上险费基础上
                    tvStaistics.setText("合计:" + DoubleCalculation.mul(tvNumber.getText().toString(), DoubleCalculation.add(Double.valueOf(pamt), amt)) + "元");
                } else {
                    tagInsure = 2;
                    isDrive.setBackColorRes(R.color.bg_color);
                    //不含货运险的选择，单价在空位单价
                    tvStaistics.setText("合计:" + DoubleCalculation.mul(tvNumber.getText().toString(), amt) + "元");
                    llHyxxx.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void processLogic() {
        // Starts the initial load that fills every price and route field.
        getDataInit();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // When MyApplication.loginreturn is set, the offer is reloaded on return to this screen,
        // and the flag is cleared so each time it is set causes only one reload.
        if (MyApplication.loginreturn) {
            getDataInit();
            MyApplication.loginreturn = false;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_submit://提交
                // With insurance on, a vehicle value is required because the server needs "esti"
                // to price the surcharge.
                if(tagInsure == 1  && etMoney.getText().toString().equals("")){
                    CustomToast.showToast(this, "请输入车辆总估值",0);
                    return;
                }
                // Submission is gated on the agreement checkbox. Otherwise the dialog opens
                // ProtocolActivity with request code 500, and onActivityResult ticks the box when
                // that screen returns "accept".
                if(cbAgreementTuoyun.isChecked()) {
                    submitData();
                } else {
                    //提示用户阅读协议
                    new android.support.v7.app.AlertDialog.Builder(VacancyOrderActivity.this)
                            .setTitle("提醒")
                            .setMessage("您尚未阅读《托运协议》，请先阅读并同意该协议！")
                            .setPositiveButton("去阅读", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(VacancyOrderActivity.this, ProtocolActivity.class);
                                    intent.putExtra("key", "online");
                                    startActivityForResult(intent, 500);
                                }
                            })
                            .setNegativeButton("取消",null)
                            .create()
                            .show();
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_agreement_tuoyun:
                Intent intent = new Intent(VacancyOrderActivity.this, ProtocolActivity.class);
                intent.putExtra("key", "online");
                startActivityForResult(intent, 500);
                break;
            case R.id.img_jian://数量减操作
                String number = tvNumber.getText().toString().trim();
                int n = Integer.parseInt(number);
                // The count never drops below 1.
                if (n > 1) {
                    n -= 1;
                    // The freight line is computed with plain double multiplication, so 2 × "300"
                    // is shown as "600.0元".
                    tv_yunfei.setText(n * Double.parseDouble(amt) + "元");
                    tvNumber.setText(String.valueOf(n));
                    etMoney.getText().toString();
                    if (tagInsure == 1) {
                        // Keeps a negative surcharge from lowering the total.
                        if (pamt < 0) {
                            pamt = 0;
                        }
                        // Insured total is written here as count × amt + count × pamt, which
                        // equals the count × (pamt + amt) form used by the switch listener.
                        tvStaistics.setText("合计:" + (DoubleCalculation.mul(tvNumber.getText().toString(), amt) + DoubleCalculation.mul(tvNumber.getText().toString(), pamt)) + "元");
                    } else {
                        tvStaistics.setText("合计:" + DoubleCalculation.mul(tvNumber.getText().toString(), amt) + "元");
                    }
                } else {
                    showToast("至少一个");
                }
                break;
            case R.id.img_jia://数量加操作
                String numberjia = tvNumber.getText().toString().trim();
                int njia = Integer.parseInt(numberjia);

                // The count is capped at cnt. For example, with cnt 3 and a count already at 3,
                // the toast "最多3个" is shown instead.
                if (njia < cnt) {
                    njia += 1;
                    tv_yunfei.setText(njia * Double.parseDouble(amt) + "元");
                    tvNumber.setText(String.valueOf(njia));
                    if (tagInsure == 1) {
                        if (pamt < 0) {
                            pamt = 0;
                        }
                        tvStaistics.setText("合计:" + (DoubleCalculation.mul(tvNumber.getText().toString(), amt) + DoubleCalculation.mul(tvNumber.getText().toString(), pamt)) + "元");
                    } else {
                        tvStaistics.setText("合计:" + DoubleCalculation.mul(tvNumber.getText().toString(), amt) + "元");
                    }
                } else {
                    showToast("最多" + cnt + "个");
                }
                break;

            case R.id.kefu://客服电话
                // ACTION_DIAL opens the dialer with the number filled in; the user still has to
                // place the call.
                this.intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-000-0000"));
                this.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(this.intent);
                break;
        }

    }

    /**
     * 获取信息初始化数据
     */
    private void getDataInit() {
        // Each request replaces the shared params map before sending, so the map holds only the
        // current request's fields.
        params = new HashMap<>();
        params.put("fid", fid);
        MyUtils.getHttps(this, true, params, "https://m.2.carrier.example/v2/default/exp/free.json?do=order",
                new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Both callbacks dismiss the progress dialog, so it closes whether the
                        // load succeeds or fails.
                        DialogManager.getInstnce().dismissNormalDialog();
                        showToast("网络异常，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        DialogManager.getInstnce().dismissNormalDialog();
                        data(response);
                    }
                });
    }


    /**
     * json数据解析
     *
     * @param response
     */
    public void data(String response) {
        // The whole response is mapped onto KongWeiDingGouInitBean, and the screen is filled from
        // its data object.
        KongWeiDingGouInitBean vacancyDetailBean = gson.fromJson(response, KongWeiDingGouInitBean.class);
        if (vacancyDetailBean != null) {
            KongWeiDingGouInfo bean = vacancyDetailBean.getData();
            tvStart.setText(bean.getFrtext());
            tvEnd.setText(bean.getTrtext());
            //设置选择始发地和目的地空白处的提示语言
            tvStartChoice.setText(bean.getCfrtext());
            tvEndChoice.setText(bean.getCtrtext());

            tv_addr_zhuang.setText(bean.getAdr());
            //途经地，为""，则整体空位隐藏
            if(TextUtils.isEmpty(bean.getRtext())){
                ll_rtext.setVisibility(View.GONE);
            }else{
                tv_tujing.setText(bean.getRtext());
            }
            tv_lasttime.setText(bean.getEtime());
            // The parsed count becomes the upper bound used by the plus button.
            cnt = Integer.parseInt(bean.getCnt());//总空位
            tvCnt.setText("剩余" + cnt + "个");
            amt = bean.getAmt();//空位单价
            tvAmt.setText(amt + "元/辆");
            tv_yunfei.setText(amt + "元");
            // The initial total is one unit's price, which matches a count of one with no
            // insurance.
            tvStaistics.setText("合计:" + amt + "元");//合计
            // Passes the insurance flag and its amount to MyUtils.setbaoxian to fill tvInsure.
            MyUtils.setbaoxian(tvInsure, bean.getInsure(), bean.getIamt());

        }
    }

    /**
     * 根据车辆估值得到的加价
     *
     * @param s
     */
    public void getFinalVacancy(String s) {
        if (!s.equals("")) {
            params = new HashMap<>();
            params.put("esti", s);//车辆总估值
            // This request passes false where the other loads pass true. Its onError does nothing,
            // so after a failure pamt and the totals keep their previous values.
            MyUtils.getHttps(this, false, params, "https://m.2.carrier.example/v2/default/exp/free.json?do=calculate_iamt",
                    new StringCallback() {

                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            BaseBean baseBean = new GsonBuilder().create().fromJson(response, BaseBean.class);
                            try {
                                // The data field is turned back into text and parsed as a JSON
                                // object. If "iamt" is missing, getDouble throws, and the catch
                                // leaves pamt, the surcharge label and the total unchanged.
                                JSONObject ob = new JSONObject(baseBean.getData().toString());
                                pamt = ob.getDouble("iamt");
                                tvIsInsure.setText(pamt + "元");
                                // Unless tagInsure is 2, the surcharge is added to the unit price
                                // before multiplying by the count.
                                if (tagInsure == 2) {
                                    tvStaistics.setText("合计:" + DoubleCalculation.mul(tvNumber.getText().toString(), amt) + "元");
                                } else {
                                    tvStaistics.setText("合计:" + DoubleCalculation.mul(tvNumber.getText().toString(), DoubleCalculation.add(Double.valueOf(pamt), amt)) + "元");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
        }
    }


    /**
     * 提交数据
     */
    private void submitData() {
        params = new HashMap<>();
        // Only the fields filled so far are sent: the offer id, the chosen count, the insurance
        // flag and, when entered, the vehicle value.
        params.put("fid", getIntent().getStringExtra("fid"));
        params.put("cnt", tvNumber.getText().toString());
        params.put("insure", tagInsure + "");
        if (!TextUtils.isEmpty(etMoney.getText().toString())) {
            // Uses the same ten-thousand scaling as the text watcher, so "12.5" is sent as
            // "125000.0".
            params.put("esti", DoubleCalculation.mul(etMoney.getText().toString(), "10000") + "");
        }
        HttpUtils.getInstance().OkHttpPostTicket(true, "https://m.2.carrier.example/v2/default/exp/free.json?do=save_order", params, this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                DialogManager.getInstnce().dismissNormalDialog();
                // The error toast is shown only when a call object is present.
                if (call != null) {
                    showToast("网络异常，请稍后重试");
                }
            }

            @Override
            public void onResponse(String response, int id) {
                DialogManager.getInstnce().dismissNormalDialog();
                System.out.println("抢空位成功"+response);
                try {
                    JSONObject obj = new JSONObject(response);
                    // optInt returns 0 when "oid" is absent, so a response without an id still
                    // continues to jieshoubaojia, passing "0".
                    jieshoubaojia(obj.optInt("oid") + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    //生成订单成功后，接受报价
    private void jieshoubaojia(final String oid) {
        // The new order id is sent as "lid" together with the fixed "tid" value. The result of
        // this request decides whether payment opens.
        params = new HashMap<>();
        params.put("lid", oid);
        params.put("tid", "401");
        // Errors from this request are ignored, so the user stays on this screen with no message.
        HttpUtils.getInstance().OkHttpPostTicket(true, "https://m.2.carrier.example/v2/default/odr/order.json?do=add", params, this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                System.out.println("接受报价-->"+response);
                try {
                    Intent intent = new Intent(VacancyOrderActivity.this, PayActivity.class);
                    JSONObject ob = new JSONObject(response);
                    // Without an "oid" in the response, a failure toast is shown and PayActivity
                    // is not started. Otherwise the id and a "kongweidinggou" tag are passed to
                    // it.
                    if (!ob.has("oid")) {
                        showToast("接受报价失败");
                        return;
                    }
                    intent.putExtra("oid", ob.optInt("oid") + "");
                    intent.putExtra("tag", "kongweidinggou");
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 返回值区
     **/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 500 comes from the agreement screen; only a returned "accept" result ticks the
        // checkbox, and nothing ever unticks it.
        if (requestCode == 500 && data != null && "accept".equals(data.getStringExtra("result"))) {
            cbAgreementTuoyun.setChecked(true);
        }
        if (data != null) {
            // Requests 2 and 3 fill the start and end pickers: the name is shown as text and the
            // "rid" is stored as the view's tag.
            if (requestCode == 2 && resultCode == RESULT_CODE) {
                tvStartChoice.setText(data.getStringExtra("name"));
                tvStartChoice.setTag(data.getStringExtra("rid"));
            } else if (requestCode == 3 && resultCode == RESULT_CODE) {
                tvEndChoice.setText(data.getStringExtra("name"));
                tvEndChoice.setTag(data.getStringExtra("rid"));
            }
            // Request 0 is the vehicle-type picker started from an adapter row; its result is only
            // printed.
            if (requestCode == 0) {
                String result = data.getStringExtra("result");
                System.out.println("返回数据--》" + result);

            }
        }
    }

    /**
     * Binds ItemBean rows to add_view layouts and keeps each row's EditText text written back into
     * its item.
     */
    public class ListViewAdapter extends BaseAdapter {
        private Context mContext;
        private List<ItemBean> mData;

        public ListViewAdapter(Context mContext, List<ItemBean> mData) {
            this.mContext = mContext;
            this.mData = mData;
        }

        @Override
        public int getCount() {
            System.out.println("长度" + mData.size());
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows keep their ViewHolder in the view tag, so the child views are looked
            // up only when a row is first inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.add_view, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ItemBean itemObj = mData.get(position);

            // The watcher from the row's previous binding is stored in the EditText tag and
            // removed before setText. Without this, a recycled row's old watcher would copy the
            // new text into the item it was bound to before.
            if (holder.editText.getTag() instanceof TextWatcher) {
                holder.editText.removeTextChangedListener((TextWatcher) holder.editText.getTag());
            }

            // The text is set before the new watcher is attached, so binding does not trigger a
            // write back into the item.
            holder.editText.setText(itemObj.getText());

            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // itemObj and mData.get(position) refer to the same entry, so both lines store
                    // the same text.
                    itemObj.setText(s.toString());
                    mData.get(position).setText(s.toString());
                }
            };
            holder.editText.addTextChangedListener(watcher);
            holder.editText.setTag(watcher);

            holder.tvIndex.setText(itemObj.getIndex());
            holder.tvChex.setText(itemObj.getChex());
            holder.tvChex.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records which row started the picker, so the result for request code 0 can
                    // be matched to that row.
                    tagposition = position;
                    intent = new Intent(VacancyOrderActivity.this, CarInforActivity.class);
                    intent.putExtra("informationTag", 2);
                    intent.putExtra("i", 4);
                    startActivityForResult(intent, 0);

                }
            });

            return convertView;
        }

        private class ViewHolder {
            private EditText editText;
            private TextView tvChex;
            private TextView tvIndex;

            public ViewHolder(View convertView) {
                editText = (EditText) convertView.findViewById(R.id.edit_text);
                tvChex = (TextView) convertView.findViewById(R.id.tv_chex);
                tvIndex = (TextView) convertView.findViewById(R.id.tv_index);
            }
        }
    }

    /**
     * Plain holder for one row: an index label, an id, a vehicle-type label and the free text
     * mirrored from the row's EditText.
     */
    public class ItemBean {
        private String index;
        private String id;
        private String chex;
        private String text;

        public String getIndex() {
            return index;
        }

        public void setIndex(String index) {
            this.index = index;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getChex() {
            return chex;
        }

        public void setChex(String chex) {
            this.chex = chex;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
