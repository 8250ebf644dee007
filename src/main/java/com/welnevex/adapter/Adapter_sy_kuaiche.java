/*
 * Fills home-page express rows from SYKuaiCheInfo entries, writing each entry's start and end
 * places, price and departure time into a newly inflated row.
 */
package com.welnevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnevex.Entity.SYKuaiCheInfo;
import com.welnevex.R;

import java.util.List;

/**快车的适配器
 * 
 *
 */
public class Adapter_sy_kuaiche extends BaseAdapter {
	List<SYKuaiCheInfo> list;
	Context context;
	LayoutInflater inflater;
	
	public Adapter_sy_kuaiche(Context context,List<SYKuaiCheInfo> list){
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
		// Every call inflates a new row layout, so no text carries over between rows.
		View view=inflater.inflate(R.layout.item_home_kuaiche, null);
		ImageView img_wandao=(ImageView) view.findViewById(R.id.img_wandao);
		ImageView img_song=(ImageView) view.findViewById(R.id.img_song);
		ImageView img_zhun=(ImageView) view.findViewById(R.id.img_zhun);
		TextView start_shi=(TextView) view.findViewById(R.id.start_shi);
		TextView start_qu=(TextView) view.findViewById(R.id.start_qu);
		TextView qian=(TextView) view.findViewById(R.id.qian);
		TextView time_fache=(TextView) view.findViewById(R.id.time_fache);
		TextView end_shi=(TextView) view.findViewById(R.id.end_shi);
		TextView end_qu=(TextView) view.findViewById(R.id.end_qu);
		TextView tv_yunshu=(TextView) view.findViewById(R.id.tv_yunshu);
		// The entry is read with no empty-list check, so this relies on the list only asking for
		// positions below getCount.
		SYKuaiCheInfo info=list.get(position);
		start_shi.setText(info.getFrtext());
		start_qu.setText(info.getCfrtext());
		end_shi.setText(info.getTrtext());
		end_qu.setText(info.getCtrtext());
		// The price is the amt text as given with a yen sign in front, with no unit conversion.
		qian.setText("¥"+info.getAmt());
		time_fache.setText(info.getStime());
		
		return view;
	}

	
}
