/*
 * Final registration step for a phone number and verification code that the launching intent
 * supplies, together with an initial identity flag. The user enters a name, a password twice and
 * an optional referrer phone, and picks an identity through XuanZheShenFenActivity and a city
 * through CityActivity. Each pick comes back through onActivityResult and updates flag or rid.
 * next() validates the fields in a fixed order and posts them. json() then reads the reply: on
 * ecode "0" it saves ket and rket to the "person" preferences and opens RegisterSuccessAcitivty
 * with the same stamp, ket and phone.
 */
package com.welnevex.loginactivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevex.CityActivity;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.utils.MyUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class CompleteDataActivity extends BaseActivity implements View.OnClickListener {
    private ImageView back;
    private TextView phone;
    //真实姓名
    private EditText name;
    //登录密码
    private EditText password;
    //确认密码
    private EditText confirm;
    //推荐人手机号
    private EditText recommend;
    //公司名称
    private EditText edt_name_gongsi;
    //身份布局,车牌号布局,公司名布局,城市布局
    private LinearLayout ly_shenfen;
    private LinearLayout ly_chepaihao;
    private LinearLayout ly_name_gongsi;
    private LinearLayout ly_city;

    //提交按钮
    private Button submit;


    /**
     * Comes from the "phone" extra; next() calls matches on it, so the caller must supply this
     * extra.
     */
    private String phone_num;
    /**
     * Code from the "vcode" extra, forwarded unchanged in the registration request.
     */
    private String vcode;
    private Context context;
    Intent intent;
    //身份标识表示个人和车商
    private int flag;
    //城市和城市标识符
    private String city;
    /**
     * Region id from the city picker; it stays null until a city is chosen, and next() blocks
     * submission while it is null or empty.
     */
    private String rid;
    private String allname;
    //身份和城市显示
    private TextView tv_shenfen;
    private TextView tv_city;
    /**
     * Set on every submit attempt, so the registration request and the success screen carry the
     * same timestamp.
     */
    private String stamp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Nothing is done here beyond the superclass call; layout and views are set in
        // loadViewLayout, and listeners in setListener.
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void loadViewLayout() {
        // The context must be set before onClick builds intents with it.
        context = this;
        setContentView(R.layout.activity_complete_data);
        //找ID
        findViewById();
        intent = getIntent();
        flag = intent.getIntExtra("flag", 1);
        phone_num = intent.getStringExtra("phone");
        vcode = intent.getStringExtra("vcode");
        // Must follow findViewById(), because it writes to tv_shenfen and the layout rows.
        initshenfen();
        //给手机号显示
        phone.setText(phone_num);
    }

    @Override
    protected void setMainUI() {


    }

    /**
     * Looks up every view with the framework's findViewById(int); the other hooks depend on these
     * fields being non-null.
     */
    private void findViewById() {
        phone = (TextView) findViewById(R.id.complete_data_phone);
        tv_shenfen = (TextView) findViewById(R.id.tv_shenfen);
        tv_city = (TextView) findViewById(R.id.tv_city);
        back = (ImageView) findViewById(R.id.complete_data_back);
        name = (EditText) findViewById(R.id.complete_data_name);
        password = (EditText) findViewById(R.id.complete_data_password);
        confirm = (EditText) findViewById(R.id.complete_data_confirm);
        recommend = (EditText) findViewById(R.id.complete_data_recommend);
        submit = (Button) findViewById(R.id.complete_data_submit);
        edt_name_gongsi = (EditText) findViewById(R.id.edt_name_gongsi);
        ly_shenfen = (LinearLayout) findViewById(R.id.ly_shenfen);
        ly_city = (LinearLayout) findViewById(R.id.ly_city);
        ly_chepaihao = (LinearLayout) findViewById(R.id.ly_chepaihao);
        ly_name_gongsi = (LinearLayout) findViewById(R.id.ly_name_gongsi);
    }

    @Override
    protected void setListener() {
        //返回按钮
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                next();

            }
        });
        // Both rows use this activity's onClick, which tells them apart by view id.
        ly_shenfen.setOnClickListener(this);
        ly_city.setOnClickListener(this);

    }

    @Override
    protected void processLogic() {

    }

    //下一步按钮
    private void next() {
        //将相关文本设置给相关变量
        String name_str = name.getText().toString().trim();
        String pwd = password.getText().toString().trim();
        String confirm_str = confirm.getText().toString().trim();
        //匹配电话号码
        boolean matches = phone_num.matches("[1][0-9]{10}");
        //电话号码不匹配显示提示
        if (!matches) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            phone.setFocusable(true);
        } else if (TextUtils.isEmpty(name_str)) {
            // 名字为空
            Toast.makeText(this, "请输入真实姓名", Toast.LENGTH_SHORT).show();
        }  else if (TextUtils.isEmpty(pwd)) {
            //密码为空
            Toast.makeText(this, "请输入登录密码", Toast.LENGTH_SHORT).show();
        } else if (!confirm_str.equals(pwd)) {
            //两次输入不一致
            Toast.makeText(this, "两次输入不一致，请确认登录密码", Toast.LENGTH_SHORT).show();
        } else {
            //判断公司名不为空
            if (flag == 2) {
                // The company name is required only for dealers (flag 2).
                if (edt_name_gongsi.getText().toString() == null || "".equals(edt_name_gongsi.getText().toString())) {
                    Toast.makeText(this, "请输入公司名称", Toast.LENGTH_SHORT).show();

                    return;
                }
            }
            // The city is checked after all the text fields, so its toast appears only once those
            // pass.
            if (rid == null || "".equals(rid)) {
                Toast.makeText(this, "请选择城市", Toast.LENGTH_SHORT).show();
                return;
            }

            //生成随机数
            Random random = new Random();
            int rand = random.nextInt();

            //URL
            String url = "https://m.2.carservice.example/default/user/login.json?do=save_reg";
            // Milliseconds since the epoch as text, for example "1700000000000".
            stamp = System.currentTimeMillis() + "";

            //Map集合用于存放参数
            Map<String, String> map = new HashMap<>();
            map.put("mobile", phone_num);
            map.put("random", rand + "");
            map.put("vcode", vcode);
            map.put("stamp", stamp);
            map.put("uname", name_str);
            map.put("pwd", pwd);
            map.put("rid", rid);
            // pid sends the identity as "1" or "2".
            map.put("pid", flag + "");
            if (flag == 2) {
                map.put("company", edt_name_gongsi.getText().toString());
            }
            // The referrer may be left blank, which sends an empty string; fuid is always sent
            // empty.
            map.put("fmobile", recommend.getText().toString().trim());
            map.put("fuid", "");

            // onError is empty, so a failed request gives no feedback.
            MyUtils.jSON(this, true, map, url, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(String response, int id) {
                    json(response);
                }
            });

        }
    }

    private void json(String response) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
            String ecode = jsonObject.optString("ecode");
            String etext = jsonObject.optString("etext");
            // A missing ecode reads as "" and is treated as failure.
            if (!ecode.equals("0")) {
                Toast.makeText(this, etext, Toast.LENGTH_SHORT).show();
            } else {
                //获取返回数据、JSON数据解析、转到RegisterSuccessAcitivty
                JSONObject data = jsonObject.optJSONObject("data");
                String ket = data.optString("ket");
                SharedPreferences sp = getSharedPreferences("person", MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                edit.putString("ket", ket);

                String rket = data.optString("rket");
                edit.putString("rket", rket);
                // commit writes synchronously, so ket and rket are saved before the success screen
                // starts.
                edit.commit();

                Intent intent = new Intent(this, RegisterSuccessAcitivty.class);
                intent.putExtra("stamp", stamp);
                intent.putExtra("ket", ket);
                intent.putExtra("phone", phone_num);
                // This activity is not finished and stays beneath the success screen.
                startActivity(intent);

            }

        } catch (JSONException e) {
            // A parse failure is only logged; the user sees no toast.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ly_city:
                intent = new Intent(context, CityActivity.class);
                intent.putExtra("tag", "1");
                intent.putExtra("title", getString(R.string.select_city));
                startActivityForResult(intent, START_PLACE);
                break;
            case R.id.ly_shenfen:
                //身份跳转
                Intent intent_shenfen = new Intent(context, XuanZheShenFenActivity.class);
                // The current flag is passed along so the picker receives the present choice.
                intent_shenfen.putExtra("flag", flag);
                startActivityForResult(intent_shenfen, FLAG);
                break;
        }

    }

    /**
     * Request codes that let onActivityResult tell a city result (2) from an identity result (1).
     */
    private final int START_PLACE = 2;
    private final int FLAG = 1;

    //初始化身份
    private void initshenfen() {
        // The plate row is hidden for both identities; the company row and label follow the flag.
        if (flag == 1) {
            //个人隐藏车牌号和company
            ly_chepaihao.setVisibility(View.GONE);
            ly_name_gongsi.setVisibility(View.GONE);
            tv_shenfen.setText("我是个人");
        } else {
            //企业隐藏车牌号
            ly_chepaihao.setVisibility(View.GONE);
            ly_name_gongsi.setVisibility(View.VISIBLE);
            tv_shenfen.setText("我是车商");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("tag", "------------------------>" + resultCode);
        // The identity picker's result is read only on RESULT_OK, and the city picker's only on
        // result code 0 with data, so the two branches never overlap.
        if (resultCode == RESULT_OK) {
            //flag=1从XuanZheShenFenActivity返回个人
            //flag=2从XuanZheShenFenActivity返回企业
            switch (requestCode) {
                case FLAG:
                    // Falls back to individual (1) if the extra is absent; initshenfen then
                    // refreshes the rows and label to match.
                    flag = data.getIntExtra("flag", 1);
                    initshenfen();
                    break;

            }
        } else if (resultCode == 0 && data != null) {
            Log.i("tag", "------------------------>" + resultCode);
            switch (requestCode) {
                case START_PLACE:
                    Log.i("tag", "------------------------>" + resultCode);
                    city = data.getStringExtra("cityname");
                    Log.i("tag", city + "------------------------>" + resultCode);
                    rid = data.getStringExtra("rid");
                    Log.i("tag", rid + "------------------------>" + resultCode);
                    allname = data.getStringExtra("allname");
                    Log.i("tag", allname + "------------------------>" + resultCode);

                    // Only the name is shown; rid is kept for next().
                    tv_city.setText(city);
                    break;

            }

        }
    }

}
