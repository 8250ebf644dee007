/*
 * Shows the pickup and delivery details of one vehicle order as a view-only screen. loadViewLayout
 * reads lid and tid from the Intent and binds the views. processLogic calls getdata, which sends a
 * signed GET request, and josndata fills the pickup (tak) and delivery (fet) sections from the
 * Gson-parsed reply. The photo list is copied into imgsList, and message 100 on mHandler then
 * attaches a MyAdapterDisplay that shows up to six thumbnails. Tapping a thumbnail opens
 * ShowPicture, and the two phone icons open the dialer with the shown number.
 */
package com.welnevex.wuliu.dingdanguanli;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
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
import com.google.gson.JsonSyntaxException;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.utils.MyUtils;
import com.welnevex.view.MyGridView;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

/*
*填写取车信息界面
*
* **/
public class FillCarInformationSeeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * lid and tid come from the launching Intent and are sent both in the query string and in the
     * signed params; a tid of "2" also hides the two mode rows.
     */
    public String lid;
    public String tid;//1
    private TextView tvqName;
    private TextView tvqPhone;
    private TextView tvqFcfs;
    private TextView tvqTime;
    private TextView tvqAddress;
    private LinearLayout llAddress;
    private ImageView ivqPhone;
    private LinearLayout llFcfs;
    private TextView tvmName;
    private TextView tvmPhone;
    private ImageView ivmPhone;
    private TextView tvIdcard;
    private TextView tvJcfs;
    private TextView tvmTime;
    private TextView tvmAddress;
    private LinearLayout llmAddress;
    private LinearLayout llJcfs;
    private LinearLayout llEmpty;
    private RelativeLayout rlpData;
    private MyGridView gridViewPz;
    private MyGridView gridViewDisplay;
    private MyAdapterDisplay myAdapterDisplay;
    private String picPath;
    /**
     * Each entry is a map with md5, name and src keys built by josndata. The display adapter reads
     * this same list object, which is only ever appended to here.
     */
    private List<Map<String, String>> imgsList = new ArrayList<>();
    /**
     * Message 100, sent by josndata once imgsList is filled, builds a fresh adapter over imgsList
     * and attaches it to gridViewDisplay.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    myAdapterDisplay = new MyAdapterDisplay(FillCarInformationSeeActivity.this,imgsList);
                    myAdapterDisplay.notifyDataSetChanged();
                    gridViewDisplay.setAdapter(myAdapterDisplay);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_fill_car_information_see);
        // The extras are read before init so they are set by the time processLogic issues the
        // request.
        lid=getIntent().getStringExtra("lid");
        tid=getIntent().getStringExtra("tid");
        init();
    }

    @Override
    protected void setMainUI() {

    }

    /**
     * Binds every view field. setListener dereferences ivqPhone and ivmPhone, so this must run
     * before it.
     */
    private void init() {
        TextView textView= (TextView) findViewById(R.id.tv_title);
        textView.setText("取车信息");
        tvqName = (TextView) findViewById(R.id.tv_q_name);
        tvqPhone = (TextView) findViewById(R.id.tv_q_phone);
        tvqFcfs = (TextView) findViewById(R.id.tv_q_fcfs);
        tvqTime = (TextView) findViewById(R.id.tv_q_time);
        tvqAddress = (TextView) findViewById(R.id.tv_q_address);
        llAddress = (LinearLayout) findViewById(R.id.ll_address);
        ivqPhone = (ImageView) findViewById(R.id.iv_q_phone);
        llFcfs = (LinearLayout) findViewById(R.id.ll_fcfs);
        tvmName = (TextView) findViewById(R.id.tv_m_name);
        tvmPhone = (TextView) findViewById(R.id.tv_m_phone);
        ivmPhone = (ImageView) findViewById(R.id.iv_m_phone);
        tvIdcard = (TextView) findViewById(R.id.tv_idcard);
        tvJcfs = (TextView) findViewById(R.id.tv_jcfs);
        tvmTime = (TextView) findViewById(R.id.tv_m_time);
        tvmAddress = (TextView) findViewById(R.id.tv_m_address);
        llmAddress = (LinearLayout) findViewById(R.id.ll_m_address);
        llJcfs = (LinearLayout) findViewById(R.id.ll_jcfs);
        llEmpty = (LinearLayout) findViewById(R.id.ll_empty);
        rlpData = (RelativeLayout) findViewById(R.id.rl_p_data);
        gridViewPz = (MyGridView) findViewById(R.id.gv_pz);
        gridViewDisplay= (MyGridView) findViewById(R.id.gv_pz_display);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        ivqPhone.setOnClickListener(this);
        ivmPhone.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        //查看取货信息
        getdata();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_q_phone:
                // ACTION_DIAL only opens the dialer with the number filled in. The number is taken
                // from the displayed text, so it is empty until a response has filled tvqPhone.
                Intent phoneintent=new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+tvqPhone.getText().toString().trim()));
                phoneintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(phoneintent);
                break;
            case R.id.iv_m_phone:
                Intent phoneintent1=new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+tvmPhone.getText().toString().trim()));
                phoneintent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(phoneintent1);
                break;
        }
    }
    /**
     * 查看取货信息
     * */
    private void getdata() {
        // If no ticket can be obtained, the request is skipped with no message, and the screen
        // stays blank.
        String ticket="";
        try {
            ticket = MyUtils.getTicket(FillCarInformationSeeActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The same random nonce goes into both the URL and the map passed to getMd5, so the sign
        // is computed over the values that are actually sent.
        Random r = new Random();
        int random = r.nextInt();
        Map<String, String> params = new HashMap<>();
        params.put("ticket", ticket);
        params.put("random", "" + random);
        params.put("tid", tid);
        params.put("lid", lid);
        String url = "https://m.2.carfreight.example/default/mine/expdatum.json?tid=" + tid + "&lid="+ lid + "&ticket=" + ticket + "&random="+ random + "&sign=" + MyUtils.getMd5(params);
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed request only shows a toast; nothing retries or clears the fields.
                Toast.makeText(FillCarInformationSeeActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                josndata(response);
            }
        });
    }
    /**
     * 解析取车信息
     * */
    private void josndata(String res) {
        // Malformed JSON, a null bean or missing data all return early and leave every field
        // unfilled.
        FillCarInFormationBean bean;
        try {
            bean=new GsonBuilder().create().fromJson(res,FillCarInFormationBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return;
        }
        if (bean == null || bean.getData() == null) {
            return;
        }
        System.out.println("查看取车信息");
        // A gtype of "1" shows "no door pickup"; any other value shows door pickup.
        if (bean.getData().getTak().getGtype().equals("1")){
            tvqFcfs.setText("不上门提车");
        }else {
            tvqFcfs.setText("上门提车");
        }
        tvqName.setText(bean.getData().getTak().getUname());
        tvqPhone.setText(bean.getData().getTak().getMobile());
        tvqTime.setText(bean.getData().getTak().getGtime());
        // A missing pickup address hides the whole address row instead of showing empty text.
        if (bean.getData().getTak().getGadr()!=null){
            llAddress.setVisibility(View.VISIBLE);
            tvqAddress.setText(bean.getData().getTak().getGadr().getAddr());
        }else {
            llAddress.setVisibility(View.GONE);
        }
        // The etype mapping runs the other way: "1" means the car is delivered to the door.
        if (bean.getData().getFet().getEtype().equals("1")){
            tvJcfs.setText("送车上门");
        }else {
            tvJcfs.setText("不送车上门");
        }
        tvmName.setText(bean.getData().getFet().getUname());
        tvmPhone.setText(bean.getData().getFet().getMobile());
        tvIdcard.setText(bean.getData().getFet().getIidcard());
        tvmTime.setText(bean.getData().getFet().getEtime());
        if (bean.getData().getFet().getEadr()!=null){
            llmAddress.setVisibility(View.VISIBLE);
            tvmAddress.setText(bean.getData().getFet().getEadr().getAddr());
        }else {
            llmAddress.setVisibility(View.GONE);
        }
        //专线的取车信息
        if (tid.equals("2")){
            llFcfs.setVisibility(View.GONE);
            llJcfs.setVisibility(View.GONE);
        }else {
            llFcfs.setVisibility(View.VISIBLE);
            llJcfs.setVisibility(View.VISIBLE);
        }
        // The capture grid is hidden and only the display grid is used, since this screen only
        // views photos.
        gridViewPz.setVisibility(View.GONE);
        gridViewDisplay.setVisibility(View.VISIBLE);
        // With no photos, the empty placeholder is shown, and no message is sent, so no adapter is
        // attached.
        if (bean.getData().getCert().getImgpack().size()<=0){
            llEmpty.setVisibility(View.VISIBLE);
            rlpData.setVisibility(View.GONE);
        }else {
            llEmpty.setVisibility(View.GONE);
            rlpData.setVisibility(View.VISIBLE);
            List<FillCarInFormationBean.ImgpacksBean> imgpack = bean.getData().getCert().getImgpack();
            if (!imgpack.toString().equals("[]")) {
                // Each image becomes one map appended at the end of imgsList. For example, three
                // images from the server give three entries, and the grid shows three cells.
                for (int i = 0; i < imgpack.size(); i++) {
                    Map<String, String> map = new HashMap<>();
                    map.put("md5", imgpack.get(i).getMd5());
                    map.put("name", imgpack.get(i).getName());
                    map.put("src", imgpack.get(i).getSrc());
                    imgsList.add(imgsList.size(), map);
                }
            }
            // The grid is updated through mHandler rather than directly, using message 100.
            mHandler.sendEmptyMessage(100);
        }
    }

    /**
     * Caches a cell's three child views in the view's tag so that recycled cells skip
     * findViewById.
     */
    class ViewHolder {
        ImageView icon;
        ImageView dele;
        RelativeLayout addview;

    }

    /**
     * A view-only thumbnail adapter over a list of maps with a "src" key. Each cell loads its
     * image with Picasso and opens ShowPicture with the full URL when tapped.
     */
    class MyAdapterDisplay extends BaseAdapter {
        private LayoutInflater inflater; // 视图容器
        private boolean isShowDelete;
        private int clickItemIndex = -1;
        private View deleteView;
        private Context context;
        private List icons;
        private ImageView img;

        public MyAdapterDisplay(Context context, List icons) {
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
            this.clickItemIndex = postion;
        }

        @Override
        public int getCount() {
            // The count is capped at six: eight entries give six cells, and the rest are never
            // shown, while three entries give three cells.
            if (icons.size() <= 6) {
                return icons.size();
            } else {
                return 6;
            }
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
        public View getView(final int position, View convertView, final ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_qun_gridview, null);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.qun_ziyuan_img_src);
                holder.dele = (ImageView) convertView.findViewById(R.id.qun_ziyuan_imv_dele);
                holder.addview = (RelativeLayout) convertView.findViewById(R.id.qun_ziyuan_activity_add_pic);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The cast relies on every element being the String map built by josndata.
            Map<String, String> map = (Map<String, String>) icons.get(position);
            // src is a server-relative path. The host is prefixed here, and the same full URL is
            // used both for the thumbnail and for ShowPicture.
            final String src = "http://m.2.carfreight.example" + map.get("src");

            // The load is asynchronous, and both callbacks are empty, so a failed load leaves the
            // cell with whatever image it held before.
            Picasso.with(FillCarInformationSeeActivity.this).load(src).into(holder.icon, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {
                }
            });
            // The add and delete controls are hidden on every bind because a recycled cell may
            // come from any layout state, and this grid never edits.
            holder.addview.setVisibility(View.GONE);
            holder.dele.setVisibility(View.GONE);
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FillCarInformationSeeActivity.this, ShowPicture.class);
                    // ShowPicture receives the absolute URL under the "imgsrc" key.
                    intent.putExtra("imgsrc", src);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }
}
