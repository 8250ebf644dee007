/*
 * Shows one consignment for quoting. The "cid" extra picks the record, getLobbyDetail fetches it,
 * and data() fills the screen, starts the bidding countdown and passes the caller's own offer, if
 * there is one, to myOffer. setMainUI must bind the view fields before setListener registers
 * clicks and before data() writes to them. onClick sends each tap by view id to sharing, the
 * user's profile, dialing or texting, collecting, reporting, the offer lists, stopping the
 * consignment or quoting. Quoting runs offerInit, then a popup, then saveOffer, which reloads the
 * detail. params, gson, intent and df are inherited fields, and getLobbyDetail, addCollection,
 * removeCollection, offerInit and saveOffer each put a fresh map into params before sending.
 */
package com.welnevex.wuliu.dingdanguanli;

import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevex.Entity.AddCarInFo;
import com.welnevex.Entity.LobbyDetailBean;
import com.welnevex.R;
import com.welnevex.adapter.Adapter_chengyun_cheliangxinxi;
import com.welnevex.base.BaseActivity;
import com.welnevex.http.HttpData;
import com.welnevex.http.HttpUtils;
import com.welnevex.utils.CustomToast;
import com.welnevex.utils.MyUtils;
import com.welnevex.utils.dialog.DialogManager;
import com.welnevex.utils.sharDialog;
import com.welnevex.view.MyListView;
import com.welnevex.wuliu.qiangkongwei.DialogButton5;
import com.welnevex.wuliu.qiangkongwei.TimeUtils;
import com.welnevex.wuliu.tuoyunguanli.ConsignmentManageOfferActivity;
import com.zhy.http.okhttp.callback.StringCallback;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 托运详情
 */

