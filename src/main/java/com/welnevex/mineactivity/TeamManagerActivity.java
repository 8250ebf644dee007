/*
 * Decides which team screen to show, using the server's account of the logged-in user's company.
 * Once the layout is loaded, the views are looked up, an empty fragment list is created and a
 * signed status request is sent. json() then takes one of three paths. For a manager it builds a
 * three-page ViewPager with tab headers. It sends a non-manager member to BelongTeamActivity. With
 * no company, it fetches company verification and opens InquireCompanyActivity. Tab clicks and
 * swipes stay in step because clicks only change the page, and chooseitem restyles the tabs from
 * onPageSelected. The exit button asks for confirmation in a dialog and, on success, returns to
 * MainActivity.
 */
package com.welnevex.mineactivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnevex.MainActivity;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.mineactivity.renzheng.InquireCompanyActivity;
import com.welnevex.mineactivity.teamManager.BelongTeamActivity;
import com.welnevex.mineactivity.teamManager.EmployeeFragment;
import com.welnevex.mineactivity.teamManager.ReviewFragment;
import com.welnevex.mineactivity.teamManager.TurnDownFragment;
import com.welnevex.utils.MyUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamManagerActivity extends BaseActivity {

    private ImageView back;
    private ViewPager viewPager;
    private TextView employee,employee_line,
    review,review_line,
    turnDown,turnDown_line,
    out;
    /**
     * Pages for the ViewPager in tab order: index 0 is EmployeeFragment, 1 ReviewFragment and 2
     * TurnDownFragment. This matches chooseitem and the tab click handlers.
     */
    private List<Fragment> list;
    /**
     * Set from MyUtils only on the no-company path in json, and null until then; inquire_json
     * copies them into its intent.
     */
    private String cstat, istat;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_team_manager);
        findViewById();

        //初始化碎片
        list = new ArrayList<>();
        // initData runs last because its response handler writes to out, viewPager and list, all
        // of which are assigned above.
        initData();
    }

    @Override
    protected void setMainUI() {

    }

    private void initData() {
        // Nothing is sent if reading the ticket throws or the ticket is empty. The sign is
        // MyUtils.getMd5 over exactly the ticket and random pairs that also go into the query
        // string, so a new parameter would have to be added to both.
        String ticket = "";
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (!TextUtils.isEmpty(ticket)) {
            Random random = new SecureRandom();
            int mrandom = random.nextInt();
            Map<String, String> infoMap = new HashMap<>();
            infoMap.put("ticket", ticket);
            infoMap.put("random", "" + mrandom);

            String strUrl = "https://m.app.example/default/mine/company.json?ticket="
                    + ticket + "&random=" + mrandom + "&sign="
                    + MyUtils.getMd5(infoMap);
            HttpUtils.getInstance().OLDOkhttpget(this, true, strUrl,
                    new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                        }

                        @Override
                        public void onResponse(String s, int id) {
                            json(s);
                        }

                    });
        }
    }

    /**
     * Handles the status reply. A non-"0" ecode shows etext. Otherwise, when data is present, cid
     * and is_manager choose the path. optInt gives 0 for a missing cid, and optString gives "true"
     * or "false" for JSON booleans as well as for strings.
     */
    private void json(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            JSONObject data = jsonObject.optJSONObject("data");
            String ecode = jsonObject.optString("ecode");
            if (!ecode.equals("0")) {
                String etext = jsonObject.optString("etext");
                MyUtils.titleToast(this, etext);
            } else if (data != null) { // ecode = 0，cid=0 或NULL，is_manager=false；转至认证页面；cid>0，is_manager=false转至查看所属车队页面；cid>0，is_manager=true转至车队司机管理页面
                int cid = data.optInt("cid");
                String is_manager = data.optString("is_manager");
                // Worked cases: cid 5 with "true" builds the pager and shows the exit button; cid
                // 5 with "false" opens BelongTeamActivity and finishes this screen; cid 0 with
                // "false" goes on to company verification. Other combinations, such as cid 0 with
                // "true", a negative cid or a missing is_manager, change nothing and leave the
                // pager empty.
                if (cid > 0 && is_manager.equals("true")) {
                    initActivity();
                    out.setVisibility(View.VISIBLE);
                } else if (cid > 0 && is_manager.equals("false")) {
                    Intent intent = new Intent(TeamManagerActivity.this, BelongTeamActivity.class);
                    startActivity(intent);
                    out.setVisibility(View.GONE);
                    finish();
                }
                // This is a separate if rather than an else branch, but it cannot overlap the
                // branches above because they require cid > 0.
                if (cid == 0 && is_manager.equals("false")) {
                    // istat and cstat are kept in fields because inquire_json runs later, from a
                    // network callback, and puts them into its intent.
                    istat = MyUtils.getistat(TeamManagerActivity.this);
                    cstat = MyUtils.getcstat(TeamManagerActivity.this);
                    out.setVisibility(View.GONE);
                    inquire_send();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void findViewById() {
        back = (ImageView) findViewById(R.id.team_manager_back);
        viewPager = (ViewPager) findViewById(R.id.team_manager_viewpager);
        employee = (TextView)findViewById(R.id.team_manager_emp);
        employee_line = (TextView)findViewById(R.id.team_manager_emp_line);
        turnDown = (TextView)findViewById(R.id.team_manager_turn_down);
        turnDown_line = (TextView)findViewById(R.id.team_manager_turn_down_line);
        review =(TextView) findViewById(R.id.team_manager_review);
        review_line = (TextView)findViewById(R.id.team_manager_review_line);
        out = (TextView) findViewById(R.id.team_manager_out);
    }

    /**
     * 调企业认证接口获取认证状态及企业名称
     */
    private void inquire_send() {

        // Ticket handling is the same as in initData. Here the parameters, including a cname entry
        // with no value, go to MyUtils.getHttps as a map together with the endpoint, instead of
        // being written into the URL.
        String ticket = "";
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (!TextUtils.isEmpty(ticket)) {
            Random random = new SecureRandom();
            int mrandom = random.nextInt();
            Map<String, String> infoMap = new HashMap<>();
            infoMap.put("ticket", ticket);
            infoMap.put("random", "" + mrandom);
            infoMap.put("cname", "");
            final String carurl = "https://m.app.example/default/mine/verify.json?do=company";//企业认证信息

            MyUtils.getHttps(this, true, infoMap, carurl,
                    new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int i) {

                        }

                        @Override
                        public void onResponse(String s, int i) {
                            inquire_json(s);
                        }

                    });

        }
    }

    /**
     * A non-"0" ecode shows etext. Otherwise both branches start InquireCompanyActivity with the
     * same istat and cstat extras, so an empty data field makes no difference. The "" +
     * concatenation turns a null field into the text "null".
     */
    private void inquire_json(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            JSONObject data = jsonObject.optJSONObject("data");
            String ecode = jsonObject.optString("ecode");
            if (!ecode.equals("0")) {
                String etext = jsonObject.optString("etext");
                MyUtils.titleToast(this, etext);
            } else {
                String datastr = jsonObject.optString("data");
                if (datastr.equals("") || datastr.equals("null")) {
                    Intent intent = new Intent(TeamManagerActivity.this, InquireCompanyActivity.class);
                    intent.putExtra("istat", "" + istat);
                    intent.putExtra("cstat", "" + cstat);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(TeamManagerActivity.this, InquireCompanyActivity.class);
                    intent.putExtra("istat", "" + istat);
                    intent.putExtra("cstat", "" + cstat);
                    startActivity(intent);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * The FragmentPagerAdapter hands back the stored instance for each index instead of creating
     * one, and its count follows list, so the pages are added before the adapter is attached.
     */
    private void initActivity() {
        list.add(new EmployeeFragment());
        list.add(new ReviewFragment());
        list.add(new TurnDownFragment());

        viewPager.setCurrentItem(0);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int i) {
                return list.get(i);
            }

            @Override
            public int getCount() {
                return list.size();
            }
        });
        // Only onPageSelected is used, to restyle the tab headers for the new page. It fires on
        // swipes and on the setCurrentItem calls made by tab clicks, but not for the page shown
        // first.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                chooseitem(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Colours the selected tab's text blue and shows its underline, and resets the other two tabs
     * to black1 with their underlines hidden. An index outside 0 to 2 leaves the headers
     * unchanged.
     */
    private void chooseitem(int i) {
        switch (i) {
            case 0:
                employee.setTextColor(getResources().getColor(R.color.blue));
                employee_line.setVisibility(View.VISIBLE);
                review.setTextColor(getResources().getColor(R.color.black1));
                review_line.setVisibility(View.GONE);
                turnDown.setTextColor(getResources().getColor(R.color.black1));
                turnDown_line.setVisibility(View.GONE);
                break;
            case 1:
                employee.setTextColor(getResources().getColor(R.color.black1));
                employee_line.setVisibility(View.GONE);
                review.setTextColor(getResources().getColor(R.color.blue));
                review_line.setVisibility(View.VISIBLE);
                turnDown.setTextColor(getResources().getColor(R.color.black1));
                turnDown_line.setVisibility(View.GONE);
                break;
            case 2:
                employee.setTextColor(getResources().getColor(R.color.black1));
                employee_line.setVisibility(View.GONE);
                review.setTextColor(getResources().getColor(R.color.black1));
                review_line.setVisibility(View.GONE);
                turnDown.setTextColor(getResources().getColor(R.color.blue));
                turnDown_line.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TeamManagerActivity.this.finish();
            }
        });
        // Tab clicks only move the pager. Header styling follows through onPageSelected, which
        // keeps clicks and swipes consistent.
        employee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
        review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
        turnDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(2);
            }
        });
        // out is made visible only on the manager path in json, so the exit dialog is reachable
        // only from that path.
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

    /**
     * Shows a custom exit-confirmation layout. builder.show() returns the dialog so that both
     * buttons can dismiss it.
     */
    private void showSuccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(TeamManagerActivity.this);
        final View view = LayoutInflater.from(TeamManagerActivity.this).inflate(R.layout.dialog_exit_team, null);
        builder.setView(view);
        TextView tishi = (TextView) view.findViewById(R.id.dialog_exit_team_tishi);
        TextView cancle = (TextView) view.findViewById(R.id.dialog_exit_team_del);
        TextView certain = (TextView) view.findViewById(R.id.dialog_exit_team_certain);
        final AlertDialog dialog = builder.show();
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        certain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ticket goes in the URL and only random goes in the body. If reading the
                // ticket throws, the dialog stays open and nothing is sent.
                String url = null;
                try {
                    url = "https://m.app.example/default/mine/company.json?do=save_exit&ticket="
                            + MyUtils.getTicket(TeamManagerActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                Random random = new SecureRandom();
                int ran = random.nextInt();
                Map<String, String> map = new HashMap<>();
                map.put("random", "" + ran);

                MyUtils.jSON(TeamManagerActivity.this, true, map, url, new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int i) {

                    }

                    @Override
                    public void onResponse(String s, int i) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            JSONObject data = jsonObject.optJSONObject("data");
                            String ecode = jsonObject.optString("ecode");
                            // The exit counts as done only when ecode is "0" and data is absent;
                            // an ecode of "0" with a data object leaves the dialog open and shows
                            // no message.
                            if (!ecode.equals("0")) {
                                String etext = jsonObject.optString("etext");
                                MyUtils.titleToast(TeamManagerActivity.this, etext);
                            } else {
                                if (data == null){
                                    MyUtils.titleToast(TeamManagerActivity.this, "退出团队");
                                    // MainActivity receives position 3, and
                                    // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an
                                    // existing MainActivity in the task. The dialog is dismissed
                                    // before finish so its window does not outlive the activity.
                                    Intent i1 = new Intent(TeamManagerActivity.this, MainActivity.class);
                                    i1.putExtra("position", 3);
                                    i1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i1);
                                    dialog.dismiss();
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
}
