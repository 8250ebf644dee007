/*
 * Lets the user pick one receiving account from a list passed in as a JSON string extra, and
 * returns that account's name, bank and number to the caller with result code 200. setMainUI reads
 * the extra and setListener parses it, so setMainUI must run first or the parse sees a null
 * string. The adapter checks the tapped row, but the activity finishes right away, so the check is
 * only briefly visible. Back closes the screen without setting a result.
 */
package com.welnevex.mineactivity.qiandai;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welnevex.Entity.XianXiaBean;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;

import java.util.List;

public class HrzhActivity extends BaseActivity implements View.OnClickListener {
    private ListView listView;
    private String data;
    private List<XianXiaBean.DataBean.TreasurysBean> list;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_hrzh);
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("请选择汇入账户");
        // The caller must put the accounts JSON under "data"; it is parsed as XianXiaBean and only
        // its treasurys list is used.
        data = getIntent().getStringExtra("data");
        listView = (ListView) findViewById(R.id.listview);

    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        XianXiaBean bean = gson.fromJson(data, XianXiaBean.class);
        // Assigned before setAdapter, since getCount reads list.size() as soon as the adapter is
        // attached.
        list = bean.getData().getTreasurys();
        final HrzhAdapter adapter = new HrzhAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Marks the row and triggers a redraw before the result is set and the screen
                // closes.
                adapter.setIndex(i);
                intent=new Intent();
                intent.putExtra("tname",list.get(i).getTname());
                intent.putExtra("tbank",list.get(i).getTbank());
                intent.putExtra("tnum",list.get(i).getTnum());
                // 200 is not RESULT_OK (-1), so the caller's onActivityResult must test for 200 to
                // read tname, tbank and tnum.
                setResult(200,intent);

                finish();
            }
        });
    }

    @Override
    protected void processLogic() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    class ViewHolder {
        TextView tvTitle, tvText;
        ImageView ivChoice;
    }

    class HrzhAdapter extends BaseAdapter {
        Context context;
        /**
         * -1 matches no position, so no row is checked until one is tapped.
         */
        int index = -1;

        public HrzhAdapter(Context context) {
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

        ViewHolder holder;

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_hrzh, null);
                holder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
                holder.tvText = (TextView) view.findViewById(R.id.tv_text);
                holder.ivChoice = (ImageView) view.findViewById(R.id.iv_choice);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.tvTitle.setText(list.get(i).getTname());
            String num = list.get(i).getTnum();
            // Bank and number are joined by two spaces; for example, tbank "Bank" and tnum "1234"
            // show as "Bank  1234".
            holder.tvText.setText(list.get(i).getTbank() + "  " + num);
            // Both branches set the image because recycled rows would otherwise keep another row's
            // check state.
            if (index == i) {
                holder.ivChoice.setImageResource(R.drawable.publish_checked);
            } else {
                holder.ivChoice.setImageResource(R.drawable.publish_check);
            }
            return view;
        }

        public void setIndex(int i) {
            this.index = i;
            notifyDataSetChanged();
        }
    }
}
