/*
 * Runs the form for publishing a new car-sale listing or editing an existing one. onCreate picks
 * the mode from the sid extra: edit mode loads the listing through initData and json(), and new
 * mode can be prefilled from a json extra with the same parser. Child screens fill fields through
 * onActivityResult, keyed by request code. A popup computes the sale price in one of four modes
 * (unit "1" to "4") through text watchers, which write countpri and the tag on baojia_str. publish
 * validates the form, builds the request map, uploads new local images, then calls send; on
 * success send opens XiaoCheManagerActivity and finishes this screen. imgslist is shared with
 * MyAdapter and redrawn whenever message 100 is posted.
 */
package com.welnevex.fragment.addactivity.xiaochepublish;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevex.CarInforActivity;
import com.welnevex.CarOutAndInActivity;
import com.welnevex.ProtocolActivity;
import com.welnevex.R;
import com.welnevex.fragment.addactivity.xiaoche.XiaoCheSpaceActivity;
import com.welnevex.fragment.addactivity.xunchepublishfragment.XiuGaiDJActivity;
import com.welnevex.mineactivity.XiaoCheManagerActivity;
import com.welnevex.utils.MyUtils;
import com.welnevex.view.AdditionView;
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
 * A single onClick handles the activity's own views and the popup's views, told apart by view id;
 * popup ids only reach it after showPopWindow registers them.
 */
