/*
 * Shows one of two fragments for a consignment. onCreate sets the layout, wires the back arrow,
 * then picks a fragment by the "tid" extra and passes the "cid" extra in its arguments. Both
 * fragments go into xiugai_ty_view. The BaseActivity hooks are left empty.
 */
package com.welnevex.mineactivity.tyactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.fragment.JingJiaTYfragment.LSFragment;
import com.welnevex.fragment.JingJiaTYfragment.ZBFragment;

public class XiuGaiActivity extends BaseActivity{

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiu_gai);
        findViewById();
        Intent intent = getIntent();
        String tid = intent.getStringExtra("tid");
        String cid = intent.getStringExtra("cid");
        Bundle bundle = new Bundle();
        bundle.putString("cid",cid);

        // equals is called on the literal, so a missing tid matches neither branch. Any value
        // other than "1" or "2" leaves the container empty.
        if ("2".equals(tid)) {
            ZBFragment zbFragment = new ZBFragment();
            zbFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.xiugai_ty_view,zbFragment).commit();
        }
        if ("1".equals(tid)) {
            LSFragment zbFragment = new LSFragment();

            zbFragment.setArguments(bundle);

            getSupportFragmentManager().beginTransaction().replace(R.id.xiugai_ty_view,zbFragment).commit();
        }


    }

    private void findViewById() {
        findViewById(R.id.activity_xiugai_ty_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XiuGaiActivity.this.finish();
            }
        });
        
    }
}