public class LobbyDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Title-bar right button. setMainUI labels it 分享 and shows it, and onClick sends its tap to
     * sharing.
     */
    private TextView tvRight;
    private ImageView ivHead;
    private TextView tvUserName;
    private LinearLayout llMyPrice;
    private TextView tvMyPrice;
    private ScrollView sv;
    private TextView tvOrder;
    private TextView tvFabuTime;
    private TextView tvStart;
    private TextView tvEnd;
    private TextView tvTime;

    /**
     * Consignment id from the launching Intent's "cid" extra. Every request here sends it, and the
     * share tap parses it with Integer.parseInt, so a non-numeric id throws there.
     */
    public String cid;
    private TextView tvLobbyStatus;
    private TextView tvCarColor;
    private TextView tvCarCount;
    private TextView tvCarPrice;
    private TextView tvDesc;
    private LinearLayout llCarDetail;
    private TextView tvBrandModels;
    private TextView tvDaoTime;
    private TextView tvCanclePrice;
    private ImageView ivIconCancel;
    private TextView tvUpdataPrice;
    private LinearLayout llBottomBar;
    private TextView tvType;
    private TextView tvAddressQu;
    private TextView tvAddressJiao;
    private LinearLayout llAddressQu, llAddressJiao;
    private LinearLayout llCarColor;
    private LinearLayout ly_mine;
    private TextView tvAuthentication;
    private TextView tv_quxiao_baojia, tv_stat, jujueyuanyin;
    private TextView tv_cnt, tv_name_tuo, tv_name_ti;
    private TextView tvQuote, tv_zc_time_key, tv_stext, tv_fuwu, tv_fuwu_song, tv_esti;
    private TextView isOpen, tv_baojia_renshu, tv_baojia_xiangqing;
    private TextView tvCompany;
    private TextView tvSendMessage;
    private TextView tvPhone;
    /**
     * Id of the consignment's user. data() sets it only when the detail carries a user, so
     * otherwise it stays null and SeeUserActivity gets a null "uid" extra.
     */
    private String uid;
    private String gaddr = "";
    private String eaddr = "";
    private TextView tvTransportTools;
    private TextView tvGtext;
    private TextView tvEtext;
    private TextView tvZong;
    private TextView tvCollection;
    private LinearLayout llIsopen;
    private String phone;
    private TextView tvtcTimeKey;
    /**
     * Raw insured value string from the server, "0" until the first load. data() puts the
     * formatted form in tv_esti, and myOffer reads that text.
     */
    String esti = "0";
    private TextView tv_choice_start, tv_choice_end;
    private TextView tvIshyx;
    private TextView tvZcddKey, tvZcddValue, tvXcddKey, tvXcddValue,tv_quxiao_tuoyun;
    /**
     * Bidding countdown. data() cancels any earlier timer before it starts a new one, so repeated
     * loads never leave two timers writing tvDaoTime. onDestroy cancels the current one.
     */
    private CountDownTimer countDownTimer;
    /**
     * data() first sets the consignment's oid, then myOffer replaces it with the caller's own
     * offer id when an offer exists.
     */
    private String oid;
    private TextView tv_chakan_baojia;
    private LinearLayout ly_jubao;
    private LinearLayout ly_jbsc;
    private LinearLayout ly_chengliang;
    private LinearLayout ly_chengliang_shouqi;
    private LinearLayout ly_tuoyun_shouqi;
    private LinearLayout ly_tuoyun;
    /**
     * Numbers for the 托 and 提 name taps. An empty number makes that tap do nothing.
     */
    String phone_tuo = "";
    String phone_ti = "";
    private String cnt;
    /**
     * Gates the dial and SMS taps: when true they act on phone, and when false they show
     * DialogButton5 instead.
     */
    private boolean isphone;
    /**
     * 1 means not collected and 2 means collected. data() seeds it from is_collected, and the
     * collection tap reads it to choose between adding and removing.
     */
    private int tagCollection;
    private LinearLayout ly_baojia;
    private String gtype;
    private double amt;
    private MyListView lv;


    @Override
    protected void loadViewLayout() {
        // Inflates the layout whose ids setMainUI looks up; those lookups return null until this
        // has run.
        setContentView(R.layout.activity_lobby_detail);
    }

    @Override
    protected void setMainUI() {
        // A missing extra leaves cid null.
        cid = getIntent().getStringExtra("cid");
        System.out.println("cid--->" + cid);
        TextView title = (TextView) this.findViewById(R.id.tv_title);
        // The title reads 报价详情, and the right-hand title button becomes the share action.
        title.setText("报价详情");
        tvRight = (TextView) this.findViewById(R.id.tv_right);
        tvRight.setText("分享");
        tvRight.setVisibility(View.VISIBLE);

        sv = (ScrollView) findViewById(R.id.sv);
        // Starts the detail at the top of the scroll view.
        sv.smoothScrollTo(0, 0);
        tvOrder = (TextView) findViewById(R.id.tv_order);
        tvFabuTime = (TextView) findViewById(R.id.tv_fabu_time);
        tvStart = (TextView) findViewById(R.id.tv_start);
        tvEnd = (TextView) findViewById(R.id.tv_end);

        tv_choice_start = (TextView) findViewById(R.id.tv_choice_start);
        tv_choice_end = (TextView) findViewById(R.id.tv_choice_end);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvLobbyStatus = (TextView) findViewById(R.id.tv_lobby_status);
        tvCarColor = (TextView) findViewById(R.id.tv_car_color);
        tvCarCount = (TextView) findViewById(R.id.tv_car_count);
        tvCarPrice = (TextView) findViewById(R.id.tv_car_price);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        llCarDetail = (LinearLayout) findViewById(R.id.ll_car_detail);
        tvBrandModels = (TextView) findViewById(R.id.tv_brand_models);
        tvDaoTime = (TextView) findViewById(R.id.tv_dao_time);
        ivHead = (ImageView) findViewById(R.id.iv_head);
        tvUserName = (TextView) findViewById(R.id.tv_user_name);
        tvMyPrice = (TextView) findViewById(R.id.tv_my_price);
        llMyPrice = (LinearLayout) findViewById(R.id.ll_my_price);
        llBottomBar = (LinearLayout) findViewById(R.id.ll_bottom_bar);
        tvType = (TextView) findViewById(R.id.tv_type);
        tvAddressQu = (TextView) findViewById(R.id.tv_address_qu);
        tvAddressJiao = (TextView) findViewById(R.id.tv_address_jiao);
        tv_fuwu = (TextView) findViewById(R.id.tv_fuwu);
        tv_fuwu_song = (TextView) findViewById(R.id.tv_fuwu_song);
        tv_esti = (TextView) findViewById(R.id.tv_esti);
        llAddressQu = (LinearLayout) findViewById(R.id.ll_addres_qu);
        llAddressJiao = (LinearLayout) findViewById(R.id.ll_address_jiao);
        llCarColor = (LinearLayout) findViewById(R.id.ll_car_color);
        ly_mine = (LinearLayout) findViewById(R.id.ly_mine);
        tvAuthentication = (TextView) findViewById(R.id.tv_authentication);
        tv_quxiao_baojia = (TextView) findViewById(R.id.tv_quxiao_baojia);
        tv_stat = (TextView) findViewById(R.id.tv_stat);
        jujueyuanyin = (TextView) findViewById(R.id.jujueyuanyin);
        tv_cnt = (TextView) findViewById(R.id.tv_cnt);
        tv_name_tuo = (TextView) findViewById(R.id.tv_name_tuo);
        tv_name_ti = (TextView) findViewById(R.id.tv_name_ti);

        tvQuote = (TextView) findViewById(R.id.tv_quote);
        isOpen = (TextView) findViewById(R.id.tv_isopen);
        tv_baojia_renshu = (TextView) findViewById(R.id.tv_baojia_renshu);
        tv_baojia_xiangqing = (TextView) findViewById(R.id.tv_baojia_xiangqing);
        tvCompany = (TextView) findViewById(R.id.tv_company);
        tvSendMessage = (TextView) findViewById(R.id.tv_send_message);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvCanclePrice = (TextView) findViewById(R.id.tv_cancle_price);
        ivIconCancel = (ImageView) findViewById(R.id.iv_icon_cancel);
        tvUpdataPrice = (TextView) findViewById(R.id.tv_updata_price);
        tvTransportTools = (TextView) findViewById(R.id.tv_transport_tools);
        tvGtext = (TextView) findViewById(R.id.tv_gtext);
        tvEtext = (TextView) findViewById(R.id.tv_etext);
        tvZong = (TextView) findViewById(R.id.tv_zong);
        tvCollection = (TextView) findViewById(R.id.tv_collection);
        llIsopen = (LinearLayout) findViewById(R.id.ll_isopen);
        tvtcTimeKey = (TextView) findViewById(R.id.tv_tc_time_key);
        tv_zc_time_key = (TextView) findViewById(R.id.tv_zc_time_key);
        tv_stext = (TextView) findViewById(R.id.tv_stext);
        tvIshyx = (TextView) findViewById(R.id.tv_ishyx);
        tvZcddKey = (TextView) findViewById(R.id.tv_zcdd_key);
        tvZcddValue = (TextView) findViewById(R.id.tv_zcdd_value);
        tvXcddKey = (TextView) findViewById(R.id.tv_xcdd_key);
        tvXcddValue = (TextView) findViewById(R.id.tv_xcdd_value);
        tv_quxiao_tuoyun = (TextView) findViewById(R.id.tv_quxiao_tuoyun);
        tv_chakan_baojia = (TextView) findViewById(R.id.tv_chakan_baojia);
        ly_jubao = (LinearLayout) findViewById(R.id.ly_jubao);
        ly_jbsc = (LinearLayout) findViewById(R.id.ly_jbsc);
        ly_chengliang = (LinearLayout) findViewById(R.id.ly_chengliang);
        ly_tuoyun = (LinearLayout) findViewById(R.id.ly_tuoyun);
        ly_chengliang_shouqi = (LinearLayout) findViewById(R.id.ly_chengliang_shouqi);
        ly_tuoyun_shouqi = (LinearLayout) findViewById(R.id.ly_tuoyun_shouqi);
        ly_baojia = (LinearLayout) findViewById(R.id.ly_baojia);
        lv = (MyListView) findViewById(R.id.lv);
    }

    @Override
    protected void setListener() {
        // Every listener here is this activity, so onClick tells taps apart only by view id.
        this.findViewById(R.id.iv_back).setOnClickListener(this);
        tvRight.setOnClickListener(this);
        this.findViewById(R.id.rl_user).setOnClickListener(this);
        tvCanclePrice.setOnClickListener(this);
        tv_quxiao_tuoyun.setOnClickListener(this);
        tv_chakan_baojia.setOnClickListener(this);
        tvUpdataPrice.setOnClickListener(this);
        tvQuote.setOnClickListener(this);
        tv_baojia_xiangqing.setOnClickListener(this);
        tvPhone.setOnClickListener(this);
        tvSendMessage.setOnClickListener(this);
        ly_jubao.setOnClickListener(this);
        ly_chengliang.setOnClickListener(this);
        ly_tuoyun.setOnClickListener(this);
        ly_tuoyun.setOnClickListener(this);
        tv_quxiao_baojia.setOnClickListener(this);
        this.findViewById(R.id.ll_collection).setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // Only the network load starts here; the screen fills when the response reaches data().
        getLobbyDetail();
    }

    /**
     * Fetches the consignment for cid. It runs on start, after a result whose ecode is "1" and
     * after a saved offer, and each run rebuilds the whole screen.
     */
    private void getLobbyDetail() {
        // A fresh map, so keys from an earlier request are not sent along with cid.
        params = new HashMap<>();
        params.put("cid", cid);
        // The response goes straight into data(). The loading dialog is dismissed in both
        // callbacks.
        MyUtils.getHttps(LobbyDetailActivity.this, true, params, "https://m.2.logistics.example/v2/default/exp/carry.json?do=detail", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                DialogManager.getInstnce().dismissNormalDialog();
                // On failure nothing is filled, so the views keep their layout defaults or the
                // values from the previous load.
                showToast("加载失败");
            }

            @Override
            public void onResponse(String response, int id) {
                DialogManager.getInstnce().dismissNormalDialog();
                data(response);
            }
        });
    }

    public void data(String response) {
        // Parses the whole response with Gson and reads bean.getData() without a null check, so a
        // response without data throws. Order matters below: tv_esti is set before myOffer reads
        // its text, and the stat check runs before myOffer so that an offer's status text replaces
        // 已取消.
        LobbyDetailBean bean = gson.fromJson(response, LobbyDetailBean.class);
        oid = bean.getData().getOid();
        if (bean.getData().getUser() != null) uid = bean.getData().getUser().getUid(); // the owner, for SeeUserActivity
        tvOrder.setText("编号：" + bean.getData().getCkey());
        tvFabuTime.setText(bean.getData().getAtime());
        tvStart.setText(bean.getData().getFrtext());
        tvEnd.setText(bean.getData().getTrtext());
        tv_choice_start.setText(bean.getData().getCfrtext());
        tv_choice_end.setText(bean.getData().getCtrtext());
        esti = bean.getData().getEsti();
        // esti is parsed as a double and formatted with the inherited df. A null or non-numeric
        // value throws before any later field is filled.
        tv_esti.setText(df.format(Double.parseDouble(bean.getData().getEsti()))+"");
        cnt = bean.getData().getCnt();
        tv_cnt.setText(cnt + "辆");

        // With offer_cnt 3 the line reads 已有3人参与报价 and the link to the offer list appears. A count
        // of 0 or less shows the waiting text and hides the link.
        if (bean.getData().getOffer_cnt() > 0) {
            tv_baojia_renshu.setText("已有" + bean.getData().getOffer_cnt() + "人参与报价");
            tv_baojia_xiangqing.setVisibility(View.VISIBLE);
            tvLobbyStatus.setText("正在报价");
        } else {
            tv_baojia_renshu.setText("正在等待物流商报价");
            tv_baojia_xiangqing.setVisibility(View.GONE);
            tvLobbyStatus.setText("待竞价");
        }
        // Only stat 10 keeps the quote button usable. Any other number disables it, greys it with
        // sy_text and sets the status to 已取消, which myOffer may overwrite. A null or non-numeric
        // stat throws NumberFormatException.
        if (Integer.parseInt(bean.getData().getStat()) == 10) {
            tvQuote.setEnabled(true);
        } else {//如果不是待竞价或者待投标此单无法竞价
            tvQuote.setEnabled(false);
            tvQuote.setBackgroundColor(getResources().getColor(R.color.sy_text));
            tv_stat.setText("已取消");
        }
        List<AddCarInFo> list=bean.getData().getCars();
        lv.setAdapter(new Adapter_chengyun_cheliangxinxi(this,list));

        // Pick-up time, both addresses and both service texts come from the info block. A missing
        // address hides its whole row.
        tvTime.setText(bean.getData().getInfo().getGtime());
        if (bean.getData().getInfo().getGaddr() == null) {
            llAddressQu.setVisibility(View.GONE);
            tvAddressQu.setText("无");
        } else {
            llAddressQu.setVisibility(View.VISIBLE);
            tvAddressQu.setText(bean.getData().getInfo().getGaddr().getAddr());
        }
        if (bean.getData().getInfo().getEaddr() == null) {
            llAddressJiao.setVisibility(View.GONE);
            tvAddressJiao.setText("无");
        } else {
            llAddressJiao.setVisibility(View.VISIBLE);
            tvAddressJiao.setText(bean.getData().getInfo().getEaddr().getAddr());
        }
        tv_fuwu.setText(bean.getData().getInfo().getGtext());
        tv_fuwu_song.setText(bean.getData().getInfo().getEtext());
        // lsec counts seconds. For example, 90 becomes a 90000 ms timer ticking every 1000 ms, and
        // TimeUtils.fomatTime formats each remaining time.
        long time = Long.valueOf(bean.getData().getLsec());

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(time * 1000, 1000) {

            @Override
            public void onTick(long l) {
                tvDaoTime.setText("剩余时间: " + TimeUtils.fomatTime(l));
            }

            @Override
            public void onFinish() {
                // Once the time runs out, the countdown text becomes 已结束.
                tvDaoTime.setText("剩余时间: 已结束");
            }
        };
        countDownTimer.start();
        // If the caller has no offer, the my-offer block is hidden. If there is one, myOffer fills
        // the block and may overwrite oid and tv_stat.
        if (bean.getData().getMoffer() == null) {
            llMyPrice.setVisibility(View.GONE);
        } else {
            myOffer(bean.getData().getMoffer());
        }
        // When is_mine is false, the bottom bar and ly_jbsc are hidden and ly_mine is shown. When
        // it is true, the reverse holds.
        if (!bean.getData().is_mine()) {
            llBottomBar.setVisibility(View.GONE);
            ly_mine.setVisibility(View.VISIBLE);
            ly_jbsc.setVisibility(View.GONE);
            //如果是取消状态，屏蔽框隐藏
            if (bean.getData().getStat().equals("100") &&bean.getData().getDel().equals("2") &&bean.getData().getDpy().equals("2") ){
                // All three fields must match at once. Any other combination leaves the stop
                // button as the layout has it.
                tv_quxiao_tuoyun.setVisibility(View.GONE);
            }

        } else {
            llBottomBar.setVisibility(View.VISIBLE);
            ly_jbsc.setVisibility(View.VISIBLE);
            ly_mine.setVisibility(View.GONE);
        }
        // The first collection tap adds when is_collected is false and removes when it is true.
        if (bean.getData().is_collected() == true) {// 收藏
            tagCollection = 2;
            tvCollection.setText("取消收藏此托运信息");
        } else {
            tagCollection = 1;
            tvCollection.setText("收藏此托运信息");
        }
    }

    /**
     * 我的竞价
     */
    private void myOffer(LobbyDetailBean.DataBean.MofferBean moffer) {
        // Each string field here is tested with equals called on itself, so a null status, tcar,
        // gtext, stext, insure, gadr or eadr throws NullPointerException. Status 20, 30 and 50
        // disable and grey the quote button with text_a2. Status 40, 60 and 10 only relabel it, so
        // it stays enabled or disabled as data() left it.
        oid = moffer.getOid();
        tvMyPrice.setText(moffer.getAmt() + "元");
        if (moffer.getStat().equals("40")) {//撤销
            ivIconCancel.setVisibility(View.VISIBLE);
            tvUpdataPrice.setText("重新报价");
            tvCanclePrice.setVisibility(View.GONE);
            tvQuote.setText("重新报价");
            tv_stat.setText("已取消");
        } else if (moffer.getStat().equals("60")) {//拒绝
            tv_quxiao_baojia.setVisibility(View.GONE);
            tvQuote.setText("重新报价");
            tv_stat.setText("被拒绝");
            jujueyuanyin.setVisibility(View.VISIBLE);
            // The rejection reason comes from rmk. Only status 10 hides this view again; any other
            // status leaves it as the layout has it.
            jujueyuanyin.setText(moffer.getRmk());
        } else if (moffer.getStat().equals("10")) {//报价中
            jujueyuanyin.setVisibility(View.GONE);
            tv_quxiao_baojia.setVisibility(View.VISIBLE);
            tv_stat.setText("报价中");
            tvQuote.setText("修改报价");
        } else if (moffer.getStat().equals("20")) {
            tv_stat.setText("竞价成功");
            tvQuote.setEnabled(false);
            tvQuote.setBackgroundColor(getResources().getColor(R.color.text_a2));
        } else if (moffer.getStat().equals("30")) {
            tv_stat.setText("竞价失败");
            tvQuote.setEnabled(false);
            tvQuote.setBackgroundColor(getResources().getColor(R.color.text_a2));
        } else if (moffer.getStat().equals("50")) {
            tv_stat.setText("已过期");
            tvQuote.setEnabled(false);
            tvQuote.setBackgroundColor(getResources().getColor(R.color.text_a2));
        } else {
            ivIconCancel.setVisibility(View.GONE);
            tvCanclePrice.setVisibility(View.GONE);

        }
        // tcar "1" and "2" pick the two trailer types. Any other value, including an empty one,
        // reads as 代驾.
        if (moffer.getTcar().equals("1")) {
            tvTransportTools.setText("小板车");
        } else if (moffer.getTcar().equals("2")) {
            tvTransportTools.setText("大板车");
        } else {
            tvTransportTools.setText("代驾");
        }
        // An empty gtext hides both its label and its value. stext below follows the same rule,
        // while etext is always shown.
        if (moffer.getGtext().equals("")) {
            tvtcTimeKey.setVisibility(View.GONE);
            tvGtext.setVisibility(View.GONE);
        } else {
            tvtcTimeKey.setVisibility(View.VISIBLE);
            tvGtext.setVisibility(View.VISIBLE);
            tvGtext.setText(moffer.getGtext());
        }
        //存车时间
        if (moffer.getStext().equals("")) {
            tv_zc_time_key.setVisibility(View.GONE);
            tv_stext.setVisibility(View.GONE);
        } else {
            tv_zc_time_key.setVisibility(View.VISIBLE);
            tv_stext.setVisibility(View.VISIBLE);
            tv_stext.setText(moffer.getStext());
        }
        tvEtext.setText(moffer.getEtext());
        // The label reuses tv_esti's formatted text, which data() sets before it calls here. An
        // insure value other than "1" shows 不含.
        if (moffer.getInsure().equals("1")) {
            tvIshyx.setText("含" + tv_esti.getText() + "万保险");
        } else {
            tvIshyx.setText("不含");
        }
        //接车地址为空的时候隐藏
        if (moffer.getGadr().equals(""))
        {
            tvZcddKey.setVisibility(View.GONE);
            tvZcddValue.setVisibility(View.GONE);
        }
        else
        {
            tvZcddKey.setVisibility(View.VISIBLE);
            tvZcddValue.setVisibility(View.VISIBLE);
            tvZcddValue.setText(moffer.getGadr());
        }
        //送车地址为空的时候隐藏
        if (moffer.getEadr().equals(""))
        {
            tvXcddKey.setVisibility(View.GONE);
            tvXcddValue.setVisibility(View.GONE);
        }
        else
        {
            tvXcddKey.setVisibility(View.VISIBLE);
            tvXcddValue.setVisibility(View.VISIBLE);
            tvXcddValue.setText(moffer.getEadr());
        }
        // The total shows the same offer amount as tvMyPrice, with 元 added.
        tvZong.setText(moffer.getAmt() + "元");
    }

    // 除以一万，保留两位小数
    public double doubleChu(String money) {
        // For example, "12345" becomes 1.2345 and rounds half up to 1.23, and "12355" rounds to
        // 1.24. Building each BigDecimal from Double.toString avoids the exact binary expansion of
        // the double. A null or non-numeric string throws.
        double money1 = Double.parseDouble(money);
        BigDecimal a1 = new BigDecimal(Double.toString(money1));
        BigDecimal b1 = new BigDecimal(Double.toString(10000));
        return a1.divide(b1, 2, RoundingMode.HALF_UP).doubleValue();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only requestCode 100 with ecode "1" reloads. A null Intent, another code or any other
        // ecode leaves the screen as it is.
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == 100) {
                String ecode = data.getStringExtra("ecode");
                if ("1".equals(ecode)) {
                    getLobbyDetail();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops timer ticks from writing to the views of a destroyed activity.
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * 添加收藏
     */
    public void addCollection() {
        // tid is always "4" and lid is the consignment id, for both adding and removing.
        params = new HashMap<>();
        params.put("tid", "4");
        params.put("lid", cid + "");
        HttpUtils.getInstance().OkHttpPostTicket(true, "https://m.2.logistics.example/v2/default/mine/collect.json?do=save_add", params, this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                DialogManager.getInstnce().dismissNormalDialog();
                // The rollback runs only when call is non-null. It resets the flag to 1 and the
                // label to the not-collected text.
                if (call != null) {
                    tagCollection = 1;
                    tvCollection.setText("收藏此托运信息");
                    showToast("收藏失败");
                }
            }

            @Override
            public void onResponse(String response, int id) {
                DialogManager.getInstnce().dismissNormalDialog();
                try {
                    // The body is parsed only as a check. The success toast shows for any body
                    // that parses as a JSON object, and a parse failure prints the stack trace
                    // without a toast.
                    JSONObject jsonObject = new JSONObject(response);
                    CustomToast.showToast(LobbyDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 取消收藏
     */
    private void removeCollection() {
        // Sends the same parameters as addCollection, to save_del. onError does nothing, so after
        // a failed removal the flag stays at 1, as onClick set it.
        params = new HashMap<>();
        params.put("tid", "4");
        params.put("lid", cid + "");
        HttpUtils.getInstance().OkHttpPostTicket(true, "https://m.2.logistics.example/v2/default/mine/collect.json?do=save_del", params, this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // As with adding, success here means only that the body parses as a JSON
                    // object.
                    JSONObject jsonObject = new JSONObject(response);
                    CustomToast.showToast(LobbyDetailActivity.this, "取消成功", Toast.LENGTH_SHORT);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // An id with no case here does nothing.
        switch (view.getId()) {
            case R.id.tv_right://分享
                // Shares with type 6 and the numeric consignment id. A non-numeric cid throws
                // NumberFormatException here.
                sharDialog.sharInit(this, 6, Integer.parseInt(cid));
                break;
            case R.id.rl_user:
                // Opens the profile with tid "6", the consignment id and uid; uid is null until a
                // load that carries a user.
                intent = new Intent(LobbyDetailActivity.this, SeeUserActivity.class);
                intent.putExtra("tid", "6");
                intent.putExtra("cid", cid);
                intent.putExtra("uid", uid);
                startActivity(intent);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_phone:
                // ACTION_DIAL only opens the dialer with the number filled in, so no call starts
                // without the user.
                if (isphone){
                    intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }else{
                    DialogButton5 dialog = new DialogButton5(LobbyDetailActivity.this);
                    dialog.show();
                    Window dialogWindow = dialog.getWindow();
                    dialogWindow.setGravity(Gravity.CENTER);
                    WindowManager m = getWindowManager();
                    Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
                    WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
                    // For example, on a display 1080 pixels wide the dialog becomes 918 pixels
                    // wide; the int cast drops any fraction.
                    p.width = (int) (d.getWidth() * 0.85); // 宽度设置为屏幕的0.85
                    dialogWindow.setAttributes(p);
                }
                break;
            case R.id.tv_send_message:
                // Same gate as the dial tap: when isphone is true this opens an SMS composer for
                // phone with an empty body, and otherwise it shows the same centred dialog.
                if (isphone){
                    intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
                    intent.putExtra("sms_body", "");
                    startActivity(intent);
                }else{
                    DialogButton5 dialog = new DialogButton5(LobbyDetailActivity.this);
                    dialog.show();
                    Window dialogWindow = dialog.getWindow();
                    dialogWindow.setGravity(Gravity.CENTER);
                    WindowManager m = getWindowManager();
                    Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
                    WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
                    p.width = (int) (d.getWidth() * 0.85); // 宽度设置为屏幕的0.85
                    dialogWindow.setAttributes(p);
                }
                break;
            case R.id.ll_collection://收藏
                // The flag and the label flip right away, before the request answers. An add that
                // fails on the network rolls them back.
                if (tagCollection == 1) {
                    addCollection();
                    tagCollection = 2;
                    tvCollection.setText("取消收藏此托运信息");
                } else {
                    removeCollection();
                    tagCollection = 1;
                    tvCollection.setText("收藏此托运信息");
                }
                break;
            case R.id.tv_baojia_xiangqing:
                // Lists every offer on this consignment. The link is visible only when offer_cnt
                // is above zero.
                intent = new Intent(LobbyDetailActivity.this, OfferListActivity.class);
                intent.putExtra("cid", cid);
                startActivity(intent);
                break;
            case  R.id.ly_jubao:
                // The report screen gets the consignment id under "id", not "cid".
                Intent intent_jubao = new Intent(this,JuBaoActivity.class);
                intent_jubao.putExtra("id",cid);
                startActivity(intent_jubao);
                break;
            case R.id.ly_tuoyun:
                // Each tap switches the 托运 section between shown and gone; the ly_chengliang case
                // does the same for its own section.
                if (ly_tuoyun_shouqi.getVisibility() == View.VISIBLE) {
                    ly_tuoyun_shouqi.setVisibility(View.GONE);
                } else {
                    ly_tuoyun_shouqi.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ly_chengliang:
                if (ly_chengliang_shouqi.getVisibility() == View.VISIBLE) {
                    ly_chengliang_shouqi.setVisibility(View.GONE);
                } else {
                    ly_chengliang_shouqi.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_chakan_baojia:
                Intent intent_chakan = new Intent(this, ConsignmentManageOfferActivity.class);
                intent_chakan.putExtra("cid", cid);
                startActivity(intent_chakan);
                break;
            case R.id.tv_quxiao_tuoyun:
                // Stops the consignment on the server, and this screen closes once the server
                // answers.
                colseCarry(cid);
                break;
            case R.id.tv_quote:
                // The tapped view becomes the anchor for the quote popup.
                offerInit(view);
                break;
            case R.id.tv_name_tuo:
                // With an empty number the tap does nothing.
                if (!TextUtils.isEmpty(phone_tuo)) {
                    intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone_tuo));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                break;
            case R.id.tv_name_ti:
                if (!TextUtils.isEmpty(phone_ti)) {
                    intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone_ti));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                break;
        }
    }

    /** 报价: the consignment's offer data, then the freight the carrier asks for the whole consignment. */
    private void offerInit(final View v) {
        // Nothing appears until the offer data returns. On error the tap has no visible effect.
        params = new HashMap<>();
        params.put("cid", cid);
        HttpUtils.getInstance().OkHttpGet(this, true, HttpData.offerInit, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                // The body is parsed straight into DataBean, while data() parses the outer
                // LobbyDetailBean. For example, cnt "3" gives the label 运费(共3辆).
                View view = LayoutInflater.from(LobbyDetailActivity.this).inflate(R.layout.popu_edittext, null);
                ((TextView) view.findViewById(R.id.tv_title)).setText("报价");
                ((TextView) view.findViewById(R.id.tv_key)).setText("运费(共" + gson.fromJson(response, LobbyDetailBean.DataBean.class).getCnt() + "辆)");
                final EditText etValue = (EditText) view.findViewById(R.id.tv_value);
                etValue.setHint("请输入运费(元)");
                // The popup is focusable, spans the full width and wraps its height. BOTTOM places
                // it at the bottom of the window that holds v.
                final PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                window.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The trimmed text goes to saveOffer as typed, and the popup stays open
                        // until that request answers.
                        saveOffer(etValue.getText().toString().trim(), window);
                    }
                });
            }
        });
    }

    /**
     * Posts cid and the typed amount. The parameter amt shadows the field of the same name, and
     * the field is left untouched.
     */
    private void saveOffer(String amt, final PopupWindow window) {
        params = new HashMap<>();
        params.put("cid", cid);
        params.put("amt", amt);
        HttpUtils.getInstance().OkHttpPostTicket(true, HttpData.save_offer, params, this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                // Any response, whatever its body, closes the popup, shows 报价成功 and reloads the
                // detail, so the my-offer block and the counts refresh. On error the popup stays
                // open.
                window.dismiss();
                showToast("报价成功");
                getLobbyDetail();
            }
        });
    }

    private void colseCarry(String cid) {
        // A local map shadows the inherited params field, just as the cid parameter shadows the
        // field that the caller passes in.
        Map<String,String>params = new HashMap<>();
        params.put("cid",cid);
        HttpUtils.getInstance().OkHttpGet(LobbyDetailActivity.this, false, "https://m.2.logistics.example/v2/default/mine/carry.json?do=save_stop", params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                // Any response counts as success: the toast shows and the activity finishes
                // without reading the body. On error nothing happens and the screen stays open.
                try {
                    showToast("取消成功");
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
