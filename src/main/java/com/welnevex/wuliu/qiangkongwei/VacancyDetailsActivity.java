/*
 * Shows one vacancy, chosen by the "fid" intent extra, and lets the viewer contact its publisher
 * or grab it. When the vacancy is the viewer's own, it lets them change its listing state instead.
 * setMainUI inflates the header and finds the views, setListener wires the clicks and attaches
 * that header to the RecyclerView adapter, and processLogic starts the detail request.
 * getLobbyDetail parses the reply with Gson and hands it to data(), which fills the header and
 * sets isshangjiaing. onClick reads that flag to route the owner's two buttons to upordown, delete
 * or update, each of which POSTs the fid and then reloads, broadcasts or closes.
 */
package com.welnevex.wuliu.qiangkongwei;

import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.GsonBuilder;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.loginactivity.PWDActivity;
import com.welnevex.utils.MyUtils;
import com.welnevex.utils.SPHelper;
import com.welnevex.utils.sharDialog;
import com.welnevex.view.CommonLoadingView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * des:空位详情
 */
public class VacancyDetailsActivity extends BaseActivity implements View.OnClickListener{

    private String uid;
    /**
     * Vacancy id from the launching intent. It is sent with every request and parsed as an int for
     * sharing, so it must be numeric when 分享 is tapped.
     */
    public String fid;
    private String phone;
    /**
     * Starts false. Decides whether the phone and message buttons open a dialer or messaging app
     * for phone, or show DialogButton5 instead.
     */
    private boolean isphone;
    private TextView tvPhone,tvSendMessage,tvAuthentication,tvCompany,tvUserName,tvEnd,tvStart,tvOrder,tvFabuTime,tvDaoTime,tvStime,tvAdr,tvTcar
            ,tvInsure,tvCar,tvCnt,tvAmt, tvRtext, tv_choice_start, tv_choice_end;
    private ImageView ivHead;
    private LinearLayout llBottomBar,llDglb,mine;
    private TextView tvQuote,tv_lasttime,tv_rmk;
    private CountDownTimer countDownTimer;
    private RecyclerView recyclerView;
    private CommonLoadingView loadingView;

    private SmartRefreshLayout refreshLayout;

