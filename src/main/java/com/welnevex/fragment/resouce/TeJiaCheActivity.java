/*
 * Lists vehicle sale offers from a remote JSON service in a paged pull-to-refresh list, with
 * filter chips for brand, appearance, region and a "more" panel for price range, stock state and
 * discount unit. The filter choice lives in fields and chip texts: initData reads them to request
 * a signed page of offers, and initfliterData reads the same state to fetch the facet lists behind
 * the chip popups. json appends parsed rows to maps and posts to mHandler, which redraws
 * MyAdapter. A one-second Timer counts down each row's lsec and posts to the same handler.
 * Choosing a filter rewrites a chip or field, resets to page 1, clears maps and reloads.
 */
package com.welnevex.fragment.resouce;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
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

/**
 * Every piece of list, filter and popup state is a field that UI listeners, network callbacks and
 * the timer task share; onCreate wires the views before anything else reads them.
 */
public class TeJiaCheActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Log tag used by the parameter and URL logs in initData and initfliterData.
     */
    private static String TAG = "XiaoCheManagerActivity";
    /**
     * Brand facet rows with keys baid, text, count and type "brands"; fliterjson refills this list
     * only while it holds fewer than two rows, and showPopWind may insert an "all" row at index 0.
     */
    private List<Map<String, String>> brandsmaps = new ArrayList<>();
    /**
     * Appearance facet rows with keys text, count and type "outsides"; fliterjson rebuilds them
     * from scratch on every filter response.
     */
    private List<Map<String, String>> outsidemaps = new ArrayList<>();
    /**
     * Series facet rows with keys said, satext, fatext, count and type "series", rebuilt on every
     * filter response.
     */
    private List<Map<String, String>> seriemaps = new ArrayList<>();
    private List<Map<String, String>> yearmaps = new ArrayList<>();
    private List<Map<String, String>> modelmpas = new ArrayList<>();
    /**
     * Region facet rows with keys text, count and type "provs", rebuilt on every filter response.
     */
    private List<Map<String, String>> provmaps = new ArrayList<>();
    /**
     * Search text copied from the EditText at the start of each request, so the signed map and the
     * query carry the same value.
     */
    private String word = "";
    /**
     * Keyword from the launching Intent's "word" extra, placed in the search box before the first
     * request.
     */
    private String name = "";
    private ImageView back;
    private LinearLayout pingpai, waiguan, quyu, gengduo;
    private TextView pingpai_str, quyu_str, waiguan_str, gengduo_str, realse, all;
    private ImageView pingpai_icon, waiguan_icon, quyu_icon, gengduo_icon;
    private PullToRefreshListView mPullToRefreshListView;
    /**
     * Rows shown by MyAdapter. json appends to it, pull-down, search and filter choices clear it,
     * and the timer task rewrites each row's lsec value in place.
     */
    private List<Map<String, String>> maps;
    private List<Map<String, String>> mapss;
    private EditText search;
    private MyAdapter adapter;
    /**
     * One-based page number sent as idx. Pull-down and every filter reset it to 1, and pull-up
     * adds one before loading the next page.
     */
    private int pageIndex;
    /**
     * noContent is shown when a request returns no rows and the list is empty; tool is the bar
     * that the filter popups drop down from.
     */
    private LinearLayout noContent, tool;
    /**
     * Filter values sent as wamt1, wamt2, cstat and wunit, where "0" means no filter. The more
     * panel stores a typed price with four zeros appended, so typing 12 gives "120000". carstat
     * holds "0" or "1", and wunityh holds "0", "2" or "4".
     */
    private String wamtmix = "0", wamtmax = "0", carstat = "0", wunityh = "0";
    /**
     * Whichever popup is showing. Each show replaces this reference, and the item handlers and the
     * confirm button dismiss through it.
     */
    private PopupWindow window;
    /**
     * Looked up from the same layout id as noContent.
     */
    private LinearLayout noConten;
    /**
     * Cleared when the "user" preferences have no stamp; MyAdapter then masks the price and
     * discount with asterisks.
     */
    private boolean loginstat = true;
    /**
     * Flips on each tap of the search box to show or hide its cursor, and is set to true after a
     * search action.
     */
    private boolean boolfosue = false;
    /**
     * Posting any message here redraws the list, ends the refresh spinner and hides the empty
     * view. json and the timer task both send what=100, but the code never reads the value.
     */
    private  Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The redraw runs here rather than in the Timer thread because the handler is bound to
            // the thread that built the activity, which is the main thread.
            adapter.notifyDataSetChanged();
            mPullToRefreshListView.onRefreshComplete();
            noContent.setVisibility(View.GONE);
        }
    };
    private Thread thread;
    /**
     * Created in onCreate to run task every second and cancelled in onDestroy.
     */
    private Timer timer;
    /**
     * Listing type sent as tid, 1 by default. It is replaced by the Intent's "tid" extra, and it
     * decides whether the publish button shows a chooser (1) or opens JingJiaActivity directly.
     */
    private int tid = 1;
    /**
     * Selected brand id sent as brand_id, where 0 means all brands. It is set from a facet row's
     * baid and reset to 0 by the all-brands row.
     */
    private int aid = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById() runs, or every lookup returns null.
        setContentView(R.layout.activity_xiao_che4);
        findViewById();
        setListener();

        Intent intent = getIntent();
        // The extra must be a String of digits: getStringExtra returns null for any other extra
        // type, and Integer.parseInt then throws NumberFormatException.
        if (intent.hasExtra("tid")) {
            tid = Integer.parseInt(intent.getStringExtra("tid"));
        }
        name = intent.getStringExtra("word");
        if (!"".equals(name)||name!=null) {
            // Pre-filling the box here means the first initData and initfliterData calls below
            // send this keyword, since both read the EditText.
            search.setText(name);
        }
        pageIndex = 1;
        // Login is judged only by a non-empty "stamp" in private preferences named "user". A
        // missing key reads as "", which counts as logged out.
        SharedPreferences sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        String stamp = sharedPreferences.getString("stamp", "");
        if (TextUtils.isEmpty(stamp)){
            loginstat = false;
        }
        // maps must exist before the adapter is attached, because getCount reads its size as soon
        // as the list lays out.
        maps = new ArrayList<Map<String, String>>();
        adapter = new MyAdapter();
        mPullToRefreshListView.setAdapter(adapter);
        // The list and facet requests run in parallel; their responses come back in any order and
        // touch separate fields.
        initData();
        initfliterData();
        // No initial delay and a 1000 ms period, so lsec counts down once per second. task is a
        // field initialiser, so it already exists by the time onCreate runs.
        timer = new Timer();
        timer.schedule(task, 0,1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the Timer stops the countdown thread. Without it, ticks would keep posting to
        // mHandler after the views are gone.
        timer.cancel();
    }

    private void setListener() {
        back.setOnClickListener(this);
        pingpai.setOnClickListener(this);
        waiguan.setOnClickListener(this);
        quyu.setOnClickListener(this);
        gengduo.setOnClickListener(this);
        // These texts set the pull labels for both pull directions through the loading layout
        // proxy.
        ILoadingLayout lable = mPullToRefreshListView.getLoadingLayoutProxy();
        lable.setPullLabel("下拉刷新数据");
        lable.setRefreshingLabel("正在刷新数据中...");
        lable.setReleaseLabel("放开以刷新数据");
        mPullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Stamps the header with the time of this pull, with abbreviated date and
                        // time.
                        String label = DateUtils.formatDateTime(
                                TeJiaCheActivity.this, System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                        mPullToRefreshListView.getLoadingLayoutProxy()
                                .setLastUpdatedLabel("最后更新:" + label);
                        // json adds the "all loaded" footer when a page comes back empty. It is
                        // removed before each reload so it never shows while new rows are
                        // arriving.
                        mPullToRefreshListView.getRefreshableView()
                                .removeFooterView(all);
                        pageIndex = 1;
                        // Clearing before the request makes page 1 replace the list; json itself
                        // only appends.
                        maps.clear();
                        initData();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        mPullToRefreshListView.getRefreshableView()
                                .removeFooterView(all);
                        // The next page is appended to the existing rows. If that page is empty,
                        // json adds the footer back instead of showing the empty view.
                        pageIndex++;
                        initData();

                    }
                });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the box flips cursor visibility. The flag, not the real focus state,
                // decides which way it goes.
                if (!boolfosue) {
                    search.setCursorVisible(true);
                    boolfosue = true;
                }else{
                    search.setCursorVisible(false);
                    boolfosue = false;
                }

            }
        });
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Soft keyboards report IME_ACTION_SEARCH with a null KeyEvent, while hardware
                // Enter arrives as a KeyEvent, so both are checked. The list restarts at page 1
                // and the facets are requested again for the new word.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    maps.clear();
                    pageIndex = 1;
                    initData();
                    initfliterData();
                    boolfosue = true;
                }
                // Returning false leaves the event unconsumed, so the editor's default action
                // handling still runs.
                return false;
            }
        });
        realse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A ticket of "," or an empty ticket makes the button do nothing. Any
                    // exception thrown while reading the ticket or starting an activity is only
                    // printed.
                    String ticket = MyUtils.getTicket(TeJiaCheActivity.this);
                    if (",".equals(ticket) || TextUtils.isEmpty(ticket)) {
                    } else {
                        if (tid == 1) {
                            // For tid 1 a bottom chooser offers both publish forms; other types go
                            // straight to JingJiaActivity with no tid extra.
                            showPopWindow();
                        } else {
                            startActivity(new Intent(TeJiaCheActivity.this, JingJiaActivity.class));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Requests facet counts for the current filter through the do=filter variant of the listing
     * call. It sends the same parameters as initData plus an always-empty ticket, and parses the
     * reply in fliterjson.
     */
    private void initfliterData() {
        String ticket = "";
        // A fresh random int is both sent and signed, so no two requests share the same signed
        // parameter set.
        Random random = new Random();
        int i = random.nextInt();
        // This map holds exactly the values passed to MyUtils.getMd5 for the sign. It stores raw
        // text, while the query carries the URL-encoded form of word, outside and prov.
        Map<String, String> map = new HashMap<>();
        map.put("random",""+i);
        map.put("ticket",ticket);
        map.put("tid", "" + tid);
        map.put("direct", "2");
        // Re-reading the box catches edits made since the last request.
        word = search.getText().toString();
        map.put("word", word);
        map.put("brand_id", "" + aid);
        map.put("serie_id", "0");
        map.put("model_id", "0");
        map.put("erid", "0");
        map.put("wamt1", wamtmix);
        map.put("wamt2", wamtmax);
        map.put("cstat", carstat);
        map.put("wunit", wunityh);
        map.put("idx", "" + pageIndex);
        // A chip still showing a placeholder label is sent as "0", meaning no region filter. A
        // chip showing a chosen province sends that text, URL-encoded in the query and raw in the
        // signed map.
        String quyu_a = quyu_str.getText().toString().trim();
        if ("区域".equals(quyu_a)||"全国".equals(quyu_a)) {
            quyu_a = "0";
            map.put("prov",quyu_a);
        }else{
            // Unless a placeholder is shown, the region text is sent, as initData does.
            map.put("prov",quyu_a);
        }
        // Appearance works the same way: the placeholder label becomes "0", and any other chip
        // text is sent as the filter.
        String waiguan_a = waiguan_str.getText().toString().trim();
        if ("外观".equals(waiguan_a)) {
            waiguan_a = "0";
            map.put("outside",waiguan_a);
        }else{
            map.put("outside",waiguan_a);
        }
        // The do=filter pair is the only query parameter not in the signed map. Every other key
        // and value here mirrors map.
        String url = "http://m.2.dealer-api.example/default/bss/sell.json?do=filter&" +
                "word=" + encodeQuery(word) +
                "&brand_id=" + aid +
                "&outside=" + encodeQuery(waiguan_a) +
                "&prov="+encodeQuery(quyu_a)+
                "&wamt1=" + wamtmix+
                "&wamt2=" + wamtmax +
                "&cstat="+carstat+
                "&wunit="+wunityh +
                "&tid=" + tid +
                "&direct=2" +
                "&serie_id=0" +
                "&model_id=0" +
                "&erid=0" +
                "&ticket=" + ticket +
                "&random=" + i +
                "&idx=" + pageIndex +
                "&sign=" + MyUtils.getMd5(map);
        Log.e(TAG, "url: " + url);
        // Asynchronous GET; onError is empty, so a failed facet request leaves the previous facet
        // lists unchanged.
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
                        fliterjson(response);
                    }
                });
    }
    /**
     * Percent-encodes a query value as UTF-8, so a space becomes "+" and non-ASCII characters
     * become %XX sequences. String.valueOf turns a null into the text "null" before encoding.
     * UTF-8 is always supported, so the catch branch, which returns the raw text, is not reached
     * in practice.
     */
    private static String encodeQuery(String value) {
        String text = String.valueOf(value);
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /**
     * Turns the filter response's "data" object into the facet lists. It expects arrays named
     * brands, series, outsides and provs.
     */
    private void fliterjson(String response) {
        try {
            JSONObject jSONObject = new JSONObject(response);
            JSONObject jo = jSONObject.optJSONObject("data");
            // A missing or empty data object leaves every facet list as it was. It only empties
            // the offer list and shows the empty view when no rows are loaded yet.
            if (jo == null || jo.length() == 0) {
                if (maps.size() > 0) {
                } else {
                    maps.clear();
                    adapter.notifyDataSetChanged();
                    noContent.setVisibility(View.VISIBLE);
                }
                mPullToRefreshListView.onRefreshComplete();
            } else {
                //品牌
                if (brandsmaps.size() < 2) {
                    brandsmaps.clear();
                    JSONArray ja = jo.optJSONArray("brands");
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jsonObject = ja.optJSONObject(i);
                        Map<String, String> map = new HashMap<>();
                        map.put("baid", jsonObject.optString("baid"));
                        map.put("text", jsonObject.optString("batext"));
                        map.put("count",jsonObject.optString("count"));
                        map.put("type", "brands");
                        brandsmaps.add(map);
                    }
                }

                //车系
                seriemaps.clear();
                JSONArray ja = jo.optJSONArray("series");
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jsonObject = ja.optJSONObject(i);
                    Map<String, String> map = new HashMap<>();
                    map.put("said", jsonObject.optString("said"));
                    map.put("satext", jsonObject.optString("satext"));
                    map.put("fatext", jsonObject.optString("fatext"));
                    map.put("count",jsonObject.optString("count"));
                    map.put("type", "series");
                    seriemaps.add(map);
                }
                //外观
                outsidemaps.clear();
                JSONArray ja1 = jo.optJSONArray("outsides");
                for (int i = 0; i < ja1.length(); i++) {
                    JSONObject jsonObject = ja1.optJSONObject(i);
                    Map<String, String> map = new HashMap<>();
                    map.put("text", jsonObject.optString("outside"));
                    map.put("count",jsonObject.optString("count"));
                    map.put("type", "outsides");
                    outsidemaps.add(map);
                }
                //省份
                provmaps.clear();
                JSONArray ja4 = jo.optJSONArray("provs");
                for (int i = 0; i < ja4.length(); i++) {
                    JSONObject jsonObject = ja4.optJSONObject(i);
                    Map<String, String> map = new HashMap<>();
                    map.put("text", jsonObject.optString("prov"));
                    map.put("count", jsonObject.optString("count"));
                    map.put("type", "provs");
                    provmaps.add(map);
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is only printed. Any facet lists already rebuilt before the failing
            // line keep their new contents.
            e.printStackTrace();
        }
    }


    /**
     * Requests one page of offers for the current filter and hands the reply to json. It builds
     * the same signed parameter set as initfliterData, without the ticket and the do=filter pair.
     */
    private void initData() {
        Random random = new Random();
        // Each call draws a new random value, which goes into both the query and the signed map.
        int i = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("random",""+i);
        map.put("tid", "" + tid);
        map.put("direct", "2");
        word = search.getText().toString();
        map.put("word", word);
        map.put("brand_id", "" + aid);
        map.put("serie_id", "0");
        map.put("model_id", "0");
        map.put("erid", "0");
        map.put("wamt1", wamtmix);
        map.put("wamt2", wamtmax);
        map.put("cstat", carstat);
        map.put("wunit", wunityh);
        map.put("idx", "" + pageIndex);
        // Placeholder chip labels become "0" here exactly as in initfliterData, so resetting a
        // chip to its placeholder is what clears that filter.
        String quyu_a = quyu_str.getText().toString().trim();
        if ("区域".equals(quyu_a)||"全国".equals(quyu_a)) {
            quyu_a = "0";
            map.put("prov",quyu_a);
        }else{
            map.put("prov",quyu_a);
        }
        String waiguan_a = waiguan_str.getText().toString().trim();
        if ("外观".equals(waiguan_a)) {
            waiguan_a = "0";
            map.put("outside",waiguan_a);
        }else{
            map.put("outside",waiguan_a);
        }
        // Logs the parameters before signing, so the logged map is the exact input to
        // MyUtils.getMd5.
        Log.e(TAG, "map: "+map );
        String url = "http://m.2.dealer-api.example/default/bss/sell.json?" +
                "word=" + encodeQuery(word) +
                "&brand_id=" + aid +
                "&outside=" + encodeQuery(waiguan_a) +
                "&prov="+encodeQuery(quyu_a)+
                "&wamt1=" + wamtmix+
                "&wamt2=" + wamtmax +
                "&cstat="+carstat+
                "&wunit="+wunityh +
                "&tid=" + tid +
                "&direct=2" +
                "&serie_id=0" +
                "&model_id=0" +
                "&erid=0" +
                "&random=" + i +
                "&idx=" + pageIndex +
                "&sign=" + MyUtils.getMd5(map);
        Log.e(TAG, "url: " + url);
        // Asynchronous GET with an empty onError. After a failed page request the refresh spinner
        // keeps running until the next timer tick posts to mHandler.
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
                        json(response);
                    }
                });
    }

    //车源列表
    private void json(String response) {
        // Appends one page of offers from the "data" array to maps. An empty page adds the "all
        // loaded" footer if rows are already shown, and shows the empty view otherwise.
        try {
            JSONArray jsonArray = new JSONObject(response).optJSONArray("data");
            if (jsonArray == null || jsonArray.length() == 0) {
                if (maps.size() > 0) {
                    // The pull handlers remove this footer before each reload, which keeps it from
                    // being added twice.
                    mPullToRefreshListView.getRefreshableView().addFooterView(all);
                } else {
                    noContent.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
                mPullToRefreshListView.onRefreshComplete();
            } else {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    // Rows whose direct or tid field equals "1" are left out of the list.
                    if ("1".equals(jsonObject.optString("direct")) || "1".equals(jsonObject.optString("tid"))) {
                        continue;
                    }
                    Map<String, String> map = new HashMap<>();
                    map.put("sid", jsonObject.optString("sid"));
                    map.put("tid", jsonObject.optString("tid"));
                    map.put("direct", jsonObject.optString("direct"));
                    map.put("cstext", jsonObject.optString("cstext"));
                    map.put("wamt", jsonObject.optString("wamt"));
                    map.put("guide", jsonObject.optString("guide"));
                    map.put("wunit", jsonObject.optString("wunit"));
                    map.put("wmut", jsonObject.optString("wmut"));
                    map.put("mamt", jsonObject.optString("mamt"));

                    map.put("cnt", jsonObject.optString("cnt"));
                    map.put("sale", jsonObject.optString("sale"));
                    map.put("area", jsonObject.optString("area"));

                    // Seconds left in the offer's countdown; the timer task lowers it by one each
                    // second until it reaches 0.
                    map.put("lsec",jsonObject.optString("lsec"));
                    map.put("ord", jsonObject.optString("ord"));
                    map.put("rmk", jsonObject.optString("rmk"));
                    map.put("stat", jsonObject.optString("stat"));
                    // The cinfo2 text is converted by MyUtils.jsonstringtostring before it is
                    // stored for the colour line.
                    String col = MyUtils.jsonstringtostring(jsonObject.optString("cinfo2"));
                    map.put("cinfo2", col);
                    // getJSONArray throws if cinfo1 is missing, which ends the loop. Rows already
                    // added stay in maps but no message is sent from here, so they appear on the
                    // next timer tick.
                    JSONArray cinfo1 = jsonObject.getJSONArray("cinfo1");
                    StringBuffer name = new StringBuffer();
                    // Only the last two entries matter: the last becomes model and the
                    // second-to-last becomes name. For ["A","B","C"] that gives name "B" and model
                    // "C"; a one-entry array ["C"] gives model "C" and an empty name.
                    for (int j = 0; j < cinfo1.length(); j++) {
                        if (j == cinfo1.length() - 1) {
                            map.put("model", cinfo1.getString(j));
                        } else if (j == cinfo1.length() - 2) {
                            name.append(cinfo1.getString(j));
                        }
                    }
                    map.put("name", name.toString());
                    maps.add(map);
                }
                // A single message after the whole page is parsed redraws the list once and ends
                // the spinner.
                mHandler.sendEmptyMessage(100);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The views are cached in fields once, so later handlers can use them without looking them up
     * again.
     */
    private void findViewById() {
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
        // The "all loaded" footer is built in code rather than inflated. It uses
        // AbsListView.LayoutParams because it is added to a ListView as a footer.
        all = new TextView(this);
        all.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        all.setTextColor(getResources().getColor(R.color.black1));
        all.setText("已全部加载完毕");
        all.setTextSize(15);
        all.setGravity(Gravity.CENTER);
    }

    /**
     * The back arrow finishes the activity; each chip opens its popup, which drops down from the
     * tool bar.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_ziyuan_back://返回
                finish();
                break;
            case R.id.home_ziyuan_pinpai:
                // The brand chip opens its popup without first dismissing an open one or ending a
                // running refresh, unlike the other three chips.
                showPopWind("brands", pingpai_str, new CallBack() {
                    @Override
                    public void callBack() {

                    }
                });
                break;
            case R.id.home_ziyuan_carstyle:
                // Ends any running refresh and dismisses the popup already showing before the
                // appearance list replaces window.
                mPullToRefreshListView.onRefreshComplete();
                adapter.notifyDataSetChanged();
                if (window != null) {
                    window.dismiss();
                }
                showPopWind("waiguan", waiguan_str, new CallBack() {
                    @Override
                    public void callBack() {
                    }
                });
                break;
            case R.id.home_ziyuan_quyu:
                // The region chip resets the list state and the current popup in the same way
                // before showing its facet list.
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
                // waiguan_str is passed as the target, and its current text is what GengduoAdapter
                // receives as index.
                showPopWind("bss_demand_gengduo", waiguan_str, new CallBack() {
                    @Override
                    public void callBack() {
                    }
                });
                break;
        }
    }

    /**
     * Publish chooser anchored to the bottom of the screen. Each choice starts its form with an
     * int tid extra (1 or 2) and dismisses the chooser.
     */
    private void showPopWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_xiaoche, null);
        TextView js = (TextView) view.findViewById(R.id.pop_xiaoche_js);
        TextView tj = (TextView) view.findViewById(R.id.pop_xiaoche_tj);
        js.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TeJiaCheActivity.this, PuTongActivity.class);
                intent.putExtra("tid",1);
                startActivity(intent);
                window.dismiss();
            }
        });
        tj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TeJiaCheActivity.this, JingJiaActivity.class);
                intent.putExtra("tid",2);
                startActivity(intent);
                window.dismiss();
            }
        });
        // The focusable popup with a background drawable and outside-touchable set can be
        // dismissed by tapping outside it.
        window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(Color.WHITE);
        window.setBackgroundDrawable(dw);
        // The activity window is dimmed to half opacity while the chooser shows; the dismiss
        // listener restores it to 1.
        backgroundAlpaha(TeJiaCheActivity.this, 0.5f);
        window.setContentView(view);
        window.setOutsideTouchable(true);
        window.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpaha(TeJiaCheActivity.this, 1f);
            }
        });

    }

    /**
     * Hook that wind's dismiss listener calls after a filter popup closes; every caller here
     * passes an empty body.
     */
    public interface  CallBack{
        void callBack();
    }

    /**
     * Chooses the rows for a chip popup by key. For brands, appearance and region it edits the
     * shared facet list in place, inserting an "all" row at index 0 when the list is empty or its
     * first row is not that row yet, so reopening never stacks duplicates.
     */
    private void showPopWind(String str, final TextView tvs, final CallBack call){
        if (str.equals("brands")) {
            List<Map<String, String>> maps1 = new ArrayList<Map<String, String>>();
            Map<String, String> map1 = new HashMap<>();
            map1.put("text", "全部品牌");
            map1.put("count","0");
            final List<Map<String, String>> bdmap = brandsmaps;
            if (bdmap.size() == 0) {
                // An empty facet list still gets the "all" row, so wind always has a row at index
                // 0 to inspect.
                bdmap.add(0,map1);
            }
            if (!"全部品牌".equals(bdmap.get(0).get("text"))) {
                bdmap.add(0, map1);
            }
            wind(bdmap,tvs,call);
        }else if(str.equals("waiguan")){
            List<Map<String, String>> maps1 = new ArrayList<Map<String, String>>();
            Map<String, String> map1 = new HashMap<>();
            map1.put("text", "全部外观");
            map1.put("count","0");
            final List<Map<String, String>> wgmap = outsidemaps;
            if (wgmap.size() == 0) {
                wgmap.add(0,map1);
            }
            // The check against the first row's text keeps repeated opens from adding a second
            // "all" row while the list is unchanged.
            if (!"全部外观".equals(wgmap.get(0).get("text"))) {
                wgmap.add(0, map1);
            }
            wind(wgmap,tvs,call);
        }else if(str.equals("quyu")){
            List<Map<String, String>> maps1 = new ArrayList<Map<String, String>>();
            Map<String, String> map1 = new HashMap<>();
            map1.put("text", "全部区域");
            map1.put("cont","0");
            final List<Map<String, String>> qymap = provmaps;
            // The region "all" row has no type key; MyFilterAdapter's click handler deals with it
            // through the text check, which runs before it reads type.
            if (qymap.size() == 0) {
                qymap.add(0,map1);
            }
            if (!"全部区域".equals(qymap.get(0).get("text"))) {
                qymap.add(0, map1);
            }
            wind(qymap,tvs,call);
        }else if(str.equals("bss_demand_gengduo")){
            // The more panel is a single row whose text "gengduo" is the marker that wind uses to
            // pick GengduoAdapter.
            List<Map<String, String>> gengduomap = new ArrayList<>();
            Map<String, String> item = new HashMap<>();
            item.put("text","gengduo");
            item.put("id","4");
            gengduomap.add(item);
            wind(gengduomap,tvs,call);
        }else{
            // Any other key is resolved by MyUtils.getYBM, which hands back rows through its
            // callback before the popup is built.
            MyUtils.getYBM(this, str, new MyUtils.MyCallback() {
                @Override
                public void call(List<Map<String, String>> maps1) {
                    wind(maps1,tvs,call);
                }
            });
        }
    }

    /**
     * Builds the filter popup below the tool bar from the given rows. maps must be non-empty,
     * because its first row decides the adapter. The new popup replaces the window field, which
     * the row handlers dismiss.
     */
    private void wind(final List<Map<String, String>> maps, final TextView tvs, final CallBack call) {
        MyUtils.dip2px(TeJiaCheActivity.this, 40.0F);
        View view = LayoutInflater.from(TeJiaCheActivity.this).inflate(R.layout.pop_wind_filter_listview, null);
        ListView lv = (ListView) view.findViewById(R.id.pop_wind_listview);
        // Only the more panel uses GengduoAdapter; every facet list goes through MyFilterAdapter.
        if (maps.get(0).get("text").equals("gengduo") ) {
            GengduoAdapter gengduoAdapter = new GengduoAdapter(maps, tvs.getText().toString());
            lv.setAdapter(gengduoAdapter);
        }else{
            MyFilterAdapter myfilteradapter = new MyFilterAdapter(this, R.layout.item_title_myfilter, maps);
            lv.setAdapter(myfilteradapter);
        }
        window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        window.update();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        ColorDrawable dw = new ColorDrawable(Color.WHITE);
        window.setBackgroundDrawable(dw);
        // Alpha is kept at 1, so filter popups do not dim the screen, unlike the publish chooser.
        backgroundAlpaha(TeJiaCheActivity.this, 1f);
        // Shows the check mark on the clicked row and hides the previously marked one. It also
        // writes the row's text and id to the target chip, and moves the highlight colour from pre
        // to this row's title.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final TextView tv = (TextView) view.findViewById(R.id.item_title_xiaoche_right);
                final TextView tv2 = (TextView) view.findViewById(R.id.item_title_xiaoche);
                if (selectedCheckView != null){
                    selectedCheckView.setVisibility(View.GONE);
                }
                tv.setVisibility(View.VISIBLE);
                selectedCheckView = tv;
                String text = maps.get(position).get("text");
                tvs.setText(text);
                // The chip's tag carries the row's "id"; facet rows have no id key, so for them
                // the tag becomes null.
                tvs.setTag(maps.get(position).get("id"));
                if (pre != null) {
                    pre.setTextColor(getResources().getColor(R.color.black2));
                }
                tv2.setTextColor(getResources().getColor(R.color.wxgreen));
                pre = tv2;

                window.dismiss();
            }
        });
        window.setContentView(view);
        window.setOutsideTouchable(true);
        // Anchoring to tool makes every filter popup open directly below the chip bar.
        window.showAsDropDown(tool);
        lv.setFocusable(true);
        lv.setFocusableInTouchMode(true);
        // Dismissing by any route restores full opacity and then runs the caller's hook.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpaha(TeJiaCheActivity.this, 1f);
                call.callBack();
            }
        });
    }
    /**
     * Item的选中状态View
     */
    private TextView selectedCheckView;
    /**
     * Title view of the last selected popup row; its colour goes back to black2 when another row
     * is picked.
     */
    private TextView pre;

    /**
     * 背景非透明度
     * 0-1
     *
     * @param context
     * @param bgAlpha
     */
    public void backgroundAlpaha(Activity context, float bgAlpha) {
        // lp.alpha sets the opacity of the whole activity window. The change takes effect only
        // when setAttributes writes the edited parameters back.
        WindowManager.LayoutParams lp = context.getWindow()
                .getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }


    /**
     * Adapter for the single-row more panel. getView inflates a fresh view each time, reads the
     * current filter fields to preselect controls, and attaches listeners that write back to
     * wamtmix, wamtmax, carstat and wunityh.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private class GengduoAdapter extends BaseAdapter{
        private List<Map<String, String>> data;
        private String index;
        public GengduoAdapter(List<Map<String, String>> maps, String index) {
            data = maps;
            this.index = index;
        }
        public int getCount() {
            return data.size();
        }

        public Object getItem(int position) {
            return data.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_title_gengduo,null);
            final EditText gengduo_mix = (EditText)view.findViewById(R.id.item_title_gengduo_mix);
            final EditText gengduo_max = (EditText)view.findViewById(R.id.item_title_gengduo_max);
            final TextView stat_buxian = (TextView)view.findViewById(R.id.item_title_gengduo_stat_buxian);
            final TextView stat_xianche = (TextView)view.findViewById(R.id.item_title_gengduo_stat_xianche);
            final TextView youhui_buxian = (TextView)view.findViewById(R.id.item_title_gengduo_youhui_buxian);
            final TextView youhui_wan = (TextView)view.findViewById(R.id.item_title_gengduo_youhui_wan);
            final TextView youhui_dianshu = (TextView)view.findViewById(R.id.item_title_gengduo_youhui_dianshu);
            final TextView clean = (TextView)view.findViewById(R.id.item_title_gengduo_clean);
            final TextView queding = (TextView)view.findViewById(R.id.item_title_gengduo_queding);
            // The null check covers a null entry in the list; the panel list always holds its one
            // non-null marker row.
            final Map<String, String> map = data.get(position);
            if (map == null) {
                view = null;
            } else {
                // wamtmix must hold an integer string, or parseInt throws NumberFormatException. A
                // stored "120000" is shown again in the format produced by
                // MyUtils.changeguideformat, while "0" leaves the field empty.
                int mix = Integer.parseInt(wamtmix);
                if (!"0".equals(""+mix)){
                    gengduo_mix.setText(MyUtils.changeguideformat(""+mix));
                }
                // The upper bound is restored the same way, and "0" again leaves the field blank.
                int max = Integer.parseInt(wamtmax);
                if (!"0".equals(""+max)){  gengduo_max.setText(MyUtils.changeguideformat(""+max));  }
                // Only the non-default choices need restyling: stat "1" and discount "2" or "4".
                // For any other value the layout's own initial styling stays.
                if ("1".equals(carstat)){
                    stat_xianche.setBackgroundColor(getResources().getColor(R.color.blue));
                    stat_xianche.setTextColor(getResources().getColor(R.color.white));
                    stat_buxian.setBackgroundColor(getResources().getColor(R.color.white));
                    stat_buxian.setTextColor(getResources().getColor(R.color.black1));
                    stat_buxian.setBackground(getResources().getDrawable(R.drawable.shape_dd_activity_item_grey));
                }
                if ("2".equals(wunityh)){
                    youhui_buxian.setBackgroundColor(getResources().getColor(R.color.white));
                    youhui_buxian.setTextColor(getResources().getColor(R.color.black1));
                    youhui_buxian.setBackground(getResources().getDrawable(R.drawable.shape_dd_activity_item_grey));
                    youhui_wan.setBackgroundColor(getResources().getColor(R.color.blue));
                    youhui_wan.setTextColor(getResources().getColor(R.color.white));
                    youhui_dianshu.setBackgroundColor(getResources().getColor(R.color.white));
                    youhui_dianshu.setTextColor(getResources().getColor(R.color.black1));
                    youhui_dianshu.setBackground(getResources().getDrawable(R.drawable.shape_dd_activity_item_grey));
                }
                if ("4".equals(wunityh)){
                    youhui_buxian.setBackgroundColor(getResources().getColor(R.color.white));
                    youhui_buxian.setTextColor(getResources().getColor(R.color.black1));
                    youhui_buxian.setBackground(getResources().getDrawable(R.drawable.shape_dd_activity_item_grey));
                    youhui_wan.setBackgroundColor(getResources().getColor(R.color.white));
                    youhui_wan.setTextColor(getResources().getColor(R.color.black1));
                    youhui_wan.setBackground(getResources().getDrawable(R.drawable.shape_dd_activity_item_grey));
                    youhui_dianshu.setBackgroundColor(getResources().getColor(R.color.blue));
                    youhui_dianshu.setTextColor(getResources().getColor(R.color.white));
                }

                // Each edit rewrites the bound from the field, appending four zeros unless the
                // text is exactly "0". Typing 3 gives "30000", and an emptied field gives "0000".
                gengduo_mix.setEnabled(true);
                gengduo_mix.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }
                    @Override
                    public void afterTextChanged(Editable s) {
                        // The watcher runs on every keystroke, so the field always mirrors the
                        // box's current text. Typing 15 passes through "10000" and then "150000".
                        wamtmix = gengduo_mix.getText().toString().trim();
                        if (!wamtmix.equals("0")) {
                            wamtmix = wamtmix + "0000";
                        }
                    }
                });
                gengduo_max.setEnabled(true);
                gengduo_max.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The upper bound follows the same rule as the lower one, including "0000"
                        // for an empty field.
                        wamtmax = gengduo_max.getText().toString().trim();
                        if (!wamtmax.equals("0")) {
                            wamtmax = wamtmax + "0000";
                        }

                    }
                });

                // The two stock buttons act as a pair: each one highlights itself, greys the other
                // and sets carstat to "0" or "1".
                stat_buxian.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
                    public void onClick(View v) {
                        stat_xianche.setBackgroundColor(getResources().getColor(R.color.blue));
                        stat_xianche.setTextColor(getResources().getColor(R.color.white));
                        stat_buxian.setBackgroundColor(getResources().getColor(R.color.white));
                        stat_buxian.setTextColor(getResources().getColor(R.color.black1));
                        stat_buxian.setBackground(getResources().getDrawable(R.drawable.shape_dd_activity_item_grey));
                        carstat = "1";
                    }
                });
                // The three discount-unit buttons act as a radio group, setting wunityh to "0",
                // "2" or "4" and restyling the other two.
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
                // Clearing the price boxes fires their watchers, which leaves both bounds as
                // "0000". Stock and discount are reset to "0" along with their button styles.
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
                        // Confirm applies the panel: it reloads the list from page 1 with the
                        // values the listeners stored. The facet lists are not requested again
                        // here.
                        pageIndex = 1;
                        maps.clear();
                        initData();
                        window.dismiss();
                        InputMethodManager im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        im.hideSoftInputFromWindow(v.getWindowToken(), 2); // the keyboard of the panel typed in; the activity may hold no focus
                    }
                });
            }
            return view;
        }
    }


    /**
     * Adapter for brand, appearance and region facet rows. Each row's own click listener applies
     * the choice, refreshes facets and reloads the list.
     */
    private class MyFilterAdapter extends BaseAdapter {
        private List<Map<String, String>> data;
        private Context mContext;
        private int mResourceId;

        public MyFilterAdapter(Context context, int textViewResourceId, List<Map<String, String>> maps) {
            data = maps;
            mResourceId = textViewResourceId;
        }

        public int getCount() {
            return data.size();
        }

        public Object getItem(int position) {
            return data.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(TeJiaCheActivity.this).inflate(mResourceId, null);
            final TextView name = (TextView) view.findViewById(R.id.item_title_myfilter_name);
            final TextView count = (TextView) view.findViewById(R.id.item_title_myfilter_count);
            final Map<String, String> map = data.get(position);
            if (map == null) {
                view = null;
            } else {
                // Rows whose text contains the "all" marker show only a name; other rows show the
                // count followed by a suffix, so "12" appears as "12条".
                if (map.get("text").contains("全部")) {
                    count.setVisibility(View.GONE);
                    name.setText(map.get("text"));
                }else{
                    count.setVisibility(View.VISIBLE);
                    name.setText(map.get("text"));
                    count.setText(map.get("count")+"条");
                }
                // Filters follow a hierarchy: picking a brand resets the appearance and region
                // chips, picking an appearance resets region, and picking a region changes only
                // region. Because requests read the chip texts, resetting a chip to its
                // placeholder is what drops that filter.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The "all" rows are matched by text before type is read, since those rows
                        // carry no type key.
                        if(map.get("text").contains("全部")){
                            if ("全部品牌".equals(map.get("text"))) {
                                // Only the all-brands row clears aid; the other "all" rows change
                                // chip texts and leave the brand as it was.
                                aid = 0;
                                pingpai_str.setText("品牌");
                                pingpai_str.setTextColor(getResources().getColor(R.color.black1));
                                pingpai_icon.setImageDrawable(getResources().getDrawable(R.drawable.xiala));
                                if(!"外观".equals(waiguan_str.getText().toString())){
                                    waiguan_str.setText("外观");
                                    waiguan_str.setTextColor(getResources().getColor(R.color.black1));
                                    waiguan_icon.setImageDrawable(getResources().getDrawable(R.drawable.xiala));
                                }
                                if (!"区域".equals(quyu_str.getText().toString())) {
                                    quyu_str.setText("区域");
                                    quyu_str.setTextColor(getResources().getColor(R.color.black1));
                                    quyu_icon.setImageDrawable(getResources().getDrawable(R.drawable.xiala));
                                }
                            }else if("全部外观".equals(map.get("text"))){
                                waiguan_str.setText("外观");
                                waiguan_str.setTextColor(getResources().getColor(R.color.black1));
                                waiguan_icon.setImageDrawable(getResources().getDrawable(R.drawable.xiala));
                                if (!"区域".equals(quyu_str.getText().toString())) {
                                    quyu_str.setText("区域");
                                    quyu_str.setTextColor(getResources().getColor(R.color.black1));
                                    quyu_icon.setImageDrawable(getResources().getDrawable(R.drawable.xiala));
                                }
                            }else if("全部区域".equals(map.get("text"))){
                                quyu_str.setText("区域");
                                quyu_str.setTextColor(getResources().getColor(R.color.black1));
                                quyu_icon.setImageDrawable(getResources().getDrawable(R.drawable.xiala));
                            }
                            // The facets are requested again so the remaining popups reflect the
                            // widened selection.
                            initfliterData();
                        }else if (map.get("type").equals("brands")){
                            // baid must parse as an int; it becomes the brand_id sent by both
                            // requests.
                            aid = Integer.parseInt(map.get("baid"));
                            pingpai_str.setText(map.get("text"));
                            pingpai_str.setTextColor(getResources().getColor(R.color.blue));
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
                            // After a new brand the facet lists are requested again, which
                            // refreshes appearance and region counts while the brand list itself
                            // stays fixed.
                            initfliterData();
                        }else if(map.get("type").equals("outsides")){
                            waiguan_str.setText(map.get("text"));
                            waiguan_str.setTextColor(getResources().getColor(R.color.blue));
                            if (!"区域".equals(quyu_str.getText().toString())) {
                                quyu_str.setText("区域");
                                quyu_str.setTextColor(getResources().getColor(R.color.black1));
                                quyu_icon.setImageDrawable(getResources().getDrawable(R.drawable.xiala));
                            }
                            initfliterData();
                        }else if(map.get("type").equals("provs")){
                            quyu_str.setText(map.get("text"));
                            quyu_str.setTextColor(getResources().getColor(R.color.blue));
                            initfliterData();
                        }
                        // Every choice, "all" or specific, ends by reloading the offer list from
                        // page 1 and closing the popup.
                        pageIndex = 1;
                        maps.clear();
                        initData();
                        window.dismiss();
                    }
                });
            }
            return view;
        }
    }

    /**
     * List adapter that marks the row whose text equals index, using recycled views and a
     * ViewHolder. Before comparing, an index of "所在区域" is rewritten to "不限", and an index of
     * "所有商家" is never marked.
     */
    private class PopAdapter extends BaseAdapter {

        private List<Map<String, String>> maps;
        private String index;

        public PopAdapter(List<Map<String, String>> maps, String index) {
            this.maps = maps;
            this.index = index;
        }

        public int getCount() {
            return maps.size();
        }

        public Object getItem(int position) {
            return maps.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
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
                convertView = null;
            } else {
                holder.text.setText(map.get("text"));
                if (index.equals("所在区域")) {
                    // The rewrite is stored in the field, so it applies to every later row as
                    // well.
                    index = "不限";
                }
                if (map.get("text").equals(index)&&!"所有商家".equals(index)) {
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
     * Cached view references for one offer row in MyAdapter, so recycled rows skip repeated
     * findViewById calls.
     */
    class ViewHolder {
        public TextView sale;
        public TextView carInfor;
        public TextView zhidaojia;
        public TextView xianche;
        public TextView chengyijing;
        public TextView time;
        public TextView shangpai_sapce;
        public TextView uname;
        public TextView name;
        public TextView color;
        public TextView kuncun;
        public LinearLayout shouchang;
    }
    /**
     * Runs on the Timer thread once a second. Every positive lsec is lowered by one and stops at
     * 0, so "90" becomes "89" on the next tick. Each lsec must parse as a long, and a redraw is
     * posted to mHandler after the pass.
     */
    private TimerTask task=new TimerTask() {
        @Override
        public void run() {
            for (Map<String ,String> map:maps) {
                long time = Long.parseLong(map.get("lsec"));
                if (time>0){
                time-=1;
                map.put("lsec",time+"");
                }
            }
            mHandler.sendEmptyMessage(100);
        }
    };
    /**
     * Adapter for the offer list, reading maps directly. Rows are recycled through ViewHolder, so
     * every branch below must set every view it touches.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder vh;
            if (convertView == null) {
                convertView = LayoutInflater.from(TeJiaCheActivity.this).inflate(R.layout.item_tejiache_activity, null);
                vh = new ViewHolder();

                vh.name = (TextView) convertView.findViewById(R.id.item_xiaoche_activity_name);
                vh.zhidaojia = (TextView) convertView.findViewById(R.id.item_xiaoche_activity_zhidao);

                vh.color = (TextView) convertView.findViewById(R.id.item_xiaoche_activity_inandout);
                vh.sale = (TextView) convertView.findViewById(R.id.item_xiaoche_activity_price);

                vh.carInfor = (TextView) convertView.findViewById(R.id.item_xiaoche_activity_care_infor);
                vh.shangpai_sapce = (TextView) convertView.findViewById(R.id.item_xiaoche_activity_xiaoshou_sapce);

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
                convertView = null;
            } else {

                vh.name.setText(map.get("name"));

                // Stock left is cnt minus sale, so 10 and 3 give 7. The stock block below replaces
                // this text with a sold-out label or a "left" count.
                int count = Integer.parseInt(map.get("cnt"));
                int sal = Integer.parseInt(map.get("sale"));
                int lst = count - sal;
                vh.kuncun.setText(lst+"");
                String val = MyUtils.changeguideformat(map.get("wamt"));
                // Logged-out users see asterisks in place of the amount.
                if (!loginstat){
                    vh.sale.setText("***万");
                }else{
                    vh.sale.setText(val+"万");
                }
                vh.carInfor.setText(map.get("model"));
                val = MyUtils.changeguideformat(map.get("guide"));
                String fav = "下";
                String strdanwei = "万";
                // wunit decides the discount shown after the guide price. For "1" or "" the gap
                // between wamt and guide is computed, with marker "上" when wamt is higher and "下"
                // otherwise. For example guide 20 and wamt 18.5 give "下" with a gap of 1.5.
                String unit = map.get("wunit");
                if (unit.equals("1")||unit.equals("")){
                    double amt = Double.parseDouble(map.get("wamt"));
                    double gud = Double.parseDouble(map.get("guide"));
                    if (amt > gud) {
                        double res = amt - gud;
                        val = MyUtils.changeguideformat(res + "");
                        fav = "上";
                        strdanwei = "万";
                    }
                    if (amt < gud){
                        double res = gud - amt;
                        val = MyUtils.changeguideformat(res + "");
                        fav = "下";
                        strdanwei = "万";
                    }
                    if (amt == gud){
                        val = "0";
                        fav = "下";
                        strdanwei = "万";
                    }
                }
                // Units "2" and "3" take the stored wmut amount directly and differ only in
                // marker, "下" for 2 and "上" for 3.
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
                // Unit "4" is a point value: wmut is cut to an int, so "3.8" shows as 3 with the
                // "点" unit.
                if (unit.equals("4")) {
                    Double wmut = Double.parseDouble(map.get("wmut"));
                    int dians = new Double(wmut).intValue();

                    val = dians + "";
                    fav = "下";
                    strdanwei = "点";
                }
                // The line reads guide, "万/", marker, amount and unit in that order; when logged
                // out the amount is replaced by asterisks.
                if (!loginstat){
                    vh.zhidaojia.setText(MyUtils.changeguideformat(map.get("guide"))+"万/"+fav+"***"+strdanwei);
                }else {
                    vh.zhidaojia.setText(MyUtils.changeguideformat(map.get("guide"))+"万/"+fav+val+strdanwei);
                }

                vh.color.setText(map.get("cinfo2"));
                String areastr = map.get("area");
                // Area codes "0" and "1" both show the nationwide label, "2" to "5" map to region
                // labels, and any other value is shown as it arrives.
                if (areastr.equals("0")||areastr.equals("1")) {
                    areastr = "全国";
                }else{
                    if (areastr.equals("2")) {
                        areastr = "东区";
                    }
                    if (areastr.equals("3")) {
                        areastr = "南区";
                    }
                    if (areastr.equals("4")) {
                        areastr = "西区";
                    }
                    if (areastr.equals("5")) {
                        areastr = "北区";
                    }
                }
                vh.shangpai_sapce.setText("销"+areastr);
                vh.time.setText(map.get("ord"));
                // Made visible on every bind because a recycled row may have been hidden by an
                // earlier row with no deposit.
                vh.chengyijing.setVisibility(View.VISIBLE);
                /*
                * 车卖点
                * */
                String xianc = map.get("cstext");
                // cstext "1" and "2" are replaced by stock labels; any other value is shown as it
                // arrives.
                vh.xianche.setText(xianc);
                if ("1".equals(xianc)) {
                    vh.xianche.setText("现车");
                }
                if ("2".equals(xianc)) {
                    vh.xianche.setText("期货");
                }
                // With stock left the row shows a red countdown built by MyUtils.fomatTime from
                // lsec in milliseconds, so 3661 is passed as 3661000, or an ended label once lsec
                // reaches 0. Zero or negative stock shows the sold-out label with ord in grey.
                // Text colour is set on every path because rows are recycled.
                int lescnt = Integer.parseInt(map.get("cnt"))-Integer.parseInt(map.get("sale"));
                if (lescnt == 0) {
                    vh.kuncun.setText("已售罄");
                    vh.time.setTextColor(getResources().getColor(R.color.grey));
                    vh.time.setText(map.get("ord"));
                }else if (lescnt > 0) {
                    vh.time.setText("");
                    if (Long.parseLong(map.get("lsec"))>0) {
                        vh.time.setTextColor(getResources().getColor(R.color.red));
                        vh.time.setText("倒计时："+MyUtils.fomatTime(Long.parseLong(map.get("lsec")) * 1000));
                    }else {
                        vh.time.setTextColor(getResources().getColor(R.color.grey));
                        vh.time.setText("已结束");
                    }
                    vh.kuncun.setText("剩"+lescnt+"辆");
                }else{
                    vh.time.setTextColor(getResources().getColor(R.color.grey));
                    vh.time.setText(map.get("ord"));
                    vh.kuncun.setText("已售罄");
                }
                /*
                * 诚意金
                * */
                String cstr = MyUtils.stringsplit(map.get("mamt"), "\\.")[0];
                if("1".equals(map.get("tid"))){
                    if (cstr.equals("0")){
                        vh.chengyijing.setVisibility(View.GONE);
                    }else {
                        vh.chengyijing.setText("诚意金￥ "+cstr);
                    }
                }else{
                    if (cstr.equals("0")){ vh.chengyijing.setVisibility(View.GONE);
                    }else {
                        vh.chengyijing.setText("保证金￥ "+cstr);
                    }
                }
                // Tapping a row opens the detail screen with the offer's sid as a string extra.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(TeJiaCheActivity.this, DesXiaocheActivity.class);
                        intent.putExtra("sid", map.get("sid"));
                        startActivity(intent);
                    }
                });
            }
            return convertView;
        }
    }
}
