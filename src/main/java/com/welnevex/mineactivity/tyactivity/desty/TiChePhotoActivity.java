/*
 * Shows a grid of vehicle photos passed in as "img" and lets the user confirm or reject them for
 * the record "cid". The incoming "stat" sets up the buttons: 302 enables both, while 304 or any
 * other value disables the confirm button and hides the reject one. Confirm posts stat 303 and
 * reject posts 304 through send, then the response goes to MyUtils.lastJson and the screen closes.
 */
package com.welnevex.mineactivity.tyactivity.desty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jaeger.ninegridimageview.NineGridImageView;
import com.jaeger.ninegridimageview.NineGridImageViewAdapter;
import com.welnevex.GalleryActivity;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.utils.MyUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONException;

public class TiChePhotoActivity extends BaseActivity {
    private NineGridImageView nineGridImageView;
    private  Button sure;
    private  Button unsuer;
    private  ImageView back;
    /**
     * Image URLs, used both by the grid and by GalleryActivity when a photo is tapped.
     */
    private ArrayList<String> lists;
    /**
     * Defaults to 0 when the extra is absent, which falls into the branch shown as already
     * confirmed.
     */
    private int stat;
    private String cid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_ti_che_photo);
        findViewById();
        Intent intent = getIntent();
        // lists, cid and stat must be read before initData, because it builds the grid and buttons
        // from them.
        lists = (ArrayList<String>) intent.getSerializableExtra("img");
        cid = intent.getStringExtra("cid");
        stat = intent.getIntExtra("stat", 0);
        initData();
    }

    @Override
    protected void setMainUI() {

    }

    @Override
    protected void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(303);
            }
        });
        unsuer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(304);
            }
        });
    }

    @Override
    protected void processLogic() {

    }

    /**
     * i is the stat value to post: 303 from the confirm button, 304 from the reject button.
     */
    private void send(final int i) {
        String ticket = "";
        String path = "";
        try {
            ticket = MyUtils.getTicket(TiChePhotoActivity.this);
            // The path is built inside the try, so if the ticket fails the method returns before
            // any request is made.
            path = "http://m.2.shipper.example/default/mine/consign.html?do=save_stat&ticket="+ticket;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        Random r=new SecureRandom();
        int random = r.nextInt();
        Map<String,String> map=new HashMap<String,String>();
        map.put("random",""+random);
        map.put("cid",cid);
        map.put("stat",""+i);
        MyUtils.jSON(this,true,map,path,new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(TiChePhotoActivity.this, "操作失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // lastJson receives the success text. The screen closes only if it returns
                    // without a JSONException.
                    MyUtils.lastJson(TiChePhotoActivity.this,response,"操作成功");
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });




    }

    private void initData() {
        nineGridImageView.setAdapter(new NineGridImageViewAdapter<String>() {
            @Override
            protected void onDisplayImage(Context context, ImageView imageView, String o) {
                // A 5px padding on each cell separates the images in the grid.
                imageView.setPadding(5,5,5,5);
                Glide.with(context).load(o).into(imageView);
            }
            @Override
            protected void onItemImageClick(Context context, int index, List<String> list) {
                // Opens the full-screen gallery with the whole list and the tapped index under
                // "n".
                Intent intent = new Intent(TiChePhotoActivity.this, GalleryActivity.class);
                intent.putExtra("list", (ArrayList) list);
                intent.putExtra("n", index);
                startActivity(intent);
            }

        });
        nineGridImageView.setImagesData(lists);
        // 302 keeps both buttons active. 304 shows a red, disabled waiting state. Any other value
        // shows a grey, disabled confirmed state. The last two hide the reject button.
        if (stat == 302) {
            sure.setText("确认车辆照片");
            unsuer.setText("车辆照片不相符");
        }else if (stat == 304){
            sure.setText("已否定，等待重新上传");
            sure.setEnabled(false);
            sure.setBackgroundColor(getResources().getColor(R.color.red));
            unsuer.setVisibility(View.GONE);
        }else {
            sure.setText("已确定提车照片");
            sure.setEnabled(false);
            sure.setBackgroundColor(getResources().getColor(R.color.grey));
            unsuer.setVisibility(View.GONE);
        }
    }

    private void findViewById() {
        back = (ImageView) findViewById(R.id.des_tiche_activity_back);
        nineGridImageView = (NineGridImageView) findViewById(R.id.item_care_fragment_nine);
        sure = (Button) findViewById(R.id.des_tiche_activity_sure);
        unsuer = (Button) findViewById(R.id.des_tiche_activity_false);
    }
}
