/*
 * Shows and edits the pickup, delivery and handover-photo details of one logistics order,
 * identified by the lid and tid intent extras. processLogic calls getdata, which fetches the order
 * record over HTTP and hands the JSON to josndata; josndata fills the pickup (tak) and delivery
 * (fet) forms and rebuilds imgsList from the server's image pack. getQData and getMData validate a
 * form and post it with key tak or fet, while send uploads each local photo in imgsList before
 * getPData posts the collected image descriptors with key cert; each successful save calls getdata
 * again so the screen reloads. imgsList is the shared photo state: an entry holds either a local
 * path or a server src, and an entry whose path is addflag is the add button. Camera and gallery
 * results are inserted just before the last entry, and each change is shown by posting message 100
 * to mHandler, which builds a fresh MyAdapter over the list.
 */
package com.welnevex.wuliu.dingdanguanli;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.codbking.widget.DatePickDialog;
import com.codbking.widget.OnSureLisener;
import com.codbking.widget.bean.DateType;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.utils.MyUtils;
import com.welnevex.view.MyGridView;
import com.welnevex.view.MyTextView;
import com.welnevex.wuliu.fabu.ReleaseLogisticsActivity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yongchun.library.view.ImageSelectorActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the back button, the three save buttons and the two time
 * fields; the view fields are looked up in init, which loadViewLayout runs right after
 * setContentView.
 */
