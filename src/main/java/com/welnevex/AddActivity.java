/*
 * Shows a menu of publishing entries and sends each tap to a publishing screen, gated by the user
 * type code from MyUtils.getTid and by the login ticket. loadViewLayout loads the layout, caches
 * the type code in tid, binds the entries and shows the direct-sales entry only for type 204.
 * setListener then attaches one shared MyListener to the entries. For types 200 and 201 several
 * entries open showSuccessDialog instead, which names the certification needed and can open a
 * certification screen. inquire_json turns a company-verification response into a choice between
 * two certification screens, and onStop finishes the activity once another screen covers it.
 */
package com.welnevex;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.welnevex.base.BaseActivity;
import com.welnevex.fragment.addactivity.QunZiYuanActivity;
import com.welnevex.fragment.addactivity.xiaochepublish.JingJiaActivity;
import com.welnevex.fragment.addactivity.xiaochepublish.PuTongActivity;
import com.welnevex.fragment.addactivity.xiaochepublish.ZiYingPublishActivity;
import com.welnevex.fragment.addactivity.xunchepublishfragment.JJActivity;
import com.welnevex.fragment.addactivity.xunchepublishfragment.PTActivity;
import com.welnevex.mineactivity.renzheng.CompanyRZActivity;
import com.welnevex.mineactivity.renzheng.IndividualRZActivity;
import com.welnevex.mineactivity.renzheng.InquireCompanyActivity;
import com.welnevex.utils.MyUtils;
import com.welnevex.wuliu.fabu.FaBuTuoYun_DuochexingActivity;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布界面
 */

public class AddActivity extends BaseActivity {

