/*
 * Collects and submits three groups of data for one record, identified by the tid and oid values
 * from the launching Intent: a client's name, phone and two identity-document images (section key
 * acc), a second person's name, phone, ID number and time (key extr), and up to nine voucher
 * images (key fin). On start it fetches the saved record, fills the form and locks each section
 * whose stat is "1". Picked images are uploaded one by one through MyUtils.getPicUrlJson, and each
 * reply's src, name and md5 replace the local path. The collected values then go to the save
 * endpoint through sends, after which the form reloads from the server.
 */
package com.welnevex.mineactivity.xunche;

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
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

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

public class WriteGiveCarInforActivity extends BaseActivity {
    private LinearLayout activity;
    private ImageView back;
    private TextView contact_seller;

    private Button submit_client;
    private EditText client_name;
    private ImageView contact_img;
    private EditText client_phone;
    private FrameLayout zhengmian;
    private ImageView zhengmian_img;
    private ImageView dele_zhengmian;
    private ImageView add_zhengmian;
    private FrameLayout beimian;
    private ImageView beimian_img;
    private ImageView dele_beimian;
    private ImageView add_beimian;

    private Button tiche_infor;
    private EditText tiche_name;
    private ImageView tiche_img;
    private EditText tiche_phone;
    private EditText tiche_id;
    private RelativeLayout tiche_time;
    private TextView time_string;
    private ImageView time_img;

    private Button submit_pingzheng;

    private Button share;
    private RelativeLayout  cheshang;
    private TextView cheshang_name;

    /**
     * oid and tid come from the launching Intent and are sent to the server as lid and tid; uid is
     * filled from the loaded record and passed on when the cheshang row is tapped.
     */
    private String oid;
    private String tid;
    private String uid;

    private PopupWindow window;

    /**
     * Phone number taken from the loaded record's data.mobile; callPhone and the permission-result
     * handler dial it.
     */
    private String duifang_phone;
    /**
     * 1 means the acc section is editable, so tapping an image slot opens the picker; 2 means it
     * is locked, so a tap opens the gallery instead. It stays 0 until json runs, and 0 also takes
     * the gallery branch.
     */
    private int shenfen_stat;

    private MyGridView gridView;
    /**
     * True when the fin section's stat is "1". WeikuanAdapter then hides the delete and add
     * controls and turns each image tap into a gallery view.
     */
    private boolean weikuan_flag;
    private WeikuanAdapter weikuanadapter;


    /**
     * Always two slots: index 0 is the zhengmian image and index 1 the beimian image. A slot holds
     * a placeholder {"path":"image"}, a local pick {"path":file}, or a server entry
     * {src,name,md5}. sendimg tells these apart by map size and key.
     */
    private List<Map<String, String>> imgslist_id = new ArrayList<>();
    /**
     * Uploaded entries for the acc save, rebuilt on every submit. Server entries are copied in
     * first, then updateImage inserts new uploads at their original slot index so that slot order
     * is kept.
     */
    private List<Map<String, String>> lists_id;
    /**
     * Uploaded voucher entries for the fin save. The sends(3) call fires once its size reaches
     * pznum.
     */
    private List<Map<String,String>> lists_pz;
    /**
     * Backing list of the voucher grid. Real images sit at the front and the {"path":"addflag"}
     * tile stays last, because every new image is inserted at index 0.
     */
    private List<Map<String, String>> imgslist_pz = new ArrayList<>();
    private ProgressDialog dialog;

    /**
     * Counts how many identity images were picked in onActivityResult.
     */
    private int n=0;
    private int subnum=0;
    private int num_pz=0;
    /**
     * Records which target addPic was opened for (1 or 2 for the identity slots, 3 for the voucher
     * grid), so that onActivityResult with request code 66 knows where to put the picked image.
     */
    private int flag=0;
    /**
     * Number of real voucher images to upload. It starts as the list size and loses one for each
     * addflag tile. For example, [new A, server B, addflag] gives 3 - 1 = 2.
     */
    private int pznum=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        // ShareSDK is initialised here so that the later MyUtils.showShare call in getShareData
        // has an initialised SDK.
        setContentView(R.layout.activity_upload_data);
        ShareSDK.initSDK(this);
        Intent intent= getIntent();
        oid=intent.getStringExtra("oid");
        tid=intent.getStringExtra("tid");
        // When a "lid" extra is present it overrides "oid". Both end up in the same field, which
        // is sent as lid.
        if(intent.hasExtra("lid")){
            oid=intent.getStringExtra("lid");
        }
        lists_id=new ArrayList<>();
        lists_pz=new ArrayList<>();
        findViewById();
        // The whole form stays hidden until the handler gets message 100. That message is sent
        // after json has applied the server data, so half-filled views are never shown.
        activity.setVisibility(View.GONE);
        //添加图片数组
        initImg();

