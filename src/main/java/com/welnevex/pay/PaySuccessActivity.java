/*
 * Shows the result page for a paid order whose id arrives as the "oid" extra, then closes after a
 * short countdown. loadViewLayout shows a progress dialog, binds the views and either finishes at
 * once when no id is given or calls initData. initData requests the order's details with the
 * stored ticket. json fills the texts from the response's "data" object and starts a 3-second
 * CountDownTimer. Each tick stores the seconds left in n, which the stop label uses to pause the
 * countdown and later resume it from that point.
 */
package com.welnevex.pay;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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

public class PaySuccessActivity extends BaseActivity {
    private TextView title;
    private TextView num;
    private TextView time;
    private TextView price;
    private TextView s;
    private TextView stop;
    private ImageView back;
    private String oid;
    /**
     * False while the countdown runs and true while it is paused; each click on the stop label
     * flips it.
     */
    private boolean tag;
    private CountDownTimer countDownTimer;
    /**
     * Whole seconds left at the last tick, used as the new length when the countdown resumes.
     */
    private int n;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_pay_success);
        dialog = new ProgressDialog(this);
        dialog.setMessage("玩命加载中...");
        dialog.show();
        // Views are bound before initData so the response callback finds them set.
        findViewById();

        oid = getIntent().getStringExtra("oid");
        if (TextUtils.isEmpty(oid)) {
            dialog.dismiss();
            finish();
        } else
            initData();
    }

    @Override
    protected void setMainUI() {
    }

    @Override
    protected void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts false, so the first click pauses: tag becomes true, the label reads "继续"
                // and the timer is cancelled; the next click resumes.
                tag = !tag;
                if (tag) {
                    stop.setText("继续");
                    if (countDownTimer != null)
                        countDownTimer.cancel();
                } else {
                    stop.setText("停止");
                    if (countDownTimer != null)
                        countDownTimer = null;

                    // Resumes with the truncated seconds from the last tick: a tick at 2400 ms
                    // left stored n = 2, so the new timer runs 2000 ms.
                    getTime(n);

                }
            }
        });
    }

    @Override
    protected void processLogic() {

    }

    /**
     * If no ticket can be read, the loading dialog is dismissed and the method returns without
     * requesting anything.
     */
    private void initData() {
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            dialog.dismiss();
            return;
        }
        // A random integer goes with each request, so two requests for the same order differ in
        // their parameters.
        Random random = new Random();
        int i = random.nextInt();
        Map<String, String> map = new HashMap();
        map.put("ticket", ticket);
        map.put("random", i + "");
        // The order id from the intent is put into the path unchanged.
        String url = "https://m.2.app.example/default/odr/pay-" + oid + ".html?do=succeed";
        MyUtils.getHttps(this, true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                json(response);
            }
        });
    }

    private void json(String response) {

        try {
            JSONObject root = new JSONObject(response);
            JSONObject obj = root.optJSONObject("data");
            // The fields are filled and the 3-second auto-close starts only when the response has
            // a "data" object; the dialog is dismissed in every case.
            if (obj != null) {
                num.setText(obj.optString("okey"));
                time.setText(obj.optString("ptime"));
                price.setText(obj.optString("pval") + " 元");
                title.setText(obj.optString("pttext") + "成功");
                // The countdown starts only after the fields are filled.
                getTime(3);
                dialog.cancel();
            } else {
                dialog.cancel();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dialog.cancel();
        }
    }

    private void findViewById() {
        title = ((TextView) findViewById(R.id.pay_success_title));
        num = ((TextView) findViewById(R.id.pay_success_num));
        time = ((TextView) findViewById(R.id.pay_success_time));
        price = ((TextView) findViewById(R.id.pay_success_price));
        s = ((TextView) findViewById(R.id.pay_success_s));
        stop = ((TextView) findViewById(R.id.pay_success_stop));
        back = ((ImageView) findViewById(R.id.pay_success_back));
    }

    private void getTime(long time) {
        // Length is seconds × 1000 with a one-second tick, so getTime(3) runs 3000 ms before
        // onFinish closes the activity.
        countDownTimer = new CountDownTimer(time * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 2950 ms left shows 2 and stores n = 2.
                s.setText(millisUntilFinished / 1000 + " 秒后页面自动跳转");
                n = (int) (millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                finish();
            }
        };
            countDownTimer.start();

    }
}
