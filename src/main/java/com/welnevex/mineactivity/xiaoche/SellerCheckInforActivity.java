/*
 * Shows the material a buyer has uploaded for one order and lets the viewer reject it section by
 * section. There are three sections: customer identity with two ID photos, pickup person details,
 * and final-payment voucher images. loadViewLayout binds the views, hides the root layout and
 * reads the order id and type from the intent. onResume calls initData, which fetches the order
 * with a signed GET and hands the body to json; json fills or hides each section by its stat value
 * and only then reveals the root. A reject button asks for confirmation, reject posts that
 * section's displayed values, and the response triggers initData again so the screen shows the new
 * state.
 */
package com.welnevex.mineactivity.xiaoche;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jaeger.ninegridimageview.NineGridImageView;
import com.jaeger.ninegridimageview.NineGridImageViewAdapter;
import com.welnevex.GalleryActivity;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.mineactivity.attentionactivity.CarDealersInfoActivity;
import com.welnevex.utils.MyUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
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

public class SellerCheckInforActivity extends BaseActivity {

    /**
     * Root layout, set GONE in loadViewLayout and made VISIBLE only at the end of json, so the
     * screen stays hidden until a response with a data object has been parsed through all three
     * sections.
     */
    private LinearLayout activity;

    private ImageView back;
    private TextView contact_seller;
    /**
     * Taken from the top-level mobile field of the response and used to build the tel: URI for the
     * dialer; it is null until the first response has been parsed.
     */
    private String contact_phone;

    /**
     * Orderer's uid from the response, passed on when the orderer row is tapped.
     */
    private String uid;

    private TextView xiadan_name;
    private ImageView xiadan_img;
    private TextView kehu_name, kehu_phone,tiche_name,tiche_phone,shenfen_id,tiche_time;
    private ImageView zhengmian_img, beimian_img;
    private NineGridImageView weikuanGridImageView;
    private RelativeLayout xiadanren_line,weikuan_line;


    private LinearLayout buyer_noprovid,tichein_noprovid,weikuan_noprovid, kehu_line, kehu_shenfen, kehu_img;

    private LinearLayout tichename_line,tichephone_line,shenfen_line,tichetime_line,weikuan_pzline;

    private Button kehu_infor_reject,ticheren_reject,pingzheng_reject;


    /**
     * Order id, sent as the lid parameter both when loading and when rejecting.
     */
    private String oid;

    /**
     * The default "2" is replaced in loadViewLayout by the "tid" extra, which is null when the
     * caller did not supply it.
     */
    private String tid = "2";


    /**
     * Customer identity images as maps with src, name and md5 keys, in response order: index 0 is
     * shown as the front photo and index 1 as the back photo. json rebuilds it on every load, the
     * photo click handlers read it, and reject(1) sends it back as imgpack.
     */
    private List<Map<String, String>> imgslist_id = new ArrayList();

    /**
     * Payment voucher images in the same map shape, rebuilt by json and sent back as imgpack by
     * reject(3).
     */
    private List<Map<String, String>> imgslist_pz = new ArrayList();

    private List<Map<String, String>> lists_id;

    private List<Map<String, String>> lists_pz;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        // The content view must be set before findViewById runs, otherwise every lookup returns
        // null.
        setContentView(R.layout.activity_check_buyerinfor);

        findViewById();
        // Kept hidden so empty sections are not shown before json has filled them.
        activity.setVisibility(View.GONE);
        Intent intent = getIntent();
        oid = intent.getStringExtra("oid");
        tid = intent.getStringExtra("tid");

