/*
 * Shows one contact record attached to an order (name, phone, ID number, plates, address and time)
 * and lets the user view, edit, copy, paste or share it, depending on the integer mode passed as
 * the "from" extra. setMainUI binds every view and reads the from, lid, tid and stat extras to
 * pick the title, the visible rows and whether the form is locked. processLogic then calls
 * initdata, which fetches JSON and fills the fields from the section that matches the mode.
 * onClick routes each tap to saving, the clipboard, the contact picker, the date pickers or the
 * share request. The views, the mode, the ids and the parsed bean are shared fields that every
 * step reads, so setMainUI has to run before setListener, initdata or any click handler touches a
 * view.
 */
package com.welnevex.mineactivity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.codbking.widget.DatePickDialog;
import com.codbking.widget.OnSureLisener;
import com.codbking.widget.bean.DateType;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welnevex.MyApplication;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.utils.CustomToast;
import com.welnevex.utils.MyUtils;
import com.welnevex.utils.TongYongCallback;
import com.welnevex.utils.dialog.DialogManager;
import com.welnevex.utils.sharDialog;
import com.welnevex.wuliu.dingdanguanli.FillCarInFormationBean;
import com.sina.weibo.sdk.api.ImageObject;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.Tencent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, and onClick tells the views registered in setListener
 * apart by their resource id.
 */
public class OrderLianXiRenActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set to this activity in loadViewLayout, and handed to the HTTP helpers, toasts and
     * system-service lookups that need a Context.
     */
    Context context;

    /**
     * Request code for the READ_CONTACTS permission prompt; onRequestPermissionsResult matches it
     * before it opens the contact picker.
     */
    private static final int TAG_PERMISSION = 1023;
    /**
     * Request code for the ACTION_PICK contacts intent; onActivityResult handles no other code.
     */
    private static final int TONGXUNLU = 256;
    private static final String[] SQL_COLUMN = new String[] {
            Phone.DISPLAY_NAME, Phone.NUMBER
    };
    private EditText edt_phone, edt_name, edt_idcadr, edt_chepai_che, edt_chepai_gua, edt_chepai_tou, edt_adr_jiao,
            edt_adr_qi;
    private TextView tv_sheng_gua, tv_sheng_tou, tv_sheng_che, tv_right, send, fenxiang, edt_time_qi,
            tv_time_ti, tv_fuzhi;
    /**
     * Mode selector read from the "from" extra, default 4. It decides the title, the visible rows,
     * which JSON section fills the form, which key savedata sends and which share endpoint
     * assignOrder calls; the branches below test the values 0 to 8 and 10.
     */
    private int from = 4;
    TextView tvTitle;
    /**
     * Result of the expdatum request in initdata. It stays null until that response arrives, and
     * savedata for modes 0 and 1 reads its carry section, so saving in those modes depends on the
     * load having finished.
     */
    FillCarInFormationBean bean;
    private TextView tv_name, tv_address_jiao;
    private LinearLayout ly_idcadr, ly_chengyun, ly_chepai, ly_adr_qi, ly_adr_jiao, ly_time_qi;

    /**
     * Static flag raised after a courier save succeeds in mode 6; being static it outlives this
     * activity instance and stays true until something assigns it again.
     */
    public static boolean istianjiachengyun = false;

    /**
     * Order identifiers from the intent: lid is sent as "oid" or "lid" depending on the request,
     * and tid picks the endpoint family, where "2" and "3" select alternatives and any other value
     * keeps the default.
     */
    public String lid, tid;
    String oid = "";
    private ImageView img_tongxunlu;
    private int sheng, zimu;
    /**
     * Captured once, when the activity is created; both date pickers compare the chosen day
     * against it, so a screen left open across midnight still treats the creation day as today.
     */
    Date currentTime = new Date(System.currentTimeMillis());
    Date initcurrentTime = new Date(System.currentTimeMillis() + 36000);
    /**
     * Order status parsed from the "stat" extra, 10 when absent; setMainUI locks the form above 50
     * in modes 1 and 4 and above 15 in modes 0, 2, 3 and 5.
     */
    private int stat;

    @SuppressLint("WrongViewCast")
@Override
    protected void loadViewLayout() {
        // Assigned before setContentView so that anything triggered during layout can already use
        // it.
        context = this;
        setContentView(R.layout.activity_order_lian_xi_ren);
    }

    /**
     * Locks the form: clearing both focus flags stops the fields from taking input, and disabling
     * the time view and the three plate-prefix selectors stops their clicks from opening pickers,
     * because a disabled view delivers no click.
     */
    private void setFocusno() {
        edt_name.setFocusable(false);
        edt_name.setFocusableInTouchMode(false);
        edt_phone.setFocusable(false);
        edt_phone.setFocusableInTouchMode(false);
        edt_idcadr.setFocusable(false);
        edt_idcadr.setFocusableInTouchMode(false);
        edt_chepai_che.setFocusable(false);
        edt_chepai_che.setFocusableInTouchMode(false);
        edt_chepai_tou.setFocusable(false);
        edt_chepai_tou.setFocusableInTouchMode(false);
        edt_chepai_gua.setFocusable(false);
        edt_chepai_gua.setFocusableInTouchMode(false);
        edt_adr_jiao.setFocusable(false);
        edt_adr_jiao.setFocusableInTouchMode(false);
        edt_time_qi.setFocusable(false);
        edt_time_qi.setFocusableInTouchMode(false);
        edt_time_qi.setEnabled(false);
        edt_adr_qi.setFocusable(false);
        edt_adr_qi.setFocusableInTouchMode(false);
        tv_sheng_gua.setEnabled(false);
        tv_sheng_tou.setEnabled(false);
        tv_sheng_che.setEnabled(false);

    }

    /**
     * Inverse of setFocusno, which also re-enables the contact-picker icon; modes call this once
     * their data has loaded or when the user taps the edit label.
     */
    private void setFocusyes() {
        tv_sheng_gua.setEnabled(true);
        tv_sheng_tou.setEnabled(true);
        tv_sheng_che.setEnabled(true);
        edt_name.setFocusable(true);

        img_tongxunlu.setEnabled(true);

        edt_name.setFocusableInTouchMode(true);
        edt_phone.setFocusable(true);
        edt_phone.setFocusableInTouchMode(true);
        edt_idcadr.setFocusable(true);
        edt_idcadr.setFocusableInTouchMode(true);
        edt_chepai_che.setFocusable(true);
        edt_chepai_che.setFocusableInTouchMode(true);
        edt_chepai_tou.setFocusable(true);
        edt_chepai_tou.setFocusableInTouchMode(true);
        edt_chepai_gua.setFocusable(true);
        edt_chepai_gua.setFocusableInTouchMode(true);
        edt_adr_jiao.setFocusable(true);
        edt_adr_jiao.setFocusableInTouchMode(true);
        edt_time_qi.setFocusable(true);
        edt_time_qi.setFocusableInTouchMode(true);
        edt_adr_qi.setFocusable(true);
        edt_adr_qi.setFocusableInTouchMode(true);
        edt_time_qi.setEnabled(true);

    }

    @SuppressLint("NewApi")
