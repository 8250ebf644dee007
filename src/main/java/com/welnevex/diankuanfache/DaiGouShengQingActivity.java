/*
 * An order form screen that works in two modes, chosen by whether the "aid" intent extra is empty.
 * In new-order mode the user fills places, car data, date, unit price, count, paid amount and
 * deposit percentage, and the watchers and buttons keep the derived amounts in step. In
 * existing-order mode the data is loaded read-only, and only a rejected payment proof can be
 * uploaded again. processLogic calls initdata, which asks the server either for the fee rate or
 * for the order detail. Images go from a bottom popup through the camera or the gallery to
 * getimgurl, which uses imgflag to decide where the uploaded image's JSON is stored. Submission
 * posts either the full form through sengSJ or a proof through updataSJ.
 */
package com.welnevex.diankuanfache;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.codbking.widget.DatePickDialog;
import com.codbking.widget.OnSureLisener;
import com.codbking.widget.bean.DateType;
import com.google.gson.GsonBuilder;
import com.welnevex.CarInforActivity;
import com.welnevex.CarOutAndInActivity;
import com.welnevex.CityActivity;
import com.welnevex.Entity.DianKuaiFaCheXQBean;
import com.welnevex.Entity.DianKuanTiJiaoInfo;
import com.welnevex.Entity.ImgsInfo;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.utils.CircleImageView;
import com.welnevex.utils.MyUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yongchun.library.view.ImageSelectorActivity;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代购申请
 */
