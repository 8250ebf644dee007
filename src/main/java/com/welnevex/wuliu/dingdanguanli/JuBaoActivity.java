/*
 * Shows a report screen for the record whose id arrives in the launching intent. Each time the
 * screen becomes visible it loads a header with an image, route text and count. The user types a
 * reason and attaches up to three images, taken with the camera or picked from the gallery. Each
 * image is uploaded on its own background thread, and the returned src, name and md5 are inserted
 * into imgsList just before the trailing "addflag" placeholder that the grid adapter shows as its
 * add tile. Sending posts the reason plus those upload records as a JSON array, then closes the
 * screen on success.
 */
package com.welnevex.wuliu.dingdanguanli;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welnevex.Entity.JuBaoInitbean;
import com.welnevex.R;
import com.welnevex.adapter.AdapterPic;
import com.welnevex.base.BaseActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.utils.MyUtils;
import com.welnevex.utils.MypicadapterCallback;
import com.welnevex.utils.dialog.DialogManager;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yongchun.library.view.ImageSelectorActivity;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JuBaoActivity extends BaseActivity implements View.OnClickListener, MypicadapterCallback {
    private Context context;
    /**
     * Request code for the camera intent; onActivityResult matches it to upload the photo whose
     * file path was saved in path.
     */
    private static final int TAKE_PICTURE = 0;
    /**
     * Upper limit on attached images, given to the grid adapter and used to work out how many more
     * the gallery picker may return.
     */
    private static final int maxcont = 3;
    private AdapterPic adapterPic;
    /**
     * Upload records in display order, each holding src, name and md5. The map with path "addflag"
     * added in setMainUI stays last because uploads are inserted before it, so the real image
     * count is size() - 1.
     */
    private List<Map<String, String>> imgsList = new ArrayList<Map<String, String>>();
    /**
     * Output file of the latest camera capture, written by photo() and read back in
     * onActivityResult.
     */
    private String path = "";
    private GridView jietu;
    private TextView send, name, cnt, tv_jietucnt, tv_right;
    private ImageView hd;
    private EditText edt;
    private String htJson;
    /**
     * Id from the launching intent, sent as lid in both the load request and the save request.
     */
    private String cid;

    @Override
    protected void loadViewLayout() {
        context = this;
        setContentView(R.layout.activity_ju_bao);
        cid = getIntent().getStringExtra("id");
        Log.i("tag", "======cid=>" + cid);
    }

    @Override
    protected void setMainUI() {
        name = (TextView) findViewById(R.id.name);
        cnt = (TextView) findViewById(R.id.cnt);
        tv_jietucnt = (TextView) findViewById(R.id.tv_jietucnt);
        send = (TextView) findViewById(R.id.send);
        tv_right = (TextView) findViewById(R.id.tv_right);
        hd = (ImageView) findViewById(R.id.hd);
        jietu = (GridView) findViewById(R.id.jietu);
        edt = (EditText) findViewById(R.id.edt);
        tv_right.setText("说明");
        // Seed the grid with the placeholder entry, which the adapter renders as the add tile and
        // which later reaches pathadd().
        Map<String, String> viewmap = new HashMap<String, String>();
        viewmap.put("path", "addflag");
        imgsList.add(viewmap);
        adapterPic = new AdapterPic(context, imgsList, maxcont, this);
        jietu.setAdapter(adapterPic);
    }

    @Override
    protected void setListener() {
        send.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected void processLogic() {

    }

    /**
     * Runs the header request on every start, so it also reloads when returning from the camera,
     * the picker or the settings dialog.
     */
    @Override
    protected void onStart() {
        super.onStart();
        initdata();
    }

    private void initdata() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("lid", cid);
        params.put("tid", "5");
        MyUtils.getHttps(context, true, params, "http://m.2.app.example/v2/default/sys/report.json?", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("加载失败");
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new GsonBuilder().create();
                JuBaoInitbean juBaoInitbean = gson.fromJson(response, JuBaoInitbean.class);
                // Only an ecode of 0 fills the header views; any other code shows the server's
                // etext as a toast.
                if (juBaoInitbean.getEcode() == 0) {
                    Glide.with(context).load(juBaoInitbean.getData().getHead()).placeholder(R.drawable.bank_card)
                                    .error(R.drawable.bank_card)
                                    .into(hd);
                    name.setText(juBaoInitbean.getData().getFrtext() + " - " + juBaoInitbean.getData()
                                    .getTrtext());
                    cnt.setText("数量: " + juBaoInitbean.getData().getCnt() + "辆");
                } else {
                    showToast(juBaoInitbean.getEtext());
                }
            }
        });
    }

    /**
     * Builds one JSON object of src, name and md5 per entry, but stops one short so the trailing
     * placeholder is left out. For example, two uploads plus the placeholder (size 3) loop over i
     * = 0 and 1 and give a two-element array. A null list, an empty list or a list holding only
     * the placeholder all give an empty array.
     */
    public static JSONArray getJSONArrayByList(List<Map<String, String>> list) {
        JSONArray jsonArray = new JSONArray();

        if (list == null || list.isEmpty()) {
            return jsonArray;
        }
        for (int i = 0; i < list.size() - 1; i++) {
            Map<String, String> object = list.get(i);
            JSONObject object1 = new JSONObject();
            // A JSONException on one entry is printed and that entry skipped, while the rest are
            // still added.
            try {
                object1.put("src", object.get("src"));
                object1.put("name", object.get("name"));
                object1.put("md5", object.get("md5"));
                jsonArray.put(object1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray;
    }

    private void senddata() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("lid", cid);
        params.put("tid", "5");
        // Appending "" turns the Editable into a plain String.
        params.put("content", edt.getText() + "");
        // Only the upload records go in imgpack; the image files were already sent one by one
        // through uppic.
        params.put("imgpack", getJSONArrayByList(imgsList).toString());
        HttpUtils.getInstance().OkHttpPostTicket(
                        true,
                        "http://m.2.app.example/v2/default/sys/report.json?do=save",
                        params, context, new StringCallback() {

                            @Override
                            public void onError(Call call, Exception e, int arg2) {
                                DialogManager.getInstnce().dismissNormalDialog();
                                // The failure toast is shown only when a Call object is passed in.
                                if (call != null) showToast("举报失败");
                            }

                            @Override
                            public void onResponse(String arg0, int arg1) {
                                DialogManager.getInstnce().dismissNormalDialog();
                                showToast("举报成功");
                                finish();
                            }
                        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The right-hand button labelled in setMainUI closes the screen, the same as the back
            // arrow.
            case R.id.tv_right:
                finish();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.send:
                // Sending needs a non-empty reason and at least one uploaded image; a size of 1 or
                // less means only the placeholder is present.
                if (TextUtils.isEmpty(edt.getText().toString())) {
                    showToast("请输入原因");
                } else if (imgsList.size() <= 1) {
                    showToast("请添加证据");
                } else {
                    senddata();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void pathadd() {
        new PopupWindows(context, jietu);
    }

    @Override
    public void pathdel(int p) {
        imgsList.remove(p);
        adapterPic.notifyDataSetChanged();
    }

    @Override
    public void srcdel(int p) {
        imgsList.remove(p);
        adapterPic.notifyDataSetChanged();
        // The counter leaves out the placeholder: if two entries remain after the removal it shows
        // "1/3".
        tv_jietucnt.setText(imgsList.size() -1 + "/" + 3);
    }

    // 相机
    public void photo() {
        // The camera output goes to external storage, so capture is refused when it is not
        // mounted.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(context, "没有储存卡", Toast.LENGTH_LONG).show();
        } else {
            File dir = new File(Environment.getExternalStorageDirectory() + "/" + R.id
                    .action_settings + "//myimage/");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            Intent openCameraIntent = new Intent(MediaStore
                    .ACTION_IMAGE_CAPTURE);
            File file = new File(dir, String.valueOf(System
                    .currentTimeMillis())
                    + ".jpg");
            // The camera writes into the file passed as EXTRA_OUTPUT, so the path is kept here for
            // onActivityResult instead of being read from the returned intent.
            path = file.getPath();
            Uri imageUri = Uri.fromFile(file);
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            openCameraIntent.putExtra(
                    MediaStore.EXTRA_VIDEO_QUALITY, 0);
            startActivityForResult(openCameraIntent, TAKE_PICTURE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so no upload starts and the list stays as it was.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == TAKE_PICTURE) uppic(path);
            // 66: image selector request
            if (requestCode == 66) {
                // The selector returns the chosen file paths under "outputList". Each one is
                // uploaded separately, so the images join the list in the order their uploads
                // finish.
                ArrayList<String> images = (ArrayList) data.getSerializableExtra("outputList");
                for (String path : images) {
                    Map<String, String> viewmap = new HashMap<String, String>();
                    uppic(path);
                }
            }
        }
    }

    //上传图片
    private void uppic(final String path) {
        // Each call starts a new thread, so several selected images upload at the same time.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpUtils.getPicUrlJson(JuBaoActivity.this,
                        path,
                        0, new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                showToast("上传失败");
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    Log.i("tag", "====response==>" + response);
                                    JSONObject object = new JSONObject(response).optJSONObject("data");
                                    // A response without a data object counts as a failed upload
                                    // and adds nothing.
                                    if (object == null) {
                                        showToast("上传失败");
                                        return;
                                    }
                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put("md5", object.optString("md5"));
                                    map.put("name", object.optString("name"));
                                    map.put("src", object.optString("src"));
                                    // Inserting at size() - 1 keeps the placeholder last. For
                                    // example, [img1, add] becomes [img1, img2, add] and the
                                    // counter reads "2/3".
                                    imgsList.add(imgsList.size() -1, map);
                                    adapterPic.
                                            notifyDataSetChanged();
                                    tv_jietucnt.setText(imgsList.size() -1 + "/" + 3);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        }).start();
    }

    /**
     * Full-screen popup anchored at the bottom with camera, gallery and cancel choices. It is
     * shown from inside its own constructor.
     */
    public class PopupWindows extends PopupWindow {
        public PopupWindows(Context mContext, View parent) {
            super(mContext);

            View view = View.inflate(mContext, R.layout.item_popupwindows, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
            LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));
            setWidth(LayoutParams.MATCH_PARENT);
            setHeight(LayoutParams.MATCH_PARENT);
            // Giving the popup a background drawable together with outside touch lets a tap
            // outside it or the back key dismiss it.
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            TextView bt1 = (TextView) view
                    .findViewById(R.id.item_popupwindows_camera);
            TextView bt2 = (TextView) view
                    .findViewById(R.id.item_popupwindows_Photo);
            TextView bt3 = (TextView) view
                    .findViewById(R.id.item_popupwindows_cancel);
            bt1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    photo();
                    dismiss();
                }
            });
            bt2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The gallery route asks for storage permission first; request code 100 is the
                    // value onFailed checks.
                    AndPermission.with(JuBaoActivity.this)
                            .requestCode(100)
                            .permission(Permission.STORAGE)
                            .callback(new PermissionListener() {
                                @Override
                                public void onSucceed(int i, @NonNull List<String> list) {
                                    // The picker limit is the number of free slots, maxcont -
                                    // (size - 1). With one image attached, size is 2, so 3 - 2 + 1
                                    // = 2 more may be chosen.
                                    ImageSelectorActivity.start(JuBaoActivity.this, maxcont - imgsList.size() + 1, 1, false, true, false);
                                }

                                @Override
                                public void onFailed(int i, @NonNull List<String> list) {
                                    // The settings dialog (request code 400) opens only when the
                                    // storage permission was denied for good; a plain denial does
                                    // nothing.
                                    if (i == 100 && AndPermission.hasAlwaysDeniedPermission(JuBaoActivity.this, list)) {
                                        AndPermission.defaultSettingDialog(JuBaoActivity.this, 400).show();
                                    }
                                }
                            })
                            .start();
                    // The popup closes right away, before the permission result arrives.
                    dismiss();
                }
            });
            bt3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }
}