    /**
     * Backing list for the order rows; the adapter is built on this same list instance.
     */
    private List<VacancyDetailBean.DataBean.OffersBean> list;
    private VacancyDetailsAdapter adapter;
    /**
     * Header inflated in setMainUI and added to the adapter in setListener. Most detail TextViews
     * live inside it, so they are found through view rather than through the activity.
     */
    private View view;
    private TextView tvGuanli, tv_gengxin,tv_xiajia;


    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_vacancy_details);
    }

    @Override
    protected void setMainUI() {
        ((TextView)findViewById(R.id.tv_title)).setText("空位详情");
        // getStringExtra returns null when the extra is missing, and that null then goes into
        // every request map.
        fid=getIntent().getStringExtra("fid");
        // Inflated with no parent so the adapter can take it as a header in setListener; its child
        // views are looked up here before that happens.
        view= LayoutInflater.from(this).inflate(R.layout.head_vacancy_details,null);
        //单号
        tvOrder=(TextView)view. findViewById(R.id.tv_order);
        //发布时间
        tvFabuTime=(TextView) view.findViewById(R.id.tv_fabu_time);
        //到单时间
        tvDaoTime=(TextView) view.findViewById(R.id.tv_dao_time);
        //始发地
        tvStart=(TextView)view. findViewById(R.id.tv_start);
        //目的地
        tvEnd=(TextView)view. findViewById(R.id.tv_end);
        //启运地
        tv_choice_start=(TextView)view. findViewById(R.id.tv_choice_start);
        //目的地
        tv_choice_end=(TextView)view. findViewById(R.id.tv_choice_end);
        //运输车型
        tvCar=(TextView)view. findViewById(R.id.tv_car);
        //剩余数量
        tvCnt=(TextView)view. findViewById(R.id.tv_cnt);
        //运费
        tvAmt=(TextView) view.findViewById(R.id.tv_amt);
        //保险
        tvInsure=(TextView)view. findViewById(R.id.tv_insure);
        //具体时间
        tv_lasttime=(TextView)view. findViewById(R.id.tv_lasttime);
        //备注
        tv_rmk=(TextView)view. findViewById(R.id.tv_rmk);
        //开始时间
        tvStime=(TextView)view. findViewById(R.id.tv_stime);
        //车型要求
        tvTcar=(TextView)view. findViewById(R.id.tv_tcar);
        //装货地点
        tvAdr=(TextView)view. findViewById(R.id.tv_adr);
        //用户头像
        ivHead=(ImageView)view. findViewById(R.id.iv_head);
        //用户名称
        tvUserName=(TextView)view. findViewById(R.id.tv_user_name);
        //用户公司
        tvCompany=(TextView)view. findViewById(R.id.tv_company);
        //用户认证
        tvAuthentication=(TextView) view.findViewById(R.id.tv_authentication);
        llDglb=( LinearLayout) view. findViewById(R.id.ll_dglb);
       //特殊说明
        tvRtext=( TextView) view.findViewById(R.id.tv_rtext);
        //我的空位管理
        tvGuanli = (TextView) findViewById(R.id.tv_guanli);

        tv_xiajia=(TextView) findViewById(R.id.tv_xiajia);
        tv_gengxin=(TextView) findViewById(R.id.tv_gengxin);
        llBottomBar=(LinearLayout) findViewById(R.id.ll_bottom_bar);
        mine=(LinearLayout) findViewById(R.id.mine);
        tvQuote=(TextView)findViewById(R.id.tv_quote);
        tvPhone=(TextView) findViewById(R.id.tv_phone);
        tvSendMessage=(TextView) findViewById(R.id.tv_send_message);
        loadingView=(CommonLoadingView) findViewById(R.id.loadingView);
        recyclerView=(RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout=(SmartRefreshLayout) findViewById(R.id.refreshLayout);

        //显示右边按钮
        TextView tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setText("分享");
        tv_right.setVisibility(View.VISIBLE);

    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_right).setOnClickListener(this);

        // rl_user sits inside the header, so it is found through view; clicks on it reach the
        // default branch of onClick.
        view.findViewById(R.id.rl_user).setOnClickListener(this);
        tvQuote.setOnClickListener(this);
        tvGuanli.setOnClickListener(this);
        tv_xiajia.setOnClickListener(this);
        tv_gengxin.setOnClickListener(this);
        tvPhone.setOnClickListener(this);
        tvSendMessage.setOnClickListener(this);
        list= new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter=new VacancyDetailsAdapter(R.layout.item_vacancy_details,list);
        // The header occupies adapter position 0, ahead of every order row from list.
        adapter.addHeaderView(view);
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void processLogic() {
        // Starts the first load; onActivityResult and the owner actions call getLobbyDetail again
        // to refresh the screen.
        getLobbyDetail();
    }

    @Override
    public void onClick(View v) {
        // Declared outside the switch so both contact branches can assign it.
        Window dialogWindow;
        switch (v.getId()){
            case R.id.tv_phone:
                if (isphone) { //是否有联系方式
                    // ACTION_DIAL opens the dialer with the number filled in and needs no call
                    // permission; the user still places the call.
                    intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    // The dialog's window is resized only after show(), once the dialog's onCreate
                    // has run. On a display 1080 px wide, the width becomes (int)(1080*0.85) = 918
                    // px.
                    DialogButton5 dialog = new DialogButton5(this);
                    dialog.show();
                    dialogWindow = dialog.getWindow();
                    dialogWindow.setGravity(Gravity.CENTER);
                    WindowManager m = getWindowManager();
                    Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
                    WindowManager.LayoutParams p = dialogWindow.getAttributes();  //获取对话框当前的参数值
                    p.width = (int) (d.getWidth() * 0.85); //宽度设置为屏幕的0.85
                    dialogWindow.setAttributes(p);
                }
                break;
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_send_message:  //发信息
                if (isphone) { //是否有联系方式
                    // A smsto: URI opens a messaging app addressed to phone, with an empty
                    // sms_body.
                    intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
                    intent.putExtra("sms_body", "");
                    startActivity(intent);

                } else {
                    DialogButton5 dialog = new DialogButton5(this);
                    dialog.show();
                    dialogWindow = dialog.getWindow();
                    dialogWindow.setGravity(Gravity.CENTER);
                    WindowManager m = getWindowManager();
                    Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
                    WindowManager.LayoutParams p = dialogWindow.getAttributes();  //获取对话框当前的参数值
                    p.width = (int) (d.getWidth() * 0.85); //宽度设置为屏幕的0.85
                    dialogWindow.setAttributes(p);
                }

                break;
            case R.id.tv_quote: //抢单
                // An empty uid opens PWDActivity with tag "1"; any other uid opens
                // VacancyOrderActivity for this fid.
                if (SPHelper.getuid().equals("")) {
                    intent = new Intent(this, PWDActivity.class);
                    intent.putExtra("tag","1");
                    startActivity(intent);
                } else {
                    intent = new Intent(this, VacancyOrderActivity.class);
                    intent.putExtra("fid",fid);
                    startActivity(intent);
                }
                break;
            // Labels come from data(). For stat "10", this button shows 下架 and tv_gengxin shows
            // 更新; for stat "20", they show 删除 and 上架. Each label therefore matches the branch
            // taken below.
            case R.id.tv_xiajia:
                // What this button does follows isshangjiaing: true sends atv "2", false calls
                // delete().
                if (isshangjiaing) {
                    upordown("2");
                } else {
                    delete();
                }
                break;
            case R.id.tv_gengxin:
                // true calls update(), false sends atv "1".
                if (isshangjiaing) {
                    update();
                } else {
                    upordown("1");
                }
                break;
            case R.id.tv_right: //分享
                // fid goes through Integer.parseInt, so a null or non-numeric fid throws
                // NumberFormatException here.
                sharDialog.sharInit(this,9,Integer.parseInt(fid));
                break;
            default:
                break;
        }
    }

    /**
     * Starts true, matching the stat "10" labels. data() changes it only for stat "10" or "20", so
     * any other stat keeps the previous value.
     */
    boolean isshangjiaing = true;
    private void getLobbyDetail(){
        params=new HashMap<>();
        params.put("fid",fid);
        // onError is empty, so a failed request leaves the header as it was; on success the whole
        // body goes to data().
        MyUtils.getHttps(VacancyDetailsActivity.this, true, params, "https://m.2.freight.example/v2/default/exp/free.json?do=detail",
                new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                    @Override
                    public void onResponse(String response, int id) {

                        // Gson maps the JSON into VacancyDetailBean; a body that is not valid JSON
                        // makes fromJson throw inside this callback.
                        VacancyDetailBean vacancyDetailsBean = new GsonBuilder().create().fromJson(response, VacancyDetailBean.class);
                        data(vacancyDetailsBean);

                    }
                });
    }

    //透传回来的字段进行绑定
    public void data(VacancyDetailBean vacancyDetailsBean){
        tvOrder.setText("编号："+vacancyDetailsBean.getData().getFkey());
        tvFabuTime.setText(vacancyDetailsBean.getData().getAtime());
        tvStart.setText(vacancyDetailsBean.getData().getFrtext());
        tvEnd.setText(vacancyDetailsBean.getData().getTrtext());
        //vacancyDetailsBean.getData().getCfrtext() 始发地
        tv_choice_start.setText(vacancyDetailsBean.getData().getCfrtext());
        //vacancyDetailsBean.getData().getCtrtext() 目的地
        tv_choice_end.setText(vacancyDetailsBean.getData().getCtrtext());
        // The count is wrapped in text; for example, cnt 3 shows as 剩余3个.
        tvCnt.setText("剩余"+vacancyDetailsBean.getData().getCnt()+"个");
        // amt is parsed with Double.parseDouble before formatting, so a null amount throws
        // NullPointerException and a non-numeric one throws NumberFormatException.
        tvAmt.setText(""+df.format(Double.parseDouble(vacancyDetailsBean.getData().getAmt())));
        // An empty or null rmk leaves tv_rmk with whatever text it already had.
        if(!TextUtils.isEmpty(vacancyDetailsBean.getData().getRmk()))
        tv_rmk.setText(vacancyDetailsBean.getData().getRmk());
        //保险
        MyUtils.setbaoxian(tvInsure,vacancyDetailsBean.getData().getInsure(),vacancyDetailsBean.getData().getIamt());
        // tcar maps 1, 2 and 3 to a vehicle type. Any other value leaves tvTcar unchanged, and a
        // null tcar throws on equals.
        if(vacancyDetailsBean.getData().getTcar().equals("1")){
            tvTcar.setText("半挂车");
        }else if(vacancyDetailsBean.getData().getTcar().equals("2")){
            tvTcar.setText("全挂车");
        }else if(vacancyDetailsBean.getData().getTcar().equals("3")){
            tvTcar.setText("救援车");
        }

        tvStime.setText(vacancyDetailsBean.getData().getStime());
        tv_lasttime.setText(vacancyDetailsBean.getData().getEtime());
        tvAdr.setText(vacancyDetailsBean.getData().getAdr());
        tvRtext.setText(vacancyDetailsBean.getData().getRtext());
        // 是否是自己发布的空位
        if(vacancyDetailsBean.getData().isIs_mine()){
            llBottomBar.setVisibility(View.GONE);
            mine.setVisibility(View.VISIBLE);
            if ("10".equals(vacancyDetailsBean.getData().getStat())) {
                isshangjiaing = true;
                tv_xiajia.setText("下架");
                tv_gengxin.setText("更新");
            } else if ("20".equals(vacancyDetailsBean.getData().getStat())) {
                isshangjiaing = false;
                tv_xiajia.setText("删除");
                tv_gengxin.setText("上架");
            }
        }else {
            llBottomBar.setVisibility(View.VISIBLE);
            mine.setVisibility(View.GONE);
            // For a vacancy that is not the viewer's own, tvGuanli is hidden as well.
            tvGuanli.setVisibility(View.GONE);
        }
    }


    /**
     * Renders the OffersBean rows shown below the header.
     */
    private class VacancyDetailsAdapter extends BaseQuickAdapter<VacancyDetailBean.DataBean.OffersBean,BaseViewHolder>{

        private VacancyDetailsAdapter(@LayoutRes int layoutResId, @Nullable List<VacancyDetailBean.DataBean.OffersBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder holder,  VacancyDetailBean.DataBean.OffersBean vacancyDetailsBean) {
            // Each row joins uname, 订购, cnt and 个空位; for example, uname "X" with cnt 2 gives
            // X订购2个空位. mtime goes to tv_time.
            holder.setText(R.id.tv_name,vacancyDetailsBean.getUname()+"订购"+vacancyDetailsBean.getCnt()+"个空位")
                    .setText(R.id.tv_time,vacancyDetailsBean.getMtime());

        }





    }

    //根据tid显示认证信息
    public void setAuthentication(int tid){
        // tid 200 and 300 hide the badge; the other listed codes set a short label and background.
        // Any tid not listed leaves the badge as it was.
        if(tid==200||tid==300){
            tvAuthentication.setVisibility(tvAuthentication.GONE);
        }else if(tid==201||tid==301){
            tvAuthentication.setText("认");
            tvAuthentication.setBackgroundResource(R.drawable.authentication_bg_ren);
        }else if(tid==202){
            tvAuthentication.setText("资");
            tvAuthentication.setBackgroundResource(R.drawable.authentication_bg_zi);
        }else if(tid==203){
            tvAuthentication.setText("展");
            tvAuthentication.setBackgroundResource(R.drawable.authentication_bg_zhan);
        }else if(tid==204){
            tvAuthentication.setText("4S");
            tvAuthentication.setBackgroundResource(R.drawable.authentication_bg_4s);
        }else if(tid==205){
            tvAuthentication.setText("贸");
            tvAuthentication.setBackgroundResource(R.drawable.authentication_bg_mao);
        }else if(tid==302){
            tvAuthentication.setText("个人司机");
            tvAuthentication.setBackgroundResource(R.drawable.authentication_bg_geren);
        }else if(tid==303){
            tvAuthentication.setText("公司物流");
            tvAuthentication.setBackgroundResource(R.drawable.authentication_bg_gongsi);

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    //返回刷新状态
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only for request code 100 with ecode "1"; "1".equals also handles a null ecode
        // without throwing.
        if (data != null) {
            if(requestCode==100){
                String ecode=data.getStringExtra("ecode");
                if("1".equals(ecode)){
                    getLobbyDetail();
                }
            }
        }

    }

    /**
     * Posts fid and atv to save_atv. The toast is chosen from atv alone; the reply body is not
     * read. The reload that follows lets data() switch the labels and the flag to the new stat.
     */
    private void upordown(final String atv) {
        Map<String, String> params = new HashMap<>();
        params.put("fid", fid);
        params.put("atv", atv);
        HttpUtils.getInstance().OkHttpPostTicket(false, "https://m.2.freight.example/v2/default/mine/free.json?do=save_atv", params, this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    if (atv.equals("1")) {
                        showToast("上架成功");
                    } else {
                        showToast("下架成功");
                    }
                    getLobbyDetail();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * Posts fid to del. On any reply it broadcasts the three VacancyManage actions and closes this
     * screen.
     */
    private void delete() {
        Map<String, String> params = new HashMap<>();
        params.put("fid", fid);
        HttpUtils.getInstance().OkHttpPostTicket(false, "https://m.2.freight.example/v2/default/mine/free.json?do=del", params, this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    System.out.println("删除成功");

                    // These action-only broadcasts reach whichever receivers registered these
                    // three names; all of them go out before finish() closes this screen.
                    Intent intent1 = new Intent("VacancyManageTwoFragment");
                    sendBroadcast(intent1);
                    Intent intent2 = new Intent("VacancyManageThreeFragment");
                    sendBroadcast(intent2);
                    Intent intent3 = new Intent("VacancyManageFourFragment");
                    sendBroadcast(intent3);

                    finish();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Posts fid to save_first. On any reply, it reloads this screen first and then sends the two
     * ConsignmentManage action broadcasts.
     */
    private void update() {
        Map<String, String> params = new HashMap<>();
        params.put("fid", fid);
        HttpUtils.getInstance().OkHttpPostTicket(false, "https://m.2.freight.example/v2/default/mine/free.json?do=save_first", params, this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    getLobbyDetail();
                    Intent intent2 = new Intent("ConsignmentManageThreeFragment");
                    sendBroadcast(intent2);
                    Intent intent1 = new Intent("ConsignmentManageOneFragment");
                    sendBroadcast(intent1);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

}
