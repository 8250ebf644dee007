/*
 * Shows one sale order, whose id arrives as the "oid" extra, and lets the current party act on it.
 * loadViewLayout binds the views, hides the root layout and calls initData, which posts the order
 * id with the login ticket. jsonUser fills the fields, picks the action button from the order
 * status and role, appends timeline entries to maps, then messages mHandler to redraw the list and
 * reveal the layout. The cancel, deliver, sign-for and deposit-release actions each post a
 * request; deliver, sign-for and deposit release clear maps and call initData again on success, so
 * the screen is rebuilt from the server's reply. Releasing the deposit first checks that a pay
 * password exists, collects it through PayPwdAlertDialog and sends it from onActivityResult.
 */
package com.welnevex.mineactivity.xiaoche;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jaeger.ninegridimageview.NineGridImageView;
import com.welnevex.PayPwdAlertDialog;
import com.welnevex.R;
import com.welnevex.ServiceActivity;
import com.welnevex.base.BaseActivity;
import com.welnevex.fragment.addactivity.xiaoche.DesXiaocheActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.mineactivity.xunche.CheckCarInforActivity;
import com.welnevex.mineactivity.xunche.WriteGiveCarInforActivity;
import com.welnevex.settactivity.RevisionsPayActivity;
import com.welnevex.utils.MyUtils;
import com.welnevex.view.MyListView;
import com.squareup.picasso.Picasso;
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
 * 销车的详情
 */
public class DesXiaoCheActivity extends BaseActivity implements View.OnClickListener {
    private ImageView back; //返回
    private LinearLayout check_mater;//查看买方资料
    private LinearLayout my_upload;//上传(上传资料)
    /**
     * 详情
     */
    private LinearLayout xiangqing;
    private LinearLayout kefu; //在线客服
    private LinearLayout contact_seller;//联系卖家
    private LinearLayout xiugai;
    private LinearLayout pic1;
    private LinearLayout pic2;
    private LinearLayout pic3;
    /**
     * no shows the server's "okey" value; deal_price_string labels the price with the car count
     * from "cnt".
     */
    private TextView no, deal_price_string;
    private TextView deal_price;//成交价
    private TextView dingjin;//已存定金
    private TextView dingjin_string;//已定金
    private TextView weikuan;//未付款
    private String cnt1;
    private String sale;
    private String samt;
    private String bamt;
    /**
     * 车源
     */
    private ImageView car_icon;//车辆图标
    private TextView carInfor;
    private TextView carstyle;//车辆信息
    private TextView outAndIn;//内外饰
    private TextView dingdan_timer; //订单生成时间
    /**
     * 按钮
     */
    private Button submit;
    /**
     * jsonUser hides both cancel and submit on every parse and then shows at most one of them,
     * chosen by stat and role.
     */
    private TextView cancel;
    /**
     * 子项(动态)
     */
    private MyListView mListView;
    /**
     * Timeline rows, one map per "dynamics" entry with keys did, content and atime; jsonUser only
     * appends, so each reload path clears it before calling initData again.
     */
    private List<Map<String, String>> maps;
    private Map<String, String> lists;
    private MyAdapter adapter;

    /**
     * Kept GONE from loadViewLayout until mHandler runs after a successful parse, so the fields
     * are not seen before they are filled.
     */
    private LinearLayout activity;//activity布局

    /**
     * Read once from the launching Intent; every request this screen sends carries it.
     */
    private String oid;//订单编号
    /**
     * Fixed to "2" in loadViewLayout; jsonUser uses it to read "wamt", and the upload and
     * view-material screens receive it as an extra.
     */
    private String tid;//订单类型
    /**
     * Server "role" value: "1" gets the seller texts, any other value the buyer texts; the screen
     * routing and action buttons test "1" and "2" explicitly.
     */
    private String role;//用于判断按钮的显示
    /**
     * Server "mobile" value, put into a tel: URI by the contact button and after a granted
     * permission result.
     */
    private String phone;

    private NineGridImageView nineGridImageView;

    /**
     * Source id from the order, passed to the car detail screen as "sid".
     */
    private String sid;
    private String logo;

