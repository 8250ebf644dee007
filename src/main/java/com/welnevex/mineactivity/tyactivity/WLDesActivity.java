/*
 * Shows the tracking timeline for one logistics order, chosen by the "lid" intent extra.
 * loadViewLayout binds the views, shows the empty placeholder, starts initData and attaches
 * MyAdapter to the list. initData requests the order with a ticket, a random number and a sign.
 * json fills the header texts and icon directly, appends one WL per node to the shared lists, then
 * posts to mHandler. mHandler reveals the timeline, refreshes the adapter and adds a footer on its
 * first run. The back arrow closes the page, and two rows open the upload and vehicle-check
 * screens.
 */
package com.welnevex.mineactivity.tyactivity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevex.Entity.WL;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.mineactivity.tyactivity.desty.TuoYunUpLoadActivity;
import com.welnevex.mineactivity.tyactivity.desty.YanCheDanActivity;
import com.welnevex.utils.MyUtils;
import com.squareup.picasso.Picasso;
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

public class WLDesActivity extends BaseActivity {

    private ImageView back;
    private TextView dingdan_no;
    private TextView city_star;
    private TextView city_end;
    private TextView songche_style;
    private TextView quche_style;
    private TextView arrive_time;
    private RelativeLayout my_upload;
    private RelativeLayout check_ziliao;
    private RelativeLayout contact_other;
    private TextView amount;
    private TextView dingjin;
    private TextView weikuan;
    private TextView tiche_name;
    private TextView tiche_phone;

    private ListView mListView;
    /**
     * Order id from the "lid" extra; it is concatenated into the request path, so a missing extra
     * becomes the text "null" in the URL.
     */
    private String lid;
    /**
     * Timeline nodes in server order; json appends to this list and MyAdapter reads it, so both
     * must share the same list object.
     */
    private List<WL> lists;
    private MyAdapter adapter;
    private TextView wuliuShang;
    private ImageView icon;
    private TextView kefu;
    private TextView text;
    private TextView go;
    private TextView yundanNum;
    private TextView state;
    private TextView to;
    private LinearLayout first;
    private LinearLayout noContent;
    /**
     * Becomes true once the footer is attached, so later handler messages don't stack a second
     * footer on the list.
     */
    private boolean tag;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {


        setContentView(R.layout.activity_wldes);
        // Read before initData runs, because initData needs it to build the URL.
        lid = getIntent().getStringExtra("lid");
        findViewById();

        // The empty state stays until nodes arrive; if the reply has no data or no nodes, mHandler
        // is never messaged and this state remains.
        noContent.setVisibility(View.VISIBLE);
        first.setVisibility(View.GONE);


        // Created before initData because json appends to this list.
        lists = new ArrayList<>();
        initData();

        adapter = new MyAdapter();
        mListView.setAdapter(adapter);
    }

    @Override
    protected void setMainUI() {

    }


