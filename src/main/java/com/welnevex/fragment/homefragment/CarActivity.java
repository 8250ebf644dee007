/*
 * Shows a paged, pull-to-refresh list of vacancy entries loaded from a JSON endpoint. onCreate
 * binds the views, attaches the adapter to the shared cars list, loads page 1 through initData and
 * then installs the listeners. json parses each response, appends Car objects to cars and posts a
 * message to mHandler, which redraws the list and ends the refresh indicator. Pulling down clears
 * cars and resets pageIndex to 1, pulling up moves to the next page, and a failed request steps
 * pageIndex back. Tapping an item's button opens QKWActivity with that entry's fields in a Bundle.
 */
package com.welnevex.fragment.homefragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnevex.Entity.Car;
import com.welnevex.QKWActivity;
import com.welnevex.R;
import com.welnevex.fragment.addactivity.JingjiaTYActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.loginactivity.PWDActivity;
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

public class CarActivity extends AppCompatActivity {
    private TextView add;
    private LinearLayout back;
    private PullToRefreshListView mPullToRefreshListView;
    private MyAdapter adapter;
    private List<Car> cars;
    /**
     * One-based page number sent as idx. initData, the refresh listener and the onError rollback
     * all read and change it.
     */
    private int pageIndex = 1;
    /**
     * Only json posts to this Handler, and only after at least one Car was appended. It redraws
     * the rows, stops the refresh indicator and hides the empty-content view. In the code shown,
     * that view's visibility is set only here.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            adapter.notifyDataSetChanged();
            mPullToRefreshListView.onRefreshComplete();
            findViewById(R.id.car_care_no_content).setVisibility(View.GONE);
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_care_fragment);
        // Calls the private no-argument helper below, not the Activity overload. It must run
        // before setAdapter, because mPullToRefreshListView is null until then.
        findViewById();
        // cars and adapter must exist before initData sends a request, because the response
        // handler appends to cars and notifies the adapter.
        cars = new ArrayList<>();
        adapter = new MyAdapter();
        mPullToRefreshListView.setAdapter(adapter);
        initData();
        setListener();
    }

    /**
     * Builds a signed GET request for the current pageIndex. If the ticket cannot be read, it
     * returns without sending anything.
     */
    private void initData() {
        String ticket = "";
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The random value goes into both the signed map and the query, so each request differs.
        // The signature covers the same ticket, random and idx values that appear in the URL.
        Random random = new Random();
        String rand =  random.nextInt() + "";
        Map<String, String> map = new HashMap<>();
        map.put("ticket", ticket);
        map.put("random", rand);
        map.put("idx", pageIndex + "");
        String url = "http://m.2.logistics.example/default/exp/vacancy.html?ticket=" + ticket
                + "&idx=" + pageIndex + "&random=" + rand + "&sign=" + MyUtils.getMd5(map);
        HttpUtils.getInstance().OLDOkhttpget(this, true, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Undoes the increment from onPullUpToRefresh so the next pull-up asks for the
                // same page again. Page 1 is never stepped below; for example, a failed page 3
                // leaves pageIndex at 2.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                mPullToRefreshListView.onRefreshComplete();
            }

            @Override
            public void onResponse(String response, int id) {
                json(response);
            }
        });
    }

    /**
     * Has three outcomes. With no "data" array, whether missing or not an array, the activity
     * finishes and opens PWDActivity. An empty array marks the end of the pages, and the toast
     * appears only when items are already listed, so an empty first page stays silent. Otherwise
     * the entries are appended. JSON parse errors are only printed.
     */
    private void json(String json) {
        try {
            JSONObject object = new JSONObject(json);
            JSONArray array = object.optJSONArray("data");
            if (array == null) {
                finish();
                startActivity(new Intent(this, PWDActivity.class));
            } else if (array.length() == 0) {
                mPullToRefreshListView.onRefreshComplete();
                if (cars.size() > 0) {
                    Toast.makeText(this, "没有更多的数据", Toast.LENGTH_SHORT).show();
                }
            } else {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.optJSONObject(i);
                    Car car = new Car();
                    car.setId(jsonObject.optString("vid"));
                    // Label text is built into the display strings here, so the adapter can set
                    // them as they are. Both id and No come from vid.
                    car.setPrice("空位价格: " + jsonObject.optString("price") + " /个");
                    car.setAriveTime(jsonObject.optString("etime"));
                    car.setCarMode("空位类型: " + jsonObject.optString("ttext"));
                    car.setGo(jsonObject.optString("frtext"));
                    car.setTo(jsonObject.optString("trtext"));
                    car.setTime(jsonObject.optString("atime"));
                    car.setKongWei("剩余: " + jsonObject.optString("lefts") + " 个");
                    car.setNo("NO." + jsonObject.optString("vid"));
                    car.setLeaveTime(jsonObject.optString("ltime"));
                    car.setFrid(jsonObject.optString("frid"));
                    car.setTrid(jsonObject.optString("trid"));
                    cars.add(car);
                }
                // The handler ignores the message code 100; any message triggers the redraw.
                mHandler.sendEmptyMessage(100);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setListener() {
        back.setOnClickListener(click);
        add.setOnClickListener(click);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing and notifying before the request empties the list at once. Resetting to
                // page 1 makes the new results replace the old ones instead of adding to them.
                cars.clear();
                adapter.notifyDataSetChanged();
                pageIndex = 1;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The next page's results are appended to cars; onError reverses this increment if
                // the request fails.
                pageIndex++;
                initData();
            }
        });
    }

    /**
     * One listener shared by both header views, dispatched on view id: back finishes the activity
     * and publish opens JingjiaTYActivity.
     */
    private View.OnClickListener click = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.car_care_fragment_back:
                    finish();
                    break;
                case R.id.car_care_fragment_publish:
                    startActivity(new Intent(CarActivity.this, JingjiaTYActivity.class));
                    break;
            }
        }
    };

    private void findViewById() {
        back = (LinearLayout) findViewById(R.id.car_care_fragment_back);
        add = (TextView) findViewById(R.id.car_care_fragment_publish);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.car_care_fragment_mPullToRefreshListView);
    }

    /**
     * Reads cars directly, so every change to cars needs notifyDataSetChanged, which mHandler and
     * the pull-down handler call.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return cars.size();
        }

        @Override
        public Object getItem(int position) {
            return cars.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A row is inflated and its child views are looked up only once. The holder is stored
            // in the tag so a recycled row only reads it back.
            if (convertView == null) {
                convertView = LayoutInflater.from(CarActivity.this).inflate(R.layout.item_car_care_fragment, null);
                holder = new ViewHolder();
                holder.ariveTime = (TextView) convertView.findViewById(R.id.item_car_care_fragment_arive_time);
                holder.carMode = (TextView) convertView.findViewById(R.id.item_car_care_fragment_carmode);
                holder.goPlace = (TextView) convertView.findViewById(R.id.item_car_care_fragment_city_star);
                holder.toPlace = (TextView) convertView.findViewById(R.id.item_car_care_fragment_city_end);
                holder.no = (TextView) convertView.findViewById(R.id.item_car_care_fragment_num);
                holder.times = (TextView) convertView.findViewById(R.id.item_car_care_fragment_publish_time);
                holder.kongWei = (TextView) convertView.findViewById(R.id.item_car_care_fragment_spare);
                holder.price = (TextView) convertView.findViewById(R.id.item_car_care_fragment_price);
                holder.leaveTime = (TextView) convertView.findViewById(R.id.item_car_care_fragment_squartime);
                holder.mButton = (Button) convertView.findViewById(R.id.item_car_care_fragment_mButton);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The Car is captured as final for the button listener. The listener is replaced on
            // every bind, so a recycled row opens its current item, not an earlier one.
            final Car car = cars.get(position);
            if (car == null) {
                return null;
            }
            holder.no.setText(car.getNo());
            holder.times.setText(car.getTime());
            holder.goPlace.setText(car.getGo());
            holder.toPlace.setText(car.getTo());
            holder.carMode.setText(car.getCarMode());
            holder.kongWei.setText(car.getKongWei());
            holder.ariveTime.setText("到达时间: " + car.getAriveTime());
            holder.price.setText(car.getPrice());
            String leaveTime = car.getLeaveTime();
            holder.leaveTime.setText(leaveTime);
            holder.mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Bundle travels under the extra key "text". tid and vid both carry the
                    // car id, and time carries the arrival time taken from etime.
                    Intent intent = new Intent(CarActivity.this, QKWActivity.class);
                    String id = car.getId();
                    Bundle bundle = new Bundle();
                    bundle.putString("tid", id);
                    bundle.putString("go", car.getGo());
                    bundle.putString("to", car.getTo());
                    bundle.putString("go_id", car.getFrid());
                    bundle.putString("to_id", car.getTrid());
                    bundle.putString("vid", car.getId());
                    bundle.putString("time", car.getAriveTime());
                    intent.putExtra("text", bundle);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * Filled once for each inflated row and reused through the view tag.
     */
    static class ViewHolder {
        //发布时间
        public TextView times;
        //起始地点
        public TextView goPlace;
        //目的地点
        public TextView toPlace;
        //编号
        public TextView no;
        //空位类型
        public TextView carMode;
        //空位个数
        public TextView kongWei;
        //到达时间
        public TextView ariveTime;
        //价格
        public TextView price;
        /**
         * leaveTime shows ltime without a label, and mButton opens the detail screen for the row.
         */
        public TextView leaveTime;
        public Button mButton;
    }
}
