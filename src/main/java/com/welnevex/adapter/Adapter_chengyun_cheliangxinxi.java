/*
 * Fills a list of vehicles (AddCarInFo) whose detail block can be expanded or collapsed. The open
 * or closed state is kept in each item's zhankai flag, not in the view, so it survives the fresh
 * inflation that getView does on every call. Tapping the arrow flips that flag and refreshes the
 * whole list. The block showing whether the vehicle can be driven appears only when ctype is not
 * "1".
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

import com.welnevex.Entity.AddCarInFo;
import com.welnevex.R;

import java.util.List;

public class Adapter_chengyun_cheliangxinxi extends BaseAdapter {
	List<AddCarInFo> list;
	Context context;
	LayoutInflater inflater;


	public Adapter_chengyun_cheliangxinxi(Context context, List<AddCarInFo> list  ) {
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
		view = inflater.inflate(R.layout.item_chengyun_cheliangxinxi, null);

		TextView tv_leixing = (TextView)view.findViewById(R.id.tv_leixing);
		ImageView img_zhankan = (ImageView)view.findViewById(R.id.img_zhankan);
		TextView tv_brand_models = (TextView)view.findViewById(R.id.tv_brand_models);
		TextView tv_car_color = (TextView)view.findViewById(R.id.tv_car_color);
		TextView tv_isopen = (TextView)view.findViewById(R.id.tv_isopen);
		TextView tv_car_price = (TextView)view.findViewById(R.id.tv_car_price);
		LinearLayout ll_isopen = (LinearLayout) view.findViewById(R.id.ll_isopen);
		LinearLayout ly_zhankai = (LinearLayout) view.findViewById(R.id.ly_zhankai);

		final AddCarInFo info = list.get(i);

		// The arrow points up while the item is expanded and down while it is collapsed.
		if (info.isZhankai()){
			ly_zhankai.setVisibility(View.VISIBLE);
			img_zhankan.setImageResource(R.drawable.icon_arrowsup);
		}else {
			ly_zhankai.setVisibility(View.GONE);
			img_zhankan.setImageResource(R.drawable.icon_arrowsdown);
		}

		tv_leixing.setText(info.getCtext());
		img_zhankan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Changing the model and then calling notifyDataSetChanged makes getView run again
				// and redraw the row from the new flag.
				info.setZhankai(!info.isZhankai());
				notifyDataSetChanged();

			}
		});
		tv_brand_models.setText(info.getCinfo1());
		tv_car_color.setText(info.getCinfo2());
		// The estimate is joined as-is with the "万" unit and is not formatted. A null value would
		// print as "null万".
		tv_car_price.setText(info.getEsti()+"万");
		// When ctype is "1", ll_isopen keeps its default visibility from the layout. Otherwise it
		// is shown, and rable "1" picks the first label while any other value, null included,
		// picks the second.
		if (!"1".equals(info.getCtype())){
			ll_isopen.setVisibility(View.VISIBLE);
			if ("1".equals(info.getRable())){
				tv_isopen.setText("能正常行驶");
			}else {
				tv_isopen.setText("不能正常行驶");
			}
		}





		return view;
	}

}