    /**
     * Tappable entries, filled by findViewById; setListener dereferences every one of them, so
     * they must be bound before listeners are set.
     */
    private LinearLayout jingjia_xunche,xunche, zhiyuan, qunzhiyuan, jingjia_tuoyun,tejia;
    private LinearLayout close,zhiying;
    private MyListener listener;
    /**
     * User type code read once when the layout loads; MyListener calls tid.equals(...), so it must
     * be non-null by the time a click arrives.
     */
    private String tid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_add);
        tid = MyUtils.getTid(this);
        findViewById();

        String direct = MyUtils.getTid(this);
        Log.i("tag","==========>" + direct);

        if ("204".equals(direct)) { // the click below acts only for user type 204
            zhiying.setVisibility(View.VISIBLE);
        } else {
            // GONE removes the entry from layout as well as hiding it, so the other entries close
            // up over its space.
            zhiying.setVisibility(View.GONE);
        }


    }

    @Override
    protected void setMainUI() {

    }

    @Override
    protected void setListener() {
        // One listener instance serves every entry and tells them apart by view id in its switch.
        listener = new MyListener();
        jingjia_xunche.setOnClickListener(listener);
        jingjia_tuoyun.setOnClickListener(listener);
        xunche.setOnClickListener(listener);
        xunche.setOnClickListener(listener);
        zhiyuan.setOnClickListener(listener);
        qunzhiyuan.setOnClickListener(listener);
        tejia.setOnClickListener(listener);
        close.setOnClickListener(listener);
        zhiying.setOnClickListener(listener);
    }

    @Override
    protected void processLogic() {

    }

    /**
     * Reason codes "1" to "3" ask for company certification and "4" or "5" for real-name
     * certification. For example, the special-price entry passes "2", which shows the company
     * message, and OK then opens InquireCompanyActivity. A code outside "1" to "5" leaves the
     * message unset and falls to the company branch.
     */
    private void showSuccessDialog(final String reason) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("提示");
        if ("1".equals(reason)) {
            dialog.setMessage("极速销车发布，用户权限需要通过公司认证，请先进行公司认证！");
        } else if ("2".equals(reason)) {
            dialog.setMessage("特价销车发布，用户权限需要通过公司认证，请先进行公司认证！");
        } else if ("3".equals(reason)) {
            dialog.setMessage("车圈发布，用户权限需要通过公司认证，请先进行公司认证！");
        } else if("4".equals(reason)) {
            dialog.setMessage("竞价寻车发布，用户权限需要通过实名认证，请先进行实名认证！");
        }else if("5".equals(reason)) {
            dialog.setMessage("普通寻车发布，用户权限需要通过实名认证，请先进行实名认证！");
        }
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // reason is final so this anonymous listener can capture it; the real-name codes
                // finish this screen after starting the new one, the company branch leaves it
                // open.
                if (reason.equals("4") || reason.equals("5")) {
                    //个人实名认证
                    Intent intent = new Intent(AddActivity.this, IndividualRZActivity.class);
                    startActivity(intent);
                    finish();
                } else {

                    Intent intent = new Intent(AddActivity.this, InquireCompanyActivity.class);
                    startActivity(intent);
                }
            }
        });
        // A null listener means Cancel just dismisses the dialog with no further action.
        dialog.setNegativeButton("取消", null);
        AlertDialog alertDialog = dialog.create();
        // Only touches outside the dialog are blocked from closing it; Cancel or the back key
        // still close it.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Reads the ticket, returning at once if that throws, and sends a request only when the ticket
     * is non-empty. The map carries the ticket, a fresh random int and an empty cname. The
     * response goes to inquire_json, while onError does nothing, so a failed request leads to no
     * navigation.
     */
    private void inquire_send() {
        String ticket;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if (!TextUtils.isEmpty(ticket)) {
            Random random = new Random();
            // nextInt covers the whole int range, so the value sent may be negative and then
            // carries a minus sign.
            int i = random.nextInt();
            Map<String, String> map = new HashMap<String, String>();
            map.put("ticket", ticket);
            map.put("random", i + "");
            map.put("cname", "");
            String url = "http://m.2.carplatform.example/default/mine/verify.json?do=company";
            MyUtils.getHttps(this, true, map, url, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(String response, int id) {

                    inquire_json(response);
                }
            });
        }

    }

    /**
     * An ecode other than "0", including a missing ecode read by optString as "", shows etext as a
     * toast. With ecode "0", a data value that is missing, or is JSON null, opens
     * InquireCompanyActivity, and any other data opens CompanyRZActivity. For example,
     * {"ecode":"0","data":null} gives InquireCompanyActivity.
     */
    private void inquire_json(String response) {
        try {
            JSONObject object = new JSONObject(response);
            object.optJSONObject("data");
            if (!object.optString("ecode").equals("0")) {
                String etext = object.optString("etext");
                MyUtils.titleToast(this, etext);

            } else {
                String datastr = object.optString("data");
                // org.json's optString returns "" for a missing key and the text "null" for a JSON
                // null, so both checks are needed to catch an empty data field.
                if (datastr.equals("")|| datastr.equals("null")) {
                    Intent intent = new Intent(this, InquireCompanyActivity.class);
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(this, CompanyRZActivity.class);
                    startActivity(intent);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Each click first checks the ticket. An empty ticket, or one that is just ",", ends the click
     * with no action, close included. If reading the ticket throws, the stack trace is printed and
     * the switch still runs.
     */
    private class MyListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            try {
                String ticket = MyUtils.getTicket(AddActivity.this);
                if (",".equals(ticket)) {
                    return;
                }
                if (TextUtils.isEmpty(ticket)) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            switch (view.getId()) {
                // Types 200 and 201 get the company-certification prompt; every other type opens
                // PuTongActivity with int extra tid = 1.
                case R.id.add_fragment_zhiyuan:
                    if (tid.equals("200") || tid.equals("201")) {
                        showSuccessDialog("1");
                    } else {
                        Intent intent = new Intent(AddActivity.this, PuTongActivity.class);
                        intent.putExtra("tid",1);
                        startActivity(intent);
                    }

                    break;
                // Only type 200 is sent to real-name certification here, so type 201 can publish
                // an ordinary search directly, on page 0 of PTActivity.
                case R.id.add_fragment_putong_xunche:
                    if("200".equals(tid)){
                        showSuccessDialog("5");
                    }else{
                        Intent xiao = new Intent(AddActivity.this, PTActivity.class);
                        xiao.putExtra("page", 0);
                        startActivity(xiao);
                    }
                    break;
                // No type check here; this screen is finished after the new one starts.
                case R.id.add_fragment_jingjia_tuoyun:
                    Intent intent4 = new Intent(AddActivity.this, FaBuTuoYun_DuochexingActivity.class);
                    startActivity(intent4);
                    AddActivity.this.finish();

                    break;

                // Same type gate as the first entry, but it opens JingJiaActivity with tid = 2.
                case R.id.add_fragment_tejia:
                    if (tid.equals("200") || tid.equals("201")) {
                        showSuccessDialog("2");
                    } else {
                        Intent intent3 = new Intent(AddActivity.this, JingJiaActivity.class);
                        intent3.putExtra("tid",2);
                        startActivity(intent3);
                    }
                    break;
                // Same gate as the ordinary search, opening JJActivity on page 1.
                case R.id.add_fragment_jingjia_xunche:
                    if("200".equals(tid)){
                        showSuccessDialog("4");
                    }else{
                        Intent  check = new Intent(AddActivity.this, JJActivity.class);
                        check.putExtra("page", 1);
                        startActivity(check);
                    }
                    break;
                // On success this screen is finished; on the dialog path it stays open.
                case R.id.add_fragment_qunzhiyuan:
                    if (tid.equals("200") || tid.equals("201")) {
                        showSuccessDialog("3");

                    } else {
                        AddActivity.this.startActivity( new Intent(AddActivity.this, QunZiYuanActivity.class));
                        AddActivity.this.finish();
                    }

                    break;
                case R.id.add_fragment_zhiying:
                    //需要审核
                    String direct = MyUtils.getTid(AddActivity.this);
                    if("204".equals(direct)){
                        Intent zhiying= new Intent(AddActivity.this, ZiYingPublishActivity.class);
                        zhiying.putExtra("direct",1);
                        startActivity(zhiying);
                        AddActivity.this.finish();
                    }else{
                        //显示弹框
                        new AlertDialog.Builder(AddActivity.this).setTitle("提示")
                                .setMessage("发布厂家直营需要平台授权，请联系星途客服!")
                                .setPositiveButton("确定", null)
                                .create()
                                .show();
                    }
                    break;
                case R.id.add_fragment_close:
                    AddActivity.this.finish();
                    break;
            }
        }
    }


    private void findViewById() {
        jingjia_xunche = (LinearLayout) findViewById(R.id.add_fragment_jingjia_xunche);  //新增竞价寻车按钮
        xunche = (LinearLayout) findViewById(R.id.add_fragment_putong_xunche);    //普通寻车按钮
        zhiyuan = (LinearLayout) findViewById(R.id.add_fragment_zhiyuan);
        qunzhiyuan = (LinearLayout) findViewById(R.id.add_fragment_qunzhiyuan);   //车圈按钮
        jingjia_tuoyun = (LinearLayout) findViewById(R.id.add_fragment_jingjia_tuoyun);
        tejia = (LinearLayout) findViewById(R.id.add_fragment_tejia);     //特价销车
        close = (LinearLayout) findViewById(R.id.add_fragment_close);
        zhiying= (LinearLayout) findViewById(R.id.add_fragment_zhiying);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    
    /**
     * Finishing in onStop means any screen started from here that fully covers this one ends it,
     * so Back from that screen skips this menu.
     */
    @Override
    protected void onStop() {
        super.onStop();
        finish();
    }
}
