/*
 * Shows the details of one quote the user made on a car-finding request, identified by the "oid"
 * intent extra. loadViewLayout binds the views and calls initData, which sends a signed GET
 * request; json() then fills the labels, the price-difference text, the list of unmet requirements
 * and the bottom buttons from the response. json() also sets the shared fields mobile, fid, tid
 * and stat, which the click handlers in setListener read later, so the buttons only act as
 * intended once a response has been parsed. The modify button edits the quote, pays a deposit or
 * opens the order, depending on the label json() chose from stat.
 */
package com.welnevex.mineactivity.xunche;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.fragment.addactivity.xunche.DesJJXunCheQuotesActivity;
import com.welnevex.fragment.addactivity.xunche.DesPTXunChePopActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.pay.PayActivity;
import com.welnevex.utils.MyUtils;
import com.welnevex.view.MyListView;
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
import org.json.JSONTokener;

public class MyQuoteDetailsActivity extends BaseActivity {

    private TextView title, time, final_price, market_price, logistics, remark, claim_text,
    guide, fold, carname, style, claim, deposit;
    /**
     * oid comes from the intent; mobile, fid and tid stay null until json() reads them from the
     * response's "find" object.
     */
    private String oid, mobile,fid,tid;
    /**
     * Status code from the response; it is 0 until json() runs, and the call and modify handlers
     * compare it against 30 and 20.
     */
    private int stat;
    private Button call,modify,expired;
    private ImageView back;
    private MyListView listView;
    private LinearLayout claim_area;
    private PopupWindow window;
    /**
     * Each entry holds exactly two strings: the requested value with its label, then the actual
     * value. json() only appends, so the list must be cleared before any reload.
     */
    private List<List<String>> matlists; //匹配项
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        // findView has to run before initData, because the network callback writes straight into
        // these views.
        setContentView(R.layout.activity_my_quote_details);
        findView();
        oid = getIntent().getStringExtra("oid");
        // Must be created before initData, since json() adds to it and ClaimAdapter reads it.
        matlists=new ArrayList<>();