        // When both extras are present, the "lid" value overrides "oid".
        if (intent.hasExtra("lid")) {
            oid = intent.getStringExtra("lid");
        }
    }

    @Override
    protected void setMainUI() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so data changed elsewhere is reloaded. The guard
        // skips the request when oid is empty or is the literal text "null".
        if (!TextUtils.isEmpty(oid) && !"null".equals(oid)) {
            initData();
        }
    }

    /**
     * Binds every view field by id from the layout set in loadViewLayout; must run after
     * setContentView.
     */
    private void findViewById() {
        activity = findViewById(R.id.check_buyerinfor_acticity);

        back = findViewById(R.id.check_buyerinfor_acticity_back);
        contact_seller = findViewById(R.id.check_buyerinfor_acticity_contact_seller);

        xiadan_name = findViewById(R.id.check_buyerinfor_xiadan_name);
        xiadan_img = findViewById(R.id.check_buyerinfor_xiadan_img);

        kehu_infor_reject= findViewById(R.id.check_buyerinfor_kehu_infor_reject);

        kehu_name = findViewById(R.id.check_buyerinfor_kehu_name);
        kehu_phone = findViewById(R.id.check_buyerinfor_kehu_phone);

        zhengmian_img = findViewById(R.id.check_buyerinfor_zhengmian_img);
        beimian_img = findViewById(R.id.check_buyerinfor_beimian_img);

        ticheren_reject= findViewById(R.id.check_buyerinfor_ticheren_reject);

        tiche_name = findViewById(R.id.check_buyerinfor_tiche_name);
        tiche_phone = findViewById(R.id.check_buyerinfor_tiche_phone);
        shenfen_id = findViewById(R.id.check_buyerinfor_shenfen_id);
        tiche_time = findViewById(R.id.check_buyerinfor_tiche_time);

        pingzheng_reject= findViewById(R.id.check_buyerinfor_pingzheng_reject);

        buyer_noprovid = findViewById(R.id.check_buyerinfor_no_provid);
        tichein_noprovid = findViewById(R.id.check_ticheinfor_no_provid);
        weikuan_noprovid = findViewById(R.id.check_weikuaninfor_no_provid);

        kehu_line = findViewById(R.id.check_buyerinfor_kehu_line);
        kehu_shenfen = findViewById(R.id.check_buyerinfor_kehu_shenfen);
        kehu_img = findViewById(R.id.check_buyerinfor_kehu_img);

        tichename_line = findViewById(R.id.check_buyerinfor_tiche_name_line);
        tichephone_line = findViewById(R.id.check_buyerinfor_tiche_phone_line);
        shenfen_line = findViewById(R.id.check_buyerinfor_shenfen_line);
        tichetime_line = findViewById(R.id.check_buyerinfor_tiche_time_line);

        weikuan_pzline = findViewById(R.id.check_buyerinfor_weikuan_pzline);

        xiadanren_line = findViewById(R.id.check_buyerinfor_acticity_xiadanren);

        weikuan_line = findViewById(R.id.check_buyerinfor_weikuan_imgline);
        weikuanGridImageView = findViewById(R.id.check_buyerinfor_weikuan);

    }

    @Override
    protected void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SellerCheckInforActivity.this.finish();
            }
        });

        contact_seller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPhone();
            }
        });

        // Each of the three reject buttons opens the same confirmation dialog. Only the positive
        // button calls reject, with 1 for the customer section, 2 for the pickup section and 3 for
        // the voucher section. The negative button has a null listener, so it only dismisses the
        // dialog.
        kehu_infor_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(SellerCheckInforActivity.this)
                        .setTitle("驳回提示")//设置对话框标题
                        .setMessage("您即将驳回对方上传的数据，是否继续？")//设置显示的内容
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {//添加确定按钮
                            @Override
                            public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件

                                reject(1);

                            }
                        })
                        .setNegativeButton("取消", null)
                        .create().show();
            }
        });

        ticheren_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(SellerCheckInforActivity.this)
                        .setTitle("驳回提示")//设置对话框标题
                        .setMessage("您即将驳回对方上传的数据，是否继续？")//设置显示的内容
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {//添加确定按钮
                            @Override
                            public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件

                                reject(2);

                            }
                        })
                        .setNegativeButton("取消", null)
                        .create().show();
            }
        });

        pingzheng_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(SellerCheckInforActivity.this)
                        .setTitle("驳回提示")//设置对话框标题
                        .setMessage("您即将驳回对方上传的数据，是否继续？")//设置显示的内容
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {//添加确定按钮
                            @Override
                            public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件

                                reject(3);

                            }
                        })
                        .setNegativeButton("取消", null)
                        .create().show();
            }
        });

        // Opens the dealer info screen for the uid from the last response, with tid and lid fixed
        // to "0"; before any response uid is null.
        xiadanren_line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SellerCheckInforActivity.this, CarDealersInfoActivity.class);
                intent.putExtra("uid", uid);
                intent.putExtra("tid", "0");
                intent.putExtra("lid", "0");
                startActivity(intent);
            }
        });

        zhengmian_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the gallery over all identity images, starting at index 0. Each src is a
                // path, so the host prefix is added to make a full URL.
                Intent intent = new Intent(SellerCheckInforActivity.this, GalleryActivity.class);
                ArrayList<String> list = new ArrayList<>();
                for (Map<String, String> map : imgslist_id) {
                    list.add("http://m.2.carapp.example" + map.get("src"));
                }
                intent.putExtra("list", list);
                intent.putExtra("n", 0);
                startActivity(intent);

            }
        });

        beimian_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same image list as the front photo, but the gallery starts at index 1, the back
                // photo.
                Intent intent = new Intent(SellerCheckInforActivity.this, GalleryActivity.class);
                ArrayList<String> list = new ArrayList<>();
                for (Map<String, String> map : imgslist_id) {
                    list.add("http://m.2.carapp.example" + map.get("src"));
                }
                intent.putExtra("list", list);
                intent.putExtra("n", 1);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void processLogic() {
    }



    /**
     * Sends a rejection for one section. The values sent are the current text of the views and the
     * stored image lists, not a fresh copy from the server. If no ticket can be obtained, the
     * method returns without any request or message.
     */
    private void reject(int num) {

        String ticket;
        try {
            ticket = MyUtils.getTicket(SellerCheckInforActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // nextInt covers the whole int range, so the value may be negative, for example "-48213"
        // after the string concatenation.
        Random r = new Random();
        int random = r.nextInt();

        Map<String, String> map = new HashMap<>();
        map.put("random", random + "");

        // Exactly one of the three branches runs for num 1, 2 or 3; any other number sends only
        // the random value. The key values acc, extr and fin match the section names that json
        // reads from the response.
        if (num == 1) {
            map.put("tid", tid);
            map.put("lid", oid);
            map.put("key", "acc");

            map.put("uname", kehu_name.getText().toString());
            map.put("mobile", kehu_phone.getText().toString());

            // The JSONArray built from the list of maps turns each map into an object with src,
            // name and md5, the same shape json reads from imgpack.
            map.put("imgpack", new JSONArray(imgslist_id) + "");
        }

        if (num == 2) {
            map.put("tid", tid);
            map.put("lid", oid);
            map.put("key", "extr");

            map.put("uname", tiche_name.getText().toString());
            map.put("mobile", tiche_phone.getText().toString());
            map.put("idcard", shenfen_id.getText().toString());
            map.put("etime", tiche_time.getText().toString());
        }

        if (num == 3) {
            map.put("tid", tid);
            map.put("lid", oid);
            map.put("key", "fin");

            map.put("imgpack", new JSONArray(imgslist_pz) + "");
        }

        // Unlike initData, the ticket travels in the URL query here, and the other values go in
        // the posted map.
        String url = "https://m.2.carapp.example/default/mine/bssdatum.json?do=save_reject&ticket=" + ticket;

        MyUtils.jSON(this, true, map, url, new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {

                try {
                    // lastJson handles the response with the rejection message. initData then
                    // reloads so the rejected section shows its new stat. If lastJson throws
                    // JSONException, that reload is skipped.
                    MyUtils.lastJson(SellerCheckInforActivity.this, response,"材料被驳回");

                    initData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Loads the order details. tid, lid, ticket and random are put in the map, which getMd5 turns
     * into the sign value. The same four values are repeated in the query string, so a parameter
     * added to one must be added to the other.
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
        map.put("tid", tid);
        map.put("lid", oid);
        map.put("ticket", ticket);
        map.put("random", random + "");

        String url = "https://m.2.carapp.example/default/mine/bssdatum.json?tid=" + tid + "&lid="
                + oid + "&ticket=" + ticket + "&random=" + random + "&sign="
                + MyUtils.getMd5(map);

        // On failure only a toast is shown and the root stays hidden. On success the body goes to
        // json.
        HttpUtils.getInstance().OLDOkhttpget(SellerCheckInforActivity.this, true, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(SellerCheckInforActivity.this, "加载失败，请稍后重试", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response, int id) {
                json(response);
            }
        });

    }


    /**
     * Each section follows the same rule on its stat. "0" or "2" shows the placeholder and hides
     * the section's rows and reject button. "1" fills and shows them. Any other value matches
     * neither branch and leaves visibility as it was: stat "3" passes the outer test but fails the
     * inner one, so nothing changes.
     */
    private void json(String str){

        try {
            JSONObject object = new JSONObject(str);

            JSONObject jsonObject = object.optJSONObject("data");

            if (jsonObject!=null){
                // The returned value is discarded, so this line has no effect.
                jsonObject.optString("tid");

                xiadan_name.setText(jsonObject.optString("uname"));
                contact_phone=jsonObject.optString("mobile");

                uid=jsonObject.optString("uid");

                // Customer section: name, phone and the identity image pack.
                JSONObject acc=jsonObject.optJSONObject("acc");

                String stat=acc.optString("stat");

                if (!stat.equals("0")&&!stat.equals("2")){
                    if (stat.equals("1")) {
                        buyer_noprovid.setVisibility(View.GONE);
                        kehu_line.setVisibility(View.VISIBLE);
                        kehu_shenfen.setVisibility(View.VISIBLE);
                        kehu_img.setVisibility(View.VISIBLE);
                        kehu_infor_reject.setVisibility(View.VISIBLE);

                        String user=acc.optString("uname");
                        kehu_name.setText(user);
                        String mobile= acc.optString("mobile");
                        kehu_phone.setText(mobile);

                        JSONArray accimg=acc.optJSONArray("imgpack");

                        // Clearing first keeps repeated loads, from onResume or after a rejection,
                        // from appending duplicate images.
                        imgslist_id.clear();
                        // Testing for null in the loop condition makes a missing imgpack give an
                        // empty list instead of an exception.
                        for (int i = 0; accimg != null && i < accimg.length(); i++) {
                            JSONObject acc_object = accimg.optJSONObject(i);
                            Map<String, String> map = new HashMap<>();
                            map.put("src", acc_object.optString("src"));
                            map.put("name", acc_object.optString("name"));
                            map.put("md5", acc_object.optString("md5"));
                            imgslist_id.add(map);
                        }

                        // The front photo loads only when there is at least one image, and the
                        // back photo only when there are two or more. With one image, the back
                        // view keeps whatever it showed before.
                        if (imgslist_id.size() != 0) {
                            String zmstr = "http://m.2.carapp.example" + imgslist_id.get(0).get("src");
                            // The Picasso callbacks are empty, so a failed load leaves the view
                            // unchanged with no message.
                            Picasso.with(this)
                                    .load(zmstr)
                                    .into(zhengmian_img, new Callback() {
                                        @Override
                                        public void onSuccess() {

                                        }

                                        @Override
                                        public void onError() {

                                        }
                                    });

                            if (imgslist_id.size() > 1) {
                            String bmstr = "http://m.2.carapp.example" + imgslist_id.get(1).get("src");
                            Picasso.with(this)
                                    .load(bmstr)
                                    .into(beimian_img, new Callback() {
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
                }else {
                    buyer_noprovid.setVisibility(View.VISIBLE);
                    kehu_line.setVisibility(View.GONE);
                    kehu_shenfen.setVisibility(View.GONE);
                    kehu_img.setVisibility(View.GONE);
                    kehu_infor_reject.setVisibility(View.GONE);
                }



                // Pickup person section: text fields only, no images.
                JSONObject extr=jsonObject.optJSONObject("extr");

                String extrstat=extr.optString("stat");

                if (!extrstat.equals("0")&&!extrstat.equals("2")){
                    if (extrstat.equals("1")) {
                        tichein_noprovid.setVisibility(View.GONE);
                        tichename_line.setVisibility(View.VISIBLE);
                        tichephone_line.setVisibility(View.VISIBLE);
                        shenfen_line.setVisibility(View.VISIBLE);
                        tichetime_line.setVisibility(View.VISIBLE);
                        ticheren_reject.setVisibility(View.VISIBLE);

                        tiche_phone.setText(extr.optString("mobile"));
                        tiche_name.setText(extr.optString("uname"));
                        shenfen_id.setText(extr.optString("idcard"));
                        tiche_time.setText(extr.optString("etime"));
                    }
                }else {
                    tichein_noprovid.setVisibility(View.VISIBLE);
                    tichename_line.setVisibility(View.GONE);
                    tichephone_line.setVisibility(View.GONE);
                    shenfen_line.setVisibility(View.GONE);
                    tichetime_line.setVisibility(View.GONE);
                    ticheren_reject.setVisibility(View.GONE);
                }



                // Final-payment section: voucher images shown in a nine-cell grid.
                JSONObject fin=jsonObject.optJSONObject("fin");

                String finstat=fin.optString("stat");

                if (!finstat.equals("0") && !finstat.equals("2") ){
                    if (finstat.equals("1")) {
                        weikuan_noprovid.setVisibility(View.GONE);
                        weikuan_line.setVisibility(View.VISIBLE);

                        pingzheng_reject.setVisibility(View.VISIBLE);


                        JSONArray  finimg=fin.optJSONArray("imgpack");

                        // Rebuilt for the same reason as imgslist_id, so reject(3) sends only the
                        // images of the latest load.
                        imgslist_pz.clear();
                        for (int i = 0; finimg != null && i < finimg.length(); i++) {
                            JSONObject fin_object = finimg.optJSONObject(i);
                            Map<String, String> map = new HashMap<>();
                            map.put("src", fin_object.optString("src"));
                            map.put("name", fin_object.optString("name"));
                            map.put("md5", fin_object.optString("md5"));
                            imgslist_pz.add(map);
                        }


                        // The grid URLs are built straight from finimg, not from imgslist_pz; both
                        // keep response order, so a grid index matches the list index.
                        if (finimg != null && finimg.length() != 0) {

                            ArrayList<String> strings = new ArrayList<>();

                            for (int i = 0; i < finimg.length(); i++) {

                                JSONObject cert_object = finimg.optJSONObject(i);

                                strings.add("http://m.2.carapp.example" + cert_object.optString("src"));
                            }

                            // A new adapter is set on every parse. Glide loads each URL into its
                            // cell, and tapping a cell opens the gallery on the full URL list at
                            // the tapped index.
                            weikuanGridImageView.setAdapter(new NineGridImageViewAdapter<String>() {
                                @Override
                                protected void onDisplayImage(Context context, ImageView imageView, String s) {
                                    Glide.with(context).load(s).into(imageView);
                                }

                                @Override
                                protected void onItemImageClick(Context context, int index, List<String> list) {

                                    Intent intent = new Intent(SellerCheckInforActivity.this, GalleryActivity.class);
                                    intent.putExtra("list", (ArrayList) list);
                                    intent.putExtra("n", index);
                                    startActivity(intent);

                                }
                            });
                            weikuanGridImageView.setVisibility(View.VISIBLE);
                            // The adapter is set before the image data, so the grid has a way to
                            // display the URLs when they arrive.
                            weikuanGridImageView.setImagesData(strings);

                            // The result is discarded, so this line has no effect.
                            strings.size();

                        } else {
                            weikuanGridImageView.setVisibility(View.GONE);
                        }
                    }

                }else {
                    weikuan_noprovid.setVisibility(View.VISIBLE);
                    weikuan_line.setVisibility(View.GONE);
                    pingzheng_reject.setVisibility(View.GONE);
                }

                // Reached only after all three sections have been processed. A JSONException
                // earlier in parsing jumps to the catch and leaves the root hidden.
                activity.setVisibility(View.VISIBLE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }



    //呼叫
    private void callPhone() {
        //创建拨打电话的意图
        //开启系统拨号器

        Intent intent = new Intent();
        //设置开启系统拨号器的动作
        intent.setAction(Intent.ACTION_DIAL);
        // ACTION_DIAL only opens the dialer with the number filled in, and the user places the
        // call. The activity is a Context with its own task, so NEW_TASK adds nothing here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //给开启系统拨号器加数据
        intent.setData(Uri.parse("tel:" + contact_phone));
        startActivity(intent);

    }


    /**
     * For request code 1000, a grant opens the dialer exactly as callPhone does, and a denial
     * shows a toast. An empty grantResults array, which a cancelled request gives, counts as a
     * denial. Other request codes are passed to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1000:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //授权成功
                    Intent intent = new Intent();
                    //设置开启系统拨号器的动作
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    //给开启系统拨号器加数据
                    intent.setData(Uri.parse("tel:" + contact_phone));
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "授权失败！", Toast.LENGTH_LONG).show();
                }

                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }

    }


}
