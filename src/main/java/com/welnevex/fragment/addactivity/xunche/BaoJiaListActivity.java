/*
 * Shows a paged, pull-to-refresh list loaded from one of two signed JSON endpoints, chosen by the
 * "kind" intent extra: "1" queries find.json by fid, "2" queries sell.json by sid. Each loader
 * signs its query, sends a GET, and parses the response's "data" array into string maps appended
 * to the shared lists. On success it posts to mHanlder, which redraws the adapter, ends the
 * refresh and hides the empty view. The shared page counter idx is reset by pull-down, raised by
 * pull-up and lowered again on a network error, and MyAdapter draws each row according to kind.
 */
package com.welnevex.fragment.addactivity.xunche;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnevex.R;
import com.welnevex.utils.CircleImageView;
import com.welnevex.utils.MyUtils;
import com.zhy.http.okhttp.OkHttpUtils;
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
 * 报价列表
 */
public class BaoJiaListActivity extends AppCompatActivity {
    private ImageView back;
    private TextView title;
    private PullToRefreshListView listView;
    private LinearLayout nocontent;

    /**
     * Page number sent as the idx query value, starting at 1. If a request for page 3 fails,
     * onError drops it back to 2, so the next pull-up asks for page 3 again.
     */
    private int idx = 1;
    /**
     * Rows shared by both parsers and MyAdapter; each map holds the string fields copied from one
     * JSON element. Pages are appended, and only a pull-down clears it.
     */
    private List<Map<String, String>> lists;
    private MyAdapter adapter;
    private Intent intent;
    //信息标识
    private String kind;
    /**
     * Sent only when kind is "1"; sid is sent only when kind is "2".
     */
    private String fid;
    private String sid;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baojia_list);
        // The list must exist before the adapter is attached, since getCount reads it as soon as
        // the ListView binds.
        lists = new ArrayList<>();
        initids();
        setListener();
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        // The first load runs here, after the adapter is set. A kind other than "1" or "2" makes
        // no request.
        intent=getIntent();
        kind=intent.getStringExtra("kind");
        if(kind.equals("1")){
            fid=intent.getStringExtra("fid");
            initBaoJiaData();
        }else if(kind.equals("2")){
            sid=intent.getStringExtra("sid");
            initDingGouData();
        }

    }

    private void initids() {
        back = (ImageView) findViewById(R.id.baojia_activity_list_back);
        title = (TextView) findViewById(R.id.baojia_activity_list_title);
        listView = (PullToRefreshListView) findViewById(R.id.baojia_activity_list_mPullToRefreshListView);
        nocontent = (LinearLayout) findViewById(R.id.baojia_activity_list_nocontent);
    }

    private void setListener() {
        // Text shown by the pull-to-refresh header while it is pulled, refreshing or ready to
        // release.
        ILoadingLayout lable = listView.getLoadingLayoutProxy();
        lable.setPullLabel("下拉刷新数据");
        lable.setRefreshingLabel("正在刷新数据中...");
        lable.setReleaseLabel("放开以刷新数据");
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(
                        BaoJiaListActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                listView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        "最后更新:" + label);
                // Pull-down restarts at page 1 and empties the rows before reloading, so the new
                // first page replaces the old rows instead of being appended after them.
                idx = 1;
                lists.clear();
                adapter.notifyDataSetChanged();
                if(kind.equals("1")){
                    initBaoJiaData();
                }else if(kind.equals("2")){
                    initDingGouData();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The counter is raised before the request, so the loader below asks for the next
                // page.
                idx++;
                if(kind.equals("1")){
                    initBaoJiaData();
                }else if(kind.equals("2")){
                    initDingGouData();
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initBaoJiaData() {
        String def_uid = null, auth = null;
        // If no ticket can be read, the method returns without sending any request.
        try {
            def_uid = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // A fresh random value goes into each request. The four query values (ticket, random, fid,
        // idx) are hashed together by MyUtils.getMd5, and the result is sent as sign next to those
        // same values.
        Random r = new Random();
        int i1 = r.nextInt();
        Map<String, String> map = new HashMap<String, String>();
        map.put("ticket", def_uid);
        map.put("random", i1 + "");
        map.put("fid", fid + "");
        map.put("idx", idx + "");
        auth = MyUtils.getMd5(map);
        String url = "https://m.2.carlist.example/" + "default/bss/find.json?do=offers" + "&fid=" + fid + "&idx=" + idx + "&ticket=" + def_uid + "&random=" + i1 + "&sign=" + auth;
        OkHttpUtils.get().url(url).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Undoes the pull-up increment so a failed page is not skipped. Page 1 is
                        // never lowered to 0.
                        if (idx > 1) idx--;
                        listView.onRefreshComplete();
                        Toast.makeText(BaoJiaListActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The body is passed on as a raw string; all parsing happens in
                        // jsonBaoJia.
                        jsonBaoJia(response);
                    }
                });
    }

    private void jsonBaoJia(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            JSONArray data = obj.optJSONArray("data");
            // An empty or missing "data" array means no more rows. With rows already shown, a
            // toast reports that everything is loaded; with none, the empty view is shown instead.
            if (data == null || data.length() == 0) {
                if (lists.size() > 0) {
                    Toast.makeText(this, "已加载全部数据", Toast.LENGTH_SHORT).show();
                } else {
                    nocontent.setVisibility(View.VISIBLE);
                }
                listView.onRefreshComplete();
            } else {
                // Copies each offer into a flat map. Fields under the nested "user" object sit
                // beside the top-level fields. Android's optString returns "" for a missing key
                // and the text "null" for a JSON null, which is why the adapter compares rtext
                // with "null".
                for (int i = 0; i < data.length(); i++) {
                    JSONObject jsonObject = data.optJSONObject(i);
                    Map<String, String> map = new HashMap<>();
                    map.put("oid", jsonObject.optString("oid"));
                    JSONObject user = jsonObject.optJSONObject("user");
                    map.put("uid", user.optString("uid"));
                    map.put("tid", user.optString("tid"));
                    map.put("uname", user.optString("uname"));
                    map.put("head", user.optString("head"));
                    map.put("rtext", user.optString("rtext"));
                    map.put("unit",jsonObject.optString("unit"));
                    map.put("mut",jsonObject.optString("mut"));
                    map.put("mtime",jsonObject.optString("mtime"));
                    map.put("stat",jsonObject.optString("stat"));
                    lists.add(map);
                }
                // The message number is not checked by mHanlder; any message triggers the redraw.
                mHanlder.sendEmptyMessage(100);
            }
        } catch (JSONException e) {
            // A malformed body leaves the rows as they were and only stops the refresh animation.
            e.printStackTrace();
            listView.onRefreshComplete();
        }

    }

    /**
     * Mirrors initBaoJiaData, but signs and sends sid to sell.json instead of fid to find.json.
     */
    private void initDingGouData() {
        String def_uid = null, auth = null;
        try {
            def_uid = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random r = new Random();
        int i1 = r.nextInt();
        Map<String, String> map = new HashMap<String, String>();
        map.put("ticket", def_uid);
        map.put("random", i1 + "");
        map.put("sid", sid + "");
        map.put("idx", idx + "");
        auth = MyUtils.getMd5(map);
        String url = "https://m.2.carlist.example/" + "default/bss/sell.json?do=offers" + "&sid=" + sid + "&idx=" + idx + "&ticket=" + def_uid + "&random=" + i1 + "&sign=" + auth;
        OkHttpUtils.get().url(url).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Same page rollback as in the other loader.
                        if (idx > 1) idx--;
                        listView.onRefreshComplete();
                        Toast.makeText(BaoJiaListActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        jsonDingGou(response);
                    }
                });
    }

    private void jsonDingGou(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            JSONArray data = obj.optJSONArray("data");
            if (data == null || data.length() == 0) {
                if (lists.size() > 0) {
                    Toast.makeText(this, "已加载全部数据", Toast.LENGTH_SHORT).show();
                } else {
                    nocontent.setVisibility(View.VISIBLE);
                }
                listView.onRefreshComplete();
            } else {
                // Same row layout as jsonBaoJia, except a purchase count "cnt" replaces the "unit"
                // and "mut" fields.
                for (int i = 0; i < data.length(); i++) {
                    JSONObject jsonObject = data.optJSONObject(i);
                    Map<String, String> map = new HashMap<>();
                    map.put("oid", jsonObject.optString("oid"));
                    JSONObject user = jsonObject.optJSONObject("user");
                    map.put("uid", user.optString("uid"));
                    map.put("tid", user.optString("tid"));
                    map.put("uname", user.optString("uname"));
                    map.put("head", user.optString("head"));
                    map.put("rtext", user.optString("rtext"));//地区
                    map.put("cnt",jsonObject.optString("cnt"));//购买数量
                    map.put("mtime",jsonObject.optString("mtime"));
                    map.put("stat",jsonObject.optString("stat"));//是否取消订单

                    lists.add(map);
                }
                mHanlder.sendEmptyMessage(100);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            listView.onRefreshComplete();
        }

    }

    /**
     * Created while the activity is constructed, so it handles messages on the main thread. Any
     * message redraws the list, ends the refresh and hides the empty view.
     */
    private Handler mHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            adapter.notifyDataSetChanged();
            listView.onRefreshComplete();
            nocontent.setVisibility(View.GONE);
        }
    };

    /**
     * Reads lists directly, so every change to it must be followed by notifyDataSetChanged, as the
     * pull-down handler and mHanlder do.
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
            ViewHolder vh;
            // New rows are inflated once, and their child views are cached in a ViewHolder stored
            // as the tag. Recycled rows reuse that holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(BaoJiaListActivity.this).inflate(R.layout.item_baojia_activity_list, null);
                vh = new ViewHolder();
                vh.staus = (ImageView) convertView.findViewById(R.id.item_baojia_activity_list_status);
                vh.icon = (ImageView) convertView.findViewById(R.id.item_baojia_activity_list_icon);
                vh.image = (ImageView) convertView.findViewById(R.id.item_baojia_activity_list_image);
                vh.user = (TextView) convertView.findViewById(R.id.item_baojia_activity_list_user);
                vh.type = (TextView) convertView.findViewById(R.id.item_baojia_activity_list_type);
                vh.content = (TextView) convertView.findViewById(R.id.item_baojia_activity_list_content);
                vh.time = (TextView) convertView.findViewById(R.id.item_baojia_activity_list_time);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            Map<String, String> map = lists.get(position);
            CircleImageView.getImg(BaoJiaListActivity.this, map.get("head"), vh.icon);
            String rtext=map.get("rtext");
            // A JSON null region comes through as the text "null". In that case only the name is
            // shown; otherwise the region is added in parentheses, e.g. "Wang(Beijing)".
            if ("null".equals(rtext)){
                vh.user.setText(map.get("uname"));
            }else {
                vh.user.setText(map.get("uname")+"("+map.get("rtext")+")");
            }

            // tid is parsed as an int and passed to MyUtils.setUserType, which fills the type
            // label.
            MyUtils.setUserType(Integer.parseInt(map.get("tid")), vh.type);
            vh.time.setText(map.get("mtime"));
            // a recycled row may have had its status hidden
            vh.staus.setVisibility(View.VISIBLE);
            // Only units "2" to "4" set an arrow image, so the image is cleared first to keep a
            // recycled row from showing an old arrow.
            vh.image.setImageDrawable(null);
            if(kind.equals("1")){
                // Status codes are matched in order: 50 shows yiquxiao, 100 shows yiguoqi, and 20
                // to 30 inclusive shows yizhongbiao; any other code hides the icon. For example,
                // stat 25 shows yizhongbiao and stat 40 hides it.
                int stat=Integer.parseInt(map.get("stat"));
                if(stat==50){
                    vh.staus.setImageResource(R.drawable.yiquxiao);
                }else if(stat==100){
                    vh.staus.setImageResource(R.drawable.yiguoqi);
                }else if(stat>=20&&stat<=30){
                    vh.staus.setImageResource(R.drawable.yizhongbiao);
                }else {
                    vh.staus.setVisibility(View.GONE);
                }
                // Unit "4" shows mut unchanged, and every other unit passes it through
                // MyUtils.changeguideformat first. The unit then picks the prefix, suffix and
                // arrow: "2" gives "下" + num + "万" with a down arrow, and "4" gives "下" + num +
                // "点". A unit outside "1" to "4" sets no text.
                String num="4".equals(map.get("unit"))?map.get("mut"):MyUtils.changeguideformat(map.get("mut"));
                switch (map.get("unit")){
                    case "1":
                        vh.content.setText(num+"万");
                        break;
                    case "2":
                        vh.content.setText("下"+num+"万");
                        vh.image.setImageResource(R.drawable.down);
                        break;
                    case "3":
                        vh.content.setText("上"+num+"万");
                        vh.image.setImageResource(R.drawable.up);
                        break;
                    case "4":
                        vh.content.setText("下"+num+"点");
                        vh.image.setImageResource(R.drawable.down);
                        break;
                }
            }else if(kind.equals("2")){
                // In purchase mode only stat "100" shows an icon, yiquxiao; every other value
                // hides it. The content line shows the count, e.g. cnt "3" becomes "购3辆".
                if(map.get("stat").equals("100")){
                    vh.staus.setImageResource(R.drawable.yiquxiao);
                }else {
                    vh.staus.setVisibility(View.GONE);
                }
                vh.content.setText("购"+map.get("cnt")+"辆");
            }
            return convertView;
        }

        /**
         * Holds the seven child views found once per inflated row, so getView does not search the
         * layout again when a row is recycled.
         */
        class ViewHolder {
            public ImageView icon;
            public TextView user;
            public ImageView image;
            public TextView content;
            public TextView type;
            public TextView time;
            public ImageView staus;
        }
    }
}
