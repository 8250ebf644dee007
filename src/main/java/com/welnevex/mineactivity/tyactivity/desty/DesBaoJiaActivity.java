/*
 * Shows the detail of one consignment order, fetched by its cid, and lets the user act on it
 * according to the states the server returns. loadViewLayout reads cid from the launching intent,
 * binds the views, then calls initData, whose response goes to json. json fills the texts, hides
 * or shows sections, and attaches click handlers that open payment, the offer list, insurance,
 * pickup photo or checklist screens. The cid and dingjins fields are shared by the request, the
 * parser and the handlers, and rejecting the platform quote runs initData again to redraw the
 * screen. Views must be bound before json or setListener touch them.
 */
package com.welnevex.mineactivity.tyactivity.desty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.mineactivity.tyactivity.OfferActivity;
import com.welnevex.pay.PayActivity;
import com.welnevex.utils.MyUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DesBaoJiaActivity extends BaseActivity {
    private ImageView back;
    private TextView no;
    private TextView time;
    private TextView go;
    private TextView isNewCar;
    private TextView to;
    private TextView carInfor;
    private TextView outAndIn;
    private TextView price;
    private TextView style;
    private TextView goTime;
    private TextView arrTime;
    private TextView goName;
    private TextView toName;
    private TextView addres;
    private TextView chakan;
    /**
     * Shows the total, which json builds as logistics amount plus paid insurance plus deposit.
     */
    private TextView sumPrice;
    private TextView dingjin;
    private TextView wlBaojia;
    private TextView baoxianPrice;
    private TextView name2;
    private TextView phone2;
    private TextView name3;
    /**
     * Written several times in json; the last write of a pass is what stays on screen.
     */
    private TextView pice;
    private LinearLayout zhongbiaoGroup;
    private LinearLayout ticheGroup;
    private LinearLayout chengyunGroup;
    private LinearLayout baoxianGoup;
    private TextView zhongbiao_name;
    private TextView zhongbiao_PHONE;
    private TextView zhongbiao_price;
    private TextView tiche_name;
    private TextView tiche_phone;
    private TextView tiche_idcard;
    private TextView tiche_photo;
    private TextView chengyun_name;
    private TextView chengyun_phone;
    private TextView chenyuan_carid;
    private TextView chengyun;
    private TextView pay;
    /**
     * Launching intent, kept only so cid can be read from it in loadViewLayout.
     */
    private Intent intent;
    /**
     * Order id: it comes from the intent's "cid" extra at first, and json replaces it with the
     * "cid" field of each response, so later requests and click handlers use the server's value.
     */
    private String cid;
    /**
     * Deposit added into the total: 0, or 200 once json sees tid 1, bid 2 and a nonzero stat. No
     * code path sets it back to 0, so the value carries over when json runs again.
     */
    private int dingjins=0;
    /**
     * Platform quote panel, hidden at the start of every json pass and shown only when bid is not
     * 2 and a "paas" object is present.
     */
    private RelativeLayout pingtaibaojia;
    private TextView jujue;
    private TextView jieshou;
    /**
     * Status line under the platform quote, used for the rejected and accepted cases.
     */
    private TextView baojia_des;
    private TextView jiage;


    /**
     * Adds nothing; all setup is in loadViewLayout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    protected void loadViewLayout() {
        // The layout must be set before findViewById can find any of the views bound below.
        setContentView(R.layout.activity_des_bao_jia);
        intent=getIntent();
        // May be null if the caller sent no "cid" extra; initData then builds its URL from that
        // value.
        cid=intent.getStringExtra("cid");
        // Binding runs before initData because the response handler writes to these fields.
        findViewById();
        initData();
    }

    @Override
    protected void setMainUI() {

    }



    /**
     * back is assigned by findViewById in loadViewLayout, so this needs that step done first, or
     * the call below throws NullPointerException.
     */
    @Override
    protected void setListener() {

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void processLogic() {

    }

    /**
     * Loads the order detail and hands the raw response to json. If getting the ticket throws, it
     * logs the error and returns, so no request is sent and the screen keeps whatever it showed
     * before.
     */
    private void initData(){
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(DesBaoJiaActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        //获取随机数
        Random random = new Random();
        // A fresh random int is sent with every request as the "random" parameter, alongside the
        // ticket.
        int ran = random.nextInt();
        Map<String, String> params = new HashMap<String, String>();
        params.put("random", ran + "");
        params.put("ticket", ticket);
        // The order id goes into the path of the URL, so each cid gets its own detail URL.
        String url = "https://m.api.example/default/mine/consign-"+cid+".html?do=detail";
        //调用接口
        MyUtils.getHttps(DesBaoJiaActivity.this, true, params, url, new StringCallback() {
            // Errors are dropped here, so a failed load leaves the views unchanged.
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
     * Binds every view field to its layout id; the comments on each line give the field's meaning
     * on screen.
     */
    private void findViewById(){
        back = (ImageView) findViewById(R.id.des_baojia_activity_back);//返回
        no = (TextView) findViewById(R.id.des_baojia_activity_no);
        time = (TextView) findViewById(R.id.des_baojia_activity_publish_time);
        go = (TextView) findViewById(R.id.des_baojia_activity_go);//起始地
        isNewCar = (TextView) findViewById(R.id.des_baojia_activity_isNewCar);//是否新车
        to = (TextView) findViewById(R.id.des_baojia_activity_to);//目的地
        carInfor = (TextView) findViewById(R.id.des_baojia_activity_car_infor);//承运车辆
        outAndIn = (TextView) findViewById(R.id.des_baojia_activity_out_in);
        price = (TextView) findViewById(R.id.des_baojia_activity_car_price);//价格
        style = (TextView) findViewById(R.id.des_baojia_activity_give_car_type);//提车方式
        goTime = (TextView) findViewById(R.id.des_baojia_activity_gotime);//提车时间
        arrTime = (TextView) findViewById(R.id.des_baojia_activity_arrive_time);//到达时间
        goName = (TextView) findViewById(R.id.des_baojia_activity_go_people);//起始地联系人
        toName = (TextView) findViewById(R.id.des_baojia_activity_to_people);//目的地联系人
        addres = (TextView) findViewById(R.id.des_baojia_activity_give_car_addr);//提车地址
        chakan = (TextView) findViewById(R.id.des_baojia_activity_chakan);//查看
        sumPrice = (TextView) findViewById(R.id.des_baojia_activity_sum_price);//合计报价
        dingjin = (TextView) findViewById(R.id.des_baojia_activity_dingjin);//订金
        wlBaojia = (TextView) findViewById(R.id.des_baojia_activity_wl_baojia);//物流报价
        baoxianPrice = (TextView) findViewById(R.id.des_baojia_activity_baoxian_price);//保险报价
        name2 = (TextView) findViewById(R.id.des_baojia_activity_baoxian_name);//保险联系人
        phone2 = (TextView) findViewById(R.id.des_baojia_activity_baoxian_phone);//保险联系电话
        name3 = (TextView) findViewById(R.id.des_baojia_activity_baoxian_name2);
        pice = (TextView) findViewById(R.id.des_baojia_activity_baoxian2);
        zhongbiaoGroup = (LinearLayout) findViewById(R.id.des_baojia_activity_zhongbiao_group);
        baoxianGoup = (LinearLayout) findViewById(R.id.des_baojia_activity_baoxian_group);
        ticheGroup = (LinearLayout) findViewById(R.id.des_baojia_activity_tiche_groups);
        chengyunGroup = (LinearLayout) findViewById(R.id.des_baojia_activity_chengyun_group);
        zhongbiao_name =(TextView) findViewById(R.id.des_baojia_activity_zhongbiao_name);
        zhongbiao_PHONE = (TextView) findViewById(R.id.des_baojia_activity_zhongbiao_phone);
        zhongbiao_price = (TextView) findViewById(R.id.des_baojia_activity_zhongbiao_price);
        tiche_name = (TextView) findViewById(R.id.des_baojia_activity_tiche_name);
        tiche_phone = (TextView) findViewById(R.id.des_baojia_activity_tiche_phone);
        tiche_idcard = (TextView) findViewById(R.id.des_baojia_activity_tiche_idcard);
        tiche_photo = (TextView) findViewById(R.id.des_baojia_activity_tiche_photo);
        chengyun_name = (TextView) findViewById(R.id.des_baojia_activity_chengyun_name);
        chengyun_phone = (TextView) findViewById(R.id.des_baojia_activity_chengyun_phone);
        chenyuan_carid = (TextView) findViewById(R.id.des_baojia_activity_chengyun_carid);
        chengyun = (TextView) findViewById(R.id.des_baojia_activity_chengyun_photo);
        pay = (TextView) findViewById(R.id.des_baojia_activity_baoxian_pay);
        pingtaibaojia = (RelativeLayout) findViewById(R.id.des_baojia_activity_pingtai_baojia);
        jujue = (TextView) findViewById(R.id.des_baojia_activity_pingtai_baojia_jujue);
        jieshou = (TextView) findViewById(R.id.des_baojia_activity_pingtai_baojia_jieshou);
        baojia_des = (TextView) findViewById(R.id.des_baojia_activity_pingtai_baojia_des);
        jiage = (TextView) findViewById(R.id.des_baojia_activity_pingtai_baojia_str);

    }

    /**
     * Fills the screen from one detail response. It exits early when there is no "data" object and
     * catches a JSONException from the parse, so a malformed body leaves the views as they were.
     * Sections are decided in order: route and car, the action button (chakan), the deposit,
     * insurance, the total, winning bidder, the two drivers, then photo and checklist links keyed
     * on stat.
     */
    private void json (String response){
        try {
            // The panel and its status line are reset on every pass because this method runs again
            // after the user rejects the platform quote, and the branch below may now choose not
            // to show them.
            pingtaibaojia.setVisibility(View.GONE);
            baojia_des.setVisibility(View.GONE);
            JSONObject jsonObject=new JSONObject(response);
            JSONObject data=jsonObject.optJSONObject("data");
            if (data==null){
                return;
            }
            // Replaces the field, so the handlers set up below and any later initData use the id
            // from this response.
            cid=data.optString("cid");
            no.setText("NO."+cid);
            time.setText(data.optString("atime"));
            go.setText(data.optString("frtext"));
            to.setText(data.optString("trtext"));
            String tid=data.optString("tid");
            // tid "1" shows the extra car info in the out/in row and hides the pickup time row;
            // any other value, including a missing one, hides the out/in row instead.
            if ("1".equals(tid)){
                outAndIn.setText(data.optString("cext_cinfo2"));
                findViewById(R.id.des_baojia_activity_gotime_group).setVisibility(View.GONE);
            }else {
                findViewById(R.id.des_baojia_activity_out_in_group).setVisibility(View.GONE);
            }
            String cext_new=data.optString("cext_new");
            // Only the string "1" counts as a new car; anything else, missing included, shows the
            // used car label.
            if ("1".equals(cext_new)){
                isNewCar.setText("新车");
            }else {
                isNewCar.setText("二手车");
            }
            carInfor.setText(data.optString("cext_cinfo"));
            price.setText(data.optString("esti")+" 万元");
            style.setText(data.optString("gttext"));
            goTime.setText(data.optString("stime"));
            arrTime.setText(data.optString("etime"));
            goName.setText(data.optString("puname")+"   "+data.optString("pmobile"));
            toName.setText(data.optString("guname")+"   "+data.optString("gmobile"));
            addres.setText(data.optString("taddr"));
            // Logistics amount, reused in the total and in the winning bidder's price. optInt
            // returns 0 when the key is missing, so the "not accepted" text shows for missing,
            // zero or negative values.
            final int amt=data.optInt("amt");
            if (amt<=0){
                wlBaojia.setText("未接受报价");
            }else {
                wlBaojia.setText("￥ "+amt);
            }
            // Marked final because the photo and checklist click handlers near the end send it on
            // as the "stat" extra.
            final int stat=data.optInt("stat");
            // stat 0 turns chakan into a red pay-deposit button; other values fall through to the
            // offer list or platform quote logic.
            if (stat==0){
                chakan.setText("现在支付订金");
                chakan.setTextColor(getResources().getColor(R.color.red));
                chakan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Requests an order id of kind "101" for this cid; the response body is
                        // passed to PayActivity unchanged as "oid".
                        MyUtils.getOid(DesBaoJiaActivity.this, "101", cid, new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                if (call != null) {//拒绝时(call为null)已提示etext
                                    MyUtils.titleToast(DesBaoJiaActivity.this,"网络异常，请稍候再试");
                                }
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                    Intent intent2=new Intent(DesBaoJiaActivity.this,PayActivity.class);
                                    intent2.putExtra("oid",response);
                                    startActivity(intent2);
                            }
                        });
                    }
                });
            }else {
                // Platform quote object; only used when bid is not 2.
                JSONObject paas = data.optJSONObject("paas");
                int bid=data.optInt("bid");
                // bid 2 means bidding is open to offers, so chakan opens OfferActivity for this
                // cid under the extra name "id".
                if (bid==2){
                    chakan.setText("查看报价列表");
                    chakan.setTextColor(getResources().getColor(R.color.blue));
                    chakan.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent1 = new Intent(DesBaoJiaActivity.this, OfferActivity.class);
                            intent1.putExtra("id", cid);
                            startActivity(intent1);
                        }
                    });
                }else {
                    // With no platform quote yet, chakan turns grey and is disabled, so it does
                    // nothing until a later load changes it.
                    if (paas == null) {
                        chakan.setText("等待平台报价");
                        chakan.setTextColor(getResources().getColor(R.color.grey));
                        chakan.setEnabled(false);
                    } else {
                        // The button is replaced by the quote panel, which shows the quoted amount
                        // as text straight from the response.
                        chakan.setVisibility(View.GONE);
                        pingtaibaojia.setVisibility(View.VISIBLE);
                        jiage.setText("平台报价：￥" + paas.optString("amt"));
                        int stat1 = paas.optInt("stat");
                        // Quote state 1 shows accept and reject buttons; 2 and 3 hide them and
                        // show a red or green status line instead. Any other value leaves the
                        // buttons as the layout set them.
                        if (stat1 == 1) {
                            jieshou.setVisibility(View.VISIBLE);
                            jujue.setVisibility(View.VISIBLE);
                            jieshou.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(DesBaoJiaActivity.this, BaoXianActivity.class);
                                    intent.putExtra("cid", cid);
                                    // Accepting goes through BaoXianActivity with request code
                                    // 110, passing the current cid.
                                    startActivityForResult(intent, 110);
                                }
                            });
                            jujue.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Rejecting posts cid to the reject endpoint with the same
                                    // ticket and random parameters initData uses; a ticket failure
                                    // aborts before the call.
                                    String ticket = null;
                                    try {
                                        ticket = MyUtils.getTicket(DesBaoJiaActivity.this);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        return;
                                    }
                                    //获取随机数
                                    Random random = new Random();
                                    int ran = random.nextInt();
                                    Map<String, String> params = new HashMap<>();
                                    params.put("ticket", ticket);
                                    params.put("random", ran + "");
                                    params.put("cid", cid);
                                    String url = "https://m.api.example/default/mine/consign.html?do=save_paas_reject";
                                    //调用接口
                                    MyUtils.getHttps(DesBaoJiaActivity.this, true, params, url, new StringCallback() {
                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                        }

                                        @Override
                                        public void onResponse(String response, int id) {
                                            try {
                                                // lastJson is given the success message for a
                                                // reject; if it throws a JSONException, initData
                                                // below is skipped and the screen is not reloaded.
                                                MyUtils.lastJson(DesBaoJiaActivity.this, response, "您已拒绝平台报价");
                                                // Reloading runs json again, which resets the panel
                                                // and redraws the quote as the new state (2, or
                                                // whatever the server now returns).
                                                initData();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                                }
                            });
                        }
                        if (stat1 == 2) {
                            jieshou.setVisibility(View.GONE);
                            jujue.setVisibility(View.GONE);
                            baojia_des.setVisibility(View.VISIBLE);
                            baojia_des.setText("已拒绝，待重新报价");
                            baojia_des.setTextColor(getResources().getColor(R.color.red));
                        }
                        if (stat1 == 3) {
                            jieshou.setVisibility(View.GONE);
                            jujue.setVisibility(View.GONE);
                            baojia_des.setVisibility(View.VISIBLE);
                            baojia_des.setText("已接受平台报价");
                            baojia_des.setTextColor(getResources().getColor(R.color.green));
                        }
                    }

                }
            }
            // The deposit row is hidden by default and shown only for tid 1 with bid 2. In that
            // case a nonzero stat shows a fixed 200.00 and sets dingjins to 200.
            View dingjing_view =findViewById(R.id.des_baojia_activity_dingjin_group);
            dingjing_view.setVisibility(View.GONE);
            if (data.optInt("tid")==1&&data.optInt("bid")==2){
                dingjing_view.setVisibility(View.VISIBLE);
                if (stat==0){
                    dingjin.setText("未支付");
                }else {
                    dingjin.setText("￥ 200.00");
                    dingjins=200;
                }
                // Reads the same "amt" as the earlier amt variable, so the two always agree.
                int amt1=data.optInt("amt");
                if (amt1<=0){
                    pice.setText("为接受报价");
                }else {
                    pice.setText(amt1+"");
                }
                // These writes are overwritten by the insurance block below whenever an "insure"
                // object exists, which resets both views from that object.
                JSONObject insure=data.optJSONObject("insure");
                if (insure==null){
                    baoxianPrice.setText("未接受报价");
                    pice.setText("未接受报价");
                }else {
                    if (insure.optInt("stat")==1){
                        baoxianPrice.setText("未支付保险费");
                        pice.setText("未支付保险费");
                    }else {
                        baoxianPrice.setText(insure.optString("amt"));
                        pice.setText(insure.optString("amt"));
                    }
                }
            }
            // Insurance amount counted in the total; it stays 0 when there is no insurance, and is
            // set back to 0 while the insurance is still unpaid.
            int s=0;
            JSONObject insure=data.optJSONObject("insure");
            // Either test hides the whole insurance section: no object under "insure", or a value
            // whose string form is "null".
            if (insure==null||"null".equals(data.optString("insure"))){
                baoxianGoup.setVisibility(View.GONE);
            }else {
                s=insure.optInt("amt");
                baoxianPrice.setText("￥ "+insure.optString("amt"));
                pice.setText("￥ "+insure.optString("amt"));
                name2.setText(insure.optString("puname"));
                phone2.setText(insure.optString("pmobile"));
                name3.setText(insure.optString("buname"));
                int stat1=insure.optInt("stat");
                // The pay button is hidden first and shown again only for insurance state 1, the
                // unpaid case.
                pay.setVisibility(View.GONE);
                if (stat1==1){
                    pay.setVisibility(View.VISIBLE);
                    s=0;
                    pice.setText("未支付保险费用");
                    pay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Same flow as the deposit button, but asks for an order id of kind
                            // "102"; errors are ignored here.
                            MyUtils.getOid(DesBaoJiaActivity.this, "102", cid, new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    Intent intent2=new Intent(DesBaoJiaActivity.this,PayActivity.class);
                                    intent2.putExtra("oid",response);
                                    startActivity(intent2);
                                }
                            });
                        }
                    });
                }
            }
            // Example: amt 1500, insurance amt 300 with a state other than 1, and dingjins 200
            // give "￥ 2000"; with insurance state 1, s is 0 and the total is "￥ 1700".
            sumPrice.setText("￥ "+(amt+s+dingjins));
            // Each of the three blocks below hides its section when the object is missing or reads
            // as "null", and otherwise fills it.
            JSONObject target=data.optJSONObject("target");
            if (target==null||"null".equals(data.optString("target"))){
                zhongbiaoGroup.setVisibility(View.GONE);
            }else {
                zhongbiao_name.setText(target.optString("uname"));
                zhongbiao_PHONE.setText(target.optString("mobile"));
                // The winning bidder's price reuses the logistics amount rather than a field of
                // "target".
                zhongbiao_price.setText("￥ "+amt);
            }
            JSONObject driver1=data.optJSONObject("driver1");
            if (driver1==null||"null".equals(data.optString("driver1"))){
                ticheGroup.setVisibility(View.GONE);
            }else {
                ticheGroup.setVisibility(View.VISIBLE);
                tiche_name.setText(driver1.optString("uname"));
                tiche_phone.setText(driver1.optString("mobile"));
                tiche_idcard.setText(driver1.optString("idcard"));
            }
            JSONObject driver2=data.optJSONObject("driver2");
            if (driver2==null||"null".equals(data.optString("driver2"))){
                chengyunGroup.setVisibility(View.GONE);
            }else {
                chengyunGroup.setVisibility(View.VISIBLE);
                chengyun_name.setText(driver2.optString("uname"));
                chengyun_phone.setText(driver2.optString("mobile"));
                chenyuan_carid.setText(driver2.optString("pnum"));
            }
            // Same value as stat. The photo and checklist links use thresholds on it: 301 and
            // 310–311 show grey waiting texts, and from 302 and 312 the links become clickable.
            final int sta=data.optInt("stat");
            if (sta==301){
                tiche_photo.setText("等待提车司机上传照片");
                tiche_photo.setTextColor(getResources().getColor(R.color.grey));
            }
            // Any value from 302 up makes the photo link clickable, 304 with a re-upload text. A
            // value of 312 or more also passes this test, so for example 312 sets both the photo
            // link and the checklist link.
            if (sta>=302){
                if (sta==304){
                    tiche_photo.setText("等待司机重新上传提车照片");
                    tiche_photo.setTextColor(getResources().getColor(R.color.blue));
                }else {
                    tiche_photo.setText("查看提车照片");
                    tiche_photo.setTextColor(getResources().getColor(R.color.blue));
                }
                JSONArray imgpack=data.optJSONArray("imgpack");
                final ArrayList<String> list=new ArrayList<String>();
                // A missing or non-array "imgpack" leaves the list empty, which the click handler
                // reports with a toast instead of opening the viewer.
                if (imgpack!=null){
                    for (int i=0;i<imgpack.length();i++){
                        list.add(""+imgpack.optString(i));
                    }
                }
                tiche_photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (list.size()<=0){
                            MyUtils.titleToast(DesBaoJiaActivity.this,"暂无图片，请稍候再试");
                        }else {
                            Intent intent1 = new Intent(DesBaoJiaActivity.this, TiChePhotoActivity.class);
                            intent1.putExtra("img",list);
                            intent1.putExtra("cid",cid);
                            intent1.putExtra("stat",stat);
                            startActivity(intent1);
                        }
                    }
                });
            }
            if (sta==310||sta==311){
                chengyun.setText("等待司机填写验车单");
                chengyun.setTextColor(getResources().getColor(R.color.grey));
            }
            // From 312 up the checklist opens YanCheDanActivity with cid and stat; 313 only
            // changes the label text.
            if (sta>=312){
                if (sta==313){
                    chengyun.setText("等待用户重新上传验车单");
                    chengyun.setTextColor(getResources().getColor(R.color.blue));
                }else {
                    chengyun.setText("查看电子验车单");
                    chengyun.setTextColor(getResources().getColor(R.color.blue));
                }
                chengyun.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent1=new Intent(DesBaoJiaActivity.this,YanCheDanActivity.class);
                        intent1.putExtra("cid",cid);
                        intent1.putExtra("stat",stat);
                        startActivity(intent1);
                    }
                });
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only delegates to the superclass; no request code, including 110 from the accept button,
     * triggers any work here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
