/*
 * Fills home-page empty-seat rows from SYKongWeiInfo entries. Each call inflates a new row, writes
 * the start and end place texts, the departure time and a price-plus-remaining-count line, then
 * tints the background image by the row's position.
 */
package com.welnevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnevex.Entity.SYKongWeiInfo;
import com.welnevex.R;

import java.util.List;

/**空位的适配器
 * 
 *
 */
public class Adapter_sy_kongwei extends BaseAdapter {
	List<SYKongWeiInfo> list;
	Context context;
	LayoutInflater inflater;
	public Adapter_sy_kongwei(Context context,List<SYKongWeiInfo> list){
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
		// Every call inflates a new row, so the background chosen below never carries over from
		// another position.
		View view=inflater.inflate(R.layout.item_home_kongwei, null);
		ImageView img_qiang=(ImageView) view.findViewById(R.id.img_qiang);
		ImageView img_bg=(ImageView) view.findViewById(R.id.img_bg);
		TextView start_shi=(TextView) view.findViewById(R.id.start_shi);
		TextView start_qu=(TextView) view.findViewById(R.id.start_qu);
		TextView qian=(TextView) view.findViewById(R.id.qian);
		TextView time_fache=(TextView) view.findViewById(R.id.time_fache);
		TextView end_shi=(TextView) view.findViewById(R.id.end_shi);
		TextView end_qu=(TextView) view.findViewById(R.id.end_qu);
		if(list.size()>0){
			SYKongWeiInfo info=list.get(position);
			start_shi.setText(info.getFrtext());
			start_qu.setText(info.getCfrtext());
			end_shi.setText(info.getTrtext());
			end_qu.setText(info.getCtrtext());
			// Amount and count are joined as plain text, so amt "80" and cnt "3" show as
			// "¥80/剩余3个".
			qian.setText("¥"+info.getAmt()+"/剩余"+info.getCnt()+"个");
			time_fache.setText(info.getStime());
		
		}
		
		// The background repeats every five rows: position 7 gives remainder 2 and the red image.
		// Remainder 0, as at positions 0 and 5, keeps the layout's own background.
		switch (position%5) {
		case 1:
			img_bg.setBackgroundResource(R.drawable.img_blue_home);
			break;
		case 2:
			img_bg.setBackgroundResource(R.drawable.img_red_home);
			break;
		case 3:
			img_bg.setBackgroundResource(R.drawable.img_green_home);
			break;
		case 4:
			img_bg.setBackgroundResource(R.drawable.img_orang_home);
			break;

		}
		
		return view;
	}

	
}
