/*
 * Screen for adding a bank card. On load it fetches the user's name and a banks value, and shows
 * the name. Tapping the bank field opens BankActivity with that value, and the chosen bank's name
 * and id come back through onActivityResult under request code 200. Submit checks the bank, branch
 * and card number, then posts them to the save endpoint; on success it shows a toast and closes
 * the screen.
 */
package com.welnevex.mineactivity.qiandai;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.utils.CustomToast;
import com.welnevex.utils.MyUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc: 添加银行卡界面
 */
public class AddYHKActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvUserName;
    /**
     * Shows the chosen bank name; while it still shows the placeholder text, validation treats it
     * as no bank chosen.
     */
    private TextView tvKhh;
    private EditText etSszh;
    private EditText etYhkh;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_add_yhk);
    }

    @Override
    protected void setMainUI() {
        ((TextView)findViewById(R.id.tv_title)).setText( "添加银行卡");
        tvUserName = (TextView) findViewById(R.id.tv_user_name);
        tvKhh = (TextView) findViewById(R.id.tv_khh);
        etSszh = (EditText) findViewById(R.id.et_sszh);
        etYhkh = (EditText) findViewById(R.id.et_yhkh);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        tvKhh.setOnClickListener(this);
        findViewById(R.id.tv_send).setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        getInitData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_khh://开户银行
                intent = new Intent(this, BankActivity.class);
                // banks holds whatever the initial request stored, and stays null until that
                // request has answered.
                intent.putExtra("banks",banks);
                startActivityForResult(intent, 200);
                break;
            case R.id.tv_send://添加
                // The field still showing the placeholder text means no bank was chosen yet.
                if(tvKhh.getText().toString().trim().equals("请选择开户银行")){
                    CustomToast.showToast(this, "请选择开户银行", 0);
                    return;
                }
                if(etSszh.getText().toString().trim().equals("")){
                    CustomToast.showToast(this, "请输入开户银行所属支行", 0);
                    return;
                }
                if(etYhkh.getText().toString().trim().equals("")){
                    CustomToast.showToast(this, "请输入银行卡号", 0);
                    return;
                }
                String yhk_leng = etYhkh.getText().toString().trim();
                // The trimmed card number must be 6 to 20 characters long; e.g. 5 or 21 characters
                // are rejected and nothing is sent.
                if(yhk_leng.length()<6||yhk_leng.length()>20){
                    CustomToast.showToast(this, "银行卡号可能有误", 0);
                    return;
                }
                send();
                break;
        }
    }

    /**
     * Raw banks value from the initial request, passed unchanged to the bank chooser.
     */
    private String banks;

    //获取默认信息
    private void getInitData() {
        params = new HashMap<>();
        // Errors are ignored, which leaves the name empty and banks null.
        MyUtils.getHttps(this, true, params, "https://m.2.yuncheliu.com/v2/default/mine/bank.json?do=act", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject object = jsonObject.optJSONObject("data");
                    // A response without a data object leaves the name and banks untouched.
                    if (object != null) {
                        tvUserName.setText(object.optString("uname"));
                        banks = object.optString("banks");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //发送
    private void send() {
        params = new HashMap<>();
        // Sends the displayed bank name, not the id kept in the field's tag.
        params.put("bname", tvKhh.getText().toString().trim());
        params.put("sub", etSszh.getText().toString().trim());
        params.put("num", etYhkh.getText().toString().trim());
        HttpUtils.getInstance().OkHttpPostTicket(true, "https://m.2.yuncheliu.com/v2/default/mine/bank.json?do=save", params, this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (call != null) {//拒绝时(call为null)已提示etext
                    CustomToast.showToast(AddYHKActivity.this, "添加失败", 0);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                CustomToast.showToast(AddYHKActivity.this, "添加成功", 0);
                finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent leaves the bank field as it was.
        if (data != null) {
            switch (requestCode) {
                case 200://开户银行
                    tvKhh.setText(data.getStringExtra("name"));
                    // The bank id is kept as the view's tag alongside the shown name.
                    tvKhh.setTag(data.getStringExtra("id"));
                    break;
            }
        }
    }

}
