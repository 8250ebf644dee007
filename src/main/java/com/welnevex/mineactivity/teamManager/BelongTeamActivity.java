/*
 * Loads and shows the user's team membership and lets the user either leave the team or open the
 * manager application screen. loadViewLayout sets the layout and binds the views that setListener
 * and json use later, so it must run before them. Each onResume sends a request carrying the value
 * from MyUtils.getTicket and a random number. json then fills the text fields from the response
 * and sets up the manager button from stat. The exit button opens a confirmation dialog. Its
 * confirm action posts the exit request and, on success with no data, opens JoinNewOneActivity
 * with the current company text and closes this screen.
 */
package com.welnevex.mineactivity.teamManager;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.utils.MyUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class BelongTeamActivity extends BaseActivity {

    private ImageView back;
    private TextView company;
    private TextView city;
    private TextView kind;
    private TextView job;
    private TextView manager;
    private Button tobeManager;
    private Button out;

    /**
     * Last stat value from the response: "1" disables the button, "0" and "2" leave it as it is,
     * and any other value shows a toast.
     */
    private String stat;
    private TextView status;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_belong_team);
        findViewById();
    }

    @Override
    protected void setMainUI() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back from another screen refreshes the shown
        // membership.
        initData();
    }

    private void initData() {
        String ticket;
        try {
            // Any exception from getTicket ends initData without a request, leaving the views
            // unchanged.
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // An empty or null ticket also sends nothing.
        if (!TextUtils.isEmpty(ticket)){
            Random random = new Random();
            // nextInt covers the whole int range, so the value may be negative; for example -7 is
            // sent as the string "-7".
            int n = random.nextInt();
            Map<String,String> map = new HashMap<>();
            map.put("ticket",ticket);
            map.put("random",n+"");
            String url = "http://m.2.app.example/default/mine/company.json?do=belong";
            MyUtils.getHttps(this, true, map, url, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    MyUtils.titleToast(BelongTeamActivity.this, "网络连接失败");
                }
                @Override
                public void onResponse(String response, int id) {

                    json(response);
                }
            });
        }
    }

    private void json(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // optJSONObject gives null when data is missing or is not an object. optString gives
            // an empty string for a missing key, so ecode must be exactly the string "0" to count
            // as success.
            JSONObject data = jsonObject.optJSONObject("data");
            if (!jsonObject.optString("ecode").equals("0")){
                String etext = jsonObject.optString("etext");
                MyUtils.titleToast(this,etext);
            }else {
                company.setText(data.optString("cname"));
                city.setText(data.optString("rtext"));
                kind.setText(data.optString("ttext"));
                job.setText(data.optString("job"));
                // The manager text is replaced only when the response has a non-empty value;
                // otherwise the layout's own text stays.
                if (!"".equals(data.optString("manager")))
                    manager.setText(data.optString("manager"));

                stat = data.optString("stat");
                // Worked cases: stat "1" gives the button a pending label, greys it and disables
                // it; "0" and "2" change nothing; "3" shows the long toast.
                if (!stat.equals("0")){
                    if (stat.equals("1")){
                        tobeManager.setText("审核中");
                        tobeManager.setBackgroundColor(getResources().getColor(R.color.grey));
                        tobeManager.setEnabled(false);
                    }else if (!stat.equals("2")){
                        Toast.makeText(this, "申请管理员审核未通过！", Toast.LENGTH_LONG).show();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tobeManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens JoinTeamActivity and finishes this activity, so going back from there does
                // not return here.
                startActivity(new Intent(BelongTeamActivity.this, JoinTeamActivity.class));
                finish();
            }
        });

        out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSuccessDialog();
            }
        });
    }

    @Override
    protected void processLogic() {

    }

    private void showSuccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view= LayoutInflater.from(this).inflate(R.layout.dialog_exit_team,null);
        builder.setView(view);

        TextView tishi = (TextView) view.findViewById(R.id.dialog_exit_team_tishi);
        TextView cancle = (TextView) view.findViewById(R.id.dialog_exit_team_del);
        TextView certain = (TextView) view.findViewById(R.id.dialog_exit_team_certain);

        // show() both creates and displays the dialog; the returned instance is the one the button
        // handlers dismiss.
        final AlertDialog dialog = builder.show();

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        certain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url;
                try {
                    // The ticket goes into the URL query while random goes into the parameter map.
                    // If getTicket throws, the click does nothing and the dialog stays open.
                    url = "http://m.2.app.example/default/mine/company.json?do=save_exit&ticket=" + MyUtils.getTicket(BelongTeamActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                Random random = new Random();
                int n= random.nextInt();

                Map<String,String> map = new HashMap<>();
                map.put("random",n+"");
                MyUtils.jSON(BelongTeamActivity.this, true, map, url, new StringCallback() {
                    // A failed exit request shows no message and leaves the dialog showing.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (!jsonObject.optString("ecode").equals("0")) {
                                String etext = jsonObject.optString("etext");
                                MyUtils.titleToast(BelongTeamActivity.this, etext);
                            }else{
                                // The screen changes only when ecode is "0" and data is absent; a
                                // success response that carries data leaves both the screen and
                                // the dialog as they are.
                                if (data==null){
                                    MyUtils.titleToast(BelongTeamActivity.this,"退出团队");

                                    Intent intent = new Intent(BelongTeamActivity.this,JoinNewOneActivity.class);
                                    // Passes the company name currently shown, which is still the
                                    // layout's default text if the info request has not filled it
                                    // yet.
                                    intent.putExtra("company",company.getText().toString());
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    private void findViewById() {
        back = (ImageView) findViewById(R.id.belong_team_back);
        company = (TextView) findViewById(R.id.belong_team_company);
        city = (TextView) findViewById(R.id.belong_team_city);
        kind = (TextView) findViewById(R.id.belong_team_kind);
        job = (TextView) findViewById(R.id.belong_team_job);
        manager = (TextView) findViewById(R.id.belong_team_is_manager);
        tobeManager = (Button) findViewById(R.id.belong_team_tobe_manager);
        out = (Button) findViewById(R.id.belong_team_out);
    }
}
