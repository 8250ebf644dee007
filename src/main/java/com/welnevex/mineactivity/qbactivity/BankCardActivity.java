/*
 * Shows the user's bank cards in a pull-to-refresh list and leads to adding a card (request 113)
 * or to a card's detail (request 114). Every load clears lists and calls initData, whose response
 * json parses into lists as string maps. Each outcome of that request (success, empty data, parse
 * error or network error) ends by sending message 100, so mHandler refreshes the adapter, stops
 * the refresh spinner and closes the progress dialog. A "刷新" result from either child screen
 * triggers the same clear-and-reload. MyAdapter reads lists directly, so every change to lists is
 * followed by notifyDataSetChanged.
 */
package com.welnevex.mineactivity.qbactivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.http.HttpUtils;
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

/**
 * 钱包管理--银行卡界面
 */
public class BankCardActivity extends BaseActivity {
    private ImageView back,add;
    //刷新控件
    private PullToRefreshListView mPullToRefreshListView;
    private View v,v1;
    //ListView
    private ListView lv;
    private MyAdapter adapter;
    /**
     * One map per card with keys name, bid, num (already masked) and dft; MyAdapter renders each
     * map as one row.
     */
    private List<Map<String,String>> lists;
    private ProgressDialog dialog;
    /**
     * Index of the row that deleteBankCard removes from lists on success; it has to match the card
     * whose bid was sent.
     */
    private int position;
    private AlertDialog alertDialog;
    /**
     * Last four characters of the tapped row's card text, handed on to the detail screen.
     */
    private String num;
    /**
     * Message 100 is the single end-of-load signal, so the adapter refresh, the spinner stop and
     * the dialog close all happen together on the looper this handler was created on.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 100:
                    adapter.notifyDataSetChanged();
                    mPullToRefreshListView.onRefreshComplete();
                    // Cancelling a dialog that is no longer showing does nothing, so every load
                    // can end here, including pull refreshes after the first dialog has closed.
                    dialog.cancel();
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_bank_card);
        findViewById();
        //dialog
        dialog=new ProgressDialog(this);
        dialog.setMessage("玩命加载中...");
        dialog.setCanceledOnTouchOutside(false);
        // The dialog stays up until the first load sends message 100.
        dialog.show();
        //list，adapter初始化
        lists=new ArrayList<>();
        adapter = new MyAdapter();
        // The adapter is attached before any data arrives and reads lists, which starts empty.
        mPullToRefreshListView.setAdapter(adapter);
        //清空集合
        lists.clear();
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
                // Request code 113 is handled in onActivityResult together with 114.
                startActivityForResult(new Intent(BankCardActivity.this,AddBankcardActivity.class),113);
            }
        });
    /* 下拉刷新 */
        final ILoadingLayout lable = mPullToRefreshListView.getLoadingLayoutProxy();
        // 刷新前的提示
        lable.setPullLabel("下拉刷新数据");
        // 刷新中的提示
        lable.setRefreshingLabel("正在刷新数据中...");
        // 释放刷新的提示
        lable.setReleaseLabel("放开以刷新数据");
        // 刷新监听
        mPullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        // 显示最后刷新的时间
                        String label = DateUtils.formatDateTime(BankCardActivity.this,
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                        // The last-updated label is set when the pull starts, before the reload
                        // has finished.
                        mPullToRefreshListView.getLoadingLayoutProxy()
                                .setLastUpdatedLabel("最后更新:" + label);
                        //清空集合
                        lists.clear();
                        adapter.notifyDataSetChanged();
                        initData();
                    }
                });
    }

    @Override
    protected void setMainUI() {}
    /**
     * 初始化控件
     */
    private void findViewById() {
        back= (ImageView) findViewById(R.id.bankcard_activity_back);
        add= (ImageView) findViewById(R.id.bankcard_activity_add);
        mPullToRefreshListView= (PullToRefreshListView) findViewById(R.id.bankcard_activity_mPullToRefreshListView);
    }

    /**
     * 删除银行卡
     * @param bid 银行卡id
     */
    private void deleteBankCard(String bid) {
        //url
        String url="";
        try {
            // The ticket goes in the query while the map below carries random and bid; if
            // getTicket throws, no request is sent.
            url= "http://m.2.api.example/default/mine/bank.html?do=del&ticket="+MyUtils.getTicket(this);
        } catch (Exception e) {e.printStackTrace();return;}
        //随机数
        Random random=new Random();
        int rand = random.nextInt();
        //map
        Map<String,String> map=new HashMap<>();
        map.put("random",rand+"");
        map.put("bid",bid);
        MyUtils.jSON(this, true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                try{
                    JSONObject jsonObject=new JSONObject(response);
                    String ecode=jsonObject.optString("ecode");
                    String etext=jsonObject.optString("etext");
                    if ("0".equals(ecode)){
                        Toast.makeText(getApplicationContext(),"删除成功",Toast.LENGTH_SHORT).show();
                        // On ecode "0" the row is dropped locally without reloading, so position
                        // must still point at the deleted card.
                        lists.remove(position);
                        adapter.notifyDataSetChanged();
                        alertDialog.cancel();
                    }
                    else {Toast.makeText(getApplicationContext(),etext,Toast.LENGTH_SHORT).show();}
                }
                catch (JSONException e){e.printStackTrace();}
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //随机数
        Random random=new Random();
        int rand = random.nextInt();
        //ticket
        String ticket="";
        try {
            ticket= MyUtils.getTicket(this);
        } catch (Exception e) {e.printStackTrace();return;}
        //sign
        Map<String,String> map=new HashMap<>();
        map.put("random",rand+"");
        map.put("ticket",ticket);
        // Signed over random and ticket, both also sent in the query, in the same way as
        // AddBankcardActivity.initData.
        String sign=MyUtils.getMd5(map);
        //url
        String url= "http://m.2.api.example/default/mine/bank.json?ticket="+ticket+"&random="+rand+"&sign="+sign;
        //http请求
        HttpUtils.getInstance().OLDOkhttpget(this, true, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(getApplicationContext(),"加载失败",Toast.LENGTH_SHORT).show();
                // Message 100 is sent even on failure so the spinner and the progress dialog do
                // not stay up.
                mHandler.sendEmptyMessage(100);
            }

            @Override
            public void onResponse(String response, int id) {
                json(response);
            }
        });
    }

    /** json解析 */
    private void json(String jsonobj) {
        try {
            JSONObject rootX=new JSONObject(jsonobj);
            // optJSONArray returns null when data is absent or not an array, which is handled the
            // same as an empty list.
            JSONArray dataX=rootX.optJSONArray("data");
            //如果数据长度为0的时候
            if (dataX==null || dataX.length()==0){
                dialog.cancel();
                // The "no more data" toast appears only when lists already holds rows; an empty
                // load into an empty list shows nothing.
                if(lists.size() > 0) {
                    Toast.makeText(getApplicationContext(),"没有更多的数据",Toast.LENGTH_SHORT).show();
                }
                mHandler.sendEmptyMessage(100);
                return;
            }
            for (int i=0;i<dataX.length();i++){
                JSONObject data = dataX.optJSONObject(i);
                String bname=data.optString("bname"); //银行名
                String bid=data.optString("bid"); //银行id
                String bnum=data.optString("num");
                String dft=data.optString("dft"); //是否是默认银行卡  “0”否    “1”是
                Map<String,String> map=new HashMap<>();
                map.put("name",bname);
                map.put("bid",bid);
                // The server's num is stored behind a fixed mask prefix; e.g. num "1234" is shown
                // as "**** **** **** 1234".
                map.put("num","**** **** **** "+bnum);
                map.put("dft",dft);
                lists.add(map);
            }
            mHandler.sendEmptyMessage(100);
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed response still ends the load, and rows added before the exception stay
            // in lists.
            mHandler.sendEmptyMessage(100);
        }
    }


    /**
     * 接收被启动activity回传回来的数据的方法
     * requestCode
     * resultCode
     * data   接收被启动的activity回传回来的数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
          // Both child screens return "刷新" to ask for a reload; any other result, or no data,
          // keeps the current list.
          if (data!=null){
             String result=data.getStringExtra("result");
             switch (requestCode){
                 case 113://添加专用
                 case 114:
                     if ("刷新".equals(result)){
                      lists.clear();
                      adapter.notifyDataSetChanged();
                      initData();
                     }
                     break;
             }
         }
    }

    private class MyAdapter extends BaseAdapter {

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
            // Row ids are just positions, so they shift when rows are removed.
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder vh;
            if (view==null){
                vh = new ViewHolder();
                // The ViewHolder is stored as the view's tag so a recycled row skips the
                // findViewById calls and reuses the found children.
                view= LayoutInflater.from(BankCardActivity.this).inflate(R.layout.item_bankcard_activity,null);
                vh.name= (TextView) view.findViewById(R.id.item_bankcard_activity_name);
                vh.number= (TextView) view.findViewById(R.id.item_bankcard_activity_num);
                vh.isdefault= (TextView) view.findViewById(R.id.item_bankcard_activity_default);
                vh.logo= (ImageView) view.findViewById(R.id.item_bankcard_activity_logo);
                vh.background= (RelativeLayout) view.findViewById(R.id.item_bankcard_activity_background);
                view.setTag(vh);
            }else {
                vh= (ViewHolder) view.getTag();
            }
            //赋值
            final Map<String,String> map=lists.get(position);
            vh.name.setText(map.get("name"));
            vh.number.setText(map.get("num"));
            // dft is "1" for the default card; optString stores "" when the key is missing, so
            // this equals never sees null.
            if (map.get("dft").equals("1")){vh.isdefault.setVisibility(View.VISIBLE);}else {vh.isdefault.setVisibility(View.GONE);}
            //switch设置相应的logo
            switch (map.get("name")){
                case "中国邮政储蓄银行":
                    vh.logo.setImageResource(R.drawable.wallet_logo2);
                    vh.background.setBackgroundResource(R.drawable.bg_green2);
                    break;
                case "工商银行":
                    vh.logo.setImageResource(R.drawable.wallet_logo1);
                    vh.background.setBackgroundResource(R.drawable.bg_pink);
                    break;
                case "民生银行":
                    vh.logo.setImageResource(R.drawable.wallet_logo3);
                    vh.background.setBackgroundResource(R.drawable.bg_blue);
                    break;
            }
            //设置点击事件
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String bid = map.get("bid");
                    String num1 = map.get("num");
                    String name = map.get("name");
                    String isdefault = map.get("dft");
                    //卡号后4位
                    if (!TextUtils.isEmpty(num1)){
                        // With the stored mask this takes the card's tail; e.g. "**** **** ****
                        // 1234" gives "1234".
                        num = num1.substring(num1.length()-4,num1.length());
                    }
                    else {  num = ""; }
                    //携带参数
                    Intent intent = new Intent(BankCardActivity.this, BankCardDetialActivity.class);
                    intent.putExtra("name", name);
                    intent.putExtra("num", num);
                    intent.putExtra("bid", bid);
                    intent.putExtra("dft", isdefault);
                    // The detail screen is started under 114, so a "刷新" result from it reloads the
                    // list.
                    startActivityForResult(intent,114);
                }
            });
            return view;
        }
        class ViewHolder {
            public TextView name,number,isdefault;
            //背景，logo
            public RelativeLayout background;
            public ImageView logo;
        }
    }

}
