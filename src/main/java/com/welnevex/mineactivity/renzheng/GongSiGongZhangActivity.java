/*
 * Edits a company account's number and bank name, prefilled from the launching Intent, and hands
 * them back to the caller. The "name" extra is shown read-only, while "num" and "yinhang" fill the
 * two input fields. On submit both fields must be non-empty; the values are then written back into
 * the same Intent and returned with a success result.
 */
package com.welnevex.mineactivity.renzheng;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welnevex.R;
import com.welnevex.base.BaseActivity;

public class GongSiGongZhangActivity extends BaseActivity implements View.OnClickListener {

    Context context;
    TextView tv_name;
    EditText edt_num,edt_yinhang;
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_gong_si_gong_zhang);
        context=this;
    }

    @Override
    protected void setMainUI() {
        TextView tv_title=(TextView)findViewById(R.id.tv_title);
        tv_name=(TextView)findViewById(R.id.tv_name);
        tv_name.setText(getIntent().getStringExtra("name"));
        tv_title.setText("公司公账");
        edt_num=(EditText)findViewById(R.id.edt_num);
        edt_yinhang=(EditText)findViewById(R.id.edt_yinhang);
        edt_num.setText(getIntent().getStringExtra("num"));
        edt_yinhang.setText(getIntent().getStringExtra("yinhang"));
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_send).setOnClickListener(this);
    }

    @Override
    protected void processLogic() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Finishing here without setResult gives the caller RESULT_CANCELED, so the caller's
            // earlier values stay unchanged.
            case R.id.iv_back://返回按钮
                finish();
                break;
            case R.id.btn_send://提交按钮
                // Appending "" turns the Editable into a String; only a zero-length value fails,
                // so a field of just spaces passes.
                if (TextUtils.isEmpty(edt_num.getText()+"")){
                    showToast("请输入银行账号");
                    return;
                }
                if (TextUtils.isEmpty(edt_yinhang.getText()+"")){
                    showToast("请输入开户银行");
                    return;
                }
                // Reusing the launching Intent means its original extras, including "name", go
                // back along with the edited values.
                Intent intent=getIntent();
                intent.putExtra("num",edt_num.getText()+"");
                intent.putExtra("yinhang",edt_yinhang.getText()+"");
                // -1 is Activity.RESULT_OK, the code the caller sees in onActivityResult.
                setResult(-1,intent);
                finish();
                break;
        }
    }
}
