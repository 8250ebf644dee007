/*
 * Shows the signed-in user's own sell listings as a paged list loaded from sell.json, and offers
 * two publish buttons whose target depends on the tid value returned by MyUtils.getTid. Each full
 * reload (resume, refresh hook, pull-down, or the end of a row action) sets n back to 1, clears
 * maps and calls initData. Pull-up raises n and calls initData without clearing. initData signs
 * and sends the request, json turns the data array into string maps appended to maps, and the
 * Handler then redraws MyAdapter, which renders each map and routes its buttons to the edit, copy,
 * update and take-down requests defined below.
 */
package com.welnevex.mineactivity.xiaoche;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnevex.R;
import com.welnevex.base.BaseFragment;
import com.welnevex.fragment.addactivity.xiaochepublish.JingJiaActivity;
import com.welnevex.fragment.addactivity.xiaochepublish.PuTongActivity;
import com.welnevex.fragment.addactivity.xiaochepublish.ZiYingPublishActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.mineactivity.renzheng.CompanyRZActivity;
import com.welnevex.mineactivity.renzheng.IndividualRZActivity;
import com.welnevex.mineactivity.renzheng.InquireCompanyActivity;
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

public class XiaoCheFragment extends BaseFragment {
    /**
     * Empty-state layout. json shows it only when a response has no rows while maps is still
     * empty, and hides it whenever rows arrive.
     */
    private LinearLayout notConten;
    private PullToRefreshListView mPullToRefreshListView;
    private View view;
    /**
     * Page index sent as idx. Every full reload sets it back to 1, and pull-up increments it
     * before the next request.
     */
    private int n = 1;
    /**
     * Rows backing MyAdapter, one string map per listing built in json. The adapter reads this
     * list directly, so it is cleared in place and never replaced.
     */
    private List<Map<String, String>> maps;
    /**
     * Sent as the tab parameter and included in the signed map. It is not reassigned anywhere in
     * this class.
     */
    private int tab = 0;
    private MyAdapter adapter;
    private int p;
    private TextView jisu;
    private TextView tejia;
    /**
     * Created with the Looper of the thread that constructs the fragment. json posts message 100
     * here after appending a page, but handleMessage ignores the message content, so any message
     * redraws the list, ends the refresh spinner and hides the empty state.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            adapter.notifyDataSetChanged();
            mPullToRefreshListView.onRefreshComplete();
            notConten.setVisibility(View.GONE);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because findViewById looks up the child views from it later, in
        // onActivityCreated.
        view = inflater.inflate(R.layout.fragment_xiao_che, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views must be found before setListener and setAdapter use them. maps and adapter must
        // exist before initData, because json appends to maps and notifies the adapter.
        findViewById();
        setListener();
        maps = new ArrayList<>();
        adapter = new MyAdapter();
        mPullToRefreshListView.setAdapter(adapter);
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the fragment reloads from page one. Clearing and notifying first empties
        // the visible list until the response arrives.
        n = 1;
        maps.clear();
        adapter.notifyDataSetChanged();
        initData();
    }

    @Override
    public void refresh() {
        // Same reset as onResume, reached through BaseFragment's refresh hook.
        super.refresh();
        n = 1;
        maps.clear();
        adapter.notifyDataSetChanged();
        initData();
    }

    /**
     * Returns the same list instance the adapter reads, so a caller sees rows appended later.
     */
    public List<Map<String, String>> getData() {
        return maps;
    }

