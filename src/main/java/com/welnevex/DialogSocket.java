/*
 * Hosts an alert dialog and closes once it is answered. With a "json" extra it shows that object's
 * title and subtitle, and "查看" opens SchemeActivity with the "scheme" value as its data Uri.
 * Without the extra it clears the stored user, removes "stamp" and "ket" from the "user"
 * preferences, and shows a notice whose button opens PWDActivity with flag "1". The layout hooks
 * here are empty, so only the dialog is shown.
 */
package com.welnevex;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.welnevex.base.BaseActivity;
import com.welnevex.loginactivity.PWDActivity;
import com.welnevex.utils.SPHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogSocket extends BaseActivity {

    private String json;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (getIntent().hasExtra("json")) {
                json = getIntent().getStringExtra("json");
                // A malformed string throws JSONException, caught below, so no dialog appears and
                // the activity is not finished.
                final JSONObject data = new JSONObject(json);
                new AlertDialog.Builder(this).setTitle(data.optString("title")).setMessage
                        (data
                        .optString("subtitle")
                ).setPositiveButton("查看", new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(DialogSocket.this,
                                SchemeActivity.class);
                        //按照scheme协议改变路径
                        intent.setData(Uri.parse(data.optString("scheme")));
                        startActivity(intent);
                        finish();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                }).create().show();
            } else {
                SPHelper.clearUser();
                SharedPreferences sp = getSharedPreferences("user", Context
                        .MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                edit.remove("stamp");
                edit.remove("ket");
                // commit writes synchronously, so both keys are gone before the notice is shown.
                edit.commit();
                // Because the notice cannot be cancelled, its button, which opens PWDActivity, is
                // the only way out.
                new AlertDialog.Builder(this).setTitle("提示").setMessage("当前账户已在其他地方登陆！").setCancelable(false)
                        .setPositiveButton("确定", new DialogInterface
                                .OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent intent = new Intent(DialogSocket.this, PWDActivity
                                        .class);
                                intent.putExtra("flag", "1");
                                startActivity(intent);
                                finish();
                            }
                        }).create().show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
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
