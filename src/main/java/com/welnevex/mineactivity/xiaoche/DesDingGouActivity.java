/*
 * Shows one order identified by the "oid" intent extra, loads its details from the server and
 * fills the screen, and lets the user save pickup contact details or confirm the car handover.
 * After the views are bound, initData fetches the order and json parses it: it fills text fields,
 * restarts the countdown through setTime and picks the visible panels from the numeric stat.
 * saveTiche and jiaoche each send a form with a fresh login ticket and a random value; a save
 * reloads the order through initData, while a handover closes the screen. oid, uid, sid and
 * quche_rid are shared across these steps, and findViewById must run before any method touches a
 * view field.
 */
package com.welnevex.mineactivity.xiaoche;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevex.R;
import com.welnevex.SpaceActivity;
import com.welnevex.UserInforActivity;
import com.welnevex.base.BaseActivity;
import com.welnevex.utils.MyUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 销车订购详情
 */

public class DesDingGouActivity extends BaseActivity {

    private ImageView back;
    /**
     * Order id taken from the launching intent; it is sent with every request, in the form body
     * for saves and in the URL path for loading.
     */
    private String oid;
    private TextView no;
    private TextView time;
    private TextView nameAddr;
    private Button mButton;
    private TextView price;
    private TextView person;
    /**
     * Set by each json parse and read when the user row is clicked, so the click always sends the
     * latest loaded value.
     */
    private String uid;
    private RelativeLayout user;
    private String sid;
    private LinearLayout des;
    private TextView leaveTime;
    /**
     * Holds at most one running timer: setTime cancels the previous one before creating a new one,
     * and onDestroy cancels the last one.
     */
    private CountDownTimer countDownTimer;

    //写入取车信息
    private LinearLayout write_infor;
    private LinearLayout infor_view;
    //交车view
    private LinearLayout jiaoche_view;
    //取车信息
    private EditText quche_name;
    private EditText quche_phone;
    private EditText quche_desAddr;
    private TextView quche_city;
    /**
     * City id that saveTiche requires; it is filled from the server's rid1 when nonzero, or from
     * the city picker result in onActivityResult.
     */
    private String quche_rid;
    private LinearLayout save;
    //提车信息
    private TextView tiche_time;
    private TextView tiche_name;
    private TextView tiche_phone;
    private TextView tiche_idcard;
    private TextView tiche_beizhu;
    private String tiche_rid;
    private LinearLayout tiche;
    private LinearLayout give_car;
    private LinearLayout wait;
    private TextView wait_icon;
    private TextView waite_text;
    private RelativeLayout quche_city_view;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops further ticks from writing into leaveTime after the screen is
        // gone.
        if ( countDownTimer != null ) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void loadViewLayout() {
        setContentView( R.layout.activity_des_ding_gou );
        oid = getIntent().getStringExtra( "oid" );
        findViewById();
        // The handover button starts hidden; json makes it visible only for stat 35.
        mButton.setVisibility( View.GONE );
        jiaoche_view.setVisibility( View.GONE );
        // Must follow findViewById, because the response handler writes straight into the bound
        // views.
        initData();
    }

    @Override
    protected void setMainUI() {

    }

