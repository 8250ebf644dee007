/*
 * Shows the user's bank cards fetched from the server and hands the tapped card's name, number and
 * id to WithdrawalsActivity. The card list is reloaded on every onResume, so a card added through
 * AddYHKActivity appears when the user comes back. getInitData replaces the list field with the
 * parsed response and notifies the adapter. The adapter reads that same outer field on every call,
 * so swapping the reference is enough for the ListView to pick up new data. Both choosing a card
 * and pressing back start a new WithdrawalsActivity and finish this screen rather than returning a
 * result.
 */
package com.welnevex.mineactivity.qiandai;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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

import com.bumptech.glide.Glide;
import com.welnevex.Entity.YHKBean;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.utils.MyUtils;
import com.welnevex.utils.dialog.DialogManager;
import com.welnevex.wuliu.qiangkongwei.GlideCircleTransform;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class ChooseYHK extends BaseActivity implements View.OnClickListener {
    private ListView listview;
    /**
     * Starts as an empty list so the adapter can report zero rows before the first response
     * arrives; it is replaced wholesale on each successful load.
     */
    private List<YHKBean.DataBean> list;
    private ChooseYHKAdapter adapter;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_choose_yhk);
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("选择银行卡");
        listview = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_add).setOnClickListener(this);
        // Must be assigned before the adapter is attached, because getCount calls list.size() as
        // soon as the ListView asks for rows.
        list=new ArrayList<>();
         adapter = new ChooseYHKAdapter(this);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The card travels as plain extras to a freshly started activity, and this screen
                // is finished, so nothing comes back through onActivityResult.
                intent=new Intent(ChooseYHK.this,WithdrawalsActivity.class);
                intent.putExtra("bname",list.get(i).getBname());
                intent.putExtra("num",list.get(i).getNum());
                intent.putExtra("bid",list.get(i).getBid());

                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first show and again after returning from AddYHKActivity, so the list
        // refreshes each time the screen becomes visible.
        getInitData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Back opens WithdrawalsActivity with no card extras instead of simply finishing.
                intent=new Intent(this,WithdrawalsActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.iv_add:
                intent=new Intent(this,AddYHKActivity.class);
                startActivity(intent);
                break;
        }
    }

    class ViewHolder {
        LinearLayout llBg;
        TextView tvTitle,tvDefault;
        TextView tvPhone;
        ImageView ivIcon;
    }
    private void getInitData() {
        // A new, empty parameter map is built for each request.
        params = new HashMap<>();

        MyUtils.getHttps(this, true, params, "https://m.2.carservice.example/v2/default/mine/bank.json?", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                // On failure the loading dialog is hidden and a toast is shown; the rows already
                // displayed stay unchanged.
                DialogManager.getInstnce().dismissNormalDialog();
                Toast.makeText(ChooseYHK.this, "网络错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int i) {
                YHKBean bean=gson.fromJson(response,YHKBean.class);
                // The dialog is dismissed here and in onError.
                DialogManager.getInstnce().dismissNormalDialog();
                // Replacing the reference works because the adapter holds no copy of its own and
                // always reads the outer list field.
                list=bean.getData();
                adapter.notifyDataSetChanged();
            }
        });
    }
    class ChooseYHKAdapter extends BaseAdapter {
        Context context;

        public ChooseYHKAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Shared across getView calls; each call reassigns it before using it.
         */
        ViewHolder holder;

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_yhk, null);
                holder.llBg=(LinearLayout) view.findViewById(R.id.ll_bg);
                holder.ivIcon=(ImageView)view.findViewById(R.id.iv_icon);
                holder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
                holder.tvPhone = (TextView) view.findViewById(R.id.tv_phone);
                holder.tvDefault=(TextView)view.findViewById(R.id.tv_default);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Recolors the row background drawable in place, so ll_bg's background must be a
            // GradientDrawable or this cast throws.
            GradientDrawable drawable = (GradientDrawable) holder.llBg.getBackground();
            // An empty bg falls back to a fixed color resource. Otherwise the value goes to
            // Color.parseColor, which accepts strings like "#FF8800" and throws
            // IllegalArgumentException on anything it cannot parse.
            if(list.get(i).getBg().equals("")){
                drawable.setColor(getResources().getColor(R.color.bg_qrange_yellow));
            }else {
                int mColor = Color.parseColor(list.get(i).getBg());
                drawable.setColor(mColor);
            }

            holder.tvTitle.setText(list.get(i).getBname());
            // Only the stored num is shown after three masked groups; for example, num "1234"
            // displays as "****  ****  ****  1234".
            holder.tvPhone.setText("****  ****  ****  "+list.get(i).getNum());
            // Loads the logo into a circular icon, with bank_card shown both while loading and
            // when the load fails.
            Glide.with(ChooseYHK.this).load(list.get(i).getLogo()).placeholder(R.drawable.bank_card).
                    error(R.drawable.bank_card).transform(new GlideCircleTransform(ChooseYHK.this)).into(holder.ivIcon);
            // Both branches set visibility because recycled rows would otherwise keep the previous
            // row's default tag.
            if(list.get(i).getDft().equals("1")){
            holder.tvDefault.setVisibility(View.VISIBLE);
            }else{
                holder.tvDefault.setVisibility(View.GONE);}
            return view;
        }
    }


}
