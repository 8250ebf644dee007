/*
 * Shows a paged list of sale listings that can be narrowed by brand, exterior, region and a "more"
 * panel for price range, stock state and discount unit, and that counts down each listing's
 * remaining seconds. initData requests one page, json turns its rows into maps, and a message to
 * mHandler redraws the list. initfliterData requests the filter options, and fliterjson stores
 * them in the lists that showPopWind and wind turn into dropdowns. The filter state lives in
 * fields (aid, maid, wamtmix, wamtmax, carstat, wunityh) and in the text of quyu_str and
 * waiguan_str, and both requests read all of it. Any filter choice updates that state, resets
 * pageIndex to 1 and reloads. A Timer lowers every row's lsec once a second and posts the same
 * redraw message.
 */
package com.welnevex.fragment.resouce;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnevex.R;
import com.welnevex.fragment.addactivity.xiaoche.DesXiaocheActivity;
import com.welnevex.fragment.addactivity.xiaochepublish.JingJiaActivity;
import com.welnevex.fragment.addactivity.xiaochepublish.PuTongActivity;
import com.welnevex.utils.MyUtils;
import com.welnevex.view.MyTextView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XiaoCheActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Tag for the Log.e calls that print each request's parameter map and URL.
     */
    private static String TAG = "XiaoCheManagerActivity";
    /**
     * Rows currently shown, one string map per listing with keys such as sid, name, model, cnt and
     * lsec. MyAdapter reads it, json fills it, and the timer task edits lsec in place.
     */
    private List<Map<String, String>> maps;
    private List<Map<String, String>> mapss;
    private String fliterstr;
    private PullToRefreshListView mPullToRefreshListView;
    private MyAdapter adapter;
    /**
     * One-based page number sent as idx. Pull-down, search and every filter change reset it to 1,
     * and pull-up adds one.
     */
    private int pageIndex;
    private LinearLayout pingpai, waiguan, quyu, gengduo;
    private ImageView back, gengduo_icon, pingpai_icon, quyu_icon, waiguan_icon;
    private TextView pingpai_str, quyu_str, waiguan_str, gengduo_str, realse;
    private LinearLayout noConten;
    /**
     * The popup shown most recently. Each show replaces it, and the item handlers dismiss through
     * this field, so they dismiss whichever popup was created last.
     */
    private PopupWindow window;
    /**
     * Filter option lists filled by fliterjson. showPopWind may insert an "all" entry at index 0
     * of the brand, exterior and region lists, changing these same list objects.
     */
    private List<Map<String, String>> brandsmaps = new ArrayList<>();
    private List<Map<String, String>> outsidemaps = new ArrayList<>();
    private List<Map<String, String>> seriemaps = new ArrayList<>();
    private List<Map<String, String>> yearmaps = new ArrayList<>();
    private List<Map<String, String>> modelmpas = new ArrayList<>();
    private List<Map<String, String>> provmaps = new ArrayList<>();
    private String word = "";
    private String name = "";
    /**
     * Filter values, sent as strings. "0" means no restriction. The price bounds hold the typed
     * number with "0000" appended, carstat is "0" or "1", wunityh is "0", "2" or "4", and maid
     * comes from the launching intent.
     */
    private String wamtmix = "0", wamtmax = "0", carstat = "0", wunityh = "0", maid = "0";
    /**
     * Views of the last tapped dropdown row. They let the next tap clear the previous check mark
     * and colour, even across popups.
     */
    private TextView checkedIcon, checkedText;
    private LinearLayout tool, all, noContent;
    private Timer timer;
    /**
     * False when no login stamp is stored, in which case MyAdapter masks the prices with
     * asterisks.
     */
    private boolean loginstat = true;
    private Thread thread;
    /**
     * Toggled by each tap on the search box to show or hide its cursor. A search action sets it to
     * true.
     */
    private boolean boolfosue = false;
    private EditText search;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before listeners are attached, and intent extras are read before the
        // first request, because initData reads tid, maid and the search text.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiao_che4);
        findViewById();
        setListener();

        Intent intent = getIntent();
        if (intent.hasExtra("tid")) {
            // The tid extra arrives as a string. Non-numeric text makes parseInt throw here.
            tid = Integer.parseInt(intent.getStringExtra("tid"));
        }
        name = intent.getStringExtra("word");
        if (!"".equals(name) || name != null) {
            search.setText(name);
        }
        maid = intent.getStringExtra("maid");
        // A missing or empty model id becomes "0", which the requests send as no model
        // restriction.
        if (TextUtils.isEmpty(maid)) {
            maid = "0";
        }
        pageIndex = 1;
        // The presence of a non-empty "stamp" in the private "user" preferences decides whether
        // prices are shown.
        SharedPreferences pref = getSharedPreferences("user", Context.MODE_PRIVATE);
        String stamp = pref.getString("stamp", "");
        if (TextUtils.isEmpty(stamp)) {
            loginstat = false;
        }
        // The row list must exist before the adapter is attached and before initData's response
        // can fill it.
        maps = new ArrayList<Map<String, String>>();
        adapter = new MyAdapter();
        mPullToRefreshListView.setAdapter(adapter);
        //初始化视图数据
        initData();
        // The listing request and the filter-option request go out together. Their responses
        // arrive independently and may come in either order.
        initfliterData();

        timer = new Timer();
        // The first tick runs at once, then one runs every 1000 ms on the Timer's own thread.
        timer.schedule(task, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks, so the task no longer edits rows or posts redraws after
        // the activity is gone.
        timer.cancel();
    }

    private void setListener() {
        back.setOnClickListener(this);
        pingpai.setOnClickListener(this);
        waiguan.setOnClickListener(this);
        quyu.setOnClickListener(this);
        gengduo.setOnClickListener(this);
        //        实现下来上拉刷新功能
        ILoadingLayout lable = mPullToRefreshListView.getLoadingLayoutProxy();
        lable.setPullLabel("下拉刷新数据");// 刚下拉时，显示的提示
        lable.setRefreshingLabel("正在刷新数据中...");// 刷新时
        lable.setReleaseLabel("放开以刷新数据");// 下来达到一定距离时，显示的提示
        //下拉上拉监听器
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Update the LastUpdatedLabel
                // 显示最后更新的时间
                String time = DateUtils.formatDateTime(XiaoCheActivity.this,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                mPullToRefreshListView.getLoadingLayoutProxy()
                        .setLastUpdatedLabel("最后更新:" + time);
                // json adds the "all" footer when a page comes back empty. Removing it before
                // every request lets json add it again without two copies piling up.
                mPullToRefreshListView.getRefreshableView()
                        .removeFooterView(all);
                // A restart from page 1 with the rows cleared, so the response fills the list from
                // scratch.
                pageIndex = 1;
                maps.clear();
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Same footer removal as on pull-down, so the footer only reappears if the next
                // page is also empty.
                mPullToRefreshListView.getRefreshableView()
                        .removeFooterView(all);
                // The next page is requested, and json() appends its rows.
                pageIndex++;
                initData();
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the cursor: the first shows it, the next hides it.
                if (!boolfosue) {
                    search.setCursorVisible(true);// 再次点击显示光标
                    boolfosue = true;
                } else {
                    search.setCursorVisible(false);// 隐藏光标
                    boolfosue = false;
                }
            }
        });
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the keyboard's search action and a hardware Enter key start a search. The
                // event is null for keyboard actions, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // The list and the filter options both read the search text, so both are
                    // requested again from page 1.
                    maps.clear();
                    pageIndex = 1;
                    initData();
                    initfliterData();
                    boolfosue = true;
                }
                // Returning false leaves the editor's default action handling in place.
                return false;
            }
        });
        realse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The publish flow opens only when getTicket returns text that is neither
                    // empty nor a lone comma. Otherwise the tap does nothing.
                    String ticket = MyUtils.getTicket(XiaoCheActivity.this);
                    if (!",".equals(ticket) && !TextUtils.isEmpty(ticket)) {
                        // A tid of 1 offers two publish choices in a bottom popup. Any other tid
                        // opens JingJiaActivity directly.
                        if (tid == 1) {
                            showPopWindow();
                        } else {
                            startActivity(new Intent(XiaoCheActivity.this, JingJiaActivity.class));
                        }
                    }
                } catch (Exception e) {
                    // Any exception from reading the ticket or starting the activity is printed
                    // and the tap is dropped.
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Requests the filter options for the current search and filter state. It sends the same
     * parameters as initData plus do=filter and an empty ticket, and hands the response to
     * fliterjson.
     */
    private void initfliterData() {
        String url;
        String ticket = "";
        //请求参数
        Random random = new Random();
        // nextInt covers the full int range, so the random value can be negative, for example
        // "-12345". It goes into both the signed map and the URL.
        int randomNum = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("random", randomNum + "");
        map.put("ticket", ticket);
        map.put("tid", tid + "");
        map.put("direct", "2");
        // Also stores the search text in the word field, which is re-read on every request.
        word = search.getText().toString();
        map.put("word", word);
        map.put("brand_id", aid + "");
        map.put("serie_id", "0");
        map.put("model_id", maid + "");
        map.put("erid", "0");
        map.put("wamt1", wamtmix);
        map.put("wamt2", wamtmax);
        map.put("cstat", carstat);
        map.put("wunit", wunityh);
        map.put("idx", pageIndex + "");
        // The region filter is read from the header label, so the label's text is the filter
        // state.
        String quyu_a = quyu_str.getText().toString().trim();
        // The placeholder label or "全国" means no region and is sent as "0". Otherwise the region
        // text is sent, as initData does.
        if ("区域".equals(quyu_a) || "全国".equals(quyu_a)) {
            quyu_a = "0";
            map.put("prov", quyu_a);
        } else {
            map.put("prov", quyu_a);
        }
        String waiguan_a = waiguan_str.getText().toString().trim();
        // The exterior placeholder label "外观" ("exterior") means no exterior filter and is sent as
        // "0". Any other label text is sent as the exterior.
        if ("外观".equals(waiguan_a)) {
            waiguan_a = "0";
            map.put("outside", waiguan_a);
        } else {
            map.put("outside", waiguan_a);
        }
        // The sign is computed by MyUtils.getMd5 from the map alone, so every value in this query
        // string also sits in the map under the same key. Keep the two in step when adding a
        // parameter.
        url = "http://m.2.api.example/default/bss/sell.json?do=filter&word=" + word + "&brand_id=" + aid
                + "&outside=" + waiguan_a + "&prov=" + quyu_a + "&wamt1=" + wamtmix
                + "&wamt2=" + wamtmax + "&cstat=" + carstat + "&wunit=" + wunityh
                + "&tid=" + tid + "&direct=2&serie_id=0"
                + "&model_id=" + maid + "&erid=0&ticket=" + ticket + "&random="
                + randomNum + "&idx=" + pageIndex + "&sign=" + MyUtils.getMd5(map);
        Log.e(TAG, "url: " + url);
        // Errors are ignored. A response goes to fliterjson, which rebuilds the option lists.
        MyUtils.getHttps(XiaoCheActivity.this, true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                fliterjson(response);
            }
        });
    }

    private void fliterjson(String response) {
        try {
            JSONObject object = new JSONObject(response);
            // The options arrive as an object holding brands, series, outsides and provs arrays.
            JSONObject data = object.optJSONObject("data");
            // With no option data, the empty view shows only if no rows are listed. The refresh
            // spinner is ended either way, and the stored option lists are left as they are.
            if (data == null || data.length() == 0) {
                if (maps.size() <= 0) {
                    maps.clear();
                    adapter.notifyDataSetChanged();
                    noContent.setVisibility(View.VISIBLE);
                }
                mPullToRefreshListView.onRefreshComplete();
                return;
            }
            // Brands are rebuilt only while the list has fewer than 2 entries: empty, or holding
            // just the "all" entry showPopWind inserts. Once a response brings, say, 12 brands,
            // later filter requests keep that brand list while the other lists narrow.
            if (brandsmaps.size() < 2) {
                brandsmaps.clear();
                JSONArray brands = data.optJSONArray("brands");
                // The response must carry each of these arrays, because optJSONArray yields null
                // for a missing key and length() is then called on it.
                for (int i = 0; i < brands.length(); i++) {
                    JSONObject jsonObject = brands.optJSONObject(i);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("baid", jsonObject.optString("baid"));
                    map.put("text", jsonObject.optString("batext"));
                    map.put("count", jsonObject.optString("count"));
                    // The type tag picks the branch MyFilterAdapter runs when the row is tapped,
                    // and baid becomes the brand filter.
                    map.put("type", "brands");
                    brandsmaps.add(map);
                }
            }
            // Series are replaced on every response and kept with their own said, satext and
            // fatext keys.
            seriemaps.clear();
            JSONArray series = data.optJSONArray("series");
            for (int i = 0; i < series.length(); i++) {
                JSONObject jsonObject = series.optJSONObject(i);
                Map<String, String> map = new HashMap<String, String>();
                map.put("said", jsonObject.optString("said"));
                map.put("satext", jsonObject.optString("satext"));
                map.put("fatext", jsonObject.optString("fatext"));
                map.put("count", jsonObject.optString("count"));
                map.put("type", "series");
                seriemaps.add(map);
            }
            // Exterior options are replaced on every response, so the exterior dropdown always
            // reflects the latest brand and search. This also drops any "all" entry inserted
            // earlier.
            outsidemaps.clear();
            JSONArray outsides = data.optJSONArray("outsides");
            for (int i = 0; i < outsides.length(); i++) {
                JSONObject jsonObject = outsides.optJSONObject(i);
                Map<String, String> map = new HashMap<String, String>();
                map.put("text", jsonObject.optString("outside"));
                map.put("count", jsonObject.optString("count"));
                map.put("type", "outsides");
                outsidemaps.add(map);
            }
            // Region options are replaced in the same way. The prov text is what the region header
            // later shows and sends.
            provmaps.clear();
            JSONArray provs = data.optJSONArray("provs");
            for (int i = 0; i < provs.length(); i++) {
                JSONObject jsonObject = provs.optJSONObject(i);
                Map<String, String> map = new HashMap<String, String>();
                map.put("text", jsonObject.optString("prov"));
                map.put("count", jsonObject.optString("count"));
                map.put("type", "provs");
                provmaps.add(map);
            }
        } catch (JSONException e) {
            // A parse error is printed, and any list cleared before the error stays partly filled.
            e.printStackTrace();
        }
    }

    /**
     * Requests one page of listings for the current state and passes the response to json. Unlike
     * initfliterData, it sends no ticket and no do parameter, and it uses a plain GET.
     */
    private void initData() {
        //请求参数
        Random random = new Random();
        int randomNum = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("random", randomNum + "");
        // tid and aid are ints and are sent in decimal; maid is already a string.
        map.put("tid", tid + "");
        map.put("direct", "2");
        word = search.getText().toString();
        map.put("word", word);
        map.put("brand_id", aid + "");
        map.put("serie_id", "0");
        map.put("model_id", maid + "");
        map.put("erid", "0");
        map.put("wamt1", wamtmix);
        map.put("wamt2", wamtmax);
        map.put("cstat", carstat);
        map.put("wunit", wunityh);
        map.put("idx", pageIndex + "");
        // As in initfliterData, the region placeholder "区域" or "全国" ("nationwide") is sent as "0",
        // and any other region label is sent as text.
        String quyu_a = quyu_str.getText().toString().trim();
        if ("区域".equals(quyu_a) || "全国".equals(quyu_a)) {
            quyu_a = "0";
            map.put("prov", quyu_a);
        } else {
            map.put("prov", quyu_a);
        }
        String waiguan_a = waiguan_str.getText().toString().trim();
        if ("外观".equals(waiguan_a)) {
            waiguan_a = "0";
            map.put("outside", waiguan_a);
        } else {
            map.put("outside", waiguan_a);
        }
        Log.e(TAG, "map: " + map);
        // This query string mirrors the map, and the sign covers only the map's entries.
        String url = "http://m.2.api.example/default/bss/sell.json?word=" + word + "&brand_id=" + aid
                + "&outside=" + waiguan_a + "&prov=" + quyu_a + "&wamt1=" + wamtmix
                + "&wamt2=" + wamtmax + "&cstat=" + carstat + "&wunit=" + wunityh
                + "&tid=" + tid + "&direct=2&serie_id=0"
                + "&model_id=" + maid + "&erid=0&random=" + randomNum + "&idx=" + pageIndex + "&sign=" + MyUtils.getMd5(map);
        Log.e(TAG, "url: " + url);
        // The request runs asynchronously. Errors are ignored, and a response is parsed by json.
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new StringCallback() {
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
            JSONObject object = new JSONObject(response);
            // Rows arrive as a JSON array under "data".
            JSONArray data = object.optJSONArray("data");
            // With an empty or missing page, a non-empty list gets the "all" footer marking its
            // end, while an empty list shows the empty view. For example, if page 3 returns []
            // after two full pages, the footer is added and the 20-odd rows stay.
            if (data == null || data.length() == 0) {
                if (maps.size() > 0) {
                    mPullToRefreshListView.getRefreshableView().addFooterView(all);
                } else {
                    noContent.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
                mPullToRefreshListView.onRefreshComplete();
                return;
            }
            // Page 1 replaces the rows; later pages are appended.
            if (pageIndex == 1) maps.clear();
            for (int i = 0; i < data.length(); i++) {
                JSONObject jsonObject = data.optJSONObject(i);
                Map<String, String> map = new HashMap<String, String>();
                map.put("sid", jsonObject.optString("sid"));
                map.put("tid", jsonObject.optString("tid"));
                map.put("direct", jsonObject.optString("direct"));
                // Rows whose direct is "1" get a map but are never added, so only the other rows
                // appear in the list and in the countdown.
                if ("1".equals(jsonObject.optString("direct"))) {
                } else {
                    map.put("cstext", jsonObject.optString("cstext"));
                    map.put("wamt", jsonObject.optString("wamt"));
                    map.put("guide", jsonObject.optString("guide"));
                    map.put("wunit", jsonObject.optString("wunit"));
                    map.put("wmut", jsonObject.optString("wmut"));
                    map.put("mamt", jsonObject.optString("mamt"));
                    map.put("cnt", jsonObject.optString("cnt"));
                    map.put("sale", jsonObject.optString("sale"));
                    map.put("area", jsonObject.optString("area"));
                    map.put("lsec", jsonObject.optString("lsec"));
                    map.put("ord", jsonObject.optString("ord"));
                    map.put("rmk", jsonObject.optString("rmk"));
                    map.put("stat", jsonObject.optString("stat"));
                    // cinfo2 is reduced to display text by MyUtils.jsonstringtostring and shown in
                    // the colour field.
                    String col = MyUtils.jsonstringtostring(jsonObject.optString("cinfo2"));
                    map.put("cinfo2", col);
                    // getJSONArray throws when cinfo1 is missing. That aborts the rest of the
                    // page, and the redraw message is not sent.
                    JSONArray cinfo1 = jsonObject.getJSONArray("cinfo1");
                    StringBuffer name = new StringBuffer();
                    // Only the last two cinfo1 entries are used: the last becomes model and the
                    // one before it name. For ["A","B","C"] this gives name "B" and model "C". For
                    // ["A"] it gives model "A" and an empty name.
                    for (int k = 0; k < cinfo1.length(); k++) {
                        if (k == cinfo1.length() - 1) {
                            map.put("model", cinfo1.getString(k));
                        } else if (k == cinfo1.length() - 2) {
                            name.append(cinfo1.getString(k));
                        }
                    }
                    map.put("name", name.toString());
                    maps.add(map);
                }
            }
            // The handler ignores the message code. Any message makes it redraw the list, end the
            // refresh and hide the empty view.
            mHandler.sendEmptyMessage(100);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 初始化视图
     */
    private void findViewById() {
        // noContent and noConten are both bound to the same view id, and the code uses noContent.
        noContent = (LinearLayout) findViewById(R.id.home_ziyuan_no_content);
        back = (ImageView) findViewById(R.id.home_ziyuan_back);

        pingpai = (LinearLayout) findViewById(R.id.home_ziyuan_pinpai);
        waiguan = (LinearLayout) findViewById(R.id.home_ziyuan_carstyle);
        quyu = (LinearLayout) findViewById(R.id.home_ziyuan_quyu);
        gengduo = (LinearLayout) findViewById(R.id.home_ziyuan_gengduo);

        pingpai_str = (TextView) findViewById(R.id.home_ziyuan_pinpai_string);
        quyu_str = (TextView) findViewById(R.id.home_ziyuan_quyu_string);
        waiguan_str = (TextView) findViewById(R.id.home_ziyuan_carstyle_string);
        gengduo_str = (TextView) findViewById(R.id.home_ziyuan_gengduo_string);

        pingpai_icon = (ImageView) findViewById(R.id.home_ziyuan_pinpai_icon);
        waiguan_icon = (ImageView) findViewById(R.id.home_ziyuan_carstyle_icon);
        gengduo_icon = (ImageView) findViewById(R.id.home_ziyuan_gengduo_icon);
        quyu_icon = (ImageView) findViewById(R.id.home_ziyuan_quyu_icon);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.home_ziyuan_mPullToRefreshListView);
        realse = (TextView) findViewById(R.id.home_xiaoche_realse);
        noConten = (LinearLayout) findViewById(R.id.home_ziyuan_no_content);
        search = (EditText) findViewById(R.id.home_xiaoche_search);
        tool = (LinearLayout) findViewById(R.id.home_xiaoche_tool);
        // The end-of-list footer is inflated once and then only added to or removed from the list.
        all = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.footer_all, null);
    }
    /**
     * 设置监听事件
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Each filter header opens its dropdown. The "more" header reuses the exterior label as
        // its target view.
        switch (view.getId()) {
            case R.id.home_ziyuan_back:
                finish();
                break;
            case R.id.home_ziyuan_pinpai:
                // Unlike the other headers, this one opens its dropdown without first ending a
                // refresh or dismissing the current popup.
                showPopWind("brands", pingpai_str, new CallBack() {
                    @Override
                    public void callBack() {
                    }
                });
                break;
            case R.id.home_ziyuan_carstyle:
                // Ends any running refresh and closes an open popup, so a single dropdown is on
                // screen before the new one is shown.
                mPullToRefreshListView.onRefreshComplete();
                adapter.notifyDataSetChanged();
                if (window != null) {
                    window.dismiss();
                }

                // These callbacks are empty. wind runs them when the dropdown is dismissed.
                showPopWind("waiguan", waiguan_str, new CallBack() {
                    @Override
                    public void callBack() {

                    }
                });
                break;
            case R.id.home_ziyuan_quyu:
                mPullToRefreshListView.onRefreshComplete();
                adapter.notifyDataSetChanged();
                if (window != null) {
                    window.dismiss();
                }
                showPopWind("quyu", quyu_str, new CallBack() {
                    @Override
                    public void callBack() {

                    }
                });
                break;
            case R.id.home_ziyuan_gengduo:
                mPullToRefreshListView.onRefreshComplete();
                adapter.notifyDataSetChanged();
                if (window != null) {
                    window.dismiss();
                }
                // GengduoAdapter receives this label's current text as its index argument.
                showPopWind("bss_demand_gengduo", waiguan_str, new CallBack() {
                    @Override
                    public void callBack() {

                    }
                });
                break;
        }
    }
    /**
     * 发布咨询显示的popwindow
     */
    private void showPopWindow() {
        // A bottom popup with two publish choices. Each opens its activity with a tid extra of 1
        // or 2 and then closes the popup.
        View view = LayoutInflater.from(XiaoCheActivity.this).inflate(R.layout.pop_xiaoche, null);
        TextView js = (TextView) view.findViewById(R.id.pop_xiaoche_js);
        TextView tj = (TextView) view.findViewById(R.id.pop_xiaoche_tj);

        js.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent1 = new Intent(XiaoCheActivity.this, PuTongActivity.class);
                intent1.putExtra("tid", 1);
                startActivity(intent1);
                window.dismiss();
            }
        });
        tj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent3 = new Intent(XiaoCheActivity.this, JingJiaActivity.class);
                intent3.putExtra("tid", 2);
                startActivity(intent3);
                window.dismiss();
            }
        });
        window = new PopupWindow(view, RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(Color.WHITE);
        window.setBackgroundDrawable(dw);

        // Dims the activity window to half opacity while the popup is up. The dismiss listener
        // restores full opacity.
        backgroundAlpaha(XiaoCheActivity.this, 0.5f);
        window.setContentView(view);

        //设置点击外部可以取消
        window.setOutsideTouchable(true);

        window.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpaha(XiaoCheActivity.this, 1.0f);
            }
        });

    }
    /**
     * 数据
     * @param type
     * @param textView
     * @param callback
     */
    private void showPopWind(String type, TextView textView, CallBack callback) {
        // Picks the option list for the type and passes it to wind. The brand, exterior and region
        // types use the lists filled by fliterjson.
        if (type.equals("brands")) {
            List<Map<String, String>> maps = new ArrayList<>();
            Map<String, String> item1 = new HashMap<>();
            item1.put("text", "全部品牌");
            item1.put("count", "0");
            // bdmap is the same object as brandsmaps, so the inserted "all" entry stays in the
            // shared list. The index-0 text check stops a second copy: [X, Y] becomes [all, X, Y],
            // and opening the dropdown again leaves it unchanged.
            List<Map<String, String>> bdmap = brandsmaps;
            if (bdmap.size() == 0) {
                // For an empty list the first check inserts the entry, and the second then finds
                // it at index 0 and skips.
                bdmap.add(0, item1);
            }
            if (!"全部品牌".equals(bdmap.get(0).get("text"))) {
                bdmap.add(0, item1);
            }
            wind(bdmap, textView, callback);
        } else if (type.equals("waiguan")) {
            List<Map<String, String>> maps = new ArrayList<>();
            Map<String, String> item1 = new HashMap<>();
            item1.put("text", "全部外观");
            item1.put("count", "0");
            // outsidemaps is replaced on every filter response, so the "all" entry is inserted
            // again on the next open after each response.
            List<Map<String, String>> wgmap = outsidemaps;
            if (wgmap.size() == 0) {
                wgmap.add(0, item1);
            }
            if (!"全部外观".equals(wgmap.get(0).get("text"))) {
                wgmap.add(0, item1);
            }
            wind(wgmap, textView, callback);
        } else if (type.equals("quyu")) {
            List<Map<String, String>> maps = new ArrayList<>();
            Map<String, String> item1 = new HashMap<>();
            item1.put("text", "全部区域");
            // This entry stores "cont" instead of "count". MyFilterAdapter hides the count for
            // entries containing "全部" ("all"), so the missing count is never read.
            item1.put("cont", "0");
            List<Map<String, String>> qymap = provmaps;
            if (qymap.size() == 0) {
                qymap.add(0, item1);
            }
            if (!"全部区域".equals(qymap.get(0).get("text"))) {
                qymap.add(0, item1);
            }
            wind(qymap, textView, callback);
        } else if (type.equals("bss_demand_gengduo")) {
            // The "more" panel is a single synthetic row whose text is "gengduo". wind uses that
            // text to choose GengduoAdapter.
            List<Map<String, String>> gengduomap = new ArrayList<>();
            Map<String, String> item = new HashMap<>();
            item.put("text", "gengduo");
            item.put("id", "4");
            gengduomap.add(item);
            wind(gengduomap, textView, callback);
        } else {
            //所有其他的 从接口加载数据
            MyUtils.getYBM(XiaoCheActivity.this, type, new MyUtils.MyCallback() {
                @Override
                public void call(final List<Map<String, String>> maps) {
                    wind(maps, textView, callback);
                }
            });

        }
    }
    /**
     * 对listview的item进行点击的监听
     * @param maps
     * @param tvs
     * @param call
     */
    private void wind(final List<Map<String, String>> maps, final TextView tvs, final CallBack call) {
        MyUtils.dip2px(XiaoCheActivity.this, 40);
        View view = LayoutInflater.from(XiaoCheActivity.this).inflate(R.layout.pop_wind_filter_listview, null);
        ListView lv = (ListView) view.findViewById(R.id.pop_wind_listview);
        // The first row decides the adapter, so the list needs at least one entry. The fixed
        // branches of showPopWind always supply one.
        if (maps.get(0).get("text").equals("gengduo")) {
            GengduoAdapter gengduoAdapter = new GengduoAdapter(maps, tvs.getText().toString());
            lv.setAdapter(gengduoAdapter);
        } else {
            MyFilterAdapter myfilteradapter = new MyFilterAdapter(XiaoCheActivity.this, R.layout.item_title_myfilter, maps);
            lv.setAdapter(myfilteradapter);
        }
        // Creates a new popup and stores it in the shared field, so handlers that dismiss through
        // the field close this one.
        window = new PopupWindow(view, ListView.LayoutParams.MATCH_PARENT, ListView.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        window.update();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        // This call replaces the mode set on the line before, leaving adjust-resize in effect.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        ColorDrawable dw = new ColorDrawable(Color.WHITE);
        window.setBackgroundDrawable(dw);
        // Dropdowns keep the activity at full opacity, unlike the publish popup.
        backgroundAlpaha(XiaoCheActivity.this, 1f);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> av, View view,
                                    int position, long id) {
                // Moves the selection mark. The previous row's mark is hidden and its title reset
                // to black2, then the tapped row shows its mark with its title in wxgreen.
                TextView tv = (TextView) view.findViewById(R.id.item_title_xiaoche_right);
                TextView tv2 = (TextView) view.findViewById(R.id.item_title_xiaoche);
                if (checkedIcon != null) {
                    checkedIcon.setVisibility(View.GONE);
                }
                tv.setVisibility(View.VISIBLE);
                checkedIcon = tv;

                String text = maps.get(position).get("text");
                tvs.setText(text);
                // The label's tag becomes the row's "id". Only the "more" row sets one ("4"), so
                // option rows tag the label with null.
                tvs.setTag(maps.get(position).get("id"));
                if (checkedText != null) {
                    checkedText.setTextColor(getResources().getColor(R.color.black2));
                }
                tv2.setTextColor(getResources().getColor(R.color.wxgreen));
                checkedText = tv2;
                window.dismiss();
            }
        });

        window.setContentView(view);

        //设置点击外部可以取消
        window.setOutsideTouchable(true);
        // The dropdown hangs below the tool bar holding the filter headers.
        window.showAsDropDown(tool);
        lv.setFocusable(true);
        lv.setFocusableInTouchMode(true);
        // On dismiss, opacity is restored and the caller's callback runs, whatever closed the
        // popup.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpaha(XiaoCheActivity.this, 1.0f);
                call.callBack();
            }
        });
    }


    /**
     * A hook run after a filter dropdown closes.
     */
    public interface CallBack {
        void callBack();
    }

    /**
     * 筛选时用到的adapter
     */
    private class MyFilterAdapter extends BaseAdapter {
        /**
         * Renders filter options and applies a choice when a row is tapped. It works on the list
         * handed to wind, which may be one of the shared option lists.
         */
        private List<Map<String, String>> data;
        private int mResourceId;
        private Context mContext;

        public MyFilterAdapter(Context context, int textViewResourceId, List<Map<String, String>> list) {
            data = list;
            mResourceId = textViewResourceId;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }


        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call instead of reusing the recycled view, so each
            // row gets its own click listener bound to its own map.
            view = LayoutInflater.from(XiaoCheActivity.this).inflate(mResourceId, null);
            TextView name = (TextView) view.findViewById(R.id.item_title_myfilter_name);
            TextView count = (TextView) view.findViewById(R.id.item_title_myfilter_count);
            final Map<String, String> map = data.get(i);
            if (map == null) {
                return null;
            } else {
                // Entries whose text contains "全部" ("all") are reset choices and show no count.
                // Others show the count followed by "条".
                if (map.get("text").contains("全部")) {
                    count.setVisibility(View.GONE);
                    name.setText(map.get("text"));
                } else {
                    count.setVisibility(View.VISIBLE);
                    name.setText(map.get("text"));
                    count.setText(map.get("count") + "条");
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // The inserted "all" entries carry no type key, so they must be handled
                        // here before type is read below.
                        if (map.get("text").contains("全部")) {
                            if ("全部品牌".equals(map.get("text"))) {
                                // Resetting brand sets aid to 0 and also clears the exterior and
                                // region labels. Resetting exterior also clears region, and
                                // resetting region clears only itself.
                                aid = 0;
                                pingpai_str.setText("品牌");
                                pingpai_str.setTextColor(getResources().getColor(R.color.black1));
                                pingpai_icon.setImageDrawable(getResources().getDrawable(R.drawable.xiala));
                                if (!"外观".equals(waiguan_str.getText().toString())) {
                                    waiguan_str.setText("外观");
                                    waiguan_str.setTextColor(getResources().getColor(R.color.black1));
                                    waiguan_icon.setImageDrawable(getResources().getDrawable(R.drawable.xiala));
                                }
                                if (!"区域".equals(quyu_str.getText().toString())) {
                                    quyu_str.setText("区域");
                                    quyu_str.setTextColor(getResources().getColor(R.color.black1));
                                    quyu_icon.setImageDrawable(getResources().getDrawable(R.drawable.xiala));
                                }
                            } else if ("全部外观".equals(map.get("text"))) {
                                waiguan_str.setText("外观");
                                waiguan_str.setTextColor(getResources().getColor(R.color.black1));
                                waiguan_icon.setImageDrawable(getResources().getDrawable(R.drawable.xiala));
                                if (!"区域".equals(quyu_str.getText().toString())) {
                                    quyu_str.setText("区域");
                                    quyu_str.setTextColor(getResources().getColor(R.color.black1));
                                    quyu_icon.setImageDrawable(getResources().getDrawable(R.drawable.xiala));
                                }
                            } else if ("全部区域".equals(map.get("text"))) {
                                quyu_str.setText("区域");
                                quyu_str.setTextColor(getResources().getColor(R.color.black1));
                                quyu_icon.setImageDrawable(getResources().getDrawable(R.drawable.xiala));
                            }
                            // Filter options are fetched again for the reset state.
                            initfliterData();
                        } else {
                            // Choosing a value follows the same order: brand clears exterior and
                            // region, exterior clears region, and region changes only itself.
                            if (map.get("type").equals("brands")) {
                                // baid must be numeric, or parseInt throws before the labels
                                // change.
                                aid = Integer.parseInt(map.get("baid"));
                                pingpai_str.setText(map.get("text"));
                                pingpai_str.setTextColor(getResources().getColor(R.color.blue));//设置颜色  black1 -->blue
                                if (!"外观".equals(waiguan_str.getText().toString())) {
                                    waiguan_str.setText("外观");
                                    waiguan_str.setTextColor(getResources().getColor(R.color.black1));
                                    waiguan_icon.setImageDrawable(getResources().getDrawable(R.drawable.xiala));
                                }
                                if (!"区域".equals(quyu_str.getText().toString())) {
                                    quyu_str.setText("区域");
                                    quyu_str.setTextColor(getResources().getColor(R.color.black1));
                                    quyu_icon.setImageDrawable(getResources().getDrawable(R.drawable.xiala));
                                }
                                initfliterData();
                            } else if (map.get("type").equals("outsides")) {
                                waiguan_str.setText(map.get("text"));
                                waiguan_str.setTextColor(getResources().getColor(R.color.blue));
                                if (!"区域".equals(quyu_str.getText().toString())) {
                                    quyu_str.setText("区域");
                                    quyu_str.setTextColor(getResources().getColor(R.color.black1));
                                    quyu_icon.setImageDrawable(getResources().getDrawable(R.drawable.xiala));
                                }
                                initfliterData();
                            } else if (map.get("type").equals("provs")) {
                                quyu_str.setText(map.get("text"));
                                quyu_str.setTextColor(getResources().getColor(R.color.blue));
                                initfliterData();
                            }
                        }
                        // Every choice, including a reset, reloads the list from page 1. Together
                        // with the option request above, two requests are in flight.
                        pageIndex = 1;
                        maps.clear();
                        initData();
                        // Closes the dropdown through the shared field. This runs the dismiss
                        // listener wind registered.
                        window.dismiss();
                    }
                });


            }
            return view;
        }
    }

    @TargetApi(16)
    /**
     * 更多对应的Adapter
     */
    private class GengduoAdapter extends BaseAdapter {

        private List<Map<String, String>> data;
        private String index;

        public GengduoAdapter(List<Map<String, String>> maps, String index) {
            data = maps;
            this.index = index;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_title_gengduo, null);
            final EditText gengduo_mix = (EditText) view.findViewById(R.id.item_title_gengduo_mix); //价格
            final EditText gengduo_max = (EditText) view.findViewById(R.id.item_title_gengduo_max);
            final TextView stat_buxian = (TextView) view.findViewById(R.id.item_title_gengduo_stat_buxian);
            final TextView stat_xianche = (TextView) view.findViewById(R.id.item_title_gengduo_stat_xianche);
            final TextView youhui_buxian = (TextView) view.findViewById(R.id.item_title_gengduo_youhui_buxian);
            final TextView youhui_wan = (TextView) view.findViewById(R.id.item_title_gengduo_youhui_wan);
            final TextView youhui_dianshu = (TextView) view.findViewById(R.id.item_title_gengduo_youhui_dianshu);
            TextView clean = (TextView) view.findViewById(R.id.item_title_gengduo_clean);
            TextView queding = (TextView) view.findViewById(R.id.item_title_gengduo_queding);
            final Map<String, String> map = data.get(i);
            if (map == null) {
                return null;
            } else {
                // The stored bound is parsed back to a whole number and shown through
                // MyUtils.changeguideformat. After typing "12" the field holds "120000", which is
                // shown here. "0" leaves the box empty.
                int mix = Integer.parseInt(wamtmix);
                if (!"0".equals(mix + "")) {
                    gengduo_mix.setText(MyUtils.changeguideformat(mix + ""));
                }
                int max = Integer.parseInt(wamtmax);
                if (!"0".equals(max + "")) {
                    gengduo_max.setText(MyUtils.changeguideformat(max + ""));
                }
                // Restores the toggles from the current fields, so reopening the panel shows
                // earlier choices. The "0" values keep the layout's default highlight.
                if ("1".equals(carstat)) {
                    stat_xianche.setBackgroundColor(getResources().getColor(R.color.blue));
                    stat_xianche.setTextColor(getResources().getColor(R.color.white));
                    stat_buxian.setBackgroundColor(getResources().getColor(R.color.white));
                    stat_buxian.setTextColor(getResources().getColor(R.color.black1));
                    stat_buxian.setBackground(getResources().getDrawable(R.drawable.shape_dd_activity_item_grey));
                }
                if ("2".equals(wunityh)) {
                    youhui_buxian.setBackgroundColor(getResources().getColor(R.color.white));
                    youhui_buxian.setTextColor(getResources().getColor(R.color.black1));
                    youhui_buxian.setBackground(getResources().getDrawable(R.drawable.shape_dd_activity_item_grey));
                    youhui_wan.setBackgroundColor(getResources().getColor(R.color.blue));
                    youhui_wan.setTextColor(getResources().getColor(R.color.white));
                    youhui_dianshu.setBackgroundColor(getResources().getColor(R.color.white));
                    youhui_dianshu.setTextColor(getResources().getColor(R.color.black1));
                    youhui_dianshu.setBackground(getResources().getDrawable(R.drawable.shape_dd_activity_item_grey));
                }
                if ("4".equals(wunityh)) {
                    youhui_buxian.setBackgroundColor(getResources().getColor(R.color.white));
                    youhui_buxian.setTextColor(getResources().getColor(R.color.black1));
                    youhui_buxian.setBackground(getResources().getDrawable(R.drawable.shape_dd_activity_item_grey));
                    youhui_wan.setBackgroundColor(getResources().getColor(R.color.white));
                    youhui_wan.setTextColor(getResources().getColor(R.color.black1));
                    youhui_wan.setBackground(getResources().getDrawable(R.drawable.shape_dd_activity_item_grey));
                    youhui_dianshu.setBackgroundColor(getResources().getColor(R.color.blue));
                    youhui_dianshu.setTextColor(getResources().getColor(R.color.white));
                }
                gengduo_mix.setEnabled(true);
                gengduo_mix.addTextChangedListener(new TextWatcher() {   //TextWatcher监听器
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Stores the typed value with four zeros appended, so "15" becomes
                        // "150000". Clearing the box stores "0000", which the panel later parses
                        // back to 0. A typed "0" stays "0".
                        wamtmix = gengduo_mix.getText().toString().trim();
                        if (!wamtmix.equals("0")) {
                            wamtmix = wamtmix + "0000";
                        }
                    }
                });
                gengduo_max.setEnabled(true);
                gengduo_max.addTextChangedListener(new TextWatcher() {   //TextWatcher监听器
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        wamtmax = gengduo_max.getText().toString().trim();
                        if (!wamtmax.equals("0")) {
                            wamtmax = wamtmax + "0000";
                        }
                    }
                });

                // The stock toggle writes carstat: the "any" button sets "0" and the in-stock
                // button sets "1". Each button swaps the blue highlight between the pair.
                stat_buxian.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        stat_xianche.setTextColor(getResources().getColor(R.color.black1));
                        stat_xianche.setBackgroundColor(getResources().getColor(R.color.white));
                        stat_xianche.setBackground(getResources().getDrawable(R.drawable.shape_dd_activity_item_grey));
                        stat_buxian.setBackgroundColor(getResources().getColor(R.color.blue));
                        stat_buxian.setTextColor(getResources().getColor(R.color.white));
                        carstat = "0";
                    }
                });
                stat_xianche.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        stat_xianche.setBackgroundColor(getResources().getColor(R.color.blue));
                        stat_xianche.setTextColor(getResources().getColor(R.color.white));
                        stat_buxian.setBackgroundColor(getResources().getColor(R.color.white));
                        stat_buxian.setTextColor(getResources().getColor(R.color.black1));
                        stat_buxian.setBackground(getResources().getDrawable(R.drawable.shape_dd_activity_item_grey));
                        carstat = "1";
                    }
                });
                // The discount-unit toggle writes wunityh: the "any" button sets "0", the 万 button
                // "2" and the points button "4". Only the tapped button of the three is blue.
                youhui_buxian.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        youhui_buxian.setBackgroundColor(getResources().getColor(R.color.blue));
                        youhui_buxian.setTextColor(getResources().getColor(R.color.white));
                        youhui_wan.setBackgroundColor(getResources().getColor(R.color.white));
                        youhui_dianshu.setBackgroundColor(getResources().getColor(R.color.white));
                        youhui_wan.setTextColor(getResources().getColor(R.color.black1));
                        youhui_wan.setBackground(getResources().getDrawable(R.drawable.shape_dd_activity_item_grey));
                        youhui_dianshu.setTextColor(getResources().getColor(R.color.black1));
                        youhui_dianshu.setBackground(getResources().getDrawable(R.drawable.shape_dd_activity_item_grey));
                        wunityh = "0";
                    }
                });
                youhui_wan.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        youhui_buxian.setBackgroundColor(getResources().getColor(R.color.white));
                        youhui_buxian.setTextColor(getResources().getColor(R.color.black1));
                        youhui_buxian.setBackground(getResources().getDrawable(R.drawable.shape_dd_activity_item_grey));
                        youhui_wan.setBackgroundColor(getResources().getColor(R.color.blue));
                        youhui_wan.setTextColor(getResources().getColor(R.color.white));
                        youhui_dianshu.setBackgroundColor(getResources().getColor(R.color.white));
                        youhui_dianshu.setTextColor(getResources().getColor(R.color.black1));
                        youhui_dianshu.setBackground(getResources().getDrawable(R.drawable.shape_dd_activity_item_grey));
                        wunityh = "2";
                    }
                });
                youhui_dianshu.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        youhui_buxian.setBackgroundColor(getResources().getColor(R.color.white));
                        youhui_buxian.setTextColor(getResources().getColor(R.color.black1));
                        youhui_buxian.setBackground(getResources().getDrawable(R.drawable.shape_dd_activity_item_grey));
                        youhui_wan.setBackgroundColor(getResources().getColor(R.color.white));
                        youhui_wan.setTextColor(getResources().getColor(R.color.black1));
                        youhui_wan.setBackground(getResources().getDrawable(R.drawable.shape_dd_activity_item_grey));
                        youhui_dianshu.setBackgroundColor(getResources().getColor(R.color.blue));
                        youhui_dianshu.setTextColor(getResources().getColor(R.color.white));
                        wunityh = "4";
                    }
                });
                // Clearing empties both price boxes, which fires the watchers and stores "0000" in
                // each bound, and resets both toggles to "any". The list is not reloaded until
                // confirm.
                clean.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gengduo_mix.setText("");
                        gengduo_max.setText("");

                        stat_xianche.setTextColor(getResources().getColor(R.color.black1));
                        stat_xianche.setBackgroundColor(getResources().getColor(R.color.white));
                        stat_xianche.setBackground(getResources().getDrawable(R.drawable.shape_dd_activity_item_grey));
                        stat_buxian.setBackgroundColor(getResources().getColor(R.color.blue));
                        stat_buxian.setTextColor(getResources().getColor(R.color.white));
                        carstat = "0";

                        youhui_buxian.setBackgroundColor(getResources().getColor(R.color.blue));
                        youhui_buxian.setTextColor(getResources().getColor(R.color.white));
                        youhui_wan.setBackgroundColor(getResources().getColor(R.color.white));
                        youhui_dianshu.setBackgroundColor(getResources().getColor(R.color.white));
                        youhui_wan.setTextColor(getResources().getColor(R.color.black1));
                        youhui_wan.setBackground(getResources().getDrawable(R.drawable.shape_dd_activity_item_grey));
                        youhui_dianshu.setTextColor(getResources().getColor(R.color.black1));
                        youhui_dianshu.setBackground(getResources().getDrawable(R.drawable.shape_dd_activity_item_grey));
                        wunityh = "0";
                    }
                });
                queding.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirm reloads the list from page 1 with the panel's values. The filter
                        // options are not requested again.
                        pageIndex = 1;
                        maps.clear();
                        initData();
                        window.dismiss();
                        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        im.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); // the keyboard of the panel typed in; the activity may hold no focus
                    }
                });

            }
            return view;
        }
    }

    /**
     * Sets the activity window's alpha and dim flag. 0.5f makes the window half transparent behind
     * the publish popup, and 1.0f restores it.
     */
    public void backgroundAlpaha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        context.getWindow().setAttributes(lp);
    }

    /**
     * 筛选 对应的 PopListView
     */
    private class PopAdapter extends BaseAdapter {
        /**
         * Renders simple option rows and highlights the one whose text equals index, reusing
         * recycled rows through a holder.
         */
        private List<Map<String, String>> maps;
        private String index;

        public PopAdapter(List<Map<String, String>> maps, String index) {
            this.maps = maps;
            this.index = index;
        }

        @Override
        public int getCount() {
            return maps.size();
        }

        @Override
        public Object getItem(int position) {
            return maps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row keeps its looked-up views in the tag, so findViewById runs only when
            // a row is first inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_title_xiaoche, null);
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.item_title_xiaoche);
                holder.icon = (MyTextView) convertView.findViewById(R.id.item_title_xiaoche_right);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Map<String, String> map = maps.get(position);
            if (map == null) {
                return null;
            } else {
                holder.text.setText(map.get("text"));
                // An index of "所在区域" is treated as "不限". The replacement is stored in the field,
                // so it holds for every later row.
                if (index.equals("所在区域")) {
                    index = "不限";
                }

                // An index of "所有商家" never highlights a row. Otherwise the matching row's text and
                // mark turn blue, and every other row is reset to black with no mark.
                if (map.get("text").equals(index) && !"所有商家".equals(index)) {
                    holder.text.setTextColor(getResources().getColor(R.color.blue));
                    holder.icon.setTextColor(getResources().getColor(R.color.blue));
                    holder.icon.setVisibility(View.VISIBLE);
                } else {
                    holder.icon.setVisibility(View.GONE);
                    holder.text.setTextColor(getResources().getColor(R.color.black));
                }
            }
            return convertView;
        }

        class ViewHolder {
            private TextView text;
            private MyTextView icon;
        }
    }

    /**
     * Cached views of one listing row, stored in the row's tag by MyAdapter.
     */
    class ViewHolder {
        public TextView name, xinghao, zhidaojia, color, sale, shangpai_sapce, xianche;
        public TextView chengyijing;
        public TextView time;
        public LinearLayout shouchang;
        public TextView uname;
        public TextView kuncun;
    }
    /**
     * Listing type from the intent. It is sent as tid and decides which publish flow the publish
     * button opens.
     */
    private int tid = 0;
    /**
     * Brand filter id. 0 means all brands, and a brand choice sets it from baid.
     */
    private int aid = 0;

    /**
     * Renders the listing rows from maps. It masks prices when logged out and shows the countdown
     * that the timer keeps lowering.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return maps.size();
        }

        @Override
        public Object getItem(int position) {
            return maps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // Rows are recycled. Each field set below must be set on every call, or a recycled row
            // keeps the values from its earlier listing.
            if (convertView == null) {
                convertView = LayoutInflater.from(XiaoCheActivity.this).inflate(R.layout.item_xiaoche_activity, null);
                vh = new ViewHolder();
                vh.name = (TextView) convertView.findViewById(R.id.item_xiaoche_activity_name);
                vh.xinghao = (TextView) convertView.findViewById(R.id.xinghao);
                vh.zhidaojia = (TextView) convertView.findViewById(R.id.item_xiaoche_activity_zhidao);
                vh.color = (TextView) convertView.findViewById(R.id.item_xiaoche_activity_inandout);
                vh.sale = (TextView) convertView.findViewById(R.id.item_xiaoche_activity_price);
                vh.shangpai_sapce = (TextView) convertView.findViewById(R.id.item_xiaoche_activity_shangpai_sapce);
                vh.xianche = (TextView) convertView.findViewById(R.id.item_ty_fragment_xianche);
                vh.chengyijing = (TextView) convertView.findViewById(R.id.item_ty_dingjin_price);
                vh.time = (TextView) convertView.findViewById(R.id.item_xiaoche_activity_time);
                vh.shouchang = (LinearLayout) convertView.findViewById(R.id.item_xiaoche_activity_shouchang);
                vh.kuncun = (TextView) convertView.findViewById(R.id.item_ty_fragment_kuncun);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            final Map<String, String> map = maps.get(position);
            if (map == null) {
                return null;
            } else {
                vh.name.setText(map.get("name"));
                vh.xinghao.setText(map.get("model"));
                // cnt and sale must be integer text. A row missing either makes parseInt throw
                // during drawing.
                int count = Integer.parseInt(map.get("cnt"));
                int salecnt = Integer.parseInt(map.get("sale"));
                vh.kuncun.setText(count + "");
                String val = MyUtils.changeguideformat(map.get("wamt"));
                if (!loginstat) {
                    vh.sale.setText("***万");
                } else {
                    vh.sale.setText(val + "万");
                }

                // The second line shows the guide price and how the asking price relates to it.
                // fav is the direction (下 below, 上 above) and strdanwei the unit.
                val = MyUtils.changeguideformat(map.get("guide"));
                String fav = "下";
                String strdanwei = "万";
                String unit = map.get("wunit");
                // Unit "1" or empty compares the asking and guide prices directly. With wamt 25.5
                // and guide 28 the difference 2.5 is shown below the guide, and with equal prices
                // "0" is shown.
                if (unit.equals("1") || unit.equals("")) {
                    double amt = Double.parseDouble(map.get("wamt"));
                    double gud = Double.parseDouble(map.get("guide"));
                    if (amt > gud) {
                        double res = amt - gud;
                        val = MyUtils.changeguideformat(res + "");
                        fav = "上";
                        strdanwei = "万";
                    }
                    if (amt < gud) {
                        double res = gud - amt;
                        val = MyUtils.changeguideformat(res + "");
                        fav = "下";
                        strdanwei = "万";
                    }
                    if (amt == gud) {
                        val = "0";
                        fav = "下";
                        strdanwei = "万";
                    }
                }
                // Units "2" and "3" show wmut as an amount below or above the guide. Unit "4"
                // shows wmut in points, cut to a whole number, so 3.8 shows as 3.
                if (unit.equals("2")) {
                    val = MyUtils.changeguideformat(map.get("wmut"));
                    fav = "下";
                    strdanwei = "万";
                }
                if (unit.equals("3")) {
                    val = MyUtils.changeguideformat(map.get("wmut"));
                    fav = "上";
                    strdanwei = "万";
                }
                if (unit.equals("4")) {
                    Double wmut = Double.parseDouble(map.get("wmut"));
                    int dians = new Double(wmut.doubleValue()).intValue();
                    val = dians + "";
                    fav = "下";
                    strdanwei = "点";
                }
                // When logged out, the computed difference is replaced by asterisks, while the
                // guide price stays visible.
                if (!loginstat) {
                    vh.zhidaojia.setText(MyUtils.changeguideformat(map.get("guide")) +
                            "万/" + fav + "***" + strdanwei);
                } else {
                    vh.zhidaojia.setText(MyUtils.changeguideformat(map.get("guide")) +
                            "万/" + fav + val + strdanwei);
                }
                vh.color.setText(map.get("cinfo2"));
                String areastr = map.get("area");
                // Area codes "0" and "1" show as 全国 and "2" to "5" as the east, south, west and
                // north regions. Any other value is shown as received.
                if (areastr.equals("0") || areastr.equals("1")) {
                    areastr = "全国";
                } else if (areastr.equals("2")) {
                    areastr = "东区";
                } else if (areastr.equals("3")) {
                    areastr = "南区";
                } else if (areastr.equals("4")) {
                    areastr = "西区";
                } else if (areastr.equals("5")) {
                    areastr = "北区";
                }
                vh.shangpai_sapce.setText("销售区域：" + areastr);
                vh.time.setText(map.get("ord"));
                // Made visible again because a recycled row may have hidden this view for an
                // earlier listing.
                vh.chengyijing.setVisibility(View.VISIBLE);
                String xianc = map.get("cstext");
                vh.xianche.setText(xianc);
                // Stock codes "1" and "2" show as 现车 (in stock) and 期货 (future delivery). Other
                // text is shown as received.
                if ("1".equals(xianc)) {
                    vh.xianche.setText("现车");
                }
                if ("2".equals(xianc)) {
                    vh.xianche.setText("期货");
                }
                // A stock of 0 or less shows sold out and the grey ord time. A positive stock
                // shows the remaining count and either a red countdown, with lsec seconds times
                // 1000 as milliseconds, or "已结束" (ended) once lsec is 0.
                int lescnt = Integer.parseInt(map.get("cnt"));
                if (lescnt == 0) {
                    vh.kuncun.setText("已售罄");
                    vh.time.setTextColor(getResources().getColor(R.color.grey));
                    vh.time.setText(map.get("ord"));
                } else if (lescnt > 0) {
                    vh.time.setText("");
                    if (Long.parseLong(map.get("lsec")) > 0) {
                        vh.time.setTextColor(getResources().getColor(R.color.red));
                        vh.time.setText("倒计时：" + MyUtils.fomatTime(Long.parseLong(map.get("lsec")) * 1000));
                    } else {
                        vh.time.setTextColor(getResources().getColor(R.color.grey));
                        vh.time.setText("已结束");
                    }
                    vh.kuncun.setText("剩" + lescnt + "辆");
                } else {
                    vh.time.setTextColor(getResources().getColor(R.color.grey));
                    vh.time.setText(map.get("ord"));
                    vh.kuncun.setText("已售罄");
                }
                // Keeps the text before the first dot of mamt: "500.00" gives "500", and "0.00"
                // gives "0", which hides the deposit line. tid "1" labels the deposit 诚意金 and any
                // other tid 保证金.
                String cstr = MyUtils.stringsplit(map.get("mamt"), "\\.")[0];
                if ("1".equals(map.get("tid"))) {
                    if (cstr.equals("0")) {
                        vh.chengyijing.setVisibility(View.GONE);
                    } else {
                        vh.chengyijing.setText("诚意金￥ " + cstr);
                    }
                } else {
                    if (cstr.equals("0")) {
                        vh.chengyijing.setVisibility(View.GONE);
                    } else {
                        vh.chengyijing.setText("保证金￥ " + cstr);
                    }
                }
                // Tapping a row opens its detail page, identified by the row's sid.
                convertView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(XiaoCheActivity.this, DesXiaocheActivity.class);
                        intent.putExtra("sid", map.get("sid"));
                        startActivity(intent);
                    }
                });
            }
            return convertView;
        }
    }
    /**
     * Created while the activity is constructed, so messages are handled on the main thread. The
     * timer thread and json use it to reach the views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Besides redrawing, every message ends the refresh spinner and hides the empty view,
            // so the timer repeats both once a second.
            adapter.notifyDataSetChanged();
            mPullToRefreshListView.onRefreshComplete();
            noContent.setVisibility(View.GONE);
        }
    };

    /**
     * Runs on the Timer's background thread once a second. It lowers each positive lsec by one and
     * stops at 0, so "3" goes to "2", "1", "0", and the row then shows ended. Every row in maps
     * must hold numeric lsec text.
     */
    private TimerTask task = new TimerTask() {

        @Override
        public void run() {
            for (Map<String, String> map : maps) {
                long time = Long.parseLong(map.get("lsec"));
                if (time > 0) {
                    map.put("lsec", (time - 1) + "");
                }
            }
            // Views can only be touched on the main thread, so the tick posts to the handler,
            // which redraws the list.
            mHandler.sendEmptyMessage(100);
        }
    };
}
