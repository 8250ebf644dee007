/*
 * Lets a user publish a vehicle consignment, then turns it into an order and opens payment. The
 * user picks a vehicle category, brand and model, appearance and trim, a vehicle count, a total
 * valuation, a departure date with morning or afternoon, a start address from a map screen, an
 * optional validity period, and the insurance and drivable switches. Several screens return values
 * through onActivityResult into fields that setRegist later reads. Signed GET requests prefill the
 * contact, load the validity options and price the insurance. On submit, setRegist sends the
 * offer; a zero ecode passes the returned oid to xiadan, which creates the order and starts
 * PayActivity.
 */
package com.welnevex;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.codbking.widget.DatePickDialog;
import com.codbking.widget.OnSureLisener;
import com.codbking.widget.bean.DateType;
import com.google.gson.GsonBuilder;
import com.kyleduo.switchbutton.SwitchButton;
import com.welnevex.base.BaseActivity;
import com.welnevex.pay.PayActivity;
import com.welnevex.utils.MyUtils;
import com.welnevex.wuliu.baidumap.BaiduMapActivity1;
import com.welnevex.wuliu.fabu.DoubleCalculation;
import com.welnevex.wuliu.fabu.ReleaseParameterBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快车专线
 */

public class KuaiCheZhuanXianActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Compared against resultCode, not requestCode, in onActivityResult; a screen returning this
     * code delivers a start address as latitude, longitude, address and name extras.
     */
    public static int addressqu = 1001;
    /**
     * Request code for BaiduMapActivity1; its result fills edt_addr and the start coordinates.
     */
    private final int START_FLAG_MAP = 5;
    Dialog dia_chongzhi;
    private TextView tvReleaseConsignment;       //发布提交
    TextView send_kuaiche;
    TextView tvTitle;
    private TextView tvModels;                   //车辆品牌型号
    private GridView gvRequirement;              //委托要求
    private EditText etMoney;                    //委托全部车辆评估
    private EditText edt_name;                   //联系人
    private EditText edt_phone;                  //联系电话
    private TextView edt_addr;                   // 商家起始地址
    private SwitchButton isDrive;                //是否可以行驶轮胎
    private SwitchButton sbIsbaoxian;              //是否投保
    private TextView tvIsdrive;                  //是否可行驶
    private TextView tvIsbaoxian;              //是否保险
    private TextView tvYc;
    private TextView tvIamt;                      //保费
    private TextView tvInteriorTrim;             //温馨提示外观内饰
    /**
     * Vehicle category chosen in table(): 0, 1 or 2. It is passed to CarInforActivity and sent as
     * ctype after adding one, so the server sees 1 to 3.
     */
    private int informationTag = 0;                    //二手车标记
    private TextView tvAgreementTuoyun;          //托运协议
    private CheckBox cbAgreementTuoyun;
    private TextView tvTime;                   //发车时间
    private TextView tvNumber;
    private TextView tvFabuTime;
    private RelativeLayout rlGone;
    private LinearLayout llRelease;
    private TextView tv_release_consignment;
    private String str_statre;
    /**
     * Set from the min_rate response in LogisticsJson; it stays 0 until a successful reply
     * arrives.
     */
    private int rate;
    private LinearLayout llIsdrive;
    private View viewLine;
    /**
     * The start coordinates keep their default 0.0 until a map or address result sets them, and
     * are sent in gaddr in that state.
     */
    private double longitudequ;//经度
    private double latitudequ;//维度
    /**
     * Read from the launching Intent in setListener and sent unchanged as cid; it is null when the
     * extra is missing.
     */
    private String cid;
    /**
     * Passed to the map screen so it can open on the right city.
     */
    private String city;
    private String vspell;
    /**
     * JSON returned by CarOutAndInActivity for request code 1; sent as cinfo2.
     */
    private String jsonInteriorTrim;
    /**
     * JSON returned by CarInforActivity for request code 0. It is sent as cinfo1, and its third
     * element supplies the suggested valuation.
     */
    private String returnJson;
    private boolean tagClearjiao;
    private boolean tagClearqu;
    private int tagStartMode = 1;
    private String tagquAddress = "";//出发地
    /**
     * Validity-period options appended by jsonParameter. payYouXiaoQi shows this same list, and
     * its item click indexes it directly.
     */
    private List<ReleaseParameterBean.DataBean.ExpCarryVspellsBean> listTime = new ArrayList<>();
    /**
     * Selection state for ListAdapter, keyed by requirement id; true means selected. The adapter
     * puts false for every id when it is built.
     */
    private Map<Object, Boolean> map = new HashMap<>();
    private int ycyqTag = 0;
    /**
     * Sent as insure: 1 when the insurance switch is on, 2 when it is off. It starts at 2 to match
     * the switch's unchecked start.
     */
    private int insureTag = 2;                             //保费 是否投保  默认投保为否
    /**
     * Model id from CarInforActivity. The value "0" means no model has been chosen yet, and the
     * trim button refuses to open while it holds that value.
     */
    private String ids = "0";
    boolean iskuaiche = false;
    int tag1 = 0;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // All setup happens in the BaseActivity hooks below.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        //上推代码  解决键盘上推自动问题
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The layout must be set before setMainUI looks up its views.
        setContentView(R.layout.activity_kuai_che_zhuan_xian);
    }

    @Override
    protected void setMainUI() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("发布托运");
        tvReleaseConsignment = (TextView) findViewById(R.id.tv_release_consignment);//托运
        tvNumber = (TextView) findViewById(R.id.tv_number);
        send_kuaiche = (TextView) findViewById(R.id.send_kuaiche);//发车
        rlGone = (RelativeLayout) findViewById(R.id.rl_gone);//时间布局
        viewLine = findViewById(R.id.view_line);
        // Only registers the category listener. It runs before tvModels, tvInteriorTrim, etMoney
        // and llIsdrive are assigned, which is fine because clear() and the visibility changes run
        // only when the user later changes the category.
        table();
        tvModels = (TextView) findViewById(R.id.tv_consignment_models);//品牌型号
        tvInteriorTrim = (TextView) findViewById(R.id.tv_interior_trim);//温馨提示
        etMoney = (EditText) findViewById(R.id.et_money);
        cbAgreementTuoyun = (CheckBox) findViewById(R.id.cb_agreement_tuoyun);
        edt_addr = (TextView) findViewById(R.id.edt_addr);//出发
        edt_name = (EditText) findViewById(R.id.edt_name);//联系人
        edt_phone = (EditText) findViewById(R.id.edt_phone);//电话
        /*保险*/
        tvIamt = (TextView) findViewById(R.id.tv_iamt);
        /*发车时间*/
        tvTime = (TextView) findViewById(R.id.tv_time);
        /*质检要求*/
        gvRequirement = (GridView) findViewById(R.id.gv_requirement);
        /*发布有效期*/
        tvFabuTime = (TextView) findViewById(R.id.tv_fabu_time);
        /*同意托运*/
        tvAgreementTuoyun = (TextView) findViewById(R.id.tv_agreement_tuoyun);
        /*托运*/
        llRelease = (LinearLayout) findViewById(R.id.ll_release);
        // The drivable row is shown only for categories 1 and 2; table() toggles it.
        llIsdrive = (LinearLayout) findViewById(R.id.ll_isdrive);
        isDrive = (SwitchButton) findViewById(R.id.sb_isdrive);
        tvIsdrive = (TextView) findViewById(R.id.tv_isdrive);
        sbIsbaoxian = (SwitchButton) findViewById(R.id.sb_isbaoxian);
        tvIsbaoxian = (TextView) findViewById(R.id.tv_isbaoxian);
        tvYc = (TextView) findViewById(R.id.tv_yc);
    }


    @Override
    protected void setListener() {
        // Every click below is dispatched by id in onClick.
        edt_addr.setOnClickListener(this);//起始地址
        findViewById(R.id.iv_back).setOnClickListener(this);//返回键
        tvTime.setOnClickListener(this);//出发时间
        findViewById(R.id.tv_jian).setOnClickListener(this);//数量地减
        findViewById(R.id.tv_jia).setOnClickListener(this);//数量+
        tvModels.setOnClickListener(this);//品牌
        tvInteriorTrim.setOnClickListener(this);//温馨提示
        tvFabuTime.setOnClickListener(this);//有效期
        tvAgreementTuoyun.setOnClickListener(this);//托运协议
        tvReleaseConsignment.setOnClickListener(this);//托运按键
        // Starts loading the validity options as soon as the screen is set up; until the reply
        // arrives, listTime is empty and the popup shows no rows.
        getData();
        Intent cid1 = getIntent();
        // cid and city are needed only at submit time and when the map opens, so reading them
        // after getData is fine.
        cid = cid1.getStringExtra("cid");
        city = cid1.getStringExtra("city");
    }

    @Override
    protected void processLogic() {
        // Prefills the contact name and phone from the server.
        getDataInit();
        isDrive.setThumbDrawableRes(R.drawable.bg_white_circle);//红点变换
        // Set before the listener is attached, so the listener does not run for this first state;
        // that is why the text and color are set by hand here.
        isDrive.setChecked(true);
        isDrive.setBackColorRes(R.color.blue);
        tvIsdrive.setText("是");
        isDrive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {//是否可以驾驶车辆事件
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the label and color follow the switch; setRegist reads isChecked() directly
                // to choose rable.
                if (isChecked) {
                    tvIsdrive.setText("是");
                    isDrive.setBackColorRes(R.color.blue);
                } else {
                    tvIsdrive.setText("否");
                    isDrive.setBackColorRes(R.color.grey);
                }
            }
        });
        sbIsbaoxian.setThumbDrawableRes(R.drawable.bg_white_circle);//保险红点
        // The insurance switch stays unchecked at first, matching the default insureTag of 2.
        sbIsbaoxian.setBackColorRes(R.color.grey);
        sbIsbaoxian.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {//是否保险
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning insurance on shows the premium view that getIamt fills. Turning it off
                // hides the view but keeps its text.
                if(isChecked){                                     //开启 投保
                    tvIsbaoxian.setText("是");
                    tvIamt.setVisibility(View.VISIBLE);
                    insureTag = 1;
                    sbIsbaoxian.setBackColorRes(R.color.blue);
                }else {                                            //不投保
                    tvIsbaoxian.setText("否");
                    tvIamt.setVisibility(View.GONE);
                    insureTag = 2;
                    sbIsbaoxian.setBackColorRes(R.color.grey);
                }

            }
        });
            /*
            * 输入监听
            * */
        etMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text and a lone "." are skipped because getIamt multiplies the text by
                // 10000 and needs a number. Every other edit, including the valuation set in
                // onActivityResult, starts a new premium request.
                if (!s.toString().equals("") && !s.toString().equals(".")) {
                    getIamt(s.toString());
                }
            }
        });
    }
    /*
    *
    * 获取接口
    * 发车有效期
    *
    * */
    public void getData() {
        // The random value goes into both the signed map and the URL, so the sign covers the same
        // value the server receives.
        Random random = new Random();
        int i = random.nextInt();
        String ticket = null;
        try {
            // Without a ticket no request is made, and the validity list stays empty.
            ticket = MyUtils.getTicket(this);

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("ticket", ticket);
        map.put("random", i + "");
        JSONArray array = new JSONArray();
        array.put("exp_carry_vreqs");
        array.put("exp_carry_vspells");

        // The key list is signed in its JSON text form, ["exp_carry_vreqs","exp_carry_vspells"],
        // which is the same text appended to the URL.
        map.put("keys", array + "");

        String url = null;
        url = "https://m.2.api.example/default/sys/param.json?do=datas&keys=" + array + "&ticket=" + ticket + "&random=" + i +
                "&sign=" + MyUtils.getMd5(map);

        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    // Failures are ignored; the list simply stays empty.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        System.out.println("response-->" + response);
                        // Gson maps the whole reply onto ReleaseParameterBean before jsonParameter
                        // reads it.
                        ReleaseParameterBean bean = new GsonBuilder().create().fromJson(response, ReleaseParameterBean.class);
                        jsonParameter(bean);

                    }
                });
    }
    /*
    *
    * 发车有效期 解析
    * */
    public void jsonParameter(ReleaseParameterBean response) {
        // A reply without data or without vspells leaves listTime untouched.
        if (response == null || response.getData() == null || response.getData().getExp_carry_vspells() == null) {
            return;
        }
        // Copies only id and text into new beans. Each call appends, so a second reply would add
        // its entries after the first.
        for (int i = 0; i <= response.getData().getExp_carry_vspells().size() - 1; i++) {
            ReleaseParameterBean.DataBean.ExpCarryVspellsBean entity = new ReleaseParameterBean.DataBean.ExpCarryVspellsBean();
            entity.setId(response.getData().getExp_carry_vspells().get(i).getId());
            entity.setText(response.getData().getExp_carry_vspells().get(i).getText());
            listTime.add(entity);
        }


    }

    /*
    *
    * 保险费获取
    * */
    public void getIamt(String iamt) {
        Random random = new Random();
        int i = random.nextInt();
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(this);

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("ticket", ticket);
        map.put("random", i + "");
        // The same product is computed again for the URL, so the signed value and the sent value
        // match.
        map.put("esti", String.valueOf(DoubleCalculation.mul(iamt, "10000")));    // 估值*10000

        String url = null;
        url = "https://m.2.api.example/default/exp/carry.json?do=calculate_iamt&esti=" + DoubleCalculation.mul(iamt, "10000")
                + "&ticket=" + ticket + "&random=" + i +
                "&sign=" + MyUtils.getMd5(map);

        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The reply must carry a data object; only a JSONException is caught here.
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                            tvIamt.setText(jsonObject1.optString("iamt") + "元");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 通过地址的id  获取费率
     *
     * @param startId 起始id
     * @param endId   终点id
     */
    public void getLogisticsFee(int startId, int endId) {
        Random random = new Random();
        int i = random.nextInt();
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(this);

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("ticket", ticket);
        map.put("random", i + "");
        // frid and trid are signed as decimal strings, the same text that goes into the URL.
        map.put("frid", startId + "");
        map.put("trid", endId + "");

        String url = null;
        url = "https://m.2.api.example/default/exp/carry.json?do=min_rate&frid=" + startId + "&trid=" + endId + "&ticket=" +
                ticket + "&random=" + i + "&sign=" + MyUtils.getMd5(map);

        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogisticsJson(response);
                    }
                });

    }

    /**
     * 通过地址的id  获取费率解析
     *
     * @param response
     */
    public void LogisticsJson(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // optString yields an empty string when ecode is missing, so such a reply takes the
            // toast branch just like an error code.
            String ecode = jsonObject.optString("ecode");

            if ("0".equals(ecode)) {
                JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                // optInt gives 0 when rate is absent.
                rate = jsonObject1.optInt("rate");
            } else {
                Toast.makeText(this, jsonObject.optString("etext"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /*
    *
    * 对应到按键
    * */

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_consignment_models:                            //品牌型号多选按键==>返回值 返回给订单所在activity
                Intent intent11 = new Intent(this, CarInforActivity.class);
                // The category tells the car picker which kind of vehicle to list; the extra "i"
                // is always 4 from this screen.
                if (informationTag == 1) {
                    intent11.putExtra("informationTag", 1);//二手车
                } else if (informationTag == 2) {
                    intent11.putExtra("informationTag", 2);//私家车
                } else {
                    intent11.putExtra("informationTag", 0);    //全新车
                }
                intent11.putExtra("i", 4);
                // Request code 0: the model name, id and JSON come back in onActivityResult.
                startActivityForResult(intent11, 0);
                break;
            case R.id.tv_interior_trim:                                  //外观内饰按键
                // The trim screen needs a chosen model id, so it opens only after a model result
                // has replaced "0".
                if ("0".equals(ids)){
                    Toast.makeText(this,"请先选择品牌型号",Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent intent2 = new Intent(this, CarOutAndInActivity.class);
                // The trim result comes back under request code 1.
                intent2.putExtra("id",ids);
                startActivityForResult(intent2, 1);
                break;
            case R.id.tv_jian:                                          //减===车辆台数地减
                String number = tvNumber.getText().toString().trim();
                // The count label must hold an integer; clear() resets it to "1".
                int n = Integer.parseInt(number);
                // The count never goes below 1: "3" becomes "2", and "1" stays "1".
                if (n > 1) {
                    n--;
                }
                tvNumber.setText(String.valueOf(n));
                break;
            case R.id.tv_jia:                                           //加===车辆台数+
                String numberjia = tvNumber.getText().toString().trim();
                int njia = Integer.parseInt(numberjia);
                // Incrementing has no upper bound.
                njia++;
                tvNumber.setText(String.valueOf(njia));
                break;
            case R.id.tv_release_consignment:                           //托运按键
                    // Validation looks for the placeholder texts that clear() and the date picker
                    // write back, so changing a placeholder string here means changing it there
                    // too. The checks run top to bottom, and the first failing one shows its
                    // toast.
                    if(tvModels.getText().toString().equals("请选择品牌车型")){
                        Toast.makeText(this,"请选择品牌车型",Toast.LENGTH_SHORT).show();
                        return;
                    }else if(tvInteriorTrim.getText().toString().equals("请选择外观内饰")){
                        Toast.makeText(this,"请选择外观内饰",Toast.LENGTH_SHORT).show();
                        return;
                    }else if(tvNumber.getText().toString().equals("0")){
                        Toast.makeText(this,"请选择数量",Toast.LENGTH_SHORT).show();
                        return;
                    }else if(etMoney.getText().toString().equals("")){
                        Toast.makeText(this,"请选择全部车辆估值",Toast.LENGTH_SHORT).show();
                        return;
                    }else if(tvTime.getText().toString().equals("请选择起运地发车时间")){
                        Toast.makeText(this,"请选择起运地发车时间",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    else if (!cbAgreementTuoyun.isChecked()) {
                    new AlertDialog.Builder(KuaiCheZhuanXianActivity.this)
                            .setTitle("提醒")
                            .setMessage("您尚未阅读《托运协议》，请先阅读并同意该协议！")
                            .setPositiveButton("去阅读", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(KuaiCheZhuanXianActivity.this, ProtocolActivity.class);
                                    intent.putExtra("key", "online");
                                    startActivityForResult(intent, 500);
                                }
                            })
                            .setNegativeButton("取消", null).create().show();
                }else{
                        // Reached only when every field check passes and the agreement is ticked.
                        setRegist();
                    }
                break;


            case R.id.tv_time:                                         //选择发车时间
                // The value MyUtils.getzuotianriqi returns becomes the picker's start date; the
                // same-day and past-day checks happen after a date is chosen.
                Date str = MyUtils.getzuotianriqi();
                initDatePicker(str);

                tvTime.setFocusable(true);
                tvTime.setFocusableInTouchMode(true);
                break;


            case R.id.iv_back:                                        //返回键
                finish();
                break;

            case R.id.edt_addr:                                 //发货地
                //在这里设置获取经纬度.
                Intent intent = new Intent(this, BaiduMapActivity1.class);
                // The current text and coordinates are handed over so the map can open on the
                // previous pick.
                intent.putExtra("city", city);
                intent.putExtra("lat",latitudequ);
                intent.putExtra("lng",longitudequ);
                intent.putExtra("name",""+edt_addr.getText());
                startActivityForResult(intent, START_FLAG_MAP);
                break;

            case R.id.tv_fabu_time:                            //选择车辆有效期
                // Opens even when listTime is still empty because the parameter request has not
                // returned or has failed.
                payYouXiaoQi(v, "发布有效期", listTime);

                break;

            case R.id.tv_agreement_tuoyun:                   //托运协议
                // Same request code 500 as the dialog path, so both are handled by the same accept
                // branch.
                Intent protocolIntent = new Intent(this, ProtocolActivity.class);
                protocolIntent.putExtra("key", "online");
                startActivityForResult(protocolIntent, 500);
                break;
        }
    }

    /*
    *
    * 发车
    * */
    private void setRegist() {
        double esti;
        try {
            // Runs first, so a valuation that will not parse, for example "1.2.3", stops
            // submission before a ticket is read or a request is built.
            esti = doubleCheng(etMoney.getText().toString());
        } catch (NumberFormatException e) {
            Toast.makeText(this, "请输入正确的车辆估值", Toast.LENGTH_SHORT).show();
            return;
        }
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Only the ticket is in the URL; every other field goes in the map handed to MyUtils.jSON.
        String url = "https://m.2.api.example/default/exp/circuit.json?do=save_offer&ticket=" + ticket;

        Random random = new Random();
        int i = random.nextInt();

        Map<String, String> map = new HashMap<>();
        map.put("random", "" + i);
        // gaddr packs the start longitude, latitude and address text into one JSON string.
        JSONObject objqu = new JSONObject();
        try {
            objqu.put("lon", longitudequ);//经度
            objqu.put("lat", latitudequ);//维度
            objqu.put("addr", edt_addr.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("gaddr", objqu.toString());
        map.put("cid", cid);
        map.put("uname", edt_name.getText().toString().trim());
        Log.i("tag", "=uname==>" + edt_name.getText().toString().trim());
        map.put("mobile", edt_phone.getText().toString().trim());
        Log.i("tag", "=mobile==>" + edt_phone.getText().toString().trim());
        map.put("etime", tvTime.getText().toString());
        Log.i("tag", "=gtime==>" + tvTime.getText().toString());
        // Category 0, 1 or 2 becomes ctype "1", "2" or "3".
        map.put("ctype", (informationTag + 1) + "");
        Log.i("tag", "=ctype==>" + tvTime.getText().toString());
        map.put("cinfo1", returnJson);
        map.put("rable","1");

        // rable becomes "1" when isDrive is checked and "2" otherwise. The switch starts checked
        // and is still read when its row is hidden for category 0, so new cars send "1" unless it
        // was turned off earlier.
        if(isDrive.isChecked()){map.put("rable","1");}
        else {map.put("rable","2");}
        map.put("cinfo2", jsonInteriorTrim);

        map.put("cnt", tvNumber.getText().toString());
        // vspell is sent only after a validity row has been picked, because payYouXiaoQi stores
        // the option id in the view's tag.
        if (tvFabuTime.getTag() != null) {
            map.put("vspell", String.valueOf(tvFabuTime.getTag()));
        }
        System.out.println("------估值------" + esti);
        // The valuation is sent scaled by 10000 as a double's text; for example, "12.5" becomes
        // "125000.0".
        map.put("esti", "" + esti);//全部车辆的估值 *10000
        map.put("insure",""+insureTag);
        MyUtils.jSON(this, true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(KuaiCheZhuanXianActivity.this, "发布失败，请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    Log.i("tag","======lid=========="+"response==>"+response);
                    JSONObject obj = new JSONObject(response);
                    int ecode = obj.optInt("ecode");
                    // Only ecode 0 continues to order creation; otherwise the server's etext is
                    // shown.
                    if (ecode != 0) {//ecode=0为正常,否则为异常
                        Toast.makeText(KuaiCheZhuanXianActivity.this, obj.optString("etext"), Toast.LENGTH_SHORT).show();
                    } else {
                        JSONObject data = obj.optJSONObject("data");
                        // The offer's oid becomes the lid of the order request.
                        xiadan(""+data.optInt("oid"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /*
    *
    * 生成订单
    * */
    private void xiadan(String oid) {
        Random random = new Random();
        int i = random.nextInt();
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(this);

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("ticket", ticket);
        map.put("random", i + "");
        map.put("lid", oid+"" );
        map.put("tid","601");


        String url = null;
        url = "https://m.2.api.example/default/odr/order.json?do=add&ticket=" +ticket;

        // Network errors on this call show nothing; the offer has already been saved at this
        // point.
        MyUtils.jSON(this, true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    Log.i("tag","=========lid======="+"response==>"+response);
                    JSONObject obj = new JSONObject(response);
                    int ecode = obj.optInt("ecode");
                    if (ecode != 0) {//ecode=0为正常,否则为异常
                        Toast.makeText(KuaiCheZhuanXianActivity.this, obj.optString("etext"), Toast.LENGTH_SHORT).show();
                    } else {
                        JSONObject data = obj.optJSONObject("data");
                        Intent intent = new Intent(KuaiCheZhuanXianActivity.this, PayActivity.class);
                        intent.putExtra("oid",""+data.optInt("oid"));
                        intent.putExtra("status","3");
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * Multiplies by 10000 on decimal BigDecimal values built from the double's string form, so
     * "1.1" gives exactly 11000.0 instead of carrying a binary rounding tail. A non-numeric string
     * throws NumberFormatException, which setRegist catches.
     */
    public double doubleCheng(String money){
        double money1 = Double.parseDouble(money);
        BigDecimal a1 = new BigDecimal(Double.toString(money1));
        BigDecimal b1 = new BigDecimal(Double.toString(10000));
        BigDecimal result = a1.multiply(b1);
       return result.doubleValue();
    }
    /*
    *
    * 请求回调
    * */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are told apart first by request code; the address branch further down uses the
        // result code instead.
        super.onActivityResult(requestCode, resultCode, data);
        /*托运协议*/
        if (requestCode == 500 && data != null) {
            String result = data.getStringExtra("result");
            if ("accept".equals(result)) {
                cbAgreementTuoyun.setChecked(true);
            }
        }
        // Every branch below reads extras, so a result with no Intent is ignored.
        if (data != null) {
            /*地图定位返回*/
            if (requestCode == START_FLAG_MAP) {
                Log.i("tag", data.getStringExtra("address") + "=========>" + data.getDoubleExtra("latitude", 0));
                edt_addr.setText(data.getStringExtra("address"));//地址
                // Missing coordinates read as 0.0.
                longitudequ = data.getDoubleExtra("longitude", 0);//获得经度
                latitudequ = data.getDoubleExtra("latitude", 0);//获得维度

            }
            /*车辆信息型号*/
            if (requestCode == 0) {//品牌型号
                String result = data.getStringExtra("result");
                System.out.println("返回数据--》" + result);
                tvModels.setText(result);
                // Storing the id is what enables the trim button in onClick.
                ids = data.getStringExtra("id");
                System.out.println("返回的json--->" + data.getStringExtra("json"));
                returnJson = data.getStringExtra("json");
                /*
                * 指导价
                * */
                JSONArray jsonArray = null;
                try {
                    jsonArray = new JSONArray(returnJson);
                    // The suggested price is the "after" field of the array's third object, with
                    // its last character, a unit suffix, removed. For example, a value of "12.50"
                    // plus a one-character suffix formats through "0.##" to "12.5".
                    String money = jsonArray.optJSONObject(2).optString("after");
                    DecimalFormat df = new DecimalFormat("0.##");//格式化1.00000 去掉多余的 0
                    // Setting the valuation fires the TextWatcher, which requests a new premium. A
                    // short array or a non-numeric value is caught, and the field keeps its old
                    // text.
                    etMoney.setText(df.format(Double.parseDouble(money.substring(0, money.length() - 1))));//控制精度，输入输出数字格式类
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The place name "[位置]" means only the address is shown; any other name is appended to
            // the address, so "Road 5" with the name "Gate" shows "Road 5Gate".
            if (resultCode == addressqu) {         //出发地址
                tagClearqu = true;
                latitudequ = data.getDoubleExtra("latitude", 0);
                longitudequ = data.getDoubleExtra("longitude", 0);
                if (data.getStringExtra("name").equals("[位置]")) {
                    tagquAddress = data.getStringExtra("address");
                    edt_addr.setText(tagquAddress);
                } else {
                    tagquAddress = data.getStringExtra("address") + data.getStringExtra("name");
                    edt_addr.setText(tagquAddress);
                }

            }

            // The trim result must split into at least three space-separated tokens; the first and
            // third are joined with "/", so "A x B" shows "A/B".
            if (requestCode == 1) {//选择外观内饰返回
                String result = data.getStringExtra("result");
                jsonInteriorTrim = data.getStringExtra("json");

                result.split(" ");

                result = result.split(" ")[0] + "/" + result.split(" ")[2];
                tvInteriorTrim.setText(result);
            }

        }
    }

    /**
     * 日期选择器   年月日
     */
    private void initDatePicker(Date date) {
        DatePickDialog dialog = new DatePickDialog(this);
        if (date != null) {
            dialog.setStartDate(date);
        }
        dialog.setYearLimt(10);//设置年份
        dialog.setTitle("选择时间");//设置标题
        dialog.setType(DateType.TYPE_YMD);//设置点选类型
        dialog.setMessageFormat("yyyy-MM-dd");
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                // Only the part of MyUtils.getTime before the first space is kept, so both sides
                // compare as yyyy-MM-dd strings.
                String choiceTime = MyUtils.getTime(date).split(" ")[0];//选定的时间
                // currentTime is fixed when the activity is created, so "today" means the day the
                // screen was opened, not the moment of picking.
                String time = MyUtils.getTime(currentTime).split(" ")[0];//当前时间
                System.out.println("choiceTime-->" + choiceTime);
                System.out.println("time--->" + time);

                // A past day resets the field to its placeholder so the submit check catches it.
                // Today opens the half-day picker preset by the current hour; a later day presets
                // morning.
                if (isDateOneBigger(choiceTime, time)) {//选定的时间不早于当前时间
                    if (isDateOneBigger1(choiceTime, time)) {//当时间相等时
                        initOptionPicker(choiceTime, true);
                    } else {
                        initOptionPicker(choiceTime, false);
                    }

                } else {
                    //选择的时间不正确
                    tvTime.setText("请选择起运地发车时间");
                    Toast.makeText(KuaiCheZhuanXianActivity.this, "请选择正确的时间", Toast.LENGTH_SHORT).show();
                }

            }
        });
        dialog.show();
    }

    /**
     * Holds the two half-day labels; onOptionsSelect reads the chosen label from this list.
     */
    private ArrayList<String> options1Items;
    /**
     * Captured once, when the activity instance is built.
     */
    Date currentTime = new Date(System.currentTimeMillis());//获取当前时间
    /**
     * Index preselected in the half-day picker: 0 for 上午, 1 for 下午.
     */
    private int selectOptions = 0;

    /*
    * 上午 / 下午 选择器
    * 判断 当前时间与 选定时间是否相等
    * */
    private void initOptionPicker(String time, boolean b) {
        //添加数据源
        options1Items = new ArrayList<>();
        options1Items.add("上午");
        options1Items.add("下午");

        if (!b) {  //当前时间与选定时间不相等
            selectOptions = 0;
        } else {  //当 当前时间与选定时间相等时
            Calendar calendar = GregorianCalendar.getInstance();
            calendar.setTime(currentTime);
            // On the same day, 14:30 preselects index 1 and 09:00 preselects index 0. This only
            // sets the starting position; the user can still choose either option.
            if (calendar.get(Calendar.HOUR_OF_DAY) >= 12) {//  12点以后  下午
                selectOptions = 1;
            } else {  //上午
                selectOptions = 0;
            }
        }
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String tx = options1Items.get(options1);
                // The field becomes the date, two spaces, then the label, and setRegist sends that
                // text as etime.
                tvTime.setText(time + "  " + tx);

            }
        }).setTitleText(time)
                .setContentTextSize(20)
                .setDividerColor(getResources().getColor(R.color.grey3))
                .setBgColor(getResources().getColor(R.color.white))
                .setTitleBgColor(getResources().getColor(R.color.white))
                .setTitleColor(getResources().getColor(R.color.black))
                .setCancelColor(getResources().getColor(R.color.grey))
                .setSubmitColor(getResources().getColor(R.color.blue))
                .setTextColorCenter(this.getResources().getColor(R.color.black))
                .isCenterLabel(false)
                .setLabels("", "", "")
                .setSelectOptions(selectOptions)
                .build();
        pvOptions.setPicker(options1Items);//只用一条
        pvOptions.show();
    }

    /*
    * 现在的时间  于指定的时间  大于等于  或者 小于
    * 大于等于  返回的是  true
    * 小于    返回的是  false
    *
    * */
    public static boolean isDateOneBigger(String str1, String str2) {//str1 选定时间 str2 当前时间
        boolean isBigger = false;
        java.text.DateFormat df = new java.text.SimpleDateFormat("yyyy-MM-dd");//创建日期转换对象
        Date dt1 = null;//选定时间
        Date dt2 = null;//当前时间
        try {
            dt1 = df.parse(str1);
            dt2 = df.parse(str2);
        } catch (Exception exception) {
            exception.printStackTrace();//打印异常
        }

        // The two branches cover every ordering, so the starting false is always replaced.
        if (dt1.getTime() >= dt2.getTime()) {//  str1 选定时间 是否 大于等于 str2 当前时间
            isBigger = true;
        } else if (dt1.getTime() < dt2.getTime()) {
            isBigger = false;
        }
        return isBigger;
    }


    /*判断时间*/
    public static boolean isDateOneBigger1(String str1, String str2) {//str1 选定时间 str2 当前时间
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//创建日期转换对象
        Date dt1 = null;//选定时间
        Date dt2 = null;//当前时间
        try {
            dt1 = df.parse(str1);
            dt2 = df.parse(str2);
        } catch (Exception exception) {
            exception.printStackTrace();//打印异常
        }

        boolean isBigger = false;
        if (dt1.getTime() == dt2.getTime()) {//  str1 选定时间 是否 等于 str2 当前时间
            isBigger = true;
        } else {
            isBigger = false;
        }
        return isBigger;
    }

    /*
    * 布局标记
    * */
    public void table() {
        RadioGroup radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.rb_commodity:
                        informationTag = 0;
                        llIsdrive.setVisibility(View.GONE);
                        clear();
                        break;
                    case R.id.rb_used:
                        informationTag = 1;
                        llIsdrive.setVisibility(View.VISIBLE);
                        clear();
                        break;
                    case R.id.rb_private:
                        informationTag = 2;
                        llIsdrive.setVisibility(View.VISIBLE);
                        clear();
                        break;
                }
            }
        });

    }

    /*
    *
    * 数据复原
    * */
    private void clear() {
        tvModels.setText("请选择品牌车型");
        tvInteriorTrim.setText("请选择外观内饰");
        tvNumber.setText("1");
        etMoney.setText("");

    }


    /*
   * 发车有效期
   * id   "text"
   * */
    public void payYouXiaoQi(View v, final String titles, List<ReleaseParameterBean.DataBean.ExpCarryVspellsBean> list) {
        View popupView = LayoutInflater.from(this).inflate(R.layout.item_putong_listview, null);
        TextView title = (TextView) popupView.findViewById(R.id.item_putong_listview_title);
        title.setText(titles);
        final ListView lv = (ListView) popupView.findViewById(R.id.item_putong_listview_conten);
        // The adapter keeps a reference to the list passed in, which callers give as listTime.
        lv.setAdapter(new EffectiveTimeAdapter(this, list));
        // The last argument makes the popup focusable, so touches outside it dismiss it and the
        // dismiss listener restores the alpha.
        final PopupWindow window = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 點擊彈出窗口之外的部分是否結束
        window.setFocusable(true);
        // 實例化一個白色的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0xFFFFFFFF);

        window.setBackgroundDrawable(dw);
        MyUtils.backgroundAlpaha(this, (float) 0.7);// 0.0-1.0

        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 在底部顯示
        window.showAtLocation(v,
                Gravity.BOTTOM, 0, 0);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                MyUtils.backgroundAlpaha(KuaiCheZhuanXianActivity.this, (float) 1);// 0.0-1.0
            }

        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The text is shown, and the option id is kept in the view's tag for setRegist to
                // send as vspell.
                tvFabuTime.setText(listTime.get(position).getText());
                tvFabuTime.setTag(listTime.get(position).getId());
                window.dismiss();
            }
        });

    }

    /*自定义列表中  内部listview适配器*/
    class EffectiveTimeAdapter extends BaseAdapter {
        Context context;
        List<ReleaseParameterBean.DataBean.ExpCarryVspellsBean> listTime;

        public EffectiveTimeAdapter(Context context, List<ReleaseParameterBean.DataBean.ExpCarryVspellsBean> listTime) {
            this.context = context;
            this.listTime = listTime;
        }

        @Override
        public int getCount() {
            return listTime.size();
        }

        @Override
        public Object getItem(int position) {
            return listTime.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * The holder is refreshed on each getView call from the new view or from the recycled
         * view's tag.
         */
        ViewHolder holder;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its holder in its tag, so only new rows are inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_listview_item, null);
                holder.tv = (TextView) convertView.findViewById(R.id.item_putong_listview_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv.setText(listTime.get(position).getText());

            return convertView;
        }

    }

    /**
     * Shared row holder for EffectiveTimeAdapter; ListAdapter uses its own inner class of the same
     * name.
     */
    class ViewHolder {
        TextView tv;
    }

    /**
     * 获取委托要求List，问题一，问题二，的内容
     * <p>
     * 适配gridview 选中与未选中的背景和字体颜色
     */
    public class ListAdapter extends BaseAdapter {
        public Context context;                        //上下文
        private List<ReleaseParameterBean.DataBean.ExpCarryVreqsBean> expCarryVreqsList;
        ViewHolder holder;

        public ListAdapter(Context context, List<ReleaseParameterBean.DataBean.ExpCarryVreqsBean> expCarryVreqsList) {

            this.context = context;
            this.expCarryVreqsList = expCarryVreqsList;
            // Every option starts unselected. An id already in the map is reset to false when a
            // new adapter is built.
            if (expCarryVreqsList.size() > 0) {
                for (int i = 0; i <= expCarryVreqsList.size() - 1; i++)
                    map.put(expCarryVreqsList.get(i).getId(), false);
            }

        }


        @Override
        public int getCount() {
            System.out.println("size--->" + expCarryVreqsList.size());
            // The size is never negative, so this returns the list size.
            return expCarryVreqsList.size() <= 0 ? 0 : expCarryVreqsList.size();
        }

        @Override
        public Object getItem(int position) {
            return expCarryVreqsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_consignment_gridview, null);
                holder.tv = (TextView) convertView.findViewById(R.id.tv_consignment);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A new listener is attached on every bind and captures this row's position. Tapping
            // flips the map entry, and notifyDataSetChanged redraws every row from the map.
            holder.tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (map.get(expCarryVreqsList.get(position).getId())) {
                        holder.tv.setBackgroundResource(R.drawable.shape_dd_activity_item_blue_7);
                        map.put(expCarryVreqsList.get(position).getId(), false);
                        notifyDataSetChanged();
                    } else {
                        holder.tv.setBackgroundResource(R.drawable.bg_buttom1);
                        map.put(expCarryVreqsList.get(position).getId(), true);
                        notifyDataSetChanged();
                    }
                }
            });

            // Rows are drawn from the map: selected means the bg_buttom1 background with white
            // text; unselected means the blue-outline shape with black text.
            if (map.get(expCarryVreqsList.get(position).getId())) {
                holder.tv.setBackgroundResource(R.drawable.bg_buttom1);
                holder.tv.setTextColor(getResources().getColor(R.color.white));
            } else {
                holder.tv.setBackgroundResource(R.drawable.shape_dd_activity_item_blue_7);
                holder.tv.setTextColor(getResources().getColor(R.color.black));
            }
            holder.tv.setText(expCarryVreqsList.get(position).getText());

            return convertView;
        }

        class ViewHolder {
            TextView tv;
        }


    }

    /*获取发车者的基本信息*/
    public void getDataInit() {
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        int i = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("ticket", ticket);
        map.put("random", i + "");

        // The sign covers only ticket and random, the two values in the query besides do.
        String url = "https://m.2.api.example/default/exp/carry.json?do=act&ticket=" + ticket + "&random=" + i + "&sign=" + MyUtils.getMd5(map);
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        System.out.println("response--->" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                            // Both values come from optString, so a missing key writes an empty
                            // string into the field.
                            if (jsonObject1 != null) {
                                edt_name.setText(jsonObject1.optString("uname"));
                                edt_phone.setText(jsonObject1.optString("mobile"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                });
    }

}
