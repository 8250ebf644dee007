/*
 * Composes a group post from trimmed text (up to 1000 characters are counted), up to 9 local
 * images and a non-empty list of visible-range ids, then publishes it. imgslist holds one map per
 * grid tile under key "path"; an entry whose path is "addflag" is the add-picture tile and is kept
 * last, while n counts the real images. On publish, send strips the placeholder and uploads each
 * image through MyUtils.getPicUrlJson, collecting src/name/md5 maps into lists. sends posts to the
 * crowd endpoint only once lists is as long as imgslist. Each change to imgslist is followed by
 * handler message 100, which builds a fresh MyAdapter over that same list and rebinds the grid.
 */
package com.welnevex.fragment.addactivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevex.MainActivity;
import com.welnevex.R;
import com.welnevex.fragment.addactivity.xunchepublishfragment.VisibleRangeActivity;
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

/**
 * 群资源
 */
public class QunZiYuanActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView back;
    private RelativeLayout who, carInfor;
    private TextView whoStr, carStr;
    private EditText content;
    private TextView mButton;
    private TextView add;
    private Intent intent;
    private TextView num;
    /**
     * Number of picked images; it is raised per path returned under requestCode 66 and lowered per
     * delete. send uses it as its upload loop bound.
     */
    private int n;
    private ArrayList<String >see;//能看的人
    /**
     * Starts as "155" and is replaced by the "id" extra of a requestCode 1 result.
     */
    private String aid = "155";

    /**
     * Created inline, so initImage can append to it before any other setup.
     */
    private List<Map<String, String>> imgslist= new ArrayList<>();
    private ProgressDialog dialog;
    /**
     * Upload results, one src/name/md5 map per image; sends compares its size with imgslist.
     */
    private List<Map<String, String>> lists;
    private MyGridView gridView;
    private MyAdapter myadapter;
    private TextView reset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qun_zi_yuan);
        findViewById();
        see = new ArrayList<>();
        lists = new ArrayList<Map<String, String>>();
        setListener();
        initImage();
    }


    /**
     * Appends the add tile and posts message 100. The handler runs after onCreate returns, by
     * which time gridView is already bound.
     */
    private void initImage() {
        Map<String, String> viewmap = new HashMap<>();
        viewmap.put("path", "addflag" );
        imgslist.add(viewmap);
        mHandler.sendEmptyMessage(100);
    }

    private void setListener() {

        back.setOnClickListener(this);
        who.setOnClickListener(this);
        reset.setOnClickListener(this);
        mButton.setOnClickListener(this);
        /*最多可输入1000字*/
        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The counter updates on every edit. Past 1000 characters the code only shows a
                // toast and does not trim the text.
                num.setText("" + content.getText().length());
                if (content.getText().length() > 1000) {
                    Toast.makeText(QunZiYuanActivity.this, "车圈内容最多只能输入1000字", Toast.LENGTH_SHORT).show();


                }
            }
        });
    }

    private void findViewById() {
        back = (ImageView) findViewById(R.id.qun_ziyuan_activity_back);
        who = (RelativeLayout) findViewById(R.id.qun_ziyuan_activity_who);
        whoStr = (TextView) findViewById(R.id.qun_ziyuan_activity_who_string);
        content = (EditText) findViewById(R.id.qun_ziyuan_activity_content);
        mButton = (TextView) findViewById(R.id.qun_ziyuan_activity_mButton);
        gridView = (MyGridView) findViewById(R.id.qun_ziyuan_gridview);
        num = (TextView) findViewById(R.id.qun_ziyuan_activity_num);
        reset = (TextView) findViewById(R.id.qun_ziyuan_activity_reset);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.qun_ziyuan_activity_back:
                finish();
                break;
            case R.id.qun_ziyuan_activity_reset:
                init();

                break;
            case R.id.qun_ziyuan_activity_who://可见范围
                Intent intent = new Intent(this, VisibleRangeActivity.class);
                intent.putStringArrayListExtra("ids", see);
                // Request code 2 is matched in onActivityResult, which replaces see with the
                // chosen ids. The current ids are passed in so they can be shown as preselected.
                startActivityForResult(intent, 2);
                break;

            case R.id.qun_ziyuan_activity_mButton://点击发布时获取内容和json数组
                String s = content.getText().toString().trim();
                if (TextUtils.isEmpty(s)) {
                    MyUtils.titleToast(this, "请先填写内容");
                } else {
                    // Publishing needs both non-empty trimmed text and at least one visible-range
                    // id.
                    if (see == null || see.size() == 0) {
                        MyUtils.titleToast(this, "请先填写可见范围");
                    } else {
                        send();

                    }
                }

                break;

            default:
                break;
        }
    }

    /*添加照片的点击事件*/
    private void addPic() {
        AndPermission.with(this).requestCode(100).permission(Permission.STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        // imgslist.size() counts the add tile, so 1 is subtracted first: 3 images
                        // plus the tile gives 9 - (4 - 1) = 6 slots left.
                        int selnum = 9- (imgslist.size() -1);
                        ImageSelectorActivity.start(QunZiYuanActivity.this, selnum, 1, false, true, false);
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        if (requestCode == 100) {
                            // Is Always Denied and show dialog to settings for open permission.
                            if (AndPermission.hasAlwaysDeniedPermission(QunZiYuanActivity.this, deniedPermissions)) {
                                // Offered only when the storage permission is permanently denied;
                                // a plain denial does nothing.
                                AndPermission.defaultSettingDialog(QunZiYuanActivity.this, 400).show();
                            }
                        }
                    }
                }).start();

    }

    /*重置页面*/
    private void init() {
        // Clears the text, the visible range, the images and n, then restores the add tile so the
        // grid keeps its entry point.
        content.setText("");
        see.clear();
        imgslist.clear();
        n = 0;
        initImage();
        // Refreshes the current adapter at once; the message posted by initImage later replaces it
        // with a new one.
        myadapter.notifyDataSetChanged();
        whoStr.setText("请选择给哪些人看");
    }

    //点击发布时
    private void send() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("正在发布，请稍后！");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Cleared so results from an earlier failed attempt do not count toward the size check in
        // sends.
        lists.clear();

        /*删除加号的数据页面*/
        for (int i = 0; i < imgslist.size(); i++) {
            String s1 = imgslist.get(i).get("path");
            if(s1.equals("addflag")){
                imgslist.remove(i);
                if(i>0){
                    i--;
                }else{
                    i=0;
                }


            }
        }

        // With no images there is nothing to upload; both lists are empty, so sends' size check
        // passes and the post goes out directly.
        if(imgslist==null || imgslist.size()==0){
            sends();
        }

        // Starts one upload per image. Each success adds a map and calls sends, which posts only
        // when every upload has reported back: with 3 images, the first two calls do nothing and
        // the third publishes.
        for (int i = 0; i < n; i++) {
            String path = imgslist.get(i).get("path");
            if (path.equals("addflag")) {
                continue;
            }
            // The loop index is passed as the request id.
            MyUtils.getPicUrlJson(this, path, i, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    dialog.dismiss();
                    MyUtils.titleToast(QunZiYuanActivity.this, "图片上传失败，请重试");
                }

                @Override
                public void onResponse(String s, int i) {
                    try {
                        JSONObject obj = new JSONObject(s).optJSONObject("data");
                        // A reply without a "data" object counts as a failed upload and closes the
                        // progress dialog.
                        if (obj == null) {
                            dialog.dismiss();
                            MyUtils.titleToast(QunZiYuanActivity.this, "图片上传失败，请重试");
                            return;
                        }
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("src", obj.optString("src"));
                        map.put("name", obj.optString("name"));
                        map.put("md5", obj.optString("md5"));
                        lists.add(map);
                        sends();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }




    }

    private void sends() {
        String s = content.getText().toString().trim();
        // The size gate that stops partial uploads from publishing.
        if (lists.size() == imgslist.size()) {

            // The collected maps are turned into a JSON string by MyUtils.stringtojson, starting
            // from their toString form.
            String s1 = MyUtils.stringtojson(lists.toString());

            String url = "/default/bss/crowd.json?do=save";
            String ticket = null;
            try {
                // Without a ticket the request cannot be built, so publishing stops and the dialog
                // closes.
                ticket = MyUtils.getTicket(this);
            } catch (Exception e) {
                e.printStackTrace();
                dialog.dismiss();
                MyUtils.titleToast(this, "发布失败，请重试");
                return;
            }
            // The ticket travels as a query parameter on the save URL.
            final String serviceUri = "https://m.2.api.example" + url + "&ticket=" + ticket;
            final Map<String, String> params = new HashMap<String, String>();
            Random r = new Random();
            // A fresh random integer is sent with each request as the "random" parameter.
            int i = r.nextInt();

            params.put("random", "" + i);
            params.put("content", s);
            params.put("imgpack", s1 + "");
            // The visible-range ids are sent as a JSON array string.
            params.put("see", new JSONArray(see) + "");

            MyUtils.jSON(this, true, params, serviceUri, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    dialog.dismiss();
                    MyUtils.titleToast(QunZiYuanActivity.this, "发布失败，请重试");
                }

                @Override
                public void onResponse(String s, int i) {
                    try {
                        // MyUtils.lastJson handles the reply with a success message; a
                        // JSONException is treated as a failed publish.
                        MyUtils.lastJson(QunZiYuanActivity.this, s, "发布成功");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dialog.dismiss();
                        MyUtils.titleToast(QunZiYuanActivity.this, "发布失败，请重试");
                        return;
                    }

                    dialog.dismiss();
                    Intent intent=new Intent(QunZiYuanActivity.this, MainActivity.class);
                    // Clears the activities above MainActivity and asks it to show tab position 1.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("position",1);
                    startActivity(intent);
                    finish();




                }
            });

        }


    }

    /*设置界面*/
    private Handler mHandler = new Handler() {
        // Message 100 rebuilds the adapter over the same imgslist object, so every list change
        // reaches the grid through this path.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    myadapter = new MyAdapter(QunZiYuanActivity.this, imgslist);
                    myadapter.notifyDataSetChanged();
                    gridView.setAdapter(myadapter);


                    break;

                default:
                    break;
            }
        }

        ;
    };

    //成功刷新页面
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data Intent skips every branch.
        if (data != null) {
            if (requestCode == 1) {//车信息刷新界面
                String result = data.getStringExtra("result");
                aid = data.getStringExtra("id");
                carStr.setText(result);

            }
            if (requestCode == 2) {//可见范围刷新界面
                see = data.getStringArrayListExtra("ids");
                ArrayList<String> list = data.getStringArrayListExtra("list");
                StringBuffer temp = new StringBuffer();
                // Joins the returned names with "、": [A, B, C] becomes "A、B、C".
                for (int i = 0; i < list.size(); i++) {
                    if (i == 0) {
                        temp.append(list.get(i));
                    } else {
                        temp.append("、" + list.get(i));
                    }
                }
                whoStr.setText("" + temp.toString());
            }

            //图片适配
            if (resultCode == RESULT_OK && requestCode == 66) {
                // 获取返回的图片列表
                ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
                // Each path goes in at index 0 so the add tile stays last; picking p1 then p2
                // gives [p2, p1, add].
                for (String path : images) {
                    Map<String, String> viewmap = new HashMap<>();
                    viewmap.put("path", path);
                    imgslist.add(0, viewmap);
                    n++;
                }

                mHandler.sendEmptyMessage(100);
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {

            case 1001:
                // A grantResults value of 0 is PackageManager.PERMISSION_GRANTED, which opens the
                // system image picker under request 1010.
                if (grantResults[0] == 0) {
                    Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                    startActivityForResult(i, 1010);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(QunZiYuanActivity.this);
                    builder.setMessage("您已经禁用了权限，请到自己手动设置");
                    builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the system application-settings list so the user can enable
                            // the permission by hand.
                            Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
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
        }
    }

    /**
     * Binds imgslist to the grid. A map with path "addflag" renders as the add-picture tile; any
     * other path renders as a thumbnail with a delete button.
     */
    class MyAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private Context context;
        private List icons;

        public MyAdapter(Context mContext, List icons) {
            super();
            this.inflater = LayoutInflater.from(mContext);
            this.context = mContext;
            this.icons = icons;
        }

        //刷新图片
        private boolean isShowDelete;
        private int clickItemIndex = -1;

        /**
         * Stores the flag and redraws the grid.
         */
        protected void setShowDelete(boolean isShowDelete) {
            this.isShowDelete = isShowDelete;
            notifyDataSetChanged();
        }

        protected boolean getShowDelete() {
            return isShowDelete;
        }

        // 设置点击项
        protected void setClickItemIndex(int postion) {
            clickItemIndex = postion;
        }

        @Override
        public int getCount() {
            // Shows at most 9 tiles: 9 images plus the add tile gives a size of 10, but only the
            // first 9 entries are drawn.
            if (icons.size() > 9) {
                return 9;
            } else {
                return icons.size();
            }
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Inflates and caches child views only for new tiles; recycled views reuse the cached
            // ViewHolder.
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.activity_qun_gridview, null);
                viewHolder = new ViewHolder();
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.qun_ziyuan_img_src);
                viewHolder.dele = (ImageView) convertView.findViewById(R.id.qun_ziyuan_imv_dele);
                viewHolder.addview = (TextView) convertView.findViewById(R.id.qun_ziyuan_activity_add_pic);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // icons is a raw List, so each entry is cast back to the path map.
            String path = ((Map<String, String>) icons.get(position)).get("path");
            // The add tile hides the image and delete views and shows only the add control.
            if (path.equals("addflag")) {
                viewHolder.icon.setVisibility(View.GONE);
                viewHolder.dele.setVisibility(View.GONE);

                if (position == 9) {
                    viewHolder.addview.setVisibility(View.GONE);
                    convertView.setVisibility(View.GONE);
                    imgslist.remove(position);
                    mHandler.sendEmptyMessage(100);
                } else {
                    // Tapping the add control requests storage permission and then opens the
                    // selector.
                    viewHolder.addview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            addPic();
                        }
                    });

                }

            } else {
                // An image tile hides the add control, since recycled views can come from an add
                // tile.
                viewHolder.addview.setVisibility(View.GONE);
                // Decodes the local file through MyUtils.getBitmap with arguments 500, 500 and
                // shows the result as the thumbnail.
                Bitmap bitmap = MyUtils.getBitmap(path, 500, 500);
                viewHolder.icon.setImageBitmap(bitmap);
                viewHolder.icon.setClickable(false);
                viewHolder.dele.setVisibility(View.VISIBLE);
                if (viewHolder.dele.getVisibility() == View.VISIBLE) {
                    viewHolder.dele.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // Deletes the tile at its own position and lowers n to match.
                            imgslist.remove(position);
                            n -= 1;
                            int num = imgslist.size();
                            String s = imgslist.get(num - 1).get("path");

                            // Re-adds the add tile only if the last entry is not already one:
                            // deleting p1 from [p1, p2, add] leaves [p2, add] unchanged.
                            if (s == null || !s.equals("addflag")) {
                                Map<String, String> viewmap2 = new HashMap<>();
                                viewmap2.put("path", "addflag");
                                imgslist.add(viewmap2);
                            }

                            // Rebuilds the adapter so every position-bound listener matches the
                            // new order.
                            mHandler.sendEmptyMessage(100);


                        }
                    });
                }
            }

            return convertView;
        }
    }


    /**
     * Holds the three child views of one grid tile so getView can skip repeated lookups.
     */
    class ViewHolder {
        ImageView icon, dele;
        TextView addview;
    }

}
