/*
 * Collects a pickup person's name, phone and address plus a set of proof photos, uploads the
 * photos, then posts the name and the collected photo records to a save endpoint and finishes with
 * result code 100. Picked photo paths live in imgslist as maps with a "path" key, ahead of one
 * "addflag" entry that the grid renders as the add button, while n counts the real photos.
 * pingzheng_send must run, and all of its uploads must answer, before infor_sends will post
 * anything, because infor_sends compares the upload results in lists against imgslist. After each
 * change the grid is rebuilt through mHandler message 100.
 */
package com.welnevex.mineactivity.tyactivity.desty;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.utils.MyUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 托运 目的地托运上传核载人资料 信息
 */

public class TuoYunUpLoadActivity extends BaseActivity implements View.OnClickListener {
    //返回箭头
    private ImageView back;

    //完成并上传信息
    private Button upload_infor;

    //托运信息
    private EditText tiche_name;
    private ImageView open_contact;
    private EditText tiche_phone;
    private EditText tiche_addr;

    private TextView time_string;
    private ImageView time_icon;
    private Button upload_pingzheng;
    private GridView gridView;
    /**
     * Photo entries, each a map whose "path" is a file path or the "addflag" marker; new photos
     * are inserted at index 0, so the marker stays last and indices 0 to n-1 hold the photos.
     */
    private List<Map<String, String>> imgslist = new ArrayList<>();
    /**
     * Count of real photos in imgslist; it rises in onActivityResult, falls on delete, and bounds
     * the upload loop in pingzheng_send.
     */
    private int n;
    /**
     * Upload results, one map of src, name and md5 per answered upload; null until pingzheng_send
     * first runs, and replaced by a fresh list on each run.
     */
    private List<Map<String, String>> lists;

    private MyAdapter myadapter;