    @Override
    protected void setListener() {
        back.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                finish();
            }
        } );
        //写入取车信息
        write_infor.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                // Switches from the summary panel to the editable pickup form, hiding the handover
                // details panel.
                infor_view.setVisibility( View.GONE );
                give_car.setVisibility( View.VISIBLE );
                tiche.setVisibility( View.GONE );
            }
        } );
        //取车信息选择城市
        quche_city_view.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                // Request code 10 is the only code that onActivityResult handles, so a change here
                // must be made there as well.
                startActivityForResult( new Intent( DesDingGouActivity.this, SpaceActivity.class ), 10 );
            }
        } );
        //保存信息
        save.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                saveTiche();
            }
        } );
        //交车按钮
        mButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                // The handover request is sent only after the user confirms in this dialog; the
                // cancel branch sends nothing.
                MyUtils.cassleDialog( DesDingGouActivity.this, "确定已经交车了吗，此操作会解冻用户的定金，继续？", new MyUtils.Callback() {
                    @Override
                    public boolean cancel( View cancel ) {
                        return false;
                    }

                    @Override
                    public boolean sure( View sure ) {
                        jiaoche();
                        return false;
                    }
                } );
            }
        } );
    }

    @Override
    protected void processLogic() {

    }

    //交车操作
    private void jiaoche() {
        String ticket;
        // If no ticket can be obtained, the method returns without a request or any message to the
        // user.
        try {
            ticket = MyUtils.getTicket( DesDingGouActivity.this );
        } catch ( Exception e ) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        // Any int, negative values included, is sent as its decimal string, giving each request a
        // different "random" field.
        int nextInt = random.nextInt();
        String url = "https://m.2.service.example/default/mine/sell.html?do=save_order_lading&ticket=" + ticket;
        Map<String, String> map = new HashMap<>();
        map.put( "oid", oid );
        map.put( "random", nextInt + "" );
        MyUtils.jSON( this, true, map, url, new StringCallback() {
            @Override
            public void onError( Call call, Exception e, int id ) {

            }

            @Override
            public void onResponse( String response, int id ) {
                try {
                    // If lastJson throws, the catch skips finish and the screen stays open;
                    // otherwise the screen closes after the success message.
                    MyUtils.lastJson( DesDingGouActivity.this, response, "操作完成" );
                    finish();
                } catch ( JSONException e ) {
                    e.printStackTrace();
                }
            }
        } );
    }

    //保存取车信息
    private void saveTiche() {
        // Fields are checked in the order name, phone, city, address; the first empty one shows
        // its prompt and stops the save. Input is trimmed, so a value of only spaces counts as
        // empty.
        String name = quche_name.getText().toString().trim();
        if ( TextUtils.isEmpty( name ) ) {
            MyUtils.titleToast( DesDingGouActivity.this, "请输入取车联系人" );
            return;
        }
        String phone = quche_phone.getText().toString().trim();
        if ( TextUtils.isEmpty( phone ) ) {
            MyUtils.titleToast( DesDingGouActivity.this, "请输入取车联系电话" );
            return;
        }
        // The city is checked through its id, not its display text, so a city text with no picked
        // id is still rejected.
        if ( TextUtils.isEmpty( quche_rid ) ) {
            MyUtils.titleToast( DesDingGouActivity.this, "请选择所在城市" );
            return;
        }
        String desAddr = quche_desAddr.getText().toString().trim();
        if ( TextUtils.isEmpty( desAddr ) ) {
            MyUtils.titleToast( DesDingGouActivity.this, "请输入取车详细地址" );
            return;
        }
        String ticket;
        try {
            ticket = MyUtils.getTicket( DesDingGouActivity.this );
        } catch ( Exception e ) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        int nextInt = random.nextInt();
        String url = "https://m.2.service.example/default/mine/sell.html?do=save_order_etype&ticket=" + ticket;
        Map<String, String> map = new HashMap<>();
        map.put( "oid", oid );
        map.put( "random", nextInt + "" );
        // The keys ending in 1 are the same keys json reads back from the "express" object, so a
        // saved value shows up on reload.
        map.put( "uname1", name );
        map.put( "mobile1", phone );
        map.put( "rid1", quche_rid );
        map.put( "addr1", desAddr );
        MyUtils.jSON( this, true, map, url, new StringCallback() {
            @Override
            public void onError( Call call, Exception e, int id ) {

            }

            @Override
            public void onResponse( String response, int id ) {
                try {
                    MyUtils.lastJson( DesDingGouActivity.this, response, "保存信息成功" );
                } catch ( JSONException e ) {
                    e.printStackTrace();
                }
                // Runs even when lastJson throws, so the views are always refreshed to whatever
                // the server now holds.
                initData();
            }
        } );
    }

    //初始化数据
    private void initData() {
        String ticket;
        try {
            ticket = MyUtils.getTicket( DesDingGouActivity.this );
        } catch ( Exception e ) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        int nextInt = random.nextInt();
        Map<String, String> map = new HashMap<>();
        // Unlike the two save requests, the load passes the ticket in the parameter map and puts
        // oid in the URL path.
        map.put( "ticket", ticket );
        map.put( "random", nextInt + "" );
        String url = "https://m.2.service.example/default/mine/sell-" + oid + ".html?do=order_detail";
        MyUtils.getHttps( this, true, map, url, new StringCallback() {
            @Override
            public void onError( Call call, Exception e, int id ) {

            }

            @Override
            public void onResponse( String response, int id ) {
                json( response );
            }
        } );
    }

    private void json( String response ) {
        try {
            // optJSONObject gives null when "data" is missing or is not an object; in that case
            // the screen closes and an error toast is shown.
            JSONObject data = new JSONObject( response ).optJSONObject( "data" );
            if ( data == null ) {
                finish();
                // The application context is used because this activity is already finishing when
                // the toast is shown.
                Toast.makeText( getApplicationContext(), "数据异常", Toast.LENGTH_SHORT ).show();
                return;
            }
            uid = data.optString( "uid" );
            sid = data.optString( "sid" );
            no.setText( "编号: " + data.optString( "skey" ) );
            time.setText( data.optString( "atime" ) );
            JSONObject user = data.optJSONObject( "user" );
            // An empty rtext is shown as 无, so uname "A" with an empty rtext gives "A(无)".
            nameAddr.setText( user.optString( "uname" ) + "(" + ( TextUtils.isEmpty( user.optString( "rtext" ) ) ? "无" : user.optString( "rtext" ) ) + ")" );
            person.setText( user.optString( "ttext" ) );
            price.setText( "已冻结￥" + data.optString( "bamt" ) + "定金" );
            //取车信息
            JSONObject express = data.optJSONObject( "express" );
            if ( express != null ) {
                // optInt yields 0 when rid1 is missing or not numeric, so the saved pickup details
                // are shown only once a city id exists. The id is still stored as a string for the
                // next save.
                if ( express.optInt( "rid1" ) != 0 ) {
                    quche_rid = express.optString( "rid1" );
                    quche_name.setText( express.optString( "uname1" ) );
                    quche_phone.setText( express.optString( "mobile1" ) );
                    quche_city.setText( express.optString( "rtext1" ) );
                    quche_desAddr.setText( express.optString( "addr1" ) );
                }
                // The handover block is filled only when an id card number is present; otherwise
                // those views keep their layout text.
                if ( !TextUtils.isEmpty( express.optString( "idcard2" ) ) ) {
                    tiche_time.setText( express.optString( "time2" ) );
                    tiche_name.setText( express.optString( "uname2" ) );
                    tiche_phone.setText( express.optString( "mobile2" ) );
                    tiche_idcard.setText( express.optString( "idcard2" ) );
                    tiche_beizhu.setText( express.optString( "rmk2" ) );
                }
            }
            //倒计时
            JSONObject ticker = data.optJSONObject( "ticker" );
            // Defaults to 0 when there is no ticker, and setTime then shows the finished message
            // at once.
            long leaveTime = 0;
            if ( ticker != null ) {
                leaveTime = ticker.optLong( "lsec" );
            }
            setTime( leaveTime );
            int stat = data.optInt( "stat" );
            //根据stat决定显示作样的view
            write_infor.setVisibility( View.GONE );
            wait.setVisibility( View.GONE );
            give_car.setVisibility( View.GONE );
            tiche.setVisibility( View.GONE );
            jiaoche_view.setVisibility( View.GONE );
            infor_view.setVisibility( View.GONE );
            save.setVisibility( View.GONE );
            // Stat 10 shows the entry row, the summary panel and the save button.
            if ( stat == 10 ) {
                write_infor.setVisibility( View.VISIBLE );
                wait.setVisibility( View.GONE );
                infor_view.setVisibility( View.VISIBLE );
                save.setVisibility( View.VISIBLE );
            }
            // Stat 20 shows the editable pickup form with its save button and the waiting row.
            if ( stat == 20 ) {
                //可修改取车信息
                wait.setVisibility( View.VISIBLE );
                write_infor.setVisibility( View.GONE );
                give_car.setVisibility( View.VISIBLE );
                save.setVisibility( View.VISIBLE );
            }
            if ( stat == 30 ) {
                //等待用户解冻定金
                write_infor.setVisibility( View.VISIBLE );
                wait.setVisibility( View.VISIBLE );
                waite_text.setText( "等待用户解冻定金" );
            }
            // Stat 35 shows only the handover panel and button here; the stat >= 30 block below
            // then adds the detail panels.
            if ( stat == 35 ) {
                //可交车
                jiaoche_view.setVisibility( View.VISIBLE );
                mButton.setVisibility( View.VISIBLE );
            }
            if ( stat == 40 ) {
                //等待用户签收
                write_infor.setVisibility( View.VISIBLE );
                wait.setVisibility( View.VISIBLE );
                waite_text.setText( "等待用户签收" );
            }
            if ( stat == 50 ) {
                //交易成功
                write_infor.setVisibility( View.VISIBLE );
                wait.setVisibility( View.VISIBLE );
                waite_text.setText( "交易成功" );
                waite_text.setTextColor( getResources().getColor( R.color.blue ) );
                wait_icon.setText( getResources().getString( R.string.gou ) );
                wait_icon.setTextColor( getResources().getColor( R.color.blue ) );
            }
            if ( stat == 100 ) {
                //抱歉客户取消订购
                write_infor.setVisibility( View.VISIBLE );
                wait.setVisibility( View.VISIBLE );
                waite_text.setText( "抱歉客户已取消订购" );
                waite_text.setTextColor( getResources().getColor( R.color.red ) );
                wait_icon.setText( getResources().getString( R.string.cha ) );
                wait_icon.setTextColor( getResources().getColor( R.color.red ) );
            }
            // Covers 30, 35, 40, 50, 100 and any other value from 30 up. For example, stat 40
            // shows the waiting row from its own branch, then both detail panels, with the pickup
            // inputs locked. The footer height of 50 is in pixels, since LayoutParams takes
            // pixels. Save stays hidden because of the earlier reset.
            if ( stat>= 30) {
                //调整底部高度
                findViewById( R.id.des_dinggou_acticity_footer ).setLayoutParams( new LinearLayout.LayoutParams( ViewGroup.LayoutParams
                        .MATCH_PARENT, 50 ) );
                tiche.setVisibility( View.VISIBLE );
                give_car.setVisibility( View.VISIBLE );
                //取车信息设为不可填
                quche_name.setEnabled( false );
                quche_phone.setEnabled( false );
                quche_desAddr.setEnabled( false );
                quche_city_view.setEnabled( false );
            }
            //跳转到用户详情
            this.user.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View view ) {
                    Intent intent = new Intent( DesDingGouActivity.this, UserInforActivity.class );
                    intent.putExtra( "uid", uid );
                    startActivity( intent );
                }
            } );
            //跳转到销车详情
            des.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View view ) {
                    Intent intent = new Intent( DesDingGouActivity.this, DesXiaoCheActivity.class );
                    intent.putExtra( "sid", sid );
                    startActivity( intent );
                }
            } );
        } catch ( JSONException e ) {
            e.printStackTrace();
        }
    }

    //设置时间
    private void setTime( long time ) {
        // Without the cancel, a reload would leave two timers writing into the same text view.
        if ( countDownTimer != null ) {
            countDownTimer.cancel();
        }
        // time is in seconds and CountDownTimer takes milliseconds. For example, lsec 90 gives
        // 90000 ms, with a tick about every second until it reaches zero.
        countDownTimer = new CountDownTimer( time * 1000, 1000 ) {
            @Override
            public void onTick( long l ) {
                // Uses the qualified field because json declares a local long named leaveTime that
                // would otherwise shadow it.
                DesDingGouActivity.this.leaveTime.setText( MyUtils.fomatTime( l ) );
            }

            @Override
            public void onFinish() {
                // Also shown right away when the time is 0 or less, because such a timer finishes
                // as soon as it starts.
                DesDingGouActivity.this.leaveTime.setText( "倒计时: 已结束" );
            }
        }.start();
    }

    /**
     * This no-argument helper only overloads Activity's findViewById(int); the calls inside it go
     * to the int version. Each cast must match the view type in the layout, or a
     * ClassCastException is thrown.
     */
    private void findViewById() {
        back = (ImageView) findViewById( R.id.des_dinggou_acticity_back );
        no = (TextView) findViewById( R.id.des_dinggou_acticity_no );
        time = (TextView) findViewById( R.id.des_dinggou_acticity_time );
        nameAddr = (TextView) findViewById( R.id.des_dinggou_acticity_name_addr );
        price = (TextView) findViewById( R.id.des_dinggou_acticity_price );
        person = (TextView) findViewById( R.id.des_dinggou_acticity_person );
        leaveTime = (TextView) findViewById( R.id.des_dinggou_acticity_leaveTime );
        quche_name = (EditText) findViewById( R.id.des_dinggou_acticity_uname );
        quche_phone = (EditText) findViewById( R.id.des_dinggou_acticity_phone );
        quche_city = (TextView) findViewById( R.id.des_dinggou_acticity_city_str );
        quche_desAddr = (EditText) findViewById( R.id.des_dinggou_acticity_addr_des );
        tiche_time = (TextView) findViewById( R.id.des_dinggou_acticity_time2 );
        tiche_name = (TextView) findViewById( R.id.des_dinggou_acticity_name2 );
        tiche_phone = (TextView) findViewById( R.id.des_dinggou_acticity_phone2 );
        tiche_idcard = (TextView) findViewById( R.id.des_dinggou_acticity_id_card );
        tiche_beizhu = (TextView) findViewById( R.id.des_dinggou_acticity_beizhu );
        mButton = (Button) findViewById( R.id.des_dinggou_acticity_jiaoche );
        user = (RelativeLayout) findViewById( R.id.des_dinggou_acticity_user );
        des = (LinearLayout) findViewById( R.id.des_dinggou_acticity_say_des );
        write_infor = (LinearLayout) findViewById( R.id.des_dinggou_acticity_write_infor );
        infor_view = (LinearLayout) findViewById( R.id.des_dinggou_acticity_write_infor_view );
        wait = (LinearLayout) findViewById( R.id.des_dinggou_acticity_wait );
        give_car = (LinearLayout) findViewById( R.id.des_dinggou_acticity_infor );
        tiche = (LinearLayout) findViewById( R.id.des_dinggou_acticity_infor2 );
        jiaoche_view = (LinearLayout) findViewById( R.id.des_dinggou_acticity_jiaoche_view );
        quche_city_view = (RelativeLayout) findViewById( R.id.des_dinggou_acticity_city );
        save = (LinearLayout) findViewById( R.id.des_dinggou_acticity_save_quche );
        wait_icon = (TextView) findViewById( R.id.des_dinggou_acticity_write_icon );
        waite_text = (TextView) findViewById( R.id.des_dinggou_acticity_write_text );
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );
        // Only request code 10 with a non-null result is handled, whatever the result code. A
        // missing "rid" extra sets quche_rid to null, so the next save asks for a city again.
        if ( data != null && requestCode == 10 )  {
            this.quche_rid = data.getStringExtra( "rid" );
            this.quche_city.setText( data.getStringExtra( "result" ) );
        }
    }
}
