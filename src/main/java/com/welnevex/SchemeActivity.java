/*
 * Receives deep-link intents and turns their URI into a launch of an internal screen. onCreate
 * builds the path-to-class table and keeps the incoming intent. onStart sends http and https links
 * to BridgeWebViewActivity, looks up the URI path in mPathMap and fills the shared startIntent.
 * Most targets are launched at once with every query parameter copied as a string extra, while the
 * company-verification and two seller-info paths first ask the server which screen to show. Each
 * branch ends in finish(); launches go through the handler, which starts startIntent if set and
 * then closes this activity.
 */
package com.welnevex;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.welnevex.base.BaseActivity;
import com.welnevex.downlodepay.DownLodePayActivity;
import com.welnevex.fragment.addactivity.xiaoche.DesXiaocheActivity;
import com.welnevex.fragment.addactivity.xunche.DesJJXunCheActivity;
import com.welnevex.fragment.homefragment.XunCheActivity;
import com.welnevex.fragment.resouce.TeJiaCheActivity;
import com.welnevex.mineactivity.OrderLianXiRenActivity;
import com.welnevex.mineactivity.OrderXiaoQingYanCheActivity;
import com.welnevex.mineactivity.TeamManagerActivity;
import com.welnevex.mineactivity.attentionactivity.CarDealersInfoActivity;
import com.welnevex.mineactivity.qbactivity.OrderActivity;
import com.welnevex.mineactivity.qbactivity.TXDetailsActivity;
import com.welnevex.mineactivity.renzheng.CompanyRZActivity;
import com.welnevex.mineactivity.renzheng.IndividualRZActivity;
import com.welnevex.mineactivity.tcrecord.CheckInfoActivity;
import com.welnevex.mineactivity.teamManager.JoinTeamActivity;
import com.welnevex.mineactivity.xiaoche.DesXiaoCheActivity;
import com.welnevex.mineactivity.xiaoche.DingGouDesActivity;
import com.welnevex.mineactivity.xiaoche.SellerCarInforActivity;
import com.welnevex.mineactivity.xiaoche.SellerCheckInforActivity;
import com.welnevex.mineactivity.xunche.BaoJiaDesActivity;
import com.welnevex.mineactivity.xunche.DesXunCheActivity;
import com.welnevex.utils.MyUtils;
import com.welnevex.wuliu.dingdanguanli.ConsignmentOrderDetailsActivity;
import com.welnevex.wuliu.dingdanguanli.LobbyDetailActivity;
import com.welnevex.wuliu.dingdanguanli.SeeUserActivity;
import com.welnevex.wuliu.fabu.FaBuTuoYun_DuochexingActivity;
import com.welnevex.wuliu.qiangkongwei.VacancyHallActivity;
import com.welnevex.wuliu.tuoyunguanli.ConsignmentManageDetailsActivity;
import com.welnevex.wuliu.tuoyunguanli.ConsignmentManageOfferActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SchemeActivity extends BaseActivity {

    /**
     * Intent being prepared for the target screen, shared between onStart, the network callbacks
     * and the handler. Once it is non-null, onStart returns early, so a later restart of this
     * activity does not route the same link a second time.
     */
    Intent startIntent;

    /**
     * Incoming intent captured in onCreate; its data URI is the link that onStart routes.
     */
    private Intent mIntent;
    // url地址Scheme映射
    private Map<String, String> mPathMap;

    /**
     * Final step of every launch: whichever branch finished filling startIntent posts message 100
     * here, and the handler starts that intent if present and then closes this activity. The
     * message content is never read, and the handler is built with the looper of the thread that
     * creates the activity, so messages sent from the network callbacks are handled there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null != startIntent) {
                startActivity(startIntent);
            }
            finish();
        }
    };

    /**
     * The BaseActivity hooks are left empty; the routing work is done in onStart and the network
     * callbacks instead.
     */
    @Override
    protected void loadViewLayout() {

    }

    @Override
    protected void setMainUI(){

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The path table is built here, before onStart reads it, and the launching intent is kept
        // in mIntent for the same reason.
        super.onCreate(savedInstanceState);
        //初始化Scheme映射
        registerPathMap();
        mIntent = getIntent();
    }

    /**
     * Routes the link by its path only. For example, path /mine/find/detail with query id=5 maps
     * to BaoJiaDesActivity, which is started with a String extra id of "5". Host and query never
     * change which screen is chosen; only the scheme matters, and only for http and https.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // This early return stops a second onStart, for example while a server request is still
        // pending, from building and sending another intent.
        if (null != startIntent) {
            return;
        }
        //获取Scheme的路径地址
        Uri uri = mIntent.getData();

        //获取scheme
        String scheme = uri.getScheme();
        //获取路径
        String path = uri.getPath();
        //根据路径，获取相对应的内部Activity名称
        String activityName = mPathMap.get(path);
        Log.i("tag", path + "=================================path=======================activityName=============>" + scheme);
        // Web links skip the table and open in BridgeWebViewActivity, with the whole URI string
        // passed as the url extra.
        if ("http".equals(scheme) || "https".equals(scheme)) {
            Intent intent = new Intent(SchemeActivity.this, BridgeWebViewActivity.class);
            intent.putExtra("url", uri.toString());
            startActivity(intent);
            finish();
            return;
        }

        Log.i("tag", path + "========================================================activityName=============>" + activityName);

        //如果路径不存在，或者为空，则直接关闭界面
        if (TextUtils.isEmpty(activityName) || "null".equals(activityName)) {
            // A path missing from mPathMap gives null, so an unknown link just closes this
            // activity; the "null" comparison treats a literal null name the same way.
            finish();
        } else {
            startIntent = new Intent();
            //根据Activity名称，启动对应的页面
            if ("com.welnevex.MainActivity".equals(activityName)) {
                // MainActivity opens at page index 1, and CLEAR_TOP brings an existing
                // MainActivity to the front instead of stacking a new one. The class name itself
                // is set in the generic branch below.
                startIntent.putExtra("position", 1);//设置启动分页为第二页
                startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            if ("com.welnevex.mineactivity.attentionactivity.CarDealersInfoActivity".equals(activityName)) {
                // Dealer info always gets tid and lid of "0". If the link also carries tid or lid
                // query parameters, the copy loop below runs later and its putExtra calls replace
                // these values.
                startIntent.putExtra("tid", "0");
                startIntent.putExtra("lid", "0");
            }
            if ("com.welnevex.wuliu.qiangkongwei.VacancyHallActivity".equals(activityName)) {
            }
            Log.i("tag", "========1===================startIntent=============>");
            // Three paths need a server answer before the target is known. Company verification
            // goes through inquire_send, and the two seller-info paths go through getRole with
            // flag 1 or 2. These branches do not copy the query parameters; getRole passes on only
            // tid and lid.
            if ("com.welnevex.mineactivity.renzheng.CompanyRZActivity".equals(activityName)) {
                Log.i("tag", "=========2==================startIntent=============>");
                inquire_send(startIntent);
            } else if ("com.welnevex.mineactivity.xiaoche.SellerCarInforActivity".equals(activityName)) {
                getRole(startIntent, uri.getQueryParameter("tid"), uri.getQueryParameter("lid"), 1);
                Log.i("tag", "=========3==================startIntent=============>");

            } else if ("com.welnevex.mineactivity.xiaoche.SellerCheckInforActivity".equals(activityName)) {
                Log.i("tag", "=========4==================startIntent=============>");
                getRole(startIntent, uri.getQueryParameter("tid"), uri.getQueryParameter("lid"), 2);
            } else {
                Log.i("tag", "===========5================startIntent=============>");
                // Generic case: the class name from the table becomes the target, and every query
                // parameter is copied as a String extra. Targets therefore receive numbers as
                // text, for example "5" rather than 5.
                startIntent.setClassName(this, activityName);
                Set<String> sets = uri.getQueryParameterNames();
                for (String name : sets) {
                    Log.i("tag", name + "==========6=================startIntent=============>" + uri.getQueryParameter(name));
                    startIntent.putExtra(name, uri.getQueryParameter(name));
                }
                // The launch itself happens in the handler, which also finishes this activity.
                handler.sendEmptyMessage(100);
            }
        }
    }

    /**
     * Chooses between two company screens from the user's company record. It needs a ticket from
     * MyUtils.getTicket; if that throws or returns empty, the activity closes without launching.
     * The request sends the ticket, a random number and an empty cname through MyUtils.getHttps,
     * and the callback fills startIntent directly.
     */
    private void inquire_send(final Intent intente) {
        String ticket;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }
        if (!TextUtils.isEmpty(ticket)) {
            Random random = new Random();
            int randomNumber = random.nextInt();
            Map<String, String> map = new HashMap<>();
            map.put("ticket", ticket);
            map.put("random", randomNumber + "");
            map.put("cname", "");
            String url = "http://m.2.autotrade.example/default/mine/verify.json?do=company";
            MyUtils.getHttps(this, true, map, url, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // A network error closes the activity and launches nothing.
                    finish();
                }

                @Override
                public void onResponse(String json, int id) {
                    try {
                        JSONObject dataOb = new JSONObject(json);
                        // getJSONObject throws when data is absent, which lands in the catch below
                        // and closes the activity.
                        JSONObject data = dataOb.getJSONObject("data");
                        JSONObject company = data.optJSONObject("company");
                        // A missing company object and an empty manager both count as having no
                        // company, so the user goes to CompanyRZActivity. Any non-empty manager
                        // sends them to JoinCompanyActivity instead. Both routes set an empty
                        // cname extra.
                        String manager = company == null ? "" : company.optString("manager");

                        Log.i("tag", data + "==================>" + company);

                        if ("".equals(manager)) {
                            startIntent.setClassName(SchemeActivity.this, "com.welnevex.mineactivity.renzheng.CompanyRZActivity");
                            startIntent.putExtra("cname", "");
                        } else {
                            startIntent.setClassName(SchemeActivity.this, "com.welnevex.mineactivity.renzheng.JoinCompanyActivity");
                            startIntent.putExtra("cname", "");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        finish();
                        return;
                    }
                    handler.sendEmptyMessage(100);
                }
            });
        } else {
            finish();
        }
    }

    /**
     * Asks the server for the user's role and picks the seller or the other variant of the screen.
     * Flag 1 comes from /mine/bssdatum/act and chooses between SellerCarInforActivity and
     * WriteGiveCarInforActivity; flag 2 comes from /mine/bssdatum/see and chooses between
     * SellerCheckInforActivity and CheckCarInforActivity. Only role 1 picks the seller screen; a
     * missing role reads as 0 and picks the other one.
     */
    private void getRole(final Intent inte, final String tid, final String lid, final int flag) {
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }

        Random random = new Random();
        int randomNumber = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("tid", tid);
        map.put("lid", lid);
        map.put("ticket", ticket);
        map.put("random", randomNumber + "");
        // The query string repeats the four values placed in map, and sign is MyUtils.getMd5 over
        // that map. A parameter added to the URL but not to the map, or the reverse, would make
        // the two differ.
        String url = "http://m.2.autotrade.example/default/mine/bssdatum.json" + "?tid=" + tid + "&lid=" + lid + "&ticket=" + ticket + "&random=" + randomNumber + "&sign=" + MyUtils.getMd5(map);
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Any request failure closes the activity without a launch.
                finish();
            }

            @Override
            public void onResponse(String json, int id) {
                try {
                    JSONObject dataOb = new JSONObject(json);
                    JSONObject data = dataOb.getJSONObject("data");
                    int role = data.optInt("role");

                    if (flag == 1) {
                        if (role == 1) {
                            inte.setClassName(SchemeActivity.this, "com.welnevex.mineactivity.xiaoche.SellerCarInforActivity");
                        } else {
                            inte.setClassName(SchemeActivity.this, "com.welnevex.mineactivity.xunche.WriteGiveCarInforActivity");
                        }

                    }
                    if (flag == 2) {

                        if (role == 1) {
                            inte.setClassName(SchemeActivity.this, "com.welnevex.mineactivity.xiaoche.SellerCheckInforActivity");
                        } else {
                            inte.setClassName(SchemeActivity.this, "com.welnevex.mineactivity.xunche.CheckCarInforActivity");
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    finish();
                    return;
                }

                // tid and lid from the link are passed on whichever screen was chosen; each is
                // null if the link lacked it.
                inte.putExtra("tid", tid);
                inte.putExtra("lid", lid);
                handler.sendEmptyMessage(100);
            }
        });
    }

    /**
     * 注册路径scheme地址，当外部通过URL启动该Application时，会通过路径加载对应的内部Activity
     */
    private void registerPathMap() {
        // Keys must match Uri.getPath() exactly, so a trailing slash or a change of case misses.
        // Some entries lead to the class names that onStart compares as string literals:
        // MainActivity, CarDealersInfoActivity, CompanyRZActivity and the two seller-info screens.
        // Renaming or moving those classes changes what getName() returns, and the literal
        // comparisons would stop matching.
        mPathMap = new HashMap<>();
        mPathMap.put("/bss/find", XunCheActivity.class.getName());
        mPathMap.put("/bss/find/detail", DesJJXunCheActivity.class.getName());

        mPathMap.put("/bss/sell", TeJiaCheActivity.class.getName());
        mPathMap.put("/bss/sell/detail", DesXiaocheActivity.class.getName());

        mPathMap.put("/bss/crowd", MainActivity.class.getName());
        mPathMap.put("/bss/crowd/detail", CareDetailsActivity.class.getName());
        mPathMap.put("/user/info", CarDealersInfoActivity.class.getName());

        mPathMap.put("/mine/find/detail", BaoJiaDesActivity.class.getName());
        mPathMap.put("/mine/sell/detail", DingGouDesActivity.class.getName());

        mPathMap.put("/mine/find/order/detail", DesXunCheActivity.class.getName());
        mPathMap.put("/mine/sell/order/detail", DesXiaoCheActivity.class.getName());
        mPathMap.put("/mine/bssdatum/act", SellerCarInforActivity.class.getName());
        mPathMap.put("/mine/bssdatum/see", SellerCheckInforActivity.class.getName());
        mPathMap.put("/mine/extract/act", CheckInfoActivity.class.getName());
        mPathMap.put("/mine/verify/identity", IndividualRZActivity.class.getName());
        mPathMap.put("/mine/verify/company", CompanyRZActivity.class.getName());
        mPathMap.put("/mine/cash/detail", TXDetailsActivity.class.getName());
        mPathMap.put("/mine/account", OrderActivity.class.getName());
        mPathMap.put("/mine/company", TeamManagerActivity.class.getName());
        mPathMap.put("/mine/company/apply", JoinTeamActivity.class.getName());
        mPathMap.put("/odr/account/offline", DownLodePayActivity.class.getName());
        mPathMap.put("/inc/union/act", JoinCooperationActivity.class.getName());


        mPathMap.put("/exp/free", VacancyHallActivity.class.getName());
        mPathMap.put("/exp/carry/save", FaBuTuoYun_DuochexingActivity.class.getName());

        mPathMap.put("/mine/carry/detail", ConsignmentManageDetailsActivity.class.getName());
        mPathMap.put("/mine/carry/offers", ConsignmentManageOfferActivity.class.getName());
        mPathMap.put("/mine/carry/older/detail", ConsignmentOrderDetailsActivity.class.getName());
        mPathMap.put("/mine/expdatum/user/vcar/list", OrderXiaoQingYanCheActivity.class.getName());
        mPathMap.put("/mine/carry/user/order/detail/fet", OrderLianXiRenActivity.class.getName());
        mPathMap.put("/exp/carry/detail", LobbyDetailActivity.class.getName());


    }
}
