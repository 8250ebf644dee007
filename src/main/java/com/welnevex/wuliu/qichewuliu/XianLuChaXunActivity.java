/*
 * A price-query form where the user picks an origin, a destination and a vehicle type before
 * searching. The origin and destination fields each open CityWuLiuActivity, and the type field
 * opens YunJiaCarleiXingActivity, all for a result. onActivityResult stores the region id in the
 * view's tag, along with the name parts and the type. The query button checks that all three are
 * chosen and passes everything to ChaXunJieGuoActivity.
 */
package com.welnevex.wuliu.qichewuliu;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welnevex.CityWuLiuActivity;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;

public class XianLuChaXunActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private TextView tv_start;
    private TextView tv_end;
    private TextView tv_carleixing;
    private Button btn_chaxun;
    /**
     * Request codes that let onActivityResult tell which picker returned. They must stay distinct.
     */
    private final int STARTCODE = 1;
    private final int ENDCODE = 2;
    private final int CARCODE = 3;
    /**
     * Empty until the vehicle-type picker returns. The query button refuses to continue while it
     * is empty.
     */
    String type = "";
    String city_start = "";
    String qu_start = "";
    String city_end = "";
    String qu_end = "";

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_xian_lu_cha_xun);
        context = this;
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("运价查询");
        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_end = (TextView) findViewById(R.id.tv_end);
        tv_carleixing = (TextView) findViewById(R.id.tv_carleixing);
        btn_chaxun = (Button) findViewById(R.id.btn_chaxun);
    }

    @Override
    protected void setListener() {
        tv_start.setOnClickListener(this);
        tv_end.setOnClickListener(this);
        tv_carleixing.setOnClickListener(this);
        btn_chaxun.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected void processLogic() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_start:
                Intent intent_s = new Intent(this, CityWuLiuActivity.class);
                intent_s.putExtra("tag", "2");
                // Before anything is chosen the tag is null, so the concatenation sends the text
                // "null" as checked_rid.
                intent_s.putExtra("checked_rid", tv_start.getTag() + "");
                intent_s.putExtra("title","选择起运地");
                startActivityForResult(intent_s, STARTCODE);
                break;
            case R.id.tv_end:
                Intent intent = new Intent(this, CityWuLiuActivity.class);
                intent.putExtra("tag", "2");
                intent.putExtra("title","选择目的地");
                intent.putExtra("checked_rid", tv_end.getTag() + "");
                startActivityForResult(intent, ENDCODE);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_carleixing:
                Intent intent_car = new Intent(this, YunJiaCarleiXingActivity.class);
                startActivityForResult(intent_car, CARCODE);
                break;
            case R.id.btn_chaxun:
                // The origin and destination checks test the label text, which is only set by a
                // picker result. The type check tests the stored type, not the label.
                if (TextUtils.isEmpty(tv_start.getText())){
                    showToast("请选择起运地");
                    break;
                }
                if (TextUtils.isEmpty(tv_end.getText())){
                    showToast("请选择目的地");
                    break;
                }
                if (TextUtils.isEmpty(type)){
                    showToast("请选择车辆类型");
                    break;
                }
                Intent intent_cx = new Intent(context,ChaXunJieGuoActivity.class);
                intent_cx.putExtra("frtext",tv_start.getText());
                // The region id travels as the view tag set in onActivityResult, turned into a
                // string here.
                intent_cx.putExtra("frid",tv_start.getTag()+"");
                intent_cx.putExtra("trtext",tv_end.getText());
                intent_cx.putExtra("trid",tv_end.getTag()+"");
                intent_cx.putExtra("city_start",city_start);
                intent_cx.putExtra("city_end",city_end);
                intent_cx.putExtra("qu_end",qu_end);
                intent_cx.putExtra("qu_start",qu_start);
                intent_cx.putExtra("type",type);
                startActivity(intent_cx);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any returned Intent updates the fields. A picker that
        // returns no Intent leaves them unchanged.
        if (data != null) {
            if (requestCode == STARTCODE) {
                city_start = data.getStringExtra("name");
                qu_start = data.getStringExtra("cityname");
                // The label joins the three name parts with no separator; for example "A", "B" and
                // "C" show as "ABC". city_start keeps only the middle part and qu_start keeps only
                // the last part.
                tv_start.setText(data.getStringExtra("shengname") + data.getStringExtra("name") + data.getStringExtra("cityname"));
                tv_start.setTag(data.getStringExtra("shi_rid"));
            } else if (requestCode == ENDCODE) {
                city_end = data.getStringExtra("name");
                qu_end = data.getStringExtra("cityname");
                tv_end.setText(data.getStringExtra("shengname") + data.getStringExtra("name") + data.getStringExtra("cityname"));
                tv_end.setTag(data.getStringExtra("shi_rid"));

            } else if (requestCode == CARCODE) {
                type = data.getStringExtra("type");
                tv_carleixing.setText(data.getStringExtra("title"));
            }
        }
    }
}
