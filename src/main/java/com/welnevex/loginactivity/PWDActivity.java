/*
 * Runs password login: the screen pre-fills the phone and any remembered password from the "user"
 * preferences, and the login button posts phone, password, a random number and a millisecond
 * timestamp, then parses the JSON reply in json. A successful reply stores uid, tid, cstat and
 * direct and sends a message to mHandler. The handler finishes the activities in
 * MyUtils.activitys, saves the session to "user", seeds per-phone settings, opens MainActivity,
 * starts SocketService and stores a ticket before closing this screen. Other taps clear a field,
 * go back, or open the lost-password, register and TCRLoginActivity screens. The fields phone,
 * pwd, stamp, ket and direct carry one attempt's state from initData through json to the handler.
 */
package com.welnevex.loginactivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevex.Entity.User;
import com.welnevex.MainActivity;
import com.welnevex.MyApplication;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.utils.MyUtils;
import com.welnevex.utils.SPHelper;
import com.welnevex.websocket.SocketService;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PWDActivity extends BaseActivity implements View.OnClickListener {
    private EditText userName,password;
    private TextView mTextView;
    private TextView ticheren_login;
    private Button register,login;
    /**
     * Endpoint that initData posts the login form to through MyUtils.jSON.
     */
    private String url = "http://app.example/default/user/login.json?do=save";//登录
    /**
     * Per-attempt state: initData sets phone, pwd and stamp, json sets ket, uid and direct, and
     * mHandler reads them when saving the session and starting MainActivity.
     */
    private String stamp,ket,phone,pwd,uid,direct;
    private ImageView user_clear,pwd_clear,back;
    private static String TAG = PWDActivity.class.getSimpleName();

    /**
     * Static, so one instance is shared by every reader of PWDActivity.user; here json only
     * updates its direct value.
     */
    public static User user = new User();
    private CheckBox ckd_remember;
    /**
     * Built with no looper argument while the activity is constructed, so it runs on the main
     * thread; json sends it a message only after a successful login, and handleMessage ignores the
     * message's what value.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Finishes every activity recorded in MyUtils.activitys before MainActivity is
            // started.
            for (int i = 0; i < MyUtils.activitys.size(); i++) {
                MyUtils.activitys.get(i).finish();
            }
            SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.putString("stamp", stamp);
            edit.putString("ket", ket);
            edit.putString("phone", phone);
            // The password is written only when the remember box is ticked; otherwise an empty
            // string is saved, which loadViewLayout reads as nothing remembered and so leaves the
            // box unticked next time.
            edit.putString("pwd", ckd_remember.isChecked() ? pwd : "");
            edit.putString("direct", direct);
            // commit writes synchronously, so the session values are stored before the intents
            // below are sent.
            edit.commit();

            // Must run after initData has set phone, since the per-account settings file is named
            // by it.
            initSetting();
            MyUtils.setLogstate(true);
            Intent intent = new Intent(PWDActivity.this, MainActivity.class);
            intent.putExtra("stamp", stamp);
            intent.putExtra("ket", ket);
            intent.putExtra("phone", phone);
            intent.putExtra("position", 0);

            // If MainActivity is already in the task, CLEAR_TOP closes every activity above it
            // before this intent is delivered.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);


            // The uid passed here is the one json stored with SPHelper.setuid just before sending
            // the message.
            Intent intent1 = new Intent(PWDActivity.this, SocketService.class);
            intent1.putExtra("uid",SPHelper.getuid());
            startService(intent1);
            // If MyUtils.getTicket throws, the error is printed, setTicket is skipped and the
            // screen still finishes.
            try {
                SPHelper.setTicket(MyUtils.getTicket(PWDActivity.this));
            } catch (Exception e) {
                e.printStackTrace();
                finish();
                return;
            }
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both app-wide MyApplication flags are set to true each time this screen becomes visible,
        // not only on first creation.
        MyApplication.istologin = true;
        MyApplication.loginreturn = true;
    }

    @Override
    protected void loadViewLayout() {
        // Views are bound here, because setMainUI is empty, and they must exist before the saved
        // values are written into them.
        setContentView(R.layout.activity_login_pwd);
        findViewById();
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        String Strphone = sp.getString("phone", null);
        // getString returns null when no phone was saved; null passes both checks and
        // setText(null) leaves the field empty with the cursor at 0.
        if (!"null".equals(Strphone) && !"".equals(Strphone)) {
            userName.setText(Strphone);
            userName.setSelection(userName.getText().length());
        }
        String Strpwd = sp.getString("pwd", null);
        // Only a mask is logged: six asterisks when a password is stored, an empty string
        // otherwise.
        Log.i("tag","-------------------pwd----------->"+(TextUtils.isEmpty(Strpwd) ? "" : "******"));
        // A stored non-empty password fills the field and ticks the remember box; null, the text
        // "null" or an empty string clears both.
        if (Strpwd != null && !"null".equals(Strpwd) && !"".equals(Strpwd)) {
            password.setText(Strpwd);
            ckd_remember.setChecked(true);
        }else {
            password.setText("");
            ckd_remember.setChecked(false);
        }
    }

    @Override
    protected void setMainUI() {
    }

    /**
     * Trims both fields and posts only when both are non-empty; the reply goes to json, and a
     * network failure only shows a connection-failed toast with nothing retried.
     */
    private void initData() {
        phone = userName.getText().toString().trim();
        pwd = password.getText().toString().trim();
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(pwd)) {
            Random rd = new Random();
            // nextInt covers the whole int range, so the value can be negative; -123 is sent as
            // the string "-123".
            int random = rd.nextInt();
            // Kept in a field rather than a local because mHandler later saves it and passes it to
            // MainActivity.
            stamp = System.currentTimeMillis() + "";
            Map<String, String> maps = new HashMap<>();
            maps.put("random", random + "");
            maps.put("mobile", phone);
            maps.put("stamp", stamp);
            maps.put("pwd", pwd);
            MyUtils.jSON(PWDActivity.this, true, maps, url, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    Toast.makeText(PWDActivity.this, "抱歉！连接失败，请稍候再试", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String s, int i) {
                    json(s);
                }
            });
        } else {
            // Either field being empty after trimming shows a toast asking for both, and nothing
            // is sent.
            Toast.makeText(this, "请检查帐号和密码是否输入完整...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Parses the login reply. A missing or non-"0" ecode shows etext and clears the password. With
     * ecode "0", uid, tid, cstat (in "user_person") and direct are stored before ket is checked,
     * so they are saved even when ket proves empty; that case again shows etext and clears the
     * password. Only a non-empty ket sends message 100 to mHandler.
     */
    private void json(String s) {
        try {
            JSONObject object = new JSONObject(s);
            JSONObject data = object.optJSONObject("data");
            // optString yields "" for a missing ecode, so a reply without it counts as a failure.
            if (!object.optString("ecode").equals("0")) {
                String etext = object.optString("etext");
                Toast.makeText(this, etext, Toast.LENGTH_SHORT).show();
                password.setText("");
            } else {
                // ket is taken from the whole reply by MyUtils.getJson; an empty result is treated
                // as a failed login below.
                ket = MyUtils.getJson(s, this);
                uid = data.optString("uid");
                SPHelper.setuid(uid);
                SPHelper.setTid(data.optString("tid"));
                getSharedPreferences("user_person", MODE_PRIVATE).edit().putString("cstat", data.optString("cstat")).commit();
                direct=data.optString("direct");
                user.setDirect(direct);
                if (TextUtils.isEmpty(ket)) {
                    String etext = object.optString("etext");
                    MyUtils.titleToast(PWDActivity.this, etext);
                    password.setText("");
                } else {
                    mHandler.sendEmptyMessage(100);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // An unparseable reply gets the same connection-failed message as a network error.
            Toast.makeText(PWDActivity.this, "抱歉！连接失败，请稍候再试", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void setListener() {
        back.setOnClickListener(this);
        mTextView.setOnClickListener(this);
        register.setOnClickListener(this);
        login.setOnClickListener(this);
        ticheren_login.setOnClickListener(this);
        user_clear.setOnClickListener(this);
        pwd_clear.setOnClickListener(this);
        // Each text watcher shows its clear icon while the field has any text and hides it when
        // the field is empty.
        userName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    user_clear.setVisibility(View.VISIBLE);
                } else {
                    user_clear.setVisibility(View.GONE);
                }
            }
        });
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    pwd_clear.setVisibility(View.VISIBLE);
                } else {
                    pwd_clear.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void processLogic() {
    }

    private void findViewById() {
        userName = (EditText) this.findViewById(R.id.pwdActivity_userName);
        password = (EditText) this.findViewById(R.id.pwdActivity_pwd);
        mTextView = (TextView) this.findViewById(R.id.pwdActivity_lose_pwd);
        ticheren_login = (TextView) this.findViewById(R.id.pwdActivity_ticheren_login);
        register = (Button) this.findViewById(R.id.pwdActivity_register);
        login = (Button) this.findViewById(R.id.pwdActivity_login);
        user_clear = (ImageView) this.findViewById(R.id.pwdActivity_userName_clear);
        pwd_clear = (ImageView) this.findViewById(R.id.pwdActivity_pwd_clear);
        back = (ImageView) this.findViewById(R.id.activity_pwd_back);
        ckd_remember = (CheckBox) this.findViewById(R.id.ckd_remember);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_pwd_back:
                finish();
                break;
            case R.id.pwdActivity_userName_clear:
                userName.setText("");
                break;
            case R.id.pwdActivity_pwd_clear:
                password.setText("");
                break;
            case R.id.pwdActivity_lose_pwd:
                Intent intent = new Intent(this, LosePassWordActivity.class);
                startActivity(intent);
                break;
            case R.id.pwdActivity_login:
                // The request is only started here; the keyboard is hidden at once, before any
                // reply arrives.
                initData();
                //关闭软键盘
                InputMethodManager im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(v.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.pwdActivity_register:
                Intent intent1 = new Intent(this, RegisterActivity.class);
                // Passes the untrimmed phone text to the registration screen.
                intent1.putExtra("phone", userName.getText().toString());
                startActivity(intent1);
                break;
            case R.id.pwdActivity_ticheren_login:
                startActivity(new Intent(this, TCRLoginActivity.class));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // When opened with a "flag" extra, going back also starts MainActivity at position 0 with
        // CLEAR_TOP; without it the screen only closes.
        if (getIntent().hasExtra("flag")) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("position", 0);
            startActivity(intent);
        }
        this.finish();
    }

    /**
     * Uses the phone number as the preferences file name, so each account has its own settings. On
     * the first login for a number flag is false, so new, receive and update are set to true and
     * flag is set; later logins leave those three values untouched.
     */
    private void initSetting() {

        SharedPreferences preferences = getSharedPreferences(phone, Context.MODE_PRIVATE);
        boolean flag = preferences.getBoolean("flag", false);
        if (flag == false) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("new", true);
            editor.putBoolean("receive", true);
            editor.putBoolean("update", true);
            editor.putBoolean("flag", true);
            editor.commit();
        }
    }
}
