/*
 * Shows the screen reached after registration, saves the session values the caller passed in, and
 * offers two ways on. loadViewLayout binds the two buttons, reads the stamp, ket and phone extras
 * into fields and saves them. setListener then wires both buttons to onClick, which either returns
 * to MainActivity with the same three values or opens IndividualRZActivity. The Back key is
 * swallowed, so the user leaves only through a button.
 */
package com.welnevex.loginactivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.welnevex.MainActivity;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.mineactivity.renzheng.IndividualRZActivity;
import com.welnevex.utils.MyUtils;

public class RegisterSuccessAcitivty extends BaseActivity implements View.OnClickListener {
    private Button entry_btn , verification_btn ;

    /**
     * Copied from the launching intent in loadViewLayout and forwarded unchanged to MainActivity;
     * each is null when the caller left that extra out.
     */
    private String stamp,ket,phone;
    private SharedPreferences sp ;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_register_success);
        findViewById();
        Intent intent = getIntent();
        stamp = intent.getStringExtra("stamp");
        ket = intent.getStringExtra("ket");
        phone = intent.getStringExtra("phone");
        // Must come after the three fields are read, since saveData writes them.
        saveData();
    }

    @Override
    protected void setMainUI() {

    }

    private void findViewById(){
        entry_btn = (Button) findViewById(R.id.register_activity_entry_home);
        verification_btn = (Button) findViewById(R.id.register_activity_verification);
    }
    @Override
    protected void setListener() {
        // Relies on loadViewLayout having bound the buttons first; if called before that,
        // entry_btn is still null.
        entry_btn.setOnClickListener(this);
        verification_btn.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips the activity's default Back handling, so the
        // key does not close this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_activity_entry_home:
                // Finishing first removes this screen from the back stack, so leaving MainActivity
                // does not land here again.
                finish();
                Intent intent2 = new Intent(this, MainActivity.class);
                intent2.putExtra("stamp", stamp);
                intent2.putExtra("ket", ket);
                intent2.putExtra("phone", phone); // MainActivity.saveData stores it with stamp and ket
                intent2.putExtra("position",0);
                // With CLEAR_TOP, if MainActivity is already in the task, the activities above it
                // are removed before it comes forward.
                intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent2);
                break;
            case R.id.register_activity_verification:
                Intent intent1 = new Intent(this, IndividualRZActivity.class);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }
    private void saveData(){
        sp = getSharedPreferences("user", Context.MODE_PRIVATE);//这个方法用来指定使用哪一个SharedPreferences文件
        // A null or empty stamp skips the whole write, so nothing is stored and the log state is
        // left alone; ket and phone are saved only together with a non-empty stamp.
        if(!TextUtils.isEmpty(stamp)){
            SharedPreferences.Editor edit = sp.edit();
            edit.putString("stamp", stamp);
            edit.putString("ket", ket);
            edit.putString("phone", phone);
            // commit writes synchronously, so the values are stored before the log state is set to
            // true.
            edit.commit();
            MyUtils.setLogstate(true);
        }

    }
}
