/*
 * Shows the vehicle-inspection details for the order named by the lid and tid intent extras, and
 * lets the user pass or reject each vehicle and upload a proof image. initdata sends two GET
 * requests with the same params. One fills the vehicle list through Adapter_yanche_lv and shows
 * the proof-image section when fin is "1"; the other fills the pickup method, address and time.
 * The adapter reports taps back through tongyong: a pass goes straight to savedata, while a reject
 * first opens a dialog for a reason. Each successful action records its vid in handledVids, and
 * the activity finishes once no vehicle is left pending. Tapping the proof image offers camera or
 * gallery; the chosen picture is uploaded, then posted with key "cert" by sendpz.
 */
package com.welnevex.mineactivity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.GsonBuilder;
import com.welnevex.Entity.ImgsInfo;
import com.welnevex.Entity.ObjYanChecall;
import com.welnevex.Entity.YanZhengBean;
import com.welnevex.Entity.YanZhengInfo;
import com.welnevex.R;
import com.welnevex.adapter.Adapter_yanche_lv;
import com.welnevex.base.BaseActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.utils.MyUtils;
import com.welnevex.utils.TongYongCallback;
import com.welnevex.view.MyListView;
import com.welnevex.wuliu.dingdanguanli.FillCarInFormationBean;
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
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderXiaoQingYanCheActivity extends BaseActivity implements View.OnClickListener,TongYongCallback{

   /**
    * Set to this activity in loadViewLayout; the network callbacks use it for toasts, Glide loads
    * and request calls.
    */
   private Context context;
    private Dialog dialog;
    private ImageView img_pz;
    private MyListView lv;
    /**
     * Request code for the camera intent; onActivityResult matches it to upload the file at
     * picPath.
     */
    private static final int TAKE_CAMER_IMAGE = 11;
    private ProgressDialog progressDialog;
    private TextView tv_tichefangshi;
    private TextView tv_ticheaddr;
    private LinearLayout ly_ticheaddr;
    private LinearLayout ly_weikuan;
    private TextView tv_time_qiyun;

    @Override
    protected void onRestart() {
        super.onRestart();
        initdata();
    }
    /**
     * Rejection reason typed in the dialog; savedata sends it as "rmk" and then resets it to
     * empty, so a later rejection cannot reuse an old reason.
     */
    String bohui="";
    /**
     * Target file of the camera capture; it is saved and restored with the instance state so the
     * path survives if the activity is recreated while the camera is open.
     */
    private String picPath;
    /**
     * Read from the intent extras and sent with both list requests and with sendpz.
     */
    public String lid,tid;
    /**
     * The list from the last vcar_list response. Adapter positions index into it in savedata, and
     * each reload replaces it.
     */
    List<YanZhengInfo> imgpacks;
    /**
     * Vids that were passed or rejected successfully during this activity instance; reloads in
     * initdata do not clear it.
     */
    private Set<String> handledVids = new HashSet<>();
    /**
     * The two requests are independent, and their responses may arrive in either order; each one
     * updates only its own views.
     */
    private void initdata() {
        Log.i("tag", "===========tid========>" + tid);
        Log.i("tag", "========lid===========>" + lid);
        Map<String, String> params = new HashMap<>();
        params.put("tid", tid);
        params.put("lid", lid);
        MyUtils.getHttps(this, true, params, "https://m.2.api.example/v2/default/mine/expdatum.json?do=vcar_list", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                YanZhengBean bean = new GsonBuilder().create().fromJson(response, YanZhengBean.class);

                // Only fin "1" shows the tail-payment section. Only the first cert is shown, and
                // its relative src is prefixed with the host; an empty cert list leaves img_pz as
                // it was.
                if ("1".equals(bean.getData().getFin())) {
                    ly_weikuan.setVisibility(View.VISIBLE);
                    if (!bean.getData().getCert().isEmpty()) {
                    Glide.with(context).load("http://m.2.api.example" + bean.getData().getCert().get(0).getSrc()).error(R.drawable.log_defout).placeholder(R.drawable.log_defout).into(img_pz);}
                } else {
                    ly_weikuan.setVisibility(View.GONE);
                }
                imgpacks = bean.getData().getImgpacks();
                // A new adapter is built on every load, with this activity as the callback that
                // receives pass or reject taps.
                lv.setAdapter(new Adapter_yanche_lv(OrderXiaoQingYanCheActivity.this,imgpacks, OrderXiaoQingYanCheActivity.this));
            }
        });
        // This request omits the do parameter and is read as pickup information.
        MyUtils.getHttps(context, true, params, "https://m.2.api.example/v2/default/mine/expdatum.json?", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                FillCarInFormationBean bean = new GsonBuilder().create().fromJson(response, FillCarInFormationBean.class);
               tv_tichefangshi.setText(bean.getData().getTak().getGtext());
                // A null gadr hides the whole address row instead of showing empty text.
                if (bean.getData().getTak().getGadr() == null) {
                    ly_ticheaddr.setVisibility(View.GONE);
                } else{
                    ly_ticheaddr.setVisibility(View.VISIBLE);
                    tv_ticheaddr.setText(bean.getData().getTak().getGadr().getAddr());
                }
                tv_time_qiyun.setText(bean.getData().getTak().getGtime());
            }
        });
    }

    /**
     * Reads lid and tid here, because initdata puts them into every request's params.
     */
    protected void loadViewLayout() {
        setContentView(R.layout.activity_order_xiao_qing_yan_che);
        this.context = this;

        lid = getIntent().getStringExtra("lid");
        tid = getIntent().getStringExtra("tid");
    }

    protected void setMainUI() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
         tv_tichefangshi = (TextView) findViewById(R.id.tv_tichefangshi);
        tv_ticheaddr = (TextView) findViewById(R.id.tv_ticheaddr);
        ly_ticheaddr = (LinearLayout) findViewById(R.id.ly_ticheaddr);
        ly_weikuan = (LinearLayout) findViewById(R.id.ly_weikuan);
        img_pz = (ImageView) findViewById(R.id.img_pz);
         tv_time_qiyun = (TextView) findViewById(R.id.tv_time_qiyun);
        lv = (MyListView)findViewById(R.id.lv);

        tvTitle.setText("验车信息");
        // Starts the scroll view at the top.
        findViewById(R.id.sv).scrollTo(0, 0);
        // Created once and reused for every upload; the upload callbacks and onDestroy dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("上传图片中，请稍候！");
    }

    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        img_pz.setOnClickListener(this);
    }

    protected void processLogic() {
        initdata();
    }

    Dialog dia;
    /**
     * Builds the reject dialog but does not show it; the caller calls dia.show(). Confirming with
     * an empty reason keeps the dialog open with a toast. A non-empty reason is stored in bohui,
     * then savedata runs and the dialog closes. Cancel closes it without any request.
     */
    private void showdailog(final boolean isok, final int position) {
        dia = new Dialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dia_yanchebohui, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        dia.setContentView(view);
         TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
         TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        final EditText edt_yuanyin = (EditText) view.findViewById(R.id.edt_yuanyin);
        setFinishOnTouchOutside(true);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(edt_yuanyin.getText())) {
                    Toast.makeText(context, "请说明原因", Toast.LENGTH_SHORT).show();
                } else {
                    bohui = edt_yuanyin.getText() + "";
                    savedata(isok, position);
                    dia.dismiss();
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dia.dismiss();
            }
        });
    }

    /**
     * Chooses the pass or reject endpoint; only a rejection sends "rmk". The vid is read before
     * the request and captured as final, so the callback records the tapped vehicle even if a
     * reload replaces imgpacks meanwhile.
     */
    private void savedata(boolean isok, final int position) {
        String url;
        Map<String, String> map = new HashMap();
        if (isok) {
            url = "https://m.2.api.example/v2/default/mine/expdatum.json?do=pass_vcar";
        } else {
            url = "https://m.2.api.example/v2/default/mine/expdatum.json?do=reject_vcar";
            map.put("rmk", bohui);
            bohui = "";
        }
        final String vid = imgpacks.get(position).getVid();
        map.put("vid", vid);
        HttpUtils.getInstance().OkHttpPostTicket(true, url, map, context, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Toast.makeText(context, "操作成功", Toast.LENGTH_SHORT).show();
                handledVids.add(vid);
                // A vehicle still counts as pending unless its vid was handled here or its stat is
                // "2" or "3". Example: with vehicles A, B and C, where C has stat "2", passing A
                // and then B leaves none pending, so the second success closes the screen. If C
                // had stat "1" instead, the screen would stay open.
                boolean allDone = true;
                for (YanZhengInfo info : imgpacks) {
                    if (!handledVids.contains(info.getVid()) && !"2".equals(info.getStat()) && !"3".equals(info.getStat())) {
                        allDone = false;
                        break;
                    }
                }
                // all vehicles have been handled
                if (allDone) {
                    finish();
                }
            }
        });



    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.img_pz:
                show();
                break;
        }
    }
    @Override
    public void tongyong(Object o) {
        // The cast requires the adapter to pass an ObjYanChecall.
        ObjYanChecall obj = (ObjYanChecall) o;
        if (obj.isok()) {
            savedata(obj.isok(), obj.getPosition());
        } else {
            // rebuild the dialog so it rejects the item that was tapped
            showdailog(obj.isok(), obj.getPosition());
            dia.show();
        }
    }
    /**
     * A new bottom-aligned, full-width dialog is built on each tap of the proof image, offering
     * camera, gallery or cancel.
     */
    private void show() {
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

        dialogWindow.setGravity(Gravity.BOTTOM);
        // Clearing the decor padding lets the sheet span the full screen width.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialogWindow.setAttributes(lp);

        dialog.show();
    }

    /**
     * Asks for camera and storage permission. Once granted, it builds a timestamped jpg path in
     * the external storage root and starts the capture with that file as EXTRA_OUTPUT. If
     * permission is denied, it always shows the settings dialog.
     */
    private void openCamear() {

        AndPermission.with(this)
                .requestCode(100)
                .permission(Permission.CAMERA,Permission.STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        picPath = Environment.getExternalStorageDirectory().getPath();
                                    // The name has one-second resolution, so two captures in the
                                    // same second write to the same file.
                                    SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
                                    String timestamp = timeStampFormat.format(new Date());
                                    String filename = timestamp + ".jpg";
                                    picPath += "/" + filename;
                                    File imageFile = new File(picPath);
                        Uri imageFileUri;
                        // Up to SDK 23 a file URI is passed directly; later versions go through
                        // the FileProvider.
                        if (Build.VERSION.SDK_INT <= 23) {
                            imageFileUri = Uri.fromFile(imageFile);

                        } else {
                            // 需要将file:///路径转为content://yourpackagename/路径，保证可以分享给别的app,包括系统相机
                            imageFileUri = FileProvider.getUriForFile(OrderXiaoQingYanCheActivity.this, getPackageName() +".provider",imageFile);

                        }

                                    Intent cameraintent = new Intent("android.media.action.IMAGE_CAPTURE");// 启动拍照
                                    cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
                                    startActivityForResult(cameraintent, TAKE_CAMER_IMAGE);
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        if (requestCode == 100) {
                            AndPermission.defaultSettingDialog(OrderXiaoQingYanCheActivity.this, 400).show();
                        }
                    }
                })
                .start();

    }

    /**
     * Unlike openCamear, it shows the settings dialog only when the denied permissions are marked
     * as always denied.
     */
    private void openPhone() {
        AndPermission.with(this)
                .requestCode(100)
                .permission(Permission.STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        ImageSelectorActivity.start(OrderXiaoQingYanCheActivity.this, 1, 1, false, true, false);
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        if (requestCode == 100) {
                            if (AndPermission.hasAlwaysDeniedPermission(OrderXiaoQingYanCheActivity.this, deniedPermissions)) {
                                // 用默认的提示语。
                                AndPermission.defaultSettingDialog(OrderXiaoQingYanCheActivity.this, 400).show();
                            }
                        }
                    }
                }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A camera result carries no data intent; the image is read from the path chosen before
        // launch.
        if (requestCode == TAKE_CAMER_IMAGE && resultCode == Activity.RESULT_OK) {
            sendPhone(picPath);
        }

        // A result with request code 66 is read as a list under "outputList", and only its first
        // path is uploaded.
        if (resultCode == Activity.RESULT_OK && requestCode == 66) {
            List<String> paths = (List<String>) data.getSerializableExtra("outputList");
            String path = paths.get(0);
           sendPhone(path);
        }

    }

    /**
     * Shows the progress dialog and starts getPicUrlJson on a background thread. On success,
     * missing "data" gives a toast; otherwise the name, md5 and src become an ImgsInfo. It then
     * replaces the displayed proof image and is posted by sendpz as a one-element JSON array under
     * "imgpack". On error, only the progress dialog is dismissed.
     */
    private void sendPhone(final String path) {
        params = new HashMap<>();
        System.out.println("show了");
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {

                HttpUtils.getPicUrlJson(OrderXiaoQingYanCheActivity.this, path, 0, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        progressDialog.dismiss();
                    }

                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onResponse(String response, int id) {
                        System.out.println("id-->" + id);
                        try {
                            // Dismissed before parsing, so a JSONException still leaves the dialog
                            // closed.
                            progressDialog.dismiss();

                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject data = jsonObject.optJSONObject("data");

                            if (data == null) {
                                MyUtils.titleToast(OrderXiaoQingYanCheActivity.this, "图片上传异常");
                                return;
                            }
                            ImgsInfo imgs = new ImgsInfo();
                            imgs.setName(data.optString("name"));
                            imgs.setMd5(data.optString("md5"));
                            imgs.setSrc(data.optString("src"));
                            Log.i("tag","=======src====>"+data.optString("src"));
                            Glide.with(context).load("http://m.2.api.example" + data.optString("src")).error(R.drawable.log_defout).placeholder(R.drawable.log_defout).into(img_pz);
                            Map m=new HashMap();
                            m.put("key","cert");

                            List<ImgsInfo> list_img = new ArrayList<>();
                            list_img.add(imgs);
                            m.put("imgpack",gson.toJson(list_img));
                            sendpz(m);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

            }
        }).start();

        // Prints as soon as the thread starts, before the upload has finished.
        System.out.println("执行完毕");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the progress dialog if an upload is still running when the activity is
        // destroyed.
        progressDialog.dismiss();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the pending camera path along with the normal state.
        outState.putString("picPath", picPath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        picPath = savedInstanceState.getString("picPath");
    }

    /**
     * Adds tid and lid to the map. The result is only reported by a toast, and the vehicle list is
     * not reloaded here.
     */
    private void sendpz(Map m) {
        m.put("tid",tid);
        m.put("lid",lid);
        HttpUtils.getInstance().OkHttpPostTicket(true, "https://m.2.api.example/v2/default/mine/expdatum.json?do=save", m, context, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("上传失败");
            }

            @Override
            public void onResponse(String response, int id) {
                showToast("上传成功");
            }
        });
    }
}
