/*
 * Fills home-page special-price rows from SYCheYuanInfo entries. Each row gets a car image in a
 * 16:9 strip, two info texts, a retail price in ten-thousands and a guide-price line chosen by
 * wunit. When islogin is false, the numbers in that line are replaced by asterisks.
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

import com.bumptech.glide.Glide;
import com.welnevex.Entity.SYCheYuanInfo;
import com.welnevex.R;
import com.welnevex.utils.MyUtils;

import java.text.DecimalFormat;
import java.util.List;

/**车源的适配器
 * 
 *
 */
public class Adapter_sy_tejia extends BaseAdapter {
	List<SYCheYuanInfo> list;
	Context context;
	LayoutInflater inflater;
	boolean islogin;
	public Adapter_sy_tejia(Context context,List<SYCheYuanInfo> list,boolean islogin){
		this.list=list;
		this.context=context;
		this.islogin=islogin;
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
		View view=inflater.inflate(R.layout.item_home_tejia, null);
		ImageView img_che=(ImageView) view.findViewById(R.id.img_che);
		TextView name=(TextView) view.findViewById(R.id.name);
		TextView zhidaojia=(TextView) view.findViewById(R.id.zhidaojia);
		TextView waiguan=(TextView) view.findViewById(R.id.waiguan);
		TextView xianhuo=(TextView) view.findViewById(R.id.xianhuo);
		TextView tv_qian=(TextView) view.findViewById(R.id.tv_qian);
		// This is the pixel value dip2px returns for 220, used only to work out the image height
		// below.
		int screenWidth = MyUtils.dip2px(context, 220);
		if(list.size()>0){
			final SYCheYuanInfo info=list.get(position);

			Log.i("tag", "===length===>" + screenWidth);
			// The height is nine sixteenths of that value with integer division, so 660 gives 5940
			// / 16 = 371 pixels, and the width fills the parent.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenWidth*9/16);
			img_che.setLayoutParams(lp);
			// The entry's image path is appended to a fixed host prefix, and log_defout shows
			// while the image loads and if the load fails.
			Glide.with(context).load("http://m.2.carsource.example" + info.getImgpack()).placeholder(R.drawable.log_defout).error(R.drawable.log_defout).into(img_che);
			name.setText(info.getCinfo1());
			waiguan.setText(info.getCinfo2());
			xianhuo.setText(info.getCstext());
			DecimalFormat df = new DecimalFormat("0.##");
			// Amounts are divided by 10000 with at most two decimals, so "125000" shows as 12.5. A
			// null or non-numeric field makes the parse throw.
			tv_qian.setText(df.format(Double.parseDouble(info.getWamt()) / 10000));
			int wunit =Integer.parseInt(info.getWunit());
			//的价格-零售价Wamt 的单位-Wunit 零售价下-Wmut
			String zdj = df.format(Double.parseDouble(info.getGuide()) / 10000);
			String zhekou =  df.format(Double.parseDouble(info.getWmut()) / 10000);
			// Here case 1 also masks the guide price when not logged in, and values outside 1 to 4
			// leave the layout's text.
			switch (wunit) {
				case 1:
					if (!islogin) {
						zhidaojia.setText("指导价:**万");
					} else {
						zhidaojia.setText("指导价:" + zdj + "万");
					}

					break;
				case 2:
					if (!islogin) {
						zhidaojia.setText("指导价:**万/下**万");
					} else {
						zhidaojia.setText("指导价:" + zdj + "万/下" + zhekou + "万");
					}
					break;
				case 3:
					if (!islogin) {
						zhidaojia.setText("指导价:**万/上**万");
					} else {
						zhidaojia.setText("指导价:" + zdj + "万/上" + zhekou + "万");
					}
					break;
				// In case 4 wmut is shown undivided as a number of points, so "2" prints as 2.
				case 4:
					if (!islogin) {
						zhidaojia.setText("指导价:**万/下**个点");
					} else
						zhidaojia.setText("指导价:" + zdj + "万/下" + df.format(Double.parseDouble(info.getWmut())) + "个点");
					break;
			}
			}
		
		return view;
	}

	
}
