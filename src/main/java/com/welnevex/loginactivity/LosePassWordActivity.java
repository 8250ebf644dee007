/*
 * Resets an account password through an SMS code. The user types a phone number and the new
 * password twice, then taps the code label. MyUtils.getYZM requests a code, and on a response
 * MyUtils.getTime is handed mHandler, whose messages count the label down and set tag back to true
 * at zero. sendPWD validates the fields in order and posts the phone, password and code. On ecode
 * "0" it toasts and finishes; otherwise it shows the server's etext.
 */
package com.welnevex.loginactivity;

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
import com.welnevex.utils.MyUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LosePassWordActivity extends BaseActivity implements View.OnClickListener {
    private ImageView back;
    private EditText phone;
    //密码
    private EditText pwd;
    //确认密码
    private EditText rewite;
    private EditText yzm;
    //发送
    private Button send;
    /**
     * Passed to getYZM on each code request; it is set false after a successful response and back
     * to true when the countdown reaches 0.
     */
    private boolean tag=true;
    private TextView mTextView;

    private String phone_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_losep_pass_word);
        findViewById();
    }

    @Override
    protected void setMainUI() {
    }
    /**
     * Prefills the phone field from the "user" preferences only when a stored number is non-empty.
     */
    private  void setPhone(){
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        String phone_num = sp.getString("phone", "");
        if(!TextUtils.isEmpty(phone_num)){
            phone.setText(phone_num);
        }
    }

    @Override
    protected void setListener() {
        // All three clickable views go through onClick, which tells them apart by view id.
        back.setOnClickListener(this);
        mTextView.setOnClickListener(this);
        send.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {

    }

    private void findViewById() {
        back = (ImageView) findViewById(R.id.lose_pwd_back);
        phone = (EditText) findViewById(R.id.lose_pwd_userName);
        pwd = (EditText) findViewById(R.id.lose_pwd__pwd);
        rewite = (EditText) findViewById(R.id.lose_pwd__rewrite);
        yzm = (EditText) findViewById(R.id.lose_pwd_yanzheng);
        mTextView = (TextView) findViewById(R.id.lose_pwd_get_yanzheng);
        send = (Button) findViewById(R.id.lose_pwd_send);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.lose_pwd_send:
                sendPWD();
                break;
            case R.id.lose_pwd_back:
                finish();
                break;
            case R.id.lose_pwd_get_yanzheng:

                //判断两次输入的密码是否一致
                String passwd= pwd.getText().toString().trim();
                String rewrite_passwd=  rewite.getText().toString().trim();
                if(!passwd.equals("")&&!passwd.equals(rewrite_passwd)){
                    Toast.makeText(LosePassWordActivity.this, "两次输入的密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
                    pwd.setText("");
                    rewite.setText("");
                }
                //获取验证码
                phone_num = phone.getText().toString().trim();
                String url="https://m.2.carservice.example/default/mine/pfe/pwd.json?do=sms";
                MyUtils.getYZM(phone_num, this, tag, url, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(LosePassWordActivity.this, "获取验证码失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // From here mHandler's messages update mTextView as a countdown.
                        MyUtils.getTime(mHandler);
                        tag = false;
                    }
                });
                break;
        }

    }
    private void sendPWD(){
        phone_num = phone.getText().toString().trim();
        String ste=yzm.getText().toString().trim();
        String passwd= pwd.getText().toString().trim();
        String rewrite_passwd=  rewite.getText().toString().trim();
        // Same rule as registration: 11 digits starting with 1.
        boolean matches = phone_num.matches("[1][0-9]{10}");

        if(!matches){
            Toast.makeText(LosePassWordActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            phone.requestFocus();
       }else if (TextUtils.isEmpty(passwd)){
           Toast.makeText(LosePassWordActivity.this, "密码为空", Toast.LENGTH_SHORT).show();
            pwd.requestFocus();
       }
        else if(!passwd.equals("")&&!passwd.equals(rewrite_passwd)) {
            Toast.makeText(LosePassWordActivity.this, "两次输入的密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
            pwd.setText("");
            rewite.setText("");
            pwd.requestFocus();
        }else if (TextUtils.isEmpty(ste)){
            Toast.makeText(LosePassWordActivity.this, "验证码为空", Toast.LENGTH_SHORT).show();
            yzm.requestFocus();
        }
        else{//提交修改密码
            Random random = new Random();
            // The random value may be negative and is sent as its decimal text.
            String rand = random.nextInt() + "";
            Map<String, String> map = new HashMap<>();
            map.put("random", rand);
            map.put("mobile", phone_num);
            map.put("pwd", passwd);
            map.put("vcode",ste);
            String path="https://m.2.carservice.example/default/mine/pfe/pwd.json?do=save";
        // Unlike the code request, this sends the phone, password and code through MyUtils.jSON.
        MyUtils.jSON(this, true, map, path, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(LosePassWordActivity.this, "修改失败，请稍后重试",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject=new JSONObject(response) ;

                    String ecode=jsonObject.optString("ecode");
                    String etext=jsonObject.optString("etext"); //提示

                    // Comparing "0".equals(ecode) means a missing ecode ("") counts as failure.
                    if(!"0".equals(ecode)){
                        //失败
                        //提示
                        Toast.makeText(LosePassWordActivity.this, etext,Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(LosePassWordActivity.this, "修改成功",Toast.LENGTH_SHORT).show();
                        // The screen closes only after a successful change.
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not valid JSON shows the same message as a network error.
                    Toast.makeText(LosePassWordActivity.this, "修改失败，请稍后重试",Toast.LENGTH_SHORT).show();
                }
            }
        });}
    }

    /**
     * msg.what is read as seconds left, and the label shows it in grey; at 0 the label returns to
     * the request text in qingse and tag is reset, so a new code can be requested.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mTextView.setTextColor(getResources().getColor(R.color.grey));
            mTextView.setText(msg.what+"秒后可重新发送");
            if (msg.what==0){
                tag=true;
                mTextView.setTextColor(getResources().getColor(R.color.qingse));
                mTextView.setText("获取验证码");
            }
        };
    };

}
