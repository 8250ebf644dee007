package com.welnevex;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.welnevex.base.BaseActivity;

/**
 * First-run page shown once after the splash. "立即体验" records prefs begin/abc = "1", so later
 * starts go from ManagerActivity straight to MainActivity, and opens MainActivity.
 */
public class BeginActivity extends BaseActivity {

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_begin);
    }

    @Override
    protected void setMainUI() {
    }

    @Override
    protected void setListener() {
        findViewById(R.id.begin_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = getSharedPreferences("begin", MODE_PRIVATE).edit();
                editor.putString("abc", "1");
                editor.commit();
                startActivity(new Intent(BeginActivity.this, MainActivity.class));
                finish();
            }
        });
    }

    @Override
    protected void processLogic() {
    }
}
