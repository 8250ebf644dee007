/*
 * Shows the inspection sheet of one consignment, chosen by the "cid" intent extra. loadViewLayout
 * binds views, hides the no-content block and sends an HTTPS request with the ticket and a random
 * value. The response goes to json, which either shows the no-content block or fills the text
 * fields and a nine-grid of photos from the data object and its nested info object. The "stat"
 * value then decides whether the sure and fals buttons are disabled or hidden. send posts a new
 * stat for the same cid and closes the screen once the reply is handled.
 */
package com.welnevex.mineactivity.tyactivity.desty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jaeger.ninegridimageview.NineGridImageView;
import com.jaeger.ninegridimageview.NineGridImageViewAdapter;
import com.welnevex.GalleryActivity;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 点击验车单，  进入此页面
 *
 */

public class YanCheDanActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back;
    private TextView name;
    private TextView phone;
    private TextView data;
    private NineGridImageView nineGridImageView;
    private TextView no;
    private TextView time;
    private TextView go;
    private TextView to;
    private TextView num;
    private TextView guzhi;
    private TextView suiche;
    private TextView miaoshu;
    private Button sure, fals;

    private TextView mCarInfor;
    private TextView jubao;
    private GridView gridview;
    private LinearLayout nocontent;
    private String cid;
    private TextView mShibeima;
    private TextView isNew;

    private Button tiche_reject;
    private Button chengyun_reject;
    private Button yanche_reject;
    private TextView tiche_name;
    private TextView tiche_phone;
    private TextView tiche_shenfenzheng;
    private TextView tiche_time;
    private TextView chengyun_name;
    private TextView chengyun_phone;
    private TextView chengyun_paizhao;


    @Override
    protected void onCreate( Bundle savedInstanceState ){
        super.onCreate( savedInstanceState );

    }

    @Override
    protected void loadViewLayout(){
        setContentView( R.layout.activity_yan_che_dan );
        cid = getIntent().getStringExtra( "cid" );
        findViewById();
        // The no-content block stays hidden while the request is in flight, so an empty-sheet view
        // appears only after a reply without data.
        nocontent.setVisibility(View.GONE);
        initData();
    }

    @Override
    protected void setMainUI(){

    }

    @Override
    protected void setListener(){
        back.setOnClickListener( this );
        sure.setOnClickListener( this );
        fals.setOnClickListener( this );
    }

    @Override
    protected void processLogic(){

    }

    private void initData() {

        // If no ticket can be read, the method returns before any request and the page keeps its
        // initial state.
        String ticket = "";
        try {
            ticket = MyUtils.getTicket(this);
        } catch( Exception e ){
            e.printStackTrace();
            return;
        }

        Map<String, String> map;
        // cid goes into the path, so cid 57 gives consign-57.html?do=verify.
        String main = "m.2.service.example/default/mine/consign-" + cid + ".html?do=verify";

        Random random = new Random();
        int i = random.nextInt();
        String url = "https://" + main;
        map = new HashMap<>();
        map.put("random", "" + i);
        map.put("ticket", ticket);
        MyUtils.getHttps(this, true, map, url, new StringCallback() {
            // onError is empty, so after a network failure the page shows neither data nor the
            // no-content block.
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                json(response);
            }
        });
    }

    private void json(String json) {
        try {
            // Only a missing or non-object "data" key counts as no sheet; a response that cannot
            // be parsed lands in the JSONException catch and leaves the page as it is.
            JSONObject data = new JSONObject(json).optJSONObject("data");
            if( data == null ) { //无验车单 缺省显示
                nocontent.setVisibility( View.VISIBLE );

            } else {
                nocontent.setVisibility( View.GONE );

                // optString returns an empty string for missing keys, so absent fields show as
                // blank or as only their added text, such as "NO.".
                String itx1 = "NO." + data.optString( "cid" );
                no.setText(itx1);

                String itx2 = data.optString("atime");
                time.setText(itx2);

                String itx3 = data.optString("frtext");
                go.setText(itx3);

                // Only cext_new equal to 1 shows the new-car label; 0, a missing key or any other
                // value shows the used-car label.
                if( data.optInt( "cext_new" ) == 1 ){
                    isNew.setText( "新车" );
                } else {
                    isNew.setText( "二手车" );
                }

                String itx4 = data.optString("trtext");
                to.setText(itx4);

                String itx5 = data.optString("cext_cinfo");
                mCarInfor.setText( itx5 );

                // A count of "2" shows as "2 辆"; below, an esti of "15" shows as "15 万元".
                String itx6 = data.optString("count") + " 辆";
                num.setText( itx6 );

                String itx7 = data.optString("esti")+" 万元";
                guzhi.setText(itx7);

                // The fields from here on come from the nested info object, which must be present
                // in any reply that has data.
                JSONObject info = data.optJSONObject( "info" );
                //  识别码
                String itx9 = info.optString( "cdkey" );
                mShibeima.setText( itx9 );

                String itx10 = info.optString("aux");
                suiche.setText(itx10);

                String itx11 = info.optString("rmk");
                miaoshu.setText(itx11);

                String itx12 = info.optString("guname");
                name.setText(itx12);

                String itx13 = info.optString("gmobile");
                phone.setText(itx13);

                String itx14 = info.optString("gtime");
                this.data.setText(itx14);

                // imgpack must be a JSON array; each element is read as a string, in order, and
                // becomes one image in the nine-grid.
                JSONArray imgpack = info.optJSONArray("imgpack");
                List<String> imgList = new ArrayList<>();

                for (int n = 0; n < imgpack.length(); n++) {
                    imgList.add(imgpack.optString(n));
                }
                String itx8 = "";
                tiche_name.setText(itx8);

                // Images load through Glide with 5 px padding; tapping one opens GalleryActivity
                // with the whole list under "list" and the tapped index under "n".
                nineGridImageView.setAdapter(new NineGridImageViewAdapter() {

                    @Override
                    protected void onDisplayImage(Context context, ImageView imageView, Object o) {
                        imageView.setPadding(5, 5, 5, 5);
                        Glide.with(YanCheDanActivity.this).load(o).into(imageView);
                    }

                    @Override
                    protected void onItemImageClick(Context context, int index, List list) {

                        Intent intent = new Intent(YanCheDanActivity.this, GalleryActivity.class);
                        intent.putExtra("list", (ArrayList) list);
                        intent.putExtra("n", index);
                        startActivity(intent);

                    }

                });

                nineGridImageView.setImagesData(imgList);

                // stat 313 turns sure into a disabled grey button with the waiting text and hides
                // fals, while stat 320 hides both. Any other value leaves them as laid out. Both
                // checks run, but a value can match only one.
                int stat = data.optInt( "stat" );
                if( stat == 313) {
                    sure.setText( "已否定，等待重新上传" );
                    sure.setBackgroundColor( getResources().getColor( R.color.grey ) );
                    sure.setEnabled( false );
                    fals.setVisibility(View.GONE);
                }
                if( stat == 320) {
                    sure.setVisibility(View.GONE);
                    fals.setVisibility(View.GONE);
                }
            }

        } catch( JSONException e ){
            e.printStackTrace();
        }

    }

    private void findViewById(){
        back = ( ImageView ) findViewById( R.id.ycd_activity_back );
        tiche_reject = ( Button ) findViewById( R.id.yunchedan_tiche_reject );
        chengyun_reject = ( Button ) findViewById( R.id.yunchedan_chengyun_reject );
        yanche_reject = ( Button ) findViewById( R.id.yunchedan_yanche_reject );
        tiche_name = ( TextView ) findViewById( R.id.activity_yan_che_dan_tiche_name );
        tiche_phone = ( TextView ) findViewById( R.id.activity_yan_che_dan_tiche_phone );
        tiche_shenfenzheng = ( TextView ) findViewById( R.id.activity_yan_che_dan_tiche_shenfenzheng );
        tiche_time = ( TextView ) findViewById( R.id.activity_yan_che_dan_tiche_time );
        chengyun_name = ( TextView ) findViewById( R.id.activity_yan_che_dan_chengyun_name );
        chengyun_phone = ( TextView ) findViewById( R.id.activity_yan_che_dan_chengyun_phone );
        chengyun_paizhao = ( TextView ) findViewById( R.id.activity_yan_che_dan_chengyun_paizhao );
        jubao = ( TextView ) findViewById( R.id.yunchedan_tiche_jubao );

        gridview = ( GridView ) findViewById( R.id.check_data_gridview2 );
    }

    @Override
    public void onClick( View v ){
        // Only the back arrow is handled; other views registered in setListener reach this switch
        // without any action.
        switch( v.getId() ){
            case R.id.ycd_activity_back:
                finish();
                break;
        }

    }

    /**
     * Posts cid and the given stat, with a random value, to the save_stat endpoint with the ticket
     * in the query. The activity closes only when lastJson returns without a JSONException;
     * onError does nothing, so a network failure leaves the screen open.
     */
    private void send( int stat ) {

        String con = "";
        try {
            con = "m.2.service.example/default/mine/consign.html?do=save_stat&ticket=" + MyUtils.getTicket(this);
        } catch( Exception e ){
            e.printStackTrace();
            return;
        }

        String url = "https://" + con;
        Map<String, String> map = new HashMap<>();
        Random random = new Random();
        int n = random.nextInt();
        map.put( "random", "" + n );
        map.put( "cid", cid );
        map.put( "stat", "" + stat );
        MyUtils.jSON( this, true, map, url, new StringCallback() {
            @Override
            public void onError( Call call, Exception e, int id ){

            }

            @Override
            public void onResponse( String response, int id ){
                try {
                    MyUtils.lastJson( YanCheDanActivity.this, response, "操作成功" );
                    finish();
                } catch( JSONException e ){
                    e.printStackTrace();
                }
            }
        } );
    }

}
