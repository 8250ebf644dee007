/*
 * Shows the payment-failed layout with a single recharge link that opens RechargeActivity; all
 * setup happens in onCreate, so the overridden layout, UI, listener and logic methods stay empty.
 */
package com.welnevex.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.mineactivity.qiandai.RechargeActivity;

public class PayFailedActivity extends BaseActivity {

    private TextView recharge;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_failed);
        recharge = (TextView) findViewById(R.id.dialog_pay_failed_recharge);
        recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PayFailedActivity.this, RechargeActivity.class);
                startActivity(intent);
                // Finishing here means backing out of the recharge screen does not return to this
                // failure screen.
                finish();
            }
        });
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