    private void setListener() {
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down starts over from page one.
                n = 1;
                maps.clear();
                adapter.notifyDataSetChanged();
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up keeps the existing rows and asks for the next page, which json appends.
                // If that page is empty, json shows the all-loaded toast and n stays at the
                // advanced value.
                n++;
                initData();
            }
        });
        jisu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // tid "200" opens the dialog with reason "0", and "201" opens it with reason "1".
                // Any other value goes straight to PuTongActivity with extra tid 1.
                String tid = MyUtils.getTid(getActivity());
                if (tid.equals("200")) {
                    showRenZhengDialog("0");
                }else if(tid.equals("201")){
                    showRenZhengDialog("1");
                }else {
                        Intent intent = new Intent(getActivity(), PuTongActivity.class);
                        intent.putExtra("tid",1);
                        startActivity(intent);
                }
            }
        });
        tejia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Only "204" reaches JingJiaActivity, with extra tid 2. "200" gets reason "0",
                    // and every other value, including "201", gets reason "2".
                    String tid1 = MyUtils.getTid(getActivity());
                    if (tid1.equals("200")) {
                        showRenZhengDialog("0");
                    } else if (tid1.equals("204")){
                        Intent intent = new Intent(getActivity(), JingJiaActivity.class);
                        intent.putExtra("tid", 2);
                        startActivity(intent);
                    }else{
                        showRenZhengDialog("2");
                    }

            }
        });
    }

    private void initData() {
        String ticket = null;
        try {
            // If reading the ticket throws, no request is sent and the spinner is not completed.
            ticket = MyUtils.getTicket(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // A new random value per request means two loads of the same page carry different query
        // strings and signatures.
        Random random = new Random();
        int i = random.nextInt();
        // sign is computed by MyUtils.getMd5 from this map, so it must hold exactly the four
        // key-value pairs placed in the query. Changing one without the other makes the signature
        // cover values the URL does not carry.
        java.util.Map<String, String> map = new HashMap<String, String>();
        map.put("ticket", ticket);
        map.put("idx", "" + n);
        map.put("random", "" + i);
        map.put("tab", "" + tab);
        String url = "https://m.2.carmarket.example/default/mine/sell.json?ticket=" + ticket + "&tab=" + tab + "&idx=" + n + "&random=" + i + "&sign=" + MyUtils.getMd5(map);
        HttpUtils.getInstance().OLDOkhttpget(getActivity(), true, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                // On failure only the spinner stops and a load-failed toast appears. maps and n
                // are untouched, so a failed pull-up leaves n one page ahead.
                mPullToRefreshListView.onRefreshComplete();
                Toast.makeText(mPullToRefreshListView.getContext(), "加载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String s, int i) {
                // The body goes to json without any status-field check.
                json(s);

            }
        });

    }


    /**
     * Reads only the data array; ecode and etext are not examined here.
     */
    private void json(String s) {
        JSONObject object = null;
        try {
            object = new JSONObject(s);
            JSONArray array = object.optJSONArray("data");
            // No rows: if maps already has rows, for example after pulling up past the last page,
            // an all-loaded toast is shown; otherwise the empty state appears. The list is
            // notified here directly because the Handler is not used on this path.
            if (array == null || array.length() == 0) {
                if (maps.size() > 0) {
                    Toast.makeText(getActivity(), "已加载全部数据", Toast.LENGTH_SHORT).show();
                } else {
                    notConten.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
                mPullToRefreshListView.onRefreshComplete();
            } else {
                notConten.setVisibility(View.GONE);
                // A first-page response replaces the list instead of appending. For example, when
                // onActivityCreated and onResume both call initData, the later response wins
                // rather than doubling the rows.
                if (n == 1) maps.clear();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    java.util.Map<String, String> map = new HashMap<String, String>();
                    // optString turns missing keys into "" instead of throwing. getView later
                    // parses wamt, guide, wmut and mamt as numbers, so those must hold numeric
                    // text there.
                    map.put("sid", obj.optString("sid"));
                    map.put("tid", obj.optString("tid"));
                    map.put("guide", obj.optString("guide"));
                    map.put("wamt", obj.optString("wamt"));
                    map.put("wunit", obj.optString("wunit"));
                    map.put("wmut", obj.optString("wmut"));
                    map.put("mamt", obj.optString("mamt"));
                    map.put("cnt", obj.optString("cnt"));
                    map.put("sale", obj.optString("sale"));
                    map.put("direct", obj.optString("direct"));
                    map.put("ord", obj.optString("ord"));
                    map.put("stat", obj.optString("stat"));
                    // getJSONArray and getString throw JSONException when cinfo1 or cinfo2 is
                    // missing or cinfo1 has fewer than three entries. Index 1 gives name and index
                    // 2 gives style. The exception ends the loop at the catch below; rows added
                    // earlier stay in maps, but no Handler message is sent.
                    JSONArray array1 = obj.getJSONArray("cinfo1");
                    String name = array1.getString(1);
                    String style = array1.getString(2);

                    JSONArray array2 = obj.getJSONArray("cinfo2");
                    // Joins cinfo2 with commas and no trailing separator. For example,
                    // ["a","b","c"] becomes "a,b,c", and an empty array gives "".
                    StringBuffer color = new StringBuffer();
                    for (int j = 0; j < array2.length(); j++) {
                        if (j == array2.length() - 1) {
                            color.append(array2.getString(j));
                        } else {
                            color.append(array2.getString(j) + ",");
                        }
                    }
                    map.put("color", color.toString());
                    map.put("name", name);
                    map.put("style", style);
                    maps.add(map);
                }

                // Posted once after the loop, so a page of any size triggers a single redraw.
                mHandler.sendEmptyMessage(100);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * reason selects both message and destination. "0" uses the real-name message and opens
     * IndividualRZActivity. "1" keeps the initial company message. Any other value uses the 4S
     * message. Both non-"0" cases run inquire_send when confirmed.
     */
    private void showRenZhengDialog(String reason) {
        String s = "极速销车发布，用户权限需要通过公司认证，请先进行公司认证！";
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示");

        if(reason.equals("0")){
            s = "销车发布，用户权限需要通过实名认证，请先进行实名认证！";
            builder.setMessage(s);
        }else if(reason.equals("1")) {
            builder.setMessage(s);
        }else{
            s = "特价销车发布，用户权限需要通过4S店认证，请先进行4S店认证！";
            builder.setMessage(s);
        }

        builder.setPositiveButton("去认证", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if ("0".equals(reason)) {
                    Intent intent = new Intent(getActivity(), IndividualRZActivity.class);
                    startActivity(intent);
                }else {
                    inquire_send();
                }
            }
        });
        // A null listener means the button just dismisses the dialog.
        builder.setNegativeButton("取消", null);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * reason "0" is passed when the listing's truncated mamt is zero, selecting xiajia2 instead of
     * xiajia1. Confirming sends the take-down request via remove with atv "2".
     */
    private void showSuccessDialog(final String id, String reason) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle("提示");
        if (reason.equals("0")) {
            dialog.setMessage(getResources().getString(R.string.xiajia2));
        } else {
            dialog.setMessage(getResources().getString(R.string.xiajia1));
        }
        dialog.setPositiveButton("确定下架", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                remove(id, "2");
            }
        });
        dialog.setNegativeButton("取消", null);
        dialog.create().show();
    }

    /**
     * Fetches one listing with do=act, signed over random, ticket and sid. The raw response is
     * forwarded unparsed as the "json" extra to the matching editor.
     */
    private void copy(String sid, final String tid, final String direct) {
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(getContext());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // An empty ticket sends nothing.
        if (!TextUtils.isEmpty(ticket)) {
            Random random = new Random();
            String rand = "" + random.nextInt();
            java.util.Map<String, String> map = new HashMap<>();
            map.put("random", rand);
            map.put("ticket", ticket);
            map.put("sid", sid);
            String url = "https://m.2.carmarket.example/default/bss/sell.json?do=act&ticket=" + ticket + "&sid=" + sid + "&random=" + rand + "&sign=" + MyUtils.getMd5(map);
            HttpUtils.getInstance().OLDOkhttpget(getActivity(), true, url, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {

                }

                @Override
                public void onResponse(String s, int i) {
                    Intent intent;
                    // Same routing as the edit button: direct "1" wins regardless of tid.
                    // Otherwise tid "1" goes to PuTongActivity and any other tid goes to
                    // JingJiaActivity.
                    if ("1".equals(direct)) {
                        intent = new Intent(getActivity(), ZiYingPublishActivity.class);
                    } else {
                        if ("1".equals(tid)) {
                            intent = new Intent(getActivity(), PuTongActivity.class);
                        } else {
                                intent = new Intent(getActivity(), JingJiaActivity.class);

                        }

                    }
                    intent.putExtra("json", s);
                    startActivity(intent);

                }
            });

        }


    }

    private void creatPay(final String sid) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pay_chengyijing_view, null);
        final PopupWindow window = MyUtils.payChengYiJing(getActivity(), view);
        TextView tv100 = (TextView) view.findViewById(R.id.pay_chengyijing_100);
        TextView tv200 = (TextView) view.findViewById(R.id.pay_chengyijing_200);
        TextView tv500 = (TextView) view.findViewById(R.id.pay_chengyijing_500);
        LinearLayout clean = (LinearLayout) view.findViewById(R.id.pay_chengyijing_clean);
        final TextView num = (TextView) view.findViewById(R.id.pay_chengyijing_num);
        LinearLayout close = (LinearLayout) view.findViewById(R.id.pay_chengyijing_close);
        LinearLayout noPay = (LinearLayout) view.findViewById(R.id.pay_chengyijing_no_pay);
        LinearLayout position = (LinearLayout) view.findViewById(R.id.pay_chengyijing_porsition);
        tv100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                p = p + 100;
                num.setText("" + p);
            }
        });
        tv200.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                p = p + 200;
                num.setText("" + p);

            }
        });
        tv500.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                p = p + 500;
                num.setText("" + p);
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                window.dismiss();
            }
        });
        clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                p = 500;
                num.setText("" + p);
            }
        });
        noPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                p = 0;
                window.dismiss();
            }
        });
        position.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                window.dismiss();
                String url;
                try {
                    url = "https://m.2.carmarket.example/default/mine/sell.html?do=save_earnest&ticket=" + MyUtils.getTicket(getContext());
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                Random random = new Random();
                int i = random.nextInt();
                java.util.Map<String, String> map = new HashMap<>();
                map.put("random", "" + i);
                map.put("sid", sid);
                map.put("amt", "" + p);
                MyUtils.jSON(getActivity(), true, map, url, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {

                    }

                    @Override
                    public void onResponse(String s, int i) {

                    }
                });
            }
        });

    }

    /**
     * Checks company verification status with an empty cname through MyUtils.getHttps. Nothing is
     * sent if the ticket read throws or is empty, and a request failure shows nothing.
     */
    private void inquire_send() {
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (!TextUtils.isEmpty(ticket)) {
            Random random = new Random();
            int i = random.nextInt();
            HashMap<String, String> map = new HashMap<>();
            map.put("ticket", ticket);
            map.put("random", i + "");
            map.put("cname", "");
            String url = "https://m.2.carmarket.example/default/mine/verify.json?do=company";
            MyUtils.getHttps(getActivity(), true, map, url, new StringCallback() {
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
     * A non-"0" ecode shows etext via MyUtils.titleToast and opens nothing. With ecode "0",
     * optString gives "" for a missing data key and "null" for a JSON null, and both open
     * InquireCompanyActivity. Any other data value opens CompanyRZActivity.
     */
    private void inquire_json(String s) {
        try {
            JSONObject object = new JSONObject(s);
            JSONObject obj = object.optJSONObject("data");
            String ecode = object.optString("ecode");
            if (!ecode.equals("0")) {
                String etext = object.optString("etext");
                MyUtils.titleToast(getActivity(), etext);
            } else {
                String datastr = object.optString("data");
                if (datastr.equals("") || datastr.equals("null")) {
                    Intent intent = new Intent(getActivity(), InquireCompanyActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), CompanyRZActivity.class);
                    startActivity(intent);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends sid and random to do=save_first via MyUtils.jSON. The ticket travels in the URL rather
     * than in the map.
     */
    private void updata(final String fid) {
        Random random = new Random();
        int i = random.nextInt();
        java.util.Map<String, String> map = new HashMap<>();
        map.put("random", "" + i);
        map.put("sid", fid);
        String url = null;
        try {
            url = "https://m.2.carmarket.example/default/mine/sell.json?do=save_first&ticket=" + MyUtils.getTicket(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        MyUtils.jSON(getActivity(), true
                , map
                , url
                , new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        // A success toast appears only for ecode "0". Any other ecode shows the
                        // server's etext instead.
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String ecode = jsonObject.optString("ecode");
                            if ("0".equals(ecode)) {
                                Toast.makeText(getActivity(), "更新成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), jsonObject.optString("etext"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reloads page one after every response, including error ecodes and
                        // unparsable bodies, so the list shows the server's current state.
                        n = 1;
                        maps.clear();
                        initData();
                    }
                });
    }

    private void pay(String eid) {
        MyUtils.getOid(getActivity(), "121", eid, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {

            }

            @Override
            public void onResponse(String s, int i) {
                Intent intent = new Intent(getActivity(), PayActivity.class);
                intent.putExtra("oid", s);
                startActivity(intent);
            }
        });
    }

    /**
     * Sends the given atv with sid and random to do=save_atv; the only caller here passes "2".
     */
    private void remove(String sid, String atv) {
        String url = null;
        try {
            url = "https://m.2.carmarket.example/default/mine/sell.json?do=save_atv&ticket=" + MyUtils.getTicket(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        int i = random.nextInt();
        java.util.Map<String, String> map = new HashMap<String, String>();
        map.put("sid", sid);
        map.put("atv", atv);
        map.put("random", i + "");
        MyUtils.jSON(getActivity(), true
                , map
                , url
                , new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String ecode = jsonObject.optString("ecode");
                            // Same toast rule as updata: ecode "0" shows success, otherwise etext.
                            if ("0".equals(ecode)) {
                                Toast.makeText(getActivity(), "操作成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), jsonObject.optString("etext"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // As in updata, the list is reloaded after any response.
                        n = 1;
                        maps.clear();
                        initData();
                    }
                });
    }

    private void findViewById() {
        // Lookups come from the inflated fragment layout, so this must run after onCreateView has
        // set view.
        notConten = (LinearLayout) view.findViewById(R.id.my_xiaoche_activity_no_content);
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.my_xiaoche_activity_mPullToRefreshListView);
        jisu = (TextView) view.findViewById(R.id.my_xiaoche_activity_jisu);
        tejia = (TextView) view.findViewById(R.id.my_xiaoche_activity_tejia);
    }

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        public TextView jingjia_flag, name, state, chengjiaoprice,
                carstyle, youhuijia, color, dingjin_price, publish_time, xiajia, updata,
                copy, baozhen, fuzhi, time, count, pay, chengyijin, chakan_bom;
        private TextView edit;
        public LinearLayout icon;
    }

    /**
     * Positions index maps directly, so maps must be changed only on the thread that draws the
     * list, followed by notifyDataSetChanged.
     */
    private class MyAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return maps.size();
        }

        @Override
        public Object getItem(int i) {
            return maps.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The id is simply the position.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            ViewHolder vh;
            // A recycled row keeps whatever visibility and text the previous listing left, which
            // is why updata, edit and xiajia are reset to visible further down before the stat
            // rules hide some of them.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_my_xiaoche, null);
                vh = new ViewHolder();
                vh.jingjia_flag = (TextView) view.findViewById(R.id.item_my_xiaoche_jingjia_flag);
                vh.name = (TextView) view.findViewById(R.id.item_my_xiaoche_name);
                vh.state = (TextView) view.findViewById(R.id.item_my_xiaoche_state);
                vh.chengjiaoprice = (TextView) view.findViewById(R.id.item_my_xiaoche_chengjiaoprice);
                vh.carstyle = (TextView) view.findViewById(R.id.item_my_xiaoche_carstyle);
                vh.youhuijia = (TextView) view.findViewById(R.id.item_my_xiaoche_youhuijia);
                vh.color = (TextView) view.findViewById(R.id.item_my_xiaoche_color);
                vh.dingjin_price = (TextView) view.findViewById(R.id.item_my_xiaoche_dingjin_price);
                vh.publish_time = (TextView) view.findViewById(R.id.item_my_xiaoche_publish_time);
                vh.xiajia = (TextView) view.findViewById(R.id.item_my_xiaoche_stop);
                vh.updata = (TextView) view.findViewById(R.id.item_my_xiaoche_update);
                vh.copy = (TextView) view.findViewById(R.id.item_my_xiaoche_copy);
                vh.chengyijin = (TextView) view.findViewById(R.id.item_my_xiaoche_chengyijin);
                vh.count = (TextView) view.findViewById(R.id.item_my_xiaoche_count);
                vh.edit = (TextView) view.findViewById(R.id.item_my_xiaoche_edit);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }
            if (maps.get(i) == null) {
                view = null;
            } else {
                final java.util.Map<String, String> map = maps.get(i);
                // tid "1" hides the flag and tid "2" shows it with the special-price label. A
                // direct value of "1" then overrides the text with the direct-sale label and shows
                // it, whatever tid is.
                if (map.get("tid").equals("1")) {
                    vh.jingjia_flag.setVisibility(View.GONE);
                } else if (map.get("tid").equals("2")) {
                    String carsrc = "特价";
                    vh.jingjia_flag.setText(carsrc);
                    vh.jingjia_flag.setVisibility(View.VISIBLE);
                }
                if (map.get("direct").equals("1")) {
                    String carsrc = "直营";
                    vh.jingjia_flag.setText(carsrc);
                    vh.jingjia_flag.setVisibility(View.VISIBLE);
                }

                vh.name.setText(map.get("name"));
                vh.color.setText(map.get("color"));
                vh.carstyle.setText(map.get("style"));
                // wamt is formatted by MyUtils.changeguideformat and followed by the 万 unit.
                String wamt = MyUtils.changeguideformat(map.get("wamt"));
                vh.chengjiaoprice.setText(wamt + " 万");
                vh.publish_time.setText(map.get("ord"));


                //guide 展示 万
                String guide = MyUtils.changeguideformat(map.get("guide"));

                String fav = "";
                String unit = map.get("wunit");
                // wunit "1" or "" compares wamt with guide. For example, wamt 25.5 and guide 27
                // give res 1.5, so fav becomes "下" plus the formatted 1.5 plus "万"; wamt 28 gives
                // "上" with 1.0; equal values give "下0万". Both strings must parse as doubles, or
                // parseDouble throws NumberFormatException.
                if (unit.equals("1") || unit.equals("")) {
                    double amt = Double.parseDouble(map.get("wamt"));
                    double gud = Double.parseDouble(map.get("guide"));
                    String val ="";
                    if (amt > gud) {
                        double res = amt-gud;
                        val = MyUtils.changeguideformat(res+"");
                        fav = "上"+val + "万" ;
                    }
                    if (amt < gud) {
                        double res = gud-amt;
                        val = MyUtils.changeguideformat(res+"");
                        fav = "下"+val + "万" ;
                    }
                    if (amt == gud) {
                        fav = "下" +0+ "万" ;
                    }
                }
                // Units "2" and "3" use wmut itself as the amount below or above guide.
                if (unit.equals("2")) {
                    fav = "下"+MyUtils.changeguideformat(map.get("wmut"))+ "万";
                }
                if (unit.equals("3")) {
                    fav = "上"+MyUtils.changeguideformat(map.get("wmut")) + "万" ;
                }
                // Unit "4" truncates wmut toward zero: "3.7" becomes 3, giving "下3点".
                if (unit.equals("4")) {
                    Double wmut = Double.parseDouble(map.get("wmut"));
                    int dians = new Double(wmut).intValue();
                    fav = "下"  + dians + "点";
                }
                // Any other wunit leaves fav as "", so the text ends right after "万/".
                vh.youhuijia.setText(MyUtils.changeguideformat(map.get("guide")) + "万/" + fav);
                //保证金转整
                Double mamt = Double.parseDouble(map.get("mamt"));
                // mamt is truncated to an int. "0.5" becomes 0, which hides the amount and shows
                // the chengyijin button instead; "500.00" becomes 500 and is shown in the text.
                // tid "2" uses the 保证金 label, and everything else uses 诚意金.
                int mamts = new Double(mamt).intValue();
                if (mamts == 0) {
                    vh.dingjin_price.setVisibility(View.GONE);
                    vh.chengyijin.setVisibility(View.VISIBLE);
                    if(map.get("tid").equals("2")){
                        vh.chengyijin.setText("保证金");
                    }else{
                        vh.chengyijin.setText("诚意金");
                    }

                } else {
                    vh.chengyijin.setVisibility(View.GONE);
                    vh.dingjin_price.setVisibility(View.VISIBLE);
                    if(map.get("tid").equals("2")){
                        vh.dingjin_price.setText("保证金￥" + mamts + "元");
                    }else {
                        vh.dingjin_price.setText("诚意金￥" + mamts + "元");
                    }
                }


                String stat = map.get("stat");
                vh.updata.setVisibility(View.VISIBLE);
                vh.edit.setVisibility(View.VISIBLE);
                vh.xiajia.setVisibility(View.VISIBLE);
                // Status codes map to labels and button visibility. "1" and "11" hide edit and
                // take-down for tid "2". "10" hides update and edit, plus take-down for tid "2".
                // "20" shows all of them and copy. "90" changes only the label, and unknown codes
                // are shown as raw text.
                if (stat.equals("1")) {
                    stat = "未支付保证金";
                    if("2".equals(map.get("tid"))){
                        vh.edit.setVisibility(View.GONE);
                        vh.xiajia.setVisibility(View.GONE);
                    }
                } else if (stat.equals("10")) {
                    stat = "待审核";
                    vh.updata.setVisibility(View.GONE);
                    vh.edit.setVisibility(View.GONE);
                    if("2".equals(map.get("tid"))){
                        vh.xiajia.setVisibility(View.GONE);
                    }
                } else if (stat.equals("11")) {
                    stat = "审核不通过";
                    if("2".equals(map.get("tid"))){
                        vh.edit.setVisibility(View.GONE);
                        vh.xiajia.setVisibility(View.GONE);
                    }
                } else if (stat.equals("20")) {
                    stat = "订购中";
                    vh.updata.setVisibility(View.VISIBLE);
                    vh.edit.setVisibility(View.VISIBLE);
                    vh.xiajia.setVisibility(View.VISIBLE);
                    vh.copy.setVisibility(View.VISIBLE);
                } else if (stat.equals("90")) {
                    stat = "已下架";
                }
                vh.state.setText(stat);

                final String sale = map.get("sale");
                String cnt = map.get("cnt");
                vh.count.setText("已订 " + sale + " 辆/ 共 " + cnt + " 辆");
                // The comparison is textual, so sale "5" and cnt "5" replace the status with the
                // sold-out label, while "5" and "5.0" would not.
                if (sale.equals(cnt)) {
                    vh.state.setText("已售罄");
                }

                // Tapping the row opens DingGouDesActivity for this sid with role 2.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), DingGouDesActivity.class);
                        intent.putExtra("sid", map.get("sid"));
                        intent.putExtra("role", 2);
                        startActivity(intent);

                    }
                });
                vh.chengyijin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes the row's sid, name, color and guide along to ChengYiActivity.
                        Intent intent = new Intent(getActivity(), ChengYiActivity.class);
                        intent.putExtra("sid", map.get("sid"));
                        intent.putExtra("name", map.get("name"));
                        intent.putExtra("color", map.get("color"));
                        intent.putExtra("guide", map.get("guide"));
                        startActivity(intent);
                    }
                });
                vh.copy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        copy(map.get("sid"), map.get("tid"), map.get("direct"));
                    }
                });
                vh.edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Routes like copy, but passes sale and sid instead of fetched JSON,
                        // leaving the editor to load the listing itself.
                        if(map.get("direct").equals("1")){
                            Intent intent = new Intent(getActivity(), ZiYingPublishActivity.class);
                            intent.putExtra("sale", sale);
                            intent.putExtra("sid", map.get("sid"));
                            startActivity(intent);
                        }else{
                            if ("1".equals(map.get("tid"))) {
                                Intent intent = new Intent(getActivity(), PuTongActivity.class);
                                intent.putExtra("sale", sale);
                                intent.putExtra("sid", map.get("sid"));
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(getActivity(), JingJiaActivity.class);
                                intent.putExtra("sale", sale);
                                intent.putExtra("sid", map.get("sid"));
                                startActivity(intent);
                            }
                        }
                    }
                });
                vh.updata.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        updata(map.get("sid"));
                    }
                });
                vh.xiajia.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //保证金转整
                        Double mamt = Double.parseDouble(map.get("mamt"));
                        int mamts = new Double(mamt).intValue();
                        if (mamts == 0) {
                            showSuccessDialog(map.get("sid"), "0");
                        } else {
                            showSuccessDialog(map.get("sid"), "1");

                        }
                    }
                });
            }
            return view;
        }
    }
}
