/*
 * Shows the status of five verification entries and opens an editing screen for whichever one is
 * tapped. After the layout is set, initData sends a signed GET request. json then turns the
 * reply's data.t1 to data.t5 objects into label text, a background and a tid tag on the five
 * status TextViews. Those tags are the state shared with onClick, which copies the tapped row's
 * tag into the "tid" extra for RZEditeActivityhen. The click listeners rely on findViewById having
 * filled the view fields during loadViewLayout.
 */
package com.welnevex.mineactivity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.mineactivity.renzheng.RZEditeActivityhen;
import com.welnevex.utils.MyUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.security.SecureRandom;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class RZActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back;
    private TextView person, ziyuan, zonghe, fourS, guoji;
    /**
     * Each row container receives the click, while its matching status TextView holds the label
     * and the tid tag read in onClick.
     */
    private RelativeLayout person_view, ziyuan_view, zonghe_view, fourS_view, guoji_view;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        // The layout must be set before findViewById, and the views must exist before initData
        // starts the request whose callback writes into them.
        setContentView(R.layout.activity_mine_rz2);
        findViewById();
        initData();
    }

    @Override
    protected void setMainUI() {

    }

    @Override
    protected void setListener() {
        person_view.setOnClickListener(this);
        ziyuan_view.setOnClickListener(this);
        zonghe_view.setOnClickListener(this);
        fourS_view.setOnClickListener(this);
        guoji_view.setOnClickListener(this);
        back.setOnClickListener(this);

    }

    @Override
    protected void processLogic() {

    }

    private void initData() {
        try {
            // If getting the ticket or building the request throws, the catch below only prints it
            // and no request is sent.
            String ticket = MyUtils.getTicket(RZActivity.this);
            SecureRandom random = new SecureRandom();
            int rand = random.nextInt();


            Map<String, String> map = new HashMap<>();
            map.put("random", "" + rand);
            map.put("ticket", ticket);


            // The sign is computed from exactly the random and ticket values that are also placed
            // in the query. SecureRandom.nextInt can be negative, so the query may read
            // random=-42.
            String sign = MyUtils.getMd5(map);

            String url = "http://m.2.app.example/default/mine/verify.html?ticket=" + ticket + "&random=" + rand + "&sign=" + sign;

            // onError does nothing, so a failed request leaves the labels as the layout defines
            // them and every tag unset.
            HttpUtils.getInstance().OLDOkhttpget(this, true, url, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(String response, int id) {
                    json(response);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void json(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // getJSONObject throws when data or any of t1 to t5 is missing, and the catch then
            // stops. If t3 is absent, t1 and t2 are styled while t3 to t5 keep their earlier
            // state.
            JSONObject data = json.getJSONObject("data");

            //个人
            JSONObject t1 = data.getJSONObject("t1");
            person.setTag(t1.optString("tid"));
            // optInt gives 0 when stat is absent or not numeric, so a missing stat looks like stat
            // 0. A value matching no branch, such as 4, leaves the label and background unchanged.
            int stat = t1.optInt("stat");
            if (stat == 0) {
                person.setText("去认证");
                person.setBackground(getResources().getDrawable(R.drawable.shape_button_chengse));
            } else if (stat == 1) {
                person.setText("审核中");
                person.setBackground(getResources().getDrawable(R.drawable.shape_button_grey2));
            } else if (stat == 2) {
                person.setText("已认证");
                person.setBackground(getResources().getDrawable(R.drawable.shape_button_green2));
            } else if (stat == 3) {
                person.setText("失败");
                person.setBackground(getResources().getDrawable(R.drawable.shape_button_red2));
            } else if (stat == -1 || stat == -2 || stat == -3) {
                person.setText("认证");
                person.setBackground(getResources().getDrawable(R.drawable.shape_button_grey2));
            }

            // Entries t2 to t5 share setColor, which differs from the t1 branch only in the label
            // used for stats 0 and -1 to -3.
            JSONObject t2 = data.getJSONObject("t2");
            int stat2 = t2.optInt("stat");
            setColor(stat2, ziyuan);
            ziyuan.setTag(t2.optString("tid"));

            JSONObject t3 = data.getJSONObject("t3");//综合
            int stat3 = t3.optInt("stat");
            setColor(stat3, zonghe);
            zonghe.setTag(t3.optString("tid"));

            JSONObject t4 = data.getJSONObject("t4");//4s店
            int stat4 = t4.optInt("stat");
            setColor(stat4, fourS);
            fourS.setTag(t4.optString("tid"));

            JSONObject t5 = data.getJSONObject("t5");
            int stat5 = t5.optInt("stat");
            setColor(stat5, guoji);
            guoji.setTag(t5.optString("tid"));


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setColor(int stat, TextView person) {
        if (stat == 0) {
            person.setText("升级");
            person.setBackground(getResources().getDrawable(R.drawable.shape_button_chengse));
        } else if (stat == 1) {
            person.setText("审核中");
            person.setBackground(getResources().getDrawable(R.drawable.shape_button_grey2));
        } else if (stat == 2) {
            person.setText("已认证");
            person.setBackground(getResources().getDrawable(R.drawable.shape_button_green2));
        } else if (stat == 3) {
            person.setText("失败");
            person.setBackground(getResources().getDrawable(R.drawable.shape_button_red2));
        } else if (stat == -1 || stat == -2 || stat == -3) {
            person.setText("升级");
            person.setBackground(getResources().getDrawable(R.drawable.shape_button_grey2));
        }
    }

    /**
     * 初始化控件
     */
    private void findViewById() {
        back = (ImageView) findViewById(R.id.rz_back);

        person = (TextView) findViewById(R.id.rz_person_stat);
        ziyuan = (TextView) findViewById(R.id.rz_ziyuan_stat);
        zonghe = (TextView) findViewById(R.id.rz_zonghe_stat);
        fourS = (TextView) findViewById(R.id.rz_4s_stat);
        guoji = (TextView) findViewById(R.id.rz_guoji_stat);


        person_view = (RelativeLayout) findViewById(R.id.rz_person_view);
        ziyuan_view = (RelativeLayout) findViewById(R.id.rz_ziyuan_view);
        zonghe_view = (RelativeLayout) findViewById(R.id.rz_zonghe_view);
        fourS_view = (RelativeLayout) findViewById(R.id.rz_4s_view);
        guoji_view = (RelativeLayout) findViewById(R.id.rz_guoji_view);
    }

    @Override
    public void onClick(View v) {
        // One intent is built up front and reused by every row, while the back case never starts
        // it. A row tapped before the response arrives has a null tag, so the tid extra is null.
        Intent intent = new Intent(this, RZEditeActivityhen.class);
        switch (v.getId()) {
            case R.id.rz_back:
                finish();
                break;
            case R.id.rz_person_view:
                intent.putExtra("tid", (String) person.getTag());
                startActivity(intent);
                break;
            case R.id.rz_ziyuan_view:
                intent.putExtra("tid", (String) ziyuan.getTag());
                startActivity(intent);
                break;

            case R.id.rz_zonghe_view:
                intent.putExtra("tid", (String) zonghe.getTag());
                startActivity(intent);
                break;
            case R.id.rz_4s_view:
                intent.putExtra("tid", (String) fourS.getTag());
                startActivity(intent);
                break;
            case R.id.rz_guoji_view:
                intent.putExtra("tid", (String) guoji.getTag());
                startActivity(intent);
                break;

        }
    }
}
