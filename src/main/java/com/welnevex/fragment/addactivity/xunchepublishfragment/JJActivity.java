/*
 * Builds and submits a car-seeking publish form, then hands the created record to a payment
 * screen. Most rows open another activity with startActivityForResult, and onActivityResult stores
 * the returned display text, JSON strings and ids in fields; simple option rows go to
 * MyUtils.setCarStat together with their TextView. Each option view keeps in its View tag the code
 * that publish sends, so publish reads tags, not the visible labels. A guide price, typed here or
 * fetched for the chosen car, decides the default deposit. With a "json" extra, json prefills the
 * form from an earlier record instead of setting the default tags, and publishing runs
 * publishSend, MyUtils.getOid and PayActivity in that order once the agreement flag is set.
 */
package com.welnevex.fragment.addactivity.xunchepublishfragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevex.CarInforActivity;
import com.welnevex.CarOutAndInActivity;
import com.welnevex.CityActivity;
import com.welnevex.ProtocolActivity;
import com.welnevex.R;
import com.welnevex.fragment.addactivity.xiaoche.XiaoCheSpaceActivity;
import com.welnevex.pay.PayActivity;
import com.welnevex.utils.MyUtils;
import com.zhy.http.okhttp.callback.StringCallback;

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
 * Form state lives in view tags and in the fields below. The order of the onCreate steps matters:
 * views are bound first, then listeners are attached, and only then does prefill run, because
 * prefill fires those listeners through setChecked and setText.
 */
public class JJActivity extends AppCompatActivity {
    //车辆信息
    private RelativeLayout carInfor_group;
    private TextView carInfor;
    /**
     * JSON array text of the chosen car, from the car picker result or from prefill. publish stops
     * while it is empty, and otherwise passes it through MyUtils.stringtojson and sends it as
     * cinfo1.
     */
    private String str;
    //外观内饰
    private RelativeLayout outAndIn_group;
    private TextView outAndIn;
    /**
     * JSON text for exterior and interior, set by request code 1 or by prefill. publish checks it
     * for emptiness and sends it as cinfo2.
     */
    private String color;
    //期望区域
    private RelativeLayout quyu_group;
    private TextView quyu;
    //上牌地点
    private RelativeLayout shangpai_group;
    private TextView shangpai;
    //提车时间
    private RelativeLayout tiche_group;
    private TextView tiche;
    //定金
    private RelativeLayout dingjin_line;
    private TextView dingjin_string;
    //重置
    private TextView reset;
    //有效期
    private RelativeLayout youxiaoqi_group;
    private TextView youxiaoqi;
    //生产日期
    private RelativeLayout data_group;
    private TextView data;
    //合格证
    private RelativeLayout hege_group;
    private TextView hege;
    //票种
    private RelativeLayout piaozhong_group;
    private TextView piaozhong;
    //票证邮寄时间
    private RelativeLayout piaozheng_group;
    private TextView piaozheng;
    //提车方式
    private RadioGroup tichefangshi;
    private RadioButton ready_made;
    private RadioButton futures_tiche;
    //上牌信息
    private RadioGroup shangpai_info;
    private RadioButton geren_mode;
    private RadioButton gonghu_mode;
    //物流费
    private EditText wuliufei;
    //备注
    private EditText beizhu;
    //发布
    private Button publish;
    private TextView stats;
    //返回
    private ImageView back;
    //是否同意
    private CheckBox agree;
    /**
     * Mirrors the agreement checkbox through its change listener. publish only sends the request
     * when it is true; otherwise publish offers the protocol screen.
     */
    private boolean tag;
    private TextView xieyi;

    private TextView sta2;
    private RelativeLayout guide_area;
    private EditText guide_string;
    /**
     * Car id used to open CarOutAndInActivity and to fetch the guide price. Both the initial "0"
     * and the empty string left by reset block the exterior/interior picker.
     */
    private String id = "0";
    /**
     * fid comes from the launching intent, becomes "0" in publish when empty, and is replaced by
     * the fid the server returns. rid is the plate city id from request code 3 or prefill and is
     * sent as erid. extra keeps the area id from request code 2.
     */
    private String fid,rid,extra;
    private TextView beizhu_xclx,beizhu_sxsc,beizhu_sxqq,beizhu_bdb;
    /**
     * Selected remark chips, each a map holding an "id" code and the chip's "text". A click
     * appends an entry or removes the first entry with that chip's code, and publish sends the
     * list as JSON array text under "spt".
     */
    private List<Map<String,String>> sptlist =new ArrayList<Map<String,String>>();

