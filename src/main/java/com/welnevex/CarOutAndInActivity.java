/*
 * Walks the user through two picker steps for the record whose id comes in the launching intent.
 * Step 1 (tid 1) fetches the "outside" attribute list and step 2 fetches the "inside" list, each
 * through MyUtils.getHttps. json() parses a response into lists and passes control through
 * mHandler to showPopwindow(), which rebuilds the ListView adapter and wires the row, back and
 * footer send handlers. Choices, whether tapped rows or typed footer text, build up in strings and
 * json. A choice at step 2 returns them to the caller as "result" and "json" extras with result
 * code 0, while back() undoes one tapped step using the tids stack.
 */
package com.welnevex;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevex.base.BaseActivity;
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

public class CarOutAndInActivity extends BaseActivity {
    private View view;
    private ImageView back;
    private TextView tv;
    private ListView lv;
    /**
     * Rows of the current step, each a map with "id" and "text"; json() replaces the whole list on
     * every parsed response.
     */
    private List<Map<String, String>> lists;
    private SimpleAdapter adapter;
    private ProgressDialog dialog;
    private Intent intent;
    private String id;
    /**
     * Current step, 1 or 2; it picks the URL and header texts in initData and decides whether a
     * choice finishes the activity or advances.
     */
    private int tid = 1;
    private String url;
    private StringBuffer buffer = new StringBuffer();
    /**
     * Built with the default constructor while the activity is created on the main thread, so
     * handleMessage runs there even though json() is reached from the HTTP callback; the message
     * code is not read.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (dialog != null)
                dialog.dismiss();
            showPopwindow();
        }

        ;
    };
    private View footer;
    private EditText et;
    private Button send;
    /**
     * Display text of each choice so far, each entry already ending in a space; kept in step with
     * json.
     */
    private List<String> strings = new ArrayList<String>();
    /**
     * One id/text map per choice, with typed entries using id "-1"; serialized into the "json"
     * result extra.
     */
    private List<Map<String, String>> json = new ArrayList<>();
    private TextView title;
    /**
     * Stack of the step each list tap was made on, popped by back() to return to that step.
     */
    private List<Integer> tids;

