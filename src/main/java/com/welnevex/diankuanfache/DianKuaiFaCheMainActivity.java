/*
 * Entry screen with two choices, each reachable from either its text or its image. The "ku" pair
 * always opens ContinueActivity. The "ding" pair opens the order list only after
 * MyUtils.jumptologin approves.
 */
package com.welnevex.diankuanfache;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnevex.ContinueActivity;
import com.welnevex.R;
import com.welnevex.utils.MyUtils;

/**
 * Extends AppCompatActivity directly, so none of BaseActivity's hooks, analytics or status-bar
 * coloring apply here.
 */
public class DianKuaiFaCheMainActivity extends AppCompatActivity implements View.OnClickListener {

    Context context;
    ImageView img_dian, img_ku;
    TextView tv_ding, tv_ku;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_dian_kuai_fa_che_main);
        setmainui();
    }

    /**
     * 初始化界面
     */
    private void setmainui() {
        ((TextView) findViewById(R.id.tv_title)).setText("垫款发车");
        tv_ding = (TextView) findViewById(R.id.tv_ding);
        tv_ku = (TextView) findViewById(R.id.tv_ku);
        img_dian = (ImageView) findViewById(R.id.img_ding);
        img_ku = (ImageView) findViewById(R.id.img_ku);
        tv_ding.setOnClickListener(this);
        tv_ku.setOnClickListener(this);
        img_dian.setOnClickListener(this);
        img_ku.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_ku:
            case R.id.img_ku:
                // No login check on this path.
                Intent intent = new Intent(context, ContinueActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_ding:
            case R.id.img_ding:
                if (MyUtils.jumptologin(context)) {
                    // Reuses the intent variable declared in the earlier case, which is allowed
                    // because the whole switch shares one scope.
                    intent = new Intent(context, DianKuanFaCheOrderActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }
}
