/*
 * Shows one car-search request and lets the user submit or change a price offer for it. onCreate
 * binds the views and reads "fid", "name" and "style" from the intent. initData then requests the
 * request's details, and json fills the header and queues addView through mHandler. addView builds
 * one row per non-empty requirement, each with a match / no-match toggle, and restores an earlier
 * offer when oid is not "0". The price popup's mode buttons set unit and attach a watcher that
 * turns the input into a deal price. send checks the shared counters (uniform_sel, n, ed_list) and
 * the tag on baojia_str, then posts the offer and either finishes or opens PayActivity.
 */
package com.welnevex.fragment.addactivity.xunche;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevex.R;
import com.welnevex.pay.PayActivity;
import com.welnevex.utils.MyUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for the screen's buttons and for the popup's mode, close
 * and submit views, so onClick handles both.
 */
public class XunCheBaoJiaActivity extends AppCompatActivity implements View.OnClickListener {


    private RelativeLayout head;
    private PopupWindow window;
    private Button mButton;
    private LinearLayout mListView;
    private ImageView back;
    private TextView select;
    /**
     * Labels shown in the requirement rows, one per key in title_key at the same index.
     */
    private String[] title = {"外观/内饰:", "区域要求:", "上牌地点:"};
    /**
     * Server field names for the three requirements; index i here pairs with title[i] and with
     * lits[i]. The same keys name the entries of title_view and of the "mat" JSON that is sent and
     * restored.
     */
    private String[] title_key = {"cinfo2", "area", "erid"};
    /**
     * Requirement values from the server, appended in title_key order by json.
     */
    private List<String> lits;
    /**
     * Number of requirement rows actually shown, so rows with empty or "null" values are not
     * counted; addView resets it on every rebuild.
     */
    private int n;
    /**
     * Gets one true per "match" click; when its size reaches n, the select-all control turns blue.
     */
    private List<Boolean> lists_b = new ArrayList<>();
    /**
     * Match buttons of the shown rows, in display order; select-all walks indices 0..n-1 of this
     * list, text2 and ls together.
     */
    private List<TextView> text = new ArrayList<>();
    private List<TextView> text2 = new ArrayList<>();
    private List<LinearLayout> ls = new ArrayList<>();
    /**
     * Editors of rows marked "no match", keyed by the row's index in title, not by display
     * position; send requires each of them to hold text.
     */
    private Map<Integer, EditText> ed_list = new HashMap<>();
    /**
     * Counts toggle clicks (select-all sets it to n); send only goes ahead when it is at least n.
     * Example: with 3 rows shown, clicking "match" on two rows gives 2, so send asks the user to
     * choose first.
     */
    private int uniform_sel = 0;
    /**
     * json posts an empty message here, so addView runs on the looper this Handler was created on;
     * the message's what value is not checked.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            addView();
        }
    };
    //其他信息
    private TextView no;
    private TextView time;
    private TextView carInfor;
    private TextView carstyle;
    private TextView leaveTime;
    private TextView num;
    private TextView baojiaState;
    private TextView zhidaoPrice;
    private EditText beizhu;
    /**
     * Request id from the intent; it is part of every request URL.
     */
    private String fid;
    private JSONObject data;
    private int tid;
    /**
     * "0" means no offer exists yet; any other value comes from the server and switches the screen
     * into edit mode (button text, restored fields, stored mat on send).
     */
    private String oid = "0";
    private List<Map<Integer, String>> list;
    /**
     * Price mode set by the popup buttons: "1" direct price, "2" discount amount, "3" markup
     * amount, "4" discount points; setNum and send read it.
     */
    private String unit = "1";
    private EditText yujiwuliufei_str;
    private RadioGroup tichefangshi;
    private RadioButton luoche;
    private RadioButton dianbao;
    private RadioButton jiapei;
    private CheckBox checkBox;
    private TextView xieyi;
    private TextView baojia_str;
    private boolean isAgreen;
    /**
     * Guide price string from the server; every popup calculation starts from it.
     */
    private String guide;
    private String before_name;
    private String before_style;
    private RelativeLayout baojia;
    private RelativeLayout yujiwuliufei;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xun_che_bao_jia);

        Intent intent = getIntent();
        fid = intent.getStringExtra("fid");
        before_name = intent.getStringExtra("name");
        before_style = intent.getStringExtra("style");

        findViewById();
        lits = new ArrayList<>();
        list = new ArrayList<>();
        initData();
        setListener();

    }


    /**
     * Must run after findViewById, since every field it uses is bound there.
     */
    private void setListener() {
        back.setOnClickListener(this);
        mButton.setOnClickListener(this);
        baojia_str.setOnClickListener(this);
        xieyi.setOnClickListener(this);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Mirrors the agreement checkbox; the send button only calls send while this is
                // true.
                isAgreen = isChecked;
            }
        });
        yujiwuliufei_str.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the trimmed fee text in the tag; send reads the tag and sends "0" when it
                // is empty.
                yujiwuliufei_str.setTag(yujiwuliufei_str.getText().toString().trim());
            }
        });
        tichefangshi.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {


            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The chosen button stays enabled and the other two are disabled, so once one is
                // checked the choice cannot be switched; the group's tag holds "1", "2" or "3" for
                // the choice.
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.xunche_baojia_activity_luoche:
                        //使另外两个radioButton不能再被选择
                        luoche.setEnabled(true);
                        dianbao.setEnabled(false);
                        jiapei.setEnabled(false);
                        tichefangshi.setTag("1");
                        break;
                    case R.id.xunche_baojia_activity_dianbao:
                        //使这两个个radioButton不能再被选择
                        luoche.setEnabled(false);
                        dianbao.setEnabled(true);
                        jiapei.setEnabled(false);
                        tichefangshi.setTag("2");
                        break;
                    case R.id.xunche_baojia_activity_jiapei:
                        //使两个radioButton不能再被选择
                        luoche.setEnabled(false);
                        dianbao.setEnabled(false);
                        jiapei.setEnabled(true);
                        tichefangshi.setTag("3");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 获取Json数据
     */
    private void initData() {
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // A fresh random number is sent with each request along with the ticket.
        int i = new Random().nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("ticket", ticket);
        map.put("random", i + "");
        // fid is placed directly into the path; "do=offer" selects the offer data for this
        // request.
        String url = "http://api.example/default/bss/find-" + fid + ".html?do=offer";
        MyUtils.getHttps(this, true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                //取数据
                json(response);
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void json(String response) {

        try {
            JSONObject jsonObject2 = new JSONObject(response);
            data = jsonObject2.optJSONObject("data");
            // When the response has no "oid", optString yields an empty string, which is not "0"
            // and so also counts as edit mode in addView.
            oid = data.optString("oid");
            no.setText("编号: " + data.optString("fkey"));
            time.setText(data.optString("atime"));
            carInfor.setText(before_name);
            carstyle.setText(before_style);
            // Appends in title_key order, so lits.get(i) lines up with title[i] and title_key[i].
            for (int i = 0; i < title_key.length; i++) {
                lits.add(data.optString(title_key[i]));
            }
            String rmk = data.optString("rmk1");
            // The remark block is hidden when "rmk1" is empty and shown otherwise.
            int visible = TextUtils.isEmpty(rmk) ? View.GONE : View.VISIBLE;
            findViewById(R.id.xunche_baojia_activity_beizhu_view).setVisibility(visible);
            TextView tv = (TextView) findViewById(R.id.xunche_baojia_activity_beizhu_str);
            tv.setText("" + rmk);

            tid = data.optInt("tid");
            // Seconds left on the request; empty or "0" shows it as ended, any other value starts
            // a countdown in getTime.
            String lsec = data.optString("lsec");
            if (TextUtils.isEmpty(lsec) || "0".equals(lsec)) {
                leaveTime.setText("剩余: 已结束");
            } else {
                getTime(lsec);
            }
            num.setText("已有" + data.optString("count") + "人报价");

            // "actor" true shows the state as already offered, false as waiting for an offer.
            boolean actor = data.optBoolean("actor");
            if (actor) {
                baojiaState.setText("已报价");
            } else {
                baojiaState.setText("待报价");
            }
            guide = data.optString("guide");
            // The computed price starts out equal to the guide price until a popup watcher changes
            // it.
            pri = guide;
            String unit = data.optString("wunit");
            // The rows are built in addView once this message is handled.
            mHandler.sendEmptyMessage(100);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void addView() {
        lists_b.clear();
        // lists_b and n are reset here; the other lists are not cleared by this method.
        n = 0;
        for (int i = 0; i < lits.size(); i++) {

            //拿到View（每一个这种格式的点击事件要分开）
            final View view = LayoutInflater.from(XunCheBaoJiaActivity.this).inflate(R.layout.item_xunche_baojia_activity, null);
            //把当前的位置放到view中
            view.setTag(i);
            TextView name = (TextView) view.findViewById(R.id.item_xunche_baojia_activity_name);
            TextView content = (TextView) view.findViewById(R.id.item_xunche_baojia_activity_conten);
            //true
            final TextView tr = (TextView) view.findViewById(R.id.item_xunche_baojia_activity_true);
            //false
            final TextView fa = (TextView) view.findViewById(R.id.item_xunche_baojia_activity_false);
            //ll包括输入框
            final LinearLayout l = (LinearLayout) view.findViewById(R.id.item_xunche_baojia_activity_view);

            name.setText(title[i]);
            String s = lits.get(i);
            // Empty values and the literal text "null" skip the row: it is inflated but never
            // added, counted or put in title_view.
            if (TextUtils.isEmpty(s) || "null".equals(s)) {
                continue;
            }
            // Only rows that are shown are stored, so the restore loop below skips missing keys.
            title_view.put(title_key[i], view);
            content.setText(s);
            n++;
            //当点击false的时候要显示ll
            final int finalI = i;
            // "No match": highlights this button, greys the match button and select-all, counts a
            // toggle, drops one entry from lists_b and opens the row's editor.
            fa.setOnClickListener(new View.OnClickListener() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onClick(View v) {
                    //把false染成蓝色
                    fa.setBackground(getResources().getDrawable(R.drawable.shape_dd_activity_item_blue));
                    fa.setTextColor(getResources().getColor(R.color.blue));
                    //把true染成黑色
                    tr.setBackground(getResources().getDrawable(R.drawable.shape_ty_activity_item_black));
                    tr.setTextColor(getResources().getColor(R.color.black2));
                    //把相似染成黑色
                    select.setTextColor(getResources().getColor(R.color.black2));
                    select.setBackground(getResources().getDrawable(R.drawable.shape_ty_activity_item_black));
                    uniform_sel++;
                    // Guarded because remove(0) on an empty list would throw.
                    if (lists_b.size() > 0)
                        lists_b.remove(0);
                    //显示编辑框
                    l.setVisibility(View.VISIBLE);
                    EditText ed = (EditText) l.findViewById(R.id.item_xunche_baojia_activity_text);
                    // isShown is only true when the row and all its parents are visible and
                    // attached, so the editor is registered only when the user can see it.
                    if (l.isShown()) {
                        ed_list.put(finalI, ed);
                    }
                    String s = ed.getText().toString().trim();
                    // If the editor already holds text, it is also recorded in list.
                    if (!TextUtils.isEmpty(s)) {
                        Map<Integer, String> map = new HashMap<>();
                        map.put((Integer) v.getTag(), s);
                        list.add(map);
                    }
                }
            });
            //选中true的时候，同时将全选和毗邻车项改变状态
            tr.setOnClickListener(new View.OnClickListener() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onClick(View v) {
                    fa.setBackground(getResources().getDrawable(R.drawable.shape_ty_activity_item_black));
                    fa.setTextColor(getResources().getColor(R.color.black2));
                    tr.setBackground(getResources().getDrawable(R.drawable.shape_dd_activity_item_blue));
                    tr.setTextColor(getResources().getColor(R.color.blue));
                    uniform_sel++;
                    //隐藏编辑框
                    l.setVisibility(View.GONE);
                    lists_b.add(true);
                    ed_list.remove(finalI);
                    if (lists_b.size() == n) {
                        select.setTextColor(getResources().getColor(R.color.blue));
                        select.setBackground(getResources().getDrawable(R.drawable.shape_dd_activity_item_blue));
                    }
                }
            });
            text.add(tr);
            text2.add(fa);
            ls.add(l);
            mListView.addView(view);
            // Set again on each pass of the loop; the last assignment is the one that stays, and
            // it behaves the same as the others.
            select.setOnClickListener(new View.OnClickListener() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onClick(View v) {
                    select.setTextColor(getResources().getColor(R.color.blue));
                    select.setBackground(getResources().getDrawable(R.drawable.shape_dd_activity_item_blue));
                    lists_b.clear();
                    // Setting uniform_sel to n lets send go ahead, and clearing ed_list means no
                    // row text is required.
                    uniform_sel = n;
                    // Marks every shown row as a match: n trues in lists_b, match buttons blue,
                    // no-match buttons grey, editors hidden.
                    for (int i = 0; i < n; i++) {
                        lists_b.add(true);
                        text2.get(i).setBackground(getResources().getDrawable(R.drawable.shape_ty_activity_item_black));
                        text2.get(i).setTextColor(getResources().getColor(R.color.black2));
                        text.get(i).setBackground(getResources().getDrawable(R.drawable.shape_dd_activity_item_blue));
                        text.get(i).setTextColor(getResources().getColor(R.color.blue));
                        ls.get(i).setVisibility(View.GONE);
                    }
                    ed_list.clear();
                }
            });

        }
        // Edit mode: fills the remark, the offer amount with the "万" suffix for display, the fee
        // and the fee row from the earlier offer.
        if (!"0".equals("" + oid)) {
            mButton.setText("修改报价");
            beizhu.setText("" + data.optString("rmk2"));
            baojia_str.setText(data.optString("amt") + "万");
            // The raw amount goes into the tag because send reads the tag, not the displayed text.
            baojia_str.setTag(data.optString("amt"));
            yujiwuliufei_str.setText(data.optString("ewamt"));
            yujiwuliufei.setVisibility(View.VISIBLE);
            //根据mat恢复每一项的选择状态
            JSONObject mat = data.optJSONObject("mat");
            for (int i = 0; i < title_key.length; i++) {
                View view = title_view.get(title_key[i]);
                if (view != null) {
                    TextView tr = (TextView) view.findViewById(R.id.item_xunche_baojia_activity_true);
                    TextView fa = (TextView) view.findViewById(R.id.item_xunche_baojia_activity_false);
                    LinearLayout l = (LinearLayout) view.findViewById(R.id.item_xunche_baojia_activity_view);
                    JSONObject object = mat.optJSONObject(title_key[i]);
                    // A shown row with no entry in "mat" shows a toast and closes the screen.
                    if (null == object) {
                        MyUtils.titleToast(this, "此数据已无效");
                        finish();
                    } else if (object.optInt("match") == 1) {
                        // performClick runs the match listener, so lists_b, uniform_sel and
                        // ed_list update as if the user had tapped it.
                        tr.performClick();
                    } else {
                        // This branch sets the colours and the editor text itself, without calling
                        // fa's click listener, so uniform_sel and ed_list are not changed here.
                        fa.performLongClick();
                        fa.setBackground(getResources().getDrawable(R.drawable.shape_dd_activity_item_blue));
                        fa.setTextColor(getResources().getColor(R.color.blue));
                        //把true染成黑色
                        tr.setBackground(getResources().getDrawable(R.drawable.shape_ty_activity_item_black));
                        tr.setTextColor(getResources().getColor(R.color.black2));
                        //把相似染成黑色
                        select.setTextColor(getResources().getColor(R.color.black2));
                        select.setBackground(getResources().getDrawable(R.drawable.shape_ty_activity_item_black));
                        //显示编辑框
                        l.setVisibility(View.VISIBLE);
                        EditText ed = (EditText) l.findViewById(R.id.item_xunche_baojia_activity_text);
                        ed.setText(object.optString("text"));
                    }
                }
            }
        }
    }

    /**
     * Row view for each shown requirement, keyed by title_key; used only by the restore loop in
     * addView.
     */
    private Map<String, View> title_view = new HashMap<>();

    /**
     * Binds the activity's own views; the popup's views are bound separately in showPopWindow each
     * time it opens.
     */
    private void findViewById() {
        head = (RelativeLayout) findViewById(R.id.xunche_acticity_title);
        mListView = (LinearLayout) findViewById(R.id.xunche_baojia_activity_myListView);
        back = (ImageView) findViewById(R.id.xunche_baojia_activity_back);
        no = (TextView) findViewById(R.id.xunche_baojia_activity_no);
        time = (TextView) findViewById(R.id.xunche_baojia_activity_time);
        carInfor = (TextView) findViewById(R.id.xunche_baojia_activity_carInfor);
        carstyle = (TextView) findViewById(R.id.des_xunche_acticity_no);
        leaveTime = (TextView) findViewById(R.id.xunche_baojia_activity_leaveTime);
        num = (TextView) findViewById(R.id.xunche_baojia_activity_num);
        baojiaState = (TextView) findViewById(R.id.xunche_baojia_activity_baojia_state);
        zhidaoPrice = (TextView) findViewById(R.id.xunche_baojia_activity_zhidao_price);
        beizhu = (EditText) findViewById(R.id.xunche_baojia_activity_beizhu);
        mButton = (Button) findViewById(R.id.xunche_baojia_activity_send);
        select = (TextView) findViewById(R.id.xunche_baojia_activity_selcet);

        baojia_str = (TextView) findViewById(R.id.xunche_baojia_activity_baojia_str);
        chengjiaojia = (TextView) findViewById(R.id.xunche_baojia_activity_chengjiaojia);
        baojia = (RelativeLayout) findViewById(R.id.xunche_baojia_activity_baojia);
        yujiwuliufei = (RelativeLayout) findViewById(R.id.xunche_baojia_activity_yujiwuliufei);
        yujiwuliufei_str = (EditText) findViewById(R.id.xunche_baojia_activity_yujiwuliufei_str);

        tichefangshi = (RadioGroup) findViewById(R.id.xunche_baojia_activity_ls_tichefangshi);
        luoche = (RadioButton) findViewById(R.id.xunche_baojia_activity_luoche);
        dianbao = (RadioButton) findViewById(R.id.xunche_baojia_activity_dianbao);
        jiapei = (RadioButton) findViewById(R.id.xunche_baojia_activity_jiapei);
        checkBox = (CheckBox) findViewById(R.id.xunche_baojia_isAgreen);
        xieyi = (TextView) findViewById(R.id.xunche_baojia_fragment_xieyi);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xunche_baojia_activity_back:
                finish();
                break;
            case R.id.xunche_baojia_activity_baojia_str:
                showPopWindow();
                break;
            case R.id.xunche_baojia_activity_send:
                String s = baojia_str.getText().toString();
                // A label that is exactly "-1" counts as no amount entered yet.
                if ("-1".equals(s)) {
                    MyUtils.titleToast(XunCheBaoJiaActivity.this, "请输入报价金额");
                    break;
                }
                // Sending needs the agreement box to be checked.
                if (isAgreen) {
                    send();
                } else {
                    MyUtils.titleToast(XunCheBaoJiaActivity.this, "请阅读并同意寻车协议。。。");
                }
                break;
            case R.id.xunche_pop_close:
                window.dismiss();
                break;
            // Discount-points mode: clears the input, shows "点" as the unit and the down label,
            // and attaches the points watcher based on the guide price.
            case R.id.xunche_baojia_activity_youhui_dianshu:
                unit = "4";
                tiaojia.setText("");
                tiaojia.setHint("请输入优惠点数");
                pop_unit.setText("点");
                pop_stat.setVisibility(View.VISIBLE);
                setColor(1);
                pop_stat.setText("下");
                pre2(guide);
                break;
            // Discount-amount mode: unit label "万元", down label, watcher subtracts the input from
            // the guide price.
            case R.id.xunche_baojia_activity_youhui_jine:
                unit = "2";
                tiaojia.setText("");
                tiaojia.setHint("请输入优惠金额");
                pop_unit.setText("万元");
                pop_stat.setVisibility(View.VISIBLE);
                setColor(2);
                pop_stat.setText("下");
                pre(guide);
                break;
            // Markup mode: unit label "万元", up label, watcher adds the input to the guide price.
            case R.id.xunche_baojia_activity_jiajia_jine:
                unit = "3";
                tiaojia.setText("");
                tiaojia.setHint("请输入加价金额");
                pop_unit.setText("万元");
                pop_stat.setVisibility(View.VISIBLE);
                setColor(3);
                pop_stat.setText("上");
                add(guide);
                break;
            // Direct-price mode: hides the direction label; the input itself becomes the deal
            // price.
            case R.id.xunche_baojia_activity_zhijie:
                unit = "1";
                tiaojia.setText("");
                tiaojia.setHint("请输入直接价格");
                pop_unit.setText("万元");
                pop_stat.setVisibility(View.GONE);
                setColor(4);
                pre3(guide);
                break;
            // Closes the popup, then copies the chosen amount into the screen's labels.
            case R.id.xunche_pop_submit:
                window.dismiss();
                setNum();
                break;
            default:
                break;
        }
    }

    /**
     * Checks the toggles and row texts, builds the form fields, then posts the offer. Every early
     * return shows a toast or leaves quietly, with no request sent.
     */
    private void send() {

        String url = null;
        try {
            // The ticket goes into the query string of the save URL.
            url = "http://api.example/default/bss/find-" + fid + ".html?do=save_offer&ticket="
                    + MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        int i = new Random().nextInt();
        final Map<String, String> map = new HashMap<>();

        // Goes ahead only when every row has been answered (uniform_sel at least n); otherwise the
        // else branch asks the user to choose.
        if (uniform_sel >= n) {
            Set<Integer> set = ed_list.keySet();
            Iterator<Integer> it = set.iterator();
            Map<String, String> m = new HashMap<>();
            // Each row marked "no match" must hold text; the first empty one triggers a toast with
            // that row's label and ends the send.
            while (it.hasNext()) {
                Integer next = it.next();
                String s = ed_list.get(next).getText().toString().trim();
                if (TextUtils.isEmpty(s)) {
                    MyUtils.titleToast(XunCheBaoJiaActivity.this, "请输入相似的" + title[next]);
                    return;
                }
                m.put(title_key[next], s);
            }
            map.put("random", new StringBuilder().append(i).append("").toString());

            Map<String, Map<String, String>> ma = new HashMap<>();
            // Every key in title_key gets an entry, hidden rows included. No text means "match" 1
            // with empty text; text means "match" 2 with the text. Example: only "area" marked
            // with "north" gives area as {"match":"2","text":"north"} and the other two keys as
            // {"match":"1","text":""}.
            for (int j = 0; j < title_key.length; j++) {
                String s = m.get(title_key[j]);
                HashMap<String, String> ms = new HashMap<>();
                if ("null".equals(s) || TextUtils.isEmpty(s)) {
                    ms.put("match", "1");
                    ms.put("text", "");
                } else {
                    ms.put("match", "2");
                    ms.put("text", s);
                }
                ma.put(title_key[j], ms);
            }

            JSONObject jsonObject = new JSONObject(ma);
            // For a new offer the oid comes from MyUtils.getOid and is stored into map inside its
            // callback; otherwise the existing oid is used.
            if ("0".equals("" + oid)) {
                MyUtils.getOid(this, "105", fid, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        map.put("oid", response);
                    }
                });
            } else {
                map.put("oid", oid);
            }
            //此处应该判断baojia_str是否为空
            if (TextUtils.isEmpty((CharSequence) baojia_str.getTag()) || "null".equals(baojia_str.getTag())) {
                MyUtils.titleToast(this, "请填写报价信息");
                return;
            }
            map.put("fid", fid);
            // A new offer sends the mat built above; an edited offer sends the server's stored
            // "mat" unchanged.
            if ("0".equals(oid)) {
                map.put("mat", new StringBuilder().append(jsonObject).append("").toString());
            } else {
                map.put("mat", "" + data.optString("mat"));
            }
            map.put("guide", guide);
            map.put("unit", unit);
            // "mut" is the tag value: the typed amount for discount and markup modes, or the
            // direct price, or the guide price when the input would not parse.
            map.put("mut", (String) baojia_str.getTag());
            if (TextUtils.isEmpty((CharSequence) yujiwuliufei_str.getTag())) {
                map.put("ewamt", "0");
            } else {
                map.put("ewamt", (String) yujiwuliufei_str.getTag());
            }
            // "samt" and "bamt" always go out as "0.0" and an empty string.
            map.put("samt", "0.0");
            map.put("bamt", "");

            MyUtils.jSON(this, true, map, url, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        JSONObject jsonObject1 = new JSONObject(response);
                        int ecode = jsonObject1.optInt("ecode");

                        // Only ecode 0 is handled; any other code does nothing.
                        if (ecode == 0) {
                            String oid = jsonObject1.optJSONObject("data").optString("oid");
                            // The same oid back means an existing offer was changed, so the screen
                            // shows a toast and closes; a new oid goes through getOid, and its
                            // response is passed to PayActivity as "oid".
                            if (oid.equals(XunCheBaoJiaActivity.this.oid)) {

                                Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {

                                MyUtils.getOid(XunCheBaoJiaActivity.this, "105", oid, new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {

                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        Intent intent = new Intent(XunCheBaoJiaActivity.this, PayActivity.class);
                                        intent.putExtra("oid", response);
                                        startActivity(intent);
                                        finish();
                                    }
                                });

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            MyUtils.titleToast(XunCheBaoJiaActivity.this, "请选择是否与寻车信息相符合！");
        }

    }

    //添加条件（弹框）
    private TextView guideprice;
    private TextView youhuiDianshu;
    private TextView jiajiaJine;
    private TextView youhuiJine;
    private TextView zhijie;
    private TextView chengjiaojia;
    private EditText tiaojia;

    /**
     * Builds a new popup on every open and rebinds the popup fields, so the watchers below attach
     * to the new input. Both the guide price and the starting deal price show the guide value.
     */
    private void showPopWindow() {
        final View view = LayoutInflater.from(this).inflate(R.layout.view_xun_che_bao_jia_popwindow, null);
        guideprice = (TextView) view.findViewById(R.id.xunche_baojia_activity_zhidao_price);
        youhuiDianshu = (TextView) view.findViewById(R.id.xunche_baojia_activity_youhui_dianshu);
        jiajiaJine = (TextView) view.findViewById(R.id.xunche_baojia_activity_jiajia_jine);
        youhuiJine = (TextView) view.findViewById(R.id.xunche_baojia_activity_youhui_jine);
        zhijie = (TextView) view.findViewById(R.id.xunche_baojia_activity_zhijie);
        pop_stat = (TextView) view.findViewById(R.id.xunche_baojia_activity_pop_stat);
        pop_unit = (TextView) view.findViewById(R.id.xunche_pop_unit);
        tiaojia = (EditText) view.findViewById(R.id.xunche_baojia_activity_tiaojia);
        close = (ImageView) view.findViewById(R.id.xunche_pop_close);
        submit = (Button) view.findViewById(R.id.xunche_pop_submit);
        pop_chengjiaojia = (TextView) view.findViewById(R.id.xunche_pop_chengjiaojia);

        youhuiDianshu.setOnClickListener(this);
        jiajiaJine.setOnClickListener(this);
        youhuiJine.setOnClickListener(this);
        zhijie.setOnClickListener(this);
        close.setOnClickListener(this);
        submit.setOnClickListener(this);



        guideprice.setText(guide + "万元");


        pop_chengjiaojia.setText(guide + "万元");
        // Full width, height fitted to its content, shown below the header.
        window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable together with outside-touchable lets a tap outside dismiss it; the dismiss
        // listener brings the dimmed window back to full alpha.
        window.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xffffffff);
        // 设置弹出窗体的背景
        window.setBackgroundDrawable(dw);
        backgroundAlpaha(XunCheBaoJiaActivity.this, 0.5f);//0.0-1.0
        window.setContentView(view);
        window.setOutsideTouchable(true);
        window.showAsDropDown(head);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpaha(XunCheBaoJiaActivity.this, 1f);//0.0-1.0
            }


        });
        // Opens with the direct-price watcher attached; unit keeps whatever value it had before
        // and is not reset here.
        pre3(guide);

    }

    /**
     * Sets the activity window's alpha (0.0 to 1.0) and adds FLAG_DIM_BEHIND; called with 0.5 when
     * the popup opens and 1 when it closes.
     */
    public void backgroundAlpaha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    /**
     * Gives the chosen mode button (1 points, 2 discount amount, 3 markup, 4 direct) a white
     * background and the other three grey; any other value changes nothing.
     */
    private void setColor(int i) {
        switch (i) {
            case 1:
                youhuiDianshu.setBackgroundResource(R.drawable.bg_white);
                youhuiJine.setBackgroundResource(R.drawable.shape_dd_activity_item_grey2);
                jiajiaJine.setBackgroundResource(R.drawable.shape_dd_activity_item_grey2);
                zhijie.setBackgroundResource(R.drawable.shape_dd_activity_item_grey2);
                break;
            case 2:
                youhuiJine.setBackgroundResource(R.drawable.bg_white);
                youhuiDianshu.setBackgroundResource(R.drawable.shape_dd_activity_item_grey2);
                jiajiaJine.setBackgroundResource(R.drawable.shape_dd_activity_item_grey2);
                zhijie.setBackgroundResource(R.drawable.shape_dd_activity_item_grey2);
                break;
            case 3:
                jiajiaJine.setBackgroundResource(R.drawable.bg_white);
                youhuiJine.setBackgroundResource(R.drawable.shape_dd_activity_item_grey2);
                youhuiDianshu.setBackgroundResource(R.drawable.shape_dd_activity_item_grey2);
                zhijie.setBackgroundResource(R.drawable.shape_dd_activity_item_grey2);
                break;
            case 4:
                zhijie.setBackgroundResource(R.drawable.bg_white);
                youhuiJine.setBackgroundResource(R.drawable.shape_dd_activity_item_grey2);
                jiajiaJine.setBackgroundResource(R.drawable.shape_dd_activity_item_grey2);
                youhuiDianshu.setBackgroundResource(R.drawable.shape_dd_activity_item_grey2);
                break;
        }
    }

    /**
     * Discount-amount watcher: deal price = guide − input, shown with two decimals and never below
     * 0. Example: guide "20", input "1.5" shows "18.50万元".
     */
    private void pre(final String n) {
        tiaojia.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                String trim = tiaojia.getText().toString().trim();
                try {
                    double v = Double.parseDouble(trim);
                    double v1 = Double.parseDouble(n);
                    // In mode "2", an amount above the guide is replaced by the guide; setText
                    // fires this watcher again, which then shows 0.
                    if (v > v1 && unit.equals("2")) {
                        tiaojia.setText("" + v1);
                    }
                    pri = "" + (v1 - v);
                    String s1 = new DecimalFormat("0.00").format(v1 - v < 0 ? 0 : (v1 - v));
                    pop_stat.setText("下");
                    // The tag holds the discount typed in, not the resulting price.
                    baojia_str.setTag(trim);
                    pop_chengjiaojia.setText(s1 + "万元");
                } catch (Exception e) {
                    pop_stat.setText("下");
                    baojia_str.setTag(n);
                    pop_chengjiaojia.setText(n + "万元");
                }

            }
        });
    }

    /**
     * Discount-points watcher: deal price = (100 − points) × guide / 100, never shown below 0.
     * Example: guide "20", 5 points gives 95 × 20 / 100 = "19.00万元".
     */
    private void pre2(final String n) {
        tiaojia.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                String trim = tiaojia.getText().toString().trim();
                try {
                    double v = Double.parseDouble(trim);
                    double v1 = Double.parseDouble(n);
                    // Points above 100 show a toast in mode "4"; the result is then negative and
                    // shown as 0.00.
                    if (v > 100 && unit.equals("4")) {
                        tiaojia.setText("" + v);
                        MyUtils.titleToast(XunCheBaoJiaActivity.this, "最大不能超过100！");
                    }
                    pri = "" + (100 - v) * v1 / 100;
                    String format = new DecimalFormat("0.00").format(((100 - v) * v1 / 100) < 0 ? 0 : ((100 - v) * v1 / 100));
                    pop_stat.setText("下");
                    baojia_str.setTag(trim);
                    pop_chengjiaojia.setText(format + "万元");
                } catch (Exception e) {
                    pop_stat.setText("下");
                    baojia_str.setTag(n);
                    pop_chengjiaojia.setText(n + "万元");
                }

            }
        });
    }

    /**
     * Markup watcher: deal price = guide + input, shown with two decimals and clamped at 0.
     * Example: guide "20", input "0.8" shows "20.80万元".
     */
    private void add(final String n) {
        tiaojia.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }


            @Override
            public void afterTextChanged(Editable s) {

                String trim = tiaojia.getText().toString().trim();
                try {
                    double v = Double.parseDouble(trim);
                    double v1 = Double.parseDouble(n);
                    pri = "" + (v1 + v);
                    String format = new DecimalFormat("0.00").format((v1 + v) > 0 ? (v1 + v) : 0);
                    pop_stat.setText("上");
                    baojia_str.setTag(trim);
                    pop_chengjiaojia.setText(format + "万元");
                } catch (Exception e) {
                    pop_stat.setText("上");
                    baojia_str.setTag(n);
                    pop_chengjiaojia.setText(n + "万元");
                }

            }
        });
    }

    /**
     * Direct-price watcher: the tag and the popup's deal price both take the raw trimmed input,
     * with no unit suffix and no parsing.
     */
    private void pre3(final String n) {
        tiaojia.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String trim = tiaojia.getText().toString().trim();
                baojia_str.setTag(trim);
                pop_chengjiaojia.setText(trim);
            }
        });
    }

    /**
     * Last computed deal price as an unformatted string, set in json and by the discount and
     * markup watchers.
     */
    private String pri;
    private TextView pop_stat;
    private TextView pop_unit;
    private ImageView close;
    private Button submit;
    private TextView pop_chengjiaojia;

    /**
     * Writes the offer label as direction + input + unit label: no prefix for mode 1, "下" for 2
     * and 4, "上" for 3. Example: mode "3", input "0.8", unit "万元" gives "上0.8万元". unit is only
     * ever "1" to "4" in this class, so the parse and switch always match a case.
     */
    public void setNum() {

        switch (Integer.parseInt(unit)) {
            case 1:
                baojia_str.setText(tiaojia.getText().toString() + pop_unit.getText().toString());
                break;
            case 2:
                baojia_str.setText("下" + tiaojia.getText().toString() + pop_unit.getText().toString());
                break;
            case 3:
                baojia_str.setText("上" + tiaojia.getText().toString() + pop_unit.getText().toString());
                break;
            case 4:
                baojia_str.setText("下" + tiaojia.getText().toString() + pop_unit.getText().toString());
                break;
        }
        // Copies the popup's computed deal price to the screen's deal-price label.
        chengjiaojia.setText(pop_chengjiaojia.getText());
    }


    /**
     * Counts down from lsec seconds, updating the label every second; example: "90" runs for 90
     * 000 ms.
     */
    private void getTime(String lsec) {

        long ls = Long.parseLong(lsec);

        new CountDownTimer(ls * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                leaveTime.setText("剩余时间: " + MyUtils.fomatTime(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                // When the timer reaches zero, the label shows the request as ended.
                leaveTime.setText("剩余时间: 已结束");
            }

        }.start();
    }
}
