/*
 * Shows a paged list of car-search requests fetched as JSON and filtered by brand, series,
 * registration city, search type and a keyword. Filter choices live in int fields and in the tags
 * and text of the filter labels. Each filter change clears maps, sets pageIndex to 1 and calls
 * initData. initData sends a signed GET, and json() turns the reply into row maps and signals
 * mHandler, which refreshes MyAdapter. A one-second Timer counts down each row's lsec on the main
 * thread. Picker screens report back through onActivityResult, and the type dropdown is a
 * PopupWindow whose dismiss runs a CallBack that reloads.
 */
package com.welnevex.fragment.homefragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnevex.CarInforActivity;
import com.welnevex.CarXLActivity;
import com.welnevex.CityActivity;
import com.welnevex.R;
import com.welnevex.fragment.addactivity.xunche.DesJJXunCheActivity;
import com.welnevex.fragment.addactivity.xunchepublishfragment.JJActivity;
import com.welnevex.fragment.addactivity.xunchepublishfragment.PTActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.utils.MyUtils;
import com.welnevex.view.MyTextView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity behind the car-search list. The fields hold the current filters, the paging position
 * and the loaded rows that MyAdapter, json() and the countdown task all share.
 */
public class XunCheActivity extends AppCompatActivity {
    private LinearLayout pinpai;
    private LinearLayout chexing;
    private LinearLayout xunche;
    private LinearLayout space;
    private ImageView back;
    private PullToRefreshListView mPullToRefreshListView;
    private EditText search;
    /**
     * Keyword last read from the search box by initData; it goes into the signed map as typed and
     * into the URL through Uri.encode.
     */
    private String word = "";
    private LinearLayout all;

    private ImageView pinpai_icon;
    private ImageView style_icon;
    private ImageView xunche_icon;
    private ImageView space_icon;
    private TextView pinpai_str;
    private TextView chexing_str;
    private TextView xunche_str;
    private TextView space_str;
    private TextView checkedIcon;
    private TextView checkedText;
    /**
     * One-based page number sent as idx. It goes up on pull-up and back to 1 whenever the filters
     * or the keyword change.
     */
    private int pageIndex;
    /**
     * Selected brand id; 0 means no brand filter, and while it is 0 the series filter cannot be
     * opened.
     */
    private int brand_id;
    /**
     * Selected series id, also kept as a string tag on chexing_str; 0 means all series.
     */
    private int serie_id;
    /**
     * Search type sent to the server: 0 for all, 1 or 2 for the two types picked in the dropdown.
     */
    private int tid;
    /**
     * Registration-city id from CityActivity; 0 means no city filter.
     */
    private int erid;
    private TextView xunche_realse;

    /**
     * Loaded rows, one map of string fields per result, appended page by page. MyAdapter, json()
     * and the countdown task all read or change this same list.
     */
    private List<Map<String, String>> maps;
    private static String TAG = "XunCheManagerActivity";
    private MyAdapter adapter;
    /**
     * Single slot shared by the publish popup and the dropdown popup, so opening one replaces the
     * other's reference.
     */
    private PopupWindow window;
    private int idx;
    private Timer timer;
    private Thread thread;
    /**
     * Server ecode for which json() skips any list update and only ends the refresh animation.
     */
    private String unlogin = "62";

