/*
 * Asks for a payment password before paying the amount passed in the "amount" extra. A
 * six-character entry is written as the "pwd" extra into the intent that started this activity and
 * handed back with setResult, so the caller reads it in its result callback. Cancel closes without
 * setting a result, and the other link opens RevisionsPayActivity instead.
 */
package com.welnevex.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.settactivity.RevisionsPayActivity;

public class PayToSellerActivity extends BaseActivity implements View.OnClickListener {


    private EditText pwd;
    private TextView cancel;
    private TextView position;
    private TextView losser;
    private Intent intent;
    private TextView pay_amount;
    private String amount;
    private TextView recharge;
    private TextView total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All setup runs here; the base-class hooks below are left empty.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_pwd);
        findViewById();
        setListenner();
        // The launching intent is kept so the password can be returned inside it.
        intent = getIntent();
        amount = intent.getStringExtra("amount");
        pay_amount.setText(amount+" 元");
    }

    //没有实现的抽象方法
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

    private void setListenner() {
        losser.setOnClickListener(this);
        cancel.setOnClickListener(this);
        position.setOnClickListener(this);
    }

    private void findViewById() {
        pwd = (EditText) findViewById(R.id.dialog_pay_pwd);
        cancel = (TextView) findViewById(R.id.dialog_pay_cancel);
        position = (TextView) findViewById(R.id.dialog_pay_position);
        losser = (TextView) findViewById(R.id.dialog_pay_loss);
        pay_amount = (TextView) findViewById(R.id.dialog_pay_amount);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.dialog_pay_loss:
                // Closes this screen after opening RevisionsPayActivity, so no password result is
                // set.
                startActivity(new Intent(this, RevisionsPayActivity.class));
                finish();
                break;
            case R.id.dialog_pay_cancel:
                finish();
                break;
            case R.id.dialog_pay_position:
                String trim = pwd.getText().toString().trim();
                // Only emptiness and length are checked here; the password itself is not verified.
                if (TextUtils.isEmpty(trim))
                    Toast.makeText(getApplicationContext(),"请您输入支付密码",Toast.LENGTH_SHORT).show();
                else if (trim.length()!=6)
                    Toast.makeText(getApplicationContext(),"支付密码不正确，请重新输入",Toast.LENGTH_SHORT).show();
                else {
                    intent.putExtra("pwd",trim);
                    // Result code 0 equals Activity.RESULT_CANCELED, which a plain finish also
                    // yields, so the caller tells a confirmed entry by non-null data carrying
                    // "pwd".
                    setResult(0,intent);
                    finish();
                }
                break;
        }
    }
}
