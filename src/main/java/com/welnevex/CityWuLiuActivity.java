/*
 * Lets the user pick a region from up to three columns (province, city and a third level), filled
 * from a region picker web service, and hands the picked ids and names back to the caller as the
 * activity result. Without a "checked_rid" extra, initData fetches one level at a time and json
 * parses each reply, chaining to the next level for the first row so the columns fill on their
 * own. With that extra, reinitdata fetches every level in one reply, with the earlier pick marked.
 * The click listeners, both parsers and the three CityAdapter instances all share the same lists
 * of row maps. The "tag" extra decides whether a city click ends the pick or opens the third
 * column.
 */
package com.welnevex;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.welnevex.base.BaseActivity;
import com.welnevex.http.HttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.yokeyword.indexablerv.IndexableLayout;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityWuLiuActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener {
    private static String TAG = "CityWuLiuActivity";
    private ImageView back;
    private TextView title;
    private IndexableLayout mIndexableLayout;

    /**
     * mListView1 is hidden in processLogic; mListView2, 3 and 4 show provinces, cities and the
     * third level, and initData or reinitdata makes each visible once its level is requested.
     */
    private ListView mListView1, mListView2, mListView3, mListView4;
    /**
     * Each adapter wraps one of provincedata, citydata and qudata by reference, so filling or
     * clearing those lists and then notifying is how a column refreshes; the list objects must not
     * be replaced after setMainUI.
     */
    private CityAdapter provinceArrayAdapter, cityArrayAdapter, quArrayAdapter;

    /**
     * Each row is a map with rid, tid, prt, rcode, rname, ltr and checked copied from one server
     * object; regiondata is filled only for reply level 1 and no adapter shows it.
     */
    private ArrayList<HashMap<String, String>> regiondata;
    private ArrayList<HashMap<String, String>> provincedata;
    private ArrayList<HashMap<String, String>> citydata;
    private ArrayList<HashMap<String, String>> qudata;
    /**
     * These hold each row's rname in step with the matching data list and are cleared and filled
     * alongside it.
     */
    private ArrayList<String> regionlist, provincelist, citylist, qulist;
    /**
     * The code json posts to mHandler after parsing: 101, 102 or 103 name the adapter to refresh,
     * and 100 refreshes nothing.
     */
    private int msgflag = 100;
    private int sndstep = 1;
    private String titlestr, tag = "";
    private SimpleAdapter myarray;
    /**
     * Names of the last clicked or auto-chosen city and province, put into the result intent.
     */
    private String city_reslut = "", sheng_reslut = "";

    /**
     * Created on the activity's thread, so the notify that json triggers through sendEmptyMessage
     * runs from the message queue after the list has been rebuilt.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    break;

                case 101:
                    provinceArrayAdapter.notifyDataSetChanged();
                    break;
                case 102:
                    cityArrayAdapter
                            .notifyDataSetChanged();

                    break;
                case 103:
                    quArrayAdapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * rid of the current city: set by a city click, by the first city of a level-3 reply when tag
     * is "2" or "3", or by the checked city in reinitdata, and returned as "shi_rid" with a
     * third-level pick.
     */
    String shi_rid = "";

    /**
     * Both interface methods are empty; real clicks go to the anonymous listeners set in
     * setListener and to the back button listener set in processLogic.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_city);
    }

    @Override
    protected void setMainUI() {
        // The layout is set again here, right before the lookups, so findViewById searches this
        // layout.
        setContentView(R.layout.activity_city);
        back = (ImageView) findViewById(R.id.iv_back);
        title = (TextView) findViewById(R.id.tv_title);
        Log.i("tag", "------------>title == null=" + (title == null));
        mListView1 = (ListView) findViewById(R.id.city_activity_mListView1);
        mListView2 = (ListView) findViewById(R.id.city_activity_mListView2);
        mListView3 = (ListView) findViewById(R.id.city_activity_mListView3);
        mListView4 = (ListView) findViewById(R.id.city_activity_mListView4);

        // The lists are created before the adapters wrap them and are never replaced afterwards.
        regiondata = new ArrayList<>();
        provincedata = new ArrayList<>();
        citydata = new ArrayList<>();
        qudata = new ArrayList<>();

        regionlist = new ArrayList<>();
        provincelist = new ArrayList<>();
        citylist = new ArrayList<>();
        qulist = new ArrayList<>();

        Intent intent = getIntent();
        // 标题
        titlestr = intent.getStringExtra("title");
        tag = intent.getStringExtra("tag");
        // The title is replaced only when the extra is neither the literal text "null" nor empty.
        if (!"null".equals(titlestr) && (!"".equals(titlestr))) {
            title.setText(titlestr);
        }
        // Tag "3" only hides the province column; provinces still load and json picks the first
        // one, so the city column fills without a province click.
        if ("3".equals(tag)) {
            mListView2.setVisibility(View.GONE);
        }

        Log.i("tag", "-------checked_rid------->" + getIntent().getStringExtra("checked_rid"));
        // ismoren is true when checked_rid holds anything other than an empty value or the text
        // "null"; setListener uses it to choose between a fresh load and restoring an earlier
        // pick.
        if (TextUtils.isEmpty(getIntent().getStringExtra("checked_rid")) ||
                "null".equals(getIntent().getStringExtra("checked_rid"))) {
            ismoren = false;
        } else {
            ismoren = true;
        }
        provinceArrayAdapter = new CityAdapter(this, provincedata);
        mListView2.setAdapter(provinceArrayAdapter);

        cityArrayAdapter = new CityAdapter(this, citydata);
        mListView3.setAdapter(cityArrayAdapter);

        mListView4.setVisibility(View.VISIBLE);
        // This adapter is attached to mListView4 in setListener, not here.
        quArrayAdapter = new CityAdapter(this, qudata);
    }

    @Override
    protected void setListener() {
        // A fresh load asks for the top level with prt 0; a restore sends the given checked_rid to
        // reinitdata.
        if (!ismoren) {
            initData(1, 0);
        } else {
            reinitdata(getIntent().getStringExtra("checked_rid"));
        }
        //省
        mListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, String> array = new HashMap<>();
                array = provincedata.get(position);
                // rid must be a decimal integer, since Integer.parseInt below throws
                // NumberFormatException otherwise.
                String provinceID = array.get("rid");
                String tid = array.get("tid");
                sheng_reslut = array.get("rname");
                // The row at morensheng loses its highlight before the clicked row gains it, so
                // only the last clicked province shows as checked.
                provincedata.get(morensheng).put("checked", "false");
                provincedata.get(position).put("checked", "true");
                morensheng = position;

                provinceArrayAdapter.notifyDataSetChanged();
                // initData(2) clears citydata and resets morenshi to 0 before requesting the
                // children of this rid.
                initData(2, Integer.parseInt(provinceID));
            }
        });
        //市
        mListView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                HashMap<String, String> array = new HashMap<>();
                array = citydata.get(position);
                String provinceID = array.get("rid");
                String tid = array.get("tid");
                city_reslut = array.get("rname");
                // After a province change morenshi is 0, so the first city click clears row 0
                // before marking its own row.
                citydata.get(morenshi).put("checked", "false");
                citydata.get(position).put("checked", "true");
                morenshi = position;
                cityArrayAdapter.notifyDataSetChanged();
                shi_rid = array.get("rid"); //市rid
                // With an empty or "null" tag the city is the last level: the result carries the
                // city rid and name plus the province name under "name", and is returned with
                // RESULT_CANCELED. Because getIntent is reused, the launch extras go back as well.
                if (TextUtils.isEmpty(tag) || "null".equals(tag)) {
                    Intent intent = getIntent();
                    intent.putExtra("rid", array.get("rid"));//最小级别区域rid
                    intent.putExtra("cityname", array.get("rname"));//最小级别区域rname
                    intent.putExtra("name", sheng_reslut);//省级区域rname

                    setResult(RESULT_CANCELED, intent);
                    finish();
                } else {
                    // Tag "2" or "3" loads the third level for the clicked city; any other tag
                    // only moves the highlight.
                    if ("2".equals(tag) || "3".equals(tag)) {
                        initData(3, Integer.parseInt(provinceID));
                    }
                }

            }
        });
        mListView4.setAdapter(quArrayAdapter);
        mListView4.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The row is marked just before the activity finishes, so the highlight is only
                // briefly visible.
                qudata.get(position).put("checked", "true");
                quArrayAdapter.notifyDataSetChanged();

                HashMap<String, String> array = new HashMap<>();
                array = qudata.get(position);

                String rid = array.get("rid");
                String tid = array.get("tid");

                Intent intent = getIntent();
                intent.putExtra("rid", array.get("rid"));//最小级别区域rid
                intent.putExtra("shi_rid", shi_rid);
                intent.putExtra("cityname", array.get("rname"));//最小级别区域rname
                intent.putExtra("shengname", sheng_reslut);
                // city_reslut is empty when the pick was restored by reinitdata, which sets
                // morenshi_str but never city_reslut. For example, a restored city "A" with no
                // city click returns "A" through morenshi_str.
                intent.putExtra("name", TextUtils.isEmpty(city_reslut) ? morenshi_str : city_reslut);//市级区域rname
                // Unlike the city-level return, this path reports RESULT_OK and also adds
                // "shi_rid" and "shengname".
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * morensheng and morenshi are the indexes of the highlighted province and city rows. They must
     * stay valid indexes into their lists, because click handlers read them with get.
     */
    private boolean ismoren = false;
    private int morensheng = 0;
    private int morenshi = 0;
    private String morenshi_str = "";
    private String sheng_str = "";

    /**
     * Sends one GET with checked_rid and expects an array of three arrays: element 0 holds
     * provinces, 1 cities, 2 the third level. Rows are appended to the lists, which are still
     * empty from setMainUI, and the checked rows are recorded. Network errors are ignored.
     */
    private void reinitdata(String prt) {
        Map<String, String> map = new HashMap<>();
        map.put("checked_rid", prt);
        HttpUtils.getInstance().OkHttpGet(this, true, "http://api.example/v2/default/picker/region.json?do=checked", map, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONArray data = new JSONArray(response);
                            for (int i = 0; i < data.length(); i++) {
                                Log.i("tag", "---------------data.length()--------->" + data.length());
                                JSONArray array = data.getJSONArray(i);
                                for (int count = 0; count < array.length(); count++) {
                                    JSONObject jsonObject1 = array.optJSONObject(count);
                                    if (i == 0) {
                                        HashMap<String, String> provinceinfo = new HashMap<>();
                                        provinceinfo.put("rid", jsonObject1.optString("rid"));
                                        provinceinfo.put("tid", jsonObject1.optString("tid"));
                                        provinceinfo.put("prt", jsonObject1.optString("prt"));
                                        provinceinfo.put("rcode", jsonObject1.optString("rcode"));
                                        provinceinfo.put("rname", jsonObject1.optString("rname"));
                                        provinceinfo.put("ltr", jsonObject1.optString("ltr"));
                                        // optBoolean reads both a JSON true and the string "true",
                                        // and the stored value is "true" or "false", which is what
                                        // CityAdapter compares against; json() instead stores the
                                        // server's text unchanged.
                                        provinceinfo.put("checked", jsonObject1.optBoolean("checked") + "");
                                        if (jsonObject1.optBoolean("checked")) {
                                            // Recording the checked index lets the next province
                                            // click clear this row, and sheng_reslut keeps the
                                            // province name in the result even if only a lower
                                            // level is clicked.
                                            morensheng = count;
                                            sheng_reslut = jsonObject1.optString("rname");
                                        }
                                        provincelist.add(jsonObject1.optString("rname"));
                                        provincedata.add(provinceinfo);
                                        provinceArrayAdapter.notifyDataSetChanged();
                                        // Re-applies the tag "3" rule from setMainUI while rows
                                        // arrive.
                                        if ("3".equals(tag)) {
                                            mListView2.setVisibility(View.GONE);
                                        }
                                    }
                                    if (i == 1) {
                                        mListView3.setVisibility(View.VISIBLE);
                                        HashMap<String, String> cityinfo = new HashMap<>();
                                        cityinfo.put("rid", jsonObject1.optString("rid"));
                                        cityinfo.put("tid", jsonObject1.optString("tid"));
                                        cityinfo.put("prt", jsonObject1.optString("prt"));
                                        cityinfo.put("rcode", jsonObject1.optString("rcode"));
                                        cityinfo.put("rname", jsonObject1.optString("rname"));
                                        cityinfo.put("ltr", jsonObject1.optString("ltr"));
                                        cityinfo.put("checked", jsonObject1.optBoolean("checked") + "");
                                        // The checked city fills morenshi, shi_rid and
                                        // morenshi_str, which the third-level click falls back on
                                        // when no city is clicked.
                                        if (jsonObject1.optBoolean("checked")) {
                                            morenshi = count;
                                            shi_rid = jsonObject1.optString("rid");
                                            morenshi_str = jsonObject1.optString("rname");
                                        }

                                        citylist.add(jsonObject1.optString("rname"));
                                        citydata.add(cityinfo);
                                        cityArrayAdapter.notifyDataSetChanged();
                                    }
                                    // Third-level rows; the column is shown as soon as any arrive.
                                    if (i == 2) {
                                        mListView4.setVisibility(View.VISIBLE);
                                        HashMap<String, String> cityinfo = new HashMap<>();
                                        cityinfo.put("rid", jsonObject1.optString("rid"));
                                        cityinfo.put("tid", jsonObject1.optString("tid"));
                                        cityinfo.put("prt", jsonObject1.optString("prt"));
                                        cityinfo.put("rcode", jsonObject1.optString("rcode"));
                                        cityinfo.put("rname", jsonObject1.optString("rname"));
                                        cityinfo.put("ltr", jsonObject1.optString("ltr"));
                                        cityinfo.put("checked", jsonObject1.optBoolean("checked") + "");
                                        if (jsonObject1.optBoolean("checked")) {
                                            morenqu = count;
                                        }
                                        qulist.add(jsonObject1.optString("rname"));
                                        qudata.add(cityinfo);
                                        quArrayAdapter.notifyDataSetChanged();
                                    }
                                }
                            }

                        } catch (JSONException e) {

                            // On a parse error the lists keep whatever rows were appended before
                            // the failing element.
                            e.printStackTrace();
                        }

                    }
                }
        );
    }

    /**
     * Index of the checked third-level row recorded by reinitdata.
     */
    private int morenqu = 0;

    // 三个区域切换
    private void initData(final int flag, int prt) {
        params = new HashMap<String, String>(1);
        String url = "http://api.example/v2/default/picker/region.json?do=next";

        if (flag == 1) {
            sndstep = 2;
            mListView2.setVisibility(View.VISIBLE);
        }
        if (flag == 2) {
            mListView3.setVisibility(View.VISIBLE);
            citylist.clear();
            citydata.clear();
            cityArrayAdapter.notifyDataSetChanged();
            morenshi = 0;
            sndstep = 3;
        }
        if (flag == 3) {
            mListView4.setVisibility(View.VISIBLE);
            qulist.clear();
            qudata.clear();
            sndstep = 4;
        }

        // prt is sent as a decimal string and the service answers with the children of that rid.
        params.put("prt", prt + "");
        HttpUtils.getInstance().OkHttpGet(this, true, url, params, new StringCallback() {

            // Failures are ignored, so a column cleared above stays empty.
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                // The level is taken from the flag given to this call, not from sndstep as it
                // stands when the reply arrives.
                json(response, flag + 1);
            }
        });
    }

    /**
     * recvstep is flag + 1 from initData: 2 for provinces, 3 for cities, 4 for the third level.
     * Those replies are flat arrays of objects, while level 1 expects an array of arrays.
     */
    private void json(String response, int recvstep) {

        try {
            JSONArray data = new JSONArray(response);
            if (recvstep == 1) {
                regionlist.clear();
                regiondata.clear();
                for (int i = 0; i < data.length(); i++) {
                    JSONArray array = data.getJSONArray(i);
                    for (int count = 0; count < array.length(); count++) {
                        JSONObject jsonObject1 = array.optJSONObject(count);
                        HashMap<String, String> regioninfo = new HashMap<>();
                        regioninfo.put("rid", jsonObject1.optString("rid"));
                        regioninfo.put("tid", jsonObject1.optString("tid"));
                        regioninfo.put("prt", jsonObject1.optString("prt"));
                        regioninfo.put("rcode", jsonObject1.optString("rcode"));
                        regioninfo.put("rname", jsonObject1.optString("rname"));
                        regioninfo.put("ltr", jsonObject1.optString("ltr"));
                        regioninfo.put("checked", jsonObject1.optString("checked"));

                        regionlist.add(jsonObject1.optString("rname"));
                        regiondata.add(regioninfo);
                    }
                }
                msgflag = 100;
            }
            if (recvstep == 2) {
                provincelist.clear();
                provincedata.clear();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject jsonObject1 = data.optJSONObject(i);

                    HashMap<String, String> provinceinfo = new HashMap<>();
                    provinceinfo.put("rid", jsonObject1.optString("rid"));
                    provinceinfo.put("tid", jsonObject1.optString("tid"));
                    provinceinfo.put("prt", jsonObject1.optString("prt"));
                    provinceinfo.put("rcode", jsonObject1.optString("rcode"));
                    provinceinfo.put("rname", jsonObject1.optString("rname"));
                    provinceinfo.put("ltr", jsonObject1.optString("ltr"));
                    provinceinfo.put("checked", jsonObject1.optString("checked"));

                    provincelist.add(jsonObject1.optString("rname"));
                    provincedata.add(provinceinfo);
                    // Only the first province triggers a load. For example, a reply starting with
                    // rid "11" calls initData(2, 11), whose reply comes back as level 3 and fills
                    // the city column.
                    if (i == 0) {
                        initData(2, Integer.parseInt(jsonObject1.optString("rid")));
                    }
                }
                msgflag = 101;
            }

            if (recvstep == 3) {
                citylist.clear();
                citydata.clear();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject jsonObject1 = data.optJSONObject(i);

                    HashMap<String, String> cityinfo = new HashMap<>();
                    cityinfo.put("rid", jsonObject1.optString("rid"));
                    cityinfo.put("tid", jsonObject1.optString("tid"));
                    cityinfo.put("prt", jsonObject1.optString("prt"));
                    cityinfo.put("rcode", jsonObject1.optString("rcode"));
                    cityinfo.put("rname", jsonObject1.optString("rname"));
                    cityinfo.put("ltr", jsonObject1.optString("ltr"));
                    cityinfo.put("checked", jsonObject1.optString("checked"));
                    citylist.add(jsonObject1.optString("rname"));
                    citydata.add(cityinfo);
                    // Only for tag "2" or "3" is the first city taken as the current city, so a
                    // third-level pick made without clicking a city still returns that city's name
                    // and rid.
                    if (i == 0) {
                        if ("2".equals(tag) || "3".equals(tag)) {
                            city_reslut = jsonObject1.optString("rname");
                            shi_rid = jsonObject1.optString("rid");
                            initData(3, Integer.parseInt(jsonObject1.optString("rid")));
                        }
                    }
                }
                msgflag = 102;
            }
            if (recvstep == 4) {
                qulist.clear();
                qudata.clear();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject jsonObject1 = data.optJSONObject(i);

                    HashMap<String, String> cityinfo = new HashMap<>();
                    cityinfo.put("rid", jsonObject1.optString("rid"));
                    cityinfo.put("tid", jsonObject1.optString("tid"));
                    cityinfo.put("prt", jsonObject1.optString("prt"));
                    cityinfo.put("rcode", jsonObject1.optString("rcode"));
                    cityinfo.put("rname", jsonObject1.optString("rname"));
                    cityinfo.put("ltr", jsonObject1.optString("ltr"));
                    cityinfo.put("checked", jsonObject1.optString("checked"));
                    qulist.add(jsonObject1.optString("rname"));
                    qudata.add(cityinfo);
                }
                msgflag = 103;
            }
            // One refresh message is posted per parsed reply, after its list is complete.
            mHandler.sendEmptyMessage(msgflag);
        } catch (JSONException e) {

            // A reply that is not a JSON array throws before any list is cleared, so the lists are
            // unchanged and no message is sent.
            e.printStackTrace();
        }
    }

    @Override
    protected void processLogic() {

        // Back finishes without setResult, so the caller gets RESULT_CANCELED with no data.
        mListView1.setVisibility(View.GONE);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });

    }

    /**
     * Shows the rname of each map in a shared list and highlights rows whose "checked" value is
     * exactly "true". It holds the list by reference, so getCount follows every change the
     * activity makes.
     */
    private class CityAdapter extends BaseAdapter {
        private int resourceId;
        public int cityselected = 0;
        private ArrayList<HashMap<String, String>> objects;

        public CityAdapter(Context context, ArrayList<HashMap<String, String>> objects) {
            this.objects = objects;
        }

        @Override
        public int getCount() {
            return objects.size();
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
            // A new row is inflated on every call instead of reusing convertView, so an unchecked
            // row always starts with the default background and no highlight carries over.
            convertView = LayoutInflater.from(CityWuLiuActivity.this).inflate(
                    android.R.layout.simple_list_item_1, null);
            TextView tv = (TextView) convertView
                    .findViewById(android.R.id.text1);

            tv.setText(objects.get(position).get("rname"));
            if ("true".equals(objects.get(position).get("checked"))) {
                convertView.setBackgroundColor(getResources().getColor(R.color.text_a2));
            }
            tv.setGravity(Gravity.CENTER);
            return convertView;
        }

    }
}
