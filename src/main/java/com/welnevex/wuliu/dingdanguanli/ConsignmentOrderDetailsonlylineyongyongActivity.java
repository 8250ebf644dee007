/*
 * Shows the details of one consignment order, chosen by the "oid" intent extra, and lets the user
 * act on it. getdata fetches the order in onStart, in processLogic, after several successful
 * actions, and whenever a broadcast with this class's simple name arrives; josndata then fills
 * every section from the parsed bean. josndata also stores stat, gtype, cnt and the contact
 * numbers that the click handlers read later. Contract, jcd and bd images are picked from the
 * camera or gallery through the shared phoneTag and tagGrid fields, uploaded one at a time, and
 * then saved together by send under the keys "contract", "chit" or "bar". Status actions (assign,
 * finish transport, pay the balance, cancel) go through confirmation dialogs and network calls
 * that broadcast refresh actions to list screens and then reload or close this screen.
 */
package com.welnevex.wuliu.dingdanguanli;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnevex.Entity.AddCarInFo;
import com.welnevex.Entity.ConsignmentOrderDetailsBean;
import com.welnevex.PayPwdAlertDialog;
import com.welnevex.R;
import com.welnevex.ServiceActivity;
import com.welnevex.adapter.Adapter_chengyun_cheliangxinxi;
import com.welnevex.base.BaseActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.mineactivity.ChengYunPingZhengActivity;
import com.welnevex.mineactivity.OrderLianXiRenActivity;
import com.welnevex.mineactivity.OrderXiaoQingYanCheActivity;
import com.welnevex.pay.PayActivity;
import com.welnevex.utils.CallDialog;
import com.welnevex.utils.CustomToast;
import com.welnevex.utils.MyUtils;
import com.welnevex.utils.dialog.DialogManager;
import com.welnevex.utils.sharDialog;
import com.welnevex.view.MyGridView;
import com.welnevex.view.MyListView;
import com.welnevex.wuliu.fabu.DialogButton;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yongchun.library.view.ImageSelectorActivity;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsignmentOrderDetailsonlylineyongyongActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Order id read from the launching intent. Detail, status and assign requests send it as
     * "oid"; upload, contact, courier and cancel requests send it as "lid".
     */
    public String oid;
    /**
     * Fixed type id sent with lid-based requests and passed to child screens. Sign does not use it
     * and sends its own literal value instead.
     */
    private String tid = "3";
    /**
     * The order parsed by the most recent josndata call. It stays null until the first detail
     * response, so the handlers that read bean.getRole(), getStat() or getCarry() need the first
     * load to have finished.
     */
    private ConsignmentOrderDetailsBean.DataBean bean;
    ImageView img_dong;
    private TextView tvOrder;
    private TextView tvTime;
    private TextView tvStart;
    private TextView tvEnd;
    private TextView tvwlText;
    private TextView tvwlTime;
    private MyListView lv;
    private TextView tvType;
    private TextView tvBrandModels;
    private TextView tvCarColor;
    private TextView tvCarCount;
    private TextView tvCarPrice;
    private MyGridView gridView;
    private MyAdapter adapter;
    /**
     * Backing list of the gv_ycyq grid. MyAdapter reports zero rows while it is null or empty.
     */
    private List<String> listYcyq;
    private TextView tvCyf;
    private TextView tvTyf;
    private LinearLayout tvCysMessage;

    private TextView tvCysText;
    private TextView tvCysName;
    private TextView tvCysPhone;
    private ImageView ivCysPhone;
    private TextView tv_tichedi;
    private TextView tv_mudidi;
    private TextView tv_qiyun_name;
    private TextView tv_qiyun_time;
    private ImageView img_shangmen;
    private ImageView img_song;
    private LinearLayout llCysjMessage;
    private TextView tvCysjName;
    private TextView tvCysjPhone;
    private TextView tvCysjCtph;
    private TextView tvCysjGcph;
    private ImageView ivCysjPhone;
    private TextView tvCysjUpdate;
    private LinearLayout llCysjWqd;
    private LinearLayout llCysjYou;
    private LinearLayout lltyData;
    /**
     * Courier mobile, captured by josndata for role 1 at stat "40" or "50" and dialled by the
     * iv_cysj_phone handler.
     */
    private String cysjPhone;
    /*卖方信息*/
    private TextView tvTcfs;
    private TextView tvJcfs;
    private LinearLayout lltcAddre;
    private TextView tvtcAddre;
    private LinearLayout lljcAddre;
    private TextView tvjcAddre;
    private TextView tvtytcName;
    private TextView tvtytcPhone;
    private ImageView ivDPhone;
    private TextView tvGtime;
    private String phone;

    private TextView tv_feiyong;
    private TextView tv_cheliang;
    private LinearLayout ly_cheliang, ly_feiyong;

    private LinearLayout llYcyqDisplay, llDynamics;

    /**
     * Bottom-sheet chooser built by showPhone. A new one is created on each call, and each of its
     * three buttons dismisses it.
     */
    private Dialog dialog;
    /**
     * Full path of the file the camera is asked to write. It must keep its value between
     * openCamear and onActivityResult, which decodes it and stores it as the contract path or as a
     * new grid entry.
     */
    private String picPath;

    private ProgressDialog progressDialog;

    /**
     * Set just before showPhone: 1 by the rl_ht tap, 2 by the jcd add tile, 3 by the bd add tile.
     * onActivityResult uses it to decide which target receives a camera or gallery result.
     */
    private int phoneTag;//1合同图片 2交车单图片 3保单图片

    /**
     * Entry count of the target grid, placeholder included, recorded when the picker is opened;
     * openPhone allows 7 - tagGrid images. Example: a placeholder plus two images gives 3, so up
     * to 4 more can be picked, reaching the six-tile cap. For the contract it is set to 6, so only
     * 1 image can be picked.
     */
    private int tagGrid;

    /**
     * Cleared whenever a new contract image is chosen or the current one is deleted. The submit
     * handler reads a non-empty value as "an existing contract is still shown" and asks the user
     * to pick a replacement.
     */
    private String htJson;

    /*价格信息*/
    private TextView tvAmt;
    private TextView tvBamt;
    private TextView tvIamt;
    private TextView tvPamt;

    private TextView tvSubmitHt;
    private ImageView ivHt;
    private ImageView ivHtdelete;
    private RelativeLayout rlHt;
    private MyGridView gridViewjcd, gridViewbd;
    private MyGridView gridViewjcdDisplay, gridViewbdDisplay;

    private TextView tvSubmitJcd;
    private TextView tvSubmitBd;

    /**
     * Rebuilt on every jcd submit. It collects src/name/md5 maps for each image, and it is
     * serialized as imgpack once its size equals the number of real images.
     */
    private List<Map<String, String>> listJcd;
    /**
     * Editable jcd grid data. The "addflag" placeholder is seeded in setMainUI and kept last
     * because new images are inserted at size() - 1 and only non-placeholder tiles have a delete
     * action. Entries before it must carry an "md5" key, which sendPhoneJcd reads.
     */
    private List<Map<String, String>> imgsListjcd = new ArrayList<>();
    /**
     * Backing list of the read-only jcd grid that message 101 rebuilds.
     */
    private List<Map<String, String>> imgsListjcdDisplay = new ArrayList<>();
    /**
     * Integer-keyed map. A tile's delete action removes the key equal to that tile's position,
     * together with the list entry.
     */
    private Map<Integer, String> mapsJcd;
    /**
     * Created while the activity object is being constructed, so it is bound to that thread's
     * looper and its messages run there. Message 100 sets a fresh editable adapter over
     * imgsListjcd on gridViewjcd. Message 101 sets a fresh display adapter over
     * imgsListjcdDisplay.
     */
    private Handler mHandlerjcd = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    myAdapterjcd = new MyAdapterJcd(ConsignmentOrderDetailsonlylineyongyongActivity.this, imgsListjcd);
                    myAdapterjcd.notifyDataSetChanged();
                    gridViewjcd.setAdapter(myAdapterjcd);
                    break;
                case 101:
                    myAdapterjcdDisplay = new MyAdapterJcdDisplay(ConsignmentOrderDetailsonlylineyongyongActivity.this, imgsListjcdDisplay);
                    myAdapterjcdDisplay.notifyDataSetChanged();
                    gridViewjcdDisplay.setAdapter(myAdapterjcdDisplay);
                    break;
                default:
                    break;
            }
        }
    };
    private MyAdapterJcdDisplay myAdapterjcdDisplay;
    private MyAdapterJcd myAdapterjcd;

    /**
     * Same role as listJcd, but for the bd upload, which is saved under key "bar".
     */
    private List<Map<String, String>> listBd;
    /**
     * Editable bd grid data. It follows the same rule as imgsListjcd: the "addflag" placeholder
     * stays last and new images are inserted before it.
     */
    private List<Map<String, String>> imgsListbd = new ArrayList<>();
    private List<Map<String, String>> imgsListbdDisplay = new ArrayList<>();
    private Map<Integer, String> mapsBd;
    /**
     * Carrier mobile from the last load. It is shown in tvCysPhone and handed to CallDialog.
     */
    private String CysPhone;
    /**
     * Same scheme as mHandlerjcd, but for the bd grids: message 100 rebuilds the editable grid and
     * message 101 the display grid.
     */
    private Handler mHandlerBd = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    myAdapterBd = new MyAdapterBd(ConsignmentOrderDetailsonlylineyongyongActivity.this, imgsListbd);
                    myAdapterBd.notifyDataSetChanged();
                    gridViewbd.setAdapter(myAdapterBd);
                    break;
                case 101:
                    myAdapterBdDisplay = new MyAdapterbdDisplay(ConsignmentOrderDetailsonlylineyongyongActivity.this, imgsListbdDisplay);
                    myAdapterBdDisplay.notifyDataSetChanged();
                    gridViewbdDisplay.setAdapter(myAdapterBdDisplay);
                    break;
                default:
                    break;
            }
        }
    };
    private MyAdapterbdDisplay myAdapterBdDisplay;
    private MyAdapterBd myAdapterBd;

    /**
     * Lets the background upload threads re-enable a submit button on the thread this handler is
     * bound to: message 100 enables the jcd submit, message 101 the bd submit.
     */
    private Handler Handleris = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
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

    private LinearLayout llEmptyht;
    private LinearLayout llIconht;
    private TextView tvAssign;
    private TextView tvWancheng;
    private TextView tv_cnt_car;
    private TextView tv_zongjiazhi;
    private TextView tv_huoyunxian;
    private TextView tv_weikuan;

    private TextView tv_start_qu;
    private TextView tv_end_qu;
    ImageView iv_right;
    private LinearLayout ly_adr_zhuang;
    private LinearLayout ly_adr_xie;
    private LinearLayout ly_tuoyunfang, ly_tichedi, ly_mididi;
    private TextView tv_adr_zhuang;
    private TextView tv_adr_xie;
    private TextView tv_qi_addr;
    private TextView tv_mudi_addr;
    private MyBroadcastReceiver myBroadcastReceiver;
    private ImageView img_call;
    /**
     * Total number of cars, summed in josndata from each car's cnt and passed to the check-car
     * screens.
     */
    private int cnt;

    private LinearLayout llEmptyjcd;
    private RelativeLayout rlIconjcd;
    private LinearLayout llEmptybd;
    private RelativeLayout rlIconbd;


    private LinearLayout ly_tichesiji;
    /**
     * Mobile of the extr party; together with PhoneQi and CysPhone it is given to CallDialog.
     */
    private String tichephone;
    private String PhoneQi;
    Context context;
    /**
     * Request code for the payment-password dialog. Its RESULT_OK result carries "pwd", which is
     * forwarded to the cancel request.
     */
    private static final int REQUESTCODE_QUXIAO = 12;


    private TextView tvStat;
    private LinearLayout ly_tozhongbiao;
    /**
     * Built on the first tap of either call button and reused afterwards. It therefore keeps the
     * numbers, stat and gtype that were current at that first tap, even after later reloads.
     */
    Dialog dia_call;
    private TextView tv_name_tiche;
    private TextView tv_name_qiyun;
    private TextView tv_name_mudi;
    private TextView tv_yanche;
    private TextView tv_daishangchuan;

    @Override
    @SuppressWarnings({"unchecked"})
    protected void loadViewLayout() {
        // The context is kept for the popup, the CallDialog and the password intent, which are all
        // built later from click handlers.
        setContentView(R.layout.activity_cq_consignment_order_details_new);
        context = ConsignmentOrderDetailsonlylineyongyongActivity.this;

    }

    @Override
    @SuppressWarnings({"unchecked"})
    protected void setMainUI() {

        // The intent extra must be read here, before setListener and before any getdata call,
        // because every request is keyed by it.
        oid = getIntent().getStringExtra("oid");

        System.out.println("--->" + oid);


        ((TextView) findViewById(R.id.tv_title)).setText("托运订单详情");

        System.out.println("--->" + tid);

        /*订单详情*/
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_right.setVisibility(View.VISIBLE);
        iv_right.setImageResource(R.drawable.icon_more_shipping);

        img_dong = (ImageView) findViewById(R.id.img_dong);
        tvOrder = (TextView) findViewById(R.id.tv_order);
        tvTime = (TextView) findViewById(R.id.tv_fabu_time);
        tvStart = (TextView) findViewById(R.id.tv_start);
        tvEnd = (TextView) findViewById(R.id.tv_end);

        tv_name_tiche = (TextView) findViewById(R.id.tv_name_tiche);
        tv_name_qiyun = (TextView) findViewById(R.id.tv_name_qiyun);
        tv_name_mudi = (TextView) findViewById(R.id.tv_name_mudi);

        tv_yanche = (TextView) findViewById(R.id.tv_yanche);
        tv_daishangchuan = (TextView) findViewById(R.id.tv_daishangchuan);

        tv_start_qu = (TextView) findViewById(R.id.tv_start_qu);
        tv_end_qu = (TextView) findViewById(R.id.tv_end_qu);


        tvStat = (TextView) findViewById(R.id.tv_stat);

        llDynamics = (LinearLayout) findViewById(R.id.ll_dynamics);//物流动态
        tvwlText = (TextView) findViewById(R.id.tv_text);
        tvwlTime = (TextView) findViewById(R.id.tv_time);


        tv_adr_zhuang = (TextView) findViewById(R.id.tv_adr_zhuang);//装货地信息
        tv_adr_xie = (TextView) findViewById(R.id.tv_adr_xie);//送车地信息
        tv_weikuan = (TextView) findViewById(R.id.tv_weikuan);
        tv_huoyunxian = (TextView) findViewById(R.id.tv_huoyunxian);
        tv_cnt_car = (TextView) findViewById(R.id.tv_cnt_car);
        tv_zongjiazhi = (TextView) findViewById(R.id.tv_zongjiazhi);

        tv_qi_addr = (TextView) findViewById(R.id.tv_qi_addr);
        tv_mudi_addr = (TextView) findViewById(R.id.tv_mudi_addr);


        ly_adr_zhuang = (LinearLayout) findViewById(R.id.ly_adr_zhuang);//装货地信息
        ly_adr_xie = (LinearLayout) findViewById(R.id.ly_adr_xie);//送车地信息


        ly_tuoyunfang = (LinearLayout) findViewById(R.id.ly_tuoyunfang);//托运方
        ly_tichedi = (LinearLayout) findViewById(R.id.ly_tichedi);//提车地
        ly_mididi = (LinearLayout) findViewById(R.id.ly_mididi);//目的地
        ly_tozhongbiao = (LinearLayout) findViewById(R.id.ly_tozhongbiao);//去中标


        lv = (MyListView) findViewById(R.id.lv);

        /*车辆信息*/
        tvType = (TextView) findViewById(R.id.tv_type);
        tvBrandModels = (TextView) findViewById(R.id.tv_brand_models);
        tvCarColor = (TextView) findViewById(R.id.tv_car_color);
        tvCarCount = (TextView) findViewById(R.id.tv_car_count);
        tvCarPrice = (TextView) findViewById(R.id.tv_car_price);
        gridView = (MyGridView) findViewById(R.id.gv_ycyq);
        llYcyqDisplay = (LinearLayout) findViewById(R.id.ll_ycyq_display);

        // The adapter starts without data; it only shows rows once listYcyq holds entries.
        adapter = new MyAdapter();
        gridView.setAdapter(adapter);

        /*有偿服务信息*/
        tvCyf = (TextView) findViewById(R.id.tv_cyf);
        tvTyf = (TextView) findViewById(R.id.tv_tyf);
        tvCysMessage = (LinearLayout) findViewById(R.id.tv_cys_message);
        tvCysText = (TextView) findViewById(R.id.tv_cys_gongsi);
        tvCysName = (TextView) findViewById(R.id.tv_cys_name);
        tvCysPhone = (TextView) findViewById(R.id.tv_cys_phone);
        ivCysPhone = (ImageView) findViewById(R.id.iv_cys_phone);
        tv_tichedi = (TextView) findViewById(R.id.tv_tichedi);
        tv_mudidi = (TextView) findViewById(R.id.tv_mudidi);
        tv_qiyun_name = (TextView) findViewById(R.id.tv_qiyun_name);
        tv_qiyun_time = (TextView) findViewById(R.id.tv_qiyun_time);
        img_shangmen = (ImageView) findViewById(R.id.img_shangmen);
        img_song = (ImageView) findViewById(R.id.img_song);
        img_call = (ImageView) findViewById(R.id.img_call);

        llCysjMessage = (LinearLayout) findViewById(R.id.ll_cysj_message);
        tvCysjName = (TextView) findViewById(R.id.tv_cysj_name);
        tvCysjPhone = (TextView) findViewById(R.id.tv_cysj_phone);
        tvCysjCtph = (TextView) findViewById(R.id.tv_cysj_ctph);
        tvCysjGcph = (TextView) findViewById(R.id.tv_cysj_gcph);
        ivCysjPhone = (ImageView) findViewById(R.id.iv_cysj_phone);
        tvCysjUpdate = (TextView) findViewById(R.id.tv_cysj_update);
        llCysjWqd = (LinearLayout) findViewById(R.id.ll_cysj_wqd);
        llCysjYou = (LinearLayout) findViewById(R.id.ll_cysj_you);
        lltyData = (LinearLayout) findViewById(R.id.ll_ty_data);
        /*卖方信息*/
        tvTcfs = (TextView) findViewById(R.id.tv_tcfs);
        tvJcfs = (TextView) findViewById(R.id.tv_jcfs);
        lltcAddre = (LinearLayout) findViewById(R.id.ll_tc_addre);
        tvtcAddre = (TextView) findViewById(R.id.tv_tc_addre);
        lljcAddre = (LinearLayout) findViewById(R.id.ll_jc_addre);
        tvjcAddre = (TextView) findViewById(R.id.tv_jc_addre);
        tvtytcName = (TextView) findViewById(R.id.tv_ty_tc_name);
        tvtytcPhone = (TextView) findViewById(R.id.tv_ty_tc_phone);
        ivDPhone = (ImageView) findViewById(R.id.iv_d_phone);
        tvGtime = (TextView) findViewById(R.id.tv_gtime);
        /*展开判断*/
        tv_feiyong = (TextView) findViewById(R.id.tv_feiyong);
        tv_cheliang = (TextView) findViewById(R.id.tv_cheliang);//车辆费
        ly_cheliang = (LinearLayout) findViewById(R.id.ly_cheliang);//车辆费
        ly_feiyong = (LinearLayout) findViewById(R.id.ly_feiyong);


        /*价格信息*/
        tvAmt = (TextView) findViewById(R.id.tv_amt);
        tvBamt = (TextView) findViewById(R.id.tv_bamt);
        tvIamt = (TextView) findViewById(R.id.tv_iamt);
        tvPamt = (TextView) findViewById(R.id.tv_pamt);

        tvSubmitHt = (TextView) findViewById(R.id.tv_submit_ht);
        ivHt = (ImageView) findViewById(R.id.iv_ht);
        ivHtdelete = (ImageView) findViewById(R.id.iv_ht_delete);
        rlHt = (RelativeLayout) findViewById(R.id.rl_ht);
        /*交车单图片*/
        gridViewjcd = (MyGridView) findViewById(R.id.gv_jcd);
        gridViewbd = (MyGridView) findViewById(R.id.gv_bd);
        gridViewjcdDisplay = (MyGridView) findViewById(R.id.gv_jcd_display);
        gridViewbdDisplay = (MyGridView) findViewById(R.id.gv_bd_display);
        tvSubmitJcd = (TextView) findViewById(R.id.tv_submit_jcd);
        tvSubmitBd = (TextView) findViewById(R.id.tv_submit_bd);
        /*无合同，有合同的判断*/
        llEmptyht = (LinearLayout) findViewById(R.id.ll_empty_ht);
        llIconht = (LinearLayout) findViewById(R.id.ll_icon_ht);
        /*无交车单信息，有交车单信息的判断*/
        llEmptyjcd = (LinearLayout) findViewById(R.id.ll_empty_jcd);
        rlIconjcd = (RelativeLayout) findViewById(R.id.rl_icon_jcd);
        /*无保单信息，有保单信息的判断*/
        llEmptybd = (LinearLayout) findViewById(R.id.ll_empty_bd);
        rlIconbd = (RelativeLayout) findViewById(R.id.rl_icon_bd);
        ly_tichesiji = (LinearLayout) findViewById(R.id.ly_tichesiji);

        tvAssign = (TextView) findViewById(R.id.tv_assign);
        tvWancheng = (TextView) findViewById(R.id.tv_wancheng);

        // Seeds the jcd grid with only the add placeholder. Message 100 then builds an adapter
        // that shows just the add tile. mapsJcd and listJcd are created here so that delete and
        // submit can use them later.
        Map<String, String> viewmap = new HashMap<>();
        viewmap.put("path", "addflag");
        imgsListjcd.add(viewmap);
        mHandlerjcd.sendEmptyMessage(100);
        mapsJcd = new HashMap<>();
        listJcd = new ArrayList<>();
        // Seeds the bd grid with the placeholder in the same way and creates the map and list used
        // by its delete and submit actions.
        Map<String, String> viewmapBd = new HashMap<>();
        viewmapBd.put("path", "addflag");
        imgsListbd.add(viewmap);
        mHandlerBd.sendEmptyMessage(100);
        mapsBd = new HashMap<>();
        listBd = new ArrayList<>();

        // Applies the initial expanded or collapsed states held by feiyongzankai and
        // cheliangzankai.
        setfeiyongzhankai();
        setcheliangzhankai();

    }

    boolean cheliangzankai = false;
    boolean feiyongzankai = true;

    private void setcheliangzhankai() {

    }

    private void setfeiyongzhankai() {

    }

    @Override
    protected void setListener() {
        // The filter action is this class's simple name, so any component broadcasting that action
        // makes this screen reload. onDestroy undoes this registration.
        myBroadcastReceiver = new MyBroadcastReceiver();
        registerReceiver(myBroadcastReceiver, new IntentFilter("ConsignmentOrderDetailsonlylineyongyongActivity"));


        // Every view registered below is handled by the single onClick(View) switch, which tells
        // them apart by view id.
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ll_write_msg).setOnClickListener(this);
        findViewById(R.id.ll_see_msg).setOnClickListener(this);
        img_call.setOnClickListener(this);
        iv_right.setOnClickListener(this);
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
        ly_cheliang.setOnClickListener(this);
        tv_name_tiche.setOnClickListener(this);
        tv_name_qiyun.setOnClickListener(this);
        tv_name_mudi.setOnClickListener(this);

        tv_yanche.setOnClickListener(this);
        tv_daishangchuan.setOnClickListener(this);
        ly_tichedi.setOnClickListener(this);
        ly_mididi.setOnClickListener(this);
        ivDPhone.setOnClickListener(this);
        ly_tozhongbiao.setOnClickListener(this);

    }

    /**
     * Reloads each time the activity becomes visible, so changes made in child screens show up on
     * return.
     */
    @Override
    protected void onStart() {
        super.onStart();
        getdata();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in setListener; without it the receiver would outlive
        // the activity.
        unregisterReceiver(myBroadcastReceiver);
    }

    @Override
    protected void processLogic() {
        // Also requests a load from the base class's logic hook.
        getdata();
    }


    /**
     * 细节菜单
     */
    private void showmoer(View v) {
        // Builds the top-right menu popup and anchors it below the tapped view. The
        // customer-service entry opens ServiceActivity. The cancel entry is only available up to
        // stat 30.
        final PopupWindow pop = new PopupWindow(context, null, R.style.dialog_style);
        View view = LayoutInflater.from(context).inflate(R.layout.pop_dingdanxiangqing_right_top_yonghu, null);
        final LinearLayout layout = (LinearLayout) view
                .findViewById(R.id.ly_zhipai);
        LinearLayout ly_kefu = (LinearLayout) view
                .findViewById(R.id.ly_kefu);

        LinearLayout ly_quxiao = (LinearLayout) view
                .findViewById(R.id.ly_quxiao);

        // Compares stat as a number, so "40" hides the cancel entry while "30" keeps it. This
        // needs stat to have been filled by a load, since parseInt cannot read a null value.
        if (Integer.parseInt(stat) > 30) {
            ly_quxiao.setVisibility(View.GONE);
        }


        ly_kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ServiceActivity.class);
                startActivity(intent);
                pop.dismiss();
            }
        });
        ly_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = 1;
                // Tag 2 (cancel without a password) when MyUtils.gtypeishangmen(gtype) is false,
                // or when it is true and stat is "10". Tag 1 otherwise. Example: gtypeishangmen
                // true and stat "15" gives tag 1, which routes through the payment-password
                // dialog.
                if ((MyUtils.gtypeishangmen(gtype) && "10".equals(stat)) || !MyUtils.gtypeishangmen(gtype)) {
                    tag = 2;
                } else {
                    tag = 1;
                }
                // The cancel dialog is rebuilt on each open, so the tag follows the current stat.
                showquxiaodia(tag);
                dialogButton_quxiao.show();
                pop.dismiss();

            }
        });


        // The popup is made outside-touchable and focusable, with a background set, so that a tap
        // outside it closes it.
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setContentView(view);

        pop.showAsDropDown(v);

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Several branches read bean or stat, so they expect at least one
        // successful load to have completed.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_dynamics:
                // Passes the type id, the order id and the role, converted to a string as "rid",
                // to the logistics screen.
                Intent intent = new Intent(this, LogisticsInformationActivity.class);
                intent.putExtra("tid", tid);
                intent.putExtra("oid", oid);
                intent.putExtra("rid", bean.getRole() + "");
                startActivity(intent);
                break;
            case R.id.ll_see_msg:
                // Picks the write screen or the see screen from tvTyf's current label. josndata
                // sets that label only when role is 1, so for other roles the label comes from the
                // layout.
                if (tvTyf.getText().toString().trim().equals("填写提车信息")) {
                    intent = new Intent(this, CheckCarInformationWriteActivity.class);

                } else {
                    intent = new Intent(this, CheckCarInformationSeeActivity.class);

                }
                intent.putExtra("gtype", gtype);
                intent.putExtra("cnt", cnt);
                intent.putExtra("lid", oid);
                intent.putExtra("tid", tid);


                startActivity(intent);
                break;
            case R.id.iv_cys_phone:


                // Built lazily here and cached in dia_call. It is the same cache used by the
                // img_call branch, so both buttons show the same dialog.
                if (dia_call == null) {
                    dia_call = new CallDialog(context, "", PhoneQi, CysPhone, tichephone, "", "", Integer.parseInt(stat), bean.getCarry().getGtype());
                }
                dia_call.show();

                break;
            case R.id.iv_d_phone:

                // ACTION_DIAL only opens the dialer with the number filled in; it places no call
                // itself.
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                break;
            case R.id.tv_cysj_update:
                // Fetches the current courier record; its response opens the editable courier
                // dialog.
                getInitCysj(oid);
                break;
            case R.id.iv_cysj_phone:

                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + cysjPhone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                break;
            case R.id.tv_submit_ht:
                // With the "提交" label, the contract uploads only if an image is picked. With any
                // other label, it uploads only if htJson is empty and an image is picked. A
                // non-empty htJson produces a toast asking the user to select the contract to
                // change instead.
                if (tvSubmitHt.getText().toString().trim().equals("提交")) {
                    if (htPath.equals("")) {
                        CustomToast.showToast(this, "请添加合同", 0);
                    } else {
                        // The button stays disabled and the progress dialog stays up until
                        // sendPhone's error path or send() resets them.
                        tvSubmitHt.setEnabled(false);
                        progressDialog = new ProgressDialog(this);
                        progressDialog.setMessage("上传图片中，请稍候！");
                        progressDialog.show();
                        sendPhone(htPath);
                    }
                } else {
                    if (htJson.equals("")) {
                        if (htPath.equals("")) {
                            CustomToast.showToast(this, "请添加合同", 0);
                        } else {
                            tvSubmitHt.setEnabled(false);
                            progressDialog = new ProgressDialog(this);
                            progressDialog.setMessage("上传图片中，请稍候！");
                            progressDialog.show();
                            sendPhone(htPath);
                        }
                    } else {
                        CustomToast.showToast(this, "请选择要修改的合同", 0);
                    }
                }
                break;
            case R.id.rl_ht:
                // If no contract image is picked yet, the chooser opens with tagGrid 6, which
                // limits the gallery to 7 - 6 = 1 image. Otherwise the current image opens
                // full-screen.
                if (htPath.equals("")) {
                    phoneTag = 1;
                    tagGrid = 6;
                    showPhone();
                } else {
                    intent = new Intent(this, ShowPicture.class);
                    intent.putExtra("imgsrc", htPath);
                    startActivity(intent);
                }
                break;
            case R.id.iv_ht_delete:
                // Both the path and htJson are cleared, so the next submit requires a new pick.
                htJson = "";
                htPath = "";
                ivHt.setVisibility(View.GONE);
                ivHtdelete.setVisibility(View.GONE);
                ivHt.setImageDrawable(null);
                break;
            case R.id.tv_submit_jcd:

                // A size of 1 or less means the list holds only the add placeholder, so there is
                // no image to send.
                if (imgsListjcd.size() <= 1) {
                    CustomToast.showToast(this, "请添加交车单", 0);
                } else {
                    tvSubmitJcd.setEnabled(false);
                    sendPhoneJcd();
                }

                break;
            case R.id.tv_submit_bd:
                if (imgsListbd.size() <= 1) {
                    CustomToast.showToast(this, "请添加保单", 0);
                } else {
                    tvSubmitBd.setEnabled(false);
                    sendPhoneBd();
                }
                break;
            case R.id.tv_assign:
                // Disabled at once so repeated taps can't start a second request. onResume and
                // both showWc buttons enable it again. A label that matches none of the three
                // branches leaves it disabled until onResume.
                tvAssign.setEnabled(false);
                if (tvAssign.getText().toString().trim().equals("指派订单")) {
                    System.out.println("指派订单");
                    assignOrder();
                } else if (tvAssign.getText().toString().trim().equals("运输完成")) {
                    System.out.println("运输完成");
                    showWc("请确认车辆已到达目的地，且无任何损伤。", oid, 1);
                } else if (tvAssign.getText().toString().trim().equals("支付尾款并解冻定金")) {
                    // Despite the parameter name, Sign receives the order id here.
                    Sign(oid);
                }
                break;
            case R.id.ly_tozhongbiao:
                // Opens ZhongBiaoXinXiActivity with the order id and the type id.
                intent = new Intent(this, ZhongBiaoXinXiActivity.class);
                intent.putExtra("oid", oid);
                intent.putExtra("tid", tid);
                startActivity(intent);
                break;
            case R.id.ly_tichedi:
            case R.id.tv_name_qiyun:
                // Opens the contact screen with from 0 for ly_tichedi and tv_name_qiyun. The
                // branch below uses from 1 for ly_mididi and tv_name_mudi. Both pass the current
                // stat.
                Intent intent_lianxiren3 = new Intent(this, OrderLianXiRenActivity.class);
                intent_lianxiren3.putExtra("tid", tid);
                intent_lianxiren3.putExtra("lid", oid);
                intent_lianxiren3.putExtra("from", 0);
                intent_lianxiren3.putExtra("stat", bean.getStat());
                startActivity(intent_lianxiren3);

                break;
            case R.id.ly_mididi:
            case R.id.tv_name_mudi:
                Intent intent_lianxiren = new Intent(this, OrderLianXiRenActivity.class);
                intent_lianxiren.putExtra("tid", tid);
                intent_lianxiren.putExtra("lid", oid);
                intent_lianxiren.putExtra("stat", bean.getStat());
                intent_lianxiren.putExtra("from", 1);
                startActivity(intent_lianxiren);

                break;
            case R.id.tv_name_tiche:
                // An empty name means no extr contact was set by josndata, so only a toast is
                // shown. A stat above 30 blocks editing. Otherwise Addtichelianxiren opens with
                // from 2.
                if (!TextUtils.isEmpty(tv_name_tiche.getText())) {
                    if (Integer.parseInt(bean.getStat()) > 30) {
                        showToast("对不起，提车信息已关闭，请联系承运商");
                    } else {
                        Intent intent_lianxiren2 = new Intent(this, Addtichelianxiren.class);
                        intent_lianxiren2.putExtra("tid", tid);
                        intent_lianxiren2.putExtra("lid", oid);
                        intent_lianxiren2.putExtra("from", 2);
                        intent_lianxiren2.putExtra("stat", bean.getStat());
                        startActivity(intent_lianxiren2);

                    }
                } else {
                    showToast("承运商还没有添加提车人");
                }
                break;
            case R.id.tv_yanche:
                // Proceeds only when josndata gave tv_yanche a label, which happens for vcar stat
                // 1 to 3.
                if (!TextUtils.isEmpty(tv_yanche.getText())) {
                    Intent intent_yanche = new Intent(this, OrderXiaoQingYanCheActivity.class);
                    intent_yanche.putExtra("tid", tid);
                    intent_yanche.putExtra("lid", oid);
                    startActivity(intent_yanche);

                } else {
                    showToast("承运商还没有提交验车信息");
                }
                break;
            case R.id.tv_daishangchuan:
                Intent intent_chengyun = new Intent(this, ChengYunPingZhengActivity.class);
                intent_chengyun.putExtra("tid", tid);
                intent_chengyun.putExtra("lid", oid);
                // "from" is added only when the order has loaded and the role is not 1; for role 1
                // the screen opens without it.
                if (bean != null && bean.getRole() != 1) intent_chengyun.putExtra("from", "" + bean.getRole());
                startActivity(intent_chengyun);
                break;
            case R.id.tv_feiyong:
                // These two cases flip a flag and reapply it. They are reached only if a view with
                // that id delivers a click here.
                feiyongzankai = !feiyongzankai;
                setfeiyongzhankai();
                break;
            case R.id.tv_cheliang:
                cheliangzankai = !cheliangzankai;
                setcheliangzhankai();
                break;
            case R.id.img_call:
                if (dia_call == null) {
                    dia_call = new CallDialog(context, "", PhoneQi, CysPhone, tichephone, "", "", Integer.parseInt(stat), bean.getCarry().getGtype());
                }
                dia_call.show();
                break;
            case R.id.iv_right:
                // There is no break after this call, so control falls into default, which only
                // breaks.
                showmoer(v);
            default:
                break;
        }
    }

    /**
     * Builds a fresh params map holding just the order id and fetches the detail. Errors are
     * ignored, so the screen keeps whatever values it already shows. A response first dismisses
     * the shared normal dialog and then goes to josndata.
     */
    private void getdata() {
        params = new HashMap<>();
        params.put("oid", oid);
        MyUtils.getHttps(this, false, params, "https://m.2.carrier.example/v2/default/mine/carry.json?do=order_detail", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(final String response, int i) {
                DialogManager.getInstnce().dismissNormalDialog();
                josndata(response);

            }
        });
    }

    /**
     * Goods type from the last load. It selects which address and contact sections josndata shows,
     * and it feeds the cancel-tag rule and CallDialog.
     */
    String gtype = "";

    /**
     * Parses the whole response into the order bean with the base class's gson and fills every
     * section. It assumes the nested carry, extr, tak, fet, carrier, vcar, datum and cost objects
     * are present, because it calls their getters without null checks.
     */
    private void josndata(String res) {
        Log.i("tag", "========josndata======>" + res);
        bean = gson.fromJson(res, ConsignmentOrderDetailsBean.DataBean.class);
        tvOrder.setText("编号：" + bean.getOkey());
        tvTime.setText(bean.getAtime());
        tvStart.setText(bean.getFrtext());
        tvEnd.setText(bean.getTrtext());

        tv_start_qu.setText(bean.getCfrtext());//仅仅起运城市级别
        tv_end_qu.setText(bean.getCtrtext());//仅仅目的地城市基本

        // gtype and stat are stored in fields because the click handlers and the popup read them
        // after this method returns.
        gtype = bean.getCarry().getGtype();
        stat = bean.getStat();
        System.out.println("stat--->" + stat);
        // Each known stat code from "10" to "70" sets its own status label. "60" also relabels
        // tv_weikuan and hides img_dong. An unknown code leaves the previous label.
        if (stat.equals("10")) {

            tvStat.setText("待处理");
        } else if (stat.equals("15")) {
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
            tv_weikuan.setText("已付尾款(元)");
            img_dong.setVisibility(View.GONE);
        } else if (stat.equals("70")) {
            tvStat.setText("已取消");
        }


        // Names are written only when non-empty, so otherwise the earlier or layout text stays.
        // The tv_name_tiche click relies on that emptiness test.
        if (!TextUtils.isEmpty(bean.getExtr().getUname())) {
            tv_name_tiche.setText(bean.getExtr().getUname());//提车人

        }

        // For gtype "2", the name comes from the tak party, the extr contact row is shown, and the
        // address comes from the tak gadr object. For any other gtype, the tichedi row is hidden,
        // the name comes from the carrier, and the address is read from the carry's gadr JSON
        // string.
        if ("2".equals(gtype)) {
            if (!TextUtils.isEmpty(bean.getTak().getUname())) {
                tv_name_qiyun.setText(bean.getTak().getUname());
            }
            tv_tichedi.setText("提车地信息");
            ly_tichesiji.setVisibility(View.VISIBLE);
            // Hides the separate address block whenever tak carries a gadr object, even one with
            // an empty addr.
            if (bean.getTak().getGadr() != null) {
                ly_adr_zhuang.setVisibility(View.GONE);
            }
            if (bean.getTak().getGadr() != null && !TextUtils.isEmpty(bean.getTak().getGadr().getAddr())) {
                tv_qi_addr.setVisibility(View.VISIBLE);
                tv_qi_addr.setText(bean.getTak().getGadr().getAddr());
                //装车地址
            } else {
                tv_qi_addr.setVisibility(View.GONE);

            }
        } else {
            ly_tichedi.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(bean.getCarrier().getUname())) {
                tv_name_qiyun.setText(bean.getCarrier().getUname());
            }
            tv_tichedi.setText("装车地信息");

            ly_adr_zhuang.setVisibility(View.VISIBLE);
            ly_tichesiji.setVisibility(View.GONE);
            tv_qi_addr.setVisibility(View.VISIBLE);
            //里面是否包含装货地地址也需要判断gdr
            if (!TextUtils.isEmpty(bean.getCarry().getGadr()) && !"[]".equals(bean.getCarry().getGadr())) {
                JSONObject obj = null;
                try {
                    obj = new JSONObject(bean.getCarry().getGadr());
                    tv_adr_zhuang.setText(obj.optString("addr"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // etype "1" shows the destination address inline from fet's eadr object and hides the
        // ly_adr_xie block. Any other etype shows the block instead, filled from the carry's eadr
        // JSON string.
        if ("1".equals(bean.getCarry().getEtype())) {
            img_song.setImageResource(R.drawable.icon_scsm_shipping);

            //目的地地址
            if (bean.getFet().getEadr() != null && !TextUtils.isEmpty(bean.getFet().getEadr().getAddr())) {
                tv_mudi_addr.setVisibility(View.VISIBLE);
                tv_mudi_addr.setText(bean.getFet().getEadr().getAddr());
            } else {
                tv_mudi_addr.setVisibility(View.GONE);

            }
            if (!TextUtils.isEmpty(bean.getFet().getUname())) {
                tv_name_mudi.setText(bean.getFet().getUname());
            }

            ly_adr_xie.setVisibility(View.GONE);
        } else {
            tv_mudi_addr.setVisibility(View.GONE);
            ly_adr_xie.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(bean.getFet().getUname())) {
                tv_name_mudi.setText(bean.getFet().getUname());
            }

            // Same guard as for gadr: an empty string or "[]" is skipped, and a parse failure
            // leaves tv_adr_xie unchanged.
            if (!TextUtils.isEmpty(bean.getCarry().getEadr()) && !"[]".equals(bean.getCarry().getEadr())) {
                JSONObject obj = null;
                try {
                    obj = new JSONObject(bean.getCarry().getEadr());
                    tv_adr_xie.setText(obj.optString("addr"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            img_song.setImageResource(R.drawable.icon_zt_shipping);


        }


        tv_qiyun_time.setText(bean.getTak().getGtime());


        // Without a dynamics entry the whole logistics row is hidden, and so is its click target.
        if (bean.getDynamics() == null) {
            llDynamics.setVisibility(View.GONE);
        } else {
            llDynamics.setVisibility(View.VISIBLE);
            tvwlText.setText(bean.getDynamics().getContent());
            tvwlTime.setText(bean.getDynamics().getAtime());
        }
        // cnt is reset before summing so a reload doesn't add to the old total. Example: cars with
        // cnt "2" and "3" give 5. A non-numeric cnt makes Integer.valueOf throw.
        cnt = 0;
        for (int i = 0; i < bean.getCars().size(); i++) {
            cnt = cnt + Integer.valueOf(bean.getCars().get(i).getCnt());
        }
        List<AddCarInFo> list = bean.getCars();
        lv.setAdapter(new Adapter_chengyun_cheliangxinxi(this, list));
        tvCysName.setText(bean.getCarrier().getUname());
        tvCysText.setText(bean.getCarrier().getCompany());
        CysPhone = bean.getCarrier().getMobile();
        tichephone = bean.getExtr().getMobile();
        PhoneQi = bean.getTak().getMobile();

        // Vcar stat 1, 2 and 3 all set the same label. Any other value leaves tv_yanche as it was,
        // and its click handler then checks whether that text is empty.
        int vcarstat = bean.getVcar().getStat();
        if (vcarstat == 1) {
            tv_yanche.setText("已上传");
        } else if (vcarstat == 2) {
            tv_yanche.setText("已上传");
        } else if (vcarstat == 3) {
            tv_yanche.setText("已上传");
        }
        tv_daishangchuan.setText(bean.getDatum().getStat() + "");//待上传
        tv_huoyunxian.setText(df.format(bean.getCost().getIamt()));//货运险
        tv_cnt_car.setText("(" + bean.getCnt() + "辆)");
        tv_zongjiazhi.setText(bean.getEsti() + "万");//预估总价


        tv_qiyun_name.setText(bean.getTak().getUname());//起运人
        tv_qiyun_time.setText(bean.getTak().getGtime());

        // amt is turned into a string and parsed as a double before the base class's df formats
        // it. bamt and pamt are shown as raw strings.
        tvAmt.setText(df.format(Double.parseDouble(bean.getCost().getAmt() + "")));//立即付费
        tvBamt.setText(bean.getCost().getBamt() + "");
        tvPamt.setText(bean.getCost().getPamt() + "");


        tvCysPhone.setText(CysPhone);

        // Role 1 gets fixed labels for the two info rows, has the assign and finish buttons and
        // all three upload submit buttons hidden, and is shown the courier fields only as hidden
        // values. At stat "50", tvAssign reappears with the pay-balance label, which onClick
        // routes to Sign.
        if (bean.getRole() == 1) {
            tvCyf.setText("填写取车信息");
            tvTyf.setText("查看提车信息");

            tvAssign.setVisibility(View.GONE);

            tvWancheng.setVisibility(View.GONE);
            // At stat "40" or "50" the courier fields and cysjPhone are filled, but the container
            // stays hidden. In every other case it is hidden too.
            if (stat.equals("40") || stat.equals("50")) {
                llCysjMessage.setVisibility(View.GONE);
                llCysjWqd.setVisibility(View.GONE);
                tvCysjName.setText(bean.getCourier().getUname());
                cysjPhone = bean.getCourier().getMobile();
                tvCysjPhone.setText(cysjPhone);
                tvCysjCtph.setText(bean.getCourier().getPlate1());
                tvCysjGcph.setText(bean.getCourier().getPlate2());
            } else {
                llCysjMessage.setVisibility(View.GONE);
            }
            if (stat.equals("50")) {
                tvAssign.setVisibility(View.VISIBLE);
                tvAssign.setText("支付尾款并解冻定金");
            }


            tvSubmitHt.setVisibility(View.GONE);
            tvSubmitJcd.setVisibility(View.GONE);
            tvSubmitBd.setVisibility(View.GONE);
        }
    }

    /*进行拨打电话的方法*/
    private void callPhone(String trim) {
        // Requests CALL_PHONE through AndPermission with request code 100. When granted, it opens
        // the dialer with the given number. When the permission was permanently denied, it shows
        // the library's settings dialog with code 400.
        AndPermission.with(this)
                .requestCode(100)
                .permission("android.permission.CALL_PHONE")
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_DIAL);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse("tel:" + trim));
                        startActivity(intent);

                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
                        if (requestCode == 100) {
                            if (AndPermission.hasAlwaysDeniedPermission(ConsignmentOrderDetailsonlylineyongyongActivity.this, deniedPermissions)) {
                                // 第一种：用默认的提示语。
                                AndPermission.defaultSettingDialog(ConsignmentOrderDetailsonlylineyongyongActivity.this, 400).show();
                            }
                        }
                    }
                })
                .start();
    }


    /**
     * Builds a bottom-anchored, full-width dialog with camera, gallery and cancel buttons. Each
     * button dismisses it, and the first two start openCamear or openPhone for the target that
     * phoneTag already names.
     */
    private void showPhone() {
        dialog = new Dialog(this, R.style.PopupWindowBootoom);
        LayoutInflater inflater_s = LayoutInflater.from(this);
        View inflate = inflater_s.inflate(R.layout.add_picture, null);
        TextView camear = (TextView) inflate.findViewById(R.id.activity_select_camear);
        TextView phone = (TextView) inflate.findViewById(R.id.activity_select_photo);
        TextView cancel = (TextView) inflate.findViewById(R.id.activity_select_cancel);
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
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * Request code that onActivityResult uses to recognise the camera result.
     */
    private static int TAKE_CAMER_IMAGE = 11;

    /*打开相机*/
    private void openCamear() {
        // Asks for camera and storage permission. When granted, it points the capture intent at a
        // new timestamp-named file in the root of external storage and starts it for
        // TAKE_CAMER_IMAGE. A permanent denial leads to the settings dialog.
        AndPermission.with(this)
                .requestCode(100)
                .permission(Permission.CAMERA, Permission.STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {

                        picPath = Environment.getExternalStorageDirectory().getPath();
                        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                        String fileName = timeStamp + ".jpg";
                        // picPath is overwritten with the full file path. onActivityResult reads
                        // this field, since the capture result itself carries no path.
                        picPath = picPath + "/" + fileName;//照片全路径
                        File imageFile = new File(picPath);
                        Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                        Uri imageFileUri;
                        // At SDK 23 and below a file Uri is passed. Newer versions get a
                        // FileProvider Uri with authority package name + ".provider", which has to
                        // match a provider declared in the app manifest.
                        if (Build.VERSION.SDK_INT <= 23) {
                            //  把文件地址转换成Uri格式
                            imageFileUri = Uri.fromFile(imageFile);
                        } else {
                            //兼容android7.0 使用共享文件的形式
                            imageFileUri = FileProvider.getUriForFile(ConsignmentOrderDetailsonlylineyongyongActivity.this, getPackageName() + ".provider", imageFile);
                        }
                        cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
                        startActivityForResult(cameraintent, TAKE_CAMER_IMAGE);
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
                        if (requestCode == 100) {
                            if (AndPermission.hasAlwaysDeniedPermission(ConsignmentOrderDetailsonlylineyongyongActivity.this, deniedPermissions)) {
                                // 第一种：用默认的提示语。
                                AndPermission.defaultSettingDialog(ConsignmentOrderDetailsonlylineyongyongActivity.this, 400).show();
                            }
                        }

                    }
                })
                .start();
    }

    /**
     * Asks for storage permission and then opens the multi-image picker. Its maximum is 7 -
     * tagGrid, so tagGrid must be set before this runs.
     */
    private void openPhone() {
        AndPermission.with(this)
                .requestCode(100)
                .permission(Permission.STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        ImageSelectorActivity.start(ConsignmentOrderDetailsonlylineyongyongActivity.this, 7 - tagGrid, 1, false, true, false);

                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
                        if (requestCode == 100) {
                            if (AndPermission.hasAlwaysDeniedPermission(ConsignmentOrderDetailsonlylineyongyongActivity.this, deniedPermissions)) {
                                // 第一种：用默认的提示语。
                                AndPermission.defaultSettingDialog(ConsignmentOrderDetailsonlylineyongyongActivity.this, 400).show();
                            }
                        }

                    }
                })
                .start();

    }

    /**
     * Local path of the chosen contract image; an empty string means none is chosen. rl_ht, the
     * contract submit and delete all branch on it.
     */
    private String htPath = "";

    /**
     * Handles three results: the camera capture (TAKE_CAMER_IMAGE), the gallery picker (request
     * code 66, paths under "outputList") and the payment password (REQUESTCODE_QUXIAO). phoneTag
     * decides whether image results go to the contract, the jcd grid or the bd grid.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if (requestCode == TAKE_CAMER_IMAGE && resultCode == RESULT_OK) {
            // Decoded at 500 by 500 for the contract preview. The grid branches only store the
            // path; their adapters decode it again when drawing.
            Bitmap bitmap = MyUtils.getBitmap(picPath, 500, 500);
            if (phoneTag == 1) {
                htJson = "";
                htPath = picPath;
                ivHt.setVisibility(View.VISIBLE);
                ivHt.setImageBitmap(bitmap);
                ivHtdelete.setVisibility(View.VISIBLE);
            } else if (phoneTag == 2) {
                Map<String, String> viewmap = new HashMap<>();
                viewmap.put("path", picPath);
                viewmap.put("md5", "");
                // Inserting at size() - 1 keeps the placeholder last. Example: [A, add] becomes
                // [A, B, add]. md5 is "" to mark the image as not yet uploaded.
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
        if (resultCode == RESULT_OK && requestCode == 66) {
            // Get the result list of select image paths
            List<String> images = (List<String>) data.getSerializableExtra("outputList");

            if (phoneTag == 1) {
                htJson = "";
                // Only the first picked path is used. The picker was limited to one image through
                // tagGrid 6.
                String path = images.get(0);
                Bitmap bitmap = MyUtils.getBitmap(path, 500, 500);
                htPath = path;
                ivHt.setVisibility(View.VISIBLE);
                ivHt.setImageBitmap(bitmap);
                ivHtdelete.setVisibility(View.VISIBLE);
            } else if (phoneTag == 2) {
                // Each picked path is inserted before the placeholder in pick order, then the grid
                // is rebuilt once.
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

        if (resultCode == RESULT_OK && requestCode == REQUESTCODE_QUXIAO) {

                Log.i("tag", "pwd==============================>");

                // The password typed in the dialog goes straight into the cancel request.
                quxiaotuoyundingdan(data.getStringExtra("pwd"));

        }

    }

    /**
     * Uploads the contract image on a new thread. From the response's data it builds a one-element
     * JSON array of src, name and md5, puts it in params as imgpack with key "contract", and calls
     * send. params is reset first so keys from an earlier upload don't carry over. A malformed
     * response is only printed.
     */
    private void sendPhone(final String path) {
        params = new HashMap<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpUtils.getPicUrlJson(ConsignmentOrderDetailsonlylineyongyongActivity.this, path, 0, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On upload failure the progress dialog closes and the button is enabled
                        // again, so the user can retry.
                        progressDialog.cancel();
                        tvSubmitHt.setEnabled(true);
                        MyUtils.titleToast(ConsignmentOrderDetailsonlylineyongyongActivity.this, "图片上传异常");
                    }

                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject data = new JSONObject(response).optJSONObject("data");

                            JSONArray array = new JSONArray();
                            JSONObject object = new JSONObject();
                            object.put("src", data.optString("src"));
                            object.put("name", data.optString("name"));
                            object.put("md5", data.optString("md5"));
                            // Putting at index array.length() on an empty array places the object
                            // at index 0.
                            array.put(array.length(), object);

                            params.put("imgpack", "" + array);
                            params.put("key", "contract");
                            send();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Uploads the jcd images. Entries that already have an md5 are copied as they are, and the
     * others are uploaded one by one. Once every real image has an entry, listJcd is sent as
     * imgpack with key "chit". The progress dialog is shown on the calling thread before the
     * worker starts.
     */
    private void sendPhoneJcd() {
        params = new HashMap<>();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("上传图片中，请稍候！");
        progressDialog.show();
        listJcd.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {

                // The loop stops before the last entry, which is the placeholder, so the
                // placeholder's missing md5 is never read.
                for (int j = 0; j < imgsListjcd.size() - 1; j++) {
                    if (!imgsListjcd.get(j).get("md5").equals("")) {
                        listJcd.add(imgsListjcd.get(j));
                        // size() - 2 is the index of the last real image. Example: 3 images plus
                        // the placeholder give size 4, so this fires at j = 2. It fires only if
                        // that last image was already uploaded; otherwise the callback check below
                        // ends the batch.
                        if ((imgsListjcd.size() - 2) == j) {
                            params.put("imgpack", "" + new JSONArray(listJcd));
                            params.put("key", "chit");
                            progressDialog.cancel();
                            // Posts to Handleris rather than touching tvSubmitJcd directly,
                            // because this runs on the worker thread.
                            Handleris.sendEmptyMessage(100);
                            send();
                        }
                    } else {
                        String str = imgsListjcd.get(j).get("path");
                        // The loop index is passed as the request id. Each upload completes on its
                        // own, so entries join listJcd in response order, not grid order.
                        HttpUtils.getPicUrlJson(ConsignmentOrderDetailsonlylineyongyongActivity.this, str, j, new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                progressDialog.cancel();
                                tvSubmitJcd.setEnabled(true);
                                MyUtils.titleToast(ConsignmentOrderDetailsonlylineyongyongActivity.this, "图片上传异常");
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    JSONObject data = new JSONObject(response).optJSONObject("data");
                                    // A response without data stops this image with a toast.
                                    // listJcd then never reaches the target count, so no save is
                                    // sent for this submit.
                                    if (data == null) {
                                        MyUtils.titleToast(ConsignmentOrderDetailsonlylineyongyongActivity.this, "图片上传异常");
                                        tvSubmitJcd.setEnabled(true);
                                        return;
                                    } else {
                                        Map<String, String> mapss = new HashMap<>();
                                        mapss.put("src", data.optString("src"));
                                        mapss.put("name", data.optString("name"));
                                        mapss.put("md5", data.optString("md5"));
                                        listJcd.add(mapss);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Completion is measured by count, not by order. Example: with 3
                                // real images, the save fires after the third entry arrives,
                                // whichever upload finished last.
                                if (listJcd.size() == (imgsListjcd.size() - 1)) {
                                    System.out.println("图片上传执行完毕");
                                    params.put("imgpack", "" + new JSONArray(listJcd));
                                    params.put("key", "chit");
                                    progressDialog.cancel();
                                    Handleris.sendEmptyMessage(100);
                                    send();
                                }
                            }
                        });
                    }
                }
            }
        }).start();
    }

    /**
     * Same flow as sendPhoneJcd, but over imgsListbd and listBd, saved under key "bar" and
     * re-enabling the bd button with message 101.
     */
    private void sendPhoneBd() {
        params = new HashMap<>();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("上传图片中，请稍候！");
        progressDialog.show();
        listBd.clear();

        new Thread(new Runnable() {
            @Override
            public void run() {

                // As for jcd, the trailing placeholder is excluded from the loop.
                for (int j = 0; j < imgsListbd.size() - 1; j++) {
                    if (!imgsListbd.get(j).get("md5").equals("")) {
                        listBd.add(imgsListbd.get(j));
                        // Index size() - 2 is the last real bd image, so this path ends the batch
                        // when that image was already uploaded.
                        if ((imgsListbd.size() - 2) == j) {
                            params.put("imgpack", "" + new JSONArray(listBd));
                            params.put("key", "bar");
                            progressDialog.cancel();
                            Handleris.sendEmptyMessage(101);
                            send();
                        }
                    } else {
                        String str = imgsListbd.get(j).get("path");
                        HttpUtils.getPicUrlJson(ConsignmentOrderDetailsonlylineyongyongActivity.this, str, j, new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                progressDialog.cancel();
                                tvSubmitBd.setEnabled(true);
                                MyUtils.titleToast(ConsignmentOrderDetailsonlylineyongyongActivity.this, "图片上传异常");
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    JSONObject data = new JSONObject(response).optJSONObject("data");
                                    // A missing data object stops this upload and re-enables the
                                    // submit button. The count check below then can't reach its
                                    // target.
                                    if (data == null) {
                                        MyUtils.titleToast(ConsignmentOrderDetailsonlylineyongyongActivity.this, "图片上传异常");
                                        tvSubmitBd.setEnabled(true);
                                        return;
                                    } else {
                                        Map<String, String> mapss = new HashMap<>();
                                        mapss.put("src", data.optString("src"));
                                        mapss.put("name", data.optString("name"));
                                        mapss.put("md5", data.optString("md5"));
                                        listBd.add(mapss);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Fires once listBd holds one entry per real image, for example
                                // the second entry when two bd images were picked.
                                if (listBd.size() == (imgsListbd.size() - 1)) {
                                    System.out.println("图片上传执行完毕");
                                    params.put("imgpack", "" + new JSONArray(listBd));
                                    params.put("key", "bar");
                                    progressDialog.cancel();
                                    Handleris.sendEmptyMessage(101);
                                    send();
                                }
                            }
                        });

                    }
                }
            }
        }).start();
    }

    /**
     * Saves whatever imgpack and key the caller put into params, together with tid and lid. On
     * ecode 0 it shows a toast and reloads the order. It cancels the progress dialog and
     * re-enables the contract button for every caller, including the jcd and bd uploads.
     */
    private void send() {
        progressDialog.cancel();
        tvSubmitHt.setEnabled(true);
        params.put("tid", tid);
        params.put("lid", oid);

        HttpUtils.getInstance().OkHttpPostTicket(false, "https://m.2.carrier.example/v2/default/mine/expdatum.json?do=save", params, ConsignmentOrderDetailsonlylineyongyongActivity.this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {

                System.out.println("上传成功-->" + response);
                DialogManager.getInstnce().dismissNormalDialog();
                try {
                    // Any other ecode, and any network error, gives no message.
                    if (new JSONObject(response).optInt("ecode") == 0) {
                        CustomToast.showToast(ConsignmentOrderDetailsonlylineyongyongActivity.this, "上传成功", 0);
                        getdata();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /*适配器 运输要求*/
    class MyAdapter extends BaseAdapter {
        /**
         * Text-only adapter for listYcyq, with one item_ycyq row per string. The single holder
         * field is reassigned on each getView call.
         */
        ViewHolder holder;

        public MyAdapter() {

        }

        @Override
        public int getCount() {
            // Null and empty lists both count as zero rows.
            return listYcyq != null && listYcyq.size() > 0 ? listYcyq.size() : 0;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ConsignmentOrderDetailsonlylineyongyongActivity.this).inflate(R.layout.item_ycyq, null);
                holder.tvText = (TextView) convertView.findViewById(R.id.tv_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvText.setText(listYcyq.get(position));
            return convertView;
        }
    }


    /**
     * Caches the row's text view in the convertView tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView tvText;
    }

    /**
     * Editable jcd grid adapter over the list it was given (imgsListjcd). It draws the add tile,
     * local images with delete buttons, and server images with delete buttons.
     */
    class MyAdapterJcd extends BaseAdapter {

        private boolean isShowDelete;

        private View deleteView;

        private int clickItemIndex = -1;

        private ImageView img;

        private LayoutInflater inflater;

        private Context context;

        private List icons;

        /**
         * Keeps a reference to the caller's list rather than a copy, so icons.size() in the add
         * tile reads imgsListjcd's current size.
         */
        public MyAdapterJcd(Context context, List data) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.icons = data;
        }


        /**
         * Stores the flag and redraws the grid; getView does not read the flag.
         */
        protected void setShowDelete(boolean isShowDelete) {
            this.isShowDelete = isShowDelete;
            notifyDataSetChanged();
        }


        protected boolean getShowDelete() {
            return this.isShowDelete;
        }


        protected void setClickItemIndex(int postion) {
            clickItemIndex = postion;
        }

        @Override
        public int getCount() {
            // Shows at most six tiles. Example: six images plus the placeholder make 7 entries, so
            // only the six images are drawn and the add tile disappears.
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

        /**
         * Picks the tile kind from the entry's keys: a "path" of "addflag" gives the add tile, any
         * other "path" is a local image file, and a "src" is an image from the server.
         */
        @Override
        public View getView(final int postion, View convertView, ViewGroup parent) {
            ViewHolderJcd holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_qun_gridview,
                        null);
                holder = new ViewHolderJcd();
                holder.icon = (ImageView) convertView.findViewById(R.id.qun_ziyuan_img_src);
                holder.dele = (ImageView) convertView.findViewById(R.id.qun_ziyuan_imv_dele);
                holder.addview = convertView.findViewById(R.id.qun_ziyuan_activity_add_pic);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderJcd) convertView.getTag();
            }

            final Map<String, String> str = (Map<String, String>) icons.get(postion);

            if (str.containsKey("path")) {
                String path = str.get("path");
                if (path.equals("addflag")) {
                    holder.icon.setVisibility(View.GONE);
                    holder.dele.setVisibility(View.GONE);
                    // Records the current list size as tagGrid and sets phoneTag 2 before opening
                    // the chooser, so the picker limit and the result target match this grid.
                    holder.addview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tagGrid = icons.size();
                            phoneTag = 2;
                            showPhone();
                        }
                    });
                } else {
                    holder.addview.setVisibility(View.GONE);
                    Bitmap bitmap = MyUtils.getBitmap(path, 500, 500);
                    holder.icon.setImageBitmap(bitmap);
                    holder.icon.setClickable(false);
                    holder.dele.setVisibility(View.VISIBLE);
                    // The delete button was made visible on the previous line, so this check
                    // always passes.
                    if (holder.dele.getVisibility() == View.VISIBLE) {
                        holder.dele.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // remove(postion) takes an int here, so it removes by index.
                                // mapsJcd.remove boxes it into an Integer key. Message 100 then
                                // rebuilds the adapter, so positions are read again from the
                                // shorter list.
                                imgsListjcd.remove(postion);
                                mapsJcd.remove(postion);
                                mHandlerjcd.sendEmptyMessage(100);
                            }
                        });
                    }
                }
            } else if (str.containsKey("src")) {
                // Server entries hold a relative path that is appended to the fixed host before
                // Picasso loads it. Picasso's callbacks are empty, so load failures are not
                // reported.
                final String src = "http://m.2.carrier.example" + str.get("src");
                Picasso.with(ConsignmentOrderDetailsonlylineyongyongActivity.this).load(src).into(holder.icon, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {

                    }
                });

                {
                    holder.addview.setVisibility(View.GONE);
                    holder.icon.setClickable(false);
                    holder.dele.setVisibility(View.VISIBLE);
                    if (holder.dele.getVisibility() == View.VISIBLE) {
                        holder.dele.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                imgsListjcd.remove(postion);
                                mapsJcd.remove(postion);
                                mHandlerjcd.sendEmptyMessage(100);
                            }
                        });
                    }
                }
            }
            return convertView;
        }
    }

    /**
     * Holds the three child views of an activity_qun_gridview tile for the jcd grid.
     */
    class ViewHolderJcd {

        ImageView icon;

        ImageView dele;

        View addview;
    }

    /**
     * Read-only jcd grid adapter. Every entry is treated as a server image, the add and delete
     * views are hidden, and a tap opens the full image.
     */
    class MyAdapterJcdDisplay extends BaseAdapter {
        private boolean isShowDelete;

        private View deleteView;

        private int clickItemIndex = -1;

        private ImageView img;

        private LayoutInflater inflater;

        private Context context;

        private List icons;

        public MyAdapterJcdDisplay(Context context, List data) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.icons = data;
        }


        protected void setShowDelete(boolean isShowDelete) {
            this.isShowDelete = isShowDelete;
            notifyDataSetChanged();
        }


        protected boolean getShowDelete() {
            return this.isShowDelete;
        }


        protected void setClickItemIndex(int postion) {
            clickItemIndex = postion;
        }

        @Override
        public int getCount() {
            // Same six-tile cap as the editable grid.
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
        public View getView(final int postion, View convertView, ViewGroup parent) {
            ViewHolderJcdDisplay holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_qun_gridview,
                        null);
                holder = new ViewHolderJcdDisplay();
                holder.icon = (ImageView) convertView.findViewById(R.id.qun_ziyuan_img_src);
                holder.dele = (ImageView) convertView.findViewById(R.id.qun_ziyuan_imv_dele);
                holder.addview = convertView.findViewById(R.id.qun_ziyuan_activity_add_pic);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderJcdDisplay) convertView.getTag();
            }
            final Map<String, String> str = (Map<String, String>) icons.get(postion);
            // Every entry must hold "src"; the adapter joins it to the fixed host without
            // checking.
            final String src = "http://m.2.carrier.example" + str.get("src");
            Picasso.with(ConsignmentOrderDetailsonlylineyongyongActivity.this).load(src).into(holder.icon, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {

                }
            });

            holder.addview.setVisibility(View.GONE);
            holder.dele.setVisibility(View.GONE);
            holder.icon.setVisibility(View.VISIBLE);
            // ShowPicture receives the full URL built above.
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ConsignmentOrderDetailsonlylineyongyongActivity.this, ShowPicture.class);
                    intent.putExtra("imgsrc", src);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    class ViewHolderJcdDisplay {

        ImageView icon;

        ImageView dele;

        View addview;
    }

    /**
     * Editable bd grid adapter. It matches MyAdapterJcd but sets phoneTag 3, edits imgsListbd and
     * mapsBd, and rebuilds through mHandlerBd.
     */
    class MyAdapterBd extends BaseAdapter {

        private boolean isShowDelete;

        private View deleteView;

        private int clickItemIndex = -1;

        private ImageView img;

        private LayoutInflater inflater;

        private Context context;

        private List icons;

        public MyAdapterBd(Context context, List data) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.icons = data;
        }


        protected void setShowDelete(boolean isShowDelete) {
            this.isShowDelete = isShowDelete;
            notifyDataSetChanged();
        }


        protected boolean getShowDelete() {
            return this.isShowDelete;
        }


        protected void setClickItemIndex(int postion) {
            clickItemIndex = postion;
        }

        @Override
        public int getCount() {
            // At most six tiles, so the add tile disappears once six bd images are present.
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
        public View getView(final int postion, View convertView, ViewGroup parent) {
            ViewHolderBd holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_qun_gridview,
                        null);
                holder = new ViewHolderBd();
                holder.icon = (ImageView) convertView.findViewById(R.id.qun_ziyuan_img_src);
                holder.dele = (ImageView) convertView.findViewById(R.id.qun_ziyuan_imv_dele);
                holder.addview = convertView.findViewById(R.id.qun_ziyuan_activity_add_pic);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderBd) convertView.getTag();
            }

            final Map<String, String> str = (Map<String, String>) icons.get(postion);

            if (str.containsKey("path")) {
                String path = str.get("path");
                if (path.equals("addflag")) {
                    holder.icon.setVisibility(View.GONE);
                    holder.dele.setVisibility(View.GONE);
                    holder.addview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Stores the bd list size and target 3 for the chooser and the result
                            // handling.
                            tagGrid = icons.size();
                            phoneTag = 3;
                            showPhone();
                        }
                    });
                } else {
                    holder.addview.setVisibility(View.GONE);
                    Bitmap bitmap = MyUtils.getBitmap(path, 500, 500);
                    holder.icon.setImageBitmap(bitmap);
                    holder.icon.setClickable(false);
                    holder.dele.setVisibility(View.VISIBLE);
                    if (holder.dele.getVisibility() == View.VISIBLE) {
                        holder.dele.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Removes by index, drops the Integer-keyed map entry, and
                                // rebuilds the grid, just as the jcd delete does.
                                imgsListbd.remove(postion);
                                mapsBd.remove(postion);
                                mHandlerBd.sendEmptyMessage(100);
                            }
                        });
                    }
                }
            } else if (str.containsKey("src")) {
                // The relative src is joined to the fixed host for Picasso.
                final String src = "http://m.2.carrier.example" + str.get("src");
                Picasso.with(ConsignmentOrderDetailsonlylineyongyongActivity.this).load(src).into(holder.icon, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {

                    }
                });

                {
                    holder.addview.setVisibility(View.GONE);
                    holder.icon.setClickable(false);
                    holder.dele.setVisibility(View.VISIBLE);
                    if (holder.dele.getVisibility() == View.VISIBLE) {
                        holder.dele.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                imgsListbd.remove(postion);
                                mapsBd.remove(postion);
                                mHandlerBd.sendEmptyMessage(100);
                            }
                        });
                    }
                }
            }
            return convertView;
        }
    }

    class ViewHolderBd {

        ImageView icon;

        ImageView dele;

        View addview;
    }

    /**
     * Read-only bd grid adapter. It shows server images with no add or delete and opens them
     * full-screen on tap.
     */
    class MyAdapterbdDisplay extends BaseAdapter {
        private boolean isShowDelete;

        private View deleteView;

        private int clickItemIndex = -1;

        private ImageView img;

        private LayoutInflater inflater;

        private Context context;

        private List icons;

        public MyAdapterbdDisplay(Context context, List data) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.icons = data;
        }


        protected void setShowDelete(boolean isShowDelete) {
            this.isShowDelete = isShowDelete;
            notifyDataSetChanged();
        }


        protected boolean getShowDelete() {
            return this.isShowDelete;
        }


        protected void setClickItemIndex(int postion) {
            clickItemIndex = postion;
        }

        @Override
        public int getCount() {
            // Same six-tile cap.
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
        public View getView(final int postion, View convertView, ViewGroup parent) {
            ViewHolderBDDisplay holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_qun_gridview,
                        null);
                holder = new ViewHolderBDDisplay();
                holder.icon = (ImageView) convertView.findViewById(R.id.qun_ziyuan_img_src);
                holder.dele = (ImageView) convertView.findViewById(R.id.qun_ziyuan_imv_dele);
                holder.addview = convertView.findViewById(R.id.qun_ziyuan_activity_add_pic);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderBDDisplay) convertView.getTag();
            }
            final Map<String, String> str = (Map<String, String>) icons.get(postion);
            final String src = "http://m.2.carrier.example" + str.get("src");
            Picasso.with(ConsignmentOrderDetailsonlylineyongyongActivity.this).load(src).into(holder.icon, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {

                }
            });
            holder.addview.setVisibility(View.GONE);
            holder.dele.setVisibility(View.GONE);
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ConsignmentOrderDetailsonlylineyongyongActivity.this, ShowPicture.class);
                    intent.putExtra("imgsrc", src);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    class ViewHolderBDDisplay {

        ImageView icon;

        ImageView dele;

        View addview;
    }

    /**
     * Sends the pickup confirmation for the given order. On ecode 0 it broadcasts four refresh
     * actions to list screens and reloads this one. Otherwise it toasts the server's etext.
     */
    private void getTiche(String fid) {

        Map<String, String> params = new HashMap<>();
        params.put("oid", fid);
        HttpUtils.getInstance().OkHttpGet(ConsignmentOrderDetailsonlylineyongyongActivity.this, false, "https://m.2.carrier.example/v2/default/mine/carry.json?do=save_extracted", params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {

                try {
                    if (new JSONObject(response).optInt("ecode") == 0) {
                        Intent intent = new Intent("BJAllFragment");
                        sendBroadcast(intent);
                        intent = new Intent("BJWaitTiCarFragment");
                        sendBroadcast(intent);
                        intent = new Intent("BJWaitQiYunFragment");
                        sendBroadcast(intent);
                        intent = new Intent("BJOrderActivity");
                        sendBroadcast(intent);
                        getdata();
                    } else {
                        CustomToast.showToast(ConsignmentOrderDetailsonlylineyongyongActivity.this, new JSONObject(response).optString("etext"), 0);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }

    /**
     * Confirmation dialog for pickup. The Cancel callback calls getTiche and then dismisses; the
     * Determine callback only dismisses.
     */
    private void showDialog(String value1, String value2, final String fid) {
        final DialogButton1 dialog = new DialogButton1(this, value1, "若提车未完成，请勿确认，以免钱车两空。", value2, "取消", "确定");
        dialog.setOnClickCancel(new DialogButton1.Cancel() {
            @Override
            public void onClickCancel() {
                //确认提车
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

    /**
     * Fetches the current courier record for the order and hands the raw response and lid to
     * showCysj.
     */
    private void getInitCysj(String lid) {
        Map<String, String> params = new HashMap<>();
        params.put("oid", lid);
        HttpUtils.getInstance().OkHttpGet(ConsignmentOrderDetailsonlylineyongyongActivity.this, false, "https://m.2.carrier.example/v2/default/mine/carry.json?do=atv", params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                showCysj(response, lid);
            }
        });
    }

    private Dialog dialogCysj;

    /**
     * Builds a bottom sheet prefilled from the response's data: tcar selects the type label, and
     * mobile, uname, plate1 and plate2 fill the fields. Its add button checks the fields and posts
     * them through getAddCysj.
     */
    private void showCysj(String response, final String lid) {
        dialogCysj = new Dialog(this, R.style.PopupWindowBootoom);
        LayoutInflater inflater_s = LayoutInflater.from(this);
        View inflate = inflater_s.inflate(R.layout.dialog_add_sj_data, null);
        TextView tvType = (TextView) inflate.findViewById(R.id.tv_type);
        final EditText etPhone = (EditText) inflate.findViewById(R.id.et_phone);
        final EditText etName = (EditText) inflate.findViewById(R.id.et_name);
        final EditText etCth = (EditText) inflate.findViewById(R.id.et_cth);
        final EditText etGch = (EditText) inflate.findViewById(R.id.et_gch);

        TextView tvAdd = (TextView) inflate.findViewById(R.id.tv_add);
        try {
            String tcar = new JSONObject(response).optJSONObject("data").optString("tcar");
            // tcar "1" and "2" get their own labels; any other value, including a missing one,
            // gets the third label.
            if (tcar.equals("1")) {
                tvType.setText("小拖车");
            } else if (tcar.equals("2")) {
                tvType.setText("大板车");
            } else {
                tvType.setText("代驾");
            }
            etPhone.setText(new JSONObject(response).optJSONObject("data").optString("mobile"));
            etName.setText(new JSONObject(response).optJSONObject("data").optString("uname"));
            etCth.setText(new JSONObject(response).optJSONObject("data").optString("plate1"));
            etGch.setText(new JSONObject(response).optJSONObject("data").optString("plate2"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in order (name, phone, first plate, second plate), and the
                // first empty one stops the submit with a toast.
                if (etName.getText().toString().trim().equals("")) {
                    CustomToast.showToast(ConsignmentOrderDetailsonlylineyongyongActivity.this, "请输入承运司机姓名", 0);
                } else if (etPhone.getText().toString().trim().equals("")) {
                    CustomToast.showToast(ConsignmentOrderDetailsonlylineyongyongActivity.this, "请输入承运司机电话", 0);
                } else if (etCth.getText().toString().trim().equals("")) {
                    CustomToast.showToast(ConsignmentOrderDetailsonlylineyongyongActivity.this, "请输入车牌号", 0);
                } else if (etGch.getText().toString().trim().equals("")) {
                    CustomToast.showToast(ConsignmentOrderDetailsonlylineyongyongActivity.this, "请输入车牌号", 0);
                } else {
                    Map<String, String> params = new HashMap<>();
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


    /*添加司机信息*/

    private void getAddCysj(Map<String, String> params) {
        // Posts the courier details. In the response handler it toasts, broadcasts four refresh
        // actions, closes the courier sheet and reloads the order.
        HttpUtils.getInstance().OkHttpPostTicket(false, "https://m.2.carrier.example/v2/default/mine/carry.json?do=save_courier", params, ConsignmentOrderDetailsonlylineyongyongActivity.this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    CustomToast.showToast(ConsignmentOrderDetailsonlylineyongyongActivity.this, "添加成功", 0);
                    Intent intent = new Intent("BJAllFragment");
                    sendBroadcast(intent);
                    intent = new Intent("BJWaitQiYunFragment");
                    sendBroadcast(intent);
                    intent = new Intent("BJJiaoCheSuccessFragment");
                    sendBroadcast(intent);
                    intent = new Intent("BJOrderActivity");
                    sendBroadcast(intent);
                    dialogCysj.dismiss();
                    getdata();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
    }


    /**
     * Reloads the order whenever a broadcast with this activity's action arrives, so other screens
     * can push a refresh.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            getdata();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Brings back tvAssign after any action that disabled it and left this screen, for example
        // to PayActivity.
        tvAssign.setEnabled(true);


    }

    /**
     * Status code string from the last load. The popup, CallDialog and the cancel-tag rule parse
     * or compare it.
     */
    private String stat;
    /**
     * Rebuilt by showquxiaodia on each open of the cancel entry. The cancel response dismisses it.
     */
    DialogButton dialogButton_quxiao;

    /**
     * Shows a confirm dialog. The Cancel callback runs TransportCompletion for tag 1 or
     * CompleteCompletion otherwise. Both callbacks re-enable tvAssign, which onClick disabled.
     * onClick passes tag 1.
     */
    private void showWc(String title, final String lid, final int tag) {
        final DialogButton dialogButton = new DialogButton(this, "温馨提示", title, "取消", "确定");
        dialogButton.setOnClickCancel(new DialogButton.Cancel() {
            @Override
            public void onClickCancel() {
                if (tag == 1) {
                    TransportCompletion(lid);
                } else {
                    CompleteCompletion(lid);
                }
                tvAssign.setEnabled(true);
            }
        });
        dialogButton.setOnClickDetermine(new DialogButton.Determine() {
            @Override
            public void onClickDetermine() {
                System.out.println("1");
                tvAssign.setEnabled(true);
            }
        });
        dialogButton.show();
    }


    /**
     * Builds the cancel confirmation without showing it; the caller shows it. Tag 1 uses the
     * compensation message and asks for the payment password through REQUESTCODE_QUXIAO. Tag 2
     * cancels directly with an empty password, which the request then leaves out.
     */
    private void showquxiaodia(final int tag) {
        String quxiao = "";
        String title = "";
        if (tag == 1) {
            quxiao = "继续取消";
            title = "此订单已被承运方处理，取消将赔偿承运方300/辆的提车费！";

        } else {
            quxiao = "确认取消";
            title = "承运方正在火速处理中，确认取消吗？";
        }
        dialogButton_quxiao = new DialogButton(this, "温馨提示", title, "再想想", quxiao);
        dialogButton_quxiao.setOnClickCancel(new DialogButton.Cancel() {
            @Override
            public void onClickCancel() {
                if (tag == 1) {
                    //走支付密码
                    Intent intent = new Intent(context, PayPwdAlertDialog.class);
                    startActivityForResult(intent, REQUESTCODE_QUXIAO);
                }else {
                    quxiaotuoyundingdan("");
                }

            }
        });
        dialogButton_quxiao.setOnClickDetermine(new DialogButton.Determine() {
            @Override
            public void onClickDetermine() {
                dialogButton_quxiao.dismiss();
            }
        });

    }

    /*已送达的状态的时候*/
    private void TransportCompletion(String oid) {

        // Marks transport as finished. On ecode 0 it broadcasts to the all, transporting,
        // waiting-handover and order screens and reloads. Otherwise it toasts etext.
        Map<String, String> params = new HashMap<>();
        params.put("oid", oid);
        params.put("tid", tid);
        HttpUtils.getInstance().OkHttpGet(ConsignmentOrderDetailsonlylineyongyongActivity.this, false, "https://m.2.carrier.example/v2/default/mine/carry.json?do=transport_finish", params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    if (new JSONObject(response).optInt("ecode") == 0) {
                        Intent intent = new Intent("BJAllFragment");
                        sendBroadcast(intent);
                        intent = new Intent("BJTransportingFragment");
                        sendBroadcast(intent);
                        intent = new Intent("BJJiaoCheWaitFragment");
                        sendBroadcast(intent);
                        intent = new Intent("BJOrderActivity");
                        sendBroadcast(intent);
                        getdata();
                    } else {
                        CustomToast.showToast(ConsignmentOrderDetailsonlylineyongyongActivity.this, new JSONObject(response).optString("etext"), 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /*已完成的时候*/
    private void CompleteCompletion(String oid) {
        // Same request shape as TransportCompletion, with the hand_finish action. On success it
        // notifies the success list instead of the waiting one.
        Map<String, String> params = new HashMap<>();
        params.put("oid", oid);
        params.put("tid", tid);
        HttpUtils.getInstance().OkHttpGet(ConsignmentOrderDetailsonlylineyongyongActivity.this, false, "https://m.2.carrier.example/v2/default/mine/carry.json?do=hand_finish", params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    if (new JSONObject(response).optInt("ecode") == 0) {
                        Intent intent = new Intent("BJAllFragment");
                        sendBroadcast(intent);
                        intent = new Intent("BJTransportingFragment");
                        sendBroadcast(intent);
                        intent = new Intent("BJJiaoCheSuccessFragment");
                        sendBroadcast(intent);
                        intent = new Intent("BJOrderActivity");
                        sendBroadcast(intent);
                        getdata();
                    } else {
                        CustomToast.showToast(ConsignmentOrderDetailsonlylineyongyongActivity.this, new JSONObject(response).optString("etext"), 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Creates the balance-payment order: the type id is fixed at "302" and lid carries the order
     * id passed in. The new order's oid from the response goes to PayActivity with tag
     * "qianshou0". A response without data is only printed.
     */
    private void Sign(String tid) {
        Map<String, String> params = new HashMap<>();
        params.put("tid", "302");
        params.put("lid", tid);
        HttpUtils.getInstance().OkHttpPostTicket(false, "https://m.2.carrier.example/v2/default/odr/order.json?do=add", params, ConsignmentOrderDetailsonlylineyongyongActivity.this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                DialogManager.getInstnce().dismissNormalDialog();
                System.out.println("接受报价-->" + response);
                try {
                    Intent intent = new Intent(ConsignmentOrderDetailsonlylineyongyongActivity.this, PayActivity.class);
                    intent.putExtra("oid", new JSONObject(response).getJSONObject("data").optInt("oid") + "");
                    intent.putExtra("tag", "qianshou0");
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Requests a share id for the order. On ecode 0, the returned eid goes to sharDialog.sharInit
     * with type 7. Otherwise etext is shown.
     */
    private void assignOrder() {
        Map<String, String> params = new HashMap<>();
        params.put("oid", oid);
        HttpUtils.getInstance().OkHttpGet(this, false, "https://m.2.carrier.example/v2/default/mine/carry.json?do=share", params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                System.out.println("指派订单" + response);
                try {
                    if (new JSONObject(response).optInt("ecode") == 0) {
                        int eid = new JSONObject(response).optJSONObject("data").optInt("eid");
                        sharDialog.sharInit(ConsignmentOrderDetailsonlylineyongyongActivity.this, 7, eid);
                    } else {
                        CustomToast.showToast(ConsignmentOrderDetailsonlylineyongyongActivity.this, new JSONObject(response).optString("etext"), 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /*托运方撤销订单*/
    private void quxiaotuoyundingdan(String pwd) {
        // Sends the cancel request, adding "pwd" only when one was given. The tag 2 path passes
        // "", so that request carries only lid.
        Map<String, String> params = new HashMap<>();
        params.put("lid", oid);
        Log.i("tag","pwd============1==================>");

        if (!TextUtils.isEmpty(pwd)) {
            params.put("pwd", pwd);


        }
        Log.i("tag","pwd=============2=================>");


        HttpUtils.getInstance().OkHttpPostTicket(true, "https://m.2.carrier.example/v2/default/mine/carry.json?do=cancel", params, ConsignmentOrderDetailsonlylineyongyongActivity.this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                System.out.println("quxiao订单" + response);
                try {
                    DialogManager.getInstnce().dismissNormalDialog();
                    String toast = "订单取消成功";

                    CustomToast.showToast(ConsignmentOrderDetailsonlylineyongyongActivity.this, toast, 0);
                    // The activity finishes before the stored cancel dialog is dismissed, so the
                    // dialog is closed while this screen is already finishing.
                    finish();

                    dialogButton_quxiao.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

}
