/*
 * Runs a two-step form for publishing a vehicle shipment. Step one (llOne) collects origin and
 * destination regions, the departure day and half-day, the pickup mode and address, and the pickup
 * contact. Step two (llTwo with llRelease) collects vehicle type and model, trim, count, value,
 * insurance, validity period, drivability, remarks and transport tools, then posts everything to
 * the carry save endpoint. Picker screens return through onActivityResult: region ids are stored
 * as view tags, coordinates in double fields and selections as JSON strings, and setRegist later
 * reads all of them. When launched with "from" = "kuaiche", step one is skipped, and after a
 * successful save an order is created and PayActivity opens.
 */
package com.welnevex.wuliu.fabu;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.codbking.widget.DatePickDialog;
import com.codbking.widget.OnSureLisener;
import com.codbking.widget.bean.DateType;
import com.google.gson.GsonBuilder;
import com.kyleduo.switchbutton.SwitchButton;
import com.welnevex.CarInforActivity;
import com.welnevex.CarOutAndInActivity;
import com.welnevex.CityWuLiuActivity;
import com.welnevex.MainActivity;
import com.welnevex.ProtocolActivity;
import com.welnevex.R;
import com.welnevex.XuanZheKuaiCheZhuanXianActivity;
import com.welnevex.base.BaseActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.pay.PayActivity;
import com.welnevex.utils.MyUtils;
import com.welnevex.view.BaojiaDialog;
import com.welnevex.view.BaojiaOKListener;
import com.welnevex.wuliu.baidumap.BaiduMapActivity;
import com.welnevex.wuliu.baidumap.BaiduMapActivity1;
import com.welnevex.wuliu.tuoyunguanli.ConsignmentManageActivity;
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
 * 发布物流
 */
public class ReleaseLogisticsActivity extends BaseActivity implements View.OnClickListener,BaojiaOKListener {

    /**
     * Used both as the request code and as the expected result code of the pickup map screen;
     * onActivityResult matches it against resultCode, so the map screen must return this value as
     * its result code.
     */
    public static int addressqu = 1001;
    /**
     * Same dual role as addressqu, but for the delivery address map screen; onActivityResult fills
     * the delivery coordinates and etJiaoAddress when resultCode equals it.
     */
    public static int addressJiao = 1002;
    /**
     * Request code for the origin region picker; its result supplies "cityname", "rid" and an
     * optional "name".
     */
    private int START_PLACE = 2;
    /**
     * Request code for BaiduMapActivity1, opened from the pickup address text; its result carries
     * "address", "longitude" and "latitude".
     */
    private final int START_FLAG_MAP = 5;
    private LinearLayout llRelease;
    private TextView tvChoiceStart;
    private TextView tv_start;
    private TextView tv_end;
    private TextView tv_release_consignment;
    private TextView tvReleaseConsignment;
    private TextView tvChoiceEnd;
    /**
     * Request code for the destination region picker, handled like START_PLACE but writing to
     * tvChoiceEnd and tv_end.
     */
    private int END_PLACE = 3;
    private RelativeLayout rlGone;
    private View viewLine;
    private TextView tvModels;
    private TextView tvInteriorTrim;
    private TextView tvNumber;
    private EditText etMoney;
    private EditText ettcrName;
    private EditText ettcrPhone;
    private SwitchButton isshangmen;
    private LinearLayout ly_addr;
    /**
     * Id of the chosen brand and model, returned by CarInforActivity; while it is "0" the trim
     * screen refuses to open.
     */
    private String ids = "0";
    /**
     * Sent as ctype after adding one, so 0, 1 and 2 become "1", "2" and "3"; it is also forwarded
     * to CarInforActivity and reset by the radio group in table().
     */
    private int informationTag = 0;// 0 ，商品车  1 二手车  2 个人/私家车
    private LinearLayout ly_start;
    private LinearLayout ly_end;
    private TextView tvTime;
    private LinearLayout ly_gongju;
    private CheckBox rb;
    private CheckBox rb1;
    private CheckBox rb2;
    private EditText etQuAddress;
    private TextView edt_addr;
    private ImageView ivQuDingwei;
    private EditText etJiaoAddress;
    private ImageView ivJiaoDingwei;
    TextView send_kuaiche;
    private LinearLayout llAddressQu;
    private LinearLayout llAddressJiao;
    /**
     * Sent as gtype. The isshangmen switch sets 1 or 2, and tvQcfs cycles 0 or 1 to 2 and 2 to 1;
     * only 2 makes setRegist add gaddr and makes the step checks demand an address.
     */
    private int tagStartMode = 1;// 提车方式 1 不上门  2 上门
    /**
     * Sent as etype. It starts at 0 (nothing chosen); tvJcfs moves 0 or 2 to 1 and 1 to 2, and
     * only 1 adds eaddr to the save request.
     */
    private int tagEndMode = 0;// 交车方式 1 送车到店  2 不送车到店
    private ScrollView llOne;
    private ScrollView llTwo;
    private TextView tvQcfs;
    private TextView tvJcfs;
    /**
     * The last address text written from a map result. The delivery text watcher compares user
     * edits against its counterpart to decide whether the stored coordinates still match the text.
     */
    private String tagquAddress = "";
    private String tagjiaoAddress = "";
    /**
     * The tagClear flags are raised just before a map result calls setText, so the watcher ignores
     * that one programmatic change and keeps the new coordinates.
     */
    private boolean tagClearqu;
    private boolean tagClearjiao;
    /**
     * Shows the premium estimate returned by getIamt; it is visible only while the insurance
     * switch is on.
     */
    private TextView tvIamt;//估算保费
    Dialog dia_chongzhi;
    private TextView tvFabuTime;
    private TextView tvAgreementTuoyun;
    private CheckBox cbAgreementTuoyun;
    private GridView gvRequirement;
    /**
     * Region ids sent as frid and trid. They are parsed from the region views' tags when moving to
     * step two, or from "start" and "end" extras in the kuaiche branch.
     */
    private int startId;
    private int endId;
    /**
     * Pickup and delivery coordinates; 0.0 means no position is known. They are written into the
     * gaddr and eaddr JSON objects by setRegist.
     */
    private double latitudequ;
    private double longitudequ;
    private double latitudejiao;
    private double longitudejiao;
    /**
     * JSON string returned by CarOutAndInActivity and sent unchanged as cinfo2.
     */
    private String jsonInteriorTrim;
    /**
     * JSON array string returned by CarInforActivity. It is sent as cinfo1, and its third
     * element's "after" value pre-fills the vehicle value.
     */
    private String returnJson;
    /**
     * Holds the "rate" integer parsed by LogisticsJson from the min_rate response.
     */
    private int rate;
    int tag1 = 0;


    /**
     * On back, if step two is showing and this is not a kuaiche launch, the activity returns to
     * step one and returns false without calling super, so the default back handling does not
     * close it. Otherwise it finishes and also passes the key on to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isLogin = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (llOne.getVisibility() != View.VISIBLE && !iskuaiche) {
                // jsonParameter appends to listTime, and getData runs again on the next "next"
                // click, so the list is cleared here to keep the validity options from being
                // listed twice.
                listTime.clear();
                llOne.setVisibility(View.VISIBLE);
                llTwo.setVisibility(View.GONE);
                llRelease.setVisibility(View.GONE);
                tvTitle.setText("发布托运");
                return isLogin;
            }
            ReleaseLogisticsActivity.this.finish();
        }
        isLogin = super.onKeyDown(keyCode, event);
        return isLogin;
    }

    private SwitchButton sbIsbaoxian;
    private TextView tvIsbaoxian;
    private SwitchButton sbIsyc;
    private TextView tvYc;
    private LinearLayout llYcyq;
    private EditText etRmk;

    /**
     * Validity-period options filled by jsonParameter. They are shown by payYouXiaoQi, and the
     * chosen entry's id becomes the vspell tag on tvFabuTime.
     */
    private List<ReleaseParameterBean.DataBean.ExpCarryVspellsBean> listTime = new ArrayList<>();
    /**
     * Selection state of the special-requirement grid, keyed by requirement id; ListAdapter seeds
     * every id with false and toggles entries on tap.
     */
    private Map<Object, Boolean> map = new HashMap<>();  // 特殊要求
    /**
     * 0不显示，1显示
     */
    private int ycyqTag = 0;
    /**
     * 是否保险  1:是 2:不是
     */
    private int insureTag = 2;
    /**
     * Read only by a log line in jsonParameter.
     */
    private String vspell;
    TextView tvTitle;
    private TextView tvRight;
    /**
     * True when launched with "from" = "kuaiche". It changes the back behaviour, skips the
     * transport-tool check, leaves tcar out of the save request, and sends a successful save on to
     * xiadan instead of the success dialog.
     */
    boolean iskuaiche = false;

