/*
 * Shows a form for shipping cars, where the user sets counts per car type, the route, dates and
 * contacts, and then publishes a new consignment or edits an existing one. The cid argument
 * chooses between the two. onCreateView inflates the layout and reads cid. onActivityCreated then
 * binds the views, attaches listeners and, when editing, fetches the existing record and fills the
 * form, locking many fields. Origin and destination are picked in SpaceActivity and return through
 * onActivityResult. The send button validates the form in order and posts a parameter map through
 * MyUtils.jSON.
 */
package com.welnevex.fragment.JingJiaTYfragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevex.R;
import com.welnevex.SpaceActivity;
import com.welnevex.WebViewActivity;
import com.welnevex.base.BaseFragment;
import com.welnevex.http.HttpUtils;
import com.welnevex.mineactivity.TYActivity;
import com.welnevex.utils.MyUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ZBFragment extends BaseFragment {
    private View view;
    /**
     * One checkbox per car type switches its matching count field on or off; agreen is the
     * agreement checkbox that gates publishing.
     */
    private CheckBox suv, bigSUV, jiaoche, tejiache, agreen;
    private TextView xieyi;
    private EditText suv_num, bigSUV_num, jiaoche_num, tejiache_num;
    /**
     * Clickable rows wrapping the route, date and validity TextViews; MyListener handles their
     * clicks, not the TextViews themselves.
     */
    private RelativeLayout go_view, to_view, stime_view, atime_view,publishTime_view;
    /**
     * go and to show region names as text, and their tags carry the region ids that publish sends
     * as frid and trid.
     */
    private TextView go, to, stime, atime, publishTime;
    private EditText name, phone, zhuangche_addr, jiaoche_addr, guzhi, yunfei, beizhu;
    private Button send;
    private MyListener listener;
    /**
     * Fixed at 2; used in the edit-load URL path and sent as tid when publishing.
     */
    private int tid = 2;
    private String cid = "0";      //  0   代表  发布    不为 0 代表 修改
    private String bid = "2";
    /**
     * Mirrors the agreement checkbox; the send button only calls publish while this is true.
     */
    private boolean tag = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_zb, container, false);
        Bundle bundle = getArguments();
        // The body is empty, so bid is not read from the arguments and keeps its initial value.
        if (!TextUtils.isEmpty((String) bundle.get("bid")) && !"null".equals(bundle.get("cid"))) {
        }
        // cid is taken from the arguments only when it is non-empty and not the literal text
        // "null"; otherwise it stays "0", which selects publish mode.
        if (!TextUtils.isEmpty((String) bundle.get("cid")) && !"null".equals(bundle.get("cid"))) {
            cid = (String) bundle.get("cid");
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views must be bound before setListener and initData run, because both dereference these
        // fields; view was inflated earlier in onCreateView.
        findViewById();
        setListener();
        if (cid.equals("0")) {
            send.setText("发布托运");
        }else{
            send.setText("修改托运");
            initData();
        }
    }

    /**
     * Loads the record being edited. It reads the ticket, adds a random int, and builds a sign
     * from both through MyUtils.getMd5. It then requests the record at a path that embeds cid and
     * tid; for example, cid "15" with tid 2 gives consign-15-2.html. If the ticket lookup throws,
     * the method returns without any request.
     */
    private void initData() {
        String ticket = "";
        try {
            ticket = MyUtils.getTicket(getContext());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        int num = random.nextInt();

        //加密
        //封装map
        Map<String, String> map = new HashMap<>();
        map.put("random", num + "");
        map.put("ticket", ticket);
        String sign = MyUtils.getMd5(map);
        String url = "https://m.2.autoship.example/default/exp/consign-" + cid + "-" + tid + ".html?ticket=" + ticket + "&random=" + num + "&sign=" + sign;
        HttpUtils.getInstance().OLDOkhttpget(getActivity(), true, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {

                // The response is handed to json, which fills the form on the UI callback.
                json(response);

            }
        });

    }

    /**
     * Fills the form from the "data" object of the response. If "data" is absent, nothing changes.
     * Malformed JSON is only printed.
     */
    private void json(String response) {
        try {
            JSONObject jo = new JSONObject(response);
            JSONObject data = jo.optJSONObject("data");
            if (data!=null){
                // In edit mode the car counts, their checkboxes, the route, both addresses, the
                // valuation and the freight are disabled. Dates, contact name, phone, validity and
                // remarks stay editable.
                suv_num.setText(data.optString("cext_suv"));
                suv_num.setEnabled(false);
                suv.setEnabled(false);
                bigSUV_num.setText(data.optString("cext_bsuv"));
                bigSUV_num.setEnabled(false);
                bigSUV.setEnabled(false);
                jiaoche_num.setText(data.optString("cext_saloon"));
                jiaoche_num.setEnabled(false);
                jiaoche.setEnabled(false);
                tejiache_num.setText(data.optString("cext_sale"));
                tejiache_num.setEnabled(false);
                tejiache.setEnabled(false);

                go.setText(data.optString("frtext"));
                // The region id goes into the tag so that a later publish sends the same frid and
                // trid without a new pick.
                go.setTag(data.optString("frid"));
                go_view.setEnabled(false);
                go.setEnabled(false);
                to.setText(data.optString("trtext"));
                to.setTag(data.optString("trid"));
                to_view.setEnabled(false);
                to.setEnabled(false);

                stime.setText(data.optString("stime"));
                atime.setText(data.optString("etime"));

                name.setText(data.optString("guname"));
                phone.setText(data.optString("gmobile"));
                zhuangche_addr.setText(data.optString("faddr"));
                zhuangche_addr.setEnabled(false);
                jiaoche_addr.setText(data.optString("taddr"));
                jiaoche_addr.setEnabled(false);
                guzhi.setText(data.optString("esti"));
                guzhi.setEnabled(false);
                yunfei.setText(data.optString("wprice"));
                yunfei.setEnabled(false);
                publishTime.setText(data.optString("vstext"));
                // publish reads this tag as vspell, so a loaded record keeps its validity choice
                // unless the user picks again.
                publishTime.setTag(data.optString("vspell"));
                beizhu.setText(data.optString("rmk"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void setListener() {
        // Unchecking a car type locks its count at "0". Checking clears the field to "", so the
        // user must type a number; an empty field fails the count check in publish.
        suv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                suv_num.setEnabled(b);
                if (!b) {
                    suv_num.setText("0");
                }else{
                    suv_num.setText("");
                }
            }
        });
        bigSUV.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                bigSUV_num.setEnabled(b);
                if (!b) {
                    bigSUV_num.setText("0");
                }else{
                    bigSUV_num.setText("");
                }
            }
        });
        jiaoche.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                jiaoche_num.setEnabled(b);
                if (!b) {
                    jiaoche_num.setText("0");
                }else{
                    jiaoche_num.setText("");
                }
            }
        });
        tejiache.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                tejiache_num.setEnabled(b);
                if (!b) {
                    tejiache_num.setText("0");
                }else{
                    tejiache_num.setText("");
                }
            }
        });
        agreen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only records the agreement state; nothing is sent until the send button is
                // pressed.
                tag = b;
            }
        });
        // One listener instance serves every clickable row, the agreement link and the send
        // button, and it dispatches on view id.
        listener = new MyListener();
        send.setOnClickListener(listener);
        go_view.setOnClickListener(listener);
        to_view.setOnClickListener(listener);
        stime_view.setOnClickListener(listener);
        atime_view.setOnClickListener(listener);
        publishTime_view.setOnClickListener(listener);
        xieyi.setOnClickListener(listener);
    }


    private class MyListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Request code 1 marks an origin pick and 2 a destination pick; onActivityResult
                // uses these codes to decide which TextView to fill.
                case R.id.jingjia_ty_zb_go:
                    Intent intent = new Intent(getActivity(), SpaceActivity.class);
                    startActivityForResult(intent, 1);
                    break;
                case R.id.jingjia_ty_zb_to:
                    Intent intent2 = new Intent(getActivity(), SpaceActivity.class);
                    startActivityForResult(intent2, 2);
                    break;
                case R.id.jingjia_ty_zb_stime:
                    MyUtils.AriveTime(getContext(), stime);
                    break;
                case R.id.jingjia_ty_zb_atime:
                    MyUtils.AriveTime(getContext(), atime);
                    break;
                case R.id.jingjia_ty_zb_publish_time:
                    // Shows a choice list for validity under the key "bss_find_vspells" and writes
                    // the choice into publishTime.
                    MyUtils.setCarStat(getActivity(),publishTime,"bss_find_vspells","请选择发布有效期");
                    break;
                case R.id.jingjia_ty_zb_baoxian://点击保险协议
                    Intent intent1 = new Intent(getActivity(),WebViewActivity.class);
                    startActivity(intent1);
                    break;
                case R.id.jingjia_ty_zb_publish://发布托运
                        // Publishing is blocked with a toast until the agreement checkbox is
                        // checked.
                        if (tag){//同意协议之后
                            publish();
                        }else{
                            Toast.makeText(getActivity(), "您还没有同意我们的托运协议", Toast.LENGTH_SHORT).show();
                        }
                    break;
            }
        }

    }

    /**
     * 发布托运
     */
    private void publish() {
        // Validates fields in a fixed order and stops at the first failure with a toast, so no
        // request is sent for an incomplete form. Without a ticket it returns silently.
        String ticket = "";
        try {
            ticket = MyUtils.getTicket(getContext());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        String url = "https://m.2.autoship.example/default/exp/consign.html?do=save&ticket=" + ticket;
        String suv_n = suv_num.getText().toString().trim();
        // Counts must match 0 or 1–99 with no leading zero: "0", "7" and "99" pass, while "07",
        // "100" and "" fail.
        if (!suv_n.matches("^(0|[1-9]\\d?)$") || TextUtils.isEmpty(suv_n)) {
            MyUtils.titleToast(getActivity(), "请输入正确SUV数量(不超过100)");
            return;
        }
        String bigSUV_n = bigSUV_num.getText().toString().trim();
        if (!bigSUV_n.matches("^(0|[1-9]\\d?)$") || TextUtils.isEmpty(bigSUV_n)) {
            MyUtils.titleToast(getActivity(), "请输入正确大型SUV数量(不超过100)");
            return;
        }
        String jiaoche_n = jiaoche_num.getText().toString().trim();
        if (!jiaoche_n.matches("^(0|[1-9]\\d?)$") || TextUtils.isEmpty(jiaoche_n)) {
            MyUtils.titleToast(getActivity(), "请输入正确轿车数量(不超过100)");
            return;
        }
        String tejiache_n = tejiache_num.getText().toString().trim();
        if (!tejiache_n.matches("^(0|[1-9]\\d?)$") || TextUtils.isEmpty(tejiache_n)) {
            MyUtils.titleToast(getActivity(), "请输入正确特价车数量(不超过100)");
            return;
        }
        //出发地
        if (TextUtils.isEmpty(go.getText().toString().trim())) {
            MyUtils.titleToast(getActivity(), "请选择出发地");
            return;
        }
        //目的地
        if (TextUtils.isEmpty(to.getText().toString().trim())) {
            MyUtils.titleToast(getActivity(), "请选择目的地");
            return;
        }
        //出发时间
        if (TextUtils.isEmpty(stime.getText().toString().trim())) {
            MyUtils.titleToast(getActivity(), "请选择出发时间");
            return;
        }
        //预计到达时间
        if (TextUtils.isEmpty(atime.getText().toString().trim())) {
            MyUtils.titleToast(getActivity(), "请选择到达时间");
            return;
        }
        //比较两个时间的大小
        int result = compare_date(atime.getText().toString().trim() + " 00:00:00", stime.getText().toString().trim() + " 00:00:00");
        if (1 == result) {
            MyUtils.titleToast(getActivity(), "到达时间不能比出发时间晚");
            return;
        }
        //发布有效期
        if (TextUtils.isEmpty(publishTime.getText().toString().trim())){
            MyUtils.titleToast(getActivity(), "请选择发布有效期");
            return;
        }
        //收车联系人姓名
        String name_str = name.getText().toString().trim();
        if (TextUtils.isEmpty(name_str)) {
            MyUtils.titleToast(getActivity(), "请输入收车联系人姓名");
            return;
        }

        //收车联系人电话
        String phone_str = phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone_str)) {
            MyUtils.titleToast(getActivity(), "请输入收车联系人电话");
            return;
        }
        //装车地址
        String faddr = zhuangche_addr.getText().toString().trim();
        if (TextUtils.isEmpty(faddr)) {
            MyUtils.titleToast(getActivity(), "请输入装车地址");
            return;
        }
        //交车地址
        String jiaoche = jiaoche_addr.getText().toString().trim();
        if (TextUtils.isEmpty(jiaoche)) {
            MyUtils.titleToast(getActivity(), "亲输入交车地址");
            return;
        }
        //车辆估值
        String guzhi = this.guzhi.getText().toString().trim();
        if (TextUtils.isEmpty(guzhi)) {
            MyUtils.titleToast(getActivity(), "请输入车辆估值");
            return;
        }
        //预期运费
        String yunfei = this.yunfei.getText().toString().trim();
        if (TextUtils.isEmpty(yunfei)) {
            MyUtils.titleToast(getActivity(), "请输入预期运费");
            return;
        }
        // This repeats the validity check above on the same TextView, so it cannot fail at this
        // point.
        String publish = this.publishTime.getText().toString().trim();
        if (TextUtils.isEmpty(publish)) {
            MyUtils.titleToast(getActivity(), "请选择发布有效时间");
            return;
        }


        // A new random value is put in the map on every submission, matching the random field used
        // in initData.
        Random random = new Random();
        int num = random.nextInt();

        //加密
        //封装map
        Map<String, String> map = new HashMap<>();
        map.put("random", num + "");
        // Builds the per-type counts as a JSON text by concatenation. The regex checks above
        // guarantee plain digits, so the result is valid, for example
        // {"suv":2,"bsuv":0,"saloon":1,"sale":0}.
        map.put("cext", "{\"suv\":" + suv_n + ",\"bsuv\":" + bigSUV_n + ",\"saloon\":" + jiaoche_n + ",\"sale\":" + tejiache_n + "}");
        map.put("tid", tid + "");
        // cid "0" asks for a new consignment; any other value identifies the record being edited.
        map.put("cid", cid + "");
        map.put("bid", bid + "");
        // Tags are set only by onActivityResult or json, so an origin or destination whose text
        // came from elsewhere would send a null id.
        map.put("frid", (String) go.getTag());
        map.put("trid", (String) to.getTag());
        map.put("stime", stime.getText().toString().trim());
        map.put("etime", atime.getText().toString().trim());
        map.put("guname", name_str);
        map.put("gmobile", phone_str);
        map.put("faddr", faddr);
        map.put("taddr", jiaoche);
        map.put("esti", guzhi);
        map.put("wprice", yunfei);
        // gtype is always "2" for this form.
        map.put("gtype", "2");
        map.put("vspell",(String) publishTime.getTag());//有效时间
        map.put("rmk", beizhu.getText().toString() + "");
        MyUtils.jSON(getActivity(), true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // The success text depends on the mode. If lastJson throws JSONException, the
                    // error toast shows and the user stays on the form.
                    MyUtils.lastJson(getContext(), response, "0".equals(cid) ? "发布成功" : "修改成功");

                    // On success it opens the TYActivity list and finishes the host activity, so
                    // the back button does not return to the submitted form.
                    startActivity(new Intent(getActivity(), TYActivity.class));
                    getActivity().finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    MyUtils.titleToast(getActivity(), "服务器返回数据异常，请稍后重试");
                }
            }
        });


    }

    //比较两个时间的大小
    public int compare_date(String DATE1, String DATE2) {
        // Returns 1 only when DATE1 is strictly earlier than DATE2. Otherwise it returns 0,
        // including when either string fails to parse, so an unparsable date never blocks
        // publishing.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date dt1 = df.parse(DATE1);
            Date dt2 = df.parse(DATE2);
            if (dt1.getTime() < dt2.getTime()) {
                return 1;
            } else {
                return 0;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return 0;
    }


    /**
     * Every lookup is resolved against the inflated fragment view; if a layout id changes, the
     * cast or the later use of that field fails at runtime.
     */
    private void findViewById() {
        suv = (CheckBox) view.findViewById(R.id.jingjia_ty_zb_suv);
        suv_num = (EditText) view.findViewById(R.id.jingjia_ty_zb_suv_num);
        bigSUV = (CheckBox) view.findViewById(R.id.jingjia_ty_zb_bigsuv);
        bigSUV_num = (EditText) view.findViewById(R.id.jingjia_ty_zb_bigsuv_num);
        jiaoche = (CheckBox) view.findViewById(R.id.jingjia_ty_zb_jiaoche);
        jiaoche_num = (EditText) view.findViewById(R.id.jingjia_ty_zb_jiaoche_num);
        tejiache = (CheckBox) view.findViewById(R.id.jingjia_ty_zb_tejiache);
        tejiache_num = (EditText) view.findViewById(R.id.jingjia_ty_zb_tejiahce_num);

        agreen = (CheckBox) view.findViewById(R.id.jingjia_ty_zb_xieyi);
        xieyi = (TextView) view.findViewById(R.id.jingjia_ty_zb_baoxian);
        go_view = (RelativeLayout) view.findViewById(R.id.jingjia_ty_zb_go);
        to_view = (RelativeLayout) view.findViewById(R.id.jingjia_ty_zb_to);
        stime_view = (RelativeLayout) view.findViewById(R.id.jingjia_ty_zb_stime);
        atime_view = (RelativeLayout) view.findViewById(R.id.jingjia_ty_zb_atime);
        publishTime_view = (RelativeLayout) view.findViewById(R.id.jingjia_ty_zb_publish_time);

        go = (TextView) view.findViewById(R.id.jingjia_ty_zb_go_str);
        to = (TextView) view.findViewById(R.id.jingjia_ty_zb_to_str);
        stime = (TextView) view.findViewById(R.id.jingjia_ty_zb_stime_str);
        atime = (TextView) view.findViewById(R.id.jingjia_ty_zb_atime_str);
        publishTime = (TextView) view.findViewById(R.id.jingjia_ty_zb_publish_time_str);

        name = (EditText) view.findViewById(R.id.jingjia_ty_zb_name);
        phone = (EditText) view.findViewById(R.id.jingjia_ty_zb_phone);
        zhuangche_addr = (EditText) view.findViewById(R.id.jingjia_ty_zb_zhuangche_addr);
        jiaoche_addr = (EditText) view.findViewById(R.id.jingjia_ty_zb_jiaoche_addr);
        guzhi  = (EditText) view.findViewById(R.id.jingjia_ty_zb_cheliangguzhi);
        yunfei = (EditText) view.findViewById(R.id.jingjia_ty_zb_yuqiyunfei);
        beizhu = (EditText) view.findViewById(R.id.jingjia_ty_zb_beizhu);
        send   = (Button)   view.findViewById(R.id.jingjia_ty_zb_publish);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent leaves both fields unchanged. The result code is not checked, so any
        // returned intent is applied.
        if (data!=null) {
            if (requestCode==1){
                // "result" holds the display name and "rid" the region id; the id goes into the
                // tag for publish to send as frid or trid.
                String result =  data.getStringExtra("result");
                String rid = data.getStringExtra("rid");
                go.setText(result);
                go.setTag(rid);
            }
            if (requestCode==2){
                String result =  data.getStringExtra("result");
                String rid = data.getStringExtra("rid");
                to.setText(result);
                to.setTag(rid);
            }
        }
    }
}
