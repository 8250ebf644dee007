/*
 * Runs the personal identity-verification screen. The user enters a name, an 18-character ID
 * number and a city, and attaches three photos: ID front, ID back and a hand-held shot. On layout
 * the activity binds its views, fills three photo slots with placeholders and requests the stored
 * record, whose status decides whether the inputs stay editable and what the submit button says.
 * Each slot in imgslist is one of three maps: the placeholder {path: "image"}, a locally picked
 * file {path: file}, or an uploaded image {src, name, md5}. Submitting validates the form, copies
 * uploaded slots into lists, uploads local files one at a time into their slot index, then posts
 * all three with the text fields. The submit button is disabled on tap and re-enabled on
 * validation failures and on network or server error replies.
 */
package com.welnevex.mineactivity.renzheng;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevex.CityWuLiuActivity;
import com.welnevex.MainActivity;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.utils.MyUtils;
import com.squareup.picasso.Callback;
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

public class IndividualRZActivity extends BaseActivity {
    /**
     * Entries sent as imgpack, kept in slot order 0 to 2. It is cleared before each submit attempt
     * and filled by sendinfo and then updateImage.
     */
    private List<Map<String, String>> lists;
    /**
     * Record time from the server's mtime field, shown in the time row and again in the rejection
     * dialog.
     */
    private String time;
    /**
     * Slot that the next picker result fills: 1 is front, 2 is back and 3 is hand-held, mapping to
     * imgslist indexes 0, 1 and 2.
     */
    private int flag;
    private EditText individual_name, shenfengId;
    private ProgressDialog progressDialog;
    private Button individual_send;
    private TextView time_title, time_val;
    private FrameLayout zhengmian, beimian, shouchizhao;
    private ImageView zhengmian_img, beimian_img, shouchizhao_img, delete, add_zhengmian, add_beimian, dele_zhengmian, dele_beimian,
            add_shouchizhao, dele_shouchizhao, back;
    private TextView renzheng_individual_city;
    private RelativeLayout time_line;
    /**
     * Submit gate: "1" lets a tap reach sendinfo (new or rejected record), "2" marks a record
     * under review and "3" an approved one; any value other than "1" leaves the button disabled
     * after a tap.
     */
    private String istat;
    private String stat_fail; //审核状态

