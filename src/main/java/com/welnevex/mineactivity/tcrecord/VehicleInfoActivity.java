/*
 * Sets the vehicle info layout as its content and binds that layout's text views, back image and
 * MyListView into fields, then creates an empty list of string maps. The BaseActivity hook methods
 * are overridden with empty bodies, so all setup shown here happens in onCreate.
 */
package com.welnevex.mineactivity.tcrecord;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.view.MyListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VehicleInfoActivity extends BaseActivity {

    private ImageView back;
    private TextView name;
    private TextView phone;
    private TextView address;
    private TextView model;
    private TextView color;
    private TextView num;
    private TextView contact;
    private TextView upload_time;
    private TextView status;
    private TextView time;
    private MyListView listView;

    /**
     * Row data held as string maps; onCreate creates it empty.
     */
    private List<Map<String,String>> list;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before findViewById, because the lookups search this content
        // view.
        setContentView(R.layout.activity_vehicle_info);

        findViewById();

        list = new ArrayList<Map<String,String>>();

    }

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
     * Each cast must match the widget type declared for that id in activity_vehicle_info, or a
     * ClassCastException is thrown when the screen opens.
     */
    private void findViewById() {
        name = (TextView) findViewById(R.id.vehicle_info_name);
        phone = (TextView) findViewById(R.id.vehicle_info_phone);
        address = (TextView) findViewById(R.id.vehicle_info_address);
        model = (TextView) findViewById(R.id.vehicle_info_model);
        color = (TextView) findViewById(R.id.vehicle_info_color);
        num = (TextView) findViewById(R.id.vehicle_info_number);
        contact = (TextView) findViewById(R.id.vehicle_info_contact);
        upload_time = (TextView) findViewById(R.id.vehicle_info_upload_time);
        status = (TextView) findViewById(R.id.vehicle_info_status);
        time = (TextView) findViewById(R.id.vehicle_info_time);

        back = (ImageView) findViewById(R.id.vehicle_info_back);

        listView = (MyListView) findViewById(R.id.vehicle_info_listview);



    }
    /**
     * Reports zero rows, so a list using this adapter draws no items and never asks getView for a
     * row.
     */
    private class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return null;
        }
    }
}
