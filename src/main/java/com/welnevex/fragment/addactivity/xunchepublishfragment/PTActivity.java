/*
 * Lets the user fill in and send an ordinary car-seeking post. Tapping a row opens a picker
 * activity with its own request code, and onActivityResult writes the returned label and JSON into
 * shared fields such as str, color, rid and id. When the intent carries a json extra, json()
 * prefills those same fields from an existing record, so publishSend reads one shared state
 * however it was filled. publishSend checks the required choices in order and builds a parameter
 * map. It sends the map through MyUtils.publishSend only after the agreement checkbox has set tag;
 * otherwise it sends the user to the protocol screen, whose accept result ticks the box.
 */
package com.welnevex.fragment.addactivity.xunchepublishfragment;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevex.AddSuccessActivity;
import com.welnevex.CarInforActivity;
import com.welnevex.CarOutAndInActivity;
import com.welnevex.CityActivity;
import com.welnevex.ProtocolActivity;
import com.welnevex.R;
import com.welnevex.fragment.addactivity.xiaoche.XiaoCheSpaceActivity;
import com.welnevex.utils.MyUtils;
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

public class PTActivity extends AppCompatActivity{

    private RelativeLayout carInfor_group;
    private RelativeLayout outAndIn_group;
    private RelativeLayout quyu_group;
    private RelativeLayout shangpai_group;
    private RelativeLayout youxiaoqi_group;

    private TextView carInfor;
    private TextView outAndIn;
    private TextView quyu;
    private TextView shangpai;
    private TextView youxiaoqi;

    private EditText  beizhu;
    private Button    publish;
    private ImageView back;
    private CheckBox agree;
    private TextView xieyi;
    private TextView reset;
    private ProgressDialog dialog;

    /**
     * Region id of the plate-registration city, taken from the rid extra of request 3 or from erid
     * in prefilled data; sent as erid.
     */
    private String rid;

    /**
     * Id of the record being edited, read from the launching intent; publishSend replaces an empty
     * value with "0" before sending.
     */
    private String fid;

    //指导价
    private RelativeLayout guide_area;
    private EditText guide_string;
    /**
     * Guide price in the unit sent to the server: the typed value, which is in units of ten
     * thousand, multiplied by 10000, so typing 25.8 stores 258000. Zero means no price is known
     * yet.
     */
    private long zhidaojiage_int;
    /**
     * Guide price exactly as typed, kept as text alongside the converted number.
     */
    private String zhidaojiage;

    private int wunit;

    private ArrayList list;
    private ArrayList ids;
    private TextView who;
    private EditText yuqi;
    private EditText zhidao;
    private EditText num;
    private TextView sta2;
    private TextView stats;
    private RelativeLayout qiwang;
    private TextView num2;
    private EditText qiwangjia;
    private LinearLayout qiwang1;
    private LinearLayout  qiwang1Des;

    private MyListener listener;
    /**
     * Car-information JSON array, as text, from request 0 or from cinfo1 in prefilled data;
     * publishSend requires it to be non-empty.
     */
    private String str;
    /**
     * Exterior and interior JSON, as text, from request 1 or from cinfo2; also required by
     * publishSend.
     */
    private String color;
    private String quyu_id;
    /**
     * Id of the chosen car model. Both "0" and empty mean none is chosen, and the exterior picker
     * stays blocked until a real id arrives.
     */
    private String id="0";

    /**
     * Mirrors the agreement checkbox and gates the network send in publishSend.
     */
    private boolean tag=false;

    private TextView beizhu_xclx;
    private TextView beizhu_sxsc;
    private TextView beizhu_sxqq;
    private TextView beizhu_dcdp;
    private TextView beizhu_djys;
    private TextView beizhu_bdb;
    private TextView beizhu_zhxc;
    private TextView beizhu_tcsj;
    private TextView state;
    private TextView tiche;
    /**
     * Selected remark chips in the order they were tapped. Each map holds an id from "1" to "8"
     * and the chip text, and publishSend sends the list as a JSON array under spt.
     */
    private List<Map<String,String>> sptlist =new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findViewById must run before setListener, because setListener attaches listeners to the
        // views it fills in; json() also writes into those views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_pt);

        Intent intent =getIntent();
        fid =intent.getStringExtra("fid");
        findViewById();
        setListener();

