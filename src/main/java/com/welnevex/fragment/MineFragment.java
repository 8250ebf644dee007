/*
 * Builds the signed-in user's "mine" page. On first becoming visible, and on each later resume,
 * login() sends a ticket, a random number and an MD5 signature to the profile endpoint. json()
 * parses the reply into a Person and caches its fields in the "user_person" preferences, then
 * posts to mHandler so initActivity() fills the header, verification icons and counters.
 * setCount() fetches the same endpoint a second time, only to size the quote and order badges.
 * onActivityCreated must bind views and listeners before any reply is drawn; taps go through one
 * onClick switch that mostly starts activities.
 */
package com.welnevex.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.GsonBuilder;
import com.jauker.widget.BadgeView;
import com.welnevex.Entity.Person;
import com.welnevex.R;
import com.welnevex.ServiceActivity;
import com.welnevex.base.BaseFragment;
import com.welnevex.diankuanfache.DianKuaiFaCheMainActivity;
import com.welnevex.mineactivity.CareManagerActivity;
import com.welnevex.mineactivity.CheShangActivity;
import com.welnevex.mineactivity.GZActivity;
import com.welnevex.mineactivity.HelpActivity;
import com.welnevex.mineactivity.MyXunCheActivity;
import com.welnevex.mineactivity.PersonActivity;
import com.welnevex.mineactivity.SZActivity;
import com.welnevex.mineactivity.ShouCangActivity;
import com.welnevex.mineactivity.XiaoCheManagerActivity;
import com.welnevex.mineactivity.YQActivity;
import com.welnevex.mineactivity.ddactivity.PurchCarActivity;
import com.welnevex.mineactivity.ddactivity.SellCarActivity;
import com.welnevex.mineactivity.qbactivity.JFActivity;
import com.welnevex.mineactivity.qbactivity.YHQActivity;
import com.welnevex.mineactivity.qiandai.MyPurseActivity;
import com.welnevex.mineactivity.renzheng.CompanyRZActivity;
import com.welnevex.mineactivity.renzheng.IndividualRZActivity;
import com.welnevex.mineactivity.renzheng.InquireCompanyActivity;
import com.welnevex.mineactivity.renzheng.JoinCompanyActivity;
import com.welnevex.mineactivity.xunche.MyQuoteActivity;
import com.welnevex.utils.CircleImageView;
import com.welnevex.utils.MyUtils;
import com.welnevex.utils.SPHelper;
import com.welnevex.wuliu.dingdanguanli.ReleaseConsignmentOrderActivity;
import com.welnevex.wuliu.tuoyunguanli.ConsignmentManageActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Profile endpoint that login() signs and requests; setCount() builds the same path inline
     * rather than reading this field.
     */
    private String url = "https://m.2.vehicle-app.example/default/mine/index.json";

    /**
     * Root inflated in onCreateView; findViewById() resolves every widget from it, so it must be
     * set before onActivityCreated runs.
     */
    private View view;
    private RelativeLayout mRelativeLayout;
    private LinearLayout mine_qd_manager, mine_cq_manager, mine_xc_manager, mine_cs_manager;
    private ImageView img_shi, img_qi;//实名认证,企业认证
    private TextView company_verf, identity;
    private TextView quotes_iv;//报价管理
    private TextView order_iv, mine_mc_manager_iv, mine_maic_manager_iv, mine_dk_manager_iv, mine_wl_manager_iv, tv_num_gz, tv_num_sc;
    private TextView persons;
    private TextView weishiming, setting;

    private TextView name;
    private TextView phone;
    private ImageView icon;
    private ImageView rightimageview;
    private LinearLayout mine_yq_manager, mine_yhq_manager, mine_jf_manager;//邀请好友,优惠券,积分
    private LinearLayout saler_contact, dingdan_manager, feedback, mine_xunc_manager, mine_bj_manager, mine_ty_manager;
    private LinearLayout cheliang_manager, salecar_manager, brand, source, checked, finadcar_manager;
    private LinearLayout mine_kf_manager; //客服(在线客服)
    private LinearLayout quotes, order, line_company_ver, mytask, line_weishiming, my_quotes;
    private LinearLayout care_manager, carray_manager, kefu;
    private LinearLayout mine_bz_manager;
    private ImageView two_dimensional_code;
    /**
     * Host activity captured in onCreateView; only the points-page intent uses it, and the other
     * intents call getActivity() directly.
     */
    Context context;
    private Intent intent;
    private static String TAG = "LoginActivity";
    /**
     * Stays null until the first reply with ecode 0 is parsed. The wallet click checks it so that
     * it cannot open before the profile has loaded.
     */
    private Person person;//从后台获取的人的信息
    /**
     * Both badges are created lazily by setCount() and reset to null in onCreateView, so a
     * recreated view gets fresh badges attached to its new TextViews.
     */
    private BadgeView badge;
    private BadgeView orderBadge;
    private String qrcode;
    /**
     * User type taken from the reply, or from the locally stored tid when the reply lacks one;
     * initActivity() passes it to MyUtils.setUserType.
     */
    private int tid;
    private String stamp;
    private String stamp1;
    /**
     * Numeric forms of the personal and company verification states, parsed in initActivity() to
     * pick the icon drawables.
     */
    private int istat, cstat;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Badges are cleared here because any earlier ones were attached to views from a previous
        // inflation.
        view = inflater.inflate(R.layout.fragment_mine_1, container, false);
        badge = null;
        orderBadge = null;
        context = getActivity();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The very first load comes from setUserVisibleHint; this branch only refreshes later, so
        // a resume before the page has been shown sends no request.
        if (mHasLoadedOnce) {
            login();
        }
    }

    /**
     * Guards the first load so that a repeated visible hint does not fire duplicate requests; once
     * set, onResume does the refreshing.
     */
    private boolean mHasLoadedOnce = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //判断是否正在前端显示，或者判断加载状态后进行相应事件
        if (isVisibleToUser && !mHasLoadedOnce) {
            mHasLoadedOnce = true;
            //加载数据
            login();
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up against the layout from onCreateView, and listeners can only be
        // attached once these lookups are done.
        findViewById();
        setListener();
    }

    //请求当前页面网络数据
    private void login() {
        // The badge request goes out first and independently, even when the ticket below turns out
        // to be empty or unreadable.
        setCount();
        String ticket = "";
        try {
            ticket = MyUtils.getTicket(getActivity());//获取ticket
        } catch (Exception e) {
            e.printStackTrace();
            // Without a ticket no signed request can be built, so the profile load is abandoned
            // and the page keeps its current contents.
            return;
        }
        if (!TextUtils.isEmpty(ticket)) {
            Random random = new SecureRandom();
            int rand = random.nextInt();
            // The signature covers exactly the two query values, ticket and random. The same map
            // is also passed to getHttps, so the query string and map must stay in step.
            Map<String, String> map = new HashMap<>();
            map.put("random", rand + "");
            map.put("ticket", ticket);
            // For example ticket "t1" and random 42 give url + "?ticket=t1&random=42&sign="
            // followed by the MD5 of the map.
            String path = url + "?ticket=" + ticket + "&random=" + rand + "&sign=" + MyUtils.getMd5(map);
            Log.e(TAG, "MineFragment path: " + url);
            MyUtils.getHttps(getActivity(), false, map, path, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Log.e(TAG, "*** MineFragment OkHttpUtils error ***");
                }

                @Override
                public void onResponse(String response, int id) {
                    Log.e(TAG, "MineFragment onResponse: " + response);
                    // A reply can arrive after the fragment is detached; json() needs the activity
                    // for SharedPreferences, so such late replies are dropped.
                    if (getActivity() == null) {
                        return;
                    }
                    json(response);
                }
            });
        }
    }

    private void json(String response) {
        try {
            JSONObject object = new JSONObject(response);
            String etext = object.optString("etext");
            // A missing ecode defaults to -1, so only an explicit 0 counts as success; any other
            // reply is silently ignored.
            if (object.optInt("ecode", -1) == 0) {
                JSONObject data = object.optJSONObject("data");
                person = new Person();
                // Gson fills Person by field names, including the counters and the istat/cstat
                // strings that initActivity() parses. The setters below then override the fields
                // whose JSON keys differ, such as uname and rtext.
                person = new GsonBuilder().create().fromJson(data.toString(), Person.class);
                person.setUid(data.optString("uid"));
                person.setHead(data.optString("head"));
                person.setName(data.optString("uname"));
                person.setPlace(data.optString("rtext"));
                person.setCoupon(data.optString("coupon"));
                person.setLbits(data.optString("lbits"));
                // Prefixing "0" lets an empty stored tid parse as 0 instead of throwing: ""
                // becomes "0", giving 0, and "5" becomes "05", giving 5. The fallback is computed
                // even when the reply carries tid.
                tid = data.optInt("tid", Integer.parseInt("0" + MyUtils.getTid(getActivity())));
                // Mirrors the profile into a private preferences file so that other screens can
                // read it without a new request.
                SharedPreferences sp = getActivity().getSharedPreferences("user_person", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                edit.putString("uid", data.optString("uid"));
                edit.putString("head", data.optString("head"));
                edit.putString("mobile", data.optString("mobile"));
                edit.putString("uname", data.optString("uname"));
                edit.putString("ttext", data.optString("ttext"));
                edit.putString("place", data.optString("rtext"));
                edit.putString("qrcode", data.optString("qrcode"));
                edit.putString("istat", data.optString("istat"));
                edit.putString("cstat", data.optString("cstat"));
                // commit() writes synchronously, so the preferences are up to date before the UI
                // refresh is posted.
                edit.commit();//提交修改
                // The message code is never read; any message to mHandler just runs
                // initActivity().
                mHandler.sendEmptyMessage(102);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Created without an explicit Looper, so it posts to the looper of the thread that constructs
     * the fragment and serializes UI updates behind the parse.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            initActivity();
        }
    };

    //初始化
    private void initActivity() {
        // Loads the avatar URL from the parsed profile into the header image through the project's
        // image helper.
        CircleImageView.getImg(getActivity(), person.getHead(), icon);//头像
        phone.setText("查看或编辑个人信息");//手机号
        if (person.getPlace().equals("") || person.getPlace().equals("null")) {
            name.setText(person.getName());
        } else {
            name.setText(person.getName());
        }

        MyUtils.setUserType(tid, identity);//设置用户类型
        // Both states must be numeric strings; Integer.parseInt throws on anything else.
        istat = Integer.parseInt(person.getIstat());
        cstat = Integer.parseInt(person.getCstat());
        // Values 1 and 2 show the same drawable and 3 shows another; any other value leaves the
        // icon from the layout unchanged.
        switch (istat) {
            case 1:
                img_shi.setImageResource(R.drawable.icon_smrzgc_my);
                break;
            case 2:
                img_shi.setImageResource(R.drawable.icon_smrzgc_my);
                break;
            case 3:
                img_shi.setImageResource(R.drawable.icon_smrze_my);
                break;
        }
        // Same mapping for the company state: 1 and 2 share one drawable, 3 has its own, and other
        // values change nothing.
        switch (cstat) {
            case 1:
                img_qi.setImageResource(R.drawable.icon_qyrzr_my);
                break;
            case 2:
                img_qi.setImageResource(R.drawable.icon_qyrzr_my);
                break;
            case 3:
                img_qi.setImageResource(R.drawable.icon_yqyrzg_my);
                break;
        }

        // The four section counters come from count1 to count4 of the Person filled by Gson.
        MyUtils.setconut(mine_mc_manager_iv, person.getCount1());
        MyUtils.setconut(mine_maic_manager_iv, person.getCount2());
        MyUtils.setconut(mine_dk_manager_iv, person.getCount3());
        MyUtils.setconut(mine_wl_manager_iv, person.getCount4());
        tv_num_gz.setText(person.getFcous());
        tv_num_sc.setText(person.getCollect());
    }

    //监听
    private void setListener() {
        // Every registered view except the settings text routes through this fragment's onClick,
        // so each view here needs a matching case there.
        mRelativeLayout.setOnClickListener(this);
        img_shi.setOnClickListener(this);
        img_qi.setOnClickListener(this);
        line_company_ver.setOnClickListener(this);
        line_weishiming.setOnClickListener(this);
        dingdan_manager.setOnClickListener(this);
        cheliang_manager.setOnClickListener(this);
        mine_xc_manager.setOnClickListener(this);
        mine_xunc_manager.setOnClickListener(this);//我的询车
        mine_bj_manager.setOnClickListener(this);//我的报价
        mine_ty_manager.setOnClickListener(this);//我的托运
        mine_cq_manager.setOnClickListener(this);
        mine_qd_manager.setOnClickListener(this);//钱袋
        mine_yhq_manager.setOnClickListener(this);//我的优惠券
        mine_yq_manager.setOnClickListener(this);//我的邀请
        mine_kf_manager.setOnClickListener(this);//客服
        my_quotes.setOnClickListener(this);
        mine_jf_manager.setOnClickListener(this);//积分管理
        feedback.setOnClickListener(this);
        saler_contact.setOnClickListener(this);
        mytask.setOnClickListener(this);
        // Settings has its own listener, so the onClick switch has no case for it.
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SZActivity.class);//设置
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Each case keys on the layout id, not on the field name. For example saler_contact is
        // bound to mine_cs_manager and feedback to mine_bz_manager.
        switch (v.getId()) {

            case R.id.mine_person: // 个人信息
                Intent intent_person = new Intent(getActivity(), PersonActivity.class);
                startActivity(intent_person);
                break;
            case R.id.mine_linearlayout_weishiming:
                intent = new Intent(getActivity(), ShouCangActivity.class);
                startActivity(intent);
                break;
            case R.id.mine_fragment_company_ver:
                startActivity(new Intent(getActivity(), GZActivity.class));
                break;
            case R.id.mine_dingdan_manager:
                //订单管理
                intent = new Intent(getActivity(), PurchCarActivity.class);
                startActivity(intent);
                break;
            case R.id.mine_quotes:
                intent = new Intent(getActivity(), ReleaseConsignmentOrderActivity.class);
                startActivity(intent);
                break;
            case R.id.mine_task:
                startActivity(new Intent(getActivity(), DianKuaiFaCheMainActivity.class));
                break;
            case R.id.mine_cheliang_manager:
                //订单管理
                Intent intent_cheliang = new Intent(getActivity(), SellCarActivity.class);
                startActivity(intent_cheliang);
                break;
            case R.id.mine_xc_manager:
                intent = new Intent(getActivity(), XiaoCheManagerActivity.class);
                startActivity(intent);
                break;
            case R.id.mine_xunc_manager://我的询车
                intent = new Intent(getActivity(), MyXunCheActivity.class);
                startActivity(intent);
                break;
            case R.id.mine_bj_manager://我的报价
                intent = new Intent(getActivity(), MyQuoteActivity.class);
                startActivity(intent);
                break;
            case R.id.mine_ty_manager://我的托运
                intent = new Intent(getActivity(), ConsignmentManageActivity.class);
                startActivity(intent);
                break;
            case R.id.mine_cq_manager:
                intent = new Intent(getActivity(), CareManagerActivity.class);
                startActivity(intent);
                break;
            case R.id.mine_qd_manager://钱袋
                intent = new Intent(getActivity(), MyPurseActivity.class);
                // Without a loaded profile the tap does nothing. The empty-string append turns a
                // null head into the text "null" rather than passing null.
                if (person != null) {
                    intent.putExtra("head", person.getHead() + "");
                    startActivity(intent);
                }
                break;
            case R.id.mine_jf_manager://积分
                startActivity(new Intent(context, JFActivity.class));
                break;
            case R.id.mine_yhq_manager://优惠券
                startActivity(new Intent(getActivity(), YHQActivity.class));
                break;
            case R.id.mine_cs_manager://车商名录
                // SPHelper.getTid() must hold a numeric string. Only a tid above 200 opens the
                // dealer directory; otherwise a toast asks the user to complete real-name
                // verification first.
                if (Integer.parseInt(SPHelper.getTid()) > 200) {
                    startActivity(new Intent(getActivity(), CheShangActivity.class));
                } else {
                    showToast("查看车商名录需要先实名认证");
                }
                break;
            case R.id.mine_yq_manager:// 邀请好友
                startActivity(new Intent(getActivity(), YQActivity.class));
                break;
            case R.id.mine_bz_manager: //帮助反馈
                startActivity(new Intent(getActivity(), HelpActivity.class));
                break;
            case R.id.mine_kf_manager://在线客服
                service();
                break;
            case R.id.img_shi:
                intent = new Intent(getActivity(), IndividualRZActivity.class);
                startActivity(intent);
                break;
            case R.id.img_qi:
                // Unlike the personal icon, the company icon does not open a fixed screen: it asks
                // the server first, and inquire_json() chooses the destination.
                inquire_send();
                break;
            default:
                break;
        }
    }

    // 需要公司认证的提示对话框
    private void showSuccessDialog() {
        // Confirming runs the same company-verification query as the company icon; the dialog
        // cannot be dismissed by touching outside it.
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle("提示");
        dialog.setMessage("团队管理操作，用户权限需要通过公司认证，请先进行公司认证！");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                inquire_send();
            }
        });
        dialog.setNegativeButton("取消", null);
        AlertDialog alertDialog = dialog.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    // 在线客服
    private void service() {
        Intent intent = new Intent(getActivity(), ServiceActivity.class);
        // Started through the host activity, so any result goes back to the activity and not to
        // this fragment's onActivityResult.
        getActivity().startActivity(intent);
    }

    //咨询发送请求
    private void inquire_send() {
        String ticket = "";
        try {
            ticket = MyUtils.getTicket(getContext()); // 获取ticket
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // An empty ticket sends nothing and shows nothing, so the tap has no visible effect.
        if (!TextUtils.isEmpty(ticket)) {
            Random random = new SecureRandom();
            int i = random.nextInt();
            Map<String, String> map = new HashMap<>();
            map.put("ticket", ticket);
            map.put("random", i + "");
            // This request carries ticket, random and an empty cname but no sign field. The true
            // flag passed to getHttps differs from login(), which passes false.
            map.put("cname", "");
            String url = "https://m.2.vehicle-app.example/default/mine/verify.json?do=company";
            MyUtils.getHttps(getActivity(), true, map, url, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // The error toast is skipped if the fragment has already been detached.
                    if (getActivity() != null) {
                        MyUtils.titleToast(getActivity(), "网络请求失败，请稍后重试");
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    inquire_json(response);
                }
            });
        }
    }

    private void inquire_json(String response) {
        try {
            JSONObject object = new JSONObject(response);
            JSONObject data = object.optJSONObject("data");
            // ecode is compared as text; optString turns a numeric 0 into "0", so both numeric and
            // string zero match.
            if (object.optString("ecode").equals("0")) {
                JSONObject companyobject = data.optJSONObject("company");
                // A missing company object means no company request has been made yet, so the user
                // goes to the company lookup screen.
                if (companyobject == null) {  //未填写过公司认证,进入未加入公司
                    Intent intent = new Intent(getActivity(), InquireCompanyActivity.class);
                    startActivity(intent);  // 进入未加入公司进行公司认证
                } else {
                    String manager = companyobject.optString("manager");
                    // optString turns a JSON null into the literal text "null", so both that text
                    // and an empty string count as having no manager.
                    if (!"null".equals(manager) && !"".equals(manager)) {  // 公司已有负责人,进入加入公司
                        Intent intent = new Intent(getActivity(), JoinCompanyActivity.class);
                        intent.putExtra("cname", "");
                        startActivity(intent);
                    } else {
                        // 其他情况进入公司认证
                        Intent intent = new Intent(getActivity(), CompanyRZActivity.class);
                        intent.putExtra("cname", "");
                        startActivity(intent);
                    }
                }
            } else {
                // On failure, the server's etext message is shown to the user as it stands.
                String etext = object.optString("etext");
                MyUtils.titleToast(getActivity(), etext);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void findViewById() {
        // Several fields declared above are never looked up here and stay null, so adding
        // listeners or text to them needs a lookup added here first.
        mRelativeLayout = (RelativeLayout) view.findViewById(R.id.mine_person);
        icon = (ImageView) view.findViewById(R.id.mine_fragment_headimg);
        name = (TextView) view.findViewById(R.id.mine_fragment_name);
        identity = (TextView) view.findViewById(R.id.mine_fragment_identity);
        phone = (TextView) view.findViewById(R.id.mine_fragment_phone);
        two_dimensional_code = (ImageView) view.findViewById(R.id.mine_fragment_two_dimensional_code);
        img_shi = (ImageView) view.findViewById(R.id.img_shi);
        img_qi = (ImageView) view.findViewById(R.id.img_qi);
        rightimageview = (ImageView) view.findViewById(R.id.mine_fragment_imageView3);
        line_weishiming = (LinearLayout) view.findViewById(R.id.mine_linearlayout_weishiming);
        weishiming = (TextView) view.findViewById(R.id.mine_weishiming);
        company_verf = (TextView) view.findViewById(R.id.mine_company_ver);
        line_company_ver = (LinearLayout) view.findViewById(R.id.mine_fragment_company_ver);
        my_quotes = (LinearLayout) view.findViewById(R.id.mine_quotes);
        saler_contact = (LinearLayout) view.findViewById(R.id.mine_cs_manager);
        mine_xc_manager = (LinearLayout) view.findViewById(R.id.mine_xc_manager);
        mine_xunc_manager = (LinearLayout) view.findViewById(R.id.mine_xunc_manager);//我的询车
        mine_bj_manager = (LinearLayout) view.findViewById(R.id.mine_bj_manager);//我的报价
        mine_ty_manager = (LinearLayout) view.findViewById(R.id.mine_ty_manager);//我的托运
        mine_cq_manager = (LinearLayout) view.findViewById(R.id.mine_cq_manager);
        mine_qd_manager = (LinearLayout) view.findViewById(R.id.mine_qd_manager);//钱袋
        mine_yhq_manager = (LinearLayout) view.findViewById(R.id.mine_yhq_manager);//优惠券
        mine_yq_manager = (LinearLayout) view.findViewById(R.id.mine_yq_manager);
        mine_kf_manager = (LinearLayout) view.findViewById(R.id.mine_kf_manager);//在线客服
        mine_jf_manager = (LinearLayout) view.findViewById(R.id.mine_jf_manager);//积分
        feedback = (LinearLayout) view.findViewById(R.id.mine_bz_manager);
        cheliang_manager = (LinearLayout) view.findViewById(R.id.mine_cheliang_manager); // 出售车辆管理
        mine_mc_manager_iv = (TextView) view.findViewById(R.id.mine_mc_manager_iv);
        mine_maic_manager_iv = (TextView) view.findViewById(R.id.mine_maic_manager_iv);
        mine_dk_manager_iv = (TextView) view.findViewById(R.id.mine_dk_manager_iv);
        mine_wl_manager_iv = (TextView) view.findViewById(R.id.mine_wl_manager_iv);
        tv_num_gz = (TextView) view.findViewById(R.id.tv_num_gz);
        tv_num_sc = (TextView) view.findViewById(R.id.tv_num_sc);
        order_iv = (TextView) view.findViewById(R.id.mine_dingdan_manager_iv);
        quotes_iv = (TextView) view.findViewById(R.id.mine_quotes_iv);
        mytask = (LinearLayout) view.findViewById(R.id.mine_task);
        dingdan_manager = (LinearLayout) view.findViewById(R.id.mine_dingdan_manager); // 我的订单
        setting = (TextView) view.findViewById(R.id.mine_setting); // 设置

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result that carries data and has request code 101 triggers a reload; other
        // results leave the page as it is.
        if (data != null) {
            if (requestCode == 101) {
                login();
            }
        }
    }

    //分享
    private void showShare() {
        // Initializes the share SDK on each call and then shows the one-key share sheet with fixed
        // title, text, comment and site values.
        ShareSDK.initSDK(getActivity());
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitleUrl("http://m.baidu.com");
        // text是分享文本，所有平台都需要这个字段
        oks.setText("我爱android");
        // url在微信、微博，Facebook等平台中使用
        oks.setUrl("http://m.baidu.com");
        // comment是我对这条分享的评论，仅在人人网和QQ空间使用
        oks.setComment("我喜欢编程，不爱bug");
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl("http://m.4399.com");
        // 启动分享GUI
        oks.show(getActivity());
    }


    /**************网络请求为了实现数字角标****************/
    private void setCount() {
        String ticket = "";
        try {
            ticket = MyUtils.getTicket(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unlike login(), a failed ticket read does not stop this request; it goes out with the
        // empty ticket.
        Random random = new SecureRandom();
        String rand = "" + random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("ticket", ticket);
        map.put("random", rand);
        String url = "https://m.2.vehicle-app.example/default/mine/index.json?ticket=" + ticket + "&random=" + rand + "&sign=" + MyUtils.getMd5(map);
        // Sent directly through OkHttpUtils instead of MyUtils.getHttps, and failures are ignored,
        // so the badges simply keep their last counts.
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {

                try {
                    JSONObject object = new JSONObject(response);
                    // optInt defaults to 0 here, so a reply without ecode is treated as success.
                    // json() instead defaults to -1 and ignores such replies.
                    if (object.optInt("ecode") == 0) {
                        // getJSONObject throws when data is absent, and the catch below swallows
                        // it, leaving both badges unchanged.
                        JSONObject data = object.getJSONObject("data");
                        int buys_cnt = data.optInt("buys_cnt");
                        int sales_cnt = data.optInt("sales_cnt");
                        int consign_cnt = data.optInt("consign_cnt");
                        int offer_cnt = data.optInt("offer_cnt");
                        data.optBoolean("coupon");

                        // A badge is created only once its count is non-zero. Once it exists it is
                        // updated on every reply, zero included: 3 offers first creates a badge
                        // showing 3, and a later 0 sets that same badge to 0.
                        if (badge == null && offer_cnt != 0) {
                            badge = new BadgeView(getActivity());
                            badge.setTargetView(quotes_iv);
                            badge.setBadgeGravity(Gravity.LEFT | Gravity.TOP);
                        }
                        if (badge != null) {
                            badge.setBadgeCount(offer_cnt);
                        }
                        // The order badge shows the sum of the three order counts. For example 2
                        // buys, 1 sale and 0 consignments give 3, so the badge is created on
                        // order_iv showing 3.
                        if (orderBadge == null && buys_cnt + sales_cnt + consign_cnt != 0) {
                            orderBadge = new BadgeView(getActivity());
                            orderBadge.setTargetView(order_iv);
                            orderBadge.setBadgeGravity(Gravity.LEFT | Gravity.TOP);
                        }
                        if (orderBadge != null) {
                            orderBadge.setBadgeCount(buys_cnt + sales_cnt + consign_cnt);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


}