    @Override
    protected void setMainUI() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_activity_popwindowlayout);
        tids = new ArrayList<>();
        intent = getIntent();
        id = intent.getStringExtra("id");
        findViewById();
        initData();
        // The adapter is only set in showPopwindow after the response arrives, so the footer is
        // attached before any adapter is set, as older ListView versions require.
        lv.addFooterView(footer);
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void loadViewLayout() {

    }

    private void findViewById() {
        back = (ImageView) findViewById(R.id.car_activity_popwindowlayout_back);
        lv = (ListView) findViewById(R.id.car_activity_popwindowlayout_mListView);
        tv = (TextView) findViewById(R.id.car_activity_popwindowlayout_text);
        footer = LayoutInflater.from(CarOutAndInActivity.this).inflate(R.layout.item_car_activity_footer, null);
        title = (TextView) footer.findViewById(R.id.item_car_activity_footer_title);
        et = (EditText) footer.findViewById(R.id.item_car_activity_footer_name);
        send = (Button) footer.findViewById(R.id.item_car_activity_footer_send);
    }

    private void initData() {
        // ticket stays empty and is sent with a fresh random number in the request parameters.
        String ticket = "";
        if (tid == 1) {
            tv.setText("请选择外观");
            title.setText("自定义外观");
        }
        if (tid == 2) {
            tv.setText("请选择内饰");
            title.setText("自定义内饰");
        }
        Random random = new Random();
        int rand = random.nextInt();
        Map<String, String> map = new HashMap<String, String>();
        map.put("random", rand + "");
        map.put("ticket", ticket);
        // Only steps 1 and 2 assign url; any other tid would reuse the previous value.
        if (tid == 1) {
            url = "http://m.2.service.example/default/picker/attr-" + id + ".json?do=outside";
        } else if (tid == 2) {
            url = "http://m.2.service.example/default/picker/attr-" + id + ".json?do=inside";
        }

        // onError is empty, so a failed request leaves the current list and any open progress
        // dialog as they are.
        MyUtils.getHttps(this, true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    json(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Builds a fresh lists from the "data" array, one map per element; if "data" is absent no
     * message is posted and the screen keeps its old rows.
     */
    private void json(String json) throws JSONException {
        lists = new ArrayList<>();
        JSONObject js = new JSONObject(json);
        JSONArray optJSONArray = js.optJSONArray("data");
        if (optJSONArray != null) {
            for (int i = 0; i < optJSONArray.length(); i++) {
                JSONObject optJSONObject = optJSONArray.optJSONObject(i);
                Map<String, String> map = new HashMap<String, String>();
                map.put("id", optJSONObject.optString("id"));
                map.put("text", optJSONObject.optString("text"));
                lists.add(map);
            }
            // Hands off to mHandler so the adapter swap happens on the main thread.
            mHandler.sendEmptyMessage(100);
        }

    }

    ;

    /**
     * 显示popwindow
     */
    private void showPopwindow() {
        // A new adapter is made over the new lists on each load, binding only the "text" key to
        // the row's TextView.
        adapter = new SimpleAdapter(CarOutAndInActivity.this, lists, R.layout.item_car_activity_pw, new String[]{"text"},
                new int[]{R.id.item_car_activity_pw_text});
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new ItemClickListener());
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                back();
            }
        });
        /* 发送按钮的点击事件的处理 */
        if (tid == 2 || tid == 1) {
            send.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String s = et.getText().toString().trim();
                    if (TextUtils.isEmpty(s)) {
                        Toast.makeText(getApplicationContext(), "自定义不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        // Typed text is recorded like a tapped row but with id "-1", and it is not
                        // pushed onto tids.
                        strings.add(s + " ");
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("id", "-1");
                        map.put("text", s);
                        json.add(map);
                        if (tid == 2) {
                            // Each entry already ends in a space and one more is appended, so
                            // choices "A" and "B" give "A  B  ".
                            StringBuffer buffer = new StringBuffer();
                            for (int i = 0; i < strings.size(); i++) {
                                buffer.append(strings.get(i) + " ");
                            }
                            intent.putExtra("result", buffer.toString());
                            JSONArray jsonArray = new JSONArray(json);
                            String jsfinal = jsonArray.toString();
                            intent.putExtra("json", jsfinal);
                            setResult(0, intent);
                            finish();
                        } else {
                            // At step 1 the typed text moves on to step 2 and clears the field for
                            // the next entry.
                            tid++;
                            et.setText("");
                            initData();
                        }
                    }
                }
            });
        }

    }

    /**
     * With no tapped steps recorded, closes the activity. Otherwise it restores the tid of the
     * last tap, drops the last json and strings entries and reloads that step. For example,
     * tapping "A" on step 1 leaves tids [1] and tid 2; back sets tid to 1, empties tids, json and
     * strings, and refetches the outside list.
     */
    private void back() {
        if (tids.size() == 0) {
            finish();
        } else {
            tid = tids.get(tids.size() - 1);
            tids.remove(tids.size() - 1);
            json.remove(json.size() - 1);
            strings.remove(strings.size() - 1);
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Records the tapped row, then either returns the result at step 2 or moves to step 2 with a
     * progress dialog that mHandler dismisses when the next list arrives.
     */
    public class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
            Map<String, String> map = lists.get(position);

            buffer.append(map.get("text") + " ");
            String id1 = map.get("id");
            Map<String, String> ma = new HashMap<String, String>();
            ma.put("id", id1);
            ma.put("text", map.get("text"));
            json.add(ma);
            // The step of this tap is pushed before tid is advanced below, so back() returns to
            // the step where the choice was made.
            tids.add(tid);
            strings.add(map.get("text") + " ");

            if (tid == 2) {
                StringBuffer buffer1 = new StringBuffer();
                for (int i = 0; i < strings.size(); i++) {
                    buffer1.append(strings.get(i) + " ");
                }
                intent.putExtra("result", buffer1.toString());
                JSONArray jsonArray = new JSONArray(json);
                String jsfinal = jsonArray.toString();
                intent.putExtra("json", jsfinal);
                setResult(0, intent);
                finish();
            } else {
                tid++;
                dialog = new ProgressDialog(CarOutAndInActivity.this);
                dialog.show();
                initData();
            }

        }

    }
}
