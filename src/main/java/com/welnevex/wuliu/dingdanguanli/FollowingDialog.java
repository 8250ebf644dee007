/*
 * A full-width Activity anchored at the bottom of the screen that records a follow-up location for
 * an order. Tapping the city opens CityActivity, and its result stores the city name as tvCity's
 * text and its rid as tvCity's tag. tv_add checks that a city and an address were given, then add
 * posts lid, tid, rid and the address along with the ticket. A reply with ecode 0 closes the
 * dialog; otherwise the server's etext is shown.
 */
package com.welnevex.wuliu.dingdanguanli;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevex.CityActivity;
import com.welnevex.R;
import com.welnevex.utils.MyUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowingDialog extends Activity implements View.OnClickListener {
    public String lid;
    public String tid;
    private TextView tvCity;
    private EditText etAddress;
    /**
     * The request code for CityActivity, checked again in onActivityResult.
     */
    private int START_PLACE =2;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_transporting_data);
        // lid and tid are forwarded unchanged into the save request.
        lid=getIntent().getStringExtra("lid");
        tid=getIntent().getStringExtra("tid");
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        // The width is the screen width times 1.0, so a 1080-pixel-wide display gives a
        // 1080-pixel-wide window.
        p.width = (int) (d.getWidth()*1.0);    //宽度设置为屏幕的1
        getWindow().setAttributes(p);     //设置生效
        getWindow().setGravity(Gravity.BOTTOM);// 设置出现在屏幕的下方
        tvCity = (TextView) findViewById(R.id.tv_city);
        tvCity.setOnClickListener(this);
        etAddress = (EditText) findViewById(R.id.et_address);
        findViewById(R.id.tv_add).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_city:
                Intent intent=new Intent(this,CityActivity.class);
                intent.putExtra("title","选择起运地");
                startActivityForResult(intent, START_PLACE);
                break;
            case R.id.tv_add:
                // A city counts as not chosen while tvCity still shows its placeholder text, which
                // only onActivityResult replaces. An address that is blank after trimming is also
                // rejected.
                if (tvCity.getText().toString().trim().equals("请选择城市")){
                    Toast.makeText(FollowingDialog.this,"请选择城市",Toast.LENGTH_SHORT).show();
                }else if (etAddress.getText().toString().trim().equals("")){
                    Toast.makeText(FollowingDialog.this,"请输入详细地址",Toast.LENGTH_SHORT).show();
                }else {
                    add();
                }
                break;
        }
    }
    /*
    *跟单
    **/
    private void add() {
        String ticket="";
        try {
            // If no ticket can be obtained, nothing is sent and no message is shown.
            ticket = MyUtils.getTicket(FollowingDialog.this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The ticket travels in the URL; the map below holds only the form values.
        String url="http://m.2.carfreight.example/default/lss/fluxion.json?do=save&ticket="+ticket;
        Random r=new Random();
        int random=r.nextInt();
        Map<String,String> params=new HashMap<>();
        params.put("random",""+random);
        params.put("lid",lid);
        params.put("tid",tid);
        // rid is the tag set in onActivityResult from the chosen city.
        params.put("rid",tvCity.getTag()+"");
        params.put("adr",etAddress.getText().toString().trim());
        MyUtils.jSON(FollowingDialog.this, true, params, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    // optInt returns 0 when ecode is absent, so a reply without ecode is treated
                    // as success.
                    if (jsonObject.optInt("ecode")==0){
                        Toast.makeText(FollowingDialog.this,"更新成功",Toast.LENGTH_SHORT).show();
                        finish();
                    }else {
                        // optString returns an empty string when etext is missing, which gives a
                        // blank toast.
                        Toast.makeText(FollowingDialog.this,jsonObject.optString("etext"),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When no data comes back, for example after a cancelled pick, the current city text and
        // tag are kept.
        if (data != null) {
            if (requestCode == START_PLACE) {//所在地
                tvCity.setText(data.getStringExtra("cityname"));
                tvCity.setTag(data.getStringExtra("rid"));
            }
        }
    }
}
