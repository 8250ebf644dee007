/*
 * Shows a three-section record for the ids passed in the Intent and lets the user reject any
 * section. initData() sends a signed GET, and json() fills the screen from its "data" object. The
 * handover contact ("fet"), the certificate images ("cert") and the logistics company, number and
 * images ("logi") each appear as a "not provided" panel or as filled rows with a reject button,
 * depending on their "stat". A confirmed reject posts that section's displayed contents back to
 * the server with a section key, then reloads. The oid and tid fields come from the Intent. The
 * uid and contact_phone fields and the two image lists are filled by json() and read by the click
 * handlers and by reject().
 */
package com.welnevex.mineactivity.xunche;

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

public class CheckCarInforActivity extends BaseActivity {
    /**
     * Root of the content layout. It is hidden until json() has parsed a response, so the unfilled
     * template is never shown.
     */
    private LinearLayout activity;
    private RelativeLayout cheshang;
    private ImageView back;
    private TextView contact_seller;
    private LinearLayout givecarname_line;
    private Button givecar_reject;
    private TextView givecar_name;
    private LinearLayout addr_noprovid;
    private TextView givecar_addr;
    private Button carphoto_reject;
    private LinearLayout hegezheng_noprovid;
    private Button hegezheng_reject;
    private NineGridImageView hegezheng_grid;
    private Button pingzheng_reject;
    private LinearLayout kuaidi_noprovid;
    private LinearLayout kuaiditype_line;
    private TextView kuaidi_type;
    private LinearLayout kuaidino_line;
    private TextView kuaidi_no;
    private LinearLayout kuaidi_pzline;
    private NineGridImageView kuaididan;

    private NineGridImageView nineGridImageView;
    /**
     * Holds the "oid" extra, or the "lid" extra when one is present, and is always sent to the
     * server under the parameter name "lid".
     */
    private String oid;
    private String tid;
    /**
     * Dealer id from the last successful load. It stays null until json() sets it, and the
     * dealer-info click handler passes it on.
     */
    private String uid;
    private List<Map<String, String>> lists_hgz;
    private List<Map<String, String>> lists_kd;
    /**
     * Certificate images from the last load, as maps with "src", "name" and "md5". json() rebuilds
     * it, and reject(2) serializes it as "imgpack".
     */
    private List<Map<String, String>> imgslist_hgz = new ArrayList<Map<String, String>>();
    /**
     * Logistics images, built and used the same way as imgslist_hgz but sent by reject(3).
     */
    private List<Map<String, String>> imgslist_kd = new ArrayList<Map<String, String>>();

    private NineGridImageView car_photo;
    private NineGridImageView hegezheng;
    private TextView cheshang_string;
    private RelativeLayout kuaidi_imgline;

