/*
 * Collects a cooperation request (contact, phone, address, company and optional remarks) and posts
 * it with the user's ticket to the union save endpoint. loadViewLayout first checks the ticket and
 * closes the screen when the ticket is empty or a lone comma. Only after that check are views
 * bound and listeners attached. submit validates the fields in order, builds the form map, and
 * leaves the screen once the response gets through MyUtils.lastJson.
 */
package com.welnevex;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.welnevex.base.BaseActivity;
import com.welnevex.utils.MyUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONException;

public class JoinCooperationActivity extends BaseActivity {
    private EditText name;
    private EditText phone;
    private EditText address;
    private EditText company;
    private EditText rmk;
    private Button submit;
    private ImageView back;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_join_cooperation);
        try {
            String ticket = MyUtils.getTicket(this);
            // A ticket of exactly "," is handled the same as no ticket, so the screen finishes
            // before any view is bound.
            if (",".equals(ticket) || TextUtils.isEmpty(ticket)) {
                finish();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If reading the ticket throws, the method returns without binding views or attaching
            // listeners, and the layout stays on screen without click handling.
            return;
        }
        findViewById();
        // Attaches the listeners right after the views they use are bound.
        setListener();
    }

    @Override
    protected void setMainUI() {

    }

    private void findViewById() {
        name = (EditText) findViewById(R.id.join_cooperation_name);
        phone = (EditText) findViewById(R.id.join_cooperation_phone);
        address = (EditText) findViewById(R.id.join_cooperation_address);
        company = (EditText) findViewById(R.id.join_cooperation_company);
        rmk = (EditText) findViewById(R.id.join_cooperation_rmk);
        submit = (Button) findViewById(R.id.join_cooperation_submit);
        back = (ImageView) findViewById(R.id.join_cooperation_back);
    }

    @Override
    protected void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    protected void processLogic() {

    }

    private void submit() {
        String uname = name.getText().toString();
        // Checks run in form order and stop at the first empty field with that field's toast. Text
        // is not trimmed, so a value made only of spaces passes.
        if (TextUtils.isEmpty(uname)) {
            MyUtils.titleToast(this, "请填写联系人");
            return;
        }
        String mobile = phone.getText().toString();
        if (TextUtils.isEmpty(mobile)){
            MyUtils.titleToast(this, "请填写联系电话");
            return;
        }
        String addr = address.getText().toString();
        if (TextUtils.isEmpty(addr)){
            MyUtils.titleToast(this, "请填写地址");
            return;
        }
        String cname = company.getText().toString();
        if (TextUtils.isEmpty(cname)){
            MyUtils.titleToast(this, "请填写公司名称");
            return;
        }
        String ticket = null;
        try {
            // The ticket is read again here instead of being kept from loadViewLayout. If this
            // call throws, ticket stays null.
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Random random = new Random();
        int i = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("uname", uname);
        map.put("mobile", mobile);
        map.put("addr", addr);
        map.put("cname", cname);
        // Remarks are optional and are sent without any check.
        map.put("rmk", rmk.getText().toString());
        map.put("random", i + "");
        String url = "http://m.2.service.example/default/inc/union.json?do=save&ticket=" + ticket;
        MyUtils.jSON(this, true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                e.printStackTrace();
                // A failed request only shows a toast; the form stays filled, so the user can
                // submit again.
                MyUtils.titleToast(JoinCooperationActivity.this, "提交失败，请检查网络后重试");
            }

            @Override
            public void onResponse(String response, int i) {
                try {
                    MyUtils.lastJson(JoinCooperationActivity.this, response, "提交成功，工作人员将会与您进行联系！");
                    // Runs only when lastJson returns normally. A JSONException skips it and the
                    // form stays open.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
