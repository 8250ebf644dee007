/*
 * Completes sign-up for a user who arrives with WeChat account data. The screen shows that
 * account's avatar and name, asks for a phone number and an SMS code, and posts everything to the
 * registration endpoint. Requesting a code is gated by flag, which goes false after a successful
 * send and comes back true only when mHandler receives a message whose what is 0; the handler also
 * shows what as the seconds left. Confirming is gated by tag, which mirrors the agreement switch.
 * The views are bound in setMainUI and the extras are read in loadViewLayout, so both must run
 * before setListener and processLogic use them.
 */
package com.welnevex;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.welnevex.base.BaseActivity;
import com.welnevex.utils.CircleImageView;
import com.welnevex.utils.MyUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class EditInforActivity extends BaseActivity {
    private ImageView back;
    private ImageView icon;
    private TextView name;
    private EditText phone;

    private EditText yzm;
    private TextView getYzm;
    /**
     * Follows the agreement switch and starts false, so confirm is refused until the user turns
     * the switch on.
     */
    private boolean tag = false;
    private SwitchButton mSwitchButton;
    private Button mButton;
    private TextView xieyi;
    /**
     * These five values are copied from the launching intent's extras in loadViewLayout and sent
     * unchanged with the registration request; any extra the intent lacks stays null.
     */
    private String openid;
    private String unionid;
    private String icon_str;
    private String name_str;
    private String stamp;
    /**
     * Registration endpoint used by send; getData uses its own local url for the SMS request
     * instead.
     */
    private String url = "http://m.2.service.example/default/user/login.html?do=wechat_reg";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.login_phone_yzm);

        //获取传入的微信用户信息
        Intent intent = getIntent();
        openid = intent.getStringExtra("openid");
        unionid = intent.getStringExtra("unionid");
        icon_str = intent.getStringExtra("icon");
        name_str = intent.getStringExtra("name");
        stamp = intent.getStringExtra("stamp");
    }

    @Override
    protected void setMainUI() {
        findViewById();
    }

    private void initData() {

        CircleImageView.getImg(this, icon_str, icon);
        name.setText(name_str);
    }

    @Override
    protected void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the dialog's confirm callback closes the screen; cancelling keeps the
                // unsaved form.
                MyUtils.cassleDialog(EditInforActivity.this, "您的信息还没有保存，您确定要返回吗？", new MyUtils.Callback() {
                    @Override
                    public boolean sure(View view) {
                        finish();
                        return false;
                    }

                    @Override
                    public boolean cancel(View view) {
                        return false;
                    }
                });
            }
        });

        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //确认
                if (tag) {
                    send();
                } else {
                    MyUtils.titleToast(EditInforActivity.this, "您还没有同意我们的协议哦！");
                }
            }
        });

        mSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                tag = isChecked;
            }
        });

        getYzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取验证码判断手机号
                String p = phone.getText().toString().trim();
                // The number is trimmed before it is checked, and no request is sent when
                // MyUtils.isPhoneNum rejects it.
                if (MyUtils.isPhoneNum(EditInforActivity.this, p)) {
                    getData(p);
                }
            }
        });

        xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditInforActivity.this, BridgeWebViewActivity.class);
                // Opens the agreement page in BridgeWebViewActivity, passing its address through
                // the url extra.
                intent.putExtra("url", MyUtils.url_register);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void processLogic() {
        initData();
    }

    /**
     * Treats msg.what as the seconds remaining. For what = 5 the label turns grey and reads 5
     * followed by the resend notice. At 0 that text is replaced by the green request label and
     * flag is set back to true, so a new code can be requested.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            getYzm.setTextColor(getResources().getColor(R.color.grey));
            getYzm.setText(msg.what + "秒后可重新发送");
            if (msg.what == 0) {
                flag = true;
                getYzm.setTextColor(getResources().getColor(R.color.green));
                getYzm.setText("获取验证码");
            }
        }
    };
    /**
     * Gates getData. It is false between a successful send and the handler's what == 0 message, so
     * taps during the countdown do nothing.
     */
    private boolean flag = true;

    private void getData(String p) {
        if (flag) {
            String url = "http://m.2.service.example/default/user/login.html?do=sms";
            Random random = new Random();
            // Each request sends a fresh random int as a decimal string. It can be negative, for
            // example -1530, because nextInt covers the whole int range.
            int i = random.nextInt();
            Map<String, String> map = new HashMap<>();
            map.put("random", i + "");
            map.put("mobile", p);

            MyUtils.jSON(this, true, map, url, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        // If lastJson throws JSONException, the countdown is not started and flag
                        // stays true, so the user can request a code again at once.
                        MyUtils.lastJson(EditInforActivity.this, response, "已发送成功");
                        MyUtils.getTime(mHandler);
                        flag = false;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void send() {

        // Final because the response callback below passes it to MainActivity.
        final String phone_s = phone.getText().toString().trim();
        if (MyUtils.isPhoneNum(EditInforActivity.this, phone_s)) {
            String yzm_s = yzm.getText().toString().trim();
            // The code is only checked for being empty before it is sent.
            if (TextUtils.isEmpty(yzm_s)) {
                MyUtils.titleToast(EditInforActivity.this, "请填写验证码");
            } else {
                Random random = new Random();
                int i = random.nextInt();
                Map<String, String> map = new HashMap<>();
                map.put("random", i + "");
                map.put("mobile", phone_s);
                map.put("vcode", yzm_s);//验证码
                map.put("wxopid", openid);
                map.put("wxunid", unionid);
                map.put("uname", name_str);
                map.put("head", icon_str);
                map.put("stamp", stamp);
                MyUtils.jSON(this, true, map, url, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // An ecode of -1 marks failure, and its etext is shown as is. Any
                            // other value, including a missing ecode (optInt returns 0), is
                            // handled as success.
                            if (jsonObject.optInt("ecode") == -1) {
                                MyUtils.titleToast(EditInforActivity.this, jsonObject.optString("etext"));
                            } else {
                                JSONObject data = jsonObject.optJSONObject("data");
                                // ket from the data object is passed to MainActivity together with
                                // the stamp and the trimmed phone number.
                                String ket = data.optString("ket");
                                Intent intent = new Intent(EditInforActivity.this, MainActivity.class);
                                intent.putExtra("stamp", stamp);
                                intent.putExtra("ket", ket);
                                intent.putExtra("phone", phone_s);
                                intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                // After MainActivity starts, each activity held in
                                // MyUtils.activitys is finished, and then this one.
                                for (int j = 0; j < MyUtils.activitys.size(); j++) {
                                    MyUtils.activitys.get(j).finish();
                                }
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Reached when the response body cannot be parsed as JSON.
                            MyUtils.titleToast(EditInforActivity.this, "注册失败，请稍后重试");
                        }
                    }
                });
            }

        }
    }

    /**
     * Binds every view field. setListener and initData dereference these fields, so this must run
     * first.
     */
    private void findViewById() {
        back = (ImageView) findViewById(R.id.login_title_back);
        icon = (ImageView) findViewById(R.id.login_title_icon);
        name = (TextView) findViewById(R.id.login_title_name);
        getYzm = (TextView) findViewById(R.id.login_get_yanzheng);
        phone = (EditText) findViewById(R.id.login_phone_num2);
        yzm = (EditText) findViewById(R.id.login_yanzheng);
        mSwitchButton = (SwitchButton) findViewById(R.id.login_switch);
        mButton = (Button) findViewById(R.id.login_send);
        xieyi = (TextView) findViewById(R.id.login_zhucexieyi);
    }
}