    private static String TAG="JJActivity";
    /**
     * Deposit read from the samt field of the response to getDingjing.
     */
    private double dingjing;
    /**
     * Deposit sent as samt, held as yuan text without the currency sign. It is written by the
     * guide watcher brackets, initdinjin, the deposit editor result (request code 5), prefill and
     * reset.
     */
    private String dingjin;
    /**
     * Guide price in yuan: the typed value, which is in ten-thousands, times 10000, so "12.5"
     * gives 125000. Zero means there is no stored guide price, and then publish and the deposit
     * row parse guide_string again.
     */
    private long zhidaojiage_int;
    private int wunit;
    private TextView youhui_dianshu, youhui_jine, jiajia_jine;
    /**
     * Guide price text, either as typed or as returned by MyUtils.getZhiDaoJia.
     */
    private String zhidaojiage;
    private EditText num, qiwangjia,  yuqi;
    private LinearLayout qiwang1,qiwang1Des;
    private RelativeLayout qiwang;
    private MyListener listener;
    private ProgressDialog dialog;
    private EditText zhidao;
    private TextView zhijie;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_jj);
        // Views must be bound before setListener, visibleAndGone and json touch them.
        findViewById();

        Intent intent = getIntent();
        // fid stays null for a new record; publish later turns that into "0".
        fid = intent.getStringExtra("fid");
        setListener();
        visibleAndGone();
        // With a "json" extra the form is prefilled from it. Otherwise each option view gets a
        // default code tag, which publish sends unless the user picks another option.
        if(intent.hasExtra("json")){
            json(intent.getStringExtra("json"));
        }else{
            tichefangshi.setTag("1");
            shangpai_info.setTag("1");
            tiche.setTag("1");
            data.setTag("3");
            hege.setTag("1");
            piaozhong.setTag("2");
            piaozheng.setTag("2");
            youxiaoqi.setTag("2");
            // Checking this button fires the group listener, which also writes tag "1".
            ready_made.setChecked(true);
        }
    }

    /*
   监听
    */
    private void setListener() {
        // A single MyListener instance serves all these rows and buttons and dispatches on the
        // view id.
        listener = new MyListener();
        carInfor_group.setOnClickListener(listener);
        outAndIn_group.setOnClickListener(listener);
        quyu_group.setOnClickListener(listener);
        shangpai_group.setOnClickListener(listener);
        tiche_group.setOnClickListener(listener);
        data_group.setOnClickListener(listener);
        hege_group.setOnClickListener(listener);
        piaozhong_group.setOnClickListener(listener);
        piaozheng_group.setOnClickListener(listener);
        reset.setOnClickListener(listener);
        youxiaoqi_group.setOnClickListener(listener);
        xieyi.setOnClickListener(listener);
        back.setOnClickListener(listener);
        dingjin_line.setOnClickListener(listener);
        stats.setOnClickListener(listener);
        publish.setOnClickListener(listener);
        tichefangshi.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Keeps the group tag in step with the selection: "1" for the ready-made button
                // and "2" for futures. publish sends this tag as fstat.
                int id=radioGroup.getCheckedRadioButtonId();
                switch (id) {
                    case R.id.jingjia_ls_futures:
                        tichefangshi.setTag("2");
                        break;
                    case R.id.jingjia_ls_ready_made:
                        tichefangshi.setTag("1");
                        break;
                }
            }
        });
        // Keeps tag in step with the box, including when onActivityResult checks it after the
        // protocol screen returns "accept".
        agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                tag = b;
            }
        });
        shangpai_info.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // jingjia_ls_geren maps to tag "1" and jingjia_ls_gonghu to "2"; publish sends the
                // tag as acc.
                int id = group.getCheckedRadioButtonId();
                switch (id) {
                    case R.id.jingjia_ls_geren:
                        shangpai_info.setTag("1");
                        break;
                    case R.id.jingjia_ls_gonghu:
                        shangpai_info.setTag("2");
                        break;
                }
            }
        });
        guide_string.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Input longer than five characters is rejected. Clearing the text re-enters this
                // watcher with an empty string, which the check below skips.
                if (editable.length() > 5) {
                    MyUtils.titleToast(JJActivity.this, "您输入的价格无效，请重启输入。。。");
                    guide_string.setText("");
                } else {
                    String string = guide_string.getText().toString();
                    // An empty field or a lone decimal point is skipped, because parseDouble would
                    // throw on either.
                    if (!"".equals(string) && !".".equals(string)) {
                        // 指导价转化成<单位:元>
                        zhidaojiage_int = (long) (Double.parseDouble(guide_string.getText().toString()) * 10000);
                        zhidaojiage = guide_string.getText().toString();
                        // The deposit bracket uses the whole number of ten-thousands. "12.5"
                        // truncates to 12, which falls in the 10 to 25 bracket and sets a 2000
                        // deposit; "80.9" gives 80 and a 10000 deposit.
                        int guideint = (int) (Float.parseFloat(guide_string.getText().toString()));
                        if (guideint > 0) {
                            if (guideint <= 10) {
                                dingjin_string.setText("￥1000元[修改]");
                                dingjin = "1000";
                            }
                            if (guideint > 10 && guideint <= 25) {
                                dingjin_string.setText("￥2000元[修改]");
                                dingjin = "2000";
                            }
                            if (guideint > 25 && guideint <= 30) {
                                dingjin_string.setText("￥3000元[修改]");
                                dingjin = "3000";
                            }
                            if (guideint > 30 && guideint <= 50) {
                                dingjin_string.setText("￥5000元[修改]");
                                dingjin = "5000";
                            }
                            if (guideint > 50 && guideint <= 80) {
                                dingjin_string.setText("￥10000元[修改]");
                                dingjin = "10000";
                            }
                            if (guideint > 80) {
                                dingjin_string.setText("￥15000元[修改]");
                                dingjin = "15000";
                            }
                        } else {
                            MyUtils.titleToast(JJActivity.this, "您输入的指导价无效，请重新输入");
                            zhidaojiage_int = 0;
                            zhidaojiage = "";
                            dingjin_string.setText("");
                            dingjin = "";
                            guide_string.setText("");
                        }
                    }
                }
            }
        });

