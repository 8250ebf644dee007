/*
 * Screen with a back button and a get button. The get button opens a dialog that asks for an email
 * address and sends it to the server. Views and listeners are set up directly in onCreate, and the
 * BaseActivity hooks stay empty. On submit, the request carries the ticket from MyUtils.getTicket
 * in the URL, with the email and a random number as parameters. The dialog closes at once, and the
 * activity finishes when the response reports either an error message or success with no data.
 */
package com.welnevex.mineactivity.teamManager;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class BookActivity extends BaseActivity {

    private ImageView back;
    private Button get;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and views are bound here rather than in loadViewLayout, so the empty hooks
        // below have nothing to set up.
        setContentView(R.layout.activity_team_book);

        back = (ImageView) findViewById(R.id.team_book_back);
        get = (Button) findViewById(R.id.team_book_get);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSuccessDialog();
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

    private void showSuccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view= LayoutInflater.from(this).inflate(R.layout.dialog_shouquan_download,null);
        builder.setView(view);

        final EditText email = (EditText) view.findViewById(R.id.dialog_shouquan_download_email);
        TextView submit = (TextView) view.findViewById(R.id.dialog_shouquan_download_submit);

        final AlertDialog dialog = builder.show();

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty field is rejected; a field holding just spaces passes and
                // is sent as it is. The toast leaves the dialog open for another try.
                if ("".equals(email.getText().toString())){
                    Toast.makeText(BookActivity.this, "请输入您的邮箱地址！", Toast.LENGTH_LONG).show();
                }else{
                    String url;
                    try {
                        // If getTicket throws, nothing is sent and the dialog stays open.
                        url = "http://m.2.app.example/default/mine/company.json?do=save_download_cer&ticket=" + MyUtils.getTicket(BookActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    Random random = new Random();
                    int n = random.nextInt();
                    Map<String,String> map = new HashMap<>();
                    map.put("random",n+"");
                    map.put("email",email.getText().toString());
                    // The response arrives after the dialog is gone, because dismiss runs right
                    // after the request is started.
                    MyUtils.jSON(BookActivity.this, true, map, url, new StringCallback() {
                        // A failed request shows no message, and by then the dialog has already
                        // been dismissed.
                        @Override
                        public void onError(Call call, Exception e, int id) {
                        }
                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                JSONObject data = jsonObject.optJSONObject("data");
                                // An error ecode shows the server's etext and still finishes the
                                // activity.
                                if (!jsonObject.optString("ecode").equals("0")) {
                                    String etext = jsonObject.optString("etext");
                                    MyUtils.titleToast(BookActivity.this, etext);
                                    finish();
                                }else {
                                    // On success the activity finishes only when there is no data
                                    // object; a success response that carries data keeps the
                                    // screen open.
                                    if (data==null){
                                        MyUtils.titleToast(BookActivity.this,"发送成功");
                                        finish();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    dialog.dismiss();
                }
            }
        });
    }
}
