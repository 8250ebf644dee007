/*
 * Lets the user report an offline bank-transfer payment for an order and upload proof images for
 * it. On creation it requests the saved record for the order id and cid list, then fills the
 * amount, payer name, receiving account and remark fields, sets the status line and locks the form
 * for statuses 10 and 20. The receiving account is chosen in HuiKuanActivity (request code 1) and
 * proof images come from an image selector (request code 66). Picked local paths are kept in
 * imgslist, with an "addflag" entry for the add tile. Every change to that list posts message 100,
 * which rebuilds the grid adapter. Submitting uploads each picked image and posts the form once
 * the upload count matches.
 */
package com.welnevex.downlodepay;

import android.app.ProgressDialog;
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
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.welnevex.PictrueActivity;
import com.welnevex.R;
import com.welnevex.http.HttpUtils;
import com.welnevex.mineactivity.QBActivity;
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

/*
离线支付
 */
public class DownLodePayActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView back;
    private TextView zhanghu;
    private RelativeLayout zhanghu_view;
    private Button submit;
    /**
     * Receiving accounts parsed from "treasurys" in the load response. It stays null until that
     * response arrives, so tapping the account row before then does nothing.
     */
    private ArrayList<Map<String, String>> lists;
    private TextView stat;
    private TextView stat_icon;
    private TextView num;
    private EditText name;
    private EditText beihzu;
    /**
     * Index to server image path for images in the saved record, filled by addImgView. Clicking an
     * image reads the path from here, and a long click removes its entry.
     */
    private Map<Integer, String> maps = new HashMap<>();
    private MyGridView gridView;
    /**
     * Holds the same indices as maps, each pointing to the ImageView built for that path. It is
     * used to drop the long-click listeners once the record is locked.
     */
    private Map<Integer, ImageView> img = new HashMap<>();
    /**
     * Results of the current submit's uploads (src, name, md5), in the order the responses arrive.
     * sends resets it each time.
     */
    private List<Map<String, String>> imgs = new ArrayList<>();
    //  本地图片的path集合
    private List<Map<String, String>> imgslist = new ArrayList<>();
    /**
     * Running index. addImgView uses it as the key for maps and img, picking images increments it
     * and deleting a tile decrements it.
     */
    private int n;
    private MyAdapter myadapter;
    //  自己添加的集合
    private List<Map<String, String>> cids;

    private String oid;
    private String amt;
    /**
     * Receiving account used on submit (tname, tbank, tnum). It is first set from the saved record
     * and then replaced by the map returned from HuiKuanActivity.
     */
    private HashMap<String, String> map;
    private ProgressDialog dialog;

    /**
     * Message 100 builds a new MyAdapter over the shared imgslist and sets it on the grid. Callers
     * post this message instead of rebuilding directly, so adapter code can change the list in
     * getView or in a click handler and leave the rebuild to run afterwards.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    myadapter = new MyAdapter(DownLodePayActivity.this, imgslist);
                    myadapter.notifyDataSetChanged();
                    gridView.setAdapter(myadapter);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before intData, because its response callback writes into them.
        setContentView(R.layout.activity_down_lode_pay);
        findViewById();
        Intent intent = getIntent();
        cids = new ArrayList<>();
        // oid and cids must be read before intData, which builds the request URL and signature
        // from them.
        oid = intent.getStringExtra("oid");
        cids = (List<Map<String, String>>) intent.getSerializableExtra("cids");
        intData();
        setListener();
        initImage();
    }

    //  添加一个加号的图片
    private void initImage() {
        // Sentinel entry drawn as the add tile. New picks are inserted at index 0, so this entry
        // stays last.
        Map<String, String> viewmap = new HashMap<>();
        viewmap.put("path", "addflag");
        imgslist.add(viewmap);
        mHandler.sendEmptyMessage(100);
    }

    private void setListener() {
        back.setOnClickListener(this);
        zhanghu_view.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    private void findViewById() {
        back = (ImageView) findViewById(R.id.down_lode_pay_back);
        num = (TextView) findViewById(R.id.down_lode_pay_price);
        name = (EditText) findViewById(R.id.down_lode_pay_name);
        beihzu = (EditText) findViewById(R.id.down_lode_pay_beizhu);
        zhanghu = (TextView) findViewById(R.id.down_lode_pay_zhangfu_str);
        zhanghu_view = (RelativeLayout) findViewById(R.id.down_lode_pay_zhangfu);
        submit = (Button) findViewById(R.id.down_lode_pay_submit);//  提交
        stat = (TextView) findViewById(R.id.down_lode_pay_stat);
        stat_icon = (TextView) findViewById(R.id.down_lode_pay_stat_icon);
        gridView = (MyGridView) findViewById(R.id.qun_ziyuan_gridview);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.down_lode_pay_back:
                finish();
                break;
            case R.id.down_lode_pay_zhangfu:
                Intent intent;
                // Request code 1 is matched in onActivityResult to read the chosen account.
                if (lists != null) {
                    intent = new Intent(this, HuiKuanActivity.class);
                    intent.putExtra("list", lists);
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.down_lode_pay_submit://  提交资料。
                sends();
                break;
            default:
                break;
        }
    }

    private void sends() {
        // Checks run in this order (amount, payer name, account text), and only the first empty
        // field is reported.
        if (TextUtils.isEmpty(num.getText().toString().trim())) {
            Toast.makeText(getApplicationContext(), "请填写汇款金额", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(name.getText().toString().trim())) {
            Toast.makeText(getApplicationContext(), "请填写汇款人姓名", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(zhanghu.getText().toString().trim())) {
            Toast.makeText(getApplicationContext(), "请选择汇款账户", Toast.LENGTH_SHORT).show();
        } else {
            dialog = new ProgressDialog(this);
            dialog.setMessage("正在上传资料，请稍后");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            String ticketUrl;
            try {
                // If no ticket can be obtained the submission stops here.
                ticketUrl = "https://m.2.payment-service.example/default/odr/account.json?do=save_offline&ticket=" + MyUtils.getTicket(this);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            final String url = ticketUrl;
            // A fresh list, so uploads from an earlier submit are not counted again.
            imgs = new ArrayList<>();
            Random random = new Random();
            final int i = random.nextInt();

            // Form fields for the save request. The map is final so the upload callback can add
            // "imgpack" once the last image is in.
            final Map<String, String> map2 = new HashMap<>();
            map2.put("random", i + "");
            map2.put("oid", oid);
            map2.put("cids", new JSONArray(cids).toString());
            map2.put("pamt", num.getText().toString().trim());
            map2.put("uname", name.getText().toString().trim());
            // Reads the account chosen or loaded into map. The non-empty account text checked
            // above is set on the same paths that set map.
            map2.put("tname", map.get("tname"));
            map2.put("tbank", map.get("tbank"));
            map2.put("tnum", map.get("tnum"));
            map2.put("rmk", beihzu.getText().toString().trim() + "");
            // At least one real image is required. An empty list or one holding only the add tile
            // is rejected.
            if (imgslist.size() == 0 || (imgslist.size() == 1 && "addflag".equals(imgslist.get(0).get("path")))) {
                Toast.makeText(getApplicationContext(), "请上传汇款凭证！", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            } else {
                // Each non-sentinel path is uploaded separately, with its list index as the
                // request id.
                for (int j = 0; j < imgslist.size(); j++) {
                    final String str = imgslist.get(j).get("path");
                    if (!str.equals("addflag")) {
                        MyUtils.getPicUrlJson(this, str, j, new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // If any upload fails, the progress dialog is closed and the user
                                // is asked to retry.
                                dialog.dismiss();
                                Toast.makeText(getApplicationContext(), "图片上传失败，请重试", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    JSONObject json = new JSONObject(response);
                                    JSONObject data = json.optJSONObject("data");
                                    // A response without a "data" object adds nothing to imgs, so
                                    // the completion count below is not reached for that image.
                                    if (data != null) {
                                        Map<String, String> map = new HashMap<>();
                                        map.put("src", data.optString("src"));
                                        map.put("name", data.optString("name"));
                                        map.put("md5", data.optString("md5"));
                                        imgs.add(map);
                                        // The save is sent when imgs holds one result per list
                                        // entry minus the add tile. For example, 3 photos plus the
                                        // add tile is 4 entries, so the post goes out after the
                                        // third successful upload.
                                        if (imgs.size() == imgslist.size() - 1) {
                                            map2.put("imgpack", new JSONArray(imgs).toString());
                                            MyUtils.jSON(DownLodePayActivity.this, true, map2, url, new StringCallback() {
                                                @Override
                                                public void onError(Call call, Exception e, int id) {
                                                    dialog.dismiss();
                                                    Toast.makeText(getApplicationContext(), "信息提交失败，请重试", Toast.LENGTH_SHORT).show();
                                                }

                                                @Override
                                                public void onResponse(String response, int id) {
                                                    try {
                                                        // After lastJson runs with the success text,
                                                        // QBActivity is opened with CLEAR_TOP and this
                                                        // screen finishes.
                                                        MyUtils.lastJson(DownLodePayActivity.this, response, "信息提交成功");
                                                        startActivity(new Intent(DownLodePayActivity.this, QBActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                                        dialog.dismiss();
                                                        finish();
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Loads the saved offline-payment record. The response is handed to json.
     */
    private void intData() {
        String ticket;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        int i = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("oid", oid);
        map.put("cids", new JSONArray(cids).toString());
        map.put("random", i + "");
        map.put("ticket", ticket);
        // The query carries the same oid, cids, random and ticket values that went into the MD5
        // signature from MyUtils.getMd5. The cids JSON text is appended as it stands.
        String url = "https://m.2.payment-service.example/default/odr/account.json?do=offline&oid=" + oid + "&cids=" + new JSONArray(cids).toString() + "&ticket=" + ticket + "&random=" + i + "&sign=" + MyUtils.getMd5(map);
        HttpUtils.getInstance().OLDOkhttpget(this, true, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                json(response);
            }
        });
    }

    //  解析
    private void json(String s) {
        try {
            JSONObject json = new JSONObject(s);
            JSONObject data = json.optJSONObject("data");
            // With no "data" object the user sees an error and the screen closes.
            if (data == null) {
                Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
                this.finish();
            } else {
                num.setText(data.optString("pamt"));
                name.setText(data.optString("uname"));
                String tbank = data.optString("tbank");
                String tnum = data.optString("tnum");
                //  历史值
                map = new HashMap<>();
                map.put("tname", data.optString("tname"));
                map.put("tbank", tbank);
                map.put("tnum", tnum);
                // The account label is filled only when both bank and number are present.
                // Otherwise it stays empty, and sends asks the user to choose an account.
                if (!TextUtils.isEmpty(tbank)&&!TextUtils.isEmpty(tnum)) {
                    zhanghu.setText(tbank + "   " + tnum);
                }

                String rmk1 = data.optString("rmk1");
                // 图片,服务器返回的是上传时保存在服务器的图片地址
                JSONArray imgpack = data.optJSONArray("imgpack");
                // Each server image path in "imgpack" is passed to addImgView.
                for (int i = 0; imgpack != null && i < imgpack.length(); i++) {
                    addImgView(imgpack.optString(i));
                }
                beihzu.setText(data.optString("rmk"));
                // Status codes: 1 asks for proof, 10 means under review (grey, locked), 20 means
                // approved (green, locked) and 30 asks to resubmit (red, still editable). Any
                // other value leaves the layout's defaults.
                int stats = data.optInt("stat");
                if (stats == 1) {
                    stat.setText("上传汇款凭证");
                }
                if (stats == 10) {
                    stat.setText("线下支付审核中");
                    stat.setTextColor(getResources().getColor(R.color.grey));
                    stat_icon.setText(getResources().getString(R.string.wait));
                    stat_icon.setTextColor(getResources().getColor(R.color.grey));
                    //  那么则设置为不可修改
                    num.setEnabled(false);
                    name.setEnabled(false);
                    zhanghu_view.setEnabled(false);
                    beihzu.setEnabled(false);
                    submit.setEnabled(false);
                    // The image grid is hidden, so no more images can be added.
                    gridView.setVisibility(View.GONE);
                    for (int i = 0; i < maps.size(); i++) {
                        //  取消长按删除
                        img.get(i).setOnLongClickListener(null);
                    }
                }
                if (stats == 20) {
                    stat.setText("线下支付审核通过");
                    stat.setTextColor(getResources().getColor(R.color.green));
                    stat_icon.setText(getResources().getString(R.string.gou));
                    stat_icon.setTextColor(getResources().getColor(R.color.green));
                    //  那么则设置为不可修改
                    num.setEnabled(false);
                    name.setEnabled(false);
                    zhanghu_view.setEnabled(false);
                    beihzu.setEnabled(false);
                    submit.setEnabled(false);
                    gridView.setVisibility(View.GONE);
                    for (int i = 0; i < maps.size(); i++) {
                        //  取消长按删除
                        img.get(i).setOnLongClickListener(null);
                    }
                }
                if (stats == 30) {
                    stat.setText("重新上传汇款信息");
                    stat.setTextColor(getResources().getColor(R.color.red));
                    stat_icon.setTextColor(getResources().getColor(R.color.red));
                }
                //  账号
                JSONArray treasurys = data.optJSONArray("treasurys");
                if (treasurys != null) {
                    lists = new ArrayList<>();
                    for (int i = 0; i < treasurys.length(); i++) {
                        JSONObject jsonObject = treasurys.optJSONObject(i);
                        Map<String, String> map = new HashMap<>();
                        map.put("id", jsonObject.optString("id"));
                        map.put("tname", jsonObject.optString("tname"));
                        map.put("tbank", jsonObject.optString("tbank"));
                        map.put("tnum", jsonObject.optString("tnum"));
                        lists.add(map);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //  添加图片
    private void addPic() {
        // Asks for storage permission. If it is granted the selector opens. If it is denied for
        // good, a settings dialog with request code 400 is shown.
        AndPermission.with(this)
                .requestCode(100)
                .permission(Permission.STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        // Up to 9 images are allowed, minus those already picked (list size minus
                        // the add tile). For example, 3 photos plus the add tile is 4 entries, so
                        // up to 6 more can be picked.
                        int selnum = (9) - (imgslist.size() - 1);
                        ImageSelectorActivity.start(DownLodePayActivity.this, selnum, 1, false, true, false);
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        if (requestCode == 100 && AndPermission.hasAlwaysDeniedPermission(DownLodePayActivity.this, deniedPermissions)) {
                            AndPermission.defaultSettingDialog(DownLodePayActivity.this, 400).show();
                        }
                    }
                })
                .start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result intent is ignored for every request code.
        if (data != null) {
            // HuiKuanActivity finishes with result code 0, so only the request code is checked
            // here.
            if (requestCode == 1) {
                String text = data.getStringExtra("result");
                zhanghu.setText(text);
                map = new HashMap<>();
                map = (HashMap<String, String>) data.getSerializableExtra("map");
            }
            // Selector results arrive under request code 66 as the "outputList" path list.
            if (resultCode == RESULT_OK && requestCode == 66) {
                //获取选择器返回的数据
                ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
                for (String path : images) {
                    Map<String, String> viewmap = new HashMap<>();
                    viewmap.put("path", path);
                    // Each path is inserted at index 0, so the add tile stays last and the picks
                    // appear in reverse order. For example, picking [a, b] into [add] gives [b, a,
                    // add].
                    imgslist.add(0, viewmap);
                    n++;
                }
                mHandler.sendEmptyMessage(100);
            }
        }
    }

    /**
     * Builds a clickable ImageView for one server image path and records it under the current n in
     * img and maps, then increments n. Empty paths are skipped.
     */
    private void addImgView(final String picturePath) {
        if (!TextUtils.isEmpty(picturePath)) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int intHeight = dm.heightPixels;
            int intWidth = dm.widthPixels;
            // The larger screen dimension is used in any orientation, so tiles are one eighth of
            // the long side. On a 1080x1920 screen that is 240 px square.
            int screenWidth = intHeight > intWidth ? intHeight : intWidth;
            final ImageView mImageView = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth / 8, screenWidth / 8);
            int margin = MyUtils.dip2px(this, 3.0F);
            params.setMargins(margin, 0, margin, 0);
            mImageView.setLayoutParams(params);
            Glide.with(this).load(picturePath).into(mImageView);
            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The tag is the key into maps. Both listeners below read it back.
            mImageView.setTag(n);
            //  长按移除图片地址
            mImageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    Integer nums = (Integer) view.getTag();
                    // Only the path entry is removed, so a later click on this image opens the
                    // viewer with no URL.
                    maps.remove(nums);
                    return true;
                }
            });
            //  设置图片点击事件
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(DownLodePayActivity.this, PictrueActivity.class);
                    intent.putExtra("url", maps.get(view.getTag()));
                    startActivity(intent);
                }
            });
            img.put(n, mImageView);
            maps.put(n, picturePath);
            n++;
        }
    }


    //  权限访问回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1001:
                // Granted: opens the system image picker with request code 1010. Denied: offers a
                // shortcut to the app settings list.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(i, 1010);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("您已经禁用了权限，请到自己手动设置");
                    builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            //  跳转至自己手动设置里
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
                break;
        }
    }

    /**
     * Grid adapter over imgslist showing photo tiles and the add tile. It shows at most 9 cells.
     */
    class MyAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        // 用来控制是否显示使用的ImageView
        private boolean isShowDelete;
        private Context context;
        private int clickItemIndex = -1;
        private List icons;

        public MyAdapter(Context context, List icons) {
            inflater = LayoutInflater.from(context);
            this.context = context;
            this.icons = icons;
        }

        protected void setShowDelete(boolean isShowDelete) {
            this.isShowDelete = isShowDelete;
            notifyDataSetChanged();
        }

        protected boolean getShowDelete() {
            return isShowDelete;
        }

        // 记录被点击的item的position
        protected void setClickItemIndex(int postion) {
            clickItemIndex = postion;
        }

        @Override
        public int getCount() {
            int i = 0;
            // Caps the grid at 9 cells. With 9 photos plus the add tile (10 entries), only the
            // photos are shown.
            if (icons.size() <= 9) {
                i = icons.size();
            } else {
                i = 9;
            }
            return i;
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
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_qun_gridview, null);
                viewHolder = new ViewHolder();
                // 找gridveiw的item布局文件里的各个控件
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.qun_ziyuan_img_src);
                viewHolder.dele = (ImageView) convertView.findViewById(R.id.qun_ziyuan_imv_dele);
                viewHolder.addview = (TextView) convertView.findViewById(R.id.qun_ziyuan_activity_add_pic);
                // 给converceview设置一个tag，这样以后再次使用该缓存的时候就可以直接通过tag找到这个view中的控件，
                // 直接设置它们显示的内容即可，不用在重复的findviewbyid，极大的提高流畅度。
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Every list entry must carry a "path" key. A value of "addflag" marks the add tile.
            String path = ((Map<String, String>) icons.get(position)).get("path");

            // 根据条件来显示或者隐藏控件，增加图片的项只显示添加按钮，
            // 已选图片的项隐藏添加按钮并显示删除按钮。
            if (path.equals("addflag")) {
                viewHolder.icon.setVisibility(View.GONE);
                viewHolder.dele.setVisibility(View.GONE);
                // If the add tile sits at position 9, it is removed from imgslist and the grid is
                // rebuilt without it.
                if (position == 9) {
                    viewHolder.addview.setVisibility(View.GONE);
                    convertView.setVisibility(View.GONE);
                    imgslist.remove(position);
                    mHandler.sendEmptyMessage(100);
                } else {
                    viewHolder.addview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            addPic();
                        }
                    });
                }
            } else {
                viewHolder.addview.setVisibility(View.GONE);
                // Local photos are decoded through MyUtils.getBitmap with the bounds 500 and 500.
                Bitmap bitmap = MyUtils.getBitmap(path, 500, 500);
                viewHolder.icon.setImageBitmap(bitmap);
                viewHolder.icon.setClickable(false);
                viewHolder.dele.setVisibility(View.VISIBLE);
                //  删除照片的时候
                if (viewHolder.dele.getVisibility() == View.VISIBLE) {
                    viewHolder.dele.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 点击每个删除键，都把其对应的集合中的数据都删除了。
                            imgslist.remove(position);
                            n--;
                            int num = imgslist.size();
                            // After a removal, the add tile is put back if it is no longer last.
                            // For example, 9 photos with no add tile become 8 photos plus the add
                            // tile.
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
     * Caches the image, delete button and add label of a recycled grid cell.
     */
    class ViewHolder {
        ImageView icon;
        ImageView dele;
        TextView addview;
    }
}