beizhu_xclx.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        int color=beizhu_xclx.getCurrentTextColor();
        // The current text color, as lowercase ARGB hex, is compared with one fixed value that
        // marks the unselected look. Any other color counts as selected, so the click greys the
        // chip and drops its entry. The fixed color turns the chip blue and appends a map with
        // code "1".
        if(!Integer.toHexString(color).equals("ff656565")){
            beizhu_xclx.setTextColor(getResources().getColor(R.color.black3));
            beizhu_xclx.setBackgroundResource(R.drawable.shape_button_grey16);
            // Only the first entry with code "1" is removed, and the handler returns at once, so
            // the loop never runs over shifted indexes.
            for(int i =0;i<4;i++){
                String listnum=sptlist.get(i).get("id");
                if("1".equals(listnum)){
                    sptlist.remove(i);
                    return;
                }
            }

        }else{
            beizhu_xclx.setTextColor(getResources().getColor(R.color.blue));
            beizhu_xclx.setBackgroundResource(R.drawable.shape_dd_activity_item_blue_16);
            Map<String,String> map=new HashMap<>();
            map.put("id","1");
            map.put("text",beizhu_xclx.getText().toString());
            sptlist.add(map);
        }

    }
});
beizhu_sxsc.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        int color=beizhu_sxsc.getCurrentTextColor();
        // Same toggle as the chip above, using code "2".
        if(!Integer.toHexString(color).equals("ff656565")){
            beizhu_sxsc.setTextColor(getResources().getColor(R.color.black3));
            beizhu_sxsc.setBackgroundResource(R.drawable.shape_button_grey16);
            for(int i =0;i<4;i++){
                String listnum=sptlist.get(i).get("id");
                if("2".equals(listnum)){
                    sptlist.remove(i);
                    return;
                }
            }

        }else{
            beizhu_sxsc.setTextColor(getResources().getColor(R.color.blue));
            beizhu_sxsc.setBackgroundResource(R.drawable.shape_dd_activity_item_blue_16);
            Map<String,String> map=new HashMap<>();
            map.put("id","2");
            map.put("text",beizhu_sxsc.getText().toString());
            sptlist.add(map);
        }

    }
});
        beizhu_sxqq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int color=beizhu_sxqq.getCurrentTextColor();
                // Same toggle, using code "3".
                if(!Integer.toHexString(color).equals("ff656565")){
                    beizhu_sxqq.setTextColor(getResources().getColor(R.color.black3));
                    beizhu_sxqq.setBackgroundResource(R.drawable.shape_button_grey16);
                    for(int i =0;i<4;i++){
                        String listnum=sptlist.get(i).get("id");
                        if("3".equals(listnum)){
                            sptlist.remove(i);
                            return;
                        }
                    }

                }else{
                    beizhu_sxqq.setTextColor(getResources().getColor(R.color.blue));
                    beizhu_sxqq.setBackgroundResource(R.drawable.shape_dd_activity_item_blue_16);
                    Map<String,String> map=new HashMap<>();
                    map.put("id","3");
                    map.put("text",beizhu_sxqq.getText().toString());
                    sptlist.add(map);
                }

            }
        });
        beizhu_bdb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int color=beizhu_bdb.getCurrentTextColor();
                // Same toggle, using code "6".
                if(!Integer.toHexString(color).equals("ff656565")){
                    beizhu_bdb.setTextColor(getResources().getColor(R.color.black3));
                    beizhu_bdb.setBackgroundResource(R.drawable.shape_button_grey16);
                    for(int i =0;i<4;i++){
                        String listnum=sptlist.get(i).get("id");
                        if("6".equals(listnum)){
                            sptlist.remove(i);
                            return;
                        }
                    }

                }else{
                    beizhu_bdb.setTextColor(getResources().getColor(R.color.blue));
                    beizhu_bdb.setBackgroundResource(R.drawable.shape_dd_activity_item_blue_16);
                    Map<String,String> map=new HashMap<>();
                    map.put("id","6");
                    map.put("text",beizhu_bdb.getText().toString());
                    sptlist.add(map);
                }

            }
        });
    }

    private void visibleAndGone() {
        // Runs once from onCreate, before any car or guide price has been picked in this screen.
        String str=zhidaojiage+"";
        if (TextUtils.isEmpty(str)) {
            String car = carInfor.getText().toString().trim();
            if (TextUtils.isEmpty(car)) {
                MyUtils.titleToast(JJActivity.this, "请先选择车辆信息");
            } else {
                MyUtils.titleToast(JJActivity.this, "请先填写指导价");
            }
        }
    }

    /*
绑定控件
 */
    private void findViewById() {
        // Each view is cast by its layout id. Every field the listeners use must be assigned here
        // before setListener runs.
        carInfor_group = (RelativeLayout) findViewById(R.id.xunche_publish_jj_fragment_car_infor);
        outAndIn_group = (RelativeLayout) findViewById(R.id.xunche_publish_jj_fragment_out_in);
        quyu_group = (RelativeLayout) findViewById(R.id.xunche_publish_jj_fragment_quyu);
        shangpai_group = (RelativeLayout) findViewById(R.id.xunche_publish_jj_fragment_shangpai);
        tiche_group = (RelativeLayout) findViewById(R.id.xunche_publish_jj_fragment_time);
        dingjin_line = (RelativeLayout) findViewById(R.id.xunche_publish_jj_fragment_dingjin);
        youxiaoqi_group = (RelativeLayout) findViewById(R.id.xunche_publish_jj_fragment_youxiaqi);
        data_group = (RelativeLayout) findViewById(R.id.xunche_publish_jj_fragment_data);
        hege_group = (RelativeLayout) findViewById(R.id.xunche_publish_jj_fragment_hege);
        piaozhong_group = (RelativeLayout) findViewById(R.id.xunche_publish_jj_fragment_piaozhong);
        piaozheng_group = (RelativeLayout) findViewById(R.id.xunche_publish_jj_fragment_piaozhen);
        carInfor = (TextView) findViewById(R.id.xunche_publish_jj_fragment_car_infor_string);
        outAndIn = (TextView) findViewById(R.id.xunche_publish_jj_fragment_out_in_string);
        quyu = (TextView) findViewById(R.id.xunche_publish_jj_fragment_quyu_string);
        shangpai = (TextView) findViewById(R.id.xunche_publish_jj_fragment_shangpai_string);
        tiche = (TextView) findViewById(R.id.xunche_publish_jj_fragment_time_string);
        dingjin_string = (TextView) findViewById(R.id.xunche_publish_jj_fragment_dingjin_string);
        reset = (TextView) findViewById(R.id.jj_xunche_publish_reset);
        youxiaoqi = (TextView) findViewById(R.id.xunche_publish_jj_fragment_youxiaqi_string);
        data = (TextView) findViewById(R.id.xunche_publish_jj_fragment_data_string);
        hege = (TextView) findViewById(R.id.xunche_publish_jj_fragment_hege_string);
        piaozhong = (TextView) findViewById(R.id.xunche_publish_jj_fragment_piaozhong_string);
        piaozheng = (TextView) findViewById(R.id.xunche_publish_jj_fragment_piaozhen_string);
        tichefangshi = (RadioGroup) findViewById(R.id.jingjia_ls_tichefangshi);
        ready_made = (RadioButton) findViewById(R.id.jingjia_ls_ready_made);
        futures_tiche = (RadioButton) findViewById(R.id.jingjia_ls_futures);
        shangpai_info = (RadioGroup) findViewById(R.id.jingjia_ls_shangpai);
        geren_mode = (RadioButton) findViewById(R.id.jingjia_ls_geren);
        gonghu_mode = (RadioButton) findViewById(R.id.jingjia_ls_gonghu);
        wuliufei = (EditText) findViewById(R.id.xunche_publish_jj_fragment_wuliufei);
        beizhu = (EditText) findViewById(R.id.xunche_publish_jj_fragment_beizhu);
        stats = (TextView) findViewById(R.id.xunche_publish_jj_fragment_stat);
        publish = (Button) findViewById(R.id.jingjia_fragment_send);
        back = (ImageView) findViewById(R.id.jj_xunche_publish_back);
        agree = (CheckBox) findViewById(R.id.xunche_publish_jj_fragment_isAgreen);
        xieyi = (TextView) findViewById(R.id.xunche_publish_jj_fragment_xieyi);
        guide_area = (RelativeLayout) findViewById(R.id.xunche_publish_jj_fragment_guide);
        guide_string = (EditText) findViewById(R.id.xunche_publish_jj_fragment_guide_string);
        beizhu_xclx= (TextView) findViewById(R.id.item_xunche_beizhu_xclx);
        beizhu_sxsc= (TextView) findViewById(R.id.item_xunche_beizhu_sxsc);
        beizhu_sxqq= (TextView) findViewById(R.id.item_xunche_beizhu_sxqq);
        beizhu_bdb= (TextView) findViewById(R.id.item_xunche_beizhu_bdb);
    }


    /*
    发布
     */
    private void publish() {
        // Checks run in this order, and the first missing value shows its toast and stops
        // publishing.
        if (TextUtils.isEmpty(str)) {
            MyUtils.titleToast(JJActivity.this, "请选择车辆信息");
            return;
        }
        if (TextUtils.isEmpty(color)) {
            MyUtils.titleToast(JJActivity.this, "请选择外观内饰");
            return;
        }
        String quyu_str = quyu.getText().toString().trim();
        if (TextUtils.isEmpty(quyu_str)) {
            MyUtils.titleToast(JJActivity.this, "请选择区域要求");
            return;
        }
        String shangpai_str = shangpai.getText().toString().trim();
        if (TextUtils.isEmpty(shangpai_str)) {
            MyUtils.titleToast(JJActivity.this, "请选择上牌地点");
            return;
        }
        String tiche_str = tiche.getText().toString().trim();
        if (TextUtils.isEmpty(tiche_str)) {
        }
        String data_time = data.getText().toString().trim();
        if (TextUtils.isEmpty(data_time)) {
        }
        String hege_str = hege.getText().toString().trim();
        if (TextUtils.isEmpty(hege_str)) {
        }
        String piaozhong_str = piaozhong.getText().toString().trim();
        if (TextUtils.isEmpty(piaozhong_str)) {
        }
        String piaozheng_str = piaozheng.getText().toString().trim();
        if (TextUtils.isEmpty(piaozheng_str)) {
            MyUtils.titleToast(JJActivity.this, "请选择票证邮寄时间");
            return;
        }
        String dingjin_str = dingjin_string.getText().toString().trim();
        if (TextUtils.isEmpty(dingjin_str)) {
            MyUtils.titleToast(JJActivity.this, "请选择订金。。。");
            return;
        }
        String youxiaoqi_str = youxiaoqi.getText().toString().trim();
        if (TextUtils.isEmpty(youxiaoqi_str)) {
            MyUtils.titleToast(JJActivity.this, "请选择发布有效期");
            return;
        }

        // Option codes come from each view's tag, not its visible text, so every option view needs
        // a tag before this point.
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(fid)){
            fid="0";
        }
        // Car and color JSON go through MyUtils.stringtojson before they are sent as cinfo1 and
        // cinfo2.
        String carinfo1= MyUtils.stringtojson(str);
        String carinfo2=MyUtils.stringtojson(color);
        map.put("fid", fid);
        // tid is fixed at "2" in this request.
        map.put("tid", "2");
        map.put("cinfo1", carinfo1);
        map.put("cinfo2", carinfo2);
        map.put("erid", rid);
        map.put("area", quyu.getText().toString());
        map.put("mspell", (String) data.getTag());
        map.put("espell", (String) tiche.getTag());
        map.put("cert", (String) hege.getTag());
        map.put("itype", (String) piaozhong.getTag());
        map.put("tspell", (String) piaozheng.getTag());
        map.put("fstat", (String) tichefangshi.getTag());

        map.put("acc",  (String) shangpai_info.getTag());
        // With no stored guide price, the typed text is converted again as ten-thousands times
        // 10000, so "12.5" is sent as "125000". An empty field stops publishing.
        if (zhidaojiage_int == 0) {
            if (guide_string.getText().toString().equals("")) {
                Toast.makeText(JJActivity.this, "请先填写指导价", Toast.LENGTH_SHORT).show();
                return;
            } else {
                map.put("guide", ((long) (Double.parseDouble(guide_string.getText().toString()) * 10000)) + "");
            }
        } else {
            map.put("guide", zhidaojiage_int + "");
        }
        map.put("samt",  dingjin);
        // An empty logistics fee is sent as "0".
        if ("".equals(wuliufei.getText().toString())) {
            map.put("ewamt", "0");
        } else {
            map.put("ewamt",  wuliufei.getText().toString());
        }
        map.put("vspell",  (String) youxiaoqi.getTag());
        // spt carries the selected remark chips as JSON array text.
        map.put("spt", new JSONArray(sptlist)+"");
        map.put("rmk", beizhu.getText().toString().trim() + "");
        // The progress dialog stays up across both network calls. The error, rejection and success
        // paths each dismiss it.
        if (tag) {
            dialog = new ProgressDialog(JJActivity.this);
            dialog.setMessage("正在发布，请稍后！");
            dialog.show();
            MyUtils.publishSend(JJActivity.this, map, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    dialog.dismiss();
                    MyUtils.titleToast(JJActivity.this, "发布失败，请稍后重试");
                }
                @Override
                public void onResponse(String response, int id) {
                    try {
                        JSONObject jsonObject=new JSONObject(response);
                        JSONObject data=jsonObject.optJSONObject("data");
                        String ecode=jsonObject.optString("ecode");
                        // Any ecode other than "0" shows the server's etext and closes the screen
                        // without going to payment.
                        if(!"0".equals(ecode)){
                            Toast.makeText(JJActivity.this,jsonObject.optString("etext"),Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                            finish();
                            return;
                        }
                        // The returned fid replaces the local one, so the order lookup and
                        // PayActivity both use the new record.
                        fid=data.optString("fid");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dialog.dismiss();
                        MyUtils.titleToast(JJActivity.this, "发布失败，请稍后重试");
                        return;
                    }
                    // The order lookup uses the fixed type "104" with the record fid. Its response
                    // body is passed unchanged to PayActivity as oid, and a lookup error closes
                    // the screen.
                    MyUtils.getOid(JJActivity.this, "104", fid, new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            dialog.dismiss();
                            finish();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            //oid
                            Intent intent = new Intent(JJActivity.this, PayActivity.class);
                            intent.putExtra("oid", response);
                            intent.putExtra("status", "1");
                            intent.putExtra("fid", fid);
                            intent.putExtra("tid", 2);
                            startActivity(intent);
                            dialog.dismiss();
                            finish();
                        }
                    });
                }
            });
        }else {
            // Without agreement, a dialog offers the protocol screen under request code 100; its
            // result checks the box when it returns "accept".
            new AlertDialog.Builder(this).setTitle("提醒")
                    .setMessage("您尚未阅读《在线交易协议》，请先阅读并同意该条款！")
                    .setPositiveButton("去阅读", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(JJActivity.this, ProtocolActivity.class);
                            intent.putExtra("key", MyUtils.url_online);
                            startActivityForResult(intent, 100);
                        }
                    }).setNegativeButton("取消", null).create().show();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored, so a picker returning no intent leaves the form
        // unchanged.
        if (data != null) {
            // Request code 0 is the car picker: result is the display text, id the car id, and
            // json the car JSON array.
            if (requestCode == 0) {
                final String result = data.getStringExtra("result");
                id = data.getStringExtra("id");
                str = data.getStringExtra("json");
                String guide = getGuide(str);
                carInfor.setText(result);
                // An empty guide from getGuide shows the manual guide field and clears the stored
                // price. Otherwise the field is hidden and the guide price is fetched for the car
                // id.
                if("".equals(guide)){
                    zhidaojiage_int=0;
                    guide_area.setVisibility(View.VISIBLE);
                }else{
                    guide_area.setVisibility(View.GONE);
                    MyUtils.getZhiDaoJia(this, id, new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }
                        @Override
                        public void onResponse(String response, int id) {
                            // Inside this callback, id is the callback's int parameter, not the
                            // car id field.
                            zhidaojiage_int = id;
                            zhidaojiage = response;
                            carInfor.setText(result+ "  指导价: "+response+" 万");
                            // initdinjin asks the server for a deposit range and sets the deposit
                            // to its minimum.
                            initdinjin(zhidaojiage_int + "");
                        }
                    });
                }
            }
            // Request code 1 is the exterior/interior picker; its json is stored for cinfo2.
            if (requestCode == 1) {
                String result = data.getStringExtra("result");
                color = data.getStringExtra("json");
                outAndIn.setText(result);
            }
            // Request code 2 is the area picker; the area text is what publish sends as area.
            if (requestCode == 2) {
                String result = data.getStringExtra("result");
                extra = data.getStringExtra("id");
                quyu.setText(result);
            }
            // Request code 3 is the city picker; rid becomes erid in the request.
            if (requestCode == 3) {
                String result = data.getStringExtra("cityname");
                rid = data.getStringExtra("rid");
                shangpai.setText(result);
            }
            // Request code 5 is the deposit editor. The amount arrives without the sign and is
            // shown again in the "¥...元[修改]" form that the deposit row later trims.
            if (requestCode == 5) {
                String result=data.getStringExtra("dingjin");
                dingjin=result;
                dingjin_string.setText("¥"+result+"元[修改]");
            }
            // Request code 100 is the protocol screen, opened from publish or the agreement link.
            if (requestCode == 100) {
                String result=data.getStringExtra("result");
                if ("accept".equals(result)) {
                    agree.setChecked(true);
                }
            }
        }
    }
    /*
    定金
     */
    private void getDingjing(String id) {
        String url = null;
        // The ticket from MyUtils.getTicket is appended to the query. If fetching it throws, no
        // request is made.
        try {
            url = "https://m.vehicle-trade.example/default/bss/find.html?do=operation_samt&ticket=" + MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random rand = new Random();
        // A random int is sent as the random parameter.
        int i = rand.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("random", i + "");
        // The method argument is sent as the guide value.
        map.put("guide", id + "");
        MyUtils.jSON(this, true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }
            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    JSONObject data=jsonObject.optJSONObject("data");
                    // A missing data object leaves dingjing as it was. A data object without samt
                    // makes getDouble throw, and the exception is only printed.
                    if(data!=null){
                        dingjing=data.getDouble("samt");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * 获取指导价
     */
    private String getGuide(String string){
        JSONArray jsonArray=null;
        String guide="";
        try {
            jsonArray = new JSONArray(string);
             // Reads "after" from the element at index 2. A string that is not a JSON array, or an
             // array with fewer than three elements, ends in the catch, and "" is returned;
             // optString also yields "" when "after" is absent.
             guide=jsonArray.getJSONObject(2).optString("after");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return guide;
    }
    /*
    定金自动设定
     */
    private void initdinjin(String guide) {
        Random random=new Random();
        int i=random.nextInt();
        String da_yi="http://m.vehicle-trade.example/default/bss/find.json?do=";
        String ticket="between_samt";
        String url = null;
        Map<String,String> map=new HashMap<>();
        // ticket is sent empty. The URL is da_yi followed by the value of the local ticket.
        map.put("ticket", "");
        map.put("random", i + "");
        map.put("guide", guide);
        url=da_yi+ticket;
        MyUtils.getHttps(JJActivity.this, true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }
            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    JSONObject data =jsonObject.optJSONObject("data");
                    // Only ecode "0" updates the deposit. The "min" value has ".00" removed, so
                    // "3000.00" is shown and stored as "3000".
                    if(jsonObject.optString("ecode").equals("0")) {
                        String minstr = data.optString("min").replace(".00","");
                        dingjin_string.setText("¥"+minstr+"元[修改]");
                        dingjin = minstr;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /*
   回填已有的发布信息
    */
    private void json(String response) {
        try {
            JSONObject jo=new JSONObject(response);
            // Everything is read from the data object. A missing data object or cinfo1/cinfo2
            // array throws JSONException, which stops the prefill at that point with the earlier
            // fields already filled.
            JSONObject createObject=jo.getJSONObject("data");

            //cinfo1
            JSONArray cinfo1 = createObject.getJSONArray("cinfo1");
            str=cinfo1.toString();
            // The car id comes from the element at index 2 of cinfo1, the same element getGuide
            // reads the guide from.
            id=cinfo1.getJSONObject(2).optString("id");
            StringBuffer style=new StringBuffer();
            for(int i=0;i<cinfo1.length();i++){
                // The display text joins each element's text with a trailing space.
                style.append(cinfo1.getJSONObject(i).optString("text")+" ");
            }
            // A non-null "after" means the car has a guide price, and it is appended to the
            // display text. Otherwise the manual field is shown with the stored guide divided by
            // 10000, so 125000 becomes "12.5". Setting that text fires the guide watcher, which
            // picks a bracket deposit before the saved samt overwrites it below.
            if(!cinfo1.getJSONObject(2).isNull("after")){
                guide_area.setVisibility(View.GONE);
                style.append("  指导价:"+cinfo1.getJSONObject(2).optString("after"));
            }else{
                guide_area.setVisibility(View.VISIBLE);
                guide_string.setText(""+createObject.optDouble("guide")/10000);
            }
            carInfor.setText(style.toString());
            JSONArray cinfo2 = createObject.getJSONArray("cinfo2");
            // The field color is assigned first. The next line declares a local StringBuffer of
            // the same name, which shadows the field for the rest of the method.
            color=cinfo2.toString();
            StringBuffer color=new StringBuffer();
            for(int i=0;i<cinfo2.length();i++){
                color.append(cinfo2.getJSONObject(i).optString("text")+"  ");
            }
            outAndIn.setText(color.toString());
            shangpai.setText(createObject.optString("ertext"));
            // guide is truncated to a whole number of yuan.
            zhidaojiage_int=(int)createObject.optDouble("guide");
            rid=createObject.optString("erid");
            quyu.setText(createObject.optString("area"));
            // Each coded option stores its code as the tag and maps known codes to a label. An
            // unknown code keeps the tag but leaves the previous text, and optInt gives 0 when the
            // key is absent.
            int ms=createObject.optInt("mspell");
            data.setTag(ms+"");
            switch (ms){
                case 1:
                    data.setText("不限");
                    break;
                case 2:
                    data.setText("3个月以内");
                    break;
                case 3:
                    data.setText("6个月以内");
                    break;
                case 4:
                    data.setText("1年以内");
                    break;
                case 5:
                    data.setText("库存1-2年");
                    break;
            }
            int es=createObject.optInt("espell");
            tiche.setTag(es+"");
            switch (es){
                case 1:
                    tiche.setText("当天");
                    break;
                case 2:
                    tiche.setText("1-3天");
                    break;
                case 3:
                    tiche.setText("3-7天");
                    break;
                case 4:
                    tiche.setText("15天内");
                    break;
                case 5:
                    tiche.setText("1个月内");
                    break;
                case 6:
                    tiche.setText("1个月以上");
                    break;
            }
            int cert=createObject.optInt("cert");
            hege.setTag(cert+"");
            switch (cert){
                case 1:
                    hege.setText("需要");
                    break;
                case 2:
                    hege.setText("不需要");
                    break;
            }
            int itype=createObject.optInt("itype");
            piaozhong.setTag(itype+"");
            switch (itype){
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
            int tspell=createObject.optInt("tspell");
            piaozheng.setTag(tspell+"");
            switch (tspell){
                case 1:
                    piaozheng.setText("随车");
                    break;
                case 2:
                    piaozheng.setText("3天内");
                    break;
                case 3:
                    piaozheng.setText("7天内");
                    break;
                case 4:
                    piaozheng.setText("15天内");
                    break;
                case 5:
                    piaozheng.setText("30天内");
                    break;
                case 6:
                    piaozheng.setText("45天内");
                    break;
            }
            int fstat=createObject.optInt("fstat");
            // Any fstat other than 1, including an absent one read as 0, selects futures and tag
            // "2".
            if(fstat==1){
                ready_made.setChecked(true);
                tichefangshi.setTag("1");
            }else{
                futures_tiche.setChecked(true);
                tichefangshi.setTag("2");
            }
            int acc=createObject.optInt("acc");
            // Any acc other than 1 selects jingjia_ls_gonghu and tag "2".
            if(acc==1){
                geren_mode.setChecked(true);
                shangpai_info.setTag("1");
            }else{
                gonghu_mode.setChecked(true);
                shangpai_info.setTag("2");
            }
            int vspell=createObject.optInt("vspell");
            youxiaoqi.setTag(vspell+"");
            switch (vspell){
                case 1:
                    youxiaoqi.setText("当天");
                    break;
                case 2:
                    youxiaoqi.setText("3天");
                    break;
                case 3:
                    youxiaoqi.setText("7天");
                    break;
                case 4:
                    youxiaoqi.setText("9天");
                    break;
                case 5:
                    youxiaoqi.setText("15天");
                    break;
            }
            // The saved samt replaces whatever deposit the guide watcher chose earlier in this
            // method.
            dingjin=createObject.optString("samt");
            dingjin_string.setText("¥"+dingjin+"元[修改]");
            wuliufei.setText(createObject.optString("ewamt"));
            beizhu.setText(createObject.optString("rmk"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private class MyListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            // Dispatches on the id of the clicked view. Picker rows start activities whose results
            // come back under request codes 0, 1, 2, 3, 5 and 100.
            switch (view.getId()) {
                case R.id.jj_xunche_publish_back:
                    finish();
                    break;
                case R.id.xunche_publish_jj_fragment_dingjin:
                    Intent intent5 = new Intent(JJActivity.this, XiuGaiDJActivity.class);
                    // The deposit editor needs a guide price, either stored or typed. When the
                    // deposit text is empty, it is first set to a 5000 default so the trim below
                    // has text to cut.
                    if(zhidaojiage_int==0){
                        if("".equals(guide_string.getText().toString())){
                            Toast.makeText(JJActivity.this,"请先输入指导价",Toast.LENGTH_SHORT).show();
                            return;
                        }else{
                            intent5.putExtra("tid","1");
                            intent5.putExtra("guide", ((long) (Double.parseDouble(guide_string.getText().toString()) * 10000)) + "");
                            String str=dingjin_string.getText().toString();
                            if("".equals(str)){
                                dingjin_string.setText("￥5000元[修改]");
                            }
                            // The amount is cut out of the display text by dropping the first
                            // character, the currency sign, and the last five characters.
                            // "￥5000元[修改]" has length 10, so substring(1, 5) gives "5000".
                            intent5.putExtra("dinjin",dingjin_string.getText().toString().substring(1,dingjin_string.getText().toString().length()-5));
                            startActivityForResult(intent5, 5);
                        }
                    }else{
                        intent5.putExtra("tid","1");
                        intent5.putExtra("guide", zhidaojiage_int+"");
                        String str=dingjin_string.getText().toString();
                        if("".equals(str)){
                            dingjin_string.setText("￥5000元[修改]");
                        }
                        intent5.putExtra("dinjin",dingjin_string.getText().toString().substring(1,dingjin_string.getText().toString().length()-5));
                        startActivityForResult(intent5, 5);
                    }
                    break;
                case R.id.xunche_publish_jj_fragment_car_infor:
                    Intent intent = new Intent(JJActivity.this, CarInforActivity.class);
                    // Passes i=4 to CarInforActivity; the result returns under request code 0.
                    intent.putExtra("i",4);
                    startActivityForResult(intent, 0);
                    break;
                case R.id.xunche_publish_jj_fragment_out_in:
                    // The exterior/interior list depends on the car id, so it stays blocked until
                    // a car is chosen.
                    if(TextUtils.isEmpty(id)||"0".equals(id)){
                        MyUtils.titleToast(JJActivity.this, "请先选择车辆信息");
                    }else{
                        Intent intent1 = new Intent(JJActivity.this,CarOutAndInActivity.class);
                        intent1.putExtra("id", id);
                        startActivityForResult(intent1, 1);
                    }
                    break;
                case R.id.xunche_publish_jj_fragment_shangpai:
                    Intent intent3 = new Intent(JJActivity.this, CityActivity.class);
                    intent3.putExtra("title", "选择上牌地点");
                    startActivityForResult(intent3, 3);
                    break;
                case R.id.xunche_publish_jj_fragment_quyu:
                    Intent intent2 = new Intent(JJActivity.this, XiaoCheSpaceActivity.class);
                    // Passes flag 2 to XiaoCheSpaceActivity; the result returns under request code
                    // 2.
                    intent2.putExtra("flag", 2);
                    startActivityForResult(intent2, 2);
                    break;
                case R.id.xunche_publish_jj_fragment_data:
                    // Each option row is handed to MyUtils.setCarStat with the TextView to fill, a
                    // list key and a dialog title.
                    MyUtils.setCarStat(JJActivity.this, data, "bss_demand_mspells", "生产日期");
                    break;
                case R.id.xunche_publish_jj_fragment_time:
                    MyUtils.setCarStat(JJActivity.this, tiche, "bss_demand_espells", "提车时间");
                    break;
                case R.id.xunche_publish_jj_fragment_hege:
                    MyUtils.setCarStat(JJActivity.this, hege, "bss_demand_certs", "合格证复印件");
                    break;
                case R.id.xunche_publish_jj_fragment_piaozhong:
                    MyUtils.setCarStat(JJActivity.this, piaozhong, "bss_demand_itypes", "票种要求");
                    break;
                case R.id.xunche_publish_jj_fragment_piaozhen:
                    MyUtils.setCarStat(JJActivity.this, piaozheng, "bss_demand_tspells", "票证邮寄时间");
                    break;
                case R.id.xunche_publish_jj_fragment_youxiaqi:
                    MyUtils.setCarStat(JJActivity.this, youxiaoqi, "bss_find_vspells", "发布有效期");
                    break;
                case R.id.xunche_publish_jj_fragment_xieyi:
                    Intent intent6 = new Intent(JJActivity.this,ProtocolActivity.class);
                    intent6.putExtra("key", MyUtils.url_online);
                    startActivityForResult(intent6, 100);
                    break;
                case R.id.jj_xunche_publish_reset:
                    // Clears car, color, area and city text and restores default labels and code
                    // tags for the option rows.
                    carInfor.setText("");
                    outAndIn.setText("");
                    shangpai.setText("");
                    quyu.setText("");
                    tiche.setText("3-7天");tiche.setTag("3");
                    data.setText("6个月以内");data.setTag("3");
                    hege.setText("需要");hege.setTag("1");
                    piaozhong.setText("店车店票（尾款进4S店）");piaozhong.setTag("2");
                    piaozheng.setText("7天内");piaozheng.setTag("3");
                    youxiaoqi.setText("3天");youxiaoqi.setTag("2");
                    wuliufei.setText("");
                    beizhu.setText("");
                    str="";
                    color="";
                    // Clearing id blocks the exterior/interior picker again.
                    id="";
                    // With a zero guide price, the deposit row and publish read guide_string
                    // instead.
                    zhidaojiage_int=0;
                    zhidaojiage="";
                    dingjin_string.setText("");
                    dingjin="";
                    break;
                case R.id.jingjia_fragment_send:
                    // Hides the soft keyboard before publish runs its checks.
                    InputMethodManager imm= (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(imm != null) {
                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    }
                    publish();
                    break;
            }
        }
    }
}
