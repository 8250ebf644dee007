/*
 * Shown after the user has left a company team: it names that company and offers to rejoin.
 * loadViewLayout sets the layout, binds the views and builds the message from the "company" intent
 * extra. setListener wires the back button to close the screen and the rejoin button to
 * inquire_send, and both need the views bound in loadViewLayout. The request sends the ticket, a
 * random number and an empty cname. When ecode is "0", inquire_json opens InquireCompanyActivity;
 * otherwise it shows the server's etext.
 */
package com.welnevex.mineactivity.teamManager;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.mineactivity.renzheng.InquireCompanyActivity;
import com.welnevex.utils.MyUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  加入一个新的团队
 */

public class JoinNewOneActivity extends BaseActivity {
    /**
     * Tail of the message, placed after "你已退出" and the company name.
     */
    private String str = "团队，如有需要可再次加入或进行企业认证以便获得更多操作权限！";
    private ImageView back;//返回
    private TextView name;//名称
    private Button button;//重新加入

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_join_newone);
        // If the extra is absent this is null, and string concatenation prints "null" in place of
        // the name.
        String company = getIntent().getStringExtra("company");
        // Must run before setText, because name stays null until the views are bound.
        findViewById();
        name.setText("你已退出" + company + str);
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        //返回
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //重新加入
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               inquire_send();
            }
        });
    }

    @Override
    protected void setMainUI() {

    }

    /**
     * 查询联网
     */
    private void inquire_send () {
        // If the ticket lookup throws or gives an empty value, no request is sent and the user
        // sees nothing.
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(JoinNewOneActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (TextUtils.isEmpty(ticket)) {
            return;
        }
        Random random = new Random();
        int i = random.nextInt();
        Map<String , String> map = new HashMap<>();
        map.put("ticket", ticket);
        map.put("random", i + "");
        // cname is sent empty.
        map.put("cname", "");
        String url = "https://m.app.example/default/mine/verify.json?do=company";
        MyUtils.getHttps(JoinNewOneActivity.this, true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                MyUtils.titleToast(JoinNewOneActivity.this, "网络请求失败，请稍后重试");
            }

            @Override
            public void onResponse(String response, int id) {
                inquire_json(response);
            }
        });
    }

    private void inquire_json(String response) {
        try {
            JSONObject object = new JSONObject(response);
            JSONObject data = object.optJSONObject("data");
            // On success the next screen gets the fixed extras istat "3" and cstat "1"; this
            // screen stays on the back stack.
            if (object.optString("ecode").equals("0")) {
                Intent intent = new Intent(JoinNewOneActivity.this, InquireCompanyActivity.class);
                intent.putExtra("istat", "3");
                intent.putExtra("cstat", "1");
                startActivity(intent);
            } else {
                String etext = object.optString("etext");
                MyUtils.titleToast (JoinNewOneActivity.this, etext);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A private no-argument overload, separate from the inherited findViewById(int) it calls.
     */
    private void findViewById () {
        back = (ImageView) findViewById(R.id.join_new_team_back);//返回
        name = (TextView) findViewById(R.id.jonin_new_team_name);//名称
        button = (Button) findViewById(R.id.join_new_team_buttom);//重新加入
    }
}
