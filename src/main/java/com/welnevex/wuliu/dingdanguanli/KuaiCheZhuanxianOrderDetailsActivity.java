/*
 * Shows one dedicated-line consignment order, fetched from the server by the "oid" intent extra,
 * and lets the user act on it. The user can open the related contact, inspection, voucher and
 * logistics screens, dial numbers, attach and upload contract, handover-sheet and policy photos,
 * edit the carrier driver, and trigger transport completion, assignment or signing. loadViewLayout
 * binds the views, processLogic calls getdata, and getdata's reply is parsed by josndata into the
 * shared bean and rendered. Image picking runs showPhone → openCamear or openPhone →
 * onActivityResult; phoneTag and tagGrid are set beforehand to route the result and cap the
 * selection. The uploads then go through send, which saves and reloads via getdata; several other
 * actions also broadcast refresh intents to other screens, and a registered receiver reloads this
 * one the same way.
 */
package com.welnevex.wuliu.dingdanguanli;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welnevex.Entity.ConsignmentOrderDetailsBean;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.mineactivity.ChengYunPingZhengActivity;
import com.welnevex.mineactivity.OrderLianXiRenActivity;
import com.welnevex.mineactivity.OrderXiaoQingYanCheActivity;
import com.welnevex.pay.PayActivity;
import com.welnevex.utils.MyUtils;
import com.welnevex.view.MyGridView;
import com.welnevex.wuliu.fabu.DialogButton;
import com.squareup.picasso.Picasso;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yongchun.library.view.ImageSelectorActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener: every view registered in setListener is dispatched by id in
 * onClick, so a new clickable view needs both a registration there and a case there.
 */
