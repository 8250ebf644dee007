package com.welnevex;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.gyf.barlibrary.ImmersionBar;
import com.jauker.widget.BadgeView;
import com.welnevex.base.BaseActivity;
import com.welnevex.fragment.CareFragment;
import com.welnevex.fragment.HomeFragment;
import com.welnevex.fragment.MessageFragment;
import com.welnevex.fragment.MineFragment;
import com.welnevex.http.HttpData;
import com.welnevex.http.HttpUtils;
import com.welnevex.loginactivity.PWDActivity;
import com.welnevex.utils.MyUtils;
import com.welnevex.utils.SPHelper;
import com.welnevex.view.NoScrollViewPager;
import com.welnevex.websocket.SocketService;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main screen with four tabs hosted in a NoScrollViewPager. Tab index 0..3 is home, car, message
 * and mine. It is shared by the id arrays, the view lists, the fragment list and the page
 * positions.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener{
    Context context;

    private List<ImageView> pic_list;
    private List<TextView> text_list;
    private List<LinearLayout> group_list;
    private List<Fragment> fragments;
    /**
     * pics, texts and groups must keep the same length and order. findViewById and setListener
     * loop over pics.length and index the other two arrays with the same i.
     */
    private int[] pics = {R.id.main_home_pic,R.id.main_car_pic,R.id.main_message_pic,R.id.main_mine_pic};
    private int[] texts = {R.id.main_home_text,R.id.main_car_text,R.id.main_message_text,R.id.main_mine_text};
    private int[] groups = {R.id.main_home,R.id.main_car,R.id.main_message,R.id.main_mine};
    //view

    private LinearLayout add;
    private ImageView message;
    private NoScrollViewPager viewPager;
    /**
     * Mirrors the selected page and is updated in setColor. The back key uses it to decide whether
     * to jump to tab 0 instead of starting the exit check.
     */
    private int postion = 0;//选中的tab
    private boolean isNew = false;
    private SharedPreferences sp;//用户信息
    private Dialog dialog;//更新的弹框
    private Intent intent;

    /**
     * Set from the update response. While true, the back key is swallowed entirely (see
     * onKeyDown).
     */
    boolean ismust = false; // 默认非强制更新

    //退出
    long waitTime = 2000;
    /**
     * Double-back exit. A second press less than waitTime ms after touchTime exits. With waitTime
     * 2000: a press at 10000 shows the toast, a press at 11500 exits, and a press at 12500 would
     * show the toast again.
     */
    long touchTime = 0;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_main);
        context = this;
        // The socket service gets the current uid on each layout load. In this class it is stopped
        // only on the double-back exit path.
        Intent ser = new Intent(MainActivity.this, SocketService.class);
                ser.putExtra("uid", SPHelper.getuid());
                startService(ser);
    }

    @Override
    protected void setMainUI() {
        findViewById();
        intent = getIntent();
        fragments = new ArrayList<>();
        initFragment();
        ImmersionBar.with(this).statusBarColor(R.color.blue).fitsSystemWindows(true).init();
        ShareSDK.initSDK(this,"SHARESDK_APP_KEY");
        // The optional "position" extra opens a given tab. It relies on initFragment having
        // already set the adapter.
        if(getIntent().hasExtra("position")){
            int position = getIntent().getIntExtra("position",0);
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    protected void setListener() {
        for (int i = 0; i < pics.length; i++) {
            group_list.get(i).setOnClickListener(this);
        }
        add.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        saveData();
        checkUpdate();
    }

    @Override
    protected void onStart() {//process login
        super.onStart();
        String path = this.getApplicationContext().getFilesDir() + "/ycl";
        Log.i("tag","---------------path-------->"+path);
        SharedPreferences user = getSharedPreferences("user", MODE_PRIVATE);
        String stamp = user.getString("stamp", "");
        String ket = "";
        if (!TextUtils.isEmpty(stamp)) {
            try {
                ket = MyUtils.getTicket(this);
                if(",".equals(ket)){
                    return;
                }
                if(TextUtils.isEmpty(ket)){
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(!TextUtils.isEmpty(ket)){
                getshenfenrenzheng(ket);

            }
        }
    }

    private void getshenfenrenzheng(String ket) {
        MyUtils.getHttps(this, false, new HashMap<String, String>(), HttpData.CHECKIDENTITY + ket, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                jsonshenfen(response);
            }
        });
    }

    /** Keeps the user type of the answer: it decides what the user may publish ("200" until verified). */
    private void jsonshenfen(String response) {
        try {
            JSONObject data = new JSONObject(response).optJSONObject("data");
            if (data != null && !TextUtils.isEmpty(data.optString("tid"))) {
                SPHelper.setTid(data.optString("tid"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
    }

    /**
     * 获取跳转传回的值
     */
    private void saveData() {
        Intent intent = getIntent();
        sp = getSharedPreferences("user", MODE_PRIVATE);
        String stamp = intent.getStringExtra("stamp");
        String ket = intent.getStringExtra("ket");
        String phone = intent.getStringExtra("phone");
        //保存到本地
        if (!TextUtils.isEmpty(stamp)) {
            SharedPreferences.Editor edt = sp.edit();
            edt.putString("stamp", stamp);
            edt.putString("ket", ket);
            edt.putString("phone",phone);
            edt.commit();
        }
    }

    private void initFragment() {
        HomeFragment home = new HomeFragment();
        CareFragment car = new CareFragment();
        MessageFragment message = new MessageFragment();
        MineFragment mine = new MineFragment();
        fragments.add(home);
        fragments.add(car);
        fragments.add(message);
        fragments.add(mine);

        // Tab 0 is highlighted by hand because the page-change listener reacts only to later
        // selections, not the starting page.
        pic_list.get(0).setImageResource(R.drawable.tab_icon_1_active);
        text_list.get(0).setTextColor(getResources().getColor(R.color.blue));
        viewPager.setCurrentItem(0);
        // Fragments are created once and served by index, so adapter order equals tab order.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                setColor(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The limit equals the page count (4), so every tab stays alive once created.
        viewPager.setOffscreenPageLimit(fragments.size());
    }

    /**
     * 获取当前版本
     */
    public void checkUpdate() {
        Map<String, String> params = new HashMap<>();
        params.put("os", "android");
        params.put("version", "" + MyUtils.getAppVersionName(this));
        params.put("do", "check");
        String url = "https://m.2.api.example/default/app/upgrade.json?";
        MyUtils.getHttps(this, true, params, url, new com.zhy.http.okhttp.callback.StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("tag", "-----checkUpdate-------->" + response);
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.isNull("data")) {
                        System.out.println("当前已是最新版本");
                        return;
                    } else {
                        JSONObject data = json.getJSONObject("data");
                        ismust = data.optBoolean("must");
                        dialogUpdate("检测到新版本", data.optString("desc"), ismust);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 更新对话框
     *
     * @param title
     * @param msg
     */
    private void dialogUpdate(String title, String msg, boolean must) {
        android.support.v7.app.AlertDialog.Builder dia = new android.support.v7.app.AlertDialog.Builder(this);
        View versionDialog = LayoutInflater.from(this).inflate(R.layout.custom_dialog_two_layout, null);
        dia.setView(versionDialog);
        TextView tvTitle = (TextView) versionDialog.findViewById(R.id.tv_title);
        TextView tvMsg = (TextView) versionDialog.findViewById(R.id.tv_msg);
        TextView btnUpdate = (TextView) versionDialog.findViewById(R.id.tv_update);
        TextView tvCancle = (TextView) versionDialog.findViewById(R.id.tv_cancle);
        // The Dialog only exists after show(), so the cancel and touch settings must come after
        // it.
        dialog = dia.show();
        final Dialog own = dialog; // 取消 closes its own dialog, though a later check has replaced the field
        dialog.setCanceledOnTouchOutside(false);
        if(must) {
            dialog.setCancelable(false);
        }
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(ismust) {
                }
            }
        });
        tvTitle.setText(title);
        tvMsg.setText(msg);
        if(must) {
            tvCancle.setVisibility(View.GONE);
        }
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyUtils.jumpToMarket(MainActivity.this, true, MainActivity.this.getPackageName(), "com.tencent.android.qqdownloader");

            }
        });
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    own.dismiss();
            }
        });
    }

    /**
     * Builds the three lists in tab order. message is the message tab icon (pics[2]), which the
     * unread badge attaches to.
     */
    private void findViewById() {
        pic_list = new ArrayList<>();
        text_list = new ArrayList<>();
        group_list = new ArrayList<>();
        for (int i = 0; i < pics.length; i++) {
            ImageView pic = (ImageView) findViewById(pics[i]);
            pic_list.add(pic);
            TextView text = (TextView) findViewById(texts[i]);
            text_list.add(text);
            LinearLayout group = (LinearLayout) findViewById(groups[i]);
            group_list.add(group);
        }
        add = (LinearLayout) findViewById(R.id.main_add);
        message = (ImageView) findViewById(pics[2]);
        viewPager = (NoScrollViewPager) findViewById(R.id.main_viewpager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_home:
                viewPager.setCurrentItem(0);
                break;
            case R.id.main_car:
                viewPager.setCurrentItem(1);
                break;
            // The message and mine tabs need a ticket. A ticket of "," or an empty ticket opens
            // PWDActivity instead of switching tabs. If getTicket throws, the tab does not change.
            case R.id.main_message:
                try {
                    String ket = MyUtils.getTicket(this);
                    if(",".equals(ket)){
                        startActivity(new Intent(this,PWDActivity.class));
                        return;
                    }
                    if(TextUtils.isEmpty(ket)){
                        startActivity(new Intent(this,PWDActivity.class));
                        return;
                    }
                    viewPager.setCurrentItem(2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.main_mine:
                try {
                    String ket = MyUtils.getTicket(this);
                    if(",".equals(ket)){
                        startActivity(new Intent(this,PWDActivity.class));
                        return;
                    }
                    if(TextUtils.isEmpty(ket)){
                        startActivity(new Intent(this,PWDActivity.class));
                        return;
                    }
                    viewPager.setCurrentItem(3);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.main_add:
                startActivity(new Intent(this, AddActivity.class));
                break;
        }
    }

    /**
     * Resets all four tabs to their unchecked icon and grey (99,99,99) text, then marks tab i. An
     * i outside 0..3 throws in text_list.get. Also records postion.
     */
    private void setColor(int i) {
        pic_list.get(0).setImageResource(R.drawable.home_unchecked);
        text_list.get(0).setTextColor(Color.rgb(99, 99, 99));
        pic_list.get(1).setImageResource(R.drawable.car_unchecked);
        text_list.get(1).setTextColor(Color.rgb(99, 99, 99));
        pic_list.get(2).setImageResource(R.drawable.news_unchecked);
        text_list.get(2).setTextColor(Color.rgb(99, 99, 99));
        pic_list.get(3).setImageResource(R.drawable.my_unchecked);
        text_list.get(3).setTextColor(Color.rgb(99, 99, 99));
        if (i == 0) {
            pic_list.get(i).setImageResource(R.drawable.home_checked);
        } else if (i == 1) {
            pic_list.get(i).setImageResource(R.drawable.car_checked);
        } else if (i == 2) {
            pic_list.get(i).setImageResource(R.drawable.news_checked);
        } else if (i == 3) {
            pic_list.get(i).setImageResource(R.drawable.my_checked);
        }
        text_list.get(i).setTextColor(getResources().getColor(R.color.blue));
        postion = i;
    }

    /**
     * 查询未读消息
     */
    private void setMessageCount() {
        String ket = "";
        try {
            SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
            ket = sp.getString("ket", "");
            if (!"".equals(ket)) {
                ket = MyUtils.getTicket(MainActivity.this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random ran = new Random();
        String ran_string = "" + ran.nextInt();
        Map<String, String> params = new HashMap<>();
        params.put("ticket", ket);
        params.put("random", ran_string);
        StringBuilder sb = new StringBuilder("https://m.2.api.example");
        sb.append("/default/msg/index.json" + "?");
        sb.append("ticket=" + ket);
        sb.append("&random=" + ran_string);
        sb.append("&sign=" + MyUtils.getMd5(params));
        String url = sb.toString();
        HttpUtils.getInstance().OLDOkhttpget(this, true, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    int ecode = object.optInt("ecode");
                    if (ecode == 0) {
                        JSONObject data = object.getJSONObject("data");
                        JSONObject helper = data.getJSONObject("helper");
                        JSONObject find = data.getJSONObject("find");
                        JSONObject sell = data.getJSONObject("sell");
                        JSONObject consign = data.getJSONObject("consign");
                        // Badge total is the sum of the four "cnt" values, used only when ecode is
                        // 0. Each successful response attaches a new BadgeView to the message
                        // icon.
                        int count = helper.optInt("cnt") + find.optInt("cnt") + sell.optInt("cnt") + consign.optInt("cnt");
                        BadgeView badge = new BadgeView(MainActivity.this);
                        badge.setTargetView(message);
                        badge.setBadgeCount(count);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A forced update blocks back. Otherwise the condition groups as (fragments != null &&
        // postion != 0) || isNew, and when true, back returns to tab 0 instead of exiting.
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            if(ismust) {
                return true;
            }
            if (fragments != null && postion != 0 || isNew) {
                viewPager.setCurrentItem(0);
                postion = 0;
                isNew = false;
                return true;
            }
        }
        // Reached only on tab 0 with no forced update and isNew false.
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            long currentTime = System.currentTimeMillis();
            if ((currentTime - touchTime) >= waitTime) {
                Toast.makeText(MainActivity.this, "再按一次退出", Toast.LENGTH_SHORT).show();
                touchTime = currentTime;
            } else {
                stopService(new Intent(MainActivity.this,SocketService.class));
                // Exit stops the socket service, then kills the process rather than finishing the
                // activity.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }
}
