/*
 * Completes the missing profile details for the account identified by MyUtils.getTicket: a city,
 * plus a company name for a dealer account, which are then posted to the server. The launching
 * intent's "flag" extra (1 individual, 2 dealer, default 1) decides which rows initshenfen shows
 * and whether next() checks and sends a company name. Tapping the city row opens CityActivity for
 * a result, and onActivityResult stores the returned rid, which next() requires before it builds
 * the request. A server ecode of "0" opens MainActivity; any other code shows the server's etext
 * in a toast.
 */
package com.welnevex.loginactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevex.CityActivity;
import com.welnevex.MainActivity;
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

public class BuChongXinXiActivity extends BaseActivity implements View.OnClickListener {
    private ImageView back;
    //城市
    private TextView tv_city;
    private LinearLayout ly_city;
    private EditText edt_name_gongsi;
    private LinearLayout ly_chepaihao;
    private LinearLayout ly_name_gongsi;
    Intent intent;
    /**
     * Identity marker: 1 is an individual and 2 is a dealer; any other value shows the company row
     * in initshenfen, but next() only checks and sends the company for exactly 2.
     */
    private int flag = 0;
    private String city;
    /**
     * Region id returned by CityActivity; it stays null until a city is picked, and next() refuses
     * to submit while it is null or empty.
     */
    private String rid;
    private String allname;
    private Button submit;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bu_chong_xin_xi);
        // The click handler and the request callback use this context, so it must be set before
        // any listener can fire.
        context = this;
        intent = getIntent();
        // A missing extra falls back to 1, so the screen opens in individual mode.
        flag = intent.getIntExtra("flag", 1);
        edt_name_gongsi = (EditText) findViewById(R.id.edt_name_gongsi);
        ly_city = (LinearLayout) findViewById(R.id.ly_city);
        ly_chepaihao = (LinearLayout) findViewById(R.id.ly_chepaihao);
        ly_name_gongsi = (LinearLayout) findViewById(R.id.ly_name_gongsi);
        back = (ImageView) findViewById(R.id.back);
        submit = (Button) findViewById(R.id.complete_data_submit);
        tv_city = (TextView) findViewById(R.id.tv_city);
        back.setOnClickListener(this);
        ly_city.setOnClickListener(this);
        submit.setOnClickListener(this);
        // Runs only after the views are found, because it toggles the visibility of ly_chepaihao
        // and ly_name_gongsi.
        initshenfen();
    }

    @Override
    protected void loadViewLayout() {

    }

    @Override
    protected void setMainUI() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic() {

    }

    //初始化身份
    private void initshenfen() {
        // The plate-number row is hidden in both branches; only the company row depends on the
        // flag.
        if (flag == 1) {
            //个人隐藏车牌号和company
            ly_chepaihao.setVisibility(View.GONE);
            ly_name_gongsi.setVisibility(View.GONE);

        } else {
            //企业隐藏车牌号
            ly_chepaihao.setVisibility(View.GONE);
            ly_name_gongsi.setVisibility(View.VISIBLE);
        }
    }

    //点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ly_city:
                intent = new Intent(context, CityActivity.class);
                intent.putExtra("tag", "1");
                intent.putExtra("title", getString(R.string.select_city));
                // Request code START_PLACE (2) is what onActivityResult matches to read the picked
                // city.
                startActivityForResult(intent, START_PLACE);
                break;

            case R.id.complete_data_submit:
                next();
                break;
        }

    }

    //下一步
    private void next() {

                //判断公司名不为空
                if (flag == 2) {
                    // The company name is required only for dealers (flag 2); individuals skip
                    // this check.
                    if (edt_name_gongsi.getText().toString() == null || "".equals(edt_name_gongsi.getText().toString())) {
                        Toast.makeText(context, "请输入公司名称", Toast.LENGTH_SHORT).show();

                        return;
                    }
                }
                if (rid == null || "".equals(rid)) {
                    Toast.makeText(context, "请选择城市", Toast.LENGTH_SHORT).show();

                    return;
                }

                //生成随机数
                Random random = new Random();
                // nextInt can be negative, and it is sent as its decimal text, for example
                // "-12345".
                int rand = random.nextInt();
                String ticket = null;
                try {
                    ticket = MyUtils.getTicket(this);
                    // A ticket of "," or an empty ticket ends the submission silently, with no
                    // toast.
                    if(",".equals(ticket)){

                        return;
                    }
                    if(TextUtils.isEmpty(ticket)){

                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The ticket travels in the query string, while the other fields go in the map
                // that MyUtils.jSON sends.
                String url = "https://m.2.carservice.example/default/mine/pfe/basic.json?do=save&ticket=" +ticket;
                Map<String, String> map = new HashMap<>();
                map.put("random", rand + "");
                map.put("rid",rid);
                // pid carries the identity as text, "1" or "2".
                map.put("pid",flag+"");
                if (flag == 2) {
                    map.put("company", edt_name_gongsi.getText().toString());
                }
                // onError is empty, so a network failure gives the user no feedback.
                MyUtils.jSON(this, true, map, url, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("tag","---------------response----->"+response);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A response that cannot be parsed as JSON ends handling silently.
                            return;
                        }
                        String ecode = jsonObject.optString("ecode");
                        String etext = jsonObject.optString("etext");
                        // optString returns "" when ecode is missing, so a missing code also
                        // counts as failure and shows etext.
                        if (!ecode.equals("0")) {
                            Toast.makeText(BuChongXinXiActivity.this, etext, Toast.LENGTH_SHORT).show();
                        }else {
                            Intent intent = new Intent(context, MainActivity.class);
                            // This activity is not finished, so it stays on the back stack under
                            // MainActivity.
                            startActivity(intent);

                        }
                    }

                });
    }
    private final int START_PLACE = 2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A city pick is accepted only with result code 0 and non-null data; the request code then
        // selects the case.
        if (resultCode == 0 && data != null) {
            Log.i("tag", "------------------------>" + resultCode);
            switch (requestCode) {
                case START_PLACE:
                    Log.i("tag", "------------------------>" + resultCode);
                    city = data.getStringExtra("cityname");
                    Log.i("tag", city + "------------------------>" + resultCode);
                    rid = data.getStringExtra("rid");
                    Log.i("tag", rid + "------------------------>" + resultCode);
                    allname = data.getStringExtra("allname");
                    Log.i("tag", allname + "------------------------>" + resultCode);

                    // Only the city name is shown; rid is kept for next().
                    tv_city.setText(city);
                    break;

            }
        }

    }
}
