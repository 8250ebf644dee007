/*
 * Static screen titled "代购申请" whose back arrow and ok button both just close it; processLogic does
 * nothing.
 */
package com.welnevex.diankuanfache;

import android.view.View;
import android.widget.TextView;

import com.welnevex.R;
import com.welnevex.base.BaseActivity;

public class DengDaiWuLiuActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_deng_dai_wu_liu);
    }

    @Override
    protected void setMainUI() {
        ((TextView)findViewById(R.id.tv_title)).setText("代购申请");
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ok).setOnClickListener(this);
    }

    @Override
    protected void processLogic() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
            // Both ids fall through to the same finish call.
            case R.id.ok:
                finish();
                break;

        }
    }
}
