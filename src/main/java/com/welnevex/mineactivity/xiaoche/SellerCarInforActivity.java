/*
 * Android screen where a seller fills in and uploads three sections of delivery data for one
 * order: the handover person (name, phone, address), certificate scans, and courier details with
 * courier-slip scans. loadViewLayout reads the order ids from the intent and seeds both image
 * lists with an "addflag" add-tile. If an id is present, it calls initData, whose response json()
 * uses to fill the fields and lock finished sections. send() uploads local images one by one and
 * then calls sends(), which posts a single section. The two grid adapters share the image lists
 * with the activity and redraw only through mHandler messages 100 and 101.
 */
package com.welnevex.mineactivity.xiaoche;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevex.GalleryActivity;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.mineactivity.attentionactivity.CarDealersInfoActivity;
import com.welnevex.utils.MyUtils;
import com.welnevex.view.MyGridView;
import com.squareup.picasso.Picasso;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yongchun.library.view.ImageSelectorActivity;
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
 * Implements OnClickListener itself, so one onClick switch on the view id serves every button. The
 * overrides loadViewLayout, setListener, processLogic and setMainUI fill BaseActivity's hooks.
 */
public class SellerCarInforActivity extends BaseActivity implements View.OnClickListener{
    private ImageView back;
    private TextView contact_seller;
    private LinearLayout activity;
    // 下单人姓名
    private TextView xiadan_name;
    // 联系下单人
    private ImageView xiadan_img;
    // 提交信息
    private Button submit_hander;
    // 交车人姓名
    private EditText hander_name;
    // 交车人手机号码
    private EditText hander_phone;
    // 交车人地址
    private EditText jiaoche_addr;
    // 联系交车人
    private ImageView hander_contact;
    // 上传合格证扫描件
    private Button hegezheng;
    // 快递公司
    private EditText kuaidi_name;
    // 快递信息
    private EditText kuaidi_no;
    // 上传快递信息
    private Button kuaidi_infor;
    private MyGridView gridView;
    private MyAdapter myadapter;
    /**
     * Backing list of the certificate grid. An entry is a one-key map {"path": local file} picked
     * from the gallery, the one-key "addflag" map that draws the add tile, or a three-key map
     * {"src","name","md5"} describing an image already on the server. The adapters tell these
     * apart by map size.
     */
    private List<Map<String, String>> imgslist_hgz = new ArrayList<>();
    // 保存合格证扫描件资料的集合
    private List<Map<String, String>> lists_hgz;
    // 保存快递单扫描件资料的集合
    private List<Map<String, String>> lists_kd;
    // 显示合格证扫描件的GridView
    private MyGridView hegezheng_gridView;
    // 显示快递单扫描件的集合
    private List<Map<String, String>> imgslist_kd = new ArrayList<>();
    // 显示合格证扫描件的适配器
    private HegezhengAdapter hegezhengAdapter;
    // 获取快递员和合格证扫描件资料的tid
    private String tid;
    /**
     * Order id, sent to the server as "lid". An "lid" extra overrides the "oid" extra when both
     * are present.
     */
    private String oid;
    /**
     * Progress dialog shared by send() and sends(). send() creates a fresh one on each call, and
     * sends() creates one only if none exists yet.
     */
    private ProgressDialog dialog;
    private String cert_stat;
    private String kuaidi_stat;
    /**
     * Bit mask of the sections posted while this screen is open: 1 handover, 2 certificate, 4
     * courier. sends() sets the bit while building the request, before the server answers. Once it
     * reaches 7, a save response closes the screen instead of reloading.
     */
    private int subnum = 0;
    // 快递信息是否认证
    private Boolean kuaidi_flag = false;
    // 合格证扫描件是否认证
    private Boolean hegezheng_flag = false;
    // 进入相册的标志
    private int flag = 0;
    // 下单人的用户id，用来打开下单人的页面
    private String uid;
    /**
     * Number of real certificate images (placeholder excluded) that must be in lists_hgz before
     * sends(2) posts. For example, [local, server, addflag] gives 3 - 1 = 2.
     */
    private int  hgznum = 0;
    /**
     * Courier counterpart of hgznum. It is 0 when only the placeholder is present, so an empty
     * image pack is posted.
     */
    private int  kdnum = 0;
    /**
     * Row holding the orderer's name. Tapping it opens CarDealersInfoActivity for uid.
     */
    private RelativeLayout xiadan_name_line;
    // 对方的电话号码
    private String duifang_phone;
    /**
     * Each message builds a new adapter over the current list rather than only notifying. Code
     * inside getView that edits a list posts a message here, so the rebuild runs after the current
     * layout pass instead of during it.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 显示快递单扫描件
                case 100:
                    myadapter = new MyAdapter(SellerCarInforActivity.this, imgslist_kd);
                    gridView.setAdapter(myadapter);
                    myadapter.notifyDataSetChanged();
                    break;
                // 显示合格证扫描件
                case 101:
                    hegezhengAdapter = new HegezhengAdapter(SellerCarInforActivity.this, imgslist_hgz);
                    hegezheng_gridView.setAdapter(hegezhengAdapter);
                    hegezhengAdapter.notifyDataSetChanged();
                    break;
            }
        };
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        // The "lid" extra, when present, replaces the "oid" value just read.
        setContentView(R.layout.activity_upload_seller);
        Intent intent = getIntent();
        oid = intent.getStringExtra("oid");
        tid = intent.getStringExtra("tid");
        if (intent.hasExtra("lid")){
            oid = intent.getStringExtra("lid");
        }
        // Both upload lists must exist before any click can reach send().
        lists_hgz = new ArrayList<>();

        lists_kd = new ArrayList<>();
        findViewById();
        // Content stays hidden until json() parses a response with a "data" object. Without an
        // order id the screen remains hidden.
        this.activity.setVisibility(View.GONE);
        // 初始化显示用的图片
        initImage();
        // The literal text "null" is treated like a missing id, so no request is made.
        if (!TextUtils.isEmpty(oid) && !"null".equals(oid)){
            // 请求网络数据
            initData();
        }
    }

    private void findViewById() {
        activity = (LinearLayout) findViewById(R.id.upload_seller_ty_activity);
        back = (ImageView) findViewById(R.id.upload_seller_ty_back);
        this.contact_seller = (TextView) findViewById(R.id.upload_seller_contact_seller);
        xiadan_name = (TextView) findViewById(R.id.upload_seller_xiadan_name);
        xiadan_img = (ImageView) findViewById(R.id.upload_seller_xiadan_img);
        submit_hander = (Button) findViewById(R.id.upload_seller_submit_hander);
        hander_name = (EditText) findViewById(R.id.upload_seller_hander_name);
        hander_phone = (EditText) findViewById(R.id.upload_seller_hander_phone);
        hander_contact = (ImageView) findViewById(R.id.upload_seller_hander_contact);
        jiaoche_addr = (EditText) findViewById(R.id.upload_seller_jiaoche_addr);
        hegezheng = (Button) findViewById(R.id.upload_seller_hegezheng);
        kuaidi_name = (EditText) findViewById(R.id.upload_seller_kuaidi_name);
        kuaidi_no = (EditText) findViewById(R.id.upload_seller_kuaidi_no);
        kuaidi_infor = (Button) findViewById(R.id.upload_seller_kuaidi_infor);
        gridView = (MyGridView) findViewById(R.id.qun_ziyuan_gridview);
        hegezheng_gridView = (MyGridView) findViewById(R.id.upload_sell_hegezheng_gridview);
        xiadan_name_line = (RelativeLayout)findViewById(R.id.upload_seller_xiadan_name_line);
    }
    /**
     * A single map instance serves as the add tile in both lists. Both messages are posted so that
     * each grid shows its add tile before any data arrives.
     */
    private void initImage() {
        Map<String, String> viewmap = new HashMap<>();
        viewmap.put("path", "addflag");
        imgslist_kd.add(viewmap);
        imgslist_hgz.add(viewmap);
        mHandler.sendEmptyMessage(100);
        mHandler.sendEmptyMessage(101);
    }

