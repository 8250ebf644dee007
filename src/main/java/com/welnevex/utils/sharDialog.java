/*
 * Fetches share content from the server and opens a bottom share sheet for it. sharInit posts the
 * tid/lid pair and stores the returned title, desc, link, img and sid in static fields. It then
 * calls shar on the given Activity. The sheet's buttons copy the link, show it as a QR code, or
 * hand off to QQ or WeChat. The QQ and WeChat helpers read the static fields rather than shar's
 * arguments, so they share whatever the latest sharInit response stored, while the copy and QR
 * buttons use the link passed to shar.
 */
package com.welnevex.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.welnevex.MyApplication;
import com.welnevex.R;
import com.welnevex.http.HttpUtils;
import com.welnevex.utils.dialog.DialogManager;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class sharDialog {
    /**
     * Filled by the latest sharInit response and read by qq, weixinShare and the text and Weibo
     * object builders; each starts out as an empty string.
     */
    private static String title = "";
    private static String desc = "";
    private static String link = "";
    private static String img = "";
    private static String sid = "";


    /**
     * 分享
     */
    public static void sharInit(final Context context, int tid, int lid) {
        // context must be an Activity, because the response handler casts it before calling shar.
        Map<String, String> params = new HashMap<String, String>();
        params.put("tid", tid + "");
        // tid 4 sends no lid: tid=4, lid=9 posts only tid=4, while tid=2, lid=9 posts both tid=2
        // and lid=9.
        if (4 != tid) {
            params.put("lid", lid + "");
        }

        HttpUtils.getInstance().OkHttpPostTicket(true, "http://api.example/v2/default/user/share.json?do=save", params, context, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }


            @Override
            public void onResponse(String response, int id) {
                // Closes the dialog held by DialogManager before parsing, so it is gone even when
                // the JSON turns out to be malformed.
                DialogManager.getInstnce().dismissNormalDialog();
                try {
                    // optString yields an empty string for a missing key, so absent fields become
                    // empty strings rather than null.
                    JSONObject data = new JSONObject(response);
                    title = data.optString("title");
                    desc = data.optString("desc");
                    link = data.optString("link");
                    img = data.optString("img");
                    sid = data.optString("sid");
                    // The static fields are written first so that the QQ and WeChat buttons on the
                    // sheet see these values.
                    shar((Activity) context, title, desc, link, img, sid);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * Only link is read here, by the copy and QR buttons; the QQ and WeChat buttons rely on the
     * static fields.
     */
    public static void shar(final Activity context, final String title, String desc, final String link,
                            final String img, final String sid) {
        Log.i("tag", "========shar=======1====>");

        final Dialog dialog = new Dialog(context, R.style.PopupWindowBootoom);
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_shar, null);
        LinearLayout llCopy = (LinearLayout) inflate.findViewById(R.id.pop_share_copy);
        LinearLayout llRcode = (LinearLayout) inflate.findViewById(R.id.pop_share_qrcode);
        LinearLayout llQq = (LinearLayout) inflate.findViewById(R.id.pop_share_qq);
        LinearLayout llWeiXin = (LinearLayout) inflate.findViewById(R.id.pop_share_wechat);
        LinearLayout llMoment = (LinearLayout) inflate.findViewById(R.id.pop_share_moment);
        final TextView view = (TextView) inflate.findViewById(R.id.title);
        Log.i("tag", "========shar=======2====>");

        llCopy.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the link argument as plain text, then closes the sheet.
                ClipData mClipData = ClipData.newPlainText("Label", link);
                cm.setPrimaryClip(mClipData);
                Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
        llRcode.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
            @Override
            public void onClick(View v) {
                ImageView iv = new ImageView(context);

                // The bitmap is set synchronously, so the ImageView already has its size when the
                // popup measures it with WRAP_CONTENT.
                Create2QR(context, iv, link);

                // The sheet closes before the QR popup opens, so only the popup stays on screen.
                dialog.dismiss();
                PopupWindow window = new PopupWindow(iv, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                // -1 is ARGB 0xFFFFFFFF, an opaque white backdrop behind the code.
                ColorDrawable dw = new ColorDrawable(-1);
                // 设置弹出窗体的背景
                window.setBackgroundDrawable(dw);

                window.setContentView(iv);

                // With a background drawable set, a touch outside the popup dismisses it.
                window.setOutsideTouchable(true);

                // 设置弹出窗体的位置
                MyUtils.backgroundAlpaha(context, 0.5f);// 0.0-1.0
                window.showAtLocation(iv, Gravity.CENTER, 0, 0);
                // Undoes the 0.5 dim applied above whenever the popup closes, however it is
                // closed.
                window.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        MyUtils.backgroundAlpaha(context, 1f);
                    }
                });

            }
        });

        llQq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false leaves out the QZone auto-open flag, so this is a plain QQ share.
                qq(false, context);
            }
        });

        llWeiXin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 targets a chat session; weixinShare sends any other value, such as the 2
                // below, to the timeline.
                weixinShare(context, 1);
            }
        });

        llMoment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weixinShare(context, 2);
            }
        });
        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);  //此处可以设置dialog显示的位置为底部
        // Zero decor padding together with MATCH_PARENT width lets the sheet span the full screen
        // width.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();  //获取对话框当前的参数值
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        Log.i("tag", "========shar=======3====>");

        // The attributes are applied before show, so the first layout already uses them.
        dialogWindow.setAttributes(lp);
        Log.i("tag", "========shar=======4====>");

        dialog.show();
        Log.i("tag", "========shar=======5====>");

    }

    /***
     * 生成二维码，urlString:生成二维码的字符串，二维码大小为屏幕宽度的一半
     */
    public static void Create2QR(Context context, ImageView v, String urlString) {
        // Sizes the QR code to half the screen width, so a 1080-pixel-wide display gives a
        // 540-pixel bitmap. If encoding throws or returns null, the ImageView is left empty.
        String passUrl = urlString;
        int bitmapSize = 0;
        // 用于获得现在窗口的管理器
        WindowManager wManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // 通用的获得整个屏幕的宽高的方法
        int screenWidth = wManager.getDefaultDisplay().getWidth();
        bitmapSize = screenWidth / 2;
        Bitmap qrcodeBitmap;
        try {
            qrcodeBitmap = BitmapUtil.createQRCode(passUrl, bitmapSize);
            if (null != qrcodeBitmap) {
                v.setImageBitmap(qrcodeBitmap);

            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends title as a WeChat text message with desc as its description, creating and registering
     * a new API instance on each call; type 1 goes to a chat and any other value to the timeline.
     */
    private static void shareText(Context context, int type) {
        // 1. 初始化微信api
        String APP_ID = "YOUR_WECHAT_APP_ID";
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);

        // 2. 初始化一个WXTextObject对象
        WXTextObject textObj = new WXTextObject();
        textObj.text = title;

        // 3. 用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = desc;

        // 4. 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        if (type == 1) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }

        // 5. 调用api接口发送数据到微信
        api.sendReq(req);
    }

    /**
     * Shares a QQ link card built from the static title, link, desc and img; flag true adds the
     * auto-open-QZone extra. context must be an Activity for the cast at the end.
     */
    public static void qq(boolean flag, Context context) {
        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);

        // The toast does not stop the share; execution continues either way.
        if (mTencent.isSessionValid() && mTencent.getOpenId() == null) {
            Toast.makeText(context, "您还未安装QQ", Toast.LENGTH_SHORT).show();
        }


        //提交分享信息
        Bundle params = new Bundle();

        System.out.println("title---->"+title);
        System.out.println("link---->"+link);
        System.out.println("desc---->"+desc);
        System.out.println("img---->"+img);

        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, link);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, desc);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, img);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "示例应用");
        if (flag) {
            params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
        }
        // No listener is passed, so the share result is not reported back here.
        mTencent.shareToQQ((Activity) context, params, null);
    }

    private static void sendMultiMessage(boolean hasText, boolean hasImage, Context context) {

    }

    /**
     * Weibo text object carrying the static desc.
     */
    private static TextObject getTextObj() {
        TextObject textObject = new TextObject();
        textObject.text = desc;
        return textObject;
    }

    /**
     * Weibo image object holding the logo drawable, decoded into a bitmap.
     */
    private static ImageObject getImageObj(Context context) {
        ImageObject imageObject = new ImageObject();
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);
        imageObject.setImageData(bitmap);
        return imageObject;
    }

    /**
     * Sends the static link as a WeChat webpage card titled with the static title, using the API
     * instance kept by MyApplication; type 1 targets a chat and any other value the timeline.
     */
    private static void weixinShare(Context context, int type) {
        WXWebpageObject localWXMediaMessage = new WXWebpageObject();
        localWXMediaMessage.webpageUrl = link;
        WXMediaMessage msg = new WXMediaMessage(localWXMediaMessage);
        msg.title = title;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        System.out.println("--------------------1----" + String.valueOf(System.currentTimeMillis()));
        // A millisecond timestamp serves as the transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        if (type == 1) {// 好友
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        MyApplication.getInstance().getWXAPI().sendReq(req);
    }

}
