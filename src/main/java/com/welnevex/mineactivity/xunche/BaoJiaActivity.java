/*
 * Shows one car-finding request and the quotes made on it. loadViewLayout binds the views, reads
 * the "fid" extra and calls initData, which sends a GET through MyUtils.getHttps carrying the
 * value from MyUtils.getTicket, a random number and the page index. On a response, json fills the
 * header labels from the "data" object and starts a countdown from its ticker seconds. It also
 * appends one string map per quote to maps, which MyAdapter renders, then posts to the handler to
 * refresh the list and size the footer. The request-level stat kept by json decides which action
 * an accepted quote row offers.
 */
package com.welnevex.mineactivity.xunche;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welnevex.R;
import com.welnevex.UserInforActivity;
import com.welnevex.base.BaseActivity;
import com.welnevex.utils.CircleImageView;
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

public class BaoJiaActivity extends BaseActivity {

    private TextView no;
    private TextView time;
    private TextView name;
    private TextView des;
    private TextView color;
    private TextView price;
    private TextView price1;
    private TextView num;
    private TextView leaveTime;
    private ImageView back;
    private ListView mListView;
    private String fid;
    private MyAdapter adapter;
    private int pageIndex = 1;
    private List<Map<String, String>> maps = new ArrayList<>();
    private int stat;
    private CountDownTimer timer;
    /**
     * The handler is tied to the looper of the thread that builds the activity, so the refresh and
     * footer resize run there after json has filled maps.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            adapter.notifyDataSetChanged();
            int shen = 0;
            // Only zero or one row gives extra height. With 0 rows the footer gets dip2px(400),
            // and with 1 row it gets dip2px(330). With 2 rows 180-180 is 0, so the footer gets
            // height 0.
            if (180 - maps.size()*90 > 0) {
                   shen = MyUtils.dip2px(BaoJiaActivity.this, 400 - maps.size()*70);
            }
            TextView tv = findViewById(R.id.baojia_acticity_footer);
            tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, shen));
        }
    };

    @Override
    protected void setMainUI() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so onTick and onFinish no longer write to leaveTime after the screen
        // is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void loadViewLayout() {
        // The views must be bound and fid read before initData runs, because the request URL uses
        // fid and the response writes straight into the views.
        setContentView(R.layout.activity_xun_che_des);
        findViewById();
        fid = getIntent().getStringExtra("fid");
        initData();
        // The handler touches adapter only when its message is handled later on the looper, so
        // creating the adapter after initData is still in time.
        adapter = new MyAdapter();
        mListView.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(BaoJiaActivity.this, BaoJiaDesActivity.class);
                intent.putExtra("oid", maps.get(i).get("oid"));
                startActivity(intent);
            }
        });

    }

    @Override
    protected void processLogic() {
    }

    private void initData() {
        // If getTicket throws, the method returns without sending any request, and the screen
        // keeps its layout text with an empty list.
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // A new random number is made on every call and sent as the "random" parameter.
        Random random = new Random();
        int anInt = random.nextInt();

        Map<String, String> map = new HashMap<>();
        map.put("ticket", ticket);
        map.put("random", anInt + "");
        // Nothing here changes pageIndex, so this always asks for page 1.
        map.put("idx", pageIndex + "");

        String url = "https://m.2.carapp.example/default/mine/find-" + fid + ".html?do=offers";
        MyUtils.getHttps(this, true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                json(response);
            }
        });
    }

    private void json(String response) {
        try {
            // optString returns an empty string for a missing key, so each label still shows its
            // fixed prefix or suffix text.
            JSONObject object = new JSONObject(response);
            JSONObject data = object.optJSONObject("data");

            no.setText("编号:" + data.optString("fkey"));
            time.setText(data.optString("atime"));
            name.setText(data.optString("cinfo1_text1"));
            des.setText(data.optString("cinfo1_text2"));
            color.setText(data.optString("cinfo2_text"));
            price.setText(data.optString("guide_text"));
            price1.setText(data.optString("wamt") + "万");
            num.setText("已有" + data.optString("ocnt") + "人报价");
            // Stored for MyAdapter.getView, where it picks the action shown on rows whose own stat
            // is "3".
            stat = data.optInt("stat");

            JSONObject ticker = data.optJSONObject("ticker");
            // lsec is in seconds; getTime converts it to milliseconds.
            long leaveSeconds = ticker.optLong("lsec");
            getTime(leaveSeconds);

            // Rows are appended to maps and never cleared, so each parsed response adds to the
            // list already shown.
            JSONArray list = data.optJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                JSONObject data1 = list.optJSONObject(i);
                // Each quote becomes a flat map: its own fields plus the user's name, head image
                // value and ttext are copied from the nested "user" object.
                Map<String, String> map = new HashMap<>();
                map.put("atime", data1.optString("atime"));
                JSONObject user = data1.optJSONObject("user");
                map.put("uname", user.optString("uname"));
                map.put("head", user.optString("head"));
                map.put("ttext", user.optString("ttext"));
                map.put("amt" , data1.optString("amt"));
                map.put("stat", data1.optString("stat"));
                map.put("oid", data1.optString("oid"));
                map.put("fid", data1.optString("fid"));
                map.put("uid", data1.optString("uid"));

                map.put("stat", data1.optString("stat"));
                maps.add(map);
            }
            // The handler ignores the message code; any message triggers the refresh.
            mHandler.sendEmptyMessage(100);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void findViewById() {
        no = (TextView) findViewById(R.id.baojia_acticity_no);
        time = (TextView) findViewById(R.id.baojia_acticity_time);
        name = (TextView) findViewById(R.id.baojia_acticity_name);
        des = (TextView) findViewById(R.id.baojia_acticity_des);
        color = (TextView) findViewById(R.id.baojia_acticity_color);
        price = (TextView) findViewById(R.id.baojia_acticity_price);
        price1 = (TextView) findViewById(R.id.baojia_acticity_price1);
        num = (TextView) findViewById(R.id.baojia_acticity_num);
        leaveTime = (TextView) findViewById(R.id.baojia_acticity_laeve_time);
        back = (ImageView) findViewById(R.id.baojia_acticity_back);
        mListView = (ListView) findViewById(R.id.baojia_acticity_myListView);
    }

    private void getTime(long time) {
        // Cancels an earlier timer so only one countdown writes to leaveTime.
        if (timer != null) {
            timer.cancel();
        }
        // For example, lsec 90 gives 90000 ms, and onTick then receives the remaining milliseconds
        // about once a second for MyUtils.fomatTime.
        timer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long l) {
                leaveTime.setText(MyUtils.fomatTime(l));
            }

            @Override
            public void onFinish() {
                // This runs when the time runs out, which is right after start when lsec is 0 or
                // less.
                leaveTime.setText("倒计时: 已结束");
            }
        };
        timer.start();
    }

    /**
     * Holds the views found once per inflated row; the holder is kept in the row's tag so recycled
     * rows skip findViewById.
     */
    class ViewHolder {
        public ImageView head;
        public TextView uname;
        public TextView atime;
        public TextView ttext;
        public TextView amt;
        public TextView baojia;
        public TextView isRenzheng;
        public TextView stat;
    }

