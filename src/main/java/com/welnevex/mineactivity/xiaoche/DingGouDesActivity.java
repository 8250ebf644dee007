/*
 * Shows one sale listing, fetched from the server by the sid passed in the Intent, and lets the
 * user act on it. initData requests the detail, and json fills the views, the order rows (maps)
 * and the carousel URLs (imgsUrl). json then posts message 101, so mHandler refreshes both
 * adapters and reveals the content layout that setMainUI hid. onClick routes the buttons to
 * report, share, edit, copy, pin, take-down, relist or delete. Take-down and relist clear maps and
 * call initData again, so the page is rebuilt from the server. One CountDownTimer field drives the
 * remaining-time text; it is cancelled before each replacement and in onDestroy.
 */
package com.welnevex.mineactivity.xiaoche;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.welnevex.GalleryActivity;
import com.welnevex.R;
import com.welnevex.ReportActivity;
import com.welnevex.base.BaseActivity;
import com.welnevex.fragment.addactivity.xiaochepublish.JingJiaActivity;
import com.welnevex.fragment.addactivity.xiaochepublish.PuTongActivity;
import com.welnevex.http.HttpUtils;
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
 * 订购详情   车商
 */
public class DingGouDesActivity extends BaseActivity implements View.OnClickListener{

    private ImageView back;//返回
    private ImageView zhuanfa;//转发
    private TextView jubao;//举报
    private RollPagerView mRollViewPager;
    private RelativeLayout roll_img;
    private TextView no;//编号：12345
    private TextView time;//刚刚，1分钟前
    private ImageView car_icon;//车标
    private TextView carname;//车名
    private TextView tejia_flag;//特价
    private TextView carInfor;//车信息
    private TextView outAndIn;//颜色
    private TextView carState;//车状态：全新，二手
    private TextView fapiaoType;//票种要求
    private TextView dingjin;//订金
    private TextView beizu;//备注
    private TextView shoujia;//售价
    private TextView chengyijin;//诚意金/保证金
    private TextView dinggouNum;//订购数量
    private TextView leaveTime;//倒计时
    private RelativeLayout xiajia;//摘取
    private TextView updata;//置顶
    private TextView copy;//复制信息
    private ListView listView;
    private LinearLayout waite;
    private TextView wait_str;
    private TextView waite_icon;

