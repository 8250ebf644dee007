/*
 * Collects a pick-up driver's details and per-vehicle photo sets for one order, loads the saved
 * values from the server and saves them back in two separate requests. getdata fetches the record,
 * and josndata turns it into allList: a list of vehicles, each holding a grid of photo slots. Two
 * nested adapters draw that list. Slot taps, the camera and the album all edit allList in place
 * and then redraw it. A slot tap records the vehicle index, slot index and slot mode in fields,
 * and onActivityResult reads them to place the returned image, so the tap must come first. Photo
 * saving sends each image through MyUtils.getPicUrlJson, groups the returned descriptors into
 * per-vehicle JSON packs and posts them together with the finish flag.
 */
package com.welnevex.wuliu.dingdanguanli;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.codbking.widget.DatePickDialog;
import com.codbking.widget.OnSureLisener;
import com.codbking.widget.bean.DateType;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.kyleduo.switchbutton.SwitchButton;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.utils.MyUtils;
import com.welnevex.view.MyGridView;
import com.welnevex.view.MyListView;
import com.welnevex.wuliu.qiangkongwei.NumberFormatUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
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
 * Overrides BaseActivity's loadViewLayout, setListener and processLogic. setListener uses the
 * views bound by init in loadViewLayout. The adapter it creates must exist before josndata calls
 * notifyDataSetChanged.
 */
