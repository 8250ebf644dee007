/*
 * Runs a two-level picker over an expandable list. At level 1 (n of 1, or 10 when the caller
 * passes 10) it loads the series for the brand id from the "aid" extra, and at level 2 it loads
 * the models of the chosen series; each request carries a sign from MyUtils.getMd5 over its
 * parameters. json() turns a response into group titles and child rows, mHandler refreshes the
 * adapter and expands the groups, and a tapped child either loads the next level or returns the
 * choice. Chosen rows collect in list and their texts are appended to the shared MyUtils.builder,
 * while MyUtils.s keeps the text from before the last tap so back can restore it.
 */
package com.welnevex;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevex.base.BaseActivity;
import com.welnevex.utils.MyUtils;
import com.zhy.http.okhttp.OkHttpUtils;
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

public class CarXLActivity extends BaseActivity {
    /**
     * Brand id from the launch intent; back reloads with it, since going back always lands on the
     * series level.
     */
    private String aid_p;
    /**
     * Chosen rows in order, each with "id", "text" and "after"; returned to the caller in the
     * "list" extra.
     */
    private ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
    private ExpandableListView mExpandableListView;// 二级菜单
    private MyAdapter adapter;
    private ImageView back;
    private String aid;
    private Intent intent;
    /**
     * Group headers, parallel to content: content.get(i) holds the child rows shown under
     * title.get(i).
     */
    private List<String> title;
    private List<List<Map<String, String>>> content;
    /**
     * Runs on the main thread after json() posts. It refreshes the rows, expands groups from 0 up
     * to the list's current item count and dismisses any progress dialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            adapter.notifyDataSetChanged();
            int groupCount = mExpandableListView.getCount();
            for (int i = 0; i < groupCount; i++) {
                mExpandableListView.expandGroup(i);
            }
            if (dialog != null)
                dialog.dismiss();
        }
    };
    /**
     * Level: 1 and 10 show series and 2 shows models; a child tap raises it, so 3 or 11 marks a
     * final choice.
     */
    private int n;
    private EditText mEditText;
    private Button mButton;
    private ProgressDialog dialog;
    private LinearLayout footer;
    private TextView titl;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.car_infor_popwind_view);
    }

    @Override
    protected void setMainUI() {
        findViewById();
    }

    @Override
    protected void setListener() {
        // Needs the views found in setMainUI, since it sets the adapter and listeners on them;
        // intData in processLogic in turn needs the adapter created here.
        intent = getIntent();
        aid = intent.getStringExtra("aid");
        aid_p = aid;
        // Defaults to 1 when the caller passes no "n".
        n = intent.getIntExtra("n", 1);
        title = new ArrayList<>();
        content = new ArrayList<>();
        adapter = new MyAdapter();
        mExpandableListView.setAdapter(adapter);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // At n 10 the caller asked for a series only, so back just closes.
                if (n == 10) {
                    finish();
                } else {
                    // Restores the shared text to the snapshot taken before the last tap, then
                    // undoes that tap in list and n; at n 1 this drops n to 0 and intData finishes
                    // the activity.
                    MyUtils.builder = new StringBuilder();
                    MyUtils.builder.append(new String(MyUtils.s));
                    if (list.size() >= 1) {

                        list.remove(list.size() - 1);
                    }
                    aid = aid_p;
                    n--;
                    intData();
                }
            }
        });
        // Consuming the group click keeps the expanded groups from collapsing.
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                return true;
            }
        });
    }

    @Override
    protected void processLogic() {
        intData();
    }

    private void intData() {
        // Both lists are cleared and the adapter invalidated so the old level disappears while the
        // request runs.
        title.clear();
        content.clear();
        adapter.notifyDataSetInvalidated();
        String ticket = "";
        Random random = new Random();
        int i = random.nextInt();
        Map<String, String> map = new HashMap<String, String>();
        map.put("random", i + "");
        map.put("ticket", ticket);
        String url = "";
        // Reached when back is pressed at level 1.
        if (n < 1) {
            finish();
        } else {
            if (n == 1 || n == 10) {
                // The id joins the parameter map before getMd5 runs, so the sign covers random,
                // ticket and the id, which are the same values placed in the query string.
                map.put("brand_id", aid);
                url = "http://m.2.service.example/default/picker/attr.json?do=series&brand_id=" + aid + "&ticket="
                        + ticket + "&random=" + i + "&sign=" + MyUtils.getMd5(map);
                titl.setText("请选择系列");
                // The typed-entry footer only shows at the model level.
                footer.setVisibility(View.GONE);
            }
            if (n == 2) {
                map.put("serie_id", aid);
                url = "http://m.2.service.example/default/picker/attr.json?do=models&serie_id=" + aid + "&ticket="
                        + ticket + "&random=" + i + "&sign=" + MyUtils.getMd5(map);
                titl.setText("请选择车型");
                footer.setVisibility(View.VISIBLE);
            }

            OkHttpUtils.get().url(url).build().execute(new StringCallback() {

                @Override
                public void onError(Call arg0, Exception arg1, int code) {
                    // On failure, any dialog is dismissed and a toast shown, and the lists stay
                    // cleared.
                    if (dialog != null)
                        dialog.dismiss();
                    MyUtils.titleToast(CarXLActivity.this, "网络请求失败");
                }

                @Override
                public void onResponse(String jsons, int arg1) {
                    json(jsons);
                }
            });
        }
    }

    /**
     * Each "data" element becomes one group: its "text" goes to title and its "list" array becomes
     * a child list of id/text/after maps.
     */
    private void json(final String jsons) {
        try {
            log("================jsons===================>" + jsons);
            JSONObject json = new JSONObject(jsons);
            JSONArray data = json.optJSONArray("data");
            // Empty or missing data shows a toast and posts nothing, so the list stays empty.
            if (data != null && data.length() != 0) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject js = data.optJSONObject(i);
                    title.add(js.optString("text"));
                    JSONArray array = js.optJSONArray("list");
                    List<Map<String, String>> child = new ArrayList<>();
                    for (int j = 0; j < array.length(); j++) {
                        JSONObject os = array.optJSONObject(j);
                        final Map<String, String> map = new HashMap<String, String>();
                        map.put("id", os.optString("id"));
                        map.put("after", os.optString("after"));
                        // For model names, if the first two tokens are equal the first is dropped
                        // and the rest are joined with single spaces; tokens "X", "X", "2.0" give
                        // "X 2.0".
                        if (n == 2) {
                            // drop the first word when it repeats the second one
                            String s = "";
                            int a = 0;
                            String string = os.optString("text");
                            String[] stringsplit = MyUtils.stringsplit(string, " ");
                            if (stringsplit.length > 1 && stringsplit[0].equals(stringsplit[1])) {
                                a = 1;
                            }
                            for (int k = a; k < stringsplit.length; k++) {
                                if (k != stringsplit.length - 1) {
                                    s = s + stringsplit[k] + " ";
                                } else {
                                    s = s + stringsplit[k];
                                }
                            }
                            map.put("text", s);
                        } else {
                            map.put("text", os.optString("text"));
                        }
                        child.add(map);
                    }
                    content.add(child);
                }
                // Posted so the adapter is updated on the main thread.
                mHandler.sendEmptyMessage(100);
            } else {
                MyUtils.titleToast(this, "暂无相关信息");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads title and content directly, and uses each group's and child's position as its id.
     */
    private class MyAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return title.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {

            return content.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return title.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return content.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {

            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call, and convertView is not reused.
            View view = LayoutInflater.from(CarXLActivity.this).inflate(R.layout.item_xl_title, null);
            TextView tv = (TextView) view.findViewById(R.id.item_xl_title);
            tv.setText(title.get(groupPosition));
            return view;

        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            View view = LayoutInflater.from(CarXLActivity.this).inflate(R.layout.item_xl_content, null);
            final TextView tv = (TextView) view.findViewById(R.id.item_xl_content);
            final TextView guide = (TextView) view.findViewById(R.id.item_xl_content_guide);
            ImageView img = (ImageView) view.findViewById(R.id.item_xl_content_img);
            final Map<String, String> map = content.get(groupPosition).get(childPosition);
            tv.setText(map.get("text"));
            // Model rows show the "after" text in place of the image.
            if (n == 2) {
                img.setVisibility(View.GONE);
                guide.setVisibility(View.VISIBLE);
                guide.setText(map.get("after"));
            } else {
                guide.setVisibility(View.GONE);
                img.setVisibility(View.VISIBLE);
            }
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // n is raised first, so the checks below test the level after this tap: 2
                    // loads models, 3 returns a model and 11 returns a series picked from n 10.
                    n++;
                    list.add(map);
                    // Snapshot of the text before this tap, which back uses to undo it.
                    MyUtils.s = MyUtils.builder.toString();
                    MyUtils.builder.append(map.get("text"));
                    MyUtils.builder.append(" ");
                    if (n < 3) {
                        dialog = new ProgressDialog(CarXLActivity.this);
                        // The tapped row's id becomes the serie id for the level 2 request.
                        aid = map.get("id");
                        intData();
                    } else {
                        if (n == 11) {
                            intent.putExtra("id", map.get("id"));
                            intent.putExtra("text", map.get("text"));
                            // Result code 10 carries only this row's id and text.
                            setResult(10, intent);
                        } else {
                            // Result code 0 returns the chosen model's id together with every row
                            // chosen so far.
                            intent.putExtra("aid", map.get("id"));
                            intent.putExtra("list", list);
                            setResult(0, intent);
                        }
                        finish();
                    }
                }
            });

            // Bound again for every child view; each binding does the same thing, so whichever ran
            // last is active.
            mButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String string = mEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(string)) {
                        Toast.makeText(getApplicationContext(), "请输入自定义内容", Toast.LENGTH_SHORT).show();
                    } else {
                        // A typed entry is stored like a chosen row, with id "-1" and an empty
                        // "after", and ends the activity at once.
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("id", "-1");
                        map.put("text", string);
                        map.put("after", "");
                        list.add(map);
                        MyUtils.builder.append(string);
                        MyUtils.builder.append(" ");
                        intent.putExtra("aid", "-1");
                        intent.putExtra("list", list);
                        setResult(0, intent);
                        finish();
                    }
                }
            });

            return view;

        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    private void findViewById() {
        back = (ImageView) findViewById(R.id.care_infor_back);
        mExpandableListView = (ExpandableListView) findViewById(R.id.android_list);
        titl = (TextView) findViewById(R.id.care_infor_text);
        footer = (LinearLayout) findViewById(R.id.car_infor_footer);
        mEditText = (EditText) findViewById(R.id.car_infor_footer_content);
        mButton = (Button) findViewById(R.id.car_infor_footer_position);

    }

    /**
     * Repeats the back icon's handling for the hardware back key and returns false for every key,
     * back included.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (n == 10) {
                finish();
            } else {
                MyUtils.builder = new StringBuilder();
                MyUtils.builder.append(new String(MyUtils.s));
                if (list.size() >= 1) {

                    list.remove(list.size() - 1);
                }
                aid = aid_p;
                n--;
                intData();
            }

        }
        return false;
    }
}