public class ZiYingPublishActivity extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout carInfore_view, outAndIn_view, piaozhong_view, publishTime_view, saleSpace_view, sale_price, chengyijin_line, guide_arae, baozhen;
    private TextView reset, publishTime, carInfore, outAndIn, saleSpace, piaozhong, baojia_str, zhidao_str, chengjiaojia, chengyijin_string;
    private TextView guideprice, youhuiDianshu, jiajiaJine, youhuiJine, zhijie, pop_stat, pop_unit, xieyi, add, baozheng;
    private AdditionView kucun;
    private EditText priceguide, beizhu, tiaojia, guide_string;
    private ImageView close, back;
    private CheckBox mCheckBox;
    private Button submit, mButtom;
    private String dingjin;
    private PopupWindow window;
    private RadioGroup carState_require;
    private RadioButton songche, ziti;
    private EditText mAmountView, dingjing;
    private TextView sta2, sat, num2, title;
    private LinearLayout sale1, sale1Des, pics, shoujia_des, pop_stat_view;
    /**
     * countpri is the computed sale price in popup units, and publish multiplies it by 10000 for
     * wamt. json and color hold the JSON arrays sent as cinfo1 and cinfo2. id is the car id, which
     * must be set before CarOutAndInActivity can open. guide is the guide-price text that every
     * pricing mode uses as its base.
     */
    private String countpri, color, json, id, guide;
    /**
     * "0" marks a new listing. Any other value comes from the launching intent and switches to
     * edit mode, where car info and deposit are locked and reset leaves them alone.
     */
    private String sid = "0";
    private int tid = 1;
    /**
     * Sent with the form as it stands; json() overwrites direct from the loaded listing.
     */
    private int direct = 1;
    private String pri;
    /**
     * Passed to MyUtils.getBitmap as both bounds when decoding local images for the grid.
     */
    private int p = 500;
    /**
     * Number of image entries publish waits for in list before it posts: the imgslist size minus
     * the placeholder.
     */
    private int imgnum = 0;
    private ProgressDialog dialog;
    /**
     * Mirrors the agreement checkbox; publish refuses to post while it is false.
     */
    private boolean tag = false;
    private boolean flag = true;
    /**
     * Images shown in the grid, shared with MyAdapter by reference. An entry is one of three
     * kinds: {path: local file}; the single {path: "addflag"} placeholder, kept last; or a
     * three-key md5/name/src map for an image already on the server. publish tells these apart by
     * key count and path.
     */
    private List<Map<String, String>> imgslist = new ArrayList<>();
    private MyGridView gridView;
    private int n;
    private Map<Integer, ImageView> img;
    private Map<Integer, String> maps;
    private MyAdapter myadapter;
    /**
     * Upload payload built during publish. It holds server entries copied as they are plus one
     * md5/name/src map per finished local upload, and is sent as imgpack.
     */
    private List<Map<String, String>> list;
    /**
     * Holds the launching intent after onCreate; onClick later replaces it with intents for child
     * screens.
     */
    private Intent intent;
    private String oid = "0";
    private String saleSpace_id;
    /**
     * Pricing mode chosen in the popup: "1" is a direct price (pre3), "2" subtracts an amount from
     * the guide (pre), "3" adds one (add), and "4" takes percentage points off (pre2). It is sent
     * as wunit and decides whether wmut is scaled.
     */
    private String unit = "1";
    /**
     * Selected remark tags, each {id, text}, kept in tap order and sent as the JSON array spt.
     */
    private List<Map<String, String>> sptlist = new ArrayList<>();
    private TextView beizhu_sxsc,beizhu_bdb,beizhu_dcdp,beizhu_tcsj;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findViewById must run before setListener and initImage, which use the bound views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zi_ying_publish);
        findViewById();
        setListener();
        maps = new HashMap<>();
        img = new HashMap<>();
        list = new ArrayList<>();
        intent = getIntent();
        initImage();
        // With a sid extra the listing is loaded from the server. The stock control's minimum
        // comes from the sale extra, "1" when absent, and Integer.parseInt throws on a non-numeric
        // value. In new mode the guide field cannot be focused directly; it is filled through
        // guide_string or the car-info result.
        if (intent.hasExtra("sid")) {
            sid = intent.getStringExtra("sid");
            String sale = intent.getStringExtra("sale");
            if (sale == null) sale = "1";
            kucun.setMin(Integer.parseInt(sale));
            mButtom.setText("修改资源");
            priceguide.setFocusableInTouchMode(true);
            priceguide.setFocusable(true);
            initData();
        } else {
            mButtom.setText("发布资源");
            priceguide.setFocusable(false);
            priceguide.setFocusableInTouchMode(false);
            if (intent.hasExtra("json")) {
                json(intent.getStringExtra("json"));
            } else {
                // Defaults for an empty form; the reset case in onClick restores the same tag
                // values.
                carState_require.setTag("1");
                piaozhong.setTag("2");
                publishTime.setTag("2");
                saleSpace_id = "1";
            }
        }
    }

    /**
     * Appends the placeholder and posts message 100, so the adapter is rebuilt on the main thread
     * after the current call returns. Call it only on a list that has no placeholder, as reset
     * does after clearing; otherwise the grid shows two add cells.
     */
    private void initImage() {
        Map<String, String> viewmap = new HashMap<>();
        viewmap.put("path", "addflag");
        imgslist.add(viewmap);
        mHandler.sendEmptyMessage(100);
    }

    private void setListener() {
        carInfore_view.setOnClickListener(this);
        outAndIn_view.setOnClickListener(this);
        piaozhong_view.setOnClickListener(this);
        saleSpace_view.setOnClickListener(this);
        sale_price.setOnClickListener(this);
        chengyijin_line.setOnClickListener(this);
        reset.setOnClickListener(this);
        publishTime_view.setOnClickListener(this);
        xieyi.setOnClickListener(this);
        back.setOnClickListener(this);
        mButtom.setOnClickListener(this);
        // publish sends the tag, not the checked state, as cstat: the songche button maps to "1"
        // and the ziti button to "2".
        carState_require.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.pu_tong_activity_songcheshangmen:
                        carState_require.setTag("1");
                        break;
                    case R.id.pu_tong_activity_shangmentiche:
                        carState_require.setTag("2");
                        break;
                }
            }
        });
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
                // Empty text, or text starting with a dot, returns here, before parseDouble sees
                // it.
                if (posDot == 0 || temp.isEmpty()) return;
                // Keeps at most two decimals. For "12.345" the dot is at index 2 and three digits
                // follow, so delete(5, 6) drops the last digit and leaves "12.34". The edit fires
                // this watcher again on the shorter text.
                if (posDot > 0 && temp.length() - posDot - 1 > 2) {
                    s.delete(posDot + 3, posDot + 4);
                }
                // Stored scaled by 10000 and cast to int, so 12.34 gives about 123400. A value of
                // 0 means no guide price to the click handlers and to publish.
                zhidaojiage_int = (int) (Double.parseDouble(s.toString()) * 10000);
            }
        });
        guide_string.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // More than five characters is rejected and cleared. Clearing fires this watcher
                // again with empty text, which the checks below ignore.
                if (guide_string.length() > 5) {
                    MyUtils.titleToast(ZiYingPublishActivity.this, "您输入的价格无效，请重启输入。。。");
                    guide_string.setText("");
                } else {
                    String string = guide_string.getText().toString();
                    if (!"".equals(string) && !".".equals(string)) {
                        // Copies the value into priceguide, which runs that field's watcher. It
                        // also sets the scaled price and the guide text used as the popup's base;
                        // "25.5" gives 255000.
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
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                tag = b;
            }
        });
        beizhu_sxsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text color is the toggle state. Any color whose hex differs from the fixed
                // string counts as selected, so this tap restores the plain style and removes the
                // entry with id "2". The removal scan covers indexes 0 to 3 and stops at the first
                // match. Otherwise the tag is highlighted and appended to sptlist.
                int color=beizhu_sxsc.getCurrentTextColor();
                String str=Integer.toHexString(color);
                if (!str.equals("ff656565")){
                    beizhu_sxsc.setTextColor(getResources().getColor(R.color.black3));
                    beizhu_sxsc.setBackgroundResource(R.drawable.shape_button_grey16);
                    for (int i=0;i<4;i++){
                        String listnum=sptlist.get(i).get("id");
                        if ("2".equals(listnum)){
                            sptlist.remove(i);
                            return;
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
        beizhu_bdb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same color-based toggle as the first remark tag, keyed by id "6".
                int color=beizhu_bdb.getCurrentTextColor();
                String str=Integer.toHexString(color);
                if (!str.equals("ff656565")){
                    beizhu_bdb.setTextColor(getResources().getColor(R.color.black3));
                    beizhu_bdb.setBackgroundResource(R.drawable.shape_button_grey16);
                    for (int i=0;i<4;i++){
                        String listnum=sptlist.get(i).get("id");
                        if ("6".equals(listnum)){
                            sptlist.remove(i);
                            return;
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
        beizhu_dcdp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same color-based toggle, keyed by id "4".
                int color=beizhu_dcdp.getCurrentTextColor();
                String str=Integer.toHexString(color);
                if (!str.equals("ff656565")){
                    beizhu_dcdp.setTextColor(getResources().getColor(R.color.black3));
                    beizhu_dcdp.setBackgroundResource(R.drawable.shape_button_grey16);
                    for (int i=0;i<4;i++){
                        String listnum=sptlist.get(i).get("id");
                        if ("4".equals(listnum)){
                            sptlist.remove(i);
                            return;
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
        beizhu_tcsj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same color-based toggle, keyed by id "8".
                int color=beizhu_tcsj.getCurrentTextColor();
                String str=Integer.toHexString(color);
                if (!str.equals("ff656565")){
                    beizhu_tcsj.setTextColor(getResources().getColor(R.color.black3));
                    beizhu_tcsj.setBackgroundResource(R.drawable.shape_button_grey16);
                    for (int i=0;i<4;i++){
                        String listnum=sptlist.get(i).get("id");
                        if ("8".equals(listnum)){
                            sptlist.remove(i);
                            return;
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
     * Message 100 is the one rebuild path for the grid: a fresh MyAdapter over imgslist replaces
     * the old one. initImage, json, the picker result and the adapter's own delete and cap
     * handling all post it. Changes made inside getView are therefore drawn outside that call.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    myadapter = new MyAdapter(ZiYingPublishActivity.this, imgslist);
                    myadapter.notifyDataSetChanged();
                    gridView.setAdapter(myadapter);
                    break;
            }
        }
    };


    /**
     * Binds every activity-level view. Popup views are bound separately each time showPopWindow
     * opens.
     */
    private void findViewById() {
        title = findViewById(R.id.pt_xiaoche_publish_title);
        reset = findViewById(R.id.jisu_xiaoche_publish_reset);
        back = findViewById(R.id.pt_xiaoche_publish_back);
        carInfore = findViewById(R.id.putong_fragment_car_infor_string);
        outAndIn = findViewById(R.id.putong_fragment_out_in_string);
        saleSpace = findViewById(R.id.putong_fragment_space_string);
        piaozhong = findViewById(R.id.putong_fragment_piaozhong_string);
        carState_require = findViewById(R.id.pu_tong_activity_stat);
        songche = findViewById(R.id.pu_tong_activity_songcheshangmen);
        ziti = findViewById(R.id.pu_tong_activity_shangmentiche);
        priceguide = findViewById(R.id.putong_fragment_price);
        baojia_str = findViewById(R.id.putong_fragment_input_price);
        sale_price = findViewById(R.id.putong_fragment_sale_price);
        chengyijin_string = findViewById(R.id.jisu_find_chengyijin_string);
        kucun = findViewById(R.id.jisu_fragment_mAdditionView);
        publishTime = findViewById(R.id.putong_fragment_youxiaqi_string);
        carInfore_view = findViewById(R.id.putong_fragment_car_infor);
        outAndIn_view = findViewById(R.id.putong_fragment_out_in);
        piaozhong_view = findViewById(R.id.putong_fragment_piaozhong);
        gridView = findViewById(R.id.qun_ziyuan_gridview);
        beizhu = findViewById(R.id.putong_fragment_beizhu);
        publishTime_view = findViewById(R.id.putong_fragment_youxiaqi);
        saleSpace_view = findViewById(R.id.putong_fragment_space);
        mButtom = findViewById(R.id.putong_fragment_send);
        zhidao_str = findViewById(R.id.putong_fragment_zhidao_str);
        mCheckBox = findViewById(R.id.jisu_xiaoche_publish_isAgreen);
        xieyi = findViewById(R.id.jisu_xiaoche_publish_xieyi);
        chengyijin_line = findViewById(R.id.jisu_find_chengyijin);
        guide_arae = findViewById(R.id.putong_fragment_guide);
        guide_string = findViewById(R.id.putong_fragment_guide_string);
        beizhu_sxsc=findViewById(R.id.item_xunche_beizhu_sxsc);
        beizhu_bdb=findViewById(R.id.item_xunche_beizhu_bdb);
        beizhu_dcdp=findViewById(R.id.item_xunche_beizhu_dcdp);
        beizhu_tcsj=findViewById(R.id.item_xunche_beizhu_tcsj);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pt_xiaoche_publish_back:
                finish();
                break;
            case R.id.jisu_xiaoche_publish_reset:
                // Only a new listing clears car info, json, id, deposit and guide price, since
                // edit mode locks them. Everything else returns to the defaults onCreate sets for
                // an empty form.
                if ("0".equals(sid)) {
                    carInfore.setText("");
                    json = "";
                    id = "";
                    chengyijin_string.setText("");
                    dingjin = "";
                    priceguide.setText("");
                }
                carState_require.setTag("1");
                songche.setChecked(true);
                outAndIn.setText("");
                saleSpace.setText("全国");
                saleSpace.setTag("1");
                saleSpace_id = "1";
                piaozhong.setText("店车店票（尾款进4S店）");
                piaozhong.setTag("2");
                baojia_str.setText("");
                // Stock returns to the control's minimum, which edit mode took from the sale
                // extra.
                int kcnum = kucun.getMin();
                kucun.setAmount(kcnum);
                publishTime.setTag("2");
                publishTime.setText("3天");
                beizhu.setText("");
                color = "";
                // Clears server and local images alike; initImage then adds back the single
                // placeholder.
                imgslist.clear();
                initImage();
                break;
            case R.id.putong_fragment_car_infor:
                // Car info can only be chosen for a new listing; the result returns under request
                // code 0 and sets id and json.
                if ("0".equals(sid)) {
                    intent = new Intent(this, CarInforActivity.class);
                    intent.putExtra("i", 4);
                    startActivityForResult(intent, 0);
                } else
                    Toast.makeText(this, "车辆信息不可修改", Toast.LENGTH_SHORT).show();
                break;
            case R.id.putong_fragment_out_in:
                // CarOutAndInActivity needs the car id from request 0, so it is refused until id
                // is set. Its result returns under code 1 and fills color.
                if (TextUtils.isEmpty(id)) {
                    MyUtils.titleToast(this, "请选择车辆信息");
                    break;
                }
                intent = new Intent(this, CarOutAndInActivity.class);
                intent.putExtra("id", id);
                startActivityForResult(intent, 1);
                break;
            case R.id.putong_fragment_space:
                // Declares a local intent that shadows the field for the rest of this switch
                // block; the area result returns under code 3.
                Intent intent = new Intent(this, XiaoCheSpaceActivity.class);
                intent.putExtra("title", "销车区域");
                intent.putExtra("content", "bss_demand_areas");
                startActivityForResult(intent, 3);
                break;
            case R.id.putong_fragment_piaozhong:
                // MyUtils.setCarStat handles the choice for the given option key. publish later
                // reads piaozhong's tag as itype and publishTime's tag as vspell.
                MyUtils.setCarStat(ZiYingPublishActivity.this, piaozhong, "bss_demand_itypes", "票种要求");
                break;
            case R.id.putong_fragment_youxiaqi:
                MyUtils.setCarStat(ZiYingPublishActivity.this, publishTime, "bss_find_vspells", "发布有效期");
                break;
            case R.id.putong_fragment_sale_price:
                // The price popup needs both a car and a nonzero scaled guide price, because every
                // pricing mode computes from the guide.
                if ("".equals(carInfore.getText().toString())) {
                    Toast.makeText(this, "请先选择车辆信息再填写售价", Toast.LENGTH_SHORT).show();
                    break;
                } else if (zhidaojiage_int == 0) {
                    Toast.makeText(this, "请先填写指导价", Toast.LENGTH_SHORT).show();
                    break;
                }
                showPopWindow();
                break;
            case R.id.jisu_find_chengyijin:
                // The deposit is editable only for a new listing. The guide passed on is
                // zhidaojiage_int, or guide_string scaled by 10000 while that is still 0.
                if ("0".equals(sid)) {
                    Intent intent5 = new Intent(this, XiuGaiDJActivity.class);
                    if (zhidaojiage_int == 0) {
                        if ("".equals(guide_string.getText().toString())) {
                            Toast.makeText(this, "请先输入指导价", Toast.LENGTH_SHORT).show();
                        } else {
                            intent5.putExtra("tid", "2");
                            intent5.putExtra("guide", "" + (int) (Double.parseDouble(guide_string.getText().toString()) * 10000));
                            String string = chengyijin_string.getText().toString();
                            // An empty label first gets a default. The substring drops the
                            // one-character currency sign and the five characters after the
                            // amount, so the default label of length 10 yields substring(1, 5),
                            // its four digits.
                            if ("".equals(string)) chengyijin_string.setText("￥2000元[修改]");
                            intent5.putExtra("dinjin", chengyijin_string.getText().toString().substring(1, chengyijin_string.getText().toString().length() - 5));
                            startActivityForResult(intent5, 5);
                        }
                    } else {
                        intent5.putExtra("tid", "2");
                        intent5.putExtra("guide", "" + zhidaojiage_int);
                        String string = chengyijin_string.getText().toString();
                        if ("".equals(string)) chengyijin_string.setText("￥2000元[修改]");
                        intent5.putExtra("dinjin", chengyijin_string.getText().toString().substring(1, chengyijin_string.getText().toString().length() - 5));
                        startActivityForResult(intent5, 5);
                    }
                } else Toast.makeText(this, "定金不可修改", Toast.LENGTH_SHORT).show();
                break;
            case R.id.jisu_xiaoche_publish_xieyi:
                Intent intent7 = new Intent(this, ProtocolActivity.class);
                // The terms screen returns "accept" under code 100 when the user agrees, which
                // ticks the checkbox.
                intent7.putExtra("key", MyUtils.url_online);
                startActivityForResult(intent7, 100);
                break;
            case R.id.putong_fragment_send:
                // Stays disabled until publish or send finishes. Each validation failure and each
                // network error turns it back on, which blocks a double submit.
                mButtom.setClickable(false);
                publish();
                break;
            case R.id.xunche_pop_close:
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                window.dismiss();
                break;
            case R.id.xunche_baojia_activity_youhui_dianshu:
                // Each mode button clears the input, resets the shown price to the guide,
                // highlights itself and attaches a fresh watcher for its mode. Watchers are never
                // removed, so those from earlier taps stay on tiaojia; each checks unit first, so
                // only watchers of the current mode act.
                unit = "4";
                tiaojia.setText("");
                tiaojia.setHint("请输入优惠点数");
                pop_unit.setText("点");
                pop_stat.setVisibility(View.VISIBLE);
                setColor(1);
                chengjiaojia.setText(guide + "万元");
                pop_stat.setText("下");
                pre2(guide);
                break;
            case R.id.xunche_baojia_activity_youhui_jine:
                unit = "2";
                tiaojia.setText("");
                tiaojia.setHint("请输入优惠金额");
                pop_unit.setText("万元");
                pop_stat.setVisibility(View.VISIBLE);
                setColor(2);
                chengjiaojia.setText(guide + "万元");
                pop_stat.setText("下");
                pre(guide);
                break;
            case R.id.xunche_baojia_activity_jiajia_jine:
                unit = "3";
                tiaojia.setText("");
                tiaojia.setHint("请输入加价金额");
                pop_unit.setText("万元");
                pop_stat.setVisibility(View.VISIBLE);
                setColor(3);
                chengjiaojia.setText(guide + "万元");
                pop_stat.setText("上");
                add(guide);
                break;
            case R.id.xunche_baojia_activity_zhijie:
                // Direct mode hides the up/down label, because no offset from the guide applies.
                unit = "1";
                tiaojia.setText("");
                tiaojia.setHint("请输入直接价格");
                pop_unit.setText("万元");
                chengjiaojia.setText(guide + "万元");
                pop_stat.setVisibility(View.GONE);
                setColor(4);
                pre3(guide);
                break;
            case R.id.xunche_pop_submit:
                // The popup's confirm button validates the shown price and copies it to the form.
                setNum();
                break;
        }
    }

    private void showPopWindow() {
        // Builds a new popup view on every open and rebinds the popup fields to it, so the
        // watchers added below belong to that view alone.
        View view = LayoutInflater.from(this).inflate(R.layout.view_xun_che_bao_jia_popwindow, null);
        guideprice = view.findViewById(R.id.xunche_baojia_activity_zhidao_price);
        youhuiDianshu = view.findViewById(R.id.xunche_baojia_activity_youhui_dianshu);
        jiajiaJine = view.findViewById(R.id.xunche_baojia_activity_jiajia_jine);
        youhuiJine = view.findViewById(R.id.xunche_baojia_activity_youhui_jine);
        zhijie = view.findViewById(R.id.xunche_baojia_activity_zhijie);
        pop_stat = view.findViewById(R.id.xunche_baojia_activity_pop_stat);
        pop_unit = view.findViewById(R.id.xunche_pop_unit);
        tiaojia = view.findViewById(R.id.xunche_baojia_activity_tiaojia);
        close = view.findViewById(R.id.xunche_pop_close);
        submit = view.findViewById(R.id.xunche_pop_submit);
        chengjiaojia = view.findViewById(R.id.xunche_pop_chengjiaojia);
        tiaojia.setFocusable(true);
        tiaojia.setFocusableInTouchMode(true);
        tiaojia.requestFocus();
        youhuiDianshu.setOnClickListener(this);
        jiajiaJine.setOnClickListener(this);
        youhuiJine.setOnClickListener(this);
        zhijie.setOnClickListener(this);
        close.setOnClickListener(this);
        submit.setOnClickListener(this);
        tiaojia.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }

            @Override
            public void afterTextChanged(Editable edt) {
                // Same two-decimal cap as the guide field; no dot, or a dot at index 0, returns
                // without change.
                String temp = edt.toString();
                int posDot = temp.indexOf(".");
                if (posDot <= 0) return;
                if (temp.length() - posDot - 1 > 2) {
                    edt.delete(posDot + 3, posDot + 4);
                }
            }
        });
        guideprice.setText(priceguide.getText().toString().trim() + "万元");
        // With no saved price the popup opens in direct mode at the guide price. Otherwise
        // callOnClick replays the saved mode's branch of onClick, which clears the input and
        // attaches that mode's watcher. Writing the saved tag value afterwards runs that watcher,
        // which recomputes the shown price.
        if ("".equals(baojia_str.getText().toString())) {
            chengjiaojia.setText(priceguide.getText().toString().trim() + "万元");
            unit = "1";
            pre3("" + guide);
        } else {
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

        window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the input can take the keyboard. The activity dims to half alpha while the
        // popup is open, and onDismiss restores full alpha.
        window.setFocusable(true);
        window.setClippingEnabled(false);
        ColorDrawable dw = new ColorDrawable(0xffffffff);
        window.setBackgroundDrawable(dw);
        backgroundAlpaha(this, 0.5f);
        window.setContentView(view);
        window.setOutsideTouchable(true);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Anchored at the top, 23 dp down after MyUtils.dip2px converts it.
        window.showAtLocation(view, Gravity.TOP, 0, MyUtils.dip2px(this, 23));
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpaha(ZiYingPublishActivity.this, 1f);
            }
        });
    }

    public void backgroundAlpaha(Activity context, float bgAlpha) {
        // Dims the whole activity window by setting its alpha: 0.5 while the popup is open, 1
        // after.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    public void setNum() {
        // Cuts the two-character unit suffix off the shown price before parsing, so a price shown
        // as 21.50 plus suffix parses to 21.5. Anything under 0.01 is refused.
        Double num = Double.parseDouble(chengjiaojia.getText().toString().substring(0, chengjiaojia.getText().length() - 2));
        if (num < 0.01) {
            Toast.makeText(this, "成交价不能低于0.01万元", Toast.LENGTH_SHORT).show();
            return;
        }
        if ("".equals(tiaojia.getText().toString())) {
            Toast.makeText(this, "请输入报价金额", Toast.LENGTH_SHORT).show();
        } else {
            // Rejects an integer part longer than one digit that starts with zero: "05.5" splits
            // to "05" and is refused, while "0.5" passes.
            String[] strs = MyUtils.stringsplit(tiaojia.getText().toString(), "\\.");
            String strhead = strs[0];
            if (strhead.length() > 1) {
                String lst = strhead.substring(0, 1);
                if ("0".equals(lst)) {
                    Toast.makeText(this, "输入的报价无效，请重新输入", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // The popup result reaches baojia_str's text only here. Its tag was already set by the
            // mode watcher and holds the raw input, which publish sends as wmut.
            baojia_str.setText(chengjiaojia.getText());
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            window.dismiss();
        }
    }

    private void publish() {
        // Checks each field in turn and stops at the first gap with a toast, turning the send
        // button back on. Price, deposit and agreement are checked before the request map is
        // built; the guide price is checked while building it.
        String carinfor_str = carInfore.getText().toString().toString();
        if (TextUtils.isEmpty(carinfor_str)) {
            MyUtils.titleToast(this, "请选填车辆信息");
            mButtom.setClickable(true);
            return;
        }
        String color_str = outAndIn.getText().toString().toString();
        if (TextUtils.isEmpty(color_str)) {
            MyUtils.titleToast(this, "请选填外观内饰");
            mButtom.setClickable(true);
            return;
        }
        String stat_str = (String) carState_require.getTag();
        if (TextUtils.isEmpty(stat_str)) {
            MyUtils.titleToast(this, "请选填车辆状态");
            mButtom.setClickable(true);
            return;
        }
        String piaozhong_str = piaozhong.getText().toString().toString();
        if (TextUtils.isEmpty(piaozhong_str)) {
            MyUtils.titleToast(this, "请填写票种要求");
            mButtom.setClickable(true);
            return;
        }
        String saleSpace_str = saleSpace.getText().toString().toString();
        if (TextUtils.isEmpty(saleSpace_str)) {
            MyUtils.titleToast(this, "请选填销售区域");
            mButtom.setClickable(true);
            return;
        }
        if ("".equals(baojia_str.getText().toString())) {
            MyUtils.titleToast(this, "请先填写售价");
            mButtom.setClickable(true);
            return;
        }
        if (TextUtils.isEmpty(dingjin)) {
            MyUtils.titleToast(this, "请先填写需支付定金");
            mButtom.setClickable(true);
            return;
        }
        String les = kucun.getAmount() + "";
        if (TextUtils.isEmpty(les)) {
            MyUtils.titleToast(this, "请先填写库存数量");
            mButtom.setClickable(true);
            return;
        }
        if (TextUtils.isEmpty(publishTime.getText().toString().trim())) {
            MyUtils.titleToast(this, "请先选填发布有效期");
            mButtom.setClickable(true);
            return;
        }
        // The shown price keeps its two-character suffix, so the suffix is cut off before parsing.
        Double number = Double.parseDouble(baojia_str.getText().toString().substring(0, baojia_str.getText().length() - 2));
        if (number < 0.01) {
            Toast.makeText(this, "报价不能低于0.01万元", Toast.LENGTH_SHORT).show();
            mButtom.setClickable(true);
            return;
        }
        // Without agreement the form is not sent. The dialog offers the terms screen, whose accept
        // result under code 100 ticks the box.
        if (!tag) {
            AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("提醒").setMessage("您尚未阅读《在线交易协议》，请先阅读并同意该条款！").setPositiveButton("去阅读", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent1 = new Intent(ZiYingPublishActivity.this, ProtocolActivity.class);
                    intent1.putExtra("key", MyUtils.url_online);
                    startActivityForResult(intent1, 100);
                }
            }).setNegativeButton("取消", null).create();
            alertDialog.show();
            mButtom.setClickable(true);
            return;
        }
        String url;
        try {
            url = "http://m.2.carmarket.example/default/bss/sell.json?do=save&ticket=" + MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // A fresh random number goes into each save request as random.
        int i = new Random().nextInt();
        final Map<String, String> map = new HashMap<>();
        map.put("random", i + "");
        // An empty sid is posted as "0", the new-listing value.
        if (TextUtils.isEmpty(sid)) sid = "0";
        map.put("sid", sid);
        map.put("tid", tid + "");
        map.put("direct", direct + "");
        map.put("cinfo1", json);
        map.put("cinfo2", color);
        // area is sent as the displayed area text.
        map.put("area", saleSpace.getText().toString());
        map.put("itype", (String) piaozhong.getTag());
        map.put("cstat", (String) carState_require.getTag());
        if (zhidaojiage_int == 0) {
            Toast.makeText(this, "请先填写指导价", Toast.LENGTH_SHORT).show();
            mButtom.setClickable(true);
            return;
        }
        map.put("guide", zhidaojiage_int + "");
        // countpri is in popup units. Scaled by 10000 as a double, "23.50" becomes 235000.0 and is
        // sent as that string.
        Double count = Double.valueOf(Double.parseDouble(countpri)) * 10000;
        map.put("wamt", count + "");
        map.put("wunit", unit + "");
        // In amount and direct modes the raw input in baojia_str's tag is scaled by 10000, like
        // wamt. In points mode ("4") the points go unscaled.
        if (!unit.equals("4")) {
            Double jiadouble = Double.valueOf(Double.parseDouble((String) baojia_str.getTag())) * 10000;
            map.put("wmut", jiadouble + "");
        } else
            map.put("wmut", (String) baojia_str.getTag());
        map.put("bamt", dingjin);
        map.put("cnt", kucun.getAmount() + "");
        map.put("vspell", (String) publishTime.getTag());
        map.put("spt", new JSONArray(sptlist) + "");
        map.put("rmk", beizhu.getText().toString().trim() + "");
        // A list holding only the placeholder means no images. Otherwise imgnum starts at the list
        // size minus one for the placeholder. Three-key server entries go straight into list, and
        // each local path is uploaded with its own callback. Example: [local a, server b,
        // placeholder] gives imgnum 2; b is added at once, and a's upload response brings list to
        // 2 and triggers send.
        if (imgslist.size() > 1) {
            dialog = new ProgressDialog(this);
            dialog.setMessage("正在发布，请稍候！");
            dialog.show();
            flag = true;
            list.clear();
            imgnum = imgslist.size();
            for (int j = 0; j < imgslist.size(); j++) {
                if (imgslist.get(j).size() == 3) {
                    list.add(imgslist.get(j));
                } else {
                    String str = imgslist.get(j).get("path");
                    if (str.equals("addflag"))
                        imgnum--;
                    else {
                        // Uploads can finish in any order, so list order need not match the grid.
                        // An upload error cancels the dialog and re-enables sending. A response
                        // with no data object, or JSON that will not parse, adds nothing, so the
                        // count is never reached and nothing is sent.
                        MyUtils.getPicUrlJson(this, str, j, new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                dialog.cancel();
                                MyUtils.titleToast(ZiYingPublishActivity.this, "图片上传异常");
                                mButtom.setClickable(true);
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Map<String, String> mapss;
                                try {
                                    JSONObject data = new JSONObject(response).optJSONObject("data");
                                    if (data == null) {
                                        MyUtils.titleToast(ZiYingPublishActivity.this, "图片上传异常");
                                        mButtom.setClickable(true);
                                        return;
                                    }
                                    mapss = new HashMap<>();
                                    mapss.put("src", data.optString("src"));
                                    mapss.put("name", data.optString("name"));
                                    mapss.put("md5", data.optString("md5"));
                                    list.add(mapss);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The response that brings list up to imgnum posts the form.
                                if (list.size() == imgnum) {
                                    map.put("imgpack", new JSONArray(list) + "");
                                    dialog.cancel();
                                    send(url, map);
                                }
                            }
                        });
                    }
                }
            }
            // Covers the case where every image is already on the server: no upload ran, the count
            // is already met, and the form is posted here.
            if (list.size() == imgnum) {
                map.put("imgpack", new JSONArray(list) + "");
                dialog.cancel();
                send(url, map);
            }
        } else {
            // With no images, imgpack is the JSON array of list as it stands.
            map.put("imgpack", new JSONArray(list) + "");
            send(url, map);
        }
    }

    private void send(final String url, Map<String, String> map) {
        // Posts the form through MyUtils.jSON. An ecode other than "0" shows etext and re-enables
        // sending. On "0" the response goes to MyUtils.lastJson with a message chosen by sid; the
        // screen then opens XiaoCheManagerActivity, hides the keyboard and finishes.
        MyUtils.jSON(this, true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                MyUtils.titleToast(ZiYingPublishActivity.this, "网络异常，请稍后重试");
                mButtom.setClickable(true);
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject object;
                try {
                    object = new JSONObject(response);
                    if (!object.optString("ecode").equals("0")) {
                        String etext = object.optString("etext");
                        MyUtils.titleToast(ZiYingPublishActivity.this, etext);
                        mButtom.setClickable(true);
                    } else {
                        if ("0".equals(sid)) MyUtils.lastJson(ZiYingPublishActivity.this, response, "发布成功");
                        else MyUtils.lastJson(ZiYingPublishActivity.this, response, "修改成功");
                        startActivity(new Intent(ZiYingPublishActivity.this, XiaoCheManagerActivity.class));
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                        }
                        mButtom.setClickable(true);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Guide price scaled by 10000 and cast to int. 0 means none entered: it blocks the price popup
     * and publish, and makes the deposit screen read guide_string instead.
     */
    private int zhidaojiage_int;

    private void initData() {
        // Edit mode only. Signs sid, ticket and random with MyUtils.getMd5 and sends all four in
        // the query. A response goes to json(); a network error leaves the form empty.
        String ticket;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        int i = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("sid", sid);
        map.put("ticket", ticket);
        map.put("random", i + "");
        String url = "http://m.2.carmarket.example/default/bss/sell.json?do=act&ticket=" + ticket + "&sid=" + sid + "&random=" + i + "&sign=" + MyUtils.getMd5(map);
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                json(response);
            }
        });
    }

    private String zhidaojiage;

    private void json(String response) {
        // Fills the whole form from an object of the form {data: {...}}, whether it came from the
        // server in edit mode or from the json extra. A missing required array, or a cinfo1 with
        // fewer than three elements, throws JSONException. That stops filling at that point and
        // only prints the trace.
        try {
            JSONObject object = new JSONObject(response);
            JSONObject data = object.getJSONObject("data");
            direct = data.optInt("direct");
            JSONArray cinfo1 = data.getJSONArray("cinfo1");
            json = cinfo1.toString();
            // Element 2 of cinfo1 carries the car id and an optional after value.
            id = cinfo1.getJSONObject(2).optString("id");
            StringBuffer style = new StringBuffer();
            for (int i = 0; i < cinfo1.length(); i++) {
                style.append(cinfo1.getJSONObject(i).optString("text") + " ");
            }
            // When after is present the car has a known guide price, which is appended to the
            // label, and the manual guide entry is hidden. Otherwise guide_string gets data.guide
            // divided by 10000, so 255000 becomes "25.5", and its watcher copies that into
            // priceguide.
            if (!cinfo1.getJSONObject(2).isNull("after")) {
                guide_arae.setVisibility(View.GONE);
                style.append("  指导价:" + cinfo1.getJSONObject(2).optString("after"));
            } else {
                guide_arae.setVisibility(View.VISIBLE);
                guide_string.setText(data.optDouble("guide") / 10000 + "");
            }
            carInfore.setText(style.toString());
            JSONArray cinfo2 = data.getJSONArray("cinfo2");
            this.color = cinfo2.toString();
            StringBuffer color = new StringBuffer();
            for (int j = 0; j < cinfo2.length(); j++) {
                color.append(cinfo2.getJSONObject(j).optString("text") + "  ");
            }
            outAndIn.setText(color.toString());
            saleSpace.setText(data.optString("area"));
            // itype codes 1 to 5 map to labels; any other code sets the tag and leaves the text
            // unchanged.
            int itype = data.optInt("itype");
            piaozhong.setTag(itype + "");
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
            // cstat 1 checks songche; any other value checks ziti and stores tag "2".
            int cstat = data.optInt("cstat");
            if (cstat == 1) {
                songche.setChecked(true);
                carState_require.setTag("1");
            } else {
                ziti.setChecked(true);
                carState_require.setTag("2");
            }
            // The server stores amounts scaled by 10000, and they are divided back for display:
            // guide 255000 shows as 25.5, and wamt 235000 gives countpri "23.5".
            zhidaojiage_int = (int) data.optDouble("guide");
            priceguide.setText(data.optDouble("guide") / 10000 + "");
            guide = priceguide.getText().toString();
            countpri = (data.optDouble("wamt") / 10000 + "");
            unit = data.optString("wunit");
            // wmut is divided back only outside points mode, mirroring how publish scales it.
            if (!"4".equals(unit)) {
                baojia_str.setTag((data.optDouble("wmut") / 10000) + "");
            } else
                baojia_str.setTag(data.optString("wmut"));
            baojia_str.setText((Double.parseDouble(countpri)) + "万元");
            // The deposit is kept as an integer string. The edit marker is appended only for a new
            // listing, matching the rule in the deposit click handler.
            dingjin = (int) data.optDouble("bamt") + "";
            if ("0".equals(sid))
                chengyijin_string.setText("¥" + dingjin + "元[修改]");
            else
                chengyijin_string.setText("¥" + dingjin + "元");
            kucun.setAmount(data.optInt("cnt"));
            int vspell = data.optInt("vspell");
            publishTime.setTag(vspell + "");
            // vspell codes 1 to 5 map to labels; any other code sets only the tag.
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
            // Each server image is inserted at index 0, ahead of the placeholder, so the grid
            // shows them in reverse array order.
            if (!data.isNull("imgpack")) {
                JSONArray img = data.getJSONArray("imgpack");
                for (int index = 0; index < img.length(); index++) {
                    JSONObject object1 = img.getJSONObject(index);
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

    private void pre(String n) {
        // Watcher for mode "2": the price is the base minus the input, formatted with two decimals
        // and floored at 0, so base "25" with input 3 gives "22.00". An input above the base is
        // replaced by base minus 0.01; that setText reruns the watcher with the new value, so this
        // pass returns early. Input that will not parse, including empty, shows the base price and
        // stores the base in the tag.
        tiaojia.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if ("2".equals(unit)) {
                    String s = tiaojia.getText().toString().trim();
                    try {
                        double v = Double.parseDouble(s);
                        double v1 = Double.parseDouble(n);
                        if (v > v1) {
                            tiaojia.setText(v1 - 0.01 + "");
                            v = v1 - 0.01;
                            Toast.makeText(ZiYingPublishActivity.this, "优惠金额不能大于等于指导价", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        pri = "" + (v1 - v);
                        countpri = new DecimalFormat("0.00").format(v1 - v < 0 ? 0 : v1 - v);
                        pop_stat.setText("下");
                        baojia_str.setTag(s);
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

    private void pre2(String n) {
        // Watcher for mode "4": the input is percentage points off the base, and the price is (100
        // - v) × base / 100, so base 20 with 5 points gives 19.00. Points above 100 are set back
        // to 100 and the pass goes on with 100. The tag keeps the raw points.
        tiaojia.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if ("4".equals(unit)) {
                    // Keeps the caret at the end after the rewrites below.
                    tiaojia.setSelection(tiaojia.getText().length());

                    String s = tiaojia.getText().toString().trim();
                    try {
                        double v = Double.parseDouble(s);
                        double v1 = Double.parseDouble(n);
                        if (v > 100) {
                            Toast.makeText(ZiYingPublishActivity.this, "优惠点数不能大于100", Toast.LENGTH_SHORT).show();
                            tiaojia.setText("100");
                            v = 100;
                        }
                        pri = (100 - v) * v1 / 100 + "";
                        Double num = Double.parseDouble(pri);
                        // A price under 0.01 rewrites the input to the points that give exactly
                        // 0.01, (1 - 0.01 / base) × 100, which is 99.95 for base 20. That setText
                        // reruns the watcher, which computes the price from the new points.
                        if (num < 0.01) {
                            Toast.makeText(ZiYingPublishActivity.this, "成交价不能低于0.01万元", Toast.LENGTH_SHORT).show();
                            num = 0.01;
                            tiaojia.setText(((1 - num / v1) * 100) + "");
                        } else {
                            countpri = new DecimalFormat("0.00").format((100 - v) * v1 / 100 < 0 ? 0 : (100 - v) * v1 / 100);
                            pop_stat.setText("下");
                            baojia_str.setTag(s);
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

    private void add(String n) {
        // Watcher for mode "3": the price is the base plus the input, so base 20 with 1.5 gives
        // "21.50". The cap compares against the guide field rather than n. A capped value is
        // written back, which reruns the watcher.
        tiaojia.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if ("3".equals(unit)) {
                    String s = tiaojia.getText().toString().trim();
                    try {
                        double v = Double.parseDouble(s);
                        double v1 = Double.parseDouble(n);
                        if (v > Double.parseDouble(guide)) {
                            tiaojia.setText(Double.parseDouble(guide) + "");
                            Toast.makeText(ZiYingPublishActivity.this, "加价金额不得超过指导价的100%", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        pri = (v1 + v) + "";
                        countpri = new DecimalFormat("0.00").format((v1 + v) > 0 ? v1 + v : 0);
                        pop_stat.setText("上");
                        baojia_str.setTag(s);
                        chengjiaojia.setText(countpri + "万元");
                    } catch (Exception e) {
                        pop_stat.setText("上");
                        chengjiaojia.setText(n + "万元");
                        baojia_str.setTag(n);
                    }
                }
            }
        });
    }

    private void pre3(final String n) {
        // Watcher for mode "1": the input is the price itself, capped at twice the guide; with
        // guide 20, an input of 45 is replaced by "40.0", which reruns the watcher. Below the cap
        // the raw text becomes both the tag and countpri, so empty input leaves countpri empty and
        // shows only the suffix.
        tiaojia.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if ("1".equals(unit)) {
                    String s = tiaojia.getText().toString().trim();
                    try {
                        if (!"".equals(s) && Double.parseDouble(s) > Double.parseDouble(guide) * 2) {
                            tiaojia.setText(Double.parseDouble(guide) * 2 + "");
                            Toast.makeText(ZiYingPublishActivity.this, "直接报价金额不得超过指导价的100%", Toast.LENGTH_SHORT).show();
                        } else {
                            baojia_str.setTag(s);
                            countpri = s;
                            chengjiaojia.setText(s + "万元");
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private String getGuide(String json) {
        // Returns the after value of element 2 of the car-info array. It returns "" when the key
        // is missing or the JSON will not parse, and onActivityResult treats "" as no known guide
        // price.
        String s = "";
        try {
            JSONArray array = new JSONArray(json);
            JSONObject o1 = array.getJSONObject(2);
            s = o1.optString("after");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return s;
    }

    private void setColor(int i) {
        // Gives the chosen mode button the white background and greys the other three. As onClick
        // passes them, 1 is points off, 2 the subtracted amount, 3 the added amount and 4 the
        // direct price.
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

    private void addPic() {
        // Asks for storage permission with request code 100 before opening the image selector. The
        // number of free slots is 9 minus the images already listed: three images plus the
        // placeholder make size 4, which leaves 6. Picked paths come back in onActivityResult
        // under code 66. A permanent denial shows the library's settings dialog with code 400.
        AndPermission.with(this)
                .requestCode(100)
                .permission(Permission.STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        int selnum = 9 - (imgslist.size() - 1);
                        ImageSelectorActivity.start(ZiYingPublishActivity.this, selnum, 1, false, true, false);
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        if (requestCode == 100) {
                            if (AndPermission.hasAlwaysDeniedPermission(ZiYingPublishActivity.this, deniedPermissions))
                                AndPermission.defaultSettingDialog(ZiYingPublishActivity.this, 400).show();
                        }
                    }
                })
                .start();
    }

    private void initdinjin(String guide) {
        // Looks up the deposit range for a scaled guide price and takes its min as the default
        // deposit, dropping ".00", so "3000.00" becomes "3000". Only ecode "0" changes anything;
        // errors are ignored and dingjin keeps its value.
        Random random = new Random();
        int i = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("ticket", "");
        map.put("random", "" + i);
        map.put("guide", guide);
        String url = "http://m.2.carmarket.example/default/bss/sell.json?do=between_bamt";
        MyUtils.getHttps(this, true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    JSONObject data = object.optJSONObject("data");
                    if (object.optString("ecode").equals("0")) {
                        String minstr = data.optString("min");
                        String minstr1 = minstr.replace(".00", "");
                        chengyijin_string.setText("¥" + minstr1 + "元[修改]");
                        dingjin = minstr1;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every branch reads extras, so a result without data is ignored entirely.
        if (data != null) {
            //车辆信息
            if (requestCode == 0) {
                id = data.getStringExtra("id");
                final String result = data.getStringExtra("result");
                json = data.getStringExtra("json");
                // A car with an after value gets its guide price from MyUtils.getZhiDaoJia;
                // without one, the manual guide entry is shown for the user to type.
                final String guideprice = getGuide(json);
                carInfore.setText(result);
                if ("".equals(guideprice))
                    guide_arae.setVisibility(View.VISIBLE);
                else {
                    guide_arae.setVisibility(View.GONE);
                    MyUtils.getZhiDaoJia(this,id, new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // The string response is the display guide price. The int callback
                            // argument, named id and shadowing the field, becomes zhidaojiage_int.
                            // The callback then fetches the default deposit for that value and
                            // clears color, the outAndIn text and the saved price, because those
                            // were chosen for the previous car.
                            priceguide.setText(response);
                            zhidaojiage_int = id;
                            guide = response;
                            zhidaojiage = response;
                            carInfore.setText(result + "  指导价: " + response + " 万");
                            initdinjin(zhidaojiage_int + "");
                            //车辆信息改变 重置外观内饰及报价信息
                            color = "";
                            outAndIn.setText("");
                            baojia_str.setTag("");
                            baojia_str.setText("");
                        }
                    });
                }
            }
            //销车区域
            if (requestCode == 3) {
                String result = data.getStringExtra("result");
                // publish sends the area text, not this id, as area.
                saleSpace_id = data.getStringExtra("id");
                saleSpace.setText(result);
            }
            //外观内饰
            if (requestCode == 1) {
                String result = data.getStringExtra("result");
                // color holds the JSON that publish sends as cinfo2; the label is for display
                // only.
                color = data.getStringExtra("json");
                outAndIn.setText(result);
            }
            //定金
            if (requestCode == 5) {
                if (requestCode == 5) {
                    String result = data.getStringExtra("dingjin");
                    // Stored in dingjin, which publish sends as bamt.
                    dingjin = result;
                    chengyijin_string.setText("¥" + result + "元[修改]");
                }
            }
            if (requestCode == 100) {
                String string = data.getStringExtra("result");
                if ("accept".equals(string)) {
                    // Ticking the box runs its listener, which sets tag.
                    mCheckBox.setChecked(true);
                }
            }
            if (resultCode == RESULT_OK && requestCode == 66) {
                //获取选择器返回的数据
                ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
                // Each picked path is inserted at index 0, so the placeholder stays last and the
                // last path in the result ends up first.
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
     * 申请权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1001 is for the gallery picker: when granted it opens the picker under code 1010,
        // and when denied it offers the system app settings screen. Other codes go to the default
        // handling.
        switch (requestCode) {
            case 1001:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(i, 1010);
                } else {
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
     * Grid adapter over imgslist; its list is the same object, so changes made through imgslist
     * show on the next draw. Its handlers change the list and then post message 100 to rebuild.
     */
    class MyAdapter extends BaseAdapter {
        private boolean isShowDelete;
        private int clickItemIndex = -1;
        private List icons;
        private LayoutInflater inflater;
        private Context context;
        private ImageView img;
        private View deleteView;

        public MyAdapter(Context context, List icons) {//实例化数据
            inflater = LayoutInflater.from(context);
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

        /**
         * 点击条目position
         *
         * @param postion
         */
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

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            //首先判断convertView是否为空如果为空则使用LayoutInflater去加载布局，反之不需要重新加载，以提高效率
            //复用的时候只需要重新设置数据即可
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_qun_gridview, null);
                viewHolder = new ViewHolder();
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.qun_ziyuan_img_src);
                //获取到布局右上角的那个布局
                viewHolder.dele = (ImageView) convertView.findViewById(R.id.qun_ziyuan_imv_dele);
                viewHolder.addview = (TextView) convertView.findViewById(R.id.qun_ziyuan_activity_add_pic);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            Map<String, String> str = (Map<String, String>) icons.get(position);
            if (str.containsKey("path")) {
                String path = str.get("path");
                if (path.equals("addflag")) {
                    viewHolder.icon.setVisibility(View.GONE);
                    viewHolder.dele.setVisibility(View.GONE);
                    // Position 9 means nine images are already listed. The placeholder is removed
                    // and the grid rebuilt, which caps the grid at nine images.
                    if (position == 9) {
                        viewHolder.addview.setVisibility(View.GONE);
                        convertView.setVisibility(View.GONE);
                        imgslist.remove(position);
                        mHandler.sendEmptyMessage(100);
                    } else {
                        //+号框
                        viewHolder.addview.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                addPic();
                            }
                        });
                    }

                } else {
                    viewHolder.addview.setVisibility(View.GONE);
                    // Decodes the local file within p pixels in both directions.
                    Bitmap bitmap = MyUtils.getBitmap(path, p, p);
                    viewHolder.icon.setImageBitmap(bitmap);
                    viewHolder.icon.setClickable(false);
                    viewHolder.dele.setVisibility(View.VISIBLE);

                    if (viewHolder.dele.getVisibility() == View.VISIBLE) {
                        viewHolder.dele.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Removes this cell's entry, then re-adds the placeholder at the
                                // end if the last entry is not one; this restores the add cell
                                // after the nine-image cap removed it.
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
            } else if (str.containsKey("src")) {
                // A server src is a path, appended to the fixed host.
                String src = "http://m.2.carmarket.example" + str.get("src");
                Picasso.with(ZiYingPublishActivity.this).load(src).into(viewHolder.icon, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                    }
                });
                viewHolder.addview.setVisibility(View.GONE);
                viewHolder.icon.setClickable(false);
                viewHolder.dele.setVisibility(View.VISIBLE);
                if (viewHolder.dele.getVisibility() == View.VISIBLE) {
                    viewHolder.dele.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Same delete rule as for local images: remove the entry, and restore
                            // the trailing placeholder if it is missing.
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
            return convertView;
        }
    }

    /**
     * Holds a cell's views, so a recycled convertView is not searched again.
     */
    class ViewHolder {
        ImageView icon, dele;
        TextView addview;
    }
}
