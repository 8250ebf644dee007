/*
 * Shows a paged list of articles fetched from a signed request and parsed into string maps. Each
 * row shows a title, read count, time and an optional image. Pulling down clears the list and
 * reloads page 1, and pulling up fetches the next page and appends it. Parsed rows are added to
 * the shared lists field, and a Handler message then refreshes the adapter and ends the pull
 * animation. A row tap opens the article URL in a web view, an image tap opens that image on its
 * own screen, and the back icon reports position 0 to the host through its callback.
 */
package com.welnevex.fragment.homefragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnevex.BridgeWebViewActivity;
import com.welnevex.PictrueActivity;
import com.welnevex.R;
import com.welnevex.base.BaseFragment;
import com.welnevex.fragment.HomeFragment;
import com.welnevex.http.HttpUtils;
import com.welnevex.utils.MyUtils;
import com.squareup.picasso.Picasso;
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

public class TTFragment extends BaseFragment{

    private static String TAG="TTFragment";
    private List<Map<String, String>> lists;
    private MyAdapter adapter;
    private PullToRefreshListView mPullToRefreshListView;
    private View view;
    /**
     * Page index sent as "idx", reset to 1 on pull-down and incremented on pull-up.
     */
    private int pageNo;
    private ImageView back;

    /**
     * Set only when the host activity implements HomeFragment.MyCallBack.
     */
    private HomeFragment.MyCallBack callBack;

    @Override
    public void onAttach(Context context) {
        if(context instanceof HomeFragment.MyCallBack){
            callBack = (HomeFragment.MyCallBack) context;
        }
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_tt,container,false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViewById();
        pageNo=1;
        lists=new ArrayList<>();
        initData();
        adapter=new MyAdapter();
        mPullToRefreshListView.setAdapter(adapter);

        setListener();
    }

