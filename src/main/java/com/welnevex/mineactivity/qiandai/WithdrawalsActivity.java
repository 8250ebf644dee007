/*
 * Runs the withdrawal screen: it loads the balance, daily limit, bound card and phone number,
 * requests an SMS code, checks the amount, and then hands off to a payment password screen.
 * setMainUI binds the views that setListener and the network callbacks use later, so it must run
 * before them. processLogic starts the load through initData, whose reply fills the shared map and
 * the int_yue and int_lamt values that sendMsg checks against. Sending stays blocked until Getyzm
 * has stored a reply code in getyzm, and an accepted password result with request code 100 opens
 * the withdrawal records.
 */
package com.welnevex.mineactivity.qiandai;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.utils.MyUtils;
import com.welnevex.utils.dialog.DialogManager;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：提现页面
 */
public class WithdrawalsActivity extends BaseActivity {
    private EditText et_yue, et_yzm;
    private ImageView iv_back;
    /**
     * Getyzm sends its request only while this is true.
     */
    private boolean tag = true;
    private TextView tv_phone, tv_yhk_name, tv_yhk_number, tv_can_tx, tv_head, tv_right, tv_get_yzm;
    private LinearLayout ll_yhk;
    private Button send;
    private String ticket;
    /**
     * int_yue holds the balance from the server's lmny field and int_lamt holds today's limit from
     * lamt. Both stay 0.0 until initData gets a reply that carries them.
     */
    private Double int_yue = 0.0, int_lamt = 0.0;
    /**
     * Starts as the sentinel "getyzm", which the send button treats as "no code requested yet".
     * Getyzm replaces it with the ecode of the first reply it parses.
     */
    private String getyzm = "getyzm";
    /**
     * Filled by initData with lmny, lamt, bid, bname, num and mobile. check reads only bid from
     * it.
     */
    private Map<String, String> map;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_tx);
    }

    @Override
    protected void setMainUI() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        ll_yhk = (LinearLayout) findViewById(R.id.tx_activity_choose_bankcard);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_head = (TextView) findViewById(R.id.tv_title);
        tv_head.setText("提现");
        tv_right.setText("提现记录");
        tv_right.setVisibility(View.VISIBLE);
        tv_can_tx = (TextView) findViewById(R.id.tx_activity_num);
        // Shown until initData's reply or its error handler overwrites it with int_lamt.
        tv_can_tx.setText("15000");
        et_yue = (EditText) findViewById(R.id.tx_activity_amount);
        tv_phone = (TextView) findViewById(R.id.tx_activity_phone);
        tv_yhk_name = (TextView) findViewById(R.id.tx_activity_bank_info);
        tv_yhk_number = (TextView) findViewById(R.id.tx_activity_bank_num);
        et_yzm = (EditText) findViewById(R.id.tx_Activity_yanzheng);
        tv_get_yzm = (TextView) findViewById(R.id.tx_Activity_get_yanzheng);
        send = (Button) findViewById(R.id.tx_activity_send);
    }

    @Override
    protected void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(WithdrawalsActivity.this, TxRecord.class);
                startActivity(intent);
            }
        });

        ll_yhk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(WithdrawalsActivity.this, ChooseYHK.class);
                startActivity(intent);
                // Finishing here drops this screen's loaded state, so a later instance loads its
                // data again through initData.
                finish();
            }
        });
        tv_get_yzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is disabled before the request and is enabled again by the
                // countdown handler, which starts only when ecode is "0", or when the request fails.
                tv_get_yzm.setEnabled(false);
                Getyzm();
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Compares against the initial sentinel, so any stored ecode, even a non-zero one,
                // lets sendMsg run.
                if (getyzm.equals("getyzm")) {
                    Toast.makeText(WithdrawalsActivity.this, "请先获取验证码！", Toast.LENGTH_SHORT).show();
                } else {
                    sendMsg();
                }
            }
        });
    }

    @Override
    protected void processLogic() {
        initData();
    }

    /**
     * Checks run in a fixed order and stop at the first failure: card, empty amount, parsable
     * amount, balance, daily limit, empty code. For example, with int_yue 200.0 and int_lamt
     * 100.0, an amount of "150" passes the balance check but gets the daily-limit toast.
     */
    private void sendMsg() {
        String amount = et_yue.getText().toString().trim();
        String phone = tv_phone.getText().toString().toString();
        String yzm = et_yzm.getText().toString().trim();
        // A card counts as unchosen when its name or number text is empty, or when the name still
        // shows the "请选择银行卡" placeholder that initData sets when it has no card.
        if (tv_yhk_number.getText() == null || tv_yhk_name.getText() == null || tv_yhk_number.getText().equals("") || tv_yhk_name.getText().equals("") || tv_yhk_name.getText().toString().equals("请选择银行卡")) {
            MyUtils.titleToast(this, "请选择银行卡");
        } else if (TextUtils.isEmpty(amount)) {
            MyUtils.titleToast(this, "提现金额不能为空");
        } else if (!isAmount(amount)) {
            MyUtils.titleToast(this, "您输入的金额有问题");
        } else if (Double.parseDouble(amount) > int_yue) {
            MyUtils.titleToast(this, "当前余额不足");
        } else if (Double.parseDouble(amount) > int_lamt) {
            MyUtils.titleToast(this, "今日可提现额度不足");
        } else {
            if (TextUtils.isEmpty(yzm)) {
                MyUtils.titleToast(this, "验证码不能为空");
            } else {
                // All local checks have passed at this point. check asks the server whether a
                // payment password exists before any withdrawal request is made.
                check(et_yue.getText().toString());
            }
        }

    }


    /**
     * Accepts anything Double.parseDouble accepts, so "12.5" returns true and "abc" returns false.
     */
    private boolean isAmount(String s) {
        try {
            Double.parseDouble(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 获取密码判断是否设置密码
     */
    private void check(final String amount) {
        params = new HashMap<>();
        // Asks the server only whether a payment password is set. The outcome chooses between the
        // password screen and a prompt to create one.
        MyUtils.getHttps(this, false, params, "https://m.example/v2/default/mine/index.json?do=is_set_paypwd", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
            }

            @Override
            public void onResponse(String response, int i) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (!object.isNull("data")) {
                        boolean data = object.optBoolean("data");
                        // data true means a payment password is already set. The amount, the typed
                        // code and the card bid go to the password screen with request code 100.
                        // onActivityResult below opens the records once it is accepted.
                        if (data) {
                            Intent intent = new Intent(WithdrawalsActivity.this, PayPassWordActivity.class);
                            intent.putExtra("amt", amount);
                            intent.putExtra("vcode", et_yzm.getText().toString());
                            intent.putExtra("bid", map.get("bid"));
                            startActivityForResult(intent, 100);
                        } else {
                            // With no password set, the user is offered the password setup screen
                            // in the pay package. Cancel only closes the dialog and sends nothing.
                            new AlertDialog.Builder(WithdrawalsActivity.this).setTitle
                                    ("提示").setMessage("系统检测到您尚未设置支付密码，确定现在去设置？").setPositiveButton("去设置",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            startActivity(new Intent(WithdrawalsActivity.this, com.welnevex
                                                    .pay.PayPassWordActivity.class));
                                        }
                                    }).setNegativeButton("取消", null).create().show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 初始化数据
    private void initData() {
        params = new HashMap<>();
        // The reply's data object supplies the balance, the limit, the card and the phone number.
        // If data is null, nothing on screen changes.
        MyUtils.getHttps(this, false, params, "https://m.example/v2/default/mine/cash.json?do=act", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                // On failure the limit label shows int_lamt as it stands, which is 0.0 unless an
                // earlier reply set it.
                tv_can_tx.setText(String.valueOf(int_lamt));
                MyUtils.titleToast(WithdrawalsActivity.this, "数据加载失败");
            }

            @Override
            public void onResponse(String s, int i) {
                try {
                    JSONObject object = new JSONObject(s);
                    if (object.isNull("data")) {
                        return;
                    }
                    JSONObject data = object.getJSONObject("data");

                    map = new HashMap<>();
                    if (data.isNull("lmny")) {
                        int_yue = 0.00;
                    } else {
                        map.put("lmny", data.optString("lmny"));
                        // optDouble also parses numeric strings. With lmny "200.5" the hint
                        // becomes "余额200.5元", and with lamt "100" the label below shows "100.0".
                        int_yue = data.optDouble("lmny");
                    }
                    et_yue.setHint("余额" + String.valueOf(int_yue) + "元");

                    if (data.isNull("lamt")) {
                        int_lamt = 0.00;
                    } else {
                        map.put("lamt", data.optString("lamt"));
                        int_lamt = data.optDouble("lamt");
                    }
                    tv_can_tx.setText("" + String.valueOf(int_lamt));
                    // Extras on the starting intent take precedence over the server's bid, bname
                    // and num, so a card passed in by the starter replaces the account's default
                    // card.
                    Intent intent = getIntent();
                    if (intent.getStringExtra("bid") != null) {
                        map.put("bid", intent.getStringExtra("bid").toString());
                    } else {
                        map.put("bid", data.optString("bid"));
                    }
                    if (intent.getStringExtra("bname") != null) {
                        map.put("bname", intent.getStringExtra("bname").toString());
                        tv_yhk_name.setText(intent.getStringExtra("bname").toString());
                    } else if (!data.isNull("bname")) {
                        map.put("bname", data.optString("bname"));
                        tv_yhk_name.setText(data.optString("bname").toString());
                    } else {
                        map.put("bname", data.optString("bname"));
                        tv_yhk_name.setText("请选择银行卡");
                    }
                    if (intent.getStringExtra("num") != null) {
                        map.put("num", intent.getStringExtra("num").toString());
                        tv_yhk_number.setText("尾号" + intent.getStringExtra("num").toString());
                    } else if (!data.isNull("num") && !data.optString("num").equals("false")) {
                        map.put("num", data.optString("num"));
                        tv_yhk_number.setText("尾号" + data.optString("num").toString());
                    } else {
                        map.put("num", data.optString("num"));
                        tv_yhk_number.setText("");
                    }
                    map.put("mobile", data.optString("mobile"));
                    tv_phone.setText(data.optString("mobile").toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 获取验证码
    private void Getyzm() {
        if (tag) {
            params = new HashMap<>();
            HttpUtils.getInstance().OkHttpPostTicket(true, "https://m.example/v2/default/mine/cash.json?do=sms", params, this, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    tv_get_yzm.setEnabled(true);
                    // A null call is the refusal case, which already showed its own message, so
                    // the toast is skipped to avoid showing a second one.
                    if (call != null) {//拒绝时(call为null)已提示etext
                        MyUtils.titleToast(WithdrawalsActivity.this, "验证码获取失败");
                    }
                }

                @Override
                public void onResponse(String s, int i) {
                    try {
                        JSONObject object = new JSONObject(s);
                        // The reply reaches here only with ecode 0, unwrapped to its data.
                        String ecode = object.optString("ecode", "0");
                        // Storing the code here is what lets the send button proceed past its
                        // "getyzm" check.
                        getyzm = ecode;
                        if ("0".equals(ecode)) {
                            // Each message's what is the number of seconds left. The label counts
                            // down in grey, and at zero or below it returns to blue "获取验证码" and
                            // becomes clickable again.
                            MyUtils.getTime(new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    tv_get_yzm.setText("剩余 " + msg.what + " 秒");
                                    tv_get_yzm.setTextColor(getResources().getColor(R.color.grey));
                                    if (msg.what <= 0) {
                                        tv_get_yzm.setText("获取验证码");
                                        tv_get_yzm.setTextColor(getResources().getColor(R.color.blue));
                                        tv_get_yzm.setEnabled(true);
                                    }
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // On an unparsable reply, the normal dialog held by DialogManager is
                        // dismissed so it does not stay on screen.
                        DialogManager.getInstnce().dismissNormalDialog();
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    //监听返回
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Once the withdrawal is accepted, the records show it.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            startActivity(new Intent(this, TxRecord.class));
            finish();
        }
    }

}
