/*
 * Shows the details and progress of one withdrawal, identified by the cid extra. loadViewLayout
 * reads cid, setMainUI binds every view, and processLogic requests the cash detail endpoint.
 * json() then fills the labels and paints the four-stage progress bar from the numeric stat. The
 * stat blocks are cumulative: each higher status repaints on top of the lower ones. Status 3
 * overrides the third stage with a failure state and hides the remaining part. The step times come
 * from the nested "operates" object.
 */
package com.welnevex.mineactivity.qiandai;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.utils.MyUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 提现详情
 */


public class TXDetailsActivity extends BaseActivity {

    private ImageView application_img;
    private ImageView review_img;
    private ImageView pass_img;
    private ImageView success_img;  //进度图片
    private TextView tv_title, amount, number, aim, account, application, application_time, review, review_time, pass, pass_time, success, success_time;
    private TextView step1, step2, step3, step4, step5, step6;  //进度线条步骤
    /**
     * Read from the "cid" extra in loadViewLayout. If the extra is absent it is null, and that
     * null is what gets sent as the request parameter.
     */
    public String cid;
    private ImageView iv_back;
    private LinearLayout success_area; //提现失败时隐藏的部分

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_tx_details);
        cid = getIntent().getStringExtra("cid");
    }

    @Override
    protected void setMainUI() {
        // Calls the no-argument overload below. It must bind iv_back before setListener attaches
        // the back handler to it.
        findViewById();
    }

    @Override
    protected void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    protected void processLogic() {
        initData();
    }

    /**
     * This private overload takes no arguments. The calls inside it pass an id and so resolve to
     * the framework's findViewById(int), not back to this method.
     */
    private void findViewById() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("提现详情");
        iv_back = (ImageView) findViewById(R.id.iv_back);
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

    private void initData() {
        params = new HashMap<>();
        params.put("cid", cid);
        MyUtils.getHttps(this, false,
                params, "https://m.api.example/v2/default/mine/cash.json?do=detail",
                new StringCallback() {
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
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
            number.setText(jsonObject.optString("ckey"));
            // Only tid "1" shows the bank-card label with "num". Any other value, including a
            // missing tid (which gives ""), shows the other label with "uname".
            if (jsonObject.optString("tid").equals("1")) {
                aim.setText("银行卡");
                account.setText(jsonObject.optString("num"));
            } else {
                aim.setText("支付宝");
                account.setText(jsonObject.optString("uname"));
            }
            try {
                // The cast truncates toward zero, so "99.9" shows ￥99. A missing amt gives "",
                // which throws NumberFormatException and leaves the amount label unchanged.
                amount.setText("￥" + (int) Double.parseDouble(jsonObject.optString("amt")));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // stat must be numeric; values outside 1 to 4, such as 0, leave the progress at its
            // layout defaults. For example, stat 2 paints stages one to three and steps 1 to 5
            // blue, while stat 4 additionally paints the final stage and step 6.
            int stat = Integer.parseInt(jsonObject.optString("stat"));
            if (stat == 1 || stat == 2 || stat == 3 || stat == 4) {
                application.setTextColor(getResources().getColor(R.color.blue));
                application_img.setImageResource(R.drawable.tcsuccess);
                step1.setBackgroundColor(getResources().getColor(R.color.blue));
                review.setTextColor(getResources().getColor(R.color.blue));
                review_img.setImageResource(R.drawable.tcsuccess);
                step2.setBackgroundColor(getResources().getColor(R.color.blue));
                step3.setBackgroundColor(getResources().getColor(R.color.blue));
            }
            //进度到第三步
            if (stat == 2 || stat == 3 || stat == 4) {
                pass.setTextColor(getResources().getColor(R.color.blue));
                pass_img.setImageResource(R.drawable.tcsuccess);
                step4.setBackgroundColor(getResources().getColor(R.color.blue));
                step5.setBackgroundColor(getResources().getColor(R.color.blue));
            }
            //提现失败
            if (stat == 3) {
                pass.setTextColor(getResources().getColor(R.color.red));
                pass.setText("提现失败");
                pass_img.setImageResource(R.drawable.txfail);
                step4.setBackgroundColor(getResources().getColor(R.color.red));
                step5.setVisibility(View.GONE);
                success_area.setVisibility(View.GONE);
            }
            //转账成功
            if (stat == 4) {
                success.setTextColor(getResources().getColor(R.color.blue));
                success_img.setImageResource(R.drawable.tcsuccess);
                step6.setBackgroundColor(getResources().getColor(R.color.blue));
            }
            // getJSONObject throws when "operates" is missing. The times are then left unset, but
            // everything painted above stays. The application and review rows both show m1.
            JSONObject operate = jsonObject.getJSONObject("operates");
            application_time.setText(operate.optString("m1"));
            review_time.setText(operate.optString("m1"));
            pass_time.setText(operate.optString("m2"));
            success_time.setText(operate.optString("m4"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
