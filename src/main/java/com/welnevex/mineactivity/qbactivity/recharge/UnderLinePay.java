/*
 * Screen that lets the user pick gallery images and shows them as square thumbnails in the imgs
 * row. Tapping add first checks the storage permission on Android 6.0 and later. If it is missing,
 * the screen asks for it with request code 1001, and onRequestPermissionsResult opens the same
 * gallery pick once it is granted. The pick returns to onActivityResult under code 1010, where the
 * image's file path is read from MediaStore and a thumbnail is built. Views and paths are kept in
 * two maps under one counter key, so a long press can remove both and a tap can open the image
 * full screen.
 */
package com.welnevex.mineactivity.qbactivity.recharge;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnevex.PictrueActivity;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.utils.MyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UnderLinePay extends BaseActivity {
    private ImageView back;//返回
    private ImageView add;//添加
    private TextView amount;//金额
    private TextView account_text;//账户信息
    private EditText name;
    private EditText remarks;//备注
    private LinearLayout account;
    private Button submit;//提交按钮
    private LinearLayout imgs;//选择的照片附件

    /**
     * Keyed by the same counter value as maps and as each thumbnail's tag, so one key finds both
     * the view and its path.
     */
    private Map<Integer, ImageView> img;//已添加的照片组件
    /**
     * File path of each attached image; its size decides whether the hint view
     * fk_activity_add_tishi is shown.
     */
    private Map<Integer, String> maps;//照片路径
    private ArrayList<Object> list;

    /**
     * Only ever increases, so keys stay unique after removals; e.g. after adding keys 0, 1 and 2
     * and removing 1, the next image gets key 3.
     */
    private int n = 0;//照片编号计数

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_under_line_pay);
        findViewById();
        // The maps are created right after the views are looked up; the result handler and the
        // thumbnail listeners rely on them being non-null.
        maps = new HashMap<>();
        img = new HashMap<>();
    }

    @Override
    protected void setMainUI() {

    }

    //查找布局
    private void findViewById() {
        back = (ImageView) findViewById(R.id.under_line_pay_back);
        add = (ImageView) findViewById(R.id.under_line_pay_add);
        amount = (TextView) findViewById(R.id.under_line_pay_amount);
        account_text = (TextView) findViewById(R.id.under_line_pay_account_text);
        name = (EditText) findViewById(R.id.under_line_pay_name);
        remarks = (EditText) findViewById(R.id.under_line_pay_remarks);
        account = (LinearLayout) findViewById(R.id.under_line_pay_account);
        imgs = (LinearLayout) findViewById(R.id.under_line_pay_imgs);
        submit = (Button) findViewById(R.id.under_line_pay_submit);
    }

    @Override
    protected void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before Android 6.0 this permission is granted at install, so the check is
                // skipped and the picker opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int checkCallPhonePermission = ContextCompat.checkSelfPermission(UnderLinePay.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                        // Returns without opening the picker; onRequestPermissionsResult handles
                        // request code 1001 and opens it if the permission is granted.
                        ActivityCompat.requestPermissions(UnderLinePay.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
                        return;
                    }
                }
                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 1010 is the value onActivityResult matches to handle the chosen
                // image.
                startActivityForResult(i, 1010);
            }
        });
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 从相册选择图片的回调
        if (requestCode == 1010 && resultCode == RESULT_OK) {
            if (data != null) {
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                // Turns the content Uri returned by the picker into a file-system path through the
                // DATA column; the path stays null if the cursor is null, the column is missing or
                // there is no row.
                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                String picturePath = null;
                if (cursor != null) {
                    try {
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        if (columnIndex >= 0 && cursor.moveToFirst()) {
                            picturePath = cursor.getString(columnIndex);
                        }
                    } finally {
                        // Closed in finally so the cursor is released even if reading it throws.
                        cursor.close();
                    }
                }
                // A null or empty path adds no thumbnail, but the hint visibility below is still
                // refreshed.
                if(!TextUtils.isEmpty(picturePath)){
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    // Uses the larger screen side, so the size is the same in either orientation;
                    // e.g. a 1080x1920 screen gives 1920, and each thumbnail becomes 240 by 240
                    // pixels.
                    int width = dm.heightPixels > dm.widthPixels
                            ? dm.heightPixels
                            : dm.widthPixels;
                    ImageView imageView = new ImageView(this);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width / 8, width / 8);
                    int systemDimen = MyUtils.dip2px(this, 3);
                    layoutParams.setMargins(systemDimen, 0, systemDimen, 0);
                    imageView.setLayoutParams(layoutParams);
                    Bitmap bitmap = MyUtils.getBitmap(picturePath, 500, 500);
                    imageView.setImageBitmap(bitmap);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // The tag carries the key into the listeners, which read it back from the
                    // clicked view instead of using n, whose value keeps changing.
                    imageView.setTag(n);
                    imageView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            Integer s = (Integer) v.getTag();
                            // img.remove returns the view stored under the key, which is then
                            // detached from the row; the path is dropped too, so both maps stay in
                            // step.
                            imgs.removeView(img.remove(s));
                            maps.remove(s);
                            findViewById(R.id.fk_activity_add_tishi).setVisibility(maps.size() > 0 ? View.VISIBLE : View.GONE);
                            return true;
                        }
                    });
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent1 = new Intent(UnderLinePay.this, PictrueActivity.class);
                            // The stored path is prefixed with the file scheme to give the viewer
                            // screen a file URI.
                            intent1.putExtra("url", "file://" + maps.get(v.getTag()));
                            startActivity(intent1);
                        }
                    });
                    imgs.addView(imageView);
                    img.put(n, imageView);
                    maps.put(n, picturePath);
                    // The view and path are recorded under the current key before n advances, so
                    // the next picked image gets a fresh key.
                    n++;
                }
                findViewById(R.id.fk_activity_add_tishi).setVisibility(maps.size() > 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    //申明权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1001:
                // An empty result array, as when the request is interrupted, is ignored.
                if (grantResults.length == 0) {
                    break;
                }
                // Only the first entry is checked because the request asked for a single
                // permission.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(i, 1010);
                } else {
                    // On denial, a dialog offers to open the system application settings so the
                    // user can grant the permission by hand.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("您已经禁用了权限，请到自己手动设置");
                    builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 跳转到应用管理设置界面
                            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                            startActivity(intent);
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    builder.setTitle(" ");
                    builder.setIcon(R.drawable.login_icon);
                    AlertDialog b = builder.create();
                    b.show();
                }
                break;
            default:
                // Request codes other than 1001 are passed on to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}
