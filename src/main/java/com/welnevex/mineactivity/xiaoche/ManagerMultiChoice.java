/*
 * Shows a list of records handed in through the launching Intent, with a checkbox on each row, and
 * lets the user pick rows one by one or all at once. It then sends the picked ids to the server in
 * a single request. The "tid" extra chooses the row layout and the id key ("fid" for "1", "sid"
 * for "2"). The "features" extra chooses which request the confirm button sends. The select map
 * and the ids set are shared state: the row click handlers and the select-all listener keep them
 * in step and call notifyDataSetChanged to redraw. Each request closes the activity once it gets a
 * reply it can parse.
 */
package com.welnevex.mineactivity.xiaoche;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.utils.MyUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManagerMultiChoice extends BaseActivity {
    private ImageView back;
    /**
     * Numeric ids of the checked rows, parsed from each row's "fid" or "sid". Because it is a set,
     * an id added twice is sent once; the requests send it as a JSON array string.
     */
    private HashSet<Integer> ids;
    private MyAdapter adapter;
    /**
     * Checked flag per row position, from 0 to lists.size()-1. initActivity seeds every position
     * with false. getView and the click handlers unbox these values directly, so every position
     * needs an entry before the list draws.
     */
    private Map<Integer, Boolean> select;
    private TextView title;
    private TextView ok;
    private TextView cancel;
    /**
     * Row data from the "data" extra. Every value is a string, the numeric ones included, and
     * getView parses those itself.
     */
    private List<Map<String, String>> lists;
    private ListView listView;
    private TextView features;
    private CheckBox all;
    private Intent intent;
    /**
     * "1" selects the xunche row layout and "fid" ids; "2" selects the xiaoche row layout and
     * "sid" ids. It also picks the title text.
     */
    private String tid;
    /**
     * "1" makes the confirm button call update; any other value makes it call offShelf.
     */
    private String features_string;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_manager_multi);
        // Views are looked up before initActivity runs, because initActivity writes to title and
        // features and attaches the adapter to listView.
        findViewById();
        intent = getIntent();
        select = new HashMap<>();
        ids = new HashSet<>();
        // Unchecked cast of the serialized extra. initActivity calls lists.size(), so this extra
        // has to be present.
        lists = (List<Map<String, String>>) intent.getSerializableExtra("data");
        tid = intent.getStringExtra("tid");
        features_string = intent.getStringExtra("features");
        // Must run after the extras are read, since it branches on tid and features_string and
        // sizes select from lists.
        initActivity();
    }

    @Override
    protected void setMainUI() {

    }

    /**
     * Sets the title and button labels from the extras, attaches the adapter, and marks every row
     * unchecked.
     */
    private void initActivity() {
        if ("1".equals(tid)) {
            title.setText("寻车管理");
        } else {
            title.setText("销车管理");
        }
        if ("1".equals(features_string)) {
            features.setText("批量更新");
        } else {
            features.setText("批量下架");
        }
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        // Seeds select with one false per row. For three rows this gives {0:false, 1:false,
        // 2:false}; getView relies on this to read a flag for each position.
        for (int i = 0; i < lists.size(); i++) {
            select.put(i, false);
        }
    }

    private void findViewById() {
        back = (ImageView) findViewById(R.id.xiaoche_manager_activity_back);
        title = (TextView) findViewById(R.id.manager_multi_title);
        listView = (ListView) findViewById(R.id.manager_multi_list);
        features = (TextView) findViewById(R.id.manager_multi_features);
        all = (CheckBox) findViewById(R.id.manager_multi_all);
        cancel = (TextView) findViewById(R.id.manager_multi_cancel);
        ok = (TextView) findViewById(R.id.manager_multi_ok);
    }

    @Override
    protected void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the screen without sending anything.
                ManagerMultiChoice.this.finish();
            }
        });
        all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // select holds one entry per row, so this loop walks every row. The set
                    // ignores ids that are already present when a row was checked before.
                    for (int i = 0; i < select.size(); i++) {
                        select.put(i, true);
                        if ("1".equals(tid)) {
                            ids.add(Integer.parseInt(lists.get(i).get("fid")));
                        } else {
                            ids.add(Integer.parseInt(lists.get(i).get("sid")));
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else if (!select.containsValue(false)) {
                    for (int i = 0; i < select.size(); i++) {
                        select.put(i, false);
                        if ("1".equals(tid)) {
                            ids.remove(Integer.parseInt(lists.get(i).get("fid")));
                        } else {
                            ids.remove(Integer.parseInt(lists.get(i).get("sid")));
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            // Sends the request chosen by features_string. Whatever ids are currently in the set
            // go along, including none.
            @Override
            public void onClick(View v) {
                if ("1".equals(features_string)) {
                    update();
                } else {
                    offShelf();
                }
            }
        });
    }

    @Override
    protected void processLogic() {

    }

    /**
     * Sends the checked ids as a batch update and closes the activity on any parsed reply.
     */
    private void update() {
        String ticket = null;
        try {
            // If fetching the ticket throws, the method returns before any request is built, and
            // the screen stays open.
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        Random random = new Random();
        // nextInt covers the full int range, so the string sent below may start with a minus sign.
        int i = random.nextInt();
        Map param = new HashMap();
        String url;
        if ("1".equals(tid)) {
            // The set becomes a JSON array string, e.g. ids {3, 7} becomes "[3,7]"; element order
            // follows the HashSet's iteration order.
            param.put("fids", new JSONArray(ids).toString());
            url = "https://m.carhub.example/default/mine/find.json?do=save_first_multi" + "&ticket="
                    + ticket;
        } else {
            param.put("sids", new JSONArray(ids).toString());
            url = "https://m.carhub.example/default/mine/sell.json?do=save_first_multi" + "&ticket="
                    + ticket;
        }
        // Added after the branch, so both request variants carry it.
        param.put("random", "" + i);
        MyUtils.jSON(this, true,param,url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On a transport failure only a toast is shown and the activity stays open, so the
                // user can try again.
                Toast.makeText(ManagerMultiChoice.this, "批量更新失败，请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optInt returns 0 when "ecode" is missing, so a reply without that key counts
                    // as success.
                    int ecode = jsonObject.optInt("ecode");
                    if (ecode == 0) {
                        Toast.makeText(ManagerMultiChoice.this, "批量更新成功！", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        // On a nonzero code the server's "etext" is shown, and the activity closes
                        // just as it does on success.
                        Toast.makeText(ManagerMultiChoice.this, jsonObject.optString("etext"),
                                Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON only prints the stack trace; no toast is
                    // shown and the screen stays open.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the checked ids in one request with "atv" set to "2", then closes the activity on any
     * parsed reply.
     */
    private void offShelf() {
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        int i = random.nextInt();
        Map param = new HashMap();
        // The ids are sent under "sids" whatever tid is.
        param.put("sids",new JSONArray(ids).toString());
        param.put("atv","2");
        // The ticket goes in the query string, while the other values go in the param map.
        String url = "https://m.carhub.example/default/mine/sell.json?do=save_atv_multi" + "&ticket="
                + ticket;
        param.put("random", "" + i);
        MyUtils.jSON(this, true, param, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(ManagerMultiChoice.this, "批量下架失败，请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // As in update, a missing "ecode" reads as 0 and is treated as success.
                    int ecode = jsonObject.optInt("ecode");
                    if (ecode == 0) {
                        Toast.makeText(ManagerMultiChoice.this, "批量下架成功！", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(ManagerMultiChoice.this, jsonObject.optString("etext"),
                                Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * One row per lists entry, and the item id is simply the position. Both row layouts bind their
     * checkbox from select and toggle select and ids on a row click.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // tid "2" uses the xiaoche layout and "sid"; any other value uses the xunche layout
            // and "fid".
            if ("2".equals(tid)) {
                XiaoCheViewHolder xiaoche = null;
                // Inflates and caches the child views once per recycled row in the view's tag.
                // Later calls reuse them, which is why every field below is reset on each bind.
                if (convertView == null) {
                    convertView = LayoutInflater.from(ManagerMultiChoice.this).inflate(
                            R.layout.item_my_xiaoche, null);
                    xiaoche = new XiaoCheViewHolder();
                    xiaoche.checkBox = (CheckBox) convertView
                            .findViewById(R.id.item_my_xiaoche_checkbox);
                    xiaoche.jingjia_flag = (TextView) convertView.findViewById(R.id.item_my_xiaoche_jingjia_flag);
                    xiaoche.name = (TextView) convertView.findViewById(R.id.item_my_xiaoche_name);
                    xiaoche.state = (TextView) convertView.findViewById(R.id.item_my_xiaoche_state);
                    xiaoche.chengjiaoprice = (TextView) convertView
                            .findViewById(R.id.item_my_xiaoche_chengjiaoprice);
                    xiaoche.carstyle = (TextView) convertView.findViewById(R.id.item_my_xiaoche_carstyle);
                    xiaoche.youhuijia = (TextView) convertView.findViewById(R.id.item_my_xiaoche_youhuijia);
                    xiaoche.color = (TextView) convertView.findViewById(R.id.item_my_xiaoche_color);
                    xiaoche.dingjin_price = (TextView) convertView
                            .findViewById(R.id.item_my_xiaoche_dingjin_price);
                    xiaoche.publish_time = (TextView) convertView
                            .findViewById(R.id.item_my_xiaoche_publish_time);
                    xiaoche.count = (TextView) convertView.findViewById(R.id.item_my_xiaoche_count);
                    xiaoche.area = (RelativeLayout) convertView
                            .findViewById(R.id.item_my_xiaoche_dingjin_ralative);
                    convertView.setTag(xiaoche);

                } else {
                    xiaoche = (XiaoCheViewHolder) convertView.getTag();

                }
                if (lists.get(position) == null) {
                    return null;
                }
                final Map<String, String> map = lists.get(position);
                // Reset first, because a recycled view may still carry the checkbox state and
                // visibility from another row.
                xiaoche.checkBox.setVisibility(View.VISIBLE);
                xiaoche.checkBox.setChecked(false);
                xiaoche.area.setVisibility(View.GONE);
                // The row's own "tid" decides the flag. "1" hides it and "2" shows the first
                // label. A row whose "direct" is "1" then shows the second label, whichever branch
                // ran before.
                if (map.get("tid").equals("1")) {
                    xiaoche.jingjia_flag.setVisibility(View.GONE);
                } else if (map.get("tid").equals("2")) {
                    String carsrc = "特价";
                        xiaoche.jingjia_flag.setText(carsrc);
                        xiaoche.jingjia_flag.setVisibility(View.VISIBLE);
                }
                if (map.get("direct").equals("1")) {
                    String carsrc = "直营";
                        xiaoche.jingjia_flag.setText(carsrc);
                        xiaoche.jingjia_flag.setVisibility(View.VISIBLE);
                }
                xiaoche.name.setText(map.get("name"));
                xiaoche.color.setText(map.get("color"));
                xiaoche.carstyle.setText(map.get("style"));
                // The price is shown in the format returned by MyUtils.changeguideformat, followed
                // by the unit suffix.
                String wamt = MyUtils.changeguideformat(map.get("wamt"));
                xiaoche.chengjiaoprice.setText(wamt + " 万");
                xiaoche.publish_time.setText(map.get("ord"));
                MyUtils.changeguideformat(map.get("guide"));
                String fav = "";
                // Builds the difference text from "wunit". With "1" or empty, it compares "wamt"
                // against "guide". For example, wamt "20.5" and guide "22" gives amt < gud and res
                // 1.5, so fav is the 下 prefix, the formatted 1.5 and 万. With "2" or "3", it uses
                // "wmut" with the 下 or 上 prefix. With "4", it truncates "wmut" to whole points, so
                // "3.8" shows 3.
                String unit = map.get("wunit");
                if (unit.equals("1") || unit.equals("")) {
                    double amt = Double.parseDouble(map.get("wamt"));
                    double gud = Double.parseDouble(map.get("guide"));
                    String val;
                    if (amt > gud) {
                        double res = amt - gud;
                        val = MyUtils.changeguideformat(res + "");
                        fav = "上" + val + "万";
                    }
                    if (amt < gud) {
                        double res = gud - amt;
                        val = MyUtils.changeguideformat(res + "");
                        fav = "下" + val + "万";
                    }
                    // Equal prices still get text, so the label is never left blank for this unit.
                    if (amt == gud) {
                        fav = "下0万";
                    }
                }

                if (unit.equals("2")) {
                    fav = "下" + MyUtils.changeguideformat(map.get("wmut")) + "万";
                }
                if (unit.equals("3")) {
                    fav = "上" + MyUtils.changeguideformat(map.get("wmut")) + "万";

                }

                if (unit.equals("4")) {
                    Double wmut = Double.parseDouble(map.get("wmut"));
                    int dians = new Double(wmut).intValue();
                    fav = "下" + dians + "点";
                }

                // Combines the formatted guide price with the difference text built above. For
                // units outside 1 to 4, fav stays empty.
                xiaoche.youhuijia.setText(MyUtils.changeguideformat(map.get("guide")) + "万/" + fav);
                Double mamt = Double.parseDouble(map.get("mamt"));
                // Truncates toward zero, so "0.6" counts as 0 and hides the deposit line. "500.0"
                // shows 500, and the row's "tid" picks which label goes in front.
                int mamts = new Double(mamt).intValue();
                if (mamts == 0) {
                    xiaoche.dingjin_price.setVisibility(View.GONE);
                } else {
                    xiaoche.dingjin_price.setVisibility(View.VISIBLE);
                    if (map.get("tid").equals("2")) {
                        xiaoche.dingjin_price.setText("保证金￥" + mamts + "元");
                    } else {
                        xiaoche.dingjin_price.setText("诚意金￥" + mamts + "元");
                    }
                }
                // Known status codes are replaced by readable text; any other code is shown as
                // received.
                String stat = map.get("stat");
                if (stat.equals("1")) {
                    stat = "未支付保证金";
                } else if (stat.equals("10")) {
                    stat = "待审核";
                } else if (stat.equals("11")) {
                    stat = "审核不通过";
                } else if (stat.equals("20")) {
                    stat = "订购中";
                } else if (stat.equals("90")) {
                    stat = "已下架";
                }
                xiaoche.state.setText(stat);
                String sale = map.get("sale"); // 已定车辆数
                String cnt = map.get("cnt"); // 总车辆数
                xiaoche.count.setText("已订 " + sale + " 辆/ 共 " + cnt + " 辆");
                // Compares the two counts as strings, so "5" and "5" mark the row sold out and
                // replace the status text. "5" and "5.0" do not match.
                if (sale.equals(cnt)) {
                    xiaoche.state.setText("已售罄");
                }
                // Applies the stored selection after the earlier reset, so a recycled row shows
                // its own position's state.
                xiaoche.checkBox.setChecked(select.get(position));
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Toggles this row. When unchecking, it also unticks the select-all box;
                        // the listener then leaves the other rows alone because this row is
                        // already false.
                        if (select.get(position)) {
                            select.put(position, false);
                            ids.remove(Integer.parseInt(map.get("sid")));
                            if (all.isChecked()) {
                                all.setChecked(false);
                            }
                        } else {
                            select.put(position, true);
                            ids.add(Integer.parseInt(map.get("sid")));
                            boolean check = true;
                            // Ticks the select-all box only when every position is true. If this
                            // was the last unchecked row, the listener runs and re-adds every id,
                            // which the set absorbs.
                            for (int i = 0; i < select.size(); i++) {
                                if (!select.get(i)) {
                                    check = false;
                                }
                            }
                            all.setChecked(check);
                        }
                        // Redraws all rows so each checkbox matches select.
                        adapter.notifyDataSetChanged();
                    }
                });
            } else {
                // Row layout for any tid other than "2". Its ids come from each row's "fid".
                XunCheViewHolder xunche = null;
                if (convertView == null) {
                    convertView = LayoutInflater.from(ManagerMultiChoice.this).inflate(
                            R.layout.item_my_xunche, null);
                    xunche = new XunCheViewHolder();
                    xunche.time = (TextView) convertView.findViewById(R.id.item_my_xunche_time);
                    xunche.name = (TextView) convertView
                            .findViewById(R.id.search_car_my_xunche_name);
                    xunche.carsection = (TextView) convertView.findViewById(R.id.search_car_kw_carsection);
                    xunche.state = (TextView) convertView
                            .findViewById(R.id.search_car_kw_time);
                    xunche.kw_color = (TextView) convertView.findViewById(R.id.search_car_kw_color);
                    xunche.num = (TextView) convertView.findViewById(R.id.item_my_xunche_num);
                    xunche.num_text = (TextView) convertView.findViewById(R.id.item_my_xunche_num_text);
                    xunche.dingjin_price = (TextView) convertView
                            .findViewById(R.id.search_car_kw_dingjin_price);
                    xunche.area = (LinearLayout) convertView
                            .findViewById(R.id.search_car_kw_dingjin_ralative);
                    xunche.checkBox = (CheckBox) convertView.findViewById(R.id.search_car_my_xunche_checkbox);
                    convertView.setTag(xunche);
                } else {
                    xunche = (XunCheViewHolder) convertView.getTag();
                }
                final Map<String, String> map = lists.get(position);
                xunche.checkBox.setVisibility(View.VISIBLE);
                xunche.checkBox.setChecked(false);
                xunche.area.setVisibility(View.GONE);
                xunche.time.setText(map.get("ord"));
                xunche.name.setText(map.get("car_name"));
                // "offer_cnt" is compared as a string, so only an exact "0" hides the count and
                // its label.
                if (!map.get("offer_cnt").equals("0")){
                    xunche.num.setText(map.get("offer_cnt"));
                    xunche.num_text.setVisibility(View.VISIBLE);
                    xunche.num.setVisibility(View.VISIBLE);
                }else{
                    xunche.num_text.setVisibility(View.GONE);
                    xunche.num.setVisibility(View.GONE);
                }

                xunche.carsection.setText(map.get("car_info"));
                xunche.kw_color.setText(map.get("car_color"));
                // "samt" is truncated to an int. For example, "0.5" hides the deposit line, while
                // "200.0" shows 200.
                if (((int)Double.parseDouble(map.get("samt"))) != 0){
                    xunche.dingjin_price.setVisibility(View.VISIBLE);
                    xunche.dingjin_price.setText("冻结订金"+((int)Double.parseDouble(map.get("samt")))+"元");
                }else{
                    xunche.dingjin_price.setVisibility(View.GONE);
                }
                String state = map.get("stat");
                if ("10".equals(state)) {
                    xunche.state.setText("竞价中");
                }
                // Codes "1" and "18" also blank and hide the deposit line, overriding what was set
                // just above.
                if ("1".equals(state) || "18".equals(state)) {
                    xunche.state.setText("待支付订金");
                    xunche.dingjin_price.setText("");
                    xunche.dingjin_price.setVisibility(View.GONE);
                }
                if ("19".equals(state)) {
                    xunche.state.setText("待车商支付诚意金");
                }
                if ("20".equals(state)) {
                    xunche.state.setText("已接受报价");
                }
                if ("45".equals(state)) {
                    xunche.state.setText("已支付订金");
                }
                if ("50".equals(state)) {
                    xunche.state.setText("车商已交车");
                }
                if ("60".equals(state)) {
                    xunche.state.setText("用户已签收");
                }
                if ("70".equals(state)) {
                    xunche.state.setText("交易被强制终止");
                }
                if ("100".equals(state)) {
                    xunche.state.setText("用户已终止");
                }

                // Applied after the reset at the top of this branch, as in the other layout.
                xunche.checkBox.setChecked(select.get(position));
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Same toggle as the xiaoche rows, but keyed on "fid", so ids match the
                        // "fids" that update sends when tid is "1".
                        if (select.get(position)) {
                            select.put(position, false);
                            ids.remove(Integer.parseInt(map.get("fid")));
                            if (all.isChecked()) {
                                all.setChecked(false);
                            }
                        } else {
                            select.put(position, true);
                            ids.add(Integer.parseInt(map.get("fid")));
                            boolean check = true;
                            // Every position has to be true before the select-all box is ticked.
                            for (int i = 0; i < select.size(); i++) {
                                if (!select.get(i)) {
                                    check = false;
                                }
                            }
                            all.setChecked(check);
                        }

                        adapter.notifyDataSetChanged();
                    }
                });
            }
            return convertView;
        }
        /**
         * Holds the child views of one xiaoche row, cached in the row's tag by getView.
         */
        class XiaoCheViewHolder {
            public LinearLayout icon;
            public TextView name;
            public TextView publish_time;
            public TextView count;
            public TextView chengjiaoprice;
            public TextView youhuijia;
            public TextView carstyle;
            public TextView state;
            public TextView color;
            public TextView pay;
            public TextView time;
            public TextView dingjin_price;
            public RelativeLayout area;
            public CheckBox checkBox;
            public TextView jingjia_flag;
        }

        /**
         * Holds the child views of one xunche row, cached in the row's tag by getView.
         */
        class XunCheViewHolder {
            public TextView time;
            public TextView name;
            public TextView leaveTime;
            public TextView offer;
            public TextView name2;
            public TextView no;
            public TextView state;
            public TextView delete;
            public TextView carsection;
            public TextView kw_color;
            public TextView pay;
            public TextView qianshou;
            public TextView dingjin_price;
            public LinearLayout area;
            public TextView num;
            public TextView num_text;
            public CheckBox checkBox;

        }

    }
}
