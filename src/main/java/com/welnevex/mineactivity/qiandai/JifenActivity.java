/*
 * Shows totals and a paged list of income or expense records, both fetched with a signed GET
 * request. Setup happens in loadViewLayout: it binds the views, creates the list and adapter, then
 * sends one request for the totals and one for page 1 of kind 1. Tapping the get or pay area
 * switches kind, clears the rows and reloads page 1. Replies for a kind that is no longer current
 * are dropped. Parsed rows are appended to the shared lists, and the adapter reads kind at draw
 * time to choose sign and color.
 */
package com.welnevex.mineactivity.qiandai;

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
import com.welnevex.mineactivity.qbactivity.JFpromptActivity;
import com.welnevex.utils.MyUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JifenActivity extends BaseActivity {

    private ImageView back;
    private ImageView help;
    private TextView num; //爆云币总数量
    private TextView get; //爆云币获得数量
    private TextView pay; //爆云币支出数量
    private LinearLayout get_area;
    private LinearLayout pay_area;
    private ListView list;
    private LinearLayout nocontent;//没有内容时显示

    /**
     * Shared between the response parser, which appends to it, the tab handlers, which clear it,
     * and the adapter, which reads it.
     */
    private List<Map<String,String>> lists;
    private MyAdapter adapter;
    /**
     * 1 selects the get side and 2 the pay side; it is sent as in_out and also decides how the
     * adapter signs amounts.
     */
    private int kind;
    private int n; //页数
    /**
     * Created during activity construction on the main thread, so handleMessage runs there. Any
     * message refreshes the list and hides the empty view; the message code is not checked.
     */
    private Handler handler= new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            adapter.notifyDataSetChanged();   //适配器刷新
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
        // Must run before the adapter is attached and before the requests below, because their
        // callbacks write into these views.
        findViewById();
        lists = new ArrayList<>();
        n=1;
        kind =1;
        adapter = new MyAdapter();
        list.setAdapter(adapter);

        // The totals request and the first list request are sent independently, so their replies
        // may arrive in either order.
        initData();   //请求页面数据
        initListViewData(kind);
    }

    @Override
    protected void setMainUI() {

    }

    private void findViewById()
    {
        back = (ImageView)findViewById(R.id.jf_activity_back);
        help = (ImageView) findViewById(R.id.jf_activity_help);
        num = (TextView) findViewById(R.id.jf_activity_num);
        get = (TextView) findViewById(R.id.jf_activity_get);
        pay = (TextView) findViewById(R.id.jf_activity_pay);
        list = (ListView) findViewById(R.id.jf_activity_list);
        get_area =  (LinearLayout) findViewById(R.id.jf_activity_get_area);
        pay_area = (LinearLayout) findViewById(R.id.jf_activity_pay_area);
        nocontent = (LinearLayout)findViewById(R.id.jf_activity_nocontent);
    }

    /**
     * 初始化页面数据
     */
    private void initData()
    {
        String ticket;
        try {
            // If obtaining the value throws, no request is sent and the totals keep their layout
            // defaults.
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) { e.printStackTrace();
            return;
        }
        if(!TextUtils.isEmpty(ticket)) {

            // A fresh random value goes into both the signed map and the query string. The map
            // passed to MyUtils.getMd5 and the URL parameters must carry the same values.
            Random random = new SecureRandom();
            String rand =""+ random.nextInt();
            Map<String,String> map = new HashMap<>();
            map.put("random",rand);
            map.put("ticket",ticket);

            String url = "https://m.2.carservice.example/default/mine/bits.json?ticket="+ticket+"&random="+rand+"&sign="+MyUtils.getMd5(map);
            HttpUtils.getInstance().OLDOkhttpget(this, true,url, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {

                }

                @Override
                public void onResponse(String s, int i) {
                    json(s);
                }
            });
        }
    }

    private void json(String s)
    {
        try {
            JSONObject o = new JSONObject(s);
            JSONObject o1 = o.getJSONObject("data");
            // optInt yields 0 for a missing key. The total is in plus out; for example, in 30 and
            // out 12 shows 42.
            get.setText(o1.optInt("in") + "");        //爆云币获得数量
            pay.setText(o1.optInt("out")+ "");        //爆云币支出数量
            num.setText((o1.optInt("in") + o1.optInt("out"))+ "");    //爆云币总数量

        } catch (JSONException e) { e.printStackTrace(); }
    }

    /**
     * 根据获得还是支出 初始化listview数据
     */
    private void initListViewData(final int k)
    {
        String ticket;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) { e.printStackTrace();
            return;
        }
        if(!TextUtils.isEmpty(ticket)) {

            // Each list request gets its own random value; in_out and idx are signed along with
            // it.
            Random random = new SecureRandom();
            String rand =""+ random.nextInt();
            Map<String,String> map = new HashMap<>();
            map.put("in_out",""+k);
            // The page index n goes out as idx; the tab handlers reset it to 1 before each reload.
            map.put("idx",""+n);    //当前页数
            map.put("random",rand);
            map.put("ticket",ticket);

            String url = "https://m.2.carservice.example/default/mine/bits.json?do=list&in_out="+k+"&idx="+n+"&ticket="+ticket+"&random="+rand+"&sign="+MyUtils.getMd5(map);

            HttpUtils.getInstance().OLDOkhttpget(this, true,url, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {

                }

                @Override
                public void onResponse(String s, int i) {
                    // k is captured when the request is sent. If the user switches from kind 1 to
                    // kind 2 before the reply arrives, the kind-1 page is ignored instead of being
                    // mixed into the cleared list.
                    if (k == kind)
                        jsonListData(s);
                }
            });
        }
    }

    /**
     * 解析下载到的listviewdata
     */
    private void jsonListData(String s)
    {
        try {
            JSONObject o = new JSONObject(s);
            // A missing or non-array "data" throws JSONException, which is caught below and leaves
            // the list unchanged.
            JSONArray jsonArray = o.getJSONArray("data");

            if (jsonArray == null || jsonArray.length()==0)    //如果下载到的内容为空
            {
                // The empty view appears only when nothing has been loaded yet; an empty reply for
                // a later page keeps the existing rows on screen.
                if(lists.size() == 0)    //原页面也为空
                    nocontent.setVisibility(View.VISIBLE);    //显示nocontent
                adapter.notifyDataSetChanged();
            }
            else
            {
                for(int i=0; i<jsonArray.length(); i++){
                    JSONObject o1 = jsonArray.getJSONObject(i);
                    Map<String,String>map = new HashMap<>();
                    // Each record is flattened into a map with four string keys; optString yields
                    // "" for any missing key.
                    map.put("bid",o1.optString("bid"));
                    map.put("ttext",o1.optString("ttext"));
                    map.put("amt",o1.optString("amt"));
                    map.put("atime",o1.optString("atime"));

                    lists.add(map);
                }

                // The refresh goes through the handler, which also hides the empty view once rows
                // exist.
                handler.sendEmptyMessage(100);
            }

        } catch (JSONException e) { e.printStackTrace(); }
    }

    @Override
    protected void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        get_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                get_area.setBackgroundColor(getResources().getColor(R.color.tint_white));
                pay_area.setBackgroundColor(getResources().getColor(R.color.white));
                // Tapping the area that is already active only recolors the tabs; a reload happens
                // only when kind actually changes.
                if(kind !=1)
                {
                    kind =1;
                    // Clearing and notifying before the request removes the old kind's rows at
                    // once rather than after the reply.
                    lists.clear();
                    adapter.notifyDataSetChanged();
                    n=1;
                    initListViewData(kind);
                }
            }
        });
        pay_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                get_area.setBackgroundColor(getResources().getColor(R.color.white));
                pay_area.setBackgroundColor(getResources().getColor(R.color.tint_white));
                if(kind !=2)
                {
                    kind =2;
                    lists.clear();
                    adapter.notifyDataSetChanged();
                    n=1;
                    initListViewData(kind);
                }
            }
        });
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(JifenActivity.this,JFpromptActivity.class));
            }
        });
    }

    @Override
    protected void processLogic() {

    }

    /**
     * listview的适配器，内部类
     */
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
            // The position doubles as the row id.
            return i;
        }
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {

            ViewHolder holder;
            if( view == null )
            {
                view = LayoutInflater.from(JifenActivity.this).inflate(R.layout.item_jf_activity, null);
                holder = new ViewHolder();

                holder.time = (TextView) view.findViewById(R.id.item_jf_activity_time);
                holder.text = (TextView) view.findViewById(R.id.item_jf_activity_text);
                holder.integral = (TextView) view.findViewById(R.id.item_jf_activity_integral);

                view.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) view.getTag();
            }

            Map<String,String>map = lists.get(i);    //获得当前要显示的对象

            holder.time.setText(map.get("atime"));
            holder.text.setText(map.get("ttext"));
            // Sign and color come from the current kind rather than from the row. This holds
            // because switching kind clears the list. For example, amt "5" shows "+5" in blue for
            // kind 1 and "-5" in red for kind 2.
            if(kind == 1) {holder.integral.setText("+" + map.get("amt"));
                holder.integral.setTextColor(getResources().getColor(R.color.blue)); }
            else {holder.integral.setText("-" + map.get("amt"));
                holder.integral.setTextColor(getResources().getColor(R.color.red)); }

            return view;
        }

        class ViewHolder
        {
            public TextView time;    //时间
            public TextView text;    //文字
            public TextView integral;    //爆云币数量
        }
    }
}
