/*
 * Collects a multi-vehicle consignment order and posts it to the server as one form. Region
 * pickers, map pickers, a contacts picker and an add-vehicle screen all return through
 * onActivityResult, which fills the form fields, the stored coordinates and the vehicle list. Two
 * switches set the pickup and delivery modes, and these decide which address fields are shown,
 * checked and sent. On start the sender's name and phone are prefilled from an init request. The
 * send button checks the fields in a fixed order and then posts them; a parsed reply opens the
 * success screen.
 */
package com.welnevex.wuliu.fabu;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.codbking.widget.DatePickDialog;
import com.codbking.widget.OnSureLisener;
import com.codbking.widget.bean.DateType;
import com.kyleduo.switchbutton.SwitchButton;
import com.welnevex.CityActivity;
import com.welnevex.Entity.AddCarInFo;
import com.welnevex.R;
import com.welnevex.adapter.Adapter_fabutuoyun_chexing;
import com.welnevex.base.BaseActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.utils.MyUtils;
import com.welnevex.utils.dialog.DialogManager;
import com.welnevex.view.BaojiaDialog;
import com.welnevex.view.BaojiaOKListener;
import com.welnevex.view.MyListView;
import com.welnevex.wuliu.baidumap.BaiduMapActivity;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 发布托运
 */

public class FaBuTuoYun_DuochexingActivity extends BaseActivity implements View.OnClickListener, BaojiaOKListener{
    private TextView tvRight, tvTitle, tv_shangmen, tv_song, tv_start,
            tv_end, tv_time_fache, tv_send;
    /**
     * isshangmen drives tagStartMode and issongche drives tagEndMode through the listeners set in
     * setListener; their checked state is what decides which address blocks are required.
     */
    private SwitchButton isshangmen, issongche,isDrive;
    private LinearLayout ly_qu, ly_song, ly_add;
    private EditText edt_addr_qu, edt_addr_song, edt_name, edt_phone;
    //定位图标
    private ImageView img_dingwei_qu, img_dingwei_song, img_tongxunlu;

    private static final String[] SQL_COLUMN = {
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER
    };
    /**
     * Request code for the READ_CONTACTS permission prompt, matched in onRequestPermissionsResult
     * to open the contacts picker once access is granted.
     */
    private static final int TAG_PERMISSION = 1023;

    /**
     * The adapter wraps the same list object that is cleared in reset and serialized as the cars
     * field, so the list is changed in place and never replaced.
     */
    Adapter_fabutuoyun_chexing adapter;
    private MyListView lv;
    private List<AddCarInFo> list;

    /**
     * Request code for the system contacts picker, handled at the end of onActivityResult.
     */
    private static final int TONGXUNLU = 0x100;

    /**
     * Request code for AddCheXingActivity; only its result is also required to be RESULT_OK before
     * a vehicle is added.
     */
    private static final int ADD = 0x101;

    /**
     * Reset confirmation dialog, created lazily on the first tap of the right title button and
     * reused afterwards.
     */
    Dialog dia_chongzhi;

    /**
     * Total vehicle count, summed from every entry's getCnt() each time a vehicle is added.
     */
    int cnt;

