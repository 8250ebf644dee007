/*
 * Success screen shown after publishing, offering sharing to a WeChat chat, the WeChat timeline or
 * QQ. When it starts, it posts to a share endpoint and stores the returned title, description,
 * link, image and sid in static fields. The share buttons read those fields, so a tap before the
 * response arrives uses the previous values or empty ones. The "from" extra chooses the share type
 * id, and the "cid" extra is the item id.
 */
package com.welnevex.wuliu.fabu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevex.MyApplication;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.utils.CustomToast;
import com.sina.weibo.sdk.api.ImageObject;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.Tencent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布成功
 */

public class FaBuChengGongActivity extends BaseActivity implements View.OnClickListener {

    TextView tv_wx, tv_qq, tv_pyq;
    /**
     * Static, so the values outlive this activity instance. They are written only by the sharInit
     * callbacks and read by the share methods.
     */
    private static String title = "", desc = "", link = "", img = "", sid = "";
    Context context;
    /**
     * Read from the launch intent; 1 selects share type 9, and any other value selects 6.
     */
    int from = 0;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_fa_bu_cheng_gong);
        context = this;
        from = getIntent().getIntExtra("from", 0);
    }

    @Override
    protected void setMainUI() {
        tv_wx = (TextView) findViewById(R.id.tv_wx);
        tv_qq = (TextView) findViewById(R.id.tv_qq);
        tv_pyq = (TextView) findViewById(R.id.tv_pyq);
    }

    @Override
    protected void setListener() {
        tv_wx.setOnClickListener(this);
        tv_qq.setOnClickListener(this);
        tv_pyq.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // For example, from = 1 sends tid 9 with the cid extra as lid, and from = 0 sends tid 6.
        int id = from == 1 ? 9 : 6;
        sharInit(context, id, getIntent().getStringExtra("cid"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_wx://微信
                log("========weixinShare=========1===>");
                // Type 1 sends to a WeChat chat.
                weixinShare(context, 1);
                break;
            case R.id.tv_pyq://朋友圈
                log("========weixinShare=========2===>");
                // Any type other than 1 posts to the WeChat timeline.
                weixinShare(context, 2);
                break;
            case R.id.tv_qq://QQ
                // false keeps the share in QQ chat rather than Qzone.
                qq(false, context);
                break;
            case R.id.iv_back:
            finish();
            break;
        }
    }

    private static void qq(boolean isQzone, Context context) {
        // A new Tencent instance is created on every QQ tap.
        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        // The only effect is a toast when a session is valid but has no openId; the share is still
        // sent afterwards.
        if (mTencent.isSessionValid()) {
            if (mTencent.getOpenId() == null)
                Toast.makeText(context, "您还未安装QQ", Toast.LENGTH_SHORT).show();
        }
        final Bundle params = new Bundle();
        System.out.println("title---->" + title);
        System.out.println("link---->" + link);
        System.out.println("desc---->" + desc);
        System.out.println("img---->" + img);
        params.putInt("req_type", 1);
        params.putString("title", title);// 标题
        params.putString("targetUrl", link);// 内容地址
        params.putString("summary", desc);// 描述
        params.putString("imageUrl", img);// 图片链接
        params.putString("appName", "示例应用");// 应用名称
        if (isQzone)
            params.putInt("cflag", 0x01);
        // The cast needs context to be an Activity; onClick passes this activity.
        mTencent.shareToQQ((Activity) context, params, null);
    }

    /**
     * 获取图片对象
     */
    private static ImageObject getImageObj(Context context) {
        ImageObject imageObject = new ImageObject();
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);
        imageObject.setImageData(bitmap);//设置Bitmap类型的图片
        return imageObject;
    }

    /**
     * 分享到微信
     *
     * @param type 1=微信好友，其他=朋友圈
     */
    private void weixinShare(Context context, int type) {
        // Uses the application-wide WeChat API object both to check the install and to send the
        // request.
        if (!MyApplication.getInstance().getWXAPI().isWXAppInstalled()) {
            CustomToast.showToast(context, "您还没有安装微信客户端", Toast.LENGTH_SHORT);
        } else {
            log("========weixinShare========3==>");
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = link;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            System.out.println("--------------------1----" + String.valueOf(System.currentTimeMillis()));
            // The current time in milliseconds serves as the transaction id of each request.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            if (type == 1) {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            } else {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }
            log("========weixinShare========4===>");
            MyApplication.getInstance().getWXAPI().sendReq(req);
        }
    }

    /**
     * 获取分享内容
     */
    public void sharInit(Context context, int tid, String lid) {
        Map<String, String> params = new HashMap<>();
        params.put("tid", tid + "");
        // lid is left out only for tid 4; this screen sends 6 or 9, so lid is included here.
        if (tid != 4)
            params.put("lid", lid + "");
        HttpUtils.getInstance().OkHttpPostTicket(true, "http://m.2.app.example/v2/default/user/share.json?do=save", params, context, new StringCallback() {
            // On failure the static share fields are cleared; a network failure is told to the user.
            @Override
            public void onError(Call call, Exception e, int id) {
                title = "";
                desc = "";
                link = "";
                img = "";
                sid = "";
                // The toast is shown only when a call object is present.
                if (call != null) {
                    CustomToast.showToast(FaBuChengGongActivity.this, "获取分享内容失败", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject data;
                try {
                    // Keys missing from the response become empty strings through optString. A
                    // body that is not valid JSON is caught and leaves the earlier values in
                    // place.
                    data = new JSONObject(response);
                    title = data.optString("title");
                    desc = data.optString("desc");
                    link = data.optString("link");
                    img = data.optString("img");
                    sid = data.optString("sid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
