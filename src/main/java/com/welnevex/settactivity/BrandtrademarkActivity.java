/*
 * Lists the brands the signed-in user represents and keeps the server's list in step with adds and
 * deletes. RequireData fetches the list, json rebuilds lists (id, text, media maps for the
 * ListView) and idlist (the same ids as integers), and mHandler refreshes the view and the empty
 * notice. Adding opens BrandInforActivity for request 0 and posts the returned json to the save
 * endpoint, then reloads; deleting removes the row locally and saves the remaining rows through
 * sends. The network callbacks use lists, idlist and adapter, which exist only once setListener
 * has run.
 */
package com.welnevex.settactivity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.utils.MyUtils;
import com.welnevex.utils.SPHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代表的品牌
 */
public class BrandtrademarkActivity extends BaseActivity {

    private ListView listview;
    private ImageView back;
    private TextView add_brand;

    private LinearLayout nocontent;
    /**
     * Base URL ending in ticket=, passed to getHttps as is; the ticket and random go in the
     * parameter map.
     */
    private String url = "https://app.example/default/mine/pfe/brands.json?ticket=";

    //listview集合
    private List<Map<String,String>> lists;

    /**
     * Integer ids kept parallel to lists, in the same order; sent to BrandInforActivity as extra
     * "lists".
     */
    private ArrayList<Integer> idlist;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_my_brandlist);
    }


    @Override
    protected void setMainUI() {
        findViewById();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data==null){
            return;
        }
        // Request 0 is the add-brand pick; BrandInforActivity returns its json extra as an array
        // of the picked brand followed by any common brands, and that whole string is saved.
        if(requestCode==0){
            Map<String, String> map = new HashMap<>();
            map.put("content", data.getStringExtra("json"));
            log("====================>"+data.getStringExtra("json"));
            // Failure is silent; on success the list is fetched again so the screen shows what the
            // server stored.
            HttpUtils.getInstance().OkHttpPostTicket(true, "https://app.example/v2/default/mine/pfe/brands.json?do=save", map, BrandtrademarkActivity.this, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                }

                @Override
                public void onResponse(String response, int id) {
                    RequireData();
                }
            });
        }
    }
    private MyAdapter adapter;
    @Override
    protected void setListener() {
        lists = new ArrayList<>();
        idlist = new ArrayList<>();
        adapter = new MyAdapter();
        listview.setAdapter(adapter);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        add_brand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(BrandtrademarkActivity.this,BrandInforActivity.class);
                // Extra i of 0 makes BrandInforActivity return directly instead of going on to
                // CarXLActivity.
                intent.putExtra("i",0);
                intent.putIntegerArrayListExtra("lists", idlist);
                startActivityForResult(intent,0);
            }
        });
    }
    @Override
    protected void processLogic() {
        RequireData();
    }


  /**
   * Saves content, a JSON array of the remaining rows such as [{"id":"3","text":...,"media":...}],
   * with the ticket in the URL and a random int in the map.
   */
  private void sends(String content){
      String ticket = null;
      try {
          ticket = MyUtils.getTicket(this);
      } catch (Exception e) {
          e.printStackTrace();
          return;
      }
      Random random = new SecureRandom();
      int i = random.nextInt();
      Map<String,String>map = new HashMap<>();
      map.put("random",""+i);
      map.put("content",content);
      String urls = "https://app.example/default/mine/pfe/brands.json?do=save&ticket=" + ticket;
      MyUtils.jSON(this, true, map, urls, new StringCallback() {
          @Override
          public void onError(Call call, Exception e, int id) {
              // On failure the list is reloaded, so the screen drops the local delete and matches
              // the server again.
              Toast.makeText(getApplicationContext(), "操作失败", Toast.LENGTH_SHORT).show();
              RequireData();
          }
          @Override
          public void onResponse(String response, int id) {
              try {
                  JSONObject object = new JSONObject(response);
                  String ecode = object.optString("ecode");
                  // ecode "0" means saved; any other value shows the server's etext. Success does
                  // not reload, because the local list already matches.
                  if ("0".equals(ecode)) {
                      Toast.makeText(getApplicationContext(), "操作成功", Toast.LENGTH_SHORT).show();
                  } else {
                      String etext = object.optString("etext");
                      Toast.makeText(getApplicationContext(), etext, Toast.LENGTH_SHORT).show();
                  }
              } catch (JSONException e) {
                  e.printStackTrace();
              }

          }
      });
  }

    /**
     * 获取代表该品牌
     */
    private void RequireData() {
        String ticket = null;
        try {
            // The ticket comes from SPHelper here, while sends uses MyUtils; an empty ticket skips
            // the request.
            ticket = SPHelper.getTicket();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if(!TextUtils.isEmpty(ticket)){
            Random random = new SecureRandom();
            int i = random.nextInt();
            Map<String, String> map = new HashMap<>();
            map.put("random", ""+i);
            map.put("ticket",  ticket);
            String s = url + ticket + "&random=" + i + "&sign=" + MyUtils.getMd5(map);
            MyUtils.getHttps(this, true, map, url, new StringCallback() {
                // Errors are ignored, leaving the last loaded rows on screen.
                @Override
                public void onError(Call call, Exception e, int id) {
                }

                @Override
                public void onResponse(String response, int id) {
                    json(response);
                }
            });

        }


    }
    private Handler mHandler =  new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 100 hides the empty notice and 101 shows it; both refresh the adapter first.
            switch (msg.what){
                case 100:
                    adapter.notifyDataSetChanged();
                    nocontent.setVisibility(View.GONE);
                    break;
                case 101:
                    adapter.notifyDataSetChanged();
                    nocontent.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };
    private void json(String response) {
        try {
            Log.i("tag","=========response===>"+response);
            JSONObject object = new JSONObject(response);
            // getJSONArray throws when data is missing or not an array, so the catch leaves both
            // lists as they were and sends no message.
            JSONArray data = object.getJSONArray("data");
            // Both lists are cleared together before refilling, so their indexes stay paired.
            idlist.clear();
            lists.clear();
            if(data==null||data.length()==0){
                mHandler.sendEmptyMessage(101);
                return;
            }
            for (int i = 0; i <data.length() ; i++) {
                JSONObject object1 = data.getJSONObject(i);
                Map<String,String>map = new HashMap<>();
                map.put("id",object1.optString("id"));
                // The id string is parsed to an int; e.g. "12" adds 12 to idlist.
                idlist.add(Integer.parseInt(object1.optString("id")));
                map.put("text",object1.optString("text"));
                map.put("media",object1.optString("media"));
                lists.add(map);
            }

            mHandler.sendEmptyMessage(100);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void findViewById() {
        back = (ImageView) findViewById(R.id.activity_brand_back);
        add_brand = (TextView) findViewById(R.id.activity_add_brand);
        listview = (ListView) findViewById(R.id.activity_brand_listview);
        nocontent = (LinearLayout) findViewById(R.id.activity_brand_nocontent);
    }

    /**
     * listview适配器
     */
    class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public Object getItem(int position) {
            return lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(BrandtrademarkActivity.this).inflate(R.layout.activity_brand_infor, null);
                holder = new ViewHolder();

                holder.icon = (ImageView) convertView.findViewById(R.id.activity_brand_icon);
                holder.name = (TextView) convertView.findViewById(R.id.activity_brand_name);
                holder.delete = (ImageView) convertView.findViewById(R.id.activity_brand_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Map<String, String> map = lists.get(position);
            holder.name.setText(map.get("text"));
            Glide.with(BrandtrademarkActivity.this).load(map.get("media")).placeholder(R.drawable.log_defout).error(R.drawable.log_defout).into(holder.icon);
            // The listener captures this bind's position; notifyDataSetChanged below rebinds every
            // row, so later taps use current positions.
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lists.remove(position);
                    // An int argument selects ArrayList.remove(int index), removing the same slot
                    // as in lists rather than an element equal to position.
                    idlist.remove(position);
                    if(lists.size()==0){
                        nocontent.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                    // The server receives the full remaining list, not a delete of one id; e.g.
                    // deleting row 1 of 3 sends the two rows left.
                    sends(new JSONArray(lists).toString());
                }
            });
            return convertView;
        }
        class ViewHolder {
            public ImageView icon,delete;
            public TextView name;
        }
    }
}
