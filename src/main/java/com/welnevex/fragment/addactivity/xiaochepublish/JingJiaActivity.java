/*
 * Builds and submits a car sale listing. The form collects the car model, colors, car state,
 * invoice type, sale area, car location, a quoted price, deposits, stock count, validity, remark
 * tags and photos shown in a grid. A sid of "0" means a new listing; any other sid puts the screen
 * in edit mode, where initData fetches the saved listing and json() fills the form, as it also
 * does from a "json" extra. The price popup stores the pricing mode in unit, the final price in
 * countpri and the entered adjustment in baojia_str's tag, and publish() later reads all three.
 * publish() validates the form, uploads local photos, then send() posts it; a new listing then
 * continues to PayActivity.
 */
package com.welnevex.fragment.addactivity.xiaochepublish;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevex.CarInforActivity;
import com.welnevex.CarOutAndInActivity;
import com.welnevex.CityActivity;
import com.welnevex.ProtocolActivity;
import com.welnevex.R;
import com.welnevex.fragment.addactivity.xiaoche.XiaoCheSpaceActivity;
import com.welnevex.mineactivity.XiaoCheManagerActivity;
import com.welnevex.mineactivity.xiaoche.ChengYiActivity;
import com.welnevex.pay.PayActivity;
import com.welnevex.utils.MyUtils;
import com.welnevex.view.AdditionView;
import com.welnevex.view.AmountView;
import com.welnevex.view.MyGridView;
import com.squareup.picasso.Picasso;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yongchun.library.view.ImageSelectorActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the click listener for its own views and, once the price popup is shown, for the
 * popup's views, so onClick dispatches on view ids from both layouts.
 */
