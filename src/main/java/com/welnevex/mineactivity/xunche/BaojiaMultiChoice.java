/*
 * Lets the user pick several quotes at once from the JSON string passed in the "response" extra
 * and accept them in one request. jsonData keeps only quotes whose stat is 10 and whose lsec is
 * non-zero. For each one it stores the fields in lists and a false entry in select under the same
 * position. Row taps and the select-all box keep three things in step: select (checked state by
 * list position), ids (the chosen quotes' oids as integers) and the all checkbox. Confirming the
 * dialog sends ids through accept; on success the screen returns result code 1 with a "refresh"
 * extra and closes.
 */
package com.welnevex.mineactivity.xunche;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.utils.MyUtils;
import com.welnevex.view.MyListView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaojiaMultiChoice extends BaseActivity{
    private ImageView back;//后退按钮
    private MyListView listView;//listview（显示商家列表）

    private CheckBox all;//全选复选框
    private TextView number;//数量
    private TextView cancel;//取消按钮
    private TextView ok;//确定按钮

    private MyAdapter adapter;

    private List<Map<String, String>> lists;//listview所需的数据集合
    /**
     * Keys run from 0 to lists.size()-1 and are filled only in jsonData, so the loops use
     * select.size() as the row count.
     */
    private Map<Integer, Boolean> select;//保存每个复选框的状态
    /**
     * A set, so adding the same oid again during select-all leaves one copy, and ids.size() counts
     * distinct chosen quotes.
     */
    private HashSet<Integer> ids;

    /**
     * Kept so accept can hand the same intent back through setResult.
     */
    private Intent intent;

    @Override
    protected void setMainUI() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_baojia_multiplechoice);
        findViewById();
        // The collections and adapter must exist before jsonData runs, because parsing writes into
        // lists and select and the posted refresh calls the adapter.
        lists = new ArrayList<>();
        select = new HashMap<>();//保存每个复选框的状态
        ids = new HashSet<>();

        intent = getIntent();

        adapter = new MyAdapter();
        listView.setAdapter(adapter);

        //获取上一个界面传过来的数据
        String data = intent.getStringExtra("response");
        // The extra is expected to be a JSON object whose "data" key holds the quote array.
        jsonData(data);

    }

    //handler主线程更新UI
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            adapter.notifyDataSetChanged();
        }
    };

    private void findViewById() {
        back = (ImageView) findViewById(R.id.baojia_multichoice_back);
        listView = (MyListView) findViewById(R.id.baojia_multichoice_listview);
        all = (CheckBox) findViewById(R.id.baojia_multichoice_all);
        number = (TextView) findViewById(R.id.baojia_multichoice_number);
        cancel = (TextView) findViewById(R.id.baojia_multichoice_cancel);
        ok = (TextView) findViewById(R.id.baojia_multichoice_ok);
    }

    @Override
    protected void setListener() {
        //监听返回
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //监听取消按钮
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //监听确定按钮
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count is ids.size(). Only the positive button calls accept; the negative
                // button just closes the dialog.
                new AlertDialog.Builder(BaojiaMultiChoice.this)
                        .setTitle("确认选择")
                        .setMessage("您共选择了" + ids.size() + "位车商的报价，确认后系统将通知车商支付诚意金进行下一步操作，请注意查收动态！")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //发送已经选择的
                                accept(ids);
                            }
                        })
                        .setNegativeButton("取消",null)
                        .create()
                        .show();

            }
        });
        //监听全选
        all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checking the box marks every row and adds every row's oid to ids.
                if (b){//全选
                    for (int i = 0; i < select.size(); i++) {
                        select.put(i, true);//改变状态
                        ids.add(Integer.parseInt(lists.get(i).get("oid")));
                    }
                    adapter.notifyDataSetChanged();
                }else if (!select.containsValue(false)){//取消全选
                    for (int i = 0; i < select.size(); i++) {
                        select.put(i, false);
                        ids.remove(Integer.parseInt(lists.get(i).get("oid")));
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void processLogic() {

    }

    /**
     * 解析数据
     * @param data
     */
    private void jsonData(String data) {
        try {
            JSONObject object = new JSONObject(data);
            // getJSONArray and getJSONObject throw when a key is missing. Parsing then jumps to
            // the catch, rows added so far stay in lists, and no refresh message is sent.
            JSONArray array = object.getJSONArray("data");
            lists.clear();
            for (int i = 0; i < array.length(); i++) {
                //解析一条数据
                JSONObject object1 = array.getJSONObject(i);
                Map<String, String> map = new HashMap<>();
                map.put("oid",object1.optString("oid"));
                JSONObject object2 = object1.getJSONObject("user");
                map.put("uid",object2.optString("uid"));
                map.put("uname",object2.optString("uname"));
                map.put("amt",object1.optString("amt"));//报价数值
                map.put("unit",object1.optString("unit"));//报价类型
                map.put("mut",object1.optString("mut"));
                map.put("samt",object1.optString("samt"));
                map.put("stat",object1.optString("stat"));
                map.put("mtime",object1.optString("mtime"));

                //状态为10且报价剩余时间不为零时才能被加载出来
                if (object1.optInt("stat") == 10 && object1.optInt("lsec") != 0){
                    lists.add(map);
                    // The key is the row's position in lists, not the array index i. If only the
                    // 1st and 3rd of three quotes pass, they get keys 0 and 1.
                    select.put(lists.size()-1, false);//保存每个复选框的状态 全部变为false
                }



            }

            mHandler.sendEmptyMessage(100);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private class MyAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public Object getItem(int i) {
            return lists.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (view == null) {
                view = LayoutInflater.from(BaojiaMultiChoice.this).inflate(R.layout.item_baojia_multichoice, null);
                holder = new ViewHolder();
                holder.checkBox = (CheckBox) view.findViewById(R.id.item_baojia_multichoice_checkbox);//复选框
                holder.name = (TextView) view.findViewById(R.id.item_baojia_multichoice_name);//车商名字
                holder.time = (TextView) view.findViewById(R.id.item_baojia_multichoice_time);//车商时间
                holder.baojia = (TextView) view.findViewById(R.id.item_baojia_multichoice_baojia);//车商报价
                holder.price = (TextView) view.findViewById(R.id.item_baojia_multichoice_price);//车商金额
                view.setTag(holder);
            }else{
                holder = (ViewHolder) view.getTag();
            }

            final Map<String, String> map = lists.get(i);//取出一条条车辆的信息
            holder.name.setText(map.get("uname"));//显示车商名称
            holder.time.setText(map.get("mtime"));

            Double amt = Double.parseDouble(map.get("amt"));//保存报价
            Double mut = Double.parseDouble(map.get("mut"));//保存报价m值
            // Amounts are divided by 10000 for display, so amt 200000 shows as "20.0万".
            holder.baojia.setText(amt/10000 + "万");//显示投报价格

            // With amt 200000 and mut 5000: unit "1" shows 0.5万, "2" shows 20.5万/下0.5万 and "3"
            // shows 19.5万/上0.5万. Unit "4" treats mut as percentage points, so amt 190000 with mut
            // 5 gives 190000/0.95, shown as 20.0万/下5.0点.
            switch (map.get("unit")){//设置金额
                case "1":
                    holder.price.setText((mut)/10000 + "万");
                    break;
                case "2":
                    holder.price.setText((amt + mut)/10000 + "万/下" + mut/10000 + "万");
                    break;
                case "3":
                    holder.price.setText((amt - mut)/10000 + "万/上" + mut/10000 + "万");
                    break;
                case "4":
                    holder.price.setText(amt/(1-mut/100)/10000 + "万/下" + mut + "点");
                    break;
            }

            //设置是否勾选
            holder.checkBox.setChecked(select.get(i));
            // The count label is rewritten on every row bind, so it follows ids after each
            // notifyDataSetChanged.
            number.setText("已选" + ids.size() + "人");

            // The listener is on the whole row and captures this row's position and map, so a
            // recycled view toggles the quote it now shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (select.get(i)){    //是否被选中
                        select.put(i, false);
                        ids.remove(Integer.parseInt(map.get("oid")));
                        // Unchecking "all" fires its listener with false, and that listener leaves
                        // the other rows and ids alone because this row is already unchecked.
                        if (all.isChecked()) {
                            all.setChecked(false);
                        }
                    }else{//没有被选中，变被选中
                        select.put(i, true);
                        ids.add(Integer.parseInt(map.get("oid")));
                        // Checks whether every row is now selected, so that the all box turns on
                        // once the last unchecked row is tapped.
                        boolean flag = true;
                        for (int j = 0; j < select.size(); j++) {
                            if (select.get(j) == false) flag = false;
                        }
                        // Turning the box on fires its listener, which adds every oid again; the
                        // set keeps them single. If the box is already unchecked, setting it false
                        // fires nothing.
                        all.setChecked(flag);
                    }
                    // Redraws the rows so the checkboxes and the count label show the new state.
                    adapter.notifyDataSetChanged();
                }
            });

            return view;
        }
        class ViewHolder{
           public CheckBox checkBox;
           public TextView name;
           public TextView time;
           public TextView baojia;
           public TextView price;
        }
    }

    /**
     * 接受报价
     * @param ids
     */
    private void accept(HashSet ids) {
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        int anInt = random.nextInt();

        Map<String, String> map = new HashMap<>();
        // The set of Integer oids becomes a JSON array string, for example {12, 15} becomes
        // "[12,15]", with order following the HashSet's iteration.
        JSONArray array = new JSONArray(ids);
        String str = array.toString();//拼接的id字符串
        map.put("oids", str);//保存选中的报价id
        map.put("random",anInt + "");
        // The ticket value goes in the query string, while oids and random travel in the map given
        // to MyUtils.jSON.
        String url = "https://m.2.carapp.example/default/mine/find.json?do=save_intent_multi&ticket=" + ticket;
        MyUtils.jSON(this, true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    int ecode = object.optInt("ecode");
                    // An ecode of 0 counts as success; any other value shows the server's etext
                    // and keeps the screen open.
                    if (ecode == 0){
                        Toast.makeText(BaojiaMultiChoice.this, "接受报价成功,请等待车商支付诚意金", Toast.LENGTH_SHORT).show();
                        // The "refresh" extra goes on the launch intent, so the caller receives it
                        // along with result code 1.
                        intent.putExtra("result","refresh");
                        setResult(1, intent);
                        finish();
                    }else {
                        String etext = object.optString("etext");
                        Toast.makeText(BaojiaMultiChoice.this, etext, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
