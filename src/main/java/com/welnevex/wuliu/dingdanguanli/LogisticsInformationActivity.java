/*
 * Shows a timeline of tracking entries for the order given by the oid, tid and rid intent extras.
 * The view setup runs during layout loading. A signed GET request then fetches the entries, Gson
 * parses them, and they are appended to a shared list that MyAdapter draws with connector lines.
 * Unless rid is "1", a track button opens FollowingDialog with the order id.
 */
package com.welnevex.wuliu.dingdanguanli;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.utils.MyUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

public class LogisticsInformationActivity extends BaseActivity implements View.OnClickListener {
    private ListView listView;
    /**
     * Tracking entries in display order, filled only by josndata and read by MyAdapter.
     */
    private List<LogisticsInformationBean.DataBean.DynamicsBean> list;
    private MyAdapter adapter;
    public String oid;
    public String tid;
    public String rid;


    private TextView tvTrack;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_logistics_information);
        oid = getIntent().getStringExtra("oid");
        tid = getIntent().getStringExtra("tid");
        rid = getIntent().getStringExtra("rid");
        // init() runs here so that tvTrack and the adapter exist before setListener and
        // processLogic use them.
        init();
    }

    @Override
    protected void setMainUI() {

    }

    private void init() {
        ((TextView) findViewById(R.id.tv_title)).setText("物流信息");
        listView = (ListView) findViewById(R.id.listview);
        list = new ArrayList<>();
        adapter = new MyAdapter(this);
        listView.setAdapter(adapter);
        tvTrack = (TextView) findViewById(R.id.tv_track);
        // An rid of "1" hides the track button; any other value shows it and attaches the click
        // listener.
        if (rid.equals("1")) {
            tvTrack.setVisibility(View.GONE);
        } else {
            tvTrack.setVisibility(View.VISIBLE);
            tvTrack.setOnClickListener(this);
        }
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        // tvTrack is found in init(), which runs from loadViewLayout, so this line depends on that
        // call having run first. The listener is attached even when the button is hidden, where it
        // cannot be clicked.
        tvTrack.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        getdata();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_track:
                Intent intent = new Intent(this, FollowingDialog.class);
                intent.putExtra("tid", "3");
                // The tracking dialog receives this order's oid under the key lid.
                intent.putExtra("lid", oid);
                startActivity(intent);
                break;
        }
    }

    private void getdata() {
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        // A fresh random value goes into both the signed parameter map and the URL.
        int i = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("ticket", ticket);
        map.put("random", i + "");
        map.put("tid", tid);
        map.put("oid", oid);
        // The sign is MyUtils.getMd5 over the same four values sent in the query string, so any
        // change to one side must be mirrored in the other.
        String url = "http://m.2.app.example/default/mine/carry.json?do=dynamics&tid=" + tid + "&oid=" + oid + "&ticket=" + ticket + "&random=" + i + "&sign=" + MyUtils.getMd5(map);
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        josndata(response);
                    }
                });
    }

    /**
     * Malformed JSON or a missing data or dynamics field returns without touching the list.
     * Otherwise the entries are appended, not replacing any earlier ones.
     */
    private void josndata(String res) {
        Gson gson = new GsonBuilder().create();
        LogisticsInformationBean bean;
        try {
            bean = gson.fromJson(res, LogisticsInformationBean.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return;
        }
        if (bean == null || bean.getData() == null || bean.getData().getDynamics() == null) {
            return;
        }
        list.addAll(bean.getData().getDynamics());
        adapter.notifyDataSetChanged();
    }

    class MyAdapter extends BaseAdapter {
        Context context;
        /**
         * A single holder field reused as scratch: every getView call reassigns it before use.
         */
        ViewHolder holder;

        public MyAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // A null or empty list reports zero rows.
            return list != null && list.size() > 0 ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        /**
         * Draws the timeline row. The first row hides its upper connector view1, uses the now icon
         * and shows view2 only when more rows follow. Later rows show view1 and use the before
         * icon. With three rows, row 0 has only view2, row 1 has both connectors, and row 2 has
         * only view1.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_logistics_information, null);
                holder.view1 = convertView.findViewById(R.id.view1);
                holder.view2 = convertView.findViewById(R.id.view2);
                holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.tvText = (TextView) convertView.findViewById(R.id.tv_text);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (position == 0) {
                holder.view1.setVisibility(View.INVISIBLE);
                holder.ivIcon.setImageResource(R.drawable.now);
                if (list != null && list.size() > 1)
                    holder.view2.setVisibility(View.VISIBLE);
                else holder.view2.setVisibility(View.GONE);
            } else {
                holder.view1.setVisibility(View.VISIBLE);
                holder.ivIcon.setImageResource(R.drawable.before);
                // the last item has no connector below it
                if (list.size() - 1 == position) {
                    holder.view2.setVisibility(View.GONE);
                } else {
                    holder.view2.setVisibility(View.VISIBLE);
                }
            }
            holder.tvText.setText(list.get(position).getContent());
            holder.tvTime.setText(list.get(position).getAtime());
            return convertView;
        }
    }

    /**
     * Caches the row's views in the row tag so findViewById runs once per inflated row.
     */
    class ViewHolder {
        View view1;
        View view2;
        ImageView ivIcon;
        TextView tvText;
        TextView tvTime;
    }
}
