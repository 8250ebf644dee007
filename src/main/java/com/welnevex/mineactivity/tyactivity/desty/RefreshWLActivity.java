/*
 * Shows the tracking details of one shipment, identified by the "lid" intent extra, and lets the
 * user add a new tracking node to it. loadViewLayout binds the views, attaches MyAdapter to the
 * shared lists field and starts a signed GET through initData. json then fills the header views
 * from the "data" object, appends one WL per "nodes" entry and posts to mHandler, which refreshes
 * the list and adds an attribution footer on the first load only. The add button opens a dialog
 * where a city is picked in SpaceActivity (returned as rid through onActivityResult) and a detail
 * address is typed. send posts these, and on success empties lists and reloads through initData.
 */
package com.welnevex.mineactivity.tyactivity.desty;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevex.Entity.WL;
import com.welnevex.R;
import com.welnevex.ServiceActivity;
import com.welnevex.SpaceActivity;
import com.welnevex.base.BaseActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.utils.MyUtils;
import com.squareup.picasso.Picasso;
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

public class RefreshWLActivity extends BaseActivity {

    private  ImageView back;//返回按钮
    private  ImageView icon;//小图片
    private ListView mListView;
    private List<WL> lists;
    private MyAdapter adapter;
    private  TextView wuliuShang;//物流商
    private  TextView yundanNum;//运单号
    private  TextView kefu;//联系客服
    private  TextView go;//发货地
    private  TextView to;//收货地
    private  TextView state;//状态
    private  TextView text;//当前地址
    private RelativeLayout add;//添加按钮
    /**
     * Shipment id from the launching intent, placed in the GET path and sent as the "lid" field
     * when saving a node.
     */
    private  String lid;
    /**
     * Set only in onActivityResult. It is not reset when a new dialog opens, so a city chosen for
     * an earlier dialog still passes the add button's check.
     */
    private String rid;//返回的id
    /**
     * Trimmed text of des, captured when the add button is clicked and sent as the "text" field.
     */
    private String city;//具体地址
    /**
     * tv_city, des and dialog are rebound each time showAddWL runs, so they always point at the
     * most recently built dialog.
     */
    private TextView tv_city;
    private EditText des;
    private AlertDialog dialog;