@Override
    protected void setMainUI() {
        // Every view field is bound here, and all later methods dereference them without null
        // checks.
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tv_right = (TextView) findViewById(R.id.tv_right);
        img_tongxunlu = (ImageView) findViewById(R.id.img_tongxunlu);
        tv_right.setVisibility(View.VISIBLE);
        // onClick compares the label with this exact literal to choose between saving and
        // switching to edit mode, so this text and the check there must stay identical.
        tv_right.setText("保存");

        fenxiang = (TextView) findViewById(R.id.fenxiang);
        tv_fuzhi = (TextView) findViewById(R.id.tv_fuzhi);
        send = (TextView) findViewById(R.id.send);
        tv_time_ti = (TextView) findViewById(R.id.tv_time_ti);
        tv_sheng_gua = (TextView) findViewById(R.id.tv_sheng_gua);
        tv_sheng_tou = (TextView) findViewById(R.id.tv_sheng_tou);
        tv_sheng_che = (TextView) findViewById(R.id.tv_sheng_che);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_address_jiao = (TextView) findViewById(R.id.tv_address_jiao);
        edt_name = (EditText) findViewById(R.id.edt_name);
        edt_name.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        edt_name.setSingleLine(true);
        edt_phone = (EditText) findViewById(R.id.edt_phone);
        edt_idcadr = (EditText) findViewById(R.id.edt_idcadr);
        edt_chepai_che = (EditText) findViewById(R.id.edt_chepai_che);
        edt_chepai_gua = (EditText) findViewById(R.id.edt_chepai_gua);
        edt_chepai_tou = (EditText) findViewById(R.id.edt_chepai_tou);
        edt_adr_jiao = (EditText) findViewById(R.id.edt_adr_jiao);
        edt_adr_qi = (EditText) findViewById(R.id.edt_adr_qi);
        edt_time_qi = (TextView) findViewById(R.id.edt_time_qi);
        ly_idcadr = (LinearLayout) findViewById(R.id.ly_idcadr);
        ly_chepai = (LinearLayout) findViewById(R.id.ly_chepai);
        ly_chengyun = (LinearLayout) findViewById(R.id.ly_chengyun);
        ly_adr_qi = (LinearLayout) findViewById(R.id.ly_adr_qi);
        ly_adr_jiao = (LinearLayout) findViewById(R.id.ly_adr_jiao);
        ly_time_qi = (LinearLayout) findViewById(R.id.ly_time_qi);

        // Mode, order id and type are read before the branching below, which depends on from and
        // stat.
        from = getIntent().getIntExtra("from", 4);
        lid = getIntent().getStringExtra("lid");
        tid = getIntent().getStringExtra("tid");
        Log.i("tag", "======tid====>" + tid);
        // A present but non-numeric "stat" extra makes parseInt throw here, since nothing catches
        // the exception.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("stat"))) {
            stat = Integer.parseInt(getIntent().getStringExtra("stat"));
        } else {
            stat = 10;
        }


        // Modes 0 and 3 take the else branch (pickup title, ID row hidden); 1 and 4 are the
        // destination layout; 2 and 5 show the plate row; 6 shows the carrier row and hides the ID
        // row; 7 and 8 hide the ID row and relabel the address. Any other value, such as 10, keeps
        // the layout defaults.
        if (!(from == 0 || from == 3)) {
            if ((from == 1 || from == 4)) {
                // stat大于50时只能查看，不可修改
                tvTitle.setText("目的地信息");
                tv_name.setText("收  车  人");
                // Example: from 1 with stat 60 locks the form and hides the save button, while
                // stat 50 leaves both as they are.
                if (stat > 50) {
                    setFocusno();
                    tv_right.setVisibility(View.GONE);
                }
            } else if ((from == 2 || from == 5)) {
                tvTitle.setText("提车司机");
                ly_chepai.setVisibility(View.VISIBLE);
                // Modes 2 and 5 lock the fields above status 15 but keep the right button, which
                // initdata may relabel for copying.
                if (stat > 15) {
                    setFocusno();
                }
            } else if (from == 6) {
                tvTitle.setText("承运车司机");
                ly_chengyun.setVisibility(View.VISIBLE);
                ly_idcadr.setVisibility(View.GONE);
            } else if (from == 7) {
                tvTitle.setText("装车地信息");
                ly_idcadr.setVisibility(View.GONE);
                tv_address_jiao.setText("装车地址");
            } else if (from == 8) {
                tvTitle.setText("卸车地信息");
                ly_idcadr.setVisibility(View.GONE);
                tv_address_jiao.setText("卸车地址");
            }
        } else {
            tvTitle.setText("提车地信息");
            ly_idcadr.setVisibility(View.GONE);
            // In the pickup modes a status above 15 locks the form and also removes the save
            // button.
            if (stat > 15) {
                setFocusno();
                tv_right.setVisibility(View.GONE);
            }
        }
        // Kept in a field so the copy actions in onClick can write to the system clipboard without
        // looking it up each time.
        cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); // 获取系统剪贴板
    }

    ClipboardManager cm;

    @Override
    protected void setListener() {
        // The form starts locked; initdata's response or a tap on the edit label unlocks it for
        // the modes that allow editing.
        setFocusno();
        send.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        tv_right.setOnClickListener(this);
        fenxiang.setOnClickListener(this);
        edt_time_qi.setOnClickListener(this);
        tv_sheng_tou.setOnClickListener(this);
        tv_sheng_che.setOnClickListener(this);
        tv_sheng_gua.setOnClickListener(this);
        img_tongxunlu.setOnClickListener(this);
        tv_fuzhi.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // All remote data loading starts from here, once the views and listeners are in place.
        initdata();
    }

    /**
     * Two request paths: mode 6 asks a courier endpoint with oid set to lid, and every other mode
     * asks the shared endpoint with tid and lid, then copies the section matching the mode into
     * the form.
     */
    private void initdata() {
        Log.i("tag", tid + "==============>" + lid);
        Map<String, String> params = new HashMap<String, String>();
        if (from == 6) {
            params.put("oid", lid);
            String ur = "http://m.2.logistics.example/v2/default/mine/carry.json?do=atv";
            // "2".equals(tid) is null-safe, so a missing tid simply keeps the default endpoint.
            if ("2".equals(tid)) {
                ur = "http://m.2.logistics.example/v2/default/mine/free.json?do=atv";
            } else if ("3".equals(tid)) {
                ur = "http://m.2.logistics.example/v2/default/mine/circuit.json?do=atv";

            }
            MyUtils.getHttps(this, true, params, ur, new StringCallback() {

                @Override
                public void onError(Call call, Exception e, int id) {
                }

                @Override
                public void onResponse(String response, int id) {
                    // Closes the progress dialog before parsing; this handler dismisses it
                    // explicitly, while onError leaves it to the helper.
                    DialogManager.getInstnce().dismissNormalDialog();
                    Log.i("tag", "======from==6=response===========>" + response);
                    try {
                        // Each field re-parses the whole response; if "data" is absent,
                        // optJSONObject returns null, the next call throws, and the catch below
                        // leaves the fields that were already set. tcar is kept for savedata.
                        tcar = new JSONObject(response).optJSONObject("data").optString("tcar");
                        edt_phone.setText(new JSONObject(response).optJSONObject("data").optString("mobile"));
                        edt_name.setText(new JSONObject(response).optJSONObject("data").optString("uname"));
                        String pl = new JSONObject(response).optJSONObject("data").optString("plate1");
                        if (!TextUtils.isEmpty(pl)) {
                            // Plates are stored as a two-character prefix followed by the rest: a
                            // seven-character plate such as "京A12345" puts "京A" on the selector
                            // and "12345" in the field. A value shorter than two characters
                            // throws, and the catch below handles it.
                            edt_chepai_tou.setText(pl.substring(2, pl.length()));
                            tv_sheng_tou.setText(pl.substring(0, 2));
                        }
                        String plt = new JSONObject(response).optJSONObject("data").optString(
                                "plate2");
                        if (!TextUtils.isEmpty(plt)) {
                            edt_chepai_gua.setText(plt.substring(2, plt.length()));
                            tv_sheng_gua.setText(plt.substring(0, 2));

                        }

                        // Unlike the other modes, the courier form becomes editable as soon as its
                        // data arrives.
                        img_tongxunlu.setVisibility(View.VISIBLE);
                        setFocusyes();
                        if (TextUtils.isEmpty(edt_name.getText())) {
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } else {
            params.put("tid", tid);
            params.put("lid", lid);
            MyUtils.getHttps(context, true, params,
                    "http://m.2.logistics.example/v2/default/mine/expdatum.json?", new StringCallback() {

                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // Gson maps the whole response onto the bean; when ecode is not 0
                            // nothing below runs and the form stays locked from setListener.
                            Gson gson = new GsonBuilder().create();
                            bean = gson.fromJson(response, FillCarInFormationBean.class);
                            if (bean.getEcode() == 0) {
                                // Locks first, so each branch only has to unlock the modes that
                                // may edit.
                                setFocusno();
                                // Modes 0 and 10 read the tak section and show the time row; mode
                                // 10 stays read-only with no save button, while mode 0 unlocks.
                                if (from == 0 || from == 10) {
                                    edt_name.setText(bean.getData().getTak().getUname());
                                    edt_phone.setText(bean.getData().getTak().getMobile());
                                    ly_time_qi.setVisibility(View.VISIBLE);
                                    edt_time_qi.setText(bean.getData().getTak().getGtime());
                                    edt_idcadr.setVisibility(View.GONE);
                                    if (from == 10) {
                                        setFocusno();
                                        tv_right.setVisibility(View.GONE);
                                    } else {
                                        setFocusyes();
                                        tv_right.setVisibility(View.VISIBLE);
                                    }

                                    img_tongxunlu.setVisibility(View.VISIBLE);

                                } else if (from == 1) {
                                    edt_name.setText(bean.getData().getFet().getUname());
                                    edt_phone.setText(bean.getData().getFet().getMobile());
                                    edt_idcadr.setText(bean.getData().getFet().getIidcard());
                                    if (MyUtils.etypeishangmen(bean.getData().getFet().getEtype())) {
                                        ly_adr_jiao.setVisibility(View.VISIBLE);
                                        if (bean.getData().getFet().getEadr() != null && bean.getData().getFet().getEadr().getAddr() != null) {
                                            edt_adr_jiao.setText(bean.getData().getFet().getEadr().getAddr());
                                        }
                                    }
                                    tv_right.setVisibility(View.VISIBLE);
                                    setFocusyes();
                                    img_tongxunlu.setVisibility(View.VISIBLE);

                                } else if (from == 2) {
                                    edt_name.setText(bean.getData().getExtr().getUname());
                                    edt_phone.setText(bean.getData().getExtr().getMobile());
                                    edt_idcadr.setText(bean.getData().getExtr().getIdcard());
                                    String pl = bean.getData().getExtr().getPlate();
                                    if (!TextUtils.isEmpty(pl)) {
                                        edt_chepai_che.setText(pl.substring(2, pl.length()));
                                        tv_sheng_che.setText(pl.substring(0, 2));

                                    }
                                    if (!TextUtils.isEmpty(edt_name.getText().toString())) {
                                        tv_right.setVisibility(View.VISIBLE);
                                        tv_right.setText("复制");
                                        send.setVisibility(View.VISIBLE);
                                        send.setText("转发提车信息");
                                    }

                                } else if (from == 3) {
                                    edt_name.setText(bean.getData().getTak().getUname());
                                    edt_phone.setText(bean.getData().getTak().getMobile());
                                    tv_right.setVisibility(View.GONE);

                                } else if (from == 4) {
                                    edt_name.setText(bean.getData().getFet().getUname());
                                    edt_phone.setText(bean.getData().getFet().getMobile());
                                    edt_idcadr.setText(bean.getData().getFet().getIidcard());
                                    if ("1".equals(bean.getData().getFet().getEtype())) {
                                        ly_adr_jiao.setVisibility(View.VISIBLE);
                                        if (bean.getData().getFet().getEadr() != null && bean.getData().getFet().getEadr().getAddr() != null) {
                                            edt_adr_jiao.setText(bean.getData().getFet().getEadr().getAddr());
                                        }
                                    }
                                    tv_right.setVisibility(View.GONE);

                                } else if (from == 5) {
                                    edt_name.setText(bean.getData().getExtr().getUname());
                                    edt_phone.setText(bean.getData().getExtr().getMobile());
                                    edt_idcadr.setText(bean.getData().getExtr().getIdcard());
                                    String pl = bean.getData().getExtr().getPlate();
                                    if (!TextUtils.isEmpty(pl)) {
                                        edt_chepai_che.setText(pl.substring(2, pl.length()));
                                        tv_sheng_che.setText(pl.substring(0, 2));
                                    }
                                    edt_time_qi.setText(bean.getData().getExtr().getEtime());
                                    setFocusyes();
                                    ly_time_qi.setVisibility(View.VISIBLE);
                                    tv_time_ti.setText("提车时间");
                                } else if (from == 7) {
                                    setFocusno();
                                    tv_right.setVisibility(View.GONE);
                                    edt_name.setText(bean.getData().getCarry().getUname());
                                    edt_phone.setText(bean.getData().getCarry().getMobile());
                                    fenxiang.setVisibility(View.VISIBLE);
                                    tv_fuzhi.setVisibility(View.VISIBLE);
                                    try {
                                        JSONObject obj = new JSONObject(bean.getData().getCarry().getGadr());
                                        edt_adr_jiao.setText(obj.optString("addr"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else if (from == 8) {
                                    edt_name.setText(bean.getData().getCarry().getUname());
                                    edt_phone.setText(bean.getData().getCarry().getMobile());
                                    tv_right.setVisibility(View.GONE);
                                    setFocusno();
                                    fenxiang.setVisibility(View.VISIBLE);
                                    tv_fuzhi.setVisibility(View.VISIBLE);
                                    try {
                                        JSONObject obj = new JSONObject(bean.getData().getCarry().getEadr());
                                        edt_adr_jiao.setText(obj.optString("addr"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                            }

                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the tapped view; ids with no case are ignored.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.fenxiang:
                fengxiangdizhi();
                break;
            case R.id.tv_right:
                // The right button serves as save, edit toggle or copy, decided by its current
                // label. With the save label, modes 0, 1, 5 and 6 save and modes 2, 3 and 4 close.
                // With any other label, the editable modes switch to the save label and unlock,
                // while mode 2 copies its text.
                if ("保存".equals(tv_right.getText().toString())) {
                    if (from == 0 || from == 1 || from == 5 || from == 6) {
                        savedata();
                    } else if (from == 2 || from == 3 || from == 4) {
                        finish();
                    }

                } else {
                    if (from == 0 || from == 1 || from == 5 || from == 6) {
                        tv_right.setText("保存");
                        // In mode 5 the send button is relabelled as paste; the send case below
                        // routes it to zantie.
                        if (from == 5) {
                            send.setText("粘贴");
                            send.setVisibility(View.VISIBLE);
                        }
                        setFocusyes();
                    } else if (from == 2) {
                        // Example: in mode 2 after a load the label is the copy text, so a tap
                        // puts name, phone, ID number and prefix-plus-plate on the clipboard, one
                        // per line.
                        cm.setText("姓名：" + edt_name.getText() + "\n电话：" + edt_phone.getText() + "\n身份证号："
                                + edt_idcadr.getText() + "\n车牌号：" + tv_sheng_che.getText() + edt_chepai_che.getText());
                        Toast.makeText(this, "复制成功，可以发给朋友们了。", Toast.LENGTH_LONG).show();
                    }
                }
                break;

            // Only modes 2 (share request via assignOrder with lid) and 5 (clipboard parsing)
            // react to the send button.
            case R.id.send:
                if (from == 2) {
                    assignOrder(lid);
                } else if (from == 5) {
                    zantie();
                }
                break;

            case R.id.img_tongxunlu:
                // Opens the picker at once when READ_CONTACTS is granted. Otherwise it either
                // shows the rationale toast without asking, so that tap opens no prompt, or
                // requests the permission and lets onRequestPermissionsResult open the picker.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                        != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                        // 用户之前拒绝过权限，给出提示
                        Toast.makeText(context, "deny for what???", Toast.LENGTH_SHORT).show();
                    } else {
                        // 请求权限，展示系统权限请求界面
                        Toast.makeText(context, "show the request popupwindow", Toast.LENGTH_SHORT).show();
                        ActivityCompat.requestPermissions(this,
                                new String[] {Manifest.permission.READ_CONTACTS}, TAG_PERMISSION);
                    }
                } else {
                    // 具备权限 直接进行操作
                    Uri uri = ContactsContract.Contacts.CONTENT_URI;
                    Intent it = new Intent(Intent.ACTION_PICK, uri);
                    startActivityForResult(it, TONGXUNLU);
                }
                break;
            // Mode 5 picks a date and hour; every other mode picks a date and then a morning or
            // afternoon option.
            case R.id.edt_time_qi:
                if (from == 5) {
                    initDatePicker_hh();
                } else {
                    initDatePicker();
                }
                break;


            case R.id.tv_fuzhi:
                // Copies name, phone and address, labelled with the current title text, matching
                // the summary that modes 7 and 8 display.
                cm.setText("姓名：" + edt_name.getText() + "\n电话：" + edt_phone.getText() + "\n" + tvTitle.getText() + "："
                        + edt_adr_jiao.getText());
                Toast.makeText(this, "复制成功，可以发给朋友们了。", Toast.LENGTH_LONG).show();
                break;


        }
    }

    /**
     * Checks name, then phone, then phone format, then the mode's own fields; the first failure
     * shows a toast and returns before any request. The phone must be 11 digits starting with 1:
     * "12345678901" passes, "+8612345678901" fails.
     */
    private void savedata() {
        if (edt_name.getText().toString().trim().equals("")) {
            Toast.makeText(this, "请输入联系人姓名", Toast.LENGTH_SHORT).show();
        } else if (edt_phone.getText().toString().trim().equals("")) {
            Toast.makeText(this, "请输入地联系人电话", Toast.LENGTH_SHORT).show();
        } else {
            boolean matches =
                    edt_phone.getText().toString().trim().matches("[1][0-9]{10}");
            if (!matches) {
                Toast.makeText(this, "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
            } else {
                Map<String, String> map = new HashMap<String, String>();
                // Mode 6 saves the courier to one of three endpoints picked by tid, the same way
                // initdata chose where to load it from.
                if (from == 6) {
                    String ur = "http://m.2.logistics.example/v2/default/mine/carry.json?do=save_courier";
                    if ("2".equals(tid)) {
                        ur = "http://m.2.logistics.example/v2/default/mine/free.json?do=save_courier";
                    } else if ("3".equals(tid)) {
                        ur = "http://m.2.logistics.example/v2/default/mine/circuit.json?do=save_courier";
                    }
                    tcar = "2";
                    if ("1".equals(tcar)) {
                        if (edt_chepai_tou.getText().toString().trim().equals("")) {
                            Toast.makeText(this, "请输入车头车牌号", Toast.LENGTH_SHORT).show();
                            return;
                        } else if (edt_chepai_tou.getText().toString().trim().length() != 5) {
                            Toast.makeText(this, "请输入正确的车牌号", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        map.put("plate1", edt_chepai_tou.getText().toString().trim());

                    } else if ("2".equals(tcar)) {

                        // The head plate, without its prefix, must be exactly five characters
                        // after trimming; the trailer plate is sent as prefix plus whatever was
                        // typed, even when empty.
                        if (edt_chepai_tou.getText().toString().trim().equals("")) {
                            Toast.makeText(this, "请输入车头车牌号", Toast.LENGTH_SHORT).show();
                            return;
                        } else if (edt_chepai_tou.getText().toString().trim().length() != 5) {
                            Toast.makeText(this, "请输入正确的车牌号", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Rebuilds each plate as selector prefix plus field text, the inverse of
                        // the split in initdata.
                        map.put("plate1", tv_sheng_tou.getText() + edt_chepai_tou.getText().toString().trim());
                        map.put("plate2", tv_sheng_gua.getText() + edt_chepai_gua.getText().toString().trim());
                    }
                    map.put("lid", lid);
                    map.put("uname", edt_name.getText().toString().trim());
                    map.put("mobile", edt_phone.getText().toString().trim());
                    HttpUtils.getInstance().OkHttpPostTicket(true, ur, map, context,
                            new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    // Any response that reaches onResponse is handled as a success
                                    // here: the static flag is raised and the screen closes.
                                    Toast.makeText(OrderLianXiRenActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                                    istianjiachengyun = true;
                                    finish();
                                }

                            });
                } else {
                    // Other modes save through the shared endpoint, with "key" naming the section
                    // (tak, fet or extr) that initdata read for that mode.
                    map.put("tid", tid);
                    map.put("lid", lid);
                    if (from == 0) {
                        map.put("key", "tak");
                        // Reads the loaded bean, so this line depends on initdata's response
                        // having arrived.
                        if (MyUtils.gtypeishangmen(bean.getData().getCarry().getGtype())) {
                            map.put("gadr", edt_adr_qi.getText().toString());
                        }

                        // Sent exactly as displayed; from initOptionPicker that is the date, two
                        // spaces and the half-day label.
                        map.put("gtime", edt_time_qi.getText().toString());
                    } else if (from == 1) {
                        map.put("key", "fet");
                        map.put("eadr", edt_adr_jiao.getText().toString());
                        // The ID number must be non-empty and exactly 18 characters after
                        // trimming; its characters themselves are not checked.
                        if (edt_idcadr.getText().toString().trim().equals("")) {
                            Toast.makeText(this, "请输入身份证号", Toast.LENGTH_SHORT).show();
                            return;
                        } else if (edt_idcadr.getText().toString().trim().length() != 18) {
                            Toast.makeText(this, "请输入正确的身份证号", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // The delivery address is required only when etypeishangmen accepts the
                        // etype taken from the bean's carry section.
                        if (MyUtils.etypeishangmen(bean.getData().getCarry().getEtype())) {
                            if (TextUtils.isEmpty(edt_adr_jiao.getText().toString().trim())) {
                                Toast.makeText(this, "请输入交车地址", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }


                        map.put("iidcard", edt_idcadr.getText().toString());
                    } else if (from == 5) {
                        map.put("key", "extr");
                        if (edt_idcadr.getText().toString().trim().equals("")) {
                            Toast.makeText(this, "请输入身份证号", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Mode 5 checks in this order: ID present, time chosen, ID length 18
                        // (untrimmed), then a plate that is either empty or exactly five
                        // characters.
                        if (edt_time_qi.getText().toString().trim().equals("")) {
                            Toast.makeText(this, "请选择提车时间", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (edt_idcadr.getText().toString().length() != 18) {
                            Toast.makeText(this, "请输入正确的身份证号", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (edt_chepai_che.getText().toString().length() > 0 && edt_chepai_che.getText().toString().length() != 5) {
                            Toast.makeText(this, "请输入正确的车牌号", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        map.put("etime", edt_time_qi.getText().toString());
                        map.put("idcard", edt_idcadr.getText().toString());
                        // An empty plate field still sends the selector prefix alone.
                        map.put("plate", tv_sheng_che.getText() + edt_chepai_che.getText().toString());
                    }
                    map.put("uname", edt_name.getText().toString().trim());
                    map.put("mobile", edt_phone.getText().toString().trim());
                    HttpUtils.getInstance().OkHttpPostTicket(true,
                            "http://m.2.logistics.example/v2/default/mine/expdatum.json?do=save", map, context,
                            new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    // Success handling matches the courier path, except that the
                                    // static flag is not raised.
                                    Toast.makeText(OrderLianXiRenActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                                    finish();
                                }

                            });

                }

            }
        }
    }

    /**
     * Hour-precision picker for mode 5. Only the date parts of the chosen time and currentTime are
     * compared, through isDateOneBigger; an accepted value is getTime(date) with its last three
     * characters replaced by ":00", so a string ending in ":37" ends in ":00".
     */
    private void initDatePicker_hh() {
        DatePickDialog dialog = new DatePickDialog(this);
        // 设置上下年分限制

        dialog.setYearLimt(50);
        // 设置标题
        dialog.setTitle("选择时间");
        // 设置类型
        dialog.setType(DateType.TYPE_YMDH);

        // 设置消息体的显示格式，日期格式
        dialog.setMessageFormat("yyyy-MM-dd HH");

        // 设置选择回调
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                // split(" ")[0] keeps the text before the first space, so the comparison works on
                // whole days, not on hours.
                String ti = MyUtils.getTime(date).split(" ")[0];
                String time = MyUtils.getTime(currentTime).split(" ")[0];
                System.out.println("choiceTime-->" + ti);
                System.out.println("time--->" + time);
                if (MyUtils.isDateOneBigger(ti, time)) {
                    edt_time_qi.setText(MyUtils.getTime(date).substring(0, MyUtils.getTime(date).length() - 3) + ":00");
                } else {
                    // A rejected date clears the field, so savedata's empty-time check blocks the
                    // save until a valid time is picked.
                    edt_time_qi.setText("");
                    Toast.makeText(OrderLianXiRenActivity.this, "请选择正确的时间", Toast.LENGTH_SHORT).show();

                }
            }
        });

        dialog.show();

    }

    /**
     * Date-only picker: an accepted day opens the morning/afternoon chooser, and the second
     * comparison decides whether that chooser preselects by the current clock.
     */
    private void initDatePicker() {
        DatePickDialog dialog = new DatePickDialog(this);
        // 设置上下年分限制

        dialog.setYearLimt(50);
        // 设置标题
        dialog.setTitle("选择时间");
        // 设置类型
        dialog.setType(DateType.TYPE_YMD);

        // 设置消息体的显示格式，日期格式
        dialog.setMessageFormat("yyyy-MM-dd");

        // 设置选择回调
        dialog.setOnSureLisener(new OnSureLisener() {

            @Override
            public void onSure(Date date) {
                String ti = MyUtils.getTime(date).split(" ")[0];
                String time = MyUtils.getTime(currentTime).split(" ")[0];
                System.out.println("choiceTime-->" + ti);
                System.out.println("time--->" + time);
                if (MyUtils.isDateOneBigger(ti, time)) {
                    // The result of isDateOneBigger1 becomes initOptionPicker's flag b.
                    if (MyUtils.isDateOneBigger1(ti, time)) {
                        initOptionPicker(ti, true);
                    } else {
                        initOptionPicker(ti, false);
                    }
                } else {
                    edt_time_qi.setText("");
                    Toast.makeText(OrderLianXiRenActivity.this, "请选择正确的时间", Toast.LENGTH_SHORT).show();

                }
            }
        });

        dialog.show();
    }

    List<String> options1Items;

    private int selectOptions = 0;

    /**
     * Offers two options, morning and afternoon. With b false, the first is preselected. With b
     * true, the afternoon is preselected when currentTime's hour is 12 or later: a screen opened
     * at 14:00 preselects index 1. The choice is written as the date, two spaces and the label.
     */
    private void initOptionPicker(final String time, boolean b) {// 条件选择器初始化
        options1Items = new ArrayList<>();
        options1Items.add("上午");
        options1Items.add("下午");
        if (!b) {
            selectOptions = 0;
        } else {
            Calendar calendar = GregorianCalendar.getInstance();
            calendar.setTime(currentTime);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            if (hour >= 12) {
                selectOptions = 1;
            } else {
                selectOptions = 0;
            }
        }
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // 返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1);
                // options1 indexes options1Items, so the two-entry list built above has to still
                // be in place when the user confirms.
                edt_time_qi.setText(time + "  " + tx);
            }
        }).setTitleText(time).setContentTextSize(20).setDividerColor(getResources().getColor(R.color.grey3)).setBgColor(getResources().getColor(R.color.white)).setTitleBgColor(getResources().getColor(R.color.white)).setTitleColor(getResources().getColor(R.color.black)).setCancelColor(getResources().getColor(R.color.grey)).setSubmitColor(getResources().getColor(R.color.blue)).setTextColorCenter(getResources().getColor(R.color.black)).isCenterLabel(false).setLabels("", "", "").setSelectOptions(selectOptions).build();

        pvOptions.setPicker(options1Items);
        pvOptions.show();
    }

    /**
     * Requests a share id and opens the share dialog. The endpoint comes from from and tid: mode 5
     * uses the share action, mode 6 the courier share, and mode 2 the extract share with tid
     * added; any other combination leaves url empty. On ecode 0 the dialog opens, otherwise the
     * server's etext is shown.
     */
    private void assignOrder(final String oid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("oid", oid);
        String url = "";
        if (from == 5) {
            if ("1".equals(tid)) {
                url = "http://m.2.logistics.example/v2/default/mine/carry.json?do=share";
            } else if ("2".equals(tid)) {
                url = "http://m.2.logistics.example/v2/default/mine/free.json?do=share";
            } else if ("3".equals(tid)) {
                url = "http://m.2.logistics.example/v2/default/mine/circuit.json?do=share";
            }

        } else if (from == 6) {
            if ("1".equals(tid)) {
                url = "http://m.2.logistics.example/v2/default/mine/carry.json?do=share_courier";
            } else if ("2".equals(tid)) {
                url = "http://m.2.logistics.example/v2/default/mine/free.json?do=share_courier";
            } else if ("3".equals(tid)) {
                url = "http://m.2.logistics.example/v2/default/mine/circuit.json?do=share_courier";
            }
        } else if (from == 2) {
            url = "http://m.2.logistics.example/v2/default/mine/carry.json?do=share_extract";
            params.put("tid", tid);
        }

        MyUtils.getHttps(this, false, params, url, new StringCallback() {
            @Override
            public void onResponse(String response, int id) {

                try {
                    if (new JSONObject(response).optInt("ecode") == 0) {
                        // The local tid shadows the field and is only the share-type code: 10 in
                        // mode 2, 8 in mode 6 (with cid in place of eid), and 7 otherwise.
                        int tid = 7;
                        int eid = new JSONObject(response).optJSONObject("data").optInt("eid");
                        if (from == 6) {
                            tid = 8;
                            eid = new JSONObject(response).optJSONObject("data").optInt("cid");
                        }
                        if (from == 2) {
                            tid = 10;
                        }
                        sharDialog.sharInit(OrderLianXiRenActivity.this, tid, eid);
                    } else {
                        CustomToast.showToast(OrderLianXiRenActivity.this,
                                new JSONObject(response).optString("etext"), 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * Fills the form from clipboard text: first a plate, then every digit run, then whatever
     * Chinese text remains becomes the name. Example: "姓名<name>电话12345678901" has no plate; the
     * 11-digit run fills the phone, the labels and the number are removed, and clearNotChinese
     * leaves the name.
     */
    private void zantie() {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = clipboard.getPrimaryClip();
        String str = "";
        if (clipData != null && clipData.getItemCount() > 0) {
            ClipData.Item item = clipData.getItemAt(0);
            CharSequence text = item.getText();
            // Appending a null CharSequence adds the text "null", which clearNotChinese later
            // turns into spaces and trims away.
            str += text;
        } else {
            // An empty clipboard shows a toast, but parsing still runs on "" and ends by clearing
            // the name field.
            showToast("剪切板里没有内容,请先去复制");
        }
        try {
            String chepaihao = getchepaihao(str);
            Log.i("tag", "========1=======>" + str);
            if (!TextUtils.isEmpty(chepaihao)) {
                tv_sheng_che.setText(chepaihao.substring(0, 2));
                edt_chepai_che.setText(chepaihao.substring(2, chepaihao.length()));
                // replaceAll treats the plate as a regex; the plate pattern allows only CJK,
                // uppercase letters, digits and underscore, so it matches itself literally.
                str = str.replaceAll(chepaihao, "");
                str = str.replaceAll("车牌号", "");
                str = str.replaceAll("车牌", "");
                Log.i("tag", "=======2========>" + str);
            }
            // Digit runs are classified by length: 11 fills the phone, 18 fills the ID number;
            // runs of any other length are only removed. Plate digits are already gone by this
            // point, so they are not misread.
            List<String> list = getNumbers(str);
            for (String tip : list) {
                if (tip.length() == 11) {
                    edt_phone.setText(tip);
                    str = str.replaceAll("电话号码", "");
                    str = str.replaceAll("电话号", "");
                    str = str.replaceAll("电话", "");
                    Log.i("tag", "======3=========>" + str);

                } else if (tip.length() == 18) {
                    edt_idcadr.setText(tip);
                    str = str.replaceAll("身份证号码", "");
                    str = str.replaceAll("身份证号", "");
                    str = str.replaceAll("身份证", "");

                    Log.i("tag", "=======4========>" + str);

                }
                // Removes this run everywhere, so a number repeated in the text does not end up in
                // the name.
                str = str.replaceAll(tip, "");
                Log.i("tag", "========5=======>" + str);
            }
            str = str.replaceAll("姓名", "");
            str = str.replaceAll("名字", "");

            Log.i("tag", "========6=======>" + str);
            // Strips everything except CJK characters from what is left and trims, giving the
            // name.
            str = clearNotChinese(str);

            edt_name.setText(str);

        } catch (Exception e) {
            e.printStackTrace();
            showToast("格式不符合，请按示例复制");
        }
    }

    /**
     * Returns each maximal run of digits in order of appearance: "a12b345" gives ["12", "345"],
     * and text without digits gives an empty list.
     */
    private List<String> getNumbers(String content) {
        List<String> digitList = new ArrayList<String>();
        // 正则表达式规则
        String regEx = "(\\d+)";
        // 编译正则表达式
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(content);
        // 查找字符串中是否有匹配正则表达式的字符/字符串
        while (m.find()) {
            // 把数据填充到list中
            String find = m.group(1).toString();
            digitList.add(find);
        }
        return digitList;
    }

    /**
     * Matches one CJK character, one uppercase letter and five uppercase letters, digits or
     * underscores, and returns the last match, or "" if there is none: "车牌京A1234B" gives
     * "京A1234B".
     */
    private String getchepaihao(String content) {
        String find = "";
        Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]{1}[A-Z]{1}[A-Z_0-9]{5}");
        Matcher m = p.matcher(content);
        while (m.find()) {
            find = m.group(0).toString();
        }

        return find;
    }

    /**
     * Anchored to the whole string, so it matches only when the content is 15 or 18 characters
     * made of digits, optionally ending in x or X; it returns "" otherwise.
     */
    private String getsfzhao(String content) {
        String find = "";
        Pattern p = Pattern.compile("^(\\d{14}|\\d{17})(\\d|[xX])$");
        Matcher m = p.matcher(content);
        while (m.find()) {
            find = m.group(0).toString();
        }
        return find;
    }

    /**
     * Works in two stages. The regex drops everything but ASCII letters, digits and CJK; then
     * every char below 0x00ff becomes a space, and trim removes only the outer ones: "ab中c文1"
     * becomes "  中 文 ", which trims to "中 文".
     */
    private String clearNotChinese(String buff) {
        // 剔除字母、数字和中文以外的字符
        String tmpString = buff.replaceAll("(?i)[^a-zA-Z0-9\u4E00-\u9FA5]", "");
        // 拆分为字符数组
        char[] carr = tmpString.toCharArray();
        for (int i = 0; i < tmpString.length(); i++) {
            // 取得每个字符的Unicode值
            if (carr[i] < 0x00ff) {
                // 非中文字符替换成空格
                carr[i] = ' ';
            }
        }
        // 返回处理过的字符串
        return String.copyValueOf(carr).trim();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case TAG_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Uri uri = ContactsContract.Contacts.CONTENT_URI;
                    Intent it = new Intent(Intent.ACTION_PICK, uri);
                    startActivityForResult(it, TONGXUNLU);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Reads the picked contact's display name and _ID from the contact URI, then the first phone
     * row whose CONTACT_ID matches. It returns null when the first query gives no cursor, and
     * leaves contact[1] null when the contact has no number.
     */
    private String[] getPhoneContacts(Uri uri) {
        String[] contact = new String[2];
        // 得到ContentResolver对象
        ContentResolver cr = getContentResolver();
        // 取得电话本中开始一项的光标
        Cursor cursor = cr.query(uri, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            // 取得联系人姓名
            int nameFieldColumnIndex = cursor.getColumnIndex(Phone.DISPLAY_NAME);
            contact[0] = cursor.getString(nameFieldColumnIndex);
            // 取得电话号码
            String ContactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            Cursor phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + ContactId, null, null);
            if (phone != null && phone.moveToFirst()) {
                contact[1] = phone.getString(phone.getColumnIndex(Phone.NUMBER));
            }
            phone.close();
            cursor.close();
        } else {
            return null;
        }
        return contact;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String[] contacts;
        switch (requestCode) {

            case TONGXUNLU:
                // resultCode is not checked; a null intent, as when the user backs out, skips the
                // update.
                if (data != null) {
                    Uri uri = data.getData();
                    contacts = getPhoneContacts(uri);
                    edt_name.setText(contacts[0]);
                    Log.i("tag", "===contacts==========>" + contacts[1]);
                    // Normalises the number: spaces and hyphens are removed, country prefixes are
                    // stripped, then two 5-digit dialling prefixes are stripped. Example: "+86
                    // 123-4567-8901" becomes "+8612345678901", then "12345678901".
                    String phong = contacts[1];

                    if (TextUtils.isEmpty(phong)) {

                        phong = "";
                    } else {
                        phong = phong.replaceAll(" ", "");
                        Log.i("tag", "===phong==========>" + phong);

                        phong = phong.replaceAll("-", "");
                        Log.i("tag", "===phong==========>" + phong);
                        // "0086…" does not start with "86", so the order of these checks lets each
                        // prefix form reach its own branch.
                        if (phong.startsWith("86")) {
                            phong = phong.substring(2, phong.length());
                        }
                        if (phong.startsWith("0086")) {
                            phong = phong.substring(4, phong.length());
                        }
                        if (phong.startsWith("+86")) {
                            phong = phong.substring(3, phong.length());
                        }
                        // Length 16 means a 5-digit prefix in front of an 11-digit mobile number,
                        // so only that shape loses these prefixes.
                        if (phong.length() == 16 && phong.startsWith("17951")) {
                            phong = phong.substring(5, phong.length());
                        }
                        if (phong.length() == 16 && phong.startsWith("12593")) {
                            phong = phong.substring(5, phong.length());
                        }
                        // This prefix is stripped at any length, unlike the two above.
                        if (phong.startsWith("25201")) {
                            phong = phong.substring(5, phong.length());
                        }

                    }

                    // An empty or missing number clears the phone field.
                    edt_phone.setText(phong);

                }
                break;


        }
    }


    /**
     * Static, so the last value passed to setcallback is shared by every instance of this
     * activity.
     */
    static TongYongCallback callback;

    /**
     * Filled from the courier response in initdata, and read again in savedata's mode 6 path.
     */
    String tcar;

    public static void setcallback(TongYongCallback callbacks) {
        callback = callbacks;
    }

    private void fengxiangdizhi() {
        final String title = "姓名：" + edt_name.getText() + "\n电话：" + edt_phone.getText() + "\n" + tvTitle.getText() + "："
                + edt_adr_jiao.getText();
    }

    /**
     * QQ分享
     * 
     * @param flag
     * @param context
     * @param title
     * @param targetUrl
     */
    private void qq(boolean flag, Context context, String title, String targetUrl) {
        // 实例化API对象
        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        // When the session is valid but no open id is set, this shows a toast and still builds and
        // sends the share request.
        if (mTencent.isSessionValid()) {
            if (mTencent.getOpenId() == null) {
                Toast.makeText(context, "您还未安装QQ", Toast.LENGTH_SHORT).show();
            }
        }
        final Bundle params = new Bundle();
        // The Bundle keys are the parameters the Tencent SDK's shareToQQ reads; cflag 1 is added
        // only when flag is true.
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("targetUrl", targetUrl);// 这条分享消息被好友点击后的跳转URL。
        params.putString("summary", "");// 分享的消息摘要
        params.putString("appName", "示例应用");
        if (flag) {
            params.putInt("cflag", 1);
        }
        // The cast requires the passed context to be an Activity, and with a null listener the
        // share result is not reported back.
        mTencent.shareToQQ((Activity) context, params, null);
    }

    @SuppressLint("NewApi")
    private static ImageObject getImageObj(Context context) {
        ImageObject imageObject = new ImageObject();
        // Decodes the logo drawable into a new Bitmap on every call and wraps it in an
        // ImageObject.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);
        imageObject.setImageData(bitmap);
        return imageObject;
    }

    private static void weixinShare(Context context, int i, String title, String targetUrl) {
        // Checks that the WeChat client is installed, using the WX API instance held by
        // MyApplication, before building any message.
        if (!MyApplication.getInstance().getWXAPI().isWXAppInstalled()) {
            CustomToast.showToast(context, "您还没有安装微信客户端", 0);
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = targetUrl;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            System.out.println("--------------------1----" + String.valueOf(System.currentTimeMillis()));
            // The current time in milliseconds, as a string, tags this request.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // An argument of 1 sends to a chat session; any other value posts to the timeline.
            if (i == 1) {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            } else {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }
            MyApplication.getInstance().getWXAPI().sendReq(req);
        }
    }

}
