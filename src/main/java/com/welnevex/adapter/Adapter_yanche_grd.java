/*
 * Shows a grid of vehicle inspection photos from ImgsInfo entries, each in a fixed square with a
 * caption chosen by its position.
 */
package com.welnevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welnevex.Entity.ImgsInfo;
import com.welnevex.R;
import com.welnevex.utils.MyUtils;

import java.util.List;

public class Adapter_yanche_grd extends BaseAdapter{
	List<ImgsInfo> list;
	Context context;
	LayoutInflater inflater;
	public Adapter_yanche_grd(Context context,List<ImgsInfo> list){
		this.list=list;
		this.context=context;
		inflater=LayoutInflater.from(context);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view=inflater.inflate(R.layout.item_yanzhe_grd, null);
		ImageView img=(ImageView) view.findViewById(R.id.img);
		TextView name=(TextView) view.findViewById(R.id.name);
		if(list.size()>0){
			ImgsInfo info=list.get(position);
			// Each cell is a square whose side is the pixel value dip2px gives for 100.
			int ww = MyUtils.dip2px(context, 100);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ww, ww);
			img.setLayoutParams(params);
			// Each src path is appended to a fixed host prefix, and log_defout shows while the
			// photo loads and if the load fails.
			Glide.with(context).load("http://m.2.carsource.example" + info.getSrc()).placeholder(R.drawable.log_defout).error(R.drawable.log_defout).into(img);
			// Captions follow a fixed order of six views at positions 0 to 5, so a seventh or
			// later photo keeps whatever caption the layout defines.
			switch (position) {
			case 0:
				name.setText("正前方图");
				break;
				
			case 1:
				name.setText("左前45度");
				break;
				
			case 2:
				name.setText("侧面整体");
				break;
				
			case 3:
				name.setText("发动机舱");
				break;
				
			case 4:
				name.setText("中控台");
				break;
				
			case 5:
				name.setText("座椅区");
				break;

			}
		}
		
		return view;
	}

}
