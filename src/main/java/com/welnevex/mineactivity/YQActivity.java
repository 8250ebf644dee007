/*
 * Shows the user's invitation summary and the list of invited users, with a share button. Each
 * onResume clears the list and starts two independent signed GET requests. initData fills the
 * count and amount labels, and initListViewData appends rows to lists. Both requests sign their
 * random value and ticket with MyUtils.getMd5. List replies reach the adapter through handler,
 * which refreshes it. loadViewLayout must create lists and adapter before onResume clears and
 * refills them.
 */
package com.welnevex.mineactivity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.utils.CircleImageView;
import com.welnevex.utils.MyUtils;
import com.welnevex.view.MyListView;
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

public class YQActivity extends BaseActivity{
    private TextView number;
    private TextView amount;
    private ImageView back;
    private Button invite;
    private MyListView listView;
    private MyAdapter adapter;
    private List<Map<String,String>> lists;
    private TextView text;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_mine_yq);
        findViewById();
        lists = new ArrayList<Map<String,String>>();
        page = 1;
        // The plain text set here is replaced two lines later by the styled copy.
        text.setText(getResources().getString(R.string.mint_yq_text));
        SpannableStringBuilder builder = new SpannableStringBuilder(getResources().getString(R.string.mint_yq_text));
        ForegroundColorSpan span = new ForegroundColorSpan(Color.GREEN);
        // Colours characters 24 to 27 green, because the end index is exclusive. The string
        // resource must be at least 28 characters long, or setSpan throws.
        builder.setSpan(span,24,28,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setText(builder);
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
    }
    /**
     * Bound to the thread that builds the activity. Any message refreshes the adapter after
     * jsonListData appends rows.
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
    /**
     * Sent as idx. The code here only ever sets it to 1, and there is no listener that moves to
     * another page.
     */
    private int page;
    @Override
    protected void onResume() {
        super.onResume();
        page = 1;
        // jsonListData only appends, so without this clear every return to the screen would
        // duplicate the list.
        lists.clear();
        adapter.notifyDataSetChanged();
        initData();
        initListViewData();
    }

    private void findViewById() {
        text = (TextView)findViewById(R.id.activity_mine_yq_text);
        number = (TextView)findViewById(R.id.activity_mine_yq_num);
        amount = (TextView)findViewById(R.id.activity_mine_yq_amount);
        back = (ImageView)findViewById(R.id.activity_mine_yq_back);
        invite = (Button)findViewById(R.id.activity_mine_yq_invite);
        listView = (MyListView)findViewById(R.id.activity_mine_yq_list);
    }

    @Override
    protected void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MyUtils' share flow with the arguments 4 and 0.
                MyUtils.showShare(YQActivity.this,4,0);
            }
        });
    }

    @Override
    protected void processLogic() {

    }
    private void initData() {
        String ticket = "";
        try {
            // If getTicket throws, the method returns before any request. An empty ticket that
            // does not throw is still sent.
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new SecureRandom();
        int ran = random.nextInt();
        // The signature covers only random and ticket, which are the two values in the query
        // string.
        Map<String,String> params = new HashMap<String,String>();
        params.put("random",ran+"");
        params.put("ticket",ticket);
        String url = "http://m.app.example/default/mine/invite.json?ticket="+ticket+"&random="+ran+"&sign="+MyUtils.getMd5(params);
        HttpUtils.getInstance().OLDOkhttpget(this, true, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                json(response);
            }
        });
    }
    private void json(String response){
        try {
            JSONObject object = new JSONObject(response);
            // getJSONObject throws if data is missing or is not an object. The exception is caught
            // below, and the labels keep their previous text.
            JSONObject object1 = object.getJSONObject("data");
            // cnt fills the count label and amt fills the amount label. Missing fields become
            // empty strings.
            number.setText(object1.optString("cnt"));
            amount.setText(object1.optString("amt"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void initListViewData(){
        String ticket = "";
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new SecureRandom();
        int ran = random.nextInt();
        // The do=list parameter in the URL is not in this map, so only idx, random and ticket are
        // signed.
        Map<String,String> params = new HashMap<String,String>();
        params.put("idx",page+"");
        params.put("random",ran+"");
        params.put("ticket",ticket);
        String url = "http://m.app.example/default/mine/invite.json?do=list&idx="+page+"&ticket="+ticket+"&random="+ran+"&sign="+MyUtils.getMd5(params);
        HttpUtils.getInstance().OLDOkhttpget(this, true, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                jsonListData(response);
            }
        });
    }
    private void jsonListData(String response){
        try {
            JSONObject object = new JSONObject(response);
            // getJSONArray throws rather than returning null when data is missing or is not an
            // array. That case goes to the catch, so the null test below never sees null.
            JSONArray array = object.getJSONArray("data");
            if(array==null || array.length()==0){
                return;
            }else{
                // Appends one map with nine string fields per entry and then posts once to
                // handler, whatever the number of entries.
                for (int i = 0;i<array.length();i++){
                    JSONObject object1 = array.getJSONObject(i);
                    Map<String,String> map = new HashMap<String,String>();
                    map.put("vid",object1.optString("vid"));
                    map.put("uid",object1.optString("uid"));
                    map.put("tid",object1.optString("tid"));
                    map.put("uname",object1.optString("uname"));
                    map.put("head",object1.optString("head"));
                    map.put("stat",object1.optString("stat"));
                    map.put("odr",object1.optString("odr"));
                    map.put("amt",object1.optString("amt"));
                    map.put("vtime",object1.optString("vtime"));
                    lists.add(map);
                }
                handler.sendEmptyMessage(100);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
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
            ViewHolder holder;
            // Child views are looked up only when a row is inflated, then cached in the tag for
            // reuse with recycled views.
            if(convertView == null){
                convertView = LayoutInflater.from(YQActivity.this).inflate(R.layout.item_mine_invite,null);
                holder = new ViewHolder();
                holder.icon = (ImageView)convertView.findViewById(R.id.item_mine_invite_icon);
                holder.off = (ImageView)convertView.findViewById(R.id.item_mine_invite_off);
                holder.name = (TextView)convertView.findViewById(R.id.item_mine_invite_name);
                holder.state = (TextView)convertView.findViewById(R.id.item_mine_invite_state);
                holder.time = (TextView)convertView.findViewById(R.id.item_mine_invite_time);
                holder.order = (TextView)convertView.findViewById(R.id.item_mine_invite_order);
                holder.coupon = (TextView)convertView.findViewById(R.id.item_mine_invite_coupon);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            Map<String,String> map = lists.get(position);
            CircleImageView.getImg(YQActivity.this, map.get("head"), holder.icon);
            holder.name.setText(map.get("uname"));
            // tid must be an integer string, or parseInt throws. MyUtils.setUserType then fills
            // the state label from it.
            MyUtils.setUserType(Integer.parseInt(map.get("tid")),holder.state);
            holder.time.setText(map.get("vtime"));
            holder.order.setText(map.get("odr"));
            // A numeric zero such as "0" or "0.00" shows a dash. Any other amount is shown as its
            // raw string. Non-numeric text makes parseDouble throw.
            if(Double.parseDouble(map.get("amt")) == 0){
                holder.coupon.setText("—");
            }else{
                holder.coupon.setText(map.get("amt"));
            }
            // Both branches set visibility, because a recycled row may still be showing the
            // previous item's state. INVISIBLE keeps the icon's space in the layout.
            if(map.get("stat").equals("3")){
                holder.off.setVisibility(View.VISIBLE);
            }else{
                holder.off.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }
    }
    /**
     * Holds one row's child views so that getView skips findViewById for recycled rows.
     */
    class ViewHolder{
        public ImageView icon,off;
        public TextView name,state,time,order,coupon;

    }
}
