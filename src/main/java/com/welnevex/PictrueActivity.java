package com.welnevex;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.welnevex.base.BaseActivity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * Full-screen image viewer that closes on tap. Source order: the "src" drawable id if non-zero,
 * else the "url" extra if non-empty, else the log_defout drawable.
 */
public class PictrueActivity extends BaseActivity {

    private static String TAG = PictrueActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pictrue);
        // The progress dialog is cancelled in onSuccess and in onError of all three callbacks.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.show();

        ImageView v = (ImageView) findViewById(R.id.pic_img);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        // 0 is the default and means no resource id was passed.
        int src = intent.getIntExtra("src", 0);
        if (src != 0) {
            Picasso.with(this).load(src).into(v, new Callback() {
                @Override
                public void onSuccess() {
                    pd.cancel();
                }

                @Override
                public void onError() {
                    pd.cancel();
                }
            });
        } else {
            Log.e(TAG, "url: " + url);
            if (!TextUtils.isEmpty(url)) {
                Picasso.with(this).load(url).into(v, new Callback() {
                    @Override
                    public void onSuccess() {
                        pd.cancel();
                    }

                    @Override
                    public void onError() {
                        pd.cancel();
                    }
                });
            } else {
                Picasso.with(this).load(R.drawable.log_defout).into(v, new Callback() {
                    @Override
                    public void onSuccess() {
                        pd.cancel();
                    }

                    @Override
                    public void onError() {
                        pd.cancel();
                    }
                });
            }
        }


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

}