public class DaiGouShengQingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled only by the order-detail response in initdata. updataSJ reads and changes its pay
     * object, so the detail must have loaded before a re-upload.
     */
    DianKuaiFaCheXQBean bean;
    private Context context;
    /**
     * Stays "0" until the model picker (request TAG_CINFO1) returns an id. A click on tv_cinfo2
     * refuses to open the second picker while it is still "0".
     */
    private String ids = "0";
    private TextView tv_start, tv_end, tv_time_chuchang, tv_leixing_gongyingshang, tv_cinfo1, tv_cinfo2;
    private ImageView tv_jia, tv_jian, tv_jia_baozhengjin, tv_jian_baozhengjin;
    private TextView tv_daizhifu_zijin;
    private TextView tv_fuwufei_zijin;
    private TextView tv_number;

    private EditText edt_danjia_cheliang;
    private EditText edt_zongjai_zijin;
    private EditText edt_yizhifu_zijin;
    private EditText edt_diankuan_zijin;
    private TextView tv_baozhengjin, tv_baozhengjin_num, tv_feilv;
    private ImageView img_pingzheng;
    private TextView tv_shenghe_pingzheng;
    private TextView tv_tijiao;
    private ScrollView sv;
    /**
     * Keeps at most two decimals and drops trailing zeros, so 7.126 formats as "7.13" and 3.0 as
     * "3". Several steps parse, format and parse again to round a value this way.
     */
    private DecimalFormat df = new DecimalFormat("0.##");
    /**
     * Last rounded unit price. The count buttons multiply it by the new count to refill the total.
     */
    private Double danjia = 0.0;
    /**
     * Last total price. It is written by both text watchers and read by the deposit buttons to
     * recompute the deposit.
     */
    private Double zong = 0.0;
    /**
     * Last paid amount. It decides whether a payment proof is required and is sent as "iamt".
     */
    private Double yizhifu = 0.0;
    /**
     * Tells getimgurl where an upload result goes: 0 to htimg, 1 to PZimg and info_pz, any other
     * value to HANimg. The proof image click sets it to 1.
     */
    private int imgflag = 0;
    private int SHflag = 0;
    /**
     * Raw JSON returned by the model picker. It is sent as "cinfo1" and must be non-empty before a
     * new order can be submitted.
     */
    private String returnJson;
    /**
     * Raw JSON returned by the exterior/interior picker. It is sent as "cinfo2" and is checked the
     * same way as returnJson.
     */
    private String jsonInteriorTrim;
    /**
     * Each string holds the JSON text of one uploaded image. An empty string means that image has
     * not been uploaded yet.
     */
    private String htimg = "", PZimg = "", HANimg = "";
    /**
     * Order id from the intent. When it is empty or null, initdata, processLogic and the submit
     * button all take the new-order path.
     */
    private String aid = "";
    /**
     * The must flags tell the submit button which documents must be re-uploaded for an existing
     * order. In this class only must2 is set, when initdata sees proof status "30".
     */
    private boolean must1 = false;
    private boolean must2 = false;
    private boolean must3 = false;
    /**
     * Names the document that was rejected. initdata sets it to "pz" together with must2, and
     * submit passes updataSJ whether it matches the document being sent.
     */
    private String last = "cai";
    Date currentTime = new Date(System.currentTimeMillis());


    /**
     * Request codes for startActivityForResult. onActivityResult compares against the literals 1
     * and 2 (equal to TAG_CINFO1 and TAG_CINFO2) and against 66 for the gallery selector.
     */
    private static final int TAG_CINFO1 = 1;
    private static final int TAG_CINFO2 = 2;
    private static final int START_PLACE = 3;
    private static final int END_PLACE = 4;
    private static final int TAKE_CAMER_IMAGE = 5;

    /**
     * Receives the choice made in the chooser opened by MyUtils.setCarStat. For message 102,
     * onClick sets istime just before opening the chooser, and istime decides whether arg1 goes
     * into gtime or into ctype.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 102:
                    if (istime) {
                        // arg1 is stored as its decimal string, so 3 becomes "3", and sengSJ sends
                        // it as is.
                        gtime = msg.arg1 + "";

                    } else {
                        ctype = msg.arg1 + "";
                    }
                    break;
            }
        }
    };



    //获取订单数据
    private void initdata() {

        Map<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(aid)) {
            // The parameter map is empty here. The response's data.iamt only fills the fee-rate
            // label.
            MyUtils.getHttps(context, false, params, "https://m.2.app.example/v2/default/adv/order.json?do=get_tamt", new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        int code = obj.optInt("ecode");
                        if (code == 0) {

                            JSONObject data = obj.optJSONObject("data");
                            tv_feilv.setText("服务费以垫款金额的" + data.optString("iamt") + "%计算");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // The detail request is keyed by aid. The whole response body is mapped onto
            // DianKuaiFaCheXQBean below.
            params.put("aid", aid + "");
            MyUtils.getHttps(context, true, params, "https://m.2.app.example/v2/default/adv/order.json?do=detail", new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(String response, int id) {
                    Log.i("tag", "=======initdata======>" + response);
                    bean = new GsonBuilder().create().fromJson(response, DianKuaiFaCheXQBean.class);
                    // If the body has no data, the views keep their layout defaults, and bean may
                    // be left without data.
                    if (bean == null || bean.getData() == null) {
                        return;
                    }
                    tv_leixing_gongyingshang.setText(bean.getData().getCtext());
                    // ctype and gtime are copied from the loaded order so the fields match what
                    // the screen shows.
                    ctype = bean.getData().getCtype();
                    tv_start.setText(bean.getData().getFrtext());
                    tv_end.setText(bean.getData().getTrtext());
                    tv_cinfo1.setText(bean.getData().getCinfo1());
                    tv_cinfo2.setText(bean.getData().getCinfo2());
                    tv_daizhifu_zijin.setText(bean.getData().getUamt());
                    tv_number.setText(bean.getData().getCnt());
                    tv_baozhengjin_num.setText(bean.getData().getHamt());
                    tv_time_chuchang.setText(bean.getData().getGtext());
                    gtime = bean.getData().getGtime();
                    tv_fuwufei_zijin.setText(bean.getData().getTamt());
                    edt_danjia_cheliang.setText(bean.getData().getAmt());
                    edt_zongjai_zijin.setText(bean.getData().getPamt());
                    edt_yizhifu_zijin.setText(bean.getData().getIamt());
                    tv_baozhengjin.setText(bean.getData().getHamt());
                    edt_diankuan_zijin.setText(bean.getData().getDamt());
                    tv_feilv.setText("服务费以垫款金额的" + bean.getData().getPer() + "%计算");
                    // The proof image and the submit button stay disabled unless the proof status
                    // below is "30".
                    img_pingzheng.setEnabled(false);
                    tv_tijiao.setEnabled(false);
                    if (bean.getData().getPay() != null) {//审核凭证

                        CircleImageView.getImg(context, "http://m.2.app.example" + bean.getData().getPay().getImgpack().getSrc(), img_pingzheng);
                        // Pay status "10" and "20" only change the label. "30" also turns the
                        // label red, re-enables upload and submit, and sets must2 and last, so
                        // submit goes to updataSJ with tid "2".
                        if ("10".equals(bean.getData().getPay().getStat())) {
                            tv_shenghe_pingzheng.setText("审核中");
                        } else if ("20".equals(bean.getData().getPay().getStat())) {
                            tv_shenghe_pingzheng.setText("审核通过");

                        } else if ("30".equals(bean.getData().getPay().getStat())) {
                            tv_shenghe_pingzheng.setText("审核失败");
                            tv_shenghe_pingzheng.setTextColor(getResources().getColor(R.color.red));
                            img_pingzheng.setEnabled(true);
                            tv_tijiao.setEnabled(true);
                            must2 = true;
                            last = "pz";

                        }
                    }

                    // For order status "15" or "20", the order opens in ShengHeZhongTijiaoActivity
                    // with aid and four fields copied into a DianKuanTiJiaoInfo. finish() removes
                    // this screen from the back stack.
                    if ("15".equals(bean.getData().getStat()) || "20".equals(bean.getData().getStat())) {
                        Intent intent_baozheng = new Intent(context, ShengHeZhongTijiaoActivity.class);
                        intent_baozheng.putExtra("aid", aid);
                        DianKuanTiJiaoInfo info = new DianKuanTiJiaoInfo();
                        info.setCash(bean.getData().getCash());
                        info.setUname(bean.getData().getUname());
                        info.setProcedure(bean.getData().getProcedure());
                        info.setContract(bean.getData().getContract());
                        intent_baozheng.putExtra("info", info);
                        startActivity(intent_baozheng);
                        finish();
                    }
                }
            });
        }
    }


    @Override
    protected void loadViewLayout() {
        // Toasts, dialogs and network callbacks across the class use this context field.
        context = this;
        setContentView(R.layout.activity_dai_gou_sheng_qing);
        // Keeps the soft keyboard hidden when the form opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Default picture path is the external storage root. The camera branch replaces it with
        // the full path of the new photo file.
        picPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // A missing extra gives null. TextUtils.isEmpty treats null as empty, so this is also
        // new-order mode.
        aid = getIntent().getStringExtra("aid");
    }

    @Override
    protected void setMainUI() {

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tv_leixing_gongyingshang = (TextView) findViewById(R.id.tv_leixing_gongyingshang);
        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_end = (TextView) findViewById(R.id.tv_end);
        tv_baozhengjin_num = (TextView) findViewById(R.id.tv_baozhengjin_num);
        tv_jia_baozhengjin = (ImageView) findViewById(R.id.tv_jia_baozhengjin);
        tv_jian_baozhengjin = (ImageView) findViewById(R.id.tv_jian_baozhengjin);

        tv_end = (TextView) findViewById(R.id.tv_end);
        tv_time_chuchang = (TextView) findViewById(R.id.tv_time_chuchang);

        tv_baozhengjin = (TextView) findViewById(R.id.tv_baozhengjin);
        tv_feilv = (TextView) findViewById(R.id.tv_feilv);

        tv_cinfo1 = (TextView) findViewById(R.id.tv_cinfo1);
        tv_cinfo2 = (TextView) findViewById(R.id.tv_cinfo2);

        tv_daizhifu_zijin = (TextView) findViewById(R.id.tv_daizhifu_zijin);
        tv_number = (TextView) findViewById(R.id.tv_number);
        tv_fuwufei_zijin = (TextView) findViewById(R.id.tv_fuwufei_zijin);

        edt_danjia_cheliang = (EditText) findViewById(R.id.edt_danjia_cheliang);
        edt_zongjai_zijin = (EditText) findViewById(R.id.edt_zongjia_zijin);
        edt_yizhifu_zijin = (EditText) findViewById(R.id.edt_yizhifu_zijin);
        edt_diankuan_zijin = (EditText) findViewById(R.id.edt_diankuan_zijin);
        tv_jian = (ImageView) findViewById(R.id.tv_jian);
        tv_jia = (ImageView) findViewById(R.id.tv_jia);
        img_pingzheng = (ImageView) findViewById(R.id.img_pingzheng);
        tv_shenghe_pingzheng = (TextView) findViewById(R.id.tv_shenghe_pingzheng);
        tv_tijiao = (TextView) findViewById(R.id.tv_tijiao);
        sv = (ScrollView) findViewById(R.id.sv);
        // Starts the form scrolled to the top.
        sv.smoothScrollTo(0, 0);

        // The total is always derived from count times unit price, so it cannot take focus for
        // typing.
        edt_zongjai_zijin.setFocusable(false);
        tvTitle.setText("代购申请");
        tvTitle.setFocusable(true);

    }

    /**
     * Disables every input and stepper for a loaded order. The proof image and submit button are
     * left to initdata, which can re-enable them for a rejected proof.
     */
    private void setendble() {
        tv_start.setEnabled(false);
        tv_end.setEnabled(false);
        tv_leixing_gongyingshang.setEnabled(false);

        tv_time_chuchang.setEnabled(false);
        tv_cinfo1.setEnabled(false);
        tv_cinfo2.setEnabled(false);

        tv_daizhifu_zijin.setEnabled(false);
        tv_number.setEnabled(false);
        tv_fuwufei_zijin.setEnabled(false);

        edt_danjia_cheliang.setEnabled(false);
        edt_zongjai_zijin.setEnabled(false);
        edt_yizhifu_zijin.setEnabled(false);
        edt_diankuan_zijin.setEnabled(false);

        tv_jian.setEnabled(false);
        tv_jia.setEnabled(false);
        tv_jia_baozhengjin.setEnabled(false);
        tv_jian_baozhengjin.setEnabled(false);


    }


    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        tv_start.setOnClickListener(this);
        tv_end.setOnClickListener(this);
        tv_leixing_gongyingshang.setOnClickListener(this);
        tv_tijiao.setOnClickListener(this);
        tv_time_chuchang.setOnClickListener(this);
        img_pingzheng.setOnClickListener(this);
        tv_jian.setOnClickListener(this);
        tv_jia.setOnClickListener(this);
        tv_jian_baozhengjin.setOnClickListener(this);
        tv_jia_baozhengjin.setOnClickListener(this);
        tv_cinfo1.setOnClickListener(this);
        tv_cinfo2.setOnClickListener(this);

        // The paid amount cannot be typed until a unit price exists; the unit-price watcher makes
        // it focusable.
        edt_yizhifu_zijin.setFocusable(false);
        edt_yizhifu_zijin.setFocusableInTouchMode(false);

        // onTextChanged runs on every change, including the setText("0") calls from the price
        // watcher and the count buttons. Those calls are how the remaining, deposit, advance and
        // fee fields get recomputed.
        edt_yizhifu_zijin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (TextUtils.isEmpty(edt_zongjai_zijin.getText())) {
                    Toast.makeText(context, "请先输入单车合同价格", Toast.LENGTH_SHORT).show();

                } else {
                    try {
                        // Both values are rounded through df, so "1234.567" becomes 1234.57.
                        zong = Double.parseDouble(df.format(Double.parseDouble(edt_zongjai_zijin.getText() + "")));
                        yizhifu = Double.parseDouble(df.format(Double.parseDouble(s.toString())));

                        // The label follows the same rule as submit: a payment proof is required
                        // only when the paid amount is above zero.
                        if (yizhifu > 0) {
                            tv_shenghe_pingzheng.setText("必传");
                        } else {
                            tv_shenghe_pingzheng.setText("可选");
                        }


                        // A paid amount larger than the total clears the field. An amount equal to
                        // the total is accepted and gives a remaining amount of 0.
                        if (yizhifu > zong) {
                            Toast.makeText(context, "已支付的金额不会大于或等于总金额", Toast.LENGTH_SHORT).show();
                            edt_yizhifu_zijin.setText("");
                        } else {
                            // Example: zong 100000, yizhifu 20000 and a percentage of 30 give dai
                            // 80000.0, minbaozj 24000.0 (shown as "24000"), an advance of
                            // "56000.0", and a fee request for 56000.0.
                            Double dai = zong - yizhifu;
                            tv_daizhifu_zijin.setText(dai + "");
                            // The percentage label must hold a plain integer. Any other text
                            // throws here and ends in the format toast.
                            int baozhengjin_num = Integer.parseInt(tv_baozhengjin_num.getText() + "");
                            Log.i("tag", "---baozhengjin_num---->" + baozhengjin_num);

                            minbaozj = dai * baozhengjin_num / 100;
                            Log.i("tag", "---minbaozj---->" + minbaozj);
                            tv_baozhengjin.setText(df.format(minbaozj));
                            edt_diankuan_zijin.setText((dai - minbaozj) + "");

                            // The fee arrives asynchronously in tv_fuwufei_zijin. Until then, the
                            // label shows the previous value.
                            getfuwufei(dai - minbaozj);

                        }

                    } catch (Exception e) {
                        Toast.makeText(context, "请注意输入的格式", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Works in afterTextChanged, so each edit of the unit price refreshes the total and then
        // resets the paid amount.
        edt_danjia_cheliang.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.i("tag", "=========beforeTextChanged===========>" + s);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.i("tag", "=========onTextChanged===========>" + s);

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.i("tag", "=========afterTextChanged===========>" + s);

                try {
                    // Clearing the price clears every derived amount, sets the deposit to "0", and
                    // locks the paid field again.
                    if (TextUtils.isEmpty(s)) {
                        edt_zongjai_zijin.setText("");
                        edt_diankuan_zijin.setText("");
                        tv_baozhengjin.setText("0");
                        tv_fuwufei_zijin.setText("");
                        tv_daizhifu_zijin.setText("");
                        edt_yizhifu_zijin.setFocusable(false);
                        edt_yizhifu_zijin.setFocusableInTouchMode(false);
                    } else {
                        // Example: price "150000.505" rounds to 150000.51 (or nearby, per df), and
                        // with a count of 2 the total shows "300001.02". The count label must
                        // parse as a number.
                        double dan = Double.parseDouble(df.format(Double.parseDouble(s + "")));
                        danjia = dan;
                        zong = (Double.parseDouble(tv_number.getText().toString()) * dan);
                        edt_zongjai_zijin.setText(df.format(zong));
                        // The total is written before this line, so the paid watcher sees a
                        // non-empty total and recomputes every amount with a paid amount of 0.
                        edt_yizhifu_zijin.setText("0");
                        edt_yizhifu_zijin.setFocusable(true);
                        edt_yizhifu_zijin.setFocusableInTouchMode(true);

                    }

                } catch (Exception e) {
                    Toast.makeText(context, "请注意输入的格式", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void processLogic() {
        initdata();

        // A loaded order is view-only, so every input is locked.
        if (!TextUtils.isEmpty(aid))
            setendble();

    }


    //计算服务费
    private void getfuwufei(Double dai) {
        Map<String, String> map = new HashMap<>();
        map.put("damt", dai + "");

        MyUtils.getHttps(this, false, map, "https://m.2.app.example/v2/default/adv/order.json?do=calculate_tamt", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject data = new JSONObject(response).getJSONObject("data");
                    // An empty data object leaves the fee label unchanged.
                    if (data != null && data.length() != 0) {
                        tv_fuwufei_zijin.setText(data.optString("tamt"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * ctype comes from the chooser handler or the loaded order, and sengSJ sends it.
     */
    String ctype = "";
    /**
     * gtime comes from the chooser handler or the loaded order, and sengSJ sends it.
     */
    String gtime = "";

    /**
     * Builds the new-order form from views and fields. The submit button validates the form first,
     * so the unit price here is known to parse.
     */
    private void sengSJ() {
        Map<String, String> map = new HashMap<>();
        // frid and trid are the rid tags that onActivityResult stored for START_PLACE and
        // END_PLACE.
        map.put("frid", tv_start.getTag() + "");
        map.put("trid", tv_end.getTag() + "");
        map.put("ctype", ctype);
        map.put("cinfo1", returnJson);
        map.put("cinfo2", jsonInteriorTrim);
        map.put("gtime", gtime);
        map.put("cnt", tv_number.getText().toString());
        map.put("amt", df.format(Double.parseDouble(edt_danjia_cheliang.getText().toString())));
        // Sent as Double text, so a paid amount of zero goes out as "0.0".
        map.put("iamt", yizhifu + "");
        map.put("hamt", tv_baozhengjin_num.getText() + "");
        // "pay" carries PZimg's JSON text, and only when something was paid, which is also when
        // submit requires PZimg.
        if (yizhifu > 0.0) {
            map.put("pay", PZimg);
        }

        HttpUtils.getInstance().OkHttpPostTicket(true, "https://m.2.app.example/v2/default/adv/order.json?do=save", map, context, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (call != null) {//拒绝时(call为null)已提示etext
                    Toast.makeText(context, "提交失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(String response, int id) {

                Toast.makeText(context, "提交成功", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * minbaozj is the deposit amount last computed by the paid watcher. jiange_baozhengjin is the
     * step, in percentage points, of the deposit buttons.
     */
    double minbaozj = 0;
    int jiange_baozhengjin = 5;

    @Override
    public void onClick(View v) {
        int n;
        String numberjia;
        switch (v.getId()) {
            // Lowers the count, but not below 1. At 1 the count is written back unchanged, and the
            // amounts are not recomputed.
            case R.id.tv_jian:
                String number = tv_number.getText().toString().trim();
                n = Integer.parseInt(number);
                if (n > 1) {
                    n--;
                    // Writes Double text here, not df, so 2 × 1500.5 shows "3001.0". Resetting the
                    // paid amount then triggers the recompute chain.
                    edt_zongjai_zijin.setText(n * danjia + "");
                    edt_yizhifu_zijin.setText("0");
                }
                tv_number.setText(String.valueOf(n));
                break;
            // Raises the count with no upper limit, then refills the total and resets the paid
            // amount to trigger the recompute chain.
            case R.id.tv_jia:
                numberjia = tv_number.getText().toString().trim();
                int njia = Integer.parseInt(numberjia);
                njia++;
                edt_zongjai_zijin.setText(njia * danjia + "");
                tv_number.setText(String.valueOf(njia));
                edt_yizhifu_zijin.setText("0");
                break;
            case R.id.tv_start://地址
                // Passes the current rid tag so the picker can mark the last choice. The answer
                // returns under START_PLACE.
                Intent intent_start = new Intent(context, CityActivity.class);
                intent_start.putExtra("title", "选择起运地");
                intent_start.putExtra("checked_rid", tv_start.getTag() + "");
                startActivityForResult(intent_start, START_PLACE);
                break;
            case R.id.tv_end://地址
                Intent intent_end = new Intent(context, CityActivity.class);
                intent_end.putExtra("title", "选择目的地");
                intent_end.putExtra("checked_rid", tv_end.getTag() + "");
                startActivityForResult(intent_end, END_PLACE);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_leixing_gongyingshang:
                Log.i("tag", "=====tv_leixing_gongyingshang===========>");
                // istime is set to false first, so the handler stores the chosen value in ctype.
                istime = false;
                MyUtils.setCarStat(mHandler, this, tv_leixing_gongyingshang, "order_company_tids", "公司类型");
                break;
            case R.id.tv_cinfo1:
                // Opens the model picker with the extras informationTag 0 and i 4. Its result
                // comes back under request code 1.
                Intent intent = new Intent(this, CarInforActivity.class);
                intent.putExtra("informationTag", 0);
                intent.putExtra("i", 4);
                startActivityForResult(intent, TAG_CINFO1);
                break;
            case R.id.tv_cinfo2:
                // The exterior/interior picker needs the model id returned by the first picker.
                if ("0".equals(ids)) {
                    Toast.makeText(this, "请先选择品牌型号", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent1 = new Intent(this, CarOutAndInActivity.class);
                intent1.putExtra("id", ids);
                startActivityForResult(intent1, TAG_CINFO2);
                break;
            case R.id.tv_time_chuchang:
                // istime is set to true first, so the handler stores the chosen value in gtime.
                istime = true;
                MyUtils.setCarStat(mHandler, this, tv_time_chuchang, "order_gtime", "出厂时间");
                break;

            case R.id.tv_jian_baozhengjin://减
                // Lowers the percentage by 5 with a floor of 20, so 25 goes to 20 and 20 is
                // refused. Example: zong 100000 and yizhifu 0 at 20 give a deposit of 20000 and an
                // advance of "80000.0".
                String number_baozhengjin = tv_baozhengjin_num.getText().toString().trim();
                int n_baozhengjin = Integer.parseInt(number_baozhengjin);
                if (n_baozhengjin > 20) {
                    n_baozhengjin = n_baozhengjin - jiange_baozhengjin;

                    // Uses the cached zong and yizhifu rather than re-reading the fields. The
                    // results are only as current as the last watcher run.
                    double bao = (zong - yizhifu) * n_baozhengjin / 100;
                    tv_baozhengjin.setText(df.format(bao));
                    getfuwufei(zong - yizhifu - bao);

                    edt_diankuan_zijin.setText((zong - yizhifu - bao) + "");

                    tv_baozhengjin_num.setText(String.valueOf(n_baozhengjin));
                } else {
                    Toast.makeText(context, "最少20%", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_jia_baozhengjin://加
                // Raises the percentage by 5 with a ceiling of 80, so 75 goes to 80 and 80 is
                // refused. The deposit, advance and fee are recomputed as in the decrease case.
                String numberjia_baozhengjin = tv_baozhengjin_num.getText().toString().trim();
                int njia_baozhengjin = Integer.parseInt(numberjia_baozhengjin);
                if (njia_baozhengjin < 80) {
                    njia_baozhengjin = njia_baozhengjin + jiange_baozhengjin;

                    double bao = (zong - yizhifu) * njia_baozhengjin / 100;
                    tv_baozhengjin.setText(df.format(bao));
                    getfuwufei(zong - yizhifu - bao);

                    edt_diankuan_zijin.setText((zong - yizhifu - bao) + "");
                    tv_baozhengjin_num.setText(String.valueOf(njia_baozhengjin));
                } else {
                    Toast.makeText(context, "最多80%", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.img_pingzheng://上传凭证
                // Sends the next upload to PZimg and info_pz.
                imgflag = 1;
                showPopFormBottom(img_pingzheng);
                break;
            case R.id.tv_tijiao://提交
                // New order: the checks run in form order, and the first one that fails shows a
                // toast and returns. Places are compared against their literal placeholder texts.
                if (TextUtils.isEmpty(aid)) {
                    if ("车源地".equals(tv_start.getText())) {
                        Toast.makeText(context, "请选择车源地", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if ("目的地".equals(tv_end.getText())) {
                        Toast.makeText(context, "请选择目的地", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(tv_leixing_gongyingshang.getText())) {
                        Toast.makeText(context, "请选择供应商类型", Toast.LENGTH_SHORT).show();
                        return;
                    }


                    if (TextUtils.isEmpty(returnJson)) {
                        Toast.makeText(context, "请选择品牌型号", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(jsonInteriorTrim)) {
                        Toast.makeText(context, "请选择外观/内饰", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(tv_time_chuchang.getText())) {
                        Toast.makeText(context, "请选择出厂日期", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    try {
                        // An empty or non-numeric field makes parseDouble throw, and the catch
                        // branch shows its own toast and stops the submit.
                        if (TextUtils.isEmpty(df.format(Double.parseDouble(edt_danjia_cheliang.getText().toString())))) {
                            Toast.makeText(context, "请输入单价", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (Exception e) {
                        Toast.makeText(context, "请正确输入单价", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        if (TextUtils.isEmpty(df.format(Double.parseDouble(edt_zongjai_zijin.getText().toString())))) {
                            Toast.makeText(context, "请输入总价", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (Exception e) {
                        Toast.makeText(context, "请正确输入总价", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        if (TextUtils.isEmpty(df.format(Double.parseDouble(edt_yizhifu_zijin.getText().toString())))) {
                            Toast.makeText(context, "请输入已支付金额", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (Exception e) {
                        Toast.makeText(context, "请正确输入已支付金额", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Mirrors the "pay" rule in sengSJ: a payment proof is required only when
                    // yizhifu is above zero.
                    if (TextUtils.isEmpty(PZimg) && yizhifu > 0.0) {
                        Toast.makeText(context, "请上传已支付凭证", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    sengSJ();
                } else {
                    // Existing order: each flagged document must be uploaded before its updataSJ
                    // call, with tid "1", "2" and "3" for the three kinds. A missing file stops
                    // the checks that follow.
                    if (must2) {
                        if (TextUtils.isEmpty(PZimg)) {
                            Toast.makeText(context, "请上传已支付凭证", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        updataSJ("2", "pz".equals(last), PZimg);
                    }
                    if (must1) {
                        if (TextUtils.isEmpty(htimg)) {
                            Toast.makeText(context, "请上传采购合同", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        updataSJ("1", "cai".equals(last), htimg);
                    }
                    if (must3) {
                        if (TextUtils.isEmpty(HANimg)) {
                            Toast.makeText(context, "请上传手续承诺函", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        updataSJ("3", "han".equals(last), HANimg);
                    }


                }
                break;

            default:
                break;
        }
    }

    /**
     * Set by onClick just before MyUtils.setCarStat. The handler reads it to choose between gtime
     * and ctype.
     */
    boolean istime;

    //选择生产日期
    private void initDatePicker() {

        DatePickDialog dialog = new DatePickDialog(this);
        //设置上下年分限制
        dialog.setYearLimt(50);
        //设置标题
        dialog.setTitle("选择出厂日期");
        //设置类型
        dialog.setType(DateType.TYPE_YMD);
        //设置消息体的显示格式，日期格式
        dialog.setMessageFormat("yyyy-MM-dd");
        //设置选择回调
        dialog.setOnSureLisener(new OnSureLisener() {

            @Override
            public void onSure(Date date) {
                String choiceTime = MyUtils.getTime(date).split(" ")[0];
                tv_time_chuchang.setText(choiceTime);
            }
        });
        dialog.show();
    }

    //重新上传数据
    private void updataSJ(String tid, boolean havefankui, String img) {

        String ticket = null;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // info_pz is set by getimgurl in the same branch that fills PZimg. The submit check on
        // PZimg therefore ensures info_pz exists when tid is "2".
        bean.getData().getPay().setImgpack(info_pz);

        Random random = new Random();
        // Any int, negative ones included, is sent as text under "random".
        int i = random.nextInt();
        Map<String, String> map = new HashMap<String, String>();
        map.put("ticket", ticket);
        map.put("random", i + "");
        map.put("tid", tid);
        map.put("aid", aid);
        // The pay object, now holding the new image, is sent as JSON under "pay".
        map.put("pay", gson.toJson(bean.getData().getPay()));

        HttpUtils.getInstance().OkHttpPostTicket(true, "https://m.2.app.example/v2/default/adv/order.json?do=save_verify", map, context, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Toast.makeText(context, "重新上传成功", Toast.LENGTH_SHORT).show();
                finish();
            }
        });


    }

    /**
     * Read in onActivityResult for TAKE_CAMER_IMAGE, so it must still hold the camera target path
     * when the camera returns.
     */
    private String picPath;

    // 显示拍照的弹出框
    public void showPopFormBottom(View view) {
        TakePhotoPopWin takePhotoPopWin = new TakePhotoPopWin(context, view);
        Log.i("tag", "=========takePhotoPopWin == null==>" + (takePhotoPopWin == null));
    }


    /**
     * Full-screen popup anchored at the bottom with camera, gallery and cancel actions. tv_cancel
     * and cancelbtn both just dismiss it.
     */
    public class TakePhotoPopWin extends PopupWindow {
        // 声明按钮控件
        private Context mContext;
        private Button camerabtn; //拍照上传
        private Button photobtn;  //相册上传
        private Button cancelbtn; //取消上传


        public TakePhotoPopWin(Context mContext, View parent) {

            //加载布局资源,传递上下文context,和需要进行操作的view

            View view = LayoutInflater.from(mContext).inflate(R.layout.headimage_select, null);

            // 添加进入退出动画
            this.setAnimationStyle(R.style.take_photo_anim);

            //设置popwindow的宽度和高度
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

            //设置背景资源，结合之前设置的动画样式
            this.setBackgroundDrawable(new BitmapDrawable());

            //设置获取焦点
            this.setFocusable(true);

            //设置可触摸
            this.setOutsideTouchable(true);

            //设置view
            this.setContentView(view);

            //显示在屏幕的位置
            this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

            update();

            //获取按钮，注册监听
            camerabtn = (Button) view.findViewById(R.id.activity_select_camear);
            photobtn = (Button) view.findViewById(R.id.activity_select_photo);
            cancelbtn = (Button) view.findViewById(R.id.activity_select_cancel);
            TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            cancelbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //销毁该对象
                    dismiss();
                }
            });

            camerabtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Asks for camera and storage permissions under request code 100 before
                    // starting the camera.
                    AndPermission.with(DaiGouShengQingActivity.this)
                            .requestCode(100)
                            .permission(Permission.CAMERA, Permission.STORAGE)
                            .callback(new PermissionListener() {
                                @Override
                                public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                    // Names the new file with the pattern yyyyMMdd_HHmmss plus
                                    // ".jpg" under the external storage root, and keeps its path
                                    // in picPath.
                                    picPath = Environment.getExternalStorageDirectory().getPath();

                                    SimpleDateFormat dateFormat = new SimpleDateFormat(
                                            "yyyyMMdd_HHmmss");
                                    String timeStamp = dateFormat.format(new Date());
                                    String fileName = timeStamp + ".jpg";
                                    picPath += "/" + fileName;
                                    File imageFile = new File(picPath);
                                    Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    Uri imageFileUri = null;
                                    if (Build.VERSION.SDK_INT <= 23) {
                                        imageFileUri = Uri.fromFile(imageFile);
                                    } else {
                                        imageFileUri = FileProvider.getUriForFile(DaiGouShengQingActivity.this, getApplicationContext().getPackageName() + ".provider", imageFile);
                                    }
                                    cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
                                    // The camera writes to EXTRA_OUTPUT and may return no data
                                    // Intent. onActivityResult lets this request code through when
                                    // data is null.
                                    startActivityForResult(cameraintent, TAKE_CAMER_IMAGE);
                                }

                                @Override
                                public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                    // The settings dialog (code 400) opens only when a permission
                                    // was denied permanently.
                                    if (requestCode == 100) {
                                        if (AndPermission.hasAlwaysDeniedPermission(DaiGouShengQingActivity.this, deniedPermissions)) {
                                            AndPermission.defaultSettingDialog(DaiGouShengQingActivity.this, 400).show();
                                        }
                                    }
                                }
                            }).start();
                    // The popup closes right away while the permission request and camera go on.
                    dismiss();
                }
            });

            photobtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AndPermission.with(DaiGouShengQingActivity.this)
                            .requestCode(100)
                            .permission(Permission.STORAGE)
                            .callback(new PermissionListener() {
                                @Override
                                public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                    // Opens the library's image selector with fixed arguments. Its
                                    // result is handled in onActivityResult under request code 66
                                    // with the "outputList" extra.
                                    ImageSelectorActivity.start(DaiGouShengQingActivity.this, 1, 2, false, true, false);
                                }

                                @Override
                                public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                    if (requestCode == 100) {
                                        if (AndPermission.hasAlwaysDeniedPermission(DaiGouShengQingActivity.this, deniedPermissions)) {
                                            AndPermission.defaultSettingDialog(DaiGouShengQingActivity.this, 400).show();
                                        }
                                    }
                                }
                            }).start();
                    dismiss();
                }
            });

        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result without data is ignored, except the camera, whose photo is already at
        // picPath.
        if (data == null && requestCode != TAKE_CAMER_IMAGE) {
            return;
        }
        // The model picker's result: the label joins each element's "text" and then the last
        // element's "after". For example, [{"text":"A"},{"text":"B","after":"C"}] gives "ABC".
        if (requestCode == 1) {
            String result = data.getStringExtra("result");
            System.out.println("返回数据--》" + result);
            ids = data.getStringExtra("id");
            System.out.println("返回的json--->" + data.getStringExtra("json"));
            returnJson = data.getStringExtra("json");
            try {
                JSONArray arr = new JSONArray(returnJson);
                String str = "";
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = (JSONObject) arr.opt(i);
                    str += obj.optString("text");
                    if (i == arr.length() - 1) {
                        str += obj.optString("after");
                    }
                }
                tv_cinfo1.setText(str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The exterior/interior result must have at least three space-separated parts. The label
        // joins the first and third with "/", so "Red x Black" shows "Red/Black".
        if (requestCode == 2) {
            String result = data.getStringExtra("result");
            jsonInteriorTrim = data.getStringExtra("json");
            result.split(" ");
            result = result.split(" ")[0] + "/" + result.split(" ")[2];
            tv_cinfo2.setText(result);
        }

        // Stores both the city name and its rid as the view tag. sengSJ and the next picker read
        // the rid back from the tag.
        if (requestCode == START_PLACE) {
            tv_start.setText(data.getStringExtra("cityname"));
            tv_start.setTag(data.getStringExtra("rid"));

        } else if (requestCode == END_PLACE) {
            tv_end.setText(data.getStringExtra("cityname"));
            tv_end.setTag(data.getStringExtra("rid"));
        }

        // Only a confirmed shot is uploaded. A cancelled camera leaves PZimg as it was.
        if (requestCode == TAKE_CAMER_IMAGE) {
            if (resultCode == RESULT_OK) {
                getimgurl(picPath);
            }
        }


        // Uploads only the first selected image path.
        if (resultCode == RESULT_OK && requestCode == 66) {
            ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");    //返回的是所选图片的路径的一个数组

            getimgurl(images.get(0));


        }
    }

    /**
     * Request code 1000: a grant opens the system image picker with request code 10. A denial
     * shows a dialog whose button opens the app settings. Only the first grant result is read.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1000:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //同意了权限
                    Intent i = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(i, 10);
                } else {
                    //用户不同意授权
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("您已经禁用了权限，请到自己手动设置");
                    builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                            startActivity(intent);
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    builder.setTitle(" ");
                    builder.setIcon(R.drawable.login_icon);
                    AlertDialog dialog = builder.create();
                    dialog.show();

                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Describes the last uploaded proof image: name, src and md5. updataSJ copies it into bean's
     * pay object.
     */
    ImgsInfo info_pz;

    /**
     * Uploads the file at path. A response with missing or empty data shows its etext. Otherwise
     * the data JSON is stored in the string chosen by imgflag.
     */
    private void getimgurl(String path) {
        MyUtils.getPicUrlJson(this, path, 0, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("============>", "============getimgurl=========>" + response);
                try {
                    JSONObject data = new JSONObject(response).optJSONObject("data");
                    if (data == null || data.length() <= 0) {
                        Toast.makeText(context, new JSONObject(response).optString("etext"), Toast.LENGTH_SHORT).show();
                    } else {
                        if (imgflag == 0) {//合同照片

                            htimg = data.toString();
                        } else if (imgflag == 1) {//凭证照片

                            PZimg = data.toString();


                            // Besides the raw JSON, the proof keeps name, src and md5 as an
                            // ImgsInfo for updataSJ.
                            info_pz = new ImgsInfo();

                            info_pz.setName(data.optString("name"));
                            info_pz.setSrc(data.optString("src"));
                            info_pz.setMd5(data.optString("md5"));

                            // Shows the uploaded proof by prefixing its relative src with the
                            // image host.
                            CircleImageView.getImg(context, "http://m.2.app.example" + data.optString("src"), img_pingzheng);
                        } else {//手续承诺函
                            HANimg = data.toString();
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
