/*
 * Shows a city picker: it fetches a grouped city list once, fills an indexed, letter-grouped list,
 * and returns the tapped city to the caller. onCreate starts getData, whose response goes through
 * json into two shared lists: first for the header group and mData for the rest. json then posts a
 * message to mHandler, which builds the adapter from both lists on the main thread. Tapping a city
 * puts its name and rid into the launching intent, sets the result and finishes.
 */
package com.welnevex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevex.Entity.CityEntity;
import com.welnevex.base.BaseActivity;
import com.welnevex.utils.MyUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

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

public class SpaceActivity extends BaseActivity {

    private Intent intent;
    private CityAdapter adapter;
    private List<CityEntity> mData;
    private SimpleHeaderAdapter<CityEntity> adapter1;
    private List<CityEntity> first;
    private IndexableLayout mIndexableLayout;
    /**
     * Runs on the main thread after json has filled first and mData, so it can touch views. The
     * message code is not checked. Each message builds a fresh adapter and header, and getData
     * sends one message per successful response.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            adapter = new CityAdapter(SpaceActivity.this);
            mIndexableLayout.setAdapter(adapter);
            // The first response group becomes a pinned header with the index letter "常" and the
            // label "常用城市". It is kept out of the indexed content list.
            adapter1 = new SimpleHeaderAdapter<>(adapter, "常", "常用城市", first);
            mIndexableLayout.addHeaderAdapter(adapter1);
            adapter1.notifyDataSetChanged();
            mIndexableLayout.setCompareMode(0);
            mIndexableLayout.setOverlayStyle_MaterialDesign(getResources().getColor(R.color.blue));
            adapter.setDatas(mData, new IndexableAdapter.IndexCallback<CityEntity>() {
                @Override
                public void onFinished(List<CityEntity> datas) {
                }
            });
            // The city name goes back as "result" and its id as "rid". Both go into the intent
            // that started this screen, with result code 0, and then the screen closes.
            adapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<CityEntity>() {
                @Override
                public void onItemClick(View v, int originalPosition, int currentPosition, CityEntity entity) {
                    intent.putExtra("result",entity.getFieldIndexBy());
                    intent.putExtra("rid",entity.getRid());
                    setResult(0,intent);
                    finish();

                }
            });

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_space);
        mIndexableLayout = (IndexableLayout) findViewById(R.id.mIndexableLayout);
        mData = new ArrayList<CityEntity>();
        first = new ArrayList<CityEntity>();
        // The request is asynchronous, so intent is assigned before any item can be clicked. It is
        // only read in the click handler.
        getData();
        intent=getIntent();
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

    /**
     * Sends the city request with a random value and a sign from MyUtils.getMd5. The sign is
     * computed over the same random and checked_rid values that go in the query, so both must stay
     * in step with the map. A failure only shows a toast and leaves the list empty.
     */
    public void getData(){
        String url = "http://m.2.carshipping.example/default/picker/city.html?checked_rid=0";
        Random random = new Random();
        int num = random.nextInt();
        String rand=num+"";
        Map<String,String> map=new HashMap<>();
        map.put("random",rand);
        map.put("checked_rid","0");
        String sign= MyUtils.getMd5(map);
        String path=url+"&random="+rand+"&sign="+sign;
        OkHttpUtils.get().url(path).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(SpaceActivity.this, "城市列表加载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                json(response);
            }
        });
    }
    /**
     * Returns without any UI change unless ecode is "0". Each element of data is a group: gname
     * becomes the entity's pinyin index field, and each item's rid and rname become the entity's
     * rid and display name. Group 0 goes to first and every later group goes to mData. For
     * example, groups [hot, A, B] give hot cities in the header and A and B cities in the indexed
     * list.
     */
    private void json(String response){
        try {
            JSONObject jsonObject=new JSONObject(response);
            String ecode=jsonObject.optString("ecode");
            if("0".equals(ecode)){
                JSONArray array=jsonObject.optJSONArray("data");
                for (int i = 0; i <array.length() ; i++) {
                    JSONObject jsonObject1=array.optJSONObject(i);
                    String gname=jsonObject1.optString("gname");
                    // getJSONArray throws when a group has no "items" array. That lands in the
                    // catch block, so mHandler is never signalled and nothing is shown.
                    JSONArray city=jsonObject1.getJSONArray("items");
                        for (int j = 0; j <city.length() ; j++) {
                            CityEntity cityEntity=new CityEntity();
                            JSONObject jsonObject2=city.optJSONObject(j);
                            cityEntity.setFieldPinyinIndexBy(gname);
                            cityEntity.setRid(jsonObject2.optString("rid"));
                            cityEntity.setFieldIndexBy(jsonObject2.optString("rname"));
                            // the first group holds the frequently used cities
                            if (i==0){ first.add(cityEntity);}else {
                            mData.add(cityEntity);
                        }

                    }
                }
                // Only runs after every group has parsed, so the handler never sees half-filled
                // lists.
                mHandler.sendEmptyMessage(100);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }


    /**
     * The title rows show the index string passed by IndexableAdapter. The content rows show the
     * city name (getFieldIndexBy), which is also the value returned on click.
     */
    private class CityAdapter extends IndexableAdapter<CityEntity> {
        private Context context;

        CityAdapter(Context context) {
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.space_title, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.space_content, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
            TextView tv = (TextView) holder.itemView.findViewById(R.id.space_title);
            tv.setText(indexTitle);
        }

        @Override
        public void onBindContentViewHolder(RecyclerView.ViewHolder holder1, CityEntity entity) {
            TextView tv = (TextView) holder1.itemView.findViewById(R.id.space_content);
            tv.setText(entity.getFieldIndexBy());
        }
    }
}
