/*
 * Shows one consignment's details for the id passed as the cid extra and lets the user act on
 * their own quote. loadViewLayout binds the views, shows a progress dialog and starts an HTTPS
 * request. json then fills the views from the response, stores uid, lid and oid for the click
 * handlers, and uses the offer's stat to choose which quote actions are visible. A countdown built
 * from the ticker's lsec runs until it ends or onDestroy cancels it. Quote editing returns a price
 * through onActivityResult, and both payment buttons fetch an order id before opening PayActivity.
 */
package com.welnevex.mineactivity.tyactivity.desty;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevex.R;
import com.welnevex.UserInforActivity;
import com.welnevex.base.BaseActivity;
import com.welnevex.mineactivity.tyactivity.WLDesActivity;
import com.welnevex.pay.PayActivity;
import com.welnevex.utils.MyUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class DesTYActivity extends BaseActivity {
    private ImageView back;
    /**
     * Ids used by the click handlers. cid comes from the launching intent, while uid, lid and oid
     * stay null until json stores them, so a click before the response arrives passes null extras.
     */
    private String cid, uid, oid, lid;
    private TextView no,  time_pubish, go, to, isNewCar, car_price
            , arrive_time, start_name, give_car_name, give_car_address, baojia_num, user_name, user_shenfen, user_city,
            baojia_sate, give_car_diver_name, give_car_diver_phone, give_car_ycd, cy_car_name, cy_car_phone, cy_car_ycd,refresh_wl
           ;
    private ProgressDialog dialog;

    private RelativeLayout baojia_des;

    private LinearLayout myBaoJia, ticheDiver, cyDiver;
    private LinearLayout person;
    private RelativeLayout baojia_infor_xiugai;

    private RelativeLayout baozhen_pay;
    private TextView baozhen_price;

    private TextView xiugai,car_infor,baojia_price,give_car_type;
    private TextView leaveTime;
    /**
     * Remaining seconds as a string from the response. "0" hides the countdown, and is also used
     * when there is no ticker; any other value must parse as a long for getTime.
     */
    private String lsec;
    private TextView out_and_in;

    private TextView pay;

    /**
     * Kept so onDestroy can cancel it; it stays null when no countdown was started.
     */
    private CountDownTimer timeCountDown;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        // The layout must be set before findViewById binds the fields, and binding must finish
        // before initData, because the response handler writes into those views. The dialog is
        // shown first and is dismissed on each outcome of the request.
        setContentView(R.layout.activity_des_ty);
        cid = getIntent().getStringExtra("cid");
        dialog = new ProgressDialog(this);
        dialog.show();
        findViewById();
        initData();
    }

    @Override
    protected void setMainUI() {

    }

    @Override
    protected void setListener() {
        // Every listener here dereferences a view field, so this relies on findViewById having
        // already run.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DesTYActivity.this, UserInforActivity.class);
                intent.putExtra("uid", uid);
                startActivity(intent);
            }
        });

        // This row and baojia_infor_xiugai both open the quote screen with request code 100, so
        // onActivityResult updates the shown price when it returns.
        baojia_des.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DesTYActivity.this, DesBaoJiaActivity.class);
                intent.putExtra("cid", cid);
                startActivityForResult(intent, 100);
            }
        });


        baojia_infor_xiugai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DesTYActivity.this, DesBaoJiaActivity.class);
                intent.putExtra("cid", cid);
                startActivityForResult(intent, 100);
            }
        });


        baozhen_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payBaozhenjin();
            }
        });

        refresh_wl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DesTYActivity.this, WLDesActivity.class);
                intent.putExtra("lid", lid);
                startActivity(intent);
            }
        });

        // Unlike the two rows above, this opens the quote screen without asking for a result, so a
        // changed price is not written back through onActivityResult.
        xiugai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DesTYActivity.this, DesBaoJiaActivity.class);
                intent.putExtra("cid", cid);
                startActivity(intent);
            }
        });

        // Same action as baozhen_pay; json decides which of the two is visible for the current
        // stat.
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payBaozhenjin();
            }
        });

    }

    @Override
    protected void processLogic() {

    }

    /**
     * Sends oid with the code "201" to MyUtils.getOid and treats the response body as the order id
     * handed to PayActivity. oid is only set when the response had an offer, so it is null before
     * then. On error nothing opens.
     */
    private void payBaozhenjin() {
      MyUtils.getOid(DesTYActivity.this, "201", oid, new StringCallback() {
          @Override
          public void onError(Call call, Exception e, int id) {

          }

          @Override
          public void onResponse(String response, int id) {
              Intent i = new Intent(DesTYActivity.this, PayActivity.class);
              i.putExtra("oid", response);
              startActivity(i);
          }
      });
    }

    private void initData() {
        // A missing or empty cid closes the screen at once, since the request URL is built from
        // it.
        if (TextUtils.isEmpty(cid)) {
            Toast.makeText(getApplicationContext(), "数据获取异常", Toast.LENGTH_SHORT).show();
            dialog.dismiss();
            finish();
        } else {
            String ticket = null;
            try {
                // If no ticket can be read, the dialog is dismissed, no request is made, and the
                // screen stays open with its views unfilled.
                ticket = MyUtils.getTicket(DesTYActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
                dialog.dismiss();
                Toast.makeText(getApplicationContext(), "数据获取异常", Toast.LENGTH_SHORT).show();
                return;
            }
            Random random = new Random();
            int rand = random.nextInt();
            Map<String, String> map = new HashMap<>();
            map.put("random", rand + "");
            map.put("ticket", ticket);
            // cid is percent-encoded before it goes into the path, so a value such as "a b"
            // becomes "a%20b" and reserved characters cannot split the URL.
            String url = "https://m.2.app.example/default/mine//consign-" + Uri.encode(cid) + ".html?do=detail";
            MyUtils.getHttps(DesTYActivity.this, true, map, url, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    dialog.dismiss();
                    Toast.makeText(getApplicationContext(), "数据获取异常", Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onResponse(String response, int id) {
                    // The dialog is not dismissed here; json closes it on both its success path
                    // and its parse-failure path.
                    json(response);
                }
            });
        }

    }

    /**
     * data and user are read with getJSONObject, so a missing one throws. Views set before that
     * point keep their new text, and the progress dialog is cancelled.
     */
    private void json(String response) {
        try {
            // A body that is not JSON throws here, before any view changes.
            JSONObject object = new JSONObject(response);
            JSONObject data = object.getJSONObject("data");

            // Keys read with optString fall back to "" when missing, so a label such as "NO."
            // shows with an empty id instead of failing.
            no.setText("NO." + data.optString("cid"));
            time_pubish.setText(data.optString("atime"));

            lid = data.optString("lid");
            go.setText(data.optString("frtext"));
            to.setText(data.optString("trtext"));
            String cext_new = data.optString("cext_new");
            // Hidden first so the tag shows only when cext_new equals the literal exactly; a
            // missing key gives "" and keeps it hidden. INVISIBLE keeps the tag's space in the
            // layout.
            isNewCar.setVisibility(View.INVISIBLE);
            if ("新车".equals(cext_new)) {
                isNewCar.setVisibility(View.VISIBLE);
            }
            car_infor.setText(data.optString("cext_cinfo"));
            out_and_in.setText(data.optString("cext_cinfo2"));

            car_price.setText(data.optString("esti"));
            give_car_type.setText(data.optString("gttext"));
            arrive_time.setText(data.optString("etime"));
            // Name and phone are joined with three spaces, so a missing part leaves just the
            // spaces.
            start_name.setText(data.optString("puname") + "   " + data.optString("pmobile"));
            give_car_name.setText(data.optString("guname") + "   " + data.optString("gmobile"));
            give_car_address.setText(data.optString("taddr"));
            baojia_num.setText("已有" + data.optString("count") + "人参与报价");
            // optJSONObject returns null for a missing or non-object ticker, which is treated as
            // no time left.
            JSONObject ticker = data.optJSONObject("ticker");
            lsec = ticker == null ? "0" : ticker.optString("lsec");
            if ("0".equals(lsec)) {
                leaveTime.setVisibility(View.INVISIBLE);
            } else {
                getTime();
            }

            JSONObject user = data.getJSONObject("user");


            uid = user.optString("uid");
            user_name.setText(user.optString("uname"));
            user_shenfen.setText(user.optString("ttext"));
            user_city.setText(user.optString("rtext"));
            // The offer is optional. Without it the whole quote group is removed and oid stays
            // unset.
            JSONObject offer = data.optJSONObject("offer");

            if (offer == null) {
                myBaoJia.setVisibility(View.GONE);
            } else {

                // This oid is the value payBaozhenjin sends.
                oid = offer.optString("oid");
                baojia_price.setText("￥ " + offer.optString("price"));
                baozhen_price.setText("￥ " + offer.optString("eprice"));
                baojia_sate.setText(offer.optString("stext"));
                String stat = offer.optString("stat");
                // Defaults set before the stat checks: these three start visible and each branch
                // hides some of them. Traced: "0" hides baojia_des and refresh_wl; "1" leaves only
                // xiugai of the three and also hides baozhen_pay and baojia_des; "2" keeps only
                // refresh_wl and hides the pay and edit rows; "3" hides all three plus those rows.
                // Any other stat keeps the defaults.
                refresh_wl.setVisibility(View.VISIBLE);
                pay.setVisibility(View.VISIBLE);
                xiugai.setVisibility(View.VISIBLE);
                if ("0".equals(stat)) {
                    baojia_des.setVisibility(View.GONE);
                    refresh_wl.setVisibility(View.GONE);
                    pay.setVisibility(View.VISIBLE);
                    xiugai.setVisibility(View.VISIBLE);

                }

                if ("2".equals(stat) || "3".equals(stat)) {
                    baozhen_pay.setVisibility(View.GONE);
                    baojia_infor_xiugai.setVisibility(View.GONE);

                  if ("2".equals(stat)){
                      refresh_wl.setVisibility(View.VISIBLE);
                      pay.setVisibility(View.GONE);
                      xiugai.setVisibility(View.GONE);
                  }

                    if ("3".equals(stat)){
                        refresh_wl.setVisibility(View.GONE);
                        pay.setVisibility(View.GONE);
                        xiugai.setVisibility(View.GONE);
                    }

                }

                // The branches cannot overlap, since stat holds a single value.
                if ("1".equals(stat)) {
                    baozhen_pay.setVisibility(View.GONE);
                    baojia_des.setVisibility(View.GONE);
                    xiugai.setVisibility(View.VISIBLE);
                    pay.setVisibility(View.GONE);
                    refresh_wl.setVisibility(View.GONE);
                }

            }

            {
                // Each driver is optional. A null object removes its group with GONE; otherwise
                // the name and mobile are shown.
                JSONObject driver1 = data.optJSONObject("driver1");
                if (driver1 == null) {
                    ticheDiver.setVisibility(View.GONE);
                } else {
                    give_car_diver_name.setText(driver1.optString("uname"));
                    give_car_diver_phone.setText(driver1.optString("mobile"));
                }
            }

            {
                JSONObject driver2 = data.optJSONObject("driver2");//承运司机
                if (driver2 == null) {
                    cyDiver.setVisibility(View.GONE);
                } else {
                    cy_car_name.setText(driver2.optString("uname"));
                    cy_car_phone.setText(driver2.optString("mobile"));
                }
            }
            // Only reached when every required object parsed. The progress dialog is dismissed
            // here after a parsed response.
            dialog.cancel();
        } catch (JSONException e) {
            e.printStackTrace();
            // Also reached when data or user is missing. The toast reports the failure, but the
            // screen stays open.
            dialog.cancel();
            Toast.makeText(getApplicationContext(), "数据获取异常", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Takes no argument, so it does not override Activity.findViewById(int), and the calls inside
     * resolve to the framework lookup. Each cast assumes the layout's view type and throws
     * ClassCastException if the type differs.
     */
    private void findViewById() {

       xiugai = (TextView) findViewById(R.id.des_ty_activity_refresh_bj);

        pay = (TextView) findViewById(R.id.des_ty_activity_refresh_baozhen_pay);


        baozhen_pay = (RelativeLayout) findViewById(R.id.des_ty_activity_baozhen_pay);
        baojia_infor_xiugai = (RelativeLayout) findViewById(R.id.des_ty_activity_baojia_infor);

        leaveTime = (TextView) findViewById(R.id.des_ty_activity_leave_time);
        myBaoJia = (LinearLayout) findViewById(R.id.des_ty_activity_baojia_viewGroup);
        ticheDiver = (LinearLayout) findViewById(R.id.des_ty_activity_tiche_diver);
        cyDiver = (LinearLayout) findViewById(R.id.des_ty_activity_cy_diver);
        person = (LinearLayout) findViewById(R.id.des_ty_activity_person_infor);
        back = (ImageView) findViewById(R.id.des_ty_activity_back);
        no = (TextView) findViewById(R.id.des_ty_activity_no);
        time_pubish = (TextView) findViewById(R.id.des_ty_activity_publish_time);

        go = (TextView) findViewById(R.id.des_ty_activity_go);
        to = (TextView) findViewById(R.id.des_ty_activity_to);
        isNewCar = (TextView) findViewById(R.id.des_ty_activity_isNewCar);
        car_infor = (TextView) findViewById(R.id.des_ty_activity_car_infor);
        out_and_in = (TextView) findViewById(R.id.des_ty_activity_out_and_in);
        car_price = (TextView) findViewById(R.id.des_ty_activity_car_price);
        give_car_type = (TextView) findViewById(R.id.des_ty_activity_give_car_type);
        arrive_time = (TextView) findViewById(R.id.des_ty_activity_arrive_time);
        start_name = (TextView) findViewById(R.id.des_ty_activity_start_name);
        give_car_name = (TextView) findViewById(R.id.des_ty_activity_give_car_name);
        give_car_address = (TextView) findViewById(R.id.des_ty_activity_give_car_address);
        baojia_num = (TextView) findViewById(R.id.des_ty_activity_baojia_num);
        user_name = (TextView) findViewById(R.id.des_ty_activity_user_name);
        user_shenfen = (TextView) findViewById(R.id.des_ty_activity_user_shenfen);
        user_city = (TextView) findViewById(R.id.des_ty_activity_user_city);

        baojia_price = (TextView) findViewById(R.id.des_ty_activity_baojiao_price);
        baozhen_price = (TextView) findViewById(R.id.des_ty_activity_baozheng_price);
        baojia_sate = (TextView) findViewById(R.id.des_ty_activity_baojia_state);
        baojia_des = (RelativeLayout) findViewById(R.id.des_ty_activity_baojia_des);

        give_car_diver_name = (TextView) findViewById(R.id.des_ty_activity_give_car_diver_name);
        give_car_diver_phone = (TextView) findViewById(R.id.des_ty_activity_give_car_diver_phone);
        give_car_ycd = (TextView) findViewById(R.id.des_ty_activity_give_car_ycd);

        cy_car_name = (TextView) findViewById(R.id.des_ty_activity_cy_car_name);
        cy_car_phone = (TextView) findViewById(R.id.des_ty_activity_cy_car_phone);
        cy_car_ycd = (TextView) findViewById(R.id.des_ty_activity_cy_car_ycd);
          refresh_wl = (TextView) findViewById(R.id.des_ty_activity_refresh_wl);
    }


    public void getTime() {
        // lsec is in whole seconds. For example, "90" becomes a 90000 ms timer ticking every 1000
        // ms, so the label counts down through MyUtils.fomatTime about ninety times. A value that
        // is not a long makes parseLong throw NumberFormatException.
        Long ls = Long.parseLong(lsec);
        timeCountDown = new CountDownTimer(ls * 1000, 1000) {
            @Override
            public void onTick(long l) {
                leaveTime.setText("剩余: " + MyUtils.fomatTime(l));
            }

            @Override
            public void onFinish() {
                // The timer is kept and cancelled in onDestroy if the screen closes earlier.
                leaveTime.setVisibility(View.INVISIBLE);
            }
        };
        timeCountDown.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from touching views after the screen is gone.
        if (timeCountDown != null) {
            timeCountDown.cancel();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the quote screen finishes without a result intent, for example on
        // back, so the price is left as it is.
        if (data == null) {
            return;
        }
        String result = data.getStringExtra("price");

        // Both launches use code 100, so a result from either row updates the quote price label.
        if (requestCode == 100) {
            baojia_price.setText("￥ " + result);
        }

    }
}
