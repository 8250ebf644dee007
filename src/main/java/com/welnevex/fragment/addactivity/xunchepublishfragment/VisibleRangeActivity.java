/*
 * Lets the user pick which groups can see something, starting from the ids the caller passed and
 * returning the chosen ids and texts. onCreate binds the views, reads "ids", attaches an empty
 * adapter and then fetches the groups. The response fills list and select, ticks the rows whose id
 * is in ids, and posts a message so mHandler refreshes the adapter. Tapping a row toggles select,
 * lists and ids together, and the OK button writes "list" and "ids" into the launching intent and
 * returns it with result code 0.
 */
package com.welnevex.fragment.addactivity.xunchepublishfragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welnevex.R;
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

public class VisibleRangeActivity extends AppCompatActivity {

    private ListView mListView;
    private MyAdapter adapter;
    private List<Map<String, String>> list;
    /**
     * Maps each row position in list to its ticked state. Keys run from 0 to list.size()-1, so the
     * last key belongs to the everyone row added after the groups.
     */
    private Map<Integer,Boolean> select;

    /**
     * Holds the texts of the ticked rows, including rows preselected from the caller's ids.
     */
    private  ArrayList<String>  lists = new ArrayList<String>();
    /**
     * Replaced in onCreate by the caller's "ids" extra, which must be present: the response
     * handler iterates it and the OK button clears it without a null check.
     */
    private ArrayList<String> ids = new ArrayList<>();

    private TextView ok;
    private int id;
    private Intent intent;
    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visible_range);

        findViewById();
        intent = getIntent();
        list = new ArrayList<>();
        select = new HashMap<>();
        ids = intent.getStringArrayListExtra("ids");
        adapter = new MyAdapter();
        mListView.setAdapter(adapter);
        initData();
        setListener();
    }

    private void setListener() {
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean tag=true;
                // tag stays true only when every group row before the last one is ticked; the
                // everyone row itself is left out of this check.
                for (int i =0; i <select.size()-1 ; i++) {
                    if (!select.get(i)){
                        tag=false;
                    }
                }
                // Ticking every group, or ticking the everyone row, collapses the result: ids
                // becomes every group's id, with the everyone id "0" skipped, and lists holds only
                // the single everyone label. For example, with three groups select has four keys,
                // and ticking rows 0, 1 and 2 makes tag true, so ids gets those three ids.
                // Otherwise ids and lists keep the per-row toggles.
                if (!select.isEmpty() && (select.get(select.size()-1)||tag)){
                    ids.clear();
                    lists.clear();
                    for (int i = 0; i <select.size() ; i++) {
                        if (i!=select.size()-1){
                            ids.add(list.get(i).get("id"));
                        }

                    }
                    lists.add("所有人可见");
                }
                // The launching intent is reused as the result, so its original "ids" extra is
                // overwritten by the new list.
                intent.putExtra("list",lists);
                intent.putExtra("ids",ids);
                setResult(0,intent);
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
        String url="http://m.2.app.example/default/bss/crowd.json?do=user_tids";
        Random random = new Random();
        int r = random.nextInt();
        Map<String,String> map=new HashMap<>();
        map.put("random",r+"");

        MyUtils.getHttps(this, true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }
            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject json=new JSONObject(response);
                    JSONArray array = json.optJSONArray("data");
                    if (array!=null){
                        for (int i = 0; i <array.length() ; i++) {
                            JSONObject object = array.optJSONObject(i);
                            Map<String, String> map = new HashMap<>();
                            map.put("text",object.optString("text"));
                            map.put("id",object.optString("id"));
                            list.add(map);
                            select.put(i,false);
                        }
                        Map<String, String> allmap = new HashMap<>();
                        allmap.put("text","所有人可看");
                        allmap.put("id","0");
                        list.add(allmap);
                        // The everyone row is appended after the groups with id "0", so it takes
                        // the last position in both list and select.
                        select.put(list.size()-1,false);

                        // Every row whose id equals a preselected id is ticked and its text
                        // recorded, so an id listed twice adds its text twice.
                        for (String selectedId : ids) {

                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).get("id").equals(selectedId)){
                                    select.put(i,true);
                                    lists.add(list.get(i).get("text"));
                                }
                            }

                        }

                        // The refresh goes through mHandler, which binds to the looper of the
                        // thread that built the activity, so notifyDataSetChanged runs on that
                        // thread. The message code is not checked.
                        mHandler.sendEmptyMessage(100);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            adapter.notifyDataSetChanged();
        }
    };

    private void findViewById() {
        mListView = (ListView) findViewById(R.id.visible_range_mListView);
        back = (ImageView) findViewById(R.id.visible_range_back);
        ok = ((TextView) findViewById(R.id.visible_range_ok));
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A fresh row view is inflated on each call, and the listener below captures this
            // call's position i and its map.
            View inflate = LayoutInflater.from(VisibleRangeActivity.this).inflate(R.layout.item_visible_range, null);
            final Map<String, String> map = list.get(i);
            if (map == null) {
                return null;
            } else {
                TextView text = (TextView) inflate.findViewById(R.id.visible_range_text);
                CheckBox right = (CheckBox) inflate.findViewById(R.id.visible_range_right);
                text.setText(map.get("text"));
                right.setChecked(select.get(i));
                inflate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggling keeps select, lists and ids in step. remove drops only the
                        // first matching text or id, and a tick appends the row's text and id at
                        // the end.
                        if (select.get(i)) {

                            select.put(i, false);
                            lists.remove(map.get("text"));
                            ids.remove(map.get("id"));
                        } else {
                            select.put(i, true);
                            lists.add(map.get("text"));
                            ids.add(map.get("id"));
                        }
                        adapter.notifyDataSetChanged();
                        for (int j = 0; j <list.size() ; j++) {
                            if ("false".equals(list.get(j).get("state"))){
                                break;
                            }
                        }
                    }
                });
            }

            return inflate;
        }

    }
}
