/*
 * Shows one car-finding order identified by the "fid" intent extra: it fetches the order over
 * HTTPS, fills the customer, pickup-contact and frozen-deposit views, and switches panels by the
 * numeric "stat" field. The JSON handler builds a list of route maps from "vacancys". It then
 * posts a message so the handler attaches the list adapter that renders them, and tapping a row
 * opens QKWActivity with that row's route. sendHttp validates the pickup form and posts it back
 * with the same fid and the session ticket. The three option tabs share setColor, which resets
 * every tab to grey before highlighting one.
 */
package com.welnevex.mineactivity.xunche;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevex.QKWActivity;
import com.welnevex.R;
import com.welnevex.UserInforActivity;
import com.welnevex.base.BaseActivity;
import com.welnevex.fragment.addactivity.JingjiaTYActivity;
import com.welnevex.fragment.homefragment.CarActivity;
import com.welnevex.pay.PayActivity;
import com.welnevex.utils.MyUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiveCarStyleActivity extends BaseActivity {
    /**
     * uid is filled from find_offer in the JSON response and read by the user-row click; fid comes
     * from the intent and goes into both the fetch URL and the save request.
     */
    private String uid, fid;
    private ImageView back;
    private TextView time;
    private TextView name;
    private TextView person;
    private TextView idcard;
    private TextView price;
    private TextView give_name;
    private TextView give_person;
    private TextView give_idcard;
    private ListView mListView;
    /**
     * Panels toggled by json() according to the order's stat; vacancys here is the layout, which
     * json() must reach through this. because a local JSON array there has the same name.
     */
    private LinearLayout yiyou,wuliu_view, vacancys,give_view,wait,pay,jingjia,zhipai;
    private RelativeLayout user;
    private RelativeLayout tiche_time;
    /**
     * Pickup form fields; json() prefills and disables them once stat is above 30.
     */
    private EditText tiche_name, tiche_phone,tiche_idcard, beizhu;

    private TextView jingjia_icon, jingjia_str, zhipai_icon, zhipai_str, tiche_timeStr, mor;
    private TextView yiyou_icon, yiyou_str;
    private LinearLayout send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void loadViewLayout() {
        // findViewById() must run right after setContentView, since every later step, starting
        // with hiding the logistics panel, reads the bound fields.
        setContentView(R.layout.activity_give_car_style);
        findViewById();
        wuliu_view.setVisibility(View.GONE);
        fid = getIntent().getStringExtra("fid");
        // maps starts empty so the adapter count is 0 before any vacancies arrive; json() replaces
        // it with a fresh list.
        maps = new ArrayList<>();
        initData();
    }

    @Override
    protected void setMainUI() {

    }

    private void initData() {
        // A failed ticket lookup is only logged, leaving ticket null in the request parameters.
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A random int is sent as "random" with the request, here and in sendHttp.
        Random random = new Random();
        int _random = random.nextInt();
        Map<String, String> params = new HashMap<>();
        params.put("random", "" + _random);
        params.put("ticket", ticket);
        String url = "https://m.2.vehicle-portal.example/default/mine/find-"+fid+".html?do=etype";
        // The response is handed to json(); a network error is ignored and the views stay
        // unfilled.
        MyUtils.getHttps(this,true,params,url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                json(response);
            }
        });
    }

    /**
     * The handler is created with the activity, so handleMessage runs on the thread that
     * constructed it; any message, here the 100 posted by json(), attaches a new adapter over the
     * current maps list.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mListView.setAdapter(new MyAdapter());
        }
    };
    private List<Map<String, String>> maps;

    private void json(String response) {
        try {
            // A missing "data" object closes the screen and shows a data-error toast; parse errors
            // are only logged.
            JSONObject object = new JSONObject(response);
            JSONObject data = object.optJSONObject("data");
            if (data==null){
                finish();
                Toast.makeText(getApplicationContext(),"数据异常",Toast.LENGTH_SHORT).show();
                return;
            }
            uid = data.optJSONObject("find_offer").optString("uid");
            time.setText(data.optString("atime"));
            // All stat-dependent panels are hidden first, so each branch below only has to show
            // what applies.
            wait.setVisibility(View.GONE);
            pay.setVisibility(View.GONE);
            give_view.setVisibility(View.GONE);
            findViewById(R.id.give_car_style_acticity_wl_style).setVisibility(View.GONE);

            JSONObject express = data.optJSONObject("express");
            give_name.setText("联系人: " + express.optString("uname1")+"   "+express.optString("mobile1"));
            give_person.setText("取车城市: " + express.optString("rtext1"));
            give_idcard.setText("详细地址: " + express.optString("addr1"));

            JSONObject user = data.optJSONObject("find_offer").optJSONObject("user");
            name.setText(user.optString("uname")+"( "+user.optString("rtext")+" )");
            person.setText("身份: " + user.optString("ttext"));
            idcard.setText("身份证号: " + user.optString("idcard"));
            price.setText("已冻结诚意金￥" + data.optJSONObject("find_offer").optString("bamt"));

            // stat drives the panels. Below 30 only the wait panel shows. At 30 the give panel and
            // the logistics-style view show with an editable form labelled save. Above 30 the form
            // is filled from express and disabled, send is hidden and the logistics panel shows.
            // For stat 40 the label reads edit pickup info while send stays hidden.
            int stat = data.optInt("stat");
            if (stat < 30) {
                wait.setVisibility(View.VISIBLE);
            }else {
                give_view.setVisibility(View.VISIBLE);
                yiyou.performLongClick();
            }
            if (stat==30){
                findViewById(R.id.give_car_style_acticity_wl_style).setVisibility(View.VISIBLE);
            }
//            已经提交信息
            if (stat > 30) {
                tiche_name.setText(express.optString("uname2"));
                tiche_phone.setText(express.optString("mobile2"));
                tiche_idcard.setText(express.optString("idcard2"));
                tiche_timeStr.setText(express.optString("time2"));
                beizhu.setText(express.optString("rmk2"));
            }
            // The label is 保存 (save) for 30 and 编辑 (edit) for 40; other stats keep the layout's
            // text.
            if (stat == 30||stat==40) {
                TextView tv = (TextView) findViewById(R.id.give_car_style_acticity_give_send_str);
                tv.setText((stat == 30 ? "保存" : "编辑") + "提车信息");
            }
            if (stat > 30) {
                send.setVisibility(View.GONE);
                wuliu_view.setVisibility(View.VISIBLE);
                give_view.setVisibility(View.VISIBLE);
                findViewById(R.id.give_car_style_acticity_wl_style).setVisibility(View.GONE);
                tiche_idcard.setEnabled(false);
                tiche_name.setEnabled(false);
                tiche_phone.setEnabled(false);
                tiche_idcard.setEnabled(false);
                beizhu.setEnabled(false);
                tiche_time.setEnabled(false);
            }

            // Each vacancy becomes a string map whose keys the adapter and the row click read; a
            // non-empty array hides the footer and posts message 100, an empty or missing one
            // hides the vacancy section.
            JSONArray vacancys = data.optJSONArray("vacancys");
            if (vacancys != null && vacancys.length() != 0) {
                findViewById(R.id.footer).setVisibility(View.GONE);
                maps = new ArrayList<>();
                for (int i = 0; i < vacancys.length(); i++) {
                    JSONObject _object = vacancys.optJSONObject(i);
                    Map<String, String> map = new HashMap<>();
                    map.put("no", _object.optString("vid"));//编号
                    map.put("time", _object.optString("atime"));//发布时间
                    map.put("go", _object.optString("frtext"));//始发
                    map.put("to", _object.optString("trtext"));//目的地
                    map.put("go_id", _object.optString("frid"));//始发
                    map.put("to_id", _object.optString("trid"));//目的地
                    map.put("num", _object.optString("lefts"));//剩余空位
                    map.put("tid", _object.optString("tid"));//车型ID
                    map.put("stime", _object.optString("stime"));//出发时间
                    map.put("etime", _object.optString("etime"));//到达时间
                    map.put("price", _object.optString("price"));//空位价格
                    map.put("leave", _object.optString("ltime"));//剩余时间
                    maps.add(map);
                }
                // The adapter is attached through mHandler only after maps is fully rebuilt.
                mHandler.sendEmptyMessage(100);
            } else this.vacancys.setVisibility(View.GONE);
            // The user row opens the profile for the uid read above.
            this.user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GiveCarStyleActivity.this, UserInforActivity.class);
                    intent.putExtra("uid", uid);
                    startActivity(intent);
                }
            });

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
        // The bidding and assign options open the same JingjiaTYActivity, told apart by "bid": 2
        // for bidding, 1 for assign.
        jingjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setColor(jingjia_icon, jingjia_str);
                Intent intent = new Intent(GiveCarStyleActivity.this, JingjiaTYActivity.class);
                intent.putExtra("bid", 2);//竞价
                startActivity(intent);
            }
        });
        zhipai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setColor(zhipai_icon, zhipai_str);
                Intent intent = new Intent(GiveCarStyleActivity.this, JingjiaTYActivity.class);
                intent.putExtra("bid", 1);//指派
                startActivity(intent);
            }
        });
        // This option stays on this screen: it shows the logistics panel and hides the vacancy
        // section instead of starting an activity.
        yiyou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wuliu_view.setVisibility(View.VISIBLE);
                setColor(yiyou_icon, yiyou_str);
                vacancys.setVisibility(View.GONE);
            }
        });
        // getOid is asked for an order id with "122" and fid; the raw response string is passed to
        // PayActivity as "oid", and errors are ignored.
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyUtils.getOid(GiveCarStyleActivity.this, "122", fid, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        Intent intent = new Intent(GiveCarStyleActivity.this, PayActivity.class);
                        intent.putExtra("oid", s);
                        startActivity(intent);
                    }
                });
            }
        });
        tiche_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // MyUtils.AriveTime receives the time label; sendHttp later reads the pickup time
                // from that label's text.
                MyUtils.AriveTime(GiveCarStyleActivity.this,tiche_timeStr);
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendHttp();
            }
        });
        mor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GiveCarStyleActivity.this, CarActivity.class));
            }
        });
    }

    @Override
    protected void processLogic() {

    }

    /**
     * Validates the form top to bottom, stopping at the first failing field with a toast, then
     * posts the values under the keys json() reads back (uname2, mobile2, idcard2, time2, rmk2).
     */
    private void sendHttp() {
        String name = tiche_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)){
            MyUtils.titleToast(this,"请输入提车人姓名");
            return;
        }
        String phone = tiche_phone.getText().toString().trim();
        // The whole input must match: 1, an allowed prefix (3x, 47, 50-52, 57-59, 70, 78, 82-84,
        // 87, 88), then eight digits. For example 13812345678 passes, 16612345678 fails at the
        // prefix and a 10-digit number fails on length.
        if (!phone.matches("1(3[0-9]|4[7]|5[0-27-9]|7[08]|8[2-478])\\d{8}")){
            MyUtils.titleToast(this,"请输入正确的提车人电话号码");
            return;
        }
        String idcard = tiche_idcard.getText().toString().trim();
        // Accepts 18 digits, or 17 digits followed by a digit or X/x; matches() needs the whole
        // string, so 17 digits alone or 19 characters fail.
        if (!idcard.matches("(^\\d{18}$|^\\d{17}(\\d|X|x))")){
            MyUtils.titleToast(this,"请输入正确的提车人身份证号");
            return;
        }
        String time = tiche_timeStr.getText().toString().trim();
        if(TextUtils.isEmpty(time)){
            MyUtils.titleToast(this,"请选择提车时间");
                        return;
        }
        String beizhus = beizhu.getText().toString().trim();
        // An empty remark is sent as 无 (none) rather than blank.
        if (TextUtils.isEmpty(beizhus)) {
            beizhus = "无";
        }
        Random random = new Random();
        int _random = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("fid", fid);
        map.put("random", _random + "");
        map.put("uname2", name);
        map.put("mobile2", phone);
        map.put("idcard2", idcard);
        map.put("time2", time);
        map.put("rmk2", beizhus);
        String url = null;
        try {
            // The ticket goes in the query string here, not in the parameter map as in initData.
            url = "https://m.2.vehicle-portal.example/default/mine/find.html?do=save_etype&ticket=" + MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MyUtils.jSON(this, true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {

            }

            @Override
            public void onResponse(String s, int i) {
                try {
                    // lastJson gets the response and a success message; the screen closes
                    // afterwards unless it throws a JSONException.
                    MyUtils.lastJson(GiveCarStyleActivity.this,s,"操作成功");
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Binds every view field; must run before any field is read, as loadViewLayout does right
     * after setContentView.
     */
    private void findViewById() {
        back = (ImageView) findViewById(R.id.give_car_style_acticity_back);
        time = (TextView) findViewById(R.id.give_car_style_acticity_time);
        name = (TextView) findViewById(R.id.give_car_style_acticity_name);
        person = (TextView) findViewById(R.id.give_car_style_acticity_person);
        idcard = (TextView) findViewById(R.id.give_car_style_acticity_id_card);
        price = (TextView) findViewById(R.id.give_car_style_acticity_price);
        give_name = (TextView) findViewById(R.id.give_car_style_acticity_lianxiren);
        give_person = (TextView) findViewById(R.id.give_car_style_acticity_quche_city);
        give_idcard = (TextView) findViewById(R.id.give_car_style_acticity_des_address);
        jingjia = (LinearLayout) findViewById(R.id.give_car_style_acticity_jingjia);
        zhipai = (LinearLayout) findViewById(R.id.give_car_style_acticity_zhipai);
        yiyou = (LinearLayout) findViewById(R.id.give_car_style_acticity_yiyou);
        wuliu_view = (LinearLayout) findViewById(R.id.give_car_style_acticity_give_infor);
        give_view = (LinearLayout) findViewById(R.id.give_car_style_acticity_give);
        wait = (LinearLayout) findViewById(R.id.give_car_style_acticity_wait);
        pay = (LinearLayout) findViewById(R.id.give_car_style_acticity_pay);
        user = (RelativeLayout) findViewById(R.id.give_car_style_acticity_user);
        tiche_time = (RelativeLayout) findViewById(R.id.give_car_style_acticity_give_time_view);
        tiche_name = (EditText) findViewById(R.id.give_car_style_acticity_give_name);
        tiche_phone = (EditText) findViewById(R.id.give_car_style_acticity_give_phone);
        tiche_idcard = (EditText) findViewById(R.id.give_car_style_acticity_give_idcard);
        beizhu = (EditText) findViewById(R.id.give_car_style_acticity_give_beizhu);
        tiche_timeStr = (TextView) findViewById(R.id.give_car_style_acticity_give_time);
        send = (LinearLayout) findViewById(R.id.give_car_style_acticity_give_send);
        jingjia_icon = (TextView) findViewById(R.id.give_car_style_acticity_jingjia_icon);
        jingjia_str = (TextView) findViewById(R.id.give_car_style_acticity_jingjia_str);
        zhipai_icon = (TextView) findViewById(R.id.give_car_style_acticity_zhipai_icon);
        zhipai_str = (TextView) findViewById(R.id.give_car_style_acticity_zhipai_str);
        yiyou_icon = (TextView) findViewById(R.id.give_car_style_acticity_yiyou_icon);
        yiyou_str = (TextView) findViewById(R.id.give_car_style_acticity_yiyou_str);
        mListView = (ListView) findViewById(R.id.give_car_style_acticity_myListView);
        vacancys = (LinearLayout) findViewById(R.id.vacancys);
        mor = (TextView) findViewById(R.id.more);
    }

    /**
     * Hides the vacancy list, greys all six tab views, then turns the chosen icon and label blue;
     * the order matters, since reversing it would grey the selection too.
     */
    private void setColor(TextView icon, TextView str) {
        mListView.setVisibility(View.GONE);
        jingjia_icon.setTextColor(getResources().getColor(R.color.grey));
        jingjia_str.setTextColor(getResources().getColor(R.color.grey));
        zhipai_icon.setTextColor(getResources().getColor(R.color.grey));
        zhipai_str.setTextColor(getResources().getColor(R.color.grey));
        yiyou_str.setTextColor(getResources().getColor(R.color.grey));
        yiyou_icon.setTextColor(getResources().getColor(R.color.grey));
        icon.setTextColor(getResources().getColor(R.color.blue));
        str.setTextColor(getResources().getColor(R.color.blue));
    }

    /**
     * Renders maps by position; getItem and getItemId return fixed placeholders, so row data is
     * reached only through maps.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return maps.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A recycled row reuses the ViewHolder stored in its tag instead of looking its views
            // up again.
            if (view == null) {
                view = LayoutInflater.from(GiveCarStyleActivity.this).inflate(R.layout.item_price_fragment, null);
                holder = new ViewHolder();
                holder.time = (TextView) view.findViewById(R.id.item_price_fragment_time);
                view.setTag(holder);
            } else holder = (ViewHolder) view.getTag();

            final Map<String, String> map = maps.get(i);
            if (map == null) return null;
            holder.no.setText("NO." + map.get("no"));
            holder.time.setText(map.get("time"));
            holder.go.setText(map.get("go"));
            holder.to.setText(map.get("to"));


            // The car-type id is shown as a label: 1 SUV, 2 large SUV, 3 sedan, 4 special vehicle;
            // any other value is shown as it is. Only the local copy changes, so the map keeps the
            // raw id.
            String tid = map.get("tid");
            if ("1".equals(tid)) {
                tid = "SUV";
            }
            if ("2".equals(tid)) {
                tid = "大型SUV";
            }
            if ("3".equals(tid)) {
                tid = "轿车";
            }
            if ("4".equals(tid)) {
                tid = "特种车";
            }

            holder.carMode.setText("空位车型: " + tid);
            holder.num.setText("剩余空位: " + map.get("num"));
            holder.stime.setText("出发时间: " + map.get("stime"));
            holder.etime.setText("到达时间: " + map.get("etime"));
            holder.price.setText("空位价格: " + map.get("price"));
            holder.leaveTime.setText("剩余时间: " + map.get("leave"));

            // The row click sends its route, time and raw tid to QKWActivity in a Bundle under the
            // "text" extra; map is final so each listener keeps its own row's data.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GiveCarStyleActivity.this, QKWActivity.class);
                    Bundle b = new Bundle();
                    b.putString("go", map.get("go"));
                    b.putString("to", map.get("to"));
                    b.putString("go_id", map.get("go_id"));
                    b.putString("to_id", map.get("to_id"));
                    b.putString("time", map.get("time"));
                    b.putString("tid", map.get("tid"));
                    intent.putExtra("text", b);
                    startActivity(intent);
                }
            });
            return view;
        }
    }

    /**
     * Holds one row's views so getView can reuse them through the view tag.
     */
    class ViewHolder {
        public TextView no;
        public TextView time;
        public TextView go;
        public TextView to;
        public TextView carMode;
        public TextView num;
        public TextView stime;
        public TextView etime;
        public TextView price;
        public TextView leaveTime;
    }
}
