package com.welnevex.wuliu.qichewuliu;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.welnevex.Entity.YunJiaCheXingInfo;
import com.welnevex.R;
import com.welnevex.adapter.Adapter_yunjia_chexing;
import com.welnevex.base.BaseActivity;
import com.welnevex.http.HttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Lists vehicle types fetched from the server and returns the tapped one to the caller as type and
 * title extras. processLogic starts the request, onResponse parses the JSON array and installs the
 * adapter, and the item click sends back the result and finishes. XianLuChaXunActivity receives it
 * under its CARCODE request.
 */
public class YunJiaCarleiXingActivity extends BaseActivity implements View.OnClickListener {

    private ListView lv;
    private Context context;
    /**
     * Stays null until the response is parsed. Rows only exist once the adapter is installed, so
     * clicks cannot happen before that.
     */
    List<YunJiaCheXingInfo> list;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_yun_jia_carlei_xing);
        context = this;
    }

    @Override
    protected void setMainUI() {
        lv = (ListView) findViewById(R.id.lv);
        ((TextView) findViewById(R.id.tv_title)).setText("选择车辆类别");
    }

    @Override
    protected void setListener() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The launching Intent is reused as the result, so its original extras go back to
                // the caller along with type and title.
                Intent intent = getIntent();
                intent.putExtra("type", list.get(i).getType());
                intent.putExtra("title", list.get(i).getTitle());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
                initdata();
    }

    @Override
    public void onClick(View v) {
                finish();
    }

    private void initdata() {
        String url = "http://m.2.carfreight.example/v2/default/sys/agree.json?";
                Map<String, String> map = new HashMap<>();
                // The key car_type selects which list the endpoint returns.
                map.put("key", "car_type");
                HttpUtils.getInstance().OkHttpGet(context, true, url, map, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Type type = new TypeToken<ArrayList<YunJiaCheXingInfo>>() {
                        }.getType();
                        list = new ArrayList<YunJiaCheXingInfo>();
                        Gson gson = new GsonBuilder().create();
                        // The response must be a bare JSON array of type objects. The empty list
                        // created just above is replaced by the parsed result.
                        list = gson.fromJson(response, type);
                        Adapter_yunjia_chexing adapter_chexing = new Adapter_yunjia_chexing(context, list);
                        lv.setAdapter(adapter_chexing);
                    }

        });
    }
}
