/*
 * Static help screen that sets its layout in onCreate and wires the back image to finish. The
 * BaseActivity hooks are left empty, so all of its setup lives in onCreate.
 */
package com.welnevex.mineactivity.qiandai;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.welnevex.R;
import com.welnevex.base.BaseActivity;

public class JifenPromptActivity extends BaseActivity {

    private ImageView back;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set here directly because loadViewLayout below does nothing for this
        // screen.
        setContentView(R.layout.activity_jf_prompt);

        back = (ImageView) findViewById(R.id.jf_prompt_activity_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