    private void setListener() {
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The list is cleared and the adapter notified before the request, so the old rows
                // disappear at once even if the reload fails.
                pageNo = 1;
                lists.clear();
                adapter.notifyDataSetChanged();
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo++;
                initData();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.getPostion(0);
            }
        });

        //跳转到网页
        mPullToRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(getActivity(), BridgeWebViewActivity.class);
                // The ListView position counts one row before the data, so one is subtracted to
                // index lists; position 1 maps to lists.get(0).
                intent.putExtra("url",lists.get(position-1).get("url"));
                startActivity(intent);
            }
        });

    }

    private void initData() {
        String ticket= null;
        try {
            // Without a ticket no request is made and the method returns silently.
            ticket = MyUtils.getTicket(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        Random random = new SecureRandom();
        int randomValue = random.nextInt();
        // The signature is computed over the same three values that are then written into the
        // query string. Ticket, idx or random must therefore change in both places together, or
        // sign will not match them.
        Map<String,String> params = new HashMap<>();
        params.put("ticket",ticket);
        params.put("random",""+randomValue);
        params.put("idx",""+pageNo);

        String mUrl="https://m.2.app.example/default/cms/index.html"+"?ticket="+ ticket
                +"&idx="+ pageNo
                +"&random="+ randomValue
                +"&sign="+ MyUtils.getMd5(params);

        HttpUtils.getInstance().OLDOkhttpget(getActivity(), true, mUrl, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed page is rolled back so the next pull-up retries the same page; page 1
                // stays at 1.
                if (pageNo > 1) pageNo--;
                Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
                mPullToRefreshListView.onRefreshComplete();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e(TAG,"response : "+response);
                json(response);
            }
        });

    }

    //list和map的方式解析
    private void json(String response) {
        try {
            JSONObject obj=new JSONObject(response);
            // optJSONArray yields null for a missing or non-array "data", which falls into the "no
            // more data" branch just like an empty array.
            JSONArray array=obj.optJSONArray("data");
            if(array!=null&&array.length()!=0){
                for(int i=0;i<array.length();i++){
                    JSONObject object=array.optJSONObject(i);
                    Map<String,String> map=new HashMap<>();
                    // optString stores an empty string rather than null for a missing field, so
                    // every key is present except "imgpack".
                    map.put("iid",object.optString("iid"));
                    map.put("title",object.optString("title"));
                    map.put("url",object.optString("url"));
                    JSONArray array1=object.optJSONArray("imgpack");
                    // "imgpack" is only set when the item has a non-empty image array. Its absence
                    // (null) is what getView uses to hide the image area.
                    if(array1!=null&&array1.length()!=0){
                        for(int j=0;j<array1.length();j++){
                            JSONObject object1=array1.optJSONObject(0);
                            String src=object1.optString("src");
                            map.put("imgpack",src);
                        }
                    }
                    map.put("hits",object.optString("hits"));
                    map.put("atime",object.optString("atime"));
                    lists.add(map);
                }
                // Message 100 only signals the Handler; handleMessage ignores the code and always
                // refreshes the adapter and ends the pull animation.
                mHandler.sendEmptyMessage(100);
            }else{
                Toast.makeText(getActivity(), "没有更多的数据了", Toast.LENGTH_SHORT).show();
                mPullToRefreshListView.onRefreshComplete();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
            mPullToRefreshListView.onRefreshComplete();
        }
    }

    /**
     * The Handler is created with the fragment on the main thread, so handleMessage touches the
     * views there.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            adapter.notifyDataSetChanged();
            mPullToRefreshListView.onRefreshComplete();
        }
    };


    private void findViewById() {
        back = (ImageView) view.findViewById(R.id.tt_fragment_back);
        mPullToRefreshListView=(PullToRefreshListView)view.findViewById(R.id.tt_fragment_mPullToRefreshListView);

    }

    private class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return lists.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(convertView==null){
                // Row views are inflated once and their children cached in a ViewHolder stored as
                // the tag. Recycled rows then skip the findViewById lookups.
                convertView= LayoutInflater.from(getActivity()).inflate(R.layout.item_tt_fragment,parent,false);
                holder=new ViewHolder();
                holder.title=(TextView)convertView.findViewById(R.id.item_tt_fragment_title);
                holder.imgpack=(ImageView)convertView.findViewById(R.id.item_tt_fragment_img);
                holder.hits=(TextView)convertView.findViewById(R.id.item_tt_fragment_hits);
                holder.atime=(TextView)convertView.findViewById(R.id.item_tt_fragment_time);
                holder.imgarea=(LinearLayout)convertView.findViewById(R.id.item_tt_fragment_viewGroup);
                convertView.setTag(holder);
            }else{
                holder=(ViewHolder) convertView.getTag();
            }

            Map<String,String> map= lists.get(position);
            String titie=map.get("title");
            holder.title.setText(titie+" ");
            holder.hits.setText(map.get("hits")+"人阅读");
            String time=map.get("atime");
            holder.atime.setText(time+" ");
            // With an image URL, Picasso shows a default drawable while loading and on failure,
            // scales the image to 200x200, and tags the request with the activity.
            if(map.get("imgpack")!=null){
                holder.imgarea.setVisibility(View.VISIBLE);
                //加载图片显示
                Picasso.with(getActivity())
                        .load(map.get("imgpack"))
                        .error(R.drawable.log_defout)
                        .placeholder(R.drawable.log_defout)
                        .resize(200,200)
                        .tag(getActivity())
                        .into(holder.imgpack);
            }else{
                holder.imgarea.setVisibility(View.GONE);
            }

            //imgpack的点击事件,跳转到新的界面
            holder.imgpack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(getActivity(), PictrueActivity.class);
                    String urlimg= lists.get(position).get("imgpack");
                    intent.putExtra("url",urlimg);
                    startActivity(intent);
                }
            });

            return convertView;
        }
    }

    /**
     * Holds one row's child views so getView can refill recycled rows directly.
     */
    static class ViewHolder {
        public TextView title;
        public ImageView  imgpack;
        public TextView hits;
        public TextView atime;
        public LinearLayout imgarea;
    }
}