    /**
     * Views must be bound before the first initData call, because initData reads the search box
     * and the label tags. The first page then loads and the countdown timer starts at once with a
     * one-second period.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xun_che3);
        findViewById();
        pageIndex = 1;
        maps = new ArrayList<>();
        initData();
        adapter = new MyAdapter();
        mPullToRefreshListView.setAdapter(adapter);
        setListener();
        timer = new Timer();
        timer.schedule(task, 0, 1000);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Cancelling the timer stops new ticks, and clearing the handler drops any queued 100/101
     * messages and posted countdown runnables, so the adapter is not touched after destroy.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Wires every control. All filter handlers follow the same pattern: an unset filter opens a
     * picker, a set filter is cleared in place, and the list reloads from page 1.
     */
    private void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Sets the three texts the pull-to-refresh header shows while pulling, refreshing and
        // ready to release.
        ILoadingLayout lable = mPullToRefreshListView.getLoadingLayoutProxy();
        lable.setPullLabel("下拉刷新数据");
        lable.setRefreshingLabel("正在刷新数据中...");
        lable.setReleaseLabel("放开以刷新数据");
        // OnRefreshListener2 gives separate callbacks. Pull-down reloads from scratch and pull-up
        // appends the next page.
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Stamps the header with the current date and time as the last-updated label
                // before the reload starts.
                String time = DateUtils.formatDateTime(XunCheActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                mPullToRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新:" + time);
                // The end-of-list footer is removed first. json() adds it back only when a page
                // comes back empty, so it can never be attached twice.
                mPullToRefreshListView.getRefreshableView().removeFooterView(all);
                pageIndex = 1;
                maps.clear();
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the next page, for example from idx 2 to idx 3. onError steps
                // pageIndex back if that request fails.
                mPullToRefreshListView.getRefreshableView().removeFooterView(all);
                pageIndex++;
                initData();
            }
        });

        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Triggers on the keyboard's search action or on a hardware Enter key. keyEvent
                // can be null for IME actions, hence the null check.
                if ((i == EditorInfo.IME_ACTION_SEARCH) || ((keyEvent != null) && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    maps.clear();
                    pageIndex = 1;
                    initData();
                }
                // Returning false leaves the event unconsumed, so the default editor handling
                // still runs after the search starts.
                return false;
            }
        });

        xunche_realse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The publish popup opens only when the stored ticket is neither empty nor
                    // exactly ",". Any exception from reading it is printed and swallowed, so the
                    // tap does nothing.
                    String strings = MyUtils.getTicket(XunCheActivity.this);
                    if (!(",".equals(strings)) && !(TextUtils.isEmpty(strings))) {
                        showPopWindow();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        pinpai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A brand of 0 opens the brand picker with request code 0. Any other value clears
                // brand and series together, since a series depends on its brand, and then
                // reloads.
                if (brand_id == 0) {
                    brand_id = 0;
                    Intent intent = new Intent(XunCheActivity.this, CarInforActivity.class);
                    intent.putExtra("i", 1);
                    startActivityForResult(intent, 0);
                } else {
                    brand_id = 0;
                    pinpai_str.setText("所有品牌");
                    pinpai_icon.setImageResource(R.drawable.xiala);
                    pinpai_str.setTextColor(getResources().getColor(R.color.black3));

                    // Resets the series label, tag and field along with the brand, so initData
                    // does not send a series from the old brand.
                    chexing_str.setText("所有车系");
                    chexing_str.setTextColor(getResources().getColor(R.color.black3));
                    chexing_str.setTag("0");
                    serie_id = 0;
                    style_icon.setImageResource(R.drawable.xiala);
                    maps.clear();
                    pageIndex = 1;
                    initData();
                }
            }
        });
        chexing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The series picker needs a brand id, so with no brand the user only gets a toast.
                if (brand_id == 0) {
                    MyUtils.titleToast(XunCheActivity.this, "请先选择车辆的品牌！");
                } else {
                    if (serie_id == 0) {

                        // Passes the brand id as a string extra "aid". The result comes back under
                        // request code 10.
                        Intent intent = new Intent(XunCheActivity.this, CarXLActivity.class);
                        intent.putExtra("aid", "" + brand_id);
                        intent.putExtra("n", 10);
                        startActivityForResult(intent, 10);
                    } else {
                        // Clears only the series filter and keeps the brand, then reloads page 1.
                        chexing_str.setText("所有车系");
                        chexing_str.setTextColor(getResources().getColor(R.color.black3));
                        chexing_str.setTag("0");
                        serie_id = 0;
                        style_icon.setImageResource(R.drawable.xiala);
                        maps.clear();
                        pageIndex = 1;
                        initData();
                    }
                }
            }
        });
        space.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An unset city opens CityActivity with request code 1; a set city is cleared and
                // the list reloads.
                if (erid == 0) {
                    Intent intent = new Intent(XunCheActivity.this, CityActivity.class);
                    intent.putExtra("i", 1);
                    startActivityForResult(intent, 1);
                } else {
                    space_str.setText("上牌地点");
                    space_str.setTextColor(getResources().getColor(R.color.black3));
                    erid = 0;
                    space_icon.setImageResource(R.drawable.xiala);
                    maps.clear();
                    pageIndex = 1;
                    initData();
                }
            }
        });
        xunche.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses any popup still held in window before the dropdown takes over that
                // slot.
                tid = 0;
                if (window != null) {
                    window.dismiss();
                    window = null;

                }
                // The callback runs on every dismiss of the dropdown, including a tap outside with
                // no choice, so the list reloads each time the dropdown closes.
                showPopWind("bss_find_fstats", xunche_str, new CallBack() {

                    @Override
                    public void callBack() {
                        String result = xunche_str.getText().toString().trim();
                        // Turns the label text back into a type id: "所有寻车" gives 0, "竞价寻车" gives
                        // 2, and any other text, such as "普通寻车", gives 1.
                        tid = "所有寻车".equals(result) ? 0 : "竞价寻车".equals(result) ? 2 : 1;

                        if ("所有寻车".equals(result)) {
                            xunche_str.setTextColor(getResources().getColor(R.color.black3));
                            xunche_icon.setImageResource(R.drawable.xiala);
                        } else {
                            xunche_str.setTextColor(getResources().getColor(R.color.blue));
                            xunche_icon.setImageResource(R.drawable.xiala_active);

                        }
                        pageIndex = 1;
                        maps.clear();
                        initData();
                    }
                });
            }
        });
    }

    /**
     * Builds the request for the current filters and page. A fresh random number goes into both
     * the signed map and the query string, and the sign parameter is MyUtils.getMd5 of that map.
     */
    private void initData() {
        word = search.getText().toString();
        // nextInt can return a negative value, which is sent as is, for example "-42".
        SecureRandom random = new SecureRandom();
        int i = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("random", "" + i);
        map.put("word", word);
        map.put("brand_id", "" + brand_id);
        // The signed map reads series and type from the label tags, and uses 0 when no tag has
        // been set yet. The query string below uses the serie_id and tid fields.
        map.put("serie_id", "" + (chexing_str.getTag() == null ? 0 : chexing_str.getTag()));
        map.put("tid", "" + (xunche_str.getTag() == null ? 0 : xunche_str.getTag()));
        map.put("erid", "" + erid);
        map.put("idx", "" + pageIndex);

        // Logs every request's parameters, keyword included, at error level.
        Log.e(TAG, "initData map: " + map);
        String url = "http://m.carfinder.example/default/bss/find.json?word=" + Uri.encode(word) + "&brand_id="
                + brand_id + "&serie_id=" + serie_id + "&tid=" + tid + "&erid=" + erid
                + "&idx=" + pageIndex + "&tid=" + tid + "&random=" + i + "&sign="
                + MyUtils.getMd5(map);
        // On success the raw body goes straight to json(). On failure the page counter is stepped
        // back and the refresh animation ends.
        HttpUtils.getInstance().OLDOkhttpget(this, true, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Undoes the pull-up step so the next pull-up asks for the same page again. For
                // example, a failed idx 3 returns pageIndex to 2. Page 1 is never lowered to 0.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                mPullToRefreshListView.onRefreshComplete();
                MyUtils.titleToast(XunCheActivity.this, "网络异常，请稍后重试");
            }

            @Override
            public void onResponse(String response, int id) {
                json(response);
            }
        });
    }

    /**
     * Parses one page. Each element of "data" becomes a string map appended to maps, then message
     * 100 refreshes the list. An empty page instead marks the end of the list or shows the
     * no-content view.
     */
    private void json(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray data = jsonObject.optJSONArray("data");
            String ecode = jsonObject.optString("ecode");
            // With the unlogin ecode nothing is parsed or shown; only the pull animation is
            // stopped.
            if (!(unlogin.equals(ecode))) {
                // Takes off any footer left by an earlier empty page before this page is handled.
                mPullToRefreshListView.getRefreshableView().removeFooterView(all);
                // A missing or empty data array ends paging. The animation stops here directly,
                // not through the handler.
                if (data == null || data.length() == 0) {
                    // If rows are already shown, the footer marks the end of the list. If none
                    // are, the no-content view appears.
                    if (maps.size() > 0) {
                        mPullToRefreshListView.getRefreshableView().addFooterView(all);
                    } else {
                        findViewById(R.id.home_xunche_no_content).setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                    mPullToRefreshListView.onRefreshComplete();
                    return;
                }
                // optString yields "" for missing keys. MyAdapter later parses stat, guide, lsec,
                // tid and samt as numbers.
                for (int i = 0; i < data.length(); i++) {
                    JSONObject object = data.optJSONObject(i);
                    Map<String, String> map = new HashMap<>();
                    map.put("fid", object.optString("fid"));
                    map.put("tid", object.optString("tid"));
                    map.put("guide", object.optString("guide"));
                    map.put("ord", object.optString("ord"));
                    map.put("ertext", object.optString("ertext"));
                    map.put("samt", object.optString("samt"));
                    map.put("offer_cnt", object.optString("offer_cnt"));
                    map.put("ouname", object.optString("ouname"));
                    map.put("stat", object.optString("stat"));
                    map.put("rmk", object.optString("rmk"));
                    map.put("lsec", object.optString("lsec"));

                    // getJSONArray throws when cinfo1 is missing. The catch below then ends the
                    // refresh, while rows added before the failure stay in maps without a 100
                    // message.
                    JSONArray cinfo1 = object.getJSONArray("cinfo1");

                    // Only the last two cinfo1 entries are used: the last becomes model and the
                    // one before it becomes name. For example, ["A","B","C"] gives name "B" and
                    // model "C", and a one-entry array gives an empty name.
                    StringBuffer name = new StringBuffer();
                    for (int nameIndex = 0; nameIndex < cinfo1.length(); nameIndex++) {
                        if (nameIndex == cinfo1.length() - 1) {
                            map.put("model", cinfo1.getString(nameIndex));
                        } else if (nameIndex == cinfo1.length() - 2) {
                            name.append(cinfo1.getString(nameIndex));
                        }

                    }
                    map.put("name", name.toString());

                    JSONArray cinfo2 = object.getJSONArray("cinfo2");
                    StringBuffer string2 = new StringBuffer();
                    // Joins cinfo2 with "/", for example ["x","y"] becomes "x/y", and an empty
                    // array gives "".
                    for (int infoIndex = 0; infoIndex < cinfo2.length(); infoIndex++) {
                        if (infoIndex == cinfo2.length() - 1) {
                            string2.append(cinfo2.getString(infoIndex));
                        } else {
                            string2.append(cinfo2.getString(infoIndex) + "/");
                        }
                    }
                    map.put("cinfo2", string2.toString());

                    maps.add(map);
                }
                // The refresh goes through the handler so that notifyDataSetChanged, hiding the
                // no-content view and ending the animation all happen together.
                mHandler.sendEmptyMessage(100);
            } else {
                mPullToRefreshListView.onRefreshComplete();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mPullToRefreshListView.onRefreshComplete();
        }
    }

    /**
     * Looks up the header controls and filter labels and inflates the end-of-list footer once. The
     * footer is then reused by every add and remove call.
     */
    private void findViewById() {
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.home_xunche_mPullToRefreshListView);
        back = (ImageView) findViewById(R.id.home_xunche_back);

        pinpai = (LinearLayout) findViewById(R.id.home_xunche_pinpai);
        chexing = (LinearLayout) findViewById(R.id.home_xunche_chexing);
        xunche = (LinearLayout) findViewById(R.id.home_xunche_style);
        space = (LinearLayout) findViewById(R.id.home_xunche_quyu);
        xunche_realse = (TextView) findViewById(R.id.home_xunche_realse);

        pinpai_str = (TextView) findViewById(R.id.home_xunche_pinpai_string);
        chexing_str = (TextView) findViewById(R.id.home_xunche_chexing_string);
        xunche_str = (TextView) findViewById(R.id.home_xunche_style_string);
        space_str = (TextView) findViewById(R.id.home_xunche_quyu_string);
        search = (EditText) findViewById(R.id.home_xunche_search);

        pinpai_icon = (ImageView) findViewById(R.id.home_xunche_pinpai_icon);
        style_icon = (ImageView) findViewById(R.id.home_xunche_style_icon);
        xunche_icon = (ImageView) findViewById(R.id.home_xunche_find_icon);
        space_icon = (ImageView) findViewById(R.id.home_xunche_quyu_icon);
        all = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.footer_all, null);
    }

    /**
     * Message 100 is the full refresh after a load: it hides the no-content view and
     * ends the pull animation. Message 101 only redraws the rows.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The handler is built during activity construction with no Looper argument, so it
            // runs on the main thread. It is the one place where both the parse and the countdown
            // reach the adapter.
            switch (msg.what) {
                case 100:
                    adapter.notifyDataSetChanged();
                    findViewById(R.id.home_xunche_no_content).setVisibility(View.GONE);
                    mPullToRefreshListView.onRefreshComplete();
                    break;
                case 101:
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    private void setTime() {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    for (int i = 0; i < maps.size(); i++) {
                        Map<String, String> map = maps.get(i);
                        String lsec = map.get("lsec");
                        long l = 0;
                        try {
                            l = Long.parseLong(lsec);
                            l--;
                        } catch (Exception e) {
                        }
                        map.remove(lsec);
                        map.put("lsec", ((l <= 0) ? 0 : l) + "");
                    }
                    boolean isTime = false;
                    for (int i = 0; i < maps.size(); i++) {
                        Map<String, String> stringStringMap = maps.get(i);
                        String lsec = stringStringMap.get("lsec");
                        if (!"0".equals(lsec)) {
                            isTime = true;
                        }
                    }
                    if (!isTime) {
                        return;
                    }
                    mHandler.sendEmptyMessage(101);
                }
            }
        });
        thread.start();
    }

    /**
     * Fires on the Timer thread once a second, starting right away, as scheduled in onCreate, and
     * hands the work to the main looper. It counts every positive lsec down by one and stops at 0,
     * so "5" becomes "4" and "0" stays "0". It then posts 101 so the rows are redrawn. It
     * expects every lsec to parse as a long.
     */
    private TimerTask task = new TimerTask() {
        @Override
        public void run() {
            // Posting the loop to mHandler moves the change to maps off the Timer thread and onto
            // the thread that draws the list.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Long.parseLong throws on a row whose lsec is empty, and the exception is not
                    // caught inside this runnable.
                    for (Map<String, String> map : maps) {
                        long time = Long.parseLong(map.get("lsec"));
                        if (time > 0)
                            map.put("lsec", (time - 1) + "");
                    }
                    mHandler.sendEmptyMessage(101);
                }
            });
        }
    };

    /**
     * Shows the bottom popup with two publish choices and dims the activity to half opacity. The
     * dismiss listener restores full opacity however the popup closes.
     */
    private void showPopWindow() {
        View view = LayoutInflater.from(XunCheActivity.this).inflate(R.layout.pop_xunche, null);
        TextView jj = (TextView) view.findViewById(R.id.pop_xunche_jj);
        TextView pt = (TextView) view.findViewById(R.id.pop_xunche_pt);
        jj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(XunCheActivity.this, JJActivity.class);
                intent.putExtra("page", 1);
                startActivity(intent);
                // Dismissing through window relies on window still holding this popup, which stays
                // true until another popup is opened.
                window.dismiss();
            }
        });
        pt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(XunCheActivity.this, PTActivity.class);
                // The two choices start different screens with different page extras: JJActivity
                // gets 1 and PTActivity gets 0.
                intent.putExtra("page", 0);
                startActivity(intent);
                window.dismiss();
            }
        });
        // Focusable plus a background drawable lets an outside tap or the back key close the
        // popup.
        window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xFFFFFFFF);
        window.setBackgroundDrawable(dw);
        backgroundAlpaha(XunCheActivity.this, 0.5f);
        window.setContentView(view);
        window.setOutsideTouchable(true);
        window.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpaha(XunCheActivity.this, 1f);
            }
        });
    }


    /**
     * Builds the option list for a dropdown and hands it to getList. The "bss_find_fstats" key,
     * the only one used here, gets a fixed local list. Any other key loads its options through
     * MyUtils.getYBM and adds a leading "所有车系" entry.
     */
    private void showPopWind(String key, final TextView target, final CallBack call) {
        if (key.equals("bss_find_fstats")) {
            List<Map<String, String>> data = new ArrayList<>();
            Map<String, String> item1 = new HashMap<>();
            item1.put("text", "普通寻车");
            item1.put("id", "1");
            data.add(item1);
            Map<String, String> item2 = new HashMap<>();
            item2.put("text", "竞价寻车");
            item2.put("id", "2");
            data.add(item2);
            // The "all" entry is inserted at index 0 after the other two, so the rows read all (id
            // 0), then id 1, then id 2.
            Map<String, String> item = new HashMap<>();
            item.put("text", "所有寻车");
            item.put("id", "0");
            data.add(0, item);
            getList(data, target, call);
        } else {
            // The list built in this branch is the one passed to the callback, and the "all" entry
            // is inserted into it before it reaches getList.
            MyUtils.getYBM(this, key, new MyUtils.MyCallback() {
                @Override
                public void call(List<Map<String, String>> maps) {
                    Map<String, String> item = new HashMap<>();
                    item.put("text", "所有车系");
                    item.put("id", "0");
                    maps.add(0, item);
                    getList(maps, target, call);
                }
            });
        }
    }

    /**
     * Shows a dropdown list under the target label. Picking a row writes its text and id into the
     * label as text and tag. Any dismiss then runs the caller's CallBack, which reads the label
     * back.
     */
    private void getList(final List<Map<String, String>> maps, final TextView target, final CallBack call) {
        MyUtils.dip2px(this, 40);
        View view = LayoutInflater.from(XunCheActivity.this).inflate(R.layout.pop_wind_listview, null);
        ListView lv = (ListView) view.findViewById(R.id.pop_wind_listview);
        // The adapter gets the label's current text, which it uses to mark the matching row as
        // selected.
        PopAdapter adapter = new PopAdapter(maps, target.getText().toString());
        lv.setAdapter(adapter);
        window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xFFFFFFFF);
        window.setBackgroundDrawable(dw);
        // Keeps full opacity, so unlike the publish popup this dropdown does not dim the screen.
        backgroundAlpaha(XunCheActivity.this, 1f);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                TextView tv = (TextView) view.findViewById(R.id.item_title_xiaoche_right);
                TextView tv2 = (TextView) view.findViewById(R.id.item_title_xiaoche);
                // checkedIcon and checkedText belong to the activity, so they still point at rows
                // from the last dropdown even after a new one opens. They are only used to reset
                // the previous highlight.
                if (checkedIcon != null)
                    checkedIcon.setVisibility(View.GONE);
                tv.setVisibility(View.VISIBLE);
                checkedIcon = tv;
                String text = maps.get(i).get("text");
                target.setText(text);
                // The id lands in the label's tag, which initData sends as tid in the signed map.
                target.setTag(maps.get(i).get("id"));
                if (checkedText != null)
                    checkedText.setTextColor(getResources().getColor(R.color.black2));
                tv2.setTextColor(getResources().getColor(R.color.wxgreen));
                checkedText = tv2;
                // Dismissing here fires the dismiss listener, which is what triggers the reload
                // through the CallBack.
                window.dismiss();
            }
        });
        window.setContentView(view);
        window.setOutsideTouchable(true);
        // Anchors the list just below the tapped label.
        window.showAsDropDown(target);
        lv.setFocusable(true);
        lv.setFocusableInTouchMode(true);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpaha(XunCheActivity.this, 1f);
                call.callBack();
            }
        });
    }

    /**
     * Called by getList's dismiss listener after the dropdown closes, so the owner can read the
     * label and reload.
     */
    public interface CallBack {
        public void callBack();
    }

    /**
     * 设置屏幕背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpaha(Activity context, float bgAlpha) {
        // Sets the activity window's alpha, for example 0.5f while the publish popup is shown and
        // 1f to restore it. FLAG_DIM_BEHIND is added on every call and never cleared.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    /**
     * Binds maps to list rows. Each row shows car name, model, guide price, colors, city and
     * either a live countdown or a finished result.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return maps.size();
        }

        @Override
        public Object getItem(int i) {
            return maps.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder vh;
            // Inflates and caches the row's views only when no recycled view is given. Recycled
            // rows reuse the holder stored in the tag.
            if (view == null) {
                view = LayoutInflater.from(XunCheActivity.this).inflate(R.layout.item_home_xunche_baojia, null);

                vh = new ViewHolder();
                vh.status = (ImageView) view.findViewById(R.id.item_new_kw_status);
                vh.time = (TextView) view.findViewById(R.id.item_home_xunche_baojia_time);
                vh.carName = (TextView) view.findViewById(R.id.item_home_xunche_baojia_car_name);
                vh.carxinghao = (TextView) view.findViewById(R.id.item_home_xunche_baojia_car_name_xinghao);
                vh.color = (TextView) view.findViewById(R.id.item_home_xunche_baojia_color);
                vh.space = (TextView) view.findViewById(R.id.item_home_xunche_baojia_sapce);
                vh.zhidaoprice = (TextView) view.findViewById(R.id.item_new_kw_zhidaoprice);

                vh.num = (TextView) view.findViewById(R.id.item_home_xunche_baojia_num);
                vh.num_area = (LinearLayout) view.findViewById(R.id.item_home_xunche_baojia_num_area);
                vh.end = (ImageView) view.findViewById(R.id.item_home_xunche_baojia_baojia_end);
                vh.dingjin_price = (TextView) view.findViewById(R.id.item_new_kw_dingjin_price);
                vh.success = (TextView) view.findViewById(R.id.item_home_xunche_baojia_success);
                vh.dingjin_line = (RelativeLayout) view.findViewById(R.id.item_home_xunche_baojia_dingjin_line);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }

            // A null entry in maps makes the row return a null view.
            final Map<String, String> map = maps.get(i);
            if (map == null) {
                view = null;
            } else {
                vh.carName.setText(map.get("name"));
                vh.carxinghao.setText(map.get("model"));
                // stat, guide, lsec, tid and samt must be numeric strings. An empty value from
                // optString throws here while binding.
                int stat = Integer.parseInt(map.get("stat"));
                // Resets every part that the branches below switch off, so a recycled row from a
                // finished search does not keep its hidden or shown state.
                vh.end.setVisibility(View.GONE);
                vh.status.setImageResource(R.drawable.daijingjia);
                vh.dingjin_price.setVisibility(View.VISIBLE);
                vh.num.setVisibility(View.VISIBLE);
                vh.num_area.setVisibility(View.VISIBLE);
                // guide is shown in units of ten thousand. For example, 123000 gives "12.3万".
                double price = Double.parseDouble(map.get("guide"));
                vh.zhidaoprice.setText(price / 10000 + "万");

                // A stat above 20 shows the finished layout with the bid count, the winner name
                // and the ord value in grey in place of the countdown.
                if (stat > 20) {
                    vh.dingjin_line.setVisibility(View.VISIBLE);
                    vh.end.setVisibility(View.VISIBLE);
                    vh.num_area.setVisibility(View.GONE);
                    vh.success.setVisibility(View.VISIBLE);
                    vh.status.setImageResource(R.drawable.jingjiachenggong);
                    vh.success.setText("共有" + map.get("offer_cnt") + "次竞价，" + map.get("ouname") + "已竞价成功。");
                    vh.dingjin_price.setBackgroundResource(R.drawable.shape_button_green_radius2);
                    vh.time.setTextColor(getResources().getColor(R.color.grey));
                    vh.time.setText(map.get("ord"));
                } else {
                    vh.success.setVisibility(View.GONE);
                    vh.dingjin_line.setVisibility(View.GONE);
                    // An offer count of "0" hides the count badge. Otherwise the badge shows the
                    // count with the in-progress icon.
                    if (map.get("offer_cnt").equals("0")) {
                        vh.status.setImageResource(R.drawable.daijingjia);
                        vh.num_area.setVisibility(View.GONE);
                    } else {
                        vh.status.setImageResource(R.drawable.jingjiazhong);
                        vh.num_area.setVisibility(View.VISIBLE);
                        vh.num.setText(map.get("offer_cnt"));
                    }
                    vh.dingjin_price.setBackgroundResource(R.drawable.shape_button_red2);
                    vh.time.setText("");
                    // lsec holds seconds, and the ×1000 passes milliseconds to MyUtils.fomatTime.
                    // Once the timer has brought lsec to 0, the row shows "已结束" in grey.
                    if (Long.parseLong(map.get("lsec")) > 0) {
                        vh.time.setTextColor(getResources().getColor(R.color.red));
                        vh.time.setText("倒计时：" + MyUtils.fomatTime(Long.parseLong(map.get("lsec")) * 1000));
                    } else {
                        vh.time.setTextColor(getResources().getColor(R.color.grey));
                        vh.time.setText("已结束");
                    }
                }

                // Uses the "/"-joined color list built in json().
                vh.color.setText("外观内饰：" + map.get("cinfo2"));
                // The registration city line is hidden when ertext is empty.
                if (!map.get("ertext").equals("")) {
                    vh.space.setVisibility(View.VISIBLE);
                    vh.space.setText("上牌地: " + map.get("ertext"));
                } else {
                    vh.space.setVisibility(View.GONE);
                }
                if (Integer.parseInt(map.get("tid")) == 1) {// tid	可能性  0所有寻车， 1为普通寻车，2为竞价寻车
                    vh.dingjin_price.setVisibility(View.GONE);
                    if (map.get("offer_cnt").equals("0")) {
                        vh.num.setVisibility(View.GONE);
                        vh.num_area.setVisibility(View.GONE);
                    }
                } else {
                    // The deposit is cut to whole units, for example "1500.75" shows as 1500. A
                    // zero or negative amount leaves the text empty.
                    int samt = (int) Double.parseDouble(map.get("samt"));
                    if (samt > 0) {
                        vh.dingjin_price.setText("已缴纳订金￥" + samt);
                    } else {
                        vh.dingjin_price.setText("");
                    }
                }

                // The click handler captures this row's map, so it opens the detail screen with
                // that row's fid even after the view is recycled.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(XunCheActivity.this, DesJJXunCheActivity.class);
                        intent.putExtra("fid", map.get("fid"));
                        startActivity(intent);
                    }
                });
            }
            return view;
        }

        /**
         * Caches the row's child views so getView does not search the layout again on each bind.
         */
        class ViewHolder {
            private TextView time;
            private TextView name;
            private TextView carName;
            private TextView carxinghao;
            private TextView zhidaoprice;
            private TextView color;
            private TextView num;
            private LinearLayout num_area;
            private ImageView end;
            private TextView space;
            private TextView dingjin_price;
            private TextView success;
            private RelativeLayout dingjin_line;
            private ImageView status;
        }
    }

    /**
     * Applies the picker results. Code 0 is brand, 1 is city and 10 is series. A null intent means
     * the picker returned nothing, and the filters stay as they were.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null)
            return;
        if (requestCode == 0) {
            String result = data.getStringExtra("result");
            // The id extras are parsed with Integer.parseInt, so a missing or non-numeric id
            // throws here.
            brand_id = Integer.parseInt(data.getStringExtra("id"));
            pinpai_str.setText(result);
            pinpai_icon.setImageResource(R.drawable.xiala_active);
            pinpai_str.setTextColor(getResources().getColor(R.color.blue));

            // Resets the series label to "所有车系" after a new brand is picked.
            chexing_str.setText("所有车系");
            chexing_str.setTextColor(getResources().getColor(R.color.black3));
            style_icon.setImageResource(R.drawable.xiala);
            maps.clear();
            pageIndex = 1;
            initData();
        }
        if (requestCode == 1) {
            // The city picker returns its id as "rid" and its display name as "cityname".
            erid = Integer.parseInt(data.getStringExtra("rid"));
            space_str.setText(data.getStringExtra("cityname"));
            space_str.setTextColor(getResources().getColor(R.color.blue));
            space_icon.setImageResource(R.drawable.xiala_active);
            maps.clear();
            pageIndex = 1;
            initData();
        }
        if (requestCode == 10) {
            chexing_str.setText(data.getStringExtra("text"));
            // The series id is kept both as the label tag, which initData signs, and as serie_id,
            // which goes in the URL and gates the clear-on-click path.
            chexing_str.setTag(data.getStringExtra("id"));
            serie_id = Integer.parseInt(data.getStringExtra("id"));
            chexing_str.setTextColor(getResources().getColor(R.color.blue));
            style_icon.setImageResource(R.drawable.xiala_active);
            maps.clear();
            pageIndex = 1;
            initData();
        }
    }


    //popwindow里边listview适配器
    private class PopAdapter extends BaseAdapter {

        /**
         * Options for one dropdown, each with "text" and "id" entries.
         */
        private List<Map<String, String>> maps;
        /**
         * Label text at the moment the dropdown opened, compared against each row's text to mark
         * the current choice.
         */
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
        public Object getItem(int i) {
            return maps.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_title_xiaoche, null);
                holder = new ViewHolder();
                holder.text = (TextView) view.findViewById(R.id.item_title_xiaoche);
                holder.icon = (MyTextView) view.findViewById(R.id.item_title_xiaoche_right);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            Map<String, String> map = maps.get(i);
            if (map == null) {
                view = null;
            } else {
                holder.text.setText(map.get("text"));
                // A label reading "所在区域" is matched against the "不限" row instead. The field itself
                // is overwritten, so later rows compare against "不限" too.
                if (index.equals("所在区域"))
                    index = "不限";
                // Exactly one row whose text equals the label is highlighted in blue with its
                // check icon shown. Every other row is reset to black with the icon hidden, as
                // views are recycled.
                if (map.get("text").equals(index)) {
                    holder.text.setTextColor(getResources().getColor(R.color.blue));
                    holder.icon.setTextColor(getResources().getColor(R.color.blue));
                    holder.icon.setVisibility(View.VISIBLE);
                } else {
                    holder.icon.setVisibility(View.GONE);
                    holder.text.setTextColor(getResources().getColor(R.color.black));
                }
            }
            return view;
        }

        /**
         * Caches the text and check-icon views of a dropdown row.
         */
        class ViewHolder {
            private TextView text;
            private MyTextView icon;
        }
    }
}