    private RelativeLayout time_line;
    private String cid;

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState ){
        super.onCreate( savedInstanceState );

    }

    @Override
    protected void loadViewLayout(){
        setContentView( R.layout.activity_tuo_yun_upload );
        cid = getIntent().getStringExtra( "cid" );

        // Views must be bound before initImage, since the message it posts makes the handler set
        // an adapter on gridView.
        findViewById();
        initImage();

    }

    @Override
    protected void setMainUI(){

    }

    private void findViewById(){
        back = ( ImageView ) findViewById( R.id.upload_data_ty_back );

        upload_infor = ( Button ) findViewById( R.id.upload_data_upload_infor );
        tiche_name = ( EditText ) findViewById( R.id.upload_data_tiche_name );
        open_contact = ( ImageView ) findViewById( R.id.upload_data_open_contact );
        tiche_phone = ( EditText ) findViewById( R.id.upload_data_tiche_phone );
        tiche_addr = ( EditText ) findViewById( R.id.upload_data_tiche_addr );
        time_string = ( TextView ) findViewById( R.id.upload_data_fragment_time_string );
        time_icon = ( ImageView ) findViewById( R.id.car_infor_img5 );

        upload_pingzheng = ( Button ) findViewById( R.id.upload_data_upload_pingzheng );
        gridView = ( GridView ) findViewById( R.id.check_data_gridview2 );
        time_line = ( RelativeLayout ) findViewById( R.id.upload_data_fragment_time );
    }


    /**
     * 初始化gridview界面
     */
    private void initImage(){
        // The marker entry makes the grid show the add button even with no photos; message 100
        // builds the first adapter.
        Map<String, String> viewmap = new HashMap<>();
        viewmap.put( "path", "addflag" );
        imgslist.add( viewmap );
        mHandler.sendEmptyMessage( 100 );
    }


    @Override
    protected void setListener(){
        back.setOnClickListener( this );

        upload_infor.setOnClickListener( this );

        upload_pingzheng.setOnClickListener( this );

        time_line.setOnClickListener( this );
    }

    @Override
    protected void processLogic(){

    }

    @Override
    public void onClick( View v ){
        switch( v.getId() ){
            case R.id.upload_data_ty_back:
                finish();
                break;
            //托运信息填写完毕、并上传信息
            case R.id.upload_data_upload_infor:
                infor_sends();
                break;
            case R.id.upload_data_fragment_time:
                MyUtils.AriveTime( this, time_string );
                break;

            case R.id.upload_data_upload_pingzheng: //上传照片
                pingzheng_send();
                break;


        }

    }

    /**
     * Starts one asynchronous upload per photo through MyUtils.getPicUrlJson and appends each
     * answer's data.src, name and md5 to lists as the answers arrive, so the order in lists can
     * differ from imgslist. Replacing lists at the start drops the results of any earlier run.
     */
    private void pingzheng_send(){
        lists = new ArrayList<>();
        if( imgslist == null || imgslist.size() == 0 ){
            MyUtils.titleToast( TuoYunUpLoadActivity.this, "请添加凭证。。。" );
            return;
        }
        // The loop stops at n rather than imgslist.size(), which leaves out the trailing marker.
        // For example, two photos give an imgslist of three entries and n = 2, so indices 0 and 1
        // are uploaded.
        for( int i = 0; i < n; i++ ){
            String str = imgslist.get( i ).get( "path" );

            //排除对最后data数据添加默认值的处理
            if( ! str.equals( "addflag" ) ) {
                MyUtils.getPicUrlJson( this, str, i, new StringCallback() {
                    @Override
                    public void onError( Call call, Exception e, int id ){
                        MyUtils.titleToast( TuoYunUpLoadActivity.this, "凭证上传失败，请重试。" );
                    }

                    @Override
                    public void onResponse( String response, int id ){
                        try {
                            //将所有凭证信息保存，等待发送
                            JSONObject data = new JSONObject( response ).optJSONObject( "data" );
                            // A response without a "data" object adds nothing to lists, so the
                            // count check in infor_sends keeps blocking the post.
                            if( data == null ){
                                MyUtils.titleToast( TuoYunUpLoadActivity.this, "凭证上传失败，请重试。" );
                                return;
                            }
                            Map<String, String> map = new HashMap<>();
                            map.put( "src", data.optString( "src" ) );
                            map.put( "name", data.optString( "name" ).toString() );
                            map.put( "md5", data.optString( "md5" ) );
                            lists.add( map );
                        } catch( JSONException e ){
                            e.printStackTrace();
                        }
                    }
                } );
            }
        }
    }


    //托运信息填写完毕，发送托运人信息
    private void infor_sends(){
        // Fields are checked in the order name, phone, address; the first empty one gets a toast
        // and ends the method. Because of trim, whitespace-only input counts as empty.
        String trim_name = tiche_name.getText().toString().trim();
        String trim_phone = tiche_phone.getText().toString().trim();
        String trim_addr = tiche_addr.getText().toString().trim();
        if( "".equals( trim_name ) ){
            MyUtils.titleToast( TuoYunUpLoadActivity.this, "请填写提车人姓名。" );
            return;
        }
        if( "".equals( trim_phone ) ){
            MyUtils.titleToast( TuoYunUpLoadActivity.this, "请填写提车人电话。" );
            return;
        }
        if( "".equals( trim_addr ) ){
            MyUtils.titleToast( TuoYunUpLoadActivity.this, "请填写提车人地址。" );
            return;
        }

        //所有凭证都已上传完毕才发送
        if( lists != null && lists.size() == imgslist.size() - 1 ){
        // The list of maps is turned into text with List.toString, then passed through
        // MyUtils.stringtojson before being sent as imgpack.
        String arr_str = lists.toString();
        String result = MyUtils.stringtojson( arr_str );
        String sid = "";
        try {
            // If no ticket can be read, the method returns without a request or a message.
            sid = MyUtils.getTicket(this);
        } catch( Exception e ){
            e.printStackTrace();
            return;
          }
        String url = "https://m.2.service.example/default/bss/crowd.html?do=save&ticket=" + sid;
        Map<String, String> map = new HashMap<>();
        Random random = new Random();
        // Each request carries a fresh random int in the "random" field, next to the trimmed name
        // as content and the converted pack as imgpack.
        int n = random.nextInt();
        map.put( "random", "" + n );
        map.put( "content", trim_name );
        map.put( "imgpack", "" + result );
        MyUtils.jSON( this, true, map, url, new StringCallback() {
            @Override
            public void onError( Call call, Exception e, int id ){
                MyUtils.titleToast( TuoYunUpLoadActivity.this, "网络错误，发布失败。" );
            }

            @Override
            public void onResponse( String response, int id ){
                try {
                    // lastJson receives the success text; a JSONException from it shows a failure
                    // toast instead and leaves the screen open for another try.
                    MyUtils.lastJson( TuoYunUpLoadActivity.this, response, "发布成功" );
                } catch( JSONException e ){
                    e.printStackTrace();
                    MyUtils.titleToast( TuoYunUpLoadActivity.this, "发布失败，请重试。" );
                    return;
                }
                // Result code 100 with the starting intent goes back to the caller. It is not set
                // when lastJson throws, because the catch returns.
                setResult( 100, getIntent() );
                finish();
            }
        } );
        }

    }


    /**
     * Renders each imgslist map as one grid cell: the marker as an add button, a photo path as a
     * decoded thumbnail with a delete icon. Every message 100 builds a new adapter instead of
     * reusing this one, so fields such as isShowDelete start over as false each time.
     */
    class MyAdapter extends BaseAdapter {

        private Context context;
        private List icons;
        private LayoutInflater inflater;
        /**
         * Starts at -1 and is read only by the log line in the delete handler.
         */
        private int clickItemIndex = -1;
        private boolean isShowDelete;
        private ImageView img;
        private View deleteView;

        public MyAdapter( Context context, List icons ){
            //工具人将布局转换为view
            inflater = LayoutInflater.from( context );
            this.context = context;
            this.icons = icons;
        }

        /**
         * 设置当前gridview的item的状态
         *
         * @param show true为删除状态，false为正常状态
         */
        protected void setShowDelete( boolean show ){
            isShowDelete = show;
            notifyDataSetChanged();
        }

        /**
         * 得到当前GridView是否为可以删除的状态
         */
        protected boolean getShowDelete(){
            return isShowDelete;
        }

        /**
         * 设置单击图片位置
         */
        protected void setClickItemIndex( int postion ){
            clickItemIndex = postion;
        }

        @Override
        public int getCount(){
            return icons.size();
        }

        @Override
        public Object getItem( int position ){
            return icons.get( position );
        }

        @Override
        public long getItemId( int position ){
            return position;
        }

        @Override
        public View getView( final int position, View convertView, ViewGroup parent ){

            final ViewHolder holder;
            // Rows are inflated once and their child views cached in a ViewHolder on the tag, so a
            // recycled convertView skips the findViewById calls.
            if( convertView == null ){
                convertView = inflater.inflate( R.layout.activity_qun_gridview, null );
                holder = new ViewHolder();

                holder.icon = ( ImageView ) convertView.findViewById( R.id.qun_ziyuan_img_src );
                holder.dele = ( ImageView ) convertView.findViewById( R.id.qun_ziyuan_imv_dele );
                holder.addview = ( TextView ) convertView.findViewById( R.id.qun_ziyuan_activity_add_pic );

                convertView.setTag( holder );

            } else {
                holder = ( ViewHolder ) convertView.getTag();
            }
            // Every entry needs a non-null "path"; a missing one would throw at the marker
            // comparison below.
            String path = ( String ) ( ( Map ) icons.get( position ) ).get( "path" );

            if( path.equals( "addflag" ) ){
                //最后默认图片的处理，使之不能被删除，不能被显示
                holder.icon.setVisibility( View.GONE );
                holder.addview.setVisibility( View.VISIBLE );
                holder.dele.setVisibility( View.GONE );
                // Tapping the add cell goes to addPic, which may ask for storage permission before
                // opening the gallery.
                holder.addview.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick( View v ){
                        //点击“添加”图片按钮，事件处理
                        addPic();
                    }
                } );
            } else {
                holder.addview.setVisibility( View.GONE );
                holder.icon.setVisibility( View.VISIBLE );
                // The file is decoded through MyUtils.getBitmap with 500 and 500 as size arguments
                // on every bind, on the UI thread.
                Bitmap bitmap = MyUtils.getBitmap( path, 500, 500 );
                holder.icon.setImageBitmap( bitmap );

                //添加完显示图片后，设置fale，其实没多大用处
                holder.icon.setClickable( false );
                //当删除按钮显示时才可以处理
                holder.dele.setVisibility( View.VISIBLE );
                if( holder.dele.getVisibility() == View.VISIBLE ){
                    holder.dele.setOnClickListener( new View.OnClickListener() {
                        @Override
                        public void onClick( View v ){
                            Log.d( "TAG", "onClick: " + clickItemIndex );
                            // position is the value captured when this row was bound, and the
                            // rebind that follows gives later rows new positions. Removing the
                            // entry and decrementing n together keep n equal to the photo count.
                            // Example: photos at 0 and 1 with the marker at 2; deleting 0 moves
                            // the old 1 to 0 and the marker to 1, and n becomes 1.
                            imgslist.remove( position );
                            n--;
                            MyAdapter.this.notifyDataSetChanged();
                        }
                    } );
                }
            }

            return convertView;
        }
    }

    /**
     * On Android 6.0 and later, a missing WRITE_EXTERNAL_STORAGE grant is requested with code 1001
     * and the method returns, so the gallery does not open on that tap. Below that version no
     * runtime check is made.
     */
    private void addPic(){
        //验证权限
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ){
            //先判读清单文件里有木有权限
            int writePermission = ContextCompat.checkSelfPermission( this, Manifest.permission.WRITE_EXTERNAL_STORAGE );
            if( writePermission != PackageManager.PERMISSION_GRANTED ){
                //若没权限则动态申请权限
                ActivityCompat.requestPermissions( this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1001 );
                return;
            }
        }
        //如果权限满足  打开相册
        Intent i = new Intent( Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI );
        //请求码为1010，方便在回调中处理
        startActivityForResult( i, 1010 );
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ){
        super.onActivityResult( requestCode, resultCode, data );
        // Result code -1 is Activity.RESULT_OK. A cancelled pick or a null Intent leaves the list
        // unchanged and skips the rebuild.
        if( data != null ){
            if( requestCode == 1010 && resultCode == - 1 ){
                //获取相册返回的数据  1010是我定义的请求码
                Uri selectedImage = data.getData();
                // The picked content Uri is resolved to a file path through the MediaStore DATA
                // column; if that column is missing, columnIndex is -1 and the path stays null.
                String[] filePathColumn = { MediaStore.Images.Media.DATA };
                //好像是android多媒体数据库的封装
                Cursor cursor = getContentResolver().query( selectedImage, filePathColumn, null, null, null );
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex( filePathColumn[ 0 ] );
                String picturePath = columnIndex >= 0 ? cursor.getString( columnIndex ) : null;
                cursor.close();
                // An empty or null path adds nothing, yet message 100 below still rebuilds the
                // grid.
                if( TextUtils.isEmpty( picturePath ) ) {
                }else {
                    DisplayMetrics dm =new DisplayMetrics();
                    this.getWindowManager().getDefaultDisplay().getMetrics(dm);
                    int screenHeight = dm.heightPixels;
                    int screenWinth = dm.widthPixels;
                    // screenWinth ends up as the longer screen side: 1080 wide by 1920 high gives
                    // 1920, so the params below are 240 by 240 pixels with 3 dp side margins.
                    if( screenHeight > screenWinth ){
                        screenWinth = screenHeight;
                    }
                        ImageView imageView = new ImageView( TuoYunUpLoadActivity.this );
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( screenWinth / 8, screenWinth / 8 );
                        layoutParams.setMargins( MyUtils.dip2px(this, 3 ), 0, MyUtils.dip2px (this, 3 ), 0 );
                        imageView.setLayoutParams( layoutParams );
                        Map<String, String> viewmap = new HashMap<>();
                        viewmap.put( "path", picturePath );
                        // Inserting at index 0 keeps the marker last and shows the newest photo
                        // first; n++ keeps the photo count in step.
                        imgslist.add( 0, viewmap );
                        n++;
                }
                mHandler.sendEmptyMessage( 100 );
            }
        }
    }
    /**
     * Created as a field initialiser while the activity is constructed on the main thread, so
     * handleMessage runs there. Message 100 replaces the adapter with a new one over the same
     * imgslist instead of notifying the old one, which covers any change to the list.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage( Message msg ){
            super.handleMessage( msg );
            switch( msg.what ) {
                case 100:
                    myadapter = new MyAdapter( TuoYunUpLoadActivity.this, imgslist );
                    myadapter.notifyDataSetChanged();
                    gridView.setAdapter( myadapter );
                    break;
            }
        }
    };
    /**
     * GridView条目的控件缓存
     */
    class ViewHolder {
        ImageView icon;
        ImageView dele;
        TextView addview;
    }
}
