/*
 * Shows the wallet points page, with totals at the top and a list of entries below for one of two
 * tabs. loadViewLayout binds views and creates the list and adapter, then starts two signed GET
 * requests. initData fetches the totals, which json parses, and initListViewData fetches the
 * entries of the current tab, which jsonListData appends to lists. The fields kind and n are
 * shared by the requests, the tab listeners and the adapter, which picks sign and colour from
 * kind. A Handler refreshes the list after new rows are added.
 */
package com.welnevex.mineactivity.qbactivity;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.utils.MyUtils;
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

/**
 * 钱包->积分界面
 */
public class JFActivity extends BaseActivity {
    private ImageView back;
    private ImageView help;
    private TextView num;
    private TextView get;
    private TextView pay;
    private ListView list;
    /**
     * Rows for the current tab, each a map of bid, ttext, amt and atime; cleared on tab switch and
     * appended to by jsonListData.
     */
    private List<Map<String,String>> lists;
    private MyAdapter adapter;
    private LinearLayout get_area;
    private LinearLayout pay_area;
    /**
     * Page value sent as idx in both the URL and the signed map; reset to 1 on each tab switch.
     */
    private int n;
    /**
     * Current tab: 1 for the get area, 2 for the pay area; read by the adapter and by the response
     * filter in initListViewData.
     */
    private int kind;
    private LinearLayout nocontent;
    /**
     * 通知数据改变
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            adapter.notifyDataSetChanged();
            nocontent.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {

        setContentView(R.layout.activity_jf);

        findViewById();

        lists = new ArrayList<>();

        // Starts on page 1 of tab 1, matching the list request fired below.
        n = 1;
        kind = 1;
        // The adapter must exist before the requests start, because both list response paths call
        // it.
        adapter = new MyAdapter();
        list.setAdapter(adapter);

        initData();
        initListViewData(kind);

    }

    @Override
    protected void setMainUI() {

    }

    private void findViewById() {
        back = (ImageView) findViewById(R.id.jf_activity_back);
        help = (ImageView) findViewById(R.id.jf_activity_help);
        num = (TextView) findViewById(R.id.jf_activity_num);
        get = (TextView) findViewById(R.id.jf_activity_get);
        pay = (TextView) findViewById(R.id.jf_activity_pay);
        list = (ListView) findViewById(R.id.jf_activity_list);
        get_area = (LinearLayout) findViewById(R.id.jf_activity_get_area);
        pay_area = (LinearLayout) findViewById(R.id.jf_activity_pay_area);
        nocontent = (LinearLayout) findViewById(R.id.jf_activity_nocontent);
    }

    private void initData(){
        String ticket;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        //生成随机字符串
        if (!TextUtils.isEmpty(ticket)) {
            Random rand = new Random();
            String random = rand.nextInt() + "";
            //加密MD5的生成
            Map<String, String> mapCode = new HashMap<>();
            mapCode.put("random", random);
            mapCode.put("ticket", ticket);
            String sign = MyUtils.getMd5(mapCode);
            String url = "http://m.2.service.example/default/mine/bits.json?ticket=" + ticket + "&random=" + random
                    + "&sign=" + sign;
            HttpUtils.getInstance().OLDOkhttpget(this, true, url, new StringCallback() {
                // Failures are ignored: no toast and no retry.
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
            // getJSONObject throws on a missing "data", and that is only logged.
            JSONObject data = jsonObject.getJSONObject("data");
            get.setText(data.optInt("in")+"");
            pay.setText(data.optInt("out")+"");
            // The top number is in plus out, e.g. in 30 and out 12 show 42; optInt gives 0 for
            // missing keys.
            num.setText((data.optInt("in")+data.optInt("out"))+"");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initListViewData(final int kind){
        String ticket;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        //生成随机字符串
        if (!TextUtils.isEmpty(ticket)) {
            Random rand = new Random();
            String random = rand.nextInt() + "";
            //加密MD5的生成
            Map<String, String> mapCode = new HashMap<>();
            // Tab and page go into the sign as well as the URL, so both must carry the same
            // values.
            mapCode.put("in_out",kind+"");
            mapCode.put("idx",n+"");
            mapCode.put("random", random);
            mapCode.put("ticket", ticket);
            String sign = MyUtils.getMd5(mapCode);
            String url = "http://m.2.service.example/default/mine/bits.json?do=list&in_out="+kind+"&idx="+n+
                    "&ticket="+ ticket + "&random=" + random
                    + "&sign=" + sign;
            HttpUtils.getInstance().OLDOkhttpget(this, true, url, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(String response, int id) {
                    // Drops a response whose tab differs from the current one: if the user
                    // switched to pay before the get list returned, those rows are not added to
                    // the cleared list.
                    if (kind != JFActivity.this.kind) {
                        return;
                    }
                    jsonListData(response);
                }
            });
        }
    }
    private void jsonListData(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray data = jsonObject.getJSONArray("data");
            // getJSONArray throws rather than returning null for a missing key; an empty array
            // shows the no-content view only when nothing is listed yet.
            if (data == null || data.length() == 0){
                if (lists.size() == 0){
                    nocontent.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
                return;
            }
            // Rows are appended, not replaced, so a later page adds to what is already shown.
            for (int i = 0;i<data.length();i++){
                JSONObject data_jo = data.getJSONObject(i);
                Map<String,String > map = new HashMap<>();
                map.put("bid",data_jo.optString("bid"));
                map.put("ttext",data_jo.optString("ttext"));
                map.put("amt",data_jo.optString("amt"));
                map.put("atime",data_jo.optString("atime"));
                lists.add(map);
            }
            // The refresh goes through the handler, and the what value 100 is not checked.
            handler.sendEmptyMessage(100);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        get_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Highlights the tapped tab before checking whether the tab changed.
                get_area.setBackgroundColor(getResources().getColor(R.color.tint_white));
                pay_area.setBackgroundColor(getResources().getColor(R.color.white));
                // Only a real switch clears the list, resets the page and reloads; tapping the
                // active tab just repaints the backgrounds.
                if(kind != 1){
                    kind = 1;
                    lists.clear();
                    // Notifying right after clearing keeps the adapter count in step with the
                    // emptied list before new rows arrive.
                    adapter.notifyDataSetChanged();
                    n = 1;
                    initListViewData(kind);
                }
            }
        });
        pay_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                get_area.setBackgroundColor(getResources().getColor(R.color.white));
                pay_area.setBackgroundColor(getResources().getColor(R.color.tint_white));
                if(kind != 2){
                    kind = 2;
                    lists.clear();
                    adapter.notifyDataSetChanged();
                    n = 1;
                    initListViewData(kind);
                }
            }
        });
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(JFActivity.this,JFpromptActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void processLogic() {

    }

    private class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public Object getItem(int i) {
            return lists.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Inflates the row and caches its three text views in a ViewHolder on first use;
            // recycled rows get them back through the tag.
            if (view == null){
                view = LayoutInflater.from(JFActivity.this).inflate(R.layout.item_jf_activity,null);
                viewHolder = new ViewHolder();
                viewHolder.time = (TextView) view.findViewById(R.id.item_jf_activity_time);
                viewHolder.text = (TextView) view.findViewById(R.id.item_jf_activity_text);
                viewHolder.integral = (TextView) view.findViewById(R.id.item_jf_activity_integral);
                view.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) view.getTag();
            }

            Map<String, String> mapA = lists.get(i);
            viewHolder.time.setText(mapA.get("atime"));
            viewHolder.text.setText(mapA.get("ttext"));
            // Sign and colour come from the current kind, not from the row, which matches because
            // the list holds only the active tab's rows: kind 1 shows +amt in blue, otherwise -amt
            // in red.
            if (kind == 1) {
                viewHolder.integral.setText("+" + mapA.get("amt"));
                viewHolder.integral.setTextColor(getResources().getColor(R.color.blue));
            }else {
                viewHolder.integral.setText("-" + mapA.get("amt"));
                viewHolder.integral.setTextColor(getResources().getColor(R.color.red));
            }
            return view;
        }

        class ViewHolder{
            public TextView time;
            public TextView text;
            public TextView integral;
        }
    }
}
