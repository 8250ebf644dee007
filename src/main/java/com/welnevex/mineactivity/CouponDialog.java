/*
 * Shows a coupon popup built from the JSON in the "json" extra. It shows the count, title and
 * whole-yuan amount, and it either closes or opens YHActivity.
 */
package com.welnevex.mineactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnevex.R;
import com.welnevex.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponDialog extends BaseActivity {

    private ImageView close;
    private TextView show;
    private TextView num;//优惠劵张数
    private TextView title;//优惠劵标题
    private TextView amt;//优惠劵金额
    private String json;

    /**
     * The views are bound in loadViewLayout, which BaseActivity.onCreate runs before setListener;
     * initActivity fills them here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before initActivity, which parses it; the views are already bound at this
        // point.
        json = getIntent().getStringExtra("json");
        initActivity();
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_coupon_dialog);
        // A no-argument private helper, separate from Activity.findViewById(int), that binds all
        // five views.
        findViewById();
    }

    @Override
    protected void setMainUI() {

    }

    @Override
    protected void setListener() {
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the coupon screen and closes this popup so it is not left on the back
                // stack.
                startActivity(new Intent(CouponDialog.this,YHActivity.class));
                finish();
            }
        });
    }

    @Override
    protected void processLogic() {

    }

    private void findViewById() {
        close = (ImageView) findViewById(R.id.coupon_dialog_close);
        num = (TextView) findViewById(R.id.coupon_dialog_num);
        title = (TextView) findViewById(R.id.coupon_dialog_title);
        amt = (TextView) findViewById(R.id.coupon_dialog_amt);
        show = (TextView) findViewById(R.id.coupon_dialog_show);
    }


    private void initActivity() {
        try {
            // If "data" is missing, getJSONObject throws and the exception is caught, so the views
            // keep their layout text.
            JSONObject data = new JSONObject(json).getJSONObject("data");
            // A missing "cnt" shows as 0.
            num.setText(String.valueOf(data.optInt("cnt")));
            title.setText(data.optString("title"));
            // The cast truncates, so 12.9 shows as "¥12"; a missing amount is NaN, which casts to
            // 0 and shows "¥0".
            amt.setText("¥" + (int) data.optDouble("amt"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
