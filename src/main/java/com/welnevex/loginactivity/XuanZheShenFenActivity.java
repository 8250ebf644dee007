/*
 * Lets the user pick one of two roles and routes the choice onward. setMainUI, called from
 * loadViewLayout, binds the views, reads phone, vcode, from and flag from the intent, and draws
 * the current selection. The two role rows set flag to 1 or 2 and redraw through initbulibuli. The
 * next button picks a destination from from and vcode, or returns flag to the caller as a result.
 * A further row checks whether another app is installed and shows a dialog that either launches it
 * or sends the user to a market.
 */
package com.welnevex.loginactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.utils.MyUtils;

public class XuanZheShenFenActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back;
    private TextView next;
    private LinearLayout ly_wuliu, ly_siji,ly_xuancuole;
    private ImageView img_wuliu,img_siji,bulibuli1,bulibuli2;
    private Context context;
    /**
     * 0 means no role chosen, 1 the ly_wuliu row and 2 the ly_siji row; it may arrive preset
     * through the flag extra.
     */
    private int flag = 0;//当前选择的身份
    /**
     * Only vcode steers navigation: a non-empty value sends phone and vcode on to
     * CompleteDataActivity.
     */
    private String phone,vcode;
    /**
     * Compared with "buchong" in onClick; null is allowed because equals is called on the literal.
     */
    private String from ;
    /**
     * Kept so the dialog's cancel button can dismiss it.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void loadViewLayout() {
        context = XuanZheShenFenActivity.this;
        setContentView(R.layout.activity_xuan_zhe_shen_fen);
        // Must follow setContentView, since setMainUI looks up views in that layout.
        setMainUI();
    }

    @Override
    protected void setMainUI() {
        ly_wuliu = (LinearLayout) findViewById(R.id.ly_woshiwuliu);
        ly_siji = (LinearLayout) findViewById(R.id.ly_woshisiji);
        ly_xuancuole = (LinearLayout) findViewById(R.id.ly_xuancuole);
        img_siji = (ImageView) findViewById(R.id.img_woshisiji);
        img_wuliu = (ImageView) findViewById(R.id.img_woshiwuliu);
        bulibuli1= (ImageView) findViewById(R.id.bulibuli1);
        bulibuli2= (ImageView) findViewById(R.id.bulibuli2);
        back = (ImageView) findViewById(R.id.back);
        next = (TextView) findViewById(R.id.next);

        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        vcode = intent.getStringExtra("vcode");
        from = intent.getStringExtra("from");
        // Defaults to 0, so without the extra nothing is preselected.
        flag = intent.getIntExtra("flag",0);
        // Draws any preset selection before the listeners are attached.
        initbulibuli();

        back.setOnClickListener(this);
        ly_wuliu.setOnClickListener(this);
        ly_siji.setOnClickListener(this);
        next.setOnClickListener(this);
        ly_xuancuole.setOnClickListener(this);
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void processLogic() {

    }

    /**
     * Shows the marker and check icon for the chosen role and hides the other one's; flag 0
     * changes nothing and leaves the layout's default look.
     */
    private void initbulibuli(){
        if(flag==1){
            bulibuli1.setVisibility(View.VISIBLE);
            bulibuli2.setVisibility(View.INVISIBLE);
            img_wuliu.setImageResource(R.drawable.regist_tid_check_y);
            img_siji.setImageResource(R.drawable.regist_tid_check_no);
        }else if (flag==2){
            bulibuli2.setVisibility(View.VISIBLE);
            bulibuli1.setVisibility(View.INVISIBLE);
            img_wuliu.setImageResource(R.drawable.regist_tid_check_no);
            img_siji.setImageResource(R.drawable.regist_tid_check_y);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.next:
                // With no role chosen, only a toast shows and the screen stays.
                if(flag==0){
                    Toast.makeText(context,"请选择一个身份",Toast.LENGTH_SHORT).show();
                }else {
                    //跳转
                    Log.i("tag","------------from----->"+from);
                    // Checked before vcode, so from = "buchong" wins even when a vcode is present;
                    // this branch does not finish, so Back returns here.
                    if("buchong".equals(from)){
                        Intent  intent = new Intent(context,BuChongXinXiActivity.class);
                        intent.putExtra("flag",flag);
                        startActivity(intent);
                    }else if(vcode!=null&&!"".equals(vcode)){
                        Intent  intent = new Intent(context,CompleteDataActivity.class);
                        intent.putExtra("flag",flag);
                        intent.putExtra("vcode", vcode);
                        intent.putExtra("phone", phone);
                        startActivity(intent);
                        finish();
                    }else {
                        // Reuses the launching intent, so the caller gets its own extras back with
                        // flag overwritten, for example flag 2 after tapping the ly_siji row.
                        Intent intent = getIntent();
                        intent.putExtra("flag",flag);
                        setResult(Activity.RESULT_OK,intent);
                        finish();
                    }
                }
                break;
            case R.id.ly_woshiwuliu:
                flag = 1;
                initbulibuli();
                break;
            case R.id.ly_woshisiji:
                flag = 2;
                initbulibuli();
                break;
            case R.id.ly_xuancuole:
                PackageManager packageManager  = getPackageManager();
                // The install check runs at each tap, so installing or removing the app between
                // taps changes the dialog.
                dialogUpdate(checkPackInfo(packageName_to),packageManager);
                break;
        }
    }

    /**
     * Package name used both for the install check and as the target to launch or look up in a
     * market.
     */
    String packageName_to = "com.yuncheliu.expre";
    /**
     * 是否跳转dialog
     */
    private void dialogUpdate(final boolean haveapp,final  PackageManager packageManager) {
        AlertDialog.Builder dia = new AlertDialog.Builder(this);
        View versionDialog = LayoutInflater.from(this).inflate(
                R.layout.custom_dialog_two_layout, null);
        dia.setView(versionDialog);
        TextView tvTitle = (TextView) versionDialog
                .findViewById(R.id.tv_title);
        TextView tvMsg = (TextView) versionDialog
                .findViewById(R.id.tv_msg);
        TextView btnUpdate = (TextView) versionDialog
                .findViewById(R.id.tv_update);
        TextView tvCancle = (TextView) versionDialog
                .findViewById(R.id.tv_cancle);
        btnUpdate.setText("确定");
        // show returns the dialog, which is stored in the field before any of its buttons can be
        // tapped.
        dialog = dia.show();

        // Outside taps do not close it; the cancel button does, and so does Back, which reaches
        // the empty cancel listener.
        dialog.setCanceledOnTouchOutside(false);
        // 处理取消时操作
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
            }
        });
        tvTitle.setText("温馨提示");
        // haveapp picks both the message and the confirm action, and it is computed once when the
        // dialog opens.
        if (haveapp){
            tvMsg.setText("是否跳转至示例物流APP");
        }else {
            tvMsg.setText("是否确认下载示例物流APP");
        }
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 点击确定时，操作
                if(haveapp){
                    Intent intent = packageManager.getLaunchIntentForPackage(packageName_to);
                    startActivity(intent);
                }else {
                    // Without the app installed, MyUtils.jumpToMarket receives this activity,
                    // false, the target package and a second package name.
                    MyUtils.jumpToMarket(XuanZheShenFenActivity.this, false,packageName_to,"com.tencent.android.qqdownloader");
                }
            }
        });
        tvCancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 点击取消时，操作
                dialog.dismiss();
            }
        });

    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is not installed; the catch
     * leaves packageInfo null, so the result is false rather than an exception.
     */
    private boolean checkPackInfo(String packname) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(packname, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }
}
