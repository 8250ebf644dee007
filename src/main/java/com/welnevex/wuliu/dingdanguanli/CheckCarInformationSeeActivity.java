/*
 * Shows a read-only pickup record for one order. The "lid" and "tid" intent extras go, with a
 * ticket and a random number, into a signed GET request, and the JSON reply fills three sections:
 * the pickup person's details, a photo grid per vehicle, and a certificate photo grid. The parser
 * rebuilds allList, which ListViewAdapter reads. It also fills imgslist, which a Handler message
 * passes to MyAdapter1. Each vehicle row gets its own MyAdapter over that vehicle's photo list.
 * Every image cell loads through Picasso with its add and delete controls hidden, so the page only
 * displays data.
 */
package com.welnevex.wuliu.dingdanguanli;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.utils.MyUtils;
import com.welnevex.view.MyGridView;
import com.welnevex.view.MyListView;
import com.welnevex.wuliu.qiangkongwei.NumberFormatUtil;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

/**
 * 提车信息页面
 */
public class CheckCarInformationSeeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * tvtcsjEmpty and tvyczpEmpty are empty-state labels shown in place of llTcsj and llYczp. llPz
     * and rlpData toggle the certificate area.
     */
    private TextView tvName, tvPhone, tvIdcard, tvTime, tvtcsjEmpty, tvyczpEmpty;
    private LinearLayout llTcsj, llYczp, llPz;
    private RelativeLayout rlpData;
    /**
     * Both ids come from intent extras and are null if the extra is absent. They are sent as query
     * parameters and included in the signature.
     */
    public String tid;
    public String lid;
    private MyListView listView;
    private ListViewAdapter mAdapter;

    /**
     * Holds one ListBean per vehicle. It stays null until the first reply is parsed, and getCount
     * treats null as zero rows.
     */
    private List<ListBean> allList;
    /**
     * Holds certificate images as maps keyed "md5", "name" and "src". New entries are inserted at
     * the front, so the list holds them in reverse arrival order.
     */
    private List<Map<String, String>> imgslist = new ArrayList<>();
    private MyAdapter1 myadapter1;
    private MyGridView gridView1;


    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_check_car_information_see);
        // The extras are read before init() and before any request, because getdata builds its URL
        // and signature from them.
        lid = getIntent().getStringExtra("lid");
        tid = getIntent().getStringExtra("tid");

        // Runs after setContentView, since the findViewById lookups need the inflated layout.
        init();
    }

    @Override
    protected void setMainUI() {

    }


    private void init() {
        TextView tvTop = (TextView) findViewById(R.id.tv_title);
        tvTop.setText("提车信息");
        tvName = (TextView) findViewById(R.id.tv_name);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvIdcard = (TextView) findViewById(R.id.tv_idcard);
        tvTime = (TextView) findViewById(R.id.tv_time);
        llTcsj = (LinearLayout) findViewById(R.id.ll_tcsj);
        tvtcsjEmpty = (TextView) findViewById(R.id.tv_tcsj_empty);

        llYczp = (LinearLayout) findViewById(R.id.ll_yczp);
        listView = (MyListView) findViewById(R.id.listview);
        tvyczpEmpty = (TextView) findViewById(R.id.tv_yczp_empty);

        llPz = (LinearLayout) findViewById(R.id.ll_pz);
        rlpData = (RelativeLayout) findViewById(R.id.rl_p_data);
        gridView1 = (MyGridView) findViewById(R.id.gv_pz);

    }

    @Override
    protected void setListener() {
        // The adapter starts with allList still null, so the list shows nothing until josndata
        // fills it. mAdapter must exist before a reply arrives, because josndata calls
        // notifyDataSetChanged on it.
        mAdapter = new ListViewAdapter(this);
        listView.setAdapter(mAdapter);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_phone).setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
       getdata();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_phone:
                // Dials whatever number tvPhone currently shows, trimmed. ACTION_DIAL only opens
                // the dialer with the number filled in and does not place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tvPhone.getText().toString().trim()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }



    /**
     * Builds and sends the signed request. If fetching the ticket throws, it logs the stack trace
     * and returns without any request or message to the user.
     */
    private void getdata() {
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // nextInt() spans the whole int range, so the random value sent may be negative.
        Random random = new Random();
        int i = random.nextInt();
        // The map holds the same four values placed in the query string. The sign parameter from
        // MyUtils.getMd5 is computed over them, so any parameter added to the URL must also be
        // added here.
        Map<String, String> map = new HashMap<>();
        map.put("ticket", ticket);
        map.put("random", i + "");
        map.put("tid", tid);
        map.put("lid", lid);
        String url = "https://m.api.example/default/mine/expdatum.json?tid=" + tid + "&lid=" + lid+"&ticket=" + ticket + "&random=" + i + "&sign=" + MyUtils.getMd5(map);
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    // On a network or HTTP failure, only a short toast is shown, and the sections
                    // keep their layout defaults.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("response", "------error-->", e);
                        Toast.makeText(CheckCarInformationSeeActivity.this, "提车信息加载失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("response", "------response-->" + response);
                        josndata(response);
                    }
                });
    }


    /**
     * Parses the reply and switches each section between its data and its empty state. It expects
     * data, extr and vcar to be present in the JSON; it calls methods on them without null checks.
     */
    private void josndata(String res) {
        FillCarInFormationBean bean = new GsonBuilder().create().fromJson(res, FillCarInFormationBean.class);

        // An empty uname counts as no pickup information. The certificate area is hidden as well.
        if (bean.getData().getExtr().getUname().equals("")) {
            tvtcsjEmpty.setVisibility(View.VISIBLE);
            llTcsj.setVisibility(View.GONE);
            llPz.setVisibility(View.GONE);

        } else {
            tvtcsjEmpty.setVisibility(View.GONE);
            llPz.setVisibility(View.GONE);
            llTcsj.setVisibility(View.VISIBLE);
            tvName.setText(bean.getData().getExtr().getUname());
            tvPhone.setText(bean.getData().getExtr().getMobile());
            tvIdcard.setText(bean.getData().getExtr().getIdcard());
            tvTime.setText(bean.getData().getExtr().getEtime());

        }


        // With no image packs, the vehicle section shows its empty label and the certificate area
        // stays hidden, whatever fin holds.
        if (bean.getData().getVcar().getImgpacks().size() <= 0) {
            tvyczpEmpty.setVisibility(View.VISIBLE);
            llYczp.setVisibility(View.GONE);
            llPz.setVisibility(View.GONE);

        } else {
            tvyczpEmpty.setVisibility(View.GONE);
            llYczp.setVisibility(View.VISIBLE);

            if (bean.getData().getVcar().getImgpacks().size() == 0) {
                allList = new ArrayList<>();

                ListBean listBean = new ListBean();
                listBean.setPos(0);
                List<ListBean.GridBean> list = new ArrayList<>();
                List<String> vreq = bean.getData().getVcar().getVreq();
                for (int j = 0; j < vreq.size() + 1; j++) {
                    ListBean.GridBean gridBean = new ListBean.GridBean();
                    gridBean.setGpos(j);
                    gridBean.setTag("path");
                    gridBean.setPath("path");
                    if (j == vreq.size()) {
                        gridBean.setRequire("");
                    } else {
                        gridBean.setRequire(vreq.get(j));
                    }
                    list.add(gridBean);
                }
                listBean.setGrid(list);
                allList.add(listBean);

            } else {
                // Each inner list of imgpacks becomes one vehicle row. Each image in it becomes a
                // GridBean tagged "src", whose path is the image's server path, with gpos 0 and no
                // requirement label yet.
                allList = new ArrayList<>();
                List<List<FillCarInFormationBean.ImgpacksBean>> imgpacks = bean.getData().getVcar().getImgpacks();
                for (int i = 0; i < imgpacks.size(); i++) {
                    ListBean listBean = new ListBean();
                    listBean.setPos(i);
                    List<ListBean.GridBean> list = new ArrayList<>();
                    List<FillCarInFormationBean.ImgpacksBean> imgpacksBeen = imgpacks.get(i);
                    for (int j = 0; j < imgpacksBeen.size(); j++) {
                        ListBean.GridBean gridBean = new ListBean.GridBean();
                        gridBean.setGpos(0);
                        gridBean.setTag("src");
                        gridBean.setPath(imgpacksBeen.get(j).getSrc());
                        gridBean.setRequire("");
                        list.add(gridBean);
                    }
                    listBean.setGrid(list);
                    allList.add(listBean);
                }
                // Labels the first vreq.size() cells of every vehicle with the matching
                // requirement. For example, vreq ["front","side"] and a vehicle with 3 photos
                // gives labels "front", "side" and "". The remove/add pair puts the same object
                // back at index j, so the size and order of each grid are unchanged.
                List<String> vreq = bean.getData().getVcar().getVreq();
                for (int i = 0; i < allList.size(); i++) {
                    List<ListBean.GridBean> grid = allList.get(i).getGrid();
                    for (int j = 0; j < grid.size(); j++) {
                        if (j < vreq.size()) {
                            ListBean.GridBean gridBean = allList.get(i).getGrid().get(j);
                            gridBean.setGpos(0);
                            gridBean.setTag("src");
                            gridBean.setPath(gridBean.getPath());
                            gridBean.setRequire(vreq.get(j));
                            grid.remove(j);
                            grid.add(j, gridBean);
                        }
                    }
                }
            }
            // Redraws the vehicle list from the rebuilt allList.
            mAdapter.notifyDataSetChanged();

            // The certificate area is considered only when vcar's fin equals 2. Any other value
            // hides both llPz and rlpData.
            if (bean.getData().getVcar().getFin() == 2) {
                System.out.println(bean.getData().getCert().getImgpack().size());
                // With no certificate images, llPz is shown and rlpData hidden. When images exist,
                // the two are swapped.
                if (bean.getData().getCert().getImgpack().size() <= 0) {
                    llPz.setVisibility(View.VISIBLE);
                    rlpData.setVisibility(View.GONE);
                } else {
                    rlpData.setVisibility(View.VISIBLE);
                    llPz.setVisibility(View.GONE);
                    List<FillCarInFormationBean.ImgpacksBean> imgpack = bean.getData().getCert().getImgpack();
                    if (!imgpack.toString().equals("[]")) {

                        // Each image is inserted at index 0, which reverses the order. For
                        // example, A, B, C ends up as C, B, A.
                        for (int i = 0; i < imgpack.size(); i++) {
                            Map<String, String> imgmap = new HashMap<String, String>();
                            imgmap.put("md5", imgpack.get(i).getMd5());
                            imgmap.put("name", imgpack.get(i).getName());
                            imgmap.put("src", imgpack.get(i).getSrc());
                            imgslist.add(0, imgmap);
                        }
                    }
                    // Building the certificate grid adapter is handed to mHandler1 through message
                    // 100.
                    mHandler1.sendEmptyMessage(100);
                }

            } else {
                rlpData.setVisibility(View.GONE);
                llPz.setVisibility(View.GONE);
            }

        }


    }


    /**
     * Created with the no-argument constructor while the activity is constructed, so its messages
     * run on that thread's looper. For what 100 it builds a new MyAdapter1 over imgslist and
     * attaches it to gridView1; other codes are ignored.
     */
    private Handler mHandler1 = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    myadapter1 = new MyAdapter1(CheckCarInformationSeeActivity.this, imgslist);
                    myadapter1.notifyDataSetChanged();
                    gridView1.setAdapter(myadapter1);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Outer list adapter, one row per entry of allList. It reads the activity's field at call
     * time, so assigning a new list there followed by notifyDataSetChanged is enough to refresh
     * it.
     */
    public class ListViewAdapter extends BaseAdapter {
        private Context mContext;

        public ListViewAdapter(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            // A null or empty allList both give zero rows, so getItem and getView are never
            // reached before data arrives.
            return (allList == null || allList.size() <= 0 ? 0 : allList.size());
        }

        @Override
        public Object getItem(int position) {
            return allList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gridview, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The row title is 1-based, so position 0 is labelled with the formatted value of 1.
            holder.tvNum.setText("车辆" + NumberFormatUtil.formatInteger(position + 1));


            // A fresh MyAdapter is built on every getView call, so a recycled row view always
            // shows the grid of its current position.
            MyAdapter myadapter = new MyAdapter(CheckCarInformationSeeActivity.this,
                    allList.get(position).getGrid(),
                    position);
            myadapter.notifyDataSetChanged();
            holder.gridView.setAdapter(myadapter);

            return convertView;
        }

        private class ViewHolder {
            private TextView tvNum;
            private MyGridView gridView;

            public ViewHolder(View convertView) {
                tvNum = (TextView) convertView.findViewById(R.id.tv_num);
                gridView = (MyGridView) convertView.findViewById(R.id.gridview);
            }
        }

    }


    /**
     * Certificate image grid. Each element of icons must be a Map<String,String> with a "src" key,
     * because getView casts to that.
     */
    class MyAdapter1 extends BaseAdapter {
        private ImageView img;
        private Context context;
        private LayoutInflater inflater;// 动态布局映射
        private List icons;// 图片更资源
        private boolean isShowDelete;// 是否显示删除按钮
        private View deleteView;
        private int clickItemIndex = -1;

        public MyAdapter1(Context context, List icons) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.icons = icons;
        }

        protected void setShowDelete(boolean isShowDelete) {
            this.isShowDelete = isShowDelete;
            this.notifyDataSetChanged();
        }

        protected boolean getShowDelete() {
            return isShowDelete;
        }

        protected void setClickItemIndex(int postion) {
            clickItemIndex = postion;
        }

        @Override
        public int getCount() {
            // Caps the grid at six cells. With 8 certificate images, only imgslist's first six are
            // shown, which are the last six received because of the front insertion.
            return icons.size() <= 6 ? icons.size() : 6;
        }

        @Override
        public Object getItem(int position) {
            return icons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder1 viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_qun_gridview, null);// 将布局映射成一个view对象
                viewHolder = new ViewHolder1();
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.qun_ziyuan_img_src);
                viewHolder.dele = (ImageView) convertView.findViewById(R.id.qun_ziyuan_imv_dele);
                viewHolder.addview = (RelativeLayout) convertView.findViewById(R.id.qun_ziyuan_activity_add_pic);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder1) convertView.getTag();
            }
           // The raw List is cast to a map here, so an element of another type fails only when its
           // cell is drawn.
           Map<String, String> iconMap = (Map<String, String>) icons.get(position);
            // src is treated as a server-relative path and appended to the fixed host prefix.
            String hehe = "https://m.api.example" + iconMap.get("src");
            Picasso.with(CheckCarInformationSeeActivity.this).load(hehe).into(viewHolder.icon, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {
                }
            });
            // Hiding the add and delete controls and making the image unclickable leaves each cell
            // display-only.
            viewHolder.addview.setVisibility(View.GONE);
            viewHolder.icon.setClickable(false);
            viewHolder.dele.setVisibility(View.GONE);
            return convertView;
        }

    }



    /**
     * Cell views for MyAdapter1, stored in the cell view's tag so recycled views skip the lookups.
     */
    class ViewHolder1 {
        ImageView icon;
        ImageView dele;
        RelativeLayout addview;
    }


    /**
     * One vehicle's photo cells, capped at six like MyAdapter1. Each cell shows its requirement
     * text as a title above the image. listPos records the row this grid belongs to.
     */
    class MyAdapter extends BaseAdapter {
        private ImageView img;
        private Context context;
        private LayoutInflater inflater;// 动态布局映射
        private List<ListBean.GridBean> icons;// 图片更资源
        private boolean isShowDelete;// 是否显示删除按钮
        private View deleteView;
        private int clickItemIndex = -1;
        private int listPos;

        /**
         * icons is accepted as a raw List and assigned to a List<ListBean.GridBean>, so callers
         * must pass GridBean elements.
         */
        public MyAdapter(Context context, List icons, int pos) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.icons = icons;
            this.listPos = pos;
        }

        protected void setShowDelete(boolean isShowDelete) {
            this.isShowDelete = isShowDelete;
            this.notifyDataSetChanged();
        }

        protected boolean getShowDelete() {
            return isShowDelete;
        }

        protected void setClickItemIndex(int postion) {
            clickItemIndex = postion;
        }

        @Override
        public int getCount() {
            return icons.size() <= 6 ? icons.size() : 6;
        }

        @Override
        public Object getItem(int position) {
            return icons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_qun_gridview1, null);// 将布局映射成一个view对象
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            ListBean.GridBean gridBean = icons.get(position);
            // Cells beyond the requirement list carry "" and show an empty title.
            viewHolder.tvTitle.setText(gridBean.getRequire());
            // Paths from the "src" branch are server-relative and are joined to the same host
            // prefix as the certificate images.
            String hehe = "https://m.api.example" + gridBean.getPath();
            Picasso.with(CheckCarInformationSeeActivity.this)
                    .load(hehe)
                    .into(viewHolder.icon, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                        }
                    });
            viewHolder.addview.setVisibility(View.GONE);
            viewHolder.icon.setClickable(false);
            viewHolder.dele.setVisibility(View.GONE);

            return convertView;
        }

    }

    /**
     * Holder used by MyAdapter. Inside ListViewAdapter this name is shadowed by that adapter's own
     * nested ViewHolder. It finds the same image and control ids as ViewHolder1, plus the tv_title
     * label.
     */
    private class ViewHolder {
        ImageView icon;
        ImageView dele;
        RelativeLayout addview;
        TextView tvTitle;

        public ViewHolder(View convertView) {
            addview = (RelativeLayout) convertView.findViewById(R.id.qun_ziyuan_activity_add_pic);
            dele = (ImageView) convertView.findViewById(R.id.qun_ziyuan_imv_dele);
            icon = (ImageView) convertView.findViewById(R.id.qun_ziyuan_img_src);
            tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
        }

    }

}
