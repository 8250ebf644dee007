/*
 * Template base for screens that fixes the setup order: onCreate records the class name as log tag
 * and the launching intent, initializes SPHelper, sets pan mode for the soft keyboard, then runs
 * the subclass hooks loadViewLayout, setMainUI, setListener and processLogic in that order, and
 * finally registers with MyApplication and starts analytics and push. onStart runs processLogic
 * again when the shared MyApplication.loginreturn flag is set. The screen is unregistered from
 * MyApplication in onDestroy.
 */
package com.welnevex.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welnevex.MyApplication;
import com.welnevex.R;
import com.welnevex.utils.CustomToast;
import com.welnevex.utils.SPHelper;
import com.welnevex.utils.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.text.DecimalFormat;
import java.util.Map;

public abstract class BaseActivity extends AppCompatActivity {
    public static int RESULT_CODE = 256;
    public static int LOGIN_CODE = 0;
    public Gson gson;
    public Intent intent;
    public Map<String, String> params;
    protected String TAG;
    /**
     * df drops trailing zeros (2.50 gives "2.5", 3.0 gives "3"), while df0 always prints two
     * decimals (3 gives "3.00").
     */
    public DecimalFormat df = new DecimalFormat("0.##");
    public DecimalFormat df0 = new DecimalFormat("0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = getClass().getSimpleName();
        intent = getIntent();
        SPHelper.init(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Views must exist before initdata, because setListener and processLogic look up widgets
        // inflated by loadViewLayout.
        initView();
        initdata();
        MyApplication.getInstance().addActivity(this);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.setSessionContinueMillis(40000);
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The flag is application-wide, so the first screen to start after it is set reloads via
        // processLogic and clears it; other screens do not reload.
        if (MyApplication.loginreturn) {
            processLogic();
            MyApplication.loginreturn = false;
        }
    }

    /**
     * 统计页面
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * 统计页面
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // Every layout set by id gets the status bar color, so subclasses calling setContentView
        // in loadViewLayout need no extra step.
        setStatusBar();
    }

    private void initView() {
        loadViewLayout();
        setMainUI();
    }

    /**
     * 加载布局
     */
    protected abstract void loadViewLayout();

    /**
     * 初始化界面
     */
    protected abstract void setMainUI();

    /**
     * 设置监听器
     */
    protected abstract void setListener();

    /**
     * 处理逻辑事务
     */
    protected abstract void processLogic();


    /**
     * 处理业务逻辑
     */
    private void initdata() {
        // Created before setListener and processLogic so both hooks can already use gson.
        gson = new GsonBuilder().create();//初始化gson
        setListener();
        processLogic();
    }

    public void showToast(String text) {
        CustomToast.showToast(this, text, Toast.LENGTH_SHORT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().finishActivity(this);
        intent=null;
    }

    protected void log(String msg) {
        Log.d(TAG, msg);
    }

    protected void setStatusBar() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.blue));
    }

    public void startActivity(Class clz){
        startActivity(new Intent(this,clz));
    }
}