    //卖方和买方
    private TextView shangchuan_text;
    private TextView chakan_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_dingdan_xiaoche);
        // A missing extra leaves oid null, and that null is what the requests then carry.
        oid = getIntent().getStringExtra("oid");
        tid = "2";
        findViewById();
        activity.setVisibility(View.GONE);
        // maps has to exist before initData runs, since jsonUser appends to it.
        maps = new ArrayList<>();
        initData();
        adapter = new MyAdapter();
        mListView.setAdapter(adapter);
    }


    @Override
    protected void setMainUI() {

    }

    /**
     * Any message, whatever its what value, redraws the list from maps and makes the root layout
     * visible; jsonUser sends 100 once all parsing is done.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            adapter.notifyDataSetChanged();
            activity.setVisibility(View.VISIBLE);
        }
    };

    /**
     * 网络请求
     */
    private void initData() {
        // Builds the order_detail request from a fresh random int, the login ticket and oid. If
        // the ticket lookup throws, nothing is sent, so on the first load the layout stays hidden.
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        // nextInt spans the whole int range, so the "random" parameter can be negative, e.g.
        // "-12345".
        int ran = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("random", ran + "");
        map.put("ticket", ticket);
        map.put("oid", oid);
        String url = "https://m.2.carlink.example/default/mine/sell.json?do=order_detail";
        MyUtils.getHttps(this, true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed request only shows a toast; maps and the layout's visibility are left
                // as they were.
                Toast.makeText(DesXiaoCheActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                jsonUser(response);
            }
        });
    }

    private int n = 1;

    /**
     * Parses the order_detail reply. A missing or empty "data" object toasts the server's etext
     * and closes the screen. Otherwise every view is filled, the timeline is appended and mHandler
     * is signalled. A JSONException, such as a missing cinfo1 or dynamics array, is only logged,
     * and in that case mHandler is not signalled.
     */
    private void jsonUser(String response) {
        try {
            final JSONObject jsonObject = new JSONObject(response);
            JSONObject data = jsonObject.optJSONObject("data");
            if (data != null && data.length() != 0) {
                no.setText(data.optString("okey")); //订单编号

                role = data.optString("role");
                // Exactly "1" selects the seller wording; any other value, including an absent
                // role read as "", gets the buyer wording.
                if ("1".equals(role)) {
                    shangchuan_text.setText("(卖方上传资料)");
                    chakan_text.setText("(查看买方资料)");
                } else {
                    shangchuan_text.setText("(买方上传资料)");
                    chakan_text.setText("(查看卖方资料)");
                }

                phone = data.optString("mobile");
                sid = data.optString("sid");
                logo = data.optString("logo");
                // The image is loaded only for a non-empty logo, and both Picasso callbacks are
                // no-ops, so a failed load reports nothing.
                if (!"".equals(logo)) {
                    Picasso.with(this)
                            .load(logo)//打开网络图片
                            .into(car_icon, new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onError() {

                                }
                            });
                }
                String amt = "";
                double amt1 = 0;
                // tid is set to "2" in loadViewLayout, so this takes the else branch and reads
                // "wamt". amt is the formatted text for display; amt1 keeps the parsed number for
                // the balance below.
                if (tid.equals("1")) {
                    amt = MyUtils.changeguideformat(data.optString("amt"));//成交总额
                    amt1 = Double.parseDouble(data.optString("amt"));
                } else {
                    amt = MyUtils.changeguideformat(data.optString("wamt"));//总成交价
                    amt1 = Double.parseDouble(data.optString("wamt"));
                }
                deal_price.setText(amt + "万");
                deal_price_string.setText("成交价" + "(" + data.optInt("cnt") + "辆" + ")");
                // optDouble falls back to 0 when "bamt" is absent or not numeric, so the text
                // reads e.g. "0.0元" or "5000.0元". This string is the amount that the
                // deposit-release flow hands to PayPwdAlertDialog.
                bamt = data.optDouble("bamt", 0) + "";
                dingjin.setText(bamt + "元");
                double bamt1 = data.optDouble("bamt", 0);
                // The balance is worked out from the raw numbers: wamt "30" and bamt 2 give 28.0,
                // which is formatted from the string "28.0".
                double sub = amt1 - bamt1;
                weikuan.setText(MyUtils.changeguideformat(sub + "") + "万");
                String col = MyUtils.jsonstringtostring(data.optString("cinfo2"));
                outAndIn.setText("外观/内饰: " + col);
                JSONArray cinfo1 = data.getJSONArray("cinfo1");
                StringBuffer stringBuffer = new StringBuffer();
                // Only the last two entries are used. For ["A","B","C"] carstyle shows "C" and
                // carInfor "B"; with one entry carInfor is set to empty, and with none carstyle
                // keeps its previous text.
                for (int i = 0; i < cinfo1.length(); i++) {
                    if (i == cinfo1.length() - 1) {
                        carstyle.setText(cinfo1.getString(i));
                    } else if (i == cinfo1.length() - 2) {
                        stringBuffer.append(cinfo1.getString(i));
                    }
                }

                carInfor.setText(stringBuffer.toString());
                dingdan_timer.setText(data.optString("atime"));


                // optInt gives 0 for a missing "stat", and that matches no case, so both buttons
                // stay hidden.
                int stat = data.optInt("stat");
                cancel.setVisibility(View.GONE);
                submit.setVisibility(View.GONE);
                switch (stat) {
                    case 10:
                        // optString returns "" when "bamt" is absent, so only an order without a
                        // deposit entry offers cancelling. With a deposit entry, role "2" gets the
                        // release button instead.
                        if ("".equals(data.optString("bamt"))) {
                            cancel.setVisibility(View.VISIBLE);
                        } else {
                            if ("2".equals(role)) {
                                submit.setVisibility(View.VISIBLE);
                                submit.setText("确认解冻定金");
                            }
                        }
                        dingjin_string.setText("已冻结定金");
                        break;
                    // At 35 role "1" is offered delivery; at 40 role "2" is offered sign-for. The
                    // texts set here must match the strings onClick compares.
                    case 35:
                        if ("1".equals(role)) {
                            submit.setVisibility(View.VISIBLE);
                            submit.setText("交车");
                            dingjin_string.setText("已收到定金");
                        } else {
                            dingjin_string.setText("已支付定金");
                        }
                        break;
                    case 40:
                        if ("2".equals(role)) {
                            submit.setVisibility(View.VISIBLE);
                            submit.setText("签收");
                            dingjin_string.setText("已支付定金");
                        } else {
                            dingjin_string.setText("已收到定金");
                        }
                        break;
                    case 50:
                        if ("2".equals(role)) {
                            dingjin_string.setText("已支付定金");
                        } else {
                            dingjin_string.setText("已收到定金");
                        }
                        break;
                    case 100:
                        dingjin_string.setText("已解冻定金");
                        break;
                }

                // Entries are added to maps rather than replacing it, which is why each reload
                // clears maps first.
                JSONArray dynamics = data.getJSONArray("dynamics");
                for (int i = 0; i < dynamics.length(); i++) {
                    JSONObject json = dynamics.optJSONObject(i);
                    Map<String, String> map = new HashMap<>();
                    map.put("did", json.optString("did"));
                    map.put("content", json.optString("content"));
                    map.put("atime", json.optString("atime"));
                    maps.add(map);
                }

                // Sent only after every field is set, so the list and layout update in one step.
                mHandler.sendEmptyMessage(100);
            } else {
                Toast.makeText(this, jsonObject.optString("etext"), Toast.LENGTH_SHORT).show();
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // A single listener serves every view registered in setListener; each case is keyed by
        // view id.
        switch (view.getId()) {
            case R.id.dingdan_xiaoche_acticity_back://返回
                finish();
                break;
            case R.id.dingdan_xiaoche_cancel://取消订单
                // Cancelling needs confirmation; only the positive button calls DingDanCancel, and
                // the negative one just closes the dialog.
                new AlertDialog.Builder(this).setTitle("提示").setMessage("取消订单将中断交易，是否继续操作？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        DingDanCancel();
                    }
                }).setNegativeButton("取消", null).create().show();
                break;

            case R.id.dingdan_xiaoche_zaixian_kefu://在线客服
                Intent intent2 = new Intent(this, ServiceActivity.class);
                startActivity(intent2);
                break;
            case R.id.des_xunche_contact_seller:
            case R.id.dingdan_xiaoche_contact_seller://联系卖方
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("tel:" + phone));
                startActivity(intent);
                break;

            case R.id.dingdan_xiaoche_my_upload://上传资料
                // The target screen depends on role: "2" opens the buyer's form and "1" the
                // seller's, and both get oid and tid.
                Intent intent4 = null;
                if ("2".equals(role)) {
                    intent4 = new Intent(this, WriteGiveCarInforActivity.class);
                } else if ("1".equals(role)) {
                    intent4 = new Intent(this, SellerCarInforActivity.class);
                }
                intent4.putExtra("oid", oid);
                intent4.putExtra("tid", tid);
                startActivity(intent4);
                break;

            case R.id.dingdan_xiaoche_check_mater://查看资料
                Intent intent5 = null;
                // Same role split as for uploading: "2" views the data through
                // CheckCarInforActivity and "1" through SellerCheckInforActivity.
                if ("2".equals(role)) {
                    intent5 = new Intent(this, CheckCarInforActivity.class);
                } else if ("1".equals(role)) {
                    intent5 = new Intent(this, SellerCheckInforActivity.class);
                }
                intent5.putExtra("oid", oid);
                intent5.putExtra("tid", tid);
                startActivity(intent5);
                break;
            case R.id.dingdan_xiaoche_acticity_car_xiangqing://车辆详情
                // Opens the car detail screen for the order's source, keyed by the sid that
                // jsonUser stored.
                Intent intent3 = new Intent(this, DesXiaocheActivity.class);
                intent3.putExtra("sid", sid);
                startActivity(intent3);
                break;
            case R.id.dingdan_xiaoche_activity_submit://提交
                // The action is chosen by the button's current text, which jsonUser set from stat
                // and role. A text that matches none of the three does nothing.
                if ("确认解冻定金".equals(submit.getText().toString())) {
                    showPayDialog(bamt);
                } else if ("签收".equals(submit.getText().toString())) {
                    receive();
                } else if ("交车".equals(submit.getText().toString())) {
                    submitCar();
                }
                break;
        }
    }

    @Override
    protected void setListener() {
        // Each view registered here is handled in onClick by its id.
        back.setOnClickListener(this);
        check_mater.setOnClickListener(this);
        my_upload.setOnClickListener(this);
        xiangqing.setOnClickListener(this);
        kefu.setOnClickListener(this);
        contact_seller.setOnClickListener(this);
        cancel.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {

    }


    /**
     * Caches the two text views of one timeline row so that a recycled row skips the findViewById
     * lookups.
     */
    class ViewHolder {
        public TextView time1, message;
    }

    /**
     * The row count follows maps. getItem returns null and getItemId returns 0, so getView reads
     * the row's data straight from maps by position.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return maps.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            if (convertView == null) {
                // Inflated with a null parent, so the row is attached later by the list rather
                // than here.
                convertView = LayoutInflater.from(DesXiaoCheActivity.this).inflate(R.layout.item_wl_des_activity, null);
                holder = new ViewHolder();
                holder.time1 = convertView.findViewById(R.id.item_wl_des_activity_time1);
                holder.message = convertView.findViewById(R.id.item_wl_des_activity_message);

                convertView.setTag(holder);
            } else {
                // A recycled row already holds its ViewHolder in its tag from when it was first
                // inflated.
                holder = (ViewHolder) convertView.getTag();
            }
            // Each row shows the entry's atime and content strings; did is stored but not
            // displayed.
            Map<String, String> map = maps.get(position);
            holder.time1.setText(map.get("atime"));
            holder.message.setText(map.get("content"));
            return convertView;
        }

    }

    private void showPop() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.xiugai_kucun_view, null);
        final PopupWindow window = MyUtils.payChengYiJing(this, contentView);
        final EditText num = contentView.findViewById(R.id.xiugai_kucun_num);
        LinearLayout close = contentView.findViewById(R.id.xiugai_kucun_close);
        LinearLayout positin = contentView.findViewById(R.id.xiugai_kucun_positin);
        num.setText("" + cnt1);
        num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = num.getText().toString();
                if (!TextUtils.isEmpty(str)) {
                    int i = Integer.parseInt(str);
                    if (i < Integer.parseInt(sale)) {
                        num.setText(sale);
                    }
                } else {
                    num.setText(cnt1);
                }
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        positin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = Integer.parseInt(num.getText().toString().trim());
                if (i < Integer.parseInt(sale)) {
                    MyUtils.titleToast(DesXiaoCheActivity.this, "库存的最小数必须大于等于已售出数量");
                } else {
                    String url = null;
                    try {
                        url = "https://m.2.carlink.example/default/mine/sell.html?do=save_cnt&ticket=" + MyUtils.getTicket(DesXiaoCheActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    Random random = new Random();
                    int ran = random.nextInt();
                    Map<String, String> map1 = new HashMap<>();
                    map1.put("random", ran + "");
                    map1.put("oid", oid);
                    map1.put("cnt", num.getText().toString().trim());
                    MyUtils.jSON(DesXiaoCheActivity.this, true, map1, url, new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                MyUtils.lastJson(DesXiaoCheActivity.this, response, "修改成功");
                                window.dismiss();
                                maps.clear();
                                initData();
                            } catch (JSONException e) {
                                Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Binds each view field from the layout set in loadViewLayout; loadViewLayout calls it before
     * any of those fields are used.
     */
    private void findViewById() {
        back = findViewById(R.id.dingdan_xiaoche_acticity_back);
        my_upload = findViewById(R.id.dingdan_xiaoche_my_upload);
        check_mater = findViewById(R.id.dingdan_xiaoche_check_mater);
        kefu = findViewById(R.id.dingdan_xiaoche_zaixian_kefu);
        contact_seller = findViewById(R.id.dingdan_xiaoche_contact_seller);
        xiangqing = findViewById(R.id.dingdan_xiaoche_acticity_car_xiangqing);

        no = findViewById(R.id.dingdan_xiaoche_dingdn_no);
        deal_price = findViewById(R.id.dingdan_xiaoche_deal_price);
        deal_price_string = findViewById(R.id.dingdan_xiaoche_deal_price_string);
        dingjin = findViewById(R.id.dingdan_xiaoche_dingjin);
        dingjin_string = findViewById(R.id.dingdan_xiaoche_dingjin_string);
        weikuan = findViewById(R.id.dingdan_xiaoche_weikuan);
        car_icon = findViewById(R.id.dingdan_xiaoche_acticity_head);
        carInfor = findViewById(R.id.dingdan_xiaoche_activity_carInfor);
        carstyle = findViewById(R.id.dingdan_xiaoche_acticity_carstyle);
        outAndIn = findViewById(R.id.dingdan_xiaoche_acticity_color);

        dingdan_timer = findViewById(R.id.dingdan_xiaoche_dingdan_timer);
        submit = findViewById(R.id.dingdan_xiaoche_activity_submit);
        cancel = findViewById(R.id.dingdan_xiaoche_cancel);
        mListView = findViewById(R.id.dingdan_xiaoche_activity_myListView);
        activity = findViewById(R.id.dingdan_xiaoche_acticity);

        //卖方和买方
        shangchuan_text = findViewById(R.id.dingdan_xiaoche_xuwoshangchuan_text);
        chakan_text = findViewById(R.id.dingdan_xiaoche_chakanziliao_text);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Entry point for releasing the deposit; the amount is the bamt string from the last parse,
     * passed on unchanged to check.
     */
    private void showPayDialog(String bamt) {
        check(bamt);
    }

    /**
     * 检测是否设置支付密码
     */
    private void check(final String amount) {
        // Asks the server whether a pay password is set. The URL carries ticket, random and a sign
        // computed by MyUtils.getMd5 over a map holding that same ticket and random, so the signed
        // values and the sent values must stay the same. If the ticket lookup throws, nothing is
        // sent.
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        Random random = new Random();
        int ran = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("ticket", ticket);
        map.put("random", ran + "");

        String url = "https://m.2.carlink.example/default/mine/index.json?do=is_set_paypwd" + "&ticket=" + ticket + "&random=" + ran + "&sign=" + MyUtils.getMd5(map);

        HttpUtils.getInstance().OLDOkhttpget(this, true, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject j = new JSONObject(response);
                    boolean data = j.optBoolean("data");
                    // optBoolean gives false for a missing "data". true opens the password dialog
                    // with request code 100, which onActivityResult handles; false offers to open
                    // the password setup screen.
                    if (data) {
                        Intent intent1 = new Intent(DesXiaoCheActivity.this, PayPwdAlertDialog.class);
                        intent1.putExtra("amount", amount);
                        startActivityForResult(intent1, 100);
                    } else {
                        //没有设置
                        new AlertDialog.Builder(DesXiaoCheActivity.this).setTitle("提示").setMessage("系统检测到您尚未设置支付密码，确定现在去设置？").setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(DesXiaoCheActivity.this, RevisionsPayActivity.class));
                            }
                        }).setNegativeButton("取消", null).create().show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    //签收
    private void receive() {
        // Posts the sign-for request for this order. Nothing is sent when the ticket lookup throws
        // or returns an empty ticket. On ecode 0 the timeline is emptied, the list is redrawn and
        // the order is reloaded; any other code toasts etext.
        String url;
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (TextUtils.isEmpty(ticket)) {
        } else {
            Random random = new Random();
            int ran = random.nextInt();
            String ran1 = "" + ran;
            Map<String, String> map = new HashMap<>();
            map.put("oid", oid);
            map.put("random", ran1);
            map.put("ticket", ticket);
            url = "https://m.2.carlink.example/default/mine/sell.json?do=save_order_signfor&ticket=" + ticket;
            MyUtils.jSON(this, true, map, url, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // optInt reads a reply with no "ecode" as 0, and such a reply takes the
                        // success branch.
                        int code = jsonObject.optInt("ecode");
                        if (code == 0) {
                            Toast.makeText(DesXiaoCheActivity.this, "车辆已签收", Toast.LENGTH_SHORT).show();
                            // Clearing and notifying before initData empties the list at once;
                            // without the clear, the reload would append every entry a second
                            // time.
                            maps.clear();
                            adapter.notifyDataSetChanged();
                            initData();
                        } else {
                            Toast.makeText(DesXiaoCheActivity.this, jsonObject.optString("etext"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (requestCode) {
                case 100://输入支付密码后支付
                    String p = data.getStringExtra("pwd");
                    if (!"".equals(p) && p != null) {
                        pay(p);
                    }
                    break;
            }
        }
    }

    /**
     * Posts oid, the pay password, random and ticket to save_order_bamt_move. The empty-ticket,
     * failure and success handling is the same as in receive, with a success toast saying the
     * deposit was paid to the dealer.
     */
    private void pay(String pwd) {
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (TextUtils.isEmpty(ticket)) {

        } else {
            Random random = new Random();
            int ran = random.nextInt();
            String ran1 = "" + ran;
            Map<String, String> map1 = new HashMap<>();
            map1.put("oid", oid);
            map1.put("paypwd", pwd);
            map1.put("random", ran1);
            map1.put("ticket", ticket);
            String url = "https://m.2.carlink.example/default/mine/sell.json?do=save_order_bamt_move" + "&ticket=" + ticket;
            MyUtils.jSON(this, true, map1, url, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.optInt("ecode");
                        if (code == 0) {
                            Toast.makeText(DesXiaoCheActivity.this, "定金已支付给车商", Toast.LENGTH_SHORT).show();
                            maps.clear();
                            adapter.notifyDataSetChanged();
                            initData();
                        } else {
                            Toast.makeText(DesXiaoCheActivity.this, jsonObject.optString("etext"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Sends save_cancel for this order. Here the ticket travels only in the URL and not in the
     * parameter map. The screen closes once MyUtils.lastJson returns without throwing; if it
     * throws a JSONException, the screen stays open.
     */
    private void DingDanCancel() {
        String url = null;
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        int ran = random.nextInt();
        Map<String, String> map1 = new HashMap<>();
        map1.put("oid", oid);
        map1.put("random", ran + "");
        url = "https://m.2.carlink.example/default/mine/order.json?do=save_cancel&ticket=" + ticket;
        MyUtils.jSON(this, true, map1, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    MyUtils.lastJson(DesXiaoCheActivity.this, response, "订单取消成功");
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Delivery action, shown to role "1" at stat 35. It posts save_order_lading with random,
     * ticket and oid, and handles an empty ticket, the reply code and the reload as receive does.
     */
    private void submitCar() {
        String url;
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (TextUtils.isEmpty(ticket)) {

        } else {
            Random random = new Random();
            int ran = random.nextInt();
            String ran1 = "" + ran;
            Map<String, String> map = new HashMap<>();
            map.put("random", ran1);
            map.put("ticket", ticket);
            map.put("oid", oid);
            url = "https://m.2.carlink.example/default/mine/sell.json?do=save_order_lading&ticket=" + ticket;
            MyUtils.jSON(this, true, map, url, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.optInt("ecode");
                        if (code == 0) {
                            Toast.makeText(DesXiaoCheActivity.this, "已成功交车", Toast.LENGTH_SHORT).show();
                            maps.clear();
                            adapter.notifyDataSetChanged();
                            initData();
                        } else {
                            Toast.makeText(DesXiaoCheActivity.this, jsonObject.optString("etext"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * For request code 1000 the phone number is dialled when the first permission is granted. An
     * empty result array, as with a cancelled request, counts as refused and shows a toast. Any
     * other code goes to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1000:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("tel:" + phone));
                    startActivity(intent);

                } else {
                    Toast.makeText(this, "授权失败！", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
