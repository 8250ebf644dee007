/*
 * Displays a list view of account rows backed by lists, a list of string maps, through an inner
 * adapter whose rows hold a name, a bank and a radio button; the row count follows lists.size().
 */
package com.welnevex.mineactivity.qbactivity.recharge;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welnevex.R;
import com.welnevex.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AccountListActivity extends BaseActivity {


    private ImageView back;
    private ListView listView;
    private List<Map<String, String>> lists;
    private MyAdapter adapter;

    @Override
    protected void loadViewLayout() {

    }

    @Override
    protected void setMainUI() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic() {

    }

    /**
     * Layout and view lookup happen here rather than in the BaseActivity hooks, which are empty in
     * this class. setContentView must come before findViewById so the ids resolve.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_list);

        findViewById();
        lists = new ArrayList<>();

        adapter = new MyAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * A no-argument overload of findViewById that binds the back button and list view; it must be
     * called after setContentView.
     */
    private void findViewById() {
        back = (ImageView) findViewById(R.id.account_list_back);
        listView = (ListView) findViewById(R.id.account_list_listview);
    }

    /**
     * Reads the outer lists field directly, so any change to lists needs notifyDataSetChanged on
     * this adapter before it shows.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public Object getItem(int position) {
            return lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Position doubles as the id, so ids shift whenever rows are inserted or removed in
            // lists.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // Inflates only when the list view offers no recycled row; the holder stored in the
            // tag spares repeated lookups for reused rows.
            if (convertView == null) {
                convertView = LayoutInflater.from(AccountListActivity.this).inflate(R.layout.item_account_list, null);
                vh = new ViewHolder();
                vh.name = (TextView) convertView.findViewById(R.id.item_account_list_name);
                vh.bank = (TextView) convertView.findViewById(R.id.item_account_list_bank);
                vh.radioButton = (RadioButton) convertView.findViewById(R.id.item_account_list_radiobutton);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }


            return convertView;
        }

        class ViewHolder {
            public TextView name;
            public TextView bank;
            public RadioButton radioButton;
        }
    }
}
