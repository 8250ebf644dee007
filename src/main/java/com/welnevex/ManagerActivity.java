package com.welnevex;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.welnevex.base.BaseActivity;

/**
 * Splash screen. After 2000 ms it opens BeginActivity while the "begin" prefs key "abc" is still
 * "0" (also its default), otherwise MainActivity.
 */
public class ManagerActivity extends BaseActivity {
    private boolean flag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When relaunched with FLAG_ACTIVITY_BROUGHT_TO_FRONT it finishes at once, so the existing
        // task shows without replaying the splash.
        if((getIntent().getFlags()&Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)!=0){
            finish();
        }else {
            // requestWindowFeature must run before setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.activity_manager);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    flag = true;
                    // If not the task root, it finishes without opening another screen.
                    if (!isTaskRoot()) {
                        finish();
                        return;
                    } else {
                        SharedPreferences sharedPreferences = getSharedPreferences("begin", MODE_PRIVATE);
                        String abc = sharedPreferences.getString("abc", "0");
                        if ("0".equals(abc)) {
                            startActivity(new Intent(ManagerActivity.this, BeginActivity.class));
                            finish();
                        } else {
                            startActivity(new Intent(ManagerActivity.this, MainActivity.class));
                            finish();
                        }
                    }
                }
            }, 2000);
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
