/*
 * Shows another user's profile, fetched by the uid passed in the launching intent, and lets the
 * viewer follow or unfollow that user, call them, text them or enlarge their pictures.
 * loadViewLayout binds the views and reads uid, which initData and quxiao later use. initData runs
 * a signed GET, and json fills the views from the reply and sets the tag field from focus_stat.
 * Tapping the follow area posts to a follow or unfollow URL chosen by tag; on success cansle swaps
 * the two buttons and inverts tag. Calling may first ask for CALL_PHONE, and
 * onRequestPermissionsResult finishes the call once it is granted.
 */
package com.welnevex;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jaeger.ninegridimageview.NineGridImageView;
import com.jaeger.ninegridimageview.NineGridImageViewAdapter;
import com.welnevex.base.BaseActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.utils.CircleImageView;
import com.welnevex.utils.MyUtils;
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

public class UserInforActivity extends BaseActivity implements View.OnClickListener {
    private ImageView back, icon;
    private TextView name, renzheng, person, city, phone, jianjie, companName, space;
    private String uid;
    private TextView kaihu, bank, bankNum;
    /**
     * right is shown while the user is not followed and rightCasle while they are; json and cansle
     * always set them to opposite visibilities.
     */
    private LinearLayout right, rightCasle;
    private RelativeLayout rights;
    // true while the shown user is followed
    private boolean tag;
    private NineGridImageView nineGridImageView;
    private LinearLayout call, message,compain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_user_infor);
        findViewById();
        uid = getIntent().getStringExtra("uid");
    }

    @Override
    protected void setMainUI() {

    }

    /**
     * Builds the signed profile request; if no ticket can be read, the stack trace is printed and
     * nothing is loaded.
     */
    private void initData() {
        String ticket;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random r = new Random();
        int random = r.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("ticket", ticket);
        map.put("random", random + "");
        // The signature covers only ticket and random, the same two values then appended to the
        // URL beside it.
        String sign = MyUtils.getMd5(map);
        // uid is placed in the path, so it must already have been read from the intent by
        // loadViewLayout.
        String url = "https://m.app.example/default/user/info-" + uid + ".html?ticket="
                + ticket + "&random=" + random + "&sign=" + sign;
        HttpUtils
                .getInstance()
                .OLDOkhttpget(this, true, url, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(getApplicationContext(), "网络异常,请稍候...", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        json(response);
                    }
                });
    }

    /**
     * A reply with no "data" object closes the screen after a toast; a reply that is not valid
     * JSON only prints the exception and leaves the views empty.
     */
    private void json(String response) {
        try {
            JSONObject jsonobj = new JSONObject(response);
            JSONObject data = jsonobj.optJSONObject("data");
            if (data == null) {
                Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                name.setText(data.optString("uname"));
                final String head = data.optString("head");
                CircleImageView.getImg(this, head, icon);
                icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(UserInforActivity.this, GalleryActivity.class);
                        List<String> list = new ArrayList<>();
                        list.add(head);
                        intent.putExtra("list", (ArrayList<String>) list);
                        intent.putExtra("n", 0);
                        startActivity(intent);
                    }
                });
                person.setText("身份: " + data.optString("ttext"));
                city.setText("所在城市: " + data.optString("rtext"));
                // focus_stat "0" means not followed: right shows, rightCasle hides, tag is false.
                // Any other value, such as "1", gives the reverse with tag true.
                final String focus_stat = data.optString("focus_stat");
                right.setVisibility("0".equals(focus_stat) ? View.VISIBLE : View.GONE);
                rightCasle.setVisibility("0".equals(focus_stat) ? View.GONE :
                        View.VISIBLE);
                tag = !"0".equals(focus_stat);
                phone.setText(data.optString("mobile"));
                jianjie.setText(data.optString("rmk"));
                // Without a company object the whole company section is hidden, and its text
                // fields and image grid stay unset.
                JSONObject company = data.optJSONObject("company");
                if(company == null){
                    compain.setVisibility(View.GONE);
                }else {
                    companName.setText(company.optString("name"));
                    space.setText(company.optString("address"));
                    kaihu.setText(company.optString("buname"));
                    bank.setText(company.optString("bank"));
                    bankNum.setText(company.optString("bnum"));
                    final List<String> list = new ArrayList<>();
                    JSONArray imgpack = company.optJSONArray("imgpack");
                    // A missing imgpack array yields an empty list, so the grid gets no images.
                    for (int i = 0; imgpack != null && i < imgpack.length(); i++) {
                        list.add(imgpack.optJSONObject(i).optString("src"));
                    }
                    nineGridImageView.setAdapter(new NineGridImageViewAdapter<String>() {
                        @Override
                        protected void onDisplayImage(Context context, ImageView imageView, String s) {
                            Glide.with(context).load(s).into(imageView);
                        }

                        @Override
                        protected void onItemImageClick(Context context, int index,
                                                        List<String> list) {
                            Intent intent = new Intent(UserInforActivity.this, GalleryActivity.class);
                            // GalleryActivity receives the full image list plus the index of the
                            // tapped image under "n", the same extras the avatar click sends with
                            // index 0.
                            intent.putExtra("list", (ArrayList<String>) list);
                            intent.putExtra("n", index);
                            startActivity(intent);
                        }
                    });
                    nineGridImageView.setImagesData(list);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setListener() {
        rights.setOnClickListener(this);
        back.setOnClickListener(this);
        call.setOnClickListener(this);
        message.setOnClickListener(this);

    }

    @Override
    protected void processLogic() {
        initData();
    }

    private void findViewById() {
        back = findViewById(R.id.user_infor_back);
        icon = findViewById(R.id.user_infor_head);
        name = findViewById(R.id.user_infor_name);
        renzheng = findViewById(R.id.user_infor_renzheng);
        person = findViewById(R.id.user_infor_person);
        city = findViewById(R.id.user_infor_city);
        phone = findViewById(R.id.user_infor_phone);
        jianjie = findViewById(R.id.user_infor_jianjie);
        companName = findViewById(R.id.user_infor_compan_name);
        space = findViewById(R.id.user_infor_space);
        kaihu = findViewById(R.id.user_infor_kaihu);
        bank = findViewById(R.id.user_infor_bank);
        bankNum = findViewById(R.id.user_infor_bank_num);
        right = findViewById(R.id.user_infor_right);
        rights = findViewById(R.id.user_infor_rights);
        rightCasle = findViewById(R.id.user_infor_right_cansle);
        nineGridImageView = findViewById(R.id.mNineGridImageView);
        call = findViewById(R.id.user_infor_call);
        message = findViewById(R.id.user_infor_message);
        compain = findViewById(R.id.user_infor_compan);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_infor_back:
                finish();
                break;
            // The ticket is read again on each tap; if that fails, the tap does nothing.
            case R.id.user_infor_rights:
                String url;
                String ticket;
                try {
                    ticket = MyUtils.getTicket(this);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                // tag false (not yet followed) picks the save_focus URL; tag true picks the do=del
                // URL. quxiao receives tag as it is at tap time.
                if (!tag) {
                    url = "https://m.app.example/default/user/info" +
                            ".html?do=save_focus&ticket=" +
                            ticket;
                    quxiao(v, tag, uid, url);
                } else {
                    url = "https://m.app.example/default/user/info.html?do=del&ticket=" + ticket;
                    quxiao(v, tag, uid, url);
                }
                break;
            case R.id.user_infor_call:
                // The number is taken from the text that json wrote, so an empty value from the
                // server ends in the empty-number toast.
                callPhone(phone.getText().toString().trim());
                break;
            case R.id.user_infor_message:
                if (TextUtils.isEmpty(phone.getText().toString().trim())) {
                    Toast.makeText(getApplicationContext(), "异常的号码,请稍候...", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                Uri smsToUri = Uri.parse("smsto:" + phone.getText().toString().trim());
                Intent intent2 = new Intent(Intent.ACTION_SENDTO, smsToUri);
                startActivity(intent2);
                break;
        }

    }

    /**
     * On Android 6.0 (API 23) and later the CALL_PHONE permission is granted at runtime; without
     * it this requests it with code 1000 and returns, and onRequestPermissionsResult places the
     * call instead.
     */
    private void callPhone(String trim) {
        if (TextUtils.isEmpty(trim)) {
            Toast.makeText(getApplicationContext(), "异常的号码,请稍候...", Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkCallPhonePermission = ContextCompat.checkSelfPermission(this,Manifest.permission.CALL_PHONE);
            if(checkCallPhonePermission != PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CALL_PHONE},1000);
                return;
            }
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        Uri parse = Uri.parse("tel:" + trim);
        intent.setData(parse);
        startActivity(intent);
    }

    // Follows or unfollows the shown user depending on the given url.
    private void quxiao(View v, boolean tag, String id, final String url) {
        Random r = new Random();
        int random = r.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("random", random + "");
        map.put("tuid", uid);
        MyUtils.jSON(this, true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(getApplicationContext(), "网络异常,请稍候...", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String ecode = jsonObject.optString("ecode");
                    String etext = jsonObject.optString("etext");
                    if ("0".equals(ecode)) {
                        // tag here is the value passed in, not the field. Example: tag true
                        // (followed) went to the do=del URL; cansle(true) then shows right, hides
                        // rightCasle and sets the field to false.
                        cansle(tag);
                        Toast.makeText(getApplicationContext(), "操作成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), etext, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * Switches the two buttons to match the state after a successful request and stores the
     * inverse of the old state in the field.
     */
    private void cansle(boolean tag) {
        right.setVisibility(tag ? View.VISIBLE : View.GONE);
        rightCasle.setVisibility(!tag ? View.VISIBLE : View.GONE);
        this.tag = !tag;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1000:
                // The results array is empty when the permission request is interrupted, so
                // nothing is done then.
                if (grantResults.length == 0) {
                    break;
                }
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent1 = new Intent();
                    intent1.setAction(Intent.ACTION_CALL);
                    // The number is read again from the phone view because the request carries no
                    // data back to this method.
                    Uri parse = Uri.parse("tel:" + phone.getText().toString().trim());
                    intent1.setData(parse);
                    startActivity(intent1);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(UserInforActivity.this);
                    builder.setMessage("您已经禁用了权限，请到自己手动设置");
                    builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // On denial the dialog offers to open the system list of installed
                            // applications so the user can grant the permission there.
                            Intent intent1 = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                            startActivity(intent1);
                        }
                    });
                    builder.setNegativeButton("取消",null);
                    builder.setTitle(" ");
                    builder.setIcon(R.drawable.login_icon);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
