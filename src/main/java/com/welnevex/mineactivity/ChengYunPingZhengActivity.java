/*
 * Shows one order's carriage documents, picked out by the "tid" and "lid" extras: a single
 * contract image and two image grids (chit and bar). A non-empty "from" extra turns on editing.
 * processLogic builds the grid lists and calls initdata, which loads the saved images. In edit
 * mode initdata then appends a null entry to each grid list as a trailing placeholder. Tapping the
 * contract image or a grid's last cell records the target in flag and opens a camera/gallery
 * dialog. onActivityResult passes each picked path to sendPhone, which uploads it and stores the
 * returned src, name and md5 in that target. The save buttons serialize a target with gson and
 * post it under the key contract, chit or bar.
 */
package com.welnevex.mineactivity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.GsonBuilder;
import com.welnevex.R;
import com.welnevex.adapter.Adapter_JCD_grd;
import com.welnevex.base.BaseActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.utils.CustomToast;
import com.welnevex.utils.MyUtils;
import com.welnevex.view.MyGridView;
import com.welnevex.wuliu.dingdanguanli.FillCarInFormationBean;
import com.welnevex.wuliu.dingdanguanli.FillCarInFormationBean.ImgpacksBean;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：承运凭证
 */
public class ChengYunPingZhengActivity extends BaseActivity implements View.OnClickListener {

    private ImageView img_ht;// 合同图片
    private TextView tv_send_ht;// 合同保存
    private TextView tv_send_jcd;// 交车单保存
    private TextView tv_send_bd;// 保单保存
    private MyGridView grd_jcd;
    private MyGridView grd_bd;
    private Context context;
    /**
     * Order identifiers read from the intent in setMainUI; every fetch and save sends both.
     */
    public String lid;
    public String tid;
    private String str_ht = "";// 合同图片获取的src
    private String str_jcd = "";// 交车单图片获取的src
    private String str_bd = "";// 保单图片获取的src

    private ProgressDialog progressDialog;