    @Override
    protected void loadViewLayout() {
        // Adjust-pan mode moves the window instead of resizing it when the keyboard opens, so the
        // long scroll forms keep their layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);//输入法界面弹出窗口自适应成为此窗口
        setContentView(R.layout.activity_consignment);
    }

    @Override
    protected void setMainUI() {
        // The title-bar right button acts as the reset trigger; its click opens the BaojiaDialog
        // confirmation.
        tvRight = (TextView) findViewById(R.id.tv_right);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("重置");

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("发布托运");

        tvChoiceStart = (TextView) findViewById(R.id.tv_choice_start);
        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_end = (TextView) findViewById(R.id.tv_end);
        tvReleaseConsignment = (TextView) findViewById(R.id.tv_release_consignment);
        tvChoiceEnd = (TextView) findViewById(R.id.tv_choice_end);
        tvQcfs = (TextView) findViewById(R.id.tv_qcfs);
        tvJcfs = (TextView) findViewById(R.id.tv_jcfs);
        tvNumber = (TextView) findViewById(R.id.tv_number);
        tvTime = (TextView) findViewById(R.id.tv_time);
        send_kuaiche = (TextView) findViewById(R.id.send_kuaiche);
        rlGone = (RelativeLayout) findViewById(R.id.rl_gone);
        viewLine = findViewById(R.id.view_line);
        // table() only registers the vehicle-type radio listener. The views it touches (llIsdrive,
        // tvModels and others) are looked up later in this method, before any tap can fire it.
        table();
        llOne = (ScrollView) findViewById(R.id.sw_one);
        llTwo = (ScrollView) findViewById(R.id.sw_two);
        tvModels = (TextView) findViewById(R.id.tv_consignment_models);
        tvInteriorTrim = (TextView) findViewById(R.id.tv_interior_trim);
        etMoney = (EditText) findViewById(R.id.et_money);//全部车辆估值
        ettcrName = (EditText) findViewById(R.id.et_tcr_name);
        // Name and phone start disabled and are filled by getDataInit; the pencil icons
        // iv_tcr_name and iv_tcr_phone enable them for editing.
        ettcrName.setEnabled(false);
        ettcrPhone = (EditText) findViewById(R.id.et_tcr_phone);
        ettcrPhone.setEnabled(false);
        ly_start = (LinearLayout) findViewById(R.id.ly_start);
        ly_end = (LinearLayout) findViewById(R.id.ly_end);
        isshangmen = (SwitchButton) findViewById(R.id.isshangmen);
        ly_addr = (LinearLayout) findViewById(R.id.ly_addr);
        ly_gongju = (LinearLayout) findViewById(R.id.ly_gongju);
        ivQuDingwei = (ImageView) findViewById(R.id.tv_qu_dingwei);
        ivJiaoDingwei = (ImageView) findViewById(R.id.tv_jiao_dingwei);
        etQuAddress = (EditText) findViewById(R.id.et_qu_address);
        edt_addr = (TextView) findViewById(R.id.edt_addr);
        etJiaoAddress = (EditText) findViewById(R.id.et_jiao_address);
        tvIamt = (TextView) findViewById(R.id.tv_iamt);
        gvRequirement = (GridView) findViewById(R.id.gv_requirement);
        tvFabuTime = (TextView) findViewById(R.id.tv_fabu_time);
        tvAgreementTuoyun = (TextView) findViewById(R.id.tv_agreement_tuoyun);
        cbAgreementTuoyun = (CheckBox) findViewById(R.id.cb_agreement_tuoyun);
        //运输工具复选框
        rb = (CheckBox) findViewById(R.id.rb);
        rb1 = (CheckBox) findViewById(R.id.rb1);
        rb2 = (CheckBox) findViewById(R.id.rb2);
        etRmk = (EditText) findViewById(R.id.et_rmk);
        llAddressQu = (LinearLayout) findViewById(R.id.ll_address_qu);
        llAddressJiao = (LinearLayout) findViewById(R.id.ll_address_jiao);
        llRelease = (LinearLayout) findViewById(R.id.ll_release);
        llIsdrive = (LinearLayout) findViewById(R.id.ll_isdrive);
        isDrive = (SwitchButton) findViewById(R.id.sb_isdrive);
        tvIsdrive = (TextView) findViewById(R.id.tv_isdrive);
        sbIsbaoxian = (SwitchButton) findViewById(R.id.sb_isbaoxian);
        tvIsbaoxian = (TextView) findViewById(R.id.tv_isbaoxian);
        sbIsyc = (SwitchButton) findViewById(R.id.sb_isyc);
        tvYc = (TextView) findViewById(R.id.tv_yc);
        llYcyq = (LinearLayout) findViewById(R.id.ll_ycyq);
    }

    @Override
    protected void setListener() {
        tvRight.setOnClickListener(this);
        edt_addr.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        tvRight.setOnClickListener(this);
        tvTime.setOnClickListener(this);
        ly_end.setOnClickListener(this);
        ly_start.setOnClickListener(this);
        findViewById(R.id.tv_jian).setOnClickListener(this);
        findViewById(R.id.tv_jia).setOnClickListener(this);
        findViewById(R.id.next).setOnClickListener(this);
        tvModels.setOnClickListener(this);
        tvInteriorTrim.setOnClickListener(this);
        findViewById(R.id.iv_tcr_name).setOnClickListener(this);
        findViewById(R.id.iv_tcr_phone).setOnClickListener(this);
        // The pickup switch drives tagStartMode and the visibility of the address row through
        // changeListener.
        isshangmen.setOnCheckedChangeListener(changeListener);
        ivQuDingwei.setOnClickListener(this);
        ivJiaoDingwei.setOnClickListener(this);
        tvFabuTime.setOnClickListener(this);
        tvAgreementTuoyun.setOnClickListener(this);
        tvReleaseConsignment.setOnClickListener(this);
        send_kuaiche.setOnClickListener(this);
        // All three transport-tool boxes share one listener that only recolours their text; their
        // checked state is read later when building tcar.
        rb.setOnCheckedChangeListener(toolschenge);
        rb1.setOnCheckedChangeListener(toolschenge);
        rb2.setOnCheckedChangeListener(toolschenge);

        // 快车专线传来的数据
        if ("kuaiche".equals(getIntent().getStringExtra("from"))) {
            iskuaiche = true;
            llOne.setVisibility(View.GONE);
            llTwo.setVisibility(View.VISIBLE);
            llRelease.setVisibility(View.VISIBLE);
            ly_gongju.setVisibility(View.GONE);
            // Integer.parseInt throws NumberFormatException if "start" or "end" is missing or not
            // numeric, so the launching screen must pass numeric region ids as strings.
            startId = Integer.parseInt(getIntent().getStringExtra("start"));
            endId = Integer.parseInt(getIntent().getStringExtra("end"));
            // The default of 1 means "no pickup" when the extra is absent.
            tagStartMode = getIntent().getIntExtra("tagStartMode", 1);
            edt_addr.setText(getIntent().getStringExtra("addr"));
            tvTime.setText(getIntent().getStringExtra("time"));
            ettcrName.setText(getIntent().getStringExtra("name"));
            ettcrPhone.setText(getIntent().getStringExtra("phone"));
            latitudequ = getIntent().getDoubleExtra("lat", 0.0);
            longitudequ = getIntent().getDoubleExtra("lng", 0.0);
            tvTitle.setText("快车专线");
            // Loads the validity options right away, because step one and its "next" click, which
            // normally trigger the load, are skipped.
            getData();
        } else if ("yunjia_jing".equals(getIntent().getStringExtra("from"))) {
            tvChoiceStart.setText(getIntent().getStringExtra("qu_start"));
            tvChoiceStart.setTag(getIntent().getStringExtra("frid"));
            tv_start.setText(getIntent().getStringExtra("city_start"));
            tvChoiceEnd.setText(getIntent().getStringExtra("qu_end"));
            tvChoiceEnd.setTag(getIntent().getStringExtra("trid"));
            tv_end.setText(getIntent().getStringExtra("city_end"));
        }
    }

