/*
 * Shows the signed-in user's orders as a paged pull-to-refresh list and routes taps to the payment
 * screen or to an order-cancel request. Each load calls initData, which signs a GET for page n;
 * json appends the parsed rows to lists, and mHandler then refreshes the adapter. Pull-down clears
 * lists and restarts at page 1, while pull-up asks for the next page. The page counter n steps
 * back when a page fails or comes back empty, so the next pull-up asks for that page again.
 * Cancelling posts a signed form and removes the matching row from lists when the server reports
 * success.
 */
package com.welnevex.mineactivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnevex.Entity.DD;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.pay.PayActivity;
import com.welnevex.utils.MyUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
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

public class DDActivity extends BaseActivity {
    private ImageView back;
    private LinearLayout noContent;
    private PullToRefreshListView mPullToRefreshListView;
    /**
     * Backing rows for MyAdapter, in server order across all loaded pages; it is cleared only by
     * pull-down and shrunk only by a successful cancel.
     */
    private List<DD> lists;
    private MyAdapter adapter;
    /**
     * One-based page index sent as "idx"; pull-up raises it before loading and the failure paths
     * lower it again.
     */
    private int n = 1;
    private String ticket;
    private String cid;
    private DD dd;
    /**
     * Takes the UI refresh off the network callback: it notifies the adapter, stops the refresh
     * spinner and hides the empty-state view. The message code is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            adapter.notifyDataSetChanged();
            mPullToRefreshListView.onRefreshComplete();
            noContent.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_mine_dd);
        findViewById();
        // lists and adapter must exist before setAdapter and initData, because getCount and json
        // both read lists.
        lists = new ArrayList<>();
        adapter = new MyAdapter();
        mPullToRefreshListView.setAdapter(adapter);
        initData();
    }

    @Override
    protected void setMainUI() {

    }

    @Override
    protected void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing and notifying before the request keeps the view from showing stale rows
                // while page 1 reloads.
                lists.clear();
                adapter.notifyDataSetChanged();
                n = 1;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                n++;
                initData();
            }
        });


        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The list's row positions run one ahead of lists, so click position 1 maps to
                // lists index 0.
                final DD dd = lists.get(position - 1);
                final String id1 = dd.getId();
                if ("待支付".equals(dd.getDdState())) {
                    String aDouble = dd.getPrice();
                    // A price of exactly "0.00" on a pending order does nothing; any other text
                    // must parse as a float before the payment screen opens.
                    if (!"0.00".equals(aDouble)){
                        try {
                            Float.parseFloat(aDouble);
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intent intent = new Intent(DDActivity.this, PayActivity.class);
                        intent.putExtra("oid", dd.getId());
                        startActivity(intent);
                    }

                } else {
                    // Non-pending orders also open PayActivity. The "state" extra is "0" for a
                    // personal cancel, "1" for a system cancel, and absent otherwise.
                    Intent intent = new Intent(DDActivity.this, PayActivity.class);
                    intent.putExtra("oid", id1);
                    if ("个人取消".equals(dd.getDdState())) {
                        intent.putExtra("state", "0");
                    }
                    if ("系统取消".equals(dd.getDdState())) {
                        intent.putExtra("state", "1");
                    }
                    startActivity(intent);
                }

            }
        });
    }

    @Override
    protected void processLogic() {

    }

    private void findViewById() {
        back = (ImageView) findViewById(R.id.dd_activity_back);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.dd_activity_mPullToRefreshListView);
        noContent = (LinearLayout) findViewById(R.id.dd_activity_no_content);
    }

    /**
     * Builds the signed order-list request for the current page. If reading the ticket throws, or
     * the ticket is empty, no request is sent and the list stays as it is.
     */
    private void initData() {
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (!TextUtils.isEmpty(ticket)) {
            String url = null;
            Random random = new Random();
            // A fresh random value goes into both the query and the signed map, so each request
            // carries a different signature.
            int rand = random.nextInt();
            Map<String, String> map = new HashMap<>();
            map.put("random", rand + "");
            map.put("idx", n + "");
            map.put("ticket", ticket);
            // The sign parameter is computed by MyUtils.getMd5 over random, idx and ticket, the
            // same three values placed in the query string.
            url = "https://m.2.carrier.example/default/mine/order.html?ticket=" + ticket + "&idx=" + n + "&random=" + rand + "&sign=" + MyUtils.getMd5(map);
            HttpUtils.getInstance().OLDOkhttpget(this, true, url, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    loadFailed();
                }

                @Override
                public void onResponse(String s, int i) {
                    json(s);
                }
            });

        }

    }

    /**
     * Parses the page body, expecting a "data" array of order objects; each field is read with
     * optString, so a missing key yields empty text rather than an exception.
     */
    private void json(String s) {
        try {
            JSONObject obj = new JSONObject(s);
            JSONArray data = obj.optJSONArray("data");
            if (data != null && data.length() != 0) {
                for (int i = 0; i < data.length(); i++) {
                    DD dd = new DD();
                    JSONObject object = data.optJSONObject(i);
                    dd.setId(object.optString("oid"));
                    dd.setDdNum(object.optString("okey"));
                    dd.setTime(object.optString("atime"));
                    dd.setDdType(object.optString("ttext"));
                    dd.setPrice(object.optString("amt"));
                    dd.setPriced(object.optString("pval"));
                    dd.setPayType("" + object.optString("ptext"));
                    dd.setDdState(object.optString("sname"));
                    dd.setIsPay(object.optString("stat"));
                    lists.add(dd);
                }
                // The rows are already in lists here; the adapter is notified only later, when
                // mHandler runs on the thread that created it.
                mHandler.sendEmptyMessage(100);
            } else {
                // no more data: step back to the last loaded page
                n--;
                mPullToRefreshListView.onRefreshComplete();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            loadFailed();
        }
    }

    /**
     * Undoes the page advance on a failed request, never going below 1. For example, a pull-up
     * from page 3 sets n to 4, and a failure returns it to 3.
     */
    private void loadFailed() {
        if (n > 1) {
            n--;
        }
        mPullToRefreshListView.onRefreshComplete();
    }

    /**
     * Asks for confirmation first; only the dialog's sure action sends the cancel request for this
     * order.
     */
    private void canselDD(final DD dd, final int i) {
        MyUtils.cassleDialog(this, "您确定要取消，此操作不可逆，继续吗？", new MyUtils.Callback() {
            @Override
            public boolean sure(View view) {
                String id1 = dd.getId();
                canse(id1, i);
                return false;
            }

            @Override
            public boolean cancel(View view) {
                return false;
            }
        });

    }

    /**
     * Posts the cancel as a form. The ticket goes both in the query and in the body, and the sign
     * is computed from random, ticket and oid before it is added to the same map.
     */
    private void canse(final String oid, final int i) {
        String url = "https://m.2.carrier.example/default/mine/order.html?do=save_cancel&ticket=" + ticket;
        Random random = new Random();
        int rand = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("random", rand + "");
        map.put("ticket", ticket);
        map.put("oid", oid);
        map.put("sign", MyUtils.getMd5(map));
        PostFormBuilder post = OkHttpUtils.post();
        PostFormBuilder postFormBuilder = post.url(url);
        postFormBuilder.params(map);
        postFormBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(getApplicationContext(), "取消失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    String ecode = jsonObject.optString("ecode");
                    if ("0".equals(ecode)) {
                        Toast.makeText(getApplicationContext(), "取消成功", Toast.LENGTH_SHORT).show();
                        // Removes by order id rather than by the passed row index, so the right
                        // row goes even if lists changed after the row was drawn. Only the first
                        // match is removed.
                        for (int k = 0; k < lists.size(); k++) {
                            if (oid.equals(lists.get(k).getId())) {
                                lists.remove(k);
                                break;
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(getApplicationContext(), "取消失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses the recycled row view when one is given. Every optional view therefore has its
         * visibility set again on each call, or it would keep the state left by a different order.
         */
        @Override
        public View getView(final int i, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(DDActivity.this).inflate(R.layout.item_dd_activity, null);
            }
            final DD dd = lists.get(i);
            if (dd == null) {
                return null;
            }
            TextView dd_num = (TextView) view.findViewById(R.id.item_dd_activity_dd_num);
            dd_num.setText("订单: " + dd.getDdNum());

            TextView time = (TextView) view.findViewById(R.id.item_dd_activity_time);
            time.setText(dd.getTime());

            TextView dd_type = (TextView) view.findViewById(R.id.item_dd_activity_dd_type);
            dd_type.setText("订单类型: " + dd.getDdType());

            TextView price = (TextView) view.findViewById(R.id.item_dd_activity_price);
            price.setText("应付金额: " + dd.getPrice());

            TextView priced = (TextView) view.findViewById(R.id.item_dd_activity_priced);
            priced.setText("实付金额: " + dd.getPriced() + " ");

            TextView payType = (TextView) view.findViewById(R.id.item_dd_activity_payType);

            payType.setVisibility(View.GONE);
            // The literal text "null" and empty text both count as no payment method, so the label
            // stays hidden.
            if (!"null".equals(dd.getPayType()) && !TextUtils.isEmpty(dd.getPayType())) {
                payType.setVisibility(View.VISIBLE);
                payType.setText("支付方式: " + dd.getPayType());
            } else {
                payType.setVisibility(View.GONE);
            }

            TextView dd_state = (TextView) view.findViewById(R.id.item_dd_activity_dd_state);
            dd_state.setText(dd.getDdState());
            final String isPay = dd.getIsPay();
            final View case_dd = view.findViewById(R.id.item_dd_activity_case_dd);
            case_dd.setVisibility(View.VISIBLE);
            case_dd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    canselDD(dd, i);
                }
            });

            final View now_pay = view.findViewById(R.id.item_dd_activity_now_pay);
            final TextView des = (TextView) view.findViewById(R.id.item_dd_activity_des);
            TextView case1 = (TextView) view.findViewById(R.id.item_dd_activity_case_dd);
            des.setVisibility(View.GONE);
            now_pay.setVisibility(View.GONE);
            case1.setVisibility(View.GONE);
            // A stat of "0" shows the cancel and pay buttons; any other value shows only the
            // details link.
            if ("0".equals(isPay)) {
                case1.setVisibility(View.VISIBLE);
                now_pay.setVisibility(View.VISIBLE);
            } else {
                des.setVisibility(View.VISIBLE);
            }

            // Details opens PayActivity for this order. Only a personal cancel adds the "state"
            // extra here, as "0".
            des.setOnClickListener(new View.OnClickListener() {//详情
                @Override
                public void onClick(View v) {
                    TextView textViw = (TextView) v;

                    final String id = dd.getId();
                    Intent intent = new Intent(DDActivity.this, PayActivity.class);
                    intent.putExtra("oid", id);
                    if ("个人取消".equals(dd.getDdState())) {
                        intent.putExtra("state", "0");
                    }
                    startActivity(intent);
                }
            });


            now_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String aDouble = dd.getPrice();
                    // The same price check as the list's item click: "0.00" does nothing,
                    // unparseable text shows a toast, and anything else opens payment.
                    if (!"0.00".equals(aDouble)){
                        try {
                            Float.parseFloat(aDouble);
                        } catch (Exception e) {
                            MyUtils.titleToast(DDActivity.this, "数据异常，请稍候再试");
                            return;
                        }
                        Intent intent = new Intent(DDActivity.this, PayActivity.class);
                        intent.putExtra("oid", dd.getId());
                        startActivity(intent);
                    }

                }
            });

            // The paid amount shows only for stat "1", "4" or "5". Otherwise the paid amount and
            // the payment method are both hidden, overriding the earlier payment-method check.
            if ("1".equals(isPay) || "4".equals(isPay) || "5".equals(isPay)) {
                priced.setVisibility(View.VISIBLE);
            } else {
                priced.setVisibility(View.GONE);
                payType.setVisibility(View.GONE);
            }


            return view;
        }
    }
}
