/*
 * Shows the user's QR card from the launch extras: setMainUI fills in the name, the city and the
 * circular avatar, and processLogic draws the QR image of the "qrcode" extra. The text and avatar
 * show even when there is no code; in that case only the image is skipped, and a toast is shown.
 */
package com.welnevex.mineactivity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.utils.BitmapUtil;
import com.welnevex.utils.CircleImageView;
import com.welnevex.utils.MyUtils;

/**
 * The user's QR card (PersonActivity 二维码): avatar, name, city and the QR code of the "qrcode"
 * text. Extras: qrcode, icon, name, address.
 */
public class QRcodeActivity extends BaseActivity {

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_qrcode);
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("我的二维码");
        ((TextView) findViewById(R.id.qrcode_name)).setText(getIntent().getStringExtra("name"));
        ((TextView) findViewById(R.id.qrcode_address)).setText(getIntent().getStringExtra("address"));
        CircleImageView.getImg(this, getIntent().getStringExtra("icon"), (ImageView) findViewById(R.id.qrcode_icon));
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void processLogic() {
        String qrcode = getIntent().getStringExtra("qrcode");
        if (qrcode == null || qrcode.isEmpty()) {
            showToast("暂无二维码");
            return;
        }
        try {
            // 220 dp is turned into pixels for this screen, so the bitmap is about 220 dp square
            // on any device. For example, at density 3.0 this gives (int)(660 + 0.5) = 660 px.
            int size = MyUtils.dip2px(this, 220);
            Bitmap bitmap = BitmapUtil.createQRCode(qrcode, size);
            ((ImageView) findViewById(R.id.qrcode_image)).setImageBitmap(bitmap);
        } catch (WriterException e) {
            // An encoding failure, such as text too long for a QR code, leaves the image view
            // unchanged and only logs and toasts.
            e.printStackTrace();
            showToast("二维码生成失败");
        }
    }
}
