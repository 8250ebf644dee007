/*
 * Shows one help entry. loadViewLayout takes the heading and iid from the Intent, and initData
 * requests that entry's detail. json then fills the title, the author-and-time line and the HTML
 * body in a WebView. A failed request shows a toast, and the feedback text opens FKActivity.
 */
package com.welnevex.mineactivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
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

public class QuestionDetailActivity extends BaseActivity {

    private ImageView back;//返回
    private TextView maintitle;//标题
    private ImageView image;
    private TextView title;//标题
    private TextView subtitle;//作者与时间
    private WebView content;//内容
    private TextView fk;//反馈
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_mine_question_detail);
        findViewById();

        maintitle.setText(getIntent().getStringExtra("title"));
        // Defaults to 0 when the caller passes no iid, and that 0 is still sent in the request.
        iid = getIntent().getIntExtra("iid",0);
        initData();
    }

    @Override
    protected void setMainUI() {

    }



    private void findViewById() {
        back = (ImageView) findViewById(R.id.question_activity_back);
        image = (ImageView) findViewById(R.id.question_activity_image);
        maintitle = (TextView) findViewById(R.id.question_activity_maintitle);
        title = (TextView) findViewById(R.id.question_activity_title);
        subtitle =(TextView) findViewById(R.id.question_activity_subtitle);
        content = (WebView) findViewById(R.id.question_activity_content);
        fk = (TextView) findViewById(R.id.question_activity_fk);
    }

    @Override
    protected void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QuestionDetailActivity.this.finish();
            }
        });
        fk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(QuestionDetailActivity.this, FKActivity.class));
            }
        });
    }

    @Override
    protected void processLogic() {

    }
    private int iid;
    private void initData() {
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(QuestionDetailActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(ticket)){
            Random random = new Random();
            int rand = random.nextInt();//随机数
            Map<String ,String> map = new HashMap<>();
            map.put("iid",iid+"");
            map.put("ticket",ticket);
            map.put("random",rand+"");
            // "do=detail" is in the query but not in the signed map, which holds iid, ticket and
            // random.
            String url = "http://m.2.app.example/default/mine/helper.json"+"?do=detail&iid="+iid+"&ticket="+ticket+"&random="+rand+"&sign="+ MyUtils.getMd5(map);
            HttpUtils.getInstance().OLDOkhttpget(QuestionDetailActivity.this, true, url, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    e.printStackTrace();
                    // Only the toast is shown; the views keep their layout text.
                    Toast.makeText(QuestionDetailActivity.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String response, int id) {
                    json(response);
                }
            });

        }
    }

    private void json(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // getJSONObject throws when "data" is absent or is not an object, and the catch below
            // then skips all view updates.
            JSONObject data = jsonObject.getJSONObject("data");
            // An empty data object leaves the views unchanged.
            if (data != null && data.length() != 0){
                // The heading uses the subdesc field, not a title field.
                title.setText(data.optString("subdesc"));
                // For example, uname "support" and mtime "12:00" give "support 12:00". Missing
                // fields become empty strings.
                subtitle.setText(data.optString("uname")+" "+data.optString("mtime"));
                // The body is loaded as HTML text with "about:blank" as its base URL, so relative
                // links inside it have no site to resolve against.
                content.loadDataWithBaseURL("about:blank", data.optString("content"), "text/html", "utf-8", null);
                content.getSettings().setDefaultTextEncodingName("UTF-8");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