    /**
     * Request code for the camera intent; onActivityResult matches on it to tell camera results
     * from gallery results.
     */
    private int TAKE_CAMER_IMAGE = 1;
    /**
     * Picker dialog built once by show() and then reused; callers build it only when this is still
     * null.
     */
    Dialog dialog;
    /**
     * Carries the camera output path from openCamear to onActivityResult; each camera launch
     * replaces it with a new file path under the storage root.
     */
    String picPath;

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Fetches the saved images for tid and lid and fills info_ht and both grid lists; it needs
     * context, the grids and the lists to be set first.
     */
    private void initdata() {
        Map<String, String> map = new HashMap<>();
        map.put("tid", tid);
        map.put("lid", lid);
        Log.i("tag", tid + "=================>" + tid);
        MyUtils.getHttps(context, true, map, "https://m.2.carrier.example/v2/default/mine/expdatum.json?", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                // A response whose data lacks the chit or bar section makes the later getImgpack
                // chains throw; only the contract section is null-checked.
                FillCarInFormationBean bean = new GsonBuilder().create().fromJson(response, FillCarInFormationBean.class);
                if (bean.getData().getContract() != null && bean.getData().getContract().getImgpack() != null && bean.getData().getContract().getImgpack().size() > 0) {
                    if (bean.getData().getContract().getImgpack().size() > 0) {

                        info_ht = bean.getData().getContract().getImgpack().get(0);
                        // The server returns src as a path, so it is joined to the host to form
                        // the image URL.
                        Glide.with(context).load("https://m.2.carrier.example" + bean.getData().getContract().getImgpack().get(0).getSrc()).placeholder(R.drawable.log_defout).error(R.drawable.log_defout).into(img_ht);
                    }
                }
                // The server list replaces the local one only when it is non-empty; an empty
                // server list leaves the local list as it is.
                if (bean.getData().getChit().getImgpack().size() > 0) {
                    list_jcd.clear();
                    list_jcd.addAll(bean.getData().getChit().getImgpack());
                }
                // The placeholder is added after the replacement so it is always last, e.g. server
                // images A and B give [A, B, null].
                if (!ischakan) {
                    list_jcd.add(null);
                }
                adapter_jcd.notifyDataSetChanged();

                if (bean.getData().getBar().getImgpack().size() > 0) {
                    list_bd.clear();
                    list_bd.addAll(bean.getData().getBar().getImgpack());
                }
                if (!ischakan) {
                    list_bd.add(null);
                }
                adapter_bd.notifyDataSetChanged();

            }
        });
    }

    private int cnt;

    @Override
    protected void loadViewLayout() {

        setContentView(R.layout.activity_cheng_yun_ping_zheng);
        // Starts as the storage root; openCamear appends a file name before each capture.
        picPath = Environment.getExternalStorageDirectory().getPath();

        // Kept for Glide and the HTTP calls made from anonymous callbacks.
        context = this;
    }

    @Override
    protected void setMainUI() {
        lid = getIntent().getStringExtra("lid");
        tid = getIntent().getStringExtra("tid");
        Log.i("tag", tid + "==========lid=======>" + lid);
        cnt = getIntent().getIntExtra("cnt", 1);
        String from = getIntent().getStringExtra("from");

        // A missing or empty "from" means read-only: no save buttons, no placeholders, and grid
        // taps are ignored.
        ischakan = TextUtils.isEmpty(from);
        img_ht = (ImageView) findViewById(R.id.img_ht);
        tv_send_ht = (TextView) findViewById(R.id.tv_send_ht);

        tv_send_jcd = (TextView) findViewById(R.id.tv_send_jcd);
        tv_send_bd = (TextView) findViewById(R.id.tv_send_bd);

        grd_jcd = (MyGridView) findViewById(R.id.grd_jcd);
        grd_bd = (MyGridView) findViewById(R.id.grd_bd);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("承运凭证");

        // Only edit mode shows and wires the save buttons and the contract image.
        if (!ischakan) {
            tv_send_ht.setVisibility(View.VISIBLE);
            tv_send_jcd.setVisibility(View.VISIBLE);
            tv_send_bd.setVisibility(View.VISIBLE);

            tv_send_ht.setOnClickListener(this);
            tv_send_jcd.setOnClickListener(this);
            tv_send_bd.setOnClickListener(this);
            img_ht.setOnClickListener(this);
            // A blank bean gives a contract upload an object to fill even when the server has no
            // contract; initdata replaces it if one exists.
            info_ht = new ImgpacksBean();
        }
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        // One listener serves both grids; it tells them apart by the parent's id.
        grd_jcd.setOnItemClickListener(itemClickListener);
        grd_bd.setOnItemClickListener(itemClickListener);
    }

    Adapter_JCD_grd adapter_jcd;
    Adapter_JCD_grd adapter_bd;
    /**
     * Backing lists of the grids; in edit mode the last element is the null placeholder, so real
     * images sit at indices 0 to size-2.
     */
    List<ImgpacksBean> list_jcd;
    List<ImgpacksBean> list_bd;
    /**
     * Contract image; stays null in read-only mode unless the server returns one.
     */
    ImgpacksBean info_ht;

    boolean ischakan;
    @Override
    protected void processLogic() {
        // The lists and adapters must exist before initdata's response and before any grid tap
        // reaches the listener.
        list_jcd = new ArrayList<ImgpacksBean>();
        list_bd = new ArrayList<ImgpacksBean>();
        adapter_jcd = new Adapter_JCD_grd(context, list_jcd);
        grd_jcd.setAdapter(adapter_jcd);
        adapter_bd = new Adapter_JCD_grd(context, list_bd);
        grd_bd.setAdapter(adapter_bd);
        initdata();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send_ht:
                // A bean with an empty name, such as the blank one made in setMainUI, counts as no
                // contract yet.
                if (info_ht != null && !TextUtils.isEmpty(info_ht.getName())) {
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage("上传图片中，请稍候！");
                    progressDialog.show();
                    // The single contract is wrapped in a list so its payload has the same array
                    // shape as the grid payloads.
                    List<ImgpacksBean> list_ht = new ArrayList<>();
                    list_ht.add(info_ht);
                    send("contract", gson.toJson(list_ht));
                } else {
                    showToast("请先添加合同");
                }
                break;
            case R.id.img_ht:
                // Marks the contract as the target of the next upload response.
                flag = 1;
                if (dialog == null) {
                    show();
                }
                dialog.show();
                break;
            case R.id.tv_send_jcd:
                // Fewer than two entries means only the placeholder is left, e.g. [null] has size
                // 1, so there is nothing to send.
                if (list_jcd.size() < 2) {
                    showToast("请添加交车单");
                    return;
                }
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("上传图片中，请稍候！");
                progressDialog.show();
                // The trailing placeholder is dropped so the JSON holds only real images; the list
                // stays without it afterwards.
                list_jcd.remove(list_jcd.size() - 1);
                send("chit", gson.toJson(list_jcd));
                break;
            case R.id.tv_send_bd:
                if (list_bd.size() < 2) {
                    showToast("请添加保单");
                    return;
                }
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("上传图片中，请稍候！");
                progressDialog.show();
                list_bd.remove(list_bd.size() - 1);
                send("bar", gson.toJson(list_bd));
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Posts an empty parameter map to the save endpoint and shows a toast on response; send is the
     * variant that carries an image payload.
     */
    private void savedata() {
        Map<String, String> map = new HashMap<>();
        HttpUtils.getInstance().OkHttpPostTicket(true, "https://m.2.carrier.example/v2/default/mine/expdatum.json?do=save",
                map, context, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Toast.makeText(context, "上传成功", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Closes the caller's progress dialog at once, then posts tid, lid, the section key and its
     * JSON image array; the toast fires on any response body.
     */
    private void send(String key, String imgs) {
        progressDialog.cancel();
        Map<String, String> params = new HashMap<>();
        params.put("tid", tid);
        params.put("lid", lid);
        params.put("key", key);
        params.put("imgpack", imgs);
        HttpUtils.getInstance().OkHttpPostTicket(true, "https://m.2.carrier.example/v2/default/mine/expdatum.json?do=save", params, this, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        CustomToast.showToast(ChengYunPingZhengActivity.this, "上传成功", Toast.LENGTH_SHORT);
                    }
                });
    }

    private void show() {
        // Bottom-styled dialog with camera, gallery and cancel choices; each choice dismisses it.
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
        Window dialogWindow = dialog.getWindow();
        // Anchors the sheet to the bottom edge with zero decor padding, full width and content
        // height.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }


    /**
     * Asks for camera and storage permission under request code 100 and launches the camera only
     * once both are granted.
     */
    private void openCamear() {
        AndPermission.with(this)
                .requestCode(100)
                .permission(
                        Permission.CAMERA,
                        Permission.STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        picPath = Environment.getExternalStorageDirectory().getPath();
                        // The pattern yyyyMMdd_HHmmss plus .jpg gives each capture its own file
                        // name, at one-second resolution.
                        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                        String fileName = timeStamp + ".jpg";
                        picPath = picPath + "/" + fileName;
                        File imageFile = new File(picPath);
                        Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        Uri imageFileUri;
                        // API 23 and lower get a plain file URI; newer versions get a FileProvider
                        // content URI under the package's ".provider" authority.
                        if (Build.VERSION.SDK_INT <= 23) {
                            imageFileUri = Uri.fromFile(imageFile);
                        } else {
//第二个参数是在manifest.xml定义 provider的authorities属性
                            imageFileUri = FileProvider.getUriForFile(ChengYunPingZhengActivity.this, getPackageName() + ".provider", imageFile);
                        }
                        cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
                        // The photo is written to picPath, and the result comes back under
                        // TAKE_CAMER_IMAGE.
                        startActivityForResult(cameraintent, TAKE_CAMER_IMAGE);
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        if (requestCode == 100) {
                            // The settings dialog (code 400) appears only when a permission was
                            // denied permanently; an ordinary denial does nothing.
                            if (AndPermission.hasAlwaysDeniedPermission(ChengYunPingZhengActivity.this, deniedPermissions)) {
                                AndPermission.defaultSettingDialog(ChengYunPingZhengActivity.this, 400).show();
                            }
                        }
                    }
                })
                .start();
    }

    /**
     * Asks for storage permission only, then opens the image selector; onActivityResult reads its
     * result under request code 66.
     */
    private void openPhone() {
        AndPermission.with(this)
                .requestCode(100)
                .permission(
                        Permission.STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        ImageSelectorActivity.start(ChengYunPingZhengActivity.this, 1, 1, false, true, false);
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        if (requestCode == 100) {
                            if (AndPermission.hasAlwaysDeniedPermission(ChengYunPingZhengActivity.this, deniedPermissions)) {
                                AndPermission.defaultSettingDialog(ChengYunPingZhengActivity.this, 400).show();
                            }
                        }
                    }
                })
                .start();

    }
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // In read-only mode the grids have no placeholder, and taps neither pick nor remove.
            if (ischakan) {
                return;
            }
            // Kept in the activity field because onActivityResult passes it on to sendPhone later.
            ChengYunPingZhengActivity.this.position = position;
            if (parent.getId() == R.id.grd_bd) {
                flag = 3;
                // The last index is the placeholder, so it opens the picker; any other index
                // removes that image. With [A, B, null], tapping 2 opens the picker and tapping 0
                // leaves [B, null].
                if ((list_bd.size() - 1) == position) {
                    if (dialog == null) {
                        show();
                    }
                    dialog.show();

                } else {
                    list_bd.remove(position);
                    adapter_bd.notifyDataSetChanged();
                }
            } else {
                flag = 2;
                if ((list_jcd.size() - 1) == position) {
                    if (dialog == null) {
                        show();
                    }
                    dialog.show();

                } else {
                    list_jcd.remove(position);
                    adapter_jcd.notifyDataSetChanged();
                }
            }


        }
    };
    /**
     * Upload target: 1 contract, 2 chit, 3 bar. It is read only when an upload response arrives,
     * so a target change made before then redirects that response.
     */
    int flag = 0;
    int position = 0;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //拍照
        if (requestCode == TAKE_CAMER_IMAGE && resultCode == RESULT_OK) {
            sendPhone(picPath, position);
        }
        // 相册选图
        if (resultCode == RESULT_OK && requestCode == 66) {

            ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
            for (String s : images) {
                sendPhone(s, position);
            }
        }
    }

    /**
     * Shows a progress dialog and runs HttpUtils.getPicUrlJson on a new thread; the response
     * callback closes the dialog and files the returned image under flag.
     */
    private void sendPhone(String path, int position) {
        Map<String, String> map = new HashMap<String, String>();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("上传图片中，请稍候！");
        progressDialog.show();
        System.out.println("show了");
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpUtils.getPicUrlJson(ChengYunPingZhengActivity.this, path, position, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        progressDialog.dismiss();
                    }

                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onResponse(String response, int id) {
                        System.out.println("id-->" + id);
                        progressDialog.dismiss();
                        try {
                            JSONObject data = new JSONObject(response).optJSONObject("data");
                            // A response without a "data" object leaves every target untouched and
                            // only shows a toast.
                            if (data == null) {
                                MyUtils.titleToast(ChengYunPingZhengActivity.this, "图片上传异常");
                            } else {
                                JSONObject object = new JSONObject();
                                object.put("src", data.optString("src"));
                                object.put("name", data.optString("name"));
                                object.put("md5", data.optString("md5"));
                                if (flag == 1) {
                                    // Updates the contract bean in place. img_ht only gets its
                                    // click listener in edit mode, where info_ht is always set, so
                                    // the bean is non-null here.
                                    ImgpacksBean infoBean = info_ht;
                                    infoBean.setName(data.optString("name"));
                                    infoBean.setMd5(data.optString("md5"));
                                    infoBean.setSrc(data.optString("src"));
                                    Glide.with(context).load("https://m.2.carrier.example" + data.optString("src")).placeholder(R.drawable.icon_picture_theorder).error(R.drawable.icon_picture_theorder).into(img_ht);
                                } else if (flag == 2) {
                                    ImgpacksBean info = new ImgpacksBean();
                                    info.setName(data.optString("name"));
                                    info.setMd5(data.optString("md5"));
                                    info.setSrc(data.optString("src"));
                                    // Inserts before the placeholder so it stays last, e.g. [A,
                                    // null] becomes [A, B, null].
                                    list_jcd.add(list_jcd.size() - 1, info);
                                    adapter_jcd.notifyDataSetChanged();
                                } else if (flag == 3) {
                                    ImgpacksBean info = new ImgpacksBean();
                                    info.setName(data.optString("name"));
                                    info.setMd5(data.optString("md5"));
                                    info.setSrc(data.optString("src"));
                                    list_bd.add(list_bd.size() - 1, info);
                                    adapter_bd.notifyDataSetChanged();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).start();

    }
}
