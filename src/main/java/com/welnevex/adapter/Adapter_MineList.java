/*
 * Fills a list of MineUIBean rows. A null entry becomes a separator: the item block is hidden and
 * tv_line is shown. A non-null entry shows its icon and name, and two of its fields can change the
 * arrow icon or hide the bottom line. Each call inflates a new row and ignores the recycled view,
 * so any view not touched here keeps its default from the layout.
 */
package com.welnevex.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnevex.Entity.MineUIBean;
import com.welnevex.R;

import java.util.List;

public class Adapter_MineList extends BaseAdapter{
	List<MineUIBean> list;
	Context context;
	LayoutInflater inflater;
	public Adapter_MineList(Context context,List<MineUIBean> list  ) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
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
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		view = inflater.inflate(R.layout.item_mine_lv, null);
		LinearLayout ly = (LinearLayout)view.findViewById(R.id.ly_have);
		ImageView img = (ImageView)view.findViewById(R.id.img);
		ImageView img_go = (ImageView)view.findViewById(R.id.img_go);
		TextView name = (TextView)view.findViewById(R.id.name);
		TextView tv_line = (TextView)view.findViewById(R.id.tv_line);
		TextView line = (TextView)view.findViewById(R.id.line);

		MineUIBean info = list.get(i);
		// A null element is a deliberate separator marker, so the list may contain nulls.
		if (info==null){
			ly.setVisibility(View.GONE);
			tv_line.setVisibility(View.VISIBLE);
		}else {
			ly.setVisibility(View.VISIBLE);
			tv_line.setVisibility(View.GONE);
			img.setImageResource(info.getImg());
			name.setText(info.getName());
			// Only a flag_go of exactly 2 swaps the arrow for dian_my. Any other value keeps the
			// layout's icon.
			if (info.getFlag_go()==2){
				img_go.setImageResource(R.drawable.dian_my);
			}
			Log.i("tag","-info.getNeedline()-->"+info.getNeedline());
			// The constant comes first in the comparison, so a null needline simply leaves the
			// line visible.
			if ("need".equals(info.getNeedline())){
				line.setVisibility(View.GONE);
			}
		}
		return view;
	}

}
