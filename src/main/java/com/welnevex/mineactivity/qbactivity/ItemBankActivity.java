/*
 * Shows the user's saved bank cards in a full-screen popup and returns the chosen one to the
 * caller. onCreate sets the layout, shows a progress dialog and calls getBankCardId, which signs a
 * GET request with the login ticket and a random number. json turns the "data" array into Bank
 * objects in banks and calls showPopwindow. showPopwindow builds the PopupWindow and hands it to
 * initData, which fills a list and displays it. Picking a row puts that Bank into the launching
 * intent under "result" and finishes, while back in the popup closes it and finishes without
 * setting a result.
 */
package com.welnevex.mineactivity.qbactivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevex.Entity.Bank;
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
 * 选择银行项
 */
public class ItemBankActivity extends BaseActivity {
    /**
     * Created in showPopwindow; the key, back and row listeners each dismiss it before finishing.
     */
    private PopupWindow window;
    /**
     * Kept so the chosen Bank is added to the same intent that started this screen and sent back
     * with setResult.
     */
    private Intent intent;
    /**
     * Filled by json before the popup is built; the adapter reads it directly, so it must be
     * non-null before initData runs.
     */
    private List<Bank> banks = null;
    private LinearLayout noContent;
    private ProgressDialog dialog;
    private String bid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_bank);
        dialog = new ProgressDialog(this);
        dialog.setMessage("玩命加载中....");
        dialog.show();
        intent = getIntent();

        // On a fresh start window is still null, so the list is loaded from the server.
        if (window == null) {
            getBankCardId();
        }else {
            window.showAtLocation((View) findViewById(R.id.tx_activity_back), Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    protected void loadViewLayout() {

    }

    @Override
    protected void setMainUI() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic() {

    }

    private void getBankCardId(){
        String ticket;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        //生成随机字符串
        Random rand = new Random();
        // The value may be negative; the same number goes into the signed map and the URL.
        int random = rand.nextInt();
        //加密MD5的生成
        Map<String,String> mapCode = new HashMap<>();
        mapCode.put("random",random+"");
        mapCode.put("ticket",ticket);
        String sign = MyUtils.getMd5(mapCode);
        String url = "http://m.2.service.example/default/mine/bank.json?ticket="+ticket+"&random="+random
                +"&sign="+sign;
        HttpUtils.getInstance().OLDOkhttpget(this, true, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure the dialog closes but no popup appears, leaving the plain activity
                // layout.
                dialog.cancel();
                Toast.makeText(ItemBankActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                json(response);
            }
        });
    }

    private void json(String response) {

        try {
            JSONObject jsonObject = new JSONObject(response);
            // getJSONArray throws when "data" is missing or not an array, which lands in the
            // catch; an empty array still opens the popup with an empty list.
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            if (jsonArray == null || jsonArray.length() == 0){
                banks = new ArrayList<>();
                showPopwindow();
                return;
            }

            banks = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each entry keeps only bid, bname and num; missing keys give empty strings.
                JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                Bank bank = new Bank();
                bank.setBid(jsonObject1.optString("bid"));
                bank.setBname(jsonObject1.optString("bname"));
                bank.setNum(jsonObject1.optString("num"));
                banks.add(bank);
            }

            showPopwindow();
        } catch (JSONException e) {
            e.printStackTrace();
            dialog.cancel();
            Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void showPopwindow(){

        LayoutInflater flater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View bankPopwindow = flater.inflate(R.layout.tx_activity_popwindowlayout, null);
        // MATCH_PARENT in both directions makes the popup cover the screen.
        window = new PopupWindow(bankPopwindow, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // The content view needs focus so its key listener receives the back key.
        bankPopwindow.setFocusable(true);
        bankPopwindow.setFocusableInTouchMode(true);
        bankPopwindow.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    window.dismiss();
                    finish();
                }
                // Returning false leaves the key event to other handlers even after closing.
                return false;
            }
        });

        //进行返回处理
        bankPopwindow.findViewById(R.id.tx_activity_popwindowlayout_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                finish();
            }
        });

        initData(bankPopwindow);
    }

    private void initData(final View bankPopwindow) {

        ListView lv = (ListView) bankPopwindow.findViewById(R.id.tx_activity_popwindowlayout_mListView);
        BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // Row count follows banks; with no banks no row is drawn, so the no-content view
                // is never hidden.
                return banks.size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                View view = null;
                // A recycled row is reused when given; its texts, tag and click listener are reset
                // each time, so it shows its new position.
                if (convertView == null) {
                    view = LayoutInflater.from(ItemBankActivity.this).inflate(R.layout.item_tx_activity_popwindowlayout, null);
                }else {
                    view = convertView;
                }
                final Bank bank = banks.get(position);
                // Any drawn row with a Bank hides the popup's no-content placeholder.
                if (bank != null){
                    bankPopwindow.findViewById(R.id.tx_activity_popwindowlayout_nocontent).setVisibility(View.GONE);
                }
                TextView bankName = (TextView) view.findViewById(R.id.item_tx_activity_popwindowlayout_bank);
                bankName.setText(bank.getBname());
                TextView bankNum = (TextView) view.findViewById(R.id.item_tx_activity_popwindowlayout_bankNum);
                // Only the stored num is shown after three masked groups, e.g. num 1234 gives ****
                // **** **** 1234.
                bankNum.setText("**** **** **** "+bank.getNum());

                // The tag carries this row's Bank so the click reads the right item even after
                // recycling.
                view.setTag(bank);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bank result = (Bank) v.getTag();
                        intent.putExtra("result",result);
                        // The caller gets result code 0 with the Bank in the "result" extra.
                        setResult(0, intent);
                        window.dismiss();
                        finish();
                    }
                });

                return view;
            }
        };
        lv.setAdapter(adapter);

        //获取焦点
        window.setFocusable(true);
        //动画效果
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        // Anchored at the bottom of a view in the activity layout; the dialog is cancelled only
        // once the popup is shown.
        window.showAtLocation((View) findViewById(R.id.bank_bank_item), Gravity.BOTTOM, 0, 0);

        dialog.cancel();
    }
}
