/*
 * Lets the user type feedback, attach up to nine pictures in a grid and submit both. imgslist
 * drives the grid. Picked image paths are inserted at its front, and an entry whose path is
 * "addflag" is the trailing add-picture tile. Every change posts message 100, which builds a fresh
 * adapter over imgslist. On send, each real picture is uploaded first and its returned
 * src/name/md5 record is collected in list; once one record per picture has arrived, the text and
 * records are posted together. Picking goes through a storage-permission request and an image
 * selector, whose result comes back through onActivityResult.
 */
package com.welnevex.mineactivity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.utils.MyUtils;
import com.welnevex.view.MyGridView;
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

public class FKActivity extends BaseActivity implements View.OnClickListener {
    private ImageView back;
    private EditText conten;
    private Button send;
    private MyGridView gridView;
    private MyAdapter myadapter;
    /**
     * Number of pictures the user has added; it goes up by one for each picked path and down by
     * one for each delete.
     */
    private int n = 0;
    private Map<Integer, ImageView> img;
    private Map<Integer, String> maps;
    /**
     * Upload results, one map with src, name and md5 keys per uploaded picture. It is cleared at
     * the start of every send attempt and serialized into the imgpack field.
     */
    private List<Map<String, String>> list = new ArrayList<>();
    /**
     * Grid model where each map holds one "path" key: either a local image path or "addflag" for
     * the add-picture tile, which is kept as the last entry.
     */
    private List<Map<String, String>> imgslist = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_mine_fk);
        findViewById();
        MyUtils.getPhoneNum(this);
        maps = new HashMap<>();
        img = new HashMap<>();
        initImage();
    }

    @Override
    protected void setMainUI() {

    }

    /**
     * Seeds the grid with only the add-picture tile, so the grid shows a single add button until
     * pictures are chosen.
     */
    private void initImage() {
        Map<String, String> viewmap = new HashMap<>();
        viewmap.put("path", "addflag");
        imgslist.add(viewmap);
        mHandler.sendEmptyMessage(100);
    }

    @Override
    protected void setListener() {
        back.setOnClickListener(this);
        send.setOnClickListener(this);
    }

    /**
     * Built with the no-argument constructor while the activity is constructed, so it handles
     * messages on the main thread's looper. Message 100 rebuilds the grid adapter after any change
     * to imgslist.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    // A new adapter is made each time instead of reusing myadapter, so setAdapter
                    // makes the grid redraw every cell from the current imgslist.
                    myadapter = new MyAdapter(FKActivity.this, imgslist);
                    myadapter.notifyDataSetChanged();
                    gridView.setAdapter(myadapter);
                    break;
            }
        }

    };

    @Override
    protected void processLogic() {

    }

    private void findViewById() {
        back = findViewById(R.id.fk_activity_back);
        conten = findViewById(R.id.fk_activity_content);
        send = findViewById(R.id.fk_activity_send);
        gridView = findViewById(R.id.qun_ziyuan_gridview);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fk_activity_back:
                finish();
                break;
            case R.id.fk_activity_send:
                sendmessage();
                break;
        }
    }

    /**
     * Uploads each attached picture and submits the feedback once every upload has reported back;
     * with no pictures it submits straight away.
     */
    private void sendmessage() {
        // Drops records from an earlier press so the completion count below starts from zero.
        list.clear();
        // only the "add picture" placeholder means there are no images to upload
        if (imgslist.size() <= 0
                || (imgslist.size() == 1 && "addflag".equals(imgslist.get(0).get("path")))) {
            send();
        }
        // When only the placeholder is present, this loop skips every entry, so the send() above
        // is the only submission.
        for (int j = 0; j < imgslist.size(); j++) {
            String str = imgslist.get(j).get("path");
            if (!str.equals("addflag")) {
                // Each path is uploaded separately with j passed as the request id, and its result
                // arrives through this callback.
                MyUtils.getPicUrlJson(FKActivity.this, str, j, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Toast.makeText(getApplicationContext(), "图片上传失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        try {
                            JSONObject obj = new JSONObject(s);
                            JSONObject data = obj.optJSONObject("data");
                            // A reply without a data object counts as an upload failure. The
                            // server's etext is shown, or a default message if it has none, and no
                            // record is added for that picture.
                            if (data == null) {
                                Toast.makeText(getApplicationContext(), obj.optString("etext", "图片上传失败"), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Map<String, String> map = new HashMap<>();
                            map.put("src", data.optString("src"));
                            map.put("name", data.optString("name"));
                            map.put("md5", data.optString("md5"));
                            // Records are appended in the order the callbacks run, not in order of
                            // index j.
                            list.add(map);
                            // imgslist holds the pictures plus one placeholder, so its size minus
                            // one is the picture count. For example, two pictures give an imgslist
                            // of size 3, and send() fires when the second record arrives.
                            if (imgslist.size() - 1 == list.size()) {
                                send();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

    }

    /**
     * Posts the feedback text with the collected picture records. Blank or whitespace-only text
     * shows the input's hint as a message instead of posting.
     */
    private void send() {
        String str = conten.getText().toString().trim();
        if (TextUtils.isEmpty(str)) {
            MyUtils.titleToast(FKActivity.this, (String) conten.getHint());
        } else {
            String ticket;
            try {
                // If no ticket can be obtained, the exception is logged and nothing is sent, with
                // no message to the user.
                ticket = MyUtils.getTicket(FKActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            Random random = new Random();
            int i = random.nextInt();
            Map<String, String> map = new HashMap<>();
            map.put("random", "" + i);
            map.put("content", str);
            // The records become a JSON array of objects, e.g. [{"src":…,"name":…,"md5":…}], or []
            // when there are no pictures.
            map.put("imgpack", "" + new JSONArray(list));
            String url = "https://m.app.example/" + "default/mine/idea.json?do=save"
                    + "&ticket=" + ticket;
            MyUtils.jSON(FKActivity.this, true, map, url, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    Toast.makeText(getApplicationContext(), "提交失败，请检查网络", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String s, int i) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String ecode = jsonObject.optString("ecode");
                        String etext = jsonObject.optString("etext");
                        // ecode "0" means success: a dialog confirms it and closes the activity
                        // when its button is pressed. Any other code shows the server's etext as a
                        // toast.
                        if ("0".equals(ecode)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(FKActivity.this);
                            builder.setTitle("温馨提示");
                            builder.setMessage("意见反馈提交成功，感谢您对本平台的支持！");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    finish();
                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        } else {
                            Toast.makeText(getApplicationContext(), etext, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 66 that carry data are handled. Each path from the
        // outputList extra is inserted at index 0, so the placeholder stays last and the order is
        // reversed: [a, b] gives [b, a, addflag].
        if (data != null && resultCode == RESULT_OK && requestCode == 66) {
            final ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
            for (String path : images) {
                Map<String, String> viewmap = new HashMap<>();
                viewmap.put("path", path);
                imgslist.add(0, viewmap);
                n++;
            }
            mHandler.sendEmptyMessage(100);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // For request code 1001, a grant opens the system gallery picker with request code 1010. A
        // denial shows a dialog whose Settings button opens the application settings screen. Other
        // codes go to the superclass.
        switch (requestCode) {
            case 1001:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent i = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(i, 1010);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("您已经禁用了权限，请到自己手动设置");
                    builder.setPositiveButton("设置",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    Intent intent = new Intent(
                                            Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                                    startActivity(intent);
                                }
                            });
                    builder.setNegativeButton("取消", null);
                    builder.setTitle(" ");
                    builder.setIcon(R.drawable.login_icon);
                    AlertDialog dialog = builder.create();
                    dialog.show();

                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }

    }

    /**
     * Shows up to nine cells of the list passed in. The picture and delete cells read and edit the
     * activity's imgslist directly and post message 100 to rebuild the grid.
     */
    class MyAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List icons;
        private Context context;
        private boolean isShowDelete;
        private int clickItemIndex=-1;  //点击的item

        public MyAdapter(Context context, List icons) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.icons = icons;
        }

        /**
         * Stores the flag and calls notifyDataSetChanged so the grid redraws.
         */
        protected void setShowDelete(boolean isShowDelete){
            this.isShowDelete = isShowDelete;
            notifyDataSetChanged();
        }

        protected boolean getShowDelete(){
            return isShowDelete;
        }

        protected void setClickItemIndex(int postion){

            this.clickItemIndex = postion;
        }

        @Override
        public int getCount() {
            int count = 0;
            // Caps the grid at nine cells; for example, a list of 10 entries shows only its first
            // 9.
            if (icons.size() <= 9) {
                count = icons.size();
            } else {
                count = 9;
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            return icons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Inflates a cell and caches its three child views in a ViewHolder kept in the tag, so
            // recycled cells skip the lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_qun_gridview, null);
                viewHolder = new ViewHolder();
                viewHolder.icon = convertView.findViewById(R.id.qun_ziyuan_img_src);
                viewHolder.dele = convertView.findViewById(R.id.qun_ziyuan_imv_dele);
                viewHolder.addview = convertView.findViewById(R.id.qun_ziyuan_activity_add_pic);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            //设置资源
            String path = (String) ((Map) icons.get(position)).get("path");
            // The placeholder cell hides the image and delete views and shows only the add view.
            if (path.equals("addflag")) {
                viewHolder.icon.setVisibility(View.GONE);
                viewHolder.dele.setVisibility(View.GONE);
                // At index 9 the placeholder would be the tenth cell, so it is hidden, removed
                // from imgslist, and the grid is rebuilt.
                if (position == 9) {
                    viewHolder.addview.setVisibility(View.GONE);
                    convertView.setVisibility(View.GONE);
                    imgslist.remove(position);
                    mHandler.sendEmptyMessage(100);
                } else {
                    // Tapping the add view starts the permission check and then the image
                    // selector.
                    viewHolder.addview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            addPic();
                        }
                    });
                }

            } else {
                viewHolder.addview.setVisibility(View.GONE);
                // Each bind decodes the image file again through MyUtils.getBitmap, passing 500
                // and 500 as its size arguments.
                Bitmap bitmap = MyUtils.getBitmap(path, 500, 500);
                viewHolder.icon.setImageBitmap(bitmap);
                //设置是否可点击
                viewHolder.icon.setClickable(false);
                //设置删除按钮是否显示
                viewHolder.dele.setVisibility(View.VISIBLE);
                //设置删除按钮是否可点击
                if (viewHolder.dele.getVisibility() == View.VISIBLE) {
                    viewHolder.dele.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // position matches the imgslist index because the grid shows imgslist
                            // from index 0.
                            imgslist.remove(position);
                            n--;
                            int num = imgslist.size();
                            // After the removal, if the last entry is a real picture (as after the
                            // placeholder was dropped at index 9), a new placeholder is appended
                            // so the add tile returns.
                            if (!imgslist.get(num - 1).get("path").equals("addflag")) {
                                Map<String, String> viewmap2 = new HashMap<>();
                                viewmap2.put("path", "addflag");
                                imgslist.add(viewmap2);
                            }
                            mHandler.sendEmptyMessage(100);
                        }
                    });
                }
            }

            return convertView;
        }

    }

    /**
     * Holds a cell's add view, image and delete button, found once per inflated cell.
     */
    class ViewHolder {
        TextView addview;
        ImageView icon;
        ImageView dele;

    }

    /**
     * Requests storage permission with request code 100, and on grant opens the image selector
     * limited to the slots still free.
     */
    private void addPic() {
        AndPermission.with(FKActivity.this)
                .requestCode(100)
                .permission(Permission.STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        // Free slots are nine minus the current pictures, which is imgslist minus
                        // its placeholder. For example, three pictures plus the placeholder give 9
                        // - (4 - 1) = 6.
                        final int selnum =9 - (imgslist.size()-1);
                        ImageSelectorActivity.start(FKActivity.this, selnum, 1, false, true, false);
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        if (requestCode == 100) {
                            // Only a permanent denial shows AndPermission's settings dialog, with
                            // request code 400; a plain denial does nothing.
                            if (AndPermission.hasAlwaysDeniedPermission(FKActivity.this, deniedPermissions)) {
                                AndPermission.defaultSettingDialog(FKActivity.this, 400).show();
                            }
                        }
                    }
                })
                .start();
    }
}
