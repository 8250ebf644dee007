/*
 * Runs the screen for applying to join a company team. While the layout loads, it asks the server
 * for the applicant's company, name, mobile and job and shows them. The user attaches one
 * authorization picture, accepts the service terms and submits. imgslist holds the picked picture
 * under a "path" key and starts with the "image" placeholder. The image picker's result replaces
 * that entry and the delete button removes it. Submitting needs tag to be true, uploads the
 * picture through MyUtils.getPicUrlJson, and calls sends once the uploads collected in lists match
 * imgslist.
 */
package com.welnevex.mineactivity.teamManager;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevex.ProtocolActivity;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.utils.MyUtils;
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

import org.json.JSONException;
import org.json.JSONObject;

public class JoinTeamActivity extends BaseActivity {

    private ImageView back;
    private TextView company;
    private TextView name;
    private TextView phone;
    private TextView server;
    private TextView job;
    private Button download;
    private Button submit;
    private CheckBox agree;
    /**
     * Mirrors the agree checkbox through its change listener. It also becomes true when
     * onActivityResult checks the box after the terms screen returns "accept".
     */
    private boolean tag;
    private ImageView dele_shouquan;
    private ImageView add_shouquan;
    private ImageView shouquan_img;
    private TextView description;
    /**
     * Holds the picked picture as a map with a "path" key. Entry 0 is either the "image"
     * placeholder or a real file path, and the picker result clears the list before adding, so it
     * keeps one entry.
     */
    private List<Map<String, String>> imgslist = new ArrayList<>();
    /**
     * Upload results (src, name, md5) for the current submit. sendinfo clears it and the
     * getPicUrlJson callbacks fill it.
     */
    private List<Map<String, String>> lists;
    /**
     * The "data" object from the latest successful upload. sends posts it as the "cer" parameter.
     */
    private JSONObject datalist;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_join_team);
        // Views are bound before initData starts its request, because its response callback writes
        // into company, name, phone and job.
        findViewById();
        initData();
        initImg();
        lists = new ArrayList<>();
    }

    @Override
    protected void setMainUI() {

    }

    /**
     * Seeds imgslist with the "image" placeholder, which sendinfo treats as "no picture chosen
     * yet".
     */
    private void initImg() {
        Map<String, String> viewmap = new HashMap<>();
        viewmap.put("path", "image");
        imgslist.add(0, viewmap);
    }

    @Override
    protected void setListener() {

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JoinTeamActivity.this.finish();
            }
        });

        // setChecked(true) in onActivityResult also fires this listener, so tag stays in step with
        // the box.
        agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                tag = b;
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without agreement, a dialog can open the terms page with request code 100, the
                // same page the server link opens.
                if (tag) {
                    sendinfo();
                } else {
                    new AlertDialog.Builder(JoinTeamActivity.this)
                            .setTitle("提醒")
                            .setMessage("您尚未阅读《示例平台服务条款》，请先阅读并同意该条款！")
                            .setPositiveButton("去阅读", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(JoinTeamActivity.this, ProtocolActivity.class);
                                    intent.putExtra("key", MyUtils.url_service);
                                    // Request code 100 is matched in onActivityResult, where a
                                    // "result" extra equal to "accept" checks the agree box.
                                    startActivityForResult(intent, 100);
                                }
                            })
                            .setNegativeButton("取消", null)
                            .create()
                            .show();
                }
            }
        });

        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSuccessDialog();
            }
        });

        shouquan_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete button is shown and the add button hidden as soon as the picker is
                // requested, before any picture has actually been chosen.
                addPic(1);
                dele_shouquan.setVisibility(View.VISIBLE);
                add_shouquan.setVisibility(View.GONE);
            }
        });

        add_shouquan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPic(1);
                dele_shouquan.setVisibility(View.VISIBLE);
                add_shouquan.setVisibility(View.GONE);
            }
        });

        dele_shouquan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shouquan_img.setVisibility(View.GONE);
                dele_shouquan.setVisibility(View.GONE);
                add_shouquan.setVisibility(View.VISIBLE);
                // The size guard keeps a second tap from calling remove(0) on an empty list. After
                // the removal, sendinfo stops at its empty-list check.
                if (imgslist.size() != 0) {
                    imgslist.remove(0);
                }
            }
        });

        description.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(JoinTeamActivity.this, BookActivity.class));
            }
        });

        server.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(JoinTeamActivity.this, ProtocolActivity.class);
                intent.putExtra("key", MyUtils.url_service);
                startActivityForResult(intent, 100);
            }
        });
    }

    @Override
    protected void processLogic() {

    }

    /**
     * Validates the picture, then uploads each real path asynchronously; the final application is
     * posted only from the upload callback. Example: after a pick, imgslist is [{path:
     * "/sdcard/x.jpg"}]. The loop uploads it, and the first response grows lists to size 1, which
     * equals imgslist's size, so sends runs.
     */
    private void sendinfo() {
        if (imgslist == null || imgslist.size() == 0) {
            MyUtils.titleToast(this, "请添加授权书图片！");
            return;
        }
        lists.clear();
        for (int i = 0; i < imgslist.size(); i++) {
            String path = imgslist.get(i).get("path");
            // A placeholder at index 0 means nothing was picked, so the user is told to add the
            // picture. The loop stops at the first placeholder in any position.
            if (path.equals("image")) {
                if (i == 0) {
                    MyUtils.titleToast(this, "请添加授权书图片");
                }
                break;
            } else {
                // The loop index i is passed as the request id. The callback does not read it;
                // completion is counted by the size of lists.
                MyUtils.getPicUrlJson(this, path, i, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                            // A response without "data" returns before the completion check, so
                            // that upload never adds to lists and this callback does not call
                            // sends.
                            if (jsonObject1 == null) {
                                return;
                            }
                            Map<String, String> map = new HashMap<>();
                            map.put("src", jsonObject1.optString("src"));
                            map.put("name", jsonObject1.optString("name"));
                            map.put("md5", jsonObject1.optString("md5"));
                            // lists is cleared at the start of each sendinfo call, so it counts
                            // only the uploads of the current submit.
                            lists.add(map);
                            datalist = jsonObject1;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // submit once every picture has been uploaded
                        if (lists.size() == imgslist.size()) {
                            sends();
                        }
                    }
                });
            }
        }
    }


    /**
     * Posts the application to the save_apply endpoint with the ticket in the query string. If
     * getTicket throws, nothing is sent.
     */
    private void sends() {
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        String url = "https://m.app.example/default/mine/company.json?do=save_apply&ticket=" + ticket;
        Map<String, String> map = new HashMap<>();
        Random random = new Random();
        // nextInt may be negative, and i + "" keeps the sign. For example, -42 is sent as "-42".
        int i = random.nextInt();
        map.put("random", i + "");
        // String concatenation sends datalist's JSON text as the "cer" value.
        map.put("cer", datalist + "");
        MyUtils.jSON(this, true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    MyUtils.lastJson(JoinTeamActivity.this, response, "提交成功");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The screen closes after any successful response, whatever MyUtils.lastJson
                // reports about the body.
                JoinTeamActivity.this.finish();
            }
        });
    }

    /**
     * Shows a dialog that collects an email address and posts it, with the ticket, to the
     * save_download_cer endpoint.
     */
    private void showSuccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(JoinTeamActivity.this).inflate(R.layout.dialog_shouquan_download, null);
        builder.setView(view);
        final EditText email = view.findViewById(R.id.dialog_shouquan_download_email);
        TextView submit = view.findViewById(R.id.dialog_shouquan_download_submit);
        // builder.show() returns the created dialog, and the submit handler keeps that reference
        // so it can dismiss it.
        final AlertDialog dialog = builder.show();
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty field is rejected; a value of spaces is sent as typed.
                if ("".equals(email.getText().toString())) {
                    Toast.makeText(JoinTeamActivity.this, "请输入您的邮箱地址！", Toast.LENGTH_LONG).show();
                } else {
                    String url = null;
                    try {
                        url = "https://m.app.example/default/mine/company.json?do=save_download_cer&ticket=" +
                                MyUtils.getTicket(JoinTeamActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    Random random = new Random();
                    int i = random.nextInt();

                    Map<String, String> map = new HashMap<>();
                    map.put("random", i + "");
                    map.put("email", email.getText().toString());
                    MyUtils.jSON(JoinTeamActivity.this, true, map, url, new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                JSONObject data = jsonObject.optJSONObject("data");
                                String ecode = jsonObject.optString("ecode");
                                // An ecode of "0" counts as success. Any other value, including
                                // the "" that optString returns when the key is missing, shows the
                                // server's etext.
                                if (!ecode.equals("0")) {
                                    String etext = jsonObject.optString("etext");
                                    MyUtils.titleToast(JoinTeamActivity.this, etext);
                                } else {
                                    // On success the confirmation toast appears only when the
                                    // response has no "data" object.
                                    if (data == null) {
                                        MyUtils.titleToast(JoinTeamActivity.this, "发送成功");
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // The dialog closes as soon as the request is queued, so the response toast
                    // appears after the dialog is gone.
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Requests the applicant's prefilled details with the ticket and a random number as
     * parameters, and hands the body to json. If getTicket throws or the ticket is empty, no
     * request is made and the fields stay blank.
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
            int i = random.nextInt();
            Map<String, String> map = new HashMap<>();
            map.put("ticket", ticket);
            map.put("random", i + "");
            String url = "https://m.app.example/default/mine/company.json?do=apply";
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
     * Fills the four profile fields from the "data" object when ecode is "0", otherwise toasts
     * etext. A body that is not JSON is only logged.
     */
    private void json(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject data = jsonObject.optJSONObject("data");
            String ecode = jsonObject.optString("ecode");
            if (!ecode.equals("0")) {
                String etext = jsonObject.optString("etext");
                MyUtils.titleToast(JoinTeamActivity.this, etext);
            } else {
                company.setText(data.optString("cname"));
                name.setText(data.optString("uname"));
                phone.setText(data.optString("mobile"));
                job.setText(data.optString("job"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void findViewById() {
        back = findViewById(R.id.join_team_back);
        company = findViewById(R.id.join_team_company);
        name = findViewById(R.id.join_team_name);
        phone = findViewById(R.id.join_team_phone);
        server = findViewById(R.id.join_team_server);
        job = findViewById(R.id.join_team_job);
        download = findViewById(R.id.join_team_download_book);
        submit = findViewById(R.id.join_team_submit);
        agree = findViewById(R.id.join_team_agree);
        shouquan_img = findViewById(R.id.join_team_shouquan_img);
        add_shouquan = findViewById(R.id.join_team_add_shouquan);
        dele_shouquan = findViewById(R.id.join_team_dele_shouquan);
        description = findViewById(R.id.join_team_description);
    }

    /**
     * Requests storage permission through AndPermission and, once granted, opens
     * ImageSelectorActivity. Only num == 1 launches the picker; other values do nothing after the
     * grant.
     */
    private void addPic(final int num) {
        AndPermission.with(this)
                .requestCode(100)
                .permission(Permission.STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        if (num == 1) {
                            ImageSelectorActivity.start(JoinTeamActivity.this,
                                    1, 2, false, true, false);
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // The settings dialog appears only when the denial is permanent. A plain
                        // denial returns without showing anything.
                        if (requestCode == 100) {
                            if (AndPermission.hasAlwaysDeniedPermission(JoinTeamActivity.this, deniedPermissions)) {
                                AndPermission.defaultSettingDialog(JoinTeamActivity.this, 400).show();
                            }
                        }
                    }
                })
                .start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches read extras, so a result with no Intent, such as a cancelled screen, is
        // ignored entirely.
        if (data != null) {
            if (requestCode == 100) {
                String result = data.getStringExtra("result");
                if ("accept".equals(result)) {
                    agree.setChecked(true);
                }
            }
            // 66: result of the image selector
            if (resultCode == RESULT_OK && requestCode == 66) {
                ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
                for (String picturePath : images) {
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    int screenHeight = dm.heightPixels;
                    int screenWidth = dm.widthPixels;
                    // The longer screen side sets the thumbnail size. For example, on 1080×1920
                    // max is 1920, so each side is 1920 / 8 = 240 px, with 3 dp margins left and
                    // right.
                    int max = 0;
                    if (screenHeight > screenWidth) {
                        max = screenHeight;
                    } else {
                        max = screenWidth;
                    }
                    ImageView imageView = new ImageView(this);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(max / 8, max / 8);
                    int margin = MyUtils.dip2px(this, 3.0F);
                    layoutParams.setMargins(margin, 0, margin, 0);
                    imageView.setLayoutParams(layoutParams);
                    // The decoded bitmap is what shouquan_img displays. The path, not the bitmap,
                    // is what sendinfo later uploads.
                    Bitmap bitmap = MyUtils.getBitmap(picturePath, 500, 500);
                    imageView.setImageBitmap(bitmap);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    Map<String, String> viewmap = new HashMap<>();
                    viewmap.put("path", picturePath);
                    // Clearing before each add keeps a single entry, so if several paths come back
                    // only the last one is kept and uploaded.
                    if (imgslist.size() != 0) {
                        imgslist.clear();
                    }
                    shouquan_img.setVisibility(View.VISIBLE);
                    shouquan_img.setImageBitmap(bitmap);
                    imgslist.add(0, viewmap);
                }
            }
        }
    }
}
