/*
 * Shows one vacancy order loaded from the server and lets the viewer act on it, with the role
 * value in each response choosing the layout. Role 1 gets a read-only view with carrier data and
 * display-only image grids; every other role gets cargo data, driver controls, status buttons and
 * editable contract, jcd and bd images. getdata signs and sends the detail request, and josndata
 * rebuilds the views and image lists from the reply. Each successful action, and any broadcast on
 * the "VacancyOrderDetailsActivity" action, calls getdata again, so the screen is redrawn from the
 * server. The picker writes phoneTag and tagGrid, and onActivityResult reads them to route picked
 * images to the right target; upload methods then gather an imgpack JSON array and save it through
 * send.
 */
package com.welnevex.wuliu.dingdanguanli;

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
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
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
import java.security.SecureRandom;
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
 * 空位订单详情
 */

public class VacancyOrderDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Order id read from the launching intent's "oid" extra. It keys every request on this screen
     * and is passed to child screens as oid or lid, so it must be set before processLogic triggers
     * the first load.
     */
    public String oid;
    /**
     * Driver edit dialog built by showCysj. getAddCysj dismisses it only when the server answers
     * with ecode 0, so a rejected save leaves the filled form open for correction.
     */
    private Dialog dialogCysj;
    private MyBroadcastReceiver myBroadcastReceiver;
    private TextView tvOrder, tvTime, tvStart, tvEnd, tvStat, tvwlText, tvwlTime, tvTcar, tvHyx, tvCar, tvzcAddress, tvZongEsti,
            tvCnt, tvcAddress, tvmAddress, tvCarMsg, tvAmt, tvBamt, tvIamt, tvPamt, tvSubmitHt,
            tvCysjName, tvCysjPhone, tvCysjUpdate, tvCysjCtph, tvCysjGcph, tvCysName, tvCysPhone, tvSubmitJcd,
            tvSubmitBd, tvAssign, tvWancheng, tvCyf, tvTyf, tvCysText;
    private LinearLayout llDynamics, llTakeMsg, llCarryMsg, llKwData, llClfd, llMdd, llClxx, llCysjMessage, llCysjWqd, llCysjYou,
            llHyx, tvCysMessage,  llEmptyht, llIconht,  llEmptyjcd, llEmptybd;
    private RelativeLayout rlHt, rlIconjcd, rlIconbd;
    private ImageView ivCysPhone, ivCysjPhone, ivHt, ivHtdelete;
    /**
     * Numbers behind the two dial buttons, copied from the response in josndata. They stay null
     * until a response in the matching role and status branch sets them.
     */
    private String CysPhone, cysjPhone;
    private Dialog dialog;
    private MyAdapterJcd myAdapterjcd;
    private MyAdapterbdDisplay myAdapterBdDisplay;
    private MyAdapterBd myAdapterBd;
    private MyAdapterJcdDisplay myAdapterjcdDisplay;

    /**
     * Request code for the camera launch. onActivityResult compares against it to know that
     * picPath now names the captured photo.
     */
    private static int TAKE_CAMER_IMAGE = 11;
    /**
     * Absolute path of the file the camera was asked to write. openCamear sets it before launching
     * and onActivityResult reads it back, so only the most recent capture request is remembered.
     */
    private String picPath;
    /**
     * Picker target: 1 is the contract image, 2 the jcd grid, 3 the bd grid. Callers set it just
     * before showPhone, and onActivityResult branches on it; any other value drops the result.
     */
    private int phoneTag;
    /**
     * Vehicle count parsed from carry.cnt, set only in the non-role-1 branch of josndata, and
     * forwarded as the "cnt" extra when the pick-up information screen is opened.
     */
    private int cnt;
    /**
     * Entry count of the target list at the moment the picker opened; openPhone passes 7 - tagGrid
     * as the selection limit. The contract sets 6, giving 1; a grid holding only its add tile has
     * size 1, giving 6.
     */
    private int tagGrid;
    private MyGridView gridViewjcd, gridViewbd;
    private MyGridView gridViewjcdDisplay, gridViewbdDisplay;
    private ProgressDialog progressDialog;
    /**
     * Contract image location: empty means no contract, otherwise a local file path after picking
     * or the server host prefix plus src after loading. The rl_ht tap and both submit branches
     * test it for emptiness.
     */
    private String htPath = "";
    /**
     * Holds the server's first contract imgpack entry as a one-element JSON array string while the
     * shown contract is still that server copy. Deleting the contract or picking a new image sets
     * it to empty, which the 修改 branch of onClick requires before uploading.
     */
    private String htJson;
    /**
     * Editable jcd entries. Server images carry md5, name and src; freshly picked ones carry path
     * and an empty md5; the last entry is the add tile whose path is "addflag", and the upload
     * loops and size checks depend on it staying last.
     */
    private List<Map<String, String>> imgsListjcd = new ArrayList<Map<String, String>>();
    /**
     * Read-only jcd entries (md5, name, src) for the role-1 grid; josndata clears and refills it
     * whenever the response has jcd images.
     */
    private List<Map<String, String>> imgsListjcdDisplay = new ArrayList<Map<String, String>>();
    /**
     * Editable bd entries with the same layout and trailing add tile as imgsListjcd.
     */
    private List<Map<String, String>> imgsListbd = new ArrayList<Map<String, String>>();
    /**
     * Read-only bd entries for the role-1 grid, rebuilt the same way as imgsListjcdDisplay.
     */
    private List<Map<String, String>> imgsListbdDisplay = new ArrayList<Map<String, String>>();

    private VacancyOrderDetailsBean bean;
    /**
     * mapsJcd and mapsBd lose the key of a deleted cell's position; listJcd and listBd collect the
     * uploaded entries (src, name, md5) that become the imgpack sent with the save request.
     */
    private Map<Integer, String> mapsJcd;
    private List<Map<String, String>> listJcd;
    private Map<Integer, String> mapsBd;
    private List<Map<String, String>> listBd;

    /**
     * Re-enables a submit button once its imgpack has been gathered: what 100 enables the jcd
     * button, 101 the bd button. The upload code posts here from a worker thread; this Handler was
     * created with the activity, so it delivers on the main thread where the button changes run.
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
            }
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }


    @Override
    protected void loadViewLayout() {
        // The layout must be inflated before init looks views up, and oid is read here so it is
        // available to init and to every later request.
        setContentView(R.layout.activity_cq_vacancy_order_details);
        oid = getIntent().getStringExtra("oid");
        init();
    }

    @Override
    protected void setMainUI() {

    }

    /**
     * Looks up every view the screen uses and seeds both editable grids with the add tile.
     * setListener and josndata dereference these fields without checks, so init has to complete
     * before either runs.
     */
    private void init() {
        System.out.println("--->" + oid);
        ((TextView) findViewById(R.id.tv_title)).setText("空位订单详情");

        tvOrder = (TextView) findViewById(R.id.tv_order);
        tvTime = (TextView) findViewById(R.id.tv_fabu_time);
        tvStart = (TextView) findViewById(R.id.tv_start);
        tvEnd = (TextView) findViewById(R.id.tv_end);
        tvStat = (TextView) findViewById(R.id.tv_stat);
        llDynamics = (LinearLayout) findViewById(R.id.ll_dynamics);
        tvwlText = (TextView) findViewById(R.id.tv_text);
        tvwlTime = (TextView) findViewById(R.id.tv_time);
        tvTcar = (TextView) findViewById(R.id.tv_tcar);
        tvHyx = (TextView) findViewById(R.id.tv_hyx);
        llHyx = (LinearLayout) findViewById(R.id.ll_hyx);
        tvCar = (TextView) findViewById(R.id.tv_car);
        tvzcAddress = (TextView) findViewById(R.id.tv_zc_address);

        llTakeMsg = (LinearLayout) findViewById(R.id.ll_take_msg);
        llCarryMsg = (LinearLayout) findViewById(R.id.ll_carry_msg);
        tvCyf = (TextView) findViewById(R.id.tv_cyf);
        tvTyf = (TextView) findViewById(R.id.tv_tyf);
        //承运商信息
        tvCysMessage = (LinearLayout) findViewById(R.id.tv_cys_message);
        tvCysText = (TextView) findViewById(R.id.tv_cys_text);
        tvCysName = (TextView) findViewById(R.id.tv_cys_name);
        tvCysPhone = (TextView) findViewById(R.id.tv_cys_phone);
        ivCysPhone = (ImageView) findViewById(R.id.iv_cys_phone);
        //卡位信息
        llKwData = (LinearLayout) findViewById(R.id.ll_kw_data);
        tvCnt = (TextView) findViewById(R.id.tv_cnt);
        tvZongEsti = (TextView) findViewById(R.id.tv_zong_esti);
        tvcAddress = (TextView) findViewById(R.id.tv_c_address);
        tvmAddress = (TextView) findViewById(R.id.tv_m_address);
        tvCarMsg = (TextView) findViewById(R.id.tv_car_msg);
        llClfd = (LinearLayout) findViewById(R.id.ll_cfd);
        llMdd = (LinearLayout) findViewById(R.id.ll_mdd);
        llClxx = (LinearLayout) findViewById(R.id.ll_clxx);
        //承运司机
        llCysjMessage = (LinearLayout) findViewById(R.id.ll_cysj_message);
        tvCysjName = (TextView) findViewById(R.id.tv_cysj_name);
        tvCysjPhone = (TextView) findViewById(R.id.tv_cysj_phone);
        tvCysjCtph = (TextView) findViewById(R.id.tv_cysj_ctph);
        tvCysjGcph = (TextView) findViewById(R.id.tv_cysj_gcph);
        ivCysjPhone = (ImageView) findViewById(R.id.iv_cysj_phone);
        tvCysjUpdate = (TextView) findViewById(R.id.tv_cysj_update);
        llCysjWqd = (LinearLayout) findViewById(R.id.ll_cysj_wqd);
        llCysjYou = (LinearLayout) findViewById(R.id.ll_cysj_you);
        //费用明细
        tvAmt = (TextView) findViewById(R.id.tv_amt);
        tvBamt = (TextView) findViewById(R.id.tv_bamt);
        tvIamt = (TextView) findViewById(R.id.tv_iamt);
        tvPamt = (TextView) findViewById(R.id.tv_pamt);

        //运输合同
        tvSubmitHt = (TextView) findViewById(R.id.tv_submit_ht);
        ivHt = (ImageView) findViewById(R.id.iv_ht);
        ivHtdelete = (ImageView) findViewById(R.id.iv_ht_delete);
        rlHt = (RelativeLayout) findViewById(R.id.rl_ht);
        //交车单
        gridViewjcd = (MyGridView) findViewById(R.id.gv_jcd);
        gridViewbd = (MyGridView) findViewById(R.id.gv_bd);
        gridViewjcdDisplay = (MyGridView) findViewById(R.id.gv_jcd_display);
        gridViewbdDisplay = (MyGridView) findViewById(R.id.gv_bd_display);
        tvSubmitJcd = (TextView) findViewById(R.id.tv_submit_jcd);
        tvSubmitBd = (TextView) findViewById(R.id.tv_submit_bd);
        //占位文字
        llEmptyht = (LinearLayout) findViewById(R.id.ll_empty_ht);
        llIconht = (LinearLayout) findViewById(R.id.ll_icon_ht);
        llEmptyjcd = (LinearLayout) findViewById(R.id.ll_empty_jcd);
        rlIconjcd = (RelativeLayout) findViewById(R.id.rl_icon_jcd);
        llEmptybd = (LinearLayout) findViewById(R.id.ll_empty_bd);
        rlIconbd = (RelativeLayout) findViewById(R.id.rl_icon_bd);
        tvAssign = (TextView) findViewById(R.id.tv_assign);
        tvWancheng = (TextView) findViewById(R.id.tv_wancheng);

        // Each editable grid starts as a single add tile; later inserts go to index size - 1 so
        // that tile always stays last.
        Map<String, String> viewmap = new HashMap<String, String>();
        viewmap.put("path", "addflag");
        imgsListjcd.add(viewmap);
        // Message 100 binds the editable adapter so the add tile is visible before any data
        // arrives.
        mHandlerjcd.sendEmptyMessage(100);
        mapsJcd = new HashMap<Integer, String>();
        listJcd = new ArrayList<Map<String, String>>();
        Map<String, String> viewmapBd = new HashMap<String, String>();
        // The bd list receives the same map instance that already marks the jcd add tile, so both
        // grids start with one "addflag" entry.
        viewmap.put("path", "addflag");
        imgsListbd.add(viewmap);
        // Binds the editable bd grid with its initial single add tile.
        mHandlerBd.sendEmptyMessage(100);
        mapsBd = new HashMap<Integer, String>();
        listBd = new ArrayList<Map<String, String>>();

    }

    @Override
    protected void setListener() {
        // Any broadcast on the "VacancyOrderDetailsActivity" action reloads the order. onDestroy
        // unregisters this same receiver, so the registration and the unregister call must stay
        // paired.
        myBroadcastReceiver = new MyBroadcastReceiver();
        registerReceiver(myBroadcastReceiver, new IntentFilter("VacancyOrderDetailsActivity"));
        // Every clickable view routes to onClick below, which dispatches on the view id.
        findViewById(R.id.iv_back).setOnClickListener(this);
        llDynamics.setOnClickListener(this);
        llTakeMsg.setOnClickListener(this);
        llCarryMsg.setOnClickListener(this);
        tvSubmitHt.setOnClickListener(this);
        tvSubmitJcd.setOnClickListener(this);
        tvSubmitBd.setOnClickListener(this);
        ivCysPhone.setOnClickListener(this);
        ivCysjPhone.setOnClickListener(this);
        tvCysjUpdate.setOnClickListener(this);
        rlHt.setOnClickListener(this);
        ivHtdelete.setOnClickListener(this);
        tvAssign.setOnClickListener(this);
        tvWancheng.setOnClickListener(this);

    }

    @Override
    protected void processLogic() {
        // Starts the first load; nothing order-specific is shown until the response reaches
        // josndata.
        getdata();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in setListener; Android throws for a receiver that was never
        // registered, so this relies on setListener having run.
        unregisterReceiver(myBroadcastReceiver);
    }

    @Override
    public void onClick(View v) {
        // Several cases read the current text of a button or label that josndata set, and pick
        // their action from it. A change to those strings in josndata must be mirrored here, or
        // the matching branch stops firing.
        switch (v.getId()) {
            case R.id.iv_back://左上角返回
                finish();
                break;
            case R.id.ll_dynamics://物流动态
                Intent intentDetails = new Intent(VacancyOrderDetailsActivity.this, LogisticsInformationActivity.class);
                intentDetails.putExtra("tid", "2");
                intentDetails.putExtra("oid", oid);
                // rid is the role from the last loaded response, sent as a string; it needs bean
                // to have been filled by a completed load.
                intentDetails.putExtra("rid", bean.getData().getRole() + "");
                startActivity(intentDetails);
                break;
            case R.id.iv_cys_phone:
                Intent intentCys = new Intent("android.intent.action.DIAL", Uri
                        .parse("tel:" + CysPhone));
                intentCys.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentCys);
                break;
            case R.id.tv_cysj_update://修改承运司机
                // Fetches the current driver record first; the edit dialog opens only from that
                // response, with the fields pre-filled.
                getInitCysj(oid);
                break;
            case R.id.iv_cysj_phone:
                Intent intent = new Intent("android.intent.action.DIAL", Uri
                        .parse("tel:" + cysjPhone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.tv_submit_ht://运输合同提交修改
                // The label josndata set selects the branch: 提交 when the response had no contract,
                // 修改 when it had one.
                if (tvSubmitHt.getText().toString().trim().equals("提交")) {//提交
                    // Nothing has been picked or loaded, so there is no file to upload.
                    if (htPath.equals("")) {
                        Toast.makeText(VacancyOrderDetailsActivity.this, "请添加合同", Toast.LENGTH_SHORT).show();

                    } else {
                        // Disabled until send or an upload error callback re-enables it, so the
                        // same file cannot be sent twice while a request is running.
                        tvSubmitHt.setEnabled(false);
                        progressDialog = new ProgressDialog(VacancyOrderDetailsActivity.this);
                        progressDialog.setMessage("上传图片中，请稍候！");
                        progressDialog.show();
                        sendPhone(htPath);

                    }
                } else {//修改
                    // In 修改 mode a non-empty htJson means the contract on screen is still the
                    // server's copy, so there is nothing new to upload. Deleting it or picking a
                    // replacement empties htJson and lets this branch proceed.
                    if (!htJson.equals("")) {
                        Toast.makeText(VacancyOrderDetailsActivity.this, "请选择要修改的合同", Toast.LENGTH_SHORT).show();
                    } else {
                        if (htPath.equals("")) {
                            Toast.makeText(VacancyOrderDetailsActivity.this, "请添加合同", Toast.LENGTH_SHORT).show();

                        } else {
                            tvSubmitHt.setEnabled(false);
                            progressDialog = new ProgressDialog(VacancyOrderDetailsActivity.this);
                            progressDialog.setMessage("上传图片中，请稍候！");
                            progressDialog.show();
                            sendPhone(htPath);

                        }
                    }
                }
                break;
            case R.id.rl_ht://点击合同
                // With no contract the tap opens the picker with tagGrid 6, which openPhone turns
                // into a limit of 7 - 6 = 1 image. With one present it opens ShowPicture on htPath
                // instead.
                if (htPath.equals("")) {
                    phoneTag = 1;
                    tagGrid = 6;
                    showPhone();
                } else {
                    Intent intent1 = new Intent(VacancyOrderDetailsActivity.this, ShowPicture.class);
                    intent1.putExtra("imgsrc", htPath);
                    startActivity(intent1);
                }
                break;
            case R.id.iv_ht_delete:
                // Emptying both fields returns the contract to the "none" state that rl_ht and the
                // submit branches test; clearing the drawable makes the next rl_ht tap open the
                // picker.
                htJson = "";
                htPath = "";
                ivHt.setVisibility(View.GONE);
                ivHtdelete.setVisibility(View.GONE);
                ivHt.setImageDrawable(null);

                break;
            case R.id.tv_submit_jcd://提交交车单
                // The list always holds the add tile, so a size of 1 or less means no real image
                // has been added.
                if (imgsListjcd.size() <= 1) {
                    Toast.makeText(VacancyOrderDetailsActivity.this, "请添加交车单", Toast.LENGTH_SHORT).show();
                } else {
                    // Re-enabled later by Handleris message 100 or by an upload error path in
                    // sendPhoneJcd.
                    tvSubmitJcd.setEnabled(false);
                    sendPhoneJcd();
                }
                break;
            case R.id.tv_submit_bd://提交保单
                // Same rule as the jcd button: the add tile alone does not count as an image.
                if (imgsListbd.size() <= 1) {
                    Toast.makeText(VacancyOrderDetailsActivity.this, "请添加保单", Toast.LENGTH_SHORT).show();
                } else {
                    tvSubmitBd.setEnabled(false);
                    sendPhoneBd();
                }
                break;
            case R.id.tv_assign://承运商按钮点击
                // josndata sets this text from role and status; the three recognised texts choose
                // assign, transport completion or sign-off, and any other text does nothing.
                if (tvAssign.getText().toString().trim().equals("指派订单")) {
                    System.out.println("指派订单");
                    assignOrder();
                } else if (tvAssign.getText().toString().trim().equals("运输完成")) {
                    System.out.println("运输完成");
                    // tag 1 makes showWc call TransportCompletion when confirmed.
                    showWc("请确认车辆是否已到达目的地", oid, 1);
                } else if (tvAssign.getText().toString().trim().equals("签收")) {
                    Sign(oid);

                }
                break;
            case R.id.tv_wancheng://承运人完成按钮点击
                if (tvWancheng.getText().toString().trim().equals("提车完成")) {
                    // The confirmation combines the vehicle type already on screen with the carry
                    // count; with a count of 3 the second line reads 大板车 | 数量:3辆 or 小拖车 | 数量:3辆.
                    showDialog("", tvTcar.getText().toString() + " | 数量:" + bean.getData().getCarry().getCnt() + "辆", oid);
                } else if (tvWancheng.getText().toString().trim().equals("交车完成")) {
                    // tag 2 makes showWc call CompleteCompletion when confirmed.
                    showWc("请确认接车人是否为系统指定接车人", oid, 2);
                }
                break;
            case R.id.ll_take_msg://取车信息
                Intent intentTake;
                // josndata writes 填写取车信息 only for role 1. That role gets the write screen with tag
                // "1", and every other role gets the read-only screen with tag "2".
                if (tvCyf.getText().toString().trim().equals("填写取车信息")) {
                    intentTake = new Intent(VacancyOrderDetailsActivity.this, FillCarInformationWriteActivity.class);
                    intentTake.putExtra("tag", "1");
                } else {
                    intentTake = new Intent(VacancyOrderDetailsActivity.this, FillCarInformationSeeActivity.class);
                    intentTake.putExtra("tag", "2");
                }
                intentTake.putExtra("lid", oid);
                intentTake.putExtra("tid", "2");
                startActivity(intentTake);
                break;
            case R.id.ll_carry_msg://提车信息
                Intent intentCarry;
                // josndata writes 填写提车信息 only for roles other than 1, so only they reach the write
                // screen.
                if (tvTyf.getText().toString().trim().equals("填写提车信息")) {
                    intentCarry = new Intent(VacancyOrderDetailsActivity.this, CheckCarInformationWriteActivity.class);
                } else {
                    intentCarry = new Intent(VacancyOrderDetailsActivity.this, CheckCarInformationSeeActivity.class);
                }
                // cnt is set only by the non-role-1 branch of josndata; for role 1 it keeps its
                // default of 0.
                intentCarry.putExtra("cnt", cnt);
                intentCarry.putExtra("lid", oid);
                intentCarry.putExtra("tid", "2");
                startActivity(intentCarry);
                break;

        }
    }

    /**
     * Requests the order detail and hands the raw body to josndata. sign is MyUtils.getMd5 over a
     * map holding exactly the ticket, random and oid values that also appear in the query, so a
     * parameter added to one must be added to the other. If no ticket can be read, the method
     * returns without a request and the screen keeps its current content.
     */
    private void getdata() {
        String ticket;
        try {
            ticket = MyUtils.getTicket(VacancyOrderDetailsActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new SecureRandom();
        // A new random int per request changes the signed map, so two loads of the same order
        // never send the same sign.
        int i = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("ticket", ticket);
        map.put("random", i + "");
        map.put("oid", oid);
        String url = "http://m.2.logistics.example/default/mine/free.json?do=order_detail&oid=" + oid + "&ticket=" + ticket + "&random=" + i + "&sign=" + MyUtils.getMd5(map);
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request only toasts; the views keep whatever the last
                        // successful load put there.
                        Toast.makeText(VacancyOrderDetailsActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        System.out.println("response--->" + response);
                        // The full-screen rebuild runs inside this callback, after the request has
                        // completed.
                        josndata(response);
                    }
                });
    }

    /**
     * Rebuilds the screen from one detail response. It sets the header, status, dynamics, vehicle
     * type, insurance row and fees, then branches on role: role 1 gets carrier data and read-only
     * grids, others get cargo rows, driver controls and editable uploads. Image lists are cleared
     * or trimmed before refilling, so repeated reloads replace images instead of stacking them.
     */
    private void josndata(String res) {
        Gson gson = new GsonBuilder().create();
        bean = gson.fromJson(res, VacancyOrderDetailsBean.class);
        tvOrder.setText("编号：" + bean.getData().getOkey());
        tvTime.setText(bean.getData().getAtime());
        tvStart.setText(bean.getData().getFrtext());
        tvEnd.setText(bean.getData().getTrtext());
        String stat = bean.getData().getStat();
        // Status codes "10" through "70" map to labels; any other code leaves tvStat showing its
        // previous text.
        if (stat.equals("10")) {
            tvStat.setText("待处理");
        } else if (stat.equals("20")) {
            tvStat.setText("待提车");
        } else if (stat.equals("30")) {
            tvStat.setText("待启运");
        } else if (stat.equals("40")) {
            tvStat.setText("运输中");
        } else if (stat.equals("50")) {
            tvStat.setText("已交车");
        } else if (stat.equals("60")) {
            tvStat.setText("待交车");
        } else if (stat.equals("70")) {
            tvStat.setText("已完成");
        }

        // A missing dynamics object hides the logistics row, and with it the tap target that opens
        // the logistics screen.
        if (bean.getData().getDynamics() == null) {
            llDynamics.setVisibility(View.GONE);
        } else {
            llDynamics.setVisibility(View.VISIBLE);
            tvwlText.setText(bean.getData().getDynamics().getContent());
            tvwlTime.setText(bean.getData().getDynamics().getAtime());
        }
        // tcar "1" is shown as 小拖车; every other value, including a missing code, falls to 大板车.
        if (bean.getData().getInfo().getTcar().equals("1")) {
            tvTcar.setText("小拖车");
        } else {
            tvTcar.setText("大板车");
        }
        // The insurance row appears only when insure is "1"; iamt is shown as 万元 per vehicle.
        if (bean.getData().getInfo().getInsure().equals("1")) {
            llHyx.setVisibility(View.VISIBLE);
            tvHyx.setText(bean.getData().getInfo().getIamt() + "万元" + "/辆");
        } else {
            llHyx.setVisibility(View.GONE);
        }
        tvzcAddress.setText(bean.getData().getInfo().getAdr());
        tvAmt.setText(bean.getData().getCost().getAmt() + "元");
        tvBamt.setText(bean.getData().getCost().getBamt() + "元");
        tvIamt.setText(bean.getData().getCost().getIamt() + "元");
        tvPamt.setText(bean.getData().getCost().getPamt() + "元");
        // Role 1 gets a view-only layout: the submit buttons, driver edit link and status buttons
        // are hidden, and images come from the display lists.
        if (bean.getData().getRole() == 1) {//承运商
            tvCyf.setText("填写取车信息");
            tvTyf.setText("查看提车信息");
            tvCysMessage.setVisibility(View.VISIBLE);
            llKwData.setVisibility(View.GONE);
            // A null company shows 暂无 in place of the company name.
            if (bean.getData().getUser().getCompany() == null) {
                tvCysText.setText("暂无");
            } else {
                tvCysText.setText(bean.getData().getUser().getCompany());
            }

            tvCysName.setText(bean.getData().getUser().getUname());
            CysPhone = bean.getData().getUser().getMobile();
            tvCysPhone.setText(CysPhone);
            tvCysjUpdate.setVisibility(View.GONE);
            tvAssign.setVisibility(View.GONE);
            tvWancheng.setVisibility(View.GONE);
            // Role 1 sees the driver's name, phone and plates only in statuses "40" and "50"; in
            // every other status the driver block is hidden.
            if ("40".equals(stat) || "50".equals(stat)) {//运输中、已交车
                llCysjMessage.setVisibility(View.VISIBLE);
                llCysjWqd.setVisibility(View.GONE);
                tvCysjName.setText(bean.getData().getCourier().getUname());
                cysjPhone = bean.getData().getCourier().getMobile();
                tvCysjPhone.setText(cysjPhone);
                tvCysjCtph.setText(bean.getData().getCourier().getPlate1());
                tvCysjGcph.setText(bean.getData().getCourier().getPlate2());
            } else {
                llCysjMessage.setVisibility(View.GONE);
            }
            // Statuses "50" and "60" expose the 签收 button, which onClick routes to Sign.
            if ("50".equals(stat)||"60".equals(stat)) {//已交车、待交车
                tvAssign.setVisibility(View.VISIBLE);
                tvAssign.setText("签收");

            }

            tvSubmitHt.setVisibility(View.GONE);
            tvSubmitJcd.setVisibility(View.GONE);
            tvSubmitBd.setVisibility(View.GONE);

            // With no contract the empty placeholder replaces the image area.
            if (bean.getData().getContract() == null) {
                System.out.println("为空");
                llEmptyht.setVisibility(View.VISIBLE);
                llIconht.setVisibility(View.GONE);
            } else {
                llEmptyht.setVisibility(View.GONE);
                llIconht.setVisibility(View.VISIBLE);
                // Only the first imgpack entry is used as the contract. Its src is relative, so
                // the server host prefix is prepended, and the result becomes htPath for the
                // tap-to-view action.
                htPath = "http://m.2.logistics.example" + bean.getData().getContract().getImgpack().get(0).getSrc();
                System.out.println("htPath--->" + htPath);
                Picasso.with(VacancyOrderDetailsActivity.this).load(htPath).into(ivHt, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                    }
                });
                ivHt.setVisibility(View.VISIBLE);
            }
            // The read-only grid replaces the editable one for this role.
            gridViewjcdDisplay.setVisibility(View.VISIBLE);
            gridViewjcd.setVisibility(View.GONE);//交车单
            if (bean.getData().getChit() == null) {
                System.out.println("为空");
                llEmptyjcd.setVisibility(View.VISIBLE);
                rlIconjcd.setVisibility(View.GONE);
            } else {
                llEmptyjcd.setVisibility(View.GONE);
                rlIconjcd.setVisibility(View.VISIBLE);
                List<VacancyOrderDetailsBean.DataBean.ChitBean.ImgpackBean> listChitImg = bean.getData().getChit().getImgpack();
                // Cleared first so each reload replaces the display entries rather than appending
                // to them.
                imgsListjcdDisplay.clear();
                for (int i = 0; i < listChitImg.size(); i++) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("md5", listChitImg.get(i).getMd5());
                    map.put("name", listChitImg.get(i).getName());
                    map.put("src", listChitImg.get(i).getSrc());
                    imgsListjcdDisplay.add(imgsListjcdDisplay.size(), map);
                }
                // Message 101 binds a read-only adapter over imgsListjcdDisplay.
                mHandlerjcd.sendEmptyMessage(101);
            }
            gridViewbdDisplay.setVisibility(View.VISIBLE);
            gridViewbd.setVisibility(View.GONE);//保单
            if (bean.getData().getBar() == null) {
                System.out.println("为空");
                llEmptybd.setVisibility(View.VISIBLE);
                rlIconbd.setVisibility(View.GONE);
            } else {
                llEmptybd.setVisibility(View.GONE);
                rlIconbd.setVisibility(View.VISIBLE);
                List<VacancyOrderDetailsBean.DataBean.BarBean.ImgpackBean> listChitImg = bean.getData().getBar().getImgpack();
                // Cleared for the same reason as the jcd display list.
                imgsListbdDisplay.clear();
                for (int i = 0; i < listChitImg.size(); i++) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("md5", listChitImg.get(i).getMd5());
                    map.put("name", listChitImg.get(i).getName());
                    map.put("src", listChitImg.get(i).getSrc());
                    imgsListbdDisplay.add(imgsListbdDisplay.size(), map);
                }
                // Message 101 on this Handler binds the read-only bd adapter.
                mHandlerBd.sendEmptyMessage(101);
            }


        } else {//车主
            // Roles other than 1 see the cargo block and the editable controls.
            tvCyf.setText("查看取车信息");
            tvTyf.setText("填写提车信息");
            llKwData.setVisibility(View.VISIBLE);
            tvCysMessage.setVisibility(View.GONE);
            // carry.cnt arrives as a string; Integer.valueOf throws NumberFormatException if it is
            // not a plain integer.
            cnt = Integer.valueOf(bean.getData().getCarry().getCnt());
            tvCnt.setText(cnt+"辆");
            tvZongEsti.setText(bean.getData().getCarry().getEsti() + "万元");

            // Each optional cargo row (origin, destination, vehicle list) is hidden when its text
            // is empty.
            if (bean.getData().getCarry().getFrtext().equals("")) {
                llClfd.setVisibility(View.GONE);
            } else {
                llClfd.setVisibility(View.VISIBLE);
                tvcAddress.setText(bean.getData().getCarry().getFrtext());
            }
            if (bean.getData().getCarry().getTrtext().equals("")) {
                llMdd.setVisibility(View.GONE);
            } else {
                llMdd.setVisibility(View.VISIBLE);
                tvmAddress.setText(bean.getData().getCarry().getTrtext());
            }
            if (bean.getData().getCarry().getCars().equals("")) {
                llClxx.setVisibility(View.GONE);
            } else {
                llClxx.setVisibility(View.VISIBLE);
                tvCarMsg.setText(bean.getData().getCarry().getCars());
            }
            //承运司机信息
            tvCysjUpdate.setVisibility(View.VISIBLE);
            // In statuses "10" and "20" tvAssign is shown only when extr is true. In "20" the 提车完成
            // button also appears, but only when vcar is true.
            if ("10".equals(stat)) {//待处理
                tvWancheng.setVisibility(View.GONE);
                if (bean.getData().isExtr()) {
                    tvAssign.setVisibility(View.VISIBLE);
                } else {
                    tvAssign.setVisibility(View.GONE);
                }
                llCysjMessage.setVisibility(View.GONE);
                llCysjWqd.setVisibility(View.GONE);

            } else if ("20".equals(stat)) {//待提车
                System.out.println("这是20");
                if (bean.getData().isVcar()) {
                    tvWancheng.setText("提车完成");
                    tvWancheng.setVisibility(View.VISIBLE);
                } else {
                    tvWancheng.setVisibility(View.GONE);
                }
                if (bean.getData().isExtr()) {
                    tvAssign.setVisibility(View.VISIBLE);
                } else {
                    tvAssign.setVisibility(View.GONE);
                }
                llCysjMessage.setVisibility(View.GONE);
                llCysjWqd.setVisibility(View.GONE);
            } else if ("30".equals(stat)) {//待启运
                tvAssign.setVisibility(View.GONE);
                tvWancheng.setVisibility(View.GONE);
                tvCysjUpdate.setText("添加承运司机");
                llCysjWqd.setVisibility(View.VISIBLE);
                llCysjMessage.setVisibility(View.VISIBLE);
                llCysjYou.setVisibility(View.GONE);
            } else if ("40".equals(stat)) {//运输中
                tvCysjUpdate.setText("修改承运司机");
                llCysjMessage.setVisibility(View.VISIBLE);
                llCysjYou.setVisibility(View.VISIBLE);
                llCysjWqd.setVisibility(View.GONE);
                tvCysjName.setText(bean.getData().getCourier().getUname());
                cysjPhone = bean.getData().getCourier().getMobile();
                tvCysjPhone.setText(cysjPhone);
                tvCysjCtph.setText(bean.getData().getCourier().getPlate1());
                tvCysjGcph.setText(bean.getData().getCourier().getPlate2());
                tvAssign.setVisibility(View.VISIBLE);
                tvAssign.setText("运输完成");
                //完成按钮
                tvWancheng.setVisibility(View.VISIBLE);
                tvWancheng.setText("交车完成");
            } else if ("50".equals(stat)||"60".equals(stat)) {//已交车 /待交车
                tvAssign.setVisibility(View.GONE);
                tvWancheng.setVisibility(View.GONE);
                tvCysjUpdate.setText("修改承运司机");
                llCysjMessage.setVisibility(View.VISIBLE);
                llCysjYou.setVisibility(View.VISIBLE);
                llCysjWqd.setVisibility(View.GONE);
                tvCysjName.setText(bean.getData().getCourier().getUname());
                cysjPhone = bean.getData().getCourier().getMobile();
                tvCysjPhone.setText(cysjPhone);
                tvCysjCtph.setText(bean.getData().getCourier().getPlate1());
                tvCysjGcph.setText(bean.getData().getCourier().getPlate2());
            } else {
                tvAssign.setVisibility(View.GONE);
                tvWancheng.setVisibility(View.GONE);
                llCysjMessage.setVisibility(View.GONE);
                llCysjWqd.setVisibility(View.GONE);
            }
            //合同信息
            tvSubmitHt.setVisibility(View.VISIBLE);
            llEmptyht.setVisibility(View.GONE);
            llIconht.setVisibility(View.VISIBLE);
            if (bean.getData().getContract() == null) {
                System.out.println("为空");
                tvSubmitHt.setText("提交");
            } else {
                tvSubmitHt.setText("修改");
                // The contract's src is relative, so the host prefix is added; only the first
                // imgpack entry is used.
                htPath = "http://m.2.logistics.example" + bean.getData().getContract().getImgpack().get(0).getSrc();
                try {
                    // Re-parses the raw response with org.json to keep the first contract imgpack
                    // entry as a one-element JSON array string. A non-empty htJson is what onClick
                    // treats as the unchanged server copy.
                    htJson = new JSONArray().put(new JSONObject(res).optJSONObject("data").optJSONObject("contract").optJSONArray("imgpack").get(0)).toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Picasso.with(VacancyOrderDetailsActivity.this).load(htPath).into(ivHt, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                    }
                });
                ivHt.setVisibility(View.VISIBLE);
                ivHtdelete.setVisibility(View.VISIBLE);
            }
            //交车单

            tvSubmitJcd.setVisibility(View.VISIBLE);
            llEmptyjcd.setVisibility(View.GONE);
            rlIconjcd.setVisibility(View.VISIBLE);
            // Drops every entry except the last one, the add tile, before refilling. Example: [X,
            // Y, tile] loses index 0 twice and becomes [tile]; server images S1 and S2 are then
            // inserted at size - 1, giving [S1, tile] and then [S1, S2, tile].
            while (imgsListjcd.size() > 1) {
                imgsListjcd.remove(0);
            }
            gridViewjcdDisplay.setVisibility(View.GONE);
            gridViewjcd.setVisibility(View.VISIBLE);//交车单
            if (bean.getData().getChit() == null) {
                System.out.println("为空");
                tvSubmitJcd.setText("提交");
            } else {
                tvSubmitJcd.setText("修改");
                List<VacancyOrderDetailsBean.DataBean.ChitBean.ImgpackBean> listChitImg = bean.getData().getChit().getImgpack();
                for (int i = 0; i < listChitImg.size(); i++) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("md5", listChitImg.get(i).getMd5());
                    map.put("name", listChitImg.get(i).getName());
                    map.put("src", listChitImg.get(i).getSrc());
                    // Inserting at size - 1 keeps the add tile last. Server entries keep their
                    // md5, so sendPhoneJcd reuses them instead of uploading them again.
                    imgsListjcd.add(imgsListjcd.size() - 1, map);

                }
                mHandlerjcd.sendEmptyMessage(100);
            }
            //保单
            while (imgsListbd.size() > 1) {
                imgsListbd.remove(0);
            }
            gridViewbdDisplay.setVisibility(View.GONE);
            gridViewbd.setVisibility(View.VISIBLE);//保单
            tvSubmitBd.setVisibility(View.VISIBLE);
            llEmptybd.setVisibility(View.GONE);
            rlIconbd.setVisibility(View.VISIBLE);
            if (bean.getData().getBar() == null) {
                System.out.println("为空");
                tvSubmitBd.setText("提交");
            } else {
                tvSubmitBd.setText("修改");
                List<VacancyOrderDetailsBean.DataBean.BarBean.ImgpackBean> listBarImg = bean.getData().getBar().getImgpack();
                for (int i = 0; i < listBarImg.size(); i++) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("md5", listBarImg.get(i).getMd5());
                    map.put("name", listBarImg.get(i).getName());
                    map.put("src", listBarImg.get(i).getSrc());
                    // Same insertion rule as the jcd list: server entries carry md5 and sit before
                    // the add tile.
                    imgsListbd.add(imgsListbd.size() - 1, map);

                }
                mHandlerBd.sendEmptyMessage(100);
            }


        }

    }

    //弹出上传图片dialog
    private void showPhone() {
        // Shows a bottom sheet with camera, gallery and cancel choices, and each choice closes it.
        // Callers must set phoneTag and tagGrid first, because those values decide where the
        // picked image lands and how many may be chosen.
        dialog = new Dialog(VacancyOrderDetailsActivity.this, R.style.PopupWindowBootoom);
        View inflate = (LayoutInflater.from(VacancyOrderDetailsActivity.this).inflate(R.layout.add_picture, null));
        TextView camear = (TextView) inflate.findViewById(R.id.activity_select_camear);
        TextView phone = (TextView) inflate.findViewById(R.id.activity_select_photo);
        TextView cancel = (TextView) inflate.findViewById(R.id.activity_select_cancel);
        camear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed right after launching the permission request; the capture
                // result comes back later through onActivityResult.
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
        dialogWindow.setGravity(Gravity.BOTTOM);  //此处可以设置dialog显示的位置
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();  //获取对话框当前的参数值
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;   //宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;    //高度
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * Requests camera and storage permission, then launches the camera to write directly to a new
     * JPEG in the external storage root. The file name comes from the current time in
     * yyyyMMdd_HHmmss form, and the full path is kept in picPath for onActivityResult.
     */
    private void openCamear() {
        AndPermission.with(VacancyOrderDetailsActivity.this)
                .requestCode(100)
                .permission(Permission.CAMERA, Permission.STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {

                        File imageFile = null;
                        picPath = Environment.getExternalStorageDirectory().getPath();
                        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
                        String timestamp = timeStampFormat.format(new Date());
                        String filename = timestamp + ".jpg";

                        picPath = picPath + "/" + filename;
                        imageFile = new File(picPath);
                        Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        Uri imageFileUri = null;
                        // Up to API 23 a plain file Uri is handed to the camera; newer releases
                        // get a content Uri from FileProvider with authority package name plus
                        // ".provider". getUriForFile throws if no provider with that authority is
                        // declared.
                        if (Build.VERSION.SDK_INT <= 23) {
                            imageFileUri = Uri.fromFile(imageFile);
                        } else {
                            imageFileUri = FileProvider.getUriForFile(VacancyOrderDetailsActivity.this, getApplicationContext().getPackageName() + ".provider", imageFile);
                        }
                        cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
                        startActivityForResult(cameraintent, TAKE_CAMER_IMAGE);
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // 用户拒绝权限申请，并且用户选择了不再提示。
                        // 这时的状态就是：用户必须去设置里设置了相应的权限，应用才能正常使用。
                        if (requestCode == 100 && AndPermission.hasAlwaysDeniedPermission(VacancyOrderDetailsActivity.this, deniedPermissions)) {
                            AndPermission.defaultSettingDialog(VacancyOrderDetailsActivity.this, 400).show();
                        }
                    }
                })
                .start();


    }

    /**
     * Requests storage permission, then opens ImageSelectorActivity with a limit of 7 - tagGrid.
     * For example, tagGrid 3 (two images plus the add tile) allows 4 more, and tagGrid 6 for the
     * contract allows 1.
     */
    private void openPhone() {
        AndPermission.with(VacancyOrderDetailsActivity.this)
                .requestCode(100)
                .permission(Permission.STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        ImageSelectorActivity.start(VacancyOrderDetailsActivity.this, (7 - tagGrid), 1, false, true, false);
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

                        // As in openCamear, only a denial marked as always-denied opens the
                        // settings dialog; a plain denial does nothing.
                        if (requestCode == 100 && AndPermission.hasAlwaysDeniedPermission(VacancyOrderDetailsActivity.this, deniedPermissions)) {
                            AndPermission.defaultSettingDialog(VacancyOrderDetailsActivity.this, 400).show();
                        }
                    }
                })
                .start();
    }

    //调用相机、图片库返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes a camera capture (TAKE_CAMER_IMAGE) or a selector result (request code 66, paths
        // under "outputList") to the target named by phoneTag. A contract pick replaces htPath and
        // empties htJson. A grid pick inserts entries with an empty md5 before the add tile and
        // rebinds the adapter.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TAKE_CAMER_IMAGE && resultCode == RESULT_OK) {
            // The preview is decoded through MyUtils.getBitmap bounded to 500 by 500; the upload
            // later reads the file at picPath, not this bitmap.
            Bitmap bitmap = MyUtils.getBitmap(picPath, 500, 500);
            if (phoneTag == 1) {
                // Emptying htJson marks the contract as replaced, which lets the 修改 branch upload
                // it.
                htJson = "";
                htPath = picPath;
                ivHt.setVisibility(View.VISIBLE);
                ivHt.setImageBitmap(bitmap);
                ivHtdelete.setVisibility(View.VISIBLE);
            } else if (phoneTag == 2) {
                Map<String, String> viewmap = new HashMap<String, String>();
                viewmap.put("path", picPath);
                viewmap.put("md5", "");
                // An empty md5 marks the entry as not yet uploaded; sendPhoneJcd uploads every
                // entry in that state.
                imgsListjcd.add(imgsListjcd.size() - 1, viewmap);
                mHandlerjcd.sendEmptyMessage(100);
            } else if (phoneTag == 3) {
                Map<String, String> viewmap = new HashMap<String, String>();
                viewmap.put("path", picPath);
                viewmap.put("md5", "");
                imgsListbd.add(imgsListbd.size() - 1, viewmap);
                mHandlerBd.sendEmptyMessage(100);
            }

        }
        // Checked independently of the camera branch; a single call matches at most one of the two
        // request codes.
        if (resultCode == RESULT_OK && requestCode == 66) {
            // Get the result list of select image paths
            final ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
            if (phoneTag == 1) {
                htJson = "";
                // Only the first selected path is used for the contract, which matches the limit
                // of 1 that openPhone sets for tagGrid 6.
                String path = images.get(0);
                Bitmap bitmap = MyUtils.getBitmap(path, 500, 500);
                htPath = path;
                ivHt.setVisibility(View.VISIBLE);
                ivHt.setImageBitmap(bitmap);
                ivHtdelete.setVisibility(View.VISIBLE);
            } else if (phoneTag == 2) {
                // Every selected path becomes a new entry before the add tile, in selection order.
                for (String path : images) {
                    Map<String, String> viewmap = new HashMap<String, String>();
                    viewmap.put("path", path);
                    viewmap.put("md5", "");
                    imgsListjcd.add(imgsListjcd.size() - 1, viewmap);
                }
                mHandlerjcd.sendEmptyMessage(100);
            } else if (phoneTag == 3) {
                for (String path : images) {
                    Map<String, String> viewmap = new HashMap<String, String>();
                    viewmap.put("path", path);
                    viewmap.put("md5", "");
                    imgsListbd.add(imgsListbd.size() - 1, viewmap);
                }
                mHandlerBd.sendEmptyMessage(100);
            }


        }
    }
    /**
     * Builds a new bd adapter on each message rather than updating the old one: 100 binds the
     * editable list, 101 the display list. Every change to imgsListbd is followed by message 100,
     * so the grid is rebound to the list's current contents and positions.
     */
    private Handler mHandlerBd = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100://可编辑的
                    myAdapterBd = new MyAdapterBd(VacancyOrderDetailsActivity.this, imgsListbd);
                    myAdapterBd.notifyDataSetChanged();
                    gridViewbd.setAdapter(myAdapterBd);
                    break;
                case 101://显示的
                    myAdapterBdDisplay = new MyAdapterbdDisplay(VacancyOrderDetailsActivity.this, imgsListbdDisplay);
                    myAdapterBdDisplay.notifyDataSetChanged();
                    gridViewbdDisplay.setAdapter(myAdapterBdDisplay);
                    break;
            }
        }
    };
    /**
     * Same rebinding as mHandlerBd for the jcd grids: 100 for imgsListjcd, 101 for
     * imgsListjcdDisplay.
     */
    private Handler mHandlerjcd = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100://可编辑的
                    myAdapterjcd = new MyAdapterJcd(VacancyOrderDetailsActivity.this, imgsListjcd);
                    myAdapterjcd.notifyDataSetChanged();
                    gridViewjcd.setAdapter(myAdapterjcd);
                    break;
                case 101://显示的
                    myAdapterjcdDisplay = new MyAdapterJcdDisplay(VacancyOrderDetailsActivity.this, imgsListjcdDisplay);
                    myAdapterjcdDisplay.notifyDataSetChanged();
                    gridViewjcdDisplay.setAdapter(myAdapterjcdDisplay);
                    break;
            }
        }
    };

    /**
     * Binds the editable jcd grid. An entry whose path is "addflag" renders as the add tile, any
     * other path as a decoded local bitmap with a delete button, and a src entry as a remote image
     * with a delete button.
     */
    class MyAdapterJcd extends BaseAdapter {
        private LayoutInflater inflater; //得到一个LayoutInfalter对象用来导入布局
        private boolean isShowDelete;//标记变量
        private int clickItemIndex = -1;//提供一个标记，用来识别点击的是哪个
        private Context context;
        private List icons;

        private View deleteView;//被点击的item视图
        private ImageView img;

        public MyAdapterJcd(Context context, List icons) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.icons = icons;
        }

        //需要一个方法设置标记变量的值
        protected void setShowDelete(boolean isShowDelete) {
            this.isShowDelete = isShowDelete;
            this.notifyDataSetChanged();//更新适配器
        }

        //用于返回标记变量
        protected boolean getShowDelete() {
            return isShowDelete;
        }

        //设置改变clickItemIndex的值的方法
        protected void setClickItemIndex(int postion) {
            this.clickItemIndex = postion;
        }

        @Override
        public int getCount() {
            // Draws at most six cells. With six images plus the add tile, the seventh entry, which
            // is the add tile, is not drawn.
            if (icons.size() <= 6) {
                return icons.size();
            } else {
                return 6;

            }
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
            ViewHolderJcd viewHolder;
            if (convertView == null) {
                //获得item布局
                convertView = inflater.inflate(R.layout.activity_qun_gridview2, null);

                //实例化一个ViewHolder对象
                viewHolder = new ViewHolderJcd();
                //获得item布局下的各控件对象
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.qun_ziyuan_img_src);
                viewHolder.dele = (ImageView) convertView.findViewById(R.id.qun_ziyuan_imv_dele);
                viewHolder.addview = (RelativeLayout) convertView.findViewById(R.id.qun_ziyuan_activity_add_pic);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolderJcd) convertView.getTag();
            }


            // path is tested before src, so an entry carrying both keys renders as a local image.
            final Map<String, String> str = (Map<String, String>) icons.get(position);
            if (str.containsKey("path")) {
                final String path = str.get("path");
                if (path.equals("addflag")) {
                    viewHolder.icon.setVisibility(View.GONE);
                    viewHolder.dele.setVisibility(View.GONE);
                    viewHolder.addview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Records the current list size for openPhone's 7 - tagGrid limit;
                            // phoneTag 2 sends the picked images to this grid.
                            tagGrid = icons.size();
                            phoneTag = 2;
                            showPhone();
                        }
                    });
                } else {
                    viewHolder.addview.setVisibility(View.GONE);
                    // The local file is decoded on every bind, bounded to 500 by 500.
                    Bitmap bitmap = MyUtils.getBitmap(path, 500, 500);
                    viewHolder.icon.setImageBitmap(bitmap);
                    viewHolder.icon.setClickable(false);
                    viewHolder.dele.setVisibility(View.VISIBLE);
                    if (viewHolder.dele.getVisibility() == View.VISIBLE) {
                        viewHolder.dele.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // position was captured when the cell was bound. Removing the
                                // entry and posting 100 builds a new adapter, so the remaining
                                // cells get current positions before the next tap.
                                imgsListjcd.remove(position);
                                mapsJcd.remove(position);
                                mHandlerjcd.sendEmptyMessage(100);
                            }
                        });
                    }
                }
            } else if (str.containsKey("src")) {
                // Server src values are relative, so the host prefix is added before loading.
                final String src = "http://m.2.logistics.example" + str.get("src");
                Picasso.with(VacancyOrderDetailsActivity.this).load(src).into(viewHolder.icon, new com.squareup.picasso.Callback() {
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
                            // Removing a server image here means it is absent from the imgpack
                            // built by the next submit.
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

    /**
     * Holds the three cell views so a recycled cell skips findViewById.
     */
    class ViewHolderJcd {

        ImageView icon;
        ImageView dele;
        RelativeLayout addview;

    }

    //提交交车单
    private void sendPhoneJcd() {

        // Gathers the jcd imgpack on a worker thread. Entries that already have an md5 are reused
        // as they are, and entries without one are uploaded through MyUtils.getPicUrlJson, with
        // the returned src, name and md5 collected. Example: [A with md5, B without, tile] adds A,
        // uploads B, and when B's response arrives listJcd holds 2 = 3 - 1 entries, so the imgpack
        // is submitted with key chit.
        final Map<String, String> params = new HashMap<>();
        progressDialog = new ProgressDialog(VacancyOrderDetailsActivity.this);
        progressDialog.setMessage("上传图片中，请稍候！");
        progressDialog.show();
        // Cleared so entries from an earlier submit are not sent again.
        listJcd.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // j stops one short of the end so the add tile is never uploaded or included.
                for (int j = 0; j < imgsListjcd.size() - 1; j++) {
                    if (!imgsListjcd.get(j).get("md5").equals("")) {
                        listJcd.add(imgsListjcd.get(j));

                            // If the last real entry already has an md5, the collected list is
                            // submitted here instead of in an upload callback.
                            if (imgsListjcd.size() - 2 == j) {
                                params.put("imgpack", "" + new JSONArray(listJcd));
                                params.put("key", "chit");
                                progressDialog.cancel();
                                // Re-enables the jcd button through the main-thread Handler.
                                Handleris.sendEmptyMessage(100);
                                send(params);
                            }

                    } else {
                        String str = imgsListjcd.get(j).get("path");
                        MyUtils.getPicUrlJson(VacancyOrderDetailsActivity.this, str, j, new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // An upload failure cancels the progress dialog and re-enables the
                                // button so the user can retry.
                                progressDialog.cancel();
                                tvSubmitJcd.setEnabled(true);
                                MyUtils.titleToast(VacancyOrderDetailsActivity.this, "图片上传异常");
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    JSONObject data = new JSONObject(response).optJSONObject("data");
                                    // A reply with no data object counts as a failed upload and
                                    // stops without adding an entry.
                                    if (data == null) {
                                        MyUtils.titleToast(VacancyOrderDetailsActivity.this, "图片上传异常");
                                        progressDialog.cancel();
                                        tvSubmitJcd.setEnabled(true);
                                        return;
                                    }
                                    Map<String, String> mapss = new HashMap<>();
                                    mapss.put("src", data.optString("src"));
                                    mapss.put("name", data.optString("name"));
                                    mapss.put("md5", data.optString("md5"));

                                    // Entries are appended in response order, so uploaded images
                                    // follow completion order rather than grid order.
                                    listJcd.add(mapss);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // Submission waits until listJcd holds one entry per real image,
                                // which is the list size minus the add tile.
                                if (listJcd.size() == imgsListjcd.size() - 1) {
                                    System.out.println("图片上传执行完毕");
                                    params.put("imgpack", "" + new JSONArray(listJcd));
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

    /**
     * Read-only bd grid for role 1. Every entry is a server src with delete and add controls
     * hidden, and tapping a cell opens ShowPicture on the full URL.
     */
    class MyAdapterbdDisplay extends BaseAdapter {
        private LayoutInflater inflater; //得到一个LayoutInfalter对象用来导入布局
        private boolean isShowDelete;//标记变量
        private int clickItemIndex = -1;//提供一个标记，用来识别点击的是哪个
        private Context context;
        private List icons;

        private View deleteView;//被点击的item视图
        private ImageView img;

        public MyAdapterbdDisplay(Context context, List icons) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.icons = icons;
        }

        //需要一个方法设置标记变量的值
        protected void setShowDelete(boolean isShowDelete) {
            this.isShowDelete = isShowDelete;
            this.notifyDataSetChanged();//更新适配器
        }

        //用于返回标记变量
        protected boolean getShowDelete() {
            return isShowDelete;
        }

        //设置改变clickItemIndex的值的方法
        protected void setClickItemIndex(int postion) {
            this.clickItemIndex = postion;
        }

        @Override
        public int getCount() {
            if (icons.size() <= 6) {
                return icons.size();
            } else {
                return 6;

            }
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
            ViewHolderBDDisplay viewHolder;
            if (convertView == null) {
                //获得item布局
                convertView = inflater.inflate(R.layout.activity_qun_gridview2, null);

                //实例化一个ViewHolder对象
                viewHolder = new ViewHolderBDDisplay();
                //获得item布局下的各控件对象
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.qun_ziyuan_img_src);
                viewHolder.dele = (ImageView) convertView.findViewById(R.id.qun_ziyuan_imv_dele);
                viewHolder.addview = (RelativeLayout) convertView.findViewById(R.id.qun_ziyuan_activity_add_pic);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolderBDDisplay) convertView.getTag();
            }


            // Display entries always carry src, so no path or add-tile case is handled here.
            Map<String, String> str = (Map<String, String>) icons.get(position);

            // The host prefix turns the stored relative src into a loadable URL; the same full URL
            // goes to ShowPicture.
            final String src = "http://m.2.logistics.example" + str.get("src");
            Picasso.with(VacancyOrderDetailsActivity.this).load(src).into(viewHolder.icon, new com.squareup.picasso.Callback() {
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
                    Intent intent = new Intent(VacancyOrderDetailsActivity.this, ShowPicture.class);
                    intent.putExtra("imgsrc", src);
                    startActivity(intent);
                }
            });


            return convertView;
        }

    }

    /**
     * Cell view holder for the read-only bd grid.
     */
    class ViewHolderBDDisplay {

        ImageView icon;
        ImageView dele;
        RelativeLayout addview;

    }

    /**
     * Read-only jcd grid for role 1, built the same way as MyAdapterbdDisplay over
     * imgsListjcdDisplay.
     */
    class MyAdapterJcdDisplay extends BaseAdapter {
        private LayoutInflater inflater; //得到一个LayoutInfalter对象用来导入布局
        private boolean isShowDelete;//标记变量
        private int clickItemIndex = -1;//提供一个标记，用来识别点击的是哪个
        private Context context;
        private List icons;

        private View deleteView;//被点击的item视图
        private ImageView img;

        public MyAdapterJcdDisplay(Context context, List icons) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.icons = icons;
        }

        //需要一个方法设置标记变量的值
        protected void setShowDelete(boolean isShowDelete) {
            this.isShowDelete = isShowDelete;
            this.notifyDataSetChanged();//更新适配器
        }

        //用于返回标记变量
        protected boolean getShowDelete() {
            return isShowDelete;
        }

        //设置改变clickItemIndex的值的方法
        protected void setClickItemIndex(int postion) {
            this.clickItemIndex = postion;
        }

        @Override
        public int getCount() {
            if (icons.size() <= 6) {
                return icons.size();
            } else {
                return 6;

            }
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
            ViewHolderJcdDisplay viewHolder;
            if (convertView == null) {
                //获得item布局
                convertView = inflater.inflate(R.layout.activity_qun_gridview2, null);

                //实例化一个ViewHolder对象
                viewHolder = new ViewHolderJcdDisplay();
                //获得item布局下的各控件对象
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.qun_ziyuan_img_src);
                viewHolder.dele = (ImageView) convertView.findViewById(R.id.qun_ziyuan_imv_dele);
                viewHolder.addview = (RelativeLayout) convertView.findViewById(R.id.qun_ziyuan_activity_add_pic);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolderJcdDisplay) convertView.getTag();
            }


            Map<String, String> str = (Map<String, String>) icons.get(position);

            // As in the bd display adapter, the host prefix is needed both for loading and for the
            // viewer intent.
            final String src = "http://m.2.logistics.example" + str.get("src");
            Picasso.with(VacancyOrderDetailsActivity.this).load(src).into(viewHolder.icon, new com.squareup.picasso.Callback() {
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
                    Intent intent = new Intent(VacancyOrderDetailsActivity.this, ShowPicture.class);
                    intent.putExtra("imgsrc", src);
                    startActivity(intent);
                }
            });


            return convertView;
        }

    }

    /**
     * Cell view holder for the read-only jcd grid.
     */
    class ViewHolderJcdDisplay {

        ImageView icon;
        ImageView dele;
        RelativeLayout addview;

    }

    /**
     * Editable bd grid. It matches MyAdapterJcd except that its add tile opens the picker with
     * phoneTag 3 and its delete buttons edit imgsListbd and mapsBd.
     */
    class MyAdapterBd extends BaseAdapter {
        private LayoutInflater inflater; //得到一个LayoutInfalter对象用来导入布局
        private boolean isShowDelete;//标记变量
        private int clickItemIndex = -1;//提供一个标记，用来识别点击的是哪个
        private Context context;
        private List icons;

        private View deleteView;//被点击的item视图
        private ImageView img;

        public MyAdapterBd(Context context, List icons) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.icons = icons;
        }

        //需要一个方法设置标记变量的值
        protected void setShowDelete(boolean isShowDelete) {
            this.isShowDelete = isShowDelete;
            this.notifyDataSetChanged();//更新适配器
        }

        //用于返回标记变量
        protected boolean getShowDelete() {
            return isShowDelete;
        }

        //设置改变clickItemIndex的值的方法
        protected void setClickItemIndex(int postion) {
            this.clickItemIndex = postion;
        }

        @Override
        public int getCount() {
            if (icons.size() <= 6) {
                return icons.size();
            } else {
                return 6;

            }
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
            ViewHolderBd viewHolder;
            if (convertView == null) {
                //获得item布局
                convertView = inflater.inflate(R.layout.activity_qun_gridview2, null);

                //实例化一个ViewHolder对象
                viewHolder = new ViewHolderBd();
                //获得item布局下的各控件对象
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.qun_ziyuan_img_src);
                viewHolder.dele = (ImageView) convertView.findViewById(R.id.qun_ziyuan_imv_dele);
                viewHolder.addview = (RelativeLayout) convertView.findViewById(R.id.qun_ziyuan_activity_add_pic);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolderBd) convertView.getTag();
            }


            final Map<String, String> str = (Map<String, String>) icons.get(position);
            if (str.containsKey("path")) {
                final String path = str.get("path");
                if (path.equals("addflag")) {
                    viewHolder.icon.setVisibility(View.GONE);
                    viewHolder.dele.setVisibility(View.GONE);
                    viewHolder.addview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // phoneTag 3 directs onActivityResult to insert the picked images into
                            // imgsListbd.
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
                                // Rebinding through message 100 refreshes the positions that the
                                // remaining delete listeners capture.
                                imgsListbd.remove(position);
                                mapsBd.remove(position);
                                mHandlerBd.sendEmptyMessage(100);
                            }
                        });
                    }
                }
            } else if (str.containsKey("src")) {
                // Relative server src, so the host prefix is added before loading.
                final String src = "http://m.2.logistics.example" + str.get("src");
                Picasso.with(VacancyOrderDetailsActivity.this).load(src).into(viewHolder.icon, new com.squareup.picasso.Callback() {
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

    /**
     * Cell view holder for the editable bd grid.
     */
    class ViewHolderBd {

        ImageView icon;
        ImageView dele;
        RelativeLayout addview;

    }

    //提交保单
    private void sendPhoneBd() {
        // Gathers the bd imgpack exactly as sendPhoneJcd does for jcd, over imgsListbd and listBd.
        // It submits with key bar and re-enables the bd button through Handleris message 101.
        final Map<String, String> params = new HashMap<>();
        progressDialog = new ProgressDialog(VacancyOrderDetailsActivity.this);
        progressDialog.setMessage("上传图片中，请稍候！");
        progressDialog.show();
        listBd.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The last index is the add tile and is excluded.
                for (int j = 0; j < imgsListbd.size() - 1; j++) {
                    if (!imgsListbd.get(j).get("md5").equals("")) {
                        listBd.add(imgsListbd.get(j));
                            // Immediate submit when the last real entry already has an md5.
                            if (imgsListbd.size() - 2 == j) {
                                params.put("imgpack", "" + new JSONArray(listBd));
                                params.put("key", "bar");
                                progressDialog.cancel();
                                Handleris.sendEmptyMessage(101);
                                send(params);
                            }

                    } else {
                        String str = imgsListbd.get(j).get("path");
                        MyUtils.getPicUrlJson(VacancyOrderDetailsActivity.this, str, j, new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // Upload errors cancel the progress dialog and re-enable the bd
                                // button.
                                progressDialog.cancel();
                                tvSubmitBd.setEnabled(true);
                                MyUtils.titleToast(VacancyOrderDetailsActivity.this, "图片上传异常");
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    JSONObject data = new JSONObject(response).optJSONObject("data");
                                    if (data == null) {
                                        MyUtils.titleToast(VacancyOrderDetailsActivity.this, "图片上传异常");
                                        progressDialog.cancel();
                                        tvSubmitBd.setEnabled(true);
                                        return;
                                    }
                                    Map<String, String> mapss = new HashMap<>();
                                    mapss.put("src", data.optString("src"));
                                    mapss.put("name", data.optString("name"));
                                    mapss.put("md5", data.optString("md5"));
                                    listBd.add(mapss);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Submits once listBd has one entry per real image.
                                if (listBd.size() == imgsListbd.size() - 1) {
                                    System.out.println("图片上传执行完毕");
                                    params.put("imgpack", "" + new JSONArray(listBd));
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

    /**
     * Uploads the single contract image from a worker thread. On success it wraps the returned
     * src, name and md5 in a one-element imgpack and saves it through send with key contract; on
     * failure it cancels the progress dialog and re-enables tvSubmitHt. The caller must have
     * created progressDialog first.
     */
    private void sendPhone(String path) {

        final Map<String, String> params = new HashMap<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                MyUtils.getPicUrlJson(VacancyOrderDetailsActivity.this, path, 0, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        progressDialog.cancel();
                        tvSubmitHt.setEnabled(true);
                        MyUtils.titleToast(VacancyOrderDetailsActivity.this, "图片上传异常");
                    }

                    @Override
                    @RequiresApi(api = 19)
                    public void onResponse(String response, int id) {
                        try {
                            // A reply with no data object is treated as a failed upload.
                            JSONObject data = new JSONObject(response).optJSONObject("data");
                            if (data == null) {
                                progressDialog.cancel();
                                tvSubmitHt.setEnabled(true);
                                MyUtils.titleToast(VacancyOrderDetailsActivity.this, "图片上传异常");
                                return;
                            }
                            JSONArray array = new JSONArray();

                            JSONObject object = new JSONObject();
                            object.put("src", data.optString("src"));
                            object.put("name", data.optString("name"));
                            object.put("md5", data.optString("md5"));
                            // Index array.length() on an empty array appends at position 0,
                            // producing a one-element imgpack.
                            array.put(array.length(), object);
                            params.put("imgpack", "" + array);
                            params.put("key", "contract");
                            send(params);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).start();

    }

    /**
     * Saves an imgpack for this order. It adds random, tid "2" and lid to the caller's map and
     * posts it with the ticket in the query. It cancels progressDialog and re-enables tvSubmitHt
     * before sending, so progressDialog must already exist. On ecode 0 it toasts and reloads,
     * which switches the matching label to 修改.
     */
    private void send(Map<String, String> params) {
        progressDialog.cancel();
        tvSubmitHt.setEnabled(true);
        String ticket;
        try {
            ticket = MyUtils.getTicket(VacancyOrderDetailsActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        String url = "http://m.2.logistics.example/default/mine/expdatum.json?do=save&ticket=" + ticket;
        Random random = new SecureRandom();
        int i = random.nextInt();

        // The random value is added here, so callers only supply imgpack and key.
        params.put("random", "" + i);
        params.put("tid", "2");
        params.put("lid", oid);
        MyUtils.jSON(VacancyOrderDetailsActivity.this, true, params, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                System.out.println("上传成功-->" + response);
                try {
                    // Only ecode 0 counts as success; other codes and parse errors leave the
                    // screen as it is.
                    if (new JSONObject(response).optInt("ecode") == 0) {
                        Toast.makeText(VacancyOrderDetailsActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                        getdata();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    //运输完成、交车完成
    private void showWc(String title, final String lid, final int tag) {
        // Confirmation before a status change. The listener registered through setOnClickCancel
        // sends the request: tag 1 goes to TransportCompletion and any other tag to
        // CompleteCompletion. The listener registered through setOnClickDetermine only logs.
        final DialogButton dialogButton = new DialogButton(VacancyOrderDetailsActivity.this, "温馨提示", title, "取消", "确定");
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

    //运输完成
    private void TransportCompletion(String oid) {
        // Marks the transport finished with a signed GET. The map passed to getMd5 holds ticket,
        // random, oid and tid, the same values carried in the query. On ecode 0 it broadcasts to
        // the list screens so they reload and then reloads this order; otherwise it toasts the
        // server's etext.
        String ticket;
        try {
            ticket = MyUtils.getTicket(VacancyOrderDetailsActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new SecureRandom();
        int i = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("ticket", ticket);
        map.put("random", i + "");
        map.put("oid", oid);
        map.put("tid", "2");
        String url = "http://m.2.logistics.example/default/mine/carry.json?do=transport_finish&tid=2&oid=" + oid + "&ticket=" + ticket + "&random=" + i + "&sign=" + MyUtils.getMd5(map);
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            if (new JSONObject(response).optInt("ecode") == 0) {
                                // Each broadcast targets a receiver by action name, so these
                                // strings must match the actions those screens register.
                                Intent intent1 = new Intent("ReleaseVacancyAllFragment");
                                sendBroadcast(intent1);
                                Intent intent2 = new Intent("ReleaseVacancyTransportationFragment");
                                sendBroadcast(intent2);
                                Intent intent4 = new Intent("ReleaseVacancyPendingVehicleFragment");
                                sendBroadcast(intent4);
                                Intent detailsintent = new Intent("ReleaseVacancyOrderActivity");
                                sendBroadcast(detailsintent);
                                getdata();
                            } else {
                                Toast.makeText(VacancyOrderDetailsActivity.this, new JSONObject(response).optString("etext"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    //交车完成
    private void CompleteCompletion(String oid) {
        // Uses the same signed GET pattern as TransportCompletion for the hand_finish action. On
        // success it notifies a different set of list screens and then reloads this order.
        String ticket;
        try {
            ticket = MyUtils.getTicket(VacancyOrderDetailsActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new SecureRandom();
        int i = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("ticket", ticket);
        map.put("random", i + "");
        map.put("oid", oid);
        map.put("tid", "2");
        // oid, ticket and random in the query must match the map given to getMd5, or the sign will
        // not correspond to the sent values.
        String url = "http://m.2.logistics.example/default/mine/carry.json?do=hand_finish?do=act&tid=2&oid=" + oid + "&ticket=" + ticket + "&random=" + i + "&sign=" + MyUtils.getMd5(map);
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            if (new JSONObject(response).optInt("ecode") == 0) {
                                Intent intent1 = new Intent("ReleaseVacancyAllFragment");
                                sendBroadcast(intent1);
                                Intent intent2 = new Intent("ReleaseVacancyTransportationFragment");
                                sendBroadcast(intent2);
                                Intent intent4 = new Intent("ReleaseVacancyCrosstownFragment");
                                sendBroadcast(intent4);
                                Intent detailsintent = new Intent("ReleaseVacancyOrderActivity");
                                sendBroadcast(detailsintent);
                                getdata();
                            } else {
                                Toast.makeText(VacancyOrderDetailsActivity.this, new JSONObject(response).optString("etext"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    //提车完成
    //弹出框
    private void showDialog(String value1, String value2, final String fid) {
        // Confirmation for the pick-up step; value1 and value2 are passed through to DialogButton1
        // as its content lines. The listener registered through setOnClickCancel calls getTiche
        // with fid and closes the dialog; the other listener only closes it.
        final DialogButton1 dialog = new DialogButton1(VacancyOrderDetailsActivity.this, "您确定以下车辆已经提车完成吗?", value1, value2, "取消", "确定");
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
     * Records pick-up for order fid with a signed GET over ticket, random and oid. On ecode 0 it
     * notifies the all, pick and start-shipment list screens and reloads; otherwise it toasts
     * etext.
     */
    private void getTiche(String fid) {
        String ticket;
        try {
            ticket = MyUtils.getTicket(VacancyOrderDetailsActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new SecureRandom();
        int i = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("ticket", ticket);
        map.put("random", i + "");
        map.put("oid", fid);
        String url = "http://m.2.logistics.example/default/mine/free.json?do=save_extracted?do=act&oid=" + fid + "&ticket=" + ticket + "&random=" + i + "&sign=" + MyUtils.getMd5(map);
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            if (new JSONObject(response).optInt("ecode") == 0) {
                                Intent intent = new Intent("ReleaseVacancyAllFragment");
                                sendBroadcast(intent);
                                Intent intent2 = new Intent("ReleaseVacancyPickFragment");
                                sendBroadcast(intent2);
                                Intent intent3 = new Intent("ReleaseVacancyStartShipmentFragment");
                                sendBroadcast(intent3);
                                Intent detailsintent = new Intent("ReleaseVacancyOrderActivity");
                                sendBroadcast(detailsintent);
                                getdata();
                            } else {
                                Toast.makeText(VacancyOrderDetailsActivity.this, new JSONObject(response).optString("etext"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Loads the current driver record for lid and opens the edit form with it. Network failures
     * are ignored, so the form simply does not open.
     */
    private void getInitCysj(String lid) {
        String ticket;
        try {
            ticket = MyUtils.getTicket(VacancyOrderDetailsActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new SecureRandom();
        int i = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("ticket", ticket);
        map.put("random", i + "");
        map.put("oid", lid);
        String url = "http://m.2.logistics.example/default/mine/free.json?do=atv?do=act&oid=" + lid + "&ticket=" + ticket + "&random=" + i + "&sign=" + MyUtils.getMd5(map);
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new StringCallback() {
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
     * Builds the driver form from the response's data object, pre-filling phone, name and both
     * plates. On submit it checks name, phone, plate1 and plate2 in that order, and the first
     * empty field stops with a toast. Valid input goes to getAddCysj together with lid.
     */
    private void showCysj(String response, final String lid) {
        dialogCysj = new Dialog(VacancyOrderDetailsActivity.this, R.style.PopupWindowBootoom);
        View inflate = (LayoutInflater.from(VacancyOrderDetailsActivity.this).inflate(R.layout.dialog_add_sj_data, null));
        TextView tvType = (TextView) inflate.findViewById(R.id.tv_type);
        final EditText etPhone = (EditText) inflate.findViewById(R.id.et_phone);
        final EditText etName = (EditText) inflate.findViewById(R.id.et_name);
        final EditText etCth = (EditText) inflate.findViewById(R.id.et_cth);//车牌号
        final EditText etGch = (EditText) inflate.findViewById(R.id.et_gch);//挂车号
        TextView tvAdd = (TextView) inflate.findViewById(R.id.tv_add);
        try {
            // tcar "1" and "2" get their vehicle labels; every other value, including a missing
            // field, shows 代驾.
            String tcar = new JSONObject(response).optJSONObject("data").optString("tcar");//司机类型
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
                if (etName.getText().toString().trim().equals("")) {
                    Toast.makeText(VacancyOrderDetailsActivity.this, "请输入承运司机姓名", Toast.LENGTH_SHORT).show();
                } else if (etPhone.getText().toString().trim().equals("")) {
                    Toast.makeText(VacancyOrderDetailsActivity.this, "请输入承运司机电话", Toast.LENGTH_SHORT).show();
                } else if (etCth.getText().toString().trim().equals("")) {
                    Toast.makeText(VacancyOrderDetailsActivity.this, "请输入车牌号", Toast.LENGTH_SHORT).show();
                } else if (etGch.getText().toString().trim().equals("")) {
                    Toast.makeText(VacancyOrderDetailsActivity.this, "请输入车牌号", Toast.LENGTH_SHORT).show();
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
        dialogWindow.setGravity(Gravity.BOTTOM);  //此处可以设置dialog显示的位置
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();  //获取对话框当前的参数值
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;   //宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;    //高度
        dialogWindow.setAttributes(lp);
        dialogCysj.show();


    }

    //提交修改承运司机
    private void getAddCysj(Map<String, String> params) {
        // Posts the driver fields with a fresh random and the ticket in the query. On ecode 0 it
        // broadcasts to three list screens and the order list, reloads this order and then closes
        // dialogCysj; otherwise it toasts etext and leaves the form open.
        String ticket;
        try {
            ticket = MyUtils.getTicket(VacancyOrderDetailsActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        String url = "http://m.2.logistics.example/default/mine/free.json?do=save_courier&ticket=" + ticket;
        Random random = new SecureRandom();
        int i = random.nextInt();
        params.put("random", "" + i);

        MyUtils.jSON(VacancyOrderDetailsActivity.this, true, params, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    if (new JSONObject(response).optInt("ecode") == 0) {
                        Toast.makeText(VacancyOrderDetailsActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                        Intent intent1 = new Intent("ReleaseVacancyAllFragment");
                        sendBroadcast(intent1);
                        Intent intent2 = new Intent("ReleaseVacancyStartShipmentFragment");
                        sendBroadcast(intent2);
                        Intent intent3 = new Intent("ReleaseVacancyTransportationFragment");
                        sendBroadcast(intent3);
                        Intent detailsintent = new Intent("ReleaseVacancyOrderActivity");
                        sendBroadcast(detailsintent);
                        getdata();
                        dialogCysj.dismiss();
                    } else {
                        Toast.makeText(VacancyOrderDetailsActivity.this, new JSONObject(response).optString("etext"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //签收
    private void Sign(String lid) {
        // Posts a tid "402" request for lid and opens PayActivity with the returned data.oid.
        // getJSONObject throws when data is missing, which lands in the catch and shows 签收失败;
        // optInt turns a missing oid into 0.
        String ticket;
        try {
            ticket = MyUtils.getTicket(VacancyOrderDetailsActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        String url = "http://m.2.logistics.example/default/odr/order.json?do=add&ticket=" + ticket;
        Random random = new SecureRandom();
        int i = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("random", i + "");
        map.put("tid", "402");
        map.put("lid", lid);

        MyUtils.jSON(VacancyOrderDetailsActivity.this, true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Only transport failures reach here; a server-side rejection arrives through
                // onResponse instead.
                Toast.makeText(VacancyOrderDetailsActivity.this, "签收失败，请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                System.out.println("接受报价-->" + response);
                try {
                    Intent intent = new Intent(VacancyOrderDetailsActivity.this, PayActivity.class);
                    intent.putExtra("oid", new JSONObject(response).getJSONObject("data").optInt("oid") + "");
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(VacancyOrderDetailsActivity.this, "签收失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    //指派订单
    private void assignOrder() {
        // Requests a share id for this order with a signed GET over ticket, random and oid. On
        // ecode 0 it opens MyUtils.showShare with the returned eid; otherwise it toasts etext.
        String ticket;
        try {
            ticket = MyUtils.getTicket(VacancyOrderDetailsActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new SecureRandom();
        int i = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("ticket", ticket);
        map.put("random", i + "");
        map.put("oid", oid);
        String url = "http://m.2.logistics.example/default/mine/carry.json?do=share&oid=" + oid + "&ticket=" + ticket + "&random=" + i + "&sign=" + MyUtils.getMd5(map);
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        System.out.println("指派订单" + response);

                        try {
                            if (new JSONObject(response).optInt("ecode") == 0) {
                                // optInt yields 0 when eid is absent, and that 0 is passed on to
                                // the share call.
                                int eid = new JSONObject(response).optJSONObject("data").optInt("eid");
                                //分享
                                MyUtils.showShare(VacancyOrderDetailsActivity.this, 7, eid);
                            } else {
                                Toast.makeText(VacancyOrderDetailsActivity.this, new JSONObject(response).optString("etext"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Reloads the order whenever a broadcast arrives. setListener registers it only for the
     * "VacancyOrderDetailsActivity" action, and onDestroy unregisters it.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            getdata();
        }
    }

}
