/*
 * After a publish, shows listings related to the one just published, fetched from the server. The
 * intent supplies fid or sid: a non-zero fid selects the car-source request and rows with a
 * salesperson count, otherwise the search request and search rows. loadViewLayout binds views,
 * reads the extras, attaches MyAdapter to an empty list, then calls initData to send a signed
 * request. json parses the reply into lists of string maps and posts a message whose handler
 * refreshes the adapter. Tapping a row opens a detail screen and finishes this one; back and home
 * both return to MainActivity at position 0.
 */
package com.welnevex;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnevex.base.BaseActivity;
import com.welnevex.fragment.addactivity.xiaoche.DesXiaocheActivity;
import com.welnevex.fragment.addactivity.xunche.DesJJXunCheActivity;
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

/**
 * 添加页的返回界面
 */
public class AddSuccessActivity extends BaseActivity {
    private ImageView back;
    private TextView home, title, push_num;
    private MyListView listView;
    private MyAdapter adapter;
    /**
     * Shared between json, which appends one map per related item, and MyAdapter, which reads
     * them; the keys in each map depend on the fid/sid mode.
     */
    private List<Map<String, String>> lists;
    private LinearLayout push;

    /**
     * fid and sid use 0 for absent; a non-zero fid takes priority everywhere over sid.
     * salesmen_cnt is filled from the response only in fid mode.
     */
    private int fid = 0, sid = 0, salesmen_cnt = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_add_success);
        findView();
        // The list must exist before the adapter is attached, because getCount reads its size.
        lists = new ArrayList<>();
        if (getIntent().hasExtra("fid")) {
            fid = getIntent().getIntExtra("fid", 0);
        }
        if (getIntent().hasExtra("sid")) {
            sid = getIntent().getIntExtra("sid", 0);
        }
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        initData();
    }

    @Override
    protected void setMainUI() {

    }

    private void findView() {
        back = (ImageView) findViewById(R.id.activity_add_success_back);
        home = (TextView) findViewById(R.id.activity_add_success_home);
        title = (TextView) findViewById(R.id.activity_add_success_title);
        push_num = (TextView) findViewById(R.id.activity_add_success_push_num);
        listView = (MyListView) findViewById(R.id.activity_add_success_listview);
        push = (LinearLayout) findViewById(R.id.activity_add_success_push);
    }

    @Override
    protected void setListener() {
        // Back and home do the same thing. FLAG_ACTIVITY_CLEAR_TOP removes any activities above an
        // existing MainActivity in the task, this one included.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddSuccessActivity.this, MainActivity.class);
                intent.putExtra("position", 0);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddSuccessActivity.this, MainActivity.class);
                intent.putExtra("position", 0);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void processLogic() {

    }

    /**
     * The ticket is read only when the "ket" entry in the "user" preferences is non-empty;
     * otherwise it stays "" and the request still goes out with an empty ticket. If reading it
     * throws, no request is sent and the list stays empty.
     */
    private void initData() {
        String ticket = "";
        try {
            String ket = this.getSharedPreferences("user", MODE_PRIVATE).getString("ket", "");
            if (!"".equals(ket)) {
                ticket = MyUtils.getTicket(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        int i = random.nextInt();
        //Md5签名
        Map<String, String> map = new HashMap<String, String>();
        // The signed map holds the same values that go into the URL query. For example, fid 12 and
        // random -5 with no ticket gives the map {fid:"12", random:"-5", ticket:""} and the URL
        // ...find.json?do=published&fid=12&ticket=&random=-5&sign= followed by getMd5 of that map.
        if (fid != 0) {
            map.put("fid", fid + "");
        } else if (sid != 0) {
            map.put("sid", sid + "");
        }
        map.put("random", i + "");
        map.put("ticket", ticket);
        String url = null;
        // The endpoint follows the same fid test as the map above, so with both ids 0 the request
        // goes to the sell endpoint with sid=0.
        if (fid != 0) {
            url = "http://m.2.carplatform.example/default/bss/find.json?do=published&fid=" + fid +
                    "&ticket=" + ticket + "&random=" + i +
                    "&sign=" +
                    MyUtils.getMd5(map);
        } else {
            url = "http://m.2.carplatform.example/default/bss/sell.json?do=published&sid=" + sid +
                    "&ticket=" + ticket + "&random=" + i +
                    "&sign=" +
                    MyUtils.getMd5(map);
        }
        // onError is empty, so a failed request leaves the list empty with no message.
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

    /**
     * A missing data object, or in fid mode a missing salesmen_cnt, throws JSONException, which is
     * caught before any rows are added. In fid mode the push-count bar is shown with the count and
     * the title reads as car sources; otherwise the bar is hidden and the title reads as searches.
     */
    private void json(String response) {

        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject data = jsonObject.getJSONObject("data");
            if (fid != 0) {
                salesmen_cnt = data.getInt("salesmen_cnt");
                push.setVisibility(View.VISIBLE);
                push_num.setText(salesmen_cnt + "");
                title.setText("相关车源");
            } else {
                push.setVisibility(View.GONE);
                title.setText("相关寻车");
            }
            JSONArray likes = data.optJSONArray("likes");
            for (int i = 0; i < likes.length(); i++) {
                JSONObject object = likes.optJSONObject(i);
                Map<String, String> map = new HashMap<String, String>();
                if (fid != 0) {
                    map.put("sid", object.optString("sid"));
                    map.put("wamt", object.optString("wamt"));
                    map.put("uid", object.optString("uid"));
                    map.put("uname", object.optString("uname"));
                    map.put("utid", object.optString("utid"));
                    map.put("area", object.optString("area"));
                } else {
                    map.put("fid", object.optString("fid"));
                    map.put("tid", object.optString("tid"));
                    map.put("ertext", object.optString("ertext"));
                }
                // cinfo1 positions 1 and 2 give name and model; cinfo2 positions 0 and 1 are
                // joined, e.g. ["A","B"] becomes "A/B". A missing array throws, ending the loop
                // before the refresh message, so rows already added are not shown by this call.
                JSONArray cinfo1 = object.getJSONArray("cinfo1");
                map.put("car_name", cinfo1.get(1) + "");
                map.put("car_model", cinfo1.get(2) + "");
                JSONArray cinfo2 = object.getJSONArray("cinfo2");
                map.put("car_color", cinfo2.get(0) + "/" + cinfo2.get(1));
                map.put("ord", object.optString("ord"));
                map.put("guide", object.optString("guide"));
                lists.add(map);

            }
            // The handler ignores the message code and only refreshes the adapter.
            mHanlder.sendEmptyMessage(100);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Created during construction on the main thread, so it is bound to the main looper and
     * notifyDataSetChanged runs on the UI thread.
     */
    private Handler mHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {


            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Reads lists for its rows and the outer fid to choose the row layout and the detail screen.
     */
    private class MyAdapter extends BaseAdapter {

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
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(AddSuccessActivity.this).inflate(R.layout.item_add_success_listview, null);

                viewHolder = new ViewHolder();
                viewHolder.name = (TextView) convertView.findViewById(R.id.item_add_success_listview_name);
                viewHolder.style = (TextView) convertView.findViewById(R.id.item_add_success_listview_style);
                viewHolder.color = (TextView) convertView.findViewById(R.id.item_add_success_listview_color);
                viewHolder.cheyuan_price = (TextView) convertView.findViewById(R.id.item_add_success_listview_cheyuan_price);
                viewHolder.cheyuan_space = (TextView) convertView.findViewById(R.id.item_add_success_listview_cheyuan_space);
                viewHolder.cheyuan_person = (TextView) convertView.findViewById(R.id.item_add_success_listview_cheyuan_person);
                viewHolder.cheyuan_identity = (TextView) convertView.findViewById(R.id.item_add_success_listview_cheyuan_identity);
                viewHolder.cheyuan_time = (TextView) convertView.findViewById(R.id.item_add_success_listview_cheyuan_time);
                viewHolder.cheyuan_area = (LinearLayout) convertView.findViewById(R.id.item_add_success_listview_cheyuan_area);//车源
                viewHolder.xunche_time = (TextView) convertView.findViewById(R.id.item_add_success_listview_xunche_time);
                viewHolder.xunche_space = (TextView) convertView.findViewById(R.id.item_add_success_listview_xunche_space);
                // The holder is stored on the view, so a recycled convertView skips the
                // findViewById lookups.
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final Map<String, String> map = lists.get(position);
            viewHolder.name.setText(map.get("car_name"));
            viewHolder.style.setText(map.get("car_model"));
            viewHolder.color.setText(map.get("car_color"));
            // Car-source rows need wamt and utid to be numeric text: wamt "125000" shows as
            // "12.5万", and an empty value throws NumberFormatException.
            if (fid != 0) {
                viewHolder.cheyuan_area.setVisibility(View.VISIBLE);
                viewHolder.xunche_time.setVisibility(View.GONE);
                viewHolder.xunche_space.setVisibility(View.GONE);
                viewHolder.cheyuan_price.setText(Double.parseDouble(map.get("wamt")) / 10000 + "万");
                viewHolder.cheyuan_space.setText("销" + map.get("area"));
                viewHolder.cheyuan_person.setText(map.get("uname"));
                MyUtils.setUserType(Integer.parseInt(map.get("utid")), viewHolder.cheyuan_identity);
                viewHolder.cheyuan_time.setText(map.get("ord"));
            } else {
                viewHolder.cheyuan_area.setVisibility(View.GONE);
                viewHolder.xunche_time.setVisibility(View.VISIBLE);
                viewHolder.xunche_space.setVisibility(View.VISIBLE);
                viewHolder.xunche_space.setText("上牌地：" + map.get("ertext"));
                viewHolder.xunche_time.setText(map.get("ord"));
            }
            // The listener is set again on each call because views are recycled, and it captures
            // this position's map. The detail screen receives the row's id as a String extra, as
            // read by optString.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AddSuccessActivity.this.fid!=0){
                        Intent intent = new Intent(AddSuccessActivity.this, DesXiaocheActivity.class);
                        intent.putExtra("sid",map.get("sid"));
                        startActivity(intent);
                        finish();
                    }else{
                        Intent intent = new Intent(AddSuccessActivity.this, DesJJXunCheActivity.class);
                        intent.putExtra("fid",map.get("fid"));
                        startActivity(intent);
                        finish();
                    }

                }
            });
            return convertView;
        }

        /**
         * Holds the looked-up child views of one row so recycled rows reuse them.
         */
        class ViewHolder {
            public TextView name, style, color, cheyuan_price, cheyuan_space, cheyuan_person, cheyuan_identity, cheyuan_time;
            public TextView xunche_space, xunche_time;
            public LinearLayout cheyuan_area;
        }
    }
}