    /**
     * Binds each WL in lists to an item_wl_des_activity row; getItem and getItemId return fixed
     * values, so the position is the only key used.
     */
    private class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            // Reuses the recycled row when one is given and inflates only when none is; the two
            // TextViews are looked up again on each call.
            if (view == null) {
                view = LayoutInflater.from(WLDesActivity.this).inflate(R.layout.item_wl_des_activity, null);
            }
            TextView time1 = (TextView) view.findViewById(R.id.item_wl_des_activity_time1);
            TextView message = (TextView) view.findViewById(R.id.item_wl_des_activity_message);
            final WL wl = lists.get(i);
            if (wl == null) {
                return null;
            }
            time1.setText(wl.getTime_down());
            // Rows read "【rtext】text", e.g. rtext "Shanghai" and text "Picked up" give
            // "【Shanghai】Picked up".
            message.setText("【" + wl.getRtext() + "】" + wl.getText());
            // The final position overwrites that label with the node text alone, without the
            // bracketed rtext.
            if (i == lists.size()-1) {
                message.setText(wl.getText());
            }
            return view;
        }
    }

    /**
     * Receives the single message that json posts after filling lists; the what code 100 isn't
     * checked, so any message triggers the refresh.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            first.setVisibility(View.VISIBLE);

            adapter.notifyDataSetChanged();
            noContent.setVisibility(View.GONE);
            if (!tag) {
                addFooter();
                tag = true;
            }
        }
    };

    /**
     * Builds a 200dp-high tinted band with centred text padded 10dp from its top, and appends it
     * below the timeline as a ListView footer.
     */
    private void addFooter() {
        LinearLayout footer = new LinearLayout(WLDesActivity.this);
        footer.setLayoutParams(
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        MyUtils.dip2px(this, 200)
                )
        );
        footer.setBackgroundColor(Color.parseColor("#ddddee"));
        TextView textView = new TextView(this);
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                )
        );
        textView.setText("----------------  本数据由示例平台提供  ----------------");
        textView.setPadding(0,MyUtils.dip2px(this,10),0,0);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        footer.addView(textView);
        mListView.addFooterView(footer);
    }

    @Override
    protected void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WLDesActivity.this.finish();
            }
        });

        // The upload and material rows each start a new activity with no extras, so those screens
        // don't receive lid from here.
        my_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WLDesActivity.this, TuoYunUpLoadActivity.class));
            }
        });
        check_ziliao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WLDesActivity.this, YanCheDanActivity.class));
            }
        });
    }

    @Override
    protected void processLogic() {


    }

    /**
     * If no ticket can be obtained, the request is skipped and the placeholder stays. The sign
     * comes from MyUtils.getMd5 over the random and ticket pair, and both values are also sent in
     * the query beside it.
     */
    private void initData() {
       String ticket;
       try {
          ticket = MyUtils.getTicket(this);
       } catch (Exception e) {
           e.printStackTrace();
           return;
       }
        Random random = new Random();
       // nextInt covers the full int range, so the value may be negative, e.g. "-1538"; it is sent
       // as its decimal text.
       int rand = random.nextInt();

       Map<String,String> map = new HashMap<>();
       map.put("random","" + rand);
       map.put("ticket",ticket);
       String sign = MyUtils.getMd5(map);

        String url = "https://m.2.carlogistics.example/default/lss/logistics-"+lid+".html?ticket="+ticket+"&random=" + rand + "&sign=" + sign;


       HttpUtils.getInstance().OLDOkhttpget(this, true, url, new StringCallback() {
           @Override
           public void onError(Call call, Exception e, int id) {
               Toast.makeText(WLDesActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
           }

           @Override
           public void onResponse(String response, int id) {
               try {

                   // Only JSON parse errors are caught and shown as a toast; a reply without data
                   // returns quietly from json.
                   json(response);
               } catch (JSONException e) {
                   e.printStackTrace();
                   Toast.makeText(WLDesActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
               }
           }
       });
    }

    /**
     * A reply without data stops here with no UI change. Header fields use optString, so absent
     * keys show as empty text. The cover object is optional, and its image loads only when imgsrc
     * is non-empty, with log_defout shown while loading and on failure.
     */
    private void json(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        JSONObject data = jsonObject.optJSONObject("data");
        if (data == null) {
            return;
        }
        String cname = data.optString("cname");
        String lkey = data.optString("lkey");
        String frtext = data.optString("frtext");
        String trtext = data.optString("trtext");
        String sname = data.optString("sname");
        JSONObject  cover = data.optJSONObject("cover");
        String imgsrc = cover == null ? "" : cover.optString("imgsrc");

        String text1 = cover == null ? "" : cover.optString("text");

        // A trailing space is appended to the carrier name and the waybill number.
        wuliuShang.setText(cname + " ");
        yundanNum.setText(lkey + " ");
        go.setText(frtext);
        to.setText(trtext);

        state.setText(sname);
        if (!TextUtils.isEmpty(imgsrc)) {
            final ImageView imageView = icon;
            Picasso.with(this).load(imgsrc).error(R.drawable.log_defout).placeholder(R.drawable.log_defout).into(imageView);
        }
        text.setText(text1);
        text.setTextColor(getResources().getColor(R.color.white));



        JSONArray nodes = data.optJSONArray("nodes");
        // Without nodes, the timeline section is hidden and the method returns before any handler
        // message is sent.
        if (nodes != null && nodes.length() != 0) {
            first.setVisibility(View.VISIBLE);
        } else {
            first.setVisibility(View.GONE);
            return;
        }
        for (int i = 0; i < nodes.length(); i++) {
            // Each node maps atime1 to the displayed time and atime2 to time_up, and keeps its own
            // lid and tid.
            JSONObject object = nodes.optJSONObject(i);
            WL wuliuNode = new WL();
            wuliuNode.setLid(object.optString("lid"));
            wuliuNode.setTid(object.optString("tid"));
            wuliuNode.setText(object.optString("text"));
            wuliuNode.setRtext(object.optString("rtext"));
            wuliuNode.setTime_down(object.optString("atime1"));
            wuliuNode.setTime_up(object.optString("atime2"));
            lists.add(wuliuNode);
        }
        // The handler was created on the activity's main thread, so the adapter refresh runs
        // there, after lists already holds every node.
        mHandler.sendEmptyMessage(100);

    }

    /**
     * Binds the header and action views of the layout; the back arrow and the action rows used by
     * setListener come from here.
     */
    private void findViewById() {
        //接单跟踪页面
        back = (ImageView) findViewById(R.id.wuliu_dingdan_back);

        dingdan_no = (TextView) findViewById(R.id.des_wuliu_dingdan_no);
        city_star = (TextView) findViewById(R.id.des_wuliu_city_star);
        city_end = (TextView) findViewById(R.id.des_wuliu_city_end);
        songche_style = (TextView) findViewById(R.id.des_wuliu_songcheshangmen);
        quche_style = (TextView) findViewById(R.id.des_wuliu_quche_style);
        arrive_time = (TextView) findViewById(R.id.des_wuliu_arrive_time);
        my_upload = (RelativeLayout) findViewById(R.id.des_wuliu_my_upload);
        check_ziliao = (RelativeLayout) findViewById(R.id.des_wuliu_check_material);
        contact_other = (RelativeLayout) findViewById(R.id.des_wuliu_contact_other);
        amount = (TextView) findViewById(R.id.des_wuliu_amount);
        dingjin = (TextView) findViewById(R.id.des_wuliu_dingjin);
        weikuan = (TextView) findViewById(R.id.des_wuliu_weikuan);
        tiche_name = (TextView) findViewById(R.id.des_wuliu_tiche_name);
        tiche_phone = (TextView) findViewById(R.id.des_wuliu_tiche_phone);
    }
}
