/*
 * Lets the user reset the pay password through an SMS code sent to the stored phone number. getYZM
 * builds a ticket from the stamp and ket values kept in the "user" preferences, requests the code
 * with it and starts a countdown on success. savePWD then reuses that same ticket in the save URL,
 * so a code must be requested before saving. The tag flag, cleared on a successful send and
 * restored by mHandler at zero, blocks repeat requests during the countdown. If stamp is missing,
 * the user is sent to the login screen instead.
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
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重设支付密码
 */
public class RevisionsPayActivity extends BaseActivity implements View.OnClickListener{
    private ImageView back;
    private TextView phone;
    private EditText pwd;
    private EditText rewrite;
    private EditText yzm;
    private TextView mTextView;
    private Button send;
    // 当前手机号
    private String phone_num;
    /**
     * Gates getYZM: while false, taps on the code link do nothing.
     */
    private boolean tag = true;
    /**
     * Set only in getYZM, as "stamp,ket"; savePWD appends it to the save URL.
     */
    private String ticket;
    /**
     * Shows msg.what from MyUtils.getTime as the seconds left. At zero it restores the
     * qingse-coloured link text and sets tag again.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mTextView.setTextColor(getResources().getColor(R.color.grey));
            mTextView.setText(msg.what + "秒后可重新发送");
            if (msg.what == 0) {
                tag = true;
                mTextView.setTextColor(getResources().getColor(R.color.qingse));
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
        setContentView(R.layout.activity_revisions_pay);
        //初始化控件
        findViewById();
        setPhone();
    }

    @Override
    protected void setMainUI() {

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
    private void findViewById() {
        back = (ImageView) findViewById(R.id.pay_pwd_back);
        phone = (TextView) findViewById(R.id.pay_pwd_userName);
        pwd = (EditText) findViewById(R.id.pay_pwd__newpwd);
        yzm = (EditText) findViewById(R.id.pay_pwd_yanzheng);
        mTextView = (TextView) findViewById(R.id.pay_pwd_get_yanzheng);
        rewrite = (EditText) findViewById(R.id.pay_pwd__rewrite);
        send = (Button) findViewById(R.id.pay_pwd_send);
    }
    @Override
    public void onClick(View view) {
            switch (view.getId()){
                case R.id.pay_pwd_back:
                    finish();
                    break;
                case R.id.pay_pwd_get_yanzheng:
                    //发送验证码
                    getYZM();
                    break;
                case R.id.pay_pwd_send:
                    savePWD();
                    break;
            }
    }

    private void savePWD() {
        String url1 = "https://m.app.example/default/mine/pfe/paypwd.json?do=save&ticket=";
       // ticket holds whatever the last getYZM call built, so the save request carries the same
       // session values used for the code.
       String path=url1+ticket;
        String passwd = pwd.getText().toString().trim();
        String vcode = yzm.getText().toString().trim();
        String confirmPW = rewrite.getText().toString().trim();
        // Checks run in order and stop at the first failure: empty password, empty code, empty
        // confirmation, then mismatch. A mismatch also clears both password fields.
        if (TextUtils.isEmpty(passwd)){
            Toast.makeText(this,"请输入密码",Toast.LENGTH_SHORT).show();
        }else if (TextUtils.isEmpty(vcode)){
            Toast.makeText(this,"请输入验证码",Toast.LENGTH_SHORT).show();
        }else if (TextUtils.isEmpty(confirmPW)){
            Toast.makeText(this,"请输入二次确认密码",Toast.LENGTH_SHORT).show();
        }else if (!passwd.equals(confirmPW)){
            pwd.setText("");
            rewrite.setText("");
            Toast.makeText(this,"二次输入的密码不一致，请重新输入",Toast.LENGTH_SHORT).show();
        }else {
            // The random value is a fresh int string for each request, such as "12345" or "-6789".
            Random random = new Random();
            String rand = "" + random.nextInt();
            Map<String, String> map = new HashMap<String, String>();
            map.put("random", rand);
            map.put("mobile", phone_num);
            map.put("pwd", passwd);
            map.put("vcode", vcode);
            OkHttpUtils
                    .post()
                    .url(path)
                    .params(map)
                    .addParams("sign", MyUtils.getMd5(map))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Toast.makeText(RevisionsPayActivity.this, "网络异常，修改失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String ecode = jsonObject.optString("ecode");
                                String etext = jsonObject.optString("etext");
                                // Success shows a toast and closes this screen. The stored session
                                // is left as it is, unlike after a login-password change.
                                if ("0".equals(ecode)) {
                                    Toast.makeText(RevisionsPayActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    Toast.makeText(RevisionsPayActivity.this, etext, Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

    }}

    private  void getYZM(){
        // While a countdown runs, tag is false and the tap is ignored.
        if (tag){
            SharedPreferences sp=getSharedPreferences("user",MODE_PRIVATE);
            String stamp=sp.getString("stamp","");
            // ket falls back to the literal "aaa" when absent; only an empty stamp triggers the
            // login redirect.
            String ket=sp.getString("ket","aaa");
            // Refreshes phone_num if the stored number has changed since setPhone ran; the
            // displayed TextView is not updated.
            if (! phone_num.equals(MyUtils.getPhoneNum(this))){
                phone_num=MyUtils.getPhoneNum(this);
            }
            // Without a stamp there is nothing to build a ticket from, so this screen closes and
            // the login screen opens.
            if (TextUtils.isEmpty(stamp)){
                finish();
                startActivity(new Intent(this,PWDActivity.class));
            }else {
               // Kept in the field so that savePWD sends the same ticket.
               ticket=stamp+","+ket;
                String url1 = "https://m.app.example/default/mine/pfe/paypwd.json?do=sms&ticket=";
                url1+=ticket;
                Random random = new Random();
                String rand = "" + random.nextInt();
                Map<String, String> map = new HashMap<String, String>();
                map.put("random", rand);
                map.put("mobile", phone_num);
                // true is passed because tag has already been checked above.
                MyUtils.getYZM(phone_num, this, true, url1, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject=new JSONObject(response);
                            String ecode=jsonObject.optString("ecode");
                            String etext=jsonObject.optString("etext");
                            // Unlike ModifyLoginActivity, the countdown starts only when ecode is
                            // "0". Any other code shows etext and leaves tag set, so the user can
                            // try again.
                            if ("0".equals(ecode)){
                                //发送成功后开始倒计时，期间不可再次获取
                                MyUtils.getTime(mHandler);
                                tag=false;
                            }else {
                                Toast.makeText(RevisionsPayActivity.this,etext,Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }



                    }
                });
            }
        }



    }
}
