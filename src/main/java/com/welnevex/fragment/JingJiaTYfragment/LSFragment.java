/*
 * Shows a form for publishing a car consignment, or for editing one when the fragment arguments
 * carry a cid other than "0", and submits it to the consign service. onCreateView reads bid and
 * cid from the arguments. onActivityCreated then binds the views, sets default tags, attaches
 * listeners and, in edit mode, loads the stored record through xiugai and json. Picker screens
 * report back through onActivityResult, which puts display text on each row's TextView and a
 * server id or JSON fragment in its tag. publish validates the text fields, reads those tags and
 * posts everything; when bid is "2", a successful save also fetches an order id and opens payment.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.welnevex.CarInforActivity;
import com.welnevex.CarOutAndInActivity;
import com.welnevex.R;
import com.welnevex.SpaceActivity;
import com.welnevex.WebViewActivity;
import com.welnevex.base.BaseFragment;
import com.welnevex.http.HttpUtils;
import com.welnevex.mineactivity.TYActivity;
import com.welnevex.pay.PayActivity;
import com.welnevex.utils.MyUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LSFragment extends BaseFragment {
    private View view;
    //车辆信息，出入台，出发地，目的地，送达时间，有效期
    private RelativeLayout carInfor, outAndIn, go, to, atime, time;
    //车辆信息，出入台，出发地，目的地，送达时间，有效期后面显示str
    private TextView carInfor_str, outAndIn_str, go_str, to_str, atime_str, time_str;
    //是否全新
    private SwitchButton isNewCar;
    //收车人姓名，收车人电话，取车人地址，车辆估值，预期运费，备注信息
    private EditText name, phone, addr, guzhi, yungei, beizhu;
    //送车上门，上门提车
    private RadioGroup giveCarStyle;
    private RadioButton songche, shangmen;
    //发布托运
    private Button send;
    //复选框
    private CheckBox agreen;
    //保险协议
    private TextView xieyi;
    //点击监听
    private MyListener listener;
    /**
     * Fixed at 1; sent as tid on save and placed in the edit-mode load URL.
     */
    private int tid = 1;
    /**
     * Defaults to "1" and can be replaced from the arguments; "2" makes a successful save go on to
     * payment.
     */
    private String bid = "1";
    /**
     * "0" means a new consignment; any other value switches the button to edit mode and is sent
     * back on save.
     */
    private String cid = "0";
    /**
     * Car id returned by the car picker (request 1); the in/out picker will not open until it is
     * set.
     */
    private String aid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_l, container, false);
        Bundle bundle = getArguments();
        if (!TextUtils.isEmpty((String) bundle.get("bid"))) {
            if (!"null".equals(bundle.get("cid"))) {
                bid = (String) bundle.get("bid");
            }
        }
        // An empty value or the literal text "null" leaves cid at "0", so the form opens in create
        // mode.
        if (!TextUtils.isEmpty((String) bundle.get("cid"))) {
            if (!"null".equals(bundle.get("cid"))) {
                cid = (String) bundle.get("cid");
            }
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views must be bound before the tags and listeners below touch them, otherwise the fields
        // are still null.
        findViewById();

        //默认值 非全新车
        isNewCar.setTag("2");
        //默认值 送车上门
        giveCarStyle.setTag("1");
        //默认不点击
        agreen.setTag(false);
        //初始化监听
        setListener();
        //当是二次托运，cid！=0
        if ("0".equals(cid)) {
            send.setText("发布托运");
        } else {
            send.setText("修改托运");
            xiugai();
        }


    }

    /**
     * Loads the existing consignment for cid. If no ticket can be obtained it returns quietly and
     * the form stays blank. Otherwise the ticket and a random value are digested by
     * MyUtils.getMd5, all three go into the query string, and the body is handed to json.
     */
    private void xiugai() {
        String ticket;
        try {
            ticket = MyUtils.getTicket(getContext());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        // A new random value is drawn for each request and must match the one fed to the digest,
        // since both come from i.
        int i = random.nextInt();

        Map<String, String> map = new HashMap<>();
        map.put("random", i + "");
        map.put("ticket", ticket);
        String md5 = MyUtils.getMd5(map);

        String url = "https://m.2.consign-service.example/default/exp/consign-" + cid + "-" + tid + ".html" +
                "?" +
                "ticket=" + ticket + "&" +
                "random=" + i + "&" +
                "sign=" + md5;

        // onError is empty, so a failed load leaves the form unfilled with no message.
        HttpUtils.getInstance().OLDOkhttpget(getActivity(), true, url, new StringCallback() {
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
     * Copies the "data" object into the form. Text goes to each row's TextView and the server id
     * goes to its tag, the same split onActivityResult uses, so publish can send an unchanged
     * record. Car info, in/out, new flag, route, address, valuation, freight and delivery type are
     * disabled so an edit cannot change them. A response without "data" leaves the form as it was.
     */
    private void json(String response) {
        try {
            JSONObject object = new JSONObject(response);
            JSONObject data = object.optJSONObject("data");
            if (data != null) {
                //车辆信息，出入台，出发地，目的地，送达时间，有效期后面显示str
                //{"attr1", "attr2", "new"}
                carInfor_str.setText(data.optString("cext_a1text"));
                carInfor_str.setTag(data.optString("cext_attr1"));
                carInfor.setEnabled(false);
                carInfor_str.setEnabled(false);
                outAndIn_str.setText(data.optString("cext_a2text"));
                outAndIn_str.setTag(data.optString("cext_attr2"));
                outAndIn_str.setEnabled(false);
                outAndIn.setEnabled(false);
                // Only "1" checks the switch; the tag keeps the raw server value rather than being
                // normalised to "1"/"2".
                isNewCar.setChecked("1".equals(data.optString("cext_new")));
                isNewCar.setTag(data.optString("cext_new"));
                isNewCar.setEnabled(false);
                go_str.setText(data.optString("frtext"));
                go_str.setTag(data.optString("frid"));
                go_str.setEnabled(false);
                go.setEnabled(false);
                to_str.setText(data.optString("trtext"));
                to_str.setTag(data.optString("trid"));
                to_str.setEnabled(false);
                to.setEnabled(false);
                // Arrival time is filled but its row stays enabled, as do name, phone, validity
                // and remarks, so those are the fields an edit can change.
                atime_str.setText(data.optString("etime"));
                name.setText(data.optString("guname"));
                phone.setText(data.optString("gmobile"));
                addr.setText(data.optString("taddr"));
                addr.setEnabled(false);
                guzhi.setText(data.optString("esti"));
                guzhi.setEnabled(false);
                yungei.setText(data.optString("wprice"));
                yungei.setEnabled(false);
                giveCarStyle.setTag(data.optString("gtype"));
                giveCarStyle.setEnabled(false);
                // Any gtype other than 1 or 2 leaves both buttons unchecked while the group tag
                // holds the raw text set above.
                int i = data.optInt("gtype");
                //1送车上门  2上门提车
                songche.setChecked(i == 1);
                shangmen.setChecked(i == 2);
                songche.setEnabled(false);
                shangmen.setEnabled(false);
                time_str.setText(data.optString("vstext"));
                time_str.setTag(data.optString("vspell"));
                beizhu.setText(data.optString("rmk"));

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setListener() {
        listener = new MyListener();
        carInfor.setOnClickListener(listener);
        outAndIn.setOnClickListener(listener);
        go.setOnClickListener(listener);
        to.setOnClickListener(listener);
        atime.setOnClickListener(listener);
        time.setOnClickListener(listener);
        xieyi.setOnClickListener(listener);
        send.setOnClickListener(listener);
        // Tag "1" means brand new and "2" means not new; publish sends this tag as the "new" entry
        // of cext.
        isNewCar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isNewCar.setTag(isChecked ? "1" : "2");
            }
        });
        giveCarStyle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button to the gtype value sent on save; an id matching neither
                // case leaves the previous tag.
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.jingjia_ty_ls_songcheshangmen:
                        giveCarStyle.setTag("1");
                        break;
                    case R.id.jingjia_ty_ls_shangmentiche:
                        giveCarStyle.setTag("2");
                        break;
                }
            }
        });
        // The tag mirrors the checkbox state as a Boolean, starting from the false set in
        // onActivityCreated.
        agreen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                agreen.setTag(isChecked);
            }
        });

    }

    /**
     * Looks up every widget in the inflated layout; it must run after onCreateView has stored
     * view.
     */
    private void findViewById() {
        carInfor = (RelativeLayout) view.findViewById(R.id.jingjia_ty_ls_car_infor);
        outAndIn = (RelativeLayout) view.findViewById(R.id.jingjia_ty_ls_out_and_in);
        go = (RelativeLayout) view.findViewById(R.id.jingjia_ty_ls_go);
        to = (RelativeLayout) view.findViewById(R.id.jingjia_ty_ls_to);
        atime = (RelativeLayout) view.findViewById(R.id.jingjia_ty_ls_atime);
        time = (RelativeLayout) view.findViewById(R.id.jingjia_ty_ls_time);
        carInfor_str = (TextView) view.findViewById(R.id.jingjia_ty_ls_car_infor_str);
        outAndIn_str = (TextView) view.findViewById(R.id.jingjia_ty_ls_out_and_in_str);
        go_str = (TextView) view.findViewById(R.id.jingjia_ty_ls_go_str);
        to_str = (TextView) view.findViewById(R.id.jingjia_ty_ls_to_str);
        atime_str = (TextView) view.findViewById(R.id.jingjia_ty_ls_atime_atime_str);
        time_str = (TextView) view.findViewById(R.id.jingjia_ty_ls_time_str);
        isNewCar = (SwitchButton) view.findViewById(R.id.jingjia_ty_ls_mSwitchButton);
        name = (EditText) view.findViewById(R.id.jingjia_ty_ls_name);
        phone = (EditText) view.findViewById(R.id.jingjia_ty_ls_phone);
        addr = (EditText) view.findViewById(R.id.jingjia_ty_ls_addr);
        guzhi = (EditText) view.findViewById(R.id.jingjia_ty_ls_car_price);
        yungei = (EditText) view.findViewById(R.id.jingjia_ty_ls_price);
        giveCarStyle = (RadioGroup) view.findViewById(R.id.jingjia_ty_ls_tichefangshi);
        beizhu = (EditText) view.findViewById(R.id.jingjia_ty_ls_beizhu);
        agreen = (CheckBox) view.findViewById(R.id.jingjia_ty_ls_xieyi);
        xieyi = (TextView) view.findViewById(R.id.jingjia_ty_ls_baoxian);
        send = (Button) view.findViewById(R.id.jingjia_ty_ls_publish);
        songche = (RadioButton) view.findViewById(R.id.jingjia_ty_ls_songcheshangmen);
        shangmen = (RadioButton) view.findViewById(R.id.jingjia_ty_ls_shangmentiche);
    }


    /**
     * One click listener shared by all rows, dispatching on view id. Request codes 1 to 4 here
     * match the branches in onActivityResult that receive each picker's result.
     */
    private class MyListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.jingjia_ty_ls_car_infor:
                    Intent intent = new Intent(getActivity(), CarInforActivity.class);
                    intent.putExtra("i", 4);
                    startActivityForResult(intent, 1);
                    break;
                case R.id.jingjia_ty_ls_out_and_in:
                    Intent intent2 = new Intent(getActivity(), CarOutAndInActivity.class);
                    // aid is only set by a car picker result, so in/out must be chosen after the
                    // car.
                    if (TextUtils.isEmpty(aid)) {
                        MyUtils.titleToast(getActivity(), "请先选择车辆信息");
                    } else {
                        intent2.putExtra("id", aid);
                        startActivityForResult(intent2, 2);
                    }

                    break;
                case R.id.jingjia_ty_ls_go:
                    // Departure and destination open the same picker; request code 3 or 4 decides
                    // which row the result fills.
                    Intent intent3 = new Intent(getActivity(), SpaceActivity.class);
                    startActivityForResult(intent3, 3);
                    break;
                case R.id.jingjia_ty_ls_to:
                    Intent intent4 = new Intent(getActivity(), SpaceActivity.class);
                    startActivityForResult(intent4, 4);
                    break;
                case R.id.jingjia_ty_ls_atime:
                    // atime_str is passed in and receives the chosen time; publish later requires
                    // its text and sends it as etime.
                    MyUtils.AriveTime(getActivity(), atime_str);
                    break;
                case R.id.jingjia_ty_ls_time:
                    // time_str is passed in; publish checks its text and sends its tag as vspell.
                    MyUtils.setCarStat(getActivity(), time_str, "bss_find_vspells", "请选择发布有效期");
                    break;

                case R.id.jingjia_ty_ls_baoxian:
                    Intent intent1 = new Intent(getActivity(), WebViewActivity.class);
                    startActivity(intent1);
                    break;
                case R.id.jingjia_ty_ls_publish:
                    //发布托运
                    publish();
                    break;
            }
        }
    }

    /**
     * Validates the form and posts it to the save URL. The ticket is fetched first, and if that
     * throws nothing is shown and nothing is sent.
     */
    private void publish() {

        String url;
        try {
            url = "https://m.2.consign-service.example/default/exp/consign.html?do=save&ticket=" + MyUtils.getTicket(
                    getContext());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        //出发地
        if (TextUtils.isEmpty(go_str.getText().toString().trim())) {
            MyUtils.titleToast(getActivity(), "请先选择出发地");
            return;
        }
        //目的地
        if (TextUtils.isEmpty(to_str.getText().toString().trim())) {
            MyUtils.titleToast(getActivity(), "请先选择目的地");
            return;
        }
        //到达时间
        if (TextUtils.isEmpty(atime_str.getText().toString().trim())) {
            MyUtils.titleToast(getActivity(), "请先选择到达时间");
            return;
        }
        //发布有效期
        if (TextUtils.isEmpty(time_str.getText().toString().trim())) {
            MyUtils.titleToast(getActivity(), "请先选择发布有效期");
            return;
        }
        //收车联系人姓名
        String name_str = name.getText().toString().trim();
        if (TextUtils.isEmpty(name_str)) {
            MyUtils.titleToast(getActivity(), "请先填写收车联系人姓名");
            return;
        }
        //电话
        String phone_str = phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone_str)) {
            MyUtils.titleToast(getActivity(), "请先填写收车联系人电话");
            return;
        }
        //交车地址
        String jiaoche = addr.getText().toString().trim();
        if (TextUtils.isEmpty(jiaoche)) {
            MyUtils.titleToast(getActivity(), "请先填写取车人地址");
            return;
        }
        String guzhi_str = guzhi.getText().toString().trim();
        if (TextUtils.isEmpty(guzhi_str)) {
            MyUtils.titleToast(getActivity(), "请先填写车辆估值");
            return;
        }
        String yunfei_str = yungei.getText().toString().trim();
        if (TextUtils.isEmpty(yunfei_str)) {
            MyUtils.titleToast(getActivity(), "请先填写预期运费");
            return;
        }
        String time = time_str.getText().toString().trim();
        if (TextUtils.isEmpty(time)) {
            MyUtils.titleToast(getActivity(), "请先选择发布有效时间");
            return;
        }
        //随机数
        Random random = new Random();
        // A new random value for each submission, sent as the random field.
        int i = random.nextInt();

        Map<String, String> map = new HashMap<>();
        map.put("random", i + "");
        map.put("tid", tid + "");
        map.put("cid", cid + "");
        map.put("bid", bid + "");
        // These tags come from onActivityResult or json; a row never picked contributes a null
        // value.
        map.put("frid", (String) go_str.getTag());
        map.put("trid", (String) to_str.getTag());
        map.put("etime", atime_str.getText().toString().trim());
        map.put("guname", name_str);
        map.put("gmobile", phone_str);
        map.put("taddr", jiaoche);
        map.put("esti", guzhi_str);
        map.put("wprice", yunfei_str);
        // "1" for delivery to the door or "2" for pickup, defaulting to "1" from
        // onActivityCreated.
        map.put("gtype", ((String) giveCarStyle.getTag()));
        //发布有效期
        map.put("vspell", (String) time_str.getTag());
        // The tags are inserted without quoting, so they must already be JSON values. For example,
        // tags {"a":1}, {"b":2} and "2" produce {"attr1":{"a":1},"attr2":{"b":2},"new":2}.
        map.put("cext", "{\"attr1\":" + carInfor_str.getTag() + ","
                + "\"attr2\":" + outAndIn_str.getTag() + ","
                + "\"new\":" + isNewCar.getTag()
                + "}");
        map.put("rmk", beizhu.getText().toString() + "");
        // Always one vehicle per submission.
        map.put("cnt", "1");
        MyUtils.jSON(getActivity(), true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                //bid为2时先取订单号再跳转支付
                if ("2".equals(bid)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data == null) return;
                        // This local cid exists only inside the try block; the message choice
                        // further down reads the field.
                        int cid = data.optInt("cid");
                        MyUtils.getOid(getActivity(), "101", cid + "", new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Intent intent = new Intent(getActivity(), PayActivity.class);
                                intent.putExtra("oid", response);
                                startActivityForResult(intent, 0);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs for every bid. lastJson gets a create or edit message depending on the
                // field cid, then the list screen opens and the host activity finishes.
                try {
                    MyUtils.lastJson(getContext(), response, "0".equals(cid) ? "发布成功" : "修改成功");
                    startActivity(new Intent(getActivity(), TYActivity.class));
                    getActivity().finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A picker closed without a result returns null data and changes nothing. Each result stores
     * its "result" text for display. The car and in/out pickers also store a JSON fragment used in
     * cext, and the place pickers store an rid sent as frid or trid.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == 1) {
                carInfor_str.setText(data.getStringExtra("result"));
                // Setting aid here is what unlocks the in/out picker in MyListener.
                aid = data.getStringExtra("id");
                carInfor_str.setTag(data.getStringExtra("json"));
            }
            if (requestCode == 2) {
                outAndIn_str.setText(data.getStringExtra("result"));
                outAndIn_str.setTag(data.getStringExtra("json"));
            }
            if (requestCode == 3) {
                go_str.setText(data.getStringExtra("result"));
                go_str.setTag(data.getStringExtra("rid"));
            }
            if (requestCode == 4) {
                to_str.setText(data.getStringExtra("result"));
                to_str.setTag(data.getStringExtra("rid"));
            }
        }
    }
}
