/*
 * Lets the user pick a departure and a destination, sends them with a ticket to a line endpoint,
 * and lists the vacancies that come back, while the chosen car text is kept in shared preferences.
 * On activity creation and again on every resume, the fragment looks up its views, builds a fresh
 * adapter, requests the notice, binds the listeners and restores the car text. Picks come back
 * through onActivityResult by request code: 10 for departure, 20 for destination, 101 for car.
 * They fill the id fields that doPost requires. The query button's label works as the screen's
 * state: it decides whether a click posts a search or opens JingjiaTYActivity, and most other
 * clicks reset it to the query label.
 */
package com.welnevex.fragment.homefragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnevex.CarInforActivity;
import com.welnevex.QKWActivity;
import com.welnevex.R;
import com.welnevex.SpaceActivity;
import com.welnevex.base.BaseFragment;
import com.welnevex.fragment.HomeFragment;
import com.welnevex.fragment.addactivity.JingjiaTYActivity;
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

public class PriceFragment extends BaseFragment {
    private ImageView back;
    private ImageView repace;
    private TextView go;
    private TextView to;
    private TextView gonggao;
    private LinearLayout area;
    private LinearLayout car_msg;
    private TextView tv;
    private Button query;
    private ListView mListView;
    private RelativeLayout tishi;
    private RelativeLayout title;
    private LinearLayout more;

    private RelativeLayout yuji;
    private TextView yujiyunfei;
    private TextView haoshi;
    private View view;
    private MyAdapter adapter;
    /**
     * Result rows shared between json, which fills them, and MyAdapter, which reads them by
     * position. The list is emptied on every pause and at the start of every parse.
     */
    private List<Map<String, String>> maps = new ArrayList<>();

    private MyListener listener;

