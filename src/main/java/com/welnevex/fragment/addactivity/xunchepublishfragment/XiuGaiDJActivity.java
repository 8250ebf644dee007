/*
 * Lets the user edit a deposit amount and returns it only if it falls inside a range fetched from
 * the server. onCreate binds the views and listeners, reads "guide", "dinjin" and "tid", fills the
 * field with the old amount, and then requests the range. json writes min and max into two text
 * views, and the submit handler reads them back from those views. A whole number inside the range
 * is returned under "dingjin" with result code 5.
 */
package com.welnevex.fragment.addactivity.xunchepublishfragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnevex.R;
import com.welnevex.utils.MyUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class XiuGaiDJActivity extends AppCompatActivity {

    private TextView submit;
    private TextView dingjin_min;
    private TextView dingjin_max;
    private EditText dingjin_str;
    private ImageView dingjin_img;
    private String guide;
    private String dinjin;
    private String tid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiugai_dingjin);

        findViewById();
        setListener();
        Intent intent = getIntent();
        // guide is sent as a request parameter, and tid decides which endpoint supplies the range.
        guide = intent.getStringExtra("guide");

        dinjin = intent.getStringExtra("dinjin");
        tid = intent.getStringExtra("tid");
        dingjin_str.setText(dinjin);
        initData();
    }

    private void findViewById() {

        findViewById(R.id.activity_xiugai_dingjin_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        submit = ((TextView) findViewById(R.id.activity_xiugai_dingjin_submit));
        dingjin_min = ((TextView) findViewById(R.id.activity_xiugai_dingjin_min));
        dingjin_max = ((TextView) findViewById(R.id.activity_xiugai_dingjin_max));
        dingjin_str = ((EditText) findViewById(R.id.activity_xiugai_dingjin_str));
        dingjin_img = ((ImageView) findViewById(R.id.activity_xiugai_dingjin_img));
    }




    private void setListener() {

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty field is rejected with a toast before any parsing.
                String text = dingjin_str.getText().toString().trim();
                if (text.equals("")) {
                    MyUtils.titleToast(XiuGaiDJActivity.this, "请输入订金。。。");
                } else {
                    // The input must be a plain whole number; the min/max texts filled by json()
                    // may hold decimals and are empty until the range arrives.
                    long aLong;
                    BigDecimal min;
                    BigDecimal max;
                    // All three parses share one catch, so a bad amount and an unusable range show
                    // the same toast, and the field is left as typed.
                    try {
                        aLong = Long.parseLong(text);
                        min = new BigDecimal(dingjin_min.getText().toString().trim());
                        max = new BigDecimal(dingjin_max.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        MyUtils.titleToast(XiuGaiDJActivity.this, "订金或订金范围无效，请稍后重试。。。");
                        return;
                    }
                    BigDecimal amount = BigDecimal.valueOf(aLong);
                    // Both bounds are inclusive and compared by value, so scale does not matter.
                    // With min 100 and max 5000, both 100 and 5000 pass, while 5001 clears the
                    // field and shows the out-of-range toast.
                    if (amount.compareTo(max) > 0 || amount.compareTo(min) < 0) {
                        dingjin_str.setText("");
                        MyUtils.titleToast(XiuGaiDJActivity.this, "请输入订金超出范围，请重新输入。。。");
                    } else {
                        // JJActivity only addresses the intent; setResult hands it back to the
                        // caller together with the "dingjin" extra.
                        Intent intent = new Intent(XiuGaiDJActivity.this, JJActivity.class);
                        intent.putExtra("dingjin", aLong + "");
                        setResult(5, intent);
                        // Hides the soft keyboard for the window before finishing; if the service
                        // lookup returns null, this step is skipped.
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                        }
                        finish();
                    }
                }
            }
        });

        // The clear icon only empties the field; the fetched range stays.
        dingjin_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dingjin_str.setText("");
            }
        });
    }

    private void initData() {
        Random random = new Random();
        int i = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("ticket","");
        map.put("random", i + "");
        map.put("guide", guide);
        String urlpath = null;
        // tid "1" reads the range from the find endpoint and "2" from the sell endpoint; any other
        // tid leaves urlpath null.
        if ("1".equals(tid)) {
            urlpath = "http://m.2.app.example/default/bss/find.json?do=between_samt";
        } else if ("2".equals(tid)) {
            urlpath = "http://m.2.app.example/default/bss/sell.json?do=between_bamt";
        }

        MyUtils.getHttps(this, true, map, urlpath, new StringCallback() {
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
            JSONObject json = new JSONObject(response);
            JSONObject data = json.optJSONObject("data");
            String ecode = json.optString("ecode");
            // A non-zero ecode shows the server's etext and leaves the range views as they were.
            if (!ecode.equals("0")){
                String msg = json.optString("etext");
                MyUtils.titleToast(this, msg);
            }else {
                // Every ".00" in the text is removed, so "500.00" shows as "500" while "12.50"
                // keeps its decimals and still parses as a BigDecimal at submit.
                String min = data.optString("min").replace(".00", "");
                dingjin_min.setText(min);
                String max = data.optString("max").replace(".00", "");
                dingjin_max.setText(max);
            }
        } catch (JSONException e) {
            // A malformed body is only logged, and the range views are not updated.
            e.printStackTrace();
        }
    }

}
