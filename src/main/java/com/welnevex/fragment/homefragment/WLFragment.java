/*
 * Loads one page of vacancy listings from a signed remote request and shows them as rows in a
 * list. onActivityCreated finds the views, starts the request through initData, then builds the
 * backing list and adapter. When the response arrives, json() turns each entry into a Car, appends
 * it to cars, and posts a message to mHandler, which refreshes the adapter, shows the footer and
 * hides the empty-state view. Tapping a row opens QKWActivity with that row's route in a Bundle,
 * while the back and add controls report the codes 300 and 400 to the host activity through its
 * callback.
 */
package com.welnevex.fragment.homefragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welnevex.Entity.Car;
import com.welnevex.QKWActivity;
import com.welnevex.R;
import com.welnevex.base.BaseFragment;
import com.welnevex.fragment.HomeFragment;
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

public class WLFragment extends BaseFragment {

    /**
     * Tag used for every Log call in this class.
     */
    private static String TAG = "WLFragment";
    private ImageView back;

    private View view;
    private ListView mPullToRefreshListView;
    private TextView add;
    private MyAdapter adapter;
    private List<Car> cars;
    /**
     * Set in onAttach only when the host activity implements the callback, otherwise it stays
     * null; the back and add click handlers call it directly.
     */
    private HomeFragment.MyCallBack myCallBack;
    private TextView more;
    private String format;
    private int time;
    /**
     * Empty-state container, hidden by mHandler once a page of data has been added.
     */
    private LinearLayout noconten;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_car, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views must be looked up before setListener and before mHandler touches more and
        // noconten. The request runs asynchronously, and json() appends to cars, so the list has
        // to exist before the response is handled.
        findViewById();
        initData();
        cars = new ArrayList<>();
        adapter = new MyAdapter();
        mPullToRefreshListView.setAdapter(adapter);
        setListener();
    }

    /**
     * Page index sent as idx in the query and in the signed map; it starts at 1.
     */
    private int n = 1;

    /**
     * Reads the stored ticket and either redirects to the login screen or requests the listings.
     * If reading the ticket throws, the method returns without sending any request.
     */
    private void initData() {
        String ticket;
        try {
            ticket = MyUtils.getTicket(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // A four-character ticket means the user is not logged in
        if (ticket.length() == 4) {
            Log.e(TAG, "***unlogin,return ***");
            startActivity(new Intent(getActivity(), PWDActivity.class));
        } else {
            // The same ticket, random and idx values go into both the map and the query string,
            // and getMd5(map) signs the map. For that sign to match the URL, the two must stay
            // identical; for example, n = 1 puts "1" in both places.
            Random random = new Random();
            String rand = "" + random.nextInt();
            Map<String, String> map = new HashMap<>();
            map.put("ticket", ticket);
            map.put("random", rand);
            map.put("idx", n + "");
            String url = "https://m.2.service.example/default/exp/vacancy.html?ticket="
                    + ticket + "&idx=" + n + "&random=" + rand + "&sign=" + MyUtils.getMd5(map);

            // The ticket is masked before the URL is logged.
            Log.e(TAG, "initData: " + url.replace("ticket=" + ticket, "ticket=***"));
            HttpUtils.getInstance().OLDOkhttpget(getActivity(), true, url, new StringCallback() {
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

    /**
     * Parses the response body. A missing or empty "data" array greys out and disables the footer.
     * Otherwise every element becomes a Car that is appended to cars; the existing list is never
     * cleared.
     */
    private void json(String json) {
        Log.e(TAG, "json : " + json);
        try {
            JSONObject jsonObject = new JSONObject(json);

            JSONArray data = jsonObject.optJSONArray("data");


            if ((data == null || data.length() == 0)) {
                more.setTextColor(getResources().getColor(R.color.grey));
                more.setText("没有更多的数据了");
                more.setEnabled(false);
            } else {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject jsonObject1 = data.optJSONObject(i);
                    Car car = new Car();
                    car.setId(jsonObject1.optString("vid"));
                    // Display suffixes are added here, so the model holds formatted strings. For
                    // example, vid "12" yields id "12" and No "NO.12", and lefts "3" yields "3 个".
                    car.setPrice(jsonObject1.optString("price") + " /个");
                    car.setAriveTime(jsonObject1.optString("etime"));
                    car.setCarMode(jsonObject1.optString("ttext"));
                    car.setGo(jsonObject1.optString("frtext"));
                    car.setTo(jsonObject1.optString("trtext"));
                    car.setTime( jsonObject1.optString("atime"));
                    car.setKongWei(jsonObject1.optString("lefts") + " 个");
                    car.setNo( "NO." + jsonObject1.optString("vid"));
                    car.setLeaveTime( jsonObject1.optString("ltime"));
                    car.setFrid(jsonObject1.optString("frid"));
                    car.setTrid(jsonObject1.optString("trid"));

                    cars.add(car);
                }
                // The UI refresh goes through mHandler. handleMessage does not check the value
                // 100.
                mHandler.sendEmptyMessage(100);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onAttach(Context context) {
        if (context instanceof HomeFragment.MyCallBack)
            myCallBack = (HomeFragment.MyCallBack) context;
        super.onAttach(context);
    }

    /**
     * Wires the header controls to the host callback and the footer to QKWActivity. The add
     * listener is installed only when add is non-null.
     */
    private void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myCallBack.getPostion(300);
            }
        });
        if (add != null) {
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myCallBack.getPostion(400);


                }
            });
        }
        // The footer opens QKWActivity with no extras, unlike a row tap, which passes a Bundle.
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), QKWActivity.class);
                startActivity(intent);
            }
        });
    }

    private void findViewById() {
        back = view.findViewById(R.id.car_fragment_back);
        mPullToRefreshListView = view.findViewById(R.id.car_fragment_mPullToRefreshListView);
        more = view.findViewById(R.id.wl_fragment_footer);
        noconten = view.findViewById(R.id.wl_fragment_no_content);
    }


    /**
     * Created without a Looper argument, so it is bound to the looper of the thread that
     * constructs the fragment. Each message does the same thing: refresh the adapter and swap the
     * empty view for the footer.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            adapter.notifyDataSetChanged();
            more.setVisibility(View.VISIBLE);
            noconten.setVisibility(View.GONE);
        }
    };

    /**
     * Adapter backed directly by cars, so getCount follows every append. getItem and getItemId
     * return constants, which means row identity comes only from the position.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return cars.size();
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
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder vh;
            // View-holder pattern: a row is inflated and its child views are looked up once, and
            // the holder is stored in the tag. Recycled rows reuse the holder instead of searching
            // the layout again.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_car_fragment, null);
                vh = new ViewHolder();
                vh.ariveTime = view.findViewById(R.id.item_car_fragment_arive_time);
                vh.carMode = view.findViewById(R.id.item_car_fragment_carmode);
                vh.goPlace = view.findViewById(R.id.item_car_fragment_city_star);
                vh.toPlace = view.findViewById(R.id.item_car_fragment_city_end);
                vh.kongWei = view.findViewById(R.id.item_car_fragment_spare);
                vh.price = view.findViewById(R.id.item_car_fragment_price);
                vh.leaveTime = view.findViewById(R.id.item_car_fragment_squartime);
                vh.mButton = view.findViewById(R.id.item_car_fragment_mButton);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }
            final Car car = cars.get(i);

            if (car == null) {
                view = null;
            } else {


                // no and times are never looked up when a row is inflated, so these checks skip
                // writing them.
                if (vh.no != null) {
                    vh.no.setText(car.getNo());
                }
                if (vh.times != null) {
                    vh.times.setText(car.getTime());
                }
                vh.goPlace.setText(car.getGo());
                vh.toPlace.setText(car.getTo());
                // Combines mode, free slots and price, e.g. "X", "3 个" and "50 /个" give "X: 3 个 ,￥
                // 50 /个".
                vh.carMode.setText(car.getCarMode() + ": " + car.getKongWei() + " ,￥ " + car.getPrice());
                vh.ariveTime.setText("到达时间: " + car.getAriveTime());
                vh.price.setText(car.getPrice());
                String leaveTime = car.getLeaveTime();
                vh.leaveTime.setText(leaveTime);


                // The listener is replaced on every bind so that a recycled row opens the car now
                // at its position. The Bundle goes under the extra key "text" and carries the
                // route names, their ids, the arrival time and the vid.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), QKWActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("go", car.getGo());
                        bundle.putString("to", car.getTo());
                        bundle.putString("go_id", car.getFrid());
                        bundle.putString("to_id", car.getTrid());
                        bundle.putString("time", car.getAriveTime());
                        bundle.putString("vid", car.getId());
                        intent.putExtra("text", bundle);
                        startActivity(intent);
                    }
                });
            }
            return view;


        }
    }

    /**
     * Static, so a holder cached in a row's tag keeps no reference to the fragment.
     */
    static class ViewHolder {
        public TextView no;

        public TextView times;

        public TextView goPlace;

        public TextView toPlace;

        public TextView carMode;

        public TextView kongWei;

        public TextView price;

        public TextView ariveTime;

        public TextView leaveTime;

        public Button mButton;


    }

}