        // With an empty or literal "null" oid the record is not fetched, and the form is left
        // hidden.
        if(TextUtils.isEmpty(oid)||"null".equals(oid)){

        }else{
            initData();
        }
    }

    @Override
    protected void setMainUI() {

    }

    /**
     * Resets both image lists to their empty state: two identity placeholders and one addflag
     * tile. Both identity slots share one map instance, but slots are only ever replaced with set,
     * never edited in place. This must run after the lists are cleared, as sends does before
     * reloading.
     */
    private void initImg(){
        Map<String,String> viewmap=new HashMap<>();
        viewmap.put("path","image");
        imgslist_id.add(0,viewmap);
        imgslist_id.add(1,viewmap);
        Map<String,String> viewmap_pz=new HashMap<>();
        viewmap_pz.put("path","addflag");
        // The addflag entry is the "add picture" tile in the voucher grid. Several checks depend
        // on it staying at the end of imgslist_pz.
        imgslist_pz.add(viewmap_pz);
    }

    /**
     * Loads the saved record with a signed GET request. If MyUtils.getTicket throws, nothing is
     * requested and the form stays hidden. Errors from the request are ignored, and a response is
     * handed to json.
     */
    private void initData() {
        String ticket;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        int i = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("tid", tid);
        map.put("lid", oid);
        map.put("ticket", ticket);
        map.put("random", "" + i);
        // The query string carries the same four values that are put in the map, and sign is
        // MyUtils.getMd5 computed over that map. A fresh random int per call makes each signed URL
        // different.
        String url = "http://m.2.carlink.example/default/mine/bssdatum.json?tid=" + tid + "&lid=" + oid + "&ticket=" + ticket + "&random=" + i + "&sign=" + MyUtils.getMd5(map);
        HttpUtils.getInstance().OLDOkhttpget(this, true, url, new StringCallback() {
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
     * Applies the loaded record to the form section by section (acc, extr, fin), then posts
     * message 100 to build the voucher grid. Nothing is applied when data is missing. A
     * JSONException stops parsing partway, and message 100 is then not sent.
     */
    private void json(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject data=jsonObject.optJSONObject("data");
            if (data != null) {
                String str=data.optString("tid");
                String cheshang_name_string=data.optString("uname");
                cheshang_name.setText(cheshang_name_string);
                duifang_phone=data.optString("mobile");
                uid=data.optString("uid");
                //客户姓名
                JSONObject acc=data.optJSONObject("acc");
                // acc.stat drives two separate decisions. "1" locks the section, and any other
                // value unlocks it. "0" means nothing is saved yet, and any other value fills the
                // fields and images from the server.
                String  accstat =acc.optString("stat");

                // Locked: the submit and delete controls are hidden, the contact picker is
                // disabled and the text fields lose focusability, so the values can only be
                // viewed.
                if(accstat.equals("1")){
                    submit_client.setVisibility(View.GONE);
                    dele_zhengmian.setVisibility(View.GONE);
                    dele_beimian.setVisibility(View.GONE);
                    contact_img.setEnabled(false);
                    shenfen_stat=2;
                    client_phone.setFocusable(false);
                    client_name.setFocusable(false);
                }else{
                    submit_client.setVisibility(View.VISIBLE);
                    shenfen_stat=1;
                    contact_img.setEnabled(true);
                    zhengmian.setClickable(true);
                    beimian.setClickable(true);
                }
                if("0".equals(accstat)){

                }else{
                    client_name.setText(acc.optString("uname"));
                    client_phone.setText(acc.optString("mobile"));
                    JSONArray accimg=acc.optJSONArray("imgpack");
                    // Server image i replaces placeholder slot i. Its entry then has three keys
                    // (src, name, md5), which sendimg treats as already uploaded.
                    for(int i=0;i<accimg.length();i++){
                        JSONObject acc_object=accimg.optJSONObject(i);
                        Map<String,String> map=new HashMap<>();
                        map.put("src",acc_object.optString("src"));
                        map.put("name",acc_object.optString("name"));
                        map.put("md5",acc_object.optString("md5"));
                        imgslist_id.set(i,map);
                    }
                    // With stat "2" the delete icons are shown, so saved images can be replaced
                    // even though the section is editable.
                    if("2".equals(accstat)){
                        dele_zhengmian.setVisibility(View.VISIBLE);
                        dele_beimian.setVisibility(View.VISIBLE);
                    }else{

                    }
                    if(imgslist_id.size()==0){

                    }else{
                        // The server's src is a path, so the server host prefix is prepended
                        // before Picasso loads it into the slot's image view. Both load callbacks
                        // are empty.
                        String zmstr = "http://m.2.carlink.example"+imgslist_id.get(0).get("src");
                        Picasso.with(this)
                                .load(zmstr)
                                .into(zhengmian_img, new com.squareup.picasso.Callback() {
                                    @Override
                                    public void onSuccess() {
                                    }
                                    @Override
                                    public void onError() {

                                    }
                                });
                        String bmstr="http://m.2.carlink.example"+imgslist_id.get(1).get("src");
                        Picasso.with(this)
                                .load(bmstr)
                                .into(beimian_img, new com.squareup.picasso.Callback() {
                                    @Override
                                    public void onSuccess() {
                                    }
                                    @Override
                                    public void onError() {

                                    }
                                });
                    }
                }

                //提车人信息
                JSONObject extr=data.optJSONObject("extr");
                // extr.stat "1" locks the extr fields and shows the share button in place of the
                // submit button. Any other stat reverses this.
                String extrstat=extr.optString("stat");
                if(extrstat.equals("1")){
                    tiche_name.setClickable(false);
                    tiche_phone.setClickable(false);
                    tiche_id.setClickable(false);
                    time_string.setClickable(false);
                    time_string.setEnabled(false);
                    tiche_name.setFocusable(false);
                    tiche_img.setEnabled(false);
                    tiche_phone.setFocusable(false);
                    tiche_id.setFocusable(false);
                    tiche_time.setEnabled(false);
                    tiche_infor.setVisibility(View.GONE);
                    share.setVisibility(View.VISIBLE);
                }else{
                    tiche_name.setClickable(true);
                    tiche_phone.setClickable(true);
                    tiche_id.setClickable(true);
                    tiche_img.setEnabled(true);
                    time_string.setClickable(true);
                    time_string.setEnabled(true);
                    tiche_time.setClickable(true);
                    tiche_infor.setVisibility(View.VISIBLE);
                    share.setVisibility(View.GONE);
                }
                // Except when stat is "0", the saved extr values are copied into the text fields.
                if("0".equals(extrstat)){

                }else{
                    String uname=extr.optString("uname");
                    tiche_name.setText(uname);
                    String mobile=extr.optString("mobile");
                    tiche_phone.setText(mobile);
                    String idcard=extr.optString("idcard");
                    tiche_id.setText(idcard);
                    time_string.setText(extr.optString("etime"));
                }

                //尾款凭证
                JSONObject fin=data.optJSONObject("fin");
                // fin.stat "1" hides the voucher submit button and sets weikuan_flag, which makes
                // the grid read-only when it is built.
                String finstat=fin.optString("stat");
                if(finstat.equals("1")){
                    submit_pingzheng.setVisibility(View.GONE);
                    weikuan_flag=true;
                }else{
                    submit_pingzheng.setVisibility(View.VISIBLE);
                    weikuan_flag=false;
                }
                if("0".equals(finstat)){

                }else{
                    JSONArray finimg=fin.optJSONArray("imgpack");
                    for(int i=0;i<finimg.length();i++){
                        JSONObject logi_object=finimg.optJSONObject(i);
                        Map<String,String> map=new HashMap<>();
                        map.put("src",logi_object.optString("src"));
                        map.put("name",logi_object.optString("name"));
                        map.put("md5",logi_object.optString("md5"));
                        // Each server image is inserted at index 0, so the addflag tile stays
                        // last, but the server order is reversed. Server [p, q] becomes [q, p,
                        // addflag].
                        imgslist_pz.add(0,map);
                    }
                }
                // The grid is built through the handler only after every list and flag above has
                // been set.
                mHandler.sendEmptyMessage(100);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    protected void setListener() {
        //返回
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //联系卖车人
        contact_seller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callPhone();
            }
        });

        //批量上传客户资料按钮
        submit_client.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled before the upload starts so that a second tap cannot
                // start a parallel submission. Every exit path in sendimg, sends and updateImage
                // turns it back on, except the paths that return early on a missing ticket.
                submit_client.setClickable(false);
                sendimg(1);
            }
        });


        //上传提车人资料按钮
        tiche_infor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tiche_infor.setClickable(false);
                sends(2);
            }
        });

        //上传票证
        submit_pingzheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit_pingzheng.setClickable(false);
                sendimg(3);
            }
        });

        //查看身份证正面照
        zhengmian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // While the section is editable a tap opens the picker for slot 0. Otherwise it
                // opens GalleryActivity with the URLs of both identity images, starting at index
                // 0.
                if(shenfen_stat==1){
                    addPic(1);
                }else{

                        List<String> list=new ArrayList<>();
                        for(Map<String,String> map:imgslist_id){
                            list.add("http://m.2.carlink.example"+map.get("src"));
                        }
                        Intent intent=new Intent(WriteGiveCarInforActivity.this,GalleryActivity.class);
                        intent.putExtra("list",(ArrayList)list);
                        intent.putExtra("n",0);
                        startActivity(intent);

                }
            }
        });
        // Deleting does not shrink the list. remove puts the "image" placeholder back into slot 0,
        // so sendimg will later ask for a new picture there, and the sample drawable is shown
        // again.
        dele_zhengmian.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dele_zhengmian.setVisibility(View.GONE);
                int idnum= imgslist_id.size();
                if(idnum!=0){
                    remove(imgslist_id,0);
                }
                zhengmian_img.setImageResource(R.drawable.user_verify_example1);
            }
        });
        // The visibility switch happens at once, before the picker returns, so the slot shows its
        // image view and delete icon even if the pick is cancelled.
        add_zhengmian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPic(1);
                zhengmian_img.setVisibility(View.VISIBLE);
                add_zhengmian.setVisibility(View.GONE);
                dele_zhengmian.setVisibility(View.VISIBLE);
            }
        });

        //查看身份证图片
        beimian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(shenfen_stat==1){
                    addPic(2);
                }else{

                        List<String> list=new ArrayList<>();
                        for(Map<String,String> map:imgslist_id){
                            list.add("http://m.2.carlink.example"+map.get("src"));
                        }
                        Intent intent=new Intent(WriteGiveCarInforActivity.this,GalleryActivity.class);
                        intent.putExtra("list",(ArrayList)list);
                        intent.putExtra("n",1);
                        startActivity(intent);

                }

            }
        });
        // Same as the slot 0 delete, but for slot 1. The size check guards the set call on index
        // 1.
        dele_beimian.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dele_beimian.setVisibility(View.GONE);
                int idnum= imgslist_id.size();
                if(idnum>1){
                    remove(imgslist_id,1);
                }
                beimian_img.setImageResource(R.drawable.user_verify_example2);
            }
        });
        add_beimian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPic(2);
                beimian_img.setVisibility(View.VISIBLE);
                dele_beimian.setVisibility(View.VISIBLE);
                add_beimian.setVisibility(View.GONE);
            }
        });

        //选择时间
        tiche_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyUtils.AriveTime(WriteGiveCarInforActivity.this, time_string);
            }
        });
        time_string.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUtils.AriveTime(WriteGiveCarInforActivity.this, time_string);
            }
        });

        //选择客户联系人
        contact_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The contacts permission is requested through AndPermission. Only when it is
                // granted does the system contact picker open, with request code 8.
                // onActivityResult then uses that code to fill the client fields.
                AndPermission.with(WriteGiveCarInforActivity.this)
                        .requestCode(100)
                        .permission(Permission.CONTACTS)
                        .callback(new PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                //获取通讯录中的联系人
                                Intent intentpeople = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                                startActivityForResult(intentpeople, 8);

                            }

                            @Override
                            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
                                if (requestCode == 100 && AndPermission.hasAlwaysDeniedPermission(WriteGiveCarInforActivity.this, deniedPermissions)) {
                                    AndPermission.defaultSettingDialog(WriteGiveCarInforActivity.this, 400)
                                            .show();
                                }

                            }
                        })
                        .start();


            }
        });

        //选择提车人联系人
        tiche_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndPermission.with(WriteGiveCarInforActivity.this)
                        .requestCode(100)
                        .permission(Permission.CONTACTS)
                        .callback(new PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                //获取通讯录中的联系人
                                Intent intentpeople = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                                // Request code 9 routes the picked contact into the tiche fields
                                // instead of the client fields.
                                startActivityForResult(intentpeople, 9);

                            }

                            @Override
                            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                if (requestCode == 100 && AndPermission.hasAlwaysDeniedPermission(WriteGiveCarInforActivity.this, deniedPermissions)) {
                                    AndPermission.defaultSettingDialog(WriteGiveCarInforActivity.this, 400)
                                            .show();
                                }

                            }
                        })
                        .start();
            }
        });

        //提车人分享
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getShareData();
            }
        });

        // Opens the dealer page for the uid taken from the loaded record, with tid and lid fixed
        // to "0".
        cheshang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent2 = new Intent(WriteGiveCarInforActivity.this, CarDealersInfoActivity.class);
                intent2.putExtra("uid", uid);
                intent2.putExtra("tid", "0");
				intent2.putExtra("lid", "0");
                startActivity(intent2);
            }
        });
    }

    /**
     * Message 100 is the single place where the voucher grid is rebuilt and the form is made
     * visible. Adapters post it after changing imgslist_pz instead of redrawing themselves.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //初始图片上传适配器
                case 100:
                    // A new adapter is built over the same imgslist_pz list each time. Every add
                    // or delete therefore redraws the whole grid, and the weikuan_flag value at
                    // that moment is applied.
                    weikuanadapter=new WeikuanAdapter(WriteGiveCarInforActivity.this,imgslist_pz);
                    gridView.setAdapter(weikuanadapter);
                    weikuanadapter.notifyDataSetChanged();
                    activity.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    protected void processLogic() {

    }

    //获取联系人号码
    private String[] getPhoneContacts(Uri uri) {
        String[] contact = new String[2];
        //得到ContentResolver对象
        ContentResolver cr = getContentResolver();
        //取得电话本中开始一项的光标
        Cursor cursor = cr.query(uri, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            //取得联系人姓名
            int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
            contact[0] = cursor.getString(nameFieldColumnIndex);
            //取得电话号码
            String ContactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            // The phone table is matched by CONTACT_ID taken from the first cursor. Both cursors
            // are closed before returning.
            Cursor phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + ContactId, null, null);
            if (phone.getCount() > 0) {
                phone.moveToFirst();
                contact[1] = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            }
            phone.close();
            cursor.close();
        } else {
            return null;
        }
        return contact;
    }

    //打电话给卖家
    private void callPhone() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.DIAL");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("tel:" + duifang_phone));
        startActivity(intent);

    }

    //选择照片
    private void addPic(final int num) {
        AndPermission.with(this)
                .requestCode(100)
                .permission(Permission.STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        flag = num;
                        if (num == 1 || num == 2) {
                            //单选
                            ImageSelectorActivity.start(WriteGiveCarInforActivity.this, 1, 2, false, true, false);
                        } else if (num == 3) {
                            //多选
                            int selnum = 9 - (imgslist_pz.size()-1);
                            ImageSelectorActivity.start(WriteGiveCarInforActivity.this, selnum, 1, false, true, false);
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
                        if (requestCode == 100 && AndPermission.hasAlwaysDeniedPermission(WriteGiveCarInforActivity.this, deniedPermissions)) {
                            AndPermission.defaultSettingDialog(WriteGiveCarInforActivity.this, 400).show();
                        }
                    }
                })
                .start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data!=null){
            //选择打电话
            if (requestCode == 8) {
                //客户联系人选择
                //得到ContentResolver对象
                ContentResolver reContentResolverol = getContentResolver();

                Uri contactData = data.getData();
                //得到联系人
                Cursor cursor = managedQuery(contactData, null, null,
                        null, null);
                cursor.moveToFirst();

                String username = cursor.getString(cursor.getColumnIndex
                        (ContactsContract.PhoneLookup.DISPLAY_NAME));
                client_name.setText(username);

                String contactId = cursor.getString(cursor.getColumnIndex
                        (ContactsContract.Contacts._ID));
                Cursor phone = null;
                String usernumber = null;
                //得到联系人ID,通过ID找到联系人的电话号码
                phone = reContentResolverol.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,
                        null,
                        null);

                // Every phone row of the contact overwrites the field, so the last number wins.
                // With two numbers, the second one ends up in client_phone.
                while (phone.moveToNext()) {
                    //获取指定列的数据
                    usernumber = phone.getString(phone.getColumnIndex
                            (ContactsContract.CommonDataKinds.Phone.NUMBER));
                    //填入控件
                    client_phone.setText(usernumber);
                }
                phone.close();

            }
            if (requestCode == 9) {
                //提车人
                //得到ContentResolver对象
                ContentResolver reContentResolverol = getContentResolver();

                Uri contactData = data.getData();
                //得到联系人
                Cursor cursor = managedQuery(contactData, null, null,
                        null, null);
                cursor.moveToFirst();

                String username = cursor.getString(cursor.getColumnIndex
                        (ContactsContract.PhoneLookup.DISPLAY_NAME));
                tiche_name.setText(username);

                String contactId = cursor.getString(cursor.getColumnIndex
                        (ContactsContract.Contacts._ID));
                Cursor phone = null;
                String usernumber = null;
                //得到联系人ID,通过ID找到联系人的电话号码
                phone = reContentResolverol.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,
                        null,
                        null);

                while (phone.moveToNext()) {
                    //获取指定列的数据
                    usernumber = phone.getString(phone.getColumnIndex
                            (ContactsContract.CommonDataKinds.Phone.NUMBER));
                    tiche_phone.setText(usernumber);
                }
                phone.close();

            }

            //图片选择返回
            if ((resultCode == RESULT_OK) && (requestCode == 66)) {
                ArrayList<String> images = (ArrayList<String>)data.getSerializableExtra("outputList");
                Bitmap bitmap= MyUtils.getBitmap(images.get(0), 500, 500);
                Map<String,String> viewmap=new HashMap<>();
                viewmap.put("path",images.get(0));
                if(flag==1){
                    zhengmian_img.setImageBitmap(bitmap);
                    imgslist_id.set(0,viewmap);
                    n++;
                    dele_zhengmian.setVisibility(View.VISIBLE);
                }else if(flag==2){
                    beimian_img.setImageBitmap(bitmap);
                    imgslist_id.set(1,viewmap);
                    n++;
                    dele_beimian.setVisibility(View.VISIBLE);
                }else if(flag==3){

                    // Each picked path is inserted at index 0, which keeps addflag last but
                    // reverses the pick order. Picks [a, b] give [b, a, ..., addflag]. The grid is
                    // then rebuilt through message 100.
                    for(String path:images){
                        Map<String,String> viewmap2=new HashMap<>();
                        viewmap2.put("path",path);
                        imgslist_pz.add(0,viewmap2);
                    }
                    mHandler.sendEmptyMessage(100);

                }

            }
        }

    }

    //上传图片
    private void sendimg(int num) {
        dialog=new ProgressDialog(this);
        dialog.setMessage("正在上传图片，请稍后。。。");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // count[0] is only ever 0 here, so the direct sends(1) branch below depends only on the
        // list-size comparison.
        final int[] count ={0};
        if(num==1){
            lists_id.clear();
            int idlistnum=imgslist_id.size();
            if(idlistnum==0){
                MyUtils.titleToast(this,"请上传有效身份证正反面！");
                dialog.dismiss();
                submit_client.setClickable(true);
                return;
            }

            // Entries with three keys are server images and are kept as they are. A slot still
            // holding the "image" placeholder stops the submit with a message naming slot 0 or
            // slot 1. Local paths fall through and are collected below.
            for(int i=0;i<imgslist_id.size();i++){
                String str=imgslist_id.get(i).get("path");
                if (imgslist_id.get(i).size()==3){
                    lists_id.add(imgslist_id.get(i));
                }else if(str.equals("image")){
                    if(i==0){
                        MyUtils.titleToast(this,"请添加身份证照片正面");
                    }
                    if(i==1){
                        MyUtils.titleToast(this,"请添加身份证照片反面");
                    }
                    dialog.dismiss();
                    submit_client.setClickable(true);
                    return;
                }
            }

            // Collects the indexes of local picks, the entries with a "path" key. Placeholders
            // were already rejected above, so only real files remain.
            int n = 0;
            List<Integer> nums = new ArrayList<>();
            for (int a = 0; a < imgslist_id.size(); a++) {
                if (imgslist_id.get(a).containsKey("path")) {
                    n++;
                    nums.add(a);
                }
            }
            // Local files are uploaded one after another by updateImage, starting at list position
            // 0, and sends(1) is called after the last one. If every slot is already a server
            // image, sends(1) runs at once.
            if (n != 0) {
                updateImage(nums, 0);
            }else {
                if (count[0] == 0 && lists_id.size() == imgslist_id.size()) {
                    sends(1);
                }
            }
        }

        if(num==3){
            lists_pz.clear();
            // A size of 1 means only the addflag tile is present, so no voucher has been added and
            // nothing is uploaded.
            if(imgslist_pz.size()==1){
                MyUtils.titleToast(this,"请上传尾款凭证！");
                dialog.dismiss();
                submit_pingzheng.setClickable(true);
            }else{
                pznum=imgslist_pz.size();
                for(int i=0;i<imgslist_pz.size();i++){
                    String str=imgslist_pz.get(i).get("path");
                    int strsize=imgslist_pz.get(i).size();
                    if (strsize==3){
                        lists_pz.add(imgslist_pz.get(i));
                    }else {
                        String path=imgslist_pz.get(i).get("path");
                        if(str.equals("addflag")){
                            pznum--;
                        }else{
                            // Uploads run in parallel, one per local path. Each reply appends its
                            // src, name and md5 to lists_pz, and the reply that brings the count
                            // up to pznum triggers the save. An upload error closes the dialog and
                            // turns the button back on.
                            MyUtils.getPicUrlJson(this,path, 0,new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    dialog.dismiss();
                                    submit_pingzheng.setClickable(true);
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        JSONObject data = jsonObject.optJSONObject("data");
                                        Map<String, String> map = new HashMap<>();
                                        map.put("src", data.optString("src"));
                                        map.put("name", data.optString("name"));
                                        map.put("md5", data.optString("md5"));
                                        lists_pz.add(map);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    if (lists_pz.size() == pznum) {
                                        sends(3);
                                    }
                                }
                            });
                        }
                    }
                }
                // Covers the case where every voucher is already on the server. lists_pz then
                // reaches pznum during the loop and the save happens without any upload. With
                // pending uploads the count is still short here, so only a reply triggers the
                // save.
                if (lists_pz.size() == pznum) {
                    sends(3);
                }
            }
        }
    }

    //上传资料
    private void sends(int num) {
        // The dialog is created and shown only when none exists yet. A dialog left over from an
        // earlier sendimg call is reused for the dismiss calls.
        if(dialog==null){
            dialog=new ProgressDialog(this);
            dialog.setMessage("正在上传资料，请稍后。。。");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
        Random random=new Random();
        int i=random.nextInt();
        Map<String,String> map=new HashMap<>();
        // A random int is included in every save request, as in the signed GET requests.
        map.put("random", ""+i);

        if(num==1){
            String name=client_name.getText().toString().trim();
            if(TextUtils.isEmpty(name)){
                MyUtils.titleToast(this, (String) client_name.getHint());
                dialog.dismiss();
                submit_client.setClickable(true);
                return;
            }
            String phone=client_phone.getText().toString().trim();
            int length=phone.length();
            // Only 8-digit or 11-digit numbers are accepted. "13800138000" (11 digits) passes, and
            // "123" is rejected with a message.
            if(length!=8&&length!=11) {
                MyUtils.titleToast(this,"您输入的手机号码不正确，请重新输入。");
                dialog.dismiss();
                submit_client.setClickable(true);
                return;
            }
            if(TextUtils.isEmpty(phone)){
                MyUtils.titleToast(this, (String) client_phone.getHint());
                dialog.dismiss();
                submit_client.setClickable(true);
                return;
            }
            map.put("tid",tid);
            map.put("lid",oid);
            map.put("key","acc");
            map.put("uname",name);
            map.put("mobile",phone);
            // org.json turns each map in lists_id into an object, so imgpack is sent as a JSON
            // array of {src, name, md5} in slot order.
            map.put("imgpack",""+new JSONArray(lists_id));
            subnum++;
        }
        if(num==2){
            String name=tiche_name.getText().toString().trim();
            if(TextUtils.isEmpty(name)){
                MyUtils.titleToast(this,"请输入提车人姓名！");
                dialog.dismiss();
                tiche_infor.setClickable(true);
                return;
            }
            String phone=tiche_phone.getText().toString().trim();
            int length=phone.length();
            if(length!=8&&length!=11) {
                MyUtils.titleToast(this,"您输入的手机号码不正确，请重新输入。");
                dialog.dismiss();
                tiche_infor.setClickable(true);
                return;
            }
            if(TextUtils.isEmpty(phone)){
                MyUtils.titleToast(this,"请输入提车人电话号码！");
                dialog.dismiss();
                tiche_infor.setClickable(true);
                return;
            }
            String id=tiche_id.getText().toString().trim();
            if(TextUtils.isEmpty(id)){
                MyUtils.titleToast(this,"请输入提车人有效身份证号码！");
                dialog.dismiss();
                tiche_infor.setClickable(true);
                return;
            }
            String  time=time_string.getText().toString().trim();
            if(TextUtils.isEmpty(time)){
                MyUtils.titleToast(this,"请输入提车时间！");
                dialog.dismiss();
                tiche_infor.setClickable(true);
                return;
            }
            map.put("tid",tid);
            map.put("lid",oid);
            map.put("key","extr");
            map.put("uname",name);
            map.put("mobile",phone);
            map.put("idcard",id);
            map.put("etime",time);
            subnum++;
        }
        if(num==3){
            map.put("tid",tid);
            map.put("lid",oid);
            map.put("key","fin");
            // The voucher entries in lists_pz are in the order their uploads returned, not the
            // grid order.
            map.put("imgpack",new JSONArray(lists_pz).toString());
            subnum=3;
        }

        String ticket;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // The ticket is sent in the URL, while the section values go in the map that MyUtils.jSON
        // sends.
        String url= "http://m.2.carlink.example/default/mine/bssdatum.json?do=save&ticket="+ticket;
        MyUtils.jSON(this,true,map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dialog.dismiss();
                submit_client.setClickable(true);
                tiche_infor.setClickable(true);
                submit_pingzheng.setClickable(true);
            }
            @Override
            public void onResponse(String response, int id) {
                try {
                    dialog.dismiss();
                    MyUtils.lastJson(WriteGiveCarInforActivity.this,response,"资料上传成功");
                    // After a successful save both image lists are rebuilt from scratch and the
                    // record is fetched again, so the form shows the server's state and the lock
                    // flags it returns.
                    imgslist_pz.clear();
                    imgslist_id.clear();
                    initImg();
                    initData();
                    // Right after saving the extr section, the share link is fetched and the share
                    // sheet opens.
                    if(num==2){
                        getShareData();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                submit_client.setClickable(true);
                tiche_infor.setClickable(true);
                submit_pingzheng.setClickable(true);
            }
        });
    }

    //上传图片
    private void updateImage(final List<Integer> num, final int count) {

        MyUtils.getPicUrlJson(this,imgslist_id.get(num.get(count)).get("path"), 0,new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dialog.dismiss();
                submit_client.setClickable(true);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject data = jsonObject.optJSONObject("data");
                    Map<String, String> map = new HashMap<>();
                    map.put("src", data.optString("src"));
                    map.put("name", data.optString("name"));
                    map.put("md5", data.optString("md5"));
                    // The reply is inserted at the slot's original index. For example, if slot 0
                    // is on the server and slot 1 is new, lists_id goes from [s0] to [s0, new1].
                    // If both are new, it goes [new0] and then [new0, new1].
                    lists_id.add(num.get(count),map);
                    // With count == num.size() - 1 the chain ends and the acc save is posted. A
                    // JSONException stops the chain and leaves the dialog open.
                    if(count<num.size()-1){
                        updateImage(num,count+1);
                    }else if(count==num.size()-1){
                        sends(1);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //获取分享资料
    private void getShareData() {
        String ticket;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random=new Random();
        int i=random.nextInt();
        Map<String,String> map=new HashMap<>();
        map.put("tid",tid);
        map.put("lid",oid);
        map.put("ticket",ticket);
        map.put("random",""+i);

        String url="http://m.2.carlink.example/default/mine/bssdatum.json?do=share_extract&tid="+tid+"&lid="+oid+"&ticket="+ticket+"&random="+i+"&sign="+MyUtils.getMd5(map);
        HttpUtils.getInstance().OLDOkhttpget(this, true,url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }
            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject data = jsonObject.getJSONObject("data");
                    String scheme=data.optString("scheme");
                    String url=data.optString("url");
                    // Only the returned url is passed to MyUtils.showShare, together with the
                    // fixed title and text strings.
                    MyUtils.showShare(WriteGiveCarInforActivity.this, url, "提车人", "提车人快速验车");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1000:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.DIAL");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("tel:" + duifang_phone));
                    startActivity(intent);
                    break;
                }
                Toast.makeText(this, "授权失败！", Toast.LENGTH_LONG).show();
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Grid adapter over a list of {"path": ...} maps. It shows an add tile for the addflag entry
     * and a decoded bitmap with a delete icon for every other entry. Its delete removes from
     * imgslist_pz by position, whatever list it was built with.
     */
    class MyAdapter extends BaseAdapter {
        // 上下文对象
        private Context context;
        private LayoutInflater inflater;
        private List icons;
        private ImageView img;
        private int clickItemIndex = -1;
        private View deleteView;
        private boolean isShowDelete;
        public MyAdapter(Context context, List icons) {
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
            this.clickItemIndex = postion;
        }

        @Override
        public int getCount() {
            return icons.size();
        }

        @Override
        public Object getItem(int postion) {
            return icons.get(postion);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_qun_gridview, null);
                viewHolder = new ViewHolder();
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.qun_ziyuan_img_src);
                viewHolder.dele= (ImageView) convertView.findViewById(R.id.qun_ziyuan_imv_dele);
                viewHolder.addview= (TextView) convertView.findViewById(R.id.qun_ziyuan_activity_add_pic);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Every entry must have a "path" key, because str.equals would throw on a server entry
            // that has only src, name and md5.
            final Map<String, String> map = (Map<String, String>) icons.get(position);
            String str = map.get("path");

            if (str.equals("addflag")) {
                viewHolder.icon.setVisibility(View.GONE);
                viewHolder.dele.setVisibility(View.GONE);
                viewHolder.addview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //上传照片
                        addPic(3);
                    }
                });

            }else{
                viewHolder.addview.setVisibility(View.GONE);
                Bitmap bitmap= MyUtils.getBitmap(str, 500, 500);
                viewHolder.icon.setImageBitmap(bitmap);
                viewHolder.icon.setClickable(false);
                viewHolder.dele.setVisibility(View.VISIBLE);
                if(viewHolder.dele.getVisibility()==View.VISIBLE){
                    viewHolder.dele.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.d("TAG", "onClick: "+clickItemIndex);
                            // Removes by the position captured when the view was bound, then
                            // redraws the grid in place.
                            imgslist_pz.remove(position);
                            notifyDataSetChanged();
                        }
                    });
                }
            }
            return convertView;
        }
    }

    /**
     * Holds the three child views of a grid cell. It is stored with setTag so that recycled cells
     * skip the findViewById lookups.
     */
    class ViewHolder {
        ImageView icon;
        ImageView dele;
        TextView addview;
    }

    /**
     * Voucher grid adapter over imgslist_pz. It tells entries apart by map size: one key means a
     * local path or the addflag tile, and more keys mean a server image. Changes to the list are
     * shown by posting handler message 100 rather than by notifying this adapter.
     */
    class WeikuanAdapter extends BaseAdapter {
        private boolean isShowDelete;
        private int clickItemIndex = -1;
        private LayoutInflater inflater;
        private List icons;
        private Context context;

        protected void setClickItemIndex(int postion) {
            this.clickItemIndex = postion;
        }

        public WeikuanAdapter(Context context, List icons) {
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

        @Override
        public int getCount() {
            return icons.size();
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

            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_qun_gridview, null);
                viewHolder = new ViewHolder();
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.qun_ziyuan_img_src);
                viewHolder.dele = (ImageView) convertView.findViewById(R.id.qun_ziyuan_imv_dele);
                viewHolder.addview = (TextView) convertView.findViewById(R.id.qun_ziyuan_activity_add_pic);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Map<String, String> str = (Map<String, String>) icons.get(position);
            // A one-key map is either the addflag tile or a locally picked file. Server entries
            // with src, name and md5 go to the else branch and are loaded by URL.
            if (str.size() == 1){
                String path = str.get("path");
                if (path.equals("addflag")) {
                    viewHolder.icon.setVisibility(View.GONE);
                    viewHolder.dele.setVisibility(View.GONE);
                    // Position 9 is a tenth cell, so the add tile only gets there when nine images
                    // are already present. The tile is then removed from the list and the grid is
                    // rebuilt without it, which caps the grid at nine images.
                    if(position==9){
                        viewHolder.addview.setVisibility(View.GONE);
                        convertView.setVisibility(View.GONE);
                        imgslist_pz.remove(position);
                        mHandler.sendEmptyMessage(100);
                    }else{
                        viewHolder.addview.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //上传照片
                                addPic(3);
                            }
                        });
                    }
                } else {
                    viewHolder.addview.setVisibility(View.GONE);
                    Bitmap bitmap= MyUtils.getBitmap(path, 500, 500);
                    viewHolder.icon.setImageBitmap(bitmap);
                    viewHolder.icon.setClickable(false);
                    viewHolder.dele.setVisibility(View.VISIBLE);
                    if (viewHolder.dele.getVisibility() == View.VISIBLE) {
                        viewHolder.dele.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // After deleting a local image the add tile is put back at the end
                                // if it is missing. For example, 9 images with no tile drop to 8
                                // images plus addflag.
                                imgslist_pz.remove(position);
                                int num = imgslist_pz.size();
                                String str = imgslist_pz.get(num - 1).get("path");
                                if (str == null || !str.equals("addflag")) {
                                    Map<String, String> viewmap2 = new HashMap<>();
                                    viewmap2.put("path", "addflag");
                                    imgslist_pz.add(viewmap2);
                                }
                                mHandler.sendEmptyMessage(100);
                            }
                        });
                    }
                }
            }else {
                // Server images are loaded with Picasso from the host prefix plus src. Their
                // delete only removes the entry and rebuilds the grid.
                viewHolder.addview.setVisibility(View.GONE);
                String src="http://m.2.carlink.example"+str.get("src");
                Picasso.with(WriteGiveCarInforActivity.this)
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
                            imgslist_pz.remove(position);
                            mHandler.sendEmptyMessage(100);
                        }
                    });
                }
            }
            // In the read-only state every control for changing the grid is hidden. A tap opens
            // GalleryActivity over the URLs of the entries that have a src, starting at the tapped
            // position.
            if(weikuan_flag){
                viewHolder.dele.setVisibility(View.GONE);
                viewHolder.addview.setVisibility(View.GONE);
                viewHolder.icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<String> list=new ArrayList<>();
                        for(Map<String,String> map:imgslist_pz){
                            if(map.get("src")!=null){
                                list.add("http://m.2.carlink.example"+map.get("src"));
                            }
                        }
                        Intent intent=new Intent(WriteGiveCarInforActivity.this,GalleryActivity.class);
                        intent.putExtra("list",(ArrayList)list);
                        intent.putExtra("n",position);
                        startActivity(intent);
                    }
                });
            }


            return convertView;
        }

    }

    //删除图片
    private void remove(List list,int position){
        Map<String,String> viewmap=new HashMap<>();
        viewmap.put("path","image");
        list.set(position,viewmap);
    }

    /**
     * Binds every view field from the activity_upload_data layout. The listeners and json need
     * these fields, so it has to run before them.
     */
    private void findViewById() {
        activity= (LinearLayout) findViewById(R.id.upload_data_ty_activity);
        back= (ImageView) findViewById(R.id.upload_data_ty_back);
        contact_seller= (TextView) findViewById(R.id.upload_data_contact_seller);
        submit_client= (Button) findViewById(R.id.upload_data_submit_client);
        client_name= (EditText) findViewById(R.id.upload_data_client_name);
        contact_img= (ImageView) findViewById(R.id.upload_data_client_contact);
        client_phone= (EditText) findViewById(R.id.upload_data_client_phone);
        zhengmian= (FrameLayout) findViewById(R.id.upload_data_zhengmian);
        zhengmian_img= (ImageView) findViewById(R.id.upload_data_zhengmian_img);
        dele_zhengmian= (ImageView) findViewById(R.id.upload_data_imv_dele_zhengmian);
        add_zhengmian= (ImageView) findViewById(R.id.upload_data_imv_add_zhengmian);
        beimian= (FrameLayout) findViewById(R.id.upload_data_beimian);
        beimian_img= (ImageView) findViewById(R.id.upload_data_beimian_img);
        dele_beimian= (ImageView) findViewById(R.id.upload_data_imv_dele_beimian);
        add_beimian= (ImageView) findViewById(R.id.upload_data_imv_add_beimian);
        tiche_infor= (Button) findViewById(R.id.upload_data_tiche_infor);
        tiche_name= (EditText) findViewById(R.id.upload_data_tiche_name);
        tiche_img= (ImageView) findViewById(R.id.upload_data_tiche_name_contact);
        tiche_phone= (EditText) findViewById(R.id.upload_data_tiche_phone);
        tiche_id= (EditText) findViewById(R.id.upload_data_tiche_id);
        tiche_time = (RelativeLayout) findViewById(R.id.upload_data_fragment_time);
        time_string = (TextView) findViewById(R.id.upload_data_fragment_time_string);
        time_img = (ImageView) findViewById(R.id.car_infor_img5);
        submit_pingzheng= (Button) findViewById(R.id.upload_data_submit_pingzheng);
        gridView= (MyGridView) findViewById(R.id.upload_data_submit_weikuan);
        share= (Button) findViewById(R.id.upload_data_tiche_share);
        cheshang= (RelativeLayout) findViewById(R.id.upload_data_cheshang);
        cheshang_name= (TextView) findViewById(R.id.upload_data_cheshang_name);

    }
}
