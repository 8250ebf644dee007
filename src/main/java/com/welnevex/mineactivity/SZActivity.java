/*
 * Settings screen with three toggles, links to the profile and password screens, logout and cache
 * clearing. Local toggle states live in a SharedPreferences file named by the phone value, which
 * setMainUI reads from the "user" preferences. setMainUI must therefore run before initSetting in
 * processLogic and before any toggle change reaches changeSetting. initSetting restores the "new"
 * and "update" toggles from that file and asks the server for the receive toggle. Each toggle
 * change writes its key back, and the receive toggle also reports the choice to the server through
 * setAttention.
 */
package com.welnevex.mineactivity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kyleduo.switchbutton.SwitchButton;
import com.welnevex.MainActivity;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.settactivity.ModifyLoginActivity;
import com.welnevex.settactivity.RevisionsPayActivity;
import com.welnevex.utils.CacheUtils;
import com.welnevex.utils.MyUtils;
import com.welnevex.utils.SPHelper;
import com.welnevex.websocket.SocketService;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.security.SecureRandom;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SZActivity extends BaseActivity implements View.OnClickListener {
    private ImageView back;
    private LinearLayout base, login, pay;
    private TextView newinfo, receiveinfo, autoupload, tv_v;
    private SwitchButton newinfoButton, receiveinfoButton, autouploadButton;
    private Button signOut, clearCache;
    /**
     * Read once in setMainUI. It names the preferences file that changeSetting and initSetting use
     * for per-user toggle state.
     */
    private String phone;


    @Override
    protected void loadViewLayout() {
        // Views are looked up in setMainUI rather than here, so setListener and processLogic need
        // setMainUI to have run first.
        setContentView(R.layout.activity_mine_sz);
    }

    @Override
    protected void setMainUI() {
        findViewById();
        phone = getSharedPreferences("user", Context.MODE_PRIVATE).getString("phone", "");

    }

    @Override
    protected void setListener() {
        setLisener();
    }

    @Override
    protected void processLogic() {
        initSetting();
    }

    private void setLisener() {
        back.setOnClickListener(this);
        base.setOnClickListener(this);
        login.setOnClickListener(this);
        pay.setOnClickListener(this);
        signOut.setOnClickListener(this);
        clearCache.setOnClickListener(this);

        // 自定义开关颜色
        newinfoButton.setThumbDrawableRes(R.drawable.bg_white_circle);
        // The white back colour is the off look, and the check listeners below switch it to blue
        // when a toggle turns on.
        newinfoButton.setBackColorRes(R.color.white);

        // 自定义开关颜色
        receiveinfoButton.setThumbDrawableRes(R.drawable.bg_white_circle);
        receiveinfoButton.setBackColorRes(R.color.white);

        // 自定义开关颜色
        autouploadButton.setThumbDrawableRes(R.drawable.bg_white_circle);
        autouploadButton.setBackColorRes(R.color.white);

        // SwitchButton is a CompoundButton, so a setChecked call from initSetting that changes the
        // state also runs these listeners once they are attached. That writes the same value back
        // to preferences and updates the label.
        newinfoButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The key "new" is the one initSetting reads back on the next visit.
                changeSetting("new", isChecked);
                if (isChecked) {
                    newinfo.setText("开启");
                    newinfoButton.setBackColorRes(R.color.blue);
                } else {
                    newinfo.setText("关闭");
                    newinfoButton.setBackColorRes(R.color.white);
                }
            }
        });

        receiveinfoButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only this toggle is reported to the server. A setChecked call from initSetting's
                // response that changes the state therefore sends the value straight back as well.
                setAttention(isChecked);
                // The "receive" key is written locally, but initSetting takes this toggle's state
                // from the server and never reads this key.
                changeSetting("receive", isChecked);
                if (isChecked) {
                    receiveinfo.setText("开启");
                    receiveinfoButton.setBackColorRes(R.color.blue);
                } else {
                    receiveinfo.setText("关闭");
                    receiveinfoButton.setBackColorRes(R.color.white);
                }
            }
        });

        autouploadButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                changeSetting("update", isChecked);
                if (isChecked) {
                    autoupload.setText("开启");
                    autouploadButton.setBackColorRes(R.color.blue);
                } else {
                    autoupload.setText("关闭");
                    autouploadButton.setBackColorRes(R.color.white);
                }
            }
        });


    }

    private void initSetting() {
        SharedPreferences shared = getSharedPreferences(phone, Context.MODE_PRIVATE);
        // Missing keys default to false, so a user with no saved file sees both local toggles off.
        boolean newInfoStatus = shared.getBoolean("new", false);
        boolean autoUploadStatus = shared.getBoolean("update", false);
        newinfoButton.setChecked(newInfoStatus);
        autouploadButton.setChecked(autoUploadStatus);


        String ticket = null;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // An empty ticket also skips the query, leaving the receive toggle in its layout state.
        if (!TextUtils.isEmpty(ticket)) {
            SecureRandom random = new SecureRandom();
            int rand = random.nextInt();
            Map<String, String> map = new HashMap<>();
            map.put("random", rand + "");
            map.put("ticket", ticket);
            String sign = MyUtils.getMd5(map);
            String url = "http://m.2.app.example/default/mine/index.json?do=receive&random=" + rand + "&ticket=" + ticket + "&sign=" + sign;
            HttpUtils.getInstance().OLDOkhttpget(this, true, url, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        JSONObject json = new JSONObject(response);
                        JSONObject data = json.getJSONObject("data");
                        // Only sms equal to 1 turns the toggle on. A missing sms reads as 0, and
                        // it or any other number such as 2 turns it off.
                        if (data.optInt("sms") == 1) {
                            receiveinfoButton.setChecked(true);
                        } else {
                            receiveinfoButton.setChecked(false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void changeSetting(String key, boolean status) {
        SharedPreferences sp = getSharedPreferences(phone, Context.MODE_PRIVATE);
        // commit writes synchronously, so the value is stored before this returns. It goes to the
        // same phone-named file that initSetting reads.
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, status);
        editor.commit();
    }


    /**
     * 初始化控件，获取控件id
     */
    private void findViewById() {
        back = (ImageView) findViewById(R.id.sz_activity_back);
        base = (LinearLayout) findViewById(R.id.sz_base_info);
        login = (LinearLayout) findViewById(R.id.sz_login_password);
        pay = (LinearLayout) findViewById(R.id.sz_pay_password);
        newinfo = (TextView) findViewById(R.id.sz_new_info);
        newinfoButton = (SwitchButton) findViewById(R.id.sz_new_info_swbutton);
        receiveinfo = (TextView) findViewById(R.id.sz_receive_info);
        receiveinfoButton = (SwitchButton) findViewById(R.id.sz_receive_info_swbutton);
        autoupload = (TextView) findViewById(R.id.sz_auto_upload);
        tv_v = (TextView) findViewById(R.id.tv_v);
        autouploadButton = (SwitchButton) findViewById(R.id.sz_auto_upload_swbutton);
        signOut = (Button) findViewById(R.id.sz_sign_out);
        clearCache = (Button) findViewById(R.id.sz_clear_cache);
        // For an installed version name of 1.2 this shows V1.2.
        tv_v.setText("V" + MyUtils.getAppVersionName(this));//获取设置里当前app的版本号
    }

    /**
     * 实现控件点击事件
     */
    @Override
    public void onClick(View v) {
        // The three toggles have their own listeners and never reach this switch.
        switch (v.getId()) {
            case R.id.sz_activity_back:
                finish();
                break;
            case R.id.sz_base_info:
                startActivity(new Intent(this, PersonActivity.class));
                break;
            case R.id.sz_login_password:
                startActivity(new Intent(this, ModifyLoginActivity.class));
                break;
            case R.id.sz_pay_password:
                startActivity(new Intent(this, RevisionsPayActivity.class));
                break;

            case R.id.sz_sign_out:
                leaveLogin();
                break;
            case R.id.sz_clear_cache:
                cleanCache();
                break;
        }
    }

    /**
     * 实现退出登录点击功能
     */
    private void leaveLogin() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SZActivity.this);
        builder.setMessage("您确定要退出登录吗?");
        builder.setTitle(" ");
        builder.setIcon(getResources().getDrawable(R.drawable.login_icon));
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Map<String, String> param = new HashMap<>();
                param.put("os", "android");
                // Logout posts os=android through OkHttpPostTicket. Local user data is cleared
                // whenever a response arrives, whatever the response contains.
                HttpUtils.getInstance().OkHttpPostTicket(true, "http://m.2.app.example/v2/default/user/login.json?do=save_quit", param, SZActivity.this, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("退出失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            SPHelper.clearUser();
                            SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
                            SharedPreferences.Editor edit = sp.edit();
                            edit.remove("stamp");
                            edit.remove("ket");
                            edit.commit();
                            getSharedPreferences("user_person", Context.MODE_PRIVATE).edit().remove("cstat").commit();
                            // FLAG_ACTIVITY_CLEAR_TOP reuses a MainActivity already in the task
                            // and closes the activities above it. The socket service is stopped
                            // and this screen finished after that start request.
                            Intent intent = new Intent(SZActivity.this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("position", 0);
                            startActivity(intent);
                            stopService(new Intent(SZActivity.this, SocketService.class));//停止服务
                            finish();
                        } catch (Exception e) {
                            // A failure during clean-up shows the same message as a network error,
                            // and any steps already done are not undone.
                            showToast("退出失败");
                        }
                    }
                });
            }


        });
        AlertDialog alertDialog = builder.create();
        // Outside taps cannot dismiss the dialog, so only its two buttons close it.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    private void setAttention(boolean status) {
        String ticket = null;
        int val;
        try {
            ticket = MyUtils.getTicket(this);
            // val encodes the toggle as 1 for on and 2 for off. If getTicket throws, the method
            // returns before anything is sent.
            if (status) {
                val = 1;
            } else {
                val = 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        SecureRandom random = new SecureRandom();
        int rand = random.nextInt();
        // No sign is computed here. The map, including the random value, is handed to MyUtils.jSON
        // together with a URL that already carries the ticket.
        Map<String, String> map = new HashMap<>();
        map.put("key", "sms");
        map.put("val", val + "");
        map.put("random", rand + "");
        map.put("ticket", ticket);
        String url = "http://m.2.app.example/default/mine/index.json?do=save_receive&ticket=" + ticket;

        // Both callbacks are empty, so neither a failure nor the reply changes the switch back.
        MyUtils.jSON(this, true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {

            }
        });
    }

    /**
     * 清空缓存
     */
    private void cleanCache() {
        new AlertDialog.Builder(this)
                .setMessage("是否确认清除所有缓存？")
                .setTitle(" ")
                .setIcon(getResources().getDrawable(R.drawable.login_icon))
                .setPositiveButton("清除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CacheUtils.clearAllCache(SZActivity.this);
                        String totalCacheSize;
                        try {
                            // The size is read again after clearing, and only a value starting
                            // with "0" counts as success. Any other result closes the dialog with
                            // no message and leaves the user on this screen.
                            totalCacheSize = CacheUtils.getTotalCacheSize(SZActivity.this);
                            if (totalCacheSize.startsWith("0")) {
                                Toast.makeText(SZActivity.this, "缓存清理成功", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(SZActivity.this, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("position", 0);
                                startActivity(intent);
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                })
                .setNegativeButton("取消", null)
                .create()
                .show();
    }
}