    /**
     * go_id and to_id are set only by onActivityResult and swapped by the replace button. doPost
     * sends nothing while either is empty.
     */
    private String go_string;       //出发地名字
    private String go_id;           //出发地ID
    private String to_string;
    private String to_id;
    /**
     * Assigned only when the host context implements HomeFragment.MyCallBack; otherwise it stays
     * null.
     */
    private HomeFragment.MyCallBack callback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof HomeFragment.MyCallBack) {
            callback = (HomeFragment.MyCallBack) context;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_price, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume builds a new adapter over the same maps list, which onPause has just
        // emptied, so no rows show until a new query succeeds.
        findViewById();
        tishi.setVisibility(View.GONE);
        title.setVisibility(View.GONE);
        yuji.setVisibility(View.GONE);
        adapter = new MyAdapter();
        mListView.setAdapter(adapter);
        initData();
        setListener();
        chexkData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Empties the rows on pause; because the adapter is not notified here, the next adapter
        // set in onResume is what makes the list show the empty state.
        maps.clear();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViewById();
        // The two place texts are cleared only here, not in onResume; the id fields keep their
        // values either way.
        go.setText("");
        to.setText("");
        tishi.setVisibility(View.GONE);
        title.setVisibility(View.GONE);
        yuji.setVisibility(View.GONE);
        adapter = new MyAdapter();
        mListView.setAdapter(adapter);
        initData();
        setListener();
        chexkData();
    }

    /**
     * Restores the car text from key "carinfor" in the "car_infor_price" preferences. An empty or
     * absent value leaves the text as it is.
     */
    private void chexkData() {
        SharedPreferences sp = getActivity().getSharedPreferences("car_infor_price", Context.MODE_PRIVATE);
        String result = sp.getString("carinfor", "");
        if (!TextUtils.isEmpty(result)) {
            tv.setText(result);
        }
    }

    /**
     * Requests the line endpoint with both ids set to "0" only to read the "notice" string into
     * gonggao. If getting the ticket throws, it returns before any request; network errors are
     * ignored.
     */
    private void initData() {
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        Random random = new Random();
        // A new random int per request is sent as "random"; nextInt() spans the whole int range,
        // so the value can be negative.
        int rand = random.nextInt();
        Map<String, String> map = new HashMap<String, String>();
        map.put("frid", "0");
        map.put("random", rand + "");
        map.put("trid", "0");
        String url = "https://m.2.api-host.example/default/exp/line.html?ticket=" + ticket;
        MyUtils.jSON(getActivity(), true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    JSONObject data = object.optJSONObject("data");
                    String notice = data.optString("notice");
                    gonggao.setText(notice);
                    // Only affects link spans inside the notice text, not its plain text colour.
                    gonggao.setLinkTextColor(getResources().getColor(R.color.blue));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * One shared MyListener serves all seven clickable views and tells them apart by view id.
     */
    private void setListener() {
        listener = new MyListener();
        back.setOnClickListener(listener);
        repace.setOnClickListener(listener);
        go.setOnClickListener(listener);
        to.setOnClickListener(listener);
        query.setOnClickListener(listener);
        car_msg.setOnClickListener(listener);
        more.setOnClickListener(listener);
    }

    private class MyListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            // Reads the trimmed texts before the switch, so the replace case swaps what is
            // currently shown, not older field values.
            go_string = go.getText().toString().trim();
            to_string = to.getText().toString().trim();

            switch (view.getId()) {
                case R.id.price_fragment_back:
                    // Passes 300 to the host callback, then hides the results and resets the
                    // button to its query state.
                    callback.getPostion(300);
                    mListView.setVisibility(View.GONE);
                    title.setVisibility(View.GONE);
                    query.setText("查询");
                    query.setBackgroundColor(getResources().getColor(R.color.blue));
                    yuji.setVisibility(View.GONE);
                    break;
                case R.id.price_fragment_go:
                    // Request code 10 marks the SpaceActivity result as the departure in
                    // onActivityResult; 20 below marks the destination.
                    startActivityForResult(new Intent(getActivity(), SpaceActivity.class), 10);
                    mListView.setVisibility(View.GONE);
                    title.setVisibility(View.GONE);
                    query.setText("查询");
                    query.setBackgroundColor(getResources().getColor(R.color.blue));
                    yuji.setVisibility(View.GONE);
                    break;
                case R.id.price_fragment_to:
                    startActivityForResult(new Intent(getActivity(), SpaceActivity.class), 20);
                    mListView.setVisibility(View.GONE);
                    title.setVisibility(View.GONE);
                    query.setText("查询");
                    query.setBackgroundColor(getResources().getColor(R.color.blue));
                    yuji.setVisibility(View.GONE);
                    break;
                case R.id.price_fragment_replace:
                    // Texts and ids are swapped together so each id stays with its label: go
                    // "A"/id "5" and to "B"/id "9" become go "B"/"9" and to "A"/"5".
                    String tempString = new String(go_string);
                    go_string = new String(to_string);
                    to_string = new String(tempString);
                    String tempId = go_id;
                    go_id = to_id;
                    to_id = tempId;
                    go.setText(go_string);
                    to.setText(to_string);
                    mListView.setVisibility(View.GONE);
                    title.setVisibility(View.GONE);
                    query.setText("查询");
                    query.setBackgroundColor(getResources().getColor(R.color.blue));
                    yuji.setVisibility(View.GONE);
                    break;
                case R.id.price_fragment_query:
                    // The label decides the action: the query label posts a search, while either
                    // label set by mHandler opens JingjiaTYActivity with "bid" 1.
                    if ("查询".equals(query.getText().toString())) {
                        doPost();
                        // The notice area is hidden as soon as the query is clicked, even when
                        // doPost stops at a missing id.
                        area.setVisibility(View.GONE);
                    } else {
                        Intent i = new Intent(getActivity(), JingjiaTYActivity.class);
                        i.putExtra("bid", 1);
                        startActivity(i);
                    }
                    break;
                case R.id.price_fragment_more:
                    startActivity(new Intent(getActivity(), CarActivity.class));
                    mListView.setVisibility(View.GONE);
                    title.setVisibility(View.GONE);
                    query.setText("查询");
                    query.setBackgroundColor(getResources().getColor(R.color.blue));
                    yuji.setVisibility(View.GONE);
                    break;
                case R.id.price_fragment_message_car:
                    Intent intent = new Intent(getActivity(), CarInforActivity.class);
                    intent.putExtra("i", 4);
                    // Request code 101 routes the CarInforActivity result to the car text and its
                    // stored preference.
                    startActivityForResult(intent, 101);
                    query.setText("查询");
                    query.setBackgroundColor(getResources().getColor(R.color.blue));
                    mListView.setVisibility(View.GONE);
                    title.setVisibility(View.GONE);
                    yuji.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Gets the ticket first and returns on failure. It then checks the departure id before the
     * destination id, so with both missing only the departure toast shows.
     */
    private void doPost() {
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        Random random = new Random();
        int rand = random.nextInt();
        if (TextUtils.isEmpty(go_id)) {
            MyUtils.titleToast(getActivity(), "请选择出发地");
        } else if (TextUtils.isEmpty(to_id)) {
            MyUtils.titleToast(getActivity(), "请选择目的地");
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("frid", go_id);
            map.put("random", rand + "");
            map.put("trid", to_id);
            String url = "https://m.2.api-host.example/default/exp/line.html?ticket=" + ticket;
            MyUtils.jSON(getActivity(), true, map, url, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(String response, int id) {
                    // The raw body is handed to json, which fills maps and drives the view changes
                    // through mHandler.
                    json(response);
                }
            });
        }
    }

    /**
     * Clears maps, then rebuilds them only when "data" has a "vacancys" array; without that array
     * nothing else changes. A JSONException is printed and leaves maps empty.
     */
    private void json(final String response) {
        maps.clear();
        try {
            JSONObject obj = new JSONObject(response);
            JSONObject data = obj.optJSONObject("data");
            JSONArray vacancys = data.optJSONArray("vacancys");
            if (vacancys != null) {
                JSONObject line = data.optJSONObject("line");
                String frtext = line.optString("frtext");                   //出发地名称
                String trtext = line.optString("trtext");                   //目的地名称
                String frid = line.optString("frid");                       //出发地ID
                String trid = line.optString("trid");                       //目的地ID
                String rate = line.optString("rate");                       //预计运费
                String time = line.optString("time");                       //耗时
                // A rate of exactly "0.00" or a time of exactly "0 小时" is replaced by the
                // placeholder "暂无"; any other value is shown as received.
                yujiyunfei.setText("预计运费: ￥" + (rate.equals("0.00") ? "暂无" : rate));
                haoshi.setText("耗时: " + (time.equals("0 小时") ? "暂无" : time));

                // Every row copies the line's names and ids alongside its own vacancy fields, so a
                // row click can build its request from the row alone.
                for (int i = 0; i < vacancys.length(); i++) {
                    JSONObject object = vacancys.optJSONObject(i);
                    Map<String, String> map = new HashMap<>();
                    map.put("no", object.optString("vid"));
                    map.put("time", object.optString("atime"));
                    map.put("go", frtext);
                    map.put("to", trtext);
                    map.put("go_id", frid);
                    map.put("to_id", trid);
                    map.put("num", object.optString("lefts"));
                    map.put("tid", object.optString("tid"));
                    map.put("stime", object.optString("stime"));
                    map.put("etime", object.optString("etime"));
                    map.put("price", object.optString("price"));
                    map.put("leave", object.optString("ltime"));
                    maps.add(map);
                }
                // Message 100 is sent for every result. For an empty array message 99 follows it
                // and the hint view is shown.
                mHandler.sendEmptyMessage(100);
                // For an empty array, both messages are queued in order: 100 first shows the title
                // and sets "现在报价", then 99 hides the title again and sets "现在下单". Either label
                // makes the next query click open JingjiaTYActivity.
                if (vacancys.length() == 0) {
                    title.setVisibility(View.GONE);
                    tishi.setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessage(99);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it runs messages on the looper of the
     * thread that creates the fragment; json's view changes go through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    title.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                    mListView.setVisibility(View.VISIBLE);
                    yuji.setVisibility(View.VISIBLE);
                    query.setText("现在报价");
                    query.setBackgroundColor(getResources().getColor(R.color.green));
                    break;

                case 99:
                    title.setVisibility(View.GONE);
                    yuji.setVisibility(View.VISIBLE);
                    query.setText("现在下单");
                    query.setBackgroundColor(getResources().getColor(R.color.green));
                    break;
            }
        }
    };

    /**
     * Looks up every view in the layout inflated in onCreateView, so it must run after that method
     * has set view.
     */
    private void findViewById() {
        back = (ImageView) view.findViewById(R.id.price_fragment_back);
        repace = (ImageView) view.findViewById(R.id.price_fragment_replace);
        go = (TextView) view.findViewById(R.id.price_fragment_go);
        to = (TextView) view.findViewById(R.id.price_fragment_to);
        gonggao = (TextView) view.findViewById(R.id.price_fragment_gonggao);  //公告
        area = (LinearLayout) view.findViewById(R.id.price_fragment_gonggao_area);
        car_msg = (LinearLayout) view.findViewById(R.id.price_fragment_message_car);
        tv = (TextView) view.findViewById(R.id.price_fragment_carinfor);
        query = (Button) view.findViewById(R.id.price_fragment_query);
        mListView = (ListView) view.findViewById(R.id.price_fragment_myListView);
        tishi = (RelativeLayout) view.findViewById(R.id.price_fragment_tishi);
        title = (RelativeLayout) view.findViewById(R.id.price_fragment_title);
        more = (LinearLayout) view.findViewById(R.id.price_fragment_more);
        yuji = (RelativeLayout) view.findViewById(R.id.yuji);
        yujiyunfei = (TextView) view.findViewById(R.id.yuji_yunfei);
        haoshi = (TextView) view.findViewById(R.id.haoshi);
    }

    /**
     * A result with null data is ignored. Otherwise the "result" extra is applied by request code,
     * and for places the "rid" extra becomes the id that doPost sends.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            String result = data.getStringExtra("result");
            if (requestCode == 10) {
                go_string = new String(result);
                go_id = data.getStringExtra("rid");
                go.setText(go_string);
            }
            if (requestCode == 20) {
                to_string = new String(result);
                to_id = data.getStringExtra("rid");
                to.setText(to_string);
            }
            if (requestCode == 101) {
                // Looks the car text view up again in the inflated layout before setting it.
                tv = (TextView) view.findViewById(R.id.price_fragment_carinfor);
                tv.setText(result);
                SharedPreferences sp = getActivity().getSharedPreferences("car_infor_price", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                edit.putString("carinfor", result);
                // commit writes synchronously, so the value is stored before chexkData reads it on
                // the resume that follows.
                edit.commit();
            }
        }
    }

    /**
     * Holds one row's text views so a recycled row view can be refilled without searching its
     * layout again.
     */
    class ViewHolder {
        public TextView no;
        public TextView time;
        public TextView go;
        public TextView to;
        public TextView carMode;
        public TextView num;
        public TextView stime;
        public TextView etime;
        public TextView price;
        public TextView leaveTime;
    }

    /**
     * Shows one row per entry in maps, read by position.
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
            final ViewHolder vh;
            // A new row is inflated only when there is no recycled view; otherwise the holder
            // stored in its tag is reused.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_price_fragment, null);
                vh = new ViewHolder();
                vh.time = (TextView) view.findViewById(R.id.item_price_fragment_time);
                view.setTag(vh);

            } else {
                vh = (ViewHolder) view.getTag();
            }

            final Map<String, String> map = maps.get(i);
            if (map == null) {
                return null;
            } else {
                vh.no.setText("NO." + map.get("no"));
                vh.time.setText(map.get("time"));
                vh.go.setText(map.get("go"));
                vh.to.setText(map.get("to"));
                String s = map.get("tid");
                // Car type codes "1" to "4" become display names, for example "3" becomes "轿车".
                // Any other code is shown as received. The mapped names are not digits, so at most
                // one branch matches.
                if ("1".equals(s)) {
                    s = "SUV";
                }
                if ("2".equals(s)) {
                    s = "大型SUV";
                }
                if ("3".equals(s)) {
                    s = "轿车";
                }
                if ("4".equals(s)) {
                    s = "特种车";
                }

                vh.carMode.setText("空位车型: " + s);
                vh.num.setText("剩余空位: " + map.get("num"));
                vh.stime.setText("出发时间: " + map.get("stime"));
                vh.etime.setText("到达时间: " + map.get("etime"));
                vh.price.setText("空位价格: " + map.get("price"));
                vh.leaveTime.setText("剩余时间: " + map.get("leave"));
                // A new listener is set on every bind, capturing that position's map, so a
                // recycled view always opens QKWActivity with the row it currently shows. The
                // row's "no" value is sent as "vid".
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(getActivity(), QKWActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("go", map.get("go"));
                        bundle.putString("to", map.get("to"));
                        bundle.putString("go_id", map.get("go_id"));
                        bundle.putString("to_id", map.get("to_id"));
                        bundle.putString("time", map.get("time"));
                        bundle.putString("tid", map.get("tid"));
                        bundle.putString("vid", map.get("no"));
                        i.putExtra("text", bundle);
                        startActivity(i);
                    }
                });
            }
            return view;
        }
    }

}