public class KuaiCheZhuanxianOrderDetailsActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Order type id sent with most requests and screen extras; loadViewLayout fixes it to "3" for
     * this screen, and Sign uses its own fixed value instead.
     */
    private String tid;

    private TextView tvOrder, tvTime, tvStart, tvEnd, tvStat;
    private LinearLayout llDynamics;
    private TextView tvwlText, tvwlTime;
    private TextView tvType, tvBrandModels, tvCarColor, tvCarCount, tvCarPrice;
    private MyGridView gridView;
    private MyAdapter adapter;
    private List<String> listYcyq;
    private LinearLayout llYcyqDisplay;
    private TextView tvCyf, tvTyf;
    private LinearLayout tvCysMessage, lltyData;
    private TextView tvCysText, tvCysName, tvCysPhone, tvCysjCtph,
            tvCysjGcph;
    private TextView tvCysjUpdate;
    private LinearLayout llCysjMessage, llCysjWqd, llCysjYou;
    private ImageView ivCysPhone, ivCysjPhone;
    private TextView tvCysjName, tvCysjPhone;
    /**
     * Last parsed order-detail reply, replaced on every getdata round trip; onClick's ll_dynamics
     * branch reads the role from it, so it holds data only after the first reply has been parsed
     * by josndata.
     */
    private ConsignmentOrderDetailsBean bean;
    private TextView tvGtime, tvAmt, tvBamt, tvIamt, tvPamt;
    private TextView tvSubmitHt, tvSubmitJcd, tvSubmitBd;
    private ImageView ivHt, ivHtdelete;
    private RelativeLayout rlHt;
    /**
     * Forwarded unchanged as the "cnt" extra to both check-car screens opened from ll_see_msg.
     */
    private int cnt;
    private ProgressDialog progressDialog;
    private LinearLayout llEmptyht, llIconht, llEmptyjcd, llEmptybd;
    private RelativeLayout rlIconjcd, rlIconbd;
    private Dialog dialog;
    /**
     * Request code for the camera capture, distinct from the 66 that onActivityResult treats as
     * the gallery selector's result.
     */
    private static int TAKE_CAMER_IMAGE = 11;
    /**
     * Path of the file the camera app writes into; set in openCamear just before capture starts
     * and read back in onActivityResult, so it has to keep its value until the result arrives.
     */
    private String picPath;
    /**
     * Set right before showPhone by whichever add control was tapped; onActivityResult reads it to
     * decide whether new images replace the contract or are appended to the handover or policy
     * list.
     */
    private int phoneTag;//1代表合同  2代表交接单 3代表保单
    private TextView tvAssign, tvWancheng;
    private LinearLayout lltcAddre, lljcAddre;
    private TextView tvtcAddre, tvjcAddre, tvTcfs, tvJcfs,tvtytcName,tvtytcPhone;
    private ImageView ivDPhone;
    /**
     * Number filled into the dialer when iv_d_phone is tapped.
     */
    private String phone;
    private String cysjPhone;
    /**
     * Size of the target list at the moment the add control was tapped, sentinel included;
     * openPhone lets the gallery return at most 7 - tagGrid images. For the contract it is set to
     * 6, so one image; for a grid holding two photos plus the sentinel it is 3, so four more, six
     * in all.
     */
    private int tagGrid;
    private TextView tv_yanche;

    private MyGridView gridViewjcd, gridViewbd;
    private MyGridView gridViewjcdDisplay, gridViewbdDisplay;
    /**
     * Editable handover-sheet images. Each entry is a map with either "path" (a local file, stored
     * with an empty "md5") or "src" (a server image). init appends an "addflag" sentinel and every
     * insert goes to size()-1, so the sentinel stays last and the real image count is size()-1.
     */
    private List<Map<String, String>> imgsListjcd = new ArrayList<>();
    /**
     * Upload results for the handover images, rebuilt by sendPhoneJcd; once its size reaches
     * imgsListjcd.size() - 1, every real image is accounted for and the batch is saved.
     */
    private List<Map<String, String>> listJcd;
    private Map<Integer, String> mapsJcd;

    /**
     * Read-only handover images rendered by MyAdapterJcdDisplay when mHandlerjcd receives message
     * 101.
     */
    private List<Map<String, String>> imgsListjcdDisplay = new ArrayList<>();

    /**
     * Editable policy images, kept with the same entry shape and trailing "addflag" sentinel as
     * imgsListjcd.
     */
    private List<Map<String, String>> imgsListbd = new ArrayList<>();
    /**
     * Upload results for the policy images, rebuilt by sendPhoneBd and compared against
     * imgsListbd.size() - 1 to detect the end of the batch.
     */
    private List<Map<String, String>> listBd;
    private Map<Integer, String> mapsBd;

    private List<Map<String, String>> imgsListbdDisplay = new ArrayList<>();
    private MyAdapterJcd myAdapterjcd;
    private MyAdapterBd myAdapterBd;
    private MyAdapterbdDisplay myAdapterBdDisplay;
    private MyAdapterJcdDisplay myAdapterjcdDisplay;
    /**
     * Carrier mobile taken from the bean's user in josndata; it is shown in tvCysPhone and dialed
     * by iv_cys_phone.
     */
    private String CysPhone;
    private Dialog dialogCysj;
    private TextView tv_name_tiche, tv_name_qiyun, tv_name_mudi, tv_start_qu,
            tv_end_qu, tv_bamt_stat, tv_pamt_stat,tv_daishangchuan;
    /**
     * Kept in a field so onDestroy unregisters the very instance that setListener registered.
     */
    private MyBroadcastReceiver myBroadcastReceiver;
    /**
     * Order id from the launching intent; sent as "oid" or "lid" in nearly every request and extra
     * on this screen.
     */
    public String oid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setMainUI() {
    }

    /**
     * setContentView has to come before init because init looks up every view by id; oid is read
     * here so init and the later requests can use it.
     */
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_cq_consignment_order_details_new);
        Intent intent = getIntent();
        oid = intent.getStringExtra("oid");
        tid = "3";
        init();
    }

    /**
     * Besides binding views, this seeds both editable image lists with the "addflag" sentinel. It
     * also posts message 100 to each grid handler, so the grids get adapters on a later main-loop
     * pass and first show only the add cell.
     */
    private void init() {
        System.out.println("--->" + oid);
        ((TextView) findViewById(R.id.tv_title)).setText("托运订单详情");
        tvOrder = ((TextView) findViewById(R.id.tv_order));
        tvTime = ((TextView) findViewById(R.id.tv_fabu_time));

        tvStart = ((TextView) findViewById(R.id.tv_start));
        tvEnd = ((TextView) findViewById(R.id.tv_end));

        tvStat = ((TextView) findViewById(R.id.tv_stat));
        llDynamics = ((LinearLayout) findViewById(R.id.ll_dynamics));
        tvwlText = ((TextView) findViewById(R.id.tv_text));
        tvwlTime = ((TextView) findViewById(R.id.tv_time));

        tvType = ((TextView) findViewById(R.id.tv_type));
        tvBrandModels = ((TextView) findViewById(R.id.tv_brand_models));
        tvCarColor = ((TextView) findViewById(R.id.tv_car_color));
        tvCarCount = ((TextView) findViewById(R.id.tv_car_count));
        tvCarPrice = ((TextView) findViewById(R.id.tv_car_price));

        gridView = ((MyGridView) findViewById(R.id.gv_ycyq));
        llYcyqDisplay = ((LinearLayout) findViewById(R.id.ll_ycyq_display));
        // listYcyq is still null here, so MyAdapter.getCount returns 0 and this grid starts empty.
        adapter = new MyAdapter();
        gridView.setAdapter(adapter);

        tvCyf = ((TextView) findViewById(R.id.tv_cyf));
        tvTyf = ((TextView) findViewById(R.id.tv_tyf));
        tvCysMessage = ((LinearLayout) findViewById(R.id.tv_cys_message));
        tvCysText = ((TextView) findViewById(R.id.tv_cys_text));

        tvCysName = ((TextView) findViewById(R.id.tv_cys_name));

        tvCysPhone = ((TextView) findViewById(R.id.tv_cys_phone));
        ivCysPhone = ((ImageView) findViewById(R.id.iv_cys_phone));

        llCysjMessage = ((LinearLayout) findViewById(R.id.ll_cysj_message));
        tvCysjName = ((TextView) findViewById(R.id.tv_cysj_name));
        tvCysjPhone = ((TextView) findViewById(R.id.tv_cysj_phone));
        tvCysjCtph = ((TextView) findViewById(R.id.tv_cysj_ctph));
        tvCysjGcph = ((TextView) findViewById(R.id.tv_cysj_gcph));
        ivCysjPhone = ((ImageView) findViewById(R.id.iv_cysj_phone));
        tvCysjUpdate = ((TextView) findViewById(R.id.tv_cysj_update));

        llCysjWqd = ((LinearLayout) findViewById(R.id.ll_cysj_wqd));
        llCysjYou = ((LinearLayout) findViewById(R.id.ll_cysj_you));

        lltyData = ((LinearLayout) findViewById(R.id.ll_ty_data));
        tvTcfs = ((TextView) findViewById(R.id.tv_tcfs));
        tvJcfs = ((TextView) findViewById(R.id.tv_jcfs));
        lltcAddre = ((LinearLayout) findViewById(R.id.ll_tc_addre));
        tvtcAddre = ((TextView) findViewById(R.id.tv_tc_addre));
        lljcAddre = ((LinearLayout) findViewById(R.id.ll_jc_addre));
        tvjcAddre = ((TextView) findViewById(R.id.tv_jc_addre));
        tvtytcName = ((TextView) findViewById(R.id.tv_ty_tc_name));
        tvtytcPhone = ((TextView) findViewById(R.id.tv_ty_tc_phone));
        ivDPhone = ((ImageView) findViewById(R.id.iv_d_phone));

        tvGtime = ((TextView) findViewById(R.id.tv_gtime));
        tvAmt = ((TextView) findViewById(R.id.tv_amt));
        tvBamt = ((TextView) findViewById(R.id.tv_bamt));
        tv_bamt_stat = (TextView) findViewById(R.id.tv_bamt_stat);
        tvIamt = ((TextView) findViewById(R.id.tv_iamt));
        tvPamt = ((TextView) findViewById(R.id.tv_pamt));
        tv_pamt_stat = ((TextView) findViewById(R.id.tv_pamt_stat));

        tvSubmitHt = ((TextView) findViewById(R.id.tv_submit_ht));
        ivHt = ((ImageView) findViewById(R.id.iv_ht));
        ivHtdelete = ((ImageView) findViewById(R.id.iv_ht_delete));
        rlHt = ((RelativeLayout) findViewById(R.id.rl_ht));

        gridViewjcd = ((MyGridView) findViewById(R.id.gv_jcd));
        gridViewbd = ((MyGridView) findViewById(R.id.gv_bd));

        gridViewjcdDisplay = ((MyGridView) findViewById(R.id.gv_jcd_display));
        gridViewbdDisplay = ((MyGridView) findViewById(R.id.gv_bd_display));

        tvSubmitJcd = ((TextView) findViewById(R.id.tv_submit_jcd));
        tvSubmitBd = ((TextView) findViewById(R.id.tv_submit_bd));

        llEmptyht = ((LinearLayout) findViewById(R.id.ll_empty_ht));
        llIconht = ((LinearLayout) findViewById(R.id.ll_icon_ht));

        llEmptyjcd = ((LinearLayout) findViewById(R.id.ll_empty_jcd));
        rlIconjcd = ((RelativeLayout) findViewById(R.id.rl_icon_jcd));
        llEmptybd = ((LinearLayout) findViewById(R.id.ll_empty_bd));
        rlIconbd = ((RelativeLayout) findViewById(R.id.rl_icon_bd));

        tvAssign = ((TextView) findViewById(R.id.tv_assign));
        tvWancheng = ((TextView) findViewById(R.id.tv_wancheng));

        tv_name_tiche = (TextView) findViewById(R.id.tv_name_tiche);
        tv_name_qiyun = (TextView) findViewById(R.id.tv_name_qiyun);
        tv_name_mudi = (TextView) findViewById(R.id.tv_name_mudi);
        tv_yanche = (TextView) findViewById(R.id.tv_yanche);
        tv_daishangchuan = (TextView) findViewById(R.id.tv_daishangchuan);
        tv_start_qu = (TextView) findViewById(R.id.tv_start_qu);
        tv_end_qu = (TextView) findViewById(R.id.tv_end_qu);
        // The sentinel map carries only "path" and no "md5"; the upload loops stop before the last
        // index, so they never read the missing md5.
        Map<String, String> viewmap = new HashMap<>();
        viewmap.put("path", "addflag");
        imgsListjcd.add(viewmap);
        // Posted rather than run inline; the handler creates a fresh MyAdapterJcd over imgsListjcd
        // and attaches it to the editable grid.
        mHandlerjcd.sendEmptyMessage(100);
        mapsJcd = new HashMap<>();
        listJcd = new ArrayList<>();

        Map<String, String> bdmap = new HashMap<>();
        bdmap.put("path", "addflag");
        imgsListbd.add(viewmap);
        // Same step for the policy grid: mHandlerBd builds MyAdapterBd over imgsListbd.
        mHandlerBd.sendEmptyMessage(100);
        mapsBd = new HashMap<>();
        listBd = new ArrayList<>();

    }

    /**
     * Registers the reload receiver for the action "ConsignmentOrderDetailsActivity" before the
     * click listeners. onDestroy unregisters it, and unregisterReceiver throws for a receiver that
     * was never registered, so this has to run during setup.
     */
    @Override
    protected void setListener() {
        myBroadcastReceiver = new MyBroadcastReceiver();
        registerReceiver(myBroadcastReceiver, new IntentFilter( "ConsignmentOrderDetailsActivity"));
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ll_write_msg).setOnClickListener(this);
        findViewById(R.id.ll_see_msg).setOnClickListener(this);
        llDynamics.setOnClickListener(this);
        rlHt.setOnClickListener(this);
        tvSubmitHt.setOnClickListener(this);
        ivHtdelete.setOnClickListener(this);

        tvSubmitJcd.setOnClickListener(this);
        tvSubmitBd.setOnClickListener(this);
        ivCysPhone.setOnClickListener(this);

        ivCysjPhone.setOnClickListener(this);
        tvCysjUpdate.setOnClickListener(this);

        tvAssign.setOnClickListener(this);
        tvWancheng.setOnClickListener(this);

        tv_name_tiche.setOnClickListener(this);
        tv_name_qiyun.setOnClickListener(this);
        tv_name_mudi.setOnClickListener(this);
        tv_yanche.setOnClickListener(this);
        tv_daishangchuan.setOnClickListener(this);
        ivDPhone.setOnClickListener(this);
    }

    /**
     * Unregisters after super.onDestroy; the receiver instance is the one stored by setListener.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myBroadcastReceiver);
    }

    /**
     * Starts the first detail fetch; the views then fill in asynchronously once josndata parses
     * the reply.
     */
    @Override
    protected void processLogic() {
        getdata();
    }

    /**
     * Several branches choose their target by comparing a label's visible text, so changing those
     * strings in the layout or in josndata changes which screen or action a tap leads to.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        Intent intent10;
        Intent intent_lianxiren;
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Opens the logistics screen with tid, oid and the role from the parsed bean as "rid",
            // so it relies on bean having been set by a completed getdata.
            case R.id.ll_dynamics:
                intent10 = new Intent(this, LogisticsInformationActivity.class);
                intent10.putExtra("tid", this.tid);
                intent10.putExtra("oid", this.oid);
                intent10.putExtra("rid", "" + bean.getData().getRole());
                startActivity(intent10);
                break;
            // When the label reads the fill-in-pickup prompt, this opens the write screen with tag
            // "1"; otherwise it opens the view screen with tag "2". Both screens get oid as "lid"
            // plus tid.
            case R.id.ll_write_msg:
                if (tvCyf.getText().toString().trim().equals("填写取车信息")) {
                    intent = new Intent(this,
                            FillCarInformationWriteActivity.class);
                    intent.putExtra("tag", "1");
                } else {
                    intent = new Intent(this,
                            FillCarInformationSeeActivity.class);
                    intent.putExtra("tag", "2");
                }
                intent.putExtra("lid", oid);
                intent.putExtra("tid", tid);
                startActivity(intent);
                break;
            // Same choice for the car-check information: the write screen when the label is the
            // fill-in prompt, otherwise the view screen, each with cnt, lid and tid.
            case R.id.ll_see_msg:
                if (tvTyf.getText().toString().trim().equals("填写提车信息")) {
                    intent = new Intent(this,
                            CheckCarInformationWriteActivity.class);
                } else {
                    intent = new Intent(this,
                            CheckCarInformationSeeActivity.class);
                }
                intent.putExtra("cnt", this.cnt);
                intent.putExtra("lid", oid);
                intent.putExtra("tid", tid);
                startActivity(intent);
                break;
            // ACTION_DIAL only opens the dialer with the number filled in and places no call,
            // which is why these branches start it directly while callPhone goes through a
            // permission request.
            case R.id.iv_cys_phone:
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                        + CysPhone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.iv_d_phone:
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                        + phone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            // Fetches the current carrier driver via getInitCysj, whose reply opens the edit
            // dialog in showCysj; josndata keeps this control hidden.
            case R.id.tv_cysj_update:
                getInitCysj(oid);
                break;
            case R.id.iv_cysj_phone:
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                        + cysjPhone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            // With the label "提交" (submit), an image is uploaded when htPath is set. With any
            // other label, it is uploaded only when htJson is empty and htPath is set; a non-empty
            // htJson shows the choose-contract-to-change toast instead.
            case R.id.tv_submit_ht:
                if (tvSubmitHt.getText().toString().trim().equals("提交")) {
                    if (htPath.equals("")) {
                        Toast.makeText(KuaiCheZhuanxianOrderDetailsActivity.this,
                                "请添加合同", Toast.LENGTH_SHORT).show();
                    } else {
                        // Disabling the button blocks repeated taps while the upload runs; the
                        // error paths in sendPhone and the send method re-enable it.
                        tvSubmitHt.setEnabled(false);
                        progressDialog = new ProgressDialog(this);
                        progressDialog.setMessage("上传图片中，请稍候！");
                        progressDialog.show();
                        sendPhone(htPath);
                    }
                } else {
                    if (htJson.equals("")) {
                        if (htPath.equals("")) {
                            Toast.makeText(KuaiCheZhuanxianOrderDetailsActivity.this,
                                    "请添加合同", Toast.LENGTH_SHORT).show();
                        } else {
                            tvSubmitHt.setEnabled(false);
                            progressDialog = new ProgressDialog(this);
                            progressDialog.setMessage("上传图片中，请稍候！");
                            progressDialog.show();
                            sendPhone(htPath);
                        }
                    } else {
                        Toast.makeText(KuaiCheZhuanxianOrderDetailsActivity.this,
                                "请选择要修改的合同", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // With no contract picked, this opens the picker in contract mode; tagGrid 6 limits
            // the gallery to 7 - 6 = 1 image. Otherwise it shows the picked file full-screen.
            case R.id.rl_ht:
                if (htPath.equals("")) {
                    phoneTag = 1;
                    tagGrid = 6;
                    showPhone();
                } else {
                    Intent intent1 = new Intent(this, ShowPicture.class);
                    intent1.putExtra("imgsrc", htPath);
                    startActivity(intent1);
                }
                break;
            // Clears both the JSON and the local path, so the submit branch sees no contract and
            // the next tap on rl_ht opens the picker again.
            case R.id.iv_ht_delete:
                htJson = "";
                htPath = "";
                ivHt.setVisibility(View.GONE);
                ivHtdelete.setVisibility(View.GONE);
                ivHt.setImageDrawable(null);
                break;
            case R.id.tv_submit_jcd:
                // size() <= 1 means the list holds only the add sentinel, i.e. no real handover
                // image yet.
                if (imgsListjcd.size() <= 1) {
                    Toast.makeText(KuaiCheZhuanxianOrderDetailsActivity.this,
                            "请添加交车单", Toast.LENGTH_SHORT).show();
                } else {
                    // Re-enabled later by Handleris message 100 when the batch is saved, or
                    // directly on an upload error.
                    tvSubmitJcd.setEnabled(false);

                    sendPhoneJcd();
                }
                break;
            case R.id.tv_submit_bd:
                // As for the handover list, a single entry is just the sentinel.
                if (imgsListbd.size() <= 1) {
                    Toast.makeText(KuaiCheZhuanxianOrderDetailsActivity.this,
                            "请添加保单", Toast.LENGTH_SHORT).show();
                } else {
                    tvSubmitBd.setEnabled(false);
                    sendPhoneBd();
                }
                break;
            // Chooses the action from the button label: assign starts sharing, transport-complete
            // asks for confirmation through showWc with tag 1, and sign creates the payment order.
            // josndata makes this button visible, labelled as sign, when the status is "50".
            case R.id.tv_assign:
                if (tvAssign.getText().toString().trim().equals("指派订单")) {
                    System.out.println("指派订单");
                    assignOrder();
                } else if (tvAssign.getText().toString().trim()
                        .equals("运输完成")) {
                    System.out.println("运输完成");
                    showWc("请确认车辆是否已到达目的地", oid, 1);
                } else if (tvAssign.getText().toString().trim().equals("签收")) {
                    Sign(oid);
                }
                break;
            // The three contact labels open OrderLianXiRenActivity with the same tid and oid and
            // differ only in the "from" extra: 0 for tv_name_qiyun, 1 for tv_name_mudi, 2 for
            // tv_name_tiche.
            case R.id.tv_name_qiyun:
                intent_lianxiren = new Intent(this, OrderLianXiRenActivity.class);
                intent_lianxiren.putExtra("tid", tid);
                intent_lianxiren.putExtra("oid", oid);
                intent_lianxiren.putExtra("from", 0);
                startActivity(intent_lianxiren);
                break;
            case R.id.tv_name_mudi:
                intent_lianxiren = new Intent(this, OrderLianXiRenActivity.class);
                intent_lianxiren.putExtra("tid", tid);
                intent_lianxiren.putExtra("oid", oid);
                intent_lianxiren.putExtra("from", 1);
                startActivity(intent_lianxiren);
                break;
            case R.id.tv_name_tiche:
                intent_lianxiren = new Intent(this, OrderLianXiRenActivity.class);
                intent_lianxiren.putExtra("tid", tid);
                intent_lianxiren.putExtra("oid", oid);
                intent_lianxiren.putExtra("from", 2);
                startActivity(intent_lianxiren);
                break;
            // Opens OrderXiaoQingYanCheActivity with tid and oid; the label tapped here shows the
            // vcar status text chosen in josndata.
            case R.id.tv_yanche:
                Intent intent_yanche = new Intent(this, OrderXiaoQingYanCheActivity.class);
                intent_yanche.putExtra("tid", tid);
                intent_yanche.putExtra("oid", oid);
                startActivity(intent_yanche);
                break;
            // Opens ChengYunPingZhengActivity with tid and oid.
            case R.id.tv_daishangchuan:
                Intent intent_chengyun = new Intent(this, ChengYunPingZhengActivity.class);
                intent_chengyun.putExtra("tid", tid);
                intent_chengyun.putExtra("oid", oid);
                startActivity(intent_chengyun);
                break;

        }
    }

    // 获取数据
    private void getdata() {
        // If MyUtils.getTicket throws, the fetch is abandoned after logging and the screen keeps
        // whatever it already showed.
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // A new random int goes into both the signed map and the query string, so each request
        // carries a different signature; the map holds the same ticket, random and oid values
        // appended to the URL.
        Random random = new Random();
        int i = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("ticket", ticket);
        map.put("random", i + "");
        map.put("oid", oid);
        String url = "http://m.2.carfreight.example/default/mine/circuit.json?do=order_detail" + "&oid="
                + oid + "&ticket=" + ticket + "&random=" + i + "&sign="
                + MyUtils.getMd5(map);
        // Only a transport failure shows the network toast here; server-level error codes in a
        // delivered reply are handled by josndata.
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(KuaiCheZhuanxianOrderDetailsActivity.this,
                        "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                josndata(response);
            }
        });

    }

    // 解析数据和数据渲染
    private void josndata(String res) {
        Log.i("tag", "=====ddxq==res====1==>" + res);
        Gson gson = new GsonBuilder().create();
        // A non-zero ecode shows the server's etext and closes the screen; a zero code with no
        // data object also closes it, after a server-error toast.
        bean = gson.fromJson(res, ConsignmentOrderDetailsBean.class);
        if (bean.getEcode() != 0) {
            Toast.makeText(this, bean.getEtext().toString(), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            if (bean.getData() == null) {
                Toast.makeText(this, "服务器异常", Toast.LENGTH_SHORT).show();
                finish();
            } else {

                tvOrder.setText("专线订单：" + bean.getData().getOkey());
                tvTime.setText(bean.getData().getAtime());
                tvStart.setText(bean.getData().getFrtext());
                tvEnd.setText(bean.getData().getTrtext());
                tv_start_qu.setText(bean.getData().getCfrtext());
                tv_end_qu.setText(bean.getData().getCtrtext());
                // The status string is mapped to a label: "10" awaiting pickup, "20" awaiting
                // inspection, "30" awaiting departure, "40" in transit, "50" delivered, "60"
                // completed. "60" also hides the two payment-status labels; any other value leaves
                // tvStat as it was.
                String stat = bean.getData().getStat();
                System.out.println("stat--1->" + stat);

                if (stat.equals("10")) {
                    tvStat.setText("待提车");
                } else if (stat.equals("20")) {
                    tvStat.setText("待验车");
                } else if (stat.equals("30")) {
                    tvStat.setText("待启运");
                } else if (stat.equals("40")) {
                    tvStat.setText("运输中");
                } else if (stat.equals("50")) {
                    tvStat.setText("已送达");
                } else if (stat.equals("60")) {
                    tvStat.setText("已完成");
                    tv_bamt_stat.setVisibility(View.GONE);
                    tv_pamt_stat.setVisibility(View.GONE);
                }

                System.out.println("stat--2->" + stat);
                // The latest logistics entry is shown only when the reply has one; otherwise the
                // whole dynamics row is hidden, which also removes its tap target.
                if (bean.getData().getDynamics() == null) {
                    llDynamics.setVisibility(View.GONE);
                } else {
                    llDynamics.setVisibility(View.VISIBLE);
                    tvwlText.setText(bean.getData().getDynamics().getContent());
                    tvwlTime.setText(bean.getData().getDynamics().getAtime());
                }
                System.out.println("stat--3->" + stat);
                // These logs and the setters below call getExtr, getTak, getFet and getVcar
                // directly, so the reply is expected to contain all four objects.
                Log.i("tag",bean.getData().getExtr().getUname()+"<============>"+bean.getData().getTak().getUname());

                Log.i("tag",bean.getData().getFet().getUname()+"<============>"+bean.getData().getVcar().getStat());
                tv_name_tiche.setText(bean.getData().getExtr().getUname());
                tv_name_qiyun.setText(bean.getData().getTak().getUname());
                tv_name_mudi.setText(bean.getData().getFet().getUname());

                // The vehicle check status is mapped to a label: 1 pending review, shown in red; 2
                // inspected; 3 rejected; 0 not inspected. Other values leave the label unchanged,
                // and the red colour is not reset by the other branches.
                int vcarstat = bean.getData().getVcar().getStat();
                if(vcarstat==1){
                    tv_yanche.setText("待审核");
                    tv_yanche.setTextColor(getResources().getColor(R.color.red));
                }else if (vcarstat==2){
                    tv_yanche.setText("已验车");
                }else if (vcarstat==3){
                    tv_yanche.setText("已驳回");
                }else if (vcarstat==0){
                    tv_yanche.setText("未验车");
                }
                // The carrier block is shown and lltyData hidden on every render; a null company
                // falls back to the "none" text.
                tvCysMessage.setVisibility(View.VISIBLE);
                lltyData.setVisibility(View.GONE);
                if (bean.getData().getUser().getCompany() == null) {
                    tvCysText.setText("暂无");
                } else {
                    tvCysText.setText(bean.getData().getUser().getCompany());
                }
                tvCysName.setText(bean.getData().getUser().getUname());
                CysPhone = bean.getData().getUser().getMobile();
                tvCysPhone.setText(CysPhone);
                // The update and action controls are hidden first, and only the ones this status
                // allows are shown again, so a reload after a status change does not leave earlier
                // buttons visible.
                tvCysjUpdate.setVisibility(View.GONE);

                tvAssign.setVisibility(View.GONE);
                tvWancheng.setVisibility(View.GONE);

                if (stat.equals("50")) {
                    tvAssign.setVisibility(View.VISIBLE);
                    tvAssign.setText("签收");

                }

                // The three submit buttons are hidden on each render, and every amount is shown
                // with the yuan suffix appended to the value from the cost object.
                tvSubmitHt.setVisibility(View.GONE);
                tvSubmitJcd.setVisibility(View.GONE);
                tvSubmitBd.setVisibility(View.GONE);
                tvAmt.setText(bean.getData().getCost().getAmt() + "元");
                tvBamt.setText(bean.getData().getCost().getBamt() + "元");
                tvIamt.setText(bean.getData().getCost().getIamt() + "元");
                tvPamt.setText(bean.getData().getCost().getPamt() + "元");
            }
        }
    }

    // 拨打电话
    private void callPhone(final String trim) {
        // Requests the phone permission group through AndPermission with request code 100 and
        // opens the dialer with the given number once it is granted. If the denial is permanent,
        // the library's settings dialog is shown with code 400.
        AndPermission.with(this).requestCode(100).permission(Permission.PHONE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode,
                                          @NonNull List<String> grantPermissions) {
                        // Successfully.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_DIAL);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse("tel:" + trim));
                        startActivity(intent);
                    }

                    @Override
                    public void onFailed(int requestCode,
                                         @NonNull List<String> deniedPermissions) {
                        // Failure.
                        if (requestCode == 100) {
                            if (AndPermission.hasAlwaysDeniedPermission(
                                    KuaiCheZhuanxianOrderDetailsActivity.this,
                                    deniedPermissions)) {
                                AndPermission.defaultSettingDialog(
                                        KuaiCheZhuanxianOrderDetailsActivity.this, 400)
                                        .show();
                            }
                        }
                    }
                }).start();

    }

    // 选择图片来源
    private void showPhone() {
        // Builds a bottom-anchored, full-width dialog offering camera, gallery and cancel, each of
        // which dismisses it. The caller sets phoneTag and tagGrid first, because the camera and
        // gallery results read them.
        dialog = new Dialog(this, R.style.PopupWindowBootoom);
        LayoutInflater listContainer = LayoutInflater.from(this);
        View inflate = listContainer.inflate(R.layout.add_picture, null);
        TextView camear = (TextView) inflate
                .findViewById(R.id.activity_select_camear);
        TextView phone = (TextView) inflate
                .findViewById(R.id.activity_select_photo);
        TextView cancel = (TextView) inflate
                .findViewById(R.id.activity_select_cancel);
        camear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamear();
                dialog.dismiss();
            }
        });
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPhone();
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(inflate);
        // The window gravity, zero decor padding and MATCH_PARENT width make the sheet span the
        // bottom edge of the screen.
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    // 打开照相机
    private void openCamear() {
        // Needs both the camera and storage permissions, because the photo is written to external
        // storage before onActivityResult decodes it from picPath.
        AndPermission.with(this).requestCode(100)
                .permission(Permission.CAMERA, Permission.STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode,
                                          @NonNull List<String> grantPermissions) {
                        // Successfully.
                        picPath = Environment.getExternalStorageDirectory()
                                .getPath();
                        // The file name comes from the yyyyMMdd_HHmmss pattern, so two captures
                        // within the same second target the same file.
                        @SuppressLint("SimpleDateFormat")
                        String timeStamp = new SimpleDateFormat(
                                "yyyyMMdd_HHmmss").format(new Date());
                        String fileName = timeStamp + ".jpg";
                        picPath = picPath + "/" + fileName;
                        File imageFile = new File(picPath);
                        Intent cameraintent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        Uri imageFileUri;
                        // Up to API 23 a file Uri is handed to the camera app; on newer versions a
                        // content Uri comes from FileProvider. Its authority, the package name
                        // plus ".provider", has to match a provider declared for the app.
                        if (Build.VERSION.SDK_INT <= 23) {
                            imageFileUri = Uri.fromFile(imageFile);
                        } else {
                            imageFileUri = FileProvider.getUriForFile(
                                    KuaiCheZhuanxianOrderDetailsActivity.this,
                                    getApplicationContext().getPackageName()
                                            + ".provider", imageFile);
                        }
                        cameraintent.putExtra(MediaStore.EXTRA_OUTPUT,
                                imageFileUri);
                        // The result comes back with TAKE_CAMER_IMAGE, which onActivityResult
                        // matches together with RESULT_OK.
                        startActivityForResult(cameraintent, TAKE_CAMER_IMAGE);
                    }

                    @Override
                    public void onFailed(int requestCode,
                                         @NonNull List<String> deniedPermissions) {
                        // Failure.
                        if (requestCode == 100) {
                            if (AndPermission.hasAlwaysDeniedPermission(
                                    KuaiCheZhuanxianOrderDetailsActivity.this,
                                    deniedPermissions)) {
                                AndPermission.defaultSettingDialog(
                                        KuaiCheZhuanxianOrderDetailsActivity.this, 400)
                                        .show();
                            }
                        }
                    }
                }).start();
    }

    // 打开相册
    private void openPhone() {
        // Opens the gallery selector allowing at most 7 - tagGrid images; the remaining arguments
        // are passed through unchanged.
        AndPermission.with(this).requestCode(100).permission(Permission.STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode,
                                          @NonNull List<String> grantPermissions) {
                        // Successfully.
                        ImageSelectorActivity.start(
                                KuaiCheZhuanxianOrderDetailsActivity.this, 7 - tagGrid,
                                1, false, true, false);
                    }

                    @Override
                    public void onFailed(int requestCode,
                                         @NonNull List<String> deniedPermissions) {
                        // Failure.
                        if (requestCode == 100)
                            if (AndPermission.hasAlwaysDeniedPermission(
                                    KuaiCheZhuanxianOrderDetailsActivity.this,
                                    deniedPermissions)) {
                                AndPermission.defaultSettingDialog(
                                        KuaiCheZhuanxianOrderDetailsActivity.this, 400)
                                        .show();
                            }
                    }
                }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture returns another result code and leaves every list unchanged.
        if (requestCode == TAKE_CAMER_IMAGE && resultCode == RESULT_OK) {
            // The decoded bitmap is only used for the contract preview; list entries keep the path
            // and their adapters decode it again on each bind.
            Bitmap bitmap = MyUtils.getBitmap(picPath, 500, 500);
            if (phoneTag == 1) {
                // A new contract replaces the previous one: htJson is cleared and htPath points at
                // the new file.
                htJson = "";
                this.htPath = picPath;
                ivHt.setVisibility(View.VISIBLE);
                ivHt.setImageBitmap(bitmap);
                ivHtdelete.setVisibility(View.VISIBLE);
            } else if (phoneTag == 2) {
                Map<String, String> viewmap = new HashMap<>();
                viewmap.put("path", picPath);
                viewmap.put("md5", "");
                // Inserting at size() - 1 keeps the "addflag" sentinel last; the empty md5 marks
                // the entry for upload by sendPhoneJcd.
                imgsListjcd.add(imgsListjcd.size() - 1, viewmap);
                mHandlerjcd.sendEmptyMessage(100);
            } else if (phoneTag == 3) {
                Map<String, String> viewmap = new HashMap<>();
                viewmap.put("path", picPath);
                viewmap.put("md5", "");
                imgsListbd.add(imgsListbd.size() - 1, viewmap);
                mHandlerBd.sendEmptyMessage(100);
            }
        }
        // 相册选择返回
        if (resultCode == RESULT_OK && requestCode == 66) {
            ArrayList<String> images = (ArrayList<String>) data
                    .getSerializableExtra("outputList");
            if (phoneTag == 1) {
                htJson = "";
                // The contract takes only the first selected path; tagGrid 6 already limited the
                // selection to one.
                String path = images.get(0);
                Bitmap bitmap = MyUtils.getBitmap(path, 500, 500);
                this.htPath = path;
                ivHt.setVisibility(View.VISIBLE);
                ivHt.setImageBitmap(bitmap);
                ivHtdelete.setVisibility(View.VISIBLE);
            } else if (phoneTag == 2) {
                // Every selected path is inserted before the sentinel in selection order, and the
                // grid is rebuilt once after the loop.
                for (String path : images) {
                    Map<String, String> viewmap = new HashMap<>();
                    viewmap.put("path", path);
                    viewmap.put("md5", "");
                    imgsListjcd.add(imgsListjcd.size() - 1, viewmap);
                }
                mHandlerjcd.sendEmptyMessage(100);
            } else if (phoneTag == 3) {
                for (String path : images) {
                    Map<String, String> viewmap = new HashMap<>();
                    viewmap.put("path", path);
                    viewmap.put("md5", "");
                    imgsListbd.add(imgsListbd.size() - 1, viewmap);
                }
                mHandlerBd.sendEmptyMessage(100);
            }
        }
    }

    // 上传合同信息
    private String htPath="";
    /**
     * htPath starts as "" to mean no contract is picked; htJson has no initializer and is set to
     * "" whenever a contract image is picked or deleted.
     */
    private String htJson;

    /**
     * Uploads one contract image through MyUtils.getPicUrlJson with index 0, then wraps the
     * returned src, name and md5 in a one-element JSON array sent as "imgpack" with key "contract"
     * through send. A transport error or a reply without data cancels the dialog and re-enables
     * tvSubmitHt; a JSONException is only logged.
     */
    private void sendPhone(final String    path) {
        final Map<String, String> params = new HashMap<String, String>();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    MyUtils.getPicUrlJson(KuaiCheZhuanxianOrderDetailsActivity.this, path, 0, new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    progressDialog.cancel();
                                    tvSubmitHt.setEnabled(true);
                                    MyUtils.titleToast(KuaiCheZhuanxianOrderDetailsActivity.this, "图片上传异常");
                                }

                                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                                @Override
                                public void onResponse(String response, int id) {
                                    try {
                                        // The upload reply's "data" object carries the stored
                                        // image's src, name and md5; if it is missing, nothing is
                                        // saved.
                                        JSONObject object = new JSONObject(response).optJSONObject("data");
                                        if (object == null) {
                                            progressDialog.cancel();
                                            tvSubmitHt.setEnabled(true);
                                            MyUtils.titleToast(KuaiCheZhuanxianOrderDetailsActivity.this, "图片上传异常");
                                            return;
                                        }
                                        JSONArray array = new JSONArray();
                                        JSONObject jsonObj = new JSONObject();
                                        jsonObj.put("src", object.optString("src"));
                                        jsonObj.put("name", object.optString("name"));
                                        jsonObj.put("md5", object.optString("md5"));
                                        array.put(array.length(), jsonObj);
                                        params.put("imgpack", array + "");
                                        params.put("key", "contract");
                                        send(params);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                    );
                }
            }).start();

    }

    // 上传交车信息
    private void sendPhoneJcd() {
        // Builds the handover batch from the real images only, skipping the final sentinel.
        // Entries with an md5 are copied as they are, and the others are uploaded and their
        // results appended. With three new images, three uploads start and the callback that
        // brings listJcd to 3 (= 4 - 1) saves. With three already-stored images, the loop reaches
        // j = 2 (= 4 - 2) and saves without uploading.
        final Map<String, String> params = new HashMap<String, String>();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("上传图片中，请稍候！");
        progressDialog.show();

        // Cleared so a resubmission starts a new batch rather than adding to the previous results.
        listJcd.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int j = 0; j < imgsListjcd.size() - 1; j++) {// 把已经有MD5的数据的先添加进去
                    String md5 = imgsListjcd.get(j).get("md5");
                    // An empty md5 is what onActivityResult stores for newly picked images, so
                    // only those go to the upload branch.
                    if (!md5.equals("")) {
                        listJcd.add(imgsListjcd.get(j));
                        // Reached only when the last real image already has an md5; the batch is
                        // then saved with key "chit", and Handleris message 100 re-enables the
                        // submit button.
                        if (imgsListjcd.size() - 2 == j) {
                            params.put("imgpack", new JSONArray(listJcd) + "");
                            params.put("key", "chit");
                            progressDialog.cancel();
                            Handleris.sendEmptyMessage(100);
                            send(params);
                        }
                    } else {
                        // Each upload passes its list index as the request id; results are
                        // appended to listJcd in callback order, not in list order.
                        String str = imgsListjcd.get(j).get("path");
                        MyUtils.getPicUrlJson(KuaiCheZhuanxianOrderDetailsActivity.this, str, j,
                                new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        progressDialog.cancel();
                                        tvSubmitJcd.setEnabled(true);
                                        MyUtils.titleToast(KuaiCheZhuanxianOrderDetailsActivity.this, "图片上传异常");
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        try {
                                            JSONObject object = new JSONObject(response).optJSONObject("data");
                                            if (object == null) {
                                                MyUtils.titleToast(KuaiCheZhuanxianOrderDetailsActivity.this, "图片上传异常");
                                                progressDialog.cancel();
                                                tvSubmitJcd.setEnabled(true);
                                                return;
                                            }
                                            Map<String, String> mapss = new HashMap<>();
                                            mapss.put("src", object.optString("src"));
                                            mapss.put("name", object.optString("name"));
                                            mapss.put("md5", object.optString("md5"));
                                            listJcd.add(mapss);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // The count check runs after each successful reply, so the
                                        // batch is saved by whichever upload completes it.
                                        if (listJcd.size() == imgsListjcd.size() - 1) {
                                            System.out.println("图片上传执行完毕");
                                            params.put("imgpack",
                                                    new JSONArray(listJcd) + "");
                                            params.put("key", "chit");
                                            progressDialog.cancel();
                                            Handleris.sendEmptyMessage(100);
                                            send(params);
                                        }
                                    }
                                });
                    }
                }
            }
        }).start();
    }

    // 上传保单信息
    private void sendPhoneBd() {
        // Same batching as sendPhoneJcd for the policy list, saved with key "bar"; Handleris
        // message 101 re-enables the policy button.
        final Map<String, String> params = new HashMap<String, String>();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("上传图片中，请稍候！");
        progressDialog.show();

        listBd.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop bound again excludes the sentinel, whose map has no md5 entry.
                for (int j = 0; j < imgsListbd.size() - 1; j++) {// 把己有MD5的先添加进去
                    String md5 = imgsListbd.get(j).get("md5");
                    if (!md5.equals("")) {
                        listBd.add(imgsListbd.get(j));
                        if (imgsListbd.size() - 2 == j) {
                            params.put("imgpack", new JSONArray(listBd) + "");
                            params.put("key", "bar");
                            progressDialog.cancel();
                            Handleris.sendEmptyMessage(101);
                            send(params);
                        }
                    } else {
                        String str = imgsListbd.get(j).get("path");
                        MyUtils.getPicUrlJson(KuaiCheZhuanxianOrderDetailsActivity.this, str, j,
                                new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        progressDialog.cancel();
                                        tvSubmitBd.setEnabled(true);
                                        MyUtils.titleToast(KuaiCheZhuanxianOrderDetailsActivity.this, "图片上传异常");
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        try {
                                            JSONObject object = new JSONObject(response).optJSONObject("data");
                                            if (object == null) {
                                                MyUtils.titleToast(KuaiCheZhuanxianOrderDetailsActivity.this, "图片上传异常");
                                                progressDialog.cancel();
                                                tvSubmitBd.setEnabled(true);
                                                return;
                                            }
                                            Map<String, String> mapss = new HashMap<>();

                                            mapss.put("src", object.optString("src"));
                                            mapss.put("name", object.optString("name"));
                                            mapss.put("md5", object.optString("md5"));
                                            listBd.add(mapss);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // Saves once listBd holds one result per real policy
                                        // image, i.e. imgsListbd.size() - 1 entries.
                                        if (listBd.size() == imgsListbd.size() - 1) {
                                            System.out.println("图片上传执行完毕");
                                            params.put("imgpack",
                                                    new JSONArray(listBd) + "");
                                            params.put("key", "bar");
                                            progressDialog.cancel();
                                            Handleris.sendEmptyMessage(101);
                                            send(params);
                                        }
                                    }
                                });
                    }
                }
            }
        }).start();
    }

    // 发送网络
    private void send(Map<String, String> params) {
        // Shared save step for all three image kinds: it closes the progress dialog and re-enables
        // tvSubmitHt before the request is even made, so those run even if the ticket lookup below
        // fails.
        progressDialog.cancel();
        tvSubmitHt.setEnabled(true);
        // The order is identified by tid and lid alongside the imgpack and key put in by the
        // caller.
        params.put("tid", tid);
        params.put("lid", oid);
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        String url = "http://m.2.carfreight.example/default/mine/expdatum.json?do=save&ticket="
                + ticket;
        Random random = new Random();
        int i = random.nextInt();
        params.put("random", i + "");
        // Posted through MyUtils.jSON with the ticket in the query and the random value in the
        // body. On ecode 0 a success toast is shown and getdata reloads the order; other codes and
        // transport errors produce no message.
        MyUtils.jSON(this, true, params, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    int ecode = object.optInt("ecode");
                    if (ecode == 0) {
                        Toast.makeText(KuaiCheZhuanxianOrderDetailsActivity.this,
                                "上传成功", Toast.LENGTH_SHORT).show();
                        getdata();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Holds the single text view of an item_ycyq row for MyAdapter.
     */
    class ViewHolder {
        TextView tvText;
    }
    /**
     * Asks whether the listed vehicles have been picked up, showing s and s1. The handler
     * registered through setOnClickCancel calls getTiche(fid) and then dismisses; the one
     * registered through setOnClickDetermine only dismisses.
     */
    private void showDialog( String s, String s1, String fid) {
        DialogButton1 dialog = new DialogButton1(this, "您确定以下车辆已经提车完成吗?", s, s1,"取消" ,"确定" );

        dialog.setOnClickCancel(new DialogButton1.Cancel() {
            @Override
            public void onClickCancel() {
               getTiche(fid);
                dialog.dismiss();
            }
        });
        dialog.setOnClickDetermine(new DialogButton1.Determine() {
            @Override
            public void onClickDetermine() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void getTiche(String fid) {
        // Signed GET with the save_extracted action for order fid, built the same way as getdata.
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        int i = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("ticket", ticket);
        map.put("random", i + "");
        map.put("oid", fid);
        String url = "http://m.2.carfreight.example/default/mine/circuit.json?do=save_extracted&oid="
                + fid + "&ticket=" + ticket + "&random=" + i + "&sign="
                + MyUtils.getMd5(map);
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    int ecode = object.optInt("ecode");
                    if (ecode == 0) {
                        // On success, the four screens listening for these actions are told to
                        // refresh, and then this one reloads; other codes show the server's etext.
                        Intent intent = new Intent("BJAllFragment");
                        sendBroadcast(intent);
                        Intent intent1 = new Intent("BJWaitTiCarFragment");
                        sendBroadcast(intent1);

                        Intent intent2 = new Intent("BJWaitQiYunFragment");
                        sendBroadcast(intent2);
                        Intent intent3 = new Intent("BJOrderActivity");
                        sendBroadcast(intent3);

                        getdata();
                    } else {
                        Toast.makeText(KuaiCheZhuanxianOrderDetailsActivity.this,
                                (new JSONObject(response).optString("etext")),
                                0).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 获取承运司机信息
    private void getInitCysj(final String lid) {
        // Fetches the current carrier driver for lid with the atv action and passes the raw reply
        // to showCysj; transport errors are ignored and no dialog appears.
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        int i = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("ticket", ticket);
        map.put("random", i + "");
        map.put("oid", lid);
        String url = "http://m.2.carfreight.example/default/mine/circuit.json?do=atv&oid="
                + lid + "&ticket=" + ticket + "&random=" + i + "&sign="
                + MyUtils.getMd5(map);
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                showCysj(response, lid);
            }
        });
    }


    /**
     * Re-enables the submit buttons: message 100 for the handover sheet, 101 for the policy. The
     * handler is created with the activity on the main thread, so the messages sent from the
     * upload paths are handled there.
     */
    private Handler Handleris = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 100:
                    tvSubmitJcd.setEnabled(true);

                    break;
                case 101:
                    tvSubmitBd.setEnabled(true);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Message 100 rebuilds the editable handover grid over imgsListjcd, 101 the read-only one; a
     * new adapter is attached each time, which also gives every row a fresh position for its
     * delete button.
     */
    private Handler mHandlerjcd = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 100:
                    myAdapterjcd = new MyAdapterJcd(
                            KuaiCheZhuanxianOrderDetailsActivity.this, imgsListjcd);
                    myAdapterjcd.notifyDataSetChanged();
                    gridViewjcd.setAdapter(myAdapterjcd);
                    break;
                case 101:
                    myAdapterjcdDisplay = new MyAdapterJcdDisplay(
                            KuaiCheZhuanxianOrderDetailsActivity.this, imgsListjcdDisplay);
                    myAdapterjcdDisplay.notifyDataSetChanged();
                    gridViewjcdDisplay.setAdapter(myAdapterjcdDisplay);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Same pair of rebuilds for the policy grids, over imgsListbd and imgsListbdDisplay.
     */
    private Handler mHandlerBd = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 100:
                    myAdapterBd = new MyAdapterBd(
                            KuaiCheZhuanxianOrderDetailsActivity.this, imgsListbd);
                    myAdapterBd.notifyDataSetChanged();
                    gridViewbd.setAdapter(myAdapterBd);
                    break;
                case 101:
                    myAdapterBdDisplay = new MyAdapterbdDisplay(
                            KuaiCheZhuanxianOrderDetailsActivity.this, imgsListbdDisplay);
                    myAdapterBdDisplay.notifyDataSetChanged();
                    gridViewbdDisplay.setAdapter(myAdapterBdDisplay);
                    break;
                default:
                    break;
            }
        }
    };

    // 承运司机信息
    private void showCysj(String response, final String lid) {
        // Builds the driver dialog from the atv reply and the bottom-sheet layout used by
        // showPhone.
        dialogCysj = new Dialog(this, R.style.PopupWindowBootoom);
        LayoutInflater listContainer = LayoutInflater.from(this);
        View inflate = listContainer.inflate(R.layout.dialog_add_sj_data, null);
        TextView tvType = (TextView) inflate.findViewById(R.id.tv_type);
        final EditText etPhone = (EditText) inflate.findViewById(R.id.et_phone);
        final EditText etName = (EditText) inflate.findViewById(R.id.et_name);
        final EditText etCth = (EditText) inflate.findViewById(R.id.et_cth);
        final EditText etGch = (EditText) inflate.findViewById(R.id.et_gch);
        TextView tvAdd = (TextView) inflate.findViewById(R.id.tv_add);
        // The "tcar" value chooses the vehicle label: "1" small tow truck, "2" flatbed, anything
        // else designated driver. mobile, uname, plate1 and plate2 prefill the editable fields.
        try {
            String tcar = new JSONObject(response).optJSONObject("data")
                    .optString("tcar");
            if (tcar.equals("1")) {
                tvType.setText("小拖车");
            } else if (tcar.equals("2")) {
                tvType.setText("大板车");
            } else {
                tvType.setText("代驾");
            }
            etPhone.setText(new JSONObject(response).optJSONObject("data")
                    .optString("mobile"));
            etName.setText(new JSONObject(response).optJSONObject("data")
                    .optString("uname"));
            etCth.setText(new JSONObject(response).optJSONObject("data")
                    .optString("plate1"));
            etGch.setText(new JSONObject(response).optJSONObject("data")
                    .optString("plate2"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The add button checks name, phone, plate1 and plate2 in that order and toasts at the
        // first blank one; the two plate checks share the same message. Only when all four are
        // filled are the trimmed values sent with lid to getAddCysj.
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etName.getText().toString().trim().equals("")) {
                    Toast.makeText(KuaiCheZhuanxianOrderDetailsActivity.this,
                            "请输入承运司机姓名", Toast.LENGTH_SHORT).show();
                } else if (etPhone.getText().toString().trim().equals("")) {
                    Toast.makeText(KuaiCheZhuanxianOrderDetailsActivity.this,
                            "请输入承运司机电话", Toast.LENGTH_SHORT).show();
                } else if (etCth.getText().toString().trim().equals("")) {
                    Toast.makeText(KuaiCheZhuanxianOrderDetailsActivity.this,
                            "请输入车牌号", Toast.LENGTH_SHORT).show();
                } else if (etGch.getText().toString().trim().equals("")) {
                    Toast.makeText(KuaiCheZhuanxianOrderDetailsActivity.this,
                            "请输入车牌号", Toast.LENGTH_SHORT).show();
                } else {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("lid", lid);
                    params.put("uname", etName.getText().toString().trim());
                    params.put("mobile", etPhone.getText().toString().trim());
                    params.put("plate1", etCth.getText().toString().trim());
                    params.put("plate2", etGch.getText().toString().trim());
                    getAddCysj(params);
                }
            }
        });

        dialogCysj.setContentView(inflate);
        Window dialogWindow = dialogCysj.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogCysj.show();
    }

    private void getAddCysj(Map<String, String> params) {

        // Copies the dialog fields into a new map with a random value and posts them with the
        // ticket in the query through MyUtils.jSON.
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        String url = "http://m.2.carfreight.example/default/mine/circuit.json?do=save_courier&ticket="
                + ticket;
        Random random = new Random();
        int i = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.putAll(params);
        map.put("random", i + "");
        MyUtils.jSON(KuaiCheZhuanxianOrderDetailsActivity.this, true, map, url,
                new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject object = new JSONObject(response);
                            int ecode = object.optInt("ecode");
                            // On success it broadcasts refreshes to four screens, closes the
                            // driver dialog and reloads the order; other codes show etext and
                            // leave the dialog open for another attempt.
                            if (ecode == 0) {
                                Toast.makeText(KuaiCheZhuanxianOrderDetailsActivity.this,
                                        "添加成功", Toast.LENGTH_SHORT).show();
                                Intent intent1 = new Intent("BJAllFragment");
                                sendBroadcast(intent1);
                                Intent intent2 = new Intent("BJWaitQiYunFragment");
                                sendBroadcast(intent2);
                                Intent intent3 = new Intent("BJJiaoCheSuccessFragment");
                                sendBroadcast(intent3);
                                Intent intent4 = new Intent("BJOrderActivity");
                                sendBroadcast(intent4);
                                dialogCysj.dismiss();
                                getdata();
                            } else {
                                Toast.makeText(KuaiCheZhuanxianOrderDetailsActivity.this,
                                        (new JSONObject(response)
                                                .optString("etext")), 0).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Lists the strings in listYcyq and reports 0 rows while the list is null or empty. The holder
     * field is shared across getView calls, and each row keeps its own holder through setTag.
     */
    class MyAdapter extends BaseAdapter {
        ViewHolder holder;

        @Override
        public int getCount() {
            return (listYcyq != null && listYcyq.size() > 0) ? listYcyq.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return listYcyq.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(
                        KuaiCheZhuanxianOrderDetailsActivity.this).inflate(
                        R.layout.item_ycyq, null);
                holder.tvText = (TextView) convertView
                        .findViewById(R.id.tv_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvText.setText(listYcyq.get(position));
            return convertView;
        }
    }

    // 保单
    class MyAdapterbdDisplay extends BaseAdapter {

        /**
         * Read-only policy grid over entries that each carry a server "src". Every cell loads the
         * host prefix plus that src through Picasso, hides the add and delete controls, and opens
         * ShowPicture on the full URL when tapped.
         */
        private Context context;
        private List<?> icons;
        private LayoutInflater inflater;
        private View deleteView;
        private int clickItemIndex = -1;
        private boolean isShowDelete;
        private ImageView img;

        public MyAdapterbdDisplay(Context context, List<?> icons) {
            inflater = LayoutInflater.from(context);
            this.context = context;
            this.icons = icons;
        }

        protected void setShowDelete(boolean isShowDelete) {
            this.isShowDelete = isShowDelete;
            notifyDataSetChanged();
        }

        protected boolean getShowDelete() {
            return isShowDelete;
        }

        protected void setClickItemIndex(int postion) {
            clickItemIndex = postion;
        }

        @Override
        public int getCount() {
            // Caps the grid at six cells, e.g. ten entries show only the first six.
            return icons.size() <= 6 ? icons.size() : 6;
        }

        @Override
        public Object getItem(int position) {
            return icons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            final ViewHolderBDDisplay viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.activity_qun_gridview2, null);
                viewHolder = new ViewHolderBDDisplay();
                viewHolder.icon = (ImageView) convertView
                        .findViewById(R.id.qun_ziyuan_img_src);
                viewHolder.dele = (ImageView) convertView
                        .findViewById(R.id.qun_ziyuan_imv_dele);
                viewHolder.addview = (RelativeLayout) convertView
                        .findViewById(R.id.qun_ziyuan_activity_add_pic);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolderBDDisplay) convertView.getTag();
            }

            // Entries are cast to string maps, and the missing-key case is not checked; an entry
            // without "src" gives a URL ending in "null".
            Map<String, String> str = (Map<String, String>) icons.get(position);
            final String src = "http://m.2.carfreight.example" + str.get("src");
            Picasso.with(KuaiCheZhuanxianOrderDetailsActivity.this).load(src)
                    .into(viewHolder.icon, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {

                        }
                    });

            viewHolder.addview.setVisibility(View.GONE);
            viewHolder.dele.setVisibility(View.GONE);
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(KuaiCheZhuanxianOrderDetailsActivity.this,
                            ShowPicture.class);
                    intent.putExtra("imgsrc", src);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    class ViewHolderBDDisplay {
        RelativeLayout addview;
        ImageView dele;
        ImageView icon;
    }

    // 交车单
    class MyAdapterJcdDisplay extends BaseAdapter {

        /**
         * Same rendering as MyAdapterbdDisplay, applied to the read-only handover list.
         */
        private Context context;
        private List<?> icons;
        private LayoutInflater inflater;
        private View deleteView;
        private int clickItemIndex = -1;
        private boolean isShowDelete;
        private ImageView img;

        public MyAdapterJcdDisplay(Context context, List<?> icons) {
            inflater = LayoutInflater.from(context);
            this.context = context;
            this.icons = icons;
        }

        protected void setShowDelete(boolean isShowDelete) {
            this.isShowDelete = isShowDelete;
            notifyDataSetChanged();
        }

        protected boolean getShowDelete() {
            return isShowDelete;
        }

        protected void setClickItemIndex(int postion) {
            clickItemIndex = postion;
        }

        @Override
        public int getCount() {
            // Same six-cell cap as the other adapters.
            return icons.size() <= 6 ? icons.size() : 6;
        }

        @Override
        public Object getItem(int position) {
            return icons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            final ViewHolderJcdDisplay viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.activity_qun_gridview2, null);
                viewHolder = new ViewHolderJcdDisplay();
                viewHolder.icon = (ImageView) convertView
                        .findViewById(R.id.qun_ziyuan_img_src);
                viewHolder.dele = (ImageView) convertView
                        .findViewById(R.id.qun_ziyuan_imv_dele);
                viewHolder.addview = (RelativeLayout) convertView
                        .findViewById(R.id.qun_ziyuan_activity_add_pic);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolderJcdDisplay) convertView.getTag();
            }

            Map<String, String> str = (Map<String, String>) icons.get(position);
            final String src = "http://m.2.carfreight.example" + str.get("src");
            Picasso.with(KuaiCheZhuanxianOrderDetailsActivity.this).load(src)
                    .into(viewHolder.icon, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {

                        }
                    });

            viewHolder.addview.setVisibility(View.GONE);
            viewHolder.dele.setVisibility(View.GONE);
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(KuaiCheZhuanxianOrderDetailsActivity.this,
                            ShowPicture.class);
                    intent.putExtra("imgsrc", src);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    class ViewHolderJcdDisplay {
        RelativeLayout addview;
        ImageView dele;
        ImageView icon;
    }

    // 交车单
    class MyAdapterJcd extends BaseAdapter {

        /**
         * Editable handover grid over imgsListjcd, sharing layout and holder fields with the
         * display adapters but switching on the entry's keys. A "path" entry is either the add
         * cell or a local file; a "src" entry is a stored server image; both image kinds get a
         * delete button.
         */
        private Context context;
        private List<?> icons;
        private LayoutInflater inflater;
        private View deleteView;
        private int clickItemIndex = -1;
        private boolean isShowDelete;
        private ImageView img;

        public MyAdapterJcd(Context context, List<?> icons) {
            inflater = LayoutInflater.from(context);
            this.context = context;
            this.icons = icons;
        }

        protected void setShowDelete(boolean isShowDelete) {
            this.isShowDelete = isShowDelete;
            notifyDataSetChanged();
        }

        protected boolean getShowDelete() {
            return isShowDelete;
        }

        protected void setClickItemIndex(int postion) {
            clickItemIndex = postion;
        }

        @Override
        public int getCount() {
            // Six real images plus the sentinel make seven entries, so only the images show and
            // the add cell drops out; five images plus the sentinel show all six cells, add cell
            // included.
            return icons.size() <= 6 ? icons.size() : 6;
        }

        @Override
        public Object getItem(int position) {
            return icons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            final ViewHolderJcd viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.activity_qun_gridview2, null);
                viewHolder = new ViewHolderJcd();
                viewHolder.icon = (ImageView) convertView
                        .findViewById(R.id.qun_ziyuan_img_src);
                viewHolder.dele = (ImageView) convertView
                        .findViewById(R.id.qun_ziyuan_imv_dele);
                viewHolder.addview = (RelativeLayout) convertView
                        .findViewById(R.id.qun_ziyuan_activity_add_pic);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolderJcd) convertView.getTag();
            }

            Map<String, String> str = (Map<String, String>) icons.get(position);
            if (str.containsKey("path")) {
                String path = str.get("path");
                // The add cell records the current list size in tagGrid and sets phoneTag 2 before
                // opening the picker. With two images the size is 3, so openPhone allows 7 - 3 = 4
                // more.
                if (path.equals("addflag")) {
                    viewHolder.icon.setVisibility(View.GONE);
                    viewHolder.dele.setVisibility(View.GONE);
                    viewHolder.addview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tagGrid = icons.size();
                            phoneTag =2;
                            showPhone();
                        }
                    });
                } else {
                    // Local files are decoded on every bind through MyUtils.getBitmap, with the
                    // add overlay hidden and the delete button shown.
                    viewHolder.addview.setVisibility(View.GONE);
                    Bitmap bitmap = MyUtils.getBitmap(path, 500, 500);
                    viewHolder.icon.setImageBitmap(bitmap);
                    viewHolder.icon.setClickable(false);
                    viewHolder.dele.setVisibility(View.VISIBLE);

                    if (viewHolder.dele.getVisibility() == View.VISIBLE) {
                        viewHolder.dele.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // position is fixed when the row is bound; removing it and
                                // reposting 100 rebuilds the adapter, so later rows are bound
                                // again with shifted positions.
                                imgsListjcd.remove(position);
                                mapsJcd.remove(position);
                                mHandlerjcd.sendEmptyMessage(100);
                            }
                        });
                    }

                }

            } else if (str.containsKey("src")) {
                // Server images get the same host prefix as the display adapters and can also be
                // deleted from the editable list.
                final String src = "http://m.2.carfreight.example" + str.get("src");
                Picasso.with(KuaiCheZhuanxianOrderDetailsActivity.this).load(src)
                        .into(viewHolder.icon, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {

                            }
                        });

                viewHolder.addview.setVisibility(View.GONE);
                viewHolder.icon.setClickable(false);
                viewHolder.dele.setVisibility(View.VISIBLE);

                if (viewHolder.dele.getVisibility() == View.VISIBLE) {
                    viewHolder.dele.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            imgsListjcd.remove(position);
                            mapsJcd.remove(position);
                            mHandlerjcd.sendEmptyMessage(100);
                        }
                    });
                }
            }
            return convertView;
        }
    }

    class ViewHolderJcd {
        RelativeLayout addview;
        ImageView dele;
        ImageView icon;
    }

    // 保单

    class MyAdapterBd extends BaseAdapter {

        /**
         * Mirror of MyAdapterJcd over imgsListbd; the add cell sets phoneTag 3, and deletions go
         * through mapsBd and mHandlerBd.
         */
        private Context context;
        private List<?> icons;
        private LayoutInflater inflater;
        private View deleteView;
        private int clickItemIndex = -1;
        private boolean isShowDelete;
        private ImageView img;

        public MyAdapterBd(Context context, List<?> icons) {
            inflater = LayoutInflater.from(context);
            this.context = context;
            this.icons = icons;
        }

        protected void setShowDelete(boolean isShowDelete) {
            this.isShowDelete = isShowDelete;
            notifyDataSetChanged();
        }

        protected boolean getShowDelete() {
            return isShowDelete;
        }

        protected void setClickItemIndex(int postion) {
            clickItemIndex = postion;
        }

        @Override
        public int getCount() {
            return icons.size() <= 6 ? icons.size() : 6;
        }

        @Override
        public Object getItem(int position) {
            return icons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            final ViewHolderBd viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.activity_qun_gridview2, null);
                viewHolder = new ViewHolderBd();
                viewHolder.icon = (ImageView) convertView
                        .findViewById(R.id.qun_ziyuan_img_src);
                viewHolder.dele = (ImageView) convertView
                        .findViewById(R.id.qun_ziyuan_imv_dele);
                viewHolder.addview = (RelativeLayout) convertView
                        .findViewById(R.id.qun_ziyuan_activity_add_pic);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolderBd) convertView.getTag();
            }

            Map<String, String> str = (Map<String, String>) icons.get(position);
            if (str.containsKey("path")) {
                String path = str.get("path");
                if (path.equals("addflag")) {
                    viewHolder.icon.setVisibility(View.GONE);
                    viewHolder.dele.setVisibility(View.GONE);
                    viewHolder.addview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same limit as for the handover grid: the list size, sentinel
                            // included, is subtracted from 7 in openPhone.
                            tagGrid = icons.size();
                            phoneTag = 3;
                            showPhone();
                        }
                    });
                } else {
                    viewHolder.addview.setVisibility(View.GONE);
                    Bitmap bitmap = MyUtils.getBitmap(path, 500, 500);
                    viewHolder.icon.setImageBitmap(bitmap);
                    viewHolder.icon.setClickable(false);
                    viewHolder.dele.setVisibility(View.VISIBLE);

                    if (viewHolder.dele.getVisibility() == View.VISIBLE) {
                        viewHolder.dele.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                imgsListbd.remove(position);
                                mapsBd.remove(position);
                                mHandlerBd.sendEmptyMessage(100);
                            }
                        });
                    }
                }

            } else if (str.containsKey("src")) {
                final String src = "http://m.2.carfreight.example" + str.get("src");
                Picasso.with(KuaiCheZhuanxianOrderDetailsActivity.this).load(src)
                        .into(viewHolder.icon, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {

                            }
                        });

                viewHolder.addview.setVisibility(View.GONE);
                viewHolder.icon.setClickable(false);
                viewHolder.dele.setVisibility(View.VISIBLE);

                if (viewHolder.dele.getVisibility() == View.VISIBLE) {
                    viewHolder.dele.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removes the tapped policy entry and rebuilds the grid so the
                            // remaining rows get positions matching the list.
                            imgsListbd.remove(position);
                            mapsBd.remove(position);
                            mHandlerBd.sendEmptyMessage(100);
                        }
                    });
                }
            }
            return convertView;
        }
    }

    class ViewHolderBd {
        RelativeLayout addview;
        ImageView dele;
        ImageView icon;
    }

    /**
     * Reloads the whole order on any broadcast matching the filter registered in setListener.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            getdata();
        }
    }

    private void showWc(String title, String lid, int tag) {
        // Confirmation dialog used before finishing an order. The handler registered through
        // setOnClickCancel runs the action: tag 1 calls TransportCompletion and any other tag
        // calls CompleteCompletion. The determine handler only prints.
        DialogButton dialogButton = new DialogButton(this, "温馨提示", title,
                "取消", "确定");
        dialogButton.setOnClickCancel(new DialogButton.Cancel() {

            @Override
            public void onClickCancel() {

                if (tag == 1) {
                    TransportCompletion(lid);
                } else {
                    CompleteCompletion(lid);
                }

            }
        });

        dialogButton.setOnClickDetermine(new DialogButton.Determine() {

            @Override
            public void onClickDetermine() {
                System.out.println("1");
            }
        });
        dialogButton.show();
    }

    private void TransportCompletion(String oid) {
        // Signed GET with the transport_finish action; unlike getdata, the signed map and query
        // also include tid.
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        int i = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("ticket", ticket);
        map.put("random", i + "");
        map.put("oid", oid);
        map.put("tid", tid);
        String url = "http://m.2.carfreight.example/default/mine/circuit.json?do=transport_finish&tid="
                + tid + "&oid=" + oid + "&ticket=" + ticket + "&random=" + i
                + "&sign=" + MyUtils.getMd5(map);
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    int ecode = object.optInt("ecode");
                    // On success it refreshes the all, transporting, handover-waiting and order
                    // screens by broadcast and then reloads; other codes show etext.
                    if (ecode == 0) {
                        Intent intent1 = new Intent("BJAllFragment");
                        sendBroadcast(intent1);
                        Intent intent2 = new Intent("BJTransportingFragment");
                        sendBroadcast(intent2);
                        Intent intent3 = new Intent("BJJiaoCheWaitFragment");
                        sendBroadcast(intent3);
                        Intent intent4 = new Intent("BJOrderActivity");
                        sendBroadcast(intent4);
                        getdata();
                    } else {
                        Toast.makeText(KuaiCheZhuanxianOrderDetailsActivity.this,
                                (new JSONObject(response).optString("etext")),
                                0).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void CompleteCompletion(String oid) {
        // Same request shape as TransportCompletion with the hand_finish action; on success it
        // notifies BJJiaoCheSuccessFragment in place of BJJiaoCheWaitFragment.
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        int i = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("ticket", ticket);
        map.put("random", i + "");
        map.put("oid", oid);
        map.put("tid", tid);
        String url = "http://m.2.carfreight.example/default/mine/circuit.json?do=hand_finish&tid=" + tid
                + "&oid=" + oid + "&ticket=" + ticket + "&random=" + i
                + "&sign=" + MyUtils.getMd5(map);
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    int ecode = object.optInt("ecode");
                    if (ecode == 0) {
                        Intent intent1 = new Intent("BJAllFragment");
                        sendBroadcast(intent1);
                        Intent intent2 = new Intent("BJTransportingFragment");
                        sendBroadcast(intent2);
                        Intent intent3 = new Intent("BJJiaoCheSuccessFragment");
                        sendBroadcast(intent3);
                        Intent intent4 = new Intent("BJOrderActivity");
                        sendBroadcast(intent4);
                        getdata();
                    } else {
                        Toast.makeText(KuaiCheZhuanxianOrderDetailsActivity.this,
                                (new JSONObject(response).optString("etext")),
                                0).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void Sign(String tid) {
        // The parameter named tid receives the order id (onClick passes oid) and is sent as "lid",
        // next to a fixed "tid" of "302"; the tid field is not used here.
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        String url = "http://m.2.carfreight.example/default/odr/order.json?do=add&ticket=" + ticket;
        Random random = new Random();
        int i = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("random", i + "");
        map.put("tid", "302");
        map.put("lid", tid);
        MyUtils.jSON(this, true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                System.out.println("response--->" + response);
                try {
                    // The integer data.oid from the reply becomes PayActivity's "oid" extra, and
                    // the activity is started for result with request code 0. If data is missing,
                    // getJSONObject throws and the exception is only logged, so no payment screen
                    // opens.
                    Intent intent = new Intent(KuaiCheZhuanxianOrderDetailsActivity.this, PayActivity.class);
                    intent.putExtra("oid", "" + new JSONObject(response).getJSONObject("data").optInt("oid"));
                    startActivityForResult(intent, 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void assignOrder() {
        // Signed GET with the share action for this order, built like getdata.
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        int i = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("ticket", ticket);
        map.put("random", i + "");
        map.put("oid", oid);
        String url = "http://m.2.carfreight.example/default/mine/circuit.json?do=share&oid=" + oid
                + "&ticket=" + ticket + "&random=" + i + "&sign="
                + MyUtils.getMd5(map);
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                System.out.println("指派订单" + response);

                try {
                    JSONObject object1 = new JSONObject(response);
                    int ecode = object1.optInt("ecode");
                    if (ecode == 0) {
                        // On success the returned eid is passed with 7 to MyUtils.showShare; any
                        // other code shows the server's etext.
                        int eid = object1.optJSONObject("data").optInt("eid");

                        MyUtils.showShare(KuaiCheZhuanxianOrderDetailsActivity.this, 7,
                                eid);

                    } else {
                        Toast.makeText(KuaiCheZhuanxianOrderDetailsActivity.this,
                                (new JSONObject(response).optString("etext")),
                                0).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }



}
