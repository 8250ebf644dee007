/*
 * Lists the user's consignment orders one page at a time, filtered by a status label and a
 * bidding-type label taken from the fragment arguments. onActivityCreated maps the labels to
 * codes, creates the shared list, starts the first load and attaches the adapter. initData builds
 * a signed URL for page n and passes the response, the list and mHandler to GetTYJson.getjson;
 * mHandler then redraws the list and ends the refresh. Pull-down restarts at page 1 with an empty
 * list, and pull-up asks for the next page. Each row shows action buttons chosen by the order's
 * state number and bid value; stopping an order through cansle reloads from page 1.
 */
package com.welnevex.mineactivity.tyactivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnevex.Entity.TY;
import com.welnevex.R;
import com.welnevex.base.BaseFragment;
import com.welnevex.http.HttpUtils;
import com.welnevex.mineactivity.tyactivity.desty.DesBaoJiaActivity;
import com.welnevex.pay.PayActivity;
import com.welnevex.utils.GetTYJson;
import com.welnevex.utils.MyUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONException;

/**
 * 托运单
 */
public class TYItemFragment extends BaseFragment {

    private View view;
    private PullToRefreshListView mPullToRefreshListView;
    /**
     * Shared by the adapter, the refresh handlers and the parser call in initData; it must exist
     * before the first load or the first adapter query.
     */
    private List<TY> lists;
    /**
     * Page index sent as "idx"; it starts at 1, pull-up raises it, and a failed load rolls it
     * back.
     */
    private int n;
    private LinearLayout noContent;
    /**
     * Status code in the URL path; "0" stays when no argument label matches.
     */
    private String str="0";
    /**
     * Kept as the label text; initData turns it into the numeric path code.
     */
    private String bid ="全部类型";
    private MyAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_tyitem, container, false);
        return view;
    }

    /**
     * The steps run in order: arguments first, because initData reads str and bid, then views,
     * then the list and page, then the request.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            String str = bundle.getString("str");
            String bid = bundle.getString("bid");
            // Each status label maps to a code: "待处理" to "1", "待提车" to "2", "待承运" to "3", "运输中" to
            // "4", "已到达" to "5", "已完成" to "6". Any other label keeps "0".
            switch (str) {
                case "待处理":
                    this.str = "1";
                break;
                case "待提车":
                    this.str = "2";
                break;
                case "待承运":
                    this.str = "3";
                break;
                case "运输中":
                    this.str = "4";
                break;
                case "已到达":
                    this.str = "5";
                break;
                case "已完成":
                    this.str = "6";
                break;
            }
            this.bid = bid;
        }
      /*  bid =0: 全部类型
        bid =1: 普通托运
        bid =2: 竞价托运*/
        findViewById();
        lists = new ArrayList<>();
        n = 1;
        initData();
        adapter = new MyAdapter();
        mPullToRefreshListView.setAdapter(adapter);
        setListener();
    }

    private void setListener() {
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down clears the rows and redraws before loading, so the list is briefly
                // empty and page 1 replaces the old content.
                n = 1;
                lists.clear();
                adapter.notifyDataSetChanged();
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-up asks for the next page; if that load fails, onError puts n back.
                n++;
                initData();
            }
        });
    }

    /**
     * Fetches page n. The ticket, random and idx values go both into the map signed by
     * MyUtils.getMd5 and into the query string, so both must carry the same values. If the ticket
     * cannot be read, nothing is sent and any running refresh indicator is not stopped here.
     */
    private void initData() {
        String ticket ;
        try {
            ticket = MyUtils.getTicket(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        int i = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("ticket", ticket);
        map.put("random", i + "");
        map.put("idx", n + "");
        // The path is consign-{type}-{status}.html, with type "2" for "竞价托运", "1" for "普通托运" and
        // "0" otherwise. For example, a bid of "竞价托运" with status label "待承运" requests
        // consign-2-3.html.
        String URL ="https://m.2.consign.example/default/mine/consign-"+
                ("竞价托运".equals(bid)?"2":"普通托运".equals(bid)?"1":"0")+"-"+str+".html?ticket=" + ticket + "&idx=" + n + "&random=" + i + "&sign=" + MyUtils.getMd5(map);
        HttpUtils.getInstance().OLDOkhttpget(getActivity(), true, URL, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Undoes the pull-up increment so the same page is requested again. For example, a
                // failure on page 3 sets n back to 2, and the next pull-up asks for 3 again. Page
                // 1 is never decremented.
                if (n > 1) {
                    n--;
                }
                mPullToRefreshListView.onRefreshComplete();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // mHandler is passed along so the UI update happens through handleMessage. A
                    // parse error only ends the refresh animation here.
                    GetTYJson.getjson(getActivity(), response, lists,mHandler);
                } catch (JSONException e) {
                    mPullToRefreshListView.onRefreshComplete();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Redraws the list, stops the pull indicator and hides the empty-state view.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            adapter.notifyDataSetChanged();
            mPullToRefreshListView.onRefreshComplete();
            noContent.setVisibility(View.GONE);
        }
    };

    /**
     * Stops the order with the given cid: the ticket goes in the query, and cid plus a random int
     * go in the body sent by MyUtils.jSON.
     */
    private void cansle(String cid) {
        String ticket;
         try {
            ticket = MyUtils.getTicket(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        int i = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("cid", cid);
        map.put("random", i + "");
        String url = "https://m.2.consign.example/default/mine/" +
                "consign.html?do=save_stop&ticket=" + ticket;
         MyUtils.jSON(getActivity(), true, map, url, new StringCallback() {
             @Override
             public void onError(Call call, Exception e, int id) {
                 Toast.makeText(mPullToRefreshListView.getContext(), "中止失败", Toast.LENGTH_SHORT).show();
             }

             @Override
             public void onResponse(String response, int id) {
                 Log.e("========",response);
                 // Any reply body, whatever it contains, resets paging and reloads from page 1, so
                 // the stopped order's new state comes from the server.
                 n = 1;
                 lists.clear();
                 adapter.notifyDataSetChanged();
                 initData();

             }
         });
    }


    /**
     * Rows are taken from lists by position; getItem and getItemId return fixed placeholders.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return lists.size();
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
            ViewHolder vh ;
            // New rows are inflated with the parent but not attached, and their views are cached
            // in the tag; recycled rows reuse that holder.
            if(view ==null){
                view  = LayoutInflater.from(getActivity()).inflate(R.layout.item_ty_manager,viewGroup,false);
                vh = new ViewHolder();
                vh.No = (TextView) view.findViewById(R.id.item_ty_manger_no);
                vh.time = (TextView) view.findViewById(R.id.item_ty_manger_time);
                vh.go = (TextView) view.findViewById(R.id.item_ty_manger_go);
                vh.isNew = (TextView) view.findViewById(R.id.item_ty_manger_isnew);
                vh.to = (TextView) view.findViewById(R.id.item_ty_manger_to);
                vh.qucheName = (TextView) view.findViewById(R.id.item_ty_manger_name);
                vh.num = (TextView) view.findViewById(R.id.item_ty_manger_num);
                vh.type = (TextView) view.findViewById(R.id.item_ty_manger_type);
                vh.ariveTime = (TextView) view.findViewById(R.id.item_ty_manger_arivetime);
                vh.qucheType = (TextView) view.findViewById(R.id.item_ty_manger_quchetype);
                vh.beizhu = (LinearLayout) view.findViewById(R.id.item_ty_manger_beizhu);
                vh.zhifu = (TextView) view.findViewById(R.id.item_ty_manger_zhifu);
                vh.chakan = (TextView) view.findViewById(R.id.item_ty_manger_chakan);
                vh.xiugai = (TextView) view.findViewById(R.id.item_ty_manger_xiugai);
                vh.zhongzhi = (TextView) view.findViewById(R.id.item_ty_manger_zhongzhi);
                vh.baojia = (TextView) view.findViewById(R.id.item_ty_manger_baojia);
                vh.beizhu_str = (TextView) view.findViewById(R.id.item_ty_manger_beizhu_str);
                view.setTag(vh);
            }else {
                vh = (ViewHolder) view.getTag();
            }
            final TY ty = lists.get(i);
            vh.No.setText("NO. "+ty.getId());
            vh.time.setText(ty.getTime());
            vh.go.setText(ty.getGoPlace());
            // A value of "0" shows "二手车"; any other value, including "", shows "新车".
            vh.isNew.setVisibility(View.VISIBLE);
            if("0".equals(ty.getIsNew())){
                vh.isNew.setText("二手车");
            }else {
                vh.isNew.setText("新车");
            }
            vh.to.setText(ty.getToPlace());
            vh.qucheName.setText("取车人: "+ty.getName());
            vh.num.setText("数量: "+ty.getNum()+" 辆");
            vh.type.setText(ty.getCarMode());
            vh.ariveTime.setText("到达: "+ty.getAriveTime());
            vh.qucheType.setText("取车方式: "+ty.getQucheType());
            // The remark block is hidden first so a recycled row does not keep the previous
            // order's remark, then shown only for a non-empty rmk.
            vh.beizhu.setVisibility(View.GONE);
            String rmk = ty.getRmk();
            if(!TextUtils.isEmpty(rmk)){
                vh.beizhu.setVisibility(View.VISIBLE);
                vh.beizhu_str.setText(rmk);
            }
            // Every action is hidden before the state rules run, because a recycled row may still
            // show buttons from another order.
            vh.zhifu.setVisibility(View.GONE);
            vh.xiugai.setVisibility(View.GONE);
            vh.zhongzhi.setVisibility(View.GONE);
            vh.baojia.setVisibility(View.GONE);
            vh.chakan.setVisibility(View.GONE);
            /**
             * 支付
             * 修改
             * 中止
             * 参看报价
             * 报价详情
             * 查看物流
             */
            int stateNum = Integer.parseInt(ty.getStateNum());
            // Both state number and bid must be numeric strings; Integer.parseInt throws
            // NumberFormatException otherwise. For example, state 0 shows pay, modify and stop.
            // State 1 with bid 2 shows modify, stop and "查看报价". State 320 with bid 1 shows
            // logistics and "托运详情".
            int bid = Integer.parseInt(ty.getBid());
            // States of 311 and above also get the logistics button, which opens WLDesActivity
            // with the order's lid.
            if(stateNum>=311){
                vh.chakan.setVisibility(View.VISIBLE);
            }
            if(stateNum ==0||stateNum ==1){
                vh.zhongzhi.setVisibility(View.VISIBLE);
                vh.xiugai.setVisibility(View.VISIBLE);
            }
            // The pay button appears only for state 0. Every other state gets the quote/detail
            // button instead, labelled by whether bid is 2.
            if(stateNum ==0){
                vh.zhifu.setVisibility(View.VISIBLE);
            }else{
                if(bid==2){
                    vh.baojia.setVisibility(View.VISIBLE);
                    vh.baojia.setText("查看报价");
                }else{
                    vh.baojia.setVisibility(View.VISIBLE);
                    vh.baojia.setText("托运详情");
                }
            }
            // Listeners are set again on each bind and capture the final ty, so a recycled row
            // always acts on the order it now shows.
            vh.baojia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(),OfferActivity.class);
                    intent.putExtra("id",ty.getId());
                    startActivity(intent);
                }
            });
            vh.zhongzhi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cansle(ty.getId());
                }
            });
            // Tapping anywhere else on the row opens DesBaoJiaActivity with the order id as "cid".
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(),DesBaoJiaActivity.class);
                    intent.putExtra("cid",ty.getId());
                    startActivity(intent);
                }
            });
            vh. chakan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), WLDesActivity.class);
                    intent.putExtra("lid", ty.getLid());
                    startActivity(intent);
                }
            });
            vh.xiugai.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent  = new Intent(getActivity(),XiuGaiActivity.class);
                    intent.putExtra("tid",ty.getTid());
                    intent.putExtra("cid",ty.getId());
                    intent.putExtra("bid",ty.getBid());
                    startActivity(intent);
                }
            });
            vh.zhifu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Gets a payment order id for this consignment and opens PayActivity with the
                    // returned body as "oid".
                    MyUtils.getOid(getActivity(),"101",ty.getId(), new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            if (call != null) {//拒绝时(call为null)已提示etext
                                Toast.makeText(mPullToRefreshListView.getContext(), "获取订单失败", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Intent intent = new Intent(getActivity(),PayActivity.class);
                            intent.putExtra("oid",response);
                            startActivity(intent);
                        }
                    });
                }
            });
            return view;
        }
    }
    private void findViewById() {
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.ty_item_fragment_mPullToRefreshListView);
        noContent = (LinearLayout) view.findViewById(R.id.ty_item_fragment_nocontent);
    }

    class ViewHolder{
        public TextView No;
        public TextView time;
        public TextView go;
        public TextView isNew;
        public TextView to;
        public TextView qucheName;
        public TextView num;
        public TextView type;
        public TextView ariveTime;
        public TextView qucheType;
        public LinearLayout beizhu;
        public TextView beizhu_str;
        public TextView zhifu;
        public TextView chakan;
        public TextView xiugai;
        public TextView zhongzhi;
        public TextView baojia;
    }
}
