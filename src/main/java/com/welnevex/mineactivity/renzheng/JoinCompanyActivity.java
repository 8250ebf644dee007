/*
 * Drives a screen where a user applies to join a company and, when needed, verifies their own
 * identity in the same request. On start it fetches the current company and identity records and
 * maps their server stat codes into the cstat and istat fields. It uses those to hide, lock or
 * enable fields, and to fill in the name, type, region and any images already uploaded. Picked
 * photos sit in fixed-size slot lists, imgslist for three identity photos and cardlist for one
 * card photo, which after initImg change only by replacement. Submitting runs an asynchronous
 * chain: userinfosend checks input, updateImage uploads new identity photos one at a time,
 * cardimgsend handles the card photo, and usersends posts the form, each step starting the next
 * from a response callback. A second path through the handler, GetUserData then companyinfosend
 * and companysends, posts a form built from view tags.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevex.MainActivity;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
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

public class JoinCompanyActivity extends BaseActivity implements View.OnClickListener {
    private ImageView back;
    private TextView company_name;
    private TextView company_type;
    private TextView company_city;
    private TextView manager;
    private EditText person_name;
    private EditText person_id;
    private FrameLayout zhengmian;
    private ImageView zhengmian_img;
    private ImageView dele_zhengmian;
    private ImageView add_zhengmian;
    private FrameLayout beimian;
    private ImageView beimian_img;
    private ImageView dele_beimian;
    private ImageView add_beimian;
    private FrameLayout shouchizhao;
    private FrameLayout minpian;
    private ImageView shouchizhao_img;
    private ImageView add_shouchizhao;
    private ImageView dele_shouchizhao;
    private EditText offer;
    private RelativeLayout submit_line;
    private TextView time_name;
    private TextView submit_time;
    private Button company_send;
    /**
     * The company record's imgpack array, passed back unchanged on submit; it stays null until
     * json sees a company record, and usersends then sends an empty array instead.
     */
    private JSONArray companyimg;
    private ImageView minpian_img;
    private ImageView add_minpian;
    private ImageView dele_minpian;
    private RelativeLayout person_infor;
    private View line1;
    private RelativeLayout name_line;
    private RelativeLayout id_line;
    private View line2;
    private TextView img_line;
    private LinearLayout shenfenzheng_line;
    private LinearLayout shouchi_line;
    private ProgressDialog dialog;
    /**
     * Company type and region ids read from the company record; usersends sends them as ctid and
     * crid.
     */
    private String ctid;
    private String crid;
    /**
     * Page status codes derived in json: "2" matches server stat 1 and "3" server stat 2, while 0
     * and 3 fold into "1", the only value under which the send button is reset to its blue enabled
     * form.
     */
    private String cstat;
    private String istat;
    /**
     * The company record's mtime; shown in the submit row and reused by showSuccessDialog.
     */
    private String time;
    /**
     * The data object from GetUserData kept as a JSON string; it is only written here.
     */
    private String indentity;
    /**
     * Three identity-photo slots: index 0 for the zhengmian views, 1 for beimian, 2 for
     * shouchizhao. Each slot holds one of three map shapes: a placeholder {path: "image"}, a
     * freshly picked local file {path: file path}, or an image already on the server {src, name,
     * md5}. Code tells them apart with containsKey("src"), containsKey("path") and the "image"
     * value, and indexes 0-2 directly, so the list must keep exactly three entries.
     */
    private List<Map<String, String>> imgslist = new ArrayList<>();
    /**
     * Single slot for the minpian photo, using the same three map shapes as imgslist.
     * loadViewLayout replaces this list before initImg adds its placeholder.
     */
    private List<Map<String, String>> cardlist = new ArrayList<>();
    private String name = "";
    /**
     * Which slot the next picked image fills: 1-3 map to imgslist indexes 0-2 and 4 to cardlist
     * index 0. Set in addPic only after the storage permission is granted, and read in
     * onActivityResult.
     */
    private int flag;
    /**
     * Region id from a request-code-3 result; it is only stored.
     */
    private String city_id;
    /**
     * Identity image descriptors {src, name, md5} gathered during submission in slot order and
     * sent as the identity imgpack; emptied on each send tap when istat is "1".
     */
    private List<Map<String, String>> lists;
    /**
     * Card image descriptors gathered during submission; cardimgsend adds the existing server
     * entry or the newly uploaded one, and usersends serializes the list as "card".
     */
    private List<Map<String, String>> list_card;
    /**
     * Routes message 100 to GetUserData and 101 to companyinfosend. GetUserData posts 101 only
     * after its fetch succeeds, so the two always run in that order.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    GetUserData();
                    break;
                case 101:
                    companyinfosend();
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
        setContentView(R.layout.activity_renzheng_joinin);
        findViewById();
        // Fresh working lists for this screen; cardlist is replaced here, so its single
        // placeholder is the one initImg adds next.
        lists = new ArrayList<>();
        cardlist = new ArrayList<>();
        list_card = new ArrayList<>();
        Intent intent = getIntent();
        // Both statuses start at "1", so the page begins editable and any server stat that json
        // doesn't map leaves them there.
        cstat = "1";
        istat = "1";
        // Company name passed in by the launching screen; initData also sends it to the server as
        // cname.
        name = intent.getStringExtra("cname");
        // Must run before initData, because the response handler json reads and replaces imgslist
        // slots 0-2 and cardlist slot 0 by index.
        initImg();
        // Skips both the literal text "null" and the empty string. A missing extra gives a null
        // name, which passes this test and is handed to setText.
        if (!"null".equals(name) && !"".equals(name)) {
            company_name.setText(name);
        }
        initData();
    }

    @Override
    protected void setMainUI() {

    }

    /**
     * Fetches the company and identity records for this name. A getTicket exception or an empty
     * ticket means no request is sent, leaving the page in its default editable state.
     */
    private void initData() {
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (!TextUtils.isEmpty(ticket)) {
            Random random = new Random();
            // Any int, possibly negative, sent as text in the random parameter.
            int i = random.nextInt();
            Map<String, String> map = new HashMap<>();
            map.put("ticket", ticket);
            map.put("random", i + "");
            map.put("cname", name);
            String url = "https://m.host.example/default/mine/verify.json?do=company_new";
            // The response goes to json; the error callback is empty, so a failed request leaves
            // the defaults in place.
            MyUtils.getHttps(this, true, map, url, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                }

                @Override
                public void onResponse(String response, int id) {
                    json(response);
                }
            });
        }
    }

    /**
     * Fills the three identity slots and the one card slot with the same placeholder map instance.
     * Sharing one instance works because slot entries are only ever replaced with set, never
     * modified in place.
     */
    private void initImg() {
        Map<String, String> viewmap = new HashMap<String, String>();
        viewmap.put("path", "image");
        imgslist.add(0, viewmap);
        imgslist.add(1, viewmap);
        imgslist.add(2, viewmap);
        cardlist.add(0, viewmap);
    }

    /**
     * Applies the company_new response. Any ecode other than "0", compared as a string, only shows
     * etext. Otherwise it derives cstat and istat, shows or locks views, fills company fields, and
     * copies server images into the slot lists so a later submit sends them back rather than
     * uploading them again. A JSONException, such as a missing imgpack or card array, stops
     * processing at that point.
     */
    private void json(String response) {
        try {
            JSONObject object = new JSONObject(response);
            JSONObject data = object.optJSONObject("data");
            String ecode = object.optString("ecode");
            if (!ecode.equals("0")) {
                String etext = object.optString("etext");
                MyUtils.titleToast(this, etext);
            } else {
                JSONObject companyobject = null;
                JSONObject identity = null;
                // An absent or null company leaves cstat at "1". Worked case: stat 1 gives "2" and
                // stat 2 gives "3"; stat 3 and 0 both give "1", and any other value keeps the "1"
                // set in loadViewLayout.
                if (data.isNull("company")) {
                    cstat = "1";
                } else {
                    companyobject = data.getJSONObject("company");
                    int stat = companyobject.optInt("stat");
                    if (stat == 1) {
                        cstat = "2";
                    } else if (stat == 2) {
                        cstat = "3";
                    } else if (stat == 3) {
                        cstat = "1";
                    } else if (stat == 0) {
                        cstat = "1";
                    }

                }
                // Same mapping for the identity record into istat.
                if (data.isNull("identity")) {
                    istat = "1";
                } else {
                    identity = data.getJSONObject("identity");
                    int stat = identity.optInt("stat");
                    if (stat == 1) {
                        istat = "2";
                    } else if (stat == 2) {
                        istat = "3";
                    } else if (stat == 3) {
                        istat = "1";
                    } else if (stat == 0) {
                        istat = "1";
                    }
                }

                // With the identity pending or approved, the whole personal section is hidden;
                // usersends then omits the identity field and the send tap skips userinfosend.
                if (istat.equals("3") || istat.equals("2")) {
                    person_infor.setVisibility(View.GONE);
                    name_line.setVisibility(View.GONE);
                    id_line.setVisibility(View.GONE);
                    line1.setVisibility(View.GONE);
                    line2.setVisibility(View.GONE);
                    img_line.setVisibility(View.GONE);
                    shenfenzheng_line.setVisibility(View.GONE);
                    shouchi_line.setVisibility(View.GONE);
                }

                // Hides the send button and locks the company fields; the stat "2" branch further
                // down makes the button visible again with its own label.
                if (cstat.equals("3")) {
                    company_send.setVisibility(View.GONE);
                    company_name.setEnabled(false);
                    company_type.setClickable(false);
                    company_city.setClickable(false);
                    offer.setEnabled(false);
                }
                // The button stays visible but grey and disabled, with its pending label, and the
                // company fields are locked.
                if (cstat.equals("2")) {
                    company_send.setText("审核中");
                    company_send.setBackgroundColor(getResources().getColor(R.color.grey));
                    company_name.setEnabled(false);
                    company_type.setClickable(false);
                    company_city.setClickable(false);
                    company_send.setEnabled(false);
                    offer.setEnabled(false);
                }
                // Editable state: hide the submit time row and reset the button to its blue,
                // enabled submit form.
                if (cstat.equals("1")) {
                    submit_line.setVisibility(View.GONE);
                    company_send.setVisibility(View.VISIBLE);
                    company_send.setText("提交");
                    company_send.setBackgroundColor(getResources().getColor(R.color.blue));
                    company_send.setEnabled(true);
                }

                // No company record yet. Only the istat "3" case changes anything, repeating the
                // hiding done above.
                if (companyobject == null) {
                    if (cstat.equals("1") && istat.equals("1")) {

                    }
                    // Same hiding as above; cstat is already settled, so this only adds effect
                    // when the block above did not run.
                    if (cstat.equals("1") && istat.equals("3")) {
                        person_infor.setVisibility(View.GONE);
                        name_line.setVisibility(View.GONE);
                        id_line.setVisibility(View.GONE);
                        line1.setVisibility(View.GONE);
                        line2.setVisibility(View.GONE);
                        img_line.setVisibility(View.GONE);
                        shenfenzheng_line.setVisibility(View.GONE);
                        shouchi_line.setVisibility(View.GONE);
                    }
                } else {
                    // Existing company record: fill the form from it and keep the ids needed to
                    // resubmit.
                    String cname = companyobject.optString("cname");
                    ctid = companyobject.optString("ctid");
                    String companytype = "";
                    // ctid codes 1-4 map to fixed type labels, and any other code leaves the label
                    // empty. The raw id goes into the view's tag, which companysends reads.
                    if (ctid.equals("1")) {
                        companytype = "资源公司";
                    } else if (ctid.equals("2")) {
                        companytype = "综合展厅";
                    } else if (ctid.equals("3")) {
                        companytype = "4S店";
                    } else if (ctid.equals("4")) {
                        companytype = "国际贸易";
                    }
                    company_type.setText(companytype);
                    company_type.setTag(ctid);
                    crid = companyobject.optString("crid");
                    // The region name arrives later through getcity, while its id is stored as the
                    // tag right away.
                    getcity(crid);
                    company_city.setTag(crid);
                    // On Android, optString gives "" for a missing key and the text "null" for a
                    // JSON null, so both fall back to the no-manager label.
                    if (!"null".equals(companyobject.optString("manager")) && !"".equals(companyobject.optString("manager"))) {
                        manager.setText(companyobject.optString("manager"));
                    } else {
                        manager.setText("暂无管理员");
                    }
                    company_name.setText(cname);
                    time = companyobject.optString("mtime");
                    String rmk = companyobject.optString("rmk");
                    String stat = companyobject.optString("stat");
                    // The raw stat string drives the submit row and photo slots separately from
                    // cstat. "3" reopens every photo slot and shows the remark dialog; "1" locks
                    // everything under the pending label; "2" shows the pass time and locks
                    // everything; "0" hides the time row and unlocks the slots.
                    if (stat.equals("3")) {
                        time_name.setText("审核不通过");
                        submit_line.setVisibility(View.VISIBLE);
                        submit_time.setText(time);
                        company_send.setVisibility(View.VISIBLE);
                        company_send.setText("提交");
                        company_send.setBackgroundColor(getResources().getColor(R.color.blue));
                        zhengmian.setClickable(true);
                        beimian.setClickable(true);
                        shouchizhao.setClickable(true);
                        minpian.setClickable(true);
                        // Shows the rmk remark with the mtime; time was assigned just above, so
                        // the dialog sees the current value.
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
                        offer.setEnabled(false);
                        zhengmian.setClickable(false);
                        beimian.setClickable(false);
                        minpian.setClickable(false);
                        shouchizhao.setClickable(false);
                    } else if (stat.equals("2")) {
                        time_name.setText("通过时间");
                        submit_line.setVisibility(View.VISIBLE);
                        submit_time.setText(time);
                        company_send.setVisibility(View.VISIBLE);
                        company_send.setText("认证成功");
                        company_send.setClickable(false);
                        company_name.setEnabled(false);
                        company_type.setClickable(false);
                        company_city.setClickable(false);
                        zhengmian.setClickable(false);
                        beimian.setClickable(false);
                        minpian.setClickable(false);
                        shouchizhao.setClickable(false);
                        offer.setEnabled(false);
                    } else if ("0".equals(stat)) {
                        submit_line.setVisibility(View.GONE);
                        company_send.setVisibility(View.VISIBLE);
                        company_send.setText("提交");
                        company_send.setBackgroundColor(getResources().getColor(R.color.blue));
                        zhengmian.setClickable(true);
                        beimian.setClickable(true);
                        minpian.setClickable(true);
                        shouchizhao.setClickable(true);
                    }
                    // Kept as-is so usersends can send the company images back unchanged.
                    JSONArray imgpack = companyobject.getJSONArray("imgpack");
                    companyimg = imgpack;
                    // With a non-empty identity imgpack, entries 0-2 replace the placeholders as
                    // {src, name, md5} maps. Those slots then lack a path key, so userinfosend
                    // treats them as already uploaded and checkImage shows their delete buttons.
                    // The loop reads indexes 0-2, so the array is expected to hold at least three
                    // entries.
                    if (identity != null) {
                        JSONArray userimg = identity.getJSONArray("imgpack");
                        if (userimg.length() != 0) {
                            for (int i = 0; i < 3; i++) {
                                JSONObject img = userimg.getJSONObject(i);
                                Map<String, String> map = new HashMap<>();
                                map.put("src", img.optString("src"));
                                map.put("name", img.optString("name"));
                                map.put("md5", img.optString("md5"));
                                imgslist.set(i, map);
                            }
                        }
                    }
                    // Syncs the four delete buttons with the slot contents just set.
                    checkImage();

                    // Name, id number and identity images are filled in only while the personal
                    // section is still visible.
                    if (istat.equals("3") || istat.equals("2")) {

                    } else {
                        if (identity != null) {

                            String uname = identity.optString("uname");
                            String idcard = identity.optString("idcard");
                            person_name.setText(uname);
                            person_id.setText(idcard);
                            // Each src is a path joined to the fixed site root to form the image
                            // address for Picasso.
                            String zmstr = "https://m.host.example" + imgslist.get(0).get("src");
                            String fmstr = "https://m.host.example" + imgslist.get(1).get("src");
                            String scstr = "https://m.host.example" + imgslist.get(2).get("src");
                            // Loads are fire-and-forget: both callbacks are empty, so a failed
                            // load leaves the view's existing image.
                            Picasso.with(this).load(zmstr).into(zhengmian_img, new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {
                                }

                                @Override
                                public void onError() {

                                }
                            });
                            Picasso.with(this).load(fmstr).into(beimian_img, new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {
                                }

                                @Override
                                public void onError() {

                                }
                            });
                            Picasso.with(this).load(scstr).into(shouchizhao_img, new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {
                                }

                                @Override
                                public void onError() {

                                }
                            });
                        }
                    }
                    // The first card entry, if any, becomes cardlist slot 0 as a server descriptor
                    // and is displayed; cardimgsend then reuses it without uploading.
                    JSONArray cardimgpack = companyobject.getJSONArray("card");
                    if (cardimgpack.length() != 0) {
                        JSONObject img = cardimgpack.getJSONObject(0);
                        Map<String, String> map = new HashMap<>();
                        map.put("src", img.optString("src"));
                        map.put("name", img.optString("name"));
                        map.put("md5", img.optString("md5"));
                        cardlist.set(0, map);
                        String zzstr = "https://m.host.example" + cardlist.get(0).get("src");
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
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves a region id to its display name and writes it into company_city. The request
     * carries an empty ticket. Only ecode -1 counts as failure; any other ecode writes the data
     * string, which optString makes "" when data is absent.
     */
    public void getcity(String rid) {
        String ticket = "";

        Random random = new Random();
        int i = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("ticket", ticket);
        map.put("random", i + "");
        map.put("rid", rid);
        String url = "https://m.host.example/default/picker/region.json?do=name";
        MyUtils.getHttps(this, true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    int ecode = jsonObject.optInt("ecode");
                    if (ecode == -1) {
                        String etext = jsonObject.optString("etext");
                        MyUtils.titleToast(JoinCompanyActivity.this, etext);
                    } else {
                        String data = jsonObject.optString("data");
                        company_city.setText(data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Builds a dialog from the dialog_individualrz_fail layout showing the reason, or a fixed
     * fallback text when the reason is empty, plus the time field. Its caller passes an optString
     * result, so reason is never null there.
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
     * First step of the submit chain when istat is "1". It checks the name and id number, then
     * walks slots 0-2: server images go straight into lists, a placeholder aborts with a prompt
     * for that slot, and local paths are left for upload. Each early exit re-enables the send
     * button that onClick disabled.
     */
    private void userinfosend() {
        company_name.getText().toString().trim();
        String uname = person_name.getText().toString().trim();
        String idcard = person_id.getText().toString().trim();
        if (TextUtils.isEmpty(uname)) {
            MyUtils.titleToast(this, "用户姓名不能为空");
            company_send.setClickable(true);
        } else if (TextUtils.isEmpty(idcard)) {
            MyUtils.titleToast(this, "用户身份证号码不能为空");
            company_send.setClickable(true);
        } else if (cstat.equals("1") && istat.equals("3") && imgslist.size() < 3) {
            MyUtils.titleToast(this, "首次上传照片不能小于3张");
            company_send.setClickable(true);

        } else {
            // Non-cancellable progress dialog kept in the dialog field; later steps of the chain
            // dismiss it on success or failure.
            dialog = new ProgressDialog(this);
            dialog.setMessage("正在上传资料，请稍后！");
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            int n = 0;
            List<Integer> num = new ArrayList<>();
            // Worked example: slots [server, local, local] put only the server map into lists; the
            // counting loop below then yields n = 2 and num = [1, 2].
            for (int i = 0; i < 3; i++) {
                if (imgslist.get(i).containsKey("src")) {
                    lists.add(imgslist.get(i));
                } else if (imgslist.get(i).get("path").equals("image")) {
                    if (i == 0) {
                        MyUtils.titleToast(this, "请添加身份证照片正面");
                    }
                    if (i == 1) {
                        MyUtils.titleToast(this, "请添加身份证照片反面");
                    }
                    if (i == 2) {
                        MyUtils.titleToast(this, "请添加手持身份证正面照片");
                    }
                    dialog.dismiss();
                    company_send.setClickable(true);
                    return;
                }
            }
            // Counts slots still holding a local path. Placeholders cannot reach this loop,
            // because the loop above returned on them. num holds ascending indexes, which
            // updateImage relies on to insert uploads at their slot positions.
            for (int a = 0; a < imgslist.size(); a++) {
                if (imgslist.get(a).containsKey("path")) {
                    n = n + 1;
                    num.add(a);
                }
            }
            // Uploads run one after another and finish by calling cardimgsend.
            if (n != 0) {
                updateImage(num, 0);
            }
            // All three images are already on the server, so the chain goes straight to the card
            // step.
            if (n == 0 && lists.size() == 3) {
                cardimgsend();
            }

        }
    }

    /**
     * Final step: closes any earlier progress dialog, opens a new one, and posts the join request
     * with the company ids, the company imgpack, the card list and, when istat is "1", the
     * identity. On ecode 0 a confirmation dialog leads back to MainActivity; any other ecode
     * toasts etext and re-enables the send button.
     */
    private void usersends() {
        String cname = company_name.getText().toString().trim();
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new ProgressDialog(this);
        dialog.setMessage("正在上传资料，请稍后！");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The ticket travels both in the query string and in the body map.
        String url = "https://m.host.example/default/mine/verify.json?do=save_company_new&ticket=" + ticket;
        Map<String, String> map = new HashMap<>();
        Random random = new Random();
        int i = random.nextInt();
        // The identity object is built only for an unverified user: uname and idcard come from the
        // inputs, and imgpack from lists, which holds the three slot descriptors in order.
        if (istat.equals("1")) {
            JSONObject identity = null;
            try {
                String uname = person_name.getText().toString().trim();
                String idcard = person_id.getText().toString().trim();
                identity = new JSONObject();
                identity.put("uname", uname);
                identity.put("idcard", idcard);
                // On Android, a JSONArray built from a list of maps wraps each map as a JSON
                // object.
                identity.put("imgpack", new JSONArray(lists));
                map.put("identity", identity.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        map.put("cname", cname);
        map.put("ctid", ctid);
        map.put("crid", crid);
        // Falls back to an empty array when no company record was loaded.
        map.put("imgpack", (companyimg == null ? new JSONArray() : companyimg).toString());
        map.put("card", new JSONArray(list_card).toString());
        map.put("ticket", ticket);
        map.put("random", i + "");
        MyUtils.jSON(JoinCompanyActivity.this, true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Network failure: close the dialog and let the user tap send again.
                dialog.dismiss();
                company_send.setClickable(true);
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject object = null;

                try {
                    object = new JSONObject(response);
                    int ecode = object.optInt("ecode");

                    if (ecode == 0) {
                        dialog.dismiss();
                        new AlertDialog.Builder(JoinCompanyActivity.this)
                                .setTitle("成功")
                                .setMessage("加入公司申请提交成功，请等待审核结果！")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(JoinCompanyActivity.this, MainActivity.class);
                                        // CLEAR_TOP brings an existing MainActivity instance
                                        // forward and drops activities above it; position 3 is
                                        // passed as an extra before this activity finishes.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.putExtra("position", 3);
                                        startActivity(intent);
                                        finish();
                                    }
                                })
                                .create()
                                .show();
                    } else {
                        Toast.makeText(JoinCompanyActivity.this, object.optString("etext"), Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                        company_send.setClickable(true);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each delete button is hidden only when its slot holds the placeholder; a local path, or a
     * server descriptor with no path key, shows it.
     */
    private void checkImage() {
        if (imgslist.get(0).containsKey("path")) {
            if ("image".equals(imgslist.get(0).get("path"))) {
                dele_zhengmian.setVisibility(View.GONE);
            } else {
                dele_zhengmian.setVisibility(View.VISIBLE);
            }
        } else {
            dele_zhengmian.setVisibility(View.VISIBLE);
        }
        if (imgslist.get(1).containsKey("path")) {
            if ("image".equals(imgslist.get(1).get("path"))) {
                dele_beimian.setVisibility(View.GONE);
            } else {
                dele_beimian.setVisibility(View.VISIBLE);
            }
        } else {
            dele_beimian.setVisibility(View.VISIBLE);
        }
        if (imgslist.get(2).containsKey("path")) {
            if ("image".equals(imgslist.get(2).get("path"))) {
                dele_shouchizhao.setVisibility(View.GONE);
            } else {
                dele_shouchizhao.setVisibility(View.VISIBLE);
            }
        } else {
            dele_shouchizhao.setVisibility(View.VISIBLE);
        }
        if (cardlist.get(0).containsKey("path")) {
            if ("image".equals(cardlist.get(0).get("path"))) {
                dele_minpian.setVisibility(View.GONE);
            } else {
                dele_minpian.setVisibility(View.VISIBLE);
            }
        } else {
            dele_minpian.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the identity record, stores its data in indentity as a string, and posts message 101
     * so companyinfosend runs next on the handler. A request error or a non-zero ecode ends the
     * chain, the latter with a toast.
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
            Map<String, String> map = new HashMap<String, String>();
            map.put("ticket", ticket);
            map.put("random", i + "");
            String url = "https://m.host.example/default/mine/verify.json?do=identity";
            MyUtils.getHttps(this, true, map, url, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(String response, int id) {
                    JSONObject object = null;
                    JSONObject data = null;
                    try {
                        object = new JSONObject(response);
                        data = object.optJSONObject("data");
                        String ecode = object.optString("ecode");

                        if (!ecode.equals("0")) {
                            String etext = object.optString("etext");
                            MyUtils.titleToast(JoinCompanyActivity.this, etext);
                        } else {
                            // data comes from optJSONObject, so this line needs the data object to
                            // be present when ecode is "0".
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
     * Handler-driven submit path. With istat "1" it requires the name and id number, then ends at
     * the photo-slot scan, so companysends is reached only when istat is not "1".
     */
    private void companyinfosend() {
        company_name.getText().toString().trim();
        if (istat.equals("1")) {
            String uname = person_name.getText().toString().trim();
            String idcard = person_id.getText().toString().trim();
            if (TextUtils.isEmpty(uname)) {
                MyUtils.titleToast(this, "用户姓名不能为空");
                return;
            } else if (TextUtils.isEmpty(idcard)) {
                MyUtils.titleToast(this, "用户身份证号码不能为空");
                return;
            }
        }
        if (cstat.equals("1") && istat.equals("3") && imgslist.size() < 3) {
            MyUtils.titleToast(this, "首次上传照片不能小于3张");

        } else {
            if (istat.equals("1")) {
                for (int i = 0; i < imgslist.size(); i++) {
                    if (imgslist.get(i).get("path").equals("image")) {
                        if (i == 3) {
                            MyUtils.titleToast(this, "请添加身份证照片正面");
                        }
                        if (i == 4) {
                            MyUtils.titleToast(this, "请添加身份证照片反面");
                        }
                        if (i == 5) {
                            MyUtils.titleToast(this, "请添加手持身份证正面照片");
                        }
                        return;
                    }
                }
                return;
            } else {
                companysends();
            }

        }
    }

    /**
     * Posts the join request using the type and region ids that json stored as view tags. When
     * istat is "3" identity is sent empty; otherwise lists is sent as an array. The response goes
     * to MyUtils.lastJson with a success text.
     */
    private void companysends() {
        String cname = company_name.getText().toString().trim();
        MyUtils.stringtojson(lists.toString());
        String ticket;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        String url = "https://m.host.example/default/mine/verify.json?do=save_company_new&ticket=" + ticket;
        Map<String, String> map = new HashMap<>();
        Random random = new Random();
        int i = random.nextInt();
        map.put("random", i + "");
        map.put("cname", cname);
        // Needs json to have loaded a company record first, because that is the only place these
        // tags are set.
        map.put("ctid", company_type.getTag().toString());
        map.put("crid", company_city.getTag().toString());
        map.put("imgpack", companyimg + "");
        if (istat.equals("3")) {
            map.put("identity", "");
        } else {
            map.put("identity", new JSONArray(lists) + "");
        }
        MyUtils.jSON(this, true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    MyUtils.lastJson(JoinCompanyActivity.this, response, "申请成功");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // finish runs after any response, whatever lastJson reports; the network error
                // callback is empty, so a failed request leaves the screen open.
                finish();
            }
        });
    }

    /**
     * Card step of the submit chain, reached from onClick when istat is not "1" or after the
     * identity uploads. A server card goes straight into list_card; a placeholder aborts with a
     * prompt and re-enables sending; a local path is uploaded first. usersends follows once
     * list_card holds the card.
     */
    private void cardimgsend() {
        if (cardlist.get(0).containsKey("src")) {
            list_card.add(cardlist.get(0));
        } else if (cardlist.get(0).get("path").equals("image")) {
            MyUtils.titleToast(this, "请添加个人名片");
            if (dialog != null) {
                dialog.dismiss();
            }
            company_send.setClickable(true);
            return;
        }
        int n = 0;
        List<Integer> num = new ArrayList<>();
        // cardlist has one slot, so n ends as 0 or 1 and num as [] or [0].
        for (int a = 0; a < cardlist.size(); a++) {
            if (cardlist.get(a).containsKey("path")) {
                n = n + 1;
                num.add(a);
            }
        }
        if (n != 0) {
            // Uploads the local file in slot 0; the data object of the response becomes the card
            // descriptor.
            MyUtils.getPicUrlJson(JoinCompanyActivity.this, cardlist.get(0).get("path"), 0, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    company_send.setClickable(true);
                }

                @Override
                public void onResponse(String response, int id) {
                    JSONObject data = null;
                    try {
                        data = new JSONObject(response).optJSONObject("data");
                        // A response without data is handled like a network error: the dialog
                        // closes and sending is re-enabled.
                        if (data == null) {
                            onError(null, null, id);
                            return;
                        }
                        Map<String, String> map = new HashMap<>();
                        map.put("src", data.optString("src"));
                        map.put("name", data.optString("name"));
                        map.put("md5", data.optString("md5"));
                        // list_card was emptied on the send tap and a local slot adds nothing
                        // above, so this becomes its only entry.
                        list_card.add(0, map);
                        usersends();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        } else if (n == 0 && list_card.size() == 1) {
            usersends();
        }

    }

    /**
     * Uploads the slot at num[count] and recurses with count + 1 until the last index, then calls
     * cardimgsend, so each upload starts only after the previous response. Worked example: lists =
     * [server slot 1] and num = [0, 2]. Upload 0 inserts at 0, giving [up0, s1]; upload 2 inserts
     * at 2, giving [up0, s1, up2], which matches slot order.
     */
    private void updateImage(final List<Integer> num, final int count) {
        // num.get(count) is a slot index, so count must stay below num.size().
        MyUtils.getPicUrlJson(this, imgslist.get(num.get(count)).get("path"), 0, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dialog.dismiss();
                company_send.setClickable(true);
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject data = null;
                try {
                    data = new JSONObject(response).optJSONObject("data");
                    // Missing data aborts the chain the same way a network error does.
                    if (data == null) {
                        onError(null, null, id);
                        return;
                    }
                    Map<String, String> map = new HashMap<>();
                    map.put("src", data.optString("src"));
                    map.put("name", data.optString("name"));
                    map.put("md5", data.optString("md5"));
                    // Inserting at the slot index instead of appending keeps lists in slot order;
                    // this needs num to be ascending so every earlier position already exists.
                    lists.add(num.get(count), map);
                    // More slots to upload: recurse; the last upload hands over to the card step.
                    if (count < num.size() - 1) {
                        updateImage(num, count + 1);
                    } else if (count == num.size() - 1) {
                        cardimgsend();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Binds every view field; loadViewLayout calls this right after setContentView, before
     * initData starts its request.
     */
    private void findViewById() {
        back = (ImageView) findViewById(R.id.shenqing_renzheng_acticity_back);
        company_name = (TextView) findViewById(R.id.renzheng_joinin_company);
        company_type = (TextView) findViewById(R.id.renzheng_joinin_company_type);
        company_city = (TextView) findViewById(R.id.renzheng_joinin_space);
        manager = (TextView) findViewById(R.id.renzheng_joinin_manager);
        person_name = (EditText) findViewById(R.id.renzheng_joinin_person_name);
        person_id = (EditText) findViewById(R.id.renzheng_joinin_person_id);
        zhengmian = (FrameLayout) findViewById(R.id.renzheng_joinin_zhengmian);
        zhengmian_img = (ImageView) findViewById(R.id.renzheng_joinin_zhengmian_img);
        dele_zhengmian = (ImageView) findViewById(R.id.renzheng_joinin_dele_zhengmian);
        add_zhengmian = (ImageView) findViewById(R.id.renzheng_joinin_add_zhengmian);
        beimian = (FrameLayout) findViewById(R.id.renzheng_joinin_beimian);
        beimian_img = (ImageView) findViewById(R.id.renzheng_joinin_beimian_img);
        dele_beimian = (ImageView) findViewById(R.id.renzheng_joinin_dele_beimian);
        add_beimian = (ImageView) findViewById(R.id.renzheng_joinin_add_beimian);
        shouchizhao = (FrameLayout) findViewById(R.id.renzheng_joinin_shouchizhao);
        minpian = (FrameLayout) findViewById(R.id.join_company_minpian);
        shouchizhao_img = (ImageView) findViewById(R.id.renzheng_joinin_shouchizhao_img);
        add_shouchizhao = (ImageView) findViewById(R.id.renzheng_joinin_add_shouchizhao);
        dele_shouchizhao = (ImageView) findViewById(R.id.renzheng_joinin_dele_shouchizhao);
        offer = (EditText) findViewById(R.id.renzheng_joinin_offer);
        submit_line = (RelativeLayout) findViewById(R.id.renzheng_joinin_submit_line);
        time_name = (TextView) findViewById(R.id.renzheng_joinin_time_name);
        submit_time = (TextView) findViewById(R.id.renzheng_joinin_submit_time);
        company_send = (Button) findViewById(R.id.renzheng_joinin_send);
        person_infor = (RelativeLayout) findViewById(R.id.renzheng_joinin_person_infor);
        line1 = findViewById(R.id.renzheng_joinin_person_line1);
        name_line = (RelativeLayout) findViewById(R.id.renzheng_joinin_name_line);
        id_line = (RelativeLayout) findViewById(R.id.renzheng_joinin_id_line);
        line2 = findViewById(R.id.renzheng_joinin_person_line2);
        img_line = (TextView) findViewById(R.id.renzheng_joinin_person_img_line);
        shenfenzheng_line = (LinearLayout) findViewById(R.id.renzheng_joinin_person_shenfenzheng_line);
        shouchi_line = (LinearLayout) findViewById(R.id.renzheng_joinin_person_shouchi_line);
        minpian_img = (ImageView) findViewById(R.id.join_company_minpian_img);
        add_minpian = (ImageView) findViewById(R.id.join_company_add_minpian);
        dele_minpian = (ImageView) findViewById(R.id.join_company_dele_minpian);
    }

    /**
     * Sends every tappable control to onClick. The minpian frame itself gets no listener; the card
     * photo is picked through minpian_img or add_minpian.
     */
    @Override
    protected void setListener() {
        back.setOnClickListener(this);
        company_send.setOnClickListener(this);
        company_type.setOnClickListener(this);
        company_name.setOnClickListener(this);
        company_city.setOnClickListener(this);
        dele_zhengmian.setOnClickListener(this);
        add_zhengmian.setOnClickListener(this);
        dele_beimian.setOnClickListener(this);
        add_beimian.setOnClickListener(this);
        dele_shouchizhao.setOnClickListener(this);
        add_shouchizhao.setOnClickListener(this);
        zhengmian.setOnClickListener(this);
        beimian.setOnClickListener(this);
        shouchizhao.setOnClickListener(this);
        minpian_img.setOnClickListener(this);
        dele_minpian.setOnClickListener(this);
        add_minpian.setOnClickListener(this);

    }

    @Override
    protected void processLogic() {

    }

    /**
     * Requests the storage permission with request code 100 before opening the image selector. num
     * (1-4) becomes flag only once permission is granted, so a denied request leaves flag at its
     * earlier value. After a permanent denial, a settings dialog opens with request code 400.
     */
    private void addPic(final int num) {
        AndPermission.with(this)
                .requestCode(100)
                .permission(Permission.STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        flag = num;
                        ImageSelectorActivity.start(JoinCompanyActivity.this, 1, 2, false, true, false);
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        if (requestCode == 100 && AndPermission.hasAlwaysDeniedPermission(JoinCompanyActivity.this, deniedPermissions)) {
                            AndPermission.defaultSettingDialog(JoinCompanyActivity.this, 400).show();
                        }
                    }
                })
                .start();
    }

    /**
     * Handles two results. Request code 3 stores a region id. Code 66 with RESULT_OK puts the
     * first selected image into the slot chosen by flag as a {path} map and updates its preview
     * and its add and delete buttons. A result with no data is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == 3) {
                data.getStringExtra("cityname");
                city_id = data.getStringExtra("rid");//市ID
            }
            //单选
            if (resultCode == RESULT_OK && requestCode == 66) {
                // outputList is cast unchecked to a list of paths, and only index 0 is used.
                List<String> pathList = (List<String>) data.getSerializableExtra("outputList");
                String picturePath = pathList.get(0);
                if (!TextUtils.isEmpty(picturePath)) {
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    int heightPixels = dm.heightPixels;
                    int widthPixels = dm.widthPixels;
                    // Takes the longer screen side, so in landscape the width is used.
                    if (heightPixels <= widthPixels) heightPixels = widthPixels;
                    ImageView view = new ImageView(JoinCompanyActivity.this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(heightPixels / 8, heightPixels / 8);
                    params.setMargins(MyUtils.dip2px(this, 3), 0, MyUtils.dip2px(this, 3), 0);
                    view.setLayoutParams(params);
                    // The same bitmap becomes the preview of whichever slot flag selects below.
                    Bitmap bitmap = MyUtils.getBitmap(picturePath, 500, 500);
                    view.setImageBitmap(bitmap);
                    view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // A {path} map marks the slot as a local file that userinfosend or cardimgsend
                    // uploads on the next send.
                    Map<String, String> viewmap = new HashMap<String, String>();
                    viewmap.put("path", picturePath);
                    // flag 1-3 fill imgslist slots 0-2 and flag 4 fills cardlist slot 0; any other
                    // value changes no slot.
                    if (flag == 1) {
                        zhengmian_img.setVisibility(View.VISIBLE);
                        zhengmian_img.setImageBitmap(bitmap);
                        imgslist.set(0, viewmap);
                        dele_zhengmian.setVisibility(View.VISIBLE);
                        add_zhengmian.setVisibility(View.GONE);
                    }

                    if (flag == 2) {
                        beimian_img.setImageBitmap(bitmap);
                        imgslist.set(1, viewmap);
                        dele_beimian.setVisibility(View.VISIBLE);
                        add_beimian.setVisibility(View.GONE);
                        beimian_img.setVisibility(View.VISIBLE);
                    }

                    if (flag == 3) {
                        shouchizhao_img.setImageBitmap(bitmap);
                        imgslist.set(2, viewmap);
                        add_shouchizhao.setVisibility(View.GONE);
                        dele_shouchizhao.setVisibility(View.VISIBLE);
                        shouchizhao_img.setVisibility(View.VISIBLE);
                    }
                    if (flag == 4) {
                        minpian_img.setImageBitmap(bitmap);
                        cardlist.set(0, viewmap);
                        add_minpian.setVisibility(View.GONE);
                        dele_minpian.setVisibility(View.VISIBLE);
                        minpian_img.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Dispatches taps. Add buttons and slot frames request a picture; delete buttons restore an
     * example drawable, hide themselves, and reset the slot to the placeholder through remove.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.renzheng_joinin_dele_zhengmian:
                zhengmian_img.setImageResource(R.drawable.user_verify_example1);
                dele_zhengmian.setVisibility(View.GONE);
                remove(imgslist, 0);
                break;
            case R.id.renzheng_joinin_add_zhengmian:
                // The add button hides and the delete button shows at once, before any image is
                // chosen; if picking is cancelled, the slot keeps its previous map.
                addPic(1);
                dele_zhengmian.setVisibility(View.VISIBLE);
                add_zhengmian.setVisibility(View.GONE);
                break;
            case R.id.renzheng_joinin_dele_beimian:
                beimian_img.setImageResource(R.drawable.user_verify_example2);
                dele_beimian.setVisibility(View.GONE);
                remove(imgslist, 1);
                break;
            case R.id.renzheng_joinin_add_beimian:
                addPic(2);
                dele_beimian.setVisibility(View.VISIBLE);
                add_beimian.setVisibility(View.GONE);
                break;
            case R.id.renzheng_joinin_add_shouchizhao:
                addPic(3);
                add_shouchizhao.setVisibility(View.GONE);
                dele_shouchizhao.setVisibility(View.VISIBLE);
                break;
            case R.id.renzheng_joinin_dele_shouchizhao:
                shouchizhao_img.setImageResource(R.drawable.user_verify_example3);
                dele_shouchizhao.setVisibility(View.GONE);
                remove(imgslist, 2);
                break;
            case R.id.shenqing_renzheng_acticity_back:
                finish();
                break;
            case R.id.renzheng_joinin_company:
                // The company search screen opens only while the page is editable, with cstat "1".
                if ("1".equals(cstat)) {
                    startActivity(new Intent(JoinCompanyActivity.this, InquireCompanyActivity.class));
                }
                break;
            case R.id.renzheng_joinin_zhengmian:
                addPic(1);
                break;
            case R.id.renzheng_joinin_beimian:
                addPic(2);
                break;
            case R.id.renzheng_joinin_shouchizhao:
                addPic(3);
                break;
            case R.id.join_company_minpian_img:
                addPic(4);
                break;
            case R.id.join_company_add_minpian:
                addPic(4);
                break;
            case R.id.join_company_dele_minpian:
                dele_minpian.setVisibility(View.GONE);
                minpian_img.setImageResource(R.drawable.user_verify_example1);
                remove(cardlist, 0);
                break;
            case R.id.renzheng_joinin_send:
                // Disabling the button before the asynchronous chain keeps repeated taps from
                // starting a second one; the chain's error branches set it clickable again.
                company_send.setClickable(false);
                // Unverified users start at the identity step with lists emptied; others go
                // straight to the card step. list_card is emptied in both cases so the card is not
                // sent twice.
                if (istat.equals("1")) {
                    lists.clear();
                    list_card.clear();
                    userinfosend();
                } else {
                    list_card.clear();
                    cardimgsend();
                }
                break;

        }
    }

    /**
     * Resets a slot to a fresh placeholder with set instead of removing it, so the list keeps its
     * size and the other slots keep their indexes.
     */
    private void remove(List list, int position) {
        Map<String, String> viewmap = new HashMap<String, String>();
        viewmap.put("path", "image");
        list.set(position, viewmap);
    }
}
