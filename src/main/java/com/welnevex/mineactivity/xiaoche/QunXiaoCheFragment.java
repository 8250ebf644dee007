/*
 * Shows the user's listings from sell.json (tab 1) as a pull-to-refresh list loaded page by page,
 * each row marked 已下架, and lets the user delete or re-list one listing or every loaded listing at
 * once. initData sends a signed GET for page n, json turns the response's data array into string
 * maps appended to maps, and mHandler then redraws the adapter and ends the refresh animation.
 * Every full reload resets n to 1 and clears maps before calling initData, while pull-up only
 * advances n so new rows append. loadSeq numbers each fetch so only the latest request's callbacks
 * touch the list. The four write actions post to the same endpoint with different do values and
 * reload from page 1 once the server answers.
 */
package com.welnevex.mineactivity.xiaoche;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnevex.R;
import com.welnevex.base.BaseFragment;
import com.welnevex.http.HttpUtils;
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

public class QunXiaoCheFragment extends BaseFragment {
    /**
     * Page index sent as idx, starting at 1. Pull-up increments it and every other load path
     * resets it to 1, so after two pull-ups the next request asks for idx=3.
     */
    private int n = 1;
    /**
     * List selector sent as tab in both the query and the signed parameters; nothing here changes
     * it from 1.
     */
    private int tab = 1;
    /**
     * Counts the fetches issued by initData; a callback whose captured seq differs from it belongs
     * to a superseded request and is ignored.
     */
    private int loadSeq;
    /**
     * One string map per listing, keyed by the names json writes; the adapter reads it directly,
     * so its size is what getCount reports.
     */
    private List<Map<String, String>> maps;
    private LinearLayout noContent;
    private PullToRefreshListView mPullToRefreshListView;
    private MyAdapter adapter;
    /**
     * Root inflated in onCreateView; findViewByID looks up children in it, which the lifecycle
     * allows because onActivityCreated runs after onCreateView.
     */
    private View view;
    private TextView shangjia, delete;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_qun_xiao_che, container, false);
        return view;
    }

    /**
     * maps and adapter are created here, before setListener and before onResume first uses them.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViewByID();
        maps = new ArrayList<>();
        n = 1;
        adapter = new MyAdapter();
        mPullToRefreshListView.setAdapter(adapter);
        setListener();
    }

    /**
     * Runs on first display and on every return to the fragment, so the list is refetched from
     * page 1; clearing and notifying first stops the ListView from drawing rows that are about to
     * be replaced.
     */
    @Override
    public void onResume() {
        super.onResume();
        n = 1;
        maps.clear();
        adapter.notifyDataSetChanged();
        initData();
    }

    /**
     * Reload hook inherited from BaseFragment; performs the same page-1 reset as onResume.
     */
    @Override
    public void refresh() {
        super.refresh();
        n = 1;
        maps.clear();
        adapter.notifyDataSetChanged();
        initData();
    }

    private void setListener() {
        // OnRefreshListener2 separates the two gestures: pull-down restarts at page 1, pull-up
        // fetches the next page and appends it.
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                n = 1;
                maps.clear();
                adapter.notifyDataSetChanged();
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // maps is left intact so json adds the new page after the rows already shown.
                n++;
                initData();
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list has no sids to send, so the bulk action is skipped.
                if (maps.size() == 0) {
                    return;
                }
                deleteAll();
            }
        });

        shangjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (maps.size() == 0) {
                    return;
                }
                removeAll();
            }
        });
    }

    /**
     * Fetches page n for the current tab and hands the body to json; the refresh spinner is ended
     * by json or mHandler on success and by onError on failure.
     */
    private void initData() {
        String ticket;
        try {
            // Without a ticket no request is sent and nothing else changes.
            ticket = MyUtils.getTicket(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // random is a fresh per-request value placed in both the query and the signed map, so each
        // URL differs even for the same page.
        Random random = new Random();
        int i = random.nextInt();
        Map<String, String> params = new HashMap<>();
        params.put("random", i + "");
        params.put("ticket", ticket);
        params.put("idx", n + "");
        params.put("tab", tab + "");
        // sign is the MyUtils.getMd5 result over params, which holds exactly the four other query
        // values; a value added to the query alone would not be covered by it.
        String url = "https://m.2.vendor.example/default/mine/sell.json?ticket=" + ticket + "&tab=" + tab + "&idx=" + n + "&random=" + i + "&sign=" + MyUtils.getMd5(params);
        // Example: a pull-down during a pending pull-up moves loadSeq from 4 to 5; the older
        // request captured 4, so its response is dropped instead of appending to the freshly
        // cleared list.
        final int seq = ++loadSeq;
        HttpUtils.getInstance().OLDOkhttpget(getActivity(), true, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (seq != loadSeq) {
                    return;
                }
                mPullToRefreshListView.onRefreshComplete();
                // The empty panel appears only when nothing is loaded; a failed later page keeps
                // the rows already on screen.
                if (maps.isEmpty()) {
                    noContent.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
                // getActivity returns null once the fragment is detached, so the toast is skipped
                // then.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (seq != loadSeq) {
                    return;
                }
                json(response);
            }
        });
    }

    /**
     * Returns the live list, not a copy; a caller that modifies it changes what the adapter shows.
     */
    public List<Map<String, String>> getData() {

        return maps;
    }

    /**
     * Parses one page. A missing or empty data array means the end of the list: with rows already
     * loaded the user is told everything is loaded, otherwise the empty panel is shown, and the
     * spinner is stopped here in both cases. A non-empty page is appended field by field and the
     * redraw is left to mHandler.
     */
    private void json(String response) {
        try {
            // optJSONArray returns null for a missing or non-array data, which takes the same
            // branch as an empty page; a body that is not a JSON object throws JSONException
            // instead.
            JSONArray data = new JSONObject(response).optJSONArray("data");
            if (data == null || data.length() == 0) {
                if (maps.size() > 0) {
                    Toast.makeText(getActivity(), "已加载全部数据", Toast.LENGTH_SHORT).show();
                } else {
                    noContent.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
                mPullToRefreshListView.onRefreshComplete();
                return;
            } else {
                noContent.setVisibility(View.GONE);
                for (int i = 0; i < data.length(); i++) {
                    // optString yields an empty string for a missing key, so every map holds all
                    // of these keys even when the server omits some.
                    JSONObject object = data.optJSONObject(i);
                    Map<String, String> map = new HashMap<>();
                    map.put("sid", object.optString("sid"));
                    map.put("tid", object.optString("tid"));
                    map.put("guide", object.optString("guide"));    //指导价
                    map.put("wamt", object.optString("wamt"));      //委托价格
                    map.put("wunit", object.optString("wunit"));
                    map.put("wmut", object.optString("wmut"));
                    map.put("mamt", object.optString("mamt"));      //心诚金、保证金
                    map.put("cnt", object.optString("cnt"));        //数量
                    map.put("sale", object.optString("sale"));      //已卖出
                    map.put("direct", object.optString("direct"));
                    map.put("ord", object.optString("ord"));        //发布时间
                    map.put("stat", object.optString("stat"));      //状态
                    // Unlike the opt calls above, getJSONArray and getString throw JSONException
                    // when cinfo1 or its index 1 or 2 is missing; the catch at the end then stops
                    // the loop, leaving the rows added so far in maps and sending no handler
                    // message.
                    JSONArray ja1 = object.getJSONArray("cinfo1");
                    String name = ja1.getString(1);     //车辆名
                    String style = ja1.getString(2);        //车辆型号名
                    JSONArray cinfo2 = object.getJSONArray("cinfo2");   //车辆颜色
                    // Joins the colours with commas and no trailing separator: ["red","white"]
                    // becomes "red,white", a single entry stays as is, and an empty array gives an
                    // empty string.
                    StringBuffer sb = new StringBuffer();
                    for (int j = 0; j < cinfo2.length(); j++) {
                        if (j == cinfo2.length() - 1) {
                            //最后一个
                            sb.append(cinfo2.getString(j));
                        } else {
                            sb.append(cinfo2.getString(j) + ",");
                        }
                    }
                    map.put("color", sb.toString());
                    map.put("name", name);      //车辆名
                    map.put("style", style);        //车辆型号名
                    maps.add(map);
                }

                // The redraw goes through mHandler instead of running inline; the handler does not
                // read the value 100.
                mHandler.sendEmptyMessage(100);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * the fragment; any message, whatever its what, redraws the list, ends the refresh animation
     * and hides the empty panel.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            adapter.notifyDataSetChanged();
            mPullToRefreshListView.onRefreshComplete();
            noContent.setVisibility(View.GONE);
        }
    };

    /**
     * Row count is maps.size() and row i is maps.get(i); getItem and getItemId return null and 0,
     * so nothing here relies on them.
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

        /**
         * Reuses recycled rows through the ViewHolder stored in the view tag, then fills every
         * field from the map at position i and binds the row click and the two row buttons to that
         * row's sid.
         */
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            final ViewHolder vh;
            if (view == null) {
                // Inflated with a null parent, so the item root's layout params are not resolved
                // against the ListView.
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_qun_xiaoche_fragment, null);
                vh = new ViewHolder();
                vh.jingjia_flag = (TextView) view.findViewById(R.id.item_my_xiaoche_jingjia_flag);
                vh.name = (TextView) view.findViewById(R.id.item_my_xiaoche_name);
                vh.state = (TextView) view.findViewById(R.id.item_my_xiaoche_state);
                vh.chengjiaoprice = (TextView) view.findViewById(R.id.item_my_xiaoche_chengjiaoprice);
                vh.carstyle = (TextView) view.findViewById(R.id.item_my_xiaoche_carstyle);
                vh.youhuijia = (TextView) view.findViewById(R.id.item_my_xiaoche_youhuijia);
                vh.color = (TextView) view.findViewById(R.id.item_my_xiaoche_color);
                vh.dingjin_price = (TextView) view.findViewById(R.id.item_my_xiaoche_dingjin_price);
                vh.publish_time = (TextView) view.findViewById(R.id.item_my_xiaoche_publish_time);
                vh.jiedongjin = (TextView) view.findViewById(R.id.item_my_xiaoche_jiedongjin);  //保证金
                vh.updata = (TextView) view.findViewById(R.id.item_my_xiaoche_update);
                vh.shangjia = (TextView) view.findViewById(R.id.item_my_xiaoche_shangjia);
                vh.order = (TextView) view.findViewById(R.id.item_my_xiaoche_order);
                vh.all = (TextView) view.findViewById(R.id.item_my_xiaoche_all);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }
            if (maps.get(i) == null) {
                view = null;
                return view;
            }
            final Map<String, String> map = maps.get(i);
            // tid picks the deposit wording: 1 labels mamt as 诚意金 and hides the flag, 2 labels it
            // as 保证金 and shows the 特价 flag. mamt is truncated to an int, so "500.0" shows as 500
            // and anything below 1 counts as zero and hides the label; Double.parseDouble throws
            // on an empty mamt.
            if (map.get("tid").equals("1")) {
                //取得保证金  不保留小数后的.0
                Double mamt = Double.parseDouble(map.get("mamt"));
                int mamts = new Double(mamt).intValue();
                if (mamts != 0) {
                    vh.jiedongjin.setVisibility(View.VISIBLE);
                    vh.jiedongjin.setText("诚意金" + mamts + "元");
                } else {
                    vh.jiedongjin.setVisibility(View.GONE);
                }
                vh.jingjia_flag.setVisibility(View.GONE);
            } else if (map.get("tid").equals("2")) {
                String carsrc = "特价";
                //取得保证金  不保留小数后的.0
                Double mamt = Double.parseDouble(map.get("mamt"));
                int mamts = new Double(mamt).intValue();
                if (mamts != 0) {
                    vh.jiedongjin.setVisibility(View.VISIBLE);
                    vh.jiedongjin.setText("保证金" + mamts + "元");
                } else {
                    vh.jiedongjin.setVisibility(View.GONE);
                }
                vh.jingjia_flag.setVisibility(View.VISIBLE);
                vh.jingjia_flag.setText(carsrc);
            }
            vh.name.setText(map.get("name"));
            vh.color.setText(map.get("color"));
            vh.carstyle.setText(map.get("style"));
            String wamt = MyUtils.changeguideformat(map.get("wamt"));
            vh.chengjiaoprice.setText(wamt + " 万");
            vh.publish_time.setText(map.get("ord"));

            //指导价
            MyUtils.changeguideformat(map.get("guide"));

            // fav describes the asking price against the guide price; wunit picks the rule, and a
            // unit other than empty or 1 to 4 leaves it empty.
            String fav = "";
            String unit = map.get("wunit");
            // Units 1 and empty work out the gap from wamt and guide: wamt 20.5 with guide 22
            // gives res 1.5 and 下 plus the formatted "1.5"; wamt 23 with guide 22 gives 上 plus the
            // formatted "1.0".
            if (unit.equals("1") || unit.equals("")) {
                double amt = Double.parseDouble(map.get("wamt"));
                double gud = Double.parseDouble(map.get("guide"));
                if (amt > gud) {
                    double res = amt - gud;
                    String val = MyUtils.changeguideformat(res + "");
                    fav = "上" + val + "万";
                }
                if (amt < gud) {
                    double res = gud - amt;
                    String val = MyUtils.changeguideformat(res + "");
                    fav = "下" + val + "万";
                }
                // Equal prices get this fixed text; exact double equality decides the case.
                if (amt == gud) {
                    fav = "下0万";
                }
            }
            // Units 2 and 3 take the gap straight from wmut, as a drop and a rise respectively.
            if (unit.equals("2")) {
                fav = "下" + MyUtils.changeguideformat(map.get("wmut")) + "万";
            }
            if (unit.equals("3")) {
                fav = "上" + MyUtils.changeguideformat(map.get("wmut")) + "万";
            }
            //4为点
            if (unit.equals("4")) {
                // Unit 4 is in points and wmut is truncated, so "3.5" shows as 下3点.
                Double wmut = Double.parseDouble(map.get("wmut"));
                int dians = new Double(wmut).intValue();
                fav = "下" + dians + "点";
            }

            // Shows the formatted guide price, then 万/ and fav, for example the guide followed by
            // 万/下1.5万.
            vh.youhuijia.setText(MyUtils.changeguideformat(map.get("guide")) + "万/" + fav);
            vh.dingjin_price.setText("已下架");
            // The listener is set again on each bind, so a recycled row opens the detail screen
            // for its current map; role 2 is passed as an int extra.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), DingGouDesActivity.class);
                    intent.putExtra("sid", map.get("sid"));
                    intent.putExtra("role", 2);
                    startActivity(intent);
                }
            });

            vh.order.setText(map.get("sale"));         //已售
            vh.all.setText(map.get("cnt"));           //所有

            // Deletes only this row's listing, after the confirmation dialog in delete.
            vh.updata.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    delete(map.get("sid"));
                }
            });

            // Re-lists only this row's listing with atv 1, after the confirmation dialog in
            // remove.
            vh.shangjia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    remove(map.get("sid"), "1");
                }
            });

            return view;
        }
    }

    /**
     * Asks for confirmation, then posts random and sid to the del action. After a success, a
     * server error code or a transport failure alike, the list reloads from page 1 so the screen
     * follows the server's state; a non-zero ecode shows the server's etext.
     */
    private void delete(final String sid) {
        new AlertDialog.Builder(getActivity()).setTitle("删除")
                .setMessage("您即将删除该条数据，是否继续？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Random random = new Random();
                        int rand = random.nextInt();
                        Map<String, String> map = new HashMap<>();
                        map.put("random", rand + "");
                        map.put("sid", sid);
                        String url;
                        try {
                            url = "https://m.2.vendor.example/default/mine/sell.json?do=del&ticket=" + MyUtils.getTicket(getActivity());
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        // The ticket travels in the query string, while sid and random go in the
                        // map handed to MyUtils.jSON.
                        MyUtils.jSON(getActivity(), true, map, url, new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
                                }
                                n = 1;
                                maps.clear();
                                initData();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String ecode = jsonObject.optString("ecode");
                                    if ("0".equals(ecode)) {
                                        Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(getActivity(), jsonObject.optString("etext"), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                n = 1;
                                maps.clear();
                                initData();
                            }
                        });
                    }
                })
                .setNegativeButton("取消", null)
                .create()
                .show();
    }

    /**
     * Bulk delete of every listing in maps, which holds only the pages loaded so far. Each sid is
     * parsed as an int, so a non-numeric sid throws NumberFormatException before any request is
     * made.
     */
    private void deleteAll() {
        List<Integer> sids = new ArrayList<>();
        for (Map<String, String> map : maps) {
            sids.add(Integer.parseInt(map.get("sid")));
        }
        Random random = new Random();
        int rand = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("random", rand + "");
        // The server receives all sids as one JSON array string, so sids 12 and 15 become [12,15].
        map.put("sids", new JSONArray(sids).toString());
        String url;
        try {
            url = "https://m.2.vendor.example/default/mine/sell.json?do=del_multi&ticket=" + MyUtils.getTicket(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        MyUtils.jSON(getActivity(), true, map, url, new StringCallback() {
            // On transport failure nothing is shown and the list is not reloaded.
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String ecode = jsonObject.optString("ecode");
                    if ("0".equals(ecode)) {
                        Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), jsonObject.optString("etext"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reload runs for any response, parsed or not, not only for ecode 0.
                n = 1;
                maps.clear();
                initData();
            }
        });
    }

    /**
     * Same confirm-then-post sequence as delete but with the save_atv action; atv is the state
     * value the caller passes, 1 from the row button.
     */
    private void remove(final String sid, final String atv) {
        new AlertDialog.Builder(getActivity()).setTitle("上架")
                .setMessage("您即将执行上架操作，是否继续？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String url;
                        try {
                            url = "https://m.2.vendor.example/default/mine/sell.json?do=save_atv&ticket=" + MyUtils.getTicket(getActivity());
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        Random random = new Random();
                        int rand = random.nextInt();
                        Map<String, String> map = new HashMap<>();
                        map.put("sid", sid);
                        map.put("atv", atv);    //  1为上架
                        map.put("random", rand + "");
                        MyUtils.jSON(getActivity(), true, map, url, new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String ecode = jsonObject.optString("ecode");
                                    if ("0".equals(ecode)) {
                                        Toast.makeText(getActivity(), "操作成功", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(getActivity(), jsonObject.optString("etext"), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                n = 1;
                                maps.clear();
                                initData();
                            }
                        });
                    }
                })
                .setNegativeButton("取消", null)
                .create()
                .show();
    }

    /**
     * Bulk re-list with atv 1 for every loaded sid, built like deleteAll; if no ticket can be
     * read, the method returns after parsing the sids and sends nothing.
     */
    private void removeAll() {
        List<Integer> sids = new ArrayList<>();
        for (Map<String, String> map : maps) {
            sids.add(Integer.parseInt(map.get("sid")));
        }

        String url;
        try {
            url = "https://m.2.vendor.example/default/mine/sell.json?do=save_atv_multi&ticket=" + MyUtils.getTicket(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        int rand = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("sids", new JSONArray(sids).toString());
        map.put("atv", "1");
        map.put("random", rand + "");
        MyUtils.jSON(getActivity(), true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String ecode = jsonObject.optString("ecode");
                    if ("0".equals(ecode)) {
                        Toast.makeText(getActivity(), "操作成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), jsonObject.optString("etext"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                n = 1;
                maps.clear();
                initData();
            }
        });
    }

    /**
     * Every lookup depends on view from onCreateView and on the ids existing in that layout; a
     * missing id leaves its field null.
     */
    private void findViewByID() {
        noContent = (LinearLayout) view.findViewById(R.id.qun_xiaoche_activity_no_content);
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.qun_xiaoche_activity_mPullToRefreshListView);
        delete = (TextView) view.findViewById(R.id.qun_xiaoche_activity_delete);
        shangjia = (TextView) view.findViewById(R.id.qun_xiaoche_activity_shangjia);
    }

    /**
     * Holds a row's child views so getView finds them once per inflated row; fields that getView
     * never assigns stay null.
     */
    class ViewHolder {
        public LinearLayout icon;
        public TextView jingjia_flag, name, state, chengjiaoprice;
        public TextView carstyle, youhuijia, publish_time;
        public TextView color, dingjin_price, jiedongjin; //定金
        public TextView updata, shangjia, time;
        public TextView order, all;     //出售数量
        public TextView pay, chakan_bom, fuzhi, copy, baozhen;
    }

}
