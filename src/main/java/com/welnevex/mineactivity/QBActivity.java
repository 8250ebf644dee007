/*
 * Shows the signed-in user's wallet. Each time the screen resumes it fetches the wallet over HTTP
 * and parses the data object into the lists map. It then hands off to mHandler, which fills in the
 * balance and the frozen amount and saves the balance to shared preferences. A request goes out
 * only when MyUtils.getTicket yields a non-empty value, and its query is signed by MyUtils.getMd5.
 * The rows and buttons each open another screen through onClick.
 */
package com.welnevex.mineactivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.mineactivity.qbactivity.BankCardActivity;
import com.welnevex.mineactivity.qbactivity.JFActivity;
import com.welnevex.mineactivity.qbactivity.OrderActivity;
import com.welnevex.mineactivity.qbactivity.TXActivity;
import com.welnevex.mineactivity.qiandai.RechargeActivity;
import com.welnevex.utils.MyUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class QBActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout yu_e1,dongjie1,jifen1,yinhang1,order1;
    private TextView tixian1,chongzhi1,order;
    private ImageView back;
    private TextView yu_e,dongjie;
    private String url;
    private ProgressDialog dialog;
    /**
     * Filled by json from the latest response and read by mHandler. It is replaced by a new map on
     * every parse, so the handler reads only the most recent fetch.
     */
    private Map<String, String> lists;
    private String cid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_mine_qb);
        // Must run before setListener, because the view fields stay null until findViewById
        // assigns them.
        findViewById();
    }

    @Override
    protected void setMainUI() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate refreshes the balance each time the screen becomes
        // visible again, such as on return from the recharge or withdrawal screens opened in
        // onClick.
        initData();
    }

    private void initData() {
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(QBActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no ticket no request is made, and the views keep their layout text.
        if (!TextUtils.isEmpty(ticket)){
            Random random = new Random();
            // nextInt covers the full int range, so the value may be negative, e.g. "-48213". It
            // is sent and signed as that string.
            String rand = random.nextInt()+"";//随机数

            Map<String ,String> map = new HashMap<>();
            map.put("random",rand);
            map.put("ticket",ticket);
            // The sign covers only random and ticket, the same two values placed in the query.
            String url = "http://m.2.app.example/default/mine/wallet.json"+"?ticket="+ticket+"&random="+rand+"&sign="+ MyUtils.getMd5(map);
            HttpUtils.getInstance().OLDOkhttpget(QBActivity.this, true,url,new StringCallback() {
                // Failures are ignored, so the views keep whatever they showed before.
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(String response, int id) {
                    json(response);
                }
            });
        }
    }

    private void json(String response) {
        /**
         * 会员钱包
         */
        lists = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject data = jsonObject.optJSONObject("data");
            // A response without a data object leaves lists empty and sends no message, so the
            // screen keeps its previous values.
            if (data == null) {
                return;
            }
            // optString yields an empty string for a missing key, so a missing lmny displays as
            // just "￥".
            lists.put("lmny",data.optString("lmny"));
            lists.put("fmny",data.optString("fmny"));
            lists.put("lbits",data.optString("lbits"));
            lists.put("head",data.optString("head"));
            // The code 100 is not checked by mHandler; any message triggers the update.
            mHandler.sendEmptyMessage(100);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setListener() {
        yu_e1.setOnClickListener(this);
        dongjie1.setOnClickListener(this);
        jifen1.setOnClickListener(this);
        yinhang1.setOnClickListener(this);
        tixian1.setOnClickListener(this);
        chongzhi1.setOnClickListener(this);
        back.setOnClickListener(this);
        order1.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {

    }
    /**
     * Created during field initialisation, so it is bound to the looper of the thread that
     * constructs the activity, and the view updates run on that thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            yu_e.setText("￥"+lists.get("lmny"));
            SharedPreferences sp = getSharedPreferences("user_person", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            // Stores the balance under "price" in the "user_person" preferences; commit writes
            // synchronously before returning.
            edit.putString("price",""+lists.get("lmny"));
            edit.commit();
            dongjie.setText(lists.get("fmny"));
        }
    };
    private void findViewById() {
        back = (ImageView) findViewById(R.id.qb_activity_back);
        yu_e = (TextView) findViewById(R.id.qb_activity_yu_e);
        dongjie = (TextView) findViewById(R.id.qb_activity_dongjie);
        order = (TextView) findViewById(R.id.qb_activity_order);

        yu_e1 = (LinearLayout) findViewById(R.id.qb_activity_yu_e1);
        dongjie1 = (LinearLayout) findViewById(R.id.qb_activity_dongjie1);
        jifen1 = (LinearLayout) findViewById(R.id.qb_activity_jifen1);
        yinhang1 = (LinearLayout) findViewById(R.id.qb_activity_yinghangka1);
        tixian1 = (TextView) findViewById(R.id.qb_activity_tixian1);
        chongzhi1 = (TextView) findViewById(R.id.qb_activity_chongzhi1);
        order1 = (LinearLayout) findViewById(R.id.qb_activity_order1);

    }

    @Override
    public void onClick(View view) {
        // The order, balance and frozen rows all open OrderActivity. Any id not listed here is
        // ignored.
        switch (view.getId()){
            case R.id.qb_activity_back:
                QBActivity.this.finish();
                break;
            case R.id.qb_activity_order1:
                startActivity(new Intent(QBActivity.this,OrderActivity.class));
                break;
            case R.id.qb_activity_yu_e1:
                startActivity(new Intent(QBActivity.this,OrderActivity.class));
                break;
            case R.id.qb_activity_dongjie1:
                startActivity(new Intent(QBActivity.this,OrderActivity.class));
                break;
            case R.id.qb_activity_yinghangka1:
                startActivity(new Intent(QBActivity.this,BankCardActivity.class));
                break;
            case R.id.qb_activity_jifen1:
                startActivity(new Intent(QBActivity.this,JFActivity.class));
                break;
            case R.id.qb_activity_chongzhi1:
                startActivity(new Intent(QBActivity.this,RechargeActivity.class));
                break;
            case R.id.qb_activity_tixian1:
                startActivity(new Intent(QBActivity.this, TXActivity.class));
                break;
        }
    }
}
