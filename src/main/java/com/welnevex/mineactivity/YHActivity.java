/*
 * Shows the signed-in user's coupons in a pull-to-refresh list that loads one page at a time.
 * onResume and pull-down reset to page 1, and pull-up asks for the next page. initData sends a
 * signed GET request, and json parses the reply into the shared lists. When a reply has rows, json
 * posts to mHandler, which refreshes MyAdapter and ends the refresh animation. lists and adapter
 * are created in loadViewLayout, so that must run before onResume or either refresh callback uses
 * them.
 */
package com.welnevex.mineactivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.http.HttpUtils;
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

public class YHActivity extends BaseActivity{
    private ImageView back;
    private PullToRefreshListView mPullToRefreshListView;
    /**
     * Page index sent as idx, starting at 1. Pull-up adds one and pull-down or resume puts it back
     * to 1.
     */
    private int page = 1;
    private MyAdapter adapter;
    private List<Map<String,String>> lists;
    private LinearLayout noContent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * The handler has no Looper argument, so it runs on the thread that builds this activity. The
     * handler ignores the message code; any message refreshes the list, stops the spinner and
     * hides the empty-state view.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            adapter.notifyDataSetChanged();
            mPullToRefreshListView.onRefreshComplete();
            noContent.setVisibility(View.GONE);
        }
    };

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_mine_yh);
        findViewById();
        lists = new ArrayList<Map<String,String>>();
        adapter = new MyAdapter();
        mPullToRefreshListView.setAdapter(adapter);
    }

    @Override
    protected void setMainUI() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // lists is not cleared here. json clears it when a non-empty page 1 arrives, so rows shown
        // from an earlier visit stay until that reply replaces them.
        page = 1;
        initData();
    }

    @Override
    protected void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing before the request makes stale rows disappear at once instead of when
                // the reply arrives.
                lists.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page += 1;
                initData();
            }
        });


    }

    @Override
    protected void processLogic() {

    }
    private void initData() {
        // If getTicket throws, the ticket stays empty and the empty check below skips the request.
        String ticket = "";
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(!TextUtils.isEmpty(ticket)){
            Random random = new SecureRandom();
            int ran = random.nextInt();
            // The server signature is computed over exactly these three values, so any query
            // parameter added to the URL must also be put in this map. For example, with page 2
            // and ran -17 the map holds idx=2, random=-17 and the ticket. nextInt can return a
            // negative number.
            Map<String,String> params = new HashMap<String,String>();
            params.put("random",ran+"");
            params.put("ticket",ticket);
            params.put("idx",page+"");
            String url = "https://m.app.example/default/mine/coupon.json?ticket="+ticket+"&idx="+page+"&random="+ran+"&sign="+MyUtils.getMd5(params);
            HttpUtils.getInstance().OLDOkhttpget(this, true, url, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // The spinner must be stopped here because mHandler, which normally stops it,
                    // is only reached on a successful parse.
                    mPullToRefreshListView.onRefreshComplete();
                    Toast.makeText(getApplicationContext(),"网络请求失败",Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String response, int id) {
                    json(response);
                }
            });
        }
    }
    private void json(String response){
        try {
            JSONObject object = new JSONObject(response);
            JSONArray array = object.optJSONArray("data");
            // An empty or missing data array ends paging. The toast only appears when rows are
            // already listed, so an empty first load shows no message.
            if(array == null || array.length() == 0){
                if(lists.size() > 0){
                    Toast.makeText(getApplicationContext(),"没有更多的数据了",Toast.LENGTH_SHORT).show();
                }
                mPullToRefreshListView.onRefreshComplete();
            }else{
                // Page 1 replaces the list, and later pages are appended. For example, pages 1 and
                // 2 with 10 rows each give 20 rows.
                if(page == 1){
                    lists.clear();
                }
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.optJSONObject(i);
                    Map<String,String> map = new HashMap<String,String>();
                    // optString stores an empty string for any missing key, so every map has all
                    // six keys.
                    map.put("title",jsonObject.optString("title"));
                    map.put("suitable",jsonObject.optString("suitable"));
                    map.put("amt",jsonObject.optString("amt"));
                    map.put("range",jsonObject.optString("range"));
                    map.put("cid",jsonObject.optString("cid"));
                    map.put("stat",jsonObject.optString("stat"));
                    lists.add(map);
                }
                mHandler.sendEmptyMessage(100);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void findViewById() {
        back = (ImageView)findViewById(R.id.yh_activity_back);
        noContent = (LinearLayout)findViewById(R.id.yh_activity_no_content);
        mPullToRefreshListView = (PullToRefreshListView)findViewById(R.id.yh_activity_mPullToRefreshListView);
    }
    private class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public Object getItem(int position) {
            return lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep whatever image and favor text the previous item set, unless a
            // branch below overwrites them.
            if(convertView == null){
                convertView = LayoutInflater.from(YHActivity.this).inflate(R.layout.item_yh_activity,null);
            }
            Map<String,String> map = lists.get(position);
            if(map==null){
                convertView = null;
            }else{
                ImageView img = (ImageView)convertView.findViewById(R.id.item_yh_activity_img);
                TextView price = (TextView)convertView.findViewById(R.id.item_yh_activity_price);
                TextView space = (TextView)convertView.findViewById(R.id.item_yh_activity_space);
                TextView favor = (TextView)convertView.findViewById(R.id.item_yh_activity_favor);
                TextView youxiao = (TextView)convertView.findViewById(R.id.item_yh_activity_youxiao);
                // The icon and the favor text, which is the amount followed by the title, are set
                // only for the two known titles.
                if("物流优惠券".equals(map.get("title"))){
                    img.setImageResource(R.drawable.coupon_tag_1);
                    favor.setText((int)Double.parseDouble(map.get("amt"))+"元"+map.get("title"));
                }
                if("购车优惠券".equals(map.get("title"))){
                    img.setImageResource(R.drawable.coupon_tag_2);
                    favor.setText((int) Double.parseDouble(map.get("amt"))+"元"+map.get("title"));
                }
                // This check runs after the title checks, so stat 5 replaces the title icon. stat
                // must be an integer string, or parseInt throws.
                if(Integer.parseInt(map.get("stat")) == 5){
                    img.setImageResource(R.drawable.invate_tag);
                }
                // Casting to int drops the fraction, so an amt of "12.9" shows 12. An empty amt
                // makes parseDouble throw.
                price.setText(""+((int)Double.parseDouble(map.get("amt"))));
                space.setText(map.get("suitable"));
                youxiao.setText(map.get("range"));
            }
            return convertView;
        }
    }
}
