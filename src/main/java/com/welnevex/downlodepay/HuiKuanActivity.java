/*
 * Shows the receiving accounts passed in the "list" extra and returns the one the user taps. Each
 * row shows tname above bank and number. A tap puts a "result" label and the account map into the
 * launching intent and finishes with result code 0, which DownLodePayActivity reads under request
 * code 1.
 */
package com.welnevex.downlodepay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welnevex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/*
选择汇款账号的界面
 */
public class HuiKuanActivity extends AppCompatActivity {

    private ImageView back;
    private ListView mListView;
    /**
     * The launching intent is reused as the result intent.
     */
    private Intent intent;
    private ArrayList<Map<String,String>> maps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_zhen);
        findViewById();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        intent  = getIntent();
        // The extra must be present, because getCount reads its size.
        maps = (ArrayList<Map<String, String>>) intent.getSerializableExtra("list");
        mListView.setAdapter(new MyAdapter());
    }

    private void findViewById() {
        back = (ImageView)findViewById(R.id.huikuan_back);
        mListView = (ListView)findViewById(R.id.mListView);
    }


    private class MyAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return maps.size();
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
            if (view==null){
                view = LayoutInflater.from(HuiKuanActivity.this).inflate(R.layout.item_huikuan,null);
            }
            TextView tv = (TextView)view.findViewById(R.id.item_huikuan_name);
            TextView num = (TextView)view.findViewById(R.id.item_huikuan_num);
            // Entries arrive as HashMaps built by DownLodePayActivity. The same map object is sent
            // back as the "map" extra.
            final HashMap<String,String> map = (HashMap<String, String>) maps.get(i);
            if (map==null){
                return null;
            }else {
                tv.setText(map.get("tname"));
                num.setText(map.get("tbank")+"     "+map.get("tnum"));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The label text uses the same bank-and-number format as the row.
                        intent.putExtra("result",map.get("tbank")+"     "+map.get("tnum"));
                        intent.putExtra("map",map);
                        // Result code 0 equals RESULT_CANCELED. The caller ignores result codes
                        // for this request.
                        setResult(0,intent);
                        finish();
                    }
                });
            }
            return view;
        }
    }
}
