/*
 * Shows the detail of one quote on a consignment order and lets the user accept it. loadViewLayout
 * reads the order id from the Intent, binds the views and calls initData, which sends a GET with
 * the stored ticket and a random number. The response goes to json(), which fills the order and
 * quoter fields and sets the bottom button by the quote's "stat". That same pass stores the
 * order's cid and wires the button to accept() only for stat "1". accept() posts the order id, and
 * on ecode "0" it opens InsuranceDesActivity with the cid.
 */
package com.welnevex.mineactivity.tyactivity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevex.Entity.WL;
import com.welnevex.R;
import com.welnevex.UserInforActivity;
import com.welnevex.base.BaseActivity;
import com.welnevex.utils.CircleImageView;
import com.welnevex.utils.MyUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报价详情
 */
public class OfferDesActivity extends BaseActivity {
    private ImageView back;
    private LinearLayout xiala;
    private ListView myListView;
    private TextView no;
    private TextView time;
    private TextView go;
    private TextView to;
    private TextView carNum;
    private TextView guzhi;
    private TextView baozhengjin;
    private TextView leavetime;
    private TextView arrive_time;
    private TextView publish_time;
    private TextView city_star;
    private TextView city_end;
    private TextView songche_style;
    private TextView quche_style;
    private TextView baojia_state;
    private MyAdapter adapter;
    private TextView name;
    private TextView carInfor;
    /**
     * Order id from the launching Intent's "oid" extra; initData puts it in the detail URL path
     * and accept() sends it in the request body.
     */
    private String oid;
    private TextView price;
    private TextView time1;
    private ImageView head;
    private TextView style;
    private TextView isNewCar;
    private TextView beizhu;
    private TextView giveCarTime;
    private TextView arrTime;
    private Button mButton;
    /**
     * Filled from data.cid in json() and passed on by accept(); accept() can only be reached after
     * json() has run, because json() attaches the listener that calls it.
     */
    private String cid;
    /**
     * Quoter row; it becomes clickable only when the detail response carries a non-empty uid.
     */
    private RelativeLayout person;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * The order matters: oid must be read before initData builds its URL, and findViewById must
     * run before the request so the views exist when the response is parsed.
     */
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_offer_des);
        oid = getIntent().getStringExtra("oid");
        findViewById();
        initData();

    }

    @Override
    protected void setMainUI() {

    }

    @Override
    protected void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        xiala.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    @Override
    protected void processLogic() {

    }

    private void findViewById() {
        back = (ImageView) findViewById(R.id.activity_offer_des_back);
        leavetime = (TextView) findViewById(R.id.activity_offer_des_leavetime);
        publish_time = (TextView) findViewById(R.id.activity_offer_des_publish_time);
        city_star = (TextView) findViewById(R.id.activity_offer_des_city_star);
        city_end = (TextView) findViewById(R.id.activity_offer_des_city_end);
        songche_style = (TextView) findViewById(R.id.activity_offer_des_songcheshangmen);
        quche_style = (TextView) findViewById(R.id.activity_offer_des_quche_style);
        arrive_time = (TextView) findViewById(R.id.activity_offer_des_arrive_time);
        baojia_state = (TextView) findViewById(R.id.activity_offer_des_baojia_state);
        xiala = (LinearLayout) findViewById(R.id.activity_offer_des_xiala);
    }

    /**
     * Loads the quote detail. It needs a ticket from MyUtils and adds a random int as "random", so
     * a value such as -12345 is sent as the string "-12345". onResponse hands the raw body to
     * json().
     */
    private void initData() {
        String ticket;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            // If the ticket cannot be read, no request is sent and the screen keeps its layout
            // defaults.
            return;
        }
        Random random = new Random();
        int i = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("ticket", ticket);
        map.put("random", "" + i);
        // The order id goes in the path, so oid "88" gives consign-88.html?do=offer_detail.
        String URL = "http://m.2.consign.example/default/mine/consign-" + oid + ".html?do=offer_detail";
        MyUtils.getHttps(this, true, map, URL, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                json(response);
            }
        });
    }

    /**
     * Fills the screen from the response: order fields come from "data" and the quoter's fields
     * from "data.info". Missing keys come back from optString as "", so a missing "cnt" shows just
     * "辆". Only the top-level parse can throw JSONException here; that exception is printed and
     * the views stay as they were.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void json(String json) {
        try {
            JSONObject ob = new JSONObject(json);
            JSONObject jsonObject = ob.optJSONObject("data");
            cid = jsonObject.optString("cid");
            no.setText("NO." + cid);
            carNum.setText(jsonObject.optString("cnt") + "辆");
            guzhi.setText(jsonObject.optString("esti") + "万元");
            time.setText(jsonObject.optString("atime"));
            go.setText(jsonObject.optString("frtext"));
            to.setText(jsonObject.optString("trtext"));
            carInfor.setText(jsonObject.optString("cext_cinfo"));

            // Only the exact string "1" shows the new-car tag; any other value, including "",
            // hides it.
            String cextNew = jsonObject.optString("cext_new");
            if ("1".equals(cextNew)) {
                isNewCar.setVisibility(View.VISIBLE);
            } else {
                isNewCar.setVisibility(View.GONE);
            }
            JSONObject info = jsonObject.optJSONObject("info");
            price.setText(info.optString("price") + "元");
            baozhengjin.setText(info.optString("eprice") + "元");
            time1.setText(info.optString("atime"));
            giveCarTime.setText(info.optString("stime"));
            arrTime.setText(info.optString("etime"));
            name.setText(info.optString("uname"));
            CircleImageView.getImg(this, info.optString("head"), head);
            style.setText(info.optString("vtext"));
            // An empty or missing remark is shown as "无".
            beizhu.setText(TextUtils.isEmpty(info.optString("rmk"))?"无":info.optString("rmk"));

            final String uid = info.optString("uid");
            // Without a uid the row keeps no click action, so UserInforActivity is never opened
            // with an empty id.
            if (!TextUtils.isEmpty(uid)) {
                person.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(OfferDesActivity.this, UserInforActivity.class);
                        intent.putExtra("uid", uid);
                        startActivity(intent);
                    }
                });
            }

            // The button style follows stat: "3" grey "报价失败", "1" blue "接受报价" calling accept(),
            // "0" red "请支付", "2" grey "报价成功". Any other value leaves the button as the layout
            // defines it.
            String stat = info.optString("stat");
            if ("3".equals(stat)) {
                mButton.setBackground(getResources().getDrawable(R.drawable.shape_button_grey));
                mButton.setText("报价失败");
                mButton.setTextColor(getResources().getColor(R.color.white));
            } else if ("1".equals(stat)) {
                mButton.setBackground(getResources().getDrawable(R.drawable.shape_button_blue));
                mButton.setText("接受报价");
                mButton.setTextColor(getResources().getColor(R.color.white));
                mButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        accept();
                    }
                });
            } else if ("0".equals(stat)) {
                mButton.setBackground(getResources().getDrawable(R.drawable.shape_button_red));
                mButton.setText("请支付");
                mButton.setTextColor(getResources().getColor(R.color.white));
                mButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            } else if ("2".equals(stat)) {
                mButton.setBackground(getResources().getDrawable(R.drawable.shape_button_grey));
                mButton.setText("报价成功");
                mButton.setTextColor(getResources().getColor(R.color.white));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private List<WL> lists;
    /**
     * On any message it builds a new MyAdapter over lists and attaches it to myListView, so the
     * list is redrawn from whatever lists holds at that moment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            adapter = new MyAdapter();
            myListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Accepts the quote. The ticket travels in the URL query, while oid and a random int go in the
     * map passed to MyUtils.jSON. On success it moves to InsuranceDesActivity with the cid saved
     * by json().
     */
    private void accept() {
        String ticket;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        int i = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("random", "" + i);
        map.put("oid", oid);
        String URL = "http://m.2.consign.example/default/mine/consign.html?do=save_candidate&ticket=" + ticket;
        MyUtils.jSON(this, true, map, URL, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure only shows a toast; the screen and the button stay unchanged,
                // so the user can tap again.
                Toast.makeText(OfferDesActivity.this, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject ob = new JSONObject(response);
                    String ecode = ob.optString("ecode");
                    // ecode "0" means accepted; for any other code the server's "etext" is shown
                    // as a toast. A body that is not JSON is only printed.
                    if ("0".equals(ecode)) {
                        Intent intent = new Intent(OfferDesActivity.this, InsuranceDesActivity.class);
                        intent.putExtra("cid", cid);
                        startActivity(intent);
                    } else {
                        Toast.makeText(OfferDesActivity.this, ob.optString("etext"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Row count comes from lists.size(). getItem and getItemId return fixed placeholders, so
     * callers cannot look rows up through the adapter.
     */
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

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder vh;
            // A recycled row already carries its ViewHolder in its tag, so the item layout is
            // inflated and looked up only for new rows.
            if (view == null) {
                view = LayoutInflater.from(OfferDesActivity.this).inflate(R.layout.item_tuoyun_baojia, null);
                vh = new ViewHolder();
                vh.name = (TextView) view.findViewById(R.id.item_tuoyun_baojia_name);
                vh.time = (TextView) view.findViewById(R.id.item_tuoyun_baojia_time);
                vh.price = (TextView) view.findViewById(R.id.item_tuoyun_baojia_price);
                vh.accept = (TextView) view.findViewById(R.id.item_tuoyun_baojia_accept);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }
            WL node = lists.get(i);
            return view;
        }
    }

    /**
     * Caches the four row TextViews so a recycled row skips repeated findViewById calls.
     */
    class ViewHolder {
        public TextView name;
        public TextView time;
        public TextView price;
        public TextView accept;
    }
}