    // 取车、交车地址的坐标
    private double latitudequ;
    /**
     * Stay 0 until a map pick sets them; the address watchers put them back to 0 when the text is
     * edited by hand.
     */
    private double longitudequ;
    private double latitudejiao;
    private double longitudejiao;
    /**
     * Set to true just before onActivityResult writes a map-picked address, so that the next
     * afterTextChanged call only clears the flag and keeps the new coordinates.
     */
    private boolean tagClearqu;
    private boolean tagClearjiao;
    // 地图选点的请求码
    private final int addressqu = 1;
    /**
     * Same values as the request codes passed to BaiduMapActivity for the pickup (1) and delivery
     * (16) map picks.
     */
    private final int addressJiao = 16;
    /**
     * Last address text written from a map pick; the watchers compare against it to decide whether
     * the field still holds the picked address.
     */
    private String tagquAddress = "";
    private String tagjiaoAddress = "";
    /**
     * 1 means delivery to the door (switch on), 2 means self pickup at the outlet; sent as etype.
     * tagStartMode is 1 for drop-off at an outlet (switch on) and 2 for door pickup; sent as
     * gtype.
     */
    private int tagEndMode = 2;
    private int tagStartMode = 2;
    /**
     * Plain region names, without the appended city name, passed to the map picker as initcity so
     * it opens on the chosen region.
     */
    String city_start = "";
    String city_end = "";

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_fa_bu_tuo_yun__duochexing);
    }

    @Override
    protected void setMainUI() {
        // The right title button is reused as the reset button that opens the confirmation dialog.
        tvRight = (TextView) findViewById(R.id.tv_right);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("重置");
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("发布托运");
        tv_shangmen = (TextView) findViewById(R.id.tv_shangmen);
        tv_song = (TextView) findViewById(R.id.tv_song);
        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_end = (TextView) findViewById(R.id.tv_end);
        tv_time_fache = (TextView) findViewById(R.id.tv_time_fache);
        tv_send = (TextView) findViewById(R.id.tv_send);
        isshangmen = (SwitchButton) findViewById(R.id.isshangmen);
        issongche = (SwitchButton) findViewById(R.id.issongche);
        isDrive = (SwitchButton) findViewById(R.id.sb_isdrive);
        ly_qu = (LinearLayout) findViewById(R.id.ly_qu);
        ly_song = (LinearLayout) findViewById(R.id.ly_song);
        ly_add = (LinearLayout) findViewById(R.id.ly_add);
        edt_addr_qu = (EditText) findViewById(R.id.edt_addr_qu);
        edt_addr_song = (EditText) findViewById(R.id.edt_addr_song);
        edt_name = (EditText) findViewById(R.id.edt_name);
        edt_phone = (EditText) findViewById(R.id.edt_phone);
        img_dingwei_qu = (ImageView) findViewById(R.id.img_dingwei_qu);
        img_dingwei_song = (ImageView) findViewById(R.id.img_dingwei_song);
        img_tongxunlu = (ImageView) findViewById(R.id.img_tongxunlu);

        // When the launching intent carries a route, the start and end labels are prefilled and
        // the region ids are kept as view tags, because sendsendshuju reads frid and trid from
        // those tags.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("frid"))){
            tv_start.setText(getIntent().getStringExtra("frtext"));
            tv_end.setText(getIntent().getStringExtra("trtext"));
            tv_start.setTag(getIntent().getStringExtra("frid"));
            tv_end.setTag(getIntent().getStringExtra("trid"));

            city_start = getIntent().getStringExtra("city_start");
            city_end = getIntent().getStringExtra("city_end");
        }

        lv = (MyListView) findViewById(R.id.lv);
        // The list starts empty on each launch and only grows through the ADD result.
        list = new ArrayList<AddCarInFo>();
        adapter = new Adapter_fabutuoyun_chexing(this, list);
        lv.setAdapter(adapter);
    }

    @Override
    protected void processLogic() {
        getDataInit();
    }

    @Override
    protected void setListener() {
        // Both switches start off, so the form opens in door-pickup mode with the pickup address
        // shown, and with self pickup at the destination.
        isshangmen.setChecked(false);
        isshangmen.setThumbDrawableRes(R.drawable.bg_white_circle);//切换小按钮背景颜色
        issongche.setThumbDrawableRes(R.drawable.bg_white_circle);//切换小按钮背景颜色
        isshangmen.setBackColorRes(R.color.blue);
        issongche.setBackColorRes(R.color.blue);
        issongche.setChecked(false);
        ly_qu.setVisibility(View.VISIBLE);
        isshangmen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // On: the vehicle is dropped at an outlet, so the pickup address block is hidden
                // and no longer checked on send. Off: back to door pickup with the address
                // required.
                if (isChecked) {
                    tagStartMode = 1;
                    tv_shangmen.setText("自送网点");
                    isshangmen.setBackColorRes(R.color.blue);

                    ly_qu.setVisibility(View.GONE);
                } else {
                    isshangmen.setBackColorRes(R.color.blue);
                    ly_qu.setVisibility(View.VISIBLE);
                    tv_shangmen.setText("上门提车");
                    tagStartMode = 2;
                }
            }
        });

        issongche.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // On: the delivery address block appears and becomes required on send. Off: the
                // block is hidden and eaddr is left out of the request.
                if (isChecked) {
                    issongche.setBackColorRes(R.color.blue);
                    ly_song.setVisibility(View.VISIBLE);
                    tv_song.setText("送车上门");
                    edt_addr_qu.setFocusable(false);
                    edt_addr_qu.setFocusableInTouchMode(true);

                    edt_addr_song.setFocusable(true);
                    tagEndMode = 1;
                } else {
                    tagEndMode = 2;
                    tv_song.setText("车到自提");
                    issongche.setBackColorRes(R.color.blue);
                    ly_song.setVisibility(View.GONE);
                }
            }
        });


        findViewById(R.id.iv_back).setOnClickListener(this);
        tvRight.setOnClickListener(this);
        tv_start.setOnClickListener(this);
        tv_end.setOnClickListener(this);
        tv_time_fache.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        ly_add.setOnClickListener(this);
        img_dingwei_qu.setOnClickListener(this);
        img_dingwei_song.setOnClickListener(this);
        img_tongxunlu.setOnClickListener(this);
        edt_addr_qu.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s,
                                      int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A text change caused by a map pick is skipped once by the flag. Any other edit that
                // leaves other text than the pick drops the stored coordinates, so a typed address is sent
                // with lon and lat 0.
                if (tagClearqu) {
                    tagClearqu = false;
                } else {
                    if (!(tagquAddress.equals(s.toString()))) {
                        latitudequ = 0;
                        longitudequ = 0;
                    }
                }
            }
        });
        edt_addr_song.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s,
                                      int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the pickup watcher. It also runs when a destination is chosen and
                // the region text is copied into this field, which drops any earlier delivery
                // coordinates unless the text matches the last map pick.
                if (tagClearjiao) {
                    tagClearjiao = false;
                } else {
                    if (!(tagjiaoAddress.equals(s.toString()))) {
                        latitudejiao = 0;
                        longitudejiao = 0;
                        System.out.println("清空了坐标");
                    }
                }
                System.out.println("----------1>" + s);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Checks run top to bottom and only the first failing one shows its toast; the pickup
            // address is required only in mode 2 and the delivery address only in mode 1. The
            // phone must be exactly 11 characters, for example 13800138000.
            case R.id.tv_send:
                if (TextUtils.isEmpty(tv_start.getText())) {
                    showToast("请选择起运地");
                } else if (tagStartMode == 2 && TextUtils.isEmpty(edt_addr_qu.getText())) {
                    showToast("请输入提车地址");
                } else if (TextUtils.isEmpty(tv_end.getText())) {
                    showToast("请选择目的地");
                } else if (tagEndMode == 1 && TextUtils.isEmpty(edt_addr_song.getText())) {
                    showToast("请输入送车地址");
                } else if (TextUtils.isEmpty(tv_time_fache.getText())) {
                    showToast("请选择发车时间");
                } else if (list.isEmpty()) {
                    showToast("请添加车辆信息");
                } else if (TextUtils.isEmpty(edt_name.getText())) {
                    showToast("请输入发车人姓名");
                } else if (TextUtils.isEmpty(edt_phone.getText())) {
                    showToast("请输入发车人电话");
                } else if (edt_phone.getText().length() != 11) {
                    showToast("请检查发车人电话的位数");
                } else {
                    sendsendshuju();
                }
                break;
            case R.id.tv_start:
                // Opens the region picker with the current region id so it can mark it as checked;
                // when nothing is chosen yet the tag is null and the extra becomes the text
                // "null".
                intent = new Intent(this, CityActivity.class);
                intent.putExtra("title", "选择起运地");
                intent.putExtra("tag", "2");
                intent.putExtra("checked_rid", tv_start.getTag() + "");
                // Result code 2 is read as the start region and 3 as the end region in
                // onActivityResult.
                startActivityForResult(intent, 2);
                break;
            case R.id.tv_end:
                intent = new Intent(this, CityActivity.class);
                intent.putExtra("title", "选择目的地");
                intent.putExtra("tag", "2");
                intent.putExtra("checked_rid", tv_end.getTag() + "");
                startActivityForResult(intent, 3);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.img_dingwei_qu:
                // The map pick needs a start region first, because city_start seeds the map's
                // initial city.
                if (TextUtils.isEmpty(tv_start.getText())) {
                    showToast("请先选择发车地");
                } else {
                    intent = new Intent(this, BaiduMapActivity.class);
                    intent.putExtra("tag", 1);
                    intent.putExtra("initcity", city_start);
                    startActivityForResult(intent, 1);
                }
                break;

            case R.id.img_dingwei_song:
                if (TextUtils.isEmpty(tv_end.getText())) {
                    showToast("请先选择交车地");
                } else {
                    intent = new Intent(this, BaiduMapActivity.class);
                    intent.putExtra("tag", 16);
                    intent.putExtra("initcity", city_end);
                    startActivityForResult(intent, 16);
                }
                break;
            case R.id.tv_time_fache:
                initDatePicker();
                break;
            case R.id.ly_add:
                // Each returned vehicle is appended to the list, so tapping again adds one more
                // entry rather than replacing the last one.
                intent = new Intent(this, AddCheXingActivity.class);
                startActivityForResult(intent, ADD);
                break;
            case R.id.img_tongxunlu:
                // Without permission, the request is made only when no rationale is due; when a
                // rationale is due, only a toast is shown and no prompt appears. With permission,
                // the picker opens at once.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_CONTACTS)
                        != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.READ_CONTACTS)) {
                        Toast.makeText(this, "deny for what???", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "show the request popupwindow", Toast.LENGTH_SHORT).show();
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.READ_CONTACTS},
                                TAG_PERMISSION);
                    }
                } else {
                    Uri uri = ContactsContract.Contacts.CONTENT_URI;
                    Intent intent = new Intent(Intent.ACTION_PICK, uri);
                    startActivityForResult(intent, TONGXUNLU);
                }

                break;
            case R.id.tv_right:
                // The dialog is created at most once per activity and shown on every tap. This
                // activity is passed as its BaojiaOKListener, whose baojiaok resets the form.
                if (dia_chongzhi == null)
                    dia_chongzhi = new BaojiaDialog(this, FaBuTuoYun_DuochexingActivity.this, 1);
                dia_chongzhi.show();
                break;
        }
    }

    /**
     * Builds the form map from the view state and posts it. The address JSON objects are always
     * built but are added only for the mode that uses them.
     */
    private void sendsendshuju() {
        Map<String, String> map = new HashMap<String, String>();

        System.out.println("取车地址怎么就为空了--->" + edt_addr_qu.getText().toString());
        // Each address is sent as a JSON string with lon, lat and the field text; the coordinates
        // stay 0 unless a map pick is still in effect.
        JSONObject objqu = new JSONObject();
        try {
            objqu.put("lon", longitudequ);
            objqu.put("lat", latitudequ);
            objqu.put("addr", edt_addr_qu.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        System.out.println("交车地址怎么就为空了--->" + edt_addr_song.getText().toString());
        JSONObject objjiao = new JSONObject();
        try {
            objjiao.put("lon", longitudejiao);
            objjiao.put("lat", latitudejiao);
            objjiao.put("addr", edt_addr_song.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        System.out.println("取车地址：" + objqu.toString());
        System.out.println("交车地址：" + objjiao.toString());
        // Region ids come from the view tags set by the region picker or by the launching intent.
        map.put("frid", tv_start.getTag() + "");
        Log.i("tag", "=startId==>" + tv_start.getTag());
        map.put("trid", tv_end.getTag() + "");
        Log.i("tag", "=endId==>" + tv_end.getTag());

        map.put("gtype", tagStartMode + "");
        Log.i("tag", "=tagStartMode==>" + tagStartMode);
        map.put("etype", tagEndMode + "");
        Log.i("tag", "=tagEndMode==>" + tagEndMode);

        // gaddr is sent only for door pickup (mode 2) and eaddr only for door delivery (mode 1),
        // matching the fields checked in onClick.
        if (tagStartMode == 2) {//一键发布自送网点无此项
            map.put("gaddr", objqu.toString());
        }
        if (tagEndMode == 1) {//一键发布自提网点无此项
            map.put("eaddr", objjiao.toString());
        }
        map.put("uname", edt_name.getText().toString().trim());
        Log.i("tag", "=uname==>" + edt_name.getText().toString().trim());
        map.put("mobile", edt_phone.getText().toString().trim());
        Log.i("tag", "=mobile==>" + edt_phone.getText().toString().trim());
        map.put("gtime", tv_time_fache.getText().toString());
        Log.i("tag", "=gtime==>" + tv_time_fache.getText().toString());
        // The whole vehicle list is serialized to a JSON array string in a single form field.
        map.put("cars", gson.toJson(list));

        HttpUtils.getInstance().
                OkHttpPostTicket(true, "https://m.2.api.example/v2/default/exp/carry.json?do=save", map, this,
                        new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                // The loading dialog is dismissed before parsing, so it closes
                                // whether or not the reply parses.
                                DialogManager.getInstnce().dismissNormalDialog();
                                try {
                                    // A reply that is not a JSON object throws and shows the retry
                                    // toast. A parsed object opens the success screen with from 0
                                    // and its cid, where optString gives an empty string if cid is
                                    // absent, and this screen then finishes.
                                    JSONObject data = new JSONObject(response);
                                    if (data == null || "".equals("" + data)) {
                                        showToast("发布失败，请重试");
                                    } else {
                                        Intent intent = new Intent(FaBuTuoYun_DuochexingActivity.this, FaBuChengGongActivity.class);
                                        intent.putExtra("from", 0);
                                        intent.putExtra("cid", data.optString("cid"));
                                        startActivity(intent);
                                        finish();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    showToast("发布失败，请重试");
                                }
                                System.out.println("发布托运--->" + response);
                            }
                        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case TAG_PERMISSION:
                // An empty grantResults array, which happens when the prompt is dismissed, is
                // treated like a denial and the picker is not opened.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Uri uri = ContactsContract.Contacts.CONTENT_URI;
                    Intent intent = new Intent(Intent.ACTION_PICK, uri);
                    startActivityForResult(intent, TONGXUNLU);
                }
                break;
        }
    }

    /**
     * Clears every field and the vehicle list and puts both switches back to off. Clearing the
     * address fields runs their watchers as well.
     */
    private void reset() {
        isshangmen.setThumbDrawableRes(R.drawable.bg_white_circle);//切换小按钮背景颜色
        isshangmen.setChecked(false);
        isshangmen.setBackColorRes(R.color.bg_color);
        issongche.setThumbDrawableRes(R.drawable.bg_white_circle);
        issongche.setChecked(false);
        issongche.setBackColorRes(R.color.bg_color);
        // The mode is back to 上门提车, which needs the pickup address.
        ly_qu.setVisibility(View.VISIBLE); // the mode is back to 上门提车, which needs the pickup address
        ly_song.setVisibility(View.GONE);
        edt_addr_qu.setText("");
        edt_addr_song.setText("");
        edt_name.setText("");
        edt_phone.setText("");

        tv_start.setText("");
        tv_end.setText("");
        tv_time_fache.setText("");
        list.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * 托运初始化
     */
    public void getDataInit() {
        // Sends a GET with no parameters. A parsed reply overwrites the name and phone fields;
        // optString writes an empty string when a key is missing.
        params = new HashMap<String, String>();
        HttpUtils
                .getInstance()
                .OkHttpGet(
                        this,
                        true,
                        "https://m.2.api.example/v2/default/exp/carry.json?do=act", params,
                        new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                System.out.println("托运初始化-->" + response);
                                try {
                                    JSONObject jsonObject = new JSONObject(
                                            response);
                                    edt_name.setText(jsonObject.optString("uname"));
                                    edt_phone.setText(jsonObject.optString("mobile"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker closed without returning an intent changes nothing. Only the add-vehicle result
        // also checks RESULT_OK.
        if (data != null) {
            if (requestCode == ADD && resultCode == RESULT_OK) {
                list.add((AddCarInFo) data.getSerializableExtra("info"));
                adapter.notifyDataSetChanged();
                // The sum is rebuilt from scratch on each add. Integer.parseInt throws
                // NumberFormatException if any entry's count is not an integer.
                cnt = 0;
                for(int i=0;i<list.size();i++){
                    cnt += Integer.parseInt(list.get(i).getCnt());
                }
            }
            // The label shows the region name followed by the city name, while city_start keeps
            // only the region name for the map picker.
            if (requestCode == 2) {
                city_start = data.getStringExtra("name");
                tv_start.setText(data.getStringExtra("name"));
                tv_start.setTag(data.getStringExtra("rid"));
                tv_start.append(data.getStringExtra("cityname"));
            } else if (requestCode == 3) {
                city_end = data.getStringExtra("name");
                tv_end.setText(data.getStringExtra("name"));
                tv_end.append(data.getStringExtra("cityname"));
                tv_end.setTag(data.getStringExtra("rid"));
                // Copying the destination text into the delivery address runs its watcher with
                // tagClearjiao false, so any earlier delivery coordinates are dropped unless the
                // text equals tagjiaoAddress.
                edt_addr_song.setText(tv_end.getText());
            }

            // The flag is set before setText so the watcher keeps the coordinates read here; a
            // missing coordinate extra defaults to 0.
            if (requestCode == 1) {
                tagClearqu = true;
                latitudequ = data.getDoubleExtra("latitude", 0);
                longitudequ = data.getDoubleExtra("longitude", 0);
                // A name of exactly "[位置]" shows only the address; any other name is shown above
                // the address, separated by a newline.
                if (data.getStringExtra("name").equals("[位置]")) {
                    tagquAddress = data.getStringExtra("address");
                    edt_addr_qu.setText(tagquAddress);
                } else {
                    tagquAddress = data.getStringExtra("name") + "\n" + data.getStringExtra("address");
                    edt_addr_qu.setText(tagquAddress);
                }
            }
            if (requestCode == 16) {
                tagClearjiao = true;
                latitudejiao = data.getDoubleExtra("latitude", 0);
                longitudejiao = data.getDoubleExtra("longitude", 0);
                if (data.getStringExtra("name").equals("[位置]")) {
                    tagjiaoAddress = data.getStringExtra("address");
                    edt_addr_song.setText(tagjiaoAddress);
                } else {
                    tagjiaoAddress = data.getStringExtra("name") + "\n" + data.getStringExtra("address");
                    edt_addr_song.setText(tagjiaoAddress);
                }
                System.out.println("托运接受信息address-->" + tagjiaoAddress);
                System.out.println("托运接受信息longitude-->" + latitudejiao);
                System.out.println("托运接受信息latitude-->" + longitudejiao);
            }
            // Fills the name from the contact and a normalized number into the phone field. A
            // contact with no phone number leaves the phone field empty.
            if (requestCode == TONGXUNLU) {
                Uri uri = data.getData();
                String[] contacts = getPhoneContacts(uri);
                edt_name.setText(contacts[0]);
                Log.i("tag", "===contacts==========>" + contacts[1]);
                String phong = "";
                // Spaces and hyphens are removed first, then the prefix checks run in order.
                // Example: "+86 138 0013 8000" becomes "+8613800138000"; it does not start with
                // "86" or "0086", so the "+86" check cuts it to "13800138000".
                if (!TextUtils.isEmpty(contacts[1])) {
                    phong = contacts[1].replaceAll(" ", "");
                    Log.i("tag", "===phong==========>" + phong);
                    phong = phong.replaceAll("-", "");
                    Log.i("tag", "===phong==========>" + phong);
                    // 去掉国家码和拨号前缀
                    if (phong.startsWith("86")) {
                        phong = phong.substring(2, phong.length());
                    }
                    if (phong.startsWith("0086")) {
                        phong = phong.substring(4, phong.length());
                    }
                    if (phong.startsWith("+86")) {
                        phong = phong.substring(3, phong.length());
                    }
                    // The five-digit prefix checks apply only to 16-character numbers, which
                    // leaves 11 digits; for example "1795113800138000" becomes "13800138000". The
                    // later "25201" check has no length condition.
                    if (phong.length() == 16 && "17951".equals(phong.substring(0, 5))) {
                        phong = phong.substring(5, phong.length());
                    }
                    if (phong.length() == 16 && "12593".equals(phong.substring(0, 5))) {
                        phong = phong.substring(5, phong.length());
                    }
                    if (phong.startsWith("25201")) {
                        phong = phong.substring(5, phong.length());
                    }
                }
                edt_phone.setText(phong);
            }
        }
    }

    /**
     * 得到手机通讯录联系人信息
     **/
    private String[] getPhoneContacts(Uri uri) {
        // Returns the name in slot 0 and the first phone number in slot 1. Slot 1 stays null when
        // the contact has no phone rows, and the whole result is null when the contact query
        // returns no cursor.
        String[] contact = new String[2];
        //得到ContentResolver对象
        ContentResolver cr = getContentResolver();
        //取得电话本中开始一项的光标
        Cursor cursor = cr.query(uri, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            //取得联系人姓名
            int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
            // Reads the first row of the picked contact URI, which points to a single contact, for
            // its display name and _ID.
            contact[0] = cursor.getString(nameFieldColumnIndex);
            //取得电话号码
            String ContactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            // Phone rows are looked up by the contact's _ID, and only the first row's data1
            // column, which holds the number, is taken.
            Cursor phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + ContactId, null, null);
            Log.i("tag", "==================================>data1");
            if (phone != null && !TextUtils.isEmpty(phone + "") && phone.moveToFirst()) {
                phone.moveToFirst();
                contact[1] = phone.getString(phone.getColumnIndex("data1"));
            }
            phone.close();
            cursor.close();
        } else {
            return null;
        }
        return contact;
    }

    // 发车日期选择
    Date currentTime = new Date(System.currentTimeMillis());
    /**
     * Both times are fixed when the activity is created, not when the picker opens; initTime is 12
     * × 60 × 60 × 1000 = 43,200,000 ms, or 12 hours, later.
     */
    Date initTime = new Date(System.currentTimeMillis()+ 12 * 60 * 60 * 1000);
    private void initDatePicker() {
        final DatePickDialog dialog = new DatePickDialog(this);
        //设置上下年分限制
        dialog.setYearLimt(50);
        //设置标题
        dialog.setTitle("选择时间");
        //设置类型
        dialog.setType(DateType.TYPE_YMD);
        //设置消息体的显示格式，日期格式
        dialog.setMessageFormat("yyyy-MM-dd");
        //计算是否在16:00之后
        Calendar calendar = Calendar.getInstance();
        // From 17:00 on, the earliest selectable date is creation time plus 12 hours; before that
        // it is creation time. Example: at 18:30 the start moves to 06:30 the next day.
        if(calendar.get(calendar.HOUR_OF_DAY)>16){
            dialog.setStartDate(initTime);
        }else{
            dialog.setStartDate(currentTime);
        }
        dialog.setOnSureLisener(new OnSureLisener() {

            @Override
            public void onSure(Date date) {
                // MyUtils.getTime formats the date, and only the text before the first space is
                // kept. The chosen day and the creation day go to MyUtils.isDateOneBigger; when it
                // returns true the choice is shown, otherwise a placeholder prompt and a toast
                // appear.
                String choiceTime = MyUtils.getTime(date).split(" ")[0];
                String time = MyUtils.getTime(currentTime).split(" ")[0];
                System.out.println("choiceTime-->" + choiceTime);
                System.out.println("time--->" + time);
                if(MyUtils.isDateOneBigger(choiceTime,time)){
                    tv_time_fache.setText(choiceTime);
                }else{
                    tv_time_fache.setText("请选择起运地发车时间");
                    Toast.makeText(FaBuTuoYun_DuochexingActivity.this,
                            "请选择正确的时间", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();

    }

    // 上午/下午选择

    private void initOptionPicker(final String time, boolean isToday) {//time: yyyy-MM-dd
        // Offers 上午 and 下午 for the given day and writes the day and the picked half, separated by
        // two spaces, into the departure time field.
        options1Items = new ArrayList<>();
        options1Items.add("上午");
        options1Items.add("下午");

        if (!isToday) {
            selectOptions = 0;
        } else {
            Calendar calendar = GregorianCalendar.getInstance();
            calendar.setTime(currentTime);

            // Today's picker preselects 下午 (index 1) from 12:00 onward, judged by currentTime as
            // fixed at creation. Other days always preselect 上午.
            if (calendar.get(calendar.HOUR_OF_DAY) >= 12) {//下午
                selectOptions = 1;
            } else {//上午
                selectOptions = 0;
            }
        }


        // options1 indexes options1Items, so 0 gives 上午 and 1 gives 下午.
        OptionsPickerView optionsPickerView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String tx = options1Items.get(options1);
                tv_time_fache.setText(time + "  " + tx);
            }
        })
                .setTitleText(time)
                .setContentTextSize(20)
                .setDividerColor(getResources().getColor(R.color.grey3))
                .setBgColor(getResources().getColor(R.color.white))
                .setTitleBgColor(getResources().getColor(R.color.white))
                .setTitleColor(getResources().getColor(R.color.black))
                .setCancelColor(getResources().getColor(R.color.grey))
                .setSubmitColor(getResources().getColor(R.color.blue))
                .setTextColorCenter(getResources().getColor(R.color.black))
                .isCenterLabel(false)
                .setLabels("", "", "")
                .setSelectOptions(selectOptions)
                .build();
        optionsPickerView.setPicker(options1Items);//一级选择器
        optionsPickerView.show();

    }

    /**
     * Picker items and the preselected index, rebuilt on each initOptionPicker call.
     */
    List<String> options1Items;
    private int selectOptions = 0;

    //重置界面
    @Override
    public void baojiaok(Object obj) {
        // Called from the reset dialog once the user confirms.
        reset();
    }
}