        // A json extra means an existing post is being edited, and its values replace the
        // defaults; otherwise the validity tag is set to "2", the value json() maps to the 3-day
        // label.
        if (intent.hasExtra("json")){
            String json =intent.getStringExtra("json");
            json(json);
        }else {
            youxiaoqi.setTag("2");
        }

    }

    //    为各控件设置点击、选中和输入监听
    private void setListener() {
        listener =new MyListener();
        carInfor_group.setOnClickListener(listener);
        outAndIn_group.setOnClickListener(listener);
        quyu_group.setOnClickListener(listener);
        shangpai_group.setOnClickListener(listener);
        youxiaoqi_group.setOnClickListener(listener);

        publish.setOnClickListener(listener);
        xieyi.setOnClickListener(listener);
        back.setOnClickListener(listener);
        reset.setOnClickListener(listener);

        // Ticking the box directly or through the protocol screen's accept result both land here,
        // so tag always follows the checkbox state.
        agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                tag =b;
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
                // More than five characters is rejected outright and the field is cleared.
                // Clearing fires this watcher again with empty text, which the empty check below
                // ignores.
                if (editable.length() > 5) {
                    MyUtils.titleToast(PTActivity.this, "您输入的价格无效，请重启输入。。。");
                    guide_string.setText("");
                }else {
                    String string = guide_string.getText().toString();
                    if(!"".equals(string)) {
                        try {
                            // Converts the entered amount from units of ten thousand: 12.5 becomes
                            // 125000. Text such as "." fails to parse, and the previous values are
                            // kept.
                            zhidaojiage_int = (long) (Double.parseDouble(guide_string.getText()
                                    .toString()) * 10000);
                            zhidaojiage = guide_string.getText().toString();
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        beizhu_xclx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int color =beizhu_xclx.getCurrentTextColor();
                // The chip's state is read from its text color, compared as an ARGB hex string.
                // Any color other than ff656565 counts as selected: the chip is restyled to black3
                // and its entry removed; that exact color counts as unselected, so the chip turns
                // blue and is added.
                if(!Integer.toHexString(color).equals("ff656565")){
                    beizhu_xclx.setTextColor(getResources().getColor(R.color.black3));
                    beizhu_xclx.setBackgroundResource(R.drawable.shape_button_grey16);
                    // Scans the first eight positions for the entry with id "1" and removes only
                    // the first match. Eight matches the number of chips.
                    for (int i = 0; i < 8 ; i++) {
                        String listnum = sptlist.get(i).get("id");
                        if("1".equals(listnum)){
                            sptlist.remove(i);
                            break;
                        }
                    }
                }else {
                    beizhu_xclx.setTextColor(getResources().getColor(R.color.blue));
                    beizhu_xclx.setBackgroundResource(R.drawable.shape_dd_activity_item_blue_16);
                    // The same id/text map shape is used by all eight chip handlers below, which
                    // differ only in the view and the id "1" to "8".
                    Map<String, String> map =new HashMap<>();
                    map.put("id","1");
                    map.put("text",beizhu_xclx.getText().toString());
                    sptlist.add(map);
                }
            }
        });

        // The same toggle as the first chip, with id "2".
        beizhu_sxsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int color =beizhu_sxsc.getCurrentTextColor();
                if(!Integer.toHexString(color).equals("ff656565")){
                    beizhu_sxsc.setTextColor(getResources().getColor(R.color.black3));
                    beizhu_sxsc.setBackgroundResource(R.drawable.shape_button_grey16);
                    for (int i = 0; i < 8 ; i++) {
                        String listnum = sptlist.get(i).get("id");
                        if("2".equals(listnum)){
                            sptlist.remove(i);
                            break;
                        }
                    }
                }else {
                    beizhu_sxsc.setTextColor(getResources().getColor(R.color.blue));
                    beizhu_sxsc.setBackgroundResource(R.drawable.shape_dd_activity_item_blue_16);
                    Map<String, String> map =new HashMap<>();
                    map.put("id","2");
                    map.put("text",beizhu_sxsc.getText().toString());
                    sptlist.add(map);
                }
            }
        });

        // The same toggle, with id "3".
        beizhu_sxqq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int color =beizhu_sxqq.getCurrentTextColor();
                if(!Integer.toHexString(color).equals("ff656565")){
                    beizhu_sxqq.setTextColor(getResources().getColor(R.color.black3));
                    beizhu_sxqq.setBackgroundResource(R.drawable.shape_button_grey16);
                    for (int i = 0; i < 8 ; i++) {
                        String listnum = sptlist.get(i).get("id");
                        if("3".equals(listnum)){
                            sptlist.remove(i);
                            break;
                        }
                    }
                }else {
                    beizhu_sxqq.setTextColor(getResources().getColor(R.color.blue));
                    beizhu_sxqq.setBackgroundResource(R.drawable.shape_dd_activity_item_blue_16);
                    Map<String, String> map =new HashMap<>();
                    map.put("id","3");
                    map.put("text",beizhu_sxqq.getText().toString());
                    sptlist.add(map);
                }
            }
        });

        // The same toggle, with id "4".
        beizhu_dcdp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int color =beizhu_dcdp.getCurrentTextColor();
                if(!Integer.toHexString(color).equals("ff656565")){
                    beizhu_dcdp.setTextColor(getResources().getColor(R.color.black3));
                    beizhu_dcdp.setBackgroundResource(R.drawable.shape_button_grey16);
                    for (int i = 0; i < 8 ; i++) {
                        String listnum = sptlist.get(i).get("id");
                        if("4".equals(listnum)){
                            sptlist.remove(i);
                            break;
                        }
                    }
                }else {
                    beizhu_dcdp.setTextColor(getResources().getColor(R.color.blue));
                    beizhu_dcdp.setBackgroundResource(R.drawable.shape_dd_activity_item_blue_16);
                    Map<String, String> map =new HashMap<>();
                    map.put("id","4");
                    map.put("text",beizhu_dcdp.getText().toString());
                    sptlist.add(map);
                }
            }
        });

        // The same toggle, with id "5".
        beizhu_djys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int color =beizhu_djys.getCurrentTextColor();
                if(!Integer.toHexString(color).equals("ff656565")){
                    beizhu_djys.setTextColor(getResources().getColor(R.color.black3));
                    beizhu_djys.setBackgroundResource(R.drawable.shape_button_grey16);
                    for (int i = 0; i < 8 ; i++) {
                        String listnum = sptlist.get(i).get("id");
                        if("5".equals(listnum)){
                            sptlist.remove(i);
                            break;
                        }
                    }
                }else {
                    beizhu_djys.setTextColor(getResources().getColor(R.color.blue));
                    beizhu_djys.setBackgroundResource(R.drawable.shape_dd_activity_item_blue_16);
                    Map<String, String> map =new HashMap<>();
                    map.put("id","5");
                    map.put("text",beizhu_djys.getText().toString());
                    sptlist.add(map);
                }
            }
        });

        // The same toggle, with id "6".
        beizhu_bdb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int color =beizhu_bdb.getCurrentTextColor();
                if(!Integer.toHexString(color).equals("ff656565")){
                    beizhu_bdb.setTextColor(getResources().getColor(R.color.black3));
                    beizhu_bdb.setBackgroundResource(R.drawable.shape_button_grey16);
                    for (int i = 0; i < 8 ; i++) {
                        String listnum = sptlist.get(i).get("id");
                        if("6".equals(listnum)){
                            sptlist.remove(i);
                            break;
                        }
                    }
                }else {
                    beizhu_bdb.setTextColor(getResources().getColor(R.color.blue));
                    beizhu_bdb.setBackgroundResource(R.drawable.shape_dd_activity_item_blue_16);
                    Map<String, String> map =new HashMap<>();
                    map.put("id","6");
                    map.put("text",beizhu_bdb.getText().toString());
                    sptlist.add(map);
                }
            }
        });

        // The same toggle, with id "7".
        beizhu_zhxc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int color =beizhu_zhxc.getCurrentTextColor();
                if(!Integer.toHexString(color).equals("ff656565")){
                    beizhu_zhxc.setTextColor(getResources().getColor(R.color.black3));
                    beizhu_zhxc.setBackgroundResource(R.drawable.shape_button_grey16);
                    for (int i = 0; i < 8 ; i++) {
                        String listnum = sptlist.get(i).get("id");
                        if("7".equals(listnum)){
                            sptlist.remove(i);
                            break;
                        }
                    }
                }else {
                    beizhu_zhxc.setTextColor(getResources().getColor(R.color.blue));
                    beizhu_zhxc.setBackgroundResource(R.drawable.shape_dd_activity_item_blue_16);
                    Map<String, String> map =new HashMap<>();
                    map.put("id","7");
                    map.put("text",beizhu_zhxc.getText().toString());
                    sptlist.add(map);
                }
            }
        });

        // The same toggle, with id "8", the last chip the removal loops scan for.
        beizhu_tcsj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int color =beizhu_tcsj.getCurrentTextColor();
                if(!Integer.toHexString(color).equals("ff656565")){
                    beizhu_tcsj.setTextColor(getResources().getColor(R.color.black3));
                    beizhu_tcsj.setBackgroundResource(R.drawable.shape_button_grey16);
                    for (int i = 0; i < 8 ; i++) {
                        String listnum = sptlist.get(i).get("id");
                        if("8".equals(listnum)){
                            sptlist.remove(i);
                            break;
                        }
                    }
                }else {
                    beizhu_tcsj.setTextColor(getResources().getColor(R.color.blue));
                    beizhu_tcsj.setBackgroundResource(R.drawable.shape_dd_activity_item_blue_16);
                    Map<String, String> map =new HashMap<>();
                    map.put("id","8");
                    map.put("text",beizhu_tcsj.getText().toString());
                    sptlist.add(map);
                }
            }
        });
    }
    /**
     * Chooses which expected-price rows to show from the stored guide text. Empty text counts as
     * 0, and 0 or less hides both qiwang1 rows, while a positive value hides qiwang and shows
     * qiwang1.
     */
    private void visibleAndGone() {
        // A null field becomes the text "null" here, and any text Long.parseLong cannot read, such
        // as "25.8", makes the method return without changing visibility.
        String str = zhidaojiage+"";
        if(TextUtils.isEmpty(str)) {
            str = "0";
        }
        long parseLong;
        try {
            parseLong= Long.parseLong(str);
        }catch (Exception e){
            return;
        }
        if (parseLong<=0){
            qiwang1.setVisibility(View.GONE);
            qiwang1Des.setVisibility(View.GONE);
        }else {
            qiwang.setVisibility(View.GONE);
            qiwang1.setVisibility(View.VISIBLE);

        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void desColor(TextView tv) {
        qiwang1Des.setVisibility(View.VISIBLE);
        qiwang.setVisibility(View.GONE);
        tv.setTextColor(getResources().getColor(R.color.blue));
        tv.setBackground(getResources().getDrawable(R.drawable.shape_dd_activity_item_blue));
    }

    /**
     * Binds every view this screen uses to its layout id; the casts must match the widget types
     * declared in fragment_pt.
     */
    private void findViewById() {
//        可点击的条目
        carInfor_group= (RelativeLayout) findViewById(R.id.xunche_publish_pt_fragment_car_infor);
        outAndIn_group= (RelativeLayout) findViewById(R.id.xunche_publish_pt_fragment_out_in);
        quyu_group= (RelativeLayout) findViewById(R.id.xunche_publish_pt_fragment_quyu);
        shangpai_group= (RelativeLayout) findViewById(R.id.xunche_publish_pt_fragment_shangpai);
        youxiaoqi_group= (RelativeLayout) findViewById(R.id.xunche_publish_pt_fragment_youxiaqi);

//        显示组件
        carInfor= (TextView) findViewById(R.id.xunche_publish_pt_fragment_car_infor_string);
        outAndIn= (TextView) findViewById(R.id.xunche_publish_pt_fragment_out_in_string);
        quyu= (TextView) findViewById(R.id.xunche_publish_pt_fragment_quyu_string);
        shangpai= (TextView) findViewById(R.id.xunche_publish_pt_fragment_shangpai_string);
        youxiaoqi= (TextView) findViewById(R.id.xunche_publish_pt_fragment_youxiaqi_string);


        xieyi= (TextView) findViewById(R.id.xunche_publish_pt_fragment_xieyi);
        beizhu= (EditText) findViewById(R.id.xunche_publish_pt_fragment_beizhu);
        publish= (Button) findViewById(R.id.putong_fragment_send);
        back= (ImageView) findViewById(R.id.pt_xunche_publish_back);
        agree= (CheckBox) findViewById(R.id.xunche_publish_pt_fragment_isAgreen);
        reset= (TextView) findViewById(R.id.pt_xunche_publish_reset);

//        指导价
        guide_area= (RelativeLayout) findViewById(R.id.xunche_publish_pt_fragment_guide);
        guide_string= (EditText) findViewById(R.id.xunche_publish_pt_fragment_guide_string);

        //备注
        beizhu_xclx = (TextView) findViewById(R.id.item_xunche_beizhu_xclx);
        beizhu_sxsc = (TextView) findViewById(R.id.item_xunche_beizhu_sxsc);
        beizhu_sxqq = (TextView) findViewById(R.id.item_xunche_beizhu_sxqq);
        beizhu_dcdp = (TextView) findViewById(R.id.item_xunche_beizhu_dcdp);
        beizhu_djys = (TextView) findViewById(R.id.item_xunche_beizhu_djys);
        beizhu_bdb = (TextView) findViewById(R.id.item_xunche_beizhu_bdb);
        beizhu_zhxc = (TextView) findViewById(R.id.item_xunche_beizhu_zhxc);
        beizhu_tcsj = (TextView) findViewById(R.id.item_xunche_beizhu_tcsj);

    }


    /**
     * Checks the required choices in a fixed order and stops at the first missing one with a
     * toast: car info, colors, area, plate city, then validity. The last three are read from the
     * displayed labels rather than from ids.
     */
    private void publishSend() {
        if(TextUtils.isEmpty(str)){
            MyUtils.titleToast(PTActivity.this, "请选择车辆信息");
            return;
        }
        if(TextUtils.isEmpty(color)){
            MyUtils.titleToast(PTActivity.this, "请选择外观内饰");
            return;
        }

        String quyu_str =quyu.getText().toString().trim();
        if(TextUtils.isEmpty(quyu_str)){
            MyUtils.titleToast(PTActivity.this, "请选择区域要求");
            return;
        }

        String shangpai_str =shangpai.getText().toString().trim();
        if(TextUtils.isEmpty(shangpai_str)){
            MyUtils.titleToast(PTActivity.this, "请选择上牌地点");
            return;
        }

        String youxiaoqi_str =youxiaoqi.getText().toString().trim();
        if(TextUtils.isEmpty(youxiaoqi_str)){
            MyUtils.titleToast(PTActivity.this, "请选择发布有效期");
            return;
        }


        Map<String, String> map =new HashMap<>();

        // An empty fid is sent as "0", which publishSend treats the same as having no existing
        // record.
        if(TextUtils.isEmpty(fid)){
            fid ="0";
        }

        // The two stored JSON strings pass through MyUtils.stringtojson before they are sent as
        // cinfo1 and cinfo2.
        String carinfo1 = MyUtils.stringtojson(str);
        String carinfo2 = MyUtils.stringtojson(color);

        map.put("fid", fid);
        map.put("tid", 1 + "");
        map.put("cinfo1", carinfo1);
        map.put("cinfo2", carinfo2);
        map.put("erid", rid);
        map.put("area", quyu.getText().toString());

        // A fetched or converted price is used first. When none is stored, the price is re-read
        // from the field and scaled by 10000, so "30" gives 300000. When the field is empty, only
        // a toast is shown and the map gets no guide key.
        if(zhidaojiage_int==0){
            if (guide_string.getText().toString().equals("")){
                Toast.makeText(PTActivity.this,"请先填写指导价",Toast.LENGTH_SHORT).show();
            }else {
                map.put("guide", (long) (Double.parseDouble(guide_string.getText().toString())*10000) + "");
            }
        }else {
            map.put("guide", zhidaojiage_int + "");
        }
        // The validity code is the view's tag, not its label text: for example "2" for the 3-day
        // option set in onCreate and by reset.
        map.put("vspell", (String) youxiaoqi.getTag());
        // With chips 1 and 3 selected, this sends a JSON array of two objects, each holding an id
        // and a text.
        map.put("spt", new JSONArray(sptlist)+"");
        map.put("rmk", beizhu.getText().toString().trim() + "");
        // The progress dialog is created only on this path, and both network callbacks dismiss it.
        if(tag){
            dialog =new ProgressDialog(this);
            dialog.setMessage("正在发布，请稍后！");
            dialog.show();
            MyUtils.publishSend(this, map, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    dialog.dismiss();
                    Toast.makeText(PTActivity.this,"发布失败，请稍后重试",Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String response, int i) {
                    try {
                        JSONObject json =new JSONObject(response);
                        final JSONObject data = json.optJSONObject("data");
                        String ecode = json.optString("ecode");
                        // An ecode of "0" means success: the new post's fid is passed to the
                        // success screen and this activity finishes. Any other code shows the
                        // server's etext and keeps the form open.
                        if("0".equals(ecode)){
                            Toast.makeText(PTActivity.this,"普通寻车发布成功", Toast.LENGTH_SHORT).show();
                            Intent intent =new Intent(PTActivity.this,AddSuccessActivity.class);
                            intent.putExtra("fid", data.getInt("fid"));
                            startActivity(intent);
                            dialog.dismiss();
                            finish();
                        }else {
                            dialog.dismiss();
                            Toast.makeText(PTActivity.this,json.optString("etext"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }else {
            // Without agreement nothing is sent. Reading the protocol uses request code 100, and
            // an accept result ticks the box, so the user must press publish again.
            new AlertDialog.Builder(this)
                    .setTitle("提醒")
                    .setMessage("您尚未阅读《在线交易协议》，请先阅读并同意该条款！")
                    .setPositiveButton("去阅读", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent5 = new Intent(PTActivity.this, ProtocolActivity.class);

                            intent5.putExtra("key", MyUtils.url_online);
                            startActivityForResult(intent5, 100);
                        }
                    })
                    .setNegativeButton("取消",null)
                    .create().show();
        }
    }

    /**
     * Makes num2 show a base amount minus whatever is typed in num, to two decimals: with n of 20
     * and input 1.5 it shows 18.50. Unparseable input shows n itself.
     */
    private void pre(final Double n) {
        num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                String s = num.getText().toString().trim();
                double v;
                try {
                    v= Double.parseDouble(s);
                    double v1 = n;
                    num2.setText(""+new DecimalFormat("0.00").format(v1-v));
                }catch (Exception e){
                    num2.setText(""+new DecimalFormat("0.00").format(n));
                }

            }
        });
    }
    /**
     * Treats the num input as a percentage off: with n of 20 and input 10 it shows 18.00,
     * calculated as (100 - 10) * 20 / 100. Unparseable input shows n.
     */
    private void pre2(final Double n) {
        num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                String s = num.getText().toString().trim();
                double v;
                try {
                    v= Double.parseDouble(s);
                    double v1 = n;
                    num2.setText(""+new DecimalFormat("0.00").format((100-v)*v1/100));
                }catch (Exception e){
                    num2.setText(""+new DecimalFormat("0.00").format(n));
                }

            }
        });
    }
    /**
     * Adds the typed amount to the base: with n of 20 and input 1.5, num2 shows 21.50. Unparseable
     * input falls back to n.
     */
    private void add(final double n) {
        num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = num.getText().toString().trim();
                double v;
                try {
                    v= Double.parseDouble(s);
                    double v1 = n;
                    num2.setText(""+new DecimalFormat("0.00").format(v1+v));
                }catch (Exception e){
                    num2.setText(""+new DecimalFormat("0.00").format(n));
                }

            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data!=null){
            if(requestCode==0){
                String result = data.getStringExtra("result");
                id = data.getStringExtra("id");
                str = data.getStringExtra("json");
                // Index 2 of the car-info array carries an after value. When it is empty the user
                // must type a guide price, and when it is present the price is fetched for the
                // chosen id.
                String guide = getGuide(str);
                // Clears the previous car's price, so a stale amount is never sent for a newly
                // chosen model.
                zhidaojiage_int =0;
                zhidaojiage ="";
                carInfor.setText(result);
                if("".equals(guide) ){
                    guide_area.setVisibility(View.VISIBLE);
                }else{
                    guide_area.setVisibility(View.GONE);
                    MyUtils.getZhiDaoJia(PTActivity.this, id, new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int i) {

                        }

                        @Override
                        public void onResponse(String response, int i) {
                            zhidaojiage_int=i;
                            zhidaojiage =response;
                            // The label shows the response text as a price in units of ten
                            // thousand, for example "... 指导价: 25.8 万".
                            carInfor.setText(result+"  指导价: "+response+" 万");
                        }
                    });

                }
            }
            if(requestCode==1){
                String result = data.getStringExtra("result");
                // A new color choice replaces the stored exterior/interior JSON that publishSend
                // sends as cinfo2.
                color = data.getStringExtra("json");
                outAndIn.setText(result);

            }
            if(requestCode==2){
                String result = data.getStringExtra("result");
                // quyu_id is stored, but publishSend sends the area label text.
                quyu_id=data.getStringExtra("id");
                quyu.setText(result);
            }
            if(requestCode ==3){
                String result =data.getStringExtra("cityname");
                // rid is the value sent as erid, and the label is only displayed.
                rid =data.getStringExtra("rid");
                shangpai.setText(result);
            }
            if(requestCode ==4){
                // Joins the names with "、" between them and none after the last: ["a","b","c"]
                // becomes "a、b、c".
                list = (ArrayList) data.getSerializableExtra("list");
                ids = (ArrayList) data.getSerializableExtra("ids");
                StringBuffer  buffer =new StringBuffer();
                for (int i = 0; i < list.size(); i++) {
                    if(i ==list.size()-1){
                        buffer.append(list.get(i));
                    }else {
                        buffer.append(list.get(i)).append("、");
                    }
                }
                who.setText(buffer.toString());
            }
            if(requestCode ==100 ){
                String key =data.getStringExtra("result");
                // Only the exact result "accept" ticks the agreement box; any other result leaves
                // it unchanged.
                if("accept".equals(key)){
                    agree.setChecked(true);
                }
            }
        }
    }



    /**
     * Requests a value for the given guide amount from the operation_samt endpoint. The ticket
     * from MyUtils.getTicket is put in the query string, and the request stops before sending if
     * fetching the ticket throws.
     */
    private void getDingjing(Double id) {
        String path=null;
        try {
            path="http://m.2.app.example/default/bss/find.json?do=operation_samt&ticket="+
                    MyUtils.getTicket(PTActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // A fresh random int goes with each request as the random parameter, next to the guide
        // amount.
        Random rand =new Random();
        int i =rand.nextInt();

        Map<String, String> hashMap =new HashMap<>();
        hashMap.put("random",i+"");
        hashMap.put("guide",id+"");

        MyUtils.jSON(PTActivity.this,true, hashMap,path, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {

            }

            @Override
            public void onResponse(String response, int i) {
                try {
                    JSONObject json =new JSONObject(response);
                     json.optJSONObject("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //类，封装了按钮点击事件
    private class MyListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Routes every click on the registered rows and buttons by view id. Each picker launch
            // uses the same request code that onActivityResult checks.
            switch (view.getId()){
                case R.id.pt_xunche_publish_back:
                    finish();
                    break;
                case R.id.pt_xunche_publish_reset:
                    // Resets the entered state to the new-post defaults: the labels, the stored
                    // JSON, the car id and the price. The validity returns to the 3-day label with
                    // tag "2", as in onCreate.
                    carInfor.setText("");
                    outAndIn.setText("");
                    shangpai.setText("");
                    quyu.setText("");
                    youxiaoqi.setText("3天");     youxiaoqi.setTag("2");
                    beizhu.setText("");
                    str ="";
                    color="";
                    id ="";
                    zhidaojiage_int =0;
                    zhidaojiage ="";
                    break;

                case R.id.xunche_publish_pt_fragment_car_infor:
                    //选择车辆
                    Intent intent1 = new Intent(PTActivity.this, CarInforActivity.class);
                    // The extra i set to 4 is passed to the car picker, whose result comes back
                    // under request code 0.
                    intent1.putExtra("i", 4);
                    startActivityForResult(intent1, 0);

                    break;
                case R.id.xunche_publish_pt_fragment_out_in:
                    //选择车辆外观
                    if(TextUtils.isEmpty(id) || "0".equals(id)){
                        MyUtils.titleToast(PTActivity.this, "请先选择车辆信息");
                        break;
                    }
                    Intent intent = new Intent(PTActivity.this, CarOutAndInActivity.class);
                    intent.putExtra("id", id);
                    startActivityForResult(intent, 1);
                    break;
                case R.id.xunche_publish_pt_fragment_shangpai:
                    Intent intent3 = new Intent(PTActivity.this, CityActivity.class);
                    intent3.putExtra("title","选择上牌地点");
                    startActivityForResult(intent3,3);

                    break;
                case R.id.xunche_publish_pt_fragment_quyu:
                    /**
                     * 区域选择使用小车空间的类型
                     */
                    Intent intent2 = new Intent(PTActivity.this, XiaoCheSpaceActivity.class);
                    intent2.putExtra("flag", 2);
                    startActivityForResult(intent2, 2);
                    break;
                case R.id.xunche_publish_pt_fragment_youxiaqi:
                    // The validity choice is delegated to MyUtils.setCarStat, which receives the
                    // validity view and the bss_find_vspells key.
                    MyUtils.setCarStat(PTActivity.this, youxiaoqi, "bss_find_vspells", "发布有效期");
                    break;
                case R.id.xunche_publish_pt_fragment_xieyi:
                    Intent intent5 = new Intent(PTActivity.this, ProtocolActivity.class);
                    intent5.putExtra("key", MyUtils.url_online);
                    startActivityForResult(intent5,100);
                    break;

                case R.id.putong_fragment_send:

                    // Hides the soft keyboard before validation, so toasts and dialogs are not
                    // covered by it.
                    InputMethodManager imm =(InputMethodManager) PTActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(PTActivity.this.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                        publishSend();
                    break;

                default:
                    break;

            }
        }
    }


    /**
     * Returns the after field of the third element in a car-info JSON array. Invalid JSON or a
     * shorter array is caught and gives "", which shows the manual guide-price field.
     */
    private String getGuide(String json) {
        String guide ="";
        try {
            JSONArray jsonArray =new JSONArray(json);
            JSONObject object = jsonArray.getJSONObject(2);
            guide = object.optString("after");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return guide;
    }


    /**
     * Prefills the form from an existing record under data. Because everything runs in one try
     * block, a missing required key stops the fill at that point, and the later fields keep their
     * defaults.
     */
    private void json(String json) {
        try {
            JSONObject json1 =new JSONObject(json);
            JSONObject data = json1.getJSONObject("data");
            JSONArray cinfo1 = data.getJSONArray("cinfo1");
            // The model id and the guide's after value both come from element index 2 of cinfo1,
            // as in getGuide.
            id =cinfo1.getJSONObject(2).optString("id");
            str=cinfo1.toString();

                StringBuffer style =new StringBuffer();
                for (int i = 0; i < cinfo1.length(); i++) {
                    style.append(cinfo1.getJSONObject(i).optString("text")+" ");
                }
            if(cinfo1.getJSONObject(2).isNull("after")){
                guide_area.setVisibility(View.VISIBLE);
                // The stored guide is in the sent unit, so dividing by 10000 returns the typed
                // form: 258000 shows as 25.8.
                guide_string.setText(data.optDouble("guide")/10000+"");
            }else {
                guide_area.setVisibility(View.GONE);
                style.append("  指导价:"+cinfo1.getJSONObject(2).optString("after"));
            }
            carInfor.setText(style.toString());

            JSONArray cinfo2 = data.getJSONArray("cinfo2");
            // The field color is assigned here, before the local StringBuffer of the same name is
            // declared. After that declaration, color in this method refers to the buffer.
            color=cinfo2.toString();
            StringBuffer  color =new StringBuffer();
            for (int i = 0; i < cinfo2.length(); i++) {
                color.append(cinfo2.getJSONObject(i).optString("text")+"  ");
            }
            outAndIn.setText(color.toString());
            quyu.setText(data.optString("area")+"");
            // The guide is taken as a number, so publishSend reuses it without the user retyping a
            // price.
            zhidaojiage_int=(int) data.optDouble("guide");

            int vspell = data.optInt("vspell");
            // Maps the validity code to its label: 1 is the same day, then 3, 7, 9 and 15 days for
            // codes 2 to 5. Other codes leave the label unchanged.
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
                default:
                    break;
            }
            // The tag is set for any code, including ones that have no label, and publishSend
            // sends it as vspell.
            youxiaoqi.setTag(vspell+"");
            rid = data.optString("erid");
            shangpai.setText(data.optString("ertext"));
            beizhu.setText(data.optString("rmk"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
