/*
 * Shows the signed-in user's own orders as a paged, pull-to-refresh list and lets them act on each
 * order. initData posts the ticket, page index and a random number to the order-list endpoint, and
 * json turns each entry of the reply's "data" array into a string map appended to the shared maps
 * list. mHandler then refreshes the adapter, ends the pull gesture and hides the no-content
 * layout. Each row shows the action buttons that match its "stat" value. Each action (cancel, sign
 * for, unfreeze, pay, fill in) either sends one request and then reloads from page 1, or opens
 * another screen with the order's oid.
 */
package com.welnevex.mineactivity.xiaoche;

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
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.fragment.addactivity.xiaoche.DesXiaocheActivity;
import com.welnevex.pay.PayActivity;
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

/**
 * <p>
 * 我下的单的列表
 */
public class MyOderActivity extends BaseActivity {

    /**
     * Pull-to-refresh list; it must end its refresh state through onRefreshComplete on every
     * success and failure path, or the pull indicator keeps spinning.
     */
    private PullToRefreshListView mPullToRefreshListView;
    private MyAdapter adapter;
    /**
     * Layout shown when there is no content; only mHandler hides it, so it stays visible until at
     * least one non-empty page has been parsed.
     */
    private LinearLayout myOder;

    /**
     * Accumulated rows across all loaded pages, one map per order, keyed by the JSON field names
     * copied in json; pull-down and every successful action clear it and start again from page 1.
     */
    private List<Map<String, String>> maps;
    /**
     * 1-based page number sent as "idx"; pull-up raises it before fetching and onError lowers it
     * again, so it always names the last page requested.
     */
    private int pageIndex;
    /**
     * Built when the activity is constructed, so it is bound to that thread's looper and runs the
     * list refresh there; the message code is not read.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            adapter.notifyDataSetChanged();
            MyOderActivity.this.mPullToRefreshListView.onRefreshComplete();
            myOder.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_my_oder);
        findViewById();
        pageIndex = 1;
        maps = new ArrayList<Map<String, String>>();
        initData();
        adapter = new MyAdapter();
        mPullToRefreshListView.setAdapter(adapter);
        Listener();
    }

    @Override
    protected void loadViewLayout() {

    }

    @Override
    protected void setMainUI() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic() {

    }

    private void Listener() {
        // OnRefreshListener2 gives separate callbacks for pulling down (reload) and pulling up
        // (next page).
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 1;
                // Clears the rows and notifies first so stale orders vanish while page 1 is
                // reloading instead of having new rows appended after them.
                maps.clear();
                adapter.notifyDataSetChanged();
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: on page 2, a pull-up requests idx 3. If that request fails, onError
                // lowers it back to 2, so the next pull-up asks for page 3 again.
                pageIndex += 1;
                initData();
            }
        });
    }

    /**
     * Fetches the page named by pageIndex and leaves the result to json; if the ticket cannot be
     * read, no request is sent at all and the pull indicator is not stopped.
     */
    private void initData() {
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(MyOderActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Each request carries a fresh random int, which can be negative, as a "random" parameter.
        Random r = new Random();
        int random1 = r.nextInt();
        Map<String, String> map = new HashMap<String, String>();
        map.put("random", random1 + "");
        map.put("ticket", ticket);
        map.put("idx", pageIndex + "");
        String url = "https://m.2.app.example/default/mine/sell.html?do=joins";
        MyUtils.getHttps(MyOderActivity.this, true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Only steps back from pages above 1, so a failed first load keeps pageIndex at 1
                // rather than 0.
                if (pageIndex > 1) {
                    pageIndex -= 1;
                }
                MyOderActivity.this.mPullToRefreshListView.onRefreshComplete();
            }

            @Override
            public void onResponse(String response, int id) {
                json(response);
            }
        });
    }

    /**
     * Appends one page of orders to maps. An absent or empty "data" array only ends the refresh,
     * without touching pageIndex or the no-content layout. A malformed body is logged and also
     * ends the refresh.
     */
    private void json(String response) {
        try {
            JSONObject object = new JSONObject(response);
            JSONArray array = object.optJSONArray("data");
            if (array == null || array.length() == 0) {
                adapter.notifyDataSetChanged();
                MyOderActivity.this.mPullToRefreshListView.onRefreshComplete();
                return;
            }
            // optString yields an empty string for a missing field, so every map has all eleven
            // keys and getView can read them without null checks on the values.
            for (int i = 0; i < array.length(); i++) {
                JSONObject object1 = array.optJSONObject(i);
                Map<String, String> map = new HashMap<String, String>();
                map.put("oid", object1.optString("oid"));
                map.put("sid", object1.optString("sid"));
                map.put("stat", object1.optString("stat"));
                map.put("atime", object1.optString("atime"));
                map.put("wamt", object1.optString("wamt"));
                map.put("area", object1.optString("area"));
                map.put("cinfo1_text", object1.optString("cinfo1_text"));
                map.put("cinfo2_text", object1.optString("cinfo2_text"));
                map.put("guide_text", object1.optString("guide_text"));
                map.put("bicon", object1.optString("bicon"));
                map.put("stext", object1.optString("stext"));
                maps.add(map);
            }
            // The UI refresh goes through mHandler rather than being done here directly, so
            // notifyDataSetChanged and onRefreshComplete run on the handler's looper.
            mHandler.sendEmptyMessage(100);
        } catch (JSONException e) {
            e.printStackTrace();
            MyOderActivity.this.mPullToRefreshListView.onRefreshComplete();
        }
    }

    /**
     * Adapter backed directly by maps; getItem and getItemId are not used for row data, because
     * getView reads maps by position.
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
         * Reuses recycled row views through a ViewHolder stored in the view tag, so findViewById
         * runs only when a row is first inflated.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder vh;
            if (view == null) {
                view = LayoutInflater.from(MyOderActivity.this).inflate(R.layout.item_my_oder_fragment, null);
                vh = new ViewHolder();
                vh.icon = (ImageView) view.findViewById(R.id.item_my_oder_icon);
                vh.name = (TextView) view.findViewById(R.id.item_my_oder_car_infor);
                vh.space = (TextView) view.findViewById(R.id.item_my_oder_sapce);
                vh.time = (TextView) view.findViewById(R.id.item_my_oder_time);
                vh.price = (TextView) view.findViewById(R.id.item_my_oder_price);
                vh.sale = (TextView) view.findViewById(R.id.item_my_oder_sale);
                vh.qianshouIcon = (TextView) view.findViewById(R.id.item_my_oder_qianshou_icon);
                vh.quxiao = (TextView) view.findViewById(R.id.item_my_oder_quxiao);
                vh.tianxie = (TextView) view.findViewById(R.id.item_my_oder_tianxie);
                vh.qianshou = (TextView) view.findViewById(R.id.item_my_oder_qianshou);
                vh.des = (TextView) view.findViewById(R.id.item_my_oder_des);
                vh.pay = (TextView) view.findViewById(R.id.item_my_oder_pay);
                vh.stext = (TextView) view.findViewById(R.id.item_my_oder_sate);
                vh.jiedong = (TextView) view.findViewById(R.id.item_my_oder_jiedong);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }
            final Map<String, String> map = maps.get(i);
            if (map == null) {
                return null;
            } else {
                Glide.with(MyOderActivity.this).load(map.get("bicon")).placeholder(R.drawable.log_defout).into(vh.icon);
                // The vehicle name joins the two info texts with a single space, and the amount
                // gets a fixed suffix after a space.
                vh.name.setText(map.get("cinfo1_text") + " " + map.get("cinfo2_text"));
                vh.time.setText(map.get("atime"));
                vh.space.setText(map.get("area"));
                vh.sale.setText(map.get("wamt") + " 万元");
                vh.price.setText(map.get("guide_text"));
                vh.stext.setText(map.get("stext"));
                String stat = map.get("stat");
                // All six action views are hidden first because a recycled row may still show the
                // buttons of the order it displayed before.
                vh.tianxie.setVisibility(View.GONE);
                vh.quxiao.setVisibility(View.GONE);
                vh.qianshou.setVisibility(View.GONE);
                vh.qianshouIcon.setVisibility(View.GONE);
                vh.jiedong.setVisibility(View.GONE);
                vh.pay.setVisibility(View.GONE);
                // stat picks at most one action: "1" pay, "10" cancel, "20" fill in, "30"
                // unfreeze, "40" sign for, "50" the signed marker. For example, stat "20" leaves
                // only tianxie visible, and any other value leaves all six hidden.
                if ("1".equals(stat)) {
                    vh.pay.setVisibility(View.VISIBLE);
                }
                if ("10".equals(stat)) {
                    vh.quxiao.setVisibility(View.VISIBLE);
                }
                if ("20".equals(stat)) {
                    vh.tianxie.setVisibility(View.VISIBLE);
                }
                if ("30".equals(stat)) {
                    vh.jiedong.setVisibility(View.VISIBLE);
                }
                if ("40".equals(stat)) {
                    vh.qianshou.setVisibility(View.VISIBLE);
                }
                if ("50".equals(stat)) {
                    vh.qianshouIcon.setVisibility(View.VISIBLE);
                }
                // Listeners are rebound on every getView call so that a recycled row acts on the
                // current order's oid, not the previous one.
                setListener(vh, map.get("oid"));
                vh.des.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MyOderActivity.this, DesXiaocheActivity.class);
                        intent.putExtra("sid", map.get("sid"));
                        startActivity(intent);
                    }
                });
                // Tapping the row opens the order detail screen with role 1, while tianxie opens
                // the same screen with role 2.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(MyOderActivity.this, DingGouDesActivity.class);
                        intent.putExtra("oid", map.get("oid"));
                        intent.putExtra("role", 1);
                        startActivity(intent);
                    }
                });
            }
            return view;
        }
    }

    /**
     * Holds the row's child views so getView can rebind them without searching the layout again.
     */
    class ViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView space;
        public TextView time;
        public TextView price;
        public TextView sale;
        public TextView qianshouIcon;
        public TextView tianxie;
        public TextView quxiao;
        public TextView qianshou;
        public TextView des;
        public TextView pay;
        public TextView stext;
        public TextView jiedong;
    }

    /**
     * Attaches the click handlers for the four per-order actions of one row, each closing over the
     * given oid. Cancel, sign for and unfreeze ask for confirmation through a dialog before
     * sending anything. Pay first asks MyUtils.getOid for an id and then opens PayActivity with
     * the response text as its "oid".
     */
    private void setListener(ViewHolder vh, final String oid) {
        vh.quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyUtils.cassleDialog(MyOderActivity.this, "取消报价后会冻结定金，但无法再订购该销车，继续吗？", new MyUtils.Callback() {
                    @Override
                    public boolean cancel(View cancel) {
                        return false;
                    }

                    @Override
                    public boolean sure(View sure) {
                        cancelSure(oid);
                        return false;
                    }
                });
            }
        });
        vh.tianxie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyOderActivity.this, DingGouDesActivity.class);
                intent.putExtra("oid", oid);
                intent.putExtra("role", 2);
                startActivity(intent);
            }
        });
        vh.qianshou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyUtils.cassleDialog(MyOderActivity.this, "确定已经收到车了吗？", new MyUtils.Callback() {
                    @Override
                    public boolean cancel(View cancel) {
                        return false;
                    }

                    @Override
                    public boolean sure(View sure) {
                        sureSign(oid);
                        return false;
                    }
                });
            }
        });
        vh.pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The response body is passed on as the payment id exactly as received, with no
                // parsing.
                MyUtils.getOid(MyOderActivity.this, "122", oid, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Intent intent = new Intent(MyOderActivity.this, PayActivity.class);
                        intent.putExtra("oid", response);
                        startActivity(intent);
                    }
                });
            }
        });
        vh.jiedong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyUtils.cassleDialog(MyOderActivity.this, "此操作会解冻销车定金并支付给车商，继续吗？", new MyUtils.Callback() {
                    @Override
                    public boolean cancel(View cancel) {
                        return false;
                    }

                    @Override
                    public boolean sure(View sure) {
                        // Unlike the list request, the ticket is appended to the URL query here,
                        // and only random and oid go in the parameter map.
                        String url = null;
                        try {
                            url = "https://m.2.app.example/default/mine/sell.html?do=save_order_unfreeze" + "&ticket=" + MyUtils.getTicket(MyOderActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return false;
                        }
                        Random r = new Random();
                        int random1 = r.nextInt();
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("random", random1 + "");
                        map.put("oid", oid);
                        MyUtils.jSON(MyOderActivity.this, true, map, url, new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    MyUtils.lastJson(MyOderActivity.this, response, "解冻成功");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // After the server replies, the list is reset to page 1 and
                                // reloaded so the changed stat of the order shows its new buttons.
                                pageIndex = 1;
                                maps.clear();
                                adapter.notifyDataSetChanged();
                                initData();
                            }
                        });
                        return false;
                    }
                });
            }
        });
    }

    /**
     * Sends the sign-for request for one order and then reloads from page 1. This runs only after
     * the user confirms the qianshou dialog.
     */
    private void sureSign(String oid) {
        String url;
        try {
            url = "https://m.2.app.example/default/mine/sell.html?do=save_order_signfor" + "&ticket=" + MyUtils.getTicket(MyOderActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random r = new Random();
        int random1 = r.nextInt();
        Map<String, String> map = new HashMap<String, String>();
        map.put("random", random1 + "");
        map.put("oid", oid);
        MyUtils.jSON(MyOderActivity.this, true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    MyUtils.lastJson(MyOderActivity.this, response, "恭喜您收到了您的爱车！");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The adapter is not notified here. The cleared list is redrawn when json's
                // handler message arrives, or when the list next asks for views.
                pageIndex = 1;
                maps.clear();
                initData();
            }
        });
    }

    /**
     * Sends the cancel request for one order after the user confirms, then reloads from page 1.
     * The request uses the same ticket-in-URL and random/oid parameters as sureSign.
     */
    private void cancelSure(String oid) {
        String url;
        try {
            url = "https://m.2.app.example/default/mine/sell.html?do=save_order_cancel" + "&ticket=" + MyUtils.getTicket(MyOderActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random r = new Random();
        int random1 = r.nextInt();
        Map<String, String> map = new HashMap<String, String>();
        map.put("random", random1 + "");
        map.put("oid", oid);
        MyUtils.jSON(MyOderActivity.this, true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    MyUtils.lastJson(MyOderActivity.this, response, "取消成功");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                pageIndex = 1;
                maps.clear();
                initData();
                // This notify runs after initData has only started the request, so it shows the
                // cleared list until the new page arrives.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Resolves the list and the no-content layout from fragment_my_oder. It is named like the
     * framework method but takes no id, so it does not override it.
     */
    private void findViewById() {
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.my_dinggou_activity_mPullToRefreshListView);
        myOder = (LinearLayout) findViewById(R.id.my_dinggou_activity_no_content);
    }
}