    /**
     * Reads maps directly by position; the click listeners also index maps, not getItem.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return maps.size();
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
            ViewHolder holder;
            if (view == null) {
                // The row is inflated without a parent, so the ListView applies its own layout
                // params.
                view = LayoutInflater.from(BaoJiaActivity.this).inflate(R.layout.item_baojia_activity, null);
                holder = new ViewHolder();
                holder.amt = (TextView) view.findViewById(R.id.item_baojia_amt);
                holder.head = (ImageView) view.findViewById(R.id.item_baojia_head);
                holder.atime = (TextView) view.findViewById(R.id.item_baojia_atime);
                holder.uname = (TextView) view.findViewById(R.id.item_baojia_uname);
                holder.ttext = (TextView) view.findViewById(R.id.item_baojia_ttext);
                holder.isRenzheng = (TextView) view.findViewById(R.id.item_baojia_isRenzheng);
                holder.baojia = (TextView) view.findViewById(R.id.item_baojia_baojia);
                holder.stat = (TextView) view.findViewById(R.id.item_baojia_stat);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final Map<String, String> map = maps.get(i);
            if (map == null) return null;

            // Passes the row's "head" value and the target view to CircleImageView.getImg to fill
            // the avatar.
            CircleImageView.getImg(BaoJiaActivity.this, map.get("head"), holder.head);
            holder.uname.setText(map.get("uname"));
            holder.amt.setText("身份: " + map.get("ttext"));
            holder.ttext.setText("报价: " + map.get("amt") + " 万");
            holder.atime.setText(map.get("atime"));

            String stat = map.get("stat");
            // A recycled row may carry the visibility and click listener of another quote, so
            // every row starts hidden and inert before its own stat is applied.
            holder.stat.setVisibility(View.GONE);
            holder.baojia.setVisibility(View.GONE);
            holder.baojia.setOnClickListener(null);
            holder.baojia.setClickable(false);
            // With stat "2" the button shows as a label only; no click listener is attached.
            if ("2".equals(stat)) {
                holder.baojia.setVisibility(View.VISIBLE);
                holder.baojia.setText("报价信息");
            }
            // With stat "3" the status label shows. The button depends on the request stat: 20
            // shows a waiting text with no click, 30 opens GiveCarStyleActivity with this quote's
            // fid, and any other value hides the button again.
            if ("3".equals(stat)) {
                holder.baojia.setVisibility(View.VISIBLE);
                holder.stat.setVisibility(View.VISIBLE);
                if (BaoJiaActivity.this.stat == 20) {
                    holder.baojia.setText("等待取车信息");
                } else if (BaoJiaActivity.this.stat == 30) {
                    holder.baojia.setText("填写提车方式");
                    holder.baojia.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(BaoJiaActivity.this, GiveCarStyleActivity.class);
                            intent.putExtra("fid", map.get("fid"));
                            startActivity(intent);
                        }
                    });
                } else {
                    holder.baojia.setVisibility(View.GONE);
                }
            }

            // The listener is set on every bind so the avatar opens the profile of the quote now
            // shown in the row, using its uid.
            holder.head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(BaoJiaActivity.this, UserInforActivity.class);
                    intent.putExtra("uid", map.get("uid"));
                    startActivity(intent);
                }
            });
            return view;
        }
    }
}