    @Override
    protected void setListener() {
        // Every clickable view routes to onClick, which dispatches on the view id.
        back.setOnClickListener(this);
        xiadan_img.setOnClickListener(this);
        submit_hander.setOnClickListener(this);
        hander_contact.setOnClickListener(this);
        hegezheng.setOnClickListener(this);
        kuaidi_infor.setOnClickListener(this);
        xiadan_name_line.setOnClickListener(this);
        contact_seller.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setMainUI() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // 返回按钮
            case R.id.upload_seller_ty_back:
                // Closes the screen without setting a result.
                finish();
                break;
            // 联系卖家
            case R.id.upload_seller_contact_seller:
                callPhone();
                break;
            // Opens the orderer's profile with the uid parsed by json(), with tid and lid fixed to
            // "0". Before data loads, uid is null.
            case R.id.upload_seller_xiadan_name_line:
                    Intent intent2 = new Intent(SellerCarInforActivity.this,CarDealersInfoActivity.class);
                    intent2.putExtra("uid",uid);
                    intent2.putExtra("tid","0");
                    intent2.putExtra("lid","0");
                    startActivity(intent2);
                break;
            // 提交交车人信息
            case R.id.upload_seller_submit_hander:
                // 点击之后按钮不可点击
                submit_hander.setClickable(false);
                // The handover section has no images, so it skips send() and goes straight to
                // validation and posting in sends(1).
                sends(1);
                break;
            // 联系交车人
            case R.id.upload_seller_hander_contact:
                //判断权限  联系人
                AndPermission.with(SellerCarInforActivity.this)
                        .requestCode(100)
                        .permission(Permission.CONTACTS)
                        .callback(new PermissionListener() {
                            // With contacts permission granted, opens the system contact picker.
                            // The chosen contact returns to onActivityResult under request code 8.
                            @Override
                            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                Intent intentpeople = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                                startActivityForResult(intentpeople,8);
                            }
                            // Only when the request is this one (code 100) and the user has
                            // permanently denied it does the settings dialog open. Any other
                            // denial does nothing.
                            @Override
                            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                if (requestCode == 100 && AndPermission.hasAlwaysDeniedPermission(SellerCarInforActivity.this, deniedPermissions)) {
                                    AndPermission.defaultSettingDialog(SellerCarInforActivity.this, 400).show();
                                }
                            }
                        }).start();
                break;
            // 上传合格证
            case R.id.upload_seller_hegezheng:
                // 不可点击
                hegezheng.setClickable(false);
                // 上传
                send(2);
                // The button was made unclickable before send(2), and it is re-enabled on
                // validation failure, upload error or the save response.
                break;
            // 上传快递信息
            case R.id.upload_seller_kuaidi_infor:
                // 点击之后不可点击
                kuaidi_infor.setClickable(false);
                // 上传
                send(3);
                break;
        }
    }

    //上传图片到静态文件服务器
    private void send(int num){
        // For num 2 (certificate) or num 3 (courier), collects a server descriptor for every real
        // image in the matching grid list. Three-key entries are already on the server and are
        // copied as they are. The placeholder is skipped and taken off the expected count. Local
        // paths are uploaded through MyUtils.getPicUrlJson, and each response appends one
        // descriptor. sends() fires when the collected count equals the expected count, either in
        // the callback that completes it or right after the loop.
        dialog = new ProgressDialog(this);
        dialog.setMessage("正在上传资料，请稍后。。。");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        if (num == 2){
            lists_hgz.clear();
            // A size of 1 means only the add tile is present, so there is nothing to upload. The
            // dialog is closed and the button re-enabled.
            if (imgslist_hgz == null || imgslist_hgz.size() == 1){
                MyUtils.titleToast(this,"合格证扫描件为空，请添加合格证扫描件。。。");
                dialog.dismiss();
                hegezheng.setClickable(true);
            }else {
                // Starts from the full size and subtracts the placeholder below. For example,
                // [local A, local B, addflag] gives 3, then 2. Two uploads start, and the second
                // response makes lists_hgz size 2, which triggers sends(2).
                hgznum = imgslist_hgz.size();
                for (int i = 0; i < imgslist_hgz.size(); i++) {
                    // Three keys means a descriptor received from the server in json(). It needs
                    // no upload.
                    if (imgslist_hgz.get(i).size() == 3){
                        lists_hgz.add(imgslist_hgz.get(i));
                    }else {
                        String str = imgslist_hgz.get(i).get("path");
                        if (str.equals("addflag")){
                            hgznum--;
                            continue;
                        }
                        // The list index is passed as the request id. Responses can arrive in any
                        // order, so descriptors are appended in arrival order, not grid order.
                        MyUtils.getPicUrlJson(this, str, i, new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                dialog.dismiss();
                                hegezheng.setClickable(true);
                                MyUtils.titleToast(SellerCarInforActivity.this,"合格证扫描件上传失败，请重试。。。");
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    JSONObject jsonObject1 = new JSONObject(response);
                                    JSONObject data = jsonObject1.optJSONObject("data");
                                    Map<String,String> map = new HashMap<>();
                                    map.put("src",data.optString("src"));
                                    map.put("name",data.optString("name"));
                                    map.put("md5",data.optString("md5"));
                                    lists_hgz.add(map);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Only the response that brings the collected count up to hgznum
                                // posts the section.
                                if (lists_hgz.size() == hgznum) {
                                    sends(2);
                                }
                            }
                        });
                    }

                }
                // Covers the case where no upload was started, so no callback will fire. For
                // example, three server images plus the add tile give hgznum 3 and lists_hgz size
                // 3, and sends(2) runs at once.
                if (lists_hgz.size() == hgznum) {
                    sends(2);
                }
            }
        }else if (num == 3){
            lists_kd.clear();
            // The courier company and the tracking number are required. Slip images are optional.
            String kd_name = kuaidi_name.getText().toString().trim();
            String kd_no = kuaidi_no.getText().toString().trim();
            if (TextUtils.isEmpty(kd_name)){
                MyUtils.titleToast(this,"快递公司不能为空，请输入快递公司名称。。。");
                dialog.dismiss();
                kuaidi_infor.setClickable(true);
            }else if (TextUtils.isEmpty(kd_no)){
                MyUtils.titleToast(this,"快递单号不能为空，请输入有效快递单号。。。");
                dialog.dismiss();
                kuaidi_infor.setClickable(true);
            }else {
                // With only the add tile present, the courier data is posted with an empty image
                // pack, and the upload loop is skipped.
                if (imgslist_kd == null || imgslist_kd.size() == 1){
                    kdnum = 0;
                    sends(3);
                    return;
                }
                // Same counting as the certificate branch. kdnum ends as the number of real
                // images, and sends(3) runs from the last callback or right after the loop.
                kdnum = imgslist_kd.size();
                for (int i = 0; i < imgslist_kd.size(); i++) {
                    if (imgslist_kd.get(i).size() == 3){
                        lists_kd.add(imgslist_kd.get(i));
                    }else {
                        String str = imgslist_kd.get(i).get("path");
                        if (str.equals("addflag")){
                            kdnum--;
                            continue;
                        }
                        MyUtils.getPicUrlJson(this, str, i, new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                dialog.dismiss();
                                kuaidi_infor.setClickable(true);
                                MyUtils.titleToast(SellerCarInforActivity.this,"快递单扫描件上传失败，请重试。。。");
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    JSONObject jsonObject1 = new JSONObject(response);
                                    JSONObject data = jsonObject1.optJSONObject("data");
                                    Map<String,String> map = new HashMap<>();
                                    map.put("src",data.optString("src"));
                                    map.put("name",data.optString("name"));
                                    map.put("md5",data.optString("md5"));
                                    lists_kd.add(map);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Only the response that brings the collected count up to kdnum
                                // posts the section.
                                if (lists_kd.size() == kdnum) {
                                    sends(3);
                                }
                            }
                        });
                    }

                }
                // Covers the case where every entry was already a server descriptor, so no upload
                // callback will fire.
                if (lists_kd.size() == kdnum) {
                    sends(3);
                }
            }

        }
    }
    /**
     * Builds the form for one section and posts it to the save endpoint. num 1 sends key "fet"
     * with the user and address, num 2 sends "cert" with imgpack, and num 3 sends "logi" with
     * lcom, lkey and imgpack. Every form also carries tid, lid and a random value. A validation
     * failure closes the dialog, re-enables the section's button and returns without posting.
     */
    private void sends(int num){
        // A dialog is created here only when no earlier dialog exists. Once send() has run, the
        // existing dialog object is reused as it is.
        if (dialog == null){
            dialog = new ProgressDialog(this);
            dialog.setMessage("正在上传资料，请稍后。。。");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
        Map<String, String> map = new HashMap<>();
        if (num == 1){
            String jc_name = hander_name.getText().toString().trim();
            if (TextUtils.isEmpty(jc_name)){
                MyUtils.titleToast(this,"交车人姓名不能为空，请输入交车人姓名。。。");
                dialog.dismiss();
                submit_hander.setClickable(true);
                return;
            }
            String jc_phone = hander_phone.getText().toString().trim();
            int length = jc_phone.length();
            // After trimming, the phone text must be exactly 8 or 11 characters long. For example,
            // an 11-digit mobile number passes, while 10 digits is rejected.
            if (length != 8 && length != 11){
                MyUtils.titleToast(this,"您输入的手机号码不正确，请重新输入。");
                dialog.dismiss();
                submit_hander.setClickable(true);
                return;
            }
            if (TextUtils.isEmpty(jc_phone)){
                MyUtils.titleToast(this,"交车人电话号码不能为空，请输入交车人电话号码。。。");
                dialog.dismiss();
                submit_hander.setClickable(true);
                return;
            }
            String jc_addr = jiaoche_addr.getText().toString().trim();
            if (TextUtils.isEmpty(jc_addr)){
                MyUtils.titleToast(this,"交车不能为空，请输入交车地址。。。");
                dialog.dismiss();
                submit_hander.setClickable(true);
                return;
            }

            // A new random value is sent with every save.
            Random random = new Random();
            int i = random.nextInt();
            map.put("random",i+"");
            map.put("tid",tid);
            map.put("lid",oid);
            map.put("key","fet");
            // Name and phone are joined with one space. json() later splits the stored text at the
            // last space to recover them.
            map.put("user",jc_name+" "+jc_phone);
            map.put("address",jc_addr);
            // The bit is recorded as soon as the form is built, whatever the server later answers.
            subnum |= 1;
        }
        if (num == 2){
            // The form is filled only when every expected descriptor has been collected.
            if (lists_hgz.size() == hgznum){
                Random random = new Random();
                int i = random.nextInt();
                map.put("random",i+"");
                map.put("tid",tid);
                map.put("lid",oid);
                map.put("key","cert");
                // Each descriptor map becomes a JSON object. The whole array is sent as a string
                // field, for example [{"src":…,"name":…,"md5":…}].
                JSONArray jsonArray = new JSONArray(lists_hgz);
                map.put("imgpack",jsonArray+"");
                subnum |= 2;
            }
        }
        if (num == 3){
            // Checked again here because sends(3) is also reached directly from send(3)'s no-image
            // branch and from upload callbacks.
            String kd_name = kuaidi_name.getText().toString().trim();
            if (TextUtils.isEmpty(kd_name)){
                MyUtils.titleToast(this,"快递公司名称不能为空，请输入快递公司名称。。。");
                dialog.dismiss();
                kuaidi_infor.setClickable(true);
                return;
            }
            String kd_no = kuaidi_no.getText().toString().trim();
            if (TextUtils.isEmpty(kd_no)){
                MyUtils.titleToast(this,"快递单号不能为空，请输入快递单号。。。");
                dialog.dismiss();
                kuaidi_infor.setClickable(true);
                return;
            }
            if (lists_kd.size() == kdnum){
                Random random = new Random();
                int i = random.nextInt();
                map.put("random",i+"");
                map.put("tid",tid);
                map.put("lid",oid);
                map.put("key","logi");
                map.put("lcom",kd_name);
                map.put("lkey",kd_no);
                JSONArray jsonArray = new JSONArray(lists_kd);
                map.put("imgpack",jsonArray+"");
                subnum |= 4;
            }
        }

        // The ticket goes in the URL query, while the form fields go in the body through
        // MyUtils.jSON.
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        String url = "http://m.2.carshipping.example/default/mine/bssdatum.json?do=save&ticket="+ticket;
        MyUtils.jSON(this, true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure re-enables all three buttons, since the failing section is not
                // tracked here.
                if (dialog != null){
                    dialog.dismiss();
                }
                MyUtils.titleToast(SellerCarInforActivity.this,"资料上传失败，请重试。。。");
                submit_hander.setClickable(true);
                hegezheng.setClickable(true);
                kuaidi_infor.setClickable(true);
            }
            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    // An ecode of "0" means the save succeeded. Any other value shows the server's
                    // etext message.
                    if (object.optString("ecode").equals("0")){
                        MyUtils.titleToast(SellerCarInforActivity.this,"资料上传成功");
                        if (dialog != null){
                            dialog.dismiss();
                        }
                    }else {
                        String etext = object.optString("etext");
                        Toast.makeText(SellerCarInforActivity.this,etext,Toast.LENGTH_SHORT).show();
                        if (dialog != null){
                            dialog.dismiss();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Result code 100 is set after every save response, successful or not, so the
                // calling screen receives it whenever this one closes.
                setResult(100, getIntent());
                // After all three sections have been posted the screen closes. Otherwise the data
                // is reloaded so that sections the server now marks finished become locked. For
                // example, handover (1) plus certificate (2) gives 3 and a reload, and then
                // courier gives 7 and the screen closes.
                if (subnum == 7){
                    finish();
                }else {
                    initData();
                }
                submit_hander.setClickable(true);
                hegezheng.setClickable(true);
                kuaidi_infor.setClickable(true);
            }
        });
    }
    /**
     * Grid adapter for the courier-slip images. It reads whichever list it was built with, which
     * mHandler always sets to imgslist_kd, while its click handlers edit imgslist_kd directly and
     * post message 100.
     */
    class MyAdapter extends BaseAdapter {
        private int clickItemIndex = -1;
        @SuppressWarnings("rawtypes")
        private List icons;
        private LayoutInflater inflater;
        private boolean isShowDelete;
        private Context context;
        public MyAdapter(Context context, List icons) {
            super();
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.icons = icons;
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

        public int getCount() {
            return icons.size();
        }

        public Object getItem(int position) {
            return icons.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("unchecked")
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Standard recycling: a row is inflated and its child views cached in a ViewHolder
            // only when no old view is offered.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_qun_gridview,
                        null);
                viewHolder = new ViewHolder();
                viewHolder.icon = (ImageView) convertView
                        .findViewById(R.id.qun_ziyuan_img_src);
                viewHolder.dele = (ImageView) convertView
                        .findViewById(R.id.qun_ziyuan_imv_dele);
                viewHolder.addview = (TextView) convertView
                        .findViewById(R.id.qun_ziyuan_activity_add_pic);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Map<String,String> str = (Map<String, String >)icons.get(position);
            // One-key maps are either the add tile or a local picked file. Three-key maps are
            // server images.
            if (str.size() == 1){
                String path = str.get("path");
                if (path.equals("addflag")) {
                    viewHolder.icon.setVisibility(View.GONE);
                    viewHolder.dele.setVisibility(View.GONE);
                    // The add tile reaching position 9 means nine images are already shown. The
                    // tile is removed and the grid rebuilt, which caps the grid at nine images.
                    if (position == 9) {
                        viewHolder.addview.setVisibility(View.GONE);
                        convertView.setVisibility(View.GONE);
                        imgslist_kd.remove(position);
                        mHandler.sendEmptyMessage(100);
                    } else {
                        viewHolder.addview.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the picker for the courier list (flag 2).
                                addPic(2);
                            }
                        });
                    }
                } else {
                    viewHolder.addview.setVisibility(View.GONE);
                    // The local file is decoded through MyUtils.getBitmap with 500 by 500 passed
                    // as the size limits.
                    Bitmap bitmap = MyUtils.getBitmap(path, 500, 500);
                    viewHolder.icon.setImageBitmap(bitmap);
                    viewHolder.icon.setClickable(false);
                    viewHolder.dele.setVisibility(View.VISIBLE);
                    if (viewHolder.dele.getVisibility() == View.VISIBLE) {
                        viewHolder.dele.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Removes the tapped local image. If the last entry is then not
                                // the add tile (for example, after the nine-image cap removed it),
                                // a new tile is appended so adding works again. The position is
                                // the one captured when this row was bound.
                                imgslist_kd.remove(position);
                                int num = imgslist_kd.size();
                                String str = imgslist_kd.get(num - 1).get("path");
                                if (str == null || !str.equals("addflag")) {
                                    Map<String, String> viewmap2 = new HashMap<>();
                                    viewmap2.put("path", "addflag");
                                    imgslist_kd.add(viewmap2);
                                }
                                mHandler.sendEmptyMessage(100);
                            }
                        });
                    }
                }
            }else {
                viewHolder.addview.setVisibility(View.GONE);
                // 网络图片
                String src = "http://m.2.carshipping.example" + str.get("src");
                Picasso.with(SellerCarInforActivity.this)
                        .load(src)
                        .into(viewHolder.icon, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {

                            }
                        });
                viewHolder.icon.setClickable(false);
                viewHolder.dele.setVisibility(View.VISIBLE);
                if (viewHolder.dele.getVisibility() == View.VISIBLE) {
                    viewHolder.dele.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Deleting a server image only drops it from the list. It is not
                            // re-uploaded, and sends(3) then posts the shorter pack.
                            imgslist_kd.remove(position);
                            mHandler.sendEmptyMessage(100);
                        }
                    });
                }
            }
            // 在认证之后不可删除，并且默认图片也不再显示
            if (kuaidi_flag){
                // kuaidi_flag is true when the server reports the courier section as stat "1". In
                // that state json() adds no add tile, so every entry is a server descriptor.
                viewHolder.dele.setVisibility(View.GONE);
                viewHolder.addview.setVisibility(View.GONE);
                // 图片被点击时，进入相册以列表形式查看
                viewHolder.icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 需要把所有的图片变成服务器地址+url的形式
                        List<String> list = new ArrayList<>();
                        // Builds a full URL from every entry's "src", then opens GalleryActivity
                        // at the tapped index "n".
                        for (Map<String, String> map : imgslist_kd) {
                            list.add("http://m.2.carshipping.example"+map.get("src"));
                        }
                        Intent intent = new Intent(SellerCarInforActivity.this,GalleryActivity.class);
                        intent.putExtra("list", (ArrayList<String>) list);
                        intent.putExtra("n", position);
                        startActivity(intent);
                    }
                });
            }
            return convertView;
        }
    }

    /**
     * Cached child views of one grid cell, shared by both adapters through the cell's tag.
     */
    class ViewHolder {
        ImageView icon;
        ImageView dele;
        TextView addview;
    }
    /**
     * Certificate twin of MyAdapter. It works over imgslist_hgz, redraws through message 101,
     * picks with addPic(1) and locks on hegezheng_flag.
     */
    class HegezhengAdapter extends BaseAdapter {
        private int clickItemIndex = -1;
        @SuppressWarnings("rawtypes")
        private ImageView img;
        private View deleteView;
        private List icons;
        private LayoutInflater inflater;
        private boolean isShowDelete;
        private Context context;
        public HegezhengAdapter(Context context, List icons) {
            super();
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.icons = icons;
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

        public int getCount() {
            return icons.size();
        }

        public Object getItem(int position) {
            return icons.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("unchecked")
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_qun_gridview,
                        null);
                viewHolder = new ViewHolder();
                viewHolder.icon = (ImageView) convertView
                        .findViewById(R.id.qun_ziyuan_img_src);
                viewHolder.dele = (ImageView) convertView
                        .findViewById(R.id.qun_ziyuan_imv_dele);
                viewHolder.addview = (TextView) convertView
                        .findViewById(R.id.qun_ziyuan_activity_add_pic);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Map<String,String> str = (Map<String, String >)icons.get(position);
            if (str.size() == 1){
                String path = str.get("path");
                if (path.equals("addflag")) {
                    viewHolder.icon.setVisibility(View.GONE);
                    viewHolder.dele.setVisibility(View.GONE);
                    // The nine-image cap for the certificate grid: the tile at position 9 is
                    // dropped and the grid rebuilt.
                    if (position == 9) {
                        viewHolder.addview.setVisibility(View.GONE);
                        convertView.setVisibility(View.GONE);
                        imgslist_hgz.remove(position);
                        mHandler.sendEmptyMessage(101);
                    } else {
                        viewHolder.addview.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the picker for the certificate list (flag 1).
                                addPic(1);
                            }
                        });
                    }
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
                                // After removing a local image, the add tile is re-appended if the
                                // last entry is no longer the tile.
                                imgslist_hgz.remove(position);
                                int num = imgslist_hgz.size();
                                String str = imgslist_hgz.get(num - 1).get("path");
                                if (str == null || !str.equals("addflag")) {
                                    Map<String, String> viewmap2 = new HashMap<>();
                                    viewmap2.put("path", "addflag");
                                    imgslist_hgz.add(viewmap2);
                                }
                                mHandler.sendEmptyMessage(101);
                            }
                        });
                    }
                }
            }else {
                viewHolder.addview.setVisibility(View.GONE);
                // 网络图片
                String src = "http://m.2.carshipping.example" + str.get("src");
                Picasso.with(SellerCarInforActivity.this)
                        .load(src)
                        .into(viewHolder.icon, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError() {

                            }
                        });
                viewHolder.icon.setClickable(false);
                viewHolder.dele.setVisibility(View.VISIBLE);
                if (viewHolder.dele.getVisibility() == View.VISIBLE) {
                    viewHolder.dele.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removes a server certificate image from the list only. The next
                            // sends(2) posts without it.
                            imgslist_hgz.remove(position);
                            mHandler.sendEmptyMessage(101);
                        }
                    });
                }
            }
            // 在认证之后不可删除，并且默认图片也不再显示
            if (hegezheng_flag){
                // Set when the server reports the certificate section as stat "1". Deleting and
                // adding are hidden, and tapping opens the gallery.
                viewHolder.dele.setVisibility(View.GONE);
                viewHolder.addview.setVisibility(View.GONE);
                // 图片被点击时，进入相册以列表形式查看
                viewHolder.icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 需要把所有的图片变成服务器地址+url的形式
                        List<String> list = new ArrayList<>();
                        for (Map<String, String> map : imgslist_hgz) {
                            list.add("http://m.2.carshipping.example"+map.get("src"));
                        }
                        Intent intent = new Intent(SellerCarInforActivity.this,GalleryActivity.class);
                        intent.putExtra("list", (ArrayList<String>) list);
                        intent.putExtra("n", position);
                        startActivity(intent);
                    }
                });
            }
            return convertView;
        }
    }
    /**
     * Asks for storage permission before opening the image selector.
     */
    private void addPic(int num) {
        // 选择图片前先申请存储权限
        AndPermission.with(SellerCarInforActivity.this)
                .requestCode(100)
                .permission(Permission.STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        // Remembered so onActivityResult knows which list receives the picked
                        // paths.
                        flag = num;
                        int selnum;
                        if (num == 2){
                            // The picker limit is nine minus the real images already listed, with
                            // the add tile excluded by the -1. For example, a list of 4 entries (3
                            // images plus the tile) allows 9 - 3 = 6 more.
                            selnum = 9-(imgslist_kd.size()-1);
                        }else {
                            selnum = 9-(imgslist_hgz.size()-1);
                        }
                        // onActivityResult treats request code 66 with an "outputList" extra as
                        // this selector's result.
                        ImageSelectorActivity.start(SellerCarInforActivity.this, selnum, 1, false, true, false);
                    }
                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        if (requestCode == 100 && AndPermission.hasAlwaysDeniedPermission(SellerCarInforActivity.this, deniedPermissions)) {
                            AndPermission.defaultSettingDialog(SellerCarInforActivity.this, 400).show();
                        }
                    }
                }).start();
    }
    // 处理选择联系人和相册选择的结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles two results: the contact picker (request code 8) and the image selector (request
        // code 66). A null data intent, such as a cancelled pick, is ignored.
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null){
            // Fills the handover name from the picked contact, then looks up that contact's phone
            // rows by CONTACT_ID.
            if(requestCode==8){
                //contactData 为电话和名字的路径
                ContentResolver reContentResolverol = getContentResolver();
                Uri contactData = data.getData();
                // 查询
                @SuppressWarnings("deprecation")
                Cursor cursor = managedQuery(contactData, null, null, null,
                        null);
                cursor.moveToFirst();
                // 联系人的名字
                String username = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                hander_name.setText(username);
                // 电话的id
                String contactId = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.Contacts._ID));
                //查看电话号码
                Cursor phone = reContentResolverol.query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID +" = "+ contactId,
                        null, null);
                // Each number overwrites the field, so a contact with several numbers leaves the
                // last one returned.
                while (phone.moveToNext())
                {
                    String usernumber = phone.getString(phone
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    hander_phone.setText(usernumber);
                }
                phone.close();
            }
            // Each picked path is inserted at index 0, so new images go in front and the add tile
            // stays last. Selection order is reversed: picking [a, b] into [addflag] gives [b, a,
            // addflag].
            if (resultCode == RESULT_OK && requestCode == 66){
                ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
                // The flag set in addPic picks the target list, and the matching message redraws
                // that grid.
                if (flag == 1){
                    for (String path : images) {
                        Map<String,String> viewmap2 = new HashMap<>();
                        viewmap2.put("path",path);
                        imgslist_hgz.add(0,viewmap2);
                    }
                    mHandler.sendEmptyMessage(101);
                }else if (flag == 2){
                    for (String path : images) {
                        Map<String,String> viewmap2 = new HashMap<>();
                        viewmap2.put("path",path);
                        imgslist_kd.add(0,viewmap2);
                    }
                    mHandler.sendEmptyMessage(100);
                }
            }
        }
    }
    /**
     * Returns {name, first phone number} for a contact URI, or null when the query returns no
     * cursor. "data1" is the column behind Phone.NUMBER, and contact[1] stays null when the
     * contact has no phone rows.
     */
    private String[] getPhoneContacts(Uri uri) {
        String[] contact = new String[2];
//        得到ContentResolver对象
        ContentResolver cr = getContentResolver();
//        取得电话本中开始一项的光标
        Cursor cursor = cr.query(uri, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
//        取得联系人姓名
            int nameFieldColumnIndex= cursor.getColumnIndex( ContactsContract.PhoneLookup.DISPLAY_NAME);
            contact[0] = cursor.getString(nameFieldColumnIndex);
//           取得电话号码
            String  ContactId=cursor.getString(cursor.getColumnIndex(BaseColumns._ID));
            Cursor  phone=cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID+"="+ContactId,null,null );
            if(phone.getCount() >0) {
                phone.moveToFirst();
                contact[1]= phone.getString(phone.getColumnIndex("data1"));
            }
            phone.close();
            cursor.close();
        }else {
            return null;
        }
        return contact;

    }
    // 请求网络获取数据
    private void initData() {
        // Loads the current state of all three sections. The signature comes from MyUtils.getMd5
        // over a map holding the same tid, lid, ticket and random values that go in the query
        // string. The response is handed to json(). Errors are ignored, so on the first load the
        // screen stays hidden.
        String ticket;
        try {
            ticket = MyUtils.getTicket(SellerCarInforActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        int i = random.nextInt();
        Map<String,String> map = new HashMap<>();
        map.put("tid",tid);
        map.put("lid",oid);
        map.put("ticket",ticket);
        map.put("random",i+"");
        // Because the map and the query carry identical values, the sign matches the parameters
        // actually sent.
        String url = "http://m.2.carshipping.example/default/mine/bssdatum.json?tid="+tid+"&lid="+oid+"&ticket="+ticket+"&random="+i+"&sign="+MyUtils.getMd5(map);
        HttpUtils.getInstance().OLDOkhttpget(this, true, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }
            @Override
            public void onResponse(String response, int id) {
                // 解析
                json(response);
            }
        });
    }
