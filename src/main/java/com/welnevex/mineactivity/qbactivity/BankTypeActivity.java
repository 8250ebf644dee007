/*
 * Lets the user pick a bank name from the JSON array passed in the "banks" extra, or type one into
 * a footer field. The chosen name goes back as the "result" extra with result code 0. json parses
 * the array into lists and posts a message to mHandler, which binds a new SimpleAdapter and stops
 * the progress dialog and the refresh spinner. Pull-down parses the same extra again and does not
 * fetch anything new.
 */
package com.welnevex.mineactivity.qbactivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankTypeActivity extends BaseActivity {

    private ImageView back;

    private PullToRefreshListView mPullToRefreshListView;

    private SimpleAdapter adapter;

    /**
     * Each entry maps "id" and "name" (taken from the JSON "text" field); only "name" is shown and
     * returned.
     */
    private List<Map<String, String>> lists;

    private ProgressDialog dialog;

    private Intent intent;

    private View v;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_bank_type);
        dialog = new ProgressDialog(this);
        dialog.setMessage("玩命加载中...");
        dialog.show();
        lists = new ArrayList<>();
        intent = getIntent();
        // Must run before the list view is used below and in mHandler.
        findViewById();

        json(intent.getStringExtra("banks"));

        ListView lv = mPullToRefreshListView.getRefreshableView();
        v = LayoutInflater.from(this).inflate(R.layout.item_banktype_activity_footer, null);
        // The footer holds the free-text field and send button and scrolls after the last bank.
        // setListener uses v and back, so this method must have run first.
        lv.addFooterView(v);

    }

    @Override
    protected void setMainUI() {
    }

    /**
     * Missing fields become "" through optString. If the array can't be parsed, no message is
     * sent, so the list is not bound.
     */
    private void json(String response) {

        try {
            JSONArray banks = new JSONArray(response);
            for (int i = 0; i < banks.length(); i++) {
                JSONObject bank = banks.getJSONObject(i);
                Map<String, String> map = new HashMap<>();
                map.put("id", bank.optString("id"));
                map.put("name", bank.optString("text"));
                lists.add(map);
            }
            mHandler.sendEmptyMessage(100);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * A new adapter is built on every message, so each refresh rebinds the whole list from lists.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            adapter = new SimpleAdapter(BankTypeActivity.this, lists, R.layout.item_banktype_activity,
                    new String[]{"name"},
                    new int[]{R.id.item_banktype_activity_name});

            mPullToRefreshListView.setAdapter(adapter);
            mPullToRefreshListView.onRefreshComplete();
            dialog.cancel();
        }
    };

    @Override
    protected void setListener() {
        v.findViewById(R.id.item_banktype_activity_footer_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText edt = (EditText) v.findViewById(R.id.item_banktype_activity_footer_name);
                String str = edt.getText().toString().trim();
                // The text is trimmed, so input made only of spaces counts as empty and the screen
                // stays open.
                if (TextUtils.isEmpty(str)) {
                    Toast.makeText(getApplicationContext(), "您还没有输入银行名称", Toast.LENGTH_SHORT).show();
                } else {
                    intent.putExtra("result", str);
                    setResult(0, intent);
                    finish();
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // position is shifted by one for the pull-to-refresh header
                intent.putExtra("result", lists.get(i - 1).get("name"));
                setResult(0, intent);
                finish();
            }
        });

        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing first keeps the re-parse from adding every bank a second time.
                lists.clear();
                json(intent.getStringExtra("banks"));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Nothing more can be loaded, so pull-up only stops the spinner.
                mPullToRefreshListView.onRefreshComplete();
            }
        });

    }

    @Override
    protected void processLogic() {

    }

    private void findViewById() {
        back = (ImageView) findViewById(R.id.banktype_activity_back);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.banktype_activity_mPullToRefreshListView);
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the same exit animation to every way this screen closes.
        overridePendingTransition(0, R.anim.tx_bank_car_pw_hidden);
    }
}
