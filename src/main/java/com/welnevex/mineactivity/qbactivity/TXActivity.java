/*
 * Runs a withdrawal screen: on each resume it loads the balance, today's withdrawable limit and
 * the bound bank card, and it lets the user pick another card, request an SMS code and submit an
 * amount. Submitting first goes through the local checks in sendMsg. Then check asks the server
 * whether a payment password is set, and either opens PayPassWordActivity (request 100) or offers
 * to set a password. The password comes back in onActivityResult, which stores paypwd and calls
 * submitWithdraw with the code and amount. The fields ticket, lmny, lamt and bid are filled by the
 * resume load and read later by validation, the SMS request and submission.
 */
package com.welnevex.mineactivity.qbactivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevex.Entity.Bank;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.pay.PayPassWordActivity;
import com.welnevex.settactivity.RevisionsPayActivity;
import com.welnevex.utils.MyUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class TXActivity extends BaseActivity {

    private ImageView back;
    private TextView num;
    private EditText amount;
    private TextView bank_info;
    private TextView bank_no;
    private LinearLayout choose;
    private TextView phone;
    private TextView getyzm;
    private EditText yzm;
    private Button send;
    private boolean tag = true;
    private Bank bank;
    private TextView record;
    private String ticket;
    private Random random;
    private Map<String, String> map;
    /**
     * lmny and lamt stay null until json has parsed the account response; sendMsg refuses to go on
     * while either is null.
     */
    private Double lmny;
    private Double lamt;
    private String paypwd;
    /**
     * An empty string means the card id is not yet known. json fills bid only while it is still
     * empty, so a card picked through request 109 keeps its id across the reload that onResume
     * starts on return. A value of "0" triggers the bind-card dialog.
     */
    private String bid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_tx);
        findViewById();
    }

    @Override
    protected void setMainUI() {

    }

    @Override
    protected void setListener() {
        record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TXActivity.this, TXRecordActivity.class);
                startActivity(intent);
            }
        });
        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TXActivity.this, ItemBankActivity.class);
                // Request code 109 is matched in onActivityResult to take the chosen card.
                startActivityForResult(intent,109);
            }
        });
        amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }

        });
        getyzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is disabled before the request so repeated taps cannot send several
                // SMS requests. It is re-enabled on a network error, on a non-zero ecode, or when
                // the countdown reaches zero.
                getyzm.setEnabled(false);
                Getyzm();
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendMsg();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void processLogic() {

    }

    /**
     * Checks run in this order, and only the first failure is shown: empty amount, unparsable
     * amount, account data not loaded, amount above the balance, amount above today's limit, and
     * empty code. For example, with a balance of 500 and a limit of 200, an amount of 300 passes
     * the balance check but stops at the limit check.
     */
    private void sendMsg() {
        String str = amount.getText().toString().trim();
        phone.getText().toString().toString();
        String yzms = yzm.getText().toString().trim();
        if (TextUtils.isEmpty(str)){
            MyUtils.titleToast(TXActivity.this,"提现金额不能为空");
        }else {
            // validate the amount before comparing it
            try {
                // The float parse only validates the text; the comparisons below parse the same
                // text again as a double.
                Float.parseFloat(str);
            } catch (Exception e) {
                MyUtils.titleToast(TXActivity.this,"您输入的金额有问题");
                return;
            }
            if (lmny == null || lamt == null) {
                MyUtils.titleToast(TXActivity.this,"余额信息获取中，请稍后再试");
                return;
            }
            if(Double.parseDouble(str)>lmny){
                MyUtils.titleToast(TXActivity.this,"当前余额不足");
            }else if(Double.parseDouble(str)>lamt){
                MyUtils.titleToast(TXActivity.this,"今日可提现额度不足");
            }else if (TextUtils.isEmpty(yzms)){
                MyUtils.titleToast(TXActivity.this,"验证码不能为空");
            }else {
                check(amount.getText().toString());
            }
        }
    }

    /**
     * Asks the server whether a payment password is set. optBoolean yields false when "data" is
     * absent or not a boolean, so such a response leads to the set-password dialog. A true value
     * opens password entry with the amount as an extra, and its result returns as request 100.
     */
    private void check(final String amount) {
        String ticket;
        try {
            ticket = MyUtils.getTicket(this);
        }catch (Exception e){
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        int i = random.nextInt();
        Map<String,String> map = new HashMap<>();
        map.put("ticket",ticket);
        map.put("random",i+"");
        // The sign covers only ticket and random, matching the two values in the query string.
        String url = "https://m.api.example/default/mine/index.json?do=is_set_paypwd&ticket="+ticket+"&random="+i+"&sign="+MyUtils.getMd5(map);
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                MyUtils.titleToast(TXActivity.this,"网络异常，请稍后重试");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean data = jsonObject.optBoolean("data");
                    if (data){
                        Intent intent = new Intent(TXActivity.this,PayPassWordActivity.class);
                        intent.putExtra("amount",amount);
                        startActivityForResult(intent,100);
                    }else{
                        new AlertDialog.Builder(TXActivity.this).setTitle("提示").setMessage("系统检测到您尚未设置支付密码，确定现在去设置？").setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(TXActivity.this,RevisionsPayActivity.class));
                            }
                        }).setNegativeButton("取消",null).create().show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads the account summary and stores ticket in the field, which Getyzm and submitWithdraw
     * later put in their URLs. Network errors are ignored, so the fields keep their previous
     * values.
     */
    private void initData() {
        Random random = new Random();
        int i = random.nextInt();

        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("random", i + "");
        map.put("ticket", ticket);
        String url = "https://m.api.example/default/mine/cash.json?do=act&ticket=" + ticket + "&random=" + i + "&sign=" + MyUtils.getMd5(map);
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                json(response);
            }
        });
    }

    /**
     * If "data" is missing or is not an object, getJSONObject throws and the screen is left
     * unchanged. The same response sets the limit label, the two comparison values, the amount
     * hint and the card details.
     */
    private void json(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject data = jsonObject.getJSONObject("data");
            num.setText(data.optString("lamt"));
            lamt=data.optDouble("lamt");
            lmny=data.optDouble("lmny");
            // The balance in the hint is truncated to an int, so an lmny of "1234.9" shows as
            // ¥1234.
            SpannableString s = new SpannableString("余额¥" + (int)Double.parseDouble(data.optString("lmny")) + "元");

            // The 14 dp span covers the whole hint, so the hint draws smaller than the 25 sp text
            // the user types.
            AbsoluteSizeSpan span1 = new AbsoluteSizeSpan(14, true);
            s.setSpan(span1, 0, s.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            amount.setHint(new SpannableString(s));
            amount.setGravity(Gravity.CENTER_VERTICAL);
            amount.setTextSize(25);
            if ("".equals(bid)){
                bid = data.optString("bid");
            }
            // A bid of "0" means no card is bound. Cancelling closes the screen, and confirming
            // opens BankCardActivity.
            if (bid.equals("0")) {
                AlertDialog alertDialog = new AlertDialog.Builder(this)
                        .setTitle("注意")
                        .setMessage("您尚未绑定银行卡，无法进行提现操作，请先绑定银行卡！")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                startActivity(new Intent(TXActivity.this, BankCardActivity.class));
                                dialogInterface.dismiss();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        })
                        .create();
                alertDialog.show();
            } else {
                String info = bank_info.getText().toString();
                String no = bank_no.getText().toString();
                // The card labels are filled from the server only while both are empty, so labels
                // set from a picked card are not overwritten on reload.
                if ("".equals(info) && "".equals(no)){
                    bank_info.setText(data.optString("bname"));
                    bank_no.setText("尾号" + data.optString("num"));
                }

                phone.setText(data.optString("mobile"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    /**
     * Sends the withdrawal with the code, the amount, the card id and the password from request
     * 100. The ticket goes in the URL, and the rest goes through MyUtils.jSON. An ecode of "0"
     * means success and closes the screen; any other value shows the server's etext.
     */
    private void submitWithdraw(String number,float money) {
        String url = "https://m.api.example/default/mine/cash.json?do=save&ticket=" + ticket;
        random = new Random();
        map = new HashMap<>();
        // Float string form is sent, so an amount of 100 goes as "100.0".
        map.put("amt",money+"");
        map.put("bid",bid);

        map.put("paypwd",paypwd);
        map.put("vcode",number);
        map.put("random",random.nextInt()+"");
        MyUtils.jSON(TXActivity.this, true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                MyUtils.titleToast(TXActivity.this,"网络异常，请稍后在提现记录中查看结果");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String ecode = jsonObject.optString("ecode");
                    if ("0".equals(ecode)) {
                        Toast.makeText(getApplicationContext(), "提现申请成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        String etext = jsonObject.optString("etext");
                        Toast.makeText(getApplicationContext(), etext, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Requests an SMS code for the stored ticket. On ecode "0", MyUtils.getTime drives a
     * countdown, and the handler below treats each message's what as the seconds left.
     */
    private void Getyzm() {
       if (tag){
           random = new Random();
           int i = random.nextInt();
           map = new HashMap<>();
           map.put("random",i+"");
           map.put("ticket",ticket);
           String url = "https://m.api.example/default/mine/cash.json?do=sms&ticket="+ticket;
           MyUtils.jSON(this, true, map, url, new StringCallback() {
               @Override
               public void onError(Call call, Exception e, int id) {
                   getyzm.setEnabled(true);
                   MyUtils.titleToast(TXActivity.this,"网络异常，请稍后重试");
               }
               @Override
               public void onResponse(String response, int id) {
                   try {
                       JSONObject jsonObject = new JSONObject(response);
                       String ecode = jsonObject.optString("ecode");
                       if ("0".equals(ecode)){
                           MyUtils.getTime(new Handler(){
                               @Override
                               public void handleMessage(Message msg) {
                                   super.handleMessage(msg);
                                   getyzm.setText("剩余 " + msg.what + " 秒");
                                   getyzm.setTextColor(getResources().getColor(R.color.grey));
                                   // At zero or below, the button text and color are restored and
                                   // the button is enabled again for another request.
                                   if (msg.what <= 0){
                                       getyzm.setText("获取验证码");
                                       getyzm.setTextColor(getResources().getColor(R.color.blue));
                                       getyzm.setEnabled(true);
                                   }
                               }
                           });
                       } else {
                           getyzm.setEnabled(true);
                           MyUtils.titleToast(TXActivity.this, jsonObject.optString("etext"));
                       }
                   } catch (JSONException e) {
                       e.printStackTrace();
                   }
               }
           });
       }

    }

    private void findViewById() {
        back = (ImageView) findViewById(R.id.tx_activity_back);
        num = (TextView) findViewById(R.id.tx_activity_num);
        amount = (EditText) findViewById(R.id.tx_activity_amount);
        bank_info = (TextView) findViewById(R.id.tx_activity_bank_info);
        bank_no = (TextView) findViewById(R.id.tx_activity_bank_num);
        choose = (LinearLayout) findViewById(R.id.tx_activity_choose_bankcard);
        phone = (TextView) findViewById(R.id.tx_activity_phone);
        getyzm = (TextView) findViewById(R.id.tx_Activity_get_yanzheng);
        yzm = (EditText) findViewById(R.id.tx_Activity_yanzheng);
        send = (Button) findViewById(R.id.tx_activity_send);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result intent, for example from backing out, changes nothing. Both request codes
        // read the "result" extra into bank.
        if (data != null) {
            bank = (Bank) data.getSerializableExtra("result");
            if (requestCode == 109) {
                bid = bank.getBid();
                bank_info.setText(bank.getBname());
                bank_no.setText(bank.getNum());
            }
            // For request 100, the password is kept in paypwd and the withdrawal is sent with the
            // current code and the trimmed amount parsed as a float.
            if (requestCode == 100) {
                paypwd = data.getStringExtra("pwd");
                submitWithdraw(yzm.getText().toString(), Float.parseFloat(amount.getText().toString().trim()));
            }
        }
    }

}
