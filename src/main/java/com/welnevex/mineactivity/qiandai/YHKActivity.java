/*
 * Lists bank cards fetched from the server and links to adding a card and to a card's details. The
 * list is fetched again in every onResume, so coming back from the add or details screen shows
 * current data. YHKAdapter reads the activity's list field directly, so each reply replaces that
 * field and notifyDataSetChanged redraws from it. A tapped row passes that card's logo, bank name,
 * number and bid to YHKDetailsActivity.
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

public class YHKActivity extends BaseActivity implements View.OnClickListener {

    private ListView listview;
    private YHKAdapter adapter;
    private List<YHKBean.DataBean> list;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_yhk);
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("银行卡");
        listview = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_add).setOnClickListener(this);
        // list starts empty so getCount returns 0 until the first reply arrives.
        list = new ArrayList<>();
        adapter = new YHKAdapter(this);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same list the adapter drew from, so the extras match the
                // tapped row.
                intent = new Intent(YHKActivity.this, YHKDetailsActivity.class);
                intent.putExtra("icon", list.get(position).getLogo());
                intent.putExtra("name", list.get(position).getBname());
                intent.putExtra("num", list.get(position).getNum());
                intent.putExtra("bid", list.get(position).getBid());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in processLogic refreshes the list each time this screen
        // returns to the foreground.
        getInitData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_add:
                intent = new Intent(this, AddYHKActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void getInitData() {
        params = new HashMap<>();
        MyUtils.getHttps(this, true, params, "https://m.2.appserver.example/v2/default/mine/bank.json?", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The dialog is dismissed on both outcomes; on failure the previous list stays on
                // screen.
                DialogManager.getInstnce().dismissNormalDialog();
                Toast.makeText(YHKActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onResponse(String response, int id) {
                YHKBean yhkBean = gson.fromJson(response, YHKBean.class);
                DialogManager.getInstnce().dismissNormalDialog();
                // Replacing the field is enough because the adapter keeps no copy of its own.
                list = yhkBean.getData();
                adapter.notifyDataSetChanged();
            }
        });
    }

    class YHKAdapter extends BaseAdapter {

        Context context;
        ViewHolder holder;

        public YHKAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Each row reports id 0, so rows are told apart only by position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_yhk, null);
                holder.llBg = (LinearLayout) convertView.findViewById(R.id.ll_bg);
                holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tvPhone = (TextView) convertView.findViewById(R.id.tv_phone);
                holder.tvDefault = (TextView) convertView.findViewById(R.id.tv_default);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The row's background drawable is recoloured in place. An empty bg uses the resource
            // color; any other value goes to Color.parseColor, which accepts forms such as
            // "#RRGGBB" and throws on text it cannot parse.
            GradientDrawable drawable = (GradientDrawable) holder.llBg.getBackground();
            if (list.get(position).getBg().equals("")) {
                drawable.setColor(getResources().getColor(R.color.bg_qrange_yellow));
            } else {
                int mColor = Color.parseColor(list.get(position).getBg());
                drawable.setColor(mColor);
            }
            holder.tvTitle.setText(list.get(position).getBname());
            // The fixed asterisk groups are prepended to num exactly as the server returned it.
            holder.tvPhone.setText("****  ****  ****  " + list.get(position).getNum());
            // The logo is cropped to a circle, and the bank_card drawable shows while loading and
            // when the load fails.
            Glide.with(YHKActivity.this).load(list.get(position).getLogo()).placeholder(R.drawable.bank_card).error(R.drawable.bank_card).transform(new GlideCircleTransform(YHKActivity.this)).into(holder.ivIcon);
            // Only a dft of "1" shows the default tag; the else branch hides it, so a recycled row
            // does not keep the tag from a previous card.
            if (list.get(position).getDft().equals("1")) {
                holder.tvDefault.setVisibility(View.VISIBLE);
            } else {
                holder.tvDefault.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    class ViewHolder {
        LinearLayout llBg;
        ImageView ivIcon;
        TextView tvTitle;
        TextView tvPhone;
        TextView tvDefault;
    }
}
