/*
 * Screen that requests one order's detail by its oid extra, then fills in the winning carrier's
 * name, company, phone and price from the JSON reply. Tapping the phone row dials that number. The
 * mobile field links the reply to the click handler: only show sets it, so a tap before the reply
 * arrives, or after a reply with no carrier, does nothing.
 */
package com.welnevex.wuliu.dingdanguanli;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.http.HttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 中标信息 of a consignment order (extras oid, tid): the carrier whose offer won and the price,
 * read from the order detail. The phone row dials the carrier.
 */
public class ZhongBiaoXinXiActivity extends BaseActivity implements View.OnClickListener {

    private String mobile;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_zhongbiao_xinxi);
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("中标信息");
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.zb_mobile).setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        Map<String, String> params = new HashMap<>();
        params.put("oid", getIntent().getStringExtra("oid"));
        HttpUtils.getInstance().OkHttpGet(this, true, "http://m.2.logistics.example/v2/default/mine/carry.json?do=order_detail", params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // The reply itself is read as the order object. okey, frtext, trtext, carrier
                    // and cost are top-level keys, not under a data key.
                    show(new JSONObject(response));
                } catch (JSONException e) {
                    // A reply that is not JSON only prints its stack trace, and the views keep
                    // their layout text.
                    e.printStackTrace();
                }
            }
        });
    }

    private void show(JSONObject data) {
        JSONObject carrier = data.optJSONObject("carrier");
        JSONObject cost = data.optJSONObject("cost");
        // optString gives an empty string for missing keys, so an order without okey shows just
        // 编号：.
        setText(R.id.zb_okey, "编号：" + data.optString("okey"));
        setText(R.id.zb_route, data.optString("frtext") + " → " + data.optString("trtext"));
        if (carrier != null) {
            setText(R.id.zb_uname, carrier.optString("uname"));
            setText(R.id.zb_company, carrier.optString("company"));
            mobile = carrier.optString("mobile");
            setText(R.id.zb_mobile, mobile);
        }
        if (cost != null) {
            // 元 is appended to the raw string: amt 3500 shows 3500元, and a cost object without amt
            // shows 元 alone.
            setText(R.id.zb_amt, cost.optString("amt") + "元");
        }
    }

    /**
     * Every id passed here must be a TextView in activity_zhongbiao_xinxi, or the cast fails.
     */
    private void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.zb_mobile:
                if (!TextUtils.isEmpty(mobile)) {
                    // ACTION_DIAL opens the dialer with the number filled in and leaves placing
                    // the call to the user, so no call permission is needed.
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile)));
                }
                break;
        }
    }
}
