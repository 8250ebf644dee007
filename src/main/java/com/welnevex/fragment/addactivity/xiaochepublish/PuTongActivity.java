/*
 * Lets a seller publish a new car-for-sale listing or edit an existing one, collecting car model,
 * colors, sale area, invoice type, delivery method, guide price, quoted price, deposit, stock,
 * validity, remark tags and photos, then posting them to the sell endpoint. A "sid" extra selects
 * edit mode, which fetches the listing through initData and fills the form in json(); otherwise a
 * "json" extra prefills the form or defaults are set. The price popup has four modes, and each
 * installs a TextWatcher on tiaojia that computes countpri and tags baojia_str with the raw input,
 * which publish later reads. imgslist is shared by the grid adapter, its delete buttons, the image
 * picker result and publish, and keeps an "addflag" placeholder as its last entry. Message 100 on
 * mHandler rebuilds the grid adapter.
 */
package com.welnevex.fragment.addactivity.xiaochepublish;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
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

import com.welnevex.AddSuccessActivity;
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

public class PuTongActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout head;
    private TextView title;
    private TextView reset;
    private ImageView back;
    private TextView carInfore;
    private TextView outAndIn;
    private TextView saleSpace;
    private TextView piaozhong;
    private RadioGroup carState_require;
    private RadioButton songche;
    private RadioButton ziti;
    private EditText priceguide;
    private TextView baojia_str;
    private RelativeLayout sale_price;
    private TextView chengyijin_string;
    private AdditionView kucun;
    private TextView publishTime;
    private RelativeLayout carInfore_view;
    private RelativeLayout outAndIn_view;
    private RelativeLayout piaozhong_view;
    private MyGridView gridView;
    private EditText beizhu;
    private RelativeLayout publishTime_view;
    private RelativeLayout saleSpace_view;
    private Button mButtom;
    private TextView zhidao_str;
    private RelativeLayout zhidao_view;
    private CheckBox mCheckBox;
    private TextView xieyi;
    private RelativeLayout chengyijin_line;
    private RelativeLayout baozhen;
    private TextView baozheng;
    private LinearLayout pics;
    private TextView add;

    /**
     * "0" marks a new listing; the reset, car-info and deposit handlers, the deposit label and
     * send all branch on this value.
     */
    private String sid = "0";
    /**
     * Sent unchanged as the "tid" field of every save request.
     */
    private int tid = 1;
    /**
     * Filled from the server's "direct" value in json() and echoed back on save.
     */
    private int direct = 0;

    private ProgressDialog dialog;//发布进度条
    private String dingjin;//定金
    private String id;//车型id
    /**
     * Guide price in units of ten thousand multiplied by 10000 and truncated, e.g. "23.45" gives
     * 234500; 0 means no guide price yet and blocks the price popup and publishing.
     */
    private int zhidaojiage_int;//指导价
    private String zhidaojiage;
    private String json;//车型信息
    private String color;//内饰
    private String saleSpace_id;//销售区域id
    private int p = 500;
    /**
     * Number of images publish must have in list before it sends; placeholders are subtracted from
     * it.
     */
    private int imgnum = 0;
    private Intent intent;
    private boolean flag = true;
    /**
     * Grid entries: {"path": local file} for new photos, {"path": "addflag"} for the add button,
     * or {"src","name","md5"} for images already on the server.
     */
    private List<Map<String, String>> imgslist =new ArrayList<>();
    /**
     * Keyed by grid position; delete handlers remove the position from it.
     */
    private Map<Integer,String> maps;
    private Map<Integer,ImageView> img;
    private String oid = "0";
    private String guide;//指导价
    /**
     * Also selects the popup mode: "1" direct price, "2" discount amount, "3" markup amount, "4"
     * discount points.
     */
    private String unit = "1";//设置成交价单位：1.万元，2.万元，3.万元，4点
    private int addedPicCount;
    private MyAdapter myadapter;
    /**
     * Selected remark tags as {"id","text"} maps; publish serializes the list into the "spt"
     * field.
     */
    private List<Map<String, String>> sptlist = new ArrayList<>();
    /**
     * Metadata of uploaded images collected by publish; its size is compared with imgnum to decide
     * when to send.
     */
    private List<Map<String,String>> list;
    private LinearLayout shoujia_des;
    private PopupWindow window;
    private RelativeLayout guide_area;
    private EditText guide_string;
    private TextView beizhu_sxsc;
    private TextView beizhu_bdb;
    private TextView beizhu_dcdp;
    private TextView beizhu_tcsj;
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
    private TextView chengjiaojia;
    /**
     * Unformatted computed price from the discount and markup watchers.
     */
    private String pri;
    /**
     * Final price in units of ten thousand with two decimals; publish multiplies it by 10000 for
     * "wamt".
     */
    private String countpri;
    private LinearLayout sale1;
    private LinearLayout sale1Des;
    private TextView sat;
    private TextView sta2;
    private TextView num2;
    private LinearLayout pop_stat_view;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pu_tong);
        // Views must be bound before setListener, which attaches listeners to them.
        findViewById();
        setListener();

        maps = new HashMap<>();
        img = new HashMap<>();
        list = new ArrayList<>();

        intent = getIntent();
        // The placeholder is added first so that images later inserted at index 0 by json() or the
        // picker stay in front of it.
        initImage();
        if (intent.hasExtra("sid")) {//修改
            sid = intent.getStringExtra("sid");
            String sale = intent.getStringExtra("sale");
            if (sale == null) {
                sale = "1";
            }
            // The stock counter's minimum comes from the "sale" extra, defaulting to 1; reset
            // later sets the amount back to this minimum.
            kucun.setMin(Integer.parseInt(sale));//获取最小值
            mButtom.setText("修改资源");
            // Only edit mode lets the user type into the guide price field; in publish mode it is
            // filled from the model lookup or from guide_string.
            priceguide.setFocusableInTouchMode(true);
            priceguide.setFocusable(true);
            initData();
        } else {//发布
            mButtom.setText("发布资源");
            priceguide.setFocusable(false);
            priceguide.setFocusableInTouchMode(false);
            if(intent.hasExtra("json")) {
                // Uses the same parser as the server response, so the extra must have the {"data":
                // {...}} shape.
                json(intent.getStringExtra("json"));
            }else {
                // These tags are the values publish sends as cstat, itype and vspell; they match
                // the ones restored by the reset button.
                carState_require.setTag("1");//默认为送车上门
                piaozhong.setTag("2");//默认为店车店票
                publishTime.setTag("2");//默认为３天

                saleSpace_id = "1";//默认为全国
            }
        }


    }


    /**
     * Appends the add-button placeholder and posts message 100 so the grid is rebuilt; reset
     * clears imgslist before calling it again.
     */
    private void initImage() {

        Map<String,String> viewmap = new HashMap<>();
        viewmap.put("path","addflag");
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


        //指导价定义精度
        priceguide.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Cuts input to two decimals and recomputes zhidaojiage_int. For "12.345" the dot is
            // at 2 and three digits follow, so index 5 is deleted giving "12.34"; the delete
            // re-enters this watcher, which then sets 123400. Empty text or a leading dot leaves
            // zhidaojiage_int unchanged.
            @Override
            public void afterTextChanged(Editable s) {
                //删除“.”后面超过2位后的数据

                String temp = s.toString();
                int posDot = temp.indexOf(".");
                if (posDot > 0) {
                    if (temp.length() - posDot - 1 > 2) {
                        s.delete(posDot + 3, posDot + 4);
                    }
                    zhidaojiage_int = (int) (Double.parseDouble(s.toString()) * 10000);
                } else if (posDot < 0 && temp.length() > 0) {
                    zhidaojiage_int = (int) (Double.parseDouble(temp) * 10000);
                }
            }
        });

        // Tag "1" or "2" is what publish sends as "cstat".
        carState_require.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.pu_tong_activity_songcheshangmen:
                        carState_require.setTag("1");//送车上门
                        break;
                    case R.id.pu_tong_activity_shangmentiche:
                        carState_require.setTag("2");//上门提车
                        break;
                }
            }
        });

        guide_string.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // More than five characters clears the field with a toast; the clearing setText
            // re-enters with an empty string, which the empty check skips. Otherwise the value is
            // copied into priceguide (firing its watcher too) and into guide and zhidaojiage, e.g.
            // "25.8" gives zhidaojiage_int 258000.
            @Override
            public void afterTextChanged(Editable s) {
                if (guide_string.length() > 5) {
                    MyUtils.titleToast(PuTongActivity.this,"您输入的价格无效，请重启输入。。。");
                    guide_string.setText("");
                } else {
                    String string = guide_string.getText().toString();
                    if (!"".equals(string)) {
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
                // publish refuses to send while this is false and offers the agreement screen
                // instead.
                tag = b;
            }
        });

        // Each remark tag toggles on click: selecting adds its id and text to sptlist, deselecting
        // removes the first matching id. The ids are "2" here, "6", "4" and "8" for the other
        // three tags.
        beizhu_sxsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int color = beizhu_sxsc.getCurrentTextColor();
                String string = Integer.toHexString(color);

                // The tag counts as unselected when its current text color, as a hex string,
                // equals this fixed value; any other color is treated as selected.
                if (string.equals("ff656565")) {
                    beizhu_sxsc.setTextColor(getResources().getColor(R.color.blue));
                    beizhu_sxsc.setBackgroundResource(R.drawable.shape_dd_activity_item_blue_16);

                    Map<String, String> map = new HashMap<>();
                    map.put("id", "2");
                    map.put("text", beizhu_sxsc.getText().toString());
                    sptlist.add(map);
                } else {
                    beizhu_sxsc.setTextColor(getResources().getColor(R.color.black3));
                    beizhu_sxsc.setBackgroundResource(R.drawable.shape_button_grey16);
                    // Scans only the first four entries, one per possible tag, and removes the
                    // first with this tag's id.
                    for (int i = 0; i < 4; i++) {
                        String listnum = sptlist.get(i).get("id");
                        if ("2".equals(listnum)) {
                            sptlist.remove(i);
                            break;
                        }
                    }
                }

            }
        });

        beizhu_bdb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int color = beizhu_bdb.getCurrentTextColor();
                String string = Integer.toHexString(color);

                // Same toggle as the first tag, using id "6".
                if (string.equals("ff656565")) {
                    beizhu_bdb.setTextColor(getResources().getColor(R.color.blue));
                    beizhu_bdb.setBackgroundResource(R.drawable.shape_dd_activity_item_blue_16);

                    Map<String, String> map = new HashMap<>();
                    map.put("id", "6");
                    map.put("text", beizhu_bdb.getText().toString());
                    sptlist.add(map);
                } else {
                    beizhu_bdb.setTextColor(getResources().getColor(R.color.black3));
                    beizhu_bdb.setBackgroundResource(R.drawable.shape_button_grey16);
                    for (int i = 0; i < 4; i++) {
                        String listnum = sptlist.get(i).get("id");
                        if ("6".equals(listnum)) {
                            sptlist.remove(i);
                            break;
                        }
                    }

                }
            }
        });
        beizhu_dcdp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int color = beizhu_dcdp.getCurrentTextColor();
                String string = Integer.toHexString(color);

                // Same toggle, using id "4".
                if (string.equals("ff656565")) {
                    beizhu_dcdp.setTextColor(getResources().getColor(R.color.blue));
                    beizhu_dcdp.setBackgroundResource(R.drawable.shape_dd_activity_item_blue_16);

                    Map<String, String> map = new HashMap<>();
                    map.put("id", "4");
                    map.put("text", beizhu_dcdp.getText().toString());
                    sptlist.add(map);
                } else {
                    beizhu_dcdp.setTextColor(getResources().getColor(R.color.black3));
                    beizhu_dcdp.setBackgroundResource(R.drawable.shape_button_grey16);
                    for (int i = 0; i < 4; i++) {
                        String listnum = sptlist.get(i).get("id");
                        if ("4".equals(listnum)) {
                            sptlist.remove(i);
                            break;
                        }
                    }
                }
            }
        });
        beizhu_tcsj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int color = beizhu_tcsj.getCurrentTextColor();
                String string = Integer.toHexString(color);
                // Same toggle, using id "8".
                if (string.equals("ff656565")) {
                    beizhu_tcsj.setTextColor(getResources().getColor(R.color.blue));
                    beizhu_tcsj.setBackgroundResource(R.drawable.shape_dd_activity_item_blue_16);

                    Map<String,String> map = new HashMap<>();
                    map.put("id","8");
                    map.put("text",beizhu_tcsj.getText().toString());
                    sptlist.add(map);
                } else {
                    beizhu_tcsj.setTextColor(getResources().getColor(R.color.black3));
                    beizhu_tcsj.setBackgroundResource(R.drawable.shape_button_grey16);
                    for (int i = 0; i < 4; i++) {
                        String listnum = sptlist.get(i).get("id");
                        if ("8".equals(listnum)) {
                            sptlist.remove(i);
                            break;
                        }
                    }
                }

            }
        });


    }
    /**
     * No-argument overload; each inner call resolves to the Activity's findViewById(int). Popup
     * views are not bound here but in showPopWindow.
     */
    private void findViewById() {

        head = findViewById(R.id.pt_xiaoche_publish_title_head);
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
        guide_area = findViewById(R.id.putong_fragment_guide);
        guide_string = findViewById(R.id.putong_fragment_guide_string);
        beizhu_sxsc = findViewById(R.id.item_xunche_beizhu_sxsc);
        beizhu_bdb = findViewById(R.id.item_xunche_beizhu_bdb);
        beizhu_dcdp = findViewById(R.id.item_xunche_beizhu_dcdp);
        beizhu_tcsj = findViewById(R.id.item_xunche_beizhu_tcsj);
    }

    @Override
    public void onClick(View view) {
        // Handles both page views and popup views; the close, mode and submit buttons are
        // registered in showPopWindow.
        switch (view.getId()) {
            case R.id.pt_xiaoche_publish_back:
                finish();
                break;
            case R.id.jisu_xiaoche_publish_reset:
                // Car info, model json and id, deposit and guide price are cleared only for a new
                // listing, since edit mode does not allow changing them; the other fields go back
                // to the same defaults as onCreate.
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
                // Stock returns to the minimum set from the "sale" extra, not to zero.
                int kcnum = kucun.getMin();
                kucun.setAmount(kcnum);

                publishTime.setTag("2");
                publishTime.setText("3天");

                beizhu.setText("");

                color = "";
                // Clearing drops server images too; initImage puts the placeholder back and
                // triggers a grid rebuild.
                imgslist.clear();
                initImage();
                break;

            case R.id.putong_fragment_car_infor:
                // Request code 0 is handled in onActivityResult, which also looks up the guide
                // price and minimum deposit.
                if ("0".equals(sid)) {
                    intent = new Intent(this, CarInforActivity.class);
                    intent.putExtra("i", 4);
                    startActivityForResult(intent, 0);
                } else {
                    Toast.makeText(PuTongActivity.this, "车辆信息不可修改", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.putong_fragment_out_in:
                 // Colors depend on the chosen model, so the model id must be set first; result
                 // arrives under request code 1.
                 if (TextUtils.isEmpty(id)) {
                    MyUtils.titleToast(this,"请选择车辆信息");
                    return;
                }
                intent = new Intent(this, CarOutAndInActivity.class);
                intent.putExtra("id", id);
                startActivityForResult(intent, 1);
                break;

            case R.id.putong_fragment_space:
                // This local intent shadows the field of the same name; the result comes back
                // under request code 3.
                Intent intent = new Intent(this, XiaoCheSpaceActivity.class);
                intent.putExtra("title", "销车区域");
                intent.putExtra("content", "bss_demand_areas");
                startActivityForResult(intent, 3);
                break;

            case R.id.putong_fragment_piaozhong:
                // publish validates piaozhong's text and sends its tag as "itype".
                MyUtils.setCarStat(this, piaozhong, "bss_demand_itypes", "票种要求");
                break;

            case R.id.putong_fragment_youxiaqi:
                MyUtils.setCarStat(this, publishTime, "bss_find_vspells", "发布有效期");

                break;

            case R.id.putong_fragment_sale_price:
                // The popup needs a model and a nonzero guide price because every price mode
                // starts from the guide value.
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

            case R.id.jisu_find_chengyijin://承义金
                // Deposit can be changed only for a new listing. The guide price passed on is
                // zhidaojiage_int, or, when that is 0, the manual guide text times 10000.
                if ("0".equals(sid)) {
                    Intent intent5 = new Intent(this, XiuGaiDJActivity.class);
                    if (zhidaojiage_int == 0) {
                        if ("".equals(guide_string.getText().toString())) {
                            Toast.makeText(this, "请先输入指导价", Toast.LENGTH_SHORT).show();
                        } else {
                            intent5.putExtra("tid", "2");
                            intent5.putExtra("guide", "" + (int) (Double.parseDouble(guide_string.getText().toString()) * 10000));

                            String string = chengyijin_string.getText().toString();
                            if ("".equals(string)) {
                                // Seeds a default label so the substring below always has a value
                                // to cut.
                                chengyijin_string.setText("￥2000元[修改]");
                            }

                            // Cuts off the leading currency sign and the five trailing characters
                            // "元[修改]", so "￥2000元[修改]" passes "2000". The label must keep this
                            // shape, which is why edit mode, whose label lacks the suffix, never
                            // reaches here.
                            intent5.putExtra("dinjin", chengyijin_string.getText().toString().substring(1, chengyijin_string.getText().toString().length() - 5));
                            startActivityForResult(intent5, 5);
                        }
                    } else {
                        intent5.putExtra("tid", "2");
                        intent5.putExtra("guide", "" + zhidaojiage_int);

                        String string = chengyijin_string.getText().toString();//截取定金，没有则赋值
                        if ("".equals(string)){
                            chengyijin_string.setText("￥2000元[修改]");
                        }

                        // Same cut as above, e.g. "¥3000元[修改]" passes "3000".
                        intent5.putExtra("dinjin", chengyijin_string.getText().toString().substring(1, chengyijin_string.getText().toString().length() - 5));
                        startActivityForResult(intent5, 5);
                    }
                } else {
                    Toast.makeText(this, "定金不可修改", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.jisu_xiaoche_publish_xieyi:
                Intent intent7 = new Intent(PuTongActivity.this, ProtocolActivity.class);
                intent7.putExtra("key", MyUtils.url_online);
                // Request code 100 makes onActivityResult tick the agreement box when the result
                // is "accept".
                startActivityForResult(intent7, 100);
                break;

            case R.id.putong_fragment_send:
                // Disabled to block repeated submits; publish's validation failures and send's
                // error paths turn it back on.
                mButtom.setClickable(false);
                publish();
                break;
            case R.id.xunche_pop_close:
                // Hides the keyboard before dismissing; the dismiss listener restores the window
                // alpha.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                window.dismiss();
                break;
            // Each mode button sets unit, clears the input, shows the guide price as the starting
            // result and installs a watcher. Watchers pile up on tiaojia across clicks, but each
            // checks unit first, so only the one for the current mode updates the price.
            case R.id.xunche_baojia_activity_youhui_dianshu:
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
            // Discount amount mode: result is guide minus input.
            case R.id.xunche_baojia_activity_youhui_jine:
                unit = "2";
                tiaojia.setText("");
                tiaojia.setHint("请输入优惠金额");
                pop_unit.setText("万元");
                chengjiaojia.setText(guide + "万元");
                pop_stat.setVisibility(View.VISIBLE);
                setColor(2);
                pop_stat.setText("下");
                pre(guide);
                break;
            // Markup mode: result is guide plus input.
            case R.id.xunche_baojia_activity_jiajia_jine:
                unit = "3";
                tiaojia.setText("");
                tiaojia.setHint("请输入加价金额");
                pop_unit.setText("万元");
                chengjiaojia.setText(guide + "万元");
                pop_stat.setVisibility(View.VISIBLE);
                setColor(3);
                pop_stat.setText("上");
                add(guide);
                break;
            // Direct mode: the input is the price itself, so the up/down label is hidden.
            case R.id.xunche_baojia_activity_zhijie:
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
                // Validates the computed price and copies it to the page when accepted.
                setNum();
                break;
        }


    }

    /**
     * 发布金额弹出窗
     */
    private void showPopWindow() {
        // A fresh popup view is inflated on every open, so all popup fields are rebound here.
        View view = LayoutInflater.from(PuTongActivity.this).inflate(R.layout.view_xun_che_bao_jia_popwindow, null);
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Same two-decimal trimming as the guide price field.
            @Override
            public void afterTextChanged(Editable edt) {
                //删除“.”后面超过2位后的数据
                String temp = edt.toString();
                int posDot = temp.indexOf(".");
                if (posDot > 0) {
                    if (temp.length() - posDot - 1 > 2) {
                        edt.delete(posDot + 3, posDot + 4);
                    }
                }
            }
        });
        //程序自动赋值文本
        guideprice.setText(priceguide.getText().toString().trim() + "万元");
        // With no saved price, the popup opens in direct mode showing the guide price; the direct
        // watcher acts only while unit is "1".
        if ("".equals(baojia_str.getText().toString())) {//价格为空，选定直接报价
            chengjiaojia.setText(priceguide.getText().toString().trim() + "万元");
            pre3("" + guide);

        } else {
            // With a saved price, replaying the saved mode's button restores its label, highlight
            // and watcher; the raw input kept in baojia_str's tag is then written back, which
            // re-runs the watcher and recomputes the result.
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
            tiaojia.setText("" + baojia_str.getTag());
        }


        window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Focusable so tiaojia can take keyboard input; the activity window is dimmed to half
        // alpha while the popup is open.
        window.setFocusable(true);
        window.setClippingEnabled(false);
        ColorDrawable dw = new ColorDrawable(0xFFFFFFFF);
        window.setBackgroundDrawable(dw);
        backgroundAlpaha(PuTongActivity.this, 0.5f); //透明度

        window.setContentView(view);
        window.setOutsideTouchable(true);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);

        //解决软键盘与下方重叠问题
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Shown at the top of the screen, 23dp down, converted to pixels by MyUtils.dip2px.
        window.showAtLocation(view, Gravity.TOP, 0, MyUtils.dip2px(this, 23));

        MyUtils.popupInputMethodWindow(tiaojia);

        //关闭popWindow后，背景恢复
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the 0.5 dimming set when the popup was shown.
                backgroundAlpaha(PuTongActivity.this, 1f);
            }
        });


    }

    /**
     * Sets the whole window's alpha and adds the dim-behind flag on every call; showPopWindow
     * calls it with 0.5 and its dismiss listener with 1.
     */
    public void backgroundAlpaha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }


    /**
     * 加载网络数据
     */
    private void initData() {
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
        map.put("random", "" + i);

        // The sign is MyUtils.getMd5 over the same three parameters placed in the query, so both
        // must change together.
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

    public void setNum() {
        // chengjiaojia always ends in the two characters "万元", so a length of two or less means no
        // number was computed.
        if (chengjiaojia.getText().length() <= 2) {
            Toast.makeText(PuTongActivity.this, "请输入报价金额", Toast.LENGTH_SHORT).show();
            return;
        }
        // Strips the suffix, e.g. "23.50万元" gives 23.5.
        Double num = Double.parseDouble(chengjiaojia.getText().toString().substring(0, chengjiaojia.getText().length() - 2));
        if (num < 0.01) {
            Toast.makeText(PuTongActivity.this, "成交价不能低于0.01万元", Toast.LENGTH_SHORT).show();
        } else {
            if ("".equals(tiaojia.getText().toString())) {
                Toast.makeText(PuTongActivity.this, "请输入报价金额", Toast.LENGTH_SHORT).show();
            } else {
                String[] numh = MyUtils.stringsplit(tiaojia.getText().toString(), "\\.");

                String strhead = numh[0];

                // An integer part longer than one digit that starts with "0", such as "05.2", is
                // rejected; "0.5" passes because its integer part is a single digit.
                if (strhead.length() > 1) {
                    String lst = strhead.substring(0, 1);
                    if ("0".equals(lst)) {
                        Toast.makeText(PuTongActivity.this, "输入的报价无效，请重新输入", Toast.LENGTH_SHORT).show();
                    } else {
                        // Accepting copies the computed text, suffix included, to the page;
                        // publish later strips the suffix again.
                        baojia_str.setText(chengjiaojia.getText());
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        window.dismiss();
                    }
                } else {
                    baojia_str.setText(chengjiaojia.getText());//获取成交价
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    window.dismiss();
                }

            }

        }

    }

    /**
     * Checks the form in order, showing a toast and re-enabling the button on the first failure,
     * then builds the save fields, uploads new photos and finally calls send.
     */
    private void publish() {
        String carinfor_str = carInfore.getText().toString().toString();//车辆信息
        if (TextUtils.isEmpty(carinfor_str)) {
            MyUtils.titleToast(this,"请选填车辆信息");
            mButtom.setClickable(true);
            return;
        }

        String color_str = outAndIn.getText().toString().toString();//外观内饰
        if (TextUtils.isEmpty(color_str)) {
            MyUtils.titleToast(this,"请选填外观内饰");
            mButtom.setClickable(true);
            return;
        }

        String stat_str = (String) carState_require.getTag();//车辆状态
        if (TextUtils.isEmpty(stat_str)) {
            MyUtils.titleToast(this,"请选填车辆状态");
            mButtom.setClickable(true);
            return;
        }
        String piaozhong_str = piaozhong.getText().toString();//票种要求
        if (TextUtils.isEmpty(piaozhong_str)) {
            MyUtils.titleToast(this,"请填写票种要求");
            mButtom.setClickable(true);
            return;
        }

        String saleSpace_str = saleSpace.getText().toString();//销售区域
        if (TextUtils.isEmpty(saleSpace_str)) {
            MyUtils.titleToast(this,"请选填销售区域");
            mButtom.setClickable(true);
            return;
        }

        if ("".equals(baojia_str.getText().toString())) {
            MyUtils.titleToast(this,"请先填写售价");
            mButtom.setClickable(true);
            return;
        }

        if(TextUtils.isEmpty(dingjin)) {
            MyUtils.titleToast(this, "请先填写需支付定金");
            mButtom.setClickable(true);
            return;
        }

        String les = kucun.getAmount() + "";//库存
        if (TextUtils.isEmpty(les)) {
            MyUtils.titleToast(this,"请先填写库存数量");
            mButtom.setClickable(true);
            return;
        }

        String vspell = publishTime.getText().toString().trim();//发布有效期
        if (TextUtils.isEmpty(vspell)) {
            MyUtils.titleToast(this,"请先选填发布有效期");
            mButtom.setClickable(true);
            return;
        }

        // baojia_str holds e.g. "22.00万元"; removing the last two characters gives the number
        // checked against the 0.01 floor.
        Double number = Double.parseDouble(baojia_str.getText().toString().substring(0, baojia_str.getText().length() - 2));
        if (number < 0.01) {
            Toast.makeText(this, "报价不能低于0.01万元", Toast.LENGTH_SHORT).show();
            mButtom.setClickable(true);
            return;
        }
        // Sending requires the agreement box; the dialog opens the agreement with request code
        // 100, whose "accept" result ticks the box.
        if (!tag) {
            new AlertDialog.Builder(this).setTitle("提醒")
                    .setMessage("您尚未阅读《在线交易协议》，请先阅读并同意该条款！")
                    .setPositiveButton("去阅读", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(PuTongActivity.this, ProtocolActivity.class);
                            intent.putExtra("key", MyUtils.url_online);
                            startActivityForResult(intent, 100);
                        }
                    }).setNegativeButton("取消", null)
                    .create().show();
            mButtom.setClickable(true);
            return;
        }


        String url;
        try {
            // The ticket is sent in the query; the form fields go through send.
            url = "http://m.2.cartrade.example/default/bss/sell.json?do=save&ticket=" + MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
         String urls = url;

        Random random = new Random();
        int i = random.nextInt();
        final Map<String, String> map = new HashMap<>();
        map.put("random", i + "");
        // Normalises an empty sid so send still takes the new-listing branch.
        if (TextUtils.isEmpty(sid)) {
            sid = "0";
        }
        map.put("sid", sid);
        map.put("tid", tid + "");

        map.put("direct", direct + "");
        // cinfo1 is the model's JSON array and cinfo2 the color JSON chosen in CarOutAndInActivity
        // or loaded by json().
        map.put("cinfo1", json);
        map.put("cinfo2", color);

        // The area is sent as its display text; saleSpace_id is not sent.
        map.put("area", saleSpace.getText().toString());
        map.put("itype", (String) piaozhong.getTag());
        map.put("cstat", (String) carState_require.getTag());
        if (zhidaojiage_int == 0) {
            Toast.makeText(PuTongActivity.this, "请先填写指导价", Toast.LENGTH_SHORT).show();
            mButtom.setClickable(true);
        } else {
            map.put("guide", zhidaojiage_int + "");


            // Converts the final price back to its raw unit, e.g. countpri "23.50" gives 235000.0.
            Double count = Double.valueOf(Double.parseDouble(countpri)) * 10000;
            map.put("wamt", count + "");
            map.put("wunit", unit + "");


            // For amount modes the raw input is in units of ten thousand and is scaled, e.g. "1.5"
            // becomes 15000.0; in points mode the point count is sent as typed.
            if (!(unit.equals("4"))) {
                Double jiadouble = Double.valueOf(Double.parseDouble((String) baojia_str.getTag())) * 10000;
                map.put("wmut", jiadouble + "");
            } else {
                map.put("wmut",(String) baojia_str.getTag());
            }

            map.put("bamt", dingjin);
            map.put("cnt", kucun.getAmount() + "");
            map.put("vspell", (String) publishTime.getTag());
            // The selected remark tags become a JSON array of {"id","text"} objects.
            map.put("spt",""+new JSONArray(sptlist));

            map.put("rmk", beizhu.getText().toString().trim());

            list.clear();
            // More than one entry means at least one real image besides the placeholder. imgnum
            // starts at the entry count; the placeholder is subtracted, entries with three keys
            // (already on the server) go straight into list, and each local path is uploaded.
            // Example: one server image, two new photos and the placeholder give imgnum 3, list 1
            // after the loop, and the request is sent from the callback in which the second upload
            // lands.
            if(imgslist.size() > 1) {
                dialog = new ProgressDialog(this);
                dialog.setMessage("正在发布，请稍候！");
                dialog.show();
                flag = true;
                imgnum = imgslist.size();
                for (int j = 0; j < imgslist.size(); j++) {
                    if (imgslist.get(j).size() == 3) {
                        list.add(imgslist.get(j));
                    } else {
                        final String str = imgslist.get(j).get("path");
                        if (str.equals("addflag")) {
                            imgnum--;
                        } else {
                            // Each upload response appends its src, name and md5 to list; a
                            // response without "data" cancels publishing.
                            MyUtils.getPicUrlJson(this, str, j, new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int i) {
                                    dialog.cancel();
                                    MyUtils.titleToast(PuTongActivity.this,"图片上传异常");
                                    mButtom.setClickable(true);
                                }

                                @Override
                                public void onResponse(String response, int p) {
                                    try {
                                        JSONObject data = new JSONObject(response).optJSONObject("data");
                                        if(data ==null){
                                            dialog.cancel();
                                            MyUtils.titleToast(PuTongActivity.this,"图片上传异常");
                                            mButtom.setClickable(true);
                                            return;
                                        }
                                        Map<String, String> mapss = new HashMap<>();
                                        mapss.put("src", data.optString("src"));
                                        mapss.put("name", data.optString("name"));
                                        mapss.put("md5", data.optString("md5"));
                                        list.add(mapss);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Sends only once every expected image has been uploaded.
                                    if (list.size() == imgnum) {
                                        map.put("imgpack", "" + new JSONArray(list));
                                        dialog.cancel();
                                        send(urls, map);
                                    }
                                }
                            });
                        }
                    }
                }
                // Covers the case where nothing needed uploading, such as only server images, so
                // the send happens right after the loop.
                if(list.size()==imgnum){
                    map.put("imgpack", "" + new JSONArray(list));
                    dialog.cancel();
                    send(urls, map);
                }
            }else {
                // Only the placeholder: sends an empty image pack.
                map.put("imgpack","" + new JSONArray(list));
                send(urls,map);
            }
        }
    }


    /**
     * Posts the form through MyUtils.jSON; an "ecode" other than "0" shows the server's "etext".
     * On success a new listing opens the success screen with the returned sid, an edit opens the
     * manager screen, and both close this activity.
     */
    private void send(String urls, Map<String, String> map) {
        MyUtils.jSON(this, true, map, urls, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Toast.makeText(PuTongActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                mButtom.setClickable(true);
            }

            @Override
            public void onResponse(String response, int i) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (!object.optString("ecode").equals("0")) {
                        String etext = object.optString("etext");
                        MyUtils.titleToast(PuTongActivity.this, etext);
                        mButtom.setClickable(true);

                    } else {
                        if ("0".equals(sid)) {
                            MyUtils.lastJson(PuTongActivity.this,response,"发布成功");
                            Intent intent = new Intent(PuTongActivity.this, AddSuccessActivity.class);
                            intent.putExtra("sid", object.getJSONObject("data").getInt("sid"));
                            startActivity(intent);

                        } else {
                            MyUtils.lastJson(PuTongActivity.this,response,"修改成功");
                            startActivity(new Intent(PuTongActivity.this, XiaoCheManagerActivity.class));
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                            }
                            mButtom.setClickable(true);
                        }
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * Discount amount mode. Example: guide 20 and input "1.5" give 18.5, shown as "18.50万元", with
     * "1.5" stored in baojia_str's tag. Input that does not parse, such as an empty field, shows
     * the guide price instead.
     */
    private void pre(final String guidePrice) {
        tiaojia.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if ("2".equals(unit)) {
                    String s = tiaojia.getText().toString().trim();
                    double a = 0.00;
                    try {
                        double v = Double.parseDouble(s);
                        double v1 = Double.parseDouble(guidePrice);
                        // A discount above the guide is replaced by guide minus 0.01; the setText
                        // re-enters the watcher, which then computes about 0.01 as the result.
                        if (v > v1) {
                            a = v1 - 0.01;
                            tiaojia.setText(a + "");
                            v = v1 - 0.01;
                            Toast.makeText(PuTongActivity.this, "优惠金额不能大于等于指导价", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        a = v1 - v;
                        pri = "" + a;
                        if (a < 0) {
                            a = 0;
                        }
                        DecimalFormat df = new DecimalFormat("0.00");
                        countpri = df.format(a);
                        pop_stat.setText("下");
                        baojia_str.setTag(s);
                        chengjiaojia.setText(countpri + "万元");
                    } catch (Exception e) {
                        pop_stat.setText("下");
                        baojia_str.setTag(guidePrice);
                        chengjiaojia.setText(guidePrice + "万元");
                    }
                }
            }
        });
    }

    private void pre2(final String guidePrice) {
        tiaojia.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Discount points mode; the cursor is kept at the end because the text may be
                // rewritten below.
                if ("4".equals(unit)) {
                    int index = tiaojia.getText().length();
                    tiaojia.setSelection(index);
                    String s = tiaojia.getText().toString().trim();
                    double a;
                    try {
                        double v = Double.parseDouble(s);
                        double v1 = Double.parseDouble(guidePrice);
                        // Points are capped at 100 and the calculation continues with 100.
                        if (v > 100) {
                            Toast.makeText(PuTongActivity.this, "优惠点数不能大于100", Toast.LENGTH_SHORT).show();
                            tiaojia.setText("100");
                            v = 100;
                        }
                        // Result is the guide reduced by the percentage, e.g. guide 20 and 5
                        // points give 19.0, shown as "19.00万元".
                        a = (100 - v) * v1 / 100;
                        pri = "" + a;
                        Double num = Double.parseDouble(pri);
                        // If the result falls below 0.01, the points are rewritten so the price is
                        // 0.01, e.g. guide 20 gives 99.95 points; that setText re-runs the
                        // watcher.
                        if (num < 0.01) {
                            Toast.makeText(PuTongActivity.this, "成交价不能低于0.01万元", Toast.LENGTH_SHORT).show();
                            num = 0.01;
                            a = (1 - num / v1) * 100;

                            tiaojia.setText(a + "");
                        } else {
                            if (a < 0) {
                                a = 0;
                            }
                            DecimalFormat df = new DecimalFormat("0.00");
                            countpri = df.format(a);
                            pop_stat.setText("下");
                            baojia_str.setTag(s);
                            chengjiaojia.setText(countpri + "万元");
                        }
                    } catch (Exception e) {
                        pop_stat.setText("下");
                        chengjiaojia.setText(guidePrice + "万元");
                        baojia_str.setTag(guidePrice);
                    }
                }
            }
        });
    }

    private void add(final String guidePrice) {
        tiaojia.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Markup mode. The cap compares against the current guide field while the sum uses
                // the value captured when the watcher was added; a markup larger than the guide is
                // reset to the guide value.
                if ("3".equals(unit)) {
                    String s = tiaojia.getText().toString().trim();
                    double a = 0.00;
                    try {
                        double v = Double.parseDouble(s);
                        double v1 = Double.parseDouble(guidePrice);
                        if (v > Double.parseDouble(guide)) {
                            tiaojia.setText("" + Double.parseDouble(guide));

                            Toast.makeText(PuTongActivity.this, "加价金额不得超过指导价的100%", Toast.LENGTH_SHORT).show();
                        } else {
                            // E.g. guide 20 and markup 2 give "22.00万元".
                            a = v1 + v;
                            pri = "" + a;
                            if (!(a > 0)) {
                                a = 0;
                            }
                            DecimalFormat df = new DecimalFormat("0.00");
                            countpri = df.format(a);
                            pop_stat.setText("上");
                            baojia_str.setTag(s);
                            chengjiaojia.setText(countpri + "万元");
                        }
                    } catch (Exception e) {
                        pop_stat.setText("上");
                        chengjiaojia.setText(guidePrice + "万元");
                        baojia_str.setTag(guidePrice);
                    }
                }
            }
        });
    }

    private void pre3(final String guidePrice) {
        tiaojia.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                //直接输入的报价
                if ("1".equals(unit)) {
                    String s = tiaojia.getText().toString().trim();
                    // A lone dot is treated as empty so Double.parseDouble is not given ".".
                    if (".".equals(s)) {
                        s = "";
                    }
                    if (!"".equals(s)) {
                        // Direct prices above twice the guide are reset to twice the guide, e.g.
                        // guide 20 and input 45 give "40.0".
                        if (Double.parseDouble(s) > (Double.parseDouble(guide) * 2)) {

                            tiaojia.setText("" + Double.parseDouble(guide) * 2);
                            Toast.makeText(PuTongActivity.this, "直接报价金额不得超过指导价的100%", Toast.LENGTH_SHORT).show();

                        } else {
                            baojia_str.setTag(s);
                            countpri = s;
                            chengjiaojia.setText(s + "万元");
                        }
                    } else {
                        // Empty input leaves chengjiaojia as just "万元", which setNum rejects.
                        baojia_str.setTag(s);
                        countpri = s;
                        chengjiaojia.setText(s + "万元");
                    }
                }

            }
        });
    }

    /**
     * Highlights the chosen mode button: 1 points, 2 discount amount, 3 markup, 4 direct.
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
     * 图片选择
     */

    class MyAdapter extends BaseAdapter {
        private List icons;    //存放需要展示的图片信息
        private LayoutInflater inflater;
        private boolean isShowDelete;
        private int clickItemIndex = -1;
        private View deleteView;
        private ImageView img;
        private Context context;

        public MyAdapter(Context context, List icons) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.icons = icons;
        }

        /**
         * Stores the flag and refreshes the grid; nothing in getView reads it.
         */
        protected void setShowDelete(boolean isShowDelete) {
            this.isShowDelete = isShowDelete;
            this.notifyDataSetChanged();
        }

        protected boolean getShowDelete() {
            return isShowDelete;
        }

        protected void setClickItemIndex(int postion) {
            clickItemIndex = postion;
        }

        public int getCount() {
            return icons.size();
        }

        public Object getItem(int position) {
            return icons.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses cell views through ViewHolder. Delete handlers capture the position at bind time,
         * which stays valid because every change to imgslist is followed by a full rebuild.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_qun_gridview, null);
                viewHolder = new ViewHolder();

                viewHolder.icon = convertView.findViewById(R.id.qun_ziyuan_img_src);
                viewHolder.dele = convertView.findViewById(R.id.qun_ziyuan_imv_dele);
                viewHolder.addview = convertView.findViewById(R.id.qun_ziyuan_activity_add_pic);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Map<String, String> item = (Map<String, String>) icons.get(position);
            if (item.containsKey("path")) {
                String path = item.get("path");
                if (path.equals("addflag")) {
                    viewHolder.icon.setVisibility(View.GONE);
                    viewHolder.dele.setVisibility(View.GONE);
                    // The placeholder reaching position 9 means nine photos are present, so it is
                    // removed and the grid rebuilt, which caps the grid at nine images.
                    if (position == 9) {
                        viewHolder.addview.setVisibility(View.GONE);
                        convertView.setVisibility(View.GONE);

                        imgslist.remove(position);
                        mHandler.sendEmptyMessage(100);
                    } else {
                        viewHolder.addview.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //添加图片
                                addPic();
                            }
                        });
                    }
                } else {
                    viewHolder.addview.setVisibility(View.GONE);
                    // Local photos are decoded by MyUtils.getBitmap with 500 by 500 as the size
                    // arguments.
                    Bitmap bitmap = MyUtils.getBitmap(path, 500, 500);
                    viewHolder.icon.setImageBitmap(bitmap);
                    viewHolder.icon.setClickable(false);
                    viewHolder.dele.setVisibility(View.VISIBLE);
                    if (viewHolder.dele.getVisibility() == View.VISIBLE) {

                        viewHolder.dele.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Removes the entry and its maps key, then re-adds the placeholder
                                // if it is not last, which is the case after it was removed at
                                // nine photos.
                                imgslist.remove(position);
                                maps.remove(position);
                                int num = imgslist.size();
                                String lastPath = imgslist.get(num - 1).get("path");
                                if (lastPath == null || !lastPath.equals("addflag")) {
                                    Map<String, String> viewmap2 = new HashMap<>();
                                    viewmap2.put("path", "addflag");
                                    imgslist.add(viewmap2);
                                }

                                mHandler.sendEmptyMessage(100);
                            }
                        });
                    }
                }
            } else if (item.containsKey("src")) {
                // Server images hold a relative src, so the host is prefixed before Picasso loads
                // it; load results are ignored.
                String src = "http://m.2.cartrade.example" + item.get("src");
                Picasso.with(PuTongActivity.this).load(src).into(viewHolder.icon, new com.squareup.picasso.Callback() {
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
                        public void onClick(View v) {

                            // Same delete logic as for local photos.
                            imgslist.remove(position);
                            maps.remove(position);
                            int num = imgslist.size();
                            String lastPath = imgslist.get(num - 1).get("path");
                            if (lastPath == null || !lastPath.equals("addflag")) {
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
     * Caches a grid cell's image, delete button and add button so getView can skip findViewById on
     * reused views.
     */
    class ViewHolder {
        ImageView icon;
        ImageView dele;
        TextView addview;

    }

    /**
     * Message 100 builds a new adapter over imgslist and sets it. Posting the message makes the
     * rebuild run after the current getView or callback returns, instead of during it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    myadapter = new MyAdapter(PuTongActivity.this, imgslist);
                    myadapter.notifyDataSetChanged();
                    gridView.setAdapter(myadapter);
                    break;

            }
        }
    };


    /**
     * Requests storage permission with code 100 and then opens the image selector. The allowance
     * is nine minus the real images, e.g. three photos plus the placeholder give 9-(4-1)=6.
     * onActivityResult reads selections under request code 66 with key "outputList".
     */
    private void addPic() {
        AndPermission.with(this)
                .requestCode(100)
                .permission(Permission.STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        int selnum = 9-(imgslist.size()-1);
                        ImageSelectorActivity.start(PuTongActivity.this, selnum, 1, false, true, false);
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // Only a permanent denial opens the settings dialog, using code 400.
                        if (requestCode == 100 && AndPermission.hasAlwaysDeniedPermission(PuTongActivity.this, deniedPermissions)) {
                            AndPermission.defaultSettingDialog(PuTongActivity.this, 400)
                                    .show();
                        }
                    }
                })
                .start();

    }

    private boolean tag;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result branch below needs data; an activity that returns without data leaves the
        // form unchanged.
        if (data != null) {
            // Model chosen. With no guide price in the model data, the manual guide field is
            // shown; otherwise the price is fetched, the deposit is reloaded for it, and colors
            // and the quoted price are cleared because they depend on the model.
            if (requestCode == 0) {//选择车型回调
                id = data.getStringExtra("id");
                final String result = data.getStringExtra("result");
                json = data.getStringExtra("json");
                 final String guideprice = getGuide(json);

                carInfore.setText(result);
                if ("".equals(guideprice)) {
                    guide_area.setVisibility(View.VISIBLE);
                }else {
                    guide_area.setVisibility(View.GONE);
                    //指导价
                    MyUtils.getZhiDaoJia(PuTongActivity.this, id, new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int i) {

                        }

                        @Override
                        public void onResponse(String response, int i) {
                            // The response text is shown as the guide price and kept in guide and
                            // zhidaojiage; zhidaojiage_int is taken from the callback's int
                            // argument.
                            priceguide.setText(response);//获取指导价
                            zhidaojiage_int = i;
                            guide = response;
                            zhidaojiage = response;
                            carInfore.setText(result + "  指导价: " + response + " 万");

                            initdinjin(zhidaojiage_int+"");//初始化定金

                            color = "";
                            outAndIn.setText("");
                            baojia_str.setTag("");
                            baojia_str.setText("");
                        }

                    });
                }


            }
            if (requestCode == 3) {//选择区域回调
                String result = data.getStringExtra("result");
                // Only the display text is sent by publish; the id is kept in saleSpace_id.
                saleSpace_id = data.getStringExtra("id");
                saleSpace.setText(result);
            }
            if (requestCode == 1) {//选择内饰回调
                String result = data.getStringExtra("result");
                // Color JSON sent later as "cinfo2".
                color = data.getStringExtra("json");
                outAndIn.setText(result);
            }
            if (requestCode == 100) {//同意协议回调
                String result = data.getStringExtra("result");
                if ("accept".equals(result)) {
                    // Ticking the box fires its listener, which sets tag so publish can proceed.
                    mCheckBox.setChecked(true);
                }
            }
            if (requestCode == 5) {//定金回调
                String result = data.getStringExtra("dingjin");
                dingjin = result;
                // Label keeps the "元[修改]" suffix that the deposit click strips with substring.
                chengyijin_string.setText("¥" + result + "元[修改]");
            }

            // Each selected path is inserted at index 0, keeping the placeholder last; selections
            // end up in reverse order.
            if (requestCode == 66 && resultCode == RESULT_OK) {
                ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
                for (String path : images) {
                    Map<String, String> viewmap = new HashMap<>();
                    viewmap.put("path", path);
                    imgslist.add(0, viewmap);
                    addedPicCount++;
                }
                mHandler.sendEmptyMessage(100);
            }
        }
    }

    /**
     * Reads "after" from the third element of the model array; a parse failure or an array shorter
     * than three elements leaves the result empty, which shows the manual guide field.
     */
    private String getGuide(String json) {
        String s = "";
        try {
            JSONArray array;
            array = new JSONArray(json);
            s = array.getJSONObject(2).optString("after");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return s;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1001:
                // 0 is PackageManager.PERMISSION_GRANTED; a grant opens the system gallery picker
                // with request code 1010.
                if (grantResults[0] == 0) { // Permission Granted
                    Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(i, 1010);
                } else {// Permission Denied
                    // A denial explains that the permission is off and offers to open the app
                    // settings screen.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("您已经禁用了权限，请到自己手动设置");
                    builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent("android.settings.MANAGE_APPLICATIONS_SETTINGS");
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
     * Fills the form from a {"data": {...}} document, used for the edit fetch and the "json"
     * extra. A missing required key throws JSONException, which leaves fields set before it in
     * place and skips the grid rebuild.
     */
    private void json(String response) {
        try {
            JSONObject object = new JSONObject(response);
            JSONObject data = object.getJSONObject("data");
            direct = data.optInt("direct");
            JSONArray cinfo1 = data.getJSONArray("cinfo1");
            json = cinfo1.toString();
            StringBuffer style = new StringBuffer();
            // The model id sits on the third element of cinfo1, the same element getGuide reads.
            id = cinfo1.getJSONObject(2).optString("id");
            for (int i = 0; i < cinfo1.length(); i++) {
                style.append(cinfo1.getJSONObject(i).optString("text") + " ");
            }
            // A non-null "after" means the model carries its own guide price, appended to the
            // label; otherwise the manual guide field is shown and filled with guide/10000, which
            // fires its watcher and updates priceguide and zhidaojiage_int.
            if(!cinfo1.getJSONObject(2).isNull("after")){
                guide_area.setVisibility(View.GONE);
                style.append("  指导价:" + cinfo1.getJSONObject(2).optString("after"));
            }else {

               guide_area.setVisibility(View.VISIBLE);
               guide_string.setText(""+(data.optDouble("guide")/10000));

            }

            carInfore.setText(style.toString());
            JSONArray cinfo2 = data.getJSONArray("cinfo2");
            // Stores the raw array in the color field; the StringBuffer declared next shadows that
            // name only for building the label.
            color = cinfo2.toString();
            StringBuffer color = new StringBuffer();
            for (int i = 0; i < cinfo2.length(); i++) {
                color.append(cinfo2.getJSONObject(i).optString("text") + "  ");
            }
            outAndIn.setText(color.toString());

            saleSpace.setText(data.optString("area"));

            // The tag holds the numeric code sent back as "itype"; codes 1 to 5 get their labels.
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

            int cstat = data.optInt("cstat");
            // Any cstat other than 1 selects pick-up and tag "2".
            if (cstat == 1) {
                songche.setChecked(true);
                carState_require.setTag("1");
            } else {
                ziti.setChecked(true);
                carState_require.setTag("2");
            }

            // The server guide is already scaled, e.g. 235000 shows "23.5"; setting priceguide
            // fires its watcher, which computes the same int again.
            zhidaojiage_int = ((int)data.optDouble("guide"));
            priceguide.setText((data.optDouble("guide")/10000) + "");
            guide = priceguide.getText().toString();

            // Server amounts are divided by 10000 to match the popup's units, e.g. wamt 220000
            // gives "22.0".
            countpri = (data.optDouble("wamt")/10000) + "";

            unit = data.optString("wunit");

            // Mirrors publish: amount modes divide "wmut" back to the typed scale, points mode
            // keeps it as is.
            if (!("4".equals(unit))) {
                baojia_str.setTag((data.optDouble("wmut")/10000) + "");
            } else {
                baojia_str.setTag(data.optString("wmut") + "");
            }
            baojia_str.setText( Double.parseDouble(countpri) + "万元");
            dingjin = (int)data.optDouble("bamt") + "";
            // Only a new listing gets the "[修改]" suffix, which the deposit click handler depends
            // on.
            if("0".equals(sid)) {
                chengyijin_string.setText("¥" + dingjin + "元[修改]");
            }else {
                chengyijin_string.setText("¥" + dingjin + "元");
            }
            kucun.setAmount(data.optInt("cnt"));

            int vspell = data.optInt("vspell");
            // The tag holds the vspell code sent on save; codes 1 to 5 get their duration labels.
            publishTime.setTag(vspell + "");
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

            // Server images have three keys, so publish treats them as already uploaded; inserting
            // at index 0 keeps the placeholder last.
            if(!data.isNull("imgpack")){
                JSONArray img = data.getJSONArray("imgpack");
                for( int k= 0 ; k < img.length();k++){
                    JSONObject object1 = img.getJSONObject(k);
                    Map<String,String> map = new HashMap<>();
                    map.put("md5",object1.optString("md5"));
                    map.put("name",object1.optString("name"));
                    map.put("src",object1.optString("src"));
                    imgslist.add(0,map);
                }
            }

            mHandler.sendEmptyMessage(100);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Asks the server for the deposit range for this guide price with an empty ticket. When
     * "ecode" is "0", "min" with ".00" removed becomes dingjin, e.g. "2000.00" gives "2000", and
     * the label keeps the editable suffix. Errors are ignored, leaving the previous deposit.
     */
    private void initdinjin(final String guide) {

        Random random = new Random();
        int i = random.nextInt();

        Map<String, String> map = new HashMap<>();
        map.put("ticket", "");
        map.put("random", "" + i);
        map.put("guide", guide);

        String url = "http://m.2.cartrade.example/default/bss/sell.json?do=between_bamt";

        MyUtils.getHttps(this,true,map,url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {

            }

            @Override

            public void onResponse(String response, int i) {
                try {

                    JSONObject object = new JSONObject(response);

                    JSONObject data = object.optJSONObject("data");
                    if(object.optString("ecode").equals("0")){
                        String  minstr1 = data.optString("min").replace(".00","");
                        chengyijin_string.setText("¥" + (minstr1) + "元[修改]");
                        dingjin = minstr1;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
