/*
 * Shows a paged list of offers for one car inquiry, identified by the fid intent extra, and lets
 * the user accept one, pay for it, view its order or report it. A load runs from initData through
 * a signed GET request to json. json flattens each offer into a string map in lists and stores its
 * unmatched requirements in matmap under the offer's oid. It then messages mHanlder so the adapter
 * redraws. Pull-down and onActivityResult reset the page counter idx to 1 and clear lists; pull-up
 * moves idx to the next page. After a successful accept the list reloads from page 1, and tid
 * taken from the last parsed offer sets the title and the per-row branches.
 */
package com.welnevex.mineactivity.xunche;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.iwgang.countdownview.CountdownView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnevex.R;
import com.welnevex.ReportActivity;
import com.welnevex.base.BaseActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.pay.PayActivity;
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
import org.json.JSONTokener;

//查看报价/竞价列表，fid 是询车的 id
public class ViewBidsActivity extends BaseActivity {

    private ImageView back;
    private ImageView help;
    private TextView title;
    private PullToRefreshListView listView;
    /**
     * nocontent becomes visible when the first page comes back with no rows. mHanlder hides it
     * again after any page that adds rows. all is a footer view that is removed from the list
     * before each pull-triggered load.
     */
    private LinearLayout nocontent, all;
    private TextView title_text;
    private Button accept;
    /**
     * One map per offer row, keyed by the JSON field names with every value kept as a string. The
     * adapter parses the numbers itself each time it binds a row.
     */
    private List<Map<String, String>> lists;
    /**
     * json reassigns this to a new list for every offer, so afterwards it points at the last
     * parsed offer's list; rows read their own lists from matmap.
     */
    private List<List<String>> matlists;//不匹配项的要求与实际情况描述
    /**
     * json creates the entry for an oid before it reads that offer's mat, so every parsed offer
     * has a list, possibly empty. A repeated oid replaces the earlier list.
     */
    private Map<String, List<List<String>>> matmap = new HashMap<String, List<List<String>>>();//按报价id保存各自的不匹配项
    /**
     * response holds the raw body of the latest page and is handed to BaojiaMultiChoice. Each
     * parsed offer overwrites tid, so the last row of the latest page decides the title, the
     * accept button and the tid branches in the adapter for every row.
     */
    private String fid, response,tid;
    /**
     * Sent as the idx request parameter. It starts at 1 and goes back to 1 on pull-down, on a
     * refresh result and after an accept.
     */
    private int idx = 1;//当前页码
    private MyAdapter adapter;
    /**
     * msg.what is never checked, so any message redraws. Because json sends one only after adding
     * at least one row, hiding nocontent here cannot hide a real empty state.
     */
    private Handler mHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            adapter.notifyDataSetChanged();
            listView.onRefreshComplete();
            nocontent.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setMainUI() {

    }

