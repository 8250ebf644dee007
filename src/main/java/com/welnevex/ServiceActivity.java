/*
 * Shows contact options for customer service. onCreate binds the close button and two contact
 * rows, then fetches the service config. The response's call and qq values are stored as view
 * tags, and a row whose value is empty or "null" is hidden. A tap on a row reads its tag: the qq
 * row opens a chat URI through ACTION_VIEW, and the phone row opens the dialer, first requesting
 * CALL_PHONE when it is not granted and no rationale is due.
 */
package com.welnevex;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welnevex.utils.MyUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceActivity extends Activity implements View.OnClickListener{

    private ImageView sure;
    /**
     * The two contact rows also hold data: their tags carry the qq and phone values from the
     * server, which onClick and onRequestPermissionsResult read back.
     */
    private LinearLayout qq;
    private LinearLayout phone;
    /**
     * Request code checked again in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);
        findViewById();
        // Listeners are set before the data arrives, so a tap before the response finds no tag and
        // shows the maintenance toast.
        setListenner();
        intData();
    }

    /**
     * Fetches the service config with a random value and a sign from MyUtils.getMd5 over that
     * one-entry map. On a network error the maintenance toast appears, and both rows stay visible
     * without tags.
     */
    private void intData() {
        try {
            Random random = new Random();
            int random1 = random.nextInt();
            Map<String, String> map = new HashMap<>();
            map.put("random", random1 + "");
            String url = "https://m.2.autotrade.example/default/picker/service.json" + "?random=" + random1 + "&sign=" + MyUtils.getMd5(map);
            OkHttpUtils.get().url(url).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    MyUtils.titleToast(ServiceActivity.this, "客服系统正在维护中。。。");
                }

                @Override
                public void onResponse(String s, int i) {
                    json(s);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing data object shows the maintenance toast and leaves the rows untouched. optString
     * yields an empty string for a missing key and "null" for a JSON null, so the checks below
     * hide the row in either case.
     */
    private void json(String s) {
        try {
            JSONObject ob = new JSONObject(s);
            JSONObject data = ob.optJSONObject("data");
            if (data == null) {
                MyUtils.titleToast(this, "客服系统正在维护中。。。");
            } else {
                String call = data.optString("call");
                if (TextUtils.isEmpty(call)||"null".equals(call)){
                    phone.setVisibility(View.GONE);
                }else {
                    phone.setTag(call);
                }
                String wechat = data.optString("qq");
                if (wechat == null ||wechat.length() == 0||"null".equals(wechat)){
                    qq.setVisibility(View.GONE);
                }else {
                    qq.setTag(wechat);
                }
                // Running setListenner again only reassigns the same listener to the same views.
                setListenner();

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setListenner() {
        sure.setOnClickListener(this);
        qq.setOnClickListener(this);
        phone.setOnClickListener(this);
    }

    private void findViewById() {
        sure = (ImageView) findViewById(R.id.service_sure);
        qq   = (LinearLayout) findViewById(R.id.service_qq);
        phone = (LinearLayout) findViewById(R.id.service_phone);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.service_sure:
                finish();
                break;
            case R.id.service_qq:
                // An absent tag, because the response has not arrived or failed, counts as empty
                // and shows the toast instead of opening anything.
                if (TextUtils.isEmpty((String)qq.getTag())){
                    MyUtils.titleToast(this,"正在维护，请您换一种客服，谢谢");
                    return;
                }
                String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq.getTag();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                finish();
                break;
            case R.id.service_phone:
                if (TextUtils.isEmpty((String)phone.getTag())){
                    MyUtils.titleToast(this,"正在维护，请您换一种客服，谢谢");
                    return;
                }
                callPhone((String)phone.getTag());
                break;
        }
    }

    /**
     * Every branch uses ACTION_DIAL, which opens the dialer with the number filled in rather than
     * placing the call. When permission is missing and a rationale is due, the dialer opens at
     * once. Otherwise permission is requested, and the dialing happens in
     * onRequestPermissionsResult, which reads the number again from the phone tag.
     */
    private void callPhone(String num) {
        //检查是否已有拨打电话权限
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CALL_PHONE)) {
                // 拨号界面无需权限，直接打开
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:"+num));
                startActivity(intent);
                finish();
            } else {
                //申请某个权限
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CALL_PHONE},
                        MY_PERMISSIONS_REQUEST_CALL_PHONE);
            }
        } else {
            // 直接打电话
            Intent intent = new Intent();
            //设置拨打电话的动作
            intent.setAction(Intent.ACTION_DIAL);
            //给intent添加flag
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //设置数据
            intent.setData(Uri.parse("tel:"+num));
            //开启activity
            startActivity(intent);
            finish();
        }
    }

    /**
     * Grant and denial both open the dialer with the tagged number and then finish; only the
     * granted path adds FLAG_ACTIVITY_NEW_TASK. An empty grantResults array, as when the request
     * is interrupted, takes the denial branch.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALL_PHONE:
                if (grantResults.length > 0 && grantResults[0] ==
                        PackageManager.PERMISSION_GRANTED) {
                    // 直接打电话
                    Intent intent = new Intent();
                    //设置拨打电话的动作
                    intent.setAction(Intent.ACTION_DIAL);
                    //给intent添加flag
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    //设置数据
                    intent.setData(Uri.parse("tel:"+phone.getTag()));
                    //开启activity
                    startActivity(intent);
                    finish();
                } else {
                    //授权失败处理：拨号界面无需权限，直接打开
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:"+phone.getTag()));
                    startActivity(intent);
                    finish();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
