/*
 * Shows a screen that collects images for vehicle groups and a popup that asks for a phone number
 * and an SMS verification code. On creation it reads the eid extra, seeds one group whose image
 * list holds only an "addflag" placeholder, and opens the phone-and-code popup. Tapping the
 * placeholder in a group's grid requests storage permission and opens an image selector. The
 * picked paths return through onActivityResult and go in front of the placeholder of the group
 * indexed by i. One Handler both redraws the list (what 100) and runs the resend countdown, which
 * toggles the tag flag that the SMS request receives.
 */
package com.welnevex.mineactivity.tcrecord;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.utils.MyUtils;
import com.welnevex.view.MyListView;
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
import java.security.SecureRandom;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckInfoActivity extends BaseActivity {


    private TextView name;
    private TextView phone;
    private TextView address;
    private TextView model;
    private TextView color;
    private TextView num;
    private TextView contact;
    private TextView time;
    private TextView add;
    private Button submit;
    private ImageView back;
    private MyListView listView;
    private MyAdapter adapter;
    private List<CarImage> lists;
    /**
     * Index into lists of the group that receives picked images; the placeholder click in
     * GridViewAdapter sets it and onActivityResult reads it.
     */
    private int i = 0;
    /**
     * Holds whichever popup was created last; both popup builders assign it, so every dismiss
     * handler closes the most recent one.
     */
    private PopupWindow window;
    private EditText code;
    private TextView getcode;
    /**
     * True when a new code may be requested; a successful send sets it false and the countdown
     * message 0 sets it back to true.
     */
    private boolean tag = true;
    private String phone_num;
    private String eid;
    /**
     * Incremented once for each image path added in onActivityResult.
     */
    private int n = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_info);

        findViewById();
        // getStringExtra returns null when the extra is missing; initData puts eid as-is into both
        // the signed map and the query string.
        eid = getIntent().getStringExtra("eid");
        lists = new ArrayList<>();
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        // Must follow listView.setAdapter and the creation of lists, since addItem appends to
        // lists and notifies this adapter.
        adapter.addItem();


        // code and getcode are assigned only inside this popup builder, and both the Handler
        // countdown and initData read them.
        showLoginPopWindow();
    }

    @Override
    protected void loadViewLayout() {

    }

    @Override
    protected void setMainUI() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic() {

    }

    /**
     * Binds the main layout's views; it must run after setContentView, or every lookup returns
     * null.
     */
    private void findViewById() {
        name = (TextView) findViewById(R.id.check_info_name);
        phone = (TextView) findViewById(R.id.check_info_phone);
        address = (TextView) findViewById(R.id.check_info_address);
        model = (TextView) findViewById(R.id.check_info_model);
        color = (TextView) findViewById(R.id.check_info_color);
        num = (TextView) findViewById(R.id.check_info_number);
        contact = (TextView) findViewById(R.id.check_info_contact);
        time = (TextView) findViewById(R.id.check_info_time);
        add = (TextView) findViewById(R.id.check_info_add);
        submit = (Button) findViewById(R.id.check_info_submit);
        back = (ImageView) findViewById(R.id.check_info_back);
        listView = (MyListView) findViewById(R.id.check_info_listview);
    }

    //    添加“添加图片”占位项
    private void initImage(ArrayList<Map<String, String>> list) {

        // The "addflag" path marks the add-picture cell; GridViewAdapter.getView checks for it and
        // hides the image and delete icons for that cell.
        Map<String, String> viewmap = new HashMap<>();
        viewmap.put("path", "addflag");
        list.add(viewmap);

        // Message 100 makes handleMessage call adapter.notifyDataSetChanged on the outer list.
        mHandler.sendEmptyMessage(100);

    }

    /**
     * what carries two meanings: 100 redraws the outer list and returns early, and any other value
     * is the number of seconds left in the resend countdown. For example, what 59 shows
     * "59秒后可重新发送" in grey. What 0 first shows that text, then replaces it with the original label
     * and color and sets tag back to true.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    adapter.notifyDataSetChanged();
                    return;
            }
            getcode.setTextColor(getResources().getColor(R.color.grey));
            getcode.setText(msg.what + "秒后可重新发送");

            if (msg.what==0){
                tag=true;
                getcode.setTextColor(getResources().getColor(R.color.qingse));
                getcode.setText("获取验证码");
            }

        }
    };

    /**
     * Builds a signed GET request. eid, vcode (the typed code), random and ticket go into map,
     * MyUtils.getMd5(map) produces sign, and the same values are appended to the query string. If
     * MyUtils.getTicket throws, the stack trace is printed and no request is sent.
     */
    private void initData() {
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        Random r = new SecureRandom();
        // nextInt spans the whole int range, so random can be negative, for example "-123". The
        // same i goes into map and into the URL, so the signed value and the sent value match.
        int i = r.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("eid", eid);
        map.put("vcode", code.getText().toString());
        map.put("random", i + "");
        map.put("ticket", ticket);
        String url = "http://m.app.example/default/mine/bssextract.json?do=act&eid=" + eid
                + "&vcode=" + code.getText().toString()
                + "&ticket=" + ticket
                + "&random=" + i
                + "&sign=" + MyUtils.getMd5(map);

        // Errors are ignored; a successful body goes to json.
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

    /**
     * Parses the body and reads its data object; a body that is not JSON, or has no data key,
     * lands in the catch and is only printed.
     */
    private void json(String response){
        try {
            JSONObject json = new JSONObject(response);
            JSONObject data = json.getJSONObject("data");

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Caches the three views of one grid cell so a recycled cell skips findViewById.
     */
    class ViewHolder2 {

        TextView addview;
        ImageView icon;
        ImageView dele;


    }

    /**
     * Shows one group's images as grid cells. icons is the group's own list taken from CarImage,
     * so a removal here changes that group's data directly.
     */
    class GridViewAdapter extends BaseAdapter {

        private Context context;

        private LayoutInflater inflater;
        private List icons;
        /**
         * Starts at -1; the delete handler only logs it.
         */
        private int clickItemIndex = -1;
        private boolean isShowDelete;

        public GridViewAdapter(Context context, List icons) {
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

        protected void setClickItemIndex(int postion) {
            clickItemIndex = postion;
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

        /**
         * Each item must be a Map with a "path" string. The placeholder cell gets an add handler,
         * and every other cell gets a decoded bitmap and a delete handler.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder2 viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_qun_gridview, null);
                viewHolder = new ViewHolder2();
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.qun_ziyuan_img_src);
                viewHolder.dele = (ImageView) convertView.findViewById(R.id.qun_ziyuan_imv_dele);
                viewHolder.addview = (TextView) convertView.findViewById(R.id.qun_ziyuan_activity_add_pic);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder2) convertView.getTag();
            }
            String path = (String) ((Map) icons.get(position)).get("path");
            if (path.equals("addflag")) {
                viewHolder.icon.setVisibility(View.GONE);
                viewHolder.dele.setVisibility(View.GONE);
                viewHolder.addview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records the grid position in the activity field i; onActivityResult uses
                        // i to pick the group in lists.
                        i=position;
                        addPic();
                    }
                });

            } else {
                viewHolder.addview.setVisibility(View.GONE);
                Bitmap bitmap = MyUtils.getBitmap(path, 500, 500);
                viewHolder.icon.setImageBitmap(bitmap);


                viewHolder.icon.setClickable(false);

                viewHolder.dele.setVisibility(View.VISIBLE);
                if (viewHolder.dele.getVisibility() == View.VISIBLE) {
                    viewHolder.dele.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Log.d("TAG", "onClick: " + clickItemIndex);
                            // Removes the item at the position captured when this cell was bound,
                            // then redraws the grid. Because icons is the group's list, the
                            // removal remains when MyAdapter builds a new adapter for the row.
                            icons.remove(position);
                            GridViewAdapter.this.notifyDataSetChanged();
                        }
                    });
                }

            }


            return convertView;
        }
    }

    /**
     * Requests storage permission through AndPermission with request code 100. On grant, the image
     * selector starts. On a refusal marked never-ask-again, the library's settings dialog is shown
     * with code 400.
     */
    private void addPic(){
        AndPermission
                .with(this)
                .requestCode(100)
                .permission(Permission.STORAGE)
                .callback(new PermissionListener() {

                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        ImageSelectorActivity.start(CheckInfoActivity.this, 9, 1, false, true, false);


                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // A denial without the always-denied mark shows nothing, so the next tap
                        // on the placeholder calls addPic and asks again.
                        if (requestCode == 100) {
                            // Permanently denied: use AndPermission default dialog
                            if (AndPermission.hasAlwaysDeniedPermission(CheckInfoActivity.this, deniedPermissions)) {
                                AndPermission.defaultSettingDialog(CheckInfoActivity.this, 400)
                                        .show();
                            }
                        }
                    }

                })
                .start();
    }

    /**
     * Handles two image sources: code 66 returns a list of paths under "outputList", and code 1010
     * returns a content Uri from the gallery picker. Both insert each path at index 0 of group i's
     * list, then post message 100 to redraw. A null data Intent skips both branches.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (resultCode == RESULT_OK && requestCode == 66) {
                //返回图片集合
                final ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
                for (String picturePath : images) {
                    // length is the longer screen side, and the ImageView is sized length/8 square
                    // with 3dp side margins; for example, 1920x1080 gives 240 by 240 pixels.
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    int screen_height = dm.heightPixels;
                    int screen_width = dm.widthPixels;
                    int length = 0;
                    if (screen_height > screen_width) {
                        length = screen_height;
                    } else {
                        length = screen_width;
                    }
                    final ImageView view = new ImageView(CheckInfoActivity.this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                            (length / 8, length / 8);
                    int size = (int) (float) MyUtils.dip2px(CheckInfoActivity.this, 3.0F);
                    params.setMargins(size, 0, size, 0);
                    view.setLayoutParams(params);
                    Map<String, String> viewmap = new HashMap<>();
                    viewmap.put("path", picturePath);
                    // add(0, ...) keeps the placeholder last. Picking A then B gives A, addflag
                    // and then B, A, addflag.
                    lists.get(i).getLists().add(0, viewmap);
                    n++;
                }
                //数据更新
                mHandler.sendEmptyMessage(100);
            }
            if (requestCode == 1010 && resultCode == RESULT_OK) {
                Uri selectedImage = data.getData();
                // Resolves the Uri to a file path through the MediaStore DATA column; the query
                // must return a cursor with at least one row.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                cursor.close();

                // A null or empty path adds nothing, but the redraw message is still posted.
                if (!TextUtils.isEmpty(picturePath)) {
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    int screen_height = dm.heightPixels;
                    int screen_width = dm.widthPixels;
                    int length = 0;
                    if (screen_height > screen_width) {
                        length = screen_height;
                    } else {
                        length = screen_width;
                    }

                    final ImageView view = new ImageView(CheckInfoActivity.this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                            (length / 8, length / 8);
                    int size = (int) (float) MyUtils.dip2px(CheckInfoActivity.this, 3.0F);
                    params.setMargins(size, 0, size, 0);
                    view.setLayoutParams(params);
                    Map<String, String> viewmap = new HashMap<>();
                    viewmap.put("path", picturePath);
                    lists.get(i).getLists().add(0, viewmap);
                    n++;

                }
                mHandler.sendEmptyMessage(100);
            }
        }

    }

    /**
     * Code 1001 checks only the first grant result. If granted, it opens the gallery picker, which
     * returns with code 1010. Otherwise, a dialog offers to open the applications settings screen.
     * Other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1001: {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(i, 1010);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(CheckInfoActivity.this);
                    builder.setMessage("您已经禁用了权限，请到自己手动设置");
                    builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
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
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * One row per CarImage: a label plus a grid of that group's images.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return lists.size();
        }

        /**
         * Creates a group with a fixed label whose list starts with only the placeholder, appends
         * it to lists and redraws.
         */
        public void addItem() {
            CarImage image = new CarImage();
            image.setCarnum("车辆一");
            ArrayList<Map<String, String>> list = new ArrayList<>();
            initImage(list);
            image.setLists(list);
            lists.add(image);
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int i) {
            return lists.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder vh;
            if (view == null) {
                view = LayoutInflater.from(CheckInfoActivity.this).inflate(R.layout.item_check_info_upload, null);
                vh = new ViewHolder();
                vh.text = (TextView) view.findViewById(R.id.item_check_info_upload_text);
                vh.image = (GridView) view.findViewById(R.id.item_check_info_upload_gridview);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }
            ArrayList<Map<String, String>> imgs = lists.get(i).getLists();


            vh.text.setText(lists.get(i).getCarnum());

            // A new GridViewAdapter is created on every bind and wraps the group's list itself.
            // Grid deletions and onActivityResult insertions therefore act on the same list.
            GridViewAdapter adapter = new GridViewAdapter(CheckInfoActivity.this, imgs);
            vh.image.setAdapter(adapter);

            return view;
        }

        class ViewHolder {
            public TextView text;
            public GridView image;
        }
    }

    /**
     * One vehicle group: carnum is the row label, and lists holds maps whose "path" key is a file
     * path or "addflag".
     */
    private class CarImage {

        public CarImage(String carnum, ArrayList<Map<String, String>> lists) {
            this.carnum = carnum;
            this.lists = lists;
        }

        public CarImage() {

        }

        public String getCarnum() {
            return carnum;
        }

        public void setCarnum(String carnum) {
            this.carnum = carnum;
        }

        public ArrayList<Map<String, String>> getLists() {
            return lists;
        }

        public void setLists(ArrayList<Map<String, String>> lists) {
            this.lists = lists;
        }

        public String carnum;
        private ArrayList<Map<String, String>> lists;

    }

    /**
     * Shows a centered full-width popup and dims the activity window to alpha 0.5. Dismissing it
     * through the wait button or an outside touch restores alpha 1. It replaces the shared window
     * field.
     */
    private void showSuccessPopWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_submit_success, null);
        TextView wait = (TextView) view.findViewById(R.id.pop_submit_success_wait);
        TextView contact = (TextView) view.findViewById(R.id.pop_submit_success_contact);
        wait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                window.dismiss();
            }
        });
        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        //初始化PopupWindow布局大小
        window = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        //获取popupWindow焦点
        window.setFocusable(true);
        //设置popupWindow以外可点击
        ColorDrawable dw = new ColorDrawable(0xffffffff);
        window.setBackgroundDrawable(dw);
        backgroundAlpaha(this, 0.5f);//0.0-1.0
        //设置popupWindow布局文件
        window.setContentView(view);
        window.setOutsideTouchable(true);//点击popuWindow以外的地方，popuWindow消失
        window.showAtLocation(view, Gravity.CENTER, 0, 0);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpaha(CheckInfoActivity.this, 1f);//0.0-1.0
            }
        });
    }

    /**
     * 登录弹出的popwindow
     */
    private void showLoginPopWindow() {

        // Builds the phone-and-code popup. Its cancel button and dim/undim handling work the same
        // way as in showSuccessPopWindow, through the shared window field.
        View view = LayoutInflater.from(this).inflate(R.layout.pop_checkinfo_login, null);
        // This local phone shadows the field of the same name and refers to the popup's input
        // view.
        TextView phone ;
        phone= (TextView) view.findViewById(R.id.pop_checkinfo_login_phone);
        getcode = (TextView) view.findViewById(R.id.pop_checkinfo_login_getcode);
        code = (EditText) view.findViewById(R.id.pop_checkinfo_login_code);
        TextView cancel = (TextView) view.findViewById(R.id.pop_checkinfo_login_cancel);
        TextView submit = (TextView) view.findViewById(R.id.pop_checkinfo_login_submit);
        getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each tap reads the current trimmed number and passes tag with the SMS url. Only
                // a successful response starts the countdown through MyUtils.getTime(mHandler) and
                // clears tag, so tag stays true after an error.
                phone_num = phone.getText().toString().trim();
                String url = "http://m.app.example/default/mine/bssextract.json?do=sms";
                MyUtils.getYZM(phone_num, CheckInfoActivity.this,
                        tag, url, new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(String response, int id) {
                                MyUtils.getTime(mHandler);
                                tag = false;
                            }
                        });

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                window.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        //初始化PopupWindow布局大小
        window = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        //获取popupWindow焦点
        window.setFocusable(true);
        //设置popupWindow以外可点击
        ColorDrawable dw = new ColorDrawable(0xffffffff);
        window.setBackgroundDrawable(dw);
        backgroundAlpaha(this, 0.5f);//0.0-1.0
        //设置popupWindow布局文件
        window.setContentView(view);
        window.setOutsideTouchable(true);//点击popuWindow以外的地方，popuWindow消失
        window.showAtLocation(view, Gravity.CENTER, 0, 0);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpaha(CheckInfoActivity.this, 1f);//0.0-1.0
            }
        });
    }

    private void sendCode() {

    }

    /**
     * Changes the alpha of the whole activity window, not just the area behind a popup. Callers
     * pass 0.5 when a popup opens and 1 on dismiss. FLAG_DIM_BEHIND is added on every call and
     * never cleared.
     */
    public void backgroundAlpaha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

}
