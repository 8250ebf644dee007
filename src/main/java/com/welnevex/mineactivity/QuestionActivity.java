/*
 * Lists the help questions of one category and opens a question's detail when it is tapped.
 * loadViewLayout reads the "key" extra, titles the screen after it and requests the first page of
 * questions. json appends each parsed entry to lists and signals handler, which refreshes
 * MyAdapter. Tapping a row passes its iid and the screen title to QuestionDetailActivity, and the
 * feedback text opens FKActivity.
 */
package com.welnevex.mineactivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnevex.Entity.Helper;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.utils.MyUtils;
import com.welnevex.view.MyListView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionActivity extends BaseActivity {


    private ImageView back;
    private TextView maintitle,fk;
    private MyListView listView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_mine_question);
        findViewById();
        // lists and adapter must exist before initData runs, since json appends to lists and
        // handler notifies adapter.
        lists = new ArrayList<>();
        adapter = new MyAdapter();
        listView.setAdapter(adapter);

        key = getIntent().getStringExtra("key");
        // The "key" extra must be present, because a switch on a null String throws
        // NullPointerException. Any value other than the four cases leaves the title as the layout
        // sets it, and that key is still sent to the server.
        switch (key){
            case "buy":
                maintitle.setText("买车问题");
                break;
            case "sale":
                maintitle.setText("卖车问题");
                break;
            case "exp":
                maintitle.setText("物流问题");
                break;
            case "other":
                maintitle.setText("其他问题");
                break;
        }

        // Called only from here, once per creation, so the list is not reloaded on resume.
        initData();
    }

    private MyAdapter adapter;
    /**
     * Only tells the adapter that lists changed; json fills lists before sending the message.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void setMainUI() {

    }

    private void findViewById() {

        back = (ImageView) findViewById(R.id.question_activity_back);
        maintitle = (TextView) findViewById(R.id.question_activity_maintitle);
        fk = (TextView) findViewById(R.id.question_activity_fk);
        listView = (MyListView) findViewById(R.id.question_activity_list);
    }

    @Override
    protected void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QuestionActivity.this.finish();
            }
        });
        fk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(QuestionActivity.this, FKActivity.class));
            }
        });
    }

    @Override
    protected void processLogic() {

    }

    private String key;
    /**
     * Never changed, so only the page with index 1 is requested.
     */
    private int n = 1;
    private void initData() {
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(QuestionActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(ticket)){
            Random random = new Random();
            int rand = random.nextInt();//随机数
            Map<String ,String> map = new HashMap<>();
            map.put("key",key);
            map.put("idx",n+"");
            map.put("ticket",ticket);
            map.put("random",rand+"");
            // The query carries the same four values as the signed map: key, idx, ticket and
            // random.
            String url = "http://m.2.app.example/default/mine/helper.json"+"?key="+key+"&idx="+n+"&ticket="+ticket+"&random="+rand+"&sign="+ MyUtils.getMd5(map);
            HttpUtils.getInstance().OLDOkhttpget(QuestionActivity.this, true, url, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {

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
            // getJSONArray throws when "data" is missing or is not an array, and the catch below
            // then drops the whole response.
            JSONArray data = jsonObject.getJSONArray("data");
            // An empty array adds nothing and skips the refresh.
            if (data != null && data.length() != 0){
                for (int i=0;i<data.length();i++){
                    JSONObject object = data.getJSONObject(i);
                    Helper helper = new Helper();
                    helper.setTitle(object.optString("title"));
                    helper.setSubdesc(object.optString("subdesc"));
                    // optInt yields 0 for a missing or non-numeric iid.
                    helper.setIid(object.optInt("iid"));
                    // Entries are appended to lists, not swapped in for earlier ones.
                    lists.add(helper);
                }
                handler.sendEmptyMessage(100);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private List<Helper> lists;

    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the title string rather than the Helper itself.
            return lists.get(i).getTitle();
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder vh = null;
            // Rows are recycled. A row is inflated only when none is offered, and its ViewHolder
            // is kept as the tag so later binds skip the view lookup.
            if (view == null){
                vh = new ViewHolder();
                view = LayoutInflater.from(QuestionActivity.this).inflate(R.layout.item_help_group,viewGroup,false);
                vh.title = (TextView) view.findViewById(R.id.item_help_group_text);
                view.setTag(vh);
            }else {
                vh = (ViewHolder) view.getTag();
            }
            vh.title.setText(lists.get(i).getTitle());
            // Set again on every bind so that a recycled row opens the entry at its current
            // position i, not the one it first showed.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(QuestionActivity.this,QuestionDetailActivity.class);
                    intent.putExtra("iid",lists.get(i).getIid());
                    // The detail screen shows this category title as its own heading.
                    intent.putExtra("title",maintitle.getText().toString());
                    startActivity(intent);
                }
            });

            return view;
        }
        class ViewHolder{
            public TextView title;
        }
    }
}