public class CheckCarInformationWriteActivity extends BaseActivity implements View.OnClickListener {
    private EditText etName, etPhone, etIdcard;
    private TextView tvTime, tvtcsjSubmit;
    private LinearLayout llYczp;
    /**
     * lid and tid identify the order and go into every request. A tid of "1" also selects which
     * set of refresh broadcasts is sent after a save.
     */
    public String lid, tid;
    private TextView tvyczpSubmit;
    /**
     * Maximum number of vehicles, read from the intent with a default of 0. With 0, the add button
     * always refuses, because tagList + 1 < 0 is false.
     */
    public int cnt;
    private LinearLayout llAdd;
    private MyListView listView;
    private ListViewAdapter mAdapter;
    /**
     * One ListBean per vehicle. In every grid built here, a slot whose path is the literal "path"
     * is empty. Tag "path" marks an empty or local slot, and tag "src" marks a server image path.
     * A non-empty require is the label of a required photo.
     */
    private List<ListBean> allList;
    private Dialog dialog;
    /**
     * Vehicle index (tag) and slot index (tagGrid) of the last tapped empty slot. onActivityResult
     * writes the picked image into that slot.
     */
    private int tag, tagGrid;
    /**
     * Full path of the file the camera is asked to write. It is kept here so onActivityResult can
     * store it in the grid once the camera returns.
     */
    private String picPath;
    /**
     * Request code for the camera. Album results are recognised in onActivityResult by request
     * code 66 instead.
     */
    private static int TAKE_CAMER_IMAGE = 11;
    /**
     * Labels of the required photos, taken from the server's vcar.vreq. Each new vehicle gets one
     * labelled slot per entry. The list is set only in josndata, so it must be loaded before the
     * add button is handled.
     */
    private List<String> listVreq;
    /**
     * Upload state shared between the upload thread and its callbacks. array holds one descriptor
     * per finished upload, in the order responses arrive. length counts uploads started.
     * allJsonarray receives one pack per vehicle.
     */
    JSONArray allJsonarray, array;
    int length;
    private ProgressDialog progressDialog;
    /**
     * ssss is 1 when the tapped empty slot has no label, so the photo is inserted as an extra
     * before the add slot. It is 2 when the slot is a required one, so the photo fills that slot.
     * tagGridLenth feeds the 7 - tagGridLenth count given to the album picker.
     */
    private int ssss, tagGridLenth;
    /**
     * Index of the newest vehicle added with the add button. It starts at 0 for the vehicle built
     * by josndata.
     */
    private int tagList = 0;
    /**
     * Mirrors the server's vcar.fin. It is checked when fin is 1, and send posts 1 when checked
     * and 2 otherwise.
     */
    private SwitchButton isPz;
    private TextView tvIspz;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_check_car_information_write);
        lid = getIntent().getStringExtra("lid");
        tid = getIntent().getStringExtra("tid");
        cnt = getIntent().getIntExtra("cnt", 0);
        // init binds every view field, so it must run before setListener attaches adapters and
        // listeners to them.
        init();
    }

    @Override
    protected void setMainUI() {

    }

    private void init() {
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("提车信息");
        etName = findViewById(R.id.et_name);
        etPhone = findViewById(R.id.et_phone);
        etIdcard = findViewById(R.id.et_idcard);
        tvTime = findViewById(R.id.tv_time);
        tvtcsjSubmit = findViewById(R.id.tv_tcsj_submit);
        llYczp = findViewById(R.id.ll_yczp);
        listView = findViewById(R.id.listview);
        llAdd = findViewById(R.id.ll_add);
        tvyczpSubmit = findViewById(R.id.tv_yczp_submit);
        isPz = findViewById(R.id.sb_ispz);
        tvIspz = findViewById(R.id.tv_ispz);
    }

    @Override
    protected void setListener() {
        mAdapter = new ListViewAdapter(this);
        listView.setAdapter(mAdapter);

        //点击事件
        findViewById(R.id.iv_back).setOnClickListener(this);
        tvTime.setOnClickListener(this);
        tvtcsjSubmit.setOnClickListener(this);
        llAdd.setOnClickListener(this);
        tvyczpSubmit.setOnClickListener(this);

        // The initial colours match the unchecked state. The listener below switches between blue
        // and tint_white and shows 是 (yes) or 否 (no).
        isPz.setThumbDrawableRes(R.drawable.bg_white_circle);
        isPz.setBackColorRes(R.color.tint_white);
        // This also fires when josndata calls setChecked, but only if the state actually changes,
        // so the label follows the loaded value.
        isPz.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tvIspz.setText("是");
                    isPz.setBackColorRes(R.color.blue);
                } else {
                    tvIspz.setText("否");
                    isPz.setBackColorRes(R.color.tint_white);
                }
            }
        });
    }

    @Override
    protected void processLogic() {
        // Starts the first load; josndata fills the form and grid when the response arrives.
        getdata();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_time:
                initDatePicker();//时间选择器
                break;
            case R.id.tv_tcsj_submit:
                getQData();
                break;
            case R.id.tv_yczp_submit:
                // For each vehicle, the first required slot still holding "path" produces a toast
                // naming the vehicle number and label. The break leaves only the inner loop, so
                // later vehicles are still checked and can raise more toasts. A grid of size 1
                // holds only the unlabelled add slot, which means no photos at all.
                boolean tagBoolean = true;
                for (int i = 0; i < allList.size(); i++) {
                    List<ListBean.GridBean> grid = allList.get(i).getGrid();
                    for (int j = 0; j < grid.size(); j++) {
                        if (!grid.get(j).getRequire().equals("") && grid.get(j).getPath().equals("path")) {
                            tagBoolean = false;
                            Toast.makeText(this, "请选择车辆" + NumberFormatUtil.formatInteger(i + 1) + grid.get(j).getRequire() + "图片", Toast.LENGTH_SHORT).show();
                            break;
                        } else if (grid.size() == 1) {
                            tagBoolean = false;
                            Toast.makeText(this, "请选择车辆" + NumberFormatUtil.formatInteger(i + 1) + "图片", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                if (tagBoolean) {
                    System.out.println("执行");
                    // Disabling the button stops a second upload from starting. It is re-enabled
                    // on an upload error or after a successful save in send.
                    tvyczpSubmit.setEnabled(false);
                    sendPhone();
                }
                break;
            case R.id.ll_add:
                // tagList + 1 is the number of vehicles so far. With cnt 3, taps raise tagList to
                // 1 and then 2, and a third tap sees 3 < 3 fail and shows the limit toast. Each
                // new grid gets listVreq.size() + 1 slots: with 3 labels, slots 0–2 are labelled
                // and slot 3 is the unlabelled add slot.
                if (tagList + 1 < cnt) {
                    tagList++;
                    ListBean listBean = new ListBean();
                    listBean.setPos(tagList);
                    List<ListBean.GridBean> glist = new ArrayList<>();
                    for (int i = 0; i < listVreq.size() + 1; i++) {
                        ListBean.GridBean gridBean = new ListBean.GridBean();
                        gridBean.setGpos(i);
                        gridBean.setTag("path");
                        gridBean.setPath("path");
                        if (i == listVreq.size()) {
                            gridBean.setRequire("");
                        } else {
                            gridBean.setRequire(listVreq.get(i));
                        }
                        glist.add(gridBean);
                    }
                    listBean.setGrid(glist);
                    allList.add(listBean);
                    mAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(this, "最多只能添加" + cnt + "辆车", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    //数据请求
    private void getdata() {
        // If no ticket can be obtained, the load is silently skipped and the form keeps its
        // current contents.
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The random nonce, ticket, tid and lid appear both in the map signed by MyUtils.getMd5
        // and in the query string, so the two must carry the same values.
        Random random = new Random();//random数
        int i = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("ticket", ticket);
        map.put("random", i + "");
        map.put("tid", tid);
        map.put("lid", lid);
        String url = "http://m.2.logistics.example/default/mine/expdatum.json?tid=" + tid + "&lid=" + lid + "&ticket=" + ticket + "&random=" + i + "&sign=" + MyUtils.getMd5(map);
        System.out.println("url--->" + url);
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure allList is left as it was. Before the first successful load
                        // it is null, so the vehicle list shows no rows.
                        Toast.makeText(CheckCarInformationWriteActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        josndata(response);
                    }
                });
    }

    //解析数据
    private void josndata(String res) {
        // Malformed JSON or a missing data object returns silently and leaves the form unchanged.
        FillCarInFormationBean bean;
        try {
            bean = new GsonBuilder().create().fromJson(res, FillCarInFormationBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return;
        }
        if (bean == null || bean.getData() == null) {
            return;
        }
        // The photo section appears only once a driver name is saved. Saving the driver details
        // through getQData and reloading is what reveals it.
        if (bean.getData().getExtr().getUname().equals("")) {
            llYczp.setVisibility(View.GONE);
        } else {
            llYczp.setVisibility(View.VISIBLE);
        }
        etName.setText(bean.getData().getExtr().getUname());
        etPhone.setText(bean.getData().getExtr().getMobile());
        etIdcard.setText(bean.getData().getExtr().getIdcard());
        // An empty etime keeps tvTime's existing text, which getQData compares against the
        // placeholder to detect that no time was picked.
        if (!bean.getData().getExtr().getEtime().equals("")) {
            tvTime.setText(bean.getData().getExtr().getEtime());
        }
        // With no saved image packs, a single vehicle is built: one labelled empty slot per vreq
        // entry, then the trailing unlabelled add slot.
        if (bean.getData().getVcar().getImgpacks().size() == 0) {
            allList = new ArrayList<>();
            ListBean listBean = new ListBean();
            listBean.setPos(tagList);
            List<ListBean.GridBean> glist = new ArrayList<>();
            listVreq = bean.getData().getVcar().getVreq();
            for (int i = 0; i < listVreq.size() + 1; i++) {
                ListBean.GridBean gridBean = new ListBean.GridBean();
                gridBean.setGpos(i);
                gridBean.setTag("path");
                gridBean.setPath("path");
                if (i == listVreq.size()) {
                    gridBean.setRequire("");
                } else {
                    gridBean.setRequire(listVreq.get(i));
                }
                glist.add(gridBean);
            }
            listBean.setGrid(glist);
            allList.add(listBean);
        } else {
            // With saved packs, each pack becomes one vehicle. Every saved image becomes a "src"
            // slot holding its server path, followed by an empty add slot.
            allList = new ArrayList<>();
            List<List<FillCarInFormationBean.ImgpacksBean>> imgpack = bean.getData().getVcar().getImgpacks();
            for (int i = 0; i < imgpack.size(); i++) {
                ListBean listBean = new ListBean();
                listBean.setPos(i);
                List<ListBean.GridBean> glist = new ArrayList<>();
                List<FillCarInFormationBean.ImgpacksBean> imgpacksBeen = imgpack.get(i);
                for (int j = 0; j < imgpacksBeen.size(); j++) {
                    ListBean.GridBean gridBean = new ListBean.GridBean();
                    gridBean.setGpos(j);
                    gridBean.setTag("src");
                    gridBean.setPath(imgpacksBeen.get(j).getSrc());
                    gridBean.setRequire("");
                    glist.add(gridBean);
                }
                ListBean.GridBean gridBean = new ListBean.GridBean();
                gridBean.setGpos(imgpacksBeen.size());
                gridBean.setTag("path");
                gridBean.setPath("path");
                gridBean.setRequire("");
                glist.add(gridBean);
                listBean.setGrid(glist);
                allList.add(listBean);
            }
            // The second pass gives the first vreq.size() slots of each vehicle their labels in
            // order. For a pack of 4 images with 2 labels, slots 0 and 1 are labelled, slots 2 and
            // 3 stay unlabelled extras, and slot 4 is the add slot.
            listVreq = bean.getData().getVcar().getVreq();
            for (int i = 0; i < allList.size(); i++) {
                List<ListBean.GridBean> glist = allList.get(i).getGrid();
                for (int j = 0; j < glist.size(); j++) {
                    if (j < listVreq.size()) {
                        ListBean.GridBean gridBean = allList.get(i).getGrid().get(j);
                        gridBean.setGpos(0);
                        gridBean.setTag("src");
                        gridBean.setPath(gridBean.getPath());
                        gridBean.setRequire(listVreq.get(j));
                        glist.remove(j);
                        glist.add(j, gridBean);
                    }
                }
            }
        }
        // Redraws the vehicle rows; each row rebuilds its grid adapter from the new allList.
        mAdapter.notifyDataSetChanged();

        // Only a fin of 1 checks the switch; any other value leaves it unchecked.
        if (bean.getData().getVcar().getFin() == 1) {
            isPz.setChecked(true);
        } else {
            isPz.setChecked(false);
        }
    }

    //日期选择器
    private void initDatePicker() {
        DatePickDialog dialog = new DatePickDialog(this);
        //设置上下年分限制
        dialog.setYearLimt(50);
        //设置标题
        dialog.setTitle("选择时间");
        //设置类型
        dialog.setType(DateType.TYPE_YMDH);
        //设置消息体的显示格式，日期格式
        dialog.setMessageFormat("yyyy-MM-dd HH");
        //设置选择回调
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                // Keeps only the text before the first colon of MyUtils.getTime and appends 时
                // (hour), so the shown value stops at the hour, matching the picker's hour-level
                // type.
                String choiceTime = MyUtils.getTime(date).split(":")[0];
                tvTime.setText(choiceTime + "时");
            }
        });
        dialog.show();
    }

    //校验并提交提车司机信息
    private void getQData() {
        // Checks run in order: name, phone, phone format, ID number, time. The first failure shows
        // its toast and stops the save.
        if (etName.getText().toString().trim().equals("")) {
            Toast.makeText(this, "请输入提车司机姓名", Toast.LENGTH_SHORT).show();
        } else if (etPhone.getText().toString().trim().equals("")) {
            Toast.makeText(this, "请输入提车司机电话", Toast.LENGTH_SHORT).show();
        } else {
            // The trimmed phone must be exactly 11 digits starting with 1. Twelve digits, or a
            // leading 2, fail.
            boolean matches = etPhone.getText().toString().trim().matches("[1][0-9]{10}");
            if (!matches) {
                Toast.makeText(CheckCarInformationWriteActivity.this, "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
            } else if (etIdcard.getText().toString().trim().equals("")) {
                Toast.makeText(this, "请输入提车司机身份证号", Toast.LENGTH_SHORT).show();
            } else if (tvTime.getText().toString().trim().equals("请选择提车时间")) {
                Toast.makeText(this, "请选择提车时间", Toast.LENGTH_SHORT).show();
            } else {
                String ticket = null;
                try {
                    ticket = MyUtils.getTicket(this);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                // The ticket travels in the URL and the other fields go in the map handed to
                // MyUtils.jSON. The key "extr" selects the driver section, whereas send uses
                // "vcar".
                String url = "http://m.2.logistics.example/default/mine/expdatum.json?do=save&ticket=" + ticket;
                Random random = new Random();//random数
                int i = random.nextInt();
                Map<String, String> map = new HashMap<>();
                map.put("random", i + "");
                map.put("tid", tid);
                map.put("lid", lid);
                map.put("key", "extr");
                map.put("uname", etName.getText().toString().trim());
                map.put("mobile", etPhone.getText().toString().trim());
                map.put("etime", tvTime.getText().toString().trim());
                map.put("idcard", etIdcard.getText().toString().trim());
                MyUtils.jSON(CheckCarInformationWriteActivity.this, true, map, url, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // Only an ecode of 0 counts as success. Other codes and onError
                            // produce no message.
                            if (object.optInt("ecode") == 0) {
                                Toast.makeText(CheckCarInformationWriteActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                                // The broadcast action strings are what other screens listen on to
                                // refresh. tid "1" sends one set and any other tid sends another.
                                if (tid.equals("1")) {
                                    Intent intent = new Intent("BJAllFragment");
                                    sendBroadcast(intent);
                                    Intent intent1 = new Intent("BJPendingTreatmentFragment");
                                    sendBroadcast(intent1);
                                    Intent intent2 = new Intent("BJWaitTiCarFragment");
                                    sendBroadcast(intent2);
                                    Intent intent3 = new Intent("BJOrderActivity");
                                    sendBroadcast(intent3);
                                    Intent intent4 = new Intent("ConsignmentOrderDetailsActivity");
                                    sendBroadcast(intent4);
                                } else {
                                    Intent intent = new Intent("ReleaseVacancyAllFragment");
                                    sendBroadcast(intent);
                                    Intent intent1 = new Intent("ReleaseVacancyPendingFragment");
                                    sendBroadcast(intent1);
                                    Intent intent2 = new Intent("ReleaseVacancyPickFragment");
                                    sendBroadcast(intent2);
                                    Intent intent3 = new Intent("ReleaseVacancyOrderActivity");
                                    sendBroadcast(intent3);
                                    Intent intent4 = new Intent("VacancyOrderDetailsActivity");
                                    sendBroadcast(intent4);
                                }
                                // Reloading brings back the saved values and, once uname is
                                // non-empty, shows the photo section.
                                getdata();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    private void show() {
        // Bottom sheet offering camera, album or cancel. Each choice dismisses the dialog after
        // starting its action.
        dialog = new Dialog(this, R.style.PopupWindowBootoom);
        View view = LayoutInflater.from(this).inflate(R.layout.add_picture, null);
        final TextView camear = (TextView) view.findViewById(R.id.activity_select_camear);
        final TextView phone = (TextView) view.findViewById(R.id.activity_select_photo);
        TextView cancel = (TextView) view.findViewById(R.id.activity_select_cancel);
        camear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamear();//开启相机
                dialog.dismiss();
            }
        });
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPhone();//开启相册
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();//销毁对话框
            }
        });
        dialog.setContentView(view);
        // Bottom gravity, zero decor padding and MATCH_PARENT width make the sheet span the full
        // screen width along the bottom edge.
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    //开启相机
    private void openCamear() {
        // Both the camera and album requests use request code 100, which onFailed checks before
        // offering the settings dialog.
        AndPermission.with(CheckCarInformationWriteActivity.this)
                .requestCode(100)
                .permission(Permission.CAMERA, Permission.STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        //授权成功
                        picPath = Environment.getExternalStorageDirectory().getPath();
                        // The photo is written to the external storage root as
                        // yyyyMMdd_HHmmss.jpg, named from the capture time.
                        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                        String fileName = timeStamp + ".jpg";
                        picPath = picPath + "/" + fileName;
                        File imageFile = new File(picPath);
                        Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        Uri imageFileUri;
                        if (Build.VERSION.SDK_INT <= 23) {
                            imageFileUri = Uri.fromFile(imageFile);
                        } else {
                            imageFileUri = FileProvider.getUriForFile(CheckCarInformationWriteActivity.this, getApplicationContext().getPackageName() + ".provider", imageFile);
                        }
                        cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
                        startActivityForResult(cameraintent, TAKE_CAMER_IMAGE);
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        if (requestCode == 100) {
                            // Only when the user has permanently denied a permission is the
                            // settings dialog (request code 400) shown; otherwise nothing happens.
                            if (AndPermission.hasAlwaysDeniedPermission(CheckCarInformationWriteActivity.this, deniedPermissions)) {
                                AndPermission.defaultSettingDialog(CheckCarInformationWriteActivity.this, 400).show();
                            }
                        }
                    }
                }).start();
    }

    //从相册选择照片
    private void openPhone() {
        AndPermission.with(CheckCarInformationWriteActivity.this)
                .requestCode(100)
                .permission(Permission.STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        // The count given is 7 - tagGridLenth. A required slot sets tagGridLenth
                        // to 6, giving 1. An unlabelled slot in a grid of 4 entries (3 photos plus
                        // the add slot) gives 3, which reaches MyAdapter's six-cell display cap.
                        ImageSelectorActivity.start(CheckCarInformationWriteActivity.this, 7 - tagGridLenth, 1, false, true, false);
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        if (requestCode == 100) {
                            if (AndPermission.hasAlwaysDeniedPermission(CheckCarInformationWriteActivity.this, deniedPermissions)) {
                                AndPermission.defaultSettingDialog(CheckCarInformationWriteActivity.this, 400).show();
                            }
                        }
                    }
                }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled capture leaves the grid unchanged.
        if (requestCode == TAKE_CAMER_IMAGE && resultCode == RESULT_OK) {
            List<ListBean.GridBean> glist = allList.get(tag).getGrid();
            // An unlabelled target inserts the photo just before the trailing add slot: [A, B,
            // add] becomes [A, B, photo, add]. The replacement ListBean wraps the same glist.
            if (ssss == 1) {
                System.out.println("------------1");
                ListBean listBean = new ListBean();
                listBean.setPos(tagList);
                ListBean.GridBean gridBean = new ListBean.GridBean();
                gridBean.setTag("path");
                gridBean.setPath(picPath);
                gridBean.setRequire("");
                glist.add(glist.size() - 1, gridBean);
                listBean.setGrid(glist);
                allList.set(tag, listBean);
                mAdapter.notifyDataSetChanged();
            } else {
                System.out.println("------------2");
                // A required target keeps its label and takes picPath. Removing and re-adding at
                // tagGrid keeps the slot at the same position.
                ListBean.GridBean gridBean = glist.get(tagGrid);
                gridBean.setTag("path");
                gridBean.setPath(picPath);
                gridBean.setRequire(glist.get(tagGrid).getRequire());
                glist.remove(tagGrid);
                glist.add(tagGrid, gridBean);
                mAdapter.notifyDataSetChanged();
            }
        }
        //判断是否是从相册返回的
        if (resultCode == RESULT_OK && requestCode == 66) {
            ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
            for (String path : images) {
                List<ListBean.GridBean> glist = allList.get(tag).getGrid();
                if (ssss == 1) {
                    System.out.println("------------1");
                    ListBean listBean = new ListBean();
                    listBean.setPos(tagList);
                    ListBean.GridBean gridBean = new ListBean.GridBean();
                    gridBean.setTag("path");
                    gridBean.setPath(path);
                    gridBean.setRequire("");
                    glist.add(glist.size() - 1, gridBean);
                    listBean.setGrid(glist);
                    allList.set(tag, listBean);
                } else {
                    System.out.println("------------2");
                    ListBean.GridBean gridBean = glist.get(tagGrid);
                    gridBean.setTag("path");
                    gridBean.setPath(path);
                    gridBean.setRequire(glist.get(tagGrid).getRequire());
                    glist.remove(tagGrid);
                    glist.add(tagGrid, gridBean);
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 发送照片
     */
    private void sendPhone() {
        // params is captured by the upload callbacks. It receives imgpacks and is then passed to
        // send, which adds the remaining fields.
        final Map<String, String> params = new HashMap<>();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("上传图片中，请稍候！");
        progressDialog.show();
        System.out.println("show了");
        // The background thread walks every grid and starts one upload per slot whose path is not
        // "path". Local files and server "src" paths both go through MyUtils.getPicUrlJson.
        new Thread(new Runnable() {
            @Override
            public void run() {
                allJsonarray = new JSONArray();
                array = new JSONArray();
                length = 0;
                for (int i = 0; i < allList.size(); i++) {
                    List<ListBean.GridBean> gridBeen = allList.get(i).getGrid();
                    for (int j = 0; j < gridBeen.size(); j++) {
                        System.out.println("gridBeen.get(j).getPath()-->" + gridBeen.get(j).getPath());
                        if (!gridBeen.get(j).getPath().equals("path")) {
                            // length counts uploads started. The callbacks compare it with
                            // array.length() to know when every response is in.
                            length++;
                            MyUtils.getPicUrlJson(CheckCarInformationWriteActivity.this, gridBeen.get(j).getPath(), j, new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    // On failure the dialog closes, the submit button is
                                    // re-enabled and a toast is shown. Other pending uploads still
                                    // run their callbacks.
                                    progressDialog.cancel();
                                    tvyczpSubmit.setEnabled(true);
                                    MyUtils.titleToast(CheckCarInformationWriteActivity.this, "图片上传异常");
                                }

                                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                                @Override
                                public void onResponse(String response, int id) {
                                    System.out.println("id-->" + id);
                                    try {
                                        JSONObject object = new JSONObject(response);
                                        JSONObject jsonObject = object.optJSONObject("data");
                                        // A response without a data object is treated as a
                                        // failure, just like onError.
                                        if (jsonObject == null) {
                                            MyUtils.titleToast(CheckCarInformationWriteActivity.this, "图片上传异常");
                                            progressDialog.cancel();
                                            tvyczpSubmit.setEnabled(true);
                                            return;
                                        }
                                        JSONObject jsonObject1 = new JSONObject();
                                        jsonObject1.put("src", jsonObject.optString("src"));
                                        jsonObject1.put("name", jsonObject.optString("name"));
                                        jsonObject1.put("md5", jsonObject.optString("md5"));
                                        // Descriptors are appended in the order responses arrive,
                                        // not the order uploads were started.
                                        array.put(array.length(), jsonObject1);
                                        System.out.println(array.toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    System.out.println(array.length());
                                    System.out.println("sss--->" + length);
                                    // Once every response is in, array is sliced into packs.
                                    // Vehicle i takes grid.size() - 1 entries, starting after the
                                    // entries counted for earlier vehicles. With grids of sizes 4
                                    // and 3, vehicle 0 gets entries 0–2 and vehicle 1 gets entries
                                    // 3–4.
                                    if (array.length() == length) {
                                        System.out.println("完成");
                                        for (int i = 0; i < allList.size(); i++) {
                                            int startj = 0;
                                            JSONArray pack = new JSONArray();
                                            if (i == 0) {
                                                for (int j = 0; j < allList.get(i).getGrid().size() - 1; j++) {
                                                    pack.put(array.optJSONObject(j));
                                                }
                                            } else {
                                                for (int j = 0; j < i; j++) {
                                                    startj = startj + allList.get(j).getGrid().size() - 1;
                                                }
                                                for (int j = startj; j < allList.get(i).getGrid().size() + startj - 1; j++) {
                                                    pack.put(array.optJSONObject(j));
                                                }
                                            }
                                            allJsonarray.put(pack);
                                        }
                                        progressDialog.cancel();
                                        System.out.println("最后的" + allJsonarray.toString());
                                        // imgpacks is a JSON array of arrays, one per vehicle,
                                        // each element holding src, name and md5.
                                        params.put("imgpacks", allJsonarray.toString());
                                        send(params);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }).start();
        System.out.println("执行完毕");
    }

    //发送图片
    private void send(Map<String, String> params) {
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        String url = "http://m.2.logistics.example/default/mine/expdatum.json?do=save&ticket=" + ticket;
        Random random = new Random();
        int i = random.nextInt();
        params.put("random", i + "");
        params.put("tid", tid);
        params.put("lid", lid);
        // The key "vcar" selects the vehicle photo section. fin is 1 when the switch is checked
        // and 2 otherwise, and josndata reads only 1 back as checked.
        params.put("key", "vcar");
        if (isPz.isChecked()) {
            params.put("fin", 1 + "");
        } else {
            params.put("fin", 2 + "");
        }
        MyUtils.jSON(CheckCarInformationWriteActivity.this, true, params, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("ecode") == 0) {
                        Toast.makeText(CheckCarInformationWriteActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                        // These broadcast sets differ from the ones getQData sends, and tid "1"
                        // again selects which set is used.
                        if (tid.equals("1")) {
                            Intent intent = new Intent("BJAllFragment");
                            sendBroadcast(intent);
                            Intent intent1 = new Intent("BJWaitQiYunFragment");
                            sendBroadcast(intent1);
                            Intent intent2 = new Intent("BJOrderActivity");
                            sendBroadcast(intent2);
                            Intent intent3 = new Intent("ConsignmentOrderDetailsActivity");
                            sendBroadcast(intent3);
                        } else {
                            Intent intent = new Intent("ReleaseVacancyAllFragment");
                            sendBroadcast(intent);
                            Intent intent1 = new Intent("ReleaseVacancyStartShipmentFragment");
                            sendBroadcast(intent1);
                            Intent intent2 = new Intent("ReleaseVacancyOrderActivity");
                            sendBroadcast(intent2);
                            Intent intent3 = new Intent("VacancyOrderDetailsActivity");
                            sendBroadcast(intent3);
                        }
                        // After a successful save the button is re-enabled, and the reload
                        // rebuilds the grids with the saved images as "src" slots.
                        tvyczpSubmit.setEnabled(true);
                        getdata();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //ListView适配器
    public class ListViewAdapter extends BaseAdapter {
        private Context mContext;

        public ListViewAdapter(Context mContext) {
            this.mContext = mContext;
        }


        @Override
        public int getCount() {
            // Returns 0 while allList is still null, before the first successful load, so the list
            // can be attached early.
            return allList != null && allList.size() > 0 ? allList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return allList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gridview, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The row title is 车辆 (vehicle) followed by position + 1 formatted by
            // NumberFormatUtil.
            holder.tvNum.setText("车辆" + NumberFormatUtil.formatInteger(position + 1));
            // A fresh grid adapter is built on every bind. It shares this vehicle's grid list by
            // reference, so slot edits change allList directly. The row position is passed as
            // listPos so slot handlers know which vehicle they belong to.
            MyAdapter myadapter = new MyAdapter(CheckCarInformationWriteActivity.this, allList.get(position).getGrid(), position);
            myadapter.notifyDataSetChanged();
            holder.gridView.setAdapter(myadapter);
            return convertView;
        }

        private class ViewHolder {
            private TextView tvNum;
            private MyGridView gridView;

            public ViewHolder(View convertView) {
                tvNum = convertView.findViewById(R.id.tv_num);
                gridView = convertView.findViewById(R.id.gridview);
            }
        }
    }

    //内部GridView适配器
    class MyAdapter extends BaseAdapter {
        private boolean isShowDelete;
        private LayoutInflater inflater;
        /**
         * The vehicle's own grid list from allList, not a copy, so removals in the delete handlers
         * change allList.
         */
        private List<ListBean.GridBean> icons;
        private int clickItemIndex = -1;
        private ImageView img;
        private View deleteView;
        private Context context;
        private int listPos;

        public MyAdapter(Context context, List icons, int listPos) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.icons = icons;
            this.listPos = listPos;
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
            // At most six cells are drawn. Six photos plus the add slot make 7 entries, so the
            // trailing add slot is hidden and no more photos can be added.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_qun_gridview1, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final ListBean.GridBean gridBean = icons.get(position);
            // Shows the slot's required-photo label; extras and the add slot have an empty label.
            viewHolder.tvTitle.setText(gridBean.getRequire());
            // Each cell is in one of three states: empty slot (tag and path "path"), local photo
            // (tag "path" with a file path) or server image (tag "src").
            if (gridBean.getTag().equals("path")) {
                if (gridBean.getPath().equals("path")) {
                    viewHolder.icon.setVisibility(View.GONE);
                    viewHolder.dele.setVisibility(View.GONE);
                    viewHolder.addview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            System.out.println("新添加");
                            // Records the target for onActivityResult. An unlabelled slot selects
                            // insert mode with the current grid size; a labelled slot selects fill
                            // mode with 6.
                            tag = listPos;
                            tagGrid = position;
                            System.out.println("gridBean.getRequire()--->" + icons.get(position).getRequire());
                            if (gridBean.getRequire().equals("")) {
                                ssss = 1;
                                tagGridLenth = icons.size();
                            } else {
                                ssss = 2;
                                tagGridLenth = 6;
                            }
                            show();
                        }
                    });
                } else {
                    System.out.println(position + "------" + (icons.get(position).getPath()));
                    viewHolder.addview.setVisibility(View.GONE);
                    // Local files are decoded through MyUtils.getBitmap with 500 by 500 arguments
                    // rather than loaded through Picasso.
                    Bitmap bitmap = MyUtils.getBitmap(icons.get(position).getPath(), 500, 500);
                    viewHolder.icon.setImageBitmap(bitmap);
                    viewHolder.dele.setVisibility(View.VISIBLE);
                    if (viewHolder.dele.getVisibility() == View.VISIBLE) {
                        viewHolder.dele.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                System.out.println("删除");
                                // Deleting an unlabelled photo removes the slot and shifts the
                                // later ones left. Deleting a labelled one resets it to an empty
                                // slot that keeps its label, so the number of required slots stays
                                // the same.
                                if (gridBean.getRequire().equals("")) {
                                    allList.get(listPos).getGrid().remove(position);
                                } else {
                                    List<ListBean.GridBean> glist = allList.get(listPos).getGrid();
                                    gridBean.setTag("path");
                                    gridBean.setPath("path");
                                    gridBean.setRequire(gridBean.getRequire());
                                    glist.remove(position);
                                    glist.add(position, gridBean);
                                }
                                // Redraws the whole vehicle list, which rebuilds every grid
                                // adapter with fresh positions.
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                    viewHolder.icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The preview screen receives the local file path.
                            Intent intent = new Intent(CheckCarInformationWriteActivity.this, ShowPicture.class);
                            intent.putExtra("imgsrc", icons.get(position).getPath());
                            startActivity(intent);
                        }
                    });
                }
            } else {
                // The server path is appended to the server's base address to form the image URL.
                // The empty callbacks mean a failed load leaves the cell as it was.
                final String src = "http://m.2.logistics.example" + (gridBean.getPath());
                System.out.println("src-->" + (src));
                Picasso.with(CheckCarInformationWriteActivity.this).load(src).into(viewHolder.icon, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                    }
                });
                viewHolder.addview.setVisibility(View.GONE);
                viewHolder.dele.setVisibility(View.VISIBLE);
                if (viewHolder.dele.getVisibility() == View.VISIBLE) {
                    viewHolder.dele.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same rules as for a local photo. The slot only leaves allList, so
                            // the image drops out of the packs sent on the next save.
                            if (gridBean.getRequire().equals("")) {
                                allList.get(listPos).getGrid().remove(position);
                            } else {
                                List<ListBean.GridBean> glist = allList.get(listPos).getGrid();
                                gridBean.setTag("path");
                                gridBean.setPath("path");
                                gridBean.setRequire(gridBean.getRequire());
                                glist.remove(position);
                                glist.add(position, gridBean);
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }
                viewHolder.icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CheckCarInformationWriteActivity.this, ShowPicture.class);
                        // The preview screen receives the full server URL.
                        intent.putExtra("imgsrc", src);
                        startActivity(intent);
                    }
                });
            }
            return convertView;
        }


    }

    /**
     * Scales a bitmap down to the view's current width while keeping its aspect ratio. A 1000x500
     * source in a 400-wide view gives 400x200. Sources narrower than the view, or with zero width,
     * are returned unchanged. A view not yet laid out has width 0, giving a target height of 0, so
     * the source is returned too.
     */
    private static Transformation getTransformation(final ImageView view) {
        return new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                int targetWidth = view.getWidth();
                if (source.getWidth() == 0) {
                    return source;
                }
                if (source.getWidth() < targetWidth) {
                    return source;
                }
                double aspectRatio = (double) source.getHeight() / (double) source.getWidth();
                int targetHeight = (int) (targetWidth * aspectRatio);
                if (targetHeight != 0 && targetWidth != 0) {
                    Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
                    // Picasso requires a transformation that returns a different bitmap to recycle
                    // its input.
                    if (result != source) {
                        source.recycle();
                    }
                    return result;
                } else {
                    return source;
                }
            }

            @Override
            public String key() {
                // Picasso uses this key to cache transformed results, and it is the same string
                // for every view width.
                return "transformation desiredWidth";
            }
        };
    }

    /**
     * Holds the views of one grid cell for MyAdapter: label, add area, delete icon and image.
     * ListViewAdapter uses its own nested ViewHolder for the vehicle rows.
     */
    private class ViewHolder {
        TextView tvTitle;
        RelativeLayout addview;
        ImageView dele;
        ImageView icon;

        public ViewHolder(View convertView) {
            addview = convertView.findViewById(R.id.qun_ziyuan_activity_add_pic);
            dele = convertView.findViewById(R.id.qun_ziyuan_imv_dele);
            icon = convertView.findViewById(R.id.qun_ziyuan_img_src);
            tvTitle = convertView.findViewById(R.id.tv_title);
        }
    }
}
