/*
 * Lets a signed-in user change the login password. After the layout is inflated, the stored phone
 * number is shown. A tap on the code link requests an SMS code and starts a countdown, and the
 * submit button validates the fields and posts the new password with the code. The tag flag and
 * mHandler share state: a successful code request clears tag, and the countdown messages set it
 * back when they reach zero. When the server returns ecode "0", the locally stored session keys
 * are removed and the task stack is replaced by the login screen.
 */
package com.welnevex.settactivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.loginactivity.PWDActivity;
import com.welnevex.utils.MyUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改登录密码
 */
public class ModifyLoginActivity extends BaseActivity implements View.OnClickListener {
    private ImageView back;
    private TextView phone;
    private EditText pwd;
    private EditText rewite;
    private EditText yzm;
    private TextView mTextView;
    private Button send;
    // 当前手机号
    private String phone_num;
    /**
     * Whether a new code may be requested. It is passed to MyUtils.getYZM, cleared after a
     * successful request and restored when the countdown reaches zero.
     */
    private boolean tag = true;
    /**
     * Receives countdown ticks from MyUtils.getTime, where msg.what is the number of seconds left;
     * each tick greys the link and shows text such as "59秒后可重新发送".
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mTextView.setTextColor(getResources().getColor(R.color.grey));
            mTextView.setText(msg.what + "秒后可重新发送");
            // At zero the link turns blue again with its original text, and tag is set so the next
            // tap can request a code.
            if (msg.what == 0) {
                tag = true;
                mTextView.setTextColor(getResources().getColor(R.color.blue));
                mTextView.setText("获取验证码");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_modify_login);
        //初始化控件
        findViewById();
        // Must run after findViewById so that phone is bound before its text is set.
        setPhone();
    }

    private void setPhone() {
        phone_num = MyUtils.getPhoneNum(this);
        phone.setText(phone_num);
    }

    @Override
    protected void setListener() {
        back.setOnClickListener(this);
        mTextView.setOnClickListener(this);
        send.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
    }

    @Override
    protected void setMainUI() {

    }

    private void findViewById() {
        back = (ImageView) findViewById(R.id.modify_login_back);
        phone = (TextView) findViewById(R.id.modify_login_phone);
        pwd = (EditText) findViewById(R.id.modify_login__newpwd);
        rewite = (EditText) findViewById(R.id.modify_login__rewrite);
        yzm = (EditText) findViewById(R.id.modify_login_yanzheng);
        mTextView = (TextView) findViewById(R.id.modify_login_get_yanzheng);
        send = (Button) findViewById(R.id.modify_login_send);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //返回
            case R.id.modify_login_back:
                finish();
                break;
            case R.id.modify_login_send:
                sendPWD();
                break;
            case R.id.modify_login_get_yanzheng:
                // Before a code is requested, a non-empty password that differs from its
                // confirmation is reported and both fields are cleared. An empty password skips
                // this check, and in either case the code request below still runs.
                String passwd = pwd.getText().toString().trim();
                String rewrite_passwd = rewite.getText().toString().trim();
                if (!passwd.equals("")) {
                    if (!passwd.equals(rewrite_passwd)) {
                        Toast.makeText(ModifyLoginActivity.this, "两次输入的密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
                        pwd.setText("");
                        rewite.setText("");
                    }
                }
                //获取当前手机号
                phone_num = phone.getText().toString().trim();
                String url = "https://m.app.example/default/mine/pfe/pwd.json?do=sms";
                MyUtils.getYZM(phone_num, this, tag, url, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        //发送成功后开始倒计时，期间不可再次获取
                        MyUtils.getTime(mHandler);
                        tag = false;
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Validates in a fixed order and stops at the first failure with a toast: phone format, then
     * empty password, then mismatched confirmation, then empty code. The request is sent only when
     * all four pass.
     */
    private void sendPWD() {
        //获取输入内容
        phone_num = phone.getText().toString().trim();
        String ste = yzm.getText().toString().trim();
        String passwd = pwd.getText().toString().trim();
        String rewrite_passwd = rewite.getText().toString().trim();
        // 验证手机号格式

        boolean matches = phone_num.matches("[1][0-9]{10}");
        if (!matches) {
            Toast.makeText(ModifyLoginActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            phone.setFocusable(true);
        }else if (TextUtils.isEmpty(passwd)) {
            Toast.makeText(ModifyLoginActivity.this, "密码为空", Toast.LENGTH_SHORT).show();
            pwd.setFocusable(true);

        }else  if (!passwd.equals("") && !passwd.equals(rewrite_passwd)) {
            Toast.makeText(ModifyLoginActivity.this, "两次输入的密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
            pwd.setText("");
            rewite.setText("");
            pwd.setFocusable(true);
        }else if (TextUtils.isEmpty(ste)) {
            Toast.makeText(ModifyLoginActivity.this, "验证码为空", Toast.LENGTH_SHORT).show();
            yzm.setFocusable(true);
        }else {
            // 提交新密码

            Random random = new Random();
            String rand = "" + random.nextInt();
            Map<String, String> map = new HashMap<String, String>();
            map.put("random", rand);
            map.put("mobile", phone_num);
            map.put("pwd", passwd);
            map.put("vcode", ste);
            String path = "https://m.app.example/default/mine/pfe/pwd.json?do=save";
            // MyUtils.jSON posts the map to the save endpoint, and the response is parsed for
            // ecode and etext.
            MyUtils.jSON(this, true, map, path, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String ecode = jsonObject.optString("ecode");
                        String etext = jsonObject.optString("etext");
                        // ecode "0" means success. Any other value, including a missing key that
                        // optString turns into "", shows etext instead.
                        if ("0".equals(ecode)) {
                            //提示修改成功
                            Toast.makeText(ModifyLoginActivity.this, "修改成功,请重新登录！", Toast.LENGTH_SHORT).show();
//清除本地信息
                            SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
                            SharedPreferences.Editor edit = sp.edit();
                            edit.remove("stamp");
                            edit.remove("ket");
                            edit.commit();
//清空任务栈跳转到登录界面
                            Intent intent = new Intent(ModifyLoginActivity.this, PWDActivity.class);
                            // NEW_TASK with CLEAR_TASK discards every activity in the task, so
                            // Back cannot return to screens of the old session.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(ModifyLoginActivity.this, etext, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


            });
        }
    }
}
