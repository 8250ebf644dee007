/*
 * Collects a vehicle transport order and submits it. Route, date and vehicle details come from a
 * bundle or from child activities, whose results arrive in onActivityResult. Vehicle info and
 * in/out status are also saved to SharedPreferences and restored on the next launch. The agreement
 * checkbox and the pickup radio group keep the flags agreen and gtype up to date. The submit
 * button calls initData only when agreen is true. initData validates the fields in a fixed order,
 * builds a parameter map and sends it through MyUtils.jSON, closing the screen once the response
 * is handled.
 */
package com.welnevex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.welnevex.base.BaseActivity;
import com.welnevex.utils.MyUtils;
import com.welnevex.view.CalendarView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class QKWActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {

    private ImageView back;
    private TextView publish_rewrite;
    private RelativeLayout carInfor;
    private RelativeLayout lianxiren;
    private RelativeLayout baoxian_name;
    private RelativeLayout toSpace;
    private RadioGroup qiyundi;
    private RadioButton qiyundi_songche;
    private RadioButton qiyundi_ziti;
    private RadioGroup mudidi;
    private RadioButton mudidi_songche;
    private RadioButton mudidi_ziti;
    private TextView carInforString;
    private TextView goSpaceString;
    private TextView toSpaceString;
    private TextView ariveTimeString;
    private TextView dingjin;
    private TextView baoxianfeiyong;
    private TextView yunfei;
    private EditText beizhu;
    private TextView biaoxian;
    private Button mButton;
    private CheckBox mCheckBox;
    private TextView xieyi_content;
    private TextView mTextView;
    private RadioGroup mRadioGroup;

    /**
     * Mirrors the agreement checkbox; it is cleared on pause and re-read on resume, so submission
     * is gated on the box as currently shown.
     */
    private boolean agreen = false;
    private EditText name;
    /**
     * Only set from the incoming bundle; initData sends "0" when it is empty.
     */
    private String vid;
    private EditText phone;
    private EditText address;
    private EditText guzhi;
    /**
     * Raw JSON for the chosen vehicle, inserted unquoted as attr1 in the cext parameter, so it
     * must already be a valid JSON value.
     */
    private String json;
    private String id;
    /**
     * Raw JSON for the in/out status, inserted unquoted as attr2; a local variable in initData
     * with the same name holds the displayed text instead.
     */
    private String color;
    private TextView inAndOutString;
    private boolean isNewCar = false;
    private boolean isCanRun = false;
    private TextView publish;
    private RelativeLayout inAndOut;
    /**
     * Overwritten by the intent extra in loadViewLayout even when that extra is null; initData
     * then falls back to "1".
     */
    private String tid = "1";
    private RelativeLayout goSpace;
    private RelativeLayout ariveTime;
    private SwitchButton mSwitchButton1;
    private SwitchButton mSwitchButton2;

    @Override
    protected void onResume() {
        super.onResume();
        // Re-syncs the flag with the checkbox, which may keep its checked state across the pause
        // that cleared agreen.
        agreen = mCheckBox.isChecked();
        isNewCar = false;
        isCanRun = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        agreen = false;
        isNewCar = false;
        isCanRun = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_qkw);
        findViewById();
        Intent intent = getIntent();
        tid = intent.getStringExtra("tid");
        // A non-null "text" bundle pre-fills origin, destination and date and disables those rows;
        // the go_id and to_id tags later become frid and trid.
        Bundle bundle = intent.getBundleExtra("text");
        if (bundle != null) {
            goSpaceString.setText(bundle.getString("go"));
            toSpaceString.setText(bundle.getString("to"));
            goSpaceString.setTag(bundle.getString("go_id"));
            toSpaceString.setTag(bundle.getString("to_id"));
            ariveTimeString.setText(bundle.getString("time"));
            vid = bundle.getString("vid");
            goSpace.setEnabled(false);
            toSpace.setEnabled(false);
            ariveTime.setEnabled(false);
        }

        chexckData();
    }

    @Override
    protected void setMainUI() {

    }

    private void chexckData() {
        // Restores what onActivityResult saved for request code 5, so a returning user sees the
        // last vehicle info without picking it again.
        SharedPreferences sharedPreferences = getSharedPreferences("car_infor_qkw", Context.MODE_PRIVATE);
        String result = sharedPreferences.getString("result", "");
        if (!TextUtils.isEmpty(result)) {
            carInforString.setText(result);
        }
        String json1 = sharedPreferences.getString("json", "");
        if (!TextUtils.isEmpty(json1)) {
            json = json1;
        }
        SharedPreferences sharedPreferences1 = getSharedPreferences("car_in_and_out_qkw", Context.MODE_PRIVATE);
        String result1 = sharedPreferences1.getString("result1", "");
        // The saved status JSON is only adopted together with its non-empty display text, so color
        // and inAndOutString stay paired.
        String re = sharedPreferences1.getString("json", "");
        if (!TextUtils.isEmpty(result1)) {
            inAndOutString.setText(result1);
            color = re;
        }
    }

    @Override
    protected void setListener() {
        carInfor.setOnClickListener(this);
        inAndOut.setOnClickListener(this);
        mTextView.setOnClickListener(this);
        mButton.setOnClickListener(this);
        back.setOnClickListener(this);
        mRadioGroup.setOnCheckedChangeListener(this);
        mudidi.setOnCheckedChangeListener(this);
        mCheckBox.setOnCheckedChangeListener(this);
        mSwitchButton1.setOnCheckedChangeListener(this);
        mSwitchButton2.setOnCheckedChangeListener(this);
    }

    @Override
    protected void processLogic() {

    }

    /**
     * 开单
     */
    private void initData() {
        //车辆信息
        String carinfor = carInforString.getText().toString().trim();
        // Each check shows the empty field's hint as a toast and stops; fields are checked in
        // screen order, so only the first missing one is reported.
        if (TextUtils.isEmpty(carinfor)) {
            MyUtils.titleToast(this, (String) carInforString.getHint());
        } else {
            //开动/入库
            String color = inAndOutString.getText().toString().trim();
            if (TextUtils.isEmpty(color)) {
                MyUtils.titleToast(this, (String) inAndOutString.getHint());
            } else {
                String go = goSpaceString.getText().toString().trim();
                if (TextUtils.isEmpty(go)) {
                    MyUtils.titleToast(this, (String) goSpaceString.getHint());
                } else {
                    String to = toSpaceString.getText().toString().trim();
                    if (TextUtils.isEmpty(to)) {
                        MyUtils.titleToast(this, (String) toSpaceString.getHint());
                    } else {
                        String time = ariveTimeString.getText().toString().trim();
                        if (TextUtils.isEmpty(time)) {
                            MyUtils.titleToast(this, (String) ariveTimeString.getHint());
                        } else {
                            String name1 = name.getText().toString().trim();
                            if (TextUtils.isEmpty(name1)) {
                                MyUtils.titleToast(this, (String) name.getHint());
                                return;
                            }
                            String p = phone.getText().toString().trim();
                            // MyUtils.isPhoneNum decides validity; when it returns false nothing
                            // further happens here.
                            if (MyUtils.isPhoneNum(this, p)) {
                                String addr = address.getText().toString().trim();
                                if (TextUtils.isEmpty(addr)) {
                                    MyUtils.titleToast(this, (String) address.getHint());
                                } else {
                                    String guzhis = guzhi.getText().toString().trim();
                                    if (TextUtils.isEmpty(guzhis)) {
                                        MyUtils.titleToast(this, (String) guzhi.getHint());
                                    } else {
                                        String price = yunfei.getText().toString().trim();
                                        if (TextUtils.isEmpty(price)) {
                                            MyUtils.titleToast(this, (String) yunfei.getHint());
                                        } else {
                                            // gtype stays 0 until the destination radio group
                                            // reports a choice, so an order without a pickup
                                            // method is refused.
                                            if (gtype == 0) {
                                                MyUtils.titleToast(this, "请选择取车方式");
                                            } else {

                                                String url = null;
                                                try {
                                                    // The ticket lookup can throw; the order is then
                                                    // abandoned with a re-login message before any
                                                    // request is built.
                                                    url = "http://m.2.transit.example/default/exp/vacancy.html?do=save_grab&ticket=" + MyUtils.getTicket(this);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    MyUtils.titleToast(this, "获取登录信息失败，请重新登录");
                                                    return;
                                                }
                                                // random is sent with every order; vid and tid get
                                                // the defaults "0" and "1" when empty, and cnt is
                                                // fixed at 1.
                                                Random random = new Random();
                                                int i = random.nextInt();
                                                Map<String, String> map = new HashMap<>();
                                                map.put("random", i + "");
                                                map.put("vid", TextUtils.isEmpty(vid) ? "0" : vid);
                                                map.put("cid", "0");
                                                map.put("tid", TextUtils.isEmpty(tid) ? "1" : tid);
                                                // Example: json {"a":1}, field color {"b":2},
                                                // vehicle text Sedan and status text Running give
                                                // {"attr1":{"a":1},"attr2":{"b":2},"a1text":"Sedan","a2text":"Running","new":1}.
                                                // Only the two texts are escaped by
                                                // JSONObject.quote; a null field is inserted as the
                                                // literal null.
                                                map.put("cext", "{\"attr1\":" + json + ",\"attr2\":" + this.color + ",\"a1text\":" + JSONObject.quote(carinfor) + ",\"a2text\":" + JSONObject.quote(color) + ",\"new\":1}");
                                                map.put("cnt", 1 + "");
                                                // These tags hold the route ids set from the
                                                // incoming bundle or from the SpaceActivity results.
                                                map.put("frid", (String) goSpaceString.getTag());
                                                map.put("trid", (String) toSpaceString.getTag());
                                                map.put("etime", ariveTimeString.getText().toString());
                                                map.put("esti", guzhis);
                                                map.put("guname", name1);
                                                map.put("gmobile", p);
                                                map.put("eaddr", addr);
                                                map.put("wprice", price);
                                                map.put("gtype", gtype + "");
                                                map.put("run", "1");
                                                map.put("rmk", beizhu.getText().toString().trim());
                                                MyUtils.jSON(this, true, map, url, new StringCallback() {
                                                    @Override
                                                    public void onError(Call call, Exception e, int id) {
                                                        MyUtils.titleToast(QKWActivity.this, "网络请求失败，请稍后重试");
                                                    }

                                                    @Override
                                                    public void onResponse(String response, int id) {
                                                        try {
                                                            // finish runs only if MyUtils.lastJson returns
                                                            // without throwing; on a JSONException the form
                                                            // stays open for another attempt.
                                                            MyUtils.lastJson(QKWActivity.this, response, "操作成功");
                                                            finish();
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                            MyUtils.titleToast(QKWActivity.this, "数据解析失败，请稍后重试");
                                                        }
                                                    }
                                                });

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

    private void findViewById() {
        back = (ImageView) findViewById(R.id.qkw_activity_back);
        publish_rewrite = (TextView) findViewById(R.id.qkw_activity_publish_rewrite);
        carInfor = (RelativeLayout) findViewById(R.id.qkw_activity_car_infor);
        lianxiren = (RelativeLayout) findViewById(R.id.qkw_activity_lianxiren);
        baoxian_name = (RelativeLayout) findViewById(R.id.qkw_activity_baoxian_name);
        toSpace = (RelativeLayout) findViewById(R.id.qkw_activity_to_space);
        qiyundi = (RadioGroup) findViewById(R.id.qkw_activity_qiyundi);
        qiyundi_songche = (RadioButton) findViewById(R.id.qkw_qiyundi_songcheshangmen);
        qiyundi_ziti = (RadioButton) findViewById(R.id.qkw_qiyundi_shangmentiche);
        mudidi = (RadioGroup) findViewById(R.id.qkw_activity_mudidi);
        mudidi_songche = (RadioButton) findViewById(R.id.qkw_mudidi_songcheshangmen);
        mudidi_ziti = (RadioButton) findViewById(R.id.qkw_mudidi_shangmentiche);
        carInforString = (TextView) findViewById(R.id.qkw_activity_car_infor_string);
        goSpaceString = (TextView) findViewById(R.id.qkw_activity_go_space_string);
        toSpaceString = (TextView) findViewById(R.id.qkw_activity_to_space_string);
        ariveTimeString = (TextView) findViewById(R.id.qkw_activity_arive_time_string);
        dingjin = (TextView) findViewById(R.id.qkw_activity_dingjin);
        baoxianfeiyong = (TextView) findViewById(R.id.qkw_activity_baoxianfeiyong);
        yunfei = (TextView) findViewById(R.id.qkw_activity_yuqi_yunfei);
        beizhu = (EditText) findViewById(R.id.qkw_activity_beizhu);
        biaoxian = (TextView) findViewById(R.id.qkw_activity_baoxian);
        mButton = (Button) findViewById(R.id.qkw_activity_mButton);
        mCheckBox = (CheckBox) findViewById(R.id.qkw_activity_xieyi);
        xieyi_content = (TextView) findViewById(R.id.qkw_activity_xieyi_content);
    }


    @Override
    public void onClick(View v) {
        // Dispatches on view id, so one listener serves every registered clickable; ids with no
        // case are ignored.
        switch (v.getId()) {
            case R.id.qkw_activity_back:
                finish();
                break;

            case R.id.qkw_activity_arive_time_string:
                AriveTime(this, ariveTimeString);
                break;
            case R.id.qkw_activity_baoxian:
                Intent intent = new Intent(this, BridgeWebViewActivity.class);
                intent.putExtra("url","http://m.transit.example/default/sys/insure.html?key=sys_agree_insure");
                startActivity(intent);
                break;
            case R.id.qkw_activity_car_infor:
                Intent intent1 = new Intent(this, CarInforActivity.class);
                intent1.putExtra("i", 4);
                // Request code 5 links this launch to the vehicle-info branch of onActivityResult;
                // the extra i=4 is passed to CarInforActivity.
                startActivityForResult(intent1, 5);


                break;

            case R.id.qkw_activity_go_space:

                Intent intent2 = new Intent(this, SpaceActivity.class);
                // Request codes 3 and 4 tell onActivityResult whether the chosen place is the
                // origin or the destination.
                startActivityForResult(intent2, 3);

                break;
            case R.id.qkw_activity_to_space:
                Intent intent3 = new Intent(this, SpaceActivity.class);
                startActivityForResult(intent3, 4);

                break;

            case R.id.qkw_activity_mButton:
                // The agreement gate is checked here, before any field validation in initData.
                if (agreen) {
                    initData();
                } else {
                    MyUtils.titleToast(this, "您还没有同意我们的协议");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Static, so it touches only the given context and TextView. The header tracks the calendar
     * month as the arrow buttons move it.
     */
    private static void AriveTime(Context context, final TextView time) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        View v = LayoutInflater.from(context).inflate(R.layout.data_view, null);

        final CalendarView cv = (CalendarView) v.findViewById(R.id.calendar);

        final ImageButton pre = (ImageButton) v.findViewById(R.id.calendarLeft);

        final TextView tv = (TextView) v.findViewById(R.id.calendarCenter);

        tv.setText(cv.getYearAndmonth());

        pre.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cv.clickLeftMonth();
                tv.setText(cv.getYearAndmonth());
            }
        });

        ImageButton next = (ImageButton) v.findViewById(R.id.calendarRight);

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                cv.clickRightMonth();

                tv.setText(cv.getYearAndmonth());

            }
        });


        builder.setView(v);

        builder.setIcon(R.drawable.login_icon);

        builder.setTitle("");

        final AlertDialog alertDialog = builder.create();

        alertDialog.show();

        // The picked date is written as yyyy-MM-dd (four-digit year, two-digit month and day) into
        // the target view, and the dialog closes.
        cv.setOnItemClickListener(new CalendarView.OnItemClickListener() {

            @Override
            public void OnItemClick(Date datet) {
                SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
                String t = s.format(datet);
                time.setText(t);
                alertDialog.cancel();
            }
        });
    }


    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {

        // Reads the group's current checked id rather than the callback argument. Picking up at
        // the destination gives 1, delivery to the door gives 2, and any other id leaves gtype
        // unchanged.
        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.qkw_mudidi_shangmentiche:
                gtype = 1;
                break;
            case R.id.qkw_mudidi_songcheshangmen:
                gtype = 2;
                break;
            default:
                break;
        }
    }

    /**
     * 0 means no pickup method chosen yet; initData rejects submission while it is 0.
     */
    private int gtype = 0;

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Only the agreement checkbox changes state here; any other button, such as either switch,
        // falls to the default branch.
        switch (compoundButton.getId()) {
            case R.id.qkw_activity_xieyi:
                agreen = b;
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent, as when the child screen closes without setting a result, changes
        // nothing; resultCode itself is not examined.
        if (data == null) {
            return;
        }
        if (requestCode == 3) {
            String result = data.getStringExtra("result");
            goSpaceString.setText(result);
            goSpaceString.setTag(data.getStringExtra("rid"));
        }
        if (requestCode == 4) {
            String result = data.getStringExtra("result");
            toSpaceString.setText(result);
            toSpaceString.setTag(data.getStringExtra("rid"));
        }
        // Vehicle choice is shown, kept in memory and persisted under car_infor_qkw, which
        // chexckData reads on the next launch.
        if (requestCode == 5) {
            String result = data.getStringExtra("result");
            json = data.getStringExtra("json");
            carInforString.setText(result);
            id = data.getStringExtra("id");
            SharedPreferences sharedPreferences = getSharedPreferences("car_infor_qkw", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("result", result);
            editor.putString("json", json);
            // commit writes synchronously, so the saved values are in place before this callback
            // returns.
            editor.commit();
        }

        // Same pattern for in/out status, stored under car_in_and_out_qkw with keys result1 and
        // json, matching what chexckData reads back.
        if (requestCode == 6) {
            String result = data.getStringExtra("result");
            color = data.getStringExtra("json");
            inAndOutString.setText(result);
            SharedPreferences sharedPreferences = getSharedPreferences("car_in_and_out_qkw", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("result1", result);
            editor.putString("json", color);
            editor.commit();
        }
    }


}
