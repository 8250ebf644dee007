/*
 * Fetches the brand list from the picker endpoint, splits it into a common-brands header group and
 * an alphabetically indexed main group, and hands the tapped brand back to the calling activity.
 * getData posts the request, json fills first and mData, and a message to mHandler builds the
 * adapters and the click handler on the thread that created the activity. The launch extra "i"
 * (kept in n) chooses the exit: 4 forwards to CarXLActivity and answers from onActivityResult, and
 * any other value returns at once. The list field and the static MyUtils.builder carry the chosen
 * brand from the click to that later result.
 */
package com.welnevex.settactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.welnevex.CarXLActivity;
import com.welnevex.Entity.CarEntry;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.utils.MyUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableLayout;
import me.yokeyword.indexablerv.SimpleHeaderAdapter;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrandInforActivity extends BaseActivity {
    private IndexableLayout mIndexableLayout;
    private CityAdapter adapter;

    /**
     * Brands from every group other than the common one; the indexed adapter groups them under
     * index letters.
     */
    private List<CarEntry> mData;
    /**
     * Brands of the group whose text is 常用品牌; shown as a header section and, on a direct return,
     * appended to the result JSON.
     */
    private List<CarEntry> first;

    private SimpleHeaderAdapter<CarEntry> adapter1;

    /**
     * The launch intent is reused as the result intent, so extras the caller sent travel back
     * along with the ones added here.
     */
    private Intent intent;
    private ImageView back;
    /**
     * Mode from extra "i", default 1; only the value 4 takes a separate path on click.
     */
    private int n;

    /**
     * Read from the launch intent and put back unchanged into the result.
     */
    private int informationTag;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_car2);
    }

    @Override
    protected void setMainUI() {
        mIndexableLayout = (IndexableLayout) findViewById(R.id.mIndexableLayout);

        back = (ImageView) findViewById(R.id.car_infor_back);
        mData = new ArrayList<>();
        //常用品牌
        first = new ArrayList<>();
    }

    @Override
    protected void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void processLogic() {
        // The request is asynchronous, so intent, n and informationTag below are set before any
        // item can be clicked; the click handler only exists after the response arrives.
        getData();
        //获取intent
        intent = getIntent();
        n = intent.getIntExtra("i", 1);
        informationTag = intent.getIntExtra("informationTag", 0);
    }

    public void getData() {
        String ticket = null;
        try {
            // Without a ticket no request is sent and the list stays empty.
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        String url = "http://app.example/default/picker/attr.json?do=brands";
        // A fresh random int, possibly negative (e.g. -42 becomes "-42"), goes with the ticket as
        // a request parameter.
        Random random = new SecureRandom();
        int i = random.nextInt();
        String rand = "" + i;
        Map<String, String> map = new HashMap<>();
        map.put("random", rand);
        map.put("ticket", ticket);
        MyUtils.getHttps(this, true, map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Errors only show a toast; nothing retries, so the list stays empty.
                e.printStackTrace();
                Toast.makeText(BrandInforActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onResponse(String response, int id) {
                json(response);
            }
        });
    }

    /**
     * 解析json
     *
     * @param response
     */
    private void json(String response) {
        try {
            System.out.println("品品牌_>" + response);
            JSONObject object1 = new JSONObject(response);
            //获取到数据
            JSONArray array = object1.optJSONArray("data");
            // A missing or empty data array leaves the screen without any adapter, because the
            // message at the end is never sent.
            if (array == null || array.length() == 0) {
                return;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                String text = object.optString("text");
                JSONArray array1 = object.optJSONArray("list");
                for (int j = 0; j < array1.length(); j++) {
                    JSONObject jsonObject = array1.optJSONObject(j);
                    CarEntry entry = new CarEntry();
                    entry.setAid(jsonObject.optString("id"));
                    entry.setName(jsonObject.optString("text"));
                    entry.setLtr(jsonObject.optString("ltr"));
                    entry.setImg(jsonObject.optString("media"));
                    // Entries are routed by their group's text: the 常用品牌 group feeds the header,
                    // all others the indexed list. E.g. a 常用品牌 group with 2 brands and an A group
                    // with 3 give first 2 entries and mData 3.
                    if (text.equals("常用品牌")) {
                        first.add(entry);
                    } else {
                        mData.add(entry);
                    }
                }
            }
            // The hand-off to mHandler moves adapter setup onto the thread that created the
            // activity, where views may be touched.
            mHandler.sendEmptyMessage(100);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Id/text maps of the path picked so far: the brand added on click, then the maps
     * CarXLActivity returns; serialized as the json extra for request 100.
     */
    private ArrayList<Map<String, String>> list = new ArrayList<>();

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A fresh adapter is built for each message; the header adapter is added only when
            // common brands exist.
            adapter = new CityAdapter(BrandInforActivity.this);
            mIndexableLayout.setAdapter(adapter);
            if (first.size() > 0) {
                // Index letter 常 places the common brands above the lettered sections, under the
                // title 常用品牌.
                adapter1 = new SimpleHeaderAdapter<>(adapter, "常", "常用品牌", first);
                mIndexableLayout.addHeaderAdapter(adapter1);
                adapter1.notifyDataSetChanged();
            }
            mIndexableLayout.setCompareMode(0);
            mIndexableLayout.setOverlayStyle_MaterialDesign(getResources().getColor(R.color.grey));
            adapter.setDatas(mData, new IndexableAdapter.IndexCallback<CarEntry>() {
                @Override
                public void onFinished(List<CarEntry> datas) {
                    // 数据处理完成后回调
                }
            });

            adapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<CarEntry>() {
                @Override
                public void onItemClick(View v, int originalPosition, int currentPosition, CarEntry entity) {
                    // Clearing list and resetting the shared builder to a single space drops any
                    // earlier pick, so each tap starts a new path.
                    list.clear();
                    MyUtils.builder = new StringBuilder();
                    MyUtils.builder.append(" ");
                    Map<String, String> map = new HashMap<>();
                    map.put("id", entity.getAid());
                    // This map takes getText, while the extras below use getName.
                    map.put("text", entity.getText());
                    list.add(map);
                    intent.putExtra("aid", entity.getAid());
                    intent.putExtra("result", entity.getName());
                    intent.putExtra("id", entity.getAid());
                    if (n == 4) {// CarInforActivity model pick: series and model follow in CarXLActivity (request 100)
                        // The builder now holds the leading space, the brand name and a trailing
                        // space, e.g. " X "; the result text is read from it when request 100
                        // returns.
                        MyUtils.builder.append(entity.getName()).append(" ");
                        Intent xl = new Intent(BrandInforActivity.this, CarXLActivity.class);
                        xl.putExtra("aid", entity.getAid());
                        startActivityForResult(xl, 100);
                        return;
                    }
                    String json = "{\"id\":\"" + entity.getAid() + "\",\"text\":/\"" + entity.getName() + "\"}";
                    System.out.println("第一级json-->" + json);

                    try {
                        // The returned array puts the tapped brand first, then every common brand
                        // in order: tapping id 7 with common ids 3 and 5 gives ids 7, 3, 5.
                        JSONObject object = new JSONObject();
                        object.put("id", entity.getAid());
                        object.put("text", entity.getName());
                        JSONArray array = new JSONArray();
                        array.put(object);
                        if (first.size() > 0) {
                            for (int i = 0; i < first.size(); i++) {
                                JSONObject object1 = new JSONObject();
                                object1.put("id", first.get(i).getAid());
                                object1.put("text", first.get(i).getName());
                                array.put(object1);
                            }
                        }
                        intent.putExtra("json", "" + array);
                        log("=============>"+array);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    // Direct return: informationTag echoed, n extra set to 1, result code
                    // RESULT_OK.
                    intent.putExtra("informationTag", informationTag);
                    intent.putExtra("n", 1);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null data, as when the user backs out of CarXLActivity without a result, keeps this
        // screen open with list unchanged.
        if (data == null) {
            return;
        }
        if (requestCode == 100) {
            // Appends the series/model maps after the brand map added on click, so the json extra
            // lists the brand first.
            ArrayList<Map<String, String>> lists = (ArrayList<Map<String, String>>) data.getSerializableExtra("list");
            list.addAll(lists);
            // The result text is whatever the shared builder holds now; the id comes from the
            // child's aid extra, not the brand's.
            intent.putExtra("result", "" + MyUtils.builder);
            intent.putExtra("id", "" + data.getStringExtra("aid"));
            intent.putExtra("json", "" + new JSONArray(list));
            // Result code 0 is the value of RESULT_CANCELED, so a caller must act on the data
            // rather than test for RESULT_OK.
            setResult(0, intent);
            finish();
        }
    }

    /**
     * Binds title rows to their index letters and content rows to a brand's name and logo.
     */
    private class CityAdapter extends IndexableAdapter<CarEntry> {
        private Context context;

        CityAdapter(Context context) {
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
            // Inflating against the parent with attachToRoot false keeps the layout params without
            // attaching the view; RecyclerView attaches it itself.
            View view = LayoutInflater.from(context).inflate(R.layout.car_infor_title, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.car_infor, null);
            return new ContentViewHolder(view);
        }

        @Override
        public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
            TextView tv = (TextView) holder.itemView.findViewById(R.id.item_car_infor_infor_title);
            tv.setText(indexTitle);
        }

        @Override
        public void onBindContentViewHolder(RecyclerView.ViewHolder holder1, CarEntry entity) {
            ContentViewHolder holder = (ContentViewHolder) holder1;
            holder.tv.setText(entity.getName());
            // Glide shows log_defout while loading and when the media URL fails to load.
            Glide.with(BrandInforActivity.this).load(entity.getImg()).placeholder(R.drawable.log_defout).error(R.drawable.log_defout).into(holder.img);

        }

        class ContentViewHolder extends RecyclerView.ViewHolder {
            ImageView img;
            TextView tv;

            public ContentViewHolder(View itemView) {
                super(itemView);
                img = (ImageView) itemView.findViewById(R.id.item_car_infor_img);
                tv = (TextView) itemView.findViewById(R.id.item_car_infor_text);
            }
        }
    }
}