    private RelativeLayout hegezheng_imgline;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_check_data);
        findViewById();
        // Keeps the screen blank until json() makes it visible at the end of a successful parse.
        activity.setVisibility(View.GONE);
        Intent intent = getIntent();
        oid = intent.getStringExtra("oid");
        tid = intent.getStringExtra("tid");
        // When both extras exist, "lid" overrides "oid". Either way the value lands in oid.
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
        // Runs on every return to the foreground, such as back from the gallery or the dealer
        // screen, so the data is refetched each time. It skips loading when the id is empty or is
        // the literal text "null".
        if (!TextUtils.isEmpty(oid) && !"null".equals(oid)) {
            initData();
        }
    }

    /**
     * Private no-argument overload that binds every view field. The inherited findViewById(int)
     * calls inside it are the framework lookups, so the view fields must be bound before any
     * listener or json() touches them.
     */
    private void findViewById() {
        activity = (LinearLayout) findViewById(R.id.check_data_acticity);
        back = (ImageView) findViewById(R.id.check_data_acticity_back);
        contact_seller = (TextView) findViewById(R.id.check_data_acticity_contact_seller);
        givecar_reject = (Button) findViewById(R.id.check_data_givecar_infor_reject);
        givecar_name = (TextView) findViewById(R.id.check_data_givecar_name);
        givecar_addr = (TextView) findViewById(R.id.check_data_givecar_addr);
        carphoto_reject = (Button) findViewById(R.id.check_data_carphoto_reject);
        hegezheng_reject = (Button) findViewById(R.id.check_data_hegezheng_reject);
        pingzheng_reject = (Button) findViewById(R.id.check_data_pingzheng_reject);
        kuaidi_type = (TextView) findViewById(R.id.check_data_kuaidi_type);
        kuaidi_no = (TextView) findViewById(R.id.check_data_kuaidi_no);
        kuaididan = (NineGridImageView) findViewById(R.id.check_data_kuaididan);
        hegezheng = (NineGridImageView) findViewById(R.id.check_data_hegezheng);
        car_photo = (NineGridImageView) findViewById(R.id.check_data_car_photo);
        addr_noprovid = (LinearLayout) findViewById(R.id.check_data_givecar_addr_noprovid);
        hegezheng_noprovid = (LinearLayout) findViewById(R.id.check_buyerinfor_hegezheng_noprovid);
        kuaidi_noprovid = (LinearLayout) findViewById(R.id.check_data_kuaidi_noprovid);
        givecarname_line = (LinearLayout) findViewById(R.id.check_data_givecar_name_line);
        kuaiditype_line = (LinearLayout) findViewById(R.id.check_data_kuaidi_type_line);
        kuaidino_line = (LinearLayout) findViewById(R.id.check_data_kuaidi_no_line);
        kuaidi_pzline = (LinearLayout) findViewById(R.id.check_data_kuaidi_pzline);
        kuaidi_imgline = (RelativeLayout) findViewById(R.id.check_data_kuaidi_imgline);
        hegezheng_imgline = (RelativeLayout) findViewById(R.id.check_data_hegezheng_imgline);
        cheshang = (RelativeLayout) findViewById(R.id.check_data_acticity_cheshang);
        cheshang_string = (TextView) findViewById(R.id.check_data_acticity_cheshang_name);
    }

    @Override
    protected void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        contact_seller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPhone();
            }
        });
        // Each reject button first asks for confirmation. Only the positive button calls reject,
        // and the negative button's null listener just closes the dialog. The section numbers are
        // 1 for the handover contact, 2 for the certificate and 3 for logistics.
        givecar_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(CheckCarInforActivity.this).setTitle("驳回提示")
                        .setMessage("您即将驳回对方上传的数据，是否继续？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                reject(1);
                            }
                        })
                .setNegativeButton("取消", null).create().show();

            }
        });

        hegezheng_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(CheckCarInforActivity.this).setTitle("驳回提示")
                        .setMessage("您即将驳回对方上传的数据，是否继续？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                reject(2);
                            }
                        })
                        .setNegativeButton("取消", null).create().show();
            }
        });
        pingzheng_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(CheckCarInforActivity.this).setTitle("驳回提示")
                        .setMessage("您即将驳回对方上传的数据，是否继续？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                reject(3);
                            }
                        })
                        .setNegativeButton("取消", null).create().show();
            }
        });

        // Opens the dealer screen for the uid from the last load, with "tid" and "lid" fixed to
        // "0". Before any load has succeeded, uid is null.
        cheshang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CheckCarInforActivity.this, CarDealersInfoActivity.class);
                intent.putExtra("uid",uid);
                intent.putExtra("tid","0");
                intent.putExtra("lid","0");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void processLogic() {
    }

    /**
     * Builds a form map for one section and posts it. num picks the "key" ("fet", "cert" or
     * "logi") and the fields to send, and any other num sends only "random". The values sent are
     * what is currently displayed or was last parsed, not fresh input. For example, num 2 with two
     * certificate images sends tid, lid, key "cert" and an imgpack holding a JSON array of two
     * {src,name,md5} objects.
     */
    private void reject(final int num) {
        String ticket = null;
        try {
            // If no ticket can be obtained, the method returns without any request or message.
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        // Random int sent as "random" so that repeated requests differ.
        int randomNum = random.nextInt();
        Map<String, String> map = new HashMap<String, String>();
        map.put("random",""+randomNum);
        if(num == 1){
            map.put("tid",tid);
            map.put("lid",oid);
            map.put("key","fet");
            map.put("user",givecar_name.getText().toString());
            map.put("address",givecar_addr.getText().toString());
        }
        if(num == 2){
            map.put("tid",tid);
            map.put("lid",oid);
            map.put("key","cert");
            // new JSONArray(Collection) wraps each map as a JSONObject, and the string
            // concatenation calls toString(), which gives compact JSON text.
            map.put("imgpack",""+new JSONArray(imgslist_hgz));
        }
        if(num == 3){
            map.put("tid",tid);
            map.put("lid",oid);
            map.put("key","logi");
            map.put("lcom",kuaidi_type.getText().toString());
            map.put("lkey",kuaidi_no.getText().toString());
            map.put("imgpack",""+new JSONArray(imgslist_kd));
        }
        // Only the ticket goes in the query string. Every other field travels in the map given to
        // MyUtils.jSON.
        String url = "https://m.2.host.example/default/mine/bssdatum.json?do=save_reject&ticket=" + ticket;
        MyUtils.jSON(CheckCarInforActivity.this, true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
            }

            @Override
            public void onResponse(String s, int i) {

                try {
                    // lastJson receives the response and a message for a rejected item. The reload
                    // that follows makes the section's visibility match its new "stat". If
                    // lastJson throws JSONException, the reload is skipped.
                    MyUtils.lastJson(CheckCarInforActivity.this,s,"材料被驳回");
                    initData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Fetches the record with a GET whose query carries tid, lid, ticket, random and a sign. A
     * missing ticket aborts the load quietly, and the root then stays hidden.
     */
    private void initData() {
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        int randomNum = random.nextInt();
        // This map exists only to compute the sign. Its four entries must match the query
        // parameters built below. If one side changes and the other does not, the sign no longer
        // covers the values actually sent.
        Map<String, String> map = new HashMap<String, String>();
        map.put("tid", tid);
        map.put("lid", oid);
        map.put("ticket", ticket);
        map.put("random", "" + randomNum);
        // Example: tid "5", lid "9", ticket "t" and random 42 give the query
        // tid=5&lid=9&ticket=t&random=42&sign=<getMd5 of those four pairs>.
        String url = "https://m.2.host.example/default/mine/bssdatum.json?tid=" + tid + "&lid=" + oid + "&ticket=" + ticket + "&random=" + randomNum + "&sign=" + MyUtils.getMd5(map);
        HttpUtils.getInstance().OLDOkhttpget(CheckCarInforActivity.this, true, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                // On the first load the root stays hidden, so this toast is the only feedback.
                Toast.makeText(CheckCarInforActivity.this, "加载失败！", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String s, int i) {
                // Hands the body straight to json(), which does all parsing and view updates.
                json(s);
            }
        });
    }

    /**
     * Reads the "data" object, and if it is missing, no view changes. For each section, a stat of
     * "0" or "2" shows the not-provided panel and hides the reject button. A stat of "1" shows the
     * contents with the reject button. Any other stat leaves that section's views as they were.
     */
    private void json(String response) {
        try {
            JSONObject object = new JSONObject(response);
            JSONObject jsonObject = object.optJSONObject("data");
            if (jsonObject != null) {
                jsonObject.optString("tid");
                // Stored for callPhone and for the permission callback, both of which dial this
                // number.
                contact_phone = jsonObject.optString("mobile");
                String uname = jsonObject.optString("uname");
                cheshang_string.setText(uname);
                // Saved for the dealer-info click handler.
                uid = jsonObject.optString("uid");
                JSONObject fet = jsonObject.optJSONObject("fet");
                // Example: stat "1" shows the name and address rows with the reject button, while
                // "2" shows only the not-provided panel.
                final String fetstat = fet.optString("stat");
                if (fetstat.equals("0") || fetstat.equals("2")) {
                    givecar_reject.setVisibility(View.GONE);
                    givecarname_line.setVisibility(View.GONE);
                    addr_noprovid.setVisibility(View.VISIBLE);
                } else if (fetstat.equals("1")) {
                    givecar_reject.setVisibility(View.VISIBLE);
                    addr_noprovid.setVisibility(View.GONE);
                    givecarname_line.setVisibility(View.VISIBLE);
                    String user = fet.optString("user");
                    givecar_name.setText(user);
                    String address = fet.optString("address");
                    givecar_addr.setText(address);
                }



                JSONObject cert = jsonObject.optJSONObject("cert");
                String certstat = cert.optString("stat");
                if (certstat.equals("0")||certstat.equals("2")){
                    hegezheng_noprovid.setVisibility(View.VISIBLE);
                    hegezheng_reject.setVisibility(View.GONE);
                    hegezheng_imgline.setVisibility(View.GONE);
                } else if (certstat.equals("1")){
                    hegezheng_noprovid.setVisibility(View.GONE);
                    hegezheng_reject.setVisibility(View.VISIBLE);
                    hegezheng_imgline.setVisibility(View.VISIBLE);
                    JSONArray certimg = cert.optJSONArray("imgpack");
                    // Cleared before refilling. Without this, each onResume reload would append
                    // duplicates, and reject(2) would send stale images.
                    imgslist_hgz.clear();


                    // The null check in the loop condition handles a missing "imgpack" by leaving
                    // the list empty.
                    for (int i = 0; certimg != null && i < certimg.length(); i++) {
                        JSONObject cert_object = certimg.optJSONObject(i);
                        Map<String, String> map = new HashMap<String,String>();
                        map.put("src",cert_object.optString("src"));
                        map.put("name",cert_object.optString("name"));
                        map.put("md5",cert_object.optString("md5"));
                        imgslist_hgz.add(map);

                    }
                    if (certimg != null && certimg.length() != 0) {
                        final List<String> list = new ArrayList<String>();
                        for (int i = 0; i < certimg.length(); i++) {
                            JSONObject cert_object = certimg.optJSONObject(i);
                            list.add("http://m.2.host.example" + cert_object.optString("src"));
                        }
                        // Glide loads each URL into its cell. Tapping a cell opens GalleryActivity
                        // with the whole URL list and the tapped position as "n".
                        hegezheng.setAdapter(new NineGridImageViewAdapter<String>() {
                            @Override
                            protected void onDisplayImage(Context context, ImageView imageView, String s) {
                                Glide.with(context).load(s).into(imageView);
                            }

                            @Override
                            protected void onItemImageClick(Context context, int index, List<String> list) {
                                Intent intent = new Intent(CheckCarInforActivity.this, GalleryActivity.class);
                                intent.putExtra("list", (ArrayList<String>)list);
                                intent.putExtra("n", index);
                                startActivity(intent);
                            }
                        });
                        hegezheng.setVisibility(View.VISIBLE);
                        hegezheng.setImagesData(list);
                        list.size();
                    } else {
                        // With no images, only the grid is hidden. hegezheng_imgline stays visible
                        // because stat is "1".
                        hegezheng.setVisibility(View.GONE);
                    }




                }

                // The logistics section follows the same pattern as the certificate section, but
                // four rows are toggled together and the company and tracking number are shown as
                // text.
                JSONObject logi = jsonObject.optJSONObject("logi");
                String logistat = logi.optString("stat");
                if (logistat.equals("0")||logistat.equals("2")){
                    kuaidi_noprovid.setVisibility(View.VISIBLE);
                    pingzheng_reject.setVisibility(View.GONE);
                    kuaiditype_line.setVisibility(View.GONE);
                    kuaidino_line.setVisibility(View.GONE);
                    kuaidi_pzline.setVisibility(View.GONE);
                    kuaidi_imgline.setVisibility(View.GONE);
                }else if (logistat.equals("1")){
                    kuaidi_noprovid.setVisibility(View.GONE);
                    pingzheng_reject.setVisibility(View.VISIBLE);
                    kuaiditype_line.setVisibility(View.VISIBLE);
                    kuaidino_line.setVisibility(View.VISIBLE);
                    kuaidi_pzline.setVisibility(View.VISIBLE);
                    kuaidi_imgline.setVisibility(View.VISIBLE);


                    String lcom = logi.optString("lcom");
                    // These two TextViews are what reject(3) reads back as "lcom" and "lkey".
                    kuaidi_type.setText(lcom);
                    String lkey = logi.optString("lkey");
                    kuaidi_no.setText(lkey);
                    // Cleared for the same reason as imgslist_hgz, so that reject(3) sends only
                    // the current images.
                    imgslist_kd.clear();
                    JSONArray logiimg = logi.optJSONArray("imgpack");
                    for (int i = 0; logiimg != null && i < logiimg.length(); i++) {
                        JSONObject logi_object = logiimg.optJSONObject(i);
                        Map<String, String> map = new HashMap<String,String>();
                        map.put("src",logi_object.optString("src"));
                        map.put("name",logi_object.optString("name"));
                        map.put("md5",logi_object.optString("md5"));
                        imgslist_kd.add(map);

                    }
                    // The URLs are built with the same host prefix as the certificate images, and
                    // the grid is hidden when the array is missing or empty.
                    if (logiimg != null && logiimg.length() != 0) {
                        final List<String> list = new ArrayList<String>();
                        for (int i = 0; i < logiimg.length(); i++) {
                            JSONObject logi_object = logiimg.optJSONObject(i);
                            list.add("http://m.2.host.example" + logi_object.optString("src"));
                        }
                        // Same gallery behaviour as the certificate grid, applied to the logistics
                        // images.
                        kuaididan.setAdapter(new NineGridImageViewAdapter<String>() {
                            @Override
                            protected void onDisplayImage(Context context, ImageView imageView, String s) {
                                Glide.with(context).load(s).into(imageView);
                            }

                            @Override
                            protected void onItemImageClick(Context context, int index, List<String> list) {
                                Intent intent = new Intent(CheckCarInforActivity.this, GalleryActivity.class);
                                intent.putExtra("list", (ArrayList<String>)list);
                                intent.putExtra("n", index);
                                startActivity(intent);
                            }
                        });
                        kuaididan.setVisibility(View.VISIBLE);
                        kuaididan.setImagesData(list);
                        list.size();
                    } else {
                        kuaididan.setVisibility(View.GONE);
                    }
                }
                // Reached only when "data" exists and all three sections were handled, so the
                // screen appears only after a full parse.
                activity.setVisibility(View.VISIBLE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Also reached when the body is not valid JSON. On a first load the root then stays
            // hidden.
            Toast.makeText(this, "加载失败！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Set by json(). Until a load succeeds it is null.
     */
    private String contact_phone;

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call. Because
     * of that, this path makes no permission check.
     */
    private void callPhone() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("tel:"+contact_phone));
        startActivity(intent);

    }
    //请求后的回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For request code 1000, a grant launches the same dial intent as callPhone. A denial or
        // an empty result, as when the request is cancelled, shows a toast instead. Any other code
        // goes to the superclass.
        switch (requestCode){
            case 1000:
                if (grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED){
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("tel:"+contact_phone));
                    startActivity(intent);
                }else{
                    Toast.makeText(this, "授权失败！", Toast.LENGTH_LONG).show();
                }
                break;
                default:
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    break;
        }

    }
}
