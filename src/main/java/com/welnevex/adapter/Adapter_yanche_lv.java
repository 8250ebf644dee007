/*
 * Lists inspection records, one row per vehicle, each with nested photo grids and a confirm and a
 * reject control. A row shows a status text from stat, the vin and a grid of the entry's imgpacks.
 * A second grid for imgpacks_imp appears only when that list is non-empty. Pressing either control
 * sends an ObjYanChecall carrying the row position and a true or false flag to the
 * TongYongCallback given to the constructor, then disables the other control in that row.
 */
package com.welnevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnevex.Entity.ObjYanChecall;
import com.welnevex.Entity.YanZhengInfo;
import com.welnevex.R;
import com.welnevex.utils.TongYongCallback;
import com.welnevex.view.MyGridView;

import java.util.List;

public class Adapter_yanche_lv extends BaseAdapter{
	List<YanZhengInfo> list;
	Context context;
	LayoutInflater inflater;
	/**
	 * Both fields are overwritten on every getView call, so they hold only the adapters of the
	 * most recently built row.
	 */
	Adapter_yanche_grd adapter_yanche_grd;
	Adapter_yanche_grd adapter_yanche_grd_ss;
	TongYongCallback callback;
	public Adapter_yanche_lv(Context context,List<YanZhengInfo> list,TongYongCallback callback){
		this.list=list;
		this.context=context;
		this.callback=callback;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view=inflater.inflate(R.layout.item_yanzhe_lv, null);
		TextView tv_name=(TextView) view.findViewById(R.id.tv_name);
		MyGridView grd=(MyGridView) view.findViewById(R.id.grd);
		MyGridView grd_shousun=(MyGridView) view.findViewById(R.id.grd_shousun);
		final TextView tv_queren=(TextView) view.findViewById(R.id.tv_queren);
		final TextView tv_cancel=(TextView) view.findViewById(R.id.tv_cancel);
		TextView tv_chejiahao=(TextView) view.findViewById(R.id.tv_chejiahao);
		TextView stat=(TextView) view.findViewById(R.id.stat);
		LinearLayout ly_bottom=(LinearLayout) view.findViewById(R.id.ly_bottom);
		LinearLayout ly_shousun=(LinearLayout) view.findViewById(R.id.ly_shousun);
		if(list.size()>0){
			YanZhengInfo info=list.get(position);
			// Rows are numbered from one, so position 0 reads as "第1辆车".
			tv_name.setText("第"+(position+1)+"辆车"+" "+info.getEtext());
			// Stat "1" keeps the bottom controls, while "2" and "3" hide them. Any other value
			// leaves the status text as the layout sets it and the controls showing.
			if("1".equals(info.getStat())){
				stat.setText("待确认");
				
			}else if("2".equals(info.getStat())){
				stat.setText("已驳回");
				ly_bottom.setVisibility(View.GONE);
			}else if("3".equals(info.getStat())){
				stat.setText("已通过");
				ly_bottom.setVisibility(View.GONE);
			}
			tv_chejiahao.setText(info.getVin());
			adapter_yanche_grd=new Adapter_yanche_grd(context, info.getImgpacks());
			grd.setAdapter(adapter_yanche_grd);
			// getImgpacks_imp must return a list here, because isEmpty is called on it without a
			// null check.
			if(!info.getImgpacks_imp().isEmpty()){
				ly_shousun.setVisibility(View.VISIBLE);
				adapter_yanche_grd_ss=new Adapter_yanche_grd(context, info.getImgpacks_imp());
				grd_shousun.setAdapter(adapter_yanche_grd_ss);
			}
			tv_queren.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ObjYanChecall obj=new ObjYanChecall();
					obj.setIsok(true);
					obj.setPosition(position);
					callback.tongyong(obj);
					// Only the control in this inflated row is disabled, and the change does not
					// carry over to a row that getView builds again.
					tv_cancel.setEnabled(false);
				}
			});
			tv_cancel.setOnClickListener(new View.OnClickListener() {
				/**
				 * 驳回
				 */
				@Override
				public void onClick(View view) {
					// This sends the same message as confirm, but with the flag set to false.
					ObjYanChecall obj=new ObjYanChecall();
					obj.setIsok(false);
					obj.setPosition(position);
					callback.tongyong(obj);
					tv_queren.setEnabled(false);
				}
			});
		}
		return view;
	}

}
