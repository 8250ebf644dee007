/*
 * Shows the details and progress of a single withdrawal. When the layout loads, the cid extra is
 * read, the views are looked up and a signed GET request for that cid is sent. The response string
 * goes to json, which fills in the amount, target type, reference number and account. It also
 * colours the four-stage progress track from the stat value and sets the stage times. The back
 * button just closes the screen.
 */
package com.welnevex.mineactivity.qbactivity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.utils.MyUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class TXDetailsActivity extends BaseActivity {

    private ImageView back;
    private ImageView application_img, review_img, pass_img, success_img;
    /**
     * Id of the withdrawal to show, taken from the launching intent's "cid" extra; it is sent both
     * as a query parameter and inside the map that the sign is computed from.
     */
    private String cid;

    private TextView amount, aim, number, account;
    private TextView application, application_time, review, review_time, pass, pass_time, success, success_time;
    private TextView step1, step2, step3, step4, step5, step6;
    private LinearLayout success_area;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_tx_details);
        // The extra has to be read before initData runs, because the request is built from it.
        cid = getIntent().getStringExtra("cid");
        // Views must be bound before any response arrives, because json writes straight into these
        // fields.
        findViewById();
        initData();
    }

    @Override
    protected void setMainUI() {

    }

    /**
     * Zero-argument overload, separate from Activity.findViewById(int); it caches every widget
     * that the response handler later writes to.
     */
    private void findViewById() {
        back = (ImageView) findViewById(R.id.tx_details_back);
        application_img = (ImageView) findViewById(R.id.tx_details_applocation_img);
        review_img = (ImageView) findViewById(R.id.tx_details_review_img);
        pass_img = (ImageView) findViewById(R.id.tx_details_pass_img);
        success_img = (ImageView) findViewById(R.id.tx_details_success_img);

        amount = (TextView) findViewById(R.id.tx_details_amount);
        aim = (TextView) findViewById(R.id.tx_details_aim);
        number = (TextView) findViewById(R.id.tx_details_number);
        account = (TextView) findViewById(R.id.tx_details_account);

        application = (TextView) findViewById(R.id.tx_details_applocation);
        application_time = (TextView) findViewById(R.id.tx_details_applocation_time);
        review = (TextView) findViewById(R.id.tx_details_review);
        review_time = (TextView) findViewById(R.id.tx_details_review_time);
        pass = (TextView) findViewById(R.id.tx_details_pass);
        pass_time = (TextView) findViewById(R.id.tx_details_pass_time);
        success = (TextView) findViewById(R.id.tx_details_success);
        success_time = (TextView) findViewById(R.id.tx_details_success_time);

        step1 = (TextView) findViewById(R.id.tx_details_step1);
        step2 = (TextView) findViewById(R.id.tx_details_step2);
        step3 = (TextView) findViewById(R.id.tx_details_step3);
        step4 = (TextView) findViewById(R.id.tx_details_step4);
        step5 = (TextView) findViewById(R.id.tx_details_step5);
        step6 = (TextView) findViewById(R.id.tx_details_step6);
        success_area = (LinearLayout) findViewById(R.id.tx_details_success_area);
    }

    @Override
    protected void setListener() {
        // back is only set once findViewById() has run, so this listener depends on the layout
        // having been loaded first.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void processLogic() {

    }

    /**
     * Builds and sends the detail request. The map holds exactly the cid, random and ticket values
     * that also appear in the query, and the sign parameter is derived from that map by
     * MyUtils.getMd5, so any new query parameter has to be added to the map as well.
     */
    private void initData() {
        Random random = new Random();
        // nextInt spans the whole int range, so the value can be negative, e.g. -12345, and is
        // sent unchanged.
        int i = random.nextInt();
        String ticket;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            // Without a ticket no request is sent and the screen keeps its layout defaults, with
            // no message shown.
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("cid", cid);
        map.put("random", "" + i);
        map.put("ticket", ticket);

        String url = "https://m.api.example/default/mine/cash.json?"
                + "do=detail"
                + "&cid=" + cid
                + "&ticket=" + ticket
                + "&random=" + i
                + "&sign=" + MyUtils.getMd5(map);
        // A failed request only shows a network-failure toast; the views keep whatever they held.
        HttpUtils.getInstance().OLDOkhttpget(TXDetailsActivity.this, true, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(TXDetailsActivity.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                json(response);
            }
        });
    }

    /**
     * Parses the detail payload. Fields are read with optString, so a missing key gives an empty
     * string. A missing data or operates object raises JSONException, which is only printed, and
     * any fields set before that point stay in place.
     */
    private void json(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject jsonObject1 = jsonObject.getJSONObject("data");

            number.setText(jsonObject1.optString("ckey"));

            // A tid of "1" selects the bank-card label and the num field. Any other value,
            // including an empty one, uses the second label and the uname field.
            if (jsonObject1.optString("tid").equals("1")) {
                aim.setText("银行卡");
                account.setText(jsonObject1.optString("num"));
            } else {
                aim.setText("支付宝");
                account.setText(jsonObject1.optString("uname"));
            }

            double d = Double.parseDouble(jsonObject1.optString("amt"));
            // The cast drops the fraction rather than rounding: an amt of "128.75" is shown as
            // ￥128.
            int amt = (int) d;

            amount.setText("￥" + amt + "");

            // The four status checks below are cumulative, not exclusive. Stat 1 colours
            // application, review and steps 1–3, and stat 2 adds the pass stage and steps 4–5.
            // Stat 3 first does the same as 2, then the failure block repaints pass and step4 red
            // and hides step5 and the success area. Stat 4 adds the success stage and step6, and
            // any other number leaves the track uncoloured.
            int status = Integer.parseInt(jsonObject1.optString("stat"));
            //已提交
            if (status == 1 || status == 2 || status == 3 || status == 4) {
                application.setTextColor(getResources().getColor(R.color.blue));
                application_img.setImageResource(R.drawable.success);
                step1.setBackgroundColor(getResources().getColor(R.color.blue));
                review.setTextColor(getResources().getColor(R.color.blue));
                review_img.setImageResource(R.drawable.success);
                step2.setBackgroundColor(getResources().getColor(R.color.blue));
                step3.setBackgroundColor(getResources().getColor(R.color.blue));
            }

            //审核通过
            if (status == 2 || status == 3 || status == 4) {
                pass.setTextColor(getResources().getColor(R.color.blue));
                pass_img.setImageResource(R.drawable.success);
                step4.setBackgroundColor(getResources().getColor(R.color.blue));
                step5.setBackgroundColor(getResources().getColor(R.color.blue));
            }

            //提现失败
            if (status == 3) {
                pass.setTextColor(getResources().getColor(R.color.red));
                pass.setText("提现失败");
                pass_img.setImageResource(R.drawable.tx_fail);
                step4.setBackgroundColor(getResources().getColor(R.color.red));
                step5.setVisibility(View.GONE);
                success_area.setVisibility(View.GONE);

            }
            //提现成功
            if (status == 4) {
                success.setTextColor(getResources().getColor(R.color.blue));
                success_img.setImageResource(R.drawable.success);
                step6.setBackgroundColor(getResources().getColor(R.color.blue));
            }


            // The same variable is reused for the nested operates object, so every read from data
            // must come before this line.
            jsonObject1 = jsonObject1.getJSONObject("operates");
            application_time.setText(jsonObject1.optString("m1"));
            review_time.setText(jsonObject1.optString("m1"));
            pass_time.setText(jsonObject1.optString("m2"));
            success_time.setText(jsonObject1.optString("m4"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
