/*
 * Collects an offline top-up for an order. The amount and order id come from the starting intent.
 * The user enters a remitter name and a remark, picks a receiving account in HrzhActivity and
 * attaches proof images. imgslist drives the image grid: it holds local picks (key "path"), images
 * already saved on the server (keys "src", "name", "md5") and one "addflag" placeholder cell, and
 * each change to it is followed by message 100 so the grid is rebuilt. The account reply from
 * initData both feeds the account picker and prefills saved images, and submitting uploads local
 * images into list before FinalSend posts the whole form.
 */
package com.welnevex.mineactivity.qiandai;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnevex.Entity.XianXiaBean;
import com.welnevex.MyApplication;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.utils.CustomToast;
import com.welnevex.utils.MyUtils;
import com.welnevex.view.MyGridView;
import com.squareup.picasso.Picasso;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yongchun.library.view.ImageSelectorActivity;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XianXiaPayActivity extends BaseActivity implements View.OnClickListener {

    private EditText etName;
    private LinearLayout llHrzh;
    private TextView tvHrzh;
    private EditText etRmk;
    private String oid;
    private String pamt;
    private MyGridView gridView;
    private MyAdapter myadapter;
    /**
     * The "addflag" placeholder stays the last entry: it is appended once, new images go in at
     * index 0, and the delete button only exists on real images, so loops that stop at size() - 1
     * skip exactly the placeholder.
     */
    private List<Map<String, String>> imgslist = new ArrayList<>();
    private Map<Integer, String> maps;
    private int selectedImageCount;
    private TextView tvSend;
    /**
     * Image records for the submit, rebuilt on each send; its size is compared with
     * imgslist.size() - 1 to tell when every image is accounted for.
     */
    private List<Map<String, String>> list;
    /**
     * bank, num and name are set only from the account picker result (request 200) and are sent as
     * tbank, tnum and tname; they stay null until an account comes back.
     */
    private String bank;
    private String num;
    /**
     * Raw account JSON from initData, handed unchanged to HrzhActivity as the "data" extra.
     */
    private String data;
    private ProgressDialog dialog;
    private String name;
    /**
     * Message 100 is the only one handled: it builds a fresh MyAdapter over imgslist and attaches
     * it, so adds, deletes and prefilled server images all show after one rebuild.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    myadapter = new MyAdapter(XianXiaPayActivity.this, imgslist);
                    myadapter.notifyDataSetChanged();
                    gridView.setAdapter(myadapter);
                    break;
            }
        }
    };

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_xian_xia_pay);
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("账户充值");
        TextView tvPamt = (TextView) findViewById(R.id.tv_pamt);
        // Both extras are used as plain strings: pamt for the label and the submitted pamt field,
        // oid for the account request and the submit.
        pamt = getIntent().getStringExtra("pamt");
        tvPamt.setText(pamt + "元");
        oid = getIntent().getStringExtra("oid");
        etName = (EditText) findViewById(R.id.et_name);
        gridView = (MyGridView) findViewById(R.id.qun_ziyuan_gridview);
        tvSend = (TextView) findViewById(R.id.tv_send);
        llHrzh = (LinearLayout) findViewById(R.id.ll_hrzh);
        tvHrzh = (TextView) findViewById(R.id.tv_hrzh);
        etRmk = (EditText) findViewById(R.id.et_rmk);
        initImage();
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        maps = new HashMap<>();
        list = new ArrayList<>();
        tvSend.setOnClickListener(this);
        llHrzh.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        initData();
    }

    private void initImage() {
        // placeholder entry shown as the "add picture" cell
        Map<String, String> viewmap = new HashMap<>();
        // MyAdapter checks for this exact path value to draw the add cell instead of an image.
        viewmap.put("path", "addflag");
        imgslist.add(viewmap);
        mHandler.sendEmptyMessage(100);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_send:
                if (etName.getText().toString().trim().equals("")) {
                    CustomToast.showToast(this, "请填写汇款人姓名", 0);
                } else if (tvHrzh.getText().toString().trim().equals("请选择汇入账户")) {
                    CustomToast.showToast(this, "请选择汇入账户", 0);
                } else {
                    System.out.println("imgslist.size--->" + imgslist.size());
                    for (int i = 0; i < imgslist.size(); i++) {
                        System.out.println("path" + i + "--->" + imgslist.get(i).get("path"));
                    }
                    // A single entry means only the placeholder is present, so there is no proof
                    // image to send.
                    if (imgslist.size() <= 1) {
                        CustomToast.showToast(this, "请添加汇款凭证", 0);
                    } else {
                        // Disabled so a second tap cannot start another upload round. It is
                        // re-enabled when an upload or the final submit fails.
                        tvSend.setEnabled(false);
                        send();
                    }
                }
                break;
            case R.id.ll_hrzh:
                intent = new Intent(this, HrzhActivity.class);
                intent.putExtra("data", data);
                // Request code 200 is the one onActivityResult matches to read the chosen account.
                startActivityForResult(intent, 200);
                break;
        }
    }

    private void initData() {
        params = new HashMap<>();
        params.put("oid", oid);
        params.put("cids", "");
        // The reply is stored in data before parsing so the account picker can reuse it; on
        // failure only a toast is shown and no saved images are added.
        MyUtils.getHttps(this, true, params, "https://m.2.appserver.example/v2/default/odr/account.json?do=offline", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                MyUtils.titleToast(XianXiaPayActivity.this, "账户信息获取失败");
            }

            @Override
            public void onResponse(String response, int id) {
                data = response;
                json(response);
            }
        });
    }

    /**
     * Uploads every local entry except the trailing placeholder; entries already on the server are
     * reused as they are. Replies can arrive in any order, so
     * each successful one is appended to list, and the submit happens only when the count matches.
     * Example: with 3 images imgslist.size() is 4, and FinalSend runs after the third reply that
     * carries data. An error or a data-less reply keeps the count short, so FinalSend is not
     * reached.
     */
    private void send() {
        params = new HashMap<>();
        // Clearing list drops records left from an earlier failed attempt, so the count check
        // starts from zero.
        list.clear();
        dialog = new ProgressDialog(this);
        dialog.setMessage("上传图片中，请稍候！");
        dialog.show();
        // Stopping at size() - 1 leaves out the placeholder, which is always last.
        for (int j = 0; j < imgslist.size() - 1; j++) {
            // Entries loaded from the server already carry src, so they go into list without an
            // upload.
            if (imgslist.get(j).containsKey("src")) {
                list.add(imgslist.get(j));
                continue;
            }
            String path = imgslist.get(j).get("path");
            HttpUtils.getPicUrlJson(this, path, j, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    dialog.cancel();
                    MyUtils.titleToast(XianXiaPayActivity.this, "图片上传异常");
                    tvSend.setEnabled(true);
                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        JSONObject mjson = new JSONObject(response);
                        JSONObject data = mjson.optJSONObject("data");
                        // A reply without a data object counts as a failed upload: the dialog
                        // closes, the button is re-enabled and this image is not added, so the
                        // count never reaches the submit for this round.
                        if (data == null) {
                            dialog.cancel();
                            MyUtils.titleToast(XianXiaPayActivity.this, "图片上传异常");
                            tvSend.setEnabled(true);
                            return;
                        }
                        Map<String, String> mapss = new HashMap<>();
                        mapss.put("src", data.optString("src"));
                        mapss.put("name", data.optString("name"));
                        mapss.put("md5", data.optString("md5"));
                        list.add(mapss);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dialog.cancel();
                        MyUtils.titleToast(XianXiaPayActivity.this, "图片上传异常");
                        tvSend.setEnabled(true);
                        return;
                    }
                    if (list.size() == imgslist.size() - 1) {
                        System.out.println("图片上传执行完毕");
                        params.put("imgpack", "" + new JSONArray(list)); //转换为jsonArray
                        dialog.cancel();
                        FinalSend(params);
                    }
                }
            });
        }
        // This check covers a round with no local images. Example: two saved images plus the
        // placeholder give size 3, list reaches 2 in the loop, and the form is sent at once. With
        // any local image the count is still short here, and the last successful reply submits
        // instead.
        if (list.size() == imgslist.size() - 1) {
            params.put("imgpack", "" + new JSONArray(list)); //转换为jsonArray
            dialog.cancel();
            FinalSend(params);
        }
    }

    private void FinalSend(Map<String, String> map) {
        // The form fields go into the same map that already holds imgpack, so images and form are
        // posted together; uname and rmk are read now, at submit time.
        map.put("cids", "");
        map.put("oid", oid);
        map.put("pamt", pamt);
        map.put("uname", etName.getText().toString().trim());
        map.put("tname", name);
        map.put("tbank", bank);
        map.put("tnum", num);
        map.put("rmk", etRmk.getText().toString().trim());
        System.out.println("开始上传数据");
        HttpUtils.getInstance().OkHttpPostTicket(true, "https://m.2.appserver.example/v2/default/odr/account.json?do=save_offline", map, this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (call != null) {//拒绝时(call为null)已提示etext
                    CustomToast.showToast(XianXiaPayActivity.this, "提交失败，请重试", 0);
                }
                tvSend.setEnabled(true);
            }

            @Override
            public void onResponse(String response, int id) {
                // On success the send button stays disabled, so this screen cannot post the same
                // form again.
                CustomToast.showToast(XianXiaPayActivity.this, "提交成功，等待审核", 0);
                MyApplication.getInstance().finishnumActivity(2);
            }
        });
    }

    /**
     * Views of one grid cell, cached on the cell's tag so a recycled cell skips the findViewById
     * lookups.
     */
    class ViewHolder {
        ImageView icon;
        ImageView dele;
        View addview;
    }

    /**
     * Draws each imgslist entry as the add cell, a local image or a server image; the list it is
     * given is the activity's imgslist itself, and deletes change that list directly.
     */
    class MyAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private ImageView img;
        private Context context;
        private List icons;
        private boolean isShowDelete;
        private int clickItemIndex = -1;
        private View deleteView;

        public MyAdapter(Context context, List data) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.icons = data;
        }

        protected void setShowDelete(boolean isShowDelete) {
            this.isShowDelete = isShowDelete;
            notifyDataSetChanged();
        }

        protected boolean getShowDelete() {
            return isShowDelete;
        }

        protected void setClickItemIndex(int postion) {
            this.clickItemIndex = postion;
        }

        @Override
        public int getCount() {
            return icons.size();
        }

        @Override
        public Object getItem(int position) {
            return icons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_qun_gridview, null);
                viewHolder = new ViewHolder();
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.qun_ziyuan_img_src);
                viewHolder.dele = (ImageView) convertView.findViewById(R.id.qun_ziyuan_imv_dele);
                viewHolder.addview = convertView.findViewById(R.id.qun_ziyuan_activity_add_pic);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The cell type is chosen by key: "path" means the add cell or a local file, and "src"
            // means an image already on the server.
            Map<String, String> item = (Map<String, String>) icons.get(position);
            if (item.containsKey("path")) {
                String path = item.get("path");
                if (path.equals("addflag")) {
                    viewHolder.icon.setVisibility(View.GONE);
                    viewHolder.dele.setVisibility(View.GONE);
                    viewHolder.addview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            addPic();
                        }
                    });
                } else {
                    viewHolder.addview.setVisibility(View.GONE);
                    // Local files are decoded again through MyUtils.getBitmap with 500 and 500
                    // each time the cell is bound.
                    Bitmap bitmap = MyUtils.getBitmap(path, 500, 500);
                    viewHolder.icon.setImageBitmap(bitmap);
                    viewHolder.icon.setClickable(false);
                    viewHolder.dele.setVisibility(View.VISIBLE);
                    if (viewHolder.dele.getVisibility() == View.VISIBLE) {
                        viewHolder.dele.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // position was captured when this cell was bound; removing it
                                // shifts later entries, so the handler rebuild is what rebinds
                                // every cell with current positions.
                                imgslist.remove(position);
                                maps.remove(position);
                                mHandler.sendEmptyMessage(100);
                            }
                        });
                    }
                }
            } else if (item.containsKey("src")) {
                // src holds a path that is appended to the server host before Picasso loads it;
                // both load callbacks do nothing.
                String src = "https://m.2.appserver.example" + item.get("src");
                Picasso.with(XianXiaPayActivity.this).load(src).into(viewHolder.icon, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {

                    }
                });
                viewHolder.addview.setVisibility(View.GONE);

                viewHolder.icon.setClickable(false);
                viewHolder.dele.setVisibility(View.VISIBLE);
                if (viewHolder.dele.getVisibility() == View.VISIBLE) {
                    viewHolder.dele.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            imgslist.remove(position);
                            maps.remove(position);
                            mHandler.sendEmptyMessage(100);
                        }
                    });
                }
            }
            return convertView;

        }
    }

    private void addPic() {
        // Storage permission comes first; on grant the image picker opens, and when the denial is
        // permanent AndPermission's settings dialog is shown with request code 400.
        AndPermission.with(XianXiaPayActivity.this).requestCode(100).permission(Permission.STORAGE).callback(new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                ImageSelectorActivity.start(XianXiaPayActivity.this, 9, 1, false, true, false);
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                if (requestCode == 100) {

                    if (AndPermission.hasAlwaysDeniedPermission(XianXiaPayActivity.this, deniedPermissions)) {
                        AndPermission.defaultSettingDialog(XianXiaPayActivity.this, 400).show();

                    }
                }
            }
        }).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both results need a non-null intent; a screen closed without one changes nothing.
        if (data != null) {
            // Picked paths arrive under "outputList"; each is inserted at index 0, so the
            // placeholder stays last and a batch ends up in reverse order ahead of older entries.
            if (resultCode == RESULT_OK && requestCode == 66) {
                ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
                for (String path : images) {
                    Map<String, String> viewmap = new HashMap<>();
                    viewmap.put("path", path);
                    imgslist.add(0, viewmap);
                    selectedImageCount++;
                }
                mHandler.sendEmptyMessage(100);
            }
            // The account result is read whenever an intent is present, without checking
            // resultCode; its name also replaces the prompt text that the send check compares
            // against.
            if (requestCode == 200) {
                name = data.getStringExtra("tname");
                tvHrzh.setText(name);
                bank = data.getStringExtra("tbank");
                num = data.getStringExtra("tnum");
            }
        }
    }

    private void json(String data) {
        // Parses the account reply with the inherited gson; saved images from imgpack become src
        // entries, which send treats as already uploaded.
        XianXiaBean bean = gson.fromJson(data, XianXiaBean.class);
        List<XianXiaBean.DataBean.ImgpackBean> imgpack = bean.getData().getImgpack();
        // An empty imgpack prints as "[]" and is skipped. Each record goes to index 0, so saved
        // images end up in reverse of the reply order, ahead of whatever imgslist already holds.
        if (!imgpack.toString().equals("[]")) {
            for (int i = 0; i < imgpack.size(); i++) {
                Map<String, String> map = new HashMap<>();
                map.put("md5", imgpack.get(i).getMd5());
                map.put("name", imgpack.get(i).getName());
                map.put("src", imgpack.get(i).getSrc());
                imgslist.add(0, map);
            }
        }
        mHandler.sendEmptyMessage(100);
    }
}
