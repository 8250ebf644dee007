/*
 * Shows the detail of one frozen wallet entry, a withdrawal whose id arrives as the "cid" intent
 * extra. loadViewLayout sets the layout, shows a progress dialog, binds the views through
 * findViewById and then starts initData. initData signs a GET request with the login ticket and a
 * random number, and the response goes to json. json fills the texts and, from the "stat" field,
 * picks which progress rows are shown and how they are coloured. The shared dialog field is
 * cancelled on each path json takes and on a network error, while setListener turns part of the
 * hint text into a link to ServiceActivity.
 */
package com.welnevex.mineactivity.qbactivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevex.R;
import com.welnevex.ServiceActivity;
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

/**
 * 钱包明细的冻结项
 */
public class DescriptionDJActivity extends BaseActivity {
    private ImageView back;
    private TextView to;
    private TextView num;
    private TextView name;
    private TextView toSpace;
    private TextView tishi;
    private TextView shenqingTime;
    private TextView shenheTime;
    private TextView shenheTongguoTime;
    private TextView tixianChenggongTime;
    private TextView tixianShibaiTime;
    private TextView no ;
    private TextView shenheTongguo_text;
    private TextView tixianChenggong_text;
    /**
     * Row containers whose visibility json sets per status; their labels and captions are
     * recoloured through setColor or directly in case 2.
     */
    private View shenheTongguo_group;
    private View tixianChenggong_group;
    private View tixianShibai_group;
    private ProgressDialog dialog;
    private TextView shenheTongguo;
    private TextView tixianChenggong;
    /**
     * Entry id read from the launching intent in loadViewLayout and inserted into the request
     * path; a missing extra puts the text null into the URL through string concatenation.
     */
    private String cid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {

        setContentView(R.layout.activity_description_dj);

        // Shown before the request starts and cancelled in json or onError, so it covers the whole
        // load.
        dialog = new ProgressDialog(this);
        dialog.setMessage("玩命加载中.....");
        dialog.show();

        Intent intent = getIntent();
        cid = intent.getStringExtra("cid");

        // Views must be bound before initData, because the response callback writes straight into
        // them.
        findViewById();

        initData();
    }

    @Override
    protected void setMainUI() {

    }

