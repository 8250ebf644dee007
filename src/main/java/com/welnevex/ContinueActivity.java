/*
 * Placeholder screen that shows its layout, sets the title text to "垫款发车" and closes when the back
 * icon is tapped; it has no other logic.
 */
package com.welnevex;

import android.view.View;
import android.widget.TextView;

import com.welnevex.base.BaseActivity;

/**
 * "敬请期待" page for a service that is not open yet (垫款发车's 库 entry).
 */
public class ContinueActivity extends BaseActivity {

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_continue);
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("垫款发车");
    }

    @Override
    protected void setListener() {
        // Finishing returns to whichever screen opened this one.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void processLogic() {
    }
}