    private TestNormalAdapter adapter;
    /**
     * Order rows for mylistview, one map per entry of the detail's orders array, with keys oid,
     * uid, uname, cnt and mtime. json only appends to this list, so each reload path clears it
     * before calling initData.
     */
    private List<Map<String, String>> maps = new ArrayList<>();
    /**
     * Carousel image URLs in server order. json clears and refills this list, TestNormalAdapter
     * reads it by position, and a tapped page hands the whole list to GalleryActivity.
     */
    private List<String> imgsUrl = new ArrayList<>();
    private int i = 0;
    private MyAdapter myadapter;
    private MyListView mylistview;
    private TextView youhuijia;//优惠价
    private TextView quyu;//区域
    /**
     * Listing id from the launching Intent. It is sent with the detail request and used as the key
     * for report, share, edit, copy, pin and the status changes.
     */
    private String sid;
    private TextView chengyibtn;//诚意金
    /**
     * Value of the uid Intent extra, forwarded to ReportActivity as uid.
     */
    private String cheshangid;
    /**
     * The int extra role, kept as text; json hides bottom_line when it equals "1".
     */
    private String role;
    private LinearLayout bottom_line;
    private LinearLayout activity;
    private TextView edit;
    private TextView delete;
    private TextView shangjia;
    /**
     * Listing type from the detail response. "1" makes edit and copy open PuTongActivity and any
     * other value opens JingJiaActivity; "2" also relabels the deposit button as 保证金.
     */
    private String tid;
    /**
     * At most one timer runs at a time: setTime cancels the previous one before starting another,
     * and onDestroy cancels the last.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_ding_gou_des);
    }

    @Override
    protected void setMainUI() {
        // The views must be bound first, because the very next line already uses activity.
        findViewById();
        // The content stays hidden until json has filled it and mHandler has handled message 101.
        // If getTicket throws, the response lacks data, or parsing throws, the content is never
        // revealed.
        activity.setVisibility(View.GONE);
        Intent intent = getIntent();
        sid = intent.getStringExtra("sid");
        // getIntExtra returns 2 when the extra is absent, so role becomes "2" and bottom_line
        // stays visible.
        role = intent.getIntExtra("role", 2) + "";
        cheshangid = intent.getStringExtra("uid");
        myadapter = new MyAdapter();
        mylistview.setAdapter(myadapter);
        adapter = new TestNormalAdapter();
        // The carousel adapter reads imgsUrl, which is empty until json fills it, so the pager
        // starts with no pages.
        mRollViewPager.setAdapter(adapter);
        mRollViewPager.resume();
        setRollViewPager();
    }

    //发送消息
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // 101 is the only code handled. Both adapters re-read maps and imgsUrl, then the
                // filled layout becomes visible.
                case 101:
                    myadapter.notifyDataSetChanged();
                    adapter.notifyDataSetChanged();
                    activity.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };
    @Override
    protected void setListener() {
        // All ten clickable controls route to onClick. Views that json hides keep their listeners
        // but cannot be tapped while gone.
        back.setOnClickListener(this);
        xiajia.setOnClickListener(this);
        updata.setOnClickListener(this);
        copy.setOnClickListener(this);
        zhuanfa.setOnClickListener(this);
        jubao.setOnClickListener(this);
        chengyibtn.setOnClickListener(this);
        edit.setOnClickListener(this);
        delete.setOnClickListener(this);
        shangjia.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        initData();
    }
    private void findViewById() {
        activity = (LinearLayout) findViewById(R.id.des_dinggou_acticity);
        back = (ImageView) findViewById(R.id.des_dinggou_acticity_back);
        jubao = (TextView) findViewById(R.id.des_dinggou_acticity_jubao);
        zhuanfa = (ImageView) findViewById(R.id.des_dinggou_acticity_zhuanfa);
        mRollViewPager = (RollPagerView) findViewById(R.id.des_dinggou_acticity_roll_view_pager);//轮播
        no = (TextView) findViewById(R.id.des_dinggou_acticity_no);
        time = (TextView) findViewById(R.id.des_dinggou_acticity_time);//几分钟前刚刚
        car_icon = (ImageView) findViewById(R.id.des_dinggou_acticity_caricom);//车标
        carname = (TextView) findViewById(R.id.des_dinggou_acticity_carname);//布加迪轮胎
        tejia_flag = (TextView) findViewById(R.id.des_dinggou_acticity_tejia_flag);//特价
        carInfor = (TextView) findViewById(R.id.des_dinggou_acticity_carInfor);//2017款 3.0T ** MT长轮胎版
        outAndIn = (TextView) findViewById(R.id.des_dinggou_acticity_outAndIn);//黑色/黑色
        carState = (TextView) findViewById(R.id.des_dinggou_acticity_carStat);//全新车
        fapiaoType = (TextView) findViewById(R.id.des_dinggou_acticity_piaozhongyaoqiu);//增票
        dingjin = (TextView) findViewById(R.id.des_dinggou_acticity_dingjin);//1万元
        beizu = (TextView) findViewById(R.id.des_dinggou_acticity_beizu);//备注
        shoujia = (TextView) findViewById(R.id.des_dinggou_acticity_shoujia);//售价
        chengyijin = (TextView) findViewById(R.id.des_dinggou_acticity_chengyijin);//保证金￥6000元
        dinggouNum = (TextView) findViewById(R.id.des_dinggou_acticity_number);//已订 0 辆/ 共 7 辆
        xiajia = (RelativeLayout) findViewById(R.id.des_dinggou_acticity_shouchang);//摘取
        updata = (TextView) findViewById(R.id.des_dinggou_acticity_updata);//置顶
        copy = (TextView) findViewById(R.id.des_dinggou_acticity_copy);//新建
        mylistview = (MyListView) findViewById(R.id.des_dinggou_acticity_listview);//订购列表
        leaveTime = (TextView) findViewById(R.id.des_dinggou_acticity_leaveTime);
        roll_img = (RelativeLayout) findViewById(R.id.des_dinggou_acticity_roll_img);
        youhuijia = (TextView) findViewById(R.id.item_my_xiaoche_youhuijia);
        quyu = (TextView) findViewById(R.id.des_dinggou_acticity_quyu);//区域
        chengyibtn = (TextView) findViewById(R.id.des_dinggou_acticity_chengyi);//诚意金
        bottom_line = (LinearLayout) findViewById(R.id.des_dinggou_bottom_line);
        edit = (TextView) findViewById(R.id.des_dinggou_acticity_edit);//编辑
        delete = (TextView) findViewById(R.id.des_dinggou_acticity_delete);//删除
        shangjia = (TextView) findViewById(R.id.des_dinggou_acticity_shangjia);//上架

    }

    /**
     * Requests the listing detail for sid and passes the raw response to json. If getTicket
     * throws, nothing is requested. onError does nothing, so a failed request leaves the content
     * hidden.
     */
    private void initData() {
        String ticket = null;
        try {
             ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        int i = random.nextInt();
        String url = "https://m.2.carapp.example/default/mine/sell.json?do=detail";
        Map<String ,String> map = new HashMap<String,String>();
        map.put("ticket",ticket);
        // A new random integer goes into each request's parameter map alongside ticket and sid.
        map.put("random",""+i);
        map.put("sid",sid);
       MyUtils.getHttps(this,true,map,url, new StringCallback() {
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
     * Guide price as formatted by MyUtils.changeguideformat, kept so the 诚意金 button can pass it to
     * ChengYiActivity.
     */
    private String zhidaojia;
     /**
      * Parses the detail response top to bottom into the views, maps and imgsUrl, then sends
      * message 101. A JSONException (for example a missing cinfo1 or imgpack array) or a
      * NumberFormatException (a non-numeric bamt, mamt, wamt, guide or wmut) is caught and logged.
      * Either one skips every later step, including the message, so the content stays hidden.
      */
     private void json(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject data = jsonObject.optJSONObject("data");
            // A response without a data object closes the screen and shows a toast instead of
            // filling it.
            if (data==null){
                finish();
                Toast.makeText(getApplicationContext(), "数据异常,请稍候", Toast.LENGTH_SHORT).show();
            }else {
                // role "1" hides the bottom action bar. Other roles leave it as the layout defines
                // it.
                if (role.equals("1") ) {
                    bottom_line.setVisibility(View.GONE);
                }
                no.setText("编号: " + data.optString("skey"));
                time.setText(data.optString("ord"));
                String logo = data.optString("logo");
                // An empty logo string is passed to Picasso as null rather than as an empty path.
                // Load success and failure are both ignored.
                Picasso.with(this).load("".equals(logo) ? null : logo).into(car_icon, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {

                    }
                });//车标------------------------------------------
                String flag = data.optString("tid");
                tid = data.optString("tid");
                // tid "0" and "1" hide the tag and "2" shows 特价. Any other value leaves the tag as
                // the layout set it.
                if (flag.equals("0")) {//2：特价
                    tejia_flag.setVisibility(View.GONE);

                }else if (flag.equals("1")) {
                    tejia_flag.setVisibility(View.GONE);
                }else if (flag.equals("2")) {
                    flag = "特价";
                    tejia_flag.setText(flag);
                    tejia_flag.setVisibility(View.VISIBLE);
                }
                // direct == 1 overrides the tid choice: the same tag then reads 直营 and is shown,
                // even when tid is "2".
                if (data.optInt("direct")==1) {
                    flag = "直营";
                    tejia_flag.setText(flag);
                    tejia_flag.setVisibility(View.VISIBLE);
                }
                zhidaojia= MyUtils.changeguideformat(data.optString("guide"));
                JSONArray cinfo1 = data.getJSONArray("cinfo1");//车名
                StringBuffer carstr = new StringBuffer();
                // Only the last two entries are used. The second-to-last becomes carname, and the
                // last entry plus the guide price becomes carInfor. For ["a","b","c"], carname is
                // "b" and carInfor is "c  <guide> 万". With one entry carname is empty; with none,
                // carInfor keeps its layout text.
                for (int i = 0; i < cinfo1.length(); i++) {
                    if (i == cinfo1.length() - 1){
                        String style = cinfo1.getString(i);
                        String guide= style + "  " + MyUtils.changeguideformat(data.optString("guide"))+" 万";
                        carInfor.setText(guide);//款型---------------------
                    }else if (i == cinfo1.length() - 2) {
                        carstr.append(cinfo1.getString(i));
                    }
                }
                carname.setText(carstr.toString());
                String col = MyUtils.jsonstringtostring(data.optString("cinfo2"));
                outAndIn.setText(col);//外、内--------------------------------------
                carState.setText(data.optString("cstext"));//全新车------------------------
                fapiaoType.setText(data.optString("itext"));//增票----------------------------
                // bamt must parse as a number; an empty or missing value throws
                // NumberFormatException here. intValue truncates, so "5000.9" is shown as 5000.
                Double bamt = Double.parseDouble(data.optString("bamt"));
                int dians = (new Double(bamt.doubleValue())).intValue();
                dingjin.setText(dians + " 元（客户订购时需付定金）");//定金--------------------
                beizu.setText(data.optString("rmk"));//备注-----------------------------------------
                String val = MyUtils.changeguideformat(data.optString("wamt"));
                shoujia.setText( val +" 万");//售价----------------------------
                // The deposit button label depends only on tid: 保证金 for "2", 诚意金 for everything
                // else.
                if (data.optString("tid").equals("2")){
                    chengyibtn.setText("保证金");
                }else {
                    chengyibtn.setText("诚意金");
                }
                    Double mamt = Double.parseDouble(data.optString("mamt"));
                    int chengyi =(new Double(mamt.doubleValue())).intValue();
                    // A nonzero mamt is shown as text and the button is hidden. tid 1 and 2 choose
                    // the prefix; other tids leave chengyijin's text unchanged. Truncation happens
                    // first, so mamt "0.5" counts as zero. Example: mamt "6000.0" with tid 2 shows
                    // 保证金￥6000元.
                    if (chengyi != 0){
                        if (data.optInt("tid")==1){
                            chengyijin.setText("诚意金￥" + chengyi +"元");
                        }else if (data.optInt("tid")==2){
                            chengyijin.setText("保证金￥" + chengyi +"元");
                        }
                        chengyibtn.setVisibility(View.GONE);
                    }else {
                        chengyijin.setVisibility(View.GONE);
                        chengyibtn.setVisibility(View.VISIBLE);
                    }
                //诚意金--------------------------------------

                String sale = data.optString("sale");
                // sale and cnt are kept as raw response strings and shown as, for example, 已订 2 辆/
                // 共 7 辆.
                String cnt = data.optString("cnt");//已订车辆数/共多少辆车
                dinggouNum.setText("已订 " + sale+ " 辆/ 共 " + cnt + " 辆");
                // Equal text marks the listing sold out, and in that case no countdown starts.
                if (sale.equals(cnt) ) {//已订车辆数=购买数 已售罄
                    leaveTime.setText("已售罄");
                }else {
                    // lsec is the number of seconds left. -1 shows 未开始, 0 shows 已结束, and any other
                    // value starts setTime. A missing lsec reads as 0 through optLong, so it shows
                    // 已结束.
                    Long ticker = data.optLong("lsec");
                    if (ticker != -1l && ticker != 0) {
                        long lsec = ticker.longValue();
                        setTime(lsec);
                    }
                    if (ticker==-1l) {
                        leaveTime.setText("倒计时: 未开始");
                    }
                    if (ticker==0) {
                        leaveTime.setText("倒计时: 已结束");
                    }
                }

                // stat picks the action buttons. 10 leaves only copy. 90 leaves delete and relist
                // and also hides the deposit button. Any other stat shows edit, take-down, pin and
                // copy.
                if (data.optInt("stat") == 10 ){//新建
                    updata.setVisibility(View.GONE);
                    delete.setVisibility(View.GONE);
                    shangjia.setVisibility(View.GONE);
                    edit.setVisibility(View.GONE);
                    xiajia.setVisibility(View.GONE);
                    copy.setVisibility(View.VISIBLE);

                }else if (data.optInt("stat")==90){
                    edit.setVisibility(View.GONE);
                    xiajia.setVisibility(View.GONE);
                    updata.setVisibility(View.GONE);
                    copy.setVisibility(View.GONE);
                    chengyibtn.setVisibility(View.GONE);
                    delete.setVisibility(View.VISIBLE);
                    shangjia.setVisibility(View.VISIBLE);
                }else {//编辑/摘取 置顶 新建
                    edit.setVisibility(View.VISIBLE);
                    xiajia.setVisibility(View.VISIBLE);
                    updata.setVisibility(View.VISIBLE);
                    copy.setVisibility(View.VISIBLE);
                    delete.setVisibility(View.GONE);
                    shangjia.setVisibility(View.GONE);
                }
                String guide = MyUtils.changeguideformat(data.optString("guide"));// 指导价
                String fav="";
                String wunit = data.optString("wunit");
                // wunit "1" or empty compares wamt with guide in 万, and both must parse as numbers
                // here. wamt 25.5 with guide 28 gives 下 plus the formatted 2.5; wamt 30 gives 上
                // plus the formatted 2; equal values give 下0万.
                if (wunit.equals("1")||wunit.equals("")) {// 万元
                    double amt = Double.parseDouble(data.optString("wamt"));
                    double gud = Double.parseDouble(data.optString("guide"));
                    if (amt > gud) {
                        val=MyUtils.changeguideformat(""+(amt-gud));
                        fav = "上"+val+"万";
                    }
                    if (amt < gud) {
                        val=MyUtils.changeguideformat(""+(gud-amt));
                        fav = "下"+val+"万";
                    }
                    if (amt == gud) {
                        fav = "下0万";
                    }
                }
                // wunit "2" and "3" take the offset directly from wmut instead of computing it
                // from wamt and guide.
                if (wunit.equals("2")) {// 下降
                    fav = "下" +MyUtils.changeguideformat(data.optString("wmut"))+ "万";
                }
                if (wunit.equals("3")) {// 上升
                    fav = "上" + MyUtils.changeguideformat(data.optString("wmut"))+ "万";
                }
                // wunit "4" truncates wmut to whole points, so "3.7" gives 下3点.
                if (wunit.equals("4")) {// 下点
                    Double wmut = Double.parseDouble(data.optString("wmut"));
                    int shuliang = (new Double(wmut.doubleValue())).intValue();
                    fav = "下" + shuliang + "点";
                }
                // Shows the guide price followed by fav. When wunit matches none of the cases
                // above, fav stays empty and the text ends in 万/.
                youhuijia.setText(MyUtils.changeguideformat(data.optString("guide"))+ "万/" + fav);//指导价 上/下 top/bottom-----------------
                String area = MyUtils.AreaXuQiu(data.optString("area"));
                quyu.setText(area);//区域----------------------------
                // Each order becomes one row map appended to maps. This is why remove, shangjia
                // and updata clear maps before calling initData again.
                JSONArray orderarray = data.optJSONArray("orders");
                if (orderarray.length() == 0){
                }else {
                    for (int i = 0; i < orderarray.length(); i++) {
                        JSONObject order = orderarray.optJSONObject(i);
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("oid", order.optString("oid"));
                        map.put("uid", order.optString("uid"));
                        map.put("uname", order.optString("uname"));
                        map.put("cnt", order.optString("cnt"));
                        map.put("mtime", order.optString("mtime"));
                        maps.add(map);
                    }
                }
                JSONArray imgpack = data.getJSONArray("imgpack");
                // Cleared before refilling, so repeated loads do not duplicate carousel pages. An
                // empty imgpack hides the whole carousel area.
                imgsUrl.clear();
                if (imgpack.length() == 0){
                    roll_img.setVisibility(View.GONE);
                }else {
                    for (int i = 0; i < imgpack.length(); i++) {
                        String src = imgpack.getString(i);
                        imgsUrl.add(src);
                    }
                    roll_img.setVisibility(View.VISIBLE);
                }
                // Sent last, once maps and imgsUrl are final, so the adapters see complete data
                // when the handler runs.
                mHandler.sendEmptyMessage(101);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
    }
    //时间
    public void setTime(long time) {
        // Cancelling first keeps two timers from writing to leaveTime at once when the detail is
        // reloaded.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // time is in seconds and is converted to milliseconds, with one tick per second. For time
        // 90 the countdown runs from 90000 ms, and each tick formats millisUntilFinished with
        // MyUtils.fomatTime until onFinish prints 已结束.
        countDownTimer = new CountDownTimer(time * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                leaveTime.setText("倒计时: " + MyUtils.fomatTime(millisUntilFinished));
            }

            public void onFinish() {
                leaveTime.setText("倒计时: 已结束");
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so no tick updates leaveTime after the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
    *设置滚动
    */
    private void setRollViewPager(){
        mRollViewPager.pause();
        // 3000 ms between pages and 1500 ms per slide animation; the position dots are blue and
        // white.
        mRollViewPager.setPlayDelay(3000);
        mRollViewPager.setAnimationDurtion(1500);//滚动动画时长
        mRollViewPager.setHintView(new ColorPointHintView(this, Color.BLUE, Color.WHITE));//底部点的颜色
    }

    //点击事件
    @Override
    public void onClick(View v) {
        // Each case matches one of the views registered in setListener, chosen by its id.
        switch (v.getId()){
            case R.id.des_dinggou_acticity_back:
                finish();
                break;
            case R.id.des_dinggou_acticity_jubao://举报
                try {
                    String ticket = MyUtils.getTicket(this);
                    // A ticket of "," or an empty ticket leaves the switch without opening the
                    // report screen.
                    if (",".equals(ticket)){
                        break;
                    }
                    if (TextUtils.isEmpty(ticket)){
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // ReportActivity receives tid "2", this listing's sid as lid, and cheshangid as
                // uid.
                Intent i =new Intent(this, ReportActivity.class);
                i.putExtra("tid","2");
                i.putExtra("lid", "" + sid);
                i.putExtra("uid", cheshangid);
                startActivity(i);
                break;
            case R.id.des_dinggou_acticity_zhuanfa:
                // sid must be a decimal integer string here, or parseInt throws
                // NumberFormatException.
                MyUtils.showShare(this, 2, Integer.parseInt(sid));//分享
                break;
            case R.id.des_dinggou_acticity_delete:
                    delete(sid);
                break;
            case R.id.des_dinggou_acticity_shangjia:
                shangjia(sid,"1");
                break;
            case R.id.des_dinggou_acticity_edit:
                edit();
                break;
            case R.id.des_dinggou_acticity_shouchang:
                // Take-down asks for confirmation first, then calls remove with atv "2". 取消 only
                // closes the dialog.
                new AlertDialog.Builder(this).setTitle("提示")
                        .setMessage("此操作后用户将不能订购，下架后可在已下架列表进行上架，是否继续？")
                        .setPositiveButton("确定",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            remove(sid,"2");
                            }
                        }).setNegativeButton("取消",null)
                        .create().show();
            break;
            case R.id.des_dinggou_acticity_updata:
                updata(sid);
            break;
            case R.id.des_dinggou_acticity_copy://复制
                copy(sid,tid);
            break;
            case R.id.des_dinggou_acticity_chengyi://诚意金
                // ChengYiActivity gets carname followed by carInfor as the name, the color text
                // and the formatted guide price. These are read from views that json fills, so
                // before the load finishes they hold the layout's text.
                Intent intent = new Intent(this, ChengYiActivity.class);
                intent.putExtra("sid",sid);
                intent.putExtra("name",carname.getText().toString()+carInfor.getText().toString());
                intent.putExtra("color",outAndIn.getText().toString());
                intent.putExtra("guide",zhidaojia);
                startActivity(intent);
                break;
        }
    }

    /**
     * Fetches the listing data for copying and opens the matching publish screen with the raw
     * response as the json extra. tid "1" goes to PuTongActivity and anything else to
     * JingJiaActivity. An empty ticket, or a getTicket that throws, sends nothing; onError is
     * ignored.
     */
    private void copy(String sid, final String tid) {
        String ticket=null;
        try {
            ticket=MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (!TextUtils.isEmpty(ticket)) {
            Random r = new Random();
            String rand = "" + r.nextInt();
            Map<String, String> map2 = new HashMap<>();
            map2.put("random", rand);
            map2.put("ticket", ticket);
            map2.put("sid", sid);
            // The same ticket, sid and random values go into both the query string and map2, and
            // map2's digest from MyUtils.getMd5 is appended as sign. The sign is therefore
            // computed from exactly the values sent.
            String url =
                    "https://m.2.carapp.example/default/bss/sell.json?do=act&ticket=" + ticket + "&sid=" + sid + "&random=" + rand + "&sign=" + MyUtils.getMd5(map2);
            HttpUtils.getInstance().OLDOkhttpget(DingGouDesActivity.this, true, url, new StringCallback() {
                @Override
                public void onError(Call arg0, Exception arg1, int arg2) {

                }

                @Override
                public void onResponse(String response, int arg1) {
                    Intent intent;
                    // The response is forwarded without checking ecode.
                    if ("1".equals(tid)) {
                        intent = new Intent(DingGouDesActivity.this, PuTongActivity.class);
                    } else {
                        intent = new Intent(DingGouDesActivity.this, JingJiaActivity.class);
                    }
                    intent.putExtra("json", response);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Sends the pin request for fid, with the ticket in the URL and sid and random in the
     * parameter map. It shows 更新成功 when ecode is "0" and the server's etext otherwise.
     */
    private void updata(String fid) {
        Random random = new Random();
        int i = random.nextInt();
        Map<String ,String> map = new HashMap<>();
        map.put("random","" +i);
        map.put("sid",fid);
        String url = null;
        try {
            url = "https://m.2.carapp.example/default/mine/sell.json?do=save_first&ticket=" + MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        MyUtils.jSON(this,true,map,url,new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String ecode = jsonObject.optString("ecode");
                    if ("0".equals(ecode)){
                        Toast.makeText(DingGouDesActivity.this, "更新成功", Toast.LENGTH_SHORT).show();
                        return;
                    }else {
                        Toast.makeText(DingGouDesActivity.this, jsonObject.optString("etext"),Toast.LENGTH_SHORT).show();
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
                maps.clear();
                myadapter.notifyDataSetChanged();
                initData();
            }
        });
    }

    /**
     * Changes the listing status through save_atv using the given atv; onClick passes "2" for
     * take-down. After any response it toasts the result, clears maps and reloads the detail, so
     * the buttons and counts reflect the new state.
     */
    private void remove(final String sid, final String atv) {
        String url = null;
        try {
             url = "https://m.2.carapp.example/default/mine/sell.json?do=save_atv&ticket="+MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        int i = random.nextInt();
        Map<String ,String> map = new HashMap<>();
        map.put("sid",sid);
        map.put("atv",atv);
        map.put("random",""+i);
        MyUtils.jSON(this, true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String ecode = jsonObject.optString("ecode");
                    if ("0".equals(ecode)){
                        Toast.makeText(DingGouDesActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(DingGouDesActivity.this, jsonObject.optString("etext"), Toast.LENGTH_SHORT).show();
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
                // maps is cleared before initData because json appends order rows. Notifying first
                // empties the list while the reload is in flight.
                maps.clear();
                myadapter.notifyDataSetChanged();
                initData();
            }
        });
    }

    /**
     * Opens the publish screen for this sid, chosen by tid the same way as in copy. The screen
     * receives only sid, not the loaded detail.
     */
    private void edit() {
        if ("1".equals(tid)){
            Intent intent = new Intent(DingGouDesActivity.this, PuTongActivity.class);
            intent.putExtra("sid", sid);
            startActivity(intent);
        }else {
            Intent intent = new Intent(DingGouDesActivity.this, JingJiaActivity.class);
            intent.putExtra("sid", sid);
            startActivity(intent);
        }
    }

    /**
     * Deletes the listing after a confirmation dialog, sending sid and random with the ticket in
     * the URL.
     */
    private void delete(final String sid ) {
        new AlertDialog.Builder(this).setTitle("删除")
                .setMessage("您即将删除该条数据，是否继续？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Random random = new Random();
                        int rand = random.nextInt();
                        Map<String ,String> map = new HashMap<>();
                        map.put("random",""+rand);
                        map.put("sid",sid);
                        String url = null;
                        try {
                            url = "https://m.2.carapp.example/default/mine/sell.json?do=del&ticket="+MyUtils.getTicket(DingGouDesActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        MyUtils.jSON(DingGouDesActivity.this,true,map,url,new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String ecode = jsonObject.optString("ecode");
                                    if ("0".equals(ecode)){
                                        Toast.makeText(DingGouDesActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                                    }else {
                                        Toast.makeText(DingGouDesActivity.this,jsonObject.optString("etext"),Toast.LENGTH_SHORT).show();
                                    }
                                }catch (JSONException e){
                                    e.printStackTrace();
                                }
                            // Runs after every response, whether or not ecode was "0".
                            finish();
                            }
                        });
                    }
                }).setNegativeButton("取消",null)
                .create().show();
    }

    /**
     * Relists after confirmation through the same save_atv request as remove, here with atv "1"
     * from onClick. It then clears maps and reloads the detail the same way.
     */
    private void shangjia(final String sid,final String atv) {
        new AlertDialog.Builder(this).setTitle("上架")
                .setMessage("您即将执行上架操作，是否继续？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String url = null;
                        try {
                            url = "https://m.2.carapp.example/default/mine/sell.json?do=save_atv&ticket="+MyUtils.getTicket(DingGouDesActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        Random random = new Random();
                        int rand = random.nextInt();
                        Map<String ,String> map = new HashMap<>();
                        map.put("sid",sid);
                        map.put("atv",atv);
                        map.put("random",""+rand);
                        MyUtils.jSON(DingGouDesActivity.this, true, map, url, new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String ecode = jsonObject.optString("ecode");
                                    if ("0".equals(ecode)){
                                        Toast.makeText(DingGouDesActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                                    }else {
                                        Toast.makeText(DingGouDesActivity.this, jsonObject.optString("etext"), Toast.LENGTH_SHORT).show();
                                    }
                                }catch (JSONException e){
                                    e.printStackTrace();
                                }
                                maps.clear();
                                myadapter.notifyDataSetChanged();
                                initData();
                            }
                        });
                    }
                }).setNegativeButton("取消",null)
                .create().show();
    }

    private void save() {
        String url = null;
        try {
             url = "https://m.2.carapp.example/default/bss/sell.html?do=save_order_etype&ticket=" + MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        int i = random.nextInt();
        Map<String ,String> map = new HashMap<>();
        map.put("random",""+i);
        map.put("oid",sid);
        MyUtils.jSON(this, true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    MyUtils.lastJson(DingGouDesActivity.this,response,"保存成功");
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Holds the three row TextViews in the row's tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        public TextView name;
        public TextView time;
        public TextView count;
    }
    /**
     * Lists one row per entry of maps, showing the buyer name, time and ordered count.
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

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder vh;
            // Inflates item_price_fragment only when no recycled view is passed in; otherwise the
            // holder comes from the view's tag.
            if (view == null){
                view = LayoutInflater.from(DingGouDesActivity.this).inflate(R.layout.item_price_fragment,null);
                vh = new ViewHolder();
                view.setTag(vh);
                vh.name = (TextView) view.findViewById(R.id.item_price_fragment_name);
                vh.time = (TextView) view.findViewById(R.id.item_price_fragment_time);
                vh.count = (TextView) view.findViewById(R.id.item_price_fragment_count);
            }else {
                vh = (ViewHolder) view.getTag();
            }
            Map<String, String> map = maps.get(i);
            if (map==null){
                return null;
            }else {
                vh.name.setText(map.get("uname"));
                vh.time.setText(map.get("mtime"));
                String cnt = map.get("cnt");
                // cnt is shown as given, so "2" reads 订购2辆.
                vh.count.setText("订购" + cnt + "辆");
            }
            return view;
        }
    }
    /**
     * Builds one full-size, center-cropped carousel page for each URL in imgsUrl.
     */
    private class TestNormalAdapter extends StaticPagerAdapter {
        @Override
        public View getView(ViewGroup container, final int i) {
            ImageView view = new ImageView(container.getContext());
            // log_defout is shown while an image loads and when loading fails.
            Picasso.with(DingGouDesActivity.this).load(imgsUrl.get(i)).placeholder(
                    R.drawable.log_defout).error(R.drawable.log_defout).into(view,
                    new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {

                        }
                    });
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Tapping a page opens GalleryActivity with the full URL list and this page's index;
            // tapping the third image passes n = 2.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DingGouDesActivity.this, GalleryActivity.class);
                    intent.putExtra("list", (ArrayList) imgsUrl);
                    intent.putExtra("n",i);
                    startActivity(intent);
                }
            });
            return view;
        }
        @Override
        public int getCount() {
            // Read by the pager. The count changes only after json refills imgsUrl and message 101
            // calls notifyDataSetChanged.
            return imgsUrl.size();
        }
    }
}
