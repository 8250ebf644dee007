/*
 * Lets a user fill in and save a price offer for the request named by the fid and oid extras.
 * onCreate binds the views and starts a signed GET for any existing offer, and the response
 * handler fills the form. For a saved offer, it replays a tab click so that the matching price
 * watcher is attached before the saved amount is put back. Each of the four pricing tabs sets the
 * shared unit code and adds a TextWatcher. While unit matches its code, that watcher limits the
 * amount, works out final_price and stores the value to send in the amount view's tag. submit
 * checks the form, posts it and shows a popup when the save succeeds; an "accept" result from the
 * protocol screen ticks the agree box.
 */
package com.welnevex.fragment.addactivity.xunche;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevex.MainActivity;
import com.welnevex.ProtocolActivity;
import com.welnevex.R;
import com.welnevex.fragment.homefragment.XunCheActivity;
import com.welnevex.pay.PayActivity;
import com.welnevex.utils.MyUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class DesPTXunChePopActivity extends Activity implements View.OnClickListener {
    /**
     * Request and offer ids from the launching intent, 0 when the extra is absent; both are sent
     * with the load and the save requests.
     */
    private int fid;
    private int oid;
    private TextView guide;
    private TextView discount_points;
    private TextView discounted_price;
    private TextView increase_amount;
    private TextView direct_quotes;
    private TextView final_price;

    private TextView valid_period_time;
    private TextView service;
    private CheckBox agree;
    private Button submit;
    private TextView status;
    private ImageView back;
    private EditText amount;
    private TextView unit_view;
    private TextView deposit;
    private TextView logistics;
    private TextView remarks;
    private Intent intent;
    private LinearLayout valid_period;

    /**
     * Pricing mode code read by the tab clicks and the amount watchers and sent as the unit
     * parameter: "1" the amount is the price, "2" it is subtracted from the guide price, "3" it is
     * added, "4" it is a percentage off; json overwrites it with the server's unit.
     */
    private String unit = "1";
    private int tid = 104;
    /**
     * Success popup, kept in a field so that its button listeners can dismiss it.
     */
    private PopupWindow window;
    /**
     * Guide price from the server divided by 10000, e.g. 250000 becomes 25.0; it is null until
     * json has parsed a response, and the tab clicks, pre3 and add read it.
     */
    private Double guide_price;
    /**
     * Last price string worked out by pre, pre2 or add; pre2 parses it at once to test the 0.01
     * floor.
     */
    private String pri;
    private TextView specific;
    private CheckBox checkBox_1;
    private CheckBox checkBox_2;
    private CheckBox checkBox_3;
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popwindow_des_pt_xunche);
        // Views are bound before anything else because the listeners and the response handler
        // write into these fields.
        findViewById();

        intent = getIntent();
        fid = intent.getIntExtra("fid", 0);
        oid = intent.getIntExtra("oid", 0);
        initData();
        setListener();
    }

    /**
     * Takes no arguments, so the calls inside resolve to Activity's findViewById(int) rather than
     * to this method.
     */
    private void findViewById() {
        guide = (TextView) findViewById(R.id.pop_des_pt_xunche_guide);
        discount_points = (TextView) findViewById(R.id.pop_des_pt_xunche_discount_points);
        discounted_price = (TextView) findViewById(R.id.pop_des_pt_xunche_discounted_price);
        increase_amount = (TextView) findViewById(R.id.pop_des_pt_xunche_increase_amount);
        direct_quotes = (TextView) findViewById(R.id.pop_des_pt_xunche_direct_quotes);
        status = (TextView) findViewById(R.id.pop_des_pt_xunche_status);
        amount = (EditText) findViewById(R.id.pop_des_pt_xunche_amount);
        unit_view = (TextView) findViewById(R.id.pop_des_pt_xunche_unit);
        final_price = (TextView) findViewById(R.id.pop_des_pt_xunche_final_price);
        deposit = (TextView) findViewById(R.id.pop_des_pt_xunche_deposit);
        logistics = (TextView) findViewById(R.id.pop_des_pt_xunche_logistics);
        specific = (TextView) findViewById(R.id.pop_des_pt_xunche_specific);
        remarks = (TextView) findViewById(R.id.pop_des_pt_xunche_remarks);
        valid_period_time = (TextView) findViewById(R.id.pop_des_pt_xunche_valid_period_time);
        service = (TextView) findViewById(R.id.pop_des_pt_xunche_service);
        back = (ImageView) findViewById(R.id.pop_des_pt_xunche_back);

        checkBox_1 = (CheckBox) findViewById(R.id.pop_des_pt_xunche_checkbox_1);
        checkBox_2 = (CheckBox) findViewById(R.id.pop_des_pt_xunche_checkbox_2);
        checkBox_3 = (CheckBox) findViewById(R.id.pop_des_pt_xunche_checkbox_3);
        agree = (CheckBox) findViewById(R.id.pop_des_pt_xunche_agree);
        submit = (Button) findViewById(R.id.pop_des_pt_xunche_submit);

        valid_period = (LinearLayout) findViewById(R.id.pop_des_pt_xunche_valid_period);
    }

    private void setListener() {
        discount_points.setOnClickListener(this);
        discounted_price.setOnClickListener(this);
        increase_amount.setOnClickListener(this);
        direct_quotes.setOnClickListener(this);
        back.setOnClickListener(this);
        service.setOnClickListener(this);
        submit.setOnClickListener(this);
        valid_period.setOnClickListener(this);

        // Limits the amount to two decimal places
        amount.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void afterTextChanged(Editable edt) {
                String temp = edt.toString();

                // A dot at index 0 also returns early, so text such as ".123" is left as typed.
                int posDot = temp.indexOf(".");
                if (posDot <= 0)
                    return;
                // For "12.345" the dot is at 2 and three digits follow, so delete(5, 6) drops the
                // last digit, giving "12.34"; the edit runs this watcher again, so a longer paste
                // is cut one digit at a time until two remain.
                if (temp.length() - posDot - 1 > 2) {
                    edt.delete(posDot + 3, posDot + 4);
                }
            }
        });

        // Box 1 excludes boxes 2 and 3: checking it clears both, and checking either of them
        // clears box 1, while boxes 2 and 3 may be on together.
        checkBox_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkBox_2.setChecked(false);
                    checkBox_3.setChecked(false);
                }
            }
        });
        // Click listeners run after the box has toggled, so a click that turned box 1 off is
        // undone; box 1 can only be left by checking box 2 or 3.
        checkBox_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkBox_1.isChecked()) {
                    checkBox_1.setChecked(true);
                }
            }
        });
        checkBox_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkBox_1.setChecked(false);
                }
            }
        });
        checkBox_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Box 2 can be turned off by a click only while box 3 stays checked, and box 3
                // below works the same way, so a click never leaves both unchecked.
                if (!checkBox_2.isChecked() && !checkBox_3.isChecked()) {
                    checkBox_2.setChecked(true);
                }
            }
        });
        checkBox_3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Box 3 also shows or hides the specific text, whose content submit sends as
                // subrmk.
                if (b) {
                    checkBox_1.setChecked(false);
                    specific.setVisibility(View.VISIBLE);
                } else {
                    specific.setVisibility(View.GONE);

                }
            }
        });
        checkBox_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkBox_2.isChecked() && !checkBox_3.isChecked()) {
                    checkBox_3.setChecked(true);
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        // The four tab cases share one pattern: set unit, clear the amount, reset final_price to
        // the guide price, highlight the tab and attach that mode's watcher.
        switch (view.getId()) {
            case R.id.pop_des_pt_xunche_back:
                // The back icon and onBackPressed both hand the caller result code 0 with ecode
                // "-1" in the launching intent.
                intent.putExtra("ecode", "-1");
                setResult(0, intent);
                finish();
                break;
            case R.id.pop_des_pt_xunche_discount_points:
                unit = "4";
                // Clearing the text already runs every attached watcher under the new unit code,
                // so the new mode's old watcher, if any, sees an empty field.
                amount.setText("");
                amount.setHint("\u8bf7\u8f93\u5165\u4f18\u60e0\u70b9\u6570");
                unit_view.setText("\u70b9");
                status.setVisibility(View.VISIBLE);
                final_price.setText(guide_price + "\u4e07");
                setColor(1);
                status.setText("\u4e0b");
                // Each click adds another watcher; earlier ones stay attached but act only when
                // unit equals their own code.
                pre2(guide_price + "");
                break;
            case R.id.pop_des_pt_xunche_discounted_price:
                unit = "2";
                amount.setText("");
                amount.setHint("\u8bf7\u8f93\u5165\u4f18\u60e0\u91d1\u989d");
                unit_view.setText("\u4e07\u5143");
                status.setVisibility(View.VISIBLE);
                final_price.setText(guide_price + "\u4e07");
                setColor(2);
                status.setText("\u4e0b");
                pre(guide_price + "");
                break;
            case R.id.pop_des_pt_xunche_increase_amount:
                unit = "3";
                amount.setText("");
                amount.setHint("\u8bf7\u8f93\u5165\u52a0\u4ef7\u91d1\u989d");
                unit_view.setText("\u4e07\u5143");

                final_price.setText(guide_price + "\u4e07");
                status.setVisibility(View.VISIBLE);
                setColor(3);
                status.setText("\u4e0a");

                add(guide_price + "");
                break;
            case R.id.pop_des_pt_xunche_direct_quotes:
                unit = "1";
                amount.setText("");
                amount.setHint("\u8bf7\u8f93\u5165\u76f4\u63a5\u4ef7\u683c");
                unit_view.setText("\u4e07\u5143");
                final_price.setText(guide_price + "\u4e07");
                status.setVisibility(View.GONE);
                setColor(4);
                pre3(guide_price + "");
                break;
            case R.id.pop_des_pt_xunche_valid_period:
                // submit sends valid_period_time's tag as vspell; json sets that tag to the saved
                // code, or to "3" for a new offer.
                MyUtils.setCarStat(this, valid_period_time, "bss_find_offer_vspells", "\u62a5\u4ef7\u6709\u6548\u671f");
                break;
            case R.id.pop_des_pt_xunche_service:
                Intent intent5 = new Intent(this, ProtocolActivity.class);
                intent5.putExtra("key", MyUtils.url_online);
                // Request code 100 is matched in onActivityResult, which ticks agree when this
                // screen returns the result "accept".
                startActivityForResult(intent5, 100);
                break;
            case R.id.pop_des_pt_xunche_submit:
                // Saving waits on agree; the dialog's positive button opens the same protocol
                // screen with request code 100, and the negative button only closes the dialog.
                if (agree.isChecked()) {
                    submit(fid);
                } else {
                    new AlertDialog.Builder(this)
                            .setTitle("\u63d0\u9192")
                            .setMessage("\u60a8\u5c1a\u672a\u9605\u8bfb\u300a\u5728\u7ebf\u4ea4\u6613\u534f\u8bae\u300b\uff0c\u8bf7\u5148\u9605\u8bfb\u5e76\u540c\u610f\u8be5\u6761\u6b3e\uff01")
                            .setPositiveButton("\u53bb\u9605\u8bfb",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            Intent intent1 = new Intent(DesPTXunChePopActivity.this, ProtocolActivity.class);
                                            intent1.putExtra("key", MyUtils.url_online);
                                            startActivityForResult(intent1, 100);
                                        }
                                    }).setNegativeButton("\u53d6\u6d88", null).create()
                            .show();
                }
                break;
        }
    }

    /**
     * Loads the existing offer for this request.
     */
    private void initData() {
        String ticket;
        try {
            // An exception from getTicket ends the load silently, and an empty ticket skips the
            // request, so the form keeps its layout defaults and guide_price stays null.
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if (!TextUtils.isEmpty(ticket)) {

            Random random = new Random();
            int rand = random.nextInt();

            // The signature covers the same four values that go into the query string; a new
            // random number is drawn for each request.
            Map<String, String> map1 = new HashMap<>();
            map1.put("fid", fid + "");
            map1.put("oid", oid + "");
            map1.put("random", rand + "");
            map1.put("ticket", ticket + "");

            String url = "http://m.api.example/default/bss/find.json?do=offer&fid=" + fid
                    + "&oid=" + oid + "&ticket=" + ticket + "&random=" + rand + "&sign=" + MyUtils.getMd5(map1);

            OkHttpUtils
                    .get()//
                    .url(url)
                    .build()//
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            json(response);
                        }
                    });
        }
    }

    /**
     * Parses the offer response and fills in the form.
     *
     * @param response
     */
    private void json(String response) {
        try {
            Log.i("tag", "==1==response==>" + response);
            JSONObject object = new JSONObject(response);
            int ecode = object.optInt("ecode");
            // A nonzero ecode shows etext and closes the screen at once.
            if (ecode != 0) {
                Log.i("tag", "==1==etext==>" + object.optString("etext"));
                Toast.makeText(this, object.optString("etext"), Toast.LENGTH_LONG).show();
                finish();
            } else {

                JSONObject data = object.getJSONObject("data");
                JSONObject find = data.getJSONObject("find");

                // Server amounts are divided by 10000 for display, e.g. a guide of 180000 shows
                // 18.0; the watchers multiply entered amounts back by 10000 for the tag.
                guide_price = find.optDouble("guide") / 10000;
                guide.setText(guide_price + "\u4e07");
                // An oid of 0 in data means no offer exists yet: the form starts in direct mode
                // with the guide price, that watcher attached and period code "3".
                if (data.optInt("oid") == 0) {
                    final_price.setText(guide_price + "\u4e07");
                    pre3(guide_price + "");
                    valid_period_time.setTag("3");

                } else {

                    // Only flags equal to "1" tick the boxes; the checked listeners run on each
                    // setChecked, so ticking box 3 here clears a box 1 that "nude" had just
                    // ticked.
                    if (data.optString("nude").equals("1")) {
                        checkBox_1.setChecked(true);
                    } else {
                        checkBox_1.setChecked(false);
                    }
                    if (data.optString("assure").equals("1")) {
                        checkBox_2.setChecked(true);
                    } else {
                        checkBox_2.setChecked(false);
                    }

                    if (data.optString("sub").equals("1")) {
                        checkBox_3.setChecked(true);
                    } else {
                        checkBox_3.setChecked(false);
                    }
                    if (!data.optString("subrmk").equals("")) {
                        specific.setText(data.optString("subrmk"));
                    }

                    // This price shows only until the tab click below resets final_price; the
                    // saved amount set afterwards makes the new watcher work it out again.
                    final_price.setText(data.optDouble("amt") / 10000 + "\u4e07");
                    unit = data.optString("unit");
                    // callOnClick must run before setText: the click clears the field and attaches
                    // the watcher for unit, and the following setText drives that watcher to
                    // refill final_price and the amount tag.
                    switch (unit) {
                        case "1":
                            direct_quotes.callOnClick();
                            amount.setText("" + data.optDouble("mut") / 10000);
                            break;
                        case "2":
                            discounted_price.callOnClick();
                            amount.setText("" + data.optDouble("mut") / 10000);
                            break;
                        case "3":
                            increase_amount.callOnClick();
                            amount.setText("" + data.optDouble("mut") / 10000);
                            break;
                        case "4":
                            discount_points.callOnClick();
                            // Points are put back without scaling, matching pre2, which tags the
                            // text as typed.
                            amount.setText("" + data.optDouble("mut"));
                            break;

                    }
                    // samt and ewamt are shown as whole numbers by truncating the double; an ewamt
                    // of 0 leaves the field empty so that the hint built from find's ewamt shows
                    // instead.
                    deposit.setText(("" + (int) data.optDouble("samt")));
                    if (((int) data.optDouble("ewamt")) == 0) {
                        logistics.setText("");
                    } else {
                        logistics.setText("" + (int) data.optDouble("ewamt"));
                    }
                    JSONObject find1 = data.getJSONObject("find");
                    logistics.setHint("\u5ba2\u6237\u9884\u8ba1\u7269\u6d41\u8d39\u00a5" + (int) find1.optDouble("ewamt") + "\u5143\u4ee5\u5185");

                    if (!data.optString("rmk").equals("")) {
                        remarks.setText(data.optString("rmk"));
                    }
                    // The vspell code stays in the tag for submit; codes "1" to "5" also set a
                    // label, and any other code leaves the label unchanged.
                    valid_period_time.setTag(data.optString("vspell"));
                    switch (data.optString("vspell")) {
                        case "1":
                            valid_period_time.setText("3\u5c0f\u65f6");
                            break;
                        case "2":
                            valid_period_time.setText("7\u5c0f\u65f6");
                            break;
                        case "3":
                            valid_period_time.setText("1\u5929");
                            break;
                        case "4":
                            valid_period_time.setText("2\u5929");
                            break;
                        case "5":
                            valid_period_time.setText("3\u5929");
                            break;

                    }

                }
            }
        } catch (JSONException e) {
            // A missing data or find object stops parsing here, leaving the form partly filled.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        intent.putExtra("ecode", "-1");
        setResult(0, intent);
        finish();
    }

    private void submit(int fid) {
        String ticket;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if (!TextUtils.isEmpty(ticket)) {
            // The shown price is parsed after dropping its last two characters, the suffix the
            // watchers append; prices under 0.01 are refused.
            Double num = Double.parseDouble(final_price.getText().toString().substring(0, final_price.getText().length() - 2));

            if (num < 0.01) {
                Toast.makeText(this, "\u62a5\u4ef7\u4e0d\u80fd\u4f4e\u4e8e0.01\u4e07\u5143", Toast.LENGTH_SHORT).show();
            } else {
                // The integer part is the first piece of the amount split on the dot; one longer
                // than one digit that starts with 0, e.g. "05.5", is rejected, while "0.5" passes.
                String strhead = MyUtils.stringsplit(amount.getText().toString(), "\\.")[0];
                if (strhead.length() > 1) {
                    String lst = strhead.substring(0, 1);
                    if ("0".equals(lst)) {
                        Toast.makeText(this, "\u8f93\u5165\u7684\u62a5\u4ef7\u65e0\u6548\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                if ("".equals(amount.getText().toString())) {
                    Toast.makeText(this, "\u8bf7\u8f93\u5165\u62a5\u4ef7\u91d1\u989d", Toast.LENGTH_SHORT).show();
                } else {
                    Random random = new Random();
                    int rand = random.nextInt();

                    Map<String, String> map = new HashMap<>();
                    map.put("oid", oid + "");
                    map.put("fid", fid + "");
                    // Each box is sent as 1 when checked and 2 when not.
                    map.put("nude", (checkBox_1.isChecked() ? 1 : 2) + "");
                    map.put("assure", (checkBox_2.isChecked() ? 1 : 2) + "");
                    map.put("sub", (checkBox_3.isChecked() ? 1 : 2) + "");
                    map.put("subrmk", specific.getText().toString());
                    map.put("unit", unit + "");
                    // mut comes from the tag the active watcher stored: money modes tag the amount
                    // times 10000, e.g. 2.5 becomes "25000.0", and points mode tags the text as
                    // typed; an empty or missing tag ends with a toast instead of a request.
                    if (amount.getTag() != null && !amount.getTag().equals("")) {

                        map.put("mut", (String) amount.getTag());

                        // The deposit is required; an empty logistics field is sent as 0.
                        if (deposit.getText().toString().equals("")) {
                            MyUtils.titleToast(this, "\u8bf7\u8f93\u5165\u5bfb\u8f66\u8ba2\u91d1");
                        } else {

                            map.put("samt", deposit.getText().toString());
                            if (logistics.getText().toString().equals("")) {
                                map.put("ewamt", "" + 0);
                            } else {
                                map.put("ewamt", logistics.getText().toString());
                            }
                            map.put("vspell", valid_period_time.getTag() + "");
                            map.put("rmk", remarks.getText().toString());
                            map.put("random", rand + "");

                            // Only the ticket goes in the query string here; every other value
                            // travels in the map given to MyUtils.jSON.
                            String url = "http://m.api.example/default/bss/find.json?do=save_offer&ticket=" + ticket;
                            MyUtils.jSON(this, true, map, url, new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {

                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    try {
                                        JSONObject object = new JSONObject(response);
                                        // ecode is compared as the string "0"; success opens the
                                        // popup, and any other code shows etext and keeps the form
                                        // for another try.
                                        if (object.optString("ecode").equals("0")) {
                                            showSuccessWindow();
                                        } else {
                                            String etext = object.optString("etext");
                                            Toast.makeText(DesPTXunChePopActivity.this, etext, Toast.LENGTH_LONG).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                        }
                    } else {
                        MyUtils.titleToast(this, "\u8bf7\u8f93\u5165\u62a5\u4ef7\u91d1\u989d");
                    }

                }
            }

        }
    }

    private void pay(final String oid) {
        // Asks MyUtils.getOid with "105" and the given oid, then opens PayActivity with the raw
        // response text as the oid extra and status "1".
        MyUtils.getOid(this, "105", oid, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Intent i = new Intent(DesPTXunChePopActivity.this, PayActivity.class);
                i.putExtra("oid", response);
                i.putExtra("status", "1");
                startActivity(i);
            }
        });
    }

    /**
     * Updates the final price from a discount amount (unit "2").
     *
     * @param n guide price
     */
    private void pre(final String n) {
        // Acts only in mode "2". With n 20 and an amount of 5, the final price is 15.00. An amount
        // of 25 exceeds n, so the text is reset to n minus 0.01 and the toast shows; that setText
        // runs this watcher again, which then shows a final price of 0.01.
        amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if ("2".equals(unit)) {
                    String s = amount.getText().toString().trim();
                    try {
                        double v = Double.parseDouble(s);
                        double v1 = Double.parseDouble(n);
                        if (v > v1) {
                            amount.setText((v1 - 0.01) + "");
                            v = v1 - 0.01;
                            Toast.makeText(DesPTXunChePopActivity.this, "\u4f18\u60e0\u91d1\u989d\u4e0d\u80fd\u5927\u4e8e\u7b49\u4e8e\u6307\u5bfc\u4ef7", Toast.LENGTH_SHORT).show();
                        }
                        pri = (v1 - v) + "";
                        DecimalFormat df = new DecimalFormat("0.00");
                        // A negative difference is shown as 0.00.
                        String countpri = df.format(v1 - v < 0 ? 0 : (v1 - v));
                        if (!s.equals("")) {
                            amount.setTag(Double.parseDouble(s) * 10000 + "");
                        }
                        final_price.setText(countpri + "\u4e07\u5143");

                    } catch (Exception e) {
                        // Any parse failure, an empty field included, sets the tag to n, the
                        // unscaled guide price string.
                        amount.setTag(n);

                    }


                }

            }
        });
    }

    /**
     * Updates the final price from discount points in percent (unit "4").
     *
     * @param n guide price
     */
    private void pre2(final String n) {
        // Percent-off mode "4": final = (100 - v) * n / 100, so n 20 with 10 points gives 18.00;
        // points over 100 are cut to 100 before the sum.
        amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if ("4".equals(unit)) {
                    String s = amount.getText().toString().trim();
                    try {
                        double v = Double.parseDouble(s);
                        double v1 = Double.parseDouble(n);
                        if (v > 100) {
                            amount.setText("100");
                            v = 100;
                        }

                        pri = (100 - v) * v1 / 100 + "";
                        Double mPri = Double.parseDouble(pri);

                        // A price below 0.01 resets the points to the value for exactly 0.01, e.g.
                        // n 20 gives (1 - 0.01 / 20) * 100 = 99.95; that setText runs the watchers
                        // again.
                        if (mPri < 0.01) {
                            Toast.makeText(DesPTXunChePopActivity.this, "\u62a5\u4ef7\u4e0d\u80fd\u4f4e\u4e8e0.01\u4e07\u5143", Toast.LENGTH_SHORT).show();
                            mPri = 0.01;
                            amount.setText((1 - mPri / v1) * 100 + "");
                        } else {
                            DecimalFormat df = new DecimalFormat("0.00");
                            String countpri = df.format((100 - v) * v1 / 100 < 0 ? 0 : ((100 - v) * v1 / 100));
                            if (!s.equals("")) {
                                // The tag holds the points as typed, without the 10000 scaling of
                                // the money modes.
                                amount.setTag(s);
                            }
                            final_price.setText(countpri + "\u4e07\u5143");
                        }


                    } catch (Exception e) {
                        amount.setTag(n);

                    }


                }

            }
        });
    }

    /**
     * Uses the entered amount directly as the final price (unit "1").
     *
     * @param n guide price
     */
    private void pre3(final String n) {

        // Direct mode "1" reads the guide_price field on each edit rather than n. Values above
        // twice the guide price are reset to twice it, e.g. a guide of 20 and 45 becomes 40.0.
        // Otherwise final_price shows the text as typed and the tag holds it times 10000.
        amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if ("1".equals(unit)) {
                    String s = amount.getText().toString().trim();
                    if (!"".equals(s) && Double.parseDouble(s) > (guide_price * 2)) {
                        double v = guide_price * 2;
                        amount.setText(v + "");
                        Toast.makeText(DesPTXunChePopActivity.this, "\u76f4\u63a5\u62a5\u4ef7\u91d1\u989d\u4e0d\u5f97\u8d85\u8fc7\u6307\u5bfc\u4ef7\u7684100%", Toast.LENGTH_SHORT).show();
                    } else {
                        if (!s.equals("")) {
                            amount.setTag(Double.parseDouble(s) * 10000 + "");
                        }
                        final_price.setText(s + "\u4e07\u5143");
                    }
                }

            }
        });

    }


    /**
     * Updates the final price from a markup amount (unit "3").
     *
     * @param n guide price
     */
    private void add(final String n) {
        // Markup mode "3": final = n + amount, e.g. 20 plus 3 gives 23.00. An amount above
        // guide_price is replaced by guide_price, and that setText runs this watcher again to show
        // the sum.
        amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if ("3".equals(unit)) {
                    String s = amount.getText().toString().trim();

                    try {
                        double v = Double.parseDouble(s);
                        double v1 = Double.parseDouble(n);

                        if (v > guide_price) {
                            amount.setText(guide_price + "");
                            Toast.makeText(DesPTXunChePopActivity.this, "\u52a0\u4ef7\u91d1\u989d\u4e0d\u5f97\u8d85\u8fc7\u6307\u5bfc\u4ef7\u7684100%", Toast.LENGTH_SHORT).show();
                        } else {

                            pri = (v1 + v) + "";

                            DecimalFormat df = new DecimalFormat("0.00");
                            String countpri = df.format(v1 + v > 0 ? (v1 + v) : 0);
                            if (!s.equals("")) {
                                amount.setTag(Double.parseDouble(s) * 10000 + "");
                            }
                            final_price.setText(countpri + "\u4e07\u5143");
                        }
                    } catch (Exception e) {
                        amount.setTag(n);
                    }


                }

            }
        });
    }

    /**
     * Highlights the selected pricing mode tab and greys out the others.
     *
     * @param i
     */
    private void setColor(int i) {
        // Cases 1 to 4 match the points, subtract, add and direct tab clicks in onClick; any other
        // value changes nothing.
        switch (i) {
            case 1:
                discount_points.setBackgroundResource(R.drawable.bg_white);
                discounted_price.setBackgroundResource(R.drawable.shape_dd_activity_item_grey2);
                increase_amount.setBackgroundResource(R.drawable.shape_dd_activity_item_grey2);
                direct_quotes.setBackgroundResource(R.drawable.shape_dd_activity_item_grey2);

                break;
            case 2:
                discounted_price.setBackgroundResource(R.drawable.bg_white);
                discount_points.setBackgroundResource(R.drawable.shape_dd_activity_item_grey2);
                increase_amount.setBackgroundResource(R.drawable.shape_dd_activity_item_grey2);
                direct_quotes.setBackgroundResource(R.drawable.shape_dd_activity_item_grey2);
                break;
            case 3:
                increase_amount.setBackgroundResource(R.drawable.bg_white);
                discounted_price.setBackgroundResource(R.drawable.shape_dd_activity_item_grey2);
                discount_points.setBackgroundResource(R.drawable.shape_dd_activity_item_grey2);
                direct_quotes.setBackgroundResource(R.drawable.shape_dd_activity_item_grey2);

                break;
            case 4:
                direct_quotes.setBackgroundResource(R.drawable.bg_white);
                discounted_price.setBackgroundResource(R.drawable.shape_dd_activity_item_grey2);
                increase_amount.setBackgroundResource(R.drawable.shape_dd_activity_item_grey2);
                discount_points.setBackgroundResource(R.drawable.shape_dd_activity_item_grey2);
                break;
        }
    }

    /**
     * Shows the popup after the offer was saved.
     */
    private void showSuccessWindow() {
        // The popup takes focus and closes on outside touches; the activity window drops to half
        // alpha while it shows, and the dismiss listener sets it back to 1.
        View view = LayoutInflater.from(this).inflate(R.layout.pop_baojia_success, null);
        Button pop_continue = (Button) view.findViewById(R.id.pop_baojia_success_continue);
        Button pop_back = (Button) view.findViewById(R.id.pop_baojia_success_back);
        window = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_dd_activity_item_white_radius10));
        backgroundAlpaha(this, (float) 0.5);
        window.setContentView(view);
        window.setOutsideTouchable(true);
        window.showAtLocation(view, Gravity.CENTER, 0, 0);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpaha(DesPTXunChePopActivity.this, (float) 1);
            }
        });
        pop_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue opens XunCheActivity, while back returns to MainActivity at position 0
                // with CLEAR_TOP; neither button finishes this activity itself.
                Intent intent1 = new Intent(DesPTXunChePopActivity.this, XunCheActivity.class);
                startActivity(intent1);
                window.dismiss();
            }
        });
        pop_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DesPTXunChePopActivity.this, MainActivity.class);
                intent.putExtra("position", 0);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                window.dismiss();
            }
        });
    }

    /**
     * Sets the window background alpha.
     *
     * @param context
     * @param bgAlpha
     */
    public void backgroundAlpaha(Activity context, float bgAlpha)
    {

        // Changes the alpha of the given activity's own window and adds FLAG_DIM_BEHIND before
        // applying the attributes.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 from the protocol screen is handled; an "accept" result ticks
        // agree, and any other result leaves it as it was.
        if (requestCode == 100) {
            String strvalue = data.getStringExtra("result");
            if ("accept".equals(strvalue)) {
                agree.setChecked(true);
            }

        }
    }

}
