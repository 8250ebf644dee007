/*
 * Shows one vehicle sale listing, picked by the "sid" intent extra. onCreate binds the views,
 * intData requests the listing detail with a signed query, and json() fills every section from the
 * response before it reveals the content container. The parsed values go into shared fields (tid,
 * uid, phone, dingjinNum, lostnum, tag, imgsUrl, sptlists, likes), which the click handler, the
 * adapters, the collect toggle and the order flow read later, so those actions depend on json()
 * having run. Clicks go through one onClick switch, and most branches first check the login
 * ticket. Countdown timers started by setTime are kept in a list and cancelled in onDestroy.
 */
package com.welnevex.fragment.addactivity.xiaoche;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.welnevex.GalleryActivity;
import com.welnevex.R;
import com.welnevex.ReportActivity;
import com.welnevex.fragment.addactivity.xunche.BaoJiaListActivity;
import com.welnevex.mineactivity.attentionactivity.CarDealersInfoActivity;
import com.welnevex.mineactivity.xiaoche.DingGouDesActivity;
import com.welnevex.pay.PayActivity;
import com.welnevex.utils.CircleImageView;
import com.welnevex.utils.MyGridImageView;
import com.welnevex.utils.MyGridImageViewAdapter;
import com.welnevex.utils.MyUtils;
import com.welnevex.view.AdditionView;
import com.welnevex.view.AmountView;
import com.welnevex.view.MyGridView;
import com.welnevex.view.MyListView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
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
 * The activity is its own click listener for the buttons wired in setListener and for the popup
 * close button in PayDingGou; onClick dispatches them by view id.
 */
