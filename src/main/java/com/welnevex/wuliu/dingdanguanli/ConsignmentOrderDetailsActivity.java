/*
 * Shows one consignment order, chosen by the "oid" intent extra, and offers the actions that fit
 * the user's role and the order's status. getdata fetches the order and josndata binds it to the
 * views, storing bean, stat and gtype, which the click handlers and dialogs read later; those
 * handlers therefore assume at least one fetch has finished. Pictures taken with the camera or
 * picked from the gallery go to one of three targets chosen by phoneTag: a single contract image,
 * or one of two grids whose lists end with an "addflag" placeholder entry. Upload methods send
 * each new picture to the image service, gather src/name/md5 maps into an "imgpack" JSON array and
 * call send to save them. Status actions post to the server, broadcast refresh actions to list
 * screens and call getdata again, which also runs on onStart and whenever a
 * "ConsignmentOrderDetailsActivity" broadcast arrives.
 */
package com.welnevex.wuliu.dingdanguanli;

import android.app.Activity;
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

/**
 * loadViewLayout, setMainUI, setListener and processLogic override hooks of BaseActivity; the view
 * and state fields below are filled there and in josndata, then read by onClick, the dialogs and
 * the network callbacks.
 */
public class ConsignmentOrderDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Not reassigned in this class: "1" goes out as the tid extra to every launched screen and as
     * the tid parameter of the save, transport_finish and hand_finish requests, while Sign sends
     * its own literal tid instead.
     */
    private String tid = "1";
    Context context;
    /**
     * Total number of vehicles, recomputed by josndata on each fetch by summing every car entry's
     * cnt string; passed to the check-car screens as the "cnt" extra.
     */
    private int cnt;

    ImageView iv_right;
    ImageView img_dong;
    private TextView tvOrder;//编号
    private TextView tvTime;//发布时间
    private TextView tvStart;//起运地
    private TextView tvEnd;//目的地
    private TextView tv_name_tiche,tv_name_qiyun,tv_name_mudi,tv_yanche,tv_daishangchuan,tv_qiyun_time,tv_qiyun_name,tv_cnt_car,tv_zongjiazhi,tv_huoyunxian;
    private TextView tv_start_qu;
    private TextView tv_end_qu;
    private TextView tvStat;//状态
    private LinearLayout llDynamics;//运输动态
    private TextView tvwlText;//物流动态内容
    private TextView tvwlTime;//物流动态时间
    private TextView tv_adr_zhuang,tv_adr_xie,tv_weikuan;
    private MyListView lv;
    private TextView tvType, tvBrandModels, tvCarColor, tvCarCount,tvCarPrice;
    private MyGridView gridView;
    private MyAdapter adapter;
    private List<String> listYcyq;

    private LinearLayout llYcyqDisplay;//运输要求显示
    private TextView tvCyf;//承运方
    private TextView tvTyf;//托运方
    private LinearLayout tvCysMessage;

    private TextView tvCysText;
    private TextView tvCysName;
    private TextView tvCysPhone;
    private ImageView ivCysPhone;
    /**
     * Phone numbers copied from the carrier, extr and tak sections of the last response; they are
     * handed to CallDialog the first time a call icon is tapped.
     */
    private String CysPhone,tichephone,PhoneQi;

    private LinearLayout ly_tichedi, ly_mididi, ly_adr_zhuang, ly_adr_xie, ly_tozhongbiao,ly_cheliang,ly_feiyong;
    private TextView tv_tichedi, tv_mudidi;

    private TextView tv_mudi_addr,tv_qi_addr;
    private LinearLayout ly_tuoyunfang;
    private ImageView img_shangmen, img_song,img_call;

    private LinearLayout llCysjMessage;
    private TextView tvCysjName;
    private TextView tvCysjPhone;
    private TextView tvCysjCtph;
    private TextView tvCysjGcph;
    private ImageView ivCysjPhone;
    private TextView tvCysjUpdate;
    private LinearLayout llCysjWqd;//未确认
    private LinearLayout llCysjYou;//有

    //托运数据
    private LinearLayout lltyData;
    private TextView tvTcfs,tvJcfs;
    private LinearLayout lltcAddre,lljcAddre;
    private TextView tvtcAddre,tvjcAddre,tvtytcName,tvtytcPhone;
    private ImageView ivDPhone;
    private TextView tvGtime,tv_feiyong,tv_cheliang;
    private TextView tvAssign;//指派
    private TextView tvWancheng;//完成
    private TextView tvAmt, tvBamt, tvIamt, tvPamt;

    private TextView tvSubmitHt;// * 提交
    private ImageView ivHt;//合同img
    private ImageView ivHtdelete;
    private RelativeLayout rlHt;//选择合同
    /**
     * Editable grids (gv_jcd, gv_bd) show local pictures plus the add cell; the Display grids show
     * server pictures read-only, each through its own adapter below.
     */
    private MyGridView gridViewjcd,gridViewbd,gridViewjcdDisplay,gridViewbdDisplay;//交车单
    private TextView tvSubmitJcd,tvSubmitBd;// * 提交

    private LinearLayout llEmptyht;//没有合同
    private LinearLayout llIconht;//有合同
    private LinearLayout llEmptyjcd;//没有交车单
    private RelativeLayout rlIconjcd;//有交车单
    private LinearLayout llEmptybd;//没有保单
    private RelativeLayout rlIconbd;//有保单
    private LinearLayout ly_tichesiji;//提车司机

    /**
     * htPath holds the local file path of the chosen contract picture and is "" when none is
     * chosen; the delete icon clears htPath and htJson together, and picking a new picture resets
     * htJson to "".
     */
    private String htJson,htPath = "";

    /**
     * Request code of the PayPwdAlertDialog screen started by the cancel dialog; onActivityResult
     * matches it and passes the returned "pwd" extra to quxiaotuoyundingdan.
     */
    private static final int REQUESTCODE_QUXIAO = 12;



    private String phone;
    public String oid;
    private ConsignmentOrderDetailsBean.DataBean bean;


    /* 图片上传 */

    private List<Map<String,String>> imgsListjcd=new ArrayList<>();
    /**
     * imgsListjcd just above and imgsListbd below hold maps with a "path" key (local file, or
     * "addflag" for the add cell) and an "md5" key that is "" until the picture has been uploaded;
     * the Display lists hold maps read by their "src" key.
     */
    private List<Map<String,String>> imgsListjcdDisplay=new ArrayList<>();
    private List<Map<String,String>> imgsListbd=new ArrayList<>();
    private List<Map<String,String>> imgsListbdDisplay=new ArrayList<>();
    private MyAdapterJcd myAdapterjcd;
    private MyAdapterBd myAdapterBd;
    private MyAdapterJcdDisplay myAdapterjcdDisplay;
    private MyAdapterbdDisplay myAdapterBdDisplay;
    /**
     * Keyed by grid position; the delete icons remove the entry at the same position as the
     * picture removed from the list.
     */
    private Map<Integer,String> mapsJcd;
    private Map<Integer,String> mapsBd;
    /**
     * Reused per submit: cleared at the start of each upload round and filled with one
     * src/name/md5 map per picture; the save starts once its size equals the number of real
     * pictures.
     */
    private List<Map<String, String>> listJcd;
    private List<Map<String, String>> listBd;
    private ProgressDialog progressDialog;
    /**
     * Tells onActivityResult where a new picture belongs: 1 replaces the contract picture, 2 is
     * inserted into the jcd grid, 3 into the bd grid. It is set just before showPhone opens the
     * picker.
     */
    private int phoneTag;
    Dialog dia_call;
    /**
     * Used by openPhone to cap the gallery selection at 7 - tagGrid. The contract sets 6, allowing
     * 1 picture; a grid sets its list size, so a list holding the placeholder and two pictures
     * (size 3) allows 4 more.
     */
    private  int tagGrid;
    private Dialog dialog;
    /**
     * Absolute path the camera is told to write to; set in openCamear before the camera starts and
     * read back in onActivityResult, so it must survive until the result arrives.
     */
    private String picPath;
    /**
     * Request code of the camera intent, matched in onActivityResult.
     */
    private static int TAKE_CAMER_IMAGE = 11;

    /**
     * Re-enables a submit button from the upload path: what 100 is the jcd button, 101 the bd
     * button. The handler is created with the activity, so messages sent from the upload thread or
     * callbacks run on the main thread.
     */
    private Handler Handleris=new Handler(){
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
            }
        }
    };

    /**
     * Rebuilds a grid adapter over the current list: what 100 for the editable jcd grid, 101 for
     * the jcd display grid. Changes to imgsListjcd become visible only after a 100 message is sent
     * here.
     */
    private Handler mHandlerjcd=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    myAdapterjcd = new MyAdapterJcd(ConsignmentOrderDetailsActivity.this,imgsListjcd);
                    myAdapterjcd.notifyDataSetChanged();
                    gridViewjcd.setAdapter(myAdapterjcd);
                    break;
                case 101:
                    myAdapterjcdDisplay = new MyAdapterJcdDisplay(ConsignmentOrderDetailsActivity.this,imgsListjcdDisplay);
                    myAdapterjcdDisplay.notifyDataSetChanged();
                    gridViewjcdDisplay.setAdapter(myAdapterjcdDisplay);
                    break;
            }
        }
    };

    /**
     * Same as mHandlerjcd for the bd lists: what 100 rebuilds the editable grid over imgsListbd,
     * 101 the display grid over imgsListbdDisplay.
     */
    private Handler mHandlerBd=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    myAdapterBd = new MyAdapterBd(ConsignmentOrderDetailsActivity.this,imgsListbd);
                    myAdapterBd.notifyDataSetChanged();
                    gridViewbd.setAdapter(myAdapterBd);
                    break;
                case 101:
                    myAdapterBdDisplay = new MyAdapterbdDisplay(ConsignmentOrderDetailsActivity.this,imgsListbdDisplay);
                    myAdapterBdDisplay.notifyDataSetChanged();
                    gridViewbdDisplay.setAdapter(myAdapterBdDisplay);
                    break;
            }
        }
    };

    /**
     * Courier mobile from the last fetch, set only when the role-1 branch of josndata shows the
     * courier block (stat "40" or "50"); dialed by iv_cysj_phone.
     */
    private String cysjPhone;
    private Dialog dialogCysj;

    /**
     * Created and registered in setListener and unregistered in onDestroy; it refreshes the page
     * when its action is broadcast.
     */
    private MyBroadcastReceiver myBroadcastReceiver;

    /**
     * Sets the layout first, since every findViewById in setMainUI depends on it, and keeps the
     * activity as context for dialogs and popups.
     */
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_cq_consignment_order_details_new);
        context = this;
    }

    /**
     * Reads the order id and binds every view field once; the data itself arrives later in
     * josndata, so the views start with their layout defaults.
     */
    @Override
    protected void setMainUI() {
        // Order id used by every request and passed to the launched screens as "oid" or "lid"; if
        // the extra is absent it stays null and is sent as such.
        oid = getIntent().getStringExtra("oid");
        System.out.println("--->"+oid);
        ((TextView) findViewById(R.id.tv_title)).setText("托运订单详情");
        System.out.println("--->"+tid);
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
        llDynamics = (LinearLayout) findViewById(R.id.ll_dynamics);
        tvwlText = (TextView) findViewById(R.id.tv_text);
        tvwlTime = (TextView) findViewById(R.id.tv_time);
        tv_adr_zhuang = (TextView) findViewById(R.id.tv_adr_zhuang);
        tv_adr_xie = (TextView) findViewById(R.id.tv_adr_xie);
        tv_weikuan = (TextView) findViewById(R.id.tv_weikuan);
        tv_huoyunxian = (TextView) findViewById(R.id.tv_huoyunxian);
        tv_cnt_car = (TextView) findViewById(R.id.tv_cnt_car);
        tv_zongjiazhi = (TextView) findViewById(R.id.tv_zongjiazhi);
        tv_qi_addr = (TextView) findViewById(R.id.tv_qi_addr);
        tv_mudi_addr = (TextView) findViewById(R.id.tv_mudi_addr);
        ly_adr_zhuang = (LinearLayout) findViewById(R.id.ly_adr_zhuang);
        ly_adr_xie = (LinearLayout) findViewById(R.id.ly_adr_xie);
        ly_tuoyunfang = (LinearLayout) findViewById(R.id.ly_tuoyunfang);
        ly_tichedi = (LinearLayout) findViewById(R.id.ly_tichedi);
        ly_mididi = (LinearLayout) findViewById(R.id.ly_mididi);
        ly_tozhongbiao = (LinearLayout) findViewById(R.id.ly_tozhongbiao);
        lv = (MyListView) findViewById(R.id.lv);
        tvType = (TextView) findViewById(R.id.tv_type);
        tvBrandModels = (TextView) findViewById(R.id.tv_brand_models);
        tvCarColor = (TextView) findViewById(R.id.tv_car_color);
        tvCarCount = (TextView) findViewById(R.id.tv_car_count);
        tvCarPrice = (TextView) findViewById(R.id.tv_car_price);
        gridView = (MyGridView) findViewById(R.id.gv_ycyq);
        llYcyqDisplay = (LinearLayout) findViewById(R.id.ll_ycyq_display);
        // Adapter over listYcyq; getCount reports 0 while that list is null or empty, so the grid
        // starts empty.
        adapter = new MyAdapter();
        gridView.setAdapter(adapter);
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

        tv_feiyong =(TextView) findViewById(R.id.tv_feiyong);
        tv_cheliang = (TextView) findViewById(R.id.tv_cheliang);
        ly_cheliang = (LinearLayout) findViewById(R.id.ly_cheliang);
        ly_feiyong = (LinearLayout) findViewById(R.id.ly_feiyong);


        tvAmt = (TextView) findViewById(R.id.tv_amt);
        tvBamt = (TextView) findViewById(R.id.tv_bamt);
        tvIamt = (TextView) findViewById(R.id.tv_iamt);
        tvPamt = (TextView) findViewById(R.id.tv_pamt);


        tvSubmitHt = (TextView) findViewById(R.id.tv_submit_ht);
        ivHt = (ImageView) findViewById(R.id.iv_ht);
        ivHtdelete = (ImageView) findViewById(R.id.iv_ht_delete);
        rlHt = (RelativeLayout) findViewById(R.id.rl_ht);

        gridViewjcd = (MyGridView) findViewById(R.id.gv_jcd);
        gridViewbd = (MyGridView) findViewById(R.id.gv_bd);

        gridViewjcdDisplay = (MyGridView) findViewById(R.id.gv_jcd_display);
        gridViewbdDisplay = (MyGridView) findViewById(R.id.gv_bd_display);

        tvSubmitJcd = (TextView) findViewById(R.id.tv_submit_jcd);
        tvSubmitBd = (TextView) findViewById(R.id.tv_submit_bd);

        llEmptyht = (LinearLayout) findViewById(R.id.ll_empty_ht);
        llIconht = (LinearLayout) findViewById(R.id.ll_icon_ht);

        llEmptyjcd = (LinearLayout) findViewById(R.id.ll_empty_jcd);
        rlIconjcd = (RelativeLayout) findViewById(R.id.rl_icon_jcd);

        llEmptybd = (LinearLayout) findViewById(R.id.ll_empty_bd);
        rlIconbd = (RelativeLayout) findViewById(R.id.rl_icon_bd);

        ly_tichesiji = (LinearLayout) findViewById(R.id.ly_tichesiji);

        tvAssign = (TextView) findViewById(R.id.tv_assign);
        tvWancheng = (TextView) findViewById(R.id.tv_wancheng);


        // Seeds the jcd list with the add-cell placeholder. Pictures are inserted at size - 1 so
        // it stays last, and the submit handlers require size > 1, meaning at least one real
        // picture.
        Map<String, String> viewmap = new HashMap<String, String>();
        viewmap.put("path", "addflag");
        imgsListjcd.add(viewmap);
        mHandlerjcd.sendEmptyMessage(100);
        mapsJcd = new HashMap<>();
        listJcd = new ArrayList<>();

        Map<String, String> bdmap = new HashMap<String, String>();
        bdmap.put("path", "addflag");
        // The bd list is seeded the same way with a map whose path is "addflag", then its grid is
        // built via mHandlerBd.
        imgsListbd.add(viewmap);
        mHandlerBd.sendEmptyMessage(100);
        mapsBd = new HashMap<>();
        listBd = new ArrayList<>();

        setfeiyongzhankai();
        setcheliangzhankai();
    }

    boolean cheliangzankai = false;
    boolean feiyongzankai = true;

    private void setcheliangzhankai() {
    }

    private void setfeiyongzhankai() {
    }

    /**
     * Wires every tappable view to onClick, which dispatches on view id, and registers the refresh
     * receiver.
     */
    @Override
    protected void setListener() {

        myBroadcastReceiver = new MyBroadcastReceiver();
        // Any broadcast with this action string reaches MyBroadcastReceiver and triggers getdata;
        // onDestroy must unregister it to match.
        registerReceiver(myBroadcastReceiver,new IntentFilter("ConsignmentOrderDetailsActivity"));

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
     * Runs getdata on every return to the foreground, so changes made in screens launched from
     * here, such as contacts or inspection, appear when the user comes back.
     */
    @Override
    protected void onStart() {
        super.onStart();
        getdata();

    }

    /**
     * Pairs with registerReceiver in setListener; removing it would leak the receiver after the
     * activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myBroadcastReceiver);
    }

    /**
     * Fetches the order as part of BaseActivity's setup; onStart fetches again independently.
     */
    @Override
    protected void processLogic() {
        getdata();

    }
    /**
     * Builds the top-right popup with customer service and cancel entries, anchored below the
     * tapped icon. It parses stat, so a josndata pass must already have set it.
     */
    private void showmoer(View v){
        final  PopupWindow pop =new PopupWindow(context,null,R.style.dialog_style);
        final View view = LayoutInflater.from(context).inflate(R.layout.pop_dingdanxiangqing_right_top_yonghu, null);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.ly_zhipai);
        LinearLayout ly_kefu = (LinearLayout) view.findViewById(R.id.ly_kefu);
        LinearLayout ly_quxiao = (LinearLayout) view.findViewById(R.id.ly_quxiao);

        // Cancelling is offered only up to status 30; for example stat "40" (in transit) gives 40
        // > 30 and hides the entry.
        if(Integer.parseInt(stat)>30){
            ly_quxiao.setVisibility(View.GONE);
        }
        ly_kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,ServiceActivity.class);
                startActivity(intent);
                pop.dismiss();
            }
        });
        ly_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int tag =1;
                // Chooses the cancel dialog variant: tag 2 (plain confirmation) when
                // MyUtils.gtypeishangmen(gtype) is false, or when it is true and stat is "10"; tag
                // 1 (compensation warning plus password) otherwise, e.g. gtypeishangmen true with
                // stat "15".
                if((MyUtils.gtypeishangmen(gtype) && "10".equals(stat))||!MyUtils.gtypeishangmen(gtype)){
                    tag=2;
                }
                // showquxiaodia creates and stores dialogButton_quxiao, so it must run before the
                // show call that follows.
                showquxiaodia(tag);
                dialogButton_quxiao.show();
                pop.dismiss();
            }
        });
        // The background drawable, together with outside-touchable and focusable, lets a tap
        // outside or the back key dismiss the popup.
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setContentView(view);
        pop.showAsDropDown(v);
    }
    /**
     * Dispatches every registered click by view id; most branches read bean, stat or gtype, which
     * exist only after the first successful fetch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_dynamics:
                // Opens the logistics timeline with tid, oid and the role as a string;
                // bean.getRole() is an int, hence the + "".
                Intent intent = new Intent(this,LogisticsInformationActivity.class);
                intent.putExtra("tid",tid);
                intent.putExtra("oid",oid);
                intent.putExtra("rid",bean.getRole()+"");
                startActivity(intent);
                break;
            case R.id.ll_see_msg:
                // Picks the screen by the label josndata put on tvTyf: the carrier branch sets
                // "填写提车信息" and opens the write screen, while role 1 gets "查看提车信息" and the
                // read-only screen.
                if (tvTyf.getText().toString().trim().equals("填写提车信息")) {
                    intent = new Intent(this,CheckCarInformationWriteActivity.class);
                } else {
                    intent = new Intent(this,CheckCarInformationSeeActivity.class);
                }
                intent.putExtra("gtype", gtype);
                intent.putExtra("cnt", cnt);
                intent.putExtra("lid", oid);
                intent.putExtra("tid", tid);
                startActivity(intent);
                break;
            case R.id.iv_cys_phone:
                    // The call dialog is built once, with the phones, stat and gtype current at
                    // the first tap, and then reused for later taps; img_call shares the same
                    // instance.
                    if (dia_call == null) {
                        dia_call = new CallDialog(context, "", PhoneQi, CysPhone,tichephone,"","",Integer.parseInt(stat),bean.getCarry().getGtype());
                    }
                    dia_call.show();
                break;
            case R.id.iv_d_phone:
                // ACTION_DIAL only fills in the dialer, so no CALL_PHONE permission is needed
                // here.
                Intent call_intent=new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phone));
                call_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(call_intent);
                break;
            case R.id.tv_cysj_update:
                // Fetches the current courier record first; showCysj then opens the edit sheet
                // prefilled from that response.
                getInitCysj(oid);
                break;
            case R.id.iv_cysj_phone:
                    Intent intent_cysj=new Intent("android.intent.action.DIAL", Uri.parse("tel:" + cysjPhone));
                    intent_cysj.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent_cysj);
                break;
            case R.id.tv_submit_ht:
                // With the label "提交" a chosen picture is required; with any other label an empty
                // htJson plus a chosen picture uploads, and a non-empty htJson asks the user to
                // pick a contract to change.
                if (tvSubmitHt.getText().toString().trim().equals("提交")) {
                    if (htPath.equals("")) {
                        CustomToast.showToast(this,"请添加合同",0);
                    } else {
                        // The button is disabled so a second tap cannot start a parallel upload;
                        // send or the upload error paths enable it again.
                        tvSubmitHt.setEnabled(false);
                        progressDialog = new ProgressDialog(this);
                        progressDialog.setMessage("上传图片中，请稍候！");
                        progressDialog.show();
                        sendPhone(htPath);
                    }
                } else {
                    if (htJson.equals("")) {
                        if (htPath.equals("")) {
                            CustomToast.showToast(this,"请添加合同",0);
                        } else {
                            tvSubmitHt.setEnabled(false);
                            progressDialog = new ProgressDialog(this);
                            progressDialog.setMessage("上传图片中，请稍候！");
                            progressDialog.show();
                            sendPhone(htPath);
                        }
                    } else {
                        CustomToast.showToast(this,"请选择要修改的合同",0);
                    }
                }
                break;
            case R.id.rl_ht:
                // Without a picture this opens the picker for the contract: phoneTag 1 and tagGrid
                // 6 make openPhone allow 7 - 6 = 1 image. With a picture, tapping shows it full
                // size from its local path.
                if (htPath.equals("")) {
                    phoneTag = 1;
                    tagGrid = 6;
                    showPhone();
                } else {
                    intent = new Intent(this,ShowPicture.class);
                    intent.putExtra("imgsrc", htPath);
                    startActivity(intent);
                }
                break;
            case R.id.iv_ht_delete:
                // Clears both contract fields so the next submit requires a new picture, and hides
                // the preview and the delete icon.
                htJson = "";
                htPath = "";

                ivHt.setVisibility(View.GONE);
                ivHtdelete.setVisibility(View.GONE);
                ivHt.setImageDrawable(null);
                break;
            case R.id.tv_submit_jcd:
                // More than one entry means at least one picture besides the trailing placeholder;
                // the button stays disabled until Handleris or an upload error enables it.
                if (imgsListjcd.size() > 1) {
                    tvSubmitJcd.setEnabled(false);
                    sendPhoneJcd();
                } else {
                    CustomToast.showToast(this,"请添加交车单",0);
                }
                break;
            case R.id.tv_submit_bd:
                // Same rule for the bd grid: the placeholder alone (size 1) is rejected with a
                // toast.
                if (imgsListbd.size() > 1) {
                    tvSubmitBd.setEnabled(false);
                    sendPhoneBd();
                } else {
                    CustomToast.showToast(this,"请添加保单",0);
                }
                break;
            case R.id.tv_assign:
                // Disabled immediately so the action cannot fire twice; the dialog buttons in
                // showWc or onResume enable it again. The action is chosen from the label josndata
                // assigned for the current role and status.
                tvAssign.setEnabled(false);
                if (tvAssign.getText().toString().trim().equals("指派订单")) {
                    System.out.println("指派订单");
                    assignOrder();
                } else if (tvAssign.getText().toString().trim().equals("运输完成")) {
                    System.out.println("运输完成");
                    // Tag 1 makes the confirm button of showWc call TransportCompletion rather
                    // than CompleteCompletion.
                    showWc("请确认车辆已到达目的地，且无任何损伤。", oid, 1);
                } else if (tvAssign.getText().toString().trim().equals("支付尾款并解冻定金")) {
                    Sign(oid);
                }
                break;
            case R.id.tv_wancheng:
                // Confirms the pickup through showDialog, whose confirming callback calls getTiche
                // with this order id.
                showDialog("确认提车", "请确认车辆已提到", oid);
                break;
            case R.id.ly_tozhongbiao:
                intent = new Intent(this,ZhongBiaoXinXiActivity.class);
                intent.putExtra("oid", oid);
                intent.putExtra("tid", tid);
                startActivity(intent);
                break;
            case R.id.ly_tichedi:
            case R.id.tv_name_qiyun:
                // The contacts screen opens with from 0 for the tichedi side; the mudi side passes
                // from 1, so the same screen knows which contact to show.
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



            case R.id.tv_name_tiche: {
                // The name is set only when the response had a non-empty extr uname, so empty text
                // means no pickup contact has been added yet.
                if(TextUtils.isEmpty(tv_name_tiche.getText())){
                   showToast("承运商还没有添加提车人");
                   break;
                }
                // Past status 30 the pickup info is closed; for example stat "40" shows the toast
                // instead of the edit screen.
                if(Integer.parseInt(bean.getStat())>30){
                    showToast("对不起，提车信息已关闭，请联系承运商");
                    break;
                }
                    Intent intent_lianxiren2 = new Intent(this, Addtichelianxiren.class);
                    intent_lianxiren2.putExtra("tid", tid);
                    intent_lianxiren2.putExtra("lid", oid);
                    intent_lianxiren2.putExtra("from", 2);
                    intent_lianxiren2.putExtra("stat", bean.getStat());
                    startActivity(intent_lianxiren2);
                break;
            }
            case R.id.tv_yanche:{
                // tv_yanche receives text only when the vcar stat is 1, 2 or 3, so empty text
                // means no inspection has been submitted.
                if(TextUtils.isEmpty(tv_yanche.getText())){
                    showToast("承运商还没有提交验车信息");
                    break;
                }
                Intent intent_yanche = new Intent(ConsignmentOrderDetailsActivity.this,OrderXiaoQingYanCheActivity.class);
                intent_yanche.putExtra("tid",tid);
                intent_yanche.putExtra("lid",oid);
                startActivity(intent_yanche);
               break;
            }
            case R.id.tv_daishangchuan:{
                Intent intent_chengyun = new Intent(ConsignmentOrderDetailsActivity.this,ChengYunPingZhengActivity.class);
                intent_chengyun.putExtra("tid",tid);
                intent_chengyun.putExtra("lid",oid);
                // The "from" extra is added only when an order is loaded and its role is not 1;
                // for role 1, or with no bean yet, the screen receives no "from".
                if (bean != null && bean.getRole() != 1) intent_chengyun.putExtra("from", "" + bean.getRole());
                startActivity(intent_chengyun);
                break;
            }
            case R.id.tv_feiyong:
                feiyongzankai=!feiyongzankai;
                setfeiyongzhankai();
                break;
            case R.id.tv_cheliang:
                cheliangzankai=!cheliangzankai;
                setcheliangzhankai();
                break;
            case R.id.img_call:
                    // Same lazily built dialog as iv_cys_phone, so both icons show the same
                    // numbers.
                    if (dia_call == null) {
                        dia_call = new CallDialog(context, "", PhoneQi, CysPhone,tichephone,"","",Integer.parseInt(stat),bean.getCarry().getGtype());
                    }
                    dia_call.show();
                    break;
                case R.id.iv_right:
                    // Opens the popup menu anchored to the tapped icon.
                    showmoer(v);

            default:
                break;
        }
    }

    /**
     * Fetches the order with a fresh params map holding only the oid. The success path dismisses
     * the shared loading dialog and binds the data; the error path does nothing, so the views keep
     * what the last successful fetch showed.
     */
    private void getdata() {
        params = new HashMap<>();
        params.put("oid", oid);
        HttpUtils.getInstance().OkHttpGet(this, false, "http://m.2.logistics.example/v2/default/mine/carry.json?do=order_detail", params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                // Dismisses before binding, so a JSON exception in josndata still leaves the
                // loading dialog closed.
                DialogManager.getInstnce().dismissNormalDialog();
                josndata(response);
            }
        });
    }

    /**
     * Both come from the last fetched order; gtype selects between the pickup and loading-address
     * layouts, and stat is the numeric status code as a string.
     */
    String gtype = "";
    private String stat;

    /**
     * Maps the whole response body onto ConsignmentOrderDetailsBean.DataBean and fills the views,
     * then sets the role- and status-dependent buttons. It also stores bean, gtype, stat, cnt and
     * the phone numbers for later clicks.
     */
    private void josndata(String res) {
        Log.i("tag","========josndata======>"+res);
        // The body is parsed directly as DataBean, so the fields read below must sit at the top
        // level of the response, not under a wrapper.
        bean = gson.fromJson(res, ConsignmentOrderDetailsBean.DataBean.class);
        tvOrder.setText("编号：" + bean.getOkey());
        tvTime.setText(bean.getAtime());
        tvStart.setText(bean.getFrtext());
        tvEnd.setText(bean.getTrtext());
        tv_start_qu.setText(bean.getCfrtext());
        tv_end_qu.setText(bean.getCtrtext());
        gtype = bean.getCarry().getGtype();
        stat = bean.getStat();
        System.out.println("stat--->" + stat);
        // Status codes run from "10" to "70" in steps matching the branches; a code not listed
        // leaves tvStat with its previous text.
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
            // Only "60" relabels tv_weikuan and hides img_dong; a later refresh with another code
            // does not undo these two changes.
            tv_weikuan.setText("已付尾款(元)");
            img_dong.setVisibility(View.GONE);
        } else if (stat.equals("70")) {
            tvStat.setText("已取消");
        }

        // Written only when non-empty, so an empty extr uname leaves the view empty, which the
        // tv_name_tiche click treats as no pickup contact.
        if (!TextUtils.isEmpty(bean.getExtr().getUname())) {
            tv_name_tiche.setText(bean.getExtr().getUname());
        }
        // gtype "2" uses the tak section: its contact name, the driver row, and its gadr object
        // for the pickup address; any other gtype uses the carrier name and the carry gadr string.
        if ("2".equals(gtype)) {
            if (!TextUtils.isEmpty(bean.getTak().getUname())) {
                tv_name_qiyun.setText(bean.getTak().getUname());
            }
            tv_tichedi.setText("提车地信息");
            ly_tichesiji.setVisibility(View.VISIBLE);
            // When tak gadr is present, the separate loading-address row is hidden and the address
            // is shown in tv_qi_addr below instead.
            if (bean.getTak().getGadr() != null) {
                ly_adr_zhuang.setVisibility(View.GONE);
            }

            // The address line is shown only when gadr exists and its addr is non-empty; otherwise
            // the line is hidden rather than left blank.
            if (bean.getTak().getGadr() != null && !TextUtils.isEmpty(bean.getTak().getGadr().getAddr())) {
                tv_qi_addr.setVisibility(View.VISIBLE);
                tv_qi_addr.setText(bean.getTak().getGadr().getAddr());
            } else {
                tv_qi_addr.setVisibility(View.GONE);
            }
        } else {
            // Any gtype other than "2" hides the tichedi row, and with it the tap target that
            // opens its contacts.
            ly_tichedi.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(bean.getCarrier().getUname())) {
                tv_name_qiyun.setText(bean.getCarrier().getUname());
            }
            tv_tichedi.setText("装车地信息");
            ly_adr_zhuang.setVisibility(View.VISIBLE);
            ly_tichesiji.setVisibility(View.GONE);
            tv_qi_addr.setVisibility(View.VISIBLE);
            // Here gadr is a JSON string, not an object; an empty string or "[]" is skipped
            // because "[]" is an array and would make the JSONObject constructor throw.
            if (!TextUtils.isEmpty(bean.getCarry().getGadr()) && !"[]".equals(bean.getCarry().getGadr())) {
                try {
                    JSONObject obj = new JSONObject(bean.getCarry().getGadr());
                    tv_adr_zhuang.setText(obj.optString("addr"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // etype "1" takes the delivery address from the fet eadr object into tv_mudi_addr and
        // hides the unloading row; other values show the unloading row filled from the carry eadr
        // JSON string.
        if ("1".equals(bean.getCarry().getEtype())) {
            img_song.setImageResource(R.drawable.icon_scsm_shipping);
            // Shown only with a non-null eadr and non-empty addr, as for the pickup address.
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
            // Same guard as for gadr: the eadr string is parsed only when it is non-empty and not
            // "[]"; a malformed string is logged and the row keeps its old text.
            if (!TextUtils.isEmpty(bean.getCarry().getEadr()) && !"[]".equals(bean.getCarry().getEadr())) {
                try {
                    JSONObject obj = new JSONObject(bean.getCarry().getEadr());
                    tv_adr_xie.setText(obj.optString("addr"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            img_song.setImageResource(R.drawable.icon_zt_shipping);
        }
        tv_qiyun_time.setText(bean.getTak().getGtime());
        // 动态
        if (bean.getDynamics() == null) {
            llDynamics.setVisibility(View.GONE);
        } else {
            llDynamics.setVisibility(View.VISIBLE);
            tvwlText.setText(bean.getDynamics().getContent());
            tvwlTime.setText(bean.getDynamics().getAtime());
        }

        // Reset before summing so repeated fetches do not add up; for example cars with cnt "2"
        // and "3" give cnt = 5. A non-numeric cnt string makes Integer.valueOf throw a
        // NumberFormatException.
        cnt = 0;
        for (int i1 = 0; i1 < bean.getCars().size(); i1++) {
            cnt += Integer.valueOf(bean.getCars().get(i1).getCnt());
        }
        List<AddCarInFo> list = bean.getCars();
        lv.setAdapter(new Adapter_chengyun_cheliangxinxi(this, list));


        tvCysName.setText(bean.getCarrier().getUname());
        tvCysText.setText(bean.getCarrier().getCompany());
        CysPhone = bean.getCarrier().getMobile();

        tichephone = bean.getExtr().getMobile();
        PhoneQi = bean.getTak().getMobile();

        // Stat 1, 2 and 3 all show the same uploaded label; any other value leaves tv_yanche
        // unchanged, which from the empty start keeps the inspection tap showing its toast.
        int vcarstat = bean.getVcar().getStat();
        if (vcarstat == 1) {
            tv_yanche.setText("已上传");
        } else if (vcarstat ==2){
            tv_yanche.setText("已上传");
        }else if (vcarstat == 3) {
            tv_yanche.setText("已上传");
        }
        // The datum stat is shown as-is, converted to text by string concatenation.
        tv_daishangchuan.setText(""+bean.getDatum().getStat());
        tv_huoyunxian.setText(df.format(bean.getCost().getIamt()));
        // The car count shown is the server's cnt field, which can differ from the local sum held
        // in the cnt field above.
        tv_cnt_car.setText("(" + bean.getCnt() + "辆)");
        tv_zongjiazhi.setText(bean.getEsti()+"万");
        // 提车司机
        tv_qiyun_name.setText(bean.getTak().getUname());
        tv_qiyun_time.setText(bean.getTak().getGtime());
        tvAmt.setText(df.format(Double.parseDouble(bean.getCost().getAmt()+"")));
        tvBamt.setText(bean.getCost().getBamt()+"");
        tvPamt.setText(bean.getCost().getPamt()+"");
        tvCysPhone.setText(CysPhone);
        // Role 1 gets the read-only pickup view: no assign or complete buttons, and every upload
        // submit button hidden; other roles go through the carrier branch below.
        if (bean.getRole() == 1) {
            tvCyf.setText("填写取车信息");
            tvTyf.setText("查看提车信息");
            tvAssign.setVisibility(View.GONE);
            tvWancheng.setVisibility(View.GONE);
            // The courier block appears only while the order is in status 40 or 50; at other
            // statuses it is hidden, and cysjPhone keeps whatever value it had.
            if (stat.equals("40") || stat.equals("50")) {
                llCysjMessage.setVisibility(View.VISIBLE);
                llCysjWqd.setVisibility(View.GONE);
                tvCysjName.setText(bean.getCourier().getUname());
                cysjPhone = bean.getCourier().getMobile();
                tvCysjPhone.setText(cysjPhone);
                tvCysjCtph.setText(bean.getCourier().getPlate1());
                tvCysjGcph.setText(bean.getCourier().getPlate2());
            } else {
                llCysjMessage.setVisibility(View.GONE);
            }
            // At status 50 the assign button is reused as the pay-balance action; onClick
            // recognises it by this exact label and calls Sign.
            if (stat.equals("50")) {
                tvAssign.setVisibility(View.VISIBLE);
                tvAssign.setText("支付尾款并解冻定金");
            }
            // These hides are not reverted for role 1, so the upload buttons stay hidden on this
            // screen.
            tvSubmitHt.setVisibility(View.GONE);
            tvSubmitJcd.setVisibility(View.GONE);
            tvSubmitBd.setVisibility(View.GONE);
        } else { // the carrier: its pickup driver and inspection (填写提车信息), 完成 (提车) once paid, the driver (承运司机) sets off, 指派订单 shares it, 运输完成 on arrival
            tvTyf.setText("填写提车信息");
            // The complete button appears only at "20". The assign button appears at "30" labelled
            // "指派订单" and at "40" labelled "运输完成"; for example stat "15" hides both.
            tvWancheng.setVisibility(stat.equals("20") ? View.VISIBLE : View.GONE);
            tvAssign.setVisibility(stat.equals("30") || stat.equals("40") ? View.VISIBLE : View.GONE);
            tvAssign.setText(stat.equals("40") ? "运输完成" : "指派订单");
        }
    }

    /**
     * Asks for CALL_PHONE through AndPermission with request code 100, then opens the dialer with
     * the given number once granted.
     */
    private void callPhone(final String trim) {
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
                            // On a permanent denial it offers the system settings dialog (code
                            // 400); a denial that can be asked again does nothing.
                            if (requestCode == 100) {
                                if (AndPermission.hasAlwaysDeniedPermission(ConsignmentOrderDetailsActivity.this, deniedPermissions)) {
                                    AndPermission.defaultSettingDialog(ConsignmentOrderDetailsActivity.this, 400).show();
                                }
                            }
                        }
                    }).start();

    }

    /**
     * Shows a bottom sheet with camera, album and cancel entries. The caller must set phoneTag,
     * and tagGrid for the album, before calling, because the result handlers and openPhone read
     * them.
     */
    private void showPhone() {
        dialog = new Dialog(this, R.style.PopupWindowBootoom);
        View inflate = LayoutInflater.from(this).inflate(R.layout.add_picture, null);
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
        // Anchors the sheet to the bottom, removes the decor padding and sets full width, so the
        // sheet spans the screen edge to edge.
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        //去除dialog默认的padding
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        //设置宽度为全屏
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * Requests camera and storage permissions, then starts the camera writing to a new file on
     * external storage; the file path is kept in picPath for onActivityResult.
     */
    private void openCamear() {
        AndPermission.with(this)
                    .requestCode(100)
                    .permission(Permission.CAMERA, Permission.STORAGE)
                    .callback(new PermissionListener() {
                        @Override
                        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                            // The file name comes from a yyyyMMdd_HHmmss timestamp, so two photos
                            // taken within the same second share a path and the second overwrites
                            // the first.
                            picPath = Environment.getExternalStorageDirectory().getPath();
                            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                            String fileName = timeStamp + ".jpg";
                            picPath = picPath + "/" + fileName;
                            File imageFile=new File(picPath);
                            Intent cameraintent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            Uri imageFileUri;
                            if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.M){//兼容android7.0 使用共享文件的形式
                                imageFileUri = Uri.fromFile(imageFile);
                            }else{
                                imageFileUri = FileProvider.getUriForFile(ConsignmentOrderDetailsActivity.this,getPackageName()+".provider",imageFile);//通过FileProvider创建一个content类型的Uri
                            }
                            // EXTRA_OUTPUT makes the camera write the full image to the file, so
                            // the result intent carries no image and the picture is read back from
                            // picPath.
                            cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);//设置Uri
                            startActivityForResult(cameraintent, TAKE_CAMER_IMAGE);
                        }
                        @Override
                        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                            if (requestCode == 100) {
                                if (AndPermission.hasAlwaysDeniedPermission(ConsignmentOrderDetailsActivity.this, deniedPermissions)) {
                                    AndPermission.defaultSettingDialog(ConsignmentOrderDetailsActivity.this, 400).show();
                                }
                            }
                        }
                    }).start();

    }

    /**
     * Requests storage permission and opens the third-party image selector; its result comes back
     * with request code 66.
     */
    private void openPhone() {
        AndPermission.with(this)
                    .requestCode(100)
                    .permission(Permission.STORAGE)
                    .callback(new PermissionListener() {
                        @Override
                        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                            // The maximum count is 7 - tagGrid: 1 for the contract (tagGrid 6),
                            // and 6 for a grid holding only its placeholder (tagGrid 1).
                            ImageSelectorActivity.start(ConsignmentOrderDetailsActivity.this, 7 - tagGrid, 1, false, true, false);
                        }
                        @Override
                        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                            if (requestCode == 100) {
                                if (AndPermission.hasAlwaysDeniedPermission(ConsignmentOrderDetailsActivity.this, deniedPermissions)) {
                                    AndPermission.defaultSettingDialog(ConsignmentOrderDetailsActivity.this, 400).show();
                                }
                            }
                        }
                    }).start();
    }

    /**
     * Routes results from three sources: the camera by TAKE_CAMER_IMAGE, the image selector by 66,
     * and the password screen by REQUESTCODE_QUXIAO. Any result other than RESULT_OK is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TAKE_CAMER_IMAGE && resultCode == Activity.RESULT_OK) {
            // Decodes a downscaled preview bounded by 500 by 500 through MyUtils.getBitmap; the
            // upload later reads the full file from its path.
            Bitmap bitmap = MyUtils.getBitmap(picPath, 500, 500);
            if (phoneTag == 1) {
                htJson = "";
                htPath = picPath;
                ivHt.setVisibility(View.VISIBLE);
                ivHt.setImageBitmap(bitmap);
                ivHtdelete.setVisibility(View.VISIBLE);
            } else if (phoneTag == 2) {
                Map<String, String> viewmap = new HashMap<String, String>();
                viewmap.put("path", picPath);
                viewmap.put("md5", "");
                // Inserts before the trailing placeholder: [addflag] becomes [photo, addflag]. The
                // empty md5 marks the photo as not yet uploaded, so sendPhoneJcd uploads it.
                imgsListjcd.add(imgsListjcd.size()-1,viewmap);
                mHandlerjcd.sendEmptyMessage(100);
            } else if (phoneTag == 3) {
                Map<String, String> viewmap = new HashMap<String, String>();
                viewmap.put("path", picPath);
                viewmap.put("md5", "");
                imgsListbd.add(imgsListbd.size()-1,viewmap);
                mHandlerBd.sendEmptyMessage(100);
            }
        }

        // 66: result of the image selector
        if (resultCode == Activity.RESULT_OK && requestCode == 66) {
            // The selector returns its chosen paths in the "outputList" extra; with RESULT_OK the
            // data intent is assumed present.
            ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
            // The contract keeps only the first path; openPhone limits that selection to 1 anyway.
            if (phoneTag == 1) {
                htJson = "";
                String path = images.get(0);
                Bitmap bitmap = MyUtils.getBitmap(path, 500, 500);
                htPath = path;
                ivHt.setVisibility(View.VISIBLE);
                ivHt.setImageBitmap(bitmap);
                ivHtdelete.setVisibility(View.VISIBLE);
            } else if (phoneTag == 2) {
                // Each selected path is inserted before the placeholder in turn, so the selection
                // order is kept and the placeholder stays last.
                for (String path : images) {
                    Map<String, String> viewmap = new HashMap<String, String>();
                    viewmap.put("path", path);
                    viewmap.put("md5", "");
                    imgsListjcd.add(imgsListjcd.size()-1,viewmap);
                }
                mHandlerjcd.sendEmptyMessage(100);
            } else if (phoneTag == 3) {
                for (String path : images) {
                    Map<String, String> viewmap = new HashMap<String, String>();
                    viewmap.put("path", path);
                    viewmap.put("md5", "");
                    imgsListbd.add(imgsListbd.size()-1,viewmap);
                }
                mHandlerBd.sendEmptyMessage(100);
            }
        }
        // The password screen returns the entered value as "pwd", which the cancel request sends
        // along.
        if(resultCode == Activity.RESULT_OK && requestCode==REQUESTCODE_QUXIAO){
            Log.i("tag","pwd==============================>");
            quxiaotuoyundingdan(data.getStringExtra("pwd"));
        }
    }

    /**
     * Uploads the contract picture on a background thread, then saves a one-element imgpack with
     * key "contract" through send.
     */
    private void sendPhone(final String path) {
        // Replaces the shared params map so send posts only the contract fields plus the tid and
        // lid it adds itself.
        params = new HashMap<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Index 0 is passed as the upload id. On failure the progress dialog closes and
                // the submit button is enabled again so the user can retry.
                HttpUtils.getPicUrlJson(ConsignmentOrderDetailsActivity.this, path, 0,  new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        progressDialog.cancel();
                        tvSubmitHt.setEnabled(true);
                        MyUtils.titleToast(ConsignmentOrderDetailsActivity.this, "图片上传异常");
                    }

                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject data = new JSONObject(response).optJSONObject("data");
                            // A response with no data object counts as a failed upload and takes
                            // the same cleanup as onError.
                            if(data ==null){
                                MyUtils.titleToast(ConsignmentOrderDetailsActivity.this,"图片上传异常");
                                progressDialog.cancel();
                                tvSubmitHt.setEnabled(true);
                                return;
                            }
                            JSONArray array = new JSONArray();
                            JSONObject object = new JSONObject();
                            object.put("src",data.optString("src"));
                            object.put("name",data.optString("name"));
                            object.put("md5",data.optString("md5"));
                            // put at array.length() appends, so the array holds the single
                            // uploaded picture at index 0.
                            array.put(array.length(),object);
                            params.put("imgpack",array+"");
                            // The key tells the save endpoint which document set the imgpack
                            // belongs to; the grids use "chit" and "bar".
                            params.put("key","contract");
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
     * Saves the jcd pictures: entries that already have an md5 are reused as they are, the others
     * are uploaded one by one, and the save with key "chit" starts once every real picture has a
     * result map in listJcd.
     */
    private void sendPhoneJcd() {
        params = new HashMap<>();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("上传图片中，请稍候！");
        progressDialog.show();
        // Cleared so results from an earlier round are not counted toward this round's total.
        listJcd.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stops at size - 1 so the trailing placeholder, which has no md5 key, is never
                // read as a picture.
                for(int j =0;j < imgsListjcd.size()-1;j++){
                    // A non-empty md5 means the entry came from an earlier upload and is added to
                    // listJcd without uploading again.
                    if(!imgsListjcd.get(j).get("md5").equals("")){//判断是否有md5的值，有就不需要上传
                        listJcd.add(imgsListjcd.get(j));
                        // When the last real entry (index size - 2) already has an md5, the loop
                        // itself starts the save at that point.
                        if(imgsListjcd.size()-2 == j){
                            params.put("imgpack",new JSONArray(listJcd)+"");
                            params.put("key","chit");//合同:contract 交车单:chit 保单:bar
                            progressDialog.cancel();
                            Handleris.sendEmptyMessage(100);
                            send();
                        }
                    }else{//没有md5的图片先上传
                        final String str = imgsListjcd.get(j).get("path");
                        // The loop index is passed as the upload id. Callbacks may arrive in any
                        // order, so listJcd follows the order of completion, not the grid order.
                        HttpUtils.getPicUrlJson(ConsignmentOrderDetailsActivity.this, str, j,  new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                progressDialog.cancel();
                                tvSubmitJcd.setEnabled(true);
                                MyUtils.titleToast(ConsignmentOrderDetailsActivity.this, "图片上传异常");
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    JSONObject data = new JSONObject(response).optJSONObject("data");
                                    // A failed or empty upload adds nothing to listJcd, so the
                                    // count below never reaches its target and no save is sent in
                                    // this round.
                                    if(data ==null){
                                        MyUtils.titleToast(ConsignmentOrderDetailsActivity.this,"图片上传异常");
                                        progressDialog.cancel();
                                        tvSubmitJcd.setEnabled(true);
                                        return;
                                    }
                                    Map<String,String> mapss = new HashMap<>();
                                    mapss.put("src",data.optString("src"));
                                    mapss.put("name",data.optString("name"));
                                    mapss.put("md5",data.optString("md5"));
                                    listJcd.add(mapss);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Completion check: with 3 real pictures (list size 4) the save
                                // runs when the third map arrives and 3 == 4 - 1.
                                if(listJcd.size() == imgsListjcd.size()-1){
                                    System.out.println("图片上传执行完毕");
                                    params.put("imgpack",new JSONArray(listJcd)+"");
                                    params.put("key","chit");//合同:contract 交车单:chit 保单:bar
                                    progressDialog.cancel();
                                    // Handleris enables the jcd submit button on the main thread
                                    // before send runs.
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
     * Same flow as sendPhoneJcd for the bd list, saving with key "bar" and enabling the bd button
     * through Handleris what 101.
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
                // Stops before the placeholder; entries with an md5 are reused and the rest are
                // uploaded.
                for(int j =0;j < imgsListbd.size()-1;j++){
                    if(!imgsListbd.get(j).get("md5").equals("")){//判断是否有md5的值，有就不需要上传
                        listBd.add(imgsListbd.get(j));
                        if(imgsListbd.size()-2 == j){
                            params.put("imgpack",new JSONArray(listBd)+"");
                            params.put("key","bar");//合同:contract 交车单:chit 保单:bar
                            progressDialog.cancel();
                            Handleris.sendEmptyMessage(101);
                            send();
                        }
                    }else{//没有md5的图片先上传
                        final String str = imgsListbd.get(j).get("path");
                        HttpUtils.getPicUrlJson(ConsignmentOrderDetailsActivity.this, str, j,  new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                progressDialog.cancel();
                                tvSubmitBd.setEnabled(true);
                                MyUtils.titleToast(ConsignmentOrderDetailsActivity.this, "图片上传异常");
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    JSONObject data = new JSONObject(response).optJSONObject("data");
                                    if(data ==null){
                                        MyUtils.titleToast(ConsignmentOrderDetailsActivity.this,"图片上传异常");
                                        progressDialog.cancel();
                                        tvSubmitBd.setEnabled(true);
                                        return;
                                    }
                                    Map<String,String> mapss = new HashMap<>();
                                    mapss.put("src",data.optString("src"));
                                    mapss.put("name",data.optString("name"));
                                    mapss.put("md5",data.optString("md5"));
                                    listBd.add(mapss);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Saves once listBd holds one map per real picture, i.e. size - 1
                                // of imgsListbd.
                                if(listBd.size() == imgsListbd.size()-1){
                                    System.out.println("图片上传执行完毕");
                                    params.put("imgpack",new JSONArray(listBd)+"");
                                    params.put("key","bar");//合同:contract 交车单:chit 保单:bar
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
     * Posts the params map prepared by the caller plus tid and lid to the expdatum save action. An
     * ecode of 0 shows a toast and refreshes the order; other codes and network errors show
     * nothing.
     */
    private void send(){
        // Runs for all three upload paths, so it closes the shared progress dialog and enables the
        // contract button whichever set was saved.
        progressDialog.cancel();
        tvSubmitHt.setEnabled(true);
        // Added here rather than by each caller, so every imgpack save carries the same tid and
        // order id.
        params.put("tid", tid);
        params.put("lid", oid);
        HttpUtils.getInstance().OkHttpPostTicket(false, "http://m.2.logistics.example/v2/default/mine/expdatum.json?do=save", params, this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                System.out.println("上传成功-->" + response);
                DialogManager.getInstnce().dismissNormalDialog();
                try {
                    // Only ecode 0 counts as saved; getdata then reloads the order so the saved
                    // documents appear.
                    if (new JSONObject(response).optInt("ecode") == 0) {
                        CustomToast.showToast(ConsignmentOrderDetailsActivity.this,"上传成功",0);
                        getdata();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the pickup confirmation with a fixed warning. The dialog's Cancel callback is the one
     * that calls getTiche; its Determine callback only closes the dialog.
     */
    private void showDialog(final String value1, final String value2, final String fid) {
        final DialogButton1 dialog = new DialogButton1(this, value1, "若提车未完成，请勿确认，以免钱车两空。", value2, "取消", "确定");
        // Confirms with the given order id and closes the dialog right away, without waiting for
        // the server's reply.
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
    /**
     * Marks the pickup done through the save_extracted action, using a local params map so the
     * shared field is untouched.
     */
    private void getTiche(String fid) {
        Map<String, String> params = new HashMap<>();
        params.put("oid", fid);
        HttpUtils.getInstance().OkHttpGet(this, false, "http://m.2.logistics.example/v2/default/mine/carry.json?do=save_extracted", params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // On ecode 0 it broadcasts four list actions so those screens reload, then
                    // refreshes this page.
                    if (new JSONObject(response).optInt("ecode") == 0) {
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
                        // Any other ecode shows the server's etext message; network errors are
                        // ignored.
                        CustomToast.showToast(ConsignmentOrderDetailsActivity.this, new JSONObject(response).optString("etext"), 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }
    /**
     * Loads the current courier for the order and hands the raw response to showCysj.
     */
    private void getInitCysj(final String lid) {
        Map<String, String> params = new HashMap<>();
        params.put("oid", lid);
        MyUtils.getHttps(this, false, params, "http://m.2.logistics.example/v2/default/mine/carry.json?do=atv", new StringCallback() { // showCysj reads the envelope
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
     * Builds the courier bottom sheet prefilled from the response's data object and posts the
     * edited values through getAddCysj.
     */
    private void showCysj(String response, final String lid) {
        dialogCysj = new Dialog(this, R.style.PopupWindowBootoom);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_add_sj_data, null);
        TextView tvType = (TextView) inflate.findViewById(R.id.tv_type);
        final EditText etPhone = (EditText) inflate.findViewById(R.id.et_phone);
        final EditText etName = (EditText) inflate.findViewById(R.id.et_name);
        final EditText etCth = (EditText) inflate.findViewById(R.id.et_cth);
        final EditText etGch = (EditText) inflate.findViewById(R.id.et_gch);
        TextView tvAdd = (TextView) inflate.findViewById(R.id.tv_add);
        try {
            // tcar "1" and "2" get their own labels and any other value, including a missing one,
            // falls to the third label.
            String tcar = new JSONObject(response).optJSONObject("data").optString("tcar");
            if (tcar.equals("1")) {
                tvType.setText("小拖车");
            } else if (tcar.equals("2")) {
                tvType.setText("大板车");
            } else {
                tvType.setText("代驾");
            }
            // Each field re-parses the response; missing keys give "" through optString.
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
                // Fields are checked in order name, phone, plate1, plate2, and only the first
                // empty one is reported; both plate fields are required.
                if (etName.getText().toString().trim().equals("")) {
                    CustomToast.showToast(ConsignmentOrderDetailsActivity.this,"请输入承运司机姓名",0);
                } else if (etPhone.getText().toString().trim().equals("")) {
                    CustomToast.showToast(ConsignmentOrderDetailsActivity.this,"请输入承运司机电话",0);
                } else if(etCth.getText().toString().trim().equals("")){
                    CustomToast.showToast(ConsignmentOrderDetailsActivity.this,"请输入车牌号",0);
                } else if(etGch.getText().toString().trim().equals("")){
                    CustomToast.showToast(ConsignmentOrderDetailsActivity.this,"请输入车牌号",0);
                } else {
                    // Values are trimmed before sending, and the order id is sent as lid.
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
        //去除dialog默认的padding
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        //设置宽度为全屏
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogCysj.show();
    }
    /**
     * Posts the courier fields through the save_courier action; network errors are ignored.
     */
    private void getAddCysj(Map<String, String> params) {
        HttpUtils.getInstance().OkHttpPostTicket(false, "http://m.2.logistics.example/v2/default/mine/carry.json?do=save_courier", params, this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }
            @Override
            public void onResponse(String response, int id) {
                // Every delivered response runs this path: a toast, four list refresh broadcasts,
                // closing the sheet and a reload of the order.
                try {
                    CustomToast.showToast(ConsignmentOrderDetailsActivity.this, "添加成功",0);
                    Intent intent = new Intent("BJAllFragment");
                    sendBroadcast(intent);
                    Intent intent1 = new Intent("BJWaitQiYunFragment");
                    sendBroadcast(intent1);
                    Intent intent2 = new Intent("BJJiaoCheSuccessFragment");
                    sendBroadcast(intent2);
                    Intent intent3 = new Intent("BJOrderActivity");
                    sendBroadcast(intent3);
                    dialogCysj.dismiss();
                    getdata();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Enables tvAssign whenever the screen comes back to the front, covering actions that open
     * another screen without passing through showWc.
     */
    @Override
    protected void onResume() {
        super.onResume();
        tvAssign.setEnabled(true);

    }

    class ViewHolder {
        TextView tvText;
    }

    /**
     * Grid adapter over listYcyq; each cell shows one string from the list.
     */
    class MyAdapter extends BaseAdapter {
        ViewHolder holder;

        @Override
        public int getCount() {
            // Treats a null list as empty, so the grid can be attached before any data exists.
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
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ConsignmentOrderDetailsActivity.this).inflate(R.layout.item_ycyq, null);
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
     * Asks for confirmation before finishing an order. Confirming runs TransportCompletion for tag
     * 1 and CompleteCompletion otherwise, and both buttons enable tvAssign again.
     */
    private void showWc(final  String title, final String lid, final int tag) {
        final DialogButton dialogButton = new DialogButton(this,"温馨提示", title, "取消", "确定");
        dialogButton.setOnClickCancel(new DialogButton.Cancel() {
            @Override
            public void onClickCancel() {
                // tag 1 comes from the "运输完成" assign label; no caller in this class passes another
                // tag.
                if(tag==1){
                    TransportCompletion(lid);
                }else{
                    CompleteCompletion(lid);
                }
                tvAssign.setEnabled(true);
            }
        });
        dialogButton.setOnClickDetermine(new DialogButton.Determine() {
            @Override
            public void onClickDetermine() {
                System.out.println("1");
                // Declining also enables the button, since onClick disabled it before opening this
                // dialog.
                tvAssign.setEnabled(true);
            }
        });
        dialogButton.show();
    }
 // 弹出 取消提托运订单dialog
    DialogButton dialogButton_quxiao;
    /**
     * Builds, but does not show, the cancel dialog; the caller shows it. Variant 1 warns of the
     * compensation fee and needs a password, any other value asks a plain confirmation.
     */
    private void showquxiaodia(final int i){
        String  quxiao;
        String title;
        // Only the button label and message differ between the variants; the confirm action below
        // differs too.
        if(i == 1){
            quxiao = "继续取消";
            title = "此订单已被承运方处理，取消将赔偿承运方300/辆的提车费！";
        }else{
            quxiao = "确认取消";
            title = "承运方正在火速处理中，确认取消吗？";
        }
        dialogButton_quxiao = new DialogButton(this,"温馨提示",title, "再想想", quxiao);
        dialogButton_quxiao.setOnClickCancel(new DialogButton.Cancel() {
            @Override
            public void onClickCancel() {
               // Variant 1 gets the password from PayPwdAlertDialog first; its result reaches
               // quxiaotuoyundingdan through onActivityResult.
               if(i==1){
                   Intent intent = new Intent(context,PayPwdAlertDialog.class);
                   startActivityForResult(intent,REQUESTCODE_QUXIAO);
               }else{
                   // An empty password makes quxiaotuoyundingdan leave out the pwd parameter.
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
    /**
     * Marks the transport finished through the transport_finish action; the parameter shadows the
     * oid field and onClick passes the same value.
     */
    private void TransportCompletion(String oid) {
        Map<String, String> params = new HashMap<>();
        params.put("oid", oid);
        params.put("tid", tid);
        HttpUtils.getInstance().OkHttpGet(this, false, "http://m.2.logistics.example/v2/default/mine/carry.json?do=transport_finish", params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // On ecode 0 it broadcasts to the list screens and reloads; any other ecode
                    // shows the server's etext.
                    if (new JSONObject(response).optInt("ecode") == 0) {
                        Intent intent = new Intent("BJAllFragment");
                        sendBroadcast(intent);
                        Intent intent1 = new Intent("BJTransportingFragment");
                        sendBroadcast(intent1);
                        Intent intent2 = new Intent("BJJiaoCheWaitFragment");
                        sendBroadcast(intent2);
                        Intent intent3 = new Intent("BJOrderActivity");
                        sendBroadcast(intent3);
                        getdata();
                    } else {
                        CustomToast.showToast(ConsignmentOrderDetailsActivity.this, new JSONObject(response).optString("etext"), 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same as TransportCompletion but calls the hand_finish action and broadcasts to a different
     * success list.
     */
    private void CompleteCompletion(String oid) {
        Map<String, String> params = new HashMap<>();
        params.put("oid", oid);
        params.put("tid", tid);
        HttpUtils.getInstance().OkHttpGet(this, false, "http://m.2.logistics.example/v2/default/mine/carry.json?do=hand_finish", params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    if (new JSONObject(response).optInt("ecode") == 0) {
                        Intent intent = new Intent("BJAllFragment");
                        sendBroadcast(intent);
                        Intent intent1 = new Intent("BJTransportingFragment");
                        sendBroadcast(intent1);
                        Intent intent2 = new Intent("BJJiaoCheSuccessFragment");
                        sendBroadcast(intent2);
                        Intent intent3 = new Intent("BJOrderActivity");
                        sendBroadcast(intent3);
                        getdata();
                    } else {
                        CustomToast.showToast(ConsignmentOrderDetailsActivity.this, new JSONObject(response).optString("etext"), 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Creates the payment order for the balance: the parameter named tid carries the order id and
     * is sent as lid, while tid is a fixed literal.
     */
    private void Sign(String tid) {
        Map<String, String> params = new HashMap<>();
        // The fixed tid is sent as given; the tid field is not used here.
        params.put("tid","302");
        params.put("lid",tid);
        HttpUtils.getInstance().OkHttpPostTicket(false, "http://m.2.logistics.example/v2/default/odr/order.json?do=add", params, this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (call != null) {
                    CustomToast.showToast(ConsignmentOrderDetailsActivity.this, "网络异常，请稍后重试", 0);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                DialogManager.getInstnce().dismissNormalDialog();
                System.out.println("接受报价-->" + response);
                try {
                    Intent intent = new Intent(ConsignmentOrderDetailsActivity.this, PayActivity.class);
                    // The response must hold an integer oid for PayActivity; if it is missing,
                    // getInt throws, the exception is logged and no screen opens.
                    intent.putExtra("oid", new JSONObject(response).getInt("oid") + "");
                    intent.putExtra("tag", "qianshou0");
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Asks the server for a share id through the share action and opens the share dialog with it.
     */
    private void assignOrder() {
        Map<String, String> params = new HashMap<>();
        params.put("oid", oid);
        HttpUtils.getInstance().OkHttpGet(this, false, "http://m.2.logistics.example/v2/default/mine/carry.json?do=share", params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                System.out.println("指派订单"+response);
                try {
                    if (new JSONObject(response).optInt("ecode") == 0) {
                        // The returned eid goes to sharDialog.sharInit along with the constant 7;
                        // an error ecode shows etext instead.
                        int eid = new JSONObject(response).optJSONObject("data").optInt("eid");
                        sharDialog.sharInit(ConsignmentOrderDetailsActivity.this, 7, eid);
                    } else {
                        CustomToast.showToast(ConsignmentOrderDetailsActivity.this,new JSONObject(response).optString("etext"),0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Cancels the order through the cancel action and, on any delivered response, reports success,
     * closes this screen and dismisses the cancel dialog.
     */
    private void quxiaotuoyundingdan(String pwd){
        Map<String,String> params = new HashMap<>();
        params.put("lid", oid);
        Log.i("tag","pwd============1==================>");
        // pwd is sent only when non-empty, which separates the password variant from the plain
        // confirmation.
        if(!TextUtils.isEmpty(pwd)){
            params.put("pwd",pwd);
        }
        Log.i("tag","pwd=============2=================>");
        HttpUtils.getInstance().OkHttpPostTicket(true, "http://m.2.logistics.example/v2/default/mine/carry.json?do=cancel", params, this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                System.out.println("quxiao订单"+response);
                try {
                    DialogManager.getInstnce().dismissNormalDialog();
                    // The success toast and finish run without reading the response, so the
                    // server's ecode does not change what the user sees.
                    String toast="订单取消成功";
                    CustomToast.showToast(ConsignmentOrderDetailsActivity.this,toast,0);
                    finish();
                    dialogButton_quxiao.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /*适配器*/
    class ViewHolderJcd {
        ImageView icon,dele;
        View addview;//添加图标
    }

    /**
     * Editable grid adapter over imgsListjcd. Each cell is the add cell (path "addflag"), a local
     * picture with a delete icon, or a server picture ("src") with a delete icon.
     */
    class MyAdapterJcd extends BaseAdapter {
        private LayoutInflater inflater;
        private List icons;
        private Context context;
        private boolean isShowDelete;
        private View deleteView;
        private int clickItemIndex=-1;    //  当前点击删除的item的下标
        private ImageView img;

        public MyAdapterJcd(Context context, List icons) {
            this.inflater = LayoutInflater.from(context);
            this.context=context;
            this.icons=icons;

        }
        protected void setShowDelete(boolean isShowDelete){
            this.isShowDelete=isShowDelete;
            notifyDataSetChanged();
        }
        protected boolean getShowDelete(){
            return isShowDelete;
        }
        protected void setClickItemIndex(int postion){
            this.clickItemIndex=postion;

        }

        @Override
        public int getCount() {
            // Shows at most 6 cells. With 6 pictures plus the placeholder (7 entries) the add cell
            // falls outside the count, so no more pictures can be added.
            return icons.size()<=6?icons.size():6;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolderJcd viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_qun_gridview, null);
                viewHolder = new ViewHolderJcd();
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.qun_ziyuan_img_src);
                viewHolder.dele = (ImageView) convertView.findViewById(R.id.qun_ziyuan_imv_dele);
                viewHolder.addview = convertView.findViewById(R.id.qun_ziyuan_activity_add_pic);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolderJcd) convertView.getTag();
            }
            Map<String,String> str = (Map<String, String>) icons.get(position);
            if(str.containsKey("path")){//本地图片
                final String path = str.get("path");
                // The placeholder hides the picture and delete views and makes the add view open
                // the picker for this grid.
                if(path.equals("addflag")){//表示添加图片
                    viewHolder.icon.setVisibility(View.GONE);
                    viewHolder.dele.setVisibility(View.GONE);
                    viewHolder.addview.setOnClickListener(new View.OnClickListener() {//添加图片
                        @Override
                        public void onClick(View v) {
                            // tagGrid takes the list size including the placeholder, so the picker
                            // allows 7 - size more pictures; for example 3 entries allow 4.
                            tagGrid = icons.size();
                            phoneTag = 2;
                            showPhone();
                        }
                    });
                }else{
                    viewHolder.addview.setVisibility(View.GONE);
                    // Local pictures are decoded downscaled for the cell, and the decoding runs
                    // each time the cell is bound.
                    Bitmap bitmap=MyUtils.getBitmap(path, 500, 500);
                    viewHolder.icon.setImageBitmap(bitmap);
                    viewHolder.icon.setClickable(false);
                    viewHolder.dele.setVisibility(View.VISIBLE);
                    if(viewHolder.dele.getVisibility()==View.VISIBLE){
                        viewHolder.dele.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // position was captured when the cell was bound. After removal the
                                // list shifts, so the handler rebuilds the adapter to rebind every
                                // cell with fresh positions.
                                imgsListjcd.remove(position);
                                mapsJcd.remove(position);
                                mHandlerjcd.sendEmptyMessage(100);
                            }
                        });
                    }
                }
            }else if(str.containsKey("src")){//网络图片
                // Server paths are relative, so the host is prefixed before Picasso loads them;
                // load failures leave the cell as it is.
                final  String src = "http://m.2.logistics.example" + str.get("src");
                Picasso.with(ConsignmentOrderDetailsActivity.this).load(src).into(viewHolder.icon, new com.squareup.picasso.Callback(){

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
                if(viewHolder.dele.getVisibility()==View.VISIBLE){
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




    class ViewHolderBd {
        ImageView icon,dele;
        View addview;//添加图标
    }

    /**
     * Same cell logic as MyAdapterJcd over imgsListbd, with phoneTag 3 and mapsBd and mHandlerBd
     * for deletes.
     */
    class MyAdapterBd extends BaseAdapter {
        private LayoutInflater inflater;
        private List icons;
        private boolean isShowDelete;
        private View deleteView;
        private Context context;
        private int clickItemIndex=-1;    //  当前点击删除的item的下标
        private ImageView img;


        public MyAdapterBd(Context context, List icons) {
            this.inflater = LayoutInflater.from(context);
            this.context=context;
            this.icons=icons;
        }
        protected void setShowDelete(boolean isShowDelete){
            this.isShowDelete=isShowDelete;
            notifyDataSetChanged();
        }
        protected boolean getShowDelete(){
            return isShowDelete;
        }
        protected void setClickItemIndex(int postion){
            this.clickItemIndex=postion;
        }
        @Override
        public int getCount() {
            // The same cap of 6 applies, so a full grid hides its add cell.
            return icons.size()<=6?icons.size():6;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolderBd viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_qun_gridview, null);
                viewHolder = new ViewHolderBd();
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.qun_ziyuan_img_src);
                viewHolder.dele = (ImageView) convertView.findViewById(R.id.qun_ziyuan_imv_dele);
                viewHolder.addview = convertView.findViewById(R.id.qun_ziyuan_activity_add_pic);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolderBd) convertView.getTag();
            }
            Map<String,String> str = (Map<String, String>) icons.get(position);
            if(str.containsKey("path")){//本地图片
                final String path = str.get("path");
                if(path.equals("addflag")){//表示添加图片
                    viewHolder.icon.setVisibility(View.GONE);
                    viewHolder.dele.setVisibility(View.GONE);
                    viewHolder.addview.setOnClickListener(new View.OnClickListener() {//添加图片
                        @Override
                        public void onClick(View v) {
                            // Sets phoneTag 3 so onActivityResult inserts the new pictures into
                            // the bd list.
                            tagGrid = icons.size();
                            phoneTag = 3;
                            showPhone();
                        }
                    });
                }else{
                    viewHolder.addview.setVisibility(View.GONE);
                    Bitmap bitmap=MyUtils.getBitmap(path, 500, 500);
                    viewHolder.icon.setImageBitmap(bitmap);
                    viewHolder.icon.setClickable(false);
                    viewHolder.dele.setVisibility(View.VISIBLE);
                    if(viewHolder.dele.getVisibility()==View.VISIBLE){
                        viewHolder.dele.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Removes by the bound position and rebuilds through mHandlerBd so
                                // the remaining cells get fresh positions.
                                imgsListbd.remove(position);
                                mapsBd.remove(position);
                                mHandlerBd.sendEmptyMessage(100);
                            }
                        });
                    }
                }
            }else if(str.containsKey("src")){//网络图片
                String src = "http://m.2.logistics.example" + str.get("src");

                Picasso.with(ConsignmentOrderDetailsActivity.this).load(src).into(viewHolder.icon, new com.squareup.picasso.Callback(){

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
                if(viewHolder.dele.getVisibility()==View.VISIBLE){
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
            return convertView;
        }
    }




    class ViewHolderJcdDisplay {
        ImageView icon,dele;
        View addview;//添加图标
    }

    /**
     * Read-only adapter for server pictures: only the "src" key is used, add and delete views are
     * hidden, and tapping opens the picture full size.
     */
    class MyAdapterJcdDisplay extends BaseAdapter {
        private LayoutInflater inflater;
        private List icons;

        private Context context;
        private boolean isShowDelete;
        private View deleteView;
        private int clickItemIndex=-1;    //  当前点击删除的item的下标
        private ImageView img;

        public MyAdapterJcdDisplay(Context context, List icons) {
            this.inflater = LayoutInflater.from(context);
            this.context=context;
            this.icons=icons;

        }
        protected void setShowDelete(boolean isShowDelete){
            this.isShowDelete=isShowDelete;
            notifyDataSetChanged();
        }
        protected boolean getShowDelete(){
            return isShowDelete;
        }
        protected void setClickItemIndex(int postion){
            this.clickItemIndex=postion;

        }

        @Override
        public int getCount() {
            return icons.size()<=6?icons.size():6;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolderJcdDisplay viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_qun_gridview, null);
                viewHolder = new ViewHolderJcdDisplay();
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.qun_ziyuan_img_src);
                viewHolder.dele = (ImageView) convertView.findViewById(R.id.qun_ziyuan_imv_dele);
                viewHolder.addview = convertView.findViewById(R.id.qun_ziyuan_activity_add_pic);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolderJcdDisplay) convertView.getTag();
            }
            Map<String,String> str = (Map<String, String>) icons.get(position);
            // The src is prefixed with the server host; an entry without "src" yields the host
            // followed by "null".
            final  String src = "http://m.2.logistics.example" + str.get("src");
            Picasso.with(ConsignmentOrderDetailsActivity.this).load(src).into(viewHolder.icon, new com.squareup.picasso.Callback(){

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
            // ShowPicture receives the full URL, the same one Picasso loaded for the cell.
            viewHolder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ConsignmentOrderDetailsActivity.this,ShowPicture.class);
                    intent.putExtra("imgsrc",src);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }




    class ViewHolderBDDisplay {
        ImageView icon,dele;
        View addview;//添加图标
    }

    /**
     * Read-only counterpart for the bd pictures, identical to MyAdapterJcdDisplay apart from its
     * list.
     */
    class MyAdapterbdDisplay extends BaseAdapter {
        private LayoutInflater inflater;
        private List icons;
        private boolean isShowDelete;
        private View deleteView;
        private Context context;
        private int clickItemIndex=-1;    //  当前点击删除的item的下标
        private ImageView img;


        public MyAdapterbdDisplay(Context context, List icons) {
            this.inflater = LayoutInflater.from(context);
            this.context=context;
            this.icons=icons;
        }
        protected void setShowDelete(boolean isShowDelete){
            this.isShowDelete=isShowDelete;
            notifyDataSetChanged();
        }
        protected boolean getShowDelete(){
            return isShowDelete;
        }
        protected void setClickItemIndex(int postion){
            this.clickItemIndex=postion;
        }
        @Override
        public int getCount() {
            return icons.size()<=6?icons.size():6;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolderBDDisplay viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_qun_gridview, null);
                viewHolder = new ViewHolderBDDisplay();
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.qun_ziyuan_img_src);
                viewHolder.dele = (ImageView) convertView.findViewById(R.id.qun_ziyuan_imv_dele);
                viewHolder.addview = convertView.findViewById(R.id.qun_ziyuan_activity_add_pic);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolderBDDisplay) convertView.getTag();
            }
            Map<String,String> str = (Map<String, String>) icons.get(position);
            // Builds the full URL from the host prefix and the relative src, used both for the
            // cell and for the full-size view.
            final  String src = "http://m.2.logistics.example" + str.get("src");
            Picasso.with(ConsignmentOrderDetailsActivity.this).load(src).into(viewHolder.icon, new com.squareup.picasso.Callback() {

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
                    Intent intent = new Intent(ConsignmentOrderDetailsActivity.this, ShowPicture.class);
                    intent.putExtra("imgsrc", src);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * Registered for the "ConsignmentOrderDetailsActivity" action; the intent's contents are not
     * read.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any matching broadcast reloads the order, which rebinds all views through josndata.
            getdata();
        }
    }
}