    @Override
    protected void processLogic() {
        // Pre-fills the pickup contact name and phone from the server before the user edits them.
        getDataInit();
        /*********上门情况**********/
        tvQcfs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tagStartMode == 0) {
                    tvQcfs.setText("上门提车");
                    tvQcfs.setBackgroundResource(R.drawable.bg_buttom1);
                    tvQcfs.setTextColor(getResources().getColor(R.color.white));
                    tagStartMode = 2;
                    llAddressQu.setVisibility(View.VISIBLE);
                } else if (tagStartMode == 2) {

                    tvQcfs.setText("不上门提车");
                    tvQcfs.setBackgroundResource(R.drawable.shape_dd_activity_item_blue_7);
                    tvQcfs.setTextColor(getResources().getColor(R.color.black));
                    llAddressQu.setVisibility(View.GONE);
                    tagStartMode = 1;
                } else {
                    tvQcfs.setText("上门提车");
                    tvQcfs.setBackgroundResource(R.drawable.bg_buttom1);
                    tvQcfs.setTextColor(getResources().getColor(R.color.white));
                    tagStartMode = 2;
                    llAddressQu.setVisibility(View.VISIBLE);
                }
            }
        });
        /********交车情况*************/
        tvJcfs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tagEndMode == 0) {
                    tvJcfs.setText("送车到店");
                    tvJcfs.setBackgroundResource(R.drawable.bg_buttom1);
                    tvJcfs.setTextColor(getResources().getColor(R.color.white));
                    tagEndMode = 1;
                    llAddressJiao.setVisibility(View.VISIBLE);
                } else if (tagEndMode == 1) {
                    tvJcfs.setText("不送车到店");
                    tvJcfs.setBackgroundResource(R.drawable.shape_dd_activity_item_blue_7);
                    tvJcfs.setTextColor(getResources().getColor(R.color.black));
                    llAddressJiao.setVisibility(View.GONE);
                    tagEndMode = 2;

                } else {
                    //送车到店
                    tvJcfs.setText("送车到店");
                    tvJcfs.setBackgroundResource(R.drawable.bg_buttom1);
                    tvJcfs.setTextColor(getResources().getColor(R.color.white));
                    tagEndMode = 1;
                    llAddressJiao.setVisibility(View.VISIBLE);
                }
            }
        });
        //是否可以行驶
        isDrive.setThumbDrawableRes(R.drawable.bg_white_circle);
        isDrive.setChecked(true);
        isDrive.setBackColorRes(R.color.blue);
        tvIsdrive.setText("是");
        isDrive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    tvIsdrive.setText("是");
                    isDrive.setBackColorRes(R.color.blue);
                } else {
                    tvIsdrive.setText("否");
                    isDrive.setBackColorRes(R.color.grey);
                }
            }
        });
        //是否保险
        sbIsbaoxian.setThumbDrawableRes(R.drawable.bg_white_circle);
        sbIsbaoxian.setBackColorRes(R.color.grey);
        sbIsbaoxian.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    tvIsbaoxian.setText("是");
                    tvIamt.setVisibility(View.VISIBLE);
                    insureTag = 1;
                    sbIsbaoxian.setBackColorRes(R.color.blue);
                } else {
                    tvIsbaoxian.setText("否");
                    tvIamt.setVisibility(View.GONE);
                    insureTag = 2;
                    sbIsbaoxian.setBackColorRes(R.color.grey);
                }
            }
        });
        // The remarks switch sets ycyqTag. Remarks are sent only while it is on, so typed text is
        // dropped when the switch is off.
        sbIsyc.setThumbDrawableRes(R.drawable.bg_white_circle);
        sbIsyc.setBackColorRes(R.color.grey);
        sbIsyc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    ycyqTag = 1;
                    tvYc.setText("有");
                    llYcyq.setVisibility(View.VISIBLE);
                    sbIsyc.setBackColorRes(R.color.blue);
                } else {
                    ycyqTag = 0;
                    tvYc.setText("无");
                    sbIsyc.setBackColorRes(R.color.grey);
                    llYcyq.setVisibility(View.GONE);
                }
            }
        });

        tvRight.setFocusable(true);
        tvRight.setFocusableInTouchMode(true);
        // Keeps delivery coordinates consistent with the delivery address text: a programmatic
        // fill from a map result passes through once, while a user edit that changes the text
        // clears the position.
        etJiaoAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Consumes the flag raised in onActivityResult, so the setText that carries the
                // map result does not wipe the coordinates stored just before it.
                if (tagClearjiao) {
                    tagClearjiao = false;
                } else {
                    // If the user types anything other than the map-provided text, the old
                    // coordinates no longer match, so they are zeroed and the save sends 0.0
                    // rather than a stale position.
                    if (!tagjiaoAddress.equals(s.toString())) {
                        latitudejiao = 0.0;
                        longitudejiao = 0.0;
                        System.out.println("清空了坐标");
                    }
                }

                System.out.println("----------1>" + s);
            }
        });

        //全部车辆估值回调
        etMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text and a lone "." are skipped because neither can be scaled into a
                // number for the request.
                if (!s.toString().equals("") && !s.toString().equals(".")) {
                    getIamt(s.toString());
                }
            }
        });
    }

    /****************************************
     *获取物流的默认参数信息
     ****************************************/
    public void getData() {

        // Each signed GET uses a fresh random nonce plus the login ticket; the same values go into
        // the query and into the map that MyUtils.getMd5 turns into the sign parameter.
        Random r = new Random();
        int ran = r.nextInt();
        String ticket = null;
        try {
            // Without a ticket the request is not sent and listTime stays as it was.
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("ticket", ticket);
        map.put("random", ran + "");

        // Two parameter groups are requested, but jsonParameter reads only exp_carry_vspells from
        // the reply.
        JSONArray array = new JSONArray();
        array.put("exp_carry_vreqs");
        array.put("exp_carry_vspells");
        // The "keys" value in the signed map is the array's JSON text, the same text the query
        // carries, so the signature covers what is sent.
        map.put("keys", array + "");
        String url = "http://m.example/default/sys/param.json?do=datas&keys=" + array
                + "&ticket=" + ticket + "&random=" + ran + "&sign=" + MyUtils.getMd5(map);

        HttpUtils.getInstance().OLDOkhttpget(ReleaseLogisticsActivity.this, true,
                url, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        System.out.println("response-->" + response);
                        // Gson maps the reply onto ReleaseParameterBean, and jsonParameter fills
                        // listTime from it.
                        ReleaseParameterBean bean = new GsonBuilder().create().fromJson(response, ReleaseParameterBean.class);
                        jsonParameter(bean);
                    }
                });
    }

    /************************************************************
     *解析物流的下拉信息数据
     ************************************************************
     * @param response*/
    public void jsonParameter(ReleaseParameterBean response) {
        // A reply without data or without the validity list adds nothing.
        if (response == null || response.getData() == null || response.getData().getExp_carry_vspells() == null) {
            return;
        }
        // Each option's id and text are copied into a new bean and appended; nothing is cleared
        // here, which is why the back paths clear listTime before another load.
        for (int i = 0; i <= response.getData().getExp_carry_vspells().size() - 1; i++) {
            ReleaseParameterBean.DataBean.ExpCarryVspellsBean entity = new ReleaseParameterBean.DataBean.ExpCarryVspellsBean();
            entity.setId(response.getData().getExp_carry_vspells().get(i).getId());
            entity.setText(response.getData().getExp_carry_vspells().get(i).getText());
            listTime.add(entity);
        }

        Log.i("tag", "===vspell======>" + vspell);
    }

    /********************************************
     *获取估算保费
     *********************************************/
    public void getIamt(String esti) {
        // Requests a premium estimate for the entered total value; the value is passed to
        // DoubleCalculation.mul with "10000", and the same product is placed in both the signed
        // map and the query.
        Random r = new Random();
        int ran = r.nextInt();
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("ticket", ticket);
        map.put("random", ran + "");
        map.put("esti", String.valueOf(DoubleCalculation.mul(esti, "10000")));
        String url = "http://m.example/default/exp/carry.json?do=calculate_iamt&esti=" + String.valueOf(DoubleCalculation.mul(esti, "10000"))
                + "&ticket=" + ticket + "&random=" + ran + "&sign=" + MyUtils.getMd5(map);

        HttpUtils.getInstance().OLDOkhttpget(ReleaseLogisticsActivity.this, true,
                url, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The reply's data.iamt is shown with a "元" suffix.
                            JSONObject json = jsonObject.optJSONObject("data");
                            tvIamt.setText(json.optString("iamt") + "元");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /********************************************
     * 获取物流费用
     ********************************************/
    public void getLogisticsFee(int frid, int trid) {
        // Asks for the minimum rate of a route identified by origin and destination region ids;
        // the reply goes to LogisticsJson.
        Random r = new Random();
        int ran = r.nextInt();
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("ticket", ticket);
        map.put("random", ran + "");
        map.put("frid", frid + "");
        map.put("trid", trid + "");
        String url = "http://m.example/default/exp/carry.json?do=min_rate&frid=" + frid
                + "&trid=" + trid + "&ticket=" + ticket + "&random=" + ran + "&sign=" + MyUtils.getMd5(map);

        HttpUtils.getInstance().OLDOkhttpget(ReleaseLogisticsActivity.this, true,
                url, new StringCallback() {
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
     * 解析物流费用
     *
     * @param response
     */
    public void LogisticsJson(String response) {
        // An ecode other than "0" shows the server's etext as a toast; on success data.rate is
        // stored in rate. optInt yields 0 when the key is absent.
        try {
            JSONObject jsonObject = new JSONObject(response);
            String ecode = jsonObject.optString("ecode");
            if (!"0".equals(ecode)) {
                Toast.makeText(this, jsonObject.optString("etext"), Toast.LENGTH_SHORT).show();
            } else {
                JSONObject json = jsonObject.optJSONObject("data");
                rate = json.optInt("rate");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.iv_back:
                // Back finishes when step one is showing or in kuaiche mode; otherwise it returns
                // to step one and clears listTime, matching onKeyDown.
                if (llOne.getVisibility() == View.VISIBLE || iskuaiche) {
                    finish();
                } else {
                    listTime.clear();
                    llOne.setVisibility(View.VISIBLE);
                    llTwo.setVisibility(View.GONE);
                    llRelease.setVisibility(View.GONE);
                    tvTitle.setText("发布托运");
                }
                break;
            //重置
            case R.id.tv_right:
                // The confirmation dialog is created once and reused. Its confirm action calls
                // baojiaok on this activity, which is passed as the BaojiaOKListener.
                if (dia_chongzhi == null) {
                    dia_chongzhi = new BaojiaDialog(ReleaseLogisticsActivity.this, ReleaseLogisticsActivity.this);
                }
                dia_chongzhi.show();
                break;
            //品牌车型
            case R.id.tv_consignment_models:
                // CarInforActivity receives the vehicle type (0, 1 or 2) and the fixed extra "i" =
                // 4; its result arrives under request code 0.
                Intent intent = new Intent(ReleaseLogisticsActivity.this, CarInforActivity.class);
                if (informationTag == 1) {
                    intent.putExtra("informationTag", 1);
                } else if (informationTag == 2) {
                    intent.putExtra("informationTag", 2);
                } else {
                    intent.putExtra("informationTag", 0);
                }
                intent.putExtra("i", 4);
                startActivityForResult(intent, 0);
                break;
            //内饰外观
            case R.id.tv_interior_trim:
                // Trim depends on the chosen model id, so it is blocked until a model result has
                // set ids.
                if ("0".equals(ids)) {
                    Toast.makeText(ReleaseLogisticsActivity.this, "请先选择品牌型号", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent2 = new Intent(ReleaseLogisticsActivity.this, CarOutAndInActivity.class);
                    intent2.putExtra("id", ids);
                    startActivityForResult(intent2, 1);
                }
                break;
            //-
            case R.id.tv_jian:
                // The count never drops below 1: "3" becomes "2", but "1" stays "1".
                String number = tvNumber.getText().toString().trim();
                int n = Integer.parseInt(number);
                if (n > 1) {
                    n--;
                }
                tvNumber.setText(String.valueOf(n));
                break;
            //+
            case R.id.tv_jia:
                // There is no upper bound on the count; it is sent as cnt.
                String numberjia = tvNumber.getText().toString().trim();
                int njia = Integer.parseInt(numberjia);
                njia++;
                tvNumber.setText(String.valueOf(njia));
                break;
            //直接发布
            case R.id.tv_release_consignment:
                // The checks run in order and the first failure shows a toast; the request is
                // built only when all pass.
                if (tvModels.getText().toString().equals("请选择品牌车型")) {
                    Toast.makeText(ReleaseLogisticsActivity.this, "请选择品牌车型", Toast.LENGTH_SHORT).show();
                    return;
                } else if (tvNumber.getText().toString().equals("0")) {
                    Toast.makeText(ReleaseLogisticsActivity.this, "请选择数量", Toast.LENGTH_SHORT).show();
                } else if (etMoney.getText().toString().equals("")) {
                    Toast.makeText(ReleaseLogisticsActivity.this, "请选择全部车辆估值", Toast.LENGTH_SHORT).show();
                } else if (tvFabuTime.getText().equals("请选择有效期")) {
                    Toast.makeText(ReleaseLogisticsActivity.this, "请选择有效期", Toast.LENGTH_SHORT).show();
                } else {
                    //运输工具
                    JSONArray gongju_array = new JSONArray();
                    if (!rb.isChecked() && !rb1.isChecked() && !rb2.isChecked() && !iskuaiche) {
                        Toast.makeText(ReleaseLogisticsActivity.this, "请选择运输工具", Toast.LENGTH_SHORT).show();
                    } else {
                        if (rb.isChecked()) {
                            JSONObject obj = new JSONObject();
                            try {
                                obj.put("text", rb.getText() + "");
                                obj.put("id", "0");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            gongju_array.put(obj);
                        }
                        if (rb1.isChecked()) {
                            JSONObject obj = new JSONObject();
                            try {
                                obj.put("text", rb1.getText() + "");
                                obj.put("id", "1");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            gongju_array.put(obj);
                        }
                        if (rb2.isChecked()) {
                            JSONObject obj = new JSONObject();
                            try {
                                obj.put("text", rb2.getText() + "");
                                obj.put("id", "2");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            gongju_array.put(obj);
                        }

                        Log.i("tag", "======tcar===>" + gongju_array);

                        System.out.println("内饰外观--->" + jsonInteriorTrim);
                        // Without the agreement box ticked nothing is sent. The dialog opens
                        // ProtocolActivity with request code 500; an "accept" result ticks the
                        // box, and the user then presses release again.
                        if (!cbAgreementTuoyun.isChecked()) {
                            new android.support.v7.app.AlertDialog.Builder(this)
                                    .setTitle("提醒")
                                    .setMessage("您尚未阅读《托运协议》，请先阅读并同意该协议！")
                                    .setPositiveButton("去阅读", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            Intent intent = new Intent(ReleaseLogisticsActivity.this, ProtocolActivity.class);
                                            intent.putExtra("key", "online");
                                            startActivityForResult(intent, 500);

                                        }

                                    })
                                    .setNegativeButton("取消", null)
                                    .create().show();
                        } else {
                            // The tools array is handed over as JSON text and sent as tcar.
                            setRegist(gongju_array.toString());
                        }
                    }
                }
                break;
            //时间选择器
            case R.id.tv_time:
                // The date picker leads on to the half-day picker, and the two together write
                // tvTime.
                initDatePicker();
                tvTime.setFocusable(true);
                tvTime.setFocusableInTouchMode(true);
                break;
            //下一步
            case R.id.next:
                //出发终点目的
                if (tvChoiceStart.getText().toString().equals("请选择")) {
                    Toast.makeText(ReleaseLogisticsActivity.this, "请选择起运地", Toast.LENGTH_SHORT).show();
                } else if (tvChoiceEnd.getText().toString().equals("请选择")) {
                    Toast.makeText(ReleaseLogisticsActivity.this, "请选择目的地", Toast.LENGTH_SHORT).show();
                } else if (tvChoiceStart.getText().toString().trim().equals(tvChoiceEnd.getText().toString().trim())) {
                    Toast.makeText(ReleaseLogisticsActivity.this, "起运地和目的地不能一样", Toast.LENGTH_SHORT).show();
                } else if (tvTime.getText().toString().equals("请选择起运地发车时间")) {
                    Toast.makeText(ReleaseLogisticsActivity.this, "请选择起运地发车时间", Toast.LENGTH_SHORT).show();
                } else if ((tagStartMode == 2) && (edt_addr.getText().toString().equals(""))) {
                    Toast.makeText(ReleaseLogisticsActivity.this, "请选择或者输入详细取车地址", Toast.LENGTH_SHORT).show();
                } else if (ettcrName.getText().toString().trim().equals("")) {
                    Toast.makeText(ReleaseLogisticsActivity.this, "请输入提车人姓名", Toast.LENGTH_SHORT).show();
                } else if (ettcrPhone.getText().toString().trim().equals("")) {
                    Toast.makeText(ReleaseLogisticsActivity.this, "请输入提车人电话", Toast.LENGTH_SHORT).show();
                } else {
                    llOne.setVisibility(View.GONE);
                    llTwo.setVisibility(View.VISIBLE);
                    llRelease.setVisibility(View.VISIBLE);
                    ly_gongju.setVisibility(View.VISIBLE);
                    // Region ids come from the tags set by the region picker, or by the
                    // yunjia_jing launch; a tag that is null or not numeric makes this parse
                    // throw.
                    startId = Integer.parseInt(tvChoiceStart.getTag().toString());
                    endId = Integer.parseInt(tvChoiceEnd.getTag().toString());
                    tvTitle.setText("竞价托运");
                    // Loads the validity options for step two; listTime was cleared when leaving
                    // step two before.
                    getData();
                }
                break;
            //发布有效期
            case R.id.tv_fabu_time:
                // Shows the options loaded by getData; the popup writes the chosen text and id
                // into tvFabuTime.
                payYouXiaoQi(v, "发布有效期", listTime);
                break;

            //托运协议
            case R.id.tv_agreement_tuoyun: {

                // Opened with request code 500, the same as the dialog path, so an "accept" result
                // ticks the agreement box.
                Intent intent2 = new Intent(ReleaseLogisticsActivity.this, ProtocolActivity.class);
                intent2.putExtra("key", "online");
                startActivityForResult(intent2, 500);

                break;
            }

            //选择起运地
            case R.id.ly_start: {
                // The current origin id is passed as "checked_rid" so the picker can mark it.
                // Before any choice the tag is null and the extra becomes "null".
                Intent intent2 = new Intent(this, CityWuLiuActivity.class);
                intent2.putExtra("title", "选择起运地");
                intent2.putExtra("tag", "2");
                intent2.putExtra("checked_rid", tvChoiceStart.getTag() + "");

                startActivityForResult(intent2, START_PLACE);
                break;
            }
            case R.id.ly_end:
                //选择目的地
                Intent intent222 = new Intent(this, CityWuLiuActivity.class);
                intent222.putExtra("title", "选择目的地");
                intent222.putExtra("checked_rid", tvChoiceEnd.getTag() + "");
                intent222.putExtra("tag", "2");
                startActivityForResult(intent222, END_PLACE);
                break;

            /******************************************************
             * 快车专线
             ******************************************************/
            case R.id.send_kuaiche:
                if (tvChoiceStart.getText().toString().equals("请选择")) {
                    Toast.makeText(ReleaseLogisticsActivity.this, "请选择起运地", Toast.LENGTH_SHORT).show();
                } else if (tvChoiceEnd.getText().toString().equals("请选择")) {
                    Toast.makeText(ReleaseLogisticsActivity.this, "请选择目的地", Toast.LENGTH_SHORT).show();
                } else if (tvChoiceStart.getText().toString().trim().equals(tvChoiceEnd.getText().toString().trim())) {
                    Toast.makeText(ReleaseLogisticsActivity.this, "起运地和目的地不能一样", Toast.LENGTH_SHORT).show();
                } else if (tvTime.getText().toString().equals("请选择起运地发车时间")) {
                    Toast.makeText(ReleaseLogisticsActivity.this, "请选择起运地发车时间", Toast.LENGTH_SHORT).show();
                } else if ((tagStartMode == 2) && (edt_addr.getText().toString().equals(""))) {
                    Toast.makeText(ReleaseLogisticsActivity.this, "请选择或者输入详细取车地址", Toast.LENGTH_SHORT).show();
                } else if (ettcrName.getText().toString().trim().equals("")) {
                    Toast.makeText(ReleaseLogisticsActivity.this, "请输入提车人姓名", Toast.LENGTH_SHORT).show();
                } else if (ettcrPhone.getText().toString().trim().equals("")) {
                    Toast.makeText(ReleaseLogisticsActivity.this, "请输入提车人电话", Toast.LENGTH_SHORT).show();
                } else {


                    /*******************************
                     * 此处进入快车选车界面
                     *******************************/

                    Intent intent1 = new Intent(ReleaseLogisticsActivity.this, XuanZheKuaiCheZhuanXianActivity.class);
                    intent1.putExtra("start_id", tvChoiceStart.getTag() + "");
                    intent1.putExtra("end_id", tvChoiceEnd.getTag() + "");
                    intent1.putExtra("start", tvChoiceStart.getText() + "");
                    intent1.putExtra("end", tvChoiceEnd.getText() + "");
                    intent1.putExtra("time", tvTime.getText().toString());
                    intent1.putExtra("addr", edt_addr.getText().toString());
                    intent1.putExtra("name", ettcrName.getText().toString());
                    intent1.putExtra("phone", ettcrPhone.getText().toString());
                    intent1.putExtra("lat", latitudequ);
                    intent1.putExtra("lng", longitudequ);
                    startActivity(intent1);
                }
                break;
            /***************************************************
             * 取车二次定位
             ***************************************************/
            case R.id.edt_addr:
                // A precise pickup address needs a city, so the map stays closed while tv_start
                // still shows its placeholder.
                if ("起运地".equals(tv_start.getText())) {
                    Toast.makeText(ReleaseLogisticsActivity.this, "请先选择起运地", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The map opens centred on the origin city with the current coordinates and
                // address text; its result replaces both under request code START_FLAG_MAP.
                Intent intent11 = new Intent(this, BaiduMapActivity1.class);
                intent11.putExtra("city", tv_start.getText());
                intent11.putExtra("lat", latitudequ);
                intent11.putExtra("lng", longitudequ);
                intent11.putExtra("name", edt_addr.getText() + "");
                startActivityForResult(intent11, START_FLAG_MAP);
                break;
            /***************************************************
             * 取车定位
             ***************************************************/
            case R.id.tv_qu_dingwei: {
                // The plain map screen is told which address it serves through "tag";
                // onActivityResult recognises its reply by resultCode equal to addressqu.
                Intent intent2 = new Intent(this, BaiduMapActivity.class);
                intent2.putExtra("tag", addressqu);
                startActivityForResult(intent2, addressqu);
                break;
            }
            /***************************************************
             * 交车定位
             **************************************************/
            case R.id.tv_jiao_dingwei:
                Intent intent22 = new Intent(this, BaiduMapActivity.class);
                intent22.putExtra("tag", addressJiao);
                startActivityForResult(intent22, addressJiao);
                break;

            /**
             * 提车人姓名
             */
            case R.id.iv_tcr_name:

                // Enabling the field and requesting focus with the cursor at the end lets the user
                // edit the pre-filled name.
                ettcrName.setEnabled(true);
                ettcrName.setFocusable(true);
                ettcrName.setFocusableInTouchMode(true);
                ettcrName.setSelection(ettcrName.getText().toString().trim().length());//设置光标位置
                ettcrName.requestFocus();

                break;

            /**
             * 提车人电话
             */
            case R.id.iv_tcr_phone:

                ettcrPhone.setEnabled(true);
                ettcrPhone.setFocusable(true);
                ettcrPhone.setFocusableInTouchMode(true);
                ettcrPhone.setSelection(ettcrPhone.getText().toString().trim().length());//设置光标位置
                ettcrPhone.requestFocus();

                break;
        }
    }

    /**
     * Builds the save request from both steps' state. The vehicle value is scaled by doubleCheng,
     * so "3.5" is sent as esti "35000.0"; a value that does not parse shows a toast and nothing is
     * sent.
     */
    private void setRegist(final String gongju_array) {
        Log.i("tag", "=========>" + gongju_array);
        double esti;
        try {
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
        // The ticket travels in the URL, and the form fields go in the map that MyUtils.jSON
        // sends.
        String url = "http://m.example/default/exp/carry.json?do=save&ticket=" + ticket;
        Random ran = new Random();
        int ran2 = ran.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("random", ran2 + "");
        System.out.println("取车地址怎么就为空了--->" + etQuAddress.getText().toString());

        // The pickup address object takes its text from edt_addr together with the pickup
        // coordinates, which are 0.0 when no map result was received.
        JSONObject objqu = new JSONObject();
        try {
            objqu.put("lon", longitudequ);
            objqu.put("lat", latitudequ);
            objqu.put("addr", edt_addr.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //交车
        System.out.println("交车地址怎么就为空了--->" + etJiaoAddress.getText().toString());

        // The delivery object uses etJiaoAddress and the delivery coordinates, which the text
        // watcher zeroes after a manual edit.
        JSONObject objjiao = new JSONObject();
        try {
            objjiao.put("lon", longitudejiao);
            objjiao.put("lat", latitudejiao);
            objjiao.put("addr", etJiaoAddress.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println("取车地址：" + objqu.toString());
        System.out.println("交车地址：" + objjiao.toString());

        //start
        map.put("frid", startId + "");
        Log.i("tag", "=startId==>" + startId);
        //end
        map.put("trid", endId + "");
        Log.i("tag", "=endId==>" + endId);
        //上门情况
        map.put("gtype", tagStartMode + "");
        Log.i("tag", "=tagStartMode==>" + tagStartMode);
        //交车情况
        map.put("etype", tagEndMode + "");
        Log.i("tag", "=tagEndMode==>" + tagEndMode);
        //上门提车
        if (tagStartMode == 2)
            map.put("gaddr", objqu.toString());

        //送车到店
        if (tagEndMode == 1)
            map.put("eaddr", objjiao.toString());
        //名
        map.put("uname", ettcrName.getText().toString().trim());
        Log.i("tag", "=uname==>" + ettcrName.getText().toString().trim());
        //手机
        map.put("mobile", ettcrPhone.getText().toString().trim());
        Log.i("tag", "=mobile==>" + ettcrPhone.getText().toString().trim());
        //时间
        map.put("gtime", tvTime.getText().toString());
        Log.i("tag", "=gtime==>" + tvTime.getText().toString());
        //车辆类型
        map.put("ctype", (informationTag + 1) + "");
        Log.i("tag", "=ctype==>" + tvTime.getText().toString());
        map.put("cinfo1", returnJson);//车型信息{商品车、二手车、个人/私家车}放此处  1,2,3


        map.put("rable", "1");
        // rable is "1" when the drivability switch is on and "2" when it is off. For commodity
        // cars the switch is hidden but keeps its state.
        if (isDrive.isChecked()) {
            map.put("rable", "1");//是否可以行驶
        } else {
            map.put("rable", "2");
        }


        map.put("cinfo2", jsonInteriorTrim);//内饰外观放此处
        //数量
        map.put("cnt", tvNumber.getText().toString());

        System.out.println("------估值------" + esti);
        //估值金额
        map.put("esti", esti + "");
        //是否保险
        map.put("insure", insureTag + "");

        // Express-line publishing sends no transport tools, in line with the skipped tool check
        // and the hidden tool row.
        if(!iskuaiche)
        {
            map.put("tcar", gongju_array);
        }

        //发布有效期
        map.put("vspell", tvFabuTime.getTag().toString());
        //备注
        if (ycyqTag == 1 && !etRmk.getText().toString().equals("")) {
            map.put("rmk", etRmk.getText().toString());
        }

        MyUtils.jSON(this, true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(ReleaseLogisticsActivity.this, "发布失败，请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {

                try {
                    Log.i("tag", "================response==>" + response);
                    JSONObject obj = new JSONObject(response);
                    // A non-zero ecode shows the server's etext and keeps the form as it is.
                    if (obj.optInt("ecode") != 0) {
                        Toast.makeText(ReleaseLogisticsActivity.this, obj.optString("etext"), Toast.LENGTH_SHORT).show();

                    } else {
                        // An express-line save continues straight into order creation, with the
                        // returned oid used as the listing id.
                        if (iskuaiche) {
                            JSONObject data = obj.optJSONObject("data");
                            xiadan(data.optInt("oid") + "");
                        } else {
                            // A regular save offers two exits, to shipment management or back to
                            // the home screen, and both finish this activity.
                            DialogButton dialog = new DialogButton(ReleaseLogisticsActivity.this, "发布成功", "收到报价将会以短信、公众号、系统通知等方式通知您，请注意查收!", "托运管理", "返回首页");
                            dialog.setOnClickCancel(new DialogButton.Cancel() {
                                @Override
                                public void onClickCancel() {
                                    Intent intent = new Intent(ReleaseLogisticsActivity.this, MainActivity.class);
                                    // CLEAR_TOP removes activities above an existing MainActivity,
                                    // which receives position 0.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("position", 0);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            dialog.setOnClickDetermine(new DialogButton.Determine() {
                                @Override
                                public void onClickDetermine() {
                                    Intent intent = new Intent(ReleaseLogisticsActivity.this, ConsignmentManageActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            dialog.show();
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Creates an order for a saved listing, passing the listing id and the fixed tid "601". On
     * success it opens PayActivity with the new oid and status "3"; errors are ignored.
     */
    private void xiadan(String lid) {
        Random r = new Random();
        int ran = r.nextInt();
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("ticket", ticket);
        map.put("random", ran + "");
        map.put("lid", lid + "");
        map.put("tid", "601");
        String url = "http://m.example/default/odr/order.json?do=add&ticket=" + ticket;

        MyUtils.jSON(this, true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    Log.i("tag", "========lid========response==>" + response);
                    JSONObject obj = new JSONObject(response);
                    if (obj.optInt("ecode") != 0) {
                        Toast.makeText(ReleaseLogisticsActivity.this, obj.optString("etext"), Toast.LENGTH_SHORT).show();

                    } else {
                        JSONObject data = obj.optJSONObject("data");
                        Intent intent = new Intent(ReleaseLogisticsActivity.this, PayActivity.class);
                        intent.putExtra("oid", data.optInt("oid") + "");
                        intent.putExtra("status", "3");
                        startActivity(intent);


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Multiplies by 10000 through BigDecimal built from Double.toString, so the decimal text is
     * scaled exactly before conversion back: "2.5" gives 25000.0. Non-numeric text such as "."
     * throws NumberFormatException, which setRegist catches.
     */
    public double doubleCheng(String str1) {
        double v1 = Double.parseDouble(str1);
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(10000.0));
        BigDecimal change = b1.multiply(b2);
        return change.doubleValue();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The agreement result is checked before the null guard below because it handles null
        // itself.
        if (requestCode == 500 && data != null && "accept".equals(data.getStringExtra("result"))) {
            cbAgreementTuoyun.setChecked(true);
        }
        if (data == null) {
            return;
        }
        // The pickup map result replaces both the address text and the coordinates; missing
        // coordinate extras default to 0.0.
        if (requestCode == START_FLAG_MAP) {
            Log.i("tag", data.getStringExtra("address") + "=========>" + data.getStringExtra("longitude"));

            edt_addr.setText(data.getStringExtra("address"));

            longitudequ = data.getDoubleExtra("longitude", 0.0);
            latitudequ = data.getDoubleExtra("latitude", 0.0);
        }
        // The region picker returns the display text ("cityname"), the id ("rid") that is later
        // parsed into startId or endId, and an optional city name for the small label.
        if (requestCode == START_PLACE) {
            //出发地
            tvChoiceStart.setText(data.getStringExtra("cityname"));
            tvChoiceStart.setTag(data.getStringExtra("rid"));
            if (!TextUtils.isEmpty(data.getStringExtra("name"))) {
                tv_start.setText(data.getStringExtra("name"));
            }
        } else if (requestCode == END_PLACE) {
            //目的地
            tvChoiceEnd.setText(data.getStringExtra("cityname"));
            tvChoiceEnd.setTag(data.getStringExtra("rid"));
            if (!TextUtils.isEmpty(data.getStringExtra("name"))) {
                tv_end.setText(data.getStringExtra("name"));
            }
        }
        //品牌车型
        if (requestCode == 0) {
            String result = data.getStringExtra("result");
            System.out.println("返回数据--》" + result);
            tvModels.setText(result);
            ids = data.getStringExtra("id");
            System.out.println("返回的json--->" + data.getStringExtra("json"));
            returnJson = data.getStringExtra("json");
            //车辆估值
            try {
                // Reads the third array element's "after" string, drops its last character and
                // formats the rest with "0.##". For example "12.50" plus one trailing character
                // becomes "12.5". Setting etMoney also triggers a premium estimate; any failure
                // leaves the value unchanged.
                JSONArray arr = new JSONArray(returnJson);
                String money = arr.optJSONObject(2).optString("after");
                DecimalFormat df = new DecimalFormat("0.##");
                //底部总金额显示
                etMoney.setText(df.format(Double.parseDouble(money.substring(0, money.length() - 1))));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //内饰外观
        if (requestCode == 1) {
            // The trim JSON is stored for cinfo2. The label keeps the first and third
            // space-separated words, so "A B C" is shown as "A/C"; the text needs at least three
            // words.
            String result = data.getStringExtra("result");
            jsonInteriorTrim = data.getStringExtra("json");
            result.split(" ");
            result = result.split(" ")[0] + "/" + result.split(" ")[2];
            tvInteriorTrim.setText(result);
        }
        /**********************************************************
         * 提车方式
         **********************************************************/
        if (resultCode == addressqu) {
            tagClearqu = true;
            latitudequ = data.getDoubleExtra("latitude", 0.0);
            longitudequ = data.getDoubleExtra("longitude", 0.0);
            if (data.getStringExtra("name").equals("[位置]")) {
                tagquAddress = data.getStringExtra("address");
                edt_addr.setText(tagquAddress);
            } else {
                tagquAddress = data.getStringExtra("address") + data.getStringExtra("name");
                edt_addr.setText(tagquAddress);
            }

        }
        /**********************************************************
         * 交车方式
         **********************************************************/
        if (resultCode == addressJiao) {
            tagClearjiao = true;
            latitudejiao = data.getDoubleExtra("latitude", 0.0);
            longitudejiao = data.getDoubleExtra("longitude", 0.0);

            if (data.getStringExtra("name").equals("[位置]")) {
                tagjiaoAddress = data.getStringExtra("address");
                etJiaoAddress.setText(tagjiaoAddress);

            } else {

                tagjiaoAddress = data.getStringExtra("address") + data.getStringExtra("name");
                etJiaoAddress.setText(tagjiaoAddress);

            }

            System.out.println("托运接受信息address-->" + tagjiaoAddress);
            System.out.println("托运接受信息longitude-->" + latitudejiao);
            System.out.println("托运接受信息latitude-->" + longitudejiao);

        }
    }

    /***********************************************
     * 发车时间
     *************************************************/
    private void initDatePicker() {
        // After the date is confirmed, the day is compared with currentTime's day. A past day
        // resets tvTime with a toast; the same day or a later one opens the half-day picker,
        // flagged true only for the same day.
        DatePickDialog dialog = new DatePickDialog(this);
        //设置上下年分限制
        dialog.setYearLimt(50);
        //设置标题
        dialog.setTitle("选择时间");
        //设置类型
        dialog.setType(DateType.TYPE_YMD);
        //设置消息体的显示格式，日期格式
        dialog.setMessageFormat("yyyy-MM-dd");
        //设置选择回调
        dialog.setOnSureLisener(new OnSureLisener() {

            @Override
            public void onSure(Date date) {
                // Only the part before the first space of each formatted time is kept, so the
                // comparison ignores the time of day.
                String choiceTime = MyUtils.getTime(date).split(" ")[0];
                String time = MyUtils.getTime(currentTime).split(" ")[0];
                System.out.println("choiceTime-->" + choiceTime);
                System.out.println("time--->" + time);
                if (isDateOneBigger(choiceTime, time)) {
                    if (isDateOneBigger1(choiceTime, time)) {
                        initOptionPicker(choiceTime, true);
                    } else {
                        initOptionPicker(choiceTime, false);
                    }
                } else {
                    tvTime.setText("请选择起运地发车时间");
                    Toast.makeText(ReleaseLogisticsActivity.this, "请选择正确的时间", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }

    /*************************************************
     * 上午/下午选择器
     *************************************************/
    private ArrayList<String> options1Items;
    private int selectOptions = 0;

    /**
     * Offers a morning or afternoon choice and writes "day  choice" (two spaces) to tvTime. For
     * the same day, the preselection follows currentTime's hour, so at 14:00 it starts on index 1;
     * for later days it starts on index 0.
     */
    private void initOptionPicker(final String time, boolean b) {
        options1Items = new ArrayList<>();
        options1Items.add("上午");
        options1Items.add("下午");

        if (!b) {
            selectOptions = 0;
        } else {
            Calendar calendar = GregorianCalendar.getInstance();
            calendar.setTime(currentTime);
            if (calendar.get(Calendar.HOUR_OF_DAY) >= 12) {
                selectOptions = 1;
            } else {
                selectOptions = 0;
            }
        }

        OptionsPickerView optionsPickerView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String tx = options1Items.get(options1);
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
                .setTextColorCenter(getResources().getColor(R.color.black))
                .isCenterLabel(false)
                .setLabels("", "", "")
                .setSelectOptions(selectOptions)
                .build();
        optionsPickerView.setPicker(options1Items);
        optionsPickerView.show();

    }

    /**
     * Captured once when the activity is created, so "today" and the afternoon preselection refer
     * to that moment, not to when the picker opens.
     */
    private Date currentTime = new Date(System.currentTimeMillis());

    /**
     * True when the first yyyy-MM-dd day is the same as or after the second, e.g. a day compared
     * with itself gives true.
     */
    public static boolean isDateOneBigger(String fristDate, String secodnDate) {
        boolean isBigger = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date1 = null;
        Date date2 = null;
        try {
            date1 = sdf.parse(fristDate);
            date2 = sdf.parse(secodnDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (date1.getTime() >= date2.getTime()) {
            isBigger = true;
        } else if (date1.getTime() < date2.getTime()) {
            isBigger = false;
        }
        return isBigger;
    }

    /**
     * True only when both days parse to the same instant, i.e. the picked day is the current one.
     */
    public static boolean isDateOneBigger1(String fristDate, String secodnDate) {
        boolean isBigger = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date1 = null;
        Date date2 = null;
        try {
            date1 = sdf.parse(fristDate);
            date2 = sdf.parse(secodnDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (date1.getTime() == date2.getTime()) {
            isBigger = true;
        } else {
            isBigger = false;
        }
        return isBigger;
    }

    /**********************************************************
     * 是否上门提车
     **********************************************************/
    CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getId() == R.id.isshangmen) {
                if (isChecked) {
                    ly_addr.setVisibility(View.VISIBLE);
                    tagStartMode = 2;
                } else {
                    tagStartMode = 1;
                    ly_addr.setVisibility(View.GONE);

                }
            }
        }
    };
    /*************************
     *切换车辆类型
     **************************/
    private LinearLayout llIsdrive;
    private SwitchButton isDrive;
    private TextView tvIsdrive;
    /**
     * The vehicle-type radio group sets informationTag and shows the drivability row only for used
     * and private vehicles. Each switch calls clear(), because model, count and value depend on
     * the type.
     */
    public void table() {

        RadioGroup radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.rb_commodity:// 商品车
                        informationTag = 0;
                        llIsdrive.setVisibility(View.GONE);
                        clear();
                        break;
                    case R.id.rb_used:// 二手车
                        informationTag = 1;
                        llIsdrive.setVisibility(View.VISIBLE);
                        clear();
                        break;
                    case R.id.rb_private:// 个人/私家车
                        informationTag = 2;
                        llIsdrive.setVisibility(View.VISIBLE);
                        clear();
                        break;
                }
            }
        });
    }

    /*************************
     *清空之前的选择
     **************************/
    private void clear() {
        // Resets the model, trim, count and value displays. The empty value is skipped by the
        // premium watcher.
        tvModels.setText("请选择品牌车型");
        tvInteriorTrim.setText("请选择外观内饰");
        tvNumber.setText("1");
        etMoney.setText("");
    }

    /*************************
     * 有效期选择器
     **************************/
    public void payYouXiaoQi(View v, String titles, List<ReleaseParameterBean.DataBean.ExpCarryVspellsBean> list) {
        View popupView = LayoutInflater.from(this).inflate(R.layout.item_putong_listview, null);
        //初始化数据
        TextView title = (TextView) popupView.findViewById(R.id.item_putong_listview_title);
        title.setText(titles);
        ListView lv = (ListView) popupView.findViewById(R.id.item_putong_listview_conten);
        lv.setAdapter(new EffectiveTimeAdapter(this, list));
        final PopupWindow window = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);//创建一个popupWindow
        window.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(-1);
        window.setBackgroundDrawable(dw);

        MyUtils.backgroundAlpaha(this, 0.7f);
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        window.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                MyUtils.backgroundAlpaha(ReleaseLogisticsActivity.this, 1f);
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The click reads the field listTime by position; it is the same list the adapter
                // was given, so positions match.
                tvFabuTime.setText(listTime.get(i).getText());
                tvFabuTime.setTag(listTime.get(i).getId());
                window.dismiss();
            }
        });
    }

    /**
     * 重置确认后清空已填写的内容
     *
     * @param o
     */
    @Override
    public void baojiaok(Object o) {
        // Reset clears only the step that is showing. Step one gets back its placeholder texts,
        // empty region tags and modes 1 and 0; step two clears the vehicle, value, insurance,
        // validity, remarks and requirement state.
        if (llOne.getVisibility() == View.VISIBLE) {
            tvChoiceStart.setTag("");
            tvChoiceStart.setText("请选择");
            tvChoiceEnd.setTag("");
            tvChoiceEnd.setText("请选择");
            tv_start.setText("起运地");
            tv_end.setText("目的地");
            tvTime.setText("请选择起运地发车时间");
            tagStartMode = 1;
            tvQcfs.setText("是否上门提车");
            tagEndMode = 0;
            tvJcfs.setText("是否送车到店");
        } else {
            tvModels.setText("请选择品牌车型");
            tvNumber.setText("1");
            tvIsdrive.setText("是");
            isDrive.setChecked(true);
            isDrive.setBackColorRes(R.color.blue);
            tvIamt.setVisibility(View.GONE);
            etMoney.setText("");
            tvIsbaoxian.setText("否");
            sbIsbaoxian.setChecked(false);
            insureTag = 2;
            sbIsbaoxian.setBackColorRes(R.color.grey);
            tvFabuTime.setText("请选择有效期");
            tvYc.setText("无");
            sbIsyc.setChecked(false);
            ycyqTag = 0;
            sbIsyc.setBackColorRes(R.color.grey);
            llYcyq.setVisibility(View.GONE);
            // 特殊要求
            for (int i = 0; i < map.size(); i++) {
                map.put(i, false);
            }
            mHandler.sendEmptyMessage(100);
            etRmk.setText("");

        }

    }

    /**
     * Shared by the three tool boxes: checked ones show white text, unchecked ones revert to
     * text2.
     */
    CompoundButton.OnCheckedChangeListener toolschenge = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            if (isChecked) {
                buttonView.setTextColor(getResources().getColor(R.color.white));

            } else {
                buttonView.setTextColor(getResources().getColor(R.color.text2));
            }

        }
    };
/****************************************************************
 * 获取发布货运信息的初始数据
 ****************************************************************/
 public void getDataInit() {
     // Fetches the user's default contact; if data is present, uname and mobile pre-fill the
     // disabled name and phone fields. Failures are silent.
     String ticket = null;
     try {
         ticket = MyUtils.getTicket(this);
     } catch (Exception e) {
         e.printStackTrace();
         return;
     }
     Random r = new Random();
     int ran = r.nextInt();
     Map<String, String> map = new HashMap<>();
     map.put("ticket", ticket);
     map.put("random", ran + "");
     // Signed like the other GETs: the ticket and a random nonce go through MyUtils.getMd5 into
     // sign.
     String url = "http://m.example/default/exp/carry.json?do=act&ticket=" + ticket + "&random=" + ran + "&sign=" + MyUtils.getMd5(map);
     HttpUtils.getInstance().OLDOkhttpget(this, true, url, new StringCallback() {
         @Override
         public void onError(Call call, Exception e, int id) {

         }

         @Override
         public void onResponse(String response, int id) {
             System.out.println("response--->" + response);
             try {
                 JSONObject jsonObject = new JSONObject(response);
                 JSONObject json = jsonObject.optJSONObject("data");
                 if (json != null) {
                     ettcrName.setText(json.optString("uname"));
                     ettcrPhone.setText(json.optString("mobile"));
                 }
             } catch (JSONException e) {
                 e.printStackTrace();
             }
         }
     });
 }
    /***
     * 特殊需求的适配器
     */
    public class ListAdapter extends BaseAdapter {
        public Context context;
        ViewHolder holder;
        private List<ReleaseParameterBean.DataBean.ExpCarryVreqsBean> expCarryVreqsList;

        /**
         * Seeds the shared map with false for every requirement id, so each cell starts unselected
         * and the map.get calls in getView find a value.
         */
        public ListAdapter(Context context, List<ReleaseParameterBean.DataBean.ExpCarryVreqsBean> expCarryVreqsList) {
            this.context = context;
            this.expCarryVreqsList = expCarryVreqsList;

            if (expCarryVreqsList.size() > 0) {
                for (int i = 0; i <= expCarryVreqsList.size() - 1; i++) {
                    map.put(expCarryVreqsList.get(i).getId(), false);
                }
            }

        }

        @Override
        public int getCount() {
            System.out.println("size--->" + expCarryVreqsList.size());
            // Returns the list size, or 0 when it is empty.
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
                convertView = LayoutInflater.from(context).inflate(R.layout.item_consignment_gridview, null);
                holder.tv = (TextView) convertView.findViewById(R.id.tv_consignment);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A tap flips the id's entry in map and calls notifyDataSetChanged, which re-runs
            // getView so the colours below are re-applied from map.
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

            // Selected cells use the filled background with white text, unselected ones the
            // outlined background with black text.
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
    /**
     * Row holder used by EffectiveTimeAdapter for its single text view.
     */
    class ViewHolder {
        TextView tv;
    }

    /**
     * Lists validity options by text only; getItemId returns 0 for every row, and the popup's
     * click handler works by position instead.
     */
    class EffectiveTimeAdapter extends BaseAdapter {
        Context context;
        ViewHolder holder;
        List<ReleaseParameterBean.DataBean.ExpCarryVspellsBean> listTime;

        public EffectiveTimeAdapter(Context context, List<ReleaseParameterBean.DataBean.ExpCarryVspellsBean> listTimes) {
            super();
            this.context = context;
            this.listTime = listTimes;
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_item, null);
                holder.tv = (TextView) convertView.findViewById(R.id.item_putong_listview_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv.setText(listTime.get(position).getText());
            return convertView;
        }
    }
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 100:

            }
        }
    };


}
