/*
 * Shows one bound bank card whose details come from the launching intent's extras ("name",
 * trailing "num" digits, "dft" flag, "bid"), and lets the user unbind it or make it the default.
 * Both buttons share one confirmation dialog that is built lazily, and its submit button is
 * re-wired each time it opens, so submit runs the action of whichever button opened it. A
 * confirmed action posts the card's bid and a random number to a server endpoint through
 * MyUtils.jSON, and an "ecode" of "0" in the reply counts as success. Leaving by the back arrow,
 * by system back or by a successful delete always sets result code 0 with a "result" extra, so the
 * caller can reload its card list.
 */
package com.welnevex.mineactivity.qbactivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.utils.MyUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class BankCardDetialActivity extends BaseActivity {

    private TextView name;
    private TextView num;
    private Button setdefault;
    private Button delete;

    private ImageView back;
    private View v1;
    /**
     * Shared by the delete and set-default buttons and created on first use; only its text and
     * button listeners change between openings.
     */
    private AlertDialog alertDialog;

    /**
     * The launch intent is kept and also sent back as the result intent, so the caller gets its
     * original extras plus "result".
     */
    private Intent intent;

    private LinearLayout bg;
    private RelativeLayout title;
    private ImageView logo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card_detial);
        name = (TextView) findViewById(R.id.bank_card_detial_name);
        num = (TextView) findViewById(R.id.bank_card_detial_num);
        setdefault = (Button) findViewById(R.id.bank_card_detial_default);
        delete = (Button) findViewById(R.id.bank_card_detial_delete);
        back = (ImageView) findViewById(R.id.bankcard_detial_activity_back);

        bg = (LinearLayout) findViewById(R.id.bankcard_detial_activity_bg);
        title = (RelativeLayout) findViewById(R.id.bankcard_detial_activity_title);
        logo = (ImageView) findViewById(R.id.bankcard_detial_activity_logo);

        intent = getIntent();
        name.setText(intent.getStringExtra("name"));
        // "num" is expected to hold only the card's last digits; for example "1234" is shown as
        // "**** **** **** 1234".
        num.setText("**** **** **** " + intent.getStringExtra("num"));

        // A "dft" of "1" marks the card as already the default; the button is relabelled and
        // disabled so the request can't be sent again. The extra must be present, because equals
        // is called on it.
        if (intent.getStringExtra("dft").equals("1")) {
            setdefault.setText("默认银行");
            setdefault.setEnabled(false);
        }

        String name_string = intent.getStringExtra("name");

        // Three specific bank names pick a matching background, title colour and logo; any other
        // name keeps the layout's defaults. The name extra must not be null, since a switch on a
        // null String throws.
        switch (name_string) {
            case "工商银行":

                bg.setBackgroundResource(R.drawable.bg_pink);
                title.setBackgroundResource(R.drawable.bg_pink);
                logo.setImageResource(R.drawable.wallet_logo1);

                break;
            case "中国邮政储蓄银行":
                bg.setBackgroundResource(R.drawable.bg_green2);
                title.setBackgroundResource(R.drawable.bg_green2);
                logo.setImageResource(R.drawable.wallet_logo2);
                break;

            case "民生银行":
                bg.setBackgroundResource(R.drawable.bg_blue);
                title.setBackgroundResource(R.drawable.bg_blue);
                logo.setImageResource(R.drawable.wallet_logo3);
                break;
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result code 0 is Activity.RESULT_CANCELED, so the caller has to look at the
                // "result" extra rather than test for RESULT_OK.
                intent.putExtra("result", "刷新");
                setResult(0, intent);
                finish();
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog and its inflated view v1 are built once and reused; the message and
                // both listeners below are set again on every click.
                if (alertDialog == null) {
                    v1 = LayoutInflater.from(BankCardDetialActivity.this)
                            .inflate(R.layout.deleat_bankcard_dialog_view, null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(BankCardDetialActivity.this);
                    builder.setView(v1);
                    alertDialog = builder.create();
                }
                TextView tv = (TextView) v1.findViewById(R.id.deleat_bankcard_dialog_view_deleat);
                tv.setText("确定解除绑定银行卡\n " + num.getText().toString());
                // Tapping outside does not close the dialog; only the cancel button or a
                // successful request closes it.
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
                // Replacing the listener on each open is what makes submit call deleteBankCard
                // here and addDefault in the set-default handler.
                v1.findViewById(R.id.deleat_bankcard_dialog_view_submit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The guard checks that "num" is not empty but sends "bid"; if "num" is
                        // empty, submit does nothing and the dialog stays open.
                        if (!TextUtils.isEmpty(intent.getStringExtra("num"))) {
                            deleteBankCard(intent.getStringExtra("bid"));
                        }
                    }
                });
                v1.findViewById(R.id.deleat_bankcard_dialog_view_casle).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.cancel();
                    }
                });
            }
        });
        setdefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (alertDialog == null) {
                    v1 = LayoutInflater.from(BankCardDetialActivity.this)
                            .inflate(R.layout.deleat_bankcard_dialog_view, null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(BankCardDetialActivity.this);
                    builder.setView(v1);
                    alertDialog = builder.create();
                }
                TextView tv = (TextView) v1.findViewById(R.id.deleat_bankcard_dialog_view_deleat);
                tv.setText("确定将 " + num.getText().toString() + "设为默认银行卡?");
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
                v1.findViewById(R.id.deleat_bankcard_dialog_view_submit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(intent.getStringExtra("num"))) {
                            addDefault(intent.getStringExtra("bid"));
                        }
                    }
                });
                v1.findViewById(R.id.deleat_bankcard_dialog_view_casle).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.cancel();
                    }
                });
            }
        });
    }

    /**
     * The BaseActivity hooks are left empty; all setup for this screen happens in onCreate.
     */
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

    /**
     * Does the same as the back arrow, so system back also asks the caller to refresh.
     */
    @Override
    public void onBackPressed() {
        intent.putExtra("result", "刷新");
        setResult(0, intent);
        finish();
    }

    /**
     * If getTicket throws, the error is logged and the method returns without a request or any
     * message to the user. Otherwise the bid and a fresh random int go to MyUtils.jSON.
     */
    private void deleteBankCard(String bid) {
        String url;
        try {
            url = "https://m.2.appserver.example/default/mine/bank.json?do=save_del&ticket=" + MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        int i = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("random", "" + i);
        map.put("bid", bid);
        MyUtils.jSON(this, true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(getApplicationContext(), "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String ecode = jsonObject.optString("ecode");
                    String etext = jsonObject.optString("etext");
                    // optString returns "" for a missing key, so a reply without "ecode" goes to
                    // the else branch and shows "etext", which may be empty.
                    if ("0".equals(ecode)) {
                        intent.putExtra("result", "刷新");
                        setResult(0, intent);
                        Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
                        // The result is set before finish, so the caller's list drops the deleted
                        // card.
                        alertDialog.dismiss();
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), etext, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not valid JSON shows a data-error toast and leaves the
                    // dialog open, so the user can try again.
                    Toast.makeText(getApplicationContext(), "数据异常，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends the same request shape as deleteBankCard with a different "do" value. On success it
     * updates this screen in place instead of closing it.
     */
    private void addDefault(String bid) {
        String url;
        try {
            url = "https://m.2.appserver.example/default/mine/bank.json?do=save_dft&ticket=" + MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        int i = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("random", "" + i);
        map.put("bid", bid);
        MyUtils.jSON(this, true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(getApplicationContext(), "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String ecode = jsonObject.optString("ecode");
                    String etext = jsonObject.optString("etext");
                    if ("0".equals(ecode)) {
                        Toast.makeText(getApplicationContext(), "设置成功", Toast.LENGTH_SHORT).show();
                        // Puts the button in the same state that "dft" = "1" produces in onCreate.
                        // No result is set here; the caller hears about the change only through
                        // the "result" extra when the screen is left.
                        alertDialog.cancel();
                        setdefault.setText("默认银行");
                        setdefault.setEnabled(false);
                    } else {
                        Toast.makeText(getApplicationContext(), etext, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "数据异常，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
