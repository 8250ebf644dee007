/*
 * Builds a region-picker screen with three list views and a back image, then requests the first
 * level of regions from the server once, when the screen is created. onCreate binds the views
 * before initData starts the request. The response goes to json, which goes on only when "ecode"
 * is "0" and then reads the "data" array.
 */
package com.welnevex.fragment.addactivity.xunchepublishfragment;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.ListView;

import com.welnevex.Entity.CityEntity;
import com.welnevex.R;
import com.welnevex.http.HttpUtils;
import com.welnevex.utils.MyUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShangPaiSpaceActivity extends AppCompatActivity {
    private ListView mListView1,mListView2,mListView3;
    private ImageView back;

//第一级城市列表
    private List<CityEntity> mData;
    private String id1;
    private String id2;
    private String id3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shang_pai_space);
        findViewById();
        initData();
    }

    /**
     * The random value and checked_rid of 0 go into the signed map and also into the query string.
     * The signature is taken over the map, so any parameter added to the URL must also be put in
     * the map with the same value, or the signature and the query will disagree.
     */
    private void initData() {
        Random random=new Random();
        int i = random.nextInt();

        Map<String,String> map=new HashMap<>();
        map.put("random",i+"");
        map.put("checked_rid","0");
        String sign = MyUtils.getMd5(map);
        String url="http://m.2.app.example/default/picker/region.html?checked_rid=0&random="+i+"&sign="+sign;

        HttpUtils.getInstance().OLDOkhttpget(this, true, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                // The raw body is handed to json unchanged, and the error callback does nothing.
                json(response);
            }
        });
    }

    private void json(String response) {
        try {
            JSONObject jsonObject=new JSONObject(response);
            String code = jsonObject.optString("ecode");
            if ("0".equals(code)){
                JSONArray array = jsonObject.optJSONArray("data");

            }
        } catch (JSONException e) {
            // A malformed body is only logged, and no view is touched.
            e.printStackTrace();
        }
    }

    private void findViewById() {
        back = (ImageView) findViewById(R.id.region_back);
        mListView1 = (ListView) findViewById(R.id.region_mListView1);
        mListView2 = (ListView) findViewById(R.id.region_mListView2);
        mListView3 = (ListView) findViewById(R.id.region_mListView3);
    }
}
