/*
 * Shows a paged, pull-to-refresh list of entries fetched as JSON from a remote endpoint, filtered
 * by a category choice and a time-range choice picked from popup lists. initData builds a signed
 * GET request from the shared fields ftid, dr and the page index n. json turns the response's data
 * array into string maps appended to lists, and the handler then refreshes MyAdapter. Each row's
 * buttons lead to stop, modify, callPhone or a detail screen. Every filter change or pull-down
 * resets n to 1 and clears lists before calling initData, so pages accumulate only while scrolling
 * up.
 */
package com.welnevex.mineactivity.xunche;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnevex.MainActivity;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.fragment.addactivity.xunche.DesJJXunCheQuotesActivity;
import com.welnevex.fragment.addactivity.xunche.DesPTXunChePopActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.utils.MyUtils;
import com.welnevex.view.PopListAdapter;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyQuoteActivity extends BaseActivity {
    /**
     * View references are bound once in findView and used by every listener and callback below.
     */
    private ImageView back;
    private TextView kind_text;
    private TextView time_text;
    private LinearLayout nocontent;
    private LinearLayout kind;
    private LinearLayout time;
    private PullToRefreshListView listView;
    private MyAdapter adapter;
    /**
     * Rows of the main list, one string map per JSON item. json appends to it, reset paths clear
     * it, and MyAdapter reads it directly, so its size is the row count.
     */
    private List<Map<String, String>> lists;
    /**
     * The index of the selected label becomes ftid (0, 1 or 2), because the popup's item click
     * stores the clicked position.
     */
    private String[] kindlist = { "全部", "普通寻车", "竞价寻车" };
    /**
     * The index of the selected label becomes dr (0 to 4), sent unchanged as the dr query
     * parameter.
     */
    private String[] timelist = { "全部", "一周内", "两周内", "一个月内", "两个月内" };
    /**
     * Holds the most recently built popup so its item click can dismiss it.
     */
    private PopupWindow window;
    /**
     * 1-based page index sent as idx. Pull-up increments it; pull-down, filter changes and a
     * successful stop reset it to 1.
     */
    private int n = 1;
    private int ftid = 0; // 全部
    private int dr = 0; // 全部

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_my_quote);
        findView();
        // lists must exist before initData runs, because json appends to it and the empty-data
        // check reads its size.
        lists = new ArrayList<>();
        initData();
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void setMainUI() {

    }

    private void findView() {
        back = (ImageView) findViewById(R.id.activity_my_quote_back);
        nocontent = (LinearLayout) findViewById(R.id.activity_my_quote_nocontent);
        listView = (PullToRefreshListView) findViewById(R.id.activity_my_quote_mPullToRefreshListView);
        kind = (LinearLayout) findViewById(R.id.activity_my_quote_kind);
        kind_text = (TextView) findViewById(R.id.activity_my_quote_kind_text);
        time = (LinearLayout) findViewById(R.id.activity_my_quote_time);
        time_text = (TextView) findViewById(R.id.activity_my_quote_time_text);
    }

    @Override
    protected void setListener() {
        // These labels apply to the pull-to-refresh header shown while dragging and loading.
        ILoadingLayout lable = listView.getLoadingLayoutProxy();
        lable.setPullLabel("下拉刷新数据");// 刚下拉时，显示的提示
        lable.setRefreshingLabel("正在刷新数据中...");// 刷新时
        lable.setReleaseLabel("放开以刷新数据");// 下来达到一定距离时，显示的提示
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            // Pull-down stamps the header with the current time, then restarts from page 1 with an
            // emptied list. Notifying the adapter before the request clears the old rows from view
            // right away.
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String time = DateUtils.formatDateTime(MyQuoteActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                listView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新:" + time);

                n = 1;
                lists.clear();
                adapter.notifyDataSetChanged();
                initData();
            }

            // Pull-up asks for the next page; its rows are appended to what is already in lists.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                n++;
                initData();
            }
        });
        // Returns to MainActivity with CLEAR_TOP so the existing instance comes to the front,
        // passes position 3 in the extras, and finishes this screen.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyQuoteActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("position", 3);
                startActivity(intent);
                finish();
            }
        });
        // getIndex finds the currently shown label so the popup can mark it; type 1 tells
        // showPopWindow to write the choice into ftid.
        kind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> data = Arrays.asList(kindlist);
                showPopWindow(data, kind_text, getIndex(kindlist, kind_text.getText().toString()), 1);
            }
        });
        // Same as the category picker, but type 2 routes the chosen index into dr.
        time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> data = Arrays.asList(timelist);
                showPopWindow(data, time_text, getIndex(timelist, time_text.getText().toString()), 2);
            }
        });
    }

    @Override
    protected void processLogic() {

    }

    /**
     * If the ticket cannot be read, no request is made and the refresh indicator is left as it is.
     * The sign is an MD5 over ftid, dr, ticket and random only; idx is appended to the URL but is
     * not in headMap. The random value changes on every call.
     */
    private void initData() {
        String ticket;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e1) {
            e1.printStackTrace();
            return;
        }
        // Example: ftid 2, dr 1 and n 3 produce the query do=joins&ftid=2&dr=1&idx=3 plus ticket,
        // random and sign.
        Random random = new Random();
        int rand = random.nextInt();
        Map<String, String> headMap = new HashMap<>();
        headMap.put("ftid", "" + ftid);
        headMap.put("dr", "" + dr);
        headMap.put("ticket", ticket);
        headMap.put("random", "" + rand);

        final String url = "http://m.2.dealer-portal.example/default/mine/find.json?do=joins" + "&ftid=" + ftid + "&dr=" + dr + "&idx=" + n + "&ticket=" + ticket + "&random=" + rand + "&sign=" + MyUtils.getMd5(headMap);
        HttpUtils.getInstance().OLDOkhttpget(this, true, url, new StringCallback() {

            // On network failure the spinner is stopped and a toast shown. lists and n are left
            // unchanged, so a pull-up that failed has still advanced n.
            @Override
            public void onError(Call call, Exception e, int id) {
                listView.onRefreshComplete();
                Toast.makeText(MyQuoteActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                json(response);
            }
        });

    }

    /**
     * A missing or empty data array ends paging. If rows are already shown, a toast reports that
     * everything is loaded; otherwise the empty-state view is shown. In both cases the spinner
     * stops.
     */
    private void json(String response) {
        JSONObject jo;
        try {
            jo = new JSONObject(response);
            JSONArray ja;
            ja = jo.optJSONArray("data");
            if (ja == null || ja.length() == 0) {
                if (lists.size() > 0) {
                    Toast.makeText(this, "已加载全部数据", Toast.LENGTH_SHORT).show();
                } else {
                    nocontent.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
                listView.onRefreshComplete();
                return;
            }
            // Each item is flattened into one map whose keys MyAdapter reads by name. The
            // optString fields become an empty string when absent, but cinfo1, cinfo2 and fuser
            // are fetched with get* methods, which throw.
            for (int i = 0; i < ja.length(); i++) {
                JSONObject joo = ja.optJSONObject(i);
                Map<String, String> map = new HashMap<>();
                map.put("oid", joo.optString("oid"));
                map.put("fid", joo.optString("fid"));
                map.put("ftid", joo.optString("ftid"));

                JSONArray jcar;
                // Index 1 of cinfo1 is used as the car name and index 2 as the model; index 0 is
                // not read.
                jcar = joo.getJSONArray("cinfo1");
                map.put("car_name", "" + jcar.get(1));
                map.put("car_model", "" + jcar.get(2));
                // The first two cinfo2 entries are joined with a slash, e.g. ["a","b"] gives
                // "a/b".
                jcar = joo.getJSONArray("cinfo2");
                map.put("car_color", jcar.get(0) + "/" + jcar.get(1));

                map.put("amt", joo.optString("amt"));
                map.put("unit", joo.optString("unit"));
                map.put("mut", joo.optString("mut"));
                map.put("ertext", joo.optString("ertext"));
                map.put("fsamt", joo.optString("fsamt"));
                map.put("lsec", joo.optString("lsec"));
                map.put("stat", joo.optString("stat"));

                // utid comes from the nested user's tid and later drives MyUtils.setUserType.
                JSONObject juser = joo.getJSONObject("fuser");
                map.put("utid", juser.optString("tid"));
                map.put("uname", juser.optString("uname"));
                map.put("rtext", juser.optString("rtext"));
                map.put("mobile", juser.optString("mobile"));
                lists.add(map);
            }
            // What 100 is does not matter: handleMessage ignores msg and always refreshes the
            // list.
            mHanlder.sendEmptyMessage(100);
        } catch (JSONException e) {
            e.printStackTrace();
            adapter.notifyDataSetChanged();
            listView.onRefreshComplete();
        }
    }

    /**
     * The Handler is created with the default constructor while the activity is being built. Its
     * handleMessage hides the empty-state view, because reaching it means at least one row was
     * parsed.
     */
    private Handler mHanlder = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // 刷新UI线程
            adapter.notifyDataSetChanged();
            listView.onRefreshComplete();
            nocontent.setVisibility(View.GONE);
        }
    };

    /**
     * 弹出popupWindow填充内容选择
     *
     * @param data 可选项
     * @param textView 显示文本的 textView
     */
    private void showPopWindow(final List<String> data, final TextView textView, int currentPosition, final int type) {
        // 将布局与PopupWindow绑定
        View mView = LayoutInflater.from(this).inflate(R.layout.pop_list, null);

        // This local listView and adapter shadow the activity fields; the main list's adapter is
        // reached through MyQuoteActivity.this.adapter below.
        ListView listView = (ListView) mView.findViewById(R.id.pop_list_listview);
        PopListAdapter adapter = new PopListAdapter(this, data, textView);
        listView.setAdapter(adapter);
        // currentPosition is -1 when the shown label matches none of the options.
        adapter.setCurrentPosition(currentPosition);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked label is written into the anchor text so getIndex can find it next
                // time. The position is then stored as the filter for this popup's type, the list
                // is reset to page 1 and reloaded, and the popup is dismissed.
                textView.setText(data.get(position).toString());
                if (type == 1) {
                    ftid = position;
                } else if (type == 2) {
                    dr = position;
                }

                n = 1;
                lists.clear();
                MyQuoteActivity.this.adapter.notifyDataSetChanged();
                initData();
                window.dismiss();
            }
        });

        // 创建PopupWindow实例
        window = new PopupWindow(mView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take touches and the back key; together with the background and
        // setOutsideTouchable below, a tap outside dismisses it.
        window.setFocusable(true);

        // 给popupwindow设置背景 这样在点击其他空白地方时就隐藏了
        ColorDrawable dw = new ColorDrawable(0xffffffff);
        window.setBackgroundDrawable(dw);

        // 给PopupWindow设置布局
        window.setContentView(mView);
        // 一定要设置这个属性 否则点击popupWindow范围以外的区域 popwindow并不会消失
        window.setOutsideTouchable(true);
        // Both the category and the time popups drop down under the kind view.
        window.showAsDropDown(kind);

        // 添加pop窗口关闭事件
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Dismissing restores the window alpha to fully opaque; within this class
                // backgroundAlpaha is called only here.
                backgroundAlpaha(MyQuoteActivity.this, 1f);
            }
        });
    }

    /**
     * 设置窗口背景透明度
     *
     * @param context 所在的 Activity
     * @param bgAlpha 透明度
     */
    public void backgroundAlpaha(Activity context, float bgAlpha) {
        // Writes bgAlpha into the activity window's layout params and adds FLAG_DIM_BEHIND, then
        // reapplies the params so the change takes effect.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    /**
     * Renders each map in lists. Visibility of the icon, person area, deposit, buttons and
     * operating area is set on every bind, because rows are recycled through the ViewHolder.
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
            ViewHolder holder;
            if (convertView == null) {
                // A new row is inflated only when there is no recycled view; the holder caches the
                // child lookups in the view's tag.
                convertView = LayoutInflater.from(MyQuoteActivity.this).inflate(R.layout.item_activity_my_quote_listview, null);
                holder = new ViewHolder();
                // 初始化控件
                holder.icon = (ImageView) convertView.findViewById(R.id.item_activity_my_quote_icon);
                holder.carname = (TextView) convertView.findViewById(R.id.item_activity_my_quote_carname);
                holder.time = (TextView) convertView.findViewById(R.id.item_activity_my_quote_time);
                holder.style = (TextView) convertView.findViewById(R.id.item_activity_my_quote_style);
                holder.color = (TextView) convertView.findViewById(R.id.item_activity_my_quote_color);
                holder.price = (TextView) convertView.findViewById(R.id.item_activity_my_quote_price);
                holder.area = (TextView) convertView.findViewById(R.id.item_activity_my_quote_area);
                holder.person = (TextView) convertView.findViewById(R.id.item_activity_my_quote_person);
                holder.deposit = (TextView) convertView.findViewById(R.id.item_activity_my_quote_deposit);
                holder.identity = (TextView) convertView.findViewById(R.id.item_activity_my_quote_identity);
                holder.left = (Button) convertView.findViewById(R.id.item_activity_my_quote_left);
                holder.right = (Button) convertView.findViewById(R.id.item_activity_my_quote_right);
                holder.person_area = (LinearLayout) convertView.findViewById(R.id.item_activity_my_quote_person_area);
                holder.operating_area = (LinearLayout) convertView.findViewById(R.id.item_activity_my_quote_operating_area);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Map<String, String> map = lists.get(position);
            // stat, unit, utid, fid, oid and ftid are parsed with Integer.parseInt, so they must
            // hold integer text. An empty string from optString would throw here.
            final int stat = Integer.parseInt(map.get("stat"));
            holder.carname.setText(map.get("car_name"));
            holder.style.setText(map.get("car_model"));
            holder.color.setText(map.get("car_color"));
            // Price label: unit 2 or 4 adds the prefix 下 and unit 3 adds 上. mut is divided by
            // 10000, and unit 4 ends with 点 while any other unit ends with 万. Example: mut "25000"
            // with unit 3 gives 上2.5万, and mut "15000" with unit 4 gives 下1.5点.
            StringBuffer tempPrice = new StringBuffer();
            int unit = Integer.parseInt(map.get("unit"));
            if (unit == 2 || unit == 4) {
                tempPrice.append("下");
            }
            if (unit == 3) {
                tempPrice.append("上");
            }
            tempPrice.append(Double.parseDouble(map.get("mut")) / 10000);
            if (unit == 4) {
                tempPrice.append("点");
            } else {
                tempPrice.append("万");
            }
            holder.price.setText(tempPrice.toString());
            holder.area.setText("卖" + map.get("ertext"));
            // Reset to visible first, since stat 40 hides it and a recycled row may still carry
            // that state.
            holder.operating_area.setVisibility(View.VISIBLE);
            // ftid "1" rows show the person area and only the right button. All other ftid values
            // show the icon, the deposit and both buttons, with labels chosen by stat.
            if (map.get("ftid").equals("1")) {
                holder.icon.setVisibility(View.GONE);
                holder.person_area.setVisibility(View.VISIBLE);
                holder.left.setVisibility(View.GONE);
                holder.right.setVisibility(View.VISIBLE);
                holder.deposit.setVisibility(View.GONE);
                String addr = map.get("rtext");
                // optString yields the literal text "null" for a JSON null, so this avoids showing
                // "(null)" after the user name.
                if ("null".equals(addr)) {
                    holder.person.setText(map.get("uname"));
                } else {
                    holder.person.setText(map.get("uname") + "(" + map.get("rtext") + ")");
                }
                MyUtils.setUserType(Integer.parseInt(map.get("utid")), holder.identity);
                // With stat 30 the right button opens the order. Otherwise it offers a call, or is
                // hidden when no mobile number came back.
                if (stat == 30) {
                    holder.right.setText("查看订单");
                } else {
                    if (map.get("mobile").equals("")) {
                        holder.right.setVisibility(View.GONE);
                    } else {
                        holder.right.setText("联系买家");
                    }
                }
            } else {
                holder.icon.setVisibility(View.VISIBLE);
                holder.person_area.setVisibility(View.GONE);
                holder.left.setVisibility(View.VISIBLE);
                holder.right.setVisibility(View.VISIBLE);
                holder.deposit.setVisibility(View.VISIBLE);
                // The deposit is truncated to whole units by the int cast, e.g. "500.75" shows
                // 订金¥500元.
                holder.deposit.setText("订金¥" + (int) Double.parseDouble(map.get("fsamt")) + "元");
                // stat 10 offers cancel and edit. stat 30 offers a call (when a number exists) and
                // the order view. stat 40 hides the whole operating area. stat 50 and 100 offer
                // only a new quote.
                switch (stat) {
                    case 10:
                        holder.left.setText("取消报价");
                        holder.right.setText("修改报价");
                        break;
                    case 30:
                        if (map.get("mobile").equals("")) {
                            holder.left.setVisibility(View.GONE);
                        } else {
                            holder.left.setText("联系买家");
                        }
                        holder.right.setText("查看订单");
                        break;
                    case 40:
                        holder.operating_area.setVisibility(View.GONE);
                        break;
                    case 50:
                    case 100:
                        holder.left.setVisibility(View.GONE);
                        holder.right.setText("重新报价");
                        break;
                }
            }
            // The status label and its color depend only on stat and apply to both row kinds; any
            // stat not listed keeps whatever text the recycled view last had.
            switch (stat) {
                case 10:
                    holder.time.setText("竞价中");
                    holder.time.setTextColor(getResources().getColor(R.color.blue));
                    break;
                case 30:
                    holder.time.setText("竞价成功");
                    holder.time.setTextColor(getResources().getColor(R.color.green));
                    break;
                case 40:
                    holder.time.setText("竞价失败");
                    holder.time.setTextColor(getResources().getColor(R.color.red));
                    break;
                case 50:
                    holder.time.setText("已取消");
                    holder.time.setTextColor(getResources().getColor(R.color.grey));
                    break;
                case 100:
                    holder.time.setText("已过期");
                    holder.time.setTextColor(getResources().getColor(R.color.grey));
                    break;
                default:
                    break;
            }
            // The click handlers choose their action by the button's current text, so the labels
            // set above are also the dispatch keys; changing one string means changing both
            // places.
            final ViewHolder h = holder;
            holder.left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(h.left.getText().toString().equals("取消报价")) {
                        // Cancel goes through a confirmation dialog in stop before any request is
                        // sent.
                        stop(map.get("oid"));
                    } else if(h.left.getText().toString().equals("联系买家")) {
                        callPhone(map.get("mobile"));
                    }
                }
            });
            holder.right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(h.right.getText().toString().equals("查看订单")) {
                        Intent intent = new Intent(MyQuoteActivity.this, DesXunCheActivity.class);
                        intent.putExtra("oid", map.get("oid"));
                        startActivity(intent);
                    } else if(h.right.getText().toString().equals("联系买家")) {
                        callPhone(map.get("mobile"));
                    } else if(h.right.getText().toString().equals("修改报价")) {
                        // Editing passes the row's oid, while 重新报价 passes oid 0; modify picks the
                        // target screen from ftid.
                        modify(Integer.parseInt(map.get("fid")), Integer.parseInt(map.get("oid")), Integer.parseInt(map.get("ftid")));
                    } else if(h.right.getText().toString().equals("重新报价")) {
                        modify(Integer.parseInt(map.get("fid")), 0, Integer.parseInt(map.get("ftid")));
                    }
                }
            });
            // Tapping anywhere else on the row opens the detail screen for its oid.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyQuoteActivity.this, MyQuoteDetailsActivity.class);
                    intent.putExtra("oid", map.get("oid"));
                    startActivity(intent);
                }
            });
            return convertView;
        }

        class ViewHolder {
            public ImageView icon;
            public TextView carname;
            public TextView time;
            public TextView style;
            public TextView color;
            public TextView price;
            public TextView area;
            public TextView person;
            public TextView deposit;
            public TextView identity;
            public Button left;
            public Button right;
            public LinearLayout person_area;
            public LinearLayout operating_area;
        }
    }

    /**
     * Linear search by string equality; returns -1 when data matches no entry.
     */
    private int getIndex(String[] list, String data) {
        for (int i = 0; i < list.length; i++) {
            if (data.equals(list[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 终止寻车
     */
    private void stop(final String oid) {
        // The request is built only after the user confirms the dialog; if the ticket cannot be
        // read, nothing is sent.
        MyUtils.cassleDialog(this, "终止寻车后将解冻车商诚意金以及您支付的定金，此操作不可逆，继续吗？", new MyUtils.Callback() {
                    @Override
                    public boolean sure(View v) {
                        Random random = new Random();
                        int rand = random.nextInt();
                        String url;
                        try {
                            url = "http://m.2.dealer-portal.example/default/mine/find.json?do=save_offer_cancel"
                                    + "&ticket=" + MyUtils.getTicket(MyQuoteActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return false;
                        }
                        // oid and random go in the request body through MyUtils.jSON, while the
                        // ticket travels in the URL.
                        Map<String, String> map = new HashMap<>();
                        map.put("oid", oid);
                        map.put("random", "" + rand);
                        MyUtils.jSON(MyQuoteActivity.this, true, map, url, new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    // The toast appears only when lastJson reports success. Paging
                                    // is then reset and the list reloaded whatever the outcome, so
                                    // the row shows its status as the server now reports it.
                                    if (MyUtils.lastJson(MyQuoteActivity.this, response, "操作成功")) Toast.makeText(MyQuoteActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                n = 1;
                                lists.clear();
                                initData();
                            }
                        });
                        return false;
                    }

                    @Override
                    public boolean cancel(View v) {
                        return false;
                    }
                }
        );
    }

    private void modify(int fid, int oid, int ftid) {
        Intent intent;
        // ftid 1 opens DesPTXunChePopActivity and any other value opens DesJJXunCheQuotesActivity;
        // both receive fid and oid as int extras.
        if (ftid == 1) { // 普通
            intent = new Intent(MyQuoteActivity.this, DesPTXunChePopActivity.class);
        } else { // 竞价
            intent = new Intent(MyQuoteActivity.this, DesJJXunCheQuotesActivity.class);
        }
        intent.putExtra("fid", fid);
        intent.putExtra("oid", oid);
        startActivity(intent);
    }

    /**
     * ACTION_DIAL only fills the number into the dialer, so no call permission is needed. NEW_TASK
     * lets it start as its own task.
     */
    private void callPhone(final String phone) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        startActivity(intent);
    }
}