public class JingJiaActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout head;          //头部
    private ImageView back;               //  返回按钮
    private TextView reset;               //  重置
    private AdditionView kucun;               //  库存
    private AmountView dingjin;               //  定金
    private RelativeLayout carInfore_view;//  车辆资料
    private RelativeLayout outAndIn_view; //  内饰与外观
    private RelativeLayout carState_view; //  车辆状态
    private RelativeLayout piaozhong_view;//  票种要求
    private RelativeLayout chengyijin_line; //  保证金
    private RelativeLayout publishTime_view;  //  发布有效期
    private RelativeLayout saleSpace_view;//  销售区域
    private RelativeLayout carSpace_view;
    private EditText priceguide;              //  指导价格
    private TextView baojia_str;          //  报价
    private RadioGroup carState_require;               //  车辆状态
    private RadioButton songche, qihuo;       //  车辆状态选项
    private EditText beizhu;              //  备注
    private TextView carInfore, outAndIn, carSpace;        //  车辆资料 / 外观内饰 / 车辆所在地
    private TextView chengyijin_string;   //保证金
    private TextView piaozhong, publishTime, saleSpace, xieyi;//  票种要求 / 发布有效期 / 销售区域 / 协议
    private Button mButtom;               //  发布资源
    private CheckBox mCheckBox;           //  协议
    private Intent intent;
    /**
     * Counts photos added from the picker; the shown code only increments it.
     */
    private int n;
    /**
     * Guide price multiplied by 10000 and truncated to int, so the text "12.5" gives 125000. A
     * value of 0 means there is no guide price yet, which blocks the quote popup, the deposit
     * screen and publishing.
     */
    private int zhidaojiage_int;

    private String color;              //  颜色内饰
    private MyGridView gridView;          //  选择照片视图

    private TextView add;
    private LinearLayout pics;
    private LinearLayout sale1;
    private LinearLayout sale1Des;
    private TextView shoujia;
    private TextView sta2;
    private LinearLayout pop_stat_view;

    private TextView guideprice;
    private TextView youhuiDianshu;
    private TextView jiajiaJine;
    private TextView youhuiJine;
    private TextView zhijie;
    private TextView pop_stat;
    private TextView pop_unit;
    private EditText tiaojia;
    private ImageView close;
    private Button submit;
    private TextView chengjiaojia;//成交价

    /**
     * "0" marks a new listing. onCreate takes another value from the "sid" extra for editing, and
     * send() replaces it with the server's sid once a new listing is saved.
     */
    private String sid = "0";      //  资源标识
    /**
     * Car record id, taken from the car picker or from element 2 of cinfo1; the colors screen
     * cannot open until it is set.
     */
    private String id;             //  车辆信息id 

    /**
     * Text of the cinfo1 JSON array, sent unchanged as "cinfo1"; getGuide reads its element 2.
     */
    private String json;           //  车辆信息
    /**
     * Sent as "tid"; creatPay also picks its title and whether to show the no-pay option by
     * whether this is 1.
     */
    private int tid = 2;
    private int direct = 0;
    /**
     * Backing list of the photo grid, shared with MyAdapter. A one-key map holds a "path", which
     * is either a local file or the "addflag" marker for the add-photo cell, kept last. A
     * three-key map (src, name, md5) describes an image already on the server.
     */
    private List<Map<String, String>> imgslist = new ArrayList<>();
    private String oid = "0";
    /**
     * Car location from CityActivity or the saved listing; only lrid goes into the request.
     */
    private String lrtext;         //  车辆所在地
    private String lrid;           //  车辆所在地id
    /**
     * Deposit amount string from ChengYiActivity or the saved listing, sent as "mamt".
     */
    private String baozhengjin;   //  保证金
    /**
     * Final price in the same unit as the guide text; publish multiplies it by 10000 for "wamt".
     */
    private String countpri;
    /**
     * Pricing mode chosen in the popup. Each popup watcher acts only when this equals its own
     * code.
     */
    private String unit = "1";

    private InputMethodManager imm;
    private RelativeLayout guide_area;
    private EditText guide_string;
    private String guide;
    private String zhidaojiage;
    private String saleSpace_id;
    private String pri;
    private TextView beizhu_sxsc;    //  备注标签
    private TextView beizhu_bdb;
    private TextView beizhu_dcdp;
    private TextView beizhu_tcsj;
    /**
     * Deposit amount used in creatPay; any value below 500 is shown, and built on, as 500.
     */
    private int p = 500;

    private ProgressDialog dialog;
    private int wunit;
    private Map<Integer, ImageView> img;
    /**
     * Keyed by grid position; the delete buttons remove the key of their position.
     */
    private Map<Integer, String> maps;
    private List<Map<String, String>> lists;
    /**
     * Number of image descriptors publish waits for before sending: all imgslist entries minus the
     * add marker.
     */
    private int imgnum = 0;
    /**
     * Mirrors the agreement checkbox; publish will not send while it is false.
     */
    private boolean tag;
    /**
     * Selected remark tags as {id, text} maps, serialized as a JSON array into "spt".
     */
    private List<Map<String, String>> sptlist = new ArrayList<>();
    private EditText num;
    /**
     * Created on the thread that constructs the activity. Message 100 builds a new MyAdapter over
     * imgslist and attaches it, so every change to imgslist is shown by sending 100 rather than by
     * calling the old adapter.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    myadapter = new MyAdapter(JingJiaActivity.this, imgslist);
                    myadapter.notifyDataSetChanged();
                    gridView.setAdapter(myadapter);
                    break;
            }
        }
    };
    /**
     * Image descriptors collected during publish and sent as "imgpack"; it is cleared at the start
     * of each publish.
     */
    private List<Map<String, String>> list;

    /**
     * Views are bound before listeners are set, because setListener dereferences them. initImage
     * runs before any listing data is loaded, so the add marker already exists and json() can
     * insert saved images ahead of it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jing_jia);
        findViewById();
        setListener();
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        maps = new HashMap<>();
        img = new HashMap<>();
        lists = new ArrayList<>();
        list = new ArrayList<>();
        intent = this.getIntent();
        initImage();
        // Edit mode: the stock count cannot go below the "sale" extra (default 1), the guide price
        // field becomes editable, and the saved listing is fetched.
        if (intent.hasExtra("sid")) {
            sid = intent.getStringExtra("sid");
            String sale = intent.getStringExtra("sale");
            if (sale == null) {
                sale = "1";
            }
            kucun.setMin(Integer.parseInt(sale));
            mButtom.setText("修改资源");
            priceguide.setFocusableInTouchMode(true);
            priceguide.setFocusable(true);
            initData();
        } else {
            // New listing. The guide price field cannot take focus here; it is filled from the car
            // picker or from guide_string.
            mButtom.setText("发布资源");
            priceguide.setFocusable(false);
            priceguide.setFocusableInTouchMode(false);
            // A "json" extra prefills the form through the same parser used in edit mode, without
            // a server call.
            if (intent.hasExtra("json")) {
                json(intent.getStringExtra("json"));
            } else {
                // Defaults are written as tags because publish reads codes from tags, not from the
                // visible text: car state 1, invoice type 2, validity 2.
                carState_require.setTag("1");
                piaozhong.setTag("2");
                publishTime.setTag("2");
                saleSpace_id = "1";
            }
        }

    }

    /**
     * 初始化缩略图
     */
    private void initImage() {
        // A single entry with "path" = "addflag" renders as the add-photo cell.
        Map<String, String> viewmap = new HashMap<>();
        viewmap.put("path", "addflag");
        imgslist.add(viewmap);
        mHandler.sendEmptyMessage(100);
    }

    /**
     * Hooks the form rows to onClick and installs the watchers and toggles whose results publish
     * later reads from tags, fields and sptlist.
     */
    private void setListener() {
        carInfore_view.setOnClickListener(this);
        outAndIn_view.setOnClickListener(this);
        carState_view.setOnClickListener(this);
        piaozhong_view.setOnClickListener(this);
        saleSpace_view.setOnClickListener(this);
        carSpace_view.setOnClickListener(this);
        publishTime_view.setOnClickListener(this);
        chengyijin_line.setOnClickListener(this);

        reset.setOnClickListener(this);
        xieyi.setOnClickListener(this);
        back.setOnClickListener(this);
        mButtom.setOnClickListener(this);
        baojia_str.setOnClickListener(this);
        // Maps the checked radio button to the cstat code kept in the group's tag: 1 for the first
        // button, 2 for the second.
        carState_require.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.jingjia_ls_songcheshangmen:
                        carState_require.setTag("1");
                        break;
                    case R.id.jingjia_ls_futures:
                        carState_require.setTag("2");
                        break;
                }
            }
        });
        // Keeps at most two decimals in the guide price and keeps zhidaojiage_int in step with the
        // text.
        priceguide.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                int posDot = temp.indexOf(".");
                // Empty text or a leading dot is left alone, and zhidaojiage_int keeps its
                // previous value.
                if (posDot == 0 || temp.length() == 0) return;
                // Deletes a third decimal as soon as it is typed. For "12.345", posDot is 2 and
                // there are three decimals, so the character at index 5 is removed, leaving
                // "12.34". The delete runs this watcher again with the shorter text.
                if (posDot > 0 && temp.length() - posDot - 1 > 2) {
                    s.delete(posDot + 3, posDot + 4);
                }
                // Reads the text again after trimming, so "12.5" gives 125000.
                zhidaojiage_int = (int) (Double.parseDouble(s.toString()) * 10000);
            }
        });
        // Manual guide price entry, shown when the chosen car has no guide price.
        guide_string.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text longer than five characters is rejected and cleared. Clearing runs this
                // watcher again with empty text, which changes nothing.
                if (guide_string.length() > 5) {
                    MyUtils.titleToast(JingJiaActivity.this, "您输入的价格无效，请重启输入。。。");
                    guide_string.setText("");
                } else {
                    String string = guide_string.getText().toString();
                    if (!"".equals(string)) {
                        // Copying into priceguide also fires that field's watcher, which
                        // recomputes zhidaojiage_int from the same text; "25.8" gives 258000
                        // either way. guide feeds the price popup's calculations.
                        priceguide.setText(guide_string.getText().toString());
                        zhidaojiage_int = (int) (Double.parseDouble(guide_string.getText().toString()) * 10000);
                        guide = guide_string.getText().toString();
                        zhidaojiage = guide_string.getText().toString();
                    }
                }
            }
        });
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                JingJiaActivity.this.tag = isChecked;
            }
        });
        // The four remark tags use the same toggle, with ids 2, 6, 4 and 8. The current text
        // color, as an ARGB hex string, decides the state: any color other than the fixed value
        // counts as selected and is switched off; otherwise the tag is switched on. Switching on
        // sets the blue color and appends {id, text}. Switching off sets R.color.black3 and
        // removes the entry, so the toggle works only if black3 resolves to the compared value.
        beizhu_sxsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int color = beizhu_sxsc.getCurrentTextColor();
                if (!Integer.toHexString(color).equals("ff656565")) {
                    beizhu_sxsc.setTextColor(getResources().getColor(R.color.black3));
                    beizhu_sxsc.setBackgroundResource(R.drawable.shape_button_grey16);
                    // Scans indices 0 to 3 for this tag's id and removes the first match.
                    for (int i = 0; i < 4; i++) {
                        String listnum = sptlist.get(i).get("id");
                        if ("2".equals(listnum)) {
                            sptlist.remove(i);
                            break;
                        }
                    }
                    return;
                }

                beizhu_sxsc.setTextColor(getResources().getColor(R.color.blue));
                beizhu_sxsc.setBackgroundResource(R.drawable.shape_dd_activity_item_blue_16);
                Map<String, String> map = new HashMap<>();
                map.put("id", "2");
                map.put("text", beizhu_sxsc.getText().toString());
                sptlist.add(map);
            }
        });
        // Same toggle as above, with id 6.
        beizhu_bdb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int color = beizhu_bdb.getCurrentTextColor();
                if (!Integer.toHexString(color).equals("ff656565")) {
                    beizhu_bdb.setTextColor(getResources().getColor(R.color.black3));
                    beizhu_bdb.setBackgroundResource(R.drawable.shape_button_grey16);
                    for (int i = 0; i < 4; i++) {
                        String listnum = sptlist.get(i).get("id");
                        if ("6".equals(listnum)) {
                            sptlist.remove(i);
                            break;
                        }
                    }
                    return;
                }
                beizhu_bdb.setTextColor(getResources().getColor(R.color.blue));
                beizhu_bdb.setBackgroundResource(R.drawable.shape_dd_activity_item_blue_16);

                Map<String, String> map = new HashMap<>();
                map.put("id", "6");
                map.put("text", beizhu_bdb.getText().toString());
                sptlist.add(map);
            }
        });
        // Same toggle, with id 4.
        beizhu_dcdp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int color = beizhu_dcdp.getCurrentTextColor();
                if (!Integer.toHexString(color).equals("ff656565")) {
                    beizhu_dcdp.setTextColor(getResources().getColor(R.color.black3));
                    beizhu_dcdp.setBackgroundResource(R.drawable.shape_button_grey16);
                    for (int i = 0; i < 4; i++) {
                        String listnum = sptlist.get(i).get("id");
                        if ("4".equals(listnum)) {
                            sptlist.remove(i);
                            break;
                        }
                    }
                    return;
                }
                beizhu_dcdp.setTextColor(getResources().getColor(R.color.blue));
                beizhu_dcdp.setBackgroundResource(R.drawable.shape_dd_activity_item_blue_16);

                Map<String, String> map = new HashMap<>();
                map.put("id", "4");
                map.put("text", beizhu_dcdp.getText().toString());
                sptlist.add(map);
            }
        });
        // Same toggle, with id 8.
        beizhu_tcsj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int color = beizhu_tcsj.getCurrentTextColor();
                if (!Integer.toHexString(color).equals("ff656565")) {
                    beizhu_tcsj.setTextColor(getResources().getColor(R.color.black3));
                    beizhu_tcsj.setBackgroundResource(R.drawable.shape_button_grey16);
                    for (int i = 0; i < 4; i++) {
                        String listnum = sptlist.get(i).get("id");
                        if ("8".equals(listnum)) {
                            sptlist.remove(i);
                            break;
                        }
                    }
                    return;
                }
                beizhu_tcsj.setTextColor(getResources().getColor(R.color.blue));
                beizhu_tcsj.setBackgroundResource(R.drawable.shape_dd_activity_item_blue_16);
                Map<String, String> map = new HashMap<>();
                map.put("id", "8");
                map.put("text", beizhu_tcsj.getText().toString());
                sptlist.add(map);
            }
        });

    }

    /**
     * Binds the views of the main layout; the popup's views are bound separately in showPopWindow
     * each time it opens.
     */
    private void findViewById() {

        head = (RelativeLayout) findViewById(R.id.jj_xiaoche_publish_head);
        back = (ImageView) findViewById(R.id.jj_xiaoche_publish_back);
        reset = (TextView) findViewById(R.id.jj_xiaoche_publish_reset);
        kucun = (AdditionView) findViewById(R.id.jingjia_fragment_mAmountView);
        dingjin = (AmountView) findViewById(R.id.jingjia_fragment_mAmountView2);


        carInfore_view = (RelativeLayout) findViewById(R.id.jingjia_fragment_car_infor);
        outAndIn_view = (RelativeLayout) findViewById(R.id.jingjia_fragment_out_in);
        carState_view = (RelativeLayout) findViewById(R.id.jingjia_fragment_stat);
        piaozhong_view = (RelativeLayout) findViewById(R.id.jingjia_fragment_piaozhong);
        chengyijin_line = (RelativeLayout) findViewById(R.id.jingjia_find_chengyijin_num);
        carSpace_view = (RelativeLayout) findViewById(R.id.jingjia_fragment_space_car);
        publishTime_view = (RelativeLayout) findViewById(R.id.jingjia_fragment_youxiaqi);
        saleSpace_view = (RelativeLayout) findViewById(R.id.jingjia_fragment_space);

        priceguide = (EditText) findViewById(R.id.jingjia_fragment_zhidao_string);
        baojia_str = (TextView) findViewById(R.id.jingjia_fragment_sale_string);


        carState_require = (RadioGroup) findViewById(R.id.jingjia_ty_ls_tichefangshi);
        songche = (RadioButton) findViewById(R.id.jingjia_ls_songcheshangmen);
        qihuo = (RadioButton) findViewById(R.id.jingjia_ls_futures);

        beizhu = (EditText) findViewById(R.id.jingjia_fragment_beizhu);

        carInfore = (TextView) findViewById(R.id.jingjia_fragment_car_infor_string);
        outAndIn = (TextView) findViewById(R.id.jingjia_fragment_out_in_string);
        carSpace = (TextView) findViewById(R.id.jingjia_fragment_space_car_string);
        chengyijin_string = (TextView) findViewById(R.id.tejia_xiaoche_chengyijin_string);
        piaozhong = (TextView) findViewById(R.id.jingjia_fragment_piaozhong_string);
        publishTime = (TextView) findViewById(R.id.jingjia_fragment_youxiaqi_string);
        saleSpace = (TextView) findViewById(R.id.jingjia_fragment_space_string);
        xieyi = (TextView) findViewById(R.id.tejia_xiaoche_publish_xieyi);
        mCheckBox = (CheckBox) findViewById(R.id.tejia_xiaoche_publish_isAgreen);
        mButtom = (Button) findViewById(R.id.jingjia_fragment_send);

        gridView = (MyGridView) findViewById(R.id.qun_ziyuan_gridview);

        guide_area = (RelativeLayout) findViewById(R.id.jingjia_fragment_guide);
        guide_string = (EditText) findViewById(R.id.jingjia_fragment_guide_string);
        beizhu_sxsc = (TextView) findViewById(R.id.item_xunche_beizhu_sxsc);
        beizhu_bdb = (TextView) findViewById(R.id.item_xunche_beizhu_bdb);
        beizhu_dcdp = (TextView) findViewById(R.id.item_xunche_beizhu_dcdp);
        beizhu_tcsj = (TextView) findViewById(R.id.item_xunche_beizhu_tcsj);

    }

    /**
     * Handles both the form rows and the popup controls, because showPopWindow registers this
     * activity as the popup's listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.jj_xiaoche_publish_back:
                finish();
                break;
            // In edit mode the car, guide price and deposit are kept, matching the rows that
            // refuse changes there. Everything else returns to the new-listing defaults: area code
            // 1, invoice type 2, validity 2, stock at its minimum. The photos shrink to the add
            // cell alone.
            case R.id.jj_xiaoche_publish_reset:
                if ("0".equals(sid)) {
                    carInfore.setText("");
                    json = "";
                    id = "";
                    chengyijin_string.setText("");
                    baozhengjin = "";
                    priceguide.setText("");
                }
                outAndIn.setText("");
                saleSpace.setText("全国");
                saleSpace.setTag("1");
                saleSpace_id = "1";
                piaozhong.setText("店车店票（尾款进4S店）");
                piaozhong.setTag("2");
                baojia_str.setText("");
                // The minimum is the edit-mode "sale" value set in onCreate, or whatever minimum
                // the view holds for a new listing.
                int kcnum = kucun.getMin();
                kucun.setAmount(kcnum);
                publishTime.setTag("2");
                publishTime.setText("3天");
                beizhu.setText("");
                color = "";
                imgslist.clear();
                initImage();
                break;
            // Request code 0; onActivityResult sets id, json and the guide price from the result.
            case R.id.jingjia_fragment_car_infor:
                if ("0".equals(sid)) {
                    intent = new Intent(this, CarInforActivity.class);
                    intent.putExtra("i", 4);
                    startActivityForResult(intent, 0);
                } else {
                    Toast.makeText(this, "车辆信息不可修改", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.jingjia_fragment_out_in:
                // Colors depend on the car id, which the next screen receives.
                if (TextUtils.isEmpty(id)) {
                    Toast.makeText(JingJiaActivity.this, "请先选择车辆信息", Toast.LENGTH_SHORT).show();
                } else {
                    intent = new Intent(JingJiaActivity.this, CarOutAndInActivity.class);
                    intent.putExtra("id", id);
                    startActivityForResult(intent, 1);
                }
                break;
            // Request code 3 returns the area text and its id.
            case R.id.jingjia_fragment_space:
                Intent intent = new Intent(JingJiaActivity.this, XiaoCheSpaceActivity.class);
                intent.putExtra("title", "销车区域");
                intent.putExtra("content", "bss_demand_areas");
                startActivityForResult(intent, 3);
                break;
            // Request code 4 returns a city name and rid, stored as lrtext and lrid.
            case R.id.jingjia_fragment_space_car:
                Intent intent3 = new Intent(this, CityActivity.class);
                intent3.putExtra("title", "车辆所在地");
                startActivityForResult(intent3, 4);
                break;
            case R.id.jingjia_fragment_piaozhong:
                // Options come from MyUtils.setCarStat with a dictionary key and title; publish
                // sends these TextViews' tags as the codes.
                MyUtils.setCarStat(JingJiaActivity.this, piaozhong, "bss_demand_itypes", "票种要求");
                break;
            case R.id.jingjia_fragment_youxiaqi:
                MyUtils.setCarStat(JingJiaActivity.this, publishTime, "bss_find_vspells", "发布有效期");
                break;

            // The popup needs a car and a non-zero guide price, because every pricing mode derives
            // the final price from the guide.
            case R.id.jingjia_fragment_sale_string:
                if ("".equals(carInfore.getText().toString())) {
                    Toast.makeText(this, "请先选择车辆信息再填写售价", Toast.LENGTH_SHORT).show();
                } else {
                    if (zhidaojiage_int == 0) {
                        Toast.makeText(this, "请先填写指导价", Toast.LENGTH_SHORT).show();
                    } else {
                        showPopWindow();
                    }
                }
                break;
            // The deposit can be set only for a new listing. ChengYiActivity receives the scaled
            // guide price (for example "258000") and returns the amount on request code 5.
            case R.id.jingjia_find_chengyijin_num:
                if ("0".equals(sid)) {
                    if (zhidaojiage_int == 0) {
                        Toast.makeText(this, "请先填写指导价", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent5 = new Intent(this, ChengYiActivity.class);
                        intent5.putExtra("guide", zhidaojiage_int + "");
                        intent5.putExtra("sid", sid);
                        intent5.putExtra("name", "0");
                        intent5.putExtra("color", "0");
                        startActivityForResult(intent5, 5);
                    }
                } else {
                    Toast.makeText(this, "保证金不可修改", Toast.LENGTH_SHORT).show();
                }

                break;
            // Request code 100; a result of "accept" ticks the agreement box.
            case R.id.tejia_xiaoche_publish_xieyi:
                Intent intent6 = new Intent(this, ProtocolActivity.class);
                intent6.putExtra("key", MyUtils.url_online);
                startActivityForResult(intent6, 100);
                break;
            // The button is disabled before publish to block a second submit; publish and send
            // re-enable it on the failures they report.
            case R.id.jingjia_fragment_send:
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
                mButtom.setClickable(false);
                publish();
                break;
            case R.id.xunche_baojia_activity_baojia_str:
                showPopWindow();
                break;
            case R.id.xunche_pop_close:
                window.dismiss();
                break;
            // Pricing-mode tabs. Each tab sets unit, clears the adjustment, resets the shown final
            // price to the guide, highlights itself and registers a watcher for its mode. Watchers
            // accumulate on tiaojia with every tap and every popup; the unit check inside each one
            // keeps the watchers of other modes idle.
            case R.id.xunche_baojia_activity_youhui_dianshu:
                // Discount-points mode; pre2 computes the price.
                unit = "4";
                tiaojia.setText("");
                tiaojia.setHint("请输入优惠点数");
                pop_unit.setText("点");
                pop_stat.setVisibility(View.VISIBLE);
                setColor(1);
                pop_stat.setText("下");
                chengjiaojia.setText(guide + "万元");
                pre2(guide);
                break;
            case R.id.xunche_baojia_activity_youhui_jine:
                // Discount-amount mode; pre computes the price.
                unit = "2";
                tiaojia.setText("");
                tiaojia.setHint("请输入优惠金额");
                pop_unit.setText("万元");
                pop_stat.setVisibility(View.VISIBLE);
                chengjiaojia.setText(guide + "万元");
                setColor(2);
                pop_stat.setText("下");
                pre(guide);
                break;
            case R.id.xunche_baojia_activity_jiajia_jine:
                // Markup mode; add computes the price.
                unit = "3";
                tiaojia.setText("");
                tiaojia.setHint("请输入加价金额");
                pop_unit.setText("万元");
                pop_stat.setVisibility(View.VISIBLE);
                chengjiaojia.setText(guide + "万元");
                setColor(3);
                pop_stat.setText("上");

                add(guide);
                break;
            case R.id.xunche_baojia_activity_zhijie:
                // Direct-price mode. The up/down label is hidden because the input is the price
                // itself.
                unit = "1";
                tiaojia.setText("");
                tiaojia.setHint("请输入直接价格");
                chengjiaojia.setText(guide + "万元");
                pop_unit.setText("万元");
                pop_stat.setVisibility(View.GONE);
                setColor(4);

                pre3(guide);

                break;
            // Validates the popup's price and copies it to the form.
            case R.id.xunche_pop_submit:
                setNum();
                break;
        }
    }

    /**
     * Checks the form in a fixed order and stops at the first gap with a toast, re-enabling the
     * button. It then builds the request map. Photos must be uploaded before the map is sent, so
     * sending happens either right away or from the last upload callback.
     */
    private void publish() {
        final String carinfor_str = carInfore.getText().toString().toString();
        if (TextUtils.isEmpty(carinfor_str)) {
            MyUtils.titleToast(this, "请选填车辆信息");
            mButtom.setClickable(true);
        } else {
            final String color_str = outAndIn.getText().toString().toString();
            if (TextUtils.isEmpty(color_str)) {
                MyUtils.titleToast(this, "请选填外观内饰");
                mButtom.setClickable(true);
            } else {
                final String stat_str = (String) carState_require.getTag();
                if (TextUtils.isEmpty(stat_str)) {
                    MyUtils.titleToast(this, "请选填车辆状态");
                    mButtom.setClickable(true);
                } else {
                    String piaozhong_str = piaozhong.getText().toString().toString();
                    if (TextUtils.isEmpty(piaozhong_str)) {
                        MyUtils.titleToast(this, "请填写票种要求");
                        mButtom.setClickable(true);
                    } else {
                        String saleSpace_str = saleSpace.getText().toString().toString();
                        if (TextUtils.isEmpty(saleSpace_str)) {
                            MyUtils.titleToast(this, "请选填销售区域");
                            mButtom.setClickable(true);
                        } else {
                            if ("".equals(carSpace.getText().toString())) {
                                MyUtils.titleToast(this, "请先填写车辆所在地");
                                mButtom.setClickable(true);
                            } else {
                                if ("".equals(baojia_str.getText().toString())) {
                                    MyUtils.titleToast(this, "请先填写售价");
                                    mButtom.setClickable(true);
                                } else {
                                    if (TextUtils.isEmpty(chengyijin_string.getText().toString())) {
                                        MyUtils.titleToast(this, "请先填写保证金");
                                        mButtom.setClickable(true);
                                    } else {
                                        String les = kucun.getAmount() + "";

                                        if (TextUtils.isEmpty(les)) {
                                            MyUtils.titleToast(this, "请先填写库存数量");
                                            mButtom.setClickable(true);
                                        } else {
                                            if (TextUtils.isEmpty(publishTime.getText().toString().trim())) {
                                                MyUtils.titleToast(this, "请先选填发布有效期");
                                                mButtom.setClickable(true);
                                            } else {
                                                String lr;
                                                // Strips the two-character unit suffix from the
                                                // shown quote, so "23.50万元" yields 23.50.
                                                Double num = Double.parseDouble(baojia_str.getText().toString().substring(0, baojia_str.getText().length() - 2));
                                                if (num < 0.01) {
                                                    Toast.makeText(this, "报价不能低于0.01万元", Toast.LENGTH_SHORT).show();
                                                    mButtom.setClickable(true);
                                                } else {
                                                    // Without agreement, the dialog can open the
                                                    // protocol screen under request code 100. Its
                                                    // "accept" result ticks the box, and the user then
                                                    // taps publish again.
                                                    if (!tag) {
                                                        new AlertDialog.Builder(this).setTitle("提醒")
                                                                .setMessage("您尚未阅读《在线交易协议》，请先阅读并同意该条款！")
                                                                .setPositiveButton("去阅读", new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        Intent intent = new Intent(JingJiaActivity.this, ProtocolActivity.class);
                                                                        intent.putExtra("key", MyUtils.url_online);
                                                                        startActivityForResult(intent, 100);
                                                                    }
                                                                }).setNegativeButton("取消", null).create().show();
                                                        mButtom.setClickable(true);
                                                    } else {
                                                        try {
                                                            // The ticket comes from MyUtils.getTicket; if that
                                                            // throws, publish stops here.
                                                            lr = "http://m.2.cartrade.example/default/bss/sell.json?do=save&ticket=" + MyUtils.getTicket(JingJiaActivity.this);
                                                        } catch (Exception e1) {
                                                            e1.printStackTrace();
                                                            return;
                                                        }
                                                        final String url = lr;
                                                        // Each save request carries a new random integer.
                                                        final int i = new Random().nextInt();
                                                        final Map<String, String> map = new HashMap<String, String>();
                                                        map.put("random", i + "");
                                                        // An empty sid is sent as "0", the new-listing
                                                        // value.
                                                        if (TextUtils.isEmpty(sid)) {
                                                            sid = "0";
                                                        }
                                                        map.put("sid", sid);
                                                        map.put("tid", tid + "");//资源类型
                                                        map.put("direct", direct + "");//是否直销
                                                        map.put("cinfo1", json);//车辆型号
                                                        map.put("cinfo2", color);//颜色内饰
                                                        map.put("area", saleSpace.getText().toString());//投放区域
                                                        map.put("lrid", lrid);//车辆所在地
                                                        map.put("itype", (String) piaozhong.getTag());//票种要求
                                                        map.put("cstat", (String) carState_require.getTag());//车辆状态
                                                        // A zero guide price still blocks sending here, even
                                                        // after the earlier checks have passed.
                                                        if (zhidaojiage_int == 0) {
                                                            Toast.makeText(this, "请先填写指导价", Toast.LENGTH_SHORT).show();
                                                            mButtom.setClickable(true);
                                                        } else {
                                                            map.put("guide", zhidaojiage_int + "");//指导价
                                                            // countpri is in the displayed unit, so "23.50"
                                                            // becomes 235000.0 and is sent as "235000.0".
                                                            Double count = Double.parseDouble(countpri) * 10000;
                                                            map.put("wamt", count + "");//成交价
                                                            map.put("wunit", unit);  // unit   1  直接报价    2 优惠金额   3加价金额    4 优惠点数
                                                            map.put("mamt", baozhengjin);//保证金
                                                            // Amount modes send the adjustment scaled like the
                                                            // price (a tag of "1.5" gives 15000.0); points are
                                                            // sent as typed.
                                                            if (!unit.equals("4")) {
                                                                Double jiadouble = Double.parseDouble((String) baojia_str.getTag()) * 10000;
                                                                map.put("wmut", jiadouble + "");
                                                            } else {
                                                                map.put("wmut", (String) baojia_str.getTag());//优惠点数
                                                            }
                                                            map.put("bamt", dingjin.getAmount() + "");//定金
                                                            map.put("cnt", kucun.getAmount() + "");//车辆总数
                                                            map.put("vspell", (String) publishTime.getTag());//有效期
                                                            map.put("spt", new JSONArray(sptlist) + "");//备注标签

                                                            map.put("rmk", beizhu.getText().toString().trim() + "");//备注
                                                            // list starts empty, so a retry does not carry
                                                            // descriptors over from an earlier attempt.
                                                            list.clear();
                                                            // More than one entry means there are photos besides
                                                            // the add cell. At nine photos the add cell is
                                                            // removed, so the size is then 9.
                                                            if (imgslist.size() > 1) {
                                                                dialog = new ProgressDialog(this);
                                                                dialog.setMessage("正在发布，请稍后！");
                                                                dialog.show();
                                                                flag = true;
                                                                // imgnum starts at the entry count and drops by one
                                                                // for the add marker, so it equals the number of
                                                                // descriptors expected in list.
                                                                imgnum = imgslist.size();
                                                                for (int j = 0; j < imgslist.size(); j++) {

                                                                    // Three-key entries are already on the server and go
                                                                    // straight into list.
                                                                    if (imgslist.get(j).size() == 3) {
                                                                        list.add(imgslist.get(j));
                                                                    } else {
                                                                        String str = imgslist.get(j).get("path");
                                                                        if (str.equals("addflag")) {
                                                                            imgnum--;
                                                                        } else {
                                                                            // Each local file is uploaded; the callback turns
                                                                            // the response's data object into a {src, name, md5}
                                                                            // descriptor.
                                                                            MyUtils.getPicUrlJson(this, str, j, new StringCallback() {
                                                                                @Override
                                                                                public void onError(Call call, Exception e, int id) {
                                                                                    // An upload error cancels the progress dialog and
                                                                                    // re-enables publishing.
                                                                                    dialog.cancel();
                                                                                    MyUtils.titleToast(JingJiaActivity.this, "图片上传异常");
                                                                                    mButtom.setClickable(true);
                                                                                }

                                                                                @Override
                                                                                public void onResponse(String response, int id) {

                                                                                    try {
                                                                                        JSONObject data = new JSONObject(response).optJSONObject("data");
                                                                                        // A response without data counts as a failed upload.
                                                                                        if (data == null) {
                                                                                            dialog.cancel();
                                                                                            MyUtils.titleToast(JingJiaActivity.this, "图片上传异常");
                                                                                            mButtom.setClickable(true);
                                                                                            return;
                                                                                        }
                                                                                        Map<String, String> mapss = new HashMap<String, String>();
                                                                                        mapss.put("src", data.optString("src"));
                                                                                        mapss.put("name", data.optString("name"));
                                                                                        mapss.put("md5", data.optString("md5"));

                                                                                        list.add(mapss);
                                                                                    } catch (JSONException e) {
                                                                                        e.printStackTrace();
                                                                                    }
                                                                                    // Whichever callback brings list up to imgnum sends
                                                                                    // the form. For [local A, uploaded B, addflag],
                                                                                    // imgnum is 2; B is added in the loop, and A's
                                                                                    // callback makes the count 2 and sends.
                                                                                    if (list.size() == imgnum) {
                                                                                        map.put("imgpack", "" + new JSONArray(list));
                                                                                        dialog.cancel();
                                                                                        send(url, map);
                                                                                    }
                                                                                }
                                                                            });
                                                                        }

                                                                    }

                                                                }
                                                                // Covers the case where nothing needed uploading,
                                                                // for example when every photo came from a saved
                                                                // listing; list is then already full after the loop.
                                                                if (list.size() == imgnum) {
                                                                    map.put("imgpack", "" + new JSONArray(list));
                                                                    dialog.cancel();
                                                                    send(url, map);
                                                                }
                                                            } else {
                                                                // Only the add cell is present. list was cleared
                                                                // above, so imgpack is "[]".
                                                                map.put("imgpack", "" + new JSONArray(list));
                                                                send(url, map);
                                                            }

                                                        }
                                                    }

                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Posts the map through MyUtils.jSON. A non-"0" ecode shows etext. On success, an edited
     * listing returns to XiaoCheManagerActivity. A new listing takes the server's sid and eid,
     * asks MyUtils.getOid for an order id under type "121", and opens PayActivity with it.
     */
    private void send(String url, final Map<String, String> map) {
        MyUtils.jSON(this, true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                MyUtils.titleToast(JingJiaActivity.this, "发布失败，请重试");
                mButtom.setClickable(true);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    String ecode = object.optString("ecode");
                    if (!ecode.equals("0")) {
                        String etext = object.optString("etext");
                        MyUtils.titleToast(JingJiaActivity.this, etext);
                        mButtom.setClickable(true);

                    } else {
                        // Edit mode, because sid was not "0" when the request was built.
                        if (!"0".equals(sid)) {
                            MyUtils.lastJson(JingJiaActivity.this, response, "修改成功");
                            startActivity(new Intent(JingJiaActivity.this, XiaoCheManagerActivity.class));
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                            }
                            mButtom.setClickable(true);
                            finish();
                        } else {
                            // getJSONObject throws if data is missing; the catch below then shows
                            // the failure toast and re-enables the button.
                            JSONObject data = object.getJSONObject("data");

                            // sid is overwritten before getOid runs, so PayActivity receives the
                            // server's id.
                            sid = data.getString("sid");
                            final String eid = data.optString("eid");
                            MyUtils.getOid(JingJiaActivity.this, "121", eid, new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    MyUtils.titleToast(JingJiaActivity.this, "发布失败，请重试");
                                    mButtom.setClickable(true);
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    // The raw getOid response text is passed on as the order id.
                                    Intent intent = new Intent(JingJiaActivity.this, PayActivity.class);
                                    intent.putExtra("oid", response);
                                    intent.putExtra("status", "2");
                                    intent.putExtra("sid", sid);
                                    intent.putExtra("tid", 1);
                                    startActivity(intent);

                                    finish();
                                }
                            });

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    MyUtils.titleToast(JingJiaActivity.this, "发布失败，请重试");
                    mButtom.setClickable(true);
                }

            }
        });
    }

    //----------------------底部pop   弹出 ---------------------------------
    private PopupWindow window;


    /**
     * Inflates a new popup each time and rebinds the popup fields to it, so the fields point at
     * the latest popup. With no quote yet, it starts in direct-price mode from the guide price.
     * Otherwise it replays the saved mode through that mode's tab and restores the saved
     * adjustment, whose watcher then recomputes the price.
     */
    private void showPopWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.view_xun_che_bao_jia_popwindow, null);
        guideprice = (TextView) view.findViewById(R.id.xunche_baojia_activity_zhidao_price);
        youhuiDianshu = (TextView) view.findViewById(R.id.xunche_baojia_activity_youhui_dianshu);
        jiajiaJine = (TextView) view.findViewById(R.id.xunche_baojia_activity_jiajia_jine);
        youhuiJine = (TextView) view.findViewById(R.id.xunche_baojia_activity_youhui_jine);
        zhijie = (TextView) view.findViewById(R.id.xunche_baojia_activity_zhijie);
        pop_stat = (TextView) view.findViewById(R.id.xunche_baojia_activity_pop_stat);
        pop_unit = (TextView) view.findViewById(R.id.xunche_pop_unit);
        tiaojia = (EditText) view.findViewById(R.id.xunche_baojia_activity_tiaojia);
        close = (ImageView) view.findViewById(R.id.xunche_pop_close);
        submit = (Button) view.findViewById(R.id.xunche_pop_submit);
        chengjiaojia = (TextView) view.findViewById(R.id.xunche_pop_chengjiaojia);

        // Focus and the soft keyboard go to the adjustment field at once.
        tiaojia.setFocusable(true);
        tiaojia.setFocusableInTouchMode(true);
        tiaojia.requestFocus();
        MyUtils.popupInputMethodWindow(tiaojia);
        youhuiDianshu.setOnClickListener(this);
        jiajiaJine.setOnClickListener(this);
        youhuiJine.setOnClickListener(this);
        zhijie.setOnClickListener(this);
        close.setOnClickListener(this);
        submit.setOnClickListener(this);
        // Trims the adjustment to two decimals like the guide field; text with a leading dot, or
        // with no dot, returns early.
        tiaojia.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable edt) {
                String temp = edt.toString();
                int posDot = temp.indexOf(".");
                if (posDot <= 0) return;
                if (temp.length() - posDot - 1 > 2) {
                    edt.delete(posDot + 3, posDot + 4);
                }

            }
        });


        guideprice.setText(priceguide.getText().toString().trim() + "万元");
        // Default state: the price equals the guide and a direct-price watcher listens. unit is
        // left as it was.
        if ("".equals(baojia_str.getText().toString())) {
            chengjiaojia.setText(priceguide.getText().toString().trim() + "万元");
            pre3(guide + "");
        } else {
            // callOnClick runs the tab's branch in onClick, which clears tiaojia and registers
            // that mode's watcher. Setting the saved tag afterwards fires that watcher and
            // recomputes the price.
            switch (unit) {
                case "1":
                    zhijie.callOnClick();
                    break;

                case "2":
                    youhuiJine.callOnClick();

                    break;
                case "3":
                    jiajiaJine.callOnClick();

                    break;
                case "4":
                    youhuiDianshu.callOnClick();

                    break;
            }
            tiaojia.setText(baojia_str.getTag() + "");
        }

        // The popup is focusable so the EditText can take keyboard input. Outside touches dismiss
        // it, and dismissal restores full window opacity.
        window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        window.setClippingEnabled(false);

        ColorDrawable dw = new ColorDrawable(Color.WHITE);
        window.setBackgroundDrawable(dw);
        // Dims the activity to half alpha while the popup is showing.
        backgroundAlpaha(this, 0.5f);
        window.setContentView(view);
        window.setOutsideTouchable(true);// 设置点击窗口外边窗口消失
        window.showAtLocation(view, Gravity.TOP, 0, MyUtils.dip2px(this, 23));
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpaha(JingJiaActivity.this, 1f);
            }
        });

        // Registers one more direct-price watcher; it acts only while unit is "1".
        pre3(guide);

    }

    /**
     * pop弹出半透明背景
     */
    public void backgroundAlpaha(Activity context, float bgAlpha) {
        // The alpha set on the window's layout params takes effect only once setAttributes writes
        // them back.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    /**
     * Accepts the popup price. chengjiaojia holds a number followed by the two-character unit, so
     * a length of two or less means there is no number. The price must be at least 0.01 and the
     * adjustment non-empty. An integer part longer than one digit must not start with 0: "05.5" is
     * rejected, while "0.5" and "15" pass.
     */
    public void setNum() {
        if (chengjiaojia.getText().length() <= 2) {
            Toast.makeText(this, "请输入报价金额", Toast.LENGTH_SHORT).show();
            return;
        }
        // Takes the number before the unit, so "18.50万元" gives 18.50.
        Double num = Double.parseDouble(chengjiaojia.getText().toString().substring(0, chengjiaojia.getText().length() - 2));
        if (num < 0.01) {
            Toast.makeText(this, "成交价不能低于0.01万元", Toast.LENGTH_SHORT).show();
        } else {
            if ("".equals(tiaojia.getText().toString())) {
                Toast.makeText(this, "请输入报价金额", Toast.LENGTH_SHORT).show();
            } else {
                // Splits on a literal dot; strs[0] is the integer part.
                String[] strs = MyUtils.stringsplit(tiaojia.getText().toString(), "\\.");
                String strhead = strs[0];
                if (strhead.length() > 1) {
                    String lst = strhead.substring(0, 1);
                    if ("0".equals(lst)) {
                        Toast.makeText(this, "输入的报价无效，请重新输入", Toast.LENGTH_SHORT).show();
                    } else {
                        // The form now shows the popup's final price; countpri and the tag were
                        // already set by the watchers.
                        baojia_str.setText(chengjiaojia.getText());
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                        }
                        // Keeps the keyboard hidden when the activity window regains focus after
                        // dismissal.
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        window.dismiss();

                    }
                } else {
                    baojia_str.setText(chengjiaojia.getText());
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    }
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    window.dismiss();

                }
            }
        }
    }

    /**
     * Highlights one mode's tab with bg_white and greys the other three: 1 points, 2 discount
     * amount, 3 markup, 4 direct price.
     */
    private void setColor(int i) {
        switch (i) {
            case 1:
                youhuiDianshu.setBackgroundResource(R.drawable.bg_white);
                youhuiJine.setBackgroundResource(R.drawable.shape_dd_activity_item_grey2);
                jiajiaJine.setBackgroundResource(R.drawable.shape_dd_activity_item_grey2);
                zhijie.setBackgroundResource(R.drawable.shape_dd_activity_item_grey2);
                break;
            case 2:
                youhuiJine.setBackgroundResource(R.drawable.bg_white);
                youhuiDianshu.setBackgroundResource(R.drawable.shape_dd_activity_item_grey2);
                jiajiaJine.setBackgroundResource(R.drawable.shape_dd_activity_item_grey2);
                zhijie.setBackgroundResource(R.drawable.shape_dd_activity_item_grey2);
                break;
            case 3:
                jiajiaJine.setBackgroundResource(R.drawable.bg_white);
                youhuiJine.setBackgroundResource(R.drawable.shape_dd_activity_item_grey2);
                youhuiDianshu.setBackgroundResource(R.drawable.shape_dd_activity_item_grey2);
                zhijie.setBackgroundResource(R.drawable.shape_dd_activity_item_grey2);
                break;
            case 4:
                zhijie.setBackgroundResource(R.drawable.bg_white);
                youhuiJine.setBackgroundResource(R.drawable.shape_dd_activity_item_grey2);
                jiajiaJine.setBackgroundResource(R.drawable.shape_dd_activity_item_grey2);
                youhuiDianshu.setBackgroundResource(R.drawable.shape_dd_activity_item_grey2);
                break;
        }


    }

    /**
     * Discount-amount watcher; n is the guide price text captured at registration. Final price =
     * guide − discount, floored at 0 and shown with two decimals, so guide 20 with a discount of
     * 1.5 gives 18.50.
     */
    private void pre(final String n) {
        tiaojia.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if ("2".equals(unit)) {
                    String s1 = tiaojia.getText().toString().trim();
                    try {
                        double d = Double.parseDouble(s1);
                        double d1 = Double.parseDouble(n);
                        // A discount above the guide is replaced by guide − 0.01. setText
                        // re-enters this watcher with the new text, which computes a price of
                        // 0.01, and this pass then returns.
                        if (d > d1) {
                            tiaojia.setText((d1 - 0.01) + "");
                            d = (d1 - 0.01);
                            Toast.makeText(JingJiaActivity.this, "优惠金额不能大于等于指导价", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        pri = (d1 - d) + "";
                        // countpri holds the two-decimal price that publish scales for "wamt"; pri
                        // keeps the unformatted difference.
                        countpri = new DecimalFormat("0.00").format((d1 - d) < 0 ? 0 : d1 - d);
                        pop_stat.setText("下");
                        baojia_str.setTag(s1);
                        chengjiaojia.setText(countpri + "万元");
                    } catch (Exception e) {
                        pop_stat.setText("下");
                        baojia_str.setTag(n);
                        chengjiaojia.setText(n + "万元");
                    }
                }

            }


        });

    }

    /**
     * Discount-points watcher: price = (100 − points) × guide / 100, so guide 20 with 5 points
     * gives 19.00.
     */
    private void pre2(final String n) {
        tiaojia.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if ("4".equals(unit)) {
                    // Keeps the cursor at the end, because this watcher may rewrite the text.
                    tiaojia.setSelection(tiaojia.getText().length());
                    String s1 = tiaojia.getText().toString().trim();
                    try {
                        double d = Double.parseDouble(s1);
                        double d1 = Double.parseDouble(n);
                        // Points above 100 become "100"; that setText re-enters the watcher, which
                        // then handles 100 points.
                        if (d > 100) {
                            tiaojia.setText("100");
                            d = 100;
                        }
                        pri = (100 - d) * d1 / 100 + "";
                        Double pr = Double.parseDouble(pri);
                        // A price under 0.01 rewrites the points to the value that gives exactly
                        // 0.01: for guide 20 that is (1 − 0.01/20) × 100, about 99.95. The
                        // re-entered watcher then sets the tag and the price.
                        if (pr < 0.01) {
                            Toast.makeText(JingJiaActivity.this, "成交价不能低于0.01万元", Toast.LENGTH_SHORT).show();
                            pr = 0.01;
                            tiaojia.setText((1 - (pr / d1)) * 100 + "");

                        } else {
                            countpri = new DecimalFormat("0.00").format((100 - d) * d1 / 100 < 0 ? 0 : (100 - d) * d1 / 100);
                            pop_stat.setText("下");
                            baojia_str.setTag(s1);
                            chengjiaojia.setText(countpri + "万元");
                        }
                    } catch (Exception e) {
                        pop_stat.setText("下");
                        chengjiaojia.setText(n + "万元");
                        baojia_str.setTag(n);
                    }
                }

            }
        });

    }

    /**
     * Markup watcher: price = guide + markup, so guide 20 with 2 gives 22.00. A markup above the
     * guide field value is replaced by that value, which caps the price at twice the guide.
     */
    private void add(final String n) {
        tiaojia.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if ("3".equals(unit)) {

                    String s1 = tiaojia.getText().toString().trim();
                    try {
                        double d = Double.parseDouble(s1);
                        double d1 = Double.parseDouble(n);
                        // The cap reads the guide field rather than n; both hold the guide text
                        // unless it changed after registration.
                        if (d > Double.parseDouble(guide)) {
                            tiaojia.setText(Double.parseDouble(guide) + "");
                            Toast.makeText(JingJiaActivity.this, "加价金额不得超过指导价的100%", Toast.LENGTH_SHORT).show();
                        } else {
                            pri = (d1 + d) + "";
                            countpri = new DecimalFormat("0.00").format((d1 + d) > 0 ? (d1 + d) : 0);
                            pop_stat.setText("上");
                            baojia_str.setTag(s1);
                            chengjiaojia.setText(countpri + "万元");
                        }
                    } catch (Exception e) {
                        pop_stat.setText("上");
                        chengjiaojia.setText(n + "万元");
                        baojia_str.setTag(n);
                    }
                }

            }
        });

    }

    /**
     * Direct-price watcher, where the input is the price itself and a lone dot counts as empty.
     * Empty input sets the tag and countpri to "" and shows only the unit, which setNum rejects.
     * Input above twice the guide, such as 45 with guide 20, is replaced by "40.0", and the
     * re-entered watcher stores that value.
     */
    private void pre3(final String n) {
        tiaojia.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if ("1".equals(unit)) {
                    String s1 = tiaojia.getText().toString().trim();
                    if (".".equals(s1)) {
                        s1 = "";
                    }
                    if (!"".equals(s1)) {
                        if (Double.parseDouble(s1) > (Double.parseDouble(guide) * 2)) {
                            tiaojia.setText(Double.parseDouble(guide) * 2 + "");
                            Toast.makeText(JingJiaActivity.this, "直接报价金额不得超过指导价的100%", Toast.LENGTH_SHORT).show();

                        } else {
                            baojia_str.setTag(s1);
                            countpri = s1 + "";
                            chengjiaojia.setText(s1 + "万元");
                        }
                    } else {
                        baojia_str.setTag(s1);
                        countpri = s1 + "";
                        chengjiaojia.setText(s1 + "万元");
                    }

                }
            }
        });

    }


    //----------------------九宫格图片选择 -------------------------------
    class MyAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private boolean isShowDelete;
        private View deleteView;
        private ImageView img;
        private Context context;

        /**
         * The list passed in. The handler passes imgslist itself, so removals from imgslist change
         * what this adapter counts.
         */
        private final List icons;
        private int clickItemIndex = -1;

        public MyAdapter(Context context, List icons) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.icons = icons;
        }

        protected void setShowDelete(boolean isShowDelete) {
            this.isShowDelete = isShowDelete;
            notifyDataSetChanged();
        }

        protected boolean getShowDelete() {
            return isShowDelete;
        }

        protected void setClickItemIndex(int postion) {
            clickItemIndex = postion;
        }

        @Override
        public int getCount() {
            return icons.size();
        }

        @Override
        public Object getItem(int position) {
            return icons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Renders one grid cell, with cells recycled through ViewHolder. One-key entries are
         * either the add cell or a local file decoded to a bitmap; any other entry is a server
         * image loaded by Picasso from the server host plus its src.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;


            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_qun_gridview, null);
                viewHolder = new ViewHolder();
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.qun_ziyuan_img_src);
                viewHolder.dele = (ImageView) convertView.findViewById(R.id.qun_ziyuan_imv_dele);
                viewHolder.addview = (TextView) convertView.findViewById(R.id.qun_ziyuan_activity_add_pic);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Map<String, String> str = (Map<String, String>) icons.get(position);
            // A single key means a "path" entry.
            if (str.size() == 1) {
                String path = str.get("path");
                if (path.equals("addflag")) {
                    viewHolder.icon.setVisibility(View.GONE);
                    viewHolder.dele.setVisibility(View.GONE);
                    // Position 9 means nine photos come before the add cell, which is the limit.
                    // The marker is removed from imgslist and the grid rebuilt, so only nine cells
                    // remain.
                    if (position == 9) {
                        viewHolder.addview.setVisibility(View.GONE);
                        convertView.setVisibility(View.GONE);
                        imgslist.remove(position);
                        mHandler.sendEmptyMessage(100);

                    } else {
                        viewHolder.addview.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                addPic();
                            }
                        });
                    }

                } else {

                    viewHolder.addview.setVisibility(View.GONE);
                    // Decoded through MyUtils.getBitmap with 500 by 500 as the size bounds.
                    Bitmap bitmap = MyUtils.getBitmap(path, 500, 500);
                    viewHolder.icon.setImageBitmap(bitmap);
                    viewHolder.icon.setClickable(false);
                    viewHolder.dele.setVisibility(View.VISIBLE);
                    if (viewHolder.dele.getVisibility() == View.VISIBLE) {
                        viewHolder.dele.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Removes the tapped photo. If the last entry is no longer the add
                                // marker, because it was removed at nine photos, a marker is
                                // appended again before the grid is rebuilt.
                                imgslist.remove(position);
                                maps.remove(position);
                                int num = imgslist.size();
                                String str = imgslist.get(num - 1).get("path");
                                if (str == null || !str.equals("addflag")) {
                                    Map<String, String> viewmap2 = new HashMap<>();
                                    viewmap2.put("path", "addflag");
                                    imgslist.add(viewmap2);
                                }
                                mHandler.sendEmptyMessage(100);
                            }
                        });
                    }
                }
            } else {

                viewHolder.addview.setVisibility(View.GONE);
                // src is a path appended to the fixed server host.
                String src = "http://m.2.cartrade.example" + str.get("src");
                Picasso.with(JingJiaActivity.this).load(src).into(viewHolder.icon);
                viewHolder.icon.setClickable(false);
                viewHolder.dele.setVisibility(View.VISIBLE);
                if (viewHolder.dele.getVisibility() == View.VISIBLE) {
                    viewHolder.dele.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            imgslist.remove(position);
                            maps.remove(position);
                            mHandler.sendEmptyMessage(100);
                        }
                    });
                }
            }
            return convertView;
        }
    }

    /**
     * Caches a cell's image, delete button and add button, so recycled cells skip findViewById.
     */
    class ViewHolder {
        ImageView icon;
        ImageView dele;
        TextView addview;

    }

    /**
     * Asks for storage permission under request code 100, then opens the image picker with the
     * free slots: selnum = 9 − (size − 1), so three photos plus the marker give 6.
     * onActivityResult reads the picked paths under request code 66 from "outputList".
     */
    private void addPic() {
        AndPermission.with(this)
                .requestCode(100)
                .permission(Permission.STORAGE)
                .callback(new PermissionListener() {

                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        int selnum = 9 - (imgslist.size() - 1);
                        ImageSelectorActivity.start(JingJiaActivity.this, selnum, 1, false, true, false);
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // A settings dialog with request code 400 opens only when the permission
                        // has been denied permanently.
                        if (requestCode == 100) {
                            if (AndPermission.hasAlwaysDeniedPermission(JingJiaActivity.this, deniedPermissions)) {
                                AndPermission.defaultSettingDialog(JingJiaActivity.this, 400).show();
                            }
                        }
                    }
                })
                .start();
    }

    /**
     * Shows a list dialog of options fetched by MyUtils.getYBM for the given key; picking an
     * option sets only the TextView's text.
     */
    private void setCarStat(final TextView tv, String str, final String titles) {
        MyUtils.getYBM(this, str, new MyUtils.MyCallback() {

            @Override
            public void call(final List<Map<String, String>> maps) {
                AlertDialog.Builder builder = new AlertDialog.Builder(JingJiaActivity.this);
                View view = LayoutInflater.from(JingJiaActivity.this).inflate(R.layout.item_putong_listview, null);

                TextView title = (TextView) view.findViewById(R.id.item_putong_listview_title);
                title.setText(titles);
                ListView lv = (ListView) view.findViewById(R.id.item_putong_listview_conten);

                // Each option map's "text" fills one row.
                lv.setAdapter(new SimpleAdapter(JingJiaActivity.this, maps, R.layout.item_listview_item, new String[]{"text"}, new int[]{R.id.item_putong_listview_item}));

                builder.setView(view);
                final AlertDialog dialog = builder.create();
                dialog.show();

                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        tv.setText(maps.get(position).get("text"));
                        dialog.cancel();
                    }
                });
            }
        });
    }

    /**
     * Returns the "after" field of element 2 of the car JSON array. A JSON error or an absent
     * field yields "", which onActivityResult treats as no guide price.
     */
    private String getGuide(String json) {
        String json1 = "";
        try {
            JSONArray array = new JSONArray(json);
            JSONObject object = array.getJSONObject(2);
            json1 = object.optString("after");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json1;
    }

    private boolean flag;
    private MyAdapter myadapter;

    /**
     * Results are routed by request code; a null Intent is ignored for every code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == 0) {
                id = data.getStringExtra("id");
                final String result = data.getStringExtra("result");
                json = data.getStringExtra("json");

                // With no guide price in the car data, the manual guide row appears; otherwise the
                // guide price is fetched.
                final String guideprice = getGuide(json);
                carInfore.setText(result);
                if ("".equals(guideprice)) {
                    guide_area.setVisibility(View.VISIBLE);
                } else {
                    guide_area.setVisibility(View.GONE);
                    MyUtils.getZhiDaoJia(this, id, new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int i) {

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // The callback's int is stored first, but priceguide.setText then runs
                            // that field's watcher, which replaces zhidaojiage_int with the
                            // response text times 10000 when the text is non-empty and does not
                            // start with a dot.
                            JingJiaActivity.this.zhidaojiage_int = id;
                            priceguide.setText(response);
                            guide = response;
                            zhidaojiage = response;
                            carInfore.setText(result + "  指导价: " + response + " 万");
                            // Colors and quote depend on the car, so they are cleared for the
                            // newly chosen one.
                            color = "";
                            outAndIn.setText("");
                            baojia_str.setTag("");
                            baojia_str.setText("");
                        }
                    });
                }

            }
            // saleSpace_id is stored, but the request sends the area text.
            if (requestCode == 3) {
                String result = data.getStringExtra("result");
                saleSpace_id = data.getStringExtra("id");
                saleSpace.setText(result);
            }
            if (requestCode == 1) {
                String result = data.getStringExtra("result");
                // The colors JSON is sent as "cinfo2"; the text is only displayed.
                color = data.getStringExtra("json");
                outAndIn.setText(result);
            }
            if (requestCode == 4) {
                lrtext = data.getStringExtra("cityname");
                lrid = data.getStringExtra("rid");
                carSpace.setText(lrtext);
            }
            // The deposit amount goes to "mamt" and is shown with an editable-style suffix.
            if (requestCode == 5) {
                String result = data.getStringExtra("dingjin");
                baozhengjin = result;
                chengyijin_string.setText("¥" + result + "元[修改]");
            }
            if (requestCode == 100 && "accept".equals(data.getStringExtra("result"))) {
                mCheckBox.setChecked(true);
            }
            // 图片选择返回
            if (resultCode == RESULT_OK && requestCode == 66) {
                // Each picked path is inserted at index 0, keeping the add marker last; the picked
                // order ends up reversed, so [a, b] gives [b, a, …].
                ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");

                for (String path : images) {
                    Map<String, String> viewmap = new HashMap<>();
                    viewmap.put("path", path);
                    imgslist.add(0, viewmap);
                    n++;
                }
                mHandler.sendEmptyMessage(100);

            }
        }
    }

    /**
     * For request code 1001, a grant opens the system gallery under code 1010, and a denial offers
     * the app settings screen. Other codes get the default handling.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1001: {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Intent i = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(i, 1010);
                } else { // 用户拒绝，提示到设置中手动开启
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
                    final AlertDialog dialog = builder.create();
                    dialog.show();

                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Shows the deposit popup through MyUtils.payChengYiJing. It reuses the window field, so any
     * open popup is dismissed first. The amount p starts from at least 500, and the buttons add
     * 100, 200 or 500 (500 then +200 gives 700). Clean returns p to 500; the no-pay option, shown
     * only when tid is 1, sets it to 0; confirming writes p into chengyijin_string.
     */
    private void creatPay() {
        if (window != null) {
            window.dismiss();
        }

        View view = LayoutInflater.from(this).inflate(R.layout.pay_chengyijing_view, null);
        window = MyUtils.payChengYiJing(this, view);

        TextView tv = (TextView) view.findViewById(R.id.pay_chengyijing_title);
        tv.setText(tid == 1 ? "诚意金" : "保证金");

        TextView tv100 = (TextView) view.findViewById(R.id.pay_chengyijing_100);
        TextView tv200 = (TextView) view.findViewById(R.id.pay_chengyijing_200);
        TextView tv500 = (TextView) view.findViewById(R.id.pay_chengyijing_500);
        LinearLayout clean = (LinearLayout) view.findViewById(R.id.pay_chengyijing_clean);
        final TextView num = (TextView) view.findViewById(R.id.pay_chengyijing_num);
        num.setText((p < 500 ? 500 : p) + "");
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.pay_chengyijing_close);
        LinearLayout noPay = (LinearLayout) view.findViewById(R.id.pay_chengyijing_no_pay);
        LinearLayout position = (LinearLayout) view.findViewById(R.id.pay_chengyijing_porsition);

        noPay.setVisibility(tid == 1 ? View.VISIBLE : View.GONE);
        tv100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An amount below 500 is first raised to 500 before adding.
                p = p >= 500 ? p : 500;
                p += 100;
                num.setText(p + "");

            }
        });
        tv200.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                p = p >= 500 ? p : 500;
                p += 200;
                num.setText(p + "");

            }
        });
        tv500.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                p = p >= 500 ? p : 500;
                p += 500;
                num.setText(p + "");

            }
        });
        clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                p = 500;
                num.setText(p + "");
            }
        });
        noPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                p = 0;
                chengyijin_string.setText(p + "");
                window.dismiss();
            }
        });
        position.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                chengyijin_string.setText(p + "");
                window.dismiss();
            }
        });

    }

    /**
     * Loads the saved listing for sid. The signature is MyUtils.getMd5 over the same sid, ticket
     * and random values that go in the query, so the two sets of values must stay identical.
     * Errors are ignored and the form is left as it is; a response goes to json().
     */
    private void initData() {
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        int i = new Random().nextInt();
        Map<String, String> map = new HashMap<String, String>();
        map.put("sid", sid);
        map.put("ticket", ticket);
        map.put("random", i + "");
        String url = "http://m.2.cartrade.example/default/bss/sell.json?do=act&ticket=" + ticket + "&sid=" + sid + "&random=" + i + "&sign=" + MyUtils.getMd5(map);
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {

            }

            @Override
            public void onResponse(String response, int i) {
                json(response);
            }
        });

    }

    /**
     * Fills the form fields from a listing response's data object, converting server amounts
     * (scaled by 10000) back to the displayed unit and mapping codes to labels. Parsing stops at
     * the first missing required key, leaving the fields after it unset.
     */
    private void json(String response) {
        try {
            JSONObject object = new JSONObject(response);
            JSONObject data = object.getJSONObject("data");
            direct = data.optInt("direct");
            JSONArray cinfo1 = data.getJSONArray("cinfo1");
            json = cinfo1.toString();
            // Element 2 holds the car id and, when present, its guide price in "after".
            id = cinfo1.getJSONObject(2).optString("id");
            StringBuffer style = new StringBuffer();
            int i;
            for (i = 0; i < cinfo1.length(); i++) {
                style.append(cinfo1.getJSONObject(i).optString("text") + " ");
            }
            // Without "after", the manual guide row shows the stored guide scaled down, so 258000
            // gives "25.8"; setting that text runs the guide_string watcher.
            if (!cinfo1.getJSONObject(2).isNull("after")) {
                guide_area.setVisibility(View.GONE);
                style.append("  指导价:" + cinfo1.getJSONObject(2).optString("after"));
            } else {
                guide_area.setVisibility(View.VISIBLE);
                guide_string.setText(data.optDouble("guide") / 10000 + "");
            }
            carInfore.setText(style.toString());
            JSONArray cinfo2 = data.getJSONArray("cinfo2");
            // The field color gets the cinfo2 JSON for sending; the local StringBuffer of the same
            // name builds the displayed text.
            color = cinfo2.toString();
            StringBuffer color = new StringBuffer();
            for (i = 0; i < cinfo2.length(); i++) {
                color.append(cinfo2.getJSONObject(i).optString("text") + "  ");
            }
            outAndIn.setText(color.toString());
            saleSpace.setText(data.optString("area"));
            lrid = data.optString("lrid");
            lrtext = data.optString("lrtext");
            carSpace.setText(lrtext);
            int itype = data.optInt("itype");
            piaozhong.setTag(itype + "");
            // Codes 1 to 5 get labels; any other code still sets the tag but leaves the text
            // unchanged.
            switch (itype) {
                case 1:
                    piaozhong.setText("不限");
                    break;
                case 2:
                    piaozhong.setText("店车店票(尾款进4S店)");
                    break;
                case 3:
                    piaozhong.setText("汽贸汽票");
                    break;
                case 4:
                    piaozhong.setText("普通发票");
                    break;
                case 5:
                    piaozhong.setText("增值税发票");
                    break;
            }
            int cstat = data.optInt("cstat");
            // Any cstat other than 1 selects the second state.
            if (cstat == 1) {
                songche.setChecked(true);
                carState_require.setTag("1");

            } else {

                qihuo.setChecked(true);
                carState_require.setTag("2");
            }
            // The stored guide is already scaled, so 258000 is kept as is while the field shows
            // "25.8"; the priceguide watcher then recomputes it from that text.
            zhidaojiage_int = (int) data.optDouble("guide");
            priceguide.setText((data.optDouble("guide") / 10000 + ""));
            guide = priceguide.getText().toString();
            zhidaojiage = guide;

            // A wamt of 235000 gives countpri "23.5" and the quote "23.5万元". The tag holds wmut
            // scaled down the same way, except in points mode.
            countpri = data.optDouble("wamt") / 10000+"";
            unit = data.optString("wunit");
            if(!"4".equals(unit)){
                baojia_str.setTag(data.optDouble("wmut") / 10000+"");
            }
            else {
                baojia_str.setTag(data.optString("wmut"));
            }
            baojia_str.setText(Double.parseDouble(countpri) + "万元");

            dingjin.setAmount(data.optDouble("bamt"));
            baozhengjin = data.optString("mamt");
            // The editable-style suffix appears only for a new listing, where the deposit can
            // still be changed.
            if ("0".equals(sid)) {
                chengyijin_string.setText("¥" + baozhengjin + "元[修改]");
            } else {
                chengyijin_string.setText("¥" + baozhengjin + "元");
            }
            kucun.setAmount(data.optInt("cnt"));
            int vspell = data.optInt("vspell");
            publishTime.setTag(vspell + "");

            // Validity codes 1 to 5 map to their day labels; other codes leave the text unchanged.
            switch (vspell) {
                case 1:

                    publishTime.setText("当天");
                    break;
                case 2:
                    publishTime.setText("3天");
                    break;
                case 3:
                    publishTime.setText("7天");
                    break;
                case 4:
                    publishTime.setText("9天");
                    break;
                case 5:
                    publishTime.setText("15天");
                    break;

            }


            beizhu.setText(data.optString("rmk"));
            // Saved images are inserted at index 0 as three-key entries, so the grid loads them
            // from the server and publish sends them without uploading.
            if (!data.isNull("imgpack")) {
                JSONArray img = data.getJSONArray("imgpack");
                for (i = 0; i < img.length(); i++) {
                    JSONObject object1 = img.getJSONObject(i);
                    Map<String, String> map = new HashMap<>();
                    map.put("md5", object1.optString("md5"));
                    map.put("name", object1.optString("name"));
                    map.put("src", object1.optString("src"));
                    imgslist.add(0, map);
                }
            }
            mHandler.sendEmptyMessage(100);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