public class FillCarInformationWriteActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shown by send while photos upload, and cancelled when the last upload response arrives or
     * when an upload fails.
     */
    private ProgressDialog progressDialog;
    /**
     * Order identifiers read from the intent extras of the same names; both go into every request,
     * and a tid equal to "2" makes josndata hide the delivery and handover sections.
     */
    public String lid;
    public String tid;
    //取车
    private TextView tvqUpdate;
    private TextView tvqEmpty;
    private LinearLayout llqData;
    private TextView tvqType;
    private EditText etqName;
    private EditText etqPhone;
    private TextView tvqTime;
    private EditText etqAddress;
    //发车方式
    private LinearLayout llFcfs;
    private View viewFcfs;
    private TextView tvmUpdate;
    private TextView tvmEmpty;
    private LinearLayout llmData;
    private TextView tvmType;
    private TextView tvmTime;
    private EditText etmName;
    private EditText etmPhone;
    private EditText etmIdcard;
    private EditText etmAddress;
    //交车方式
    private LinearLayout llJcfs;
    private   View viewJcfs;
    private TextView tvpUpdate;
    private TextView tvpEmpty;
    private RelativeLayout rlpData;
    private MyGridView gridViewPz;
    private MyGridView gridViewDisplay;
    private MyAdapter myadapter;
    //拍照
    private String picPath;
    /**
     * Collects the image descriptors (src, name, md5) that send will submit. It is cleared at the
     * start of each send and filled from the worker loop and the upload callbacks, and its size is
     * compared with imgsList to detect that all uploads are done.
     */
    private List<Map<String, String>> list;
    /**
     * Backing list of the photo grid, shared with MyAdapter by reference. Each map has either a
     * path key (a local file, or the add button when the path is addflag) or a src key (an image
     * already on the server); onActivityResult and send both treat the last entry as the add
     * button.
     */
    private List<Map<String, String>> imgsList = new ArrayList<>();
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the activity; messages posted from the worker thread in send are handled there,
     * not on the worker.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A new adapter is built over the same imgsList and set on the grid, so each add,
                // delete or reload redraws all cells from the current list contents.
                case 100:
                    //刷新添加按钮和缩略图
                    myadapter = new MyAdapter(FillCarInformationWriteActivity.this, imgsList);
                    myadapter.notifyDataSetChanged();
                    gridViewPz.setAdapter(myadapter);
                    break;
                // Posted by send once all image descriptors are collected, to re-enable the submit
                // button that onClick disabled.
                case 101:
                    tvpUpdate.setEnabled(true);

                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout, reads lid and tid, then binds the views; setListener dereferences the
     * view fields that init assigns, so init has to run first.
     */
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_fill_car_information_write);

        lid = getIntent().getStringExtra("lid");
        tid = getIntent().getStringExtra("tid");
        init();

    }

    @Override
    protected void setMainUI() {


    }

    /**
     * Looks up the views of all three sections and seeds the photo list with the add entry; the
     * view fields stay null until this runs.
     */
    private void init() {
        ((TextView) findViewById(R.id.tv_title)).setText("取车信息");

        //取车
        tvqUpdate = (TextView) findViewById(R.id.tv_q_update);
        tvqEmpty = (TextView) findViewById(R.id.tv_q_empty);
        llqData = (LinearLayout) findViewById(R.id.ll_q_data);
        tvqType = (TextView) findViewById(R.id.tv_q_type);
        etqName = (EditText)findViewById(R.id.et_q_name);
        etqPhone = (EditText)findViewById(R.id.et_q_phone);
        tvqTime = (TextView) findViewById(R.id.tv_q_time);
        etqAddress = (EditText)findViewById(R.id.et_q_address);
        //发车方式
        llFcfs = (LinearLayout) findViewById(R.id.ll_fcfs);
        viewFcfs =  findViewById(R.id.view_fcfs);
        tvmUpdate = (TextView) findViewById(R.id.tv_m_update);
        tvmEmpty = (TextView) findViewById(R.id.tv_m_empty);
        llmData = (LinearLayout) findViewById(R.id.ll_m_data);
        tvmType = (TextView)findViewById(R.id.tv_m_type);
        tvmTime = (TextView) findViewById(R.id.tv_m_time);
        etmName = (EditText)findViewById(R.id.et_m_name);
        etmPhone = (EditText)findViewById(R.id.et_m_phone);
        etmIdcard = (EditText)findViewById(R.id.et_m_idcard);
        etmAddress = (EditText)findViewById(R.id.et_m_address);
        //交车方式
        llJcfs = (LinearLayout) findViewById(R.id.ll_jcfs);
        viewJcfs =  findViewById(R.id.view_jcfs);
        tvpUpdate = (TextView) findViewById(R.id.tv_p_update);
        tvpEmpty = (TextView) findViewById(R.id.tv_p_empty);
        rlpData = (RelativeLayout) findViewById(R.id.rl_p_data);
        gridViewPz = (MyGridView) findViewById(R.id.gv_pz);
        gridViewDisplay = (MyGridView) findViewById(R.id.gv_pz_display);


        initImage();


    }

    /**
     * Puts the single addflag entry into imgsList and posts message 100, so the grid starts with
     * only the add cell; later local photos are inserted in front of it.
     */
    private void initImage() {
        Map<String,String> viewmap = new HashMap<String,String>();
        viewmap.put("path","addflag");
        imgsList.add(viewmap);
        mHandler.sendEmptyMessage(100);
    }

    /**
     * Wires clicks for back, the three save buttons and the two time fields, and creates maps and
     * list; send and the grid delete handlers use these two, so they depend on this method having
     * run.
     */
    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        tvqUpdate.setOnClickListener(this);
        tvmUpdate.setOnClickListener(this);
        tvpUpdate.setOnClickListener(this);
        tvqTime.setOnClickListener(this);
        tvmTime.setOnClickListener(this);

        maps = new HashMap<>();
        list = new ArrayList<>();
    }

    /**
     * Starts the initial load; the result arrives asynchronously in josndata.
     */
    @Override
    protected void processLogic() {
        Log.i("tag","-----processLogic--->");
        getdata();
    }

    /**
     * Routes clicks: the two time fields open their date pickers, the two update buttons validate
     * and save their form, and the handover button uploads the photos.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_q_time://取车上门时间
                initDatePicker1();
                break;
            case R.id.tv_m_time://交车上门时间
                initDatePicker();
                break;
            case R.id.tv_q_update://取车信息
                getQData();
                break;
            case R.id.tv_m_update://交车信息
                getMData();
                break;
            case R.id.tv_p_update://交车图片信息
                // A size of one or less means the list holds at most the add entry (for example
                // [addflag] has size 1), so there is nothing to submit.
                if(imgsList.size()<=1){
                    Toast.makeText(this, "请添加交车单", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Disabled until message 101 or an upload failure re-enables it, which blocks a
                // second tap while uploads run.
                tvpUpdate.setEnabled(false);
                send();
                break;
        }
    }


    //获取取车信息和发车信息
    private void getdata() {
        // Fetches the saved pickup, delivery and handover data for lid and tid with a GET. The
        // query carries ticket, a fresh random int and sign, which is MyUtils.getMd5 applied to a
        // map of the same four values, so the map and the query have to hold identical values. If
        // the ticket cannot be read, the load is skipped without feedback.
        Log.i("tag","-----getdata--->");
        String ticket = "";
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Log.i("tag","----e.printStackTrace();-getdata--->");
        Random random = new Random();
        int rand = random.nextInt();
        Map<String, String> map = new HashMap<>();
        map.put("ticket", ticket);
        map.put("random", rand + "");
        map.put("tid", tid);
        map.put("lid", lid);

        String url = "http://m.carlogistics.example/default/mine/expdatum.json?tid="+tid+"&lid="+lid+"&ticket=" + ticket + "&random=" + rand + "&sign=" + MyUtils.getMd5(map);
        OkHttpUtils.get().url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure only shows a toast; the forms keep whatever they held.
                        Toast.makeText(FillCarInformationWriteActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("tag","----response----->"+response);
                        josndata(response);
                    }
                });
    }

    /**
     * Parses the response into FillCarInFormationBean and writes it into the three sections.
     * imgsList is cleared before parsing, so a malformed or data-less response leaves the grid's
     * backing list empty.
     */
    private void josndata(String res) {

        Log.i("tag",imgsList.size()+"res"+res);
        imgsList.clear();
       FillCarInFormationBean bean;
        try {
            bean = new GsonBuilder().create().fromJson( res, FillCarInFormationBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return;
        }
        // A null bean or missing data stops here, before any view changes.
        if (bean == null || bean.getData() == null) {
            return;
        }
        System.out.println("填写取车信息");


        //取车信息
        tvqEmpty.setVisibility(View.GONE);
        llqData.setVisibility(View.VISIBLE);
        tvqUpdate.setVisibility(View.VISIBLE);
        //用车类型
        if(bean.getData().getTak().getGtype().equals("1")){
            // A gtype of "1" selects the not-door-to-door pickup label; any other value selects
            // the door-to-door label.
            tvqType.setText("不上门提车");
        }else{
            tvqType.setText("上门提车");
        }
        //姓名
        etqName.setText(bean.getData().getTak().getUname());
        //电话
        etqPhone.setText(bean.getData().getTak().getMobile());
        //取车发车时间
        if(!bean.getData().getTak().getGtime().equals("")){
            // An empty gtime keeps the current text of the time field instead of blanking it.
            tvqTime.setText(bean.getData().getTak().getGtime());
        }

        //取车地址
        if(bean.getData().getTak().getGadr()!=null){
            // The address is read from the nested gadr object only when the server sent one.
            etqAddress.setText(bean.getData().getTak().getGadr().getAddr());
        }

        // A tid of "2" hides both the delivery block and the handover block together with their
        // dividers; any other tid shows them.
        if(tid.equals("2")){
            //发车收车都隐藏
            llFcfs.setVisibility(View.GONE);
            viewFcfs.setVisibility(View.GONE);
            llJcfs.setVisibility(View.GONE);
            viewJcfs.setVisibility(View.GONE);
        }else{
            llFcfs.setVisibility(View.VISIBLE);
            viewFcfs.setVisibility(View.VISIBLE);
            llJcfs.setVisibility(View.VISIBLE);
            viewJcfs.setVisibility(View.VISIBLE);
        }

        //发车信息
        tvmUpdate.setVisibility(View.VISIBLE);
        tvmEmpty.setVisibility(View.GONE);
        llmData.setVisibility(View.VISIBLE);
        //发车类型
        if(bean.getData().getFet().getEtype().equals("1")){
            // Here "1" maps to the door-to-door delivery label, whereas for the pickup type above
            // "1" maps to the not-door-to-door label.
            tvmType.setText("送车上门");
        }else{
            tvmType.setText("不送车上门");
        }
        //姓名
        etmName.setText(bean.getData().getFet().getUname());
        //电话
        etmPhone.setText(bean.getData().getFet().getMobile());
        //身份证号码
        etmIdcard.setText(bean.getData().getFet().getIidcard());
        //取车发车时间
        if(!bean.getData().getFet().getEtime().equals("")){
            tvmTime.setText(bean.getData().getFet().getEtime());
        }

        //地址
        if(bean.getData().getFet().getEadr()!=null){
            etmAddress.setText(bean.getData().getFet().getEadr().getAddr());
        }

        //交车信息
        tvpUpdate.setVisibility(View.VISIBLE);
        // Once data is present, the handover block switches to the editable grid gv_pz and hides
        // the read-only grid.
        tvpEmpty.setVisibility(View.GONE);
        rlpData.setVisibility(View.VISIBLE);
        gridViewDisplay.setVisibility(View.GONE);
        gridViewPz.setVisibility(View.VISIBLE);

        // With no images, the button reads submit and no message 100 is posted in this branch.
        // With images, it reads modify and the list is refilled with md5, name and src maps.
        if(bean.getData().getCert().getImgpack().size()<=0){
            //为空，显示添加图片
            System.out.println("为空");
            tvpUpdate.setText("提交");

        }else{
            tvpUpdate.setText("修改");
            //有，显示缩略图
            List<FillCarInFormationBean.ImgpacksBean> imgpack = bean.getData().getCert().getImgpack();
         if(!imgpack.toString().equals("[]"))   {
             // Each server image becomes a src entry carrying its md5; a non-empty md5 is what
             // lets send reuse the entry without uploading it again.
             for(int i=0;i<imgpack.size();i++){
                 Map<String, String> map = new HashMap<>();
                 map.put("md5",imgpack.get(i).getMd5());
                 map.put("name",imgpack.get(i).getName());
                 map.put("src",imgpack.get(i).getSrc());
                 imgsList.add(map);
             }
         }
            System.out.print(imgsList.size()+"res");
            Log.i("tag",imgsList.size()+"res");
            // Redraws the grid from the server images just added.
            mHandler.sendEmptyMessage(100);
        }

    }

    /**
     * Holds the three views of one grid cell so getView can reuse a recycled cell without looking
     * them up again.
     */
    class ViewHolder {
        MyTextView addview;
        ImageView dele;
        ImageView icon;

    }

    /**
     * Grid adapter over imgsList for the editable photo grid. It draws the add cell, local photos
     * decoded from disk and server photos loaded by URL, and its delete buttons remove entries
     * from the activity's imgsList directly.
     */
    class MyAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private Context context;
        /**
         * The same list object the activity passes in, so changes made through imgsList are seen
         * here.
         */
        private List icons;
        private boolean isShowDelete;
        private View deleteView;
        private int clickItemIndex = -1;
        private ImageView img;

        public MyAdapter(Context context, List list) {
            inflater = LayoutInflater.from(context);
            this.context = context;
            icons = list;
        }

        protected void setShowDelete(boolean show) {
            isShowDelete = show;
            notifyDataSetChanged();
        }

        protected boolean getShowDelete() {

            return isShowDelete;
        }

        protected void setClickItemIndex(int postion) {
            clickItemIndex = postion;
        }

        @Override
        public int getCount() {
            // Caps the grid at six cells: with eight entries only positions 0 to 5 are drawn, and
            // the entries beyond the sixth stay in the list but get no cell.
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

        /**
         * Branches on the keys of the entry: a path key means a local file or the add cell, and a
         * src key means a server image; a map with neither key gets the recycled cell unchanged.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            FillCarInformationWriteActivity.ViewHolder viewHolder;
            // Each cell is inflated once and then recycled through the tag holder.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_qun_gridview,
                        null);

                viewHolder = new FillCarInformationWriteActivity.ViewHolder();
                viewHolder.icon = (ImageView) convertView
                        .findViewById(R.id.qun_ziyuan_img_src);
                viewHolder.dele = (ImageView) convertView.findViewById(R.id.qun_ziyuan_imv_dele);
                viewHolder.addview = (MyTextView) convertView.findViewById(R.id.qun_ziyuan_activity_add_pic);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (FillCarInformationWriteActivity.ViewHolder) convertView.getTag();
            }

            Map<String, String> item = (Map<String, String>) icons.get(position);
            if (item.containsKey("path")) {  //本地图片

                String path = item.get("path");

                if (path.equals("addflag")) { //如果是添加符号
                    viewHolder.icon.setVisibility(View.GONE);
                    viewHolder.dele.setVisibility(View.GONE);
                    viewHolder.addview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Records the list size at the moment of the tap; openPhone subtracts
                            // it from seven for the gallery selection, so three entries give 7 - 3
                            // = 4.
                            tagGrid = icons.size();
                            showPhone();
                        }
                    });
                } else {
                    viewHolder.addview.setVisibility(View.GONE);
                    // Decodes the local file through MyUtils.getBitmap, passing 500 and 500.
                    Bitmap bitmap = MyUtils.getBitmap(path,500,500);
                    viewHolder.icon.setImageBitmap(bitmap);
                    viewHolder.icon.setClickable(false);
                    //上传显示移除按钮
                    viewHolder.dele.setVisibility(View.VISIBLE);
                    if(viewHolder.dele.getVisibility() == View.VISIBLE){
                        viewHolder.dele.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Removes the tapped entry by the position captured when the cell
                                // was drawn, drops the same integer key from maps, and posts 100
                                // so the grid is rebuilt with the shifted positions.
                                imgsList.remove(position);
                                maps.remove(position);
                                mHandler.sendEmptyMessage(100);
                            }
                        });

                    }
                }
            } else if(item.containsKey("src")){
                // The src value is appended directly to the fixed host to form the image URL.
                String src = "http://m.carlogistics.example" + item.get("src");
                Log.i("tag","==src==>"+src);
                // Picasso loads the image into the icon asynchronously; both callbacks are empty,
                // so a failed load leaves the view as it was.
                Picasso.with(FillCarInformationWriteActivity.this).load(src).into(viewHolder.icon, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {

                            }
                        });
                viewHolder.addview.setVisibility(View.GONE);
                viewHolder.icon.setClickable(false);
                //上传显示移除按钮
                viewHolder.dele.setVisibility(View.VISIBLE);
                if(viewHolder.dele.getVisibility() == View.VISIBLE){
                    viewHolder.dele.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            imgsList.remove(position);
                            maps.remove(position);
                            mHandler.sendEmptyMessage(100);
                        }
                    });

                }
            }
            return convertView;
        }
    }

    /**
     * Bottom sheet for choosing camera or gallery; it is kept in a field so the option listeners
     * can dismiss it.
     */
    private Dialog dialog;

    /**
     * Builds and shows the chooser. Each option starts its permission flow and then dismisses the
     * dialog, and the window is pinned to the bottom with zero decor padding, full width and
     * content height.
     */
    private void showPhone() {
        dialog = new Dialog(this, R.style.PopupWindowBootoom);
        View inflate = LayoutInflater.from(this).inflate(R.layout.add_picture, null);

        TextView camear = (TextView) inflate.findViewById(R.id.activity_select_camear);
        TextView phone = (TextView) inflate.findViewById(R.id.activity_select_photo);
        TextView cancel = (TextView) inflate.findViewById(R.id.activity_select_cancel);
        camear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamear();
                dialog.dismiss();
            }
        });

        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPhone();
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(inflate);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * Asks for camera and storage permission, then starts the camera with an output file whose
     * path is saved in picPath, so onActivityResult can add it to the grid.
     */
    private void openCamear() {
        // 相机
        AndPermission.with(FillCarInformationWriteActivity.this)
                .requestCode(100)
                .permission(Permission.CAMERA, Permission.STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        // The photo goes to the root of external storage, named from the current
                        // time in the pattern yyyyMMdd_HHmmss plus .jpg.
                        picPath = Environment.getExternalStorageDirectory().getPath();
                        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
                        String timeStamp = timeStampFormat.format(new Date());
                        String fileName = timeStamp + ".jpg";
                        picPath = picPath + "/" + fileName;
                        File out = new File(picPath);
                        Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        Uri uriForFile = null;
                        // Up to API 23 a plain file Uri is passed; above that the Uri comes from
                        // FileProvider under the authority package name plus .provider, which has
                        // to match a provider declared for the app.
                        if (Build.VERSION.SDK_INT <= 23) {
                            uriForFile = Uri.fromFile(out);
                        } else {
                            uriForFile = FileProvider.getUriForFile(FillCarInformationWriteActivity.this, getApplicationContext().getPackageName() + ".provider", out);
                        }

                        cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
                        // picPath is a single field, so only the path of the most recent camera
                        // request is remembered when the result comes back.
                        startActivityForResult(cameraintent, TAKE_CAMER_IMAGE);
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // When a permission was denied with do-not-ask-again, a settings dialog is
                        // shown under request code 400; other denials do nothing.
                        if (requestCode == 100) {
                            if (AndPermission.hasAlwaysDeniedPermission(FillCarInformationWriteActivity.this, deniedPermissions)) {
                                AndPermission.defaultSettingDialog(FillCarInformationWriteActivity.this, 400).show();
                            }
                        }
                    }
                }).start();
    }

    /**
     * Asks for storage permission, then opens ImageSelectorActivity; onActivityResult reads the
     * gallery picks under request code 66 from the outputList extra.
     */
    private void openPhone() {
        // 相册
        AndPermission.with(FillCarInformationWriteActivity.this)
                .requestCode(100)
                .permission(Permission.STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        ImageSelectorActivity.start(FillCarInformationWriteActivity.this, 7 - tagGrid, 1, false, true, false);
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

                        if (requestCode == 100) {
                            if (AndPermission.hasAlwaysDeniedPermission(FillCarInformationWriteActivity.this, deniedPermissions)) {

                                AndPermission.defaultSettingDialog(FillCarInformationWriteActivity.this, 400).show();
                            }
                        }
                    }
                }).start();


    }


    /**
     * 选择上门提车时间
     */
    Date currentTime = new Date(System.currentTimeMillis());//获取当前系统时间

    /**
     * Date picker for the pickup time: it picks a day, runs two ReleaseLogisticsActivity checks
     * against today, then opens the morning/afternoon picker. Today is taken from currentTime,
     * which is set once when the activity object is created, not when the dialog opens.
     */
    private void initDatePicker1() {
        final DatePickDialog dialog = new DatePickDialog(this);

        dialog.setYearLimt(50);
        //设置标题
        dialog.setTitle("选择时间");
        //设置类型
        dialog.setType(DateType.TYPE_YMD);
        //设置消息体的显示格式，日期格式
        dialog.setMessageFormat("yyyy-MM-dd");

        //设置选择回调
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                // The output of MyUtils.getTime is cut at the first space, so only its date part
                // is compared and shown.
                String choiceTime = MyUtils.getTime(date).split(" ")[0];
                String time = MyUtils.getTime(currentTime).split(" ")[0];
                System.out.println("choiceTime-->" + choiceTime);
                System.out.println("time--->" + time);
                //判断用户选择的时间是否早于当前时间
                if (ReleaseLogisticsActivity.isDateOneBigger(choiceTime, time)) {
                    //判断用户选择的时间和当前时间是不是同一天
                    if (ReleaseLogisticsActivity.isDateOneBigger1(choiceTime, time)) {
                        // The second check decides whether the half-day picker preselects by the
                        // current hour (true) or starts at morning (false).
                        initOptionPicker(choiceTime, true);
                    } else {
                        initOptionPicker(choiceTime, false);
                    }

                } else {
                    // On the rejected branch, the field is reset to a placeholder and a toast asks
                    // for a valid time.
                    tvqTime.setText("请选择起运地发车时间");
                    Toast.makeText(FillCarInformationWriteActivity.this, "请选择正确的时间", Toast.LENGTH_SHORT).show();
                }

            }
        });
        dialog.show();
    }

    /**
     * A fixed two-entry list, with index 0 for morning and 1 for afternoon; the picker's selected
     * index maps straight into it.
     */
    private ArrayList<String> options1Items;//上午、下午两个选项
    private int selectOptions = 0;


    /**
     * 选择上午或下午，结果写入取车时间
     */
    private void initOptionPicker(final String time, boolean b) {
        // Builds a one-column picker over morning/afternoon and writes the chosen day plus the
        // label into the pickup time field.
        options1Items = new ArrayList<>();
        //绑定数据
        options1Items.add("上午");
        options1Items.add("下午");

        if (!b) {
            selectOptions=0;
        }else{
            //获取当前的时间，选择相应的时间段
            Calendar calendar = GregorianCalendar.getInstance();
            calendar.setTime(currentTime);
            // From noon on, afternoon is preselected: a currentTime of 13:05 gives HOUR_OF_DAY 13,
            // so selectOptions becomes 1, while at 11:59 it stays 0.
            if (calendar.get(Calendar.HOUR_OF_DAY) >= 12) {
                selectOptions=1;
            }else{
                selectOptions=0;
            }
        }

        //条件选择器
        OptionsPickerView optionsPickerView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String tx = options1Items.get(options1);
                // The field ends up as the date, two spaces and the label, and this whole text is
                // what getQData sends as gtime.
                tvqTime.setText(time + "  " + tx);
            }

        })
                .setTitleText(time)
                .setContentTextSize(20)//设置字体大小
                .setDividerColor(getResources().getColor(R.color.grey3))//设置分割线的颜色
                .setBgColor(getResources().getColor(R.color.white))
                .setTitleBgColor(getResources().getColor(R.color.white))
                .setTitleColor(getResources().getColor(R.color.black))
                .setCancelColor(getResources().getColor(R.color.grey))
                .setSubmitColor(getResources().getColor(R.color.blue))
                .setTextColorCenter(getResources().getColor(R.color.black))
                .isCenterLabel(false) //是否只显示中间的label
                .setLabels("", "", "")
                .setSelectOptions(selectOptions)
                .build();
        optionsPickerView.setPicker(options1Items);
        optionsPickerView.show();
    }


    /**
     * 发车时间
     */
    private void initDatePicker() {
        // Delivery date picker: it writes the chosen date with no time-of-day part and no check
        // against today.
        final DatePickDialog dialog = new DatePickDialog(this);

        dialog.setYearLimt(50);
        //设置标题
        dialog.setTitle("选择时间");
        //设置类型
        dialog.setType(DateType.TYPE_YMD);
        //设置消息体的显示格式，日期格式
        dialog.setMessageFormat("yyyy-MM-dd");

        //设置选择回调
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {

                String choiceTime = MyUtils.getTime(date).split(" ")[0];
                tvmTime.setText(choiceTime);
            }
        });
        dialog.show();
    }

    /**
     * Request code for the camera intent, matched in onActivityResult; the gallery result uses 66
     * instead.
     */
    private static int TAKE_CAMER_IMAGE = 11;
    /**
     * Size of imgsList when the add cell was last tapped.
     */
    private int tagGrid;

    /**
     * Created in setListener and keyed by grid position; the delete buttons remove the key of the
     * deleted cell.
     */
    private Map<Integer, String> maps;
    private int n;

    /**
     * Adds returned photos to imgsList in front of the last entry, so the add cell stays last,
     * then posts 100 to redraw; nothing happens when data is null. New local entries get an empty
     * md5, which marks them for upload in send.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == TAKE_CAMER_IMAGE && resultCode == RESULT_OK) {
                Map<String, String> viewmap = new HashMap<String, String>();
                viewmap.put("path", picPath);
                viewmap.put("md5","");
                imgsList.add(imgsList.size() - 1, viewmap);
                mHandler.sendEmptyMessage(100);
                return;
            }
            if (requestCode == 66) {//调用相册后返回
                if (resultCode == RESULT_OK) {
                    // Each path in outputList becomes its own entry inserted at size()-1, so the
                    // picks keep their order and the add cell stays at the end: [A, addflag] plus
                    // picks B and C gives [A, B, C, addflag].
                    ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
                    Iterator<String> it = images.iterator();
                    while (it.hasNext()){
                        String path = it.next();
                        Map<String, String> viewmap = new HashMap<String, String>();
                        viewmap.put("path", path);
                        viewmap.put("md5", "");
                        imgsList.add(imgsList.size() - 1, viewmap);
                    }
                    mHandler.sendEmptyMessage(100);

                }
            }
        }
    }

    //取车信息的提交

    private void getQData() {

        // Validates the pickup form in order and stops at the first failure with a toast: name,
        // phone present, phone format, time placeholder, then address.
        if (etqName.getText().toString().trim().equals("")) {
            Toast.makeText(this, "请输入起运地联系人姓名", Toast.LENGTH_SHORT).show();
        }
      else if (etqPhone.getText().toString().trim().equals("")) {
            Toast.makeText(this, "请输入起运地联系人电话", Toast.LENGTH_SHORT).show();
        } else if (!etqPhone.getText().toString().trim().matches("[1][0-9]{10}")) {
            // The phone has to be exactly 11 digits starting with 1: 13800000000 passes, while
            // 1380000000 (10 digits) and 23800000000 fail.
            Toast.makeText(this, "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
        } else if (tvqTime.getText().toString().trim().equals("请选择请选择发车时间")) {
            // The time is rejected only when its text equals this exact placeholder string; any
            // other text passes.
            Toast.makeText(this, "请选择请选择发车时间", Toast.LENGTH_SHORT).show();
        } else if (etqAddress.getText().toString().trim().equals("")) {
            Toast.makeText(this, "请输入发车地址", Toast.LENGTH_SHORT).show();
        } else {
            // The ticket goes into the query string and the form values go into the map passed to
            // MyUtils.jSON, with key tak naming the pickup section.
            String ticket = null;
            try {
                ticket = MyUtils.getTicket(this);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            String url = "http://m.carlogistics.example/default/mine/expdatum.json?do=save&ticket=" + ticket;
            Random random = new Random();
            int rand = random.nextInt();
            final Map<String, String> map = new HashMap<>();
            map.put("random", rand + "");
            map.put("tid", tid);
            map.put("lid", lid);
            map.put("key", "tak");
            map.put("uname", etqName.getText().toString().trim());
            map.put("mobile", etqPhone.getText().toString().trim());
            map.put("gtime", tvqTime.getText().toString().trim());
            // The address is wrapped as a JSON object with lon and lat fixed at 0 and sent as a
            // string under gadr.
            JSONObject obj = new JSONObject();
            try {
                obj.put("lon",0);
                obj.put("lat",0);
                obj.put("addr", etqAddress.getText().toString().trim());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            map.put("gadr", obj.toString());


            MyUtils.jSON(this, true, map, url, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        JSONObject json = new JSONObject(response);
                        // Only ecode 0 counts as success, and onError is empty, so failures show
                        // nothing. Success reloads everything through getdata, which overwrites
                        // unsaved edits in the other forms with the reloaded values.
                        if (json.optInt("ecode") == 0) {
                            Toast.makeText(FillCarInformationWriteActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                            getdata();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    //提交发车信息
    private void getMData() {


        // Same flow as getQData, but for the delivery form with key fet; it also requires an ID
        // card number, while the address is not checked and may be sent empty.
        if (etmName.getText().toString().trim().equals("")) {
            Toast.makeText(this, "请输入目的地联系人姓名", Toast.LENGTH_SHORT).show();
        } else if (etmPhone.getText().toString().trim().equals("")) {
            Toast.makeText(this, "请输入目的地联系人电话", Toast.LENGTH_SHORT).show();
        } else if (!etmPhone.getText().toString().trim().matches("[1][0-9]{10}")) {
            Toast.makeText(this, "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
        } else if (etmIdcard.getText().toString().trim().equals("")) {
            Toast.makeText(this, "请输入身份证号码", Toast.LENGTH_SHORT).show();
        } else if (tvmTime.getText().toString().trim().equals("请选择交车时间")) {
            // Rejected only when the text equals this placeholder; initDatePicker replaces it with
            // a bare date.
            Toast.makeText(this, "请选择交车时间", Toast.LENGTH_SHORT).show();
        } else {
            String ticket = null;
            try {
                ticket = MyUtils.getTicket(this);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            String url = "http://m.carlogistics.example/default/mine/expdatum.json?do=save&ticket=" + ticket;
            Random random = new Random();
            int rand = random.nextInt();
            final Map<String, String> map = new HashMap<>();
            map.put("random", rand + "");
            map.put("tid", tid);
            map.put("lid", lid);
            map.put("key", "fet");
            map.put("uname", etmName.getText().toString().trim());
            map.put("mobile", etmPhone.getText().toString().trim());
            map.put("etime", tvmTime.getText().toString().trim());
            // The ID number is sent as typed, trimmed, with no format check.
            map.put("iidcard", etmIdcard.getText().toString().trim());

            JSONObject obj = new JSONObject();
            try {
                obj.put("lon",0);
                obj.put("lat",0);
                obj.put("addr", etmAddress.getText().toString().trim());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            map.put("eadr", obj.toString());


            MyUtils.jSON(this, true, map, url, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        JSONObject json = new JSONObject(response);
                        if (json.optInt("ecode") == 0) {
                            Toast.makeText(FillCarInformationWriteActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                            getdata();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Uploads the handover photos and then submits them. On a worker thread it walks every entry
     * except the last, reusing entries that already have an md5 and uploading the rest through
     * MyUtils.getPicUrlJson. Each upload response adds a src, name and md5 map to list. When list
     * holds one descriptor per walked entry, the dialog closes, message 101 re-enables the button
     * and getPData posts the pack.
     */
    private void send() {
        final Map<String, String> params = new HashMap<>();
        //弹出加载框
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("上传图片中，请稍候！");
        progressDialog.show();
        // Cleared so descriptors from an earlier attempt are not sent again.
        list.clear();
        new Thread( new Runnable() {
            @Override
            public void run() {
                // The bound size()-1 skips the last entry, which is expected to be the add cell.
                for (int j = 0; j < imgsList.size()-1; j++) {

                    // Entries read from the server carry a non-empty md5 and are added as they
                    // are, without uploading.
                    if(!imgsList.get(j).get("md5").equals("")){
                        list.add(imgsList.get(j));
                        if(imgsList.size()-2==j){
                            params.put("imgpack",""+new JSONArray(list));
                            params.put("key","chit");
                            progressDialog.cancel();
                            mHandler.sendEmptyMessage(101);
                            send();
                        }
                    }else{
                        // Local entries have an md5 of "" from onActivityResult; their file path
                        // is uploaded, with the loop index j passed as the third argument.
                        String imagePath = imgsList.get(j).get("path");
                        MyUtils.getPicUrlJson(FillCarInformationWriteActivity.this, imagePath, j, new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // An upload failure closes the dialog, re-enables the button and
                                // shows an error toast.
                                progressDialog.cancel();
                                tvpUpdate.setEnabled(true);
                                MyUtils.titleToast(FillCarInformationWriteActivity.this, "图片上传异常");
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    JSONObject json = new JSONObject(response);
                                    JSONObject data =json.optJSONObject("data");
                                    // A response without a data object counts as a failed upload.
                                    if (data == null) {
                                        MyUtils.titleToast(FillCarInformationWriteActivity.this, "图片上传异常");
                                        progressDialog.cancel();
                                        tvpUpdate.setEnabled(true);
                                        return;
                                    } else {
                                        final Map<String, String> mapss = new HashMap<>();
                                        mapss.put("src",data.optString("src"));
                                        mapss.put("name",data.optString("name"));
                                        mapss.put("md5",data.optString("md5"));
                                        list.add(mapss);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();

                                }
                                // Completion test: with imgsList [A, B, addflag], two descriptors
                                // are needed (3 - 1 = 2), so only the response that brings list to
                                // two triggers the submit.
                                if (list.size() == imgsList.size()-1) {
                                    System.out.println("图片上传执行完毕");
                                    Log.i("tag","-=========图片上传执行完毕=====>"+new JSONArray(list));
                                    // The descriptors are sent as a JSON array string under
                                    // imgpack.
                                    params.put("imgpack",""+new JSONArray(list));
                                    params.put("key","chit");
                                    progressDialog.cancel();
                                    mHandler.sendEmptyMessage(101);
                                    getPData(params);
                                }
                            }
                        });
                    }

                }
            }
        }).start();
    }

    //提交交车资料
    private void getPData(Map<String, String> params) {

        // Posts the handover pack: it adds random, tid and lid and sets key to cert, replacing the
        // chit value that send put in, then reloads through getdata on ecode 0. A missing ticket
        // aborts without feedback.
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        String url = "http://m.carlogistics.example/default/mine/expdatum.json?do=save&ticket=" + ticket;
        Random random = new Random();
        int rand = random.nextInt();

        params.put("random", rand + "");
        params.put("tid", tid);
        params.put("lid", lid);
        params.put("key", "cert");


        MyUtils.jSON(this, true, params, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optInt("ecode") == 0) {
                        Toast.makeText(FillCarInformationWriteActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                        getdata();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }




    //提交交车资料GridView缩略图;
    class ViewHolder1 {

        ImageView dele;
        ImageView icon;
        RelativeLayout addview;
    }

    /**
     * Read-only variant of MyAdapter: every entry is drawn as a server image from its src, the add
     * cell and the delete button are hidden, and it also caps the grid at six cells.
     */
    class MyAdapter1 extends BaseAdapter {

        private LayoutInflater inflater;
        private Context context;
        private List icons;
        private boolean isShowDelete;
        private View deleteView;
        private int clickItemIndex = -1;
        private ImageView img;

        public MyAdapter1(Context context, List list) {
            inflater = LayoutInflater.from(context);
            this.context = context;
            icons = list;
        }

        protected void setShowDelete(boolean show) {
            isShowDelete = show;
            notifyDataSetChanged();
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

            ViewHolder1 viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_qun_gridview,
                        null);

                viewHolder = new ViewHolder1();
                viewHolder.icon = (ImageView) convertView
                        .findViewById(R.id.qun_ziyuan_img_src);

                viewHolder.dele = (ImageView) convertView.findViewById(R.id.qun_ziyuan_imv_dele);
                viewHolder.addview = (RelativeLayout) convertView.findViewById(R.id.qun_ziyuan_activity_add_pic);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder1) convertView.getTag();
            }
            Map<String, String> item = (Map<String, String>) icons.get(position);
        // Each entry is treated as a server image and loaded from the host followed by its src
        // value.
        String src = "http://m.carlogistics.example" + item.get("src");
        Picasso.with(FillCarInformationWriteActivity.this).load(src).into(viewHolder.icon, new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {

            }
        });
        // Hides the add view and the delete button on every cell, so nothing in this grid can be
        // changed.
        viewHolder.addview.setVisibility(View.GONE);
        viewHolder.icon.setClickable(false);
        //只显示，不显示移除按钮
        viewHolder.dele.setVisibility(View.GONE);

            return convertView;
        }
    }


}