// 解析数据

    private void json(String response) {
        // Reads the orderer's data and then three sections: "fet" for handover, "cert" for
        // certificate and "logi" for courier. A stat of "1" locks a section by hiding its button,
        // disabling its inputs and setting the flag the adapters check. Any stat other than "0"
        // means saved data exists and replaces what is on screen. A stat of "0" leaves the current
        // fields and lists as they are.
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject data = jsonObject.optJSONObject("data");
            if (data != null) {
                data.optString("tid");
                // Saved for callPhone and the dialer branch of onRequestPermissionsResult.
                duifang_phone = data.optString("mobile");
                xiadan_name.setText(data.optString("uname"));
                uid = data.optString("uid");
                // 交车人信息
                JSONObject fet = data.optJSONObject("fet");
                String fetstat = fet.optString("stat");
                // A finished handover section becomes read-only. setFocusable(false) is needed as
                // well as setClickable(false) to stop the EditTexts from being edited.
                if (fetstat.equals("1")){
                    submit_hander.setVisibility(View.GONE);
                    hander_name.setClickable(false);
                    hander_phone.setClickable(false);
                    jiaoche_addr.setClickable(false);
                    hander_name.setFocusable(false);
                    hander_phone.setFocusable(false);
                    jiaoche_addr.setFocusable(false);
                    hander_contact.setEnabled(false);
                }else {
                    submit_hander.setVisibility(View.VISIBLE);
                    hander_name.setClickable(true);
                    hander_contact.setEnabled(true);
                    hander_phone.setClickable(true);
                    jiaoche_addr.setClickable(true);
                }
                // Splits the stored user text at the last space. "ab cd 12345678" gives phone
                // "12345678" and name "abcd", since spaces are stripped from the name. With no
                // space at all, the whole text becomes the phone and the name is empty.
                if (!"0".equals(fetstat)){
                    String user = fet.optString("user");
                    int sp = user.lastIndexOf(" ");
                    String phone = user.substring(sp + 1);
                    String name = user.substring(0, sp + 1).replace(" ","");
                    hander_name.setText(name);
                    hander_phone.setText(phone);
                    String address = fet.optString("address");
                    jiaoche_addr.setText(address);
                }
                    // 合格证扫描件信息
                JSONObject cert = data.optJSONObject("cert");
                String certstat = cert.optString("stat");
                if (certstat.equals("1")){
                    hegezheng.setVisibility(View.GONE);
                    hegezheng_flag = true;
                }else {
                    hegezheng.setVisibility(View.VISIBLE);
                    hegezheng_flag = false;
                }
                // Server descriptors replace the whole certificate list, including any local picks
                // not yet uploaded.
                if (!"0".equals(certstat)){
                    cert_stat = cert.optString("stat");
                    JSONArray certimg = cert.optJSONArray("imgpack");
                    imgslist_hgz.clear();
                    for (int i = 0; certimg != null && i < certimg.length(); i++) {
                        JSONObject cert_object = certimg.optJSONObject(i);
                        Map<String,String> map = new HashMap<>();
                        map.put("src",cert_object.optString("src"));
                        map.put("name",cert_object.optString("name"));
                        map.put("md5",cert_object.optString("md5"));
                        imgslist_hgz.add(map);
                    }
                    // An add tile is appended only while the section is still editable, so a
                    // locked grid contains server images only.
                    if (hegezheng.getVisibility()==View.VISIBLE){
                        Map<String, String> viewmap = new HashMap<>();
                        viewmap.put("path", "addflag");
                        imgslist_hgz.add(viewmap);
                    }
                }

                    // 快递单扫描件信息
                JSONObject logi = data.optJSONObject("logi");
                String logistat = logi.optString("stat");
                if (logistat.equals("1")){
                    kuaidi_infor.setVisibility(View.GONE);
                    kuaidi_flag = true;
                    kuaidi_name.setClickable(false);
                    kuaidi_no.setClickable(false);
                    kuaidi_name.setFocusable(false);
                    kuaidi_no.setFocusable(false);
                }else {
                    kuaidi_infor.setVisibility(View.VISIBLE);
                    kuaidi_flag = false;
                    kuaidi_name.setClickable(true);
                    kuaidi_no.setClickable(true);
                }
                // The courier company, tracking number and slip list are replaced by the server's
                // values.
                if (!"0".equals(logistat)){
                    String lcom = logi.optString("lcom");
                    kuaidi_name.setText(lcom);
                    String lkey = logi.optString("lkey");
                    kuaidi_no.setText(lkey);
                    kuaidi_stat = logi.optString("stat");
                    imgslist_kd.clear();
                    JSONArray logiimg = logi.optJSONArray("imgpack");
                    for (int i = 0; logiimg != null && i < logiimg.length(); i++) {
                        JSONObject logi_object = logiimg.optJSONObject(i);
                        Map<String,String> map = new HashMap<>();
                        map.put("src",logi_object.optString("src"));
                        map.put("name",logi_object.optString("name"));
                        map.put("md5",logi_object.optString("md5"));
                        imgslist_kd.add(map);
                    }
                    // As with certificates, a locked courier grid gets no add tile.
                    if (kuaidi_infor.getVisibility()==View.VISIBLE){
                        Map<String, String> viewmap = new HashMap<>();
                        viewmap.put("path", "addflag");
                        imgslist_kd.add(viewmap);
                    }
                }



                // Both grids are rebuilt from the refreshed lists, and only now is the content
                // made visible.
                mHandler.sendEmptyMessage(100);
                mHandler.sendEmptyMessage(101);
                activity.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    // 联系卖家
    private void callPhone() {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed. If no data has loaded, the number is "null".
        Intent intent=new Intent();//Intent就是我们想要启动的新的Activity的描述
        //android.intent.action.DIAL    打开拨号界面
        intent.setAction(Intent.ACTION_DIAL);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("tel:"+duifang_phone));
        startActivity(intent);
    }
    // 权限操作
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A granted request with code 1000 opens the dialer for duifang_phone, and a denied one
        // shows a toast. Any other code goes to the superclass.
        switch (requestCode){
            case 1000:
                if(grantResults.length>0&& grantResults[0]==PackageManager.PERMISSION_GRANTED){
                    Intent intent=new Intent();//Intent就是我们想要启动的新的Activity的描述
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("tel:"+duifang_phone));
                    startActivity(intent);
                }else {
                    Toast.makeText(SellerCarInforActivity.this, "授权失败！",  Toast.LENGTH_LONG).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}
