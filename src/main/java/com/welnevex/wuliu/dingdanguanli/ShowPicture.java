/*
 * Full-screen viewer that loads one image from the imgsrc intent extra into a ZoomImageView with
 * Picasso. A null or empty extra leaves the view blank. A value containing the app's server host
 * is loaded as a URL; anything else is treated as a local file path. Both load callbacks are
 * empty, so a failed load leaves the view unchanged.
 */
package com.welnevex.wuliu.dingdanguanli;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.welnevex.R;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * ShowPicture，俩个功能，一个是查看
 * 本地图片，一种是查看网络图片
 * 用Picasso库
 */
public class ShowPicture extends Activity {
    private ZoomImageView imv_pic;
    private String src="";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_img);
        getWindowManager();

        src = getIntent().getStringExtra("imgsrc");

        imv_pic = (ZoomImageView) findViewById(R.id.imv_act_show);

        if (src == null || src.equals("")){
            return ;
        }
        if (src.contains("http://m.2.carlogistics.example")){
            Picasso.with(ShowPicture.this).load(src)
                    .into(imv_pic, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {

                        }
                    });
        }else {
            //小图显示
            Picasso.with(ShowPicture.this)
                    .load(new File(src))
                    .into(imv_pic, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {

                        }
                    });
        }

    }
}
