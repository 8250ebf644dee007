/*
 * Runs a company verification form. It loads any existing company and personal identity
 * verification records from the server, turns their review statuses into locked or editable form
 * states, and lets the user place picked photos into fixed slots. On submit it uploads the local
 * photos and posts the whole form. Photo state lives in three slot lists: imgslist for company
 * photos, userlists for the ID front, back and hand-held shots, and carlist for the business card.
 * Submission is a chain in which each step starts the next from its network callback: userinfosend
 * (only when the identity is unsubmitted), updateUserImage, companyinfosend, updateCompanyImage,
 * cardimgsend, then companysends. The send button is disabled on tap and made clickable again on
 * each validation failure or network error.
 */
package com.welnevex.mineactivity.renzheng;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.welnevex.CityWuLiuActivity;
import com.welnevex.MainActivity;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.utils.MyUtils;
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
 * One onClick switch serves every tappable control, because setListener registers this activity as
 * the listener on each of them.
 */
public class CompanyRZActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back;
    private LinearLayout permit;
    /**
     * company_type_text's tag holds the type id that companysends sends as ctid; only its visible
     * text is checked for emptiness. company_city_text also gets the city id as a tag, but
     * submission reads city_id instead.
     */
    private TextView company_name, company_type_text, company_city_text, img_line,
            time_name, submit_time,
            renzheng_company_gongzhang_text,
            tv_yyzz;
    private EditText offer, person_name, person_id;
    private RelativeLayout company_type, company_city, ly_gongzhang, name_line, id_line
            , submit_line,person_infor;
    private Button company_send;
    /**
     * Each photo slot has a preview (*_img), a delete icon (dele_*) and a pick icon (add_*); the
     * visibility of the delete icon tracks whether the slot holds a photo.
     */
    private ImageView permit_img, hallway_img, vestibule_img,
            zhengmian_img, beimian_img, shouchizhao_img, minpian_img,
            dele_permit, dele_hallway, dele_vestibule, dele_zhengmian, dele_beimian, dele_shouchizhao, dele_minpian,
            add_permit, add_hallway, add_vestibule, add_zhengmian, add_beimian, add_shouchizhao, add_minpian;
    private LinearLayout shenfenzheng_line,shouchi_line;
    private FrameLayout zhengmian, beimian, shouchizhao, zhengming, hallway, vestibule;
    private View line1, line2;
    private LinearLayout vestibule_area;

    /**
     * Slot maps in imgslist, userlists and carlist follow one rule: a "src" key means the photo is
     * already on the server (src, name, md5); "path" equal to "image" means the slot is empty; any
     * other "path" is a local file waiting for upload. lists_company, lists_user and lists_card
     * are rebuilt on each submit and hold only server-side entries, in slot order.
     */
    private List<Map<String, String>> lists_company, lists_user, lists_card, imgslist, userlists, carlist;
    /**
     * Slot number from 1 to 7 chosen in addPic; onActivityResult uses it to decide which slot
     * receives the picked image.
     */
    private int flag;
    /**
     * type is the company type id as a string ("1" to "4"), and it decides which photos are
     * required and whether the bank account row is shown. time holds the server's mtime for
     * display.
     */
    private String name, city_id, time, type;
    private String cstat;//公司认证审核状态:1=未提交（或拒绝）,2=未认证（审核中）,3=认证成功（审核通过
    private String istat;//个人认证审核状态:1=未提交（或拒绝）,2=未认证（审核中）,3=认证成功（审核通过）
    /**
     * Holds the identity response's data object as JSON text, written by GetUserData.
     */
    private String indentity;
    /**
     * Shared by the submit chain: created in userinfosend or companyinfosend, then dismissed by
     * whichever later step fails or succeeds.
     */
    private ProgressDialog progressDialog;

    /**
     * A Handler built with no Looper argument binds to the thread that creates the activity (the
     * UI thread), so its cases can touch views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 100 starts an identity fetch, and on success that fetch sends 101, which
                // runs the company submit stage.
                case 100:
                    GetUserData();
                    break;
                case 101:
                    companyinfosend();
                    break;
                // Message 102 treats arg1 as the chosen type id. It first resets to the default
                // (bank row hidden, licence row shown, label "营业执照"), then narrows the form: type
                // 1 also hides the licence row, and type 3 relabels it as a manufacturer
                // authorisation and shows the bank account row. Types 1 to 4 each hide the third
                // photo area, while any other value leaves it as it was.
                case 102:
                    type = msg.arg1+"";
                    company_type_text.setTag(type);
                    ly_gongzhang.setVisibility(View.GONE);
                    permit.setVisibility(View.VISIBLE);
                    tv_yyzz.setText("营业执照");
                    if ("1".equals(type)) {
                        vestibule_area.setVisibility(View.GONE);
                        permit.setVisibility(View.GONE);
                    }
                    if ("2".equals(type)) {
                        vestibule_area.setVisibility(View.GONE);
                    }
                    if ("3".equals(type)) {
                        vestibule_area.setVisibility(View.GONE);
                        tv_yyzz.setText("厂商授权书");
                        ly_gongzhang.setVisibility(View.VISIBLE);
                    }
                    if ("4".equals(type)) {
                        vestibule_area.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    /**
     * Layout and data loading happen in loadViewLayout, not here.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * The order matters here. Views must be bound before anything uses them, the lists must exist
     * before the network callbacks fill them, and both statuses start at "1" so a missing server
     * record reads as "not submitted".
     */
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_renzhen_company);
        findViewById();
        lists_company = new ArrayList<>();
        lists_user = new ArrayList<>();
        lists_card = new ArrayList<>();
        imgslist = new ArrayList<>();
        userlists = new ArrayList<>();
        carlist = new ArrayList<>();
        istat = "1";
        cstat = "1";
        name = getIntent().getStringExtra("name");

        // Skips an empty name and the literal text "null"; a missing extra (a real null) fails
        // both equals checks and so reaches setText.
        if (!"null".equals(name) && !"".equals(name)) {
            company_name.setText(name);
        }
        initData();
    }

    @Override
    protected void setMainUI() {

    }

    /**
     * Fetches the company and identity verification records and hands the response to json. If the
     * ticket lookup throws or returns empty, no request is made and the slot lists stay empty.
     */
    private void initData(){
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (!TextUtils.isEmpty(ticket)) {
            // A fresh random integer goes with every request as the "random" parameter; the same
            // pattern recurs in each request below.
            Random random = new Random();
            int i = random.nextInt();
            Map<String, String> map = new HashMap<>();
            map.put("ticket", ticket);
            map.put("random", i + "");
            map.put("cname", company_name.getText().toString());
            String url = "http://m.2.api.example/default/mine/verify.json?do=company_new";
            HttpUtils.getInstance().OkHttpGet(this, true, url, map, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // The slot lists are filled with placeholders even when the request fails, so
                    // later index-based access to slots 0 to 2 still has entries.
                    initImg();
                }

                @Override
                public void onResponse(String response,int id) {
                    json(response);
                }
            });
        }
    }

    /**
     * Fills the fixed slots: three placeholders each in imgslist and userlists and one in carlist.
     * Because it appends, each load path calls it once only; a second call would double the list
     * sizes. Sharing one map instance is harmless because slots are always replaced through set
     * and never edited in place.
     */
    private void initImg() {
        Map<String, String> viewmap = new HashMap<>();
        viewmap.put("path", "image");
        imgslist.add(0, viewmap);
        imgslist.add(1, viewmap);
        imgslist.add(2, viewmap);
        userlists.add(0, viewmap);
        userlists.add(1, viewmap);
        userlists.add(2, viewmap);
        carlist.add(0, viewmap);
    }

    /**
     * Parses the load response. It maps each record's server stat to the form's own status codes,
     * locks or unlocks the controls to match, and then copies stored fields and photo descriptors
     * into the form and the slot lists.
     */
    private void json(String response) {
        try {
            initImg();
            JSONObject data = new JSONObject(response);
            JSONObject companyobject = null, identity = null;
            // isNull is true both for a missing key and for JSON null, and either case means the
            // company has never been submitted.
            if (data.isNull("company")) {
                cstat = "1";
            } else {
                companyobject = data.getJSONObject("company");
                // Server stat 1 becomes cstat "2" (under review), 2 becomes "3" (approved), and 3
                // becomes "1" (rejected, so editable again). Any other value leaves cstat at the
                // "1" set in loadViewLayout.
                int stat_ = companyobject.optInt("stat");
                if (stat_ == 1) {
                    cstat = "2";
                } else if (stat_ == 2) {
                    cstat = "3";
                } else if (stat_ == 3) {
                    cstat = "1";
                }
                // These fill the bank account fields that companysends sends for type 3. For
                // example, bank "X" with bnum "123" is shown as "X:123".
                num = companyobject.optString("bnum");
                yinhang = companyobject.optString("bank");
                if (!TextUtils.isEmpty(num)) {
                    renzheng_company_gongzhang_text.setText( yinhang+":"+num);
                }
                // A join value of "2" makes the bank account row non-interactive; any other value
                // keeps it enabled.
                if("2".equals(companyobject.optString("join"))){
                    ly_gongzhang.setEnabled(false);
                }else{
                    ly_gongzhang.setEnabled(true);
                }
            }
            if (data.isNull("identity")) {
                istat = "1";
            } else {
                identity = data.getJSONObject("identity");
                // Uses the same stat-to-status mapping as the company record, written into istat.
                int stat_ = identity.optInt("stat");
                if (stat_ == 1) {
                    istat = "2";
                } else if (stat_ == 2) {
                    istat = "3";
                } else if (stat_ == 3) {
                    istat = "1";
                }
            }
            // At this point every slot still holds the initImg placeholder, so for status "1"
            // sections checkImage hides every delete icon. The rejected branches below show them
            // again once server photos are loaded.
            checkImage();
            // Hides the personal identity section when that identity is pending or approved, since
            // companysends includes identity data only when istat is "1".
            if (istat.equals("3")||istat.equals("2")){
                person_infor.setVisibility(View.GONE);
                name_line.setVisibility(View.GONE);
                id_line.setVisibility(View.GONE);
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
                img_line.setVisibility(View.GONE);
                shenfenzheng_line.setVisibility(View.GONE);
                shouchi_line.setVisibility(View.GONE);
            }
            // An approved company gets a fully locked form with no send button.
            if (cstat.equals("3")) {//认证成功
                company_send.setVisibility(View.GONE);
                company_name.setEnabled(false);
                company_type.setClickable(false);
                company_city.setClickable(false);
                dele_permit.setVisibility(View.GONE);
                dele_hallway.setVisibility(View.GONE);
                dele_vestibule.setVisibility(View.GONE);
                dele_minpian.setVisibility(View.GONE);
                offer.setEnabled(false);
                permit.setClickable(false);
                hallway.setClickable(false);
                vestibule.setClickable(false);
                hallway_img.setClickable(false);
                minpian_img.setClickable(false);

                permit_img.setClickable(false);
                vestibule_img.setClickable(false);
            }
            // A pending company gets a locked form, and the send button stays visible but greyed
            // and unclickable.
            if (cstat.equals("2")) {
                company_send.setText("审核中");
                company_send.setBackgroundColor(getResources().getColor(R.color.grey));
                company_send.setClickable(false);

                company_name.setEnabled(false);
                company_type.setClickable(false);
                company_city.setClickable(false);
                dele_permit.setVisibility(View.GONE);
                dele_hallway.setVisibility(View.GONE);
                dele_vestibule.setVisibility(View.GONE);
                dele_minpian.setVisibility(View.GONE);
                offer.setEnabled(false);
                permit.setClickable(false);
                hallway.setClickable(false);
                vestibule.setClickable(false);
                hallway_img.setClickable(false);
                permit_img.setClickable(false);
                vestibule_img.setClickable(false);

                minpian_img.setClickable(false);
            }
            // A company that is unsubmitted or rejected gets a blue "提交" send button, and the
            // submit time row is hidden.
            if (cstat.equals("1")) {
                submit_line.setVisibility(View.GONE);
                company_send.setVisibility(View.VISIBLE);
                company_send.setText("提交");
                company_send.setBackgroundColor(getResources().getColor(R.color.blue));

            }
            // With no company record, the personal section is shown only if the identity is also
            // unsubmitted, and hidden if the identity is approved. A pending identity was already
            // hidden above.
            if (null==companyobject){
                if (cstat.equals("1")&&istat.equals("1")){
                    person_infor.setVisibility(View.VISIBLE);
                    name_line.setVisibility(View.VISIBLE);
                    id_line.setVisibility(View.VISIBLE);
                    line1.setVisibility(View.VISIBLE);
                    line2.setVisibility(View.VISIBLE);
                    img_line.setVisibility(View.VISIBLE);
                    shenfenzheng_line.setVisibility(View.VISIBLE);
                    shouchi_line.setVisibility(View.VISIBLE);
                }
                if (cstat.equals("1")&&istat.equals("3")){
                    person_infor.setVisibility(View.GONE);
                    name_line.setVisibility(View.GONE);
                    id_line.setVisibility(View.GONE);
                    line1.setVisibility(View.GONE);
                    line2.setVisibility(View.GONE);
                    img_line.setVisibility(View.GONE);
                    shenfenzheng_line.setVisibility(View.GONE);
                    shouchi_line.setVisibility(View.GONE);
                }
            }else{

                // Copies the stored company fields into the form, and uses the raw server stat
                // rather than cstat to choose the status row and button text.
                String cname = companyobject.optString("cname");
                String cttext = companyobject.optString("cttext");
                String crtext = companyobject.optString("crtext");
                String crid = companyobject.optString("crid");
                type = companyobject.optString("ctid");
                company_name.setText(cname);
                company_type_text.setText(cttext);
                company_type_text.setTag(type);
                company_city_text.setText(crtext);
                company_city_text.setTag(crid);
                city_id = crid;
                time = companyobject.optString("mtime");
                String rmk = companyobject.optString("rmk");
                String stat = companyobject.optString("stat");
                // Raw stat "3" means rejected. The delete icons come back so photos can be
                // replaced, the button reads "修改资料", and the rejection remark is shown in a
                // dialog.
                if (stat.equals("3")) {//公司审核不通过
                    time_name.setText("审核不通过");
                    submit_line.setVisibility(View.VISIBLE);
                    submit_time.setText(time);
                    dele_permit.setVisibility(View.VISIBLE);
                    dele_hallway.setVisibility(View.VISIBLE);
                    dele_vestibule.setVisibility(View.VISIBLE);
                    dele_minpian.setVisibility(View.VISIBLE);
                    company_send.setVisibility(View.VISIBLE);
                    company_send.setText("修改资料");
                    company_send.setBackgroundColor(getResources().getColor(R.color.blue));

                    // time was set from mtime just above, so the dialog can show it.
                    showSuccessDialog(rmk);
                } else if (stat.equals("1")) {
                    time_name.setText("提交时间");
                    submit_line.setVisibility(View.VISIBLE);
                    submit_time.setText(time);
                    company_send.setVisibility(View.VISIBLE);
                    company_send.setText("审核中");
                    company_send.setBackgroundColor(getResources().getColor(R.color.grey));

                    company_name.setEnabled(false);
                    company_type.setClickable(false);
                    company_city.setClickable(false);
                    dele_permit.setVisibility(View.GONE);
                    dele_hallway.setVisibility(View.GONE);
                    dele_vestibule.setVisibility(View.GONE);
                    dele_minpian.setVisibility(View.GONE);
                    offer.setEnabled(false);
                    permit.setClickable(false);
                    hallway.setClickable(false);
                    vestibule.setClickable(false);
                    hallway_img.setClickable(false);
                    permit_img.setClickable(false);
                    minpian_img.setClickable(false);

                    vestibule_img.setClickable(false);
                } else if (stat.equals("2")) {
                    time_name.setText("通过时间");
                    submit_line.setVisibility(View.VISIBLE);
                    submit_time.setText(time);
                    company_send.setVisibility(View.VISIBLE);
                    company_send.setClickable(false);
                    company_send.setText("认证成功");
                    company_name.setEnabled(false);
                    company_type.setClickable(false);
                    company_city.setClickable(false);
                    dele_permit.setVisibility(View.GONE);
                    dele_hallway.setVisibility(View.GONE);
                    dele_vestibule.setVisibility(View.GONE);
                    dele_minpian.setVisibility(View.GONE);
                    offer.setEnabled(false);
                    permit.setClickable(false);
                    hallway.setClickable(false);
                    vestibule.setClickable(false);
                    hallway_img.setClickable(false);
                    minpian_img.setClickable(false);

                    permit_img.setClickable(false);
                    vestibule_img.setClickable(false);

                    renzheng_company_gongzhang_text.setEnabled(false);
                    ly_gongzhang.setEnabled(false);
                }
                // Every branch leaves size at 2, so only the first two stored company photos are
                // copied and imgslist slot 2 stays a placeholder.
                int size = 2;
                if ("1".equals(type)) {
                    size = 2;
                    vestibule_area.setVisibility(View.GONE);
                }
                if ("2".equals(type)) {
                    vestibule_area.setVisibility(View.GONE);
                }
                if ("3".equals(type)) {
                    vestibule_area.setVisibility(View.GONE);
                    ly_gongzhang.setVisibility(View.VISIBLE);
                    tv_yyzz.setText("厂商授权书");
                }
                if ("4".equals(type)) {
                    size = 2;
                    vestibule_area.setVisibility(View.GONE);
                }
                // getJSONArray throws if "imgpack" is missing. The catch at the end then abandons
                // the rest of parsing, including the identity section.
                JSONArray imgpack = companyobject.getJSONArray("imgpack");
                if (imgpack.length() != 0) {
                    for (int i = 0; i < size; i++) {
                        // The stored array must hold at least size entries. With only one entry,
                        // getJSONObject(1) throws and parsing stops in the same way.
                        JSONObject img = imgpack.getJSONObject(i);
                        Map<String, String> map = new HashMap<>();
                        map.put("src", img.optString("src"));
                        map.put("name", img.optString("name"));
                        map.put("md5", img.optString("md5"));
                        imgslist.set(i, map);
                    }
                    // Server src values are relative, so the API host is prefixed before loading.
                    // Glide shows the default artwork while loading and on failure.
                    String zzstr = "http://m.2.api.example" + imgslist.get(0).get("src");
                    String mtstr = "http://m.2.api.example" + imgslist.get(1).get("src");
                    Glide.with(this).load(zzstr).placeholder(R.drawable.img_powerofattorney)
                            .error(R.drawable.img_powerofattorney).into(permit_img);
                    Glide.with(this).load(mtstr).placeholder(R.drawable.img_gsmt)
                            .error(R.drawable.img_gsmt).into(hallway_img);
                }
                // Only the first card entry is used, and it fills carlist slot 0.
                JSONArray cardimgpack = companyobject.getJSONArray("card");
                if (cardimgpack.length() != 0) {
                    JSONObject img = cardimgpack.getJSONObject(0);
                    Map<String, String> map = new HashMap<>();
                    map.put("src", img.optString("src"));
                    map.put("name", img.optString("name"));
                    map.put("md5", img.optString("md5"));
                    carlist.set(0, map);
                    String zzstr = "http://m.2.api.example" + carlist.get(0).get("src");

                    Picasso.with(this).load(zzstr).into(minpian_img, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {

                        }
                    });
                }
            }
            // The identity imgpack must hold at least three entries, one for each userlists slot;
            // fewer throw and end parsing.
            if (null!=identity){
                JSONArray userimg = identity.getJSONArray("imgpack");
                for (int i = 0; i < 3; i++) {
                    JSONObject img = userimg.getJSONObject(i);
                    Map<String, String> map = new HashMap<>();
                    map.put("src", img.optString("src"));
                    map.put("name", img.optString("name"));
                    map.put("md5", img.optString("md5"));
                    userlists.set(i, map);

                }
                String userstat = identity.optString("stat");
                // An identity with raw stat "3" (rejected) gets its delete icons back so the user
                // can replace the ID photos.
                if ("3".equals(userstat)) {
                    dele_zhengmian.setVisibility(View.VISIBLE);
                    dele_beimian.setVisibility(View.VISIBLE);
                    dele_shouchizhao.setVisibility(View.VISIBLE);
                }
                String uname = identity.optString("uname");
                String idcard = identity.optString("idcard");
                person_name.setText(uname);
                person_id.setText(idcard);
                String zmstr = "http://m.2.api.example" + userlists.get(0).get("src");
                String fmstr = "http://m.2.api.example" + userlists.get(1).get("src");
                String scstr = "http://m.2.api.example" + userlists.get(2).get("src");
                Glide.with(this).load(zmstr).into(zhengmian_img);
                Glide.with(this).load(fmstr).into(beimian_img);
                Glide.with(this).load(scstr).into(shouchizhao_img);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the rejection dialog. An empty reason is replaced by "未知", and the time label shows
     * the time field, so callers must set time first.
     */
    private void showSuccessDialog(String reason) {
        String string = "未知";
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_individualrz_fail, null);
        builder.setView(view);
        TextView yuanyin = (TextView) view.findViewById(R.id.individualre_fail_yuanyin);
        TextView time1 = (TextView) view.findViewById(R.id.individualre_fail_time);

        if (reason.equals("")) {
            yuanyin.setText(string);
        } else {
            yuanyin.setText(reason);
        }
        time1.setText(time);
        builder.show();
    }

    /**
     * First submit stage, used when the identity is unsubmitted. It validates the company and
     * person fields, gathers the ID photos already on the server, and uploads local ones before
     * handing over to companyinfosend. Every early return makes the send button clickable again,
     * because onClick disabled it.
     */
    private void userinfosend() {
        String cname = company_name.getText().toString().trim();
        offer.getText().toString().trim();
        String company_type = company_type_text.getText().toString();
        if (TextUtils.isEmpty(cname)) {
            MyUtils.titleToast(this, "公司名称不能为空");
            company_send.setClickable(true);
            return;
        } else if (TextUtils.isEmpty(company_type)) {
            MyUtils.titleToast(this, "公司类型不能为空");
            company_send.setClickable(true);
            return;
        } else if (TextUtils.isEmpty(city_id)) {
            MyUtils.titleToast(this, "公司所在城市不能为空");
            company_send.setClickable(true);
            return;
        }
        String uname = person_name.getText().toString().trim();
        String idcard = person_id.getText().toString().trim();

        if (TextUtils.isEmpty(uname)) {
            MyUtils.titleToast(this, "用户姓名不能为空");
            company_send.setClickable(true);
            return;
        } else if (TextUtils.isEmpty(idcard)) {
            MyUtils.titleToast(this, "用户身份证号码不能为空");
            company_send.setClickable(true);
            return;
        } else if (idcard.length() != 18) {
            MyUtils.titleToast(this, "身份证号码格式错误");
            company_send.setClickable(true);
            return;
        }
        if (cstat.equals("1") && istat.equals("3") && imgslist.size() < 3) {//首次上传照片不能小于3张
            MyUtils.titleToast(this, "首次上传照片不能小于3张");
            company_send.setClickable(true);
            return;
        } else if (cstat.equals("1") && istat.equals("1") && (imgslist.size() < 3 && userlists.size() < 3)) {//首次上传照片不能小于6张
            MyUtils.titleToast(this, "首次上传照片不能小于6张");
            company_send.setClickable(true);
            return;
        } else {
            // The dialog is shown before the slot scan, so every abort below has to dismiss it.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在上传资料，请稍后！");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Photos already on the server go straight into lists_user in slot order. An empty
            // slot aborts with a toast naming the missing photo: slot 0 is the front, 1 the back,
            // and 2 the hand-held shot.
            for (int i = 0; i < 3; i++) {
                if (userlists.get(i).containsKey("src")) {
                    lists_user.add(userlists.get(i));
                } else if (userlists.get(i).get("path").equals("image")) {
                    if (i == 0) {
                        MyUtils.titleToast(this,"请添加身份证照片正面");
                    }
                    if (i == 1) {
                        MyUtils.titleToast(this,"请添加身份证照片反面");
                    }
                    if (i == 2) {
                        MyUtils.titleToast(this, "请添加手持身份证正面照片");
                    }
                    progressDialog.dismiss();
                    company_send.setClickable(true);
                    return;
                }
            }
            // Collects the indices of slots that hold a "path" key. By now empty slots have
            // aborted, so these are local files. For example, with slot 0 remote and slots 1 and 2
            // local, num becomes [1, 2].
            int n = 0;
            List<Integer> num = new ArrayList<>();
            for (int a = 0; a < userlists.size(); a++) {
                if (userlists.get(a).containsKey("path")) {
                    n = n + 1;
                    num.add(a);
                }
            }
            // If there are local files, they upload one after another; if all three were already
            // remote, the flow goes straight to the company stage.
            if (n != 0) {
                updateUserImage(num, 0);
            } else if (n == 0 && lists_user.size() == 3) {
                companyinfosend();
            }
        }
    }


    /**
     * Posts the identity on its own: name, ID number, and lists_user as JSON array text, with the
     * ticket carried in the URL. Only a non-zero ecode is reported, and a network error is silent.
     */
    private void usersends() {
        String uname = person_name.getText().toString().trim();
        String idcard = person_id.getText().toString().trim();
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        String url = null;
        url = "http://m.2.api.example/default/mine/verify.json?do=save_identity&ticket=" + ticket;

        Map<String, String> map = new HashMap<>();
        Random random = new Random();
        int i = random.nextInt();
        map.put("random", i + "");
        map.put("uname", uname);
        map.put("imgpack", new JSONArray(lists_user) + "");
        map.put("idcard", idcard);

        MyUtils.jSON(this, true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }
            @Override
            public void onResponse(String response,int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    JSONObject data = object.optJSONObject("data");
                    String ecode = object.optString("ecode");
                    if (!ecode.equals("0")) {
                        String etext = object.optString("etext");
                        MyUtils.titleToast(CompanyRZActivity.this, etext);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Makes each delete icon's visibility match its slot: hidden for an empty placeholder, and
     * shown for a local path or a server photo. A section is touched only while its status is "1",
     * so locked sections keep their icons hidden.
     */
    private void checkImage() {
        if ("1".equals(istat)) {
            if (userlists.get(0).containsKey("path")) {
                if ("image".equals(userlists.get(0).get("path"))) {
                    dele_zhengmian.setVisibility(View.GONE);
                } else {
                    dele_zhengmian.setVisibility(View.VISIBLE);
                }
            } else {
                dele_zhengmian.setVisibility(View.VISIBLE);
            }
            if (userlists.get(1).containsKey("path")) {
                if ("image".equals(userlists.get(1).get("path"))) {
                    dele_beimian.setVisibility(View.GONE);
                } else {
                    dele_beimian.setVisibility(View.VISIBLE);
                }
            } else {
                dele_beimian.setVisibility(View.VISIBLE);
            }
            if (userlists.get(2).containsKey("path")) {
                if ("image".equals(userlists.get(2).get("path"))) {
                    dele_shouchizhao.setVisibility(View.GONE);
                } else {
                    dele_shouchizhao.setVisibility(View.VISIBLE);
                }
            } else {
                dele_shouchizhao.setVisibility(View.VISIBLE);
            }
        }

        if ("1".equals(cstat)) {
            if (imgslist.get(0).containsKey("path")) {
                if ("image".equals(imgslist.get(0).get("path"))) {
                    dele_permit.setVisibility(View.GONE);
                } else {
                    dele_permit.setVisibility(View.VISIBLE);
                }
            } else {
                dele_permit.setVisibility(View.VISIBLE);
            }
            if (imgslist.get(1).containsKey("path")) {
                if ("image".equals(imgslist.get(1).get("path"))) {
                    dele_hallway.setVisibility(View.GONE);
                } else {
                    dele_hallway.setVisibility(View.VISIBLE);
                }
            } else {
                dele_hallway.setVisibility(View.VISIBLE);
            }
            if (imgslist.get(2).containsKey("path")) {
                if ("image".equals(imgslist.get(2).get("path"))) {
                    dele_vestibule.setVisibility(View.GONE);
                } else {
                    dele_vestibule.setVisibility(View.VISIBLE);
                }
            } else {
                dele_vestibule.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fetches the identity record. On ecode "0" it keeps the data object as text and posts message
     * 101 so the company stage runs on the handler. Any other ecode shows the server's etext.
     */
    private void GetUserData() {
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (!TextUtils.isEmpty(ticket)) {
            Random random = new Random();
            int i = random.nextInt();
            Map<String, String> map = new HashMap<>();
            map.put("ticket", ticket);
            map.put("random", i + "");
            String url = "http://m.2.api.example/default/mine/verify.json?do=identity";
            MyUtils.getHttps(this, true, map, url, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(String response,int id) {
                    try {
                        JSONObject object = new JSONObject(response);
                        JSONObject data = object.optJSONObject("data");
                        String ecode = object.optString("ecode");
                        if (!ecode.equals("0")) {
                            String etext = object.optString("etext");
                            MyUtils.titleToast(CompanyRZActivity.this, etext);
                        } else {
                            indentity = data.toString();
                            mHandler.sendEmptyMessage(101);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    /**
     * Second submit stage. It is reached from onClick directly, from updateUserImage after the
     * last ID upload, or from handler message 101. It validates the company fields, gathers
     * company photos already on the server, and uploads local ones before cardimgsend.
     */
    private void companyinfosend() {
        String cname = company_name.getText().toString().trim();
        offer.getText().toString().trim();
        String company_type = company_type_text.getText().toString();
        if (TextUtils.isEmpty(cname)) {
            MyUtils.titleToast(this, "公司名称不能为空");
            company_send.setClickable(true);
            return;
        } else if (TextUtils.isEmpty(company_type)) {
            MyUtils.titleToast(this, "公司类型不能为空");
            company_send.setClickable(true);
            return;
        } else if ("3".equals(type) && TextUtils.isEmpty(num)) {
            MyUtils.titleToast(this, "公司公账不能为空");
            company_send.setClickable(true);
            return;
        } else if (TextUtils.isEmpty(city_id)) {
            MyUtils.titleToast(this, "公司所在城市不能为空");
            company_send.setClickable(true);
            return;
        } else {
            // The person fields are checked again only when the identity will be sent with the
            // company.
            if (istat.equals("1")) {
                String uname = person_name.getText().toString().trim();
                String idcard = person_id.getText().toString().trim();

                if (TextUtils.isEmpty(uname)) {
                    MyUtils.titleToast(this, "用户姓名不能为空");
                    company_send.setClickable(true);
                    return;
                } else if (TextUtils.isEmpty(idcard)) {
                    MyUtils.titleToast(this, "用户身份证号码不能为空");
                    company_send.setClickable(true);
                    return;
                }
            }
            // When coming from userinfosend the dialog is already showing, so a second one is not
            // stacked on top.
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("正在上传资料，请稍后！");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
            // Server photos go into lists_company in order. An empty slot 0 always aborts, with a
            // message that depends on type ("厂商授权书" for 3, otherwise "营业执照"). An empty slot 1
            // aborts unless type is "1". An empty slot 2 never aborts.
            for (int i = 0; i < imgslist.size(); i++) {
                if (imgslist.get(i).containsKey("src")) {
                    lists_company.add(imgslist.get(i));
                } else if (imgslist.get(i).get("path").equals("image")) {
                    if (i == 0) {
                        if ("3".equals(type)) {
                            MyUtils.titleToast(this, "请添加厂商授权书");
                        } else {
                            MyUtils.titleToast(this, "请添加营业执照");
                        }
                        progressDialog.dismiss();
                        company_send.setClickable(true);
                        return;
                    }
                    if (i == 1) {
                        if (!"1".equals(type)) {
                            MyUtils.titleToast(this, "请添加公司门头");
                            progressDialog.dismiss();
                            company_send.setClickable(true);
                            return;
                        }
                    }
                }
            }
            // Types 1 and 4 expect two company photos and drop slot 2, so imgslist stays at two
            // entries after this. Other types expect three.
            int size = 3;
            if ("1".equals(type) || "4".equals(type)) {
                size = 2;
                if (imgslist.size() > 2) {
                    imgslist.remove(2);
                }
            }
            // Lists every slot that has a "path" key. This can include placeholders, which
            // updateCompanyImage turns into null entries instead of uploading.
            int n = 0;
            List<Integer> num = new ArrayList<>();
            for (int a = 0; a < imgslist.size(); a++) {
                if (imgslist.get(a).containsKey("path")) {
                    n = n + 1;
                    num.add(a);
                }
            }
            // With nothing to upload, the card stage runs only when the server photos already fill
            // the expected count; otherwise the chain stops here with the dialog still showing.
            if (n != 0) {
                updateCompanyImage(num, 0);
            } else if (n == 0 && lists_company.size() == size) {
                cardimgsend();
            }
        }
    }


    /**
     * Uploads the local ID photo at userlists[num[count]], then calls itself for the next index
     * from inside the callback, so uploads run strictly one at a time. After the last one it calls
     * companyinfosend. An upload error dismisses the dialog and re-enables the send button.
     */
    private void updateUserImage(final List<Integer> num, final int count) {
        MyUtils.getPicUrlJson(this, userlists.get(num.get(count)).get("path"),
                0, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        progressDialog.dismiss();
                        company_send.setClickable(true);
                    }
                    @Override
                    public void onResponse(String response,int id) {
                        try {
                            JSONObject object = new JSONObject(response);
                            JSONObject data = object.optJSONObject("data");
                            // A response without a data object counts as an upload error.
                            if (data == null) {
                                onError(null, null, id);
                                return;
                            }
                            Map<String, String> map = new HashMap<>();
                            map.put("src", data.optString("src"));
                            map.put("name", data.optString("name"));
                            map.put("md5", data.optString("md5"));
                            // Inserting at the slot index keeps slot order. For example, with slot
                            // 1 remote and slots 0 and 2 local, lists_user starts as [r1]; add(0,
                            // u0) gives [u0, r1], and add(2, u2) gives [u0, r1, u2].
                            lists_user.add(num.get(count), map);

                            if (count < num.size() - 1) {
                                updateUserImage(num, count + 1);
                            } else if (count == num.size() - 1) {
                                companyinfosend();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Card stage. A card already on the server goes into lists_card, and an empty card slot
     * submits without a card. A local card file is uploaded first and then submitted.
     */
    private void cardimgsend() {
        if (carlist.get(0).containsKey("src")) {
            lists_card.add(carlist.get(0));
            companysends();
        } else if (carlist.get(0).get("path").equals("image")) {
            companysends();
        } else {
            // Counts the card slots that hold a path in order to decide whether an upload is
            // needed.
            int n = 0;
            List<Integer> num = new ArrayList<>();
            for (int a = 0; a < carlist.size(); a++) {
                if (carlist.get(a).containsKey("path")) {
                    log("------------------------carlist.get(a).get(path)"+carlist.get(a).get(android.R.attr.path));
                    if(!"image".equals(carlist.get(a).get(android.R.attr.path))){
                        n = n + 1;
                        num.add(a);
                    }
                }
            }
            if (n != 0) {
                // Only slot 0 is uploaded; its server descriptor becomes lists_card[0] before the
                // final submit.
                MyUtils.getPicUrlJson(this, carlist.get(0).get("path"), 0, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        progressDialog.dismiss();
                        company_send.setClickable(true);
                    }
                    @Override
                    public void onResponse(String response,int id) {
                        try {
                            JSONObject object = new JSONObject(response);
                            JSONObject data = object.optJSONObject("data");
                            if (data == null) {
                                onError(null, null, id);
                                return;
                            }
                            Map<String, String> map = new HashMap<>();
                            map.put("src", data.optString("src"));
                            map.put("name", data.optString("name"));
                            map.put("md5", data.optString("md5"));
                            lists_card.add(0, map);
                            companysends();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else if (n == 0 && lists_card.size() == 1) {
                companysends();
            }
        }
    }

    /**
     * Walks the indices from companyinfosend one at a time, calling itself only after the previous
     * step finishes. An empty or placeholder slot inserts null at its index so later photos keep
     * their positions; a local file is uploaded and its descriptor is inserted instead. The last
     * index hands over to cardimgsend.
     */
    private void updateCompanyImage(final List<Integer> num, final int count) {
        if (TextUtils.isEmpty(imgslist.get(num.get(count)).get("path")) ||
                "image".equals(imgslist.get(num.get(count)).get("path"))) {
            // For example, with type 1, a local licence and an empty storefront, num is [0, 1];
            // the upload inserts u0 at 0, and then null goes in at 1, giving [u0, null].
            lists_company.add(num.get(count), null);
            if (count < num.size() - 1) {
                updateCompanyImage(num, count + 1);
            } else if (count == num.size() - 1) {
                cardimgsend();
            }
        } else {
            Log.i("tag", count + "=======imgslist.get(num.get(count)).get(\"path\")======>" + imgslist.get(num.get(count)).get("path"));
            MyUtils.getPicUrlJson(this, imgslist.get(num.get(count)).get("path"), 0, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    progressDialog.dismiss();
                    company_send.setClickable(true);
                }
                @Override
                public void onResponse(String response,int id) {
                    try {
                        JSONObject object = new JSONObject(response);
                        JSONObject data = object.optJSONObject("data");
                        // A response without a data object counts as an upload error, which
                        // dismisses the dialog and re-enables the send button.
                        if (data == null) {
                            onError(null, null, id);
                            return;
                        }
                        Map<String, String> map = new HashMap<>();
                        map.put("src", data.optString("src"));
                        map.put("name", data.optString("name"));
                        map.put("md5", data.optString("md5"));
                        // Inserting at the slot index keeps the server array aligned with the slot
                        // numbering, in the same way as lists_user.
                        lists_company.add(num.get(count), map);

                        if (count < num.size() - 1) {
                            updateCompanyImage(num, count + 1);
                        } else if (count == num.size() - 1) {
                            cardimgsend();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    /**
     * Final submit. It posts the company fields, the collected photo and card arrays and, while
     * the identity is unsubmitted, a nested identity object to save_company_new. Success confirms
     * with a dialog and returns to the main screen; failure shows the server's etext and
     * re-enables the send button.
     */
    private void companysends() {
        String cname = company_name.getText().toString().trim();
        offer.getText().toString().trim();
        if (TextUtils.isEmpty(cname)) {
            MyUtils.titleToast(this, "公司名称不能为空");
        }
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        String url = "http://m.2.api.example/default/mine/verify.json?do=save_company_new&ticket=" + ticket;
        Map<String, String> map = new HashMap<>();
        Random random = new Random();
        int i = random.nextInt();
        // The identity goes in as one JSON string holding the name, the ID number, and lists_user
        // as a nested array.
        if (istat.equals("1")) {
            String uname = person_name.getText().toString().trim();
            String idcard = person_id.getText().toString().trim();
            try {
                JSONObject identity = new JSONObject();
                identity.put("uname", uname);
                identity.put("idcard", idcard);
                identity.put("imgpack", new JSONArray(lists_user));
                map.put("identity", identity.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        map.put("cname", cname);
        // Reads the type id from the tag set by handler message 102 or by json, not from the
        // displayed text.
        map.put("ctid", (String) company_type_text.getTag());
        // Bank name and account number are sent only for type 3, matching the check in
        // companyinfosend.
        if ("3".equals((String) company_type_text.getTag())) {
            map.put("bnum", num);
            map.put("bank", yinhang);
        }
        map.put("crid", city_id);
        // The lists of maps become JSON arrays. A null inserted by updateCompanyImage keeps its
        // photo's position in the array.
        map.put("imgpack", new JSONArray(lists_company) + "");
        map.put("card", new JSONArray(lists_card) + "");
        map.put("ticket", ticket);
        map.put("random", i + "");

        MyUtils.jSON(this, true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                progressDialog.dismiss();
                company_send.setClickable(true);
            }
            @Override
            public void onResponse(String response,int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    int errorCode = object.optInt("ecode");
                    // ecode 0 means the submission was accepted; the dialog's confirm button
                    // leaves this screen.
                    if (errorCode == 0) {
                        progressDialog.dismiss();
                        new AlertDialog.Builder(CompanyRZActivity.this)
                                .setTitle("成功")
                                .setMessage("企业认证提交成功，请等待验证结果！")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(CompanyRZActivity.this, MainActivity.class);
                                        // CLEAR_TOP clears the activities above an existing
                                        // MainActivity. The extra "position" 3 is passed along for
                                        // MainActivity to read.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.putExtra("position", 3);
                                        startActivity(intent);
                                        finish();
                                    }
                                })
                                .create()
                                .show();

                    } else {
                        Toast.makeText(CompanyRZActivity.this, object.optString("etext"), Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                        company_send.setClickable(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Binds every view field once; this has to run before setListener or json touch any of them.
     * Each photo keeps its preview, delete and add icons together.
     */
    private void findViewById() {
        back = (ImageView) findViewById(R.id.shiming_renzheng_acticity_back);
        company_name = (TextView) findViewById(R.id.renzheng_company_name);
        tv_yyzz = (TextView) findViewById(R.id.tv_yyzz);
        person_name = (EditText) findViewById(R.id.renzheng_company_person_name);
        person_id = (EditText) findViewById(R.id.renzheng_company_person_id);
        company_type = (RelativeLayout) findViewById(R.id.renzheng_company_type);
        company_city = (RelativeLayout) findViewById(R.id.renzheng_company_city);
        company_type_text = (TextView) findViewById(R.id.renzheng_company_type_text);
        company_city_text = (TextView) findViewById(R.id.renzheng_company_city_text);
        //营业执照
        permit = (LinearLayout) findViewById(R.id.qun_ziyuan_imv_permit);
        permit_img = (ImageView) findViewById(R.id.qun_ziyuan_imv_permit_img);
        dele_permit = (ImageView) findViewById(R.id.qun_ziyuan_imv_dele_permit);
        add_permit = (ImageView) findViewById(R.id.renzhen_company_imv_add_permit);
        //公司门头
        hallway = (FrameLayout) findViewById(R.id.qun_ziyuan_imv_hallway);
        hallway_img = (ImageView) findViewById(R.id.qun_ziyuan_imv_hallway_img);
        dele_hallway = (ImageView) findViewById(R.id.qun_ziyuan_imv_dele_hallway);
        add_hallway = (ImageView) findViewById(R.id.renzhen_company_imv_add_hallway);
        //门店照片
        vestibule = (FrameLayout) findViewById(R.id.qun_ziyuan_imv_vestibule);
        vestibule_img = (ImageView) findViewById(R.id.qun_ziyuan_imv_vestibule_img);
        dele_vestibule = (ImageView) findViewById(R.id.qun_ziyuan_imv_dele_vestibule);
        add_vestibule = (ImageView) findViewById(R.id.qun_ziyuan_imv_add_vestibule);
        //身份证正面
        zhengmian = (FrameLayout) findViewById(R.id.renzheng_company_zhengmian);
        zhengmian_img = (ImageView) findViewById(R.id.renzheng_company_zhengmian_img);
        dele_zhengmian = (ImageView) findViewById(R.id.renzheng_company_dele_zhengmian);
        add_zhengmian = (ImageView) findViewById(R.id.renzheng_company_add_zhengmian);
        //身份证反面
        beimian = (FrameLayout) findViewById(R.id.renzheng_company_beimian);
        beimian_img = (ImageView) findViewById(R.id.renzheng_company_beimian_img);
        dele_beimian = (ImageView) findViewById(R.id.renzheng_company_dele_beimian);
        add_beimian = (ImageView) findViewById(R.id.renzheng_company_add_beimian);
        //手持身份证照片
        shouchizhao = (FrameLayout) findViewById(R.id.renzheng_company_shouchizhao);
        shouchizhao_img = (ImageView) findViewById(R.id.renzheng_company_shouchizhao_img);
        add_shouchizhao = (ImageView) findViewById(R.id.qun_ziyuan_company_add_shouchizhao);
        dele_shouchizhao = (ImageView) findViewById(R.id.qun_ziyuan_company_dele_shouchizhao);
        //个人名片
        minpian_img = (ImageView) findViewById(R.id.renzheng_company_minpian_img);
        add_minpian = (ImageView) findViewById(R.id.qun_ziyuan_company_add_minpian);
        dele_minpian = (ImageView) findViewById(R.id.qun_ziyuan_company_dele_minpian);

        offer = (EditText) findViewById(R.id.renzheng_company_offer);
        submit_line = (RelativeLayout) findViewById(R.id.renzheng_company_submit_line);
        time_name = (TextView) findViewById(R.id.renzheng_company_time_name);
        submit_time = (TextView) findViewById(R.id.renzheng_company_submit_time);
        company_send = (Button) findViewById(R.id.renzheng_company_send);
        person_infor = (RelativeLayout) findViewById(R.id.renzheng_company_person_infor);
        line1 = findViewById(R.id.renzheng_company_person_line1);
        name_line = (RelativeLayout) findViewById(R.id.renzheng_company_name_line);
        id_line = (RelativeLayout) findViewById(R.id.renzheng_company_id_line);
        line2 = findViewById(R.id.renzheng_company_person_line2);
        img_line = (TextView) findViewById(R.id.renzheng_company_person_img_line);
        renzheng_company_gongzhang_text = (TextView) findViewById(R.id.renzheng_company_gongzhang_text);
        shenfenzheng_line = (LinearLayout) findViewById(R.id.renzheng_company_person_shenfenzheng_line);
        shouchi_line = (LinearLayout) findViewById(R.id.renzheng_company_person_shouchi_line);
        ly_gongzhang = (RelativeLayout) findViewById(R.id.renzheng_company_gongzhang);
        vestibule_area = (LinearLayout) findViewById(R.id.qun_ziyuan_imv_vestibule_area);
    }

    /**
     * The send button, the name, type, city and bank rows, and the preview, delete and add icons
     * of every photo all route to onClick.
     */
    @Override
    protected void setListener() {
        back.setOnClickListener(this);
        ly_gongzhang.setOnClickListener(this);
        company_send.setOnClickListener(this);

        company_name.setOnClickListener(this);
        company_type.setOnClickListener(this);
        company_city.setOnClickListener(this);

        permit_img.setOnClickListener(this);
        dele_permit.setOnClickListener(this);
        add_permit.setOnClickListener(this);

        hallway_img.setOnClickListener(this);
        dele_hallway.setOnClickListener(this);
        add_hallway.setOnClickListener(this);

        vestibule_img.setOnClickListener(this);
        dele_vestibule.setOnClickListener(this);
        add_vestibule.setOnClickListener(this);

        zhengmian_img.setOnClickListener(this);
        dele_zhengmian.setOnClickListener(this);
        add_zhengmian.setOnClickListener(this);

        beimian_img.setOnClickListener(this);
        dele_beimian.setOnClickListener(this);
        add_beimian.setOnClickListener(this);

        shouchizhao_img.setOnClickListener(this);
        dele_shouchizhao.setOnClickListener(this);
        add_shouchizhao.setOnClickListener(this);

        minpian_img.setOnClickListener(this);
        dele_minpian.setOnClickListener(this);
        add_minpian.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {

    }
    /**
     * Bank account number and bank name. They are prefilled from the server's bnum and bank,
     * replaced by the bank account screen's result, and sent only for type 3.
     */
    String num = "",yinhang = "";
    /**
     * Sends each tap to its action by view id. Previews and add icons open the picker for their
     * slot, and delete icons reset the slot.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.shiming_renzheng_acticity_back:
                finish();
                break;
            // Choosing a company name is allowed only while the company is unsubmitted or
            // rejected.
            case R.id.renzheng_company_name:
                if ("1".equals(cstat)) {
                    startActivity(new Intent(this, InquireCompanyActivity.class));

                }
                break;
            case R.id.renzheng_company_type:
                // The type chooser gets mHandler and the type text view, and the 102 handler case
                // applies the type it reports.
                MyUtils.setCarStat(mHandler, this, company_type_text, "inc_company_tids", "公司类型");
                break;
            case R.id.renzheng_company_city:
                Intent intent = new Intent(this, CityWuLiuActivity.class);
                // Request code 3 is matched in onActivityResult to read the chosen city name and
                // rid.
                startActivityForResult(intent, 3);
                break;
            case R.id.renzheng_company_gongzhang://公司公账
                Intent mIntent = new Intent(this, GongSiGongZhangActivity.class);
                mIntent.putExtra("name", company_name.getText() + "");
                mIntent.putExtra("yinhang", yinhang);
                mIntent.putExtra("num", num);
                // The current bank name and number are passed in for editing; request code 1
                // brings back the new pair.
                startActivityForResult(mIntent, 1);
                break;
            // Each delete hides its icon, puts a fresh placeholder map back into the slot, and
            // restores the default artwork, so submit then treats the slot as empty.
            case R.id.qun_ziyuan_imv_dele_permit:
                dele_permit.setVisibility(View.GONE);
                remove(imgslist, 0);
                permit_img.setImageResource(R.drawable.img_powerofattorney);

                break;
            case R.id.renzhen_company_imv_add_permit:
                // Picker slot numbers: 1 licence, 2 storefront, 3 third company photo, 4 ID front,
                // 5 ID back, 6 hand-held ID, 7 business card.
                addPic(1);
                break;
            case R.id.qun_ziyuan_imv_permit_img:
                addPic(1);
                break;
            case R.id.qun_ziyuan_imv_hallway_img:
                addPic(2);
                break;
            case R.id.qun_ziyuan_imv_dele_hallway:
                dele_hallway.setVisibility(View.GONE);
                hallway_img.setImageResource(R.drawable.img_gsmt);
                remove(imgslist, 1);
                break;
            case R.id.renzhen_company_imv_add_hallway:
                addPic(2);
                break;
            case R.id.qun_ziyuan_imv_vestibule_img:
                addPic(3);
                break;
            case R.id.qun_ziyuan_imv_add_vestibule:
                addPic(3);
                break;
            case R.id.qun_ziyuan_imv_dele_vestibule:
                dele_vestibule.setVisibility(View.GONE);
                remove(imgslist, 2);
                vestibule_img.setImageResource(R.drawable.img_grmp);
                break;
            case R.id.renzheng_company_zhengmian_img:
                addPic(4);
                break;
            case R.id.renzheng_company_dele_zhengmian:
                dele_zhengmian.setVisibility(View.GONE);
                zhengmian_img.setImageResource(R.drawable.user_verify_example1);
                remove(userlists, 0);
                break;
            case R.id.renzheng_company_add_zhengmian:
                addPic(4);
                break;
            case R.id.renzheng_company_beimian_img:
                addPic(5);
                break;
            case R.id.renzheng_company_dele_beimian:
                dele_beimian.setVisibility(View.GONE);
                remove(userlists, 1);
                beimian_img.setImageResource(R.drawable.user_verify_example2);
                break;
            case R.id.renzheng_company_add_beimian:
                addPic(5);
                break;
            case R.id.renzheng_company_shouchizhao_img:
                addPic(6);
                break;
            case R.id.qun_ziyuan_company_add_shouchizhao:
                addPic(6);
                break;
            case R.id.qun_ziyuan_company_dele_shouchizhao:
                dele_shouchizhao.setVisibility(View.GONE);
                shouchizhao_img.setImageResource(R.drawable.user_verify_example3);
                remove(userlists, 2);
                break;
            case R.id.renzheng_company_minpian_img:
                addPic(7);
                break;
            case R.id.qun_ziyuan_company_add_minpian:
                addPic(7);
                break;
            case R.id.qun_ziyuan_company_dele_minpian:
                dele_minpian.setVisibility(View.GONE);
                minpian_img.setImageResource(R.drawable.user_verify_example1);
                remove(carlist, 0);
                break;
            // The button is disabled before any validation so repeated taps cannot start a second
            // chain; each failure path re-enables it.
            case R.id.renzheng_company_send:
                company_send.setClickable(false);
                // An unsubmitted identity takes the full chain starting with the ID photos. The
                // collected lists are cleared first because every stage appends to them.
                if ("1".equals(istat)) {
                    lists_user.clear();
                    lists_company.clear();
                    lists_card.clear();
                    userinfosend();
                } else {
                    // With the identity already pending or approved, only an unsubmitted or
                    // rejected company is sent; in any other state the tap does nothing and the
                    // button stays disabled.
                    if ("1".equals(cstat)) {
                        lists_company.clear();
                        lists_card.clear();
                        companyinfosend();
                    }
                }
                break;
        }
    }

    /**
     * The parameter num is the slot number and hides the bank field of the same name inside this
     * method. The slot is saved into flag only after the storage permission is granted, just
     * before the image selector opens.
     */
    private void addPic(final int num) {
        AndPermission.with(this)
                .requestCode(100)
                .permission(Permission.STORAGE)
                .callback(new PermissionListener() {

                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        // 权限申请成功回调。
                        flag = num;
                        ImageSelectorActivity.start(CompanyRZActivity.this, 1, 2, false, true, false);
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // 权限申请失败回调。
                        if (requestCode == 100) {
                            // When the storage permission is denied permanently, the library's
                            // default settings dialog is shown with request code 400.
                            if (AndPermission.hasAlwaysDeniedPermission(CompanyRZActivity.this, deniedPermissions)) {

                                // 用默认的提示语。
                                AndPermission.defaultSettingDialog(CompanyRZActivity.this, 400).show();

                            }
                        }
                    }
                })
                .start();
    }


    /**
     * Handles three results. Code 3 is the city, code 1 the bank account, and code 66 is the
     * picked image, which goes into the slot named by flag.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // The city result needs only non-null data and does not check resultCode.
            if (requestCode == 3) {//城市
                String result = data.getStringExtra("cityname");
                city_id = data.getStringExtra("rid");

                company_city_text.setText(result);
            }
            if (resultCode == RESULT_OK && requestCode == 1) {
                 num = data.getStringExtra("num");
                 yinhang = data.getStringExtra("yinhang");
                Log.i("tag","=========edt_num========>" + num);
                Log.i("tag","=======edt_yinhang==========>" + yinhang);
                // Only the number is shown here, whereas json shows "bank:number".
                renzheng_company_gongzhang_text.setText( num);
            }
            if (resultCode == RESULT_OK && requestCode == 66) {
                List<String> pathList = (ArrayList<String>) data.getSerializableExtra("outputList");

                // Only the first selected path is used.
                String picturePath = pathList.get(0);
                if (!TextUtils.isEmpty(picturePath)) {
                    DisplayMetrics dm = new DisplayMetrics();//获取手机屏幕宽高像素 宽度：dm.widthPixels 高度：dm.heightPixels
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    int height = (dm.heightPixels > dm.widthPixels) ? dm.heightPixels : dm.widthPixels;
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.FILL_PARENT, height / 3);
                    int h = MyUtils.dip2px(this, 3);
                    params.setMargins(h, 0, h, 0);

                    Bitmap bitmap = MyUtils.getBitmap(picturePath, 474, 266);
                    Map<String, String> viewmap = new HashMap<>();
                    // A "path" holding the local file marks the slot as awaiting upload, which
                    // updateUserImage, updateCompanyImage and cardimgsend rely on.
                    viewmap.put("path", picturePath);
                    // Each flag case shows the bitmap, stores the slot map, and swaps the add icon
                    // for the delete icon. Flags 1 to 3 write imgslist, 4 to 6 write userlists,
                    // and 7 writes carlist.
                    if (flag == 1) {
                        permit_img.setVisibility(View.VISIBLE);
                        permit_img.setImageBitmap(bitmap);
                        imgslist.set(0, viewmap);
                        dele_permit.setVisibility(View.VISIBLE);
                        add_permit.setVisibility(View.GONE);
                    }
                    if (flag == 2) {
                        hallway_img.setVisibility(View.VISIBLE);
                        hallway_img.setImageBitmap(bitmap);
                        imgslist.set(1, viewmap);
                        dele_hallway.setVisibility(View.VISIBLE);
                        add_hallway.setVisibility(View.GONE);
                    }
                    if (flag == 3) {
                        vestibule_img.setVisibility(View.VISIBLE);
                        vestibule_img.setImageBitmap(bitmap);
                        imgslist.set(2, viewmap);
                        add_vestibule.setVisibility(View.GONE);
                        dele_vestibule.setVisibility(View.VISIBLE);
                    }
                    if (flag == 4) {
                        zhengmian_img.setVisibility(View.VISIBLE);
                        zhengmian_img.setImageBitmap(bitmap);
                        userlists.set(0, viewmap);
                        dele_zhengmian.setVisibility(View.VISIBLE);
                        add_zhengmian.setVisibility(View.GONE);
                    }
                    if (flag == 5) {
                        beimian_img.setVisibility(View.VISIBLE);
                        beimian_img.setImageBitmap(bitmap);
                        userlists.set(1, viewmap);
                        dele_beimian.setVisibility(View.VISIBLE);
                        add_beimian.setVisibility(View.GONE);
                    }
                    if (flag == 6) {
                        shouchizhao_img.setVisibility(View.VISIBLE);
                        shouchizhao_img.setImageBitmap(bitmap);
                        userlists.set(2, viewmap);
                        add_shouchizhao.setVisibility(View.GONE);
                        dele_shouchizhao.setVisibility(View.VISIBLE);
                    }
                    if (flag == 7) {
                        minpian_img.setVisibility(View.VISIBLE);
                        minpian_img.setImageBitmap(bitmap);
                        carlist.set(0, viewmap);
                        add_minpian.setVisibility(View.GONE);
                        dele_minpian.setVisibility(View.VISIBLE);
                    }
                }

            }
        }
    }


    /**
     * Resets a slot to the empty placeholder without shrinking the list, so slot indices stay
     * fixed for the submit code.
     */
    private void remove(List list, int position) {
        Map<String, String> viewmap = new HashMap<>();
        viewmap.put("path", "image");
        list.set(position, viewmap);
    }



}
