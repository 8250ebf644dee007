/*
 * Routes taps on the help screen: back closes it, the feedback row opens FKActivity, and each of
 * the four category rows opens QuestionActivity with its "key" extra. The base activity's hooks
 * set the layout, the title and the listeners, and one onClick serves all six views by switching
 * on the view id.
 */
package com.welnevex.mineactivity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welnevex.R;
import com.welnevex.base.BaseActivity;

/**
 * 帮助反馈 (MineFragment): the four question categories, each opening QuestionActivity with its
 * key (buy, sale, exp, other), and 意见反馈 (FKActivity).
 */
public class HelpActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_help);
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("帮助反馈");
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.help_buy).setOnClickListener(this);
        findViewById(R.id.help_sale).setOnClickListener(this);
        findViewById(R.id.help_exp).setOnClickListener(this);
        findViewById(R.id.help_other).setOnClickListener(this);
        findViewById(R.id.help_fk).setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
    }

    @Override
    public void onClick(View v) {
        String key = null;
        // Back and feedback return at once. The category cases only set key and break, so they
        // fall through to the shared QuestionActivity launch below.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                return;
            case R.id.help_fk:
                startActivity(new Intent(this, FKActivity.class));
                return;
            case R.id.help_buy:
                key = "buy";
                break;
            case R.id.help_sale:
                key = "sale";
                break;
            case R.id.help_exp:
                key = "exp";
                break;
            case R.id.help_other:
                key = "other";
                break;
        }
        // For example, a tap on help_sale leaves key as "sale", which is passed on as the "key"
        // extra.
        Intent intent = new Intent(this, QuestionActivity.class);
        intent.putExtra("key", key);
        startActivity(intent);
    }
}
