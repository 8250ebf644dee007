/*
 * Shows the wallet screen with the balance and frozen amount fetched from the wallet endpoint, and
 * routes each tap to a related screen. The fetch runs in onStart, so the figures reload every time
 * the screen becomes visible again, for example after returning from recharge or withdrawal. The
 * withdrawal tap is gated on the stored tid: a number above 200 opens withdrawals, and anything
 * else shows a verification prompt. The lbits string kept from the latest response is handed to
 * the points screen.
 */
package com.welnevex.mineactivity.qiandai;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.mineactivity.renzheng.IndividualRZActivity;
import com.welnevex.mineactivity.zijinliushui.DongJieJinEActivity;
import com.welnevex.pay.PayPassWordActivity;
import com.welnevex.utils.MyUtils;
import com.welnevex.utils.SPHelper;
import com.welnevex.wuliu.fabu.DialogButton;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPurseActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvBalance, tvFrozen;
    private Context context;
    /**
     * Holds the "lbits" value from the most recent wallet response. It stays null until the first
     * response arrives, and that null is what the points screen receives if it is opened before
     * then.
     */
    private String lbits;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_my_purse);
    }

    @Override
    protected void setMainUI() {
        context = this;
        tvBalance = findViewById(R.id.tv_balance);
        tvFrozen = findViewById(R.id.tv_frozen);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_set).setOnClickListener(this);
        findViewById(R.id.tv_yinhangka).setOnClickListener(this);
        findViewById(R.id.tv_mingxi).setOnClickListener(this);
        findViewById(R.id.rl_jifen).setOnClickListener(this);
        findViewById(R.id.tv_chongzhi).setOnClickListener(this);
        findViewById(R.id.tv_tixian).setOnClickListener(this);
        findViewById(R.id.ll_collection).setOnClickListener(this);
        findViewById(R.id.ly_yue).setOnClickListener(this);
    }

    @Override
    protected void processLogic() {


    }

    /**
     * Fetching here rather than in processLogic makes the numbers refresh on every return to this
     * screen, not only on first creation.
     */
    @Override
    protected void onStart() {
        super.onStart();
        getInitData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_collection:
                startActivity(new Intent(this, DongJieJinEActivity.class));
                break;
            case R.id.iv_set://密码设置
                // intent and params are fields inherited from BaseActivity; each branch overwrites
                // intent before starting the screen.
                intent = new Intent(this, PayPassWordActivity.class);
                startActivity(intent);
                break;
            // Both the balance row and the details link fall through to the same bill-flow screen.
            case R.id.ly_yue:
            case R.id.tv_mingxi:
                intent = new Intent(this, BillflowActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_chongzhi:
                intent = new Intent(this, RechargeActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_tixian:
                System.out.println("tid-->" + SPHelper.getTid());
                // Integer.parseInt also throws NumberFormatException for a null or empty tid, so a
                // missing value becomes 0 and leads to the verification prompt. For example, "201"
                // opens withdrawals, while "200" or "abc" shows the dialog.
                int tid;
                try {
                    tid = Integer.parseInt(SPHelper.getTid());
                } catch (NumberFormatException e) {
                    tid = 0;
                }
                if (tid > 200) {
                    intent = new Intent(this, WithdrawalsActivity.class);
                    startActivity(intent);
                } else {
                    DialogButton dialog = new DialogButton(context,
                            "温馨提示", "为保障资金安全，请先通过实名认证才能提现", "取消",
                            "立即认证");
                    // In this dialog the Cancel callback is the one that opens the individual
                    // verification screen. The Determine callback does nothing, so that button
                    // only closes the dialog.
                    dialog.setOnClickCancel(new DialogButton.Cancel() {

                        @Override
                        public void onClickCancel() {
                            Intent intent = new Intent(context, IndividualRZActivity.class);
                            startActivity(intent);
                        }
                    });
                    dialog.setOnClickDetermine(new DialogButton.Determine() {

                        @Override
                        public void onClickDetermine() {

                        }
                    });
                    dialog.show();
                }
                break;
            case R.id.tv_yinhangka:
                intent = new Intent(this, YHKActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_jifen:
                intent = new Intent(this, JifenActivity.class);
                intent.putExtra("lbits", lbits);
                startActivity(intent);
                break;


            default:
                break;
        }
    }

    private void getInitData() {
        // A fresh empty map is sent each time, so the request carries no parameters beyond those
        // the helper adds.
        params = new HashMap<>();
        MyUtils.getHttps(MyPurseActivity.this, true,
                params, "https://m.api.example/v2/default/mine/wallet.json?",
                new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            JSONObject data = obj.optJSONObject("data");
                            // optString yields an empty string for a missing key, so an absent
                            // field blanks its label rather than throwing.
                            tvBalance.setText(data.optString("lmny"));
                            tvFrozen.setText(data.optString("fmny"));
                            lbits = data.optString("lbits");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
