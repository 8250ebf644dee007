/*
 * Shows one bank card's details passed in through the launching Intent and lets the user make it
 * the default card or unbind it. setMainUI fills the views from the "icon", "name" and "num"
 * extras and keeps "bid"; onClick routes the back, default and unbind taps. dft and delete each
 * post the card's "bid" through HttpUtils with the same callback shape, then toast and close the
 * screen once a response arrives.
 */
package com.welnevex.mineactivity.qiandai;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.utils.CustomToast;
import com.welnevex.wuliu.qiangkongwei.GlideCircleTransform;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

public class YHKDetailsActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvName;
    private ImageView ivIcon;
    private TextView tvNum;
    private String bid;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_yhk_details);
    }

    @Override
    protected void setMainUI() {
        bid = getIntent().getStringExtra("bid");
        ivIcon = (ImageView) findViewById(R.id.iv_icon);
        // The icon is cropped to a circle by GlideCircleTransform, and bank_card is shown both
        // while loading and when the load fails.
        Glide.with(this)
                .load(getIntent().getStringExtra("icon"))
                .placeholder(R.drawable.bank_card)
                .error(R.drawable.bank_card)
                .transform(new GlideCircleTransform(this))
                .into(ivIcon);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvName.setText(getIntent().getStringExtra("name"));
        tvNum = (TextView) findViewById(R.id.tv_num);
        // The "num" extra is printed exactly as given, after three fixed groups of four stars.
        tvNum.setText("****  ****  ****  " + getIntent().getStringExtra("num"));
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_default).setOnClickListener(this);
        findViewById(R.id.tv_binding).setOnClickListener(this);
    }

    @Override
    protected void processLogic() {

    }

    @Override
    public void onClick(View view) {
        // Any other view ID falls through the switch with no effect.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_default:
                dft();
                break;
            case R.id.tv_binding:
                delete();
                break;
        }
    }

    //设置默认
    private void dft() {
        // A fresh map replaces the inherited params on every request, so keys from an earlier call
        // are not sent again.
        params = new HashMap<>();
        params.put("bid", getIntent().getStringExtra("bid"));
        // The card ID is read again from the Intent rather than from the bid field; both come from
        // the same "bid" extra.
        HttpUtils.getInstance().OkHttpPostTicket(true, "http://m.2.app.example/v2/default/mine/bank.json?do=save_dft", params, this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                // The response body is not inspected, so any response leads to the success toast
                // and closes the screen.
                CustomToast.showToast(YHKDetailsActivity.this,"设置成功", 0);
                finish();
            }
        });
    }

    //解绑
    private void delete() {
        params = new HashMap<>();
        params.put("bid", getIntent().getStringExtra("bid"));
        // Same request as dft except for the do= action in the query string.
        HttpUtils.getInstance().OkHttpPostTicket(true, "http://m.2.app.example/v2/default/mine/bank.json?do=save_del", params, this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                CustomToast.showToast(YHKDetailsActivity.this,"解绑成功", 0);
                finish();
            }
        });
    }
}