    /**
     * 判断是否是第一次进
     */
    private boolean tag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_refresh_wl);
        // Must be read before initData runs, because the request path concatenates lid.
        lid = getIntent().getStringExtra("lid");
        findViewById();
        // Created before initData and the adapter: json appends to this list and getCount reads
        // its size.
        lists = new ArrayList<>();
        initData();
        adapter = new MyAdapter();
        mListView.setAdapter(adapter);
    }

    @Override
    protected void setMainUI() {

    }

    /**
     * Built during field initialisation, so it is bound to the looper of the thread that
     * constructs the activity. The what value (100) is never checked, so any message triggers a
     * refresh.
     */
    private  Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            adapter.notifyDataSetChanged();
            if (!tag){
                addFooter();
                tag = true;
            }
        }
    };

    /**
     * One row per WL in lists, and only the time_down value is shown.
     */
    private class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; a new row is inflated without a parent.
            if (convertView==null){
                convertView = LayoutInflater.from(RefreshWLActivity.this).inflate(R.layout.item_wl_des_activity, null);
            }
            TextView time1 = (TextView) convertView.findViewById(R.id.item_wl_des_activity_time1);
            // The color is set on every call because a recycled row keeps its previous color. Row
            // 0 gets chengse and every other row grey.
            if (position==0){
                time1.setTextColor(getResources().getColor(R.color.chengse));
            }else{
                time1.setTextColor(getResources().getColor(R.color.grey));
            }
            WL wl = lists.get(position);
            if (wl==null){
                convertView = null;
            }else{
                time1.setText(wl.getTime_down());
                if (position == lists.size()-1){
                }
            }
            return convertView;
        }
    }

    //添加
    private void addFooter(){
        // Builds a 50dp-high footer holding a horizontally centred attribution line, with 10dp of
        // top padding.
        LinearLayout footerView = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MyUtils.dip2px(this,50));
        footerView.setLayoutParams(params);
        TextView about = new TextView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        about.setLayoutParams(layoutParams);
        about.setText("-------"+"本数据由示例平台提供"+"-------");
        about.setPadding(0,MyUtils.dip2px(this,10),0,0);
        about.setGravity(Gravity.CENTER_HORIZONTAL);
        footerView.addView(about);
        mListView.addFooterView(footerView);
    }

    private void initData() {
        // If no ticket can be obtained, the load stops quietly and no request is made.
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(RefreshWLActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The nonce and ticket go into the map that MyUtils.getMd5 signs, and the same values are
        // repeated in the query so both sides match. For example, ran = -12345 gives
        // "random=-12345" both in the map and in the URL, since nextInt can be negative.
        Random r = new SecureRandom();
        int ran = r.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("random", "" + ran);
        map.put("ticket", ticket);
        String path= "https://m.2.shipper.example/default/lss/logistics-"+lid+".html?"+
                "ticket="+ticket+
                "&random="+ran+
                "&sign="+MyUtils.getMd5(map);
        HttpUtils.getInstance().OLDOkhttpget(RefreshWLActivity.this, true, path, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(getApplicationContext(), "加载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // A body that isn't valid JSON gets the same "load failed" toast as a network
                    // error.
                    json(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "加载失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void json(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        // Without a "data" object, none of the views change and no refresh message is sent.
        JSONObject data = jsonObject.optJSONObject("data");
        if (data!=null){
            // A trailing space is appended to the carrier and waybill texts.
            wuliuShang.setText(data.optString("cname")+" ");
            yundanNum.setText(data.optString("lkey")+" ");
            go.setText(data.optString("frtext"));
            to.setText(data.optString("trtext"));
            state.setText(data.optString("sname"));
            // A missing cover becomes an empty object, so the text view is cleared to "" and no
            // image load is attempted.
            JSONObject cover = data.optJSONObject("cover");
            if (cover == null) {
                cover = new JSONObject();
            }
            String imgsrc = cover.optString("imgsrc");
            if (!TextUtils.isEmpty(imgsrc)){
                // The default drawable is shown while loading and again if the load fails.
                Picasso.with(this).load(imgsrc).error(R.drawable.log_defout).placeholder(R.drawable.log_defout).into(icon);
            }
            text.setText(cover.optString("text"));
            text.setTextColor(getResources().getColor(R.color.white) );
            JSONArray nodes = data.optJSONArray("nodes");
            // With no nodes, no message is posted, so the list is not refreshed and the footer is
            // not added yet.
            if (nodes ==null||nodes.length()==0){
            }else{
                for(int i=0;i<nodes.length();i++){
                    JSONObject object = nodes.optJSONObject(i);
                    WL wl = new WL();
                    wl.setLid(object.optString("lid"));
                    wl.setTid(object.optString("tid"));
                    wl.setText(object.optString("text"));
                    wl.setRtext(object.optString("rtext"));
                    wl.setTime_down(object.optString("atime1"));
                    wl.setTime_up(object.optString("atime2"));
                    lists.add(wl);
                }
                // Posted once, after every node has been appended, so the adapter sees the whole
                // batch.
                mHandler.sendEmptyMessage(100);
            }
        }
    }

    private void findViewById() {
        back = (ImageView) findViewById(R.id.wl_des_activity_back);
        icon = (ImageView) findViewById(R.id.wl_des_activity_img);
        add = (RelativeLayout) findViewById(R.id.wl_des_activity_add);
        text = (TextView) findViewById(R.id.wl_des_activity_img_text);
        wuliuShang = (TextView) findViewById(R.id.wl_des_activity_wuliushang);
        yundanNum = (TextView) findViewById(R.id.wl_des_activity_yundanhao);
        kefu = (TextView) findViewById(R.id.wl_des_activity_kefu);
        go = (TextView) findViewById(R.id.wl_des_activity_go);
        to = (TextView) findViewById(R.id.wl_des_activity_to);
        state = (TextView) findViewById(R.id.wl_des_activity_state);
        mListView = (ListView) findViewById(R.id.wl_des_activity_myListView);
    }

    @Override
    protected void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RefreshWLActivity.this, ServiceActivity.class));
            }
        });

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddWL();
            }
        });
    }

    /**
     * Builds a new dialog on each call and stores its views in the activity fields used by send
     * and onActivityResult.
     */
    private void showAddWL() {
        AlertDialog.Builder builder = new AlertDialog.Builder(RefreshWLActivity.this);
        View view = LayoutInflater.from(RefreshWLActivity.this).inflate(R.layout.activity_add_wl, null);
        Button cansle = (Button) view.findViewById(R.id.add_wl_des_activity_cansel);
        Button add = (Button) view.findViewById(R.id.add_wl_des_activity_add);
        tv_city = (TextView) view.findViewById(R.id.add_wl_des_activity_city_tvs);
        builder.setView(view);
        dialog = builder.create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        des = (EditText) view.findViewById(R.id.add_wl_des_activity_des);
        view.findViewById(R.id.add_wl_des_activity_city).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RefreshWLActivity.this, SpaceActivity.class);
                // Request code 1 matches the check in onActivityResult.
                startActivityForResult(intent, 1);
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A city is checked first, then the typed address, and send runs only when both
                // are present.
                if (TextUtils.isEmpty(rid)) {
                    Toast.makeText(getApplicationContext(), "请选择当前城市", Toast.LENGTH_SHORT).show();
                } else {
                    city = des.getText().toString().trim();
                    if (TextUtils.isEmpty(city)) {
                        Toast.makeText(getApplicationContext(), "填写具体地址", Toast.LENGTH_SHORT).show();
                    } else {
                        send();
                    }
                }
            }
        });
        cansle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

    }

    /**
     * Only the ticket goes in the URL. random, lid, rid and text are handed to MyUtils.jSON as the
     * request fields.
     */
    private void send() {
        String ticket = "";
        try {
            ticket = MyUtils.getTicket(RefreshWLActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random r = new SecureRandom();
        int random = r.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("random", "" + random);
        map.put("lid", lid);
        map.put("rid", rid);
        map.put("text", city);
        StringBuilder sb = new StringBuilder();
        sb.append("https://m.2.shipper.example/expre/lss/node.html?");
        sb.append("do=save&");
        sb.append("ticket=" + ticket);
        String path = sb.toString();
        MyUtils.jSON(RefreshWLActivity.this, true, map, path, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(getApplicationContext(), "添加失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String ecode = jsonObject.optString("ecode");
                    // An ecode of "0" means success. The list is cleared and notified at once so
                    // stale rows disappear, then reloaded, and the dialog closes.
                    if ("0".equals(ecode)) {
                        lists.clear();
                        adapter.notifyDataSetChanged();
                        initData();
                        Toast.makeText(getApplicationContext(), "添加成功", Toast.LENGTH_SHORT).show();
                        dialog.cancel();
                    } else {
                        // On any other ecode, the server's etext is shown and the dialog stays
                        // open so the input can be corrected.
                        String etext = jsonObject.optString("etext");
                        Toast.makeText(getApplicationContext(), etext, Toast.LENGTH_SHORT).show();
                        dialog.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result, such as leaving SpaceActivity without choosing, is ignored. resultCode is
        // not checked.
        if (data != null) {
            if (requestCode == 1) {
                rid = data.getStringExtra("rid");
                tv_city.setText(data.getStringExtra("result"));
            }
        }
    }
}
