/*
 * Lets the user submit an order's review documents: a deposit voucher, a purchase contract, a
 * procedure letter and a supplier name. On start it fetches the order detail for the "aid" extra.
 * If the order is in a submittable state, it fills a DianKuanTiJiaoInfo with any documents already
 * on file, shows each one's review status, and decides which image slots and the submit button are
 * enabled. Tapping a slot records which slot it is in img_tag and opens TakePhotoPopWin to take a
 * photo or pick one from the gallery. The result comes back through onActivityResult into
 * getimgurl, which uploads the file and stores the returned image pack in that slot. Submit checks
 * that all parts are present, then posts them as JSON and closes the screen.
 */
package com.welnevex.diankuanfache;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.welnevex.Entity.DianKuaiFaCheXQBean;
import com.welnevex.Entity.DianKuanFaCheImgInfo;
import com.welnevex.Entity.DianKuanTiJiaoInfo;
import com.welnevex.Entity.ImgsInfo;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.utils.CircleImageView;
import com.welnevex.utils.MyUtils;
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

public class ShengHeZhongTijiaoActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_shenghe_pingzheng, tv_shenghe_ht, tv_shenghe_han,tv_right,tv_tijiao;
    private ImageView imgv_han, imgv_ht, img_pingzheng;
    /**
     * Read from the launching intent in setMainUI and sent as the "aid" parameter of both the
     * detail request and the submit request.
     */
    String aid;//订单id
    /**
     * Shared state across the detail response, uploads and submit. It is created either by the
     * detail response or by the first successful upload, so it stays null until one of those runs.
     */
    private DianKuanTiJiaoInfo info;

    private Context context;

    /**
     * Request code for the camera intent; onActivityResult matches it to upload the photo at
     * picPath.
     */
    private static final int TAKE_CAMER_IMAGE = 4;//打开相机

    /**
     * Starts as the external storage root and is replaced by a full .jpg path just before the
     * camera is launched, so the camera result reads the file that the camera wrote.
     */
    private String picPath;//拍照保存的路径
    private EditText edt_name_gongyingshang;//填写供应商名称

    /**
     * 0 初始 1保证金凭证 2合同 3 手续
     */
    private int img_tag = 0;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_sheng_he_zhong_tijiao);

        // Kept so the anonymous HTTP callbacks can show toasts and load images against this
        // activity.
        context = this;
    }

    @Override
    protected void setMainUI() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);

        picPath = Environment.getExternalStorageDirectory().getAbsolutePath();

        tvTitle.setText("提交申请");

        aid = getIntent().getStringExtra("aid");

        tv_tijiao = (TextView) findViewById(R.id.tv_tijiao);//提交
        tv_right = (TextView) findViewById(R.id.tv_right);//右侧按钮
        tv_shenghe_pingzheng = (TextView) findViewById(R.id.tv_shenghe_pingzheng);//保证金凭证审核状态
        img_pingzheng = (ImageView) findViewById(R.id.img_pingzheng);//保证金凭证图片
        tv_shenghe_ht = (TextView) findViewById(R.id.tv_shenghe_ht);// 上传合同 审核状态
        edt_name_gongyingshang = (EditText) findViewById(R.id.edt_name_gongyingshang);//供应商名称
        tv_shenghe_han = (TextView) findViewById(R.id.tv_shenghe_han);//上传回函 审核状态
        imgv_han = (ImageView) findViewById(R.id.img_han);//上传回函
        imgv_ht = (ImageView) findViewById(R.id.img_ht);//上传合同

        // Submit starts disabled and is enabled only by the detail response, which is also where
        // info is first created.
        tv_tijiao.setEnabled(false);

        tvTitle.setFocusable(true);

    }

    @Override
    protected void setListener() {

        tv_tijiao.setOnClickListener(this);

        findViewById(R.id.iv_back).setOnClickListener(this);

        img_pingzheng.setOnClickListener(this);
        imgv_ht.setOnClickListener(this);
        imgv_han.setOnClickListener(this);

        // The right-hand title button is reused as the "sample download" action.
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("示例下载");
        tv_right.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // The detail fetch is the only start-up data load; everything else waits for user input.
        initdata();
    }

    @Override
    public void onClick(View v) {

        // Each image slot records its tag and opens the same bottom picker; the anchor view only
        // supplies a window for showAtLocation, since the popup is pinned to the bottom of the
        // screen.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.img_pingzheng:
                img_tag = 1;

                showPopFormBottom(img_pingzheng);
                break;
            case R.id.img_ht:
                img_tag = 2;

                showPopFormBottom(img_pingzheng);
                break;
            case R.id.img_han:
                img_tag = 3;

                showPopFormBottom(img_pingzheng);

                break;
            case R.id.tv_tijiao://提交
                // Appending "" turns the Editable into a String, so an empty field is caught here
                // before any info checks.
                if (TextUtils.isEmpty(edt_name_gongyingshang.getText() + "")) {
                    Toast.makeText(context, "请填写供应商名称", Toast.LENGTH_SHORT).show();
                    return;
                } else if (info.getCash() == null) {
                    Toast.makeText(context, "请上传保证金凭证", Toast.LENGTH_SHORT).show();
                    return;
                } else if (info.getContract() == null) {
                    Toast.makeText(context, "请上传采购合同", Toast.LENGTH_SHORT).show();
                    return;
                } else if (info.getProcedure() == null) {
                    Toast.makeText(context, "请上传手续承诺函", Toast.LENGTH_SHORT).show();
                    return;
                }

                updataSJ();

                break;
            case R.id.tv_right:

                // Hands the template download address to the shared MyUtils dialog helper.
                MyUtils.showSuccessDialog(context,"http://m.2.server.example/v2/default/adv/order.json?do=save_download_tem");

                break;
            default:
                break;
        }
    }


    /**
     * 请求 所有图片数据
     */
    private void initdata() {

        // Posts the order id to the detail endpoint; the true flag is passed through to
        // MyUtils.getHttps unchanged.
        Map<String,String> map = new HashMap<>();

        map.put("aid",""+aid);

        MyUtils.getHttps(context, true, map, "http://m.2.server.example/v2/default/adv/order.json?do=detail", new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(context, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("tag", "=======initdata======>" + response);

                // A body that Gson maps to null, or that has no data object, is handled as a
                // failed load and leaves the form untouched.
                DianKuaiFaCheXQBean bean = new GsonBuilder().create().fromJson(response, DianKuaiFaCheXQBean.class);
                if (bean == null || bean.getData() == null) {
                    Toast.makeText(context, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only order stats "15" and "20" fill the form. Any other stat leaves info null
                // and submit disabled, so the screen stays read-only.
                if ("15".equals(bean.getData().getStat()) || "20".equals(bean.getData().getStat())) {

                    Intent intent_baozheng = new Intent(context, ShengHeZhongTijiaoActivity.class);
                    intent_baozheng.putExtra("aid", aid);
                    info = new DianKuanTiJiaoInfo();
                    info.setCash(bean.getData().getCash());
                    info.setUname(bean.getData().getUname());
                    info.setProcedure(bean.getData().getProcedure());
                    info.setContract(bean.getData().getContract());
                    // Each existing document locks its slot and shows its status: "10" means under
                    // review, "20" means passed, and "30" means failed, which turns the label red
                    // and re-enables both the slot and submit. A missing document also enables
                    // submit. For example, with voucher at 20, contract at 30 and no procedure
                    // letter, submit is enabled and only the contract slot can be tapped.
                    if (info.getCash() != null) {
                        CircleImageView.getImg(context, "http://m.2.server.example" + info.getCash().getImgpack().getSrc(), img_pingzheng);

                        img_pingzheng.setEnabled(false);
                        if ("10".equals(info.getCash().getStat())) {
                            tv_shenghe_pingzheng.setText("审核中");
                        } else if ("20".equals(info.getCash().getStat())) {
                            tv_shenghe_pingzheng.setText("审核通过");
                        } else if ("30".equals(info.getCash().getStat())) {
                            tv_shenghe_pingzheng.setText("审核失败");
                            tv_shenghe_pingzheng.setTextColor(getResources().getColor(R.color.red));

                            img_pingzheng.setEnabled(true);
                            tv_tijiao.setEnabled(true);
                        }

                    }else {
                        tv_tijiao.setEnabled(true);
                    }
                    if (info.getContract() != null) {
                        CircleImageView.getImg(context, "http://m.2.server.example" + info.getContract().getImgpack().getSrc(), imgv_ht);

                        imgv_ht.setEnabled(false);
                        if ("10".equals(info.getContract().getStat())) {
                            tv_shenghe_ht.setText("审核中");
                        } else if ("20".equals(info.getContract().getStat())) {
                            tv_shenghe_ht.setText("审核通过");

                        } else if ("30".equals(info.getContract().getStat())) {
                            tv_shenghe_ht.setText("审核失败");
                            tv_shenghe_ht.setTextColor(getResources().getColor(R.color.red));

                            imgv_ht.setEnabled(true);
                            tv_tijiao.setEnabled(true);
                        }

                    }else {
                        tv_tijiao.setEnabled(true);
                    }
                    if (info.getProcedure() != null) {
                        CircleImageView.getImg(context, "http://m.2.server.example" + info.getProcedure().getImgpack().getSrc(), imgv_han);

                        imgv_han.setEnabled(false);
                        if ("10".equals(info.getProcedure().getStat())) {
                            tv_shenghe_han.setText("审核中");
                        } else if ("20".equals(info.getProcedure().getStat())) {
                            tv_shenghe_han.setText("审核通过");

                        } else if ("30".equals(info.getProcedure().getStat())) {
                            tv_shenghe_han.setText("审核失败");
                            tv_shenghe_han.setTextColor(getResources().getColor(R.color.red));

                            imgv_han.setEnabled(true);
                            tv_tijiao.setEnabled(true);
                        }

                    }else {
                        tv_tijiao.setEnabled(true);
                    }

                    // A supplier name already on file fills the field and stops it from taking
                    // focus, so it cannot be edited.
                    if (!TextUtils.isEmpty(info.getUname())) {
                        edt_name_gongyingshang.setText(info.getUname());
                        edt_name_gongyingshang.setFocusable(false);
                    }


                }
            }
        });
    }

    /**
     * 提交审核资料
     */

    private void updataSJ() {
        // Each document slot is sent as its own JSON string, produced by the inherited gson, next
        // to the plain aid and uname fields.
        Map<String, String> map = new HashMap<>();
        map.put("aid", aid);
        map.put("uname", edt_name_gongyingshang.getText().toString());
        map.put("cash", gson.toJson(info.getCash()));
        map.put("contract", gson.toJson(info.getContract()));
        map.put("procedure", gson.toJson(info.getProcedure()));

        HttpUtils.getInstance().OkHttpPostTicket(true, "http://m.2.server.example/v2/default/adv/order.json?do=save_verify", map, context, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (call != null) {//拒绝时(call为null)已提示etext
                    Toast.makeText(context, "提交失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                // The toast is shown and the activity is closed without reading the response body.
                Toast.makeText(context, "提交成功", Toast.LENGTH_SHORT).show();
                finish();

            }
        });
    }


    /**
     * 从底部弹出拍照或相册选择
     */
    public void showPopFormBottom(View view) {
        // The popup shows itself from its constructor, so no reference needs to be kept after
        // creation.
        TakePhotoPopWin takePhotoPopWin = new TakePhotoPopWin(ShengHeZhongTijiaoActivity.this, view);

        Log.i("tag", "=========takePhotoPopWin == null==>" + (takePhotoPopWin == null));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera returns no data Intent when EXTRA_OUTPUT is set, so the photo is read from
        // the path chosen before launch.
        if (requestCode == TAKE_CAMER_IMAGE && resultCode == RESULT_OK) {

            getimgurl(picPath);

        }
        if (data != null) {
            // 66: 图库选择返回
            if (resultCode == RESULT_OK && requestCode == 66) {
                ArrayList<String> outputList = (ArrayList<String>) data.getSerializableExtra("outputList");
                String item = outputList.get(0);

                getimgurl(item);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1000: {
                // A grant result of 0 is PackageManager.PERMISSION_GRANTED; in that case the
                // system picker is opened with request code 10.
                if (grantResults[0] == 0) {
                    //点击允许执行以下代码
                    //获取手机图库
                    Intent i = new Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    //请求外部程序，并将内容显示在当前
                    startActivityForResult(i, 10);

                } else {
                    //拒绝执行以下代码
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);

                    // On denial, the user is sent to the system application-settings list to grant
                    // the permission by hand.
                    builder.setMessage("您已经禁用了权限，请到自己手动设置");

                    builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            //获取管理所有应用的权限界面
                            Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                            startActivity(intent);
                        }
                    });
                    builder.setNegativeButton("取消", null);

                    builder.setTitle(" ");

                    builder.setIcon(R.drawable.login_icon);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }

            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * 上传图片并获取返回的图片地址
     *
     * @param mediaurl
     */
    private void getimgurl(String mediaurl) {

        // Uploads the local file through MyUtils.getPicUrlJson; the response's data object
        // describes the stored image with name, src and md5.
        MyUtils.getPicUrlJson(this, mediaurl, 0, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(context, "图片上传失败，请重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("============>", "============getimgurl=========>" + response);

                try {
                    JSONObject data = new JSONObject(response).optJSONObject("data");
                    // An empty or missing data object means the server rejected the upload, and
                    // its etext message is shown instead.
                    if (data == null || data.length() <= 0) {
                        Toast.makeText(context, new JSONObject(response).optString("etext"), Toast.LENGTH_SHORT).show();
                    } else {
                        ImgsInfo imgsInfo = new ImgsInfo();
                        imgsInfo.setName(data.optString("name"));
                        imgsInfo.setSrc(data.optString("src"));
                        imgsInfo.setMd5(data.optString("md5"));

                        Log.i("tag", "======src====>" + "http://m.2.server.example" + data.optString("src"));

                        // Created here when the detail response never set it, so an upload always
                        // has somewhere to store its image.
                        if (info == null) {
                            info = new DianKuanTiJiaoInfo();
                        }

                        // An existing slot object is reused, so only its image pack is replaced
                        // and its other fields stay as loaded. The preview is refreshed from the
                        // server path rather than the local file.
                        if (img_tag == 1) {

                            DianKuanFaCheImgInfo dianKuanFaCheImgInfo;
                            if (info.getCash() == null) {
                                dianKuanFaCheImgInfo = new DianKuanFaCheImgInfo();
                            } else {
                                dianKuanFaCheImgInfo = info.getCash();
                            }

                            dianKuanFaCheImgInfo.setImgpack(imgsInfo);

                            info.setCash(dianKuanFaCheImgInfo);

                            CircleImageView.getImg(context, "http://m.2.server.example" + data.optString("src"), img_pingzheng);

                        } else if (img_tag == 2) {

                            DianKuanFaCheImgInfo dianKuanFaCheImgInfo;
                            if (info.getContract() == null) {
                                dianKuanFaCheImgInfo = new DianKuanFaCheImgInfo();
                            } else {
                                dianKuanFaCheImgInfo = info.getContract();
                            }

                            dianKuanFaCheImgInfo.setImgpack(imgsInfo);

                            info.setContract(dianKuanFaCheImgInfo);

                            CircleImageView.getImg(context, "http://m.2.server.example" + data.optString("src"), imgv_ht);

                        } else if (img_tag == 3) {
                            DianKuanFaCheImgInfo dianKuanFaCheImgInfo;
                            if (info.getProcedure() == null) {
                                dianKuanFaCheImgInfo = new DianKuanFaCheImgInfo();
                            } else {
                                dianKuanFaCheImgInfo = info.getProcedure();
                            }

                            dianKuanFaCheImgInfo.setImgpack(imgsInfo);

                            info.setProcedure(dianKuanFaCheImgInfo);

                            CircleImageView.getImg(context, "http://m.2.server.example" + data.optString("src"), imgv_han);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }


    /**
     * 继承PopupWindow,为了弹出拍照或者相册的窗口
     */
    public class TakePhotoPopWin extends PopupWindow {
        private Context mContext;
        private Button camerabtn, photobtn, cancelbtn;

        public TakePhotoPopWin(Context mContext, View parent) {
            // Full-screen, focusable popup inflated from headimage_select and shown immediately at
            // the bottom of the anchor's window.
            View view = LayoutInflater.from(mContext).inflate(R.layout.headimage_select, null);
            setAnimationStyle(R.style.take_photo_anim);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // A background drawable is set alongside setOutsideTouchable so taps outside the
            // content can dismiss the window.
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true); //点击PopupWindow以外其他位置 ,PopupWindow消失。
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            camerabtn =  view.findViewById(R.id.activity_select_camear);
            photobtn = view.findViewById(R.id.activity_select_photo);
            cancelbtn = view.findViewById(R.id.activity_select_cancel);

            // Both tv_cancel and the cancel button only dismiss, leaving img_tag as already set.
            TextView tv_cancel = view.findViewById(R.id.tv_cancel);
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dismiss();
                }
            });

            cancelbtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    dismiss();
                }
            });

            camerabtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Camera and storage are both requested, because the photo is written to
                    // external storage. If either is permanently denied, AndPermission's settings
                    // dialog is shown.
                    AndPermission.with(ShengHeZhongTijiaoActivity.this)

                            .requestCode(100)

                            .permission(Permission.CAMERA, Permission.STORAGE)

                            .callback(new PermissionListener() {
                                @Override
                                public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {//成功
                                    //拍照的代码
                                    picPath = Environment.getExternalStorageDirectory().getPath();

                                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
                                    Date curDate = new Date(System.currentTimeMillis());
                                    String timeStamp = formatter.format(curDate);
                                    String fileName = timeStamp + ".jpg";
                                    picPath = picPath + "/" + fileName;
                                    File imageFile = new File(picPath);
                                    Intent cameraintent = new Intent("android.media.action.IMAGE_CAPTURE");
                                    Uri imageFileUri;
                                    //判断版本是否在7.0以上
                                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                                        //如果在Android7.0以下,使用原来的方法直接生产Uri
                                        imageFileUri = Uri.fromFile(imageFile);
                                    } else {
                                        imageFileUri = FileProvider.getUriForFile(ShengHeZhongTijiaoActivity.this, getApplicationContext().getPackageName() + ".provider", imageFile);
                                    }

                                    cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);

                                    startActivityForResult(cameraintent, TAKE_CAMER_IMAGE);
                                    //拍照
                                }

                                @Override
                                public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

                                    if (requestCode == 100 && AndPermission.hasAlwaysDeniedPermission(ShengHeZhongTijiaoActivity.this, deniedPermissions)) {
                                        AndPermission.defaultSettingDialog(ShengHeZhongTijiaoActivity.this, 400).show();
                                    }
                                }
                            }).start();
                    // The popup closes right away; the permission request and the launched
                    // activity carry on without it.
                    dismiss();
                }
            });

            photobtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The gallery path needs only storage permission and opens the library's
                    // ImageSelectorActivity, whose result is handled in onActivityResult under
                    // request code 66.
                    AndPermission.with(ShengHeZhongTijiaoActivity.this)

                            .requestCode(100)

                            .permission(Permission.STORAGE)

                            .callback(new PermissionListener() {
                                @Override
                                public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {//成功
                                    //打开图库的代码
                                    ImageSelectorActivity.start(ShengHeZhongTijiaoActivity.this, 1, 2, false, true, false);

                                }

                                @Override
                                public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

                                    if (requestCode == 100 && AndPermission.hasAlwaysDeniedPermission(ShengHeZhongTijiaoActivity.this, deniedPermissions)) {
                                        AndPermission.defaultSettingDialog(ShengHeZhongTijiaoActivity.this, 400).show();
                                    }
                                }
                            }).start();
                    dismiss();
                }
            });
        }
    }

}
