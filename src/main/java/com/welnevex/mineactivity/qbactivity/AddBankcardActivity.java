/*
 * Lets the user add a bank card to the wallet. When the layout loads, it fetches the account
 * holder's name and the list of banks to choose from. The bank row opens BankTypeActivity with
 * that list, and the chosen bank name comes back through onActivityResult. The add button checks
 * the card number and the chosen bank, then posts them with the branch text; on an ecode of "0" it
 * returns result "刷新" to the caller and closes. The banks string and bankInfor_str carry state
 * between these steps, so a bank must be picked before a card can be added.
 */
package com.welnevex.mineactivity.qbactivity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.utils.MyUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 钱包管理--添加银行卡
 */
public class AddBankcardActivity extends BaseActivity {
    private ImageView back;
    private TextView name;
    private EditText num,belong;
    private RelativeLayout type;
    private TextView bankInfor;
    private Button add;
    /**
     * banks holds the raw JSON array text of selectable banks written by json() and passed on to
     * BankTypeActivity. bankInfor_str holds the bank name picked there; it stays null until a pick
     * is made, and while it is null addBankcard will not send anything.
     */
    private String banks,bankInfor_str;
    /**
     * The intent that started this screen, reused as the result intent so the caller receives the
     * "刷新" extra.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_add_bankcard);
        intent=getIntent();
        // Views are bound before initData because its response handler writes into name; the
        // listeners set in setListener also dereference back, add and type, so they only work once
        // these are set.
        findViewById();
        initData();
    }

    @Override
    protected void processLogic() {}
    @Override
    protected void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               addBankcard();
            }
        });
        type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(AddBankcardActivity.this,BankTypeActivity.class);
                intent.putExtra("banks",banks);
                // Request code 240 is the one onActivityResult matches to read the picked bank
                // name.
                startActivityForResult(intent,240);
            }
        });
    }

    @Override
    protected void setMainUI() {}

    /**
     * 初始化控件
     */
    private void findViewById() {
        back= (ImageView) findViewById(R.id.add_bankcard_activity_back);
        name= (TextView) findViewById(R.id.add_bankcard_activity_name);
        num= (EditText) findViewById(R.id.add_bankcard_activity_num);
        type= (RelativeLayout) findViewById(R.id.add_bankcard_activity_yinghangka_viewGroup);
        bankInfor= (TextView) findViewById(R.id.add_bankcard_activity_yinhangka_bank);
        add= (Button) findViewById(R.id.add_bankcard_activity_add);
        belong= (EditText) findViewById(R.id.add_bankcard_activity_yinhangka_belong);
    }
    /**
     *初始化数据
     */
    private void initData() {
        //随机数
        Random random=new Random();
        // A fresh random int per request goes both into the signed map and into the query string.
        int rand = random.nextInt();
        //ticket
        String ticket="";
        try {
            ticket= MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            // Without a ticket no request is made, so name and banks stay unset and the bank
            // picker is handed a null list.
            return;
        }
        //sign
        Map<String,String> map=new HashMap<>();
        map.put("random",rand+"");
        map.put("ticket",ticket);
        // The sign is computed over exactly the random and ticket entries, the same two values
        // sent in the query.
        String sign=MyUtils.getMd5(map);
        //url
        String url= "https://m.2.api.example/default/mine/bank.json?do=act&ticket="+ticket+"&random="+rand+"&sign="+sign;
        HttpUtils.getInstance().OLDOkhttpget(this, true, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(getApplicationContext(),"网络异常，请稍后重试",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                json(response);
            }
        });
    }
    /**
     * json解析
     * @param response
     */
    private void json(String response) {
        try {
            JSONObject root=new JSONObject(response);
            JSONObject data=root.getJSONObject("data");
            name.setText(data.optString("uname"));//账单姓名
            // getJSONArray throws if banks is missing; the exception is caught below and leaves
            // banks null, while the name already set stays.
            banks=data.getJSONArray("banks").toString();//可选的银行json数据

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 添加银行卡
     */
    private void addBankcard() {
        //获取用户输入信息
        String num_str=num.getText().toString().trim();
        // Proceeds only with a picked bank and a trimmed number of 10 to 20 characters; e.g.
        // "6222021234" (10 characters) passes, "622202123" (9) does not.
        if (!TextUtils.isEmpty(bankInfor_str)&&!TextUtils.isEmpty(num_str)&&num_str.length()<=20&&num_str.length()>=10){
            //随机数
            Random random=new Random();
            int rand = random.nextInt();
            //ticket
            String ticket="";
            try {
                ticket= MyUtils.getTicket(this);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            //map
            Map<String,String> map=new HashMap<>();
            map.put("random",rand+"");
            map.put("bname",bankInfor_str);
            // The branch text is sent untrimmed and may be empty; it takes no part in the check
            // above.
            map.put("sub",belong.getText().toString());
            map.put("num",num_str);
            //url
            String url= "https://m.2.api.example/default/mine/bank.json?do=save&ticket="+ticket;
            MyUtils.jSON(this, true, map, url, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Toast.makeText(getApplicationContext(),"网络异常，添加失败",Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String response, int id) {
                    try{
                        JSONObject jsonObject=new JSONObject(response);
                        String ecode=jsonObject.optString("ecode");
                        String etext=jsonObject.optString("etext");
                        // Only ecode "0" counts as success; any other code shows the server's
                        // etext and keeps the screen open.
                        if ("0".equals(ecode)){
                            intent.putExtra("result","刷新");
                            // BankCardActivity reloads its list when it receives result "刷新" under
                            // its request code 113.
                            setResult(0,intent);
                            Toast.makeText(getApplicationContext(),"添加成功",Toast.LENGTH_SHORT).show();
                            finish();
                        }
                        else {Toast.makeText(getApplicationContext(),etext,Toast.LENGTH_SHORT).show();}
                    }
                    catch (JSONException e){e.printStackTrace();}
                }
            });
        }
        else {
            //判断卡号是否合格
            try {
                // The parse only chooses between the two failure messages: "12ab" or an empty
                // number throws and gets the format message, while an all-digit number such as
                // "123" falls through to the incomplete-input message.
                long v=Long.parseLong(num_str);
            }
            //抛出异常 不合格
            catch (Exception e){
                Toast.makeText(getApplicationContext(),"您输入的银行卡格式不对", Toast.LENGTH_SHORT).show();
                return;
            }
            //卡号为数字，提示信息不完整
            Toast.makeText(getApplicationContext(),"请检查您的开户银行和银行卡号是否填写完整",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 接收被启动activity回传回来的数据
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data leaves the previous pick and its text unchanged.
        if (data!=null){
            switch (requestCode){
                case 240:
                    bankInfor_str=data.getStringExtra("result");
                    bankInfor.setText(bankInfor_str);
                    // Black text marks the row as holding a picked bank.
                    bankInfor.setTextColor(Color.BLACK);
                    break;
            }
        }
    }
}
