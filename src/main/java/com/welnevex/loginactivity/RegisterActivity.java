/*
 * Registers a new account through three posts. The code button checks the phone and posts it to
 * the sms endpoint; jsonYZM closes the screen if the number already exists and otherwise starts a
 * 60-second countdown that a background thread feeds into mHandler. The submit button checks
 * phone, code, password length and the agreement box, then posts to save_next; json continues to
 * save_reg only when that reply's act is "reg". The save_reg reply stores tid, uid, cstat, the
 * ticket and the "user" preferences, starts SocketService and opens RegisterSuccessAcitivty. Each
 * request replaces params and stamp, and the protocol screen's result can also tick the agreement
 * box.
 */
package com.welnevex.loginactivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevex.ProtocolActivity;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.utils.CustomToast;
import com.welnevex.utils.MyUtils;
import com.welnevex.utils.SPHelper;
import com.welnevex.websocket.SocketService;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private CheckBox agree;
    private EditText  phone,code,pwd;
    private TextView server, get;
    private ImageView img_xx_phone ,img_xx_pwd;
    private Button upload;
    private boolean tag = true;
    /**
     * Millisecond timestamp string renewed before each request; the save_reg reply handler reads
     * it back for the ticket and the "user" preferences.
     */
    String stamp;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_register);
    }

    /**
     * Views are bound in this hook; setListener attaches listeners to them, so it must run after
     * this one.
     */
    @Override
    protected void setMainUI() {
        phone = ((EditText) findViewById(R.id.activity_register_phone));
        get = ((TextView) findViewById(R.id.activity_register_get));
        server = ((TextView) findViewById(R.id.activity_register_server));
        agree = ((CheckBox) findViewById(R.id.activity_register_agree));
        code = ((EditText) findViewById(R.id.activity_register_code));
        pwd = ((EditText) findViewById(R.id.activity_register_pwd));
        upload = ((Button) findViewById(R.id.activity_register_upload));
        img_xx_phone = (ImageView) findViewById(R.id.img_xx_phone);
        img_xx_pwd = (ImageView) findViewById(R.id.img_xx_pwd);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        get.setOnClickListener(this);
        server.setOnClickListener(this);
        upload.setOnClickListener(this);
        img_xx_phone.setOnClickListener(this);
        img_xx_pwd.setOnClickListener(this);
        // Shows the phone clear icon while the field has text and hides it when the field is
        // empty.
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    img_xx_phone.setVisibility(View.VISIBLE);
                } else {
                    img_xx_phone.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void processLogic() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.img_xx_phone:
                phone.setText("");
                break;
            case R.id.activity_register_get:
                // Disabled before the request so repeated taps send no extra code requests; it is
                // re-enabled on invalid input, a network error, an already-registered number, or
                // when the countdown reaches 0.
                get.setEnabled(false);
                getData();
                break;
            case R.id.img_xx_pwd:
                // ispwd starts true, so the first tap switches to visible text with the open-eye
                // icon and the next tap back to masked text; after each switch the cursor is
                // placed at the end of the text.
                if(ispwd){
                    img_xx_pwd.setImageResource(R.drawable.icon_eyes_login);
                    pwd.setInputType(EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    Editable etable = pwd.getText();
                    Selection.setSelection(etable, etable.length());
                }else{
                    img_xx_pwd.setImageResource(R.drawable.icon_hidden_login);
                    pwd.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
                    Editable etable = pwd.getText();
                    Selection.setSelection(etable, etable.length());
                }
                ispwd = !ispwd;
                break;
            case R.id.activity_register_server:
                Intent intent1 = new Intent(this,ProtocolActivity.class);
                intent1.putExtra("key", MyUtils.url_register);
                // Request code 100 is the one onActivityResult checks before ticking the agreement
                // box.
                startActivityForResult(intent1,100);
                break;
            case R.id.activity_register_upload:
                next();

                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure: empty phone, badly formed phone, empty
     * code, password length, then the agreement box. Each failure shows a toast and focuses the
     * field concerned, and only a form that passes every check is posted to save_next.
     */
    public void next() {

        final String phone_num = phone.getText().toString().trim();
        final String code_s = code.getText().toString().trim();

        // Exactly 11 digits with 1 first: "13800000000" matches, while "23800000000" or the
        // 10-digit "1380000000" do not.
        boolean isPhone= phone_num.matches("[1][0-9]{10}");
        if (phone_num.equals("")) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            phone.requestFocus();
        } else if (!isPhone) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            phone.requestFocus();
        } else if (code_s.equals("")) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            code.requestFocus();
        } else {
            // Password length is counted untrimmed: 5 characters fail, 6 through 16 pass, 17 fail.
            if(pwd.getText().length()<6||pwd.length()>16){
                Toast.makeText(this, "密码长度为6-16位", Toast.LENGTH_SHORT).show();
                pwd.requestFocus();
                return;
            }
            // An unticked box shows a dialog instead of sending; its positive button opens the
            // protocol page with request 100, and the user has to tap submit again after agreeing.
            if (!agree.isChecked()) {
                new AlertDialog.Builder(this).setTitle("提醒").setMessage("您尚未阅读《注册协议》，请先阅读并同意该协议！").setPositiveButton("去阅读", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent1 = new Intent(RegisterActivity.this,ProtocolActivity.class);
                        intent1.putExtra("key",MyUtils.url_register);
                        startActivityForResult(intent1,100);
                    }
                }).setNegativeButton("取消", null).create().show();
            } else {
                params = new HashMap<>();
                // stamp is renewed here and sent with the form.
                stamp = System.currentTimeMillis() + "";
                log("=======================>"+phone_num);
                params.put("mobile", phone_num);
                params.put("vcode", code.getText().toString().trim());
                // The password is sent untrimmed, unlike the phone and code.
                params.put("pwd", pwd.getText()+"");
                params.put("stamp", stamp);
                HttpUtils.getInstance().OkHttpPostTicket(true, "https://app.example/v2/default/user/login.json?do=save_next", params, this, new StringCallback() {
                    // A network error is ignored: no message is shown and the form stays as it is.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The trimmed phone and code captured during validation are passed on, so
                        // the save_reg post reuses them even if the fields are edited meanwhile.
                        json(response,phone_num,code_s);
                    }
                });
            }

        }
    }

    /**
     * Applies the same phone checks as next, and invalid input re-enables the code button at once.
     * The post sends only mobile, although stamp is also renewed; a network error re-enables the
     * button and a reply goes to jsonYZM.
     */
    private void getData() {
        String phone_num = phone.getText().toString().trim();
        boolean isPhone= phone_num.matches("[1][0-9]{10}");
        if (phone_num.equals("")) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            phone.requestFocus();
            get.setEnabled(true);
        } else if (!isPhone) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            phone.requestFocus();
            get.setEnabled(true);
        } else {
            params = new HashMap<>();
            stamp = System.currentTimeMillis() + "";
            params.put("mobile",phone_num);
            HttpUtils.getInstance().OkHttpPostTicket(true, "https://app.example/v2/default/user/login.json?do=sms", params,this, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    get.setEnabled(true);
                }

                @Override
                public void onResponse(String response, int id) {
                    jsonYZM(response);
                }
            });
        }
    }
    /**
     * Continues only when the save_next reply's act is "reg"; any other act, or unparseable text,
     * leaves the screen unchanged with no message. The save_reg post repeats mobile, vcode and
     * password with a fresh stamp.
     */
    private void json(String s,String phone,String code){
        try {
            JSONObject ob = new JSONObject(s);
            if(ob.optString("act").equals("reg")){
                params = new HashMap<>();
                stamp = System.currentTimeMillis() + "";
                params.put("mobile",phone);
                params.put("vcode", code);
                params.put("stamp", stamp);
                params.put("pwd",pwd.getText()+"");
                HttpUtils.getInstance().OkHttpPostTicket(true, "https://app.example/v2/default/user/login.json?do=save_reg", params, this, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The success screen opens after this block whether or not parsing
                        // succeeds; its ket extra is read back from the "user" preferences, with
                        // "" when none is stored.
                        try {
                            JSONObject object = new JSONObject(response);
                            SPHelper.setTid(object.optString("tid"));
                            SPHelper.setuid(object.optString("uid"));
                            getSharedPreferences("user_person", MODE_PRIVATE).edit().putString("cstat", object.optString("cstat")).commit();
                            Intent intent1 = new Intent(RegisterActivity.this, SocketService.class);
                            intent1.putExtra("uid", object.optString("uid"));
                            startService(intent1);
                            // The ticket joins stamp and ket with a comma: stamp "1000" and ket
                            // "abc" give "1000,abc".
                            SPHelper.setTicket(stamp+","+object.optString("ket"));
                            SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
                            SharedPreferences.Editor edit = sp.edit();
                            edit.putString("stamp", stamp);
                            edit.putString("ket", object.optString("ket"));
                            edit.putString("phone", phone);
                            // An empty password is stored, so PWDActivity.loadViewLayout shows an
                            // empty password field and an unticked remember box after registering.
                            edit.putString("pwd", "");

                            edit.putString("direct", object.optString("direct"));
                            edit.commit();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Intent intent = new Intent(RegisterActivity.this,RegisterSuccessAcitivty.class);
                        intent.putExtra("stamp", stamp).putExtra("ket", getSharedPreferences("user", MODE_PRIVATE).getString("ket", "")).putExtra("phone", phone);
                        startActivity(intent);
                        finish();
                    }
                });

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * exist true means the number is already registered, so a toast says so and the screen closes;
     * false starts the countdown with this activity's mHandler. getBoolean also accepts the
     * strings "true" and "false".
     */
    private void jsonYZM(String s) {
        try {
            Log.i("tag", "=====jsonYZM=========>" + s);
            JSONObject object = new JSONObject(s);
            boolean exist = object.getBoolean("exist");
            if (exist) {
                CustomToast.showToast(RegisterActivity.this, "手机号已注册,请直接登录", 0);
                finish();
                get.setEnabled(true);
            } else {

                getTime(mHandler);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets the remaining seconds as msg.what from getTime and shows them as retry text in grey; at
     * 0 it restores the blue code label and re-enables the button. The first message, one second
     * after the start, shows 59.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            get.setTextColor(getResources().getColor(R.color.grey));
            get.setText(msg.what + "s后可重试");
            if (msg.what == 0) {
                tag = true;
                get.setTextColor(getResources().getColor(R.color.blue));
                get.setText("获取验证码");
                get.setEnabled(true);
            }
        }
    };

    /**
     * Static, so all instances share one counter; getTime resets it to 60 before each countdown.
     */
    private static int time = 60;

    /**
     * The thread sleeps a second, decrements time and sends the new value, so the handler sees 59
     * down to 0 over 60 seconds and the loop stops at 0. getClass() inside the Runnable is the
     * anonymous class, so countdown threads run their loops one at a time.
     */
    public static void getTime(final Handler handler) {
        time = 60;
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (getClass()) {
                    while (time != 0) {
                        try {
                            Thread.sleep(1000);
                            time--;
                            Message msg = Message.obtain();//将时间传递给主线程用以显示
                            msg.what = time;
                            handler.sendMessage(msg);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * onClick flips this after each eye-icon tap; true means the next tap shows the password as
     * plain text.
     */
    boolean ispwd = true;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a request-100 result carrying a "result" extra of "accept" ticks the agreement box;
        // a screen closed with no data, or any other value, leaves the box as it was.
        if(requestCode == 100 && data != null && "accept".equals(data.getStringExtra("result")))
            agree.setChecked(true);
    }
}