    /**
     * Holds exactly three slots once initImg has run: index 0 is front, 1 is back, 2 is hand-held.
     * A slot with a src key is already on the server; a slot with a path key must still be
     * uploaded, unless the path is the placeholder "image".
     */
    private List<Map<String, String>> imgslist = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_renzhen_individual);
        findViewById();
        lists = new ArrayList<>();
        // Start editable; the record response may change this to "2" or "3".
        istat = "1";
        // initImg must run before initData so the response handler finds three slots to check in
        // checkImage and to overwrite with imgslist.set.
        initImg();//初始化图片为占位状态
        initData();

    }

    @Override
    protected void setMainUI() {

    }

    /**
     * Adds at indexes 0, 1 and 2 in order, so each index equals the current size and add succeeds.
     * One placeholder map is shared by all three slots, which works because slots are replaced
     * with set and never edited in place.
     */
    private void initImg() {
        Map<String, String> viewmap = new HashMap<>();
        viewmap.put("path", "image");
        imgslist.add(0, viewmap);
        imgslist.add(1, viewmap);
        imgslist.add(2, viewmap);
    }

    /**
     * Must run after setContentView, since every lookup searches the inflated layout; each field
     * stays null if its id is absent there.
     */
    private void findViewById() {
        back = (ImageView) findViewById(R.id.shiming_renzheng_acticity_back);// 返回
        individual_name = (EditText) findViewById(R.id.renzheng_individual_name);// 姓名
        shenfengId = (EditText) findViewById(R.id.renzheng_individual_shenfengId);// 身份证号
        zhengmian = (FrameLayout) findViewById(R.id.renzheng_individual_zhengmian);// 身份证正面
        shouchizhao = (FrameLayout) findViewById(R.id.renzheng_individual_shouchizhao);// 手持照
        dele_zhengmian = (ImageView) findViewById(R.id.qun_ziyuan_imv_dele_zhengmian);// 身份证删除
        add_zhengmian = (ImageView) findViewById(R.id.renzhen_individual_imv_add_zhengmian);//添加图标
        zhengmian_img = (ImageView) findViewById(R.id.renzheng_individual_zhengmian_img);// 身份证正面
        beimian = (FrameLayout) findViewById(R.id.renzheng_individual_beimian);// 身份证反面
        beimian_img = (ImageView) findViewById(R.id.renzheng_individual_beimian_img);// 身份证反面
        dele_beimian = (ImageView) findViewById(R.id.qun_ziyuan_imv_dele_beimian);// 身份证反面删除
        add_beimian = (ImageView) findViewById(R.id.renzhen_individual_imv_add_beimian);// 添加图标
        shouchizhao_img = (ImageView) findViewById(R.id.renzheng_individual_shouchizhao_img);// 手持照
        dele_shouchizhao = (ImageView) findViewById(R.id.qun_ziyuan_imv_dele_shouchizhao);// 手持照删除
        add_shouchizhao = (ImageView) findViewById(R.id.qun_ziyuan_imv_add_shouchizhao);// 添加图标
        individual_send = (Button) findViewById(R.id.renzheng_individual_send);// 提交
        time_line = (RelativeLayout) findViewById(R.id.renzheng_individual_time_line);// 时间行
        time_title = (TextView) findViewById(R.id.renzheng_individual_time_title);// 时间标题
        time_val = (TextView) findViewById(R.id.renzheng_individual_time_val);// 时间值
        renzheng_individual_city = (TextView) findViewById(R.id.renzheng_individual_city);// 城市
    }

    @Override
    protected void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Both the frame and its add icon open the picker for the same slot, so either touch
        // target works.
        zhengmian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPic(1);
            }
        });
        add_zhengmian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPic(1);
            }
        });

        beimian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPic(2);
            }
        });
        add_beimian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPic(2);
            }
        });
        // Deleting resets the slot to the placeholder so sendinfo asks for this photo again, and
        // shows the example drawable in place of the picked image.
        dele_beimian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dele_beimian.setVisibility(View.GONE);
                remove(imgslist, 1);
                beimian_img.setImageResource(R.drawable.user_verify_example2);
            }
        });
        dele_zhengmian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dele_zhengmian.setVisibility(View.GONE);
                remove(imgslist, 0);
                zhengmian_img.setImageResource(R.drawable.user_verify_example1);
            }
        });

        shouchizhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPic(3);
            }
        });
        dele_shouchizhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dele_shouchizhao.setVisibility(View.GONE);
                remove(imgslist, 2);
                shouchizhao_img.setImageResource(R.drawable.user_verify_example3);
            }
        });
        add_shouchizhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPic(3);
            }
        });

        // Disabling first stops repeated taps from starting a second upload chain; sendinfo and
        // its callbacks re-enable the button on failure. When istat is not "1" nothing runs and
        // the button stays disabled.
        individual_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                individual_send.setClickable(false);
                if ("1".equals(istat)) {
                    // Rebuilt on every attempt so entries gathered by an aborted try are not sent
                    // twice.
                    lists.clear();
                    sendinfo();
                }
            }
        });

        renzheng_individual_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IndividualRZActivity.this, CityWuLiuActivity.class);
                intent.putExtra("title", "所在城市");
                intent.putExtra("tag", "2");
                // The result with request code 256 is handled in onActivityResult, which writes
                // the chosen city's display text and stores its rid in the view's tag.
                startActivityForResult(intent, 256);
            }
        });

    }

    @Override
    protected void processLogic() {

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Fetches the saved verification record for the current ticket and passes the body to json. If
     * reading the ticket throws or yields an empty value, no request is made and the screen keeps
     * its blank, editable state.
     */
    private void initData() {
        String ticket = "";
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
            String url = "https://m.2.app-host.example/default/mine/verify.json?do=identity";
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
     * Applies the record response. An ecode other than "0" and "21" hides the time row and toasts
     * etext; "21" hides it with no message; "0" with data fills the form; "0" without data hides
     * only the row container. Example: ecode "5" toasts etext, and a missing ecode becomes "" and
     * takes that same first branch.
     */
    private void json(String response) {
        try {
            JSONObject object = new JSONObject(response);
            JSONObject data = object.optJSONObject("data");
            String ecode = object.optString("ecode");
            if (!ecode.equals("0") && !ecode.equals("21")) {
                time_val.setVisibility(View.GONE);
                time_title.setVisibility(View.GONE);
                time_line.setVisibility(View.GONE);
                String etext = object.optString("etext");
                MyUtils.titleToast(this, etext);
            } else if (ecode.equals("21")) {
                time_val.setVisibility(View.GONE);
                time_title.setVisibility(View.GONE);
                time_line.setVisibility(View.GONE);

            } else if (!object.isNull("data")) {
                individual_name.setText(data.optString("uname"));
                shenfengId.setText(data.optString("idcard"));
                // Runs while the slots still hold what initImg or the picker left, so placeholder
                // slots hide their delete icons here; the status branches below may then show or
                // hide the icons again.
                checkImage();
                time = data.optString("mtime");
                String rmk = data.optString("rmk");
                String stat = data.optString("stat");
                renzheng_individual_city.setText(data.optString("citytext"));
                // The tag carries the city id that sends posts, while the text is only for
                // display.
                renzheng_individual_city.setTag(data.optString("city"));
                stat_fail = stat;
                // Rejected: istat stays "1" so the user can edit and resubmit, the delete icons
                // appear, and the reason dialog opens with rmk.
                if (stat.equals("3")) {//审核不通过
                    istat = "1";
                    time_title.setText("审核不通过");
                    time_val.setText(time);
                    dele_zhengmian.setVisibility(View.VISIBLE);
                    dele_beimian.setVisibility(View.VISIBLE);
                    dele_shouchizhao.setVisibility(View.VISIBLE);
                    individual_send.setVisibility(View.VISIBLE);
                    individual_send.setText("修改资料");
                    individual_send.setBackgroundColor(getResources().getColor(R.color.blue));
                    showSuccessDialog(rmk);
                } else if (stat.equals("1")) {//审核中
                    istat = "2";
                    individual_send.setVisibility(View.VISIBLE);
                    individual_send.setText("审核中");
                    individual_send.setBackgroundColor(getResources().getColor(R.color.grey));
                    individual_send.setClickable(false);
                    time_title.setText("提交时间");
                    time_val.setText(time);
                    individual_name.setFocusable(false);
                    shenfengId.setFocusable(false);
                    dele_zhengmian.setVisibility(View.GONE);
                    dele_beimian.setVisibility(View.GONE);
                    dele_shouchizhao.setVisibility(View.GONE);
                    zhengmian.setClickable(false);
                    beimian.setClickable(false);
                    shouchizhao.setClickable(false);

                } else if (stat.equals("2")) {
                    // Approved: the same lock as under review applies, with istat "3". The
                    // button's background color is left as it was.
                    istat = "3";
                    time_title.setText("通过时间");
                    time_val.setText(time);
                    individual_send.setVisibility(View.VISIBLE);
                    individual_send.setClickable(false);
                    individual_send.setText("认证成功");
                    individual_name.setFocusable(false);
                    shenfengId.setFocusable(false);
                    dele_zhengmian.setVisibility(View.GONE);
                    dele_beimian.setVisibility(View.GONE);
                    dele_shouchizhao.setVisibility(View.GONE);
                    zhengmian.setClickable(false);
                    beimian.setClickable(false);
                    shouchizhao.setClickable(false);
                }
                // Exactly three entries are read. A missing imgpack, or fewer than three objects,
                // throws JSONException; the catch below then ends this method before any photo is
                // loaded.
                JSONArray imgpack = data.getJSONArray("imgpack");
                for (int i = 0; i < 3; i++) {
                    JSONObject img = imgpack.getJSONObject(i);
                    Map<String, String> map = new HashMap<>();
                    map.put("src", img.optString("src"));
                    map.put("name", img.optString("name"));
                    map.put("md5", img.optString("md5"));
                    // Replacing a slot with an src map marks it as uploaded, so a later
                    // resubmission sends the entry as it is and does not upload it again.
                    imgslist.set(i, map);
                }

                // The server gives src as a relative path, so the host prefix is added to form a
                // loadable address.
                String zmstr = "http://m.2.app-host.example" + imgslist.get(0).get("src");
                String fmstr = "http://m.2.app-host.example" + imgslist.get(1).get("src");
                String scstr = "http://m.2.app-host.example" + imgslist.get(2).get("src");

                // Picasso loads each image asynchronously into its view; the callbacks take no
                // action on success or failure.
                Picasso.with(this).load(zmstr).into(zhengmian_img, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {

                    }
                });
                Picasso.with(this).load(fmstr).into(beimian_img, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {

                    }
                });
                Picasso.with(this).load(scstr).into(shouchizhao_img, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {

                    }
                });
            } else {
                // ecode "0" with no data object: only the time row container is hidden, and the
                // form stays empty and editable.
                time_line.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a slot's delete icon unless the slot is the placeholder. Slots with no path key, such
     * as server src maps, count as filled. Example: a slot holding a picked file path shows its
     * icon, while {path: "image"} hides it.
     */
    private void checkImage() { // 第二次认证检查是否存在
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
    }

    /**
     * Builds the rejection dialog from its own layout, with the reason (or "未知" when the reason is
     * empty) and the record time. No buttons are added, so it closes only through the standard
     * cancel actions.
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
     * Validates the text fields in a fixed order so only the first problem is toasted, then sorts
     * the slots into uploaded ones and ones to upload. Each early return re-enables the submit
     * button.
     */
    private void sendinfo() {
        String uname = individual_name.getText().toString().trim(); //姓名
        String idcard = shenfengId.getText().toString().trim(); //身份证
// 判断是否填写完整;
        if (TextUtils.isEmpty(uname)) {
            MyUtils.titleToast(this, "姓名不能为空");
            individual_send.setClickable(true);
            return;
        }
        if (TextUtils.isEmpty(idcard)) {
            MyUtils.titleToast(this, "身份证号码不能为空");
            individual_send.setClickable(true);
            return;
        }
        // Only the length is checked, so any 18-character string passes and, for example, a
        // 17-character entry is refused.
        if (idcard.length() != 18) {
            MyUtils.titleToast(this, "身份证号码格式错误");
            individual_send.setClickable(true);
            return;
        }
        if (TextUtils.isEmpty(renzheng_individual_city.getText())) {
            MyUtils.titleToast(this, "所在城市不能为空");
            individual_send.setClickable(true);
            return;
        }
        //进度条
        progressDialog = new ProgressDialog(this);
        // The dialog ignores outside touches and back, so it stays until a code path calls
        // dismiss.
        progressDialog.setMessage("正在上传资料，请稍后！");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
//        遍历集合 判断是否全是网址
        for (int i = 0; i < 3; i++) {
            // First pass: slots with src go into lists in slot order, and a placeholder slot
            // aborts with the toast for its position. Example: front uploaded, back placeholder;
            // lists takes the front entry, then the back-photo toast shows and nothing is sent.
            if (imgslist.get(i).containsKey("src")) {
                lists.add(imgslist.get(i));
            } else {
                if (imgslist.get(i).get("path").equals("image")) {
                    if (i == 0) {
                        MyUtils.titleToast(this, "请添加身份证照片正面");
                    }
                    if (i == 1) {
                        MyUtils.titleToast(this, "请添加身份证照片反面");
                    }
                    if (i == 2) {
                        MyUtils.titleToast(this, "请添加手持身份证正面照片");
                    }
                    progressDialog.dismiss();
                    individual_send.setClickable(true);
                    return;
                }
            }
        }
        // Second pass collects the indexes of slots that hold a path; no placeholders remain,
        // since the first pass returned on them. Example: slots src, local file, src give lists
        // [s0, s2] and num [1]; updateImage uploads slot 1 and inserts it at index 1, making [s0,
        // u1, s2] before sends runs.
        int n = 0;
        List<Integer> num = new ArrayList<>();
        for (int i = 0; i < imgslist.size(); i++) {
            if (imgslist.get(i).containsKey("path")) { //有path属性 就是 sd卡图片
                n++;
                num.add(i);
            }
        }
        if (n != 0) {
            updateImage(num, 0);  //如果 有未转换的图片，执行上传方法，传num集合和0 、全部上传成功之后执行批量提交
        } else if (n == 0 && lists.size() == 3) { //如果 没有要转换的图片 执行 批量提交
            sends();
        }
    }

    /**
     * Uploads the file of slot num[count], then recurses with count + 1, so uploads run strictly
     * one after another. This keeps each lists.add index valid: every earlier slot is already
     * present when a slot is inserted. Example: all three local gives inserts at 0, 1 and 2 into a
     * list of size 0, 1 and 2. After the last index it calls sends.
     */
    private void updateImage(final List<Integer> num, final int count) { // 上传图片
        MyUtils.getPicUrlJson(this, imgslist.get(num.get(count)).get("path"), 0, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                progressDialog.dismiss();
                individual_send.setClickable(true);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject data = new JSONObject(response).optJSONObject("data");
                    // A reply without data ends the chain: the dialog closes, the button is
                    // re-enabled, and no later slot is uploaded.
                    if (data == null) {
                        progressDialog.dismiss();
                        individual_send.setClickable(true);
                        return;
                    }
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("src", data.optString("src"));
                    map.put("name", data.optString("name"));
                    map.put("md5", data.optString("md5"));
                    lists.add(num.get(count), map); //把以后上传的 添加到指定位置
                    if (count < (num.size() - 1)) { // 小于集合长度 继续上传下一张
                        updateImage(num, count + 1);
                    } else if (count == num.size() - 1) { // 等于集合长度最后一个证明循环结束 执行最后提交
                        sends();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Posts the form with the three image entries serialized as a JSON array under imgpack. The
     * ticket goes in the query string and the other fields in the parameter map; a failure to read
     * the ticket returns before any request.
     */
    private void sends() {
        String uname = individual_name.getText().toString().trim(); //姓名
        String idcard = shenfengId.getText().toString().trim();   //身份证
        MyUtils.stringtojson(lists.toString());
        String ticket = "";
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        String url = "https://m.2.app-host.example/default/mine/verify.json?do=save_identity" + "&ticket=" + ticket;
        Map<String, String> map = new HashMap<String, String>();
        Random random = new Random();
        int i = random.nextInt();
        map.put("random", i + "");
        map.put("uname", uname);
        // Sends the city id from the tag set by json or the city picker, not the displayed text.
        map.put("city", renzheng_individual_city.getTag() + "");
        map.put("imgpack", new JSONArray(lists).toString());
        map.put("idcard", idcard);
        MyUtils.jSON(this, true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                progressDialog.dismiss();
                individual_send.setClickable(true);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    // Here ecode is read as an int, with 0 meaning success, whereas json compares
                    // it as a string.
                    if (object.optInt("ecode") == 0) {
                        progressDialog.dismiss();
                        new AlertDialog.Builder(IndividualRZActivity.this)
                                .setTitle("提示")
                                .setMessage("实名认证提交成功，请等待审核结果！")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // CLEAR_TOP returns to an existing MainActivity by closing
                                        // the activities above it; position 3 is passed as an
                                        // extra, and this screen then finishes.
                                        Intent intent = new Intent(IndividualRZActivity.this, MainActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.putExtra("position", 3);
                                        startActivity(intent);
                                        finish();
                                    }
                                })
                                .create().show();
                    } else {
                        // Server refusal: etext is shown, and the dialog and button are reset so
                        // the user can retry.
                        Toast.makeText(IndividualRZActivity.this, object.optString("etext"), Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                        individual_send.setClickable(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Requests storage permission with request code 100. On grant it records the target slot in
     * flag and opens the image picker, whose result reaches onActivityResult. On a permanent
     * denial a settings dialog with request code 400 is shown; a one-time denial does nothing.
     */
    private void addPic(final int num) {
        AndPermission.with(this).requestCode(100).permission(Permission.STORAGE).callback(new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                    flag = num;
                ImageSelectorActivity.start(IndividualRZActivity.this, 1, 2, false, true, false);
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                if (requestCode == 100 && AndPermission.hasAlwaysDeniedPermission(IndividualRZActivity.this, deniedPermissions)) {
                    AndPermission.defaultSettingDialog(IndividualRZActivity.this, 400).show();
                }
            }
        }).start();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the picker and city results pass through here; any result without an Intent is
        // ignored.
        if (data != null) {

            // Request code 66 is taken as the picker result. The first chosen path becomes the
            // slot's {path} map and is shown as a bitmap that MyUtils.getBitmap decodes with 500
            // and 500; flag selects the slot and its icons.
            if (resultCode == RESULT_OK && requestCode == 66) { // 图片选择结果
                ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
                Bitmap bitmap = MyUtils.getBitmap(images.get(0), 500, 500);
                Map<String, String> viewmap = new HashMap<>();
                viewmap.put("path", images.get(0));// 1，图片取出放入集合
                if (flag == 1) {
                    zhengmian_img.setVisibility(View.VISIBLE);
                    zhengmian_img.setImageBitmap(bitmap);
                    imgslist.set(0, viewmap);
                    dele_zhengmian.setVisibility(View.VISIBLE);
                    add_zhengmian.setVisibility(View.GONE);

                } else if (flag == 2) {
                    beimian_img.setVisibility(View.VISIBLE);
                    beimian_img.setImageBitmap(bitmap);
                    imgslist.set(1, viewmap);
                    dele_beimian.setVisibility(View.VISIBLE);
                    add_beimian.setVisibility(View.GONE);
                } else if (flag == 3) {
                    shouchizhao_img.setVisibility(View.VISIBLE);
                    shouchizhao_img.setImageBitmap(bitmap);
                    imgslist.set(2, viewmap);
                    add_shouchizhao.setVisibility(View.GONE);
                    dele_shouchizhao.setVisibility(View.VISIBLE);
                }
            }
            // City result: the display text joins name and cityname, and rid becomes the tag that
            // sends posts.
            if (requestCode == 256) {// 城市
                renzheng_individual_city.setText(data.getStringExtra("name") + data.getStringExtra("cityname"));
                renzheng_individual_city.setTag("" + data.getStringExtra("rid"));
            }
        }
    }

    /**
     * Resets one slot to a fresh placeholder map so sendinfo demands a photo there again; an index
     * outside 0 to 2 makes List.set throw.
     */
    private void remove(List list, int postion) {
        Map<String, String> viewmap = new HashMap<>();
        viewmap.put("path", "image");
        list.set(postion, viewmap);
    }
}
