/*
 * Lets the user choose an area from a list or type a custom one, then returns the choice to the
 * caller. MyUtils.getYBM with key "bss_demand_areas" supplies rows with "text" and "id" entries. A
 * SimpleAdapter shows each row's text. A footer with an input box allows free text. Either path
 * writes "result" and "id" into the starting intent and finishes with result code 0. A "flag"
 * extra of 2 relabels the first row "不限".
 */
package com.welnevex.fragment.addactivity.xiaoche;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.welnevex.R;
import com.welnevex.utils.MyUtils;

import java.util.List;
import java.util.Map;

/**
 * 汽车区域LAYOUT
 */
public class XiaoCheSpaceActivity extends AppCompatActivity {

    private ImageView back;
    private ListView mListView;
    /**
     * Rows from MyUtils.getYBM; the adapter and the click handler both index into this same list.
     */
    private List<Map<String, String>> map;
    /**
     * The launching intent is reused as the result intent, so its original extras go back to the
     * caller too.
     */
    private Intent intent;
    private int flag = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiao_che3);

        findViewById();
        intent = getIntent();
        // Defaults to 1 when the caller passes no flag; only 2 changes behavior.
        flag = intent.getIntExtra("flag", 1);
        initData();
        setListener();
    }

    private void setListener() {

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                intent.putExtra("result", map.get(position).get("text"));
                intent.putExtra("id", map.get(position).get("id"));
                // Result code 0 is used for both list picks and custom text; callers tell them
                // apart by "id".
                setResult(0, intent);
                finish();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initData() {
        MyUtils.getYBM(this, "bss_demand_areas", new MyUtils.MyCallback() {
            @Override
            public void call(List<Map<String, String>> map) {
                XiaoCheSpaceActivity.this.map = map;
                if (flag == 2) {
                    // Edits the first row in place, so the adapter displays "不限" and a click on
                    // that row returns it as "result".
                    XiaoCheSpaceActivity.this.map.get(0).put("text","不限");
                }
                mListView.setAdapter(new SimpleAdapter(XiaoCheSpaceActivity.this, map, R.layout.item_xiaoshou_space_activity, new String[]{"text"}, new int[]{R.id.item_xiaoshou_space_activity_name}));
                // The footer is built only after the list arrives, so the custom-entry box appears
                // once data is loaded.
                View view = LayoutInflater.from(XiaoCheSpaceActivity.this).inflate(R.layout.item_xiaoche_space_activity_footer, null);
                final EditText et = (EditText) view.findViewById(R.id.item_xiaoche_activity_footer_content);
                view.findViewById(R.id.item_xiaoche_activity_footer_mButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String trim = et.getText().toString().trim();
                        // Whitespace-only input is trimmed to empty and rejected with a toast.
                        if (TextUtils.isEmpty(trim)) {
                            Toast.makeText(getApplicationContext(), "自定义内容不能为空", Toast.LENGTH_SHORT).show();
                        } else {
                            intent.putExtra("result", trim);
                            // "-1" marks the result as custom text rather than a listed area.
                            intent.putExtra("id", "-1");
                            setResult(0, intent);
                            finish();
                        }
                    }
                });
                mListView.addFooterView(view);
            }
        });
    }

    /**
     * A no-argument helper that binds the back button and the list view; onCreate calls it before
     * initData, which needs mListView.
     */
    private void findViewById() {
        back = (ImageView) this.findViewById(R.id.xiaocher_space_activity_back);
        mListView = (ListView) this.findViewById(R.id.xiaocher_space_activity_mListView);
    }

}