    @Override
    protected void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The cast needs the hint text from the layout to be a plain String; its length decides
        // where the link goes.
        String text = (String) tishi.getText();
        SpannableString spanString = new SpannableString(text);
        ClickableSpan span = new ClickableSpan(){
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(DescriptionDJActivity.this, ServiceActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Colours and underlines only the linked part of the hint.
                ds.setColor(getResources().getColor(R.color.blue));
                ds.setUnderlineText(true);
            }
        };
        // Links the four characters that sit four to eight places from the end: for a 20-character
        // hint the span covers indexes 12 to 15. A hint shorter than 8 characters gives a negative
        // start and setSpan throws.
        spanString.setSpan(span, text.length() - 8, text.length() - 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tishi.setText(spanString);
        // Without LinkMovementMethod the ClickableSpan would be drawn but taps would not reach its
        // onClick.
        tishi.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void processLogic() {

    }

    private void initData(){
        String ticket;
        try {
            // Without a ticket no request is sent and the method returns early.
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        //生成随机字符串
        Random rand = new Random();
        // The value may be negative, e.g. -1530; the same value goes into the signed map and into
        // the URL, so both must stay in step.
        int random = rand.nextInt();
        //加密MD5的生成
        Map<String,String> mapCode = new HashMap<>();
        mapCode.put("random",random+"");
        mapCode.put("ticket",ticket);
        // Only random and ticket are signed; cid travels in the path but is not part of the map.
        String sign = MyUtils.getMd5(mapCode);
        String url = "https://m.2.service.example/default/mine/cash-"+cid+".html?do=detail&ticket="+ticket+"&random="+random
                +"&sign="+sign;
        HttpUtils.getInstance().OLDOkhttpget(this, true, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Network failure stops the spinner and shows a short toast; the views keep their
                // layout text.
                dialog.cancel();
                Toast.makeText(getApplicationContext(),"数据获取失败",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                json(response);
            }
        });
    }

    private void json(String response){
        try {
            JSONObject jsonObject1 = new JSONObject(response);
            // optJSONObject returns null when "data" is missing or not an object, which is handled
            // like a failed load.
            JSONObject jsonObject = jsonObject1.optJSONObject("data");
            if (jsonObject == null){
                dialog.cancel();
                Toast.makeText(getApplicationContext(),"数据获取失败",Toast.LENGTH_SHORT).show();
                return;
            }
            to.setText(jsonObject.optString("ttext"));
            // The amount gets a yuan sign prefix, e.g. amt 50.00 shows ￥50.00.
            num.setText("￥"+jsonObject.optString("amt"));
            no.setText(jsonObject.optString("ckey"));
            // 姓名，卡号，银行
            name.setText(jsonObject.optString("uname"));
            // Bank name and number are joined by two spaces.
            toSpace.setText(jsonObject.optString("bname")+"  "+jsonObject.optString("num"));

            // 提现申请时间，审核审核时间，审核通过时间，提现成功时间
            JSONObject operate = jsonObject.optJSONObject("operate");
            // The application time and the review time are both filled from m1; the later steps
            // read m2, m3 and m4 from the same object.
            shenqingTime.setText(operate.optString("m1"));
            shenheTime.setText(operate.optString("m1"));

            String stat = jsonObject.optString("stat");
            // Maps the text status to an int; any value other than "1" to "4" leaves -1, which
            // matches no case below, so the layout defaults stay.
            int state = -1;
            switch (stat) {
                case "1":
                    state = 1;
                    break;
                case "2":
                    state = 2;
                    break;
                case "3":
                    state = 3;
                    break;
                case "4":
                    state = 4;
                    break;
            }

            // 1 shows the review and success rows greyed with no times and hides the hint; 2
            // colours the review-passed pair green with the m2 time; 3 shows only the failure row
            // with the m3 time; 4 shows both rows green with the m2 and m4 times and the hint
            // link.
            switch (state) {
                case 1 :
                    shenheTongguo_group.setVisibility(View.VISIBLE);
                    tixianChenggong_group.setVisibility(View.VISIBLE);
                    tishi.setVisibility(View.GONE);
                    tixianShibai_group.setVisibility(View.GONE);
                    int grey = getResources().getColor(R.color.grey);
                    setColor(grey);
                    tixianChenggongTime.setVisibility(View.GONE);
                    shenheTongguoTime.setVisibility(View.GONE);
                    break;
                case 2 :
                    shenheTongguo_group.setVisibility(View.VISIBLE);
                    tixianChenggong_group.setVisibility(View.VISIBLE);
                    tixianShibai_group.setVisibility(View.GONE);
                    shenheTongguoTime.setVisibility(View.VISIBLE);
                    shenheTongguoTime.setText(operate.optString("m2"));
                    int green = getResources().getColor(R.color.green);
                    shenheTongguo.setTextColor(green);
                    shenheTongguo_text.setTextColor(green);
                    break;
                case 3 :
                    shenheTongguo_group.setVisibility(View.GONE);
                    tixianChenggong_group.setVisibility(View.GONE);
                    tixianShibai_group.setVisibility(View.VISIBLE);
                    tishi.setVisibility(View.GONE);
                    tixianShibaiTime.setText(operate.optString("m3"));
                    break;
                case 4 :
                    shenheTongguo_group.setVisibility(View.VISIBLE);
                    tixianChenggong_group.setVisibility(View.VISIBLE);
                    tishi.setVisibility(View.VISIBLE);
                    int green1 = getResources().getColor(R.color.green);
                    setColor(green1);
                    String m2 = operate.optString("m2");
                    // A JSON null comes back from optString as the text "null", so that and an
                    // empty value are both shown as blank.
                    if (TextUtils.isEmpty(m2) || "null".equals(m2)){
                        m2 = "";
                    }
                    shenheTongguoTime.setText(m2);
                    tixianChenggongTime.setText(operate.optString("m4"));
                    tixianChenggongTime.setVisibility(View.VISIBLE);
                    shenheTongguoTime.setVisibility(View.VISIBLE);
                    break;
            }

            // The dialog closes only after every view has been set.
            dialog.cancel();
        } catch (JSONException e) {
            e.printStackTrace();
            dialog.cancel();
            Toast.makeText(getApplicationContext(),"数据获取失败",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Paints both step labels and their captions in one colour; case 2 instead colours only the
     * review-passed pair.
     */
    private void setColor(int color) {
        shenheTongguo.setTextColor(color);
        tixianChenggong.setTextColor(color);
        shenheTongguo_text.setTextColor(color);
        tixianChenggong_text.setTextColor(color);
    }

    /**
     * Binds each field by id from activity_description_dj; this method takes no argument, so the
     * inner calls reach Activity.findViewById(int).
     */
    private void findViewById(){
        back = (ImageView) findViewById(R.id.des_dj_activity_back);
        num = (TextView) findViewById(R.id.des_dj_activity_num);
        no = (TextView) findViewById(R.id.des_dj_activity_zhangdanhao);
        to = (TextView) findViewById(R.id.des_dj_activity_to);
        name = (TextView) findViewById(R.id.des_dj_activity_name);
        toSpace = (TextView) findViewById(R.id.des_dj_activity_to_space);
        tishi = (TextView) findViewById(R.id.des_dj_activity_tixian_tishi);
        shenqingTime = (TextView) findViewById(R.id.des_dj_activity_shenqing_time);
        shenheTime = (TextView) findViewById(R.id.des_dj_activity_shenhe_time);
        shenheTongguoTime = (TextView) findViewById(R.id.des_dj_activity_tonguoshenhe_time);
        tixianChenggongTime = (TextView) findViewById(R.id.des_dj_activity_tixian_time);
        tixianShibaiTime = (TextView) findViewById(R.id.des_dj_activity_tixian_shibai_time);
        shenheTongguo_text = (TextView) findViewById(R.id.des_dj_activity_tonguoshenhe_text);
        tixianChenggong_text = (TextView) findViewById(R.id.des_dj_activity_tixian_text);
        shenheTongguo_group = findViewById(R.id.des_dj_activity_tonguoshenhe_viewGroup);
        tixianChenggong_group = findViewById(R.id.des_dj_activity_tixian_viewGroup);
        tixianShibai_group = findViewById(R.id.des_dj_activity_tixian_shibai_viewGroup);
        shenheTongguo = (TextView) findViewById(R.id.des_dj_activity_tonguoshenhe);
        tixianChenggong = (TextView) findViewById(R.id.des_dj_activity_tixian);
    }

}