    /**
     * Order matters here: views must be found before the adapter is attached, and fid, lists and
     * adapter must exist before initData. The request URL uses fid, json appends to lists, and the
     * handler notifies the adapter.
     */
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_view_bids);
        findView();
        fid = getIntent().getStringExtra("fid");
        lists = new ArrayList<Map<String, String>>();
        matlists = new ArrayList<List<String>>();
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        initData();
    }

    private void findView() {
        back = (ImageView) findViewById(R.id.activity_view_bids_back);
        help = (ImageView) findViewById(R.id.activity_view_bids_help);
        title = (TextView) findViewById(R.id.activity_view_bids_title);
        title_text = (TextView) findViewById(R.id.activity_view_bids_title_text);
        listView = (PullToRefreshListView) findViewById(R.id.activity_view_bids_listview);
        accept = (Button) findViewById(R.id.activity_view_bids_accept);
        nocontent = (LinearLayout) findViewById(R.id.activity_view_bids_nocontent);
        // Inflated with no parent, so it takes its layout params from the ListView if it is ever
        // added as a footer.
        all = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.footer_all, null);

    }

    @Override
    protected void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Passes the whole raw body of the last loaded page, not a single row. Request code 1 lets
        // onActivityResult reload the list when the result extra is "refresh".
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ViewBidsActivity.this,BaojiaMultiChoice.class);
                intent.putExtra("response",response);
                startActivityForResult(intent, 1);
            }
        });

        // PullToRefreshListView下拉刷新上拉加载
        ILoadingLayout lable = listView.getLoadingLayoutProxy();
        lable.setPullLabel("下拉刷新数据");
        lable.setRefreshingLabel("正在刷新数据中...");
        lable.setReleaseLabel("放开以刷新数据");

        // OnRefreshListener2 gives separate callbacks for pull-down (restart from page 1) and
        // pull-up (next page).
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新，显示最后更新的时间
                String time = DateUtils.formatDateTime(ViewBidsActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                listView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新:" + time);
                listView.getRefreshableView().removeFooterView(all);
                // Lists are cleared and the adapter notified before the request goes out, so old
                // rows vanish at once. matmap is kept, and entries are replaced as the same oids
                // come back.
                idx = 1;
                lists.clear();
                adapter.notifyDataSetChanged();
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                listView.getRefreshableView().removeFooterView(all);
                // Advances even when the previous page was empty. For example, after pages 1 and 2
                // load, a pull-up asks for idx=3; if that page is empty, json shows the "all
                // loaded" toast and idx stays 3, so the next pull-up asks for 4.
                idx++;
                initData();
            }
        });
    }

    @Override
    protected void processLogic() {

    }

    /**
     * Only a returned intent whose "result" extra equals "refresh" reloads page 1. A null data
     * intent or any other value leaves the list as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && data != null && "refresh".equals(data.getStringExtra("result"))) {
            idx = 1;
            lists.clear();
            adapter.notifyDataSetChanged();
            initData();
        }
    }

    /**
     * If the ticket lookup throws, no request is sent and the method returns quietly.
     */
    private void initData() {
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        int sign;
        Random random = new Random();
        // nextInt can be negative. Its decimal string, minus sign included, goes into both the
        // signed map and the query string.
        sign = random.nextInt();
        // These four values are the same as the fid, idx, ticket and random query parameters.
        // MyUtils.getMd5 builds the sign parameter from this map, so a value added to the URL and
        // not to the map would not be signed.
        Map<String, String> map = new HashMap<String, String>();
        map.put("ticket", ticket);
        map.put("random", sign + "");
        map.put("fid", fid);
        map.put("idx", idx + "");
        String url = "https://m.2.carlist.example/default/mine/find.json?do=offers&fid=" + fid + "&idx=" + idx + "&ticket=" + ticket
                + "&random=" + sign + "&sign=" + MyUtils.getMd5(map);
        HttpUtils.getInstance().OLDOkhttpget(this, true, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                listView.onRefreshComplete();
                Toast.makeText(ViewBidsActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                // The raw body is saved before parsing, so the accept button gets it even if json
                // later fails on it.
                ViewBidsActivity.this.response= response;
                json(response);
            }
        });
    }

    /**
     * When data is missing or empty, it shows a toast if rows are already loaded, otherwise it
     * shows nocontent. For each offer it builds a string map and a list of unmatched requirements.
     * A JSONException from any required key stops the rest of the page. Rows already appended stay
     * in lists, but the redraw message is not sent.
     */
    private void json(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // optJSONArray gives null when the key is absent or holds something other than an
            // array, so both cases take the empty branch below.
            JSONArray data = jsonObject.optJSONArray("data");//最外层的数组
            if (data == null || data.length() == 0) {
                if (lists.size() > 0) {
                    Toast.makeText(this, "已加载全部数据", Toast.LENGTH_SHORT).show();
                } else {
                    nocontent.setVisibility(View.VISIBLE);
                }
                listView.onRefreshComplete();
                return;
            }
            for (int i = 0; i < data.length(); i++) {
                JSONObject object = data.optJSONObject(i);
                // A new list is put into matmap first and then filled by reference in the mat
                // block below. This is how the offer's mismatches end up under its oid.
                matlists = new ArrayList<List<String>>();
                matmap.put(object.optString("oid"), matlists);
                Map<String, String> map = new HashMap<String, String>();
                map.put("oid", object.optString("oid"));
                // user and find use getJSONObject, which throws when the key is missing. The flat
                // fields use optString, which gives "" instead.
                JSONObject user = object.getJSONObject("user");
                map.put("uid", user.optString("uid"));//用户id
                map.put("uname", user.optString("uname"));//用户名
                map.put("head", user.optString("head"));//头像
                map.put("bamt", object.optString("bamt"));//报价金额
                map.put("mtime", object.optString("mtime"));//添加时间
                map.put("nude", object.optString("nude"));//1 裸车无要求
                map.put("assure", object.optString("assure"));//店保 1有店保, 0无要求
                map.put("sub", object.optString("sub"));//其它要求 1有其它要求, 0无要求
                map.put("subrmk", object.optString("subrmk"));//其它要求描述
                map.put("amt", object.optString("amt"));//价格
                map.put("unit", object.optString("unit"));//"价格单位 1目标价 2下多少 3上多少 4下多少点"
                map.put("mut", object.optString("mut"));//单位不是目标价时的数值
                map.put("ewamt", object.optString("ewamt"));//保险相关费用
                map.put("lsec", object.optString("lsec"));//出价倒数计时 0时不显示剩余时间显示已结束 >0显示倒计时
                // Turns the server's remaining seconds into an absolute end time at parse time, so
                // a row bound later still counts down correctly. With lsec 90 parsed at time T,
                // etime is T+90000; a bind at T+30000 computes 60000 ms left.
                map.put("etime", String.valueOf(System.currentTimeMillis() + object.optLong("lsec") * 1000));//倒计时结束的时间点
                map.put("rmk", object.optString("rmk"));//附加说明
                map.put("stat", object.optString("stat"));//竞价状态
                JSONObject find = object.getJSONObject("find");
                map.put("fid", find.optString("fid"));//询车id
                map.put("tid", find.optString("tid"));//类型 1询车
                // Overwritten by every offer, so the title and accept button end up matching the
                // last offer of the page.
                tid=find.optString("tid");
                if(tid.equals("1")){
                    title.setText("报价列表");
                    title_text.setText("报价列表");
                    accept.setVisibility(View.GONE);
                }else {
                    title.setText("竞价列表");
                    title_text.setText("竞价列表");
                    accept.setVisibility(View.VISIBLE);
                }
                // Needs at least two elements. JSONArray.get throws JSONException for a missing
                // index, which ends the page.
                JSONArray cinfo2array = find.getJSONArray("cinfo2");//外观/内饰
                map.put("car_color", cinfo2array.get(0) + "/" + cinfo2array.get(1));//外观/内饰信息
                map.put("guide", find.optString("guide"));//指导价
                map.put("samt", find.optString("samt"));//车型价格范围
                map.put("ertext", find.optString("ertext"));//上牌地点
                map.put("area", find.optString("area"));//区域要求
                map.put("mstext", find.optString("mstext"));//生产日期
                map.put("estext", find.optString("estext"));//提车时间
                map.put("cetext", find.optString("cetext"));//合格证复印件
                map.put("itext", find.optString("itext"));//票种要求
                map.put("tstext", find.optString("tstext"));//票证邮寄时间
                map.put("fstext", find.optString("fstext"));//寻车要求
                // The row is added before mat is read, so an error in mat still leaves this row in
                // lists, with a mismatch list that may be incomplete.
                lists.add(map);

                // getString returns the JSON text of a nested value, so nextValue accepts mat
                // whether it is sent as a string or as a nested structure. An array form leaves
                // the offer's list empty, and the adapter then shows every item as matching.
                Object listArr = new JSONTokener(object.getString("mat")).nextValue();//记录匹配
                if (listArr instanceof JSONArray) {
                    //数组形式不作处理
                }
                if (listArr instanceof JSONObject) {
                    //逐项检查匹配结果，match 为 2 表示不匹配
                    JSONObject mat = (JSONObject) listArr;
                    int num = 0;
                    JSONObject cinfo2 = mat.getJSONObject("cinfo2");
                    // Each of the nine checked keys must exist and carry an integer match, or
                    // getJSONObject or getInt throws. Each mismatch adds a pair: the requested
                    // text from find first, then the server's actual text.
                    if (cinfo2.getInt("match") == 2) {
                        List<String> list = new ArrayList<String>();
                        JSONArray info2 = find.getJSONArray("cinfo2");//外观/内饰
                        list.add("外观内饰:"+info2.get(0)+"/"+info2.get(1));
                        list.add("实际情况："+cinfo2.getString("text"));
                        matlists.add(list);
                        num++;
                    }
                    JSONObject erid = mat.getJSONObject("erid");//上牌地
                    if (erid.getInt("match") == 2) {
                        List<String> list = new ArrayList<String>();
                        list.add("上牌地点: " + find.get("ertext"));    //询车信息
                        list.add("实际情况："+ erid.getString("text"));
                        matlists.add(list);
                        num++;
                    }
                    JSONObject area = mat.getJSONObject("area");//区域要求
                    if (area.getInt("match") == 2) {
                        List<String> list = new ArrayList<String>();
                        list.add("区域要求: " + find.get("area"));    //询车信息
                        list.add("实际情况："+ area.getString("text"));
                        matlists.add(list);
                        num++;
                    }
                    JSONObject mspell = mat.getJSONObject("mspell");//生产日期
                    if (mspell.getInt("match") == 2) {
                        List<String> list = new ArrayList<String>();
                        list.add("生产日期: " + find.get("mstext"));    //询车信息
                        list.add("实际情况："+ mspell.getString("text"));
                        matlists.add(list);
                        num++;
                    }
                    JSONObject espell = mat.getJSONObject("espell");//提车时间
                    if (espell.getInt("match") == 2) {
                        List<String> list = new ArrayList<String>();
                        list.add("提车时间: " + find.get("estext"));    //询车信息
                        list.add("实际情况："+ espell.getString("text"));
                        matlists.add(list);
                        num++;
                    }
                    JSONObject cert = mat.getJSONObject("cert");//合格证复印件
                    if (cert.getInt("match") == 2) {
                        List<String> list = new ArrayList<String>();
                        list.add("合格证复印件: " + find.get("cetext"));    //询车信息
                        list.add("实际情况："+ cert.getString("text"));
                        matlists.add(list);
                        num++;
                    }
                    JSONObject itype = mat.getJSONObject("itype");//票种
                    if (itype.getInt("match") == 2) {
                        List<String> list = new ArrayList<String>();
                        list.add("票种要求: " + find.get("itext"));    //询车信息
                        list.add("实际情况："+ itype.getString("text"));
                        matlists.add(list);
                        num++;
                    }
                    JSONObject tspell = mat.getJSONObject("tspell");//票证邮寄时间
                    if (tspell.getInt("match") == 2) {
                        List<String> list = new ArrayList<String>();
                        list.add("票证邮寄时间: " + find.get("tstext"));    //询车信息
                        list.add("实际情况："+ tspell.getString("text"));
                        matlists.add(list);
                        num++;
                    }
                    JSONObject fstat = mat.getJSONObject("fstat");//寻车要求
                    if (fstat.getInt("match") == 2) {
                        List<String> list = new ArrayList<String>();
                        list.add("寻车要求: " + find.get("fstext"));    //询车信息
                        list.add("实际情况："+ fstat.getString("text"));
                        matlists.add(list);
                        num++;
                    }
                }
            }
            // Sent once per page, after all rows and mismatch lists are built, so the adapter
            // never draws a half-parsed row.
            mHanlder.sendEmptyMessage(100);//刷新列表
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 接受 接受竞价  接受报价  oid报价id
     */
    private void accept(final String oid) {
        // Posts the offer id to the save_intent action, with the ticket in the URL. On ecode 0 it
        // may open payment and then reloads page 1 so the new stat values appear; any other ecode
        // shows the server's etext.
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        int sign;
        Random random = new Random();
        sign = random.nextInt();
        Map<String, String> map = new HashMap<String, String>();
        map.put("oid", oid);
        map.put("random", sign + "");
        String url = "https://m.2.carlist.example/default/mine/find.json?do=save_intent&ticket=" + ticket;
        MyUtils.jSON(this, true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    if(object.optInt("ecode")==0){
                        // This tid is the activity field from the last parsed offer, not the
                        // tapped row's own tid.
                        if("1".equals(tid)){//接受报价以后就去支付订金
                            pay(oid,tid);
                        }
                        // Resets paging and empties lists before the reload. The adapter is not
                        // notified until json's message arrives.
                        idx = 1;
                        lists.clear();
                        initData();
                    }else{
                        Toast.makeText(ViewBidsActivity.this,object.optString("etext"),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 去支付   oid 竞价id
     */
    private void pay(String oid,String tid) {
        // zid is "106" when tid is "1" and "104" otherwise. It is passed to MyUtils.getOid with
        // the offer id.
        String zid;
        if("1".equals(tid)){
            zid="106";
        }else{
            zid="104";
        }

        MyUtils.getOid(this, zid, oid, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                // The getOid response body is passed through as the payment activity's oid, along
                // with this screen's fid and status "1".
                Intent intent = new Intent(ViewBidsActivity.this, PayActivity.class);
                intent.putExtra("oid", response);
                intent.putExtra("fid", fid);
                intent.putExtra("status","1");
                startActivity(intent);
            }
        });
    }

    /**
     * 列表适配器
     */
    private class MyAdapter extends BaseAdapter {

        /**
         * Row count follows lists directly, so lists must only change together with a
         * notifyDataSetChanged call (through the handler or directly).
         */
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

        /**
         * Reuses recycled rows through the ViewHolder tag, then rebinds every field from the row's
         * map. This covers prices, conditions, countdown, the mismatch panel, the status badge and
         * the right-hand action button. Listeners are re-created on each bind so they capture this
         * row's map and holder.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                // Inflated with no parent, so the list supplies the layout params.
                convertView = LayoutInflater.from(ViewBidsActivity.this).inflate(R.layout.item_view_bids_listview, null);
                vh = new ViewHolder();
                vh.claim = (MyListView) convertView.findViewById(R.id.item_view_bids_listview_claim_listview);//实际情况的listview
                vh.name = (TextView) convertView.findViewById(R.id.item_view_bids_listview_name);//名称
                vh.amount = (TextView) convertView.findViewById(R.id.item_view_bids_listview_amount);//价格
                vh.time = (TextView) convertView.findViewById(R.id.item_view_bids_listview_time);//时间
                vh.guide = (TextView) convertView.findViewById(R.id.item_view_bids_listview_guide);
                vh.final_price = (TextView) convertView.findViewById(R.id.item_view_bids_listview_final_price);
                vh.condition = (TextView) convertView.findViewById(R.id.item_view_bids_listview_condition);
                vh.logistics = (TextView) convertView.findViewById(R.id.item_view_bids_listview_logistics);
                vh.countdown_finish = (TextView) convertView.findViewById(R.id.item_view_bids_listview_finish);
                vh.claim_text = (TextView) convertView.findViewById(R.id.item_view_bids_listview_claim_text);
                vh.fold = (TextView) convertView.findViewById(R.id.item_view_bids_listview_fold);
                vh.success = (ImageView) convertView.findViewById(R.id.item_view_bids_listview_success);
                vh.countdownView = (CountdownView) convertView.findViewById(R.id.item_view_bids_listview_countdown);
                vh.report = (TextView) convertView.findViewById(R.id.item_view_bids_listview_report);
                vh.right = (TextView) convertView.findViewById(R.id.item_view_bids_listview_right);
                vh.jingjia_area = (LinearLayout) convertView.findViewById(R.id.item_view_bids_listview_jingjia_area);//竞价匹配区域
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            final Map<String, String> map = lists.get(position);
            vh.name.setText(map.get("uname"));//报名/竞价的用户姓名
            vh.time.setText(map.get("mtime"));//报价时间
            vh.amount.setText(Double.parseDouble(map.get("bamt")) + "元");//报价金额

            // These are the defaults. If unit matches none of the cases below, the text shows the
            // formatted guide price itself with "下" and "万".
            String fav="下";
            String strdanwei="万";


            String val = MyUtils.changeguideformat(map.get("guide"));
            String unit = map.get("unit");
            // Unit "1" or empty means a target price, so the shown amount is the gap between amt
            // and guide. With guide 200000 and amt 185000, res is 15000.0, fav is "下", and val is
            // changeguideformat("15000.0").
            if (unit.equals("1")||unit.equals("")) {
                double amt = Double.parseDouble(map.get("amt"));
                double gud = Double.parseDouble(map.get("guide"));
                if (amt > gud) {
                    double res = amt - gud;
                    val = MyUtils.changeguideformat(res+"");
                    fav="上";
                    strdanwei="万";
                }
                if (amt < gud) {
                    double res = gud-amt ;
                    val = MyUtils.changeguideformat(res+"");
                    fav="下";
                    strdanwei="万";
                }
                // An exact target price equal to the guide shows "0" with the default direction.
                if (amt == gud){
                    val="0";
                    fav="下";
                    strdanwei="万";
                }
            }
            // Units "2" and "3" give the offset directly in mut. They differ only in direction:
            // "下" for below, "上" for above.
            if (unit.equals("2")) {
                val = MyUtils.changeguideformat(map.get("mut"));
                fav="下";
                strdanwei="万";
            }
            if (unit.equals("3")) {
                val = MyUtils.changeguideformat(map.get("mut"));
                fav="上";
                strdanwei="万";
            }
            // Unit "4" is a discount in points. mut is cut to an int, not rounded, so 3.7 shows as
            // "下3点".
            if (unit.equals("4")) {
                Double wmut = Double.parseDouble(map.get("mut"));
                int dians = new Double(wmut).intValue();

                val = dians+"";
                fav="下";
                strdanwei="点";
            }

            // The guide price is divided by 10000 as a double. A guide of 200000 with the unit-1
            // example above gives "20.0万/下" followed by val and "万".
            vh.guide.setText((Double.parseDouble(map.get("guide"))/10000)+"万/"+fav+val+strdanwei);//指导价
            // For example, amt 185000 shows as "18.5万".
            vh.final_price.setText((Double.parseDouble(map.get("amt"))/10000)+"万");//成交价格
            // Joins the set flags with "、" in a fixed order. nude=1, assure=1 and sub=0 give
            // "裸车无要求、店保"; with sub=1 the free-text subrmk is appended. No flags gives an empty
            // text.
            StringBuffer stringBuffer1=new StringBuffer();
            if(map.get("nude").equals("1")){
               stringBuffer1.append("裸车无要求");
            }
            if(map.get("assure").equals("1")){
                if(stringBuffer1.length()> 0){
                    stringBuffer1.append("、");
                }
                stringBuffer1.append("店保");
            }
            if(map.get("sub").equals("1")){

                if(stringBuffer1.length()> 0){
                    stringBuffer1.append("、");
                }
                stringBuffer1.append(map.get("subrmk"));
            }

            vh.condition.setText(stringBuffer1.toString());//条款及服务
            vh.logistics.setText(Double.parseDouble(map.get("ewamt")) + "元");//救援险与物流
            // Both checks are needed. lsec > 0 means the server still had time left, and left > 0
            // means that time has not run out on the device since parsing. Each rebind restarts
            // the view with the freshly computed remainder.
            long left = Long.parseLong(map.get("etime")) - System.currentTimeMillis();
            if (Long.parseLong(map.get("lsec")) > 0 && left > 0) {//倒计时>0 意味着还没有到最终时间
                vh.countdownView.setVisibility(View.VISIBLE);
                vh.countdown_finish.setVisibility(View.GONE);
                vh.countdownView.start(left);
            } else {
                vh.countdownView.setVisibility(View.GONE);
                vh.countdown_finish.setVisibility(View.VISIBLE);
            }

            // Uses the activity-wide tid, so all rows take the same branch.
            if(tid.equals("1")){//询车没有竞价情况  直接隐藏掉
                vh.jingjia_area.setVisibility(View.GONE);
            }else {
                vh.jingjia_area.setVisibility(View.VISIBLE);
                // Found by oid. json creates an entry for every row it adds, so a row in lists
                // always has a list here.
                List<List<String>> mats = matmap.get(map.get("oid"));
                if (mats.size() == 0) {
                    vh.claim_text.setText("全部符合");//实际情况
                    vh.fold.setVisibility(View.GONE);//展开
                    vh.claim.setVisibility(View.GONE);
                } else {
                    // 9 is the number of mat keys json checks, so 2 mismatches show "7项符合，2项相似".
                    vh.claim_text.setText(9- mats.size() + "项符合，" + mats.size() + "项相似");//实际情况
                    vh.fold.setVisibility(View.VISIBLE);//展开
                    vh.claim.setVisibility(View.VISIBLE);
                }
                // A new ClaimAdapter is built on each bind and attached only when there are
                // mismatches. With none, claim stays hidden, so an adapter left on a recycled view
                // is never seen.
                if (mats.size() > 0) {
                    ClaimAdapter adapter = new ClaimAdapter();
                    adapter.matlists = mats;
                    vh.claim.setAdapter(adapter);
                }
                // Each bind collapses the panel, whatever it showed before the row was recycled.
                vh.claim.setVisibility(View.GONE);//默认收起
            }

            // A final copy lets the listeners below reach this row's views.
            final ViewHolder holder = vh;
            // stat sets the success badge and the label, colour and enabled state of the right
            // button. onClick later dispatches on that label.
            switch (Integer.parseInt(map.get("stat"))) {
                case 10://10待接受
                    vh.success.setVisibility(View.GONE);
                    if(tid.equals("1")){
                        vh.right.setText("接受报价");//右上按钮
                    }else {
                        vh.right.setText("接受竞价");//右上按钮
                    }
                    vh.right.setTextColor(getResources().getColor(R.color.blue));
                    vh.right.setEnabled(true);
                    break;
                case 15://15待支付
                    vh.success.setVisibility(View.GONE);
                    vh.right.setText("支付寻车订金");//右上按钮
                    vh.right.setTextColor(getResources().getColor(R.color.blue));
                    vh.right.setEnabled(true);
                    break;
                // The label still reads "接受竞价", but the button is disabled and grey, so it cannot
                // trigger accept.
                case 20://20未接受
                    vh.success.setVisibility(View.GONE);
                    vh.right.setText("接受竞价");//右上按钮
                    vh.right.setTextColor(getResources().getColor(R.color.grey));
                    vh.right.setEnabled(false);
                    break;
                case 30://30支付成功

                    vh.success.setVisibility(View.VISIBLE);
                    if(tid.equals("1")){
                        vh.success.setImageResource(R.drawable.offer_success);
                    }else {
                        vh.success.setImageResource(R.drawable.bid_success);
                    }
                    vh.right.setText("查看订单");//右上按钮
                    vh.right.setTextColor(getResources().getColor(R.color.blue));
                    vh.right.setEnabled(true);
                    break;
                // The three ended states share one branch: an end badge by type and a disabled
                // grey accept label.
                case 40:
                case 50:
                case 100:
                    vh.success.setVisibility(View.VISIBLE);
                    if(tid.equals("1")){
                        vh.success.setImageResource(R.drawable.offer_end);
                        vh.right.setText("接受报价");//右上按钮
                    }else {
                        vh.right.setText("接受竞价");//右上按钮
                        vh.success.setImageResource(R.drawable.bid_end);
                    }
                    vh.right.setTextColor(getResources().getColor(R.color.grey));
                    vh.right.setEnabled(false);
                    break;
                case 200:
                    vh.success.setVisibility(View.GONE);
                    break;
            }

            // Swaps the countdown for the finished text when it reaches zero. This matches the
            // else branch above, which is used when time had already run out at bind time.
            vh.countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd(CountdownView cv) {
                    holder.countdownView.setVisibility(View.GONE);
                    holder.countdown_finish.setVisibility(View.VISIBLE);
                }
            });//记时结束的回调

            // Decides by the panel's current visibility: visible collapses with "展开" and the
            // expand icon, gone expands with "收起" and the collapse icon.
            vh.fold.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.claim.getVisibility() == View.VISIBLE) {
                        holder.claim.setVisibility(View.GONE);
                        holder.fold.setText("展开");
                        Drawable nav_up = getResources().getDrawable(R.drawable.drop_zhankai);
                        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());//必须设置图片大小，否则不显示
                        holder.fold.setCompoundDrawables(null, null, nav_up, null);//画到右边去的
                    } else if (holder.claim.getVisibility() == View.GONE) {
                        holder.claim.setVisibility(View.VISIBLE);
                        holder.fold.setText("收起");
                        Drawable nav_up = getResources().getDrawable(R.drawable.drop_shuoqi);
                        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());//必须设置图片大小，否则不显示
                        holder.fold.setCompoundDrawables(null, null, nav_up, null);//画到右边去的
                    }
                }
            });

            // Opens the report screen with a fixed tid of "4" and this offer's oid as lid.
            vh.report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(ViewBidsActivity.this, ReportActivity.class);
                    i.putExtra("tid", "4");
                    i.putExtra("lid", map.get("oid"));
                    startActivity(i);
                }
            });

            // Dispatches on the button's current label, which the stat switch set. Both accept
            // labels call the same accept, "查看订单" opens the order detail screen, and "支付寻车订金" pays
            // with tid fixed to "1".
            vh.right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if("接受竞价".equals(holder.right.getText().toString())){
                        accept(map.get("oid"));
                    }
                    if("接受报价".equals(holder.right.getText().toString())){
                        accept(map.get("oid"));
                    }
                    if("查看订单".equals(holder.right.getText().toString())){
                        Intent intent = new Intent(ViewBidsActivity.this,DesXunCheActivity.class);
                        intent.putExtra("oid",map.get("oid"));
                        startActivity(intent);
                    }

                    if("支付寻车订金".equals(holder.right.getText().toString())){
                        pay(map.get("oid"),"1");
                    }
                }
            });

            return convertView;
        }

        /**
         * Holds the row's views and is stored as the convertView tag, so recycled rows skip
         * findViewById.
         */
        class ViewHolder {
            public TextView name, amount, time, guide, final_price, condition, logistics, countdown_finish;
            public TextView fold, claim_text, report,right;
            public MyListView claim;
            public ImageView success;
            public CountdownView countdownView;
            public LinearLayout jingjia_area;
        }
    }

    /**
     * 实际匹配内容listview的适配器
     */
    private class ClaimAdapter extends BaseAdapter {
        /**
         * Set by MyAdapter right after construction and before the list asks for its count. It
         * hides the outer matlists field of the same name. Each entry is a two-string pair built
         * in json.
         */
        List<List<String>> matlists;//当前报价的不匹配项

        @Override
        public int getCount() {
            return matlists.size();
        }

        @Override
        public Object getItem(int position) {
            return matlists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                convertView = LayoutInflater.from(ViewBidsActivity.this).inflate(R.layout.item_view_bids_claim, null);
                vh = new ViewHolder();
                vh.default_text = (TextView) convertView.findViewById(R.id.item_view_bids_claim_default);
                vh.actual_text = (TextView) convertView.findViewById(R.id.item_view_bids_claim_actual);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // Index 0 is the requested condition and index 1 is the actual situation, as json
            // builds every mismatch pair.
            List<String> list = matlists.get(position);
            vh.default_text.setText(list.get(0));
            vh.actual_text.setText(list.get(1));
            return convertView;
        }

        class ViewHolder {
            public TextView default_text, actual_text;
        }
    }
}