public class DesXiaocheActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout report;
    private TextView stat;
    private TextView nums;
    private TextView jianjie, beizu, carInfor, outAndIn, chenyijing;
    private TextView carname;
    private ImageView back, zhuanfa, head;
    private TextView dinggou, call, baojia;
    private MyGridImageView tupian;
    private LinearLayout shouchang;
    private RelativeLayout user, userinfor;
    private TextView state, piaozhong, dingjin, youhuijin;
    private TextView number;
    private TextView name, leaveTime;
    private TextView renzheng;
    private TextView cityString;
    private TextView space;
    private TextView kucun;
    private TextView cargurid;
    private TextView baozhengjing;
    private EditText des;
    private AmountView amountView;
    private MyGridView gridview;
    private PopupWindow window;
    private MyListView tuijian;
    private LinearLayout activity;
    private LinearLayout tupianline;
    private LinearLayout beizu_line;
    private LinearLayout baojia_area;
    private ImageView caricon;
    private TextView num;
    private TextView person;
    private TextView ziyingflag;
    private LinearLayout addr;
    /**
     * Recommended listings parsed from "likes"; each map holds the string fields that
     * TuiJianAdapter reads by key.
     */
    private List<Map<String, String>> likes;
    /**
     * Remark tags parsed from "spt"; BeiZhuAdapter shows at most the first nine.
     */
    private List<String> sptlists;
    private TestNormalAdapter adapter;
    private String logo;
    private String addr2;
    /**
     * Whether the listing is already collected. It is set from "is_collected" and flipped by
     * send() only when the server answers ecode "0", so it decides whether the next tap adds or
     * deletes.
     */
    private boolean tag;
    /**
     * Image URLs from "imgpack"; json() clears the list first, so a second parse does not append
     * to old images.
     */
    private List<String> imgsUrl = new ArrayList<>();
    /**
     * Listing id from the launching intent, used by the detail query and by the collect, report,
     * share and order actions; the share branch parses it with Integer.parseInt.
     */
    private String sid;
    /**
     * Seller id from the response's "user" object; it stays null if that object is missing, which
     * the seller-row click checks before opening the seller page.
     */
    private String uid;
    /**
     * Seller mobile from "user"; it starts empty, so dialing before the data arrives builds "tel:"
     * with no number.
     */
    private String phone = "";
    private String cid;
    private String zhidaojia;
    private String tid;
    private int i = 0;
    /**
     * Per-vehicle deposit from "bamt", truncated to a whole number, e.g. 999.9 is stored as 999.
     */
    private int dingjinNum = 0;
    /**
     * Quantity chosen in the order popup; it starts at 1 and multiplies dingjinNum in payPre.
     */
    private int dinggou_num = 1;
    /**
     * Vehicles still available, computed as cnt minus sale; the popup quantity is capped at this
     * value.
     */
    private int lostnum = 0;
    /**
     * Records whether a "ket" preference was present when the detail was requested.
     */
    private boolean loginstat=true;
    private String direct;
    /**
     * Every timer started by setTime is kept here so onDestroy can cancel them all.
     */
    private List<CountDownTimer> timers = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_des_xiaoche);
        findViewById();
        // The content stays hidden until json() finishes without a JSONException, so a partly
        // filled page is not shown.
        activity.setVisibility(View.GONE);
        likes=new ArrayList<Map<String,String>>();
        sptlists=new ArrayList<>();
        // sid must be read before intData, because intData builds the query and its signature from
        // it.
        sid = getIntent().getStringExtra("sid");
        intData();
        setListener();
    }

    private void intData() {
        // The ticket stays empty when there is no stored "ket" value, so a user who is not logged
        // in still requests the detail, just with an empty ticket.
        String ticket="";
        try {
            SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
            String ket = sp.getString("ket", "");
            if (!"".equals(ket)) {
                ticket = MyUtils.getTicket(DesXiaocheActivity.this);
                loginstat=true;
            } else {
                loginstat=false;
            }
        } catch (Exception e) {
            // If reading the preferences or getting the ticket throws, no request is sent and the
            // page stays hidden.
            e.printStackTrace();
            return;
        }
        // The same random number goes into the query and into the signed map, so the signature
        // covers exactly the random, ticket and sid values that appear in the URL.
        Random r = new Random();
        int random = r.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("random", random + "");
        map.put("ticket", ticket);
        map.put("sid", sid);
        // The sign parameter is MyUtils.getMd5 over the three map entries; changing any query
        // value without changing the map would make them disagree.
        String url = "https://m.2.service.example/default/bss/sell.json?do=detail&sid=" + sid + "&random=" + random + "&ticket=" + ticket + "&sign=" + MyUtils.getMd5(map);

        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure only shows a toast; the content container stays hidden.
                Toast.makeText(getApplicationContext(), "数据异常，请稍候再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("tag", "============response==>" + response);
                // The raw body goes to json(), which updates the views directly from this
                // callback.
                json(response);
            }
        });

    }

    private void json(String jsonText) {
        imgsUrl.clear();
        try {
            JSONObject object = new JSONObject(jsonText);
            JSONObject jsonObject=object.optJSONObject("data");
            // A response without a "data" object closes the screen instead of showing an empty
            // listing.
            if (jsonObject == null) {
                finish();
                return;
            }
            tid = jsonObject.optString("tid");
            direct = jsonObject.optString("direct");
            // A direct value of "1" reveals the ziyingflag label; any other value leaves it as the
            // layout set it.
            if (direct.equals("1")) {
                ziyingflag.setVisibility(View.VISIBLE);
            }
            // optDouble gives NaN when "bamt" is missing, and NaN converts to int 0. The label
            // keeps the decimal while dingjinNum keeps the truncated value, e.g. 1500.5 shows
            // "1500.5 元" and stores 1500.
            Double dj_double= jsonObject.optDouble("bamt");
            int dj_int=new Double(dj_double).intValue();
            dingjin.setText(dj_double+" 元");
            dingjinNum = dj_int;
            logo = jsonObject.optString("logo");
            if (!"".equals(logo)) {
                Picasso.with(DesXiaocheActivity.this).load(logo).into(caricon, new Callback() {
                    @Override
                    public void onSuccess() {

                    }
                    @Override
                    public void onError() {

                    }
                });
            }
            String areastr=MyUtils.AreaXuQiu(jsonObject.optString("area"));
            space.setText(areastr);
            // getJSONArray throws when "cinfo1" is missing; the catch below then stops parsing and
            // the page stays hidden.
            JSONArray cinfo1 = jsonObject.getJSONArray("cinfo1");
            StringBuffer carstr=new StringBuffer();
            // Only the last two entries are used. For ["A","B","C"], "C" goes to carInfor and "B"
            // to carname; earlier entries are skipped.
            for (int i=0;i<cinfo1.length();i++){
                if (i==cinfo1.length()-1){
                    carInfor.setText(cinfo1.getString(i));
                }else if(i==cinfo1.length()-2){
                    carstr.append(cinfo1.getString(i));
                }
            }
            carname.setText(carstr.toString());
            // The price arrives in base units and is shown in units of ten thousand, e.g. 256000
            // becomes "25.6万".
            cargurid.setText((jsonObject.optDouble("wamt") / 10000) + "万");
            JSONArray cinfo2 = jsonObject.getJSONArray("cinfo2");
            // Joins the first two cinfo2 entries with a comma; optString returns "" for a missing
            // index.
            outAndIn.setText(cinfo2.optString(0)+","+cinfo2.optString(1));
            chenyijing.setVisibility(View.VISIBLE);
            // The exact string "0.00" hides the line. The integer check below also hides any
            // amount that truncates to 0, such as 0.5.
            if (jsonObject.optString("mamt").equals("0.00")) {
                chenyijing.setVisibility(View.GONE);
            }
            Double chengyi=jsonObject.optDouble("mamt");
            int chengyi_int=new Double(chengyi).intValue();
            // The label prefix depends on the listing tid: "1" and "2" pick different texts, and
            // any other tid leaves the text as it was.
            if (chengyi_int == 0) {
                chenyijing.setVisibility(View.GONE);
            } else if ("1".equals(tid)) {
                chenyijing.setText("诚意金￥ " + chengyi_int + "元");
            } else if ("2".equals(tid)) {
                chenyijing.setText("保证金￥ " + chengyi_int + "元");
            }
            JSONArray imgpack = jsonObject.optJSONArray("imgpack");
            if (imgpack != null && imgpack.length() != 0) {
                tupianline.setVisibility(View.VISIBLE);
                for (int i = 0; i < imgpack.length(); i++) {
                    imgsUrl.add(imgpack.optString(i));
                }
                // Grid cells load with Glide. A tap opens GalleryActivity with the whole URL list
                // and the tapped index.
                tupian.setAdapter(new MyGridImageViewAdapter<String>() {
                    @Override
                    protected void onDisplayImage(Context context, ImageView imageView, String o) {
                        Glide.with(context).load(o).into(imageView);
                    }
                    @Override
                    protected void onItemImageClick(Context context, int index, List<String> list) {
                        Intent intent = new Intent(DesXiaocheActivity.this, GalleryActivity.class);
                        intent.putExtra("list", (ArrayList) list);
                        intent.putExtra("n", index);
                        startActivity(intent);
                    }
                });
                tupian.setImagesData(imgsUrl);

            } else {
                tupianline.setVisibility(View.GONE);
            }

            // Default price-gap wording: val starts as the formatted guide and fav as "下"; the
            // wunit branches below overwrite them.
            zhidaojia = MyUtils.changeguideformat(jsonObject.optString("guide"));
            String val=zhidaojia;
            String fav="下";
            String strdanwei="万";
            String unit= jsonObject.optString("wunit");
            // wunit "1" or empty compares wamt with guide directly. wamt 30 and guide 28 give the
            // gap "2.0" with "上"; wamt 25 and guide 28 give "3.0" with "下"; equal values give "0".
            // parseDouble throws on an empty or non-numeric field.
            if (unit.equals("1")||unit.equals("")){
                double amt=Double.parseDouble(jsonObject.optString("wamt"));
                double gud=Double.parseDouble(jsonObject.optString("guide"));
                if (amt>gud){
                    double res=amt-gud;
                    val= MyUtils.changeguideformat(res+"");
                    fav="上";
                    strdanwei="万";
                }
                if (amt<gud){
                    double res=gud-amt;
                    val= MyUtils.changeguideformat(res+"");
                    fav="下";
                    strdanwei="万";
                }
                if (amt==gud){
                    val="0";
                    fav="下";
                    strdanwei="万";
                }
            }
            // wunit "2" and "3" take the gap straight from "wmut"; "2" marks it as below the guide
            // and "3" as above.
            if (unit.equals("2")){
                val= MyUtils.changeguideformat(jsonObject.optString("wmut"));
                fav="下";
                strdanwei="万";
            }
            if (unit.equals("3")){
                val= MyUtils.changeguideformat(jsonObject.optString("wmut"));
                fav="上";
                strdanwei="万";
            }
            // wunit "4" states the gap as a whole number of points, truncated, e.g. wmut 3.8 shows
            // 3 with "点".
            if (unit.equals("4")){
                Double wmut=Double.parseDouble(jsonObject.optString("wmut"));
                int shuliang=new Double(wmut).intValue();
                val=shuliang+"";
                fav="下";
                strdanwei="点";
            }
            // The final text is the formatted guide, "万/", then the direction, the gap and its
            // unit, all chosen by the branches above.
            youhuijin.setText(MyUtils.changeguideformat(jsonObject.optString("guide"))+"万/"+fav+val+strdanwei);
            state.setText(jsonObject.optString("cstext"));
            piaozhong.setText(jsonObject.optString("itext"));
            sptlists.clear();
            JSONArray sptarray=jsonObject.optJSONArray("spt");
            // A missing "spt" is treated as an empty array, so the length checks below need no
            // null test.
            if (sptarray == null) { sptarray = new JSONArray(); }
            // The whole remark group hides only when both rmk and spt are empty; otherwise the
            // text and the tag grid are shown or hidden separately.
            if (TextUtils.isEmpty(jsonObject.optString("rmk"))&&sptarray.length()==0){//都没有备注和数组
                beizu_line.setVisibility(View.GONE);
                beizu.setVisibility(View.GONE);
            }else {
                if ("".equals(jsonObject.optString("rmk"))) {
                    beizu.setVisibility(View.GONE);

                } else {
                    beizu.setVisibility(View.VISIBLE);
                    beizu.setText(jsonObject.optString("rmk"));
                }
                if(sptarray.length()==0){
                    gridview.setVisibility(View.GONE);
                }else {
                    gridview.setVisibility(View.VISIBLE);
                }
                beizu_line.setVisibility(View.VISIBLE);
            }
            for (int i=0;i<sptarray.length();i++){
                String sptstr=sptarray.getString(i);
                sptlists.add(sptstr);
            }
            if (sptlists.size()>0){
                BeiZhuAdapter adapter=new BeiZhuAdapter();
                gridview.setAdapter(adapter);
            }
            String sale=jsonObject.optString("sale");
            String cnt=jsonObject.optString("cnt");
            number.setText("已订 "+sale+" 辆/ 共 "+cnt+" 辆");
            kucun.setText(cnt + "辆");
            // Remaining stock caps the order quantity, e.g. cnt 5 and sale 2 give 3.
            // Integer.parseInt throws on an empty or decimal string.
            lostnum = Integer.parseInt(cnt) - Integer.parseInt(sale);
            JSONObject user = jsonObject.optJSONObject("user");
            // Seller fields are filled only when "user" exists; otherwise uid and phone keep their
            // earlier values.
            if (user != null) {
                uid = user.optString("uid");
                addr2 = user.optString("rtext");
                // The seller type id is parsed to an int and MyUtils.setUserType renders it into
                // the renzheng label.
                int user_tid = Integer.parseInt(user.optString("tid"));
                MyUtils.setUserType(user_tid,renzheng);
                // getString throws a JSONException when "mobile" is missing, which ends the parse
                // through the catch below.
                phone = user.getString("mobile");
                CircleImageView.getImg(DesXiaocheActivity.this, user.optString("head"), head);
                String rtext = user.optString("rtext");
                // The literal text "null" is treated like an empty value, so it never shows in
                // parentheses after the name.
                if (!rtext.equals("") && !rtext.equals("null")) {
                    name.setText(user.optString("uname") + "(" + user.optString("rtext") + ")");
                } else {
                    name.setText(user.optString("uname"));
                }
                JSONArray brands =user.getJSONArray("brands");
                // Brands are joined with "、", e.g. ["A","B"] gives "主营: A、B"; an empty array hides
                // the line.
                if (brands.length()>0){
                    StringBuffer brandsString=new StringBuffer();
                    for (int i=0;i<brands.length();i++){
                        if (i!=brands.length()-1){
                            brandsString.append(brands.getString(i)+"、");
                        }else {
                            brandsString.append(brands.getString(i));
                        }
                    }
                    jianjie.setText("主营: " + brandsString.toString());
                }else {
                    jianjie.setVisibility(View.GONE);
                }
            }

            // lsec is the number of seconds left. A positive value starts a countdown and keeps
            // ordering enabled, zero means ended, and a negative value means not started; a
            // missing field reads as 0.
            long ticker = jsonObject.optLong("lsec");
            if (ticker > 0) {
                dinggou.setText("立即订购");
                dinggou.setBackgroundColor(getResources().getColor(R.color.blue));
                long lsec = ticker;
                setTime(lsec);
            } else if (ticker == 0) {
                dinggou.setText("已结束");
                dinggou.setBackgroundColor(getResources().getColor(R.color.grey));
                dinggou.setEnabled(false);
            } else {
                dinggou.setText("未开始");
                dinggou.setBackgroundColor(getResources().getColor(R.color.grey));
                dinggou.setEnabled(false);
            }
            tag = jsonObject.optBoolean("is_collected");
            // The user's own listing changes the button text so that onClick opens the existing
            // order; the button stays clickable only when lsec was positive.
            if (jsonObject.optBoolean("is_mine")) {
                dinggou.setText("查看订购");
            }
            // This check comes last, so a sold-out listing overrides both the countdown state and
            // the own-listing text.
            if (sale.equals(cnt)) {
                number.setText("已抢光");
                dinggou.setText("已售罄");
                dinggou.setBackgroundColor(getResources().getColor(R.color.grey));
                dinggou.setEnabled(false);
            }
            setTime(0);
            baojia.setText("共" + jsonObject.optString("order_user_cnt") + "家物流商报价");
            // For each recommended listing, cinfo1 entries 1 and 2 become name and style, and
            // cinfo2 entries 0 and 1 are joined with "|" as the color; getString throws on any
            // missing key and stops the whole parse.
            JSONArray likesarray=jsonObject.optJSONArray("likes");
            if (likesarray == null) { likesarray = new JSONArray(); }
            for (int i=0;i<likesarray.length();i++){
                JSONObject object1=likesarray.optJSONObject(i);
                Map<String,String> map=new HashMap<String,String>();
                map.put("sid",object1.getString("sid"));
                JSONArray cinfo11 = object1.optJSONArray("cinfo1");
                map.put("name", (String) cinfo11.get(1));
                map.put("style", (String) cinfo11.get(2));
                JSONArray cinfo22 = object1.optJSONArray("cinfo2");
                map.put("color",cinfo22.get(0) + "|" + cinfo22.get(1));
                map.put("wamt",object1.getString("wamt"));
                map.put("guide",object1.getString("guide"));
                map.put("area",object1.getString("area"));
                map.put("uid",object1.getString("uid"));
                map.put("utid",object1.getString("utid"));
                map.put("uname",object1.getString("uname"));
                map.put("ord",object1.getString("ord"));
                likes.add(map);
            }
            TuiJianAdapter tuiJianAdapter=new TuiJianAdapter();
            tuijian.setAdapter(tuiJianAdapter);
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "数据异常，请稍候再试", Toast.LENGTH_SHORT).show();
            return;
        }
        // Reached only when nothing above threw a JSONException, so the page appears only after a
        // full parse.
        activity.setVisibility(View.VISIBLE);
    }

    /**
     * All eight targets share onClick, which tells them apart by view id.
     */
    private void setListener() {
        back.setOnClickListener(this);
        shouchang.setOnClickListener(this);
        dinggou.setOnClickListener(this);
        user.setOnClickListener(this);
        zhuanfa.setOnClickListener(this);
        report.setOnClickListener(this);
        call.setOnClickListener(this);
        baojia_area.setOnClickListener(this);
    }

    /**
     * Both user and userinfor bind the same seller-row id; only user gets a click listener.
     */
    private void findViewById() {
        activity = (LinearLayout) findViewById(R.id.des_xiaoche_acticity_activity);
        baojia_area = (LinearLayout) findViewById(R.id.des_xiaoche_acticity_baojia_area);
        baojia = (TextView) findViewById(R.id.des_xiaoche_acticity_baojia);
        back = (ImageView) findViewById(R.id.des_xiaoche_acticity_back);
        caricon = (ImageView) findViewById(R.id.des_xiaoche_acticity_caricom);
        cargurid = (TextView) findViewById(R.id.des_xiaoche_acticity_cargurid);
        carInfor = (TextView) findViewById(R.id.des_xiaoche_acticity_carInfor);
        outAndIn = (TextView) findViewById(R.id.des_xiaoche_acticity_outAndIn);
        state = (TextView) findViewById(R.id.des_xiaoche_acticity_carStat);
        space = (TextView) findViewById(R.id.des_xiaoche_acticity_quyu_str);
        piaozhong = (TextView) findViewById(R.id.des_xiaoche_acticity_piaozhongyaoqiu);
        tuijian = (MyListView) findViewById(R.id.des_jj_xiaoche_baojia_tuijianlist);
        carname = (TextView) findViewById(R.id.des_xiaoche_acticity_carname);
        kucun = (TextView) findViewById(R.id.des_xiaoche_acticity_kucun);
        dingjin = (TextView) findViewById(R.id.des_xiaoche_acticity_dingjin);
        youhuijin = (TextView) findViewById(R.id.des_xiaoche_acticity_youhuijin);
        chenyijing = (TextView) findViewById(R.id.des_xunche_acticity_chenyijing);
        beizu = (TextView) findViewById(R.id.des_xiaoche_acticity_beizu);
        head = (ImageView) findViewById(R.id.des_xiaoche_acticity_head);
        name = (TextView) findViewById(R.id.des_xiaoche_acticity_name);
        renzheng = (TextView) findViewById(R.id.des_xiaoche_acticity_renzheng);
        jianjie = (TextView) findViewById(R.id.des_xiaoche_acticity_jianjie);
        userinfor = (RelativeLayout) findViewById(R.id.des_xiaoche_activity_user);
        number = (TextView) findViewById(R.id.des_xiaoche_acticity_number);
        leaveTime = (TextView) findViewById(R.id.des_xiaoche_activity_leaveTime);
        zhuanfa = (ImageView) findViewById(R.id.des_xiaoche_acticity_zhuanfa);
        ziyingflag = (TextView) findViewById(R.id.des_xiaoche_activity_ziyingflag);
        shouchang = (LinearLayout) findViewById(R.id.des_xiaoche_acticity_shouchang);
        dinggou = (TextView) findViewById(R.id.des_xiaoche_acticity_dinggou);
        report = (LinearLayout) findViewById(R.id.des_xiaoche_acticity_report);
        user = (RelativeLayout) findViewById(R.id.des_xiaoche_activity_user);
        beizu_line = (LinearLayout) findViewById(R.id.des_xiaoche_acticity_sate_group);
        call = (TextView) findViewById(R.id.des_xiaoche_acticity_call);
        tupian = (MyGridImageView) findViewById(R.id.item_care_fragment_nine);
        tupianline = (LinearLayout) findViewById(R.id.des_xiaoche_acticity_tupianline);
        gridview = (MyGridView) findViewById(R.id.qun_ziyuan_gridview);
    }

    @Override
    public void onBackPressed() {
        // Back just finishes the screen.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the timers from updating leaveTime after the screen is gone.
        for (CountDownTimer t : timers) {
            t.cancel();
        }
        timers.clear();
        super.onDestroy();
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.des_xiaoche_acticity_back:
                finish();
                break;
            case R.id.des_xiaoche_acticity_zhuanfa:
               // In the guarded branches, a "break" inside the try leaves the whole switch, so a
               // ticket that is "," or empty cancels the action; an exception from getTicket is
               // only logged and the action goes on.
               try {
                   String ticket = MyUtils.getTicket(this);
                   if (",".equals(ticket)) {
                       break;
                   }
                   if (TextUtils.isEmpty(ticket)){
                       break;
                   }

               }catch (Exception e){
                   e.printStackTrace();
               }

                // Shares with type 2 and the listing id as an int.
                MyUtils.showShare(this,2,Integer.parseInt(sid));
                break;
            case R.id.des_xiaoche_acticity_baojia_area:
                // Opens the quote list for this listing with kind "2"; no ticket check is done.
                Intent intent1 = new Intent(this, BaoJiaListActivity.class);
                intent1.putExtra("kind","2");
                intent1.putExtra("sid", sid);
                startActivity(intent1);
                break;
            case R.id.des_xiaoche_acticity_report:
                try {
                    String ticket = MyUtils.getTicket(this);
                    if (",".equals(ticket)) {
                        break;
                    }
                    if (TextUtils.isEmpty(ticket)){
                        break;
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }

                // Reports with tid "2", the listing id as lid and the seller uid; ""+uid turns a
                // null uid into the text "null".
                Intent i = new Intent(this, ReportActivity.class);
                i.putExtra("tid", "2");
                i.putExtra("lid", ""+sid);
                i.putExtra("uid", ""+uid);
                startActivity(i);

                break;
            case R.id.des_xiaoche_acticity_shouchang:
                try {
                    String ticket = MyUtils.getTicket(this);
                    if (",".equals(ticket)) {
                        break;
                    }
                    if (TextUtils.isEmpty(ticket)){
                        break;
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }

                // send() adds or removes the collection entry depending on tag.
                send();
                break;
            case R.id.des_xiaoche_activity_user:
                try {
                    String ticket = MyUtils.getTicket(this);
                    if (",".equals(ticket)) {
                        break;
                    }
                    if (TextUtils.isEmpty(ticket)){
                        break;
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }

                // An empty uid means the seller data never arrived; return leaves onClick without
                // opening the seller page.
                if (TextUtils.isEmpty(uid)){
                    Toast.makeText(getApplicationContext(),"数据异常，请稍候再试",Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent intent = new Intent(this, CarDealersInfoActivity.class);
                intent.putExtra("uid", uid);
                intent.putExtra("tid", "2");
                intent.putExtra("lid", sid);
                startActivity(intent);
                break;
            case R.id.des_xiaoche_acticity_call:
                callPhone(phone);
                break;
            // The action depends on the button text set in json(): "查看订购" opens the existing
            // order, "立即订购" opens the new-order screen, and any other text does nothing. The inner
            // ticket checks repeat the outer one.
            case R.id.des_xiaoche_acticity_dinggou:
                try {
                    String ticket = MyUtils.getTicket(this);
                    if (",".equals(ticket)) {
                        break;
                    }
                    if (TextUtils.isEmpty(ticket)){
                        break;
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }

                if (dinggou.getText().toString().equals("查看订购")) {
            try {
                String ticket = MyUtils.getTicket(this);
                if (",".equals(ticket)) {
                    break;
                }
                if (TextUtils.isEmpty(ticket)){
                    break;
                }

            }catch (Exception e){
                e.printStackTrace();
            }

                    Intent intent2=new Intent(this,DingGouDesActivity.class);
                    intent2.putExtra("sid",sid);
                    // role is sent as the int 2 with the listing and seller ids.
                    intent2.putExtra("role",2);
                    intent2.putExtra("uid",uid);
                    startActivity(intent2);
                    return;
                }
                if ("立即订购".equals(dinggou.getText().toString().trim())){
            try {
                String ticket = MyUtils.getTicket(this);
                if (",".equals(ticket)) {
                    break;
                }
                if (TextUtils.isEmpty(ticket)){
                    break;
                }

            }catch (Exception e){
                e.printStackTrace();
            }

                    Intent intent2=new Intent(this,LiJiDingGouActivity.class);
                    intent2.putExtra("sid",sid);
                    startActivity(intent2);
                    return;
                }
                break;
            // Close button of the order popup, registered in PayDingGou; window is non-null only
            // after PayDingGou has run.
            case R.id.pop_des_xiaoche_pay_del:
                window.dismiss();
                break;
        }
    }

    /**
     * Needs tid and sid. The ticket goes in the URL, and random, sid, quantity and total deposit
     * go in the map passed to MyUtils.jSON.
     */
    private void payPre() {
        if (!TextUtils.isEmpty(tid) && !TextUtils.isEmpty(sid)) {
            String url;
            try {
                url = "https://m.2.service.example/default/bss/sell.json?do=save_order&ticket=" + MyUtils.getTicket(this);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            Random r = new Random();
            int random = r.nextInt();
            Map<String, String> map = new HashMap<>();
            map.put("random", "" + random);
            map.put("sid",sid);
            map.put("cnt","" + dinggou_num );
            // The total deposit is the per-vehicle deposit times the quantity, e.g. 999 × 2 sends
            // "1998".
            map.put("bamt", "" + dingjinNum * dinggou_num);
            MyUtils.jSON(this, true, map, url, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject data = jsonObject.optJSONObject("data");
                        // When "data" is present, its oid goes to MyUtils.getOid with "122", and
                        // the returned body is passed to PayActivity as "oid"; the screen then
                        // finishes, so back does not return to the listing.
                        if (data != null) {
                            String oid = data.optString("oid");
                            MyUtils.getOid(DesXiaocheActivity.this, "122", oid, new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {

                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    Intent intent = new Intent(DesXiaocheActivity.this, PayActivity.class);
                                    intent.putExtra("oid", response);
                                    intent.putExtra("status", "3");
                                    startActivity(intent);
                                    finish();
                                }

                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Shown when json() has not set tid or the intent gave no sid.
            Toast.makeText(getApplicationContext(), "数据异常，请稍候再试", Toast.LENGTH_SHORT).show();
        }
    }

    private void send() {
        String strs = "save_add";
        // The current tag picks the operation: save_del when collected, save_add otherwise; lid is
        // the listing id and tid "2" is sent with it.
        if (tag) {
            strs = "save_del";
        }
        String url;
        try {
            url = "https://m.2.service.example/default/mine/collect.json?do=" + strs + "&ticket=" + MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random r = new Random();
        int random = r.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("random", "" + random);
        map.put("lid", sid);
        map.put("tid", "2");
        MyUtils.jSON(this, true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String ecode = jsonObject.optString("ecode");
                    // tag flips only on ecode "0", so a rejected request keeps the state and shows
                    // the server's etext.
                    if ("0".equals(ecode)) {
                        tag = !tag;
                        Toast.makeText(DesXiaocheActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                    } else {
                        String etext = jsonObject.optString("etext");
                        Toast.makeText(DesXiaocheActivity.this, etext, Toast.LENGTH_SHORT).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Holder for the single remark label in each BeiZhuAdapter cell; TuiJianAdapter declares its
     * own holder.
     */
    class ViewHolder {
        TextView addview;
    }

    /**
     * Grid adapter over sptlists. The delete flag is only stored and triggers a refresh; getView
     * does not read it.
     */
    class BeiZhuAdapter extends BaseAdapter {
        private boolean isShowDelete;

        protected void setShowDelete(boolean isShowDelete) {
            this.isShowDelete = isShowDelete;
            notifyDataSetChanged();
        }

        protected boolean getShowDelete() {
            return isShowDelete;
        }

        @Override
        public int getCount() {
            // The count is capped at nine: 12 tags show 9 cells, and 4 tags show 4.
            int count = 9;

            if (sptlists.size()<=9){
                count=sptlists.size();
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            return sptlists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(DesXiaocheActivity.this).inflate(R.layout.item_beizhu_gridview, null);
                viewHolder = new ViewHolder();
                viewHolder.addview = (TextView) convertView.findViewById(R.id.item_beizhu_model);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

                // position is always below getCount, which never exceeds the list size, so get
                // cannot go out of range.
                String str = sptlists.get(position);
                    viewHolder.addview.setText(str);

            return convertView;
        }
    }

    /**
     * Pager adapter with one page per URL in imgsUrl. Each page is a new ImageView loaded by
     * Picasso, with the same drawable used as placeholder and error image.
     */
    private class TestNormalAdapter extends StaticPagerAdapter {
        @Override
        public View getView(ViewGroup container, int position) {
            ImageView view = new ImageView(container.getContext());
            Picasso.with(DesXiaocheActivity.this).load(imgsUrl.get(position)).placeholder(R.drawable.log_defout).error(R.drawable.log_defout).into(view, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {

                }
            });
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        @Override
        public int getCount() {
            return imgsUrl.size();
        }
    }

    /**
     * Takes seconds, converts them to milliseconds and ticks every second; e.g. 90 runs for 90000
     * ms, and onTick receives the remaining milliseconds for MyUtils.fomatTime. Each call adds a
     * new timer to timers.
     */
    public void setTime(long time) {
        timers.add(new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long l) {
                leaveTime.setText(MyUtils.fomatTime(l));
            }

            @Override
            public void onFinish() {
                leaveTime.setText("倒计时: " + "已结束");
            }
        }.start());
    }

    private void sendMsg() {

        // Opens an SMS composer addressed to the seller's phone.
        Uri smsToUri = Uri.parse("smsto:" + phone);
        Intent intent2 = new Intent(Intent.ACTION_SENDTO, smsToUri);
        startActivity(intent2);
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so the user still presses call
     * and no CALL_PHONE permission is needed; the listing screen then finishes.
     */
    private void callPhone(String trim) {
        //直接拨打
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);    //调用拨号盘
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("tel:" + trim));
        startActivity(intent);
        finish();
    }

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;

    /**
     * Builds the order popup from pop_liji_dinggou, showing the price text and the per-vehicle
     * deposit, and lets the quantity change the total.
     */
    private void PayDingGou() {
        // Dismisses any earlier popup first, so only one stays on screen.
        if(window!=null){
            window.dismiss();
        }
        View view= LayoutInflater.from(this).inflate(R.layout.pop_liji_dinggou,null);
        window= MyUtils.payChengYiJing(this,view);
        TextView view1= (TextView) view.findViewById(R.id.pop_des_xiaoche_pay_title);
        TextView pay_youhuijin= (TextView) view.findViewById(R.id.pop_des_xiaoche_pay_youhuijin);
        TextView pay_dingjin= (TextView) view.findViewById(R.id.pop_des_xiaoche_pay_dingjin);
        AdditionView pay_mamount=(AdditionView) view.findViewById(R.id.pop_des_xiaoche_pay_mamount);
        LinearLayout pay_del=(LinearLayout)view.findViewById(R.id.pop_des_xiaoche_pay_del);
        LinearLayout pay_certain=(LinearLayout)view.findViewById(R.id.pop_des_xiaoche_pay_certain);
        // Copies the price-gap text and the per-vehicle deposit from the fields json() filled.
        pay_youhuijin.setText(youhuijin.getText().toString());
        pay_dingjin.setText(""+dingjinNum);
        // Each change recomputes the total, e.g. 3 × 999 shows 2997, and stores the quantity; a
        // value above lostnum is reset to lostnum and a toast explains why.
        pay_mamount.setOnAmountChangeListener(new AdditionView.OnAdditionChangeListener() {
            @Override
            public void onAmountChange(View view, int amount) {
                pay_dingjin.setText(""+dingjinNum*amount);
                dinggou_num = amount;
                if (amount > lostnum) {
                    pay_mamount.setAmount(lostnum);
                    Toast.makeText(DesXiaocheActivity.this, "订购数量不能超过剩余的车源数量", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The close button goes through onClick's popup case, which dismisses window.
        pay_del.setOnClickListener(this);
        pay_certain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submits the order with the current dinggou_num, then closes the popup.
                payPre();
                window.dismiss();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1, when granted, dials the seller phone the same way callPhone does; other codes go
        // to the superclass.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALL_PHONE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 用户允许改权限，0表示允许，-1表示拒绝 PERMISSION_GRANTED = 0， PERMISSION_DENIED = -1
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_DIAL);    //调用拨号盘
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("tel:" + phone));
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(this, "授权失败！", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private class TuiJianAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return likes.size();
        }
        @Override
        public Object getItem(int position) {
            return likes.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView==null){
                vh=new ViewHolder();
                convertView= LayoutInflater.from(DesXiaocheActivity.this).inflate(R.layout.item_tuijian_xiaoche,null);
                vh.name= (TextView) convertView.findViewById(R.id.item_tuijian_xiaoche_name);
                vh.price= (TextView) convertView.findViewById(R.id.item_tuijian_xiaoche_price);
                vh.style= (TextView) convertView.findViewById(R.id.item_tuijian_xiaoche_style);
                vh.color= (TextView) convertView.findViewById(R.id.item_tuijian_xiaoche_color);
                vh.user= (TextView) convertView.findViewById(R.id.item_tuijian_xiaoche_user);
                vh.time= (TextView) convertView.findViewById(R.id.item_tuijian_xiaoche_time);
                vh.type= (TextView) convertView.findViewById(R.id.item_tuijian_xiaoche_type);
                convertView.setTag(vh);
            }else {
                vh= (ViewHolder) convertView.getTag();
            }
            final Map<String,String> map=likes.get(position);
            vh.name.setText(map.get("name"));
            // wamt is shown in units of ten thousand, e.g. 180000 becomes "18.0万"; parseDouble
            // throws if the stored text is not numeric.
            vh.price.setText((Double.parseDouble(map.get("wamt")) / 10000) + "万");
            // Joins style, a backspace character and the guide price in units of ten thousand.
            vh.style.setText(map.get("style")+"\b"+(Double.parseDouble(map.get("guide")) / 10000)+"万");
            vh.color.setText(map.get("color")+"|销"+map.get("area"));
                    vh.user.setText(map.get("uname"));
                    vh.time.setText(map.get("ord"));
            // utid is parsed to an int and rendered by MyUtils.setUserType, the same way as the
            // seller label.
            MyUtils.setUserType(Integer.parseInt(map.get("utid")),vh.type);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap opens a new instance of this activity for the chosen sid, on top of
                    // the current one.
                    Intent intent1=new Intent(DesXiaocheActivity.this,DesXiaocheActivity.class);
                    intent1.putExtra("sid",map.get("sid"));
                    startActivity(intent1);
                }
            });
            return convertView;
        }

        /**
         * Holder for the seven row labels; inside this adapter it hides the outer ViewHolder
         * class.
         */
        class  ViewHolder{
            public TextView name, price,style,color,user,time,type;
        }

    }
}