        initData();
    }

    @Override
    protected void setMainUI() {
    }

    /**
     * Looks up every view once and keeps it in a field, so the listeners and json() can use them
     * later without searching the layout again.
     */
    private void findView() {
        back = (ImageView) findViewById(R.id.activity_my_quote_details_back);
        //左
        carname = (TextView) findViewById(R.id.activity_my_quote_details_carname);
        style = (TextView) findViewById(R.id.activity_my_quote_details_style);

        //报价详情
        title = (TextView) findViewById(R.id.activity_my_quote_details_title);
        guide = (TextView) findViewById(R.id.activity_my_quote_details_guide);
        time = (TextView) findViewById(R.id.activity_my_quote_details_time);
        market_price = (TextView) findViewById(R.id.activity_my_quote_details_market_price);
        final_price = (TextView) findViewById(R.id.activity_my_quote_details_final_price);
        claim = (TextView) findViewById(R.id.activity_my_quote_details_claim);
        deposit = (TextView) findViewById(R.id.activity_my_quote_details_deposit);
        logistics = (TextView) findViewById(R.id.activity_my_quote_details_logistics);
        remark = (TextView) findViewById(R.id.activity_my_quote_details_remark);
        //声明
        claim_text = (TextView) findViewById(R.id.activity_my_quote_details_claim_text);
        fold = (TextView) findViewById(R.id.activity_my_quote_details_fold);

        //底部
        expired = (Button) findViewById(R.id.activity_my_quote_details_expired);
        call = (Button) findViewById(R.id.activity_my_quote_details_call);
        modify = (Button) findViewById(R.id.activity_my_quote_details_modify_price);

        listView = (MyListView) findViewById(R.id.activity_my_quote_details_claim_listview);

        claim_area = (LinearLayout) findViewById(R.id.activity_my_quote_details_claim_area);
    }

    @Override
    protected void setListener() {
        //返回键
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Toggles the requirement list between VISIBLE and GONE and swaps the label and arrow.
        // setBounds is required because setCompoundDrawables draws with the drawable's current
        // bounds, which would otherwise be empty. An INVISIBLE list matches neither branch, so
        // nothing happens.
        fold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listView.getVisibility() == View.VISIBLE) {
                    listView.setVisibility(View.GONE);
                    fold.setText("展开");
                    Drawable nav_up=getResources().getDrawable(R.drawable.drop_zhankai);
                    nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                    fold.setCompoundDrawables(null, null, nav_up, null);
                } else if (listView.getVisibility() == View.GONE) {
                    listView.setVisibility(View.VISIBLE);
                    fold.setText("收起");
                    Drawable nav_up=getResources().getDrawable(R.drawable.drop_shuoqi);
                    nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                    fold.setCompoundDrawables(null, null, nav_up, null);
                }
            }
        });
        expired.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stop(oid);
            }
        });
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are null until a response has been parsed, so a tap before that does
                // nothing.
                if(mobile == null || tid == null){
                    return;
                }
                // An empty number becomes "0", so the dialer still receives a tel: URI with digits
                // in it.
                if(mobile.equals("")){
                    mobile = "0";
                }
              // For a quote with tid "2", the dialer opens only once stat is 30; before that the
              // reminder pop-up opens instead. For example, tid "2" with stat 20 shows the pop-up,
              // while tid "1" dials at any stat.
              if(tid.equals("2") && stat!=30){
                   showRemindWindow();
              }else{
                callPhone(mobile);
              }

            }
        });
        modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action depends on the button label that json() sets from stat, so these
                // strings must match the ones in that switch exactly. If none of them matches, the
                // tap does nothing.
                if(modify.getText().toString().equals("修改报价")){
                    modify();
                }else if(modify.getText().toString().equals("支付诚意金")){
                    // Paying needs stat 20. Otherwise a dialog opens, and its OK button clears
                    // matlists before reloading, so the mismatch rows are not added a second time
                    // and stat is refreshed.
                    if(stat!=20){
                        AlertDialog dialog = new AlertDialog.Builder(MyQuoteDetailsActivity.this)
                                .setTitle("竞价失败")
                                .setMessage("当前报价已失效！")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        matlists.clear();
                                        initData();
                                    }
                                }).create();
                        dialog.show();
                    }else{
                        pay(oid);
                    }
                }else if(modify.getText().toString().equals("查看订单")){
                    Intent intent=new Intent(MyQuoteDetailsActivity.this,DesXunCheActivity.class);
                    intent.putExtra("oid",oid);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void processLogic() {

    }

    /**
     * Reads the ticket, and returns without making any request if that throws. The same oid,
     * ticket and random value go both into the map that MyUtils.getMd5 signs and into the query
     * string, so the two must stay in step. Errors are ignored and a successful body goes to
     * json().
     */
    private void initData() {
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // A new random value is used on every request and is part of the signed map.
        Random random = new Random();
        int i = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("oid", oid);
        map.put("ticket", ticket);
        map.put("random", i + "");
        String url = "https://m.api.example/default/mine/find.json?do=join_detail&oid=" + oid + "&ticket="
                + ticket + "" + "&random=" + i + "&sign=" + MyUtils.getMd5(map);
        HttpUtils.getInstance().OLDOkhttpget(this, true, url, new StringCallback() {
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
     * Parses the detail response and fills every view. Any missing key or wrong JSON type throws a
     * JSONException, which is caught at the end. The views already filled keep their new values,
     * and the rest, including stat, keep their old ones.
     */
    private void json(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject data = jsonObject.getJSONObject("data");
            time.setText(data.getString("etime"));

            // Amounts are divided by 10000 and shown with 万, so an amt of "235000" displays as
            // "23.5万".
            final_price.setText(Double.parseDouble(data.getString("amt")) / 10000 + "万");
            //要求
            StringBuffer stringBuffer = new StringBuffer();
            if (data.getInt("nude") == 1) {
                stringBuffer.append("裸车无要求");
            }
            if (data.getInt("assure") == 1) {
                if (stringBuffer.length() > 0) {
                    stringBuffer.append("、");
                }
                stringBuffer.append("店保");
            }
            if (data.getInt("sub") == 1) {
                if (stringBuffer.length() > 0) {
                    stringBuffer.append("、");
                }
                stringBuffer.append(data.getString("subrmk"));
            }
            claim.setText(stringBuffer.toString());
            logistics.setText(data.getString("ewamt") + "元左右");
            remark.setText(data.getString("rmk"));

            JSONObject find = data.getJSONObject("find");
            JSONArray cinfo1 = find.getJSONArray("cinfo1");
            // Index 1 of cinfo1 is shown as the car name and index 2 as the style.
            carname.setText(cinfo1.get(1) + "");
            style.setText(cinfo1.get(2) + "");
            guide.setText(Double.parseDouble(find.getString("guide")) / 10000 + "万");
            // find.get returns the raw JSON value, so this branch matches only when tid arrives as
            // the string "1". Every other value is treated as a bidding quote, which shows the
            // claim area.
            if(find.get("tid").equals("1")){
                title.setText("普通报价详情");
                claim_area.setVisibility(View.GONE);
            }else{
                title.setText("竞价报价详情");
                claim_area.setVisibility(View.VISIBLE);
            }

            mobile=find.getString("umobile");
            fid=find.getString("fid");
            tid=find.getString("tid");

            // market_price is built as direction, value and unit. These defaults, the formatted
            // guide price with 下 and 万, stay in place when unit is none of "1" to "4".
            String val=MyUtils.changeguideformat(find.getString("guide"));
            String fav="下";
            String strdanwei="万";
            String unit=data.getString("unit");
            // When unit is "1" or empty, the text shows the gap between the quote and the guide
            // price. For example, amt 230000 and guide 250000 give res 20000, which is formatted
            // with 下. Equal amounts give "下0万".
            if(unit.equals("1") || unit.equals("")){
                double amt=Double.parseDouble(data.getString("amt"));
                double gud=Double.parseDouble(find.getString("guide"));
                if(amt>gud){
                    double res=amt-gud;
                    val=MyUtils.changeguideformat(res+"");
                    fav="上";
                    strdanwei="万";
                }
                if(amt<gud){
                    double res=gud-amt;
                    val=MyUtils.changeguideformat(res+"");
                    fav="下";
                    strdanwei="万";
                }
                if(amt==gud){
                    val="0";
                    fav="下";
                    strdanwei="万";
                }
            }
            // Units "2" and "3" show the mut value from the response directly, as below or above
            // the guide price.
            if(unit.equals("2")){
                val=MyUtils.changeguideformat(data.getString("mut"));
                fav="下";
                strdanwei="万";
            }
            if(unit.equals("3")){
                val=MyUtils.changeguideformat(data.getString("mut"));
                fav="上";
                strdanwei="万";
            }
            // Unit "4" truncates mut to a whole number of 点. For example, "3.8" becomes 3 and
            // displays as "下3点".
            if(unit.equals("4")){
                Double wmut=Double.parseDouble(data.getString("mut"));
                int dians=new Double(wmut).intValue();
                val=dians+"";
                fav="下";
                strdanwei="点";
            }
            market_price.setText(fav+val+strdanwei);

            //声明，match 为 2 的项计入列表
            Object listArr = new JSONTokener(data.getString("mat")).nextValue();
            if (listArr instanceof JSONArray) {
            }
            if (listArr instanceof JSONObject) {
                JSONObject mat = (JSONObject) listArr;

                int num=0;
                JSONObject cinfo2=mat.getJSONObject("cinfo2");
                // Each of the nine checked items follows the same pattern. A match value of 2 adds
                // a row pairing the requested value from "find" with the actual text from "mat";
                // any other value adds nothing.
                if(cinfo2.getInt("match")==2){
                    List<String> list=new ArrayList<>();
                    JSONArray info2 = find.getJSONArray("cinfo2");
                    list.add("外观内饰:"+info2.get(0)+"/"+info2.get(1));
                    list.add("实际情况："+cinfo2.getString("text"));
                    matlists.add(list);
                    num++;
                }
                JSONObject erid=mat.getJSONObject("erid");
                if(erid.getInt("match")==2){
                    List<String> list=new ArrayList<>();
                  list.add("上牌地点: "+find.get("ertext"));
                  list.add("实际情况："+erid.getString("text"));
                  matlists.add(list);
                    num++;
                }
                JSONObject area=mat.getJSONObject("area");
                if(area.getInt("match")==2){
                    List<String> list=new ArrayList<>();
                    list.add("区域要求: "+find.get("area"));
                    list.add("实际情况："+area.getString("text"));
                    matlists.add(list);
                    num++;
                }
                JSONObject mspell=mat.getJSONObject("mspell");
                if(mspell.getInt("match")==2){
                    List<String> list=new ArrayList<>();
                    list.add("生产日期: "+find.get("mstext"));
                    list.add("实际情况："+mspell.getString("text"));
                    matlists.add(list);
                    num++;
                }
                JSONObject espell=mat.getJSONObject("espell");
                if(espell.getInt("match")==2){
                    List<String> list=new ArrayList<>();
                    list.add("提车时间: "+find.get("estext"));
                    list.add("实际情况："+espell.getString("text"));
                    matlists.add(list);
                    num++;
                }
                JSONObject cert=mat.getJSONObject("cert");
                if(cert.getInt("match")==2){
                    List<String> list=new ArrayList<>();
                    list.add("合格证复印件: "+find.get("cetext"));
                    list.add("实际情况："+cert.getString("text"));
                    matlists.add(list);
                    num++;
                }
                JSONObject itype=mat.getJSONObject("itype");
                if(itype.getInt("match")==2){
                    List<String> list=new ArrayList<>();
                    list.add("票种要求: "+find.get("itext"));
                    list.add("实际情况："+itype.getString("text"));
                    matlists.add(list);
                    num++;
                }
                JSONObject tspell=mat.getJSONObject("tspell");
                if(tspell.getInt("match")==2){
                    List<String> list=new ArrayList<>();
                    list.add("票证邮寄时间: "+find.get("tstext"));
                    list.add("实际情况："+tspell.getString("text"));
                    matlists.add(list);
                    num++;
                }
                JSONObject fstat=mat.getJSONObject("fstat");
                if(fstat.getInt("match")==2){
                    List<String> list=new ArrayList<>();
                    list.add("寻车要求: "+find.get("fstext"));
                    list.add("实际情况："+fstat.getString("text"));
                    matlists.add(list);
                    num++;
                }

                // The summary assumes nine checked items. For example, 2 rows give "7项符合，2项相似",
                // while no rows hide both the fold toggle and the list.
                if(matlists.size()==0){
                    claim_text.setText("全部符合");
                    fold.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                }else{
                    claim_text.setText((9-matlists.size())+"项符合，"+matlists.size()+"项相似");
                    fold.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.VISIBLE);
                }
                // The adapter reads matlists directly, so it must be filled before this point. The
                // list is then hidden, so the section starts collapsed until the fold toggle opens
                // it.
                ClaimAdapter adapter=new ClaimAdapter();
                listView.setAdapter(adapter);
                listView.setVisibility(View.GONE);
            }

            // stat controls the bottom buttons; cases with no body leave the buttons as they were.
            // For example, 20 sets "支付诚意金" and shows expired, and 30 sets "查看订单" and hides
            // expired, which is the state the call handler treats as final.
            stat=data.getInt("stat");
            switch (stat) {
                case 0:
                break;
                case 1:
                break;
                case 3:
                break;
                case 5:
                break;
                case 10:
                    modify.setText("修改报价");
                    expired.setVisibility(View.VISIBLE);
                break;
                case 15:
                    expired.setVisibility(View.VISIBLE);
                break;
                case 20:
                    modify.setText("支付诚意金");
                    expired.setVisibility(View.VISIBLE);
                break;
                case 25:
                break;
                case 30:
                    modify.setText("查看订单");
                    expired.setVisibility(View.GONE);
                break;
                case 40:
                    expired.setVisibility(View.VISIBLE);
                    break;
                case 50:
                case 100:
                    expired.setVisibility(View.VISIBLE);
                break;
                case 70:
                break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //终止寻车
    private void stop(String oid) {
        MyUtils.cassleDialog(this, "终止寻车后将解冻车商诚意金以及您支付的定金，此操作不可逆，继续吗？", new MyUtils.Callback() {
            @Override
            public boolean cancel(View cancel) {
                return false;
            }

            @Override
            public boolean sure(View sure) {
                Random random = new Random();
                int i = random.nextInt();
                String url = null;
                try {
                    url = "https://m.api.example/default/mine/find.json?do=save_offer_cancel&ticket=" + MyUtils.getTicket(MyQuoteDetailsActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                Map<String, String> map1 = new HashMap<>();
                map1.put("oid", oid);
                map1.put("random", i + "");
                MyUtils.jSON(MyQuoteDetailsActivity.this, true, map1, url, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            if (MyUtils.lastJson(MyQuoteDetailsActivity.this,response,"操作成功")) Toast.makeText(MyQuoteDetailsActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The screen closes after any response, whether or not lastJson reports
                        // success; the toast appears only when it does.
                        finish();
                    }
                });
                return false;
            }
        });
    }
    //修改报价
    private void modify(){
        // tid "1" opens the ordinary-quote editor and every other value opens the bidding editor.
        // fid and oid are passed as ints, so both must be numeric strings, and fid must already
        // have been set by json().
        Intent intent=null;
        if(tid.equals("1")){
            intent=new Intent(this, DesPTXunChePopActivity.class);
        }else{
            intent=new Intent(this, DesJJXunCheQuotesActivity.class);
        }
        intent.putExtra("fid", Integer.parseInt(fid));
        intent.putExtra("oid",Integer.parseInt(oid));
        startActivity(intent);
    }
    //拨号
    private void callPhone(String phone){
        // ACTION_DIAL only opens the dialer with the number filled in and does not place the call,
        // so it needs no call permission. FLAG_ACTIVITY_NEW_TASK starts the dialer in its own
        // task.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("tel:" + phone));
        startActivity(intent);
    }
    /**
     * Asks MyUtils.getOid for a payment order using the code "105" and this quote's oid. The
     * response body is passed to PayActivity as its "oid" extra, together with status "3". Errors
     * are ignored, so a failed request opens nothing.
     */
    private void pay(String oid){
        MyUtils.getOid(this, "105", oid, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Intent intent = new Intent(MyQuoteDetailsActivity.this, PayActivity.class);
                intent.putExtra("oid", response);
                intent.putExtra("status","3");
                startActivity(intent);
            }
        });
    }
    //提示弹窗
    private void showRemindWindow(){
        //获取PopupWindow页面
        View view = LayoutInflater.from(this).inflate(R.layout.pop_my_quote_details_remind, null);
        // The pop-up opens centred and dims the activity to half opacity. Dismissing it, whether
        // by OK, by a touch outside or by back, runs the listener that restores full opacity.
        // Outside touches reach the pop-up because it is focusable and has a background drawable.
        Button ok = (Button) view.findViewById(R.id.pop_my_quote_details_remind_ok);

        //创建PopWindow
        window = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_dd_activity_item_white_radius10));

        backgroundAlpaha(this, 0.5f);
        window.setContentView(view);
        window.setOutsideTouchable(true);
        window.showAtLocation(view, Gravity.CENTER, 0, 0);
        //添加pop窗口关闭事件
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpaha(MyQuoteDetailsActivity.this, 1f);
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
    }
    /**
     * Sets the alpha of the whole activity window, as in 0.5f while the pop-up is open and 1f
     * after. FLAG_DIM_BEHIND is added on every call and is never cleared.
     */
    public void backgroundAlpaha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }
    /**
     * Shows one row per matlists entry, with the requested value in the first TextView and the
     * actual value in the second. Rows are read from matlists on demand, so any change to the list
     * should be followed by a refresh of this adapter.
     */
    private class ClaimAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return matlists.size();
        }

        @Override
        public Object getItem(int position) {
            return matlists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
           ViewHolder vh;
            // New rows are inflated once and keep their two TextViews in a ViewHolder stored as
            // the tag. Recycled rows reuse it and skip the findViewById lookups.
            if(convertView==null){
                convertView=LayoutInflater.from(MyQuoteDetailsActivity.this).inflate(R.layout.item_view_bids_claim,null);
                vh=new ViewHolder();
                vh.default_text=(TextView) convertView.findViewById(R.id.item_view_bids_claim_default);
                vh.actual_text=(TextView) convertView.findViewById(R.id.item_view_bids_claim_actual);
                convertView.setTag(vh);
            }else{
                vh=(ViewHolder) convertView.getTag();
            }
            List<String> list=matlists.get(position);
            vh.default_text.setText(list.get(0));
            vh.actual_text.setText(list.get(1));



            return convertView;
        }

        class ViewHolder {
        public TextView default_text,actual_text;
        }
    }

}
